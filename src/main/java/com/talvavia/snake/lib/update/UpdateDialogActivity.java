/*
 * Hosts the update dialog as an activity: the dialog view is centred over a semi-transparent black
 * layer and refreshed in the mode passed through the KEY_TYPE extra. While it runs, the activity
 * registers with AppUpdateUtil so the buttons are rebuilt when a download succeeds or fails, and
 * it drops that registration once finishing. Back presses, outside taps and the view's buttons
 * close it through doFinish, which plays the scale animation.
 */
package com.talvavia.snake.lib.update;

import com.talvavia.snake.R;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvavia.snake.lib.util.framework.ScreenUtil;

public class UpdateDialogActivity extends Activity{
    /**
     * Intent extra holding the dialog mode; when the extra is missing, onCreate uses TYPE_HOME.
     */
    public static String KEY_TYPE="key_type";

    private UpdateDialogView updateDialogView;
    /**
     * Overwritten in onCreate, so the TYPE_LOADING start value holds only until then.
     */
    private int type=UpdateDialogView.TYPE_LOADING;
    public void doFinish(){
        finish();
        // Called right after finish, so this animation replaces the default exit transition.
        overridePendingTransition(R.anim.update_app_scale_out, R.anim.update_app_scale_in);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全面屏适配
        ScreenExtension.adjustWindow4DisplayCutout(getWindow(), false);

        ScreenUtil.hideBottomUIMenu(this);
        ScreenUtil.autoHideBottomUIMenu(this);
        RelativeLayout relativeLayout=new RelativeLayout(this);
        // Alpha 150 of 255 dims the screen behind the dialog to about 59 percent black.
        relativeLayout.setBackgroundColor(Color.argb(150,0,0,0));
        type=getIntent().getIntExtra(KEY_TYPE, UpdateDialogView.TYPE_HOME);
        updateDialogView=new UpdateDialogView(this);
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        relativeLayout.addView(updateDialogView,layoutParams);
        setContentView(relativeLayout);
        // Builds the first state at once; the callback below rebuilds it when a download ends.
        refreshUi();

        // The object that getInstance returns keeps this callback, so it is removed in onPause
        // once the activity is finishing.
        AppUpdateUtil.getInstance(this).setDownloadSuccessCallback(new AppUpdateUtil.DownloadSuccessCallback() {
            @Override
            public void onSuccess() {
                refreshUi();
            }

            @Override
            public void onFail() {
                refreshUi();
            }
        });
        updateDialogView.setOutsideClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doFinish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters only when finishing, so a pause caused by another screen keeps the download
        // updates coming.
        if(isFinishing()){
            AppUpdateUtil.getInstance(this).unRegisterDownloadSuccessCallback();
        }
    }

    @Override
    public void onBackPressed() {
        doFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void refreshUi(){
        // Guards against calls made before onCreate creates the view.
        if(null!=updateDialogView)
            updateDialogView.refresh(type);
    }
}
