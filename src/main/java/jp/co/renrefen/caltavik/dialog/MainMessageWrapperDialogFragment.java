/*
 * Base for message dialogs that report results to an AsyncCallback and can rebind that callback
 * when the fragment is recreated. setAsyncCallback stores the callback and writes a boolean into
 * the fragment arguments. onAttach reads that flag back and, if it is set, uses an attaching
 * Context that implements AsyncCallback as the callback. dismissForSafety catches
 * IllegalStateException from dismiss, records it to Crashlytics, removes the fragment directly,
 * and sets a flag so that resetCallback keeps the callback unless forced. Subclasses send results
 * through resultCallbackActivity and read strings through the application Context kept at attach
 * time.
 */
package jp.co.renrefen.caltavik.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.util.Logger;

public abstract class MainMessageWrapperDialogFragment extends MainMessageFragment {

    private static final String TAG = "MainMessageWrapperDialogFragment";

    /**
     * Argument key for the rebind flag; it is not final, so a subclass may change it, but it must
     * do so before the flag is first written.
     */
    protected String KEY_SAVED_INSTANCE_CALLBACK_SYNC = "isCallbackSync";

    // タイミングによってはダイアログの閉じる処理で例外発生
    // true の場合はコールバックの解除をスキップする
    private boolean mIsDismissFailed = false;

    protected Context mAppContext;

    @Override
    public void setAsyncCallback(AsyncCallback callback) {
        setAsyncCallback(callback, true);
    }

    public void setAsyncCallback(AsyncCallback callback, boolean isSync) {
        this.mCallback = callback;
        // The flag is true only when sync is asked for and a callback is given, so passing null
        // clears it and a later onAttach will not rebind.
        this.setArgForCallback(isSync && callback != null);
    }

    public void resetCallback() {
        resetCallback(false);
    }

    public void resetCallback(boolean forceful) {
        // Example: after dismissForSafety caught an exception, resetCallback() leaves mCallback as
        // it is, while resetCallback(true) clears it and the flag.
        if (forceful || !mIsDismissFailed) {
            this.mCallback = null;
            this.setArgForCallback(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Logger.d(TAG, "onAttach");

        // bundle の設定が有効なら Activity をコールバックにする
        Bundle bundle = this.getArguments();
        // The arguments survive recreation, so the flag written earlier decides whether the new
        // Context replaces mCallback; a Context that does not implement AsyncCallback leaves
        // mCallback unchanged.
        if (bundle != null
                && bundle.getBoolean(KEY_SAVED_INSTANCE_CALLBACK_SYNC, false)
                && context instanceof AsyncCallback) {
            Logger.d(TAG, "change callback");
            mCallback = (AsyncCallback) context;
        }

        // ApplicationContext を保持しておく
        mAppContext = context.getApplicationContext();
    }

    protected void resultCallbackActivity(int resultCode, String name, Map<String, Object> values){
        // Without a callback the result is dropped silently.
        if(mCallback == null){
            return;
        }

        mCallback.asyncCallback(resultCode, name, values);
    }

    private void setArgForCallback(boolean sync){
        Bundle bundle = getArguments();
        if(bundle == null){
            bundle = new Bundle();
            bundle.putBoolean(KEY_SAVED_INSTANCE_CALLBACK_SYNC, sync);
            this.setArguments(bundle);
        }else{
            bundle.putBoolean(KEY_SAVED_INSTANCE_CALLBACK_SYNC, sync);
        }
    }

    protected boolean dismissForSafety(){
        try{
            this.dismiss();
            mIsDismissFailed = false;
        }catch (IllegalStateException e){
            mIsDismissFailed = true;
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "dialog dismiss is IllegalStateException", e);

            // 該当 Fragment だけ削除する
            execRemoveFragmentForFailDismiss();

            return false;
        }finally {
            // Runs on both paths, so mDialog is cleared whether dismiss succeeded or threw.
            mDialog = null;
        }
        return true;
    }

    private void execRemoveFragmentForFailDismiss(){
        FragmentActivity activity = getActivity();
        if(activity == null){
            Logger.d(TAG, "fail remove fragment for no Activity");
            return;
        }else if(!(activity instanceof FragmentActivity)){
            Logger.d(TAG, "fail remove fragment for no FragmentActivity");
            return;
        }

        FragmentManager manager = activity.getSupportFragmentManager();
        if(manager == null){
            Logger.d(TAG, "fail remove fragment for no FragmentManager");
            return;
        }

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(this);
        // Allows the removal even after the host's state has been saved, which is when dismiss
        // tends to throw.
        transaction.commitAllowingStateLoss();
    }

    protected String getStringForAsync(int resId) {
        // Returns null until onAttach has run.
        return (mAppContext == null) ? null : mAppContext.getString(resId);
    }

}
