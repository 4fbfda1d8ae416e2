package p.haeg.ads

import com.mibefen.sdk.engine.adformat.AdFormat

/** The engine's A/B switches; none is served here, so nothing is synced. */
class AbTestingConfig : AhService {
    override suspend fun sync(ahCallback: AhCallback) {}

    /** Whether an A/B test runs for the format; with none served, none does. */
    fun isEnabled(adFormat: AdFormat): Boolean = false
}
