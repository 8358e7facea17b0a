/*
 * Declares the Retrofit endpoints. Each method maps to one POST path and sends its argument as the
 * request body. It returns an RxJava Observable that emits the raw Response<ResponseBody>, which
 * observers such as EntryCreditObserver parse with Gson. Each /PR01 call adds a fixed x-api-key
 * header through @Headers. The /FwAPI/SA calls declare no header. The three /sp calls take
 * cardNum, passNum, loginId and loginPassword as per-call header arguments. Because every path
 * starts with a slash, Retrofit resolves it against the host of the base URL and drops any path
 * that URL has.
 */
package jp.co.renrefen.caltavik.rest.service;

import io.reactivex.Observable;

import java.util.List;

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

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * リクエストを送信し、レスポンスを受け取るサービスのインタフェース
 */
public interface ApiInterface {

    static final String API_KEY = "YOUR_API_KEY";

    /**
     * 初回ログイン(F03TL03N)
     */
    @POST("/PR01/F03TL03N")
    @Headers({"x-api-key: " + API_KEY})
    Observable<Response<ResponseBody>> postFirstLogin(@Body FirstLoginEntity body);

    /**
     * インストール日時取得(I05LD02E)
     */
    @POST("/PR01/I05LD02E")
    @Headers({"x-api-key: " + API_KEY})
    Observable<Response<ResponseBody>> postInstallDate(@Body InstallDateEntity body);

    /**
     * 不備情報取得API
     */
     @POST("/sp/v1.8/defectInformation")
     Observable<Response<ResponseBody>> getDocumentDefect(@Body AccountEntity body,
                                                          @Header("cardNum")String cardNum,
                                                          @Header("passNum")String passNum,
                                                          @Header("loginId")String loginId,
                                                          @Header("loginPassword")String loginPassword);

    /**
     * 当日サービス時間(L03NN04R)
     */
    @POST("/PR01/L03NN04R")
    @Headers({"x-api-key: " + API_KEY})
    Observable<Response<ResponseBody>> postTodayTime(@Body TodayTimeEntity body);

    /**
     * 解約(C10NR05T)
     */
    @POST("/PR01/C10NR05T")
    @Headers({"x-api-key: " + API_KEY})
    Observable<Response<ResponseBody>> postTermination(@Body TerminationEntity body);

    /**
     * 増額日時取得(I06EU02R)
     */
    @POST("/PR01/I06EU02R")
    @Headers({"x-api-key: " + API_KEY})
    Observable<Response<ResponseBody>> postIncreaseDate(@Body IncreaseDateEntity body);

    /**
     * お申込み受付状況取得API
     */
    @POST("/sp/v1.6/submissionStatus")
    Observable<Response<ResponseBody>> getSubmissionStatus(@Body AccountEntity body,
                                                           @Header("cardNum")String cardNum,
                                                           @Header("passNum")String passNum,
                                                           @Header("loginId")String loginId,
                                                           @Header("loginPassword")String loginPassword);

    /**
     * 最低金額取得(P05TA04T)
     */
    @POST("/FwAPI/SA/P05TA04T")
    Observable<Response<ResponseBody>> postMinAmount(@Body MinAmountEntity body);

    /**
     * 入金日時取得(S10NN04R)
     */
    @POST("/PR01/S10NN04R")
    @Headers({"x-api-key: " + API_KEY})
    Observable<Response<ResponseBody>> postEntryCreditDate(@Body EntryCreditDateEntity body);

    /**
     * マルチパートアップロード
     */
    @Multipart
    @POST("/sp/v1.4/uploadMultipart")
    Observable<Response<ResponseBody>> postUploadMultipart(@Header("cardNum") String cardNum,
                                                           @Header("passNum") String passNum,
                                                           @Header("loginId") String loginId,
                                                           @Header("loginPassword") String loginPassword,
                                                           @Part List<MultipartBody.Part> files,
                                                           @Part("data") RequestBody body);

    /**
     * 端末認証(D01VA02H)
     */
    @POST("/FwAPI/SA/D01VA02H")
    Observable<Response<ResponseBody>> postDeviceAuth(@Body DeviceAuthEntity body);

    /**
     * 入金(E03YC04T)
     */
    @POST("/FwAPI/SA/E03YC04T")
    Observable<Response<ResponseBody>> postEntryCredit(@Body EntryCreditEntity body);

