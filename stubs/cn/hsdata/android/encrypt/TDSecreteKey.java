// Stand-in for the TDSecreteKey of a repackaged ThinkingData analytics SDK (not published): the
// public key for event encryption, its version and the algorithms it is meant for.
package cn.hsdata.android.encrypt;

public class TDSecreteKey {
    public String publicKey;
    public int version;
    public String symmetricEncryption;
    public String asymmetricEncryption;
}
