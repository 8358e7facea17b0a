/*
 * Full-screen, non-cancelable notice dialog whose content is chosen by an integer mode.
 * newInstance records the mode on the instance. restoreMode brings it back after recreation and
 * copies it into the static field that onCreateDialog switches on. onCreateDialog then restyles
 * one shared layout, or swaps in a second layout that it fills from the arguments. Link and close
 * taps log Karte events, may send a routing name to the AsyncCallback, and dismiss. onResume logs
 * a Karte view for modes 0 to 2, and onDismiss drops the dialog and releases the callback.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.io.UnsupportedEncodingException;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.activity.BaseActivity;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.data.DashBoardResponse;
import jp.co.renrefen.caltavik.util.BrowserWrapper;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

/**
 * One dialog class serving five layouts chosen by mode 0 to 4. Each instance keeps its own mode
 * and restores it from saved state. The message texts are static, so the last SetErrorMessage
 * call applies to every instance.
 */
public class NoticeDialogFragment extends BaseDialogFragment {

    /**
     * title_msg and message are written only in mode 4, from the arguments, and are otherwise
     * unused here.
     */
    protected static String title_msg;
    protected static String message;
    protected static String errormessage;
    /**
     * The values match the constants below.
     */
    protected static int mode = 0;
    public static final int NO_TRANSFER_ACCOUNT = 0;
    public static final int NO_EMAIL = 1;
    public static final int NO_TRANSFER_ACCOUNT_SUBROGATION = 2;
    public static final int ONLY_MESSAGE = 3;
    public static final int NO_TRANSFER_GW = 4;

    protected Dialog dialog;
    /**
     * When false, onResume skips the Karte view event.
     */
    protected boolean sendKarteFlg = true;
    protected FirebaseAnalytics analytics;
    /**
     * Taken from the static mode at construction, so an instance built without newInstance starts
     * with whatever mode was written last.
     */
    protected int dialogMode = mode;
    private BaseActivity baseActivity;

    public NoticeDialogFragment() {
    }

    /**
     * Any int is accepted. A value outside 0 to 4 matches no case, so the shared layout is shown
     * without changes or handlers, and onResume logs nothing.
     */
    public static NoticeDialogFragment newInstance(int dialog_mode) {
        NoticeDialogFragment fragment = new NoticeDialogFragment();
        // The instance keeps its own mode; the static mode is also written for existing readers.
        mode = dialog_mode;
        fragment.dialogMode = dialog_mode;
        return fragment;
    }

    /**
     * Only ONLY_MESSAGE reads this, and only while the dialog is being built, so it has to be set
     * before the dialog is shown.
     */
    public void SetErrorMessage(String message) {
        errormessage = message;
    }

    /**
     * Delegates to the inherited setAsyncCallback; in mode 0 the link tap sends its routing name
     * to this callback.
     */
    public void SetCallback(AsyncCallback callback) {
        setAsyncCallback(callback);
    }

    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        analytics = FirebaseAnalytics.getInstance(getContext());

        // Must run before the switch reads the static mode. Example: after recreation, a saved
        // dialog_mode of 2 makes the switch take the NO_TRANSFER_ACCOUNT_SUBROGATION branch even
        // if another instance has since set mode to 0.
        restoreMode(savedInstanceState);

        // Only the NO_TRANSFER_GW branch reads the arguments.
        Bundle args = getArguments();

        dialog = new Dialog(getActivity());
        // The Android window needs requestFeature before setContentView, so the order of these
        // calls matters.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_transferloan);
        // With a transparent window, only the backgrounds the layout and the branches below set
        // are visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Applies to the fragment, so back presses and outside taps do not close it; only the
        // click handlers below call dismiss.
        setCancelable(false);

