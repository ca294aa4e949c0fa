package com.elvatra.jaltarix.http;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;

/**
 * Server reply whose data is one object of the given class.
 */
public class XResult<T> implements Serializable {

	public int code;
	public String msg;
	public T data;

	public T getData() {
		return data;
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Unknown fields are ignored; a read error is rethrown as IllegalArgumentException.
	 */
	public static <T> XResult<T> fromJson(String jsonStr, Class<T> gclass) {
		ObjectMapper objectMapper = new ObjectMapper();
		objectMapper.configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, true);
		objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		try {
			// The anonymous subclass keeps XResult<T> in its type, which TypeReferences binds to
			// gclass.
			return objectMapper.readValue(jsonStr, new TypeReferences<XResult<T>>(gclass){});
		} catch (IOException e) {
			// This is unchecked, so a malformed reply reaches the caller unless it is caught.
			throw new IllegalArgumentException(e);
		}
	}
}
