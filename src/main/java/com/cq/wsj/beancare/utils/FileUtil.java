/*
 * File and image helpers for external storage: size formatting, existence checks, creating files
 * and folders, copying a stream to disk and re-encoding images as JPEG. Image compression funnels
 * into compress(Bitmap), which lowers JPEG quality in steps until the bytes fit under about 1 MB.
 * The compress-and-save methods and compressThread overwrite the source file with those bytes, and
 * compressThread reports completion through a Handler message.
 */
package com.cq.wsj.beancare.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class FileUtil {
	/**
	 * Bytes per unit step; formatFileSize and the compress size limits are built from powers of
	 * it.
	 */
	private final static int FILESIZE = 1024;
	private static String TAG = FileUtil.class.getName();
	private static final int DEFAULT_COMPRESS_MAX_SIZE = 1024;
	
	public static boolean hasSDCard(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Picks the largest unit whose threshold the size reaches and formats with up to two decimals;
	 * for example 1536 bytes gives 1536/1024 = 1.5 and so "1.5KB", while 1023 stays in bytes.
	 */
	public static String formatFileSize(long fileSize){
		DecimalFormat df = new DecimalFormat("#.##");
		String fileSizeString = "";
		if(fileSize<FILESIZE){ // b < 1024
			fileSizeString = df.format((double)fileSize)+"字节";
		}else if(fileSize<FILESIZE*FILESIZE){// KB <1024
			fileSizeString = df.format((double)fileSize/FILESIZE)+"KB"; 
		}else if(fileSize<FILESIZE*FILESIZE*FILESIZE){// MB <1024
			fileSizeString = df.format((double)fileSize/(FILESIZE*FILESIZE))+"MB";
		}else{
			fileSizeString = df.format((double)fileSize/(FILESIZE*FILESIZE*FILESIZE))+"GB";
		}
		return fileSizeString;
	}
	
	public static Bitmap getImageBitmap(String filePath){ 
     	return BitmapFactory.decodeFile(filePath); 
	} 
	
	/**
	 * Returns null instead of a File when the path does not exist, so callers need a null check.
	 */
	public static File getFile(String path){
		File file = new File(path);
		if(!file.exists()){
			file = null;
		}
		return file;
	}
	
	public static File getFile(String path, String fileName){
		File file = new File(path, fileName);
		if(!file.exists()){
			file = null;
		}
		return file;
	}
	
	/**
	 * Does not delete an existing file, since createNewFile simply returns false then, and the
	 * returned File points at the existing content; null comes back only on IOException.
	 */
	public static File createFile(String path, String fileName) {
		File file = null;
		try {
			file = new File(path, fileName);
			if(!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}
			file.createNewFile();
		} catch (IOException e) {
			file = null;
			Log.e(TAG, e.getMessage());
		}
		return file;
	}
	
	public static File createFile(String completePath) {
		File file = null;
		try {
			file = new File(completePath);
			// Deleting first makes the returned file empty even when one already existed at that
			// path.
			if(file.exists()){
				file.delete();
			}
			if(!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}
			file.createNewFile();
		} catch (IOException e) {
			file = null;
			Log.e(TAG, e.getMessage());
		}
		return file;
	}
	
	public static File createDir(String path){
		File file = new File(path);
		if(!file.exists()){
			file.mkdirs();
		}
		return file;
	}
	
	public static boolean isFileExist(String path, String fileName){
		File file = new File(path, fileName);
		return file.exists();
	}
	
	public static boolean isFileExist(String completePath){
		File file = new File(completePath);
		return file.exists();
	}
	
	public static File write2SDFromInput(String path,String fileName,InputStream input){  
       File file = null;  
       OutputStream output = null;  
		try { 
            createDir(path);
            // The name is appended straight to path, so path must end with a separator for the
            // file to land inside the folder that createDir just made.
            file = createFile(path+fileName);
			if(file != null){  
               output = new FileOutputStream(file);  
               byte[] buffer = new byte[1024];  
               int length;
              
               // Copies in 1024-byte chunks until read returns -1; input is not closed here and
               // stays the caller's to close.
               while((length = input.read(buffer))!= -1){  
                  output.write(buffer, 0, length);  
               }  
               output.flush();  
			}
		} catch (Exception e) {
			// A failure partway through returns null, but bytes already written stay on disk.
			file = null;
		}finally{  
            try{  
            	if(output != null){
            		output.close();  
            	}
            }catch (IOException e) {}  
        }
		return file;
    }
	
	public static void  deleteFile(String fileName){
		if(!ValidationUtil.isNullOrEmpty(fileName)){
			File file = new File(fileName);
			file.delete();
		}
	}
	
	public static void  deleteFile(String path, String fileName){
		if(!ValidationUtil.isNullOrEmpty(fileName) && !ValidationUtil.isNullOrEmpty(path)){
			File file = new File(path, fileName);
			file.delete();
		}
	}
	
	/**
	 * <p><b>简述:</b>使用一个新的现成来压缩图片</p>
	 * <p><b>详述</b></p>
	 * @param imagePath
	 * @param callbackCode
	 * @param handler
	 */
	public static void compressThread(final String imagePath, final int callbackCode, final Handler handler){
		// Runs the decode, compress and overwrite off the calling thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileOutputStream fos = null;
				try {
					byte[] bytes = FileUtil.compress(imagePath);
					fos = new FileOutputStream(imagePath);
					fos.write(bytes);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(null!=fos){
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				
				// Sent whether or not compression succeeded, so the callback code alone does not
				// signal success.
				handler.sendEmptyMessage(callbackCode);
			}
		}).start();
	}
	
	/**
	 * <p><b>简述:</b>将图片压缩在0-1024kb范围之内</p>
	 * <p><b>详述:</b>将图片压缩在1024kb范围之内</p>
	 * @param imagePath
	 * @return
	 */
	public static byte[] compress(String imagePath){
		Bitmap bt = BitmapFactory.decodeFile(imagePath);
		return compress(bt);
	}
	
	public static void compressAndSaveImageFile(File file){
		FileInputStream fis;
		try { 
			fis = new FileInputStream(file);
			Bitmap bt = BitmapFactory.decodeStream(fis);
			byte [] bytes = compress(bt);
			// Opening a FileOutputStream truncates the original file, so the compressed bytes
			// fully replace it.
			FileOutputStream fos= new FileOutputStream(file);
			fos.write(bytes);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) { } catch (IOException e) { }
	}
	
	public static void compressAndSaveImageFile(String path){
		FileInputStream fis;
		try { 
			fis = new FileInputStream(path);
			Bitmap bt = BitmapFactory.decodeStream(fis);
			byte [] bytes = compress(bt);
			FileOutputStream fos= new FileOutputStream(path);
			fos.write(bytes);
			fos.flush();
			fos.close();
		} catch (Exception e) { }
	}
	
	public static byte[] compress(Bitmap bitmap){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		int options = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos); 
		// The limit is 1024 * 1024 bytes. Quality begins at 100 and drops by 10 after each
		// re-encode inside the loop, so each further pass yields a smaller JPEG.
		while (baos.size() > 1024*FILESIZE) {	//循环判断如果压缩后图片是否大于1024kb,大于继续压缩
			System.out.println(baos.size());
			baos.reset();//重置baos即清空baos
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);	//这里将bitmap压缩到baos中
			options -= 10;//每次都减少10
		}
		return baos.toByteArray();
	}
	
	public static byte[] compress(Bitmap bitmap, int maxSize){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		int options = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos); 
		// The limit is maxSize * 100 KB, so for example maxSize 5 allows up to 512000 bytes.
		while (baos.size() > maxSize * 100 * 1024) {	//循环判断如果压缩后图片是否大于x,大于继续压缩
			baos.reset();//重置baos即清空baos
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);	//这里将bitmap压缩到baos中
			options -= 10;//每次都减少10
		}
		return baos.toByteArray();
	}
}
