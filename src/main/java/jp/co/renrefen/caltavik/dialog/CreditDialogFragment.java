/*
 * Shows a non-cancelable credit dialog whose explanation text is chosen by three integer codes
 * passed through the fragment arguments. newInstance stores the codes. onCreate reads them back
 * and keeps the host activity when it is a DashBoardActivity. onCreateView inflates the layout,
 * sets up the window and wires the cancel and increase-procedure buttons. The increase-procedure
 * button calls zowakuMoveWebView on that activity, so it does nothing under any other host. The
 * back key's release is consumed and setCancelable(false) is set, which leaves the cancel button
 * as the way to close the dialog.
 */
package jp.co.renrefen.caltavik.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.activity.DashBoardActivity;

/**
 * 与信ダイアログ
 */
public class CreditDialogFragment extends DialogFragment {
    /**
     * Null when the host is not a DashBoardActivity; the touch handler checks this before
     * navigating.
     */
    private DashBoardActivity activity;
    /**
     * Copies of the codes from the arguments: the first selects the message, and the other two
     * fill its format arguments.
     */
    private int local_mediate_kbn_1;
    private int local_mediate_kbn_2;
    private int local_mediate_kbn_3;

    private static final String MEDIATE_KBN_1 = "mediate_kbn_1";
    private static final String MEDIATE_KBN_2 = "mediate_kbn_2";
    private static final String MEDIATE_KBN_3 = "mediate_kbn_3";

    public static CreditDialogFragment newInstance(int mediate_kbn_1, int mediate_kbn_2, int mediate_kbn_3) {
        CreditDialogFragment dialog = new CreditDialogFragment();
        Bundle args = new Bundle();
        // The ints are boxed to Integer and stored as Serializable; onCreate casts them back.
        args.putSerializable(MEDIATE_KBN_1, mediate_kbn_1);
        args.putSerializable(MEDIATE_KBN_2, mediate_kbn_2);
        args.putSerializable(MEDIATE_KBN_3, mediate_kbn_3);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, all three codes stay 0, and the switch in onCreateView treats 0
            // as its default case.
            local_mediate_kbn_1 = (Integer) args.getSerializable(MEDIATE_KBN_1);
            local_mediate_kbn_2 = (Integer) args.getSerializable(MEDIATE_KBN_2);
            local_mediate_kbn_3 = (Integer) args.getSerializable(MEDIATE_KBN_3);
        }
        if (getActivity() instanceof DashBoardActivity) {
            this.activity = (DashBoardActivity) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.credit_dialog_container, container, false);
        // Window setup goes through getDialog because this fragment supplies a view instead of
        // building its own Dialog in onCreateDialog.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent event) {
                // Returning true for the back key's release stops the dialog from handling it; any
                // other key or action returns false and is handled normally.
                return event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        final View cancelButton = view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The one listener in this class that dismisses the dialog.
                dismiss();
            }
        });

        final Button increaseProcedure = view.findViewById(R.id.increase_procedure);
        // The pressed colour is shown on down and restored on up or cancel, and navigation happens
        // on an up inside the button.
        // The dialog itself is not dismissed.
        increaseProcedure.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    increaseProcedure.setTextColor(getResources().getColor(R.color.colorTextGray));
                }
                else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    increaseProcedure.setTextColor(getResources().getColor(R.color.colorWhite));
                    // The bounds check ignores a release after the finger has slid off the button;
                    // for example, x = -5, or x equal to the width, fails the check.
                    if(event.getAction() == MotionEvent.ACTION_UP && activity != null
                            && event.getX() >= 0 && event.getX() < v.getWidth()
                            && event.getY() >= 0 && event.getY() < v.getHeight()) {
                        activity.zowakuMoveWebView();
                    }
                }
                // Returning false lets the button's own touch handling, such as its pressed state
                // and click processing, carry on.
                return false;
            }
        });

        final TextView increaseExplain = view.findViewById(R.id.increase_explain);
        // Example: kbn_1 = 5, kbn_2 = 10 and kbn_3 = 3 format dashboard_mediate_5 with (3, 10),
        // because cases 5 and 6 pass the third code first. Case 4 passes only the second code.
        switch (local_mediate_kbn_1){
            case 1:
                increaseExplain.setText(getString(R.string.dashboard_mediate_1, local_mediate_kbn_2, local_mediate_kbn_3));
                break;
            case 2:
                increaseExplain.setText(getString(R.string.dashboard_mediate_2, local_mediate_kbn_2, local_mediate_kbn_3));
                break;
            case 3:
                increaseExplain.setText(getString(R.string.dashboard_mediate_3, local_mediate_kbn_2, local_mediate_kbn_3));
                break;
            case 4:
                increaseExplain.setText(getString(R.string.dashboard_mediate_4, local_mediate_kbn_2));
                break;
            case 5:
                increaseExplain.setText(getString(R.string.dashboard_mediate_5, local_mediate_kbn_3, local_mediate_kbn_2));
                break;
            case 6:
                increaseExplain.setText(getString(R.string.dashboard_mediate_6, local_mediate_kbn_3, local_mediate_kbn_2));
                break;
            // Any other first code, including 0 from missing arguments, leaves the layout's own
            // text.
            default:
                break;
        }
        // Together with the key listener above, this keeps the dialog open until cancel is
        // pressed.
        setCancelable(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
    }
}
