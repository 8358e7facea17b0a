/*
 * Draws MPAndroidChart pie charts that set a "now" value against a "max" value as two slices,
 * finding each chart by view id in the Activity given to the constructor. Callers set the values
 * with setMax and setNow, then call drawPieChart or drawPieChart2. Those methods set rotation and
 * style, hand data building to setData, setData2 or setData_dummy, and then redraw. The values are
 * plain fields kept between draws, so the setters must run before a draw for new values to show,
 * and a later draw on the same instance reuses the old values.
 */
package jp.co.renrefen.caltavik.chart;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;

import jp.co.renrefen.caltavik.R;

/**
 * Holds only the Activity and the two values. Each draw call works on whatever chart view the id
 * resolves to at that moment.
 */
public class PieChartUtil {

    private Activity activity;

    /**
     * Starts at 30000, so a chart drawn without setMax still has a non-zero second slice.
     */
    private float max = 30000;
    /**
     * Defaults to 0. Dummy data is used only when this and max are both 0.
     */
    private float now;

    public PieChartUtil(Activity mActivity) {
        activity = mActivity;
    }

    public void setMax(float var) {
        max = var;
    }

    public void setNow(float var) {
        now = var;
    }

    //円グラフ (now/max)
    public PieChart drawPieChart(int id, boolean disable_flg){

        // If the id is not in the Activity's current layout, findViewById returns null and the
        // next call throws a NullPointerException.
        PieChart mChart = activity.findViewById(id);

        mChart.setDrawHoleEnabled(false);
        mChart.setTransparentCircleColor(Color.WHITE);
        // When enabled, the arc starts at 180 degrees and spans 180, drawing a half circle. When
        // disabled, it starts at 179 and spans 182, so it reaches one degree past each end of that
        // half circle.
        if (disable_flg)
        {
            mChart.setRotationAngle(179);   // initial rotation
            mChart.setMaxAngle(182);
        } else {
            mChart.setRotationAngle(180);   // initial rotation
            mChart.setMaxAngle(180);
        }

        // 値が未設定の場合はダミーデータで描画
        if ((now == 0) && (max == 0) && (disable_flg == false)) {
            setData_dummy(mChart);
        } else {
            setData(mChart, disable_flg);
        }

        mChart.setHoleRadius(78f); // 内側半径 (default:50)

        mChart.setDrawCenterText(true);   // 中央にテキストを表示するか

        mChart.getDescription().setEnabled(false);

        // 値の表示フラグ
        mChart.setDrawEntryLabels(false);                       // スライスごとの文字
        mChart.setUsePercentValues(false);                      // 値をパーセントで表示
        mChart.getLegend().setEnabled(false);   // 表の凡例／単位

        // 表示させない
        mChart.setHighlightPerTapEnabled(false);
        // タッチさせない
        mChart.setRotationEnabled(false);

        // データが無い時のテキスト
        mChart.setNoDataText("");

        // Clears any current highlight, so no slice is drawn shifted by the selection shift set in
        // the data set.
        mChart.highlightValues(null);

        // Forces a redraw, so the new data and settings show without waiting for a layout pass.
        mChart.invalidate();
        return mChart;
    }

    //円グラフ (now/max) 背景色
    public PieChart drawPieChart2(int id, boolean disable_flg){

        // Unlike drawPieChart, this always uses the 179/182 arc and never dummy data, whatever the
        // flag.
        PieChart mChart = activity.findViewById(id);

        mChart.setDrawHoleEnabled(false);
        mChart.setTransparentCircleColor(Color.BLACK);

        mChart.setRotationAngle(179);   // initial rotation
        mChart.setMaxAngle(182);

        // The flag here changes only the colors and the selection shift chosen in setData2.
        setData2(mChart, disable_flg);

        mChart.setHoleRadius(78f); // 内側半径 (default:50)

        mChart.setDrawCenterText(true);   // 中央にテキストを表示するか

        mChart.getDescription().setEnabled(false);

        // 値の表示フラグ
        mChart.setDrawEntryLabels(false);                       // スライスごとの文字
        mChart.setUsePercentValues(false);                      // 値をパーセントで表示
        mChart.getLegend().setEnabled(false);   // 表の凡例／単位

        // 表示させない
        mChart.setHighlightPerTapEnabled(false);
        // タッチさせない
        mChart.setRotationEnabled(false);

        // データが無い時のテキスト
        mChart.setNoDataText("");

        mChart.highlightValues(null);

        mChart.invalidate();
        return mChart;
    }

