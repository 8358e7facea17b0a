/*
 * Static helpers that format Gregorian years and dates with Japanese era names, turn a compact
 * era-coded string back into a Gregorian one, zero-pad numbers, format the current time in UTC,
 * parse strings to Date and count days between dates. Era boundaries are chosen by Gregorian year
 * alone (1868, 1912, 1926, 1989, 2019), so a year in which an era changed is labelled with the
 * later era for the whole year. Every method is static and keeps no state, and each formatting
 * call builds its own SimpleDateFormat, so no formatter is shared between callers.
 */
package jp.co.renrefen.caltavik.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日付に関するUtility群
 */
public class DateUtil {

	/**
	 * 西暦年を和暦付きの文字列に変換する<br>
	 * 1868年より前は和暦を付けない<br>
	 * <br>
	 * 引数が上記の組み合わせの際の例<br>
	 * <br>
	 * (false,true)→ [2015(平成27)年]<br>
	 * (true,true)→ [2015年(平成27)年]<br>
	 * (false,false)→ [2015年]<br>
	 * (true,false)→ [2015年]<br>
	 *
	 * @param year 変換元の西暦年
	 * @param booleanNen 西暦年の後に「年」を付けるか
	 * @param booleanWareki 和暦を付けるか
	 * @return 変換後の文字列
	 */
	public static String convertWareki(int year, boolean booleanNen, boolean booleanWareki){
        String yearTxt = String.valueOf(year);
        String nenTxt = "";
        String wareki = "";
        if (booleanNen) {
        	nenTxt = "年";
        }

        if (booleanWareki) {
            // Before 1868 the plain year is returned with 年 even when booleanNen is false, e.g.
            // 1800 gives "1800年".
            if (year < 1868) {
                wareki = yearTxt + "年";
            } else if (year < 1912) {
                // Each era number is the year minus the year before the era began: 1911 + 44 is
                // 1867, so 1868 gives 明治1 and 1911 gives 明治44; the later branches likewise give
                // 大正1 for 1912, 昭和1 for 1926 and 平成1 for 1989.
                wareki = yearTxt + nenTxt + "(明治" + String.valueOf(year - 1911 + 44) + ")年";
            } else if (year < 1926) {
                wareki = yearTxt + nenTxt + "(大正" + String.valueOf(year - 1925 + 14) + ")年";
            } else if (year < 1989) {
                wareki = yearTxt + nenTxt + "(昭和" + String.valueOf(year - 1988 + 63) + ")年";
            } else if(year < 2019){
                wareki = yearTxt + nenTxt + "(平成" + String.valueOf(year - 2018 + 30) + ")年";
            } else {
            	// Every year from 2019 on falls here with no upper bound, e.g. 2024 with
            	// booleanNen false gives "2024(令和6)年".
            	wareki = yearTxt + nenTxt + "(令和" + String.valueOf(year - 2019 + 1) + ")年";
            }
        } else {
            // Without the era, 年 is always appended, so booleanNen only matters when booleanWareki is
            // true.
            wareki = yearTxt + "年";
        }
        return wareki;
	}

	private static final int WAREKI_SYOUWA_3 = 3;
	private static final int WAREKI_HEISEI_4 = 4;
	private static final int WAREKI_REIWA_5 = 5;

