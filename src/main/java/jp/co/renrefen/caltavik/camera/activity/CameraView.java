/*
 * Hosts the camera preview on a surface and sends every camera call through the shared
 * CameraManage instance. onMeasure fills the space it is given and picks the supported preview
 * size that best fits it, storing the choice in mPreviewSize. surfaceChanged later applies that
 * size and attaches the holder as the preview display, so a measure pass must run before a size
 * takes effect. startPreview and surfaceChanged do nothing when the manager reports no camera.
 */
package jp.co.renrefen.caltavik.camera.activity;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

import jp.co.renrefen.caltavik.util.Logger;
import jp.co.renrefen.caltavik.ocr.activity.camera.CameraManage;

class CameraView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraView";

    /**
     * Replaced by the holder passed to surfaceCreated and surfaceChanged, so later startPreview
     * calls use the latest one.
     */
    private SurfaceHolder mHolder = null;

    /**
     * Stays null until onMeasure gets a non-null list of supported sizes; surfaceChanged applies a
     * size only when this is set.
     */
    private Camera.Size mPreviewSize = null;

    CameraView(Context context) {
        super(context);

        mHolder = getHolder();
        mHolder.addCallback(this);
        // deprecated setting, but required on Android versions prior to 3.0
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mHolder = getHolder();
        mHolder.addCallback(this);
        // deprecated setting, but required on Android versions prior to 3.0
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mHolder = getHolder();
        mHolder.addCallback(this);
        // deprecated setting, but required on Android versions prior to 3.0
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void startPreview() {
        Logger.i(true, TAG, "startPreview");
        if (CameraManage.getInstance().isCameraNull()) {
            return;
        }
        // Forces a new measure pass so mPreviewSize is chosen again from the camera's supported
        // sizes before the display is attached.
        requestLayout();
        CameraManage.getInstance().setPreviewDisplay(mHolder);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.i(true, TAG, "onMeasure widthMeasureSpec = %s, heightMeasureSpec = %s", widthMeasureSpec, heightMeasureSpec);

        // With an EXACTLY spec, resolveSize returns the spec size, so the view takes the full
        // space its parent gives it.
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        List<Camera.Size> pImageSizes = CameraManage.getInstance().getSupportedPreviewSizes();
        if (pImageSizes != null) {
            mPreviewSize = getOptimalPreviewSize(pImageSizes, width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, tell the camera where to draw.
        mHolder = holder;
        // Attaches the display at once with whatever preview size the camera already has; the
        // chosen size is applied later in surfaceChanged.
        CameraManage.getInstance().setPreviewDisplay(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Makes two passes: first among sizes whose width/height ratio is within 0.1 of the view's,
     * then over all sizes. Each pass keeps the size whose height is closest to the view height.
     * Example: a 1280x720 view gives target 1.778; 640x480 (1.333) fails the ratio test, 1280x720
     * matches with distance 0 and is returned. An empty list returns null.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        // Double division does not throw: h = 0 gives Infinity, or NaN when w is also 0, so no
        // size passes the ratio test and the fallback pass decides.
        double targetRatio = (double) w / h;
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizes) {
            final double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) <= ASPECT_TOLERANCE) {
                // Strict less-than keeps the earlier size when two are equally close.
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            // Reset so the fallback pass compares from scratch instead of against the failed first
            // pass.
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

        mHolder = holder;

        if (CameraManage.getInstance().isCameraNull()) {
            return;
        }

        if (mPreviewSize != null) {
            // When the manager rejects the size, the method returns without attaching the display.
            if (!CameraManage.getInstance().setPreviewSize(mPreviewSize)) {
                return;
            }
            // Measures again after the new size is set, before the holder is attached below.
            requestLayout();
        }
        CameraManage.getInstance().setPreviewDisplay(mHolder);
    }
}
