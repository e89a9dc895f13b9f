/*
 * Copies, reads, writes and appends files on storage by path, using Okio sources and sinks. Each
 * method catches IOException itself, prints it and reports failure only through its return value:
 * false for writes and copies, null for byte reads and an empty string for text reads. copy uses
 * the same temp-file-then-rename steps as the asset copy. It relies on OkioUtils.exists, so an
 * empty file counts as absent.
 */
package com.talvavia.snake.file.io;

import com.talvavia.snake.lib.util.file.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

/**
 * @Description: 文件相关IO操作
 */

public class FileIO {
    
    public static boolean copy(String sourcePath, String destPath) {
    	File sourceFile = new File(sourcePath);
    	// The source must be a non-empty regular file, otherwise the method returns false.
    	if(OkioUtils.exists(sourceFile)) {
        	File destFile = new File(destPath);
        	// An existing non-empty destination returns true without any comparison of contents.
        	if(OkioUtils.exists(destFile)) {
        		return true;
        	}

			// 设置临时文件名称，防止中途有一个截断的文件
			String destPathTmp = destPath + System.currentTimeMillis() + ".tmp";
			FileUtil.safeCreateFile(destPathTmp);
			File destFileTmp = new File(destPathTmp);

			BufferedSink sink = null;
			try {
				sink =  Okio.buffer(Okio.sink(new File(destPathTmp)));
				// The try-with-resources block closes the source file; the sink is closed only in
				// the finally block, after the rename.
				try (Source source = Okio.source(sourceFile)) {
					sink.writeAll(source);
				}
				// The temp file appears at the destination path only through this rename.
				if (destFileTmp.renameTo(destFile)) {
					return true;
				}
				// When the rename fails, only the temp file is removed, so no destination file is
				// created.
				destFileTmp.delete();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} finally {
				if(sink != null){
					try {
						sink.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
        } else {
        	return false;
        }
    }

    /**
     * Appends bytes and creates the file when it is absent; true is returned before the sink
     * closes, and a failure in close is only printed.
     */
    public static boolean appendWrite(final String path, final byte[] data) {
		BufferedSink sink = null;
		try {
			sink = Okio.buffer(Okio.appendingSink(new File(path)));
			sink.write(data);
			return true;
		} catch (IOException error) {
			error.printStackTrace();
		} finally {
			if (sink != null) {
				try {
					sink.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    	return false;
    }
    
    /**
     * Same steps as the byte overload, with the text encoded as UTF-8.
     */
    public static boolean appendWrite(final String path, final String data) {
    	BufferedSink sink = null;
    	try {
    		sink =  Okio.buffer(Okio.appendingSink(new File(path)));
    		sink.writeUtf8(data);
    		return true;
		}catch (IOException error) {
			error.printStackTrace();
		} finally {
			if(sink != null){
				try {
					sink.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        }
    	return false;
    }
    
    /**
     * Returns null on failure, so an empty array means the file exists but is empty.
     */
    public static byte[] open(final String path) {
    	BufferedSource source = null;
		try {
			source = Okio.buffer(Okio.source(new File(path)));
			return source.readByteArray();
		} catch (IOException error) {
			error.printStackTrace();
		} finally {
			if(source != null){
				try {
					source.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    	return null;
    }
    
    /**
     * The empty string returned on failure looks the same as the result for an empty file.
     */
    public static String readString(final String path) {
    	BufferedSource source = null;
    	try {
			source = Okio.buffer(Okio.source(new File(path)));
			return source.readUtf8();
		} catch (IOException error) {
			error.printStackTrace();
		} finally {
			if(source != null){
				try {
					source.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

    	return "";
    }
    
    /**
     * Opens a truncating sink, so any existing content is replaced rather than extended.
     */
    public static boolean write(final String path, final byte data[]) {
    	BufferedSink sink = null;
    	try {
			sink =  Okio.buffer(Okio.sink(new File(path)));
			sink.write(data);
			return true;
		} catch (IOException error) {
			error.printStackTrace();
		} finally {
			if(sink != null){
				try {
					sink.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    	return false;
    }
    
    public static boolean write(final String path, final String data) {
    	BufferedSink sink = null;
    	try {
			sink =  Okio.buffer(Okio.sink(new File(path)));
			sink.writeUtf8(data);
			return true;
		} catch (IOException error) {
			error.printStackTrace();
		} finally {
			if(sink != null){
				try {
					sink.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    	return false;
    }
    
    /**
     * Copies the file at path into the given stream, not the other way round. The caller's stream
     * is closed afterwards on success or failure, but it stays open when the file is missing or
     * empty.
     */
    public static boolean write(final String path, final OutputStream stream) {
    	File sourceFile = new File(path);
    	if(OkioUtils.exists(sourceFile)) {
			BufferedSink sink = null;
			try {
				sink =  Okio.buffer(Okio.sink(stream));
				try (Source source = Okio.source(sourceFile)) {
					sink.writeAll(source);
				}
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} finally {
				if(sink != null){
					try {
						sink.close();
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
		}
		return false;
    }
}
