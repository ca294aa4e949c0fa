/*
 * On any broadcast it receives, it creates an IWXAPI through WXAPIFactory with no app ID and then
 * registers the fixed app ID string with it.
 */
package com.jaltarix.kjf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		msgApi.registerApp("WX_APP_ID_PLACEHOLDER");
	}
}
