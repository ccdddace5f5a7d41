/*
 * Walks the menus of the emulated phone in order through one shared GameScreen. Each test starts
 * on the screen the one before it left, which is why the methods are sorted by name. The path goes
 * through the intro, options, high scores, name entry and an exit that writes the record store. A
 * second start reads that store back. The last test calls addRecord directly to check how the
 * high-score table keeps scores and names in order.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    static GameScreen gs;

    @BeforeClass
    public static void startPhone() throws Exception {
        gs = Phone.start();
    }

    static byte firstItem() throws Exception {
        // Item 0 means Continue and 6 means New Games, so this tells whether a saved game is
        // offered.
        return ((byte[]) Phone.get(gs.mn, "items"))[0];
    }

    @Test
    public void a_introRunsIntoTheMainMenu() throws Exception {
        assertEquals(Menu.TYPE_LOGO, gs.mn.type);
        Phone.waitFor(() -> gs.mn.type == Menu.TYPE_MAIN);
        // After the intro the logo image is released.
        assertNull(gs.mn.logo);
        assertEquals(6, firstItem()); // New Games: no saved game to continue
    }

    @Test
    public void b_optionsMelodySoundsLanguage() throws Exception {
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(Menu.TYPE_OPTIONS, gs.mn.type);
        // Turning melody off also drops the splash sound.
        Phone.press(Phone.FIRE);
        assertFalse(gs.Melody);
        assertNull(gs.sndSplash);
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertFalse(gs.Sounds);
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(Menu.TYPE_LANGUAGE, gs.mn.type);
        // Selecting the first language switches the locale to ru.
        Phone.press(Phone.FIRE);
        assertEquals("ru", gs.st.locale);
        assertEquals("\u0412\u044b\u0445\u043e\u0434", gs.st.get("Exit"));
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(Menu.TYPE_MAIN, gs.mn.type);
    }

    @Test
    public void c_hiScoresAndBack() throws Exception {
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(Menu.TYPE_SCORES, gs.mn.type);
        Phone.press(Phone.FIRE);
        assertEquals(Menu.TYPE_MAIN, gs.mn.type);
    }

    @Test
    public void d_aboutReplaysTheIntroWhereAKeyGoesToNameEntry() throws Exception {
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(Menu.TYPE_LOGO, gs.mn.type);
        Phone.press(Phone.FIRE);
        assertEquals(Menu.TYPE_ENTER_NAME, gs.mn.type);
        assertEquals("-----", new String(gs.plName));

        // Keys work by multi-tap: pressing the same key again steps through its letters, and a
        // different key confirms the current letter and moves to the next position.
        Phone.press('2', '2', '3');            // B, then another key moves on: D
        Phone.press('3', '3', '3');            // D E F -> 3
        assertEquals("B3---", new String(gs.plName));
        Phone.waitFor(() -> (Byte) Phone.get(gs.mn, "selected") == 2); // a pause moves the cursor on
        // '0' writes a space at position 2, two LEFT presses return to position 0, and '9'
        // replaces the B there with W, giving W3 --.
        Phone.press('0', Phone.LEFT, Phone.LEFT, '9');
        assertEquals("W3 --", new String(gs.plName));

        Phone.press(Phone.FIRE);
        // Confirming the name gives the starting balance of 500 and opens the game menu.
        assertEquals(500, gs.plScores);
        assertFalse(gs.newgame);
        assertEquals(Menu.TYPE_NEWGAMES, gs.mn.type);
    }

    @Test
    public void e_continueGoesToTheGameMenu() throws Exception {
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE); // Back
        assertEquals(Menu.TYPE_MAIN, gs.mn.type);
        assertEquals(0, firstItem());
        Phone.press(Phone.FIRE);
        assertEquals(Menu.TYPE_NEWGAMES, gs.mn.type);
        // The same Back row returns to the main menu, which f_ needs as its starting point.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
    }

    @Test
    public void f_exitAsksThenWritesTheRecordsAndEnds() throws Exception {
        // Exit is the sixth main-menu row.
        for (int i = 0; i < 5; i++) Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(Menu.TYPE_ASK, gs.mn.type);
        // The second answer declines and leaves the game running.
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(Menu.TYPE_MAIN, gs.mn.type);

        for (int i = 0; i < 5; i++) Phone.press(Phone.DOWN);
        // The first FIRE confirms exit and shows the high scores, by which time the record store
        // holds one record with the entered name in the first slot.
        Phone.press(Phone.FIRE, Phone.FIRE);
        assertEquals(Menu.TYPE_SCORES, gs.mn.type);
        assertEquals("W3 --", new String(gs.Names, 0, 5));
        assertEquals(1, RecordStore.openRecordStore("CardHouse_records", false).getNumRecords());
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof Card));
        Phone.waitFor(() -> { // the emulator interrupts a destroyed MIDlet's threads
            gs.tt.interrupt();
            return !gs.tt.isAlive();
        });
    }

    @Test
    public void g_nextStartReadsTheRecordStoreBack() throws Exception {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        GameScreen again = Phone.screen();
        assertNotSame(gs, again);
        gs = again;
        assertEquals("ru", gs.st.locale);
        assertFalse(gs.Melody);
        assertFalse(gs.Sounds);
        assertEquals(500, gs.plScores);
        assertEquals("W3 --", new String(gs.plName));
        assertEquals("W3 --", new String(gs.Names, 0, 5));
        Phone.press(Phone.FIRE);
        assertEquals(Menu.TYPE_MAIN, gs.mn.type);
        assertEquals(0, firstItem()); // Continue
    }

    @Test
    public void h_hiScoresKeepTheirOrder() throws Exception {
        int[] scores = (int[]) Phone.get(gs, "scores");
        int[] old = {900, 700, 500, 300, 100, 0, 0, 0, 0, 0};
        // Loads a known table: ten scores, and names of five characters each stored one after
        // another in Names.
        System.arraycopy(old, 0, scores, 0, 10);
        "AAAAABBBBBCCCCCDDDDDEEEEE".getChars(0, 25, gs.Names, 0);
        gs.plScores = 600;
        "NEW  ".getChars(0, 5, gs.plName, 0);
        // 600 goes in at index 2. The lower scores and their names each move down one slot, so NEW
        // is written at characters 10 to 14.
        assertEquals(2, gs.addRecord());
        assertArrayEquals(new int[] {900, 700, 600, 500, 300, 100, 0, 0, 0, 0}, scores);
        assertEquals("AAAAABBBBBNEW  CCCCCDDDDDEEEEE", new String(gs.Names, 0, 30));
        gs.plScores = 100;
        assertEquals(6, gs.addRecord()); // a tie goes below
        gs.plScores = 0;
        // A zero balance gets no place, which addRecord reports as -1.
        assertEquals(-1, gs.addRecord());
    }
}
