package core.engine.ads

import com.mibefen.sdk.engine.features.ltv.LtvAd
import java.util.concurrent.ConcurrentHashMap

/** Keeps each ad's LTV record, one per impression id; a later save of the same ad replaces it. */
object LtvAdStorage {
    private val records = ConcurrentHashMap<String, LtvAd>()

    fun save(ltvAd: LtvAd) {
        ltvAd.imp_id?.let { records[it] = ltvAd }
    }
}
