/*
 * Caches the letter icon and three text views of one repayment plan row; ViewUtils.inject fills
 * them from the ids in their @ViewInject annotations, and RepayPlanAdapter keeps the holder as the
 * row's tag.
 */
package com.example.jindou.biz.user.adapter;

import android.widget.TextView;

import com.example.jindou.R;
import com.example.jindou.widget.LetterImageView;
import com.lidroid.xutils.view.annotation.ViewInject;

class RepayPlanViewHolder {
    @ViewInject(R.id.iv_avatar)
    LetterImageView letterIcon;
    @ViewInject(R.id.tv_bill_date)
    TextView repayDate;
    @ViewInject(R.id.tv_bill_money)
    TextView monthPayment;
    @ViewInject(R.id.tv_detail_bill_money)
    TextView amountInfo;
    final RepayPlanAdapter adapter;

    RepayPlanViewHolder(RepayPlanAdapter adapter) {
        this.adapter = adapter;
    }
}
