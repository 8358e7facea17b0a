/*
 * Sends an ATM QR-code request through RestController and reports the outcome to an AsyncCallback
 * under the tag "QRCODE". Callers construct the task, call setParameters with the scanned code and
 * dealing value, then call postData. postData builds the request from a common block plus the
 * credentials stored in preferences. The anonymous observer's onNext parses the body into its own
 * fields (a response, an error flag and a result string), and onComplete reads them to send status
 * 0 with the company number or -1 with a message. Connection failures go through onError instead.
 */
package jp.co.renrefen.caltavik.rest.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.activity.BaseActivity;
import jp.co.renrefen.caltavik.data.IFErrorMessages;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.controller.RestController;
import jp.co.renrefen.caltavik.rest.data.ATMQRResponse;
import jp.co.renrefen.caltavik.rest.model.ATMQREntity;
import jp.co.renrefen.caltavik.rest.observer.IFObserver;
import jp.co.renrefen.caltavik.rest.util.CommonDataUtil;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class QRTask {

    private RestController mc;
    private BaseActivity baseactivity;
    private Context context;
    private AsyncCallback callback;
    /**
     * Raw QR string and dealing value; both stay null until setParameters runs, and postData
     * copies them unchanged into the request business block.
     */
    private String qrcode;
    private String kbn;


    public QRTask(BaseActivity baseactivity, Context context, RestController mc, AsyncCallback callback) {

        this.baseactivity = baseactivity;
        this.context = context;
        this.mc = mc;
        this.callback = callback;
    }

    public void setParameters(String qr, String dealing_kbn) {
        this.qrcode = qr;
        this.kbn = dealing_kbn;
    }



    public Disposable postData() {

        //リクエストデータ
        ATMQREntity entity = new ATMQREntity() ;

        // The request ID "REQ_A01MQ04E" and "H" go to CommonDataUtil to build the shared common
        // block; the business block is filled separately below.
        entity.common = new CommonDataUtil(context).makeCommonEntity("REQ_A01MQ04E", "H");

        PreferenceUtil util = new PreferenceUtil(context) ;

        //Whether to hold a card
        boolean isCard = util.getPrefSettingboolean(R.string.pref_boolean_is_card);

        // Both credential pairs start as empty strings, so the request always carries all four
        // fields; only the pair matching the stored login method is read from preferences.
        String login_id = "";
        String login_password = "";


        String cards = "";
        String pass = "";
        if (isCard) {
            cards = util.getPrefSettingString(R.string.pref_string_card_num);
            pass = util.getPrefSettingString(R.string.pref_string_card_pass);
        } else {
            login_id = util.getPrefSettingString(R.string.pref_string_login_id);
            login_password = util.getPrefSettingString(R.string.pref_string_login_pass);
        }

        entity.business.cardNum = cards;
        entity.business.passNum = pass;
        entity.business.login_id = login_id;
        entity.business.login_password = login_password;

        entity.business.dealing_kbn = kbn;
        entity.business.qr_code_info = qrcode;

        Disposable disposable = mc.postATMQR(entity, new IFObserver<Response<ResponseBody>>() {
            // Starts as an empty response object. onNext replaces it with the parsed body, or sets
            // it to null when reading the body throws IOException, and onComplete branches on
            // which of these it holds.
            private ATMQRResponse response = new ATMQRResponse() ;

            //Whether the QR code read is invalid
            private boolean iserror = true ;
            // Holds the company number on success or a message on the failure paths set in onNext;
            // onError overwrites it with the connection-error string.
            private String result = null ;

            @Override
            public void onNext(Response<ResponseBody> responseBodyResponse) {
                Gson gson;



                try {
                    gson = new Gson();

                    if (responseBodyResponse.body()!=null) {
                        //The body can only be read once
                        String body = responseBodyResponse.body().string();
                        response = gson.fromJson(body, ATMQRResponse.class);
                        Log.d("QR RESULT", body);
                    }

                } catch (IOException e) {
                    response = null;
                    e.printStackTrace();
                }

                if (response != null) {
                    // Only result code "0" is inspected here; for any other code, result stays
                    // null and onComplete builds the message from response.common instead.
                    if (response.common.result_code.equals("0")) {

                        //Process when successful
                        if(response.business.company_no!=null && response.business.company_no.length()==4){

                            // Success needs a company number of exactly four characters, so "0123"
                            // is accepted, while "123" or null falls to the else branch and
                            // iserror stays true.
                            iserror = false ;
                            result = response.business.company_no ;

                        } else {
                            result = "企業コードが間違っています";
                        }
                    }
                } else {
                    // Reached when reading the body threw IOException; a 500 status, for example,
                    // yields the fixed text followed by a newline and "HTTP STATUS:500".
                    result = "想定外の終了です\nHTTP STATUS:" + responseBodyResponse.code();
                }

            }

            @Override
            public void onError(Throwable e) { //Connection error
                Log.d("ATM QR", "ERROR:" + e.getMessage());

                // The callback is posted to the UI thread through the activity; with no activity,
                // the callback is not called at all on this path.
                if (baseactivity != null) {
                    baseactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, Object> map = new HashMap<>();
                            result = context.getString(R.string.IF_ERROR_CONNECTION);
                            map.put("result", result) ;

                            callback.asyncCallback(-1, "QRCODE", map);
                        }
                    });
                }
            }

            @Override
            public void onComplete() {
                Map<String, Object> map = new HashMap<>();

                if (response != null) {
                    // With code "0", status 0 is sent only when onNext cleared iserror and stored
                    // a non-empty company number; otherwise status -1 goes out with an empty map.
                    if (response.common.result_code.equals("0")) {

                        if (!iserror && !TextUtils.isEmpty(result) ) {
                            //成功
                            map.put("result", result);
                            callback.asyncCallback(0, "QRCODE", map);
                        } else {
                            callback.asyncCallback(-1, "QRCODE", map);
                        }
                    } else {
                        // Any result code other than "0" is turned into display text by
                        // IFErrorMessages, built from the common block.
                        map.put("result", new IFErrorMessages(response.common, context).getErrorText()) ;
                        callback.asyncCallback(-1, "QRCODE", map);
                    }
                } else {
                    // A null response means the IOException path in onNext ran, so result carries
                    // the HTTP status text set there.
                    map.put("result", result);
                    callback.asyncCallback(-1, "QRCODE", map);
                }
            }
        });

        if (baseactivity != null) {
            // The subscription is registered with the activity and also returned, so both the
            // activity and the caller hold the handle.
            baseactivity.addDisposable(disposable);
        }

        return disposable ;
    }

}