	/**
	 * 和暦文字列を西暦文字列に変換する
	 *
	 * 引数の形式：年号数値1文字＋年数2文字＋残り4文字（月日）
	 * 年号（昭和：3・平成：4・令和：5）
	 * [例]："3570101" → "19820101"
	 *
	 * @param wareki 和暦文字列
	 * @return 西暦文字列。変換できない場合は"-"
	 */
	public static String convertToSeireki(String wareki) {
		// Only a 7-character string is accepted: one era digit, two year digits and four trailing
		// characters that are copied to the output unchecked; null or any other length returns
		// "-".
		if ((wareki != null) && wareki.length() == 7) {
			int waremin;
			int waremdd;
			try {
				waremin = Integer.parseInt(wareki.substring(0, 1));
				waremdd = Integer.parseInt(wareki.substring(1, 3));
			}catch(NumberFormatException e){
				return "-";
			}
			StringBuilder seireki = new StringBuilder();
			switch (waremin) {
			case  WAREKI_SYOUWA_3://昭和：3
				// Adding the year before the era's first year gives the Gregorian year, e.g.
				// Heisei "4300430" gives 30 + 1988 = "20180430" and Reiwa "5010501" gives 1 + 2018
				// = "20190501".
				waremdd += 1925;
				break;
			case WAREKI_HEISEI_4://平成：4
				waremdd += 1988;
				break;
			case WAREKI_REIWA_5://令和:5
				waremdd += 2018;
				break;
			default:
				// Era digits other than 3, 4 and 5 are not converted and yield "-".
				return "-";
			}
			seireki.append(waremdd).append(wareki.substring(3));
			return String.valueOf(seireki);
		}
		return "-";
	}

	/**
	 * 和暦変換
	 *
	 * 引数：Calendar 当日
	 * 引数：boolean　和暦の有無 <br>
	 * 引数：boolean　数字を2桁固定にする<br>
	 *
	 * 戻り値 ：String 変換後<br>
	 */
	public static String convertWareki2(
			Calendar cal, boolean isWareki, boolean isNum2fix) {

		// 当日
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1; // Calendarは0始まりなので
		int day = cal.get(Calendar.DAY_OF_MONTH);

		String retString = "";
        String yearTxt = String.valueOf(year);
        String monthTxt = String.valueOf(month);
        String dayTxt = String.valueOf(day);

        // Without padding, month and day appear as plain numbers, e.g. 昭和57年1月5日 rather than
        // 昭和57年01月05日.
        if(isNum2fix) {
        	monthTxt = padding(month, 2);
        	dayTxt = padding(day, 2);
        }

        if (isWareki) {
            if (year < 1868) {
            	// Before 1868 only the year is returned, without month or day.
            	retString = yearTxt + "年";
            } else if (year < 1912) {
            	retString = "明治" + (year-1911+44) + "年" + monthTxt
            			+ "月" + dayTxt + "日";
            } else if (year < 1926) {
            	retString = "大正" + (year-1925+14) + "年" + monthTxt
            			+ "月" + dayTxt + "日";
            } else if (year < 1989) {
            	retString = "昭和" + (year-1988+63) + "年" + monthTxt
            			+ "月" + dayTxt + "日";
            } else if(year < 2019) {
            	retString = "平成" + (year-2018+30) + "年" + monthTxt
            			+ "月" + dayTxt + "日";
            } else {
            	retString = "令和" + (year-2019+1) + "年" + monthTxt
            			+ "月" + dayTxt + "日";
            }
        } else {
        	retString = yearTxt + "年" + monthTxt + "月" + dayTxt + "日";
        }
        return retString;
	}

	/**
	 * 日本語時計
	 *
	 * @param isNum2fix 数字を2桁固定にする
	 * @return 日本語時計データ
	 */
	public static String convertNichiji(boolean isNum2fix) {

		// Reads the current time in the device's default time zone, unlike the getCurrentDate
		// methods, which format in UTC.
		Calendar cal = Calendar.getInstance();
		int h = cal.get(Calendar.HOUR_OF_DAY);
		int m = cal.get(Calendar.MINUTE);

		String retString = "";
		if(isNum2fix) {
			retString = padding(h, 2) + "時" + padding(m, 2) + "分";
		} else {
			retString = h + "時" + m + "分";
		}
		return retString;
	}

	/**
	 * 数字を桁数分0でpadding
	 *
	 * @param num 数字
	 * @param length 桁数
	 * @return padding後の文字列
	 */
	public static String padding(int num, int length) {
		String result = String.valueOf(num);
		// Zeros are prepended until the length is reached; a value already that long is left as
		// is, so padding(123, 2) is "123", and a minus sign counts toward the length, so
		// padding(-5, 2) stays "-5".
		while(result.length() < length) {
			result = "0" + result;
		}
		return result;
	}

