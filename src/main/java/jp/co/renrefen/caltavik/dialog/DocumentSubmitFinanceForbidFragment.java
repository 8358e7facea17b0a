/*
 * Shows a pop-up from its layout with a close button and a submit button, and reports a submit tap
 * to the caller. onCreateDialog relies on the parent class to create mDialog and then sets its
 * content. onStart removes the window background and stretches the window to full width. The
 * submit button sends a tracking event and a "FINANCE_FORBID_SUBMIT" callback once, guarded by
 * isBtnPush. Both buttons close through dialogDismiss, which also drops the dialog and callback
 * references.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;

/**
 * 書類送信メインダイアログクラス(金融機関での受付不可の案内)
 *
 */

public class DocumentSubmitFinanceForbidFragment extends MainMessageFragment implements View.OnClickListener{
    Context context;

    /**
     * Set on the first submit tap and never cleared, so later taps on the same instance send
     * nothing.
     */
    private boolean isBtnPush = false;

    /**
     * 書類送信・金融機関での受付について（可能・不可の案内）
     * @return DocumentSubmitFinanceForbidFragment
     */
    public static DocumentSubmitFinanceForbidFragment newInstance() {
        // ダイアログインスタンス生成
        DocumentSubmitFinanceForbidFragment newDialog = new DocumentSubmitFinanceForbidFragment();
        return newDialog;
    }

    /**
     * コンテキスト設定
     * @param context コンテキスト
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * コールバック処理設定
     * @param callback コールバック処理
     */
    @Override
    public void setAsyncCallback(AsyncCallback callback) {
        // Stores directly into the inherited field that onClick reads.
        mCallback = callback;
    }

    /**
     * ダイアログ生成
     * @param savedInstanceState 復元情報
     * @return ダイアログ
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // ダイアログを生成
        super.onCreateDialog(savedInstanceState);
        // super.onCreateDialog must run first, because mDialog is used from here on.
        mDialog.setContentView(R.layout.dialog_document_submit_finance_forbid);
        setCancelable(true);

        // ポップアップ閉じるボタン設定
        ImageButton closeBtn = (ImageButton) mDialog.findViewById(R.id.btn_popup_close);
        // The null checks let the layout omit either button without a crash.
        if (closeBtn != null) {
            closeBtn.setOnClickListener(this);
        }

        // 送信ボタン
        ImageButton sumishin =  (ImageButton) mDialog.findViewById(R.id.btn_submit);
        if (sumishin != null) {
            sumishin.setOnClickListener(this);
        }


        return mDialog;
    }

    /**
     * 開始処理
     */
    @Override
    public void onStart() {
        super.onStart();

        // 透過する背景を消しておく
        mDialog.getWindow().setBackgroundDrawable(null);

        // The background is cleared just above. The width then fills the parent and the height
        // wraps the content.
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 押下処理
     * @param v
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_popup_close) {
            dialogDismiss();
        } else if (id == R.id.btn_submit) {
            if (!isBtnPush) {
                isBtnPush = true;
                //KARTE:イベント送信
                Tracker.track(getString(R.string.event_name_karte_modal_yuusikinnsi34_go), (TrackCompletion) null);

                // Skipped when no callback was set, so the dialog still closes.
                if(mCallback != null){
                    mCallback.asyncCallback(0, "FINANCE_FORBID_SUBMIT", null);
                }
                dialogDismiss();
            }
        }
    }

    /**
     * ダイアログを閉じる処理
     */
    private void dialogDismiss() {
        // mCallback is nulled after closing, so this instance cannot report through it again.
        mDialog.dismiss();
        mDialog = null;
        mCallback = null;
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        super.onResume();

        //KARTE:view
        Tracker.view(getString(R.string.view_name_karte_modal_yuusikinnsi34), getString(R.string.view_title_karte_modal_yuusikinnsi34));
    }
}
