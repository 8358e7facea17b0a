/*
 * Keeps one process-wide holder of the legacy android.hardware.Camera and drives it through open,
 * preview, focus and JPEG capture. When no camera is held yet, open opens one and sets the focus
 * mode, picture size, preview size, frame rate, white balance and antibanding. release undoes this
 * and resets the state to idle. A small state holder records whether the camera is in continuous
 * focus, triggered auto focus or capture. startAutoFocus switches to auto focus and starts a
 * timer; the timer, the auto-focus callback and the picture callback each switch back to
 * continuous-picture focus when the device supports it. Captured JPEG bytes go to the callback set
 * with setPictureCallback.
 */
package jp.co.renrefen.caltavik.ocr.activity.camera;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.renrefen.caltavik.ocr.util.TimerTaskListener;
import jp.co.renrefen.caltavik.ocr.util.TimerTaskManager;

public class CameraManage {

    /**
     * アスペクト比
     */
    public static final int ASPECT_RATIO_STANDARD = 1;
    /**
     * Values returned by getAspectRatioKind: STANDARD for 4:3 or 3:4, WIDE for 16:9 or 9:16, OTHER
     * for anything else.
     */
    public static final int ASPECT_RATIO_WIDE = 2;
    public static final int ASPECT_RATIO_OTHER = 0;

    /**
     * 条件満たすサイズ
     */
    private static final int JUST_PIC_WIDTH = 1296;
    /**
     * Target picture size for setPictureSize: an exact match wins, else the nearest supported size
     * at or above its area of 1296 × 972 = 1,259,712 pixels, else a searchSize fallback.
     */
    private static final int JUST_PIC_HEIGHT = 972;

    /** シングルトンインスタンス */
    static CameraManage _instance = null;

    /**
     * Stays null until setPictureCallback is called; OnPictureTaken skips forwarding while it is
     * null.
     */
    private Camera.PictureCallback cameraListener = null;	//画像取込後のコールバックメソッド

    /**
     * Holds one integer state, read and written by startAutoFocus, the focus timer, the auto-focus
     * callback and the picture callback; any CAM_STAT_ value can be set at any time, with no
     * checks on transitions.
     */
    private class CameraStateManager {
        public static final int CAM_STAT_IDL = 0; //アイドル状態
        public static final int CAM_STAT_NO_FOCUS = 1; //フォーカスサポートなし
        public static final int CAM_STAT_CF_FOCUS = 2; //連続フォーカス
        public static final int CAM_STAT_AUTO_FOCUS = 3; //自動フォーカス
        public static final int CAM_STAT_TAKE_PICTURE = 7; //画像取込中

        private int mCamState = CAM_STAT_IDL;

        public CameraStateManager() {
            mCamState = CAM_STAT_IDL;
        }

        public int getCamState() {
            return (mCamState);
        }

        public void setCamState(int camState) {
            mCamState = camState;
        }
    }
    private CameraStateManager mCameraStateManager = null;

    /**
     * フォーカス完了時のタイマー
     */
    private final int FOCUS_TIME = 5000;
    /**
     * At most one pending focus timer; stopFocusTimer kills it and sets this to null, so each
     * startAutoFocus replaces any earlier timer.
     */
    private TimerTaskManager mTask = null;

    //クラス変数の初期化
    private CameraManage() {
        //カメラ状態マネージャ
        mCameraStateManager = new CameraStateManager();
    }

    /**
     * CameraManageクラスのシングルトンインスタンスを取得する
     *
     * @return CameraManage
     */
    public static CameraManage getInstance() {
        // Created on first call and then kept; release does not clear it, so the picture callback
        // and focus-support flags persist across open and release cycles.
        if(_instance == null) {
            _instance = new CameraManage();
        }
        return _instance;
    }

    /**
     * Takepitcure後のコールバックのインスタンスを設定します
     * @param callback PictureCallback
     */
    public void setPictureCallback(Camera.PictureCallback callback) {
        this.cameraListener = callback;
    }

	//================================================================================================
    //	カメラ関連
	//================================================================================================

    private Camera camera = null;

