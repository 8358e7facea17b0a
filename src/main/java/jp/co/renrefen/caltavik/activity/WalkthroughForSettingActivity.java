/*
 * Replays the same six walkthrough slides from settings, with prev and forward buttons and a page
 * indicator but no start step. On the last slide the forward button is hidden, and taps on it do
 * not scroll. Each resume records a screen view with the Tracker library, and no navigation events
 * are logged.
 */
package jp.co.renrefen.caltavik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.adapter.TutorialAdapter;

public class WalkthroughForSettingActivity extends BaseActivity implements View.OnClickListener {
    private TutorialAdapter adapter;
    private ImageButton btn_prev;
    private ImageButton btn_next;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        btn_next = (ImageButton)findViewById(R.id.btn_forward);
        if( btn_next != null ) {
            btn_next.setOnClickListener(this);
        }
        btn_prev = (ImageButton)findViewById(R.id.btn_prev);
        if( btn_prev != null ) {
            btn_prev.setOnClickListener(this);
            // Hidden on the first slide until onPageScrolled reports position 1 or later.
            btn_prev.setVisibility(View.INVISIBLE);
        }
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        adapter = new TutorialAdapter( getApplicationContext() );

        // Same slides in the same order as the first-run walkthrough, one for each of the six
        // indicator ids.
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

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if( btn_next != null ) {
                    // On the last slide the forward button disappears instead of switching to a
                    // start image.
                    if(position == adapter.getCount() - 1){
                        btn_next.setVisibility(View.INVISIBLE);
                    }else{
                        btn_next.setVisibility(View.VISIBLE);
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
        selectIndicator(0);
    }


    /**
     * Enables only the indicator whose index equals position; a position beyond the sixth leaves
     * every indicator disabled.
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
            if( indicatorView != null ) {
                indicatorView.setEnabled(id == position);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_forward:
                int nextPage = viewPager.getCurrentItem();
                // Forward scrolls only when the current page is not the last one, so a tap there
                // does nothing.
                if(nextPage != adapter.getCount()-1){
                    viewPager.arrowScroll(View.FOCUS_FORWARD);
                }
                break;
            case R.id.btn_prev:
                int prevPage = viewPager.getCurrentItem();
                // Backward scrolls only from slide 1 onward.
                if (prevPage > 0) {
                    viewPager.arrowScroll(View.FOCUS_BACKWARD);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a screen view with the Tracker library each time the screen comes to the front.
        Tracker.view(getString(R.string.view_name_karte_setting_walkthrough), getString(R.string.view_title_karte_setting_walkthrough));
    }
}
