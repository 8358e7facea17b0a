/*
 * Runs device authentication against the server and routes the app by the outcome. setParameters
 * must run before postDeviceAuth, because postDeviceAuth reads the login mode, id and password it
 * stores. postDeviceAuth builds a request entity from those credentials, a common header, stored
 * device info, a current timestamp and a hash over them, then posts it through RestController. The
 * observer parses the body in onNext and acts in onComplete: on success it moves to an activity
 * chosen by TwoFactorUtil, otherwise it reports an error key through AsyncCallback; transport
 * failures report the offline key.
 */
package jp.co.renrefen.caltavik.rest.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.activity.BaseActivity;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.controller.RestController;
import jp.co.renrefen.caltavik.rest.data.DeviceAuthResponse;
import jp.co.renrefen.caltavik.rest.model.DeviceAuthEntity;
import jp.co.renrefen.caltavik.rest.observer.IFObserver;
import jp.co.renrefen.caltavik.rest.util.CommonDataUtil;
import jp.co.renrefen.caltavik.util.PreferenceUtil;
import jp.co.renrefen.caltavik.util.TwoFactorUtil;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 機器認証
 */

public class DeviceAuthTask {
    private Context context;
    private RestController mc;
    private AsyncCallback callback;
    /**
     * Card mode is 0, which is also the default value of login_select, so card mode applies until
     * setParameters assigns it.
     */
    private final int LOGIN_SELECT_CARD = 0;
    private final int LOGIN_SELECT_ID = 1;
    private int login_select;
    private String id;
    private String pass;
    private String usage_type;

    public DeviceAuthTask(BaseActivity activity, Context context, RestController mc, AsyncCallback callback, String usage_type ) {
        this.baseactivity = activity;
        this.context = context;
        this.mc = mc;
        this.callback = callback;
        this.usage_type = usage_type;
    }

    /**
     * If either id or pass is null, all three arguments are ignored: the mode comes from
     * pref_boolean_is_card (true means card), and the matching stored pair is read from
     * preferences.
     */
    public void setParameters(int login_select, String id, String pass) {
        if ( id == null  || pass == null ) {
            PreferenceUtil pref = new PreferenceUtil(context);
            boolean usingID = !pref.getPrefSettingboolean(R.string.pref_boolean_is_card);
            this.login_select = usingID ? LOGIN_SELECT_ID : LOGIN_SELECT_CARD;
            if (this.login_select == LOGIN_SELECT_ID) {
                this.id = pref.getPrefSettingString(R.string.pref_string_login_id);
                this.pass = pref.getPrefSettingString(R.string.pref_string_login_pass);
            } else {
                this.id = pref.getPrefSettingString(R.string.pref_string_card_num);
                this.pass = pref.getPrefSettingString(R.string.pref_string_card_pass);
            }
        } else {
            this.login_select = login_select;
            this.id = id;
            this.pass = pass;
        }
    }

    private BaseActivity baseactivity;

