/*
 * Encrypts a JSON event payload with the secret key from a per-token configuration and falls back
 * to the input object whenever encryption cannot be done. getOrCreate caches one manager per
 * token. encryptPayload reads the config's key and picks a provider whose algorithm names equal
 * the key's. That provider creates and wraps a fresh symmetric key, then encrypts the payload's
 * string form. The chosen provider is kept in a field and reused while it still matches the key.
 * Every early exit and any exception returns the original object, so callers get plain data back
 * rather than an error.
 */
package encrypt;

import android.text.TextUtils;

import cn.hsdata.android.TDConfig;
import cn.hsdata.android.encrypt.TDSecreteKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EncryptManager {
    private final TDConfig config;
    private CryptoProvider encryptor; // 当前加密提供者实例
    private final List<CryptoProvider> encryptors = new ArrayList<>(); // 可用的加密提供者列表
    /**
     * Every read and write goes through get or getOrCreate, each of which synchronizes on this
     * map.
     */
    private static final Map<String, EncryptManager> instances = new HashMap<>(); // 全局实例缓存

    // 构造方法，初始化配置和默认加密提供者
    private EncryptManager(TDConfig config) {
        this.config = config;
        encryptors.add(new AesRsaProvider()); // 添加默认的 AES+RSA 加密提供者
    }


    /**
     * Returns null when getOrCreate has not yet been called for this token.
     */
    public static EncryptManager get(String token) {
        synchronized (instances) {
            return instances.get(token); // 按 token 获取实例
        }
    }


    // 获取或创建指定 token 的实例
    public static EncryptManager getOrCreate(String token, TDConfig config) {
        // The lookup and insert share one lock, so concurrent callers for the same token receive
        // the same instance. Once an instance exists, the config passed by later calls is ignored.
        synchronized (instances) {
            EncryptManager encryptManager = instances.get(token);
            if (encryptManager == null) {
                encryptManager = new EncryptManager(config); // 创建新实例
                instances.put(token, encryptManager); // 缓存实例
            }
            return encryptManager;
        }
    }

    // 检查加密提供者是否无效
    private boolean isInvalidEncryptor(CryptoProvider provider) {
        // A provider that reports a null or empty name for either algorithm can never match a key.
        return TextUtils.isEmpty(provider.getAsymmetricEncryption()) || TextUtils.isEmpty(provider.getSymmetricEncryption());
    }

    // 检查密钥是否缺失
    private boolean isKeyMissing(TDSecreteKey secreteKey) {
        return secreteKey == null || TextUtils.isEmpty(secreteKey.publicKey); // 检查公钥是否为空
    }

    // 查找适配当前密钥的加密提供者
    CryptoProvider findEncryptor(TDSecreteKey secreteKey) {
        if (isKeyMissing(secreteKey)) { // 密钥缺失时返回 null
            return null;
        }

        // The first matching provider in list order wins. With only AesRsaProvider registered, a
        // key matches only if its asymmetricEncryption is "RSA" and its symmetricEncryption is
        // "AES".
        for (CryptoProvider encryptor : encryptors) { // 遍历加密提供者列表
            if (encryptor != null && matches(encryptor, secreteKey)) { // 匹配的加密提供者
                return encryptor;
            }
        }
        return null; // 未找到匹配的加密提供者
    }

    // 加密事件数据
    public JSONObject encryptPayload(JSONObject src) {
        try {
            if (config == null) {
                return src; // 配置为空时返回原始数据
            }

            TDSecreteKey secreteKey = config.getSecreteKey(); // 获取密钥
            if (isKeyMissing(secreteKey)) {
                return src; // 密钥缺失时返回原始数据
            }

            // 检查加密提供者是否适配密钥
            if (!matches(encryptor, secreteKey)) {
                // The field starts as null and matches(null, ...) is false, so the first call
                // always searches the list; later calls search again only after the key's
                // algorithms change.
                encryptor = findEncryptor(secreteKey); // 查找适配的加密提供者
            }
            if (encryptor == null) {
                return src; // 如果没有适配的加密提供者，返回原始数据
            }

            String realPublicKey = secreteKey.publicKey; // 提取实际公钥
            // Only a leading "EC:" prefix is removed. For example, "EC:abc" gives indexOf(":") =
            // 2, so substring(3) = "abc".
            if (realPublicKey.startsWith("EC:")) {
                realPublicKey = realPublicKey.substring(realPublicKey.indexOf(":") + 1);
            }
            // A new symmetric key is generated on every call and stored in the provider, so
            // encrypt must run after this call on the same provider. An empty or null result
            // counts as failure.
            String iv = encryptor.wrapSymmetricKey(realPublicKey); // 加密对称密钥
            if (TextUtils.isEmpty(iv)) {
                return src; // 对称密钥加密失败时返回原始数据
            }

            String encryptedData = encryptor.encrypt(src.toString()); // 加密事件数据
            if (TextUtils.isEmpty(encryptedData)) {
                return src; // 数据加密失败时返回原始数据
            }

            // 构造加密结果对象
            JSONObject encryptedJsonObj = new JSONObject();
            // "ekey" carries the wrapped symmetric key, "pkv" the key version, and "payload" the
            // ciphertext.
            encryptedJsonObj.put("ekey", iv); // 添加密钥
            encryptedJsonObj.put("pkv", secreteKey.version); // 添加版本
            encryptedJsonObj.put("payload", encryptedData); // 添加加密数据
            return encryptedJsonObj;
        } catch (Exception e) {
            return src; // 捕获异常时返回原始数据
        }
    }

    // 判断加密提供者是否与密钥匹配
    boolean matches(CryptoProvider encryption, TDSecreteKey secreteKey) {
        // Null-safe, so callers may pass a provider that has not been chosen yet.
        if (encryption == null || isKeyMissing(secreteKey) || isInvalidEncryptor(encryption)) {
            return false;
        }

        // 判断加密提供者是否支持密钥中的算法
        return encryption.getAsymmetricEncryption().equals(secreteKey.asymmetricEncryption) && encryption.getSymmetricEncryption().equals(secreteKey.symmetricEncryption);
    }
}
