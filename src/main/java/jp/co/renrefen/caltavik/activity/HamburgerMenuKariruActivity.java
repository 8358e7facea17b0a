/*
 * Shows the 借りるとき menu. Three borrowing rows, each shown or hidden by a stored preference, open
 * content through BrowserWrapper with category 1 and a row index. onCreate sets the layout and
 * custom action bar, then the title, row listeners and visibility, back and footer listeners, and
 * it disables the footer hamburger button and draws both badges. onResume sends a Karte view on
 * each resume. Footer taps log to Firebase and, except ルフィア, move to another activity with the
 * dismiss flag added to the proof-badge bundle; back simply finishes.
 */
package jp.co.renrefen.caltavik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.karte.android.tracking.Tracker;

import java.io.UnsupportedEncodingException;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.util.BrowserWrapper;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

public class HamburgerMenuKariruActivity extends BaseActivity implements View.OnClickListener {

    // 画面タイトルとカテゴリ
    private final String mTitle = "借りるとき";
    /**
     * Sent with each row index to BrowserWrapper; the 返すとき screen sends 2.
     */
    private final int mCategory = 1;

    // FireBase
    private FirebaseAnalytics analytics;

    /**
     * onCreate
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hamburger_kariru);

        // ToolBarにCustomViewを表示させるためのfunction (DISPLAY_SHOW_CUSTOM)
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_hamburger);

        // FireBase instance
        analytics = FirebaseAnalytics.getInstance(this);

        // 画面タイトルの設定
        setActionBarTitle();
        // 画面構成品目の表示設定
        setOnClickListenerOrigin();
        // 共通処理
        setOnClickListener();
        // 下部ボタン設定
        setBottomMenu(R.id.btn_hamburger_menu);
        // 通知バッジ設定
        setNoticeBadge();
        // エビデンスバッジ設定
        setProofBadge();
    }

    /**
     * onResume
     */
    @Override
    protected void onResume(){
        super.onResume();

        // Karte
        Tracker.view(this.getString(R.string.view_name_karte_hamburgermenu_kariru), this.getString(R.string.view_title_karte_hamburgermenu_kariru));
    }

    /**
     * 画面内リスナー
     * @param v  イベントを受け取ったView
     */
    public void onClick(View v) {
        int id = v.getId();

        // Created per click; only the ルフィア case stores a value through it, and only the footer
        // moves use param.
        PreferenceUtil preferenceUtil = new PreferenceUtil(this);
        Bundle param = getBundle_proofBadge_status();

        switch (id) {
            // 借りるとき：限度額ふやす/つくる
            case R.id.cl_gendogaku_fuyasu:
                analytics.logEvent(this.getString(R.string.firebase_string_ham_kariru_gendogaku), null);
                try {
                    // Indexes 0, 1 and 2 follow the row order here, so each row maps straight to
                    // its position.
                    callBrowser(0);
                } catch (UnsupportedEncodingException e) {
                    // The exception is printed and swallowed; the Firebase event above has already
                    // been logged.
                    e.printStackTrace();
                }
                break;
            // 借りるとき：店舗検索
            case R.id.cl_tenpo_kensaku:
                analytics.logEvent(this.getString(R.string.firebase_string_ham_kariru_tenpokensaku), null);
                try {
                    callBrowser(1);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            // 借りるとき：借り入れ口座
            case R.id.cl_kariire_bankkouza:
                analytics.logEvent(this.getString(R.string.firebase_string_ham_kariru_kariire_kouza), null);
                try {
                    callBrowser(2);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            // 戻るボタン
            case R.id.ib_back:
                // Finishes this screen without logging an event.
                finish();
                break;
            // 以下、下部メニューボタンの動作
            // ダッシュボード
            case R.id.btn_dashboard:
                analytics.logEvent(this.getString(R.string.firebase_string_footer_home), null);
                setBottomMenu(R.id.btn_dashboard);
                param.putBoolean(this.getString(R.string.bundle_hamburger_dismiss_flg), true);
                moveActivityNoEffect2(DashBoardActivity.class, param, true);
                break;
            // お知らせ
            case R.id.btn_oshirase:
                analytics.logEvent(this.getString(R.string.firebase_string_footer_notice), null);
                // btn_oshirase is not in setBottomMenu's list, so this call disables nothing and
                // re-enables all four listed buttons, including the hamburger button that onCreate
                // disabled.
                setBottomMenu(R.id.btn_oshirase);
                param.putBoolean(this.getString(R.string.bundle_hamburger_dismiss_flg), true);
                moveActivityNoEffect2(NoticeListActivity.class, param, true);
                break;
            // ルフィア
            case R.id.btn_lufia:
                analytics.logEvent(this.getString(R.string.firebase_string_dashboard_rufia), null);
                openBrowser(this.getString(R.string.url_lufia_android)+ this.getString(R.string.url_lufia_android_param));
                // Stores true in the lock web flag after handing the ルフィア URL to openBrowser; no
                // screen move follows.
                preferenceUtil.setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, true);
                break;
            // 収入証明
            case R.id.btn_syuunyuusyoumei:
                analytics.logEvent(this.getString(R.string.firebase_string_footer_document_submit), null);
                setBottomMenu(R.id.btn_syuunyuusyoumei);
                param.putBoolean(this.getString(R.string.bundle_hamburger_dismiss_flg), true);
                moveActivityNoEffect2(DocumentSubmitMenuActivity.class, param, true);
                break;
            // The hamburger button gets this listener too but reaches this default, so it does
            // nothing on this screen.
            default:
                // 処理無き場合は何もしない
                break;
        }
    }

    /**
     * 画面のタイトルを設定
     */
    private void setActionBarTitle() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // The title is written only if tv_title is found.
        if (tv_title != null) {
            tv_title.setText(mTitle);
        }
    }

