/*
 * Shows the reuse popup with a close button and a never-show checkbox. On close it tracks a Karte
 * event, stores the never-show choice in preferences, and reports REUSEMESSAGE with a null map to
 * the callback. This class reports the result only from the close button and has no onDismiss
 * override. A Karte view event is sent on each resume.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

public class ReuseMessageFragment extends MainMessageWrapperDialogFragment implements View.OnClickListener {

    public static ReuseMessageFragment newInstance(final AsyncCallback callback){
        final ReuseMessageFragment fragment = new ReuseMessageFragment();
        fragment.setAsyncCallback(callback);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        mDialog.setContentView(R.layout.reuse_message_popup);

        final Button popCloseButton = (Button) mDialog.findViewById(R.id.btn_popup_close);
        if (popCloseButton!= null) {
            popCloseButton.setOnClickListener(this);
        }
        final CheckBox hideCheckBox = (CheckBox) mDialog.findViewById(R.id.cb_never_disp);
        if (hideCheckBox!=null) {
            hideCheckBox.setOnClickListener(this);
        }
        return mDialog;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.cb_never_disp:
                // Only records the checkbox state; the preference is written when the close button
                // is tapped.
                mHidden = ((CheckBox) v).isChecked();
                break;
            case R.id.btn_popup_close:
                // モーダル閉じる
                Tracker.track(
                    getString(R.string.event_name_karte_liquidation_close),
                    (TrackCompletion) null
                );
                mDialog.dismiss();
                mDialog = null;
                // The preference is set to true only when the box is checked; closing with it
                // unchecked leaves any earlier value unchanged.
                if (mHidden) {
                    final PreferenceUtil preferenceUtil = new PreferenceUtil(getContext());
                    preferenceUtil.setPrefSettingBoolean(R.string.pref_boolean_show_reuse_message, true);
                }
                // The report follows the dismissal and the preference write, so the receiver sees
                // the stored choice.
                resultCallbackActivity(0, "REUSEMESSAGE", null );
                resetCallback();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // モーダル表示
        Tracker.view(getString(R.string.view_name_karte_full_payment), getString(R.string.view_title_karte_full_payment));
    }
}
