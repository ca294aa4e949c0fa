/*
 * Request parameters that attach the current user's token and uid to each request. Both short
 * constructors delegate to the four-argument one, so every construction path runs the same user
 * lookup.
 */
package com.jaltarix.kjf.util;

import com.jaltarix.kjf.MyApp;
import com.jaltarix.kjf.model.UserEntity;

import org.xutils.http.RequestParams;
import org.xutils.http.app.ParamsBuilder;

/**
 * 请求参数(带有Token的请求)
 */
public class TokenRequestParams extends RequestParams {

	public TokenRequestParams() {
		this(null, null, null, null);
	}

	public TokenRequestParams(String uri) {
		this(uri, null, null, null);
	}

	public TokenRequestParams(String uri, ParamsBuilder builder, String[] signs, String[] cacheKeys) {
		super(uri, builder, signs, cacheKeys);
		UserEntity userEntity = MyApp.getInstance().getCurrentUser();
		// With no current user, the request goes out without token or uid, and nothing fails here.
		if (userEntity != null) {
			addParameter("token", userEntity.token);
			// uid is an int, turned into text by concatenation, so 42 is sent as "42".
			addParameter("uid", userEntity.uid + "");
		}
	}
	
}
