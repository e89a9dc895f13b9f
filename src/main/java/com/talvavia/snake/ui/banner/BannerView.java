/*
 * Hosts a ViewPager2 that loops endlessly over a client adapter and can turn pages on a timer. An
 * inner wrapper adapter adds a copy of the last item before the first and a copy of the first
 * after the last. Every position the pager reports is mapped back to a real index before it
 * reaches the client adapter, the page callback or the indicator. mTempPosition tracks the pager
 * position, and the timer task and the drag handler jump silently from a copy to its real twin,
 * with mIsBeginPagerChange keeping those jumps from being reported. Touch handling pauses autoplay
 * while a finger is down and stops parents from taking swipes along the pager's axis.
 */
package com.talvavia.snake.ui.banner;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.rxjava.RxLifeDisposeExt;
import com.talvavia.snake.rxjava.RxSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/*
 * 支持自动轮播和循环滑动的 Banner
 */
public class BannerView extends ConstraintLayout {
    /**
     * Milliseconds between automatic turns when the current page has no delay of its own.
     */
    private static final long DEFAULT_TURNING_DURATION = 2000;

    private static final int NORMAL_COUNT = 2;

    /**
     * Per-page delays in seconds, indexed by real position; all reads and writes lock on the list
     * itself.
     */
    private final List<Integer> mDelaySeconds = new ArrayList<>();

    private int mNeedPage;//实际需要的额外缓存的页面的数量

    private int mSidePage;//mNeedPage的一半

    private float mLastX;
    private float mLastY;
    private float mStartX;
    private float mStartY;

    /**
     * Current pager position including copy pages, so real item 0 sits at mSidePage (1).
     */
    private int mTempPosition;

    /**
     * When false, the next onPageSelected is not forwarded, because it comes from a silent jump
     * between a copy and its real twin.
     */
    private boolean mIsBeginPagerChange;
    private boolean mIsAutoPlay;
    private boolean mIsTaskPostDelayed;
    /**
     * True from ACTION_DOWN until UP, CANCEL or OUTSIDE; while it is set, a page selection does
     * not reschedule autoplay.
     */
    private boolean mIsTouching;
    private final int mScaledTouchSlop;
    private long defaultDelayTime = DEFAULT_TURNING_DURATION;

    private View mForegroundView;
    private ViewPager2 mViewPager2;
    private BannerAdapterWrapper mAdapterWrapper;
    private Indicator mIndicator;

    private CompositePageTransformer mCompositePageTransformer;

    /**
     * Optional outside listener; it receives real indices only.
     */
    private ViewPager2.OnPageChangeCallback mPageChangeCallback;

