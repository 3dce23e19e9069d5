package com.example.jindou.http;

import com.itl.lib.http.HttpCallBack;
import com.itl.lib.http.HttpManager;
import com.itl.lib.http.entity.ITLRequestData;

public class PeriodOrderApi {
    /**
     * 获取分期数据
     *
     * @param PERIOD
     * @param listener
     */
    public static final void queryPeriods(String PERIOD,
                                          HttpCallBack listener) {
        // PERIOD is sent as given. Null or empty values are not filtered here.
        ITLRequestData data = new ITLRequestData();
        data.putParam("PERIOD", PERIOD);
        data.setUrl("api/period/queryPeriods.do");
        HttpManager.requestITL(data, listener);
    }

    /**
     * @param IS_PROD_URL      是否使用生产地址
     * @param USER_ID          用户ID
     * @param PRODUCT          产品型号
     * @param PRICE            产品单价
     * @param DOWN_PAYMENT     首付
     * @param PERIOD           分期期数
     * @param MONTH_PAYMENT    月供
     * @param PERIOD_RATE      月息率
     * @param TOTAL_PRICE      总价
     * @param MOBILE           手机号
     * @param DORMITORY        宿舍地址
     * @param SCHOOLE_CODE     学校代码
     * @param RECIPIENTS       收件人
     * @param ADDRESS          地址
     * @param APLIPAY          支付宝
     * @param MONTH_AMT        月金额
     * @param SERFEE           服务费
     * @param PLT_SERFEE       平台服务费
     * @param INVE_AMT         投资金额
     * @param REFERRAL_PHONE   转介绍人手机号
     * @param listener
     */
    public static final void addOrder(String IS_PROD_URL,
                                      String USER_ID,
                                      String PRODUCT,
                                      String PRICE,//商品单价
                                      String DOWN_PAYMENT,//首付
                                      String PERIOD,//期数
                                      String MONTH_PAYMENT,
                                      String PERIOD_RATE,
                                      String TOTAL_PRICE,
                                      String MOBILE,
                                      String DORMITORY,
                                      String SCHOOLE_CODE,
                                      String RECIPIENTS,
                                      String ADDRESS,
                                      String APLIPAY,
                                      String MONTH_AMT,
                                      String SERFEE,
                                      String PLT_SERFEE,
                                      String INVE_AMT,
                                      String REFERRAL_PHONE,
        HttpCallBack listener) {
        // All twenty arguments are positional Strings, so swapping two, such as PRICE and
        // TOTAL_PRICE, still compiles. Match each call site against the key it feeds.
        ITLRequestData data = new ITLRequestData();
        // IS_PROD_URL travels as an ordinary request field. The request URL is fixed below and
        // does not depend on it.
        data.putParam("IS_PROD_URL", IS_PROD_URL);
        data.putParam("USER_ID", USER_ID);
        data.putParam("PRODUCT", PRODUCT);
        data.putParam("PRICE", PRICE);
        data.putParam("DOWN_PAYMENT", DOWN_PAYMENT);
        data.putParam("PERIOD", PERIOD);
        // MONTH_PAYMENT, TOTAL_PRICE and the fee fields come from the caller and are sent
        // unchanged. Nothing here checks that they agree with PRICE, DOWN_PAYMENT and PERIOD.
        data.putParam("MONTH_PAYMENT", MONTH_PAYMENT);
        data.putParam("PERIOD_RATE", PERIOD_RATE);
        data.putParam("TOTAL_PRICE", TOTAL_PRICE);
        data.putParam("MOBILE", MOBILE);
        data.putParam("DORMITORY", DORMITORY);
        data.putParam("SCHOOLE_CODE", SCHOOLE_CODE);
        data.putParam("RECIPIENTS", RECIPIENTS);
        data.putParam("ADDRESS", ADDRESS);
        data.putParam("APLIPAY", APLIPAY);
        data.putParam("MONTH_AMT", MONTH_AMT);
        data.putParam("SERFEE", SERFEE);
        data.putParam("PLT_SERFEE", PLT_SERFEE);
        data.putParam("INVE_AMT", INVE_AMT);
        data.putParam("REFERRAL_PHONE", REFERRAL_PHONE);
        data.setUrl("api/order/addOrder.do");
        HttpManager.requestITL(data, listener);
    }
}
