/*
 * Scans a terminal's QR code from the camera preview: the preview surface's callbacks open and
 * close the camera, and each preview frame may start one background decode. The first decoded text
 * closes the camera and is passed, trimmed, to the ScanCallback given to the constructor. Camera
 * and decode task are shared state that closeCamera releases together. closeCamera runs on pause,
 * on surface destruction, on an open failure and after a success.
 */
package com.cq.wsj.beancare.fragment;

import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.utils.ToastUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫描终端二维码获取串号
 */
public class AddDeviceByQRFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private ScanCallback callback;
    private Camera camera;
    /**
     * Read once after opening; every frame is decoded with these dimensions.
     */
    private Camera.Size previewSize;
    private DecodeTask decodeTask;

    public AddDeviceByQRFragment(ScanCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_scanner, container, false);
        SurfaceView preview = (SurfaceView) v.findViewById(R.id.capture_preview);
        preview.getHolder().addCallback(this);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        closeCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // Rotates only the on-screen preview by 90 degrees; the frame bytes passed to
            // onPreviewFrame keep the camera's own orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            previewSize = camera.getParameters().getPreviewSize();
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            closeCamera();
            ToastUtil.show(getActivity(), "无法打开相机");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // One frame is decoded at a time; frames arriving meanwhile are skipped.
        if (decodeTask == null) {
            decodeTask = new DecodeTask(data, previewSize.width, previewSize.height);
            decodeTask.execute();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The preview callback is removed before release so no further frames reach
            // onPreviewFrame.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (decodeTask != null) {
            // A cancelled task does not get onPostExecute, so a late result cannot reach the
            // callback.
            decodeTask.cancel(true);
            decodeTask = null;
        }
    }

    /**
     * 解码一帧预览图像(NV21)，未识别到二维码时返回 null
     */
    private class DecodeTask extends AsyncTask<Void, Void, String> {
        private byte[] data;
        private int width;
        private int height;

        DecodeTask(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Uses the full frame as the luminance source, without cropping or flipping; the first
            // width times height bytes of an NV21 frame are its luminance plane.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            try {
                return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            } catch (ReaderException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Cleared first so that, when nothing was found, the next frame can start a new
            // decode.
            decodeTask = null;
            // A null camera here means the camera was closed meanwhile, so the result is ignored.
            if (result != null && camera != null) {
                closeCamera();
                callback.onScan(result.trim());
            }
        }
    }

    /**
     * 扫描结果回调
     */
    public interface ScanCallback {
        void onScan(String result);
    }
}
