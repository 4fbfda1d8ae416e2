/*
 * Checks that AbtestManager.start fetches the A/B traffic answer and the config group answer from
 * a local BackendServer and keeps both for later reads. Each answer is a JSON file in a temporary
 * folder, and ApiConfig is pointed at the server before start runs. The test then polls until both
 * reads are non-null, since the answers arrive after start returns.
 */
package abtest;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.adstore.AdDataStore;
import app.adstore.FreshStore;
import backend.BackendServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.jalvovia.ApiConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** start asks the backend for the game's A/B traffic and its config group and keeps both answers. */
@RunWith(RobolectricTestRunner.class)
public class AbtestManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer server;

    @After
    public void stopServer() {
        // server is assigned only inside the test body, so this relies on the test having reached
        // that line.
        server.stop();
    }

    /**
     * Each answer is the file at path plus .json in the temporary folder; mkdirs creates nested
     * folders such as abtest/open/config for the group path.
     */
    private void answer(String path, String body) throws Exception {
        File file = new File(folder.getRoot(), path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void startKeepsTheTrafficAndConfigGroupAnswers() throws Exception {
        FreshStore.open();
        server = new BackendServer(folder.getRoot(), 0).start();
        ApiConfig.scheme = "http://";
        ApiConfig.host = server.getHost();
        answer("/abtest/traffic", "{\"data\":{\"params\":{\"level_cap\":\"20\"}}}");
        answer("/abtest/open/config/group", "{\"group\":\"B\"}");
        AdDataStore.getInstance().putString2("abtest_config_group_id", "g7");

        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AbtestManager.getInstance().start(activity);
        // Polls up to 500 times at 10 ms, about 5 s, until both reads are non-null; on timeout the
        // asserts below see null and fail.
        for (int i = 0; i < 500 && (AbtestManager.getInstance().readAbTestResult() == null
                || AbtestManager.getInstance().readConfigGroup() == null); i++) {
            Thread.sleep(10);
        }
        assertEquals("{\"data\":{\"params\":{\"level_cap\":\"20\"}}}", AbtestManager.getInstance().readAbTestResult());
        assertEquals("{\"group\":\"B\"}", AbtestManager.getInstance().readConfigGroup());
    }
}
