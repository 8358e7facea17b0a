/*
 * Carries the state of a document submission as private fields behind plain getters and setters.
 * That state is the submission kind, the calling Activity, the Activity class to start, the chosen
 * document type and submission method, a lap count and the list of selected files. No setter
 * checks or converts its input, so the numeric fields keep whatever codes callers assign, and
 * every int starts at 0 until set.
 */
package jp.co.renrefen.caltavik.data;

import android.app.Activity;

import com.caltavik.router.documentsubmit.DocumentSubmitFile;

import java.util.ArrayList;

public class DocumentSubmitData {
    private int key = 0;                //提出種別
    /**
     * Stays null until setActivityInstance is called; the getter then returns that same Activity
     * object.
     */
    private Activity activityInstance = null;           //呼び出し元のインスタンスを渡す
    /**
     * This is a raw Class, so nothing here restricts it to an Activity subclass.
     */
    private Class activityClass = null;                 //起動するアクティビティのクラスを指定
    private int selectDocumentType = 0;         //書類種別
    private int selectMethodType = 0;      //提出方法
    private int numberOfLaps = 0;               //周回数
    /**
     * Starts as an empty list rather than null. setSelectFiles keeps the caller's list object
     * itself and getSelectFiles returns it, so edits through either reference change this state.
     */
    private ArrayList<DocumentSubmitFile> selectFiles = new ArrayList<>();                 //選択されたファイルの一覧


    /**
     * 提出種別のセット
     * @param key
     */
    public void setKey (int key) { this.key = key; }

    /**
     * 提出種別の取得
     * @return
     */
    public int getKey () { return key; }

    /**
     * アクティビティのインスタンスのセット
     * @param activityInstance
     */
    public void setActivityInstance (Activity activityInstance) { this.activityInstance = activityInstance; }

    /**
     * アクティビティのインスタンスの取得
     * @return
     */
    public Activity getActivityInstance () { return activityInstance; }

    /**
     * アクティビティのクラスのセット
     * @param activityClass
     */
    public void setActivityClass (Class activityClass) { this.activityClass = activityClass; }

    /**
     * アクティビティのクラスの取得
     * @return
     */
    public Class getActivityClass () { return activityClass; }

    /**
     * 選択された書類種別のセット
     * @param selectDocumentType
     */
    public void setSelectDocumentType (int selectDocumentType) { this.selectDocumentType = selectDocumentType; }

    /**
     * 選択された書類種別の取得
     * @return
     */
    public int getSelectDocumentType () { return selectDocumentType; }

    /**
     * 選択された提出方法のセット
     * @param selectMethodType
     */
    public void setSelectMethodType (int selectMethodType) { this.selectMethodType = selectMethodType; }

    /**
     * 選択された提出方法の取得
     * @return
     */
    public int getSelectMethodType () { return selectMethodType; }

    /**
     * 周回数のセット
     * @param numberOfLaps
     */
    public void setNumberOfLaps (int numberOfLaps) { this.numberOfLaps = numberOfLaps; }

    /**
     * 周回数の取得
     * @return
     */
    public int getNumberOfLaps () { return numberOfLaps; }

    /**
     * 選択されたファイル一覧のセット
     * @param selectFiles
     */
    public void setSelectFiles (ArrayList<DocumentSubmitFile> selectFiles) { this.selectFiles = selectFiles; }

    /**
     * 選択されたファイル一覧の取得
     * @return
     */
    public ArrayList<DocumentSubmitFile> getSelectFiles () { return selectFiles; }
}
