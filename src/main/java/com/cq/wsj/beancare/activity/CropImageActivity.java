/*
 * Lets the user crop the image whose file path arrives in the "path" extra, at a fixed aspect
 * ratio and with 90-degree rotation. The crop is written as a JPEG to Const.TEMP_HEAD_PHOTO_PATH
 * and the activity finishes with RESULT_OK; the returned intent is empty, so callers read the file
 * at that path.
 */
package com.cq.wsj.beancare.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.cq.wsj.beancare.BaseActivity;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.common.Const;
import com.edmodo.cropper.CropImageView;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class CropImageActivity extends BaseActivity implements View.OnClickListener {

	private CropImageView cropImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_croppicture);
		this.init();
		this.loadCropImage();
	}

	private void init() {
		this.cropImageView = (CropImageView) this.findViewById(R.id.crop_image);
		this.findViewById(R.id.crop_btn_cancel).setOnClickListener(this);
		this.findViewById(R.id.crop_btn_ok).setOnClickListener(this);
		this.findViewById(R.id.corp_ratation_btn).setOnClickListener(this);
	}

	private void loadCropImage() {
		if (this.cropImageView != null) {
			Bitmap bitmap = BitmapFactory.decodeFile(this.getIntent().getStringExtra("path"));
			cropImageView.setImageBitmap(bitmap);
			cropImageView.setFixedAspectRatio(true);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.crop_btn_cancel:
			this.finish();
			break;
		case R.id.corp_ratation_btn:
			if (this.cropImageView != null) {
				this.cropImageView.rotateImage(90);
			}
			break;
		case R.id.crop_btn_ok:
			this.crop();
			break;
		default:
			break;
		}
	}

	private void crop() {
		try {
			// Any exception while writing is logged and the activity stays open with no result
			// set; cancel likewise finishes without RESULT_OK.
			OutputStream os = new FileOutputStream(Const.TEMP_HEAD_PHOTO_PATH);
			Bitmap bitmap = this.cropImageView.getCroppedImage();
			// Quality 100 is the highest JPEG quality.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.flush();
			os.close();
			this.setResult(RESULT_OK,new Intent());
			this.finish();
		} catch (Exception e) {
			this.logerror(e.getMessage());
		}
	}

	@Override
	protected void readMessage(Message msg) {
	}

	@Override
	protected void setActionbar() {
	}
}
