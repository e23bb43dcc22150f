/*
 * Shared constants for the client: server, upload and WebSocket endpoints, JSON keys, and coded
 * values sent as strings, such as flags, device kinds, SMS purposes and message types. As
 * interface fields, each is implicitly public static final.
 */
package com.dalberix.android.property.chat;

public interface Parameters {

	String KEY_STRING = "key";

	String LOGIN_STRING = "login";
	String LOGOUT_STRING = "logout";

	
	String SERVER = "http://203.0.113.10:8015/Common/ComServer";
	String SERVER_FOR_JSONARRAY = "http://203.0.113.10:8015/Common/ComServerByJsonArray";
	String SERVER_FOR_IMAGE = "http://203.0.113.10:8015/UploadRes/Upload";
	String SERVER_FOR_JAVA = "http://203.0.113.10:8080/neighbor/app";
	
	String ACTION = "action";
	/**
	 * Keys MessageAdapter reads from each chat message's JSON body: type, content and length.
	 */
	String TYPE = "type";
	String PAGE = "page";
	String LENGTH = "length";
	String FROM = "from";
	String TO = "to";
	String TIMESTAMP = "timestamp";
	String CONTENT = "content";
	String KEY = "key";
	String TOKEN = "token";
	
	String PASS = "password";
	String DEVICE = "device";
	
	String FUNC = "Func";
	String PARAS = "Paras";
	
	String STATUS_HOUSE_HOLDER = "户主";
	String STATUS_RENTER = "租客";
	
	/**
	 * Collected flag as "0" or "1"; the push, allow, image and public flags below use the same
	 * scheme.
	 */
	String UNCOLLECTED = "0";
	String COLLECTED = "1";
	
	String PUSH_NO_NEED = "0";
	String PUSH_NEED = "1";
	
	String COLLECT_TYPE_INVITATION = "1";
	String COLLECT_TYPE_SELLER = "2";
	
	/**
	 * Login-state codes are ints, unlike most values here, which are strings.
	 */
	public static final int LOGIN = 100;
	public static final int UNLOGIN = 101;
	public static final int PUBLIC_INCITATION = 102;
	
	String SEX_MALE = "男";
	String SEX_FEMALE = "女";
	
	String IP = "http://203.0.113.10:8015/";
	String IP_FOR_JAVA = "http://203.0.113.10:8080/";
	String WebSocketServer = "ws://chat-api.example:8080/wsyxt/message";
	String WebSocketIP = "chat-api.example:8080";
	String ServerURL = "http://chat-api.example:8080/websocket/api/";
	String ServerURLUpLoad = "http://203.0.113.10:8080/neighbor/";
	String ServerImage = "http://203.0.113.10:8080/neighbor/neighbor/";
	
	/**
	 * Built from ServerURL at compile time; it ends in "?" so a query string can follow.
	 */
	String joinGroup = ServerURL+"group/join?";


	/**
	 * Device kinds as numeric strings, from 1 to 4.
	 */
	String DEVICE_ANDROID_PAD = "4";
	String DEVICE_ANDROID_PHONE = "3";
	String DEVICE_IPAD = "2";
	String DEVICE_IPHONE = "1";
	
	String SEND_SMS_REGISTER = "1";
	
	String SEND_SMS_FIND_PSW = "2";
	
	String TYPE_TEXT = "1";
	String TYPE_VOICE = "2";
	String TYPE_IMAGE = "3";
	
	String ALLOW_YES = "1";
	String ALLOW_NO = "0";
	
	String IS_HAVA_IMAGE_YES = "1";
	String IS_HAVA_IMAGE_NO = "0";
	String CHAT_STRING = "chat";
	String CHAT_MULTI = "groupchat";
	
	String ERROR_MSG = "请检查网络是否连接！";
	
	String GO_TO_LOGIN = "您还没有登录，去登录";
	
	String PUBLIC_HIDE = "0";
	String PUBLIC_SHOW= "1";
}
