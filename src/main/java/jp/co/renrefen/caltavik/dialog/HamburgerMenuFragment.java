/*
 * Builds the side menu shown as a dialog: a right-hand panel with the user's name, a click handler
 * that routes each row to an activity or browser page, and an optional coach mark that spotlights
 * the contract-information row. onCreateDialog inflates the layout, wires listeners, fills the
 * name and adds a one-shot layout listener that builds the coach mark only when the shared
 * BaseActivity.coachMarkManager is in the contract-info mode. The coach mark, onCancel and the
 * touch handlers share coachMarkManager, targetRect and isSendKarteEvent, so at most one tracking
 * event is sent and the overlay is torn down once. onResume refreshes the receipt badge, and
 * onPause reports to the registered callback.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.io.UnsupportedEncodingException;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.activity.BaseActivity;
import jp.co.renrefen.caltavik.activity.ContractInformationActivity;
import jp.co.renrefen.caltavik.activity.HamburgerMenuKaesuActivity;
import jp.co.renrefen.caltavik.activity.HamburgerMenuKariruActivity;
import jp.co.renrefen.caltavik.activity.HamburgerMenuSonotaActivity;
import jp.co.renrefen.caltavik.activity.HamburgerMenuTourokuHenkouActivity;
import jp.co.renrefen.caltavik.activity.SettingActivity;
import jp.co.renrefen.caltavik.helper.CoachMarkManager;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.data.DashBoardResponse;
import jp.co.renrefen.caltavik.util.BrowserWrapper;
import jp.co.renrefen.caltavik.util.Logger;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

/**
 * ハンバーガーメニュー
 */
