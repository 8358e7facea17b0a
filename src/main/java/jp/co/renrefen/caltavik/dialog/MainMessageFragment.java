/*
 * Base dialog fragment that records the first instance built for each concrete subclass in a
 * shared static map. It provides a callback field, a full-screen dialog with no title and a
 * transparent background, and sets the fragment as not cancelable.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import java.util.HashMap;

import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.util.RealmWrapper;

/**
 * クラスごとに最初のインスタンスを記録する基底クラス
 * アプリ側ではこのクラスを継承すること
 */

public class MainMessageFragment extends DialogFragment {
    private static final String TAG = MainMessageFragment.class.getSimpleName();

    /**
     * Keyed by class name. Later instances of a class already in the map are not recorded, and
     * entries are never removed.
     */
    private static HashMap classToInstance = new HashMap();
    /**
     * Guards the check-then-put in the constructor, so two threads cannot both register the same
     * class.
     */
    private static Object lockObj = new Object();
    protected AsyncCallback mCallback;

    protected Dialog mDialog;
    protected RealmWrapper realmWrapper;

    protected MainMessageFragment() {
        synchronized (lockObj) {
            String classNmae = getClass().getName();
            if (classToInstance.get(classNmae) != null) {
                return;
            }
            classToInstance.put(classNmae, this);
        }
    }

    public void setAsyncCallback(AsyncCallback callback) {
        this.mCallback = callback;
    }

    // プッシュメッセージの種別
    protected final int PUBLIC_PUSH_MESSAGE = 100;
    protected final int PRIVATE_PUSH_MESSAGE = 101;

    protected boolean mHidden = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        mDialog = new Dialog(getActivity());
        // The title feature must be requested before any content is set, which subclasses do after
        // this returns.
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // ダイアログ外タッチで閉じないようにするため
        setCancelable(false);

        return mDialog;
    }
}
