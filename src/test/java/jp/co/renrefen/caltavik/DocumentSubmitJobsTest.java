/*
 * Walks the document-submission screens under Robolectric after logging in, then tests the
 * DocumentSubmitCtrl router and the check and status screens on their own. Screens are chained
 * through the local next, which takes the intent a screen started, checks its class and opens it
 * by hand. Uploads are counted by comparing the files the stub server stored before and after a
 * send. Camera work goes through the DeviceCamera shadow, which remembers the opened camera and
 * returns a JPEG on the shutter, and the QR path feeds that camera a generated preview frame.
 * images and files prepare the photos and router file lists a test needs.
 */
package jp.co.renrefen.caltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.caltavik.router.documentsubmit.DocumentSubmitFile;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vincent.filepicker.activity.DocumentSubmitCheck2Activity;
import com.vincent.filepicker.activity.DocumentSubmitCheckActivity;
import com.vincent.filepicker.activity.ImageBrowserActivity;
import com.vincent.filepicker.activity.ImagePickActivity;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import jp.co.renrefen.caltavik.activity.DocumentSubmitExplanationActivity;
import jp.co.renrefen.caltavik.activity.DocumentSubmitFinishActivity;
import jp.co.renrefen.caltavik.activity.DocumentSubmitMenuActivity;
import jp.co.renrefen.caltavik.activity.DocumentSubmitSelectMethodActivity;
import jp.co.renrefen.caltavik.activity.DocumentSubmitSendActivity;
import jp.co.renrefen.caltavik.activity.DocumentSubmitStatusActivity;
import jp.co.renrefen.caltavik.camera.activity.CameraActivity;
import jp.co.renrefen.caltavik.camera.activity.CameraPreviewActivity;
import jp.co.renrefen.caltavik.common.CaltaVikEnvironment;
import jp.co.renrefen.caltavik.ocr.activity.camera.CameraManage;
import jp.co.renrefen.caltavik.util.DocumentSubmitCtrl;
import jp.co.renrefen.caltavik.zxing.CaptureActivity;

