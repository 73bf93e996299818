/*
 * Builds the description of this device and app for the event server. It reads the Android build
 * constants and the package info again on every call.
 */
package com.calravik.retail.android.internal.dao;

import android.content.Context;
import android.os.Build;

import com.calravik.retail.android.Plot;
import com.calravik.retail.android.internal.model.DeviceInfo;

/**
 * Describes this device and app for the event server.
 */
public class DeviceInfoProvider {
	private final Context context;

	public DeviceInfoProvider(Context context) {
		this.context = context;
	}

	/**
	 * A failed package lookup leaves appVersion null, so the returned DeviceInfo still has its
	 * other six values.
	 */
	public DeviceInfo getDeviceInfo() {
		String appVersion = null;
		try {
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// the app version stays unknown
		}
		return new DeviceInfo("android", Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL,
				context.getPackageName(), appVersion, Plot.getVersion());
	}
}
