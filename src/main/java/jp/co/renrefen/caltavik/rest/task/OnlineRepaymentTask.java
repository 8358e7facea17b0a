/*
 * Sends five online repayment requests (deposit inquiry, balance inquiry, registered bank lookup,
 * bank search and payment entry) through RestController and reports each outcome to an
 * AsyncCallback as a status (0 success, -1 failure), a tag string and a result map. Each public
 * method builds a request entity, posts it with an anonymous observer and registers the returned
 * Disposable with the activity when there is one. Inside the observer, onNext parses the body into
 * a response field and onComplete reads that field to choose the callback. Call setParameters
 * before any request except searchBank, because the entity builders copy the stored login mode, id
 * and password.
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
import jp.co.renrefen.caltavik.data.IFErrorMessages;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.controller.RestController;
import jp.co.renrefen.caltavik.rest.data.OnlineRepaymentBalanceInquiryResponse;
import jp.co.renrefen.caltavik.rest.data.OnlineRepaymentDepositInquiryResponse;
import jp.co.renrefen.caltavik.rest.data.OnlineRepaymentPaymentEntryResponse;
import jp.co.renrefen.caltavik.rest.data.OnlineRepaymentSearchBankResponse;
import jp.co.renrefen.caltavik.rest.data.OnlineRepaymentUsedBankResponse;
import jp.co.renrefen.caltavik.rest.model.OnlineRepaymentBalanceInquiryEntity;
import jp.co.renrefen.caltavik.rest.model.OnlineRepaymentDepositInquiryEntity;
import jp.co.renrefen.caltavik.rest.model.OnlineRepaymentPaymentEntryEntity;
import jp.co.renrefen.caltavik.rest.model.OnlineRepaymentSearchBankEntity;
import jp.co.renrefen.caltavik.rest.model.OnlineRepaymentUsedBankEntity;
import jp.co.renrefen.caltavik.rest.observer.IFObserver;
import jp.co.renrefen.caltavik.rest.util.CommonDataUtil;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class OnlineRepaymentTask {

  /**
   * May be null; then no Disposable is registered with an activity and the one returned by each
   * request method is the caller's only handle to cancel the call.
   */
  private BaseActivity baseactivity;
  /**
   * Used for string resources, the preference lookup in setParameters and the common request
   * header built by CommonDataUtil.
   */
  private Context context;
  private RestController mc;
  /**
   * May be null; the request is still sent, but every result branch is skipped and the outcome is
   * dropped.
   */
  private AsyncCallback callback;
  /**
   * Card number or ConId, depending on login_select; filled only by setParameters, so it stays
   * null until that method has run.
   */
  private String id;
  private String pass;
  /**
   * 0 selects the card fields (cardNum/passNum) in the entity builders; any other value, normally
   * 1, selects the ID fields (login_id/login_password).
   */
  private int login_select;

  /** constructor.
   * @param baseactivity baseActivity
   * @param context context
   * @param mc mc
   * @param callback callback
   */
  public OnlineRepaymentTask(BaseActivity baseactivity, Context context, RestController mc, AsyncCallback callback) {
    this.baseactivity = baseactivity;
    this.context = context;
    this.mc = mc;
    this.callback = callback;
  }

  /** パラメータセット.
   * @param login_select 0:カードモード 1:IDモード
   * @param id ConId or カード番号
   * @param pass  パスワード
   */
  public void setParameters(int login_select, String id, String pass) {
    // Both credentials must be present to be used; if either is null, the login_select argument is
    // ignored too and all three values come from saved preferences.
    if (id == null || pass == null) {
      PreferenceUtil preferUtil = new PreferenceUtil(context);
      // The stored card flag is inverted into a mode number: true gives 0 (card mode) and false
      // gives 1 (ID mode).
      this.login_select = (!preferUtil.getPrefSettingboolean(R.string.pref_boolean_is_card) ? 1 : 0);
      // The mode chosen just above decides which preference pair is read, so a card-mode user
      // never sends the saved login ID.
      if (this.login_select == 1) {
        this.id = preferUtil.getPrefSettingString(R.string.pref_string_login_id);
        this.pass = preferUtil.getPrefSettingString(R.string.pref_string_login_pass);
      } else {
        this.id = preferUtil.getPrefSettingString(R.string.pref_string_card_num);
        this.pass = preferUtil.getPrefSettingString(R.string.pref_string_card_pass);
      }
    } else {
      // The caller's values are taken as given; login_select is not range-checked here.
      this.login_select = login_select;
      this.id = id;
      this.pass = pass;
    }
  }

  /** 入金額照会(通常).
   * @param repayment_kbn 請求区分(0:今回請求分)
   * @param receipt_amount 入金額
   * @return Disposable
   */
  public Disposable depositInquiry(final String repayment_kbn, String receipt_amount) {
    // repayment_kbn is sent to the server and is also read again in onComplete to pick the result
    // key, which is why it is declared final.
    OnlineRepaymentDepositInquiryEntity entity = makeDIEntity(repayment_kbn, receipt_amount);
    Disposable disposable = mc.postDepositInquiry(entity, new IFObserver<Response<ResponseBody>>() {
      // Shared between onNext and onComplete. It stays null when the body is null or reading it
      // throws, and onComplete then reports the offline case.
      OnlineRepaymentDepositInquiryResponse response = null;

      // A transport failure reports only the offline key with a null value and status -1, the same
      // shape as the null-response branch in onComplete.
      @Override public void onError(Throwable e) {
        if (callback != null) {
          Map<String, Object> resultMap = new HashMap<>();
          resultMap.put(context.getString(R.string.callback_resultmap_key_offline), null);
          callback.asyncCallback(-1, "ONLINE_REPAYMENT_DI", resultMap);
        }
      }

      @Override public void onNext(Response<ResponseBody> responsebody) {
        try {
          // body() returns the same object on both calls here; string() consumes the stream, so
          // the body can be read once only.
          if (responsebody.body() != null) {
            String json = responsebody.body().string();
            // An empty body becomes a fresh default response instead of null, so onComplete treats
            // it as a server answer, not as offline.
            if (!TextUtils.isEmpty(json)) {
              Gson gson = new Gson();
              response = gson.fromJson(json, OnlineRepaymentDepositInquiryResponse.class);
            } else {
              response = new OnlineRepaymentDepositInquiryResponse();
            }
          }
        } catch (IOException e) {
          // The error is only logged, so response keeps its previous value, null on the first
          // read, and onComplete reports offline.
          e.printStackTrace();
        }
      }

      @Override public void onComplete() {
        // These defaults hold for every failure. The message is replaced by the IFErrorMessages
        // text whenever a response was parsed, and special error codes may then override the title
        // or message.
        String title = context.getString(R.string.dialog_common_title_1);
        String message = context.getString(R.string.IF_ERROR_CONNECTION);
        if (response != null) {
          IFErrorMessages errorMessage = new IFErrorMessages(response.common, context);
          message = errorMessage.getErrorText();
        }
        Map<String, Object> resultMap = new HashMap<>();
        // There are four possible outcomes: success, API error, offline, or nothing at all when
        // callback is null.
        if (callback != null && response != null) {
          // result_code "0" means success, and the parsed response is serialized back to JSON so
          // the caller receives a string, not the response object.
          if (response.common.result_code.equals("0")) {
            String json = new Gson().toJson(response);
            // "0" puts the JSON under the billing key and "2" under the paid-off key. For any
            // other repayment_kbn no callback is made, even on success.
            if (repayment_kbn.equals("0")) {//今回請求分
              resultMap.put(context.getString(R.string.callback_resultmap_key_json_billing), json);
              callback.asyncCallback(0, "ONLINE_REPAYMENT_DI", resultMap);
            } else if (repayment_kbn.equals("2")) {//完済
              resultMap.put(context.getString(R.string.callback_resultmap_key_json_paid_off), json);
              callback.asyncCallback(0, "ONLINE_REPAYMENT_DI", resultMap);
            }
          } else {
            // The flag tells the caller whether the message is server HTML (sorry_msg) or plain
            // error text.
            boolean isHtmlError = false;
            // For example, web_error_code "EG_D05TI05Y-001" sends sorry_msg with isHtmlError true.
            // "-002" keeps the IFErrorMessages text but switches to the third dialog title, and
            // any other code keeps the defaults.
            if (response.common.web_error_code.equals("EG_D05TI05Y-001")) {
              message = response.common.sorry_msg;
              isHtmlError = true;
            } else if (response.common.web_error_code.equals("EG_D05TI05Y-002")) {
              title = context.getString(R.string.dialog_common_title_3);
            }
            // Every API error carries all three keys: title, message and HTML flag.
            resultMap.put(context.getString(R.string.callback_resultmap_key_api_error_title), title);
            resultMap.put(context.getString(R.string.callback_resultmap_key_api_error), message);
            resultMap.put(context.getString(R.string.callback_resultmap_key_type_html), isHtmlError);
            callback.asyncCallback(-1, "ONLINE_REPAYMENT_DI", resultMap);
          }
        } else if (callback != null && response == null) {
          resultMap.put(context.getString(R.string.callback_resultmap_key_offline), null);
          callback.asyncCallback(-1, "ONLINE_REPAYMENT_DI", resultMap);
        }
      }
    });
    // Registering with the activity lets it dispose of the call with its other subscriptions; the
    // Disposable is returned either way.
    if (baseactivity != null) {
      baseactivity.addDisposable(disposable);
    }
    return disposable;
  }

  /** 概算支払額更新.
   * @param payment_day 支払日
   * @return Disposable
   */
  public Disposable balanceInquiry(String payment_day) {
    // payment_day is the only business input besides the stored credentials.
    OnlineRepaymentBalanceInquiryEntity entity = makeBIEntity(payment_day);
    Disposable disposable = mc.postBalanceInquiry(entity, new IFObserver<Response<ResponseBody>>() {
      // Same lifecycle as in depositInquiry: set in onNext and read once in onComplete, with null
      // meaning offline.
      OnlineRepaymentBalanceInquiryResponse response = null;

      @Override public void onError(Throwable e) {
        if (callback != null) {
          Map<String, Object> resultMap = new HashMap<>();
          resultMap.put(context.getString(R.string.callback_resultmap_key_offline), null);
          callback.asyncCallback(-1, "ONLINE_REPAYMENT_BI", resultMap);
        }
      }

      @Override public void onNext(Response<ResponseBody> responsebody) {
        try {
          if (responsebody.body() != null) {
            String json = responsebody.body().string();
            if (!TextUtils.isEmpty(json)) {
              Gson gson = new Gson();
              response = gson.fromJson(json, OnlineRepaymentBalanceInquiryResponse.class);
            } else {
              // An empty body becomes a default object so the result is not reported as offline.
              response = new OnlineRepaymentBalanceInquiryResponse();
            }
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      @Override public void onComplete() {
        String title = context.getString(R.string.dialog_common_title_1);
        String message = context.getString(R.string.IF_ERROR_CONNECTION);
        if (response != null) {
          IFErrorMessages errorMessage = new IFErrorMessages(response.common, context);
          message = errorMessage.getErrorText();
        }
        Map<String, Object> resultMap = new HashMap<>();
        if (callback != null && response != null) {
          // Unlike depositInquiry, every success uses the single min-amount key, whatever was
          // requested.
          if (response.common.result_code.equals("0")) {
            String json = new Gson().toJson(response);
            resultMap.put(context.getString(R.string.callback_resultmap_key_json_min_amount), json);
            callback.asyncCallback(0, "ONLINE_REPAYMENT_BI", resultMap);
          } else {
            boolean isHtmlError = false;
            // The error codes follow the request code REQ_B05EI05Y: "-001" shows sorry_msg as HTML
            // and "-002" uses the third dialog title.
            if (response.common.web_error_code.equals("EG_B05EI05Y-001")) {
              message = response.common.sorry_msg;
              isHtmlError = true;
            } else if (response.common.web_error_code.equals("EG_B05EI05Y-002")) {
              title = context.getString(R.string.dialog_common_title_3);
            }
            resultMap.put(context.getString(R.string.callback_resultmap_key_api_error_title), title);
            resultMap.put(context.getString(R.string.callback_resultmap_key_api_error), message);
            resultMap.put(context.getString(R.string.callback_resultmap_key_type_html), isHtmlError);
            callback.asyncCallback(-1, "ONLINE_REPAYMENT_BI", resultMap);
          }
        } else if (callback != null && response == null) {
          // An unread or missing body is reported as offline with status -1.
          resultMap.put(context.getString(R.string.callback_resultmap_key_offline), null);
          callback.asyncCallback(-1, "ONLINE_REPAYMENT_BI", resultMap);
        }
      }
    });
    // Registered for the activity's cleanup when an activity was supplied.
    if (baseactivity != null) {
      baseactivity.addDisposable(disposable);
    }
    return disposable;
  }

  /** 登録済銀行口座取得.
   * @param set_bank_code 設定済銀行コード
   * @return Disposable
   */
  public Disposable usedBank(final String set_bank_code) {
    // set_bank_code goes into the request only; onComplete never reads it.
    OnlineRepaymentUsedBankEntity entity = makeUBEntity(set_bank_code);
    Disposable disposable = mc.postUsedBank(entity, new IFObserver<Response<ResponseBody>>() {
      // Set by onNext, read by onComplete; null means no usable body arrived.
      OnlineRepaymentUsedBankResponse response = null;

      @Override public void onError(Throwable e) {
        if (callback != null) {
          Map<String, Object> resultMap = new HashMap<>();
          resultMap.put(context.getString(R.string.callback_resultmap_key_offline), null);
          callback.asyncCallback(-1, "ONLINE_REPAYMENT_UB", resultMap);
        }
      }

      @Override public void onNext(Response<ResponseBody> responsebody) {
        try {
          if (responsebody.body() != null) {
            String json = responsebody.body().string();
            if (!TextUtils.isEmpty(json)) {
              Gson gson = new Gson();
              response = gson.fromJson(json, OnlineRepaymentUsedBankResponse.class);
            } else {
              // An empty body yields a default response and is reported as a server answer.
              response = new OnlineRepaymentUsedBankResponse();
            }
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      @Override public void onComplete() {
        String title = context.getString(R.string.dialog_common_title_1);
        String message = context.getString(R.string.IF_ERROR_CONNECTION);
        if (response != null) {
          IFErrorMessages errorMessage = new IFErrorMessages(response.common, context);
          message = errorMessage.getErrorText();
        }
        Map<String, Object> resultMap = new HashMap<>();
        if (callback != null && response != null) {
          if (response.common.result_code.equals("0")) {
            String json = new Gson().toJson(response);
            // This success key is a literal string rather than a string resource, so callers must
            // match "json_used_bank" exactly.
            resultMap.put("json_used_bank", json);
            callback.asyncCallback(0, "ONLINE_REPAYMENT_UB", resultMap);
          } else {
            boolean isHtmlError = false;
            // "-001" shows sorry_msg as HTML and "-002" uses the third dialog title; other codes
            // keep the default title and the IFErrorMessages text.
            if (response.common.web_error_code.equals("EG_U02DB02K-001")) {
              message = response.common.sorry_msg;
              isHtmlError = true;
            } else if (response.common.web_error_code.equals("EG_U02DB02K-002")) {
              title = context.getString(R.string.dialog_common_title_3);
            }
            resultMap.put(context.getString(R.string.callback_resultmap_key_api_error_title), title);
            resultMap.put(context.getString(R.string.callback_resultmap_key_api_error), message);
            resultMap.put(context.getString(R.string.callback_resultmap_key_type_html), isHtmlError);
            callback.asyncCallback(-1, "ONLINE_REPAYMENT_UB", resultMap);
          }
        } else if (callback != null && response == null) {
          // Offline outcome when no response object exists.
          resultMap.put(context.getString(R.string.callback_resultmap_key_offline), null);
          callback.asyncCallback(-1, "ONLINE_REPAYMENT_UB", resultMap);
        }
      }
    });
    // Registered with the activity when one was supplied.
    if (baseactivity != null) {
      baseactivity.addDisposable(disposable);
    }
    return disposable;
  }

  /** 銀行検索.
   * @param search_bank_name 銀行名
   * @return Disposable
   */
  public Disposable searchBank(String search_bank_name) {
    // This is the only request that sends no credentials, so it does not depend on setParameters.
    OnlineRepaymentSearchBankEntity entity = makeSBEntity(search_bank_name);
    Disposable disposable = mc.postSearchBank(entity, new IFObserver<Response<ResponseBody>>() {
      // Set by onNext, read by onComplete; null triggers the offline result.
      OnlineRepaymentSearchBankResponse response = null;

      @Override public void onError(Throwable e) {
        if (callback != null) {
          Map<String, Object> resultMap = new HashMap<>();
          resultMap.put(context.getString(R.string.callback_resultmap_key_offline), null);
          callback.asyncCallback(-1, "ONLINE_REPAYMENT_SB", resultMap);
        }
      }

      @Override public void onNext(Response<ResponseBody> responsebody) {
        try {
          if (responsebody.body() != null) {
            String json = responsebody.body().string();
            if (!TextUtils.isEmpty(json)) {
              Gson gson = new Gson();
              response = gson.fromJson(json, OnlineRepaymentSearchBankResponse.class);
            } else {
              // An empty body yields a default response rather than the offline path.
              response = new OnlineRepaymentSearchBankResponse();
            }
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      @Override public void onComplete() {
        String title = context.getString(R.string.dialog_common_title_1);
        String message = context.getString(R.string.IF_ERROR_CONNECTION);
        if (response != null) {
          IFErrorMessages errorMessage = new IFErrorMessages(response.common, context);
          message = errorMessage.getErrorText();
        }
        Map<String, Object> resultMap = new HashMap<>();
        if (callback != null && response != null) {
          if (response.common.result_code.equals("0")) {
            String json = new Gson().toJson(response);
            // The success JSON goes under the literal key "json_search_bank".
            resultMap.put("json_search_bank", json);
            callback.asyncCallback(0, "ONLINE_REPAYMENT_SB", resultMap);
          } else if (response.common.web_error_code.equals("EG_S04HB02K-001")) {
            title = context.getString(R.string.dialog_common_title_3);
            resultMap.put(context.getString(R.string.callback_resultmap_key_api_error_title), title);
            resultMap.put(context.getString(R.string.callback_resultmap_key_api_error), message);
            callback.asyncCallback(-1, "ONLINE_REPAYMENT_SB", resultMap);
          } else if (response.common.web_error_code.equals("EG_S04HB02K-002")) {//該当銀行なし
            // A "-002" result carries only the "not_found_bank" key with a null value and no title
            // or message, so the caller must check for that key's presence.
            resultMap.put("not_found_bank", null);
            callback.asyncCallback(-1, "ONLINE_REPAYMENT_SB", resultMap);
          } else {
            // Any other failure code keeps the default first dialog title with the IFErrorMessages
            // text.
            resultMap.put(context.getString(R.string.callback_resultmap_key_api_error_title), title);
            resultMap.put(context.getString(R.string.callback_resultmap_key_api_error), message);
            callback.asyncCallback(-1, "ONLINE_REPAYMENT_SB", resultMap);
          }

        } else if (callback != null && response == null) {
          // Offline outcome when no response was parsed.
          resultMap.put(context.getString(R.string.callback_resultmap_key_offline), null);
          callback.asyncCallback(-1, "ONLINE_REPAYMENT_SB", resultMap);
        }
      }
    });
    // Registered with the activity when one was supplied.
    if (baseactivity != null) {
      baseactivity.addDisposable(disposable);
    }
    return disposable;
  }

  /** 支払エントリ.
   * @param payment_amount 支払金額
   * @param payment_kikan_no 支払期間No
   * @param repayment_kbn 請求区分
   * @return Disposable
   */
  public Disposable paymentEntry(String payment_amount, String payment_kikan_no, String repayment_kbn) {
    // The amount, period number and billing type are sent as strings and are not checked here.
    OnlineRepaymentPaymentEntryEntity entity = makePEEntity(payment_amount, payment_kikan_no, repayment_kbn);
    Disposable disposable = mc.postPaymentEntry(entity, new IFObserver<Response<ResponseBody>>() {
      // Set by onNext, read by onComplete; null means offline.
      OnlineRepaymentPaymentEntryResponse response = null;

      @Override public void onError(Throwable e) {
        if (callback != null) {
          Map<String, Object> resultMap = new HashMap<>();
          resultMap.put(context.getString(R.string.callback_resultmap_key_offline), null);
          callback.asyncCallback(-1, "ONLINE_REPAYMENT_PE", resultMap);
        }
      }

      @Override public void onNext(Response<ResponseBody> responsebody) {
        try {
          if (responsebody.body() != null) {
            String json = responsebody.body().string();
            if (!TextUtils.isEmpty(json)) {
              Gson gson = new Gson();
              response = gson.fromJson(json, OnlineRepaymentPaymentEntryResponse.class);
            } else {
              // An empty body yields a default response rather than null.
              response = new OnlineRepaymentPaymentEntryResponse();
            }
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      @Override public void onComplete() {
        String title = context.getString(R.string.dialog_common_title_1);
        String message = context.getString(R.string.IF_ERROR_CONNECTION);
        if (response != null) {
          IFErrorMessages errorMessage = new IFErrorMessages(response.common, context);
          message = errorMessage.getErrorText();
        }
        Map<String, Object> resultMap = new HashMap<>();
        if (callback != null && response != null) {
          if (response.common.result_code.equals("0")) {
            // Success returns no JSON, only business.payment_url under "web_browser_url", for the
            // caller to open.
            resultMap.put("web_browser_url", response.business.payment_url);
            callback.asyncCallback(0, "ONLINE_REPAYMENT_PE", resultMap);
          } else {
            boolean isHtmlError = false;
            // "-001" shows sorry_msg as HTML and "-002" switches to the third dialog title.
            if (response.common.web_error_code.equals("EG_P05YE03Y-001")) {
              message = response.common.sorry_msg;
              isHtmlError = true;
            } else if (response.common.web_error_code.equals("EG_P05YE03Y-002")) {
              title = context.getString(R.string.dialog_common_title_3);
            } else if (response.common.web_error_code.equals("EG_P05YE03Y-003")) {
              // For "-003", sorry_msg is shown as HTML only when eai_result_code is anything other
              // than "success"; with "success" the IFErrorMessages text stays and isHtmlError
              // stays false.
              if (!response.common.eai_result_code.equals("success")) {
                message = response.common.sorry_msg;
                isHtmlError = true;
              }
            }
            resultMap.put(context.getString(R.string.callback_resultmap_key_api_error_title), title);
            resultMap.put(context.getString(R.string.callback_resultmap_key_api_error), message);
            resultMap.put(context.getString(R.string.callback_resultmap_key_type_html), isHtmlError);
            callback.asyncCallback(-1, "ONLINE_REPAYMENT_PE", resultMap);
          }
        } else if (callback != null && response == null) {
          // Offline outcome when no response was parsed.
          resultMap.put(context.getString(R.string.callback_resultmap_key_offline), null);
          callback.asyncCallback(-1, "ONLINE_REPAYMENT_PE", resultMap);
        }
      }
    });
    // Registered with the activity when one was supplied.
    if (baseactivity != null) {
      baseactivity.addDisposable(disposable);
    }
    return disposable;
  }

  /** param入金額照会(通常).
   * @param repayment_kbn 請求区分(0:今回請求分)
   * @param receipt_amount 入金額
   * @return param入金額照会リクエストEntity
   */
  private OnlineRepaymentDepositInquiryEntity makeDIEntity(String repayment_kbn, String receipt_amount) {
    OnlineRepaymentDepositInquiryEntity entity = new OnlineRepaymentDepositInquiryEntity();
    // The request code passed here ties this entity to the deposit inquiry endpoint, and its error
    // codes in onComplete share the same stem.
    entity.common = new CommonDataUtil(context).makeCommonEntity("REQ_D05TI05Y", "H");
    // Only 0 means card mode; any other value fills the ID fields, so each request carries exactly
    // one credential pair.
    if (login_select == 0) {
      entity.business.cardNum = id;
      entity.business.passNum = pass;
    } else {
      entity.business.login_id = id;
      entity.business.login_password = pass;
    }
    // Sent unchanged. depositInquiry reports success only for "0" and "2".
    entity.business.repayment_kbn = repayment_kbn;
    entity.business.receipt_amount = receipt_amount;
    return entity;
  }

  /** param概算支払額更新.
   * @param payment_day 支払日
   * @return param概算支払額更新リクエストEntity
   */
  private OnlineRepaymentBalanceInquiryEntity makeBIEntity(String payment_day) {
    OnlineRepaymentBalanceInquiryEntity entity = new OnlineRepaymentBalanceInquiryEntity();
    // Request code REQ_B05EI05Y, whose stem matches the EG_B05EI05Y error codes checked in
    // balanceInquiry.
    entity.common = new CommonDataUtil(context).makeCommonEntity("REQ_B05EI05Y", "H");
    // The same card-or-ID choice as in makeDIEntity, using the values stored by setParameters.
    if (login_select == 0) {
      entity.business.cardNum = id;
      entity.business.passNum = pass;
    } else {
      entity.business.login_id = id;
      entity.business.login_password = pass;
    }
    entity.business.payment_day = payment_day;
    return entity;
  }

  /** param登録済銀行口座取得.
   * @param set_bank_code 設定済銀行コード
   * @return param登録済銀行口座取得リクエストEntity
   */
  private OnlineRepaymentUsedBankEntity makeUBEntity(String set_bank_code) {
    OnlineRepaymentUsedBankEntity entity = new OnlineRepaymentUsedBankEntity();
    // Request code REQ_U02DB02K, whose stem matches the EG_U02DB02K error codes checked in
    // usedBank.
    entity.common = new CommonDataUtil(context).makeCommonEntity("REQ_U02DB02K", "H");
    // The credential pair follows login_select: 0 gives card fields, anything else gives ID
    // fields.
    if (login_select == 0) {
      entity.business.cardNum = id;
      entity.business.passNum = pass;
    } else {
      entity.business.login_id = id;
      entity.business.login_password = pass;
    }
    entity.business.set_bank_code = set_bank_code;
    return entity;
  }

  /** param銀行検索.
   * @param search_bank_name 銀行名
   * @return param銀行検索リクエストEntity
   */
  private OnlineRepaymentSearchBankEntity makeSBEntity(String search_bank_name) {
    OnlineRepaymentSearchBankEntity entity = new OnlineRepaymentSearchBankEntity();
    // Only the common header and the search text are filled; no credential fields are set.
    entity.common = new CommonDataUtil(context).makeCommonEntity("REQ_S04HB02K", "H");
    entity.business.search_bank_name = search_bank_name;
    return entity;
  }

  /** param支払エントリ.
   * @param payment_amount 支払金額
   * @param payment_kikan_no 支払期間No
   * @param repayment_kbn 請求区分
   * @return param支払エントリリクエストEntity
   */
  private OnlineRepaymentPaymentEntryEntity makePEEntity(String payment_amount, String payment_kikan_no, String repayment_kbn) {
    OnlineRepaymentPaymentEntryEntity entity = new OnlineRepaymentPaymentEntryEntity();
    // Request code REQ_P05YE03Y, whose stem matches the EG_P05YE03Y error codes checked in
    // paymentEntry.
    entity.common = new CommonDataUtil(context).makeCommonEntity("REQ_P05YE03Y", "H");
    // Credentials come from setParameters: 0 gives card fields, anything else gives ID fields.
    if (login_select == 0) {
      entity.business.cardNum = id;
      entity.business.passNum = pass;
    } else {
      entity.business.login_id = id;
      entity.business.login_password = pass;
    }
    entity.business.payment_amount = payment_amount;
    entity.business.payment_kikan_no = payment_kikan_no;
    // The billing type is sent here as well as in the deposit inquiry, but this method only
    // forwards it.
    entity.business.repayment_kbn = repayment_kbn;
    return entity;
  }

}
