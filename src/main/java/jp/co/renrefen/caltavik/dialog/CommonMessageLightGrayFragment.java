/*
 * Shows a non-cancelable light gray message dialog with a title, a plain or HTML message and a
 * close button. Callers call setData, setHTMLFlg and setAsyncCallback before the dialog is
 * created, because onCreateDialog reads those fields only once. The close button then notifies the
 * callback and dismisses the dialog that super.onCreateDialog created.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import java.util.ArrayList;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;

/**
 * LightGrey色のメッセージ表示フラグメント
 */
public class CommonMessageLightGrayFragment extends MainMessageFragment {
    /**
     * Expected to hold exactly two entries, title then message. It must not be null, because
     * onCreateDialog calls size() on it.
     */
    private ArrayList<String> data = new ArrayList<>();
    private boolean isHTML = false;

    public static CommonMessageLightGrayFragment newInstance() {
        return new CommonMessageLightGrayFragment();
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
    }

    public void setHTMLFlg(boolean isHTML) {
        this.isHTML = isHTML;
    }

    public void setAsyncCallback(AsyncCallback callback) {
        mCallback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        mDialog.setContentView(R.layout.dialog_common_light_gray);
        // With cancel disabled, the close button below is the user's way out, so the callback gets
        // its chance to run.
        setCancelable(false);

        // Any other size, such as 0 or 3, leaves both text views showing whatever the layout
        // defines.
        if (data.size() == 2) {
            final TextView tv_title = mDialog.findViewById(R.id.tv_title);
            if (tv_title != null) {
                tv_title.setText(data.get(0));
            }
            final TextView tv_message = mDialog.findViewById(R.id.tv_message);
            if (tv_message != null) {
                if (isHTML) {
                    // Compact mode separates block elements with single line breaks;
                    // LinkMovementMethod makes the rendered links respond to taps.
                    tv_message.setText(HtmlCompat.fromHtml(data.get(1), HtmlCompat.FROM_HTML_MODE_COMPACT));
                    tv_message.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    tv_message.setText(data.get(1));
                }
            }
        }
        final ImageButton mClose = mDialog.findViewById(R.id.ib_close);
        if (mClose != null) {
            mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback is set to null after one call, so a repeated tap cannot report
                    // LIGHT_GRAY_MESSAGE twice.
                    if (null != mCallback) mCallback.asyncCallback(0, "LIGHT_GRAY_MESSAGE", null);
                    mCallback = null;
                    mDialog.dismiss();
                }
            });
        }

        return mDialog;
    }
}
