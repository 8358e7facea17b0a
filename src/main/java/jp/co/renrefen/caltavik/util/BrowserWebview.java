/*
 * Builds the launch data for an in-app web page and starts WebViewActivity with it. openViewer
 * reads the BrowserBasic fields mContext, mCategory and mType. It takes the page title and URL
 * suffix from the string arrays that getTitleList and getParamList pick for that category, then
 * chooses the target URL. Four category/type pairs open fixed pages. Every other pair opens the
 * API server entry URL and adds a nested bundle holding the page path and the stored card or login
 * credentials, and moveActivity carries all of it as Intent extras.
 */
package jp.co.renrefen.caltavik.util;

import android.content.Intent;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.activity.WebViewActivity;

public class BrowserWebview extends BrowserBasic {

  /**
   * Webブラウザでページ表示する
   */
  @Override
  public void openViewer() throws UnsupportedEncodingException {
    // Without a context no resources can be read and no activity can be started, so the call does
    // nothing.
    if (mContext == null) return;

    String[] urllist = getParamList();
    String[] titlelist = getTitleList();
    String url2 = "";
    String naslogin = "";
    // The title is indexed before any branch, so mCategory must be one of the six categories
    // handled by getTitleList and mType a valid index into that category's array.
    String titleStr = titlelist[mType];

    Bundle bundle = new Bundle();

    // Type values repeat across categories (2 is the Q&A entry in CATEGORY_MENU but another page
    // in CATEGORY_KAESU), so each special case compares both the category and the type.
    if (mCategory == BrowserWrapper.CATEGORY_TOUROKU_HENKOU && mType == BrowserWrapper.HAM_TOUROKU_HENKOU_GENDOGAKU_HIKISAGE) {
      url2 = mContext.getString(R.string.url_ham_touroku_henkou_gendogaku_hikisage);
    }
    // ログイン時のＱ＆Ａにアクセスする
    else if (mCategory == BrowserWrapper.CATEGORY_MENU && mType == BrowserWrapper.HAM_MENU_BROWSER_QA) {
      url2 = mContext.getString(R.string.url_login_qanda);
    } else if (mCategory == BrowserWrapper.CATEGORY_ENTAI && mType == BrowserWrapper.ENTAI_PAY_METHOD) {
      // QA
      url2 = mContext.getString(R.string.url_login_qanda) + urllist[mType];
    } else if (mCategory == BrowserWrapper.CATEGORY_MENU && mType == BrowserWrapper.HAM_MENU_BROWSER_ASK) {
      url2 = mContext.getString(R.string.url_otoiawase);
    } else {
      // ネットアクセス環境：ログインID/パスワードの場合 または ネットアクセス環境：カード/パスワードの場合
      String cardNumber = "";
      String passNumber = "";
      String login_id = "";
      String login_password = "";

      // The activity is pointed at the API server entry URL, while the page actually wanted
      // travels as "url" in the nested bundle, built from the hamburger-menu base plus
      // urllist[mType].
      url2 = mContext.getString(R.string.apiserver) + mContext.getString(R.string.url_entrycredit_direct_url);
      naslogin = mContext.getString(R.string.url_hamburgermenu_direct_url) + urllist[mType];

      PreferenceUtil pu = new PreferenceUtil(mContext);
      // The stored flag decides which credential pair is read; the other pair stays empty, so
      // exactly one pair is filled.
      boolean isCard = pu.getPrefSettingboolean(R.string.pref_boolean_is_card);
      if (isCard) {
        // ネットアクセス環境：カード/パスワードの場合
        cardNumber = pu.getPrefSettingString(R.string.pref_string_card_num);
        passNumber = pu.getPrefSettingString(R.string.pref_string_card_pass);
      } else {
        // ネットアクセス環境：ログインID/パスワードの場合
        login_id = pu.getPrefSettingString(R.string.pref_string_login_id);
        login_password = pu.getPrefSettingString(R.string.pref_string_login_pass);
      }
      // パラメータにwebview用のログイン認証のIDパスを追加。
      // このユーザID/パスワードを使ってwebviewログインを実施する。
      Bundle b = new Bundle();
      b.putString("url", naslogin);
      b.putString("username", "YOUR_WEBVIEW_USERNAME");
      b.putString("password", "YOUR_WEBVIEW_PASSWORD");
      b.putString("cardNum", cardNumber);
      b.putString("passNum", passNumber);
      b.putString("login_id", login_id);
      b.putString("login_password", login_password);
      // Only this branch adds the nested parameter bundle; the fixed pages above receive just the
      // URL and the title.
      bundle.putBundle(mContext.getString(R.string.bundle_webview_params), b);
    }
    bundle.putString(mContext.getString(R.string.bundle_webview_url), url2);
    bundle.putString(mContext.getString(R.string.bundle_webview_title), titleStr);
    moveActivity(WebViewActivity.class, bundle);

  }


  /**
   * 画面遷移をする
   *
   * @param castClass
   * @param bundle
   */
  private void moveActivity(Class castClass, Bundle bundle) {
    if (mContext == null) return;

    Intent intent = new Intent(mContext, castClass);
    // A null bundle starts the activity with no extras.
    if (bundle != null) intent.putExtras(bundle);

    mContext.startActivity(intent);
  }


  /**
   * Maps the category to its array of URL suffixes, which openViewer indexes with mType, so the
   * array order must follow that category's type constants; an unknown category returns null.
   */
  private String[] getParamList() {
    String[] ary = null;

    switch (mCategory) {
      case BrowserWrapper.CATEGORY_MENU:
        ary = mContext.getResources().getStringArray(R.array.url_ham_menu_params);
        break;
      case BrowserWrapper.CATEGORY_KARIRU:
        ary = mContext.getResources().getStringArray(R.array.url_ham_kariru_params);
        break;
      case BrowserWrapper.CATEGORY_KAESU:
        ary = mContext.getResources().getStringArray(R.array.url_ham_kaesu_params);
        break;
      case BrowserWrapper.CATEGORY_TOUROKU_HENKOU:
        ary = mContext.getResources().getStringArray(R.array.url_ham_touroku_henkou_params);
        break;
      case BrowserWrapper.CATEGORY_SONOTA:
        ary = mContext.getResources().getStringArray(R.array.url_ham_sonota_params);
        break;
      case BrowserWrapper.CATEGORY_ENTAI:
        ary = mContext.getResources().getStringArray(R.array.url_entai_params);
        break;
    }

    return ary;
  }


  /**
   * Same category switch as getParamList, but for the titles shown with the page; an unknown
   * category returns null.
   */
  private String[] getTitleList() {
    String[] ary = null;

    switch (mCategory) {
      case BrowserWrapper.CATEGORY_MENU:
        ary = mContext.getResources().getStringArray(R.array.ham_menu_titles);
        break;
      case BrowserWrapper.CATEGORY_KARIRU:
        ary = mContext.getResources().getStringArray(R.array.ham_kariru_titles);
        break;
      case BrowserWrapper.CATEGORY_KAESU:
        ary = mContext.getResources().getStringArray(R.array.ham_kaesu_titles);
        break;
      case BrowserWrapper.CATEGORY_TOUROKU_HENKOU:
        ary = mContext.getResources().getStringArray(R.array.ham_touroku_henkou_titles);
        break;
      case BrowserWrapper.CATEGORY_SONOTA:
        ary = mContext.getResources().getStringArray(R.array.ham_sonota_titles);
        break;
      case BrowserWrapper.CATEGORY_ENTAI:
        ary = mContext.getResources().getStringArray(R.array.entai_titles);
        break;
    }

    return ary;
  }

}
