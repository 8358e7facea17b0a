/*
 * Shows a just-captured document photo so the user can retake it or go on to the next submission
 * step. onCreate loads the image from a URI string in the intent. It then asks the shared
 * DocumentSubmitRouter for the document type, submission method and lap tied to the intent's
 * "key", and stores in isAliveRouter whether those values are usable. setLayout, onClick,
 * onBackPressed and onResume all branch on that flag or on the fetched values, so the router
 * lookup must finish before setLayout runs. Without a live router the screen shows the attention
 * layout and the OK button does nothing.
 */
package jp.co.renrefen.caltavik.camera.activity;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltavik.router.documentsubmit.DocumentSubmitParameter;
import com.caltavik.router.documentsubmit.DocumentSubmitRouter;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.karte.android.tracking.Tracker;

import java.io.IOException;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.activity.BaseActivity;
import jp.co.renrefen.caltavik.util.Logger;

/**
 * カメラプレビュー画面
 */
public class CameraPreviewActivity extends BaseActivity implements OnClickListener {
    private static final String TAG = "CameraPreviewActivity";
    public static final String IS_NEED_CAMERA = "IsNeedCamera";
    private static final String IS_NEED_FOLDER_LIST = "isNeedFolderList";

    /**
     * Set only when the image URI extra is present; otherwise it stays null and the preview is
     * left empty.
     */
    private Uri mPhotoUri;

    // ActivityRouter
    private DocumentSubmitRouter router;

    //現在のActivityRouterの生存状態
    private boolean isAliveRouter;

    //書類別の完了性チェック用獲得データ
    private int documentType; //"書類の種類"
    /**
     * methodType and lap, like documentType, keep their default of 0 when no router is available;
     * a 0 in any of the three marks the router as unusable.
     */
    private int methodType; //"提出方法"
    private int lap; //"回数"　1:"1回目"　2:"2回目"

