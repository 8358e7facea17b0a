/*
 * Hosts a WebView that opens the bundle simulation page and swaps to an error panel with a retry
 * button when the main page fails to load. The start URL is filled with the usage balance and
 * repayment read from the cached dashboard JSON. A WebViewClient keeps simulation URLs inside the
 * view and sends Tracker view and event calls as input, result and close pages are reached. It
 * hands all other URLs to an external app through ACTION_VIEW. The client's isOk flag links its
 * error and commit callbacks, so each load decides which panel switch_screen shows.
 */
package jp.co.renrefen.caltavik.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.rest.data.DashBoardResponse;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

public class BundleWebviewActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bundle_webview);
        // Declared final so the listeners and the client below can capture it.
        final WebView mWebView = findViewById(R.id.bundle_webview);

        //戻るボタン処理
        findViewById(R.id.bundle_back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Walks back through pages visited inside the WebView; the activity is closed only
                // when there is no history left.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });

        //再読み込みボタン
        findViewById(R.id.ib_retry_bundle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reload runs the client callbacks again, so a successful retry hides the error
                // panel through onPageCommitVisible.
                mWebView.reload();
            }
        });

        //初期画面設定のため、利用残高と返済額を用意
        int use_balance = 0, repayment = 0;
        PreferenceUtil preferenceUtil = new PreferenceUtil(getApplicationContext());
        DashBoardResponse dashBoardResponse = new DashBoardResponse();
        // Without cached dashboard JSON both amounts stay 0; otherwise the first business balance
        // and repayment strings are parsed to ints for the start URL.
        String json = preferenceUtil.getPrefSettingString(R.string.pref_response_dashboard);
        if (json != null) {
            Gson gson = new Gson();
            dashBoardResponse = gson.fromJson(json, DashBoardResponse.class);
            use_balance = Integer.parseInt(dashBoardResponse.business.use_balance_1);
            repayment = Integer.parseInt(dashBoardResponse.business.repayment_1);
        }
        
        //コールバック
        mWebView.setWebViewClient(new WebViewClient() {
            // Per-load flag: a main-frame error clears it, and onPageCommitVisible passes it to
            // switch_screen, then resets it to true for the next load.
            boolean isOk = true;
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                // Subresource failures such as images or scripts are ignored; only a failure of
                // the page itself triggers the error panel.
                if (request.isForMainFrame()) {
                    isOk = false;
                }
            }
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                switch_screen(isOk);
                isOk = true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                if (isOk
                        && url.contains(getString(R.string.url_bundle_simulation))){
                    TextView titleView = findViewById(R.id.bundle_title);
                    titleView.setText(view.getTitle());
                }
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Simulation URLs return false so the WebView loads them itself, and the branches
                // only add tracking; the close URL instead finishes the activity and returns true.
                if (url.contains(getString(R.string.url_bundle_simulation))) {
                    if (url.contains(getString(R.string.url_bundle_simulation_input2))){
                        //試算画面表示
                        Tracker.view(getString(R.string.view_name_karte_diagnosis_input),getString(R.string.view_title_karte_diagnosis_input));
                    } else if (url.contains(getString(R.string.url_bundle_simulation_result2))) {
                        //結果画面表示
                        Tracker.track(getString(R.string.event_name_karte_omatome1_diagnosis),(TrackCompletion) null);
                        Tracker.view(getString(R.string.view_name_karte_diagnosis_result),getString(R.string.view_title_karte_diagnosis_result));
                    } else if (url.contains(getString(R.string.url_bundle_simulation_close))) {
                        //トップへのボタン
                        Tracker.track(getString(R.string.event_name_karte_omatome1_close2),(TrackCompletion) null);
                        finish();
                        return true;
                    }
                    return false;
                }
                // Every other URL goes to an external app, and returning true keeps the WebView
                // from loading it; if no app can handle it, the exception is turned into a toast.
                try {
                    if (url.contains(getString(R.string.url_bundle_simulation_entry))){
                        //アプリを契約するボタン
                        Tracker.track(getString(R.string.event_name_karte_omatome1_application),(TrackCompletion) null);
                    }
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Toast.makeText(view.getContext(), getString(R.string.no_active_apps_for_Browser), Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);

        if(mWebView != null) {
            String url = getString(R.string.url_bundle_simulation_input, use_balance, repayment);
            mWebView.loadUrl(url);
            // The first input view is tracked here because loadUrl does not pass through
            // shouldOverrideUrlLoading.
            Tracker.view(getString(R.string.view_name_karte_diagnosis_input),getString(R.string.view_title_karte_diagnosis_input));
        }

    }

    /**
     * @summary Webviewと、表示エラー表示を切り替えるメソッド
     * @param isSuccess 表示成功時はtrue
     */
    private void switch_screen(boolean isSuccess){
        // The WebView and the four error-panel views always get opposite visibilities; INVISIBLE
        // keeps their layout space.
        if (isSuccess) {
            findViewById(R.id.bundle_webview).setVisibility(View.VISIBLE);

            findViewById(R.id.iv_renrefen_logo_bundle).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_error_title_bundle).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_error_explanation_bundle).setVisibility(View.INVISIBLE);
            findViewById(R.id.ib_retry_bundle).setVisibility(View.INVISIBLE);

        } else {
            findViewById(R.id.bundle_webview).setVisibility(View.INVISIBLE);

            findViewById(R.id.iv_renrefen_logo_bundle).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_error_title_bundle).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_error_explanation_bundle).setVisibility(View.VISIBLE);
            findViewById(R.id.ib_retry_bundle).setVisibility(View.VISIBLE);
        }
    }



    @Override
    public void onBackPressed() {
        // System back reuses the on-screen back button, so both follow the same
        // history-then-finish rule.
        findViewById(R.id.bundle_back).callOnClick();
    }
}
