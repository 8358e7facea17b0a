/*
 * Drives the document submission screens by keeping an ordered list of DocumentSubmitData entries,
 * one for each screen launched, each holding the chosen document type, submission method, lap
 * count, selected files and, once registered, the Activity instance. Every launch appends an entry
 * and passes its key to the new screen as the "key" extra; screens then read their settings and
 * save or collect files through the router methods using that key. submitStart must run first: it
 * finishes screens left from a previous run, empties the list and registers this object as the
 * shared router in DocumentSubmitRouter.param. Keys equal list positions at creation, and entries
 * are removed only from the tail or all at once, so keys stay unique.
 */
package jp.co.renrefen.caltavik.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.caltavik.router.documentsubmit.DocumentSubmitFile;
import com.caltavik.router.documentsubmit.DocumentSubmitParameter;
import com.caltavik.router.documentsubmit.DocumentSubmitRouter;
import com.vincent.filepicker.activity.BaseActivity;
import com.vincent.filepicker.activity.DocumentSubmitCheck2Activity;
import com.vincent.filepicker.activity.DocumentSubmitCheckActivity;
import com.vincent.filepicker.activity.ImageBrowserActivity;
import com.vincent.filepicker.activity.ImagePickActivity;

import java.util.ArrayList;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.activity.DocumentSubmitExplanationActivity;
import jp.co.renrefen.caltavik.activity.DocumentSubmitFinishActivity;
import jp.co.renrefen.caltavik.activity.DocumentSubmitMenuActivity;
import jp.co.renrefen.caltavik.activity.DocumentSubmitSelectMethodActivity;
import jp.co.renrefen.caltavik.activity.DocumentSubmitSendActivity;
import jp.co.renrefen.caltavik.camera.activity.CameraActivity;
import jp.co.renrefen.caltavik.camera.activity.CameraPreviewActivity;
import jp.co.renrefen.caltavik.common.CaltaVikEnvironment;
import jp.co.renrefen.caltavik.data.DocumentSubmitData;

/**
 * The type Document submit ctrl.<br>
 * 書類提出機能制御Class
 */
public class DocumentSubmitCtrl implements DocumentSubmitRouter{

    private static final String TAG = DocumentSubmitCtrl.class.getSimpleName();

    private final Context context;

    /**
     * Screen entries in launch order; each entry's index equals its key, because a key is the list
     * size just before the entry is appended and removals only pop the end.
     */
    private final ArrayList<DocumentSubmitData> stackActivity = new ArrayList<>();

    /**
     * Set only by the two-argument constructor; moveActivityForResult and the image pick, check2
     * and image browser moves read its camera directory, so those paths need that constructor.
     */
    private CaltaVikEnvironment caltaVikEnv;

    /**
     * Instantiates a new Document submit ctrl.
     *
     * @param context the context
     */
    public DocumentSubmitCtrl(Context context) {
        this.context = context;
    }

    /**
     * Instantiates a new Document submit ctrl.
     *
     * @param context the context
     * @param caltaVikEnv the renrefen app env
     */
    public DocumentSubmitCtrl(Context context, CaltaVikEnvironment caltaVikEnv) {
        this.context = context;
        this.caltaVikEnv = caltaVikEnv;
    }

