import javax.microedition.lcdui.*;
import javax.microedition.rms.RecordStore;
import java.io.*;
import java.util.Hashtable;

public final class GameState extends Canvas implements Runnable
{
    // The screen size is fixed at class load, before the layout interfaces copy it.
    static int screenWidth = 240;
    static int screenHeight = 320;
    static GloftSPDN midlet;
    static Display display;
    static Image buffer;
    static Graphics screenGraphics;
    static int exitCode;
    static boolean paused;
    static int stateId;
    static int previousState;
    static int stateTime;
    static int frameDelta;
    static boolean stateRequested;
    static int requestedState;
    static boolean afterLoadPending;
    static boolean resultFlag;
    static int afterLoadState = -1;
    static int transitionStyle;
    static int targetState;
    static TileAnimation menuAnim;
    static boolean needsRedraw;
    static boolean forceRedraw;
    // Keys by game code: held now, held last frame, and pressed since the last frame.
    static boolean[] keyHeld = new boolean[20];
    static boolean[] keyWasHeld = new boolean[20];
    static boolean[] keyLatched = new boolean[20];
    // Presses wait here and are taken one a frame, so quick taps are not lost.
    static int[] keyQueue = new int[16];
    static int keysIn;
    static int keysOut;
    static int currentKey;

    // The text-pack slots the save data may name; the first is the default.
    static int[] saveSlots = {0};

    /**
     * The first record of the named store, or null when it is missing or shorter than the 50
     * bytes of the save data.
     */
    static byte[] readRecord(String name) {
        try {
            // The store is not created when missing; any failure gives null.
            RecordStore rs = RecordStore.openRecordStore(name, false);
            byte[] data = rs.getRecord(1);
            rs.closeRecordStore();
            // A record under 50 bytes counts as no save.
            return data != null && data.length >= 50 ? data : null;
        } catch (Exception e) {
            return null;
        }
    }

