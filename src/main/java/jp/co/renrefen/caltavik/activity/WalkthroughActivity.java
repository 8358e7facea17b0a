/*
 * Shows the first-run walkthrough: six slide images in a ViewPager, six indicator views, prev and
 * forward buttons, and an analytics event for each navigation. onPageScrolled updates the forward
 * button's image, the prev button's visibility and the active indicator. On the last slide, the
 * forward button becomes a start button, which stores init step 1 in preferences and moves to
 * TermsActivity.
 */
package jp.co.renrefen.caltavik.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.adapter.TutorialAdapter;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

public class WalkthroughActivity extends BaseActivity implements View.OnClickListener {

    private TutorialAdapter adapter;
    private ImageButton btn_prev;
    private ImageButton btn_next;
    private ViewPager viewPager;
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        // Logs a creation event as soon as the screen is built.
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent(getString(R.string.firebase_string_walkthrough_create), null);

        btn_next = findViewById(R.id.btn_forward);
        if(btn_next != null) {
            btn_next.setOnClickListener(this);
        }
        btn_prev = findViewById(R.id.btn_prev);
        if(btn_prev != null) {
            btn_prev.setOnClickListener(this);
            // Hidden on the first slide; onPageScrolled shows it again from position 1 onward.
            btn_prev.setVisibility(View.INVISIBLE);
        }
        viewPager = findViewById(R.id.viewPager);
        adapter = new TutorialAdapter(getApplicationContext());

        // The array order is the slide order, with six entries, one for each indicator id in
        // selectIndicator.
        int[] walkthrough_res_array = new int[]{
                R.drawable.a08_walkthrough_slide01,
                R.drawable.a12_walkthrough_slide06,
                R.drawable.a09_walkthrough_slide02,
                R.drawable.a10_walkthrough_slide03,
                R.drawable.a11_walkthrough_slide04,
                R.drawable.a12_walkthrough_slide05
        };

        for (int i = 0; i < walkthrough_res_array.length; i++) {
            adapter.add(walkthrough_res_array[i]);
        }
        viewPager.setAdapter(adapter);

        // onPageScrolled runs during scrolling as well as on settle, so the buttons and indicator
        // track the position it reports; onPageSelected is left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if(btn_next != null) {
                    // On the last slide the forward arrow switches to the start image, and onClick
                    // treats a tap on it as finishing the walkthrough.
                    if(position == adapter.getCount() - 1){
                        btn_next.setImageResource(R.drawable.btn_tutorial_start);
                    }else{
                        btn_next.setImageResource(R.drawable.btn_tutorial_forward);
                    }
                }
                if(btn_prev != null) {
                    btn_prev.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
                }
                selectIndicator(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Highlights the first indicator for the initial page.
        selectIndicator(0);
    }

    /**
     * Enables only the indicator whose index equals position and disables the rest; a position
     * beyond the sixth matches none of them.
     */
    private void selectIndicator(int position){
        int[] indicators = {
                R.id.tutorial_indicator1,
                R.id.tutorial_indicator2,
                R.id.tutorial_indicator3,
                R.id.tutorial_indicator4,
                R.id.tutorial_indicator5,
                R.id.tutorial_indicator6
        };
        for (int id = 0; id < indicators.length; id++) {
            ImageView indicatorView = (ImageView) findViewById(indicators[id]);
            if(indicatorView != null){
                indicatorView.setEnabled(id == position);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Read before any scrolling, so it is the page on which the button was tapped.
        int nextPage = viewPager.getCurrentItem();
        switch (v.getId()) {
            case R.id.btn_forward:
                if(nextPage == adapter.getCount()-1){
                    analytics.logEvent(getString(R.string.firebase_string_walkthrough_start), null);
                    // Both buttons are disabled, so further taps do nothing while TermsActivity
                    // starts.
                    btn_prev.setEnabled(false);
                    btn_next.setEnabled(false);
                    PreferenceUtil preferenceUtil = new PreferenceUtil(getApplicationContext());
                    // Stores 1 in the init-step preference when the walkthrough is finished.
                    preferenceUtil.setPrefSettingInteger(R.string.pref_int_init_step, 1);
                    moveActivity(TermsActivity.class, null, true);
                }else {
                    analytics.logEvent(getString(R.string.firebase_string_walkthrough_right), null);
                    viewPager.arrowScroll(View.FOCUS_FORWARD);
                }
                break;
            case R.id.btn_prev:
                analytics.logEvent(getString(R.string.firebase_string_walkthrough_left), null);
                // The left event is logged even on the first slide, where no scroll happens.
                if (nextPage > 0) {
                    viewPager.arrowScroll(View.FOCUS_BACKWARD);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Only logs the back press; the default handling still runs through super.
            analytics.logEvent(getString(R.string.firebase_string_walkthrough_back), null);
        }

        return super.onKeyDown(keyCode, event);
    }

}
