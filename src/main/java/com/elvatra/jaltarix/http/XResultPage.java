/*
 * Holds a paged server reply whose data is an XPage of T, and builds it from JSON with Jackson.
 * fromJson passes the runtime element class into a TypeReferences subclass so the generic payload
 * type can be resolved during deserialization.
 */
package com.elvatra.jaltarix.http;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;

public class XResultPage<T> implements Serializable {

	public int code;
	public String msg;
	public XPage<T> data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public XPage<T> getData() {
		return data;
	}

	public void setData(XPage<T> data) {
		this.data = data;
	}

	private static final long serialVersionUID = -369558847578246550L;

	public static <T> XResultPage<T> fromJson(String jsonStr, Class<T> gclass) {
		ObjectMapper objectMapper = new ObjectMapper();

		objectMapper
				.configure(
						DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, true);
		// Extra fields in the server JSON are ignored instead of failing the whole parse.
		objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
				false);
		try {
			return objectMapper.readValue(jsonStr,
					new TypeReferences<XResultPage<T>>(gclass){});
		} catch (IOException e) {
			// Any parse or mapping failure surfaces as an unchecked IllegalArgumentException
			// wrapping the cause.
			throw new IllegalArgumentException(e);
		}
	}
	
}
