/*
 * Application subclass that publishes itself through a static field in onCreate and configures the
 * shared Universal Image Loader. It also wraps SharedPreferences reads and writes for the saved
 * login name, the password and a boolean password flag. The static accessors return null until
 * onCreate has run. The preference helpers call getInstance, so they depend on that assignment
 * too.
 */
package com.example.jindou.base;

import android.content.Context;
import android.os.Environment;

import com.itl.base.BaseApplication;
import com.itl.lib.util.SPUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class MBaseApplication extends BaseApplication {
	
	
	private static MBaseApplication baseApplication;
	
	public static MBaseApplication getInstance() {
		return baseApplication;
	}
	public static BaseApplication getContext() {
		return getInstance();
	}
	public static MBaseApplication getAppContext() {
		return getInstance();
	}

	/**
	 * @Description: 初始化image-loader工具
	 */
	public static void initImageLoader(Context context){
		// The disk cache sits in a folder for this package on external storage. UnlimitedDiscCache
		// does not evict files by total size.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, Environment.getExternalStorageDirectory()+"/Android/data/"+context.getPackageName()+"/cache/");
		// Uses three worker threads at below-normal priority and a 2 MB weak-reference memory
		// cache that keeps one size per image. Disk file names are MD5 hashes. The newest requests
		// run first (LIFO). Downloads use a 5 s connect timeout and a 30 s read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
        .threadPoolSize(3)
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .denyCacheImageMultipleSizesInMemory()
        .memoryCache(new WeakMemoryCache())
        .memoryCacheSize(2 * 1024 * 1024)
        .discCacheFileNameGenerator(new Md5FileNameGenerator())
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .discCache(new UnlimitedDiscCache(cacheDir))//自定义缓存路径
        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
        .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
        .build();
		ImageLoader.getInstance().init(config);
	}
	
public String getLoginName() {
		
		// Returns an empty string when no name has been saved.
		String loginName = SPUtils.getStringPreferences(MBaseApplication.getInstance(), "loginName", "");
		return loginName;
	}

	public void setLoginName(String loginName) {
		SPUtils.setStringPreferences(MBaseApplication.getInstance(), "loginName", loginName);
	}

	public String getLoginPwd() {
		// Returns an empty string when no password has been saved.
		String loginPwd = SPUtils.getStringPreferences(MBaseApplication.getInstance(), "loginPwd", "");
		return loginPwd;
	}

	public void setLoginPwd(String loginPwd) {
		SPUtils.setStringPreferences(MBaseApplication.getInstance(), "loginPwd", loginPwd);
	}
	//获取密码标识
	public boolean getPswFlag() {
		boolean show;
		// Defaults to false when the flag has never been saved.
		show = SPUtils.getBooleanPreferences(MBaseApplication.getInstance(), "pswFlag", false);
		return show;
	}
	//保存密码标识
	public void savePswFlag(boolean psw) {
		SPUtils.setBooleanPreferences(MBaseApplication.getInstance(), "pswFlag", psw);
		}
	/**
	 * 应用启动时初始化
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the image loader is set up, so getInstance and the preference helpers
		// work for the rest of the process.
		baseApplication = this;
		// 初始化imageload
		initImageLoader(getApplicationContext());
		
	}

}
