/*
 * Callback for HttpClient2.send: a response on success, or an optional response and optional
 * exception on failure.
 */
package com.calravik.retail.android.internal.dao.http;

import com.calravik.retail.android.internal.util.Optional;

public interface HttpCallback {
	void onSuccess(HttpResponse2 response);

	void onFailure(Optional<HttpResponse2> errorResponse, Optional<Exception> error);
}
