/*
 * Lets shared code read a user's code and password from any user type.
 */
package com.ly.quickdev.library.bean;

public interface BaseUserIface {
    String getUserCode();

    String getUserPassWord();
}
