/*
 * A singleton that sends the app's REST requests, each as an RxJava 2 chain whose result reaches
 * an IFObserver on the Android main thread. Every request method first checks connectivity. Most
 * then post an app-version check to the versionserver URL and, only when CheckVersionError lets
 * the chain go on, post their business request to the apiserver or awsserver URL inside flatMap on
 * the same background thread. The three document methods skip the version check and send one
 * request to shuusyouserver, and the upload first raises the read and write timeouts. All requests
 * share the okHttpClient, endpoint, mRetrofit and apiService fields, and each request rebuilds
 * them through the synchronized resetRetrofit(String). setContext and setEndpoint have to come
 * before initRetrofit, and initRetrofit before the first request, because the builders read
 * context, endpoint and okHttpClient.
 */
package jp.co.renrefen.caltavik.rest.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.application.MyApplication;
import jp.co.renrefen.caltavik.rest.data.AppVersionResponse2;
import jp.co.renrefen.caltavik.rest.exceptions.NetworkNotAvailableException;
import jp.co.renrefen.caltavik.rest.exceptions.VersionIsOldErrorException;
import jp.co.renrefen.caltavik.rest.interceptor.UserAgentInterceptor;
import jp.co.renrefen.caltavik.rest.model.ATMQREntity;
import jp.co.renrefen.caltavik.rest.model.AccountEntity;
import jp.co.renrefen.caltavik.rest.model.AppVersionEntity;
import jp.co.renrefen.caltavik.rest.model.AttributeChangeEntity;
import jp.co.renrefen.caltavik.rest.model.AttributeInquiryEntity;
import jp.co.renrefen.caltavik.rest.model.DashBoardEntity;
import jp.co.renrefen.caltavik.rest.model.DeviceAuthEntity;
import jp.co.renrefen.caltavik.rest.model.DispTransferEntity;
import jp.co.renrefen.caltavik.rest.model.EntryCreditDateEntity;
import jp.co.renrefen.caltavik.rest.model.EntryCreditEntity;
import jp.co.renrefen.caltavik.rest.model.FirstLoginEntity;
import jp.co.renrefen.caltavik.rest.model.IncreaseDateEntity;
import jp.co.renrefen.caltavik.rest.model.InstallDateEntity;
import jp.co.renrefen.caltavik.rest.model.IvrCallEntity;
import jp.co.renrefen.caltavik.rest.model.MinAmountEntity;
import jp.co.renrefen.caltavik.rest.model.OnlineRepaymentBalanceInquiryEntity;
import jp.co.renrefen.caltavik.rest.model.OnlineRepaymentDepositInquiryEntity;
import jp.co.renrefen.caltavik.rest.model.OnlineRepaymentPaymentEntryEntity;
import jp.co.renrefen.caltavik.rest.model.OnlineRepaymentSearchBankEntity;
import jp.co.renrefen.caltavik.rest.model.OnlineRepaymentUsedBankEntity;
import jp.co.renrefen.caltavik.rest.model.OtpAuthEntity;
import jp.co.renrefen.caltavik.rest.model.PostCodeEntity;
import jp.co.renrefen.caltavik.rest.model.PrivatePushMessageEntity;
import jp.co.renrefen.caltavik.rest.model.SmsNoticeEntity;
import jp.co.renrefen.caltavik.rest.model.TerminationEntity;
import jp.co.renrefen.caltavik.rest.model.TodayTimeEntity;
import jp.co.renrefen.caltavik.rest.model.TransferAccountRegistrationEntity;
import jp.co.renrefen.caltavik.rest.model.TransferAccountSearchBankEntity;
import jp.co.renrefen.caltavik.rest.model.TransferLoanEntity;
import jp.co.renrefen.caltavik.rest.observer.IFObserver;
import jp.co.renrefen.caltavik.rest.service.ApiInterface;
import jp.co.renrefen.caltavik.rest.util.CommonDataUtil;
import jp.co.renrefen.caltavik.util.ConnectionDataUtil;
import jp.co.renrefen.caltavik.util.Logger;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 *　ＲＥＳＴ通信管理クラス
 */
public class RestController {

    /**
     * Log tag passed to Logger.i at the start of most request methods, so each entry is logged
     * under this one name.
     */
    private static final String TAG = "RestController";    // このクラスのシンボル名

    /**
     * Message of the exception that getDocumentDefect records to Crashlytics when the card number
     * equals the value passed as schemaId.
     */
    private final String ERROR_DOCUMENT_DEFECT_ID_EQUAL_CARD = "IDにカード番号が入っています";
    /**
     * This constant and ERROR_DOMAIN_API are set as Crashlytics custom keys in getDocumentDefect's
     * catch block, the only place either is read.
     */
    private final String ERROR_CODE_NULL_PARAMETER = "-101";
    private final String ERROR_DOMAIN_API = "apiError";


    private OkHttpClient okHttpClient;  // OkHttpクライアント

    /**
     * Replaced on every rebuild. Request methods use the reference returned by
     * resetRetrofit(String) instead of reading this field later, when another request may already
     * have pointed it at a different server.
     */
    private ApiInterface apiService;    // APIサービス

    /**
     * Held only so that apiService can be created from it. Each rebuild replaces it with one bound
     * to the current endpoint and okHttpClient.
     */
    private Retrofit mRetrofit;         // Retrofitインスタンス

    /**
     * Stays null until initRetrofit or setTimeout fills it from ConnectionDataUtil, unless
     * setUserAgent sets it first. Once it is set, every later client build reuses it.
     */
    private String userAgent;           // User-Agent

    /**
     * Must be set before any request. It supplies the server URL strings, the connectivity service
     * and the Toast, and getDocumentDefect casts it to MyApplication.
     */
    private Context context;            // 使用コンテキスト

    /**
     * clearDisposable disposes what this container holds and leaves it usable. disposeDisposable
     * disposes the container for good, after which RxJava disposes anything added to it at once
     * instead of keeping it.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public void clearDisposable() {
        compositeDisposable.clear();
    }

    public void disposeDisposable() {
        // The guard skips the call once the container is disposed. RxJava's dispose would be a
        // no-op then anyway.
        if(!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }
    // -- Singleton
    // インスタンス
    private static RestController instance = null;

    // -- コンストラクタ
    private RestController() {
    }

    // インスタンス取得
    public static synchronized RestController getInstance() {
        // synchronized ensures concurrent first calls share one instance. All requests therefore
        // share the endpoint, client and apiService fields, which are changed under its lock.
        if (instance == null) {
            // Created on the first call only. Its fields start empty, so setContext, setEndpoint
            // and initRetrofit must follow before any request.
            instance = new RestController();
        }
        return instance;
    }
    // --

    /**
     * RestControllerの初期化
     *
     */
    public synchronized void initRetrofit() {

        // User-Agent取得
        if(userAgent == null) {
            // Looked up only when nothing is cached, so a value set earlier through setUserAgent
            // wins. The lookup reads context, which setContext must already have supplied.
            userAgent = new ConnectionDataUtil(context).getUserAgent();
        }

        // okhttpクライアントの設定
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        // okhttpのログ設定
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Level NONE makes the interceptor pass requests through without logging. Raising the
        // level here would log every request and response to all servers.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        httpClient.addInterceptor(logging);

        // User-Agent
        httpClient.addInterceptor(new UserAgentInterceptor(getUserAgent()));
        // Built without timeout settings, so OkHttp's 10-second defaults apply. Calling
        // initRetrofit after postUploadMultipart replaces that method's 180-second client.
        okHttpClient = httpClient.build();

        // Retrofit構築
        resetRetrofit();
    }

