/*
 * Lists bills from a list of string maps, one row per map, inflating bill_list_item and binding it
 * through a BillViewHolder whose fields xUtils ViewUtils fills from their @ViewInject annotations.
 * Each row shows the product name, bill number, order date passed through DataUtils.truncate,
 * price, down payment, monthly payment, total and period, all read from fixed map keys. A
 * PAY_FINISH value accepted by DataUtils.isFlagSet switches the row background and all five label
 * icons to the _yh drawables. The list is kept by reference, so changes to it show once
 * notifyDataSetChanged is called.
 */
package com.example.jindou.biz.user.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.jindou.R;
import com.itl.lib.util.DataUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.List;
import java.util.Map;

public class BillAdapter extends BaseAdapter {
    /**
     * Used both to load drawables and to inflate rows.
     */
    private Context context;
    /**
     * Each map is one bill keyed by upper-case field names, and a row's position equals its index
     * in this list.
     */
    private List<Map<String, String>> items;

    public BillAdapter(Context context, List<Map<String, String>> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * setCompoundDrawables draws a drawable at its bounds, so the bounds are set here to the
     * drawable's minimum width and height before it is placed on a label.
     */
    public Drawable getBoundedDrawable(int id) {
        Drawable localDrawable = this.context.getResources().getDrawable(id);
        localDrawable.setBounds(0, 0, localDrawable.getMinimumWidth(), localDrawable.getMinimumHeight());
        return localDrawable;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int arg2) {
        return this.items.get(arg2);
    }

    public long getItemId(int arg2) {
        // The id is simply the position.
        return arg2;
    }

    public View getView(int paramInt, View paramView, ViewGroup arg3) {
        BillViewHolder localBillViewHolder;
        // A new row gets its holder set as tag and injected, while a recycled row reuses the
        // holder from its tag, so every field and icon below has to be rewritten for each
        // position.
        if (paramView == null) {
            localBillViewHolder = new BillViewHolder(this);
            paramView = LayoutInflater.from(this.context).inflate(R.layout.bill_list_item, null);
            paramView.setTag(localBillViewHolder);
            // Fills the holder's annotated fields by looking up their ids inside the row just
            // inflated.
            ViewUtils.inject(localBillViewHolder, paramView);
        } else {
            localBillViewHolder = (BillViewHolder) paramView.getTag();
        }
        Map<String, String> localMap = this.items.get(paramInt);
        String isProdUrl = localMap.get("IS_PROD_URL");
        String product = localMap.get("PRODUCT");
        String productName = localMap.get("PRODUCT_NAME");
        // Only IS_PROD_URL exactly "0" shows PRODUCT_NAME; for example {IS_PROD_URL "0",
        // PRODUCT_NAME "A", PRODUCT "B"} shows A, while "1" or a missing key shows B, behind the
        // same label prefix.
        if ((isProdUrl != null) && (isProdUrl.equals("0"))) {
            localBillViewHolder.productName
                    .setText("\u5546\u54C1\u540D\u79F0\uFF1A" + productName);
        } else {
            localBillViewHolder.productName
                    .setText("\u5546\u54C1\u540D\u79F0\uFF1A" + product);
        }
        // A missing key yields null, and string concatenation then shows the text "null" in that
        // field.
        String dueBillNo = localMap.get("DUEBILL_NO");
        String crtDatetime = localMap.get("CRT_DATETIME");
        String price = localMap.get("PRICE");
        String downPayment = localMap.get("DOWN_PAYMENT");
        String monthPayment = localMap.get("MONTH_PAYMENT");
        String totalPrice = localMap.get("TOTAL_PRICE");
        String period = localMap.get("PERIOD");
        String payFinish = localMap.get("PAY_FINISH");
        localBillViewHolder.billNo
                .setText("\u8D26\u5355\u53F7\uFF1A" + dueBillNo);
        // DataUtils.truncate with a length of 10 shortens the timestamp before it is displayed.
        localBillViewHolder.orderDate
                .setText("\u8BA2\u5355\u65E5\u671F\uFF1A"
                        + DataUtils.truncate(crtDatetime, 10));
        // The four money fields get the same one-character prefix and show the raw map strings
        // with no number formatting.
        localBillViewHolder.price.setText("\uFFE5" + price);
        localBillViewHolder.downPayment.setText("\uFFE5"
                + downPayment);
        localBillViewHolder.monthPayment.setText("\uFFE5"
                + monthPayment);
        localBillViewHolder.totalPrice.setText("\uFFE5"
                + totalPrice);
        // The period string is followed by a fixed unit suffix.
        localBillViewHolder.period.setText(period + "期");
        // Settled bills use a different background and icon set
        if (DataUtils.isFlagSet(payFinish)) {
            paramView.setBackgroundResource(R.drawable.bill_list_item_bg_yh);
            Drawable drawable = getBoundedDrawable(R.drawable.product_price_yh);
            localBillViewHolder.priceLabel
                    .setCompoundDrawables(drawable, null, null, null);
            drawable = getBoundedDrawable(R.drawable.first_payment_yh);
            localBillViewHolder.downPaymentLabel
                    .setCompoundDrawables(drawable, null, null, null);
            drawable = getBoundedDrawable(R.drawable.month_payment_yh);
            localBillViewHolder.monthPaymentLabel
                    .setCompoundDrawables(drawable, null, null, null);
            drawable = getBoundedDrawable(R.drawable.repay_amount_yh);
            localBillViewHolder.totalPriceLabel
                    .setCompoundDrawables(drawable, null, null, null);
            drawable = getBoundedDrawable(R.drawable.period_yh);
            localBillViewHolder.periodLabel
                    .setCompoundDrawables(drawable, null, null, null);
        } else {
            // This branch resets everything the settled branch changes, so a recycled row that
            // last showed a settled bill does not keep that look.
            paramView.setBackgroundResource(R.drawable.bill_list_item_bg);
            Drawable drawable = getBoundedDrawable(R.drawable.product_price);
            localBillViewHolder.priceLabel
                    .setCompoundDrawables(drawable, null, null, null);
            drawable = getBoundedDrawable(R.drawable.first_payment);
            localBillViewHolder.downPaymentLabel
                    .setCompoundDrawables(drawable, null, null, null);
            drawable = getBoundedDrawable(R.drawable.month_payment);
            localBillViewHolder.monthPaymentLabel
                    .setCompoundDrawables(drawable, null, null, null);
            drawable = getBoundedDrawable(R.drawable.repay_amount);
            localBillViewHolder.totalPriceLabel
                    .setCompoundDrawables(drawable, null, null, null);
            drawable = getBoundedDrawable(R.drawable.period);
            localBillViewHolder.periodLabel
                    .setCompoundDrawables(drawable, null, null, null);
        }
        return paramView;
    }
}
