/*
 * Puts the full-payment layout into the mDialog inherited from MainMessageFragment and wires its
 * close icon to dismiss it; the result of the super call is ignored, and mDialog is what the
 * method returns.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import jp.co.renrefen.caltavik.R;

/**
 * 解約には完済が必要な旨を知らせるダイアログ。閉じるボタンで閉じる。
 */
public class FullPaymentRequiredDialogFragment extends MainMessageFragment {

    public static FullPaymentRequiredDialogFragment newInstance() {
        return new FullPaymentRequiredDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // The layout is set before findViewById, because until then the close button does not
        // exist in the dialog.
        mDialog.setContentView(R.layout.dialog_full_payment_required);

        final ImageButton mClose = mDialog.findViewById(R.id.ib_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        return mDialog;
    }
}