    /**
     * Rebuilds only the OkHttp client, with read and write timeouts given in seconds. The Retrofit
     * service keeps the previous client until resetRetrofit runs, which each request method does
     * right after. The connect timeout stays at OkHttp's default.
     */
    public synchronized void setTimeout(int timeout) {
        // okhttpクライアント設定
        if(okHttpClient != null){
            // Dropping the old reference does not cancel calls already running on that client;
            // they finish on it.
            okHttpClient = null;
        }

        // User-Agent取得
        if(userAgent == null) {
            userAgent = new ConnectionDataUtil(context).getUserAgent();
        }

        // okhttpクライアントの設定
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        // okhttpのログ設定
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        httpClient.addInterceptor(logging);

        // User-Agent
        httpClient.addInterceptor(new UserAgentInterceptor(getUserAgent()));
        // The read timeout bounds each wait for response bytes, not the whole call. With 180, a
        // server may stall up to three minutes between reads before the call fails with a timeout.
        httpClient.readTimeout(timeout, TimeUnit.SECONDS);
        // The write timeout bounds each wait while the request body is being sent, which matters
        // for large multipart uploads.
        httpClient.writeTimeout(timeout, TimeUnit.SECONDS);

        // okhttpクライアント作成
        okHttpClient = httpClient.build();
    }

    /**
     * Retrofitの再構築（接続先変更に使用）
     *
     */
    public synchronized void resetRetrofit(){
        // Gsonライブラリ(JSON⇔オブジェクト変換)
        Gson gson = new GsonBuilder()
            .setLenient()
            .create();

        // Retrofit構築
        mRetrofit = new Retrofit.Builder()
                    .baseUrl(endpoint)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(okHttpClient)
                    .build();

        // APIサービス生成
        apiService = mRetrofit.create(ApiInterface.class);
    }

    /**
     * 接続先を設定してRetrofitを再構築し、そのAPIサービスを返す
     * Setting, rebuilding and reading are done under one lock, so a request that runs at the same
     * time on another thread cannot switch the server in between.
     */
    private synchronized ApiInterface resetRetrofit(String endpoint){
        // Order matters: resetRetrofit() takes this endpoint as Retrofit's base URL, and
        // Retrofit's builder rejects a null URL.
        setEndpoint(endpoint);
        resetRetrofit();
        // The returned service stays bound to this URL even after later rebuilds replace
        // apiService, because each Retrofit service keeps its own base URL.
        return apiService;
    }

    /**
     * コンテキストを設定
     *
     * @param context コンテキスト
     */
    public void setContext(Context context){
        // Request methods also read this context on background threads inside flatMap, to fetch
        // server URL strings.
        this.context = context;
    }

    /**
     * エンドポイント（接続先）のURLを設定
     *
     * @param endpoint エンドポイント
     */
    private String endpoint = null;
    /**
     * A new URL takes effect only at the next resetRetrofit. Request methods set their own
     * endpoint before every rebuild, so a value set here is overwritten by the next request.
     */
    public synchronized void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    // User Agentを取得
    public String getUserAgent() {
        return userAgent;
    }

    // User Agentを設定
    public void setUserAgent(String userAgent) {
        // Affects only clients built afterwards, because UserAgentInterceptor receives the value
        // when initRetrofit or setTimeout builds the client.
        this.userAgent = userAgent;
    }

    /**
     * ネットワーク接続状態を確認する
     */
    public boolean checkNetworkAvailable() {
        // Uses the older NetworkInfo API and returns true only when there is an active network
        // that reports itself connected.
        ConnectivityManager manager = (ConnectivityManager) this.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing system service counts as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network it returns false without any message; only the connected check
        // below shows a Toast.
        if (info == null) {
            return false;
        }
        if (!info.isConnected()) {
            // 通信ができなかったときのは処理は、コールバック側で行う
            Toast.makeText(this.context, "ネットワークに接続されていません", Toast.LENGTH_LONG)
                    .show();
            // The caller still gets false. The request methods then report
            // NetworkNotAvailableException to their observer.
            return false;
        }

        return true;
    }

    /**
     * 実行中の通信キャンセル
     */
    public void stopConnection() {
        // 実行中の通信をキャンセルする
        Logger.i(TAG, "stopConnection");
        // cancelAll stops the queued and running calls of the shared client, so every in-progress
        // request from every caller is cancelled, and each one reaches its observer as an error.
        okHttpClient.dispatcher().cancelAll();
        // evictAll closes the pooled idle connections, so the next request opens a fresh
        // connection.
        okHttpClient.connectionPool().evictAll();

    }

