/*
 * Feeds a list view with rows built from the detail entries of a minimum-amount response. Each row
 * shows the date as month/day, a weekday character mapped from a code, and three amounts with
 * thousands separators. Entries are appended through add and read by position. getView inflates a
 * row only when none is recycled, fills its texts, then styles it bold and black on a tinted
 * background when the entry's date equals the selected day, or regular gray on white with the
 * padding captured at inflation. Both typefaces are static, so every instance shares the fonts
 * loaded by the latest constructor.
 */
package jp.co.renrefen.caltavik.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.rest.data.MinAmountResponse;

class DetailListAdapter extends BaseAdapter {
    /**
     * Backing list for getCount, getItem and getView; it starts empty and only add changes it.
     */
    private ArrayList<MinAmountResponse.MinAmountResponseBusiness.DetailList> detailList;
    private LayoutInflater inflater;
    private Context context;
    private int layoutId;
    /**
     * Compared as a raw string with each entry's date to choose the highlighted row.
     */
    private String selectDay;
    private int selectDayPosiotion;
    /**
     * Left, top, right and bottom padding of the most recently inflated row; it stays null until
     * this adapter inflates its first row.
     */
    private int[] defaultPadding;

    // yyyyMMddSelectDay
    public DetailListAdapter(Context context, int layoutId, String selectDay) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutId = layoutId;
        this.selectDay = selectDay;
        this.detailList = new ArrayList<>();
        // These assignments overwrite the static typefaces, so building another adapter changes
        // the fonts used by every existing one.
        typeface_bold = ResourcesCompat.getFont(context, R.font.sourcehansansjp_bold);
        typeface_regular = ResourcesCompat.getFont(context, R.font.sourcehansansjp_regular);
    }

    @Override
    public int getCount() {
        return detailList.size();
    }

    @Override
    public Object getItem(int i) {
        return detailList.get(i);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids do not stay with an entry if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MinAmountResponse.MinAmountResponseBusiness.DetailList data = detailList.get(position);
        // A new holder is built on every call and all eight views are looked up again, whether or
        // not the row was recycled.
        ViewHolder holder = new ViewHolder();
        View row = convertView;

        if (row == null) {
            row = inflater.inflate(layoutId, parent, false);
            // Padding is read before any highlight changes it, so unselected rows can restore the
            // layout's own padding even on a recycled row that was highlighted before.
            defaultPadding = new int[]{row.getPaddingLeft(), row.getPaddingTop(), row.getPaddingRight(), row.getPaddingBottom()};
        }

        holder.hiduke = row.findViewById(R.id.tv_item_hiduke);
        holder.youbi = row.findViewById(R.id.tv_item_youbi);
        holder.seikyukingaku = row.findViewById(R.id.tv_item_seikyukingaku);
        holder.saiteikingaku = row.findViewById(R.id.tv_item_saiteikingaku);
        holder.kansaikingaku = row.findViewById(R.id.tv_item_kansaikingaku);
        holder.enn1 = row.findViewById(R.id.tv_enn1);
        holder.enn2 = row.findViewById(R.id.tv_enn2);
        holder.enn3 = row.findViewById(R.id.tv_enn3);

        String date = data.date;
        // The date is parsed as an int and zero-padded to eight digits, so characters 4–5 give the
        // month and 6–7 the day; a non-numeric date throws NumberFormatException.
        date = String.format("%08d", Integer.parseInt(date));
        String month = date.substring(4, 6);
        String day = date.substring(6, 8);
        // One leading zero is dropped, so "07" becomes "7" while "10" stays unchanged.
        if(month.startsWith("0")) {
            month = month.substring(1,2);
        }
        if(day.startsWith("0")) {
            day = day.substring(1,2);
        }
        // Codes "1" to "7" map Sunday through Saturday; any other code leaves the string empty,
        // and the weekday view then keeps whatever text it already had.
        String youbi = "";
        switch (data.day_of_week) {
            case "1":
                youbi = "日";
                break;
            case "2":
                youbi = "月";
                break;
            case "3":
                youbi = "火";
                break;
            case "4":
                youbi = "水";
                break;
            case "5":
                youbi = "木";
                break;
            case "6":
                youbi = "金";
                break;
            case "7":
                youbi = "土";
                break;
        }
        if(holder.hiduke != null && month != null && day != null){
            holder.hiduke.setText(month + "/" + day);
        }
        if(holder.youbi != null && !youbi.equals("")) {
            holder.youbi.setText(youbi);
        }
        if(holder.seikyukingaku != null) {
            String str_seikyukingaku = data.billing_amount;
            // Formats with grouping, so 1234567 shows as "1,234,567"; text that does not parse as
            // an int throws.
            holder.seikyukingaku.setText(String.format("%,d", Integer.parseInt(str_seikyukingaku)));
        }
        if(holder.saiteikingaku != null) {
            String str_saiteikingaku = data.minimum_amount;
            // A minimum of exactly "0" is shown as " - " instead of a number.
            str_saiteikingaku = str_saiteikingaku.equals("0") ? " - " : String.format("%,d", Integer.parseInt(str_saiteikingaku));
            holder.saiteikingaku.setText(str_saiteikingaku);
        }
        if(holder.kansaikingaku != null) {
            String str_kansaikingaku = data.payment_amount;
            holder.kansaikingaku.setText(String.format("%,d", Integer.parseInt(str_kansaikingaku)));
        }
        // The raw date, not the zero-padded copy, is compared, so it must match selectDay
        // character for character.
        if(this.selectDay.equals(data.date)) {
            row.setBackground(context.getResources().getDrawable(R.drawable.background_min_amount_lightred_list_line));
            // The highlighted row gets a fixed padding of 7 pixels top and bottom instead of the
            // captured one.
            row.setPadding(0,7,0,7);
            // Unlike the text setters above, these styling calls do not check the views for null.
            holder.hiduke.setTypeface((typeface_bold));
            holder.youbi.setTypeface((typeface_bold));
            holder.seikyukingaku.setTypeface(typeface_bold);
            holder.saiteikingaku.setTypeface(typeface_bold);
            holder.kansaikingaku.setTypeface(typeface_bold);
            holder.enn1.setTypeface(typeface_bold);
            holder.enn2.setTypeface(typeface_bold);
            holder.enn3.setTypeface(typeface_bold);

            holder.hiduke.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.youbi.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.seikyukingaku.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.saiteikingaku.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.kansaikingaku.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.enn1.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.enn2.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.enn3.setTextColor(context.getResources().getColor(R.color.colorBlack));

            holder.hiduke.setIncludeFontPadding(false);
            holder.youbi.setIncludeFontPadding(false);
            holder.seikyukingaku.setIncludeFontPadding(false);
            holder.saiteikingaku.setIncludeFontPadding(false);
            holder.kansaikingaku.setIncludeFontPadding(false);
            holder.enn1.setIncludeFontPadding(false);
            holder.enn2.setIncludeFontPadding(false);
            holder.enn3.setIncludeFontPadding(false);
        } else {
            // Every styling property set in the highlight branch is reset here, so a recycled row
            // does not keep its earlier highlight.
            row.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            if (defaultPadding != null) {
                row.setPadding(defaultPadding[0], defaultPadding[1], defaultPadding[2], defaultPadding[3]);
            }
            holder.hiduke.setTypeface((typeface_regular));
            holder.youbi.setTypeface((typeface_regular));
            holder.seikyukingaku.setTypeface(typeface_regular);
            holder.saiteikingaku.setTypeface(typeface_regular);
            holder.kansaikingaku.setTypeface(typeface_regular);
            holder.enn1.setTypeface(typeface_regular);
            holder.enn2.setTypeface(typeface_regular);
            holder.enn3.setTypeface(typeface_regular);

            holder.hiduke.setTextColor(context.getResources().getColor(R.color.colorTextGray4));
            holder.youbi.setTextColor(context.getResources().getColor(R.color.colorTextGray4));
            holder.seikyukingaku.setTextColor(context.getResources().getColor(R.color.colorTextGray4));
            holder.saiteikingaku.setTextColor(context.getResources().getColor(R.color.colorTextGray4));
            holder.kansaikingaku.setTextColor(context.getResources().getColor(R.color.colorTextGray4));
            holder.enn1.setTextColor(context.getResources().getColor(R.color.colorTextGray4));
            holder.enn2.setTextColor(context.getResources().getColor(R.color.colorTextGray4));
            holder.enn3.setTextColor(context.getResources().getColor(R.color.colorTextGray4));

            // Font padding is turned off in both branches.
            holder.hiduke.setIncludeFontPadding(false);
            holder.youbi.setIncludeFontPadding(false);
            holder.seikyukingaku.setIncludeFontPadding(false);
            holder.saiteikingaku.setIncludeFontPadding(false);
            holder.kansaikingaku.setIncludeFontPadding(false);
            holder.enn1.setIncludeFontPadding(false);
            holder.enn2.setIncludeFontPadding(false);
            holder.enn3.setIncludeFontPadding(false);
        }
        row.setTag(holder);
        return row;
    }

    /**
     * Appends to the end, after any existing entries.
     */
    public void add(MinAmountResponse.MinAmountResponseBusiness.DetailList data) {
        detailList.add(data);
    }

    /**
     * Static and shared by all instances; set in the constructor.
     */
    static Typeface typeface_bold;
    static Typeface typeface_regular;

    /**
     * Non-static inner class holding the eight text views of one row; getView stores it as the
     * row's tag.
     */
    class ViewHolder{
        TextView hiduke;
        TextView youbi;
        TextView saiteikingaku;
        TextView kansaikingaku;
        TextView seikyukingaku;
        TextView enn1;
        TextView enn2;
        TextView enn3;
    }
}
