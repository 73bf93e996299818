package com.calravik.retail.android.internal.util;

import android.content.Context;

/**
 * Builds intent action names that belong to the running app, e.g. "plot.ConfigHook" becomes
 * "targeteveryone.teo.plot.ConfigHook".
 */
public final class IntentActionNames {

	private IntentActionNames() {
	}

	public static String getActionName(Context context, String name) {
		return context.getPackageName() + "." + name;
	}
}
