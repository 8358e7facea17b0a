/*
 * Shows the termination completion screen, where the back key does nothing and the top button is
 * the only exit. That button marks the current member as terminated in the preference list of
 * member number and "true" pairs. It then moves to the dashboard with the extras from
 * setBundle_hamburger_dissmiss_flg. The Firebase event and the view tracking fire on every resume.
 */
package jp.co.renrefen.caltavik.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.karte.android.tracking.Tracker;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.rest.data.DashBoardResponse;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

public class TerminationFinishActivity extends BaseActivity {

    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(this);

        setContentView(R.layout.activity_termination_finish);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_activity_termination_finish);

        ImageButton ib_toTop = findViewById(R.id.ib_transfer_top);
        if (ib_toTop != null) {
            ib_toTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The pair list is updated only when the user leaves through this button, not
                    // when the screen opens.
                    addTerminationList();

                    Bundle extras = setBundle_hamburger_dissmiss_flg();
                    moveActivity2(DashBoardActivity.class, extras, true);
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // The empty handler keeps the system back key from leaving the completion screen.
        return;
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Firebase
        analytics.logEvent(getString(R.string.firebase_string_kaiyaku_kanryou), null);

        // Karte
        Tracker.view(getString(R.string.view_name_karte_kaiyakukanryo), getString(R.string.view_title_karte_kaiyakukanryo));
    }

    /**
     * Applies the same pair-list update as TerminationConfirmActivity, but reads the member number
     * from getDashBoardResponseFromJson. For example, ["A","false"] becomes ["A","true"] for
     * member A, and an empty stored value becomes ["A","true"].
     */
    private void addTerminationList() {
        DashBoardResponse dashBoardResponse = getDashBoardResponseFromJson();
        PreferenceUtil prefutil = new PreferenceUtil(getApplicationContext());
        Gson gson = new Gson();
        String SPTermStr = prefutil.getPrefSettingString(R.string.pref_termination_array);
        Type listType = new TypeToken<ArrayList<String>>() {
        }.getType();
        ArrayList<String> spTermList = gson.fromJson(SPTermStr, listType);
        // Gson gives null for a null string, so this replaces it with an empty list before
        // contains is called.
        if (SPTermStr == null) {
            spTermList = new ArrayList<>();
        }
        if (spTermList.contains(dashBoardResponse.business.member_no)) {
            int index = spTermList.indexOf(dashBoardResponse.business.member_no) + 1;

            try {
                // When the member is the last element, set throws, and the catch appends "true" to
                // complete the pair.
                spTermList.set(index, "true");
            } catch (IndexOutOfBoundsException e) {
                spTermList.add(index, "true");
            }

        } else {
            /* 今のところ会員番号とboolのペアでリスト化 */
            spTermList.add(dashBoardResponse.business.member_no);
            spTermList.add("true");

        }

        prefutil.setPrefSettingString(R.string.pref_termination_array, gson.toJson(spTermList));//書き込み
    }
}
