package p.haeg.ads

/** A feature that listens on an ad's event bus: FeatureManager subscribes its eventsData. */
interface EventsDataProvider {
    val eventsData: MutableList<EventSubscription<*>>

    fun fillEventsData()
}

typealias EventsFeature = EventsDataProvider
