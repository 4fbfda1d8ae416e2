package com.unity3d.player;

import backend.BackendServer;

import host.HostExample;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;

/**
 * The game started as on a phone: the launcher activity under Robolectric, the stand-in backend
 * on 127.0.0.1 answering from a copy of the host example's folder (as the host example starts
 * it), the game's callbacks registered with GameInit and kept as "Name argument" lines.
 */
class StartedGame implements IAndroidCallUnity {
    final List<String> callbacks = new CopyOnWriteArrayList<>();
    BackendServer backend;
    UnityPlayerActivity activity;

    static StartedGame start(File folder) throws Exception {
        return start(folder, true);
    }

    /** Without the init answer the backend says 404, and the ads wait for their 15 s fallback. */
    static StartedGame start(File folder, boolean initAnswer) throws Exception {
        Path from = new File("src/example/backend").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = folder.toPath().resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        if (!initAnswer) {
            Files.delete(folder.toPath().resolve("api/init.v2.json"));
        }
        StartedGame game = new StartedGame();
        game.backend = HostExample.startBackend(folder);
        game.activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        SDKBridge.GameInit(game);
        if (initAnswer) {
            game.until(() -> SDKManager.getInstance().getAdSdkInit());
        }
        return game;
    }

    void settle(long millis) throws InterruptedException {
        HostExample.settle(millis);
    }

    /** Runs the main looper until the condition holds, for 5 s at the most. */
    void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            settle(20);
        }
    }

    /** Waits for a callback of that name whose argument holds the text; returns the argument. */
    String await(String name, String text) throws InterruptedException {
        String[] found = new String[1];
        until(() -> {
            for (String callback : callbacks) {
                if (callback.startsWith(name + " ") && callback.contains(text)) {
                    found[0] = callback.substring(name.length() + 1);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The last callback of that name, or null. */
    String last(String name) {
        String found = null;
        for (String callback : callbacks) {
            if (callback.startsWith(name + " ")) {
                found = callback.substring(name.length() + 1);
            }
        }
        return found;
    }

    @Override public void OpenGameById(String str) { callbacks.add("OpenGameById " + str); }
    @Override public void OnRemoteAbConfigChange() { callbacks.add("OnRemoteAbConfigChange "); }
    @Override public void OnRewardAdLoaded(String msg) { callbacks.add("OnRewardAdLoaded " + msg); }
    @Override public void OnRewardAdPlay(String msg) { callbacks.add("OnRewardAdPlay " + msg); }
    @Override public void OnRewardAdClose(String msg) { callbacks.add("OnRewardAdClose " + msg); }
    @Override public void OnInterAdLoaded(String msg) { callbacks.add("OnInterAdLoaded " + msg); }
    @Override public void OnInterAdPlay(String msg) { callbacks.add("OnInterAdPlay " + msg); }
    @Override public void OnInterAdClose(String msg) { callbacks.add("OnInterAdClose " + msg); }
    @Override public void OnAdIncome(String impData) { callbacks.add("OnAdIncome " + impData); }
    @Override public void SaveData() { callbacks.add("SaveData "); }
}
