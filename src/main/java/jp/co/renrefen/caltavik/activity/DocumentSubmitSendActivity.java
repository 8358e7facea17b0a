/*
 * Uploads the document images chosen earlier in the submission flow and reacts to the result.
 * onCreate gets the router, registers this activity under the intent's "key" and collects the
 * selected type's files. It shrinks wide images into JPEG copies under the app's files directory
 * and posts them all in one multipart upload through DocumentSubmitTask, with this activity as the
 * callback. asyncCallback then opens the finish screen on success, or an error dialog that returns
 * to the menu, and deletes the temporary copies. getResizedMatrix and getTemporaryFile share the
 * skipResize flag, so for each file they must run in that order.
 */
package jp.co.renrefen.caltavik.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavik.router.documentsubmit.DocumentSubmitFile;
import com.caltavik.router.documentsubmit.DocumentSubmitParameter;
import com.caltavik.router.documentsubmit.DocumentSubmitRouter;
import com.bumptech.glide.Glide;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.data.DocumentSubmitUploadResponse;
import jp.co.renrefen.caltavik.rest.task.DocumentSubmitTask;

public class DocumentSubmitSendActivity extends BaseActivity implements AsyncCallback {

    // ログ用
    private static final String TAG = DocumentSubmitSendActivity.class.getSimpleName();

    public static final String SEND_DOCUMENT_LIST = "SendDocumentList";

    private DocumentSubmitRouter router;
    /**
     * Files read from the router in onCreate; resizeImage changes these same objects, so
     * afterwards each entry points at the file that is actually sent.
     */
    private ArrayList<DocumentSubmitFile> mImageList = new ArrayList<>();
    /**
     * Filled by resizeImage and handed to the upload task; it ends up holding the same objects as
     * mImageList.
     */
    private ArrayList<DocumentSubmitFile> sendImageList = new ArrayList<>();
    /**
     * Resized JPEG copies written by getTemporaryFile; its size also numbers each output
     * directory, and asyncCallback deletes every entry once the upload answers, while originals
     * that were not resized never enter it.
     */
    private ArrayList<File> deleteTempFileList = new ArrayList<>();

