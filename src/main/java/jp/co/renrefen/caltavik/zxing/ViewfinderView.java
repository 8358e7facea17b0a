/*
 * A custom View drawn over the camera preview that plots candidate barcode points reported by the
 * decoder. Other threads call addPossibleResultPoint, which appends to a shared list under that
 * list's lock and trims it. onDraw swaps that list for a fresh one and draws the points it took at
 * full radius and the previous batch at half radius. It then schedules another redraw of the
 * framing area after 80 ms, so it keeps redrawing as long as it is drawing. Nothing is drawn until
 * setCameraManager supplies framing rectangles. Drawing and rescheduling pause while a bitmap set
 * by drawResultBitmap is held, until drawViewfinder releases it.
 */
package jp.co.renrefen.caltavik.zxing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.util.Logger;
import jp.co.renrefen.caltavik.zxing.camera.CameraManager;

/**
 * カメラプレビューの上に重ねて、読み取り中の結果ポイントを描画するビュー.
 */
public final class ViewfinderView extends View {
	/** タグ. */
	private static final String TAG = ViewfinderView.class.getSimpleName();

	/** アニメーション速度. */
	private static final long ANIMATION_DELAY = 80L;

	/** 結果ポイントの最大描画個数. */
	private static final int MAX_RESULT_POINTS = 20;

	/** 色表現透明度. */
	private static final int CURRENT_POINT_OPACITY = 0xA0;

	/** スキャンラインのアルファ値. */
	private static final int[] SCANNER_ALPHA = { 0, 64, 128, 192, 255, 192, 128, 64 };

	/** Paint. */
	private final Paint paint;

	/** RectMaskカラー. */
	private final int maskColor;
	/** 画像色. */
	private final int resultColor;
	/** スキャンレーザー色. */
	private final int laserColor;
	/** 結果ポイント色. */
	private final int resultPointColor;

	/** スキャンラインアニメーションのアルファ値. */
	private int scannerAlpha;

	/** 可能な結果ポイント. */
	private List<ResultPoint> possibleResultPoints;
	/** 直前の結果ポイント. */
	private List<ResultPoint> lastPossibleResultPoints;

	/** カメラマネージャ. */
	private CameraManager cameraManager;

	/** 結果イメージ. */
	private Bitmap resultBitmap;

	/** 半径. */
	private final static float POINT_SIZE = 16.0f;

	/**
	 * コンストラクタ. This constructor is used when the class is built from an XML resource.
	 * 
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Logger.i(TAG, "ViewfinderView");

		// Initialize these once for performance rather than calling them every time in onDraw().
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Resources resources = getResources();
		// Colours are looked up once here instead of on every frame.
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		laserColor = resources.getColor(R.color.viewfinder_laser);
		resultPointColor = resources.getColor(R.color.possible_result_points);
		scannerAlpha = 0;
		// List<ResultPoint>用
		possibleResultPoints = new ArrayList<ResultPoint>(5);
		lastPossibleResultPoints = null;
	}

	/**
	 * セットカメラマネージャ.
	 * 
	 * @param cameraManager カメラマネージャ.
	 */
	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (cameraManager == null) {
			// No delayed redraw is posted on this path, so drawing starts only when something else
			// invalidates the view.
			return; // not ready yet, early draw before done configuring
		}
		// フレームを取得
		Rect frame = cameraManager.getFramingRect();
		// プレビューフレームを取得
		Rect previewFrame = cameraManager.getFramingRectInPreview();
		// Same as above: without both rectangles the redraw loop is not scheduled.
		if (frame == null || previewFrame == null) {
			return;
		}
		Logger.d("FINDER", "canvas " + canvas.getWidth() + " x " + canvas.getHeight());
		Logger.d("FINDER", "frame top:" + frame.top + " left:" + frame.left + " bottom:" + frame.bottom + " right:"
				+ frame.right);

