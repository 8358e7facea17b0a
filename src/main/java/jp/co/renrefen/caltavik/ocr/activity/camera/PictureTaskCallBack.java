/*
 * Receives PictureTask's result: null when cancelled or unable to run.
 */
package jp.co.renrefen.caltavik.ocr.activity.camera;

public interface PictureTaskCallBack {

	/**
	 * PictureTaskResult
	 * PictureTaskのRESULT STATE
	 */
	void PictureTaskResult(Integer ret);

}
