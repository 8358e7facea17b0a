/*
 * Sends a transfer-display request built from given or stored login credentials, parses the JSON
 * reply and routes the outcome. On success it opens the transfer input screen with the reply's
 * business section. On known server error codes it shows a NoticeDialog, and on other failures it
 * reports to the callback or, with no callback, acts on the activity directly. setParameters must
 * run before postData, because postData reads the credential fields it fills. The observer's
 * response and result fields carry what onNext read over to onComplete, which decides the outcome.
 */
package jp.co.renrefen.caltavik.rest.task;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.activity.BaseActivity;
import jp.co.renrefen.caltavik.activity.DashBoardActivity;
import jp.co.renrefen.caltavik.activity.TransferInput;
import jp.co.renrefen.caltavik.data.IFErrorMessages;
import jp.co.renrefen.caltavik.dialog.NoticeDialogFragment;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.controller.RestController;
import jp.co.renrefen.caltavik.rest.data.DispTransferResponse;
import jp.co.renrefen.caltavik.rest.exceptions.NetworkNotAvailableException;
import jp.co.renrefen.caltavik.rest.exceptions.VersionIsOldErrorException;
import jp.co.renrefen.caltavik.rest.model.DispTransferEntity;
import jp.co.renrefen.caltavik.rest.observer.IFObserver;
import jp.co.renrefen.caltavik.rest.util.CommonDataUtil;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Holds one request's collaborators and credentials; each postData call rebuilds the request
 * entity from the current fields.
 */
public class DispTransferTask {

    /**
     * Sends the request through postDispTransfer and delivers the reply to the observer built in
     * postData.
     */
    private RestController mc;
    private Context context;
    /**
     * When non-null, receives outcomes as code 0 or -1 with tag "DISPTRANSFER" or "VERSIONCHECK";
     * when null, errors are handled on baseactivity instead.
     */
    private AsyncCallback callback;
    /**
     * May be null; every use in this class checks it first, so the task can run without an
     * activity but then shows no screens or dialogs.
     */
    private BaseActivity baseactivity = null;
    private boolean isPosting = false;
    /**
     * 0 selects card number and card password; makeEntityDispTransfer treats any other value as
     * login id and password.
     */
    private int login_select;
    private String id;
    private String pass;
    /**
     * Replaced by each postData call with a freshly built request.
     */
    private DispTransferEntity entity;

    public DispTransferTask(BaseActivity baseactivity, Context context, RestController mc, AsyncCallback callback) {
        this.baseactivity = baseactivity;
        this.context = context;
        this.mc = mc;
        this.callback = callback;
    }

    /*
     *  Postするパラメータの格納
     */
    public void setParameters(int login_select, String id, String pass) {

        // If either id or pass is null, the given login_select is ignored and all three values
        // come from preferences, so callers can pass nulls to reuse stored credentials.
        if(id == null || pass == null){
            PreferenceUtil pu = new PreferenceUtil(this.context);


            // The card flag decides the login kind: flag true gives 0, so the card number and card
            // password are read; flag false gives 1, so the login id and password are read.
            this.login_select = pu.getPrefSettingboolean(R.string.pref_boolean_is_card)?0:1;


            if (this.login_select == 1) {
                this.id = pu.getPrefSettingString(R.string.pref_string_login_id);
                this.pass = pu.getPrefSettingString(R.string.pref_string_login_pass);
            } else {
                this.id = pu.getPrefSettingString(R.string.pref_string_card_num);
                this.pass = pu.getPrefSettingString(R.string.pref_string_card_pass);
            }
        } else {
            // Both values are non-null, so they are used as given; login_select is not
            // range-checked here.
            this.login_select = login_select;
            this.id = id;
            this.pass = pass;
        }




    }








