/*
 * Holds the label view of one option row, which ViewUtils.inject fills from its @ViewInject id.
 */
package com.example.jindou.biz.buy.adapter;

import android.widget.TextView;

import com.example.jindou.R;
import com.lidroid.xutils.view.annotation.ViewInject;

class OptionViewHolder {
    @ViewInject(R.id.attribute)
    TextView label;

    final OptionListAdapter adapter;

    OptionViewHolder(OptionListAdapter adapter) {
        this.adapter = adapter;
    }
}
