/*
 * Base dialog fragment for the Entai modals, plus the static rules that decide which of them to
 * show. Subclasses supply a layout, the ids of clickable views and a tracking call, and
 * onCreateDialog registers the fragment as click listener on each of those ids. getModelType
 * prechecks the dashboard response, turns the MMdd payment date into days elapsed, and maps that
 * count and the withdrawal-interruption flag to an EntaiModelType. It then drops that type when
 * todayDate matches the time last stored by setLastDispDate, which shares SDF_FORMAT and one
 * preference key with the reader.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.rest.data.DashBoardResponse;
import jp.co.renrefen.caltavik.util.BrowserWrapper;
import jp.co.renrefen.caltavik.util.ConvertNumberUtil;
import jp.co.renrefen.caltavik.util.DateUtil;
import jp.co.renrefen.caltavik.util.Logger;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

public abstract class EntaiMessageFragment extends MainMessageWrapperDialogFragment implements View.OnClickListener {
    private static final String TAG = "EntaiMessageFragment";

    /**
     * Pattern used both to write and to parse the last-display time, with milliseconds. Changing
     * it means strings saved under the old pattern are read with the new one.
     */
    protected static String SDF_FORMAT = "yyyy/MM/dd HH:mm:ss.SSS";

    /**
     * Day thresholds for getModalType, as inclusive upper bounds above LIMIT_OVER_NOTHING. Without
     * interruption, 1 to 15 days gives level 1 and 16 to 25 gives level 2. With interruption, 1 to
     * 25 days gives the existing-account type. Zero or fewer days, or more than 25, shows nothing.
     */
    private static final int LIMIT_OVER_NOTHING = 0;
    private static final int LIMIT_OVER_DATE_NO_ACCOUNT_LV1 = 15;
    private static final int LIMIT_OVER_DATE_NO_ACCOUNT_LV2 = 25;
    private static final int LIMIT_OVER_DATE_IS_ACCOUNT_LV1 = 25;
    /**
     * Result of getModelType; MODAL_TYPE_NO_DISPLAY is both the default and the answer for every
     * rejected or out-of-range case.
     */
    public enum EntaiModelType {
        MODAL_TYPE_NO_DISPLAY,
        MODAL_TYPE_NO_ACCOUNT_LEVEL1,
        MODAL_TYPE_NO_ACCOUNT_LEVEL2,
        MODAL_TYPE_EXIST_ACCOUNT_LEVEL1
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        setCancelable(true);

        // The layout must be set before setOnClickListener runs, because that method looks views
        // up with findViewById on this dialog.
        dialog.setContentView(getLayoutResId());

        setOnClickListener(dialog);

        return dialog;
    }

    @Override
    public void onStart() {
        Logger.d(TAG, "onStart start");
        super.onStart();

        Dialog dialog = getDialog();

        // getDialog can return null, so the window changes are guarded. Clearing the background
        // drawable removes the default window background, and the layout takes full width with
        // wrapped height.
        if (dialog!=null) {
            dialog.getWindow().setBackgroundDrawable(null);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        Logger.d(TAG, "onStart end");
    }

    @Override
    public void onResume() {
        Logger.d(TAG, "onResume start");

        super.onResume();

        sendTrackViewEvent();

        Logger.d(TAG, "onResume end");
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);

        Log.d(TAG, "onCancel");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d(TAG, "onDismiss");
    }

    protected abstract int[] getBtnResIds();

    protected abstract int getLayoutResId();

    protected void setOnClickListener(@NonNull Dialog dialog) {
        if (dialog == null) {
            return;
        }

        // The fragment itself is the listener for each id, so a subclass's onClick tells the views
        // apart by id. An id absent from the layout is skipped without error.
        final int[] btnResIdList = getBtnResIds();
        for (int btnResId: btnResIdList) {
            final View view = dialog.findViewById(btnResId);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /** karteのトラッキング */
    protected abstract void sendTrackViewEvent();

    protected void callBrowser(int flag) throws UnsupportedEncodingException {
        Logger.d(TAG, "callBrowser start");
        // flag is handed unchanged to BrowserWrapper together with CATEGORY_ENTAI, and the
        // subclasses pass 1 or 0. An UnsupportedEncodingException is not caught here and reaches
        // the caller.
        BrowserWrapper browserWrapper = new BrowserWrapper(getContext(), BrowserWrapper.CATEGORY_ENTAI, flag);
        browserWrapper.openBrowser();
        Logger.d(TAG, "callBrowser end");
    }

    /**
     * 延滞種類を取得
     * @param response DashBoard Response
     * @param prefUtil PreferenceUtil
     * @param todayDate 現在日
     * @return 表示する遅延モーダルの種類
     */
    public static EntaiModelType getModelType(@NonNull DashBoardResponse response, PreferenceUtil prefUtil, Date todayDate) {
        EntaiModelType rtnType = EntaiModelType.MODAL_TYPE_NO_DISPLAY;

        //事前チェック
        if (!isCheckDashBoardResParameter(response) || prefUtil == null || todayDate == null) {
            Logger.d(TAG, "modalType is nothing");
            return rtnType;
        }

        //支払予定日
        int paymentDate = ConvertNumberUtil.convertStrToInt(response.business.repay_next_date_1, 0);
        //引落中断区分が1の場合
        boolean isWithdrawalInterrupted = ConvertNumberUtil.convertStrToInt(response.business.withdrawal_interruption_kbn, 3) == 1;

        //支払予定日を超過している日数を取得
        int overPayDate = getOverPayDate(paymentDate, todayDate);
        // paymentDate is an MMdd number, so a leading zero is lost: "0305" becomes 305, and
        // getOverPayDate pads it back. The interruption flag counts only for the value 1, since
        // the value 3 was already rejected by the precheck.
        Logger.d(TAG, "超過日数 = " + overPayDate + ", 支払日 = " +paymentDate);

        //表示モーダルタイプを決定
        rtnType = getModalType(overPayDate, isWithdrawalInterrupted, prefUtil, todayDate);
        return rtnType;
    }

    /**
     * 延滞モーダル表示前チェック
     * @param response Response
     * @return true:表示対象 false:表示対象外
     */
    private static boolean isCheckDashBoardResParameter(@NonNull DashBoardResponse response) {
        // Each check rejects the response on its own. The store number and the payment date must
        // convert to a non-zero value. The promise date and the intervention fields must convert
        // to exactly 0, and they use 99 rather than 0 as the fallback argument. The interruption
        // field is rejected when it converts to 3.
        if (ConvertNumberUtil.convertStrToInt(response.business.guidance_store_no, 0) == 0) {
            Logger.d(TAG, "店番無し");
            return false;
        }
        if (ConvertNumberUtil.convertStrToInt(response.business.repay_next_date_1, 0) == 0) {
            Logger.d(TAG, "支払予定日無し");
            return false;
        }
        if (ConvertNumberUtil.convertStrToInt(response.business.payment_promise_date, 99) != 0) {
            Logger.d(TAG, "入金約束あり");
            return false;
        }
        if (ConvertNumberUtil.convertStrToInt(response.business.withdrawal_interruption_kbn, 3) == 3) {
            Logger.d(TAG, "引落請求中");
            return false;
        }
        if (ConvertNumberUtil.convertStrToInt(response.business.intervene_details, 99) != 0) {
            Logger.d(TAG, "介入あり");
            return false;
        }
        return true;
    }

    /**
     * 支払日を超過している日数を取得
     * @param paymentDate 支払日
     * @param todayDate 現在日付
     * @return 超過日数
     */
    private static int getOverPayDate(int paymentDate, Date todayDate) {
        // The calendar starts at today's time of day in the default time zone. Only year, month
        // and day are replaced below, so the clock fields of todayDate stay in calTodayDate.
        Calendar calTodayDate = Calendar.getInstance();
        calTodayDate.setTime(todayDate);

        //現在日付
        int nowYY = calTodayDate.get(Calendar.YEAR);
        //支払日を4桁(MMdd)の文字列に変換
        String strPayDate = String.format(Locale.getDefault(), "%04d", paymentDate);
        //支払日の月が現在月より後の場合は前年とする
        int payMonth = ConvertNumberUtil.convertStrToInt(strPayDate.substring(0, 2), 0) - 1;
        // payMonth is a 0-based month from the MMdd value. For example, payment "1225" on 10 January
        // gives payMonth 11 > 0, so the date becomes 25 December of the previous year. A payment day
        // later in the current month stays in this year.
        int nowMonth = calTodayDate.get(Calendar.MONTH);
        if (payMonth > nowMonth) {
            nowYY = nowYY - 1;
        }
        //取得した年月日でカレンダー設定
        int dd = ConvertNumberUtil.convertStrToInt(strPayDate.substring(2, 4), 0);
        // For paymentDate 305 on 10 March, strPayDate is "0305", payMonth is 2 and nowMonth is 2,
        // so the year is unchanged. dd is 5, and the calendar holds 5 March of this year before
        // the day difference to todayDate is taken.
        calTodayDate.set(nowYY, payMonth, dd);

        //時間を00:00:00にする
        Date dayDate = DateUtil.getDateOfSetTimeZero(calTodayDate.getTime());
        //差分日数を計算
        return DateUtil.calcDiffDay(dayDate, todayDate);
    }

    /**
     * 表示する延滞モーダルの種類を決定
     * @param overDate 超過日数
     * @param isWithdrawalInterrupted 引落中断区分が1か
     * @param prefUtil PreferenceUtil
     * @param todayDate 現在日付
     * @return 表示する遅延モーダルの種類
     */
    private static EntaiModelType getModalType(int overDate, boolean isWithdrawalInterrupted, @NonNull PreferenceUtil prefUtil, @NonNull Date todayDate) {
        EntaiModelType modalType = EntaiModelType.MODAL_TYPE_NO_DISPLAY;

        if (isWithdrawalInterrupted) {
            //口座登録あり
            if (overDate > LIMIT_OVER_NOTHING && overDate <= LIMIT_OVER_DATE_IS_ACCOUNT_LV1) {
                modalType = EntaiModelType.MODAL_TYPE_EXIST_ACCOUNT_LEVEL1;
            }
        } else {
            //口座登録なし
            if (overDate > LIMIT_OVER_NOTHING) {
                if (overDate <= LIMIT_OVER_DATE_NO_ACCOUNT_LV1) {
                    //15日まで
                    modalType = EntaiModelType.MODAL_TYPE_NO_ACCOUNT_LEVEL1;
                } else if (overDate <= LIMIT_OVER_DATE_NO_ACCOUNT_LV2) {
                    //25日まで
                    modalType = EntaiModelType.MODAL_TYPE_NO_ACCOUNT_LEVEL2;
                }
            }
        }
        //最終チェック(表示予定であり最終表示日と同じ場合表示しない)
        if (modalType != EntaiModelType.MODAL_TYPE_NO_DISPLAY) {
            // Preferences are read only when a modal would be shown; a missing or empty stored
            // value leaves the chosen type in place.
            Date lastDispDate = getLastDispDate(prefUtil);
            if (lastDispDate != null) {
                // Date.compareTo compares to the millisecond, so this suppresses the modal only
                // when todayDate is exactly the instant saved by setLastDispDate. It works as a
                // same-day check only when callers pass the same normalized date to both.
                if (todayDate.compareTo(lastDispDate) == 0) {
                    //前回表示日と同日の場合
                    modalType = EntaiModelType.MODAL_TYPE_NO_DISPLAY;
                }
            }
        }
        return modalType;
    }

    /**
     * 遅延モーダル最終表示日付保存
     * @param prefUtil PreferenceUtil
     * @param date Date
     */
    public static void setLastDispDate(@NonNull PreferenceUtil prefUtil, @NonNull Date date) {
        //表示した日付を保存
        Logger.d(TAG, "set 延滞モーダルの最終表示日 = " + date);
        String strDate = new SimpleDateFormat(SDF_FORMAT, Locale.getDefault()).format(date);
        prefUtil.setPrefSettingString(R.string.pref_string_entai_message_displayed_last_time, strDate);
    }

    /**
     * 遅延モーダル最終表示日を取得
     * @param prefUtil PreferenceUtil
     * @return 最終表示日(yyyy/MM/dd HH:mm:ss.SSS)
     */
    @Nullable
    public static String getLastDispDateString(@NonNull PreferenceUtil prefUtil) {
        return prefUtil.getPrefSettingString(R.string.pref_string_entai_message_displayed_last_time);
    }

    /**
     * 遅延モーダル最終表示日を取得
     * @param prefUtil PreferenceUtil
     * @return 最終表示日のDate
     */
    @Nullable
    private static Date getLastDispDate(@NonNull PreferenceUtil prefUtil) {
        String strDate = getLastDispDateString(prefUtil);
        // Null or empty means nothing was saved yet, so no suppression applies. Parsing uses the
        // same SDF_FORMAT that setLastDispDate writes with.
        if (!TextUtils.isEmpty(strDate)) {
            //strDateからDateに変換 yyyy/MM/dd HH:mm:ss.SSS
            return DateUtil.convertStringToDateNULL(strDate, SDF_FORMAT);
        }
        return null;
    }

}
