/*
 * Installs a process-wide RxJava subscribe hook, so every Observable subscription gets its
 * observer wrapped in ObservableSubscribeHooker with this interrupter.
 */
package com.talvavia.net.hook;

import com.talvavia.net.interreptors.IHttpResultInterrupter;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public class RxHookUtil {
    public static void setOnObservableAssembly(IHttpResultInterrupter httpResultInterrupter) {
        RxJavaPlugins.setOnObservableSubscribe((observable, observer) -> {
            return new ObservableSubscribeHooker(observer, httpResultInterrupter);
        });
    }


}
