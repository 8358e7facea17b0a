/*
 * Shows one page in a WebView and decides, link by link, whether a URL stays inside it or goes to
 * another app. onCreate installs a WebViewClient whose shouldOverrideUrlLoading sends dial, mail,
 * PDF and certain host links out through intents or openCustomTab. It then extends the user agent,
 * wires the header buttons, and loads the URL from the launching intent, as a POST when the intent
 * carries a params bundle. The client shares mIsFailure and errormes across onPageStarted, the
 * error callbacks and onPageFinished, which then calls either errorWebview or toggleWebview.
 */
package jp.co.renrefen.caltavik.activity;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;

import io.karte.android.core.usersync.UserSync;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Added after the stock user agent and followed by getVersionName(); the leading space
     * separates it from the stock string.
     */
    private final String myUA = " SampleApp/";
    private WebView webView;

    private final String SYORUI = "https://documents.example/doc/manageServlet";
    private final String SHOP = "https://shop.example/";
    /**
     * Marker query parameter: a link containing it is opened outside the WebView, with the marker
     * either removed (PDF case) or swapped for REPLACE_PARAM.
     */
    private final String FROM_PARAM = "view=new_broser";
    private final String REPLACE_PARAM = "close_button=hidden";
    /**
     * Links ending in exactly this suffix are PDFs carrying the marker; they are tested before the
     * contains(FROM_PARAM) branch, so they go to ACTION_VIEW rather than a custom tab.
     */
    private final String REPLACE_WITH_PDF = ".pdf?view=new_broser";

    /**
     * URLs starting with any of these four prefixes make shouldOverrideUrlLoading return true at
     * once, so they are neither loaded here nor handed to another app.
     */
    private final String DYNAMICLINK_URL_STAGING = "https://links-staging.example/";
    private final String DYNAMICLINK_URL_RELEASE = "https://links.example/";

    private final String CUSTOMDOMAIN_URL_STAGING = "https://devdynamic.example/";
    private final String CUSTOMDOMAIN_URL_RELEASE = "https://dynamic.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Only the custom view is shown, so the header with the close, back, forward, browser and
        // reload buttons set on the next line replaces the standard title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_webview);

