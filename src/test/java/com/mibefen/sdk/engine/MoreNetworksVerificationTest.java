/*
 * Loads interstitial and rewarded ads from ten networks through MibeFen and expects each to be
 * blocked by a listed creative. The one exception is a Yandex interstitial whose creative is not
 * listed and which must be VERIFIED. serve() gives each unit its own network and raw ad through
 * system properties, and records their names so clear() can remove them after each test. The ad
 * payloads differ by network: plain JSON, gzipped Base64 markup for Vungle, and VAST XML for Bigo.
 */
package com.mibefen.sdk.engine;

import static com.mibefen.sdk.engine.EngineRig.loadInterstitial;
import static com.mibefen.sdk.engine.EngineRig.loadRewarded;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The interstitials of InMobi, Yandex, Vungle, Pangle, Bigo, ironSource, Mintegral, myTarget, Moloco and
 * BidMachine and the rewarded ads of Vungle, Pangle, Bigo, Yandex, myTarget, Moloco and BidMachine, mediated by MAX, go in through MibeFen; each network's controller finds the
 * network's ad in MAX's ad, where the engine's config of that network says, reads the creative from
 * it, and a block rule on that creative blocks the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreNetworksVerificationTest {
    /**
     * The top-level keys name the networks, and each ad type's entry is that network's config.
     * IRONSOURCE's interstitial entry is empty, yet its ad is still expected to be blocked.
     */
    private static final String NETWORKS = "{"
            + "\"INMOBI\": {\"interstitial\": {\"w_b_r\": {\"md\": 2, \"jsonMD\": 1, \"key\": \"creative_id\"}}},"
            + "\"YANDEX\": {\"interstitial\": {\"w_b_r\": {\"md\": 2, \"key\": \"creative_id\"}}, \"rewarded\": {\"w_b_r\": {\"md\": 2, \"key\": \"creative_id\"}}},"
            + "\"VUNGLE\": {\"interstitial\": {\"obj\": {\"md\": 2, \"jsonMD\": 1}}, \"rewarded\": {\"obj\": {\"md\": 2, \"jsonMD\": 1}}},"
            + "\"PANGLE\": {\"interstitial\": {\"w_b_r\": {\"md\": 2, \"key\": \"creative_id\"}}, \"rewarded\": {\"w_b_r\": {\"md\": 2, \"key\": \"creative_id\"}}},"
            + "\"BIGO_ADS\": {\"interstitial\": {\"w_b_r\": {\"md\": 3, \"vastMD\": 3}}, \"rewarded\": {\"w_b_r\": {\"md\": 3, \"vastMD\": 3}}},"
            + "\"IRONSOURCE\": {\"interstitial\": {}},"
            + "\"MINTEGRAL\": {\"interstitial\": {\"vh_obj\": {\"md\": 2}}},"
            + "\"MYTARGET\": {\"interstitial\": {\"obj\": {\"md\": 3}}, \"rewarded\": {\"w_b_r\": {\"md\": 2}}},"
            + "\"MOLOCO\": {\"interstitial\": {\"w_b_r\": {\"md\": 2}}, \"rewarded\": {\"w_b_r\": {\"md\": 2}}},"
            + "\"BID_MACHINE\": {\"interstitial\": {\"w_b_r\": {\"md\": 1}}, \"rewarded\": {\"w_b_r\": {\"md\": 3}}}}";
    /**
     * Holds the names of the properties serve set in the current test. JUnit makes a new instance
     * for each test, so the list starts empty every time.
     */
    private final List<String> properties = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // Thirteen creatives are blocked, and yandex-creative-2 is not among them, which makes
        // yandex-clean the only VERIFIED case. As with every EngineRig.start call, this list
        // applies only if this class starts the engine first in the JVM.
        EngineRig.start(NETWORKS, "inmobi-creative-1", "yandex-creative-1", "vungle-creative-1", "pangle-creative-1", "bigo-creative-1",
                "pangle-creative-3", "bigo-creative-3", "yandex-creative-3", "ironsource-creative-1",
                "mintegral-creative-1", "mytarget-creative-1", "moloco-creative-1", "bidmachine-creative-1");
    }

    @After
    public void clear() {
        // Removes only the properties this instance recorded.
        properties.forEach(System::clearProperty);
    }

    /** MAX serves the unit from that network, whose ad loads what the setting gives it; returns the unit. */
    private String serve(String unit, String network, String adSetting, String ad) {
        // Sets two properties per unit. For example, serve("yandex-clean", "Yandex", "yandex.ad",
        // ad) sets max.network.yandex-clean to Yandex and yandex.ad.yandex-clean to the ad. Keying
        // the network by unit lets one test mix several networks, unlike the single max.network
        // property the other classes use.
        for (String[] setting : new String[][] {{"max.network." + unit, network}, {adSetting + "." + unit, ad}}) {
            System.setProperty(setting[0], setting[1]);
            properties.add(setting[0]);
        }
        // Returns the unit so the call can sit directly inside loadInterstitial or loadRewarded.
        return unit;
    }

    /** Vungle's markup: its ad unit, gzipped and in Base64, holding the ad's creative. */
    private static String vungleMarkup(String creativeId) throws Exception {
        // One ad, whose ad_markup holds both an id and the creative_id.
        String adUnit = "{\"ads\": [{\"ad_markup\": {\"id\": \"ad-1\", \"creative_id\": \"" + creativeId + "\"}}]}";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Try-with-resources closes the gzip stream before toByteArray runs, and closing it writes
        // the gzip trailer. Reading the bytes inside the block would give an incomplete stream.
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(adUnit.getBytes(StandardCharsets.UTF_8));
        }
        // The result is JSON holding version 1 and, in adunit, the Base64 text of the gzipped
        // bytes. To reach the creative, these must be Base64-decoded, gunzipped and parsed as
        // JSON.
        return new JSONObject().put("version", 1).put("adunit", Base64.getEncoder().encodeToString(bytes.toByteArray())).toString();
    }

    @Test
    public void interstitialsAreBlockedByTheirOwnCreatives() throws Exception {
        assertEquals(AdStateResult.BLOCKED, loadInterstitial(serve("inmobi-blocked", "InMobi", "inmobi.ad", "{\"creative_id\": \"inmobi-creative-1\", \"placement_id\": \"p1\"}")));
        assertEquals(AdStateResult.BLOCKED, loadInterstitial(serve("yandex-blocked", "Yandex", "yandex.ad", "{\"creative_id\": \"yandex-creative-1\", \"title\": \"Play\"}")));
        assertEquals(AdStateResult.VERIFIED, loadInterstitial(serve("yandex-clean", "Yandex", "yandex.ad", "{\"creative_id\": \"yandex-creative-2\", \"title\": \"Play\"}")));
        assertEquals(AdStateResult.BLOCKED, loadInterstitial(serve("vungle-inter-blocked", "Vungle", "vungle.ad", vungleMarkup("vungle-creative-1"))));
        assertEquals(AdStateResult.BLOCKED, loadInterstitial(serve("pangle-inter-blocked", "Pangle", "pangle.ad", "{\"creative_id\": \"pangle-creative-3\", \"title\": \"Play\"}")));
        // Bigo's creative is the id attribute of the Creative element in the VAST XML.
        assertEquals(AdStateResult.BLOCKED, loadInterstitial(serve("bigo-inter-blocked", "BIGO Ads", "bigo.ad",
                "<VAST version=\"3.0\"><Ad id=\"8\"><InLine><Creatives><Creative id=\"bigo-creative-3\"></Creative></Creatives></InLine></Ad></VAST>")));
        assertEquals(AdStateResult.BLOCKED, loadInterstitial(serve("ironsource-blocked", "ironSource", "ironsource.ad", "{\"creative_id\": \"ironsource-creative-1\", \"title\": \"Play\"}")));
        assertEquals(AdStateResult.BLOCKED, loadInterstitial(serve("mintegral-blocked", "Mintegral", "mintegral.ad", "{\"id\": \"c1\", \"creative_id\": \"mintegral-creative-1\"}")));
        // myTarget's ad carries the creative under "id" rather than "creative_id".
        assertEquals(AdStateResult.BLOCKED, loadInterstitial(serve("mytarget-blocked", "myTarget", "mytarget.ad", "{\"id\": \"mytarget-creative-1\", \"type\": \"html\"}")));
        assertEquals(AdStateResult.BLOCKED, loadInterstitial(serve("moloco-inter", "Moloco", "moloco.ad", "{\"creative_id\": \"moloco-creative-1\", \"adm\": \"<html></html>\"}")));
        assertEquals(AdStateResult.BLOCKED, loadInterstitial(serve("bidmachine-inter", "BidMachine", "bidmachine.ad", "{\"creative_id\": \"bidmachine-creative-1\", \"adm\": \"<html></html>\"}")));
    }

    @Test
    public void rewardedAdsAreBlockedByTheirOwnCreatives() throws Exception {
        // The same Vungle markup helper and blocked creative are used as for the interstitial.
        assertEquals(AdStateResult.BLOCKED, loadRewarded(serve("vungle-blocked", "Vungle", "vungle.ad", vungleMarkup("vungle-creative-1"))));
        assertEquals(AdStateResult.BLOCKED, loadRewarded(serve("pangle-blocked", "Pangle", "pangle.ad", "{\"creative_id\": \"pangle-creative-1\", \"title\": \"Collect\"}")));
        assertEquals(AdStateResult.BLOCKED, loadRewarded(serve("bigo-blocked", "BIGO Ads", "bigo.ad",
                "<VAST version=\"3.0\"><Ad id=\"7\"><InLine><Creatives><Creative id=\"bigo-creative-1\"></Creative></Creatives></InLine></Ad></VAST>")));
        assertEquals(AdStateResult.BLOCKED, loadRewarded(serve("yandex-rewarded-blocked", "Yandex", "yandex.ad", "{\"creative_id\": \"yandex-creative-3\", \"title\": \"Collect\"}")));
        assertEquals(AdStateResult.BLOCKED, loadRewarded(serve("mytarget-rewarded-blocked", "myTarget", "mytarget.ad", "{\"id\": \"mytarget-creative-1\", \"type\": \"html\"}")));
        assertEquals(AdStateResult.BLOCKED, loadRewarded(serve("moloco-rewarded", "Moloco", "moloco.ad", "{\"creative_id\": \"moloco-creative-1\", \"adm\": \"<html></html>\"}")));
        // Matches the BidMachine interstitial except that adm holds VAST instead of HTML.
        assertEquals(AdStateResult.BLOCKED, loadRewarded(serve("bidmachine-rewarded", "BidMachine", "bidmachine.ad", "{\"creative_id\": \"bidmachine-creative-1\", \"adm\": \"<VAST></VAST>\"}")));
    }
}
