/*
 * Queues modal dialogs, each identified by an integer code, and shows them one at a time in
 * ascending code order. Callers add codes with setDialogFragmentList and hand over each modal's
 * data through the set methods, then call createDialogFragment. That call sends the code at
 * position next_frag to the inner DialogHandler, whose processMessage builds the matching
 * DialogFragment, shows it under the shared tag "FRAGMENT_TAG" and marks it in isDisplayed. The
 * handler is paused in onPause and resumed in onResume, and the queue, positions, modal data and
 * flags go through the saved-instance Bundle in onSaveInstanceState and onCreate.
 */
package jp.co.renrefen.caltavik.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.activity.DashBoardActivity;
import jp.co.renrefen.caltavik.data.RealmDataList;
import jp.co.renrefen.caltavik.dialog.CampaignEntriedFragment;
import jp.co.renrefen.caltavik.dialog.CampaignFragment;
import jp.co.renrefen.caltavik.dialog.DcumentDefectDuplicateFragment;
import jp.co.renrefen.caltavik.dialog.DocumentSubmit2DialogFragment;
import jp.co.renrefen.caltavik.dialog.DocumentSubmitDialogFragment;
import jp.co.renrefen.caltavik.dialog.DzeroSubmitFragment;
import jp.co.renrefen.caltavik.dialog.EntaiMessageFragment;
import jp.co.renrefen.caltavik.dialog.EntaiMessageFragmentExistAccount1;
import jp.co.renrefen.caltavik.dialog.EntaiMessageFragmentNoAccount1;
import jp.co.renrefen.caltavik.dialog.EntaiMessageFragmentNoAccount2;
import jp.co.renrefen.caltavik.dialog.FinanceLimitChangeDownFragment;
import jp.co.renrefen.caltavik.dialog.FinanceLimitChangeUpFragment;
import jp.co.renrefen.caltavik.dialog.PrivatePushMessageFragment;
import jp.co.renrefen.caltavik.dialog.PushMessageFragment;
import jp.co.renrefen.caltavik.dialog.RegisterCompleteFragment;
import jp.co.renrefen.caltavik.dialog.ReuseMessageFragment;
import jp.co.renrefen.caltavik.dialog.TerminationMessageFragment;
import jp.co.renrefen.caltavik.dialog.WebReceiptFragment;
import jp.co.renrefen.caltavik.handler.PauseHandler;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;

/**
 * 各種表示ダイアログ制御ラッパークラス
 */

public class DialogFragmentWrapper  extends Fragment {

    private static final String TAG = "DialogFragmentWrapper";

    /**
     * Public modal codes stored in mDialogFragmentList and used as the handler's Message.what.
     * Because the list is sorted after every add, the numeric value fixes the display order: for
     * example TERMINATION_FRAGMENT (9) comes before REUSE_FRAGMENT (10), which comes before
     * ENTAI_FRAGMENT (20) and PRIVATE_MESSAGE_FRAGMENT (40), whatever order they were added in.
     */
    public static final int REUSE_FRAGMENT = 10;
    public static final int ENTAI_FRAGMENT = 20;
    public static final int DOCUMENT_DEFECT_FRAGMENT = 30;
    public static final int DOCUMENT_DEFECT_FRAGMENT_99 = 31;
    public static final int WEB_RECEIPT_FRAGMENT = 35;
    public static final int PRIVATE_MESSAGE_FRAGMENT = 40;
    public static final int PUBLIC_MESSAGE_FRAGMENT = 50;
    public static final int CAMPAIGN_FRAGMENT = 60;
    public static final int CAMPAIGN_ENTRIED_FRAGMENT = 61;
    public static final int DZERO_SUBMIT_FRAGMENT = 70;
    public static final int TERMINATION_FRAGMENT = 9;
    public static final int DOCUMENT_DEFECT_DUPLICATE_FRAGMENT = 29;
    public static final int REGISTER_COMPLETE_FRAGMENT = 28;
    public static final int FINANCE_LIMIT_CHAGE_UP_FRAGMENT = 26;
    public static final int FINANCE_LIMIT_CHAGE_DOWN_FRAGMENT = 27;

    //ダイアログの表示有無をチェックするための内部定数
    private static final int DISP_RESUSE = 0;
    private static final int DISP_ENTAI = 1;
    /**
     * DOCUMENT_DEFECT_FRAGMENT and DOCUMENT_DEFECT_FRAGMENT_99 both map to this slot, so showing
     * either one marks both as displayed.
     */
    private static final int DISP_DOCUMENT_DEFFECT = 2;
    private static final int DISP_PRIVATE_MESSAGE = 3;
    private static final int DISP_PUBLIC_MESSAGE = 4;
    private static final int DISP_CAMPAIGN = 5;
    private static final int DISP_CAMPAIGN_ENTRIED = 6;
    private static final int DISP_REGIST_COMPLETE = 7;
    private static final int DISP_DZERO_SUBMIT = 8;
    private static final int DISP_TERMINATION = 9;
    private static final int DISP_FINANCE_LIMIT_CHANGE_UP = 10;
    private static final int DISP_FINANCE_LIMIT_CHANGE_DOWN = 11;
    private static final int DISP_DOCUMENT_DEFFECT_DUPLICATE_FRAGMENT = 12;
    private static final int DISP_WEB_RECEIPT = 13;

