/*
 * Shows an attribute "no data" dialog whose tracking depends on the screen that opened it, named
 * by the classname string. newInstance stores the name both in a field and in the arguments
 * bundle. onCreateDialog restores the name from the arguments when the field is empty, as after
 * the fragment is recreated. Closing records a close event matched to that name, dismisses the
 * dialog and sends "ATTRIBUTE_MESSAGE" to the callback once. On resume a matching screen view is
 * recorded.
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

public class AttributeNoDataMessageFragment extends MainMessageFragment implements View.OnClickListener {

    Context context;
    /**
     * Name of the calling screen. Only three values are matched; any other value records no
     * tracking.
     */
    private String classname;


    /**
     * フラグメントをインスタンス化
     * @return フラグメント
     */
    public static AttributeNoDataMessageFragment newInstance(String classname) {
        AttributeNoDataMessageFragment fragment = new AttributeNoDataMessageFragment();
        fragment.classname = classname;
        Bundle args = new Bundle();
        // Saved in the arguments so the name survives recreation, when the field starts out null
        // again.
        args.putString("classname", classname);
        fragment.setArguments(args);
        return fragment;
    }

    public void setContext(Context temp) {
        context = temp;
    }

    @Override
    public void setAsyncCallback(AsyncCallback ac) {
        mCallback = ac;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // A name already in the field takes priority; the arguments are read only when the field
        // is null.
        if (classname == null && getArguments() != null) {
            classname = getArguments().getString("classname");
        }
        mDialog.setContentView(R.layout.dialog_attribute_no_data);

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

            // For example, "AttributeChangeHomeActivity" records the zitaku close event. A name
            // that matches none of the three records nothing, but the dialog still closes.
            if (classname.equals("AttributeChangeCorporationActivity")) {
                Tracker.track(getString(R.string.event_name_karte_error_zokusei_kinmusaki_close), (TrackCompletion) null);
            } else if (classname.equals("AttributeChangeHomeActivity")) {
                Tracker.track(getString(R.string.event_name_karte_error_zokusei_zitaku_close), (TrackCompletion) null);
            } else if (classname.equals("AttributeChangePersonalActivity")) {
                Tracker.track(getString(R.string.event_name_karte_error_zokusei_honnin_close), (TrackCompletion) null);
            }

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

        if (classname.equals("AttributeChangeCorporationActivity")) {
            // The same string resource is passed as both the view name and the view title.
            Tracker.view(getString(R.string.view_title_karte_error_zokusei_kinmusaki), getString(R.string.view_title_karte_error_zokusei_kinmusaki));
        } else if (classname.equals("AttributeChangeHomeActivity")) {
            Tracker.view(getString(R.string.view_title_karte_error_zokusei_zitaku), getString(R.string.view_title_karte_error_zokusei_zitaku));
        } else if (classname.equals("AttributeChangePersonalActivity")) {
            Tracker.view(getString(R.string.view_title_karte_error_zokusei_honnin), getString(R.string.view_title_karte_error_zokusei_honnin));
        }
    }
}
