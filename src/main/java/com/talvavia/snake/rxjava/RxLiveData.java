/*
 * A holder like LiveData: it keeps the latest value and pushes non-null values through a
 * PublishProcessor to observers registered with observer. Values are applied on the main thread,
 * directly or by posting. Posted tasks, delayed republishes and observer subscriptions all go into
 * one CompositeDisposableCompat, so clear, dispose and cleanDirty act on all of them together.
 * Because the processor does not replay, a new observer gets only values set after it subscribes,
 * never the current one.
 */
package com.talvavia.snake.rxjava;

import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;

import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.utils.LeakWatcher;
import com.talvavia.snake.utils.TraceUtils;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.processors.FlowableProcessor;
import io.reactivex.rxjava3.processors.PublishProcessor;

import java.util.concurrent.TimeUnit;

public class RxLiveData<T> {

    /**
     * Set through setLog; then each operation also writes a debug line under logTag.
     */
    private boolean isLog = false;
    private String logTag = "";
    private volatile T mData;
    private final FlowableProcessor<T> publishSubject = PublishProcessor.create();

    private final CompositeDisposableCompat disposables;


    /**
     * Error handler for observer subscriptions: errors always go to the "RxLiveData" log and also
     * to logTag when logging is on.
     */
    private Consumer<Throwable> mOnError = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Throwable {
            if (isLog) {
                LogUtils.d(logTag, "onError = ", Log.getStackTraceString(throwable));
            }
            LogUtils.e("RxLiveData", Log.getStackTraceString(throwable));
        }
    };

    static void assertMainThread(String methodName) {
        // Any other thread fails, including one that runs its own Looper.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Cannot invoke " + methodName + " on a background"
                    + " thread");
        }
    }

    public RxLiveData() {
        this(new CompositeDisposableCompat());
    }

    /**
     * A passed-in composite is shared, so clearing or disposing it elsewhere also ends this
     * holder's posted tasks and observers.
     */
    public RxLiveData(CompositeDisposableCompat disposable) {
        this.disposables = disposable;
    }

    public RxLiveData(T data) {
        this(data ,new CompositeDisposableCompat());
    }

    public RxLiveData(T data, CompositeDisposableCompat disposable) {
        this.mData = data;
        this.disposables = disposable;
    }

    public void setLog(String logTag) {
        this.logTag = logTag;
        this.isLog = true;
    }

    /**
     * Null is only logged with the caller's stack. It does not stop the value from being set, but
     * a null value is not emitted.
     */
    static <T> void assertNull(T t) {
        if (t == null) {
            Throwable throwable = new NullPointerException();
            LogUtils.e("RxLiveData", "Post Value isNull Stack = " +  TraceUtils.getStackTrace(throwable));
        }
    }

    @Nullable
    public T getValue() {
        return mData;
    }

    public void setValue(T value) {
        if (isLog) {
            LogUtils.d(logTag, "setValue", " is disposed ", disposables.isDisposed());
        }
        assertMainThread("setValue");
        assertNull(value);
        mData = value;
        // The stored value changes even for null, so getValue then returns null, but observers are
        // not told.
        if (value != null) {
            publishSubject.onNext(value);
        }
    }

    public void postValue(T value) {
        if (isLog) {
            LogUtils.d(logTag, "postValue", " is main ", Looper.getMainLooper() == Looper.myLooper(), " is disposed ", disposables.isDisposed());
        }
        assertNull(value);
        // Off the main thread the value is captured now and applied later on the main thread; the
        // task's Disposable sits in the same composite as the observers.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            disposables.add(RxSchedulers.runUI(() -> setValue(value)));
        } else {
            setValue(value);
        }
    }

    /** 直接重发布 */
    public void publish() {
        if (mData == null) {
            return;
        }
        if (isLog) {
            LogUtils.d(logTag, "publish", " is disposed ", disposables.isDisposed());
        }
        // Observers receive the value again even though it did not change; from a background
        // thread it goes through the main-thread hop.
        postValue(mData);
    }


    /** 延时多久后重发布 */
    public void publish(long delay) {
        if (mData == null) {
            return;
        }
        if (isLog) {
            LogUtils.d(logTag, "publish", " is disposed ", disposables.isDisposed());
        }
        // The lambda reads mData when it runs, not now, so a value set during the delay is the one
        // emitted; it always runs on the main thread.
        disposables.add(RxSchedulers.runUI(() -> setValue(mData), delay, TimeUnit.MILLISECONDS));
    }

    public void clean(T value) {
        if (isLog) {
            LogUtils.d(logTag, "clean");
        }
        assertMainThread("clean");
        // Replaces the stored value without emitting, so observers are not told; unlike setValue,
        // null is not logged.
        mData = value;
    }

    public void clear() {
        if (isLog) {
            LogUtils.d(logTag, "clear");
        }
        disposables.clear();
    }

    public void dispose() {
        if (isLog) {
            LogUtils.d(logTag, "dispose");
        }
        disposables.dispose();
        LeakWatcher.watch(this, "RxLiveData");
    }

    public void cleanDirty() {
        disposables.cleanDirty();
    }

    public CompositeDisposableCompat getDisposables() {
        return disposables;
    }

    public Disposable observer(IRxObserver<T> observer) {
        // onTerminateDetach drops the references to upstream and downstream once the subscription
        // ends or is disposed.
        Disposable disposable = publishSubject
                .onTerminateDetach()
                .subscribe(
                        t -> {
                            if (isLog) {
                                LogUtils.d(logTag, "accept");
                            }
                            // A null observer still subscribes; values are then taken and ignored.
                            if (observer != null) {
                                observer.onChanged(t);
                            }
                        },
                        mOnError
                );
        disposables.add(disposable);
        return disposable;
    }

    public void removeObserver(Disposable disposable) {
        if (disposable != null) {
            // Disposing before removing stops delivery even when the Disposable is not in this
            // composite.
            disposable.dispose();
            disposables.remove(disposable);
        }
    }

}
