/*
 * Reads a packed-texture plist from assets or from storage and turns it into an AtlasEntity. The
 * metadata dictionary gives the image file name and the sheet size. Each entry of the frames
 * dictionary becomes an AtlasRegion keyed by its frame name. Any exception is printed, and the
 * partly filled entity is still returned, so callers rely on isAvailable.
 */
package com.talvavia.snake.game.source.plist;

import com.talvavia.snake.file.io.OkioUtils;
import com.talvavia.snake.resource.internal.PathType;

import java.util.Map;
import java.util.Set;

import xmlwise.Plist;

public class PlistParse {
    public static AtlasEntity parse(String dirPath, String fName, PathType pathType) {
        AtlasEntity entity = new AtlasEntity();
        entity.pathType = pathType;
        String path = dirPath + "/" + fName;
        try {
            String strXml = pathType == PathType.FROM_ASSET
                    ? OkioUtils.readAssetString(path) : OkioUtils.readSDString(path);

            Map<String, Object> pullXML = Plist.fromXml(strXml);

            //基本信息
            Map metadata = (Map) pullXML.get("metadata");
            entity.name = metadata.get("realTextureFileName").toString();
            // A size such as "{512,256}" loses its braces and splits into width 512 and height
            // 256; any other count of parts leaves both at zero.
            String strSize = metadata.get("size").toString().replace("{", "").replace("}", "");
            String[] strings = strSize.split(",");
            if (strings != null && strings.length == 2) {
                entity.width = Float.valueOf(strings[0]);
                entity.height = Float.valueOf(strings[1]);
            }
            // The image is taken from the same directory as the plist.
            entity.pngPath = dirPath + "/" + entity.name;
            //子Atlas
            Map map = (Map) pullXML.get("frames");
            Set keySet = map.keySet();
            AtlasRegion atlasRegion;
            for (Object key : keySet) {
                String strKey = key.toString();
                Map subMap = (Map) map.get(key);
                Object texData = subMap.get("textureRect");
                // A rect such as "{{2,4},{64,32}}" loses all braces to give "2,4,64,32": x 2, y 4,
                // width 64, height 32. Frames without exactly four numbers are skipped.
                String stringTexRgn = texData.toString().replace("{", "").replace("}", "");
                strings = stringTexRgn.split(",");
                if (strings.length != 4) {
                    continue;
                }
                float[] floats = new float[4];
                for (int i = 0; i < floats.length; ++i) {
                    floats[i] = Float.valueOf(strings[i]);
                }
                atlasRegion = new AtlasRegion(floats[0], floats[1], floats[2], floats[3]);
                atlasRegion.name = strKey;
                // A missing or non-boolean textureRotated throws here, which leaves the loop
                // through the catch below, so later frames are not added.
                atlasRegion.rotate = (boolean) subMap.get("textureRotated");
                entity.treeAtlas.put(strKey, atlasRegion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }
}
