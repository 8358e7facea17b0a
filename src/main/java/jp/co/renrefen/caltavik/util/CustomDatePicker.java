/*
 * Drives three NumberPickers inside a layout as a year/month/day selector in which index 0 of each
 * picker means "not chosen". setCustomDatePicker must run first: it finds the pickers, fills the
 * year list from offsets relative to the current year, fills the month and day lists, and
 * registers this object as their listener. Every value change recomputes the number of days for
 * the chosen year and month, then sends the resulting Calendar to the AsyncCallback; the Calendar
 * is null while any part is blank. visibilitybit records which pickers are shown, so getCalendar
 * can substitute defaults for hidden ones.
 */
package jp.co.renrefen.caltavik.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;

public class CustomDatePicker implements NumberPicker.OnValueChangeListener {
  /**
   * Calendar year shown at year index 1; index i (i ≥ 1) shows startyear + i - 1.
   */
  private int startyear;
  /**
   * Last selectable calendar year, also used as the year when the year picker is hidden.
   */
  private int endyear;
  private NumberPicker yearPicker;
  private NumberPicker monthPicker;
  private NumberPicker dayPicker;
  private int visibilitybit;
  /**
   * Bit flags in visibilitybit: year 4, month 2, day 1, so all shown is 7.
   */
  private static final int BIT_YEAR = 0x01 << 2;
  private static final int BIT_MONTH = 0x01 << 1;
  private static final int BIT_DAY = 0x01 << 0;

  private LinearLayout linearlayout;
  private AsyncCallback callback;

  /**
   * コンストラクタ
   *
   * @param linearlayout
   * @param callback
   */
  public CustomDatePicker(LinearLayout linearlayout, AsyncCallback callback) {
    this.linearlayout = linearlayout;
    this.callback = callback;
    // All three pickers count as shown until setVisivility says otherwise.
    visibilitybit	= BIT_DAY | BIT_MONTH | BIT_YEAR;
  }

  /**
   * レイアウトのID取得
   */
  public int getId() {
    if(linearlayout != null){
      return linearlayout.getId();
    }
    // 0 is returned when no layout is attached.
    return 0;
  }

  /**
   * パラメタの数値と本日を取得して、Pickerの範囲、初期値を設定
   */
  public void setCustomDatePicker(int startyear,int endyear, boolean isJapanese){
    if (linearlayout == null) return;
    // 本日の取得
    Calendar calendar = Calendar.getInstance();
    int currentYear;
    currentYear = calendar.get(Calendar.YEAR);
    // The parameters are offsets back from the current year, so a larger value means an earlier
    // year.
    if(startyear != 0){
    // 開始年をセット
      calendar.set(currentYear-startyear, Calendar.JANUARY,1);
    }
    // Example: startyear 80 and endyear 18 give this.startyear = current - 80 and this.endyear =
    // current - 18.
    this.startyear=currentYear-startyear;
    if(endyear != 0){
      // 終了年をセット
      calendar.set(currentYear-endyear, Calendar.DECEMBER,31);
    }
    this.endyear=currentYear-endyear;

    // Pickerにフォーカスを当てない様にする
    linearlayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    // 年用のスピナーをセット
    yearPicker = (NumberPicker)linearlayout.findViewById(R.id.numyear);
    if(yearPicker != null ) {
      int min  = this.startyear;
      int max = this.endyear;
      // With that example maxnum is 63, so the picker spans indexes 0..63: one blank label
      // followed by 63 years.
      int maxnum = max-min+1;
      ArrayList<String> lstyear = new ArrayList<String>();
      for(int i = 0;i<=maxnum;i++) {
        if (i == 0) {
          lstyear.add("　");
        } else {
          // Each year label comes from DateUtil.convertWareki, with isJapanese passed through.
          lstyear.add(DateUtil.convertWareki(this.startyear+i-1,true,isJapanese));
        }
      }
      yearPicker.setMinValue(0);
      yearPicker.setMaxValue(maxnum);
      String[] yearvalues = new String[maxnum-0+1];
      yearvalues = lstyear.toArray(yearvalues);
      yearPicker.setDisplayedValues(yearvalues);
      yearPicker.invalidate();
      yearPicker.setValue(0);
    }
    // 月用のスピナーをセット
    monthPicker = (NumberPicker)linearlayout.findViewById(R.id.nummonth);
    if(monthPicker != null ) {
      monthPicker.setMinValue(0);
      monthPicker.setMaxValue(12);
      // Each month's index equals its number, and index 0 is the blank.
      String[] monthvalues = {"　","1月","2月","3月","4月","5月","6月","7月","8月","9月","10月","11月","12月"};
      monthPicker.setDisplayedValues(monthvalues);
      monthPicker.invalidate();
      monthPicker.setValue(0);
    }
    // 日用のスピナーをセット
    dayPicker = (NumberPicker)linearlayout.findViewById(R.id.numday);
    // Year and month are still blank here, so this pass sizes the day list for 31 days.
    rewriteCustomDatePickerValue();
    dayPicker.invalidate();
    dayPicker.setValue(0);

    yearPicker.setOnValueChangedListener(this);
    monthPicker.setOnValueChangedListener(this);
    dayPicker.setOnValueChangedListener(this);
  }

