/*
 * Keeps one login manager for the whole process, built on the generic LoginManager typed to User.
 * getUser reads the stored user from the base class. The login flag is a separate in-memory
 * boolean that only setState changes.
 */
package com.dalberix.android.property.app;

import android.content.Context;

import com.ly.quickdev.library.manager.LoginManager;
import com.dalberix.android.property.bean.User;

/**
 * 用户认证对象
 */
public class YFLoginManager extends LoginManager<User> {

    private Context context;
    private static YFLoginManager sLoginManager;
    /**
     * Starts false on every process start, whatever user is stored, until a caller sets it.
     */
    private boolean state = false;

    private YFLoginManager(Context context) {
        super(context);
    }

    public static YFLoginManager getInstance(Context context) {
        // The check and the creation are locked on the class object, so two threads cannot build
        // two instances. The application context keeps the singleton from holding an activity, and
        // later calls ignore their context argument.
        synchronized (YFLoginManager.class) {
            if (sLoginManager == null) {
                sLoginManager = new YFLoginManager(context.getApplicationContext());
            }
        }
        return sLoginManager;
    }

    public User getUser() {
        return getCurrentUser(User.class);
    }


    public boolean isLogin() {
        return state;
    }


    public void setState(boolean state) {
        this.state = state;
    }
}
