package p.haeg.ads

/** Names which object of a network's ad an extractor or adapter looks up. */
class AdObjectTypeHolder(val adObjectType: AdObjectType)
