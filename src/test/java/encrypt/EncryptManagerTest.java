/*
 * Checks EncryptManager's payload sealing by undoing it with standard JCE ciphers. A fresh
 * 2048-bit RSA pair supplies the public key; the test decrypts the sealed AES key with the private
 * key, then decrypts the payload with AES-GCM. The second test shows the same event object coming
 * back when the config has no key or names a symmetric algorithm no provider offers. Each test
 * passes its own token to getOrCreate, so each works with its own manager.
 */
package encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.util.Base64;

import cn.hsdata.android.TDConfig;
import cn.hsdata.android.encrypt.TDSecreteKey;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptManagerTest {

    /**
     * Builds a version 3 RSA key description. The version is what the sealed payload is expected
     * to report as pkv.
     */
    private static TDSecreteKey key(String publicKey, String symmetric) {
        TDSecreteKey key = new TDSecreteKey();
        key.publicKey = publicKey;
        key.version = 3;
        key.symmetricEncryption = symmetric;
        key.asymmetricEncryption = "RSA";
        return key;
    }

    @Test
    public void payloadDecryptsWithThePrivateKeyOfItsPublicKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // The public key string is "EC:" followed by the Base64 X.509 encoding of the key, with no
        // line wraps.
        String publicKey = "EC:" + Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        EncryptManager manager = EncryptManager.getOrCreate("token-a", new TDConfig(key(publicKey, "AES")));
        JSONObject event = new JSONObject().put("#event_name", "level_up").put("level", 7);

        JSONObject sealed = manager.encryptPayload(event);

        assertEquals(3, sealed.getInt("pkv"));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // ekey holds the AES key encrypted with RSA and PKCS#1 v1.5 padding, in Base64.
        byte[] aesKey = rsa.doFinal(Base64.decode(sealed.getString("ekey"), Base64.DEFAULT));
        byte[] payload = Base64.decode(sealed.getString("payload"), Base64.DEFAULT);
        Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
        // The payload starts with a 12-byte GCM nonce and is followed by the ciphertext with its
        // 128-bit tag. A payload of N bytes therefore gives N - 12 bytes to decrypt.
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(128, Arrays.copyOf(payload, 12)));
        String plain = new String(aes.doFinal(payload, 12, payload.length - 12), StandardCharsets.UTF_8);
        // The plaintext must equal the event's toString output exactly, so the sealed content is
        // that JSON string in UTF-8.
        assertEquals(event.toString(), plain);
    }

    @Test
    public void eventStaysPlainWithoutAKeyOrWithAnAlgorithmNoProviderHas() throws Exception {
        JSONObject event = new JSONObject().put("level", 1);
        // assertSame shows the very object passed in comes back unsealed, not a new or altered
        // one.
        assertSame(event, EncryptManager.getOrCreate("token-b", new TDConfig(null)).encryptPayload(event));
        assertSame(event, EncryptManager.getOrCreate("token-c", new TDConfig(key("abc", "SM4"))).encryptPayload(event));
    }
}
