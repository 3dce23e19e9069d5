/*
 * Holds lookup tables that turn order, check and express status codes into display labels, plus
 * two order actions that post an order number. Both actions take USER_ID from the UserSession
 * singleton's token at call time rather than from a parameter, then build an ITLRequestData and
 * pass it with the listener to HttpManager.
 */
package com.example.jindou.http;

import com.example.jindou.biz.login.model.UserSession;
import com.itl.lib.http.HttpCallBack;
import com.itl.lib.http.HttpManager;
import com.itl.lib.http.entity.ITLRequestData;

import java.util.HashMap;
import java.util.Map;

public class OrderApi {

    /**
     * Keys are order status codes as strings; a code not listed here gives null from get.
     */
    public static final Map<String, String> orderStatusLabels = new HashMap<String, String>() {{
        put("new", "新订单");
        put("check", "待审核");
        put("checked", "已审核");
        put("cancel", "取消订单");
        put("deal", "待处理");
        put("dealed", "已处理");
        put("lastCheck", "待终审");
        put("uneff", "无效");
        put("canceld", "不通过");
        put("denied", "拒件");
        put("lastChecked", "已终审");
        put("purchase", "待采购");
        put("purchased", "已采购");
        put("payed", "已支付");
        put("send", "已发货");
        put("finished", "完成");
    }};

    /**
     * A narrower set of five of the same codes with the same labels as orderStatusLabels.
     */
    public static final Map<String, String> checkStatusLabels = new HashMap<String, String>() {{
        put("new", "新订单");
        put("check", "待审核");
        put("checked", "已审核");
        put("deal", "待处理");
        put("uneff", "无效");
    }};

    /**
     * Express states are keyed by the digit strings 0 to 6, so an int status must become a String,
     * e.g. String.valueOf(3) gives "3", before lookup.
     */
    public static final Map<String, String> expressStatusLabels = new HashMap<String, String>() {{
        put("0", "在途");
        put("1", "揽件");
        put("2", "疑难");
        put("3", "签收");
        put("4", "退签");
        put("5", "派件");
        put("6", "退回");
    }};

    /**
     * 删除订单
     *
     * @param ORDERS_NO
     * @param listener
     */
    public static final void deleteOrders(String ORDERS_NO,
                                          HttpCallBack listener) {
        ITLRequestData data = new ITLRequestData();
        // USER_ID is filled from the session token, not a user id argument; finishOrders does the
        // same.
        data.putParam("USER_ID", UserSession.getInstance().getToken());
        data.putParam("ORDERS_NO", ORDERS_NO);
        data.setUrl("api/order/delOrders.do");
        HttpManager.requestITL(data, listener);
    }

    /**
     * 完成订单
     *
     * @param ORDERS_NO
     * @param listener
     */
    public static final void finishOrders(String ORDERS_NO,
                                          HttpCallBack listener) {
        ITLRequestData data = new ITLRequestData();
        data.putParam("USER_ID", UserSession.getInstance().getToken());
        data.putParam("ORDERS_NO", ORDERS_NO);
        data.setUrl("api/order/finishOrders.do");
        HttpManager.requestITL(data, listener);
    }
}
