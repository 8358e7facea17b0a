/*
 * Runs two requests through RestController, a bank search and a transfer-account registration, and
 * reports each to an AsyncCallback with status 0 or -1 and a map keyed by string resources.
 * setParameters fixes the login method and credentials, and setSearchBankParameters holds the
 * search fields. searchBank and transferAccountRegistration build their entities from these fields
 * through makeSBEntity and makeTAREntity. In both observers, onNext stores the parsed response in
 * the observer's own field and onComplete turns it into the callback; onError and a missing
 * response both report under the offline key. Registration also uses a registration JSON saved in
 * preferences as its base.
 */
package jp.co.renrefen.caltavik.rest.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.activity.BaseActivity;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.controller.RestController;
import jp.co.renrefen.caltavik.rest.data.TransferAccountRegistrationResponse;
import jp.co.renrefen.caltavik.rest.data.TransferAccountSearchBankResponse;
import jp.co.renrefen.caltavik.rest.model.TransferAccountRegistrationEntity;
import jp.co.renrefen.caltavik.rest.model.TransferAccountSearchBankEntity;
import jp.co.renrefen.caltavik.rest.observer.IFObserver;
import jp.co.renrefen.caltavik.rest.util.CommonDataUtil;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class TransferAccountTask {

    private RestController mc;
    private BaseActivity baseactivity;
    private Context context;
    private AsyncCallback callback;

    /**
     * 0 selects card credentials and 1 selects login-ID credentials; makeTAREntity reads this
     * value to decide which business fields id and pass fill. If setParameters is never called, it
     * stays 0 and id and pass stay null.
     */
    private int login_select;
    private String id;
    private String pass;

    /**
     * Search inputs that makeSBEntity copies verbatim into the bank-search business block; they
     * are null until setSearchBankParameters runs.
     */
    private String key;
    private String flg;
    private String bank_name;
    private String branch_name;
    private String jba_code;

    public TransferAccountTask(BaseActivity baseactivity, Context context, RestController mc, AsyncCallback callback) {

        this.baseactivity = baseactivity;
        this.context = context;
        this.mc = mc;
        this.callback = callback;
    }

    /**
     * Save parameters because I will use them again
     */
    public void setParameters(int selectlogin, String login_id, String pass) {
        // If either argument is null, both are ignored and the stored login is used instead; for
        // example, a non-null ID with a null password still takes the ID from preferences.
        if (login_id==null || pass == null) {
            PreferenceUtil prefutil = new PreferenceUtil(context);

            //Authenticate with the latest login information
            //Get the login method (0: card, 1: login ID)
            boolean isCard = prefutil.getPrefSettingboolean(R.string.pref_boolean_is_card);
            // A stored card flag of true gives 0 and false gives 1, the same values makeTAREntity
            // checks on login_select.
            login_select = !isCard ? 1 : 0;

            //Save ID and password for login by each method
            if (login_select == 1) {
                this.id = prefutil.getPrefSettingString(R.string.pref_string_login_id);
                this.pass = prefutil.getPrefSettingString(R.string.pref_string_login_pass);
            } else {
                this.id = prefutil.getPrefSettingString(R.string.pref_string_card_num);
                this.pass = prefutil.getPrefSettingString(R.string.pref_string_card_pass);
            }
        } else {
            // Explicit values replace the stored login only when both strings are non-null;
            // selectlogin is taken as given.
            this.login_select = selectlogin ;
            this.id = login_id;
            this.pass = pass;
        }

    }

    /**
     * Only stores the values; searchBank reads them when it builds the entity, so this must run
     * first.
     */
    public void setSearchBankParameters(String key, String flg, String bank_name, String branch_name, String jba_code)
    {
        this.key = key;
        this.flg = flg;
        this.bank_name = bank_name;
        this.branch_name = branch_name;
        this.jba_code = jba_code;
    }

    /**
     * Bank Search API
     */
    public Disposable searchBank() {
        // The entity is built at call time, so it reflects the latest setSearchBankParameters
        // values.
        TransferAccountSearchBankEntity entity = makeSBEntity();

        Disposable disposable = mc.postTransferAccountSearchBank(entity, new IFObserver<Response<ResponseBody>>() {

            // Stays null when the body is null or reading it throws IOException, and onComplete
            // reports that case as offline.
            TransferAccountSearchBankResponse response = null;

            @Override
            public void onNext(Response<ResponseBody> value) {
                try {
                    if (value.body() != null) {

                        String res = value.body().string();

                        // An empty body yields a blank response object rather than null, so
                        // onComplete takes the result-code branch instead of the offline one.
                        if (!TextUtils.isEmpty(res)) {
                            response = new Gson().fromJson(res, TransferAccountSearchBankResponse.class);
                        } else {
                            response = new TransferAccountSearchBankResponse();
                        }

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {

                //Error screen description

                if (callback != null) {
                    Map<String, Object> map = new HashMap<>();

                    // The map carries only the offline resource string as a key with a null value;
                    // onComplete uses the same shape when it has no response.
                    map.put(context.getString(R.string.map_offline), null);

                    callback.asyncCallback(-1, "SEARCH_BANK", map);

                }
            }

            @Override
            public void onComplete() {
                Map<String, Object> map = new HashMap<>();


                // With no callback, the result is dropped without any report.
                if (callback != null) {

                    if (response != null) {

                        // Result code "0" passes the whole response, serialized back to JSON,
                        // under the search-bank key. The three listed web error codes each get
                        // their own map key; any other code maps to the generic API error key.
                        if (response.common.result_code.equals("0")) {

                            //Search succeeded
                            String responseJson = new Gson().toJson(response);

                            // The success payload is the full response serialized back to a JSON
                            // string, not the response object itself.
                            map.put(context.getString(R.string.map_transfer_account_json_search_bank), responseJson);
                            callback.asyncCallback(0, "SEARCH_BANK", map);

                        } else if (response.common.web_error_code.equals("EG_B02KS04H-001")) {
                            //Parameter is incorrect (front side is probably wrong)

                            map.put(context.getString(R.string.map_transfer_account_input_check_error), null);
                            callback.asyncCallback(-1, "SEARCH_BANK", map);
                        } else if (response.common.web_error_code.equals("EG_B02KS04H-002")) {

                            //Not found
                            map.put(context.getString(R.string.map_transfer_account_not_found_bank), null);
                            callback.asyncCallback(-1, "SEARCH_BANK", map);
                        } else if (response.common.web_error_code.equals("EG_B02KS04H-003")) {

                            //Search result over
                            map.put(context.getString(R.string.map_transfer_account_result_over), null);
                            callback.asyncCallback(-1, "SEARCH_BANK", map);
                        } else {

                            //Common error
                            map.put(context.getString(R.string.map_api_error), null);
                            callback.asyncCallback(-1, "SEARCH_BANK", map);
                        }

                    } else {
                        map.put(context.getString(R.string.map_offline), null);
                        callback.asyncCallback(-1, "SEARCH_BANK", map);

                    }

                }

            }
        });

        if (baseactivity != null) {
            baseactivity.addDisposable(disposable);
        }

        return disposable ;
    }

    /**
     * Transfer Registration API
     */
    public Disposable transferAccountRegistration() {
        // Built at call time, so the credentials reflect the last setParameters call.
        TransferAccountRegistrationEntity entity = makeTAREntity();

        Disposable disposable = mc.postTransferAccountRegistration(entity, new IFObserver<Response<ResponseBody>>() {

            // Same contract as in the search observer: null means no body was read, and a blank
            // object means the body was empty.
            TransferAccountRegistrationResponse response = null;

            @Override
            public void onNext(Response<ResponseBody> value) {
                try {
                    if (value.body() != null) {

                        String res = value.body().string();

                        // An empty body gives a blank response instead of null, so onComplete
                        // reaches the result-code check rather than the offline branch.
                        if (!TextUtils.isEmpty(res)) {
                            response = new Gson().fromJson(res, TransferAccountRegistrationResponse.class);


                        } else {
                            response = new TransferAccountRegistrationResponse();
                        }

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {

                //Error screen description

                if (callback != null) {
                    Map<String, Object> map = new HashMap<>();

                    map.put(context.getString(R.string.map_offline), null);

                    callback.asyncCallback(-1, "TRANSFER_ACCOUNT_REGISTRATION", map);

                }
            }

            @Override
            public void onComplete() {
                Map<String, Object> map = new HashMap<>();


                if (callback != null) {

                    if (response != null) {
                        // Unlike the search, every code other than "0" falls into the generic API
                        // error key; web_error_code is not inspected here.
                        if (response.common.result_code.equals("0")) {

                            String responseJson = new Gson().toJson(response);
                            // On success, the whole response goes back as a JSON string under the
                            // registration-ok key.
                            map.put(context.getString(R.string.map_transfer_account_registration_ok), responseJson);
                            callback.asyncCallback(0, "TRANSFER_ACCOUNT_REGISTRATION", map);
                        } else {

                            //Common error
                            map.put(context.getString(R.string.map_api_error), null);
                            callback.asyncCallback(-1, "TRANSFER_ACCOUNT_REGISTRATION", map);
                        }
                    } else {
                        //Transfer registration failed
                        map.put(context.getString(R.string.map_offline), null);
                        // A null response (no body, or an IOException while reading) is reported
                        // with the same offline key that onError uses.
                        callback.asyncCallback(-1, "TRANSFER_ACCOUNT_REGISTRATION", map);
                    }
                }

            }
        });

        if (baseactivity != null) {
            baseactivity.addDisposable(disposable);
        }

        return disposable ;
    }

    /**
     * Bank Search API To make
     */
    private TransferAccountSearchBankEntity makeSBEntity() {

        TransferAccountSearchBankEntity sbEntity = new TransferAccountSearchBankEntity();

        CommonDataUtil comUtil = new CommonDataUtil(context);

        // The request ID "REQ_B02KS04H" and "H" go to CommonDataUtil for the common block.
        sbEntity.common = comUtil.makeCommonEntity("REQ_B02KS04H", "H");

        // Each search field is copied as-is, so fields left null by an unset search reach the
        // request unchanged.
        sbEntity.business.search_key = key;
        sbEntity.business.branch_flag = flg;
        sbEntity.business.bank_name_kana = bank_name;
        sbEntity.business.branch_name_kana = branch_name;
        sbEntity.business.jba_bank_code = jba_code;

        return sbEntity;
    }

    /**
     * Transfer Registration API To make
     */
    private TransferAccountRegistrationEntity makeTAREntity() {

        //Entity creation(無い場合は、まだ登録していないので新規作成)
        TransferAccountRegistrationEntity trEntity = new TransferAccountRegistrationEntity();

        CommonDataUtil comUtil = new CommonDataUtil(context);

        PreferenceUtil prefutil = new PreferenceUtil(context);

        //Old transfer account information has been acquired
        String json = prefutil.getPrefSettingString(R.string.pref_transfer_account_info);

        //Old ones exist
        Gson gson = new Gson();

        // A saved registration JSON becomes the base of the request, and only the common block and
        // the credentials for the current login method are overwritten. Without it, the new entity
        // gets the common block and credentials set the same way.
        if (json != null) {
            //Once set

            trEntity = gson.fromJson(json, TransferAccountRegistrationEntity.class);
        }

            // Always replaced, so the common block stored in the saved JSON is never sent.
            trEntity.common = comUtil.makeCommonEntity("REQ_T06RA05T", "H");

            // Only one credential pair is written; when the saved JSON is the base, the other pair
            // keeps whatever the saved JSON held.
            if (this.login_select == 0) {

                //カードで手登録の場合
                trEntity.business.cardNum = this.id;
                trEntity.business.passNum = this.pass;
            } else {

                //ログインIDで登録の場合
                trEntity.business.login_id = this.id;
                trEntity.business.login_password = this.pass;
            }

        return trEntity;
    }

}
