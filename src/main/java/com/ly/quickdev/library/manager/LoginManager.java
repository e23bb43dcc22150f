/*
 * Stores one user object as Gson JSON under a single key of the private login_user preferences
 * file, and reads it back into the class the caller names.
 */
package com.ly.quickdev.library.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ly.quickdev.library.bean.BaseUserIface;

/**
 * Keeps the logged-in user as JSON in SharedPreferences.
 */
public class LoginManager<T extends BaseUserIface> {
    private static final String KEY_USER = "user";
    private SharedPreferences mPreferences;
    private Gson mGson = new Gson();

    public LoginManager(Context context) {
        mPreferences = context.getSharedPreferences("login_user", Context.MODE_PRIVATE);
    }

    public void saveUser(T user) {
        // commit writes synchronously, so the user is stored before saveUser returns.
        mPreferences.edit().putString(KEY_USER, mGson.toJson(user)).commit();
    }

    /**
     * Null when no user is saved.
     */
    public T getCurrentUser(Class<T> cls) {
        // The class argument is needed because T is erased at run time.
        return mGson.fromJson(mPreferences.getString(KEY_USER, null), cls);
    }

    public void clearLoginState() {
        // Clears the whole preferences file, which removes the saved user.
        mPreferences.edit().clear().commit();
    }
}
