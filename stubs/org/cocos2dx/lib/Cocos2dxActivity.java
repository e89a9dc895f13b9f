/* Stand-in for the Cocos2d-x engine runtime (org.cocos2dx.lib), which is not available: no game engine runs; only the members the app calls. */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * Engine host activity: onCreate asks the subclass to build its content (initContentView); when
 * the engine handle is ready, initCocos puts the subclass's GL view (onCreateView) into its
 * content container (getCocosContentLay). Runnables for the GL thread go to that view.
 */
public abstract class Cocos2dxActivity extends Activity {
    private Cocos2dxGLSurfaceView glSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
    }

    public void initContentView() {
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public ViewGroup getCocosContentLay() {
        return null;
    }

    public String getSearchPath() {
        return null;
    }

    public void initCocos(long engineHandle) {
        if (glSurfaceView != null) {
            return;
        }
        glSurfaceView = onCreateView();
        ViewGroup container = getCocosContentLay();
        if (container != null && glSurfaceView != null) {
            container.addView(glSurfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void runOnGLThreads(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(runnable);
        } else {
            runOnUiThread(runnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (glSurfaceView != null) glSurfaceView.onResume();
    }

    @Override
    protected void onPause() {
        if (glSurfaceView != null) glSurfaceView.onPause();
        super.onPause();
    }
}
