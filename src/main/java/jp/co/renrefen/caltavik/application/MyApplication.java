/*
 * Process-wide application object. In onCreate it sets up crash reporting, the Realm database, a
 * lifecycle handler and a third-party SDK, and it holds state that other classes reach through the
 * static getInstance. The lifecycle handler is built with this object as its observer, and the
 * onBackground and onForeground callbacks set the flag read by isIsbackground. It also keeps a
 * shared RecognizeInfo and a login selection that starts at -1 and is set from a stored preference
 * at startup.
 */
package jp.co.renrefen.caltavik.application;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.karte.android.KarteApp;
import io.realm.Realm;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.handler.MyLifecycleHandler;
import jp.co.renrefen.caltavik.ocr.analyzeocrcore.data.RecognizeInfo;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

public class MyApplication extends Application implements MyLifecycleHandler.LifecycleObserver {
    private MyLifecycleHandler  myLifecycleHandler;
    //以下を仲介してアプリがバックグラウンドに行ったか判定する
    private boolean isbackground = false;

    private RecognizeInfo mRecognizeInfo = null;
    //0:カード 1:それ以外
    private int login_select = -1;

    /**
     * The constructor records the singleton, so getInstance returns null only before the framework
     * creates the application.
     */
    public MyApplication(){
        instance= this;
    }
    private static MyApplication instance = null;

    public static MyApplication getInstance(){
        return instance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Firebase is initialised before Crashlytics is looked up, because the Crashlytics
        // instance is tied to the default Firebase app.
        FirebaseApp.initializeApp(this);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        Realm.init(this);

        myLifecycleHandler = new MyLifecycleHandler(this);
        registerActivityLifecycleCallbacks(myLifecycleHandler);

        mRecognizeInfo = new RecognizeInfo();

        KarteApp.setup(this);
        PreferenceUtil util = new PreferenceUtil(this);
        boolean isCard = util.getPrefSettingboolean(R.string.pref_boolean_is_card);


        // The stored card flag maps true to 0 and false to 1, so after startup the selection is
        // never -1 unless setLoginSelect writes it.
        if(isCard){
            login_select = 0;
        }else{
            login_select = 1;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate runs, so classes held in secondary dex files
        // can load on older Android releases.
        MultiDex.install(this);
    }

    @Override
    public void onBackground() {
        this.isbackground=true;
    }

    @Override
    public void onForeground() {
        this.isbackground=false;
    }

    public boolean isIsbackground() {
        return isbackground;
    }

    public RecognizeInfo getRecognizeInfo(){
        return mRecognizeInfo;
    }

    public void setRecognizeInfo(RecognizeInfo recognizeInfo){ this.mRecognizeInfo=recognizeInfo; }

    public void setLoginSelect(int sel){
        login_select = sel;
    }

    public int getLoginSelect(){
        return login_select;
    }

}
