/*
 * Shows one notice: the key and store name from the intent select a record from one of two Realm
 * stores, and its title, start date and URL fill the screen. loadWebView loads the URL with a
 * client that records main-frame errors. When the page becomes visible, switch_screen shows either
 * the content or an error panel with a retry button. Every link tap is intercepted and routed to a
 * result, another screen or an external app, and the back paths clear the WebView cache before
 * finishing.
 */
package jp.co.renrefen.caltavik.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.data.RealmDataList;
import jp.co.renrefen.caltavik.util.RealmWrapper;

/*
    お知らせ詳細画面
 */
public class NoticeDetailActivity extends BaseActivity
{
    private TextView title;
    private TextView date;
    private ImageView border;
    private WebView webView;
    private ImageView logo;
    private TextView error_title;
    private TextView error_explanation;
    private ImageButton btn_retry;
    private RealmDataList data;
    /**
     * Blocks repeat launches of the registration change screen from the work-message link until
     * onResume resets it.
     */
    private boolean isBtnPush = false;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_notice_detail);

        border              = findViewById(R.id.iv_caption_left_border);
        title               = findViewById(R.id.tv_notice_detail_title);
        date                = findViewById(R.id.tv_notice_detail_date);
        webView             = findViewById(R.id.wv_notice_contents);
        logo                = findViewById(R.id.iv_renrefen_logo);
        error_title         = findViewById(R.id.tv_error_title);
        error_explanation   = findViewById(R.id.tv_error_explanation);
        btn_retry           = findViewById(R.id.ib_retry);

        webView.getSettings().setJavaScriptEnabled(true);

        final Bundle bundle = getIntent().getExtras();
        String key = bundle.getString(getString(R.string.bundle_notice_detail_key));
        String dbName = bundle.getString(getString(R.string.bundle_notice_detail_db_name));

        // dbName is only read once a key is present. Any store name other than the two below
        // leaves data null, and then nothing is filled in or loaded.
        if(key != null)
        {
            if(dbName.equals("RealmDB_Data"))
            {
                RealmWrapper realmWrapper = new RealmWrapper(100, getApplicationContext());
                data = realmWrapper.getNotice(key);
            }

            else if(dbName.equals("RealmDB_Data_Private"))
            {
                RealmWrapper realmWrapper = new RealmWrapper(101, getApplicationContext());
                data = realmWrapper.getNotice(key);
            }

            if(data != null)
            {
                if(title != null) title.setText(data.getTitle());

                if(date != null)
                {
                    Date date_c = data.getDisplay_peirod_begin();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
                    String source = dateFormat.format(date_c);
                    date.setText(source);
                }

                if(webView != null)
                {
                    loadWebView();

                    if(btn_retry != null)
                    {
                        // Retry calls loadWebView again, which installs a new client whose isOk
                        // starts true, so an earlier failure does not stick.
                        btn_retry.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadWebView();
                            }
                        });
                    }
                }
            }
        }

        final ImageButton ib_back = findViewById(R.id.ib_back);

        if(ib_back != null)
        {
            ib_back.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    webView.clearCache(true);
                    finish();
                }
            });
        }
    }

    /**
     * A new client is set on each call, so its error flag covers just this load.
     */
    private void loadWebView()
    {
        webView.setWebViewClient(new WebViewClient()
        {
            // Stays true unless the main frame fails; it is read once the page commits.
            boolean isOk = true;

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
            {
                // Only a failure of the page itself shows the error panel; a failed sub-resource
                // does not.
                if (request.isForMainFrame()) {
                    isOk = false;
                }
            }

            @Override
            public void onPageCommitVisible(WebView view, String url)
            {
                switch_screen(isOk);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // The document-submit link must match exactly. It returns RESULT_OK with a
                // DYNAMICLINK extra to the caller and closes through onBackPressed, which also
                // clears the cache.
                if(url.equals(getString(R.string.url_modal_dynamic_link_doc_submit))) {
                    Intent intent = new Intent();
                    intent.putExtra("DYNAMICLINK", "doc_submit");

                    setResult(Activity.RESULT_OK, intent);
                    onBackPressed();
                }

                else if(url.contains(getString(R.string.url_bundle_simulation)))
                {
                    Intent webViewIntent = new Intent(view.getContext(), BundleWebviewActivity.class);
                    view.getContext().startActivity(webViewIntent);
                }

                //就労メッセージ
                else if(url.contains(getString(R.string.url_bundle_private_push_message_shurou)))
                {
                    // The flag stops repeated loads of this link from opening the screen more than
                    // once.
                    if(!isBtnPush)
                    {
                        isBtnPush = true;
                        Tracker.track(getString(R.string.event_name_karte_modal_syuurou_go), (TrackCompletion) null);

                        Bundle bundle = new Bundle();
                        bundle.putBoolean(getString(R.string.bundle_shurou_go_attribute), true);
                        moveActivity(HamburgerMenuTourokuHenkouActivity.class, bundle, false);
                    }
                }

                else
                {
                    // Any other link goes to an external app; if none can handle it, the exception
                    // is ignored.
                    try
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                    }

                    catch(Exception e)
                    {
                        //対応アプリが無い場合は何もしない
                    }
                }

                // Returning true for every URL means the WebView never navigates by itself.
                return true;
            }
        });
        webView.loadUrl(data.getUrl());
    }

    /**
     * Shows the content views and hides the error panel, or the reverse, and records a matching
     * Karte view. On error the left border is removed from layout with GONE rather than just
     * hidden.
     */
    private void switch_screen(boolean isOk)
    {
        if(isOk)
        {
            border.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            date.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);

            logo.setVisibility(View.INVISIBLE);
            error_title.setVisibility(View.INVISIBLE);
            error_explanation.setVisibility(View.INVISIBLE);
            btn_retry.setVisibility(View.INVISIBLE);

            Tracker.view(getString(R.string.view_name_karte_notice_detail), getString(R.string.view_title_karte_notice_detail));
        }

        else
        {
            border.setVisibility(View.GONE);
            title.setVisibility(View.INVISIBLE);
            date.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.INVISIBLE);

            logo.setVisibility(View.VISIBLE);
            error_title.setVisibility(View.VISIBLE);
            error_explanation.setVisibility(View.VISIBLE);
            btn_retry.setVisibility(View.VISIBLE);

            Tracker.view(getString(R.string.view_name_karte_notice_failed), getString(R.string.view_title_karte_notice_failed));
        }
    }

    @Override
    public void onBackPressed()
    {
        // Clearing before finish drops cached page data; super is not called, so this is the only
        // back handling.
        webView.clearCache(true);
        finish();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Coming back to this screen re-enables the work-message link.
        isBtnPush = false;
    }
}
