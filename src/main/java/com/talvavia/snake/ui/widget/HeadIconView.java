/*
 * A FrameLayout that inflates the avatar layout, creates a HeadIconBinder over itself, and hands
 * frame and avatar work to it, including attach and detach. It adds lookups by uid through
 * UserCacheRepo. Each lookup is tracked by a disposable and a runnable that repeats it, so a
 * lookup cancelled by detach starts again on the next attach. It also offers colour-filter setters
 * that dim the avatar for several states.
 */
package com.talvavia.snake.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.snake.model.entity.baseEntity.IAvatarSource;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.storage.UserCacheRepo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.rxjava.CompositeDisposable;
import com.talvavia.snake.rxjava.CompositeDisposableCompat;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.anim.AnimationView;
import com.talvavia.snake.ui.widget.recyclerview.anim.IBaseAnimView;
import com.talvavia.snake.user.R;
import com.talvavia.snake.utils.ViewUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class HeadIconView extends FrameLayout implements IBaseAnimView {

    /**
     * Created in init; it owns the frame state and event registration.
     */
    private HeadIconBinder binder;
    /**
     * Non-null only while a lookup is running; it is disposed when a new lookup starts and on
     * detach, and cleared in doFinally.
     */
    private CompositeDisposable mAvatarDisposable;
    /** The uid lookup not yet answered; one that a detach cancelled is run again on attach. */
    private Runnable mAvatarLookup;

    ImageView circleImageView;
    AnimationView avFrame;
    ImageView ivVerified;

    /**
     * Passed to the binder in init; setDefaultFrameImg updates both copies.
     */
    public int defaultFrameImg = R.drawable.shape_red_circle;
    private Context mContext;

    /**
     * Taken from the hiv_src attribute, 0 when absent, and replaced by updateOnlyAvatar(int).
     */
    private int imageSource;

    public HeadIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor, returns before inflating, so the children and the binder stay
        // null; the lifecycle callbacks check this too.
        if (isInEditMode()) {
            return;
        }
        mContext = context;
        boolean isShowFrame = true;
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.HeadIconView);
        isShowFrame = ta.getBoolean(R.styleable.HeadIconView_hiv_border_show,
                true);

        imageSource = ta.getResourceId(R.styleable.HeadIconView_hiv_src, 0);
        ta.recycle();

        init();

        // Runs after init because it needs avFrame and ivVerified.
        setBorderVisible(isShowFrame);
        circleImageView.setImageResource(imageSource);
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.head_icon_view, this);
        circleImageView = (ImageView) ViewUtils.find(this, R.id.head_icon_image);
        avFrame = (AnimationView) ViewUtils.find(this, R.id.av_head_icon_frame);
        ivVerified = (ImageView) ViewUtils.find(this, R.id.iv_verified);
        binder = new HeadIconBinder(this);
        binder.setDefaultFrameImg(defaultFrameImg);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) return;
        binder.onAttach();
        // Restarts only a lookup that is still pending and not already running.
        if (mAvatarLookup != null && mAvatarDisposable == null) {
            mAvatarLookup.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInEditMode()) return;
        // Cancelling here leaves mAvatarLookup set, because doOnEvent only runs on a result or an
        // error, and that lets onAttachedToWindow run it again.
        if (mAvatarDisposable != null) {
            mAvatarDisposable.dispose();
            mAvatarDisposable = null;
        }
        binder.onDetach();
    }

    /**
     * 设置是否显示边框
     */
    public void setBorderVisible(boolean isShowFrame) {
        // Hiding the frame also hides the badge, but showing it does not bring the badge back.
        if (!isShowFrame) {
            ivVerified.setVisibility(GONE);
        }
        avFrame.setVisibility(isShowFrame ? VISIBLE : GONE);
    }

    public void setDefaultFrameImg(int defaultFrameImg) {
        this.defaultFrameImg = defaultFrameImg;
        binder.setDefaultFrameImg(defaultFrameImg);
    }

    /**
     * 设置组队中
     */
    public void setJoinRaceSquadState(boolean isJoinRaceSquad) {
        // The join, online and race setters share the one colour filter, so the last call decides
        // the tint; true clears it and false lays on a translucent dark tint.
        if (isJoinRaceSquad) {
            circleImageView.setColorFilter(null);
        } else {
            circleImageView.setColorFilter(new PorterDuffColorFilter(0x99202020, PorterDuff.Mode.SRC_ATOP));
        }
    }

    /**
     * 设置是否在线
     */
    public void setOnlineState(boolean isOnlineState) {
        // Offline uses a translucent light tint rather than the dark one.
        if (isOnlineState) {
            circleImageView.setColorFilter(null);
        } else {
            circleImageView.setColorFilter(new PorterDuffColorFilter(0xAAFFFFFF, PorterDuff.Mode.SRC_ATOP));
        }
    }

    public void setRaceOnlineState(boolean isRaceOnlineState) {
        if (isRaceOnlineState) {
            circleImageView.setColorFilter(null);
        } else {
            circleImageView.setColorFilter(new PorterDuffColorFilter(0x99202020, PorterDuff.Mode.SRC_ATOP));
        }
    }

    /**
     * Never forces a still frame.
     */
    public void update(IAvatarSource person) {
        update(person, false);
    }

    /**
     * 黑名单头像显示
     */
    public void updateAtBlackList(String avatar, int headFrameId, int verified) {
        updateOnlyAvatar(avatar);
        // A frame id of zero or less is replaced by 40001, the same id reset uses.
        if (headFrameId <= 0) {
            headFrameId = 40001;
        }
        setFrameImage(headFrameId);
        setVerified(verified);
    }

    public void updateOnlyAvatar(int avatar) {
        imageSource = avatar;
        ImageLoaderUtil.loadHeadImageWithDefault(avatar, circleImageView);
    }

    /**
     * Any earlier lookup is cancelled first, so only the newest uid's avatar is drawn; only the
     * avatar image changes, not the frame or the badge.
     */
    public void updateOnlyAvatarByUid(String uid) {
        if (mAvatarDisposable != null) {
            mAvatarDisposable.dispose();
        }
        mAvatarDisposable = new CompositeDisposableCompat();
        mAvatarLookup = () -> updateOnlyAvatarByUid(uid);

        UserCacheRepo.getUserInfo(uid)
                .doOnEvent((person, error) -> mAvatarLookup = null)
                .doFinally(() -> {
                    mAvatarDisposable.dispose();
                    mAvatarDisposable = null;
                })
                .subscribe(new SimpleSingleObserver<Person>(mAvatarDisposable) {
                    @Override
                    public void onSuccess(Person person) {
                        super.onSuccess(person);
                        ImageLoaderUtil.loadHeadImageWithDefault(person.avatar, circleImageView);
                    }
                });
    }

    /**
     * A null source does nothing. For the logged-in user, the frame and avatar come from login
     * state, not from the source's fields.
     */
    public void update(IAvatarSource iAvatarSource, boolean isForceStaticImg) {
        if (iAvatarSource == null) {
            return;
        }
        String uid = iAvatarSource.getUid();
        if (TextUtils.equals(iAvatarSource.getUid(), LoginHelper.getUid())) {
            binder.updateMine(isForceStaticImg);
        } else {
            String avatar = iAvatarSource.getAvatarUrl();
            int headFrameId = iAvatarSource.getFrameId();
            update(uid, avatar, headFrameId, isForceStaticImg, iAvatarSource.getVerified());
        }
    }

    public void updateOnlyAvatar(String avatar) {
        ImageLoaderUtil.loadHeadImageWithDefault(avatar, circleImageView);
    }

    /**
     * An empty uid resets the view; otherwise the cached user is fetched, observed on the main
     * thread, and passed to update(IAvatarSource).
     */
    public void update(String uid) {
        if (TextUtils.isEmpty(uid)) {
            reset();
        } else {
            if (mAvatarDisposable != null) {
                mAvatarDisposable.dispose();
            }
            mAvatarDisposable = new CompositeDisposableCompat();
            mAvatarLookup = () -> update(uid);

            UserCacheRepo.getUserInfo(uid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnEvent((person, error) -> mAvatarLookup = null)
                    .doFinally(() -> {
                        mAvatarDisposable.dispose();
                        mAvatarDisposable = null;
                    })
                    .subscribe(new SimpleSingleObserver<Person>(mAvatarDisposable) {
                        @Override
                        public void onSuccess(Person person) {
                            super.onSuccess(person);
                            HeadIconView.this.update(person);
                        }
                    });
        }
    }

    public void update(String uid, String url, int headFrameId, int verified) {
        update(uid, url, headFrameId, false, verified);
    }

    public void update(String uid, String avatar, int headFrameId, boolean isForceStaticImg, int verified) {
        binder.update(uid, avatar, headFrameId, isForceStaticImg, verified);
    }

    /**
     * 更新自己的头像框
     */
    public void updateMine() {
        binder.updateMine();
    }

    /**
     * 隐藏头像
     */
    public void hideImage() {
        circleImageView.setVisibility(GONE);
    }

    @Override
    public void pauseAnimation() {
        binder.pause();
    }

    /**
     * 显示默认的静态头像框
     */
    public void requestDefaultFrame() {
        binder.requestDefaultFrame();
    }

    public void reset() {
        binder.reset();
    }

    @Override
    public void resumeAnimation() {
        binder.resume();
    }


    public void setCircleImageViewMask(ColorFilter colorFilter){
        circleImageView.setColorFilter(colorFilter);
    }

    public void setFrameImage(int headFrameId) {
        binder.setFrameImage(headFrameId);
    }

    public void setVerified(int verified) {
        ivVerified.setVisibility(verified == 0 ? GONE : VISIBLE);
    }

    public void setVerifiedIconClickListener(View.OnClickListener onClickListener){
        ivVerified.setOnClickListener(onClickListener);
    }

    /**
     * Only changes how the next frame load is resolved; an animation already playing continues.
     */
    @Override
    public void updateCanPlayAnim(boolean canPlayAnim) {
        binder.setCanPlayFrameAnim(canPlayAnim);
    }
}
