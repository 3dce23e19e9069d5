/*
 * Tests the perfect-info hub, which shows a status label for five profile items, and the screen
 * behind each item. The usual flow: hub() logs in and waits for the hub's load. A click on an
 * entry is checked with started, and that same intent starts the child screen. Its form is filled
 * and submitted, and the backend record is checked. The child's result code is then handed to the
 * hub with receiveResult so it updates that item's label. A load counts as finished when the
 * latest dialog is no longer showing.
 */
package com.example.jindou.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.example.jindou.R;
import com.example.jindou.biz.user.BasicInfoActivity;
import com.example.jindou.biz.user.ContactPersonActivity;
import com.example.jindou.biz.user.MobileInfoActivity;
import com.example.jindou.biz.user.PerfectInfoActivity;
import com.example.jindou.biz.user.RollAuthActivity;
import com.example.jindou.biz.user.UploadImageActivity;
import com.example.jindou.biz.user.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The perfect-info hub and its five screens. */
public class PerfectInfoTest extends MeSteps {
    /**
     * The three status label texts the hub shows: not done, modify and done.
     */
    private static final String NOT_DONE = "未完善", MODIFY = "修改", DONE = "已完善";

    @Test
    public void hubShowsWhichItemsAreDone() {
        logIn();
        Map<String, String> p = new HashMap<>();
        p.put("USER_ID", "10001");
        p.put("QQ", "123456");
        p.put("MOBILE_SER_PWD", "654321");
        // QQ and the mobile service password are set straight through the backend call, so the hub
        // should show basic info and mobile as MODIFY while the other three stay NOT_DONE.
        assertEquals("00000000", post("api/stuUser/updateStuUser.do", p).getString("status"));
        PerfectInfoActivity hub = start(PerfectInfoActivity.class);
        idleUntil(() -> MODIFY.equals(status(hub, R.id.basicInfoStatus)));
        assertEquals(MODIFY, status(hub, R.id.mobileStatus));
        assertEquals(NOT_DONE, status(hub, R.id.emergencyContactStatus));
        assertEquals(NOT_DONE, status(hub, R.id.idAuthStatus));
        assertEquals(NOT_DONE, status(hub, R.id.studentAuthStatus));
    }

    @Test
    public void basicInfoIsSavedAndReadBack() {
        PerfectInfoActivity hub = hub();
        click(hub, R.id.basicInfo);
        Intent toBasic = started(hub, BasicInfoActivity.class);
        // Starting the child with the intent the hub sent keeps any extras the hub put on it.
        BasicInfoActivity basic = start(BasicInfoActivity.class, toBasic);
        // Waits until the screen is still open and its loading dialog has closed, so typed text is
        // not overwritten by loaded values.
        idleUntil(() -> !basic.isFinishing() && !loading());
        type(basic, R.id.et_qq, "10001");
        type(basic, R.id.et_weixin, "zhangsan_wx");
        click(basic, R.id.bizbase_right_text);
        awaitToast("请输入家庭住址");                                // left empty
        type(basic, R.id.et_homeaddress, "四川省成都市青羊区人民路8号");
        click(basic, R.id.bizbase_right_text);
        idleUntil(basic::isFinishing);
        assertEquals("10001", backend.user(MOBILE).get("QQ"));
        // Passing the child's own result code drives the hub's result handling, which should
        // relabel basic info.
        shadowOf(hub).receiveResult(toBasic, shadowOf(basic).getResultCode(), null);
        assertEquals(MODIFY, status(hub, R.id.basicInfoStatus));

        BasicInfoActivity again = start(BasicInfoActivity.class);
        // A new screen reads saved values back from the backend; fields fill only after its load,
        // hence the wait on the QQ field.
        idleUntil(() -> text(again.getWindow().getDecorView(), R.id.et_qq).equals("10001"));
        assertEquals("zhangsan_wx", text(again.getWindow().getDecorView(), R.id.et_weixin));
        assertEquals("四川省成都市青羊区人民路8号", text(again.getWindow().getDecorView(), R.id.et_homeaddress));
    }

