/*
 * Pools gift animation views by animation type so a view can be handed out again instead of built
 * anew. recycleView files a view under the code from getAniTypeByView. getViewByType takes the
 * first still-live view from that code's list, or builds a new one if there is none. Both paths
 * first remove any other entry for the same view. The pool holds only weak references, so a pooled
 * view that nothing else keeps alive can vanish and is skipped. The single video view is kept
 * apart from the pool.
 */
package com.talvavia.snake.module.gift.playGift.helper;

import android.content.Context;
import android.util.SparseArray;

import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.module.gift.playGift.playerWidgets.GiftPlayBaseView;
import com.talvavia.snake.module.gift.playGift.playerWidgets.playDefault.GiftPlayDefaultView;
import com.talvavia.snake.module.gift.playGift.playerWidgets.playLottie.GiftPlayLottieView;
import com.talvavia.snake.module.gift.playGift.playerWidgets.playSVGA.GiftPlaySVGAView;
import com.talvavia.snake.module.gift.playGift.playerWidgets.playVideo.GiftPlayVideoView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 礼物动画控件回收器：礼物view仅new一次
 */
public class GiftPlayViewRecyclerHelper {

    /**
     * Maps a type code to a list of weak references to idle views; a list is created on the first
     * recycle for its code, and entries are removed as views are handed out.
     */
    private SparseArray<List<WeakReference<GiftPlayBaseView>>> caches = new SparseArray<>();

    /**
     * The one video view returned for type 5; it is rebuilt whenever the reference is absent or
     * its view has been collected.
     */
    private WeakReference<GiftPlayVideoView> videoViewWeakReference;

    Context mContext;

    public GiftPlayViewRecyclerHelper(Context context) {
        mContext = context;
    }

    /**
     * 礼物类型判断
     */
    private int getAniTypeByView(GiftPlayBaseView view) {
        // Codes are default 1, Lottie 2, SVGA 4 and video 5; any other subclass gets -1, which
        // still works as a cache key.
        boolean isDefault = view instanceof GiftPlayDefaultView;
        if (isDefault) {
            return 1;
        }
        boolean isLottie = view instanceof GiftPlayLottieView;
        if (isLottie) {
            return 2;
        }
        boolean isSvga = view instanceof GiftPlaySVGAView;
        if (isSvga) {
            return 4;
        }
        boolean isVideo = view instanceof GiftPlayVideoView;
        if (isVideo) {
            return 5;
        }
        return -1;
    }

    /**
     * 按照动画类型取View
     *
     * @param type 动画类型
     */
    public GiftPlayBaseView getViewByType(int type) {
        List<WeakReference<GiftPlayBaseView>> views = caches.get(type);
        if (CollectionUtil.isEmpty(views)) {
            views = new ArrayList<>();
        }

        // video 特殊处理
        if (type == 5) {
            // Type 5 never reads caches: every request gets the same video view while it lives.
            if (videoViewWeakReference == null || videoViewWeakReference.get() == null) {
                videoViewWeakReference = new WeakReference<>(new GiftPlayVideoView(mContext, null));
            }
            return videoViewWeakReference.get();
        }

        GiftPlayBaseView view = null;
        while (views.size() > 0) {
            // Takes entries from the front, discarding null or collected references for good, and
            // stops at the first live view; this is the cached list itself, so the pool shrinks as
            // views are handed out.
            WeakReference<GiftPlayBaseView> viewWeakReference = views.remove(0);
            if (viewWeakReference == null) {
                continue;
            }
            view = viewWeakReference.get();
            if (view == null) {
                continue;
            }

            break;
        }

        if (view == null) {
            switch (type) {
                case 2:
                // Type 3 also builds a Lottie view; recycled Lottie views are filed under 2, so a
                // request for 3 finds none in the pool.
                case 3:
                    view = new GiftPlayLottieView(mContext, null);
                    break;
                case 4:
                    view = new GiftPlaySVGAView(mContext, null);
                    break;
                case 1:
                    view = new GiftPlayDefaultView(mContext, null);
                    break;
                default:
                    view = new GiftPlayDefaultView(mContext, null);
            }
        }else {
            // Drops any other reference to this same view still in its list, so it cannot be
            // handed out again while in use.
            removeSameItem(view);
        }

        return view;
    }

    /**
     * 控件回收
     */
    public void recycleView(GiftPlayBaseView view) {
        if (view == null) {
            return;
        }
        // Removing first keeps each view at most once in its list, even when it is recycled twice.
        removeSameItem(view);
        int type = getAniTypeByView(view);
        List<WeakReference<GiftPlayBaseView>> views = caches.get(type);
        // Creates and stores the list for this type when none exists yet, then appends.
        if (views == null) {
            views = new ArrayList<>();
            caches.put(type, views);
        }
        views.add(new WeakReference<>(view));
    }

    /**
     * 移除缓存中与当前一致的
     */
    public void removeSameItem(GiftPlayBaseView view) {
        if (view == null) {
            return;
        }
        int type = getAniTypeByView(view);
        List<WeakReference<GiftPlayBaseView>> list = caches.get(type);
        removeSameItem(list, view);
    }

    private static void removeSameItem(List<WeakReference<GiftPlayBaseView>> list, GiftPlayBaseView playView) {
        if (!CollectionUtil.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                WeakReference<GiftPlayBaseView> view = list.get(i);
                if (view == null) {
                    continue;
                }
                GiftPlayBaseView actualPlayView = view.get();
                if (actualPlayView == null) {
                    continue;
                }
                // Views are compared by identity, and i-- keeps the loop on the element that
                // shifted into slot i. E.g. [A, B, A] with A: remove at 0, recheck 0 (B), remove
                // at 1, leaving [B]. Null or collected entries are skipped but left in place.
                if (actualPlayView == playView) {
                    list.remove(i);
                    i--;
                }
            }
        }
    }

}
