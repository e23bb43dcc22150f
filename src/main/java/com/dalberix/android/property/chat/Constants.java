/*
 * Gathers shared constants for the chat and network features: request keys, server endpoints,
 * function names, broadcast actions, message type codes and "1"/"0" flag strings. Interface fields
 * are implicitly public static final. Those built only from literals are compile-time constants
 * that get inlined into callers, so changing one means recompiling every user. IMG_PATH and
 * VOICE_PATH are different: they call a method and are evaluated once, when the interface is first
 * initialized.
 */
package com.dalberix.android.property.chat;

import android.os.Environment;

public interface Constants {
    //----------------------联系人---------
    String CHAT_STRING = "chat";
    String CHAT_MULTI = "groupchat";
    String LOGIN_STRING = "login";
    String LOGOUT_STRING = "logout";
    String NAME = "name";
    String PASS = "password";
    String PHOTO = "photo";
    String PAGE = "page";

    String TOKEN = "token";
    String TYPE = "type";
    String KEY = "key";
    /**
     * IP and IP_FOR_JAVA are base addresses that end with a slash. SERVER_FOR_JAVA,
     * SERVER_FOR_IMAGE, SERVER_FOR_JSONARRAY and joinGroup append a path to one of them. SERVER is
     * written out in full on its own host, so changing these bases does not move it.
     */
    String IP = "http://203.0.113.10:8015/";
    String IP_FOR_JAVA = "http://203.0.113.10:8080/";

    String SERVER = "http://chat-api.example:8887/Common/ComServer";
    String SERVER_FOR_JAVA = IP_FOR_JAVA + "neighbor/app";
    String SERVER_FOR_IMAGE = IP + "UploadRes/Upload";
    String SERVER_FOR_JSONARRAY = IP + "Common/ComServerByJsonArray";

    // ---------function----------
    String FUNCTION_REG = "UserRegister2";
    /**
     * These are remote function names, sent under the FUNC key.
     */
    String FUNCTION_LOGIN = "UserLogin2";
    String FUNCTION_GET_ALL_TOOL_LIST = "GetAllToolsList";
    String FUNCTION_GET_TABLE_HEADER = "GetTableHeader";
    String FUNCTION_GET_ACTIVITY_LIST = "GetActivityList";
    String FUNCTION_GET_ACTIVITY_DETAIL = "GetActivityDetail";

    /**
     * KEY_FUNCTION and KEY_PARAMS hold these same strings, and KEY_CONTENT equals CONTENT, so
     * either name produces the same request key.
     */
    String FUNC = "Func";
    String PARAS = "Paras";
    String CONTENT = "content";

    // -------用户的性别---------
    String SEX_MALE = "男";
    String SEX_FEMALE = "女";

    // -------用户当前的状态是房主还是租客--------
    String STATUS_HOUSE_HOLDER = "户主";
    String STATUS_RENTER = "租客";

    // -------json文件的健值对----------
    String ERROR_MSG = "请检查网络是否连接！";
    /**
     * Integer codes for the logged-in and logged-out states, kept separate from the string keys.
     */
    int LOGIN = 100;
    int UNLOGIN = 101;
    String GO_TO_LOGIN = "您还没有登录，去登录";

    /**
     * KEY_STRING holds the same text as KEY.
     */
    String KEY_STRING = "key";
    String KEY_PHONE = "i_code";
    String KEY_PASS = "i_pass";
    String KEY_USER_NAME = "username";
    String KEY_NICK_NAME = "i_nickname";
    String KEY_SEX = "i_sex";
    String KEY_LEVEL = "i_level";
    String KEY_PHOTO = "i_photo";
    String KEY_CODE = "i_Code";
    String KEY_CONTENT = "content";
    String KEY_TYPE = "type";
    String KEY_USER_ID = "i_userId";
    String KEY_PARAMS = "Paras";
    String KEY_FUNCTION = "Func";
    String KEY_SAVE_DATA = "data";
    String KEY_RES_DATA = "ResData";
    String KEY_PAGE_NUM = "i_pageNum";
    String KEY_DATE = "i_date";
    String KEY_PRO_NAME = "ProName";
    String KEY_FILE_TYPE = "FileType";
    String KEY_LENGTH = "length";
    String KEY_SEPRATOR = "ffff";
    // -------------------------sdcard相关----------------------
    String IMG_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/leqi/imgs/";
    /**
     * Both folders sit under the external storage root. NOMEDIA begins with a slash so it can be
     * appended straight to a folder path that has no trailing slash.
     */
    String VOICE_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/leqi/voice/";
    String NOMEDIA = "/.nomedia";

