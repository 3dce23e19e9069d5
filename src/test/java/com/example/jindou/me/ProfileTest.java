package com.example.jindou.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.example.jindou.MainNewActivity;
import com.example.jindou.R;
import com.example.jindou.biz.login.model.UserSession;
import com.example.jindou.biz.user.EdtMyInfoActivity;
import com.example.jindou.biz.user.MyInfosActivity;
import com.example.jindou.biz.user.PersonalCenterView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.WheelView;

/** My profile, its head picture, editing it. */
public class ProfileTest extends MeSteps {
    /**
     * Two colours unlike HEAD_COLOUR and unlike each other, so each step's picture is told apart
     * by colour.
     */
    private static final int RED = 0xFFE01010, GREEN = 0xFF10C020;

    @Test
    public void profileShowsItsRowsAndTheDefaultAddress() {
        logIn();
        // Two addresses for user 10001; only the one with IS_DEFAULT "1" should appear, built from
        // province, city, county and street.
        addAddress("王五", "成都市", "天府大道1号", "0");
        addAddress("李四", "绵阳市", "临园路2号", "1"); // the default
        MyInfosActivity infos = start(MyInfosActivity.class);
        idleUntil(() -> !row(infos, R.id.addressItem).isEmpty() && !row(infos, R.id.realNameItem).isEmpty());
        assertEquals("张三", text(infos.getWindow().getDecorView(), R.id.my_name));
        assertEquals(MOBILE, row(infos, R.id.mobileItem));
        assertEquals("张三", row(infos, R.id.realNameItem));
        assertEquals("四川大学", row(infos, R.id.schoolNameItem));
        assertEquals("2014", row(infos, R.id.gradeItem));
        assertEquals("5栋101", row(infos, R.id.dormAddressItem));
        assertEquals("四川省绵阳市涪城区临园路2号", row(infos, R.id.addressItem));
    }

    @Test
    public void headPictureFromCameraOrAlbumIsCroppedUploadedAndShown() {
        logIn();
        // The main screen is built through a controller so it can be paused and stopped while the
        // profile is open, then restarted to check it shows the new head picture again.
        ActivityController<MainNewActivity> mainController = Robolectric.buildActivity(MainNewActivity.class,
                new Intent().setClassName("com.example.jindou", MainNewActivity.class.getName())).setup();
        MainNewActivity main = mainController.get();
        click(main, R.id.btnUserCenter);
        idleUntil(() -> topPage(main) instanceof PersonalCenterView);
        ImageView centreHead = topPage(main).getView().findViewById(R.id.mineHeadImage);
        awaitPicture(centreHead, HEAD_COLOUR);
        tapRow(topPage(main).getView().findViewById(R.id.my_menu), 0);
        MyInfosActivity infos = follow(main, MyInfosActivity.class);
        mainController.pause().stop();
        ImageView head = infos.findViewById(R.id.my_info_headImage);

        // camera: it takes the picture, then the crop screen crops it
        pickHead(infos, R.id.head_photo_pick_camera_Btn);
        // The camera intent carries EXTRA_OUTPUT; the picture is written there and the result has
        // no data, as a real camera's does.
        Intent camera = shadowOf(infos).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        picture(file(camera), RED);
        shadowOf(infos).receiveResult(camera, Activity.RESULT_OK, null);
        // The crop request is made on the camera's file and writes its own output file, which
        // becomes the head picture.
        Intent crop = shadowOf(infos).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(file(camera)), crop.getData());
        picture(file(crop), RED);
        shadowOf(infos).receiveResult(crop, Activity.RESULT_OK, null);
        awaitPicture(head, RED);
        // The stored ICON_PATH is kept so the album step can prove it changed.
        String uploaded = backend.user(MOBILE).get("ICON_PATH");
        assertNotNull(backend.upload(uploaded));

        // album: the gallery crops what the user picks
        pickHead(infos, R.id.head_photo_pick_album_Btn);
        Intent album = shadowOf(infos).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        assertEquals("image/*", album.getType());
        picture(file(album), GREEN);
        shadowOf(infos).receiveResult(album, Activity.RESULT_OK, null);
        awaitPicture(head, GREEN);
        idleUntil(() -> !uploaded.equals(backend.user(MOBILE).get("ICON_PATH")));

        // a picture the backend refuses is not shown as the head
        pickHead(infos, R.id.head_photo_pick_album_Btn);
        Intent refused = shadowOf(infos).getNextStartedActivityForResult().intent;
        picture(file(refused), RED);
        // Refused upload queued before the result arrives; the head must keep the green picture.
        backend.answerNext("api/stuUser/headerPicUpload.do", "9999");
        shadowOf(infos).receiveResult(refused, Activity.RESULT_OK, null);
        awaitToast("服务器异常");
        awaitPicture(head, GREEN);

