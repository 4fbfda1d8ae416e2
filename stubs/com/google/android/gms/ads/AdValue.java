// Stand-in for Google Mobile Ads' AdValue (an AAR on Google's own repository): what an impression
// earned, in micros of a currency, with its precision. The stand-in's ads take it from the system
// properties gma.valueMicros and gma.currency.
package com.google.android.gms.ads;

public class AdValue {
    private final int precisionType;
    private final String currencyCode;
    private final long valueMicros;

    public AdValue(int precisionType, String currencyCode, long valueMicros) {
        this.precisionType = precisionType;
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    /** The value of an impression now, from the settings. */
    public static AdValue fromSettings() {
        return new AdValue(0, System.getProperty("gma.currency", "USD"), Long.getLong("gma.valueMicros", 0L));
    }

    public int getPrecisionType() {
        return precisionType;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
