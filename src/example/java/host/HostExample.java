package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import com.applovin.mediation.ads.MaxAdActivity;
import com.unity3d.player.IAndroidCallUnity;
import com.unity3d.player.SDKBridge;
import com.unity3d.player.SDKManager;
import com.unity3d.player.UnityPlayerActivity;

import net.jalvovia.ApiConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/**
 * The host example: it plays the Unity game's part. Android (Robolectric) starts App and
 * UnityPlayerActivity, which starts the bridge, against the stand-in backend on 127.0.0.1; then
 * the game registers its callbacks with SDKBridge.GameInit and calls SDKBridge's static methods,
 * one line "Method arg..." each, read from the file named as the first argument or from standard
 * input. The last argument of a line takes the rest of it, so it may hold JSON with spaces; a
 * long[] is written 50,100,50. "sleep ms" waits. Each callback and return value is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    public static void main(String[] args) {
        // The test below runs in Robolectric's class loader: it gets the script by a property.
        if (args.length > 0) {
            System.setProperty("host.script", args[0]);
        }
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("app.crashCatcher", "off");
        Result result = JUnitCore.runClasses(HostExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Runs the main looper for a while, its clock going on with the real one; the network and ad
     * threads work meanwhile.
     */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            runAdPages();
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (System.currentTimeMillis() < end);
        runAdPages();
    }

    private static final List<ActivityController<MaxAdActivity>> adPages = new ArrayList<>();

    /**
     * Android's part for the ads' own pages, which Robolectric leaves to the host: it starts the
     * page that a MAX ad's show asked for and ends the pages that finished, running the main
     * looper between.
     */
    public static void runAdPages() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = app.peekNextStartedActivity();
        if (next != null && MaxAdActivity.class.getName().equals(next.getComponent().getClassName())) {
            adPages.add(Robolectric.buildActivity(MaxAdActivity.class, app.getNextStartedActivity()).setup());
            shadowOf(Looper.getMainLooper()).idle();
        }
        adPages.removeIf(page -> page.get().isFinishing() && page.pause().stop().destroy() != null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The stand-in backend on 127.0.0.1, answering from the folder, with the app pointed at it;
     * and the device's part: the game was installed just now.
     */
    public static BackendServer startBackend(File folder) throws Exception {
        BackendServer backend = new BackendServer(folder, 0).start();
        ApiConfig.scheme = "http://";
        ApiConfig.host = backend.getHost();
        System.setProperty("feedback.url", "http://" + backend.getHost() + "/api/pic/upping");
        System.setProperty("mibefen.server", "http://" + backend.getHost());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .firstInstallTime = System.currentTimeMillis();
        return backend;
    }

    @Test
    public void play() throws Exception {
        BackendServer backend = startBackend(new File(System.getProperty("backend.dir", "src/example/backend")));
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        SDKBridge.GameInit(new IAndroidCallUnity() {
            @Override public void OpenGameById(String str) { System.out.println("<- OpenGameById " + str); }
            @Override public void OnRemoteAbConfigChange() { System.out.println("<- OnRemoteAbConfigChange"); }
            @Override public void OnRewardAdLoaded(String msg) { System.out.println("<- OnRewardAdLoaded " + msg); }
            @Override public void OnRewardAdPlay(String msg) { System.out.println("<- OnRewardAdPlay " + msg); }
            @Override public void OnRewardAdClose(String msg) { System.out.println("<- OnRewardAdClose " + msg); }
            @Override public void OnInterAdLoaded(String msg) { System.out.println("<- OnInterAdLoaded " + msg); }
            @Override public void OnInterAdPlay(String msg) { System.out.println("<- OnInterAdPlay " + msg); }
            @Override public void OnInterAdClose(String msg) { System.out.println("<- OnInterAdClose " + msg); }
            @Override public void OnAdIncome(String impData) { System.out.println("<- OnAdIncome " + impData); }
            @Override public void SaveData() { System.out.println("<- SaveData"); }
        });
        // The start answer from the backend starts the ad SDK; without it the SDK waits 15 s.
        for (int i = 0; i < 50 && !SDKManager.getInstance().getAdSdkInit(); i++) {
            settle(100);
        }

        String script = System.getProperty("host.script");
        BufferedReader in = new BufferedReader(script == null
                ? new InputStreamReader(System.in) : new FileReader(script));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("-> " + line);
            String[] words = line.split("\\s+", 2);
            if (words[0].equals("sleep")) {
                settle(Long.parseLong(words[1]));
                continue;
            }
            try {
                call(words[0], words.length > 1 ? words[1] : "");
            } catch (Exception e) {
                System.out.println("   threw " + (e.getCause() != null ? e.getCause() : e));
            }
            settle(300);
        }
        backend.stop();
    }

    private static void call(String name, String rest) throws Exception {
        Method[] methods = SDKBridge.class.getMethods();
        // Overloads with more parameters are tried first (vibrateRepeat(long[], int) before (String)).
        Arrays.sort(methods, (a, b) -> b.getParameterCount() - a.getParameterCount());
        for (Method method : methods) {
            if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            String[] words = types.length == 0 ? new String[0] : rest.split("\\s+", types.length);
            if (words.length != types.length || (types.length == 1 && rest.isEmpty())) {
                continue;
            }
            Object[] args = new Object[types.length];
            try {
                for (int i = 0; i < types.length; i++) {
                    args[i] = convert(types[i], words[i]);
                }
            } catch (RuntimeException | org.json.JSONException e) {
                continue;
            }
            Object result = method.invoke(null, args);
            if (method.getReturnType() != void.class) {
                System.out.println("   = " + result);
            }
            return;
        }
        System.out.println("   no such call");
    }

    private static Object convert(Class<?> type, String word) throws org.json.JSONException {
        if (type == String.class) return word.equals("null") ? null : word;
        if (type == int.class) return Integer.parseInt(word);
        if (type == long.class) return Long.parseLong(word);
        if (type == float.class) return Float.parseFloat(word);
        if (type == double.class) return Double.parseDouble(word);
        if (type == boolean.class) return Boolean.parseBoolean(word);
        if (type == JSONArray.class) return new JSONArray(word);
        if (type == long[].class) {
            return Arrays.stream(word.split(",")).mapToLong(Long::parseLong).toArray();
        }
        throw new IllegalArgumentException("no argument of type " + type);
    }
}
