/*
 * One upload slot. Its title and legend image come from the UploadItemView styleable attributes,
 * and its image view shows the picked or uploaded picture through ImageDisplayHelper. The
 * visibility of tv_success doubles as the uploaded flag that isupdate reports. Clicks on the image
 * are forwarded to a caller's listener with the slot's tag placed on the clicked view, so one
 * listener can serve several slots. setPer and clear pass progress state on to the sinking view.
 */
package com.example.jindou.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jindou.R;
import com.example.jindou.citypicker.ImageDisplayHelper;
import com.example.jindou.view.ImageUpLoadView;

public class UploadItemView extends LinearLayout {
	private Context context;
	private View view;
	private String icon_name;
	private int icon_drawable;
	private TextView tv_title;
	private TextView tv_success;
	private ImageUpLoadView sinking;
	private ImageView image, image_legend;
	private ProgressPieView loading;
	private int clickTag;

	public UploadItemView(Context context) {
		this(context, null);
	}

	public UploadItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UploadItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.UploadItemView, defStyle, 0);
		this.icon_name = ta.getString(0);
		this.icon_drawable = ta.getResourceId(1, R.drawable.good_yuan);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.upload_item, this,
				true);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_success = (TextView) view.findViewById(R.id.tv_success);
		sinking = (ImageUpLoadView) view.findViewById(R.id.sinking);
		image = (ImageView) view.findViewById(R.id.upload);
		image_legend = (ImageView) view.findViewById(R.id.image_legend);
		loading = (ProgressPieView) view.findViewById(R.id.loading);
		image_legend.setImageResource(icon_drawable);
		tv_title.setText(icon_name);

		ta.recycle();
	}

	public void clear() {
		sinking.clear();
	}

	/**
	 * This always marks the slot as uploaded before loading the image, with img used as every
	 * fallback drawable.
	 */
	public void display(String url) {
		tv_success.setVisibility(View.VISIBLE);
		ImageDisplayHelper.displayRenzhengImage(url, image, R.drawable.img,
				R.drawable.img, R.drawable.img);
	}

	/**
	 * A URL marks the slot as uploaded, while a local path hides tv_success, so isupdate returns
	 * false until a later call shows it. The loading view is handed over to display progress.
	 */
	public void displayURl(String path, boolean isUrl) {
		if (isUrl) {
			tv_success.setVisibility(View.VISIBLE);
		} else {
			tv_success.setVisibility(View.GONE);
		}
		ImageDisplayHelper.displayImageWithProgress(path
				, image, loading, R.color.btn_txt,
				R.color.btn_txt, R.drawable.img);
	}

	public int getClickTag() {
		return clickTag;
	}

	/**
	 * Only VISIBLE counts as uploaded; INVISIBLE and GONE both return false.
	 */
	public boolean isupdate() {
		boolean b = false;
		if (tv_success.getVisibility() == View.VISIBLE) {
			b = true;
		}
		return b;
	}

	public void setClickTag(int clickTag) {
		this.clickTag = clickTag;
	}

	public void setImage(Bitmap bitmap) {
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		image.setImageDrawable(drawable);
	}

	public void setPer(float per) {
		sinking.setPercent(per);
	}

	/**
	 * On each click the tag is written onto the clicked view just before forwarding, so with tag 2
	 * the listener reads Integer 2 from v.getTag(). The same value is also kept for getClickTag.
	 */
	public void setuploadClick(final OnClickListener onClickListener,
			final int clickTag) {
		image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setTag(clickTag);
				onClickListener.onClick(v);
			}
		});
		this.clickTag = clickTag;
	}

}
