package com.nortarex.plug.common.http;

/**
 * 请求回调，子类实现onSuccess/onFailure，回调在创建它的线程的Looper上执行
 */
public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
