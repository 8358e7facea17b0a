/*
 * Shows the review status of a submitted document as a staged timeline, and lists earlier
 * completed submissions below it. onCreate reads a JSON status response from the launching Intent
 * and builds the document-type label map. It then calls setCurrentStatus, which reduces the
 * response to one status code and styles the timeline views for it. setCurrentStatus also sets the
 * static isResubmit flag, which onCreate checks afterwards to attach either a notes link built
 * from defect reasons or an inquiry link. Completed documents become caption and content rows in a
 * RecyclerView whose rows expand and collapse on tap, and other taps open the phone dialer or
 * close the screen.
 */
package jp.co.renrefen.caltavik.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.data.DocumentSubmitItemViewModel;
import jp.co.renrefen.caltavik.databinding.ActivityDocumentSubmitStatusBinding;
import jp.co.renrefen.caltavik.databinding.ItemDocumentSubmitHistoryBinding;
import jp.co.renrefen.caltavik.rest.data.DocumentSubmitStatusResponse;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

/**
 * 提出書類ステータス画面
 */
public class DocumentSubmitStatusActivity extends BaseActivity {
    // 提出書類ステータスコード
    static final int CODE_DOCUMENT_RECIEVED = 99;
    /**
     * Status codes produced by setCurrentStatus and consumed by the switch at its end; they only
     * need to be distinct from one another and from the received code declared just above.
     */
    static final int CODE_DOCUMENT_CHECKING = 100;
    static final int CODE_DOCUMENT_RESUBMIT = 101;
    static final int CODE_DOCUMENT_COMPLETE = 102;
    static final int CODE_DOCUMENT_RESUBMIT_CHECKING = 103;
    static final int CODE_DOCUMENT_RESUBMIT_COMPLETE = 104;
    static final int CODE_DOCUMENT_NG = 105;
    static final int CODE_DOCUMENT_RESUBMIT_RECIEVED = 106;

    /**
     * Static, so it outlives a single instance. onCreate resets it to false before
     * setCurrentStatus may set it true for status "40", and the defect-link wiring reads it only
     * after that call.
     */
    static boolean isResubmit;
    /**
     * Defect reason codes 13 to 20 as they appear in defectReason, defectReason2 and defectReason3
     * of the response.
     */
    static final String DEFECT_REASON_13 = "13";
    static final String DEFECT_REASON_14 = "14";
    static final String DEFECT_REASON_15 = "15";
    static final String DEFECT_REASON_16 = "16";
    static final String DEFECT_REASON_17 = "17";
    static final String DEFECT_REASON_18 = "18";
    static final String DEFECT_REASON_19 = "19";
    static final String DEFECT_REASON_20 = "20";
    /**
     * Maps each defect reason code to the token sent as the dsb query value of the notes URL; e.g.
     * "13" becomes "A01" and "20" becomes "A08". Filled once by the static initializer below and
     * only read afterwards.
     */
    static final HashMap<String, String> reasonHashMap = new HashMap<>();
    static {
        reasonHashMap.put(DEFECT_REASON_13, "A01");
        reasonHashMap.put(DEFECT_REASON_14, "A02");
        reasonHashMap.put(DEFECT_REASON_15, "A03");
        reasonHashMap.put(DEFECT_REASON_16, "A04");
        reasonHashMap.put(DEFECT_REASON_17, "A05");
        reasonHashMap.put(DEFECT_REASON_18, "A06");
        reasonHashMap.put(DEFECT_REASON_19, "A07");
        reasonHashMap.put(DEFECT_REASON_20, "A08");
    }

    /**
     * Typed binding for the status layout; assigned first in onCreate and required by
     * setCurrentStatus.
     */
    private ActivityDocumentSubmitStatusBinding binding;
    /**
     * Document-type code to display label, built in onCreate only when a response exists and
     * before setCurrentStatus and the history loop read it. Codes "08" and "11" share one label.
     * Its keys match the accepted-type list in setCurrentStatus, so a new type has to be added in
     * both places.
     */
    private HashMap<String, String> docType;
    /**
     * Loaded in onCreate before setCurrentStatus applies them; the heavy face marks the active
     * stage and the regular face the others.
     */
    static Typeface typeface_regular;
    static Typeface typeface_heavy;
    /**
     * Starts as an empty response and is replaced by the parsed Intent extra when one is present.
     */
    DocumentSubmitStatusResponse mResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data-binding setContentView both inflates the layout and returns the typed binding that
        // the rest of the class uses.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_document_submit_status);

