/*
 * Forwards storage and asset operations to FileIO and AssetIO, and for some reads adds an
 * existence check first, so a missing file reads as null or an empty string. Its exists check is
 * the test for "present" used by all three classes. readUserFile builds its path under the app's
 * internal files directory.
 */
package com.talvavia.snake.file.io;

import com.talvavia.snake.lib.util.UtilConfig;

import java.io.File;
import java.io.OutputStream;

/**
 * @Description: okio工具封装
 */
public class OkioUtils {
	
	public static boolean copySD(final String sourcePath, String destPath) {
		return FileIO.copy(sourcePath, destPath);
	}
	
	public static boolean copySDFromAsset(final String sourcePath, String destPath) {
		return AssetIO.copyAssetToSD(sourcePath, destPath);
	}

	/**
	 * A file counts as present only if it is a regular file with at least one byte; directories
	 * and empty files count as absent.
	 */
	public static boolean exists(final File sourceFile) {
		return (sourceFile.exists() && sourceFile.isFile() && sourceFile.length() > 0);
	}

	public static boolean exists(final String path) {
    	return OkioUtils.exists(new File(path));
	}
	
	public static boolean delete(final String path) {
		return OkioUtils.delete(new File(path));
	}
	
	/**
	 * Returns true whenever nothing counts as present, so an empty file is left in place but
	 * reported as deleted.
	 */
	public static boolean delete(final File sourceFile) {
		if(OkioUtils.exists(sourceFile)) {
			return sourceFile.delete();
		} else {
			return true;
		}
	}

	public static byte[] openAssetFile(final String path) {
		return AssetIO.open(path);
	}
	
	public static byte[] openSDFile(final String path) {
		// Missing and empty files both return null without opening anything.
		if(!exists(path)) {
			return null;
		}
		return FileIO.open(path);
	}
	
	public static boolean writeSD(final String path, final byte data[]) {
		return FileIO.write(path, data);
	}
	
	public static boolean writeSD(final String path, final String data) {
    	return FileIO.write(path, data);
    }
	
	public static boolean appendWriteSD(final String path, final String data) {
    	return FileIO.appendWrite(path, data);
    }
	
	public static boolean appendWriteSD(final String path, final byte data[]) {
		return FileIO.appendWrite(path, data);
    }
	
	public static boolean writeSD(final String path, final OutputStream stream) {
		return FileIO.write(path, stream);
    }

	public static String readUserFile(String fileName){
		// For example, "save.txt" resolves to filesDir/user0/save.txt.
		String filePath = UtilConfig.getApplication().getFilesDir()+"/user0/"+fileName;
		return FileIO.readString(filePath);
	}
	
	public static String readSDString(final String path) {
		if(!exists(path)) {
			return "";
		}
    	return FileIO.readString(path);
	}
	
	public static String readAssetString(final String path) {
		byte[] temp = AssetIO.open(path);
    	if(temp != null) {
    		// Decodes with the platform default charset, whereas readSDString reads as UTF-8.
    		return new String(temp);
    	} else {
    		return "";
    	}
	}
}