    /**
     * 書類提出機能初起動 時のエントリポイント
     *
     * @param activity        ACTIVITYインスタンス
     * @param selectDocTypeId 書類種別id
     * 書類提出トップ画面→説明画面の遷移
     * 書類提出トップ画面→選択肢画面の遷移
     */
    public void submitStart(Activity activity, int selectDocTypeId) {

        //起動元に依存せず共通にクリア
        clearActivity();

        setRouter();

        //Activityスタックにトップ画面追加
        setActivityInstance(
                createDSData(DocumentSubmitMenuActivity.class, DocumentSubmitParameter.TYPE_NON, DocumentSubmitParameter.METHOD_NON, 1), activity);

        // The menu entry created above gets key 0 on the freshly emptied list and is bound to the
        // calling activity so that clearActivity can finish it later; the next screen's entry gets
        // key 1.
        Class<?> nextActivity;
        int key;
        //書類提出メニューから遷移
        switch (selectDocTypeId) {
            // Doc types TYPE_GENSEN and TYPE_SONOTA_* skip the explanation screen and open method
            // selection directly. Every other id goes to the explanation. Both start with
            // METHOD_NON and lap count 1.
            case DocumentSubmitParameter.TYPE_GENSEN:
            case DocumentSubmitParameter.TYPE_SONOTA_KYUUYO:
            case DocumentSubmitParameter.TYPE_SONOTA_KAKUTEI:
            case DocumentSubmitParameter.TYPE_SONOTA_NENKIN:
            case DocumentSubmitParameter.TYPE_SONOTA_SONOTA:
                nextActivity = DocumentSubmitSelectMethodActivity.class;
                key = createDSData(DocumentSubmitSelectMethodActivity.class, selectDocTypeId, DocumentSubmitParameter.METHOD_NON, 1);
                break;
            default:
                nextActivity = DocumentSubmitExplanationActivity.class;
                //説明画面へ遷移
                key = createDSData(DocumentSubmitExplanationActivity.class, selectDocTypeId, DocumentSubmitParameter.METHOD_NON, 1);
                break;
        }

        Logger.i(TAG, "Next Activity is = " + nextActivity.getSimpleName());

        Intent intent = new Intent(context, nextActivity);
        // The new screen uses this key to look up its document type, method and lap count through
        // the getters below.
        intent.putExtra("key", key);
        context.startActivity(intent, null);

    }

    @Override
    public void moveActivity(int activityId, int selectDocTypeId , int selectMethodTypeId, int numberOfLaps, ArrayList<?> files) {

        // An unknown activityId yields null, in which case no entry is created and nothing is
        // launched.
        Class<?> nextActivity = getClass(activityId);

        if (nextActivity != null) {
            // The entry is appended before the screen starts, so its key is already valid when the
            // new screen first queries it.
            int key = createDSData(nextActivity
                    , selectDocTypeId, selectMethodTypeId, numberOfLaps);
            Intent intent = new Intent(context, nextActivity);

            //スタック依存ではないため、ここで遷移毎に必要な処理を実装する。
            switch (activityId) {
                case DocumentSubmitParameter.CODE_CAMERA_PREVIEW://カメラプレビュー画面
                    if (files != null) {
                        // For CODE_CAMERA_PREVIEW, files must hold a String URI at index 0. Any
                        // other elements are ignored.
                        String imageUri = (String) files.get(0);
                        intent.putExtra(context.getString(R.string.map_document_submit_image_uri), imageUri);
                    }
                    break;
                case DocumentSubmitParameter.CODE_IMAGE_PICK://カメラロール画面
                case DocumentSubmitParameter.CODE_CHECK2:
                    //アプリ独自のカメラディレクトリを遷移先に渡す
                    intent.putExtra(context.getString(R.string.map_document_submit_image_uri), caltaVikEnv.cameraImageDir);
                    break;
                case DocumentSubmitParameter.CODE_IMAGE_BROWSER:
                    //画像ブラウザ画面
                    intent.putExtra("image_position", 0);
                    // CODE_IMAGE_PICK is the id that getClass maps to ImagePickActivity. The
                    // browser opens at the first image.
                    intent.putExtra("calling_activity", DocumentSubmitParameter.CODE_IMAGE_PICK);
                    intent.putExtra(context.getString(R.string.map_document_submit_image_uri), caltaVikEnv.cameraImageDir);
                    break;
                default:
                    //そのまま
            }

            intent.putExtra("key", key);
            context.startActivity(intent, null);
        }
    }

