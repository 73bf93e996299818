/*
 * Holds one HTTP call: target URI, method, headers, optional JSON body and optional Basic
 * credentials. The fields are package-visible so that DefaultHttpClient2 can read them. equals and
 * hashCode cover all five fields and treat a null field as equal only to null.
 */
package com.calravik.retail.android.internal.dao.http;

import com.calravik.retail.android.internal.util.Optional;

import java.net.URI;
import java.util.Map;

public final class HttpRequest {
	// The HTTP request
	final URI uri;
	final HttpMethod method;
	final Map<String, String> headers;
	final Optional<String> body;
	final Optional<Credentials> credentials;

	/**
	 * User and password for Basic auth; only a null password is rejected, and an empty user is
	 * allowed, as HttpEventStore sends.
	 */
	public static final class Credentials {
		final String user;
		final String password;

		public Credentials(String user, String password) {

			if (password == null) throw new NullPointerException("password");

			this.user = user;
			this.password = password;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			Credentials that = (Credentials) o;

			// Two credentials are equal only when both the password and the user match.
			if (!password.equals(that.password)) return false;
			if (!user.equals(that.user)) return false;

			return true;
		}

		@Override
		public int hashCode() {
			int result = user.hashCode();
			result = 31 * result + password.hashCode();
			return result;
		}
	}

	/**
	 * The argument order differs from the field order: credentials come before headers.
	 */
	public HttpRequest(URI uri, HttpMethod method, Optional<Credentials> credentials, Map<String, String>
			headers,
					   Optional<String> body) {
		this.uri = uri;
		this.method = method;
		this.headers = headers;
		this.body = body;
		this.credentials = credentials;
	}

	public enum HttpMethod {GET, POST, PUT, DELETE}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		HttpRequest that = (HttpRequest) o;

		// Each field is compared null-safely, so requests built from equal URIs, methods, headers,
		// bodies and credentials are equal and share a hash code.
		if (body != null ? !body.equals(that.body) : that.body != null) return false;
		if (credentials != null ? !credentials.equals(that.credentials) : that.credentials != null)
			return false;
		if (headers != null ? !headers.equals(that.headers) : that.headers != null) return false;
		if (method != that.method) return false;
		if (uri != null ? !uri.equals(that.uri) : that.uri != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = uri != null ? uri.hashCode() : 0;
		result = 31 * result + (method != null ? method.hashCode() : 0);
		result = 31 * result + (headers != null ? headers.hashCode() : 0);
		result = 31 * result + (body != null ? body.hashCode() : 0);
		result = 31 * result + (credentials != null ? credentials.hashCode() : 0);
		return result;
	}


}
