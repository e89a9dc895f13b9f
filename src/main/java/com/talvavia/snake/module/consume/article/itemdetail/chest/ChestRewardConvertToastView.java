/*
 * A FrameLayout overlay that shows queued messages one after another in a centered toast layout
 * and then hides itself. The constructor shows the first message immediately. If more remain, an
 * RxJava interval on the main thread shows the next message each second until the queue empties,
 * then disposes the interval and schedules hiding two seconds later. Messages are polled from the
 * caller's queue, so that queue is drained in place. Subscriptions are held in a
 * CompositeDisposable that is disposed when the view is detached.
 */
package com.talvavia.snake.module.consume.article.itemdetail.chest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.rxjava.CompositeDisposable;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.Queue;
import java.util.concurrent.TimeUnit;

/**
 * 转换的时候弹出转换提示，展示完成之后，自动消失 .
 */
@SuppressLint("ViewConstructor")
public class ChestRewardConvertToastView extends FrameLayout {

    /**
     * This is the queue passed in by the caller, not a copy, and every poll removes an entry from
     * it.
     */
    private final Queue<String> toastQueue;
    private final CompositeDisposable disposables;
    private TextView tvToast;

    public ChestRewardConvertToastView(@NonNull Context context, Queue<String> toastArray) {
        super(context);
        toastQueue = toastArray;
        disposables = new CompositeDisposable();
        initView();
        showToast();
    }

    private void initView() {
        inflate(getContext(), R.layout.toast_layout, this);
        // The view sizes itself to its content and asks to be centered in whatever parent it is
        // added to.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        tvToast = findViewById(R.id.toast_tv);
    }

    public static void show(Context context, ViewGroup parent, Queue<String> toastContent) {
        // A null or empty queue adds no view at all.
        if (toastContent != null && !toastContent.isEmpty()) {
            ChestRewardConvertToastView convertView = new ChestRewardConvertToastView(context, toastContent);
            parent.addView(convertView);
        }
    }

    private void showToast() {
        String poll = toastQueue.poll();
        // A null or empty entry leaves the previous text in place.
        if (!TextUtils.isEmpty(poll)) {
            tvToast.setText(poll);
        }

        // With three messages, the first shows at once, the second after 1 s and the third after 2
        // s. At that point the queue is empty, so the interval stops and hiding follows 2 s later.
        if (!toastQueue.isEmpty()) {
            Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<Long>(disposables) {
                        @Override
                        public void onNext(@NonNull Long data) {
                            super.onNext(data);
                            String pop = toastQueue.poll();
                            if (!TextUtils.isEmpty(pop)) {
                                tvToast.setText(pop);
                            }
                            if (toastQueue.isEmpty()) {
                                // Disposing here stops further ticks once the last message has
                                // been shown.
                                getDisposable().dispose();
                                postHide();
                            }
                        }
                    });
        } else {
            postHide();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 释放这个页面所有相关的订阅
        disposables.dispose();
    }

    /**
     * The delay leaves the last message on screen for two seconds, and the hide runs on the UI
     * thread.
     */
    private void postHide() {
        RxSchedulers.runUI(this, () -> {
            setVisibility(View.GONE);
        }, 2000, TimeUnit.MILLISECONDS);
    }
}
