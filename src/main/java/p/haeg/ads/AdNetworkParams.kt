package p.haeg.ads

/** Everything the engine's controllers get about one ad: its mediator data and its event bus. */
class AdNetworkParams(
    val mediatorExtraData: MediatorExtraData,
    val eventBus: EventBus,
) {
    var adObject: Any? = mediatorExtraData.adObject

    val adUnitId: String?
        get() = mediatorExtraData.adUnitId
}
