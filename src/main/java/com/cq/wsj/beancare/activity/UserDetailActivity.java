/*
 * Edits the logged-in user's nickname and avatar and sends the changes to the server. init fills
 * the form from MainApplication.getLoginUser() and the cached head photo. Tapping the avatar opens
 * a camera-or-album popup. Both paths write a compressed copy to Const.TEMP_HEAD_PHOTO_PATH, pass
 * it to CropImageActivity, then compress it again and decode it into headerBitmap. Saving posts
 * only the changed fields. The reply comes back through baseHandler to readMessage, and
 * onUserUpdate then updates the local User, replaces the cached photo and stores the user.
 */
package com.cq.wsj.beancare.activity;

import com.cq.wsj.beancare.common.Action;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.cq.wsj.beancare.BaseActivity;
import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.actionbar.ActionbarFactory;
import com.cq.wsj.beancare.common.Const;
import com.cq.wsj.beancare.common.HttpResponseCode;
import com.cq.wsj.beancare.model.Result;
import com.cq.wsj.beancare.model.User;
import com.cq.wsj.beancare.utils.DBUtil;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.cq.wsj.beancare.utils.ImageUtil;
import com.cq.wsj.beancare.utils.JacksonUtil;
import com.cq.wsj.beancare.view.MyPopupWindow;
import com.cq.wsj.beancare.view.RoundImageView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class UserDetailActivity extends BaseActivity implements View.OnClickListener {
	private RoundImageView userHeaderImage;
	private PopupWindow photoSelectorPopup;
	
	private EditText fieldNickName;
	
	private View rootView;
	private User user;
	/**
	 * Non-null only after a crop has decoded; saveUserInfo and onUserUpdate treat it as the sign
	 * that the avatar changed.
	 */
	private Bitmap headerBitmap;
	
	/**
	 * The first three codes tell the activity results apart; UPDATE_USER_REQUESTCODE is used as
	 * the HTTP reply's message what.
	 */
	private final int SYSTEM_CAMERA_REQUESTCODE = 1;
	private final int SYSTEM_ALBUM_REQUESTCODE = 2;
	private final int CROP_REQUESTCODE = 3;
	private final int UPDATE_USER_REQUESTCODE = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userdetail);
		
		init();
	}
	
	private void init() {
		fieldNickName = (EditText) findViewById(R.id.user_detail_nickname);
		rootView = findViewById(R.id.user_detail_rootview);
		
		userHeaderImage = (RoundImageView) findViewById(R.id.user_detail_header);
		userHeaderImage.setOnClickListener(this);
		
		user = MainApplication.getLoginUser();
		
		fieldNickName.setText(user.getName());

		// Falls back to the default avatars drawable when there is no photo UUID or no cached file
		// for it.
		if (user.getPhotoUUID() != null) {
			File f = apphelper.getHeadPhoto(user.getPhotoUUID());
			if (f != null) {
				userHeaderImage.setImageURI(Uri.fromFile(f));
			} else {
				userHeaderImage.setImageResource(R.drawable.avatars);
			}
		} else {
			userHeaderImage.setImageResource(R.drawable.avatars);
		}
	}
	
	@Override
	protected void setActionbar() {
		actionbar = new ActionBar(this) {
			
			@Override
			public View createRightActionView() {
				View v = ActionbarFactory.createTextAction(act, apphelper, "保存", 14);
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						saveUserInfo();
					}
				});
				return v;
			}
			
			@Override
			public View createLeftActionView() {
				View v = ActionbarFactory.createBackBtnAction(act, apphelper);
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						finish();
					}
				});
				return v;
			}
			
			@Override
			public View createCenterActionView() {
				return ActionbarFactory.createTextAction(act, apphelper, "个人资料");
			}
		};
	}

	private void alertPhotoSelectPopup() {
		// The popup and its listeners are built once and reused on later taps.
		if (photoSelectorPopup == null) {
			photoSelectorPopup = new MyPopupWindow(this);
			
			View v = apphelper.loadLayoutResource(R.layout.view_popup_headerchoose);
			photoSelectorPopup.setContentView(v);
			photoSelectorPopup.setAnimationStyle(R.style.PopupFadeAnimStyle);
			
			v.findViewById(R.id.select_from_camera).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					photoSelectorPopup.dismiss();
					
					// 启动拍照界面
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// 指定拍照图片的存储路径
					intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Const.TEMP_HEAD_PHOTO_PATH)));
					
					// EXTRA_OUTPUT makes the camera write the photo to the temp path, so the
					// result branch reads that file rather than the returned intent.
					startActivityForResult(intent, SYSTEM_CAMERA_REQUESTCODE);
					
					photoSelectorPopup.dismiss();
				}
			});
			
			v.findViewById(R.id.select_from_album).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					
					intent.setType("image/*");
					
					startActivityForResult(intent, SYSTEM_ALBUM_REQUESTCODE);
					
					photoSelectorPopup.dismiss();
				}
			});
		}
		
		photoSelectorPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled or failed results are ignored, so headerBitmap keeps its earlier value.
		if (resultCode == RESULT_OK) {
			if (requestCode == SYSTEM_CAMERA_REQUESTCODE) {
				// Here the source and destination are the same temp file, so it is rewritten in
				// place before cropping.
				compressImage(Const.TEMP_HEAD_PHOTO_PATH);
				
				startActivityForResult(new Intent(getApplicationContext(), CropImageActivity.class)
						.putExtra("path", Const.TEMP_HEAD_PHOTO_PATH), CROP_REQUESTCODE);	
			} else if (requestCode == SYSTEM_ALBUM_REQUESTCODE) {
				// The album returns a content URI, and querying its DATA column resolves it to a
				// file path. compressImage then writes the compressed copy to the temp path, so
				// the crop always starts from that file.
				Uri uri = data.getData(); 
                  
                // 通过内容提供器获取图片路径
                String[] filePathColumns = {MediaStore.Images.Media.DATA}; 
                Cursor c = getContentResolver().query(uri, filePathColumns, null, null, null); 
                c.moveToFirst(); 
                int columnIndex = c.getColumnIndex(filePathColumns[0]); 
                String picturePath = c.getString(columnIndex); 
                c.close(); 
                
                compressImage(picturePath);
                
                startActivityForResult(new Intent(getApplicationContext(), CropImageActivity.class)
						.putExtra("path", Const.TEMP_HEAD_PHOTO_PATH), CROP_REQUESTCODE);
			} else if (requestCode == CROP_REQUESTCODE) {
				// 压缩裁剪后图片
				compressImage(Const.TEMP_HEAD_PHOTO_PATH);
				
		    	// If decoding fails, headerBitmap stays null and the default avatar is shown, so
		    	// saving treats the avatar as unchanged.
		    	headerBitmap = BitmapFactory.decodeFile(Const.TEMP_HEAD_PHOTO_PATH);
		    		
		    	if (headerBitmap == null) {
		    		userHeaderImage.setImageResource(R.drawable.avatars);
		    	} else {
		    		userHeaderImage.setImageBitmap(headerBitmap);
		    	}
			}
		}
	}
	
	/**
	 * 压缩图片
	 */
	private void compressImage(String imagePath) {
		// Loads a reduced bitmap through ImageUtil.getSmallBitmap and writes it as JPEG at quality
		// 50 to the temp path, overwriting it. Any exception is printed and swallowed, so callers
		// go on to the crop step either way.
		try {
            // 获取缩略图
            Bitmap bitmap = ImageUtil.getSmallBitmap(imagePath);
			FileOutputStream fos = new FileOutputStream(Const.TEMP_HEAD_PHOTO_PATH);
            /* 按照JPEG压缩 压缩到流中 */
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 提交更改资料到服务器
	 */
	private void saveUserInfo() {
		String nickName = fieldNickName.getText().toString();

		User u = null;
		// u is created only when the nickname differs, so the "user" parameter is sent only for a
		// real name change.
		if (!nickName.equals(user.getName())) {
			u = new User();
			u.setName(nickName);
		}
		
		// When neither field changed, the screen closes without a request.
		if (headerBitmap != null || u != null) {
			loaddingDialog.message("正在保存，请稍后...").show();
			
			RequestParams params = new RequestParams();
			// The stored phone number and password go with every request, apparently to identify
			// the account.
			params.addBodyParameter("phoneNumber", user.getPhoneNumber());
			params.addBodyParameter("password", user.getPassword());
			// 操作类型 1-更新用户
			params.addBodyParameter("operationType", "1");
			
			if (u != null) {
				params.addBodyParameter("user", JacksonUtil.objectToJson(u));
			}
			
			if (headerBitmap != null) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Re-encoded at quality 100. Base64.DEFAULT inserts line breaks into the encoded
				// text.
				headerBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				
				params.addBodyParameter("photodata", Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
			}
			
			// The call is asynchronous; the reply arrives as a message with what equal to
			// UPDATE_USER_REQUESTCODE.
			HttpUtil.post(HttpRequest.HttpMethod.POST, Action.USER_MANAGE,
					params, baseHandler, UPDATE_USER_REQUESTCODE);
		} else {
			finish();
		}
	}
	
	@Override
	protected void readMessage(Message message) {
		// Only the update reply is handled, and its obj is expected to be a Result.
		switch (message.what) {
		case UPDATE_USER_REQUESTCODE:
			Result r = (Result)message.obj;
			onUserUpdate(r.getResultCode(), r.getData());
			break;
		}
	}
	
	/**
	 * 更新用户信息回调
	 */
	private void onUserUpdate(int resultCode, Object resultData) {
		// A code of 0 means success. The name is read again from the field, so it is stored even
		// when unchanged, and resultData is taken as the new photo UUID only when an avatar was
		// uploaded.
		if (resultCode == 0) {
			user.setName(fieldNickName.getText().toString());
			
			if (headerBitmap != null && resultData != null) {
				user.setPhotoUUID(resultData.toString());
			}

			// 换了头像时删除旧的用户头像图片
			User u = DBUtil.getById(User.class, user.getPhoneNumber());
			
			if (headerBitmap != null && u != null && u.getPhotoUUID() != null) {
				apphelper.deleteHeadPhoto(u.getPhotoUUID());
			}
			
			if (headerBitmap != null)
				apphelper.saveHeadPhoto(user.getPhotoUUID(), headerBitmap);
			
			DBUtil.saveOrUpdate(user);

			finish();
		} else {
			// On failure the code is mapped to a message and the screen stays open, so the user
			// can retry.
			toast(HttpResponseCode.getReturnMessage(resultCode));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_detail_header:
			// 隐藏软键盘，弹出图片选择菜单
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			
			alertPhotoSelectPopup();
			
			break;
		}
	}
}
