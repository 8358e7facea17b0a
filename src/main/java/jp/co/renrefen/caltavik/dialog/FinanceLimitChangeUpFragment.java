/*
 * Up variant of the finance-limit-change dialog, showing a before amount and an after amount
 * passed as string arguments. onCreateDialog reads both strings and shows each without its last
 * four characters in two TextViews, then wires the close button. onStart makes the window fill the
 * screen. Any dismissal reports "FINANCE_CHANGE_UP" to the callback, and each resume sends a view
 * event.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.util.Logger;

/**
 * 融資限度変更モーダル(増額)
 */
public class FinanceLimitChangeUpFragment extends MainMessageWrapperDialogFragment {
    private static final String TAG = "FinanceLimitChangeUpFragment";

    private static final String ARGS_FINANCE_LIMITE_BEFORE = "args_finance_before";
    private static final String ARGS_FINANCE_LIMITE_AFTER = "args_finance_after";

    private String financeLimitBerore; // 変更前
    private String financeLimitAfter; // 変更後

    public static FinanceLimitChangeUpFragment newInstance(String before, String after, AsyncCallback asyncCallback) {
        FinanceLimitChangeUpFragment fragment = new FinanceLimitChangeUpFragment();

        Bundle bundle = new Bundle();
        // Both strings travel in the arguments Bundle so they survive recreation of the fragment.
        bundle.putString(ARGS_FINANCE_LIMITE_BEFORE, before);
        bundle.putString(ARGS_FINANCE_LIMITE_AFTER, after);
        fragment.setArguments(bundle);

        fragment.setAsyncCallback(asyncCallback);

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The "" default means a missing argument becomes an empty string rather than null.
        financeLimitBerore = getArguments().getString(ARGS_FINANCE_LIMITE_BEFORE, "");
        financeLimitAfter = getArguments().getString(ARGS_FINANCE_LIMITE_AFTER, "");
        Logger.d(TAG, "before = " + financeLimitBerore);
        Logger.d(TAG, "After = " + financeLimitAfter);

        super.onCreateDialog(savedInstanceState);

        mDialog.setContentView(R.layout.dialog_finace_limit_change_up);
        setCancelable(true);

        // 変更前
        TextView financeLimitBeforeView = (TextView) mDialog.findViewById(R.id.tv_before2);
        if (financeLimitBerore!=null) {
            if (financeLimitBerore.length() >= 5) {
                // Only strings of five or more characters keep a prefix. "500000" shows "50" and
                // "10000" shows "1", while "9999" or "" show "0".
                financeLimitBeforeView.setText(financeLimitBerore.substring(0, financeLimitBerore.length() - 4));
            } else {
                financeLimitBeforeView.setText("0");
            }
        }
        // 変更後
        TextView financeLimitAfterView = (TextView) mDialog.findViewById(R.id.tv_after2);
        if (financeLimitAfter!=null) {
            if(financeLimitAfter.length() >= 5) {
                // Same rule as the before amount; for example, "1200000" shows "120".
                financeLimitAfterView.setText(financeLimitAfter.substring(0, financeLimitAfter.length() - 4));
            } else {
                financeLimitAfterView.setText("0");
            }
        }

        ImageButton ibClose = (ImageButton) mDialog.findViewById(R.id.ib_close);
        if (ibClose!=null) {
            ibClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.track(getString(R.string.event_name_karte_modal_zougaku_crossbutton), (TrackCompletion) null);
                    // Unlike the down variant, this dismisses the Dialog object directly and
                    // clears mDialog. The fragment's onDismiss is still reached through the
                    // dialog's dismiss listener and reports the result.
                    mDialog.dismiss();
                    mDialog = null;
                }
            });
        }

        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Full width and full height with no window background, unlike EntaiMessageFragment, which
        // wraps its height.
        mDialog.getWindow().setBackgroundDrawable(null);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs for the close button and for a cancel alike, so the caller is told once per
        // dismissal.
        resultCallbackActivity(0, "FINANCE_CHANGE_UP", null);
        resetCallback();
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker.view(getString(R.string.view_name_karte_modal_zougaku), getString(R.string.view_title_karte_modal_zougaku));
    }
}
