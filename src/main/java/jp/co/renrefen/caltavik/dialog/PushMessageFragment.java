/*
 * Shows a cancelable popup for a public push message. Its WebView loads the record's URL, sends
 * every link tap to an external ACTION_VIEW intent, and then dismisses itself. newInstance packs
 * the URL, key and show count into arguments. onCreateDialog reads them, wires the tap areas,
 * close button and checkbox to onClick, and decrements the stored show count when it is above
 * zero. The checkbox sets mHidden, which close taps and onDismiss use to mark mKey never-display
 * through RealmPublicCtlUtil before reporting PUSHMESSAGE with a null map to the callback.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import io.karte.android.core.usersync.UserSync;
import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.data.RealmDataList;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.util.Logger;
import jp.co.renrefen.caltavik.util.RealmPublicCtlUtil;
import jp.co.renrefen.caltavik.util.RealmWrapper;

public class PushMessageFragment extends MainMessageWrapperDialogFragment implements View.OnClickListener {
    private static final String TAG = "PushMessageFragment";

    private static final String ARGS_URL = "url";
    private static final String ARGS_KEY = "key";
    /**
     * The show count is read only to decide whether onCreateDialog decrements the stored count;
     * the default 0 means no decrement.
     */
    private static final String ARGS_SHOW_CNT = "show_cnt";

    private WebView mWebView;
    protected String mUrl = "";
    protected String mKey = "";
    protected int mShowCnt = 0;

    public static PushMessageFragment newInstance(RealmDataList realmDataList, AsyncCallback callback){
        final PushMessageFragment fragment = new PushMessageFragment();
        final Bundle args = new Bundle();
        args.putString(ARGS_URL, realmDataList.getUrl());
        args.putString(ARGS_KEY, realmDataList.getKey());
        args.putInt(ARGS_SHOW_CNT, realmDataList.getShow_count());
        fragment.setArguments(args);
        fragment.setAsyncCallback(callback);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // getArguments is read without a null check, so this fragment must be created through
        // newInstance.
        mUrl = getArguments().getString(ARGS_URL,"");
        mKey = getArguments().getString(ARGS_KEY,"");
        mShowCnt = getArguments().getInt(ARGS_SHOW_CNT,0);
        Logger.d(TAG, "url = "+ mUrl);
        Logger.d(TAG, "mKey = "+ mKey);
        Logger.d(TAG, "mShowCnt = "+ mShowCnt);

        mDialog.setContentView(R.layout.push_message_popup);
        setCancelable(true);

        final int[] tapViews = {R.id.fake_view_top, R.id.fake_view_bottom};
        for (final int v : tapViews) {
            final View fakeView = mDialog.findViewById(v);
            if (fakeView!=null) {
                fakeView.setOnClickListener(this);
            }
        }

        final Button popCloseButton = (Button) mDialog.findViewById(R.id.btn_popup_close);
        if (popCloseButton!= null) {
            popCloseButton.setOnClickListener(this);
        }
        final CheckBox hideCheckBox = (CheckBox) mDialog.findViewById(R.id.cb_never_disp);
        if (hideCheckBox!=null) {
            hideCheckBox.setOnClickListener(this);
        }

        mWebView = (WebView) mDialog.findViewById(R.id.webView_popup);
        final WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        if (mWebView != null) {
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                    Logger.i(TAG, "onPageStarted");
                    super.onPageStarted(view, url, favicon);
                    UserSync.setUserSyncScript(view);
                }

                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                    // Only the url_link_fpc_corporation address adds a Karte event. It then
                    // follows the same external-open path as every other link.
                    if (url.equals(getStringForAsync(R.string.url_link_fpc_corporation))) {
                        if( mAppContext != null	) {
                            // モーダル タップ
                            Tracker.track(
                                getStringForAsync(R.string.event_name_karte_modal_fpc_detail),
                                (TrackCompletion) null
                            );
                        }
                    }
                    // Only ActivityNotFoundException is caught, so the toast appears when no app
                    // can open the URL.
                    try {
                        final Context context = view.getContext();
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        if( mAppContext != null ) {
                            final Toast toast = Toast.makeText(
                                    mAppContext,
                                    getStringForAsync(R.string.no_active_apps_for_Browser),
                                    Toast.LENGTH_LONG
                            );
                            toast.show();
                        }
                    }
                    dismissForSafety();

                    // Returning true stops the WebView from loading the link itself; the popup is
                    // already dismissed at this point.
                    return true;
                }
            });
            mWebView.loadUrl(mUrl);
        }

        realmWrapper = new RealmWrapper(PUBLIC_PUSH_MESSAGE,getContext());
        // For example, with show_cnt 3 the stored count is decremented once for this creation,
        // while mShowCnt itself stays 3. A count of 0 or less leaves the record untouched.
        if(mShowCnt > 0){
            realmWrapper.decrementShowCount(mKey);
        }

        return mDialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the fpc URL sends a Karte view event on resume.
        if (mUrl.equals(getString(R.string.url_public_push_message_fpc))) {
            // モーダル表示
            Tracker.view( getString(R.string.view_name_karte_modal_fpc),
                    getString(R.string.view_title_karte_fpc)
            );
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.cb_never_disp:
                mHidden = ((CheckBox) v).isChecked();
                break;
            case R.id.fake_view_top:
            case R.id.fake_view_bottom:
            case R.id.btn_popup_close:
                dismissForSafety();
                // Unlike the private variant, this class marks never-display through
                // RealmPublicCtlUtil, not through realmWrapper.
                final RealmPublicCtlUtil publicctlUtil = new RealmPublicCtlUtil();
                if (mHidden) {
                    publicctlUtil.never_disp(mKey);
                }
                // The PUSHMESSAGE report carries a null map, so the receiver gets no extra keys
                // from this popup.
                resultCallbackActivity(0, "PUSHMESSAGE", null);
                resetCallback();
                break;
        }
    }

    /**
     * ダイアログを閉じるときのコールバック
     *
     * @param dialog
     */
    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // mDialog is cleared after the parent's onDismiss and before the never-display mark and
        // callback report.
        mDialog = null;

        final RealmPublicCtlUtil publicctlUtil = new RealmPublicCtlUtil();
        if (mHidden) {
            publicctlUtil.never_disp(mKey);
        }

        resultCallbackActivity(0, "PUSHMESSAGE", null);

        resetCallback();
    }
}
