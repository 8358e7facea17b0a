/*
 * Chooses and prepares the viewer for a menu entry identified by a category and a type. The
 * constructor gives HAM_KARIRU_BROWSER_TEMPO a BrowserWeb and every other pair it lists a
 * BrowserWebview, then passes the context, category and type through setParam. openBrowser later
 * delegates to that viewer's openViewer, so construction must come first. A pair the constructor
 * does not recognise leaves mBrowser null, and openBrowser then does nothing.
 */
package jp.co.renrefen.caltavik.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;

public class BrowserWrapper {

  // ----------------------------------
  // ブラウザーカテゴリ
  public static final int CATEGORY_MENU = 0;
  public static final int CATEGORY_KARIRU = 1;
  public static final int CATEGORY_KAESU = 2;
  public static final int CATEGORY_TOUROKU_HENKOU = 3;
  public static final int CATEGORY_SONOTA = 4;
  public static final int CATEGORY_ENTAI = 5;

  // ----------------------------------
  // ブラウザータイプ
  public static final int HAM_MENU_HENSAI_ENKI_KONGETU = 0;
  public static final int HAM_MENU_FURIKOMI_KOUZA_SYOUKAI = 1;
  public static final int HAM_MENU_BROWSER_QA = 2;
  public static final int HAM_MENU_BROWSER_ASK = 3;

  public static final int HAM_KARIRU_GENDOGAKU_FUYASU = 0;
  public static final int HAM_KARIRU_BROWSER_TEMPO = 1;
  public static final int HAM_KARIRU_GINKOU_SYOUKAI = 2;

  public static final int HAM_KAESU_HENSAI_ENKI_KONGETU = 0;
  public static final int HAM_KAESU_HENSAI_HENKOU_MAITUKI = 1;
  public static final int HAM_KAESU_FURIKOMI_KOUZA_SYOUKAI = 2;
  public static final int HAM_KAESU_HIKIOTOSHI_KOUZA_TOUROKU = 3;
  public static final int HAM_KAESU_BROWSER_HENSAI_SIMU = 4;

  /**
   * This category's codes start at 1, so type 0 in CATEGORY_TOUROKU_HENKOU gets no viewer.
   */
  public static final int HAM_TOUROKU_HENKOU_LOGIN_ID_PASS = 1;
  public static final int HAM_TOUROKU_HENKOU_MAIL_ADDRESS = 2;
  public static final int HAM_TOUROKU_HENKOU_AI_MAIL = 3;
  public static final int HAM_TOUROKU_HENKOU_MAITUKI_HENSAIBI = 4;
  public static final int HAM_TOUROKU_HENKOU_HIKIOTOSI_GINKOU_KOUZA = 5;
  public static final int HAM_TOUROKU_HENKOU_GENDOGAKU_HIKISAGE = 6;

  public static final int HAM_SONOTA_RIREKI = 0;
  public static final int HAM_SONOTA_WEB_MEISAI = 1;
  public static final int HAM_SONOTA_KEIYAKU = 2;
  public static final int HAM_SONOTA_KEIYAKUNAIYOU_OMATOME = 3;
  public static final int HAM_SONOTA_KEIYAKUNAIYOU_JSP = 4;
  public static final int HAM_SONOTA_KEIYAKUTEIKETSU_OMATOME = 5;
  public static final int HAM_SONOTA_KEIYAKUTEIKETSU_JSP = 6;

  public static final int ENTAI_CHG_PAYDATE = 0;
  public static final int ENTAI_PAY_METHOD = 1;

  // ----------------------------------

  public BrowserBasic mBrowser = null;

  /**
   * コンストラクタ
   */
  public BrowserWrapper(Context context, int category, int type) {

    // For example, (CATEGORY_KARIRU, 1) yields BrowserWeb, (CATEGORY_KARIRU, 2) yields
    // BrowserWebview, and (CATEGORY_MENU, 7) yields nothing.
    switch (category) {
      case CATEGORY_MENU:
        if (type == HAM_MENU_HENSAI_ENKI_KONGETU) {
          mBrowser = new BrowserWebview();
        } else if (type == HAM_MENU_FURIKOMI_KOUZA_SYOUKAI) {
          mBrowser = new BrowserWebview();
        } else if (type == HAM_MENU_BROWSER_QA) {
          mBrowser = new BrowserWebview();
        } else if (type == HAM_MENU_BROWSER_ASK) {
          mBrowser = new BrowserWebview();
        }
        break;
      case CATEGORY_KARIRU:
        if (type == HAM_KARIRU_GENDOGAKU_FUYASU) {
          mBrowser = new BrowserWebview();
        } else if (type == HAM_KARIRU_BROWSER_TEMPO) {
          mBrowser = new BrowserWeb();
        } else if (type == HAM_KARIRU_GINKOU_SYOUKAI) {
          mBrowser = new BrowserWebview();
        }
        break;
      case CATEGORY_KAESU:
        if (type == HAM_KAESU_HENSAI_ENKI_KONGETU) {
          mBrowser = new BrowserWebview();
        } else if (type == HAM_KAESU_HENSAI_HENKOU_MAITUKI) {
          mBrowser = new BrowserWebview();
        } else if (type == HAM_KAESU_FURIKOMI_KOUZA_SYOUKAI) {
          mBrowser = new BrowserWebview();
        } else if (type == HAM_KAESU_HIKIOTOSHI_KOUZA_TOUROKU) {
          mBrowser = new BrowserWebview();
        } else if (type == HAM_KAESU_BROWSER_HENSAI_SIMU) {
          mBrowser = new BrowserWebview();
        }
        break;
      case CATEGORY_TOUROKU_HENKOU:
        switch (type) {
          case HAM_TOUROKU_HENKOU_LOGIN_ID_PASS:
          case HAM_TOUROKU_HENKOU_MAIL_ADDRESS:
          case HAM_TOUROKU_HENKOU_AI_MAIL:
          case HAM_TOUROKU_HENKOU_MAITUKI_HENSAIBI:
          case HAM_TOUROKU_HENKOU_HIKIOTOSI_GINKOU_KOUZA:
          case HAM_TOUROKU_HENKOU_GENDOGAKU_HIKISAGE:
            mBrowser = new BrowserWebview();
            break;
        }
        break;
      case CATEGORY_SONOTA:
        switch (type) {
          case HAM_SONOTA_RIREKI:
          case HAM_SONOTA_WEB_MEISAI:
          case HAM_SONOTA_KEIYAKU:
          case HAM_SONOTA_KEIYAKUNAIYOU_OMATOME:
          case HAM_SONOTA_KEIYAKUNAIYOU_JSP:
          case HAM_SONOTA_KEIYAKUTEIKETSU_OMATOME:
          case HAM_SONOTA_KEIYAKUTEIKETSU_JSP:
            mBrowser = new BrowserWebview();
            break;
        }
        break;
      case CATEGORY_ENTAI:
        // タイプに関わらずWebViewで表示する
        mBrowser = new BrowserWebview();
        break;
    }

    // カテゴリ、タイプを渡す
    if (mBrowser != null) {
      // setParam must run before openViewer, because the viewer reads the context, category and
      // type only from what is set here.
      mBrowser.setParam(context, category, type);
    }
  }


  /**
   * ブラウザ起動
   */
  public void openBrowser() throws UnsupportedEncodingException {
    // Exceptions from the viewer's URL handling pass straight to the caller.
    if (mBrowser != null) mBrowser.openViewer();
  }
}
