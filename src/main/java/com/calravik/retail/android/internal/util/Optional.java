package com.calravik.retail.android.internal.util;

/**
 * A value that may be absent. Build one with {@link Present} or {@link Optionals#absent()}.
 */
public abstract class Optional<T> {

	public abstract boolean isAbsent();

	/**
	 * Throws IllegalStateException when the value is absent.
	 */
	public abstract T get();
}
