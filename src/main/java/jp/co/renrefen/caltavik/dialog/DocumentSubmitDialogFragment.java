/*
 * Shows a full-screen document submission request dialog whose title, body and optional URL, phone
 * and extra rows are chosen by a status code from "01" to "09". It passes the user's action back
 * through the base class callback. newInstance puts the code in the arguments; onCreateDialog
 * reads it into a static field, fills or hides the rows for that code, and registers clicks only
 * on the rows the code uses. onClick reads the same static code again to decide what the URL row
 * does, so it follows the most recent onCreateDialog of any instance. Phone taps open the dialer
 * and leave the dialog open. Every close ends in onDismiss, which reports a null result.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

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

public class DocumentSubmitDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Matched as strings with the leading zero, so an argument of "1" selects no case.
     */
    private final String CODE_1 = "01";
    private final String CODE_2 = "02";
    private final String CODE_3 = "03";
    private final String CODE_4 = "04";
    private final String CODE_5 = "05";
    private final String CODE_6 = "06";
    private final String CODE_7 = "07";
    private final String CODE_8 = "08";
    private final String CODE_9 = "09";

    /**
     * Written by each onCreateDialog and read again later in onClick, so creating a second
     * instance of this class changes which branch the first instance's URL tap takes.
     */
    private static String statusCode;

    private TextView title;
    private TextView text;
    /**
     * These optional rows are shown or hidden per status code; codes 06, 07 and 08 also make some
     * of them clickable.
     */
    private TextView include_url;
    private TextView dial;
    private TextView ect;
    private Dialog dialog;

    private static final String ARGS_CODE = "args_code";
    private static final String TAG = "DocumentSubmitDialogFragment";

    /**
     * コンストラクタ
     */
    public DocumentSubmitDialogFragment() {

    }

    /**
     * インスタンス取得
     * @return newInstance
     */
    public static DocumentSubmitDialogFragment newInstance(String keyCode, AsyncCallback callback) {
        DocumentSubmitDialogFragment newDialog = new DocumentSubmitDialogFragment();

        Bundle args = new Bundle();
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
        // Absent or null arguments become "". That matches no case, so every row keeps its layout
        // default and only the submit button is clickable.
        statusCode = getArguments().getString(ARGS_CODE, "");
        Logger.d(TAG, "statusCode = " + statusCode);

        dialog = new Dialog(getActivity());
        // requestFeature must precede setContentView below, or the platform throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_document_submit_request);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // No close button is wired here, so apart from submit, back or an outside tap closes the
        // dialog, and each of these runs onDismiss.
        this.setCancelable(true);

        // 各種設定
        title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        text = (TextView) dialog.findViewById(R.id.tv_request_detail);
        include_url = (TextView) dialog.findViewById(R.id.tv_request_include_url);
        dial = (TextView) dialog.findViewById(R.id.tv_request_dial);
        ect = (TextView) dialog.findViewById(R.id.tv_request_ect);

        // Codes 01 to 04 share the generic title and differ only in body text, and only 03 shows
        // the extra row. Codes 05 and 09 use their own titles and hide all optional rows.
        switch (statusCode) {
            case CODE_1:
                title.setText(getString(R.string.dialog_document_submit_request));
                text.setText(getString(R.string.dialog_document_submit_request_type1));
                include_url.setVisibility(View.GONE);
                dial.setVisibility(View.GONE);
                ect.setVisibility(View.GONE);
                break;

            case CODE_2:
                title.setText(getString(R.string.dialog_document_submit_request));
                text.setText(getString(R.string.dialog_document_submit_request_type2));
                include_url.setVisibility(View.GONE);
                dial.setVisibility(View.GONE);
                ect.setVisibility(View.GONE);
                break;

            case CODE_3:
                title.setText(getString(R.string.dialog_document_submit_request));
                text.setText(getString(R.string.dialog_document_submit_request_type3));
                include_url.setVisibility(View.GONE);
                dial.setVisibility(View.GONE);
                ect.setVisibility(View.VISIBLE);
                break;

            case CODE_4:
                title.setText(getString(R.string.dialog_document_submit_request));
                text.setText(getString(R.string.dialog_document_submit_request_type4));
                include_url.setVisibility(View.GONE);
                dial.setVisibility(View.GONE);
                ect.setVisibility(View.GONE);
                break;

            case CODE_5:
                title.setText(getString(R.string.dialog_document_submit_request_title5));
                text.setText(getString(R.string.dialog_document_submit_request_type5));
                include_url.setVisibility(View.GONE);
                dial.setVisibility(View.GONE);
                ect.setVisibility(View.GONE);
                break;

            case CODE_6:
                title.setText(getString(R.string.dialog_document_submit_request_title6));
                text.setText(getString(R.string.dialog_document_submit_request_type6));
                // Html.fromHtml renders the markup in the string resource. The dial row keeps its
                // layout visibility and becomes a tap target that opens the dialer.
                dial.setText(Html.fromHtml(getString(R.string.dialog_document_submit_request_type6_dial)));
                include_url.setVisibility(View.GONE);
                ect.setVisibility(View.GONE);
                // 電話マーク押下処理
                dial.setOnClickListener(this);
                break;

            case CODE_7:
                title.setText(getString(R.string.dialog_document_submit_request_title7));
                // Code 07 hides the body and fills the URL and phone rows from HTML resources,
                // making both clickable; code 08 below does the same with its own strings.
                text.setVisibility(View.GONE);
                include_url.setText(Html.fromHtml(getString(R.string.dialog_document_submit_request_type7)));
                dial.setText(Html.fromHtml(getString(R.string.dialog_document_submit_request_type7_dial)));
                ect.setVisibility(View.GONE);
                // URL・電話マーク押下処理
                include_url.setOnClickListener(this);
                dial.setOnClickListener(this);
                break;

            case CODE_8:
                title.setText(getString(R.string.dialog_document_submit_request_title8));
                text.setVisibility(View.GONE);
                include_url.setText(Html.fromHtml(getString(R.string.dialog_document_submit_request_type8)));
                dial.setText(Html.fromHtml(getString(R.string.dialog_document_submit_request_type8_dial)));
                ect.setVisibility(View.GONE);
                // URL・電話マーク押下処理
                include_url.setOnClickListener(this);
                dial.setOnClickListener(this);
                break;

            case CODE_9:
                title.setText(getString(R.string.dialog_document_submit_request_title9));
                text.setText(getString(R.string.dialog_document_submit_request_type9));
                include_url.setVisibility(View.GONE);
                dial.setVisibility(View.GONE);
                ect.setVisibility(View.GONE);
                break;

        }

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
            resultMap.put(getString(R.string.callback_resultmap_key_submit), getString(R.string.callback_resultmap_value_submit));
            // コールバック呼び出し
            this.resultCallbackActivity(0, "DOCUMENTSUBMITMESSAGE", resultMap);
            this.resetCallback();

            //KARTE:イベント送信
            Tracker.track(getString(R.string.event_name_karte_modal_hubi_close), (TrackCompletion) null);

            // 書類提出メッセージダイアログクローズ
            dismiss();
        } else if(id == R.id.tv_request_include_url) {
            // Only codes 07 and 08 register this listener. 07 puts "direct_top" under the web-view
            // key; 08 puts a URL from resources under the open-browser key. Any other code would
            // send an empty map.
            switch (statusCode) {
                case CODE_7:
                    // 7の場合
                    resultMap.put(getString(R.string.callback_resultmap_key_move_webview_direct), "direct_top");
                    break;
                case CODE_8:
                    // 8の場合
                    String mUrl = getString(R.string.url_shunyu_shomei_syorui);
                    resultMap.put(getString(R.string.callback_resultmap_key_open_browser), mUrl);
                    break;
            }
            // コールバック呼び出し
            this.resultCallbackActivity(0, "DOCUMENTSUBMITMESSAGE", resultMap);
            this.resetCallback();

            // 書類提出メッセージダイアログクローズ
            dismiss();
        } else if(id == R.id.tv_request_dial) {
            // Does not dismiss, so the dialog is still showing when the user returns from the
            // dialer.
            startCall();
        }

    }


    /**
     * 電話機能呼出
     */
    public void startCall() {
        // ACTION_DIAL only opens the dialer with this number filled in; it places no call and
        // needs no call permission.
        Uri uri = Uri.parse("tel:0120-000-000");
        Intent i = new Intent(Intent.ACTION_DIAL, uri);

        // If no dialer app exists or the launch is refused, a short toast is shown instead of a
        // crash, and the dialog stays open.
        try {
            // 電話アプリの起動
            startActivity(i);
        } catch (SecurityException | ActivityNotFoundException e) {
            // 電話アプリが見つからなかった場合
            Toast.makeText(getContext(), R.string.dialog_not_found_callapp, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * ダイアログクローズ％コールバック
     * @param dialog ダイアログ
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every close, including after the submit and URL taps, which have already sent
        // their own maps; this call always passes null.
        this.resultCallbackActivity(0, "DOCUMENTSUBMITMESSAGE", null);
        this.resetCallback();
    }


    /**
     * 画面復帰時の処理
     */
    @Override
    public void onResume() {
        // Sent on every resume, so one open dialog can log several views.
        super.onResume();

        //KARTE:画面状態コード送信
        Tracker.view(getString(R.string.view_name_karte_modal_paper_hubi), getString(R.string.view_title_karte_modal_paper_hubi));
    }
}
