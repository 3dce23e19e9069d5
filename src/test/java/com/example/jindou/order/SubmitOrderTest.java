/*
 * Places orders through SubmitOrderActivity from its two entry points, a catalogue product's
 * detail screen and a web-shop page. The tests check the form's validation toasts, its figures and
 * the parameters the backend receives. Each test logs in and adds a default address with
 * addAddress before the form opens, where the form needs one. Expected figures come from CalcUtils
 * with the price, rate, period count and ratio that the spinners select. The third test runs the
 * address picker as its own activity and feeds its result back into the form, so the result
 * exchange between the two screens is covered.
 */
package com.example.jindou.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.example.jindou.R;
import com.example.jindou.biz.buy.EasyBuyActivity;
import com.example.jindou.biz.buy.ProductDetailActivity;
import com.example.jindou.biz.user.AddressActivity;
import com.example.jindou.citypicker.CalcUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/** Ordering a catalogue product, a web-shop item, and picking the delivery address. */
public class SubmitOrderTest extends OrderSteps {

    @Test
    public void ordersACatalogueProductFromItsDetailScreen() {
        logIn();
        ProductDetailActivity detail = start(ProductDetailActivity.class, new Intent().putExtra("proId", "p01"));
        LinearLayout specs = detail.findViewById(R.id.attributes);
        // Both spec groups must be built before an option can be picked.
        idleUntil(() -> specs.getChildCount() == 2);
        // Together these two options select product p01-4 at 3099.00, as the later assertions
        // check.
        pickSpec(specs.getChildAt(0), "白色");
        pickSpec(specs.getChildAt(1), "64G");
        click(detail, R.id.buyButton);
        SubmitOrderActivity noAddress = follow(detail, SubmitOrderActivity.class);
        settle();
        click(noAddress, R.id.submitOrderView);
        awaitToast("请选择收货地址");
        // With no address the form refuses to submit; finishing it lets the next buy open a new
        // form that loads the address added below.
        noAddress.finish();

        String address = addAddress("张三", MOBILE, "5栋101", "1");
        click(detail, R.id.buyButton);
        SubmitOrderActivity form = follow(detail, SubmitOrderActivity.class);
        idleUntil(() -> address.equals(text(form, R.id.addressView))); // the last of its loading requests
        assertEquals("星辰手机 X1 全网通", text(form, R.id.productName));
        assertEquals("颜色:白色  规格:64G  ", text(form, R.id.productAttrs));
        assertEquals("￥3099.00", text(form, R.id.specialPriceView));
        awaitPicture(form.findViewById(R.id.productImage), "images/prod_white.png");
        Spinner periods = form.findViewById(R.id.periodSpinner);
        assertEquals(4, periods.getCount());
        choose(form.findViewById(R.id.rateSpinner), 3); // 30%
        choose(periods, 2);                             // 12 months at 0.12
        // The same inputs the two spinners chose, so the form must show exactly these strings.
        Map<String, Object> calc = CalcUtils.calculateRepayment(3099.00, 0.12, 12, 0.3);
        assertEquals(calc.get("payment"), text(form, R.id.paymentView));
        assertEquals("￥" + calc.get("monthFeed"), text(form, R.id.monthFeeView));
        // The per-month line shows principal plus service fee, times the 12 periods.
        assertEquals("（本金￥" + calc.get("principal") + "+服务费￥" + calc.get("serverFee") + "）x12",
                text(form, R.id.principalView));
        assertEquals("合计：￥" + calc.get("totalPrice"), text(form, R.id.totalView));

        type(form, R.id.mobileInput, "1390000");
        click(form, R.id.submitOrderView);
        awaitToast("手机号码应为1开头的11位数字");
        type(form, R.id.mobileInput, "13900000000");
        click(form, R.id.submitOrderView);
        awaitToast("订单提交成功");
        idle();
        // A successful submit finishes both the form and the screen that opened it.
        assertTrue(form.isFinishing() && detail.isFinishing());
        Map<String, String> order = backend.lastParams("api/order/addOrder.do"); // as the app sent it
        // IS_PROD_URL is "0" for a catalogue product, "1" for a web-shop page, whose URL then goes
        // in PRODUCT, and "2" in the loan test.
        assertEquals("0", order.get("IS_PROD_URL"));
        assertEquals("p01-4", order.get("PRODUCT"));
        assertEquals(calc.get("payment"), order.get("DOWN_PAYMENT"));
        assertEquals("12", order.get("PERIOD"));
        assertEquals(calc.get("monthFeed"), order.get("MONTH_PAYMENT"));
        assertEquals(calc.get("totalPrice"), order.get("TOTAL_PRICE"));
        assertEquals(address, order.get("ADDRESS"));
        assertEquals("13900000000", order.get("REFERRAL_PHONE"));
    }