    /**
     * Set by getResizedMatrix for the file just measured and read by getTemporaryFile right after,
     * so it only holds for that one file.
     */
    private boolean skipResize;
    /**
     * Records whether a router was found in onCreate; every router.clearActivity call checks it
     * because router is null otherwise.
     */
    private boolean isAliveRouter;
    private AsyncCallback mCallback;
    /**
     * Error code of the dialog being shown, kept in a field so the message's tap listener can pick
     * its tracking event later.
     */
    private String code_click = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_submit_send);

        ImageView ivSendAnim = (ImageView) findViewById(R.id.iv_send_anim);
        Glide.with(this).load(R.raw.anim_sending).into(ivSendAnim);

        // routerを取得する
        router = DocumentSubmitRouter.param.getRouter();
        // 生きているかどうかでルータ情報を捨てるタイミングを判断する
        if (router != null) {
            isAliveRouter = true;
            // Defaults to 0 when the caller sent no "key"; the same key registers this instance
            // and looks up the selected document type.
            int key = getIntent().getIntExtra("key", 0);
            router.setActivityInstance(key, this);
            int type = router.getSelectDocumentType(key);

            // These codes match the ones DocumentSubmitSonotaActivity passes to submitStart. Each
            // case tracks its own event and loads that type's files with LAP_ALL.
            switch (type) {
                case DocumentSubmitParameter.TYPE_KYUUYO:
                    Tracker.track(getString(R.string.event_name_karte_submit_wageslip2), (TrackCompletion) null);
                    mImageList.addAll(router.getDocumentFiles(type, DocumentSubmitParameter.LAP_ALL));
                    break;
                case DocumentSubmitParameter.TYPE_SONOTA_NENKIN:
                    Tracker.track(getString(R.string.event_name_karte_submit_pention), (TrackCompletion) null);
                    mImageList.addAll(router.getDocumentFiles(type, DocumentSubmitParameter.LAP_ALL));
                    break;
                case DocumentSubmitParameter.TYPE_SONOTA_KAKUTEI:
                    Tracker.track(getString(R.string.event_name_karte_submit_taxreturn), (TrackCompletion) null);
                    mImageList.addAll(router.getDocumentFiles(type, DocumentSubmitParameter.LAP_ALL));
                    break;
                case DocumentSubmitParameter.TYPE_SONOTA_KYUUYO:
                    Tracker.track(getString(R.string.event_name_karte_submit_wageslip), (TrackCompletion) null);
                    mImageList.addAll(router.getDocumentFiles(type, DocumentSubmitParameter.LAP_ALL));
                    break;
                // TYPE_SHOUYO sends the TYPE_KYUUYO files followed by the TYPE_SHOUYO files in a single upload.
                case DocumentSubmitParameter.TYPE_SHOUYO:
                    Tracker.track(getString(R.string.event_name_karte_push_bonus), (TrackCompletion) null);
                    mImageList.addAll(router.getDocumentFiles(DocumentSubmitParameter.TYPE_KYUUYO, DocumentSubmitParameter.LAP_ALL));
                    mImageList.addAll(router.getDocumentFiles(DocumentSubmitParameter.TYPE_SHOUYO, DocumentSubmitParameter.LAP_ALL));
                    break;
                case DocumentSubmitParameter.TYPE_GENSEN:
                    Tracker.track(getString(R.string.event_name_karte_send_source), (TrackCompletion) null);
                    mImageList.addAll(router.getDocumentFiles(type, DocumentSubmitParameter.LAP_ALL));
                    break;
                case DocumentSubmitParameter.TYPE_SONOTA_SONOTA:
                    Tracker.track(getString(R.string.event_name_karte_submit_paper), (TrackCompletion) null);
                    mImageList.addAll(router.getDocumentFiles(type, DocumentSubmitParameter.LAP_ALL));
                    break;
                default:
                    break;
            }

        } else {
            // No files are collected in this case, and the resize and upload steps below run with
            // an empty list.
            isAliveRouter = false;
        }

        // resizeImage returns the sendImageList field itself, so this assignment keeps the same
        // list object it filled.
        sendImageList = resizeImage(mImageList);


        // This activity is passed as the callback, so the upload's outcome arrives in
        // asyncCallback.
        DocumentSubmitTask task = new DocumentSubmitTask(this, getApplicationContext(), mc, this);
        task.setParameters(0, null, null);
        task.postUploadMultipart(sendImageList);


    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //ハードウェアキー「戻る」を無効にする。
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                event.getKeyCode() == KeyEvent.KEYCODE_BACK ){
            // Consuming the back press keeps the user on this screen during the upload; leaving
            // happens only through the screens opened from asyncCallback.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 画像圧縮処理
     *
     *
     * @param deviceList
     * @return
     */
    private ArrayList<DocumentSubmitFile> resizeImage(ArrayList<DocumentSubmitFile> deviceList) {
        // リサイズ設定用
        for (DocumentSubmitFile file : deviceList) {
            // リサイズを変更
            File originFile = new File(file.getPath());
            // Each file is measured first and then copied with the resulting scale; a fresh Matrix
            // per file keeps one file's scale from adding onto the next.
            Matrix matrix = getResizedMatrix(originFile, new Matrix());
            // リサイズ保存したtemporaryFile
            File tempFile = getTemporaryFile(originFile, matrix);
            // 変更
            file.setFile(tempFile);
            // The same DocumentSubmitFile object is added after setFile, so mImageList and
            // sendImageList hold identical entries.
            sendImageList.add(file);
        }
        return sendImageList;
    }

    //画像のリサイズ値を算出する
    //幅が基準値以下の場合はリサイズしない
    private Matrix getResizedMatrix(File bmpFile, Matrix matrix) {
        Log.i(TAG, "getResizedMatrix");
        // Reset for every file so the previous file's skip decision does not carry over.
        skipResize = false;
        // 画像サイズを読み込んでリサイズ値を取得する
        final BitmapFactory.Options options = new BitmapFactory.Options();                   // サイズ取得用オプション
        // Only the header is read, so no pixel memory is used; decodeFile returns null here and
        // the size lands in options.
        options.inJustDecodeBounds = true;                                  // サイズのみ読み込む
        BitmapFactory.decodeFile(bmpFile.getPath(), options);               // サイズ読み込み
        // 比率を算出する
        final float scale = (float) 920 / options.outWidth;      // 縮拡比率
        if (scale < 1.0) {
            matrix.postScale(scale, scale);                                 // マトリクスの縮拡を設定
        }else{
            // Images no wider than 920 are never enlarged; getTemporaryFile then returns the
            // original file.
            skipResize = true;
        }

        // 返却
        return matrix;
    }

    //アプリ領域にリサイズした画像をとっておく
    //リサイズ不要の場合、オリジナルを返却する
    private File getTemporaryFile(File orgiFile, Matrix matrix) {
        Log.i(TAG, "getTemporaryFile:" + orgiFile.getName());
        if(skipResize){
            // No copy is made, so nothing enters deleteTempFileList and the original is uploaded
            // unchanged.
            return orgiFile;
        }
        // 画像を取得して、リサイズしてbitmapを生成して、jpegで保存
        final Bitmap bmpBase = BitmapFactory.decodeFile(orgiFile.getPath());                // 読み込み
        if (bmpBase == null) {
            // If the full decode fails, the original file is sent as it is.
            return orgiFile;
        }
        final int bmpHeight = bmpBase.getHeight();
        final int bmpWidth = bmpBase.getWidth();
        // Filtering is on while scaling; the source bitmap is recycled right after because only
        // the scaled one is written.
        final Bitmap bmpResize = Bitmap.createBitmap(bmpBase,
                0, 0, bmpWidth, bmpHeight,                  // 0, 0から幅Width、高さHeightの矩形
                matrix, true);                              // マトリクスの適用
        if (!bmpBase.isRecycled()) {
            bmpBase.recycle();                                      // bitmapリソース解放
        }

        // 一時bitmap保存ファイル
        File temporaryFile = orgiFile;
        try {
            // 拡張子を除いたファイル名
            final String fileName = orgiFile.getName().lastIndexOf('.') < 0 ? orgiFile.getName() : orgiFile.getName().substring(0, orgiFile.getName().lastIndexOf('.'));
            // Each written copy gets its own directory numbered by how many copies exist so far,
            // resize0 then resize1, so "a.png" and "a.jpg" both becoming a.jpeg do not overwrite
            // each other.
            final File outDir = new File(getFilesDir(), "resize" + deleteTempFileList.size());
            outDir.mkdirs();
            final File outFile = new File(outDir, fileName + ".jpeg");
            try (FileOutputStream fileOutputStream = new FileOutputStream(outFile)) {
                // Output is always JPEG whatever the source format, which is why the name ends in
                // .jpeg.
                bmpResize.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream);  // クォリティは70パーセント
                fileOutputStream.flush();
            }
            // Registered only after a successful write; on IOException the original is returned
            // and the next file reuses the same directory index.
            deleteTempFileList.add(outFile);
            temporaryFile = outFile;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 返却
        return temporaryFile;
    }
    /**-------------------------------------------------------
     * ExternalCotentURIを取得する
     */
    public Uri getExternalStorageUri(final int version) {
        // Below Android 10 the older external images URI is returned; from Android 10 on, the
        // primary external volume is named explicitly.
        if (version < Build.VERSION_CODES.Q) {
            // API 28 以下
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        // API 29 (Android 10) 以上
        return MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
    }

    /**
     * コールバック
     *
     * @param type        通信のID
     * @param response      レスポンス本文
     * @param resultMap 結果マップ
     */
    @Override
    public void asyncCallback(int type, String response, Map<String, Object> resultMap) {
        // アップロード処理のコールバックの場合は
        if (response.equals("DOCUMENTUPLOADREQUEST")) {
            // アップロードが成功した場合
            if (type == 0) {
                // アップロード完了画面を表示する
                Intent intent = new Intent(this, DocumentSubmitFinishActivity.class);
                // Type 0 means success; the finish screen is started before the router's
                // activities are cleared.
                startActivity(intent);
                if (isAliveRouter) {
                    //生きている場合
                    router.clearActivity();
                }
                // アップロードに失敗した場合
            } else {
                // Any non-zero type is a failure; the result is marked canceled before one of the
                // error dialogs is chosen.
                setResult(RESULT_CANCELED);
                // The offline key is checked first, so a connection failure shows the connection
                // message and not any server error code.
                if (resultMap.containsKey(getString(R.string.callback_resultmap_key_offline))) {
                    // オフラインエラーの場合
                    Tracker.view(getString(R.string.view_name_karte_error_sending_submission), getString(R.string.view_title_karte_error_sending_submission));
                    final AlertDialog.Builder builder = new AlertDialog.Builder(DocumentSubmitSendActivity.this);
                    builder.setTitle(getString(R.string.dialog_login_error_title));
                    // Not cancelable, so OK is the only way out, and it returns to the document
                    // submission menu.
                    builder.setCancelable(false);
                    builder.setMessage(getString(R.string.IF_ERROR_CONNECTION));
                    builder.setPositiveButton(R.string.button_ok, new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(getApplicationContext(), DocumentSubmitMenuActivity.class);
                            startActivity(intent);
                            if (isAliveRouter) {
                                //生きている場合
                                router.clearActivity();
                            }
                        }
                    });
                    builder.show();
                } else {
                    // オフラインエラー以外の場合
                    DocumentSubmitUploadResponse object = (DocumentSubmitUploadResponse) resultMap.get(getString(R.string.map_document_submit_upload_response));
                    if(object != null) {
                        if (object.code != null) {
                            show_document_upload_error_message(object.code);
                        } else {
                            // エラーコードがない場合はメニューへ戻る
                            Intent intent = new Intent(getApplicationContext(), DocumentSubmitMenuActivity.class);
                            startActivity(intent);
                            if (isAliveRouter) {
                                //生きている場合
                                router.clearActivity();
                            }
                        }
                    }
                }
            }

            //リサイズした一時ファイルはもはや不要なので現時点で削除しておく
            int deleteTempFileListCount = deleteTempFileList.size();
            // Runs after both success and failure, once the upload has answered; only the resized
            // copies are deleted, never the originals, and the resizeN directories are left in
            // place.
            if(deleteTempFileListCount != 0){
                for(int i=0;i<deleteTempFileListCount;i++){
                    File f = deleteTempFileList.get(i);
                    // Checking exists and isFile skips copies already gone; the result of delete
                    // is not checked.
                    if(f.exists() && f.isFile()){
                        f.delete();
                    }
                }
            }
        }
    }

    private void show_document_upload_error_message(String errorCode) {
        code_click = errorCode;
        String error_text;
        // Code "201" gets its own message with no error number; every other code, unknown ones
        // included, gets the numbered type1 message, so "400" yields "【error400】" followed by that
        // text.
        if (!errorCode.equals("201")) {
            error_text = "【error" + errorCode + "】" + getString(R.string.dialog_document_submit_error_type1);
            // Only 400, 401 and 500 have their own view events; other codes fall back to the
            // generic sending-error view.
            switch (errorCode) {
                case "400":
                    Tracker.view(getString(R.string.view_name_karte_error400_sending_submission), getString(R.string.view_title_karte_error400_sending_submission));
                    break;
                case "401":
                    Tracker.view(getString(R.string.view_name_karte_error401_sending_submission), getString(R.string.view_title_karte_error401_sending_submission));
                    break;
                case "500":
                    Tracker.view(getString(R.string.view_name_karte_error500_sending_submission), getString(R.string.view_title_karte_error500_sending_submission));
                    break;
                default:
                    Tracker.view(getString(R.string.view_name_karte_error_sending_submission), getString(R.string.view_title_karte_error_sending_submission));
                    break;
            }
        } else {
            // error 201
            Tracker.view(getString(R.string.view_name_karte_error_not_sending_submission), getString(R.string.view_title_karte_error_not_sending_submission));
            error_text = getString(R.string.dialog_document_submit_error_type0);
        }

        TextView tvErrorMessage = new TextView(this);
        // The text is parsed as HTML, so markup in the string resources is rendered, and it sits
        // in a TextView so the whole message can react to taps.
        tvErrorMessage.setText(Html.fromHtml(error_text));
        tvErrorMessage.setTextSize(18);
        tvErrorMessage.setPadding(20, 20, 20, 20);
        tvErrorMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start dial
                final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0120-000-000"));
                try {
                    // Reads the field, not the method parameter; only 400, 401 and 500 record a
                    // tap event.
                    switch (code_click) {
                        case "400":
                            Tracker.track(DocumentSubmitSendActivity.this.getString(R.string.event_name_karte_error400_sending_submission_tellnumber), (TrackCompletion) null);
                            break;
                        case "401":
                            Tracker.track(DocumentSubmitSendActivity.this.getString(R.string.event_name_karte_error401_sending_submission_tellnumber), (TrackCompletion) null);
                            break;
                        case "500":
                            Tracker.track(DocumentSubmitSendActivity.this.getString(R.string.event_name_karte_error500_sending_submission_tellnumber), (TrackCompletion) null);
                            break;
                        default:
                            break;
                    }

                    // A SecurityException, or no dialer to start, shows a toast instead.
                    startActivity(intent);
                } catch (SecurityException | ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), R.string.dialog_not_found_callapp, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // AlertDialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(DocumentSubmitSendActivity.this);
        builder.setTitle(getString(R.string.dialog_login_error_title));
        builder.setCancelable(false);
        // The custom TextView replaces a plain message so its tap listener works; OK behaves like
        // the offline dialog's button and returns to the menu.
        builder.setView(tvErrorMessage);
        builder.setPositiveButton(R.string.button_ok, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), DocumentSubmitMenuActivity.class);
                startActivity(intent);
                if (isAliveRouter) {
                    //生きている場合
                    router.clearActivity();
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracked on every resume, not only on first display.
        Tracker.view(getString(R.string.view_name_karte_syusyo_sousin), getString(R.string.view_title_karte_syusyo_sousin));
    }
}
