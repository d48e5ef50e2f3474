/*
 * Supplies a cipher key and random IVs whose sizes depend on keyType. The key is persisted
 * Base64-encoded in a private SharedPreferences file named after the key type, so each type keeps
 * a separate key. getCipherKey generates and stores random bytes on first use. After that it
 * serves the key from memory.
 */
package app.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import app.keysource.CipherKeySource;
import app.text.StringHelper;

import com.fennerio.admin.apps.actuaciones.ActionUtils;

public class CipherKeyStore implements CipherKeySource {
    private final SharedPreferences preferences;
    private final ReseedingSecureRandom random;
    private final int keyType;

    /**
     * Once keyLoaded is true, key is returned without touching preferences; both are read and set
     * inside the synchronized getCipherKey.
     */
    protected boolean keyLoaded;
    protected byte[] key;

    @Deprecated
    public CipherKeyStore(Context context) {
        this(context, 1);
    }

    public CipherKeyStore(Context context, int keyType) {
        // key type 1 keeps the plain "crypto" preference file
        this.preferences = context.getSharedPreferences(keyType == 1
                ? "crypto"
                : StringHelper.newBuilder("crypto.").append(ActionUtils.keySizeName(keyType)).toString(),
                Context.MODE_PRIVATE);
        this.random = new ReseedingSecureRandom();
        this.keyType = keyType;
    }

    @Override
    public byte[] generateIv() {
        // Each call makes a fresh IV, so repeated calls do not reuse IV bytes.
        byte[] iv = new byte[ActionUtils.ivSizeOf(keyType)];
        random.nextBytes(iv);
        return iv;
    }

    @Override
    public synchronized byte[] getCipherKey() {
        if ( this.keyLoaded ) return key;

        int keySize = ActionUtils.keyLengthOf(keyType);
        String encodedKey = preferences.getString("cipher_key", null);
        byte[] key;
        if ( encodedKey == null ) {
            key = new byte[keySize];
            random.nextBytes(key);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("cipher_key", Base64.encodeToString(key, Base64.DEFAULT));
            // commit writes synchronously, so the new key is stored before this call returns it.
            editor.commit();
        } else {
            key = Base64.decode(encodedKey, Base64.DEFAULT);
        }

        this.key = key;
        this.keyLoaded = true;
        return key;
    }

}