    /**
     * ボタンにイベントリスナーを追加
     */
    private void setOnClickListenerOrigin() {
        int[] clIds = {
                R.id.cl_gendogaku_fuyasu,
                R.id.cl_tenpo_kensaku,
                R.id.cl_kariire_bankkouza
        };
        // The 店舗検索 row gets the display_skip string instead of a stored value, so it is always
        // visible.
        PreferenceUtil preferenceUtil = new PreferenceUtil(this);
        // 店舗検索は設定値によらず常に表示対象
        String[] statuses = {
                preferenceUtil.getPrefSettingString(R.string.pref_ham_gendogaku_fuyasu),
                this.getString(R.string.pref_value_display_skip),
                preferenceUtil.getPrefSettingString(R.string.pref_ham_kariire_kouza),
        };
        // i and j stay equal; statuses must hold one entry per id in clIds, or statuses[j] throws.
        for (int i = 0, j = 0; i < clIds.length; i++, j++) {
            // イベントリスナーの張り付け
            int clId = clIds[i];
            View cl = findViewById(clId);
            if (cl != null) {
                cl.setOnClickListener(this);
            }
            // レイアウト表示可否チェック
            String status = statuses[j];
            // Rows start hidden, and only a non-null, non-empty status equal to display_ok or
            // display_skip shows one. For example, an empty stored value keeps the row gone.
            cl.setVisibility(View.GONE);
            if (status != null && !status.equals("")) {
                if (status.equals(this.getString(R.string.pref_value_display_ok)) ||
                        status.equals(this.getString(R.string.pref_value_display_skip))) {
                    cl.setVisibility(View.VISIBLE);
                } else {
                    cl.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * ボタンにイベントリスナーを追加
     */
    private void setOnClickListener() {
        // The back and footer buttons share onClick; missing views are skipped by the null check.
        int[] clIds = {
                R.id.ib_back,
                R.id.btn_dashboard,
                R.id.btn_oshirase,
                R.id.btn_lufia,
                R.id.btn_syuunyuusyoumei,
                R.id.btn_hamburger_menu
        };
        for (int i = 0; i < clIds.length; i++) {
            // イベントリスナーの張り付け
            int clId = clIds[i];
            View cl = findViewById(clId);
            if (cl != null) {
                cl.setOnClickListener(this);
            }
        }
    }

    /**
     * 下部メニューボタンの動作
     */
    private void setBottomMenu(int disabledBtnId){
        // Unlike the 返すとき screen, btn_oshirase is left out here, so this method never changes its
        // enabled state.
        int[] clIds = {
                R.id.btn_dashboard,
                R.id.btn_lufia,
                R.id.btn_syuunyuusyoumei,
                R.id.btn_hamburger_menu
        };
        for (int i = 0; i < clIds.length; i++) {
            int btnId = clIds[i];
            ImageButton iv_bottom = (ImageButton) findViewById(btnId);
            if (iv_bottom != null) {
                // Example: setBottomMenu(R.id.btn_dashboard) disables dashboard and enables ルフィア,
                // 収入証明 and hamburger.
                iv_bottom.setEnabled(btnId != disabledBtnId);
            }
        }
    }

    /**
     * Browser呼出
     * @param bunruiIndex
     * @throws UnsupportedEncodingException
     */
    private void callBrowser(int bunruiIndex) throws UnsupportedEncodingException {
        // BrowserWrapperに委譲
        BrowserWrapper browserWrapper = new BrowserWrapper(this, this.mCategory, bunruiIndex);
        // Any UnsupportedEncodingException propagates to onClick, which prints it.
        browserWrapper.openBrowser();
    }
}
