/*
 * Process-wide singleton that decides which coach mark, if any, the dashboard shows and records in
 * preferences which ones are finished. getCoachMarkNo reads the dashboard response and the stored
 * flags and returns a mode number; finishCoachMark marks as done whatever mode the public
 * coachMarkMode field holds, so that field must be set before it is called. For a closed or lost
 * card or an NR user every coach mark is marked done at once. The account-registration mark is
 * timed from a timestamp saved when the contract-info mark finishes.
 */
package jp.co.renrefen.caltavik.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.rest.data.DashBoardResponse;
import jp.co.renrefen.caltavik.util.Logger;
import jp.co.renrefen.caltavik.util.PreferenceUtil;
import jp.co.renrefen.caltavik.util.TimeUtil;

/**
 * コーチマークに関する処理です。
 */
public class CoachMarkManager {
    private static final String TAG = CoachMarkManager.class.getSimpleName();

    /**
     * Static, so the context given on the first getInstance call is kept for the life of the
     * process and later contexts are ignored.
     */
    private static CoachMarkManager instance_;
    private Context applicationContext;
    
    /**
     * finishCoachMark reads this to choose which flag to write, then resets it to NONE.
     */
    public int coachMarkMode = COACHMARK_MODE_NONE;
    public boolean isCoahMarkFinish = false;
    public boolean isCreateCoachMark = false;
    public int footerMenuPositionY = 0;

    public static final int COACHMARK_MODE_NONE = 0;
    public static final int COACHMARK_MODE_FURIKOMIKOUZA_TOUROKU_HENKOU = 1;
    public static final int COACHMARK_MODE_HAM_CONTRACT_INFO = 2;

    public static final int ANIMATION_START_DELAY = 300;
    public static final int MOVE_DURATION = 700;
    public static final int FUKIDASHI_ANIME_START_DELAY = 600;
    public static final int FADE_IN_DURATION = 400;


    public interface CoachMarkStatus {
        String COACHMARK_STATE_COMPLETE = "1";
        String COACHMARK_STATE_INCOMPLETE = "0";
    }

    private CoachMarkManager(Context context) {
        applicationContext = context;
    }

    public static CoachMarkManager getInstance(Context context) {
        if (instance_ == null) {
            instance_ = new CoachMarkManager(context);
        }
        return instance_;
    }

    /**
     * Fills the whole bitmap with one colour at the given alpha.
     */
    public Bitmap createCoachMarkBitmap(int width, int height, int color, int alpha) {
        Bitmap coachmarkBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(coachmarkBitmap);

        Paint paint = createPaint(color, alpha);
        canvas.drawRect(0, 0, width, height, paint);

        return coachmarkBitmap;
    }

    public Paint createPaint(int color, int alpha) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // setAlpha comes after setColor because setColor also sets the alpha, so the alpha
        // argument (0 to 255) replaces the colour's own alpha.
        paint.setAlpha(alpha);

