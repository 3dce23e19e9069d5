/*
 * Click handler shared by all five tab buttons; it reads the tab index from the view's tag and
 * drives the activity's stack switching. Choosing a new tab hides the old stack's top and swaps in
 * the new tab's stack. It then either pushes that tab's root page, chosen by button id, or shows
 * the saved top page again.
 */
package com.example.jindou.base;

import android.view.View;
import android.view.View.OnClickListener;

import com.example.jindou.R;
import com.example.jindou.biz.borrow.BorrowMoneyView;
import com.example.jindou.biz.category.CategoryMainView;
import com.example.jindou.biz.home.HomeMainView;
import com.example.jindou.biz.plat.PlatMainView;
import com.example.jindou.biz.user.PersonalCenterView;

class TabClickListener implements OnClickListener {
	final FragmentControlerActivity activity;

	TabClickListener(FragmentControlerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 获取当前点击的是哪个Button
		int index = (Integer) v.getTag();
		// 判断是否已经选中
		if (activity.currentTab != index) {
			if (!activity.keepStacks) {
				activity.clearFragments();
			}
			// previousTab is saved before setButtonSelected overwrites currentTab. The hide call
			// must come before getFragmentStack, while fragmentStack still points at the old tab's
			// list.
			activity.previousTab = activity.currentTab;
			// 设置当前点击的Tab为选中
			activity.setButtonSelected(v);
			// 隐藏上一次选择的Fragment而不是销毁
			activity.hideTopFragment();
			// 取出当前点击tag对应的保存的Fragment
			activity.getFragmentStack(activity.currentTab);
			// 如果点击当前tab没有添加任何Fragment，则添加根目录Fragment，否则显示退出之前隐藏的Fragment
			if (activity.fragmentStack.size() == 0) {
				// Root pages are chosen by button id rather than by tag, so a new button needs its
				// own case here. An unknown id leaves the stack empty.
				switch (v.getId()) {
				case R.id.btnHome:
					HomeMainView homeMainView = new HomeMainView();
					activity.pushFragment(homeMainView);
					break;
				case R.id.btnCategory:
					CategoryMainView categoryMainView = new CategoryMainView();

					activity.pushFragment(categoryMainView);
					break;
				case R.id.btnPlat:
					PlatMainView platMainView = new PlatMainView();
					activity.pushFragment(platMainView);
					break;
				case R.id.btnUserCenter:
					PersonalCenterView center = new PersonalCenterView();
					activity.pushFragment(center);
					break;
				case R.id.btnBorrow:
					BorrowMoneyView moneyView = new BorrowMoneyView();
					activity.pushFragment(moneyView);
					break;
				default:
					break;
				}
			} else {
				activity.showTopFragment();
			}

		} else {
			// Tapping the tab that is already selected changes nothing except checking its button
			// again.
			activity.tabButtons[activity.currentTab].setChecked(true);
		}
	}
}
