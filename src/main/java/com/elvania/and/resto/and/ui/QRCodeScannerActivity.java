/*
 * Picks a path in onCreate: the no-camera screen, the preview at once, or a permission request
 * whose answer leads to the same two outcomes. startPreview opens the camera and shows a
 * SurfaceView, and its surface callbacks attach the camera to the display and register this
 * activity for frames. onPreviewFrame then decodes each frame until one holds a code. The camera
 * field is the shared state: it is null whenever no camera is held, and releaseCamera is the one
 * place that clears it.
 */
package com.elvania.and.resto.and.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

/**
 * Scans a gift card QR code with the camera preview and returns its text in the "gcCode" extra
 * with RESULT_OK. Without a camera (or camera permission) it shows a message and a back button,
 * and the caller gets RESULT_CANCELED.
 */
public class QRCodeScannerActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final int REQUEST_CAMERA_PERMISSION = 1;

	Camera camera;
	/**
	 * One reader is reused for every frame and is reset after each decode attempt.
	 */
	MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, so any way out before a code is read, such as the Back button or the system
		// back key, gives the caller RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
			showNoCamera();
		} else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			startPreview();
		} else {
			// The answer arrives in onRequestPermissionsResult.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array, which comes from an interrupted request, is handled like a
		// denial.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startPreview();
		} else {
			showNoCamera();
		}
	}

	private void startPreview() {
		try {
			// Camera.open() returns null when the device has no back-facing camera and throws when
			// the camera is in use. Both cases end on the no-camera screen.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			showNoCamera();
			return;
		}
		// The camera is attached only in surfaceCreated, once the surface exists.
		SurfaceView surfaceView = new SurfaceView(this);
		surfaceView.getHolder().addCallback(this);
		setContentView(surfaceView);
	}

	private void showNoCamera() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		TextView txtViewMsg = new TextView(this);
		txtViewMsg.setText("No camera is available to scan the code.");
		layout.addView(txtViewMsg);
		Button btnBack = new Button(this);
		btnBack.setText("Back");
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(btnBack);
		setContentView(layout);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Reopened when the screen comes back after the surface (and camera) went away.
			if (camera == null) {
				camera = Camera.open();
			}
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			// A failure while opening or attaching releases whatever was opened and falls back to
			// the message screen.
			releaseCamera();
			showNoCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Frees the camera whenever the surface goes away, for example when the screen is left.
		// surfaceCreated reopens it when the surface returns.
		releaseCamera();
	}

	/**
	 * Decodes each preview frame (NV21, whose first plane is the luminance) until one holds a
	 * code.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// The whole frame is decoded with no crop, so the luminance source reads width×height
		// bytes from offset 0. A 640×480 preview uses the first 307200 bytes.
		Camera.Size size = cam.getParameters().getPreviewSize();
		try {
			String gcCode = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
					data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
			// Released before finishing, so no later frame is decoded.
			releaseCamera();
			setResult(RESULT_OK, new Intent().putExtra("gcCode", gcCode));
			finish();
		} catch (ReaderException e) {
			// No code in this frame; wait for the next one.
		} finally {
			// Runs after a success and after a ReaderException alike.
			reader.reset();
		}
	}

	/**
	 * Does nothing once camera is null, so a success, a lost surface and an error can all call it.
	 * The callback is cleared before stopping, so no frame arrives after release.
	 */
	private void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
