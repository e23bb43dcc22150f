package com.dalberix.android.property.bean;

/**
 * 验证码校验通过后返回的注册信息
 */
public class RegBean {
    private String id;
    private String tel;

    public String getId() {
        return id;
    }

    public String getTel() {
        return tel;
    }
}
