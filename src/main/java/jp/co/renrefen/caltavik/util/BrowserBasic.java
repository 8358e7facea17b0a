/*
 * Base for browser launchers: setParam stores the context, category and URL type that a subclass's
 * openViewer reads; here openViewer does nothing.
 */
package jp.co.renrefen.caltavik.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;

public class BrowserBasic {

    protected Context mContext = null;

    //URL種別
    protected int mType = 0;


    //Webカテゴリ
    protected int mCategory = 0;

    public void setParam(Context context,int cat,int type){
        mContext = context;
        mCategory = cat;
        mType = type;
    }

    public void openViewer() throws UnsupportedEncodingException {
    }

}
