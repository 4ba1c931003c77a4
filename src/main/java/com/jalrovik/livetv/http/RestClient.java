/*
 * Sends every API request through one shared AsyncHttpClient. get and post first pin the response
 * handler in a synchronized set, then issue the call on the absolute URL. A main-thread Handler
 * drops each pinned handler 120 seconds later, whether or not its request has finished.
 */
package com.jalrovik.livetv.http;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 所有接口请求走同一个客户端；地址是基址加上 "c=...&a=..." 查询串。
 * 基址取系统属性 livetv.server，默认本机的接口服务。
 */
public class RestClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	// 这个版本的库只用弱引用指向回调，答复送到主线程前回调可能已被回收而丢失；请求期间在这里留住它
	private static final Set<AsyncHttpResponseHandler> pending = Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		keep(responseHandler);
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		keep(responseHandler);
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	private static void keep(final AsyncHttpResponseHandler responseHandler) {
		pending.add(responseHandler);
		// Removal runs on the main looper while keep runs on the caller's thread, which is why the
		// set is synchronized. A handler passed twice is stored once and removed by whichever
		// delayed task fires first.
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pending.remove(responseHandler);
			}
		}, 120000);
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		return System.getProperty("livetv.server", "http://127.0.0.1:8080/index.php?") + relativeUrl;
	}
}
