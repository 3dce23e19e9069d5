/*
 * Edits the user's contact people in three fixed cards. loadContacts sets the card titles and
 * queries the saved contacts, and showContacts places each returned row on the card whose title
 * equals its REL_TYPE. On save, checkInput needs at least two complete cards with valid phone
 * numbers and rebuilds the contacts list that ContactSubmitListener receives with this activity.
 * doSucess handles both the query reply and the add reply, which closes with RESULT_OK.
 */
package com.example.jindou.biz.user;

import android.os.Bundle;
import android.view.View;

import com.example.jindou.R;
import com.example.jindou.base.CommBizBaseActivity;
import com.example.jindou.biz.login.model.UserSession;
import com.example.jindou.widget.ContactPersonCardView;
import com.itl.lib.http.entity.ITLResponse;
import com.itl.lib.util.DataUtils;
import com.itl.lib.validate.FormField;
import com.itl.lib.validate.FormValidator;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.ui.ToastManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人
 */
public class ContactPersonActivity extends CommBizBaseActivity {

    @ViewInject(R.id.father_card)
    private ContactPersonCardView fatherCard;
    @ViewInject(R.id.mother_card)
    private ContactPersonCardView motherCard;
    @ViewInject(R.id.guardian_card)
    private ContactPersonCardView guardianCard;

    /**
     * Rebuilt by each checkInput call, with one REL_TYPE/REL_NAME/REL_PHONE map per complete card,
     * in father, mother, guardian order.
     */
    List<Map<String, String>> contacts = new ArrayList<Map<String, String>>();
    /**
     * The anonymous subclass fills USER_ID while the activity object is being constructed, so the
     * token is read once, before onCreate.
     */
    Map<String, String> userParams = new HashMap<String, String>() {
        {
            put("USER_ID", UserSession.getInstance().getToken());
        }
    };

    View.OnClickListener saveListener = new ContactSubmitListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_contact_person);
        ViewUtils.inject(this);

        setTitle(R.string.contact_title);
        setRightText(R.string.save, saveListener);

        loadContacts();
    }

    private void loadContacts() {
        // The titles double as the REL_TYPE values saved and matched, so a title must equal the
        // stored type exactly.
        fatherCard.setTitle("父亲");
        motherCard.setTitle("母亲");
        guardianCard.setTitle("辅导员");

        LoadingDialog.getInstance().show(this);
        requestData("api/perfectInfo/queryContacts.do", userParams, true);
    }

    /**
     * Rows with an unknown or null type are skipped, and a later row of the same type overwrites
     * an earlier one.
     */
    private void showContacts(List<Map<String, String>> datas) {
        if (DataUtils.isEmpty(datas))
            return;
        for (Map<String, String> data : datas) {
            String relType = data.get("REL_TYPE");
            String relName = data.get("REL_NAME");
            String relPhone = data.get("REL_PHONE");

            if (isSameType("父亲", relType)) {
                fatherCard.setName(relName);
                fatherCard.setPhoneNum(relPhone);
            }

            if (isSameType("母亲", relType)) {
                motherCard.setName(relName);
                motherCard.setPhoneNum(relPhone);
            }

            if (isSameType("辅导员", relType)) {
                guardianCard.setName(relName);
                guardianCard.setPhoneNum(relPhone);
            }
        }
    }

    private boolean isSameType(String typeInUi, String typeInDB) {
        return (typeInUi != null) && (typeInDB != null) && typeInUi.equals(typeInDB);
    }

    private FormField createSmsParam(String phone) {
        return new FormField(getString(R.string.reg_phone), phone, "shoujiH_11");
    }

    final boolean checkInput() {
        boolean isPass = false;
        // Cleared first so repeated save taps do not pile up entries.
        contacts.clear();

        // This local count shadows the list field, which is why the list is reached as
        // this.contacts. Example: father and guardian complete and mother blank gives 1+0+1 = 2,
        // which passes.
        int contacts = fatherCard.isInputComplete() ? 1 : 0;
        contacts = contacts + (this.motherCard.isInputComplete() ? 1 : 0);
        contacts = contacts + (this.guardianCard.isInputComplete() ? 1 : 0);

        // With fewer than two, only the toast is shown and false is returned with the list left
        // empty.
        if (contacts < 2) {
            ToastManager.getInstance().show(this, "请至少选择两位联系人，姓名与手机号需填写完整");

        } else {

            ArrayList<FormField> params = new ArrayList<>();
            if (fatherCard.isInputComplete()) {
                Map<String, String> data = new HashMap<String, String>();
                data.put("REL_TYPE", fatherCard.getTitle());
                data.put("REL_NAME", fatherCard.getName());
                data.put("REL_PHONE", fatherCard.getPhoneNum());
                params.add(createSmsParam(fatherCard.getPhoneNum()));

                this.contacts.add(data);
            }

            if (motherCard.isInputComplete()) {
                Map<String, String> data = new HashMap<String, String>();
                data.put("REL_TYPE", motherCard.getTitle());
                data.put("REL_NAME", motherCard.getName());
                data.put("REL_PHONE", motherCard.getPhoneNum());
                params.add(createSmsParam(motherCard.getPhoneNum()));

                this.contacts.add(data);
            }

            if (guardianCard.isInputComplete()) {
                Map<String, String> data = new HashMap<String, String>();
                data.put("REL_TYPE", guardianCard.getTitle());
                data.put("REL_NAME", guardianCard.getName());
                data.put("REL_PHONE", guardianCard.getPhoneNum());
                params.add(createSmsParam(guardianCard.getPhoneNum()));

                this.contacts.add(data);
            }

            // All collected phones are validated together. The list is already filled even when
            // this fails, so callers must check the return value.
            if (FormValidator.validateAll(this, params)) {
                isPass = true;
            }
        }

        return isPass;
    }

    @Override
    public boolean doSucess(ITLResponse resp, String url) {
        LoadingDialog.getInstance().dismiss();
        // A successful add shows a toast, reports RESULT_OK and closes.
        if (url.equals("api/perfectInfo/addContacts.do")) {
            ToastManager.getInstance().show(this, "恭喜您，提交成功");
            setResult(RESULT_OK);
            finish();
        }

        if (url.equals("api/perfectInfo/queryContacts.do")) {
            Map<String, Object> data = (Map<String, Object>) DataUtils.getValue(resp.getResult(), "main_data");
            // This local shadows the field, so loading never touches the list that checkInput
            // builds.
            List<Map<String, String>> contacts = DataUtils.getDataList(data);

            showContacts(contacts);
        }

        return super.doSucess(resp, url);
    }
}
