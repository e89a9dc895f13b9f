/*
 * Shows a debug page of build details and test controls. bindView finds the views and wires the
 * buttons, then init fills the text views with fixed build strings and the current message and
 * sets up the score-upload chooser. The chooser writes its pick into the public static
 * ol_score_upload_type. The super-login button puts a SuperLoginView into a container, and tapping
 * that container empties and hides it.
 */
package com.talvavia.snake.module.debug.debugInfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.ui.dialog.InnerDialogUtil;
import com.talvavia.snake.uiframework.fragment.AutoBindFrameLayout;

public class DebugUserView extends AutoBindFrameLayout {

    /**
     * Holds one of the type_ values below. Because it is static, the choice outlives any one
     * instance of this view and starts as type_normal.
     */
    public static int ol_score_upload_type = 1;//正常上传成绩
    public static String sUnityMsg = "";
    public static int type_normal = 1;//正常上传
    public static int type_not_upload = 2;//不上传
    public static int type_upload_error_score = 3;//上传错误成绩

    FrameLayout containerLay;
    TextView latestCommitLog;
    TextView patchhUrl;
    DropChooseView scoreChooseView;
    TextView tvUnityMsg;
    TextView unityTag;

    public DebugUserView(@NonNull Context context) {
        this(context, null);
    }

    public DebugUserView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        latestCommitLog.setText("latest commit log: 张三 committed f9e47db03f on 2026/05/13 21:59");
        unityTag.setText("unity commit : build: commit unity_branch=dv/dev_5.41.5 id=be6a5279 time=2026-05-13_15:35:17 unity_version=1.1.267.34700");
        // sUnityMsg is read only here, so a later change to it shows up only when a new view is
        // built.
        tvUnityMsg.setText("unity团战ModeVersion " + OnlineBetaManager.getInstance().getUnityTeamModeVersion() + " unity msg : " + sUnityMsg);
        initScoreChooseView();
    }

    @Override
    public int inflateId() {
        return R.layout.view_debug_tab_user;
    }

    @Override
    protected void bindView() {
        super.bindView();
        containerLay = find(R.id.app_info_container_lay);
        click(R.id.other_super_login_bt, v -> {
            clickSuperLogin();
        });

        click(R.id.pack_bt, v -> {
            clickPackBtn();
        });

        click(R.id.app_info_container_lay, v -> {
            clearContainer();
        });

        scoreChooseView = find(R.id.debug_score_choose_view);
        patchhUrl = find(R.id.patch_url);
        latestCommitLog = find(R.id.latest_commit_log);
        unityTag = find(R.id.unity_commit_tag);
        tvUnityMsg = find(R.id.tv_unity_msg);
    }

    void clickPackBtn() {
    }

    void clickSuperLogin() {
        addContainer(new SuperLoginView(getContext()));
    }

    /**
     * Removes whatever was shown before, so the container holds at most one child, then makes it
     * visible.
     */
    private void addContainer(View view) {
        containerLay.removeAllViews();
        containerLay.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        containerLay.setVisibility(VISIBLE);
    }

    void clearContainer() {
        containerLay.removeAllViews();
        containerLay.setVisibility(GONE);
    }


    /**
     * Maps spinner positions 0, 1 and 2 to type_normal, type_not_upload and
     * type_upload_error_score, and maps back again for the label. Any other position falls back to
     * type_normal.
     */
    void initScoreChooseView() {
        scoreChooseView.setDescTx("选择对战结束上传成绩方式");
        String[] selects = new String[]{"正常上传", "不上传成绩", "上传错误的成绩"};
        scoreChooseView.setSpinner(selects, new InnerDialogUtil.DialogItemCallback() {
            @Override
            public void onItemSelect(int position) {
                if (position == 0) {
                    ol_score_upload_type = type_normal;
                } else if (position == 1) {
                    ol_score_upload_type = type_not_upload;
                } else if (position == 2) {
                    ol_score_upload_type = type_upload_error_score;
                } else {
                    ol_score_upload_type = type_normal;
                }
                // Rebuilds the chooser so the label matches the new choice: position 2 stores 3,
                // which maps back to pos 2 and its text.
                initScoreChooseView();
            }
        });

        // Values other than 2 and 3, such as the default 1, show the first entry.
        int pos = 0;
        if (ol_score_upload_type == type_not_upload) {
            pos = 1;
        } else if (ol_score_upload_type == type_upload_error_score) {
            pos = 2;
        }
        scoreChooseView.setSelectionTx(selects[pos]);
    }

}
