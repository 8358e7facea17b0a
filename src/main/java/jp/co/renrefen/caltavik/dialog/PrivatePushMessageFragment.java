/*
 * Shows a cancelable popup whose WebView loads a URL taken from a RealmDataList record. Each link
 * tapped in that page leads to one of four outcomes: a DYNAMICLINKMESSAGE result, opening
 * BundleWebviewActivity, a dismissal that sets the go-attribute flag, or an external ACTION_VIEW
 * intent followed by dismissal. newInstance stores the URL and key as fragment arguments, and
 * onCreateDialog reads them back into mUrl and mKey. onClick and onResume then compare mUrl with
 * string resources to choose Karte events and views. The never-show checkbox sets the inherited
 * mHidden flag, which close taps and onDismiss use to call neverDisp with mKey before reporting
 * PRIVATEPUSHMESSAGE to the callback.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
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

import java.util.HashMap;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.activity.BundleWebviewActivity;
import jp.co.renrefen.caltavik.data.RealmDataList;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.util.Logger;
import jp.co.renrefen.caltavik.util.RealmPublicCtlUtil;
import jp.co.renrefen.caltavik.util.RealmWrapper;

public class PrivatePushMessageFragment extends MainMessageWrapperDialogFragment implements View.OnClickListener {
    private static final String TAG = "PrivatePushMessageFragment";

    /**
     * newInstance writes these Bundle keys and onCreateDialog reads them; if one side is renamed,
     * mUrl and mKey stay at their empty defaults.
     */
    private static final String ARGS_URL = "url";
    private static final String ARGS_KEY = "key";

    private WebView mWebView;
    /**
     * Set to true only when the page links to the url_bundle_private_push_message_shurou address.
     * onDismiss reports it under dialog_shurou_go_attribute_flag, while close taps always report
     * false.
     */
    private boolean isGoAttribute = false;

    /**
     * Empty defaults keep the equals comparisons in onClick and onResume away from null when no
     * arguments were supplied.
     */
    protected String mUrl = "";
    protected String mKey = "";

    /**
     * URL and key go into the arguments Bundle, but the callback is set directly on the instance
     * and is not part of the arguments.
     */
    public static PrivatePushMessageFragment newInstance(RealmDataList realmDataList, AsyncCallback callback){
        final PrivatePushMessageFragment fragment = new PrivatePushMessageFragment();
        final Bundle args = new Bundle();
        args.putString(ARGS_URL, realmDataList.getUrl());
        args.putString(ARGS_KEY, realmDataList.getKey());
        fragment.setArguments(args);
        fragment.setAsyncCallback(callback);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Logger.i(TAG, "onCreateDialog");

        final Bundle arguments = getArguments();
        // With no arguments, mUrl and mKey stay empty, and loadUrl receives an empty string.
        if(arguments != null){
            mUrl = arguments.getString(ARGS_URL,"");
            mKey = arguments.getString(ARGS_KEY, "");
        }
        Logger.d(TAG, "url = "+ mUrl);
        Logger.d(TAG, "mKey = "+ mKey);


        mDialog.setContentView(R.layout.push_message_popup);
        setCancelable(true);

        // Both tap areas, the close button and the checkbox all use this fragment as their
        // listener, so onClick tells them apart by view id.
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
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                Logger.i(TAG, "onPageStarted");
                super.onPageStarted(view, url, favicon);
                // Runs at the start of every page load, including redirects, so each page the
                // WebView shows gets the Karte user-sync script.
                UserSync.setUserSyncScript(view);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {


                Logger.i(TAG, "shouldOverrideUrlLoading = " + url);

                // This test uses equals, while the next two use contains, so a bundle URL with
                // extra query text still matches its branch.
                if(url.equals(getStringForAsync(R.string.url_modal_dynamic_link_doc_submit))){
                    final Map<String, Object> resultMap = new HashMap<>();
                    //任意の判別値
                    resultMap.put("doc_submit", null);
                    // The map holds only the doc_submit key with a null value, so the receiver
                    // recognises this case by the key being present. The popup is not dismissed in
                    // this branch.
                    resultCallbackActivity(0, "DYNAMICLINKMESSAGE", resultMap);

                }else if (url.contains(getStringForAsync(R.string.url_bundle_simulation))){
                    // Tracking is skipped when mAppContext is null, but the activity is still
                    // started.
                    if( mAppContext != null) {
                        // モーダル タップ
                        Tracker.track(
                                getStringForAsync(R.string.event_name_karte_omatome1_1second),
                                (TrackCompletion) null
                        );
                    }

                    // Starts BundleWebviewActivity from the WebView's own context and leaves the
                    // popup open.
                    final Context context = view.getContext();
                    final Intent activityIntent = new Intent(context, BundleWebviewActivity.class);
                    context.startActivity(activityIntent);
                }else if(url.contains(getStringForAsync(R.string.url_bundle_private_push_message_shurou))){
                    if( mAppContext != null) {
                        // モーダル タップ
                        Tracker.track(
                                getStringForAsync(R.string.event_name_karte_modal_syuurou_go),
                                (TrackCompletion) null
                        );
                    }

                    // The flag is set before dismissForSafety so that onDismiss, when this
                    // dismissal triggers it, reports true.
                    isGoAttribute = true;
                    dismissForSafety();
                }
                else {
                    // Any exception from parsing the URL or starting the intent, such as no app
                    // being able to handle it, shows a toast when mAppContext exists. The popup is
                    // dismissed either way.
                    try {
                        final Context context = view.getContext();
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                    }catch (Exception e){
                        if( mAppContext != null) {
                            final Toast toast = Toast.makeText(
                                    mAppContext,
                                    getStringForAsync(R.string.no_active_apps_for_Browser),
                                    Toast.LENGTH_LONG
                            );
                            toast.show();
                        }
                    }
                    dismissForSafety();
                }

                return true;
            }
        });

        final WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        if (mWebView != null) {
            mWebView.loadUrl(mUrl);
        }
        // Uses the PRIVATE_PUSH_MESSAGE type; onClick and onDismiss use this wrapper for neverDisp
        // while the fragment is added.
        realmWrapper = new RealmWrapper(PRIVATE_PUSH_MESSAGE,getContext());

        return mDialog;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.cb_never_disp:
                // Only records the checkbox state; the choice takes effect when the popup closes.
                mHidden = ((CheckBox) v).isChecked();
                break;
            case R.id.fake_view_top:
            case R.id.fake_view_bottom:
            case R.id.btn_popup_close:
                // The two close events are chosen by exact match of mUrl, so other URLs close
                // without a Karte event.
                if(mUrl.equals(getString(R.string.url_private_push_message_simulation))) {
                    // モーダル閉じる
                    Tracker.track(
                            getString(R.string.event_name_karte_omatome1_close),
                            (TrackCompletion) null
                    );
                }
                if(mUrl.equals(getString(R.string.url_private_push_message_shurou))) {
                    // モーダル閉じる
                    Tracker.track(
                            getString(R.string.event_name_karte_modal_syuurou_close),
                            (TrackCompletion) null
                    );
                }
                dismissForSafety();
                if (mHidden) {
                    realmWrapper.neverDisp(mKey);
                }
                final Map<String, Object> resultMap = new HashMap<>();
                resultMap.put(getString(R.string.callback_resultmap_key_check_next_dialog), null);
                // Close taps always report the go-attribute flag as false, unlike onDismiss, which
                // reports isGoAttribute.
                resultMap.put(getString(R.string.dialog_shurou_go_attribute_flag), false);
                resultCallbackActivity(0, "PRIVATEPUSHMESSAGE", resultMap);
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
        Logger.i(TAG, "onDismiss");
        super.onDismiss(dialog);
        // When the fragment is no longer added, realmWrapper is skipped and
        // RealmPublicCtlUtil.never_disp marks the key instead.
        if (mHidden) {
            if (isAdded()) {
                realmWrapper.neverDisp(mKey);
            } else {
                RealmPublicCtlUtil publicctlUtil = new RealmPublicCtlUtil();
                publicctlUtil.never_disp(mKey);
            }
        }
        final Map<String, Object> resultMap = new HashMap<>();
        // The keys are added only when the fragment is added or mAppContext exists; otherwise an
        // empty map is reported, with neither key present.
        if( isAdded() || mAppContext != null ) {
            resultMap.put(getStringForAsync(R.string.callback_resultmap_key_check_next_dialog), null);
            resultMap.put(getStringForAsync(R.string.dialog_shurou_go_attribute_flag), isGoAttribute);
        }
        resultCallbackActivity(0, "PRIVATEPUSHMESSAGE", resultMap);

        resetCallback();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The else-if chain sends at most one Karte view per resume, picked by exact match against
        // six resource URLs; any other URL sends none.
        if(mUrl.equals(getString(R.string.url_private_push_message_simulation))) {
            Tracker.view(getString(R.string.view_name_karte_bundle_simulation), getString(R.string.view_title_karte_bundle_simulation));
        }else if(mUrl.equals(getString(R.string.url_private_push_message_mizikkou))) {
            Tracker.view(getString(R.string.view_name_karte_modal_mizikkou), getString(R.string.view_title_karte_modal_mizikkou));
        }else if(mUrl.equals(getString(R.string.url_private_push_message_gengakusisa))) {
            Tracker.view(getString(R.string.view_name_karte_modal_gengakusisa), getString(R.string.view_title_karte_modal_gengakusisa));
        }else if(mUrl.equals(getString(R.string.url_private_push_message_syusyoirai))) {
            Tracker.view(getString(R.string.view_name_karte_modal_syusyoirai), getString(R.string.view_title_karte_modal_syusyoirai));
        }else if(mUrl.equals(getString(R.string.url_private_push_message_nizyuhensai))) {
            Tracker.view(getString(R.string.view_name_karte_modal_nizyuhensai), getString(R.string.view_title_karte_modal_nizyuhensai));
        }else if(mUrl.equals(getString(R.string.url_private_push_message_shurou))) {
            Tracker.view(getString(R.string.view_name_karte_modal_syuurou), getString(R.string.view_title_karte_modal_syuurou));
        }
    }

    @Override
    public void onDetach() {
        Logger.d(TAG, "onDetach");
        super.onDetach();
    }

}
