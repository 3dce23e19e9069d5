/*
 * Follows one user's addresses from the profile screen through the address list and the
 * add-or-edit screen. Each screen is started from the intent the previous one recorded, and its
 * result is handed back by hand. open stores its intent in the opened field, and backTo pairs the
 * finished edit screen with the list. The steps must run in order, because later taps rely on row
 * positions set by earlier ones. The backend stub's address records are checked alongside the
 * rows.
 */
package com.example.jindou.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.jindou.R;
import com.example.jindou.biz.user.AddAddressActivity;
import com.example.jindou.biz.user.AddressActivity;
import com.example.jindou.biz.user.MyInfosActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.WheelView;

/** The address list, reached from my profile, and adding, editing, defaulting, deleting. */
public class AddressTest extends MeSteps {

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() {
        logIn();
        Map<String, String> p = new HashMap<>();                     // one address the user had before
        p.put("USER_ID", "10001");
        p.put("PROVICE", "北京市");
        p.put("CITY", "北京市");
        p.put("COUNTY", "海淀区");
        p.put("ADDR_DETAIL", "中关村大街1号");
        p.put("MOBILE_PHONE", "13900000001");
        p.put("RECIPIENTS", "王五");
        p.put("POST_CODE", "100080");
        // The first address is created through the API before any screen opens, so the profile and
        // the list both start with one row.
        assertEquals("00000000", post("api/address/addUserAddress.do", p).getString("status"));
        MyInfosActivity infos = start(MyInfosActivity.class);
        // The profile fills its address row from the backend, so the test waits for it before
        // tapping.
        idleUntil(() -> text(infos.findViewById(R.id.addressItem), R.id.tv_hint_info).startsWith("北京市"));
        click(infos, R.id.addressItem);
        Intent toList = started(infos, AddressActivity.class);
        AddressActivity list = start(AddressActivity.class, toList);
        ListView rows = list.findViewById(R.id.lv_address);
        idleUntil(() -> rows.getAdapter().getCount() == 1);
        // The only address is the default. Its row text starts with the default marker, followed
        // by province, city, county and street run together, and its default badge is VISIBLE.
        assertEquals("[默认]北京市北京市海淀区中关村大街1号", row(rows, 0, R.id.address_list_item_address));
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.address_list_item_default).getVisibility());

        // add: receiver, phone, region from the city picker, street, zip code
        click(list, R.id.tv_add_address_next);
        Intent toAdd = started(list, AddAddressActivity.class);
        AddAddressActivity add = start(AddAddressActivity.class, toAdd);
        type(add, R.id.et_receiver, "李四");
        type(add, R.id.et_phone, "1390000000");                      // 10 digits
        type(add, R.id.et_zip_code, "510000");
        type(add, R.id.et_detail, "天河路100号");
        click(add, R.id.bt_save);
        // Saving checks the phone format first and then the region, and each is fixed before the
        // next check is reached.
        awaitToast("手机号码应为1开头的11位数字");
        type(add, R.id.et_phone, "13900000002");
        click(add, R.id.bt_save);
        awaitToast("请输入所在地区");                                   // no region picked yet
        // Tapping the parent of the address text opens the picker popup. Confirming it writes the
        // joined province, city and area into that text.
        assertTrue(((View) add.findViewById(R.id.tv_address).getParent()).performClick());
        View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) wheels.findViewById(R.id.id_province)).setCurrentItem(2);    // 广东省 广州市
        ((WheelView) wheels.findViewById(R.id.id_area)).setCurrentItem(1);        // 天河区
        assertTrue(wheels.findViewById(R.id.id_confirm).performClick());
        assertEquals("广东省广州市天河区", text(add.getWindow().getDecorView(), R.id.tv_address));
        click(add, R.id.bt_save);
        backTo(list, toAdd, add);
        // The new address is the stub's second record for user 10001, after the one posted at the
        // start.
        Map<String, String> added = backend.addresses("10001").get(1);
        assertEquals("李四", added.get("RECIPIENTS"));
        assertEquals("13900000002", added.get("MOBILE_PHONE"));
        assertEquals("广州市", added.get("CITY"));
        assertEquals("510000", added.get("POST_CODE"));
        idleUntil(() -> rows.getAdapter().getCount() == 2);
        assertEquals("李四", row(rows, 1, R.id.address_list_item_name));
        assertEquals("13900000002", row(rows, 1, R.id.address_list_item_phone));
        assertEquals("广东省广州市天河区天河路100号", row(rows, 1, R.id.address_list_item_address));
        // A newly added address is not the default, so its badge is INVISIBLE.
        assertEquals(View.INVISIBLE, row(rows, 1).findViewById(R.id.address_list_item_default).getVisibility());

        // edit
        AddAddressActivity edit = open(list, rows, 1);
        assertEquals("广东省广州市天河区", text(edit.getWindow().getDecorView(), R.id.tv_address));
        type(edit, R.id.et_detail, "天河路200号");
        click(edit, R.id.bt_save);
        // backTo reads the opened field, so it must follow the open call that set it.
        backTo(list, opened, edit);
        idleUntil(() -> "广东省广州市天河区天河路200号".equals(row(rows, 1, R.id.address_list_item_address)));

        // set as default
        AddAddressActivity makeDefault = open(list, rows, 1);
        click(makeDefault, R.id.tv_set_default);
        backTo(list, opened, makeDefault);
        idleUntil(() -> "[默认]广东省广州市天河区天河路200号".equals(row(rows, 1, R.id.address_list_item_address)));
        // Making row 1 the default takes the marker off row 0. Row 0 then shows its address
        // without the marker and hides its badge.
        assertEquals("北京市北京市海淀区中关村大街1号", row(rows, 0, R.id.address_list_item_address));
        assertEquals(View.INVISIBLE, row(rows, 0).findViewById(R.id.address_list_item_default).getVisibility());

        // delete
        AddAddressActivity delete = open(list, rows, 0);
        // The delete control is the second child of the set-default row.
        assertTrue(((ViewGroup) delete.findViewById(R.id.ll_set_default)).getChildAt(1).performClick());
        backTo(list, opened, delete);
        idleUntil(() -> rows.getAdapter().getCount() == 1);
        // Only the added address remains in the stub, as its sole record.
        List<Map<String, String>> left = backend.addresses("10001");
        assertEquals(1, left.size());
        assertEquals("李四", left.get(0).get("RECIPIENTS"));

        // back in my profile, the new default address shows
        list.onBackPressed();
        // Leaving the list returns the list's own result to the profile. The profile then shows
        // the address that is now the default.
        shadowOf(infos).receiveResult(toList, shadowOf(list).getResultCode(), null);
        idleUntil(() -> "广东省广州市天河区天河路200号".equals(text(infos.findViewById(R.id.addressItem), R.id.tv_hint_info)));
    }

    /**
     * Set by every open call and read by the backTo that follows it. A second open before that
     * backTo would replace the first intent.
     */
    private Intent opened;

    /** Taps row i of the list: the address opens for editing. */
    private AddAddressActivity open(AddressActivity list, ListView rows, int i) {
        // Tapping row i starts the edit screen for that address. started returns the intent the
        // list recorded, which is kept to deliver the result.
        tapRow(rows, i);
        opened = started(list, AddAddressActivity.class);
        return start(AddAddressActivity.class, opened);
    }

    /** Once the backend has answered and the screen closed, its result goes back to the list. */
    private static void backTo(AddressActivity list, Intent request, AddAddressActivity from) {
        // Waiting on isFinishing covers the backend reply. The screen's result code is then given
        // to the list together with the request intent that started the screen.
        idleUntil(from::isFinishing);
        shadowOf(list).receiveResult(request, shadowOf(from).getResultCode(), null);
    }

    private static View row(ListView rows, int i) {
        // Builds a fresh row view from the adapter instead of reading the ListView's children, so
        // a check does not depend on which rows the list has laid out.
        return rows.getAdapter().getView(i, null, rows);
    }

    private static String row(ListView rows, int i, int id) {
        return text(row(rows, i), id);
    }
}
