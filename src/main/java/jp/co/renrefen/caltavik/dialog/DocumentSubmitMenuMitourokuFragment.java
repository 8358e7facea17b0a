/*
 * Shows a dialog with close and ib_touroku buttons and reports one boolean result each time it
 * closes. The caller chooses the map key for that result: onCreateDialog reads the key from the
 * arguments, and onDismiss puts isGoTouroku under it with "KIMUSAKI_TOUROKU". Only an ib_touroku
 * tap sets the flag to true. A close tap, back, an outside tap or a restore therefore reports
 * false.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.util.HashMap;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;

public class DocumentSubmitMenuMitourokuFragment extends MainMessageWrapperDialogFragment implements View.OnClickListener {
    private static final String TAG = "DocumentSubmitMenuMitourokuFragment";
    private static final String ARGS_GO_TOUROKU = "args_go_touroku";

    /**
     * This is not a flag but the string the caller chose as the result map key.
     */
    private String keyIsGoTouroku;
    private boolean isGoTouroku = false;

    @Override
    public void setAsyncCallback(AsyncCallback callback) {
        mCallback = callback;
    }

    /**
     * インスタンス取得
     * @return DocumentSubmitMenuMitourokuFragment
     */
    public static DocumentSubmitMenuMitourokuFragment newInstance(String keyIsGoTouroku) {
        // ダイアログインスタンス生成
        DocumentSubmitMenuMitourokuFragment fragment = new DocumentSubmitMenuMitourokuFragment();

        Bundle args = new Bundle();
        args.putString(ARGS_GO_TOUROKU, keyIsGoTouroku);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read before super.onCreateDialog. If the argument is absent or null, "" becomes the key
        // used in onDismiss.
        keyIsGoTouroku = getArguments().getString(ARGS_GO_TOUROKU, "");

        super.onCreateDialog(savedInstanceState);

        // A dialog recreated from saved state closes at once. That still runs onDismiss and
        // reports false.
        if (savedInstanceState != null) {
            dismiss();
        }

        mDialog.setContentView(R.layout.dialog_document_submit_menu_mitouroku);
        setCancelable(true);

        // Both buttons share onClick, and any id not found in the layout is skipped.
        int[] btnIds = {
                R.id.ib_close,
                R.id.ib_touroku
        };

        for (int id : btnIds) {
            ImageButton button = (ImageButton) mDialog.findViewById(id);
            if (button != null) {
                button.setOnClickListener(this);
            }
        }
        return mDialog;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ib_touroku){
            isGoTouroku = true;
            //KARTE:イベント送信
            Tracker.track(getString(R.string.event_name_karte_modal_submission_tourokusuru), (TrackCompletion) null);
        }
        // Both buttons close the dialog; the result is sent from onDismiss, not here.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        Map<String, Object> resultMap = new HashMap<String, Object>();
        // For example, newInstance("goTouroku") followed by an ib_touroku tap yields {"goTouroku":
        // true}; a close tap yields {"goTouroku": false}.
        resultMap.put(keyIsGoTouroku, isGoTouroku);

        resultCallbackActivity(0, "KIMUSAKI_TOUROKU", resultMap);
        resetCallback();
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        super.onResume();

        //KARTE:view送信
        Tracker.view(getString(R.string.event_name_karte_modal_submission_tourokusuru), getString(R.string.view_title_karte_submission_kinnmusakimitouroku));
    }
}
