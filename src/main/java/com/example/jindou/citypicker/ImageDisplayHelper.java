/*
 * Displays images through Universal Image Loader. Each display method builds its options with
 * buildOptions, which sets loading, empty and fail placeholders, memory and disk caching, EXIF
 * handling, exact stretching, RGB_565 pixels and a 100 ms fade-in. Most methods first make the
 * address absolute with UrlConfig.imageHead. displayRenzhengImage instead loads a file under the
 * package's "renzheng" folder on the SD card. displayImageWithProgress also attaches listeners
 * that drive a ProgressPieView.
 */
package com.example.jindou.citypicker;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.example.jindou.R;
import com.example.jindou.config.UrlConfig;
import com.example.jindou.widget.ProgressPieView;
import com.itl.base.BaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;

/**
 * 图片显示工具
 */
public class ImageDisplayHelper {


	/**
	 * RGB_565 takes two bytes per pixel instead of four, and resetViewBeforeLoading clears a
	 * recycled view so it does not show its previous image.
	 */
	public static DisplayImageOptions buildOptions(int loadingImg, int emptyImg, int failImg) {

		return new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingImg)
				.showImageForEmptyUri(emptyImg)
				.showImageOnFail(failImg)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100))
				.build();


	}

	/**
	 * 默认图片显示
	 */
	public static void displayImage2(Object url, ImageView imgView) {
		// An address already containing imageHead is kept; otherwise the head is prepended, so
		// "a/b.jpg" becomes imageHead + "a/b.jpg" and null becomes imageHead + "null".
		url = String.valueOf(url).contains(UrlConfig.imageHead) ? (String) url : UrlConfig.imageHead + url;
		ImageLoader.getInstance().displayImage(url.toString(), imgView, ImageDisplayHelper.buildOptions(R.drawable.error_bg, R.drawable.error_bg, R.drawable.error_bg));
	}

	/**
	 * 
	 * @param url
	 *            图片网址
	 * @param imgView
	 *            显示控件
	 * @param loadingImg
	 *            加载中图片
	 * @param emptyImg
	 *            空图片
	 * @param failImg
	 *            加载错误图片
	 */
	public static void displayImageWithOptions(Object url, ImageView imgView, int loadingImg, int emptyImg, int failImg) {
		url = String.valueOf(url).contains(UrlConfig.imageHead) ? (String) url : UrlConfig.imageHead + url;
		ImageLoader.getInstance().displayImage(url.toString(), imgView, ImageDisplayHelper.buildOptions(loadingImg, emptyImg, failImg));
	}

	/**
	 * 
	 * @param progressPieView
	 *            圆形进度条
	 */
	public static void displayImageWithProgress(Object url, ImageView imgView, ProgressPieView progressPieView, int loadingImg, int emptyImg, int failImg) {

		url = String.valueOf(url).contains(UrlConfig.imageHead) ? (String) url : UrlConfig.imageHead + url;

		// ProgressLoadingListener shows and hides the pie around the load, while
		// ProgressUpdateListener sets its percentage.
		ImageLoader.getInstance().displayImage(
				url.toString(),
				imgView,
				ImageDisplayHelper.buildOptions(loadingImg, emptyImg, failImg),
				new ProgressLoadingListener(progressPieView),
				new ProgressUpdateListener(progressPieView)
				);
	}

	/**
	 * 
	 * 显示默认图片
	 */
	public static void displayImageSimple(Object url, ImageView imgView) {
		url = String.valueOf(url).contains(UrlConfig.imageHead) ? (String) url : UrlConfig.imageHead + url;
		ImageLoader.getInstance().displayImage(url.toString(), imgView, ImageDisplayHelper.buildOptions(R.drawable.error_bg, R.drawable.error_bg, R.drawable.error_bg));
	};

	/**
	 * Same result as displayImageSimple and displayImage2: the error_bg drawable stands in for
	 * loading, empty and failed states.
	 */
	public static void displayImage(Object url, ImageView imgView) {
		displayImageSimple(url, imgView);
	}

	/**
	 * 
	 * 显示认证图片
	 */
	public static void displayRenzhengImage(Object urlName, ImageView imgView, int loadingImg, int emptyImg, int failImg) {
		String url = "file:///mnt/sdcard/" + BaseApplication.getContext().getPackageName() + File.separator + "renzheng";
		url = url + File.separator + urlName;
		ImageLoader.getInstance().displayImage(url.toString(), imgView, ImageDisplayHelper.buildOptions(loadingImg, emptyImg, failImg));
	}

	/**
	 * 
	 * 显示小图片
	 */
	public static void displayImageSmall(Object url, ImageView imgView) {
		url = String.valueOf(url).contains(UrlConfig.imageHead) ? (String) url : UrlConfig.imageHead + url;
		// The white color resource serves as the placeholder for all three states.
		ImageLoader.getInstance().displayImage(url.toString(), imgView, ImageDisplayHelper.buildOptions(R.color.white, R.color.white, R.color.white));
	}
}
