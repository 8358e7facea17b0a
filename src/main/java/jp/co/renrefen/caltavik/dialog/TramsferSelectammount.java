/*
 * Lets the user pick one of seven fixed amounts, each shown as a number view and a yen view that
 * send the same code. setMaxAmmount and setAsyncCallback should be called before the dialog is
 * created: setDisabled reads the maximum at that point, and a pick reports through the callback.
 * Amounts above the maximum are disabled. A pick dismisses the dialog and sends the amount in
 * thousands with the tag "SELECTAMMOUNT" and no map. The × button records a tracking event and
 * closes without reporting.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;

public class TramsferSelectammount extends DialogFragment implements View.OnClickListener{

    private Dialog dialog;
    /**
     * This field is static, so the callback set on any instance is shared by all instances. It is
     * kept across a configuration change and cleared when the fragment is finally destroyed.
     */
    private static AsyncCallback mcallback;
    /**
     * Upper limit in yen. If it is left at its default of 0, every amount is disabled.
     */
    private int max_ammount;
    private FirebaseAnalytics analytics;

    /**
     * The amount listeners read mcallback only at click time and skip the report when it is null.
     */
    public void setAsyncCallback(AsyncCallback mCallback){
        this.mcallback = mCallback;
    }

    public static TramsferSelectammount newInstance() {
        final TramsferSelectammount t = new TramsferSelectammount();
        return t;
    }

    public void setMaxAmmount(int ammount){
        this.max_ammount = ammount;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        analytics = FirebaseAnalytics.getInstance(getContext());
        // カルテ：表示イベント
        Tracker.view(getString(R.string.view_name_karte_kariru_bank_select), getString(R.string.view_title_karte_kariru_bank_select));
        dialog = new Dialog(getActivity());
        //タイトル非表示
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //xml呼び出し
        dialog.setContentView(R.layout.dialog_transfer_selectammount);


        // A transparent window background means only the layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        // Back and outside touches cannot close the dialog; only the × button or an amount choice
        // dismisses it.
        setCancelable(false);

        //×ボタンのリスナー
        ImageView ib_cancel = dialog.findViewById(R.id.ib_transfer_cancel);
        if(ib_cancel !=null){
            ib_cancel.setOnClickListener(this);
        }

        // Listeners are attached first. setDisabled only changes the enabled state and leaves the
        // listeners in place.
        setCallbackListener();

        setDisabled();
        return dialog;
    }

    private void setDisabled(){
        // Both arrays run in ascending amount order and match each other, so index i in each
        // refers to the same amount.
        int[] tv_ids = new int[] { R.id.tv_10000, R.id.tv_20000, R.id.tv_30000, R.id.tv_50000,
                        R.id.tv_100000, R.id.tv_150000, R.id.tv_200000 };
        int[] tvyen_ids = new int[] { R.id.tv_10000yen, R.id.tv_20000yen, R.id.tv_30000yen, R.id.tv_50000yen,
                R.id.tv_100000yen, R.id.tv_150000yen, R.id.tv_200000yen };
        int cnt = 0;
        // cnt is the number of leading amounts that stay enabled, those not above max_ammount.
        // Example: 45000 gives cnt 3, keeping 10000 to 30000 and disabling indexes 3 to 6. Exactly
        // 50000 gives cnt 4, so 50000 stays enabled, and 200000 or more gives 7 so nothing is
        // disabled.
        if (max_ammount < 10000) cnt = 0;
        else if (max_ammount < 20000) cnt = 1;
        else if (max_ammount < 30000) cnt = 2;
        else if (max_ammount < 50000) cnt = 3;
        else if (max_ammount < 100000) cnt = 4;
        else if (max_ammount < 150000) cnt = 5;
        else if (max_ammount < 200000) cnt = 6;
        else cnt = 7;
        // Disables both the number view and the yen view for every amount from index cnt upward.
        for (int i=cnt; i<tv_ids.length; i++) {
            TextView tv = dialog.findViewById(tv_ids[i]);
            if (tv != null) tv.setEnabled(false);
            tv = dialog.findViewById(tvyen_ids[i]);
            if (tv != null) tv.setEnabled(false);
        }
    }

    private void setCallbackListener(){
        // Each amount has two views with identical handlers. The code sent is the amount in the
        // view id divided by 1000; for example, tv_50000 sends 50.
        dialog.findViewById(R.id.tv_10000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback, so the dialog is already closing when the
                // caller handles the selection.
                dismiss();
                if (mcallback != null) {
                    mcallback.asyncCallback(10, "SELECTAMMOUNT", null);
                }
            }
        });
        dialog.findViewById(R.id.tv_10000yen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mcallback != null) {
                    mcallback.asyncCallback(10, "SELECTAMMOUNT", null);
                }
            }
        });

        dialog.findViewById(R.id.tv_20000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mcallback != null) {
                    mcallback.asyncCallback(20, "SELECTAMMOUNT", null);
                }
            }
        });
        dialog.findViewById(R.id.tv_20000yen).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               dismiss();
               if (mcallback != null) {
                   mcallback.asyncCallback(20, "SELECTAMMOUNT", null);
               }
           }
        });

        dialog.findViewById(R.id.tv_30000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mcallback != null) {
                    mcallback.asyncCallback(30, "SELECTAMMOUNT", null);
                }
            }
        });
        dialog.findViewById(R.id.tv_30000yen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mcallback != null) {
                    mcallback.asyncCallback(30, "SELECTAMMOUNT", null);
                }
            }
        });

        dialog.findViewById(R.id.tv_50000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mcallback != null) {
                    mcallback.asyncCallback(50, "SELECTAMMOUNT", null);
                }
            }
        });
        dialog.findViewById(R.id.tv_50000yen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mcallback != null) {
                    mcallback.asyncCallback(50, "SELECTAMMOUNT", null);
                }
            }
        });

        dialog.findViewById(R.id.tv_100000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mcallback != null) {
                    mcallback.asyncCallback(100, "SELECTAMMOUNT", null);
                }
            }
        });
        dialog.findViewById(R.id.tv_100000yen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mcallback != null) {
                    mcallback.asyncCallback(100, "SELECTAMMOUNT", null);
                }
            }
        });

        dialog.findViewById(R.id.tv_150000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mcallback != null) {
                    mcallback.asyncCallback(150, "SELECTAMMOUNT", null);
                }
            }
        });
        dialog.findViewById(R.id.tv_150000yen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mcallback != null) {
                    mcallback.asyncCallback(150, "SELECTAMMOUNT", null);
                }
            }
        });

        dialog.findViewById(R.id.tv_200000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mcallback != null) {
                    mcallback.asyncCallback(200, "SELECTAMMOUNT", null);
                }
            }
        });
        dialog.findViewById(R.id.tv_200000yen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mcallback != null) {
                    mcallback.asyncCallback(200, "SELECTAMMOUNT", null);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null activity is treated as a final destroy, so the callback is cleared in that case
        // too.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            mcallback = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the × button is routed here; the amount views have their own listeners.
        switch (v.getId()){
            case R.id.ib_transfer_cancel:
                // カルテ：閉じるイベント
                Tracker.track(getString(R.string.event_name_karte_kariru_close), (TrackCompletion) null);
                // Closes without calling the callback, so the caller gets no result for a cancel.
                dialog.dismiss();
                break;
        }

    }
}
