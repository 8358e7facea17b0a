/*
 * Keeps a single lazily created instance holding the app's internal files path and an "images"
 * subdirectory under it, and creates that directory on the first call if it is missing.
 */
package jp.co.renrefen.caltavik.common;

import android.content.Context;

import java.io.File;

public class CaltaVikEnvironment {

    private static CaltaVikEnvironment instance = null;

    public String rootDirectory;

    public String cameraImageDir;

    public static CaltaVikEnvironment getInstance(Context context) {

        // The context is only read on the first call. Later calls return the stored paths whatever
        // context they pass.
        if (instance == null) {

            instance = new CaltaVikEnvironment();

            // App親ディレクトリを保持
            instance.rootDirectory = context.getFilesDir().getPath();

            // カメライメージ保存先を保持
            instance.cameraImageDir = instance.rootDirectory + "/images";

            // カメライメージ保存先が無い場合は、作成
            File path = new File(instance.cameraImageDir);
            if (!path.exists()) {
                path.mkdirs();
            }
        }

        return instance;
    }

}
