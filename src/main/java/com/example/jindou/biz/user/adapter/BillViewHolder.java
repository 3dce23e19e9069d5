/*
 * Holds the thirteen text views of one bill row; ViewUtils.inject, called from BillAdapter, fills
 * each field from the id in its @ViewInject annotation, and the holder is kept as the row's tag
 * for reuse.
 */
package com.example.jindou.biz.user.adapter;

import android.widget.TextView;

import com.example.jindou.R;
import com.lidroid.xutils.view.annotation.ViewInject;

class BillViewHolder {
    @ViewInject(R.id.bill_no)
    TextView billNo;
    @ViewInject(R.id.order_date)
    TextView orderDate;
    /**
     * Each label view gets its icon set by BillAdapter as a left compound drawable, while the
     * value itself sits in the separate view that follows.
     */
    @ViewInject(R.id.price_label)
    TextView priceLabel;
    @ViewInject(R.id.price)
    TextView price;
    @ViewInject(R.id.down_payment_label)
    TextView downPaymentLabel;
    @ViewInject(R.id.down_payment)
    TextView downPayment;
    @ViewInject(R.id.month_payment_label)
    TextView monthPaymentLabel;
    @ViewInject(R.id.month_payment)
    TextView monthPayment;
    @ViewInject(R.id.total_price_label)
    TextView totalPriceLabel;
    @ViewInject(R.id.total_price)
    TextView totalPrice;
    @ViewInject(R.id.period_label)
    TextView periodLabel;
    @ViewInject(R.id.period)
    TextView period;
    @ViewInject(R.id.product_name)
    TextView productName;
    final BillAdapter adapter;

    BillViewHolder(BillAdapter adapter) {
        this.adapter = adapter;
    }
}
