/*
 * Walks a particle plist from the assets with a pull parser and copies each key/value pair of the
 * outermost dict into a ParticleParams. A depth counter tracks dict nesting, and a pending key
 * waits for the next element at depth 1 to supply its value. Null arguments, or any read or parse
 * error (which is logged), give null.
 */
package com.talvavia.libgl.sprite2d.Particle;

import android.content.Context;
import android.util.Xml;

import com.talvavia.libgl.factory.LogHandler;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads the top-level dict of a particle plist in the assets into ParticleParams. Returns null
 * when the file cannot be read.
 */
public class ParticleParamParser {

    public static ParticleParams parserPlist(Context context, String assetPath) {
        if (context == null || assetPath == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(assetPath)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            ParticleParams params = new ParticleParams();
            String key = null;
            int depth = 0;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("dict".equals(tag)) {
                        // The outermost dict brings depth to 1. Each nested dict raises it
                        // further, so tags inside nested dicts fail the depth == 1 test below and
                        // are skipped.
                        depth++;
                    } else if (depth == 1) {
                        if ("key".equals(tag)) {
                            key = parser.nextText();
                        } else if (key != null) {
                            if ("true".equals(tag) || "false".equals(tag)) {
                                // Plist booleans are empty elements named true or false, so the
                                // tag name itself is the value.
                                params.put(key, Boolean.valueOf(tag));
                            } else if ("real".equals(tag) || "integer".equals(tag)) {
                                // Both real and integer are stored as Float, so an integer 50
                                // reads back as 50.0f.
                                params.put(key, Float.valueOf(parser.nextText().trim()));
                            } else if ("string".equals(tag)) {
                                params.put(key, parser.nextText());
                            }
                            // The key is cleared after any element that follows it. An unsupported
                            // value such as an array therefore drops its key, and the array's
                            // children are ignored because no key is pending.
                            key = null;
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && "dict".equals(parser.getName())) {
                    depth--;
                }
                event = parser.next();
            }
            return params;
        } catch (Exception e) {
            LogHandler.onLog("parse particle plist fail: " + assetPath + " " + e);
            return null;
        }
    }
}
