/*
 * Turns a list of product maps into list rows showing name, special price, struck-through original
 * price, monthly payment and logo. getView inflates a row once and caches its ProductViewHolder in
 * the view tag. On each bind it refills every field from the map at that position. It also
 * attaches a ProductClickListener that opens that product's detail screen.
 */
package com.example.jindou.biz.buy.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.jindou.R;
import com.example.jindou.citypicker.ImageDisplayHelper;
import com.itl.lib.util.DataUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.List;
import java.util.Map;

public class ProductAdapter extends BaseAdapter {
    private List<Map<String, String>> products;
    /**
     * Package-visible so that ProductClickListener can start activities with it.
     */
    Context context;


    public ProductAdapter(Context context, List<Map<String, String>> products) {
        this.products = products;
        this.context = context;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder;
        if (convertView == null) {
            holder = new ProductViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.product_list_item, null);
            convertView.setTag(holder);
            ViewUtils.inject(holder, convertView);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }
        Map<String, String> product = products.get(position);
        holder.nameView.setText(product.get("NAME"));
        // Each price line fills a format string resource with the raw map value; only the monthly
        // payment goes through DataUtils.formatAmount first.
        holder.specialPriceView.setText(String.format(context.getString(R.string.pro_specpri), product.get("SPECIALPRICE")));
        holder.priceView.setText(String.format(context.getString(R.string.pro_original_price), product.get("PRICE")));
        holder.monthPayView.setText(String.format(context.getString(R.string.pro_monthpri), DataUtils.formatAmount(product.get("MONTHPAY"))));
        // setFlags replaces all paint flags with these two, which draws the original price with a
        // line through it.
        holder.priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //center line
        ImageDisplayHelper.displayImage2(product.get("LOGO"), holder.logoView);


        convertView.setOnClickListener(new ProductClickListener(this,product));
        return convertView;
    }
}
