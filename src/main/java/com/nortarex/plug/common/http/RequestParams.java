package com.nortarex.plug.common.http;

/**
 * 请求参数，值为null的参数不发送
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