    private final Runnable mTurningTask = new Runnable() {
        @Override
        public void run() {
            // Checked again on each run, because autoplay or the item count may have changed since
            // the task was posted.
            if (isAutoPlay()) {
                mTempPosition = mTempPosition + 1;
                // With 3 items the pager positions are 0 to 4. The tick that reaches 4 scrolls to
                // the copy of item 0. The next tick computes 5 (3 + 1 + 1), jumps without
                // animation to position 1, the real item 0, and posts itself again after 50 ms so
                // turning goes on from there.
                if (mTempPosition == getRealCount() + mSidePage + 1) {
                    mIsBeginPagerChange = false;
                    mViewPager2.setCurrentItem(mSidePage, false);
                    RxSchedulers.runUI(BannerView.this, mTurningTask, 50, TimeUnit.MILLISECONDS);
                } else {
                    mIsBeginPagerChange = true;
                    mViewPager2.setCurrentItem(mTempPosition);
                }
            }
        }
    };
    /**
     * Any change in the client adapter rebuilds the pager at the current real page through
     * startPager.
     */
    private final RecyclerView.AdapterDataObserver itemDataSetChangeObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public final void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            onChanged();
        }

        @Override
        public final void onItemRangeInserted(int positionStart, int itemCount) {
            // Insertions that start at position 0 or 1 are ignored and do not rebuild the pager.
            if (positionStart > 1) onChanged();
        }

        @Override
        public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }

        @Override
        public final void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onChanged() {
            startPager(getCurrentPager());
        }
    };

    public BannerView(@NonNull Context context) {
        this(context, null);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mNeedPage = NORMAL_COUNT;
        // One copy page at each end: mNeedPage is 2 and mSidePage is 1.
        this.mSidePage = this.mNeedPage / NORMAL_COUNT;
        this.mIsBeginPagerChange = true;
        this.mIsAutoPlay = true;
        this.mIsTaskPostDelayed = true;
        inflate(context, R.layout.layout_banner_view, this);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Half the system touch slop, so a swipe is claimed after a shorter move.
        this.mScaledTouchSlop = configuration.getScaledTouchSlop() >> 1;
        this.mForegroundView = findViewById(R.id.iv_banner_foreground);
        this.mViewPager2 = findViewById(R.id.vp_banner);
        this.mCompositePageTransformer = new CompositePageTransformer();
        this.mViewPager2.setPageTransformer(mCompositePageTransformer);
        this.mViewPager2.registerOnPageChangeCallback(new OnPageChangeCallback());
        this.mAdapterWrapper = new BannerAdapterWrapper();
        this.mViewPager2.setAdapter(mAdapterWrapper);
        // Keeps one page on each side of the current one attached.
        this.setOffscreenPageLimit(1);
    }

    private int getRealCount() {
        return mAdapterWrapper.getRealCount();
    }

    private int getRealPosition(int position) {
        // Maps a pager position to a client index. With 3 items and mSidePage 1, position 0 gives
        // (0 - 1) % 3 = -1, corrected to 2, and position 4 gives 0. With zero or one item every
        // position maps to 0.
        int realPosition = getRealCount() > 1 ? (position - mSidePage) % getRealCount() : 0;
        if (realPosition < 0) {
            realPosition += getRealCount();
        }
        return realPosition;
    }

    private long getTurningDelayTime() {
        int realPosition;
        long delayTime;
        synchronized (mDelaySeconds) {
            realPosition = getRealPosition(mTempPosition);
            // A real position with no entry falls back to defaultDelayTime, so delays [3, 5] give
            // 5000 ms on page 1 and the default on page 2.
            delayTime = mDelaySeconds.size() - 1 >= realPosition ? mDelaySeconds.get(realPosition) * 1000L : defaultDelayTime;
        }
        return delayTime;
    }

    public boolean isAutoPlay() {
        // Needs the flag and at least two items; with one item the wrapper adds no copy pages to
        // loop through.
        return mIsAutoPlay && getRealCount() > 1;
    }

    public boolean isTaskPostDelayed() {
        return mIsTaskPostDelayed;
    }

    /**
     * Called when an adapter is attached and on every data change. It refreshes the wrapper,
     * selects the given real page without animation, resets the indicator's count, then starts or
     * stops autoplay to match the new item count.
     */
    private void startPager(int pager) {
        if (mSidePage == NORMAL_COUNT) {
            mViewPager2.setAdapter(mAdapterWrapper);
        } else {
            mAdapterWrapper.notifyDataSetChanged();
        }
        setCurrentItem(pager, false);
        if (mIndicator != null) {
            mIndicator.initIndicatorCount(getRealCount(), getCurrentPager());
        }
        if (isAutoPlay()) {
            startTurning();
        } else {
            stopTurning();
        }
    }

    public void startTurning() {
        // Cancels any pending tick first so only one is queued; the delay used is the one for the
        // current page.
        stopTurning();
        RxSchedulers.runUI(this, mTurningTask, getTurningDelayTime(), TimeUnit.MILLISECONDS);
        mIsTaskPostDelayed = true;
    }

    public void stopTurning() {
        // Clears only when a tick was posted, as tracked by mIsTaskPostDelayed.
        if (mIsTaskPostDelayed) {
            RxLifeDisposeExt.bind(this).clear();
            mIsTaskPostDelayed = false;
        }
    }

    public int getCurrentPager() {
        return Math.max(getRealPosition(mTempPosition), 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mIsTouching = true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL
                || ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
            mIsTouching = false;
        }
        // Pausing on touch and resuming on release apply only while autoplay is possible and the
        // user may swipe.
        if (isAutoPlay() && mViewPager2.isUserInputEnabled()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    stopTurning();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    startTurning();
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, so the deltas stay valid even if the view moves during
                // the gesture.
                mStartX = mLastX = ev.getRawX();
                mStartY = mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                mLastX = ev.getRawX();
                mLastY = ev.getRawY();
                if (mViewPager2.isUserInputEnabled()) {
                    boolean needToRequest;
                    final float diffX = Math.abs(mLastX - mStartX);
                    final float diffY = Math.abs(mLastY - mStartY);
                    if (mViewPager2.getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL) {
                        // 水平滑动：手指移动方向与 ViewPager 方向一致时才向父级请求不拦截事件
                        needToRequest = diffX > mScaledTouchSlop && diffX > diffY;
                    } else {
                        // 竖直滑动：手指移动方向与 ViewPager 方向一致时才向父级请求不拦截事件
                        needToRequest = diffY > mScaledTouchSlop && diffY > diffX;
                    }
                    // Parents may intercept again as soon as the move runs more across the pager's
                    // axis than along it.
                    getParent().requestDisallowInterceptTouchEvent(needToRequest);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Intercepting the release after a move beyond the slop on either axis makes the
                // child receive ACTION_CANCEL instead of UP, so a swipe does not end as a click on
                // the page.
                return Math.abs(mLastX - mStartX) > mScaledTouchSlop || Math.abs(mLastY - mStartY) > mScaledTouchSlop;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        this.setAdapter(adapter, 0);
    }

    public void setAdapter(@Nullable RecyclerView.Adapter adapter, int defaultPager) {
        // Unhooks the observer from any previous adapter before hooking up the new one; null
        // leaves the banner empty.
        mAdapterWrapper.registerAdapter(adapter);
        startPager(defaultPager);
    }

    public void setAutoPlay(boolean mIsAutoPlay) {
        this.mIsAutoPlay = mIsAutoPlay;
    }

    public void setCurrentItem(int item) {
        this.setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        // item is a real index and the pager position is offset by the leading copy, so item 0
        // selects position 1.
        mTempPosition = item + mSidePage;
        mViewPager2.setCurrentItem(mTempPosition, smoothScroll);
    }

    public void setDefaultDelayTime(long defaultDelayTime) {
        this.defaultDelayTime = defaultDelayTime;
    }

    public void setDelaySeconds(List<Integer> delaySeconds) {
        synchronized (mDelaySeconds) {
            mDelaySeconds.clear();
            mDelaySeconds.addAll(delaySeconds);
        }
    }

    public void setOffscreenPageLimit(int limit) {
        mViewPager2.setOffscreenPageLimit(limit);
    }

    public void setPageChangeCallback(ViewPager2.OnPageChangeCallback mPageChangeCallback) {
        this.mPageChangeCallback = mPageChangeCallback;
    }

    public void setPagerScrollOrientation(int orientation) {
        mViewPager2.setOrientation(orientation);
    }

    public void setIndicator(Indicator indicator, boolean addViewToRight) {
        // setIndicator 可能多次被调用，要先 removeView 旧的指示器
        if (mIndicator != null) removeView(mIndicator.getContentView());
        // A null indicator only removes the old view.
        if (indicator == null) return;

        mIndicator = indicator;
        // With addViewToRight false the indicator still gets callbacks, but its view is left for
        // the caller to place.
        if (addViewToRight)
            addView(mIndicator.getContentView(), mIndicator.getLayoutParams());
    }

    public void setViewPagerBackground(@DrawableRes int drawableId) {
        setBackgroundResource(drawableId);
    }

    public void setViewPagerForeground(@DrawableRes int drawableId) {
        // View foregrounds exist from API 23 on; older versions paint the drawable as the
        // background of the overlay view from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Foreground
            setForeground(ContextCompat.getDrawable(getContext(), drawableId));
        } else {
            mForegroundView.setBackgroundResource(drawableId);
        }
    }

    public void setViewPagerMargin(int left, int top, int right, int bottom) {
        // The cast needs the pager's layout params to support margins, as ConstraintLayout's do.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mViewPager2.getLayoutParams();
        layoutParams.setMargins(left, top, right, bottom);
        mViewPager2.setLayoutParams(layoutParams);
    }

    /**
     * Presents the client adapter with a copy page at each end and translates every position
     * through getRealPosition. View holders, view types and ids all come from the client adapter,
     * so a copy page shows its real twin.
     */
    private class BannerAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private RecyclerView.Adapter mAdapter;

        void registerAdapter(RecyclerView.Adapter adapter) {
            if (mAdapter != null) {
                mAdapter.unregisterAdapterDataObserver(itemDataSetChangeObserver);
            }
            mAdapter = adapter;
            if (mAdapter != null) {
                mAdapter.registerAdapterDataObserver(itemDataSetChangeObserver);
            }
        }

        @Override
        public int getItemCount() {
            // 3 items give 5 positions; with 0 or 1 item no copies are added.
            return getRealCount() > 1 ? getRealCount() + mNeedPage : getRealCount();
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(getRealPosition(position));
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(getRealPosition(position));
        }

        int getRealCount() {
            return mAdapter == null ? 0 : mAdapter.getItemCount();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            mAdapter.onBindViewHolder(holder, getRealPosition(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

    }

    private class OnPageChangeCallback extends ViewPager2.OnPageChangeCallback {

        @Override
        public void onPageScrollStateChanged(int state) {
            // Checked at drag start so the user never drags away from a copy. With 3 items,
            // position 0 (the copy of item 2) jumps to 3 and position 4 (the copy of item 0) jumps
            // to 1, both silently.
            if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                if (mTempPosition == mSidePage - 1) {
                    //滑到前面的临时页
                    mIsBeginPagerChange = false;
                    mViewPager2.setCurrentItem(mTempPosition + getRealCount(), false);
                } else if (mTempPosition == getRealCount() + mSidePage) {
                    //滑到后面的临时页
                    mIsBeginPagerChange = false;
                    mViewPager2.setCurrentItem(mSidePage, false);
                } else {
                    mIsBeginPagerChange = true;
                }
            }
            if (mPageChangeCallback != null) {
                mPageChangeCallback.onPageScrollStateChanged(state);
            }
            if (mIndicator != null) {
                mIndicator.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Outside listeners and the indicator see only real indices.
            int realPosition = getRealPosition(position);
            if (mPageChangeCallback != null) {
                mPageChangeCallback.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
            }
            if (mIndicator != null) {
                mIndicator.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (getRealCount() > 1) {
                // Tracked only with two or more items; otherwise mTempPosition keeps its last
                // value.
                mTempPosition = position;
            }
            if (mIsBeginPagerChange) {
                int realPosition = getRealPosition(position);
                if (mPageChangeCallback != null) {
                    mPageChangeCallback.onPageSelected(realPosition);
                }
                if (mIndicator != null) {
                    mIndicator.onPageSelected(realPosition);
                }
            }
            // Every selection while no finger is down reschedules autoplay, using the delay of the
            // newly selected page.
            if (!mIsTouching) {
                startTurning();
            }
        }
    }
}
