package p.haeg.ads

/** The engine's A/B switches; none is served here, so nothing is synced. */
class AbTestingConfig : AhService {
    override suspend fun sync(ahCallback: AhCallback) {}
}
