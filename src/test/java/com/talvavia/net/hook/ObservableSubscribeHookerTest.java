package com.talvavia.net.hook;

import com.google.gson.Gson;
import com.talvavia.net.exception.NetException;
import com.talvavia.net.internal.HttpResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.observers.TestObserver;

/** The subscriber wrapper that RxHookUtil puts around every subscription, given a failed API answer. */
@RunWith(RobolectricTestRunner.class)
// The wrapper only; the app's start is not part of this.
@Config(application = android.app.Application.class)
public class ObservableSubscribeHookerTest {

    @Test
    public void aFailedAnswerEndsTheCallWithItsErrorAlone() {
        HttpResult<?> failed = new Gson().fromJson("{\"code\":401,\"message\":\"请重新登录\"}", HttpResult.class);
        TestObserver<Object> observer = new TestObserver<>();

        Observable.<Object>just(failed).subscribe(new ObservableSubscribeHooker<>(observer, null));

        observer.assertNoValues();
        observer.assertError(e -> e instanceof NetException && ((NetException) e).getCode() == 401);
        observer.assertNotComplete();
    }
}
