/*
 * Reads bundled Android assets through the application's AssetManager and copies them out to files
 * on storage. copyAssetFoldToSD walks an asset tree recursively: it uses listAssets both to tell
 * folders from files and to find their children, and it hands each file to copyAssetToSD. That
 * method writes through a timestamped temp file and then renames the temp file into place. Folder
 * listings are cached per path in a static map, so each path is listed by the AssetManager once
 * per process.
 */
package com.talvavia.snake.file.io;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.file.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * @Description: assets相关IO操作
 */

public class AssetIO {
	/**
	 * Maps an asset path to its listing, which may be empty; a path is stored only when listing it
	 * raised no IOException.
	 */
	private static HashMap<String, List<String>> assetsList = new HashMap<String, List<String>>();
	private final static List<String> sEmpty = new ArrayList<String>();

	/**
	 * 把asset中的文件夹内容（包括自身）拷贝到sd卡中
	 */
	public static boolean copyAssetFoldToSD(String sourcePath, final String destPath) {
		// A path with no children is handled as a file, so a top-level file is copied straight to
		// destPath, and an empty asset folder also takes this branch.
		if(!AssetIO.isAssetsFold(sourcePath)) {
			return AssetIO.copyAssetToSD(sourcePath, destPath);
		}

		boolean ret = true;
		List<String> files = listAssets(sourcePath);  
		for (String file : files) {
			// Each file lands at destPath plus its full asset path, so sourcePath "maps" with
			// child "a.txt" goes to destPath/maps/a.txt.
			String path = sourcePath + File.separator + file;
			if (AssetIO.isAssetsFold(path)) {
				// The recursive call sits before "&& ret", so it still runs after an earlier
				// sibling has failed, and later copies are not skipped.
				ret = AssetIO.copyAssetFoldToSD(path, destPath) && ret;
			} else {
				boolean cpRet = AssetIO.copyAssetToSD(path, destPath + File.separator + path);
				if(!cpRet) {
					ret = false;
				}
			}
		}
		return ret;
	}

	/**
	 * 安全拷贝文件，防止异常退出后，文件被截断，以至于不完整
	 * 做法：1 拷贝到临时文件，2重命名到目标文件
	 */
	public static boolean copyAssetToSD(String sourcePath, String destPath) {
		File destFile = new File(destPath);
		// A non-empty file already at the destination counts as a finished copy and is never
		// overwritten.
		if(OkioUtils.exists(destFile)) {
			return true;
		}

		// 设置临时文件名称，防止中途有一个截断的文件
		String destPathTmp = destPath + System.currentTimeMillis() + ".tmp";
		// The temp name is destPath with the current milliseconds and ".tmp" appended, so "a.txt"
		// at time 123 becomes "a.txt123.tmp".
		FileUtil.safeCreateFile(destPathTmp);
		File destFileTmp = new File(destPathTmp);

		InputStream is = null;
		BufferedSink sink = null;
		try {
			is = getAssets().open(sourcePath);
			sink =  Okio.buffer(Okio.sink(destFileTmp));
			sink.writeAll(Okio.source(is));
			// The result of the rename is the method's result.
			return destFileTmp.renameTo(destFile);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(sink != null){
				try {
					sink.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// After a successful rename the temp path no longer exists; otherwise this removes the
			// partial file left by a failed open, write or rename.
			FileUtil.safeDeleteFile(destFileTmp);
		}
	}
	
	
	public static List<String> listAssets(final String dir) {
		try {
			// A cache hit returns the same list instance; lists built by Arrays.asList are
			// fixed-size, so callers must not add or remove entries.
			List<String> files = AssetIO.assetsList.get(dir);
			if (files != null) {
				return files;
			}

			String[] list = AssetIO.getAssets().list(dir);
			List<String> result;
			if (list != null) {
				result = Arrays.asList(list);
			} else {
				result = new ArrayList<String>();
			}
			AssetIO.assetsList.put(dir, result);
			return result;
		} catch (IOException e) {
			CrashLog.logException(e);
			// Failures are not cached, so a later call lists the path again; meanwhile the shared
			// empty list makes the path look like a file.
			return AssetIO.sEmpty;
		}
	}
	
	
	public static byte[] open(String name) {
		byte[] array = null;
		InputStream stream = null;
		BufferedSource source = null;
		try {
			stream = AssetIO.getAssets().open(name);
			source = Okio.buffer(Okio.source(stream));
			// Reads the entire asset into memory; null is the only signal of an IO failure.
			array = source.readByteArray();
		} catch (IOException error) {
			error.printStackTrace();
			array = null;
		} finally {
			if( source != null){
				try {
					source.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if(stream != null){
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return array;
	}

	public static List<String> readLines(String name) {
		List<String> lines = new ArrayList<>();
		InputStream stream = null;
		BufferedSource source = null;
		try {
			stream = AssetIO.getAssets().open(name);
			source = Okio.buffer(Okio.source(stream));

			String line;
			// readUtf8Line strips line terminators; if an IOException occurs, the lines read
			// before it are still returned.
			while ((line = source.readUtf8Line()) != null) {
				lines.add(line);
			}
		} catch (IOException error) {
			error.printStackTrace();
		} finally {
			if( source != null){
				try {
					source.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if( stream != null){
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return lines;
	}

	public static AssetManager getAssets(){
		// UtilConfig's application must be available before any asset method runs.
		return UtilConfig.getApplication().getAssets();
	}

	public static AssetFileDescriptor getFileDescriptor(String fileName) throws IOException {
		return getAssets().openFd(fileName);
	}

	public static boolean isAssetsFold(String dir) {
		List<String> assets = listAssets(dir);
		// A path counts as a folder when it has at least one listed entry.
		return (assets.size() > 0);
	}
}
