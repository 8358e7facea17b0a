/*
 * Runs the document-submission camera screen: it captures a photo through the CameraManage
 * singleton, rotates it to match the display, saves it as a JPEG and passes the file Uri to the
 * document-submit router. onCreate registers OnPictureTaken with CameraManage and reads the
 * document type, method type and lap from the router using the intent's "key" extra. onResume
 * builds a timer that opens the camera and starts the preview; chekPermission starts that timer,
 * directly or after the permission result, and onPause cancels it and releases the camera. A
 * shutter tap sets isPictureTaking until mCallBack either routes the saved image onward or
 * restarts the preview. Salary and bonus slips also get a guidance toast that slides in, waits and
 * slides out through the Animator listener methods, and static helpers build external-storage
 * paths and save PNGs to the gallery.
 */
package jp.co.renrefen.caltavik.camera.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;

import com.caltavik.router.documentsubmit.DocumentSubmitParameter;
import com.caltavik.router.documentsubmit.DocumentSubmitRouter;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.karte.android.tracking.Tracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.activity.BaseActivity;
import jp.co.renrefen.caltavik.ocr.activity.camera.CameraManage;
import jp.co.renrefen.caltavik.application.MyApplication;
import jp.co.renrefen.caltavik.ocr.util.TimerTaskListener;
import jp.co.renrefen.caltavik.ocr.util.TimerTaskManager;
import jp.co.renrefen.caltavik.util.CustomToast;
import jp.co.renrefen.caltavik.util.Logger;

