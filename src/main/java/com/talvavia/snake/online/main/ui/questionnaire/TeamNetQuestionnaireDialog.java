/*
 * A dialog with two yes/no questions about network quality, shown at random. show requires a
 * config flag, a gap of more than three days since the time stored under "team_net_questionnaire",
 * and a coin flip; it then displays the dialog and stores the new time. Each answer click sets a
 * state field and redraws all four radio icons from those fields. On commit with both questions
 * answered, the dialog closes. The ping to the last game's relay host and the network type are
 * then gathered off the main thread, and the answers and device details are added on the main
 * thread before a "KCPNetWork" event is sent.
 */
package com.talvavia.snake.online.main.ui.questionnaire;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.talvavia.net.ping.PingHelper;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.game.QualifyingConfig;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.mem.MemUtils;
import com.talvavia.snake.module.gameSingle.RandomUtil;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.ui.dialog.v1.DialogCustomSizeFragment;
import com.talvavia.snake.utils.NetUtils;
import com.talvavia.snake.utils.ServiceUtils;
import com.talvavia.snake.utils.ViewUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;

public class TeamNetQuestionnaireDialog extends DialogCustomSizeFragment {

    /**
     * Both answer fields start at STATE_NONE, which draws both icons of a question as unselected.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_YES = 1;
    private static final int STATE_NO = 2;

    private int stateQ1 = 0, stateQ2 = 0;

    private Drawable selectDrawable;
    private Drawable unSelectDrawable;

    AppCompatRadioButton rbQuestion1Yes = (AppCompatRadioButton) ViewUtils.find(this, R.id.rb_question1_yes);
    AppCompatRadioButton rbQuestion1No = (AppCompatRadioButton) ViewUtils.find(this, R.id.rb_question1_no);

    AppCompatRadioButton rbQuestion2Yes = (AppCompatRadioButton) ViewUtils.find(this, R.id.rb_question2_yes);
    AppCompatRadioButton rbQuestion2No = (AppCompatRadioButton) ViewUtils.find(this, R.id.rb_question2_no);

    TextView tvQuestionnaireCommit = (TextView) ViewUtils.find(this, R.id.tv_questionnaire_commit);

    public TeamNetQuestionnaireDialog(@NonNull Context context) {
        super(context);
        setContentSizeRes(R.dimen.qb_px_480, R.dimen.qb_px_280);
        setOutsideDismiss(false);
        getTitle().setText(R.string.sk_team_questionaire_title);

        // Bounds are required because setCompoundDrawables draws with the drawable's own bounds,
        // which a freshly loaded drawable does not have.
        selectDrawable = ResHelper.getDrawable(R.drawable.choose_icon_new);
        unSelectDrawable = ResHelper.getDrawable(R.drawable.unchoose_icon);
        int size = ResHelper.getDimensionPixelSize(R.dimen.qb_px_18);
        selectDrawable.setBounds(0, 0, size, size);
        unSelectDrawable.setBounds(0, 0, size, size);
        refresh();

        ViewUtils.bind((View view) -> {
            clickQ1Yes();
        }, this, new int[]{R.id.rb_question1_yes});
        ViewUtils.bind((View view) -> {
            clickQ1No();
        }, this, new int[]{R.id.rb_question1_no});
        ViewUtils.bind((View view) -> {
            clickQ2Yes();
        }, this, new int[]{R.id.rb_question2_yes});
        ViewUtils.bind((View view) -> {
            clickQ2No();
        }, this, new int[]{R.id.rb_question2_no});
        ViewUtils.bind((View view) -> {
            clickCommit();
        }, this, new int[]{R.id.tv_questionnaire_commit});
    }

    /**
     * A question holds one state at a time, so at most one of its two icons is drawn as selected.
     */
    private void refresh() {
        setStateDrawable(rbQuestion1Yes, stateQ1 == STATE_YES);
        setStateDrawable(rbQuestion1No, stateQ1 == STATE_NO);

        setStateDrawable(rbQuestion2Yes, stateQ2 == STATE_YES);
        setStateDrawable(rbQuestion2No, stateQ2 == STATE_NO);
    }

