/*
 * Builds the HTTP POST requests for a property-service backend and sends them through one shared
 * FinalHttp instance. Most request methods put their arguments into a JSONObject under fixed "i_"
 * keys. generateParam wraps that object into the form fields Func, which names the server
 * operation, and Paras, which holds the JSON text. The result is posted to BASE_URL with the
 * caller's YFAjaxCallBack. The SMS-code request and the file upload use their own URLs. Callers
 * get the object from getInstance and can call init with a Context. The request methods return
 * nothing; results reach the caller only through the callback.
 */
package com.dalberix.android.property.api;

import android.content.Context;
import android.util.Log;

import com.dalberix.android.property.bean.SuggestionBean;
import com.dalberix.android.property.bean.User;
import com.dalberix.android.property.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements YFHttpClient as a lazily created singleton. The constructor is private, so
 * getInstance is the only way to get an instance.
 */
public class YFHttpClientImpl implements YFHttpClient {

	//通用接口地址
	private static final String BASE_URL = "http://api.service.example:8887/v1/Common/ComServerG";

	//短信验证码接口地址,后接手机号
	private static final String SMS_URL = "http://api.service.example:8887/v1/Vcode/Sms?Phone=";

	//文件上传接口地址
	private static final String UPLOAD_FILE_URL = "http://api.service.example:8887/Controllers/uploadFile.ashx";

	/**
	 * Held as the interface type and created on the first getInstance call.
	 */
	private static YFHttpClient sInstance;

	/**
	 * Set only by init, and holds the application context rather than the Context the caller
	 * passed.
	 */
	private Context mContext;

	private String uid;

	/**
	 * The single client that sends every request from this object, created once in the
	 * constructor.
	 */
	private FinalHttp mFinalHttp;

	private YFHttpClientImpl() {
		// HttpClient adds nothing to FinalHttp, so requests behave exactly as with a plain
		// FinalHttp.
		mFinalHttp = new HttpClient();
	}

	static class HttpClient extends FinalHttp{}

	public static YFHttpClient getInstance() {
		// Locking on the class object means two threads that call at the same time cannot both see
		// null and build two instances.
		synchronized (YFHttpClientImpl.class) {
			if (sInstance == null) {
				sInstance = new YFHttpClientImpl();
			}
		}
		return sInstance;
	}
	
	/**
	 * 生成请求参数(json形式)
	 */
	private JSONObject generateParamJson() {
		// A fresh empty object on each call, so requests never share parameter state.
		return new JSONObject();
	}
	
	/**
	 * 生成请求参数(ajax形式)
	 */
	private AjaxParams generateParamAjax() {
		return new AjaxParams();
	}
	
