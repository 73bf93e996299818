package com.calravik.retail.android.internal.model.response;

import com.calravik.retail.android.internal.util.Optional;

/**
 * A parsed reply: the response when the server reports success, else its message and details.
 */
public final class ParseResult<T> {
	public final boolean success;
	public final Optional<T> response;
	public final Optional<String> message;
	public final Optional<String> details;

	public ParseResult(boolean success, Optional<T> response, Optional<String> message, Optional<String> details) {
		this.success = success;
		this.response = response;
		this.message = message;
		this.details = details;
	}
}
