/*
 * Data holder for one parcel record in an express-delivery lookup, with plain getters and setters
 * and no logic. Times are kept as strings as received and are not parsed here.
 */
package com.dalberix.android.property.bean;

/**
 * 快递查询
 */
public class ExpressList {

    private String id;
    private String num;
    private String etel;
    private String storagetime;
    /**
     * The only numeric field; it reads 0 until it is set.
     */
    private int istake;
    private String remark;
    private String hhtel;
    private String taketime;
    private String company;
    private String takename;
    /**
     * Unlike the other fields, this name starts with an uppercase letter, so any mapping by field
     * name must use that exact spelling.
     */
    private String Revicename;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getEtel() {
        return etel;
    }

    public void setEtel(String etel) {
        this.etel = etel;
    }

    public String getStoragetime() {
        return storagetime;
    }

    public void setStoragetime(String storagetime) {
        this.storagetime = storagetime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getHhtel() {
        return hhtel;
    }

    public void setHhtel(String hhtel) {
        this.hhtel = hhtel;
    }

    public String getTaketime() {
        return taketime;
    }

    public void setTaketime(String taketime) {
        this.taketime = taketime;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getTakename() {
        return takename;
    }

    public void setTakename(String takename) {
        this.takename = takename;
    }

    public String getRevicename() {
        return Revicename;
    }

    public void setRevicename(String revicename) {
        Revicename = revicename;
    }

    public int getIstake() {
        return istake;
    }

    public void setIstake(int istake) {
        this.istake = istake;
    }
}
