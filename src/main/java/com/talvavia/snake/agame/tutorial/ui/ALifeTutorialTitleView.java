/*
 * Shows a title bar of timed announcements that slide in from the right while the previous one
 * slides out to the left. Announcements built with Announcement.Builder go to show, which either
 * displays one at once or queues it at the head or tail of a list. showInner flips between two
 * icon/text slots, starts the fly-out for the old slot and the fly-in for the new one, and posts a
 * main-thread timer for the duration. When that timer fires, it pulls the next queued entry or
 * empties the title. clear drops the queue and removes whatever is showing.
 */
package com.talvavia.snake.agame.tutorial.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.talvavia.snake.R;

import java.util.ArrayList;

public class ALifeTutorialTitleView extends FrameLayout {


    public static class Announcement {
        /**
         * Marks an announcement that stays until another one replaces it or clear is called; no
         * timer is posted for it.
         */
        public static final int DURATION_INFINITE = -1;

        public enum AddType {
            IMMEDIATELY, HEAD, TAIL;

            private AddType() {
            }
        }

        public CharSequence content;
        /**
         * Time in milliseconds before the next queued announcement replaces this one; if unset it
         * is 0, so the switch is posted with no delay.
         */
        public int duration;
        /**
         * If unset this is null, and show then matches no branch and ignores the announcement.
         */
        public AddType addType;


        public static class Builder {
            private Announcement announcement;

            public Builder() {
                announcement = new Announcement();
            }

            /**
             * Returns the same instance on every call, so setters used afterwards still change an
             * announcement that was already returned.
             */
            public Announcement builder() {
                return announcement;
            }

            public Builder setAddType(AddType addType) {
                announcement.addType = addType;
                return this;
            }

            public Builder setContent(CharSequence content) {
                announcement.content = content;
                return this;
            }

            public Builder setDuration(int duration) {
                announcement.duration = duration;
                return this;
            }
        }
    }


    /**
     * Fly-in moves the current slot from one view width to the right back to rest; fly-out moves
     * the previous slot from rest to one width to the left. For a 600 px wide view the incoming
     * pair starts at 600 and the outgoing pair ends at -600.
     */
    private ValueAnimator flyInAnimator, flyOutAnimator;

    private Handler handler = new Handler(Looper.getMainLooper());

    private Announcement currentAnnouncement;

    /**
     * Two slots used in turn, so one announcement can fly in while the last one flies out;
     * currentIndex is the slot of the shown announcement.
     */
    private ImageView[] iconViews = new ImageView[2];
    private TextView[] textViews = new TextView[2];
    private int currentIndex = 0;

    /**
     * Waiting announcements; index 0 is shown next when the current one's duration ends.
     */
    private ArrayList<Announcement> announcementArrayList = new ArrayList<>();

    public ALifeTutorialTitleView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ALifeTutorialTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ALifeTutorialTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ALifeTutorialTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_agame_life_tutor_title, this);

        iconViews[0] = findViewById(R.id.title_icon);
        iconViews[1] = findViewById(R.id.title_icon2);
        textViews[0] = findViewById(R.id.title_text);
        textViews[1] = findViewById(R.id.title_text2);
        // Every slot starts hidden and becomes visible only when its fly-in starts.
        for (int i = 0; i < iconViews.length; i++) {
            iconViews[i].setVisibility(INVISIBLE);
        }
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setVisibility(INVISIBLE);
        }


        flyInAnimator = ValueAnimator.ofFloat(1, 0);
        flyInAnimator.setDuration(500);
        flyInAnimator.setInterpolator(new DecelerateInterpolator());
        flyInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float width = getWidth();
                // Looks up the slot on each frame from currentIndex, so it animates whichever pair
                // is current at that moment.
                currentIconView().setTranslationX(value * width);
                currentTextView().setTranslationX(value * width);
            }
        });
        flyInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                currentIconView().setVisibility(VISIBLE);
                currentTextView().setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        flyOutAnimator = ValueAnimator.ofFloat(0, -1);
        flyOutAnimator.setDuration(500);
        flyOutAnimator.setInterpolator(new AccelerateInterpolator());
        flyOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float width = getWidth();
                previousIconView().setTranslationX(value * width);
                previousTextView().setTranslationX(value * width);
            }
        });
        flyOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the outgoing pair once it has moved fully off to the left.
                previousIconView().setVisibility(INVISIBLE);
                previousTextView().setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    private int nextIndex() {
        return (currentIndex + 1) % 2;
    }

    /**
     * With two slots this equals nextIndex: index 0 gives -1 + 2 = 1, and index 1 gives 0.
     */
    private int previousIndex() {
        return ((currentIndex - 1) < 0 ? (currentIndex - 1 + 2) : (currentIndex - 1)) % 2;
    }

    private ImageView currentIconView() {
        return iconViews[currentIndex];
    }

    private ImageView nextIconView() {
        return iconViews[nextIndex()];
    }

    private ImageView previousIconView() {
        return iconViews[previousIndex()];
    }

    private TextView currentTextView() {
        return textViews[currentIndex];
    }

    private TextView nextTextView() {
        return textViews[nextIndex()];
    }

    private TextView previousTextView() {
        return textViews[previousIndex()];
    }


    /**
     * Flips currentIndex first, so current refers to the new slot and previous to the slot being
     * replaced. A fly-out runs only if something was showing, and a null argument just removes the
     * current announcement.
     */
    private void showInner(Announcement announcement) {

        currentIndex = nextIndex();

        if (currentAnnouncement != null) {
            flyOutAnimator.cancel();
            flyOutAnimator.start();
        }


        currentAnnouncement = announcement;

        if (currentAnnouncement != null) {

            currentTextView().setText(currentAnnouncement.content);
            // Cancelling before start restarts the animation from its first value if it was still
            // running.
            flyInAnimator.cancel();
            flyInAnimator.start();

            if (announcement.duration != Announcement.DURATION_INFINITE) {

                // When the duration ends, the next queued announcement is shown, or the title is
                // emptied if the queue is empty.
                handler.postDelayed(() -> {
                    // If another announcement or clear has replaced this one, this identity check
                    // makes the old timer do nothing.
                    if (currentAnnouncement != announcement) return;

                    if (announcementArrayList.isEmpty()) {
                        showInner(null);
                    } else {
                        showInner(announcementArrayList.remove(0));
                    }
                }, announcement.duration);
            }
        }
    }

    /**
     * Drops all queued announcements and flies out the one shown; its pending timer then fails the
     * identity check.
     */
    public void clear() {
        announcementArrayList.clear();
        showInner(null);
    }

    /**
     * IMMEDIATELY replaces the current announcement and keeps the queue. HEAD and TAIL show at
     * once when nothing is showing, and otherwise queue at the front or back. Adding HEAD A and
     * then HEAD B during one announcement shows B before A.
     */
    public void show(Announcement announcement) {
        if (announcement.addType == Announcement.AddType.IMMEDIATELY) {
            showInner(announcement);
        } else if (announcement.addType == Announcement.AddType.HEAD) {
            if (currentAnnouncement == null) {
                showInner(announcement);
            } else {
                announcementArrayList.add(0, announcement);
            }
        } else if (announcement.addType == Announcement.AddType.TAIL) {
            if (currentAnnouncement == null) {
                showInner(announcement);
            } else {
                announcementArrayList.add(announcement);
            }
        }
    }
}
