/*
 * Shows a full-screen dialog with a transparent background for document submission status code
 * "99", and reports the user's choice through the base class callback. newInstance stores the code
 * in the fragment arguments and the callback on the instance. onCreateDialog reads the code back,
 * builds the window and wires both buttons to onClick. The submit button reports a result map and
 * then dismisses. Every close path, submit included, ends in onDismiss, which reports again with a
 * null map. onResume sends a screen-view event each time the dialog comes to the foreground.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.util.HashMap;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.util.Logger;

/**
 * 書類送信ダイアログクラス
 *
 */

public class DocumentSubmit2DialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private final String CODE_99 = "99";

    /**
     * Static, so every instance of this class shares it; each onCreateDialog overwrites it with
     * that instance's argument.
     */
    private static String statusCode;

    private TextView title;
    private TextView text;
    private Dialog dialog;

    private static final String ARGS_CODE = "args_code";
    private static final String TAG = "DocumentSubmit2DialogFragment";

    /**
     * コンストラクタ
     */
    public DocumentSubmit2DialogFragment() {

    }

    /**
     * インスタンス取得
     * @return newInstance
     */
    public static DocumentSubmit2DialogFragment newInstance(String keyCode, AsyncCallback callback) {
        DocumentSubmit2DialogFragment newDialog = new DocumentSubmit2DialogFragment();

        Bundle args = new Bundle();
        // The code goes in the arguments Bundle, which Android keeps when it recreates the
        // fragment.
        args.putString(ARGS_CODE, keyCode);
        newDialog.setArguments(args);
        newDialog.setAsyncCallback(callback);

        return newDialog;
    }

    /**
     * 画面の初期生成
     * @param savedInstanceState 画面復帰Bundle
     * @return ダイアログ
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Becomes "" when the argument is absent or null, which matches no case below and leaves
        // the layout's own title and body text in place.
        statusCode = getArguments().getString(ARGS_CODE, "");
        Logger.d(TAG, "statusCode = " + statusCode);

        dialog = new Dialog(getActivity());
        // requestFeature has to come before setContentView, or the platform throws because content
        // has already been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_document_submit_request2);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Cancelable, so back or an outside tap also closes the dialog, and those still go through
        // onDismiss.
        this.setCancelable(true);

        // 各種設定
        title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        text = (TextView) dialog.findViewById(R.id.tv_request_detail);

        switch (statusCode) {
            case CODE_99:
                title.setText(getString(R.string.dialog_document_submit_request_title99));
                text.setText(getString(R.string.dialog_document_submit_request_type99));
                break;

        }

        // 閉じるボタン
        View button = dialog.findViewById(R.id.ib_close);
        button.setOnClickListener(this);

        // 書類送信リクエストボタン
        View button2 = dialog.findViewById(R.id.ib_document_submit);
        button2.setOnClickListener(this);

        return dialog;
    }

    /**
     * 押下処理
     * @param v
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        // コールバック用マップ生成
        Map<String, Object> resultMap = new HashMap<String, Object>();

        // 押下IDにより分岐
        if(id == R.id.ib_document_submit) {
            // 書類送信リクエスト画面呼び出し指定
            resultMap.put(getString(R.string.callback_resultmap_key_submit), getString(R.string.callback_resultmap_value_submit99));
            // コールバック呼び出し
            this.resultCallbackActivity(0, "DOCUMENTSUBMITMESSAGE", resultMap);
            this.resetCallback();

            //KARTE:イベント送信
            Tracker.track(getString(R.string.event_name_karte_modal_hubi99_close), (TrackCompletion) null);

            // 書類提出メッセージダイアログクローズ
            dismiss();
        } else if(id == R.id.ib_close) {
            //KARTE:イベント送信
            Tracker.track(getString(R.string.event_name_karte_modal_hubi100_close), (TrackCompletion) null);
            // ダイアログクローズ
            dismiss();
        }
    }

    /**
     * ダイアログクローズ％コールバック
     * @param dialog ダイアログ
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reached on every close: the close button, submit, back or an outside tap. The null map
        // here differs from the map sent by the submit branch in onClick.
        this.resultCallbackActivity(0, "DOCUMENTSUBMITMESSAGE", null);
        this.resetCallback();
    }


    /**
     * 画面復帰時の処理
     */
    @Override
    public void onResume() {
        // Runs on each resume, so the view event can be sent more than once while one dialog is
        // open.
        super.onResume();

        //KARTE:画面状態コード送信
        Tracker.view(getString(R.string.view_name_karte_modal_paper_hubi99), getString(R.string.view_title_karte_modal_paper_hubi99));
    }
}
