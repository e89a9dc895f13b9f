/*
 * Wires the app's modules together at startup. onInit binds each assembly interface to an
 * implementation in AssemblyServer, installs the shared interrupter on BaseHandler, registers the
 * Unity event dispatchers, and maps TCP data processors to integer keys. Each step is a one-time
 * registration with no return value, so onInit must run before any code looks up these interfaces,
 * dispatchers or processors.
 */
package com.talvavia.snake.app.assembly;

import android.app.Application;

import com.talvavia.snake.assembly.RoomAssembly;
import com.talvavia.snake.assembly.StoreAssembly;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.ad.IAdAssembly;
import com.talvavia.snake.assembly.module.apm.IAPMAssembly;
import com.talvavia.snake.assembly.module.chat.IChatAssembly;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.assembly.module.game.IGameAssembly;
import com.talvavia.snake.assembly.module.login.ILoginAssembly;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.assembly.module.pay.ICurrencyAssembly;
import com.talvavia.snake.assembly.module.pay.IPayAssembly;
import com.talvavia.snake.assembly.module.report.IReportAssembly;
import com.talvavia.snake.assembly.module.room.IRoomAssembly;
import com.talvavia.snake.assembly.module.store.IStoreAssembly;
import com.talvavia.snake.assembly.module.user.IUserAssembly;
import com.talvavia.snake.assembly.module.web.IWebAssembly;
import com.talvavia.snake.endless.module.over.UnityOverEventDispatcher;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.base.BaseHandlerInterrupter;
import com.talvavia.snake.net.tcp.process.ActivityDataProcessor;
import com.talvavia.snake.net.tcp.process.MatchxDataProcessor;
import com.talvavia.snake.net.tcp.socket.internal.DataProcessorServer;
import com.talvavia.snake.system.app.IApp;
import com.talvavia.snake.unity.dispatcher.UnityAdDispatcher;
import com.talvavia.snake.unity.dispatcher.UnityAppDispatcher;
import com.talvavia.snake.unity.dispatcher.UnityEventDispatcher;
import com.talvavia.snake.unity.dispatcher.UnityHomeDispatcher;
import com.talvavia.snake.unity.dispatcher.UnityShoppingDispatcher;
import com.talvavia.snake.unity.dispatcher.UnityStaticsDispatcher;

public final class AssemblyApp extends IApp {

    @Override
    public void onInit(Application application) {
        // register module implementations
        AssemblyServer.register(INetAssembly.class, new AssemblyNet());
        AssemblyServer.register(IUserAssembly.class, new AssemblyUser());
        AssemblyServer.register(IAPMAssembly.class, new AssemblyAPM());
        AssemblyServer.register(IReportAssembly.class, new AssemblyReport());
        AssemblyServer.register(ICommAssembly.class, new AssemblyComm());
        AssemblyServer.register(IPayAssembly.class, new AssemblyPay());
        AssemblyServer.register(ICurrencyAssembly.class, new AssemblyCurrency());
        AssemblyServer.register(IChatAssembly.class, new AssemblyChat());
        AssemblyServer.register(IGameAssembly.class, new AssemblyGame());
        AssemblyServer.register(ILoginAssembly.class, new AssemblyLogin());
        // Unlike the other bindings, the store and room implementations come from the shared
        // assembly package rather than from this package.
        AssemblyServer.register(IStoreAssembly.class, new StoreAssembly());
        AssemblyServer.register(IAdAssembly.class, new AssemblyAd());
        AssemblyServer.register(IWebAssembly.class, new AssemblyWeb());
        AssemblyServer.register(IRoomAssembly.class, new RoomAssembly());

        // mInterrupter is a static field on BaseHandler, so this single instance is shared by
        // every handler that reads it.
        BaseHandler.mInterrupter = new BaseHandlerInterrupter();

        // Six dispatchers are added to UnityEventDispatcher in this order; how an incoming event
        // is matched to one of them is decided by UnityEventDispatcher.
        UnityEventDispatcher.registerEvent(new UnityStaticsDispatcher());
        UnityEventDispatcher.registerEvent(new UnityShoppingDispatcher());
        UnityEventDispatcher.registerEvent(new UnityAppDispatcher());
        UnityEventDispatcher.registerEvent(new UnityHomeDispatcher());
        UnityEventDispatcher.registerEvent(new UnityAdDispatcher());
        UnityEventDispatcher.registerEvent(new UnityOverEventDispatcher());

        // Processors are keyed by the integers given here, so incoming data reaches
        // ActivityDataProcessor or MatchxDataProcessor only under its matching key.
        DataProcessorServer.register(4, new ActivityDataProcessor());
        DataProcessorServer.register(10, new MatchxDataProcessor());
    }

    @Override
    public String launchProcess(Application application) {
        return "";
    }
}
