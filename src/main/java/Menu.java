/*
 * Runs the card game's menu screens as a state machine over the GameScreen it is given.
 * setActive(type) picks a screen, resets the cursor and fills the items list with item ids.
 * keyPressed then moves the cursor or hands the chosen id to activateItem, and draw repaints the
 * current screen onto the GameScreen graphics. A screen is redrawn only after needsRedraw is set,
 * or on every call while animated is set. The fields selected, frame and place are shared by all
 * screens but mean different things on each, as noted below; most actions write GameScreen fields
 * and then call its gameAction.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Menu
{
	// Graphics anchor combinations
	private static final int ANCHOR_HCENTER_BASELINE=65;
	private static final int ANCHOR_CENTER = 3;
	private static final int ANCHOR_LEFT_BASELINE=68;
	private static final int ANCHOR_LEFT_TOP=20;
	/**
	 * Item ids stored in items[] and switched on by itemText and activateItem; they are not screen
	 * types.
	 */
	private static final byte ABOUT = 3;
	private static final byte BACK = 7;
	private static final byte PERFORMANCE = 13;
	private static final byte FON = 26;
	private static final byte DECK = 25;
	private static final byte CONTINUE = 0;
	private static final byte DEAL = 24;
	private static final byte DRAW_COUNT = 22;
	private static final byte EXIT = 4;
	private static final byte LUCKY_5 = 18;
	private static final byte DIFFICULTY = 21;
	private static final byte HELP = 1;
	private static final byte RUSSIAN = 20;
	private static final byte LANGUAGE = 19;
	private static final byte MELODY =9;
	private static final byte NEW_GAMES = 6;
	private static final byte NO = 11;
	private static final byte OPTIONS = 2;
	private static final byte OPTIONS_MORE = 27;
	private static final byte POKER = 17;
	private static final byte PRACTICE = 14;
	private static final byte RETURN = 8;
	private static final byte HI_SCORES = 15;
	private static final byte SOLITAIRE = 16;
	private static final byte TABLE_1 = 28;
	private static final byte TABLE_2 = 29;
	private static final byte SOUNDS = 5;
	private static final byte START = 23;
	private static final byte ON_TIME = 12;
	private static final byte YES = 10;
	private static final int ANCHOR_RIGHT_BOTTOM = 40;
	/**
	 * selected is the list cursor, the help scroll offset, the intro step or the name-entry
	 * cursor, depending on type; maxVisible is read only for the help screen's lower arrow
	 * position.
	 */
	private byte selected = 0, maxVisible = 10;
	/**
	 * Screen ids passed to setActive and held in type, which stays -1 until the first setActive
	 * call.
	 */
	public static final byte TYPE_ASK = 15;
	public static final byte TYPE_CONTINUE = 17;
	public static final byte TYPE_DIFFICULTY = 7;
	public static final byte TYPE_ENTER_NAME = 11;
	public static final byte TYPE_FIVE = 10;
	public static final byte TYPE_FOPTION = 14;
	public static final byte TYPE_HELP_0 = 4;
	public static final byte TYPE_HELP_1 = 5;
	public static final byte TYPE_INGAME = 3;
	public static final byte TYPE_LANGUAGE = 12;
	public static final byte TYPE_LOADING = 19;
	public static final byte TYPE_LOGO = 0;
	public static final byte TYPE_MAIN = 1;
	public static final byte TYPE_NEWGAMES = 16;
	public static final byte TYPE_OPTIONS = 2;
	public static final byte TYPE_OPTIONS2 = 18;
	public static final byte TYPE_POKER = 9;
	public static final byte TYPE_SCORES = 6;
	public static final byte TYPE_SOLITAIRE = 8;
	public static final byte TYPE_SOPTION = 13;
	public byte type = -1;
	/**
	 * Ids of the items on the current list screen; only the first itemCount entries are valid. The
	 * largest list, the in-game menu for game 2, fills 8 of the 9 slots.
	 */
	private byte items[] = new byte[9];
	private byte itemCount = 0;
	private GameScreen gameScreen = null;
	public int helpDY;
	public int helplen;
	public static final int helpx0=3;
	public int helpy;
	public int helpy0;
	public int helpyn;
	private Image arrows = null, background = null;
	public Image logo = null;
	/**
	 * enabled is cleared while a locale or melody switch runs, and setActive does nothing while it
	 * is false; animated forces draw to repaint on every call.
	 */
	private boolean animated = false, enabled = true, needsRedraw = false, recordsShown = false;
	private static final int KEY_WAIT_MS = 1000;
	/**
	 * Time of the last digit key on the name screen, or -1 when no key is waiting to commit its
	 * character.
	 */
	private long lastKeyTime = 0;
	private int lastKey = 0;

	/**
	 * Any image that fails to load is left null, because the exception is swallowed.
	 */
	public Menu(GameScreen screen)
	{
		gameScreen = screen;
		try
		{
			logo = Image.createImage("/img/logo.png");
			background = Image.createImage("/img/zastavka.png");
			arrows = Image.createImage("/img/strelki.png");
		}
		catch(Exception e){}
	}

	/**
	 * A backward command returns to the main menu only when no game exists; otherwise it is
	 * ignored here.
	 */
	public void commandAction(boolean forward)
	{
		if(!forward&&!gameScreen.gameCreated())
			setActive(TYPE_MAIN);
	}
	private int frame = 0;
	/**
	 * Repaints at most once per key or screen change, unless the screen is animated. It returns 30
	 * while the logo screen is active and 0 in every other case, including when nothing was drawn.
	 */
	public int draw()
	{
		if(!animated){
			if(!needsRedraw)
				return 0;
			needsRedraw = false;
		}
		switch(type){
			case TYPE_LOGO:
				drawIntro();
				return 30;
			case TYPE_OPTIONS2:
			case TYPE_INGAME:	
				drawOptionBox();
				break;
			case TYPE_SCORES:
				drawScores();
				break;
			case TYPE_OPTIONS:
			case TYPE_SOLITAIRE:
			case TYPE_DIFFICULTY:
			case TYPE_LANGUAGE:
			case TYPE_MAIN:
			case TYPE_NEWGAMES:
			case TYPE_FIVE:
			case TYPE_POKER:
				drawMenuList();
				break;
			case TYPE_HELP_0:
			case TYPE_HELP_1:
				drawHelp();
				break;
			case TYPE_ENTER_NAME:

				// Multi-tap timeout: once a digit key has been idle for more than KEY_WAIT_MS
				// (1000 ms), the cursor moves to the next of the five slots, wrapping to 0.
				// lastKeyTime is then cleared so the same key starts a new slot.
				if(lastKeyTime != -1 && KEY_WAIT_MS < System.currentTimeMillis() - lastKeyTime) {
					selected++;
					if(selected >= itemCount)
						selected = 0;
					lastKeyTime = -1;
				}
				drawEnterName();
				break;
			case TYPE_ASK:
				drawAsk();
				break;
		}
		return 0;
	}
	private void drawAsk()
	{
		// The prompt sits 45 px above the bottom edge, over the YES/NO list that drawMenuList puts
		// at the bottom.
		int y = gameScreen.SCR_H-45;
		drawMenuList();
		gameScreen.drawString(gameScreen.st.get("Are you sure?"), 10, y, false, false);
	}
	/**
	 * Scrolls a help text; selected is the index of the top line, and setActive's itemCount is the
	 * scroll limit that moveSelection enforces.
	 */
	public void drawHelp()
	{
		int yy=16;
		int xx=0;
		// Text region: the first line starts two text heights plus 4 px below the title at y=16.
		// Drawing stops once a line's y passes SCR_H-16-strH.
		helpy0=yy+(gameScreen.strH<<1)+4;
		helpyn=gameScreen.SCR_H-yy-gameScreen.strH;
		gameScreen.scrGrap.setColor(0);
		gameScreen.scrGrap.fillRect(0, 0, gameScreen.SCR_W, gameScreen.SCR_H);
		gameScreen.scrGrap.setFont(gameScreen.fs);
		gameScreen.drawString(gameScreen.st.get("Help") , xx, yy, true, false);
		int y = -selected*gameScreen.strH+helpy0-gameScreen.strH;		
		// helplen comes from the help array of the current game and locale, and it also bounds the
		// control text loop on the second help page.
		switch(gameScreen.game)
		{
			case 2:
				helplen=gameScreen.st.help2[gameScreen.st.locint].length;
				break;
			case 1:
				helplen=gameScreen.st.help1[gameScreen.st.locint].length;
				break;
			case 3:
				helplen=gameScreen.st.help3[gameScreen.st.locint].length;
				break;
		}
		for(int w = 0; w < helplen;w++)
		{
			y+=gameScreen.strH;
			if(y>=helpy0-gameScreen.strH)
			{
				if(y>helpyn)
					break;
				gameScreen.scrGrap.setColor(0xffffff);
				switch(type){
					case TYPE_HELP_0:
						switch(gameScreen.game)
						{
							case 2:
								gameScreen.scrGrap.drawString(gameScreen.st.help2[gameScreen.st.locint][w], helpx0, y, Graphics.TOP|Graphics.LEFT);
								break;
							case 1:							
								gameScreen.scrGrap.drawString(gameScreen.st.help1[gameScreen.st.locint][w], helpx0, y, Graphics.TOP|Graphics.LEFT);
								break;
							case 3:
								gameScreen.scrGrap.drawString(gameScreen.st.help3[gameScreen.st.locint][w], helpx0, y, Graphics.TOP|Graphics.LEFT);
								break;
							}
							break;
							case TYPE_HELP_1:
							switch(gameScreen.game)
							{
								case 2:
									gameScreen.scrGrap.drawString(gameScreen.st.control2[gameScreen.st.locint][w], helpx0, y, Graphics.TOP|Graphics.LEFT);
									break;
								case 1:
									gameScreen.scrGrap.drawString(gameScreen.st.control1[gameScreen.st.locint][w], helpx0, y, Graphics.TOP|Graphics.LEFT);
									break;
								case 3:
                                    gameScreen.scrGrap.drawString(gameScreen.st.control3[gameScreen.st.locint][w], helpx0, y, Graphics.TOP|Graphics.LEFT);
                                    break;
							}
							break;			
				}
			}
		}
		gameScreen.scrGrap.setColor(0xffffff);
		// Up and down arrows appear only when there is more text in that direction. frame>>1 bobs
		// them 0 to 4 px as frame cycles through 0..9.
		if(selected > 0 && itemCount > 0)
			gameScreen.drawTriagle(gameScreen.SCR_W >> 1, (gameScreen.strH<<1) + 5 - (frame >> 1), 0, 5);
		if(selected < itemCount - 1)
			gameScreen.drawTriagle(gameScreen.SCR_W >> 1, 3 * gameScreen.strH + (maxVisible + 1) * 20 - 3 + (frame >> 1), 1, 5);
		frame++;
		if(frame >= 10)
			frame = 0;
		// This screen pushes its frame to the display itself, unlike the other draw methods.
		gameScreen.repaint();
		gameScreen.serviceRepaints();
	}
	/**
	 * Draws the centred 160 px wide box used by the in-game menu and its options submenu, with the
	 * selected row highlighted.
	 */
	private void drawOptionBox()
	{
		int y;
		int w;
		// h sizes the box to the item count, and the rows are centred on that height. For
		// TYPE_OPTIONS2 only the frame is enlarged afterwards to 7 text rows, so the rows keep
		// their position.
		int h = 12 + itemCount * gameScreen.strH;
		w = 160;
		y = (gameScreen.SCR_H - h + 10) >> 1;
		if(type==TYPE_OPTIONS2)
			h = 10 + 7*gameScreen.strH;
		gameScreen.scrGrap.setColor(0);
    	gameScreen.scrGrap.fillRect((gameScreen.SCR_W - w) >> 1, (gameScreen.SCR_H - h) >> 1, w, h + 4);
		for(byte i = 0; i < itemCount; i++)
		{
			if(i == selected && enabled)
			{
				gameScreen.scrGrap.setColor(0xaaaa77);
				gameScreen.scrGrap.fillRect((gameScreen.SCR_W - w) >> 1, y, w, gameScreen.strH);
				// place bounces by frame: starting from the frame=1, place=2 set in setActive, it
				// runs 2,3,4,5 and then back down.
				place += frame;
				if(place >= 5 || place <= 1)
					frame = -frame;
			}
			y += gameScreen.strH;
			// Each row's text is drawn one line lower than its highlight bar's top, because y is
			// advanced first.
			gameScreen.drawString(itemText(i), 0, y, true, false);
		}

		gameScreen.scrGrap.setColor(0xffffff);
		gameScreen.scrGrap.drawRect((gameScreen.SCR_W - w) >> 1, (gameScreen.SCR_H - h) >> 1, w, h + 2);
	}

	private int place = 0;
	/**
	 * Steps through the splash sequence, one step per draw call, with selected as the step. Step 0
	 * loads the logo below the screen; step 1 scrolls it up 1 px per call until its centre reaches
	 * mid-screen; steps 2 and 3 reload the background and wait 20 calls; step 4 shows it; step 5
	 * waits 100 calls and opens the main menu.
	 */
	private void drawIntro()
	{
		switch(selected)
		{
			case 5:
				frame++;
				if(frame >= 100)
					setActive(Menu.TYPE_MAIN);
				break;
			case 4:
				gameScreen.scrGrap.drawImage(background, gameScreen.SCR_W >> 1, gameScreen.SCR_H >> 1, Graphics.HCENTER | Graphics.VCENTER);
				frame = 0;
				selected++;
				break;
			case 3:
				frame++;
				if(frame >= 20)
					selected++;
				break;
			case 2:				
				try
				{
					background = Image.createImage("/img/zastavka.png");
				}
				catch(Exception e){}
				frame = 0;
				selected++;
				break;
			case 1:
				gameScreen.scrGrap.drawImage(logo, gameScreen.SCR_W >> 1, place, Graphics.HCENTER | Graphics.VCENTER);
				place--;
				if(place <= gameScreen.SCR_H >> 1)
				{
					logo = null;
					selected++;
				}
				break;
			case 0:				
				try
				{
					logo = Image.createImage("/img/logo.png");
				}
				catch(Exception e){}
				gameScreen.scrGrap.setColor(0);
				gameScreen.scrGrap.fillRect(0, 0, gameScreen.SCR_W, gameScreen.SCR_H);
				// Start just below the bottom edge. With SCR_H=208 and a 60 px logo, place is 238,
				// and it reaches 104 after 134 calls.
				place = gameScreen.SCR_H + (logo.getHeight() >> 1);
				selected++;
				break;
		}
	}
	/**
	 * Lists items bottom-aligned with their left edge at x=15. Item i sits at
	 * SCR_H-11-strH*(itemCount-i-1), so the last item is at SCR_H-11, and the arrow image is
	 * anchored bottom-right next to the selected row.
	 */
	private void drawMenuList()
	{
		int xpos=15;	
		int hroo=11;
		gameScreen.scrGrap.drawImage(background, gameScreen.SCR_W >> 1, gameScreen.SCR_H >> 1, Graphics.HCENTER | Graphics.VCENTER);
		for(byte i = 0; i < itemCount; i++)		
			gameScreen.drawString(itemText(i), xpos, gameScreen.SCR_H - hroo - gameScreen.strH*(itemCount-i-1), false, false);
		gameScreen.scrGrap.drawImage(arrows, xpos+4, gameScreen.SCR_H - hroo - gameScreen.strH*(itemCount-selected-1)+1, Graphics.BOTTOM | Graphics.RIGHT);	
	}
	/**
	 * Shows the record table with a blinking underline below the slot being edited: it is visible
	 * for 5 frames and hidden for 5.
	 */
	private void drawEnterName()
	{
		gameScreen.scrGrap.drawImage(background, gameScreen.SCR_W >> 1, gameScreen.SCR_H >> 1, Graphics.HCENTER | Graphics.VCENTER);
		gameScreen.drawRecords((byte)0);
		gameScreen.drawString(gameScreen.st.get("Enter Name"), 0, gameScreen.strH<<1, true, false);
		frame++;
		if((frame / 5) % 2 == 0 )
		{
			gameScreen.scrGrap.setColor(0xffffff);
			// The x position steps one character width per slot from 19 px left of centre. The row
			// is strH*6 plus (place % 10) rows of strH+3; with place 0 that is strH*6+1.
			gameScreen.scrGrap.fillRect((gameScreen.SCR_W>>1) + selected*gameScreen.strW - 2 - 17,
			gameScreen.strH*6 + (place % 10)*(gameScreen.strH+3) + 1, 
			gameScreen.strW, 2);

		}
	}
	private void drawScores()
	{
		gameScreen.scrGrap.drawImage(background, gameScreen.SCR_W >> 1, gameScreen.SCR_H >> 1, Graphics.HCENTER | Graphics.VCENTER);
		gameScreen.drawRecords((byte)1);
	}
	
	/**
	 * Maps an item id to its localized label. Toggle items show their current state, DECK and FON
	 * append the current number, and any id not listed yields null.
	 */
	private String itemText(byte item)
	{
		switch(items[item])
		{
			case CONTINUE:
				return gameScreen.st.get("Continue");
			case HELP:
				return gameScreen.st.get("Help");
				case OPTIONS:
			case OPTIONS_MORE:
				return gameScreen.st.get("Options");
			case POKER:
				return gameScreen.st.get("Poker");
			case ABOUT:
				return gameScreen.st.get("About");					
			case EXIT:
				return gameScreen.st.get("Exit");					
			case SOUNDS:
				if(gameScreen.Sounds)
					return gameScreen.st.get("Sounds ON");					
				else
					return gameScreen.st.get("Sounds OFF");					
			case NEW_GAMES:
				return gameScreen.st.get("New Games");	
			case MELODY:
				if(gameScreen.Melody)
					return gameScreen.st.get("Melody ON");
				return gameScreen.st.get("Melody OFF");
			case LANGUAGE:
				return gameScreen.st.get("Language");	
			case RETURN:
				return gameScreen.st.get("Return");
			case START:
				return gameScreen.st.get("Start");	
			case TABLE_1:
				return gameScreen.st.get("Table 1");	
			case TABLE_2:
				return gameScreen.st.get("Table 2");	
			case RUSSIAN:
				return gameScreen.st.get("\u0420\u0443\u0441\u0441\u043a\u0438\u0439");	
			case DIFFICULTY:
				if(gameScreen.hard)
					return gameScreen.st.get("Difficult");
				return gameScreen.st.get("Standard");	
			case DRAW_COUNT:
				if(gameScreen.draw1)
					return gameScreen.st.get("Draw 1");	
				return gameScreen.st.get("Draw 3");	
			case DEAL:
				return gameScreen.st.get("Deal");
			case SOLITAIRE:
				return gameScreen.st.get("Solitaire");	
			case BACK:
				return gameScreen.st.get("Back");
			case NO:
				return gameScreen.st.get("No");					
				case YES:
				return gameScreen.st.get("Yes");			
			case HI_SCORES:
				return gameScreen.st.get("HI-Scores");			
			case DECK:
				return (gameScreen.st.get("Deck ")+gameScreen.rubaha);
			case FON:
				return (gameScreen.st.get("Fon ")+gameScreen.fonn);
			case LUCKY_5:
				return gameScreen.st.get("Lucky 5");	
			case ON_TIME:
				return gameScreen.st.get("On time");
			case PERFORMANCE:
				return gameScreen.st.get("performance");
			case PRACTICE:
				return gameScreen.st.get("Practice");
		}
		return null;
	}
	private void activateItem()
	{
		switch(items[selected])
		{
			case HELP:
				setActive(Menu.TYPE_HELP_0);
				break;
			// Poker table 1 sets the target score to 150 below the player's score, with a floor of
			// 500: 800 points give 650, 400 give 500. Table 2 always sets it 2500 above the score.
			case TABLE_1:
				gameScreen.rezhfive = 1;				
				startGame3();
				if(gameScreen.plScores > 500)
					gameScreen.gm.maxsc = (gameScreen.plScores - 150);
				else
					gameScreen.gm.maxsc = 500;
				break;
			case TABLE_2:
				gameScreen.rezhfive = 2;
				startGame3();
				gameScreen.gm.maxsc  = (gameScreen.plScores+2500);
				break;
			case PRACTICE:
				gameScreen.rezhfive=3;	
				startGame2();
				break;
			case PERFORMANCE:
				gameScreen.rezhfive=1;
				startGame2();
				break;
			case ON_TIME:
				gameScreen.rezhfive=2;
				startGame2();
				break;
			case LUCKY_5:
				setActive(TYPE_FIVE);
				break;
			case POKER:
				setActive(TYPE_POKER);
				break;
			case LANGUAGE:
				setActive(TYPE_LANGUAGE);
				break;
			case RUSSIAN:
				// enabled is cleared for the switch, so a setActive call in between would be
				// ignored. The locale toggles between "en" and "ru".
				enabled = false;
				if(gameScreen.st.locale=="en")
					gameScreen.st.locale = "ru";
				else
					gameScreen.st.locale = "en";
				enabled = true;
				break;
			case SOLITAIRE:
				setActive(TYPE_SOLITAIRE);
				break;
			case OPTIONS:
				setActive(TYPE_OPTIONS);
				break;
			case OPTIONS_MORE:
				setActive(TYPE_OPTIONS2);
				break;
			case BACK:
			// BACK and NO leave the in-game options submenu for the in-game menu; from any other
			// screen they go to the main menu.
			case NO:
				if(type==TYPE_OPTIONS2)
				{
					setActive(TYPE_INGAME);
					break;
				}
				setActive(TYPE_MAIN);
				break;
			case RETURN:
				// Resuming re-deals only if the solitaire draw or difficulty setting changed since
				// the deal, or if the Lucky 5 mode changed, before the game screen is recreated.
				if(gameScreen.game == 1)
				{
					if(gameScreen.gm.olddraw != gameScreen.draw1 || gameScreen.gm.oldhard != gameScreen.hard)
					{
						gameScreen.gm.plata = true;
						gameScreen.gm.razdacha1();
					}
				}
				else if(gameScreen.game == 2 && gameScreen.gm.oldrezh != gameScreen.rezhfive)
					gameScreen.gm.razdacha2();
				gameScreen.gameAction(GameScreen.GAME_CREATE);
				break;
			case YES:
				// Saves the record in stages with loading progress 25, 45 and 65. recordsShown
				// then makes FIRE on the scores screen quit instead of returning to the menu.
				gameScreen.drawLoading((byte)25);
				gameScreen.addRecord();
				gameScreen.drawLoading((byte)45);
				gameScreen.writeRecords();
				gameScreen.drawLoading((byte)65);
				recordsShown = true;
				setActive(TYPE_SCORES);
				break;
			case SOUNDS:
				gameScreen.Sounds=!gameScreen.Sounds;
				break;
			case HI_SCORES:
				setActive(TYPE_SCORES);
				break;
			case MELODY:
				enabled = false;
				gameScreen.Melody = !gameScreen.Melody;
				if(gameScreen.Melody)
					gameScreen.sndStart();
				else
					gameScreen.sndStop();
				enabled = true;
				break;
			case DRAW_COUNT:
				if(gameScreen.draw1)
					gameScreen.draw1=false;
				else
					gameScreen.draw1=true;
				break;
			case DIFFICULTY:
				if(gameScreen.hard)
					gameScreen.hard=false;
				else
					gameScreen.hard=true;
				break;
			case EXIT:
				if(type == TYPE_INGAME)
				{
					gameScreen.gameAction(GameScreen.GAME_DELETE);
					break;
				}
				setActive(TYPE_ASK);
				break;
			case CONTINUE:
				setActive(TYPE_NEWGAMES);
				break;
			case NEW_GAMES:
				setPlace(0);
				break;
			case DECK:
				// Card back cycles 1..4 and background 1..3, wrapping to 1; the game object
				// reloads its graphics after each change.
				gameScreen.rubaha++;
				if(gameScreen.rubaha==5)
					gameScreen.rubaha=1;
				gameScreen.gm.srubahi();
				break;
			case FON:
				gameScreen.fonn++;
				if(gameScreen.fonn==4)
					gameScreen.fonn=1;
				gameScreen.gm.sfona();
				break;
			case START:
				gameScreen.game=1;
				gameScreen.st.init();
				gameScreen.gameAction(GameScreen.GAME_CREATE);
				gameScreen.newgame=false;
				break;
			case DEAL:
				switch(gameScreen.game)
				{
					case 1:{
						// In solitaire a deal costs 50 points, clamped at 0: 30 points become 0.
						// With no points left the game ends through Over(), and the game screen is
						// recreated in both cases.
						if(gameScreen.plScores>0)
						{
							gameScreen.plScores= gameScreen.plScores-50;
							gameScreen.gm.plata=false;
							gameScreen.gm.razdacha1();
							if(gameScreen.plScores<0)
								gameScreen.plScores=0;
						}
						else
							gameScreen.gm.Over();
						break;
					}
					case 2:
						gameScreen.gm.razdacha2();
						break;
				}
				gameScreen.gameAction(GameScreen.GAME_CREATE);
				break;			
			case ABOUT:
						setActive(Menu.TYPE_LOGO);
						break;
		}
	}
	/**
	 * Starts Lucky 5 with the rezhfive mode set by the caller. Fields of gm are written after
	 * GAME_CREATE, and a restart from the in-game menu also resets the level to 1 and re-deals.
	 */
	private void startGame2()
	{
		gameScreen.game=2;
		gameScreen.st.init();
		gameScreen.gameAction(GameScreen.GAME_CREATE);
		gameScreen.gm.wscores=0;
		gameScreen.newgame=false;
		gameScreen.gm.newp=true;
		if(type==TYPE_INGAME)
		{
			gameScreen.level=1;
			gameScreen.gm.razdacha2();
		}			
	}
	/**
	 * Routes a key by screen: any key skips the logo, digits edit the name, and LEFT/RIGHT switch
	 * help pages. Otherwise arrows move the cursor and FIRE acts on the current screen; every path
	 * that falls through marks the screen for redraw.
	 */
	public void keyPressed(int gameCode, int keyCode)
	{
		if(!enabled)
			return;
		if(type == TYPE_LOGO){
			logo = null;
			// A first run goes to name entry, and a later one goes to the main menu.
			if(gameScreen.newgame)
				setPlace(0);
			else
				setActive(Menu.TYPE_MAIN);
			return;
		}
		if(type == TYPE_ENTER_NAME)
		{
			if(keyCode >= '0' && keyCode <= '9')
			{
				// Multi-tap: another press of the same digit within the timeout keeps editing the
				// same slot. A different digit first moves the cursor to the next slot, wrapping
				// after the fifth.
				if(lastKeyTime != -1)
				{
					if(keyCode!=lastKey)
					{
						selected++;
						if(selected >= itemCount)
							selected = 0;
					}
				}
				lastKey = keyCode;
				lastKeyTime = System.currentTimeMillis();
				setNameChar(keyCode);
				needsRedraw = true;
				return;
			}
			else
				lastKeyTime = -1;
		}
		if(type == TYPE_HELP_0 || type == TYPE_HELP_1)
		{
			if(gameCode == Canvas.LEFT)
			{
				// With only two help pages, both LEFT and RIGHT switch to the other page.
				setActive((byte)(type==TYPE_HELP_0?TYPE_HELP_1:type-1) );
				return;
			}
			else 
				if(gameCode == Canvas.RIGHT)
				{
					setActive((byte)(type==TYPE_HELP_1?TYPE_HELP_0 : type + 1) );
					return;
				}
		}
		switch(gameCode)
		{
			case Canvas.UP:
			case Canvas.LEFT:
				moveSelection(false);
				break;
			case Canvas.RIGHT:
			case Canvas.DOWN:
				moveSelection(true);
				break;
			case Canvas.FIRE:
				switch(type)
				{
					case TYPE_HELP_0:
					case TYPE_HELP_1:
						gameScreen.gm.draw();
						setActive(TYPE_INGAME);
						break;
					case TYPE_ASK:
					case TYPE_LANGUAGE:
					case TYPE_FIVE:
					case TYPE_OPTIONS2:
					case TYPE_INGAME:
					case TYPE_CONTINUE:
					case TYPE_OPTIONS:
					case TYPE_MAIN:
					case TYPE_SOLITAIRE:
					case TYPE_DIFFICULTY:
					case TYPE_NEWGAMES:
					case TYPE_POKER:
						activateItem();
						break;
					case TYPE_SCORES:
						if(!recordsShown)
							setActive(TYPE_MAIN);
						else
							gameScreen.quit();
						break;
					case TYPE_ENTER_NAME:
						gameScreen.newgame=false;
						// Confirming a name starts the player at 500 points.
						gameScreen.plScores = 500;
						setActive(TYPE_NEWGAMES);
						break;
				}
				break;
		}
		needsRedraw = true;
	}
	/**
	 * Resets the cursor and item count, then fills the item list for the new screen. For list
	 * screens it also sets frame=1 and place=2, the starting values of drawOptionBox's bounce. For
	 * help screens itemCount is the line count used as the scroll limit, and for name entry it is
	 * the five name slots.
	 */
	public void setActive(byte type)
	{
		if(!enabled)
			return;
		enabled = true;
		needsRedraw = true;
		animated = false;
		this.type = type;
		itemCount = 0;
		selected = 0;
		switch(type)
		{
			case TYPE_LOGO:
				animated = true;
				break;
			case TYPE_MAIN:
				frame = 1;
				place = 2;
				int offset = 0;
				// CONTINUE is offered first only when a player already exists with points; the
				// other entries shift down one slot, giving 6 items instead of 5.
				if(!gameScreen.newgame&&gameScreen.plScores>0){
					offset=1;
					items[0] = CONTINUE;
				}
				items[0+offset] = NEW_GAMES;
				items[1+offset] = OPTIONS;
				items[2+offset] = HI_SCORES;
				items[3+offset] = ABOUT;
				items[4+offset] = EXIT;
				itemCount = (byte)(5+offset);
				break;
			case TYPE_NEWGAMES:
				frame = 1;
				place = 2;
				items[0] = SOLITAIRE;
				items[1] = POKER;
				items[2] = LUCKY_5;
				items[3] = BACK;
				itemCount = 4;
				break;
			case TYPE_OPTIONS2:
				frame = 1;
				place = 2;
				offset=0;
				// Card back and background options are offered for every game but poker (game 3).
				if(gameScreen.game!=3)
				{
					offset=2;
					items[0] =FON;
					items[1] = DECK;
				}
				items[0+offset]=SOUNDS;
				items[1+offset]=BACK;
				itemCount=(byte)(2+offset);
				break;
			case TYPE_OPTIONS:
				frame = 1;
				place = 2;
				items[0] = MELODY;
				items[1] = SOUNDS;
				items[2] = LANGUAGE;
				items[3] = BACK;
				itemCount = 4;
				break;
			case TYPE_HELP_0:
				animated = true;
				frame = 0;
				switch(gameScreen.game)
				{
					case 2:
						itemCount = 101;
						break;
					case 1:						
						itemCount = 50;
						break;
					case 3:
							itemCount = 85;
					break;
				}
				break;
			case TYPE_HELP_1:
				animated = true;
				frame = 0;
				itemCount = 16;
				break;
			case TYPE_INGAME:
				switch(gameScreen.game)
				{
					case 3:
						items[0] = RETURN;
						items[1] = TABLE_1;
						items[2] = TABLE_2;
						items[3] = OPTIONS_MORE;
						items[4] = HELP;
						items[5] = EXIT;
						itemCount = 6;					
						break;
					case 2:
						items[0] = RETURN;
						items[1] = DEAL;
						items[2] = ON_TIME;
						items[3] = PERFORMANCE;
						items[4] = PRACTICE;
						items[5] = OPTIONS_MORE;
						items[6] = HELP;
						items[7] = EXIT;
						itemCount = 8;
						break;
					case 1:
						items[0] = RETURN;
						items[1] = DEAL;
						items[2] = DIFFICULTY;
						items[3] = DRAW_COUNT;
						items[4] = OPTIONS_MORE;
						items[5] = HELP;
						items[6] = EXIT;
						itemCount = 7;
						break;
				}
				break;
			case TYPE_FIVE:
				frame = 1;
				place = 2;
				items[0] = ON_TIME;
				items[1] = PERFORMANCE;
				items[2] = PRACTICE;
				items[3] = BACK;
				itemCount = 4;
				break;
			case TYPE_POKER:
				frame = 1;
				place = 2;
				items[0] = TABLE_1;
				items[1] = TABLE_2;
				items[2] = BACK;
				itemCount = 3;
				break;
			case TYPE_SOLITAIRE:
				frame = 1;
				place = 2;
				items[0] = START;
				items[1] = DIFFICULTY;
				items[2] = DRAW_COUNT;
				items[3] = BACK;
				itemCount = 4;
				break;
			case TYPE_SCORES:
				itemCount = 5;
				break;
			case TYPE_ENTER_NAME:
				animated = true;
				itemCount = 5;
				lastKeyTime = -1;
				lastKey = 0;
				break;
			case TYPE_LANGUAGE:
				frame = 1;
				place = 2;
				items[0] = RUSSIAN;
				items[1] = BACK;
				itemCount = 2;
				break;
			case TYPE_ASK:
				items[0] = YES;
				items[1] = NO;
				itemCount = 2;
				break;
		}
	}
	/**
	 * Passing -1 just shows the scores. Any other value picks the name slot, blanks the first five
	 * name characters to '-' and opens name entry.
	 */
	public void setPlace(int i)
	{
		if(i!=-1)
		{
			place = i;
			for(int iii=0;iii<5;iii++)
					gameScreen.plName[iii]='-';
			setActive(Menu.TYPE_ENTER_NAME);
		}
		else
			setActive(Menu.TYPE_SCORES);
	}


	// Cycles the character under the cursor through the letters of the pressed key, then its digit
	private void setNameChar(int keyCode)
	{
		// Each digit key gives a letter range and its own digit; 0 and 1 cycle a space and their
		// digit.
		int min = ' ';
		int max = ' ';
		int def = '0';
		switch(keyCode)
		{
			case '0':
				min = ' ';
				max = ' ';
				def = '0';
				break;
			case '1':
				min = ' ';
				max = ' ';
				def = '1';
				break;
			case '2':
				min = 'A';
				max = 'C';
				def = '2';
				break;
			case '3':
				min = 'D';
				max = 'F';
				def = '3';
				break;
			case '4':
				min = 'G';
				max = 'I';
				def = '4';
				break;
			case '5':
				min = 'J';
				max = 'L';
				def = '5';
				break;
			case '6':
				min = 'M';
				max = 'O';
				def = '6';
				break;
			case '7':
				min = 'P';
				max = 'S';
				def = '7';
				break;
			case '8':
				min = 'T';
				max = 'V';
				def = '8';
				break;
			case '9':
				min = 'W';
				max = 'Z';
				def = '9';
				break;
		}
		// The character at place*3+selected steps forward. At max it becomes the digit, and any
		// value outside min..max wraps to min. For key 2 starting from '-': A, B, C, 2, then A
		// again.
		if(gameScreen.plName[place * 3 + selected ] == max )
			gameScreen.plName[place * 3 + selected ] = (char)def;
		else 
		{
			gameScreen.plName[place * 3 + selected] ++;
			if(gameScreen.plName[place * 3 + selected ] < min || 
			   gameScreen.plName[place * 3 + selected ] > max)
				gameScreen.plName[place * 3 + selected ] = (char)min;
		}
	}

	/**
	 * Starts poker at level 1. A restart from the in-game menu also calls sopload and sets razmes
	 * on the game object.
	 */
	private void startGame3()
	{
		gameScreen.game=3;
		gameScreen.levelp=1;
		gameScreen.st.init();
		gameScreen.gameAction(GameScreen.GAME_CREATE);
		gameScreen.newgame=false;
		gameScreen.gm.newp=true;
		if(type==TYPE_INGAME)
		{
			gameScreen.gm.sopload();
			gameScreen.gm.razmes=true;
		}
	}
	/**
	 * Moves the cursor by one and stops at either end without wrapping.
	 */
	private void moveSelection(boolean down)
	{
		if(down){
			if(selected < itemCount - 1)
				selected++;
		}
		else
		{
			if(selected > 0)
				selected--;
		}
	}
}
