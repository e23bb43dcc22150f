/*
 * Binds parcel records to list rows: recipient, tracking number, carrier, the date the office
 * received the parcel and, once it is picked up, the sign-off date. Inflation and holder reuse
 * come from BaseListviewAdpter; this class only fills the views in convert.
 */
package com.dalberix.android.property.adpter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalberix.android.property.R;
import com.dalberix.android.property.bean.ExpressList;
import com.dalberix.android.property.util.StringUtils;

import java.util.List;

/***
 * 快递列表的Adapter
 * 
 *
 */
public class ExpressListAdapter extends BaseListviewAdpter<ExpressList> {
  private static final String TAG = "ExpressListAdapter";
  private int currentState;

  public ExpressListAdapter(Context context, List mDatas, int itemLayoutId) {
    super(context, mDatas, itemLayoutId);
  }

  @Override
  public void convert(ViewHolder helper, ExpressList item) {
    TextView sign = helper.getView(R.id.tv_express_sign_time);
    String name = null;
    // A null taker name shows as an empty name after the label.
    if (item.getTakename() == null) {
      name = "";
    } else {
      name = item.getTakename();
    }
    helper.setText(R.id.tv_my_expressage_name, "收件人：" + name);
    helper.setText(R.id.tv_express_code, "快递单号：" + item.getNum());
    helper.setText(R.id.tv_express_company, "物流公司：" + item.getCompany());
    String storageTime = item.getStoragetime();
    // Times longer than 10 characters keep only their first 10. A 19-character time is cut to 10,
    // while a blank time or one of exactly 10 characters shows no date at all.
    if (StringUtils.isNotBlank(storageTime) && storageTime.length() > 10) {
      storageTime = storageTime.substring(0, 10);
    } else {
      storageTime = "";
    }
    helper.setText(R.id.tv_express_receive_time, "物业接收时间：" + storageTime);
    // istake 1 hides the query view and shows the sign time; any other value does the reverse.
    // Both branches set visibility, so a recycled row shows the right one.
    if (item.getIstake() == 1) {
      helper.getView(R.id.tv_quary_receiver).setVisibility(View.GONE);
      sign.setVisibility(View.VISIBLE);
      String signTime = item.getTaketime();
      if (StringUtils.isNotBlank(signTime) && signTime.length() > 10) {
        signTime = signTime.substring(0, 10);
      } else {
        signTime = "";
      }
      helper.setText(R.id.tv_express_sign_time, "业主签收时间：" + signTime);
    } else {
      helper.getView(R.id.tv_quary_receiver).setVisibility(View.VISIBLE);
      sign.setVisibility(View.GONE);
    }
  }
}