    @Test
    public void contactsAreSavedAndReadBackAndABadPhoneIsRefused() {
        PerfectInfoActivity hub = hub();
        click(hub, R.id.contactPerson);
        Intent toContacts = started(hub, ContactPersonActivity.class);
        ContactPersonActivity contacts = start(ContactPersonActivity.class, toContacts);
        idleUntil(() -> !loading());
        contact(contacts, R.id.father_card, "张大山", "13911112222");
        contact(contacts, R.id.mother_card, "李小花", "1391111333");    // 10 digits
        contact(contacts, R.id.guardian_card, "王老师", "13911114444");
        click(contacts, R.id.bizbase_right_text);
        awaitToast("手机号码应为1开头的11位数字");
        // Only the mother's number is corrected; the other two cards keep what was typed before
        // the refusal.
        contact(contacts, R.id.mother_card, "李小花", "13911113333");
        click(contacts, R.id.bizbase_right_text);
        idleUntil(contacts::isFinishing);
        awaitToast("恭喜您，提交成功");
        // Three contact rows are stored for user 10001, one per card.
        assertEquals(3, backend.contacts("10001").size());
        shadowOf(hub).receiveResult(toContacts, shadowOf(contacts).getResultCode(), null);
        assertEquals(MODIFY, status(hub, R.id.emergencyContactStatus));

        ContactPersonActivity again = start(ContactPersonActivity.class);
        // Waits on the guardian's number because the cards fill only after the screen's load.
        idleUntil(() -> text(again.findViewById(R.id.guardian_card), R.id.phone_num).equals("13911114444"));
        View father = again.findViewById(R.id.father_card), mother = again.findViewById(R.id.mother_card);
        assertEquals("父亲", text(father, R.id.contact_type));
        assertEquals("张大山", text(father, R.id.contact_name));
        assertEquals("13911112222", text(father, R.id.phone_num));
        assertEquals("李小花", text(mother, R.id.contact_name));
        assertEquals("13911113333", text(mother, R.id.phone_num));
        assertEquals("王老师", text(again.findViewById(R.id.guardian_card), R.id.contact_name));
    }

    @Test
    public void eachIdentityPhotoIsTakenUploadedAndShownDone() {
        PerfectInfoActivity hub = hub();
        click(hub, R.id.authenInfoID);
        Intent toPhotos = started(hub, UploadImageActivity.class);
        UploadImageActivity photos = start(UploadImageActivity.class, toPhotos);
        idleUntil(() -> !loading());
        int[] slots = {R.id.uploadimage_upload_item_hold, R.id.uploadimage_upload_item_front,
                R.id.uploadimage_upload_item_back, R.id.uploadimage_upload_item_stucard};
        for (int i = 0; i < slots.length; i++) {
            View slot = photos.findViewById(slots[i]);
            assertEquals(View.GONE, slot.findViewById(R.id.tv_success).getVisibility());
            assertTrue(slot.findViewById(R.id.upload).performClick());
            // Even slots (hold, back) go through the camera and odd slots (front, student card)
            // through the gallery, so each path runs twice.
            boolean camera = i % 2 == 0;
            assertTrue(ShadowDialog.getLatestDialog()
                    .findViewById(camera ? R.id.photo_picker_capture : R.id.photo_picker_gallery).performClick());
            Intent asked = shadowOf(photos).getNextStartedActivityForResult().intent;
            Intent answer = null;
            if (camera) {
                assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
                // The camera path writes the picture to the EXTRA_OUTPUT file and returns OK with
                // no data, as a real camera does.
                Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                picture(new File(out.getPath()), 0xFF2040E0);
            } else {
                assertEquals(Intent.ACTION_PICK, asked.getAction());
                // The gallery path returns the picked file's Uri as the result data; the slot
                // index in the name keeps the two picked files apart.
                File chosen = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/id" + i + ".jpg"), 0xFF20A040);
                answer = new Intent().setData(Uri.fromFile(chosen));
            }
            shadowOf(photos).receiveResult(asked, Activity.RESULT_OK, answer);
            // The success label must turn visible for this slot before the next slot is tried.
            idleUntil(() -> slot.findViewById(R.id.tv_success).getVisibility() == View.VISIBLE);
        }
        List<Map<String, String>> pics = backend.authPics("10001");
        assertEquals(4, pics.size());
        // Each recorded FILE_PATH must have a stored upload behind it.
        for (Map<String, String> pic : pics) {
            assertNotNull(backend.upload(pic.get("FILE_PATH")));
        }
        // Back press ends the screen with the result code the hub then receives, which should mark
        // identity as DONE.
        photos.onBackPressed();
        shadowOf(hub).receiveResult(toPhotos, shadowOf(photos).getResultCode(), null);
        assertEquals(DONE, status(hub, R.id.idAuthStatus));

        UploadImageActivity again = start(UploadImageActivity.class);        // uploaded slots read back as done
        // A fresh screen reads the uploaded slots back; waiting on the last slot before checking
        // all four.
        idleUntil(() -> again.findViewById(slots[3]).findViewById(R.id.tv_success).getVisibility() == View.VISIBLE);
        for (int slot : slots) {
            assertEquals(View.VISIBLE, again.findViewById(slot).findViewById(R.id.tv_success).getVisibility());
        }
    }

