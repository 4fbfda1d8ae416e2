// Stand-in for an obfuscated class of the InMobi SDK (an AAR, not on Maven Central): the owner that
// app.billing.PurchasesResponseHandler keeps; no member of it is called.
package com.inmobi.media;

public class wa {
}
