/*
 * Turns a list of nearby shops into rows with an image, name, category, address and optional
 * price. getView inflates a row once, caches its views in a tagged ViewHolder, and binds the shop
 * at that position. The type passed to the constructor decides for every row whether the price is
 * shown.
 */
package com.dalberix.android.property.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberix.android.property.R;
import com.dalberix.android.property.app.AppContext;
import com.dalberix.android.property.bean.AroundShop;
import com.dalberix.android.property.util.StringUtils;

import java.util.List;

/**
 * 附近商家adapter
 */
public class AroundShopAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AroundShop> list;
    private Context context;
    /**
     * Any value other than 1 hides the price but keeps its space.
     */
    private int type;  //是否收费  1  收费

    public AroundShopAdapter(Context context , List<AroundShop> list , int type) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.type = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        ViewHolder viewholder;
        if (v == null) {
            // Inflated with a null parent, so the layout params of the XML root are not applied to
            // the row.
            v = inflater.inflate(R.layout.around_shop_item, null);
            viewholder = new ViewHolder();
            viewholder.img = (ImageView) v.findViewById(R.id.iv_shop_img);
            viewholder.name = (TextView) v.findViewById(R.id.tv_shop_name);
            viewholder.category = (TextView) v.findViewById(R.id.tv_shop_category);
            viewholder.address = (TextView) v.findViewById(R.id.tv_shop_address);
            viewholder.merchant = (TextView) v.findViewById(R.id.tv_shop_merchant);
            viewholder.dis = (TextView) v.findViewById(R.id.tv_shop_dis);
            viewholder.price = (TextView) v.findViewById(R.id.tv_shop_price);
            v.setTag(viewholder);

        } else {
            viewholder = (ViewHolder) v.getTag();
        }

        AroundShop shop = list.get(position);
        // A blank image URL shows the local load drawable. This also replaces any image a recycled
        // row still holds.
        if (StringUtils.isBlank(shop.getImg())) {
            viewholder.img.setImageResource(R.drawable.load);
        } else {
            AppContext.loadImageWithDefault(viewholder.img, shop.getImg());
        }
        viewholder.name.setText(shop.getShopname());
        viewholder.category.setText(shop.getType());
        viewholder.address.setText(shop.getAddress());
        // Example: with type 1 and a consume value of 30, the price reads "30元起". INVISIBLE is
        // used rather than GONE, so rows keep the same layout either way.
        if (type == 1) {
            viewholder.price.setVisibility(View.VISIBLE);
            viewholder.price.setText(shop.getConsume() + "元起");
        } else {
            viewholder.price.setVisibility(View.INVISIBLE);
        }
        return v;
    }

    /**
     * Tagged on each row view, so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        ImageView img;
        TextView name;
        TextView category;
        TextView address;
        TextView merchant;
        TextView dis;
        TextView price;
    }
}