	/**
	 * For example, login with name "a" and pass "b" gives Func=LoginHouse and
	 * Paras={"i_tel":"a","i_password":"b"}. With null params the Paras field is left out entirely,
	 * whereas an empty JSONObject sends Paras="{}".
	 */
	private AjaxParams generateParam(String func, JSONObject params) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("Func", func);
		if (null != params) {
			ajaxParams.put("Paras", params.toString());
		}
		return ajaxParams;
	}
	
	
	public void init(Context context) {
		// Storing the application context lets the long-lived singleton avoid keeping an Activity
		// or other short-lived Context alive.
		mContext = context.getApplicationContext();
	}
	
	/**
	 * 生成请求
	 */
	private void doPost(String func, JSONObject params, YFAjaxCallBack callBack) {
		// Uses the same Func/Paras encoding that the request methods below build inline.
		mFinalHttp.post(BASE_URL, generateParam(func, params), callBack);
	}
	
	@Override
	public void login(String name, String pass, YFAjaxCallBack callBack) {
		JSONObject params = generateParamJson();
		// If a put throws, the stack trace is printed and the request is still posted with the
		// keys added before the failure.
		try {
			params.put("i_tel", name);
			params.put("i_password", pass);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The user name is sent under the key i_tel together with the password, as the LoginHouse
		// operation.
		mFinalHttp.post(BASE_URL, generateParam("LoginHouse", params), callBack);
	}

	@Override
	public void addRepair(String id, String type, String item, String name,
			String tel, String path, YFAjaxCallBack callBack) {
		JSONObject json = generateParamJson();
		try {
			json.put("i_householdsrinfoid", id);
			json.put("i_repairtype", type);
			json.put("i_repairitem", item);
			json.put("i_urgentname",name);
			json.put("i_urgenttel", tel);
			// path is sent as a plain string; this method uploads no file itself.
			json.put("i_repairatt", path);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mFinalHttp.post(BASE_URL,
				generateParam("HouseRepairApply", json), callBack);
	}


	@Override
	public void getArea(YFAjaxCallBack callBack) {
		// Builds the form by hand with only Func, which matches generateParam("GetArea", null): no
		// Paras field is sent.
		AjaxParams params = new AjaxParams();
		params.put("Func", "GetArea");
		mFinalHttp.post(BASE_URL, params, callBack);
	}

	//获取楼盘列表
	@Override
	public void getBuilding(String i_area, YFAjaxCallBack callBack) {
		// getBuilding, getUnit, getFloor, getHouseNumber and checkOwner each add one more location
		// key to the previous method's set, from i_area up to i_housenumber.
		JSONObject json = generateParamJson();
		try {
			json.put("i_area", i_area);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mFinalHttp.post(BASE_URL,
				generateParam("GetBuilding", json), callBack);
	}

	//获取单元列表
	@Override
	public void getUnit(String i_area, String i_building, YFAjaxCallBack callBack) {
		JSONObject json = generateParamJson();
		try {
			json.put("i_area", i_area);
			json.put("i_building", i_building);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mFinalHttp.post(BASE_URL,
				generateParam("GetUnit", json), callBack);
	}

	//获取楼层列表
	@Override
	public void getFloor(String i_area, String i_building, String i_unit, YFAjaxCallBack callBack) {
		JSONObject json = generateParamJson();
		try {
			json.put("i_area", i_area);
			json.put("i_building", i_building);
			json.put("i_unit", i_unit);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mFinalHttp.post(BASE_URL,
				generateParam("GetFloor", json), callBack);
	}

	//获取房号信息
	@Override
	public void getHouseNumber(String i_area, String i_building, String i_unit, String i_floor, YFAjaxCallBack callBack) {
		JSONObject json = generateParamJson();
		try {
			json.put("i_area", i_area);
			json.put("i_building", i_building);
			json.put("i_unit", i_unit);
			json.put("i_floor", i_floor);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mFinalHttp.post(BASE_URL,
				generateParam("GetHouseNumber", json), callBack);
	}

	//验证房号是否有户主
	@Override
	public void checkOwner(String i_area, String i_building, String i_unit, String i_floor, String i_housenumber, YFAjaxCallBack callBack) {
		JSONObject json = generateParamJson();
		try {
			json.put("i_area", i_area);
			json.put("i_building", i_building);
			json.put("i_unit", i_unit);
			json.put("i_floor", i_floor);
			json.put("i_housenumber", i_housenumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mFinalHttp.post(BASE_URL,
				generateParam("CheckOwner", json), callBack);
	}

	//获取发送短信验证码
	@Override
	public void getCode(String phone, YFAjaxCallBack callBack) {
		// Uses the two-argument post, so the request has no form fields and the phone number
		// travels only in the URL query.
		mFinalHttp.post(SMS_URL + phone, callBack);
	}

	//验证短信验证码
	@Override
	public void checkCode(String phone, String code, YFAjaxCallBack callBack) {
		JSONObject json = generateParamJson();
		try {
			json.put("i_tel", phone);
			json.put("i_code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mFinalHttp.post(BASE_URL,
				generateParam("CheckCode", json), callBack);
	}

	//修改密码/绑定手机号
	@Override
	public void setPassword(String phone, String pass, String id, String i_type, String i_code, YFAjaxCallBack callBack) {
		// One UpdatePassword call serves both password changes and phone binding; i_type carries
		// whatever the caller passes to tell them apart.
		JSONObject json = generateParamJson();
		try {
			json.put("i_tel", phone);
			json.put("i_password", pass);
			json.put("i_id", id);
			json.put("i_type", i_type);
			json.put("i_code", i_code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mFinalHttp.post(BASE_URL,
				generateParam("UpdatePassword", json), callBack);
	}

	//上传文件
	@Override
	public void uploadFile(String path, YFAjaxCallBack callBack) {
		AjaxParams params = new AjaxParams();
		try {
			// AjaxParams opens the file here. If it cannot be found, no "file" part is added and
			// the POST still goes to UPLOAD_FILE_URL with empty params.
			params.put("file", new File(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Unlike the other requests this one goes to UPLOAD_FILE_URL as a raw multipart upload,
		// with no Func or Paras fields.
		mFinalHttp.post(UPLOAD_FILE_URL, params, callBack);
	}


	//通告列表
	@Override
	public void getNoticeList(String areaid, String hhid, String type, YFAjaxCallBack callBack) {
		JSONObject json = generateParamJson();
		try {
			json.put("i_areaid", areaid);
			json.put("i_hhid", hhid);
			json.put("i_type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mFinalHttp.post(BASE_URL,
				generateParam("GetNoteInfoList", json), callBack);
	}

	//周边购物/便民
	@Override
	public void getAround(String areaid, String type, String pType, YFAjaxCallBack callBack) {
		JSONObject json = generateParamJson();
		try {
			json.put("i_areaid", areaid);
			json.put("i_aroundtype", type);
			json.put("i_type", pType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mFinalHttp.post(BASE_URL,
				generateParam("GetAroundInfoList", json), callBack);
	}

	//报修列表
	@Override
	public void getRepairing(String id, String state, YFAjaxCallBack callBack) {
		JSONObject json = generateParamJson();
		try {
			json.put("i_householdsrinfo", id);
			json.put("i_state", state);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mFinalHttp.post(BASE_URL,
				generateParam("GetRepairingList", json), callBack);
	}

	//验证电话号码
	@Override
	public void checkTel(String tel, YFAjaxCallBack callBack) {
		JSONObject json = generateParamJson();
		try {
			json.put("i_tel", tel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mFinalHttp.post(BASE_URL,
				generateParam("CheckTel", json), callBack);
	}

	//添加留言
	@Override
	public void addNoteApply(String hhid, String title, String content, String areaid, YFAjaxCallBack callBack) {
		JSONObject json = generateParamJson();
		try {
			json.put("i_hhid", hhid);
			// Android's JSONObject.put with a null value removes the key, so defaulting to ""
			// keeps i_title and i_areaid present. i_hhid and i_content have no default and are
			// left out when null.
			json.put("i_title", title == null ? "" : title);
			json.put("i_content", content);
			json.put("i_areaid", areaid == null ? "" : areaid);
			// i_img is always sent empty, so notes posted here carry no image.
			json.put("i_img", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mFinalHttp.post(BASE_URL,
				generateParam("AddNoteApply", json), callBack);
	}

	//留言列表
	@Override
	public void getNoteApply(String areaid, YFAjaxCallBack callBack) {
		JSONObject json = generateParamJson();
		try {
			json.put("i_areaid", areaid == null ? "" : areaid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mFinalHttp.post(BASE_URL,
				generateParam("GetNoteApply", json), callBack);
	}

	//物流列表
	@Override
	public void getExpressInfo(String hhid, String istake, YFAjaxCallBack callBack) {
		JSONObject json = generateParamJson();
		try {
			json.put("i_hhid", hhid);
			json.put("i_istake", istake);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mFinalHttp.post(BASE_URL,
				generateParam("GetExpressInfo", json), callBack);
	}

	//获取banner
	@Override
	public void getTopBanner(String areaid, YFAjaxCallBack callBack) {
		JSONObject json = generateParamJson();
		try {
			json.put("i_areaid", areaid == null ? "" : areaid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Prints a separately built copy of the parameters; the request below is built again from
		// the same json, so it sends identical fields.
		System.out.println(generateParam("GetTopBanner", json).toString());
		mFinalHttp.post(BASE_URL,
				generateParam("GetTopBanner", json), callBack);
	}

	//查看邻居信息
	@Override
	public void lookNeighbor(String id, YFAjaxCallBack callBack) {
		JSONObject json = generateParamJson();
		try {
			json.put("i_householdsrinfoid", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mFinalHttp.post(BASE_URL,
				generateParam("LookNeighbor", json), callBack);
	}

	//获取房屋标签
	@Override
	public void getHouseTag(String houseid, YFAjaxCallBack callBack) {
		JSONObject json = generateParamJson();
		try {
			json.put("i_houseid", houseid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mFinalHttp.post(BASE_URL,
				generateParam("GetHouseTagAllMd5", json), callBack);
	}

	//更新用户信息
	@Override
	public void updateHouseInfo(User user, YFAjaxCallBack callBack) {
		JSONObject json = generateParamJson();
		try {
			// Every null user field becomes "" so that each key stays present in the payload,
			// since putting null would drop it.
			json.put("i_ownename", user.getOwnename() == null ? "" : user.getOwnename());
			json.put("i_sex", user.getSex() == null ? "" : user.getSex());
			json.put("i_head", user.getHead() == null ? "" : user.getHead());
			json.put("i_cardid", user.getCardid() == null ? "" : user.getCardid());
			json.put("i_tel", user.getTel() == null ? "" : user.getTel());
			json.put("i_work", user.getWork() == null ? "" : user.getWork());
			json.put("i_mail", user.getMail() == null ? "" : user.getMail());
			json.put("i_household", user.getHousehold() == null ? "" : user.getHousehold());
			// i_foundtime alone falls back to StringUtils.getCurTimeStr() instead of "" when the
			// user has none.
			json.put("i_foundtime", user.getFoundtime() == null ? StringUtils.getCurTimeStr() : user.getFoundtime());
			// i_quality and i_type are always sent as empty strings, whatever the User holds.
			json.put("i_quality", "");
			json.put("i_type", "");
			json.put("i_id", user.getId());
			json.put("i_anonymous", user.getAnonymous() == null ? "" : user.getAnonymous());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mFinalHttp.post(BASE_URL,
				generateParam("UpdateHouseHoldsrInfo", json), callBack);
	}

	//留言已读状态
	@Override
	public void noteRead(String hhid, String noteid, YFAjaxCallBack callBack) {
		JSONObject json = generateParamJson();
		try {
			json.put("i_hhid", hhid == null ? "" : hhid);
			json.put("i_noteid", noteid == null ? "" : noteid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mFinalHttp.post(BASE_URL,
				generateParam("NoteRead", json), callBack);
	}

	//添加意见箱
	@Override
	public void addSuggestion(SuggestionBean bean, YFAjaxCallBack callBack) {
		JSONObject json = generateParamJson();
		try {
			// Every SuggestionBean field gets the same null-to-"" default, so all seven keys are
			// always sent.
			json.put("i_householdsrinfoid", bean.getId() == null ? "" : bean.getId());
			json.put("i_suggestiontype", bean.getType() == null ? "" : bean.getType());
			json.put("i_suggestionid", bean.getSuggestionId() == null ? "" : bean.getSuggestionId());
			json.put("i_title", bean.getTitle() == null ? "" : bean.getTitle());
			json.put("i_content", bean.getContent() == null ? "" : bean.getContent());
			json.put("i_suggestionstate", bean.getState() == null ? "" : bean.getState());
			json.put("i_areaid", bean.getAreaId() == null ? "" : bean.getAreaId());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		mFinalHttp.post(BASE_URL,
				generateParam("AddSuggestion", json), callBack);
	}

	//意见箱列表
	@Override
	public void getSuggestionList(String hhid, int pageNum, YFAjaxCallBack callBack) {
		JSONObject json = generateParamJson();
		try {
			json.put("i_hhid", hhid == null ? "" : hhid);
			// pageNum is put as an int, so Paras holds a JSON number, e.g.
			// {"i_hhid":"","i_pagenum":2} for a null hhid and page 2.
			json.put("i_pagenum", pageNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mFinalHttp.post(BASE_URL,
				generateParam("GetSuggestionList", json), callBack);
	}

	//获取具体意见箱信息
	@Override
	public void getSuggestionById(String id, YFAjaxCallBack callBack) {
		JSONObject json = generateParamJson();
		try {
			json.put("i_id", id == null ? "" : id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mFinalHttp.post(BASE_URL,
				generateParam("GetSuggestionById", json), callBack);
	}

	//更新意见箱
	@Override
	public void updateSuggestion(String id, String title, String content, YFAjaxCallBack callBack) {
		JSONObject json = generateParamJson();
		try {
			json.put("i_id", id == null ? "" : id);
			json.put("i_title", title == null ? "" : title);
			json.put("i_content", content == null ? "" : content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mFinalHttp.post(BASE_URL,
				generateParam("UpdateSuggestion", json), callBack);
	}

	//获取筛选标签列表
	@Override
	public void getAroundInfoType(YFAjaxCallBack callBack) {
		// No keys are added, but the empty object still makes Paras="{}" be sent, unlike getArea,
		// which sends no Paras.
		JSONObject json = generateParamJson();
		mFinalHttp.post(BASE_URL,
				generateParam("GetAroundInfoType", json), callBack);
	}

	//首页菜单列表
	@Override
	public void getIndexMenuList(YFAjaxCallBack callBack) {
		JSONObject json = generateParamJson();
		mFinalHttp.post(BASE_URL,
				generateParam("GetIndexMenuList", json), callBack);
	}

	//根据留言验证意见箱投票结果
	@Override
	public void getSuggestionByNote(int hhid, String noteid, String type, YFAjaxCallBack callBack) {
		JSONObject json = generateParamJson();
		try {
			// The int hhid is sent as a JSON number here, while the other methods send hhid as a
			// string.
			json.put("i_hhid", hhid);
			json.put("i_noteid", noteid);
			json.put("i_type", type == null ? "" : type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mFinalHttp.post(BASE_URL,
				generateParam("GetSuggestionByNote", json), callBack);
	}

	//确认物流领取
	@Override
	public void confirmExpress(String hhid, String id, String takename, String taketel, YFAjaxCallBack callBack) {
		JSONObject json = generateParamJson();
		try {
			json.put("i_hhid", hhid);
			json.put("i_id", id);
			json.put("i_takename", takename);
			json.put("i_taketel", taketel);
			// i_remark is always sent empty.
			json.put("i_remark", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Logs the JSON payload under the tag CONFIRM_EXPRESS before it is wrapped and posted.
		Log.i("CONFIRM_EXPRESS", json.toString());
		mFinalHttp.post(BASE_URL,
				generateParam("ConfirmExpress", json), callBack);
	}

	/**
	 * A listener with two outcomes, neither of which carries data.
	 */
	public interface OnLoginListener {
		void onSuccess();
		void onFailed();
	}
}
