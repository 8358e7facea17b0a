/*
 * Shows a cancelable warning dialog about a duplicate document upload and reports
 * DOCUMENTSUBMITMESSAGE whenever the dialog closes. newInstance stores the callback.
 * onCreateDialog sets the layout on the dialog made by super and wires the close button to send a
 * tracking event and dismiss. onDismiss sends the result, calls resetCallback and drops the dialog
 * reference. onResume records a tracking screen view.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;

/**
 * 書類の不備で２重アップロードした場合表示フラグメント
 * <br>
 * 管理画面から渡される二重アップロード警告(ペンディング中のデータがある場合)表示しする
 */
public class DcumentDefectDuplicateFragment extends MainMessageWrapperDialogFragment {
    /**
     * 新しくインスタンス作成するためのstaticメソッド
     *
     * @param asyncCallback AsyncCallback interface. コールバック。
     * @return 新しくつくった DcumentDefectDuplicateFragment
     */
    public static DcumentDefectDuplicateFragment newInstance(final AsyncCallback asyncCallback) {
        final DcumentDefectDuplicateFragment fragment = new DcumentDefectDuplicateFragment();
        fragment.setAsyncCallback(asyncCallback);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        mDialog.setContentView(R.layout.dialog_document_duplicate);
        // Cancelable, so back also closes the dialog; that path skips the close-button tracking
        // event but still reaches onDismiss.
        setCancelable(true);
        final ImageButton btnDialogClose = mDialog.findViewById(R.id.ib_close);
        if (btnDialogClose != null) {
            btnDialogClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // とじるクリック
                    Tracker.track(getString(R.string.event_name_karte_modal_daburi_crossbutton), (TrackCompletion) null);
                    // ダイアログを閉じる
                    mDialog.dismiss();
                }
            });
        }
        return mDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Sent on every dismissal, whichever way it happened, so the caller carries on the same
        // way after close or cancel.
        resultCallbackActivity(0, "DOCUMENTSUBMITMESSAGE", null);
        resetCallback();
        // Clearing the reference comes last because the two calls above may still use the
        // fragment's state.
        mDialog = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker.view(getString(R.string.view_name_karte_modal_daburi), getString(R.string.view_title_karte_modal_daburi));
    }
}