  /**
   * CustomDatePickerの値に従って、日数を変更
   */
  private void rewriteCustomDatePickerValue(){
    if(linearlayout == null) return;
    // 選択した年月を取得
    int year  = yearPicker  != null ? yearPicker.getValue() : 0;
    int month = monthPicker != null ? monthPicker.getValue() : 0;

    // 現在のPickerの日にちの範囲を取得
    if(dayPicker != null ) {
      int currentMaxDay = dayPicker.getMaxValue();
      int newMaxDay=31;
      int newMinDay=1;
      // While year or month is blank, the full 31-day list is offered.
      if(year != 0 && month != 0){

        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.DATE, 1);               // 日にちを指定しないとエラーになる場合がある
        calendar.set(Calendar.MONTH, month-1);
        calendar.set(Calendar.YEAR, year + startyear -1);

        // Because DATE was set to 1, a current day such as 31 cannot roll February into March
        // before the maximum is read; February of a leap year gives 29.
        newMaxDay = calendar.getActualMaximum(Calendar.DATE);

        newMinDay = calendar.getActualMinimum(Calendar.DATE);
      }

      // 現行最大値と比較して、異なる場合のみ範囲の再設定を行う
      if (currentMaxDay != newMaxDay) {
        ArrayList<String> lstday = new ArrayList<String>();
        // Labels run from index 0 (the blank) to newMaxDay, so each day's index equals its number.
        for (int i = 0; i <= newMaxDay; i++) {
          if (i == 0) {
            lstday.add("　");
          } else {
            lstday.add(i + "日");
          }
        }
        // The current selection is saved before the picker is reset to 0, so it can be restored
        // once the range changes.
        int day = dayPicker.getValue();
        dayPicker.setValue(0);
        dayPicker.setMinValue(0);
        // 不正値を設定しない様にする
        if(currentMaxDay > newMaxDay) {
          dayPicker.setMaxValue(newMaxDay);
        }
        // newMinDay is 1 here, so the length is newMaxDay + 1, matching lstday.
        String[] dayvalues = new String[newMaxDay-newMinDay+1+1];
        dayvalues = lstday.toArray(dayvalues);
        dayPicker.setDisplayedValues(dayvalues);
        //選択中の日が新最大値以上の場合、新最大値を設定
        day = day >= newMaxDay ? newMaxDay : day;
        dayPicker.setValue(day);
        // 不正値を設定しない様にする
        if(currentMaxDay < newMaxDay) {
          dayPicker.setMaxValue(newMaxDay);
        }
      }
    }
  }

  /**
   * Takes a calendar year, a month number and a day number, each 0 for blank; setCustomDatePicker
   * must already have found the pickers.
   */
  public void updateDate(int iPickerYear,int iPickerMonth,int iPickerDay){
    //年のセレクタの設定（未指定は0）
    if(iPickerYear!= 0){
      // Converts a calendar year to its index, so startyear + 5 becomes index 6.
      yearPicker.setValue(iPickerYear - this.startyear+ 1);
    }else{
      yearPicker.setValue(0);
    }
    //月のセレクタの設定
    monthPicker.setValue(iPickerMonth);
    //年/月入力あり、日の再設定
    if(iPickerYear != 0 && iPickerMonth != 0){
      // The day range is rebuilt before the day is set, so that, e.g., day 29 falls inside a
      // 29-day February.
      rewriteCustomDatePickerValue();
    }
    //日のセレクタの設定
    dayPicker.setValue(iPickerDay);
  }

  @Override
  public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
    // The day range is adjusted first, so the reported Calendar reflects any clamped day.
    rewriteCustomDatePickerValue();

    Calendar calendar = getCalendar();

    Map<String, Object> info = new HashMap<String, Object>();
    info.put("id",linearlayout.getId());
    info.put("calendar",calendar);
    if(callback != null) {
      // The callback receives code 0, the tag "CUSTOMDATEPICKER" and a map holding the layout id
      // and the calendar, which is null while any part is blank.
      callback.asyncCallback(0, "CUSTOMDATEPICKER", info);
    }
  }


  /**
   * セレクタから現在取得出来るデータをCalendarに変換する
   *
   * @return Calendar
   */
  public Calendar getCalendar(){

    // A hidden year picker yields endyear and a hidden month or day picker yields 1, so hiding the
    // day picker turns a chosen year and month into the first of that month; any remaining 0 makes
    // the result null.
    int year  = 0;
    if(yearPicker != null){
      year  = yearPicker.getValue();
      if(year > 0) {
        year = year + this.startyear - 1;
      }
      if((visibilitybit & BIT_YEAR) == 0){
        year = this.endyear;

      }
    }
    int month = 0;
    if(monthPicker != null){
      month = monthPicker.getValue();
      if((visibilitybit &  BIT_MONTH) == 0){
        month = 1;
      }
    }
    int day   = 0;
    if(dayPicker != null){
      day   = dayPicker.getValue();
      if((visibilitybit &  BIT_DAY) == 0){
        day = 1;
      }
    }
    if(year != 0 && month != 0 && day != 0){
      // The calendar keeps the current time of day; only its date fields change.
      Calendar calendar = Calendar.getInstance();
      calendar.set(Calendar.DATE, day);               // 日にちを指定しないとエラーになる場合がある
      calendar.set(Calendar.MONTH, month-1);
      calendar.set(Calendar.YEAR, year);
      return calendar;
    }
    return null;
  }

  /**
   * セレクタから現在取得出来る年の数値を取得
   *
   * @return int
   */
  public int getYear(){

    // Returns the calendar year for the selected index, or 0 when blank; unlike getCalendar it
    // ignores visibility.
    int year  = 0;
    if(yearPicker != null){
      year  = yearPicker.getValue();
      if(year > 0) {
        year = year + this.startyear - 1;
      }
    }

    return year;
  }

  /**
   * セレクタから現在取得出来る月の数値を取得
   *
   * @return int
   */
  public int getMonth(){
    int month = 0;
    if(monthPicker != null){
      month = monthPicker.getValue();
    }
    return month;
  }

  /**
   * セレクタから現在取得出来る日の数値を取得
   *
   * @return int
   */
  public int getDayOfMonth(){
    int day   = 0;
    if(dayPicker != null){
      day   = dayPicker.getValue();
    }
    return day;
  }

  /**
   * Picker表示状態設定
   * @param iDayMonthYear  Calendar.YEAR:年 Calendar.MONTH:月 Calendar.DATE:日
   * @param iVisibility    View.VISIBLE:表示 それ以外:非表示
   */
  public void setVisivility(int iDayMonthYear, int iVisibility){
    // Only Calendar.YEAR, MONTH and DATE are handled; other codes are ignored. vs_bit is 0 or 1,
    // so the multiplication sets or clears the bit. & 0x07 keeps only the three flags.
    int vs_bit=0x00;

    // Any value other than View.VISIBLE counts as hidden, whether INVISIBLE or GONE.
    if(iVisibility == View.VISIBLE){
      vs_bit = 0x01;
    }
    switch (iDayMonthYear){
      // 年の表示エリア
      case Calendar.YEAR:
        if(yearPicker != null){
          yearPicker.setVisibility(iVisibility);
          visibilitybit &= ((~BIT_YEAR) & 0x07);
          visibilitybit |= (BIT_YEAR * vs_bit);
        }
        break;
      // 月の表示エリア
      case Calendar.MONTH:
        if(monthPicker != null){
          monthPicker.setVisibility(iVisibility);
          visibilitybit &= ((~BIT_MONTH) & 0x07);
          visibilitybit |= (BIT_MONTH * vs_bit);
        }
        break;
      // 日の表示エリア
      case Calendar.DATE:
        if(dayPicker != null){
          dayPicker.setVisibility(iVisibility);
          visibilitybit &= ((~BIT_DAY) & 0x07);
          visibilitybit |= (BIT_DAY * vs_bit);

        }
        break;
    }
  }
}
