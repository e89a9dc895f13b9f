/*
 * Adds no methods to OkHttp's Interceptor and only gives HttpBuilder a distinct type.
 */
package com.talvavia.net.interreptors;

import okhttp3.Interceptor;

public interface IHttpInterceptor extends Interceptor {


}