    @Test
    public void aPhotoTheBackendRefusesIsNotShownDone() {
        PerfectInfoActivity hub = hub();
        click(hub, R.id.authenInfoID);
        UploadImageActivity photos = start(UploadImageActivity.class, started(hub, UploadImageActivity.class));
        idleUntil(() -> !loading());
        View slot = photos.findViewById(R.id.uploadimage_upload_item_front);
        assertTrue(slot.findViewById(R.id.upload).performClick());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.photo_picker_gallery).performClick());
        Intent asked = shadowOf(photos).getNextStartedActivityForResult().intent;
        File chosen = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/id.jpg"), 0xFF20A040);
        // The refusal is queued before the result is delivered, so the upload that the result
        // starts is the refused request.
        backend.answerNext("api/perfectInfo/uploadAuthPic.do", "9999");
        shadowOf(photos).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        awaitToast("服务器异常");
        assertEquals(View.GONE, slot.findViewById(R.id.tv_success).getVisibility());
    }

    @Test
    public void studentStatusCredentialsGoToBackendAndItsLinkOpensTheWebPage() {
        PerfectInfoActivity hub = hub();
        click(hub, R.id.authenInfoStudent);
        Intent toRoll = started(hub, RollAuthActivity.class);
        RollAuthActivity roll = start(RollAuthActivity.class, toRoll);
        // The help link opens the web page screen; typing then goes on in the roll screen.
        click(roll, R.id.roll_auth_link);
        follow(roll, WebViewActivity.class);
        type(roll, R.id.roll_auth_account, "zs2014");
        click(roll, R.id.bizbase_right_text);
        awaitToast("请先填写资料再提交");                              // no password, no report code
        type(roll, R.id.roll_auth_password, "xuexin123");
        click(roll, R.id.bizbase_right_text);
        idleUntil(roll::isFinishing);
        awaitToast("提交成功");
        Map<String, String> user = backend.user(MOBILE);
        assertEquals("zs2014", user.get("XUEXIN_ACCOUNT"));
        assertEquals("xuexin123", user.get("XUEXIN_PWD"));
        // Submitting also sets XUEXIN_FLAG to 1.
        assertEquals("1", user.get("XUEXIN_FLAG"));
        shadowOf(hub).receiveResult(toRoll, shadowOf(roll).getResultCode(), null);
        assertEquals(DONE, status(hub, R.id.studentAuthStatus));
    }

    @Test
    public void mobileServicePasswordIsSavedAndShownDone() {
        PerfectInfoActivity hub = hub();
        click(hub, R.id.mobileInfo);
        Intent toMobile = started(hub, MobileInfoActivity.class);
        MobileInfoActivity mobile = start(MobileInfoActivity.class, toMobile);
        idleUntil(() -> !loading());
        // The account field is prefilled with the logged-in number.
        assertEquals(MOBILE, text(mobile.getWindow().getDecorView(), R.id.mobile_user));
        click(mobile, R.id.bizbase_right_text);
        // Submitting with an empty password is refused before any request.
        awaitToast("请输入服务密码");
        type(mobile, R.id.mobile_password, "778899");
        click(mobile, R.id.bizbase_right_text);
        idleUntil(mobile::isFinishing);
        assertEquals("778899", backend.user(MOBILE).get("MOBILE_SER_PWD"));
        shadowOf(hub).receiveResult(toMobile, shadowOf(mobile).getResultCode(), null);
        assertEquals(DONE, status(hub, R.id.mobileStatus));
    }

    @Test
    public void aProfileWithNoRowLeavesTheHubAndTheMobileScreenAsTheyAre() {
        logIn();
        // A success status with no profile row, so the hub has nothing to mark and the mobile
        // label stays NOT_DONE.
        backend.answerNext("api/stuUser/getStuUser.do", "00000000");   // a profile list with no row
        PerfectInfoActivity hub = start(PerfectInfoActivity.class);
        idleUntil(() -> !loading());
        assertEquals(NOT_DONE, status(hub, R.id.mobileStatus));
        // Queued again because the mobile screen makes its own profile request.
        backend.answerNext("api/stuUser/getStuUser.do", "00000000");
        click(hub, R.id.mobileInfo);
        MobileInfoActivity mobile = follow(hub, MobileInfoActivity.class);
        idleUntil(() -> !loading());
        // The password field stays empty when the profile has no row.
        assertEquals("", status(mobile, R.id.mobile_password));
    }

    /** Logged in, on the hub with its flags loaded. */
    private PerfectInfoActivity hub() {
        logIn();
        PerfectInfoActivity hub = start(PerfectInfoActivity.class);
        idleUntil(() -> !loading());
        assertEquals(NOT_DONE, status(hub, R.id.basicInfoStatus));
        return hub;
    }

    private static String status(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static boolean loading() {
        // No dialog yet counts as not loading, so a wait started before any dialog opens passes at
        // once.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    private static void contact(Activity a, int card, String name, String phone) {
        // Sets the card's name and phone text directly, with no focus or key events.
        View c = a.findViewById(card);
        ((TextView) c.findViewById(R.id.contact_name)).setText(name);
        ((TextView) c.findViewById(R.id.phone_num)).setText(phone);
    }
}
