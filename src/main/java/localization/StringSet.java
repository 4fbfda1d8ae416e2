/*
 * Localized texts that the UI asks for, with one implementation per language.
 */
package localization;

public interface StringSet {
    String getTermsTitle();

    String getPrivacyTitle();

    String getNetworkErrorMessage();
}
