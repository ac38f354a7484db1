/*
 * Runs GameLoader end to end against a local HttpServer, with the engine's native call log and a
 * RecordingListener showing what was reported. It checks that a served package is unpacked and
 * stamped with its version, and that a repeat download of the same URL makes no second request. A
 * password-encrypted package must be unpacked, while a 404 or a body that is not a zip must fail
 * and leave the folder empty. It also checks that a zip unpacked into the runtime root lets the
 * game start, and that Unzipper refuses an entry outside its target and fails once the registered
 * executor is shut down. Each test starts the engine itself, and the server is stopped after each
 * test.
 */
package org.egret.android.gameloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.egret.android.zip.EgretExecutor;
import org.egret.android.zip.Unzipper;
import org.egret.android.zip.ZipListener;
import org.egret.egretframeworknative.EgretLogger;
import org.egret.egretframeworknative.EgretRuntime;
import org.egret.egretframeworknative.EngineTestBase;
import org.egret.egretframeworknative.engine.GameOptions;
import org.junit.After;
import org.junit.Test;

public class GameLoaderTest extends EngineTestBase {
    /**
     * The native calls that signal a package's success and failure, in the form they take in the
     * engine's call log.
     */
    private static final String SUCCESS = "nativeOnDownloadGameZipSuccess()";
    private static final String FAILED = "nativeOnDownloadGameZipFailed()";

    /**
     * Counts hits on /package, so a test can tell whether a download really went to the server.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Synchronized because engine events may be added from a thread other than the test's.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    /** Serves the body at /package on 127.0.0.1, or a 404 when it is null; returns the URL. */
    private String serve(byte[] body) throws Exception {
        // Port 0 lets the system choose a free port; the returned URL is built from the port it
        // chose.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/package", exchange -> {
            requests.incrementAndGet();
            // A length of -1 tells HttpServer that no body follows, which gives a bare 404.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        // The engine starts after the server, so the listener is attached before any download
        // begins.
        start();
        engine.game_engine_set_engine_listener(new RecordingListener(heard));
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/package";
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static byte[] gameZip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Adds a folder entry, a file inside it and a top-level script; each file holds its
            // own name, so res/a.txt contains the text res/a.txt.
            for (String entry : new String[] {"res/", "res/a.txt", "index.js"}) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.write(entry.endsWith("/") ? new byte[0] : entry.getBytes("UTF-8"));
            }
        }
        return bytes.toByteArray();
    }

    private static Set<String> names(File dir) {
        String[] names = dir.list();
        // Sorted names in a folder; a missing folder gives an empty set, which the failure tests
        // rely on.
        return names == null ? Set.of() : new TreeSet<>(List.of(names));
    }

    @Test
    public void downloadUnpacksRecordsTheVersionAndTellsTheEngine() throws Exception {
        String url = serve(gameZip());
        File dir = new File(tmp.getRoot(), "game");
        JniShell.download(url, dir.getPath());
        awaitCall(SUCCESS);
        // game_code_version sits beside the unpacked entries and holds the URL the package came
        // from, as the check below shows.
        assertEquals(Set.of("game_code_version", "index.js", "res"), names(dir));
        assertEquals("res/a.txt", Files.readString(new File(dir, "res/a.txt").toPath()));
        assertEquals(url, Files.readString(new File(dir, "game_code_version").toPath()));
        assertEquals("start", heard.get(0));
        // A full download reaches 100 percent through RuntimeGameLoaderListener's done * 100 /
        // total.
        assertTrue(heard.contains("progress 100.0"));

        // The same URL a second time must report success again, and the request count must stay at
        // 1.
        JniShell.download(url, dir.getPath());
        glSync();
        assertEquals(2, Collections.frequency(log(), SUCCESS));
        assertEquals(1, requests.get());
    }

    @Test
    public void notFoundFailsAndLeavesNoFile() throws Exception {
        File dir = new File(tmp.getRoot(), "game");
        JniShell.download(serve(null), dir.getPath());
        awaitCall(FAILED);
        // Queues an empty task on the loader's single thread; once it has run, any job queued
        // before it has finished, so the folder check below does not race that job.
        CountDownLatch drained = new CountDownLatch(1);
        ((EgretExecutor) EgretLogger.getObject(EgretRuntime.EXECUTOR)).execute(drained::countDown);
        assertTrue(drained.await(5, TimeUnit.SECONDS));
        assertEquals(Set.of(), names(dir));
        // A failed download reports a failed reload to the engine listener.
        assertTrue(heard.contains("complete false"));
    }

    @Test
    public void encryptedPackageIsUnpackedWithThePassword() throws Exception {
        // Encrypts the zip so that FileEncryptor can decrypt it: AES/ECB/PKCS5Padding keyed by the
        // MD5 of the password.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        byte[] key = MessageDigest.getInstance("MD5").digest("secret".getBytes("UTF-8"));
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        String url = serve(cipher.doFinal(gameZip()));
        // The password is set after serve has started the engine, so this test needs the option to
        // be read when the package is handled.
        GameOptions.getInstance().setOption(EgretRuntime.OPTION_PASSWORD, "secret");
        File dir = new File(tmp.getRoot(), "game");
        JniShell.download(url, dir.getPath());
        awaitCall(SUCCESS);
        assertEquals(Set.of("game_code_version", "index.js", "res"), names(dir));
    }

    @Test
    public void notAZipGivesAnIoError() throws Exception {
        File dir = new File(tmp.getRoot(), "game");
        // Served with status 200, so the failure must come from unpacking and not from HTTP.
        JniShell.download(serve("no zip here".getBytes("UTF-8")), dir.getPath());
        awaitCall(FAILED);
        assertEquals(Set.of(), names(dir));
        assertFalse(log().contains(SUCCESS));
    }

    @Test
    public void assetZipIsUnpackedAndTheGameStarts() throws Exception {
        start();
        engine.game_engine_set_engine_listener(new RecordingListener(heard));
        // The listener is set first, so only events from this unzip and the game start are heard.
        JniShell.unzip("game.zip", root);
        awaitCall(SUCCESS);
        assertEquals(Set.of("game_code_version", "index.js", "res"), names(new File(root)));
        JniShell.startGame();
        // Only the start event is expected: unzipping reports nothing to the engine listener, and
        // startGame reports a successful reload.
        assertEquals(List.of("complete true"), heard);
    }

    @Test
    public void unzipperRefusesEntriesOutsideTheFolderAndStopsOnShutdown() throws Exception {
        start();
        File zip = new File(tmp.getRoot(), "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip.toPath()))) {
            // An entry name that climbs one level out of the target folder.
            out.putNextEntry(new ZipEntry("../evil.txt"));
            out.write(1);
        }
        List<String> events = new ArrayList<>();
        ZipListener listener = new ZipListener() {
            public void onError(String message) { events.add("error"); }
            public void onEntryStart(String name, int index, int count) { }
            public void onComplete() { events.add("complete"); }
            public void onTotalProgress(long done, long total) { }
            public void onFileProgress(int done, int total) { }
        };
        File target = new File(tmp.getRoot(), "target");
        new Unzipper().unzip(zip, target, listener);
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        ((EgretExecutor) EgretLogger.getObject(EgretRuntime.EXECUTOR)).shutdown();
        Files.write(zip.toPath(), gameZip());
        new Unzipper().unzip(zip, target, listener);
        // One error for each unzip and no completion event: the traversal case and the shut-down
        // case both fail.
        assertEquals(List.of("error", "error"), events);
        assertFalse(new File(target, "index.js").exists());
    }
}