public class HamburgerMenuFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Tag used as the first argument of every Logger call in this class.
     */
    private static String TAG = HamburgerMenuFragment.class.getSimpleName();
    /**
     * Category passed to each BrowserWrapper built in callBrowser; it is always 0.
     */
    private final int mCategory = 0;
    /**
     * Set after the first coach-mark tracking event, so later taps, the close button or a cancel
     * cannot send a second event.
     */
    private boolean isSendKarteEvent = false;
    private AsyncCallback mCallback;
    /**
     * Copied from BaseActivity.coachMarkManager inside the layout listener; it stays null until
     * the first layout pass.
     */
    private CoachMarkManager coachMarkManager = null;

    public void setAsyncCallback(AsyncCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Row containers that get this fragment as click listener; onClick handles every id listed
     * here.
     */
    private int[] cl_itemlist = {
            R.id.cl_kariru
            , R.id.cl_kaesu
            , R.id.cl_tourokuhenkou // 登録変更
            , R.id.cl_contract_info // 契約情報
            , R.id.cl_sonota
            , R.id.cl_setting
            , R.id.cl_qa
            , R.id.cl_ask
    };

    /**
     * Image buttons that also route to onClick; the extension button is shown or hidden by a
     * preference in set_listener.
     */
    private int[] ib_itemlist = {
            R.id.ib_menu_close
            , R.id.ib_hambmenu_enki
            , R.id.ib_hambmenu_furikomi
    };

    private Dialog dialog;
    private FirebaseAnalytics analytics;

    // CoachMark
    private ConstraintLayout fragmentLayout;
    private ConstraintLayout speech_bubble_layout;
    private ImageView iv_speech_buggle;
    private ImageView cm_layer;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Contract-info row bounds, widened by 6dp above and below, shared by the overlay bitmap, the
     * bubble position and the overlay touch test.
     */
    private Rect targetRect;

    /**
     * The arguments bundle is empty, so the fragment depends on no arguments.
     */
    public static HamburgerMenuFragment newInstance() {

        HamburgerMenuFragment fragment = new HamburgerMenuFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Builds a plain Dialog rather than inflating in onCreateView, so every view lookup here goes
     * through dialog.findViewById.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        analytics = FirebaseAnalytics.getInstance(getContext());

        // 通常の部分
        dialog = new Dialog(getActivity());
        // The no-title feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_hamburger_menu);

        // クリックリスナーをセット
        set_listener(dialog);

        setName(dialog);

        //画面全体をDialogのサイズに
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams dialogWindowParams = dialogWindow.getAttributes();
        // Setting the animation style on the params returned by getAttributes gives the slide-in
        // transition when the window appears.
        dialogWindowParams.windowAnimations = R.style.SlideInMenuAnimation;
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // END|TOP with WRAP_CONTENT width and MATCH_PARENT height anchors a full-height panel to
        // the trailing edge.
        dialogWindow.setGravity(Gravity.END | Gravity.TOP);

        dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);

        // CoachMark
        fragmentLayout = (ConstraintLayout) dialog.findViewById(R.id.slide_menu);

        // The overlay needs measured sizes and on-screen positions, which exist only after layout,
        // so the coach mark is built here and not directly in onCreateDialog.
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                coachMarkManager = BaseActivity.coachMarkManager;
                if (coachMarkManager != null && coachMarkManager.coachMarkMode == CoachMarkManager.COACHMARK_MODE_HAM_CONTRACT_INFO) {
                    initCoachMark(dialog);
                    // Both flags are reset after initCoachMark, which itself sets
                    // isCreateCoachMark to true; that leaves it false and lets finishCoachMark run
                    // once, because it checks isCoahMarkFinish.
                    coachMarkManager.isCreateCoachMark = false;
                    coachMarkManager.isCoahMarkFinish = false;
                }
                // The listener removes itself, so the coach mark is built at most once even when
                // later layout passes happen.
                fragmentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
        };
        fragmentLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        onViewCreated((ConstraintLayout) dialog.findViewById(R.id.slide_menu), savedInstanceState);

        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);

        if (coachMarkManager != null && coachMarkManager.coachMarkMode == CoachMarkManager.COACHMARK_MODE_HAM_CONTRACT_INFO) {
            sendKarteEvent(true);
            finishCoachMark();
        }
    }

    /**
     * Builds a dimming overlay with a clear band over the contract-info row, puts a speech bubble
     * image just above that band and starts the bubble animation after 300 ms.
     */
    private void initCoachMark(final Dialog dialog) {
        Logger.i(TAG, "OnGlobalLayoutListener#onGlobalLayout() width=%d, height=%d", fragmentLayout.getWidth(), fragmentLayout.getHeight());
        int width = fragmentLayout.getWidth();
        int height = fragmentLayout.getHeight();

        ConstraintLayout cl_contract_info = dialog.findViewById(R.id.cl_contract_info);
        targetRect = new Rect();
        // Global coordinates are used because the overlay is added to fragmentLayout and drawn
        // from its top-left corner.
        cl_contract_info.getGlobalVisibleRect(targetRect);
        // At density 2, dpToPx(6) is 12, so a row covering 300..400 becomes 288..412.
        targetRect.top = targetRect.top - dpToPx(6);
        targetRect.bottom = targetRect.bottom + dpToPx(6);

        // Create Bitmap image creating cm_layer
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAlpha(128);
        // Only the parts above and below the band get translucent black with alpha 128 of 255; the
        // band stays transparent, so the row shows through fully.
        canvas.drawRect(0, 0, width, targetRect.top, paint);
        canvas.drawRect(0, targetRect.bottom, width, height, paint);

        cm_layer = new ImageView(getContext());
        cm_layer.setImageBitmap(bmp);
        cm_layer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any press on the overlay ends the coach mark, wherever it lands.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    finishCoachMark();

                    float motionEventX = motionEvent.getX();
                    float motionEventY = motionEvent.getY();
                    Logger.i(TAG, "cm_layer onTouch x=%f, y=%f", motionEventX, motionEventY);

                    // A press inside the band returns false, so the overlay does not consume it
                    // and the row below can still get the touch; that counts as the non-clause
                    // event. A press outside it is consumed and counts as the clause event.
                    if (targetRect.contains((int) motionEventX, (int) motionEventY)) {
                        sendKarteEvent(false);
                        return false;
                    } else {
                        sendKarteEvent(true);
                    }
                }
                return true;
            }
        });

        speech_bubble_layout = new ConstraintLayout(getContext());
        iv_speech_buggle = new ImageView(getContext());
        iv_speech_buggle.setImageResource(R.drawable.cm_hm_contract_info);
        speech_bubble_layout.addView(iv_speech_buggle);

        // measure(0, 0) uses UNSPECIFIED specs, so the measured size is the drawable's natural
        // size before layout.
        iv_speech_buggle.measure(0, 0);
        int imageWidth = iv_speech_buggle.getMeasuredWidth();
        int imageHeight = iv_speech_buggle.getMeasuredHeight();
        // The bottom of the bubble lines up with the top of the band. For x, a width of 720 and an
        // image width of 400 give 360 - 200 = 160, which centres the bubble.
        speech_bubble_layout.setY(targetRect.top - imageHeight);
        speech_bubble_layout.setX(width / 2 - imageWidth / 2);
        // Kept invisible until startSpeechBubbleAnimation fades it in.
        speech_bubble_layout.setVisibility(View.INVISIBLE);

        iv_speech_buggle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    float motionEventX = motionEvent.getX();
                    Logger.i(TAG, "iv_speech_buggle onTouch x=%f", motionEventX);
                    // Press close button(X)
                    if (motionEventX > iv_speech_buggle.getWidth()*4/5) {
                        Logger.i(TAG, "onTouch iv_speech_buggle close button.");
                        sendKarteEvent(true);
                        finishCoachMark();
                        return false;
                    }
                }
                return true;
            }
        });


        // The overlay is added before the bubble, so the bubble is drawn on top and gets touches
        // first.
        fragmentLayout.addView(cm_layer);
        fragmentLayout.addView(speech_bubble_layout);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startSpeechBubbleAnimation();
            }
        }, 300);

        // Marks the coach mark as created; the layout listener sets this back to false right after
        // this call returns.
        coachMarkManager.isCreateCoachMark = true;
    }

    /**
     * clause=true means dismissed without choosing the row (cancel, outside tap, close button);
     * false means the row was tapped.
     */
    private void sendKarteEvent(boolean clause) {
        Logger.i(TAG, "sendKarteEvent = %b", clause);
        if (isSendKarteEvent == false) {
            if (clause) {
                Tracker.track(getString(R.string.event_name_karte_coachmark_keiyakujoho_clause), (TrackCompletion) null);
            } else {
                Tracker.track(getString(R.string.event_name_karte_coachmark_keiyakujoho), (TrackCompletion) null);
            }
            isSendKarteEvent = true;
        }
    }

    /**
     * Guarded by isCoahMarkFinish, so the manager is told only once. The overlay views are removed
     * 300 ms later, while the flag changes at once.
     */
    private void finishCoachMark() {
        Logger.i(TAG, "finishCoachMark");

        if (coachMarkManager.isCoahMarkFinish == false) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.i(TAG, "run finishCoachMark");
                    fragmentLayout.removeView(speech_bubble_layout);
                    fragmentLayout.removeView(cm_layer);
                }
            }, 300);

            coachMarkManager.finishCoachMark();
            coachMarkManager.isCoahMarkFinish = true;
        }
    }

    /**
     * Negative dp values give 0; the rest scale by the display density and round, so 4dp at
     * density 2.75 gives 11.
     */
    private int dpToPx(final int dp) {
        if (dp < 0) {
            return 0;
        }

        final float pxInDp = getResources().getDisplayMetrics().density;
        return Math.round(dp * pxInDp);
    }

    private void startSpeechBubbleAnimation() {
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(400);
        alpha.setFillAfter(true);
        // Negative, so the bubble drifts upward by 4dp.
        int distance = -dpToPx(4);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, distance);
        translateAnimation.setDuration(700);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setFillAfter(true);

        // false means each child keeps its own interpolator. Fill-after on the set keeps the
        // bubble visible and raised when the 400 ms fade and 700 ms move end.
        AnimationSet as = new AnimationSet(false);
        as.addAnimation(alpha);
        as.addAnimation(translateAnimation);
        as.setFillAfter(true);

        as.setAnimationListener(new AnimationSet.AnimationListener() {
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
        // The bubble layout is still INVISIBLE; the animation draws it, and fill-after keeps the
        // last frame.
        speech_bubble_layout.startAnimation(as);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        Bundle bundle;

        // 成功バッジの取得、バンドルへの格納
        bundle = getBundle_proofBadge_status();

        switch (id) {
            // バツボタン
            case R.id.ib_menu_close:
                dismiss();
                break;

            /** ▼借りる▼ */
            case R.id.cl_kariru:
                analytics.logEvent(getString(R.string.firebase_string_ham_top_kariru), null);
                moveActivity(HamburgerMenuKariruActivity.class, bundle);
                break;

            /** ▼返す▼ */
            case R.id.cl_kaesu:
                analytics.logEvent(getString(R.string.firebase_string_ham_top_kaesu), null);
                moveActivity(HamburgerMenuKaesuActivity.class, bundle);
                break;

            /** ▼登録変更▼ */
            case R.id.cl_tourokuhenkou:
                analytics.logEvent(getString(R.string.firebase_string_ham_top_kakushu_touroku), null);
                moveActivity(HamburgerMenuTourokuHenkouActivity.class, bundle);
                break;
            /** ▼契約情報▼ */
            case  R.id.cl_contract_info:
                analytics.logEvent(getString(R.string.firebase_string_ham_top_contract_information), null);
                moveActivity(ContractInformationActivity.class, null);
                break;
            /** ▼その他▼*/
            case R.id.cl_sonota:
                analytics.logEvent(getString(R.string.firebase_string_ham_top_sonota), null);
                moveActivity(HamburgerMenuSonotaActivity.class, bundle);
                break;

            /** ▼よくあるご質問▼ */
            case R.id.cl_qa:
                analytics.logEvent(getString(R.string.firebase_string_ham_top_qa), null);
                // ブラウザで開く
                try {
                    // Encoding errors from building the browser request are only printed; the menu
                    // stays open and nothing else happens.
                    callBrowser(BrowserWrapper.HAM_MENU_BROWSER_QA);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;

            /** ▼お問い合わせ▼ */
            case R.id.cl_ask:
                analytics.logEvent(getString(R.string.firebase_string_ham_top_toiawase), null);
                // ブラウザで開く
                try {
                    callBrowser(BrowserWrapper.HAM_MENU_BROWSER_ASK);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;

            /** ▼設定▼ */
            case R.id.cl_setting:
                analytics.logEvent(getString(R.string.firebase_string_ham_top_settings), null);
                moveActivity(SettingActivity.class, null);
                break;

            /** ▼返済日延期▼*/
            case R.id.ib_hambmenu_enki:
                analytics.logEvent(getString(R.string.firebase_string_ham_top_hensaibi_enki), null);
                try {
                    callBrowser(BrowserWrapper.HAM_MENU_HENSAI_ENKI_KONGETU);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;

            /** ▼振込先口座▼ */
            case R.id.ib_hambmenu_furikomi:
                analytics.logEvent(getString(R.string.firebase_string_ham_top_hurikomisaki_kouza), null);
                try {
                    callBrowser(BrowserWrapper.HAM_MENU_FURIKOMI_KOUZA_SYOUKAI);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * メニューが閉じられたことをコールバックで通知するメソッド
     */
    @Override
    public void onPause() {
        // This also runs when the host is paused, such as when moveActivity starts another screen,
        // not only when the menu is dismissed.
        super.onPause();
        if (mCallback != null) {
            mCallback.asyncCallback(1234, "HAMBURGER", null);
        }
    }


    /**
     * Hooks this fragment to every row and button found in the layout, and sets the visibility of
     * the contract-info row and the repayment-extension button from saved display preferences.
     */
    private void set_listener(Dialog dialog) {
        PreferenceUtil preferenceUtil = new PreferenceUtil(getContext());

        // View item
        for (int itemid : cl_itemlist) {
            ConstraintLayout cl = dialog.findViewById(itemid);

            if (cl != null) {
                cl.setOnClickListener(this);
                if (itemid == R.id.cl_contract_info) {
                    ImageView line_contract_info = dialog.findViewById(R.id.line_contract_info);
                    // getString needs the fragment to be attached. If it is not, or the divider is
                    // missing, the row keeps the visibility set in the layout.
                    if (isAdded() == false || line_contract_info == null) {
                        continue;
                    }

                    // 表示チェック
                    String display_contract_info = preferenceUtil.getPrefSettingString(R.string.pref_ham_contract_info);

                    // Only an exact match with the display-ok value shows the row and its divider;
                    // a null or any other value hides both.
                    if (getString(R.string.pref_value_display_ok).equals(display_contract_info)) {
                        cl.setVisibility(View.VISIBLE);
                        line_contract_info.setVisibility(View.VISIBLE);
                    } else {
                        cl.setVisibility(View.GONE);
                        line_contract_info.setVisibility(View.GONE);
                    }
                }
            }
        }

        // 表示チェック
        String display_hensaibi_enki =  preferenceUtil.getPrefSettingString(R.string.pref_ham_hensaibi_enki);

        // imagebutton
        for (int itemid : ib_itemlist) {
            ImageButton ib = dialog.findViewById(itemid);
            if (ib != null) {
                ib.setOnClickListener(this);

                if (itemid == R.id.ib_hambmenu_enki) {

                    // The preference value is the receiver here, so unlike the contract-info check
                    // it is not compared from the resource side.
                    if (display_hensaibi_enki.equals(getString(R.string.pref_value_display_ok))) {
                        ib.setVisibility(View.VISIBLE);
                    } else {
                        ib.setVisibility(View.GONE);
                    }
                }

            }
        }
    }

    /**
     * Activityに遷移するメソッド
     * @param _class
     */
    public void moveActivity(Class _class, Bundle bundle) {
        Context context =getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, _class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }


    /**
     * WebURLを開くメソッド
     */
    private void callBrowser(int type) throws UnsupportedEncodingException {
        // Builds a BrowserWrapper from the context, the fixed category and the menu-specific type,
        // then opens the page it resolves.
        BrowserWrapper browserWrapper = new BrowserWrapper(getContext(), this.mCategory, type);

        browserWrapper.openBrowser();
    }


    /**
     * 成功バッジの取得、バンドルへの格納
     */
    private Bundle getBundle_proofBadge_status() {
        Bundle bundle = new Bundle();

        // nullの対処
        int visivility = View.INVISIBLE;

        ImageView proofBabge_status = getActivity().findViewById(R.id.iv_proofbadge);
        if (proofBabge_status != null) {
            visivility = proofBabge_status.getVisibility();
        }
        // 成功バッジの状況
        bundle.putInt(getString(R.string.bundle_document_submit_proofbadge_status), visivility);

        return bundle;
    }

    /**
     * 領収書発行の既読バッジ
     */
    private void setWebReceiptBadge() {
        PreferenceUtil preferenceUtil = new PreferenceUtil(getContext());
        boolean isRead = preferenceUtil.getPrefSettingboolean(R.string.pref_boolean_continue_web_receipt_readbadge);

        // Uses getDialog(), so this must run after the dialog exists; onResume meets that.
        ImageView unreadMark = getDialog().findViewById(R.id.iv_unread_mark_web_receipt);
        unreadMark.setVisibility(isRead ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 借り手の名前設定
     */

    private void setName(Dialog view) {
        PreferenceUtil preferenceUtil = new PreferenceUtil(getContext());
        String response_json = preferenceUtil.getPrefSettingString(R.string.pref_response_dashboard);

        if (response_json == null) {
            return;
        }

        DashBoardResponse response = new DashBoardResponse();

        Gson gson = new Gson();
        DashBoardResponse dashBoardResponse = gson.fromJson(response_json, DashBoardResponse.class);

        // Placeholder kept when the parsed response or its business field is null, since the
        // NullPointerException is swallowed.
        String name = "*** ***";
        try {
            name =dashBoardResponse.business.name;
        } catch (NullPointerException e) {
        }
        TextView tv_name = view.findViewById(R.id.tv_hambmenu_username);
        if (tv_name != null) {
            tv_name.setText(name);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i(TAG, "onResume");

        // Refreshed on every resume, so the receipt badge reflects a read flag changed on another
        // screen.
        setWebReceiptBadge();

        Tracker.view(getString(R.string.view_name_karte_hamburgermenu_top), getString(R.string.view_title_karte_hamburgermenu_top));
    }
}
