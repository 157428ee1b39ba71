/*
 * Static helpers that write a bitmap or an input stream into a file under a directory, read a
 * bitmap back, copy files and delete files or whole directory trees. Failures are logged through
 * Logger rather than thrown, so the boolean methods report success and loadBitmap returns null.
 * writeStreamToFile calls deleteRecursive to clear an existing target, and copyFile opens the
 * source and passes it to copyStreamToFile.
 */
package com.melnofen.android.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melnofen.android.core.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	/**
	 * Creates cacheDir and any missing parents first, then writes the bitmap as name; any
	 * exception is only logged, so the caller gets no sign of failure.
	 */
	public static void saveBitmap(Context context, File cacheDir, String name, Bitmap.CompressFormat compressFormat, Bitmap bitmap) {
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;

		try {
			if(!cacheDir.exists()) {
				cacheDir.mkdirs();
			}

			File file = new File(cacheDir, name);

			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			// 100 is the highest quality value that Bitmap.compress accepts.
			bitmap.compress(compressFormat, 100, bos);
		} catch (Exception e) {
			Logger.error("Error saving bitmap to internal storage", e);
		} finally {
			try {
				// the buffered stream must be closed first so its buffer is flushed into the file
				if(bos != null) {
					bos.close();
				}
				if(fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				Logger.error("Error closing streams in saveBitmapToInternalDir()", e);
			}
		}
	}

	/**
	 * Returns null when the file is missing, and also when BitmapFactory cannot decode the data.
	 */
	public static Bitmap loadBitmap(Context context, File cacheDir, String filename) {
		Bitmap bitmap = null;
		BufferedInputStream bis = null;
		FileInputStream fis = null;

		try {
			File file = new File(cacheDir, filename);

			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis, 1024*4);

			// The decoder reads through InputStreams.FullSkipInputStream wrapped around the 4 KB
			// buffered stream, not from the file stream directly.
			InputStreams.FullSkipInputStream bitmapStream = new InputStreams.FullSkipInputStream(bis);

			bitmap = BitmapFactory.decodeStream(bitmapStream);
		} catch (FileNotFoundException e) {
			Logger.error("File not found in readBitmapFromDir()", e);
		}finally {
			try {
				if(fis != null) {
					fis.close();
				}
				if(bis != null) {
					bis.close();
				}
			} catch (IOException e) {
				Logger.error("Error closing streams in readBitmapFromInternalDir()", e);
			}
		}

		return bitmap;
	}

	/**
	 * Directories are emptied depth first and then deleted; the result only reflects whether
	 * cacheDir itself was removed, since child results are ignored, so a path that does not exist
	 * gives false.
	 */
	public static boolean deleteRecursive(Context context, File cacheDir){
	    boolean deleted = false;

	    try {
		    if (cacheDir.isDirectory()){
		        for (File child : cacheDir.listFiles()){
		        	if (child.isDirectory()){
		        		deleteRecursive(context, child);
		        	}
		        	else {
		        		child.delete();
		        	}
		        }
		        deleted = cacheDir.delete();
		    }
		    else {
		    	deleted = cacheDir.delete();
		    }
	    }
	    catch (Exception e){
	    	Logger.error("Error deleting file", e);
	    }

	    return deleted;
	}

	/**
	 * Copies inStream into cacheDir/fileName in 1024-byte chunks and returns true only once the
	 * loop and flush finish; inStream stays open and belongs to the caller.
	 */
	public static boolean writeStreamToFile(Context context, File cacheDir, String fileName, InputStream inStream){
		FileOutputStream fos = null;
		BufferedOutputStream buffOut = null;
		byte[] bytes = new byte[1024];
		int bytesRead = 0;
		boolean success = false;

		try {
			File newFile = new File(cacheDir, fileName);

			// An existing file or directory with this name is removed first, so the new content
			// never mixes with old data.
			if(newFile.exists()) {
				FileUtils.deleteRecursive(context, newFile);

				newFile.createNewFile();
			}
			else {
				// The directory is only created when the target did not already exist, because an
				// existing target implies its parent exists.
				if(!cacheDir.exists()){
					cacheDir.mkdirs();
				}
			}

			fos = new FileOutputStream(newFile);
			buffOut = new BufferedOutputStream(fos);

			while((bytesRead = inStream.read(bytes)) != -1){
				buffOut.write(bytes, 0, bytesRead);
			}

			buffOut.flush();
			success = true;
		} catch (FileNotFoundException e) {
			Logger.error("File not found!", e);
		} catch (IOException e) {
			Logger.error("IO exception", e);
		} finally {
			try {
				if(buffOut != null) {
					buffOut.flush();
					buffOut.close();
				}
				if(fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				Logger.error("Error closing streams", e);
			}
		}

		return success;
	}

	/**
	 * The source stream is closed in the finally block even when copying throws; a missing source
	 * is logged and gives false.
	 */
	public static boolean copyFile(File oldFile, File newFile) {
		try {
	    	InputStream in = new FileInputStream(oldFile);
	        try {
	            return copyStreamToFile(in, newFile);
	        } finally {
	            in.close();
	        }
	    }
	    catch (IOException e) {
	    	Logger.error("Error in copyFile", e);
	    }

	    return false;
	}

	/**
	 * Copies in 4096-byte blocks until read returns -1; the caller still owns and must close in.
	 */
	public static boolean copyStreamToFile(InputStream in, File outFile) {
        try {
	    	if (outFile.exists()) {
	            outFile.delete();
	        }

	        FileOutputStream out = new FileOutputStream(outFile);
	        try {
	            int count;
                byte[] buffer = new byte[4096];
                while ((count = in.read(buffer)) >= 0) {
	                out.write(buffer, 0, count);
	            }
	        }
	        finally {
            	out.flush();
                try {
                    // Forces the written bytes down to the storage device before closing; a
                    // failure here is only logged, so the method can still return true.
                    out.getFD().sync();
                } catch (IOException e) {
                    Logger.error("Could not ensure that data which is buffered within the underlying implementation is written out", e);
                }
	            out.close();
	        }
            return true;
	    }
	    catch (IOException e) {
	    	Logger.error("Could not close the stream in copyToFile", e);
	    }
        return false;
	}

}
