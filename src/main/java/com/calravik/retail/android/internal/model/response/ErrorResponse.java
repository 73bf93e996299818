/*
 * Immutable result of Deserializer.parseError. success is false when the reply lacks the flag, and
 * message and details are absent when they are missing or null.
 */
package com.calravik.retail.android.internal.model.response;

import com.calravik.retail.android.internal.util.Optional;

/**
 * The event server's status reply: {"success": bool, "message": "...", "details": "..."}.
 */
public final class ErrorResponse {
	public final boolean success;
	public final Optional<String> message;
	public final Optional<String> details;

	public ErrorResponse(boolean success, Optional<String> message, Optional<String> details) {
		this.success = success;
		this.message = message;
		this.details = details;
	}
}
