package com.calravik.retail.android.internal.dao.http.marshaller;

/**
 * A reply body that is not the JSON the event server should send.
 */
public class MarshallerException extends Exception {
	public MarshallerException(String message, Throwable cause) {
		super(message, cause);
	}
}
