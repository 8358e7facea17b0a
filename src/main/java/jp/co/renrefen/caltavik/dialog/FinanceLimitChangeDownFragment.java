/*
 * Down variant of the finance-limit-change dialog, built directly in onCreateDialog on the
 * inherited mDialog. A boolean argument picks the explanation image and decides whether the
 * document-submit button stays visible. Tapping that button sends
 * "MOVE_DOCUMENT_SUBMIT_MENU_ACTIVITY" to the callback and closes, while the close button only
 * tracks and closes. Any dismissal also reports "FINANCE_CHANGE_DOWN", and each resume sends a
 * view event.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.util.Logger;

/**
 * 融資限度変更モーダル(減額)
 */
public class FinanceLimitChangeDownFragment extends MainMessageWrapperDialogFragment {
    private static final String TAG = "FinanceLimitChangeDownFragment";
    private static final String ARGS_IS_BTN_VISIBLE = "args_visible";

    private boolean isButtonVisible = false;

    public static FinanceLimitChangeDownFragment newInstance(boolean isButtonVisible, AsyncCallback asyncCallback) {
        FinanceLimitChangeDownFragment fragment = new FinanceLimitChangeDownFragment();

        Bundle bundle = new Bundle();
        // The flag goes into the arguments Bundle so it is still there when the fragment is
        // recreated and onCreateDialog runs again.
        bundle.putBoolean(ARGS_IS_BTN_VISIBLE, isButtonVisible);
        fragment.setArguments(bundle);

        fragment.setAsyncCallback(asyncCallback);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        isButtonVisible = getArguments().getBoolean(ARGS_IS_BTN_VISIBLE);
        Logger.d(TAG, "isButtonVisible = " + isButtonVisible);

        // The returned Dialog is not kept; everything below works on the inherited mDialog field.
        super.onCreateDialog(savedInstanceState);

        mDialog.setContentView(R.layout.dialog_finance_limit_change_down);
        setCancelable(true);

        ImageView ivMessage = (ImageView) mDialog.findViewById(R.id.iv_message);
        // 書類提出ボタンの表示/非表示を設定
        if (isButtonVisible) {
            // ボタン表示時の説明
            ivMessage.setImageResource(R.drawable.finance_limit_change_down_text);
        } else {
            // ボタン非表示時の説明
            ivMessage.setImageResource(R.drawable.finance_limit_change_down_text2);
            // With the button set to GONE, the listener attached below can never fire, so only the
            // close button and a cancel remain.
            ImageView ivBtn = (ImageView) mDialog.findViewById(R.id.iv_finance_limit_change_btn);
            ivBtn.setVisibility(View.GONE);
        }

        // ボタンタップ時の動作を設定
        ImageView ivDocSubmit = (ImageView) mDialog.findViewById(R.id.iv_finance_limit_change_btn);
        if (ivDocSubmit!=null) {
            ivDocSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 対象Activityの遷移指定処理の呼び出し
                    resultCallbackActivity(0, "MOVE_DOCUMENT_SUBMIT_MENU_ACTIVITY", null);
                    // The navigation result goes out before dismissForSafety, so the callback sees
                    // it ahead of anything onDismiss sends.
                    dismissForSafety();
                    resetCallback();
                }
            });
        }

        // ボタンタップ時の動作を設定
        ImageButton ibClose = (ImageButton) mDialog.findViewById(R.id.ib_close);
        if (ibClose!=null) {
            ibClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No result is sent here; onDismiss reports the close.
                    Tracker.track(getString(R.string.event_name_karte_modal_gengaku_crossbutton), (TrackCompletion) null);
                    dismissForSafety();
                }
            });
        }

        return mDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        resultCallbackActivity(0, "FINANCE_CHANGE_DOWN", null);
        resetCallback();
    }

    @Override
    public void onResume() {
        super.onResume();

        Tracker.view(getString(R.string.view_name_karte_modal_gengaku), getString(R.string.view_title_karte_modal_gengaku));
    }
}
