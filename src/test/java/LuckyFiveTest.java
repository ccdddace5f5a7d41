/*
 * Checks the Lucky Five mode, where five-card rows placed on a grid score as poker hands, and it
 * runs in two ways. The first test drives the running game with key presses while switching
 * between its On time, Performance and Practice modes. The other tests build a Game that is not
 * shown and set its fields by reflection, then score rows by calling the game's own drop routine.
 * Tests run in name order because the first one depends on the game that the class setup started.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LuckyFiveTest {
    static GameScreen gs;

    @BeforeClass
    public static void startLuckyFive() throws Exception {
        gs = Phone.start();
        Phone.toGameMenu();
        // The third game in the game menu, with its first mode.
        Phone.startGame(2, 0); // On time
    }

    /** Places the next card at the cursor with the key and checks it landed and the balance. */
    static void placeCard(int key, int expectedBalance) throws Exception {
        // The card due next is read from the pile before the key is pressed, so the test can check
        // that this exact card landed in column 0, row 0 with state 2.
        Game g = gs.gm;
        int next = ((int[]) Phone.get(g, "pile"))[0];
        Phone.press(key);
        assertEquals(next, Phone.cells(g, "cellCard")[0][0]);
        assertEquals(2, Phone.cells(g, "cellState")[0][0]);
        assertEquals(expectedBalance, gs.plScores);
    }

    @Test
    public void a_eachModeStartsAndPlacesACard() throws Exception {
        assertEquals(2, gs.game);
        assertEquals(2, gs.rezhfive);
        // Balances after each placement run 400, then 300, and stay at 300 in Practice.
        placeCard(Phone.FIRE, 400);
        int time = (Integer) Phone.get(gs.gm, "timeLeft");
        // Waiting for timeLeft to fall shows that the On time clock is running.
        Phone.waitFor(() -> (Integer) Phone.get(gs.gm, "timeLeft") < time);

        Phone.press(Phone.SOFT2, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE); // Performance
        assertEquals(1, gs.rezhfive);
        assertEquals(1, gs.gm.zadan[0][0]);
        placeCard(Phone.FIRE, 300);

        Phone.press(Phone.SOFT2, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE); // Practice
        assertEquals(3, gs.rezhfive);
        placeCard(Phone.SOFT1, 300); // the left soft key places too
    }

    /**
     * A Game tied to the shared screen but with fresh, empty boards, so scoring can be tested
     * without touching the game on the display. It has a 5×4 card grid, a 9×3 task table and a
     * blocked-row count of 0.
     */
    static Game detached() throws Exception {
        Game g = new Game(gs);
        Phone.set(g, "cellCard", new int[5][4]);
        Phone.set(g, "cellState", new int[5][4]);
        Phone.set(g, "hand", new int[5]);
        Phone.set(g, "keep", new boolean[5]);
        Phone.set(g, "held", new int[1]);
        Phone.set(g, "pile", new int[1]);
        g.zadan = new byte[9][3];
        Phone.set(g, "skraz", (byte) 0);
        return g;
    }

    /** Fills row 0 with four cards and drops the fifth, as placing it would. */
    static void fillRow(Game g, int... row) throws Exception {
        for (int i = 0; i < 4; i++) {
            Phone.cells(g, "cellCard")[i][0] = row[i];
            Phone.cells(g, "cellState")[i][0] = 2;
        }
        ((int[]) Phone.get(g, "held"))[0] = row[4];
        // Sets the cursor and the one-card count to what placing by hand leaves, so that dropHeld
        // treats the fifth card as completing row 0.
        Phone.set(g, "skv", (byte) 1);
        Phone.set(g, "curCol", 4);
        Phone.set(g, "curRow", 0);
        Phone.call(g, "dropHeld", 4, 0);
    }

    @Test
    public void b_fullRowsScoreAsPokerHands() throws Exception {
        // Each row lists five cards, with the suit in the hundreds and the rank below, followed by
        // the hand value it should score. A flush is worth 1, less than a pair.
        int[][] rows = {
            {105, 205, 309, 411, 113, 2},    // pair
            {105, 205, 309, 409, 113, 4},    // two pairs
            {105, 205, 305, 409, 113, 8},    // three
            {106, 207, 308, 409, 110, 12},   // straight
            {102, 105, 107, 109, 112, 1},    // flush
            {105, 205, 305, 409, 109, 16},   // full house
            {105, 205, 305, 405, 109, 24},   // four
            {305, 306, 307, 308, 309, 48},   // straight flush
            {410, 411, 412, 413, 414, 160},  // royal flush
        };
        // Practice at level 20, where each hand adds five times its value to wscores. For example,
        // a pair worth 2 adds 10.
        gs.rezhfive = 3;
        gs.level = 20;
        for (int[] r : rows) {
            Game g = detached();
            fillRow(g, r);
            assertEquals(r[5], Phone.get(g, "handValue"));
            assertTrue(g.pause);
            assertEquals(r[5] * 5, g.wscores);
        }
    }

    @Test
    public void c_aRowWithoutAHandBlocksAndFourBlockedRowsEndTheGame() throws Exception {
        Game g = detached();
        // No pair, straight or flush, so the row gets state 4 and the blocked count goes from 0 to
        // 1.
        fillRow(g, 102, 205, 309, 411, 113);
        assertFalse(g.pause);
        assertEquals(4, Phone.cells(g, "cellState")[0][0]);
        assertEquals((byte) 1, Phone.get(g, "skraz"));
        // Set to 3 so that the next blocked row is the fourth, which ends the game.
        Phone.set(g, "skraz", (byte) 3);
        fillRow(g, 102, 205, 309, 411, 113);
        assertTrue(g.newp);
        assertTrue(g.pause);
        assertEquals(10, Phone.get(g, "pauseKind")); // GAME OVER
    }

    @Test
    public void d_onTimeAndPerformanceLevels() throws Exception {
        gs.level = 1;
        gs.rezhfive = 2;
        Game g = detached();
        Phone.set(g, "timeLeft", 20);
        fillRow(g, 105, 205, 309, 411, 113);
        // On time at level 1 starts with 20 seconds here, and the pair's value of 2 adds two
        // seconds.
        assertEquals(22, Phone.get(g, "timeLeft")); // a pair adds its value in seconds
        g.wscores = 55;
        fillRow(g, 105, 205, 309, 411, 113);
        assertEquals((byte) 2, Phone.get(g, "state")); // 60 reached: level won
        assertEquals(10, g.wscores);

        gs.rezhfive = 1;
        g = detached();
        // In Performance the level's tasks have to be set before rows are scored.
        Phone.call(g, "setLevelTasks");
        fillRow(g, 105, 205, 309, 411, 113);
        fillRow(g, 105, 205, 309, 411, 113);
        // After two pairs, the first two entries of task row 0 both read 2, but state stays 0
        // while the flush task is still open.
        assertEquals(2, g.zadan[0][0]);
        assertEquals(2, g.zadan[0][1]);
        assertEquals((byte) 0, Phone.get(g, "state"));
        fillRow(g, 102, 105, 107, 109, 112); // the flush task is the last
        assertEquals((byte) 2, Phone.get(g, "state"));
        assertEquals(20, g.wscores);
    }
}
