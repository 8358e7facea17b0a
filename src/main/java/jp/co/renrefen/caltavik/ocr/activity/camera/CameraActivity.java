/*
 * This camera screen opens the camera only after a timer fires, and chekPermission or
 * onRequestPermissionsResult starts that timer once camera permission is held. A tap on the photo
 * button asks CameraManage to take a picture. OnPictureTaken then runs a PictureTask on the image
 * bytes, and mCallBack gets its result. A failed result restarts the preview, and a successful one
 * opens the recognition screen for a result, which onActivityResult forwards to the caller on
 * success. onPause frees the task, the timer and the camera in that order, so nothing reopens the
 * camera while the screen is paused. The static helpers save a bitmap as a PNG in a Pictures
 * subfolder.
 */
package jp.co.renrefen.caltavik.ocr.activity.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.application.MyApplication;
import jp.co.renrefen.caltavik.ocr.analyzeocrcore.data.AnalyzeFormat;
import jp.co.renrefen.caltavik.ocr.util.TimerTaskListener;
import jp.co.renrefen.caltavik.ocr.util.TimerTaskManager;

/**
 * CameraActivity
 * カメラプレビュー画面
 */
public class CameraActivity extends Activity implements View.OnClickListener {

    /**
     * Request code shared by startActivityForResult in mCallBack and the check in
     * onActivityResult.
     */
    private static final int REQUEST_RECOGNIZE_LASTTIME   = 100;

    public static final String KEY_RESULT                     = "result";

    // パーミッション
    private static final int PERMISSION_CODE_CAMERA       = 0;
    /**
     * A denied grant for this code finishes the activity in onRequestPermissionsResult.
     */
    private static final int PERMISSION_CODE_FILE         = 1;

    // Analytics
    private FirebaseAnalytics analytics;


    /**
     * Camera
     */
    private CameraView mCameraView=null;
    /**
     * 写真撮影タスク
     */
    private PictureTask mPictureTask=null;
    /**
     * パーミッション・カメラ起動タイマー
     */
    private TimerTaskManager mTimer=null;


    /**
     * Activity Create
     */
    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        // Analyticsインスタンス取得
        analytics = FirebaseAnalytics.getInstance(this);
        // Analyticsイベント：OCR画面起動
        analytics.logEvent(getString(R.string.firebase_string_ocrcapture_create), null);

        // xmlからviewを設定する
        try{
            // If the layout cannot be inflated, the screen finishes at once, so the later
            // findViewById calls never run on missing views.
            setContentView(R.layout.activity_camera);
        }catch (Exception ex){
            finish();
            return ;
        }

        // CameraView
        mCameraView = (CameraView)findViewById(R.id.camera_view);
        // 写真を撮影
        findViewById(R.id.btn_take_photo).setOnClickListener(this);

        // 自動フォーカス
        findViewById(R.id.camera_layout).setOnClickListener(this);
        // 撮影完了時に呼出(CE)される
        CameraManage.getInstance().setPictureCallback(new OnPictureTaken());