        // Shows only the custom action bar view in place of the default title; getSupportActionBar
        // is called without a null check, so the theme must provide an action bar.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_document_submit_status);

        typeface_regular = ResourcesCompat.getFont(this, R.font.sourcehansansjp_regular);
        typeface_heavy = ResourcesCompat.getFont(this, R.font.sourcehansansjp_heavy);

        // Reset here because the flag is static and could still be true from an earlier instance
        // of this screen.
        isResubmit = false;
        mResponse = new DocumentSubmitStatusResponse();
        // The JSON arrives as a String extra whose key is itself a string resource; without the
        // extra the empty default response above is kept.
        String response = getIntent().getStringExtra(getString(R.string.bundle_document_submit_status_response));
        if (response != null) {
            // Gson.fromJson returns null for empty input, which is why the result is checked again
            // below.
            mResponse = new Gson().fromJson(response, DocumentSubmitStatusResponse.class);
        }

        // Everything that reads docType or builds the history list sits inside this check.
        if (mResponse != null) {

            docType = new HashMap<>();
            docType.put("00", "源泉徴収票");
            docType.put("01", "給与明細書");
            docType.put("02", "確定申告書");
            docType.put("03", "所得証明書");
            docType.put("04", "住民税決定通知書");
            docType.put("05", "支払調書");
            docType.put("06", "年金証書");
            docType.put("07", "年金通知書");
            docType.put("08", "その他書類");
            docType.put("09", "給与明細書1ヶ月分");
            docType.put("10", "年金関連");
            docType.put("11", "その他書類");
            docType.put("12", "納税通知書");
            docType.put("13", "青色申告書決算");
            docType.put("14", "収支内訳書");
            docType.put("15", "課税証明書");
            docType.put("70", "マイナポータル");

            // Must run after docType is filled, since it looks up the current document label
            // there, and after the typefaces are loaded, since it applies them.
            setCurrentStatus();

            binding.rvHistory.setLayoutManager(new LinearLayoutManager(this));

            ObservableList<DocumentSubmitItemViewModel> historyList = new ObservableArrayList<>();
            // Each completed document yields at most one history row; entries whose date cannot be
            // parsed are skipped, so historyList can end up shorter than completedDocumentList.
            int itemSize = mResponse.completedDocumentList.size();
            for (int i = 0; i < itemSize; i++) {
                try {
                    DocumentSubmitStatusResponse.CompletedDocumentList completedDocument = mResponse.completedDocumentList.get(i);

                    String firstSubmissionDate = completedDocument.firstSubmissionDate;
                    String documentType = completedDocument.documentType;

                    String year = "";
                    String month = "";
                    String day = "";
                    // A date that splits on "-" into exactly three parts gives year, month and day
                    // for the caption; any other shape leaves all three as empty strings.
                    String[] submissionDateParts = firstSubmissionDate.split("-", 0);
                    if (submissionDateParts.length == 3) {
                        year = submissionDateParts[0];
                        month = submissionDateParts[1];
                        day = submissionDateParts[2];
                        // 年が数値であることを確認
                        Integer.parseInt(year);
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    // SimpleDateFormat.parse throws ParseException when the text does not begin
                    // with a yyyy-MM-dd date, and the catch below then drops this entry.
                    Date submissionDay = sdf.parse(firstSubmissionDate);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(submissionDay);
                    cal.add(Calendar.YEAR, 1);
                    String oneYearLaterDate = sdf.format(cal.getTime());
                    String[] oneYearLaterParts = oneYearLaterDate.split("-", 0);
                    if (oneYearLaterParts.length == 3) {
                        String targetYear = oneYearLaterParts[0];
                        String targetMonth = oneYearLaterParts[1];
                        String targetDate = oneYearLaterParts[2];
                    }

                    // Fills the caption's three placeholders in order; e.g. a date written as
                    // Y-M-D puts Y, M and D into the caption.
                    String caption = String.format(getString(R.string.document_submit_history_caption), year, month, day);
                    // Fallback label used when documentType is null or is not a docType key.
                    String content1 = "提出書類：収入証明書";
                    if (docType.containsKey(documentType)) {
                        content1 = String.format(getString(R.string.document_submit_history_content1), docType.get(documentType));
                    }

                    historyList.add(new DocumentSubmitItemViewModel(caption, content1));
                } catch (ParseException e) {
                    // Only ParseException is handled here; the failed entry is logged and the loop
                    // moves on to the next document.
                    e.printStackTrace();
                }
            }

            // The list is complete before the adapter is created; the adapter registers no list
            // callbacks, so later changes to historyList would not reach the view.
            binding.rvHistory.setAdapter(new HistoryListAdapter(this, historyList));
        }

        // True only when setCurrentStatus saw status "40". In that case exactly one of the two
        // link handlers below is attached, and otherwise neither is.
        if (isResubmit) {
            final PreferenceUtil pref = new PreferenceUtil(this);
            // 不備理由が「13～20」の場合は注意事項リンクを表示する
            String reason = mResponse.defectReason;
            // Only the primary defectReason decides which link appears; defectReason2 and
            // defectReason3 only extend the URL.
            if (reason.equals(DEFECT_REASON_13) || reason.equals(DEFECT_REASON_14) || reason.equals(DEFECT_REASON_15) || reason.equals(DEFECT_REASON_16) || reason.equals(DEFECT_REASON_17) || reason.equals(DEFECT_REASON_18) || reason.equals(DEFECT_REASON_19) || reason.equals(DEFECT_REASON_20)) {
                // INVISIBLE rather than GONE keeps row 2's space in the layout, while row 4, which
                // setCurrentStatus hid with GONE, becomes the visible link.
                binding.tvStatusResubmitRow2.setVisibility(View.INVISIBLE);
                binding.tvStatusResubmitRow4.setVisibility(View.VISIBLE);
                binding.tvStatusResubmitRow4.setTypeface(typeface_heavy);
                binding.tvStatusResubmitRow4.setTextColor(Color.parseColor("#636061"));
                binding.tvStatusResubmitRow4.setText(getString(R.string.document_submit_status_resubmit_attention));
                binding.ivUnderlineGray.setVisibility(View.VISIBLE);

                binding.tvStatusResubmitRow4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tracks the tap before the browser opens; the null completion means no
                        // callback is run.
                        Tracker.track(getString(R.string.event_name_karte_submission_status_detail), (TrackCompletion) null);
                        // Builds the dsb value from up to three reasons joined by "-", read from
                        // mResponse at tap time. E.g. defectReason "14", defectReason2 "17" and an
                        // empty defectReason3 give "?dsb=A02-A05".
                        String url = getString(R.string.url_shunyu_shomei_attention) + "?dsb=" + reasonHashMap.get(mResponse.defectReason);
                        if (mResponse.defectReason2 != null && !mResponse.defectReason2.isEmpty()) {
                            url += "-" + reasonHashMap.get(mResponse.defectReason2);
                        }
                        if (mResponse.defectReason3 != null && !mResponse.defectReason3.isEmpty()) {
                            url += "-" + reasonHashMap.get(mResponse.defectReason3);
                        }
                        openBrowser(url);
                        // The flag is written after openBrowser returns, on both link paths, but
                        // not when dialing.
                        pref.setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, true);
                    }
                });
            } else {
                // Row 2 shows HTML text in the resubmit state, and tapping it here opens the
                // inquiry page instead of the notes page.
                findViewById(R.id.tv_status_resubmit_row2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = getString(R.string.url_shunyu_shomei_toiawase);
                        openBrowser(url);
                        pref.setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, true);
                    }
                });
            }
        }

        // Always attached, but row 3 is made visible only in the NG state, so the dial handler can
        // only be reached there.
        findViewById(R.id.tv_status_resubmit_row3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCall();
            }
        });

        // Closes the screen directly; no result is set for the caller.
        findViewById(R.id.ib_back_document_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the screen-view event on every resume, so returning from the browser or the dialer
        // counts as another view.
        Tracker.view(getString(R.string.view_name_karte_submission_status),
                getString(R.string.view_title_karte_submission_status));
    }

    /**
     * Reduces documentType, documentStatus and the resubmission date to one status code, then
     * styles the four-stage timeline for it. Row 4 and the gray underline start hidden here, and
     * only onCreate reveals them afterwards. Also sets isResubmit for status "40".
     */
    public void setCurrentStatus() {
        // 進捗ステータスUI設定
        binding.tvStatusResubmitRow4.setVisibility(View.GONE);
        binding.ivUnderlineGray.setVisibility(View.GONE);

        String documentType = mResponse.documentType;
        String documentStatus = mResponse.documentStatus;


        String curMonth, curDate;
        String firstSubmissionDate = mResponse.firstSubmissionDate;
        // Normalised to an empty string so the comparisons below can call equals without a null
        // check.
        String reSubmissionDate = mResponse.reSubmissionDate != null ? mResponse.reSubmissionDate : "";

        curMonth = "";
        curDate = "";
        // 初回提出日
        if (firstSubmissionDate != null) {
            // Month and day are kept for the received-stage text; the caption is set only when the
            // date has exactly three parts and is otherwise left unchanged.
            String[] curStr = firstSubmissionDate.split("-", 0);
            if (curStr.length == 3) {
                String curYear = curStr[0];
                curMonth = curStr[1];
                curDate = curStr[2];
                Integer.parseInt(curYear);

                // Falls back to a generic label when the type is null or unknown; the caption
                // format takes the name, year, month and day in that order.
                String currentDocumentName = "収入証明書";
                if (documentType != null) {
                    if (docType.containsKey(documentType)) {
                        currentDocumentName = docType.get(documentType);
                    }
                }
                binding.tvCaption.setText(String.format(getString(R.string.document_submit_status_caption), currentDocumentName, curYear, curMonth, curDate));
            }

        }

        // 再提出日
        String month;
        String date;

        month = "";
        date = "";
        if (reSubmissionDate != null) {
            // Resubmission month and day feed the row 1 text of the resubmit states; an empty or
            // malformed date leaves both empty.
            String[] curStr = reSubmissionDate.split("-", 0);
            if (curStr.length == 3) {
                month = curStr[1];
                date = curStr[2];
            }
        }

        // Kept when either field is null, or when the status matches none of the cases below.
        int codeStatus = CODE_DOCUMENT_RECIEVED;

        // 提出書類ステータスの判定
        if (documentType != null && documentStatus != null) {
            // 対象外の書類種別
            if (!documentType.equals("00")
                    && !documentType.equals("01")
                    && !documentType.equals("02")
                    && !documentType.equals("03")
                    && !documentType.equals("04")
                    && !documentType.equals("05")
                    && !documentType.equals("06")
                    && !documentType.equals("07")
                    && !documentType.equals("08")
                    && !documentType.equals("09")
                    && !documentType.equals("10")
                    && !documentType.equals("11")
                    && !documentType.equals("12")
                    && !documentType.equals("13")
                    && !documentType.equals("14")
                    && !documentType.equals("15")
                    && !documentType.equals("70")) {
                // Any type outside the accepted list is shown as NG regardless of documentStatus.
                codeStatus = CODE_DOCUMENT_NG;
            } else {
                // 1.提出済み
                if (documentStatus.equals("10")) {
                    // Status "10" with a resubmission date means the resubmitted document was
                    // received; without one, it stays at the initial received code.
                    if (!reSubmissionDate.equals("")) {
                        codeStatus = CODE_DOCUMENT_RESUBMIT_RECIEVED;
                    }
                    // 2.再提出要求中
                } else if (documentStatus.equals("40")) {
                    codeStatus = CODE_DOCUMENT_RESUBMIT;
                    // Read by onCreate after this method returns, to attach the defect or inquiry
                    // link.
                    isResubmit = true;
                    // 3.再提出なし
                } else if (reSubmissionDate.equals("")) {
                    // For example, documentStatus "20" with no resubmission date gives CHECKING,
                    // "51" gives COMPLETE, and an unlisted code such as "99" leaves RECEIVED.
                    switch (documentStatus) {
                        // 3.1 確認中
                        case "11":
                        case "20":
                        case "21":
                        case "41":
                            codeStatus = CODE_DOCUMENT_CHECKING;
                            break;
                        // 3.2 確認済み
                        case "30":
                        case "51":
                            codeStatus = CODE_DOCUMENT_COMPLETE;
                            break;
                    }
                    // 4.再提出あり
                } else if (!reSubmissionDate.equals("")) {
                    // Reached whenever the date is non-empty, so the same status codes map to the
                    // resubmit variants here.
                    switch (documentStatus) {
                        // 4.1 確認中
                        case "11":
                        case "20":
                        case "21":
                        case "41":
                            codeStatus = CODE_DOCUMENT_RESUBMIT_CHECKING;
                            break;
                        // 4.2 確認済み
                        case "30":
                        case "51":
                            codeStatus = CODE_DOCUMENT_RESUBMIT_COMPLETE;
                            break;
                    }
                }
            }
        }

        // Each case sets selection, typeface and color for the received, resubmit, checking and
        // complete stages. A selected point or border marks a stage as reached, and #A7B6C2 text
        // marks a stage not yet reached.
        switch (codeStatus) {
            case CODE_DOCUMENT_RECIEVED:
                // Only this case selects the received point and sets heavy type on its text; the
                // other cases do not set those two.
                binding.ivPointReceived.setSelected(true);
                binding.tvStatusReceived.setText(String.format(getString(R.string.document_submit_status_received), curMonth, curDate));
                binding.tvStatusReceived.setTypeface(typeface_heavy);

                binding.tvStatusChecking.setTextColor(Color.parseColor("#000000"));

                binding.ivPointResubmit.setVisibility(View.GONE);
                binding.tvStatusResubmitRow1.setVisibility(View.GONE);
                binding.tvStatusResubmitRow2.setVisibility(View.GONE);
                binding.tvStatusResubmitRow3.setVisibility(View.GONE);
                binding.ivBorderResubmit.setVisibility(View.GONE);

                binding.ivPointChecking.setSelected(false);
                binding.ivBorderChecking.setSelected(false);
                binding.tvStatusChecking.setText(getString(R.string.document_submit_status_check));
                binding.tvStatusChecking.setTypeface(typeface_regular);
                binding.tvStatusChecking.setTextColor(Color.parseColor("#A7B6C2"));

                binding.ivPointComplete.setSelected(false);
                binding.ivBorderComplete.setSelected(false);
                binding.tvStatusComplete.setTypeface(typeface_regular);
                binding.tvStatusComplete.setTextColor(Color.parseColor("#A7B6C2"));
                break;
            // Checking: the checking stage becomes active in heavy type, the resubmit rows are
            // gone, and complete is not reached.
            case CODE_DOCUMENT_CHECKING:
                binding.tvStatusReceived.setText(String.format(getString(R.string.document_submit_status_received), curMonth, curDate));

                binding.ivPointResubmit.setVisibility(View.GONE);
                binding.tvStatusResubmitRow1.setVisibility(View.GONE);
                binding.tvStatusResubmitRow2.setVisibility(View.GONE);
                binding.tvStatusResubmitRow3.setVisibility(View.GONE);
                binding.ivBorderResubmit.setVisibility(View.GONE);

                binding.ivPointChecking.setSelected(true);
                binding.ivBorderChecking.setSelected(true);
                binding.tvStatusChecking.setText(getString(R.string.document_submit_status_checking));
                binding.tvStatusChecking.setTypeface(typeface_heavy);
                binding.tvStatusChecking.setTextColor(Color.parseColor("#000000"));

                binding.ivPointComplete.setSelected(false);
                binding.ivBorderComplete.setSelected(false);
                binding.tvStatusComplete.setTypeface(typeface_regular);
                binding.tvStatusComplete.setTextColor(Color.parseColor("#A7B6C2"));
                break;
            // Complete: checking is shown as reached in regular type, and the complete stage is
            // active in heavy type with #78C7D2.
            case CODE_DOCUMENT_COMPLETE:
                binding.tvStatusReceived.setText(String.format(getString(R.string.document_submit_status_received), curMonth, curDate));

                binding.ivPointResubmit.setVisibility(View.GONE);
                binding.tvStatusResubmitRow1.setVisibility(View.GONE);
                binding.tvStatusResubmitRow2.setVisibility(View.GONE);
                binding.tvStatusResubmitRow3.setVisibility(View.GONE);
                binding.ivBorderResubmit.setVisibility(View.GONE);

                binding.ivPointChecking.setSelected(true);
                binding.ivBorderChecking.setSelected(true);
                binding.tvStatusChecking.setText(getString(R.string.document_submit_status_check));
                binding.tvStatusChecking.setTypeface(typeface_regular);
                binding.tvStatusChecking.setTextColor(Color.parseColor("#000000"));

                binding.ivPointComplete.setSelected(true);
                binding.ivBorderComplete.setSelected(true);
                binding.tvStatusComplete.setTypeface(typeface_heavy);
                binding.tvStatusComplete.setTextColor(Color.parseColor("#78C7D2"));
                break;
            // Resubmission requested: row 1 and the HTML row 2 appear, row 3 stays hidden, and
            // checking and complete revert to the not-reached styling.
            case CODE_DOCUMENT_RESUBMIT:
                binding.tvStatusReceived.setText(String.format(getString(R.string.document_submit_status_received), curMonth, curDate));

                binding.ivPointResubmit.setVisibility(View.VISIBLE);
                binding.tvStatusResubmitRow1.setVisibility(View.VISIBLE);
                binding.tvStatusResubmitRow2.setVisibility(View.VISIBLE);
                binding.tvStatusResubmitRow3.setVisibility(View.GONE);
                binding.ivBorderResubmit.setVisibility(View.VISIBLE);

                binding.ivPointResubmit.setSelected(true);
                binding.ivBorderResubmit.setSelected(true);
                binding.tvStatusResubmitRow1.setText(getString(R.string.document_submit_status_resubmit_row1));
                binding.tvStatusResubmitRow1.setTypeface(typeface_heavy);
                binding.tvStatusResubmitRow1.setTextColor(Color.parseColor("#CE0023"));
                // Html.fromHtml renders the markup held in the string resource, so the text can
                // carry formatting.
                binding.tvStatusResubmitRow2.setText(Html.fromHtml(getString(R.string.document_submit_status_resubmit_row2)));
                binding.tvStatusResubmitRow2.setTypeface(typeface_heavy);
                binding.tvStatusResubmitRow2.setTextColor(Color.parseColor("#636061"));

                binding.ivPointChecking.setSelected(false);
                binding.ivBorderChecking.setSelected(false);
                binding.tvStatusChecking.setTypeface(typeface_regular);
                binding.tvStatusChecking.setText(getString(R.string.document_submit_status_check));
                binding.tvStatusChecking.setTextColor(Color.parseColor("#A7B6C2"));

                binding.ivPointComplete.setSelected(false);
                binding.ivBorderComplete.setSelected(false);
                binding.tvStatusComplete.setTypeface(typeface_regular);
                binding.tvStatusComplete.setTextColor(Color.parseColor("#A7B6C2"));
                break;
            // Resubmitted document under review: the resubmit point is unselected but its border
            // selected, row 1 shows the resubmission month and day, and checking is the active
            // stage.
            case CODE_DOCUMENT_RESUBMIT_CHECKING:
                binding.tvStatusReceived.setText(String.format(getString(R.string.document_submit_status_received), curMonth, curDate));

                binding.ivPointResubmit.setVisibility(View.VISIBLE);
                binding.tvStatusResubmitRow1.setVisibility(View.VISIBLE);
                binding.tvStatusResubmitRow2.setVisibility(View.GONE);
                binding.tvStatusResubmitRow3.setVisibility(View.GONE);
                binding.ivBorderResubmit.setVisibility(View.VISIBLE);

                binding.ivPointResubmit.setSelected(false);
                binding.ivBorderResubmit.setSelected(true);
                binding.tvStatusResubmitRow1.setText(String.format(getString(R.string.document_submit_status_resubmit_row1_checking), month, date));
                binding.tvStatusResubmitRow1.setTypeface(typeface_regular);
                binding.tvStatusResubmitRow1.setTextColor(Color.parseColor("#000000"));

                binding.ivPointChecking.setSelected(true);
                binding.ivBorderChecking.setSelected(true);
                binding.tvStatusChecking.setText(getString(R.string.document_submit_status_checking));
                binding.tvStatusChecking.setTypeface(typeface_heavy);
                binding.tvStatusChecking.setTextColor(Color.parseColor("#000000"));

                binding.ivPointComplete.setSelected(false);
                binding.ivBorderComplete.setSelected(false);
                binding.tvStatusComplete.setTypeface(typeface_regular);
                binding.tvStatusComplete.setTextColor(Color.parseColor("#A7B6C2"));
                break;
            // Same resubmit row as the checking variant, but checking is shown as reached and
            // complete is the active stage.
            case CODE_DOCUMENT_RESUBMIT_COMPLETE:
                binding.tvStatusReceived.setText(String.format(getString(R.string.document_submit_status_received), curMonth, curDate));

                binding.ivPointResubmit.setVisibility(View.VISIBLE);
                binding.tvStatusResubmitRow1.setVisibility(View.VISIBLE);
                binding.tvStatusResubmitRow2.setVisibility(View.GONE);
                binding.tvStatusResubmitRow3.setVisibility(View.GONE);
                binding.ivBorderResubmit.setVisibility(View.VISIBLE);

                binding.ivPointResubmit.setSelected(false);
                binding.ivBorderResubmit.setSelected(true);
                binding.tvStatusResubmitRow1.setText(String.format(getString(R.string.document_submit_status_resubmit_row1_checking), month, date));
                binding.tvStatusResubmitRow1.setTypeface(typeface_regular);
                binding.tvStatusResubmitRow1.setTextColor(Color.parseColor("#000000"));

                binding.ivPointChecking.setSelected(true);
                binding.ivBorderChecking.setSelected(true);
                binding.tvStatusChecking.setText(getString(R.string.document_submit_status_check));
                binding.tvStatusChecking.setTypeface(typeface_regular);
                binding.tvStatusChecking.setTextColor(Color.parseColor("#000000"));

                binding.ivPointComplete.setSelected(true);
                binding.ivBorderComplete.setSelected(true);
                binding.tvStatusComplete.setTypeface(typeface_heavy);
                binding.tvStatusComplete.setTextColor(Color.parseColor("#78C7D2"));
                break;
            // Unsupported document type: rows 1 to 3 appear, the last carrying the dial link, and
            // no later stage is reached.
            case CODE_DOCUMENT_NG:
                binding.tvStatusReceived.setText(String.format(getString(R.string.document_submit_status_received), curMonth, curDate));

                binding.ivPointResubmit.setVisibility(View.VISIBLE);
                binding.tvStatusResubmitRow1.setVisibility(View.VISIBLE);
                binding.tvStatusResubmitRow2.setVisibility(View.VISIBLE);
                binding.tvStatusResubmitRow3.setVisibility(View.VISIBLE);
                binding.ivBorderResubmit.setVisibility(View.VISIBLE);

                binding.ivPointResubmit.setSelected(true);
                binding.ivBorderResubmit.setSelected(true);
                binding.tvStatusResubmitRow1.setText(getString(R.string.document_submit_status_resubmit_row1));
                binding.tvStatusResubmitRow1.setTypeface(typeface_heavy);
                binding.tvStatusResubmitRow1.setTextColor(Color.parseColor("#CE0023"));
                binding.tvStatusResubmitRow2.setText(Html.fromHtml(getString(R.string.document_submit_status_ng_row2)));
                binding.tvStatusResubmitRow2.setTypeface(typeface_regular);
                binding.tvStatusResubmitRow2.setTextColor(Color.parseColor("#000000"));
                binding.tvStatusResubmitRow3.setText(Html.fromHtml(getString(R.string.document_submit_status_ng_row3)));
                binding.tvStatusResubmitRow3.setTypeface(typeface_regular);
                binding.tvStatusResubmitRow3.setTextColor(Color.parseColor("#000000"));

                binding.ivPointChecking.setSelected(false);
                binding.ivBorderChecking.setSelected(false);
                binding.tvStatusChecking.setTypeface(typeface_regular);
                binding.tvStatusChecking.setText(getString(R.string.document_submit_status_check));
                binding.tvStatusChecking.setTextColor(Color.parseColor("#A7B6C2"));

                binding.ivPointComplete.setSelected(false);
                binding.ivBorderComplete.setSelected(false);
                binding.tvStatusComplete.setTypeface(typeface_regular);
                binding.tvStatusComplete.setTextColor(Color.parseColor("#A7B6C2"));
                break;
            // Resubmission received: row 1 shows the resubmission date in heavy type, and neither
            // checking nor complete is reached yet.
            case CODE_DOCUMENT_RESUBMIT_RECIEVED:
                binding.tvStatusReceived.setText(String.format(getString(R.string.document_submit_status_received), curMonth, curDate));

                binding.ivPointResubmit.setVisibility(View.VISIBLE);
                binding.tvStatusResubmitRow1.setVisibility(View.VISIBLE);
                binding.tvStatusResubmitRow2.setVisibility(View.GONE);
                binding.tvStatusResubmitRow3.setVisibility(View.GONE);
                binding.ivBorderResubmit.setVisibility(View.VISIBLE);

                binding.ivPointResubmit.setSelected(false);
                binding.ivBorderResubmit.setSelected(true);
                binding.tvStatusResubmitRow1.setText(String.format(getString(R.string.document_submit_status_resubmit_row1_checking), month, date));
                binding.tvStatusResubmitRow1.setTypeface(typeface_heavy);
                binding.tvStatusResubmitRow1.setTextColor(Color.parseColor("#000000"));

                binding.ivPointChecking.setSelected(false);
                binding.ivBorderChecking.setSelected(false);
                binding.tvStatusChecking.setText(getString(R.string.document_submit_status_check));
                binding.tvStatusChecking.setTypeface(typeface_regular);
                binding.tvStatusChecking.setTextColor(Color.parseColor("#A7B6C2"));

                binding.ivPointComplete.setSelected(false);
                binding.ivBorderComplete.setSelected(false);
                binding.tvStatusComplete.setTypeface(typeface_regular);
                binding.tvStatusComplete.setTextColor(Color.parseColor("#A7B6C2"));
                break;
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with a fixed number filled in, so no call permission is
     * needed. A missing dialer app or a SecurityException leads to a short toast instead of a
     * crash.
     */
    public void startCall(){
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0120-000-000"));
        try {
            startActivity(intent);
        } catch(SecurityException | ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), R.string.dialog_not_found_callapp, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adapter for the history rows. It keeps a reference to the list it is given and never changes
     * that list.
     */
    private class HistoryListAdapter extends RecyclerView.Adapter<HistoryListAdapter.ViewHolder> {
        private final Context context;
        private final List<DocumentSubmitItemViewModel> historyList;

        public HistoryListAdapter(Context context, ObservableList<DocumentSubmitItemViewModel> historyList) {
            this.context = context;
            this.historyList = historyList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // attachToRoot is false because RecyclerView attaches the row view itself.
            View view = inflater.inflate(R.layout.item_document_submit_history, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            DocumentSubmitItemViewModel viewModel = getItem(position);

            // The status icon is hidden on every history row.
            holder.binding.ivStatusIcon.setVisibility(View.GONE);

            // 展開ボタンタップ時の処理
            holder.binding.rlExpandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the holder's expansion state at tap time, then flips the arrow
                    // selection and the layout together with animation so the arrow stays in step.
                    // Binding does not reset expansion, so a recycled holder keeps its earlier
                    // state.
                    if (holder.binding.expandableLayout.isExpanded()) {
                        holder.binding.ivArrowIcon.setSelected(false);
                        holder.binding.expandableLayout.collapse(true);
                    } else {
                        holder.binding.ivArrowIcon.setSelected(true);
                        holder.binding.expandableLayout.expand(true);
                    }
                }
            });

            // 提出書類項目欄設定
            holder.binding.setViewModel(viewModel);
            // Applies the new view model immediately rather than on the next frame, so the row is
            // measured with its own content before RecyclerView lays it out.
            holder.binding.executePendingBindings();
        }

        @Override
        public int getItemCount() {
            return historyList.size();
        }

        /**
         * Position comes from RecyclerView and lies within 0 to getItemCount() minus one.
         */
        public DocumentSubmitItemViewModel getItem(int position) {
            return historyList.get(position);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ItemDocumentSubmitHistoryBinding binding;
            public ViewHolder(View itemView) {
                super(itemView);
                // Attaches the generated binding to the inflated row; the view must come from the
                // item_document_submit_history layout for the binding type to match.
                binding = DataBindingUtil.bind(itemView);
            }
        }
    }
}
