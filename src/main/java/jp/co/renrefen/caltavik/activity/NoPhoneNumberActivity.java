/*
 * Screen shown for an unregistered phone number: it logs an analytics event on creation, wires the
 * free-dial button to open the phone dialer, and swallows the back key. moveWebviewDirect
 * assembles a bundle for WebViewActivity from a direct-entry URL, an anchor chosen by index, and
 * the credentials saved in preferences.
 */
package jp.co.renrefen.caltavik.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

/*
    未登録画面
 */
public class NoPhoneNumberActivity extends BaseActivity implements View.OnClickListener
{
    private final int DIRECT_TOP = 0;
    private FirebaseAnalytics analytics;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_phone_number);
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent(getString(R.string.firebase_string_no_phone_number_create), null);
        setListeners();
    }

    /**
     * Only the free-dial button is handled. ACTION_DIAL opens the dialer with the number prefilled
     * rather than placing the call. When no app can take the intent, startActivity throws and a
     * toast is shown instead.
     */
    public void onClick(View v)
    {
        final int viewID = v.getId();

        switch(viewID)
        {
            //無料ダイアル
            case R.id.free_dial:
                analytics.logEvent(getString(R.string.firebase_string_no_phone_number_free_dial), null);
                Tracker.track(getString(R.string.event_name_karte_tell_tourokunasi), (TrackCompletion) null);
                try
                {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.freedial_telto)));
                    startActivity(intent);
                }

                catch(Exception e)
                {
                    Toast.makeText(NoPhoneNumberActivity.this, R.string.dialog_not_found_callapp, Toast.LENGTH_LONG).show();
                }

                break;

            default:
                break;
        }
    }

    private void setListeners()
    {
        ImageButton freeDial = findViewById(R.id.free_dial);
        // The listener is attached only when the layout contains the button.
        if(freeDial != null) freeDial.setOnClickListener(this);
    }

    /**
     * num indexes the anchor array and the title array together, so both resources need an entry
     * at that index. The stored login type picks which credential pair is read, and the other pair
     * is sent as empty strings.
     */
    private void moveWebviewDirect(int num)
    {
        String[] url_array      = getResources().getStringArray(R.array.url_entrycredit_direct_url_anchors);
        String[] title_array    = getResources().getStringArray(R.array.url_entrycredit_direct_url_anchor_titles);
        String direct = getString(R.string.apiserver) + getString(R.string.url_entrycredit_direct_url);
        Bundle bundle = new Bundle();

        bundle.putString(getString(R.string.bundle_webview_url), direct);

        Bundle params = new Bundle();

        String anchor = getString(R.string.url_entrycredit_direct_url_param) + url_array[num];
        String title = title_array[num];

        bundle.putString(getString(R.string.bundle_webview_title), title);

        params.putString("url", anchor);
        params.putString("username", "YOUR_BASIC_AUTH_USER");
        params.putString("password", "YOUR_BASIC_AUTH_PASSWORD");

        PreferenceUtil pref = new PreferenceUtil(getApplicationContext());
        String cardNum = "";
        String passNum = "";
        String loginID = "";
        String loginPass = "";
        boolean isCard = pref.getPrefSettingboolean(R.string.pref_boolean_is_card);

        if(isCard)
        {
            cardNum = pref.getPrefSettingString(R.string.pref_string_card_num);
            passNum = pref.getPrefSettingString(R.string.pref_string_card_pass);
        }

        else
        {
            loginID = pref.getPrefSettingString(R.string.pref_string_login_id);
            loginPass = pref.getPrefSettingString(R.string.pref_string_login_pass);
        }

        params.putString("cardNum", cardNum);
        params.putString("passNum", passNum);
        params.putString("login_id", loginID);
        params.putString("login_password", loginPass);

        bundle.putBundle(getString(R.string.bundle_webview_params), params);
        moveActivity(WebViewActivity.class, bundle, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning false without calling super keeps the back key from reaching the default
        // handling that would close this screen.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Tracker.view(getString(R.string.view_name_karte_telltourokunasi), getString(R.string.view_title_karte_telltourokunasi));
    }
}
