package com.nortarex.plug.common.http;

/**
 * 异步http请求客户端，使用loopj android-async-http
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
