/*
 * Hosts a five-tab bottom bar in which each tab owns its own stack of fragments inside one shared
 * content container. TabClickListener drives tab changes: it hides the top of the current stack,
 * points fragmentStack at the chosen tab's list through getFragmentStack, and then either pushes
 * that tab's root page or shows its saved top again. pushFragment and popFragment keep the list
 * and the fragment manager in step. The last element of the current list is the visible page; it
 * receives lazy-load calls and forwarded activity results. Back presses pop within the current
 * stack until one fragment is left, then fall through to the double-press exit.
 */
package com.example.jindou.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.example.jindou.R;
import com.itl.base.BaseApplication;
import com.itl.lib.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentControlerActivity extends BizBaseActivity {

	/**
	 * Stack of the current tab, with the visible page as its last element. getFragmentStack
	 * replaces this reference, so pushes and pops change the same list that fragmentStacksByKey
	 * holds for that tab.
	 */
	ArrayList<BaseFragment> fragmentStack = new ArrayList<BaseFragment>();
	private ArrayList<BaseFragment> cachedFragments = new ArrayList<BaseFragment>();


	private FrameLayout container;

	private FragmentTransaction transaction;

	/**
	 * Maps a tab index to that tab's stack; getFragmentStack stores an entry only when keepStacks
	 * is true.
	 */
	private HashMap<Integer, ArrayList<BaseFragment>> fragmentStacksByKey = new HashMap<Integer, ArrayList<BaseFragment>>();

	/**
	 * When false, TabClickListener clears the current stack before every switch, and stacks are
	 * not saved per tab.
	 */
	boolean keepStacks = true;
	public RadioButton[] tabButtons;
	public int containerId;
	public int initialTab = 0;
	/**
	 * Starts at -1, so the first tap on any tab passes the "not already selected" test and builds
	 * a root page. This includes tab 0, which initViews checks in advance.
	 */
	public int currentTab = -1;
	public int previousTab = -1;
	private View rootView;

	private void removeFragment(Fragment fragment) {
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.remove(fragment).commit();

	}

	/**
	 * 初始化布局和底部Tab按钮
	 */
	private void initViews() {
		rootView = LayoutInflater.from(this).inflate(
				R.layout.fragment_controler, null);
		setContentView(rootView);
		container = (FrameLayout) findViewById(R.id.content);
		tabButtons = new RadioButton[5];
		tabButtons[0] = (RadioButton) findViewById(R.id.btnHome);
		tabButtons[1] = (RadioButton) findViewById(R.id.btnCategory);
		tabButtons[2] = (RadioButton) findViewById(R.id.btnPlat);
		tabButtons[3] = (RadioButton) findViewById(R.id.btnBorrow);
		tabButtons[4] = (RadioButton) findViewById(R.id.btnUserCenter);
		tabButtons[0].setChecked(true);
		containerId = R.id.content;
		TabClickListener tabClickListener = new TabClickListener(this);
		// Each button's tag is its array index. TabClickListener and setButtonSelected read the
		// tag back as the stack key, so the array order decides which stack each button owns.
		for (int i = 0; i < tabButtons.length; i++) {
			// 用下标作为标签
			tabButtons[i].setTag(Integer.valueOf(i));
			// 给每个RadioButton注册监听器
			tabButtons[i].setOnClickListener(tabClickListener);
		}

	}

	/**
	 * Hides the top fragment without removing it, so its state survives while another tab is
	 * shown. Returns false when the current stack is empty.
	 */
	final boolean hideTopFragment() {
		int size = 0;
		boolean isHaseshowedFragment = false;
		size = fragmentStack.size();

		if (size > 0) {
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.hide(fragmentStack.get(size - 1)).commit();
			isHaseshowedFragment = true;
		}
		return isHaseshowedFragment;

	}

	/**
	 * 显示最终添加的Fragment
	 * 
	 * @return
	 */
	final boolean showTopFragment() {
		int size = 0;
		boolean isHaseshowedFragment = false;
		size = fragmentStack.size();

		// Showing the fragment again also calls onLazyLoad, so the revealed page can refresh.
		if (size > 0) {
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.show(fragmentStack.get(size - 1)).commit();
			BaseFragment fragment = (BaseFragment) fragmentStack.get(size - 1);
			fragment.onLazyLoad();
			isHaseshowedFragment = true;
		}
		return isHaseshowedFragment;
	}

	/**
	 * 处理返回键事件，当前不做处理
	 * 
	 * @return
	 */
	private boolean handleBackKey() {
		boolean flag = false;
		return flag;
	}

	/**
	 * 取出指定Tab对应的Fragment栈，并设为当前栈
	 */
	public ArrayList<BaseFragment> getFragmentStack(int key) {
		// A key with no entry yields a fresh empty list. When keepStacks is true that list is
		// stored, so the next visit to the same tab returns the same list.
		fragmentStack = fragmentStacksByKey.get(key);

		if (fragmentStack == null) {
			fragmentStack = new ArrayList<BaseFragment>();
		}

		if (keepStacks) {
			fragmentStacksByKey.put(key, fragmentStack);
		}

		return fragmentStack;
	}

	public void exitApp(){
		// The first press sets the shared isExit flag and posts a message to the application's
		// exit handler, delayed by 3000 ms. A press while the flag is still set finishes the
		// activity and ends the process.
		if (!BaseApplication.isExit) {  
		      BaseApplication.isExit = true;  
		      	Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();  
		        // 利用handler延迟发送更改状态信息  
		        BaseApplication.getContext().mHandlerExit.sendEmptyMessageDelayed(0, 3000);  
		    } else { 
		    	finish();
		    	System.exit(0);  
		    }  
	}
	/**
	 * Adds the fragment, tagged with its class name, in the same transaction that hides the
	 * previous top, so only the new page is visible after the commit. onLazyLoad is called here
	 * only if the fragment already has an activity, because a newly created fragment is not
	 * attached until the commit runs.
	 */
	public void pushFragment(BaseFragment fragment) {
		transaction = getSupportFragmentManager().beginTransaction();

		transaction.add(containerId, fragment, fragment.getClass().toString());
		int size = 0;
		size = fragmentStack.size();
		if (size > 0) {
			// 当有栈的时候，隐藏显示的Fragment
			BaseFragment f = (BaseFragment) fragmentStack.get(size - 1);
			transaction.hide(f);
			f.onPageHidden();
		}

		fragmentStack.add(fragment);
		LogUtils.log("fragment", "addFragment " + fragmentStack.size());
		// 显示新的Fragment
		transaction.show(fragment);
		// 已附加到Activity时通知其显示
		if (fragment.getActivity()!=null) {
			fragment.onLazyLoad();
		}
		transaction.commit();
	}

	public BaseFragment getTopFragment() {
		int size;
		BaseFragment fragment = null;
		if (fragmentStack != null) {
			size = fragmentStack.size();
			if (size > 0) {
				fragment = (BaseFragment) fragmentStack.get(size - 1);
			}
		}
		return fragment;
	}

	/**
	 * 选择需要显示的Tab
	 * 
	 * @param index
	 */
	public void selectTab(int index) {

		// Indexes outside 0 to 4 are ignored. performClick goes through TabClickListener exactly
		// as a user tap does.
		if (index <= tabButtons.length - 1 && index >= 0) {
			tabButtons[index].performClick();

		}
	}

	public void switchTab(int index) {
		selectTab(index);
	}
	
	

	/**
	 * Removes the top from the list, then shows and lazy-loads the new top. The popped fragment is
	 * removed in a separate transaction. Returns true even when the stack was empty.
	 */
	public boolean popFragment() {
		int size = 0;
		BaseFragment pfragment = null;
		size = fragmentStack.size();
		if (size > 0) {
			pfragment = (BaseFragment) fragmentStack.get(size - 1);
			fragmentStack.remove(size - 1);
			transaction = getSupportFragmentManager().beginTransaction();
			size = fragmentStack.size();
			if (size > 0) {
				transaction.show(fragmentStack.get(size - 1)).commit();
				BaseFragment fragment = (BaseFragment) fragmentStack
						.get(size - 1);
				fragment.onLazyLoad();
			}
			removeFragment(pfragment);
		}
		return true;
	}

	/**
	 * Clears only the current list, the cache and the container's views. Other tabs' lists are
	 * left alone, and no fragment-manager transaction runs.
	 */
	public void clearFragments() {
		fragmentStack.clear();
		cachedFragments.clear();
		container.removeAllViews();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	/**
	 * When only the tab's root page is left, back triggers the exit prompt instead of popping it,
	 * so back never empties a tab.
	 */
	public void goBack() {
		if (fragmentStack.size() > 1) {
			popFragment();
		} else {
			exitApp();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is forwarded to whichever fragment is on top of the current tab's stack.
		super.onActivityResult(requestCode, resultCode, data);
		// 转发给栈顶的Fragment
		getTopFragment().dispatchActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// handleBackKey always returns false, so both branches end in goBack.
		BaseFragment activeFragment = getTopFragment();
		if (activeFragment != null) {
			if (!handleBackKey()) {
				goBack();
			}
		} else {
			goBack();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Checks the clicked tab, unchecks every other tab, and records the clicked tab's tag as
	 * currentTab. The key comes from the view's tag, not its id.
	 */
	public void setButtonSelected(View view) {
		int currentTag = (Integer) view.getTag();

		for (int i = 0; i < tabButtons.length; i++) {
			if (i == currentTag) {
				tabButtons[i].setChecked(true);
			} else {
				tabButtons[i].setChecked(false);
			}
		}
		currentTab = currentTag;

	}
	
}
