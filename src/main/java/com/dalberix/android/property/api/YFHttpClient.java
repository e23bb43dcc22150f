/*
 * Declares the contract between the app and its backend: fixed server addresses, operation-name
 * strings and one method per request. Each method takes its request fields plus a YFAjaxCallBack.
 * On success the callback receives the reply's Data and Msg; on failure it receives a message and
 * a code, so callers never parse raw responses.
 */
package com.dalberix.android.property.api;

import com.dalberix.android.property.bean.SuggestionBean;
import com.dalberix.android.property.bean.User;

public interface YFHttpClient {

    /**
     * These two values are host and port only, with no scheme, unlike the full http URLs below.
     */
    String IP_SERVER = "api.estate-service.example:8887";
    String RES_SERVER = "res.estate-service.example:8887";
    String DOWNLOAD_URL = "http://res.estate-service.example:8887";
    String UPLOAD_FILE = "http://api.estate-service.example:8887/Controllers/uploadFile.ashx";
    String SERVER_URL = "http://api.estate-service.example:8887/v1/Common/ComServerG";
    /**
     * The URL ends with the query key, so the phone number is appended directly to it.
     */
    String SEND_CODE_URL = "http://api.estate-service.example:8887/v1/Vcode/Sms?Phone=";

    /**
     * Several operation strings differ from their constant names (UPDATE_HOUSE, GET_HOUSE_TAG), so
     * search by value when tracing a call.
     */
    String UPDATE_PASSWORD = "UpdatePassword";
    String CHECK_OWNER = "CheckOwner";
    String LOGIN_HOUSE = "LoginHouse";
    String CHECK_TEL = "CheckTel";
    String CHECK_CODE = "CheckCode";
    String GET_AROUND_INFO_TYPE = "GetAroundInfoType";
    String GET_AROUND_INFO_LIST = "GetAroundInfoList";
    String GET_BUILDING = "GetBuilding";
    String GET_UNIT = "GetUnit";
    String GET_FLOOR = "GetFloor";
    String GET_AREA = "GetArea";
    String GET_HOUSE_NUMBER = "GetHouseNumber";
    String GET_INDEX_MENU_LIST = "GetIndexMenuList";
    String UPDATE_HOUSE = "UpdateHouseHoldsrInfo";
    String GET_TOP_BANNER = "GetTopBanner";
    String GET_NOTE_INFO_LIST = "GetNoteInfoList";
    String GET_REPAIRING_LIST = "GetRepairingList";
    String GET_HOUSE_TAG = "GetHouseTagAllMd5";
    String LOOK_NEIGHBOR = "LookNeighbor";
    String HOUSE_REPAIR_APPLY = "HouseRepairApply";
    String GET_EXPRESS_INFO = "GetExpressInfo";
    String CONFIRM_EXPRESS = "ConfirmExpress";
    String GET_NOTE_APPLY = "GetNoteApply";
    String ADD_NOTE_APPLY = "AddNoteApply";
    String NOTE_READ = "NoteRead";
    String ADD_SUGGESTION = "AddSuggestion";
    String GET_SUGGESTION_LIST = "GetSuggestionList";
    String GET_SUGGESTION_BYID = "GetSuggestionById";
    String UPDATE_SUGGESTION = "UpdateSuggestion";
    String GET_SUGGESTION_BY_NOTE= "GetSuggestionByNote";

    /**
     * 通过FinalHttp请求数据，然后回调返回数据，
     * 其实可以把它理解为Http请求返回数据的最后一步
     *
     * @param cb
     */
    void getIndexMenuList(YFAjaxCallBack cb);

    /**
     * Paging arguments are Strings everywhere except getSuggestionList, which takes an int page.
     */
    void getTopBanner(String pageIndex, YFAjaxCallBack cb);

    /**
     * The address lookups narrow step by step from area to building, unit, floor and house number,
     * so each call needs ids from the earlier ones.
     */
    void getBuilding(String areaId, YFAjaxCallBack cb);

    /**
     * The argument order is buildId then areaId, the reverse of getFloor and getHouseNumber, which
     * start with areaId.
     */
    void getUnit(String buildId, String areaId, YFAjaxCallBack cb);

    void getFloor(String areaId, String buildId, String unitId, YFAjaxCallBack cb);

    void getHouseNumber(String areaId, String buildId, String unitId, String floorId, YFAjaxCallBack cb);

    void getArea(YFAjaxCallBack cb);

    void getNoticeList(String pageIndex, String pageSize, String areaId, YFAjaxCallBack cb);

    void getCode(String phone, YFAjaxCallBack cb);

    void checkCode(String areaId, String code, YFAjaxCallBack cb);

    void getAround(String typeId, String areaId, String page, YFAjaxCallBack cb);

    void getAroundInfoType(YFAjaxCallBack cb);

    void getSuggestionByNote(int idx, String areaId, String id, YFAjaxCallBack cb);

    void getHouseTag(String areaId, YFAjaxCallBack cb);

    void login(String account, String password, YFAjaxCallBack cb);

    void checkTel(String tel, YFAjaxCallBack cb);

    void checkOwner(String ownerName, String ownerMobile, String identityCode,
                    String houseNumberID, String areaId, YFAjaxCallBack cb);

    /**
     * These are five positional Strings, so swapped arguments still compile; keep userNewPass,
     * userMobilePass and userMobileCode in this order.
     */
    void setPassword(String userId, String userMobie, String userNewPass, String userMobilePass
            , String userMobileCode, YFAjaxCallBack cb);

    /**
     * This takes the whole User bean rather than separate fields, as addSuggestion does with
     * SuggestionBean.
     */
    void updateHouseInfo(User user, YFAjaxCallBack cb);

    void addRepair(String HouseId, String repairContent, String repairPhoto, String RepairUserName
            , String RepairUserMobile, String RepairAddress, YFAjaxCallBack cb);

    void uploadFile(String path, YFAjaxCallBack cb);

    void getRepairing(String areaId, String page, YFAjaxCallBack cb);

    void lookNeighbor(String areaId, YFAjaxCallBack cb);

    void noteRead(String id, String areaId, YFAjaxCallBack cb);

    void getNoteApply(String id, YFAjaxCallBack cb);

    /**
     * These are four positional Strings, so swapping NoteApplyMobile and NoteApplyUserId would
     * still compile.
     */
    void addNoteApply(String NoteInfoId, String NoteApplyContent,
                      String NoteApplyMobile, String NoteApplyUserId, YFAjaxCallBack cb);

    void getSuggestionList(String houseId, int page, YFAjaxCallBack cb);

    void getExpressInfo(String houseId, String userId, YFAjaxCallBack cb);

    void confirmExpress(String expressId, String ownerName, String sfzId, String houseId, YFAjaxCallBack cb);

    void getSuggestionById(String id, YFAjaxCallBack cb);

    void updateSuggestion(String userId, String suggestContent, String suggestId, YFAjaxCallBack cb);

    void addSuggestion(SuggestionBean Suggestion, YFAjaxCallBack cb);

}
