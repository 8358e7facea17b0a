/*
 * Gathers app and device details for network requests. getUserAgent joins the configured agent
 * name, the app version name, the device model and the OS release with its API level, using the
 * other getters. getTimeFormat formats the moment captured when the object was constructed.
 */
package jp.co.renrefen.caltavik.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import jp.co.renrefen.caltavik.R;

public class ConnectionDataUtil {

  private Context
      context  = null;
  private Calendar
      calendar = null;


  /**
   * コンストラクタ
   *
   * @param context
   */
  public ConnectionDataUtil(Context context) {
    this.context = context;
    // The time is captured once, so every getTimeFormat call on this instance returns the same
    // moment; a fresh timestamp needs a new instance.
    this.calendar = Calendar.getInstance();
  }


  /**
   * アプリのバージョン名を取得する
   */
  public String getApplicationVersion() {
    String version = "";
    PackageManager pm = context.getPackageManager();
    try {
      // If the package lookup fails, the version stays empty.
      PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),0);
      version = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return version;
  }


  /**
   * UserAgentを取得する
   */
  public String getUserAgent() {
    String result = null;
    try {
      String usrAgent = context.getString(R.string.app_useragent);
      // Example: release 11 with API level 30 ends the string in "Android11/30", giving
      // agent/version model/Android11/30. If any piece throws, for example concat receiving a null
      // version name, the method returns null rather than a partial string.
      result = usrAgent.concat("/")
          .concat(getApplicationVersion()).concat(" ")
          .concat(getDeviceName()).concat("/")
          .concat(getOSVersion());
    } catch (Exception e) {
      // nothing
    }
    return result;
  }


  /**
   * AndroidOSのバージョンを取得する
   */
  public String getOSVersion() {
    // Both the initial value and the catch fall back to "Android/"; on success the result is
    // "Android" + release + "/" + SDK level, with no slash after "Android".
    String fix = "Android/";
    try {
      fix = "Android";
      fix = fix.concat(Build.VERSION.RELEASE);
      fix = fix.concat("/");
      fix = fix.concat(String.valueOf(Build.VERSION.SDK_INT));
    } catch (Exception e) {
      fix = "Android/";
    }
    return fix;
  }


  /**
   * 端末情報を取得する
   */
  public String getDeviceName() {
    String manufacturer = "unknown";
    try {
      manufacturer = Build.MODEL;
    } catch (Exception e) {
      // nothing
    }
    return manufacturer;
  }


  /**
   * 日時フォーマットに応じた値を取得する
   * String pattern = "yyyyMMddHHmmssSSSS";
   *
   * @param pattern
   */
  public String getTimeFormat(String pattern) {
    // Uses the default locale; the pattern "yyyyMMdd", for instance, produces eight digits.
    return new SimpleDateFormat(pattern).format(calendar.getTime());
  }

}
