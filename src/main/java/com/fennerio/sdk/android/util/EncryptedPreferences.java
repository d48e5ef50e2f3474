/*
 * Stores strings in a private SharedPreferences file, with each value AES-CBC encrypted and Base64
 * encoded and, when encryptKeys is set, each key AES-ECB encrypted. All three ciphers share one
 * key, which init derives from the SHA-256 of the seed. Since the same plain key always encrypts
 * to the same stored key, get and put find an entry by encrypting the key again. Crypto and
 * encoding failures surface as the unchecked EncryptionException.
 */
package com.fennerio.sdk.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptedPreferences {
    private final boolean encryptKeys;

    private final SharedPreferences prefs;
    private final Cipher cbcEncryptCipher;
    private final Cipher cbcDecryptCipher;
    private final Cipher keyCipher;

    public EncryptedPreferences (Context context, String prefsName, String seed, boolean encryptKeys) {
        try {
            cbcEncryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cbcDecryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            keyCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            // init must follow the getInstance calls because it initialises those three ciphers.
            init(seed);
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            this.encryptKeys = encryptKeys;
        } catch (GeneralSecurityException e) {
            throw new EncryptionException(e);
        } catch (UnsupportedEncodingException e) {
            throw new EncryptionException(e);
        }
    }

    public void clear2(){
        prefs.edit().clear().commit();
    }

    /**
     * Encodes val as UTF-8, encrypts it in one doFinal call with the given initialised cipher and
     * returns single-line Base64; a null val throws NullPointerException.
     */
    protected String encrypt(String val, Cipher in) {
        byte[] plaintext = null;
        try {
            plaintext = val.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncryptionException(e);
        }

        byte[] encrypted;
        try {
            encrypted = in.doFinal(plaintext);
        } catch (Exception e) {
            throw new EncryptionException(e);
        }

        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public String get(String key) {
        // Returns null when no entry exists under the plain or encrypted key.
        if(prefs.contains(encryptKeys ? encrypt(key, keyCipher) : key)) {
            byte[] encrypted = Base64.decode(prefs.getString(encryptKeys ? encrypt(key, keyCipher) : key, ""), Base64.NO_WRAP);

            byte[] cleartext = null;
            try {
                // Any decryption error is rethrown as EncryptionException.
                cleartext = cbcDecryptCipher.doFinal(encrypted);
            } catch (Exception e) {
                throw new EncryptionException(e);
            }
            try {
                return new String(cleartext, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new EncryptionException(e);
            }
        }
        return null;
    }

    protected void init(String seed) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException {
        // The IV is one block, 16 bytes for AES, copied from the start of the constant string,
        // which must be at least that long.
        byte[] iv = new byte[cbcEncryptCipher.getBlockSize()];
        System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0, iv, 0, cbcEncryptCipher.getBlockSize());

        IvParameterSpec ivParams = new IvParameterSpec(iv);

        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.reset();
        // SHA-256 gives 32 bytes, so any seed becomes a 256-bit AES key.
        byte[] keyBytes = digest.digest(seed.getBytes("UTF-8"));
        SecretKeySpec aesKey = new SecretKeySpec(keyBytes, "AES/CBC/PKCS5Padding");

        cbcEncryptCipher.init(Cipher.ENCRYPT_MODE, aesKey, ivParams);
        cbcDecryptCipher.init(Cipher.DECRYPT_MODE, aesKey, ivParams);
        // ECB takes no IV, so encrypting the same key always gives the same stored name.
        keyCipher.init(Cipher.ENCRYPT_MODE, aesKey);
    }

    public void put(String key, String val) {
        // A null value removes the entry instead of storing it.
        if(val == null) {
            prefs.edit().remove(encryptKeys ? encrypt(key, keyCipher) : key).commit();
        } else {
            String enkey = encryptKeys ? encrypt(key, keyCipher) : key;
            String enval = encrypt(val, cbcEncryptCipher);
            prefs.edit().putString(enkey, enval).commit();
        }
    }

    public static class EncryptionException extends RuntimeException {
        public EncryptionException(Throwable t) {
            super(t);
        }
    }
}