        return paint;
    }

    /**
     * Checks in order: null data gives NONE; a blocked card or NR user marks both flags done and
     * gives NONE; an unfinished contract-info mark gives 2 before the bank code is read. Only if
     * that mark is done, the bank code is empty or "0" and the registration mark is not done does
     * the 7-day rule choose between 1 and 0. Example: contract info finished 8 days ago, bank code
     * "0", no registration flag gives 1; finished 3 days ago gives 0; a registered bank code gives
     * 0.
     */
    public int getCoachMarkNo(DashBoardResponse dashBoardData) {
        Logger.i(TAG, "getCoachMarkNo");
        if (dashBoardData != null) {
            // business and the fields compared below must be non-null, since equals is called on
            // them directly.
            if (isCardInvalid(dashBoardData) || isNrCompromise(dashBoardData)) {
                //2：カード解約、3：紛失届出中はコーチマーク表示しない
                //NRユーザでもコーチマークを表示しない
                finishCoachMarkAll();
            } else {
                if (!isHamContractInfoCoachMarkDone()) {
                    return COACHMARK_MODE_HAM_CONTRACT_INFO;
                }
                // 0 は未登録状態
                if (TextUtils.isEmpty(dashBoardData.business.bank_code) || dashBoardData.business.bank_code.equals("0")) {
                    if (!isFurikomikouzaTourokuCoachMarkDone()) {
                        // True whenever this point is reached, because an unfinished contract-info
                        // mark already returned above, so the result comes from the 7-day check.
                        if (isHamContractInfoCoachMarkDone()) {
                            if (isHamContractInfoCoachMark7daysPassedLastRun()) {
                                return COACHMARK_MODE_FURIKOMIKOUZA_TOUROKU_HENKOU;
                            } else {
                                return COACHMARK_MODE_NONE;
                            }
                        } else {
                            return COACHMARK_MODE_FURIKOMIKOUZA_TOUROKU_HENKOU;
                        }
                    }
                }
            }
        } else {
            return COACHMARK_MODE_NONE;
        }

        return COACHMARK_MODE_NONE;
    }

    /**
     * カード解約検証
     * @param dashBoardData D0000ダッシュボード画面データ
     * @return true/false
     */
    private boolean isCardInvalid(DashBoardResponse dashBoardData) {

        return dashBoardData.business.card_state_kbn.equals("2") || dashBoardData.business.card_state_kbn.equals("3");
    }

    /**
     *  NR拠点あり かつ 期限後フラグが0
     * @param dashBoardData D0000ダッシュボード画面データ
     * @return true/false
     */
    private boolean isNrCompromise(DashBoardResponse dashBoardData) {

        // Example: store numbers "0" and "123" with flag "0" give true; both "0" give false
        // whatever the flag; flag "1" gives false.
        return (!dashBoardData.business.nr_compromise_store_no_1.equals("0")
                || !dashBoardData.business.nr_compromise_store_no_2.equals("0"))
                && dashBoardData.business.nr_compromise_loss_period_flag.equals("0");
    }

    /**
     * コーチマーク1.口座登録変更フラグを判定
     * @return true/false
     */
    private boolean isFurikomikouzaTourokuCoachMarkDone() {
        PreferenceUtil prefUtil = new PreferenceUtil(applicationContext);
        String isDone = prefUtil.getPrefSettingString(R.string.pref_corchmark_furikomikouza_touroku);
        Logger.i(TAG, "isFurikomikouzaTourokuCoachMarkDone = %s", isDone);
        // Any non-empty stored value counts as done, not only COACHMARK_STATE_COMPLETE.
        if (TextUtils.isEmpty(isDone)) {
            //コーチマークが未表示ならfalse
            return false;
        } else {
            return true;
        }
    }

    /**
     * コーチマーク4.引落し日・金額を確認の表示判定
     * @return true/false
     */
    private boolean isHamContractInfoCoachMarkDone() {
        PreferenceUtil prefUtil = new PreferenceUtil(applicationContext);
        String isDone = prefUtil.getPrefSettingString(R.string.pref_coachmark_ham_contract_info);
        Logger.i(TAG, "isHamContractInfoCoachMarkDone = %s", isDone);
        if (TextUtils.isEmpty(isDone)) {
            //コーチマークが未表示ならfalse
            return false;
        } else {
            return true;
        }
    }

    /**
     * コーチマーク4. 最終完了から一定期間(7日)経過している場合表示判定
     * @return true/false
     */
    private boolean isHamContractInfoCoachMark7daysPassedLastRun() {
        PreferenceUtil prefUtil = new PreferenceUtil(applicationContext);
        TimeUtil timeUtil = new TimeUtil();
        String lastRunDate = prefUtil.getPrefSettingString(R.string.pref_coachmark_ham_contract_info_last_run_date);
        String now = timeUtil.getCurrentTimeString();

        // Without a saved timestamp the registration mark waits until finishCoachMark has stored
        // one for contract info.
        if (TextUtils.isEmpty(lastRunDate)) {
            //最終完了日がなければfalse
            return false;
        } else {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                        Locale.getDefault());
                // Both strings must match this pattern; a parse failure is logged below and ends
                // in false.
                Date date1 = format.parse(now);
                Date date2 = format.parse(lastRunDate);
                long diff = date1.getTime() - date2.getTime();
                Logger.i(TAG, "isHamContractInfoCoachMark7daysPassedLastRun = " + diff);
                // 604800000 is 7 × 24 × 60 × 60 × 1000 ms; exactly seven days gives false, seven
                // days and one second gives true, and a clock set back gives a negative diff and
                // false.
                if (diff > 604800000) {
                    //一週間以上経過しているとtrue
                    return true;
                }
            } catch (ParseException e) {
                Logger.w(TAG, "lastRunDate=%s, now=%s", lastRunDate, now);
            }
        }
        return false;
    }

    public void finishCoachMark() {
        Logger.i(TAG, "finishCoachMark = %d", coachMarkMode);
        PreferenceUtil prefUtil = new PreferenceUtil(applicationContext);
        switch (coachMarkMode) {
            case COACHMARK_MODE_FURIKOMIKOUZA_TOUROKU_HENKOU:
                prefUtil.setPrefSettingString(R.string.pref_corchmark_furikomikouza_touroku, CoachMarkStatus.COACHMARK_STATE_COMPLETE);
                break;
            case COACHMARK_MODE_HAM_CONTRACT_INFO:
                prefUtil.setPrefSettingString(R.string.pref_coachmark_ham_contract_info, CoachMarkStatus.COACHMARK_STATE_COMPLETE);
                // isHamContractInfoCoachMark7daysPassedLastRun measures from this timestamp.
                prefUtil.setPrefSettingString(R.string.pref_coachmark_ham_contract_info_last_run_date, new TimeUtil().getCurrentTimeString());
                break;
        }

        // Reset for every mode, including NONE, for which nothing is written.
        coachMarkMode = COACHMARK_MODE_NONE;
    }

    private void finishCoachMarkAll() {
        Logger.i(TAG, "finishCoachMarkAll");
        PreferenceUtil prefUtil = new PreferenceUtil(applicationContext);
        // No last-run date is written, but with both flags set getCoachMarkNo returns NONE while
        // these preferences remain.
        prefUtil.setPrefSettingString(R.string.pref_corchmark_furikomikouza_touroku, CoachMarkStatus.COACHMARK_STATE_COMPLETE);
        prefUtil.setPrefSettingString(R.string.pref_coachmark_ham_contract_info, CoachMarkStatus.COACHMARK_STATE_COMPLETE);

        coachMarkMode = COACHMARK_MODE_NONE;
    }
}
