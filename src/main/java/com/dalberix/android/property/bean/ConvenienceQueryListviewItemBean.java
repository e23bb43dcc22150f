package com.dalberix.android.property.bean;

public class ConvenienceQueryListviewItemBean {
    private String numberPhone;
    private String addr;

    public String getNumberPhone() {
        return numberPhone;
    }

    public void setNumberPhone(String numberPhone) {
        this.numberPhone = numberPhone;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
