/*
 * The static block loads six native libraries the first time the class is used, so every native
 * method is bound before any call. The static methods then set or release analysis parameters,
 * start, cancel or stop licence analysis, and analyse an image file into a RecognizeInfo.
 */
package jp.co.renrefen.caltavik.ocr.activity.camera;

import jp.co.renrefen.caltavik.ocr.analyzeocrcore.data.RecognizeInfo;

/**
 * Analyzeを管理するクラス
 */

public class AnalyzeManager {

	static {
		// If any library fails to load, class initialization fails, and no method of this class
		// can be called.
		System.loadLibrary("iconv");
		System.loadLibrary("sqlite3_local");
		System.loadLibrary("receiptocr");
		System.loadLibrary("ImageUtil");
		System.loadLibrary("MultiAnalyticalEngine");
		System.loadLibrary("LicenceAnalyzer");
	}

    /**
     * イメージ:RGB形式
     */
	public static final int ANALYZE_PARAM_MASK_LICENCE_RGB   		= (1<<0);

    // 認識テストを設定
    public static native int setLicenceAnalyze();
    // 認識テストを取り消す
    public static native int cancelLicenceAnalyze();
	// 認識テストを停止
	public static native int stopLicenceAnalyze(String strExtractPictureDir,int ExtractPictureScale, RecognizeInfo info);
    // 認識関連の初期化処理
	public static native int setAnalyzeParam(int param);
	public static native int releaseAnalyzeParam();
	// 認識設定を行う(画像)
	public static native int setLicenceAnalyzeAndRecognizeInfo(int dataSize[], int width, int height, String strInputImagePath, String strExtractPictureDir,  RecognizeInfo info, int ExtractPictureScale, boolean TraceFlag, boolean makejpegFlag);

}
