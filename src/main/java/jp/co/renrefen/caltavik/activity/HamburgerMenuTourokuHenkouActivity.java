/*
 * Builds a menu of registration and change entries, each shown or hidden according to a stored
 * preference value. Each entry opens a browser page, starts the attribute inquiry API, or starts
 * the transfer-account flow, and a footer row moves to other screens. When the coach-mark manager
 * is in the transfer-account mode, onWindowFocusChanged builds dimmed overlay layers over the
 * action bar, the content and the footer, leaves a see-through band over the transfer-account row,
 * and adds an animated speech-bubble image with a close button. A tap on any layer, or Back,
 * removes them through finishCoachMark. API results arrive in asyncCallback, which moves to the
 * next screen on success and clears the isAPIRunning flag that blocks double taps.
 */
package jp.co.renrefen.caltavik.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.dialog.NoticeDialogFragment;
import jp.co.renrefen.caltavik.helper.CoachMarkManager;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.data.DashBoardResponse;
import jp.co.renrefen.caltavik.rest.data.TransferAccountSearchBankResponse;
import jp.co.renrefen.caltavik.rest.task.AttributeTask;
import jp.co.renrefen.caltavik.rest.task.TransferAccountTask;
import jp.co.renrefen.caltavik.util.BrowserWrapper;
import jp.co.renrefen.caltavik.util.Logger;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

/**
 * ハンバーガーメニュー/各種登録・変更 画面
 */
public class HamburgerMenuTourokuHenkouActivity extends BaseActivity implements View.OnClickListener, AsyncCallback {

    private final static String TAG = HamburgerMenuTourokuHenkouActivity.class.getSimpleName();
    /**
     * Set in onCreate and used to log one named event for each entry or footer tap in onClick.
     */
    private FirebaseAnalytics analytics;

    // AsyncCallback 利用のため
    private boolean isAPIRunning; // 二重タップ防止(画面遷移する際に設定すること)
    /**
     * Read from the launching intent in onCreate and forwarded to AttributeInquiryActivity in the
     * result bundle. asyncCallback resets it to false after every attribute inquiry result,
     * whether it succeeded or failed.
     */
    private boolean isGoAttribute;
    // CoachMark用
    private boolean isUseDynamicLink; // ダイナミックリンクから起動した場合
    /**
     * These overlay containers and images stay null until createCoachMark and its helpers run.
     * finishCoachMark null-checks each container, so it can run even when no overlay was ever
     * built.
     */
    private LinearLayout cm_layer_footer;
    private LinearLayout cm_layer_tourokuhenkou;
    private FrameLayout cm_layer_fukidashi;
    private RelativeLayout cm_layer_actionbar;
    /**
     * The overlay images are kept as fields so finishCoachMark can remove exactly the views that
     * were added, leaving the layout's own children untouched.
     */
    private ImageView ivFooterAll;
    private ImageView ivActionBar;
    private ImageView ivUpper;
    private ImageView ivTouchMenu;
    private ImageView ivLower;
    private ImageView ivFukidashi;
    private ImageButton ibClose;

    // カルテ用
    private final String mTitle = "各種登録・変更";
    /**
     * Passed to BrowserWrapper together with a key from 1 to 6 in callBrowser; the pair selects
     * which page is opened.
     */
    private final int mCategory = 3;

    public HamburgerMenuTourokuHenkouActivity() {
        super();
        isGoAttribute = false;
    }

