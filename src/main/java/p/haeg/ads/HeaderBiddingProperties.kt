/*
 * Holds optional header-bidding details for an ad, each defaulting to null.
 */
package p.haeg.ads

data class HeaderBiddingProperties(
    val biddingName: String? = null,
    val vendorName: String? = null,
    val cpm: Double? = null,
    val currency: String? = null,
    val creativeId: String? = null,
)