    @Test
    public void ordersAWebShopItemAtATypedPrice() {
        logIn();
        String address = addAddress("张三", MOBILE, "5栋101", "1");
        String page = backend.baseUrl() + "shop/s1.html";
        EasyBuyActivity shop = start(EasyBuyActivity.class, new Intent().putExtra("url", page));
        click(shop, R.id.buy);
        SubmitOrderActivity form = follow(shop, SubmitOrderActivity.class);
        idleUntil(() -> address.equals(text(form, R.id.addressView)));
        // For a web-shop item the product shown is the page URL and the price must be typed, so a
        // submit without it gives the price toast.
        assertEquals(page, text(form, R.id.productView));
        click(form, R.id.submitOrderView);
        awaitToast("请输入商品价格");

        type(form, R.id.amountInput, "1000");
        choose(form.findViewById(R.id.rateSpinner), 1);   // 10%
        choose(form.findViewById(R.id.periodSpinner), 1); // 6 months at 0.12
        Map<String, Object> calc = CalcUtils.calculateRepayment(1000, 0.12, 6, 0.1);
        assertEquals(calc.get("payment"), text(form, R.id.paymentView));
        assertEquals("￥" + calc.get("monthFeed"), text(form, R.id.monthFeeView));
        assertEquals("合计：￥" + calc.get("totalPrice"), text(form, R.id.totalView));
        click(form, R.id.submitOrderView);
        awaitToast("订单提交成功");
        idle();
        assertTrue(form.isFinishing() && shop.isFinishing());
        Map<String, String> order = backend.lastParams("api/order/addOrder.do"); // as the app sent it
        assertEquals("1", order.get("IS_PROD_URL"));
        assertEquals(page, order.get("PRODUCT"));
        assertEquals("1000", order.get("PRICE"));
        assertEquals(calc.get("payment"), order.get("DOWN_PAYMENT"));
        assertEquals("6", order.get("PERIOD"));
        assertEquals(calc.get("totalPrice"), order.get("TOTAL_PRICE"));
    }

    @Test
    public void picksTheDeliveryAddressForAnOrder() {
        logIn();
        String first = addAddress("张三", MOBILE, "5栋101", "1");
        String other = addAddress("李四", "13911112222", "图书馆", "0");
        EasyBuyActivity shop = start(EasyBuyActivity.class,
                new Intent().putExtra("url", backend.baseUrl() + "shop/s2.html"));
        click(shop, R.id.buy);
        SubmitOrderActivity form = follow(shop, SubmitOrderActivity.class);
        idleUntil(() -> first.equals(text(form, R.id.addressView))); // the default, before another is picked
        // The tap starts AddressActivity for a result instead of running it; the test starts it
        // itself with the same intent and expects request code 500.
        click(form, R.id.addressLayout);
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(AddressActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(500, pick.requestCode);
        AddressActivity addresses = start(AddressActivity.class, pick.intent);
        ListView list = addresses.findViewById(R.id.lv_address);
        idleUntil(() -> list.getCount() == 2);
        // Tapping the second address must finish the picker with a result.
        tap(list, 1);
        assertTrue(addresses.isFinishing());
        // receiveResult hands the picker's result code and intent to the form, as the system does
        // when the picker returns.
        shadowOf(form).receiveResult(pick.intent, shadowOf(addresses).getResultCode(),
                shadowOf(addresses).getResultIntent());
        assertEquals(other, text(form, R.id.addressView));

        type(form, R.id.amountInput, "500");
        click(form, R.id.submitOrderView);
        awaitToast("订单提交成功");
        Map<String, String> order = backend.lastParams("api/order/addOrder.do"); // as the app sent it
        assertEquals(other, order.get("ADDRESS"));
        assertEquals("李四", order.get("RECIPIENTS"));
        // The order carries the picked address's recipient and phone, not those of the default.
        assertEquals("13911112222", order.get("MOBILE"));
    }

    /** Taps the spec option labelled value in one spec group of the detail screen. */
    private static void pickSpec(View group, String value) {
        // Each option's item is a map whose VALUE is its label; the first match is tapped, and if
        // nothing matches the test fails naming the value.
        GridView options = group.findViewById(R.id.attributeOption);
        for (int i = 0; i < options.getCount(); i++) {
            if (value.equals(((Map<?, ?>) options.getItemAtPosition(i)).get("VALUE"))) {
                tap(options, i);
                return;
            }
        }
        throw new AssertionError("no option " + value);
    }
}