    /*------------------------------------------------------------------------------------
     * 基底クラスのコールバック
     *----------------------------------------------------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Viewの設定
        setContentView(R.layout.activity_hamburger_touroku_henkou);

        ActionBar actionBar = getSupportActionBar();
        // Shows only the custom view, so the inflated custom layout replaces the standard action
        // bar title area.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_custom_hamburger);

        // Firebase Analyticsのインスタンス取得
        analytics = FirebaseAnalytics.getInstance(this);
        // タイトル設定
        setActionBarTitle();

        // クリックイベント (処理元画面ごと)
        setOnClickListenerOrigin();
        // クリックイベント (共通)
        setOnClickListener();

        // フッターメニューを選択する
        setBottomMenu(R.id.btn_hamburger_menu);

        setNoticeBadge(); // お知らせ未読の"N"アイコンの表示・非表示
        setProofBadge(); // 通帳受領未読の"！"バッジの表示・非表示

        // 属性照会への遷移指定がある場合は属性照会APIを呼ぶ
        Intent intent = getIntent();
        // Defaults to false when the launching intent carries no such extra.
        isGoAttribute = intent.getBooleanExtra(getString(R.string.bundle_shurou_go_attribute),false);
        // Because && binds tighter than ||, this reads as (a link whose last segment is
        // "attribute-modification") or isGoAttribute. Setting isAPIRunning first makes the
        // name-entry tap ignore repeats until asyncCallback answers.
        if(dynamicUrl != null && dynamicUrl.getLastPathSegment().equals("attribute-modification") || isGoAttribute){
            isAPIRunning = true; // 二重処理防止
            dynamicUrl = null; // このフラグで元々のダイナミックリンクの処理をキャンセル
            // This flag stops onWindowFocusChanged from building the coach mark. It also lets
            // onClick pass its coach-mark guard and stops Back from calling finishCoachMark.
            isUseDynamicLink = true;
            AttributeTask task = new AttributeTask(this, getApplicationContext(), mc, this);
            task.setParameters(0, null, null);
            task.attributeInquiry();
        }

        // Skipped when the branch above has already cleared dynamicUrl. Otherwise it only marks
        // the link as handled, with no API call.
        if(dynamicUrl != null && dynamicUrl.getLastPathSegment().equals("hamburger-tourokuhenkou")){
            dynamicUrl = null; // ダイナミックリンクを処理済みにする
            isUseDynamicLink = true;
        }

        // COACH MARKの処理
        if (coachMarkManager.coachMarkMode == CoachMarkManager.COACHMARK_MODE_FURIKOMIKOUZA_TOUROKU_HENKOU) {
            // Resetting both flags for this mode lets createCoachMark build the overlay on the
            // next focus change and lets finishCoachMark tear it down once.
            coachMarkManager.isCoahMarkFinish = false;
            coachMarkManager.isCreateCoachMark = false;
        }
    }

    /*------------------------------------------------------------------------------------
     * Private Methods
     *----------------------------------------------------------------------------------*/

    /**
     * 最初のコーチマークアニメーションを開始
     */
    private void startFukidashiAnimation() {

        // The bubble fades in over 400 ms while it rises 5 dp over 700 ms. Fill-after keeps the
        // final opacity and offset once the animation ends.
        AlphaAnimation alpha = new AlphaAnimation(0F, 1F);
        alpha.setDuration(400);
        alpha.setFillAfter(true);

        // 下から上に移動（境目の座標値を参考に、移動距離を決定すること）
        TranslateAnimation translate = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0f, // 移動前座標（X軸）
                TranslateAnimation.ABSOLUTE, 0f, // 移動後座標（X軸）
                TranslateAnimation.ABSOLUTE, 0f, // 移動前座標（Y軸）
                TranslateAnimation.ABSOLUTE, -dpToPx(5));  // 移動後座標（Y軸）
        translate.setDuration(700);
        translate.setRepeatCount(0);
        translate.setFillAfter(true);

