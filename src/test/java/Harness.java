import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless launcher (in-memory record stores) and
 * drives it by keys on the event thread, as a phone would.
 */
public class Harness {
    /**
     * Arrow, fire and soft keys use negative codes, so they never clash with digit keys sent as
     * their characters.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    private static MIDlet midlet;

    public interface Check {
        boolean ok() throws Exception;
    }

    public static void start() throws Exception {
        // The system class loader is used so that the Beads statics the tests read are the ones
        // the running MIDlet sets.
        Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", "beads.jad", "Beads" });
        // The canvas must exist and show a screen before the instance is taken.
        waitUntil(() -> screen() != null);
        midlet = Beads.getInstance();
    }

    /** Starts, answers no to the first-run sound question and skips the splash: the main menu shows. */
    public static void startToMenu() throws Exception {
        start();
        keys(DOWN, FIRE, FIRE);
        if (screen() != Beads.currentScreen)
            throw new AssertionError("main menu not shown");
    }

    /** Sends one key on the event thread and waits until it is handled. */
    public static void key(int code) throws Exception {
        // keyPressed runs through callSerially, so it is handled in turn with the display's own
        // events.
        onEventThread(() -> Beads.canvas.keyPressed(code));
    }

    private static void onEventThread(Runnable task) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(() -> {
            try {
                task.run();
            } finally {
                // The latch is released even if the task throws, so the wait does not run out.
                done.countDown();
            }
        });
        // A task that does not run within five seconds fails the test instead of hanging it.
        if (!done.await(5, TimeUnit.SECONDS))
            throw new AssertionError("event thread did not run the task");
    }

    public static void keys(int... codes) throws Exception {
        for (int c : codes)
            key(c);
    }

    /** Moves the cursor of the menu on screen down to the item and selects it with FIRE. */
    public static void choose(int index) throws Exception {
        // The index must exist in the menu. The loop only presses DOWN and counts on the cursor
        // wrapping past the last item.
        while ((Integer) get(screen(), "selectedIndex") != index)
            key(DOWN);
        key(FIRE);
    }

    /** Main menu > Play > New Game; returns once the first piece hovers over a lane. */
    public static GameScreen newGame() throws Exception {
        choose(0);
        choose(0);
        waitForPiece();
        return Beads.gameScreen;
    }

    public static Board[] lanes() {
        return (Board[]) get(Beads.gameScreen, "lanes");
    }

    public static Board lane() {
        // selectedLane indexes lanes, and only that lane holds the hovering piece.
        return lanes()[(Integer) get(Beads.gameScreen, "selectedLane")];
    }

    public static void waitForPiece() throws Exception {
        waitUntil(() -> lane().getCurrent() != null);
    }

    /** Drops pieces of alternating kinds into the selected Column until it is full and the game ends. */
    public static void fillColumnToGameOver() throws Exception {
        // Kinds 5 and 6 alternate so no two beads in a row match, and the column fills instead of
        // merging.
        for (int i = 0; !(Boolean) get(Beads.gameScreen, "gameOver"); i++) {
            waitForPiece();
            lane().getCurrent().kind = 5 + i % 2;
            key(FIRE);
        }
    }

    public static Screen screen() {
        // This is null until the MIDlet has made its canvas, which start() polls for.
        return Beads.canvas == null ? null : (Screen) get(Beads.canvas, "currentScreen");
    }

    public static Object get(Object target, String name) {
        try {
            return field(target, name).get(target);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Field field(Object target, String name) throws Exception {
        // Walks up the superclasses so inherited fields are found. The NoSuchFieldException is
        // thrown only after Object has been searched.
        for (Class c = target.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null)
                    throw e;
            }
        }
    }

    public static Object call(Object target, String name, int arg) throws Exception {
        // Only methods declared on the target's own class that take one int are found.
        Method m = target.getClass().getDeclaredMethod(name, int.class);
        m.setAccessible(true);
        return m.invoke(target, arg);
    }

    /** Record id of the store, opened as the MIDlet opens it. */
    public static DataInputStream record(String store, int id) throws Exception {
        // With false, the store must already exist, and a missing one throws instead of being
        // created.
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            return new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
        } finally {
            // getRecord returns a copy of the bytes, so the store can be closed before the stream
            // is read.
            rs.closeRecordStore();
        }
    }

    /** Paints the screen whole (as after onShow) into an image on the event thread. */
    public static int[] render(Screen s) throws Exception {
        // The buffer matches the 240 by 320 image, and callers index it as y * 240 + x.
        final int[] rgb = new int[240 * 320];
        onEventThread(() -> {
            Image img = Image.createImage(240, 320);
            // onShow runs first because the screen lays out its rows there before painting.
            s.onShow();
            s.paint(img.getGraphics());
            img.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        });
        return rgb;
    }

    public static void waitUntil(Check check) throws Exception {
        // Polls every 20 ms for up to ten seconds, longer than the five seconds one event-thread
        // task may take.
        long end = System.currentTimeMillis() + 10000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
