/*
 * Runs licence image analysis on a background thread while a cancellable spinner dialog is shown.
 * execute expects two arguments: the encoded image bytes and an AnalyzeFormat. doInBackground
 * decodes them to pixels, runs recognition through AnalyzeManager, saves the image when the result
 * is 0, and stores the RecognizeInfo on the application. It then runs a second pass and releases
 * the analysis parameters. onPostExecute closes the dialog and passes the Integer result to the
 * callback; cancelling the dialog instead stops the analysis and reports a null Uri.
 */
package jp.co.renrefen.caltavik.camera.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.application.MyApplication;
import jp.co.renrefen.caltavik.ocr.analyzeocrcore.data.AnalyzeFormat;
import jp.co.renrefen.caltavik.ocr.analyzeocrcore.data.RecognizeInfo;
import jp.co.renrefen.caltavik.ocr.analyzeocrcore.io.AnalyzeFormatFiles;

public class PictureTask extends AsyncTask<Object, Object, Integer> {

    /**
     * Created in onPreExecute and set back to null after it is dismissed, so the null checks below
     * prevent a second dismiss.
     */
    private ProgressDialog progressDialog = null;
    private Context mContext = null;
    private PictureTaskCallBack mCallBack = null;

    public PictureTask(Context context)
    {
        this.mContext = context;
        this.progressDialog = null;
    }

    public void setPictureTaskCallBack(PictureTaskCallBack callback) {
        this.mCallBack = callback;
    }

    /**
     * Clears the context and callback; after this, onPostExecute skips the callback, and
     * doInBackground returns null if it has not yet passed its context check.
     */
    public void  releasePictureTask() {
        this.mContext = null;
        this.mCallBack = null;
    }

    @Override
    protected void onPreExecute() {

        // 進捗ダイアログの各種設定
        String msg = mContext.getString(R.string.str_camera_drivers_license_analyzing);
        String cancelMsg = mContext.getString(R.string.str_analyze_cancel);
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(msg);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Back key cancels but a touch outside does not, so every cancel goes through the
        // OnCancelListener.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // The neutral button only cancels the dialog, which runs the cancel listener below.
        progressDialog.setButton(DialogInterface.BUTTON_NEUTRAL, cancelMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Only the analysis is cancelled; the AsyncTask is not, so onPostExecute can still
                // deliver an Integer after the null Uri sent below.
                AnalyzeManager.cancelLicenceAnalyze();

                if (dialog != null) {
                    dialog.cancel();
                    dialog.dismiss();
                }

                // callback呼び出し
                mCallBack.PictureTaskResult((Uri) null);
            }
        });

        // 進捗ダイアログの表示
        progressDialog.show();

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // 進捗ダイアログの終了
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {

        // 進捗ダイアログの終了
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // callback呼び出し
        if (mCallBack != null) {
            mCallBack.PictureTaskResult(result);
        }

    }

    /**
     * pictureTask.execute() で呼び出したメソッドのパラメータの数と
     * 型が一致しているメソッド。
     * pictureTask.execute() の呼び出し内容に対してのバックグラウンド処理。
     */
    @Override
    protected Integer doInBackground(Object... objects) {

        Integer ret = null;

        // 画像分析処理
        if (objects == null || objects.length != 2 ) {
            return ret;
        }

        // The field is read once, so every later step uses the same reference even if
        // releasePictureTask clears the field meanwhile.
        Context context = mContext;
        if (isCancelled() || context == null) {
            return null;
        }

        byte[] bytes = (byte[])objects[0];
        AnalyzeFormat format = (AnalyzeFormat) objects[1];

        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length );
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // One int per pixel: a 1920x1080 image needs 2,073,600 ints (about 8 MB), and
            // allocation can throw the OutOfMemoryError caught below.
            int[] pixels = new int[width * height];

            // Stride equals width, so the array holds packed rows of ARGB pixels, top row first.
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            RecognizeInfo recognizeInfo = new RecognizeInfo();
            recognizeInfo.setFormat(format);

            ret = AnalyzeManager.setLicenceAnalyzeAndRecognizeInfo(
                    pixels, width, height,
                    "",
                    AnalyzeFormatFiles.getFormatsOutDirPath(context.getFilesDir().getAbsolutePath()),
                    recognizeInfo,
                    format.getIntValue(), false, false);

            // Only code 0 saves the bitmap; saving must happen before recycle() frees the pixel
            // data.
            if (ret == 0) {
                // 画像認識成功したらアプリフォルダに画像保存
                // ローカル保存
                CameraActivity.savePng(bitmap,
                        context.getString(R.string.file_ocr_savedir),
                        context
                );
            }

            bitmap.recycle();

            Log.d("CameraActivity", " ret = " + ret);
            MyApplication application = (MyApplication)context.getApplicationContext();
            // Stores the first-pass result, which TakeRecognizePictureLastTimeActivity reads
            // through getRecognizeInfo.
            application.setRecognizeInfo(recognizeInfo);

            // 2回目画像分析処理
            AnalyzeManager.setLicenceAnalyze();

            // 画像分析結果取得
            RecognizeInfo recognizeInfo2 = new RecognizeInfo();
            recognizeInfo2.setFormat(format);
            AnalyzeManager.stopLicenceAnalyze("", format.getIntValue(), recognizeInfo2);

            // Runs after both passes; when an error is caught above, execution jumps past this
            // call.
            AnalyzeManager.releaseAnalyzeParam();

        } catch (
                OutOfMemoryError e) {
            e.printStackTrace();
            // Only OutOfMemoryError is caught; the task then reports null.
            ret = null;
        }
        return ret;
    }

}
