package encrypt;

/** One way to encrypt events: a symmetric key for the data, wrapped with the receiver's public key. */
public interface CryptoProvider {
    String getSymmetricEncryption();

    String getAsymmetricEncryption();

    /** Encrypts the data with the current symmetric key. */
    String encrypt(String src);

    /** Makes a new symmetric key and returns it encrypted with the public key. */
    String wrapSymmetricKey(String publicKey);
}
