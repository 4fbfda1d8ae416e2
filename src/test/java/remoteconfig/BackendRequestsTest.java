/*
 * Exercises each request class (InitRequest, TrafficRequest, GameTrafficRequest,
 * AbTestGroupRequest and FeedbackRequest) against a local BackendServer that answers from JSON
 * files under the temporary folder. setUp opens a fresh store, starts the server on a free port
 * and points the static ApiConfig at it. Each test writes its answer file with answer(), runs the
 * request through call(), which blocks until a callback fires, and then checks both what the
 * callback got and the request the server recorded. tearDown stops the server after every test.
 */
package remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.adstore.AdDataStore;
import app.adstore.FreshStore;
import app.util.UserDayStats;
import backend.BackendServer;

import com.unity3d.player.App;
import com.unity3d.player.SDKManager;

import experiment.LayerType;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.jalvovia.ApiConfig;
import net.jalvovia.BaseHttpClient;
import net.jalvovia.ResultCallback;

import okhttp3.ResponseBody;

import org.json.JSONObject;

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

    /** What one enqueue call ended in: the parsed answer, or the failure. */
    private static class Outcome implements ResultCallback {
        /**
         * The latch starts at one, and either callback releases it, so exactly one of body and
         * error is filled when call returns.
         */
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

    /**
     * enqueue returns at once, so call waits up to 10 seconds on the latch; the assertTrue turns a
     * missing callback into a test failure instead of a hang.
     */
    private static Outcome call(BaseHttpClient request) throws InterruptedException {
        Outcome outcome = new Outcome();
        request.enqueue(outcome);
        assertTrue(outcome.done.await(10, TimeUnit.SECONDS));
        return outcome;
    }

    /**
     * path starts with "/", so the file lands at folder + path + ".json", the same place
     * BackendServer looks. mkdirs creates nested folders such as abtest/open/config.
     */
    private void answer(String path, String body) throws IOException {
        File file = new File(folder.getRoot(), path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    @Before
    public void setUp() throws Exception {
        FreshStore.open();
        // Port 0 lets the system pick a free port, and getHost reports the port actually used.
        server = new BackendServer(folder.getRoot(), 0).start();
        // The request classes read these static fields to build their URLs, so the fields must be
        // set before any request is created.
        ApiConfig.scheme = "http://";
        ApiConfig.host = server.getHost();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** InitRequest with the project's own codec at hand, to write an answer and read what was sent. */
    private static class InitCodec extends InitRequest {
        String encode(String json) {
            return encodeBody(json);
        }

        JSONObject decode(String body) throws Exception {
            return new JSONObject(parseResponse(ResponseBody.create(body.getBytes(StandardCharsets.UTF_8), null)));
        }
    }

    @Test
    public void initRequestSendsTheEncodedStartStateAndDecodesTheAnswer() throws Exception {
        // These statics and the store value are set before the request is built, because the test
        // expects them in the sent body: option, country and adwaynum. The int 12 is expected to
        // arrive as the string "12".
        SDKManager.running_status = "normal";
        SDKManager.s_optimize_userwaynum = "w3";
        SDKManager.countryCode = "DE";
        AdDataStore.getInstance().setMaxCount(12);
        InitCodec codec = new InitCodec();
        // The answer file holds encoded text, so reading "5" from outcome.body shows InitRequest
        // decodes the answer before onSuccess.
        answer("/api/init.v2", codec.encode("{\"data\":{\"adwaynum\":\"5\"}}"));

        Outcome outcome = call(new InitRequest());
        assertEquals("5", new JSONObject(outcome.body).getJSONObject("data").getString("adwaynum"));
        BackendServer.Received sent = server.getReceived().get(0);
        assertEquals("/api/init.v2", sent.path);
        assertEquals("com.example.mahjongtile", sent.bundleId);
        // A body that does not open with "{" shows the request sends its JSON encoded and not as
        // plain text.
        assertTrue(!sent.body.startsWith("{"));
        JSONObject body = codec.decode(sent.body);
        assertEquals("w3", body.getString("option"));
        assertEquals("DE", body.getString("country"));
        assertEquals("12", body.getString("adwaynum"));
        assertTrue(body.has("defend"));
    }

    @Test
    public void trafficRequestsSendDeviceAndGameAttributes() throws Exception {
        answer("/abtest/traffic", "{\"data\":{\"params\":{}}}");
        SDKManager.s_optimize_userwaynum = "w3";
        LayerType.layerType = "p5";
        // The install time is 30 hours back, and install_days is expected to be 2, so the day
        // count is not 30 / 24 truncated to 1.
        UserDayStats.installTime = System.currentTimeMillis() - 30 * 3600_000L;
        Outcome outcome = call(new TrafficRequest("PerformGP"));
        // The plain answer comes back unchanged, so TrafficRequest does no decoding.
        assertEquals("{\"data\":{\"params\":{}}}", outcome.body);
        JSONObject sent = new JSONObject(server.getReceived().get(0).body);
        assertEquals("PerformGP", sent.getString("project_key"));
        assertEquals("p5", sent.getString("layerType"));
        assertEquals("w3", sent.getJSONObject("attributes").getString("opt_tier"));
        assertEquals(2, sent.getJSONObject("attributes").getInt("install_days"));

        // The second request reads the statics and store values changed here. Its record is at
        // index 1 because the server keeps requests in arrival order.
        LayerType.layerType = "p95";
        AdDataStore.getInstance().putBoolean("active_type", true);
        AdDataStore.getInstance().putString2("game_version", "7");
        App.mediaSource = "organic";
        call(new GameTrafficRequest());
        JSONObject game = new JSONObject(server.getReceived().get(1).body);
        assertEquals("YOUR_PROJECT_KEY", game.getString("project_key"));
        assertEquals(0, game.getInt("layerType"));
        JSONObject attributes = game.getJSONObject("attributes");
        assertEquals(2, attributes.getInt("active_type"));
        assertEquals("7", attributes.getString("game_version"));
        assertEquals("organic", attributes.getString("af_media_source"));
    }

    @Test
    public void abTestGroupRequestPostsTheStoredGroupId() throws Exception {
        // The stored group id is expected as the whole POST body, "g7", with a JSON content type.
        AdDataStore.getInstance().putString2("abtest_config_group_id", "g7");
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
        // FeedbackRequest takes its URL from this system property, which is cleared after the call
        // so later tests do not pick it up.
        System.setProperty("feedback.url", "http://" + server.getHost() + "/api/pic/upping");
        FeedbackRequest request = new FeedbackRequest();
        request.setContent("ads & sound");

        Outcome outcome = call(request);
        System.clearProperty("feedback.url");
        assertEquals("{\"code\":0}", outcome.body);
        BackendServer.Received sent = server.getReceived().get(0);
        // Splitting on ";" drops any charset parameter before the media type is compared.
        assertEquals("application/x-www-form-urlencoded", sent.contentType.split(";")[0]);
        assertTrue(sent.body.startsWith("&"));
        // Form encoding turns "&" into %26 and spaces into +, so the text must be escaped before
        // it is placed after "&cont=".
        assertTrue(sent.body.contains("&cont=ads+%26+sound"));
        assertTrue(sent.body.contains("&type=Userreview"));
    }

    @Test
    public void errorAnswersGoToOnFailure() throws Exception {
        // No answer files are written here, so the server answers 404 for every path, and each
        // request class is expected to report the same failure message.
        System.setProperty("feedback.url", "http://" + server.getHost() + "/api/pic/upping");
        BaseHttpClient[] requests = {new AbTestGroupRequest(), new FeedbackRequest(), new InitRequest(),
                new TrafficRequest("FuncGP"), new GameTrafficRequest()};
        for (BaseHttpClient request : requests) {
            Outcome outcome = call(request);
            assertEquals("Response is not successful or body is null", outcome.error.getMessage());
        }
        System.clearProperty("feedback.url");
        // Once the server has stopped, the connection is refused, and the ConnectException is
        // expected to reach onFailure unchanged.
        server.stop();
        assertTrue(call(new AbTestGroupRequest()).error instanceof java.net.ConnectException);
    }
}
