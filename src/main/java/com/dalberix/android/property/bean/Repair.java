/*
 * Models one repair work order: the request text, an address split into building, unit, floor and
 * room, the time, item and type, contact people, an attachment path, a refusal reason and the
 * order status. It implements Parcelable so a whole order can travel in an Intent or Bundle.
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.dalberix.android.property.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalberix.android.property.util.StringUtils;

public class Repair implements Parcelable {
    /**
     * Every field is a String kept as received; nothing here validates, parses or converts them.
     */
    private String repairinfo;
    private String building;// 楼
    private String unit;
    private String floor;
    private String housenumber;
    private String repairtime;
    private String repairitem;
    private String repairtype;
    private String urgentname;// 紧急联系人
    private String urgenttel;// 紧急联系人电话
    private String repairatt;// 报修图片地址
    private String name;
    private String tel;
    private String refuse;// 客户拒绝理由
    private String typework;// 工单的状态

    public String getRepairinfo() {
        return repairinfo;
    }

    public void setRepairinfo(String repairinfo) {
        this.repairinfo = repairinfo;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getHousenumber() {
        return housenumber;
    }

    public void setHousenumber(String housenumber) {
        this.housenumber = housenumber;
    }

    public String getRepairtime() {
        return repairtime;
    }

    public void setRepairtime(String repairtime) {
        this.repairtime = repairtime;
    }

    public String getRepairitem() {
        return repairitem;
    }

    public void setRepairitem(String repairitem) {
        this.repairitem = repairitem;
    }

    public String getRepairtype() {
        return repairtype;
    }

    public void setRepairtype(String repairtype) {
        this.repairtype = repairtype;
    }

    public String getUrgentname() {
        return urgentname;
    }

    public void setUrgentname(String urgentname) {
        this.urgentname = urgentname;
    }

    public String getUrgenttel() {
        return urgenttel;
    }

    public void setUrgenttel(String urgenttel) {
        this.urgenttel = urgenttel;
    }

    public String getRepairatt() {
        return repairatt;
    }

    public void setRepairatt(String repairatt) {
        this.repairatt = repairatt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getRefuse() {
        return refuse;
    }

    public void setRefuse(String refuse) {
        this.refuse = refuse;
    }

    public String getTypework() {
        return typework;
    }

    public void setTypework(String typework) {
        this.typework = typework;
    }

    /**
     * Joins the four address parts with the Chinese unit words. For example, building "3", unit
     * "2", floor "5" and room "501" give "3栋2单元5楼层501室".
     */
    public String getSpecificAddress() {
        return getBuilding() + "栋" + getUnit() + "单元" + getFloor()
                + "楼层" + getHousenumber() + "室";
    }

    public boolean hasAnnexe() {
        // The result depends only on repairatt; the check itself is done by
        // StringUtils.isNotBlank.
        return StringUtils.isNotBlank(repairatt);
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all 15 fields in declaration order. The Parcel constructor reads them back in
        // this exact sequence, so a field added, removed or moved must change in both places, or
        // later values land in the wrong fields.
        dest.writeString(this.repairinfo);
        dest.writeString(this.building);
        dest.writeString(this.unit);
        dest.writeString(this.floor);
        dest.writeString(this.housenumber);
        dest.writeString(this.repairtime);
        dest.writeString(this.repairitem);
        dest.writeString(this.repairtype);
        dest.writeString(this.urgentname);
        dest.writeString(this.urgenttel);
        dest.writeString(this.repairatt);
        dest.writeString(this.name);
        dest.writeString(this.tel);
        dest.writeString(this.refuse);
        dest.writeString(this.typework);
    }

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument
     * constructor.
     */
    public Repair() {
    }

    protected Repair(Parcel in) {
        // Reads the fields in the same order writeToParcel wrote them.
        this.repairinfo = in.readString();
        this.building = in.readString();
        this.unit = in.readString();
        this.floor = in.readString();
        this.housenumber = in.readString();
        this.repairtime = in.readString();
        this.repairitem = in.readString();
        this.repairtype = in.readString();
        this.urgentname = in.readString();
        this.urgenttel = in.readString();
        this.repairatt = in.readString();
        this.name = in.readString();
        this.tel = in.readString();
        this.refuse = in.readString();
        this.typework = in.readString();
    }

    /**
     * Android finds this creator through the static field named CREATOR, so the name must stay as
     * it is.
     */
    public static final Creator<Repair> CREATOR = new Creator<Repair>() {
        @Override
        public Repair createFromParcel(Parcel source) {
            return new Repair(source);
        }

        @Override
        public Repair[] newArray(int size) {
            return new Repair[size];
        }
    };
}
