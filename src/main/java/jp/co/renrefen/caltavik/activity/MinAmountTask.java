/*
 * Requests a minimum amount for a payment day through RestController and reports the outcome
 * through an AsyncCallback or, when there is none, through dialogs on the BaseActivity. Callers
 * must construct the task, call setParameters and then call getMinAmount, because the request
 * entity is built from the fields that setParameters fills. The observer's onNext parses the body
 * into a MinAmountResponse or records an error text with the HTTP status. onComplete turns that
 * into result code 0 with JSON or -1 with an error text, and onError handles the old-version and
 * connection failures. The Disposable is also registered with the base activity.
 */
package jp.co.renrefen.caltavik.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.data.IFErrorMessages;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.controller.RestController;
import jp.co.renrefen.caltavik.rest.data.MinAmountResponse;
import jp.co.renrefen.caltavik.rest.exceptions.NetworkNotAvailableException;
import jp.co.renrefen.caltavik.rest.exceptions.VersionIsOldErrorException;
import jp.co.renrefen.caltavik.rest.model.MinAmountEntity;
import jp.co.renrefen.caltavik.rest.observer.IFObserver;
import jp.co.renrefen.caltavik.rest.util.CommonDataUtil;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

import okhttp3.ResponseBody;

import retrofit2.Response;

class MinAmountTask {
    private BaseActivity baseactivity;
    private Context context;
    private String id;
    private String pass;
    private String payment_day;
    /**
     * Holds 0 for card number and PIN, or 1 for login id and password. makeEntityAmount uses it to
     * choose which request fields to fill.
     */
    private int login_select;
    private AsyncCallback callback;
    private MinAmountEntity entity;
    private RestController restController;

    public MinAmountTask(BaseActivity base_activity, Context ctx, RestController restController, AsyncCallback call_back) {
        baseactivity = base_activity;
        context = ctx;
        this.restController = restController;
        callback = call_back;
    }

    public void setParameters(int login_select_in, String id_in, String pass_in, String payment_day_in) {
        // If either the id or the password is null, both are ignored and login_select_in is
        // ignored too. The mode and credentials are taken from preferences instead:
        // pref_boolean_is_card true gives 0 with the card fields, false gives 1 with the login
        // fields.
        if(id_in == null || pass_in == null) {
            PreferenceUtil preferenceUtil = new PreferenceUtil(context);
            login_select = preferenceUtil.getPrefSettingboolean(R.string.pref_boolean_is_card)?0:1;
            if(login_select == 1) {
                id = preferenceUtil.getPrefSettingString(R.string.pref_string_login_id);
                pass = preferenceUtil.getPrefSettingString(R.string.pref_string_login_pass);
            } else {
                id = preferenceUtil.getPrefSettingString(R.string.pref_string_card_num);
                pass = preferenceUtil.getPrefSettingString(R.string.pref_string_card_pass);
            }
        } else {
            login_select = login_select_in;
            id = id_in;
            pass = pass_in;
        }
        if(payment_day_in == null) {
            // A null payment day defaults to today's date in the device's time zone, formatted as
            // eight digits: year, month, day.
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            payment_day_in = sdf.format(calendar.getTime());
        }
        payment_day = payment_day_in;
    }

