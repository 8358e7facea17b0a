/*
 * Shows a generic message dialog with an optional title, a message and a close button. Its
 * settings come partly from arguments and partly from setters. The arguments bundle holds a screen
 * name, whether outside taps close the dialog, and an optional tracking event name. The title and
 * message are plain fields that must be set before the dialog is built; they are not saved in the
 * arguments. Closing tracks the event if one was given, sends "STANDARD_DIALOG" to the callback
 * and dismisses. On resume a screen view is recorded only for "TERMINATION_IN_PROGRESS".
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;

public class RenrefenStandardDialogFragment extends MainMessageWrapperDialogFragment implements View.OnClickListener {
    private String mTitle = null;
    private String mMessage = null;
    private boolean backgroundTap = false;
    private String nameKarte = null;
    private String fragmentName = null;

    /**
     * Keys of this fragment's own arguments. newInstance(Bundle) copies the caller's
     * "fragmentName", "backgroundTap" and "karte" values into them.
     */
    private static final String FRAGMENT_NAME = "fragment_name";
    private static final String TAP = "tap";
    private static final String KARTE = "karte";

    /**
     * フラグメントをインスタンス化
     * @return フラグメント
     */
    public static RenrefenStandardDialogFragment newInstance(Bundle bundle) {
        // Example: a bundle with fragmentName "TERMINATION_IN_PROGRESS" and backgroundTap true
        // gives a dialog that closes on an outside tap and logs the termination view on resume.
        // Missing keys are copied as null strings and false.
        RenrefenStandardDialogFragment fragment = new RenrefenStandardDialogFragment();
        Bundle args = new Bundle();
        args.putString(FRAGMENT_NAME, bundle.getString("fragmentName"));
        args.putBoolean(TAP, bundle.getBoolean("backgroundTap"));
        args.putString(KARTE, bundle.getString("karte"));
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * フラグメントをインスタンス化
     * 互換性を保つためのメソッド
     * @return フラグメント
     */
    public static RenrefenStandardDialogFragment newInstance() {
        RenrefenStandardDialogFragment fragment = new RenrefenStandardDialogFragment();
        // An empty bundle keeps getArguments non-null in onCreateDialog, where the defaults "",
        // false and null then apply.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * タイトルを設定
     *
     * @param title タイトル
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * メッセージを設定
     *
     * @param message メッセージ
     */
    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        //argumentsからデータ取得
        fragmentName = getArguments().getString(FRAGMENT_NAME, "");
        backgroundTap = getArguments().getBoolean(TAP, false);
        nameKarte = getArguments().getString(KARTE, null);

        // ビュー設定
        mDialog.setContentView(R.layout.dialog_renrefen_standard);

        // 外タップで閉じる場合
        setCancelable(backgroundTap);

        // タイトルの設定
        TextView tvTitle = (TextView)mDialog.findViewById(R.id.tv_title);
        if (tvTitle != null) {
            // A null title hides the TextView entirely rather than showing empty text.
            if (mTitle == null) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(mTitle);
            }
        }

        // メッセージの設定
        TextView tvMessage = (TextView)mDialog.findViewById(R.id.tv_message);
        if (tvMessage != null) {
            if (mMessage == null) {
                // A null message becomes an empty string, so the message view stays visible but
                // blank.
                mMessage = "";
            }
            tvMessage.setText(mMessage);
        }

        // ボタンのクリック動作
        ImageButton ibClose = (ImageButton)mDialog.findViewById(R.id.ib_close);
        if (ibClose != null) {
            ibClose.setOnClickListener(this);
        }

        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 背景を透明に
        mDialog.getWindow().setBackgroundDrawable(null);
        // ダイアログの横幅（親Activityいっぱい）
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ib_close) {
            // The event name comes from the "karte" argument; without it nothing is tracked.
            if (nameKarte != null) {
                Tracker.track(nameKarte, (TrackCompletion) null);
            }
            if (mCallback != null) {
                // The callback runs before dismissal, and mCallback is not cleared here.
                mCallback.asyncCallback(0, "STANDARD_DIALOG", null);
            }
            mDialog.dismiss();
            mDialog = null;
        }
    }


    //画面遷移のKARTE
    @Override
    public void onResume(){
        super.onResume();
        // onCreateDialog runs before onResume, so fragmentName is already set, at the latest to
        // "".
        if(fragmentName.equals("TERMINATION_IN_PROGRESS")){
            Tracker.view(getString(R.string.view_name_karte_kaiyakuuketuke), getString(R.string.view_title_karte_kaiyakuuketuke));
        }
    }
}
