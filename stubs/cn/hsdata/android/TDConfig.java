// Stand-in for the TDConfig of a repackaged ThinkingData analytics SDK (not published): the
// project's settings for one token, here only the key that event encryption uses.
package cn.hsdata.android;

import cn.hsdata.android.encrypt.TDSecreteKey;

public class TDConfig {
    private final TDSecreteKey secreteKey;

    public TDConfig(TDSecreteKey secreteKey) {
        this.secreteKey = secreteKey;
    }

    public TDSecreteKey getSecreteKey() {
        return secreteKey;
    }
}
