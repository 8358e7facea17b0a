/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding. The key is a hex string kept in
 * preferences through PreferenceUtil, and a random one is made and stored when none exists.
 * encryptByAes draws a fresh 16-byte IV on each call and returns the format byte 1, then the IV,
 * then the ciphertext. decryptByAes recognises that layout by its length and first byte; otherwise
 * it uses the IV stored in preferences. One Cipher is shared and re-initialised on every call, so
 * calls on the same instance must not overlap.
 */
package jp.co.renrefen.caltavik.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.renrefen.caltavik.R;

//---------------------------------------------------------------------------
// AES暗号化/復号化ユーティリティ
//---------------------------------------------------------------------------
public class AESUtil {
    // メンバ変数
    private Context context;
    /**
     * Source of the stored key and IV. The second constructor lets callers share one
     * PreferenceUtil.
     */
    private PreferenceUtil pref;
    /**
     * Reused by both encryption and decryption. Each call re-initialises it with its own mode, key
     * and IV.
     */
    private Cipher cipher;
    // 値ごとのIV付き暗号文の先頭バイト。長さが16の倍数+1になり、登録IVで暗号化した旧形式と区別できる
    private static final byte FORMAT_WITH_IV = 1;
    /**
     * The AES block size in bytes, also used as the IV length.
     */
    private static final int IV_LENGTH = 16;

    // コンストラクタ
    public AESUtil(Context context) {
        this.context = context;
        // AES/CBC/PKCS5Padding用Cipher作成
        createCipherByAes(context);
        pref = new PreferenceUtil(context);
    }

    // コンストラクタ
    public AESUtil(Context context, PreferenceUtil pref) {
        this.context = context;
        // AES/CBC/PKCS5Padding用Cipher作成
        createCipherByAes(context);
        // 設定共通化
        this.pref = pref;
    }

    // AES/CBC/PKCS5Padding用Cipher作成（失敗時はnull）
    public Cipher createCipherByAes(Context context) {
        this.context = context;
        // Reset first, so a failed lookup leaves null rather than an older Cipher.
        cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (NoSuchAlgorithmException e) {
        } catch (NoSuchPaddingException e) {
        }
        return cipher;
    }

    // AES用秘密鍵作成
    public String createAesKey(boolean isForce) {
        String s = null;
        // With isForce true, the stored key is skipped and overwritten by a new one. Data
        // encrypted under the old key then no longer decrypts.
        if (!isForce) {
            // まず登録鍵チェック
            s = pref.getPrefSettingPureString(R.string.pref_string_aes_key);
        }
        if (s == null) {
            // 鍵なければ登録鍵(256bit)作成して登録する
            s = convertBytes2HexDump(makeRandomBytes(256));
            // 鍵登録
            pref.setPrefSettingPureString(R.string.pref_string_aes_key, s);
        }
        return s;
    }

    // AES用IV作成
    public String createAesIV(boolean isForce) {
        String s = null;
        if (!isForce) {
            // まず登録IVチェック
            s = pref.getPrefSettingPureString(R.string.pref_string_aes_iv);
        }
        if (s == null) {
            // IVなければ登録IV(128bit)作成して登録する
            s = convertBytes2HexDump(makeRandomBytes(128));
            pref.setPrefSettingPureString(R.string.pref_string_aes_iv, s);
        }
        return s;
    }

    // セキュアランダムで指定bitのバイト配列作成する
    private byte[] makeRandomBytes(int bit) {
        SecureRandom random = new SecureRandom();
        // Integer division drops any remainder, so only multiples of 8 are exact: 128 gives 16
        // bytes.
        byte[] b = new byte[bit / 8];
        random.nextBytes(b);
        return b;
    }

    // ■バイナリ→ヘキサダンプ変換
    public String convertBytes2HexDump(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        String s = "";
        for (byte b : bytes) {
            // Byte values are formatted unsigned, so each byte gives exactly two lowercase
            // characters: -1 gives "ff" and 10 gives "0a".
            s += String.format("%02x", b);
        }
        return s;
    }

