package p.haeg.ads

/**
 * The handler of an InMobi native ad's bundle (AdHandlerBundle.handler): the ad object that the
 * controller resolved and what the mediator told about it.
 */
class NativeDataProvider(val adObject: Any, val mediatorExtraData: MediatorExtraData)
