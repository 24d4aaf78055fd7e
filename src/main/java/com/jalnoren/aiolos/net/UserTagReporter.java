/*
 * Uploads a user tag (uid, name and value map) to the tag endpoint. When the server returns a
 * userTag, the code merges it into the stored device-info JSON under the key "userTag" through
 * DataStore.saveUserTag. Each call replaces pendingTag and sends it at once, and failures are only
 * logged.
 */
package com.jalnoren.aiolos.net;

import android.text.TextUtils;

import com.jalnoren.aiolos.cache.InitReporter;
import com.jalnoren.aiolos.data.DataStore;
import com.jalnoren.aiolos.device.Logger;
import com.jalnoren.aiolos.device.ServerUrls;
import com.jalnoren.aiolos.http.HttpClient;
import com.jalnoren.aiolos.http.ResponseParser;
import com.jalnoren.aiolos.report.TagReporter;
import com.jalnoren.aiolos.pojo.UserTagEntry;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class UserTagReporter implements TagReporter {

	/**
	 * Holds only the most recent request; a newer call overwrites it before upload reads it.
	 */
	private UserTagEntry pendingTag;

	/**
	 * Without device info the tag is dropped, not queued; only the device init is retried.
	 */
	public void reportUserTag(long uid, String tagName, Map<String, String> tagValue) {
		if (TextUtils.isEmpty(DataStore.getInstance().getDeviceInfo())) {
			InitReporter.getInstance().getDeviceInit().retryReport();
			return;
		}
		pendingTag = new UserTagEntry(uid, tagName, tagValue);
		upload();
	}

	private void upload() {
		if (pendingTag == null) {
			return;
		}
		final String json = new Gson().toJson(pendingTag);
		Logger.info("UpdateUserTagImpl:提交数据:" + json);

		HttpClient.getInstance().postAsync(ServerUrls.getTagUrl(), json, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Logger.info("UpdateUserTagImpl:数据onError:" + e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					if (response.isSuccessful()) {
						JSONObject json = ResponseParser.getInstance().parse("UpdateUserTagImpl:", response);
						// Only a resultCode of "0", in any case, updates the stored info;
						// exceptions while parsing, such as a missing data object, land in the
						// catch below.
						if (json.optString("resultCode").equalsIgnoreCase("0")) {
							JSONObject object = json.optJSONObject("data");
							String tag = object.optString("userTag");
							if (!TextUtils.isEmpty(tag)) {
								String infoJson = DataStore.getInstance().getDeviceInfo();
								if (!TextUtils.isEmpty(infoJson)) {
									// The stored device info must parse as a non-empty string map,
									// or the tag is not saved. Example: {"a":"1"} with tag x is
									// saved as {"a":"1","userTag":"x"}.
									Map<String, String> info = new Gson().fromJson(infoJson, new TypeToken<Map<String, String>>() {}.getType());
									if (info != null && !info.isEmpty()) {
										info.put("userTag", tag);
										String newInfoJson = new Gson().toJson(info);
										if (!TextUtils.isEmpty(newInfoJson)) {
											DataStore.getInstance().saveUserTag(newInfoJson);
										}
									}
								}
							}
						}
					} else {
						response.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
