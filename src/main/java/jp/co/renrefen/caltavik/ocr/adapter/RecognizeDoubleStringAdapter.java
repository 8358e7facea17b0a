/*
 * Binds each RecognizeDoubleStringData to one row from the given layout, showing getLeft in a
 * TextView and getRight in an EditText. getView inflates a row only when no recycled view is
 * offered and caches both child views in a ViewHolder kept as the row's tag, so reused rows skip
 * the lookups.
 */
package jp.co.renrefen.caltavik.ocr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import jp.co.renrefen.caltavik.R;

public class RecognizeDoubleStringAdapter extends ArrayAdapter<RecognizeDoubleStringData> {
	private int mListlayoutid;
	private LayoutInflater mInflater;

	public RecognizeDoubleStringAdapter(Context context, int listlayoutid, List<RecognizeDoubleStringData> list) {
		super(context, listlayoutid, list);
		this.mListlayoutid = listlayoutid;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final View view;
		if (convertView == null) {
			view = mInflater.inflate(mListlayoutid, parent, false);
			holder = new ViewHolder();

			// The row layout must contain list_txt_left and list_txt_right; otherwise these stay
			// null and the setText calls below fail.
			holder.text1 = (TextView) view.findViewById(R.id.list_txt_left);
			holder.text2 = (EditText) view.findViewById(R.id.list_txt_right);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		RecognizeDoubleStringData data = getItem(position);
		holder.text1.setText(data.getLeft());
		holder.text2.setText(data.getRight());

		return view;
	}

	private static class ViewHolder {
		TextView text1;
		EditText text2;
	}
}
