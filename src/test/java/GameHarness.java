import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Runs the real suite (X_Inline) in MicroEmulator's headless emulator, in this JVM, with its
 * in-memory record store. MIDletBridge is static, so each test class gets its own JVM (surefire
 * forkCount 1, reuseForks false) and starts the game once. Keys go through the emulator's event
 * queue to GameScreen.keyPressed; frames come from the game's own thread.
 */
public abstract class GameHarness {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSOFT = -6, STAR = 42, POUND = 35;
    static final int TIMEOUT_MS = 15000;

    static MIDlet midlet;
    static DisplayAccess display;
    static GameScreen g;

    @BeforeClass
    public static void boot() throws Exception {
        start(new File("target/x-inline.jad"));
    }

    static void start(File jad) throws Exception {
        final String[] args = {"--appclassloader", "system", "--resizableDevice", "208", "208", "--propertiesjad", jad.getAbsolutePath(), "X_Inline"};
        Thread t = new Thread(() -> {
            try {
                org.microemu.app.Headless.main(args);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });
        t.setDaemon(true);
        t.start();
        waitFor("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() instanceof X_Inline);
        X_Inline app = (X_Inline) MIDletBridge.getCurrentMIDlet();
        // startApp sets its display field, then shows the canvas
        waitFor("startApp to show the GameScreen", () -> app.display != null && app.display.getCurrent() == app.canvas);
        midlet = app;
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        g = app.canvas;
    }

    /** A copy of the built descriptor with extra lines, for runs that need other suite properties. */
    static File jadWith(String lines) throws Exception {
        File f = File.createTempFile("x-inline", ".jad");
        f.deleteOnExit();
        String jad = new String(Files.readAllBytes(new File("target/x-inline.jad").toPath()), "UTF-8");
        Files.write(f.toPath(), (jad.trim() + "\n" + lines + "\n").getBytes("UTF-8"));
        return f;
    }

    static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + " (state " + (g == null ? "?" : g.state) + ")");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for n painted frames: paint sets framePainted at its end, whatever the state. */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            g.framePainted = false;
            waitFor("a frame", () -> g.framePainted);
        }
    }

    /**
     * Presses and releases each key once the game takes keys (a frame has been painted and no
     * state rebuild is pending), waits until keyPressed has run, then lets two frames pass.
     */
    static void key(int... codes) {
        for (int code : codes) {
            tap(code);
            frames(2);
        }
    }

    /** Presses and releases a key once the game takes keys, and waits until keyPressed has it. */
    static void tap(int code) {
        waitFor("the game to take a key", () -> g.framePainted && !g.stateInitPending);
        g.lastKey = Integer.MIN_VALUE; // keyPressed stores every key here first
        display.keyPressed(code);
        display.keyReleased(code);
        waitFor("key " + code + " to arrive", () -> g.lastKey != Integer.MIN_VALUE);
    }

    /** Presses a key and watches for a short-lived effect of it (one that the next frames undo). */
    static void keySeen(int code, String what, BooleanSupplier effect) {
        waitFor("the game to take a key", () -> g.framePainted && !g.stateInitPending);
        display.keyPressed(code);
        display.keyReleased(code);
        long end = System.nanoTime() + 1_000_000_000L;
        while (!effect.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("key " + code + ": never saw " + what);
            }
            Thread.yield();
        }
        frames(2);
    }

    static void waitState(int state) {
        waitFor("state " + state, () -> g.state == state && !g.stateInitPending);
        frames(1);
    }

    /** The title intro, finished (it takes keys only then). */
    static void intro() {
        waitFor("the intro", () -> g.state == 0 && g.introStep == 14);
    }

    /** A returning player: an "option" record exists, so a key on the intro opens the main menu. */
    static void toTitle() throws Exception {
        intro();
        putRecord("option", "0/1/0/1/");
        key(FIRE);
        waitState(1);
    }

    /** Main menu, Play, New game (no save yet), the story pages and the briefing, then Go skating. */
    static void skate() throws Exception {
        toTitle();
        key(FIRE, FIRE);
        waitState(2);
        while (g.state == 2) {
            key(RIGHT);
        }
        waitState(3);
        key(RIGHT, RIGHT);
        waitState(11);
        key(FIRE);
        waitState(4);
    }

    /** From the main menu: the given keys start a new game; the story and the briefing are skipped with #. */
    static void toDayMenu(int... newGameKeys) {
        key(newGameKeys);
        waitState(2);
        key(POUND);
        waitState(3);
        key(POUND);
        waitState(11);
    }

    static boolean playing() {
        return g.midiPlayer.player != null && g.midiPlayer.player.getState() == javax.microedition.media.Player.STARTED;
    }

    /** The one record of a store, or null when the store is missing or empty. */
    static String record(String store) throws Exception {
        if (!java.util.Arrays.asList(RecordStore.listRecordStores() == null ? new String[0]
                : RecordStore.listRecordStores()).contains(store)) {
            return null;
        }
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            if (rs.getNumRecords() == 0) {
                return null;
            }
            assertEquals("records in " + store, 1, rs.getNumRecords());
            return new String(rs.getRecord(rs.getNextRecordID() - 1));
        } finally {
            rs.closeRecordStore();
        }
    }

    /** Replaces a store with one record, as an earlier session of the game would have left it. */
    static void putRecord(String store, String data) throws Exception {
        deleteStore(store);
        RecordStore rs = RecordStore.openRecordStore(store, true);
        rs.addRecord(data.getBytes(), 0, data.length());
        rs.closeRecordStore();
    }

    static void deleteStore(String store) {
        try {
            RecordStore.deleteRecordStore(store);
        } catch (Exception e) {
            // not there
        }
    }

    /** "n/n/.../" as persistRecord writes it. */
    static String slashed(int... values) {
        StringBuilder b = new StringBuilder();
        for (int v : values) {
            b.append(v).append('/');
        }
        return b.toString();
    }

    static byte[] resource(String name) throws Exception {
        try (InputStream in = GameScreen.class.getResourceAsStream(name)) {
            assertTrue("resource " + name, in != null);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The text on screen (GameScreen.lines, from line `from` on) starts with table entry `index`. */
    static void assertText(int from, int index) throws Exception {
        String entry = (String) call("readLine", index);
        String shown = (String) GameScreen.lines.elementAt(from);
        assertTrue("line " + from + " '" + shown + "' is entry " + index + " '" + entry + "'",
                shown.length() > 0 && entry.startsWith(shown));
    }

    /** The loaded string table, as GameScreen read it from its .ptf resource. */
    static byte[] textData() throws Exception {
        java.lang.reflect.Field f = GameScreen.class.getDeclaredField("textData");
        f.setAccessible(true);
        return (byte[]) f.get(g);
    }

    /** Calls one of GameScreen's private methods (for the rule tests). */
    static Object call(String name, Object... args) throws Exception {
        for (Method m : GameScreen.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                try {
                    return m.invoke(java.lang.reflect.Modifier.isStatic(m.getModifiers()) ? null : g, args);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    if (e.getCause() instanceof Exception) {
                        throw (Exception) e.getCause();
                    }
                    throw e;
                }
            }
        }
        throw new NoSuchMethodException(name);
    }
}
