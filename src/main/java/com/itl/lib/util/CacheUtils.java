/*
 * Deletes depth first, because File.delete fails on a non-empty directory. listFiles gives null
 * for a plain file or a missing path, which ends the recursion, and failed deletions are not
 * reported.
 */
package com.itl.lib.util;

import android.content.Context;

import java.io.File;

/**
 * Named caches: a folder of that name in the app's cache directory.
 */
public class CacheUtils {

	/** Deletes the cache folder called name and everything in it. */
	public static void clear(Context context, String name) {
		delete(new File(context.getCacheDir(), name));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
