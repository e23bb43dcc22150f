/*
 * Turns raw afinal HTTP results into two callbacks. A successful body is parsed as JSON with Msg,
 * Code and Data fields. Code 0 goes to onReceiveData, while any other code, a parse failure or a
 * transport failure goes to onReceiveError.
 */
package com.dalberix.android.property.api;

import java.net.UnknownHostException;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class YFAjaxCallBack extends AjaxCallBack<String> {

    public static final String TAG = YFAjaxCallBack.class.getName();

    @Override
    public void onSuccess(String t) {
        super.onSuccess(t);

        try {
            // Msg, Code and Data must all be present, even on error replies. A missing field
            // throws JSONException, which is reported with code -1.
            JSONObject json = new JSONObject(t);

            String msg = json.getString("Msg");

            int code = json.getInt("Code");

            String data = json.getString("Data");

            if (code == 0) {

                onReceiveData(data, msg, code);

            } else {

                onReceiveError(msg, code);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            onReceiveError("服务器返回数据解析失败！", -1);
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        // 返回错误信息，对错误信息的处理在这里

        if (t instanceof UnknownHostException) {

            onReceiveError("网络连接失败，请检查网络设置", errorNo);

        } else {

            onReceiveError(strMsg, errorNo);

        }

    }

    @Override
    public void onLoading(long count, long current) {
        super.onLoading(count, current);
    }

    public abstract void onReceiveData(String data, String msg, int code);

    public abstract void onReceiveError(String msg, int code);

}
