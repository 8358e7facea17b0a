/*
 * Reports whether fingerprint authentication can be used on this device and builds a fingerprint
 * CryptoObject whose AES/CBC/PKCS7 cipher is tied to a user-authenticated key in AndroidKeyStore.
 * The constructor fetches the fingerprint and keyguard services, and both stay null below API 23.
 * initKeyGenerator must run before createCryptoObject, because createKey and initCipher use the
 * keyStore and keyGenerator fields that only it sets. Each createCryptoObject call generates the
 * default-alias key again and then initializes the cipher for encryption with it.
 */
package jp.co.renrefen.caltavik.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FingerprintUtil {

    private FingerprintManager fingerprintManager = null;
    private KeyguardManager keyguardManager;
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;

    /**
     * Used only as a possible alias; the shown code builds keys under DEFAULT_KEY_NAME alone.
     */
    private static final String KEY_NAME_NOT_INVALIDATED = "key_not_invalidated";
    private static final String DEFAULT_KEY_NAME = "default_key";

    private Context context;

    public FingerprintUtil(Context context) {
        this.context = context;
        initFingerprintManager();
        initKeyguardManager();
    }

    public FingerprintManager getFingerprintManager() {
        return fingerprintManager;
    }

    public void initFingerprintManager() {

        fingerprintManager = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        fingerprintManager = context.getSystemService(FingerprintManager.class);
    }

    private void initKeyguardManager() {

        keyguardManager = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        keyguardManager = context.getSystemService(KeyguardManager.class);
    }

    public KeyguardManager getKeyguardManager() {
        return keyguardManager;
    }

    /**
     * Unchecked RuntimeExceptions wrap provider lookup failures, so callers get no checked
     * exception here.
     */
    public void initKeyGenerator() {
        // keyStore
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get an instance of KeyStore", e);
        }

        // keyGenerator
        try {
            keyGenerator = KeyGenerator
                    .getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
        } catch (NoSuchProviderException e) {
            throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
        }
    }

    public boolean isFingerprintAuthAvailable() {
        boolean hardwear = isHardwearAvailable();
        boolean hasEnrolled = hasFingerprintEnrolled();

        // Logs in the form "hardwaretrue enrolledfalse", with no space between each label and its
        // value.
        Log.d("FINGERPRINT", "hardware" + hardwear + " enrolled" + hasEnrolled);
        return hardwear && hasEnrolled;
    }

    /**
     * Returns true only on API 23 or later with fingerprint hardware present and a secure lock
     * screen. Keys created with setUserAuthenticationRequired(true) cannot be generated without a
     * secure lock screen.
     */
    public boolean isHardwearAvailable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
                return false;
            } else {
                return keyguardManager.isKeyguardSecure();
            }
        }
        return false;
    }

    public boolean hasFingerprintEnrolled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (fingerprintManager == null) {
                return false;
            }
            return fingerprintManager.hasEnrolledFingerprints();
        }
        return false;
    }

    public FingerprintManager.CryptoObject createCryptoObject()
            throws NoSuchAlgorithmException, InvalidAlgorithmParameterException, CertificateException, IOException {

        // Returns null below API 23, and also returns null when the AES/CBC/PKCS7 cipher is
        // unavailable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }

        Cipher cipher;
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException|NoSuchPaddingException e) {
            return null;
        }

        // Passing true means that on API 24 or later the key becomes permanently invalid once a
        // new fingerprint is enrolled. Below API 24 the flag is never applied.
        createKey(DEFAULT_KEY_NAME, true);
        initCipher(cipher, DEFAULT_KEY_NAME);

        return new FingerprintManager.CryptoObject(cipher);
    }

    private void createKey(String keyName, boolean invalidatedByBiometricEnrollment)
            throws NoSuchAlgorithmException, InvalidAlgorithmParameterException, CertificateException, IOException {

        // AndroidKeyStore takes no input stream, but load(null) must still be called before the
        // instance is used.
        keyStore.load(null);

        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

        // setInvalidatedByBiometricEnrollment exists only from API 24, so older devices keep the
        // platform default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
        }

        KeyGenParameterSpec keySpec = builder.build();
        keyGenerator.init(keySpec);
        keyGenerator.generateKey();
    }

    /**
     * Returns false when the stored key was permanently invalidated, for example after a new
     * enrollment with the flag above set. In that case the cipher is left uninitialized. Every
     * other keystore or key failure is rethrown unchecked.
     */
    private boolean initCipher(Cipher cipher, String keyName) {
        try {
            keyStore.load(null);
            // The key is looked up with a null password because AndroidKeyStore entries have no
            // password.
            SecretKey key = (SecretKey) keyStore.getKey(keyName, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;

        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException
                | IOException | NoSuchAlgorithmException | InvalidKeyException e) {

            throw new RuntimeException("Failed to init Cipher", e);
        }
    }
}
