package remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.adstore.FreshStore;
import backend.BackendServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.jalvovia.ApiConfig;
import net.jalvovia.BaseHttpClient;
import net.jalvovia.ResultCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each request class against the stand-in backend: what it sends, what it makes of the answer,
 * and an error answer.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendRequestsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer server;

    /** What one enqueue2 call ended in: the parsed answer, or the failure. */
    private static class Outcome implements ResultCallback {
        final CountDownLatch done = new CountDownLatch(1);
        String body;
        IOException error;

        @Override
        public void onSuccess(String responseBody) {
            body = responseBody;
            done.countDown();
        }

        @Override
        public void onFailure(IOException e) {
            error = e;
            done.countDown();
        }
    }

    private static Outcome call(BaseHttpClient request) throws InterruptedException {
        Outcome outcome = new Outcome();
        request.enqueue2(outcome);
        assertTrue(outcome.done.await(10, TimeUnit.SECONDS));
        return outcome;
    }

    private void answer(String path, String body) throws IOException {
        File file = new File(folder.getRoot(), path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    @Before
    public void setUp() throws Exception {
        FreshStore.open();
        server = new BackendServer(folder.getRoot(), 0).start();
        ApiConfig.scheme = "http://";
        ApiConfig.host = server.getHost();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void abTestGroupRequestPostsTheStoredGroupId() throws Exception {
        app.adstore.AdDataStore.getInstance().putString2("abtest_config_group_id", "g7");
        answer("/abtest/open/config/group", "{\"group\":\"B\"}");

        Outcome outcome = call(new AbTestGroupRequest());
        assertEquals("{\"group\":\"B\"}", outcome.body);
        BackendServer.Received sent = server.getReceived().get(0);
        assertEquals("POST", sent.method);
        assertEquals("g7", sent.body);
        assertTrue(sent.contentType.startsWith("application/json"));
    }

    @Test
    public void feedbackRequestPostsTheFormToTheFeedbackUrl() throws Exception {
        answer("/api/pic/upping", "{\"code\":0}");
        System.setProperty("feedback.url", "http://" + server.getHost() + "/api/pic/upping");
        FeedbackRequest request = new FeedbackRequest();
        request.setContent("ads & sound");

        Outcome outcome = call(request);
        System.clearProperty("feedback.url");
        assertEquals("{\"code\":0}", outcome.body);
        BackendServer.Received sent = server.getReceived().get(0);
        assertEquals("application/x-www-form-urlencoded", sent.contentType.split(";")[0]);
        assertTrue(sent.body.startsWith("&"));
        assertTrue(sent.body.contains("&cont=ads+%26+sound"));
        assertTrue(sent.body.contains("&type=Userreview"));
    }

    @Test
    public void errorAnswerGoesToOnFailure() throws Exception {
        Outcome outcome = call(new AbTestGroupRequest());
        assertEquals("Response is not successful or body is null", outcome.error.getMessage());
    }
}
