/*
 * Lists the terms of a repayment plan from string maps, one row per term, inflating
 * my_bill_detail_item and binding it through a RepayPlanViewHolder filled by ViewUtils.inject.
 * Each row draws REPAY_TERM as the letter of an oval white-text LetterImageView, sets the icon's
 * setAlso flag from IS_PAY, and builds the date, monthly payment and amount lines from string
 * resource format patterns. All map values except PLN_REPAY_DATE go through DataUtils.toSafeString
 * first; the date is passed to its format as is.
 */
package com.example.jindou.biz.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.jindou.R;
import com.itl.lib.util.DataUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RepayPlanAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this list with the one it is given, and the adapter then reads from
     * that list directly.
     */
    private List<Map<String, String>> items = new ArrayList<>();

    public RepayPlanAdapter(Context context, List<Map<String, String>> items) {
        this.items = items;
        this.context = context;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int paramInt) {
        return this.items.get(paramInt);
    }

    public long getItemId(int paramInt) {
        return paramInt;
    }

    public View getView(int paramInt, View paramView, ViewGroup arg3) {
        RepayPlanViewHolder localRepayPlanViewHolder;
        if (paramView == null) {
            localRepayPlanViewHolder = new RepayPlanViewHolder(this);
            paramView = LayoutInflater.from(this.context).inflate(
                    R.layout.my_bill_detail_item, null);
            paramView.setTag(localRepayPlanViewHolder);
            ViewUtils.inject(localRepayPlanViewHolder, paramView);
        } else {
            localRepayPlanViewHolder = (RepayPlanViewHolder) paramView.getTag();
        }
        // A raw Map, so each get returns Object; the values are turned into strings by
        // toSafeString or by String.format.
        Map localMap = this.items.get(paramInt);
        // Oval shape and white text color are set on every bind, along with the letter, as part of
        // the row's look.
        localRepayPlanViewHolder.letterIcon.setOval(true);
        localRepayPlanViewHolder.letterIcon
                .setLetter(DataUtils.toSafeString(localMap.get("REPAY_TERM")));
        localRepayPlanViewHolder.letterIcon
                .setTextColor(this.context.getResources().getColor(
                        R.color.white));

        // Paid terms are marked on the icon
        if (DataUtils.toSafeString(localMap.get("IS_PAY")).equals("1"))
            localRepayPlanViewHolder.letterIcon
                    .setAlso(true);
        else {
            // Only the exact string "1" counts as paid, and clearing the flag keeps a recycled row
            // from a paid term from staying marked.
            localRepayPlanViewHolder.letterIcon
                    .setAlso(false);
        }
        // The bill_detail_date pattern receives one argument; String.format throws if the pattern
        // asks for more arguments than it is given.
        String str = String.format(this.context.getResources().getString(
                R.string.bill_detail_date), new Object[] { localMap
                .get("PLN_REPAY_DATE") });
        localRepayPlanViewHolder.repayDate.setText(str);

        str = String.format(this.context.getResources().getString(
                R.string.bill_detail_money), new Object[] { DataUtils.toSafeString(localMap
                .get("MONTH_PAYMENT")) });
        localRepayPlanViewHolder.monthPayment.setText(str);

        // MONTH_AMT and SERFEE are passed in that order, so with values 100 and 5 a pattern using
        // two %s shows 100 first and 5 second.
        str = String.format(this.context.getResources().getString(
                        R.string.bill_detail_bill_money),
                new Object[] {
                        DataUtils.toSafeString(localMap.get("MONTH_AMT")),
                        DataUtils.toSafeString(localMap.get("SERFEE")) });
        localRepayPlanViewHolder.amountInfo.setText(str);

        return paramView;
    }
}
