/*
 * Bridges game logic to the prop and floater panels found in the activity's layout. Three update
 * methods (CD progress, progress, prop info) post their work to the main thread through
 * MainHandlerUtil, so game code can call them from other threads. onSetGameAutoLengthProp and
 * resetPropView act directly on the calling thread. Create this after the activity's content view
 * holds both panel ids.
 */
package com.talvavia.snake.module.game.ui.game;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.GameActivity;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.ISnakeHandleObject;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;

public class OffGameViewController {
    private GameActivity gameActivity;
    private PropPanelView propPanelView;
    private FloaterPanelView floaterPanelView;

    private ISnakeHandleObject snakeHandle;

    public OffGameViewController(GameActivity gameActivity, SKViewModelProvider skViewModelProvider) {
        this.gameActivity = gameActivity;

        // findViewById returns null if the layout lacks these ids, so later calls would fail.
        propPanelView = gameActivity.findViewById(R.id.main_prop_panel_view);
        floaterPanelView = gameActivity.findViewById(R.id.main_floater_panel_view);
        propPanelView.setSkProvider(skViewModelProvider);
    }

    /**
     * Also passes the handle to the prop panel, so that panel shares the same snake handle.
     */
    public void setSnakeHandle(ISnakeHandleObject snakeHandle) {
        this.snakeHandle = snakeHandle;
        this.propPanelView.setSnakeHandle(snakeHandle);
    }

    public void onSetGameAutoLengthProp() {
        propPanelView.onSetGameAutoLengthProp();
    }

    public void refreshPropCdProgress(int nowTs) {
        MainHandlerUtil.post(() -> {
            propPanelView.refreshCdProgress(nowTs);
        });
    }

    public void refreshPropProgress(float curLength) {
        MainHandlerUtil.post(() -> {
            propPanelView.refreshProgress(curLength);
        });
    }

    public void resetPropView() {
        propPanelView.reset();
    }

    /**
     * Resetting the floater panel is in the same posted task, so it always follows the new prop
     * info on the main thread.
     */
    public void setPropInfo(final int propId) {
        MainHandlerUtil.post(()->{
            propPanelView.setPropInfo(propId);
            floaterPanelView.resetFloaterView();
        });
    }
}
