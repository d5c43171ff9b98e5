package tv.huan.bluefriend.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtil {
	public static final String TAG = FileUtil.class.getSimpleName();

	/**
	 * Copies the asset assetName to dirPath/fileName, creating the folder when needed and
	 * replacing an older copy. A failure is logged and leaves no partial file behind.
	 */
	public static void copy(Context context, String assetName, String dirPath, String fileName) {
		File dir = new File(dirPath);
		// The result of mkdirs is not checked; a folder that could not be made shows up as an
		// IOException when the file is opened.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File target = new File(dir, fileName);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(assetName);
			// FileOutputStream truncates an existing file, which is how an older copy is replaced.
			out = new FileOutputStream(target);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} catch (IOException e) {
			LogUtil.e(TAG, "copy " + assetName + " to " + target + " failed: " + e);
			// When the asset cannot be opened, this also deletes any older copy already at target.
			target.delete();
		} finally {
			// Both closes always run, since closeQuietly never throws IOException.
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
