/*
 * Converts Retrofit response bodies to objects with Gson and request objects to JSON bodies.
 * fromBody reads the whole response through fromStream, rewrites each empty JSON string literal to
 * null, then parses the text. It wraps read failures and malformed JSON in ConversionException.
 * toBody serializes the object once, up front.
 */
package com.android.carfriend.modle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

final class MyGsonConverter implements Converter {
	private Gson gson;
	public MyGsonConverter(Gson gson) {
		this.gson = gson;
	}
	@Override
	public Object fromBody(TypedInput body, Type type) throws ConversionException {
		try {
			// An empty string becomes null; an escaped quote that closes a string is kept.
			String text = fromStream(body.in()).replaceAll("(?<!\\\\)\"\"", "null");
			// Both a failed read and malformed JSON are printed and rethrown as
			// ConversionException, so callers see one exception type.
			return gson.fromJson(text, type);
		} catch (IOException e) {
			e.printStackTrace();
			throw new ConversionException(e);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw new ConversionException(e);
		}
	}

	@Override
	public TypedOutput toBody(Object object) {
		return new TypedOutput() {
			// Serializing once, when the output is created, keeps writeTo and length in agreement.
			// A null object gives an empty body of length 0.
			String json = object == null ? null : gson.toJson(object);

			@Override
			public void writeTo(OutputStream out) throws IOException {
				if (json != null) {
					out.write(json.getBytes());
				}
			}

			@Override
			public String mimeType() {
				return "String";
			}

			@Override
			public long length() {
				// The count uses getBytes in the default charset, the same bytes that writeTo
				// sends.
				return json == null ? 0 : json.getBytes().length;
			}

			@Override
			public String fileName() {
				return null;
			}
			
		};
	}
	/**
	 * Lines are read with the default charset, and the platform line separator is appended after
	 * every line, including the last. The text therefore ends with a separator and keeps no
	 * original line endings.
	 */
	public static String fromStream(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder out = new StringBuilder();
		String newLine = System.getProperty("line.separator");
		String line;
		while ((line = reader.readLine()) != null) {
			out.append(line);
			out.append(newLine);
		}
		return out.toString();
	}
}
