/*
 * Feeds a ViewPager with tutorial pages, one per drawable resource id appended through add. When
 * the pager needs a page, instantiateItem inflates the page layout and shows that position's
 * drawable. It then attaches the layout to the container and returns the layout itself as the page
 * key. isViewFromObject and destroyItem rely on that key being the view, so they compare or remove
 * it directly.
 */
package jp.co.renrefen.caltavik.adapter;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import jp.co.renrefen.caltavik.R;

public class TutorialAdapter extends PagerAdapter {


    private ArrayList<Integer> mList;
    private Context mContext;
    private LayoutInflater _inflater = null;

    public TutorialAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<Integer>();
        _inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }
    public void add(Integer integer) {
        mList.add(integer);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Integer ii = mList.get(position);

        // Inflated without a parent; the page reaches the pager only through the addView call
        // below.
        LinearLayout layout = (LinearLayout) _inflater.inflate(R.layout.tutorial_flipper, null);
        if (layout != null) {
            ImageView imageView = (ImageView) layout.findViewById(R.id.tutorialImage);
            Log.d("PAGER","ADAPTER"+(position+1)+":"+imageView.getHeight()+","+imageView.getWidth());
            if (imageView != null) {
                // From API 21 the theme-aware getDrawable overload is used, while older releases
                // only offer the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imageView.setImageDrawable(mContext.getResources().getDrawable(ii.intValue(), mContext.getTheme()));
                } else {
                    imageView.setImageDrawable(mContext.getResources().getDrawable(ii.intValue()));
                }
            }
        }

        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View)object);
    }
}
