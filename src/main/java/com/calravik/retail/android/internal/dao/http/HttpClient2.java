/*
 * Sends an HttpRequest and reports its outcome to an HttpCallback.
 */
package com.calravik.retail.android.internal.dao.http;

public interface HttpClient2 {
	void send(HttpRequest request, HttpCallback callback);
}
