/*
 * Keyboard action listener for the search box: the search action calls hideKeyboard and then runs
 * the fragment's search.
 */
package com.example.jindou.biz.plat;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorListener implements TextView.OnEditorActionListener {
    final PlatMainView view;

    SearchEditorListener(PlatMainView view) {
        this.view = view;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean isAction = false;
        // Returning true marks the search action as handled; any other action returns false and
        // keeps its default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            PlatMainView.hideKeyboard(textView);
            view.search();
            isAction = true;
        }
        return isAction;
    }
}
