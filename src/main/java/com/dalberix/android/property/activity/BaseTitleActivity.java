/*
 * Base screen for titled layouts. After each content view is set, it links an optional right-hand
 * icon to onRightClick, which subclasses override. setMainTitle fills an optional title view, and
 * back closes the screen. It also holds static checks for phone numbers, passwords and
 * 18-character ID numbers, and masks a phone number for display.
 */
package com.dalberix.android.property.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.quickdev.library.activity.DevBaseActivity;
import com.dalberix.android.property.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseTitleActivity extends DevBaseActivity {
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // onContentChanged runs after setContentView, so the icon exists by the time the listener
        // is attached; layouts without the icon are skipped.
        ImageView right = (ImageView) findViewById(R.id.tv_right_iv);
        if (right != null){
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightClick(v);
                }
            });
        }
    }

    public void back(View v) {
        finish();
    }

    public void onRightClick(View view) {
    }

    public static boolean isMobileNO(String mobiles){
        /**
         * 判断手机号码必须以1开头的11位数字
         */
        Pattern p = Pattern.compile("^1[2-9][0-9]{9}$");
        // The second digit must be 2 to 9, so 13812381234 passes, while 11234567890 and the
        // ten-digit 1381238123 fail.
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    public static boolean isPassword(String str){
        // Accepts 6 to 16 ASCII letters or digits only: abc123 passes, while abc12 and abc_123
        // fail.
        Pattern p = Pattern.compile("^([a-z]|[A-Z]|[0-9]){6,16}$");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    public static boolean isCardNO(String cardNo){
        // 18 characters: 17 digits, then a digit or an X (either case) as the check character.
        Pattern p = Pattern.compile("^[0-9]\\d{16}([0-9]|X|x)$");
        Matcher m = p.matcher(cardNo);
        return m.matches();
    }

    public static String hideRealPhone(String realPhone){
        if(!TextUtils.isEmpty(realPhone)){
            // Needs at least 7 characters or substring throws. Only positions 3 to 6 are masked:
            // 13812381234 becomes 138****1234.
            realPhone = realPhone.substring(0, 3) + "****" + realPhone.substring(7);
        }
        return realPhone;
    }

    public void setMainTitle(String title){
        TextView textView = (TextView) findViewById(R.id.tv_title_name);
        if(textView!=null){
            textView.setText(title);
        }
    }

}
