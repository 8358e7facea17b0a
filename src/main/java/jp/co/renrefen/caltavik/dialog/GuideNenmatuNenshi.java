/*
 * Puts the year-end guide layout into the inherited mDialog, where the close icon and the confirm
 * button both only dismiss it. Calling setOnlyclose(true) before the dialog is built hides the
 * confirm button, which leaves just the icon.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import jp.co.renrefen.caltavik.R;

/**
 * 年末年始のお取扱いについての案内ダイアログ。閉じるだけのときは確認ボタンを出さない。
 */
public class GuideNenmatuNenshi extends MainMessageFragment {
    private boolean onlyclose = false;

    public void setOnlyclose(boolean onlyclose) {
        this.onlyclose = onlyclose;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        mDialog.setContentView(R.layout.dialog_guide_nenmatu_nenshi);

        // Both buttons share one listener, so they behave the same.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        };
        final ImageButton mClose = mDialog.findViewById(R.id.ib_close);
        mClose.setOnClickListener(close);
        final Button mConfirm = mDialog.findViewById(R.id.btn_confirm);
        mConfirm.setOnClickListener(close);
        // onlyclose is read only here, while the dialog is built, so changing it afterwards does
        // not affect a dialog already shown.
        mConfirm.setVisibility(onlyclose ? View.GONE : View.VISIBLE);

        return mDialog;
    }
}
