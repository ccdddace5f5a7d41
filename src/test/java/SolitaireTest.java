/*
 * Checks solitaire through the running game and through Game objects that are not shown. The first
 * tests press keys: drawing from the stock costs 50 of the balance, an ace moves to a foundation,
 * and the in-game menu handles Deal, options, help and exit. Middle tests put a card in the held
 * array and call the placing rules and the bonus check by reflection on boards of 7 columns by 19
 * rows. Card codes have the suit in the hundreds and the rank below, with 13 a king and 14 an ace.
 * Name order matters: b_ leaves the main menu that f_ continues from.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SolitaireTest {
    static GameScreen gs;

    @BeforeClass
    public static void startSolitaire() throws Exception {
        gs = Phone.start();
        Phone.toGameMenu();
        Phone.startGame(0, 0);
    }

    @Test
    public void a_stockToWasteTakesTheBetThenACardGoesToAFoundation() throws Exception {
        Game g = gs.gm;
        assertEquals(1, gs.game);
        assertEquals(500, gs.plScores);
        // Index 23 of hand is the stock card that goes to the waste next.
        int top = ((int[]) Phone.get(g, "hand"))[23];
        Phone.press(Phone.FIRE);
        assertEquals(450, gs.plScores);
        assertEquals(top, Phone.cells(g, "cellCard")[1][0]);
        assertEquals(2, Phone.cells(g, "cellState")[1][0]);

        // the waste card is an ace: picked up and sent to the first empty foundation
        Phone.cells(g, "cellCard")[1][0] = 114;
        ((int[]) Phone.get(g, "pile"))[0] = 114;
        // RIGHT moves to the waste, the first FIRE picks the card up, and the second sends it on.
        // The test then waits until polet clears before reading where the ace landed.
        Phone.press(Phone.RIGHT, Phone.FIRE, Phone.FIRE);
        Phone.waitFor(() -> !g.polet);
        assertEquals(114, Phone.cells(g, "cellCard")[3][0]);
        assertEquals(0, Phone.cells(g, "cellState")[1][0]);
        // Moving a card to a foundation costs nothing, unlike drawing.
        assertEquals(450, gs.plScores);

        // SOFT1 returns the cursor to column 0, row 0.
        Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.SOFT1);
        assertEquals(0, Phone.get(g, "curCol"));
        assertEquals(0, Phone.get(g, "curRow"));
    }

    @Test
    public void b_inGameMenu() throws Exception {
        Phone.press(Phone.SOFT2);
        assertEquals(Menu.TYPE_INGAME, gs.mn.type);
        Phone.press(Phone.FIRE); // Return
        assertTrue(Phone.get(gs, "inGame").equals(true));

        Phone.press(Phone.SOFT2, Phone.DOWN, Phone.FIRE); // Deal
        // Deal takes another 50, so the balance goes from 450 to 400.
        assertEquals(400, gs.plScores);
        assertTrue(Phone.get(gs, "inGame").equals(true));

        Phone.press(Phone.SOFT2, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE); // Options
        assertEquals(Menu.TYPE_OPTIONS2, gs.mn.type);
        byte fon = gs.fonn, deck = gs.rubaha;
        // Background and card back each cycle: background through 1 to 3 and card back through 1
        // to 4. For example, a card back of 4 becomes 1.
        Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE);
        assertEquals(fon % 3 + 1, gs.fonn);
        assertEquals(deck % 4 + 1, gs.rubaha);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE); // Back
        assertEquals(Menu.TYPE_INGAME, gs.mn.type);

        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE); // Help
        assertEquals(Menu.TYPE_HELP_0, gs.mn.type);
        Phone.press(Phone.RIGHT);
        assertEquals(Menu.TYPE_HELP_1, gs.mn.type);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.LEFT);
        assertEquals(Menu.TYPE_HELP_0, gs.mn.type);
        Phone.press(Phone.FIRE);
        assertEquals(Menu.TYPE_INGAME, gs.mn.type);

        for (int i = 0; i < 6; i++) Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE); // Exit: the intro, a key skips it
        assertEquals(Menu.TYPE_LOGO, gs.mn.type);
        Phone.press(Phone.FIRE);
        assertEquals(Menu.TYPE_MAIN, gs.mn.type);
        // Leaving to the main menu clears the game.
        assertNull(gs.gm);
    }

    static Game detached() throws Exception {
        Game g = new Game(gs);
        // Seven columns of 19 cells, and up to 13 held cards.
        Phone.set(g, "cellCard", new int[7][19]);
        Phone.set(g, "cellState", new int[7][19]);
        Phone.set(g, "held", new int[13]);
        return g;
    }

    static boolean fits(Game g, String rule, int card) throws Exception {
        ((int[]) Phone.get(g, "held"))[0] = card;
        // The rule is called by name. It reads the first held card and the board around the
        // cursor.
        return (Boolean) Phone.call(g, rule);
    }

    @Test
    public void c_tableauTakesAlternatingColoursAndAKingOnAnEmptyColumn() throws Exception {
        Game g = detached();
        Phone.set(g, "curCol", 2);
        Phone.set(g, "curRow", 3);
        Phone.cells(g, "cellCard")[2][3] = 307;
        Phone.cells(g, "cellState")[2][3] = 2;
        // On the seven of suit 3, a six of suit 1 fits. The six of suit 3 has the same colour and
        // the five has the wrong rank, so neither fits.
        assertTrue(fits(g, "fitsCell", 106));
        assertFalse(fits(g, "fitsCell", 306));
        assertFalse(fits(g, "fitsCell", 405));
        Phone.cells(g, "cellCard")[2][3] = 0;
        Phone.cells(g, "cellState")[2][3] = 0;
        // An empty column takes only a king.
        assertTrue(fits(g, "fitsCell", 213));
        assertFalse(fits(g, "fitsCell", 212));
    }

    @Test
    public void d_foundationTakesAnAceThenTheTwoOfItsSuit() throws Exception {
        Game g = detached();
        assertFalse(fits(g, "fitsStack", 202));
        assertTrue(fits(g, "fitsStack", 414));
        // Column 3 is the first foundation, and fitsStack records it in selCol.
        assertEquals(3, Phone.get(g, "selCol"));
        Phone.cells(g, "cellCard")[3][0] = 414;
        Phone.cells(g, "cellState")[3][0] = 2;
        assertFalse(fits(g, "fitsStack", 403));
        assertTrue(fits(g, "fitsStack", 402));
        assertEquals(3, Phone.get(g, "selCol"));
    }

    @Test
    public void e_allFourKingsUpPayTheModesPrize() throws Exception {
        Game g = detached();
        // Kings of suits 1 to 4 are on all four foundations, columns 3 to 6.
        for (int i = 3; i < 7; i++) Phone.cells(g, "cellCard")[i][0] = 100 * (i - 2) + 13;
        boolean draw1 = gs.draw1, hard = gs.hard;
        // Each entry is draw1, hard and the expected prize. Hard play pays more than easy, and the
        // mode without draw1 pays more than the one with it.
        int[][] modes = {{1, 0, 250}, {0, 0, 750}, {1, 1, 2500}, {0, 1, 5000}};
        for (int[] m : modes) {
            gs.draw1 = m[0] == 1;
            gs.hard = m[1] == 1;
            Phone.call(g, "checkBonus");
            assertEquals(m[2], g.wscores);
            // Paying the prize also ends play.
            assertFalse(g.play());
        }
        gs.draw1 = draw1;
        gs.hard = hard;
        // With a queen on one foundation, no prize is paid.
        Phone.cells(g, "cellCard")[6][0] = 412;
        g.wscores = 0;
        Phone.call(g, "checkBonus");
        assertEquals(0, g.wscores);
    }

    @Test
    public void f_aBetWithNoBalanceEndsTheGame() throws Exception {
        // The first FIRE takes the main menu's first item to the game menu, which startGame then
        // uses.
        Phone.press(Phone.FIRE); // Continue
        Phone.startGame(0, 0);
        gs.plScores = 0;
        // A draw with no balance left to bet ends the game.
        Phone.press(Phone.FIRE);
        assertFalse(gs.gm.play());
        assertNotNull(gs.mn.logo); // the loser's picture under GAME OVER
        Phone.waitFor(() -> gs.mn.type == Menu.TYPE_SCORES);
        assertNull(gs.gm);
        assertTrue(gs.newgame);
        Phone.press(Phone.FIRE);
        assertEquals(Menu.TYPE_MAIN, gs.mn.type);
        assertEquals(6, ((byte[]) Phone.get(gs.mn, "items"))[0]); // New Games, no Continue
    }
}