// -------------
// Create webviwe
// -------------

        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            // Message shown by errorWebview; the error callbacks overwrite it, and it is only read
            // while mIsFailure is true.
            String errormes = "";
            // Reset in onPageStarted and raised by either error callback, so onPageFinished knows
            // whether the load that just ended failed.
            public boolean mIsFailure;
            @SuppressWarnings("SimplifiableIfStatement")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Checked first, so these prefixes are dropped even when a later rule would also
                // match.
                if (url.startsWith(DYNAMICLINK_URL_STAGING) ||
                        url.startsWith(DYNAMICLINK_URL_RELEASE) ||
                        url.startsWith(CUSTOMDOMAIN_URL_STAGING) ||
                        url.startsWith(CUSTOMDOMAIN_URL_RELEASE)) {
                    return true;
                }

                // WebViewから戻ってくる際のロジック
                if (url.equals("about:blank") && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }

                /** pdfファイル対応 */
                if (url.endsWith(REPLACE_WITH_PDF)) {
                    // Example: "…/a.pdf?view=new_broser" becomes "…/a.pdf?" once the marker is
                    // removed, and that URL goes to whatever app views it.
                    String replaceUrl = url.replace(FROM_PARAM, "");
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(replaceUrl));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    // True even when no app took the intent, so the WebView never loads the link
                    // itself.
                    return true;
                } else if (url.contains(FROM_PARAM)) {
                    // Example: "…/p?view=new_broser&x=1" becomes "…/p?close_button=hidden&x=1"
                    // before opening in a custom tab.
                    String replaceUrl = url.replace(FROM_PARAM, REPLACE_PARAM);
                    try {
                        // Only ActivityNotFoundException is caught, turning a missing handler app
                        // into the toast.
                        openCustomTab(replaceUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "対応するアプリが見つかりませんでした", Toast.LENGTH_LONG).show();
                    }

                    return true;
                } else if (url.startsWith("tel:")) {
                    try {
                        // ACTION_DIAL only fills in the dialer; the call itself is not placed.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                } else if (url.startsWith("mailto:")) {
                    try {
                        // ACTION_SENDTO with a mailto: URI targets mail apps only.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                } else if (url.endsWith(".pdf")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                } else if (url.equals(SYORUI)) {
                    try {
                        openCustomTab(url);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "対応するアプリが見つかりませんでした", Toast.LENGTH_LONG).show();
                    }
                    return true;
                } else if (url.startsWith(SHOP)) {
                    try {
                        openCustomTab(url);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "対応するアプリが見つかりませんでした", Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
                // Every other URL loads inside this WebView.
                return false;
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Cleared at each load start so an earlier failure does not mark the new page as
                // failed.
                mIsFailure = false;
                super.onPageStarted(view, url, favicon);

                // KARTESDK： WebView間でユーザーを同期可能にする
                UserSync.setUserSyncScript(view);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Picks the error text or the revealed WebView depending on whether an error
                // callback ran since onPageStarted.
                if (mIsFailure) {
                    errorWebview(errormes);
                } else {
                    toggleWebview(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The platform's description is appended below a fixed first line.
                errormes = "エラーが発生しました\n"+description;
                mIsFailure = true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default implementation cancels the load; the flag then makes onPageFinished
                // show the SSL message with the failing URL.
                super.onReceivedSslError(view, handler, error);
                errormes = "SSLエラーが発生しました\n"+error.getUrl();
                mIsFailure = true;
            }
        });

        // Plug-in enable
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);

        // append the app name and version to the user agent
        String WEBVIEW_UA = settings.getUserAgentString();
        // Example: with version "1.2.0" the agent ends in " SampleApp/1.2.0".
        String uaString = WEBVIEW_UA + myUA + getVersionName();
        settings.setUserAgentString(uaString);

        webView.setWebChromeClient(new WebChromeClient() {
        });


// ---------------------------
// Set listeners webviwe header
// ---------------------------

        int[] webviewHObjArray = {
                R.id.ib_close,
                R.id.webview_prev,
                R.id.webview_forward,
                R.id.webview_outer,
                R.id.webview_reload,
        };

        // Buttons missing from the layout are skipped; each one present routes to onClick.
        for (int i = 0; i < webviewHObjArray.length; i++) {
            ImageButton lrImageParts = (ImageButton) findViewById(webviewHObjArray[i]);
            if (lrImageParts != null) {
                lrImageParts.setOnClickListener(this);
            }
        }

// ----------------
// Set Web url
// ----------------

        // ローディング画面とwebviewの表示制御
        LinearLayout webviewWrap     = (LinearLayout) findViewById(R.id.webviewwwrap);
        LinearLayout errorScreenWrap = (LinearLayout) findViewById(R.id.errorscreen);

        // Get url from intent
        String url = getIntent().getStringExtra(getString(R.string.bundle_webview_url));

        // Get post data from intent
        Bundle params = getIntent().getBundleExtra(getString(R.string.bundle_webview_params));

        // Get title from intent
        final String title = getIntent().getStringExtra(getString(R.string.bundle_webview_title));
        if (!TextUtils.isEmpty(title)) {
            TextView txtTitle = (TextView) findViewById(R.id.tv_title);
            if (txtTitle != null) {
                txtTitle.setText(title);
            }
        }
        String postDataStr = "";
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                // String.valueOf turns a null or non-String value into the text "null", so every
                // key is still sent.
                String value = String.valueOf(params.getString(key));
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                // Example: keys a and b with values "1 2" and "x" build "a=1+2&b=x&" (URLEncoder
                // writes spaces as "+"), in keySet order.
                String param = key + "=" + value;
                postDataStr += param + "&";
            }
            if (!postDataStr.isEmpty()) {
                postDataStr = postDataStr.substring(0, postDataStr.length() - 1);//remove last "&"
            }
        }
        // Without a URL the error screen replaces the WebView area and nothing is loaded.
        if (TextUtils.isEmpty(url)) {
            if (errorScreenWrap != null) errorScreenWrap.setVisibility(View.VISIBLE);
            if (webviewWrap != null) webviewWrap.setVisibility(View.GONE);
        } else {
            if (errorScreenWrap != null) errorScreenWrap.setVisibility(View.GONE);
            if (webviewWrap != null) {
                webviewWrap.setVisibility(View.VISIBLE);

                if (webView != null) {
                    // A non-empty encoded body makes this a form POST; otherwise a plain GET load.
                    if (TextUtils.isEmpty(postDataStr)) {
                        webView.loadUrl(url);
                    } else {
                        webView.postUrl(url, postDataStr.getBytes());
                    }
                }
            }
        }

    }


    @Override
    public void onClick(View v) {
        int tapId = v.getId();
        PreferenceUtil preferenceUtil = new PreferenceUtil(getApplicationContext());

        switch (tapId) {
            case R.id.ib_close:
                moveActivityNoEffect3(DashBoardActivity.class, setBundle_hamburger_dissmiss_flg(),true);
                break;
            case R.id.webview_prev:
                // The guards make back and forward do nothing at either end of history.
                if (webView.canGoBack()) webView.goBack();
                break;
            case R.id.webview_forward:
                if (webView.canGoForward()) webView.goForward();
                break;
            case R.id.webview_outer:
                // Takes the WebView's current URL, which may differ from the one first loaded.
                openBrowser(webView.getUrl());
                preferenceUtil.setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, true);
                break;
            case R.id.webview_reload:
                webView.reload();
                break;
        }
    }

    /**
     * true hides the loading text and shows the WebView, false the reverse; onPageFinished is the
     * only caller, and it passes true.
     */
    private void toggleWebview(boolean boo) {
        TextView load_text = (TextView) findViewById(R.id.loadingtext);
        if (load_text != null) {
            int gonoBack = boo ? View.GONE : View.VISIBLE;
            load_text.setVisibility(gonoBack);
        }
        WebView web_Error = (WebView) findViewById(R.id.webview);
        if (web_Error != null) {
            int gonoBack = boo ? View.VISIBLE : View.GONE;
            web_Error.setVisibility(gonoBack);
        }
    }

    /**
     * Puts the message in the loading text's place and hides the WebView; a later successful load,
     * for example from the reload button, shows it again through toggleWebview.
     */
    private void errorWebview(String str) {
        TextView load_text = (TextView) findViewById(R.id.loadingtext);
        if (load_text != null) {
            load_text.setVisibility(View.VISIBLE);
            load_text.setText(str);
        }
        WebView web_Error = (WebView) findViewById(R.id.webview);
        if (web_Error != null) {
            web_Error.setVisibility(View.GONE);
        }
    }

}
