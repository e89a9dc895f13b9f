/*
 * Keeps the Application passed to init in a static field for getAppContext, which returns null
 * before init is called; releaseSource clears texture sources through ResourceTextureLoader.
 */
package com.talvavia.libgl.factory;

import android.app.Application;

import com.talvavia.libgl.texture.ResourceTextureLoader;

public class GLEngineFactory {
    private static Application context;
    public static void init(Application application){
        context = application;

    }
    public static Application getAppContext(){
        return  context;
    }
    public static void releaseSource(){
        ResourceTextureLoader.clearTextureSource();
    }
}
