/*
 * Runs three card games chosen by gs.game: a Klondike-style solitaire on a 7x19 grid (1), a puzzle
 * that fills a 5x4 grid with drawn cards and scores each full row as a poker hand (2), and a
 * betting game where a key-driven side and a computer side each hold two cards against five shared
 * ones (3). The host calls draw() each frame, which steps a state machine from loading through
 * play to the win, lose and game-over screens, and calls keyPressed() for input. Cards are coded
 * suit*100+value with the ace as 14, and flipCodes turns them into value*10+suit for the
 * evaluators. The loader that runs during loading allocates every array, so play must come after
 * it.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class Game
{
    /**
     * Screen object passed to the constructor. All drawing goes through gs.scrGrap, and the shared
     * score, level and options are read and written on it (plScores, level, rezhfive, draw1,
     * hard).
     */
    public GameScreen gs = null;

    //-------- (data) ---------------------------------------

    static final int CD_0 = 0;
    /**
     * Hand category codes. evaluate5 and evaluate7 return 1000*code plus a top value below 1000,
     * so a higher code outranks a lower one whatever the value. The order is 500 royal flush, 411
     * straight flush, 401 ace-low straight flush, 400 four, 320 full house, 311 flush, 302
     * straight, 301 ace-low straight, 300 three, 220 two pairs, 211 and 201 the flush and straight
     * draws, and 200 pair. For example, a full house of nines gives 320009 in evaluate7, which
     * beats any flush at 311xxx.
     */
    static final int CD_2 = 200;
    static final int CD_22 = 220;
    static final int CD_3 = 300;
    static final int CD_32 = 320;
    static final int CD_4 = 400;
    static final int CD_RF = 500;
    static final int CD_FL4 = 211;
    static final int CD_ST4 = 201;
    static final int CD_KSF = 401;
    static final int CD_KST = 301;
    static final int CD_SF = 411;
    static final int CD_ST = 302;
    static final int CD_FL = 311;

    private static final int ANCHOR_HCENTER_BASELINE = 65;
    private static final int ANCHOR_CENTER = 3;
    private static final int ANCHOR_LEFT_BASELINE = 68;
    /**
     * Card tile size in pixels. Grid columns sit CARD_W+1 = 18 pixels apart, and the card sheets
     * are cut into tiles of this width by razrezka.
     */
    private static final byte CARD_W = 17;
    private static final byte CARD_H = 26;
    private static final int ANCHOR_LEFT_BOTTOM = 36;

    /**
     * Values of state, dispatched by draw(). WIN and LOSE run transition screens before returning
     * to PLAY, and OVER ends in the game-over action.
     */
    private static final byte STATE_LOADING = 0;
    private static final byte STATE_PLAY = 1;
    private static final byte STATE_WIN = 2;
    private static final byte STATE_LOSE = 3;
    private static final byte STATE_OVER = 4;
    private static final int ANCHOR_LEFT_TOP = 20;
    private static final int ANCHOR_RIGHT_BOTTOM = 40;

    //Internal game constants
    private byte state = STATE_LOADING;
    /**
     * Frame counter shared by the phased screens and by the pause timeout, where a pause ends once
     * tick passes 10, i.e. after 11 frames. In drawTransition it also serves as the x position of
     * the sliding chips.
     */
    private int tick = 0;

    /**
     * Current pixel position of the flying card stack in solitaire. moveFlying advances it by
     * velX/velY each frame.
     */
    private int posX = 0, posY = 0;

    // destY also serves as the card flip frame counter in sop
    private int destX = 0, destY = 0;
    /**
     * Start pixel of the flight, set by startMove from fromCol/fromRow.
     */
    private int srcX = 0, srcY = 0;
    /**
     * Per-frame pixel step of the flight. It is recomputed from the path on the first frame of
     * each flight.
     */
    private int velX = 8;
    private int velY = 8;

    //-------- (variables) ----------------------------------
    private int handValue = 0;

    /**
     * Display text for the last evaluated hand or for the computer's last action. drawGame2 and
     * drawGame3 show it while pause is set.
     */
    private String handName = null;
    /**
     * In game 3, holds the key-driven side's hand name from showdown. It is drawn at the lower
     * row, next to the computer's name in handName, and razdacha3 clears it for a new hand.
     */
    private String handName2 = null;

    /**
     * In game 2, the seconds left, counted down by tickTime. In game 3, an index 0..2 into
     * sopFrames that randomTimer rerolls each second; drawGame3 indexes sopFrames with it
     * directly.
     */
    private int timeLeft = 59;

    /**
     * Cursor cell in games 1 and 2. In game 3, curCol is the selected button: 0 fold, 1 call, 2
     * raise, and 3 while a new hand waits to be dealt.
     */
    private int curCol = 0;
    private int curRow = 0;

    /**
     * In solitaire, the target cell chosen by fitsCell or fitsStack. In game 3, selRow is an extra
     * bet amount for stavki and also the shuffle animation frame count, while selCol counts the
     * actions in the current street and is reset by razdacha3.
     */
    private int selRow = -1;
    private int selCol = -1;

    public byte oldrezh = 0;

    /**
     * Outputs of evaluate5/evaluate7. rank and subr hold the size and value of the largest group
     * of equal values, and rank2 and subr2 hold the next group. For example, three nines with two
     * fives leave rank 3, subr 9, rank2 2, subr2 5.
     */
    public int rank, subr;
    public int rank2, subr2;
    /**
     * Number of cards on the solitaire waste pile, which is also the next free index in pile.
     */
    public byte skrjadom = 0;
    /**
     * In solitaire, how many waste cards are fanned on screen in draw-three mode (1..3). In game
     * 3, the selected raise level 0..4, shared by the menu and the computer and mapped to 0, 20,
     * 50, 100 or all chips.
     */
    public byte ost = 0;
    public byte mhc = 0;
    public byte shc = 0;
    public byte skv = 0;
    /**
     * Counter whose meaning depends on the game. In solitaire it is the stock redeals left (100
     * when gs.hard is off). In game 2 it is the number of rows locked as high card. In game 3 it
     * is the street: 0 before the blinds, 1 before the flop, up to 4, and 99 once someone is all
     * in or the hand goes to showdown.
     */
    public byte skraz = 100;

    /**
     * Cell the held cards came from. findMoving and pickUp set it and dropHeld resets it to 0; in
     * game 2, fromRow also marks the scored row to clear after the pause.
     */
    private int fromCol = -1;
    private int fromRow = -1;
    /**
     * Sub-step inside the loading, transition, lose and game-over screens. Each of those screens
     * resets it to 0 on its way back to PLAY.
     */
    private byte phase = 0;
    /**
     * Level tasks in game 2, indexed [hand type][slot]: 0 means no task, 1 open, 2 done. markTask
     * maps handValue to the first index.
     */
    public byte zadan[][];
    /**
     * When true, the next FIRE in solitaire charges the 50-point entry before acting. It is
     * cleared after paying and set again after a win.
     */
    public boolean plata = true;
    public boolean konec = false;
    /**
     * Showdown result for game 3, true when the computer side won. nextHand chooses STATE_LOSE or
     * STATE_WIN from it.
     */
    public boolean proigral = false;
    public boolean moi = false;
    /**
     * Set in game 2 when a level is cleared, so the pause handler shows the completed caption and
     * then advances the level.
     */
    public boolean next = false;
    /**
     * Marks a fresh round. In game 2 the entry fee is still due; in game 3 the next hand is not
     * yet dealt and the deal button is shown.
     */
    public boolean newp = true;
    public boolean oldhard = false;
    public boolean olddraw = false;
    /**
     * True while the three-frame flip animation runs for cells in state 4 in game 3.
     */
    public boolean perevorot = false;
    /**
     * True while a picked-up stack flies to its target in solitaire. drawGame1 calls moveFlying
     * each frame until it lands.
     */
    public boolean polet = false;
    /**
     * Alternates each hand in game 3. When true, the key-driven side posts 10 and acts first;
     * otherwise it posts 20 and the computer acts first.
     */
    public boolean mojhod = true;
    /**
     * Blocks FIRE in games 2 and 3 while a caption is shown. draw() clears it after 11 frames.
     */
    public boolean pause = false;
    /**
     * Runs the shuffle animation in game 3. When the animation ends, drawGame3 deals a hand
     * through razdacha3.
     */
    public boolean razmes = false;
    /**
     * True before the first frame of a flight, telling moveFlying to compute velocity and
     * direction once. It is set again on landing.
     */
    public boolean pol2 = false;
    /**
     * Requests a computer move in game 3. draw() runs logikasop on the next frame, which clears
     * it.
     */
    public boolean logika = false;
    /**
     * In game 2, the score target (gs.level*60). In game 3, the computer side's chip count, drawn
     * under its name.
     */
    public int maxsc = 0;

    /**
     * Solitaire: index of the top stock card in hand, below 0 when the stock is empty. Game 2: the
     * last evaluate5 score. Game 3: the amount to call in the current round.
     */
    private int bet = 0;
    /**
     * Points won and waiting to be paid out by drawTransition. In game 2 modes 2 and 3 it
     * accumulates row scores toward maxsc.
     */
    public int wscores = 0;

    /**
     * Which caption a pause shows: 1 a hand name, 2 level completed, 10 game over.
     */
    private int pauseKind = 0;
    /**
     * Scores from evaluate7 in showdown. scoreA covers cells 0,1 plus the board and scoreB covers
     * cells 2,3 plus the board; logikasop also keeps the computer's handValue in scoreB.
     */
    private int scoreA = 0;
    private int scoreB = 0;

    private Image background = null;

    private Image cursor = null;
    private Image selector = null;
    private Image place = null;
    private Image placeX = null;
    private Image check1 = null;
    private Image check2 = null;
    private Image tab2 = null;
    private Image chips = null;
    private Image stick = null;
    /**
     * Scratch handle on one card sheet during loading. It is set back to null after each sheet so
     * only one is held at a time.
     */
    private Image cardSheet = null;
    /**
     * Card face tiles 0..51 at index 13*(suit-1)+(value-2), plus the back at 52. For example, code
     * 311 (suit 3, value 11) draws cards[35].
     */
    private Image[] cards;
    private Image[] labels;
    private Image[] flipFrames;
    private Image[] sopFrames;
    private Image[] shuffleFrames;

    /**
     * The 52 card codes from fillDeck, reordered in place by shuffleDeck.
     */
    private int[] deck;
    /**
     * Solitaire: the 24-card stock, with the top card at index bet. Other games: scratch space for
     * the 5 or 7 cards being evaluated, in flipped codes.
     */
    private int[] hand;
    /**
     * Solitaire: the waste cards in draw order, skrjadom of them. Game 2: pile[0] is the next card
     * to place.
     */
    private int[] pile;
    /**
     * Cards picked up in solitaire (skv of them, top of the stack first), or the one card being
     * placed in game 2.
     */
    private int[] held;
    /**
     * Card code per cell, indexed [column][row]. The loader for the current game sizes it 7x19,
     * 5x4 or 9x1.
     */
    private int[][] cellCard;
    /**
     * Per-cell state. Solitaire: 0 empty, 1 face down, 2 face up, 3 picked up, 4 highlight only.
     * Game 2: 0 empty, 2 card, 4 locked row. Game 3: 0 face down, 2 face up, 4 waiting to flip.
     */
    private int[][] cellState;
    /**
     * Players for the win tune, the loss tune and the card sound. playResult and sndPlay close the
     * other players before starting their own.
     */
    public Player sndConec = null;
    public Player sndConec2 = null;
    public Player sndShoot = null;
    private Random rnd = null;

    /**
     * Game 3 chips in the middle. In solitaire, moveFlying reuses it as the flight direction code.
     */
    private int pot = 0;
    /**
     * Occupancy flags for the row checked by rowFull, then passed to evaluate5 as its scratch
     * array.
     */
    private boolean[] keep;
    /**
     * The game 2 clock runs only after the first placement of a deal sets this; razdacha2 clears
     * it.
     */
    public boolean timeon = false;
    /**
     * Millisecond time of the last timer step. tickTime and randomTimer take a step once curTick
     * is 1000 ms past it.
     */
    private long atick = 0;
    private long curTick = 0;

    /**
     * Starts in STATE_LOADING with phase 0, so the first draw() frames run the loader for gs.game.
     */
    public Game(GameScreen gs_)
    {
        this.gs = gs_;
        rnd = new Random();
        state = STATE_LOADING;
        phase = 0;
    }

    /**
     * Ends the session. It stores the loser image that drawGameOver shows, flags gs for a new
     * game, plays the loss tune and enters STATE_OVER.
     */
    public void Over()
    {
        try { this.gs.mn.logo = Image.createImage("/img/looser.png"); } catch(Exception e) {}
        gs.newgame = true;
        gs.Sgame = false;
        playResult(1);
        state = STATE_OVER;
    }


    /* **********************************************************************************************
    /*  Core gameplay
    /* *********************************************************************************************/
    private void sortVals(int[] ar)
    {
        // Sorts ascending in place by exchange. For each position i it scans j from the end and
        // swaps whenever ar[i] is larger, so ar[i] ends as the minimum of the rest. Zeros used for
        // empty slots land first, e.g. {0,123,0,71} becomes {0,0,71,123}.
        int n = ar.length;
        int t;

        for (int i = 0; i < n - 1; i++)
        {
            for (int j = n - 1; j > i; j--)
            {
                if (ar[i] > ar[j])
                {
                    t = ar[j];
                    ar[j] = ar[i];
                    ar[i] = t;
                }
            }
        }
    }

    /**
     * Handles FIRE in game 3 by the button in curCol. Fold gives the pot to the computer via
     * endRound(1). Call pays through stavki(1) and then, depending on who opened (mojhod) and the
     * action count selCol, either passes the turn or closes the street with razdacha3. Raise first
     * adds the chosen amount to bet and then acts like a call. Button 3 starts the shuffle for a
     * new hand.
     */
    private void playRound()
    {
        switch(curCol)
        {
        case 0:
            endRound(1);
            break;
        case 1:
            if(mojhod)
            {
                // When the key-driven side opened, selCol 0 is its first call, after which stavki
                // passes the turn to the computer. selCol 2 means the computer has answered, so
                // the street closes and the next cards flip.
                if(skraz < 4)
                {
                    if(selCol == 0) stavki(1);
                    else if(selCol == 2)
                    {
                        stavki(1);
                        skraz++;
                        razdacha3();
                    }
                }
                else
                {
                    // From the river on, a call sets skraz to 99, so the computer's following move
                    // ends in showdown.
                    skraz = 99;
                    stavki(1);
                }
            }
            else
            {
                // When the computer opened, a call closes the street: the next cards flip and the
                // computer acts first again. A call with skraz above 4 goes straight to showdown.
                if(skraz <= 4)
                {
                    stavki(1);
                    skraz ++;
                    razdacha3();
                    logika = true;
                }
                else
                {
                    stavki(1);
                    skraz = 99;
                    showdown();
                }
            }
            break;
        case 2:
            // Raise amount by menu level ost. Level 1 gives 20, or everything with skraz set to 99
            // when fewer than 20 chips remain. Levels 2 and 3 give 50 and 100 only when
            // affordable, otherwise 0. Level 4 is all chips. For example, ost 2 with gs.plScores
            // 40 adds nothing and acts as a plain call.
            int rise = 0;
            switch(ost)
            {
            case 1:
                {
                    if(gs.plScores >= 20)
                    {
                        rise = 20;
                    }
                    else
                    {
                        skraz = 99;
                        rise = gs.plScores;
                    }
                }
                break;
            case 2:
                {
                    if(gs.plScores >= 50)
                    {
                        rise = 50;
                    }
                }
                break;
            case 3:
                {
                    if(gs.plScores >= 100)
                    {
                        rise = 100;
                    }
                }
                break;
            case 4:
                {
                    rise = gs.plScores;
                    skraz = 99;
                }
                break;
            }

            // The raise increases bet, which is the amount stavki charges, and the cursor returns
            // to the call button.
            bet += rise;
            curCol = 1;

            if(mojhod)
            {
                if(skraz < 4)
                {
                    if(selCol == 0) stavki(1);
                    else if(selCol == 2)
                    {
                        stavki(1);
                        skraz++;
                        razdacha3();
                    }
                }
                else
                {
                    stavki(1);
                }
            }
            else
            {
                // When the computer opened, a raise does not close the street: selCol is bumped
                // and the computer gets to answer.
                if(skraz < 4)
                {
                    stavki(1);
                    selCol++;
                    logika = true;
                }
                else
                {
                    skraz = 99;
                    stavki(1);
                    selCol++;
                    logika = true;
                }
            }
            break;
        case 3:
            {
                // Only a finished hand (newp) can start the shuffle; drawGame3 deals when the
                // shuffle ends.
                if(newp)
                {
                    razmes = true;
                }
            }
            break;
        }
    }

    /**
     * Ranks 7 sorted flipped codes and returns 1000*category plus a top value, also setting
     * handName and handValue. Hidden cards are zeros and sort first. It checks groups of equal
     * values, then a flush in a suit with at least 5 cards or else a straight, each with an
     * ace-low variant. With findc false it also reports flush and straight draws. Kickers play no
     * part in the result.
     */
    private int evaluate7(int h[], boolean findc)
    {
        int i, pair, v1;
        int rank3 = 0;
        int subr3 = 0;
        boolean firstSet = false;
        boolean secondSet = false;

        rank = 1;
        subr = 0;
        rank2 = 1;
        subr2 = 0;
        // Scans from the highest card down. rank2/subr2 count the running group, and when a group
        // ends it is parked in rank, or in rank3 once rank is taken. For example, values
        // 3,3,7,7,9,9,13 park the pair of 9s in rank and the pair of 7s in rank3, and end with the
        // pair of 3s still running.
        pair = h[6] / 10;
        for (i = 5; i >= 0; i--)
        {
            if (h[i] != 0)
            {
                v1 = h[i] / 10;
                if (pair == v1)
                {
                    rank2++;
                    subr2 = v1;
                }
                else if (!firstSet && (rank2 > 1))
                {
                    rank = rank2;
                    subr = subr2;
                    rank2 = 1;
                    subr2 = 0;
                    firstSet = true;
                }
                else if (!secondSet && (rank2 > 1))
                {
                    rank3 = rank2;
                    subr3 = subr2;
                    rank2 = 1;
                    subr2 = 0;
                    secondSet = true;
                }
                pair = v1;
            }
        }
        // Reorders up to three groups so rank holds the largest and rank2 the next. A tie between
        // rank2 and rank3 keeps rank3, so in the example above rank2 becomes the pair of 7s and
        // the pair of 3s is dropped.
        if (rank < rank2)
        {
            pair = rank;
            v1 = subr;
            rank = rank2;
            subr = subr2;
            rank2 = pair;
            subr2 = v1;
        }
        if (rank < rank3)
        {
            pair = rank;
            v1 = subr;
            rank = rank3;
            subr = subr3;
            rank3 = pair;
            subr3 = v1;
        }
        if (rank2 <= rank3)
        {
            rank2 = rank3;
            subr2 = subr3;
        }
        // When no group was parked during the scan, the running group, if any, becomes the main
        // one.
        if (rank == 1)
        {
            rank = rank2;
            subr = subr2;
            rank2 = 1;
            subr2 = 0;
        }
        // Two pairs: the higher pair value is moved into subr.
        if ((rank == 2) && (rank2 == 2) && (subr < subr2))
        {
            pair = subr2;
            subr2 = subr;
            subr = pair;
        }
        // A pair found before three of a kind is swapped so rank 3 comes first, giving a full
        // house.
        if ((rank == 2) && (rank2 == 3))
        {
            pair = rank2;
            v1 = subr2;
            rank2 = rank;
            subr2 = subr;
            rank = pair;
            subr = v1;
        }
        // Two sets of three: the higher set becomes the three and the other counts as the pair,
        // giving a full house.
        if ((rank == 3) && (rank2 == 3))
        {
            if (subr < subr2)
            {
                pair = subr2;
                subr2 = subr;
                subr = pair;
            }
            rank2 = 2;
        }
        // With no group at all, subr is the highest card value.
        if (rank == 1)
        {
            subr = h[6] / 10;
        }

        // flush
        boolean strFlush = false;
        boolean wheel = false;
        boolean straight = false;
        boolean aceHigh = false;
        int topCard = 0;
        int flushHigh = 0;
        // Counts cards per suit. Empty slots are 0 and land in suits[0], which the search over
        // suits 4..1 ignores. Ties go to the higher suit number because the scan starts at 4 and
        // needs a strictly larger count.
        int[] suits = {0, 0, 0, 0, 0};
        for (i = 0; i <= 6; i++)
        {
            suits[h[i] % 10]++;
        }
        int flushSuit = 0;
        int smax = suits[4];
        int suit = 4;
        for (i = 3; i >= 1; i--)
        {
            if (suits[i] > smax)
            {
                smax = suits[i];
                suit = i;
            }
        }
        // Five or more cards of one suit make a flush; smax is capped at 5.
        if (smax >= 5)
        {
            smax = 5;
            flushSuit = suit;
        }

        int run, last, low;
        if (flushSuit > 0)
        {
            // Highest card value in the flush suit, used as the tie value for a plain flush.
            for (i = 6; i >= 0; i--)
            {
                if (h[i] % 10 == flushSuit)
                {
                    flushHigh = h[i] / 10;
                    break;
                }
            }
            // Walks the flush-suit cards from high to low, counting consecutive values in run. A
            // gap restarts the run at that card, but only while run is under 4, and topCard
            // follows the start of the current run.
            v1 = -1;
            last = 0;
            run = 1;
            for (i = 6; i >= 0; i--)
            {
                if (h[i] % 10 == flushSuit)
                {
                    if (v1 == -1)
                    {//first
                        v1 = h[i] / 10;
                        topCard = v1;
                        aceHigh = (v1 == 14);
                    }
                    else
                    {
                        last = h[i] / 10;
                        if (last + 1 == v1)
                        {
                            run++;
                            v1 = last;
                        }
                        else if (last < v1 && run < 4)
                        {
                            run = 1;
                            v1 = last;
                            topCard = last;
                        }
                    }
                }
            }
            if (run >= 5)
            {
                strFlush = true;
                wheel = false;
                subr = topCard;
            }
            else
            {
                low = -1;
                // With no high straight flush, and when the suit holds an ace and its last card
                // read is a 2, the code counts upward from the lowest flush card with the ace
                // already counted. So A,2,3,4,5 gives run 5 and subr 5.
                if (aceHigh && last == 2)
                {
                    // ace counts as the low card
                    run = 2;
                    for (i = 0; i <= 6; i++)
                    {
                        if (h[i] % 10 == flushSuit)
                        {
                            if (low == -1)
                            {
                                low = h[i] / 10;
                            }
                            else
                            {
                                pair = h[i] / 10;
                                if (pair - 1 == low)
                                {
                                    run++;
                                    low = pair;
                                }
                            }
                        }
                    }
                    if (run >= 5)
                    {
                        strFlush = true;
                        wheel = true;
                        subr = low;
                    }
                    else if ((rank != 4) && (rank != 3 || rank2 != 2))
                    {
                        // Otherwise the flush value is its top card, unless four of a kind or a
                        // full house already set subr; both of those outrank the flush.
                        subr = flushHigh;
                    }
                }
                else
                {
                    subr = flushHigh;
                }
            }
        }
        else
        {
            // straight
            v1 = -1;
            // Same run count over all seven cards when there is no flush. An equal value fails
            // both tests and is skipped, so a pair inside a straight does not break it:
            // 5,6,6,7,8,9 gives run 5 with topCard 9.
            last = 0;
            run = 1;
            for (i = 6; i >= 0; i--)
            {
                if (v1 == -1)
                {//first
                    v1 = h[i] / 10;
                    topCard = v1;
                    aceHigh = (v1 == 14);
                }
                else
                {
                    last = h[i] / 10;
                    if (last + 1 == v1)
                    {
                        run++;
                        v1 = last;
                    }
                    else if (last < v1 && run < 4)
                    {
                        run = 1;
                        v1 = last;
                        topCard = last;
                    }
                }
            }
            if (run >= 5)
            {
                straight = true;
                subr = topCard;
            }
            else
            {
                low = -1;
                // Ace-low straight: needs an ace on top and a 2 as the last value read. It skips
                // empty slots and counts up from the lowest card.
                if (aceHigh && last == 2)
                {
                    run = 2;
                    for (i = 0; i <= 6; i++)
                    {
                        if (h[i] != 0)
                        {
                            if (low == -1)
                            {
                                low = h[i] / 10;
                            }
                            else
                            {
                                pair = h[i] / 10;
                                if (pair - 1 == low)
                                {
                                    run++;
                                    low = pair;
                                }
                            }
                        }
                    }
                    if (run >= 5)
                    {
                        straight = true;
                        wheel = true;
                        subr = low;
                    }
                }
            }
        }

        // Picks the category in strength order. handValue is the figure used by game 2 scoring and
        // by the computer's betting, e.g. 48 for a straight flush, 16 for a full house and 2 for a
        // pair.
        if (strFlush && topCard == 14 && !wheel)
        {
            v1 = CD_RF;
            handName = gs.st.get("Royal Flush");
            handValue = 160;
        }
        else if (strFlush)
        {
            if (wheel)
            {
                v1 = CD_KSF;
                handValue = 47;
            }
            else
            {
                handValue = 48;
                v1 = CD_SF;
            }
            handName = gs.st.get("Str.Flush");
        }
        else if (rank == 4)
        {
            v1 = CD_4;
            handName = gs.st.get("Four");
            handValue = 24;
        }
        else if (rank == 3 && rank2 == 2)
        {
            v1 = CD_32;
            handName = gs.st.get("Full House");
            handValue = 16;
        }
        else if (flushSuit > 0)
        {
            v1 = CD_FL;
            handName = gs.st.get("Flush");
            handValue = 1;
        }
        else if (straight)
        {
            if (wheel)
            {
                v1 = CD_KST;
                handValue = 12;
            }
            else
            {
                v1 = CD_ST;
                handValue = 14;
            }
            handName = gs.st.get("Straight");
        }
        else if (rank == 3)
        {
            v1 = CD_3;
            handName = gs.st.get("Three");
            handValue = 8;
        }
        else if (rank == 2 && rank2 == 2)
        {
            v1 = CD_22;
            handName = gs.st.get("Pairs");
            handValue = 4;
        }
        else if (rank == 2)
        {
            v1 = CD_2;
            handName = gs.st.get("Pair");
            handValue = 2;
        }
        else if (smax > 2 && !findc)
        {
            // Draws count only when findc is false. Three or more cards of the most common suit
            // give handValue 11, and a run of four gives 13; handName keeps its earlier text for
            // both.
            v1 = CD_FL4;
            handValue = 11;
        }
        else if (run > 3 && !findc)
        {
            v1 = CD_ST4;
            handValue = 13;
        }
        else
        {
            v1 = 0;
            handName = gs.st.get("High Card");
            handValue = 0;
        }
        // For example, a pair of queens returns 200*1000+12 = 200012.
        return 1000 * v1 + subr;
    }

    // animate flow
    public int draw()
    {
        // Called once per frame; returns 0 in every case. In play it draws the current game, and
        // for games 2 and 3 it also counts down an active pause over 11 frames. Game 3 runs a
        // pending computer move before drawing and then rerolls the portrait frame.
        switch (state) {
            case STATE_LOADING:
                drawLoading();
                break;
            case STATE_PLAY:
                switch (gs.game)
                {
                    case 1:
                        drawGame1();
                        break;
                    case 2:    //five
                        drawGame2();

                        // Game 2 pause end, by pauseKind. 10 (set by resetGame) redeals at level
                        // 1. 2 (level cleared) raises gs.level and redeals. 1 either turns into
                        // the completed caption when next is set, or clears the scored row and
                        // resumes.
                        if (pause)
                        {
                            tick++;
                            if (tick > 10)
                            {
                                tick = 0;
                                if (pauseKind == 10)
                                {
                                    pause = false;
                                    razdacha2();
                                    pauseKind = 1;
                                }
                                else if (pauseKind == 2)
                                {
                                    pause = false;
                                    next = false;
                                    gs.level++;
                                    razdacha2();
                                    pauseKind = 1;
                                }
                                else
                                {
                                    if (next)
                                    {
                                        pauseKind = 2;
                                        next = false;
                                    }
                                    else
                                    {
                                        pause = false;
                                        pauseKind = 1;
                                        clearSlot(fromRow);
                                        fromRow = 0;
                                    }
                                }
                            }
                        }
                        else
                        {
                            // The clock runs only in rezhfive 1 and 2, and only once the first
                            // placement has set timeon.
                            if (gs.rezhfive < 3 && timeon)
                            {
                                tickTime();
                            }
                        }
                        break;
                    case 3: //sop
                        // The computer decides before the frame is drawn, so its caption and newly
                        // shown cards appear in that same frame.
                        if (logika)
                        {
                            logikasop();
                        }

                        drawGame3();
                        randomTimer();

                        // Game 3 pauses only show the action caption and end after 11 frames with
                        // no other effect.
                        if (pause)
                        {
                            tick++;
                            if (tick > 10)
                            {
                                pause = false;
                                tick = 0;
                                pauseKind = 0;
                            }
                        }
                        break;
                }
                break;
            case STATE_WIN:
                drawTransition();
                break;
            case STATE_LOSE:
                drawLose();
                break;
            case STATE_OVER:
                drawGameOver();
                break;
        }
        return 0;
    }

    /**
     * Win screen in three phases. Phase 0 loads the chip and stick images. Phase 1 redraws the
     * game, pays wscores into gs.plScores in steps of 10, and slides the chips 3 pixels per frame
     * until tick passes 90, which takes 31 frames. Phase 2 pays what is left and restarts play for
     * the current game.
     */
    private void drawTransition()
    {
        switch(phase)
        {
        default:
            break;
        case 0:
            {
                try
                {
                    stick = Image.createImage("/img/palka.png");
                    chips = Image.createImage("/img/fishki.png");
                }
                catch(Exception e) {}

                tick = 0;
                phase++;
            }
            break;
        case 1:
            {
                if(gs.game == 1) drawGame1();
                else if(gs.game == 2) drawGame2();
                else if(gs.game == 3) drawGame3();

                // At most 310 points move during the slide, and the rest is added in phase 2. A
                // wscores not divisible by 10 overshoots and is corrected: 25 pays 10, 10, 10 and
                // leaves -5, which phase 2 adds, so the total stays 25. A 5000 bonus pays 310 here
                // and 4690 at the end.
                if(wscores > 0)
                {
                    gs.plScores += 10;
                    wscores -= 10;
                }

                if(gs.game != 2)
                {
                    gs.scrGrap.drawImage(labels[0], 0, 39, Graphics.TOP | Graphics.LEFT);
                    gs.scrGrap.drawImage(labels[0], 0, 39 + GameScreen.strH, Graphics.TOP | Graphics.LEFT);
                    gs.drawString(gs.st.get("You Win"), 0, 39 + GameScreen.strH, true, false);
                    gs.drawString("" + wscores, 0, 39 + GameScreen.strH + GameScreen.strH, true, false);
                }

                gs.scrGrap.drawImage(chips, tick, GameScreen.SCR_H - 27, Graphics.VCENTER | Graphics.HCENTER);
                gs.scrGrap.drawImage(stick, tick - 70, GameScreen.SCR_H - 38, Graphics.VCENTER | Graphics.HCENTER);
                tick += 3;
                if (tick > 90) phase++;
            }
            break;
        case 2:
            {
                // Pays the remainder and frees the transition images.
                gs.plScores += wscores;

                stick = null;
                chips = null;

                // Solitaire: the entry is charged again on the next FIRE, and the board is dealt
                // afresh.
                if(gs.game == 1)
                {
                    plata = true;
                    razdacha1();

                    state = STATE_PLAY;
                    phase = 0;
                    tick = 0;
                }
                else if(gs.game == 2)
                {
                    // Game 2: deals the next grid. wscores is cleared only afterward, because the
                    // payout above has already used it.
                    razdacha2();
                    wscores = 0;

                    state = STATE_PLAY;
                    phase = 0;
                    tick = 0;
                }
                else
                {
                    // Game 3: when the computer has 20 chips or fewer, the opponent changes.
                    // rezhfive flips between 1 and 2, gs.levelp rises, maxsc becomes the player's
                    // chips plus 500, and the loader reruns so sopload takes the other portrait
                    // sheet. Otherwise a new hand waits for the deal button.
                    if (maxsc <= 20)
                    {
                        if (gs.rezhfive == 2) gs.rezhfive = 1;
                        else gs.rezhfive = 2;

                        gs.levelp++;
                        gs.newgame = false;
                        maxsc = gs.plScores + 500;
                        razmes = true;
                        state = STATE_LOADING;
                        handName = null;
                        handName2 = null;
                        phase = 0;
                        tick = 14;
                        newp = true;
                    }
                    else
                    {
                        newp = true;
                        state = STATE_PLAY;
                        phase = 0;
                        tick = 14;
                    }
                }
            }
            break;
        }
    }

    /**
     * Waits until tick passes 10, draws the game-over text and the image stored by Over on black,
     * then waits until tick passes 20. After that it calls gs.gameAction(GAME_GAMEOVER) on every
     * later frame.
     */
    private void drawGameOver(){
        switch (phase) {
            case 0:
                if (tick > 10) {
                    phase ++;
                }
                else {
                    tick++;
                }
                break;
            case 1:
                gs.scrGrap.setColor(0x000000);
                gs.scrGrap.fillRect(0, 0, GameScreen.SCR_W, GameScreen.SCR_H);

                // Draw results
                gs.scrGrap.setColor(0xffffff);
                gs.drawString(gs.st.get("GAME OVER"), 0, 30, true, false);
                gs.scrGrap.drawImage(gs.mn.logo, GameScreen.SCR_W >> 1, GameScreen.SCR_H >> 1, Graphics.VCENTER | Graphics.HCENTER);

                tick = 0;
                phase++;
                break;
            case 2:
                if (tick > 20) {
                    phase ++;
                }
                else {
                    tick++;
                }
                break;
            case 3:
                gs.gameAction(GameScreen.GAME_GAMEOVER);
                break;
        }
    }

    /**
     * Takes one step per frame. It clears the screen and reports 5, runs the loader for gs.game
     * (which reports its own progress from 15 to 70), reports 80, then holds at 90 for 11 frames
     * before entering STATE_PLAY.
     */
    public void drawLoading()
    {
        switch (phase)
        {
        default:
            break;
        case 0:
            gs.scrGrap.setColor(0x000000);
            gs.scrGrap.fillRect(0, 0, GameScreen.SCR_W, GameScreen.SCR_H);
            gs.drawLoading((byte)5);
            phase++;
            break;
        case 1:
            gs.drawLoading((byte)10);
            switch (gs.game)
            {
                case 1: loadGame1();
                    break;
                case 2: loadGame2();
                    break;
                case 3: loadGame3();
                    break;
            }
            phase++;
            break;
        case 2:
            gs.drawLoading((byte)80);
            tick = 0;
            phase++;
            break;
        case 3:
            gs.drawLoading((byte)90);
            if (tick > 9)
            {
                state = STATE_PLAY;
                tick = 0;
                phase = 0;
            }
            else
            {
                tick++;
            }
            break;
        }
    }

    /**
     * Game 3 loss screen. It shows 31 frames of the table with the loss caption; then the pot,
     * which nextHand moved into wscores, goes to the computer's maxsc and a new hand waits.
     */
    private void drawLose()
    {
        switch (phase) 
        {
        default:
            break;
        case 0:
            {
                tick = 0;
                phase++;
            }
            break;
        case 1:
            {
                drawGame3();

                gs.scrGrap.drawImage(labels[0], 0, 51 + GameScreen.strH, Graphics.BOTTOM | Graphics.LEFT);
                gs.drawString(gs.st.get("YOU LOSE"), 0, 51 + GameScreen.strH, true, false);

                tick += 3;
                if (tick > 90) phase++;
            }
            break;
        case 2:
            {
                maxsc += wscores;

                newp = true;
                state = STATE_PLAY;
                phase = 0;
                tick = 0;
            }
            break;
        }
    }

    // one

    private void drawGame1()
    {
        // Draws the solitaire table: background and score, empty foundation slots in columns 3..6,
        // and the stock slot crossed out once no redeals remain. Then every cell by its state, the
        // flying stack, and finally the cursor. Rows 1..18 step 6 pixels from y 20, so row 3 is
        // drawn at y 38.
        int cc;
        int left = 1;
        int wasteX = CARD_W;
        int offsetY, stepY;

        // Sets the x offset of the top waste card from how many cards are fanned: 17 with three, 9
        // with two, 1 with one or none. Older waste cards are drawn 8 and 16 pixels to its left,
        // so with three they sit at x 19, 27 and 35.
        if (ost == 2)
        {
            wasteX = 9;
        }
        else if (ost < 2)
        {
            wasteX = 1;
        }

        try
        {
            gs.scrGrap.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
            try
            {
                gs.drawString(gs.st.get("Scores ") + gs.plScores, 2, GameScreen.SCR_H - 3, false, false);
            }
            catch(Exception e) {}
            for (byte i = 3; i < 7; i++)
            {
                gs.scrGrap.drawImage(place, ((CARD_W + 1) * i) + left, 0, Graphics.TOP | Graphics.LEFT);
            }
            if (skraz != 0)
            {
                gs.scrGrap.drawImage(place, left, 0, Graphics.TOP | Graphics.LEFT);
            }
            else
            {
                gs.scrGrap.drawImage(placeX, left, 0, Graphics.TOP | Graphics.LEFT);
            }

            for (int x = 0; x < 7; x++)
            {
                for (int y = 0; y < 19; y++)
                {
                    // the top row is drawn in full, the columns below overlap
                    if (y == 0)
                    {
                        offsetY = 0;
                        stepY = 0;
                    }
                    else
                    {
                        offsetY = 20;
                        stepY = -20;
                    }

                    switch (cellState[x][y])
                    {
                    default:
                        break;
                    case 1:
                        {
                            gs.scrGrap.drawImage(cards[52], ((CARD_W + 1) * x) + left, (CARD_H + stepY) * y + offsetY, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    case 2:
                        {
                            // Converts the card code to a tile index, e.g. 412 gives 13*3+10 = 49.
                            cc = 13 * ((cellCard[x][y] / 100) - 1) + ((cellCard[x][y] % 100) - 2);
                            // With gs.draw1, each cell shows only its own card. In draw-three
                            // mode, cell (1,0) also shows the one or two waste cards beneath it,
                            // read from pile.
                            if (gs.draw1)
                            {
                                gs.scrGrap.drawImage(cards[cc], ((CARD_W + 1) * x) + left, (CARD_H + stepY) * y + offsetY, Graphics.TOP | Graphics.LEFT);
                            }
                            else
                            {
                                if (((x == 1 ) && (y == 0))) 
                                {
                                    if(ost == 3)
                                    {
                                        cc = 13 * ((pile[skrjadom - 3] / 100) - 1) + ((pile[skrjadom - 3] % 100) - 2);
                                        gs.scrGrap.drawImage(cards[cc], ((CARD_W + 1) * x) + wasteX - 16, (CARD_H + stepY) * y + offsetY, Graphics.TOP | Graphics.LEFT);
                                    }
                                    if (ost >= 2)
                                    {
                                        cc = 13 * ((pile[skrjadom - 2] / 100) - 1) + ((pile[skrjadom - 2] % 100) - 2);
                                        gs.scrGrap.drawImage(cards[cc], ((CARD_W + 1) * x) + wasteX - 8, (CARD_H + stepY) * y + offsetY, Graphics.TOP | Graphics.LEFT);
                                    }
                                    cc = 13 * ((cellCard[x][y] / 100) - 1) + ((cellCard[x][y] % 100) - 2);
                                    gs.scrGrap.drawImage(cards[cc], ((CARD_W + 1) * x) + wasteX, (CARD_H + stepY) * y + offsetY, Graphics.TOP | Graphics.LEFT);
                                }
                                else
                                {
                                    gs.scrGrap.drawImage(cards[cc], ((CARD_W + 1) * x) + left, (CARD_H + stepY) * y + offsetY, Graphics.TOP | Graphics.LEFT);
                                }
                            }
                        }
                        break;
                    case 3:
                        {
                            cc = 13 * ((cellCard[x][y] / 100) - 1) + ((cellCard[x][y] % 100) - 2);
                            if (gs.draw1)
                            {
                                gs.scrGrap.drawImage(cards[cc], ((CARD_W + 1) * x) + left, (CARD_H + stepY) * y + offsetY, Graphics.TOP | Graphics.LEFT);
                                gs.scrGrap.drawImage(selector, ((CARD_W + 1) * x) + left, (CARD_H + stepY) * y + offsetY, Graphics.TOP | Graphics.LEFT);
                            }
                            else
                            {
                                if (((x == 1 ) && (y == 0))) 
                                {
                                    if(ost == 3)
                                    {
                                        cc = 13 * ((pile[skrjadom - 3] / 100) - 1) + ((pile[skrjadom - 3] % 100) - 2);
                                        gs.scrGrap.drawImage(cards[cc], ((CARD_W + 1) * x) + wasteX - 16, (CARD_H + stepY) * y + offsetY, Graphics.TOP | Graphics.LEFT);
                                    }
                                    if (ost >= 2)
                                    {
                                        cc = 13 * ((pile[skrjadom - 2] / 100) - 1) + ((pile[skrjadom - 2] % 100) - 2);
                                        gs.scrGrap.drawImage(cards[cc], ((CARD_W + 1) * x) + wasteX - 8, (CARD_H + stepY) * y + offsetY, Graphics.TOP | Graphics.LEFT);
                                    }
                                    cc = 13 * ((cellCard[x][y] / 100) - 1) + ((cellCard[x][y] % 100) - 2);
                                    gs.scrGrap.drawImage(cards[cc], ((CARD_W + 1) * x) + wasteX, (CARD_H + stepY) * y + offsetY, Graphics.TOP | Graphics.LEFT);
                                    gs.scrGrap.drawImage(selector, ((CARD_W + 1) * x) + wasteX, (CARD_H + stepY) * y + offsetY, Graphics.TOP | Graphics.LEFT);
                                }
                                else
                                {
                                    gs.scrGrap.drawImage(cards[cc], ((CARD_W + 1) * x) + left, (CARD_H + stepY) * y + offsetY, Graphics.TOP | Graphics.LEFT);
                                    gs.scrGrap.drawImage(selector, ((CARD_W + 1) * x) + left, (CARD_H + stepY) * y + offsetY, Graphics.TOP | Graphics.LEFT);
                                }
                            }
                        }
                        break;
                    case 4:
                        try
                        {
                            gs.scrGrap.drawImage(selector, ((CARD_W + 1) * x) + left, (CARD_H + stepY) * y + offsetY, Graphics.TOP | Graphics.LEFT);
                        }
                        catch(Exception e){}
                        break;
                    }
                }
            }

            // The flying stack is drawn after the board so it passes over the cards.
            if(polet)
            {
                moveFlying();
            }

            if (curRow == 0)
            {
                offsetY = 0;
                stepY = 0;
            }
            else
            {
                offsetY = 20;
                stepY = -20;
            }

            // In draw-three mode, a cursor on the waste follows the top card's offset.
            if (!gs.draw1 && curCol == 1 && curRow == 0)
            {
                left = wasteX;
            }

            // The cursor x is the column x plus 2, e.g. column 3 gives 18*3+1+2 = 57.
            gs.scrGrap.drawImage(cursor, ((CARD_W + 1) * curCol) + left - 6 + 8, (CARD_H + stepY) * curRow + offsetY, Graphics.TOP | Graphics.LEFT);
        }
        catch(Exception e){}
    }

   // five

    private void drawGame2()
    {
        // Draws the game 2 puzzle. That covers the background, the next card pile[0] and a card
        // back at the top right, and the 5x4 grid with 18-pixel columns and 26-pixel rows from y
        // 1. Empty cells show a slot image and locked rows a selector. The cursor follows, then a
        // panel chosen by rezhfive and any pause caption.
        int cc;
        int top = 1;
        try
        {
            gs.scrGrap.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
            try
            {
                if (gs.rezhfive != 1)
                {
                    gs.drawString(gs.st.get("Scores ") + gs.plScores, 2, GameScreen.SCR_H, false, false);
                }
            }
            catch(Exception e) {}

            // pile[0] is the card the next FIRE places.
            cc = 13 * ((pile[0] / 100) - 1) + ((pile[0] % 100) - 2);
            gs.scrGrap.drawImage(cards[cc], GameScreen.SCR_W - 2 - 34, top, Graphics.TOP | Graphics.LEFT);

            gs.scrGrap.drawImage(cards[52], GameScreen.SCR_W - 20, top, Graphics.TOP | Graphics.LEFT);

            for (int x = 0; x < 5; x++)
            {
                for (int y = 0; y < 4; y++)
                {
                    switch (cellState[x][y])
                    {
                    default:
                        break;
                    case 0:
                        {
                            gs.scrGrap.drawImage(place, (CARD_W + 1) * x, CARD_H * y + top, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    case 2:
                        {
                            cc = 13 * ((cellCard[x][y] / 100) - 1) + ((cellCard[x][y] % 100) - 2);

                            gs.scrGrap.drawImage(cards[cc], (CARD_W + 1) * x, CARD_H * y + top, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    case 4:
                        {
                            cc = 13 * ((cellCard[x][y] / 100) - 1) + ((cellCard[x][y] % 100) - 2);
                            gs.scrGrap.drawImage(cards[cc], (CARD_W + 1) * x, CARD_H * y + top, Graphics.TOP | Graphics.LEFT);
                            gs.scrGrap.drawImage(selector, (CARD_W + 1) * x, CARD_H * y + top, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    }
                }
            }

            gs.scrGrap.drawImage(cursor, ((CARD_W + 1) * curCol) - 6 + 8, CARD_H * curRow + top, Graphics.TOP | Graphics.LEFT);

            int lineGap = 10;
            int textY = 105 + lineGap;

            // Mode 1 shows the task list, the level and the clock as minutes and seconds. Mode 2
            // shows the level, the target maxsc, the row points wscores and raw seconds. Mode 3
            // shows only the target and the points.
            switch (gs.rezhfive)
            {
            case 1:
                {
                    gs.scrGrap.drawImage(tab2, GameScreen.SCR_W - 40, 29, Graphics.TOP | Graphics.LEFT);
                    drawTasks();

                    gs.drawString(gs.st.get("level"), 2, textY, false, false);
                    gs.drawString("" + gs.level, 2, textY + lineGap + 2, false, false);

                    gs.drawString(gs.st.get("time"), 35, textY, false, false);
                    // Clock text: above 59 seconds it shows "0m" then ".ss", so 75 gives "01" and
                    // ".15" and 65 gives ".05". Otherwise it shows "00.ss", with a leading zero
                    // below 10.
                    if (timeLeft > 59)
                    {
                        gs.drawString("0" + (timeLeft / 60), 35, textY + lineGap + 2, false, false);
                        if ((timeLeft % 60) > 9)
                        {
                            gs.drawString("." + (timeLeft % 60), 50, textY + lineGap + 2, false, false);
                        }
                        else
                        {
                            gs.drawString(".0" + (timeLeft % 60), 50, textY + lineGap + 2, false, false);
                        }
                    }
                    else
                    {
                        if (timeLeft > 9)
                        {
                            gs.drawString("00." + timeLeft, 35, textY + lineGap + 2, false, false);
                        }
                        else
                        {
                            gs.drawString("00.0" + timeLeft, 35, textY + lineGap + 2, false, false);
                        }
                    }

                    if (gs.level < 9)
                    {
                        gs.drawString(gs.st.get("You ") + gs.plScores, GameScreen.SCR_W - 56, GameScreen.SCR_H, false, false);
                    }
                }
                break;
            case 2:
                {
                    gs.drawString(gs.st.get("level"), 95, 40, false, false);
                    gs.drawString("" + gs.level, 95, 52, false, false);
                    gs.drawString(gs.st.get("next"), 95, 63, false, false);
                    gs.drawString("" + maxsc, 95, 75, false, false);
                    gs.drawString(gs.st.get("You "), 95, 86, false, false);
                    gs.drawString("" + wscores, 95, 98, false, false);

                    gs.drawString(gs.st.get("time"), 95, GameScreen.SCR_H - 12, false, false);
                    gs.drawString("" + timeLeft, 95, GameScreen.SCR_H, false, false);
                }
                break;
            case 3:
                {
                    gs.drawString(gs.st.get("next"), 95, 40, false, false);
                    gs.drawString("" + maxsc, 95, 52, false, false);

                    gs.drawString(gs.st.get("You "), 95, 64, false, false);
                    gs.drawString("" + wscores, 95, 76, false, false);
                }
                break;
            }

            if (pause)
            {
                switch (pauseKind)
                {
                // Caption for a scored row, drawn over that row. In mode 2 the points
                // (handValue*5, e.g. 80 for a full house) go on the row below, or on the row above
                // when the scored row is not the top one.
                case 1:
                    {
                        gs.scrGrap.drawImage(placeX, 2, CARD_H * fromRow + top + 7, Graphics.TOP | Graphics.LEFT);
                        gs.drawString("" + handName, 10, CARD_H * fromRow + top + 21, false, false);

                        if (gs.rezhfive == 2)
                        {
                            if (fromRow == 0)
                            {
                                gs.scrGrap.drawImage(placeX, 2, CARD_H * (fromRow + 1) + top + 7, Graphics.TOP | Graphics.LEFT);
                                gs.drawString(gs.st.get("scores ") + (handValue * 5), 10, CARD_H * (fromRow + 1) + top + 21, false, false);
                            }
                            else
                            {
                                gs.scrGrap.drawImage(placeX, 2, CARD_H * (fromRow - 1) + top + 7, Graphics.TOP | Graphics.LEFT);
                                gs.drawString(gs.st.get("scores ") + (handValue * 5), 10, CARD_H * (fromRow - 1) + top + 21, false, false);
                            }
                        }
                    }
                    break;
                case 2:
                    {
                        gs.scrGrap.drawImage(placeX, GameScreen.SCR_W >> 1, (GameScreen.SCR_H >> 1) - GameScreen.strH, Graphics.VCENTER | Graphics.HCENTER);
                        gs.drawString(" " + gs.level + gs.st.get(" completed"), 2, 0, true, true);
                    }
                    break;
                case 10:
                    {
                        gs.scrGrap.drawImage(placeX, GameScreen.SCR_W >> 1, (GameScreen.SCR_H >> 1) - GameScreen.strH, Graphics.VCENTER | Graphics.HCENTER);
                        gs.drawString(gs.st.get("GAME OVER"), 2, 0, true, true);
                    }
                    break;
                }
            }
        }
        catch(Exception e) {}
    }

    // sop

    private void drawGame3()
    {
        // Draws the betting table: bank, bet, own chips, the opponent name with maxsc, and the
        // opponent portrait frame. Then the nine card cells (own pair at bottom right, opponent
        // pair at top right, board across the middle), the buttons or the deal button, any action
        // captions and the shuffle animation.
        int bottomRow = 69;
        int cc;

        try
        {
            gs.scrGrap.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);

            int textY = 67 + GameScreen.strH;
            int topRow = 9;
            try
            {
                gs.drawString(gs.st.get("bank"), 2, textY, false, false);
                gs.drawString("" + pot, 2, textY + GameScreen.strH, false, false);

                gs.drawString(gs.st.get("bet"), 42, textY, false, false);
                gs.drawString("" + bet, 42, textY + GameScreen.strH, false, false);

                gs.drawString(gs.st.get("You ") + gs.plScores, 2, GameScreen.SCR_H, false, false);

                if (gs.rezhfive == 2)
                {
                    gs.drawString(gs.st.get("arni"), 27, 16, false, false);
                }
                else
                {
                    gs.drawString(gs.st.get("john"), 27, 16, false, false);
                }
                gs.drawString("" + maxsc, 27, 30, false, false);
            }
            catch(Exception e) {}

            // Here timeLeft is the portrait frame 0..2 chosen by randomTimer.
            gs.scrGrap.drawImage(sopFrames[timeLeft], 0, 0, Graphics.TOP | Graphics.LEFT);

            for (int x = 0; x < 9; x++)
            {
                // Cells 0,1 sit at the bottom right and cells 2,3 at the top right, 20 pixels
                // apart. Cells 4..8 run across y 39 from x 18 in 19-pixel steps. State 0 draws the
                // back and state 2 the face.
                switch (cellState[x][0])
                {
                default:
                    break;
                case 0:
                    switch (x)
                    {
                    default:
                        break;
                    case 0:
                    case 1:
                        gs.scrGrap.drawImage(cards[52], GameScreen.SCR_W - CARD_W - 2 - x * 20, bottomRow, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 2:
                    case 3:
                        gs.scrGrap.drawImage(cards[52], GameScreen.SCR_W - CARD_W - 2 - (x - 2) * 20, topRow, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        gs.scrGrap.drawImage(cards[52], (x - 4) * 19 + 18, 39, Graphics.TOP | Graphics.LEFT);
                        break;
                    }
                    break;
                case 2:
                    {
                        cc = 13 * ((cellCard[x][0] / 100) - 1) + ((cellCard[x][0] % 100) - 2);
                        switch (x)
                        {
                        default:
                            break;
                        case 0:
                        case 1:
                            gs.scrGrap.drawImage(cards[cc], GameScreen.SCR_W - CARD_W - 2 - x * 20, bottomRow, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 2:
                        case 3:
                            gs.scrGrap.drawImage(cards[cc], GameScreen.SCR_W - CARD_W - 2 - (x - 2) * 20, topRow, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            gs.scrGrap.drawImage(cards[cc], (x - 4) * 19 + 18, 39, Graphics.TOP | Graphics.LEFT);
                            break;
                        }
                    }
                    break;
                case 4:
                    {
                        // A state-4 cell turns face up once the flip has ended. During the flip,
                        // the three flipFrames are drawn instead of the card.
                        if (!perevorot)
                        {
                            cellState[x][0] = 2;
                        }
                        switch (x)
                        {
                        default:
                            break;
                        case 0:
                        case 1:
                            if (perevorot)
                            {
                                gs.scrGrap.drawImage(flipFrames[destY], GameScreen.SCR_W - CARD_W - x * 19, bottomRow, Graphics.TOP | Graphics.LEFT);
                            }
                            break;
                        case 2:
                        case 3:
                            if (perevorot)
                            {
                                gs.scrGrap.drawImage(flipFrames[destY], GameScreen.SCR_W - CARD_W - (x - 2) * 19, topRow, Graphics.TOP | Graphics.LEFT);
                            }
                            break;
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            if (perevorot)
                            {
                                gs.scrGrap.drawImage(flipFrames[destY], (x - 4) * 19 + 18, 39, Graphics.TOP | Graphics.LEFT);
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            // Advances the flip frame on every frame. After frames 0, 1 and 2 the flip ends, and
            // on the next frame the waiting cells become face up.
            destY++;
            if (destY == 3)
            {
                destY = 0;
                perevorot = false;
            }

            // Once a hand is dealt, the fold, call and raise buttons are drawn at 42-pixel steps;
            // before that only the deal button appears.
            if (!newp)
            {
                byte sq;

                sq = 0;
                gs.scrGrap.drawImage(check1, 2 + sq * 42, GameScreen.SCR_H - 15, Graphics.BOTTOM | Graphics.LEFT);
                sq++;
                gs.scrGrap.drawImage(tab2, 2 + sq * 42, GameScreen.SCR_H - 15, Graphics.BOTTOM | Graphics.LEFT);
                sq++;
                gs.scrGrap.drawImage(check2, 2 + sq * 42, GameScreen.SCR_H - 15, Graphics.BOTTOM | Graphics.LEFT);

                // With the raise button selected, the amount menu opens. The highlight bar moves
                // 16 pixels per level, from 0 at the bottom to ALL at ost 4.
                if (curCol == 2)
                {
                    gs.scrGrap.setColor(0x000000);
                    gs.scrGrap.fillRect(2 + sq * 42, GameScreen.SCR_H - 98, 39, 79);
                    gs.scrGrap.setColor(0xffffff);
                    gs.scrGrap.drawRect(2 + sq * 42 - 1, GameScreen.SCR_H - 99, 41, 81);
                    gs.scrGrap.setColor(0xaaaa77);
                    gs.scrGrap.fillRect(2 + sq * 42, GameScreen.SCR_H - 33 - ost * 16, 40, 16);
                    gs.scrGrap.setColor(0xffffff);

                    gs.scrGrap.drawString(gs.st.get("ALL"), 2 + sq * 52 - (gs.fs.stringWidth(gs.st.get("ALL")) >> 1), GameScreen.SCR_H - 94, Graphics.TOP | Graphics.LEFT);
                    gs.scrGrap.drawString("100", 2 + sq * 52 - (gs.fs.stringWidth("100") >> 1), GameScreen.SCR_H - 78, Graphics.TOP | Graphics.LEFT);
                    gs.scrGrap.drawString("50", 2 + sq * 52 - (gs.fs.stringWidth("50") >> 1), GameScreen.SCR_H - 62, Graphics.TOP | Graphics.LEFT);
                    gs.scrGrap.drawString("20", 2 + sq * 52 - (gs.fs.stringWidth("20") >> 1), GameScreen.SCR_H - 46, Graphics.TOP | Graphics.LEFT);
                    gs.scrGrap.drawString("0", 2 + sq * 52 - (gs.fs.stringWidth("0") >> 1), GameScreen.SCR_H - 30, Graphics.TOP | Graphics.LEFT);
                }
            }
            else
            {
                gs.scrGrap.drawImage(selector, GameScreen.SCR_W - 32, GameScreen.SCR_H - 15, Graphics.BOTTOM | Graphics.LEFT);
            }

            if (!newp)
            {
                gs.scrGrap.drawImage(cursor, curCol * 42 + 10, GameScreen.SCR_H - 25, Graphics.TOP | Graphics.LEFT);
            }
            else
            {
                gs.scrGrap.drawImage(cursor, GameScreen.SCR_W - 22, GameScreen.SCR_H - 25, Graphics.TOP | Graphics.LEFT);
            }

            if (pause)
            {
                switch (pauseKind)
                {
                default:
                    break;
                case 1:
                    if (handName != null)
                    {
                        gs.scrGrap.drawImage(labels[0], 0, topRow + 8, Graphics.TOP | Graphics.LEFT);
                        gs.drawString("" + handName, 0, topRow + 9 + GameScreen.strH, true, false);
                    }
                    if (handName2 != null)
                    {
                        gs.scrGrap.drawImage(labels[0], 0, bottomRow + 12, Graphics.TOP | Graphics.LEFT);
                        gs.drawString("" + handName2, 0, bottomRow + 13 + GameScreen.strH, true, false);
                    }
                    break;
                }
            }

            // Shuffle animation: selRow counts frames and each of the 6 frames stays for 3 of
            // them. When selRow reaches 18, the code deals through razdacha3 and selects the call
            // button.
            if (razmes)
            {
                gs.scrGrap.drawImage(shuffleFrames[selRow / 3], GameScreen.SCR_W - 32, GameScreen.SCR_H - 32, Graphics.VCENTER | Graphics.HCENTER);
                selRow++;
                if (selRow / 3 == 6)
                {
                    selRow = 0;
                    razmes = false;
                    razdacha3();

                    curCol = 1;
                }
            }
        }
        catch(Exception e) {}
    }

    /**
     * Ends a hand by fold. folded 1 means the key-driven side folded, so the pot goes to maxsc; 2
     * means the computer folded, so the pot goes to gs.plScores; each case plays the matching
     * tune. The opening side flips, the blinds state resets (skraz 0, bet 20), and curCol 3 waits
     * for the next deal.
     */
    private void endRound(int folded)
    {
        wscores = pot;
        pot = 0;
        if (folded == 2)
        {
            gs.plScores += wscores;
            playResult(0);
        }
        else
        {
            playResult(1);
            maxsc += wscores;
        }

        mojhod = !mojhod;
        selCol = 0;
        selRow = 0;
        skraz = 0;
        bet = 20;
        newp = true;

        curCol = 3;
    }

    /**
     * Reacts only in STATE_PLAY. Arrows go to navigate with keypad-style codes 2, 4, 6 and 8. FIRE
     * runs the current game's action, and key 3 jumps the solitaire cursor to the stock.
     */
    public void keyPressed(int gameCode, int keyCode)
    {
        if (state == STATE_PLAY)
        {
            switch (gameCode)
            {
            case Canvas.UP:
                navigate(2, curCol, curRow);
                break;
            case Canvas.LEFT:
                navigate(4, curCol, curRow);
                break;
            case Canvas.RIGHT:
                navigate(6, curCol, curRow);
                break;
            case Canvas.DOWN:
                navigate(8, curCol, curRow);
                break;
            case Canvas.FIRE:
                switch (gs.game)
                {
                case 1:
                    // The first FIRE of a solitaire deal costs 50 points, clamped at 0. With no
                    // points left, the session ends instead.
                    if (plata)
                    {
                        if (gs.plScores > 0)
                        {
                            gs.plScores -= 50;
                            pressAction();

                            plata = false;
                            if (gs.plScores < 0) gs.plScores = 0;
                        }
                        else Over();
                    }
                    else pressAction();
                    break;
                case 2: //five
                    {
                        // The first FIRE of a grid costs 100 points, except in mode 3. The first
                        // placement also starts the clock.
                        if (newp)
                        {
                            newp = false;
                            if (gs.rezhfive < 3)
                            {
                                gs.plScores -= 100;
                                if (gs.plScores < 0) gs.plScores = 0;
                            }
                        }

                        if (!pause)
                        {
                            if (!timeon)
                            {
                                timeon = true;
                                sbros();
                            }
                            pickFromDeck();
                        }
                    }
                    break;
                case 3: //sop
                    {
                        // FIRE is ignored during the shuffle or while a caption is shown.
                        if (!razmes && !pause)
                        {
                            playRound();
                        }
                    }
                    break;
                }
                break;
            }

            switch (keyCode)
            {
            case Canvas.KEY_NUM3:
                {
                    if(gs.game == 1) { curCol = 0; curRow = 0; }
                    break;
                }
            }
        }
    }

    //-------- (load room) ------------------------------------------
    
    private void loadGame1()
    {
        // Loads the solitaire images and cuts 52 faces from four 13-tile sheets plus the chosen
        // back. It then allocates the 7x19 grid, the 24-slot stock and waste and the 13-slot held
        // array, and deals. Each block swallows its own failure, so an image that fails to load
        // leaves its slot null.
        gs.drawLoading((byte)15);
        try
        {
            labels = new Image[1];

            labels[0] = Image.createImage("/img/tab1.png");
            sfona();
            cursor = Image.createImage("/img/kursor.png");
            selector = Image.createImage("/img/vibor.png");
            place = Image.createImage("/img/mesto.png"); 
            placeX = Image.createImage("/img/mestox.png");
        }
        catch(Exception e) {}

        gs.drawLoading((byte)20);
        try
        {
            cards = new Image[53];

            cardSheet = Image.createImage("/img/card1.png");

            // Sheet k holds suit k, with tiles 0..12 for values 2..14, which matches the index
            // formula in the draw code.
            for (byte i = 0; i < 13; i++)
            {
                cards[i] = razrezka(cardSheet, CARD_W, CARD_H, i, 0);
            }
            cardSheet = null;

        } catch(Exception e) {}

        gs.drawLoading((byte)30);
        try
        {
            cardSheet = Image.createImage("/img/card2.png");

            for (byte i = 13; i < 26; i++)
            {
                cards[i] = razrezka(cardSheet, CARD_W, CARD_H, i - 13, 0);
            }
            cardSheet = null;

            cardSheet = Image.createImage("/img/card3.png");

            for (byte i = 26; i < 39; i++)
            {
                cards[i] = razrezka(cardSheet, CARD_W, CARD_H, i - 26, 0);
            }

            gs.drawLoading((byte)40);
            cardSheet = null;

            cardSheet = Image.createImage("/img/card4.png");

            for (byte i = 39; i < 52; i++)
            {
                cards[i] = razrezka(cardSheet, CARD_W, CARD_H, i - 39, 0);
            }
            gs.drawLoading((byte)50);
            cardSheet = null;

            srubahi();

            gs.drawLoading((byte)60);
        }
        catch(Exception e) {}

        try
        {
            deck = new int[52];
            cellCard = new int[7][19];
            cellState = new int[7][19];
            hand = new int[24];
            pile = new int[24];
            held = new int[13];

            // Top stock index before the deal; resetRound inside razdacha1 sets it again.
            bet = 23;
            skrjadom = 0;

            fillDeck();
            razdacha1();
            gs.drawLoading((byte)70);
        }
        catch(Exception e) {}
    }

    /**
     * Loads the game 2 images, including the nine task labels nadp0..8 that line up with the zadan
     * rows. It then allocates the 5x4 grid, the task table, a 5-card hand, a one-slot pile and
     * held, and deals.
     */
    private void loadGame2()
    {
        gs.drawLoading((byte)15);
        try
        {
            sfona();

            labels = new Image[9];
            for (int i = 0; i < 9; i++)
            {
                labels[i] = Image.createImage("/img/nadp" + i + ".png");
            }

            gs.drawLoading((byte)20);

            cursor = Image.createImage("/img/kursor.png");
            selector = Image.createImage("/img/vibor.png");
            place = Image.createImage("/img/mesto.png");

            // In this game placeX is the caption plate for pause messages.
            placeX = Image.createImage("/img/tab1.png");
            tab2 = Image.createImage("/img/tab2.png");
            check1 = Image.createImage("/img/galka1.png");
            check2 = Image.createImage("/img/galka2.png");

            gs.drawLoading((byte)30);
        }
        catch(Exception e) {}
        try
        {
            cards = new Image[53];
            cardSheet = Image.createImage("/img/card1.png");
            for (byte i = 0; i < 13; i++)
            {
                cards[i] = razrezka(cardSheet, CARD_W, CARD_H, i, 0);
            }
            cardSheet = null;
        }
        catch(Exception e) {}

        gs.drawLoading((byte)40);
        try
        {
            cardSheet = Image.createImage("/img/card2.png");
            for (byte i = 13; i < 26; i++)
            {
                cards[i] = razrezka(cardSheet, CARD_W, CARD_H, i - 13, 0);
            }
            cardSheet = null;

            cardSheet = Image.createImage("/img/card3.png");
            for (byte i = 26; i < 39; i++)
            {
                cards[i] = razrezka(cardSheet, CARD_W, CARD_H, i - 26, 0);
            }

            gs.drawLoading((byte)50);
            cardSheet = null;

            cardSheet = Image.createImage("/img/card4.png");
            for (byte i = 39; i < 52; i++)
            {
                cards[i] = razrezka(cardSheet, CARD_W, CARD_H, i - 39, 0);
            }
            cardSheet = null;

            srubahi();
            gs.drawLoading((byte)60);
        }
        catch(Exception e) {}

        try
        {
            deck = new int[52];
            cellCard = new int[5][4];
            cellState = new int[5][4];
            zadan = new byte[9][3];
            hand = new int[5];
            pile = new int[1];
            held = new int[1];
            keep = new boolean[5];
            bet = 0;
            skrjadom = 0;

            gs.drawLoading((byte)70);

            skraz = 0;

            fillDeck();
            razdacha2();
        }
        catch(Exception e) {}
    }

    /**
     * Loads the betting table: background 1, the opponent portrait frames, 6 shuffle frames of
     * 64x64, 3 flip frames, four 31x12 buttons cut from one strip, and the faces with back 1. It
     * then allocates nine one-row cells and a 7-card hand. Nothing is dealt here; curCol 3 waits
     * for the deal button.
     */
    private void loadGame3()
    {
        gs.drawLoading((byte)15);
        try
        {
            gs.fonn = 1;
            sfona();

            sopload();

            shuffleFrames = new Image[6];
            Image rz = Image.createImage("/img/razmes.png");
            for(int i = 0; i < 6; i++)
            {
                shuffleFrames[i] = razrezka(rz, 64, 64, i, 0);
            }
            rz = null;

            gs.drawLoading((byte)20);
            flipFrames = new Image[3];

            for(int i = 0; i < 3; i++)
            {
                flipFrames[i] = Image.createImage("/img/pere" + i + ".png");
            }

            labels = new Image[1];
            Image btns = Image.createImage("/img/knopki.png");
            // Strip tiles as used by drawGame3: tile 1 is drawn at the first button (fold), tile 0
            // at the second (call), tile 2 at the third (raise), and tile 3 as the deal button.
            tab2 = razrezka(btns, 31, 12, 0, 0);
            check1 = razrezka(btns, 31, 12, 1, 0);
            check2 = razrezka(btns, 31, 12, 2, 0);
            selector = razrezka(btns, 31, 12, 3, 0);
            btns = null;
            labels[0] = Image.createImage("/img/tab1.png");
            cursor = Image.createImage("/img/kursor.png");
            place = Image.createImage("/img/mesto.png");

        }
        catch(Exception e) {}
        gs.drawLoading((byte)30);
        try
        {
            cards = new Image[53];
            cardSheet = Image.createImage("/img/card1.png");
            for (byte i = 0; i < 13; i++)
            {
                cards[i] = razrezka(cardSheet, CARD_W, CARD_H, i, 0);
            }
            cardSheet = null;
        }
        catch(Exception e) {}

        gs.drawLoading((byte)40);
        try
        {
            cardSheet = Image.createImage("/img/card2.png");

            for (byte i = 13; i < 26; i++)
            {
                cards[i] = razrezka(cardSheet, CARD_W, CARD_H, i - 13, 0);
            }
            cardSheet = null;

            cardSheet = Image.createImage("/img/card3.png");

            for (byte i = 26; i < 39; i++)
            {
                cards[i] = razrezka(cardSheet, CARD_W, CARD_H, i - 26, 0);
            }

            gs.drawLoading((byte)50);
            cardSheet = null;

            cardSheet = Image.createImage("/img/card4.png");

            for (byte i = 39; i < 52; i++)
            {
                cards[i] = razrezka(cardSheet, CARD_W, CARD_H, i - 39, 0);
            }
            cardSheet = null;

            gs.rubaha = 1;
            srubahi();
            gs.drawLoading((byte)60);
        }
        catch(Exception e) {}

        try
        {
            deck = new int[52];
            cellCard = new int[9][1];
            cellState = new int[9][1];
            hand = new int[7];
            handValue = 0;
            scoreB = 0;
            gs.drawLoading((byte)70);
            skraz = 0;
            pot = 0;
            bet = 0;
            mojhod = true;

            fillDeck();
            curCol = 3;
            timeLeft = 0;
            selRow = 0;
            destY = 0;
        }
        catch(Exception e) {}
    }

    /**
     * Computer turn in game 3. It builds its visible seven cards from its two cards and the board
     * cards shown for the street in skraz, with zeros for the rest. Before the flop it judges the
     * two cards alone; later it rates evaluate7 with draws counted. It then calls, raises by ost
     * or folds, pays through stavki(2), and shows the action for 11 frames.
     */
    public void logikasop()
    {
        logika = false;
        int bot = 1;

        for (int i = 0; i < 7; i++)
        {
            hand[i] = 0;
        }

        // Cards seen per street: 2 before the flop, 5 with the flop, 6 with the turn, and all 7
        // after that.
        switch (skraz)
        {
        default:
            break;
        case 1:
            {
                for (int i = 0; i < 2; i++)
                {
                    hand[i] = cellCard[i + 2][0];
                }
            }
            break;
        case 2:
            {
                for (int i = 0; i < 5; i++)
                {
                    hand[i] = cellCard[i + 2][0];
                }
            }
            break;
        case 3:
            {
                for (int i = 0; i < 6; i++)
                {
                    hand[i] = cellCard[i + 2][0];
                }
            }
            break;
        case 4:
        case 5:
        case 6:
        case 99:
            {
                for (int i = 0; i < 7; i++)
                {
                    hand[i] = cellCard[i + 2][0];
                }
            }
            break;
        }

        flipCodes(7);
        sortVals(hand);

        // Before the flop, a pair raises (level 2 for tens or higher, else level 1). Suited cards,
        // adjacent values, or an ace with a jack or queen call. Anything else folds one time in
        // three: abs(nextInt()%3) is 0, 1 or 2, and only 2 folds.
        if (skraz == 1)
        {
            // After sorting, the zeros for hidden cards come first, so hand[5] and hand[6] are the
            // two own cards.
            if ((hand[5] / 10) == (hand[6] / 10))
            {
                bot = 2;
                if (hand[6] / 10 > 9) ost = 2;
                else ost = 1;
            }
            else
            {
                if ((hand[5] % 10) == (hand[6] % 10))
                {
                    bot = 1;
                }
                else if ((hand[5] / 10 - 1 == (hand[6] / 10)) || (hand[5] / 10 + 1 == (hand[6] / 10)))
                {
                    bot = 1;
                }
                else if (((hand[6] / 10) == 14) && (((hand[5] / 10) == 11) || ((hand[5] / 10) == 12)))
                {
                    bot = 1;
                }
                else
                {
                    if (Math.abs(rnd.nextInt() % 3) > 1)bot = 0;
                    else bot = 1;
                }

            }
        }
        else
        {
            evaluate7(hand, false);
            scoreB = handValue;
            // Flop and turn: a handValue above 8 other than the draws 11 and 13 raises 100; this
            // covers straights, full houses and better. A flush, two pairs or three raise 50, and
            // everything else calls.
            switch (skraz)
            {
            default:
                break;
            case 2:
                {
                    if ((scoreB > 8) && (scoreB != 11) && (scoreB != 13))
                    {
                        bot = 2;
                        ost = 3;
                    }
                    else if ((scoreB == 1) || (scoreB == 4) || (scoreB == 8))
                    {
                        bot = 2;
                        ost = 2;
                    }
                    else if ((scoreB == 11) || (scoreB == 13))
                    {
                        bot = 1;
                    }
                    else
                    {
                        bot = 1;
                    }
                }
                break;
            case 3:
                {
                    if ((scoreB > 8) && (scoreB != 11) && (scoreB != 13))
                    {
                        bot = 2;
                        ost = 3;
                    }
                    else if ((scoreB == 1) || (scoreB == 4) || (scoreB == 8))
                    {
                        bot = 2;
                        ost = 2;
                    }
                    else if ((scoreB == 11) || (scoreB == 13))
                    {
                        bot = 1;
                    }
                    else
                    {
                        bot = 1;
                    }
                }
                break;
            // River and all-in: four of a kind or better (above 23) goes all in, and a straight or
            // full house (14, 16) raises 100. Three, an ace-low straight or a flush raise 50, and
            // two pairs raise 20. A pair calls, and anything else, including the draws, folds.
            case 4:
            case 5:
            case 6:
            case 99:
                {
                    if (scoreB > 13)
                    {
                        if (scoreB > 23)
                        {
                            bot = 2;
                            ost = 4;
                        }
                        else
                        {
                            bot = 2;
                            ost = 3;
                        }
                    }
                    else if ((scoreB == 8) || (scoreB == 12) || (handValue == 1))
                    {
                        bot = 2;
                        ost = 2;
                    }
                    else if (scoreB == 4)
                    {
                        bot = 2;
                        ost = 1;
                    }
                    else if (scoreB == 2)bot = 1;
                    else bot = 0;
                }
                break;
            }
        }

        if (bot != 0)
        {
            switch (bot)
            {
            default:
                break;
            case 1:
                {
                    // Call, mirroring playRound. If the key-driven side opened, the computer's
                    // reply at selCol 1 closes the street. If the computer opened, its first call
                    // at selCol 0 passes the turn, and a call after a raise at selCol 2 closes the
                    // street. Past the last street it goes to showdown.
                    pauseKind = 1;
                    if (mojhod)
                    {
                        if (skraz < 4)
                        {
                            handName = gs.st.get("call");
                            if (selCol == 1)
                            {
                                stavki(2);
                                skraz++;
                                razdacha3();
                            }
                        }
                        else
                        {
                            skraz = 99;
                            stavki(2);
                            showdown();
                        }
                    }
                    else
                    {
                        if (skraz <= 4)
                        {

                            handName = gs.st.get("call");

                            if (selCol == 0)
                            {
                                stavki(2);
                            }
                            else if (selCol == 2)
                            {
                                stavki(2);
                                skraz++;
                                razdacha3();
                            }
                        }
                        else
                        {
                            skraz = 99;
                            stavki(2);
                            showdown();
                        }
                    }
                }
                break;
            case 2:
                {
                    int rise = 0;

                    // Raise sizes mirror playRound but are paid from maxsc, and a short stack goes
                    // all in at every level.
                    switch (ost)
                    {
                    default:
                        break;
                    case 0:
                        handName = gs.st.get("rise 0");
                        break;
                    case 1:
                        {
                            if (maxsc >= 20)
                            {
                                rise = 20;
                                handName = gs.st.get("rise 20");
                            }
                            else
                            {
                                skraz = 99;
                                rise = maxsc;
                                handName = gs.st.get("rise ALL");
                            }
                        }
                        break;
                    case 2:
                        {
                            if (maxsc >= 50)
                            {
                                rise = 50;
                                handName = gs.st.get("rise 50");
                            }
                            else
                            {
                                skraz = 99;
                                rise = maxsc;
                                handName = gs.st.get("rise ALL");
                            }
                        }
                        break;
                    case 3:
                        {
                            if (maxsc >= 100)
                            {
                                rise = 100;
                                handName = gs.st.get("rise 100");
                            }
                            else
                            {
                                skraz = 99;
                                rise = maxsc;
                                handName = gs.st.get("rise ALL");
                            }
                        }
                        break;
                    case 4:
                        {
                            rise = maxsc;
                            skraz = 99;
                            handName = gs.st.get("rise ALL");
                        }
                        break;
                    }

                    bet += rise;
                    curCol = 1;

                    if (mojhod)
                    {
                        if (skraz < 4)
                        {
                            if (selCol == 1)
                            {
                                stavki(2);
                                skraz++;
                                razdacha3();
                            }
                        }
                        else
                        {
                            skraz = 99;
                            stavki(2);
                            showdown();
                        }
                    }
                    else
                    {
                        if (skraz <= 4)
                        {
                            if (selCol == 0)
                            {
                                stavki(2);
                            }
                            else if (selCol == 2)
                            {
                                stavki(2);
                                skraz++;
                                razdacha3();
                            }
                        }
                        else
                        {
                            skraz = 99;
                            stavki(2);
                            showdown();
                        }
                    }
                }
                break;
            }
        }
        else
        {
            handName = gs.st.get("fold");
            endRound(2);
        }
        // Every computer turn ends in an 11-frame caption, and the pause also blocks FIRE until it
        // ends.
        tick = 0;
        pauseKind = 1;
        pause = true;
    }

    /**
     * Empties the five cells of one game 2 row.
     */
    private void clearSlot(int row)
    {
        for(int j = 0; j < 5; j++)
        {
            cellState[j][row] = 0;
            cellCard[j][row] = 0;
        }
    }

    /**
     * Empties all four rows and the next-card slot, and resets the count of locked rows.
     */
    private void clearAll()
    {
        for(int i = 0; i < 4; i++)
        {
            clearSlot(i);
        }
        pile[0] = 0;
        skraz = 0;
    }

    /**
     * Game 2 loss. It starts the 11-frame game-over caption (pauseKind 10), after which draw()
     * redeals. Level returns to 1, the clock to 59, points and locked rows are cleared, and the
     * entry fee is due again.
     */
    private void resetGame()
    {
        pause = true;
        timeLeft = 59;
        gs.level = 1;
        pauseKind = 10;
        wscores = 0;
        newp = true;
        skraz = 0;
    }

    /**
     * Clears the solitaire board, stock, waste and held cards, and puts the cursor on the stock.
     * It then sets the redeals from the options: hard with draw-one gives 0, hard with draw-three
     * gives 2, otherwise 100.
     */
    private void resetRound()
    {
        polet = false;

        try
        {
            for (int i = 0; i < 7; i++)
            {
                for (int j = 0; j < 19; j++)
                {
                    cellState[i][j] = 0;
                    cellCard[i][j] = 0;
                }
            }
        }
        catch(Exception e) {}
        try
        {
            for (int i = 0; i < 24; i++)
            {
                hand[i] = 0;
                pile[i] = 0;
            }
        }
        catch(Exception e) {}

        resetHeld();

        bet = 23;
        skrjadom = 0;
        curCol = 0;
        curRow = 0;
        ost = 0;

        if (gs.hard)
        {
            if (gs.draw1) skraz = 0;
            else skraz = 2;
        }
        else skraz = 100;
    }

    /**
     * Resets the held count and clears the 13 held slots.
     */
    private void resetHeld()
    {
        skv = 0;
        try
        {
            for (int i = 0; i < 13; i++)
            {
                held[i] = 0;
            }
        }
        catch(Exception e) {}
    }

    /**
     * Sets all 27 task slots to 0, meaning no task.
     */
    private void clearTasks()
    {
        for (int z = 0; z < 9; z++)
        {
            for (int r = 0; r < 3; r++)
            {
                zadan[z][r] = 0;
            }
        }
    }

    /**
     * Clears the skv source cells of a move that starts at (col,row). When the move starts from
     * the waste, it pops pile instead: the cell shows the card beneath (pile[skrjadom-2]) or
     * empties when that was the last card, and skrjadom drops by one.
     */
    private void removeHeld(int col, int row)
    {
        try
        {
            for (int k = row; k < row + skv; k++)
            {
                if (col == 1 && row == 0)
                {
                    if (skrjadom != 1 && cellCard[1][0] != 0)
                    {
                        cellCard[1][0] = pile[skrjadom - 2];
                        cellState[1][0] = 2;
                    }
                    else
                    {
                        cellCard[col][k] = 0;
                        cellState[col][k] = 0;
                    }

                    pile[skrjadom - 1] = 0;
                    skrjadom--;
                }
                else
                {
                    cellCard[col][k] = 0;
                    cellState[col][k] = 0;
                }
            }
        }
        catch (Exception e) {}
    }

    /**
     * Ends any selection: picked-up cells (3) go back to face up, and highlight-only cells (4) go
     * back to empty.
     */
    private void clearFlags()
    {
        for (int x = 0; x < 7; x++)
        {
            for (int y = 0; y < 19; y++)
            {
                if (cellState[x][y] == 3)cellState[x][y] = 2;
                else if (cellState[x][y] == 4)cellState[x][y] = 0;
            }
        }
    }

    //-------- (hand evaluation) ------------------------------------------

    private int evaluate5(int[] h, boolean[] c, boolean findc)
    {
        // Ranks five sorted flipped codes like evaluate7 but returns 1000*category+100+top value,
        // so a high card scores at most 114 and any pair or better scores over 200000; dropHeld
        // relies on the 114 line. It also fills c with keep flags (false means keep), which are
        // all cleared when findc is set, as game 2 passes it.
        int i, j, k, pair, v1, str;
        boolean firstSet = false;
        for (i = 0;i <= 4;i++)
        {
            c[i] = true;
        }
        j = 0;
        rank = 1;
        subr = 0;
        rank2 = 1;
        subr2 = 0;
        // Groups equal values from the top down, as evaluate7 does but with a single parked group.
        // For example, 5,5,9,9,9 parks the three nines in rank and ends with the pair of fives in
        // rank2: a full house with subr 9.
        pair = h[4 - j] / 10;

        for (i = 3 - j;i >= 0;i--)
        {
            v1 = h[i] / 10;
            if (pair == v1)
            {
                rank2++;
                c[i] = false;
                c[i + 1] = false;
                subr2 = v1;
            }
            else
            {
                if (!firstSet && (rank2 > 1))
                {
                    rank = rank2;
                    subr = subr2;
                    rank2 = 1;
                    subr2 = 0;
                    firstSet = true;
                }
            }
            pair = v1;
        }
        if (rank == 1)
        {
            rank = rank2;
            subr = subr2;
            rank2 = 1;
            subr2 = 0;
        }
        // A pair parked before three of a kind (e.g. 5,5,5,9,9 parks the nines first) is swapped
        // so rank is 3.
        if ((rank == 2) && (rank2 == 3))
        {
            pair = rank2;
            v1 = subr2;
            rank2 = rank;
            subr2 = subr;
            rank = pair;
            subr = v1;
        }
        if (rank == 1)
        {
            subr = h[4 - j] / 10;
        }
        if (j == 0)
        {
            // The +100 applies to every result here, so a full house of nines returns 320109.
            subr = subr + 100;
        }
        rank = rank + j;
        k = j;

        // st
        pair = h[4 - j] / 10;
        str = 1;
        int ace = 0;
        // Ace on top: if the lowest card is a 10, the ace marks a possible royal. If the lowest
        // card is below 6, the ace plays low: cards under 6 get +13 in value (130 in flipped code)
        // and the hand is resorted with the ace first, so A,2,3,4,5 becomes 14,15,16,17,18.
        if (pair == 14)
        {
            v1 = h[0] / 10;
            if (v1 == 10)
            {
                ace = 1;
            }
            else if (v1 < 6)
            {
                // ace counts as the low card
                ace = 5;
                for (i = 3;i >= 0;i--)
                {
                    v1 = h[i] / 10;
                    if (v1 < 6)
                    {
                        h[i] = h[i] + 130;
                    }
                }
                sortVals(h);
                pair = h[4] / 10;
            }
        }
        // A straight needs each step down to be exactly one value; any other step clears str.
        for (i = 3;i >= 0;i--)
        {
            v1 = h[i] / 10;
            if (pair - v1 != 1)
            {
                if ((pair - v1 > 1) && (pair - v1 <= k + 1) && (k > 0))
                {
                    k = k - (pair - v1 - 1);
                }
                else
                {
                    str = 0;
                }
            }
            pair = v1;
        }
        // Undoes the ace-low shift, so h is back in plain sorted order for the caller.
        if (ace == 5)
        {
            ace = 0;
            for (i = 4;i >= 0;i--)
            {
                if (h[i] / 10 > 14) h[i] = h[i] - 130;
            }
            sortVals(h);
            v1 = h[0] / 10;
        }
        // flush
        int[] suits = new int[]
        {
                0, 0, 0, 0, 0
        };
        // A flush needs all five cards in one suit.
        for (i = 0;i <= 4 - j;i++)
        {
            suits[h[i] % 10]++;
        }
        int flushSuit = 0;
        int smax = suits[4];
        int suit = 4;
        for (i = 3;i >= 1;i--)
        {
            if (suits[i] > smax)
            {
                smax = suits[i];
                suit = i;
            }
        }
        if (smax == 5 - j)
        {
            flushSuit = suit;
        }

        boolean straightabc2 = false;
        int flushDraw = 0;
        //find combos
        if ((!findc) && (rank - j <= 2) && (subr <= 108) && (rank2 <= 1))
        {
            // Draw hints apply only to a single pair or a high card of value 8 or lower. With four
            // cards of one suit, those four are kept. Otherwise the code looks for four in a row
            // among the top four or the bottom four cards and keeps those.
            if (smax == 4 - j)
            {
                flushDraw = suit;
                for (i = 0;i <= 4 - j;i++)
                {
                    if (h[i] % 10 == flushDraw)
                    {
                        c[i] = false;
                    }
                    else
                    {
                        c[i] = true;
                    }
                }
            }

            if (flushDraw == 0)
            {
                int t = h[3 - j] / 10;
                if (t != 13)
                {
                    straightabc2 = true;
                    for (int m = 2 - j;m >= 0;m--)
                    {
                        v1 = h[m] / 10;
                        if (t - v1 != 1)
                        {
                            if ((t - v1 > 1) && (t - v1 <= k + 1) && (k > 0))
                            {
                                k = k - (t - v1 - 1);
                            }
                            else
                            {
                                straightabc2 = false;
                            }
                        }
                        t = v1;
                    }
                    if (straightabc2)
                    {
                        for (int m = 0;m <= 3 - j;m++)
                        {
                            c[m] = false;
                        }
                        c[4 - j] = true;
                    }
                }
                if (!straightabc2)
                {
                    t = h[4 - j] / 10;
                    if (h[0] / 10 != 2)
                    {
                        straightabc2 = true;
                        for (int m = 3 - j;m >= 1;m--)
                        {
                            v1 = h[m] / 10;
                            if (t - v1 != 1)
                            {
                                if ((t - v1 > 1) && (t - v1 <= k + 1) && (k > 0))
                                {
                                    k = k - (t - v1 - 1);
                                }
                                else
                                {
                                    straightabc2 = false;
                                }
                            }
                            t = v1;
                        }
                        if (straightabc2)
                        {
                            c[0] = true;
                            for (int m = 1;m <= 4 - j;m++)
                            {
                                c[m] = false;
                            }
                        }
                    }
                }
            }
        }

        // A made flush or straight, or findc, keeps all five cards; a bare high card keeps the top
        // two.
        if (flushSuit > 0 || str != 0 || findc)
        {
            for (int m = 0;m <= 4;m++)
            {
                c[m] = false;
            }
        }
        else if ((rank - j <= 1) && flushDraw == 0 && !straightabc2)
        {
            c[4] = false;
            c[3] = false;
            if (j == 2)
            {
                c[2] = false;
            }
        }

        // A royal needs a straight with the 10-to-ace mark, all in one suit. A straight here gets
        // handValue 12 (evaluate7 gives it 14), which is the 12 that markTask looks for.
        if (str != 0 && ace == 1 && flushSuit > 0)
        {
            v1 = CD_RF;
            handName = gs.st.get("Royal Flush");
            handValue = 160;
        }
        else if (str != 0 && flushSuit > 0)
        {
            v1 = CD_SF;
            handName = gs.st.get("Str.Flush");
            handValue = 48;
        }
        else if (rank == 4 || rank == 5)
        {
            v1 = CD_4;
            handName = gs.st.get("Four");
            handValue = 24;
        }
        else if (rank == 3 && rank2 == 2)
        {
            v1 = CD_32;
            handName = gs.st.get("Full House");
            handValue = 16;
        }
        else if (flushSuit > 0)
        {
            v1 = CD_FL;
            handName = gs.st.get("Flush");
            handValue = 1;
        }
        else if (str != 0)
        {
            v1 = CD_ST;
            handName = gs.st.get("Straight");
            handValue = 12;
        }
        else if (rank == 3)
        {
            v1 = CD_3;
            handName = gs.st.get("Three");
            handValue = 8;
        }
        else if (rank == 2 && rank2 == 2)
        {
            v1 = CD_22;
            handName = gs.st.get("Pairs");
            handValue = 4;
        }
        else if (flushDraw > 0)
        {
            // The draw categories set only v1; handValue and handName keep their earlier values.
            v1 = CD_FL4;
        }
        else if (straightabc2)
        {
            v1 = CD_ST4;
        }
        else if (rank == 2)
        {
            v1 = CD_2;
            handName = gs.st.get("Pair");
            handValue = 2;
        }
        else
        {
            v1 = 0;
            handName = gs.st.get("High Card");
            handValue = 0;
        }

        return 1000 * v1 + subr;
    }

    //-------- (service) ------------------------------------------

    private boolean fitsCell()
    {
        // Tests dropping the held stack onto the tableau cell under the cursor. The target must be
        // one value higher and of the other colour group (suits 1,2 against 3,4), or be empty with
        // a king held. For example, held 207 fits on 308 but not on 108. On success the cursor
        // cell becomes the target in selCol/selRow.
        boolean res = false;
        if (cellCard[curCol][curRow] % 100 == held[0] % 100 + 1)
        {
            if (((cellCard[curCol][curRow] / 100) > 2) && (held[0] / 100 < 3)
                    || ((cellCard[curCol][curRow] / 100) < 3) && (held[0] / 100 > 2))
            {
                selCol = curCol;
                selRow = curRow;
                res = true;
            }
        }
        else
        {
            if ((cellState[curCol][curRow] == 0) && (held[0] % 100 == 13))
            {
                selCol = curCol;
                selRow = curRow;
                res = true;
            }
        }

        return res;
    }

    /**
     * Tests sending held[0] to a foundation (row 0, columns 3..6). It finds the column whose top
     * card shares the suit and accepts the next value, or a 2 after an ace, since the ace is
     * stored as 14. An ace with no matching column goes to the first empty one.
     */
    private boolean fitsStack()
    {
        boolean res = false;
        int col = -1;
        for (int i = 3; i < 7; i++)
        {
            if (cellCard[i][0] / 100 == held[0] / 100)
            {
                col = i;
                break;
            }
        }
        if (col != -1)
        {
            if (cellCard[col][0] % 100 == 14)
            {

                if (held[0] % 100 == 2) 
                {
                    selCol = col;
                    selRow = 0;
                    res = true;
                }

            }
            else
            {
                if (cellCard[col][0] % 100 + 1 == held[0] % 100)
                {
                    res = true;
                    selCol = col;
                    selRow = 0;
                }
            }
        }
        else if (col == -1 && held[0] % 100 == 14)
        {
            for (int i = 3; i < 7; i++)
            {
                if (cellState[i][0] == 0)
                {
                    selCol = i;
                    selRow = 0;
                    return true;
                }
            }
        }
        return res;
    }

    /**
     * Ticks off one open task for a hand scored in game 2. handValue 2, 1, 4, 8, 12, 16, 24, 48
     * and 160 select rows 0..8, and the highest open slot in that row is marked done. When no open
     * task is left the level is won: wscores gains gs.level*20 (60 at level 3), the clock resets,
     * and STATE_WIN runs the payout.
     */
    private void markTask(int co)
    {
        switch (co)
        {
        default:
            break;
        case 1:
            {
                for (int i = 2; i >= 0; i--)
                {
                    if (zadan[1][i] == 1)
                    {
                        zadan[1][i] = 2;
                        break;
                    }
                }
            }
            break;
        case 2:
            {
                for (int i = 2; i >= 0; i--)
                {
                    if (zadan[0][i] == 1)
                    {
                        zadan[0][i] = 2;
                        break;
                    }
                }
            }
            break;
        case 4:
            {
                for (int i = 2; i >= 0; i--)
                {
                    if (zadan[2][i] == 1)
                    {
                        zadan[2][i] = 2;
                        break;
                    }
                }
            }
            break;
        case 8:
            {
                for (int i = 2; i >= 0; i--)
                {
                    if (zadan[3][i] == 1)
                    {
                        zadan[3][i] = 2;
                        break;
                    }
                }
            }
            break;
        case 12:
            {
                for (int i = 2; i >= 0; i--)
                {
                    if (zadan[4][i] == 1)
                    {
                        zadan[4][i] = 2;
                        break;
                    }
                }
            }
            break;
        case 16:
            {
                for (int i = 2; i >= 0; i--)
                {
                    if (zadan[5][i] == 1)
                    {
                        zadan[5][i] = 2;
                        break;
                    }
                }
            }
            break;
        case 24:
            {
                for (int i = 2; i >= 0; i--)
                {
                    if (zadan[6][i] == 1)
                    {
                        zadan[6][i] = 2;
                        break;
                    }
                }
            }
            break;
        case 48:
            {
                for (int i = 2; i >= 0; i--)
                {
                    if (zadan[7][i] == 1)
                    {
                        zadan[7][i] = 2;
                        break;
                    }
                }
            }
            break;
        case 160:
            {
                for (int i = 2; i >= 0; i--)
                {
                    if (zadan[8][i] == 1)
                    {
                        zadan[8][i] = 2;
                        break;
                    }
                }
            }
            break;
        }
        boolean allcom = true;
        for (int h = 0; h < 9; h++)
        {
            for (int k = 0; k < 3; k++)
            {
                if (zadan[h][k] == 1)
                {
                    allcom = false;
                }
            }
        }
        if (allcom)
        {
            wscores += gs.level * 20;
            timeLeft = 59;

            pauseKind = 2;
            next = true;
            playResult(0);
            state = STATE_WIN;
        }
        else
            pauseKind = 1;
    }

    /**
     * Source 1 deals from the stock. In draw-three mode up to three cards go from hand[bet]
     * downward onto pile (fewer when bet+1 < 3, e.g. bet 1 moves 2), and the last one shows on the
     * waste. In draw-one mode a single card moves and the next stock card shows. Any other source
     * turns the face-down cell under the cursor face up. Either way the selection is dropped and
     * the card sound plays.
     */
    private void placeCard(int source)
    {
        try
        {
            clearFlags();
            resetHeld();

            if (source == 1)
            {
                if (!gs.draw1)
                {
                    ost = 3;
                    if (bet + 1 <= 3)
                        ost = (byte)(bet + 1);

                    for (int i = 0; i < ost; i++)
                    {
                        pile[skrjadom + i] = hand[bet - i];
                        cellCard[1][0] = hand[bet - i];
                    }

                    cellState[1][0] = 2;

                    bet = bet - ost;

                    skrjadom += ost;
                    // The stock back stays shown while cards remain (bet >= 0); cellCard[0][0] is
                    // only tested for being non-zero here.
                    if (bet >= 0 && cellCard[0][0] != 0) cellState[0][0] = 1;
                    else cellState[0][0] = 0;
                }
                else
                {
                    cellCard[1][0] = hand[bet];
                    pile[skrjadom] = hand[bet];

                    cellState[1][0] = 2;

                    if (bet != 0)
                    {
                        cellCard[0][0] = hand[bet - 1];
                        cellState[0][0] = 1;
                    }
                    else cellState[0][0] = 0;

                    bet--;

                    skrjadom++;
                }
            }
            else
            {
                cellState[curCol][curRow] = 2;
            }

            sndPlay(0);
        }
        catch(Exception e) {}
    }

    /**
     * FIRE handler for solitaire once something is picked up. With the cursor on the source or on
     * row 0 it tries the foundation, and elsewhere it tries the tableau cell. On success it lifts
     * the cards off the source and starts the flight; otherwise pickUp re-selects at the cursor.
     * With nothing held it just picks up.
     */
    private void tryMove()
    {
        if (findMoving())
        {
            if (curCol == fromCol && curRow == fromRow)
            {
                if (fitsStack()) 
                {
                    removeHeld(fromCol, fromRow);
                    startMove();
                    polet = true;
                    pol2 = true;
                }
                else pickUp();
            }
            else
            {
                if (curRow == 0)
                {
                    if (fitsStack()) 
                    {
                        removeHeld(fromCol, fromRow);
                        startMove();
                        polet = true;
                        pol2 = true;
                    }
                    else pickUp();
                }
                else
                {
                    if (fitsCell())
                    {
                        removeHeld(fromCol, fromRow);
                        startMove();
                        polet = true;
                        pol2 = true;
                    }
                    else pickUp();
                }
            }
        }
        else pickUp();
    }

    /**
     * Turns the waste back into the stock in the same order, so pile[0], drawn first, becomes the
     * top card hand[bet]. For example, waste a,b,c (skrjadom 3) becomes hand c,b,a with bet 2, so
     * a is drawn first again.
     */
    private void restorePile()
    {
        bet = skrjadom - 1;
        skrjadom = 0;

        try
        {
            for (int t = 0; t < bet + 1; t++)
            {
                hand[t] = pile[bet - t];

                pile[bet - t] = 0;
            }
        }
        catch(Exception e) {}

        cellCard[0][0] = hand[bet];

        cellState[0][0] = 1;
        cellState[1][0] = 0;

    }

    /**
     * Sets the flight end points in pixels: x is 1+18*column, row 0 is at y 2, and row r is at
     * 6r+20 (row 4 at 44). In draw-three mode, taking a card from the waste shrinks the fan by
     * one.
     */
    private void startMove()
    {
        if (!gs.draw1 && fromCol == 1 && fromRow == 0 && ost > 1) ost--;
        srcX = 1 + ((CARD_W + 1) * fromCol);
        destX = 1 + ((CARD_W + 1) * selCol);
        posX = srcX;

        if (selRow < 1)
        {
            destY = CARD_H * selRow + 2;
        }
        else
        {
            destY = (CARD_H - 20) * selRow + 20;
        }
        if (fromRow < 1)
        {
            srcY = CARD_H * fromRow + 2;
        }
        else
        {
            srcY = (CARD_H - 20) * fromRow + 20;
        }
        posY = srcY;
    }

    /**
     * True while in STATE_PLAY.
     */
    public boolean play()
    {
        return (state == STATE_PLAY);
    }

    /**
     * Solitaire win check: when all four foundations end in a king, the bonus depends on the
     * options. It is 5000 for hard draw-three, 2500 for hard draw-one, 750 for easy draw-three and
     * 250 for easy draw-one.
     */
    private void checkBonus()
    {
        byte kings = 0;
        for (int u = 3; u < 7; u++)
        {
            if (cellCard[u][0] % 100 == 13) kings++;
        }

        if (kings == 4)
        {
            if (!gs.draw1 && gs.hard) wscores = 5000;
            else if (gs.draw1 && gs.hard) wscores = 2500;
            else if (!gs.draw1 && !gs.hard) wscores = 750;
            else wscores = 250;

            playResult(0);
            state = STATE_WIN;
        }
    }

    /**
     * Scores a pair-or-better row in game 2 by mode. Mode 1 checks the tasks. Mode 2 adds
     * handValue*5 toward gs.level*60, so level 2 needs 120 and a full house adds 80; reaching it
     * wins the level with a clock of 59-level and a payout of level*10, otherwise handValue
     * seconds are added. Mode 3 adds toward the same target without a timer.
     */
    private void settleRound()
    {
        switch (gs.rezhfive)
        {
        default:
            break;
        case 1:
            markTask(handValue);
            break;
        case 2:
            maxsc = gs.level * 60;
            wscores += handValue * 5;
            if (wscores >= maxsc)
            {
                timeLeft = 59 - gs.level;
                maxsc = 0;
                pauseKind = 2;
                wscores = gs.level * 10;
                next = true;
                playResult(0);
                state = STATE_WIN;
            }
            else
            {
                timeLeft += handValue;
                pauseKind = 1;
            }
            break;
        case 3:
            maxsc = gs.level * 60;
            wscores += handValue * 5;
            if (wscores >= maxsc)
            {
                maxsc = 0;
                pauseKind = 2;
                wscores = 0;
                next = true;
                playResult(0);
            }
            pauseKind = 1;
            break;
        }
    }

    /**
     * After showdown, reveals every cell through razdacha3, since skraz is 99 by then. It moves
     * the pot into wscores for the transition screens, resets for the next hand with the opening
     * side flipped, and enters STATE_WIN or STATE_LOSE from proigral.
     */
    private void nextHand()
    {
        razdacha3();

        wscores = pot;
        pot = 0;

        mojhod = !mojhod;
        selCol = 0;
        selRow = 0;
        skraz = 0;
        bet = 20;

        curCol = 3;

        if (!proigral)
        {
            playResult(0);
            state = STATE_WIN;
        }
        else
        {
            playResult(1);
            state = STATE_LOSE;
        }
    }

    /**
     * Taking the remainder before abs keeps the result in 0..51 for any int, so it is always a
     * valid deck index.
     */
    private int randomIndex()
    {
        return Math.abs(rnd.nextInt() % 52);
    }

    /**
     * One frame of a solitaire flight. On the first frame it splits a speed of 12 pixels per frame
     * between x and y in proportion to the distance, and stores a keypad-style direction in pot (1
     * up-left, 2 up, up to 9 down-right). It then moves, clamps to the screen and draws the stack
     * 5 pixels per card. On arriving within 5 pixels it lands the stack, re-aims the cursor and
     * checks the bonus.
     */
    private void moveFlying()
    {
        int speed = 12;
        int margin = 5;
        boolean arrived = false;

        if (pol2)
        {
            // The 8-bit shifts keep precision through the division and cancel out, so velX =
            // dx*12/(|dx|+|dy|). For example, with dx 54 and dy 0, velIndex is 54*256/12 = 1152
            // and velX is 13824/1152 = 12.
            int velIndex = ((Math.abs(destX - srcX) + Math.abs(destY - srcY)) << 8) / speed; // path length
            if (velIndex != 0)
            {
                velX = ((destX - srcX) << 8) / velIndex;
                velY = ((destY - srcY) << 8) / velIndex;
            }
            else 
            {
                velX = 0;
                velY = 0;
            }

            pol2 = false;

            if(destX < srcX)
            {
                if(destY < srcY) pot = 1;
                else if(destY > srcY) pot = 7;
                else pot = 4;
            }
            else if(destX > srcX)
            {
                if(destY < srcY) pot = 3;
                else if(destY > srcY)
                {
                    // Down-right flights aim 10 pixels higher.
                    destY = destY - 10;
                    pot = 9;
                }
                else pot = 6;
            }
            else if(destY < srcY) pot = 2;
            else if(destY > srcY) pot = 8;
            else pot = 0;

        }

        posX += velX;
        posY += velY;

        if (posY < 0)
        {
            posY = 0;
        }
        else if (posX > GameScreen.SCR_W - 8)
        {
            posX = GameScreen.SCR_W - 8;
        }
        else if (posX <= 0)
        {
            posX = 1;
        }

        for (int m = 0; m < skv; m++)
        {
            int cc = 13 * ((held[m] / 100) - 1) + ((held[m] % 100) - 2);

            gs.scrGrap.drawImage(cards[cc], posX, posY + m * 5, Graphics.TOP | Graphics.LEFT);
        }

        switch(pot)
        {
        default:
            break;
        case 1:
            if (posX <= destX + CARD_W + margin && posY <= destY + CARD_H + margin) arrived = true;
            break;
        case 2:
            if (posY <= destY + CARD_H + margin) arrived = true;
            break;
        case 3:
            if (posX >= destX - margin && posY <= destY + CARD_H + margin) arrived = true;
            break;
        case 4:
            if (posX <= destX + CARD_W + 1 + margin) arrived = true;
            break;
        case 6:
            if (posX >= destX - margin) arrived = true;
            break;
        case 7:
            if (posX <= destX + CARD_W + margin && posY >= destY - 10 - margin) arrived = true;
            break;
        case 8:
            if (posY >= destY - margin) arrived = true;
            break;
        case 9:
            if (posX >= destX - margin && posY >= destY - margin) arrived = true;
            break;
        }

        if (arrived)
        {
            pol2 = true;
            polet = false;
        }
        else return;

        posX = destX;
        posY = destY;

        // Landing row: a row-0 target takes the foundation cell itself, and row 1 on an empty
        // column fills row 1. Otherwise the stack goes under the target card.
        if(gs.game == 1)
        {
            if (selRow == 0) dropHeld(selCol, selRow);
            else
            {
                if (selRow == 1 && cellState[curCol][curRow] == 0) dropHeld(selCol, selRow);
                else dropHeld(selCol, selRow + 1);
            }

            navigate(-1, curCol, curRow);
            checkBonus();
        }
    }

    /**
     * Moves the cursor by keypad code: 2 up, 4 left, 6 right, 8 down, and -1 to re-aim after a
     * drop in solitaire. Game 2 clamps to the 5x4 grid. In game 3, left and right move between the
     * three buttons, and up and down change the raise level while the raise button is selected.
     */
    private void navigate(int dir, int col, int row)
    {
        switch(gs.game)
        {
        default:
            break;
        case 1:
            switch (dir)
            {
            default:
                break;
            case -1:
                {
                    // After a drop the cursor stays on row 1. On deeper rows it moves down one if
                    // the next row is now filled, otherwise up one.
                    if(row != 1)
                    {
                        if(row != 0)
                        {
                            if(cellState[col][row + 1] != 0)
                            {
                                curRow++;
                            }
                            else curRow--;
                        }
                    }
                    else curRow = 1;

                }
                break;
            case 2:
                {
                    // Up from row 1 reaches row 0, skipping column 2, which has no top-row slot.
                    // From deeper rows it climbs one, or jumps to row 0 when the card above is
                    // face down.
                    if(row == 1 && col == 2)
                    {
                        curCol--;
                        curRow--;
                    }
                    else
                    {
                        if (row != 0)
                        {
                            if(row == 1) curRow--;
                            else
                            {
                                if (cellState[col][row - 1] == 1)
                                {
                                    curRow = 0;
                                    if (curCol == 2) curCol--;
                                }
                                else
                                {
                                    curRow--;
                                }
                            }
                        }
                    }

                    if(curRow < 0) curRow = 0;
                }
                break;
            case 4:
                {
                    // Left and right land on the last card of the new column: tt counts its filled
                    // rows from row 1, so 3 cards give row 3 and an empty column gives row 1. On
                    // row 0, column 2 is skipped.
                    if(col != 0)
                    {
                        byte tt = 0;
                        for(int m = 1; m < 19; m++)
                        {
                            if(cellState[col - 1][m] != 0) tt++;
                        }
                        curCol--;

                        if(cellState[col - 1][1] == 0) tt = 1;

                        if(row != 0)
                        {
                            curRow = tt;
                        }
                        else
                        {
                            if(row == 0 && curCol == 2)
                            {
                                curCol--;
                            }
                        }
                    }
                    else if(curCol < 0) curCol = 0;
                }
                break; 
            case 6:
                {
                    if(col != 6)
                    {
                        byte tt = 0;
                        for(int m = 1; m < 19; m++)
                        {
                            if(cellState[col + 1][m] != 0) tt++;
                        }

                        curCol++;

                        if(cellState[col + 1][1] == 0) tt = 1;

                        if(row != 0)
                        {
                            curRow = tt;
                        }
                        else
                        {
                            if(row == 0 && curCol == 2)
                            {
                                curCol++;
                            }
                        }
                    }
                    else if(curCol > 6) curCol = 6;
                }
                break;
            case 8:
                {
                    // Down from row 0 jumps to the last card of the column. On deeper rows it
                    // steps only onto a filled row.
                    if(row == 0)
                    {
                        byte tt = 0;
                        for(int m = 1; m < 19; m++)
                        {
                            if(cellState[col][m] != 0) tt++;
                        }
                        if(cellState[col][1] == 0) tt = 1;

                        curRow = tt;
                    }
                    else
                    {
                        if(row < 18)
                        {
                            if(cellState[col][row + 1] != 0)
                            {
                                curRow++;
                            }
                            else if(row == 0) curRow++;
                        }
                        else if(curRow > 19)curRow = 19;
                    }
                }
                break;
            }
        break;
        case 2:
            switch (dir)
            {
            default:
                break;
            case 2:
                {
                    if(row > 0) curRow--;
                }
                break;
            case 4:
                {
                    if(col > 0) curCol--;
                }
                break;
            case 6:
                {
                    if(col < 4) curCol++;
                }
                break;
            case 8:
                {
                    if(row < 3) curRow++;
                }
                break;
            }
        break;
        case 3:
            {
                if(!newp)
                    switch (dir)
                    {
                    default:
                        break;
                    case 2:
                        {
                            if(curCol == 2)
                                if(ost < 4) ost++;
                        }
                        break;
                    case 4:
                        {
                            if(col != 0) curCol--;
                        }
                        break;
                    case 6:
                        {
                            if(col < 2) curCol++;
                        }
                        break;
                    case 8:
                        {
                            if(curCol == 2)
                                if(ost > 0) ost--;
                        }
                        break;
                    }
            }
        break;
        }
    }

    /**
     * Compares both sides with evaluate7, with no draws: cells 0,1 plus the board against cells
     * 2,3 plus the board. The higher score wins. On equal scores, the higher and then the lower
     * hole-card value decide, then the hole-card suit numbers the same way, and a full tie goes to
     * the key-driven side. The result goes to nextHand through proigral.
     */
    private void showdown()
    {
        hand[0] = cellCard[0][0];
        hand[1] = cellCard[1][0];

        for (int i = 2; i < 7; i++)
        {
            hand[i] = cellCard[i + 2][0];
        }

        flipCodes(7);
        sortVals(hand);
        scoreA = evaluate7(hand, true);

        // handName2 keeps the first side's hand name, because the second evaluation overwrites
        // handName.
        handName2 = handName;

        for (int i = 0; i < 7; i++)
        {
            hand[i] = cellCard[i + 2][0];
        }

        flipCodes(7);
        sortVals(hand);
        scoreB = evaluate7(hand, true);

        int aHigh, aLow, bHigh, bLow;

        aHigh = cellCard[0][0] % 100; // holder A
        aLow = cellCard[1][0] % 100;
        bHigh = cellCard[2][0] % 100; // holder B
        bLow = cellCard[3][0] % 100;


        if (aHigh < aLow)
        {
            aHigh = cellCard[1][0] % 100;
            aLow = cellCard[0][0] % 100;
        }

        if (bHigh < bLow)
        {
            bHigh = cellCard[3][0] % 100;
            bLow = cellCard[2][0] % 100;
        }

        if (scoreA == scoreB)
        {
            if (aHigh > bHigh)
            {
                proigral = false;
                nextHand();
            }
            else if (aHigh < bHigh)
            {
                proigral = true;
                nextHand();
            }
            else if (aLow > bLow)
            {
                proigral = false;
                nextHand();
            }
            else if (aLow < bLow)
            {
                proigral = true;
                nextHand();
            }
            else
            {
                aHigh = cellCard[0][0] / 100; // holder A
                aLow = cellCard[1][0] / 100;
                bHigh = cellCard[2][0] / 100; // holder B
                bLow = cellCard[3][0] / 100;

                if (aHigh < aLow)
                {
                    aHigh = cellCard[1][0] / 100;
                    aLow = cellCard[0][0] / 100;
                }

                if (bHigh < bLow)
                {
                    bHigh = cellCard[3][0] / 100;
                    bLow = cellCard[2][0] / 100;
                }

                if (aHigh > bHigh)
                {
                    proigral = false;
                    nextHand();
                }
                else if (aHigh < bHigh)
                {
                    proigral = true;
                    nextHand();
                }
                else if (aLow > bLow)
                {
                    proigral = false;
                    nextHand();
                }
                else if (aLow < bLow)
                {
                    proigral = true;
                    nextHand();
                }
                else
                {
                    proigral = false;
                    nextHand();
                }
            }
        }
        else if (scoreA < scoreB)
        {
            proigral = true;

            nextHand();
        }
        else
        {
            proigral = false;

            nextHand();
        }
    }


    //-------- (game play) ----------------------------------------

    public void razdacha1()
    {
        // Deals solitaire from deck[0..27]: column r gets r+1 cards in rows 1..r+1, with only the
        // last face up. deck[28..51] become the stock hand[0..23], and the stock cell shows
        // hand[23], the top card (dealt is 52 here, so dealt-29 = 23).
        resetRound();

        shuffleDeck();
        byte dealt = 0;

        try
        {
            for (int r = 0; r < 7; r++)
            {
                for (int c = 0; c < r + 1; c++)
                {
                    if (c < r)
                    {
                        cellState[r][c + 1] = 1;
                    }
                    else
                    {
                        cellState[r][c + 1] = 2;
                    }
                    cellCard[r][c + 1] = deck[dealt];
                    dealt++;
                }
            }
        }
        catch(Exception e) {}

        try
        {
            for (int d = 0; d < 24; d++)
            {
                hand[d] = deck[dealt];
                dealt++;
            }
        }
        catch(Exception e) {}

        try
        {
            cellCard[0][0] = hand[dealt - 29];
            cellState[0][0] = 1;

        }
        catch(Exception e) {}

    }

    /**
     * New grid for game 2. It clears the board and reshuffles. With points left, it sets the
     * target (level*60) and the clock by mode: 59-level in mode 2, 119-level plus tasks in mode 1.
     * It then stops the clock until the first placement and draws the first card. With no points,
     * the session ends.
     */
    public void razdacha2()
    {
        clearAll();

        shuffleDeck();

        if(gs.plScores > 0)
        {
            maxsc = gs.level * 60;

            if (gs.rezhfive == 2)
            {
                timeLeft = 59 - gs.level;
            }
            else if (gs.rezhfive == 1)
            {
                setLevelTasks();
                timeLeft = 119 - gs.level;
            }
            timeon = false;
            pile[0] = deck[randomIndex()];
        }
        else
        {
            Over();
        }
    }

    /**
     * Deals or advances a game 3 hand. For a new hand (newp) it reshuffles, puts deck[0..8] into
     * the nine cells with only cells 0,1 face up, and posts the blinds via stavki(0); without
     * points the session ends. Otherwise it marks the cells to reveal for the street in skraz:
     * 4..6 at 2, 7 at 3, 8 at 4, and all nine at 99.
     */
    public void razdacha3()
    {
        selCol = 0;
        selRow = 0;

        for(int i = 0; i < 7; i++)
        {
            hand[i] = 0;
        }

        if(newp)
        {
            handName2 = null;
            newp = false;

            if(gs.plScores > 0)
            {
                try
                {
                    skraz = 0;
                    skv = 0;
                    selCol = 0;

                    shuffleDeck();

                    for (int i = 0; i < 9;i++)
                    {
                        cellCard[i][0] = 0;
                        cellState[i][0] = 0;
                    }

                    // The branches differ only in state: cells 0,1 are face up and cells 2..8 face
                    // down.
                    for (int jj = 0; jj < 9;jj ++)
                    {
                        if (jj < 2)
                        {
                            cellCard[skv][0] = deck[jj];
                            cellState[skv][0] = 2;
                            skv++;
                        }
                        else if ((jj > 1) && (jj < 4))
                        {
                            cellCard[skv][0] = deck[jj];
                            cellState[skv][0] = 0;
                            skv++;
                        }
                        else {
                            cellCard[skv][0] = deck[jj];
                            cellState[skv][0] = 0;
                            skv++;
                        }
                    }

                    stavki(0);
                }
                catch(Exception e) {}
            }
            else Over();
        }
        else
        {
            switch (skraz)
            {
            default: break;
            case 2:
                {
                    perevorot = true;

                    for(int i = 4; i < 7; i++)
                    {
                        cellState[i][0] = 4;
                    }
                }
                break;
            case 3: perevorot = true; cellState[7][0] = 4; break;
            case 4: perevorot = true; cellState[8][0] = 4; break;
            case 99:
                perevorot = true;

                for(int i = 0; i < 9; i++)
                {
                    cellState[i][0] = 4;
                }
                break;
            }
        }

        sndPlay(0);
    }

    /**
     * Swaps each of the 52 positions with a random other position (j != i). In game 3 the card
     * sound plays twice while shuffling.
     */
    private void shuffleDeck()
    {
        if(gs.game == 3) sndPlay(1);

        for(int i = 0; i < 52; i++)
        {
            int j;
            do
            {
                j = Math.abs(rnd.nextInt() % 52);
            }
            while(i == j);

            int k = deck[i];
            deck[i] = deck[j];
            deck[j] = k;
        }
    }

    //-------- (image cut) -------------------------

    public Image razrezka(Image pic, int width, int height, int tile, int y)
    {
        // Cuts tile number tile from a horizontal strip by drawing the strip shifted left by
        // tile*width into a new width x height image; y shifts it vertically. For example, tile 3
        // of the 31-pixel buttons is drawn at x -93.
        Image img = Image.createImage(width, height);

        img.getGraphics().drawImage(pic, -tile * width, y, Graphics.TOP | Graphics.LEFT);

        return img;
    }

    /**
     * Lists the game 2 tasks at the right: one label per hand type that has a task. For each slot
     * it draws an open (check1) or done (check2) mark, 6 pixels apart from the right edge, on that
     * label's line.
     */
    private void drawTasks()
    {
        byte row = 0;
        for (int u = 0;u < 9;u++)
        {
            if (zadan[u][0] != 0)
            {
                gs.scrGrap.drawImage(labels[u], GameScreen.SCR_W - 40, 29 + row * 16, Graphics.TOP | Graphics.LEFT);
                row++;
            }
            byte index = 1;
            for (int co = 0;co < 3;co++)
            {
                if (zadan[u][co] != 0)
                {
                    if (zadan[u][co] == 1)
                    {
                        gs.scrGrap.drawImage(check1, GameScreen.SCR_W - index * 6, 26 + row * 16, Graphics.VCENTER | Graphics.HCENTER);
                    }
                    else
                    {
                        gs.scrGrap.drawImage(check2, GameScreen.SCR_W - index * 6, 26 + row * 16, Graphics.VCENTER | Graphics.HCENTER);
                    }
                    index++;
                }
            }
        }
    }

    /**
     * Restarts the one-second timer from curTick, the last time read by tickTime or randomTimer.
     */
    public void sbros()
    {
        atick = curTick;
    }

    //-------- (back) ---------------------------------------------
    
    public void sfona()
    {
        // Drops the old background and requests garbage collection before loading fon1..fon3 by
        // gs.fonn, falling back to fon1 outside 1..3.
        background = null;
        System.gc();

        try { Thread.sleep(30); } catch(Exception e) {}
        try
        {
            if (gs.fonn < 4 && gs.fonn > 0) background = Image.createImage("/img/fon" + gs.fonn + ".png");
            else background = Image.createImage("/img/fon1.png");
        }
        catch (Exception e) {}
    }

    //-------- (code service) -------------------------------------

    private void flipCodes(int cnt)
    {
        // Rewrites the first cnt entries of hand from suit*100+value to value*10+suit so that
        // sorting orders by value. For example, 312 becomes 123, and an empty 0 stays 0.
        int suit, value;
        for (int i = 0;i < cnt;i++)
        {
            suit = hand[i] / 100;
            value = hand[i] % 100;
            hand[i] = value * 10 + suit;
        }
    }

    /**
     * Plays the outcome tune: 0 for a win, 1 for a loss. It closes the card sound and the other
     * tune, creates its own player on first use and starts it. If creation fails the player stays
     * null, and the exception from start is caught by the outer catch.
     */
    private void playResult(int result)
    {
        if (gs.Sounds)
        {
            try
            {
                sndShoot.close();
                sndShoot = null;
            }
            catch(Exception e) {}
            try
            {
                switch (result)
                {
                default:
                    break;
                case 0: // win
                    {
                        try
                        {
                            sndConec2.close();
                            sndConec2 = null;
                        }
                        catch(Exception e) {}
                        try
                        {
                            if(sndConec == null)
                            {
                                sndConec = Manager.createPlayer(getClass().getResourceAsStream("/sounds/pobeda.mid"), "audio/midi");
                                sndConec.prefetch();
                            }
                        }
                        catch(Exception e) {}
                        sndConec.start();
                    }
                break;
                case 1:
                    {
                        try
                        {
                            sndConec.close();
                            sndConec = null;
                        }
                        catch(Exception e) {}

                        if(sndConec2 == null)
                        try
                        {
                            sndConec2 = Manager.createPlayer(getClass().getResourceAsStream("/sounds/proigrish.mid"), "audio/midi");
                            sndConec2.prefetch();
                        }
                        catch(Exception e) {}
                        sndConec2.start();
                    }
                break;
                }
            }
            catch(Exception e) {}
        }
    }

    /**
     * Plays the card sound. It closes both tunes, creates the card player on first use, and starts
     * it with loop count 1 (kind 0) or 2 (kind 1).
     */
    public void sndPlay(int kind)
    {
        if (gs.Sounds)
        {
            try
            {
                sndConec.close();
                sndConec = null;
            }
            catch(Exception e) {}

            try
            {
                sndConec2.close();
                sndConec2 = null;
            }
            catch(Exception e) {}

            try
            {
            if(sndShoot == null)
            {
                sndShoot = Manager.createPlayer(getClass().getResourceAsStream("/sounds/karty.mid"), "audio/midi");
                sndShoot.prefetch();
            }
            }
            catch(Exception e) {}

            try
            {
                switch (kind)
                {
                default:
                    break;
                case 0:
                    {
                        sndShoot.setLoopCount(1);
                        sndShoot.stop();
                        sndShoot.start();
                    }
                break;
                case 1:
                    {
                        sndShoot.setLoopCount(2);
                        sndShoot.stop();
                        sndShoot.start();
                    }
                break;
                }
            }
            catch(Exception e) {}
        }
    }

    /**
     * Cuts three 25x35 portrait frames from sop1 when rezhfive is 1, otherwise from sop2;
     * randomTimer picks which frame is drawn.
     */
    public void sopload()
    {
        try
        {
            sopFrames = null;
            sopFrames = new Image[3];
            Image sheet = null;

            if(gs.rezhfive == 1)
                sheet = Image.createImage("/img/sop1.png");
            else
                sheet = Image.createImage("/img/sop2.png");

            for(int i = 0; i < 3; i ++) sopFrames[i] = razrezka(sheet, 25, 35, i, 0);

            sheet = null;
        }
        catch(Exception ex) {}
    }

    /**
     * Writes the 52 codes in order, from 102..114 for suit 1 up to 402..414 for suit 4.
     */
    private void fillDeck()
    {
        int i = 0;
        for(i = 0; i < 13; i++)
        {
            deck[i] = 102 + i;
        }
        for(i = 0; i < 13; i++)
        {
            deck[i + 13] = 202 + i;
        }
        for(i = 0; i < 13; i++)
        {
            deck[i + 26] = 302 + i;
        }
        for(i = 0; i < 13; i++)
        {
            deck[i + 39] = 402 + i;
        }
    }

    /**
     * Cuts the card back (tile 13, after the 13 faces) from card sheet gs.rubaha (1..4, else 1)
     * into cards[52].
     */
    public void srubahi()
    {
        try
        {
            cardSheet = null;

            if (gs.rubaha < 5 && gs.rubaha > 0)
            {
                cardSheet = Image.createImage("/img/card" + gs.rubaha + ".png");
            }
            else
            {
                cardSheet = Image.createImage("/img/card1.png");
            }

            cards[52] = razrezka(cardSheet, CARD_W, CARD_H, 13, 0);
            cardSheet = null;
        }
        catch (Exception e) {}
    }

    /**
     * Moves chips into pot. At skraz 0 it posts the blinds: 20 from the side that acts second and
     * 10 from the other, making a pot of 30, then sets skraz 1 and a call amount of 20. Otherwise
     * bettor 1 pays from gs.plScores and bettor 2 from maxsc. The payment is the call amount bet,
     * or the extra selRow (which marks all in), or when short whatever the payer or the other side
     * can cover.
     */
    public void stavki(int bettor)
    {
        if (skraz == 0)
        {
            skraz++;
            bet = 20;
            ost = 0;
            selRow = 0;

            if (mojhod)
            {
                maxsc -= 20;
                gs.plScores -= 10;
                pot = 30;
            }
            else
            {
                maxsc -= 10;
                gs.plScores -= 20;
                pot = 30;
                logika = true;
            }
            // A blind that could not be covered is taken back out of the pot. For example,
            // gs.plScores 15 owing 20 leaves -5, so the pot drops to 25 and the score is clamped
            // to 0.
            pot += Math.min(maxsc, 0) + Math.min(gs.plScores, 0);
            if (maxsc < 0) maxsc = 0;
            if (gs.plScores < 0) gs.plScores = 0;

        }
        else
        {
            switch (bettor)
            {
            default:
                break;
            case 1:
                {
                    if(gs.plScores >= bet)
                    {
                        if(selRow == 0)
                        {
                            gs.plScores -= bet;
                            pot += bet;
                        }
                        else
                        {
                            gs.plScores -= selRow;
                            pot += selRow;
                            skraz = 99;
                        }
                    }
                    else
                    {
                        if(gs.plScores <= maxsc + selRow)
                        {
                            selRow = gs.plScores;
                            gs.plScores = 0;
                        }
                        else
                        {
                            selRow = maxsc;
                            gs.plScores -= selRow;
                        }

                        pot += selRow;
                        skraz = 99;
                    }

                    // After side 1 pays, the action count advances and the computer gets a turn,
                    // except when the count is 1.
                    if (selCol != 1)
                    {
                        selCol++;
                        logika = true;
                    }
                }
                break;
            case 2:
                {
                    if(maxsc >= bet)
                    {
                        if(selRow == 0)
                        {
                            maxsc -= bet;
                            pot += bet;
                        }
                        else
                        {
                            maxsc -= selRow;
                            pot += selRow;
                            skraz = 99;
                        }
                    }
                    else
                    {
                        if(maxsc <= gs.plScores + selRow)
                        {
                            selRow = maxsc;
                            maxsc = 0;
                        }
                        else
                        {
                            selRow = gs.plScores;
                            maxsc -= selRow;
                        }

                        pot += selRow;
                        skraz = 99;
                    }
                    // After the computer pays, the action count always advances; playRound and
                    // logikasop read it to tell whether the street is over.
                    selCol++;
                }
                break;
            }

            if (maxsc < 0) maxsc = 0;
            if (gs.plScores < 0) gs.plScores = 0;
        }
    }

    /**
     * Records in keep which of the five cells in row j are filled, and returns true only when all
     * five are.
     */
    private boolean rowFull(int j)
    {
        boolean answ = false;

        int h = 0;
        for (int i = 0; i < 5; i++)
        {
            if(cellState[i][j] != 0)
            {
                keep[i] = true;
                h++;
            }
            else keep[i] = false;
        }

        if (h == 5)
        {
            answ = true;
        }

        return answ;
    }

    /**
     * Steps the game 2 clock once 1000 ms or more have passed since atick. At 0 the grid is lost,
     * and resetGame starts over at level 1.
     */
    private void tickTime()
    {
        curTick = System.currentTimeMillis();

        if (curTick - atick >= 1000)
        {
            sbros();
            timeLeft--;
        }

        if (timeLeft <= 0)
        {
            playResult(1);
            resetGame();
        }
    }

    /**
     * Once a second, picks a new portrait frame 0..2 into timeLeft.
     */
    private void randomTimer()
    {
        curTick = System.currentTimeMillis();

        if (curTick - atick >= 1000)
        {
            sbros();
            timeLeft = Math.abs(rnd.nextInt() % 3);
        }
    }

    /**
     * Selects cards at the cursor in solitaire. On a face-up tableau card it marks that card and
     * every face-up card below it as picked (state 3), copying them into held from the top down.
     * On a face-down card with nothing below, it turns the card over. On row 0 only the waste's
     * top card can be picked.
     */
    private void pickUp()
    {
        clearFlags();
        resetHeld();

        if(curRow != 0)
        {
            if(cellState[curCol][curRow] == 2)
            {
                for(int i = curRow; i < 19; i++)
                {
                    if(cellState[curCol][i] == 2)
                    {

                        cellState[curCol][i] = 3;
                        held[i - curRow] = cellCard[curCol][i];
                        fromCol = curCol;
                        fromRow = curRow;
                        skv += 1;
                    }
                }
            }
            else if(cellState[curCol][curRow] == 1 && curRow != 18 && cellState[curCol][curRow + 1] == 0) placeCard(2);
        }
        else
        {
            if(curCol != 0 && curCol == 1)
                if(cellState[curCol][curRow] == 2)
                {
                    cellState[curCol][curRow] = 3;
                    held[0] = cellCard[curCol][curRow];
                    fromCol = curCol;
                    fromRow = curRow;
                    skv = 1;
                }
        }
    }

    /**
     * Solitaire FIRE. On the stock it draws a card, or, when the stock is empty and a redeal
     * remains, turns the waste over. On the waste, the foundations or any tableau cell it tries a
     * move or a pick-up.
     */
    private void pressAction()
    {
        if (curRow == 0)
        {
            switch (curCol)
            {
            case 0:
                if (bet < 0)
                {
                    if (skraz > 0)
                    {
                        skraz--;
                        restorePile();
                    }
                }
                else
                {
                    placeCard(1);
                }
                break;
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
                tryMove();
                break;
            }
        }
        else
        {
            tryMove();
        }
    }

    /**
     * Game 2 placement. On an empty cell it places the shown card pile[0] through dropHeld and
     * shows a new card from a random deck index; the deck itself is left unchanged.
     */
    private void pickFromDeck()
    {
        if(cellState[curCol][curRow] == 0)
        {
            sndPlay(0);

            fromCol = curCol;
            fromRow = curRow;

            held[0] = pile[0];
            pile[0] = deck[randomIndex()];

            skv = 1;

            dropHeld(curCol, curRow);
        }
    }

    /**
     * Finds a picked cell (state 3 or 4) and records it in fromCol/fromRow. The break ends only
     * the inner loop, so the result is the first picked row in the highest column that has one.
     */
    private boolean findMoving()
    {
        boolean res = false;
        fromCol = -1;
        fromRow = -1;

        for (int a = 0; a < 7; a++)
        {
            for (int b = 0; b < 19; b++)
            {
                if (cellState[a][b] == 3 || cellState[a][b] == 4)
                {
                    res = true;
                    fromCol = a;
                    fromRow = b;
                    break;
                }
            }
        }

        return res;
    }

    /**
     * Writes the skv held cards face up into column col from row on, then clears held and the move
     * cells. In game 2 it then checks the cursor row. When the row is full it is evaluated: a pair
     * or better (over 114) pauses to show and score the row, which the pause end clears. A weaker
     * row is locked (state 4), and the fourth locked row loses the grid via resetGame.
     */
    private void dropHeld(int col, int row)
    {
        try
        {
            for(int i = row; i < row + skv; i++)
            {
                cellCard[col][i] = held[i - row];
                cellState[col][i] = 2;
                held[i - row] = 0;
            }
            skv = 0;
            selCol = 0;
            selRow = 0;
            fromCol = 0;
            fromRow = 0;
        }
        catch(Exception e) {}

        // a filled row of five is scored
        if(gs.game == 2 && rowFull(curRow))
        {
            for(int j = 0; j < 5; j ++)
            {
                hand[j] = cellCard[j][curRow];
            }

            flipCodes(5);
            sortVals(hand);
            bet = 0;
            srcX = 0;

            bet = evaluate5(hand, keep, true);
            
            if (bet > 114)
            {
                fromRow = curRow;

                pause = true;
                settleRound();

                return;
            }

            for(int k = 0; k < 5; k++)
            {
                cellState[k][curRow] = 4;

                playResult(1);
            }

            skraz++;

            if(skraz >= 4)
            {
                newp = true;

                resetGame();
            }
        }
    }

    /**
     * Sets the game 2 tasks for gs.level. Each 1 asks for one row of the hand type that markTask
     * maps to that index: 0 pair, 1 flush, 2 two pairs, 3 three, 4 straight, 5 full house, 6 four,
     * 7 straight flush, 8 royal flush. Level 1 asks for two rows holding a pair and one flush.
     * Levels 11 to 21 share one list, and other levels get no tasks.
     */
    private void setLevelTasks()
    {
        clearTasks();

        switch (gs.level)
        {
        default: break;
        case 1:
            {
                zadan[0][0] = 1;
                zadan[0][1] = 1;
                zadan[1][0] = 1;
            }
            break;
        case 2:
            {
                zadan[2][0] = 1;
                zadan[1][0] = 1;
                zadan[1][1] = 1;
            }
            break;
        case 3:
            {
                zadan[3][0] = 1;
                zadan[4][0] = 1;
                zadan[1][0] = 1;
                zadan[1][1] = 1;
            }
            break;
        case 4:
            {
                zadan[2][0] = 1;
                zadan[4][0] = 1;
                zadan[5][0] = 1;
            }
            break;
        case 5:
            {
                zadan[6][0] = 1;
                zadan[4][0] = 1;
                zadan[2][0] = 1;
            }
            break;
        case 6:
            {
                zadan[5][0] = 1;
                zadan[6][0] = 1;
                zadan[4][0] = 1;
                zadan[3][0] = 1;
            }
            break;
        case 7:
            {
                zadan[7][0] = 1;
                zadan[5][0] = 1;
                zadan[5][1] = 1;
                zadan[6][0] = 1;
                zadan[6][1] = 1;
            }
            break;
        case 8:
            {
                zadan[8][0] = 1;
                zadan[0][0] = 1;
                zadan[0][1] = 1;
                zadan[0][2] = 1;
                zadan[1][0] = 1;
                zadan[1][1] = 1;
                zadan[1][2] = 1;
                zadan[3][0] = 1;
                zadan[3][1] = 1;
            }
            break;
        case 9:
            {
                zadan[7][0] = 1;
                zadan[4][0] = 1;
                zadan[4][1] = 1;
                zadan[4][2] = 1;
                zadan[5][0] = 1;
                zadan[0][0] = 1;
                zadan[0][1] = 1;
                zadan[0][2] = 1;
                zadan[1][0] = 1;
                zadan[1][1] = 1;
            }
            break;
        case 10:
            {
                zadan[8][0] = 1;
                zadan[7][0] = 1;
                zadan[7][1] = 1;
                zadan[5][0] = 1;
                zadan[5][1] = 1;
                zadan[6][0] = 1;
                zadan[6][1] = 1;
            }
            break;
            
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
        case 21:
            zadan[3][0] = 1;
            zadan[3][1] = 1;
            zadan[3][2] = 1;
            zadan[8][0] = 1;
            zadan[8][1] = 1;
            zadan[7][0] = 1;
            zadan[7][1] = 1;
            zadan[7][2] = 1;
            zadan[5][0] = 1;
            zadan[5][1] = 1;
            zadan[5][1] = 1;
            zadan[6][0] = 1;
            zadan[6][1] = 1;
            zadan[6][2] = 1;
            break;
        }
    }
}
