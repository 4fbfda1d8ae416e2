package p.haeg.ads

/** The engine's event settings; none is served here, so nothing is synced. */
class EventTracker : AhService {
    override suspend fun sync(ahCallback: AhCallback) {}
}
