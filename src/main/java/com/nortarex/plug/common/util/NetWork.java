/*
 * Sends GET and POST requests through one shared asynchronous HTTP client and reports each outcome
 * to the caller as a Handler message. Before a request, isNetWork checks for an active connection;
 * with none, the handler gets NETWORK_NULL and no request is made. A response body is decoded as
 * UTF-8 and sent under the caller's what code as the message object. A null body or a failed
 * request sends NETWORK_ERROR.
 */
package com.nortarex.plug.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.nortarex.hma.browser.MyAppApplication;
import com.nortarex.plug.common.http.AsyncHttpClient;
import com.nortarex.plug.common.http.AsyncHttpResponseHandler;
import com.nortarex.plug.common.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * http 请求
 * 
 * 
 */
public class NetWork {

	/**
	 * Static and shared by all requests, holding the text of the latest decoded response.
	 */
	private static String responseText;
	/**
	 * One client serves every request from post and get.
	 */
	private static AsyncHttpClient http = new AsyncHttpClient();
	/**
	 * -1 and 0 arrive as message codes next to the caller's own what values, so callers pick other
	 * values; 1 and 2 are only returned by isNetWork.
	 */
	public static final int NETWORK_NULL = -1; // 无网络
	public static final int NETWORK_ERROR = 0; // 有网络，但请求失败
	public static final int NETWORK = 1;
	public static final int NETWORK_WIFI = 2;

	/**
	 * android端使用
	 * 
	 * @param urlpath
	 *            url
	 * @param params
	 *            参数
	 * @param handler
	 * @param what
	 */
	public static void post(String urlpath, final RequestParams params,
			final Handler handler, final int what) {
		if (NetWork.isNetWork(MyAppApplication.context) == NETWORK_NULL) {
			handler.sendEmptyMessage(NETWORK_NULL);
		} else {
			System.out.println(params.toString());
			http.post(urlpath, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					if (responseBody != null) {
						try {
							responseText = new String(responseBody, "UTF-8");
							System.out.println(responseText);
						} catch (UnsupportedEncodingException e) {
							System.out.println("解析出错" + e);
							handler.sendEmptyMessage(NETWORK_ERROR);
						}
						// Example: with what 5, the handler gets a message whose what is 5 and
						// whose obj is the body text.
						handler.obtainMessage(what, responseText)
								.sendToTarget();
					} else {
						handler.sendEmptyMessage(NETWORK_ERROR);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					handler.sendEmptyMessage(NETWORK_ERROR);
					System.out.println("连接服务器失败");
				}
			});
		}
	}

	public static void get(String urlpath, RequestParams params,
			final Handler handler, final int what) {
		if (NetWork.isNetWork(MyAppApplication.context) == NETWORK_NULL) {
			handler.sendEmptyMessage(NETWORK_NULL);
		} else {
			http.get(urlpath, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					if (responseBody != null) {
						try {
							responseText = new String(responseBody, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							System.out.println("解析出错" + e);
							handler.sendEmptyMessage(NETWORK_ERROR);
						}
						// As in post, the body text goes out under the caller's what code.
						handler.obtainMessage(what, responseText)
								.sendToTarget();
					} else {
						handler.sendEmptyMessage(NETWORK_ERROR);
						System.out.println("后台返回为空！");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					System.out.println("连接服务器失败");
					handler.sendEmptyMessage(NETWORK_ERROR);
				}
			});
		}
	}

	/**
	 * 判断网络状态 无网络：-1 WIFI：2 有网络非WIFI：1
	 */
	public static int isNetWork(Context context) {

		// Defaults to 1, which any active non-Wi-Fi network such as mobile data keeps. Example:
		// active Wi-Fi gives 2, no active network gives -1.
		int result = NETWORK;
		ConnectivityManager connect = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connect.getActiveNetworkInfo();

		if (info == null) {
			result = NETWORK_NULL;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			result = NETWORK_WIFI;
		}

		return result;
	}
}
