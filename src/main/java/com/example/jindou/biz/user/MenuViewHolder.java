/*
 * Caches the title and icon views of one menu row so MenuAdapter can rebind a recycled row without
 * looking them up again.
 */
package com.example.jindou.biz.user;

import android.widget.ImageView;
import android.widget.TextView;

class MenuViewHolder {
    TextView title;
    ImageView icon;
    final PersonalCenterView view;

    MenuViewHolder(PersonalCenterView view) {
        this.view = view;
    }
}
