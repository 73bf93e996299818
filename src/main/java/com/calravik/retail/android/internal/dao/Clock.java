package com.calravik.retail.android.internal.dao;

import java.util.Date;

/**
 * The current time, for event timestamps and ages.
 */
public class Clock {
	public Date now() {
		return new Date();
	}
}
