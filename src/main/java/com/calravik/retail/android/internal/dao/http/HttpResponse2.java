/*
 * Status code, body text and header map of one completed call; HttpEventStore reads statusCode and
 * body.
 */
package com.calravik.retail.android.internal.dao.http;

import java.util.List;
import java.util.Map;

public final class HttpResponse2 {
	final int statusCode;
	final String body;
	private final Map<String, List<String>> headers;

	public HttpResponse2(int status, String body, Map<String, List<String>> headers) {
		this.statusCode = status;
		this.body = body;
		this.headers = headers;
	}
}
