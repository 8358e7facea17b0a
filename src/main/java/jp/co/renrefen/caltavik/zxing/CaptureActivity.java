/*
 * Decodes a barcode from the camera preview and returns its text to the caller. onCreate builds
 * the decoder hints from the intent extras. onResume makes a new CameraManager and opens the
 * camera once the preview surface exists, either right away or from surfaceCreated. onPause stops
 * and releases the camera. Frames are pulled one at a time: each requestPreviewFrame asks for a
 * single onPreviewFrame call, which either finishes with the result or requests the next frame.
 * hasSurface tells onResume whether the surface already exists.
 */
package jp.co.renrefen.caltavik.zxing;

import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.util.Logger;
import jp.co.renrefen.caltavik.zxing.camera.CameraManager;

/**
 * QRコード読み取り画面. カメラのプレビューを1フレームずつ解析し、読めたら SCAN_RESULT を付けて
 * RESULT_OK で呼び出し元へ戻る. Extras: SCAN_MODE ("QR_CODE_MODE" reads QR codes only) and
 * TRY_HARDER.
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/** タグ. */
	private static final String TAG = CaptureActivity.class.getSimpleName();

	private CameraManager cameraManager;
	private ViewfinderView viewfinderView;
	private AmbientLightManager ambientLightManager;
	private final MultiFormatReader reader = new MultiFormatReader();
	private boolean hasSurface = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		viewfinderView = findViewById(R.id.viewfinder_view);
		ambientLightManager = new AmbientLightManager(this);

		Intent intent = getIntent();
		// If SCAN_MODE is not "QR_CODE_MODE", no POSSIBLE_FORMATS hint is set, and
		// MultiFormatReader tries every format it supports.
		Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
		if ("QR_CODE_MODE".equals(intent.getStringExtra("SCAN_MODE"))) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		}
		// The extra's key is the enum constant's name, "TRY_HARDER".
		if (intent.getBooleanExtra(DecodeHintType.TRY_HARDER.name(), false)) {
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		}
		// The decoder passes candidate points here while it searches, and the viewfinder draws
		// them.
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
			@Override
			public void foundPossibleResultPoint(ResultPoint point) {
				viewfinderView.addPossibleResultPoint(point);
			}
		});
		reader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new manager is made on every resume, because onPause closed the previous one's driver.
		cameraManager = new CameraManager(getApplication());
		viewfinderView.setCameraManager(cameraManager);
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		// If the surface survived the pause, the camera opens now; otherwise opening waits for
		// surfaceCreated.
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		// The light manager stops first, and the preview stops (which clears the pending one-shot
		// callback) before the driver is released.
		ambientLightManager.stop();
		cameraManager.stopPreview();
		cameraManager.closeDriver();
		// When no surface exists, the callback added in onResume is removed, so the next onResume
		// does not register it twice.
		if (!hasSurface) {
			((SurfaceView) findViewById(R.id.preview_view)).getHolder().removeCallback(this);
		}
		super.onPause();
	}

	private void initCamera(SurfaceHolder holder) {
		// Returns early if the camera is already open, so it is never opened twice from here.
		if (cameraManager.isOpen()) {
			return;
		}
		try {
			cameraManager.openDriver(holder);
		} catch (IOException | RuntimeException e) {
			Logger.e(TAG, "camera open failed: %s", e);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// The preview has to be running for the one-shot request below to deliver a frame.
		cameraManager.startPreview();
		ambientLightManager.start(cameraManager);
		viewfinderView.drawViewfinder();
		cameraManager.requestPreviewFrame(this);
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Decodes the whole frame, not just the framing rect. PlanarYUVLuminanceSource reads the
		// first width*height bytes as luminance, so a 640x480 preview gives a 640x480 source.
		Point size = cameraManager.getCameraResolution();
		PlanarYUVLuminanceSource source =
				new PlanarYUVLuminanceSource(data, size.x, size.y, 0, 0, size.x, size.y, false);
		try {
			// Uses the hints set in onCreate; on success the decoded text and the format's name go
			// back to the caller.
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent();
			intent.putExtra("SCAN_RESULT", result.getText());
			intent.putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().toString());
			setResult(RESULT_OK, intent);
			finish();
		} catch (NotFoundException e) {
			// 読めなかったら次のフレームを待つ
			cameraManager.requestPreviewFrame(this);
		} finally {
			// Resets the reader after every attempt, whether or not it succeeded, so each frame is
			// decoded from a clean state.
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag ensures a repeated surfaceCreated does not open the camera a second time.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next onResume waits for a new surface instead of opening the camera on
		// one that is gone.
		hasSurface = false;
	}
}
