/*
 * Opens an external browser for a fixed set of menu entries. openViewer picks a URL string
 * resource from the category and type stored by setParam, and launches it with an ACTION_VIEW
 * intent. It then sets the web lock flag in preferences.
 */
package jp.co.renrefen.caltavik.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;

import jp.co.renrefen.caltavik.R;

/**
 * 外部ブラウザを起動するクラス
 */

public class BrowserWeb extends BrowserBasic {

    @Override
    public void openViewer() throws UnsupportedEncodingException {
        // Without a context no resource can be read, so nothing opens.
        if(mContext == null)
            return;

        //カテゴリと種別からURLを決定
        String url = null;
        // Only the category/type pairs below map to a URL. Any other pair
        // opens nothing and leaves the lock flag unchanged.
        if(mCategory == BrowserWrapper.CATEGORY_MENU ){
            if(mType == BrowserWrapper.HAM_MENU_BROWSER_ASK ){
                url=mContext.getString(R.string.url_otoiawase);
            }else if(mType == BrowserWrapper.HAM_MENU_BROWSER_QA ){
                url = mContext.getString(R.string.url_login_qanda);
            }
        }else if(mCategory == BrowserWrapper.CATEGORY_KARIRU ){
            if(mType == BrowserWrapper.HAM_KARIRU_BROWSER_TEMPO ){
                url=mContext.getString(R.string.url_shop_search);
            }

        } else if(mCategory == BrowserWrapper.CATEGORY_KAESU ){
            if(mType == BrowserWrapper.HAM_KAESU_BROWSER_HENSAI_SIMU ){
                // The link is built by appending its path resource to the API server base
                // resource.
                url = mContext.getString(R.string.apiserver)+mContext.getString(R.string.url_login_hensai_sim);
            }

        }
        if (url!=null){
            //ロックフラグをオンにする
            PreferenceUtil pre = new PreferenceUtil(mContext);
            openBrowser(url);
            // The flag is set after openBrowser returns, even when no browser app was found,
            // because openBrowser handles that failure itself.
            pre.setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, true);

        }
    }


    /**
     * 外部ブラウザを起動する
     * @param url URL
     */
    private void openBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // setFlags replaces any flags already on the intent with FLAG_ACTIVITY_SINGLE_TOP alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        try
        {
            mContext.startActivity(intent);
        }
        catch(ActivityNotFoundException e)
        {
            if(mContext == null)
            return;

            // The failure is shown as a long toast and not rethrown, so openViewer carries on
            // normally.
            Toast.makeText(mContext, mContext.getString(R.string.no_active_apps_for_Browser), Toast.LENGTH_LONG).show();
        }
    }
}