    /**
     *OTP認証(O01PA02H)
     */
    @POST("/FwAPI/SA/O01PA02H")
    Observable<Response<ResponseBody>> postOtpAuth(@Body OtpAuthEntity body);

    /**
     *属性照会(A07EI05Y)
     */
    @POST("/FwAPI/SA/A07EI05Y")
    Observable<Response<ResponseBody>> postAttributeInquiry(@Body AttributeInquiryEntity body);

    /**
     *属性変更(A07EU04E)
     */
    @POST("/FwAPI/SA/A07EU04E")
    Observable<Response<ResponseBody>> postAttributeChange(@Body AttributeChangeEntity body);

    /**
     *郵便番号検索(Z01PC02E)
     */
    @POST("/FwAPI/SA/Z01PC02E")
    Observable<Response<ResponseBody>> postPostCode(@Body PostCodeEntity body);

    /**
     *直近使用金融機関(U02DB02K)
     */
    @POST("/FwAPI/SA/U02DB02K")
    Observable<Response<ResponseBody>> postUsedBank(@Body OnlineRepaymentUsedBankEntity body);

    /**
     *金融機関情報(S04HB02K)
     */
    @POST("/FwAPI/SA/S04HB02K")
    Observable<Response<ResponseBody>> postSearchBank(@Body OnlineRepaymentSearchBankEntity body);

    /**
     *アプリバージョン照会(V05NC03K)
     */
    @POST("/FwAPI/SA/V05NC03K")
    Observable<Response<ResponseBody>> postAppVersion(@Body AppVersionEntity body);

    /**
     *ATMQRコード(A01MQ04E)
     */
    @POST("/FwAPI/SA/A01MQ04E")
    Observable<Response<ResponseBody>> postAtmQRCode(@Body ATMQREntity body);

    /**
     *SMSDeepLink通知(S01SN04E)
     */
    @POST("/FwAPI/SA/S01SN04E")
    Observable<Response<ResponseBody>> postSmsNotice(@Body SmsNoticeEntity body);

    /**
     *個別プッシュメッセージ取得(N10ND06Y)
     */
    @POST("/FwAPI/SA/N10ND06Y")
    Observable<Response<ResponseBody>> postPrivatePushMessage(@Body PrivatePushMessageEntity body);

    /**
     *登録済み銀行口座からお振込み(T10NE07N)
     */
    @POST("/FwAPI/SA/T10NE07N")
    Observable<Response<ResponseBody>> postTransferLoan(@Body TransferLoanEntity body);

    /**
     *ダッシュボード情報(D02HB03D)
     */
    @POST("/FwAPI/SA/D02HB03D")
    Observable<Response<ResponseBody>> postDashBoard(@Body DashBoardEntity body);

    /**
     *口座登録(T06RA05T)
     */
    @POST("/FwAPI/SA/T06RA05T")
    Observable<Response<ResponseBody>> postTransferAccountRegistration(@Body TransferAccountRegistrationEntity body);

    /**
     *金融機関情報(B02KS04H)
     */
    @POST("/FwAPI/SA/B02KS04H")
    Observable<Response<ResponseBody>> postTransferAccountSearchBank(@Body TransferAccountSearchBankEntity body);

    /**
     *入金取引(P05YE03Y)
     */
    @POST("/FwAPI/SA/P05YE03Y")
    Observable<Response<ResponseBody>> postPaymentEntry(@Body OnlineRepaymentPaymentEntryEntity body);

    /**
     *残高照会(B05EI05Y)
     */
    @POST("/FwAPI/SA/B05EI05Y")
    Observable<Response<ResponseBody>> postBalanceInquiry(@Body OnlineRepaymentBalanceInquiryEntity body);

    /**
     *入出金明細取得(D05TI05Y)
     */
    @POST("/FwAPI/SA/D05TI05Y")
    Observable<Response<ResponseBody>> postDepositInquiry(@Body OnlineRepaymentDepositInquiryEntity body);

    /**
     *電話連動アプリ(I01RC02L)
     */
    @POST("/FwAPI/SA/I01RC02L")
    Observable<Response<ResponseBody>> postIvrCall(@Body IvrCallEntity body);


    /**
     *振込表示(T10ND05Y)
     */
    @POST("/FwAPI/SA/T10ND05Y")
    Observable<Response<ResponseBody>> postDispTransfer(@Body DispTransferEntity body);
}
