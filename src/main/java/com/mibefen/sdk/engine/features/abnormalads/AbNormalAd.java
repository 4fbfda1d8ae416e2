package com.mibefen.sdk.engine.features.abnormalads;

import java.util.ArrayList;
import java.util.List;

import p.haeg.ads.GlobalParams;

/**
 * One shown ad as the abnormal-ads table keeps it: its ids, what happened to it and when (times
 * in ms, -1 while not yet). puuid is the session that showed it.
 */
public class AbNormalAd {
    public String puuid = GlobalParams.getSessionUuid().toString();
    public String imp_id;
    public String creative_id;
    public String unit_id;
    /** The ad network's id, the format's id and the format the ad unit presents it in. */
    public int ad_type = -1;
    public int ad_format = -1;
    public int ad_format_class = -1;
    /** The A/B group and the ad network's SDK version. */
    public String ab_group = "";
    public String ad_network_version = "";
    public boolean clicked;
    public boolean closed;
    public boolean killed;
    public boolean blocked;
    public List<Integer> blocked_triggers = new ArrayList<>();
    public int clicks;
    public long duration = -1;
    public long display_time = -1;
    public long end_time = -1;
    /** When the user came back to the app after the ad, or -1. */
    public long return_time = -1;
    public long block_time = -1;
    public long load_time = -1;
    public int number_of_seen;
    public long created_time = System.currentTimeMillis();
    public long last_seen = -1;

    public long getDisplay_time() { return display_time; }
    public String getCreative_id() { return creative_id; }
    public String getImp_id() { return imp_id; }
    public String getUnit_id() { return unit_id; }
    public int getAd_type() { return ad_type; }
    public int getAd_format() { return ad_format; }
    public int getAd_format_class() { return ad_format_class; }
    public List<Integer> getBlocked_triggers() { return blocked_triggers; }
    public long getBlock_time() { return block_time; }
    public void setLast_seen(long lastSeen) { last_seen = lastSeen; }
    public void setNumber_of_seen(int numberOfSeen) { number_of_seen = numberOfSeen; }
}
