/*
 * Checks that ad sound is muted only while other music plays or while the game's own sound is off.
 * GameMute answers yes to every platform and state check, and records which network mute setter
 * runs and with what value. The test drives setVoiceMute through three cases, switching music on
 * and off with Robolectric's AudioManager shadow. Reports reach a queue through TalneTixManager's
 * listener, and each muting case must leave one that names its reason.
 */
package com.fenletra.sdk.base.admute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.fenletra.sdk.IGlDataManagerThinkingListener;
import com.fenletra.sdk.TalneTixManager;
import com.fenletra.sdk.manager.MusicMonitorManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseAdVoiceMuteTest {

    /** The app's side as AdMuteController gives it: MAX platform, experiment hit, ad showing. */
    private static class GameMute extends BaseAdVoiceMute {
        /**
         * Each entry is the network name plus isMute as it stood when the setter ran, so the list
         * records both the order of the calls and the value each one saw.
         */
        final List<String> muted = new ArrayList<>();
        /**
         * Final and set only in the constructor, so each case below builds its own GameMute
         * instead of changing one.
         */
        final boolean gameSoundOff;

        GameMute(boolean gameSoundOff) {
            this.gameSoundOff = gameSoundOff;
        }

        @Override public boolean isAppDebugStatus() { return false; }
        /**
         * With "max" as the platform, the assertions below expect the applovin, fyber and adx
         * setters in that order and never the admob one.
         */
        @Override public String platformType() { return "max"; }
        @Override public boolean hitExperiment() { return true; }
        @Override public boolean initAdSdkSuccess() { return true; }
        @Override public boolean isAdShow() { return true; }
        @Override public boolean isClosedGameEffects() { return gameSoundOff; }
        @Override protected void setApplovinSdkMute() { muted.add("applovin=" + isMute); }
        @Override protected void setDtFyberSdkMute() { muted.add("fyber=" + isMute); }
        @Override protected void setAdmobSdkMute() { muted.add("admob=" + isMute); }
        @Override protected void setAdxSdkMute() { muted.add("adx=" + isMute); }
    }

    /** Waits for the reason to be reported; other tests' ads may report too. */
    private static boolean reported(LinkedBlockingQueue<JSONObject> reports, String type) throws Exception {
        // Each poll waits up to two seconds, so the loop ends at the first matching report or at
        // the first two-second gap. Reports of other types are taken off the queue and dropped,
        // and a missing report costs one full wait before false is returned.
        for (JSONObject report; (report = reports.poll(2, TimeUnit.SECONDS)) != null; ) {
            if (type.equals(report.optString("s_close_voice_type"))) return true;
        }
        return false;
    }

    @Test
    public void adsAreMutedWhileMusicPlaysOrGameSoundIsOffOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        MusicMonitorManager.getInstance().init(app);
        LinkedBlockingQueue<JSONObject> reports = new LinkedBlockingQueue<>();
        // onData queues only the properties and ignores the event name, so reported() matches on
        // the s_close_voice_type property alone.
        TalneTixManager.getInstance().init(null, false, new IGlDataManagerThinkingListener() {
            @Override public void onData(String eventName, JSONObject properties) { reports.add(properties); }
            @Override public void onEventProperties(JSONObject properties) { }
            @Override public void onUserSet(JSONObject properties) { }
            @Override public void onUserUniqAppend(JSONObject properties) { }
        });

        // Baseline: no music is active and game sound is on, so setVoiceMute(app, true) must call
        // no setter at all.
        GameMute quiet = new GameMute(false);
        quiet.setVoiceMute(app, true);
        assertTrue(quiet.muted.isEmpty());

        // The shadow makes isMusicActive return true for the next case. It is reset before the
        // third case, so that case mutes on the game-sound setting alone.
        shadowOf(audio).setIsMusicActive(true);
        GameMute withMusic = new GameMute(false);
        withMusic.setVoiceMute(app, true);
        assertEquals(List.of("applovin=true", "fyber=true", "adx=true"), withMusic.muted);
        assertTrue(reported(reports, "TYPE_LISTENER_MUSIC"));

        shadowOf(audio).setIsMusicActive(false);
        GameMute soundOff = new GameMute(true);
        soundOff.setVoiceMute(app, true);
        assertEquals(List.of("applovin=true", "fyber=true", "adx=true"), soundOff.muted);
        assertTrue(reported(reports, "TYPE_GAME_CLOSE_SOUND"));
    }
}
