/*
 * Cocos activity that hosts the shared group view kept in CocosContext. onCreate registers the
 * activity with CocosContext before the superclass runs. If a group view exists, it then registers
 * this activity as its ready listener, forwards onCreate and starts the provider binder with the
 * group view's service and response objects. initContentView reads the resource path and
 * transparency from the intent and installs the group view as the content, and lifecycle calls are
 * passed on to the group view and the analytics agent. invokeData runs a script call on the GL
 * thread, and the first focus gain triggers a one-time heap report.
 */
package com.talvavia.skcocos;

import android.os.Bundle;
import android.view.ViewGroup;

import com.cocos.analytics.CAAgent;
import com.talvavia.apm.APMConfigure;
import com.talvavia.skcocos.internal.CocosProvider;
import com.talvavia.skcocos.internal.ICocosReady;
import com.talvavia.snake.lib.util.framework.MemoryUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.utils.ScreenExt;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * 独立进程的Cocos Activity界面
 *
 */
public class CocosRuntimeActivity extends Cocos2dxActivity implements ICocosReady {

    private String resPath;
    protected CocosProvider cocosProvider = new CocosProvider();

    /**
     * Stays false until the window first gains focus.
     */
    private volatile boolean gainFocus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so anything reached from the superclass setup already finds
        // this activity and its vibrator in CocosContext.
        CocosContext.invokeActivity(this);

        super.onCreate(savedInstanceState);

        // Without a group view, none of the setup below runs; initContentView handles the same
        // case by calling exitCocos.
        if(CocosContext.mCocosGroupView == null){
            return;
        }

        CAAgent.enableDebug(false);

        CocosContext.mCocosGroupView.registerReady(this);
        CocosContext.mCocosGroupView.onCreate(this, savedInstanceState);

        cocosProvider.startBinder(this, CocosContext.mCocosGroupView.getCocosService(),
                CocosContext.mCocosGroupView.getCocosRsp());
    }

    @Override
    public void initContentView() {
        if(CocosContext.mCocosGroupView == null){
            CocosContext.exitCocos();
            return;
        }

        // Also published to CocosContext.mResPath and returned by getSearchPath; it is null when
        // the intent has no "path" extra.
        resPath = getIntent().getStringExtra("path");
        CocosContext.mResPath = resPath;

        // The "transparent" extra defaults to false, which selects the opaque fullscreen theme.
        boolean transparent = getIntent().getBooleanExtra("transparent", false);
        if(transparent){
            setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        }else{
            setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        }

        ScreenExt.adjustWindow4DisplayCutout(getWindow(), false);
        ScreenUtil.hideBottomUIMenu(this);
        ScreenUtil.autoHideBottomUIMenu(this);

        ViewGroup viewGroup = CocosContext.mCocosGroupView.getCocosGroup(this);

        // A view can have only one parent, so the shared group is detached from any earlier
        // container; otherwise setContentView would throw when adding it.
        ViewGroup parent = (ViewGroup) viewGroup.getParent();
        if(parent != null){
            parent.removeView(viewGroup);
        }

        setContentView(viewGroup);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        final Cocos2dxGLSurfaceView cocos2dxGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests an RGB565 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        cocos2dxGLSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return cocos2dxGLSurfaceView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(CocosContext.mCocosGroupView != null){
            CocosContext.mCocosGroupView.onDestroy();
        }

        // finish stops the binder as well, so one activity may reach stopBinder twice.
        cocosProvider.stopBinder(this);

        CocosContext.release();

        if(CAAgent.isInited()){
            CAAgent.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(CAAgent.isInited()){
            CAAgent.onPause(this);
        }

        if(CocosContext.mCocosGroupView != null){
            CocosContext.mCocosGroupView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(CAAgent.isInited()){
            CAAgent.onResume(this);
        }

        if(CocosContext.mCocosGroupView != null){
            CocosContext.mCocosGroupView.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        if(CocosContext.mCocosGroupView != null)
            CocosContext.mCocosGroupView.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The gainFocus flag limits the memory report to the first focus gain of this activity
        // instance.
        if (hasFocus) {

            if (!gainFocus) {
                reportMem();
                gainFocus = true;
            }
        }
    }

    @Override
    public void onReady(long handler) {

        initCocos(handler);
    }

    @Override
    public ViewGroup getCocosContentLay() {
        // Assumes a group view is set; with none, this throws NullPointerException.
        return CocosContext.mCocosGroupView.getCocosContainer();
    }

    @Override
    public String getSearchPath() {
        return resPath;
    }

    /**
     * Builds the script text fun(data) and evaluates it on the GL thread; for example, fun "onMsg"
     * with data {"a":1} runs onMsg({"a":1}). data is inserted verbatim, so it must already be a
     * valid script expression, such as a JSON literal or a quoted string. Any error is printed and
     * swallowed.
     */
    public void invokeData(final String fun, final String data){
        runOnGLThreads(new Runnable() {
            @Override
            public void run() {
                try{
                    Cocos2dxJavascriptJavaBridge.evalString(fun + "(" + data + ")");
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void finish() {
        // The binder is stopped as soon as finish is requested, before onDestroy runs.
        cocosProvider.stopBinder(this);

        super.finish();
    }

    /**
     * Reports the used memory together with the game id.
     */
    private void reportMem() {
        // game_id defaults to 1 when absent; heap used is total minus free memory from MemoryUtil,
        // for example 256 total and 96 free reports 160, under a metric name ending in _MB.
        int gameId = getIntent().getIntExtra("game_id", 1);
        float heapUsed = MemoryUtil.getTotalMemory() - MemoryUtil.getFreeMemory();
        APMConfigure.perf().reportMem().startTransaction("CocosRuntime_heap_used_MB", heapUsed).addLabel("Cocos_Game_Id", gameId).report();
    }

}
