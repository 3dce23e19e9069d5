/*
 * Drives the borrow tab of the main screen against the test backend. The first test covers a
 * failed first load, the product list that a pull to refresh brings, and a tap on a product while
 * logged out and then logged in. The second test walks the loan form's checks in the order the
 * form reports them, then submits and reads the order the backend received. Both tests expect
 * three products, with the 1000-yuan one at list position 1, and share the path through
 * openBorrowTab and apply.
 */
package com.example.jindou.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.example.jindou.MainNewActivity;
import com.example.jindou.R;
import com.example.jindou.biz.borrow.BorrowMoneySubmitActivity;
import com.example.jindou.biz.borrow.BorrowMoneyView;
import com.example.jindou.biz.login.LoginActivity;
import com.example.jindou.citypicker.CalcUtils;
import com.itl.lib.config.ApiConfig;

import org.junit.Test;

import java.util.Map;

/** The loan products of the borrow tab, and applying for one. */
public class LoanTest extends OrderSteps {

    @Test
    public void listsLoanProductsReloadsAndOpensOne() {
        // An unreachable base URL makes the first list request fail, so the toast and the empty
        // list prove the failure path before the backend's real URL is put back.
        ApiConfig.BASE_URL = "http://127.0.0.1:1/"; // the first load finds no server
        MainNewActivity main = start(MainNewActivity.class);
        ListView loans = openBorrowTab(main);
        awaitToast(main.getString(R.string.server_error));
        assertEquals(0, rows(loans));
        ApiConfig.BASE_URL = backend.baseUrl();
        // Only the refresh listener that pullDown calls reloads the list; the screen is not
        // restarted, so it must recover from the empty state by itself.
        pullDown(topPage(main).getView().findViewById(R.id.refreshview));
        idleUntil(() -> rows(loans) == 3);
        View row = row(loans, 1);
        assertEquals("小额借款 1000元", text(row, R.id.name));
        assertEquals("￥1000元", text(row, R.id.bailmoney));
        awaitPicture(row.findViewById(R.id.logo), "images/loan.png");

        // Waits until no request is under way, so the image and list replies cannot land after the
        // taps below.
        settle();
        // The same tap made before logIn must lead to the login screen rather than to the form.
        tap(loans, 1);
        started(main, LoginActivity.class); // logged out
        logIn();
        tap(loans, 1);
        BorrowMoneySubmitActivity form = follow(main, BorrowMoneySubmitActivity.class);
        assertEquals("1000元", text(form, R.id.text_money));
    }

    @Test
    public void appliesForALoan() {
        logIn();
        MainNewActivity main = start(MainNewActivity.class);
        ListView loans = openBorrowTab(main);
        idleUntil(() -> rows(loans) == 3);
        BorrowMoneySubmitActivity form = apply(main, loans);
        assertEquals("1000元", text(form, R.id.text_money));
        assertEquals("张三", text(form, R.id.edit_name));
        // Each confirm below fixes one more field and expects the next toast, so the toasts follow
        // the form's check order: period, phone, payment account, then default address.
        click(form, R.id.btn_confirm);
        awaitToast("请选择付款期数！");
        Spinner periods = form.findViewById(R.id.spinner_period);
        assertEquals(5, periods.getCount()); // "请选择" and the four periods
        choose(periods, 2);                  // 6 months at 0.12
        // The expected fee comes from the same CalcUtils call with principal 1000, rate 0.12, 6
        // periods and ratio 0. The check therefore covers which inputs the form passes, not the
        // arithmetic.
        Map<String, Object> calc = CalcUtils.calculateRepayment(1000, 0.12, 6, 0);
        assertEquals("￥" + calc.get("monthFeed"), text(form, R.id.text_every_month_feed));
        type(form, R.id.edit_phone, "1390000");
        click(form, R.id.btn_confirm);
        awaitToast("手机号码应为1开头的11位数字");
        type(form, R.id.edit_phone, "13900000000");
        click(form, R.id.btn_confirm);
        awaitToast("请输入支付宝账号");
        type(form, R.id.edit_alipay, "zhangsan@alipay.test");
        click(form, R.id.btn_confirm);
        awaitToast("没有默认地址，请先完善个人信息");
        // A fresh form is needed once the address exists, because apply's settle waits for the
        // addresses that a form loads when it opens.
        form.finish();

        String address = addAddress("张三", MOBILE, "5栋101", "1");
        form = apply(main, loans);
        choose(form.findViewById(R.id.spinner_period), 2);
        type(form, R.id.edit_alipay, "zhangsan@alipay.test");
        type(form, R.id.edit_phone, "13900000000");
        click(form, R.id.btn_confirm);
        awaitToast("订单提交成功");
        idle();
        assertTrue(form.isFinishing());
        Map<String, String> order = backend.lastParams("api/order/addOrder.do"); // as the app sent it
        // The loan form marks its order with "2" in IS_PROD_URL and the product code "bt2". The
        // figures are compared with calc from the first form, since the second form chose the same
        // period.
        assertEquals("2", order.get("IS_PROD_URL"));
        assertEquals("bt2", order.get("PRODUCT"));
        assertEquals("1000", order.get("PRICE"));
        assertEquals("6", order.get("PERIOD"));
        assertEquals(calc.get("monthFeed"), order.get("MONTH_PAYMENT"));
        assertEquals(calc.get("fqNum"), order.get("TOTAL_PRICE"));
        assertEquals("zhangsan@alipay.test", order.get("APLIPAY"));
        assertEquals("张三", order.get("RECIPIENTS"));
        assertEquals(address, order.get("ADDRESS"));
        assertEquals("13900000000", order.get("REFERRAL_PHONE"));
    }

    /**
     * The instanceof check fails at once if the tab click showed another page, instead of a later
     * null from findViewById.
     */
    private static ListView openBorrowTab(MainNewActivity main) {
        click(main, R.id.btnBorrow);
        idle();
        assertTrue(topPage(main) instanceof BorrowMoneyView);
        return topPage(main).getView().findViewById(R.id.listview_borrows);
    }

    /** Taps the 1000-yuan loan and waits for its form's periods and the user's addresses. */
    private static BorrowMoneySubmitActivity apply(MainNewActivity main, ListView loans) {
        tap(loans, 1);
        BorrowMoneySubmitActivity form = follow(main, BorrowMoneySubmitActivity.class);
        // settle rather than idle: the periods and addresses arrive on HTTP replies, and idle
        // alone does not wait for those threads.
        settle();
        return form;
    }
}
