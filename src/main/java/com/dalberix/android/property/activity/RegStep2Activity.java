/*
 * Lets the user state their relation to the property in the second registration step, as owner,
 * tenant or family member, through three checkboxes that act as a single choice. Each box's
 * listener unchecks the other two when it is checked and recolours its own label. toNext turns the
 * checked box into a numeric type and passes it, with the phone number received from step one, to
 * the third step.
 */
package com.dalberix.android.property.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalberix.android.property.R;

/**
 * 注册第二步：用户身份选择页
 *
 */
public class RegStep2Activity extends BaseTitleActivity {

    private CheckBox cbOwner;
    private CheckBox cbTenant;
    private CheckBox cbFamily;

    private TextView tvOwner;
    private TextView tvTenant;
    private TextView tvFamily;

    /**
     * Phone number passed from RegStep1Activity under the "mobile" extra; this screen uses it only
     * to forward it.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_step3);
        mobile = getIntent().getStringExtra("mobile");
        initView();
    }

    private void initView() {
        tvOwner = (TextView) findViewById(R.id.reg_isOwner);
        tvOwner.setTextColor(getResources().getColor(R.color.main_color));
        tvFamily = (TextView) findViewById(R.id.reg_family);
        tvTenant = (TextView) findViewById(R.id.reg_tenant);
        cbOwner = (CheckBox) findViewById(R.id.cb_owner);
        cbFamily = (CheckBox) findViewById(R.id.cb_family);
        // The owner box starts checked, and it is checked before its listener is attached, so that
        // listener does not run while cbTenant is still unassigned.
        cbOwner.setChecked(true);
        cbOwner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking one box unchecks the others, whose listeners then grey their own
                // labels, so at most one box and one highlighted label remain.
                if (isChecked) {
                    tvOwner.setTextColor(getResources().getColor(R.color.main_color));
                    cbTenant.setChecked(false);
                    cbFamily.setChecked(false);
                } else {
                    tvOwner.setTextColor(getResources().getColor(R.color.text_more_gray));
                }
            }
        });
        cbTenant = (CheckBox) findViewById(R.id.cb_tenant);
        cbTenant.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tvTenant.setTextColor(getResources().getColor(R.color.main_color));
                    cbFamily.setChecked(false);
                    cbOwner.setChecked(false);
                } else {
                    tvTenant.setTextColor(getResources().getColor(R.color.text_more_gray));
                }
            }
        });
        cbFamily.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbOwner.setChecked(false);
                    cbTenant.setChecked(false);
                    tvFamily.setTextColor(getResources().getColor(R.color.main_color));
                } else {
                    tvFamily.setTextColor(getResources().getColor(R.color.text_more_gray));
                }
            }
        });
    }

    /**
     * Role code sent to step three: 1 owner, 2 tenant, 3 family; it keeps 1 until toNext sets it.
     */
    int type = 1;

    /**
     * 完成第二步，跳转到第三步
     */
    public void toNext(View view) {
        // All three can be unchecked, because unchecking the current box is allowed and checks
        // nothing else.
        if (!cbOwner.isChecked() && !cbTenant.isChecked() && !cbFamily.isChecked()) {
            showToast("请选择您的身份！");
        } else {
            // Should more than one box ever be checked, owner wins over family and family over
            // tenant.
            if (cbOwner.isChecked()) {
                type = 1;// 1-业主
            } else if (cbFamily.isChecked()) {
                type = 3;// 3-家人
            } else if (cbTenant.isChecked()) {
                type = 2;// 2-租客
            }
            Intent intent = new Intent(this, RegStep3Activity.class);
            // Step three receives the role under "flag" and the phone number under "mobile".
            intent.putExtra("flag", type);
            intent.putExtra("mobile", mobile);
            startActivity(intent);
        }
    }
}
