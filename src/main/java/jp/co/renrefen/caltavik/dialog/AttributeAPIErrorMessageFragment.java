/*
 * Shows an attribute error dialog with a single close button. Closing records a tracking event,
 * dismisses the dialog and sends "ATTRIBUTE_MESSAGE" to the callback once, then clears it. A
 * screen view is recorded with the Tracker each time the fragment resumes.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;

public class AttributeAPIErrorMessageFragment extends MainMessageFragment implements View.OnClickListener {

    Context context;

    /**
     * フラグメントをインスタンス化
     * @return フラグメント
     */
    public static AttributeAPIErrorMessageFragment newInstance() {return new AttributeAPIErrorMessageFragment();}

    public void setContext(Context temp) {
        context = temp;
    }

    /**
     * Only stores the callback in mCallback; nothing is written to the fragment's arguments.
     */
    @Override
    public void setAsyncCallback(AsyncCallback ac) {
        mCallback = ac;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This class never assigns mDialog itself, so it relies on the superclass call to create
        // the dialog before the following lines use it.
        super.onCreateDialog(savedInstanceState);
        mDialog.setContentView(R.layout.dialog_attribute_error);

        // ボタンのクリック動作
        ImageButton ibClose = (ImageButton)mDialog.findViewById(R.id.ib_close);
        if (ibClose != null) {
            ibClose.setOnClickListener(this);
        }

        return mDialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ib_close) {

            Tracker.track(getString(R.string.event_name_karte_error_zokusei_close), (TrackCompletion) null);

            // Both references are dropped after use, so the callback is notified at most once.
            mDialog.dismiss();
            mDialog = null;
            if (mCallback != null) {
                mCallback.asyncCallback(0, "ATTRIBUTE_MESSAGE", null);
                mCallback = null;
            }
        }
    }

    //画面遷移のKARTE
    @Override
    public void onResume(){
        super.onResume();
        Tracker.view(getString(R.string.view_name_karte_error_zokusei_kakunin), getString(R.string.view_title_karte_error_zokusei_kakunin));
    }

}
