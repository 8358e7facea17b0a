/*
 * Copies every asset listed directly under the formats asset folder into a formats subdirectory of
 * a caller-given output path. A target file with the same name is overwritten.
 * getFormatsOutDirPath builds that target path, and copy uses it both for the directory and for
 * each file. Failures are silent: a file that fails mid-copy is deleted and the loop moves on to
 * the next one. A failure to list the assets skips the whole copy.
 */
package jp.co.renrefen.caltavik.ocr.analyzeocrcore.io;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AnalyzeFormatFiles {
    static final String FORMATS_DIRECTORY_NAME = "formats";

    /**
     * Example: "/data/app" gives "/data/app/formats", because File.separator is "/" on Android.
     */
    public static String getFormatsOutDirPath(String outDirPath) {
        return outDirPath + File.separator + FORMATS_DIRECTORY_NAME;
    }

    public static void copy(Context context, String outDirPath) {
        outDirPath = getFormatsOutDirPath(outDirPath);

        File dir = new File(outDirPath + File.separator);
        if (!dir.exists()) {
            // mkdir creates only this last level and its result is ignored, so the given
            // outDirPath must already exist.
            dir.mkdir();
        }
        try {
            AssetManager as = context.getAssets();
            String fileList[] = as.list(FORMATS_DIRECTORY_NAME);
            for (String file : fileList) {
                String outFilePath = outDirPath + File.separator + file;

                InputStream  is = null;
                OutputStream os = null;
                try {
                    is = as.open(FORMATS_DIRECTORY_NAME + File.separator + file);
                    os = new FileOutputStream(outFilePath);

                    byte[] buf = new byte[1024];
                    int size;
                    while ((size = is.read(buf)) > 0) {
                        os.write(buf, 0, size);
                    }
                } catch (IOException e) {
                    new File(outFilePath).delete();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {

                        }
                    }
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {

                        }
                    }
                }

            }
        } catch (IOException e) {

        }
    }
}
