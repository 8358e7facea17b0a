/*
 * Turns an entry-credit HTTP response into an EntryCreditResponse. onNext reads the whole body and
 * parses it with Gson into a field. onComplete then reads that field, so it sees only what the
 * latest onNext stored.
 */
package jp.co.renrefen.caltavik.rest.observer;

import com.google.gson.Gson;

import java.io.IOException;

import jp.co.renrefen.caltavik.rest.data.EntryCreditResponse;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class EntryCreditObserver extends IFObserver<Response<ResponseBody>> {

    protected EntryCreditResponse response;

    @Override
    public void onNext(Response<ResponseBody> response) {
        int resultCode = response.code();

        // Cleared first, so an earlier value cannot outlive an emission whose body is null or
        // whose read fails.
        this.response = null;
        try {
            Gson gson = new Gson();
            if (response.body() != null) {
                this.response = gson.fromJson(response.body().string(), EntryCreditResponse.class);
            }
        } catch (IOException e) {
            this.response = null;
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        // With nothing parsed, completion does nothing. Otherwise common and result_code must be
        // non-null for the equals checks below.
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
