/*
 * Wraps Gson parsing with a lenient deserializer for primitive double fields, and provides a
 * string rewrite that turns empty JSON string values into null before parsing. Every fromJson
 * overload builds a fresh Gson through getGson.
 */
package com.android.carfriend.modle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class GsonUtil {
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return getGson().fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return getGson().fromJson(json, typeOfT);
    }
    
    public static <T> T fromJson(JsonElement json, Class<T> classOfT) {
    	return getGson().fromJson(json, classOfT);
    }

    public static <T> T fromJson(JsonElement json, Type typeOfT) {
    	return getGson().fromJson(json, typeOfT);
    }

    public static Gson getGson() {
        GsonBuilder builder = new GsonBuilder();
        // This is registered for double.class only, so fields declared as the boxed Double keep
        // Gson's default handling.
        builder.registerTypeAdapter(double.class, new DoubleTypeAdapter());
        return builder.create();
    }

    private static class DoubleTypeAdapter implements JsonDeserializer<Double> {
        @Override
        public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        	// Returns 0 for non-primitive input, or when both getAsDouble and Double.valueOf fail.
        	// In that second case, the first exception is printed.
        	double r = 0;
        	if (json.isJsonPrimitive()) {
				try {
					r = json.getAsDouble();
				} catch (Exception e1) {
					try {
						r = Double.valueOf(json.getAsString());
					} catch (Exception e2) {
						e1.printStackTrace();
					}
				}
        	}
        	return r;
        }
    }
    
    public static String empty2Null(String json, String... names) {
    	if (json != null) {
			for (String n : names) {
				// For example, with the name image, "image":"" becomes "image":null. A space after
				// the colon prevents the match.
				String s = "\"" + n + "\":\"\"";
				String r = "\"" + n + "\":null";
				json = json.replace(s, r);
			}
    	}
    	return json;
    }
}
