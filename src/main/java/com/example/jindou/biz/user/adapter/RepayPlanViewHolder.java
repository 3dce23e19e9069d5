package com.example.jindou.biz.user.adapter;

import android.widget.TextView;

import com.example.jindou.widget.LetterImageView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Fields are filled by ViewUtils.inject from the annotated ids. Each id must belong to the row
 * layout inflated in RepayPlanAdapter.
 */
class RepayPlanViewHolder {
    @ViewInject(2131427541)
    LetterImageView letterIcon;
    @ViewInject(2131427542)
    TextView repayDate;
    @ViewInject(2131427543)
    TextView monthPayment;
    @ViewInject(2131427544)
    TextView amountInfo;
    final RepayPlanAdapter adapter;

    RepayPlanViewHolder(RepayPlanAdapter adapter) {
        this.adapter = adapter;
    }
}