    //連続表示を行うモーダル用非同期処理ハンドラ
    private DialogHandler handler = new DialogHandler();

    /**
     * Chooses which Entai modal class processMessage builds. It is restored from the Bundle, and
     * any value other than the two LEVEL1 types, null included, selects the NoAccount2 variant.
     */
    private EntaiMessageFragment.EntaiModelType mEntaiModalType;
    private Date mEntaiDispDate;    //延滞モーダルの表示対象の延滞確定履歴日（保存時に必要）

    /**
     * Used for every show() call and tag lookup. It is set by the three-argument constructor or,
     * when still null, taken from getFragmentManager() in onAttach.
     */
    private FragmentManager fragManager;

    /**
     * Each of these fields holds the most recent instance of one modal type. processMessage
     * replaces it with a new instance every time that code is processed, and nothing else here
     * reads it back.
     */
    private EntaiMessageFragment entaiFrag;
    private DocumentSubmitDialogFragment documentFrag;
    private DocumentSubmit2DialogFragment documentFrag99;
    private DcumentDefectDuplicateFragment documentDuplicateFragment;
    private WebReceiptFragment webReceiptFragment;
    private ReuseMessageFragment reuseFrag;
    private PrivatePushMessageFragment privateFrag;
    private PushMessageFragment publicFrag;
    private CampaignFragment campaignFrag;
    private CampaignEntriedFragment campaignEntriedFrag;
    private DzeroSubmitFragment dZeroFrag;
    private RegisterCompleteFragment registerFrag;
    private TerminationMessageFragment terminationFrag ;
    private FinanceLimitChangeUpFragment financeLimitChangeUpFragment;
    private FinanceLimitChangeDownFragment financeLimitChangeDownFragment;

    private RealmDataList publicRealmData;   //全体お知らせデータ
    /**
     * FIFO queue of private message data: setPrivateFragData appends, and each
     * PRIVATE_MESSAGE_FRAGMENT entry removes index 0. Adding the code twice with two data items
     * therefore shows them in insertion order, while a third entry with no data left only logs.
     */
    private List<RealmDataList> privateRealmData;   //個別お知らせデータ（リスト構造）
    private String dispTerm;
    /**
     * Document defect code handed to both DocumentSubmitDialogFragment and
     * DocumentSubmit2DialogFragment.
     */
    private String code;
    /**
     * Passed only to FinanceLimitChangeDownFragment.
     */
    private boolean isButtonVisible;

    //ローン利用限度額変更モーダル用固有引数
    private String financeLimitBefore;
    private String financeLimitAfter;


    /**
     * Given to every modal's newInstance. It comes from the constructor, or from onAttach when the
     * host is a DashBoardActivity.
     */
    private AsyncCallback callback;  //コールバック

    //DialogFragment格納用ArrayList
    //※配列の要素は_FRAGMENTで終わる定数（DISP_で始まる定数ではないので注意）
    private List<Integer> mDialogFragmentList = new ArrayList<>();

    //表示確認用（リソース解放用）配列
    private boolean[] isDisplayed = {
            false,  //DISP_RESUSE
            false,  //DISP_ENTAI
            false,  //DISP_DOCUMENT_DEFFECT
            false,  //DISP_PRIVATE_MESSAGE
            false,  //DISP_PUBLIC_MESSAGE
            false,  //DISP_CAMPAIGN
            false,  //DISP_CAMPAIGN_ENTRIED
            false,   //DISP_REGIST_COMPLETE
            false,  //DISP_DZERO_SUBMIT
            false,   //DISP_TERMINATION,
            false,  //DISP_FINANCE_LIMIT_CHANGE_UP,
            false,  //DISP_FINANCE_LIMIT_CHANGE_DOWN,
            false,  //DISP_DOCUMENT_DEFFECT_DUPLICATE_FRAGMENT
            false  //DISP_WEB_RECEIPT
    };

    /**
     * Replaced by the application context in onAttach. processMessage uses it to build
     * PreferenceUtil.
     */
    private Context mContext;

    //DialogFragment表示中用変数
    private int next_frag = 0;    //次に表示するリスト位置 ※ここはcreateDialogFragmentからの処理実行時にインクリメントする
    /**
     * Tracks how many messages processMessage has handled while the activity was present. onCreate
     * compares it with next_frag to find entries that were sent but not yet handled.
     */
    private int mExecdFrag = 0;   //実行済み数 ※ここはhandlerからの処理実行時にインクリメントする