		// resultBitmapがないときの処理
		if (resultBitmap == null) {
			// スケーリング
			float scaleX = frame.width() / (float) previewFrame.width();
			// Ratio of the on-screen frame to the preview frame; for example, a 600 px frame over
			// a 300 px preview gives 2.0.
			float scaleY = frame.height() / (float) previewFrame.height();

			Log.d("FINDER", "frame " + frame.flattenToString());
			Log.d("FINDER", "preview frame " + previewFrame.flattenToString());
			Log.d("FINDER", "scale " + scaleY + " , " + scaleX);

			// Resultのポイントすべて
			List<ResultPoint> tmppossibleResultPoints = this.possibleResultPoints;
			List<ResultPoint> tmplastPossibleResultPoints = this.lastPossibleResultPoints;

			// frameのtopに高さを加算
			int frameTop = frame.top + frame.height();
			// drawCircle takes x first, so below a point's scaled Y is subtracted from frame.top +
			// frame.height() to give the horizontal position, and its scaled X is added to
			// frame.left for the vertical one. For example, with top 100, height 400, scaleY 2 and
			// Y 50, x = 500 - 100 = 400.
			int frameLeft = frame.left;
			// With no new points, the old batch is dropped, so the half-size dots vanish on the
			// next frame.
			if (tmppossibleResultPoints.isEmpty()) {
				lastPossibleResultPoints = null;
			} else {
				// 初期容量5で新しいリストを作成
				possibleResultPoints = new ArrayList<ResultPoint>(5);
				// The field now points at a fresh list, so new points from other threads go there
				// while the taken batch is drawn, and it becomes last frame's batch.
				lastPossibleResultPoints = tmppossibleResultPoints;
				// アルファ透過と色表現透過の設定
				paint.setAlpha(CURRENT_POINT_OPACITY);
				paint.setColor(resultPointColor);
				// List<ResultPoint>を同時に使わないようにする
				synchronized (tmppossibleResultPoints) {
					for (ResultPoint point : tmppossibleResultPoints) {
						Log.d("POINT", point.toString());
						// Y座標をフレームのTopからY座標の減算
						// X座標を、XにscaleX値を乗算
						canvas.drawCircle(frameTop - (int) (point.getY() * scaleY),
								frameLeft + (int) (point.getX() * scaleX), POINT_SIZE, paint);
					}
				}
			}
			if (tmplastPossibleResultPoints != null) {
				// Previous-frame points are drawn at half the radius, 8 instead of 16.
				paint.setAlpha(CURRENT_POINT_OPACITY / 2);
				paint.setColor(resultPointColor);
				// List<ResultPoint>を同時に使わないようにする
				synchronized (tmplastPossibleResultPoints) {
					for (ResultPoint point : tmplastPossibleResultPoints) {
						// Y座標をフレームのtopからY座標の減算
						// X座標を、XにscaleX値を乗算
						canvas.drawCircle(frameTop - (int) (point.getY() * scaleY),
								frameLeft + (int) (point.getX() * scaleX), POINT_SIZE / 2.0f, paint);
					}
				}
			}

			// アニメーション間隔でフレーム周辺のみ再描画を要求
			postInvalidateDelayed(ANIMATION_DELAY, frame.left - (int) POINT_SIZE, frame.top - (int) POINT_SIZE,
					frame.right + (int) POINT_SIZE, frame.bottom + (int) POINT_SIZE);
		}
	}

	/**
	 * 画像データを描画.
	 */
	public void drawViewfinder() {
		// The field is cleared before recycling so that later onDraw calls see null, and
		// invalidate then restarts the redraw loop.
		Bitmap resultBitmap = this.resultBitmap;
		this.resultBitmap = null;
		if (resultBitmap != null) {
			resultBitmap.recycle();
		}
		invalidate();
	}

	/**
	 * 結果ビットマップ描画メソッド.
	 * 
	 * @param barcode ビットマップ
	 */
	public void drawResultBitmap(Bitmap barcode) {
		// A non-null bitmap makes onDraw skip point drawing and stop scheduling redraws.
		resultBitmap = barcode;
		invalidate();
	}

	/**
	 * 結果ポイントメソッド. 結果ポイントを追加
	 * 
	 * @param point 結果ポイント
	 */
	public void addPossibleResultPoint(ResultPoint point) {
		List<ResultPoint> points = possibleResultPoints;
		// Locks the same list object that onDraw locks while iterating, so appends don't
		// interleave with drawing.
		synchronized (points) {
			points.add(point);
			// 最大20個を超えたら
			int size = points.size();
				// Once there are more than 20, the oldest are cut so only the newest 10 remain;
				// for example, at 21 entries subList(0, 11) is cleared, leaving 10.
				if (size > MAX_RESULT_POINTS) {
					// Remove the old points
					points.subList(0, size - MAX_RESULT_POINTS / 2).clear();
			}
		}
	}
}
