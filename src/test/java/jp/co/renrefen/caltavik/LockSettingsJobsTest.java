/*
 * Drives the app under Robolectric from the splash screen through login into Settings, then checks
 * the app lock, settings persistence and logout by reading views, preferences and the package
 * manager. The go and back helpers keep one current ActivityController and move screens through
 * pause, stop, restart and destroy in device order, so screens whose lifecycle matters are opened
 * through them. launch starts over from the splash screen while saved preferences stay, which is
 * how the tests see that a setting survives a restart. DeviceKeyStore is registered as a security
 * provider only in the fingerprint test and removed by name after each test.
 */
package jp.co.renrefen.caltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import jp.co.renrefen.caltavik.activity.DashBoardActivity;
import jp.co.renrefen.caltavik.activity.LicenseActivity;
import jp.co.renrefen.caltavik.activity.LoginActivity;
import jp.co.renrefen.caltavik.activity.PinCodeLockActivity;
import jp.co.renrefen.caltavik.activity.PrivacyForSettingActivity;
import jp.co.renrefen.caltavik.activity.SettingActivity;
import jp.co.renrefen.caltavik.activity.SplashActivity;
import jp.co.renrefen.caltavik.activity.TermsForSettingActivity;
import jp.co.renrefen.caltavik.activity.WalkthroughForSettingActivity;
import jp.co.renrefen.caltavik.dialog.FingerprintAuthenticationDialogFragment;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

