package com.vincent.filepicker;

import com.vincent.filepicker.filter.entity.ImageFile;

import java.util.ArrayList;

/**
 * Holder for one key's document type, lap count and chosen images.
 */
public class SavedData {

    /**
     * インスタンス変数(プライベート)
     */
    private int key = 0;
    private int documentType = 0;

    /**
     * lap starts at 1, while key and documentType start at 0. A fresh instance therefore counts as
     * being on its first lap.
     */
    private int    lap                          = 1;
    private ArrayList<ImageFile> ImageFileList = new ArrayList<ImageFile>();

    //==publicメソッド====================================================

    /*=================================================================
     *  インスタンス変数にkeyを設定する
     * <param>     int key
     * <return> none
     */
    public void setKey(int key) {
        this.key = key;
    }
    /*=================================================================
     *  インスタンス変数からkeyを取得する
     * <param>     none
     * <return>    key
     */
    public int getKey() {
        return key;
    }

    /*=================================================================
     *  インスタンス変数に書類の種類を設定する
     * <param>     int documentType
     * <return> none
     */
    public void setDocumentType(int documentType) {
        this.documentType = documentType;
    }
    /*=================================================================
     *  インスタンス変数から書類の種類を取得する
     * <param>     none
     * <return>    documentType
     */
    public int getDocumentType() {
        return documentType;
    }

    /*=================================================================
     *  インスタンス変数に書類の枚数を設定する
     * <param>     int lap
     * <return> none
     */
    public void setLap(int lap) {
        this.lap = lap;
    }
    /*=================================================================
     *  インスタンス変数から書類の枚数を取得する
     * <param>     none
     * <return>    lap
     */
    public int getLap() {
        return lap;
    }

    /*=================================================================
     *  インスタンス変数に画像を設定する
     * <param>     ArrayList<ImageFile>
     * <return> none
     */
    public void setImageFileList(ArrayList<ImageFile> list) {
        // Keeps the caller's list reference itself. Later changes the caller makes show here, and
        // passing null makes getImageFileList return null.
        ImageFileList = list;
    }
    /*=================================================================
     *  インスタンス変数から画像を取得する
     * <param>     none
     * <return>    ArrayList<ImageFile>
     */
    public ArrayList<ImageFile> getImageFileList() {
        // Returns the internal list, not a copy, so any change the caller makes alters this
        // object.
        return ImageFileList;
    }

}
