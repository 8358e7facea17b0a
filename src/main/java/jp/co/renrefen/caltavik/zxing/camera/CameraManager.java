/*
 * Holds the single Camera handle from openDriver until closeDriver. Every method that uses the
 * camera checks it for null, so calls made before opening or after closing do nothing. openDriver
 * also records the screen size and the camera's preview size. The two framing-rect getters compute
 * their rects from these sizes and cache them until closeDriver clears them. All methods except
 * getCameraResolution are synchronized on the instance.
 */
package jp.co.renrefen.caltavik.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;

import jp.co.renrefen.caltavik.util.Logger;

/**
 * QR読み取り用カメラの管理. 背面カメラを開いてプレビューを流し、1フレームずつ呼び出し元へ渡す.
 * The framing rect is a centred square on the screen; the preview rect is the same square in
 * the camera's (landscape) preview coordinates.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {
	/** タグ. */
	private static final String TAG = CameraManager.class.getSimpleName();

	private final Context context;
	private Camera camera;
	private Point screenResolution;
	private Point cameraResolution;
	private Rect framingRect;
	private Rect framingRectInPreview;

	public CameraManager(Context context) {
		this.context = context;
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	/**
	 * カメラを開いてプレビュー先を設定する.
	 */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		// If a camera is already held, it is not opened again; only the preview surface and the
		// recorded sizes are refreshed.
		if (camera == null) {
			// Camera.open() opens the first back-facing camera and returns null if the device has
			// none, which becomes an IOException here.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
		}
		camera.setPreviewDisplay(holder);
		// Rotates only what is shown on screen, for portrait use; frames handed to preview
		// callbacks keep the camera's landscape layout.
		camera.setDisplayOrientation(90);
		Point size = new Point();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
		screenResolution = size;
		// Takes whatever preview size the camera is set to; this class never changes it.
		Camera.Size preview = camera.getParameters().getPreviewSize();
		cameraResolution = new Point(preview.width, preview.height);
		Logger.i(TAG, "screen %s, preview %s", screenResolution, cameraResolution);
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			// The cached rects are cleared too, so they are recomputed from the next camera's
			// sizes.
			camera.release();
			camera = null;
			framingRect = null;
			framingRectInPreview = null;
		}
	}

	public synchronized void startPreview() {
		if (camera != null) {
			camera.startPreview();
		}
	}

	public synchronized void stopPreview() {
		if (camera != null) {
			// The one-shot callback is cleared before stopping, so no pending frame request is
			// left on this camera.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
		}
	}

	/**
	 * 次のプレビューフレームを1枚だけ callback へ渡す.
	 */
	public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
		if (camera != null) {
			// One-shot: the callback gets at most one frame and must be requested again for the
			// next, as CaptureActivity does after each failed decode.
			camera.setOneShotPreviewCallback(callback);
		}
	}

	/**
	 * Null before the first openDriver; it keeps the last value after closeDriver.
	 */
	public Point getCameraResolution() {
		return cameraResolution;
	}

	public synchronized void setTorch(boolean on) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		// Reads the full parameter set, changes only the flash mode, and writes all of it back.
		parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);
	}

	/**
	 * 画面上の読み取り枠 (画面の短辺の5/8の正方形、中央).
	 */
	public synchronized Rect getFramingRect() {
		// Stays null until openDriver has recorded the screen size; after that it is computed once
		// and cached.
		if (framingRect == null && screenResolution != null) {
			// On a 1080x1920 screen, side = 1080*5/8 = 675, left = (1080-675)/2 = 202 and top =
			// (1920-675)/2 = 622, which gives Rect(202, 622, 877, 1297).
			int side = Math.min(screenResolution.x, screenResolution.y) * 5 / 8;
			int left = (screenResolution.x - side) / 2;
			int top = (screenResolution.y - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * 読み取り枠をプレビュー座標へ換算したもの. The preview is landscape while the screen is
	 * portrait, so the screen's x runs along the preview's y.
	 */
	public synchronized Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			Rect frame = getFramingRect();
			// Null while the camera has never been opened, because there are no sizes yet to scale
			// by.
			if (frame == null || cameraResolution == null) {
				return null;
			}
			Rect rect = new Rect();
			// Continuing the example with a 1280x720 preview: left = 622*1280/1920 = 414, right =
			// 1297*1280/1920 = 864, top = 202*720/1080 = 134 and bottom = 877*720/1080 = 584.
			// Multiplying before dividing keeps the int arithmetic from losing more than the final
			// fraction.
			rect.left = frame.top * cameraResolution.x / screenResolution.y;
			rect.right = frame.bottom * cameraResolution.x / screenResolution.y;
			rect.top = frame.left * cameraResolution.y / screenResolution.x;
			rect.bottom = frame.right * cameraResolution.y / screenResolution.x;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}
}
