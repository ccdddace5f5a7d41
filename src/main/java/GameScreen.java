/*
 * Draws every frame into a 130x130 offscreen image that paint only copies to the screen, while a
 * Timer thread calls draw in a loop. keyPressed just stores the key code, and draw handles it on
 * the timer thread, passing it to the Game while inGame is set and to the Menu otherwise.
 * gameAction switches between menu and game, and on game over puts the player's score into a
 * ten-entry leader table. Settings, scores and names live in one record-store record, read by
 * readRecords in the constructor and written by writeRecords in the same field order. The theme
 * melody player is loaded, started and released as play starts and ends.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class GameScreen extends Canvas {

    private Card card = null;
    private boolean inGame;

    // Constants for commands
    public static final byte SK1 = -1;
    public static final byte SK2 = -4;

    // Constants for states
    public static final byte GAME_CREATE = 0;
    public static final byte GAME_DELETE = 1;
    public static final byte GAME_GAMEOVER = 2;

    // Image for offscreen
    public Image scrImg = null;
    public Graphics scrGrap = null;

    public Timer tt = null;
    public Game gm = null;
    public Menu mn = null;
    public Strings st = null;
    private Image letterImage;
    public static final int SCR_W = 130;
    public static final int SCR_H = 130;
    private static final short FRAME_DELAY = 100;
    public static final byte strH = 14;
    public byte strW = 8;
    public byte game = 1;
    private static final int BAR_Y = 65;
    private static final int ANCHOR_LEFT_BASELINE = 68;
    private static final int TEXT_ANCHOR = Graphics.BOTTOM | Graphics.LEFT;
    private static final int PAINT_ANCHOR = Graphics.LEFT | Graphics.TOP;
    public Player sndSplash = null;

    // Variables for width and fonts
    public Font fs;
    public Font fm;
    public Font fl;
    private static final int DEFAULT_REZH = 3;
    public byte rezhfive = DEFAULT_REZH;
    public byte level = 1;
    public byte levelp = 1;
    public boolean Sounds = true;
    public boolean Melody = true;
    public boolean Sgame = false;
    public boolean newgame = false;
    public boolean hard = false;
    public boolean draw1 = true;

    // The Key event and code
    private int pendingKey = 0;

    public byte dif = 0;
    public byte fonn = 2;
    public byte rubaha = 1;

    // Leaders data
    private int[] scores = new int[10];
    private static final int ANCHOR_RIGHT_BOTTOM = 40;
    /**
     * Ten five-character names laid end to end, so entry i fills Names[i*5] to Names[i*5+4] and
     * pairs with scores[i].
     */
    public char[] Names = new char[5*10];
    /**
     * The current player's five-character name and score, which addRecord inserts into the table.
     */
    public char[] plName = new char[5];
    public int plScores = 10;

    public GameScreen(Card card) {
        this.card = card;

        // Turn on the MIDP 2.0 FullScreen Mode
        setFullScreenMode(true);

        // Create the offscreen image
        try {
            scrImg = Image.createImage(SCR_W, SCR_H);
            scrGrap = scrImg.getGraphics();
        } catch(Exception e) { }

        // Strings must exist before readRecords, which sets st.locale.
        st = new Strings(this);
        mn = new Menu(this);
        mn.setActive(Menu.TYPE_LOGO);
        scrGrap.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        fs = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        fm = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        fl = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        tt = new Timer(this);

        try {
            letterImage = Image.createImage("/img/apusto.png");
        } catch(Exception e) { }

        readRecords();
        // When no saved-game flag was loaded, the next game is marked as new.
        if (!Sgame) newgame = true;
        // From here the timer thread calls draw repeatedly.
        tt.start();
        sndTemaLoad();
        sndStart();
    }

    /**
     * Scans from the top and takes the first slot whose score is strictly below plScores, shifts
     * that entry and the ones below it down by one (dropping the last), and returns the slot or
     * -1. Example: scores 50,30,10,0… with plScores 20 gives place 2, and 10 moves to slot 3. A
     * tie goes below the existing entry.
     */
    public int addRecord() {
        int place = -1;

        for (int i = 0; i < 10; i++) {
            if (plScores > scores[i]) {
                place = i;
                for (int j = 9; j > i; j--) {
                    scores[j] = scores[j-1];
                    Names[j*5] = Names[(j-1)*5];
                    Names[j*5+1] = Names[(j-1)*5+1];
                    Names[j*5+2] = Names[(j-1)*5+2];
                    Names[j*5+3] = Names[(j-1)*5+3];
                    Names[j*5+4] = Names[(j-1)*5+4];
                }

                scores[i] = plScores;
                Names[i*5] = plName[0];
                Names[i*5+1] = plName[1];
                Names[i*5+2] = plName[2];
                Names[i*5+3] = plName[3];
                Names[i*5+4] = plName[4];
                // Setting i past the bound ends the loop after the first insertion.
                i = 11;
            }
        }

        return place;
    }

    //Deleteing records
    public void deleteRecords() {
        try {
            // Deletes the whole store, and any failure, such as a missing store, is ignored.
            RecordStore.deleteRecordStore("CardHouse_records");

        } catch (Exception e) { }
    }

    //Draws game
    public int draw() {
        int frametime = 0;

        if (pendingKey != 0) {
            if (inGame) {
                // While gm.polet is set, keys are dropped, although pendingKey is still cleared
                // below.
                if (!gm.polet) {
                    if (pendingKey == SK1) {
                        // Game mode 1 maps the left soft key to key 3, and other modes map it to
                        // fire/5.
                        if (game == 1) {
                            gm.keyPressed(0, KEY_NUM3);
                        } else {
                            gm.keyPressed(FIRE, KEY_NUM5);
                        }
                    }
                    else if (pendingKey == SK2) {
                        // The in-game menu opens only when gm.play() returns true, and the current
                        // draw1, hard and rezhfive are first copied into gm's old* fields.
                        if (gm.play()) {
                            gm.olddraw = draw1;
                            gm.oldhard = hard;
                            gm.oldrezh = rezhfive;
                            inGame = false;
                            mn.setActive(Menu.TYPE_INGAME);
                        }
                    } else {
                        gm.keyPressed(getGameAction(pendingKey), pendingKey);
                    }
                }
            }
            else {
                if (pendingKey == SK1) {
                    this.mn.keyPressed(FIRE, pendingKey);
                }
                else if (pendingKey == SK2) {
                    this.mn.commandAction(false);
                } else {
                    this.mn.keyPressed(this.getGameAction(pendingKey), pendingKey);
                }
            }

            this.pendingKey = 0;
        }

        // A frame time of 0 from the game or menu falls back to FRAME_DELAY, 100 ms.
        if (inGame) frametime = gm.draw();
        else frametime = mn.draw();

        // serviceRepaints blocks until paint has copied scrImg, so the next frame does not draw
        // into the image while it is shown.
        repaint();
        serviceRepaints();

        if (frametime == 0) {
            return FRAME_DELAY;
        }

        return frametime;
    }

    /**
     * The bar is 100 px wide from x=15, so progress is a pixel count; for example, 50 fills half.
     * The label goes at y 0+58-1 = 57, centred.
     */
    public void drawLoading(byte progress) {
        scrGrap.setColor(0xffffff);
        scrGrap.fillRect(15, BAR_Y, 100, 5);
        scrGrap.setColor(0xff0000);
        scrGrap.fillRect(15, BAR_Y, progress, 5);
        scrGrap.setColor(0xffffff);
        drawString(st.get("Loading"), 0, 0, true, true);

        repaint();
        serviceRepaints();
    }

    //Draws records
    public void drawRecords(byte num) {
        if (num != 0) {
            int y = 42;
            String score;
            drawString(st.get("HI-Scores"), 0, 15, true, false);

            for (int i = 0; i < 6; i++) {
                score = ""+scores[i];
                score = "00000".substring(0, 5 - score.length())+score;
                drawString((i + 1)+ " "+score+new String(Names, i * 5, 5),
                        2, y - 3, false, false);
                y += 17;
            }
        } else {
            drawString(new String(plName), 48, 84, false, false);
        }
    }

    //Draws String with outline
    public void drawString(String s, int x, int y, boolean center, boolean tab) {
        int i;
        int xx = x;
        int yy = y - 1;

        if (center) {
            xx = x + ((SCR_W-s.length()*7)>>1);
        }

        if (tab) {
            yy += 58;
        }

        try {
            scrGrap.setFont(fs);

            for (i = 0; i < s.length(); i++) {
                if ((game != 2) || (!inGame)) {
                    scrGrap.drawImage(letterImage, xx-2 + (strW*i), yy+1, TEXT_ANCHOR);
                }
            }

            scrGrap.setColor(0x000000);
            scrGrap.drawString(s, xx+1, yy+1, TEXT_ANCHOR);
            scrGrap.drawString(s, xx-1, yy+1, TEXT_ANCHOR);
            scrGrap.drawString(s, xx+1, yy-1, TEXT_ANCHOR);
            scrGrap.drawString(s, xx-1, yy-1, TEXT_ANCHOR);

            scrGrap.setColor(0xffffff);
            scrGrap.drawString(s, xx, yy, TEXT_ANCHOR);
        } catch (Exception e) { }
    }

    //Draws triangle
    public void drawTriagle(int x, int y, int raz, int progress) {
        for (byte i = 0; i < progress; i++) {
            switch (raz) {
                case 0 : scrGrap.drawLine(x-i, y+i, x+i, y+i); break;
                case 1 : scrGrap.drawLine(x-i, y-i, x+i, y-i); break;
                case 2 : scrGrap.drawLine(x+i, y-i, x+i, y+i); break;
                case 3 : scrGrap.drawLine(x-i, y-i, x-i, y+i); break;
            }
        }
    }

    //Processing of enter
    public void gameAction(byte act) {
        // GAME_CREATE keeps an existing gm, so a paused game resumes rather than restarting.
        switch (act) {
            case GAME_CREATE:
                System.gc();

                if (gm == null) {
                    gm = new Game(this);
                }

                sndStop();
                inGame = true;
            break;

            case GAME_DELETE: //выход в меню
                // Returning to the menu restarts the theme and drops the game, so the next
                // GAME_CREATE builds a new one.
                sndStart();
                if (gm != null) {
                    gm = null;
                }
                mn.setActive(Menu.TYPE_LOGO);
                inGame = false;
            break;

            case GAME_GAMEOVER: //если проиграл
                newgame = true;
                // The table index from addRecord, or -1 if the score did not place, is passed to
                // the menu.
                mn.setPlace(addRecord());
                gm = null;
                inGame = false;
            break;
        }
    }

    //Whether a game exists
    public boolean gameCreated() {
        if (gm == null) {
            return false;
        } else {
            return true;
        }
    }

    // Called when a key is pressed

    public void keyPressed(int keyCode) {
        // Only records the code, and draw acts on it in the next frame.
        this.pendingKey = keyCode;
    }

    // Called when a key is released
    public void keyReleased(int keyCode) {
        if (inGame) { }
    }

    protected void paint(Graphics g) {
        g.drawImage(scrImg, 0, 0, PAINT_ANCHOR);
    }

    public void quit() {
        card.destroyApp(false);
        card.notifyDestroyed();
    }

    //Reads records
    public void readRecords() {
        int numRecord = 0;
        StringBuffer tempNames = new StringBuffer(5*10);
        StringBuffer tempName = new StringBuffer(5);

        for (byte i = 0; i < 10; i++) {
            scores[i] = 0;
            tempNames.append("     ");
        }

        tempName.append("     ");
        new String(tempNames).getChars(0, 5*10, Names, 0);
        new String(tempName).getChars(0, 5, plName, 0);
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;

        try {
            RecordStore rs = RecordStore.openRecordStore("CardHouse_records", true);
            numRecord = rs.getNumRecords();

            if (numRecord == 1) {
                RecordEnumeration re = rs.enumerateRecords(null, null, true);
                bais = new ByteArrayInputStream(rs.getRecord(re.nextRecordId()));
                dis = new DataInputStream(bais);

                // Byte 0 selects English, and any other value selects Russian.
                if (dis.readByte() == 0) {
                    st.locale = "en";
                }
                else {
                    st.locale = "ru";
                }

                Sgame = dis.readBoolean();
                plScores = dis.readInt();
                draw1 = dis.readBoolean();
                hard = dis.readBoolean();
                level = dis.readByte();
                fonn = dis.readByte();
                rubaha = dis.readByte();
                Sounds = dis.readBoolean();
                Melody = dis.readBoolean();

                for(byte i2 = 0; i2 < 10; i2++) {
                    scores[i2] = dis.readInt();
                }

                // Copies exactly 50 and then 5 characters. If a string is shorter, the exception
                // is caught and the fields read before it keep their loaded values.
                dis.readUTF().getChars(0, 5*10, Names, 0);
                dis.readUTF().getChars(0, 5, plName, 0);
                bais = null;
                dis = null;
            }

            rs.closeRecordStore();
        } catch(Exception e) { }
    }

    //Starts the theme melody
    public void sndStart() {
        // Only runs when Melody is on. Each game sound reference is cleared in its own try, so a
        // null gm does not stop the others or the theme.
        if (Melody) {
            try {

                try {
                    gm.sndShoot = null;
                } catch (Exception e) { }

                 try {
                    gm.sndConec = null;
                } catch (Exception e) { }

                 try {
                    gm.sndConec2 = null;
                } catch (Exception e) { }

                // sndTemaLoad releases any previous player before creating a new one, so each
                // start plays a freshly loaded theme.
                sndTemaLoad();
                sndSplash.start();
            } catch (Exception e) { }
        }
    }

    //The game theme is offloaded
    public void sndStop() {
        // Stops and deallocates the theme and clears the reference. It does nothing when no player
        // is loaded.
        try { 
            if (sndSplash != null) {
                sndSplash.stop();
                sndSplash.deallocate();
                sndSplash = null;
            }
        } catch (Exception e) { }
    }

    //Loads a soundtrack
    public void sndTemaLoad() {
        sndStop();
        try {
            // prefetch acquires the player's resources ahead of start, and a loop count of -1
            // repeats the melody until it is stopped.
            sndSplash = Manager.createPlayer(getClass().getResourceAsStream("/sounds/tema.mid"), "audio/midi");
            sndSplash.prefetch();
            sndSplash.setLoopCount(-1);
        } catch (Exception e) { }
    }

    //Writes records
    public void writeRecords() {
        RecordStore rs = null;
        try {
            // Sgame is set before writing, so the stored saved-game flag is always true.
            Sgame = true;
            rs = RecordStore.openRecordStore("CardHouse_records", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            if (st.locale == "en") {
                dos.writeByte(0);
            }
            else {
                dos.writeByte(1);
            }

            dos.writeBoolean(Sgame);
            dos.writeInt(plScores);
            dos.writeBoolean(draw1);
            dos.writeBoolean(hard);
            dos.writeByte(level);
            dos.writeByte(fonn);
            dos.writeByte(rubaha);
            dos.writeBoolean(Sounds);
            dos.writeBoolean(Melody);

            for (byte i = 0; i < 10; i++) {
                dos.writeInt(scores[i]);
            }

            dos.writeUTF(new String(Names, 0, 5*10));
            dos.writeUTF(new String(plName, 0, 5));
            byte data[] = baos.toByteArray();

            // The store keeps a single record, which is added when the store is empty and
            // otherwise overwritten at the first enumerated record id.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(rs.enumerateRecords(null, null, true).nextRecordId(), data, 0, data.length);
            }
            
            data = null;
            dos = null;
            baos = null;
        } catch (Exception e) { }
        finally {
            // If opening the store failed, rs is null and the resulting exception is ignored.
            try { rs.closeRecordStore(); } catch (Exception e) { }
        }
    }
}