        // false means each child animation keeps its own interpolator and is not given a shared
        // one.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(alpha);
        set.addAnimation(translate);
        set.setFillAfter(true);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // アニメーション開始
        cm_layer_fukidashi.startAnimation(set);
    }

    /**
     * 画面ごとの描写完了時処理。画面生成時の後処理はこのメソッドでする。
     * */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes can arrive several times. createCoachMark returns early unless the mode
        // matches and no overlay has been built yet, so repeated calls add nothing. Building here,
        // not in onCreate, matters because the overlay sizes come from getWidth, getHeight and
        // getTop, which stay zero until layout has run.
        super.onWindowFocusChanged(hasFocus);

        // ダイナミックリンクから起動した場合はコーチマークを作らない
        if (!isUseDynamicLink) {
            createCoachMark();
        }
    }

    /**
     * 画面ごとのコーチマーク処理
     * */
    private void createFukidashi() {

        ConstraintLayout cl_furikomikouza_touroku_henkou = (ConstraintLayout) findViewById(R.id.cl_furikomikouza_touroku_henkou);
        // The bubble layer comes from the layout. Its image and close button are created in code
        // and added below.
        cm_layer_fukidashi = findViewById(R.id.cm_layer_fukidashi);

        // コーチマークを出す画面に配置する要素のみ取得、ここから座標値を取っているので先に取得しておく
        Bitmap bmIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cm_kouzajouhou_touroku);

        // コーチマークを出す画面ごとに内容物は異なる
        ivFukidashi = new ImageView(this);
        ivFukidashi.setImageResource(R.drawable.cm_kouzajouhou_touroku);

        ibClose = new ImageButton(this);
        // The close target is one fifth of the bubble image's width and the image's full height,
        // for example 100 by 200 px for a 500 by 200 px image. It uses the same last argument, 0,
        // as the band over the transfer-account row.
        Bitmap closeBitmap = coachMarkManager.createCoachMarkBitmap(bmIcon.getWidth() / 5, bmIcon.getHeight(), Color.BLACK, 0);
        ibClose.setImageBitmap(closeBitmap);
        // A transparent background leaves only the generated bitmap visible, not the default
        // button frame.
        ibClose.setBackgroundColor(getResources().getColor(R.color.transparent));

        cm_layer_fukidashi.addView(ivFukidashi);
        cm_layer_fukidashi.addView(ibClose);

        // Layout params exist only once the button has been added to its parent, so the size is
        // set after addView. Changing the existing params object resizes the button to exactly the
        // bitmap.
        ViewGroup.LayoutParams closeParams = ibClose.getLayoutParams();
        closeParams.width = closeBitmap.getWidth();
        closeParams.height = closeBitmap.getHeight();

        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping close logs the same "clause" event as tapping the dimmed areas, not the
                // band's event.
                Tracker.track(getString(R.string.event_name_karte_coachｍark_hurikomi_clause), (TrackCompletion) null);
                finishCoachMark();
            }
        });

        // Right-aligns the close target inside the bubble: x = image width − target width, for
        // example 500 − 100 = 400.
        ibClose.setX(bmIcon.getWidth() - closeBitmap.getWidth());
        // The two 10 dp terms cancel, so the bubble layer is shifted to the row's top minus the
        // image height. With a row top of 600 px and an image height of 200 px, it sits at 400 px,
        // with its bottom edge on the row's top.
        cm_layer_fukidashi.setTranslationY(cl_furikomikouza_touroku_henkou.getTop() + dpToPx(10) - dpToPx(10) - bmIcon.getHeight());
        cm_layer_fukidashi.setVisibility(View.INVISIBLE);

        // クリックイベントの無効化
        cm_layer_fukidashi.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch stops taps on the bubble area from reaching the screen
                // underneath. The close button still receives its own clicks, because a child is
                // offered the touch first.
                return true;
            }
        });
    }

    /**
     * 画面ごとのコーチマーク処理 各種登録・変更
     * */
    private void createCoachMark() {

        // Built at most once per coach-mark session; the flag is set at the end of createCoachMark.
        if (coachMarkManager.coachMarkMode != CoachMarkManager.COACHMARK_MODE_FURIKOMIKOUZA_TOUROKU_HENKOU) return;
        // onCreate resets this flag in this mode, so each new instance of the screen builds its
        // overlay at most once.
        if (coachMarkManager.isCreateCoachMark) return;
        ConstraintLayout cl_touroku_henkou = (ConstraintLayout) findViewById(R.id.touroku_henkou);
        ConstraintLayout cl_furikomikouza_touroku_henkou = (ConstraintLayout) findViewById(R.id.cl_furikomikouza_touroku_henkou);

        // アクションバーエリアのコーチマーク
        cm_layer_actionbar = (RelativeLayout) findViewById(R.id.actionbar_custom_hamburger);
        // The action bar overlay matches the bar's measured size and uses the same last argument,
        // 127, as the other dimmed layers.
        Bitmap bitmap2 = coachMarkManager.createCoachMarkBitmap(cm_layer_actionbar.getWidth(), cm_layer_actionbar.getHeight(),
                Color.BLACK, 127);
        ivActionBar = new ImageView(this);
        ivActionBar.setImageBitmap(bitmap2);
        cm_layer_actionbar.addView(ivActionBar);

        ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
        // Back in the action bar stays disabled while the overlay is up; finishCoachMark enables
        // it again.
        ib_back.setEnabled(false);

        // フッターエリアのコーチマーク
        LinearLayout.LayoutParams l_layer_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // 下部メニュー
        LinearLayout footer_menu = (LinearLayout) findViewById(R.id.footer_menu);
        // This is the y offset where the footer menu begins, for example 1800 − 150 = 1650 px.
        // createCmLayerFooterMenu uses it as the footer overlay's translationY.
        coachMarkManager.footerMenuPositionY = cl_touroku_henkou.getHeight() - footer_menu.getHeight();
        cm_layer_tourokuhenkou = (LinearLayout) findViewById(R.id.cm_layer_tourokuhenkou);

        // コーチマークを出す画面ごとに内容物は異なる
        Bitmap bm = coachMarkManager.createCoachMarkBitmap(cl_touroku_henkou.getWidth(), cl_furikomikouza_touroku_henkou.getTop(),
                Color.BLACK, 127);    // 穴を空けない背景
        ivUpper = new ImageView(this);
        ivUpper.setImageBitmap(bm);

        // Tapping the dimmed area only closes the coach mark; it does not start the
        // transfer-account flow.
        ivUpper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.track(getString(R.string.event_name_karte_coachｍark_hurikomi_clause), (TrackCompletion) null);
                finishCoachMark();
            }
        });
        cm_layer_tourokuhenkou.addView(ivUpper, l_layer_params);
        // The band is the row's height plus the 10 dp margin counted twice, for example 200 + 30 +
        // 30 = 260 px when 10 dp is 30 px.
        Bitmap bm2 = coachMarkManager.createCoachMarkBitmap(cl_touroku_henkou.getWidth(),
                cl_furikomikouza_touroku_henkou.getHeight() + dpToPx(10) + dpToPx(10),
                Color.BLACK, 0); // 穴を空ける背景

        ivTouchMenu = new ImageView(this);
        ivTouchMenu.setImageBitmap(bm2);
        // The band is the only overlay piece that acts. It logs its own event, runs the same flow
        // as tapping the row, and then closes the overlay. onClick ignores the row itself while
        // the overlay exists, so this listener is the only route to that flow during the coach
        // mark.
        ivTouchMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.track(getString(R.string.event_name_karte_coachｍark_hurikomi), (TrackCompletion) null);
                selectFurikomikouzaTourokuHenkou();
                finishCoachMark();
            }
        });
        cm_layer_tourokuhenkou.addView(ivTouchMenu, l_layer_params);

        // 振込口座の下からフッターメニューの上までの高さ
        int adjustLayoutH = cl_touroku_henkou.getHeight() - (cl_furikomikouza_touroku_henkou.getTop() + cl_furikomikouza_touroku_henkou.getHeight())
                - footer_menu.getHeight() - dpToPx(10) - dpToPx(10);
        // The lower height is whatever remains between the row and the footer menu after the two
        // margins. Upper + band + lower therefore equals the root height minus the footer menu
        // height. That sum is footerMenuPositionY, where the footer overlay starts: for example,
        // 600 + 260 + 790 = 1650 when the root is 1800 px, the footer is 150 px and the row is 200
        // px at top 600.
        Bitmap bitmap3 = coachMarkManager.createCoachMarkBitmap(cl_touroku_henkou.getWidth(), adjustLayoutH,
                Color.BLACK, 127);
        ivLower = new ImageView(this);
        ivLower.setImageBitmap(bitmap3);
        ivLower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.track(getString(R.string.event_name_karte_coachｍark_hurikomi_clause), (TrackCompletion) null);
                finishCoachMark();
            }
        });

        cm_layer_tourokuhenkou.addView(ivLower, l_layer_params);

        // 画面ごとの　吹き出し画像 + 閉じるボタンの設定
        createFukidashi();

        // フッタメニューのコーチマーク
        createCmLayerFooterMenu();

    }

    /**
     * フッタメニューのコーチマークを作る
     */
    private void createCmLayerFooterMenu() {

        // This measures the footer view, not footer_menu; the dimmed image takes that view's exact
        // size.
        LinearLayout footer = (LinearLayout) findViewById(R.id.footer);
        int w = footer.getWidth();
        int h = footer.getHeight();

        // 穴なしのコーチマーク画像
        Bitmap bitmapAll = coachMarkManager.createCoachMarkBitmap(w, h, Color.BLACK, 127);
        ivFooterAll = new ImageView(this);
        ivFooterAll.setImageBitmap(bitmapAll);
        // The footer overlay container is created in code rather than taken from the layout.
        // finishCoachMark removes only its image, so the empty container stays attached.
        cm_layer_footer = new LinearLayout(this);
        cm_layer_footer.addView(ivFooterAll);
        // Y位置を設定
        cm_layer_footer.setTranslationY(coachMarkManager.footerMenuPositionY);

        // フッタメニュー（穴なし）クリックで終了
        ivFooterAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.track(getString(R.string.event_name_karte_coachｍark_hurikomi_clause), (TrackCompletion) null);
                finishCoachMark();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // addContentView adds the container to the activity's content next to the existing layout.
        addContentView(cm_layer_footer, params);

        // 最初のコーチマークアニメーションを開始
        Handler hr = new Handler();
        // The bubble animation is posted 100 ms later on the thread that created this Handler. It
        // does not start during the focus callback itself.
        hr.postDelayed(new Runnable() {
            @Override
            public void run() {
                startFukidashiAnimation();
            }
        }, 100);
        // Setting the flag as the last step of the build chain makes later createCoachMark calls
        // return early. In onClick, it also starts the guard that ignores this activity's click
        // listener.
        coachMarkManager.isCreateCoachMark = true;
    }

    /**
     * コーチマークを閉じる
     */
    private void finishCoachMark() {

        // The finish flag makes a second call a no-op, for example a tap on the overlay followed
        // by Back. It is set before the manager is told, so teardown runs once.
        if (coachMarkManager.isCoahMarkFinish == false) {
            // アクションバーエリア
            if (cm_layer_actionbar != null) {
                // Each removal is guarded by its container's null check, so a partly built overlay
                // is still cleaned up without error.
                cm_layer_actionbar.removeView(ivActionBar);
                ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
                ib_back.setEnabled(true);
            }
            // 吹き出し画像の部分を消去
            if (cm_layer_fukidashi != null) {
                // clearAnimation drops the fill-after state, so the bubble does not stay drawn at
                // its animated position.
                cm_layer_fukidashi.clearAnimation();
                cm_layer_fukidashi.setVisibility(View.INVISIBLE);
                cm_layer_fukidashi.removeView(ivFukidashi);
                cm_layer_fukidashi.removeView(ibClose);
            }
            // 画面全体に関するコーチマーク
            if (cm_layer_tourokuhenkou != null) {
                cm_layer_tourokuhenkou.removeView(ivUpper);
                cm_layer_tourokuhenkou.removeView(ivTouchMenu);
                cm_layer_tourokuhenkou.removeView(ivLower);
            }
            // フッタメニューのコーチマークを消す
            if (cm_layer_footer != null) {
                cm_layer_footer.removeView(ivFooterAll);
            }
            ImageButton ib_tab = (ImageButton) findViewById(R.id.btn_hamburger_menu);
            // The hamburger tab is disabled, as setBottomMenu does for the current screen's tab.
            // The other tabs keep their current enabled state.
            ib_tab.setEnabled(false);

            // コーチマークを閉じる
            coachMarkManager.isCoahMarkFinish = true;
            coachMarkManager.finishCoachMark();
        }
    }

    @Override
    protected void onResume() {
        Logger.i(TAG, "onResume");
        super.onResume();

        // karte
        Tracker.view(getString(R.string.view_name_karte_hamburgermenu_tourokuhenkou), getString(R.string.view_title_karte_hamburgermenu_tourokuhenkou));

    }

    /*------------------------------------------------------------------------------------
     *  OnClickListener
     *----------------------------------------------------------------------------------*/
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        final PreferenceUtil pref = new PreferenceUtil(this);
        // The same bundle carries the proof-badge status to whichever screen a tap opens. Footer
        // taps add a dismiss flag to it first.
        Bundle bundle = this.getBundle_proofBadge_status();

        // COACH MARKの処理
        if (coachMarkManager.coachMarkMode == CoachMarkManager.COACHMARK_MODE_FURIKOMIKOUZA_TOUROKU_HENKOU) {
            // While the overlay exists and the screen was not opened from a link, this listener
            // ignores every tap. The overlay images have their own listeners, so they still
            // respond.
            if (coachMarkManager.isCreateCoachMark && !isUseDynamicLink) return;
        }

        switch (id) {

            // 戻るボタン
            case R.id.ib_back:
                finish();
                break;

            case R.id.cl_login_id_pass:

                analytics.logEvent(getString(R.string.firebase_string_ham_kakushu_id_pass), null);

                // ブラウザ起動
                try {
                    // Keys 1 to 6 each select a page under category 3. An encoding failure is only
                    // printed, and the screen stays where it is.
                    callBrowser(1);
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                break;

            case R.id.cl_mail_address:

                analytics.logEvent(getString(R.string.firebase_string_ham_kakushu_mail), null);

                try {
                    callBrowser(2);
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                break;

            case R.id.cl_ai_mail:

                analytics.logEvent(getString(R.string.firebase_string_ham_kakushu_ai_mail), null);

                // ブラウザ起動
                try {
                    callBrowser(3);
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                break;

            case R.id.cl_maituki_hensaibi:

                analytics.logEvent(getString(R.string.firebase_string_ham_kakushu_hensaibi_henkou), null);

                try {
                    callBrowser(4);
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                break;

            case R.id.cl_hikiotosi_bankkouza:

                analytics.logEvent(getString(R.string.firebase_string_ham_kakushu_hikiotoshi_kouza), null);

                try {
                    callBrowser(5);
                } catch (UnsupportedEncodingException e1) {

                    e1.printStackTrace();
                }
                break;

            case R.id.cl_simei:

                analytics.logEvent(getString(R.string.firebase_string_ham_kakushu_simei), null);

                // 二重タップを防止する
                if (isAPIRunning) break;
                // Marked before the request and cleared in asyncCallback after the
                // ATTRIBUTE_INQUIRY result, so a second tap before then hits the break above.
                isAPIRunning = true;

                // 属性照会API
                AttributeTask task = new AttributeTask(this, getApplicationContext(), mc, this);
                task.setParameters(0, null, null);
                task.attributeInquiry();

                break;

            case R.id.cl_gendogaku_hikisage:

                analytics.logEvent(getString(R.string.firebase_string_ham_kakushu_gendogaku_hikisage), null);

                Tracker.track(getString(R.string.event_name_karte_hamburger_costdown), (TrackCompletion) null);

                try {
                    callBrowser(6);
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                break;

            case R.id.cl_furikomikouza_touroku_henkou:
                // This is the same path the coach-mark band triggers.
                selectFurikomikouzaTourokuHenkou();
                break;

            // 下部メニュー関連

            case R.id.btn_dashboard: // ホーム

                analytics.logEvent(getString(R.string.firebase_string_footer_home), null);

                // Disables the target tab and enables the others before moving, so the tab cannot
                // fire again during the transition.
                setBottomMenu(R.id.btn_dashboard);

                bundle.putBoolean(getString(R.string.bundle_hamburger_dismiss_flg), true);
                moveActivityNoEffect2(DashBoardActivity.class, bundle, true);
                break;

            // インフォメーション
            case R.id.btn_oshirase:

                analytics.logEvent(getString(R.string.firebase_string_footer_notice), null);

                setBottomMenu(R.id.btn_oshirase);

                bundle.putBoolean(getString(R.string.bundle_hamburger_dismiss_flg), true);
                moveActivityNoEffect2(NoticeListActivity.class, bundle, true);
                break;

            case R.id.btn_lufia: // ルフィア

                analytics.logEvent(getString(R.string.firebase_string_dashboard_rufia), null);

                // ブラウザで表示
                String openUrl = getString(R.string.url_lufia_android) + getString(R.string.url_lufia_android_param);
                // The URL is built from two string resources and opened in a browser, and a
                // preference flag is then set to true. No screen move or tab change happens here.
                openBrowser(openUrl);
                // ルフィアへの対応
                pref.setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, true);
                break;

            case R.id.btn_syuunyuusyoumei: // 収入証明書類

                analytics.logEvent(getString(R.string.firebase_string_footer_document_submit), null);

                setBottomMenu(R.id.btn_syuunyuusyoumei);

                bundle.putBoolean(getString(R.string.bundle_hamburger_dismiss_flg), true);
                moveActivityNoEffect2(DocumentSubmitMenuActivity.class, bundle, true);
                break;
        }

    }

    /**
     * Uses the dashboard JSON cached in preferences to choose between a direct move to the
     * registration screen, a bank search API call, and a dialog about a missing email. When no
     * JSON is cached, the default-constructed response is used instead.
     */
    private void selectFurikomikouzaTourokuHenkou() {

        // カルテ
        Tracker.track(getString(R.string.event_name_karte_hamburger_hurikomi), (TrackCompletion) null);

        final PreferenceUtil pref = new PreferenceUtil(this);
        Bundle bundle = this.getBundle_proofBadge_status();

        DashBoardResponse dashBoardResponse = new DashBoardResponse();
        String json = pref.getPrefSettingString(R.string.pref_response_dashboard);
        if (json != null) {
            Gson gson = new Gson();
            dashBoardResponse = gson.fromJson(json, DashBoardResponse.class);
        }

        // Gson returns null for an empty JSON string, so this check skips the whole flow in that
        // case.
        if (dashBoardResponse != null) {
            // 振り込み口座登録・変更
            // メールアドレスの確認
            if (!dashBoardResponse.business.email.equals("")) {
                // A bank code of "0" moves straight to TransferAccountSearchActivity with "-" for
                // both the bank name and the branch name, without any API call.
                if (dashBoardResponse.business.bank_code.equals("0")) {

                    // bankcode=0の場合は、登録画面
                    bundle.putString(getString(R.string.bundle_search_bank_name), "-");
                    bundle.putString(getString(R.string.bundle_search_branch_name), "-");
                    moveActivity(TransferAccountSearchActivity.class, bundle, false);

                } else {
                    // 銀行検索API
                    if (!isAPIRunning) {
                        // The bank search runs only when no other call is pending. A code that is
                        // not numeric throws NumberFormatException, which is caught silently, so
                        // nothing happens and the flag stays unchanged.
                        try {
                            // "0" padding
                            int i = Integer.parseInt(dashBoardResponse.business.bank_code);
                            // The code is zero-padded to seven digits, for example "12" becomes 12
                            // and then "0000012". Locale.US keeps the digits ASCII whatever the
                            // device locale is.
                            String b_bank_code = String.format(Locale.US, "%07d", i);
                            TransferAccountTask task = new TransferAccountTask(this, getApplicationContext(), mc, this);
                            task.setParameters(0, null, null);
                            task.setSearchBankParameters("1", "1", "", "", b_bank_code);
                            task.searchBank();
                            // The flag is set after the search starts. It blocks further searches
                            // until the SEARCH_BANK branch of asyncCallback clears it.
                            isAPIRunning = true;

                        } catch (NumberFormatException e) {
                        }
                    }
                }
            } else {
                // メールアドレスが未登録の場合
                NoticeDialogFragment dialog = NoticeDialogFragment.newInstance(NoticeDialogFragment.NO_EMAIL);
                // The dialog is given this activity before it is shown.
                dialog.setBaseActivity(this);
                dialog.show(getSupportFragmentManager(), "NO_EMAIL");
            }
        }
    }

    /*------------------------------------------------------------------------------------
     * Private Methods
     *----------------------------------------------------------------------------------*/
    private void setActionBarTitle() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // The title view comes from the custom action bar layout, so it is set only when that view
        // is found.
        if (tv_title != null) tv_title.setText(mTitle);
    }

    // 各画面ごとのクリックイベントを登録 + 表示制御
    private void setOnClickListenerOrigin() {

        // Both arrays have eight entries and pair up by index. prefCodes[i] decides the visibility
        // of onClickButtons[i], and j always equals i. The login-ID entry (index 1) and the limit
        // entry (index 6) use the skip value itself, so they are always shown. A new row must be
        // added to both arrays at the same index.
        int[] onClickButtons = new int[]{R.id.cl_simei, R.id.cl_login_id_pass, R.id.cl_mail_address, R.id.cl_ai_mail,
                R.id.cl_maituki_hensaibi, R.id.cl_hikiotosi_bankkouza, R.id.cl_gendogaku_hikisage, R.id.cl_furikomikouza_touroku_henkou};

        PreferenceUtil pref = new PreferenceUtil(this);
        String[] prefCodes = new String[]{pref.getPrefSettingString(R.string.pref_ham_simei_henkou),
                getString(R.string.pref_value_display_skip),
                pref.getPrefSettingString(R.string.pref_ham_mail_henkou),
                pref.getPrefSettingString(R.string.pref_ham_ai_mail),
                pref.getPrefSettingString(R.string.pref_ham_hensaibi_henkou),
                pref.getPrefSettingString(R.string.pref_ham_hikiotoshi_kouza),
                getString(R.string.pref_value_display_skip),
                pref.getPrefSettingString(R.string.pref_ham_furikomikouza_touroku_henkou)};

        int j = 0;
        for (int i = 0; i < onClickButtons.length; i++) {
            View view = findViewById(onClickButtons[i]);
            if (view != null) view.setOnClickListener(this);

            String judge = prefCodes[j];
            // Each row starts hidden. It becomes visible only when its stored value equals the ok
            // value or the skip value; null, empty or any other value leaves it GONE.
            view.setVisibility(View.GONE);
            if (judge == null || judge.equals("")) {
            } else if (judge.equals(getString(R.string.pref_value_display_ok)) || judge.equals(getString(R.string.pref_value_display_skip))) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
            j++;
        }
    }

    // 各画面共通のボタンイベントを登録
    private void setOnClickListener() {
        int[] onClickButtons = new int[]{R.id.ib_back, R.id.btn_dashboard, R.id.btn_oshirase, R.id.btn_lufia,
                R.id.btn_syuunyuusyoumei, R.id.btn_hamburger_menu};
        for (int i = 0; i < onClickButtons.length; i++) {
            View view = (View) findViewById(onClickButtons[i]);
            if (view != null) view.setOnClickListener(this);
        }
    }

    // フッターメニューを選択
    private void setBottomMenu(int id) {
        int[] bottomMenuButtons = new int[]{R.id.btn_dashboard, R.id.btn_oshirase, R.id.btn_lufia,
                R.id.btn_syuunyuusyoumei, R.id.btn_hamburger_menu};

        // Every footer tab except the given one is enabled. For example,
        // setBottomMenu(R.id.btn_dashboard) disables the home tab and enables the other four.
        for (int i : bottomMenuButtons) {
            ImageButton imageButton = (ImageButton) findViewById(i);
            if (imageButton != null) imageButton.setEnabled((i != id));
        }
    }

    // browser の起動
    private void callBrowser(int key) throws UnsupportedEncodingException {
        // A new wrapper is built on each call from category 3 and the entry key, and it opens the
        // page right away.
        new BrowserWrapper(this, mCategory, key).openBrowser();
    }

    /*====================================================================================
     * AsyncCallback
     ==================================================================================*/
    @Override
    public void asyncCallback(int status, String apiName, Map<String, Object> resultMap) {
        // 属性照会APIから
        if (apiName.equals("ATTRIBUTE_INQUIRY")) {

            // Status 0 counts as success. Any other status shows a non-cancelable connection-error
            // dialog that only its OK button closes.
            if (status == 0) { // 成功時
                if (resultMap != null) {
                    // If the result key is missing, no screen move and no dialog happen; only the
                    // flags below are reset.
                    if (resultMap.containsKey(getString(R.string.callback_resultmap_key_attribute_inquiry))) {
                        String json = (String) resultMap.get(getString(R.string.callback_resultmap_key_attribute_inquiry));
                        Bundle bundle = new Bundle();
                        bundle.putString(getString(R.string.callback_resultmap_key_attribute_inquiry), json);
                        // Forwards whether this inquiry was requested through the intent extra, so
                        // the next screen receives the same flag.
                        bundle.putBoolean(getString(R.string.bundle_shurou_go_attribute), isGoAttribute);

                        // 画面遷移
                        moveActivity(AttributeInquiryActivity.class, bundle, false);
                    }
                }

            } else { // 失敗時
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.dialog_login_error_title));
                builder.setCancelable(false);
                builder.setMessage(getString(R.string.IF_ERROR_CONNECTION));
                builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
            // Both flags are reset after every attribute inquiry result, whether it succeeded or
            // failed.
            isGoAttribute = false;
            isAPIRunning = false;
        }
        // 銀行検索APIから
        if (apiName.equals("SEARCH_BANK")) {

            // Returns before the delayed reset below, so isAPIRunning is cleared here directly.
            if (resultMap == null) {
                isAPIRunning = false;
                return;
            }

            // Status −1 shows the offline dialog. Any status other than −1 or 0 shows nothing, and
            // the flag is still cleared later by the delayed reset.
            if (status == -1) {
                offlineDialog();
            } else if (status == 0) {
                if (resultMap.containsKey(getString(R.string.map_transfer_account_json_search_bank))) {

                    String json_str = (String) resultMap.get(getString(R.string.map_transfer_account_json_search_bank));
                    if (json_str == null) {
                        isAPIRunning = false;
                        return;
                    }

                    Gson gson = new Gson();
                    TransferAccountSearchBankResponse searchBankResponse = gson.fromJson(json_str, TransferAccountSearchBankResponse.class);
                    if (searchBankResponse == null) {
                        isAPIRunning = false;
                        return;
                    }

                    // The app moves on only when the search returns exactly one bank and branch.
                    // Zero or several matches leave the user on this screen with no message.
                    if (searchBankResponse.business.bank_list.size() == 1) {

                        // 金融機関・支店が1件の場合
                        Bundle bundle = new Bundle();
                        bundle.putString(getString(R.string.bundle_search_bank_name), searchBankResponse.business.bank_list.get(0).bank_name);
                        bundle.putString(getString(R.string.bundle_search_branch_name), searchBankResponse.business.bank_list.get(0).branch_name);

                        // 振込口座登録・変更画面へ遷移
                        moveActivity(TransferAccountSearchActivity.class, bundle, false);

                    }
                }
            }

            // On the normal path the flag clears one second later, not at once. Taps on the row
            // during that second, for example while the next screen opens, are ignored.
            final Handler handler;
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAPIRunning = false;
                }

            }, 1000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // バックキー設定
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // COACH MARKの処理
            if (!isUseDynamicLink) {
                // The tracking event is sent only in this mode. finishCoachMark is still called in
                // other modes, and its finish flag decides whether any teardown happens.
                if (coachMarkManager.coachMarkMode == CoachMarkManager.COACHMARK_MODE_FURIKOMIKOUZA_TOUROKU_HENKOU) {
                    Tracker.track(getString(R.string.event_name_karte_coachｍark_hurikomi_clause), (TrackCompletion) null);
                }

                finishCoachMark();
            }
        }

        // The key always goes on to the base handling, so Back works as usual after the overlay is
        // removed.
        return super.onKeyDown(keyCode, event);
    }

}
