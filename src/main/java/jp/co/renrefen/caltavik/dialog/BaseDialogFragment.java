/*
 * Base class for dialog fragments that holds an AsyncCallback and keeps it across recreation. When
 * a callback is set in sync mode, a flag goes into the fragment's arguments. onAttach then rebinds
 * mCallback to the host context if that context implements AsyncCallback. The class also keeps the
 * application context for string lookups. dismissForSafety falls back to removing the fragment
 * with a transaction that tolerates state loss when dismiss throws. After a failed dismiss, the
 * plain resetCallback keeps the callback until a later successful dismiss or a forced reset.
 */
package jp.co.renrefen.caltavik.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.util.Logger;

public abstract class BaseDialogFragment extends DialogFragment {
    private static final String TAG = "BaseDialogFragment";
    /**
     * Arguments key for the sync flag; setArgForCallback writes it and onAttach reads it.
     */
    protected String KEY_SAVED_INSTANCE_CALLBACK_SYNC = "isCallbackSync";

    /** コールバック関係 */
    protected AsyncCallback mCallback = null;

    /** コンテキスト */
    protected Context mAppContext;

    /** dismiss失敗フラグ */
    private boolean mIsDismissFailed = false;

    /**
     * Defaults to sync mode, so a host that implements AsyncCallback is rebound as the callback
     * after recreation.
     */
    public void setAsyncCallback(AsyncCallback ac) {
        setAsyncCallback(ac, true);
    }

    public void setAsyncCallback(AsyncCallback ac, boolean sync) {
        mCallback = ac;

        // A null callback always clears the flag, so recreation does not rebind a callback that
        // was removed.
        if (sync && ac != null) {
            setArgForCallback(true);
        } else {
            setArgForCallback(false);
        }
    }

    /**
     * Does nothing when no callback is set.
     */
    protected void resultCallbackActivity(int requestCode, String signal, Map<String, Object> res) {
        if (mCallback == null) {
            return;
        }

        mCallback.asyncCallback(requestCode, signal, res);
    }

    public void resetCallback() {
        resetCallback(false);
    }

    /**
     * Without force, the callback is kept while the last dismissForSafety has failed; force clears
     * it regardless.
     */
    public void resetCallback(boolean force) {
        if (force || !mIsDismissFailed) {
            mCallback = null;
            setArgForCallback(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Logger.d(TAG, "onAttach");

        Bundle bundle = getArguments();
        // mCallback is replaced only when the flag is true and the context implements
        // AsyncCallback. Otherwise it keeps whatever was set on this instance, which is null on a
        // freshly recreated fragment.
        if (bundle != null && bundle.getBoolean(KEY_SAVED_INSTANCE_CALLBACK_SYNC, false)) {
            if (context instanceof AsyncCallback) {
                Logger.d(TAG, "change callback");
                mCallback = (AsyncCallback)context;
            }
        }

        // アプリケーションのコンテキストを取得
        mAppContext = context.getApplicationContext();
    }

    /**
     * Creates the arguments bundle if none exists yet; otherwise it updates the existing bundle in
     * place.
     */
    private void setArgForCallback(boolean value) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            Bundle bndle = new Bundle();
            bndle.putBoolean(KEY_SAVED_INSTANCE_CALLBACK_SYNC, value);
            setArguments(bndle);
        } else {
            bundle.putBoolean(KEY_SAVED_INSTANCE_CALLBACK_SYNC, value);
        }
    }

    /***
     * ダイアログを安全に閉じる
     */
    protected boolean dismissForSafety() {
        boolean isSuccess = false;
        try {
            // dismiss can throw IllegalStateException, for example after the host state has been
            // saved. mIsDismissFailed records the outcome for resetCallback.
            dismiss();
            mIsDismissFailed = false;
            isSuccess = true;

        } catch(IllegalStateException e) {
            // dismissに失敗した場合はフラグメントを直接削除する
            mIsDismissFailed = true;
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "dialog dismiss is IllegalStateException", e);

            execRemoveFragmentForFailDismiss();
        }

        return isSuccess;
    }

    private void execRemoveFragmentForFailDismiss() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            Logger.d(TAG, "fail remove fragment for no Activity");
            return;
        }

        if (!(activity instanceof FragmentActivity)) {
            Logger.d(TAG, "fail remove fragment for no FragmentActivity");
            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            Logger.d(TAG, "fail remove fragment for no FragmentManager");
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(this);
        // commitAllowingStateLoss lets the removal go through even after the state has been saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns null before the first onAttach.
     */
    protected String getStringForAsync(int resId) {
        if (mAppContext == null) {
            return null;
        }
        return mAppContext.getString(resId);
    }
}
