/*
 * Holds one document entry for the submit flow: a stack key, document type, path, lap number, a
 * shouyo flag and a File. Each value is a public field and also has a getter/setter pair that
 * assigns or returns it with no checks.
 */
package com.caltavik.router.documentsubmit;

import java.io.File;

public class DocumentSubmitFile {

    /**
     * Defaults are 0, an empty path, false and null, so a new entry has no File until setFile or
     * the field assignment supplies one.
     */
    public int stackKey = 0;
    public int documentType = 0;
    public String  path = "";
    public int laps = 0;
    public boolean shouyoFlg = false;
    public File file = null;

    public  void    setStackKey(int stackKey){ this.stackKey = stackKey;}
    public  int     getStackKey(){return this.stackKey;}

    public  void    setDocumentType(int documentType){ this.documentType = documentType;}
    public  int     getDocumentType(){return this.documentType;}

    public  void    setPath(String path){ this.path = path;}
    public  String  getPath(){return this.path;}

    public  void    setLaps(int laps){ this.laps = laps;}
    public  int     getLaps(){return this.laps;}

    public  void    setShouyoFlg(boolean shouyoFlg){ this.shouyoFlg = shouyoFlg;}
    public  boolean getShouyoFlg(){return this.shouyoFlg;}

    public  void    setFile(File file){ this.file = file;}
    public  File     getFile(){return this.file;}

}