    /**
     * isFinishCurrent is only passed through to moveActivity on a successful transition.
     */
    public void postDeviceAuth(final boolean isFinishCurrent) {
        final PreferenceUtil pref = new PreferenceUtil(context);

        DeviceAuthEntity entity = new DeviceAuthEntity();
        CommonDataUtil cdu = new CommonDataUtil(context);
        // The common header is built by CommonDataUtil from the two given codes.
        entity.common = cdu.makeCommonEntity("REQ_D01VA02H", "H");

        String id = "";
        String pass = "";
        // Only the field pair for the current mode is filled (card number and PIN, or login id and
        // password); the local id and pass are kept for the hash input below.
        if (login_select == LOGIN_SELECT_CARD) {
            id = this.id;
            pass = this.pass;
            entity.business.cardNum = id;
            entity.business.passNum = pass;
        } else {
            id = this.id;
            pass = this.pass;
            entity.business.login_id = id;
            entity.business.login_password = pass;
        }

        entity.business.usage_type = usage_type;
        // device_info is read from preferences and also becomes part of the hash input.
        entity.business.device_info = pref.getPrefSettingString(R.string.pref_device_info);
        // This produces a 14-digit timestamp in the device's default time zone, with ASCII digits.
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        Date date = new Date(System.currentTimeMillis());
        entity.business.api_key_datetime = df.format(date);
        TwoFactorUtil twoFactorUtil = new TwoFactorUtil(context);
        // The hash input joins id, pass, usage type, device info and timestamp with no separators
        // in that order, e.g. "u1" + "pw" + "2" + info + timestamp; changing any field or the
        // order changes api_key.
        String tossKey = id + pass + entity.business.usage_type
                + entity.business.device_info + entity.business.api_key_datetime;
        entity.business.api_key = twoFactorUtil.CreateHashCode(tossKey);

        Disposable disposable = mc.postDeviceAuth(entity, new IFObserver<Response<ResponseBody>>() {
            // Holds the parsed body between onNext and onComplete; it stays null if the body is
            // absent or reading fails.
            DeviceAuthResponse response = null;
            private String result = null;
            private boolean iserror = true;

            @Override
            public void onNext(Response<ResponseBody> responseBodyResponse) {
                try {
                    // Retrofit returns a null body for unsuccessful HTTP responses, which leaves
                    // response null and leads to the offline report in onComplete.
                    ResponseBody bodey = responseBodyResponse.body();
                    if ( bodey != null ) {
                        // string() reads the whole body and closes it, so the body can be read
                        // only once.
                        String json =  bodey.string();
                            if (!TextUtils.isEmpty(json)) {
                                Gson gson = new Gson();
                                response = gson.fromJson(json, DeviceAuthResponse.class);
                            } else {
                                response = new DeviceAuthResponse();
                            }
                    }
                } catch (IOException e) {
                    // An IOException is only logged; response stays unchanged, so onComplete
                    // reports offline.
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable e) {
                // A transport error reports the same offline key as a missing body, with code -1
                // and tag "DEVICE_AUTH".
                if (callback != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put(context.getString(R.string.map_offline), null);
                    callback.asyncCallback(-1, "DEVICE_AUTH", map);
                }
            }

            @Override
            public void onComplete() {
                if ( response != null ) {
                    // A result code of "0" means the server accepted the device; any other code
                    // reports the device-auth error key.
                    if ( response.common.result_code.equals("0") ) {
                        // When tfa_check is "0", no transition and no callback happen.
                        if ( !response.business.tfa_check.equals("0") ) {
                            Bundle bundle = new Bundle();
                            // The API token travels in its own bundle entry; it is blanked before
                            // the business object is serialized, so the JSON entry carries an
                            // empty token.
                            bundle.putString(context.getString(R.string.bundle_api_token), response.business.apiToken);
                            Gson gson = new Gson();
                            response.business.apiToken = "";
                            String json = gson.toJson(response.business);
                            bundle.putString(context.getString(R.string.bundle_device_response), json);
                            // Tells the next screen whether the user chose to keep the card
                            // number.
                            boolean isKeepCardNumber = pref.getPrefSettingboolean(R.string.pref_boolean_is_checkbox_card_number);
                            bundle.putBoolean(context.getString(R.string.bundle_check_keep_info), isKeepCardNumber);
                            bundle.putString(context.getString(R.string.bundle_twofactor_status), response.business.tfa_check);
                            bundle.putString(context.getString(R.string.bundle_usage_type), usage_type);

                            TwoFactorUtil tool = new TwoFactorUtil(context);
                            // checkTransition picks the target activity from the response's
                            // business data.
                            Class<?> transitionClass = tool.checkTransition(response.business);
                            if ( baseactivity != null ) {
                                baseactivity.moveActivity(transitionClass, bundle, isFinishCurrent);
                            }
                        }
                    } else {
                        if (callback != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put(context.getString(R.string.map_device_auth_error), null);
                            callback.asyncCallback(-1, "DEVICE_AUTH", map);
                        }
                    }
                } else {
                    if (callback != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put(context.getString(R.string.map_offline), null);
                        callback.asyncCallback(-1, "DEVICE_AUTH", map);
                    }
                }
            }
        });
        // Registering the subscription lets the activity dispose it; with no activity it is not
        // tracked.
        if ( baseactivity != null )
            baseactivity.addDisposable(disposable);
    }
}
