/*
 * Shows a table of minimum repayment amounts for a chosen date and lets the user pick another
 * date. onCreate builds the date picker from the dashboard JSON cached in preferences, covering
 * today up to the next payment date. It fills the first table from the JSON passed in the
 * launching intent. A POST_MINAMOUNT callback with a picker position leads to
 * numberPickerItemSelected, which reruns MinAmountTask for that day. Its MINAMOUNT callback then
 * hands the new JSON to setMinAmountList in a Bundle. numberPickerItems and mSelectDayList are
 * index-aligned, so one position selects both the shown label and the yyyyMMdd date sent to the
 * task.
 */
package jp.co.renrefen.caltavik.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.dialog.NumberPickerDialog;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.data.DashBoardResponse;
import jp.co.renrefen.caltavik.rest.data.MinAmountResponse;
import jp.co.renrefen.caltavik.util.CustomToast;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

/*
    最低返済額
 */
public class MinimumAmountActivity extends BaseActivity implements AsyncCallback
{
    private NumberPickerDialog numberPickerDialog;

    /**
     * Selectable days as yyyyMMdd strings, at the same index as the matching label in
     * numberPickerItems. It is static, so it is recreated in onCreate before setNumberPicker
     * appends to it.
     */
    private static ArrayList<String> mSelectDayList;
    private MinAmountTask minAmountTask;

    /**
     * Picker labels in the display format, one per day from today; numberPickerItemSelected reads
     * a label by the same position it uses in mSelectDayList.
     */
    private static String[] numberPickerItems;

    private SimpleDateFormat for_display_format;
    private SimpleDateFormat for_entity_format;

    /**
     * Currently chosen day in yyyyMMdd form, passed to MinAmountTask and to each new
     * DetailListAdapter; it starts as today.
     */
    private static String mSelectDay;

    private TextView tv_select_day;

    /**
     * Row index the amount list scrolls to after each rebuild, which is the fourth row.
     */
    private final int CENTER_POSITION = 3;

