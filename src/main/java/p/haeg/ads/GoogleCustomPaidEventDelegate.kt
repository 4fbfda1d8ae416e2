package p.haeg.ads

/**
 * Takes the revenue of GMA paid events in place of the event bus, while it listens: the syncer
 * that posts it once the listener is set active.
 */
internal typealias GoogleCustomPaidEventDelegate = AdNetworkAndRevenueSyncer
