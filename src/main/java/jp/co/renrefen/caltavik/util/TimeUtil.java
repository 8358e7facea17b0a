/*
 * Decides whether the current device time falls inside time windows, and formats and compares
 * timestamps. Most window checks parse 12-character yyyyMMddHHmm strings and compare them with
 * getCurrentTimeDate, the current time cut to whole minutes, so both bounds are inclusive at
 * minute precision. Input that is null, not 12 characters long or unparseable gives false.
 * Check_To_Show uses a fixed window instead, and getCurrentTimeString with Check_24HoursActive
 * work on yyyy-MM-dd HH:mm:ss strings. All dates are read in the device's default time zone, and
 * no state is kept between calls.
 */
package jp.co.renrefen.caltavik.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public TimeUtil() {}

    public boolean Check_To_Show() {
        Date currentDate =  Calendar.getInstance().getTime();

        // Calendar months count from zero, so 11 is December and 0 is January. set does not touch
        // the millisecond field, so both bounds keep the milliseconds taken from getInstance.
        Calendar startCalendar = Calendar.getInstance();
        //開始日を設定(2020年12月29日　18:00)
        startCalendar.set(2020, 11, 29, 18, 0, 0);
        Date startDate = startCalendar.getTime();

        //開始日と終了日の時間
        Calendar endCalendar = Calendar.getInstance();
        //終了日を設定(2021年1月4日　09:00)
        endCalendar.set(2021, 0, 4, 9, 0, 0);
        Date endDate = endCalendar.getTime();

        // Both ends count as inside: a time equal to the start or to the end returns true.
        return (currentDate.after(startDate) || currentDate.equals(startDate))
                && (currentDate.before(endDate) || currentDate.equals(endDate));
    }

    public Date getCurrentTimeDate() {
        Calendar calendar = Calendar.getInstance(); //カレンダーインスタンスを生成
        // Formatting to minutes and parsing back drops seconds and milliseconds. Example:
        // 10:15:42.300 becomes 10:15:00.000, which can exactly equal a parsed bound.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        String sysdate = sdf.format(calendar.getTime());
        Date date;
        try {
            date = sdf.parse(sysdate);
        } catch (ParseException e) {
            // If the round trip fails to parse, the untruncated current time is used instead.
            date = new Date();
        }

        return date;
    }

    public boolean Check_Campaign(String startTime, String endTime, String syufuku) {
        boolean showFlg;
        // All three strings must be non-null, and both times must be exactly 12 characters, before
        // any parsing is tried.
        if (startTime != null && endTime != null && syufuku != null && startTime.length() == 12 && endTime.length() == 12) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
            Date finishDate;
            Date startDate;
            Date currentDate;
            try {
                startDate = sdf.parse(startTime);
                finishDate = sdf.parse(endTime);
                currentDate = getCurrentTimeDate();
                // Example: start 202401010000, end 202401312359 and a clock of 2024-01-31 23:59:45
                // give a current time of 23:59. That equals the end, so the result is true; at
                // 2024-02-01 00:00 it is false.
                if(currentDate.before(finishDate) || currentDate.equals(finishDate) ) {
                    //解散日が本日のタイムスタンプに等しいか、それより未来の場合
                    //解散対象
                    if( currentDate.after(startDate) || currentDate.equals(startDate)    ) {
                        showFlg = true;
                    } else {
                        //開始スタンプが本日のタイムスタンプより未来の場合
                        //対象外
                        showFlg = false;
                    }
                } else {
                    //解散日が本日のタイムスタンプより過去の場合
                    //対象外
                    showFlg = false;
                }
            } catch (ParseException e) {
                // An unparseable start or end gives false instead of an exception.
                return false;
            }
        } else {
            //開始 or 終了タイムスタンプが取得出来なかった場合
            //対象外
            showFlg = false;
        }

        return showFlg;
    }

    /**
     * Same inclusive minute-precision window as Check_Campaign with only the two bounds; invalid
     * input is rejected up front rather than in an else branch.
     */
    public boolean checkTerm(String startingTimestamp, String expireTimestamp) {
        if (startingTimestamp == null || expireTimestamp == null
                || startingTimestamp.length() != 12 || expireTimestamp.length() != 12) {
            return false;
        }

        boolean showFlg;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());
        Date expireTermDate;
        Date startingTermDate;
        Date currentDate;
        try {
            startingTermDate = sdf.parse(startingTimestamp);
            expireTermDate = sdf.parse(expireTimestamp);
            currentDate = getCurrentTimeDate();
            if(currentDate.before(expireTermDate) || currentDate.equals(expireTermDate) ) {
                //解散日が本日のタイムスタンプに等しいか、それより未来の場合
                //解散対象
                if( currentDate.after(startingTermDate) || currentDate.equals(startingTermDate)    ) {
                    showFlg = true;
                } else {
                    //開始スタンプが本日のタイムスタンプより未来の場合
                    //対象外
                    showFlg = false;
                }
            } else {
                //解散日が本日のタイムスタンプより過去の場合
                //対象外
                showFlg = false;
            }
        } catch (ParseException e) {
            return false;
        }
        return showFlg;
    }

    /**
     * Gives the same inclusive window result, setting showFlg straight from the start comparison
     * once the end has not passed.
     */
    public boolean Check_CampaignSyusyo(String startTime, String endTime) {
        boolean showFlg;
        if (startTime != null && endTime != null && startTime.length() == 12 && endTime.length() == 12) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
            Date endDate;
            Date startDate;
            Date currentDate;
            try {
                startDate = sdf.parse(startTime);
                endDate = sdf.parse(endTime);
                currentDate = getCurrentTimeDate();

                if(currentDate.before(endDate) || currentDate.equals(endDate) ) {
                    showFlg = currentDate.after(startDate) || currentDate.equals(startDate);
                } else {
                    showFlg = false;
                }
            } catch (ParseException e) {
                return false;
            }
        } else {
            //開始 or 終了タイムスタンプが取得出来なかった場合
            //対象外
            showFlg = false;
        }

        return showFlg;
    }

    /**
     * Open-ended: true from the start minute onward with no end bound. Null or a length other than
     * 12 gives false.
     */
    public boolean Check_MynaCampaign2023(String startTime) {
        if (startTime == null) {
            return false;
        }
        if (startTime.length() != 12) {
            return false;
        }
        boolean showFlg;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        Date startDate;
        Date currentDate;
        try {
            startDate = sdf.parse(startTime);
            currentDate = getCurrentTimeDate();
            //開始スタンプが本日のタイムスタンプより未来の場合
            //対象外
            showFlg = currentDate.after(startDate) || currentDate.equals(startDate);
        } catch (ParseException e) {
            return false;
        }
        return showFlg;
    }

    /**
     * Same inclusive start-to-end test as Check_Campaign, taking two 12-character bounds.
     */
    public boolean Check_NewYearHoliday(String startingTimestamp, String expireTimestamp) {
        boolean showFlg;
        if (startingTimestamp != null && expireTimestamp != null && startingTimestamp.length() == 12 && expireTimestamp.length() == 12) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
            Date expireTermDate;
            Date startingTermDate;
            Date currentDate;
            try {
                startingTermDate = sdf.parse(startingTimestamp);
                expireTermDate = sdf.parse(expireTimestamp);
                currentDate = getCurrentTimeDate();
                if (currentDate.before(expireTermDate) || currentDate.equals(expireTermDate)) {
                    //解散日が本日のタイムスタンプに等しいか、それより未来の場合
                    //解散対象
                    if (currentDate.after(startingTermDate) || currentDate.equals(startingTermDate)) {
                        showFlg = true;
                    } else {
                        //開始スタンプが本日のタイムスタンプより未来の場合
                        //対象外
                        showFlg = false;
                    }
                } else {
                    //解散日が本日のタイムスタンプより過去の場合
                    //対象外
                    showFlg = false;
                }
            } catch (ParseException e) {
                return false;
            }
        } else {
            //開始 or 終了タイムスタンプが取得出来なかった場合
            //対象外
            showFlg = false;
        }

        return showFlg;
    }

    /**
     * Same inclusive start-to-end test, with the parser built on the default locale.
     */
    public boolean Check_GW(String startingTimestamp, String expireTimestamp) {
        boolean showFlg;
        if (startingTimestamp != null && expireTimestamp != null && startingTimestamp.length() == 12 && expireTimestamp.length() == 12) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());
            Date expireTermDate;
            Date startingTermDate;
            Date currentDate;
            try {
                startingTermDate = sdf.parse(startingTimestamp);
                expireTermDate = sdf.parse(expireTimestamp);
                currentDate = getCurrentTimeDate();
                if(currentDate.before(expireTermDate) || currentDate.equals(expireTermDate) ) {
                    //解散日が本日のタイムスタンプに等しいか、それより未来の場合
                    //解散対象
                    if( currentDate.after(startingTermDate) || currentDate.equals(startingTermDate)    ) {
                        showFlg = true;
                    } else {
                        //開始スタンプが本日のタイムスタンプより未来の場合
                        //対象外
                        showFlg = false;
                    }
                } else {
                    //解散日が本日のタイムスタンプより過去の場合
                    //対象外
                    showFlg = false;
                }
            } catch (ParseException e) {
                return false;
            }
        } else {
            //開始 or 終了タイムスタンプが取得出来なかった場合
            //対象外
            showFlg = false;
        }

        return showFlg;
    }

    // 現在時刻の文字列を生成する
    public String getCurrentTimeString() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            return sdf.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string marks failure. Check_24HoursActive treats it as 24 hours having passed.
        return "";
    }

    //タイマーを呼び出して前回のログインより24時間経過後
    public boolean Check_24HoursActive(String currentTimeString) {
        // Returns true when the given yyyy-MM-dd HH:mm:ss time is at least 24 hours before now. It
        // also returns true when the current time string is empty or either string cannot be
        // parsed.
        try {
            String datetime2 = getCurrentTimeString();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // 現在時刻比較
            if ("".equals(datetime2)) {
                return true;
            } else {
                Date date1 = sdf.parse( datetime2 );   // 現在時刻の文字列を変換
                Date date2 = sdf.parse( currentTimeString );
                long t1 = date1.getTime();
                long t2 = date2.getTime();
                // 86,400,000 ms is 24 hours. Example: given 2024-01-01 09:00:00 and now 2024-01-02
                // 09:00:00, the difference is exactly 86400000, so true; one second earlier gives
                // 86399000 and false. A given time in the future yields a negative difference and
                // false.
                return (t1 - t2 >= 86400000L);          // 24時間以上経過したらtrue
            }
        } catch (ParseException ex) {
            // 解析できない場合は経過扱い
        }
        // Reached only after a ParseException, so unparseable input counts as elapsed.
        return true;
    }
}