    @Override
    public void moveActivityForResult(int activityId, int selectDocTypeId , int selectMethodTypeId, int numberOfLaps, Activity activity, int requestCode) {

        Class<?> nextActivity = getClass(activityId);

        if (nextActivity != null) {
            int key = createDSData(nextActivity
                    , selectDocTypeId, selectMethodTypeId, numberOfLaps);

            Intent intent = new Intent(context, nextActivity);
            // Unlike moveActivity, the result returns to the given activity under requestCode, and
            // the camera directory is passed for every target.
            intent.putExtra("key", key);
            //アプリ独自のカメラディレクトリを遷移先に渡す
            intent.putExtra(context.getString(R.string.map_document_submit_image_uri), caltaVikEnv.cameraImageDir);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void removeActivity() {
        // スタック末尾のActivity情報を削除

        int size = stackActivity.size() - 1;
        // On an empty stack this does nothing; popping only the last entry keeps the remaining
        // keys equal to their positions.
        if (size >= 0) {
            stackActivity.remove(size);
        }
    }

    @Override
    public void clearActivity() {
        // Only entries whose Activity was registered through setActivityInstance and is not
        // already finishing are finished; the rest are simply dropped from the list.
        for (DocumentSubmitData data : stackActivity) {
            // Activityリストのfinish
            Activity activity = data.getActivityInstance();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // The static list held by BaseActivity is reset as well, so a new run starts without data
        // left from the previous one.
        stackActivity.clear();
        // BaseActivityが保持しているデータリスト初期化
        BaseActivity.mSavedDataList.clear();
    }

    @Override
    public void setActivityInstance(int key, Activity activity) {
        // A key with no matching entry is silently ignored.
        for (DocumentSubmitData data : stackActivity) {
            if (key == data.getKey()){
                data.setActivityInstance(activity);
            }
        }
    }

    /**
     * 書類提出機能情報を生成する
     * @param nextActivity 遷移先Activityクラス
     * @param nowDocTypeId 書類種別
     * @param selectMethodTypeId 提出方法
     * @param numberOfLaps 提出回数
     * @return key 生成した情報のキー
     */
    private int createDSData(Class<?> nextActivity, int nowDocTypeId , int selectMethodTypeId , int numberOfLaps) {
        DocumentSubmitData data = new DocumentSubmitData();
        // size - 1 + 1 is just the current size, e.g. 0 for the menu entry and 1 for the next
        // screen; after removeActivity pops key 2, the next entry is given 2 again.
        int key = stackActivity.size() - 1 + 1;
        data.setKey(key);
        data.setActivityClass(nextActivity);
        data.setSelectDocumentType(nowDocTypeId);
        data.setSelectMethodType(selectMethodTypeId);
        data.setNumberOfLaps(numberOfLaps);
        stackActivity.add(data);
        return key;
    }
    
    @Override
    public int getSelectDocumentType(int key) {

        for (DocumentSubmitData data : stackActivity) {
            if (key == data.getKey()) {
               return data.getSelectDocumentType();
            }
        }

        // An unknown key returns 0, here and in the two getters that follow.
        return 0;
    }

    @Override
    public int getSelectMethodType(int key) {

        for (DocumentSubmitData data : stackActivity) {
            if (key == data.getKey()) {
                return data.getSelectMethodType();
            }
        }
        return 0;
    }

    @Override
    public int getNumberOfLaps(int key) {

        for (DocumentSubmitData data : stackActivity) {
            if (key == data.getKey()) {
                return data.getNumberOfLaps();
            }
        }
        return 0;
    }

    @Override
    //Activity間で選択している書類全部の合計枚数を返す
    public int getTotalSelectFileSize() {

        // Counts files in every entry regardless of document type or lap, skipping entries with no
        // file list, e.g. entries holding 2 and 3 files give 5.
        int totalSize = 0;
        ArrayList<DocumentSubmitFile> files;
        for (DocumentSubmitData data : stackActivity) {
            //各Activity毎
            files = data.getSelectFiles();

            if (files != null) {
                //File毎
                totalSize += files.size();
            }
        }

        return totalSize;
    }

    @Override
    public void saveDocumentFiles(int key, ArrayList<DocumentSubmitFile> files) {
        // A null list is ignored, so the entry keeps any files saved earlier.
        if (files != null) {
            for (DocumentSubmitData data : stackActivity) {
                if (key == data.getKey()){
                    data.setSelectFiles(files);
                }
            }
        }
    }

    @Override
    public ArrayList<DocumentSubmitFile> getDocumentFiles(int docTypeId, int numberOfLaps) {

        // A new list is returned even when nothing matches, so callers get an empty list rather
        // than null.
        ArrayList<DocumentSubmitFile> files = new ArrayList<>();
        int tmpDocTypeId;
        int tmpNumberOfLaps;
        ArrayList<DocumentSubmitFile> selectFile;

        // A lap count of LAP_ALL matches any lap. Otherwise doc type and lap count must both match.
        // Files are concatenated in stack order.
        for (DocumentSubmitData data : stackActivity) {

            //書類種別IDと提出回数でファイル結果を取得する
            //各Activity毎
            tmpDocTypeId = data.getSelectDocumentType();
            tmpNumberOfLaps = data.getNumberOfLaps();
            selectFile = data.getSelectFiles();
            
            //LAP_ALLの場合は提出回数を問わない
            if (numberOfLaps == DocumentSubmitParameter.LAP_ALL) {
                //選択種類だけ
                if (tmpDocTypeId == docTypeId) {
                    if (selectFile.size() > 0) {
                        files.addAll(selectFile);
                    }
                }
            } else {
                //選択種類かつ提出回数
                if (tmpDocTypeId == docTypeId && tmpNumberOfLaps == numberOfLaps) {
                    if (selectFile.size() > 0) {
                        files.addAll(selectFile);
                    }
                }
            }

        }

        return files;
    }

    /**
     * nextActivityIdに対応したClassを取得する<br>
     *
     * @param nextRequestCode next activity specified by code
     *
     * @return nextActivity what
     */
    private Class<?> getClass(int nextRequestCode) {
        Class<?> nextActivity = null;
        // Only the CODE_* ids map to a screen. Any other id yields null.
        switch (nextRequestCode) {
            case DocumentSubmitParameter.CODE_EXPLANATION:
                nextActivity = DocumentSubmitExplanationActivity.class;
                break;
            case DocumentSubmitParameter.CODE_SELECT_METHOD:
                nextActivity = DocumentSubmitSelectMethodActivity.class;
                break;
            case DocumentSubmitParameter.CODE_CAMERA:
                nextActivity = CameraActivity.class;
                break;
            case DocumentSubmitParameter.CODE_CAMERA_PREVIEW:
                nextActivity = CameraPreviewActivity.class;
                break;
            case DocumentSubmitParameter.CODE_IMAGE_PICK:
                nextActivity = ImagePickActivity.class;
                break;
            case DocumentSubmitParameter.CODE_IMAGE_BROWSER:
                nextActivity = ImageBrowserActivity.class;
                break;
            case DocumentSubmitParameter.CODE_CHECK:
                nextActivity = DocumentSubmitCheckActivity.class;
                break;
            case DocumentSubmitParameter.CODE_CHECK2:
                nextActivity = DocumentSubmitCheck2Activity.class;
                break;
            case DocumentSubmitParameter.CODE_SEND:
                nextActivity = DocumentSubmitSendActivity.class;
                break;
            case DocumentSubmitParameter.CODE_FINISH:
                nextActivity = DocumentSubmitFinishActivity.class;
                break;
            default:
                //対象なし
        }

        if (nextActivity != null) {
            Logger.i(TAG, "Next Activity is " + nextActivity.getSimpleName());
        }

        return nextActivity;
    }

    /**
     * 書類提出機能が遷移を制御すためのRouterを登録する。
     */
    private void setRouter() {
        // DocumentSubmitRouter.param is static shared state, so the controller that most recently
        // called submitStart receives every router call made through it.
        DocumentSubmitRouter.param.setRouter(this);
    }
}