/**
 * 書類提出機能カメラ用Activity.
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener, Animator.AnimatorListener {

    /** デバッグ用のタグ */
    private static final String TAG = "CameraActivity" ;

    /** 結果のキー */
    public static final String KEY_RESULT = "result" ;

    /** ファイルタイプ(イメージファイル) */
    public static final int MEDIA_TYPE_IMAGE = 1 ;
    /** ファイルタイプ(ビデオファイル) */
    public static final int MEDIA_TYPE_VIDEO = 2 ;

    /** カメラ用パーミッションコード */
    private static final int PERMISSION_CODE_CAMERA = 0 ;
    /** ファイル用パーミッションコード */
    private static final int PERMISSION_CODE_FILE = 1 ;
    /**
     * 文字認識結果ObserberID
     */
    private static final int REQUEST_RECOGNIZE_LASTTIME = 100;

    // 書類提出一覧画面に遷移するリクエストID
    private static final int REQUEST_SEND_DOCUMENT_LIST = 101;

    /** カメラビュー(ハードウェアカメラ用プレビュー表示クラス) */
    private CameraView mCameraView = null ;

    private PictureTask mPictureTask = null ;

    /** カメラを遅延で開くためのタイマー */
    private TimerTaskManager mTimer = null ;

    /** ルーター */
    private DocumentSubmitRouter router;


    /** 多重起動防止フラグ */
    private boolean isPictureTaking = false ;

    private FirebaseAnalytics analytics;

    /**
     * Filled from the router in onCreate using the intent's key; if any of the three is zero,
     * isAliveRouter is set false and the screen falls back to the generic layout.
     */
    private int documentType;
    private int methodType;
    private int lap;
    /**
     * Gates every router call (removeActivity, moveActivity) and chooses between the step banner
     * and the attention panel in setLayout.
     */
    private boolean isAliveRouter;

    /**
     * Static reference to the live instance; onDestroy clears it only when it still points at the
     * instance being destroyed, so an older instance finishing late cannot wipe a newer one's
     * reference.
     */
    private static Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Analytics初期化
        analytics = FirebaseAnalytics.getInstance(this);

        Logger.i(TAG, "onCreate");

        // If inflating the layout throws, the activity finishes, and the return keeps the rest of
        // onCreate from touching views and registering camera callbacks that don't exist.
        try {
            setContentView(R.layout.activity_document_submit_camera);

        } catch (Exception pEx) {
            finish();                                                               // インテント破棄
            return;
        }

        //ActionBarのカスタムレイアウトを表示
        ActionBar action = getSupportActionBar();
        // Replaces the default title bar with the custom camera action bar and hides the up arrow.
        action.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        action.setCustomView(R.layout.actionbar_custom_document_submit_camera);
        action.setDisplayHomeAsUpEnabled(false);
        // カメラビューと各ボタンの設定
        mCameraView = findViewById(R.id.camera_view) ;
        findViewById(R.id.ib_shutter).setOnClickListener(this);
        findViewById(R.id.camera_layout).setOnClickListener(this);
        findViewById(R.id.ib_back_document_submit).setOnClickListener(this);

        // Callback chain: CameraManage calls OnPictureTaken.onPictureTaken with the captured
        // bytes, which reports a Uri (or null) to mCallBack. mCallBack is a field initializer, so
        // it is already set when onCreate runs here.
        OnPictureTaken picCallback = new OnPictureTaken();
        picCallback.setCallBack( mCallBack );
        // カメラマネージャーにコールバックインターフェースを設定する
        CameraManage.getInstance().setPictureCallback( picCallback );

        mContext = this;

        //ドキュメントタイプの判別
        if((router = DocumentSubmitRouter.param.getRouter()) != null){
            isAliveRouter = true;
            //Activity起動される前の画面の識別
            int key = getIntent().getIntExtra("key",0);
            router.setActivityInstance(key,this);
            documentType = router.getSelectDocumentType(key);
            methodType = router.getSelectMethodType(key);
            lap = router.getNumberOfLaps(key);

            if (documentType == 0 || methodType == 0 || lap == 0) {
                isAliveRouter = false;
            }
        } else {
            isAliveRouter = false;
        }

        // Must run after documentType and lap are set, because the banner, attention panel and
        // toast all branch on them.
        setLayout();

    }

    @Override
    protected void onResume(){
        super.onResume();

        Logger.i(TAG, "onResume");

        // Keeps the screen awake while the camera is in front; onPause clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 初期化
        isPictureTaking = false ;

        // タイマーを使用し、遅延でカメラを開く。
        ReleaseTimerTask();
        mTimer = new TimerTaskManager(new TimerTaskListener() {

            @Override
            public void run() {
                Logger.i(true, TAG, "TimerTaskManager::run", new Object[]{});

                // Releasing the timer inside its own run makes the open happen once per onResume.
                ReleaseTimerTask();

                // カメラをオープンする。開けない場合は画面を閉じる。
                if( CameraManage.getInstance().open( null , mCameraView.getWidth() , mCameraView.getHeight() ) == false ){
                    finish() ;
                    return ;
                }
                //KARTEの画面閲覧イベント送信
                if(documentType==DocumentSubmitParameter.TYPE_GENSEN||documentType==DocumentSubmitParameter.TYPE_SONOTA_KYUUYO||documentType==DocumentSubmitParameter.TYPE_SONOTA_KAKUTEI||documentType==DocumentSubmitParameter.TYPE_SONOTA_NENKIN||documentType==DocumentSubmitParameter.TYPE_SONOTA_SONOTA){  // 源泉徴収票または証明書
                    Tracker.view(getString(R.string.view_name_karte_capture_camera_tax_withholding),getString(R.string.view_title_karte_capture_camera_tax_withholding));
                }else if(documentType==DocumentSubmitParameter.TYPE_KYUUYO&&lap==1){    // 給与明細画像提出画面 1度目（1枚目になるか）
                    Tracker.view(getString(R.string.view_name_karte_camera_salary_progress1),getString(R.string.view_title_karte_camera_salary_progress1));
                }else if(documentType==DocumentSubmitParameter.TYPE_KYUUYO&&lap==2){    // 給与明細画像提出画面 2度目（3枚目になるか）
                    Tracker.view(getString(R.string.view_name_karte_camera_salary_progress3),getString(R.string.view_title_karte_camera_salary_progress3));
                }else if(documentType==DocumentSubmitParameter.TYPE_SHOUYO){    // 賞与明細画像提出画面
                    Tracker.view(getString(R.string.view_name_karte_camera_bonus_progress1),getString(R.string.view_title_karte_camera_bonus_progress1));
                }

                //カメラマネージャーからのプレビュー表示タイミングで、プレビュー表示をする。
                mCameraView.startPreview() ;
            }
        }) ;


        //LOLLIPOP_MR1以下ならパーミッション確認不要
        chekPermission();
    }


    @Override
    protected void onPause(){
        super.onPause();

        Logger.i(TAG, "onPause");

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Cancels a camera open that has not fired yet, then releases the camera so onResume can
        // open it again.
        ReleaseTimerTask();

        CameraManage.getInstance().release() ;

    }

    @Override
    protected void onStop(){
        super.onStop();

        Logger.i(TAG, "onStop");

        // バックグラウンド時は画面を破棄する
        if(((MyApplication) getApplication()).isIsbackground()) {
            finish();//インテント破棄
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        if (mContext == this) {
            mContext = null;
        }

        Logger.i(TAG, "onDestroy");
    }


    /**
     *
     * バックキー押下時、ルーターから外して結果を返し画面を閉じる
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key: detach from the router when it is valid, return RESULT_OK with image_position
        // 0 and finish; super still receives the event afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isAliveRouter) router.removeActivity();

            Intent intent = new Intent();
            intent.putExtra("image_position",0);
            setResult(RESULT_OK,intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 画面のレイアウト設定
     */
    private void setLayout(){

        // Nothing changes if either view is missing. Certificate-like types and an invalid router
        // show the attention panel without a banner. Salary picks the banner by lap (1 shows
        // step1, 2 shows step3, other laps keep the layout default). Bonus always uses its step1
        // banner. Both of those hide the attention panel and schedule the guidance toast. Any
        // other type leaves the layout as inflated.
        ImageView bannerIv = findViewById(R.id.ib_banner_step);
        LinearLayout attentionLl = findViewById(R.id.ll_attention);

        if(bannerIv != null && attentionLl != null) {
            if(isAliveRouter){
                switch (documentType) {
                    case DocumentSubmitParameter.TYPE_GENSEN:
                    case DocumentSubmitParameter.TYPE_SONOTA_KYUUYO:
                    case DocumentSubmitParameter.TYPE_SONOTA_KAKUTEI:
                    case DocumentSubmitParameter.TYPE_SONOTA_NENKIN:
                    case DocumentSubmitParameter.TYPE_SONOTA_SONOTA:
                        bannerIv.setVisibility(View.GONE);
                        attentionLl.setVisibility(View.VISIBLE);
                        break;
                    case DocumentSubmitParameter.TYPE_KYUUYO:
                        // 給与明細
                        if(lap==1){
                            // 1枚目の場合、STEPを2枚目を参照できる表示にする
                            bannerIv.setBackground(getResources().getDrawable(R.drawable.camera_banner_step1));
                        }else if(lap==2){
                            // 2枚目の場合、STEPを3枚目を参照できる表示にする
                            bannerIv.setBackground(getResources().getDrawable(R.drawable.camera_banner_step3));
                        }
                        attentionLl.setVisibility(View.GONE);

                        // カメラ画面から1秒後に案内のトーストを表示する
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showCustomToast(documentType,lap);
                            }
                        },1000);
                        break;
                    case DocumentSubmitParameter.TYPE_SHOUYO:
                        // 賞与明細
                        bannerIv.setBackground(getResources().getDrawable(R.drawable.camera_banner_shouyo_step1));

                        attentionLl.setVisibility(View.GONE);

                        // カメラ画面から1秒後に案内のトーストを表示する
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showCustomToast(documentType,lap);
                            }
                        },1000);

                        break;
                }
            }else{
                bannerIv.setVisibility(View.GONE);
                attentionLl.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Only updates what getIntent returns; the key, document type, method type and lap were
        // read in onCreate and are not re-read here.
        setIntent(intent);
    }

    /**
     * タイマータスクの解放
     */
    private void ReleaseTimerTask(){
        // A timer that is not running is left referenced; onResume replaces it anyway.
        if( mTimer != null && mTimer.isTimer() ){
            mTimer.killTimer_now() ;
            mTimer = null ;
        }
    }

    /**
     * 写真撮影
     * - ラップ関数
     */
    private void wrap_takePicture(){
        //カメラマネージャーからの写真撮影を命令する。
        CameraManage.getInstance().start() ;
    }

    /**
     * カメラ写真撮影コールバックインターフェース
     */
    private PictureTaskCallBack mCallBack = new PictureTaskCallBack() {

        @Override
        public void PictureTaskResult(Uri rst) {

            Logger.i(true, TAG, "PictureTaskResult", new Object[]{});

            //ルーター経由で次の画面に進む。
            if(rst != null) {
                if(isAliveRouter) {
                    ArrayList<String> imagePathList = new ArrayList<>();
                    imagePathList.add(rst.toString());
                    router.moveActivity(DocumentSubmitParameter.CODE_CAMERA_PREVIEW, documentType, methodType, lap, imagePathList);

                }
            }else{
                //読み込みエラー
                new CustomToast(getApplicationContext())
                        .customMakeText("読み取れませんでした。", Toast.LENGTH_LONG)
                        .show();

                //画面は閉じずにプレビューを再開する
                Logger.d(TAG, "Fail take a picture.");
                mCameraView.startPreview() ;
            }
            isPictureTaking = false;
        }

        @Override
        public void PictureTaskResult(Integer result) {

        }
    } ;

    /**
     * Turns the raw capture into a rotated JPEG file and reports exactly one Uri, or null on
     * failure, to the registered PictureTaskCallBack.
     */
    private class OnPictureTaken implements Camera.PictureCallback {

        private PictureTaskCallBack mPictureCallback = null;

        public void setCallBack(PictureTaskCallBack callback){
            mPictureCallback = callback;
        }

        public void onPictureTaken( byte[] data, Camera camera ){

            Logger.i(true, TAG, "onPictureTaken", new Object[]{});

            // 現在の角度を取得する。
            int degrees = getCameraDisplayOrientation() ;

            // 角度を指定して画像を回転させる Matrix を作成する
            Matrix mtx = new Matrix();
            mtx.postRotate( degrees );

            Bitmap bmpresult = null;
            // decodeByteArray returns null for bytes it cannot decode; getWidth on that null then
            // throws inside the try below, which reports a null Uri and returns.
            Bitmap bmpPicture = BitmapFactory.decodeByteArray( data, 0, data.length);

            Uri savedImageUri = null;

            try{
                bmpresult = Bitmap.createBitmap( bmpPicture, 0, 0, bmpPicture.getWidth(), bmpPicture.getHeight(), mtx, false) ;
            }catch (NullPointerException nullPointer){
                Logger.i(true, TAG, "onPictureTaken:" + nullPointer.getMessage(), new Object[]{});
                mPictureCallback.PictureTaskResult( savedImageUri );
                return;
            }

            // The name is the capture time to the second plus ".jpg".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            Date date = new Date();
            String fileName = sdf.format(date) + ".jpg";

            //ファイルオブジェクト生成
            File directory = new File(caltaVikEnv.cameraImageDir);
            File storageFile = new File(directory, fileName);

            //指定されたファイルを開く
            FileOutputStream out = null;
            try {
                // savedImageUri is set only after compress, flush and close all succeed; any
                // IOException leaves it null. The close in finally runs even after the close here,
                // and closing an already closed FileOutputStream does nothing.
                out = new FileOutputStream(storageFile);
                //JPEGへの変換とquality設定
                bmpresult.compress(Bitmap.CompressFormat.JPEG, 100, out);

                //ストリームへの書き出し
                out.flush();

                //ストリームを閉じる
                out.close();

                savedImageUri = Uri.fromFile(storageFile);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Reached after both a successful and a failed save, so the callback always resolves
            // the pending capture.
            mPictureCallback.PictureTaskResult( savedImageUri );
        }

        /**
         * カメラの画像回転度（プレビュー用）
         *
         * @return
         */
        public int getCameraDisplayOrientation(){

            int degrees = 0;
            Display display = getWindowManager().getDefaultDisplay();
            int rotation = display.getRotation();

            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }

            return (360 + 90 - degrees) % 360;
        }
    } ;

    // クリックリスナー
    @Override
    public void onClick(View view) {
        // The shutter is guarded by isPictureTaking, so repeated taps are ignored until mCallBack
        // or onResume clears the flag. A tap anywhere on the camera layout requests autofocus. The
        // back button does the same as the back key.
        switch (view.getId()) {
            case R.id.ib_shutter:

                if( !isPictureTaking ){
                    isPictureTaking = true ;

                    //カメラマネージャーに写真撮影を指示。
                    wrap_takePicture() ;
                }
                break;
            case R.id.camera_layout:

                //カメラマネージャーにオートフォーカスを指示。
                CameraManage.getInstance().startAutoFocus() ;

                break;
            case R.id.ib_back_document_submit:
                if(isAliveRouter) router.removeActivity();

                Intent intent = new Intent();
                intent.putExtra("image_position",0);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    /**
     * Salary slips pick the text by lap (1 or 2). Bonus slips format lap minus 2 into the text, so
     * lap 3 gives "1" and lap 2 gives "0". The view then slides up 250 px while fading in over
     * 1000 ms; this activity is the animator's listener, so onAnimationEnd schedules the hide.
     */
    private void showCustomToast(int type,int lap){
        TextView toastTv = findViewById(R.id.tv_toast);
        switch(type) {
            case DocumentSubmitParameter.TYPE_KYUUYO:
                // 給与明細
                if(lap==1){
                    toastTv.setText(getString(R.string.document_submit_camera_toast1));
                }else if(lap==2){
                    toastTv.setText(getString(R.string.document_submit_camera_toast2));
                }
                break;
            case DocumentSubmitParameter.TYPE_SHOUYO:
                // 賞与明細
                String count = String.valueOf(lap-2);
                toastTv.setText(String.format(getString(R.string.document_submit_camera_toast3),count));
                break;
        }
        if (toastTv != null) {
            toastTv.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(toastTv,
                    PropertyValuesHolder.ofFloat("translationY",0,-250),
                    PropertyValuesHolder.ofFloat("alpha",0,1)
            );
            animator.setDuration(1000);
            animator.addListener(this);
            animator.start();
        }
    }

    /**
     * Reverses the show animation over 1000 ms; it has no listener, so it does not schedule
     * another hide.
     */
    private void hideCustomToast(){
        TextView toastTv = findViewById(R.id.tv_toast);
        if (toastTv != null) {
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(toastTv,
                    PropertyValuesHolder.ofFloat("translationY",-250,0),
                    PropertyValuesHolder.ofFloat("alpha",1,0)
            );
            animator.setDuration(1000);
            animator.start();
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // 2秒後に案内のトーストを非表示にする
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideCustomToast();
            }
        },2000);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }


    /***
     * 取得したファイルのディレクトリパスからパスのみを取得
     * @param aPath ファイルパス
     * @return ディレクトリパス
     */
    public String getRelativeDir(String aPath){

        // Removes the public external storage root and its trailing slash. For example,
        // "<root>/Pictures/renrefen/a.jpg" becomes "Pictures/renrefen". A path outside that root is left
        // unchanged.
        String sRelPath = aPath.replace(Environment.getExternalStoragePublicDirectory("").getPath() + "/","");

        // A path with no directory part, such as "a.jpg", makes getParent return null.
        File file = new File(sRelPath);

        return file.getParent();
    }

    /***
     * SDKバージョンに応じた外部ストレージの画像URIを取得する
     * @param aVersion 処理対象端末のSDKバージョン
     * @return 画像URI
     */
    public Uri getExternalStorageUri(int aVersion){

        Uri sExternalUri ;
        // The choice follows the SDK level passed in, not the running device: below Q it uses the
        // legacy external content Uri, and from Q onward the primary external volume.
        if (aVersion < Build.VERSION_CODES.Q) {
            sExternalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI ;
        } else {
            sExternalUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        }

        return sExternalUri;
    }

    /**
     * メディアファイル（イメージファイル・ビデオファイル）を保存するURIファイル情報を取得する。
     *
     * @param type ファイルタイプ
     *
     * @return
     */
    private static Uri getOutputMediaFileUri(int type ){
        // Wraps getOutputMediaFile, which returns null for an unknown type or when the directory
        // cannot be made.
        return Uri.fromFile(getOutputMediaFile(type)) ;
    }

    /**
     * メディアファイル（イメージファイル・ビデオファイル）を保存するファイル情報を取得する。
     *
     * @param type ファイルタイプ
     *
     * @return
     */
    private static File getOutputMediaFile(int type){

        //保存ディレクトリを取得する。
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "renrefen");

        //保存ディレクトリがなければ作成する。
        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()){
                Log.d("renrefen", "failed to create directory");
                return null;
            }
        }

        //ファイル名を作成する。
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = null;
        if (type == MEDIA_TYPE_IMAGE){
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_"+ timeStamp + ".jpg");
        } else if(type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "VID_"+ timeStamp + ".mp4");
        } else {
            return null ;
        }

        return mediaFile ;
    }


    /**
     * ギャラリーに画像を保存する。
     *
     * @param bitmap
     * @param galleryName
     * @param context
     */
    public static void savePng(Bitmap bitmap, String galleryName, Context context) {

        // Returns without saving unless the external storage state is MEDIA_MOUNTED.
        if(!isExternalStorageWritable()) return;

        File file = null;
        FileOutputStream fos = null;

        try {
            // ギャラリーに表示されるフォルダ階層
            File galleryPath = getAlbumStorageDir(galleryName);
            if(galleryPath != null) {

                galleryPath.setWritable(true);

                // The file is named by the current time to the second plus ".png"; Android's PNG
                // compression ignores the quality argument.
                if (galleryPath.canWrite()) {
                    Calendar now = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    String fileName = sdf.format(now.getTime()) + ".png";
                    file = new File(galleryPath, fileName);

                    fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }
            }
        } catch (IOException e) {
        } finally {
            // An IOException from opening the stream is swallowed and leaves fos null, so no scan
            // runs. The media scan runs only when fos was opened and closed cleanly, so the
            // gallery indexes only a completely written file.
            if (fos != null) {
                boolean result = true;
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.d("FILESAVE", e.getMessage());
                    result = false;
                }

                if (result) {
                    // ギャラリー保存のブロードキャスト
                    String[] type = new String[]{"image/png"};
                    MediaScannerConnection.scanFile(context,
                            new String[]{file.getAbsolutePath()}, type, null);
                }
            }
        }

    }

    /**
     * 外部ストレージに書き込みあるかどうかの判別を行う。
     *
     * @return
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as writable; read-only mounts and every other state return
        // false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * 外部ストレージ(Picturesディレクトリ)のAlbumフォルダパスを取得する。
     *
     * @param albumName
     * @return
     */
    public static File getAlbumStorageDir(String albumName) {
        // Picturesフォルダにギャラリーフォルダを作成
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        // Returns null when the album folder is missing and cannot be created; an existing folder
        // is returned as is.
        if(!file.exists()){
            if(!file.mkdirs()){
                file = null;
            }
        }

        return file;
    }

    /**
     * The two version checks cover every SDK level, since LOLLIPOP_MR1 is 22 and M is 23. Up to 22
     * the timer starts at once. From 23, a missing CAMERA grant opens the permission dialog and
     * onRequestPermissionsResult starts the timer or finishes the screen. A 50 ms delay is used in
     * every case.
     */
    private void chekPermission(){
        // LOLLIPOP_MR1以下ならパーミッション確認不要
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            //権限取得確認不要のため、タイマーを開始してカメラを開く。
            mTimer.startTimer( 50 ) ;
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(ActivityCompat.checkSelfPermission( getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){

                //権限取得ダイアログを表示
                requestPermissions(new String[]{Manifest.permission.CAMERA},PERMISSION_CODE_CAMERA);

            }else{

                //権限取得済みのため、タイマーを開始してカメラを開く。
                mTimer.startTimer( 50 ) ;
            }
        }
    }

    // パーミッション要求結果
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // An empty result array (an interrupted request) is ignored and the screen stays open
        // without a camera. For the camera request, a grant starts the delayed open and a denial
        // closes the screen.
        if( grantResults.length == 0 ) return ;

        // カメラのアクセスリクエストの場合。
        if( requestCode == PERMISSION_CODE_CAMERA ){

            if( grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                // タイマーを開始してカメラを開く。
                mTimer.startTimer( 50 );

            } else {
                finish();
            }
        }

        //ファイルのアクセス要求の場合、拒否されたら画面を閉じる
        if(requestCode ==  PERMISSION_CODE_FILE && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }
}
