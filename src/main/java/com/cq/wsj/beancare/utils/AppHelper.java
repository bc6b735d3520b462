/*
 * Wraps a Context and one named SharedPreferences file to offer shared helpers: vibration and
 * sound, head-photo files in the private files directory, foreground and screen checks, asset
 * reading, dp/px conversion, typed preferences and resource lookup. The Context constructor suits
 * services. The Activity constructor also keeps the Activity and its LayoutInflater, which the
 * layout and resource methods need. Reading a head photo and saving one from a Bitmap share a
 * static flag, so a photo is not returned while it is being written.
 */
package com.cq.wsj.beancare.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Properties;

public class AppHelper {
	private final String TAG=AppHelper.class.getName();
	private SharedPreferences preferences;
	private Context context;
	private Activity activity;
	private LayoutInflater inflater;
	private MediaPlayer player;
	private Vibrator vibrator;
	private String headPhotoDirectory;// 头像目录
	private final String HEAD_PHOTO_FORMAT=".jpg";
	/**
	 * Static, so every AppHelper shares it. It is 1 while saveHeadPhoto(Bitmap) is writing and 0
	 * otherwise; getHeadPhoto returns null while it is 1.
	 */
	private static int isOpenOutput=0;
	
	/** 应用程序上下文*/
	public AppHelper(Context context,String preferencesName) {
		this.context = context;
		// The directory ends with a slash because saveHeadPhoto joins it directly with the file
		// name.
		headPhotoDirectory=context.getFilesDir().getAbsolutePath()+"/";// 获取头像路径
		preferences=context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
	}
	
	/** 用于弹窗 */
	public AppHelper(Activity act,String preferencesName) {
		// Delegates with the application context, so context never holds the Activity itself.
		// activity and inflater are set only here and stay null with the other constructor.
		this(act.getApplicationContext(),preferencesName);
		activity=act;
		inflater=act.getLayoutInflater();
		headPhotoDirectory=context.getFilesDir().getAbsolutePath()+"/";// 获取头像路径
	}
	
	public Vibrator getVibrator(){
		// Returns null when the hardware has no vibrator, so callers check before vibrating.
		return supportVibrator()?vibrator:null;
	}
	
