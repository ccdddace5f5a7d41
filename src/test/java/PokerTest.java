import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PokerTest {
    static GameScreen gs;

    @BeforeClass
    public static void startPoker() throws Exception {
        gs = Phone.start();
        Phone.toGameMenu();
        Phone.startGame(1, 0); // Table 1
    }

    static Object f(String name) throws Exception {
        return Phone.get(gs.gm, name);
    }

    static boolean yourTurn() throws Exception {
        Game g = gs.gm;
        return g.play() && !g.pause && !g.razmes && !g.logika && !g.polet;
    }

    @Test
    public void a_aHandIsPlayedToItsEnd() throws Exception {
        Game g = gs.gm;
        assertEquals(3, gs.game);
        assertEquals(500, g.maxsc);
        Phone.press(Phone.FIRE); // shuffle and deal
        Phone.waitFor(() -> !g.newp && yourTurn() && f("curCol").equals(1));
        assertEquals(490, gs.plScores); // blinds
        assertEquals(480, g.maxsc);
        assertEquals(30, f("pot"));
        for (int i = 0; i < 40 && !g.newp; i++) {
            Phone.waitFor(() -> yourTurn() || g.newp);
            if (!g.newp) Phone.press(Phone.FIRE);
        }
        Phone.waitFor(() -> g.newp && g.play());
        if (gs.levelp == 1) assertEquals(1000, gs.plScores + g.maxsc); // the pot went to the winner
        else assertEquals(gs.plScores + 500, g.maxsc); // the bot lost all it had: the next table
        assertNotNull(f("handName"));
    }

    @Test
    public void b_aBrokeBotSendsYouToTheNextTable() throws Exception {
        Game g = gs.gm;
        int next = gs.levelp + 1, table = gs.rezhfive;
        g.maxsc = 10;
        Phone.set(g, "state", (byte) 2);
        Phone.waitFor(() -> gs.levelp == next && g.play());
        assertEquals(3 - table, gs.rezhfive); // table 1 and table 2 take turns
        assertEquals(gs.plScores + 500, g.maxsc);
        assertTrue(g.newp);
    }

    /** Deals the given cards: yours, the bot's, then the five on the table; returns whether you lost. */
    static boolean showdown(Game g, int... cards) throws Exception {
        int[][] cell = new int[9][1];
        for (int i = 0; i < 9; i++) cell[i][0] = cards[i];
        Phone.set(g, "cellCard", cell);
        Phone.set(g, "cellState", new int[9][1]);
        Phone.set(g, "hand", new int[7]);
        g.newp = false;
        Phone.call(g, "showdown");
        return g.proigral;
    }

    @Test
    public void c_sevenCardsRankEachHandClass() throws Exception {
        Object[][] hands = {
            {"Royal Flush", new int[] {114, 113, 112, 111, 110, 203, 305}},
            {"Str.Flush", new int[] {109, 108, 107, 106, 105, 203, 302}},
            {"Four", new int[] {109, 209, 309, 409, 105, 203, 302}},
            {"Full House", new int[] {109, 209, 309, 405, 305, 203, 212}},
            {"Flush", new int[] {102, 105, 107, 109, 112, 203, 304}},
            {"Straight", new int[] {109, 208, 307, 406, 105, 203, 202}},
            {"Straight", new int[] {113, 209, 308, 407, 106, 205, 202}}, // under a higher card
            {"Straight", new int[] {114, 202, 303, 404, 105, 209, 311}}, // the ace low
            {"Three", new int[] {109, 209, 309, 405, 303, 212, 207}},
            {"Pairs", new int[] {109, 209, 305, 405, 303, 212, 207}},
            {"Pair", new int[] {109, 209, 305, 403, 311, 212, 207}},
            {"High Card", new int[] {102, 204, 306, 408, 310, 212, 114}},
        };
        Game g = new Game(gs);
        for (Object[] h : hands) {
            int[] c = (int[]) h[1];
            showdown(g, c[0], c[1], 0, 0, c[2], c[3], c[4], c[5], c[6]);
            assertEquals(h[0], Phone.get(g, "handName2"));
        }
    }

    @Test
    public void d_theShowdownGoesToTheBetterHandThenTheHigherHoleCard() throws Exception {
        Game g = new Game(gs);
        assertFalse(showdown(g, 109, 209, 211, 313, 309, 409, 105, 203, 302)); // four nines beat a pair
        assertTrue(showdown(g, 211, 313, 109, 209, 309, 409, 105, 203, 302));
        assertFalse(showdown(g, 114, 202, 213, 303, 105, 205, 309, 411, 307)); // both a pair of fives: ace beats king
        assertTrue(showdown(g, 213, 303, 114, 202, 105, 205, 309, 411, 307));
        assertFalse(showdown(g, 413, 205, 302, 311, 109, 208, 307, 406, 102)); // a straight under the king
        assertTrue(showdown(g, 413, 205, 310, 203, 109, 208, 307, 406, 102)); // loses to a higher straight
    }

    @Test
    public void d_aBlindOverWhatIsLeftPutsOnlyThatInThePot() throws Exception {
        Game g = new Game(gs);
        int you = gs.plScores;
        gs.plScores = 10;
        g.maxsc = 500;
        g.skraz = 0;
        g.mojhod = false; // you post the big blind of 20
        g.stavki(0);
        assertEquals(0, gs.plScores);
        assertEquals(20, Phone.get(g, "pot"));
        gs.plScores = you;
    }

    @Test
    public void d_theBotAskedTwiceOnTheTurnReadsTheSameSixCards() throws Exception {
        Game g = new Game(gs);
        int[][] cell = new int[9][1];
        int[] cards = {314, 102, 105, 107, 109, 203}; // its hole cards, then the flop and the turn: a flush draw
        for (int i = 0; i < 6; i++) cell[i + 2][0] = cards[i];
        Phone.set(g, "cellCard", cell);
        Phone.set(g, "hand", new int[7]);
        g.skraz = 3;
        g.logikasop();
        assertEquals(gs.st.get("call"), Phone.get(g, "handName"));
        g.logikasop();
        assertEquals(gs.st.get("call"), Phone.get(g, "handName"));
    }

    @Test
    public void e_raiseFiftyThenFold() throws Exception {
        Game g = gs.gm;
        int total = gs.plScores + g.maxsc;
        Phone.waitFor(() -> g.play() && !g.razmes); // the next table shuffles on its own
        if (g.newp) Phone.press(Phone.FIRE);
        Phone.waitFor(() -> !g.newp && yourTurn() && f("curCol").equals(1));
        int you = gs.plScores;
        Phone.press(Phone.RIGHT, Phone.UP, Phone.UP, Phone.FIRE);
        int now = gs.plScores; // the bet of 20 and 50 more, or the pot of 100 when the bot folds at once
        assertTrue(now == you - 70 || now == you + 30);
        for (int i = 0; i < 5 && !g.newp; i++) { // the bot did not fold: you do, once it has answered
            Phone.waitFor(() -> yourTurn() || g.newp);
            while (!g.newp && !f("curCol").equals(0)) Phone.press(Phone.LEFT);
            if (!g.newp) Phone.press(Phone.FIRE);
        }
        assertTrue(g.newp);
        assertEquals(total, gs.plScores + g.maxsc);
    }
}
