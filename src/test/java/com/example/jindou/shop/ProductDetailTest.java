/*
 * Checks a product's detail screen for the seeded product "p15". It covers the name and prices,
 * the pictures in the pager, and the two spec groups with their options. Choosing options changes
 * the buy button and the special price to match the chosen variant. Buying leads through login to
 * an order form for that variant. The file also covers a reply with no variants and zooming a
 * detail picture. The helpers open the screen and wait for its name, tap an option inside a named
 * group, and read a text from the screen.
 */
package com.example.jindou.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.jindou.R;
import com.example.jindou.biz.buy.PhotoViewActivity;
import com.example.jindou.biz.buy.ProductDetailActivity;
import com.example.jindou.biz.login.LoginActivity;
import com.example.jindou.order.SubmitOrderActivity;

import org.junit.Test;

import java.util.Arrays;

/** A product's detail, choosing its variant and buying it; zooming a picture. */
public class ProductDetailTest extends ShopSteps {

    /**
     * Waits until the name field is filled, meaning the detail reply has been shown, then lays the
     * screen out so that the option grids have children to tap.
     */
    private ProductDetailActivity open(String productId) {
        ProductDetailActivity screen = start(ProductDetailActivity.class, new Intent().putExtra("proId", productId));
        idleUntil(() -> !text(screen.getWindow().getDecorView(), R.id.name).isEmpty());
        layout(screen);
        return screen;
    }

    /** Taps the option with this label in the spec group with this name. */
    private static void choose(ProductDetailActivity screen, String group, String option) {
        // Each child of the attributes container is one group block, holding its label and its
        // grid of options.
        ViewGroup groups = screen.findViewById(R.id.attributes);
        for (int g = 0; g < groups.getChildCount(); g++) {
            View block = groups.getChildAt(g);
            if (group.equals(text(block, R.id.attributeType))) {
                GridView options = block.findViewById(R.id.attributeOption);
                // The option's index in the adapter's labels is used as the child index, which
                // assumes every option is on screen after layout.
                int i = rows(options, R.id.attribute).indexOf(option);
                options.performItemClick(options.getChildAt(i), i, i);
                // The choice can change the layout, so the screen is laid out again before the
                // next choose or read.
                layout(screen);
                return;
            }
        }
        // Reached only when no block's label matches the group name.
        throw new AssertionError("no group " + group);
    }

    private static String shown(ProductDetailActivity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void choosingEachSpecShowsItsVariantAndBuysIt() {
        ProductDetailActivity screen = open("p15");
        assertEquals("青柠手机 Lite", shown(screen, R.id.name));
        assertEquals("金豆价￥599.00", shown(screen, R.id.specialprice));
        assertEquals("￥699.00", shown(screen, R.id.price));
        // The pager is the first child of the viewPager container, and its first two children are
        // the two product pictures.
        ViewPager pictures = (ViewPager) ((ViewGroup) screen.findViewById(R.id.viewPager)).getChildAt(0);
        awaitPicture((ImageView) pictures.getChildAt(0), "images/prod_black.png");
        awaitPicture((ImageView) pictures.getChildAt(1), "images/prod_white.png");
        ViewGroup groups = screen.findViewById(R.id.attributes);
        assertEquals(2, groups.getChildCount());
        assertEquals("颜色", text(groups.getChildAt(0), R.id.attributeType));
        assertEquals(Arrays.asList("黑色", "白色"), rows(groups.getChildAt(0).findViewById(R.id.attributeOption), R.id.attribute));
        assertEquals("规格", text(groups.getChildAt(1), R.id.attributeType));
        assertEquals(Arrays.asList("32G", "64G"), rows(groups.getChildAt(1).findViewById(R.id.attributeOption), R.id.attribute));

        // buying before every spec is chosen asks for them
        choose(screen, "颜色", "白色");
        click(screen, R.id.buyButton);
        // With only the colour chosen, buying is refused with a toast instead of opening a screen.
        awaitToast("请选择商品属性");

        // a choice with no such variant is out of stock; one with a variant shows its price
        choose(screen, "规格", "64G");
        // White with 64G matches no variant, so the button turns to the out-of-stock label and the
        // special price falls to zero.
        assertEquals("缺　　货", shown(screen, R.id.buyButton));
        assertEquals("金豆价￥0", shown(screen, R.id.specialprice));
        choose(screen, "颜色", "黑色");
        assertEquals("分期购买", shown(screen, R.id.buyButton));
        // Switching to black while keeping 64G matches a variant, which brings back the buy label
        // and gives 899.00 against a list price of 999.00.
        assertEquals("金豆价￥899.00", shown(screen, R.id.specialprice));
        assertEquals("￥999.00", shown(screen, R.id.price));

        // not logged in: the login screen; logged in: the order form with that variant
        click(screen, R.id.buyButton);
        started(screen, LoginActivity.class);
        logIn();
        click(screen, R.id.buyButton);
        SubmitOrderActivity order = follow(screen, SubmitOrderActivity.class);
        View form = order.getWindow().getDecorView();
        assertEquals("青柠手机 Lite", text(form, R.id.productName));
        // Each chosen spec is written as "group:option" followed by two spaces, in group order,
        // including after the last one.
        assertEquals("颜色:黑色  规格:64G  ", text(form, R.id.productAttrs));
        assertEquals("￥899.00", text(form, R.id.specialPriceView));
    }

    @Test
    public void aProductWithoutVariantsShowsOutOfStock() {
        backend.answerNext("api/product/getProductInfomation.do", "00000000"); // no variant in the reply
        ProductDetailActivity screen = start(ProductDetailActivity.class, new Intent().putExtra("proId", "p15"));
        // With no variant at all, out of stock is shown without any option being chosen, and the
        // test waits for the label itself.
        idleUntil(() -> "缺　　货".equals(shown(screen, R.id.buyButton)));
        assertEquals("金豆价￥0", shown(screen, R.id.specialprice));
    }

    @Test
    public void tappingADetailPictureZoomsItAndATapClosesIt() {
        ProductDetailActivity screen = open("p15");
        // The detail picture is the first child of the detail container.
        ImageView detail = (ImageView) ((ViewGroup) screen.findViewById(R.id.detail)).getChildAt(0);
        awaitPicture(detail, "images/detail.png");
        assertTrue(detail.performClick());
        PhotoViewActivity photo = follow(screen, PhotoViewActivity.class);
        ImageView zoomed = photo.findViewById(R.id.mImageView);
        awaitPicture(zoomed, "images/detail.png");
        layout(photo);
        tap(zoomed);
        // tap waits past the double-tap timeout, so a single tap is enough to finish the photo
        // screen.
        assertTrue(photo.isFinishing());
    }
}
