/*
 * Checks the bridge calls that open the in-app review, the feedback page and the privacy policy
 * page, and the posting of a user's comment. Page calls start JfeedbackActivity through an intent
 * on the game activity. The test takes that intent from the activity's shadow, builds the page
 * itself, and reads the URL its WebView loaded. The review launch and the comment post happen
 * asynchronously, so both are polled with until.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.play.core.review.ReviewManagerFactory;
import com.nebula.mahjongtile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKBridgePagesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * setup drives the activity through create, start and resume, so its layout and WebView exist
     * before they are looked up.
     */
    private static JfeedbackActivity open(Intent intent) {
        return Robolectric.buildActivity(JfeedbackActivity.class, intent).setup().get();
    }

    @Test
    public void reviewFeedbackAndPolicyPages() throws Exception {
        StartedGame game = StartedGame.start(folder.getRoot());
        // The start answer chose oprtype "b": the in-app review.
        int launches = ReviewManagerFactory.launches;
        SDKBridge.callNativeComment("1");
        game.until(() -> ReviewManagerFactory.launches > launches);
        assertEquals(launches + 1, ReviewManagerFactory.launches);

        SDKBridge.callNativeComment("2");
        // getNextStartedActivity takes the intent that the bridge call just started, and that
        // intent is used to build the page.
        JfeedbackActivity feedback = open(shadowOf(game.activity).getNextStartedActivity());
        String url = shadowOf((WebView) feedback.findViewById(R.id.j_feedback_web)).getLastLoadedUrl();
        // The URL is passed as the failure message so a mismatch shows what was loaded; the
        // feedback address carries the app's package name as bid.
        assertTrue(url, url.startsWith("https://support.studio.example/feedback?bid=" + game.activity.getPackageName()));
        // The page's close message ends it.
        feedback.closeInfoMessageAction("{\"msg\":\"close\"}");
        assertTrue(feedback.isFinishing());

        SDKBridge.ShowPrivatePolicy();
        JfeedbackActivity privacy = open(shadowOf(game.activity).getNextStartedActivity());
        assertEquals("Privacy Policy", ((TextView) privacy.findViewById(R.id.title)).getText().toString());
        assertEquals("https://www.studio.example/privacy-policy",
                shadowOf((WebView) privacy.findViewById(R.id.j_feedback_web)).getLastLoadedUrl());

        // The user's comment is posted to the backend.
        SDKBridge.callNativeUserCommentInfo("{\"content\": \"great game\"}");
        game.until(() -> game.backend.getReceived().stream().anyMatch(r -> r.body.contains("great")));
        // Once the body has arrived, the test also checks it went to the comment upload path and
        // not to another request.
        assertTrue(game.backend.getReceived().stream().anyMatch(r -> r.path.equals("/api/pic/upping") && r.body.contains("great")));
    }
}