    //完済ユーザーの場合に表示を止めるモーダル用フラグ
    private boolean stop_show_reuse_dialog = false;
    //取引終了ユーザーの場合に表示を止めるモーダル用フラグ
    private boolean stop_show_terminated_dialog = false;


    /**
     * Set by receivedPrivatePushMessageAPI and receivedDocumentDefectAPI, checked together by
     * checkAPIFlag, and kept across recreation. Nothing in this class sets them back to false.
     */
    private boolean receivedPPMFlg = false;
    private boolean receivedDDFlg = false;
    private boolean setCFFlg = false;

    /**
     * No-argument form used when the framework recreates the fragment. mContext, callback and
     * fragManager are then filled in by onAttach, and the queue state is filled in by onCreate.
     */
    public DialogFragmentWrapper() {
        privateRealmData = new ArrayList<>();
        mEntaiDispDate = new Date();
    }

    /**
     * Direct-creation form. The manager given here is kept by onAttach, but the context is
     * replaced there by the application context.
     */
    public DialogFragmentWrapper(Context context, AsyncCallback callback, FragmentManager manager) {
        privateRealmData = new ArrayList<>();
        mEntaiDispDate = new Date();
        this.mContext = context;
        this.callback = callback;
        this.fragManager = manager;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Keeps a manager already supplied by the constructor. Only a recreated instance, which
        // has none, falls back to its own fragment manager.
        if (fragManager == null) fragManager = getFragmentManager();

        // The callback is picked up from the host only for DashBoardActivity, which must implement
        // AsyncCallback or this cast throws ClassCastException. Any other host keeps whatever
        // callback the constructor set.
        if (context instanceof DashBoardActivity) {
            this.callback = ((AsyncCallback) context);
        }

        mContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.d(TAG, "onCreate");
        if (savedInstanceState != null) {
            Logger.d(TAG, "savedInstanceState is exist");
            // Check mDialogFragmentList Bundle
            List<Integer> bundleDialogFragList = savedInstanceState.getIntegerArrayList
                    (SAVED_KEY_DLG_LIST);
            // The saved list, when present, replaces the field entirely. It comes from
            // getIntegerArrayList, so it is an ArrayList, which keeps the ArrayList cast in
            // onSaveInstanceState valid.
            mDialogFragmentList.clear();
            if (bundleDialogFragList != null) {
                mDialogFragmentList = bundleDialogFragList;
                Logger.d(TAG, "DialogFragment list repair, size = " + mDialogFragmentList
                        .size());
            }

            next_frag = savedInstanceState.getInt(SAVED_KEY_NEXT_FRAGMENT_INDEX, 0);

            mExecdFrag = savedInstanceState.getInt(SAVED_KEY_EXE_FRAGMENT_INDEX, 0);
            Logger.d(TAG, "next = " + next_frag + ", exec = " + mExecdFrag);
            // A gap between the two counters means some messages were sent before the instance was
            // saved but not processed. next_frag is rebuilt as executed plus the handler's stored
            // count. Example: saved next 3 and exec 1 with the handler reporting 0 stored gives
            // next 1, so positions 1 and 2 are sent again by later createDialogFragment calls.
            if (next_frag != mExecdFrag) {
                //next_fragを再設定する
                //破棄前のスタック内の件数をプラスすればよい
                next_frag = mExecdFrag + handler.getStockMessageCnt();
                Logger.d(TAG, "再計算：next = " + next_frag);
            }

            receivedPPMFlg = savedInstanceState.getBoolean(SAVED_KEY_RECEIVE_PPM_FLG);
            receivedDDFlg = savedInstanceState.getBoolean(SAVED_KEY_RECEIVE_DD_FLG);
            dispTerm = savedInstanceState.getString(SAVED_KEY_DISP_TERM, null);
            code = savedInstanceState.getString(SAVED_KEY_CODE);

            //個別お知らせデータリスト
            Serializable bundlePrivRD = savedInstanceState
                    .getSerializable(SAVED_KEY_PRIVATE_DATA_LIST);
            // Cleared before restoring, so entries are not doubled. The restored items go back
            // through setPrivateFragData in their saved order, and any element that is not a
            // RealmDataList is dropped.
            privateRealmData.clear();

            if (bundlePrivRD instanceof List<?>) {
                List<?> bundlePrivList = (List<?>) bundlePrivRD;
                if (bundlePrivList.size() > 0) {
                    Logger.d(TAG, "private modal add size = " + bundlePrivList.size());
                    for (Object obj : bundlePrivList) {
                        if (obj instanceof RealmDataList) setPrivateFragData((RealmDataList) obj);
                    }
                }
            }
            Serializable bundlePublc =
                    savedInstanceState.getSerializable(SAVED_KEY_PUBLIC_DATA);
            if (bundlePublc instanceof RealmDataList) {
                setPublicFragData((RealmDataList) bundlePublc);
            }

            financeLimitBefore = savedInstanceState.getString(SAVED_KEY_FINANCE_LIMIT_BEFORE, null);
            financeLimitAfter =savedInstanceState.getString(SAVED_KEY_FINANCE_LIMIT_AFTER, null);
            isButtonVisible = savedInstanceState.getBoolean(SAVED_KEY_BUTTON_VISIBLE);
            // Restores the whole flag array saved by onSaveInstanceState, so
            // checkDialogFragmentDisplay keeps its answers after recreation.
            isDisplayed = savedInstanceState.getBooleanArray(SAVED_KEY_IS_DISPLAY);
            mEntaiModalType = (EntaiMessageFragment.EntaiModelType)
                    savedInstanceState.getSerializable(SAVED_KEY_ENTAI_MODAL_TYPE);
            // This replaces the Date object created in the constructor with the deserialized one.
            // setEntaiDispDate later writes into whichever object is current.
            mEntaiDispDate = (Date) savedInstanceState.getSerializable(SAVED_KEY_ENTAI_DISP_DATE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler needs the activity reference before resume(). processMessage does nothing
        // for messages it handles while activity is null.
        handler.setActivity(getActivity());
        handler.resume();
    }

    //画面遷移時に停止
    @Override
    public void onPause() {
        super.onPause();
        // Pauses the handler. Its storeMessage returns true, so messages sent after this point are
        // held rather than dropped.
        handler.pause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //DialogFragmentの表示状況を退避
        outState.putIntegerArrayList(SAVED_KEY_DLG_LIST, (ArrayList<Integer>) mDialogFragmentList);
        //DialogFragmentの実行位置をバックアップ
        outState.putInt(SAVED_KEY_NEXT_FRAGMENT_INDEX, next_frag);
        outState.putInt(SAVED_KEY_EXE_FRAGMENT_INDEX, mExecdFrag);
        outState.putBoolean(SAVED_KEY_RECEIVE_PPM_FLG, receivedPPMFlg);
        outState.putBoolean(SAVED_KEY_RECEIVE_DD_FLG, receivedDDFlg);
        outState.putString(SAVED_KEY_DISP_TERM , dispTerm);
        outState.putString(SAVED_KEY_CODE , code);
        outState.putSerializable(SAVED_KEY_PRIVATE_DATA_LIST, (ArrayList<RealmDataList>)privateRealmData);
        outState.putSerializable(SAVED_KEY_PUBLIC_DATA, publicRealmData);

        outState.putString(SAVED_KEY_FINANCE_LIMIT_BEFORE , financeLimitBefore);
        outState.putString(SAVED_KEY_FINANCE_LIMIT_AFTER , financeLimitAfter);

        outState.putBoolean(SAVED_KEY_BUTTON_VISIBLE , isButtonVisible);
        outState.putBooleanArray(SAVED_KEY_IS_DISPLAY, isDisplayed);
        outState.putSerializable(SAVED_KEY_ENTAI_MODAL_TYPE, mEntaiModalType);
        outState.putSerializable(SAVED_KEY_ENTAI_DISP_DATE, mEntaiDispDate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the activity so that any message processed after destruction returns early in
        // processMessage. Such a message is not counted in mExecdFrag.
        handler.setActivity(null);
    }

    /**
     * Answers whether the modal for a public code has been shown. Flags only become true when a
     * modal is shown, or when they are restored from the Bundle. Codes not listed in the switch
     * return false.
     */
    public boolean checkDialogFragmentDisplay(int index) {
        boolean retVal = false;
        switch (index) {
            case REUSE_FRAGMENT:
                // The reuse case sets its own flag to true when shown, and the tag lookup below
                // can also report true. That lookup reports any modal currently
                // attached under the shared tag, not only the reuse one.
                retVal = isDisplayed[DISP_RESUSE];
                //コールバック処理中に表示されているDialogFragmentが残っている時
                if (fragManager != null) {
                    Fragment pDialogFrag = fragManager.findFragmentByTag("FRAGMENT_TAG");
                    if (pDialogFrag instanceof DialogFragment) {
                        Logger.d(TAG, "表示対象のモーダルが存在");
                        retVal = true;
                    }
                }

                break;
            case ENTAI_FRAGMENT:
                retVal = isDisplayed[DISP_ENTAI];
                break;
            case DOCUMENT_DEFECT_FRAGMENT:
                retVal = isDisplayed[DISP_DOCUMENT_DEFFECT];
                break;
            case DOCUMENT_DEFECT_FRAGMENT_99:
                retVal = isDisplayed[DISP_DOCUMENT_DEFFECT];
                break;
            case WEB_RECEIPT_FRAGMENT:
                retVal = isDisplayed[DISP_WEB_RECEIPT];
                break;
            case PRIVATE_MESSAGE_FRAGMENT:
                retVal = isDisplayed[DISP_PRIVATE_MESSAGE];
                break;
            case PUBLIC_MESSAGE_FRAGMENT:
                retVal = isDisplayed[DISP_PUBLIC_MESSAGE];
                break;
            case CAMPAIGN_FRAGMENT:
                retVal = isDisplayed[DISP_CAMPAIGN];
                break;
            case CAMPAIGN_ENTRIED_FRAGMENT:
                retVal = isDisplayed[DISP_CAMPAIGN_ENTRIED];
                break;
            case DZERO_SUBMIT_FRAGMENT:
                retVal = isDisplayed[DISP_DZERO_SUBMIT];
                break;
            case TERMINATION_FRAGMENT:
                retVal = isDisplayed[DISP_TERMINATION];
                break;
            case DOCUMENT_DEFECT_DUPLICATE_FRAGMENT:
                retVal = isDisplayed[DISP_DOCUMENT_DEFFECT_DUPLICATE_FRAGMENT];
                break;
            case REGISTER_COMPLETE_FRAGMENT:
                retVal = isDisplayed[DISP_REGIST_COMPLETE];
                break;
            case FINANCE_LIMIT_CHAGE_UP_FRAGMENT:
                retVal = isDisplayed[DISP_FINANCE_LIMIT_CHANGE_UP];
                break;
            case FINANCE_LIMIT_CHAGE_DOWN_FRAGMENT:
                retVal = isDisplayed[DISP_FINANCE_LIMIT_CHANGE_DOWN];
                break;
            default:
                break;
        }

        return retVal;
    }

    /**
     * Linear search of the pending queue. Each Integer is unboxed before the == comparison, so
     * values are compared rather than references. The loop variable code shadows the field of the
     * same name.
     */
    public boolean checkContainDialogFragment(int id) {
        boolean retVal = false;
        for(Integer code : mDialogFragmentList) {
            if(code == id) {
                retVal = true;
                break;
            }
        }
        return retVal;
    }

    //DialogFragmentの内部Listにアイテムを追加し、順序を整える
    public void setDialogFragmentList(int diagFragCode) {
        Logger.d(TAG, "setDialogFragmentList. input code = " + diagFragCode + ", list size = " + mDialogFragmentList.size());
        mDialogFragmentList.add(diagFragCode);
        if(mDialogFragmentList.size() > 1) Collections.sort(mDialogFragmentList);
    }

    //書類不備APIクライアントが実行された場合、実行フラグを立てる
    public void receivedDocumentDefectAPI() {
        receivedDDFlg = true;
    }

    //個別お知らせAPIクライアントが実行された場合、実行フラグを立てる
    public void receivedPrivatePushMessageAPI(){receivedPPMFlg = true;}

    /**
     * True only after both the document defect API and the private message API have reported back.
     * The flags are persisted across recreation.
     */
    public boolean checkAPIFlag() {
        if(receivedPPMFlg && receivedDDFlg) {
            return true;
        }
        return false;
    }

    /**
     * 表示状況の確認
     * @return isShowing True:モーダルが表示されている。False:モーダルが表示されていない。
     */
    public boolean isShowingDialogFragment() {
        // フラグメントの存在をチェック
        Fragment df = fragManager.findFragmentByTag("FRAGMENT_TAG");
        if (df instanceof DialogFragment) {
            DialogFragment df2 = (DialogFragment) df;
            // モーダルが表示されているか
            boolean isShowing = df2.getDialog().isShowing();

            //モーダルが表示されていなくてもFrgment自体はnullにならない場合がある。
            if (isShowing) {
                return true;
            }else {
                try {
                    if (df2.isResumed()) {
                        Logger.i(TAG, "isShowingDialogFragment is dismiss");
                        df2.dismiss();
                    } else {
                        Logger.w(TAG, "isShowingDialogFragment can't dismiss, so dialog showed");
                        return true;
                    }
                } catch (IllegalStateException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e(TAG,"dialog dismiss is IllegalStateException", e);
                }
            }
        }
        return false;
    }

    /**
     * True while codes remain queued. The list is cleared in processMessage once the last entry
     * has been processed.
     */
    public boolean checkExistDialogFragment() {
        return mDialogFragmentList.size() != 0;
    }

    /**
     * Delegates to the handler to report whether messages are waiting from a pause.
     */
    public boolean checkExistStoreMessage() {
        return handler.existStoreMessage();
    }

    /**
     * DialogFragmentを内部リストの配列順に表示する
     */
    public void createDialogFragment() {
        // Sends at most one queued entry per call, so advancing to the next modal needs another
        // call. Example: with the queue [9, 20], the first call sends 9 and sets next_frag to 1,
        // and the second call sends 20 and sets it to 2. The call returns without sending when the
        // queue is empty or already fully sent.
        Logger.d(TAG, "createDialogFragment");
        if ((mDialogFragmentList == null)
                || (mDialogFragmentList.size() == 0)
                || (mDialogFragmentList.size() <= next_frag)) return;

        //ここでnext_frag位置のフラグメント値を取得
        int nextFrag = mDialogFragmentList.get(next_frag);
        next_frag++;
        // The code travels as Message.what, and processMessage switches on it.
        Message message = handler.obtainMessage(nextFrag);
        handler.sendMessage(message);
    }

    public void setCampaignFragData(String term){ this.dispTerm = term;}
    public void setFinanceLimit(String before, String after){
        this.financeLimitBefore = before ;
        this.financeLimitAfter = after ;
    }

    public void setIsButtonVisible(boolean visible) {
        this.isButtonVisible = visible;
    }

    public void setDocumentDefectFragData(String data){this.code = data;}

    public void setPrivateFragData(RealmDataList data) {
        privateRealmData.add(data);
    }

    public void setEntaiModalType(EntaiMessageFragment.EntaiModelType type) {
        mEntaiModalType = type;
    }

    public void setEntaiDispDate(Date date) {
        // Copies the time into the existing Date instead of keeping the caller's object, so later
        // changes to the argument do not affect the stored date. A null argument throws
        // NullPointerException.
        mEntaiDispDate.setTime(date.getTime());
    }

    public void setPublicFragData(RealmDataList pubData){this.publicRealmData = pubData;}

    /**
     * PauseHandler subclass that turns queued codes into shown modals. It depends on the activity
     * reference set by the enclosing fragment's lifecycle methods.
     */
    private class DialogHandler extends PauseHandler {
        /**
         * Only checked against null. It is set in onResume and cleared in onDestroy.
         */
        protected Activity activity;

        final void setActivity(Activity activity) {
            this.activity = activity;
        }


        /**
         * 一時停止中のメッセージは常に保持する
         * @param message    Message
         * @return true
         */
        @Override
        protected boolean storeMessage(Message message) {
            return true;
        }

        @Override
        protected void processMessage(Message msg) {
            Logger.d(TAG, "processMessage");

            // Both stop flags are read fresh from preferences for every message, even one that
            // then returns early, so they always reflect the stored settings.
            PreferenceUtil preferenceUtil = new PreferenceUtil(mContext);
            stop_show_reuse_dialog = preferenceUtil.getPrefSettingBoolean(R.string.pref_boolean_account_is_reuse_user);
            stop_show_terminated_dialog = preferenceUtil.getPrefSettingBoolean(R.string.pref_boolean_account_is_terminated_user);

            // Returning here skips both the executed count and the reset check below, so the queue
            // position is not advanced by this message.
            if (activity == null) return;

            //処理実行済み数をプラスする
            ++mExecdFrag;

            switch (msg.what) {
                case ENTAI_FRAGMENT:
                    Logger.i(TAG, "延滞モーダル");
                    // The terminated flag blocks every case except TERMINATION_FRAGMENT, which is
                    // blocked only by the reuse flag. The reuse flag blocks Entai, public message,
                    // both campaign modals, DZERO, termination and both finance limit modals.
                    if (stop_show_reuse_dialog || stop_show_terminated_dialog) break;
                    if (entaiFrag != null) entaiFrag = null;
                    // 延滞履歴のありなし、一段階目か二段階目かのタイプにより表示分岐
                    if (EntaiMessageFragment.EntaiModelType.MODAL_TYPE_EXIST_ACCOUNT_LEVEL1.equals(
                            mEntaiModalType)) {
                        entaiFrag =
                                EntaiMessageFragmentExistAccount1.newInstance(callback);
                    } else if (EntaiMessageFragment.EntaiModelType.MODAL_TYPE_NO_ACCOUNT_LEVEL1.equals(
                            mEntaiModalType)) {
                        entaiFrag =
                                EntaiMessageFragmentNoAccount1.newInstance(callback);
                    } else {
                        entaiFrag =
                                EntaiMessageFragmentNoAccount2.newInstance(callback);
                    }
                    entaiFrag.show(fragManager, "FRAGMENT_TAG");
                    isDisplayed[DISP_ENTAI] = true;
                    //モーダル表示してから表示日を更新する。
                    EntaiMessageFragment.setLastDispDate(preferenceUtil, mEntaiDispDate);
                    break;

                case DOCUMENT_DEFECT_FRAGMENT:
                    Logger.i(TAG, "書類不備モーダル");
                    if(stop_show_terminated_dialog) break;
                    if (documentFrag != null) documentFrag = null;
                    documentFrag = DocumentSubmitDialogFragment.newInstance(code, callback);
                    documentFrag.show(fragManager, "FRAGMENT_TAG");
                    isDisplayed[DISP_DOCUMENT_DEFFECT] = true;
                    break;

                case  DOCUMENT_DEFECT_FRAGMENT_99:
                    Logger.i(TAG, "書類不備モーダル99");
                    if(stop_show_terminated_dialog) break;
                    if (documentFrag99 != null) documentFrag99 = null;
                    documentFrag99 = DocumentSubmit2DialogFragment.newInstance(code, callback);
                    documentFrag99.show(fragManager, "FRAGMENT_TAG");
                    isDisplayed[DISP_DOCUMENT_DEFFECT] = true;
                    break;

                case  DOCUMENT_DEFECT_DUPLICATE_FRAGMENT:
                    Logger.i(TAG, "ダブり削除モーダル");
                    if(stop_show_terminated_dialog) break;
                    if (documentDuplicateFragment != null) documentDuplicateFragment = null;
                    documentDuplicateFragment = DcumentDefectDuplicateFragment.newInstance(callback);
                    documentDuplicateFragment.show(fragManager, "FRAGMENT_TAG");
                    isDisplayed[DISP_DOCUMENT_DEFFECT_DUPLICATE_FRAGMENT] = true;
                    break;

                case  WEB_RECEIPT_FRAGMENT:
                    Logger.i(TAG, "WEB明細モーダル");
                    if(stop_show_terminated_dialog) break;
                    if (webReceiptFragment != null) webReceiptFragment = null;
                    webReceiptFragment = WebReceiptFragment.newInstance(callback);
                    webReceiptFragment.setAsyncCallback(callback);
                    webReceiptFragment.show(fragManager, "FRAGMENT_TAG");
                    isDisplayed[DISP_WEB_RECEIPT] = true;
                    break;

                case PRIVATE_MESSAGE_FRAGMENT:
                    Logger.i(TAG, "個別お知らせモーダル");
                    if (stop_show_terminated_dialog) break;
                    if (privateFrag != null) privateFrag = null;
                    // With no private data left, nothing is shown, but the entry is still counted
                    // as executed.
                    if(privateRealmData.size() > 0) {
                        RealmDataList privateData = privateRealmData.remove(0);
                        privateFrag =
                                PrivatePushMessageFragment.newInstance(privateData, callback);
                        privateFrag.show(fragManager, "FRAGMENT_TAG");
                        isDisplayed[DISP_PRIVATE_MESSAGE] = true;
                    }else{
                        Logger.i(TAG, "個別お知らせモーダルの対象データ無し");
                    }
                    break;

                case PUBLIC_MESSAGE_FRAGMENT:
                    Logger.i(TAG, "全体お知らせモーダル");
                    if (stop_show_reuse_dialog || stop_show_terminated_dialog) break;
                    if (publicFrag != null) publicFrag = null;
                    // publicRealmData is passed as it stands, so it should be set through
                    // setPublicFragData, or restored, before this code runs.
                    publicFrag = PushMessageFragment.newInstance(publicRealmData, callback);
                    publicFrag.show(fragManager, "FRAGMENT_TAG");
                    isDisplayed[DISP_PUBLIC_MESSAGE] = true;
                    break;

                case CAMPAIGN_FRAGMENT:
                    if (stop_show_reuse_dialog || stop_show_terminated_dialog) break;
                    if (campaignFrag != null) campaignFrag = null;
                    campaignFrag = CampaignFragment.newInstance(dispTerm, callback);
                    campaignFrag.show(fragManager, "FRAGMENT_TAG");
                    isDisplayed[DISP_CAMPAIGN] = true;

                    break;

                case CAMPAIGN_ENTRIED_FRAGMENT:
                    if (stop_show_reuse_dialog || stop_show_terminated_dialog) break;
                    if (campaignEntriedFrag != null) campaignEntriedFrag = null;
                    campaignEntriedFrag = CampaignEntriedFragment.newInstance(callback);
                    campaignEntriedFrag.show(fragManager, "FRAGMENT_TAG");
                    isDisplayed[DISP_CAMPAIGN_ENTRIED] = true;
                    break;

                case DZERO_SUBMIT_FRAGMENT:
                    Logger.i(TAG, "ゼロ顧客書類提出モーダル");
                    if (stop_show_reuse_dialog || stop_show_terminated_dialog) break;
                    if (dZeroFrag != null) dZeroFrag = null;
                    dZeroFrag = DzeroSubmitFragment.newInstance(callback);
                    dZeroFrag.show(fragManager, "FRAGMENT_TAG");
                    isDisplayed[DISP_DZERO_SUBMIT] = true;
                    break;

                case REGISTER_COMPLETE_FRAGMENT:
                    Logger.i(TAG, "登録完了時モーダル");
                    if(stop_show_terminated_dialog) break;
                    if(registerFrag !=null) registerFrag = null;
                    registerFrag = RegisterCompleteFragment.newInstance(callback);
                    registerFrag.show(fragManager,"FRAGMENT_TAG");
                    isDisplayed[DISP_REGIST_COMPLETE] = true;
                    break;

                case REUSE_FRAGMENT:
                    Logger.i(TAG, "完済モーダル");
                    if(stop_show_terminated_dialog) break;
                    if (reuseFrag != null) reuseFrag = null;
                    reuseFrag = ReuseMessageFragment.newInstance(callback);
                    reuseFrag.show(fragManager, "FRAGMENT_TAG");

                    isDisplayed[DISP_RESUSE] = true;
                    break;

                case TERMINATION_FRAGMENT:
                    Logger.i(TAG, "契約終了通知モーダル");
                    if(stop_show_reuse_dialog) break;
                    if(terminationFrag != null) terminationFrag = null;
                    terminationFrag = TerminationMessageFragment.newInstance(callback);
                    terminationFrag.show(fragManager, "FRAGMENT_TAG");
                    isDisplayed[DISP_TERMINATION] = true;
                    break;

                case FINANCE_LIMIT_CHAGE_UP_FRAGMENT:
                    Logger.i(TAG, "限度額変更モーダル（アップ）");
                    if(stop_show_reuse_dialog || stop_show_terminated_dialog) break;
                    if(financeLimitChangeUpFragment !=null) financeLimitChangeUpFragment = null;
                    // Uses the before and after values from setFinanceLimit or from the Bundle.
                    // Both are null if neither has supplied them.
                    financeLimitChangeUpFragment = FinanceLimitChangeUpFragment.newInstance(
                            financeLimitBefore,financeLimitAfter,callback);
                    financeLimitChangeUpFragment.show(fragManager,"FRAGMENT_TAG");
                    isDisplayed[DISP_FINANCE_LIMIT_CHANGE_UP] = true;
                    break;

                case FINANCE_LIMIT_CHAGE_DOWN_FRAGMENT:
                    Logger.i(TAG, "限度額変更モーダル（ダウン）");
                    if(stop_show_reuse_dialog || stop_show_terminated_dialog) break;
                    if(financeLimitChangeDownFragment !=null) financeLimitChangeDownFragment = null;
                    financeLimitChangeDownFragment = FinanceLimitChangeDownFragment.newInstance(
                            isButtonVisible ,callback);
                    financeLimitChangeDownFragment.show(fragManager,"FRAGMENT_TAG");
                    isDisplayed[DISP_FINANCE_LIMIT_CHANGE_DOWN] = true;
                    break;

                default:
                    break;
            }

            //項目すべて表示完了したらカウンターを初期化する。
            if(mDialogFragmentList.size() == next_frag) {
                Logger.d(TAG, "mDialogFragmentList reset");
                mDialogFragmentList.clear();
                next_frag = 0;
                mExecdFrag = 0;
            }
        }
    }

    // 各種項目保存用キー値
    private static final String SAVED_KEY_DLG_LIST = "save_key_Dialog_List";
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate. A key changed on only
     * one side means that value is lost on recreation.
     */
    private static final String SAVED_KEY_NEXT_FRAGMENT_INDEX = "save_key_fragment_index";
    private static final String SAVED_KEY_EXE_FRAGMENT_INDEX = "save_key_fragment_exec_index";
    private static final String SAVED_KEY_RECEIVE_PPM_FLG= "save_key_receive_ppm";
    private static final String SAVED_KEY_RECEIVE_DD_FLG= "save_key_receive_dd";
    private static final String SAVED_KEY_DISP_TERM = "save_key_disp_term";
    private static final String SAVED_KEY_CODE = "save_key_code";
    private static final String SAVED_KEY_PRIVATE_DATA_LIST = "save_key_private_data";
    private static final String SAVED_KEY_PUBLIC_DATA = "save_key_public_data";
    private static final String SAVED_KEY_FINANCE_LIMIT_BEFORE = "save_key_finance_limit_before";
    private static final String SAVED_KEY_FINANCE_LIMIT_AFTER = "save_key_finance_limit_after";
    private static final String SAVED_KEY_BUTTON_VISIBLE = "save_key_button_visible";
    private static final String SAVED_KEY_IS_DISPLAY = "save_key_is_display";
    private static final String SAVED_KEY_ENTAI_MODAL_TYPE = "save_key_mEntaiModalType";
    private static final String SAVED_KEY_ENTAI_DISP_DATE = "save_key_mEntaiDispDate";

}
