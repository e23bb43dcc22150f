/*
 * Shared base for the app's fragments, adding message helpers that do nothing once the fragment is
 * detached and a static mobile-number format check.
 */
package com.dalberix.android.property.fragment;

import com.ly.quickdev.library.fragment.DevBaseFragment;
import com.dalberix.android.property.ui.dialog.CommonToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseFragment extends DevBaseFragment {
    public static final String URL_JIANJIE = "http://api.sample-host.example:8887/html/jianjie.html";
    public static final String URL_LIANXIWOMEN = "http://api.sample-host.example:8887/html/lianxiwomen.html";

    /**
     * Needs an attached activity to build the CommonToast, so the call is ignored while detached.
     */
    public void showMessage(String text, long duration) {
        if (getActivity() != null) {
            CommonToast toast = new CommonToast(getActivity());
            toast.setMessage(text);
            toast.setDuration(duration);
            toast.show();
        }
    }

    /**
     * Resolves the string resource and delegates to the long overload, widening the int duration.
     */
    public void showMessage(int msgResId, int duration) {
        if (getActivity() != null) {
            showMessage(getString(msgResId), duration);
        }
    }

    /**
     * 验证手机号是否正确
     */
    public static boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits starting with 1 and a second digit from 2 to 9. So
        // "12345678901" passes, while "10345678901" and "1234" fail. A null argument throws from
        // matcher.
        Pattern p = Pattern.compile("^1[2-9][0-9]{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
}
