/*
 * One callback method receives an int status, a string and a map of values; 0 and -1 name the
 * success and error codes.
 */
package jp.co.renrefen.caltavik.interfaces;

import java.util.Map;

/*
 * Asyncタスク全般のインタフェースクラス
 */
public interface AsyncCallback {

    public static final int CALLBACK_SUCCESS	  = 0;
    public static final int CALLBACK_ERROR		  = -1;

    void asyncCallback(int nType, String str, final Map<String, Object> obj);


}
