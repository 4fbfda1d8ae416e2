package encrypt;

/**
 * AesRsaProvider 是一种基于 AES 对称加密算法和 RSA 非对称加密算法的加密策略实现。
 * 它为事件数据提供加密功能。
 */
public class AesRsaProvider implements CryptoProvider {
    /**
     * Null until wrapSymmetricKey succeeds, so encrypt must come after it.
     */
    byte[] symmetricKey;     // 用于对事件数据加密的 AES 对称密钥
    String encryptedKey;     // AES 对称密钥加密后的密文，用于安全传输

    /**
     * 获取当前使用的对称加密算法。
     *
     * @return 当前使用的对称加密算法名称 "AES"
     */
    @Override
    public String getSymmetricEncryption() {
        return "AES";
    }

    /**
     * 获取当前使用的非对称加密算法。
     *
     * @return 当前使用的非对称加密算法名称 "RSA"
     */
    @Override
    public String getAsymmetricEncryption() {
        return "RSA";
    }

    /**
     * 使用对称密钥加密事件数据。
     *
     * @param src 事件数据字符串
     * @return 密文字符串
     */
    @Override
    public String encrypt(String src) {
        // 使用 AES 密钥对事件数据进行加密
        return CryptoUtil.encryptWithKey(symmetricKey, src);
    }

    /**
     * 生成新的对称密钥并用公钥对其加密。
     *
     * @param publicKey 公钥
     * @return 加密后的密钥字符串，如果加密失败则返回 null
     */
    @Override
    public String wrapSymmetricKey(String publicKey) {
        // Each call makes a fresh AES key, so every payload gets its own key and wrapped key. On
        // failure the new key may already be in place while encryptedKey keeps its old value.
        try {
            // 生成 AES 对称密钥
            symmetricKey = CryptoUtil.generateAesKey();
            // 使用公钥对 AES 密钥进行加密并返回结果
            encryptedKey = CryptoUtil.wrapKey(publicKey, symmetricKey);
        } catch (Exception e) {
            // 捕获异常并返回 null
            return null;
        }
        return encryptedKey;
    }
}