    // --------------------加入聊天群需要传递的参数------------------
    String joinGroup = IP_FOR_JAVA + "websocket/api/group/join?";

    String WebSocketIP = "203.0.113.10:8080";
    String WebSocketServer = "ws://" + WebSocketIP + "/websocket/message";
    String ServerURL = "http://" + WebSocketIP + "/websocket/api/";

    String ServerImage = "http://" + WebSocketIP + "/neighbor/neighbor/";
    String ServerURLUpLoad = "http://" + WebSocketIP + "/neighbor/";

    String BIG_URLS = "Url";
    String BIG_URLS1 = "BigUrl";
    String SMALL_URLS = "SmallUrl";
    String IMG_URLS = "ImageUrls";

    // ----------------type--------------

    String DEVICE = "device";
    /**
     * Device codes are strings, not ints, so they can be placed into request parameters as they
     * are.
     */
    String DEVICE_IPHONE = "1";
    String DEVICE_IPAD = "2";
    String DEVICE_ANDROID_PHONE = "3";
    String DEVICE_ANDROID_PAD = "4";

    String ACTION = "action";
    String ACTION_SEND_MSG = "com.dalberix.leqi.chat.sendmsg";
    String ACTION_RECEIVE_SINGLE_MSG = "com.dalberix.leqi.chat.receivemsg";
    String ACTION_RECEIVE_MULTI_MSG = "com.dalberix.leqi.chat.receive.multimsg";
    String ACTION_ALARM = "com.dalberix.chat.alarm.ping";
    String ACTION_STOP = "com.dalberix.chat.alarm.stopping";
    /**
     * ChatMessageManager.sendChatingUpdateBroadCast sends this action.
     */
    String ACTION_CHAT_LOADED = "com.dalberix.leqi.chat.loaded";
    /**
     * TYPE_TEXT and TYPE_SINGLE_CHAT share the value 1, so the meaning depends on which field a
     * value is compared with. TYPE_IMAGE is a string carrying the same digit as TYPE_PIC.
     */
    int TYPE_TEXT = 1;
    int TYPE_VOICE = 2;
    int TYPE_PIC = 3;
    int TYPE_MAP = 10;
    int TYPE_SINGLE_CHAT = 1;
    int TYPE_MULTI_CHAT = 2;
    String TYPE_IMAGE = "3";

    String FROM = "from";
    String TO = "to";
    String LENGTH = "length";
    String TIMESTAMP = "timestamp";

    String GROUP_CHAT_ID = "1";// 群聊的userid
    // 内容的类型
    int CONTENT_CLASS_FENGCAI = 1;
    int CONTENT_SCHOOL_FENGCAI = 2;
    int CONTENT_GROW_UP = 3;
    int CONTENT_YOUXIU_ZHANSHI = 4;
    int CONTENT_SHOW = 5;
    // 公告的类型 1 活动邀约 2 二手市场
    String COLLECT_TYPE_INVITATION = "1";
    String COLLECT_TYPE_SELLER = "2";

    String SEND_SMS_REGISTER = "1";// 短信发送的验证码类型，注册
    String SEND_SMS_FIND_PSW = "2";// 短信发送的验证码类型,找回密码

    String IS_HAVA_IMAGE_YES = "1";// 是否有图片，有
    String IS_HAVA_IMAGE_NO = "0";// 是否有图片，没有

    int NOTIFICATION_CODE = 1000;

    String ALLOW_YES = "1";// 允许评论
    String ALLOW_NO = "0";// 禁止评论
    String COLLECTED = "1";// 已收藏
    String UNCOLLECTED = "0";// 未收藏

    // ------push---------
    String PUSH_NEED = "1";
    String PUSH_NO_NEED = "0";
    String PUBLIC_SHOW = "1";
    String PUBLIC_HIDE = "0";

    int PUBLIC_INCITATION = 102;
}
