/*
 * Keeps one shared player that refreshes every registered AnimAction once per refreshAnim call and
 * recycles actions through the inherited pool. createAnim takes a pooled action or builds one,
 * registers it and attaches a one-shot end listener. When the action finishes, that listener
 * unregisters it, which clears its listeners, and pushes it back for reuse.
 */
package com.talvavia.snake.game.anim;

import com.talvavia.libgl.data.RecycleData;
import com.talvavia.snake.game.anim.interf.IAnimAction;
import com.talvavia.snake.game.anim.interf.IAnimListener;
import com.talvavia.snake.game.anim.interf.IAnimRefresh;

import java.util.ArrayList;

public class AnimPlayer extends RecycleData<AnimAction> implements IAnimRefresh {
    private ArrayList<IAnimAction> animActions = new ArrayList<>();

    /**
     * Holder idiom: the instance is built when getInstance first touches this nested class.
     */
    private static class SingleHolder {
        private static final AnimPlayer holder = new AnimPlayer();
    }

    public static AnimPlayer getInstance() {
        return SingleHolder.holder;
    }

    private void registerAction(IAnimAction action) {
        if (action == null) {
            return;
        }
        animActions.add(action);
    }

    private void unregisterAction(IAnimAction action) {
        if (action == null) {
            return;
        }
        if (animActions.contains(action)) {
            action.removeAllAnimListener();
            animActions.remove(action);
        }
    }

    /**
     * Actions removed here lose their listeners but are not pushed back into the pool.
     */
    @Override
    public void clear() {
        // iterate backwards since unregistering removes entries from the list
        for (int i = animActions.size() - 1; i >= 0; i--) {

            IAnimAction animAction = animActions.get(i);
            unregisterAction(animAction);
        }
    }

    /**
     * The returned action is registered but idle until the caller invokes startAnim. Until then
     * refreshAnim skips it and it stays in the list.
     */
    public AnimAction createAnim(int frameCount) {

        final AnimAction animAction = getAnimAction(frameCount);
        registerAction(animAction);
        animAction.setListener(new IAnimListener() {
            @Override
            public void onAnimStart() {
            }

            @Override
            public void onAnimEnd() {
                AnimPlayer.this.unregisterAction(animAction);
                AnimPlayer.this.push(animAction);
            }
        });

        return animAction;
    }

    private AnimAction getAnimAction(int frameCount) {
        // When pop yields null a fresh action is built. Otherwise a reused action keeps its
        // earlier scale and translate settings, and only the frame count is replaced.
        AnimAction animAction = pop();
        if (animAction == null) {
            animAction = AnimAction.create(frameCount);
        } else {
            animAction.setFrameCount(frameCount);

        }
        return animAction;
    }

    @Override
    public void refreshAnim() {
        // iterate backwards since a finished action unregisters itself during refresh
        for (int i = animActions.size() - 1; i >= 0; i--) {

            IAnimAction animAction = animActions.get(i);
            animAction.refreshAnim();
        }
    }
}
