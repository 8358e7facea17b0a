/*
 * A SurfaceView that shows the shared camera's preview through CameraManage. onMeasure takes the
 * size the layout offers and picks a supported preview size close to it. surfaceChanged applies
 * that size and attaches the surface; surfaceCreated and startPreview also attach the surface. The
 * view never opens or releases the camera and acts only while CameraManage holds one.
 */
package jp.co.renrefen.caltavik.ocr.activity.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

class CameraView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder mHolder;
    private Camera.Size mPreviewSize = null;

    CameraView(Context context) {
        super(context);

        mHolder = getHolder();
        mHolder.addCallback(this);
        // Each constructor registers this view as the holder callback and sets the push-buffers
        // type, which newer platform releases ignore.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    }

    public void startPreview() {
    	// Does nothing until a camera is open; requestLayout asks for a new measure pass, which
    	// reruns the size choice in onMeasure.
    	if(!CameraManage.getInstance().isCameraNull())
    	{
			requestLayout();
    		CameraManage.getInstance().setPreviewDisplay(mHolder);
    	}
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        // While no camera is open no size is chosen, and any earlier choice stays in mPreviewSize.
        List<Camera.Size> previewSizes = CameraManage.getInstance().getSupportedPreviewSizes();
        if(previewSizes != null) {
        	mPreviewSize = getOptimalPreviewSize(previewSizes, width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	mHolder = holder;
    	// Attaches even before a size is chosen; setPreviewDisplay ignores the call while no
    	// camera is open.
    	CameraManage.getInstance().setPreviewDisplay(mHolder);
    }

    /**
     * Keeps sizes whose width/height ratio is within 0.1 of the view's and picks the height
     * closest to the view height; for a 1080×1440 view (ratio 0.75), landscape sizes such as
     * 1280×720 (1.78) fail, so the fallback picks the height nearest 1440 from all sizes.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) w / h;
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        // アスペクト比が近いもののうち、縦の差が最も小さいもの
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // 見つからなかったら、最も近いもの
        if (optimalSize == null) {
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

    	if (CameraManage.getInstance().isCameraNull()) return;

    	// プレビュー
    	if(mPreviewSize != null) {
            // If the size cannot be applied, the surface is not attached on this call.
            if(!CameraManage.getInstance().setPreviewSize(mPreviewSize)) return;

			requestLayout();
    	}

        CameraManage.getInstance().setPreviewDisplay(mHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // empty. Take care of releasing the Camera preview in your activity.
    }
}