        Button button;
        switch (mode) {
            // Modes 0 to 2 apply the same restyle. They clear the parent background, give the
            // header and body their own drawables, set a shared icon, use a 15sp title with 13px
            // vertical margins, hide messageA and blank messageC. They differ in texts, link
            // handling and event names.
            case NO_TRANSFER_ACCOUNT:
                LinearLayout ll_dialog_parent = dialog.findViewById(R.id.ll_dialog_parent);
                if (ll_dialog_parent != null) {
                    ll_dialog_parent.setBackground(null);
                }

                LinearLayout dialog_header_layout0 = dialog.findViewById(R.id.dialog_header);
                if (dialog_header_layout0 != null) {
                    dialog_header_layout0.setBackground(getResources().getDrawable(R.drawable.background_red_topcorner_radius5dp));
                }

                LinearLayout dialog_contents = dialog.findViewById(R.id.dialog_contents);
                if (dialog_contents != null) {
                    dialog_contents.setBackground(getResources().getDrawable(R.drawable.background_white_bottomcorner_radius5dp));
                }

                ImageView title_icon0 = dialog.findViewById(R.id.title_icon);
                if (title_icon0 != null) {
                    title_icon0.setImageResource(R.drawable.dialog_title_item_transfer_);
                }

                TextView title0 = dialog.findViewById(R.id.title);
                if (title0 != null) {
                    title0.setText(R.string.dialog_noTransferAccountTitle);
                    title0.setTextSize(15);
                    // The cast assumes the title's parent gives it margin-capable LayoutParams.
                    ViewGroup.MarginLayoutParams ml = (ViewGroup.MarginLayoutParams) title0.getLayoutParams();
                    ml.setMargins(0, 13, 0, 13);
                    title0.setLayoutParams(ml);
                }

                TextView messageA0 = dialog.findViewById(R.id.messageA);
                if(messageA0 != null) {
                    messageA0.setVisibility(View.GONE);
                }

                TextView messageB0 = dialog.findViewById(R.id.messageB);
                if (messageB0 != null) {
                    // The resource text contains markup, which Html.fromHtml turns into styled
                    // text.
                    messageB0.setText(Html.fromHtml(getString(R.string.dialog_noTransferAccountAnnounce)));
                    messageB0.setTextSize(14);
                }

                TextView messageC0 = dialog.findViewById(R.id.messageC);
                if (messageC0 != null) {
                    messageC0.setText("");
                }

                TextView messageLink0 = dialog.findViewById(R.id.messageLink);
                if (messageLink0 != null) {
                    messageLink0.setText(Html.fromHtml(getString(R.string.dialog_noTransferAccountCreate)));
                    messageLink0.setTextSize(14);
                    messageLink0.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Tracker.track(getString(R.string.event_name_karte_hurikomi_entrypopup_entry), (TrackCompletion) null);
                            // Starts as an empty response and is replaced only when a cached
                            // dashboard JSON is stored under pref_response_dashboard.
                            DashBoardResponse response = new DashBoardResponse();
                            PreferenceUtil pref = new PreferenceUtil(getContext());
                            String json = pref.getPrefSettingString(R.string.pref_response_dashboard);
                            if(json != null) {
                                response = new Gson().fromJson(json, DashBoardResponse.class);
                            }
                            // The callback gets a routing name rather than a result. A non-empty
                            // business email sends MOVE_ACTIVITY_TRANSFER_ACCOUNT_SEARCH, and an
                            // email equal to "" sends DIALOG_NO_EMAIL. With no callback the tap
                            // only dismisses.
                            if(response != null && mCallback != null) {
                                if (!response.business.email.equals("")) {
                                    mCallback.asyncCallback(0, "MOVE_ACTIVITY_TRANSFER_ACCOUNT_SEARCH", null);
                                } else {
                                    mCallback.asyncCallback(0, "DIALOG_NO_EMAIL", null);
                                }
                            }
                            // Dismisses whether or not a route was sent.
                            dismiss();
                        }
                    });
                }

                button = dialog.findViewById(R.id.close_button);
                if(button != null) {

                    // A 2px vertical padding and 13sp text make this button more compact than in
                    // modes 3 and 4, which keep the layout defaults.
                    button.setPadding(0, 2, 0, 2);
                    button.setTextSize(13);

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Tracker.track(getString(R.string.event_name_karte_hurikomi_entrypopup_close), (TrackCompletion) null);
                            dismiss();
                        }
                    });
                }

                break;
            // Mode 1: no email. The link logs a Firebase event and opens the browser at the mail-address page.
            case NO_EMAIL:
                LinearLayout ll_dialog_parent1 = dialog.findViewById(R.id.ll_dialog_parent);
                if (ll_dialog_parent1 != null) {
                    ll_dialog_parent1.setBackground(null);
                }

                LinearLayout dialog_header_layout = dialog.findViewById(R.id.dialog_header);
                if (dialog_header_layout != null) {
                    dialog_header_layout.setBackground(getResources().getDrawable(R.drawable.background_red_topcorner_radius5dp));
                }

                LinearLayout dialog_contents1 = dialog.findViewById(R.id.dialog_contents);
                if (dialog_contents1 != null) {
                    dialog_contents1.setBackground(getResources().getDrawable(R.drawable.background_white_bottomcorner_radius5dp));
                }

                ImageView title_icon1 = dialog.findViewById(R.id.title_icon);
                if (title_icon1 != null) {
                    title_icon1.setImageResource(R.drawable.dialog_title_item_transfer_);
                }

                TextView title1 = dialog.findViewById(R.id.title);
                if (title1 != null) {
                    title1.setText(R.string.dialog_noEmailTitle);
                    title1.setTextSize(15);
                    ViewGroup.MarginLayoutParams ml = (ViewGroup.MarginLayoutParams) title1.getLayoutParams();
                    ml.setMargins(0, 13, 0, 13);
                    title1.setLayoutParams(ml);
                }

                TextView messageA1 = dialog.findViewById(R.id.messageA);
                if(messageA1 != null) {
                    messageA1.setVisibility(View.GONE);
                }

                TextView messageB1 = dialog.findViewById(R.id.messageB);
                if (messageB1 != null) {
                    messageB1.setText(Html.fromHtml(getString(R.string.dialog_noEmailAnnounce)));
                    messageB1.setTextSize(14);
                }

                TextView messageC1 = dialog.findViewById(R.id.messageC);
                if (messageC1 != null) {
                    messageC1.setText("");
                }

                TextView messageLink1 = dialog.findViewById(R.id.messageLink);
                if (messageLink1 != null) {
                    messageLink1.setText(Html.fromHtml(getString(R.string.dialog_noEmailCreate)));
                    messageLink1.setTextSize(14);
                    messageLink1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Tracker.track(getString(R.string.event_name_karte_hurikomi_mailpopup_entry), (TrackCompletion) null);
                            analytics.logEvent(getString(R.string.firebase_string_ham_kakushu_mail), null);
                            try {
                                callBrowser(BrowserWrapper.HAM_TOUROKU_HENKOU_MAIL_ADDRESS);
                            } catch (UnsupportedEncodingException e) {
                                // An encoding failure is only printed, and the dialog still
                                // dismisses.
                                e.printStackTrace();
                            }
                            dismiss();
                        }
                    });
                }

                button = dialog.findViewById(R.id.close_button);
                if(button != null) {

                    button.setPadding(0, 2, 0, 2);
                    button.setTextSize(13);

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Tracker.track(getString(R.string.event_name_karte_hurikomi_mailpopup_close), (TrackCompletion) null);
                            dismiss();
                        }
                    });
                }

                break;
            // Same restyle as modes 0 and 1, but the link is hidden, so only the close button
            // responds.
            case NO_TRANSFER_ACCOUNT_SUBROGATION:
                LinearLayout ll_dialog_parent2 = dialog.findViewById(R.id.ll_dialog_parent);
                if (ll_dialog_parent2 != null) {
                    ll_dialog_parent2.setBackground(null);
                }

                LinearLayout dialog_header_layout2 = dialog.findViewById(R.id.dialog_header);
                if (dialog_header_layout2 != null) {
                    dialog_header_layout2.setBackground(getResources().getDrawable(R.drawable.background_red_topcorner_radius5dp));
                }

                LinearLayout dialog_contents2 = dialog.findViewById(R.id.dialog_contents);
                if (dialog_contents2 != null) {
                    dialog_contents2.setBackground(getResources().getDrawable(R.drawable.background_white_bottomcorner_radius5dp));
                }

                ImageView title_icon2 = dialog.findViewById(R.id.title_icon);
                if (title_icon2 != null) {
                    title_icon2.setImageResource(R.drawable.dialog_title_item_transfer_);
                }

                TextView title2 = dialog.findViewById(R.id.title);
                if (title2 != null) {
                    title2.setText(R.string.dialog_noTransferAccountSubrogationTitle);
                    title2.setTextSize(15);
                    ViewGroup.MarginLayoutParams ml = (ViewGroup.MarginLayoutParams) title2.getLayoutParams();
                    ml.setMargins(0, 13, 0, 13);
                    title2.setLayoutParams(ml);
                }

                TextView messageA2 = dialog.findViewById(R.id.messageA);
                if(messageA2 != null) {
                    messageA2.setVisibility(View.GONE);
                }

                TextView messageB2 = dialog.findViewById(R.id.messageB);
                if (messageB2 != null) {
                    messageB2.setText(Html.fromHtml(getString(R.string.dialog_noTransferAccountSubrogationAnnounce)));
                    messageB2.setTextSize(14);
                }

                TextView messageC2 = dialog.findViewById(R.id.messageC);
                if (messageC2 != null) {
                    messageC2.setText("");
                }

                TextView messageLink2 = dialog.findViewById(R.id.messageLink);
                if(messageLink2 != null) {
                    messageLink2.setVisibility(View.GONE);
                }

                button = dialog.findViewById(R.id.close_button);
                if(button != null) {

                    button.setPadding(0, 2, 0, 2);
                    button.setTextSize(13);

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Tracker.track(getString(R.string.event_name_karte_hurikomi_unable_close), (TrackCompletion) null);
                            dismiss();
                        }
                    });
                }

                break;

            // Keeps the layout's own parent and body backgrounds and gives the header a solid
            // colour instead of a drawable; title and text sizes stay at layout defaults.
            case ONLY_MESSAGE:
                LinearLayout dialog_header_layout3 = dialog.findViewById(R.id.dialog_header);
                if (dialog_header_layout3 != null) {
                    dialog_header_layout3.setBackgroundColor(getResources().getColor(R.color.colorRenrefenRedLight));
                }

                ImageView title_icon3 = dialog.findViewById(R.id.title_icon);
                if (title_icon3 != null) {
                    title_icon3.setImageResource(R.drawable.dialog_title_item_transfer_);
                }

                TextView title3 = dialog.findViewById(R.id.title);
                if (title3 != null) {
                    title3.setText(R.string.dialog_login_error_title);
                }

                TextView messageA3 = dialog.findViewById(R.id.messageA);
                // Shows whatever errormessage holds when the dialog is built, so a message set
                // after showing appears only on the next build.
                messageA3.setText(errormessage);

                button = dialog.findViewById(R.id.close_button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                break;
            // Replaces the whole content view, so none of the shared-layout styling applies, and
            // the close button is found in the new layout.
            case NO_TRANSFER_GW:
                dialog.setContentView(R.layout.dialog_gw_maintenace);

                TextView titleView = dialog.findViewById(R.id.messageB);
                // Each field is filled only when the view exists, arguments are present and the
                // key (title or period) is set; otherwise the layout's own text stays.
                if(titleView != null && args != null){
                    title_msg = args.getString("title");
                    if (title_msg != null) {
                        titleView.setText(title_msg);
                    }
                }

                TextView periodView = dialog.findViewById(R.id.messageC);
                if(periodView != null && args != null){
                    message = args.getString("period");
                    if (message != null) {
                        periodView.setText(message);
                    }
                }

                dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                break;
        }

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(sendKarteFlg) {
            sendKarteViewEvent();
        }

    }

    private void sendKarteViewEvent() {

        // Reads the instance field rather than the static one, so each dialog logs its own view;
        // modes 3 and 4 log nothing.
        switch (dialogMode) {
            case NO_TRANSFER_ACCOUNT:
                Tracker.view(getString(R.string.view_name_karte_hurikomi_entrypopup), getString(R.string.view_title_karte_hurikomi_entrypopup));
                break;
            case NO_EMAIL:
                Tracker.view(getString(R.string.view_name_karte_hurikomi_mailpopup), getString(R.string.view_title_karte_hurikomi_mailpopup));
                break;
            case NO_TRANSFER_ACCOUNT_SUBROGATION:
                Tracker.view(getString(R.string.view_name_karte_hurikomi_unable), getString(R.string.view_title_karte_hurikomi_unable));
                break;
        }

    }

    /** Takes this instance's mode back from saved state and makes it the mode the layout reads. */
    protected void restoreMode(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Keeps the current value when the key is absent.
            dialogMode = savedInstanceState.getInt("dialog_mode", dialogMode);
        }
        mode = dialogMode;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same dialog_mode key that restoreMode reads.
        outState.putInt("dialog_mode", dialogMode);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs however the dialog closed, so every close drops the dialog reference and releases
        // the callback.
        this.dialog = null;
        resetCallback();
    }


    /**
     * Opens entry index of BrowserWrapper.CATEGORY_TOUROKU_HENKOU through BrowserWrapper, passing
     * an encoding failure back to the caller.
     */
    private void callBrowser(int index) throws UnsupportedEncodingException {
        BrowserWrapper browserWrapper = new BrowserWrapper(getContext(), BrowserWrapper.CATEGORY_TOUROKU_HENKOU, index);
        browserWrapper.openBrowser();
    }
}