    /**
     * Camera インスタンスを取得する
     * @return Camera
     */
    public Camera getCamera() {
        return camera;
    }

    /**
     * Camera インスタンスが null かを判断する
     * @return true=Cameraがnullである
     */
    public boolean isCameraNull() {
        if(camera == null) {
        	return true;
        }
        return false;
    }

    /**
     * カメラがサポートするプレビューサイズのリストを取得します
     * @return プレビューサイズリスト
     */
    public List<Camera.Size> getSupportedPreviewSizes() {
    	// Returns null while no camera is open; CameraView.onMeasure relies on that to skip
    	// choosing a preview size.
    	if(camera == null) {
    		return null;
    	}
    	Camera.Parameters params = camera.getParameters();
    	return params.getSupportedPreviewSizes();
    }

    /**
     * setPreviewDisplay
     * プレビューを生成します
     * @param holder	SurfaceHolder
     */
    public void setPreviewDisplay(SurfaceHolder holder){
    	if(camera == null) {
    		return;
    	}

    	try {
	        // The surface is attached before startPreview; an IOException here is only logged,
	        // startPreview is then skipped, and the caller is not told.
	        camera.setPreviewDisplay(holder);
	        camera.startPreview();
        } catch (IOException e) {
        	e.printStackTrace();
        }
    }

    /**
     * カメラをオープンします
     * @param cerror 	カメラエラーのコールバック
     * @param previewWidth プレビューの横幅
     * @param previewHeight プレビューの縦幅
     * @return OPEN=true/FALSE=false
     */
    public boolean open(Camera.ErrorCallback cerror, int previewWidth, int previewHeight) {
		try {
            // When a camera is already held, nothing is reconfigured and true is still returned,
            // so new preview dimensions are ignored.
            if(camera == null) {
				camera = Camera.open();					//カメラオープン
				// setFocusMode runs first so the focus flags and state are known; each later
				// setter reads fresh parameters from the camera, so it keeps what the earlier ones
				// applied.
				setFocusMode();
				setPictureSize();						//画像サイズ設定
				setPreviewSize(previewWidth, previewHeight);			//プレビューサイズ設定
				updateCameraParametersInitialize();
			}
		}catch (Exception e) {
			// Any failure while opening or configuring releases what was opened and reports false.
			release();
			return false;
		}

        return true;
    }

    /** カメラのリソースを解放 */
    public void release() {
        if (camera != null) {
        	// The error and preview callbacks are cleared before release, and the field is then
        	// nulled so isCameraNull reports true and open can open again.
        	camera.cancelAutoFocus();
	        camera.stopPreview();
	        camera.setErrorCallback(null);
	        camera.setPreviewCallbackWithBuffer(null);
	        camera.release();
	        camera = null;
        }
        // The state returns to idle even when no camera was held.
        mCameraStateManager.setCamState(CameraStateManager.CAM_STAT_IDL);
    }

    /**
     * カメラの初期設定を行う
     */
    private void updateCameraParametersInitialize() {
    	if(camera == null) return;

        {
	        Camera.Parameters p = camera.getParameters();
	        // Picks the highest listed preview frame rate, e.g. [15, 24, 30] gives 30; skipped for
	        // a null list, while an empty list makes Collections.max throw, which open turns into
	        // release and false.
	        List<Integer> frameRates = p.getSupportedPreviewFrameRates();
	        if (frameRates != null) {
	          Integer max = Collections.max(frameRates);
	          p.setPreviewFrameRate(max);
	          camera.setParameters(p);
	        }
        }

        Camera.Parameters param;
        // Parameters are read again after the frame-rate write, so white balance and antibanding
        // are added on top of the applied rate.
        param = camera.getParameters();
        param.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        param.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
        camera.setParameters(param);
    }

