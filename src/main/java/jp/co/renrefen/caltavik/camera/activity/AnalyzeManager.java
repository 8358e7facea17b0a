/*
 * Java entry points into native analysis libraries. Every method is a static native call, and the
 * static block loads the shared libraries once, when the class is first initialised.
 */
package jp.co.renrefen.caltavik.camera.activity;

import jp.co.renrefen.caltavik.ocr.analyzeocrcore.data.RecognizeInfo;

public class AnalyzeManager {
    //エンジン解析指定のビットマスク値定義
    public static final int ANALYZE_PARAM_MASK_LICENCE_RGB = 1;

    public static native int setAnalyzeParam(int flag); //ビットマスク定義を使って設定する
    public static native int setLicenceAnalyze();
    public static native int releaseAnalyzeParam();

    public static native int setLicenceAnalyzeAndRecognizeInfo(int[] _ad, int _w, int _h, String _loadfiledir, String _savefiledir, RecognizeInfo _pv, int _isGoodPattern, boolean _saveResizeImage, boolean _saveLogFile);
    public static native int stopLicenceAnalyze(String savefiledir, int _isGoodPattern, RecognizeInfo _pv);
    public static native int cancelLicenceAnalyze();

    static {
        // If any library fails to load, loadLibrary throws UnsatisfiedLinkError and the class
        // cannot be initialised.
        System.loadLibrary("iconv");
        System.loadLibrary("sqlite3_local");
        System.loadLibrary("receiptocr");
        System.loadLibrary("ImageUtil");

        System.loadLibrary("MultiAnalyticalEngine");
        System.loadLibrary("LicenceAnalyzer");

    }



}
