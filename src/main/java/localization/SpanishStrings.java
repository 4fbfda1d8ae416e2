/*
 * Spanish texts for the StringSet entries; LocalizedStrings maps the stored language code "es" to
 * a shared instance.
 */
package localization;

public class SpanishStrings implements StringSet {
    @Override
    public String getTermsTitle() {
        return "Condiciones de uso";
    }

    @Override
    public String getPrivacyTitle() {
        return "Política de privacidad";
    }

    @Override
    public String getNetworkErrorMessage() {
        return "Por favor, verifica tu red";
    }
}
