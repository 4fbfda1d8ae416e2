/*
 * Turns an optional metadata extractor into an AdWrapper, or null.
 */
package p.haeg.ads

internal interface AdDataProcessor {
    fun process(extractor: AdMetaDataExtractor<*>?): AdWrapper?
}
