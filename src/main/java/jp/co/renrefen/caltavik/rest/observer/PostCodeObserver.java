/*
 * Turns a postal-code HTTP response into a PostCodeResponse. onNext reads the body once, parses it
 * with Gson and stores the result for onComplete. setId stores an address id on the instance, and
 * neither callback changes it.
 */
package jp.co.renrefen.caltavik.rest.observer;

import com.google.gson.Gson;

import java.io.IOException;

import jp.co.renrefen.caltavik.rest.data.PostCodeResponse;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class PostCodeObserver extends IFObserver<Response<ResponseBody>> {

    protected PostCodeResponse response;
    protected int addressid;

    public void setId(int id) {
        this.addressid = id;
    }

    @Override
    public void onNext(Response<ResponseBody> response) {
        int resultCode = response.code();

        // Reset before parsing, so a null body or a failed read leaves null here and not the
        // previous result.
        this.response = null;
        try {
            Gson gson = new Gson();
            if (response.body() != null) {
                // string() reads the whole body stream. Parsing happens right here because the
                // body can be read only once.
                this.response = gson.fromJson(response.body().string(), PostCodeResponse.class);
            }
        } catch (IOException e) {
            this.response = null;
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        if (this.response == null) return;


        if (this.response.common.result_code.equals("0")) {
            // 正常終了
        }

        if (this.response.common.result_code.equals("1")) {
            // 想定外エラー
        }
    }

    @Override
    public void onError(Throwable e) {

    }
}