    /**
     * Builds the entity, subscribes, registers the Disposable with the activity and returns it so
     * callers can cancel. If setParameters never ran, the fields keep their defaults: login_select
     * 0 with null id and pass.
     */
    public Disposable postData() {
        entity = makeEntityDispTransfer(login_select,id,pass);

        // response holds the parsed reply or null; result holds the fallback error text that
        // onComplete sends when response is null.
        Disposable d =  mc.postDispTransfer(entity, new IFObserver<Response<ResponseBody>>() {
            DispTransferResponse response = null;
            String result = null;

            @Override
            public void onNext(Response<ResponseBody> value) {
                try {
                    // A null body leaves response at its prior value, which is null on this fresh
                    // observer, so the check below still sets result.
                    if (value.body() != null) {
                        // string() reads the whole body and can throw IOException, which is caught
                        // below.
                        String json = value.body().string();
                        if (TextUtils.isEmpty(json) == false) {
                            response = new Gson().fromJson(json, DispTransferResponse.class);
                        } else {
                            response = null;
                        }
                    }
                } catch (IOException e) {
                    response = null;
                    // The text carries the HTTP status, so an unreadable body on a 500 reply gives
                    // "HTTP STATUS:500".
                    result = "想定外の終了です\nHTTP STATUS:" + value.code();
                    e.printStackTrace();

                }
                // A null body, an empty body and a read failure all end here with response null,
                // and each sets the same status message.
                if (response == null) {
                    if (response == null) {
                        result = "想定外の終了です\nHTTP STATUS:" + value.code();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Map<String, Object> map = new HashMap<>();
                // An outdated app version is reported apart from other errors. With a callback, it
                // gets -1 and "VERSIONCHECK" with an empty map. Without one, the activity's
                // version-up dialog is shown.
                if (e instanceof VersionIsOldErrorException) {
                    if (callback != null) {
                        callback.asyncCallback(-1, "VERSIONCHECK", map);
                    } else {
                        if (baseactivity != null) {
                            // Posted to the UI thread because this handler may be called off the
                            // main thread, and Android views must be touched on the main thread.
                            baseactivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    baseactivity.showVersionUpDialog();
                                }
                            });
                        }
                    }

                } else {
                    // Every other error shares the connection error text; isOffline lets receivers
                    // tell a missing network apart from other failures.
                    final String errorText = context.getString(R.string.IF_ERROR_CONNECTION);
                    final boolean isOffline = (e instanceof NetworkNotAvailableException);
                    if (callback != null) {

                        // Map keys are string resources, so receivers must look values up with the
                        // same resource keys.
                        map.put(context.getString(R.string.callback_resultmap_key_errortext), errorText);
                        map.put( context.getString(R.string.callback_resultmap_key_offline), isOffline);
                        callback.asyncCallback(-1, "DISPTRANSFER", map);
                    } else {
                        if (baseactivity != null) {

                            // Without a callback, offline errors show a dialog that only its OK
                            // button can close. Any other error moves the user to
                            // DashBoardActivity.
                            if( isOffline){
                                baseactivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialog.Builder dialog = new AlertDialog.Builder(baseactivity);
                                        dialog.setMessage(errorText);
                                        dialog.setCancelable(false);
                                        dialog.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {dialog.dismiss();
                                            }
                                        });
                                        dialog.create().show(); // 表示
                                    }

                                });
                            }else{
                                baseactivity.moveActivity(DashBoardActivity.class, null, true);
                            }

                        }
                    }
                }
            }

            // Decides the outcome from what onNext stored: success, a mapped notice dialog, a
            // callback error with server text, or a callback error with the fallback text.
            @Override
            public void onComplete() {

                // Default text, replaced by the server-derived message when result_code is not
                // "0".
                String errorText = context.getString(R.string.IF_ERROR_CONNECTION);
                Map<String, Object> map = new HashMap<>();


                if (response != null) {
                    // Only the string "0" counts as success; any other code goes to the error
                    // branch.
                    if (response.common.result_code.equals("0")) {
                        Bundle bundle = new Bundle();
                        Gson gson = new Gson();
                        // The business section is serialized back to JSON and passed in a Bundle
                        // under the resource key for TransferInput to read.
                        bundle.putString(context.getString(R.string.bundle_transfer_disp_business), gson.toJson(response.business));
                        if (baseactivity != null) {
                            baseactivity.moveActivity(TransferInput.class,bundle,false);
                        }
                        // The code-0 callback fires 2000 ms later. The no-argument Handler binds
                        // to the current thread's Looper, so this must run on a thread that has
                        // one.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.asyncCallback(0,"DISPTRANSFER",null);
                                }
                            }
                        },2000);

                    } else {
                        // Builds the display text from the reply's common section; this text is
                        // used both by the dialogs and by the callback.
                        IFErrorMessages ifErrorMessages = new IFErrorMessages(response.common, context);
                        errorText = ifErrorMessages.getErrorText();
                        // Maps web error codes to dialog modes: -001 no transfer account, -002
                        // message only, -003 to -006 the phone link, -007 out of time. For
                        // example, "EG_T10ND05Y-004" shows WITH_TELL_LINK with the server text.
                        if(response.common.web_error_code.equals("EG_T10ND05Y-001")){
                            showNoticeDialog(NoticeDialog.NO_TRANSFER_ACCOUNT,errorText);
                        }else if(response.common.web_error_code.equals("EG_T10ND05Y-002")) {
                            showNoticeDialog(NoticeDialog.ONLY_MESSAGE, errorText);
                        }else if(response.common.web_error_code.equals("EG_T10ND05Y-003")) {
                            showNoticeDialog(NoticeDialog.WITH_TELL_LINK, errorText);
                        }else if(response.common.web_error_code.equals("EG_T10ND05Y-004")) {
                            showNoticeDialog(NoticeDialog.WITH_TELL_LINK, errorText);
                        }else if(response.common.web_error_code.equals("EG_T10ND05Y-005")) {
                            showNoticeDialog(NoticeDialog.WITH_TELL_LINK, errorText);
                        }else if(response.common.web_error_code.equals("EG_T10ND05Y-006")) {
                            showNoticeDialog(NoticeDialog.WITH_TELL_LINK, errorText);
                        }else if(response.common.web_error_code.equals("EG_T10ND05Y-007")) {
                            showNoticeDialog(NoticeDialog.OUT_OF_TIME, errorText);
                        }else{
                            // Unlisted codes show no dialog; only the callback hears of them, so
                            // with no callback nothing is shown at all.
                            if (callback != null) {
                                map.put(context.getString(R.string.callback_resultmap_key_errortext), errorText);
                                callback.asyncCallback(-1, "DISPTRANSFER", map);
                            }
                        }
                    }
                } else {
                    // result is what onNext set; if onNext never ran, result stays null and null
                    // is put in the map.
                    if (callback != null) {
                        map.put(context.getString(R.string.callback_resultmap_key_errortext), result);
                        callback.asyncCallback(-1, "DISPTRANSFER", map);
                    }
                }
            }
        });
        // Registering lets the activity dispose of the subscription along with its other
        // disposables.
        if (baseactivity != null) {
            baseactivity.addDisposable(d);
        }
        return d;
    }



    /**
     * Full-screen, transparent, non-cancelable dialog built from dialog_transferloan; the mode
     * chooses its header, texts and tap actions.
     */
    public static class NoticeDialog extends NoticeDialogFragment {

        /**
         * These values are the cases of the switch in onCreateDialog; they do not follow
         * declaration order, so match modes by name rather than by number.
         */
        public final static int NO_TRANSFER_ACCOUNT = 0;
        public final static int ONLY_MESSAGE = 3;
        public final static int WITH_TELL_LINK = 2;
        public final static int OUT_OF_TIME = 1;
        /**
         * mode is assigned from a static method, so it is a static field shared by all instances:
         * the latest newInstance type is what onCreateDialog switches on, unless restoreMode
         * changes it. dialogMode is set per instance.
         */
        public static NoticeDialog newInstance(int type){
            NoticeDialog dialog = new NoticeDialog();
            mode = type;
            dialog.dialogMode = type;
            return dialog;
        }






        @Override
        public void onResume() {
            // Clears the inherited sendKarteFlg before the parent's onResume runs, so the parent
            // sees it as false.
            sendKarteFlg = false;
            super.onResume();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Set here for the phone-link click handlers, which log an event before opening the
            // dialer.
            analytics = FirebaseAnalytics.getInstance(getContext());
            // Runs before the switch below reads mode.
            restoreMode(savedInstanceState);
            dialog = new Dialog(getActivity());
            // タイトルを非表示
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(R.layout.dialog_transferloan);
            // 背景を透明化
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Back presses and outside taps do not close the dialog; only the close button's
            // dismiss does.
            setCancelable(false);
            LinearLayout headerLayout;
            ImageView iconId;
            TextView titleTextView;
            TextView messageTextView0;
            TextView messageTextView1;
            TextView messageTextView2;
            TextView messageLink;
            // An unknown mode falls to default and returns the layout with no texts or listeners
            // set.
            switch (mode) {
                // Fixed texts; the second line is HTML and tapping it opens the dialer with the
                // free-dial number.
                case NO_TRANSFER_ACCOUNT:
                    // header
                    headerLayout = (LinearLayout) dialog.findViewById(R.id.dialog_header);
                    if (headerLayout != null) {
                        headerLayout.setBackgroundColor(getResources().getColor(R.color.colorRenrefenRedLight));
                    }

                    iconId = (ImageView) dialog.findViewById(R.id.title_icon);
                    if (iconId != null) {
                        iconId.setImageResource(R.drawable.dialog_title_item_transfer_);
                    }
                    //title
                    titleTextView = (TextView) dialog.findViewById(R.id.title);
                    if (titleTextView != null) {
                        titleTextView.setText(R.string.dialog_noTransferAccountTitle);
                    }
                    //message
                    messageTextView0 = (TextView) dialog.findViewById(R.id.messageA);
                    if (messageTextView0 != null) {
                        messageTextView0.setText(R.string.dialog_noTransferAccountLine1);
                    }
                    //message Link
                    messageTextView1 = (TextView) dialog.findViewById(R.id.messageB);
                    if (messageTextView1 != null) {
                        messageTextView1.setText(Html.fromHtml(getString(R.string.dialog_noTransferAccountLine2)));
                        messageTextView1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ACTION_DIAL only fills in the number in the dialer; it does not
                                // place the call. Any failure to start the dialer shows a toast.
                                Uri telnum = Uri.parse(getString(R.string.freedial_telto));
                                try {
                                    analytics.logEvent(getString(R.string.firebase_string_dashboard_transfer_tel_to_freedial),null);
                                    Intent intent = new Intent(Intent.ACTION_DIAL, telnum);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    //電話アプリが起動できない場合は例外をキャッチしてtoastを表示する
                                    Toast.makeText(getContext(), R.string.dialog_not_found_callapp, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                    //message
                    messageTextView2 = (TextView) dialog.findViewById(R.id.messageC);
                    if (messageTextView2 != null) {
                        messageTextView2.setText(Html.fromHtml(getString(R.string.dialog_noTransferAccountLine3)));
                    }
                    // close_button is looked up without a null check, so the layout must contain
                    // it for every mode.
                    dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                    break;
                // Fixed texts, a blank third line and a link that opens the maintenance page.
                case OUT_OF_TIME:
                    // header
                    headerLayout = (LinearLayout) dialog.findViewById(R.id.dialog_header);
                    if (headerLayout != null) {
                        headerLayout.setBackgroundColor(getResources().getColor(R.color.colorRenrefenRedLight));
                    }

                    iconId = (ImageView) dialog.findViewById(R.id.title_icon);
                    if (iconId != null) {
                        iconId.setImageResource(R.drawable.dialog_title_item_transfer_);
                    }
                    //title
                    titleTextView = (TextView) dialog.findViewById(R.id.title);
                    if (titleTextView != null) {
                        titleTextView.setText(R.string.dialog_outOfTimeTitle);
                    }
                    //message
                    messageTextView0 = (TextView) dialog.findViewById(R.id.messageA);
                    if (messageTextView0 != null) {
                        messageTextView0.setText(R.string.dialog_outOfTimeLine1);
                    }
                    //message
                    messageTextView1 = (TextView) dialog.findViewById(R.id.messageB);
                    if (messageTextView1 != null) {
                        messageTextView1.setText(getString(R.string.dialog_outOfTimeLine2));
                    }
                    //message
                    messageTextView2 = (TextView) dialog.findViewById(R.id.messageC);
                    if (messageTextView2 != null) {
                        // A single space clears the third line for this mode.
                        messageTextView2.setText(" ");
                    }
                    messageLink = (TextView) dialog.findViewById(R.id.messageLink);
                    if (messageLink != null) {
                        messageLink.setText(R.string.dialog_outOfTimelinkLabel);
                        messageLink.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                Uri uri = Uri.parse(getString(R.string.transfer_maintenance));
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                // SINGLE_TOP avoids stacking a new copy of an activity that is
                                // already on top.
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(getContext(), "対応するアプリが見つかりませんでした", Toast.LENGTH_LONG).show();
                                }
                                // The web lock flag is set after the attempt whether or not an app
                                // was found to open the page.
                                PreferenceUtil preferenceUtil = new PreferenceUtil(getContext());
                                preferenceUtil.setPrefSettingBoolean(R.string.pref_boolean_lock_webflg , true);
                            }
                        });
                    }


                    //close_button
                    dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                    break;
                // Shows the server error text as HTML; tapping that line opens the dialer with the
                // free-dial number.
                case WITH_TELL_LINK:
                    headerLayout = (LinearLayout) dialog.findViewById(R.id.dialog_header);
                    if (headerLayout != null) {
                        headerLayout.setBackgroundColor(getResources().getColor(R.color.colorRenrefenRedLight));
                    }

                    iconId = (ImageView) dialog.findViewById(R.id.title_icon);
                    if (iconId != null) {
                        iconId.setImageResource(R.drawable.dialog_title_item_transfer_);
                    }

                    titleTextView = (TextView) dialog.findViewById(R.id.title);
                    if (titleTextView != null) {
                        titleTextView.setText(R.string.dialog_login_error_title);
                    }

                    messageTextView0 = (TextView) dialog.findViewById(R.id.messageA);
                    // errormessage comes from SetErrorMessage in showNoticeDialog, which sets it
                    // only for this mode and ONLY_MESSAGE; messageA is not null-checked here.
                    messageTextView0.setText(Html.fromHtml(errormessage));
                    messageTextView0.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri telnum = Uri.parse(getString(R.string.freedial_telto));
                            try {
                                analytics.logEvent(getString(R.string.firebase_string_dashboard_transfer_tel_to_freedial),null);
                                Intent intent = new Intent(Intent.ACTION_DIAL, telnum);
                                startActivity(intent);
                            } catch (Exception e) {
                                //電話アプリが起動できない場合は例外をキャッチしてtoastを表示する
                                Toast.makeText(getContext(), R.string.dialog_not_found_callapp, Toast.LENGTH_LONG).show();
                            }
                        }
                    });


                    dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });

                    break;
                // Like WITH_TELL_LINK but with no tap action on the message.
                case ONLY_MESSAGE:
                    headerLayout = (LinearLayout) dialog.findViewById(R.id.dialog_header);
                    if (headerLayout != null) {
                        headerLayout.setBackgroundColor(getResources().getColor(R.color.colorRenrefenRedLight));
                    }

                    iconId = (ImageView) dialog.findViewById(R.id.title_icon);
                    if (iconId != null) {
                        iconId.setImageResource(R.drawable.dialog_title_item_transfer_);
                    }

                    titleTextView = (TextView) dialog.findViewById(R.id.title);
                    if (titleTextView != null) {
                        titleTextView.setText(R.string.dialog_login_error_title);
                    }
                    messageTextView0 = (TextView) dialog.findViewById(R.id.messageA);
                    messageTextView0.setText(Html.fromHtml(errormessage));
                    dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                    break;
                default:
                    break;
            }
            return dialog;
        }
    }

    /**
     * Fills the common header for request "REQ_T10ND05Y" and one credential pair: card fields for
     * 0, login fields for any other value. The other pair is left as DispTransferEntity creates
     * it, and business must already exist.
     */
    private DispTransferEntity makeEntityDispTransfer(int paramsLogin_select, String paramsId, String paramsPass){
        final DispTransferEntity entity = new DispTransferEntity();

        entity.common = new CommonDataUtil(context).makeCommonEntity("REQ_T10ND05Y","H");

        if(paramsLogin_select == 0){
            entity.business.cardNum  = paramsId;
            entity.business.passNum = paramsPass;
        }else{
            entity.business.login_id  = paramsId;
            entity.business.login_password = paramsPass;
        }

        return entity;
    }
    /**
     * Posts the same delayed code-0 callback as the success path, so the caller is notified 2000
     * ms later while the dialog stays up.
     */
    private void showNoticeDialog(int mode,String errorMessage) {

        final NoticeDialog dialog = NoticeDialog.newInstance(mode);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.asyncCallback(0,"DISPTRANSFER",null);
                }
            }
        },2000);
        // Only the two modes that display server text receive it; the others use fixed resource
        // strings.
        if(mode == NoticeDialog.WITH_TELL_LINK || mode == NoticeDialog.ONLY_MESSAGE) {
            dialog.SetErrorMessage(errorMessage);
        }
        // Without an activity no dialog is shown, but the delayed callback still fires.
        if (baseactivity != null) {
            dialog.show(baseactivity.getSupportFragmentManager(),"DISPTRANSFER");
        }
    }


}