    private FirebaseAnalytics analytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);
        Logger.i(TAG, "onCreate");

        // If inflating the layout throws, the activity finishes and returns before any view
        // lookup, so later findViewById calls never run against a missing layout.
        try {
            setContentView(R.layout.activity_document_submit_camera_preview);
        } catch (Exception e) {
            finish();
            return;
        }
        // Passing only DISPLAY_SHOW_CUSTOM replaces the whole set of display flags, so the
        // standard title is hidden and only the custom view below is shown.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_document_submit_camera_preview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ImageView imageView = (ImageView) findViewById(R.id.iv_camera_preview);

        findViewById(R.id.bt_continue_to_shoot).setOnClickListener(this);
        findViewById(R.id.bt_transition_submit).setOnClickListener(this);
        findViewById(R.id.ib_back_document_submit).setOnClickListener(this);

        // 画像Uriを取得
        String imageUriStr = getIntent().getStringExtra(getString(R.string.map_document_submit_image_uri));
        // A missing extra is only logged; router setup and layout still run, with an empty
        // preview.
        if (imageUriStr != null) {
            mPhotoUri = Uri.parse(imageUriStr);
            Logger.i(TAG, "mPhotoUri = " + mPhotoUri.toString());

            try {
                // 画像を設定(プレビューに表示)する
                Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), mPhotoUri);
                imageView.setImageBitmap(bmp);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.d("CAMERA_PREVIEW", "Fail get image uri :" + imageUriStr);
        }

        // ActivityRouterからの情報を取得する
        router = DocumentSubmitRouter.param.getRouter();

        //non-live-routerの場合はactive-routerの制御外領域のため、各種設定が不完全となる
        if (router != null) {
            // Set optimistically here and revoked by the zero check below.
            isAliveRouter = true;
            //Activity制御に紐づくkeyの獲得
            int tempKey = getIntent().getIntExtra("key", 0);
            //自身のActivityの登録
            router.setActivityInstance(tempKey, this);

            //書類別の完了性チェックのための獲得データ
            documentType = router.getSelectDocumentType(tempKey); //"書類の種類"
            methodType = router.getSelectMethodType(tempKey); //"提出方法"
            lap = router.getNumberOfLaps(tempKey); //"回数"　1:"1回目"　2:"2回目"
            //暫定的な取得値の異常チェック
            if (documentType == 0 || methodType == 0 || lap == 0) {
                isAliveRouter = false;
            }
        } else {
            isAliveRouter = false;
        }

        //レイアウトの設定
        setLayout();
    }

    private void setLayout() {
        ImageView banner = findViewById(R.id.ib_banner_step);
        LinearLayout ll_attention = findViewById(R.id.ll_attention);
        ImageButton continueButton = findViewById(R.id.bt_transition_submit);
        if (banner == null || ll_attention == null || continueButton == null) {
            return;
        }
        //書類種類および提出方法の獲得と紐づけ
        if (isAliveRouter) {
            // For the salary type, lap picks the step banner; a lap other than 1 or 2 keeps the
            // banner's inflated background but still hides the attention block.
            switch (documentType) {
                case DocumentSubmitParameter.TYPE_KYUUYO:
                    //回数別の処理
                    switch (lap) {
                        case 1:
                            banner.setBackground(getResources().getDrawable(R.drawable.camera_banner_step2));
                            break;
                        case 2:
                            banner.setBackground(getResources().getDrawable(R.drawable.camera_banner_step4));
                            break;
                    }
                    //共通処理
                    ll_attention.setVisibility(View.GONE);
                    continueButton.setSelected(true);
                    break;


                case DocumentSubmitParameter.TYPE_SHOUYO:
                    //共通処理
                    banner.setBackground(getResources().getDrawable(R.drawable.camera_banner_shouyo_step2));
                    ll_attention.setVisibility(View.GONE);
                    continueButton.setSelected(true);
                    break;


                // TYPE_GENSEN uses the same layout as the fallback branch: no banner, attention
                // shown, continue button not selected.
                case DocumentSubmitParameter.TYPE_GENSEN:
                    banner.setVisibility(View.GONE);
                    ll_attention.setVisibility(View.VISIBLE);
                    continueButton.setSelected(false);
                    break;

                // Any other document type leaves the views as inflated.
                default:
            }

        } else {
            banner.setVisibility(View.GONE);
            ll_attention.setVisibility(View.VISIBLE);
            continueButton.setSelected(false);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.bt_continue_to_shoot:
            // Retake and the back-arrow button share one path: the screen unregisters itself from
            // the router when it is live, then closes, returning to the camera screen.
            case R.id.ib_back_document_submit: //retakeボタン -- 本物のカメラ画面へ戻る

                //実行時点でactive-routerであれば"自身のラッチ削除"、"ひとつ前のActiviytyをアクティブに"
                if (isAliveRouter) {
                    router.removeActivity();
                }
                finish();
                break;

            case R.id.bt_transition_submit: //okボタン -- 次の画面へ移動

                if (isAliveRouter) {
                    //次へ遷移するActivityをactive-routerに登録
                    router.moveActivity(DocumentSubmitParameter.CODE_IMAGE_PICK, documentType, methodType, lap, null);
                }
                break;

            default:
        }
    }

    @Override
    public void onBackPressed() {
        //本物のカメラ画面へ戻る
        //実行時点でactive-routerであれば"自身のラッチ削除"、"ひとつ前のActiviytyをアクティブに"
        if (isAliveRouter) {
            // Same teardown as the retake button, so the system back key and the on-screen buttons
            // leave the router in the same state.
            router.removeActivity();
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The check uses documentType and lap as fetched in onCreate, even when isAliveRouter is
        // false. It runs on every resume, so returning to this screen sends the view event again.
        // If no branch matches, no event is sent.
        if (documentType == DocumentSubmitParameter.TYPE_GENSEN
                || documentType == DocumentSubmitParameter.TYPE_SONOTA_KYUUYO
                || documentType == DocumentSubmitParameter.TYPE_SONOTA_KAKUTEI ||
                    documentType == DocumentSubmitParameter.TYPE_SONOTA_NENKIN ||
                    documentType == DocumentSubmitParameter.TYPE_SONOTA_SONOTA) {

            Tracker.view(getString(R.string.view_name_karte_capture_confirmation_tax_withholding), getString(R.string.view_title_karte_capture_confirmation_tax_withholding));

        } else if (documentType == DocumentSubmitParameter.TYPE_KYUUYO && lap == 1) {

            // Salary lap 1 maps to the progress-2 view, matching the step2 banner chosen in
            // setLayout.
            Tracker.view(getString(R.string.view_name_karte_camera_salary_progress2), getString(R.string.view_title_karte_camera_salary_progress2));

        } else if (documentType == DocumentSubmitParameter.TYPE_KYUUYO && lap == 2) {

            // Salary lap 2 maps to the progress-4 view, matching the step4 banner.
            Tracker.view(getString(R.string.view_name_karte_camera_salary_progress4), getString(R.string.view_title_karte_camera_salary_progress4));

        } else if (documentType == DocumentSubmitParameter.TYPE_SHOUYO) {

            Tracker.view(getString(R.string.view_name_karte_camera_bonus_progress2), getString(R.string.view_title_karte_camera_bonus_progress2));
        }
    }
}
