/*
 * Shows and edits the student's home address, QQ and WeChat ID. onCreate fetches the stored values
 * by session token, and doSucess fills the fields when the getStuUser reply arrives. Saving goes
 * through BasicInfoSubmitListener, which gets this activity; checkInput stores the trimmed text in
 * the package-visible fields. A successful updateStuUser reply returns RESULT_OK and closes the
 * screen.
 */
package com.example.jindou.biz.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.jindou.R;
import com.example.jindou.base.CommBizBaseActivity;
import com.example.jindou.biz.login.model.UserSession;
import com.example.jindou.http.StuUserApi;
import com.itl.lib.http.entity.ITLResponse;
import com.itl.lib.util.DataUtils;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.ui.ToastManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

public class BasicInfoActivity extends CommBizBaseActivity {

    /**
     * Package-visible so same-package code such as the submit listener can read the values
     * checkInput stored.
     */
    String homeAddress;
    String qq;
    String weixin;

    @ViewInject(R.id.et_homeaddress)
    private EditText homeAddressEdit;
    @ViewInject(R.id.et_qq)
    private EditText qqEdit;
    @ViewInject(R.id.et_weixin)
    private EditText weixinEdit;

    View.OnClickListener saveListener = new BasicInfoSubmitListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_basic_info);
        ViewUtils.inject(this);

        setTitle(R.string.basic_info_title);
        setRightText(R.string.save, saveListener);

        loadData();
    }

    private void loadData() {
        LoadingDialog.getInstance().show(this);
        StuUserApi.getStuUser(UserSession.getInstance().getToken(), this);
    }

    /**
     * Trims all three inputs. Home address and QQ are required in that order, and WeChat may be
     * left empty.
     */
    final boolean checkInput() {
        homeAddress = homeAddressEdit.getText().toString().trim();
        qq = qqEdit.getText().toString().trim();
        weixin = weixinEdit.getText().toString().trim();

        if (DataUtils.isEmptyText(homeAddress)) {
            ToastManager.getInstance().show(this, "请输入家庭住址");
            return false;
        }
        if (DataUtils.isEmptyText(qq)) {
            ToastManager.getInstance().show(this, "请输入QQ号码");
            return false;
        }

        return true;
    }

    @Override
    public boolean doSucess(ITLResponse resp, String url) {
        // Dismissed for every successful URL before branching.
        LoadingDialog.getInstance().dismiss();

        if ("api/stuUser/updateStuUser.do".equals(url)) {
            setResult(RESULT_OK);
            finish();
        }
        if ("api/stuUser/getStuUser.do".equals(url)) {
            // Only the first record is shown. A null anywhere along the path ends in a
            // NullPointerException that is caught and logged, leaving the fields as they were.
            Map<String, Object> data = (Map<String, Object>) DataUtils.getValue(resp.getResult(), "main_data");
            List<Map<String, String>> list = DataUtils.getDataList(data);
            try {
                Map<String, String> map = list.get(0);
                // These locals shadow the fields of the same name; the fields change only in
                // checkInput.
                String qq = map.get("QQ");
                String weixin = map.get("WEIXIN");
                String homeaddress = map.get("HOME_ADDRESS");
                qqEdit.setText(qq);
                weixinEdit.setText(weixin);
                homeAddressEdit.setText(homeaddress);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return super.doSucess(resp, url);
    }

}
