/*
 * Unchecked exception for server-reported errors, with the message "message<details>"; "No
 * message" and "Unknown" replace absent parts.
 */
package com.calravik.retail.android.internal.dao.http;

import com.calravik.retail.android.internal.util.Optional;

public class HttpException extends RuntimeException {
	public HttpException() {}

	public HttpException(Optional<String> message, Optional<String> details) {
		super(String.format(
				"%s<%s>",
				message.isAbsent() ? "No message" : message.get(),
				details.isAbsent() ? "Unknown" : details.get()));
	}
}
