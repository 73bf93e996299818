package com.calravik.retail.android.internal.dao.http.marshaller;

import com.calravik.retail.android.internal.util.Optional;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Turns request payloads into JSON, one member per field. An absent {@link Optional} is left
 * out; a present one is written as its value.
 */
public final class Serializer {

	private static final Gson GSON = new GsonBuilder()
			.registerTypeHierarchyAdapter(Optional.class, new JsonSerializer<Optional<?>>() {
				@Override
				public JsonElement serialize(Optional<?> src, Type typeOfSrc, JsonSerializationContext context) {
					return src.isAbsent() ? JsonNull.INSTANCE : context.serialize(src.get());
				}
			})
			.create();

	private Serializer() {
	}

	public static String serialize(Object payload) {
		return GSON.toJson(payload);
	}
}
