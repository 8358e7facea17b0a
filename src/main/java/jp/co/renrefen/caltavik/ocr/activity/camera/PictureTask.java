/*
 * Runs licence-image analysis off the main thread while a cancellable spinner dialog is shown.
 * execute must receive exactly two arguments, the captured JPEG bytes and an AnalyzeFormat. The
 * background step decodes the bytes to pixels and runs AnalyzeManager on them; a result of 0 also
 * saves the bitmap. It then stores the recognition info on the application object and stops and
 * releases the analysis. The integer result, or null on bad input, cancellation or out-of-memory,
 * reaches PictureTaskCallBack in onPostExecute; cancelling the dialog reports null at once.
 */
package jp.co.renrefen.caltavik.ocr.activity.camera;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.application.MyApplication;
import jp.co.renrefen.caltavik.ocr.analyzeocrcore.data.AnalyzeFormat;
import jp.co.renrefen.caltavik.ocr.analyzeocrcore.data.RecognizeInfo;
import jp.co.renrefen.caltavik.ocr.analyzeocrcore.io.AnalyzeFormatFiles;

public class PictureTask extends AsyncTask<Object, Object, Integer> {
	private ProgressDialog progressDialog = null;
	private PictureTaskCallBack mCallBack = null;

	private Context mContext = null;

    public PictureTask(Context context){
    	mContext = context;
    	progressDialog = null;
    }

    public void setPictureTaskCallBack(PictureTaskCallBack back){
    	mCallBack = back;
    }

    public void releasePictureTask() {
    	mContext = null;
    	mCallBack = null;
    }

    @Override
    protected void onPreExecute() {

    	// Needs mContext, so releasePictureTask must not run before execute.
    	String dialogText = mContext.getString(R.string.str_camera_drivers_license_analyzing);
    	String stringCancel = mContext.getString(R.string.str_analyze_cancel);

    	progressDialog = new ProgressDialog(mContext);
    	progressDialog.setMessage(dialogText);
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	progressDialog.setCancelable(true);
    	progressDialog.setCanceledOnTouchOutside(false);
    	progressDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
    			stringCancel,
	    		new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				// The button only cancels the dialog; the cancel listener below does the
	    				// real work.
	    				if (dialog != null) {
	    	                dialog.cancel();
	    				}
	    			}
	    		}
	    	);
    	// Any cancel, whether from the button or the back key, stops the analysis in
    	// AnalyzeManager and sends null to the callback immediately.
    	progressDialog.setOnCancelListener(
    			new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						AnalyzeManager.cancelLicenceAnalyze();
				    	if (dialog != null) {
				            dialog.cancel();
						    dialog.dismiss();
						}
				    	mCallBack.PictureTaskResult(null);
					}

				}
    		);
    	progressDialog.show();
    }

    @Override
    protected void onCancelled(){
    	// AsyncTask calls this instead of onPostExecute after a cancel, so no result is reported
    	// from here.
    	super.onCancelled();
    	if(progressDialog != null){
    		progressDialog.dismiss();
    		progressDialog = null;
    	}
    }

    @Override
    protected void onPostExecute(Integer result) {
    	if(progressDialog != null){
    		progressDialog.dismiss();
    		progressDialog = null;
    	}
    	// After releasePictureTask the callback is null and the result is dropped.
    	if(mCallBack != null) {
    		mCallBack.PictureTaskResult(result);
    	}
    }

	/**
	 * doInBackground
	 * 証明写真の画像解析スレッド
	 */
	@Override
	protected Integer doInBackground(
			Object... pics) {
		Integer ret = null;

		// A wrong argument count, cancellation or a released context all return null.
		if (pics == null)	return ret;
		if (pics.length != 2)	return ret;

		Context context = mContext;
		if(isCancelled() == true || context == null){
			return ret;
		}

		byte[] imgData = (byte[]) pics[0];
		AnalyzeFormat format = (AnalyzeFormat) pics[1];

		try {
			Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0,
					imgData.length);
			int bmWidth = bitmap.getWidth();
			int bmHeight = bitmap.getHeight();
			// Holds width×height ints; 1296×972 needs 1,259,712 ints (about 5 MB), and an
			// OutOfMemoryError there is caught and yields null.
			int[] colors = new int[bmWidth * bmHeight];
			// Copies the packed ARGB pixels row by row with a stride equal to the width, the form
			// passed to AnalyzeManager.
			bitmap.getPixels(colors, 0, bmWidth, 0, 0, bmWidth, bmHeight);

			RecognizeInfo recognizeInfo = new RecognizeInfo();
			recognizeInfo.setFormat(format);

			ret = AnalyzeManager.setLicenceAnalyzeAndRecognizeInfo(colors,
					bmWidth, bmHeight, "",
					AnalyzeFormatFiles.getFormatsOutDirPath(context.getFilesDir().getAbsolutePath()),
					recognizeInfo,
					format.getIntValue(), false, false);
			// Only a result of 0 saves the bitmap, and the save must come before the recycle
			// below.
			if (ret == 0) {
				CameraActivity.savePng(
						bitmap,
						(context.getString(R.string.file_ocr_savedir)),
						context);
			}
			bitmap.recycle();
			Log.d("CameraActivity", " ret = " + ret);
			((MyApplication) context.getApplicationContext()).setRecognizeInfo(recognizeInfo);
			// After the info is stored on the application, the analyzer is stopped with a fresh
			// RecognizeInfo for the same format and its parameters are released.
			AnalyzeManager.setLicenceAnalyze();
			RecognizeInfo resultRecognizeInfo = new RecognizeInfo();
			resultRecognizeInfo.setFormat(format);

			AnalyzeManager.stopLicenceAnalyze(
					"",
					format.getIntValue(),
					resultRecognizeInfo);

			AnalyzeManager.releaseAnalyzeParam();

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			ret = null;
		}

		return ret;
	}

}