    public Disposable getMinAmount() {
        // The entity is built at call time. If setParameters was never called, the credentials and
        // payment day are null and login_select is 0.
        entity = makeEntityAmount(login_select, id, pass, payment_day);
        Disposable disposable = this.restController.getMinAmount(entity,new IFObserver<Response<ResponseBody>>() {
            // These two fields are per-request state. onNext writes them and onComplete reads them
            // to choose the callback result.
            MinAmountResponse response = null;
            String result = null;

            @Override
            public void onNext(Response<ResponseBody> responseBodyResponse) {
                try {
                    if (responseBodyResponse.body() != null) {
                        // string() reads the whole body and can throw IOException, which is
                        // handled below. A null body leaves response as it was.
                        String responseBody = responseBodyResponse.body().string();
                        if (!TextUtils.isEmpty(responseBody)) {
                            Gson gson = new Gson();
                            response = gson.fromJson(responseBody, MinAmountResponse.class);
                        } else {
                            response = null;
                        }
                    }
                } catch (IOException e) {
                    response = null;
                    result = "想定外の終了です\nHTTP STATUS:"+ responseBodyResponse.code() ;
                    e.printStackTrace();
                }
                if( response == null ) {
                    // The error text carries the HTTP status code so that onComplete can pass it
                    // on as the message when parsing produced nothing.
                    result = "想定外の終了です\nHTTP STATUS:"+ responseBodyResponse.code() ;
                }
            }

            @Override
            public void onError(Throwable e) {
                Map<String, Object> response = new HashMap<>();
                if(e instanceof VersionIsOldErrorException) {
                    if(callback != null) {
                        // An outdated version is reported with the tag "VERSIONCHECK" and an empty
                        // map. Without a callback, the base activity's update dialog is shown
                        // instead.
                        callback.asyncCallback(-1, "VERSIONCHECK", response);
                    } else {
                        if(baseactivity != null) {
                            baseactivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    baseactivity.showVersionUpDialog();
                                }
                            });
                        }
                    }
                } else {
                    final String errorText = context.getString(R.string.IF_ERROR_CONNECTION);
                    // The offline flag separates NetworkNotAvailableException from other failures.
                    // With a callback it goes into the result map; without one, only the offline
                    // case shows a dialog, and other errors end here with no message.
                    final boolean offLine = e instanceof NetworkNotAvailableException;
                    if(callback != null) {
                        response.put(context.getString(R.string.callback_resultmap_key_offline), offLine);
                        callback.asyncCallback(-1, "MINAMOUNT", response);
                    } else {
                        if(baseactivity == null || !offLine) {
                            return;
                        }
                        // runOnUiThread makes sure the dialog is built on the main thread,
                        // whatever thread the observer runs on.
                        baseactivity.runOnUiThread(new Runnable() {
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(baseactivity);
                                builder.setMessage(errorText);
                                builder.setCancelable(false);
                                context.getPackageName();
                                builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int btnId) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                        });
                    }
                }
            }

            @Override
            public void onComplete() {
                Map<String, Object> resCallBack = new HashMap<>();
                // All reporting here requires a callback. Without one, a completed request
                // produces no output.
                if( response != null ) {
                    IFErrorMessages errorMessages = new IFErrorMessages(response.common, context);
                    String localErrorMessage = errorMessages.getErrorText();
                    boolean setMaintain = errorMessages.isMaintainError();

                    if( callback != null ) {
                        // A result_code of "0" is a success. Even then, a display_flag of "0" is
                        // reported as -1 with a fixed error text. Any other flag re-serializes the
                        // whole response to JSON under the responseJson key with code 0.
                        if (response.common.result_code.equals("0")) {
                            if(response.business.display_flag.equals("0")){
                                resCallBack.put(context.getString(R.string.callback_resultmap_key_errortext), "システムエラーです。display_flag:0");
                                callback.asyncCallback(-1, "MINAMOUNT", resCallBack);

                            } else {
                                Gson resGson = new Gson();
                                String resjson = resGson.toJson(response);
                                resCallBack.put(context.getString(R.string.callback_resultmap_key_responseJson), resjson);
                                callback.asyncCallback(0, "MINAMOUNT", resCallBack);
                            }

                        } else {
                            // システムエラー時はlogin画面へ遷移する
                            if(setMaintain) {
                                // In the maintenance case the callback is not called. Instead the
                                // error text and the maintenance flag are passed in a Bundle while
                                // the app moves to LoginActivity.
                                Bundle bundle = new Bundle();
                                bundle.putString(context.getString(R.string.bundle_string_if_errormessage), localErrorMessage);
                                bundle.putBoolean(context.getString(R.string.bundle_string_if_error_maintain), setMaintain);
                                baseactivity.moveActivity(LoginActivity.class, bundle, true);
                            } else {
                                resCallBack.put(context.getString(R.string.callback_resultmap_key_errortext), localErrorMessage);
                                callback.asyncCallback(-1, "MINAMOUNT", resCallBack);
                            }
                        }
                    }
                } else if (callback != null) {
                    // result holds the HTTP-status text set in onNext when nothing could be
                    // parsed.
                    resCallBack.put(context.getString(R.string.callback_resultmap_key_errortext),result);
                    callback.asyncCallback(-1, "MINAMOUNT", resCallBack);
                }
            }
        });

        if(baseactivity != null) {
            // Task参照を保持
            baseactivity.addDisposable(disposable);
        }
        return disposable;
    }

    private MinAmountEntity makeEntityAmount(int login_select, String id, String pass, String payment_day) {
        MinAmountEntity entity = new MinAmountEntity();
        CommonDataUtil cUtil = new CommonDataUtil(context);
        entity.common = cUtil.makeCommonEntity("REQ_P05TA04T", "H");
        // Only 0 fills the card fields; any other value fills the login id and password fields.
        if(login_select == 0) {
            entity.business.cardNum = id;
            entity.business.passNum = pass;
        } else {
            entity.business.login_id = id;
            entity.business.login_password = pass;
        }
        entity.business.payment_day = payment_day;

        return entity;
    }
}