    // ■ヘキサダンプ→バイナリ変換
    public byte[] convertHexDump2Bytes(String hexDump) {
        if (TextUtils.isEmpty(hexDump)) {
            return null;
        }
        // An odd final character is ignored. A pair that fails to parse leaves v at 0 and becomes
        // a zero byte.
        byte[] b = new byte[hexDump.length() / 2];
        for (int i = 0; i < b.length; i++) {
            String a = hexDump.substring(i * 2, i * 2 + 2);
            int v = 0;
            try {
                v = Integer.parseInt(a, 16);
            } catch (NumberFormatException e) {
            }
            // Maps 0–255 onto the signed byte range: "ff" parses to 255 and is stored as -1.
            if (v >= 128) {
                v = v - 256;
            }
            b[i] = (byte) v;
        }
        return b;
    }

    // AES暗号化
    public byte[] encryptByAes(String plainText, boolean isForce) {
        if (plainText == null) {
            return null;
        }

        // IV作成（値ごとに新しいIVを使い、同じ平文や同じ書き出しでも暗号文が揃わないようにする）
        IvParameterSpec iv = new IvParameterSpec(makeRandomBytes(IV_LENGTH * 8));

        // AES鍵作成/取得
        String aesKeyStr = createAesKey(isForce);
        // AES鍵作成
        SecretKeySpec key = null;
        try {
            key = new SecretKeySpec(convertHexDump2Bytes(aesKeyStr), "AES");
        } catch (NullPointerException e) {
        }

        byte[] secret = null;
        // Encryption runs only when the key was built. Otherwise null is returned.
        if (key != null) {
            // 暗号初期化
            try {
                // Re-initialising with the new IV is what makes each output differ.
                cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            } catch (InvalidKeyException e) { // 例外発行想定なし
            } catch (InvalidAlgorithmParameterException e) { // 例外発行想定なし
            }

            // 平文のバイト列取得
            byte[] b = null;
            try {
                String s = new String(plainText.getBytes(), "UTF-8");
                b = s.getBytes();
            } catch (UnsupportedEncodingException e) { // 例外発行想定なし
            }
            // 暗号化
            try {
                byte[] body = cipher.doFinal(b);
                // 形式とIVを先頭に付け、復号で同じIVを使えるようにする
                secret = ByteBuffer.allocate(1 + IV_LENGTH + body.length)
                        .put(FORMAT_WITH_IV).put(iv.getIV()).put(body).array();
            } catch (IllegalBlockSizeException e) { // 例外発行想定なし
            } catch (BadPaddingException e) { // 例外発行想定なし
            }
        }
        return secret;
    }

    // AES復号
    public String decryptByAes(byte[] secret) {
        if (secret == null) {
            return null;
        }

        // IV作成/取得
        String ivStr = createAesIV(false);
        IvParameterSpec iv = new IvParameterSpec(convertHexDump2Bytes(ivStr));
        // 値ごとのIV付きなら先頭のIVを使う（登録IVの旧形式はそのまま復号する）
        if (secret.length % IV_LENGTH == 1 && secret[0] == FORMAT_WITH_IV) {
            iv = new IvParameterSpec(secret, 1, IV_LENGTH);
            secret = Arrays.copyOfRange(secret, 1 + IV_LENGTH, secret.length);
        }
        // AES鍵作成/取得
        String aesKeyStr = createAesKey(false);
        SecretKeySpec key = new SecretKeySpec(convertHexDump2Bytes(aesKeyStr), "AES");

        // 暗号初期化
        try {
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
        } catch (InvalidKeyException e) { // 例外発行想定なし
        } catch (InvalidAlgorithmParameterException e) { // 例外発行想定なし
        }
        // 復号
        byte[] plain = null;
        try {
            plain = cipher.doFinal(secret);
        } catch (IllegalBlockSizeException e) {
            plain = null; // 暗号化された文字列と共通鍵違い→ここ落ち
        } catch (BadPaddingException e) {
            plain = null; // 暗号化された文字列と共通鍵違い→ここ落ち
        }
        if (plain != null) {
            try {
                return new String(plain, "UTF-8");
            } catch (UnsupportedEncodingException e) { // 例外発行想定なし
            }
        }
        // Failure gives "", while null comes back only for null input, so callers can tell the two
        // apart.
        return "";
    }

}
//---------------------------------------------------------------------------