    /**
     * 収納機能用 引落口座登録
     */
    public Disposable postEntryCredit(final EntryCreditEntity entryCreditEntity,
            final IFObserver<Response<ResponseBody>> subscriber) {
        // Sends two requests in a row. The app-version check goes to versionserver, and the credit
        // entry goes to apiserver only when the check passes. The observer receives only the
        // second response.
        Logger.i(TAG, "postEntryCredit");

        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            // onError runs on the caller's thread before any stream exists. The null return means
            // callers cannot rely on getting a Disposable.
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.versionserver));

        // Built on the calling thread before subscribing, so its data reflects the moment the
        // request is started.
        AppVersionEntity appVersionEntity = getAppVersionEntity();

        // Each request runs on a new thread. Each one takes the API service for its own server
        // from resetRetrofit, so overlapping requests do not swap servers.
        service.postAppVersion(appVersionEntity)
        .subscribeOn(Schedulers.newThread())
        .flatMap(new Function<Response<ResponseBody>, Observable<Response<ResponseBody>>>() {
            @Override
            public Observable<Response<ResponseBody>> apply(
                    Response<ResponseBody> responseBodyResponse) throws Exception {

                // Worked case: a body with result_code "0" and check_result other than "1" makes
                // CheckVersionError return false, and the credit entry is sent. check_result "1"
                // throws VersionIsOldErrorException, which the observer gets through onError on
                // the main thread.
                if(CheckVersionError(responseBodyResponse, subscriber)){
                    // CheckVersionError reports errors by throwing, so this branch is not reached.
                    // This Observable never signals its observer. No emission, completion or
                    // second error follows, and the business API is never called.
                    return new Observable<Response<ResponseBody>>() {
                        @Override
                        protected void subscribeActual(Observer<? super Response<ResponseBody>> observer) {}};
                }

                // エンドポイント設定・Retrofit再構築
                ApiInterface businessService = resetRetrofit(context.getString(R.string.apiserver));

                // The service comes from the same locked rebuild, so this call uses the Retrofit
                // instance built for apiserver, not the versionserver one.
                return businessService.postEntryCredit(entryCreditEntity);
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber);

        // subscribe(Observer) returns nothing, so the handle is read back from the observer.
        // RxJava 2 calls onSubscribe on this thread during subscribe, even with subscribeOn, so
        // the handle is already there.
        return subscriber.getDisposable();
    }

    /**
     * ATM用QRコード
     */
    public Disposable postATMQR(final ATMQREntity atmqrEntity,
            final IFObserver<Response<ResponseBody>> subscriber) {
        // Same version-then-business chain as postEntryCredit, with the ATM QR request sent to
        // apiserver.
        Logger.i(TAG, "postATMQR");

        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.versionserver));

        AppVersionEntity appVersionEntity = getAppVersionEntity();

        // RxJava2CallAdapterFactory.create() gives synchronous calls. The version request
        // therefore blocks the new thread from subscribeOn, and the business call in flatMap runs
        // on that same thread.
        service.postAppVersion(appVersionEntity)
        .subscribeOn(Schedulers.newThread())
        .flatMap(new Function<Response<ResponseBody>, Observable<Response<ResponseBody>>>() {
            @Override
            public Observable<Response<ResponseBody>> apply(
                    Response<ResponseBody> responseBodyResponse) throws Exception {

                // Throwing inside apply ends the stream. RxJava turns the exception into onError,
                // observeOn delivers it on the main thread, and the QR request is never made.
                if(CheckVersionError(responseBodyResponse, subscriber)){
                    return new Observable<Response<ResponseBody>>() {
                        @Override
                        protected void subscribeActual(Observer<? super Response<ResponseBody>> observer) {}};
                }

                // エンドポイント設定・Retrofit再構築
                ApiInterface businessService = resetRetrofit(context.getString(R.string.apiserver));

                // A Response<ResponseBody> is emitted for any HTTP status, so a 4xx or 5xx from
                // apiserver reaches the observer through onNext, not onError.
                return businessService.postAtmQRCode(atmqrEntity);
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber);

        return subscriber.getDisposable();
    }

    /**
     * Dash Board
     */
    public Disposable postDashBoard(final DashBoardEntity dashBoardEntity,
            final IFObserver<Response<ResponseBody>> subscriber) {
        // Dashboard request. Apart from the entity and the API method, it follows postEntryCredit
        // step by step.
        Logger.i(TAG, "postDashBoard");

        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            // When offline, no request is sent and nothing is rebuilt, so endpoint and apiService
            // keep what the previous request left.
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.versionserver));

        AppVersionEntity appVersionEntity = getAppVersionEntity();

        // The chain is cold until subscribe at the end; assembling flatMap and observeOn sends
        // nothing.
        service.postAppVersion(appVersionEntity)
        .subscribeOn(Schedulers.newThread())
        .flatMap(new Function<Response<ResponseBody>, Observable<Response<ResponseBody>>>() {
            @Override
            public Observable<Response<ResponseBody>> apply(
                    Response<ResponseBody> responseBodyResponse) throws Exception {

                // Worked case: result_code "1" with a web_error_code outside the three checked
                // ones returns false. The dashboard call is still made, and its own response
                // decides the outcome.
                if(CheckVersionError(responseBodyResponse, subscriber)){
                    return new Observable<Response<ResponseBody>>() {
                        @Override
                        protected void subscribeActual(Observer<? super Response<ResponseBody>> observer) {}};
                }

                // エンドポイント設定・Retrofit再構築
                ApiInterface businessService = resetRetrofit(context.getString(R.string.apiserver));

                // Posted to apiserver. CheckVersionError has already consumed the version response
                // body, and that response is not passed on.
                return businessService.postDashBoard(dashBoardEntity);
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber);

        return subscriber.getDisposable();
    }

    /**
     * 郵便番号による住所取得
     */
    public Disposable postPostCode(final PostCodeEntity postCodeEntity,
            final IFObserver<Response<ResponseBody>> subscriber) {
        // Looks up an address by postal code through the shared version-check chain, ending at
        // apiserver.
        Logger.i(TAG, "postPostCode");

        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.versionserver));

        AppVersionEntity appVersionEntity = getAppVersionEntity();

        service.postAppVersion(appVersionEntity)
        .subscribeOn(Schedulers.newThread())
        .flatMap(new Function<Response<ResponseBody>, Observable<Response<ResponseBody>>>() {
            @Override
            public Observable<Response<ResponseBody>> apply(
                    Response<ResponseBody> responseBodyResponse) throws Exception {

                // apply runs on the background thread, so CheckVersionError's body read and JSON
                // parse stay off the main thread.
                if(CheckVersionError(responseBodyResponse, subscriber)){
                    return new Observable<Response<ResponseBody>>() {
                        @Override
                        protected void subscribeActual(Observer<? super Response<ResponseBody>> observer) {}};
                }

                // エンドポイント設定・Retrofit再構築
                ApiInterface businessService = resetRetrofit(context.getString(R.string.apiserver));

                // Only this second response reaches the observer; the version check produces no
                // onNext of its own.
                return businessService.postPostCode(postCodeEntity);
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber);

        return subscriber.getDisposable();
    }

    /**
     * 引落し機能 引落指定日変更
     */
    public Disposable postEntryCreditDate(final EntryCreditDateEntity entryCreditDateEntity,
            final IFObserver<Response<ResponseBody>> subscriber) {
        // Changes the debit date. The version check goes to versionserver, but the business call
        // targets awsserver, not apiserver.
        Logger.i(TAG, "postEntryCreditDate");

        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.versionserver));

        AppVersionEntity appVersionEntity = getAppVersionEntity();

        service.postAppVersion(appVersionEntity)
        .subscribeOn(Schedulers.newThread())
        .flatMap(new Function<Response<ResponseBody>, Observable<Response<ResponseBody>>>() {
            @Override
            public Observable<Response<ResponseBody>> apply(
                    Response<ResponseBody> responseBodyResponse) throws Exception {

                // If the version response has no body, as with an HTTP error status where Retrofit
                // puts the content in errorBody, CheckVersionError throws
                // NetworkNotAvailableException and the date change is not sent.
                if(CheckVersionError(responseBodyResponse, subscriber)){
                    return new Observable<Response<ResponseBody>>() {
                        @Override
                        protected void subscribeActual(Observer<? super Response<ResponseBody>> observer) {}};
                }

                // エンドポイント設定・Retrofit再構築
                ApiInterface businessService = resetRetrofit(context.getString(R.string.awsserver));

                // Sent through the service built for awsserver in the locked rebuild just above.
                return businessService.postEntryCreditDate(entryCreditDateEntity);
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber);

        return subscriber.getDisposable();
    }

    /**
     * 振り込み情報表示 請求
     */
    public Disposable postDispTransfer(final DispTransferEntity dispTransferEntity,
            final IFObserver<Response<ResponseBody>> subscriber) {
        // Requests the transfer information for display, version-checked first and then sent to
        // apiserver.
        Logger.i(TAG, "postDispTransfer");

        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.versionserver));

        AppVersionEntity appVersionEntity = getAppVersionEntity();

        service.postAppVersion(appVersionEntity)
        .subscribeOn(Schedulers.newThread())
        .flatMap(new Function<Response<ResponseBody>, Observable<Response<ResponseBody>>>() {
            @Override
            public Observable<Response<ResponseBody>> apply(
                    Response<ResponseBody> responseBodyResponse) throws Exception {

                // An empty version body leaves the parsed response null, which CheckVersionError
                // reports as NetworkNotAvailableException. The observer then sees a network error
                // even though a reply arrived.
                if(CheckVersionError(responseBodyResponse, subscriber)){
                    return new Observable<Response<ResponseBody>>() {
                        @Override
                        protected void subscribeActual(Observer<? super Response<ResponseBody>> observer) {}};
                }

                // エンドポイント設定・Retrofit再構築
                ApiInterface businessService = resetRetrofit(context.getString(R.string.apiserver));

                return businessService.postDispTransfer(dispTransferEntity);
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber);

        // Disposing this handle cuts the chain. With Retrofit's call adapter, it also cancels
        // whichever of the two HTTP calls is in flight.
        return subscriber.getDisposable();
    }

    /**
     * 振込口座の登録（借入用）
     */
    public Disposable postTransferLoan(final TransferLoanEntity transferLoanEntity,
            final IFObserver<Response<ResponseBody>> subscriber) {
        // Registers a transfer account for borrowing. Same chain, with the business call going to
        // apiserver.
        Logger.i(TAG, "postTransferLoan");

        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.versionserver));

        AppVersionEntity appVersionEntity = getAppVersionEntity();

        // subscribeOn(Schedulers.newThread()) starts a fresh thread for every request rather than
        // reusing a pool.
        service.postAppVersion(appVersionEntity)
        .subscribeOn(Schedulers.newThread())
        .flatMap(new Function<Response<ResponseBody>, Observable<Response<ResponseBody>>>() {
            @Override
            public Observable<Response<ResponseBody>> apply(
                    Response<ResponseBody> responseBodyResponse) throws Exception {

                // A JSON body that Gson cannot parse makes CheckVersionError throw
                // JsonSyntaxException, which also ends the chain through onError.
                if(CheckVersionError(responseBodyResponse, subscriber)){
                    return new Observable<Response<ResponseBody>>() {
                        @Override
                        protected void subscribeActual(Observer<? super Response<ResponseBody>> observer) {}};
                }

                // エンドポイント設定・Retrofit再構築
                ApiInterface businessService = resetRetrofit(context.getString(R.string.apiserver));

                return businessService.postTransferLoan(transferLoanEntity);
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber);

        return subscriber.getDisposable();
    }

    /**
     * 初回起動時の登録
     */
    public Disposable postInstallDate(final InstallDateEntity installDateEntity,
            final IFObserver<Response<ResponseBody>> subscriber) {
        // Records the first launch. The business call goes to awsserver after the version check.
        Logger.i(TAG, "postInstallDate");

        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            // Here too the observer's onError runs synchronously before the method returns null.
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.versionserver));

        AppVersionEntity appVersionEntity = getAppVersionEntity();

        service.postAppVersion(appVersionEntity)
        .subscribeOn(Schedulers.newThread())
        .flatMap(new Function<Response<ResponseBody>, Observable<Response<ResponseBody>>>() {
            @Override
            public Observable<Response<ResponseBody>> apply(
                    Response<ResponseBody> responseBodyResponse) throws Exception {

                // With a non-"0" result_code, each of the three listed web_error_code values
                // throws NetworkNotAvailableException, so the install date is not sent.
                if(CheckVersionError(responseBodyResponse, subscriber)){
                    return new Observable<Response<ResponseBody>>() {
                        @Override
                        protected void subscribeActual(Observer<? super Response<ResponseBody>> observer) {}};
                }

                // エンドポイント設定・Retrofit再構築
                ApiInterface businessService = resetRetrofit(context.getString(R.string.awsserver));

                // Uses the API service built for awsserver.
                return businessService.postInstallDate(installDateEntity);
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber);

        return subscriber.getDisposable();
    }

    /**
     * 本日日付時刻
     */
    public Disposable postTodayTime(final TodayTimeEntity todayTimeEntity,
            final IFObserver<Response<ResponseBody>> subscriber) {
        // Fetches the current date and time from awsserver, behind the same version check.
        Logger.i(TAG, "postTodayTime");

        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.versionserver));

        AppVersionEntity appVersionEntity = getAppVersionEntity();

        service.postAppVersion(appVersionEntity)
        .subscribeOn(Schedulers.newThread())
        .flatMap(new Function<Response<ResponseBody>, Observable<Response<ResponseBody>>>() {
            @Override
            public Observable<Response<ResponseBody>> apply(
                    Response<ResponseBody> responseBodyResponse) throws Exception {

                // If the version check throws, no time request is made, and the observer gets only
                // the error, on the main thread.
                if(CheckVersionError(responseBodyResponse, subscriber)){
                    return new Observable<Response<ResponseBody>>() {
                        @Override
                        protected void subscribeActual(Observer<? super Response<ResponseBody>> observer) {}};
                }

                // エンドポイント設定・Retrofit再構築
                ApiInterface businessService = resetRetrofit(context.getString(R.string.awsserver));

                // Uses the API service built for awsserver.
                return businessService.postTodayTime(todayTimeEntity);
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber);

        return subscriber.getDisposable();
    }

    /**
     * 初回ログイン通知
     */
    public Disposable postFirstLogin(final FirstLoginEntity firstLoginEntity,
            final IFObserver<Response<ResponseBody>> subscriber) {
        // First-login notice, version-checked and then sent to awsserver.
        Logger.i(TAG, "postFirstLogin");

        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.versionserver));

        AppVersionEntity appVersionEntity = getAppVersionEntity();

        service.postAppVersion(appVersionEntity)
        .subscribeOn(Schedulers.newThread())
        .flatMap(new Function<Response<ResponseBody>, Observable<Response<ResponseBody>>>() {
            @Override
            public Observable<Response<ResponseBody>> apply(
                    Response<ResponseBody> responseBodyResponse) throws Exception {

                // Only a false result continues to the awsserver call below.
                if(CheckVersionError(responseBodyResponse, subscriber)){
                    return new Observable<Response<ResponseBody>>() {
                        @Override
                        protected void subscribeActual(Observer<? super Response<ResponseBody>> observer) {}};
                }

                // エンドポイント設定・Retrofit再構築
                ApiInterface businessService = resetRetrofit(context.getString(R.string.awsserver));

                // Uses the API service built for awsserver.
                return businessService.postFirstLogin(firstLoginEntity);
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber);

        return subscriber.getDisposable();
    }


    /**
     * 増額申込日時登録
     */
    public Disposable postIncreaseDate(final IncreaseDateEntity increaseDateEntity,
            final IFObserver<Response<ResponseBody>> subscriber) {
        // Registers the date and time of an increase application at awsserver, after the version
        // check.
        Logger.i(TAG, "postIncreaseDate");

        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.versionserver));

        AppVersionEntity appVersionEntity = getAppVersionEntity();

        service.postAppVersion(appVersionEntity)
        .subscribeOn(Schedulers.newThread())
        .flatMap(new Function<Response<ResponseBody>, Observable<Response<ResponseBody>>>() {
            @Override
            public Observable<Response<ResponseBody>> apply(
                    Response<ResponseBody> responseBodyResponse) throws Exception {

                // check_result "1" ends the chain here with VersionIsOldErrorException carrying
                // that value.
                if(CheckVersionError(responseBodyResponse, subscriber)){
                    return new Observable<Response<ResponseBody>>() {
                        @Override
                        protected void subscribeActual(Observer<? super Response<ResponseBody>> observer) {}};
                }

                // エンドポイント設定・Retrofit再構築
                ApiInterface businessService = resetRetrofit(context.getString(R.string.awsserver));

                // Uses the API service built for awsserver.
                return businessService.postIncreaseDate(increaseDateEntity);
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber);

        return subscriber.getDisposable();
    }


    /**
     * 端末認証通知
     */
    public Disposable postDeviceAuth(final DeviceAuthEntity deviceAuthEntity,
            final IFObserver<Response<ResponseBody>> subscriber) {
        // Device authentication notice: the version check, then apiserver.
        Logger.i(TAG, "postDeviceAuth");

        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.versionserver));

        AppVersionEntity appVersionEntity = getAppVersionEntity();

        service.postAppVersion(appVersionEntity)
        .subscribeOn(Schedulers.newThread())
        .flatMap(new Function<Response<ResponseBody>, Observable<Response<ResponseBody>>>() {
            @Override
            public Observable<Response<ResponseBody>> apply(
                    Response<ResponseBody> responseBodyResponse) throws Exception {

                // The version and business requests both use the okHttpClient in place when their
                // services were built, so they share its timeouts and User-Agent header.
                if(CheckVersionError(responseBodyResponse, subscriber)){
                    return new Observable<Response<ResponseBody>>() {
                        @Override
                        protected void subscribeActual(Observer<? super Response<ResponseBody>> observer) {}};
                }

                // エンドポイント設定・Retrofit再構築
                ApiInterface businessService = resetRetrofit(context.getString(R.string.apiserver));

                return businessService.postDeviceAuth(deviceAuthEntity);
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber);

        return subscriber.getDisposable();
    }


    /**
     * SMS通知設定
     */
    public Disposable postSmsNotice(final SmsNoticeEntity smsNoticeEntity,
            final IFObserver<Response<ResponseBody>> subscriber) {
        // SMS notification setting: the version check, then apiserver.
        Logger.i(TAG, "postSmsNotice");

        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.versionserver));

        AppVersionEntity appVersionEntity = getAppVersionEntity();

        service.postAppVersion(appVersionEntity)
        .subscribeOn(Schedulers.newThread())
        .flatMap(new Function<Response<ResponseBody>, Observable<Response<ResponseBody>>>() {
            @Override
            public Observable<Response<ResponseBody>> apply(
                    Response<ResponseBody> responseBodyResponse) throws Exception {

                // Each request method reaches this point on its own new thread, so several checks
                // may run at once. Each one reads only its own response body.
                if(CheckVersionError(responseBodyResponse, subscriber)){
                    return new Observable<Response<ResponseBody>>() {
                        @Override
                        protected void subscribeActual(Observer<? super Response<ResponseBody>> observer) {}};
                }

                // エンドポイント設定・Retrofit再構築
                ApiInterface businessService = resetRetrofit(context.getString(R.string.apiserver));

                return businessService.postSmsNotice(smsNoticeEntity);
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber);

        return subscriber.getDisposable();
    }


    /**
     * IVR用
     */
    public Disposable postIvrCall(final IvrCallEntity ivrCallEntity,
            final IFObserver<Response<ResponseBody>> subscriber) {
        // IVR call request: the version check, then apiserver.
        Logger.i(TAG, "postIvrCall");

        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.versionserver));

        AppVersionEntity appVersionEntity = getAppVersionEntity();

        service.postAppVersion(appVersionEntity)
        .subscribeOn(Schedulers.newThread())
        .flatMap(new Function<Response<ResponseBody>, Observable<Response<ResponseBody>>>() {
            @Override
            public Observable<Response<ResponseBody>> apply(
                    Response<ResponseBody> responseBodyResponse) throws Exception {

                // A false result is the only path onward; there is no retry of the version check
                // on failure.
                if(CheckVersionError(responseBodyResponse, subscriber)){
                    return new Observable<Response<ResponseBody>>() {
                        @Override
                        protected void subscribeActual(Observer<? super Response<ResponseBody>> observer) {}};
                }

                // エンドポイント設定・Retrofit再構築
                ApiInterface businessService = resetRetrofit(context.getString(R.string.apiserver));

                return businessService.postIvrCall(ivrCallEntity);
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber);

        return subscriber.getDisposable();
    }

    /**
     * ワンタイムパスワード認証
     */
    public Disposable postOtpAuth(final OtpAuthEntity otpAuthEntity,
            final IFObserver<Response<ResponseBody>> subscriber) {
        // One-time password authentication: the version check, then apiserver.
        Logger.i(TAG, "postOtpAuth");

        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.versionserver));

        AppVersionEntity appVersionEntity = getAppVersionEntity();

        service.postAppVersion(appVersionEntity)
        .subscribeOn(Schedulers.newThread())
        .flatMap(new Function<Response<ResponseBody>, Observable<Response<ResponseBody>>>() {
            @Override
            public Observable<Response<ResponseBody>> apply(
                    Response<ResponseBody> responseBodyResponse) throws Exception {

                // On any throw from CheckVersionError, the password authentication request is
                // never sent.
                if(CheckVersionError(responseBodyResponse, subscriber)){
                    return new Observable<Response<ResponseBody>>() {
                        @Override
                        protected void subscribeActual(Observer<? super Response<ResponseBody>> observer) {}};
                }

                // エンドポイント設定・Retrofit再構築
                ApiInterface businessService = resetRetrofit(context.getString(R.string.apiserver));

                return businessService.postOtpAuth(otpAuthEntity);
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber);

        return subscriber.getDisposable();
    }


    /**
     * AppVersionEntityを取得
     */
    private AppVersionEntity getAppVersionEntity(){
        Logger.i(TAG, "getAppVersionEntity");
        AppVersionEntity appVersionEntity = new AppVersionEntity();

        // 共通情報
        appVersionEntity.common = new CommonDataUtil(context).makeCommonEntity("REQ_V05NC03K", "H");

        // device_os comes from a string resource, so it is the same for every request.
        appVersionEntity.business.device_os = context.getString(R.string.device_os);

        // split takes a regular expression, so the dot is quoted. An unquoted "." would match
        // every character and leave no segments.
        String[] multiStrs = appVersionEntity.common.app_version.split(Pattern.quote("."));    // 「.」で区切る必要ある

        String app_version = "";

        // Worked case: "3.1.12" splits into "3", "1" and "12", which become "03.", "01." and
        // "12.". Only segments of one or two characters are appended, so a three-character segment
        // is dropped.
        for(String str: multiStrs){
            if( str.length() < 2 ){
                // %2s right-aligns to width two with a space, which the replace turns into a zero:
                // "7" becomes " 7", then "07".
                app_version = app_version + (String.format("%2s", str)).replace(" ", "0") + ".";    // 2桁に満たない場合は0で埋める
            } else if (str.length() == 2){
                app_version = app_version + str + ".";
            }
        }

        // 行末の 「.」 削除
        app_version = app_version.substring(0, app_version.length()-1);
        // For "3.1.12", the result after removing the last dot is "03.01.12".
        appVersionEntity.business.app_version = app_version;


        return appVersionEntity;
    }

    /**
    *　最新バージョンのアプリかをチェックする
    **/
    private boolean CheckVersionError(Response<ResponseBody> response, IFObserver<Response<ResponseBody>> subscriber) throws Exception{
       // Throws when the request chain must stop, so the error reaches the subscriber through the
       // stream on the main thread. It returns false when the business call may go ahead. A
       // non-"0" result_code whose web_error_code is not one of the three listed also returns
       // false, so the business call still runs.
       Logger.i(TAG, "CheckVersionError");
        boolean CheckVersionResult = true;

        // Retrofit sets body() to null for non-2xx statuses, so an HTTP error from versionserver
        // ends here as a network error.
        if(response == null || response.body() == null) {
           throw new NetworkNotAvailableException("通信できません");
       }

       // レスポンスボディを文字列で取得
       String strResponse = response.body().string();

       // A plain Gson, not the lenient one Retrofit uses, so malformed JSON throws
       // JsonSyntaxException out of this method and into the stream.
       Gson gson = new Gson();
       AppVersionResponse2 appVersionResponse = null;

       // TextUtils.isEmpty covers an empty body. That case leaves appVersionResponse null and
       // reaches the final else.
       if (!TextUtils.isEmpty(strResponse)) {
           appVersionResponse = gson.fromJson(strResponse, AppVersionResponse2.class);
       }

       // appVersionResponseでチェック
        if (appVersionResponse != null) {
            // 処理NGのチェック
            if(!appVersionResponse.common.result_code.equals("0")){
                // サーバー接続不可エラーチェック
                if(appVersionResponse.common.web_error_code.equals("EG_V05NC03K-001") ||
                   appVersionResponse.common.web_error_code.equals("EG_V05NC03K-002") ||
                   appVersionResponse.common.web_error_code.equals("EG_V05NC03K-003")){
                   // Any of the three listed codes stops the chain as a network error.
                   throw new NetworkNotAvailableException("通信できません");
                }
                // 上記以外のエラーコードは後続のAPI呼び出しを続行する
                return false;
            }
            // check_resultが「1」の場合はバージョンエラー
            if(appVersionResponse.business.check_result.equals("1")) {
               // The exception carries check_result, so the observer can tell a version error from
               // a network error by its type.
               throw new VersionIsOldErrorException(appVersionResponse.business.check_result);
            }
        }else{
            throw new NetworkNotAvailableException("通信できません");
        }

        CheckVersionResult = false;

        return CheckVersionResult;
    }

    /*最低払込額表示設定*/
    public Disposable getMinAmount(final MinAmountEntity minAmountEntityEntity,
                                        final IFObserver<Response<ResponseBody>> subscriber) {

        // Minimum payment display setting: the version check, then apiserver.
        Logger.i(TAG, "getMinAmount");

        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.versionserver));

        AppVersionEntity appVersionEntity = getAppVersionEntity();

        service.postAppVersion(appVersionEntity)
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Function<Response<ResponseBody>, Observable<Response<ResponseBody>>>() {
                    @Override
                    public Observable<Response<ResponseBody>> apply(
                            Response<ResponseBody> responseBodyResponse) throws Exception {

                        // Same check as the other version-gated methods. A throw here means the
                        // minimum amount request is not sent.
                        if(CheckVersionError(responseBodyResponse, subscriber)){
                            return new Observable<Response<ResponseBody>>() {
                                @Override
                                protected void subscribeActual(Observer<? super Response<ResponseBody>> observer) {}};
                        }

                        // エンドポイント設定・Retrofit再構築
                        ApiInterface businessService = resetRetrofit(context.getString(R.string.apiserver));

                        return businessService.postMinAmount(minAmountEntityEntity);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

        return subscriber.getDisposable();
    }

    /**
     * 書類不備情報の取得
     */
    public Disposable getDocumentDefect(final int errorflg, final String schemaId, final String tokenId, final AccountEntity accountEntity, final String schem_cardNo,
                                        final IFObserver<Response<ResponseBody>> subscriber) {
        // Unlike the version-checked methods, this sends one request, to shuusyouserver, with no
        // version check.
        Logger.i(TAG, "getDocumentDefect");
        String new_schemaId = null;
        String new_tokenId = null;
        String carNumKey = null;
        String carNumSecret  = null;

        // errorflg 0 sends schemaId and tokenId as they are, with both card fields null. Any other
        // value, negative included, moves them to carNumKey and carNumSecret and sends
        // schem_cardNo as the schema id with no token.
        if(errorflg == 0){
            new_schemaId = schemaId;
            new_tokenId = tokenId;
        } else{
            // Worked case: errorflg 1, schemaId "A", tokenId "B" and schem_cardNo "C" call the
            // service with "C", null, "A", "B".
            carNumKey = schemaId;
            carNumSecret = tokenId;
            try {
                // A null schem_cardNo makes equals throw NullPointerException inside the try, and
                // the same catch records it.
                if (schem_cardNo.equals(schemaId)) {
                    // Thrown only to be caught right below, turning the match into a non-fatal
                    // Crashlytics report. The request still goes ahead with the card number.
                    throw new Exception(ERROR_DOCUMENT_DEFECT_ID_EQUAL_CARD);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                FirebaseCrashlytics.getInstance().setCustomKey("error-description", e.getMessage());
                FirebaseCrashlytics.getInstance().setCustomKey("nserror-code", ERROR_CODE_NULL_PARAMETER);
                FirebaseCrashlytics.getInstance().setCustomKey("nserror-domain", ERROR_DOMAIN_API);
                // Requires the context from setContext to be the MyApplication instance. Any other
                // Context type would throw ClassCastException out of this method.
                int loginSel = ((MyApplication) context).getLoginSelect();
                FirebaseCrashlytics.getInstance().setCustomKey("nserror-loginmethod", "ログイン時：" + loginSel + "\n" + "エラー時：" + errorflg);
            }

            new_schemaId = schem_cardNo;
            new_tokenId = null;
        }


        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            // The network check comes after the Crashlytics report, so the report is made even
            // when offline.
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.shuusyouserver));
        // Emits the document server's Response straight to the observer; no flatMap step runs.
        service.getDocumentDefect(accountEntity, new_schemaId, new_tokenId, carNumKey, carNumSecret)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

        return subscriber.getDisposable();
    }

    /**
     * 書類提出状況
     */
    public Disposable getSubmissionStatus(final int errorflg, final String schemaId, final String tokenId, final AccountEntity accountEntity, final String schem_cardNo,
                                        final IFObserver<Response<ResponseBody>> subscriber) {
        // Same argument mapping as getDocumentDefect, without the Crashlytics check, and one
        // request to shuusyouserver.
        Logger.i(TAG, "getSubmissionStatus");

        String new_schemaId = null;
        String new_tokenId = null;
        String carNumKey = null;
        String carNumSecret  = null;

        if(errorflg == 0){
            new_schemaId = schemaId;
            new_tokenId = tokenId;
        } else{
            carNumKey = schemaId;
            carNumSecret = tokenId;
            // With a non-zero errorflg, the token is sent as null and the card number replaces the
            // schema id.
            new_schemaId = schem_cardNo;
            new_tokenId = null;
        }

        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.shuusyouserver));

        // Runs on a new thread and reports on the main thread, with no version check in between.
        service.getSubmissionStatus(accountEntity, new_schemaId, new_tokenId, carNumKey, carNumSecret)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

        return subscriber.getDisposable();
    }

    /**
     * 追加書類アップロード
     */
    public Disposable postUploadMultipart(final int errorflg, final String schemaId, final String tokenId, final String schem_cardNo, final List<MultipartBody.Part> files,
                                        final RequestBody client_id, final IFObserver<Response<ResponseBody>> subscriber) {
        // Uploads files to shuusyouserver using the same errorflg mapping as getDocumentDefect.
        Logger.i(TAG, "postUploadMultipart");

        String new_schemaId = null;
        String new_tokenId = null;
        String carNumKey = null;
        String carNumSecret  = null;

        if(errorflg == 0){
            new_schemaId = schemaId;
            new_tokenId = tokenId;
        } else{
            carNumKey = schemaId;
            carNumSecret = tokenId;
            new_schemaId = schem_cardNo;
            new_tokenId = null;
        }

        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // Replaces the shared client with one that has 180-second read and write timeouts, which
        // the rebuild below picks up. The field keeps that client, so later requests to any server
        // also get 180 seconds until initRetrofit runs again.
        setTimeout(180);
        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.shuusyouserver));

        // files and client_id go in as multipart parts. The upload runs on a new thread, and the
        // result comes back on the main thread.
        service.postUploadMultipart(new_schemaId, new_tokenId, carNumKey, carNumSecret, files, client_id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

        return subscriber.getDisposable();

    }

    /**
     * 個別プッシュメッセージ
     */
    public Disposable postPrivatePushMessage(final PrivatePushMessageEntity privatePushMessageEntity,
            final IFObserver<Response<ResponseBody>> subscriber) {
        // Individual push message request: the version check, then apiserver.
        Logger.i(TAG, "postPrivatePushMessage");

        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.versionserver));

        AppVersionEntity appVersionEntity = getAppVersionEntity();

        service.postAppVersion(appVersionEntity)
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Function<Response<ResponseBody>, Observable<Response<ResponseBody>>>() {
                    @Override
                    public Observable<Response<ResponseBody>> apply(
                            Response<ResponseBody> responseBodyResponse) throws Exception {

                        // Version failures end the chain here, so no push message request follows
                        // them.
                        if(CheckVersionError(responseBodyResponse, subscriber)){
                            return new Observable<Response<ResponseBody>>() {
                                @Override
                                protected void subscribeActual(Observer<? super Response<ResponseBody>> observer) {}};
                        }

                        // エンドポイント設定・Retrofit再構築
                        ApiInterface businessService = resetRetrofit(context.getString(R.string.apiserver));

                        return businessService.postPrivatePushMessage(privatePushMessageEntity);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

        return subscriber.getDisposable();
    }

    /**
     * 属性照会
     */
    public Disposable postAttributeInquiry(final AttributeInquiryEntity attributeInquiryEntity,
            final IFObserver<Response<ResponseBody>> subscriber) {
        // Attribute inquiry: the version check, then apiserver.
        Logger.i(TAG, "postAttributeInquiry");

        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.versionserver));

        AppVersionEntity appVersionEntity = getAppVersionEntity();

        service.postAppVersion(appVersionEntity)
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Function<Response<ResponseBody>, Observable<Response<ResponseBody>>>() {
                    @Override
                    public Observable<Response<ResponseBody>> apply(
                            Response<ResponseBody> responseBodyResponse) throws Exception {

                        // The inquiry is sent only when this check returns false.
                        if(CheckVersionError(responseBodyResponse, subscriber)){
                            return new Observable<Response<ResponseBody>>() {
                                @Override
                                protected void subscribeActual(Observer<? super Response<ResponseBody>> observer) {}};
                        }

                        // エンドポイント設定・Retrofit再構築
                        ApiInterface businessService = resetRetrofit(context.getString(R.string.apiserver));

                        return businessService.postAttributeInquiry(attributeInquiryEntity);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

        return subscriber.getDisposable();
    }

    /**
     * お客様属性変更
     */
    public Disposable postAttributeChange(final AttributeChangeEntity attributeChangeEntity,
            final IFObserver<Response<ResponseBody>> subscriber) {
        // Customer attribute change: the version check, then apiserver.
        Logger.i(TAG, "postAttributeChange");

        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.versionserver));

        AppVersionEntity appVersionEntity = getAppVersionEntity();

        service.postAppVersion(appVersionEntity)
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Function<Response<ResponseBody>, Observable<Response<ResponseBody>>>() {
                    @Override
                    public Observable<Response<ResponseBody>> apply(
                            Response<ResponseBody> responseBodyResponse) throws Exception {

                        // A throw here leaves the attribute change unsent. The observer gets the
                        // error on the main thread.
                        if(CheckVersionError(responseBodyResponse, subscriber)){
                            return new Observable<Response<ResponseBody>>() {
                                @Override
                                protected void subscribeActual(Observer<? super Response<ResponseBody>> observer) {}};
                        }

                        // エンドポイント設定・Retrofit再構築
                        ApiInterface businessService = resetRetrofit(context.getString(R.string.apiserver));

                        return businessService.postAttributeChange(attributeChangeEntity);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

        return subscriber.getDisposable();
    }

    /**
     * インターネットバンキング用　入金可能照会
     */
    public Disposable postDepositInquiry(final OnlineRepaymentDepositInquiryEntity onlineRepaymentDepositInquiryEntity,
            final IFObserver<Response<ResponseBody>> subscriber) {
        // Online-banking deposit availability inquiry: the version check, then apiserver.
        Logger.i(TAG, "postDepositInquiry");

        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.versionserver));

        AppVersionEntity appVersionEntity = getAppVersionEntity();

        service.postAppVersion(appVersionEntity)
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Function<Response<ResponseBody>, Observable<Response<ResponseBody>>>() {
                    @Override
                    public Observable<Response<ResponseBody>> apply(
                            Response<ResponseBody> responseBodyResponse) throws Exception {

                        if(CheckVersionError(responseBodyResponse, subscriber)){
                            return new Observable<Response<ResponseBody>>() {
                                @Override
                                protected void subscribeActual(Observer<? super Response<ResponseBody>> observer) {}};
                        }

                        // エンドポイント設定・Retrofit再構築
                        ApiInterface businessService = resetRetrofit(context.getString(R.string.apiserver));

                        return businessService.postDepositInquiry(onlineRepaymentDepositInquiryEntity);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

        return subscriber.getDisposable();
    }

    /**
     * インターネットバンキング用　残高照会取得
     */
    public Disposable postBalanceInquiry(final OnlineRepaymentBalanceInquiryEntity onlineRepaymentBalanceInquiryEntity,
            final IFObserver<Response<ResponseBody>> subscriber) {
        // Online-banking balance inquiry: the version check, then apiserver.
        Logger.i(TAG, "postBalanceInquiry");

        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.versionserver));

        AppVersionEntity appVersionEntity = getAppVersionEntity();

        service.postAppVersion(appVersionEntity)
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Function<Response<ResponseBody>, Observable<Response<ResponseBody>>>() {
                    @Override
                    public Observable<Response<ResponseBody>> apply(
                            Response<ResponseBody> responseBodyResponse) throws Exception {

                        // The balance request runs on the same background thread as the version
                        // check, right after it returns false.
                        if(CheckVersionError(responseBodyResponse, subscriber)){
                            return new Observable<Response<ResponseBody>>() {
                                @Override
                                protected void subscribeActual(Observer<? super Response<ResponseBody>> observer) {}};
                        }

                        // エンドポイント設定・Retrofit再構築
                        ApiInterface businessService = resetRetrofit(context.getString(R.string.apiserver));

                        return businessService.postBalanceInquiry(onlineRepaymentBalanceInquiryEntity);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

        return subscriber.getDisposable();
    }

    /**
     * インターネットバンキング用　登録済み金融機関一覧取得
     */
    public Disposable postUsedBank(final OnlineRepaymentUsedBankEntity onlineRepaymentUsedBankEntity,
            final IFObserver<Response<ResponseBody>> subscriber) {
        // Online-banking list of registered financial institutions: the version check, then
        // apiserver.
        Logger.i(TAG, "postUsedBank");

        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.versionserver));

        AppVersionEntity appVersionEntity = getAppVersionEntity();

        service.postAppVersion(appVersionEntity)
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Function<Response<ResponseBody>, Observable<Response<ResponseBody>>>() {
                    @Override
                    public Observable<Response<ResponseBody>> apply(
                            Response<ResponseBody> responseBodyResponse) throws Exception {

                        if(CheckVersionError(responseBodyResponse, subscriber)){
                            return new Observable<Response<ResponseBody>>() {
                                @Override
                                protected void subscribeActual(Observer<? super Response<ResponseBody>> observer) {}};
                        }

                        // エンドポイント設定・Retrofit再構築
                        ApiInterface businessService = resetRetrofit(context.getString(R.string.apiserver));

                        return businessService.postUsedBank(onlineRepaymentUsedBankEntity);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

        return subscriber.getDisposable();
    }

    /**
     * インターネットバンキング用　金融機関検索
     */
    public Disposable postSearchBank(final OnlineRepaymentSearchBankEntity onlineRepaymentSearchBankEntity,
            final IFObserver<Response<ResponseBody>> subscriber) {
        // Online-banking financial institution search: the version check, then apiserver.
        Logger.i(TAG, "postSearchBank");

        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.versionserver));

        AppVersionEntity appVersionEntity = getAppVersionEntity();

        service.postAppVersion(appVersionEntity)
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Function<Response<ResponseBody>, Observable<Response<ResponseBody>>>() {
                    @Override
                    public Observable<Response<ResponseBody>> apply(
                            Response<ResponseBody> responseBodyResponse) throws Exception {

                        if(CheckVersionError(responseBodyResponse, subscriber)){
                            return new Observable<Response<ResponseBody>>() {
                                @Override
                                protected void subscribeActual(Observer<? super Response<ResponseBody>> observer) {}};
                        }

                        // エンドポイント設定・Retrofit再構築
                        ApiInterface businessService = resetRetrofit(context.getString(R.string.apiserver));

                        return businessService.postSearchBank(onlineRepaymentSearchBankEntity);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

        return subscriber.getDisposable();
    }

    /**
     * インターネットバンキング用　振込依頼
     */
    public Disposable postPaymentEntry(final OnlineRepaymentPaymentEntryEntity onlineRepaymentPaymentEntryEntity,
            final IFObserver<Response<ResponseBody>> subscriber) {
        // Online-banking transfer request: the version check, then apiserver.
        Logger.i(TAG, "postPaymentEntry");

        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.versionserver));

        AppVersionEntity appVersionEntity = getAppVersionEntity();

        service.postAppVersion(appVersionEntity)
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Function<Response<ResponseBody>, Observable<Response<ResponseBody>>>() {
                    @Override
                    public Observable<Response<ResponseBody>> apply(
                            Response<ResponseBody> responseBodyResponse) throws Exception {

                        // If the version check fails, the transfer request is never sent; only the
                        // error reaches the observer.
                        if(CheckVersionError(responseBodyResponse, subscriber)){
                            return new Observable<Response<ResponseBody>>() {
                                @Override
                                protected void subscribeActual(Observer<? super Response<ResponseBody>> observer) {}};
                        }

                        // エンドポイント設定・Retrofit再構築
                        ApiInterface businessService = resetRetrofit(context.getString(R.string.apiserver));

                        return businessService.postPaymentEntry(onlineRepaymentPaymentEntryEntity);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

        return subscriber.getDisposable();
    }

    /**
     * 入金口座変更（口座登録用）検索
     */
    public Disposable postTransferAccountSearchBank(final TransferAccountSearchBankEntity transferAccountSearchBankEntity,
            final IFObserver<Response<ResponseBody>> subscriber) {
        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            // Unlike most request methods, this one logs nothing on entry. An offline device gets
            // only onError and a null return.
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.versionserver));

        AppVersionEntity appVersionEntity = getAppVersionEntity();

        service.postAppVersion(appVersionEntity)
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Function<Response<ResponseBody>, Observable<Response<ResponseBody>>>() {
                    @Override
                    public Observable<Response<ResponseBody>> apply(
                            Response<ResponseBody> responseBodyResponse) throws Exception {

                        if(CheckVersionError(responseBodyResponse, subscriber)){
                            return new Observable<Response<ResponseBody>>() {
                                @Override
                                protected void subscribeActual(Observer<? super Response<ResponseBody>> observer) {}};
                        }

                        // エンドポイント設定・Retrofit再構築
                        ApiInterface businessService = resetRetrofit(context.getString(R.string.apiserver));

                        // Bank search for deposit account registration, sent to apiserver after
                        // the version check.
                        return businessService.postTransferAccountSearchBank(transferAccountSearchBankEntity);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

        return subscriber.getDisposable();
    }

    /**
     * 口座登録（口座登録用）
     */
    public Disposable postTransferAccountRegistration(final TransferAccountRegistrationEntity transferAccountRegistrationEntity,
            final IFObserver<Response<ResponseBody>> subscriber) {
        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            // No entry log here either. Offline handling is the same as in the other request
            // methods.
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.versionserver));

        AppVersionEntity appVersionEntity = getAppVersionEntity();

        service.postAppVersion(appVersionEntity)
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Function<Response<ResponseBody>, Observable<Response<ResponseBody>>>() {
                    @Override
                    public Observable<Response<ResponseBody>> apply(
                            Response<ResponseBody> responseBodyResponse) throws Exception {

                        if(CheckVersionError(responseBodyResponse, subscriber)){
                            return new Observable<Response<ResponseBody>>() {
                                @Override
                                protected void subscribeActual(Observer<? super Response<ResponseBody>> observer) {}};
                        }

                        // エンドポイント設定・Retrofit再構築
                        ApiInterface businessService = resetRetrofit(context.getString(R.string.apiserver));

                        // Account registration, sent to apiserver after the version check.
                        return businessService.postTransferAccountRegistration(transferAccountRegistrationEntity);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

        return subscriber.getDisposable();
    }

    /**
     * 解約申込
     */
    public Disposable postTermination(final TerminationEntity terminationEntity,
            final IFObserver<Response<ResponseBody>> subscriber) {
        // Termination application: the version check, then awsserver.
        Logger.i(TAG, "postTermination");

        // ネットワーク確認
        if(!checkNetworkAvailable()) {
            subscriber.onError(new NetworkNotAvailableException("通信できません"));
            return null;
        }

        // エンドポイント設定・Retrofit再構築
        ApiInterface service = resetRetrofit(context.getString(R.string.versionserver));

        AppVersionEntity appVersionEntity = getAppVersionEntity();

        service.postAppVersion(appVersionEntity)
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Function<Response<ResponseBody>, Observable<Response<ResponseBody>>>() {
                    @Override
                    public Observable<Response<ResponseBody>> apply(
                            Response<ResponseBody> responseBodyResponse) throws Exception {

                        // Only a false result leads on to the awsserver termination request.
                        if(CheckVersionError(responseBodyResponse, subscriber)){
                            return new Observable<Response<ResponseBody>>() {
                                @Override
                                protected void subscribeActual(Observer<? super Response<ResponseBody>> observer) {}};
                        }

                        // エンドポイント設定・Retrofit再構築
                        ApiInterface businessService = resetRetrofit(context.getString(R.string.awsserver));

                        // Uses the API service built for awsserver.
                        return businessService.postTermination(terminationEntity);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

        return subscriber.getDisposable();
    }
}
