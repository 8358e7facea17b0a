package com.caltavik.router.documentsubmit;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Contract that the host app implements. The param field is implicitly public static final, so one
 * DocumentSubmitParameter instance is shared by every caller. Its router reference stays mutable
 * through setRouter. The activities here reach the router only through that shared instance, so it
 * must be set before any of them starts. Calls passing LAP_ALL as lapKey expect files from every
 * lap.
 */
public interface DocumentSubmitRouter {
    //
    //  DocumentSubmitのList(ArrayList)を登録するRouter
    //
    // <param> key: アプリのActivityを識別するためInstanceに登録
    // <param> files: 書類のList
    // <return> None
    void saveDocumentFiles(int key, ArrayList<DocumentSubmitFile> files);

    //
    //  書類のListを取得するRouter
    //
    // <param> stackKey: 書類の種類
    // <param> lapKey: 書類の枚数の指定 (全ての枚数はLAP_ALL)
    // <return> DocumentSubmitFile[書類のlist]
    ArrayList<DocumentSubmitFile> getDocumentFiles(int stackKey, int lapKey);

    //
    //  処理を実行するActivityを登録するRouter
    //
    // <param> key: アプリのActivityを識別するkey
    // <param> activity: 現在稼働中のActivityのインスタンス
    // <return> None
    void setActivityInstance(int key, Activity activity);

    //
    //  選択している書類タイプを返すRouter
    //
    // <param> key: アプリのActivityを識別するkey
    // <return> 書類の種類
    int     getSelectDocumentType(int key);

    //
    //  選択している選択タイプ(カメラ/ギャラリー)を返すRouter
    //
    // <param> key: アプリのActivityを識別するkey
    // <return> 選択タイプ
    int     getSelectMethodType(int key);

    //
    //  書類の枚数を返すRouter
    //
    // <param> key: アプリのActivityを識別するkey
    // <return> 書類の枚数
    int     getNumberOfLaps(int key);

    //
    //  選択しているファイルの合計数を返すRouter
    //
    // <param> None
    // <return> 選択ファイル数
    int     getTotalSelectFileSize();

    //
    //  画像処理のActivityを終了させるRouter
    //
    // <param> None
    // <return> None
    void    clearActivity();
    //
    //  画像処理のActivityを終了させるRouter
    //
    // <param> None
    // <return> None
    void    removeActivity();

    //  処理を実行するActivityを呼び出すRouter
    //
    // <param> activityCode: 呼び出すActivityを識別するcode
    // <param> documentType: 書類の種類
    // <param> methodType: 書類の選択方法
    // <param> laps: 書類の枚数
    // <param> list: List
    // <return> None
    void    moveActivity(int activityCode, int documentType, int methodType, int laps, ArrayList<?> list);

    //  処理を実行するActivityを呼び出すRouter
    //
    // <param> activityCode: 呼び出すActivityを識別するcode
    // <param> documentType: 書類の種類
    // <param> methodType: 書類の選択方法
    // <param> laps: 書類の枚数
    // <param> activity: Activityのインスタンス
    // <return> None
    void    moveActivityForResult(int activityCode, int documentType, int methodType, int laps, Activity activity, int backward);


    //
    // 書類情報(インスタンスパラメータ）
    //
    DocumentSubmitParameter param = new DocumentSubmitParameter();

}
