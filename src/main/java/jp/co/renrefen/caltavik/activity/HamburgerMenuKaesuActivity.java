/*
 * Shows the menu screen titled 返すとき. Repayment rows are shown or hidden from saved preference
 * values, and a tap on a row logs a Firebase event and hands a row index and this screen's
 * category to BrowserWrapper. onCreate sets everything up once: the title, the row listeners and
 * visibility, the back and footer listeners, then it disables the footer's hamburger button and
 * draws the badges. onResume reports the view to Karte each time the screen comes forward. Footer
 * taps disable the tapped button, add the dismiss flag to the proof-badge bundle and move to
 * another activity, while the back button only finishes this one.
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

public class HamburgerMenuKaesuActivity extends BaseActivity implements View.OnClickListener {

    // 画面タイトルとカテゴリ
    private final String mTitle = "返すとき";
    /**
     * Category passed to BrowserWrapper in callBrowser together with the row index; the 借りるとき
     * screen passes 1 instead.
     */
    private final int mCategory = 2;

    // FireBase
    private FirebaseAnalytics analytics;

    /**
     * onCreate
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The setup methods below find their rows and buttons with findViewById, so the layout and
        // the custom action bar view must be set before they run.
        setContentView(R.layout.activity_hamburger_kaesu);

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
        // Runs on every return to the foreground, not only after onCreate, so Karte records one
        // view per resume.
        super.onResume();

        // Karte
        Tracker.view(this.getString(R.string.view_name_karte_hamburgermenu_kaesu), this.getString(R.string.view_title_karte_hamburgermenu_kaesu));
    }

    /**
     * 画面内リスナー
     * @param v  イベントを受け取ったView
     */
    public void onClick(View v) {
        int id = v.getId();

        // Built on each click even though only the ルフィア case writes through it; param is likewise
        // fetched every time but used only by the footer moves.
        PreferenceUtil preferenceUtil = new PreferenceUtil(this);
        Bundle param = getBundle_proofBadge_status();

        switch (id) {
            // 返すとき：返済日(延期)
            case R.id.cl_enki_kongetu:
                analytics.logEvent(this.getString(R.string.firebase_string_ham_kaesu_hensaibi_enki), null);
                try {
                    callBrowser(0);
                } catch (UnsupportedEncodingException e) {
                    // An encoding failure from BrowserWrapper is only printed, so the tap has no
                    // visible effect beyond the event already logged.
                    e.printStackTrace();
                }
                break;
            // 返すとき：返済日(変更)
            case R.id.cl_enki_maituki:
                analytics.logEvent(this.getString(R.string.firebase_string_ham_kaesu_hensaibi_henkou), null);
                try {
                    callBrowser(1);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            // 返すとき：振込先(口座)
            case R.id.cl_furikomisaki:
                analytics.logEvent(this.getString(R.string.firebase_string_ham_kaesu_hurikomisaki_kouza), null);
                try {
                    callBrowser(2);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            // 返すとき：返済シミュレーション
            case R.id.cl_hensai_sim:
                analytics.logEvent(this.getString(R.string.firebase_string_ham_kaesu_hensai_simu), null);
                try {
                    // Index 4 here and 3 for the withdrawal-account row below, so the index passed
                    // to callBrowser does not follow the row order used in
                    // setOnClickListenerOrigin.
                    callBrowser(4);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            // 返すとき：引落し口座登録
            case R.id.cl_hikiotosi_touroku:
                analytics.logEvent(this.getString(R.string.firebase_string_ham_kaesu_hikiotoshi_kouza), null);
                try {
                    callBrowser(3);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            // 戻るボタン
            case R.id.ib_back:
                // Closes this screen only; no analytics event is logged for it.
                finish();
                break;
            // 以下、下部メニューボタンの動作
            // ダッシュボード
            case R.id.btn_dashboard:
                analytics.logEvent(this.getString(R.string.firebase_string_footer_home), null);
                // Disables the dashboard button and re-enables the others, including the hamburger
                // button that onCreate disabled, before the move.
                setBottomMenu(R.id.btn_dashboard);
                // Adds the dismiss flag, set to true, to the proof-badge bundle that
                // moveActivityNoEffect2 receives; the お知らせ and 収入証明 cases do the same.
                param.putBoolean(this.getString(R.string.bundle_hamburger_dismiss_flg), true);
                moveActivityNoEffect2(DashBoardActivity.class, param, true);
                break;
            // お知らせ
            case R.id.btn_oshirase:
                analytics.logEvent(this.getString(R.string.firebase_string_footer_notice), null);
                setBottomMenu(R.id.btn_oshirase);
                param.putBoolean(this.getString(R.string.bundle_hamburger_dismiss_flg), true);
                moveActivityNoEffect2(NoticeListActivity.class, param, true);
                break;
            // ルフィア
            case R.id.btn_lufia:
                analytics.logEvent(this.getString(R.string.firebase_string_dashboard_rufia), null);
                openBrowser(this.getString(R.string.url_lufia_android)+ this.getString(R.string.url_lufia_android_param));
                // After the ルフィア URL built from two string resources is opened, true is stored in
                // the lock web flag; the footer state is left unchanged.
                preferenceUtil.setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, true);
                break;
            // 収入証明
            case R.id.btn_syuunyuusyoumei:
                analytics.logEvent(this.getString(R.string.firebase_string_footer_document_submit), null);
                setBottomMenu(R.id.btn_syuunyuusyoumei);
                param.putBoolean(this.getString(R.string.bundle_hamburger_dismiss_flg), true);
                moveActivityNoEffect2(DocumentSubmitMenuActivity.class, param, true);
                break;
            // btn_hamburger_menu also has this listener but lands here, so tapping it does
            // nothing.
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
        // The title is set only when the view exists; a missing tv_title is skipped without error.
        if (tv_title != null) {
            tv_title.setText(mTitle);
        }
    }

    /**
     * ボタンにイベントリスナーを追加
     */
    private void setOnClickListenerOrigin() {
        // Position k here pairs with position k in statuses, so adding or reordering a row means
        // changing both arrays together.
        int[] clIds = {
                R.id.cl_enki_kongetu,
                R.id.cl_enki_maituki,
                R.id.cl_furikomisaki,
                R.id.cl_hikiotosi_touroku,
                R.id.cl_hensai_sim
        };
        // Reads each row's stored display setting; the bank transfer row gets the display_skip
        // resource string instead, so it always passes the check below.
        PreferenceUtil preferenceUtil = new PreferenceUtil(this);
        // 振込先(口座)は設定値によらず常に表示対象
        String[] statuses = {
                preferenceUtil.getPrefSettingString(R.string.pref_ham_hensaibi_enki),
                preferenceUtil.getPrefSettingString(R.string.pref_ham_hensaibi_henkou),
                this.getString(R.string.pref_value_display_skip),
                preferenceUtil.getPrefSettingString(R.string.pref_ham_hikiotoshi_kouza),
                preferenceUtil.getPrefSettingString(R.string.pref_ham_hensai_simulation),
        };
        // i and j always advance together, so j indexes statuses in step with clIds.
        for (int i = 0, j = 0; i < clIds.length; i++, j++) {
            // イベントリスナーの張り付け
            int clId = clIds[i];
            View cl = findViewById(clId);
            if (cl != null) {
                cl.setOnClickListener(this);
            }
            // レイアウト表示可否チェック
            String status = statuses[j];
            // The row is hidden first, so a null or empty status leaves it gone.
            cl.setVisibility(View.GONE);
            if (status != null && !status.equals("")) {
                // Example: a stored value equal to pref_value_display_ok, or the fixed skip value,
                // makes the row visible; any other non-empty value hides it.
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
        // Covers the back button and the five footer buttons, all routed to the same onClick.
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
        int[] clIds = {
                R.id.btn_dashboard,
                R.id.btn_oshirase,
                R.id.btn_lufia,
                R.id.btn_syuunyuusyoumei,
                R.id.btn_hamburger_menu
        };
        // Example: setBottomMenu(R.id.btn_oshirase) disables お知らせ and enables dashboard, ルフィア,
        // 収入証明 and hamburger; an id not in clIds enables all five.
        for (int i = 0; i < clIds.length; i++) {
            int btnId = clIds[i];
            ImageButton iv_bottom = (ImageButton) findViewById(btnId);
            // Buttons absent from the layout are skipped.
            if (iv_bottom != null) {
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
        // Any UnsupportedEncodingException from the wrapper propagates to onClick, which prints
        // it.
        browserWrapper.openBrowser();
    }
}
