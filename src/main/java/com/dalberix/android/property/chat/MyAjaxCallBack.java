/*
 * Turns afinal string responses into two callbacks: network failures go to onReceiveError with the
 * error number as text; a JSON body whose Code is "0" passes Data and Msg to onReceiveData, any
 * other Code passes Msg and Code to onReceiveError, and unparsable JSON reports code "-1".
 */
package com.dalberix.android.property.chat;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MyAjaxCallBack extends AjaxCallBack<String> {

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		onReceiveError(strMsg, errorNo + "");
	}

	@Override
	public void onSuccess(String t) {
		super.onSuccess(t);
		try {
			JSONObject json = new JSONObject(t);
			// Msg is optional; when absent it stays empty.
			String msg = "";
			try {
				msg = json.getString("Msg");
			} catch (Exception e) {
			}
			// If Code or Data is missing, the JSONException is logged and onReceiveError runs.
			String code = json.getString("Code");
			String data = json.getString("Data");
			if (code.equals("0")) {
				onReceiveData(data, msg);
			} else {
				onReceiveError(msg, code);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			onReceiveError("服务器返回数据解析失败！", "-1");
		}

	}

	public abstract void onReceiveData(String data, String msg);

	public abstract void onReceiveError(String msg, String errorCode);

}
