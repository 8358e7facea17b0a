/*
 * Receives PictureTask's outcome: an Integer when analysis finishes, or a null Uri on cancel.
 */
package jp.co.renrefen.caltavik.camera.activity;

import android.net.Uri;

public interface PictureTaskCallBack {

	void PictureTaskResult(Integer result);
	void PictureTaskResult(Uri uri);

}