    /**
     * Last parsed response; it is kept when setMinAmountList finds no JSON, so the table is
     * rebuilt from the previous data.
     */
    private MinAmountResponse response;
    private FirebaseAnalytics analytics;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minimum_amount);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_min_amount);
        analytics = FirebaseAnalytics.getInstance(this);

        mSelectDayList      = new ArrayList<>();
        // The display pattern includes the weekday name, so its text follows the device locale;
        // the entity pattern gives the compact day key used by the task and the picker lists.
        for_display_format  = new SimpleDateFormat("yyyy/MM/dd (E)", Locale.getDefault());
        for_entity_format   = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        ScrollView scrollView = findViewById(R.id.sv_parent_layer);
        // Any touch on the page hides the help bubble; returning false lets the scroll view still
        // handle the gesture.
        scrollView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                ImageView iv_bubble = findViewById(R.id.iv_speech_bubble);

                if(iv_bubble.getVisibility() == View.VISIBLE)
                {
                    iv_bubble.setVisibility(View.INVISIBLE);
                }

                return false;
            }
        });

        Calendar calendar = Calendar.getInstance();
        // Today is the initial selection, matching the first picker entry that setNumberPicker
        // builds.
        mSelectDay = for_entity_format.format(calendar.getTime());

        numberPickerDialog = new NumberPickerDialog();
        // The dialog needs this callback and its items before it can be shown, so both are set
        // here ahead of the click listener.
        numberPickerDialog.setAsyncCallback(this);
        setNumberPicker();

        tv_select_day = findViewById(R.id.tv_select_day);
        tv_select_day.setText(for_display_format.format(calendar.getTime()));

        RelativeLayout bt_select_day = findViewById(R.id.rl_bt_select_day);
        bt_select_day.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Tracker.track(getString(R.string.event_name_karte_repayment_pulldown), (TrackCompletion) null);
                numberPickerDialog.show(getSupportFragmentManager(), "number");
            }
        });

        ImageButton ib_close = findViewById(R.id.ib_close_min_amount);

        if(ib_close != null)
        {
            ib_close.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Tracker.track(getString(R.string.event_name_karte_repayment_crossbutton), (TrackCompletion) null);
                    finish();
                }
            });
        }

        // Parameters are primed with today, but no request is sent here; the first table comes
        // from the intent JSON through setMinAmountList(null).
        minAmountTask = new MinAmountTask(this, getApplicationContext(), mc, this);
        minAmountTask.setParameters(0, null, null, mSelectDay);
        setMinAmountList(null);

        ImageButton ib_question = findViewById(R.id.ib_question_icon);

        if(ib_question != null)
        {
            ib_question.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ImageView iv_bubble = findViewById(R.id.iv_speech_bubble);

                    if(iv_bubble.getVisibility() == View.INVISIBLE)
                    {
                        iv_bubble.setVisibility(View.VISIBLE);
                    }

                    else
                    {
                        iv_bubble.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Tracker.view(getString(R.string.view_name_karte_repayment_inquiry), getString(R.string.view_title_karte_repayment_inquiry));
    }

    /**
     * Builds a fresh adapter and fills the list. A null bundle means the response JSON is read
     * from the launching intent; otherwise it comes from the bundle built by asyncCallback. With
     * no JSON the previous response is reused, and with no response at all the adapter is never
     * attached.
     */
    private void setMinAmountList(Bundle savedInstanceState)
    {
        ListView lv_amount = findViewById(R.id.lv_table_contents);
        DetailListAdapter detailListAdapter = new DetailListAdapter(getApplicationContext(), R.layout.item_min_amount_table, mSelectDay);

        String json = null;

        if(savedInstanceState == null)
        {
            json = getIntent().getStringExtra(getString(R.string.bundle_min_amount_response));
        }

        else
        {
            json = savedInstanceState.getString(getString(R.string.bundle_min_amount_response));
        }

        if(json != null)
        {
            Gson gson = new Gson();
            response = gson.fromJson(json, MinAmountResponse.class);
        }

        if(response != null)
        {
            final int ROW_SIZE = response.business.detail_list.size();

            // Null rows in detail_list are skipped rather than added to the adapter.
            for(int i = 0; i < ROW_SIZE; i++)
            {
                final MinAmountResponse.MinAmountResponseBusiness.DetailList detail = response.business.detail_list.get(i);

                if(detail != null)
                {
                    detailListAdapter.add(detail);
                }
            }

            lv_amount.setAdapter(detailListAdapter);
            lv_amount.invalidate();
            detailListAdapter.notifyDataSetChanged();
        }

        lv_amount.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Stops the parent scroll view from taking over the gesture so the nested list can
                // scroll by itself; it also hides the help bubble, and returning false lets the
                // list process the touch.
                v.getParent().requestDisallowInterceptTouchEvent(true);

                ImageView iv_bubble = findViewById(R.id.iv_speech_bubble);

                if(iv_bubble.getVisibility() == View.VISIBLE)
                {
                    iv_bubble.setVisibility(View.INVISIBLE);
                }

                return false;
            }
        });
        lv_amount.setSelection(CENTER_POSITION);
    }

    /**
     * Builds the picker's day range from today through the next payment date in the cached
     * dashboard response. With no usable date, or one that fails to parse, end stays at the
     * current time and the range is just today and tomorrow.
     */
    private void setNumberPicker()
    {
        DashBoardResponse dashBoardResponse = new DashBoardResponse();
        PreferenceUtil pref = new PreferenceUtil(getApplicationContext());
        String res_dashboard = pref.getPrefSettingString(R.string.pref_response_dashboard);

        if(res_dashboard != null)
        {
            Gson gson = new Gson();
            dashBoardResponse = gson.fromJson(res_dashboard, DashBoardResponse.class);
        }

        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();

        if(dashBoardResponse != null)
        {
            // The value "0" is treated as no payment date, so end stays at now.
            String next = dashBoardResponse.business.next_payment_date_1;

            if(next != null && !next.equals("0"))
            {
                try
                {
                    String next_c = parseWarekiDate(next);
                    end.setTime(for_entity_format.parse(next_c));
                }

                catch(ParseException e)
                {
                    //日付情報が正しくないので何もしない
                }
            }

            // Whole days between now and midnight of the payment date, truncated, plus two.
            // Example: it is the 10th at 15:00 and payment is on the 13th, so 2 days 9 hours
            // truncates to 2, giving 4 entries, the 10th through the 13th. A payment date of today
            // gives a negative fraction that truncates to 0, so 2 entries.
            int days = ((int) ((end.getTimeInMillis() - start.getTimeInMillis()) / (1000 * 60 * 60 * 24))) + 2;
            // A count below one is raised to a single entry, today.
            if(days < 1) days = 1;

            numberPickerItems = new String[days];

            // Each pass appends the same day to both lists, keeping their positions aligned, then
            // moves start forward one day.
            for(int i = 0; i < days; i++)
            {
                numberPickerItems[i] = for_display_format.format(start.getTime());
                mSelectDayList.add(for_entity_format.format(start.getTime()));
                start.add(Calendar.DATE, 1);
            }

            numberPickerDialog.setNumberPickerItems(numberPickerItems, days);
        }
    }

    /**
     * Converts an era-style date into yyyyMMdd. Six characters are two year digits plus MMdd;
     * seven characters are an era digit, two year digits and MMdd. Other lengths return the
     * dashboard_date_default string, which then goes through the caller's parse and catch.
     */
    private String parseWarekiDate(String date)
    {
        String parse = "";

        if(date.length() == 6 || date.length() == 7)
        {
            if(date.length() == 6)
            {
                //和暦 → 西暦
                int year = 0;

                try
                {
                    // If the year digits are not numeric the year stays 0.
                    year = Integer.parseInt(date.substring(0, 2));
                }

                catch(NumberFormatException e)
                {
                    //何もしない
                }

                // Both branches come to 1988 plus the two digits: "300415" gives 2018 and
                // "20180415", and "320415" gives 2020 and "20200415".
                if(year <= 31)
                {
                    //平成
                    year = 1989 + year;
                    year = year - 1;
                }

                else
                {
                    //令和
                    year = 2019 + year;
                    year  = year - 31;
                }

                parse = String.valueOf(year) + date.substring(2, 6);
            }

            else if(date.length() == 7)
            {
                //和暦 → 西暦
                int wareki = 0;
                int year = 0;

                try
                {
                    // A parse failure leaves whichever value was not yet parsed at 0.
                    wareki = Integer.parseInt(date.substring(0, 1));
                    year = Integer.parseInt(date.substring(1, 3));
                }

                catch(NumberFormatException e)
                {
                    //何もしない
                }

                // Era 4 adds 1988 and era 5 adds 2018, so "5030415" gives 2021 and "20210415"; any
                // other era digit is handled like 4.
                switch(wareki)
                {
                    //平成
                    case 4:
                        year = 1988 + year;
                        break;

                    //令和
                    case 5:
                        year = 2018 + year;
                        break;

                    default:
                        year = 1988 + year;
                        break;
                }

                parse = String.valueOf(year) + date.substring(3, 7);
            }
        }

        else
        {
            //不正を返す
            return getString(R.string.dashboard_date_default);
        }

        return parse;
    }

    /**
     * Shows the label at position, stores the matching yyyyMMdd day and requests amounts for it.
     * The progress bar stays on until asyncCallback gets a MINAMOUNT result. position must lie
     * within both lists.
     */
    public void numberPickerItemSelected(int position)
    {
        if(numberPickerItems != null)
        {
            String data = numberPickerItems[position];

            if(data != null)
            {
                tv_select_day.setText(data);
            }
        }

        mSelectDay = mSelectDayList.get(position);

        if(mSelectDay != null)
        {
            progressbar_control(true);
            minAmountTask.setParameters(0, null, null, mSelectDay);
            minAmountTask.getMinAmount();
        }
    }

    /**
     * Handles two result types. MINAMOUNT always hides the progress bar; on code 0 it passes the
     * response JSON to setMinAmountList in a Bundle, so the table is rebuilt from it rather than
     * from the intent, and on -1 it may show a toast. POST_MINAMOUNT carries a picker position and
     * starts a new request for that day.
     */
    @Override
    public void asyncCallback(int resultCode, String type, Map<String, Object> resultMap)
    {
        if(type.equals("MINAMOUNT"))
        {
            progressbar_control(false);

            if(resultCode == 0)
            {
                if(resultMap.containsKey(getString(R.string.callback_resultmap_key_responseJson)))
                {
                    analytics.logEvent(getString(R.string.firebase_string_minimumAmount_update), null);

                    String json = (String) resultMap.get(getString(R.string.callback_resultmap_key_responseJson));
                    Bundle bundle = new Bundle();
                    bundle.putString(getString(R.string.bundle_min_amount_response), json);

                    setMinAmountList(bundle);
                }
            }

            else if(resultCode == -1)
            {
                String errortext = null;

                // When the offline key is present the error text key is not consulted, even if
                // offline is false, and then no toast appears.
                if(resultMap.containsKey(getString(R.string.callback_resultmap_key_offline)))
                {
                    boolean offline = (boolean) resultMap.get(getString(R.string.callback_resultmap_key_offline));

                    if (offline)
                    {
                        errortext = getString(R.string.IF_ERROR_CONNECTION);
                    }
                }

                else if(resultMap.containsKey(getString(R.string.callback_resultmap_key_errortext)))
                {
                    errortext = (String) resultMap.get(getString(R.string.callback_resultmap_key_errortext));
                }

                if(errortext != null)
                {
                    CustomToast toast = new CustomToast(getApplicationContext());
                    toast.customMakeText(errortext, Toast.LENGTH_LONG).show();
                }
            }
        }

        if(type.equals("POST_MINAMOUNT"))
        {
            if(resultCode == 0)
            {
                // Reading through toString accepts either an Integer or a numeric String in the
                // map.
                final int index = Integer.parseInt(resultMap.get("position").toString());
                numberPickerItemSelected(index);
            }
        }
    }
}
