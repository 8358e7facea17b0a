/*
 * Sends two REST requests for document submission and reports each outcome through AsyncCallback:
 * a status query, and a multipart upload of image files with a JSON description of each file.
 * setParameters must run before either request, because both read login_select, id, pass and
 * cardNum from it. Account number and names are re-read from the cached dashboard JSON in
 * preferences on every call instead of being kept from an earlier call. In each request's
 * observer, onNext turns the HTTP response into a response object with a string code. onComplete
 * then maps that code to 0 or -1 for the callback, and onError reports transport failures as
 * offline.
 */
package jp.co.renrefen.caltavik.rest.task;

import android.content.Context;
import android.text.TextUtils;

import com.caltavik.router.documentsubmit.DocumentSubmitFile;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.activity.BaseActivity;
import jp.co.renrefen.caltavik.data.DocumentInformation;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.controller.RestController;
import jp.co.renrefen.caltavik.rest.data.DashBoardResponse;
import jp.co.renrefen.caltavik.rest.data.DocumentSubmitStatusResponse;
import jp.co.renrefen.caltavik.rest.data.DocumentSubmitUploadResponse;
import jp.co.renrefen.caltavik.rest.model.AccountEntity;
import jp.co.renrefen.caltavik.rest.model.DocumentSubmitUploadEntity;
import jp.co.renrefen.caltavik.rest.observer.IFObserver;
import jp.co.renrefen.caltavik.util.Logger;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

public class DocumentSubmitTask {
    private static final String TAG = "DocumentSubmitTask";

    private Context context;
    private BaseActivity baseactivity = null;
    /**
     * Receives every result of both requests: the first argument is 0 on success and -1 otherwise,
     * the second is the request tag, the third a map keyed by string resources.
     */
    private AsyncCallback callback;
    private RestController mc;

    /**
     * Filled only by getAccountName, from the dashboard's name_kana; stays empty until that method
     * runs.
     */
    private String hankaku_name = "";
    /**
     * Filled only by getAccountName, from the dashboard's name field.
     */
    private String zenkaku_name = "";

    /**
     * 1 selects login id and password, 0 selects card number and card password; both credentials
     * travel with each request.
     */
    private int login_select;
    private String id;
    private String pass;
    /**
     * Taken from the cached dashboard in setParameters and sent with both requests.
     */
    private String cardNum;

    /**
     * baseactivity may be null; then the returned Disposables are not registered with an activity
     * and only the caller holds them.
     */
    public DocumentSubmitTask(BaseActivity baseactivity, Context context, RestController mc, AsyncCallback callback) {
        this.baseactivity = baseactivity;
        this.context = context;
        this.mc = mc;
        this.callback = callback;
    }
    /**
     * Explicit credentials are used only when both id and pass are non-null. Otherwise select is
     * ignored and stored preferences decide, so setParameters(1, "abc", null) reads everything
     * from preferences.
     */
    public void setParameters(int select, String id, String pass) {

        if(id != null && pass != null){
            this.login_select = select;
            this.id = id;
            this.pass = pass;
        }else{
            PreferenceUtil preference = new PreferenceUtil(context);
            // A true card flag gives login_select 0 with the card number and card password; false
            // or unset gives 1 with the login id and password.
            this.login_select = !preference.getPrefSettingboolean(R.string.pref_boolean_is_card) ? 1 : 0;
            if (this.login_select == 1) {
                this.id = preference.getPrefSettingString(R.string.pref_string_login_id);
                this.pass = preference.getPrefSettingString(R.string.pref_string_login_pass);
            } else {
                this.id = preference.getPrefSettingString(R.string.pref_string_card_num);
                this.pass = preference.getPrefSettingString(R.string.pref_string_card_pass);
            }
        }

        /* Dashboard */
        DashBoardResponse dashboard = new DashBoardResponse();
        // Starts from a default DashBoardResponse and replaces it with the cached dashboard JSON
        // when preferences hold one; cardNum is read from whichever instance results.
        PreferenceUtil util = new PreferenceUtil(context);
        String pref_json = util.getPrefSettingString(R.string.pref_response_dashboard);
        if(pref_json != null){
            dashboard = new Gson().fromJson(pref_json, DashBoardResponse.class);
        }

        /*
         * カード番号
         */
        this.cardNum = dashboard.business.cardNum;
    }

