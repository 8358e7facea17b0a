/*
 * Builds the "その他" hamburger-menu screen and routes its taps. onCreate sets the custom action bar
 * and the bottom menu, shows the badges, and loads the saved dashboard JSON into use_balance_1 and
 * member_no. Each onResume makes this activity the click listener again and shows or hides menu
 * rows from stored preference strings. onClick logs an analytics event for the tapped view, then
 * changes screen, opens a browser URL, asks before opening the member login page, or runs the
 * termination check. That check combines use_balance_1 with a per-member "true"/"false" flag read
 * from a stored JSON string list.
 */
package jp.co.renrefen.caltavik.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.dialog.RenrefenStandardDialogFragment;
import jp.co.renrefen.caltavik.dialog.FullPaymentRequiredDialogFragment;
import jp.co.renrefen.caltavik.rest.data.DashBoardResponse;
import jp.co.renrefen.caltavik.util.BrowserWrapper;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

public class HamburgerMenuSonotaActivity extends BaseActivity implements View.OnClickListener {

    private final String mTitle = "その他";
    /**
     * Passed with a link index to BrowserWrapper in callBrowser; the wrapper works out the page
     * from this pair.
     */
    private final int mCategory = 4;
    private FirebaseAnalytics analytics;
    /**
     * Set in changeDashboardResponse and read by callTermination. It defaults to 1, so a balance
     * that is missing or can't be parsed counts as still owing and blocks the termination screen.
     */
    private int use_balance_1;
    /**
     * Stays null when parsing use_balance_1 fails, because it is assigned after that parse in the
     * same try block.
     */
    private String member_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hamburger_sonota);

        // DISPLAY_SHOW_CUSTOM shows only the custom view set on the next line
        // and clears the other display flags.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_hamburger);

        analytics = FirebaseAnalytics.getInstance(this);

        setActionBarTitle();
        setBottomMenu(R.id.btn_hamburger_menu);
        setNoticeBadge();
        setProofBadge();
        setWebReceiptBadge();
        // Must run before any click, since callTermination reads the two fields this call sets.
        changeDashboardResponse();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tracker.view(getString(R.string.view_name_karte_hamburgermenu_sonota),
                getString(R.string.view_title_karte_hamburgermenu_sonota));
        // Listeners and row visibility are applied again on every resume, so a preference changed
        // on another screen shows up on return.
        setOnClickListenerOrigin();
        setOnClickListener();
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId(); // 押されたボタンのID
        PreferenceUtil prefUtil = new PreferenceUtil(this);
        // Carries the proof-badge status; the screen-change cases below add the dismiss flag
        // before handing it on.
        Bundle bundle = getBundle_proofBadge_status();

        switch (viewID) {
            case R.id.ib_back:
                finish();
                break;

            case R.id.btn_dashboard:
                analytics.logEvent(getString(R.string.firebase_string_footer_home), null);
                // Disables the target's bottom button before leaving, in the same way onCreate
                // disables the menu button.
                setBottomMenu(R.id.btn_dashboard);
                bundle.putBoolean(getString(R.string.bundle_hamburger_dismiss_flg), true);
                moveActivityNoEffect2(DashBoardActivity.class, bundle, true);
                break;

            case R.id.btn_oshirase:
                analytics.logEvent(getString(R.string.firebase_string_footer_notice), null);
                setBottomMenu(R.id.btn_oshirase);
                bundle.putBoolean(getString(R.string.bundle_hamburger_dismiss_flg), true);
                moveActivityNoEffect2(NoticeListActivity.class, bundle, true);
                break;

            case R.id.btn_syuunyuusyoumei:
                analytics.logEvent(getString(R.string.firebase_string_footer_document_submit), null);
                setBottomMenu(R.id.btn_syuunyuusyoumei);
                bundle.putBoolean(getString(R.string.bundle_hamburger_dismiss_flg), true);
                moveActivityNoEffect2(DocumentSubmitMenuActivity.class, bundle, true);
                break;

            case R.id.cl_document_submit_attention:
                analytics.logEvent(getString(R.string.firebase_string_ham_sonota_document_submit_attention), null);
                openBrowser(getString(R.string.url_shunyu_shomei_attention));
                // The lock flag is stored after the browser is started, as on the Lufia path and
                // the contract dialog's OK path.
                prefUtil.setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, true);
                break;

            case R.id.btn_lufia:
                analytics.logEvent(getString(R.string.firebase_string_dashboard_rufia), null);
                // The URL is the base string with the parameter string appended.
                openBrowser(getString(R.string.url_lufia_android)
                        + getString(R.string.url_lufia_android_param));
                prefUtil.setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, true);
                break;

            case R.id.cl_rireki:
                analytics.logEvent(getString(R.string.firebase_string_ham_sonota_torihiki_rireki), null);
                try {
                    // Link index 0. The catch only logs, so an encoding failure leaves the user on
                    // this screen.
                    callBrowser(0);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.cl_web_meisai:
                analytics.logEvent(getString(R.string.firebase_string_ham_sonota_web_meisai), null);
                try {
                    // The mark is hidden and the read flag stored before callBrowser, so both stay
                    // in place even if the browser call throws.
                    ImageView iv_unread_mark_web_receipt = (ImageView) findViewById(R.id.iv_unread_mark_web_receipt);
                    iv_unread_mark_web_receipt.setVisibility(View.INVISIBLE);
                    prefUtil.setPrefSettingBoolean(R.string.pref_boolean_continue_web_receipt_readbadge, true);
                    callBrowser(1);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.cl_keiyaku:
                analytics.logEvent(getString(R.string.firebase_string_ham_sonota_keiyaku_naiyou), null);
                // The three contract-document rows share this dialog; only the logged event
                // differs.
                showDialog();
                break;

            case R.id.cl_keiyakunaiyou_omatome:
                analytics.logEvent(getString(R.string.firebase_string_ham_sonota_keiyaku_naiyou_omatome), null);
                showDialog();
                break;

            case R.id.cl_keiyakunaiyou_JSP:
                analytics.logEvent(getString(R.string.firebase_string_ham_sonota_keiyaku_naiyou_JSP), null);
                showDialog();
                break;

            case R.id.cl_keiyakuteiketsu_omatome:
                analytics.logEvent(getString(R.string.firebase_string_ham_sonota_keiyaku_teiketsu_omatome), null);
                try {
                    // Link index 5 here and 6 in the next case select the contract-conclusion
                    // pages inside BrowserWrapper.
                    callBrowser(5);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.cl_keiyakuteiketsu_JSP:
                analytics.logEvent(getString(R.string.firebase_string_ham_sonota_keiyaku_teiketsu_JSP), null);
                try {
                    callBrowser(6);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.cl_gokaiyaku:
                analytics.logEvent(getString(R.string.firebase_string_ham_sonota_gokaiyaku), null);
                // A null completion means no callback runs after the event is sent.
                Tracker.track(getString(R.string.event_name_karte_hamburger_kaiyaku), (TrackCompletion) null);
                callTermination();
                break;
        }
    }

    /**
     * ActionBar部分のテキストをセットするメソッド
     */
    private void setActionBarTitle() {
        // The null check lets this run on a layout that has no tv_title.
        TextView mTextView = (TextView) findViewById(R.id.tv_title);

        if (mTextView != null) {
            mTextView.setText(mTitle);
        }
    }

    /**
     * このページのみOnClickListenerを設定するメソッド
     */
    private void setOnClickListenerOrigin() {
        // Order must match onClickable below: index i in both arrays refers to the same row.
        int[] viewIDs = {
                R.id.cl_rireki,                     // 取引履歴
                R.id.cl_web_meisai,                 // Web明細書
                R.id.cl_keiyaku,                    // 契約のしおり
                R.id.cl_keiyakunaiyou_omatome,      // 契約内容概要
                R.id.cl_keiyakunaiyou_JSP,          // 契約内容情報
                R.id.cl_keiyakuteiketsu_omatome,    // 契約締結概要
                R.id.cl_keiyakuteiketsu_JSP,        // 契約締結情報
                R.id.cl_gokaiyaku,                  // ご解約について
        };

        PreferenceUtil util = new PreferenceUtil(this);

        // 環境設定より取得する遷移可否
        String[] onClickable = {
                util.getPrefSettingString(R.string.pref_ham_torihiki_rireki),
                util.getPrefSettingString(R.string.pref_ham_web_meisai),
                util.getPrefSettingString(R.string.pref_ham_keiyaku_naiyou),
                util.getPrefSettingString(R.string.pref_ham_keiyaku_naiyou_omatome),
                util.getPrefSettingString(R.string.pref_ham_keiyaku_naiyou_JSP),
                util.getPrefSettingString(R.string.pref_ham_keiyaku_teiketsu_omatome),
                util.getPrefSettingString(R.string.pref_ham_keiyaku_teiketsu_JSP),
                util.getPrefSettingString(R.string.pref_ham_gokaiyaku),
        };

        View v;

        // Each row gets the listener first, then its visibility is set from the preference value
        // at the same index.
        for (int i = 0, Length = viewIDs.length; i < Length; i++) {
            v = findViewById(viewIDs[i]);

            if (v != null) {
                v.setOnClickListener(this);
            }

            // 遷移可(強制遷移可を含む)の場合は、表示する
            String wrk = onClickable[i];

            // Hidden first, so a null or empty value leaves the row GONE. Only a value equal to
            // display_ok or display_skip makes it VISIBLE.
            v.setVisibility(View.GONE);

            if (wrk != null && !wrk.equals("")) {
                if (wrk.equals(getString(R.string.pref_value_display_ok))
                        || wrk.equals((getString(R.string.pref_value_display_skip)))) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 共通ボタンのOnClickListenerを設定するメソッド
     */
    private void setOnClickListener() {
        // These views keep their visibility and only get the listener. btn_hamburger_menu has no
        // case in onClick, so a tap on it does nothing.
        int[] viewIDs = {
                R.id.ib_back,                   // 戻るボタン
                R.id.btn_dashboard,             // ダッシュボードボタン
                R.id.btn_oshirase,              // お知らせボタン
                R.id.btn_lufia,                 // ルフィアボタン
                R.id.btn_syuunyuusyoumei,       // 収入証明ボタン
                R.id.btn_hamburger_menu,        // メニューボタン
                R.id.cl_document_submit_attention,  // 書類提出画面のご案内ボタン
        };

        View v;

        for (int viewID : viewIDs) {
            v = findViewById(viewID);

            if (v != null) {
                v.setOnClickListener(this);
            }
        }
    }

    /**
     * 画面下部メニューを記述するメソッド
     *
     * @param pushID 押されたボタンのID
     */
    private void setBottomMenu(int pushID) {
        int[] viewIDs = {
                R.id.btn_dashboard,
                R.id.btn_oshirase,
                R.id.btn_lufia,
                R.id.btn_syuunyuusyoumei,
                R.id.btn_hamburger_menu
        };

        ImageButton ibParts;

        for (int viewID : viewIDs) {
            ibParts = (ImageButton) findViewById(viewID);

            if (ibParts != null) {
                // Only the pushed button is disabled. For example, with pushID btn_oshirase that
                // button is disabled and the other four are enabled.
                ibParts.setEnabled(viewID != pushID);
            }
        }
    }

    /**
     * ブラウザを呼び出すメソッド
     *
     * @param mLink どの画面を呼び出すかの区別
     */
    private void callBrowser(int mLink) throws UnsupportedEncodingException {
        // A new wrapper is built for each tap. UnsupportedEncodingException propagates to the
        // catch blocks in onClick.
        BrowserWrapper mBw = new BrowserWrapper(this, mCategory, mLink);
        mBw.openBrowser();
    }

    /**
     * 契約内容ボタン押下時のダイアログを表示するメソッド
     */
    private void showDialog() {
        // This local mTitle shadows the field and holds the dialog message, not the action-bar
        // title.
        final String mTitle = getString(R.string.ham_sonota_message);
        final String positiveButton = getString(R.string.ham_sonota_message_ok);
        final String negativeButton = getString(R.string.ham_sonota_message_ng);
        final Context context = this;

        AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(this);
        mAlertBuilder.setMessage(mTitle);
        // Not cancelable, so the back key or a tap outside won't close it; the user must pick a
        // button.
        mAlertBuilder.setCancelable(false);

        mAlertBuilder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            // OK ボタン押下時の処理
            @Override
            public void onClick(DialogInterface dialog, int which) {

                PreferenceUtil prefUtil = new PreferenceUtil(context);
                // The lock flag is stored before the browser is started, so it is set even when no
                // browser is found.
                prefUtil.setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, true);

                // 会員ログインページをブラウザで開く
                Uri uri = Uri.parse(getString(R.string.url_member_login));
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_active_apps_for_Browser),
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        mAlertBuilder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
            // NG ボタン押下時の処理
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        mAlertBuilder.show();
    }

    private void changeDashboardResponse() {
        PreferenceUtil preferenceUtil = new PreferenceUtil(getApplicationContext());
        // If a JSON string is stored, fromJson replaces this default object.
        DashBoardResponse response = new DashBoardResponse();

        // 保存済みのダッシュボードのレスポンスを取得する
        String dashboardJson = preferenceUtil.getPrefSettingString(R.string.pref_response_dashboard);
        if (dashboardJson != null) {
            Gson gson = new Gson();
            response = gson.fromJson(dashboardJson, DashBoardResponse.class);
        }

        // デフォルト値は1とする
        use_balance_1 = 1;
        // 利用限度額(契約済枠(未払い))
        try {
            // For example, "0" gives 0, which lets callTermination open the confirm screen. "abc"
            // throws NumberFormatException, so the value stays 1 and member_no is not set.
            use_balance_1 = Integer.parseInt(response.business.use_balance_1);
            // 会員番号
            member_no = String.valueOf(response.business.member_no);
        } catch (NumberFormatException e) {
            // パースエラーのときは既定値のまま処理継続とする
        }
    }

    private void callTermination() {
        String terminationProgress = getTerminationProgress(member_no);
        // Three outcomes. Balance ≤ 0 with flag "false" opens TerminationConfirmActivity. Flag
        // "true" shows the in-progress modal whatever the balance. Anything else, such as balance
        // 5000 with "false", shows the full-payment dialog.
        if (use_balance_1 <= 0 && terminationProgress.equals("false")) {
            moveActivity(TerminationConfirmActivity.class, null, false);
        } else if (terminationProgress.equals("true")) {
            showDialogTerminationInProgress();
        } else {
            showDialogFullPaymentRequired();
        }
    }

    private String getTerminationProgress(String memberNo) {
        // configから会員No & 解約受付進行状況のList取得
        PreferenceUtil preferenceUtil = new PreferenceUtil(this);
        Gson gson = new Gson();

        String terminationArray = preferenceUtil.getPrefSettingString(R.string.pref_termination_array);
        // The anonymous subclass keeps the generic type ArrayList<String> so Gson can build the
        // list.
        Type listType = new TypeToken<ArrayList<String>>() {
        }.getType();
        // With nothing stored, no termination counts as in progress.
        if (terminationArray == null) {
            return "false";

        } else {
            // member_noが一致するindexを探す
            ArrayList<String> terminationList = gson.fromJson(terminationArray, listType);
            // The list is flat: each member number is followed by its flag. For example,
            // ["123","true","456","false"] with "456" gives index 2, and get(3) is "false".
            if (terminationList.contains(memberNo)) {
                int index = terminationList.indexOf(memberNo);
                // A one-element list such as ["123"] gets "true" inserted after it, so a member
                // with no flag reads as in progress. The insertion changes only this local list;
                // nothing is saved.
                if (terminationList.size() == 1) {
                    terminationList.add(index + 1, "true");
                } else {
                    try {
                        // If the next element is not a flag, "true" is inserted. For example,
                        // ["123","456","false"] with "123" becomes ["123","true","456","false"]. A
                        // match at the end, as in ["456","false","123"], throws in get and gets
                        // "true" appended by the catch.
                        String result = terminationList.get(index + 1);
                        if (!result.equals("true") && !result.equals("false")) {
                            terminationList.add(index + 1, "true");
                        }
                    } catch (IndexOutOfBoundsException e) {
                        terminationList.add(index + 1, "true");
                    }
                    // Inserting after the match does not shift it, so this finds the same
                    // position; get(index + 1) then reads the flag.
                    index = terminationList.indexOf(memberNo);
                }
                return terminationList.get(index + 1);
            } else {
                // A member number not in the list, null included, gives "false".
                return "false";
            }
        }
    }

    /**
     * 完済が必要な旨のダイアログを表示する
     */
    private void showDialogFullPaymentRequired() {
        // The view event is recorded before the dialog is shown.
        Tracker.view(getString(R.string.view_name_karte_kaiyakufuka), getString(R.string.view_title_karte_kaiyakufuka));
        FullPaymentRequiredDialogFragment fragment = FullPaymentRequiredDialogFragment.newInstance();
        fragment.show(getSupportFragmentManager(), FullPaymentRequiredDialogFragment.class.getSimpleName());
    }

    /**
     * 解約モーダル表示
     */
    private void showDialogTerminationInProgress() {
        Bundle bundle = new Bundle();
        // These keys and values go to the fragment through newInstance. The same name is used as
        // the fragment-manager tag in show below.
        bundle.putString("fragmentName", "TERMINATION_IN_PROGRESS");
        bundle.putBoolean("backgroundTap", true);
        bundle.putString("karte", getString(R.string.event_name_karte_modal_kaiyakuuketuke_close));
        RenrefenStandardDialogFragment termiFragment = RenrefenStandardDialogFragment.newInstance(bundle);
        termiFragment.setTitle(getString(R.string.termination_in_progress_modal_title));
        termiFragment.setMessage(getString(R.string.termination_in_progress_modal_content));
        termiFragment.show(getSupportFragmentManager(), "TERMINATION_IN_PROGRESS");
    }
}
