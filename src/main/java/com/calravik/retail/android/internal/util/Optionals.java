package com.calravik.retail.android.internal.util;

/**
 * Gives the absent {@link Optional}. There is one absent instance, so absent values are equal.
 */
public final class Optionals {

	private static final Optional<Object> ABSENT = new Absent();

	private Optionals() {
	}

	@SuppressWarnings("unchecked")
	public static <T> Optional<T> absent() {
		return (Optional<T>) ABSENT;
	}

	private static final class Absent extends Optional<Object> {
		@Override
		public boolean isAbsent() {
			return true;
		}

		@Override
		public Object get() {
			throw new IllegalStateException("Value is absent");
		}

		@Override
		public String toString() {
			return "Absent";
		}
	}
}
