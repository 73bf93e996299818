/*
 * Optional holding a value, which may be null because the constructor does not check it. isAbsent
 * is always false, so Present(null) still counts as present.
 */
package com.calravik.retail.android.internal.util;

/**
 * An {@link Optional} holding a value. Two are equal when their values are equal.
 */
public final class Present<T> extends Optional<T> {
	private final T value;

	public Present(T value) {
		this.value = value;
	}

	@Override
	public boolean isAbsent() {
		return false;
	}

	@Override
	public T get() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// The getClass check means a Present never equals the shared absent instance.
		if (o == null || getClass() != o.getClass()) return false;
		Object other = ((Present<?>) o).value;
		return value != null ? value.equals(other) : other == null;
	}

	@Override
	public int hashCode() {
		// Consistent with equals: a null value hashes to 0, and equal values give equal hashes.
		return value != null ? value.hashCode() : 0;
	}

	@Override
	public String toString() {
		return "Present(" + value + ")";
	}
}
