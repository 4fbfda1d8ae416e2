/*
 * English texts for the StringSet entries; LocalizedStrings returns it for "en" and for any
 * language code it does not know.
 */
package localization;

public class EnglishStrings implements StringSet {
    @Override
    public String getTermsTitle() {
        return "Terms of Service";
    }

    @Override
    public String getPrivacyTitle() {
        return "Privacy Policy";
    }

    @Override
    public String getNetworkErrorMessage() {
        return "Please check your network";
    }
}