    /**
     * With nothing stored, the default of 0 passes the gap check. The time is saved only when the
     * dialog is actually shown, so a failed coin flip lets the next call try again.
     */
    public static void show(Context context) {
        if (!QualifyingConfig.networkSurvey()
        ) {
            return;
        }
        final long lastTeamQuestionnaireTime =
                UserPrefUtil.getKVStore()
                        .get("team_net_questionnaire", 0L, Long.class);
        final long curTime = System.currentTimeMillis();
        // The gap is 259,200,000 ms, or three days. For example, a dialog last shown four days ago
        // has a 50% chance of being shown; one shown two days ago is never shown.
        if (curTime - lastTeamQuestionnaireTime > 3 * 24 * 60 * 60 * 1000L &&
                RandomUtil.random.nextBoolean()) {
            FragmentUtil.show(context, new TeamNetQuestionnaireDialog(
                    context
            ));
            UserPrefUtil.getKVStore().put("team_net_questionnaire", System.currentTimeMillis(), Long.class);
        }
    }

    @Override
    protected int onCreateLayoutId() {
        return R.layout.dialog_team_net_questionnaire;
    }

    /**
     * If either question is unanswered, a toast is shown and the dialog stays open.
     */
    void clickCommit() {
        if (stateQ1 != STATE_NONE && stateQ2 != STATE_NONE) {
            close();
            // The ping and network-type steps run on SmallIOScheduler, and onSuccess runs on the
            // main thread.
            Single.just(new EventBuilder("KCPNetWork"))
                    .map(eventBuilder -> eventBuilder.addParam("ping", PingHelper
                            .getAvgRtt(
                                    GameStatus.lastGameInfo.relay_host,
                                    10
                            )))
                    .map(eventBuilder -> {
                        // Maps the network type to a code: "wifi" gives 2, "3g" 3, "4g" 4 and "5g"
                        // 5; any other string keeps 1.
                        int netType = 1;
                        switch (NetUtils
                                .getNetworkType(UtilConfig.getApplication())) {
                            case "wifi": //wifi
                                netType = 2;
                                break;
                            case "3g": //3g
                                netType = 3;
                                break;
                            case "4g": //4g
                                netType = 4;
                                break;
                            case "5g": //5g
                                netType = 5;
                                break;
                        }
                        return eventBuilder.addParam("nettype", netType);
                    })
                    .subscribeOn(RxSchedulers.SmallIOScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSingleObserver<EventBuilder>() {
                        @Override
                        public void onSuccess(EventBuilder eventBuilder) {
                            super.onSuccess(eventBuilder);
                            // netbetter and gamelag are true only for a Yes answer; a No answer
                            // sends false.
                            eventBuilder
                                    .addParam(
                                            "netbetter",
                                            stateQ1 ==
                                                    STATE_YES
                                    )
                                    .addParam(
                                            "gamelag",
                                            stateQ2 ==
                                                    STATE_YES
                                    )
                                    .addParam("model", Build.MODEL)
                                    .addParam("ram",
                                            MemUtils.INSTANCE.getSystemMemoryInfo(
                                                    UtilConfig.getApplication()).totalMem
                                    )
                                    .addParam("rid", GameStatus.lastGameInfo.rid)
                                    .addParam("turn_time",
                                            GameStatus.lastGameInfo.turn_time
                                    )
                                    .addParam(
                                            "is_lowpower",
                                            ServiceUtils.isBatteryLowPower(
                                                    UtilConfig.getApplication()))
                                    .execute(4);
                            ToastUtil.show(R.string.sk_net_questionnaire_commit_toast);
                        }
                    });
        } else {
            ToastUtil.show(R.string.sk_team_net_questionnaire_empty_commit);
        }
    }

    /**
     * A later click overwrites the earlier answer, then refresh redraws the icons.
     */
    void clickQ1No() {
        stateQ1 = STATE_NO;
        refresh();
    }

    void clickQ1Yes() {
        stateQ1 = STATE_YES;
        refresh();
    }

    void clickQ2No() {
        stateQ2 = STATE_NO;
        refresh();
    }

    void clickQ2Yes() {
        stateQ2 = STATE_YES;
        refresh();
    }

    /**
     * Only the left compound drawable is set, and the right, top and bottom are cleared to null.
     */
    private void setStateDrawable(AppCompatRadioButton radioButton,
                                  boolean ischecked) {
        radioButton.setCompoundDrawables(
                ischecked ? selectDrawable : unSelectDrawable,
                null,
                null,
                null);
    }
}
