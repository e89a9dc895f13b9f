/*
 * Polls the server for an order's payment result and, once it is confirmed, credits the purchased
 * diamonds locally before telling the caller. The public checkPayResult starts at attempt 1, and
 * the private overload queries OrderApi. Each failed query schedules the next attempt after a
 * fixed delay, until the attempt limit turns it into a final onFail. On success, doPaySuccess uses
 * the shared static lastOrderId so a repeated success for the same order is not credited twice. It
 * then refreshes the user's info and runs the caller's success callback whether or not that
 * refresh worked.
 */
package com.talvavia.snake.module.pay.order;

import android.os.Handler;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.user.IUserAssembly;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.eventbus.RefreshCoinEvent;
import com.talvavia.snake.model.eventbus.RefreshPropEvent;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.callback.OrderCheckCallback;
import com.talvavia.snake.rxjava.SimpleSingleObserver;

import org.greenrobot.eventbus.EventBus;

/**
 * Checking the results of a transaction 
 */
public class OrderFinishUtil {


    /**
     * Attempts are counted from 1, so calls 1 to 5 query the server and call 6 gives up. That
     * allows at most five checks.
     */
    private static final int MAX_CHECK_COUNT = 5;
    /**
     * Delay in milliseconds (as postDelayed takes it) between a failed check and the next one, so
     * five failures span about 6 seconds of waiting.
     */
    private static final int CHECK_INTERVAL = 1500;


    /**
     * Holds only the single most recently credited order id, shared by every check; it starts
     * empty.
     */
    private static String lastOrderId = "";

    public static void checkPayResult(final AppleInfo appleInfo, final String order_id, final OrderCheckCallback callback) {
        checkPayResult(appleInfo, order_id, 1, callback);
    }

    /**
     * nextAction runs on every path: a duplicate order, a refresh error or a refresh success. The
     * caller's success callback is therefore never lost.
     */
    private static void doPaySuccess(AppleInfo appleInfo, String orderId, Runnable nextAction) {
        if (lastOrderId.equals(orderId)) {
            if (nextAction != null){
                nextAction.run();
            }
            return;
        }

        // Recorded before the asynchronous refresh starts, so a second success for the same order
        // that arrives meanwhile takes the duplicate branch.
        lastOrderId = orderId;

        // sync diamond and refresh self user info, then refresh prop info
        LoginHelper.setDiamond(LoginHelper.getDiamond() + appleInfo.diamond);
        AssemblyServer.get(IUserAssembly.class).refreshSelfInfo().subscribe(new SimpleSingleObserver<Boolean>() {
            @Override
            public void onError(Throwable e) {
                // On a refresh error the local diamond count keeps its increment, but no refresh
                // events are posted.
                super.onError(e);
                if (nextAction != null){
                    nextAction.run();
                }
            }

            @Override
            public void onSuccess(Boolean success) {
                super.onSuccess(success);
                // Listeners for coin and prop displays are told to reload only after the self info
                // refresh succeeded.
                EventBus.getDefault().post(new RefreshCoinEvent());
                EventBus.getDefault().post(new RefreshPropEvent());
                if (nextAction != null){
                    nextAction.run();
                }
            }
        });

    }

    /**
     *
     * @param appleInfo apple item
     * @param order_id order id
     * @param retryCount retry count
     * @param callback callback
     */
    private static void checkPayResult(final AppleInfo appleInfo, final String order_id, final int retryCount, final OrderCheckCallback callback) {
        // Example: after five failed checks this call gets retryCount 6, which exceeds 5, so the
        // caller gets onFail once and no further query is made.
        if (retryCount > MAX_CHECK_COUNT) {
            if (callback != null) {
                callback.onFail();
            }
            reportTradeProblem(order_id);
            return;
        }

        final int nextCount = retryCount + 1;
        OrderApi.checkPayResult(order_id, new OrderCheckCallback() {

            @Override
            public void onFail() {
                // new Handler() binds to the looper of the thread running this onFail, so that
                // callback has to arrive on a looper thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkPayResult(appleInfo, order_id, nextCount, callback);
                    }
                }, CHECK_INTERVAL);
            }

            @Override
            public void onSuccess(OrderCheckResult result) {
                // The caller's onSuccess is deferred until doPaySuccess has finished crediting and
                // refreshing.
                doPaySuccess(appleInfo, order_id,() -> {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                });
            }
        });
    }

    private static void reportTradeProblem(String orderId) {
    }
    
}