        // 写真タスクの解放
        ReleasePictureTask();

    }

    /**
     * Activity Resume
     */
    @Override
    protected void onResume() {

        // スタートアップ
        super.onResume();

        // Keeps the screen awake while the preview is visible, and onPause clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 写真タスクの解放
        ReleasePictureTask();

        // 前回のタイマーを解放する
        ReleaseTimerTask();

        // タイマー経過後にカメラを起動する
        mTimer = new TimerTaskManager(new TimerTaskListener(){
            // Runs once the timer started by chekPermission or onRequestPermissionsResult fires,
            // then opens the camera at the view's current size.
            @Override
            public void run() {
                // タイマータスクの解放
                ReleaseTimerTask();
                // カメラの起動
                if(CameraManage.getInstance().open(null, mCameraView.getWidth(), mCameraView.getHeight()) == false){
                    // A camera that cannot be opened ends the screen, and startPreview is never
                    // reached.
                    finish();
                    return;
                }
                // カメラプレビュー開始
                mCameraView.startPreview();
            }
        });

        // パーミッションを確認
        chekPermission();



    }

    /**
     * Activity Pause
     */
    @Override
    protected void onPause() {

        super.onPause();

        // Task, timer and camera are released after the flag is cleared, so a timer still pending
        // cannot open the camera after the pause.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 写真タスクの解放
        ReleasePictureTask();

        // タイマータスクの解放
        ReleaseTimerTask();

        // CloseCamera
        CameraManage.getInstance().release();

    }

    /**
     * Activity Stop
     */
    @Override
    protected void onStop() {

        // スタートアップ
        super.onStop();

        // アプリケーションがバックグラウンドにある時
        if (((MyApplication)this.getApplication()).isIsbackground()) {
            // When the application reports it is in the background, the stopped screen finishes
            // instead of staying on the back stack.
            finish();
        }

    }

    /**
     * Activity Destroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Activity Result
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {

        super.onActivityResult( requestCode, resultCode, data);

        // Only returns from the recognition screen are handled. Because onResume runs after this,
        // a non-OK return also re-runs the timer and permission path, which reopens the camera.
        if(requestCode == REQUEST_RECOGNIZE_LASTTIME)
        {
            // Only RESULT_OK (101) forwards the result and data to the caller. Any other result, cancel
            // included, keeps this screen so the user can take another shot.
            if(resultCode == TakeRecognizePictureLastTimeActivity.RESULT_OK){
                // OCR結果一覧画面に遷移する
                setResult(resultCode, data);
                // setResult must come before finish so the caller receives the result code and
                // data.
                finish();

            }else{
                // 前回の写真で認識を終了した場合、画面を継続し再度撮影を行う

                // Viewを表示する
                mCameraView.setVisibility(View.VISIBLE);


            }

        }
    }

    /**
     * Activity Key Down
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only logs the back key, and super still gives the key its default handling.
        if ( keyCode == KeyEvent.KEYCODE_BACK){
            // Analyticsイベント：OCR画面バックキー
            analytics.logEvent(getString(R.string.firebase_string_ocrcapture_back), null);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // アプリが起動済の場合の処理
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see the newest launch intent.
        setIntent(intent);
    }

    /**
     * 写真タスクを解放
     */
    private void ReleasePictureTask(){

        // Cancels only a running task, but always calls releasePictureTask and clears the field,
        // so startAnalysis and the next shot see no old task.
        if(mPictureTask != null){

            // タスクが実行中の場合はキャンセルを行う。
            if (mPictureTask.getStatus() == AsyncTask.Status.RUNNING ) {
                // キャンセルを要求する
                mPictureTask.cancel(true);
            }

            // 写真タスクの解放
            mPictureTask.releasePictureTask();
            mPictureTask = null;

        }
    }

    /**
     * タイマータスクを解放
     */
    private void ReleaseTimerTask(){

        // The field is cleared only while isTimer reports true; a timer that has already stopped
        // keeps its reference until onResume assigns a new one.
        if(mTimer != null){
            if (mTimer.isTimer() ) {
                mTimer.killTimer_now();
                mTimer = null;
            }
        }
    }

    /**
     * 認識開始
     * 写真を撮影する。
     */
    private void startAnalysis() {

        // 解析タスク起動中の場合、処理を行わない。
        if(mPictureTask != null && mPictureTask.getStatus() == AsyncTask.Status.RUNNING){
            // Ignores taps while an analysis task is running, so a second picture is not taken
            // during analysis.
            return;
        }

        // OCR準備 -> OnPictureTakenに遷移
        CameraManage.getInstance().start();


    }

    /**
     * 写真撮影完了後コールバック
     * 画像の回転処理・認識処理を行う。
     */
    private class OnPictureTaken implements Camera.PictureCallback {

        /**
         * Each captured picture gets a new task, and the image bytes and
         * AnalyzeFormat.FORMAT_30002 go to execute.
         */
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            // 写真タスクの生成
            mPictureTask = new PictureTask(CameraActivity.this);
            // The callback must be set before execute so the result reaches mCallBack.
            mPictureTask.setPictureTaskCallBack(mCallBack);
            // 写真タスクの実行
            mPictureTask.execute(data, AnalyzeFormat.FORMAT_30002);

        }

    };

    /**
     * Click
     */
    @Override
    public void onClick(View v) {

        // Dispatches by view id: the photo button starts a capture, and a tap on the camera layout
        // requests autofocus.
        switch (v.getId()) {

            // 写真を撮影
            case R.id.btn_take_photo:
                // Analyticsイベント：撮影
                analytics.logEvent(getString(R.string.firebase_string_ocrcapture_take), null);
                // 画像を取得する
                startAnalysis();
                break;

            // 自動フォーカス
            case R.id.camera_layout:
                CameraManage.getInstance().startAutoFocus();
                break;

            default:
                break;
        }
    }

    /**
     * 写真タスクのコールバック
     */
    private PictureTaskCallBack mCallBack = new PictureTaskCallBack() {

        /**
         * 解析完了処理
         */
        @Override
        public void PictureTaskResult(Integer result) {

            // 画像取得エラーの判定
            if(result==null || result.intValue() < 0){

                // エラーメッセージを表示する
                Toast.makeText(getApplicationContext(),"読み取れませんでした。",Toast.LENGTH_LONG).show();

                // 写真タスクの解放
                ReleasePictureTask();
                // カメラプレビューを開始する
                mCameraView.startPreview();


            }else{

                // 写真タスクの解放
                ReleasePictureTask();

                // 撮影した写真の認識画面に遷移
                Intent intent = new Intent(getApplicationContext(), TakeRecognizePictureLastTimeActivity.class);
                // Reached for a non-null result of zero or more; a null or negative result instead
                // shows a toast, frees the task and restarts the preview so the user can shoot
                // again.
                startActivityForResult(intent, REQUEST_RECOGNIZE_LASTTIME);
            }
        }

    };


    /**
     * 画像保存処理
     * @param bmp
     * @param folderName
     * @param cont
     */
    public static void savePng(Bitmap bmp, String folderName, Context cont){

        // fos stays null unless the folder exists and is writable, and that also skips the media
        // scan.
        FileOutputStream fos = null;
        File newFile = null;
        // Becomes true only when the stream closes without error, and only then is the file
        // scanned.
        Boolean isSuccess = false;

        // Returns silently when external storage is not mounted for writing.
        if(! isExternalStorageWritable())return;

        try{

            // SDCARDにフォルダが取得する
            File dir = getAlbumStorageDir(folderName);
            // getAlbumStorageDir returns null when the folder is missing and cannot be created.
            if (dir == null) {
                return;
            }
            // 書き込みモードを設定する
            dir.setWritable(true);

            // If the folder is still not writable, nothing is written and no error is reported.
            if(dir.canWrite()){
                // yyyyMMddHHmmss.png形式
                Calendar gc = Calendar.getInstance();
                // The file name has fourteen digits from year to second; two saves in the same
                // second produce the same name, and the later one overwrites the earlier.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String date = sdf.format(gc.getTime()) + ".png";
                // 画像を設定する
                newFile = new File(dir, date);
                fos = new FileOutputStream(newFile);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }

        }catch(IOException e){
        }finally{
            // A non-null stream means the file was created; closing it completes the save.
            if (fos != null) {
                try {
                    fos.close();
                    isSuccess = true;
                } catch (IOException e) {
                    Log.d("FILESAVE", e.getMessage());
                }
                if(isSuccess){
                    String[] mimeTypes = new String[] { "image/png" };
                    // Asks the media scanner to index the new file as image/png so gallery apps
                    // can list it, with no completion callback.
                    MediaScannerConnection.scanFile(
                            cont,
                            new String[] { newFile.getAbsolutePath() },
                            mimeTypes,
                            null);
                }

            }
        }

    }

    // Checks if external storage is available for read and write
    public static boolean isExternalStorageWritable(){
        String state = Environment.getExternalStorageState();
        // Only the fully mounted state counts, so read-only storage returns false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
    /**
     * Returns a folder under the public Pictures directory and creates it if needed, or returns
     * null when mkdirs fails.
     */
    public static File getAlbumStorageDir(String albumName) {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }
        }
        return file;
    }


    /**
     * パーミッションチェック
     */
    private void chekPermission(){
        // Android 6, API 23以上でパーミッシン確認
        if(Build.VERSION.SDK_INT<=22){

            //API 22以下の場合
            mTimer.startTimer(50);

        }else if(Build.VERSION.SDK_INT>=23){
            // 許可されているか確認
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                // カメラの許可を得ていないので、ユーザーに許可を求める
                requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_CODE_CAMERA);
                // Without the grant, the timer is not started here; onRequestPermissionsResult
                // starts it only if the user allows.
                return;
            }else{
                mTimer.startTimer(50);
            }
        }
    }

    /**
     * パーミッションチェック処理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // 結果が空の場合何もしない
        if (grantResults.length == 0) {
            // An empty result array means the request was interrupted; the timer is not started,
            // so the camera stays closed until the next onResume checks again.
            return;
        }
        // カメラの許可を求める際は下記のように判定する
        if (requestCode == PERMISSION_CODE_CAMERA) {
            // 許可された場合
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // カメラを起動する
                mTimer.startTimer(50);
            } else {
                // 許可されなかった場合
                finish();
            }
        }

        // ファイルの許可を求める際は下記のように判定する
        if (requestCode == PERMISSION_CODE_FILE) {
            // 許可された場合
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // 許可されなかった場合
                finish();
            }
        }
    }

}
