package com.elvatra.jaltarix.http;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * Server reply whose data is a list of the given class.
 */
public class XResultList<T> implements Serializable {

	public int code;
	public String msg;
	public List<T> data;

	private static final long serialVersionUID = 1L;

	/**
	 * Unknown fields are ignored; a read error is rethrown as IllegalArgumentException.
	 */
	public static <T> XResultList<T> fromJson(String jsonStr, Class<T> gclass) {
		ObjectMapper objectMapper = new ObjectMapper();
		objectMapper.configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, true);
		objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		try {
			// The anonymous subclass keeps XResultList<T> in its type, which TypeReferences binds
			// to gclass.
			return objectMapper.readValue(jsonStr, new TypeReferences<XResultList<T>>(gclass){});
		} catch (IOException e) {
			// This is unchecked, so a malformed reply reaches the caller unless it is caught.
			throw new IllegalArgumentException(e);
		}
	}
}
