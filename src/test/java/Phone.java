import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Test helper: the MIDlet started in MicroEmulator with no window, driven through its GameScreen. */
public class Phone {
    // Key codes of the handset profile in stubs/handset/device.xml
    public static final int SOFT1 = -1, SOFT2 = -4, UP = -59, DOWN = -60, LEFT = -61, RIGHT = -62, FIRE = -26;

    public static GameScreen gs;

    public static GameScreen start() throws Exception {
        Headless.main(new String[] {"--device", "handset/device.xml", "--rms", "memory", "--appclassloader", "system", "Card"});
        return screen();
    }

    /** The GameScreen of the running MIDlet, once it is on the display. */
    public static GameScreen screen() throws Exception {
        for (int i = 0; i < 100; i++) {
            MIDlet m = MIDletBridge.getCurrentMIDlet();
            if (m instanceof Card && Display.getDisplay(m).getCurrent() instanceof GameScreen) {
                gs = (GameScreen) Display.getDisplay(m).getCurrent();
                return gs;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the MIDlet shows no GameScreen");
    }

    /** Presses a key and waits until the game loop has handled it. */
    public static void press(int... keys) throws Exception {
        for (int key : keys) {
            gs.keyPressed(key);
            waitFor(() -> ((Integer) get(gs, "pendingKey")) == 0);
        }
    }

    /** A key during the intro goes to name entry; select there gives the balance and the game menu. */
    public static void toGameMenu() throws Exception {
        waitFor(() -> gs.mn.type == Menu.TYPE_LOGO);
        press(FIRE, FIRE);
    }

    /** From the game menu: the item at the given row, then each following row's choice, then waits for play. */
    public static void startGame(int row, int modeRow) throws Exception {
        for (int i = 0; i < row; i++) press(DOWN);
        press(FIRE);
        for (int i = 0; i < modeRow; i++) press(DOWN);
        press(FIRE);
        waitFor(() -> gs.gm != null && gs.gm.play());
    }

    public interface Check { boolean ok() throws Exception; }

    public static void waitFor(Check c) throws Exception {
        for (int i = 0; i < 800; i++) {
            if (c.ok()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    public static Object get(Object o, String name) throws Exception {
        return field(o.getClass(), name).get(o);
    }

    public static int[][] cells(Game g, String name) throws Exception {
        return (int[][]) get(g, name);
    }

    public static void set(Object o, String name, Object v) throws Exception {
        field(o.getClass(), name).set(o, v);
    }

    public static Object call(Object o, String name, Object... args) throws Exception {
        for (Method m : o.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(o, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
