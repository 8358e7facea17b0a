/*
 * A ListView that sets its height to the sum of all item heights plus the dividers between them,
 * so every row is laid out at once. Each measure pass inflates every item through getView with a
 * null convertView.
 */
package jp.co.renrefen.caltavik.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class MeasureListView extends ListView {
	public MeasureListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MeasureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MeasureListView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// A very large AT_MOST bound, so each item measures at its full natural height.
		int expandSpecHeight = MeasureSpec.makeMeasureSpec(0x00ffffff, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpecHeight);
		
		ListAdapter adapter = getAdapter();
		
		int totalHeight = 0;
		
		// With no adapter or an empty adapter, the measured height is 0.
		if(adapter == null || adapter.isEmpty()) {
		} else {
			for (int i = 0, n = adapter.getCount(); i < n; i++) {
				View view = adapter.getView(i, null, this);
				view.measure(widthMeasureSpec, expandSpecHeight);
				totalHeight += view.getMeasuredHeight();
			}
	 		// n items have n-1 dividers. For example, 3 items of 50px with a 2px divider give 150
	 		// + 4 = 154.
	 		totalHeight += getDividerHeight() * (adapter.getCount() - 1);
		}

		setMeasuredDimension(getMeasuredWidth(), totalHeight);
	}
}
