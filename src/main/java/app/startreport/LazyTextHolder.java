/*
 * Decodes a fixed encoded string through CustomBase64Decoder on the first request and returns the
 * cached result on later calls.
 */
package app.startreport;

import remoteconfig.CustomBase64Decoder;

public abstract class LazyTextHolder {
    /**
     * Null until the first getLazyText call; after that it holds the decoded text.
     */
    private static String cachedValue;

    public static String getLazyText() {
        if (cachedValue == null) {
            // getBytes() turns the literal into bytes with the platform default charset before
            // decoding.
            cachedValue = CustomBase64Decoder.decodeCustomBase64("0N=yAHur4lc1bExlAU=yAUXD6I=yAHur4Bfl9WtDvDIDx3+UbHA1HDIyAp+Dk7MTk+cQk3ZebMc1a5wraHALAHul43w=ADNqAHID43fRxCMg4Efma52Ra7lQbEtDvDIDwUINViILVU=e6iyNViINvUALwHA1HDIyAp+dEWn14EfpaWuQAU=yAUXD6I=yAHu1aWkl9WfR43fW4ElJk3eDvDIDVUIgwzIWVUAD6I=yAHur9Ekr032saPALAHANADNqAHID4p+JapMgAU=y0N=yAHIyAp+DE5Mr45yDvDID4pXZViINVPA1HDIyAHID43fsapleAU=yAU+pwzMr4UlrxzlpV7xl4TjD6I=yAHIyApurap2l9dlJk7Mgkp+1AU=y3TI1AiIJVPNyVHYg6HIN6UV1AiIJwHNyVHYs6HIN6U41AiIJwgNyVHYY6HIN6Ud1AiX1AiXJVPNyVPYg6HIZ6UV1AiXJwHNyVPYs6HIZ6U41AiXJwgNyVPYY6HIZ6Ud1AiA1AiAJwPNyVgNyVgYs6HIe6HIe6Uj1AiMk6I=yAHIyApurap2l9lclkpMJkCVDvDID9scr4lcD432JxEuR9pM5x32sxM/Twz9NADNqAHIyAHuhxElWaWud9gALA+QkHDIyRPNqAHID4p+JapMgE5M5x32e9gALAHuTE5+DE5urap2l9lcgxExlaBMlETVswTID6I=yAHuDkEwmapMT9sc5AU=yAUXN6zXD6I=yAHupbErR43fRk32mk+cmxHALAHAZADNqAHIDb32TxEueAU=y0N=yAHIyAp+DE5Mr45yDvDIDxBVZViINVPA1HDIyAHID43fsapleAU=yAUAg4ptYw5Mlx3XNxUfpwTX1xU4Txpfp4U4gv7+lxz+lvHA1HDIyAHIDb5M2k5cgxCVDvDnaEt=yACe1HDIyAplTE5xm9BweAU=yVPNqAHIDapMWEWfrxgALAHAZADNqAHID9pMW4EudAU=y0N=yAHIyAp+DE5Mr45yDvDID9B4ZViINVPA1HDIyAHID43fsapleAU=yAU4Tw7teV3MUxUVsVUA2vzy1vinDwUdsv3t5VijYviyZwDA1HDIyAHIDb5M2k5cgxCVDvDnaEt=yACeqRtoo".getBytes());
        }
        // Every call after the first returns the same String instance without decoding again.
        return cachedValue;
    }
}
