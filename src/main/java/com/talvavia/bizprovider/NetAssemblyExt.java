/*
 * Static shortcuts that look up INetAssembly through AssemblyServer on every call and ask it for
 * an HttpApi implementation, either for the default host or for a given host.
 */
package com.talvavia.bizprovider;

import com.talvavia.net.service.HttpApi;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.net.INetAssembly;

public final class NetAssemblyExt {

    //获取对应的 API 接口
    public static <T extends HttpApi> T getApi(Class<T> serviceClass) {
        return AssemblyServer.get(INetAssembly.class).getApi(serviceClass);
    }

    //获取自定义 host 的 API 接口
    public static <T extends HttpApi> T getApi(String host, Class<T> serviceClass) {
        return AssemblyServer.get(INetAssembly.class).getApi(host, serviceClass);
    }

}