	/** 当前设备是否支持震动 */
	public boolean supportVibrator(){
		// The service is looked up once, then cached.
		if(vibrator==null){
			vibrator=(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		}
		return vibrator.hasVibrator();
	}
	
	/**
	 * 返回播放声音对象调用
	 * @param RawID raw文件的resource id
	 */
	public void playRing(int RawID){
		try{
			// One player is kept per helper and released and cleared on completion, so the next
			// call creates a fresh one. A call made while it is still playing reuses that player
			// and ignores the new RawID.
			if(player==null){
				player=MediaPlayer.create(context, RawID);
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer arg0) {
						player.release();
						player=null;
					}
				});
			}
			player.start();
		}catch(Exception e){
			e.printStackTrace();
		};
	}
	/**
	 * 播放系统默认铃声
	 */
	public void playSystemRing(){
		try {
			// A new player replaces the field on each call. prepare() is synchronous, so the call
			// blocks until the default ringtone is ready, and any failure is only printed.
			player = new MediaPlayer();
			player.reset();
			  // 设置声音的来源 
			player.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			player.prepare();
			player.start();//播放音频
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public FileOutputStream getPrivateFileOutputStream(String filePath){
		FileOutputStream fos=null;
		try {
			// Opens the file in the private files directory, replacing any existing content;
			// returns null if it cannot be opened.
			fos=context.openFileOutput(filePath, Context.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return fos;
	}
	
	//返回头像文件 如果有头像
	public File getHeadPhoto(String filePath){
		if(filePath==null){
			return null;
		}else{
			// A flag value of 1 means saveHeadPhoto(Bitmap) is still writing.
			if(isOpenOutput==1){
				return null; // 说明头像在保存过程中,暂不允许读取文件.
			}
			// The name gets .jpg appended, so "42" maps to 42.jpg in the files directory; a
			// missing file also gives null.
			File f=new File(headPhotoDirectory, filePath+HEAD_PHOTO_FORMAT);
			if(f!=null&&f.exists()){
				return f;
			}else{
				return null;
			}
			
		}
	}
	/**
	 * 描述: 判断应用程序是否已经安装()
	 * 参数:packageName包名 如 com.example.test.b
	 * 返回值:boolean true已安装 false未安装 
	 */
	public boolean isInstallApp(String packageName){
		boolean is=false;
		PackageManager pm=context.getPackageManager();
		try {
			// The lookup succeeds only for an installed package; NameNotFoundException means it is
			// not installed.
			ApplicationInfo app=pm.getApplicationInfo(packageName,PackageManager.GET_META_DATA);
			String applicationName=pm.getApplicationLabel(app).toString();
			System.out.println(applicationName);
			if(applicationName!=null){
				is=true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			is=false;
		}
		return is;
	}
	
	/**
	 * 判断程序是否为前台运行
	 * @return	true代表程序正在前台运行，反之则在后台或是被销毁等
	 */
	public boolean applicationIsRunningTop(){
		ActivityManager am=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		/**
		 * 通过调用ActivityManager的getRunningTask()方法可以获取正在运行的task列表，
		 * 最近运行的任务放在列表的首位。这时，这个方法传入1要求最多返回一个task信息。
		 * 方法返回的是RunningTaskInfo的列表。
		 */
		List<ActivityManager.RunningTaskInfo> list=am.getRunningTasks(1);
		if(list!=null&&list.size()>0){
			//调用topActivity.getPackageName()方法可以获取该task最上层Activity的包名。
			if(list.get(0).topActivity.getPackageName().equals(context.getPackageName())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 判断屏幕是否点亮
	 * @return
	 */
	public boolean isScreenOn(){
		PowerManager pManager=(PowerManager)context.getSystemService(Context.POWER_SERVICE);
		return pManager.isScreenOn();
	}
	
	/**
	 * 从安卓系统删除头像
	 * @param filePath
	 */
	public void deleteHeadPhoto(String filePath){
		// Uses the same name scheme as getHeadPhoto; a missing file is ignored.
		File f=new File(headPhotoDirectory, filePath+HEAD_PHOTO_FORMAT);
		if(f.exists()){
			f.delete();
		}
	}
	
	/**
	 * 保存在安卓系统
	 * @param filePath 文件名
	 * @param bitmap 位图
	 */
	public void saveHeadPhoto(String filePath,Bitmap bitmap){
		try {
			// Set before the file is opened so reads are refused during the write; it is reset on
			// both the success and the failure path.
			isOpenOutput=1;//头像在保存中..
			FileOutputStream fos=new FileOutputStream(headPhotoDirectory+filePath+HEAD_PHOTO_FORMAT);
			// JPEG at quality 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);//将图片写入到文件中
			fos.close();
			isOpenOutput=0;//头像已经保存完成。
		} catch (Exception e) {
			isOpenOutput=0;
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存在安卓系统
	 * @param filePath 文件名
	 * @param bPhoto 字节数组
	 */
	public void saveHeadPhoto(String filePath,byte[] bPhoto){
		try {
			// Writes the bytes unchanged; only the Bitmap overload sets isOpenOutput.
			FileOutputStream fos=new FileOutputStream(headPhotoDirectory+filePath+HEAD_PHOTO_FORMAT);
			fos.write(bPhoto);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * 在应用程序私有目录生成文件
	 */
	public  File createPrivateFile(String filePath){
		// Creates an empty file if none exists; the File is returned even when creation fails.
		File f=new File(context.getFilesDir().getAbsoluteFile(),filePath);
		try {
			if(!f.exists()){
				f.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f;
	}
	
	/**
	 * 根据文件名从应用程序默认目录下读取文件
	 * @param filePath 程序相对目录名(及文件名)
	 */
	public FileInputStream getPrivateFileInputStream(String filePath){
		FileInputStream fis=null;
		try {
			fis=context.openFileInput(filePath);
		} catch (FileNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return fis;
	}
	
	/**
	 * 根据手机的屏幕密度从 dp 的单位 转成为 px(像素);
	 */
	public int dip2px(float dpValue){
		float scale=context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// plus 0.5 gives 5.0, so the result is 5.
		return (int)(dpValue * scale + 0.5f);
	}	
	
	/**
	 * 根据手机的屏幕密度从像素(px)的单位 转成为(dp); 	
	 */
	public float px2dip(float pxValue){
		float scale=context.getResources().getDisplayMetrics().density;
		return (pxValue / scale + 0.5f);
	}
	
	/**
	 * 获取程序assets目录下的properties文件
	 * @param path
	 * @return
	 */
	public Properties getProperties(String path){
		Properties properties;
		try{
		    properties= new Properties();
		    // Returns null, not an empty Properties, when the asset cannot be opened.
		    properties.load(context.getAssets().open(path));
		}catch(IOException e){
			Log.e("error", "****找不到指定文件****");
			properties=null;
		}
		return properties;
	}
	
	
	/**
	 * 获取程序assets目录下的正文
	 * @param path
	 * @return
	 */
	public String getAssetsFileString(String path){
		String s=null;
		try {
			InputStream is=context.getAssets().open(path);
			BufferedReader reader= new BufferedReader(new InputStreamReader(is));
			String temp = null;
			StringBuffer sb = new StringBuffer();
			// readLine drops line endings, so lines are joined with no separator: "a\nb" becomes
			// "ab". null is returned if the asset cannot be read.
			while ((temp = reader.readLine()) != null) {
				sb.append(temp);
			}
			is.close();
			reader.close();
			s=sb.toString();
		} catch (IOException e) {
			Log.e("error", "****找不到指定文件****");
		}
		return s;
	}
	
	/**
	 * 保存值在SharedPreferences(sp)中
	 * @param key	键值
	 * @param value	保存值
	 */
	public void writeSharedPreferences(String key,Object value){
		SharedPreferences.Editor editor=preferences.edit();
		// Only Boolean, Float, Integer, Long and String are stored; any other type or null writes
		// nothing, yet commit still runs.
		if(value instanceof Boolean){// 布尔值
			editor.putBoolean(key, (Boolean)value);
		}else if(value instanceof Float){//浮点型
			editor.putFloat(key, (Float)value);
		}else if(value instanceof Integer){//整型
			editor.putInt(key, (Integer)value);
		}else if(value instanceof Long){//长整型
			editor.putLong(key, (Long)value);
		}else if(value instanceof String){//字符串
			editor.putString(key, (String)value);
		}
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
	
	/**
	 * 删除SharedPreferences(sp)中的指定值
	 * @param key 键值 
	 */
	public void removeSharedPreferences(String key){
		preferences.edit().remove(key).commit();
	}
	
	/**
	 * 清除SharedPreferences(sp)中的内容
	 */
	public void clearSharedPreferences(){
		preferences.edit().clear().commit();
	}
	
	public boolean getBooleanPreferences(String key, boolean defValue){
		return preferences.getBoolean(key, defValue);
	}
	public String getStringPreferences(String key,String defValue){
		return preferences.getString(key, defValue);
	}
	public int getIntPreferences(String key, int defValue){
		return preferences.getInt(key, defValue);
	}
	public long getLongPreferences(String key, long defValue){
		return preferences.getLong(key, defValue);
	}
	public float getFloatPreferences(String key, float defValue){
		return preferences.getFloat(key, defValue);
	}
	/**
	 * 根据资源ID加载视图(针对于AlertDialog等)
	 * @param resourceId	视图资源Id
	 * @return
	 */
	public View loadLayoutResource(int resourceId){
		// Needs the Activity constructor, since inflater is null otherwise; with a null parent the
		// root's layout params are not applied.
		return inflater.inflate(resourceId, null);
	}
	/**
	 * 根据资源ID加载视图(针对于AlertDialog等)
	 * @param resourceId	视图资源Id
	 * @param viewGroup		使用ViewGroup参数加载新视图作为父级布局
	 * @param attachToRoot 如果为true则将加载的布局添加到viewGroup中,否则viewGroup只用于生成布局参数
	 * @return
	 */
	public View loadLayoutResource(int resourceId,ViewGroup viewGroup,boolean attachToRoot){
		return inflater.inflate(resourceId, viewGroup,attachToRoot);
	}
	
	/** 获得资源文件中图标 */
	public Drawable getDrawableResource(int DrawableResourceId){
		// Like the three methods below, this reads through activity, so it needs the Activity
		// constructor.
		return activity.getResources().getDrawable(DrawableResourceId);
	}
	/** 获得资源文件中的颜色 */
	public int getColorResource(int colorResourceId){
		return activity.getResources().getColor(colorResourceId);
	}
	
	/**
	 * 获得颜色表（状态和颜色列表）
	 * @param resColorId
	 * @return
	 */
	public ColorStateList getColor(int resColorId){
		return activity.getResources().getColorStateList(resColorId);
	}
	
	/**
	 * 
	 * 描述: 获取具体的像素()
	 * 参数:Resource id获取对应数值 
	 * 返回值:float 返回的像素
	 */
	public float getDimension(int resourceId){
		return activity.getResources().getDimension(resourceId);
	}

}