	/**
	 * 数字を桁数分0でpadding
	 *
	 * @param numStr 数字文字列
	 * @param length 桁数
	 * @return padding後の文字列
	 */
	public static String padding(String numStr, int length) {
		int num = 0;
		try {
			// Input that fails to parse becomes 0, so padding("abc", 2) returns "00"; parsing also
			// normalises the text, so "007" with length 2 gives "07".
			num = Integer.valueOf(numStr);
		}catch(NumberFormatException e){
			// nop
		}
		String result = String.valueOf(num);
		while(result.length() < length) {
			result = "0" + result;
		}
		return result;
	}

	/**
	 * 日付(時間)取得
	 *
	 * @return 日付(UTC, yyyy-MM-dd HH:mm)
	 */
	public static String getCurrentDate() {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		// Fixing the formatter to UTC makes the result the same on every device regardless of its
		// own time zone.
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return df.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * 日付(時間)取得
	 *
	 * @return 日付(UTC, yyyymmdd)
	 */
	public static String getCurrentDate2() {
		DateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return df.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * 時間をUTC時間に変換
	 *
	 * @return 日付(UTC, yyyy-MM-dd HH:mm)
	 */
	public static String convertToUtc(Date date) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return df.format(date);
	}

	/**
	 * 文字列を日時に変換。変換不能の場合は現在時刻を返す
	 *
	 * @param strdate 文字列
	 * @param format フォーマット
	 * @return 日付
	 */
	public static Date convertStringToDate(String strdate, String format) {
		// The current time is created first so that it remains the result when parsing throws
		// ParseException.
		Date result = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
		try {
			result = dateFormat.parse(strdate);
		} catch (ParseException e) {
			//nop
		}
		return result;
	}

	/**
	 * 文字列を日時に変換できた場合、日付を返す。失敗時はnullを返す。
	 *  上のメソッドconvertStringToDateと異なり、現日時を返さないので注意！
	 * @param strdate 文字列
	 * @param format フォーマット
	 * @return 日付
	 */
	public static Date convertStringToDateNULL(String strdate, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
		try {
			return dateFormat.parse(strdate);
		} catch (ParseException e) {
			//null
			return null;
		}
	}

	/**
	 * 2つのカレンダの日数差を取得（時刻は切り捨て）
	 * @param startDt カレンダ（A日）
	 * @param endDt カレンダ（B日）
	 * @return 差日
	 */
	public static int calcDiffDay( Calendar startDt,  Calendar endDt){
		// 時間、分、ミリ秒の切り捨て
		startDt.set(Calendar.HOUR_OF_DAY, 0);
		// The Calendars passed in are changed in place, so callers keep the truncated times; after
		// truncation 10th 23:00 to 11th 01:00 gives 1, whereas the Date overload divides the raw
		// difference and truncates toward zero, giving 0 for the same pair.
		startDt.set(Calendar.MINUTE, 0);
		startDt.set(Calendar.SECOND, 0);
		startDt.set(Calendar.MILLISECOND, 0);
		endDt.set(Calendar.HOUR_OF_DAY, 0);
		endDt.set(Calendar.MINUTE, 0);
		endDt.set(Calendar.SECOND, 0);
		endDt.set(Calendar.MILLISECOND, 0);

		// 日付比較
		return (int)((endDt.getTimeInMillis() - startDt.getTimeInMillis())/(1000L*60*60*24));
	}

	/**
	 * 2つの日付の日数差を取得
	 * @param startDt A日付
	 * @param endDt B日付
	 * @return 差日
	 */
	public static int calcDiffDay( Date startDt, Date endDt){
		// 日付比較
		return (int)((endDt.getTime() - startDt.getTime())/(1000L*60*60*24));
	}

	/**
	 * 引数dateから時間要素のみを0にした日付を取得
	 * @param date 日付
	 * @return 時間要素が0の日付
	 */
	public static Date getDateOfSetTimeZero(Date date) {
		// Truncation uses the default time zone of Calendar.getInstance, so the result is local
		// midnight of that day.
		Calendar calendar = Calendar.getInstance();
		// 一旦calendarの日付クリア
		calendar.clear();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}
}
