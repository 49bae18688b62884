/*
 * Handles a refreshed Firebase push token. The token is stored under "pushId" when it differs from
 * the stored one. If an advertising ID can be fetched, it then posts the token, package name and
 * that ID to the API server's /checkToken. When Common.IS_LOG is true, nothing is stored or sent.
 */
package com.cydavia.fortune.push;

import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.cydavia.fortune.Common;
import com.cydavia.fortune.net.NetworkListener;
import com.cydavia.fortune.net.WebParam;
import com.cydavia.fortune.support.CLog;
import com.cydavia.fortune.support.PrefUtil;

import java.util.HashMap;
import java.util.Map;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {
	@Override
	public void onTokenRefresh() {
		super.onTokenRefresh();
		if (Common.IS_LOG) return;

		String refreshToken = FirebaseInstanceId.getInstance().getToken();
		CLog.d("onTokenRefresh : " + refreshToken);

		// The token is saved before the request is sent. If the send fails, a later refresh with
		// the same token is taken as unchanged and is not sent again.
		if (refreshToken != null && !refreshToken.equals(PrefUtil.getStringSharedPreference(getApplicationContext(), "pushId"))) {
			PrefUtil.setStringSharedPreference(getApplicationContext(), "pushId", refreshToken);

			String gaId = getGAID();
			// An empty ID, as returned when the lookup throws, skips the send even though the
			// token is already stored.
			if (!TextUtils.isEmpty(gaId)) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("deviceToken", refreshToken);
				params.put("packageName", getPackageName());
				params.put("deviceId", gaId);
				CLog.d(params.toString());
				sendPushId(Common.API_SERVER + "/checkToken", params);
			}
		}
	}

	private void sendPushId(String urlStr, Map<String, Object> params) {

		new WebParam(urlStr, params, new NetworkListener() {
			@Override
			public void onResult(int resultCode, String resultStr) {
				CLog.d("netCode :" + resultCode + " , " + resultStr);
			}
		});
	}

	private String getGAID() {
		// Starts as "", so a failed lookup gives an empty string that the caller checks for.
		String gaid = "";
		try {
			gaid = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext()).getId();
		} catch (Exception e) {
			CLog.d("DEV", "getGaID : " + e.getMessage());
		}

		return gaid;
	}
}
