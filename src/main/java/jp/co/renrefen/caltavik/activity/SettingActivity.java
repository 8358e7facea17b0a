/*
 * Settings screen for app lock, auto-login, launcher icon choice, logout and a foldable block of
 * information links, with separate analytics and tracker events for the first-time setup pass and
 * later visits. The lock options live in one bit field, `locksetting`. It is read from preferences
 * in onCreate and shown through applyLockSetting and setTotalLock. onClick changes it directly or
 * sends the user to an unlock screen through moveUnlockAndLock, and onActivityResult folds the
 * result back into the bits and the preference. The chosen icon index is held in memory until a
 * completion button compares it with the stored index and, after confirmation, switches which
 * launcher aliases are enabled.
 */
package jp.co.renrefen.caltavik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.util.LogInOutUtil;
import jp.co.renrefen.caltavik.util.Logger;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

/**
 * 設定画面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * ログ用
     */
    private static final String TAG = "SettingActivity";

    /**
     * ActivityResult:アンロック要求
     */
    public static final int UNLOCK_REQUEST = 100;

    // アプリの鍵利用
    public static final int LOCK_ENABLE = 0x01;
    // PINコード利用
    public static final int LOCK_PIN = 0x02;
    // パターン認証利用
    public static final int LOCK_PATTERN = 0x04;
    // PINコード、パターン認証のマスク
    public static final int LOCK_MASK = 0x06;
    // パスワード系ロック(PINコード、パターン認証)
    public static final int LOCK_PASSWORD = 0x06;
    // 指紋認証利用
    public static final int LOCK_FINGER = 0x08;
    // 自動ログイン利用
    public static final int LOCK_AUTOLOGIN = 0x10;
    // パターン認証のアンロック
    public static final int LOCK_PATTERN_UNLOCK = 0x20;

    // ロック設定
    private int locksetting;

    // ダイアログ
    private AlertDialog dialog;

    /**
     * Created in onCreate and used by every logEvent call below, so no handler may run before
     * onCreate has assigned it.
     */
    private FirebaseAnalytics analytics;

    // 初回設定表示済みかどうか
    private boolean alreadydisp;
    /**
     * Title text written into the custom action bar layout by setActionBarTitle; it is fixed in
     * code rather than read from resources.
     */
    private final String mTitle = "アプリ設定";

    // その他の項目(開閉対象)
    int [] etcList = new int [] {
            R.id.setting_app_desc,
            R.id.setting_app_version,
            R.id.setting_privacypolicy,
            R.id.setting_license,
            R.id.setting_terms,
            R.id.view_border0,
            R.id.view_border1,
            R.id.view_border2,
            R.id.view_border3,
            R.id.view_border4
    };

    /**
     * Whether the rows listed in etcList are shown; it starts closed, flips on each tap of
     * setting_etc, and is passed to etcOnOff so the arrow and the rows stay in step.
     */
    private boolean isEtcOpen = false;

    // アプリアイコン変更対応
    // 選択済みのアイコン番号
    private int selectedIconIndex;
    /**
     * The six SELECT_ICON values are indexes 0 to 5; the same value picks the radio button from
     * iconIdList in onCreate and the alias suffix (index plus one, so 0 gives
     * ".MainActivity_icon1") in showIconChangeDialog.
     */
    public static final int SELECT_ICON1 = 0;
    public static final int SELECT_ICON2 = 1;
    public static final int SELECT_ICON3 = 2;
    public static final int SELECT_ICON4 = 3;
    public static final int SELECT_ICON5 = 4;
    public static final int SELECT_ICON6 = 5;

    /**
     * Activityライフサイクル:画面初期化
     *
     * @param savedInstanceState ユーザーによって最近も使用されていた画面が自動復元されたときはnull以外
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The base class must finish its setup before setContentView and before
        // getSupportActionBar is used below.
        super.onCreate(savedInstanceState);
        // The content view must be set first, because every findViewById in the rest of onCreate
        // looks up views from this layout.
        setContentView(R.layout.activity_setting2);

        // ログを出力する
        Logger.i(TAG, "onCreate");

        // actionBarのタイトルバー用フラグ
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // タイトルバーにレイアウトを置き換え
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_setting);
        // タイトルを設定
        setActionBarTitle();

        /** firebase */
        analytics = FirebaseAnalytics.getInstance(this);

        // リスナー対象リスト
        int [] tags = new int[] {
        R.id.lock_activate_wrap,
        R.id.lock_activate,
        R.id.lock_pin_wrap,
        R.id.lock_pin,
        R.id.lock_fingerprint_wrap,
        R.id.lock_fingerprint,
        R.id.lock_autologin_wrap,
        R.id.lock_autologin,
        R.id.setting_push_wrap,
        R.id.setting_push,
        R.id.setting_etc,
        R.id.setting_app_desc,
        R.id.setting_app_version,
        R.id.setting_privacypolicy,
        R.id.setting_license,
        R.id.setting_terms,
        R.id.setting_logout,
        R.id.btn_setting_complete,
        R.id.btn_setting_complete_bottom,
            R.id.btn_dashboard,
            R.id.btn_lufia,
            R.id.btn_syuunyuusyoumei,
        R.id.ib_menu_close,
        };

        // Every listed view, whether an outer row or the checkbox inside it, gets this activity as
        // its click listener, so onClick has to tell them apart by id.
        for (int item: tags
             ) {
            // リスナー登録
            View view = findViewById(item);
            // The null check lets an id that is absent from the inflated layout be skipped without
            // a crash.
            if (view != null) {
                view.setOnClickListener(this);
            }
        }

        // 初期化区分を取り出す
        final PreferenceUtil prefUtil = new PreferenceUtil(getApplicationContext());
        // Holds false on the first visit; the true flag is stored a few lines below, but this
        // field keeps the value read here, so every handler in this instance still takes its
        // first-visit branch until the activity is recreated.
        alreadydisp = prefUtil.getPrefSettingboolean(R.string.pref_boolean_firstsetting);

        // These three views switch between the first-setup layout (step header shown, bottom area
        // hidden, bottom complete button shown) and the normal layout (the reverse).
        View v = findViewById(R.id.first_disp);
        View bottom = findViewById(R.id.setting_bottom);
        View bottomBtn = findViewById(R.id.btn_setting_complete_bottom_wrap);

            // On a first visit the flag is saved as true right away, so the next creation of this
            // screen takes the else branch even if the user leaves without pressing complete.
            if (!alreadydisp) {
                // ログ集計(初期設定)
                analytics.logEvent(getString(R.string.firebase_string_loginsetting_create), null);

                // 初回表示済みとして保存する
                prefUtil.setPrefSettingBoolean(R.string.pref_boolean_firstsetting, true);

                // 初期状態当てはめ
                if (v != null) {
                    v.setVisibility(View.VISIBLE);
                }
                if (bottom != null) {
                    bottom.setVisibility(View.GONE);
                }
                if (bottomBtn != null) {
                    bottomBtn.setVisibility(View.VISIBLE);
                }
            } else {
                // ログ集計(設定)
                analytics.logEvent(getString(R.string.firebase_string_setting_create), null);

                // 初期状態当てはめ
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
                if (bottom != null) {
                    bottom.setVisibility(View.VISIBLE);
                    // 開閉状体を初期化
                    etcOnOff(isEtcOpen);
                }
                if (bottomBtn != null) {
                    bottomBtn.setVisibility(View.GONE);
                }

            }

        // アプリ情報を取得
        TextView tv;
        // The version row shows PackageInfo.versionName; if the package lookup fails, the stack
        // trace is printed and the row is set to an empty string.
        tv = (TextView) findViewById(R.id.setting_app_version_tv);
        if(tv != null) {
            PackageManager pm;
            PackageInfo packageInfo;
            String version = "";
            pm = getPackageManager();
            try {
                packageInfo = pm.getPackageInfo(getPackageName(), 0);
                version = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Runs even when the lookup threw, so the view always receives a value, at worst the
            // initial empty string.
            tv.setText(version);
        }

        // ロック設定を取得
        // bit0.アプリの鍵利用
        // bit1.PINコード利用
        // bit2.パターン認証利用
        // bit3.指紋認証利用
        // bit4.自動ログイン利用
        locksetting = prefUtil.getPrefSettingInt(R.string.pref_int_lock_setting, 0);

        // 生体認証が有効か確認する
        if (!prefUtil.getPrefSettingboolean(R.string.pref_boolean_fingerprint)) {
            // Clears the fingerprint bit and keeps the low eight bits, then saves the result, so a
            // stored fingerprint choice is dropped whenever biometrics are marked unavailable.
            // Example: 0x1B becomes 0x13.
            locksetting = locksetting & (0xff & ~LOCK_FINGER);
            prefUtil.setPrefSettingInteger(R.string.pref_int_lock_setting, locksetting);

            // The fingerprint row and the tv_bio view are hidden together, and only when the row
            // exists; the hide is decided by the stored fingerprint flag, not by the lock bits.
            View vLock = findViewById(R.id.lock_fingerprint_wrap);
            View vBio = findViewById(R.id.tv_bio);
            if (vLock != null) {
                vLock.setVisibility(v.GONE);
                vBio.setVisibility(v.GONE);
            }
        }
        // 初回設定ステップ数
        TextView infoField = (TextView) findViewById(R.id.firstdisp_area_step1_title_msg1);
        // The step message resource is parsed with Html.fromHtml, so markup in the string is
        // rendered as formatting instead of shown as text.
        if (infoField != null) {
            String str = getString(R.string.setting_firstdisp_step1_msg1);
            infoField.setText(Html.fromHtml(str));
        }

        // ロックの状態を表示
        applyLockSetting(locksetting);
        // Call order matters: applyLockSetting first sets the checkboxes and per-row enabled
        // states, then setTotalLock(true) enables the PIN row for any non-zero setting, and
        // setTotalLock(false) disables both the PIN and fingerprint rows when the setting is 0.
        setTotalLock(locksetting > 0);

        // 自動ログイン利用のみの場合は表示を変更する
        if (locksetting == LOCK_AUTOLOGIN) {
            // A value of exactly LOCK_AUTOLOGIN (0x10) is non-zero, so the line above enabled the
            // PIN row; this call disables it again, matching what applyLockSetting does for that
            // same value.
            setTotalLock(false);
        }

        // アプリアイコン情報の取得
        if (!prefUtil.IsContainsKey(R.string.pref_int_selected_iconindex)) {
            // キーが登録されていない場合、3番目のアイコンをデフォルトとして利用する
            prefUtil.setPrefSettingInteger(R.string.pref_int_selected_iconindex, SELECT_ICON3);
        }

        // When the key was missing it was written as SELECT_ICON3 just above, so this read returns
        // a stored value; that value must be 0 to 5 to index the six-entry iconIdList.
        selectedIconIndex = prefUtil.getPrefSettingInt(R.string.pref_int_selected_iconindex, SELECT_ICON3);
        // レイアウトに設定された順に合わせる
        int[] iconIdList = new int[]{
                R.id.rb_icon1,
                R.id.rb_icon2,
                R.id.rb_icon3,
                R.id.rb_icon4,
                R.id.rb_icon5,
                R.id.rb_icon6
        };
        // リストから選択された項目を利用
        RadioButton rbIcon = (RadioButton) findViewById(iconIdList[selectedIconIndex]);
        // Only the stored choice is checked here; the radio buttons are not unchecked by a group
        // in this code, since each click listener set up next unchecks the other five by hand.
        rbIcon.setChecked(true);

        // アイコンに対してリスナーを設定する
        setListeners();

        // サポートボタン・バッジ表示の更新
        setProofBadge();

    }

    /**
     * Shows the lock bits on the four lock rows, reading the table in groups of four: checkbox id,
     * row id, mask, flag. A checkbox is checked when (lockset & mask) equals flag, so the PIN row
     * uses mask 0x06 and flag 0x02 and is checked only when the PIN bit is set and the pattern bit
     * is clear. Example: 0x13 & 0x06 = 0x02, checked; 0x17 & 0x06 = 0x06, unchecked. Rows whose
     * checkbox or row view is missing are skipped.
     */
    private void applyLockSetting(int lockset) {
        // 16 is the table length, four rows of four ints, so the loop index i takes 0, 4, 8 and
        // 12, and the switch cases below are these offsets.
        final int viewCount = 16;

        // チェックボックスID、外枠ID、マスク、フラグの組
        int [] baseview = new int [] {
            R.id.lock_activate,
            R.id.lock_activate_wrap,
            LOCK_ENABLE,
            LOCK_ENABLE,
            R.id.lock_pin,
            R.id.lock_pin_wrap,
            LOCK_MASK,
            LOCK_PIN,
            R.id.lock_fingerprint,
                R.id.lock_fingerprint_wrap,
                LOCK_FINGER,
                LOCK_FINGER,
                R.id.lock_autologin,
                R.id.lock_autologin_wrap,
            LOCK_AUTOLOGIN,
            LOCK_AUTOLOGIN
        };

        // These locals are reused on each pass of the loop; mask and flag are read from the table
        // only after both views have been found.
        CheckBox chk;
        View vLock;
        int flag;
        int mask;
        for (int i=0; i<viewCount; i+=4) {
            // CheckBoxの設定
            chk = (CheckBox) findViewById(baseview[i+0]);
            vLock = findViewById(baseview[i+1]);

            if (chk != null && vLock != null) {
                mask = baseview[i+2];
                flag = baseview[i+3];
                // Dispatches on the table offset rather than on the view id, so reordering the
                // baseview entries also requires changing these case labels.
                switch (i) {
                    case 0:
                        // アプリの鍵利用
                        chk.setChecked((lockset & mask) == flag);
                        break;
                    // The PIN row is disabled when nothing is set (0) or when only auto-login is
                    // set (0x10); for any other value it is left as it was, here or as set by
                    // setTotalLock.
                    case 4:
                        // PINコード利用
                        // ロック設定なしの場合
                        if (lockset == 0x00) {
                            vLock.setEnabled(false);
                            chk.setEnabled(false);
                        }
                        // 自動ログイン利用のみの場合
                        if (lockset == LOCK_AUTOLOGIN) {
                            vLock.setEnabled(false);
                            chk.setEnabled(false);
                        }
                        chk.setChecked((lockset & mask) == flag);
                        break;
                    // The fingerprint row is enabled only for exactly 0x03 (enable plus PIN) or
                    // 0x13 (those plus auto-login); any other value, including one that already
                    // has the fingerprint bit, leaves its enabled state unchanged.
                    case 8:
                        // 指紋認証利用
                        if (lockset == 0x03) {
                            // アプリの鍵利用かつPINコード利用の場合は指紋認証を操作可能にする
                            vLock.setEnabled(true);
                            chk.setEnabled(true);
                        }
                        if (lockset == 0x13) {
                            // 上記に加えて自動ログイン利用の場合も操作可能にする
                            vLock.setEnabled(true);
                            chk.setEnabled(true);
                        }
                        chk.setChecked((lockset & mask) == flag);
                        break;
                    // The auto-login row is enabled exactly when a PIN or pattern bit is present,
                    // for example 0x01 gives disabled and 0x03 gives enabled; only the row is
                    // changed, while the checkbox inside keeps its own enabled state.
                    case 12:
                        // 自動ログイン利用(PINコード・パターン認証の利用時のみ有効)
                        vLock.setEnabled((lockset & LOCK_MASK) != 0x00);
                        chk.setChecked((lockset & mask) == flag);
                        break;
                }
            }
        }
    }

    /**
     * Gives each of the six radio buttons and each of the six icon images a click handler. Each
     * handler sends the tracker event for its icon (first-setup or menu variant, chosen by
     * alreadydisp), checks its own radio button, unchecks the other five and stores its index in
     * selectedIconIndex. Nothing is saved here; the choice is applied only by the completion
     * buttons.
     */
    private void setListeners() {

        // These lookups are used without null checks, so the layout must contain all six radio
        // buttons or setting a listener throws.
        final RadioButton icon1 = (RadioButton) findViewById(R.id.rb_icon1);
        final RadioButton icon2 = (RadioButton) findViewById(R.id.rb_icon2);
        final RadioButton icon3 = (RadioButton) findViewById(R.id.rb_icon3);
        final RadioButton icon4 = (RadioButton) findViewById(R.id.rb_icon4);
        final RadioButton icon5 = (RadioButton) findViewById(R.id.rb_icon5);
        final RadioButton icon6 = (RadioButton) findViewById(R.id.rb_icon6);

        // アイコン1に対するリスナー
        icon1.setOnClickListener(new View.OnClickListener() {
            // Icon 1 handler; the others below follow the same pattern with their own event names
            // and index.
            @Override
            public void onClick(View view) {
                // alreadydisp was read in onCreate, so events for the whole life of this instance
                // go to the first-setup names when the screen opened as the first setup.
                if (!alreadydisp) {
                    // karteカスタムイベント送信 初期設定画面アイコン1選択イベント
                    Tracker.track(getString(R.string.event_name_karte_login_setting_icon1), (TrackCompletion) null);
                } else {
                    // karteカスタムイベント送信 ハンバーガーメニュー　設定画面アイコン1選択イベント
                    Tracker.track(getString(R.string.event_name_karte_hamburger_setting_icon1), (TrackCompletion) null);
                }
                // 対応するボタンを選択状態にする
                icon1.setChecked(true);
                // 他は選択を解除する
                icon2.setChecked(false);
                icon3.setChecked(false);
                icon4.setChecked(false);
                icon5.setChecked(false);
                icon6.setChecked(false);
                // 選択されている項目を変更する
                selectedIconIndex = SELECT_ICON1;
            }
        });

        // Icon 2: same as icon 1 except the event names, the checked button and SELECT_ICON2.
        icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!alreadydisp) {
                    // karteカスタムイベント送信 初期設定画面アイコン2選択イベント
                    Tracker.track(getString(R.string.event_name_karte_login_setting_icon2), (TrackCompletion) null);
                } else {
                    // karteカスタムイベント送信 ハンバーガーメニュー　設定画面アイコン2選択イベント
                    Tracker.track(getString(R.string.event_name_karte_hamburger_setting_icon2), (TrackCompletion) null);
                }
                // 対応するボタンを選択状態にする
                icon1.setChecked(false);
                icon2.setChecked(true);
                // 他は選択を解除する
                icon3.setChecked(false);
                icon4.setChecked(false);
                icon5.setChecked(false);
                icon6.setChecked(false);
                // 選択されている項目を変更する
                selectedIconIndex = SELECT_ICON2;
            }
        });

        // Icon 3, the default stored when no index has been saved yet; otherwise the same pattern
        // with SELECT_ICON3.
        icon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!alreadydisp) {
                    // karteカスタムイベント送信 初期設定画面アイコン3選択イベント
                    Tracker.track(getString(R.string.event_name_karte_login_setting_icon3), (TrackCompletion) null);
                } else {
                    // karteカスタムイベント送信 ハンバーガーメニュー　設定画面アイコン3選択イベント
                    Tracker.track(getString(R.string.event_name_karte_hamburger_setting_icon3), (TrackCompletion) null);
                }
                // 対応するボタンを選択状態にする
                icon1.setChecked(false);
                icon2.setChecked(false);
                icon3.setChecked(true);
                // 他は選択を解除する
                icon4.setChecked(false);
                icon5.setChecked(false);
                icon6.setChecked(false);
                // 選択されている項目を変更する
                selectedIconIndex = SELECT_ICON3;

            }
        });

        // Icon 4 handler, setting SELECT_ICON4.
        icon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!alreadydisp) {
                    // karteカスタムイベント送信 初期設定画面アイコン4選択イベント
                    Tracker.track(getString(R.string.event_name_karte_login_setting_icon4), (TrackCompletion) null);
                } else {
                    // karteカスタムイベント送信 ハンバーガーメニュー　設定画面アイコン4選択イベント
                    Tracker.track(getString(R.string.event_name_karte_hamburger_setting_icon4), (TrackCompletion) null);
                }
                // 対応するボタンを選択状態にする
                icon1.setChecked(false);
                icon2.setChecked(false);
                icon3.setChecked(false);
                icon4.setChecked(true);
                // 他は選択を解除する
                icon5.setChecked(false);
                icon6.setChecked(false);
                // 選択されている項目を変更する
                selectedIconIndex = SELECT_ICON4;
            }
        });

        // Icon 5 handler, setting SELECT_ICON5.
        icon5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!alreadydisp) {
                    // karteカスタムイベント送信 初期設定画面アイコン5選択イベント
                    Tracker.track(getString(R.string.event_name_karte_login_setting_icon5), (TrackCompletion) null);
                } else {
                    // karteカスタムイベント送信 ハンバーガーメニュー　設定画面アイコン5選択イベント
                    Tracker.track(getString(R.string.event_name_karte_hamburger_setting_icon5), (TrackCompletion) null);
                }
                // 対応するボタンを選択状態にする
                icon1.setChecked(false);
                icon2.setChecked(false);
                icon3.setChecked(false);
                icon4.setChecked(false);
                icon5.setChecked(true);
                // 他は選択を解除する
                icon6.setChecked(false);
                // 選択されている項目を変更する
                selectedIconIndex = SELECT_ICON5;

            }
        });

        // Icon 6 handler, setting SELECT_ICON6.
        icon6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!alreadydisp) {
                    // karteカスタムイベント送信 初期設定画面アイコン6選択イベント
                    Tracker.track(getString(R.string.event_name_karte_login_setting_icon6), (TrackCompletion) null);
                } else {
                    // karteカスタムイベント送信 ハンバーガーメニュー　設定画面アイコン6選択イベント
                    Tracker.track(getString(R.string.event_name_karte_hamburger_setting_icon6), (TrackCompletion) null);
                }
                // 対応するボタンを選択状態にする
                icon1.setChecked(false);
                icon2.setChecked(false);
                icon3.setChecked(false);
                icon4.setChecked(false);
                icon5.setChecked(false);
                icon6.setChecked(true);
                // 選択されている項目を変更する
                selectedIconIndex = SELECT_ICON6;

            }
        });

        // イメージボタンに対するリスナー
        AppCompatImageView iv = (AppCompatImageView) findViewById(R.id.iv_icon1);
        // Each image has its own click handler that does exactly what the matching radio button
        // handler does, so tapping the picture and tapping the button are equivalent.
        AppCompatImageView iv2 = (AppCompatImageView) findViewById(R.id.iv_icon2);
        AppCompatImageView iv3 = (AppCompatImageView) findViewById(R.id.iv_icon3);
        AppCompatImageView iv4 = (AppCompatImageView) findViewById(R.id.iv_icon4);
        AppCompatImageView iv5 = (AppCompatImageView) findViewById(R.id.iv_icon5);
        AppCompatImageView iv6 = (AppCompatImageView) findViewById(R.id.iv_icon6);

        // Same body as the icon1 radio listener: event for icon 1, check icon1, uncheck the rest,
        // select SELECT_ICON1.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!alreadydisp) {
                    // karteカスタムイベント送信 初期設定画面アイコン1選択イベント
                    Tracker.track(getString(R.string.event_name_karte_login_setting_icon1), (TrackCompletion) null);
                } else {
                    // karteカスタムイベント送信 ハンバーガーメニュー　設定画面アイコン1選択イベント
                    Tracker.track(getString(R.string.event_name_karte_hamburger_setting_icon1), (TrackCompletion) null);
                }
                // 対応するボタンを選択状態にする
                icon1.setChecked(true);
                // 他は選択を解除する
                icon2.setChecked(false);
                icon3.setChecked(false);
                icon4.setChecked(false);
                icon5.setChecked(false);
                icon6.setChecked(false);
                // 選択されている項目を変更する
                selectedIconIndex = SELECT_ICON1;
            }
        };
        // Only iv gets this shared listener object; iv2 to iv6 each get their own anonymous
        // listener below.
        iv.setOnClickListener(listener);

        // Image for icon 2; mirrors the icon2 radio listener.
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!alreadydisp) {
                    // karteカスタムイベント送信 初期設定画面アイコン2選択イベント
                    Tracker.track(getString(R.string.event_name_karte_login_setting_icon2), (TrackCompletion) null);
                } else {
                    // karteカスタムイベント送信 ハンバーガーメニュー　設定画面アイコン2選択イベント
                    Tracker.track(getString(R.string.event_name_karte_hamburger_setting_icon2), (TrackCompletion) null);
                }
                // 対応するボタンを選択状態にする
                icon1.setChecked(false);
                icon2.setChecked(true);
                // 他は選択を解除する
                icon3.setChecked(false);
                icon4.setChecked(false);
                icon5.setChecked(false);
                icon6.setChecked(false);
                // 選択されている項目を変更する
                selectedIconIndex = SELECT_ICON2;
            }
        });

        // Image for icon 3; mirrors the icon3 radio listener.
        iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!alreadydisp) {
                    // karteカスタムイベント送信 初期設定画面アイコン3選択イベント
                    Tracker.track(getString(R.string.event_name_karte_login_setting_icon3), (TrackCompletion) null);
                } else {
                    // karteカスタムイベント送信 ハンバーガーメニュー　設定画面アイコン3選択イベント
                    Tracker.track(getString(R.string.event_name_karte_hamburger_setting_icon3), (TrackCompletion) null);
                }
                // 対応するボタンを選択状態にする
                icon1.setChecked(false);
                icon2.setChecked(false);
                icon3.setChecked(true);
                // 他は選択を解除する
                icon4.setChecked(false);
                icon5.setChecked(false);
                icon6.setChecked(false);
                // 選択されている項目を変更する
                selectedIconIndex = SELECT_ICON3;

            }
        });

        // Image for icon 4; mirrors the icon4 radio listener.
        iv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!alreadydisp) {
                    // karteカスタムイベント送信 初期設定画面アイコン4選択イベント
                    Tracker.track(getString(R.string.event_name_karte_login_setting_icon4), (TrackCompletion) null);
                } else {
                    // karteカスタムイベント送信 ハンバーガーメニュー　設定画面アイコン4選択イベント
                    Tracker.track(getString(R.string.event_name_karte_hamburger_setting_icon4), (TrackCompletion) null);
                }
                // 対応するボタンを選択状態にする
                icon1.setChecked(false);
                icon2.setChecked(false);
                icon3.setChecked(false);
                icon4.setChecked(true);
                // 他は選択を解除する
                icon5.setChecked(false);
                icon6.setChecked(false);
                // 選択されている項目を変更する
                selectedIconIndex = SELECT_ICON4;
            }
        });

        // Image for icon 5; mirrors the icon5 radio listener.
        iv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!alreadydisp) {
                    // karteカスタムイベント送信 初期設定画面アイコン5選択イベント
                    Tracker.track(getString(R.string.event_name_karte_login_setting_icon5), (TrackCompletion) null);
                } else {
                    // karteカスタムイベント送信 ハンバーガーメニュー　設定画面アイコン5選択イベント
                    Tracker.track(getString(R.string.event_name_karte_hamburger_setting_icon5), (TrackCompletion) null);
                }
                // 対応するボタンを選択状態にする
                icon1.setChecked(false);
                icon2.setChecked(false);
                icon3.setChecked(false);
                icon4.setChecked(false);
                icon5.setChecked(true);
                // 他は選択を解除する
                icon6.setChecked(false);
                // 選択されている項目を変更する
                selectedIconIndex = SELECT_ICON5;

            }
        });

        // Image for icon 6; mirrors the icon6 radio listener.
        iv6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!alreadydisp) {
                    // karteカスタムイベント送信 初期設定画面アイコン6選択イベント
                    Tracker.track(getString(R.string.event_name_karte_login_setting_icon6), (TrackCompletion) null);
                } else {
                    // karteカスタムイベント送信 ハンバーガーメニュー　設定画面アイコン6選択イベント
                    Tracker.track(getString(R.string.event_name_karte_hamburger_setting_icon6), (TrackCompletion) null);
                }
                // 対応するボタンを選択状態にする
                icon1.setChecked(false);
                icon2.setChecked(false);
                icon3.setChecked(false);
                icon4.setChecked(false);
                icon5.setChecked(false);
                icon6.setChecked(true);
                // 選択されている項目を変更する
                selectedIconIndex = SELECT_ICON6;

            }
        });
    }

    /**
     * Sends a tracker view event on each resume, not only on creation, so returning from the
     * unlock, PIN or document screens counts as another view of this screen.
     */
    @Override
    protected void onResume() {
        // The base class resume runs before the tracker call.
        super.onResume();

        // karteカスタムイベント送信
        if (!alreadydisp) {
            // karteカスタムイベント送信 ログイン後アプリ設定取込画面ドメイン送信
            Tracker.view(getString(R.string.view_name_karte_login_setting), getString(R.string.view_title_karte_login_setting));
        } else {
            // karteカスタムイベント送信 ハンバーガーメニュー→アプリ設定画面
            Tracker.view(getString(R.string.view_name_karte_setting), getString(R.string.view_title_karte_setting));
        }
    }

    /**
     * Turns the bottom navigation buttons into a selector: the button whose id equals the argument
     * is disabled and the other two are enabled; buttons missing from the layout are skipped.
     */
    private void setBottomMenu(int id) {
        int [] bottombutton = {
                R.id.btn_dashboard,
                R.id.btn_lufia,
                R.id.btn_syuunyuusyoumei,
        };

        ImageButton button = null;
        for (int i=0; i<bottombutton.length; i++) {
            button = (ImageButton)findViewById(bottombutton[i]);
            if (button != null) {
                // Equivalent to setEnabled(bottombutton[i] != id).
                button.setEnabled(bottombutton[i] == id ? false : true);
            }
        }
    }

    /**
     * Handles every click registered in onCreate in two passes. The first pass finds the lock row
     * touched, fixes its checkbox state, and updates locksetting, either directly or through
     * moveUnlockAndLock or a dialog. The second pass, keyed by view id, logs analytics and
     * performs navigation, logout, folding and completion. Both passes run on every click, so a
     * lock click also logs its analytics event in the second pass.
     */
    @Override
    public void onClick(View v) {
        // ロック系の項目(外枠ID、チェックボックスID、対応フラグ)
        int[] lock = new int[] {
                R.id.lock_activate_wrap,
                R.id.lock_activate,
                LOCK_ENABLE,
                R.id.lock_pin_wrap,
                R.id.lock_pin,
                LOCK_PIN,
                R.id.lock_fingerprint_wrap,
                R.id.lock_fingerprint,
                LOCK_FINGER,
                R.id.lock_autologin_wrap,
                R.id.lock_autologin,
                LOCK_AUTOLOGIN,
                R.id.setting_push_wrap,
                R.id.setting_push,
                0,
        };

        // 現在の設定を取り出しておく
        final PreferenceUtil prefUtil = new PreferenceUtil(getApplicationContext());

        // chk and checked are filled only when the clicked id matches a lock row; for other views
        // they stay null and false, and pos ends at lock.length (15), which reaches the default
        // case.
        CheckBox chk = null;
        CheckBox inner;
        boolean checked = false;
        int pos = 0;

        // 対象ロック項目のチェック状態を取得(外枠が押された場合はチェックを切り替える)
        int id = v.getId();
        // Steps through groups of three (row id, checkbox id, flag), so pos is 0, 3, 6, 9 or 12
        // when a row matches; these values are the case labels below.
        for (pos=0; pos<lock.length; pos+=3) {
            if (id == lock[pos] || id == lock[pos+1]) {
                // 現在の設定状態を取得
                chk = (CheckBox) findViewById(lock[pos+1]);
                checked = false;
                if (chk != null) {
                    // A tap on the outer row does not reach the checkbox, so its state is flipped
                    // here by hand; a tap on the checkbox itself has already been toggled by the
                    // widget, so its new state is only read.
                    if (id == lock[pos]) {
                        checked = !chk.isChecked();
                        chk.setChecked(checked);
                    } else {
                        checked = chk.isChecked();
                    }
                }

                // Stops the loop so pos keeps the offset of the matched group.
                break;
            }
        }

        // Only pos 0 (app lock), 3 (PIN), 6 (fingerprint) and 9 (auto-login) change lock state; 12
        // (push) and 15 (no match) fall to default.
        switch (pos) {
            // App lock row. Unchecking with a non-zero setting goes through the unlock screen, and
            // the final bits are decided in onActivityResult; unchecking with nothing set only
            // changes the enabled state of the rows.
            case 0:
                // アプリの鍵利用
                if (!checked) {
                    // The -2 target reaches the unlock screen as the wanted type (unless -2 is
                    // also the current type), and the -2 result case clears the enable, PIN and
                    // fingerprint bits. setTotalLock(false) runs at once, before any result; if
                    // the unlock is canceled, onActivityResult re-applies the unchanged bits to
                    // the checkboxes.
                    if (locksetting > 0) {
                        // ロック設定ありの状態からチェックを外した場合はロック解除へ
                        moveUnlockAndLock(-2);
                        // 該当項目を変更
                        setTotalLock(checked);
                    } else {
                        // ロック設定なしなので表示のみ変更する
                        setTotalLock(checked);
                    }
                } else {
                    // アプリの鍵をONに変更→自動ログインも有効にする
                    chk = (CheckBox) findViewById(lock[10]);
                    // Checking app lock also checks the auto-login box and sets LOCK_AUTOLOGIN.
                    // Only that bit is added here; the enable and PIN bits are set later through
                    // the -1 result path, which ORs in requestCode + 1.
                    chk.setChecked(true);
                    // Example: with locksetting 0, this gives 0x10, which is then saved to the
                    // lock preference.
                    locksetting |= LOCK_AUTOLOGIN;
                    prefUtil.setPrefSettingInteger(R.string.pref_int_lock_setting, locksetting);

                    // Writes 5 to the init step preference; the auto-login OFF branch and the
                    // dialog cancel write 3.
                    prefUtil.setPrefSettingInteger(R.string.pref_int_init_step, 5);

                    // Enables the PIN row (fingerprint untouched), so the user can now choose a
                    // PIN.
                    setTotalLock(checked);
                }
                break;
            // PIN and fingerprint changes both go through moveUnlockAndLock with their flag
            // (lock[5] = LOCK_PIN, lock[8] = LOCK_FINGER); no bits change here, and the checkbox
            // state set above is reconciled in onActivityResult.
            case 3:
            case 6:
                // PINコード・指紋認証は現在のロックを解除してから変更する
                moveUnlockAndLock(lock[pos+2]);
                break;
            // Auto-login row. chk is the auto-login checkbox found in the loop, already toggled,
            // and is dereferenced without a null check.
            case 9:
                // 自動ログイン利用
                if (chk.isChecked()) {
                    // 自動ログイン利用(ON)
                    inner = (CheckBox) findViewById(lock[1]);
                    // inner is the app lock checkbox (lock[1]); when it is checked, the bit is set
                    // directly, otherwise the confirmation dialog decides.
                    if (inner.isChecked()) {
                        // アプリの鍵が利用されている場合は自動ログイン利用状態に変更する
                        locksetting |= LOCK_AUTOLOGIN;
                        prefUtil.setPrefSettingInteger(R.string.pref_int_lock_setting, locksetting);
                        prefUtil.setPrefSettingInteger(R.string.pref_int_init_step, 5);
                    } else {
                        // アプリの鍵が利用されていない場合は確認ダイアログを表示する
                        showAppLockDialog(chk, prefUtil);
                    }
                } else {
                    // 自動ログイン利用(OFF)
                    // 該当フラグをOFFにする
                    locksetting = locksetting & (0xff & ~LOCK_AUTOLOGIN);
                    // Clears only the auto-login bit, keeping the low eight bits: 0x13 becomes
                    // 0x03. The result is saved together with init step 3.
                    prefUtil.setPrefSettingInteger(R.string.pref_int_lock_setting, locksetting);
                    prefUtil.setPrefSettingInteger(R.string.pref_int_init_step, 3);
                }
                break;
            default:
                break;
        }

        // Stays an empty Bundle unless the close or complete branch replaces it with the hamburger
        // dismiss arguments from the base class.
        Bundle args = new Bundle();

        // Second pass: analytics and navigation keyed by the raw view id. Lock rows list both the
        // row id and the checkbox id under one case, so either tap logs the same event.
        switch (v.getId()) {
            // Opens the browser on two URL strings joined together and sets the web lock flag
            // preference to true.
            case R.id.btn_lufia:
                analytics.logEvent(getString(R.string.firebase_string_setting_rufia), null);
                // ルフィアのURLにジャンプする
                openBrowser(getString(R.string.url_lufia_android) + getString(R.string.url_lufia_android_param));
                // Web を非ロック状態にする
                prefUtil.setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, true);
                break;
            // Opens the document screen with the badge-status bundle from the base class.
            case R.id.btn_syuunyuusyoumei:
                analytics.logEvent(getString(R.string.firebase_string_setting_submit_income_certificate), null);
                // 収入証明書画面に遷移
                moveActivity(DocumentSubmitMenuActivity.class, getBundle_proofBadge_status(), false);
                break;
            // Close button: sends the close tracker event, then moves to the dashboard with the
            // dismiss flag. The third argument here is true, while the info screens below pass
            // false.
            case R.id.ib_menu_close:
                if (!alreadydisp) {
                    // karteカスタムイベント送信　初期設定アプリ設定取込画面クローズイベント
                    Tracker.track(getString(R.string.event_name_karte_login_setting_crossbutton), (TrackCompletion) null);
                } else {
                    // karteカスタムイベント送信　ハンバーガーメニュー　設定画面クローズイベント
                    Tracker.track(getString(R.string.event_name_karte_hamburger_setting_crossbutton), (TrackCompletion) null);
                }
                // 設定画面を閉じる。
                args = setBundle_hamburger_dissmiss_flg();
                // ハンバーガーメニュー表示を切るために
                moveActivityNoEffect3(DashBoardActivity.class, args, true);
                break;
            // The description, policy, license and terms rows each log their event and open their
            // screen with no arguments; they are visible only while the etc section is open.
            case R.id.setting_app_desc:
                analytics.logEvent(getString(R.string.firebase_string_setting_read_app_discription), null);
                // アプリ説明画面に遷移
                moveActivity(WalkthroughForSettingActivity.class, null, false);
                break;
            // Logout asks first; any dialog still held in the field is dismissed and replaced, so
            // only one logout dialog is referenced at a time and onPause can close it.
            case R.id.setting_logout:
                analytics.logEvent(getString(R.string.firebase_string_setting_logout), null);
                if(dialog != null){
                    dialog.dismiss();
                    dialog = null;
                }
                // Captured as a final local so the anonymous OK listener can pass this activity to
                // LogInOutUtil.
                final Activity act = this;
                dialog = new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.dialog_confirm_logout))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // ログアウト処理
                            LogInOutUtil logInOutUtil = new LogInOutUtil(act, act, mc);
                            logInOutUtil.logout(false);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .create();
                // The created dialog is stored in the field before it is shown, so onPause can
                // dismiss it.
                dialog.show();
                break;
            // Toggles isEtcOpen and redraws the rows and the arrow through etcOnOff.
            case R.id.setting_etc:
                analytics.logEvent(getString(R.string.firebase_string_setting_etc), null);
                if (isEtcOpen) {
                    isEtcOpen = false;
                } else {
                    isEtcOpen = true;
                }
                etcOnOff(isEtcOpen);
                break;
            case R.id.setting_privacypolicy:
                analytics.logEvent(getString(R.string.firebase_string_setting_policy), null);
                // プライバシーポリシー画面に遷移
                moveActivity(PrivacyForSettingActivity.class, null, false);
                break;
            case R.id.setting_license:
                analytics.logEvent(getString(R.string.firebase_string_setting_licence), null);
                // オープンソースライセンス画面に遷移
                moveActivity(LicenseActivity.class, null, false);
                break;
            case R.id.setting_terms:
                analytics.logEvent(getString(R.string.firebase_string_setting_terms), null);
                // ご利用規約
                moveActivity(TermsForSettingActivity.class, null, false);
                break;
            // Push rows only log analytics; in the first pass their group (pos 12) has flag 0 and
            // hits the default case, so no lock state changes.
            case R.id.setting_push:
            case R.id.setting_push_wrap:
                analytics.logEvent(getString(R.string.firebase_string_setting_push_notification), null);
                break;

            // Both completion buttons log the finish events, then compare the in-memory icon
            // choice with the stored one. A different choice opens the confirmation dialog; the
            // same choice goes to the dashboard with the dismiss flag. The default read here is
            // SELECT_ICON1, but onCreate has already written the key.
            case R.id.btn_setting_complete:
            case R.id.btn_setting_complete_bottom:
                // トラッキング
                if (!alreadydisp) {
                    // karteカスタムイベント送信　初期設定アプリ設定取込画面完了イベント
                    Tracker.track(getString(R.string.event_name_karte_login_setting_finish), (TrackCompletion) null);
                    // 初期設定完了
                    analytics.logEvent(getString(R.string.firebase_string_loginsetting_setting_complete), null);
                } else {
                    // karteカスタムイベント送信　ハンバーガーメニュー　設定画面完了イベント
                    Tracker.track(getString(R.string.event_name_karte_hamburger_setting_finish), (TrackCompletion) null);
                    // 設定完了
                    analytics.logEvent(getString(R.string.firebase_string_setting_setting_complete), null);
                }

                // 選択したアイコン情報とプリファレンスに保存されたアイコンを比較する
                if (selectedIconIndex != prefUtil.getPrefSettingInt(R.string.pref_int_selected_iconindex,SELECT_ICON1)) {
                    // 違う場合はアイコン変更の確認ダイアログを表示する
                    showIconChangeDialog(prefUtil);
                } else {
                    // ハンバーガーメニュー表示を切ってダッシュボードへ遷移
                    args = setBundle_hamburger_dissmiss_flg();
                    // No icon change: moves to the dashboard through moveActivity2 with the
                    // hamburger dismiss arguments.
                    moveActivity2(DashBoardActivity.class, args, true);
                }
                // Leaves onClick directly; the lock analytics cases below are not reached for
                // completion buttons.
                return;
            // The lock cases only log first-setup or menu analytics; the state change for these
            // clicks was already made in the first switch.
            case (R.id.lock_activate):
            case (R.id.lock_activate_wrap):
                if (!alreadydisp) {
                    analytics.logEvent(getString(R.string.firebase_string_loginsetting_app_lock), null);
                } else {
                    analytics.logEvent(getString(R.string.firebase_string_setting_app_lock), null);
                }
                break;
            case (R.id.lock_autologin):
            case (R.id.lock_autologin_wrap):
                if (!alreadydisp) {
                    analytics.logEvent(getString(R.string.firebase_string_loginsetting_automatic_login), null);
                } else {
                    analytics.logEvent(getString(R.string.firebase_string_setting_automatic_login), null);
                }
                break;
            case (R.id.lock_pin):
            case (R.id.lock_pin_wrap):
                if (!alreadydisp) {
                    analytics.logEvent(getString(R.string.firebase_string_loginsetting_pin), null);
                } else {
                    analytics.logEvent(getString(R.string.firebase_string_setting_pin), null);
                }
                break;
            case (R.id.lock_fingerprint):
            case (R.id.lock_fingerprint_wrap):
                if (!alreadydisp) {
                    analytics.logEvent(getString(R.string.firebase_string_loginsetting_fingerprint_auth), null);
                } else {
                    analytics.logEvent(getString(R.string.firebase_string_setting_fingerprint_auth), null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * On OK, sets the icon-changed preference, saves the new index, disables the five other
     * launcher aliases and enables the chosen one, each call with DONT_KILL_APP, then moves to the
     * dashboard with the icon-changed flag. On cancel, nothing is saved and the dashboard opens
     * with an empty bundle, so the next visit still shows the stored icon. pref is final so the
     * anonymous listeners can use it.
     */
    private void showIconChangeDialog(final PreferenceUtil pref) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.dialog_app_icon_change_explain));
        // selectedIconIndex is read when OK is pressed, not when the dialog was built.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // アプリアイコン変更時フラグを立てる
                pref.setPrefSettingBoolean(R.string.pref_boolean_icon_change, true);

                // Alias names are built as the package name plus ".MainActivity_iconN", so the
                // manifest must declare all six aliases under these names or
                // setComponentEnabledSetting fails.
                PackageManager pm = getApplicationContext().getPackageManager();
                String packageName = getPackageName();

                // ダッシュボード遷移時に利用
                Bundle args = new Bundle();

                // 選択したアイコンのエイリアスのみを有効にする
                switch (selectedIconIndex) {
                    // In each case the other five aliases are disabled first and the chosen alias
                    // is enabled last. An index outside 0 to 5 reaches default, where nothing is
                    // saved or toggled but the dashboard still opens with the icon-changed flag.
                    case SELECT_ICON1:
                        // ログ集計 アイコン1選択
                        analytics.logEvent(getString(R.string.firebase_string_select_Icon1), null);
                        // 選択項目を保存する
                        pref.setPrefSettingInteger(R.string.pref_int_selected_iconindex, SELECT_ICON1);
                        // 選択していないアイテムを非表示にし、選択しているアイテムを表示にする
                        // アイコン2非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon2"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン3非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon3"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン4非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon4"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン5非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon5"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン6非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon6"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン1表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon1"),
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                PackageManager.DONT_KILL_APP);

                        // Icon 1 done; the cases below repeat the same steps for indexes 1 to 5.
                        break;
                    // Index 1 enables ".MainActivity_icon2"; the alias suffix is always the index
                    // plus one.
                    case SELECT_ICON2:
                        // ログ集計 アイコン2選択
                        analytics.logEvent(getString(R.string.firebase_string_select_Icon2), null);
                        // 選択項目を保存する
                        pref.setPrefSettingInteger(R.string.pref_int_selected_iconindex, SELECT_ICON2);
                        // アイコン1非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon1"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン3非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon3"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン4非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon4"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン5非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon5"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン6非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon6"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン2表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon2"),
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                PackageManager.DONT_KILL_APP);

                        break;
                    case SELECT_ICON3:
                        // ログ集計 アイコン3選択
                        analytics.logEvent(getString(R.string.firebase_string_select_Icon3), null);
                        // 選択項目を保存する
                        pref.setPrefSettingInteger(R.string.pref_int_selected_iconindex, SELECT_ICON3);
                        // アイコン1非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon1"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン2非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon2"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン4非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon4"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン5非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon5"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン6非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon6"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン3表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon3"),
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                PackageManager.DONT_KILL_APP);

                        break;
                    case SELECT_ICON4:
                        // ログ集計 アイコン4選択
                        analytics.logEvent(getString(R.string.firebase_string_select_Icon4), null);
                        // 選択項目を保存する
                        pref.setPrefSettingInteger(R.string.pref_int_selected_iconindex, SELECT_ICON4);
                        // アイコン1非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon1"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン2非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon2"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン3非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon3"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン5非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon5"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン6非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon6"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン4表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon4"),
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                PackageManager.DONT_KILL_APP);

                        break;
                    case SELECT_ICON5:
                        // ログ集計 アイコン5選択
                        analytics.logEvent(getString(R.string.firebase_string_select_Icon5), null);
                        // 選択項目を保存する
                        pref.setPrefSettingInteger(R.string.pref_int_selected_iconindex, SELECT_ICON5);
                        // アイコン1非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon1"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン2非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon2"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン3非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon3"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン4非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon4"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン6非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon6"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン5表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon5"),
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                PackageManager.DONT_KILL_APP);

                        break;
                    case SELECT_ICON6:
                        // ログ集計 アイコン6選択
                        analytics.logEvent(getString(R.string.firebase_string_select_Icon6), null);
                        // 選択項目を保存する
                        pref.setPrefSettingInteger(R.string.pref_int_selected_iconindex, SELECT_ICON6);
                        // アイコン1非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon1"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン2非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon2"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン3非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon3"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン4非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon4"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン5非表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon5"),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        // アイコン6表示
                        pm.setComponentEnabledSetting(
                                new ComponentName(packageName, packageName + ".MainActivity_icon6"),
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                PackageManager.DONT_KILL_APP);
                        break;
                    default:
                        break;
                }

                // アイコン変更済みとしてダッシュボードに遷移
                args.putBoolean(getString(R.string.bundle_boolean_setting_icon_changed), true);
                // The bundle carries only the icon-changed flag, not the hamburger dismiss
                // arguments used by the no-change path in onClick.
                moveActivity(DashBoardActivity.class, args, false);
            }
        });

        // Cancel leaves the stored index and aliases alone; selectedIconIndex keeps the unsaved
        // choice only while this instance lives.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty bundle: neither the icon-changed flag nor the dismiss flag is passed.
                Bundle args = new Bundle();
                dialog.dismiss();
                // アイコンを変更せずにダッシュボードに遷移
                moveActivity(DashBoardActivity.class, args, false);
            }
        });
        // The builder is shown directly and not kept in the dialog field, so onPause does not
        // dismiss this dialog.
        builder.show();
    }

    /**
     * Confirms turning on auto-login while app lock is off. OK keeps the checkbox checked and sets
     * the bit; cancel unchecks the box and clears the bit. Either way the lock preference and init
     * step are saved.
     */
    private void showAppLockDialog(final CheckBox cb, final PreferenceUtil pref) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.dialog_app_lock_explain));
        // OK: ORs LOCK_AUTOLOGIN into the shared field, for example 0x00 becomes 0x10, then saves
        // the bits and init step 5.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 自動ログイン利用を有効にする
                locksetting |= LOCK_AUTOLOGIN;
                // Saved from the activity field, so any change made to locksetting while the
                // dialog was open is included.
                pref.setPrefSettingInteger(R.string.pref_int_lock_setting, locksetting);

                // Same init step value that onClick writes when auto-login is turned on directly.
                pref.setPrefSettingInteger(R.string.pref_int_init_step, 5);
            }
        });

        // Cancel undoes the tap: cb is the auto-login checkbox passed from onClick.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 呼び出し元を非チェックに変更する
                cb.setChecked(false);
                // Clears only the auto-login bit within the low eight bits; when the bit was never
                // set, the value stays as it was.
                locksetting = locksetting & (0xff & ~LOCK_AUTOLOGIN);

                // プリファレンスを更新
                pref.setPrefSettingInteger(R.string.pref_int_lock_setting, locksetting);

                // Same init step value that onClick writes when auto-login is turned off.
                pref.setPrefSettingInteger(R.string.pref_int_init_step, 3);

            }
        });
        builder.show();
    }

    /**
     * Sets every etcList view to VISIBLE or GONE and switches the arrow image to up or down to
     * match; views or the arrow missing from the layout are skipped. The caller owns isEtcOpen;
     * this method only draws it.
     */
    private void etcOnOff(boolean open) {
        // The arrow is changed with setBackgroundResource, so its background and not its image
        // source carries the state.
        ImageView img = (ImageView) findViewById(R.id.iv_setting_etc_arrow);
        View vList = null;

        // トグルの見え方を切り替える
        if (open) {
            // 開く場合
            for (int id : etcList) {
                // vList is reassigned per id, and the null check skips ids absent from the layout.
                vList = findViewById(id);
                if (vList != null) {
                    vList.setVisibility(View.VISIBLE);
                }
            }

            // An up arrow marks the open state.
            if (img != null) {
                img.setBackgroundResource(R.drawable.a210_up_arrow);
            }
        } else {
            // 閉じる場合
            for (int id : etcList) {
                // Closing hides the same ids, so etcList is the single list of rows that fold
                // together.
                vList = findViewById(id);
                if (vList != null) {
                    vList.setVisibility(View.GONE);
                }
            }

            if (img != null) {
                img.setBackgroundResource(R.drawable.a210_down_arrow);
            }
        }
    }

    // アプリロックの全体状況を設定する
    private void setTotalLock(boolean on) {
        // setTotalLock sets the enabled state of the PIN row and checkbox, and of the fingerprint
        // row and checkbox. Enabling leaves fingerprint untouched, since applyLockSetting decides
        // that by exact value; disabling covers all four. Example: setTotalLock(true) enables only
        // lock_pin_wrap and lock_pin.
        int[] button_list = new int[]{
                R.id.lock_pin_wrap,
                R.id.lock_pin,
                R.id.lock_fingerprint_wrap,
                R.id.lock_fingerprint
        };

        // 有効化する場合、指紋認証の項目は変更しない
        if (on) {
            // A zero entry is treated as skip by the loop below; view ids from R are non-zero, so
            // 0 cannot match a real view.
            button_list[2] = 0;
            button_list[3] = 0;
        }

        View inner;
        // Views missing from the layout are skipped, as are the zeroed fingerprint entries.
        for (int i = 0; i < button_list.length; i++) {
            if (button_list[i] == 0) {
                continue;
            }
            // Looked up on each call, so the current layout is used.
            inner = findViewById(button_list[i]);
            if (inner != null) {
                inner.setEnabled(on);
            }
        }
    }

    // 現在のロックを解除する画面へ遷移する
    private void moveUnlockAndLock(final int target) {

        // Starts the unlock screen for the current lock type and tells it which type the user
        // wants next. target is a flag (LOCK_PIN or LOCK_FINGER) or -2 for turning app lock off.
        Intent unlock;

        // Logs the requested target before the type is resolved.
        Logger.i(TAG, "moveUnlockAndLock=%s", target);
        // The current type is the PIN/pattern bits; if none is set, the target is used. Example:
        // locksetting 0x13 and target LOCK_FINGER give type 0x02 (PIN) and wanted type 8;
        // locksetting 0 and target LOCK_PIN give type 2, which equals the target.
        int unLockType = locksetting & (LOCK_MASK);
        // With no PIN or pattern bit set, the requested type stands in as the type to unlock.
        if (unLockType == 0) {
            // 設定されていないので要求された種別を利用する
            unLockType = target;
        }

        // Only LOCK_PIN maps to a screen. Any other resolved type, such as the pattern bit, 8, or
        // -2 when no lock is set, leaves unlock null and this method starts nothing.
        unlock = null;
        // Switch on the resolved type; its value also becomes the request code below.
        switch (unLockType) {
            case LOCK_PIN:
                Logger.i(TAG, "startActivityForResult:PinCodeLockActivity");
                unlock = new Intent(this, PinCodeLockActivity.class);
                break;
            default:
                break;
        }

        // ロックを外しに行く
        if (unlock != null) {

            // 現在のロック種別と同じ場合は-1を渡す
            int wantlock = (target == unLockType ? -1 : target);
            // -1 means the wanted type equals the type being unlocked; otherwise the target itself
            // (8 or -2) is sent. onActivityResult reads the same extra key back from the result
            // data.
            unlock.putExtra(getString(R.string.bundle_int_wanted_lock_type), wantlock);
            unlock.putExtra(getString(R.string.bundle_boolean_from_setting), true);

            // The request code is the resolved type, which can only be LOCK_PIN (2) here. The -1
            // result case relies on this: requestCode + 1 = 3 = LOCK_ENABLE | LOCK_PIN.
            startActivityForResult(unlock, unLockType);
        }
    }

    /**
     * Applies the result of the unlock or PIN screen. The task comes from the wanted-type extra in
     * the returned data: 0 when the extra is absent, -1 when the data is null. Bits change only
     * for RESULT_OK, and the method always ends by calling applyLockSetting, so a canceled result
     * resets checkboxes that onClick had already toggled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Logs the request code, result code and data before any state is touched.
        Logger.i(TAG, "onActivityResult:" + requestCode + " " + resultCode + " " + data);

        // どの種類のロックに関する画面か
        int wanttask;
        // A result without data counts as -1, the same-type case, so an OK result with null data
        // sets the request type plus the enable bit.
        if (data != null) {
            wanttask = data.getIntExtra(getString(R.string.bundle_int_wanted_lock_type), 0);
        } else {
            // -1 selects the same-type branch below if the result is OK.
            wanttask = -1;
        }

        // resultcodeがOKの場合だけアプリの鍵を変更する(キャンセル時は変更しない)
        if (resultCode == RESULT_OK) {
            // A new PreferenceUtil on the application context, matching the one used in onCreate
            // and onClick.
            final PreferenceUtil prefUtil = new PreferenceUtil(getApplicationContext());
            Intent intent = null;

            Logger.i(TAG, "wantlockType = %s", wanttask);
            // Cases: -2 turns app lock off, -1 sets the type, LOCK_PIN opens PIN setup again,
            // LOCK_FINGER applies the fingerprint checkbox. Any other value, including 0, only
            // re-applies the display.
            switch (wanttask) {
                // Clears the enable, PIN and fingerprint bits, keeping the auto-login and pattern
                // bits. Example: 0x1B becomes 0x10, which applyLockSetting then shows with the PIN
                // row disabled.
                case -2:
                    // アプリの鍵利用が解除された場合
                    // アプリの鍵利用
                    locksetting = locksetting & (0xff & ~LOCK_ENABLE);
                    // PIN
                    locksetting = locksetting & (0xff & ~LOCK_PIN);
                    // 指紋
                    locksetting = locksetting & (0xff & ~LOCK_FINGER);

                    // プリファレンスを更新
                    prefUtil.setPrefSettingInteger(R.string.pref_int_lock_setting, locksetting);

                    // 全体有効化状態の変更
                    setTotalLock(false);

                    // The stored PIN is replaced with an empty string once app lock is off.
                    prefUtil.setPrefSettingString(R.string.pref_string_lock_pincode, "");

                    break;
                // Clears the PIN/pattern bits and ORs in requestCode + 1. Example: 0x17 minus 0x06
                // is 0x11, and OR 3 (request code 2) gives 0x13. Unless the request code is
                // LOCK_PIN, the stored PIN is set to an empty string.
                case -1:
                    // 要求元のロック種別とアプリの鍵利用を設定する
                    locksetting = locksetting - (locksetting & LOCK_MASK);
                    // The +1 adds LOCK_ENABLE, because the request code is a single type flag (2)
                    // and bit 0 is the enable flag.
                    locksetting = locksetting | (requestCode + 1);
                    // Saved at once, so the preference matches before applyLockSetting redraws.
                    prefUtil.setPrefSettingInteger(R.string.pref_int_lock_setting, locksetting);
                    // PIN以外の場合はPINコードを消去
                    if (requestCode != LOCK_PIN) {
                        prefUtil.setPrefSettingString(R.string.pref_string_lock_pincode, "");
                    }
                    break;
                // Opens the PIN screen again; the extras are added after the switch and it is
                // started with wanttask (2) as the request code.
                case LOCK_PIN:
                    // PINモード
                    Logger.i(TAG, "startActivityForResult:PinCodeLockActivity");
                    // intent set here is the only case that reaches the start call after the
                    // switch.
                    intent = new Intent(this, PinCodeLockActivity.class);
                    break;
                // The fingerprint checkbox state was changed by the user's tap before the unlock.
                // Only after a successful unlock is that state written into the bit: checked sets
                // it (0x13 to 0x1B), unchecked clears it.
                case LOCK_FINGER:
                    // 指紋認証のチェック状態を反映
                    if (((CheckBox) findViewById(R.id.lock_fingerprint)).isChecked()) {
                        // Sets the fingerprint bit to match a checked box.
                        locksetting = locksetting | LOCK_FINGER;
                    } else {
                        locksetting = locksetting & (0xff & ~LOCK_FINGER);
                    }
                    // Saved for both outcomes; a canceled unlock skips this whole block, and the
                    // final applyLockSetting resets the checkbox from the old bits.
                    prefUtil.setPrefSettingInteger(R.string.pref_int_lock_setting, locksetting);
                    break;
                default:
                    break;
            }

            // PINコードの設定画面へ遷移
            if (intent != null) {
                // The wanted type 0 is sent to the PIN screen; on return, the default case applies
                // unless the returned data carries another type.
                intent.putExtra(getString(R.string.bundle_int_wanted_lock_type), 0);
                intent.putExtra(getString(R.string.bundle_boolean_from_setting), true);
                // Uses the task value (LOCK_PIN, 2) as the request code, so a later -1 result from
                // that screen again gives requestCode + 1 = 3.
                startActivityForResult(intent, wanttask);
            }
        }

        // 再反映
        applyLockSetting(locksetting);
    }

    // タイトルを設定
    private void setActionBarTitle() {
        // Looks the title view up in the whole window; it belongs to the custom action bar layout
        // set just before this call, so calling it earlier would find nothing.
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);

        // No title is set when the custom bar layout lacks tv_title.
        if (tvTitle != null) {
            tvTitle.setText(mTitle);
        }
    }

    /*******************************************************************************************/
    /*  Override method                                                                        */
    /*******************************************************************************************/

    @Override
    public void onPause() {
        // The base class pause runs before the dialog is closed.
        super.onPause();
        // Only the logout dialog is kept in the field, so it is the only one closed on pause; the
        // field is cleared so the next logout tap builds a fresh one.
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }

}