/**
 * From a logged-in start (jiro.sample, who needs no two-step verification): document submission by
 * camera and from the gallery, the submission status, the My-Number card by QR code; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DocumentSubmitJobsTest.DeviceCamera.class)
public class DocumentSubmitJobsTest {

    /** Robolectric's camera, remembering the camera the app opened and taking a real JPEG photo. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * This field is static so that scanQr can reach the camera the QR reader opened. It holds
         * the last camera opened by any test in the run.
         */
        static Camera opened;

        /**
         * Delegates to Robolectric's own open and records the camera it returns.
         */
        @Implementation
        protected static Camera open() {
            opened = ShadowCamera.open();
            return opened;
        }

        /**
         * The shutter and raw callbacks are never called. The JPEG callback gets an empty 1280 ×
         * 960 bitmap compressed at quality 90, so the app handles real JPEG bytes.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            ByteArrayOutputStream photo = new ByteArrayOutputStream();
            Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
            jpeg.onPictureTaken(photo.toByteArray(), opened);
        }
    }

    /**
     * The uploads folder is taken from the apistub.uploads system property, or else a folder under
     * target.
     */
    private static final Path UPLOADS = Paths.get(System.getProperty("apistub.uploads", "target/apistub-uploads"));

    @Test
    public void withholdingSlipByCameraIsSent() throws IOException {
        // The camera permission is granted up front so that the camera screen can open the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The camera folder starts empty, so whatever the picker offers comes from this run.
        images(0);
        // Uploads already on disk are noted so that only this test's uploads are counted.
        List<Path> before = uploads();
        Activity menu = menu();

        menu.findViewById(R.id.cl_submit_gensen).performClick();
        Activity method = next(menu, DocumentSubmitSelectMethodActivity.class);
        method.findViewById(R.id.ib_select_camera).performClick();
        Activity camera = next(method, CameraActivity.class);
        // The main looper is idled up to 50 times, until CameraManage holds a camera, before the
        // shutter is pressed.
        for (int i = 0; i < 50 && CameraManage.getInstance().isCameraNull(); i++) {
            Host.idle(camera);
        }
        camera.findViewById(R.id.ib_shutter).performClick();
        Activity preview = next(camera, CameraPreviewActivity.class);
        preview.findViewById(R.id.bt_transition_submit).performClick();
        Activity pick = next(preview, ImagePickActivity.class);
        pick(pick, 0);
        Activity browser = next(pick, ImageBrowserActivity.class);
        browser.findViewById(R.id.filepicker_stub_btn_next).performClick();
        Activity check = next(browser, DocumentSubmitCheckActivity.class);
        send(check);

        // One photo must give exactly one new JPEG upload.
        assertEquals(1, newUploads(before).size());
    }

    @Test
    public void paySlipFromGalleryTakesAtMostEightImages() throws IOException {
        // Eight photos are picked four per lap. The browser's next starts a second picker, and the
        // check screen then lists all 8 from both laps.
        images(8);
        List<Path> before = uploads();
        Activity menu = menu();

        menu.findViewById(R.id.cl_submit_kyuuyo).performClick();
        Activity explanation = next(menu, DocumentSubmitExplanationActivity.class);
        assertEquals(explanation.getString(R.string.document_submit_explanetion_heading_kyuuyo),
                text(explanation, R.id.tv_heading));
        explanation.findViewById(R.id.ib_submit_start).performClick();
        Activity method = next(explanation, DocumentSubmitSelectMethodActivity.class);
        method.findViewById(R.id.ib_select_album).performClick();
        Activity pick = next(method, ImagePickActivity.class);
        pick(pick, 0, 1, 2, 3);
        Activity browser = next(pick, ImageBrowserActivity.class);
        browser.findViewById(R.id.filepicker_stub_btn_next).performClick();
        Activity secondPick = next(browser, ImagePickActivity.class);
        pick(secondPick, 4, 5, 6, 7);
        Activity secondBrowser = next(secondPick, ImageBrowserActivity.class);
        secondBrowser.findViewById(R.id.filepicker_stub_btn_next).performClick();
        Activity check = next(secondBrowser, DocumentSubmitCheck2Activity.class);
        assertEquals(8, ((RecyclerView) check.findViewById(R.id.rv_documents_image_kyuuyo)).getAdapter().getItemCount());

        // At 8 images, the bonus-slip button only shows the maximum-image alert, which is
        // dismissed before sending.
        check.findViewById(R.id.ib_document_submit_with_shouyo).performClick();
        Host.idle(check);
        assertEquals(check.getString(R.string.vw_dialog_select_max_image),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        send(check);
        assertEquals(8, newUploads(before).size());
    }

    @Test
    public void otherDocumentFromGalleryKeepsWhatTheBrowserLeaves() throws IOException {
        images(2);
        List<Path> before = uploads();
        Activity menu = menu();

        menu.findViewById(R.id.cl_submit_sonota).performClick();
        Activity sonota = next(menu, jp.co.renrefen.caltavik.activity.DocumentSubmitSonotaActivity.class);
        sonota.findViewById(R.id.cl_sonota).performClick();
        sonota.findViewById(R.id.ib_start_flow_sonota).performClick();
        Activity method = next(sonota, DocumentSubmitSelectMethodActivity.class);
        method.findViewById(R.id.ib_select_album).performClick();
        Activity pick = next(method, ImagePickActivity.class);
        // Both photos in the folder are listed.
        assertEquals(2, ((RecyclerView) pick.findViewById(R.id.filepicker_stub_rv_images)).getAdapter().getItemCount());
        pick(pick, 0, 1);
        Activity browser = next(pick, ImageBrowserActivity.class);
        // Remove drops one of the two picked images, so the check screen and the upload hold one.
        // The sent name ends with _slip1.jpg, showing which photo stayed.
        browser.findViewById(R.id.filepicker_stub_btn_remove).performClick();
        browser.findViewById(R.id.filepicker_stub_btn_next).performClick();
        Activity check = next(browser, DocumentSubmitCheckActivity.class);
        assertEquals(1, ((RecyclerView) check.findViewById(R.id.rv_documents_image)).getAdapter().getItemCount());
        send(check);

        List<Path> sent = newUploads(before);
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).getFileName().toString().endsWith("_slip1.jpg"));
    }

    @Test
    public void submissionStatusListsTheHistoryAndItsArrowsOpenTheDetails() {
        // The history comes from the server's initial data for this account, and its first row is
        // checked by its date and document text.
        Activity menu = menu();
        menu.findViewById(R.id.ib_show_status).performClick();
        Activity status = next(menu, DocumentSubmitStatusActivity.class);

        assertTrue(text(status, R.id.tv_caption).endsWith("に受け付けました"));
        RecyclerView history = status.findViewById(R.id.rv_history);
        View row = history.getChildAt(0);
        assertEquals("2023年06月12日 提出", text(row, R.id.tv_caption));
        assertEquals("提出書類：給与明細書", text(row, R.id.tv_content1));
        ExpandableLayout details = row.findViewById(R.id.expandable_layout);
        assertFalse(details.isExpanded());

        // The expand is only seen as done after two idle passes, while the collapse is seen at
        // once.
        row.findViewById(R.id.rl_expand_button).performClick();
        Host.idle(status);
        Host.idle(status);
        assertTrue(details.isExpanded());
        assertTrue(row.findViewById(R.id.iv_arrow_icon).isSelected());
        row.findViewById(R.id.rl_expand_button).performClick();
        assertFalse(details.isExpanded());
    }

    @Test
    public void myNumberCardQrIsReadAndAnswered() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity menu = menu();

        // The plain code is answered with the post-complete message. The same code with extra
        // characters is answered with the read error.
        assertEquals(menu.getString(R.string.msg_rq_post_complete), scanQr(menu, "CTV-MYNA-0001"));
        assertEquals(menu.getString(R.string.msg_rq_read_error), scanQr(menu, "CTV-MYNA-0001-ABCDEFGHIJKLMNOPQ"));
    }

    // ---- the rules

    @Test
    public void routerOpensEachStepByItsCodeAndKeepsTheFilesOfEachLap() {
        // A bare Activity hosts the router, so the intents it starts can be read back without
        // opening those screens.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DocumentSubmitCtrl ctrl = new DocumentSubmitCtrl(host, CaltaVikEnvironment.getInstance(host));

        // Type 201 starts the method choice directly. Type 202 starts its explanation screen with
        // key 1, whose entry records type 202, method 300 and one lap.
        ctrl.submitStart(host, 201);
        assertStarted(host, DocumentSubmitSelectMethodActivity.class);
        ctrl.submitStart(host, 202);
        Intent explanation = assertStarted(host, DocumentSubmitExplanationActivity.class);
        int key = explanation.getIntExtra("key", -1);
        assertEquals(1, key);
        assertEquals(202, ctrl.getSelectDocumentType(key));
        assertEquals(300, ctrl.getSelectMethodType(key));
        assertEquals(1, ctrl.getNumberOfLaps(key));

        // Move codes 100 to 109 map in order to these ten screens. Each started intent carries a
        // key whose entry keeps the type and lap count that were passed in.
        Class<?>[] screens = {DocumentSubmitExplanationActivity.class, DocumentSubmitSelectMethodActivity.class,
                CameraActivity.class, CameraPreviewActivity.class, ImagePickActivity.class, ImageBrowserActivity.class,
                DocumentSubmitCheckActivity.class, DocumentSubmitCheck2Activity.class, DocumentSubmitSendActivity.class,
                DocumentSubmitFinishActivity.class};
        for (int code = 100; code <= 109; code++) {
            ctrl.moveActivity(code, 202, 302, 2, new ArrayList<>(Arrays.asList("file:///photo.jpg")));
            Intent started = assertStarted(host, screens[code - 100]);
            assertEquals(202, ctrl.getSelectDocumentType(started.getIntExtra("key", -1)));
            assertEquals(2, ctrl.getNumberOfLaps(started.getIntExtra("key", -1)));
            ctrl.removeActivity();
        }
        // Code 110 starts no screen, even with null files.
        ctrl.moveActivity(110, 202, 302, 2, null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Files are stored per key and lap: two for lap 1 under key 1, then three for lap 2 under
        // key 2, the key given to the picker opened by code 104.
        ctrl.saveDocumentFiles(key, files(202, 1, 2));
        ctrl.moveActivity(104, 202, 302, 2, null);
        int second = assertStarted(host, ImagePickActivity.class).getIntExtra("key", -1);
        assertEquals(2, second);
        ctrl.saveDocumentFiles(second, files(202, 2, 3));
        // The total counts every lap, 2 + 3 = 5. Asking type 202 with lap 2 gives that lap's 3,
        // lap 500 gives all 5, and type 203 gives none.
        assertEquals(5, ctrl.getTotalSelectFileSize());
        assertEquals(3, ctrl.getDocumentFiles(202, 2).size());
        assertEquals(5, ctrl.getDocumentFiles(202, 500).size());
        assertEquals(0, ctrl.getDocumentFiles(203, 500).size());
    }

    @Test
    public void checkScreenSendsOnlyOnceConfirmedAndAddsBonusSlipsBelowEightImages() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DocumentSubmitCtrl ctrl = new DocumentSubmitCtrl(host, CaltaVikEnvironment.getInstance(host));
        // Seven lap-1 files, one under the eight-image cap, are saved, and code 107 then opens
        // Check2 on them.
        ctrl.submitStart(host, 202);
        ctrl.saveDocumentFiles(assertStarted(host, DocumentSubmitExplanationActivity.class).getIntExtra("key", -1),
                files(202, 1, 7));
        ctrl.moveActivity(107, 202, 302, 2, null);
        Activity check = Host.open(assertStarted(host, DocumentSubmitCheck2Activity.class));

        // Submit stays off until the attention box is ticked.
        View submit = check.findViewById(R.id.ib_document_submit);
        assertFalse(submit.isEnabled());
        ((CheckBox) check.findViewById(R.id.cb_attention)).setChecked(true);
        assertTrue(submit.isEnabled());

        // Below eight images, the bonus button starts a new explanation for type 203 as lap 3
        // instead of showing the alert.
        check.findViewById(R.id.ib_document_submit_with_shouyo).performClick();
        int bonus = assertStarted(host, DocumentSubmitExplanationActivity.class).getIntExtra("key", -1);
        assertEquals(203, ctrl.getSelectDocumentType(bonus));
        assertEquals(3, ctrl.getNumberOfLaps(bonus));
    }

    @Test
    public void statusScreenShowsTheStepOfEachDocumentStatus() {
        // received, with and without a resubmission
        DocumentSubmitStatusActivity status = status("11", "10", "2026-03-04", "");
        // Status 10 marks the received point only. The resubmission row appears only when a
        // resubmission date is given, and then shows it as month and day.
        assertTrue(status.findViewById(R.id.iv_point_received).isSelected());
        assertEquals(View.GONE, status.findViewById(R.id.tv_status_resubmit_row1).getVisibility());
        assertFalse(status.findViewById(R.id.iv_point_checking).isSelected());
        status = status("11", "10", "2026-03-04", "2026-04-05");
        assertEquals("再提出受付（04月05日）", text(status, R.id.tv_status_resubmit_row1));
        // checking, then checked after a resubmission
        status = status("00", "20", "2026-03-04", "");
        // Status 20 shows the checking text. Status 51 with a resubmission date marks the complete
        // point and shows the resubmission row.
        assertEquals(status.getString(R.string.document_submit_status_checking), text(status, R.id.tv_status_checking));
        assertEquals(View.GONE, status.findViewById(R.id.tv_status_resubmit_row1).getVisibility());
        status = status("00", "51", "2026-03-04", "2026-04-05");
        assertTrue(status.findViewById(R.id.iv_point_complete).isSelected());
        assertEquals(View.VISIBLE, status.findViewById(R.id.tv_status_resubmit_row1).getVisibility());
        // resubmission requested: a defect reason 13 to 20 links its notes
        status = status("01", "40", "2026-03-04", "");
        // The helper's defect reason of 14 takes the linked path, and tapping the fourth row opens
        // the attention URL with a query appended.
        assertEquals(status.getString(R.string.document_submit_status_resubmit_row1), text(status, R.id.tv_status_resubmit_row1));
        assertEquals(View.VISIBLE, status.findViewById(R.id.tv_status_resubmit_row4).getVisibility());
        status.findViewById(R.id.tv_status_resubmit_row4).performClick();
        assertEquals(status.getString(R.string.url_shunyu_shomei_attention) + "?dsb=A02",
                shadowOf(status).getNextStartedActivity().getData().toString());
        // a document type the screen does not know cannot be checked
        status = status("16", "10", "2026-03-04", "");
        // For type 16, the third row shows instead of the fourth, and checking is not marked.
        assertEquals(View.VISIBLE, status.findViewById(R.id.tv_status_resubmit_row3).getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.tv_status_resubmit_row4).getVisibility());
        assertFalse(status.findViewById(R.id.iv_point_checking).isSelected());
    }

    // ---- helpers

    /** Logs in and opens the document menu from the screen that follows (first-login settings or dashboard). */
    private static Activity menu() {
        // The screen after login may be the first-login settings or the dashboard, and both must
        // carry the btn_syuunyuusyoumei button.
        Activity screen = Host.login("jiro.sample", "JiroPass3456");
        screen.findViewById(R.id.btn_syuunyuusyoumei).performClick();
        Activity menu = next(screen, DocumentSubmitMenuActivity.class);
        // the menu takes taps once its employer inquiry has answered
        for (int i = 0; i < 50 && text(menu, R.id.tv_corporation_name).isEmpty(); i++) {
            Host.idle(menu);
        }
        return menu;
    }

    /** Settles the screen and opens the one it starts, which must be of the given type. */
    private static Activity next(Activity screen, Class<? extends Activity> type) {
        // Host.settle gives the intent the screen started, and null fails the assert. The class is
        // compared by name, then the new screen is opened and the main looper idled so its
        // start-up work runs.
        Intent intent = Host.settle(screen);
        assertNotNull(type.getSimpleName() + " not started from " + screen.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity next = Host.open(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks the next start.
     * Starts made through the application rather than the activity are looked up there when the
     * activity has none.
     */
    private static Intent assertStarted(Activity screen, Class<?> type) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(type.getSimpleName() + " not started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Ticks the images at the given places of the picker's list and confirms. */
    private static void pick(Activity picker, int... places) {
        // getChildAt counts laid-out rows only, so the places must be visible. Each click ticks
        // that image before done confirms the choice.
        RecyclerView list = picker.findViewById(R.id.filepicker_stub_rv_images);
        for (int place : places) {
            list.getChildAt(place).performClick();
        }
        picker.findViewById(R.id.filepicker_stub_btn_done).performClick();
    }

    /** Confirms the check screen's note, sends, and waits for the finish screen. */
    private static void send(Activity check) {
        ((CheckBox) check.findViewById(R.id.cb_attention)).setChecked(true);
        // The send screen must start from submit, and the finish screen must start from the send
        // screen.
        check.findViewById(R.id.ib_document_submit).performClick();
        Activity sending = next(check, DocumentSubmitSendActivity.class);
        next(sending, DocumentSubmitFinishActivity.class);
    }

    /** Opens the QR reader from the menu, shows the camera a code holding the text, and returns the answer shown. */
    private static String scanQr(Activity menu, String text) throws Exception {
        // The entry to the QR reader sits under one of two buttons, and the campaign one is used
        // when the normal one is hidden.
        View button = menu.findViewById(R.id.cl_submit_mynumber);
        (button.isShown() ? button : menu.findViewById(R.id.cl_submit_campaign_mynumber)).performClick();
        // The reader is started for a result, so the request is taken from the result queue and
        // its answer is delivered back by hand later.
        ShadowActivity.IntentForResult request = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity reader = Host.open(request.intent);
        ShadowSurfaceView.FakeSurfaceHolder surface =
                ((ShadowSurfaceView) Shadow.extract(reader.findViewById(R.id.preview_view))).getFakeSurfaceHolder();
        // Surface creation is signalled by hand to a copy of the callback list, so callbacks that
        // change the list do not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(surface.getCallbacks())) {
            callback.surfaceCreated(surface);
        }
        // The frame is sized to the preview size the opened camera reports, and a decoded code
        // makes the reader finish.
        Camera.Size size = DeviceCamera.opened.getParameters().getPreviewSize();
        shadowOf(DeviceCamera.opened).invokePreviewCallback(frame(text, size.width, size.height));
        assertTrue(reader.isFinishing());

        // The reader's result code and intent are handed back to the menu, then the answer dialog
        // is waited for for up to 50 idle passes.
        shadowOf(menu).receiveResult(request.intent, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        DialogFragment dialog = null;
        for (int i = 0; i < 50 && dialog == null; i++) {
            Host.idle(menu);
            dialog = (DialogFragment) ((FragmentActivity) menu).getSupportFragmentManager()
                    .findFragmentByTag("STANDARD_DIALOGFRAGMENT");
        }
        assertNotNull(dialog);
        // The message is read before the dialog is dismissed, and the idle after dismissing lets
        // the fragment go before the next scan.
        String shown = ((TextView) dialog.getDialog().findViewById(R.id.tv_message)).getText().toString();
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    /** A camera preview frame (NV21: the Y plane, then chroma) with the QR code of the text in its middle. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code takes three quarters of the shorter side and is centred. For 640 × 480, for
        // example, the code is 360 wide at left 140 and top 60.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds a full-size Y plane followed by chroma at half that size, hence width ×
        // height × 3 / 2 bytes. Every byte starts at 0xff, and only the code's dark modules are
        // written into the Y plane as 0.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    /** Empties the app's camera folder and puts the given number of photos there (slip0.jpg ...). */
    private static void images(int count) throws IOException {
        // Creates the camera folder if needed, deletes what it holds, then writes count 600 × 800
        // JPEGs named slip0.jpg onward. Each file's modification time is one second older than the
        // one before.
        File folder = new File(CaltaVikEnvironment.getInstance(RuntimeEnvironment.getApplication()).cameraImageDir);
        folder.mkdirs();
        for (File old : folder.listFiles()) {
            old.delete();
        }
        for (int i = 0; i < count; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, "slip" + i + ".jpg"))) {
                Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            new File(folder, "slip" + i + ".jpg").setLastModified(1_700_000_000_000L - i * 1000L);
        }
    }

    /**
     * Builds one DocumentSubmitFile per image, each with the given type and lap and a distinct
     * path made from the lap and index.
     */
    private static ArrayList<DocumentSubmitFile> files(int type, int lap, int count) {
        ArrayList<DocumentSubmitFile> files = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            DocumentSubmitFile file = new DocumentSubmitFile();
            file.setDocumentType(type);
            file.setLaps(lap);
            file.setPath("/sdcard/slip" + lap + "_" + i + ".jpg");
            files.add(file);
        }
        return files;
    }

    /**
     * Opens the status screen straight from its response extra, without logging in. The defect
     * reason is fixed at 14 and the completed list is left empty.
     */
    private static DocumentSubmitStatusActivity status(String type, String status, String first, String again) {
        JsonObject response = new JsonObject();
        response.addProperty("documentType", type);
        response.addProperty("documentStatus", status);
        response.addProperty("firstSubmissionDate", first);
        response.addProperty("reSubmissionDate", again);
        response.addProperty("defectReason", "14");
        response.add("completedDocumentList", new com.google.gson.JsonArray());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentSubmitStatusActivity.class);
        intent.putExtra(RuntimeEnvironment.getApplication().getString(R.string.bundle_document_submit_status_response),
                response.toString());
        return (DocumentSubmitStatusActivity) Host.open(intent);
    }

    /**
     * A missing folder counts as no uploads. Otherwise every regular file below the folder, at any
     * depth, is listed.
     */
    private static List<Path> uploads() throws IOException {
        if (!Files.isDirectory(UPLOADS)) {
            return new ArrayList<>();
        }
        try (Stream<Path> files = Files.walk(UPLOADS)) {
            return files.filter(Files::isRegularFile).collect(Collectors.toList());
        }
    }

    /** The files the API stand-in stored since, each checked to be a JPEG. */
    private static List<Path> newUploads(List<Path> before) throws IOException {
        // removeAll drops files seen before, and each remaining file must start with the JPEG
        // start-of-image bytes 0xFF 0xD8. Arrays.copyOf pads a shorter file with zeros, so a tiny
        // file fails the check instead of throwing.
        List<Path> now = uploads();
        now.removeAll(before);
        for (Path file : now) {
            byte[] head = Arrays.copyOf(Files.readAllBytes(file), 2);
            assertTrue(file + " is no JPEG", head[0] == (byte) 0xff && head[1] == (byte) 0xd8);
        }
        return now;
    }

    /**
     * Reads a TextView's text on a whole screen, while the View overload reads inside one list
     * row.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