    /** フォーカスモード設定し、フォーカスを設定 */
    private  boolean isSupportedCaf = false;
    /**
     * Both flags are set only by setFocusMode and only ever become true; the later focus switches
     * check them instead of querying the camera.
     */
    private  boolean isSupportedAuto = false;
    private void setFocusMode() {
    	if(camera == null) return;

    	Camera.Parameters param = camera.getParameters();
    	final List<String> FocusModes = param.getSupportedFocusModes();
        // With a null mode list it returns before any state is set, so the state stays idle after
        // construction or release.
        if(FocusModes == null) {
        	return;
        }

        // Mode names are trimmed and compared exactly, so a list such as [auto,
        // continuous-picture] sets both flags.
        for(int i = 0; i < FocusModes.size(); i++) {
            String param_name = FocusModes.get(i).trim();

        	if(param_name.compareTo(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == 0) {
        		isSupportedCaf = true;
        	}
        	if(param_name.compareTo(Camera.Parameters.FOCUS_MODE_AUTO) == 0) {
        		isSupportedAuto = true;
        	}
        }

		// Without continuous-picture support the state becomes NO_FOCUS even if auto is supported;
		// auto focus is then used only on demand through startAutoFocus.
		if (isSupportedCaf) {
			param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
             mCameraStateManager.setCamState(CameraStateManager.CAM_STAT_CF_FOCUS);
		} else {
			mCameraStateManager.setCamState(CameraStateManager.CAM_STAT_NO_FOCUS);
		}

		setFocusAreas();

		camera.setParameters(param);
	}

     /**
      * Builds one focus area from an empty Rect with weight 1, only when the device reports at
      * least one focus area; it reads from camera, so camera must be open.
      */
     private void setFocusAreas() {
         Camera.Parameters p = camera.getParameters();
         int max = p.getMaxNumFocusAreas();
         if (max > 0) {
             List<Camera.Area> focusArea = new ArrayList<Camera.Area>();
             Rect field = new Rect(0, 0, 0, 0);
             Camera.Area focusLimitedSizeArea = new Camera.Area(field, 1);
             focusArea.add(focusLimitedSizeArea);
             p.setFocusAreas(focusArea);
         }
     }

    /** カメラ画像サイズを設定する */
    private void setPictureSize() {
    	if(camera == null) return;

    	Camera.Parameters params = camera.getParameters();
    	List<Camera.Size> pictureSizes = params.getSupportedPictureSizes();

    	for (int i = 0; i < pictureSizes.size(); i++)
    	{
    		Camera.Size size = pictureSizes.get(i);
    	}

        //指定サイズ以上で最も近いサイズ
    	Camera.Size size = getApproximateUpperPictureSize(params, JUST_PIC_WIDTH, JUST_PIC_HEIGHT);
        // No supported size lies in the accepted area range, so it falls back to searchSize, which
        // matches the aspect ratio first and then the closeness of width plus height.
        if (size == null) {
            //アスペクト比とサイズ差から選択する
            size = searchSize(pictureSizes, JUST_PIC_WIDTH, JUST_PIC_HEIGHT);
        }
    	params.setPictureSize(size.width, size.height);
    	camera.setParameters(params);
    }

    /**
     * setPreviewSize
     * カメラのプレビューエリアサイズを設定する
     * @param previewWidth プレビューの横幅
     * @param previewHeight プレビューの縦幅
     */
    private void setPreviewSize(int previewWidth, int previewHeight) {
    	if(camera == null) return;
    	Camera.Parameters params = camera.getParameters();
    	List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();

    	for(int i = 0; i < previewSizes.size(); i++)
    	{
    		Camera.Size size = previewSizes.get(i);
    	}

		//ほぼ同じサイズのものを選択する
        Camera.Size size = searchSize(previewSizes, previewWidth, previewHeight);
        // The public overload reads parameters again, so the picture size set earlier is kept.
        setPreviewSize(size);
    }

    /**
     * setPreviewSize
     * 指定したサイズのプレビューを設定する
     * @param size
     * @return
     */
    public boolean setPreviewSize(Camera.Size size) {
        // Returns false without a camera or parameters; CameraView.surfaceChanged then stops
        // before attaching the surface.
        if (camera == null) {
            return false;
        }
    	Camera.Parameters params = camera.getParameters();
    	if (params == null) {
    	    return false;
    	}
		params.setPreviewSize(size.width, size.height);
		camera.setParameters(params);
		return true;
    }


    /**
     * searchSize
     * 指定したサイズに一致するものを選択する
     * @param sizes
     * @param width
     * @param height
     * @return
     */
    private Camera.Size searchSize(List<Camera.Size> sizes, int width, int height) {
    	// Works in three passes: an exact width and height match wins; otherwise it finds the
    	// smallest aspect-ratio difference and keeps every size within 0.1 of it; among those it
    	// takes the smallest sum of width and height differences, the earliest on ties.
    	int size = sizes.size();
    	int i;

    	//最初に一致するサイズのプレビューを返す
    	for(i = 0; i < size; i++) {
    		Camera.Size resultSize = sizes.get(i);
    		if(resultSize.width == width && resultSize.height == height) {
				return resultSize;
			}
    	}

    	//一致するものがない場合
    	float minDifRatio = Float.MAX_VALUE;
    	for(i = 0; i < size; i++) {
    		Camera.Size resultSize = sizes.get(i);
    		float difRatio = Math.abs(((float)resultSize.width / (float)resultSize.height) - ((float)width / (float)height));
    		// Ratios are width/height in float, so 1296×972 gives 1.333 and 1280×720 gives 1.778.
    		if(minDifRatio > difRatio) minDifRatio = difRatio;
    	}

    	//ほぼ同じアスペクト比で、一番size差の小さいものを採用する
    	List<Camera.Size> tmplist = new ArrayList<Camera.Size>();
    	for(i = 0; i < size; i++) {
    		Camera.Size resultSize = sizes.get(i);
    		float difRatio = Math.abs(((float)resultSize.width / (float)resultSize.height) - ((float)width / (float)height));
    		// The 0.1 tolerance lets near ratios in, e.g. 1.333 and 1.4 both pass when the best
    		// difference is 0.
    		if(difRatio <= (minDifRatio + 0.1f)) {
				tmplist.add(resultSize);
			}
    	}
    	int tmplistSize = tmplist.size();
    	int minDiff = Integer.MAX_VALUE;
    	int index = 0;
    	for(i = 0; i < tmplistSize; i++) {
    		Camera.Size resultSize = tmplist.get(i);
    		// Example for target 1296×972 with 1280×720, 1600×1200 and 1024×768: 1280×720 fails
    		// the ratio test; 1600×1200 scores 304+228=532 and 1024×768 scores 272+204=476, so
    		// 1024×768 is returned.
    		int sizeDiff = Math.abs(resultSize.width - width) + Math.abs(resultSize.height - height);
    		if(minDiff > sizeDiff) {
				minDiff = sizeDiff;
				index = i;
			}
    	}

    	// Any size in tmplist scores below Integer.MAX_VALUE, so index points at a real best match
    	// whenever the input list is not empty.
    	return (tmplist.get(index));
    }


    /**
     * 設定可能な一番近いカメラの画像サイズを取得する
     * @param picWidth 設定したい画像の横幅
     * @param picHeight 設定したい画像の縦幅
     * @return Size
     */
    private Camera.Size getApproximatePictureSize(
    		Camera.Parameters params,
    		int picWidth, int picHeight) {

    	Camera.Size approxSize = null;

    	if(params == null) return null;
        int size = (picWidth * picHeight);
    	int minDiff = size;
    	List<Camera.Size> picSizeList = params.getSupportedPictureSizes();
    	if(picSizeList != null)
    	{
    		for(int i=0; i < picSizeList.size(); i++)
    		{
    			Camera.Size nowSize = picSizeList.get(i);
        		if(nowSize.width == picWidth && nowSize.height == picHeight)
    			{
        			//設定可能なサイズが見つかった場合
    				return nowSize;
    			} else {
    				//最も近いものを選択
    				int diff = size - (nowSize.width * nowSize.height);
    				if(diff >= 0 && diff < minDiff) {
    					minDiff = diff;
    					approxSize = nowSize;
    				}
    			}
    		}
    	}

    	return approxSize;
    }

    /**
     * 引き伸ばし設定で、設定可能な一番近いカメラの画像サイズを取得する
     * @param picWidth 設定したい画像の横幅
     * @param picHeight 設定したい画像の縦幅
     * @return Size
     */
    private Camera.Size getApproximateUpperPictureSize(
    		Camera.Parameters params,
    		int picWidth, int picHeight) {

    	Camera.Size approxSize = null;

    	if(params == null) return null;
        int size = (picWidth * picHeight);
    	// minDiff starts at the target area, so a match must be at least that area and below twice
    	// it; for 1,259,712 pixels, 1600×1200 (diff 660,288) qualifies but 2592×1944 (diff
    	// 3,779,136) does not.
    	int minDiff = size;
    	List<Camera.Size> picSizeList = params.getSupportedPictureSizes();
    	if(picSizeList != null)
    	{
    		for(int i=0; i < picSizeList.size(); i++)
    		{
    			Camera.Size nowSize = picSizeList.get(i);
        		if(nowSize.width == picWidth && nowSize.height == picHeight)
    			{
        			//設定可能なサイズが見つかった場合
    				return nowSize;
    			} else {
            		//最も近いものを選択
    				int diff = (nowSize.width * nowSize.height) - size;
    				if(diff >= 0 && diff < minDiff) {
    					minDiff = diff;
    					approxSize = nowSize;
    				}
    			}
    		}
    	}
    	// Ties keep the earlier size; null comes back when the list is null or no size falls in
    	// the range, and setPictureSize then uses the fallback.
    	return approxSize;
    }


    /**
     * アスペクト比が特定のもので引き伸ばし設定で、
     * 設定可能な一番近いカメラの画像サイズを取得する
     * @param picWidth 設定したい画像の横幅
     * @param picHeight 設定したい画像の縦幅
     * @return Size
     */
    @SuppressWarnings("unused")
	private Camera.Size getApproximateUpperPictureSizeWithStandardAspectRatio(
    		Camera.Parameters params,
    		int picWidth, int picHeight) {

    	int minDiff = Integer.MAX_VALUE;
    	Camera.Size approxSize = null;

    	if(params == null)
    		return null;

        int size = (picWidth * picHeight);
    	List<Camera.Size> picSizeList = params.getSupportedPictureSizes();
    	if(picSizeList != null)
    	{
    		for(int i=0; i < picSizeList.size(); i++)
    		{
    			Camera.Size nowSize = picSizeList.get(i);
    			//設定可能なサイズが見つかった場合
        		if(nowSize.width == picWidth && nowSize.height == picHeight)
    			{
        			return nowSize;
    			}
            	//最も近いものを選択
        		//アスペクト比が１．３３のものみ
    			int diff = (nowSize.width * nowSize.height) - size;
    			int aspect = getAspectRatioKind(nowSize.width, nowSize.height);
    			if(diff >= 0 && diff < minDiff && aspect == ASPECT_RATIO_STANDARD) {
    				minDiff = diff;
    				approxSize = nowSize;
    			}
    		}
    	}
    	return approxSize;
    }

    //================================================================================================
    //	処理関連
    //================================================================================================

    /**
     * TakePicture開始
     *
     */
    public boolean start() {
    	// Returns false only when no camera is open; the state is set to capturing before the shot
    	// is requested.
    	if (camera == null) {
    		return false;
    	}
    	mCameraStateManager.setCamState(CameraStateManager.CAM_STAT_TAKE_PICTURE);
    	// takePicture also stops any pending focus timer, so the timer cannot change the focus
    	// mode during capture.
    	takePicture();
    	return true;
    }

    /**
     * オートフォーカス開始
     */
    public void startAutoFocus() {
    	// Needs an open camera, since camera is used below without a null check.
    	stopFocusTimer();

    	Camera.Parameters param = camera.getParameters();

		// If auto focus is unsupported, this cancel is the only effect of the call and no timer
		// starts.
		if(mCameraStateManager.getCamState() == CameraStateManager.CAM_STAT_CF_FOCUS)
			camera.cancelAutoFocus();

		//auto focus
		if (isSupportedAuto) {
			mCameraStateManager.setCamState(CameraStateManager.CAM_STAT_AUTO_FOCUS);
			setFocusAreas();
            param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			camera.setParameters(param);

			autoFocus();
			// The timer starts after autoFocus; if the callback already reported failure, the
			// state is CF_FOCUS and the timer's run only stops itself.
			startFocusTimer();
		}
    }

    /*
     * フォーカスのタイマーを開始
     */
    private void startFocusTimer() {
    	// When the timer fires and the state is still AUTO_FOCUS (no failed focus and no capture
    	// happened), the camera goes back to continuous-picture focus if supported; in every case
    	// the timer then stops itself.
    	mTask = new TimerTaskManager(new TimerTaskListener(){
    		public void run() {
				int nowState = mCameraStateManager.getCamState();
				if (nowState == CameraStateManager.CAM_STAT_AUTO_FOCUS && isSupportedCaf) {
    					camera.cancelAutoFocus();

    					Camera.Parameters param2 = camera.getParameters();
                        param2.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    	camera.setParameters(param2);

                    	mCameraStateManager.setCamState(CameraStateManager.CAM_STAT_CF_FOCUS);
                }
        		stopFocusTimer();
    		}
    	});
    	mTask.startTimer(FOCUS_TIME);
    }

    /*
     * フォーカスのタイマーを停止
     */
    private void stopFocusTimer() {
    	// Does nothing when no timer is pending; nulling mTask leaves room for the next
    	// startFocusTimer.
    	if(mTask != null) {
    		mTask.killTimer();
    		mTask = null;
    	}
    }

    /**
     * Forwards the JPEG bytes to the listener first, then restores continuous-picture focus when
     * supported; otherwise the state stays TAKE_PICTURE.
     */
    private class OnPictureTaken implements Camera.PictureCallback {
    	@Override
    	public void onPictureTaken(byte[] data, Camera camera) {
    		if (cameraListener != null) {
    			cameraListener.onPictureTaken(data, camera);
    		}

    		//連続フォーカスモード設定、サポートしているときのみ
    		if (isSupportedCaf) {
                Camera.Parameters param = camera.getParameters();
                camera.cancelAutoFocus();
                param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            	camera.setParameters(param);

               mCameraStateManager.setCamState(CameraStateManager.CAM_STAT_CF_FOCUS);
    		}
    	}
    }

    /**
     * 画像をキャプチャ
     *
     */
    private void takePicture() {
		// The timer is stopped before the null check, so a pending timer is cleared even without a
		// camera.
		stopFocusTimer();
        if(camera == null){
        	return;
        }

        camera.takePicture(
    		null,		//シャッター音再生コールバック
    		null,		//RAWファイル取得コールバック
    		new OnPictureTaken());			//JPEGファイル取得コールバック
    }


    /**
     * A successful focus leaves the state at AUTO_FOCUS, so the timer later restores continuous
     * focus; a failed one restores it at once when supported.
     */
    private class CameraAutoFocusCallback implements Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
    		if (!success && isSupportedCaf) {
                Camera.Parameters param = camera.getParameters();
                camera.cancelAutoFocus();
                param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            	camera.setParameters(param);

               mCameraStateManager.setCamState(CameraStateManager.CAM_STAT_CF_FOCUS);
    		}
        }
    }

    /**
     * 自動フォーカスを開始
     *
     */
    private void autoFocus() {
    	if(camera == null) return;
        // フォーカス処理が終わると CameraAutoFocusCallback を実行
    	camera.autoFocus(new CameraAutoFocusCallback());
    }

    /**
     * Cross-multiplication matches only exact ratios, in either orientation: 1296×972 gives 1296*3
     * = 3888 = 972*4, so STANDARD; 1920×1080 gives 1920*9 = 17280 = 1080*16, so WIDE; 1280×768
     * matches neither and gives OTHER.
     */
    public int getAspectRatioKind(final int width, final int height) {
        int ret = ASPECT_RATIO_OTHER;
        if ((width * 3 == height * 4) || (width * 4 == height * 3)) {
            ret = ASPECT_RATIO_STANDARD;
        } else if ((width * 9 == height * 16) || (width * 16 == height * 9)) {
            ret = ASPECT_RATIO_WIDE;
        }
        return ret;
    }

}
