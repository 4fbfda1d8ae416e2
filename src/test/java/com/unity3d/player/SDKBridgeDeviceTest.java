/*
 * Checks the bridge's device queries and game setting calls under a night-mode, xhdpi
 * configuration. It flips the ringer mode through AudioManager to change the vibration answer. It
 * then reads back the interface style, a dp-to-pixel conversion, the sound effect flag, the ad
 * mute setting and the A/B config group.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import remoteconfig.AbTestGroupRequest;

@RunWith(RobolectricTestRunner.class)
public class SDKBridgeDeviceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    @Config(qualifiers = "night-xhdpi")
    public void deviceQueriesAndGameSettings() throws Exception {
        StartedGame game = StartedGame.start(folder.getRoot());
        AudioManager audio = (AudioManager) game.activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertTrue(SDKBridge.isVibrationEnabled());
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertFalse(SDKBridge.isVibrationEnabled());
        // With the night qualifier, the interface style answer is 2.
        assertEquals(2, SDKBridge.currentUserInterfaceStyle());
        // xhdpi has a density of 2.0, so 16 dp converts to 32 px.
        assertEquals(32f, SDKBridge.convertDpToPixel(16), 0.01f);

        // A freshly started game reports sound effects as on.
        assertTrue(SDKBridge.getGameSoundEffectStatus());
        SDKBridge.setGameSoundEffectStatus(false);
        assertFalse(SDKBridge.getGameSoundEffectStatus());

        // The mute reaches the MAX settings (the stand-in keeps it, as the SDK would for its ads).
        SDKBridge.callNativeVideoAdMuted(true);
        // The test reads the private muted field by reflection to see what callNativeVideoAdMuted
        // stored in the settings object.
        Field muted = AppLovinSdkSettings.class.getDeclaredField("muted");
        muted.setAccessible(true);
        assertTrue(muted.getBoolean(AppLovinSdk.getInstance(game.activity).getSettings()));
        SDKBridge.setConfigGroup("g7");
        // The group set through the bridge can be read back from AbTestGroupRequest.
        assertEquals("g7", AbTestGroupRequest.getConfigGroupId());
    }
}