/** The app lock (PIN, fingerprint, wipe), the settings and logout. Screens follow Android's lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class LockSettingsJobsTest {

    /** Every test starts from the data file: another class may have verified a device or changed an account. */
    @Before
    public void freshServer() {
        Host.restartServer();
    }

    /**
     * Controller of the screen now in front; JUnit builds a new test instance per test, so it is
     * null until the first go, which is why go guards on it while back expects it set.
     */
    private ActivityController<? extends Activity> current;

    @After
    public void removeKeyStore() {
        // Runs after each test, including those that never added the provider, because
        // removeProvider does nothing for an absent name; without it the in-memory store would
        // stay installed for later tests in the same JVM.
        Security.removeProvider("AndroidKeyStore");
    }

    /** Opens the screen the intent names on top of the current one, which pauses, stops and, if finishing, ends. */
    private Activity go(Intent intent) {
        ActivityController<? extends Activity> next;
        try {
            // The intent must name an explicit component, since the class is loaded from its class
            // name; an implicit intent has no component and fails here.
            next = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Order as on a device: the old screen pauses, the new one is created and resumed, and
        // only then does the old one stop.
        if (current != null) {
            current.pause();
        }
        next.setup();
        if (current != null) {
            current.stop();
            // Only a finishing screen is destroyed; one left beneath stays stopped, so back can
            // restart it later.
            if (current.get().isFinishing()) {
                current.destroy();
            }
        }
        current = next;
        return next.get();
    }

    /** The current screen has finished with a result: back to the caller, which receives it. */
    private Activity back(ActivityController<? extends Activity> caller, Intent request) {
        Activity done = current.get();
        // Precondition: the screen must have called finish; back is for screens that end with a
        // result.
        assertTrue(done.isFinishing());
        current.pause();
        // The caller restarts and receives the result before it resumes, so its result handler
        // runs ahead of onResume as on a device.
        caller.restart();
        shadowOf(caller.get()).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        caller.resume();
        // The finished screen is stopped and destroyed only once the caller is in front again.
        current.stop().destroy();
        current = caller;
        return caller.get();
    }

    private Activity launch() {
        Host.server();
        // Set only while the splash is built and cleared in finally, so later screens are built
        // without it even if setup throws.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        try {
            go(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).setAction(Intent.ACTION_MAIN));
        } finally {
            System.clearProperty("robolectric.areWindowsMarkedVisible");
        }
        // settle gives the intent the splash started and go opens it, so the result is the first
        // real screen: Login, Dashboard or the PIN lock, as saved state decides.
        return go(Host.settle(current.get()));
    }

    private Activity logInAsJiro(Activity login) {
        login.findViewById(R.id.select_login_card).performClick();
        ((EditText) login.findViewById(R.id.loginid)).setText("3456789012");
        ((EditText) login.findViewById(R.id.loginpass)).setText("9012");
        login.findViewById(R.id.loginsubmit).performClick();
        // A successful card login here lands on Settings, which the tests then use directly.
        return go(Host.settle(login));
    }

    private static void typePin(Activity lock, String pin) {
        int[] keys = {R.id.pincode_0, R.id.pincode_1, R.id.pincode_2, R.id.pincode_3, R.id.pincode_4,
                R.id.pincode_5, R.id.pincode_6, R.id.pincode_7, R.id.pincode_8, R.id.pincode_9};
        for (char c : pin.toCharArray()) {
            // Each digit picks its key by offset from '0': "2468" taps pincode_2, pincode_4,
            // pincode_6, pincode_8, then OK; a non-digit character gives an index outside the
            // array and throws.
            lock.findViewById(keys[c - '0']).performClick();
        }
        lock.findViewById(R.id.pincode_ok).performClick();
    }

    /** Taps a lock option in Settings, passes the PIN screen it opens with the PINs typed, and returns to Settings. */
    private Activity lockOption(Activity setting, int option, String... pins) {
        // Captured before the tap because go replaces current with the PIN screen.
        ActivityController<? extends Activity> caller = current;
        setting.findViewById(option).performClick();
        // The same intent opens the PIN screen and is the request back matches the result to.
        Intent request = shadowOf(setting).getNextStartedActivity();
        Activity lock = go(request);
        // Each string is one full entry ended by OK: the tests pass two when setting a PIN (entry
        // and confirmation) and one when turning on the fingerprint.
        for (String pin : pins) {
            typePin(lock, pin);
        }
        return back(caller, request);
    }

    private static boolean checked(Activity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    private static int lockSetting() {
        // Reads 0 when nothing is saved; the tests compare it only with whole fixed values.
        return new PreferenceUtil(RuntimeEnvironment.getApplication()).getPrefSettingInt(R.string.pref_int_lock_setting, 0);
    }

    @Test
    public void pinSetInSettingsLocksTheAppOnReturnAndAFingerOrThePinUnlocks() {
        // The provider must be present before the app first asks for its AES key in the device key
        // store.
        Security.addProvider(new DeviceKeyStore());
        // Permission, secure keyguard, detected hardware and one enrolled finger are set up so the
        // fingerprint option shows once a PIN exists, as asserted below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ShadowFingerprintManager sensor =
                Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);

        Activity setting = logInAsJiro(launch());
        // The lock must be switched on before its PIN option is tapped.
        setting.findViewById(R.id.lock_activate).performClick();
        setting = lockOption(setting, R.id.lock_pin, "2468", "2468");
        assertEquals(View.VISIBLE, setting.findViewById(R.id.lock_fingerprint_wrap).getVisibility());
        setting = lockOption(setting, R.id.lock_fingerprint, "2468");
        assertTrue(checked(setting, R.id.lock_pin) && checked(setting, R.id.lock_fingerprint)
                && checked(setting, R.id.lock_autologin));
        // The stored setting must equal this exact value once PIN, fingerprint and auto-login are
        // all checked; it is compared whole.
        assertEquals(0x1B, lockSetting());
        setting.findViewById(R.id.btn_setting_complete_bottom).performClick();
        Activity dashboard = go(Host.settle(setting));

        ActivityController<? extends Activity> shown = current;
        // Sending the dashboard to the background and back is what makes the app start its PIN
        // lock, which settle then picks up.
        shown.pause().stop();
        shown.restart().resume();
        Activity lock = go(Host.settle(dashboard));
        assertTrue(lock instanceof PinCodeLockActivity);
        typePin(lock, "1357");
        // A wrong PIN leaves the screen open with the error text shown.
        assertEquals(lock.getString(R.string.pincode_error), Host.text(lock, R.id.msg_text));
        // Idling lets the fingerprint dialog fragment attach before it is looked for.
        Host.idle(lock);
        assertTrue(((FragmentActivity) lock).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof FingerprintAuthenticationDialogFragment));
        sensor.authenticationSucceeds();
        // Two seconds of looper time let the callbacks the sensor success posts run, after which
        // the lock screen has finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(lock.isFinishing());

        // A cold launch also stops at the PIN lock first; the right PIN then leads on to the
        // dashboard.
        lock = launch();
        assertTrue(lock instanceof PinCodeLockActivity);
        typePin(lock, "2468");
        assertEquals(DashBoardActivity.class.getName(), Host.settle(lock).getComponent().getClassName());
    }

    @Test
    public void tenWrongPinsWipeTheLoginAndTheFifthWarns() {
        Activity setting = logInAsJiro(launch());
        setting.findViewById(R.id.lock_activate).performClick();
        // The returned Settings screen is not used; the test relaunches to reach the lock.
        lockOption(setting, R.id.lock_pin, "2468", "2468");
        Activity lock = launch();
        PreferenceUtil pref = new PreferenceUtil(lock);
        for (int miss = 1; miss <= 10; miss++) {
            if (miss == 4) {
                // the lock screen made anew, as on rotation, keeps counting
                lock = Robolectric.buildActivity(PinCodeLockActivity.class, lock.getIntent()).setup().get();
            }
            // Checked before each try so the warning can only come from the fifth miss and must
            // have been closed by dialogOk.
            assertNull(LoginJobsTest.dialogText());
            typePin(lock, "0000");
            // The count lives in preferences, so it rises by one per miss even across the rebuilt
            // screen: 3 after the third miss, 4 after the fourth.
            assertEquals(miss, (int) pref.getPrefSettingInt(R.string.pref_int_lock_error_count, 0));
            if (miss == 5) {
                assertEquals(lock.getString(R.string.dialog_lock_error_5count), LoginJobsTest.dialogText());
                LoginJobsTest.dialogOk();
            }
        }
        // After the tenth miss the app sends the user to Login, empties the saved card number,
        // drops the saved PIN and resets the lock setting to 0.
        assertEquals(LoginActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", pref.getPrefSettingString(R.string.pref_string_card_num));
        assertNull(pref.getPrefSettingPureString(R.string.pref_string_lock_pincode));
        assertEquals(0, lockSetting());
    }

    @Test
    public void settingsPersistSwitchTheIconOpenTheInfoPagesAndLogOut() {
        Activity setting = logInAsJiro(launch());
        // Turning on auto-login asks for confirmation, closed by the next call.
        setting.findViewById(R.id.lock_autologin).performClick();
        LoginJobsTest.dialogOk();
        setting.findViewById(R.id.rb_icon5).performClick();
        setting.findViewById(R.id.btn_setting_complete_bottom).performClick();
        LoginJobsTest.dialogOk();
        PackageManager pm = setting.getPackageManager();
        String app = setting.getPackageName();
        // Exactly one of the six launcher aliases is on: MainActivity_icon5 is enabled and icons 1
        // to 4 and 6 are disabled.
        for (int icon = 1; icon <= 6; icon++) {
            assertEquals(icon == 5 ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                            : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    pm.getComponentEnabledSetting(new ComponentName(app, app + ".MainActivity_icon" + icon)));
        }
        assertTrue(go(Host.settle(setting)) instanceof DashBoardActivity);

        // With auto-login saved, a relaunch skips Login and opens the dashboard.
        assertTrue(launch() instanceof DashBoardActivity);
        // Settings opened anew must read back the saved choices: auto-login on, lock off, icon 5
        // chosen.
        setting = go(new Intent(setting, SettingActivity.class));
        assertTrue(checked(setting, R.id.lock_autologin));
        assertFalse(checked(setting, R.id.lock_activate));
        assertTrue(((RadioButton) setting.findViewById(R.id.rb_icon5)).isChecked());

        setting.findViewById(R.id.setting_etc).performClick();
        setting.findViewById(R.id.setting_terms).performClick();
        assertTrue(Host.open(shadowOf(setting).getNextStartedActivity()) instanceof TermsForSettingActivity);
        setting.findViewById(R.id.setting_privacypolicy).performClick();
        assertTrue(Host.open(shadowOf(setting).getNextStartedActivity()) instanceof PrivacyForSettingActivity);
        setting.findViewById(R.id.setting_app_desc).performClick();
        Activity walkthrough = Host.open(shadowOf(setting).getNextStartedActivity());
        assertTrue(walkthrough instanceof WalkthroughForSettingActivity);
        // The walkthrough must hold more than one page.
        assertTrue(((ViewPager) walkthrough.findViewById(R.id.viewPager)).getAdapter().getCount() > 1);
        setting.findViewById(R.id.setting_license).performClick();
        Activity licences = Host.open(shadowOf(setting).getNextStartedActivity());
        assertTrue(licences instanceof LicenseActivity);
        // One list row for each licence title in the app's resources.
        assertEquals(setting.getResources().getStringArray(R.array.opensourcelicense_titles).length,
                ((ListView) licences.findViewById(R.id.licenselist)).getAdapter().getCount());

        setting.findViewById(R.id.setting_logout).performClick();
        LoginJobsTest.dialogOk();
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        PreferenceUtil pref = new PreferenceUtil(setting);
        // Logout empties the saved card password and resets the lock, so the next launch starts at
        // Login.
        assertEquals("", pref.getPrefSettingString(R.string.pref_string_card_pass));
        assertEquals(0, lockSetting());
        assertTrue(launch() instanceof LoginActivity);
    }

    /**
     * The device's key store ("AndroidKeyStore"), which Robolectric does not play: FingerprintUtil makes its AES key
     * there. Keys are kept in memory by alias.
     */
    public static final class DeviceKeyStore extends Provider {
        /**
         * Static, so every Generator and Store instance the provider makes shares the same keys;
         * entries stay after the provider is removed.
         */
        static final Map<String, SecretKey> KEYS = new HashMap<>();

        /**
         * The security framework creates Store and Generator by reflection from these class names,
         * which is why both nested classes are public.
         */
        DeviceKeyStore() {
            super("AndroidKeyStore", "1.0", "the device key store, played in memory");
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        public static final class Generator extends KeyGeneratorSpi {
            private String alias;

            /**
             * The init forms without a spec leave alias as it was, so a key generated after them
             * goes under the previous alias, or under null if none.
             */
            @Override
            protected void engineInit(SecureRandom random) {
            }

            @Override
            protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
                // Only the alias is kept; key size, purposes and other spec fields are ignored,
                // and a spec of another type throws ClassCastException.
                alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
            }

            @Override
            protected void engineInit(int keysize, SecureRandom random) {
            }

            @Override
            protected SecretKey engineGenerateKey() {
                // Always 16 random bytes, a 128-bit AES key, whatever size was asked for.
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                SecretKey key = new SecretKeySpec(bytes, "AES");
                // A new key replaces any key already saved under the same alias.
                KEYS.put(alias, key);
                return key;
            }
        }

        public static final class Store extends KeyStoreSpi {
            @Override
            public Key engineGetKey(String alias, char[] password) {
                // Null for an unknown alias; the password is ignored.
                return KEYS.get(alias);
            }

            @Override
            public void engineLoad(InputStream stream, char[] password) {
            }

            @Override
            public boolean engineContainsAlias(String alias) {
                return KEYS.containsKey(alias);
            }

            @Override
            public Enumeration<String> engineAliases() {
                return Collections.enumeration(KEYS.keySet());
            }

            @Override
            public int engineSize() {
                return KEYS.size();
            }

            @Override
            public boolean engineIsKeyEntry(String alias) {
                return KEYS.containsKey(alias);
            }

            @Override
            public void engineDeleteEntry(String alias) {
                KEYS.remove(alias);
            }

            @Override
            public Certificate[] engineGetCertificateChain(String alias) {
                // No certificates or dates are kept; the store holds secret keys only.
                return null;
            }

            @Override
            public Certificate engineGetCertificate(String alias) {
                return null;
            }

            @Override
            public Date engineGetCreationDate(String alias) {
                return null;
            }

            @Override
            public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
                // Keys enter only through Generator; setting entries or storing the whole store
                // throws.
                throw new UnsupportedOperationException();
            }

            @Override
            public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void engineSetCertificateEntry(String alias, Certificate cert) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean engineIsCertificateEntry(String alias) {
                return false;
            }

            @Override
            public String engineGetCertificateAlias(Certificate cert) {
                return null;
            }

            @Override
            public void engineStore(OutputStream stream, char[] password) {
                throw new UnsupportedOperationException();
            }
        }
    }
}
