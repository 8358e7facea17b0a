/*
 * Builds toasts with a custom layout and keeps at most one pending toast in the static sToast,
 * shared by all instances. customMakeText inflates the layout, sets the text and position, and
 * registers the new toast through setToast, which cancels the previous one. doubleShow then shows
 * the registered toast once and clears it, so a second call shows nothing until another toast is
 * made. cancelToast cancels and clears it from anywhere.
 */
package jp.co.renrefen.caltavik.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.renrefen.caltavik.R;

public class CustomToast extends Toast {

  private Context mContext;

  /**
   * Shared across all instances, so a toast made by one instance can be cancelled or shown by
   * another.
   */
  private static Toast sToast;

  public CustomToast(Context context) {
    super(context);
    mContext = context;
  }

  /**
   * ToastをSingleton化するためのラッパーメソッド
   *
   * @param context
   * @param text
   * @param duration
   */
  public Toast customMakeText(Context context, CharSequence text, int duration) {

    // The given context replaces the stored one and is also used by later two-argument calls.
    mContext = context;

    return customMakeText(text, duration);
  }

  /**
   * トーストを生成する
   *
   * @param text
   * @param duration
   */
  public Toast customMakeText(CharSequence text, int duration) {

    // The returned toast is a plain Toast, not a CustomToast; this instance only supplies the
    // context.
    Toast toast = new Toast(mContext);
    setToast(toast);

    LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View layout = li.inflate(R.layout.custom_toast, null);

    TextView messageTextView = (TextView) layout.findViewById(R.id.message);
    messageTextView.setText(text);
    // The size is in scaled pixels, the default unit of setTextSize.
    messageTextView.setTextSize(20);
    messageTextView.setTextColor(Color.WHITE);

    toast.setView(layout);
    // Shown near the top of the screen, 150 pixels below the edge.
    toast.setGravity(Gravity.TOP, 0, 150);
    toast.setDuration(duration);

    return toast;

  }


  /**
   * Toastを表示させる（2重稼働を防ぐためのメソッド）
   */
  public void doubleShow(){
    if(CustomToast.sToast != null) {
      CustomToast.sToast.show();
    }
    // Clearing after showing means each registered toast is shown at most once through this
    // method.
    CustomToast.sToast = null;
  }


  /**
   * ToastをSingleton化する
   *
   * @param toast
   */
  public static void setToast(Toast toast){
    if(sToast != null) {
      CustomToast.sToast.cancel();
    }
    CustomToast.sToast = toast;
  }


  /**
   * Toastが表示されていた場合、強制的にキャンセルする
   */
  public static void cancelToast() {
    if(sToast != null) {
      CustomToast.sToast.cancel();
    }
    CustomToast.sToast = null;
  }

}
