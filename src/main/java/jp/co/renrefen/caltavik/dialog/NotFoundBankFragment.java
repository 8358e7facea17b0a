/*
 * Non-cancelable notice dialog with an underlined link and a close button, built on the dialog
 * that MainMessageFragment holds in mDialog. Tapping the link logs a Karte event and opens a fixed
 * web page with an ACTION_VIEW intent; if no app can handle it, a Toast is shown instead. Tapping
 * close logs another event and dismisses the dialog. onResume logs a Karte view each time the
 * fragment resumes.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;

public class NotFoundBankFragment extends MainMessageFragment {

    /**
     * Used only for the no-browser Toast, so setContext must be called before the link can reach
     * that path.
     */
    private Context context;

    public NotFoundBankFragment() {
        // Required empty public constructor
    }

    public static NotFoundBankFragment newInstance() {
        NotFoundBankFragment fragment = new NotFoundBankFragment();
        return fragment;
    }

    public void setContext(Context context){
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // mDialog is used right after this call, so it must come first; its return value is
        // ignored.
        super.onCreateDialog(savedInstanceState);

        mDialog.setContentView(R.layout.dialog_not_found_bank);
        setCancelable(false);

        TextView tv = mDialog.findViewById(R.id.tv_link);
        if(tv!=null) {
            tv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.track(getString(R.string.event_name_karte_kaesu_kanousaki), (TrackCompletion) null);
                    Uri uri = Uri.parse("https://www.veritrans.co.jp/payment/bank/list.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, context.getString(R.string.no_active_apps_for_Browser), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        ImageButton btn = mDialog.findViewById(R.id.ib_close);
        if(btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.track(getString(R.string.event_name_karte_kaesu_close), (TrackCompletion) null);
                    // Closes the Dialog object itself rather than calling the fragment's dismiss.
                    mDialog.dismiss();
                }
            });
        }

        return mDialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from the browser logs the view again.
        Tracker.view(getString(R.string.view_name_karte_kaesu_nobank_error), getString(R.string.view_title_karte_kaesu_nobank_error));
    }

}
