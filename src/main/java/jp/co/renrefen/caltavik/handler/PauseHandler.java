/*
 * Handler that, between pause and resume, keeps copies of the messages a subclass chooses to store
 * and drops the rest, then on resume sends the kept ones back through its own queue in arrival
 * order. While not paused, each message goes straight to processMessage.
 */
package jp.co.renrefen.caltavik.handler;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

public abstract class PauseHandler extends Handler {
    private boolean paused;
    /**
     * Kept in arrival order; resume takes from the front.
     */
    final Vector<Message> messageQueueBuffer = new Vector<Message>();

    /**
     * messageをためるかどうか
     */
    abstract protected boolean storeMessage(Message message);

    /**
     * イベントをキューに溜めないよう設定
     */
    public final void resume() {
        paused = false;
        while (messageQueueBuffer.size() > 0) {
            Message msg = messageQueueBuffer.elementAt(0);
            messageQueueBuffer.removeElementAt(0);

            // Replayed messages pass through handleMessage again, so if pause is called before
            // they are delivered they are stored or dropped once more.
            sendMessage(msg);
            // Cleared inside the loop, so it becomes false only when at least one message was
            // replayed.
            exist_store_message = false;
        }
    }

    /**
     * イベントをキューに溜めるよう設定
     */
    public final void pause() {
        paused = true;
    }

    private boolean exist_store_message = false;

    /**
     * キューに溜められたメッセージの存在
     */
    public boolean existStoreMessage() {
        return exist_store_message;
    }

    /**
     * イベントの実行または貯めどきを判定
     */
    @Override
    public final void handleMessage(Message message) {
        if(paused) {
            // A message rejected here while paused is never processed.
            if(storeMessage(message)) {
                Message msg = new Message();
                // A copy is kept because the Looper recycles the original Message after
                // handleMessage returns.
                msg.copyFrom(message);
                messageQueueBuffer.add(msg);
                exist_store_message = true;
            }
        } else {
            processMessage(message);
        }
    }

    /**
     * イベントの実行
     */
    protected abstract void processMessage(Message message);

    /**
     * キューにたまれたイベント数取得
     */
    public int getStockMessageCnt(){
        return messageQueueBuffer.size();
    }
}
