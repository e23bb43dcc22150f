/*
 * Shows the logged-in user's avatar, nickname and address, and routes taps on the screen. Settings
 * and the avatar open screens for a result, the repair row opens the order list, and the remaining
 * rows only show a toast. The user is read in onCreate so initView can fill the fields, and read
 * again in onResume so changes made on other screens appear on return. A result code of 88 from
 * any started screen finishes the host activity, while an OK result for UPDATE_CODE carries an
 * updated user that refreshes the avatar and nickname.
 */
package com.dalberix.android.property.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ly.quickdev.library.view.CircleImageView;
import com.dalberix.android.property.R;
import com.dalberix.android.property.activity.OrderListActivity;
import com.dalberix.android.property.activity.PersonalInfo;
import com.dalberix.android.property.activity.SettingActivity;
import com.dalberix.android.property.app.AppContext;
import com.dalberix.android.property.app.YFLoginManager;
import com.dalberix.android.property.bean.User;
import com.dalberix.android.property.ui.PersonCenterLinearLayoutItem;
import com.dalberix.android.property.util.StringUtils;

public class PersonCenterFragment extends BaseFragment {
    /**
     * Request code for the personal info screen, matched in onActivityResult.
     */
    private static final int UPDATE_CODE = 500;

    private ImageButton ibSetting;
    private CircleImageView mPhoto;
    private TextView neckName;
    private PersonCenterLinearLayoutItem pcAddress;
    private PersonCenterLinearLayoutItem pcCharge;
    private PersonCenterLinearLayoutItem pcPayment;
    private PersonCenterLinearLayoutItem pcRepair;
    private PersonCenterLinearLayoutItem pcComplaint;
    private PersonCenterLinearLayoutItem pcLease;
    private PersonCenterLinearLayoutItem pcCard;
    private TextView pcSign;

    private User user;

    private boolean isLogout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read here for initView, which leaves the user's fields empty when no user is logged in.
        user = YFLoginManager.getInstance(getActivity()).getUser();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.person_center_fragment, null);
    }

    @Override
    public void onResume() {
        super.onResume();

        user = YFLoginManager.getInstance(getActivity()).getUser();
        if(user !=null){
            // A blank head falls back to the default avatar here; initView instead leaves whatever
            // image the layout sets.
            if (StringUtils.isNotBlank(user.getHead())) {
                AppContext.loadImageWithDefault(mPhoto, user.getHead());
            } else {
                mPhoto.setImageResource(R.drawable.ic_default_avatar);
            }

            neckName.setText(user.getAnonymous());

            pcAddress.setTvRight(user.getSpecificAddress());
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_personal_setting:
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                // Started with request code 88, while onActivityResult tests 88 against the result
                // code, not the request code.
                startActivityForResult(intent, 88);
                break;
            case R.id.iv_person_photo:
                Intent intent1 = new Intent(getActivity(), PersonalInfo.class);
                startActivityForResult(intent1, UPDATE_CODE);
                break;
            // These rows have no screen yet and only show a toast.
            case R.id.pc_ll_charge:
            case R.id.pc_ll_payment:
            case R.id.pc_ll_lease:
            case R.id.pc_ll_card:
            case R.id.tv_person_sign:
                showToast("此功能暂未开放！");
                break;
            case R.id.pc_ll_repair:
                Intent intent2 = new Intent(getActivity(), OrderListActivity.class);
                intent2.putExtra("state",0);
                startActivity(intent2);
                break;
        }
    }

    private void initView(View view) {
        ibSetting = (ImageButton) view.findViewById(R.id.ib_personal_setting);
        ibSetting.setOnClickListener(this);

        mPhoto = (CircleImageView) view.findViewById(R.id.iv_person_photo);

        mPhoto.setOnClickListener(this);

        if (user != null && StringUtils.isNotBlank(user.getHead())) {
            AppContext.loadImageWithDefault(mPhoto, user.getHead());
        }

        neckName = (TextView) view.findViewById(R.id.tv_person_neckname);

        // With no user the nickname and address are set to null, which a TextView shows as empty
        // text.
        neckName.setText(user == null ? null : user.getAnonymous());

        pcAddress = (PersonCenterLinearLayoutItem) view.findViewById(R.id.pc_ll_address);

        pcAddress.setTvRight(user == null ? null : user.getSpecificAddress());

        pcCharge = (PersonCenterLinearLayoutItem) view.findViewById(R.id.pc_ll_charge);
        pcCharge.setOnClickListener(this);
        pcPayment = (PersonCenterLinearLayoutItem) view.findViewById(R.id.pc_ll_payment);
        pcPayment.setOnClickListener(this);
        pcRepair = (PersonCenterLinearLayoutItem) view.findViewById(R.id.pc_ll_repair);
        pcRepair.setOnClickListener(this);
        pcLease = (PersonCenterLinearLayoutItem) view.findViewById(R.id.pc_ll_lease);
        pcLease.setOnClickListener(this);
        pcCard = (PersonCenterLinearLayoutItem) view.findViewById(R.id.pc_ll_card);
        pcCard.setOnClickListener(this);
        pcSign = (TextView) view.findViewById(R.id.tv_person_sign);
        pcSign.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Checked before RESULT_OK and for any request code, so any started screen that returns 88
        // closes the host activity.
        if(resultCode == 88){
            getActivity().finish();
        }

        // getActivity().RESULT_OK reads the static Activity.RESULT_OK through an instance.
        if (resultCode == getActivity().RESULT_OK) {

            switch (requestCode) {
                case UPDATE_CODE:
                    // The updated user is read from a Parcelable extra named "user" and replaces
                    // the field until onResume reads the login manager again.
                    user = data.getParcelableExtra("user");
                    if (StringUtils.isNotBlank(user.getHead())) {
                        AppContext.loadImageWithDefault(mPhoto, user.getHead());
                    }
                    neckName.setText(user.getAnonymous());
                    break;
            }
            // The superclass only receives results whose code is RESULT_OK.
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

}