        // back in the personal centre, the new picture shows
        mainController.restart().resume();
        awaitPicture(centreHead, GREEN);
    }

    @Test
    public void editProfilePicksSchoolAndGradeAndSavesIt() {
        logIn();
        MyInfosActivity infos = start(MyInfosActivity.class);
        idleUntil(() -> !row(infos, R.id.realNameItem).isEmpty());
        click(infos, R.id.realNameItem);
        Intent toEdit = started(infos, EdtMyInfoActivity.class);
        EdtMyInfoActivity edit = start(EdtMyInfoActivity.class, toEdit);
        assertEquals("四川大学", text(edit.getWindow().getDecorView(), R.id.edt_school_name));

        click(edit, R.id.edt_school);                              // province / city wheels
        View regions = latestPopup().getContentView();
        ((WheelView) regions.findViewById(R.id.id_province)).setCurrentItem(1); // 广东省, 广州市
        assertTrue(regions.findViewById(R.id.id_confirm).performClick());
        // Confirming the region opens a second popup, the chosen city's school list, so the wait
        // is for its single picker.
        idleUntil(() -> latestPopup().getContentView().findViewById(R.id.single_picker) != null);
        View schools = latestPopup().getContentView();              // that city's schools
        ((WheelView) schools.findViewById(R.id.single_picker)).setCurrentItem(1);
        assertTrue(schools.findViewById(R.id.id_confirm).performClick());
        assertEquals("华南理工大学", text(edit.getWindow().getDecorView(), R.id.edt_school_name));

        click(edit, R.id.edt_grade);
        View years = latestPopup().getContentView();
        WheelView yearWheel = years.findViewById(R.id.single_picker);
        // Index 2 on the year wheel gives the session's year minus 2, so a session year Y yields
        // grade Y - 2.
        yearWheel.setCurrentItem(2);
        assertTrue(years.findViewById(R.id.id_confirm).performClick());
        String grade = text(edit.getWindow().getDecorView(), R.id.edt_grade);
        assertEquals(String.valueOf(Integer.parseInt(UserSession.getInstance().getYear()) - 2), grade);

        type(edit, R.id.edt_real_name, "张小三");
        type(edit, R.id.edt_dorm_address, "7栋202");
        type(edit, R.id.edt_ident_id, "51010119900101123");        // 17 characters
        type(edit, R.id.edt_email, "zxs@example.cn");
        click(edit, R.id.edt_submit);
        awaitToast("身份证号应为18位（末位可为X）或15位数字");
        type(edit, R.id.edt_ident_id, "51010119900101123X");
        // The 18-character id with a final X is accepted; only the email is now wrong.
        type(edit, R.id.edt_email, "zxs@example");                 // no domain ending
        click(edit, R.id.edt_submit);
        awaitToast("邮箱格式不正确");
        type(edit, R.id.edt_email, "zxs@example.cn");
        click(edit, R.id.edt_submit);
        idleUntil(edit::isFinishing);

        Map<String, String> user = backend.user(MOBILE);
        assertEquals("张小三", user.get("REAL_NAME"));
        assertEquals("51010119900101123X", user.get("IDENT_ID"));
        // SHOOLE_CODE s005 is the code stored for the school picked above.
        assertEquals("s005", user.get("SHOOLE_CODE"));
        assertEquals(grade, user.get("GRADE"));
        assertEquals("7栋202", user.get("DORM_ADDRESS"));
        assertEquals("zxs@example.cn", user.get("EMAIL"));
        // Handing back the edit screen's result code makes the profile screen reload and show the
        // saved values.
        shadowOf(infos).receiveResult(toEdit, shadowOf(edit).getResultCode(), null);
        assertEquals("张小三", text(infos.getWindow().getDecorView(), R.id.my_name));
        assertEquals("张小三", row(infos, R.id.realNameItem));
        assertEquals("华南理工大学", row(infos, R.id.schoolNameItem));
        assertEquals(grade, row(infos, R.id.gradeItem));
        assertEquals("51010119900101123X", row(infos, R.id.identNumberItem));
        assertEquals("zxs@example.cn", row(infos, R.id.emailItem));
    }

    private static String row(Activity a, int id) {
        // Reads the hint text inside a profile row, where its value is shown.
        return text(a.findViewById(id), R.id.tv_hint_info);
    }

    private static PopupWindow latestPopup() {
        // The newest popup the app has shown, taken from the application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void pickHead(MyInfosActivity infos, int button) {
        // Tapping the head opens a dialog holding the camera and album buttons.
        click(infos, R.id.my_info_headImage);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(button).performClick());
    }

    /** Where an image intent asks for its picture. */
    private static File file(Intent intent) {
        // Only used on intents that carry EXTRA_OUTPUT; the file is the path of that Uri.
        Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        return new File(out.getPath());
    }

    private void addAddress(String receiver, String city, String street, String isDefault) {
        // Adds an address of type 04 for user 10001; the county is 武侯区 for 成都市 and 涪城区 for any
        // other city, which the expected default address relies on.
        Map<String, String> p = new HashMap<>();
        p.put("USER_ID", "10001");
        p.put("ADDR_TYPE", "04");
        p.put("PROVICE", "四川省");
        p.put("CITY", city);
        p.put("COUNTY", city.equals("成都市") ? "武侯区" : "涪城区");
        p.put("ADDR_DETAIL", street);
        p.put("MOBILE_PHONE", "13900000001");
        p.put("RECIPIENTS", receiver);
        p.put("POST_CODE", "610000");
        p.put("IS_DEFAULT", isDefault);
        assertEquals("00000000", post("api/address/addUserAddress.do", p).getString("status"));
    }
}
