/*
 * Supplies rows for a list of license entries. Callers append LicenseData objects with add, and
 * the list view asks for the count, items and row views by position. Each row is inflated from the
 * layout id given to the constructor, or reused when the list hands back a recycled view. Its
 * title and text views are then filled from the entry at that position.
 */
package jp.co.renrefen.caltavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.data.LicenseData;

public class LicenseAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private int layoutId;
    private ArrayList<LicenseData> items;

    public LicenseAdapter(Context context, int layoutId) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutId = layoutId;
        items = new ArrayList<>();
    }

    public void add(LicenseData item) {
        items.add(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, and entries are only ever appended, so an entry's id
        // matches its index.
        return (long)position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LicenseData item = items.get(position);

        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
        }

        holder.title = (TextView) convertView.findViewById(R.id.title);
        holder.text = (TextView) convertView.findViewById(R.id.text);

        // The layout passed in may lack either id, so each field is set only when its view was
        // found.
        if (holder.title != null) {
            holder.title.setText(item.getTitle());
        }

        if (holder.text != null) {
            holder.text.setText(item.getText());
        }

        convertView.setTag(holder);
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView text;
    }
}