    /**
     * グラフのデータ (now/max) を設定
     */
    public float setData(PieChart mPieChart, boolean disable_flg){

        //データの作成
        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();

        // Entry order matches color order. The first slice gets the first color, and its share of
        // the arc is now/(now+max), not now/max. For example, now=10000 and max=30000 give
        // 10000/40000, a quarter of the arc (45 of 180 degrees).
        pieEntries.add(new PieEntry(now, "", null));
        pieEntries.add(new PieEntry(max, "", null));

        PieDataSet dataSet = new PieDataSet(pieEntries, "");
        dataSet.setDrawIcons(false);
        dataSet.setDrawValues(false);

        // indicate the position of icons within the PieChart
        dataSet.setIconsOffset(new MPPointF(0, 40));    // 項目の見切れ調整
        // With the flag set, shift and spacing are 0, so the two same-colored slices join into one
        // unbroken arc.
        if (disable_flg)
        {
            dataSet.setSelectionShift(0f); // スライスが選択されているときにどの程度外側にその領域がシフトするか
            dataSet.setSliceSpace(0f); // スライス間の隙間の幅
        } else {
            dataSet.setSelectionShift(3f); // スライスが選択されているときにどの程度外側にその領域がシフトするか
            dataSet.setSliceSpace(3f); // スライス間の隙間の幅
        }

        if (disable_flg)
        {
            // On API 23 (M) and up, the overload that takes a theme is called with null. Older
            // versions use the single-argument call. Both read the same color resource.
            colors.add((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? activity.getResources().getColor(R.color.colorBlack, null) : activity.getResources().getColor(R.color.colorBlack));

            colors.add((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? activity.getResources().getColor(R.color.colorBlack, null) : activity.getResources().getColor(R.color.colorBlack));
        } else {
            colors.add((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? activity.getResources().getColor(R.color.colorChartRed, null) : activity.getResources().getColor(R.color.colorChartRed));

            colors.add((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? activity.getResources().getColor(R.color.colorChartGreen, null) : activity.getResources().getColor(R.color.colorChartGreen));
        }

        dataSet.setColors(colors);

        //データの適用
        PieData data = new PieData(dataSet);
        mPieChart.setData(data);

        // The return value is just the current now field, unchanged by this method.
        return now;

    }

    /**
     * グラフのデータ (now/max) を設定 背景色
     */
    public float setData2(PieChart mPieChart, boolean disable_flg){

        //データの作成
        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();

        pieEntries.add(new PieEntry(now, "", null));
        pieEntries.add(new PieEntry(max, "", null));

        PieDataSet dataSet = new PieDataSet(pieEntries, "");
        dataSet.setDrawIcons(false);
        dataSet.setDrawValues(false);

        // indicate the position of icons within the PieChart
        dataSet.setIconsOffset(new MPPointF(0, 40));    // 項目の見切れ調整
        // Slice space is 0 in both branches, so the two slices form a single band. Only the
        // selection shift differs, 25 when disabled and 28 otherwise.
        if (disable_flg)
        {
            dataSet.setSelectionShift(25f); // for border
            dataSet.setSliceSpace(0f); // スライス間の隙間の幅
        } else {
            dataSet.setSelectionShift(28f); // for border
            dataSet.setSliceSpace(0f); // スライス間の隙間の幅
        }

        // Both slices get the same color in either branch, so the split between now and max is not
        // visible on this chart.
        if (disable_flg)
        {
            colors.add((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? activity.getResources().getColor(R.color.colorBlack, null) : activity.getResources().getColor(R.color.colorBlack));

            colors.add((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? activity.getResources().getColor(R.color.colorBlack, null) : activity.getResources().getColor(R.color.colorBlack));
        } else {
            colors.add((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? activity.getResources().getColor(R.color.colorBackgroundGray, null) : activity.getResources().getColor(R.color.colorBackgroundGray));

            colors.add((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? activity.getResources().getColor(R.color.colorBackgroundGray, null) : activity.getResources().getColor(R.color.colorBackgroundGray));
        }

        dataSet.setColors(colors);

        //データの適用
        PieData data = new PieData(dataSet);
        mPieChart.setData(data);

        // Returns the now field as-is, the same as setData.
        return now;

    }

    /**
     * ダミーデータを設定
     */
    public float setData_dummy(PieChart mPieChart){

        //データの作成
        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();

        // The first slice is 0 out of 100, so the whole arc is drawn in the second slice's color.
        pieEntries.add(new PieEntry(0, "", null));
        pieEntries.add(new PieEntry(100, "", null));

        PieDataSet dataSet = new PieDataSet(pieEntries, "");
        dataSet.setDrawIcons(false);
        dataSet.setDrawValues(false);

        // indicate the position of icons within the PieChart
        dataSet.setIconsOffset(new MPPointF(0, 40));    // 項目の見切れ調整
        dataSet.setSliceSpace(3f); // スライス間の隙間の幅
        dataSet.setSelectionShift(3f); // スライスが選択されているときにどの程度外側にその領域がシフトするか

        // Both entries use one color, so even a non-zero first slice would not stand out.
        colors.add((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? activity.getResources().getColor(R.color.colorSelectAmmountBorder, null) : activity.getResources().getColor(R.color.colorSelectAmmountBorder));

            colors.add((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? activity.getResources().getColor(R.color.colorSelectAmmountBorder, null) : activity.getResources().getColor(R.color.colorSelectAmmountBorder));

        dataSet.setColors(colors);

        //データの適用
        PieData data = new PieData(dataSet);
        mPieChart.setData(data);

        // Returns now, which is 0 whenever drawPieChart chose this path.
        return now;

    }

}
