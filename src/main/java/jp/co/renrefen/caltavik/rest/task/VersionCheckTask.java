/*
 * Compares the installed app's version name with a stable and a latest version string, and builds
 * a dialog that sends the user to the store listing. checkVersion splits all three strings into
 * three integers through divideVersion and compares them part by part, from left to right. Being
 * below stable outranks being below latest, so RESULT_APP_IS_OLD is returned before
 * RESULT_LATEST_APP_EXISTS; otherwise the result is RESULT_APP_STABLE.
 */
package jp.co.renrefen.caltavik.rest.task;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.renrefen.caltavik.R;

public class VersionCheckTask {

    //結果コード
    public static final int RESULT_APP_STABLE = 0; //現状維持
    public static final int RESULT_APP_IS_OLD = 1; //アップデートが必要
    public static final int RESULT_LATEST_APP_EXISTS = 2; //最新のアプリがあるよ

    /**
     * Used both to look up the installed package's version name and to build the store URI.
     */
    private Context context;

    public VersionCheckTask(final Context context) {
        this.context = context;
    }

    /**
     * Version check
     * Stable: A version that does not require an update
     * Latest: The latest version of the app
     *
     * @return 0: Current OK 1: Updating required 2: Latest app is available
     */
    public int checkVersion(String stable, String latest) {

        PackageInfo packageInfo = null ;
        try {
            // If the lookup fails, currentVersion stays empty and divideVersion returns all zeros,
            // so any stable version above 0.0.0 reports the app as old.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            //バージョンが取得できない時の対応
        }
        String currentVersion = "" ;
        if (packageInfo!=null) {
            currentVersion = packageInfo.versionName;
        }

        //ドットで区切って配列化
        int[] currentarray = divideVersion(currentVersion);

        //安定バージョンの区切り
        int[] stablearray = divideVersion(stable);

        //最新バージョンの区切り
        int[] latestarray = divideVersion(latest);

        boolean stableVersionApp = false; //False:The latest version is released true:There is an app that needs to be updated
        boolean latestVersionApp = false; //False: There is no latest app available True: You can use the latest apps

        //Stable check
        for (int i=0;i<3;i++) {
            // The first differing part decides, and equal parts move on; if all three are equal,
            // the flag stays false. Example: current 1.2.3 against stable 1.3.0 ties at 1, then 2
            // < 3 sets the flag.
            if (currentarray[i]<stablearray[i]) {
                //安定よりも小さい場合はアップデートが必要
                stableVersionApp = true;
                break;
            }
            if (currentarray[i]>stablearray[i]) {
                //進んだ思想のユーザーにアップデートは不要
                stableVersionApp = false;
                break;
            }
        }

        //最新バージョンのチェック
        for (int i=0;i<3;i++) {
            // Same comparison against latest: current 1.4.0 with latest 1.4.1 ties twice, then 0 <
            // 1 means a newer app exists.
            if (currentarray[i]<latestarray[i]) {
                //最新よりも小さい場合は最新アプリがある
                latestVersionApp = true;
                break;
            }
            if (currentarray[i]>latestarray[i]) {
                //進んだ思想のユーザーにはアップデートは不要
                latestVersionApp = false;
                break;
            }
        }

        // The order of these checks sets the precedence; an app below both stable and latest
        // reports RESULT_APP_IS_OLD.
        if (stableVersionApp) {
            return RESULT_APP_IS_OLD;
        }
        if (latestVersionApp) {
            return RESULT_LATEST_APP_EXISTS;
        }
        return RESULT_APP_STABLE;
    }

    public AlertDialog createStoreDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        //Description
        builder.setMessage(R.string.dialog_oldversion_text);
        //Not cancelable
        builder.setCancelable(false);



        // The package name comes from the task's context, not from the activity passed in, and
        // forms the market URI for this app's listing.
        final String packageName = context.getPackageName();

        builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Redirect to Google Play
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });

        // The dialog is created but not shown; because it is not cancelable, the OK button is its
        // only exit.
        return builder.create();
    }


    /**
     * 文字列のバージョン名を取得して、配列の整数型にして出力する
     */
    private int[] divideVersion(final String version) {
        // The three slots default to 0, which is the whole result for any string the pattern
        // rejects, such as "1.2.3-beta".
        int[] ret = new int[3];
        //ドットで区切って配列化
        Matcher matcher = Pattern.compile("^([0-9]+)\\.([0-9]+)\\.?([0-9]*)$").matcher(version);
        // The pattern needs two numeric parts and allows an optional third after an optional dot,
        // so both "1.2" and "1.2.3" match.
        if (!matcher.matches()) {
            return ret;
        }

        // groupCount is 3 for this pattern, one capture group per slot of ret.
        for (int g = 0; g < matcher.groupCount(); g++) {
            //集計用のバージョン格納
            int num = 0;
            try {
                // For "1.2", the third group is empty, so parseInt throws, num stays 0, and the
                // result is [1, 2, 0].
                num = Integer.parseInt(matcher.group(g + 1));
            } catch (NumberFormatException e) {
            }

            //現在のバージョンの配列に格納する
            ret[g] = num;
        }

        return ret ;

    }

}
