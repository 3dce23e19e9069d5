/*
 * Fragment for the personal-center tab. It shows a header with avatar, name and phone, and a
 * six-row menu that opens the profile, completion, order, bill, password and help screens. Entry
 * points check login first; when the user is logged out they start LoginActivity with request code
 * 200. dispatchActivityResult then switches to tab 0 if login was cancelled, or refreshes the
 * header if it succeeded. onResume reloads the avatar when the shared-preference flag headChange
 * is 1, and shows the logout text only while logged in.
 */
package com.example.jindou.biz.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jindou.R;
import com.example.jindou.base.BizBaseFragment;
import com.example.jindou.biz.login.LoginActivity;
import com.example.jindou.biz.login.model.UserSession;
import com.example.jindou.biz.setting.EdtPassActivity;
import com.example.jindou.biz.setting.HelpCenterActivity;
import com.example.jindou.citypicker.ImageDisplayHelper;
import com.example.jindou.citypicker.ListViewHelper;
import com.example.jindou.order.OrderMainActivity;
import com.itl.base.BaseApplication;
import com.itl.lib.util.DataUtils;
import com.itl.lib.util.SPUtils;
import com.itl.lib.widget.CircleHeadImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class PersonalCenterView extends BizBaseFragment implements AdapterView.OnItemClickListener{
	/**
	 * Titles and icons are parallel arrays whose index i lines up with menu position i in
	 * onItemClick; reordering one requires reordering the other and the switch.
	 */
	String[] menuTitles = {"个人资料", "完善资料", "我的订单","我的账单","修改密码", "帮助中心"};
	@ViewInject(R.id.mineHeadImage)
    private CircleHeadImageView headImage;
	int[] menuIcons = {R.drawable.mydata, R.drawable.accessdata,R.drawable.myorder, R.drawable.mybill, R.drawable.modifypwd,R.drawable.helpcenter};

	@ViewInject(R.id.my_menu)
	private ListView menuList;
	@ViewInject(R.id.my_name)
	private TextView nameText;
	@ViewInject(R.id.my_phone)
	private TextView phoneText;
	private MenuAdapter menuAdapter;
	private Map<String, String> userInfo = new HashMap<String, String>();
	private String userId;

	/**
	 * onCreateView中，注入所有子View控件。
	 * */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentLayout(R.layout.my_home_main);
		// Injection targets rootView after the content layout is set, and before initView touches
		// the list and text views.
		ViewUtils.inject(this, rootView);
		setTitle(R.string.personalCenter);
		initView();

		//登录信息校验。
		if(!BaseApplication.getContext().isLogin()) {
			// The avatar is not loaded on this path; dispatchActivityResult loads it after a
			// successful login.
			startActivityForResult(new Intent(getActivity(), LoginActivity.class), 200);
		}else{
			//加载头像
			initViews();
		}

		return rootView;
	}
	
	@Override
	public void onLazyLoad() {
		//登录信息校验。
		if(!BaseApplication.getContext().isLogin()) {
			startActivityForResult(new Intent(getActivity(), LoginActivity.class), 200);
		}else{
			//加载头像并刷新用户信息
			initViews();
			// Unlike onCreateView, the lazy path also refreshes the name and phone from the
			// session.
			refreshUserInfo();
		}
		super.onLazyLoad();
	}


	private void initViews(){
        ImageDisplayHelper.displayImageWithOptions(BaseApplication.getContext().getHeadUrl(), headImage, R.drawable.my_icon, R.drawable.my_icon, R.drawable.my_icon);
	}

	private void initView() {
		hideBack();
		hideRightText();
		// Fills the header before the adapter is attached; when logged out it shows an empty name
		// and a blank phone.
		refreshUserInfo();
		menuAdapter = new MenuAdapter(this);
		menuList.setAdapter(menuAdapter);
        // Runs after setAdapter and before the click listener is set.
        ListViewHelper.setListViewHeight(menuList);
        menuList.setOnItemClickListener(this);
	}

	/**
	 * 从缓存中获取用户信息并刷新
	 */
	private void refreshUserInfo(){
		if (BaseApplication.getContext().isLogin()) {
			userInfo = UserSession.getInstance().getUserInfo();
			nameText.setText(DataUtils.nullToEmpty(userInfo.get("REAL_NAME")));
			phoneText.setText(String.format("手机号：%1$s",DataUtils.toText(UserSession.getInstance().getAccount())));
		} else {
			nameText.setText("");
			// A single space keeps the phone label's format when there is no account.
			phoneText.setText(String.format("手机号：%1$s", " "));
		}
	}

	@Override
	protected void dispatchActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.dispatchActivityResult(requestCode, resultCode, data);
        // Results are told apart by result code only, not by request code.
        switch ( resultCode ) {
        // Cancelling login sends the user back to the first tab instead of leaving this tab logged
        // out.
        case Activity.RESULT_CANCELED:
        	//登录被取消
        	activity.switchTab(0);
            break;
        case Activity.RESULT_OK:
			userId = UserSession.getInstance().getToken();
			refreshUserInfo();
			initViews();
			// Login is marked only when the session token is non-null and non-empty.
			if(userId != null && !"".equals(userId))
				BaseApplication.getContext().setLogin(true);
            break;
        default:
            break;
        }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
        // Positions 0 to 5 follow menuTitles, and any other position does nothing. When logged
        // out, every tap goes to login instead.
        if (BaseApplication.getContext().isLogin()) {
            switch (position) {
                case 0:
                    intent.setClass(getActivity(), MyInfosActivity.class);
                    startActivity(intent);
                    break;
                case 1:
                    intent.setClass(getActivity(), PerfectInfoActivity.class);
                    startActivity(intent);
                    break;
                case 2:
                    intent.setClass(getActivity(), OrderMainActivity.class);
                    startActivity(intent);
                    break;
                case 3:
                    intent.setClass(getActivity(), MyBillActivity.class);
                    startActivity(intent);
                    break;
                case 4:
                intent.setClass(getActivity(), EdtPassActivity.class);
                startActivity(intent);
                break;
                case 5:
                    intent.setClass(getActivity(), HelpCenterActivity.class);
                    startActivity(intent);
                    break;

            }
        } else {
            intent.setClass(getActivity(), LoginActivity.class);
            startActivityForResult(intent, 200);
        }
	}


    @Override
    public void onResume() {
        super.onResume();
		// headChange works as a one-shot flag: the value 1 reloads the avatar and is reset to 0,
		// so the next resume skips the reload.
		if (SPUtils.getInt(BaseApplication.getContext(), "headChange", 0) == 1) {
			initViews();
			SPUtils.putInt(BaseApplication.getContext(), "headChange", 0);
		}
		if(!(BaseApplication.getContext().isLogin())){
			hideRightText();
		}else{
			refreshUserInfo();
			// The logout action is placed on the title bar only while logged in.
			setRightText(R.string.logout, itemClickListener);
		}
    }

	/**
	 * Created along with the fragment, so it already exists when onResume attaches it.
	 */
	View.OnClickListener itemClickListener = new LogoutClickListener(this);

}
