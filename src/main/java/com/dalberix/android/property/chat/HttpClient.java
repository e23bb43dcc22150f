/*
 * Subclass of FinalHttp that adds only a fixed image upload URL constant.
 */
package com.dalberix.android.property.chat;

import net.tsz.afinal.FinalHttp;

public class HttpClient extends FinalHttp {
	public static final String URL_UPLOAD_IMG = "http://property-api.example:8888/Controllers/uploadFile.ashx";
}
