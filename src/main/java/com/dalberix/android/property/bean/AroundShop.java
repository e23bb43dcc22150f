package com.dalberix.android.property.bean;

/**
 * 周边商家/优惠
 */
public class AroundShop {
    private String shopname;
    private String type;
    private String address;
    private String img;
    private String consume;

    public String getShopname() {
        return shopname;
    }

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getImg() {
        return img;
    }

    public String getConsume() {
        return consume;
    }
}
