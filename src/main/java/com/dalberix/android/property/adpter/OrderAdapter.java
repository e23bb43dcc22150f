package com.dalberix.android.property.adpter;

import android.content.Context;

import com.dalberix.android.property.R;
import com.dalberix.android.property.bean.Repair;

import java.util.List;

/**
 * 报修订单列表的Adapter
 */
public class OrderAdapter extends BaseListviewAdpter<Repair> {

    public OrderAdapter(Context context, List<Repair> repairs) {
        super(context, repairs, R.layout.item_order_list);
    }

    @Override
    public void convert(ViewHolder helper, Repair item) {
        helper.setText(R.id.tv_order_item, item.getRepairitem());
        helper.setText(R.id.tv_order_item_address, item.getSpecificAddress());
        helper.setText(R.id.tv_order_item_time, item.getRepairtime());
    }
}
