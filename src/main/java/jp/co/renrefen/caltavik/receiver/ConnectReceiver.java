/*
 * Turns each connectivity broadcast into one call on the Observer given at construction: onConnect
 * when an active network exists and is connected, onDisconnect otherwise.
 */
package jp.co.renrefen.caltavik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 通信状態の変化を受け取り、接続・切断を登録元へ知らせるレシーバー。
 */
public class ConnectReceiver extends BroadcastReceiver {

    /**
     * 接続状態の通知先
     */
    public interface Observer {
        void onConnect();

        void onDisconnect();
    }

    private final Observer mObserver;

    public ConnectReceiver(Observer observer) {
        mObserver = observer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A missing active network (null) counts as disconnected. Nothing remembers the previous
        // state, so the observer can get the same call several times in a row.
        if (info != null && info.isConnected()) {
            mObserver.onConnect();
        } else {
            mObserver.onDisconnect();
        }
    }
}
