package com.dalberix.android.property.bean;

/**
 * 房间的户主
 */
public class Owner {
    private String tel;

    public String getTel() {
        return tel;
    }
}
