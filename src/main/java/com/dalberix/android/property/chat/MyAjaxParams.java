/*
 * Adds a constructor that packs a function name and JSON parameters into "FUNC" and "PARAS"
 * fields; the others pass straight to AjaxParams.
 */
package com.dalberix.android.property.chat;

import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class MyAjaxParams extends AjaxParams {

	public MyAjaxParams() {
		super();
	}

	public MyAjaxParams(Map<String, String> source) {
		super(source);
	}

	public MyAjaxParams(Object... keysAndValues) {
		super(keysAndValues);
	}
	
	public MyAjaxParams(String func,JSONObject paras) {
		super();
		put("FUNC", func);
		put("PARAS", paras.toString());
	}

}
