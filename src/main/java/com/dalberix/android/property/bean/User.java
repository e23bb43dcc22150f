package com.dalberix.android.property.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ly.quickdev.library.bean.BaseUserIface;

/**
 * 用户（住户）信息，字段名即服务器返回的json键
 */
public class User implements BaseUserIface, Parcelable {
    private String id;
    private String tel;
    private String password;
    private String flag;// 1业主 2租户/家属
    private String ownename;
    private String anonymous;// 昵称
    private String head;
    private String sex;
    private String cardid;
    private String work;
    private String mail;
    private String household;
    private String foundtime;
    private String area;
    private String areaid;
    private String houseinfo;// 房屋id
    private String building;
    private String unit;
    private String floor;
    private String housenumber;

    public User() {
    }

    @Override
    public String getUserCode() {
        return tel;
    }

    @Override
    public String getUserPassWord() {
        return password;
    }

    public String getId() {
        return id;
    }

    public String getTel() {
        return tel;
    }

    public String getFlag() {
        return flag;
    }

    public String getOwnename() {
        return ownename;
    }

    public void setOwnename(String ownename) {
        this.ownename = ownename;
    }

    public String getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(String anonymous) {
        this.anonymous = anonymous;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getSex() {
        return sex;
    }

    public String getCardid() {
        return cardid;
    }

    public String getWork() {
        return work;
    }

    public String getMail() {
        return mail;
    }

    public String getHousehold() {
        return household;
    }

    public String getFoundtime() {
        return foundtime;
    }

    public String getArea() {
        return area;
    }

    public String getAreaid() {
        return areaid;
    }

    public String getHouseInfo() {
        return houseinfo;
    }

    public String getBuilding() {
        return building;
    }

    public String getUnit() {
        return unit;
    }

    public String getFloor() {
        return floor;
    }

    public String getSpecificAddress() {
        return building + "栋" + unit + "单元" + floor + "楼层" + housenumber + "室";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{id, tel, password, flag, ownename, anonymous, head, sex, cardid, work,
                mail, household, foundtime, area, areaid, houseinfo, building, unit, floor, housenumber});
    }

    protected User(Parcel in) {
        String[] s = in.createStringArray();
        id = s[0];
        tel = s[1];
        password = s[2];
        flag = s[3];
        ownename = s[4];
        anonymous = s[5];
        head = s[6];
        sex = s[7];
        cardid = s[8];
        work = s[9];
        mail = s[10];
        household = s[11];
        foundtime = s[12];
        area = s[13];
        areaid = s[14];
        houseinfo = s[15];
        building = s[16];
        unit = s[17];
        floor = s[18];
        housenumber = s[19];
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