    static void writeRecord(String name, byte[] data) {
        try {
            RecordStore rs = RecordStore.openRecordStore(name, true);
            // A new store gets record 1 through addRecord; after that record 1 is overwritten.
            // Failures are dropped without notice.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    // The open resource pack, the tag of the chunk read last, and the text loaded so far.
    static byte[] pack;
    static int chunkTag;
    static String encoding;
    static Hashtable strings = new Hashtable();
    static byte[] particleTable;

    static int readShort(byte[] b, int off) {
        // Little-endian: the bytes 0x34, 0x12 give 0x1234. The result is 0..65535, never negative.
        return (b[off] & 255) | (b[off + 1] & 255) << 8;
    }

    static int readInt(byte[] b, int off) {
        // Two shorts, low first; with the top bit set the int is negative.
        return readShort(b, off) | readShort(b, off + 2) << 16;
    }

    /**
     * The whole file from the JAR, or an empty pack when it is missing.
     */
    static byte[] readFile(String path) {
        try {
            InputStream in = GameState.class.getResourceAsStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read gives -1 at the end; a missing resource gives a null stream, whose exception
            // ends in the empty pack below.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            // Two zero bytes read as a chunk count of 0, so every chunk of it is empty with tag 3.
            return new byte[2];
        }
    }

    /**
     * Chunk i of a pack: a count, then a tag byte and a length for each chunk, then their data.
     * Sets chunkTag to the tag; a chunk past the end is empty with tag 3.
     */
    static byte[] chunkOf(byte[] p, int i) {
        int chunkCount = readShort(p, 0);
        if (i < 0 || i >= chunkCount) {
            chunkTag = 3;
            return new byte[0];
        }
        // The header is 2 bytes plus 5 per chunk; with 3 chunks the data starts at 17, and chunk 2
        // at 17 plus the lengths of chunks 0 and 1.
        int pos = 2 + chunkCount * 5;
        for (int k = 0; k < i; k++) {
            pos += readInt(p, 3 + k * 5);
        }
        // The tag is a signed byte, so tags over 127 read as negative.
        chunkTag = p[2 + i * 5];
        byte[] b = new byte[readInt(p, 3 + i * 5)];
        System.arraycopy(p, pos, b, 0, b.length);
        return b;
    }

    static void loadResource(String path) {
        pack = readFile(path);
    }

    static byte[] readChunk(int i) {
        // Needs a pack opened by loadResource and not yet released.
        return chunkOf(pack, i);
    }

    static void releaseCache() {
        pack = null;
    }

    /**
     * A chunk read as little-endian 16-bit values.
     */
    static Object readShorts(int i) {
        byte[] b = readChunk(i);
        // An odd last byte is dropped; values over 0x7FFF come back negative.
        short[] values = new short[b.length / 2];
        for (int k = 0; k < values.length; k++) {
            values[k] = (short) readShort(b, k * 2);
        }
        return values;
    }

    static TextBox createTextBox(int chunk, int palettes, boolean cache, boolean free) {
        return new TextBox(readChunk(chunk));
    }

    /**
     * Adds the strings of one chunk of a text pack: a count, then an id, a byte length and the
     * UTF-8 bytes of each string.
     */
    static void loadStrings(String path, int chunk) {
        loadText(readFile(path), chunk);
    }

    static void loadStrings(String path, int chunk, int levelChunk) {
        byte[] p = readFile(path);
        loadText(p, chunk);
        // The level chunk goes in second, so its strings replace the base chunk's under the same
        // id.
        loadText(p, levelChunk);
    }

    static void loadText(byte[] p, int chunk) {
        byte[] b = chunkOf(p, chunk);
        try {
            // Entries start after the 2-byte count, each with 4 bytes of id and length before its
            // text. An empty or cut-short chunk throws and stops the loop, keeping the strings
            // read before it.
            for (int i = 0, pos = 2; i < readShort(b, 0); i++) {
                int len = readShort(b, pos + 2);
                // A later string with the same id replaces the earlier one.
                strings.put(new Integer(readShort(b, pos)), new String(b, pos + 4, len, "UTF-8"));
                pos += 4 + len;
            }
        } catch (Exception e) {
        }
    }

    // The text pack of a language slot.
    static String getPath(int slot) {
        return "" + slot;
    }

    static String getString(int id) {
        String s = (String) strings.get(new Integer(id));
        // A missing id shows as an empty string, never null.
        return s == null ? "" : s;
    }

    /**
     * Puts args[n] in place of each %n.
     */
    static String formatText(String text, String[] args) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only one digit follows %: with args {"3", "5"}, "%0 of %1" gives "3 of 5", while
            // "%2" stays as it is, as does a % at the end.
            if (c == '%' && i + 1 < text.length() && text.charAt(i + 1) >= '0' && text.charAt(i + 1) - '0' < args.length) {
                out.append(args[text.charAt(++i) - '0']);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Fills the first thirteen sound slots from a pack.
     */
    static void loadSounds(String path) {
        // Fresh arrays each call, so sounds loaded before are dropped.
        SoundManager.soundStreams = new ByteArrayInputStream[13];
        SoundManager.soundTypes = new int[13];
        for (int i = 0; i < 13; i++) {
            SoundManager.loadSound(path, i);
        }
    }

    static void loadTable(byte[] table) {
        particleTable = table;
    }

    // The arrow is the second image of the open splash pack.
    static void loadArrow() {
        byte[] b = readChunk(1);
        // images must already be allocated and the splash pack open.
        images[1] = Image.createImage(b, 0, b.length);
    }

    /**
     * Builds both fonts from "/2" before the intro's text page: the big one with its character
     * mapping, and the small one.
     */
    void loadFonts() {
        loadResource("/2");
        // Both fonts and the mapping come from the open pack, so all are read before releaseCache.
        textBoxes[2] = createTextBox(1, 7, false, false);
        textBoxes[2].setMapping((short[]) readShorts(0));
        textBoxes[3] = createTextBox(2, 7, false, false);
        releaseCache();
    }

    GameState(GloftSPDN midlet, Display display) {
        GameState.midlet = midlet;
        GameState.display = display;
    }

    void init() {
        setFullScreenMode(true);
        // The buffer exists before the thread starts, since every frame draws into it.
        buffer = Image.createImage(screenWidth, screenHeight);
        screenGraphics = buffer.getGraphics();
        // The first frame enters state 1 through the usual request.
        ScreenController.requestState(1);
        new Thread(this).start();
    }

    void resume() {
        if (display.getCurrent() != this) {
            display.setCurrent(this);
        }
        paused = false;
        // forceRedraw makes the state redraw the whole buffer after the canvas was hidden.
        forceRedraw = true;
    }

    static void pause() {
        paused = true;
        SoundManager.stopSound();
        // Keys are cleared since their releases may not arrive while the canvas is hidden, and
        // they would stay held.
        clearKeys();
    }

    protected void showNotify() {
        paused = false;
        forceRedraw = true;
    }

    protected void hideNotify() {
        pause();
    }

    public void run() {
        long last = System.currentTimeMillis();
        // A negative exitCode ends the loop; the sound stops before the MIDlet is destroyed.
        while (exitCode >= 0) {
            long now = System.currentTimeMillis();
            // The step is held to 1..150 ms, so the frame after a stall or a pause moves things by
            // at most 150 ms, and never by zero.
            frameDelta = (int) Math.max(1, Math.min(150, now - last));
            last = now;
            if (!paused) {
                frame();
            }
            try {
                // Aims at a 60 ms frame: a frame that took 45 ms sleeps 15; one over 60 ms still
                // sleeps 1 ms, so other threads get to run.
                Thread.sleep(Math.max(1, 60 - (System.currentTimeMillis() - now)));
            } catch (InterruptedException e) {
            }
        }
        SoundManager.stopSound();
        midlet.notifyDestroyed();
    }

    /**
     * One frame: latch the keys, apply a finished menu exit animation, switch state through the
     * leave and enter phases, then update and draw into the off-screen buffer.
     */
    void frame() {
        // A key pressed and released between two frames still shows as latched for this frame,
        // though keyHeld is already false again.
        for (int i = 0; i < keyHeld.length; i++) {
            keyLatched[i] |= keyHeld[i];
        }
        // The queue is a ring of 16 slots: keysIn and keysOut only grow, and "& 15" wraps them to
        // a slot. One press is taken per frame; an empty queue gives 0.
        currentKey = keysOut < keysIn ? keyQueue[keysOut++ & 15] : 0;
        screenGraphics.setClip(0, 0, screenWidth, screenHeight);
        // A menu exit started by leaveMenu ends here, once its animation finishes on one of the
        // exit animations 10, 19, 23, 26 or 29; in states 4 and 14 it waits.
        if (transitionStyle == 4 && stateId != 4 && stateId != 14 && menuAnim != null && menuAnim.isFinished()) {
            int f = menuAnim.animIndex;
            if (f == 10 || f == 19 || f == 23 || f == 26 || f == 29) {
                transitionStyle = 0;
                ScreenController.requestState(targetState);
            }
        }
        if (stateRequested) {
            stateRequested = false;
            // The old state's leave phase (3) runs before stateId changes and the new state's
            // enter phase (0) after, so each phase sees its own state's id.
            GameFlow.updateState(this, 3);
            previousState = stateId;
            stateId = requestedState;
            stateTime = 0;
            if (stateId == 4) {
                // Entering the loader (state 4) keeps the target, so the loader knows where to go
                // once done.
                afterLoadState = targetState;
                afterLoadPending = resultFlag = true;
            }
            GameFlow.updateState(this, 0);
        }
        // The dialog takes the frame's key and clears currentKey before the state's update runs,
        // so the screen under it sees no press.
        if (dialogOpen) {
            dialogInput();
        }
        stateTime += frameDelta;
        GameFlow.updateState(this, 1);
        if (menuAnim != null) {
            menuAnim.advance(frameDelta);
            if (!menuAnim.isFinished()) {
                needsRedraw = true;
            }
        }
        GameFlow.updateState(this, 2);
        if (dialogOpen) {
            ScreenController.drawDialog(screenGraphics);
            ScreenController.drawDialogPrompts(screenGraphics);
        } else {
            ScreenController.drawPrompts(screenGraphics);
        }
        forceRedraw = false;
        // The latches drop only after the update and draw phases have read them.
        updateInput(true);
        repaint();
        serviceRepaints();
    }

    protected void paint(Graphics g) {
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Maps the phone's key codes to the game's: 1-4 arrows, 5 fire, 6-15 the keys 0-9, 16 star,
     * 17 pound, 18 and 19 the left and right soft keys.
     */
    int gameKey(int keyCode) {
        // Raw codes are checked before getGameAction, so the soft keys and the fire code are never
        // read as game actions.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return keyCode - KEY_NUM0 + 6;
        }
        switch (keyCode) {
            case KEY_STAR:
                return 16;
            case KEY_POUND:
                return 17;
            case -6:
                return 18;
            case -7:
                return 19;
            case -5:
                return 5;
            case -1:
            case -2:
            case -3:
            case -4:
                // -1 to -4 are taken as up, down, left and right (1 to 4).
                return -keyCode;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                return 1;
            case DOWN:
                return 2;
            case LEFT:
                return 3;
            case RIGHT:
                return 4;
            case FIRE:
                return 5;
        }
        // 0 means no game key; no press ever sets slot 0 of the key arrays.
        return 0;
    }

    protected void keyPressed(int keyCode) {
        int k = gameKey(keyCode);
        if (k > 0) {
            keyHeld[k] = keyLatched[k] = true;
            keyQueue[keysIn++ & 15] = k;
        }
    }

    protected void keyReleased(int keyCode) {
        // An unknown key clears slot 0, which no press sets.
        keyHeld[gameKey(keyCode)] = false;
    }

    /**
     * The key newly pressed this frame, the same on every call within the frame.
     */
    static int pollKey() {
        return currentKey;
    }

    // Pressed since the last frame.
    static boolean isKeyPressed(int key) {
        // A key pressed last frame and still down counts as held, not pressed.
        return keyLatched[key] && !keyWasHeld[key];
    }

    static boolean isKeyHeld(int key) {
        // Latched also covers a tap that ended within this frame.
        return keyLatched[key];
    }

    static boolean wasInputHeld(int key) {
        return keyWasHeld[key] || keyLatched[key];
    }

    static int firstHeldKey() {
        // From 1, since slot 0 is never a key.
        for (int i = 1; i < keyHeld.length; i++) {
            if (keyHeld[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clears every key, held or pressed.
     */
    static void clearKeys() {
        for (int i = 0; i < keyHeld.length; i++) {
            keyHeld[i] = keyWasHeld[i] = keyLatched[i] = false;
        }
        currentKey = 0;
        // Presses still queued are dropped.
        keysOut = keysIn;
    }

    /**
     * Ends the frame's input: what was held is remembered and the pressed latches drop.
     */
    static void updateInput(boolean flush) {
        for (int i = 0; i < keyHeld.length; i++) {
            // Latches drop to what is still down, so a held key stays latched next frame.
            keyWasHeld[i] = keyLatched[i];
            keyLatched[i] = keyHeld[i];
        }
        currentKey = 0;
    }


    static int actionArg;
    static int actionId;
    static boolean actionPending;
    static Object activeData;
    static Actor activeZone;
    static Actor[] actorSlots;
    static int airJumps;
    static boolean altCinematic;
    static boolean altView;
    static int bestA;
    static boolean blinkOn;
    static boolean blinkPending;
    static int blinkTimer;
    static Object cachedZone;
    static Object cameraFocus;
    static int transitionEffect;
    static Actor cameraTarget;
    static int transitionEffectTime;
    static int cameraX;
    static int cameraY;
    static int cinematicCount;
    static byte[] cinematicData;
    static boolean cinematicSkippable;
    static short[] cinematicIds;
    static boolean clearBackground;
    static int clearCounter;
    static int comboCounter;
    // The slide kick's speed in px per 1024 ms, by weapon level.
    static int[][] slideSpeeds = {{150}};
    static int condValue1;
    static int condValue2;
    static boolean condition;
    static boolean conditionMode;
    static int cooldownValue;
    static int counterX;
    static String creditsText;
    static int currentBonus;
    static int currentItems;
    static int currentPower;
    static int currentScore;
    static int cursorMode;
    static boolean debug;
    static boolean detailView;
    static boolean dialogCentered;
    static int dialogId;
    static int dialogChoice;
    static int dialogMode;
    static boolean dialogOpen;
    static int dialogScroll;
    static int dialogLineCount;
    static String dialogText;
    static int difficultyLevel;
    static boolean pauseRequested;
    static TileAnimation effectA;
    static TileAnimation effectB;
    static TileAnimation levelScrollAnim;
    static TileAnimation effectD;
    static long elapsed;
    static int eventCounter;
    static boolean eventHandled;
    static boolean eventTriggered;
    static boolean dialogJustClosed;
    static int firstTrack;
    static boolean flagB;
    static boolean flightForced;
    static boolean focusEnabled;
    static boolean flagL;
    static boolean flagM;
    static boolean flagZ;
    static boolean flipState;
    static boolean flyMode;
    static Actor focusActor;
    static int focusId;
    static boolean fromExtras;
    static boolean gameRunning;
    static int cinematicSerial;
    static boolean hasFocus;
    static boolean hasInput;
    static int hudFlag;
    static boolean hudHidden;
    static int hudValue;
    static Image[] images;
    static boolean inGame;
    static boolean fromLevelSelect;
    static boolean inputLocked;
    static int inputMode;
    static boolean introPending;
    static boolean fontsLoaded;
    static boolean isSlamming;
    static int lastLevel;
    static int lastSelected;
    static int lastZoneId;
    static Object layoutData;
    static int levelId;
    static int levelIndex;
    static int levelKey;
    static int levelTicks;
    static int[] lineBreaks;
    static int lineCount;
    static int lineHeight;
    static boolean loadActive;
    static boolean loadDone;
    static int loadPhase;
    static int loadStep;
    static int loadStepCount;
    static boolean loaderVisible;
    static TileAnimation upgradeAnim;
    static int loadingType;
    static int loadedScore;
    static int loadedItems;
    static int loadedBonus;
    static int loadedPower;
    static boolean upgradesOpen;
    static int[] menuOrder;
    static int messageTicks;
    static int[] messages;
    static boolean missionMode;
    static int musicId;
    static boolean musicOn;
    static boolean needsRefresh;
    static byte[] tileFlags;
    static boolean openedFromMenu;
    static boolean optionChanged;
    static Actor orbitAnchor;
    static TileAnimation particleA;
    static TileAnimation particleB;
    static boolean pauseEntered;
    static int pauseFlag;
    static int rightPrompt;
    static Object pendingCinematic;
    static Object pendingData;
    static boolean pendingFlag;
    static int leftPrompt;
    static int pendingValue;
    static boolean menuMusicPending;
    static byte profile;
    static int progressMarker;
    static boolean promptEnabled;
    static int promptStage;
    static int promptType;
    static boolean redrawAll;
    static boolean redrawLabels;
    static int resumeMode;
    static int resumeTimer;
    static boolean returnToMenu;
    static int rightX;
    static byte[] saveData;
    static Actor scriptActor;
    static int scriptIndex;
    static int scriptParam;
    static int scrollLineLimit;
    static boolean scrollLocked;
    static int scrollTarget = -1;
    static String scrollText;
    static int scrollTicks;
    static int scrollX;
    static int scrollY;
    static int selectedRow;
    static int skipFrames;
    static boolean skipNextMessage;
    static boolean skipPressed;
    static boolean skipRequested;
    static int slot;
    static int maxedItemsSlot;
    static int maxedBonusSlot;
    static int maxedPowerSlot;
    static int soundSlot;
    static int soundVolume;
    static String statusText;
    static int storedBonus;
    static int storedItems;
    static int storedPower;
    static int storedScore;
    static int targetScore;
    // The scripts' temp values (commands 104, 105, 112 and 119), indexed as the save data is.
    static int[] tempValues = new int[50];
    static String introText;
    static TextBox[] textBoxes;
    static int[] introLineBreaks;
    static int textWidth;
    static long timeLimit;
    static int timer;
    static TileAnimation timers2;
    static int totalTracks;
    static boolean[] trackActive;
    static Actor[] trackActors;
    static int trackBase;
    static byte trackCount;
    static byte[] trackCounts;
    static int[] trackDx;
    static int[] trackDy;
    static int[] trackEnd;
    static int[] trackPos;
    static byte[] trackFlags;
    static int[] trackLast;
    static int[] trackLoop;
    static Actor[] trackSprites;
    static short[] trackStarts;
    static int[] trackTarget;
    static int[] trackTimer;
    static byte trackTotal;
    static byte[] trackType;
    static int[] trackWait;
    static boolean updateFlag;
    static int viewMode;
    static int volume;
    static String wrappedText;
    static boolean zoneAlerted;
    static boolean zoneEntered;
    static int zoneHeight;
    static int zoneId;
    static int zoneMaxX;
    static int zoneMinX;
    static int zoneScore;
    static int zoneTimer;
    static int zoneWidth;
    // The upgrade points spent so far (script command 147 unlocks a bonus at 15).
    static int spentPoints() {
        return currentItems + currentBonus + currentPower;
    }
    // The level select's panel, centred on the screen like the menus'.
    static void drawLevelSelectPanel(int x, int y) {
        drawMenuPanel(screenGraphics, 0x80B01313, -1);
    }
    // The id of the actor whose bubble shows textId, or -1 (script command 111's portraits).
    static int findSpeaker(int textId) {
        for (Actor a = Actor.lists[1]; a != null; a = a.next) {
            // The first actor in list 1 with that text answers.
            if (a.bubbleText == textId) {
                return a.id;
            }
        }
        return -1;
    }
    // A slam (triggers 14 and 15) turns the dive key into a drop straight down.
    static boolean isSlamActive() {
        return isSlamming;
    }
    static boolean isPaused() {
        return paused;
    }
    // The number of bonuses unlocked so far.
    static int unlockedCount() {
        int count = 0;
        for (int i = 0; i < 32; i++) {
            // The & 1 follows the shift, so bit 31 counts too.
            count += unlockMask >> i & 1;
        }
        return count;
    }
    // After a cinematic: its speech bubbles and its skip prompt go.
    static void clearCinematicBubbles() {
        for (Actor a = Actor.lists[1]; a != null; a = a.next) {
            // -1 is under 1, so render draws no bubble for it.
            a.bubbleText = -1;
        }
        trackTotal = 0;
        promptEnabled = false;
        ScreenController.setPrompts(-2, -1, false);
    }
    // The speaker's state animation again, after a portrait.
    static void setSpriteDefault(int id) {
        Actor a = Actor.findActor(id);
        if (a != null) {
            a.animation.play(0, -1);
            // The state is set after the frame animation, so the actor's action animation takes
            // the portrait's place.
            a.setState(a.action);
        }
    }
    // The speaker shows portrait animation frame while it talks.
    static void setSpriteFrame(int id, int frame) {
        Actor a = Actor.findActor(id);
        if (a != null) {
            a.animation.play(frame, -1);
        }
    }
    // Unlocks bonus slot.
    static void unlockSlot(int slot, int item, int index) {
        // Java shifts by slot mod 32, so slot 32 sets bit 0.
        unlockMask |= 1 << slot;
    }

    // Drawing on the off-screen buffer in the colour set last; setScreenClip sets the clip.
    static void fillRect(int x, int y, int w, int h) {
        screenGraphics.fillRect(x, y, w, h);
    }

    static void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
        screenGraphics.fillRoundRect(x, y, w, h, arcW, arcH);
    }

    static void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
        screenGraphics.drawRoundRect(x, y, w, h, arcW, arcH);
    }

    static void setScreenClip(int x, int y, int w, int h) {
        screenGraphics.setClip(x, y, w, h);
    }

    /**
     * A dialog takes the frame's key: the arrows (2, 4, 6, 8) choose yes or no, confirm answers 1
     * or 0, and back answers 2 in a centred dialog. A message box closes on confirm and answers
     * nothing.
     */
    static void dialogInput() {
        int key = currentKey;
        currentKey = 0;
        if (dialogMode == 1 && isDirectionKey(key)) {
            // Any arrow flips the choice between 0 and 1, so it stays one of the two.
            dialogChoice ^= 1;
            needsRedraw = true;
            MenuScreens.playSound(12, false);
        } else if (key == 5 || key == 11 || key == 18 || key == 19 && dialogMode == 1 && dialogCentered) {
            MenuScreens.playSound(11, false);
            if (dialogMode == 1) {
                actionId = dialogId;
                // Back answers 2; otherwise choice 0 answers 1 and choice 1 answers 0.
                actionArg = key == 19 ? 2 : 1 - dialogChoice;
                actionPending = true;
            }
            dialogOpen = false;
            dialogMode = 0;
            hudHidden = false;
            dialogJustClosed = true;
            needsRedraw = true;
        }
    }

    static boolean isDialogOpen() {
        return dialogOpen;
    }

    /**
     * Opens a message box with an OK prompt.
     */
    static void showMessage(String text) {
        dialogMode = 0;
        dialogCentered = true;
        dialogText = text;
        wrappedText = textBoxes[2].wrapText(text, ScreenOffsets.dialogWidth - 20);
        textBoxes[2].setText(wrappedText, null);
        dialogLineCount = TextBox.textLines;
        dialogOpen = true;
    }

    // The menus' items; each id is also the text id of its label.
    static int[] mainMenuItems = {33, 77, 45, 38, 333, 39, 41, 49, 43};
    static int[] optionsMenuItems = {14, 66, 21};
    static int[] soundMenuItems = {19, 20};
    static int[] pauseMenuItems = {78, 14, 39, 31, 43};
    // The cursor each menu id had when it was left.
    static int[] menuCursors = new int[11];
    static int[] menuItems;
    static int itemCount;
    static int visibleRows;
    static int selectedTab;
    static int cursor;
    static int scrollOffset;
    static int marqueeOffset;
    static int marqueeWidth;

    /**
     * Opens a list of items with the cursor where menu id left it, on a shown item. The copy keeps
     * a spare slot for removeItem's shift.
     */
    static void setupMenu(int id, int[] items, int rows, int tab) {
        // menuItems may be longer than the list; only the first itemCount entries count.
        menuItems = new int[items.length + 1];
        System.arraycopy(items, 0, menuItems, 0, items.length);
        itemCount = items.length;
        visibleRows = rows;
        selectedTab = tab;
        // A saved cursor past the end of a shorter list falls back to 0. id must be under 11.
        cursor = menuCursors[id] < itemCount ? menuCursors[id] : 0;
        // Items with the top bit set (negative) are greyed and passed over; the loop stops after
        // itemCount steps, so a list of only such items leaves the cursor where it was. An empty
        // list skips the loop.
        for (int i = 0; i < itemCount && menuItems[cursor] < 0; i++) {
            cursor = (cursor + 1) % itemCount;
        }
        // The cursor lands on the last shown row: cursor 8 with 7 rows scrolls by 2.
        scrollOffset = Math.max(0, cursor - rows + 1);
        marqueeOffset = 0;
    }

    static void setSaveByte(int index, int value) {
        // Each byte set writes the whole save; the value is cut to 8 bits, so 300 stores 44.
        saveData[index] = (byte) value;
        MenuScreens.writeSaveData();
    }

    /**
     * The menu panel: argb over the screen in a 200 by 180 box around the centre, and the menu
     * animation's frame.
     */
    static void drawMenuPanel(Graphics g, int argb, int unused) {
        // One row of 200 pixels, drawn once per line of the panel with alpha, so 0x80 in the top
        // byte lays it half over the screen.
        int[] row = new int[200];
        for (int i = 0; i < row.length; i++) {
            row[i] = argb;
        }
        for (int y = ViewLayout.panelTop; y < ViewLayout.panelBottom; y++) {
            g.drawRGB(row, 0, row.length, ViewLayout.panelMargin, y, row.length, 1, true);
        }
        // menuAnim must be set before any panel is drawn.
        menuAnim.draw();
    }

    /**
     * The visible rows of the menu centred on y, the cursor's label highlighted and, when wider
     * than the panel, scrolled by marqueeOffset. Flagged items are greyed.
     */
    static void drawMenuList(Graphics g, int y) {
        TextBox font = textBoxes[2];
        int rowH = font.getLineHeight() + 4;
        int rows = Math.min(visibleRows, itemCount);
        // Rows are centred on y: 3 rows of 20 px start 30 px above it.
        y -= rows * rowH / 2;
        for (int i = scrollOffset; i < scrollOffset + rows; i++, y += rowH) {
            // The mask drops the flag bits, so a greyed item still shows its own label.
            String label = getString(menuItems[i] & 0xFFFFFFF);
            int x = ViewLayout.centerX;
            if (i == cursor) {
                // Labels wider than 190 px scroll; a 250 px label has 60 px to spare.
                marqueeWidth = Math.max(0, font.measureWidth(label) - 190);
                // With marqueeOffset 0 a 250 px label moves 30 px right, its left end 95 px left
                // of the centre; at 60 it moves 30 px left, its right end 95 px right of the
                // centre. The offset is clamped to 0..marqueeWidth.
                x -= Math.max(0, Math.min(marqueeOffset, marqueeWidth)) - marqueeWidth / 2;
            }
            // Palette 3 is greyed, 2 the cursor, 0 the rest; it goes back to 0 after the list.
            font.setPalette(menuItems[i] < 0 ? 3 : i == cursor ? 2 : 0);
            font.drawString(g, label, x, y, 17, true);
        }
        font.setPalette(0);
    }

    void drawMenu() {
        drawMenuList(screenGraphics, ViewLayout.centerY + ViewLayout.panelMargin);
    }

    // Levels by progress index: their ids, their name text ids (the description is 144 further
    // on) and the tier of their blurb (305 on) in the level select.
    static int[] levelMap = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    static int[] levelNameIds = {100, 101, 102, 103, 104, 105, 106, 107, 108, 109};
    static int[] levelSelectItems = {100, 101, 102, 103, 104, 105, 106, 107};
    static int[] levelTiers = {0, 1, 2, 3, 4, 5, 6, 7};
    static int levelCount = 8;
    static boolean lockedMode;
    // The statistics list and its descriptions; the bonuses and theirs, one bit of unlockMask each.
    static int[] statsItems = {100, 101, 102, 103, 104, 105, 106, 107};
    static int[] levelDescriptions = {244, 245, 246, 247, 248, 249, 250, 251};
    static int currentCount;
    static int maxCount = 8;
    static int[] bonusIds = {420, 421, 422, 423, 424, 425, 426, 427, 428, 429, 430, 431, 432, 433,
            434, 435, 436, 437, 438, 439, 440, 441, 442, 443, 444, 445, 446, 447};
    static int[] bonusDescriptions = {450, 451, 452, 450, 451, 452, 450, 451, 452, 450, 451, 452, 450, 451,
            452, 450, 451, 452, 450, 451, 452, 450, 451, 452, 450, 451, 452, 453};
    static int unlockMask;
    static int progress;
    static int[] extrasItems = {46, 47};
    static int[] helpPages = {400, 401, 402, 403};
    static int[] difficultyItems = {414, 415};
    // Hard mode, option 21.
    static boolean hardMode;
    static int listX;
    static int listBottom;
    static int lineOffset;

    static int levelIndexOf(int levelId) {
        for (int i = 0; i < levelMap.length; i++) {
            if (levelMap[i] == levelId) {
                return i;
            }
        }
        // -1 when levelId is not in levelMap.
        return -1;
    }

    static boolean isHardMode() {
        return hardMode;
    }

    /**
     * Extras: statistics and bonuses.
     */
    void updateExtras(int phase) {
        if (phase == 0) {
            setupMenu(9, extrasItems, 7, 0);
            ScreenController.setPrompts(2, 0, false);
            inputMode = 1;
            needsRedraw = true;
        }
        if (phase == 3) {
            // The cursor is kept on leaving, so the menu reopens where it was.
            menuCursors[9] = cursor;
        }
        if (phase == 1) {
            GameFlow.moveSelection();
            int key = pollKey();
            if (key == 19) {
                leaveMenu(6, 10);
            } else if ((key == 18 || key == 5 || key == 11) && menuAnim.animIndex == 9) {
                // Item 46 goes to state 13, the other item to state 21.
                leaveMenu(menuItems[cursor] == 46 ? 13 : 21, 10);
            }
            updateInput(true);
        }
        if (phase == 2 && (needsRedraw || forceRedraw)) {
            drawSubMenu(333);
        }
    }

    /**
     * Help: one topic at a time, up and down turn the page; back returns to the menu it came from.
     */
    void updateHelp(int phase) {
        if (phase == 0) {
            setupMenu(5, helpPages, 1, openedFromMenu ? 0 : 2);
            ScreenController.setPrompts(2, -1, false);
            inputMode = 1;
            needsRedraw = true;
        }
        if (phase == 3) {
            menuCursors[5] = cursor;
        }
        if (phase == 1) {
            GameFlow.moveSelection();
            if (pollKey() == 19) {
                leaveMenu(openedFromMenu ? 6 : 10, openedFromMenu ? 10 : 19);
            }
            updateInput(true);
        }
        if (phase == 2 && (needsRedraw || forceRedraw)) {
            drawSubMenu(39);
            if (menuAnim.animIndex == 9 || menuAnim.animIndex == 18) {
                textBoxes[3].setPalette(0);
                // Each page shows the text 10 ids on: page 400 shows 410, wrapped to 180 px and
                // centred at 120, mid-screen.
                textBoxes[3].drawWrapped(screenGraphics, textBoxes[3].wrapText(getString(menuItems[cursor] + 10), 180), 120, 180, 3);
            }
        }
    }

    /**
     * The difficulty, option 21: normal or hard, kept with the saved data.
     */
    void updateDifficulty(int phase) {
        if (phase == 0) {
            setupMenu(10, difficultyItems, 7, 0);
            ScreenController.setPrompts(2, 0, false);
            inputMode = 1;
            needsRedraw = true;
        }
        if (phase == 1) {
            GameFlow.moveSelection();
            int key = pollKey();
            if (key == 18 || key == 5 || key == 11) {
                // The choice is saved before the menu leaves; back leaves hardMode as it was.
                hardMode = cursor == 1;
                MenuScreens.writeSaveData();
                leaveMenu(8, 10);
            } else if (key == 19) {
                leaveMenu(8, 10);
            }
            updateInput(true);
        }
        if (phase == 2 && (needsRedraw || forceRedraw)) {
            drawSubMenu(21);
        }
    }

    /**
     * More games: with nothing on offer it goes straight back to a main menu that starts its intro
     * and its music again. States 22 and 25, which nothing reaches, do the same.
     */
    static void updateMoreGames(int phase) {
        if (phase == 0) {
            // The exit animation plays, but the state is asked for at once, not through
            // transitionStyle 4.
            menuAnim.play(10, 1);
            menuMusicPending = true;
            ScreenController.requestState(6);
        }
    }

    // Leaves a menu with a click and its exit animation; the loop then enters the state.
    static void leaveMenu(int state, int exitAnim) {
        MenuScreens.playSound(11, false);
        // frame() asks for targetState once this exit animation ends; exitAnim must be 10, 19, 23,
        // 26 or 29, or the menu never leaves.
        transitionStyle = 4;
        targetState = state;
        menuAnim.play(exitAnim, 1);
    }

    // The splash (black in game), the panel, a heading and, once the panel's intro has run, the list.
    static void drawSubMenu(int heading) {
        if (images[0] != null) {
            screenGraphics.drawImage(images[0], 0, 0, 0);
        } else {
            screenGraphics.setColor(0);
            fillRect(0, 0, 240, 320);
        }
        drawMenuPanel(screenGraphics, 0x80B01313, -1);
        textBoxes[2].drawString(screenGraphics, getString(heading), 120, ViewLayout.labelY, 3, true);
        int f = menuAnim.animIndex;
        // The list shows only on animations 9 and 18, or on 8 after its fourth cell and 17 after
        // its first.
        if (f == 9 || f == 18 || f == 8 && menuAnim.cellIndex > 3 || f == 17 && menuAnim.cellIndex > 0) {
            // A one-row list, as in help, sits 50 px higher, leaving room for the page text below.
            drawMenuList(screenGraphics, ViewLayout.centerY - (visibleRows == 1 ? 50 : 0));
        }
        // The clip goes back to the full screen for whatever draws next.
        setScreenClip(0, 0, 240, 320);
        needsRedraw = false;
    }

    // The centre of the lists of states 13 and 21, and the line they end above.
    static void setListPosition(int x, int y) {
        listX = x;
        listBottom = y;
    }

    /**
     * The list of states 13 and 21 centred on (listX + dx, y), rows lineOffset apart beyond the
     * font, with the arrow beside the cursor's row.
     */
    static void drawArrowList(Graphics g, int dx, int y, int anchor) {
        TextBox font = textBoxes[3];
        int rowH = font.getLineHeight() + lineOffset;
        int rows = Math.min(visibleRows, itemCount);
        // The list is lifted so its last row ends at or above listBottom: 4 rows of 20 px centred
        // at 200 start at 160, and with listBottom 230 at 150.
        y = Math.min(y - rows * rowH / 2, listBottom - rows * rowH);
        for (int i = scrollOffset; i < scrollOffset + rows; i++, y += rowH) {
            String label = getString(menuItems[i] & 0xFFFFFFF);
            font.setPalette(menuItems[i] < 0 ? 3 : i == cursor ? 2 : 0);
            font.drawString(g, label, listX + dx, y, 17, true);
            if (i == cursor) {
                // The arrow's right edge is 6 px left of the label, centred on its row.
                g.drawImage(images[1], listX + dx - font.measureWidth(label) / 2 - 6, y + rowH / 2, Graphics.VCENTER | Graphics.RIGHT);
            }
        }
        font.setPalette(0);
    }

    /**
     * A horizontal bar width pixels wide, filled to fill.
     */
    static void drawProgressBar(int x, int y, int width, int fill, boolean frame) {
        screenGraphics.setColor(0x5AB4D3);
        // The outline is width + 2 px wide, so the fill, at most width px, sits inside it; a fill
        // of 0 or less draws nothing.
        screenGraphics.drawRect(x, y, width + 1, 7);
        screenGraphics.setColor(0xFF7F21);
        screenGraphics.fillRect(x + 1, y + 1, Math.min(fill, width), 6);
    }

    // Per level id: the tile sheet's chunk in /7, the level pack, the music, the text chunk.
    static int[] levelSheetChunks = {0, 1, 0, 1, 0, 1, 0, 1, 0, 1};
    static String[] levelResource = {"/l0", "/l1", "/l2", "/l3", "/l4", "/l5", "/l6", "/l7", "/l8", "/l9"};
    static int[] levelMusic = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    static int[] levelTextChunks = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    // The packs of each character set's colour maps, and how many maps each holds.
    static String[] texturePaths = {"/9", "/10", "/11", "/11"};
    static int[] textureCounts = {0, 0, 0, 0};
    static int[] clipBounds = new int[4];
    static TextBox sheetBox;
    static Actor player;
    static Actor cameraActor;
    // The in-game sub-state: 2 while a cinematic plays, 3 in play.
    static int cinematicMode;
    static int fullCircle = 1024;
    static int quarterCircle = 256;
    static java.util.Random random = new java.util.Random();

    static int toPixels(int fixed) {
        // 8.8 to whole pixels; the shift rounds down, so -1 gives -1, not 0.
        return fixed >> 8;
    }

    static int randomInt(int from, int to) {
        // >>> 1 makes the random value non-negative; the result runs from from up to to - 1, and
        // to must be above from.
        return from + (random.nextInt() >>> 1) % (to - from);
    }

    /**
     * The cosine of an angle in fullCircle units, in 8.8: the orbit and the flying kick step
     * by (fixedCos(a), fixedCos(quarterCircle - a)), the usual (cos, sin).
     */
    static int fixedCos(int angle) {
        // 0 gives 256, quarterCircle gives 0 and 512 gives -256; fractions are cut toward zero.
        return (int) (Math.cos(angle * 2 * Math.PI / fullCircle) * 256);
    }

    /**
     * The direction of (dx, dy) in 256ths of a turn from the x axis (CLDC has no atan2).
     */
    static int angleOf(int dx, int dy) {
        // 256 steps a turn, not fullCircle; with y down, (1, 0) gives 0, (0, 1) gives 64 and (-1,
        // 0) gives 128, and (0, 0) gives 0. Each call takes 256 cosines and sines.
        int best = 0;
        double most = -Double.MAX_VALUE;
        for (int a = 0; a < 256; a++) {
            double along = dx * Math.cos(a * Math.PI / 128) + dy * Math.sin(a * Math.PI / 128);
            if (along > most) {
                most = along;
                best = a;
            }
        }
        return best;
    }

    static void setCinematicMode(int mode) {
        cinematicMode = mode;
    }

    static boolean isCinematic() {
        return cinematicMode == 2;
    }

    // Pause's view-mode key waits while a cinematic plays.
    static boolean isTransitioning() {
        return isCinematic();
    }

    // Tiles flagged 4 are no ground to stand on, tiles flagged 8 are obstacles.
    static boolean isWalkable(int x, int y) {
        // 16 units to a tile: x 40 is in tile 2.
        return !GameFlow.isTileBlocked(x >> 4, y >> 4, 4);
    }

    static boolean isBlockedAt(int x, int y) {
        return GameFlow.isTileBlocked(x >> 4, y >> 4, 8);
    }

    /**
     * The held direction, the diagonals 7, 9, 13 and 15 also from two arrows at once.
     */
    static int readDirection() {
        boolean up = isKeyHeld(1) || isKeyHeld(8), down = isKeyHeld(2) || isKeyHeld(14);
        boolean left = isKeyHeld(3) || isKeyHeld(10), right = isKeyHeld(4) || isKeyHeld(12);
        // Diagonals are tested first, so up with left gives 7, not 1; up and down together read as
        // up.
        if (isKeyHeld(7) || up && left) {
            return 7;
        }
        if (isKeyHeld(9) || up && right) {
            return 9;
        }
        if (isKeyHeld(13) || down && left) {
            return 13;
        }
        if (isKeyHeld(15) || down && right) {
            return 15;
        }
        return up ? 1 : down ? 2 : left ? 3 : right ? 4 : 0;
    }

    // The arrows and the keys 2, 4, 6, 8.
    static boolean isDirectionKey(int k) {
        // 8, 10, 12 and 14 are the keypad 2, 4, 6 and 8.
        return k >= 1 && k <= 4 || k == 8 || k == 10 || k == 12 || k == 14;
    }

    // The direction pressed this frame.
    static int pressedDirection() {
        // With several pressed, the lowest code wins.
        for (int k = 1; k <= 14; k++) {
            if (isDirectionKey(k) && isKeyPressed(k)) {
                return k;
            }
        }
        return 0;
    }

    /**
     * One frame of play: the cinematics, the platforms, the player and its physics, the other
     * actors, the battle zones and the camera.
     */
    static void updateGame() {
        // Cinematics run first, so a cinematic's hold on the player is in place before he moves.
        updateCinematics();
        ObjectBehavior.updatePlatforms();
        Actor p = player;
        if (!p.frozen) {
            p.animation.advance(frameDelta);
            PlayerStateMachine.updateState(p, p.action, Actor.nextState, p.animation.isFinished());
            movePlayer(p);
        }
        BattlezoneManager.updateAll();
        // With no battle zone holding the player, one may open where he stands.
        if (zoneId == -1) {
            Actor.openZone();
            BattlezoneManager.activateBattlezone(p);
        }
        followCamera();
    }

    /**
     * Moves the player by its walk step, push and speed, each move through tryMoveTo, then
     * lifts it by its vertical speed under gravity down to the ground.
     */
    static void movePlayer(Actor p) {
        p.lastX = p.x;
        // moveX is in px per 1024 ms: 100 over a 60 ms frame moves (25600 * 60) >> 10 = 1500,
        // about 5.9 px in 8.8.
        int x = p.x + Actor.stepX + Actor.pushVelX + ((p.moveX << 8) * frameDelta >> 10);
        int y = p.y + Actor.stepY + Actor.pushVelY;
        // As MonsterAi does, a player standing where no move is allowed (a swing can leave him
        // in a zone's margin) may move, so that he can get free.
        boolean stuck = !BattlezoneManager.tryMoveTo(p, p.x, p.y, false);
        // x and y are tried apart, so a wall on one axis still lets him slide along the other.
        if (x != p.x && (stuck || BattlezoneManager.tryMoveTo(p, x, p.y, false))) {
            p.x = x;
        }
        if (y != p.y && (stuck || BattlezoneManager.tryMoveTo(p, p.x, y, false))) {
            p.y = y;
        }
        // The fall runs only while he is off the ground or rising; landing clamps him to groundZ
        // and clears the step and push speeds.
        if (p.height > Actor.groundZ || p.verticalSpeed > 0) {
            p.height += p.verticalSpeed;
            p.verticalSpeed -= ScreenLayout.gravity * frameDelta >> 10;
            if (p.height <= Actor.groundZ) {
                p.height = Actor.groundZ;
                p.verticalSpeed = 0;
                Actor.stepX = Actor.stepY = Actor.pushVelX = Actor.pushVelY = 0;
            }
        }
        p.updateScreenPos();
    }

    /**
     * Scrolls layer 1 so the player stays in the middle of the screen, within the battle zone's
     * edges while one holds him, and keeps the camera actor on the layer's offset.
     */
    static void followCamera() {
        scrollLocked = zoneId != -1;
        if (!isCinematic()) {
            // The player stays 120 px from the screen's left edge; the zone's right edge wins over
            // that, and its left edge over both, so a zone narrower than the screen keeps its left
            // edge in view.
            int x = Math.max(zoneMinX >> 8, Math.min((player.x >> 8) - 120, (zoneMaxX >> 8) - 240));
            // The player's drawn feet (y less height) sit 200 px down the 320 px screen.
            TileAnimation.setOffset(1, x, (player.y - player.height >> 8) - 200);
        }
        // The camera actor follows the layer's offset even during a cinematic, when the scroll is
        // not set here.
        cameraActor.x = TileAnimation.layerState[1][12] << 8;
        cameraActor.y = TileAnimation.getOffsetY(1) << 8;
    }

    /**
     * The level, its actors in depth order, the HUD and the soft-key prompts.
     */
    void render() {
        TileAnimation.paint(screenGraphics, 0, 0, 1);
        for (Actor a = Actor.lists[1]; a != null; a = a.next) {
            if (!a.hidden && a.animation != null && a.animation.sheet != null) {
                // flags & 3 pick the sprite's flips.
                a.animation.sheet.drawFrame(screenGraphics, a.animation.animIndex, a.animation.cellIndex,
                        toPixels(a.x - cameraActor.x), toPixels(a.y - a.height - cameraActor.y), a.flags & 3, 0, 0);
            }
        }
        // Speech bubbles: a script gives an actor the text id to say and the side of the tail.
        for (Actor a = Actor.lists[1]; a != null; a = a.next) {
            // 0 and -1 both mean no bubble.
            if (a.bubbleText > 0) {
                GameFlow.drawBubble(a.bubbleText, a.bubbleSide, toPixels(a.x - cameraActor.x), toPixels(a.y - a.height - cameraActor.y) - 44);
            }
        }
        // Key # cycles the view: altView hides the HUD, detailView outlines triggers and zones.
        if (!altView) {
            drawHud();
        }
        // Lists 1 and 3 only: kind 4 outlined in yellow, kind 7 in cyan.
        for (int list = 1; detailView && list <= 3; list += 2) {
            for (Actor a = Actor.lists[list]; a != null; a = a.next) {
                if (a.kind == 4 || a.kind == 7) {
                    screenGraphics.setColor(a.kind == 4 ? 0xFFFF00 : 0x00FFFF);
                    screenGraphics.drawRect(toPixels(a.bounds[0] - cameraActor.x), toPixels(a.bounds[1] - cameraActor.y),
                            toPixels(a.bounds[2] - a.bounds[0]), toPixels(a.bounds[3] - a.bounds[1]));
                }
            }
        }
    }

    // The player's health, the web gauge (a segment a 30 web points, 1000 ammo each) and the lives left.
    static void drawHud() {
        GameFlow.drawWebGauge(4, 38, Actor.ammo);
        screenGraphics.setColor(0);
        fillRect(4, 4, 82, 8);
        screenGraphics.setColor(0xE02020);
        // The bar is 80 px at full health: 30 of 60 gives 40 px; negative health draws none, and a
        // maxHealth of 0 is taken as 1.
        fillRect(5, 5, Math.max(0, player.health) * 80 / Math.max(1, player.maxHealth), 6);
        textBoxes[3].setPalette(0);
        textBoxes[3].drawString(screenGraphics, "x" + Actor.lives, 236, 2, 24, true);
    }

    /**
     * Once the level's cinematics are parsed: the tracks' interpolation arrays, then cinematic id,
     * the level's intro, starts and may be skipped; state 14 then keeps the skip prompt.
     */
    static void loadCinematic(int id) {
        trackDx = new int[totalTracks];
        trackDy = new int[totalTracks];
        trackLast = new int[totalTracks];
        trackTotal = 0;
        cinematicMode = 3;
        promptEnabled = CinematicManager.startCinematic(id, true);
        promptType = 2;
    }

    /**
     * Advances the foreground cinematic's tracks, all at once to their ends when the left soft key
     * skips it, and ends it when every track is done; then the background cinematics.
     */
    static void updateCinematics() {
        if (isCinematic()) {
            // startCinematic holds the player; state 14's entry (after the loader or the pause)
            // frees him, so the hold is kept while the cinematic plays.
            player.frozen = true;
            boolean skip = cinematicSkippable && currentKey == 18;
            int started = cinematicSerial;
            // A skip steps the tracks up to 32767 times in this one frame, till every one is done;
            // otherwise they take one step a frame. The guard keeps a track that never ends from
            // holding the frame for ever.
            for (int guard = skip ? 32767 : 1; guard > 0; guard--) {
                boolean done = true;
                for (int t = firstTrack; t < firstTrack + trackTotal; t++) {
                    // Tracks that are not active count as done.
                    if (trackActive[t] && !CinematicManager.updateCinematicTrack(t)) {
                        done = false;
                    }
                    // A track that ends this cinematic or starts another (cinematicSerial changes)
                    // stops the loop at once, so the old tracks are not stepped further.
                    if (started != cinematicSerial || !isCinematic()) {
                        return;
                    }
                }
                if (done) {
                    CinematicManager.endCinematic();
                    clearCinematicBubbles();
                    break;
                }
            }
        }
        ScriptCommands.updateBackgroundCinematics();
    }

    // The script's play phase (1 dialog, 5 and 6 scripted moves); enemies read 6.
    static int phase;

    static void setPhase(int value) {
        phase = value;
    }

    static String formatNumber(int value) {
        return "" + value;
    }

    // The 8.8 step that covers distance in steps, both 8.8: 40 px over 20 frames is 512.
    static int computeDelta(int distance, int steps) {
        // 0 steps throws.
        return (distance << 8) / steps;
    }

    static int distanceTo(int target, int current) {
        return target - current;
    }

    // The game scene under the level-complete and game-over screens, drawn again.
    void redrawScene() {
        render();
    }

    // Continuing a game seeds the random numbers afresh from levelId.
    static void seedRandom(long seed) {
        // The same seed gives the same sequence.
        random.setSeed(seed);
    }
}
