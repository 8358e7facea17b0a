/*
 * Thin ArrayAdapter subclass whose constructors pass the row layout to ArrayAdapter, plus an
 * initial object array in the second form. Both then keep the context, layout id, an empty string
 * list and an inflater. Counting and drawing rows follow ArrayAdapter's own behaviour, since
 * nothing is overridden.
 */
package jp.co.renrefen.caltavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class MySpinnerAdapter extends ArrayAdapter {

    private Context mContext;
    private int layout;
    private List<String> mList;
    private LayoutInflater _inflater = null;

    public MySpinnerAdapter(Context context, int resource) {
        super(context, resource);
        mContext= context;
        layout = resource;
        mList = new ArrayList<String>();
        _inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);    }

    public MySpinnerAdapter(Context context, int resource, Object[] objects) {
        super(context, resource, objects);
        mContext= context;
        layout = resource;
        mList = new ArrayList<String>();
        _inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

}
