/*
 * Checks runtime permissions for an activity and requests any that are missing. checkPermission
 * appends the single permission (the camera by default) to the list built with setPermissions or
 * addPermission, and on Android 6.0 and later tests every entry. If any entry is denied, it either
 * shows an explanatory dialog whose OK button issues the request, or issues the request directly.
 * The answer arrives later in the activity's onRequestPermissionsResult under request code 300;
 * the returned boolean reflects only the state at the moment of the call.
 */
package jp.co.renrefen.caltavik.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import jp.co.renrefen.caltavik.R;

public class CameraPermission {

  /**
   * Request code passed to requestPermissions; the activity compares it in
   * onRequestPermissionsResult to recognise this request.
   */
  public static final int MY_PERMISSIONS_REQUEST_CAMERA = 300;

  private Activity activity;
  private Context  context;
  private List<String>     permissions;
  private String   permission = Manifest.permission.CAMERA;


  public CameraPermission(Activity activity) {
    this.activity    = activity;
    // The application context serves the permission checks, while the activity itself is still
    // needed for the dialog and the request.
    this.context     = activity.getApplicationContext();
    this.permissions = new ArrayList<>();
  }

  /**
   * パーミッションの設定
   *
   * @param permission
   */
  public void setPermission(String permission) {
    this.permission = permission;
  }

  /**
   * パーミッションの設定（複数指定用）
   *
   * @param permissions
   */
  public void setPermissions(ArrayList<String> permissions) {
    // The given list itself is stored, so later addPermission calls also change the caller's list.
    this.permissions = permissions;
  }

  /**
   * パーミッション追加
   *
   * @param perm
   */
  public void addPermission(String perm) {
    permissions.add(perm);
  }

  /**
   * パーミッションの確認とアラートによるメッセージの表示
   *
   * @return 確認結果 true:許可、false：非許可
   */
  public boolean checkPermission(int messageId) {
    // The single permission joins the list so that one request covers all entries.
    permissions.add(permission);
    int size = permissions.size();
    final String requestPermissions[] = new String[size];
    permissions.toArray(requestPermissions);

    // Android6以上であれば対応
    boolean isGranted = true;
    // Below API 23 permissions are granted at install time, so isGranted stays true.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      for (String permission : requestPermissions) {
        // すでにパーミッション許可を得ているかを確認
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
          isGranted = false;
        }
      }
      if (!isGranted) {
        // Only the single permission field decides whether the rationale dialog appears, even when
        // the list holds several entries.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
          // パーミッション許可を求める
          // この後Dialogが表示される。
          // ポリシーやルールなどを含める場合はこの部分で行う。
          // ここでは文字列のみわたしている
          AlertDialog.Builder builder = new AlertDialog.Builder(activity);
          builder.setTitle("パーミッションの許可");
          // A messageId of 0 falls back to the camera explanation text.
          if (messageId == 0 ) {
            messageId = R.string.permission_text_camera;
          }
          String message = activity.getString(messageId);
          builder.setMessage(message);
          builder.setCancelable(true);
          builder.setNeutralButton("OK",
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  ActivityCompat.requestPermissions(activity, requestPermissions, MY_PERMISSIONS_REQUEST_CAMERA);
                }
              });

          AlertDialog alertDialog = builder.create();
          alertDialog.show();
        } else {
          // アクセス許可ダイアログ表示
          ActivityCompat.requestPermissions(activity, requestPermissions, MY_PERMISSIONS_REQUEST_CAMERA);
        }
      }
    }

    // false means the dialog was shown or a request was started, and the caller has to wait for
    // the result callback.
    return isGranted;
  }

}
