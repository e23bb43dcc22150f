// Stand-in for the property service's API (not rebuilt here): every Func that YFHttpClientImpl sends,
// with its parameter names, done on one in-memory estate loaded from stubserver/seed.json. Areas
// generate their rooms ("areaid-building-unit-housenumber"); users live in rooms; answers carry the
// beans' field names.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Estate {
    static final int PAGE_SIZE = 5;
    final JsonObject root;
    final Map<String, JsonObject> rooms = new LinkedHashMap<>();
    String msg;

    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    Estate(JsonObject root) {
        this.root = root;
        for (JsonObject n : each("notices")) if (!n.has("readby")) n.add("readby", new JsonArray());
        for (JsonObject a : each("areas"))
            for (int b = 1; b <= a.get("buildings").getAsInt(); b++)
                for (int u = 1; u <= a.get("units").getAsInt(); u++)
                    for (int f = 1; f <= a.get("floors").getAsInt(); f++)
                        for (int r = 1; r <= a.get("rooms").getAsInt(); r++) {
                            String hn = String.valueOf(f * 100 + r), id = s(a, "id") + "-" + b + "-" + u + "-" + hn;
                            rooms.put(id, obj("houseinfo", id, "areaid", s(a, "id"), "area", s(a, "area"), "building", "" + b,
                                    "unit", "" + u, "floor", "" + f, "housenumber", hn));
                        }
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    static JsonArray arr(JsonElement... es) {
        JsonArray a = new JsonArray();
        for (JsonElement e : es) a.add(e);
        return a;
    }

    List<JsonObject> each(String list) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray(list)) l.add(e.getAsJsonObject());
        return l;
    }

    /** Items of a list whose key has this value, newest (last added) first. */
    List<JsonObject> where(String list, String key, String value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : each(list)) if (s(o, key).equals(value)) l.add(0, o);
        return l;
    }

    JsonObject find(String list, String key, String value) {
        List<JsonObject> l = where(list, key, value);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    JsonObject byTel(String tel) {
        return find("users", "tel", tel);
    }

    JsonObject user(String id) {
        JsonObject u = find("users", "id", id);
        if (u == null) throw new Fail("用户不存在");
        return u;
    }

    String nextId(String list, String key) {
        int max = 0;
        for (JsonObject o : each(list)) max = Math.max(max, Integer.parseInt(s(o, key)));
        return String.valueOf(max + 1);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    boolean registered(String tel) {
        for (JsonObject u : where("users", "tel", tel)) if (!s(u, "password").isEmpty()) return true;
        return false;
    }

    void checkCode(JsonObject p) {
        if (!s(p, "i_code").equals(StubServer.CODES.get(s(p, "i_tel")))) throw new Fail("验证码错误");
    }

    /** A user as the app's User bean reads it: no password, with the room's address. */
    JsonObject userOut(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        for (Map.Entry<String, JsonElement> e : rooms.get(s(u, "room")).entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    JsonObject room(JsonObject u) {
        return rooms.get(s(u, "room"));
    }

    List<JsonObject> roomsWhere(JsonObject p, String... keys) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : rooms.values()) {
            boolean ok = true;
            for (String k : keys) ok &= s(r, k).equals(s(p, "i_" + k));
            if (ok) l.add(r);
        }
        return l;
    }

    /** The distinct values of one address level under the levels chosen above it. */
    JsonArray level(JsonObject p, String key, String... above) {
        JsonArray a = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonObject r : roomsWhere(p, above)) if (seen.add(s(r, key))) a.add(obj(key, s(r, key)));
        return a;
    }

    JsonObject suggestionOut(JsonObject sg) {
        JsonObject o = sg.deepCopy();
        o.addProperty("area", s(find("areas", "id", s(sg, "areaid")), "area"));
        o.addProperty("anonymous", s(find("users", "id", s(sg, "hhid")), "anonymous"));
        return o;
    }

    JsonObject suggestion(String id) {
        JsonObject sg = find("suggestions", "id", id);
        if (sg == null) throw new Fail("该意见不存在");
        return sg;
    }

    static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }

    JsonElement call(String func, JsonObject p) throws Exception {
        msg = "成功";
        JsonArray out = new JsonArray();
        switch (String.valueOf(func)) {
            case "GetArea":
                for (JsonObject a : each("areas")) out.add(obj("id", s(a, "id"), "area", s(a, "area")));
                return out;
            case "GetBuilding":
                return level(p, "building", "area");
            case "GetUnit":
                return level(p, "unit", "area", "building");
            case "GetFloor":
                return level(p, "floor", "area", "building", "unit");
            case "GetHouseNumber":
                return level(p, "housenumber", "area", "building", "unit", "floor");
            case "CheckOwner":
                for (JsonObject r : roomsWhere(p, "area", "building", "unit", "floor", "housenumber"))
                    for (JsonObject u : where("users", "room", s(r, "houseinfo")))
                        if (s(u, "flag").equals("1")) return arr(obj("tel", s(u, "tel")));
                throw new Fail("该房间暂无业主信息，请联系物业");
            case "CheckCode": {
                checkCode(p);
                JsonObject u = byTel(s(p, "i_tel"));
                if (u == null) throw new Fail("该手机号未登记");
                return arr(obj("id", s(u, "id"), "tel", s(u, "tel")));
            }
            case "CheckTel":
                if (registered(s(p, "i_tel"))) throw new Fail("该手机号已注册");
                return out;
            case "UpdatePassword": {
                JsonObject u = user(s(p, "i_id"));
                String tel = s(p, "i_tel"), type = s(p, "i_type");
                if (type.equals("1")) {
                    u.addProperty("password", s(p, "i_password"));
                    msg = "密码设置成功";
                    return out;
                }
                checkCode(p);
                if (registered(tel)) throw new Fail("该手机号已注册");
                root.getAsJsonArray("users").add(obj("id", nextId("users", "id"), "tel", tel, "password", s(p, "i_password"),
                        "flag", "2", "room", s(u, "room"), "ownename", "", "anonymous", "新邻居", "head", "",
                        "household", type.equals("2") ? "租户" : "家属", "foundtime", now()));
                msg = "注册成功";
                return out;
            }
            case "LoginHouse": {
                JsonObject u = null;
                for (JsonObject c : where("users", "tel", s(p, "i_tel"))) if (!s(c, "password").isEmpty()) u = c;
                if (u == null) throw new Fail("该手机号未注册");
                if (!s(u, "password").equals(s(p, "i_password"))) throw new Fail("密码错误");
                msg = "登录成功";
                return arr(userOut(u));
            }
            case "GetHouseTagAllMd5": {
                JsonObject r = rooms.get(s(p, "i_houseid"));
                if (r == null) throw new Fail("房屋不存在");
                String k = "";
                JsonObject o = new JsonObject();
                for (String l : new String[]{"areaid", "building", "unit", "floor", "housenumber"}) {
                    k += "_" + s(r, l);
                    o.addProperty(l.replace("id", "") + "md5", md5(k));
                }
                return arr(o);
            }
            case "GetTopBanner": {
                String imgs = s(root.getAsJsonObject("banners"), s(p, "i_areaid"));
                return imgs.isEmpty() ? out : arr(obj("img", imgs));
            }
            case "GetIndexMenuList":
                return arr(obj("Name", s(root, "menu")));
            case "GetNoteInfoList": {
                if (find("areas", "id", s(p, "i_areaid")) == null) throw new Fail("小区不存在");
                JsonPrimitive hh = new JsonPrimitive(s(p, "i_hhid"));
                for (JsonObject n : each("notices"))
                    if (s(n, "areaid").equals(s(p, "i_areaid")) && s(n, "type").equals(s(p, "i_type"))
                            && (!n.has("hhid") || n.get("hhid").equals(hh))) {
                        JsonObject o = n.deepCopy();
                        o.remove("readby");
                        o.addProperty("isread", n.getAsJsonArray("readby").contains(hh) ? 1 : 0);
                        out.add(o);
                    }
                return out;
            }
            case "NoteRead": {
                JsonObject n = find("notices", "id", s(p, "i_noteid"));
                if (n == null) throw new Fail("通告不存在");
                JsonPrimitive hh = new JsonPrimitive(s(p, "i_hhid"));
                if (!n.getAsJsonArray("readby").contains(hh)) n.getAsJsonArray("readby").add(hh);
                return out;
            }
            case "GetAroundInfoType":
                return arr(obj("atype", s(root, "aroundTypes")));
            case "GetAroundInfoList":
                for (JsonObject o : each("shops"))
                    if (s(o, "areaid").equals(s(p, "i_areaid")) && s(o, "kind").equals(s(p, "i_aroundtype"))
                            && (s(p, "i_type").isEmpty() || s(o, "type").equals(s(p, "i_type")))) out.add(o);
                return out;
            case "GetRepairingList": {
                JsonObject u = user(s(p, "i_householdsrinfo"));
                for (JsonObject o : where("repairs", "hhid", s(u, "id")))
                    if (s(o, "typework").equals(s(p, "i_state"))) {
                        JsonObject c = o.deepCopy();
                        for (String k : new String[]{"building", "unit", "floor", "housenumber"}) c.addProperty(k, s(room(u), k));
                        out.add(c);
                    }
                return out;
            }
            case "HouseRepairApply": {
                JsonObject u = user(s(p, "i_householdsrinfoid"));
                root.getAsJsonArray("repairs").add(obj("repairinfo", nextId("repairs", "repairinfo"), "hhid", s(u, "id"),
                        "repairtype", s(p, "i_repairtype"), "repairitem", s(p, "i_repairitem"), "urgentname", s(p, "i_urgentname"),
                        "urgenttel", s(p, "i_urgenttel"), "repairatt", s(p, "i_repairatt"), "repairtime", now(), "typework", "1"));
                msg = "报修成功";
                return out;
            }
            case "LookNeighbor": {
                JsonObject me = user(s(p, "i_householdsrinfoid"));
                for (JsonObject u : each("users"))
                    if (u != me && s(room(u), "areaid").equals(s(room(me), "areaid"))) out.add(userOut(u));
                return out;
            }
            case "GetExpressInfo":
                for (JsonObject o : where("express", "hhid", s(p, "i_hhid")))
                    if (s(o, "istake").equals(s(p, "i_istake"))) out.add(o);
                return out;
            case "ConfirmExpress": {
                JsonObject e = find("express", "id", s(p, "i_id"));
                if (e == null || !s(e, "hhid").equals(s(p, "i_hhid"))) throw new Fail("快递不存在");
                if (s(e, "istake").equals("1")) throw new Fail("该快递已领取");
                e.addProperty("istake", 1);
                e.addProperty("takename", s(p, "i_takename"));
                e.addProperty("taketel", s(p, "i_taketel"));
                e.addProperty("taketime", now());
                e.addProperty("remark", s(p, "i_remark"));
                msg = "确认成功";
                return out;
            }
            case "GetNoteApply":
                for (JsonObject o : where("notes", "areaid", s(p, "i_areaid"))) out.add(o);
                return out;
            case "AddNoteApply": {
                JsonObject u = user(s(p, "i_hhid"));
                root.getAsJsonArray("notes").add(obj("id", nextId("notes", "id"), "hhid", s(u, "id"), "areaid", s(p, "i_areaid"),
                        "title", s(p, "i_title"), "content", s(p, "i_content"), "img", s(p, "i_img"), "createtime", now(),
                        "anonymous", s(u, "anonymous")));
                msg = "发布成功";
                return out;
            }
            case "AddSuggestion": {
                JsonObject u = user(s(p, "i_householdsrinfoid"));
                String state = s(p, "i_suggestionstate");
                root.getAsJsonArray("suggestions").add(obj("id", nextId("suggestions", "id"), "hhid", s(u, "id"),
                        "suggestiontype", s(p, "i_suggestiontype"), "suggestionid", s(p, "i_suggestionid"), "title", s(p, "i_title"),
                        "content", s(p, "i_content"), "suggestionstate", state.isEmpty() ? "1" : state, "areaid", s(p, "i_areaid"),
                        "suggestiontime", now()));
                msg = "提交成功";
                return out;
            }
            case "GetSuggestionList": {
                List<JsonObject> l = where("suggestions", "hhid", s(p, "i_hhid"));
                int from = Integer.parseInt(s(p, "i_pagenum")) * PAGE_SIZE;
                for (int i = from; i < Math.min(from + PAGE_SIZE, l.size()); i++) out.add(suggestionOut(l.get(i)));
                return out;
            }
            case "GetSuggestionById":
                return arr(suggestionOut(suggestion(s(p, "i_id"))));
            case "UpdateSuggestion": {
                JsonObject sg = suggestion(s(p, "i_id"));
                if (!s(sg, "suggestionstate").equals("1")) throw new Fail("该意见已处理，不能修改");
                sg.addProperty("title", s(p, "i_title"));
                sg.addProperty("content", s(p, "i_content"));
                msg = "修改成功";
                return out;
            }
            case "GetSuggestionByNote":
                for (JsonObject sg : where("suggestions", "hhid", s(p, "i_hhid")))
                    if (s(sg, "suggestiontype").equals(s(p, "i_type")) && s(sg, "suggestionid").equals(s(p, "i_noteid")))
                        out.add(suggestionOut(sg));
                return out;
            case "UpdateHouseHoldsrInfo": {
                JsonObject u = user(s(p, "i_id"));
                for (String k : new String[]{"ownename", "sex", "head", "cardid", "work", "mail", "household", "foundtime", "anonymous"})
                    u.addProperty(k, s(p, "i_" + k));
                msg = "修改成功";
                return arr(userOut(u));
            }
            default:
                throw new Fail("未知的接口：" + func);
        }
    }
}
