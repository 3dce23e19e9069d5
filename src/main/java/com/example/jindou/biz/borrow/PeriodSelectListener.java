/*
 * Turns a chosen spinner period into repayment figures on the order screen. Row 0 is ignored, and
 * row n reads periods entry n - 1. RATE and PERIOD are parsed along with the activity's amount and
 * passed to CalcUtils.calculateRepayment, with 0 as the last argument. Six result strings are then
 * copied into the activity's fields, and the monthly fee is displayed.
 */
package com.example.jindou.biz.borrow;

import android.view.View;
import android.widget.AdapterView;

import com.example.jindou.citypicker.CalcUtils;

import java.util.List;
import java.util.Map;

class PeriodSelectListener implements AdapterView.OnItemSelectedListener{
    private final List periods;
    final BorrowMoneySubmitActivity activity;

    PeriodSelectListener(BorrowMoneySubmitActivity activity, List periods) {
        this.activity = activity;
        this.periods = periods;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Re-selecting row 0 leaves the earlier figures in place.
        if (position != 0) {
            try {
                Map<String, String> periodMap = (Map<String, String>) periods.get(position - 1);
                activity.rate = periodMap.get("RATE");
                activity.period = periodMap.get("PERIOD");

                double amount = Double.parseDouble(activity.money);
                Map<String, Object> map = CalcUtils.
                        calculateRepayment(amount, Double.parseDouble(activity.rate),
                                Double.parseDouble(activity.period), 0d);
                activity.monthFeed = (String) map.get("monthFeed");
                activity.principal = (String)map.get("principal");
                activity.serverFee = (String)map.get("serverFee");
                activity.pltSerFee = (String)map.get("pltSerFee");
                activity.inveAmt = (String)map.get("inveAmt");
                activity.fqNum = (String) map.get("fqNum");


                activity.monthFeedText.setText("￥" + activity.monthFeed);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
