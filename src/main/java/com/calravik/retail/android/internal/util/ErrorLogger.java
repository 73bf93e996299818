package com.calravik.retail.android.internal.util;

import android.content.Context;

import selnevik.vms.log.LogUploader;

/**
 * Logs the component's exceptions through the app's log. Never throws, so it is safe inside catch
 * blocks.
 */
public final class ErrorLogger {

	private ErrorLogger() {
	}

	public static void logException(Context context, String tag, String message, Throwable ex) {
		LogUploader.addLog(tag, message);
		LogUploader.addLog(tag, ex);
	}
}
