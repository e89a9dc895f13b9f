/*
 * Plays Lottie compositions in a LottieAnimationView taken from a creator or built in getAnimView.
 * Loads from an asset or a URL attach one composition-loaded listener and one failure listener
 * that report to the given IAnimLoadCallback. startAnimation connects Animator events to
 * IAnimPlayCallback and to the shared mIsPlaying flag. Every other method does nothing until
 * getAnimView has created the view, so call it first. initDefault also reads its image-folder
 * argument only once the view exists.
 */
package com.talvavia.snake.ui.widget.anim.lottie;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.talvavia.snake.ui.widget.anim.AbsAnimModule;
import com.talvavia.snake.ui.widget.anim.AnimDynamicRes;
import com.talvavia.snake.ui.widget.anim.IAnimLoadCallback;
import com.talvavia.snake.ui.widget.anim.IAnimPlayCallback;

import java.util.List;

public class LottieAnimModule extends AbsAnimModule<String> {

    /**
     * Argument key for the folder that holds images the composition refers to.
     */
    public static final String KEY_IMAGE_ASSET_FOLDER = "image_asset_folder";

    private LottieAnimationView lottieAnimationView;

    @Override
    public View getAnimView(Context context) {
        if (lottieAnimationView != null) {
            return lottieAnimationView;
        }

        // 外部自定义
        if (mAnimCreator != null) {
            View view = mAnimCreator.createAnimView(context);
            if (view instanceof LottieAnimationView) {
                lottieAnimationView = (LottieAnimationView) view;
            }
        }

        if (lottieAnimationView == null) {
            lottieAnimationView = new LottieAnimationView(context);
        }

        return lottieAnimationView;
    }

    @Override
    public void initDefault(Bundle arguments) {
        super.initDefault(arguments);

        // If the view does not exist yet, the folder argument is skipped for good.
        if (lottieAnimationView != null && arguments != null) {
            if (arguments.containsKey(KEY_IMAGE_ASSET_FOLDER)) {
                lottieAnimationView.setImageAssetsFolder(arguments.getString(KEY_IMAGE_ASSET_FOLDER));
            }
        }
    }

    @Override
    public void loadFromAssets(String assetFileName, IAnimLoadCallback animLoadCallback, List<AnimDynamicRes> dynamicResList) {
        // Without a view the load is dropped, and the callback never hears back.
        if (lottieAnimationView != null) {
            lottieAnimationView.removeAllLottieOnCompositionLoadedListener();
            if (animLoadCallback != null) {
                // Added before loading so the result is not missed. Listeners from earlier loads
                // are removed first.
                lottieAnimationView.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        animLoadCallback.onLoadSuccess();
                    }
                });
            }
            // A failed load or parse goes to this load's callback; with none, Lottie's default applies.
            lottieAnimationView.setFailureListener(animLoadCallback == null ? null : result -> animLoadCallback.onLoadFail());
            // The string is used as an asset file name. Loading completes later, through the
            // listeners attached above.
            lottieAnimationView.setAnimation(assetFileName);
        }
    }

    @Override
    public void loadFromUrl(String url, IAnimLoadCallback animLoadCallback, List<AnimDynamicRes> dynamicResList) {
        if (lottieAnimationView != null) {
            // Same as the asset path: clearing earlier listeners stops a previous load's success
            // from being reported to this caller.
            lottieAnimationView.removeAllLottieOnCompositionLoadedListener();
            if (animLoadCallback != null) {
                lottieAnimationView.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        animLoadCallback.onLoadSuccess();
                    }
                });
            }
            lottieAnimationView.setFailureListener(animLoadCallback == null ? null : result -> animLoadCallback.onLoadFail());
            // Lottie fetches the composition over the network, then reports through the same two
            // listeners.
            lottieAnimationView.setAnimationFromUrl(url);
        }
    }

    @Override
    public void release(boolean releaseView) {
        if (lottieAnimationView != null) {
            // Cancelling before listeners are removed lets the current play callback receive
            // onCancel and clear mIsPlaying. With no callback attached, mIsPlaying is left as it
            // was. The failure listener stays in place.
            lottieAnimationView.cancelAnimation();
            lottieAnimationView.removeAllAnimatorListeners();
            lottieAnimationView.removeAllLottieOnCompositionLoadedListener();
        }

        if (releaseView) {
            lottieAnimationView = null;
        }
    }

    @Override
    public void setLoopCount(int loopCount) {
        if (lottieAnimationView != null) {
            // The count is Lottie's repeat count, meaning repeats after the first play. For
            // example, 2 plays the animation three times.
            lottieAnimationView.setRepeatCount(loopCount);
        }
    }

    @Override
    public void setScaleType(int scaleType) {
        // -1 means leave the current scale type unchanged.
        if (scaleType == -1) {
            return;
        }
        if (lottieAnimationView != null) {
            lottieAnimationView.setScaleType(convertScaleType(scaleType));
        }
    }

    @Override
    public void startAnimation(IAnimPlayCallback animPlayCallback) {
        if (lottieAnimationView != null) {
            // Only this play's callback receives events. With a null callback no listener is
            // attached, so mIsPlaying is never updated.
            lottieAnimationView.removeAllAnimatorListeners();
            if (animPlayCallback != null) {
                lottieAnimationView.addAnimatorListener(createLottieAnimListener(animPlayCallback));
            }

            lottieAnimationView.playAnimation();
        }
    }

    @Override
    public void stopAnimation() {
        if (lottieAnimationView != null) {
            // The cancel event reaches the attached listener, which reports onCancel.
            lottieAnimationView.cancelAnimation();
        }
    }

    @Override
    public void pauseAnimation() {
        if (lottieAnimationView != null) {
            lottieAnimationView.pauseAnimation();
        }
    }

    @Override
    public void resumeAnimation() {
        if (lottieAnimationView != null) {
            lottieAnimationView.resumeAnimation();
        }
    }

    /**
     * mIsPlaying becomes true on start and resume, and false on end, cancel and pause. A repeat
     * leaves it unchanged.
     */
    private AnimatorListenerAdapter createLottieAnimListener(IAnimPlayCallback animPlayCallback) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsPlaying.set(true);
                if (animPlayCallback != null) {
                    animPlayCallback.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsPlaying.set(false);
                if (animPlayCallback != null) {
                    animPlayCallback.onFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsPlaying.set(false);
                if (animPlayCallback != null) {
                    animPlayCallback.onCancel();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (animPlayCallback != null) {
                    animPlayCallback.onRepeat();
                }
            }

            @Override
            public void onAnimationPause(Animator animation) {
                mIsPlaying.set(false);
                if (animPlayCallback != null) {
                    animPlayCallback.onPause();
                }
            }

            @Override
            public void onAnimationResume(Animator animation) {
                mIsPlaying.set(true);
                if (animPlayCallback != null) {
                    animPlayCallback.onResume();
                }
            }
        };
    }

    /**
     * The provider is passed to the base module, which keeps it.
     */
    public LottieAnimModule(IAnimDataProvider dataProvider) {
        super(dataProvider);
    }
}
