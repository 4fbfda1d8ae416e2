/*
 * Each private method builds the collaborators a library piece expects from its caller (an
 * activity, an RSA key pair, a cache tier, a module builder, a queue, a plugin handler), calls the
 * piece once and prints what came back. run calls them one after another on the test thread. The
 * steps that post work idle the main looper themselves, and dispatch waits on a latch for its
 * worker threads. main runs the single test through JUnit and turns the result into the exit code.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import ad.unity.scar.UnityScarAdAdapter;

import ads.unit.ScarAdInfo;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import app.logging.queue.LogEvent;
import app.logging.queue.QueueLogger;
import app.media.FlacExtractorsFactory;
import app.memory.SizeComputingCache;
import app.memory.SizedCacheLayer;
import app.memory.TieredMemoryCache;
import app.serialization.PolymorphicRegistrar;
import app.serialization.SerializersModuleHolder;

import cn.hsdata.android.TDConfig;
import cn.hsdata.android.encrypt.TDSecreteKey;

import coil.keys.FileKeyer;
import coil.mapping.ByteBufferMapper;
import coil.mapping.HttpUrlMapper;
import coil.memory.MemoryCache;
import coil.request.Options;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.unity3d.scar.adapter.common.i_2;

import coroutine.dispatch.DefaultDispatcher;

import encrypt.EncryptManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.StringCompanionObject;

import kotlinx.serialization.PolymorphicSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;
import kotlinx.serialization.modules.SerializersModuleBuilder;

import media.extractor.WavExtractorsFactory;
import mp3.Mp3ExtractorsFactory;

import ogg.OggExtractorsFactory;

import okhttp3.HttpUrl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.slf4j.helpers.SubstituteLogger;

import router.PluginHandler;
import router.PluginInfo;
import router.PluginRequest;
import router.PluginRouter;

/**
 * The library example: the library pieces that nothing in the program calls, each called once as
 * its outside caller would, on input made here, under Robolectric (a plain Application, not the
 * game's start). Each line printed is what a piece gave back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryExample {
    /**
     * Robolectric is told not to use its preinstrumented Android jars; each failure's trace is
     * printed, and the exit code is 0 only when every test passed.
     */
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(LibraryExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // An exception from any step ends run, so the steps after it are skipped and main reports
        // the failure.
        scar();
        encrypt();
        memoryCache();
        extractors();
        dispatch();
        serialization();
        loggingQueue();
        router();
    }

    /** The Unity Ads SDK's part: signals for two placements, then a rewarded ad loaded and shown. */
    private static void scar() {
        // setup() drives the activity through create, start and resume, so the adapter gets a
        // resumed activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityScarAdAdapter adapter = new UnityScarAdAdapter(error -> System.out.println("scar error: " + error.getMessage()), "4.12.0");
        // The results callback prints getQueries(); idling the main looper right after lets
        // whatever this call posted there run before the load starts.
        adapter.getSignals(activity, new String[] {"inter-unit-1"}, new String[] {"reward-unit-1"},
                results -> System.out.println("scar query info: " + results.getQueries()));
        shadowOf(Looper.getMainLooper()).idle();
        // The placement name "rewardedVideo" is the one show passes below, and the unit id is the
        // one queried above.
        adapter.e(activity, new ScarAdInfo("rewardedVideo", "reward-unit-1"), new i_2() {
            @Override public void onAdLoaded() { System.out.println("scar rewarded: loaded"); }
            @Override public void onAdOpened() { System.out.println("scar rewarded: opened"); }
            @Override public void onUserEarnedReward() { System.out.println("scar rewarded: reward earned"); }
            @Override public void onAdClosed() { System.out.println("scar rewarded: closed"); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        adapter.show(activity, "rewardedVideo");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The analytics SDK's part: an event encrypted for a public key; the receiver decrypts it. */
    private static void encrypt() throws Exception {
        // The pair plays the receiver: only the public half goes to the SDK, and the private half
        // stays here to undo the sealing.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        TDSecreteKey key = new TDSecreteKey();
        // NO_WRAP keeps the Base64 key on one line, with no newline every 76 characters.
        key.publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        key.version = 1;
        key.symmetricEncryption = "AES";
        key.asymmetricEncryption = "RSA";
        JSONObject event = new JSONObject().put("#event_name", "level_up").put("level", 7);

        // The returned object is read only for pkv, payload and ekey.
        JSONObject sealed = EncryptManager.getOrCreate("example-token", new TDConfig(key)).encryptPayload(event);
        System.out.println("encrypt: pkv " + sealed.getInt("pkv") + ", payload " + sealed.getString("payload"));

        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // ekey holds the AES key sealed with RSA; the padding named here must match the one used
        // when sealing, or doFinal throws BadPaddingException.
        byte[] aesKey = rsa.doFinal(Base64.decode(sealed.getString("ekey"), Base64.DEFAULT));
        byte[] payload = Base64.decode(sealed.getString("payload"), Base64.DEFAULT);
        Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
        // The payload layout read here is a 12-byte GCM nonce followed by the ciphertext and its
        // 128-bit tag: a 60-byte payload gives the nonce from bytes 0 to 11 and 48 bytes to
        // doFinal, which checks the 16-byte tag and returns 32 plaintext bytes.
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(128, Arrays.copyOf(payload, 12)));
        // doFinal throws AEADBadTagException if the key, nonce or any byte does not match.
        System.out.println("encrypt: decrypted with the private key " + new String(aes.doFinal(payload, 12, payload.length - 12), StandardCharsets.UTF_8));
    }

    /** Coil's part: the second tier it hands in, a bitmap put, got and evicted; a keyer and mappers. */
    private static void memoryCache() throws Exception {
        // Lookups in this map depend on MemoryCache.Key equality, so only a key with the same
        // string and extras finds the stored value.
        Map<MemoryCache.Key, MemoryCache.Value> kept = new HashMap<>();
        SizedCacheLayer second = new SizedCacheLayer() {
            @Override public MemoryCache.Value get(MemoryCache.Key key) { return kept.get(key); }
            // size is what the calling tier computed; a 16x8 ARGB_8888 bitmap at 4 bytes per pixel
            // holds 512 bytes.
            @Override public void set(MemoryCache.Key key, Bitmap bitmap, Map metadata, int size) {
                System.out.println("memory: second tier stores " + key.getKey() + ", " + size + " bytes");
                kept.put(key, new MemoryCache.Value(bitmap, metadata));
            }
            // The level is ignored: any trim empties the whole map.
            @Override public void trimMemory(int level) { kept.clear(); }
        };
        // The same layer is passed twice, wrapped and bare, so anything stored through it by
        // either path lands in the one kept map.
        TieredMemoryCache cache = new TieredMemoryCache(new SizeComputingCache(second), second);
        MemoryCache.Key key = new MemoryCache.Key("https://example.invalid/icon.png", Map.of("size", "16x8"));
        cache.set(key, new MemoryCache.Value(Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888), Map.of()));
        MemoryCache.Value got = cache.get(key);
        System.out.println("memory: get " + got.getBitmap().getWidth() + "x" + got.getBitmap().getHeight());
        // TRIM_MEMORY_COMPLETE is the strongest trim level; the next print shows what get returns
        // once the second tier is empty, with null printed as "null".
        cache.trimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        System.out.println("memory: get after trim " + cache.get(key));

        // A real, empty file is made so the keyer works on an existing path; deleteOnExit removes
        // it when the JVM stops.
        File file = File.createTempFile("icon", ".png");
        file.deleteOnExit();
        Options options = new Options();
        System.out.println("coil: file key " + new FileKeyer(true).key(file, options));
        // OkHttp's parser already resolves the "a/.." segments, so the mapper receives the path
        // /icon.png with the query w=16.
        System.out.println("coil: url mapped to " + new HttpUrlMapper().map(HttpUrl.get("https://example.invalid/a/../icon.png?w=16"), options));
        // The result is printed through its own toString.
        System.out.println("coil: bytes mapped to " + new ByteBufferMapper().map(new byte[] {1, 2, 3}, options));
    }

    /** ExoPlayer's part: the extractors each factory gives, with and without a URI. */
    private static void extractors() {
        // One URI serves all four factories.
        Uri uri = Uri.parse("https://example.invalid/sound");
        for (ExtractorsFactory factory : new ExtractorsFactory[] {new WavExtractorsFactory(), new Mp3ExtractorsFactory(),
                new OggExtractorsFactory(), new FlacExtractorsFactory()}) {
            // Each factory is asked twice, with no arguments and with a URI plus response headers;
            // header values are lists because an HTTP header may repeat.
            System.out.println("extractors: " + factory.getClass().getSimpleName() + " gives " + names(factory.createExtractors())
                    + ", for a URI " + names(factory.createExtractors(uri, Map.of("Content-Type", List.of("audio/any")))));
        }
    }

    /**
     * Two extractors print as "[A, B]", and an empty array prints as "[]".
     */
    private static String names(Extractor[] extractors) {
        return Arrays.toString(Arrays.stream(extractors).map(e -> e.getClass().getSimpleName()).toArray());
    }

    /** A coroutine's part: two blocks dispatched, each summing its own numbers on a worker thread. */
    private static void dispatch() throws InterruptedException {
        // One count for each dispatched block; await returns true only if both count down in time.
        CountDownLatch done = new CountDownLatch(2);
        DefaultDispatcher dispatcher = DefaultDispatcher.INSTANCE;
        dispatcher.dispatch(EmptyCoroutineContext.INSTANCE, () -> {
            // 1..10 sums to 55; the thread name shows which worker ran the block.
            System.out.println("dispatch: " + dispatcher + " summed 1..10 = " + IntStream.rangeClosed(1, 10).sum()
                    + " on " + Thread.currentThread().getName());
            done.countDown();
        });
        // The yielding dispatch takes the same context and block; 1..100 sums to 5050.
        dispatcher.dispatchYield(EmptyCoroutineContext.INSTANCE, () -> {
            System.out.println("dispatch: " + dispatcher + " (yield) summed 1..100 = " + IntStream.rangeClosed(1, 100).sum()
                    + " on " + Thread.currentThread().getName());
            done.countDown();
        });
        // await gives up after 5 seconds and prints false; a late block may then print after the
        // later steps.
        System.out.println("dispatch: both done " + done.await(5, TimeUnit.SECONDS));
    }

    /** kotlinx.serialization's part: a registrar over a module builder; one value serialized polymorphically. */
    private static void serialization() {
        SerializersModuleBuilder builder = new SerializersModuleBuilder();
        // Each registrar call is forwarded unchanged to the builder, which collects the
        // registrations until build.
        PolymorphicRegistrar registrar = new PolymorphicRegistrar() {
            @Override public void registerPolymorphic(kotlin.reflect.KClass base, kotlin.reflect.KClass actual, kotlinx.serialization.KSerializer serializer) {
                builder.polymorphic(base, actual, serializer);
            }
            @Override public void registerDefaultSerializerProvider(kotlin.reflect.KClass base, kotlin.jvm.functions.Function1 provider) {
                builder.polymorphicDefaultSerializer(base, provider);
            }
            @Override public void registerDefaultDeserializerProvider(kotlin.reflect.KClass base, kotlin.jvm.functions.Function1 provider) {
                builder.polymorphicDefaultDeserializer(base, provider);
            }
        };
        // String is registered as a subclass of CharSequence with the built-in String serializer;
        // StringCompanionObject.INSTANCE is how Java reaches that Kotlin extension.
        registrar.registerPolymorphic(JvmClassMappingKt.getKotlinClass(CharSequence.class),
                JvmClassMappingKt.getKotlinClass(String.class), BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE));
        // The new Json starts from Default's settings; the lambda must return Unit.INSTANCE
        // because Kotlin sees it as a function returning Unit.
        Json json = JsonKt.Json(Json.Default, settings -> {
            // Array polymorphism writes a value as a two-element array of serial name and content,
            // such as ["kotlin.String","level_up"], instead of an object with a type key.
            settings.setUseArrayPolymorphism(true);
            // The module is built here, after the registration above, so it carries the String
            // subclass.
            settings.setSerializersModule(builder.build());
            return Unit.INSTANCE;
        });
        // The PolymorphicSerializer over CharSequence makes the encoder look the String subclass
        // up in the module; without the registration, encodeToString throws a
        // SerializationException.
        System.out.println("serialization: default module " + SerializersModuleHolder.getDefaultModule().getClass().getSimpleName()
                + "; \"level_up\" as a CharSequence " + json.encodeToString(
                        new PolymorphicSerializer<>(JvmClassMappingKt.getKotlinClass(CharSequence.class)), "level_up"));
    }

    /** SLF4J's part: a logger whose calls are queued, two of them, read back from the queue. */
    private static void loggingQueue() {
        // As SLF4J's substitute logger factory does, the delegate and the recorder share one queue.
        LinkedBlockingQueue queue = new LinkedBlockingQueue();
        // Each element of the queue is cast to LogEvent below, so the queue must hold only events
        // of that type.
        QueueLogger logger = new QueueLogger(new SubstituteLogger("example.logger", queue, false), queue);
        logger.trace("ad loaded");
        logger.warn("ad show failed");
        // Iterating a LinkedBlockingQueue reads the elements without removing them.
        for (Object queued : queue) {
            LogEvent event = (LogEvent) queued;
            System.out.println("logging: " + event.getLogger().getName() + " " + event.getLevel() + " " + event.getMessage());
        }
    }

    /** ThinkingData's part: plugins loaded, one registered, a request routed to it and one to none. */
    private static void router() {
        PluginHandler handler = new PluginHandler() {
            // toString is overridden only so the printed handler reads plainly.
            @Override public String toString() { return "the example's handler"; }
        };
        PluginRouter.loadPlugins(RuntimeEnvironment.getApplication());
        // The put comes after loadPlugins, so this entry is the one under "encrypt" when routing
        // starts.
        PluginRouter.pluginCache.put("encrypt", PluginInfo.create(handler, "encrypt", "encrypt.EncryptManager", true));
        // Only "encrypt" is given an entry here; "push" shows what route returns and what the
        // request holds without one.
        for (String name : new String[] {"encrypt", "push"}) {
            PluginRequest request = new PluginRequest(name);
            // The handler, class name and enabled flag are read from the request after route has
            // returned.
            System.out.println("router: " + name + " routed " + PluginRouter.route(request) + " to " + request.getHandler()
                    + ", " + request.getClassName() + ", enabled " + request.isEnabled());
        }
    }
}