    /**
     * 書類提出状況を取得
     *
     * @return
     */
    public Disposable getDocumentSubmissionStatus() {
        // Builds the account number and kana name from the cached dashboard at call time, so a
        // dashboard saved after setParameters is still picked up here.
        AccountEntity account = getAccountEntity();
        getAccountName();


        // The status request carries the credentials and cardNum from setParameters plus the
        // account entity; the observer below handles its single response.
        Disposable requestData = mc.getSubmissionStatus(this.login_select, this.id, this.pass, account,cardNum,
                new IFObserver<Response<ResponseBody>>() {

                    @Override
                    public void onNext(Response<ResponseBody> value) {
                        String result = null;
                        try {
                            // Body present: parse it; an empty or unparseable body becomes code
                            // "999", which onComplete treats as offline. Error body: parse it, but
                            // keep the HTTP status as the code even if parsing fails. Neither: an
                            // empty response carrying the status.
                            if(value.body() != null){
                                result = value.body().string();
                                if(!TextUtils.isEmpty(result)){
                                    Gson gson = new Gson();
                                    try{
                                        response = gson.fromJson(result, DocumentSubmitStatusResponse.class);
                                        // The parsed object's code is overwritten with the HTTP
                                        // status, so a 200 response with a JSON body yields code
                                        // "200" for onComplete to branch on.
                                        response.code = String.valueOf(value.code());
                                    }catch(IllegalStateException e){
                                        response = new DocumentSubmitStatusResponse();
                                        response.code = "999";
                                    }catch(JsonSyntaxException e){
                                        response = new DocumentSubmitStatusResponse();
                                        response.code = "999";
                                    }
                                }
                                else{
                                    response = new DocumentSubmitStatusResponse();
                                    response.code = "999";
                                }
                            }
                            else if(value.errorBody() != null){
                                // Keeping the real status on parse failure here means a 401 with a
                                // non-JSON error body still reaches the 401 branch rather than the
                                // offline branch.
                                result = value.errorBody().string();
                                if(!TextUtils.isEmpty(result)){
                                    Gson gson = new Gson();
                                    try {
                                        response = gson.fromJson(result, DocumentSubmitStatusResponse.class);
                                        response.code = String.valueOf(value.code());
                                    }catch(IllegalStateException e){
                                        response = new DocumentSubmitStatusResponse();
                                        response.code = String.valueOf(value.code());
                                    }catch(JsonSyntaxException e){
                                        response = new DocumentSubmitStatusResponse();
                                        response.code = String.valueOf(value.code());
                                    }
                                }
                                else{
                                    response = new DocumentSubmitStatusResponse();
                                    response.code = String.valueOf(value.code());
                                }
                            }
                            else{
                                response = new DocumentSubmitStatusResponse();
                                response.code = String.valueOf(value.code());
                            }
                        } catch (IOException e) {
                            // An IOException while reading the body leaves response null, and
                            // onComplete then reports offline.
                            response = null;
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failure: the map holds only the offline key mapped to null,
                        // without a response object.
                        Map<String, Object> resultmap = new HashMap();
                        resultmap.put(context.getString(R.string.callback_resultmap_key_offline), null);
                        callback.asyncCallback(-1, "DOCUMENTSTATUSREQUEST", resultmap);
                    }

                    // Written by onNext and read by onComplete; each call builds a new observer,
                    // so this state is never shared between requests.
                    DocumentSubmitStatusResponse response = null;
                    String result = null;

                    @Override
                    public void onComplete() {
                        Map<String, Object> resultmap = new HashMap();
                        // 200 succeeds unless documentStatus is "99". 400, 401 and 500 fail with
                        // the response in the map. Any other code, including "999", also adds the
                        // offline key; for example, a 200 with an empty body becomes "999" and is
                        // reported as offline.
                        if(response != null){
                            resultmap.put(context.getString(R.string.map_document_submit_status_response), response);
                            if(response.code.equals("200")){
                                if(response.documentStatus.equals("99")){
                                    callback.asyncCallback(-1, "DOCUMENTSTATUSREQUEST", resultmap);
                                }
                                else{
                                    callback.asyncCallback(0, "DOCUMENTSTATUSREQUEST", resultmap);
                                }
                            }
                            else if(response.code.equals("400")){
                                callback.asyncCallback(-1, "DOCUMENTSTATUSREQUEST", resultmap);
                            }
                            else if(response.code.equals("401")){
                                callback.asyncCallback(-1, "DOCUMENTSTATUSREQUEST", resultmap);
                            }
                            else if(response.code.equals("500")){
                                callback.asyncCallback(-1, "DOCUMENTSTATUSREQUEST", resultmap);
                            }
                            else{
                                resultmap.put(context.getString(R.string.callback_resultmap_key_offline), null);
                                callback.asyncCallback(-1, "DOCUMENTSTATUSREQUEST", resultmap);
                            }
                        }
                        else{
                            resultmap.put(context.getString(R.string.callback_resultmap_key_offline), null);
                            callback.asyncCallback(-1, "DOCUMENTSTATUSREQUEST", resultmap);
                        }
                    }
                }
        );
        // Registering lets the activity dispose the request with its other subscriptions; without
        // an activity this step is skipped.
        if (this.baseactivity != null) {
            baseactivity.addDisposable(requestData);
        }
        return requestData;
    }


    /**
     * Builds one "file" form part per list entry, in list order, and one DocumentInformation per
     * entry in the same order, so the server can pair part i with entry i.
     */
    public Disposable postUploadMultipart(ArrayList<DocumentSubmitFile> uploadPicture) {

        /*
         * 口座番号
         */
        String koza = getKouzaBangou();
        int fileCount = uploadPicture.size();
        File[] files = new File[fileCount];
        Map<String, RequestBody> requestMap = new HashMap();
        MultipartBody.Builder requestBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        List<MultipartBody.Part> mb = new ArrayList<>();
        for (int i = 0; i < fileCount; i++) {
            DocumentSubmitFile documentSubmitFile = uploadPicture.get(i);
            // 画像ファイルのパス取得
            String path = documentSubmitFile.getPath();
            // 画像ファイル
            files[i] = new File(path);
            // ファイル先頭のバイトからMIMEタイプを判定
            String extension = checkExtension(files[i]);
            // MultipartリストにMIMEタイプとファイルを挿入
            mb.add(MultipartBody.Part.createFormData("file", files[i].getName(), RequestBody.create(MediaType.parse(extension), files[i])));
        }

        /*
         * RequestBody
         */
        // 応募書類のJSONフォーマット
        DocumentSubmitUploadEntity documentSubmitUploadEntity = new DocumentSubmitUploadEntity();

        /*
         * お客様氏名
         */
        getAccountName();
        // Both name fields are set by the getAccountName call just above; the kanji name goes to
        // chName and the kana to jpName.
        documentSubmitUploadEntity.chName = zenkaku_name;
        documentSubmitUploadEntity.jpName = hankaku_name;
        documentSubmitUploadEntity.accountNo = koza;


        for (DocumentSubmitFile documentSubmitFile : uploadPicture) {
            int type = documentSubmitFile.getDocumentType();
            // The "00" default survives only for type code "09"; every other code overwrites it
            // below.
            String tmp_type = "", tmp_subType = "00";


            /*------------------------------------------------------
             * 応募書類の種別コード 2バイト
             *------------------------------------------------------*/
            if (type == 201) {
                tmp_type = "00";
            } else if (type == 202 || type == 203) {
                tmp_type = "01";
            } else if (type == 205) {
                tmp_type = "09";
            } else if (type == 206) {
                tmp_type = "02";
            } else if (type == 207) {
                tmp_type = "10";
            } else if (type == 208) {
                tmp_type = "11";
            } else {
                tmp_type = "";
            }


            /*------------------------------------------------------
             * 応募書類の枝番  2バイト
             * ・種別コード01の場合  "0" + (周回数 - 1)
             * ・種別コード09の場合  00
             * ・それ以外            99
             *------------------------------------------------------*/
            if (tmp_type.equals("01")) {
                // The lap count sets the sub-code for "01" files: laps 1 gives "00" and laps 3
                // gives "02".
                int pageIndex = documentSubmitFile.getLaps();
                tmp_subType = "0" + String.valueOf(pageIndex - 1);
            } else if (!tmp_type.equals("09")) {
                tmp_subType = "99";
            }

            /*------------------------------------------------------
             * 応募書類のshouyoFlg
             *------------------------------------------------------*/
            boolean shouyoFlg = documentSubmitFile.getShouyoFlg();
            // shouyoFlg is copied unchanged from the file entry alongside the two codes.
            DocumentInformation doc = new DocumentInformation(tmp_type, tmp_subType, shouyoFlg);
            documentSubmitUploadEntity.documentInfomation.add(doc);
        }

        // The whole entity, names and account number included, is serialised and sent as one
        // application/json part beside the file parts, and is also logged at info level.
        String json = new Gson().toJson(documentSubmitUploadEntity);
        RequestBody documentJson = RequestBody.create(MediaType.parse("application/json"), json);
        Logger.i(TAG, "requestJson=%s", json);
        // Unlike the status request, no AccountEntity is passed; the account data travels inside
        // the JSON body instead.
        Disposable requestData = mc.postUploadMultipart(this.login_select, this.id, this.pass, cardNum, mb, documentJson,
                new IFObserver<Response<ResponseBody>>() {

                    @Override
                    public void onNext(Response<ResponseBody> value) {
                        String result = null;
                        try {
                            // Same three-way parsing as the status observer: a body problem gives
                            // "999", while the error-body and no-body paths keep the HTTP status.
                            if(value.body() != null){
                                result = value.body().string();
                                if(!TextUtils.isEmpty(result)){
                                    Gson gson = new Gson();
                                    try{
                                        response = gson.fromJson(result, DocumentSubmitUploadResponse.class);
                                        response.code = String.valueOf(value.code());
                                    }catch(IllegalStateException e){
                                        response = new DocumentSubmitUploadResponse();
                                        response.code = "999";
                                    }catch(JsonSyntaxException e){
                                        response = new DocumentSubmitUploadResponse();
                                        response.code = "999";
                                    }
                                }
                                else{
                                    response = new DocumentSubmitUploadResponse();
                                    response.code = "999";
                                }
                            }
                            else if(value.errorBody() != null){
                                result = value.errorBody().string();
                                if(!TextUtils.isEmpty(result)){
                                    Gson gson = new Gson();
                                    try {
                                        response = gson.fromJson(result, DocumentSubmitUploadResponse.class);
                                        response.code = String.valueOf(value.code());
                                    }catch(IllegalStateException e){
                                        response = new DocumentSubmitUploadResponse();
                                        response.code = String.valueOf(value.code());
                                    }catch(JsonSyntaxException e){
                                        response = new DocumentSubmitUploadResponse();
                                        response.code = String.valueOf(value.code());
                                    }
                                }
                                else{
                                    response = new DocumentSubmitUploadResponse();
                                    response.code = String.valueOf(value.code());
                                }
                            }
                            else{
                                response = new DocumentSubmitUploadResponse();
                                response.code = String.valueOf(value.code());
                            }
                        } catch (IOException e) {
                            // Reading failure leaves response null so onComplete reports offline.
                            response = null;
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failure: only the offline key is put in the map, with no
                        // response object.
                        Map<String, Object> resultmap = new HashMap();
                        resultmap.put(context.getString(R.string.callback_resultmap_key_offline), null);
                        callback.asyncCallback(-1, "DOCUMENTUPLOADREQUEST", resultmap);
                    }

                    // Shared only between this observer's onNext and onComplete.
                    DocumentSubmitUploadResponse response = null;
                    String result = null;

                    @Override
                    public void onComplete() {
                        Map<String, Object> resultmap = new HashMap();
                        if(response != null){
                            resultmap.put(context.getString(R.string.map_document_submit_upload_response), response);
                            // Success needs both status 201 and a true result flag; a 201 with
                            // result false fails with the response still in the map.
                            if(response.code.equals("201")){

                                if(response.result){
                                    callback.asyncCallback(0, "DOCUMENTUPLOADREQUEST", resultmap);
                                }
                                else{
                                    callback.asyncCallback(-1, "DOCUMENTUPLOADREQUEST", resultmap);
                                }
                            }
                            else if(response.code.equals("400")){
                                callback.asyncCallback(-1, "DOCUMENTUPLOADREQUEST", resultmap);
                            }
                            else if(response.code.equals("401")){
                                callback.asyncCallback(-1, "DOCUMENTUPLOADREQUEST", resultmap);
                            }
                            else if(response.code.equals("500")){
                                callback.asyncCallback(-1, "DOCUMENTUPLOADREQUEST", resultmap);
                            }
                            else{
                                // Codes outside 201, 400, 401 and 500, including the "999"
                                // parse-failure code, are reported as offline.
                                resultmap.put(context.getString(R.string.callback_resultmap_key_offline), null);
                                callback.asyncCallback(-1, "DOCUMENTUPLOADREQUEST", resultmap);
                            }
                        }
                        else{
                            resultmap.put(context.getString(R.string.callback_resultmap_key_offline), null);
                            callback.asyncCallback(-1, "DOCUMENTUPLOADREQUEST", resultmap);
                        }
                    }
                }
        );
        if (this.baseactivity != null) {
            baseactivity.addDisposable(requestData);
        }
        return requestData;
    }

    /**
     * アカウント情報を設定
     */
    public AccountEntity getAccountEntity() {
        // Re-parses the cached dashboard on every call, so each call returns a new entity
        // reflecting the current preference value.
        AccountEntity accountEntity = new AccountEntity();
        DashBoardResponse dashboard = new DashBoardResponse();

        PreferenceUtil preferenceUtil = new PreferenceUtil(context);
        String json = preferenceUtil.getPrefSettingString(R.string.pref_response_dashboard);
        if (json != null) {
            Gson gson = new Gson();
            dashboard = gson.fromJson(json, DashBoardResponse.class);
        }
        // Sub-number is left-padded with zeros to three characters: member_no "1234567" and sub
        // "5" give "  5", then "005", so "1234567005". A sub-number of three or more characters is
        // appended unchanged.
        accountEntity.accountNo = dashboard.business.member_no + String.format("%3s", dashboard.business.member_sub_no_1).replace(" ", "0");
        accountEntity.jpName = dashboard.business.name_kana;
        return accountEntity;
    }

    /**
     * 口座番号を得る
     * return  kouza
     */
    public String getKouzaBangou() {
        // Uses the same formula as getAccountEntity, so the upload JSON and the status request's
        // account number agree; changing one without the other would make them differ.
        DashBoardResponse dashboard = new DashBoardResponse();

        PreferenceUtil preferenceUtil = new PreferenceUtil(context);
        String json = preferenceUtil.getPrefSettingString(R.string.pref_response_dashboard);
        if (json != null) {
            Gson gson = new Gson();
            dashboard = gson.fromJson(json, DashBoardResponse.class);
        }
        return dashboard.business.member_no + String.format("%3s", dashboard.business.member_sub_no_1).replace(" ", "0");
    }


    /**
     * 氏名（漢字とカナ）を得る
     */
    public void getAccountName() {
        // Returns nothing; results land in zenkaku_name and hankaku_name, so it must be called
        // before those fields are read.
        DashBoardResponse dashboard = new DashBoardResponse();

        PreferenceUtil preferenceUtil = new PreferenceUtil(context);
        String json = preferenceUtil.getPrefSettingString(R.string.pref_response_dashboard);
        if (json != null) {
            Gson gson = new Gson();
            dashboard = gson.fromJson(json, DashBoardResponse.class);
        }
        zenkaku_name = dashboard.business.name;//漢字
        hankaku_name = dashboard.business.name_kana;//カナ
    }

    /**
     * ファイル先頭のバイトからMIMEタイプを判定
     * @param file      画像ファイル
     */
    public String checkExtension(File file){
        // File.length() is 0 for a missing file as well as an empty one, so both return an empty
        // type without opening a stream.
        if(file.length() == 0){
            return "";
        }
        InputStream in = null;
        // 読み込むファイル
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 先頭4バイト読み込む
        byte buf[] = new byte[4]; // バッファ
        try {
            in.read(buf);
            // ファイル入力ストリームを閉じる
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        /*
         * 読み込んだバイトデータの先頭4バイトと比較して、適切なMIMEタイプに変換
         */
        String extension = "";
        StringBuilder sb = new StringBuilder();

        // Each byte is appended as two lowercase hex digits and the growing prefix is checked
        // after every byte. JPEG can match after two bytes, PNG and GIF only after four; for
        // example, bytes FF D8 FF E0 become "ffd8" at the second byte, giving image/jpeg.
        for (int i = 0; i < 4; i++) {
            String hex = String.format("%02x", buf[i]);
            sb.append(hex);
            if (sb.toString().equals("ffd8")) {
                extension += "image/jpeg";
                break;
            } else if (sb.toString().equals("89504e47")) {
                extension += "image/png";
                break;
            } else if (sb.toString().equals("47494638")) {
                extension += "image/gif";
                break;
            }
        }
        // Returns an empty string when no prefix matched, for example a file beginning with "BM".
        return extension;
    }
}
