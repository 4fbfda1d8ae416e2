/*
 * Records abnormal ad impressions in abnormal_table and keeps one aggregate row in
 * abnormal_agg_table for each creative, unit, type and format combination. That aggregate counts
 * stored ads and throttles further inserts once a configured limit is reached. insertAbNormalAd
 * drives the flow: updateAggregate loads or creates the aggregate and checks the limit through
 * isUnderLimit, then the ad is written with the aggregate's count and last-seen time.
 * saveAggregate advances the aggregate only when that insert succeeded. Two in-memory maps cache
 * aggregates by guuid and map impression ids to guuids, so each impression is looked up in the
 * database at most once per process. queryRecentAds, deleteAds and markKilledAds work on stored ad
 * rows without touching those maps.
 */
package p.haeg.ads;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.features.abnormalads.AbNormalAd;
import com.mibefen.sdk.engine.features.abnormalads.AggAbNormalAd;
import com.mibefen.sdk.storage.db.entities.DataConvertorAbNormal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AbNormalAdStore {
    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully built store.
     */
    public static volatile AbNormalAdStore instance;
    /**
     * Row cap for queryRecentAds; a result of exactly this size is reported as possibly truncated.
     */
    public final int queryLimit = 1000;
    /**
     * Cached aggregates keyed by guuid; saveAggregate replaces entries and resetAggregate mutates
     * them.
     */
    public final Map<String, AggAbNormalAd> aggregatesById;
    /**
     * Impression id to aggregate guuid; once an impression is present here, updateAggregate skips
     * the database lookup.
     */
    public final Map<String, String> guuidByImpId;
    public final DataConvertorAbNormal convertor;
    public final AggregateMapper dataMapper;

    public AbNormalAdStore() {
        aggregatesById = new HashMap<>();
        guuidByImpId = new HashMap<>();
        convertor = new DataConvertorAbNormal();
        dataMapper = new AggregateMapper();
    }

    @NonNull
    public static AbNormalAdStore getInstance() {
        if (instance == null) {
            synchronized (AbNormalAdStore.class) {
                if (instance == null) {
                    instance = new AbNormalAdStore();
                }
            }
        }
        return instance;
    }

    public void insertAbNormalAd(@NonNull AbNormalAd ad) {
        // Ads without a display time (-1) or without a creative or impression id are dropped
        // before any aggregate work.
        if (ad.getDisplay_time() == -1 ||
                TextUtils.isEmpty(ad.getCreative_id()) ||
                TextUtils.isEmpty(ad.getImp_id())) {
            return;
        }

        // updateAggregate returns false when the aggregate has hit its limit and the reset
        // interval has not passed, so nothing is stored.
        if (!updateAggregate(ad)) {
            return;
        }

        // updateAggregate has just ensured the impression maps to a cached aggregate, so these
        // lookups find it.
        String guuid = guuidByImpId.get(ad.getImp_id());
        // The stored row carries the aggregate's values as they were before this ad is counted.
        ad.setLast_seen(aggregatesById.get(guuid).getLastSeen());
        ad.setNumber_of_seen(aggregatesById.get(guuid).getNumberOfAds());

        DbQuery insertAbNormalAdQuery = new DbQuery("abnormal_table",
                new String[]{"dt"},
                new String[]{String.valueOf(ad.getDisplay_time())},
                this.convertor.toContentValues(ad));
        InsertResult insertResult = Analytics.getInstance().insert(insertAbNormalAdQuery);

        // Only a successful insert advances the aggregate count.
        saveAggregate(ad, insertResult);
    }

    public final boolean updateAggregate(@NonNull AbNormalAd ad) {
        String impressionId = ad.getImp_id();
        // Aggregates are matched on creative id, unit id, ad type, ad format and format class, and
        // the oldest matching row by _id is taken.
        if (!guuidByImpId.containsKey(impressionId)) {
            DbQuery findAggQuery = new DbQuery("abnormal_agg_table",
                    new String[]{"cid", "uid", "adt", "adf", "adfc"},
                    new String[]{ad.getCreative_id(), ad.getUnit_id(), String.valueOf(ad.getAd_type()), String.valueOf(ad.getAd_format()), String.valueOf(ad.getAd_format_class())},
                    DbQuery.Comparison.EQUAL, DbQuery.SortOrder.ASCENDING,
                    "_id",
                    1);
            AggAbNormalAd aggAbNormalAd = (AggAbNormalAd) Analytics.getInstance().queryFirst(findAggQuery, dataMapper);

            // A new aggregate starts at -1 ads so that the first saved insert brings it to 0, and
            // its previous-seen time is this ad's display time.
            if (aggAbNormalAd == null) {
                aggAbNormalAd = new AggAbNormalAd();
                aggAbNormalAd.setGUuid(UUID.randomUUID().toString());
                aggAbNormalAd.setCid(ad.getCreative_id());
                aggAbNormalAd.setUid(ad.getUnit_id());
                aggAbNormalAd.setAdt(ad.getAd_type());
                aggAbNormalAd.setAdf(ad.getAd_format());
                aggAbNormalAd.setAdfc(ad.getAd_format_class());
                aggAbNormalAd.setNumberOfAds(-1);
                aggAbNormalAd.setPreviousSeen(ad.getDisplay_time());

                // The same query object is reused for the insert, now carrying the new aggregate's
                // values.
                findAggQuery.setValues(dataMapper.toContentValues(aggAbNormalAd));
                Analytics.getInstance().insert(findAggQuery);
            }
            aggregatesById.put(aggAbNormalAd.getGUuid(), aggAbNormalAd);
            guuidByImpId.put(impressionId, aggAbNormalAd.getGUuid());
        }

        // Checked even when the impression was already cached, so repeated calls for one
        // impression can still be refused or trigger a reset.
        return isUnderLimit(guuidByImpId.get(impressionId));
    }

    @NonNull
    public Pair<Boolean, List<AbNormalAd>> queryRecentAds() {

        // Joins on cid, adt, adf, adfc and uid. Rows written by the current process are
        // excluded, and results come oldest first, capped at queryLimit.
        StringBuilder builder = new StringBuilder()
                .append("SELECT").append(" ")
                .append("ad._id,")
                .append(" ad.puuid,")
                .append(" ad.iuuid,")
                .append(" ad.cid,")
                .append(" ad.uid,").append(" ")
                .append(" ad.adt,")
                .append(" ad.adf,")
                .append(" ad.adfc,")
                .append(" ad.ab,")
                .append(" ad.anv,").append(" ")
                .append(" ad.clicked,")
                .append(" ad.closed,")
                .append(" ad.killed,")
                .append(" ad.blocked,")
                .append(" ad.blocked_triggers,").append(" ")
                .append(" ad.clicks,")
                .append(" ad.duration,")
                .append(" ad.dt,")
                .append(" ad.et,")
                .append(" ad.rt,").append(" ")
                .append(" ad.bt,")
                .append(" ad.st,")
                .append(" ad.nads,")
                .append(" ad.cts,").append(" ")
                .append("agg.ads,")
                .append(" agg.last_seen").append(" ")
                .append("FROM").append(" ")
                .append("abnormal_table").append(" ad").append(" ")
                .append("INNER JOIN").append(" ")
                .append("abnormal_agg_table").append(" agg ON").append(" ")
                .append("ad.cid = agg.cid").append(" ")
                .append("AND ad.adt = agg.adt").append(" ")
                .append("AND ad.adf = agg.adf").append(" ")
                .append("AND ad.adfc = agg.adfc").append(" ")
                .append("AND ad.uid = agg.uid").append(" ")
                .append("WHERE ad.puuid !=?").append(" ")
                .append("ORDER BY ad.dt ASC").append(" ")
                .append("LIMIT ").append(queryLimit);

        DbQuery findSamplesQuery = new DbQuery(builder,
                new String[]{GlobalParams.getSessionUuid().toString()});
        List<AbNormalAd> results = Analytics.getInstance().query(findSamplesQuery, this.convertor);
        // The first element is true when exactly queryLimit rows came back, e.g. 1000 of 1000,
        // meaning more rows may remain.
        return new Pair<>(results.size() == queryLimit, results);
    }

    public final void resetAggregate(String guuid) {
        ContentValues updatedValues = new ContentValues();
        // Only the ads count is zeroed in the database, and the cached aggregate is set to 0 to
        // match.
        updatedValues.put("ads", 0);
        DbQuery resetAggregateQuery = new DbQuery("abnormal_agg_table",
                new String[]{"guuid"},
                new String[]{guuid},
                updatedValues);
        Analytics.getInstance().update(resetAggregateQuery);
        aggregatesById.get(guuid).setNumberOfAds(0);
    }

    public void deleteAds(@Nullable List<AbNormalAd> ads) {
        if (ads == null || ads.isEmpty()) {
            return;
        }
        // The bounds come from the first and last element's display time, which fits the
        // oldest-first order queryRecentAds returns; the elements in between are not inspected.
        long from = ads.get(0).getDisplay_time();
        long to = ads.get(ads.size() - 1).getDisplay_time();
        DbQuery deleteOldSamplesQuery = new DbQuery("abnormal_table",
                new String[]{"dt", "dt"},
                new String[]{Long.toString(from), Long.toString(to)});
        Analytics.getInstance().delete(deleteOldSamplesQuery);
    }

    public void markKilledAds(long runtimeUuid) {
        // Matches rows whose et and rt are still -1, that are not blocked, and that were written
        // by a session other than the current one.
        StringBuilder builder = new StringBuilder()
                .append("et").append(" =? AND ")
                .append("blocked").append(" =? AND ")
                .append("rt").append(" =? AND ")
                .append("puuid").append(" !=?");
        ContentValues updatedValues = new ContentValues();
        // Matching rows get this runtime id in rt and are flagged killed; the descending dt order
        // with limit 1 passed below targets the newest such row.
        updatedValues.put("rt", runtimeUuid);
        updatedValues.put("killed", true);
        DbQuery markKilledQuery = new DbQuery("abnormal_table", builder,
                new String[]{"-1", "0", "-1", GlobalParams.getSessionUuid().toString()},
                updatedValues, DbQuery.SortOrder.DESCENDING, "dt", 1);
        Analytics.getInstance().update(markKilledQuery);
    }

    public final boolean isUnderLimit(String guuid) {
        // An unknown guuid counts as over the limit.
        AggAbNormalAd aggregate = aggregatesById.get(guuid);
        if (aggregate == null) {
            return false;
        }

        // Below the configured limit the ad is always allowed.
        if (aggregate.getNumberOfAds() < AhConfigHolder.INSTANCE.getBlockListConfig().getAbnormalAdsLimit()) {
            return true;
        }

        // At or over the limit, an aggregate last seen longer ago than the reset interval is
        // zeroed and the ad is allowed. For example, with a 60000 ms interval and a last sighting
        // 70000 ms ago, the count resets to 0.
        if (System.currentTimeMillis() - aggregate.getLastSeen() > ConfigManager.getInstance().getAbnormalResetInterval()) {
            resetAggregate(guuid);
            return true;
        }

        return false;
    }

    public final void saveAggregate(@NonNull AbNormalAd ad, InsertResult insertResult) {
        // Any result other than INSERTED leaves the aggregate untouched.
        if (insertResult != InsertResult.INSERTED) {
            return;
        }
        String guuid = guuidByImpId.get(ad.getImp_id());

        int numberOfAds = aggregatesById.get(guuid).getNumberOfAds();

        // A fresh aggregate replaces the cached one, so fields not set here, including lastSeen on
        // the first count, keep AggAbNormalAd's defaults.
        AggAbNormalAd aggregate = new AggAbNormalAd();
        aggregate.setGUuid(guuid);
        aggregate.setCid(ad.getCreative_id());
        aggregate.setUid(ad.getUnit_id());
        aggregate.setAdt(ad.getAd_type());
        aggregate.setAdf(ad.getAd_format());
        aggregate.setAdfc(ad.getAd_format_class());
        aggregate.setNumberOfAds(numberOfAds + 1);
        // Last seen moves to the previous display time only once the count is positive. For
        // example, a new aggregate at -1 goes to 0 and gets no last-seen time; a later insert goes
        // to 1 and takes the earlier display time, say 1000, while previous-seen becomes the new
        // display time, say 2000.
        if (aggregate.getNumberOfAds() > 0) {
            aggregate.setLastSeen(aggregatesById.get(guuid).getPreviousSeen());
        }
        aggregate.setPreviousSeen(ad.getDisplay_time());

        // Updates the aggregate row matched by the same five keys that updateAggregate searched
        // on.
        DbQuery saveAggregateQuery = new DbQuery("abnormal_agg_table",
                new String[]{"cid", "uid", "adt", "adf", "adfc"},
                new String[]{ad.getCreative_id(), ad.getUnit_id(), String.valueOf(ad.getAd_type()), String.valueOf(ad.getAd_format()), String.valueOf(ad.getAd_format_class())},
                dataMapper.toContentValues(aggregate));
        Analytics.getInstance().update(saveAggregateQuery);
        aggregatesById.put(guuid, aggregate);
    }
}
