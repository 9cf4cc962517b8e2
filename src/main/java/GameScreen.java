import com.nokia.mid.ui.FullCanvas;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameScreen extends FullCanvas implements Runnable {

    public X_Inline midlet;
    public boolean cheat;
    public String gameName;
    public String version;
    public MidiPlayer midiPlayer;
    public int extraRowTiles = 1;
    public int margin = 16;
    public Thread gameThread;
    public Image background; // double buffer
    public Graphics screenGraphics;
    public Graphics bufferGraphics;
    public Random random = new Random();
    public int mode = 0;
    public byte frameTick = -1;
    public byte cursorIndex;
    public int state = -2;
    public int screenWidth = 208;
    public int screenHeight = 208;
    /**
     * These initializers use the initial 208 x 208 and are not recomputed when the constructor
     * reads the real height. They give spareWidth 88, spareHeight 75, panelLeft 44, panelTop 37 and
     * menuSheetOffsetY 4.
     */
    public int spareWidth = this.screenWidth - 120;
    public int spareHeight = this.screenHeight - 133;
    public int panelLeft = this.spareWidth / 2;
    public int panelTop = spareHeight / 2;
    public int menuSheetOffsetY = (this.screenHeight - 200) / 2;
    public int score = 0;
    public int menuStep;
    public int row;
    public int col;
    public int[] trailPrevX;
    public int[] trailPrevY;
    public int skateSpeed;
    public int[] drawX = new int[]{0, -52, -104, 0, 32, 64, 96, 128, -32, -10, -16, -16, -8, -24, -12, -10, -52,
            -54, -62, -50, -38, -26, -9, -18, -12, -24, -28, -54};
    public int[] drawY = new int[]{-24, 2, 26, 84, 68, 52, 36, 20, 100, 28, -4, 97, 132, 135, 129, 128, 156, 149, 150,
            45, 45, 45, 40, 51, 40, 51, 31, 149};
    public int[] hitWidths = new int[]{50, 38, 26, 5, 10, 11, 14, 27, 18, 26, 11, 9, 20, 25, 25, 25};
    public int[] trailX = new int[]{0, 32, 64, 96, 128, 160};
    public int[] trailY = new int[]{84, 68, 52, 36, 20, 4};
    public int[] roadsideX;
    public int[] roadsideY;
    public int[] roadsideKind;
    public int[] drawnX;
    public int[] drawnY;
    public int[] cellKind;
    public int[] cellX;
    public int[] cellY;
    public int[] freeCells;
    public int[][] gridX = new int[][]{{52, 66, 80, 94, 108}, {32, 46, 60, 74, 88}};
    public int[][] gridY = new int[][]{{2, 14, 26, 38, 50}, {12, 24, 36, 48, 60}};
    /**
     * Eight entries, matching slots 1 to 8 of inlineState.
     */
    public int[] stats = new int[8];
    public int[] inventorySlots;
    public int[] itemCounts;
    /**
     * The same length as itemCounts, 28 slots.
     */
    public int[] itemIconOffsets = new int[]{4, 0, 0, 0, 5, 6, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0};
    public int[] equipped;
    public int inventoryScroll = 0;
    public int inventoryCursorX;
    public int lane;
    public int column;
    public int playerPose;
    public int actionTimer;
    public byte clockMinute;
    public int clockHour;
    public int decayInterval;
    public int spawnGroup = 0;
    public int[] startHours = new int[]{8, 9, 10};
    public int savedSkateSpeed;
    public int[] cellGlyph;
    public int trickVariant;
    public int baseVariant;
    public int engagedCell;
    public int eventKind = 0;
    public int obstacleX;
    public int obstacleY;
    public byte lessonTricks = 0;
    public int stepTimer;
    public byte forcedSpawnPhase;
    public int laneUpPending = 0;
    public int[] upgradePrices = new int[]{50, 100, 150, 200, 10, 30, 50, 70, 20, 40, 60, 80, 10, 30, 50, 70, 30, 50, 80,
            120};
    public int[] upgradeLevels;
    public int tipIndex;
    public byte redrawCommand = 0;
    public byte inventoryAction = 0;
    public byte[] effectAge;
    public byte[] effectKind;
    public int pickupCoins;
    public int[] effectX = new int[]{-1, -1, -1, -1, -1};
    public int[] effectY = new int[]{-1, -1, -1, -1, -1};
    public int[] effectPrevX;
    public int[] effectPrevY;
    public byte lessonOffer = 0;
    public byte goalAReached;
    public byte goalBReached;
    public byte nightPhase;
    public int[] goalProgress;
    public byte dialogMode = 0;
    public int[] lessonLevels = new int[]{5, 10, 15, 20, 25, 30, 40};
    public int[] lessonPrices = new int[]{30, 60, 90, 120, 150, 200, 250};
    public int totalPages;
    public int linesPerPage;
    public static String currentItem = null;
    public static Vector lines;
    public int lineCount;
    private byte[] textData = new byte[1024];
    public int pageIndex = 0;
    public int listTop = 0;
    public boolean needsLayout = true;
    public int textOffset = 0;
    public Image fontImage;
    public int language = 1;
    public byte[] charWidths;
    public byte rampSide;
    public int[] skaterX;
    public int[] skaterY;
    public byte ridePhase;
    public byte animPhase;
    public int money;
    public int selectedTrick;
    public byte trickKeyIndex;
    public int moveType;
    public int[] rankScores;
    public int[] enteredSymbols;
    public int[] rankLevels;
    public int lessonSuccesses;
    public int contestPhase;
    public int[] stageTimes;
    public int contestClock;
    public byte contestEntry = 0;
    public int comboMultiplier = 0;
    public int[][] rivalScoreTable = new int[][]{{1914, 1924, 1901, 1881, 1856, 1811, 1701, 1609, 1654},
            {2975, 2950, 2931, 2809, 2888, 2851, 2732, 2632, 2500},
            {4000, 3901, 3950, 3799, 3856, 3800, 3501, 3627, 3555},
            {4998, 4900, 4920, 4790, 4820, 4811, 4699, 4547, 4643},
            {6000, 5950, 5975, 5821, 5834, 5899, 5690, 5640, 5555},
            {7000, 6999, 6777, 6666, 6544, 6744, 6444, 6454, 6574}};
    public int[] contestPrizes = new int[]{50, 100, 150, 200, 300, 400};
    public int musicOption = 0;
    public int animStep2;
    public byte logoStep = 0;
    public byte launchStep = 0;
    private int delayMs;
    public int gameSpeed;
    public boolean autoRepeat;
    public boolean[] keyStates;
    public boolean stateInitPending;
    public boolean framePainted;
    public boolean daytime;
    public boolean[] spawnPending;
    public boolean[] flags;
    public boolean slotFound = false;
    public boolean boardRebuildPending;
    public boolean purchaseRequested = false;
    public boolean barDecayPending = false;
    public boolean pauseMenuOpen = false;
    public boolean haltPanelOpen = false;
    public boolean running = true;
    public boolean jumpActive = false;
    public boolean skaterBusy = false;
    public boolean battleActive = false;
    public boolean[] itemsOwned;
    public boolean gameOver;
    public boolean roundUpFlash = false;
    public boolean modeActionPending = false;
    public boolean musicOn = false;
    public boolean repaintBackground;
    public int[] slideOffsets = new int[]{-135, -105, -75, -55, -35, -15, 0, 15, 164, 134, 104, 84, 64, 44, 29, 14};
    public int[] introFrameX = new int[]{79, 83, 81, 94};
    public int[] introFrameY = new int[]{47, 37, 24, 24};
    public int[] barColors = new int[]{109, 189, 94, 126, 222, 52, 163, 252, 127, 126, 222, 52, 109, 189, 94, 71, 126,
            87, 52, 62, 250, 70, 125, 254, 127, 222, 254, 70, 125, 254, 52, 62, 250, 38, 1, 166};
    public int[][] scrollSteps = new int[][]{new int[2], {4, 2}, new int[2], {22, 11}};
    public InputStream inputStream = null;
    public byte introStep = 0;
    public boolean exitConfirmOpen = false;
    public int gameOverFrames = 0;
    public byte scrollPhase = 0;
    public int offsetX;
    public int offsetY;
    public Image[] introImages = null;
    public Image[] menuImages = null;
    public Image gameMenuImage = null;
    public Image[] halfImages = null;
    public Image[] gameSheets = null;
    public Image[] menuSheets = null;
    public Image[] backSheets = null;
    public Image[] endImages = null;
    public Image[] sprites = null;
    public Image backdropImage = null;
    public Image[] motionImages = null;
    public Image[] shopImages = null;
    public Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public Font mediumFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public boolean musicStarted = false;
    public RecordStore recordStore;
    public boolean recordLoaded;
    /**
     * 68 slots, in the layout that loadInlineState and saveInlineState share.
     */
    public int[] inlineState = new int[68];
    /**
     * Four option slots; see saveOptions for their meaning.
     */
    public int[] optionValues = new int[4];
    public boolean backImagePending = true;
    public boolean menuReloadPending = true;
    public boolean encounterOpen = false;
    public boolean hitThisFrame;
    public boolean fullRepaintPending = false;
    public int lastKey;
    public boolean firstRun = true;
    public boolean helpShown = false;
    public boolean wasInterrupted = false;
    public int savedMenuStep = 0;
    public boolean pausedByInterrupt = false;
    public Image[] logoImages = null;
    public int[] logoX = null;
    public int[] logoY = null;
    public int centerX;
    public int centerY;

    /**
     * Loads introduction image frames from "/intro0.png" to "/intro9.png" into
     * the internal cache, which will be used to play the intro animation.
     */
    private void loadIntroImages() {
        try {
            this.introImages = new Image[10];
            // A failing frame stops the loop, and the later slots stay null.
            for (int i = 0; i <= 9; i++) {
                introImages[i] = Image.createImage("/intro" + Integer.toString(i) + ".png");
            }
        } catch (Exception ex) {

        } finally {
            // Closes the shared inputStream field only if it is set; the images above are created
            // from resource names.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Loads menu image frames from "/Menu_Img[0-2].png" into the menu image
     * cache, which will be used to display the menu screen.
     */
    private void loadMenuImages() {
        try {
            this.menuImages = new Image[3];
            for (int i = 0; i < 3; i++) {
                this.menuImages[i] = Image.createImage("/Menu_Img[" + Integer.toString(i) + "].png");
            }
        } catch (Exception ex) {

        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Loads the core resources: intro frames, the font image and the key
     * sprites. Loading stops at the first resource that fails.
     */
    private void loadCoreImages() {
        try {
            // Load intro animation frames
            loadIntroImages();

            initLogos();
            loadLogos();

            // Load font image
            this.fontImage = Image.createImage("/EFont.png");

            // Load key indicator images
            this.sprites = new Image[2];
            this.sprites[0] = Image.createImage("/key_0.png");
            this.sprites[1] = Image.createImage("/key_1.png");
        } catch (Exception ex) {

        }
    }

    /**
     * Creates the game canvas for the given MIDlet.
     */
    public GameScreen(X_Inline midlet) {
        // These are taken from the initial 208 x 208 before the real height is read below, so
        // centerY stays 104 on every screen.
        this.centerX = this.screenWidth / 2;
        this.centerY = this.screenHeight / 2;
        this.midlet = midlet;

        try {
            setFullScreenMode(true);
            // Only the height comes from the device. screenWidth keeps its initial 208, so offsetX
            // comes out as 0.
            screenHeight = getHeight();
            // center the 208x208 play area on smaller screens
            if (208 > screenWidth) {
                offsetX = (208 - screenWidth) >> 1;
            } else {
                offsetX = 0;
            }
            if (208 > screenHeight) {
                // For example, a screen 176 pixels high gives (208 - 176) >> 1 = 16.
                offsetY = (208 - screenHeight) >> 1;
            } else {
                offsetY = 0;
            }

            this.midiPlayer = new MidiPlayer(this);

            lines = new Vector();

            loadOptions();

            // load intro, font and key images
            loadCoreImages();

            // start the game thread
            this.gameThread = new Thread(this);
            // The thread starts before the app properties and language text below are read, so the
            // first frames run without them.
            this.gameThread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String cheatSetting = midlet.getAppProperty("Cheat");
        // The value is compared after upper-casing, so "on" or "On" also enables it.
        if ((cheatSetting != null) && (cheatSetting.toUpperCase().equals("ON"))) {
            this.cheat = true;
        }
        this.gameName = midlet.getAppProperty("MIDlet-Name");
        this.version = midlet.getAppProperty("MIDlet-Version");

        // language picks the language file; a value outside 1 to 6 loads none.
        if (language == 1) {
            loadResource("Inline_en");
        } else if (language == 2) {
            loadResource("Inline_fr");
        } else if (language == 3) {
            loadResource("Inline_de");
        } else if (language == 4) {
            loadResource("Inline_es");
        } else if (language == 5) {
            loadResource("Inline_it");
        } else if (language == 6) {
            loadResource("Inline_nl");
        }
        this.needsLayout = true;
    }

    private void drawScrollList(Graphics g, int x, int listHeight, int listWidth, int yOffset) {
        // The layout runs once per needsLayout. The constructor sets that flag, so the first draw
        // lays out the list.
        if (this.needsLayout) {
            layoutRange(0, 0, listWidth, listHeight, 15);
            this.needsLayout = false;
        }

        // i counts from 1 within the page, and the item index is i + linesPerPage * pageIndex - 1.
        // With 5 lines per page, page 2 shows items 10 to 14. Lines are 14 pixels apart, the first
        // at listTop + 14 + yOffset.
        for (int i = 1; i < linesPerPage + 1; i++) {
            // Skip lines past the end of the list
            if ((i + linesPerPage * pageIndex) < (lineCount + 1)) {
                currentItem = (String) lines.elementAt((i + linesPerPage * pageIndex) - 1);

                drawText(g, currentItem, x, listTop + i * 14 + yOffset, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    /**
     * Starts or stops the music depending on the current state.
     */
    private void updateMusic() {
        // musicStarted marks that a track has been started. Each play below checks it first, so a
        // looping track is not restarted every frame.
        if (this.state == 0 && !this.musicStarted) {
            this.midiPlayer.play(0, true);
            this.musicStarted = true;
        }

        if (this.state == 1 && this.lastKey == 20) {
            this.midiPlayer.stopPlayback(true);
            this.musicStarted = false;
        }

        // State 4 loops track 1 only before pauseMenuOpen. The halt below leaves musicStarted set, so
        // track 1 does not start again while the state stays 4.
        if (this.state == 4) {
            if (!this.musicStarted && !pauseMenuOpen) {
                this.midiPlayer.play(1, true);
                this.musicStarted = true;
            }
            if (!haltPanelOpen && !flags[7] && this.eventKind != 10 && !skaterBusy && this.playerPose < 7
                    && !gameOver && this.lastKey == 35 && pauseMenuOpen && !this.battleActive) {
                this.midiPlayer.stopPlayback(true);
            }
        }

        // Like the state 4 halt, this leaves musicStarted set.
        if (this.state == 14 && this.nightPhase == 3) {
            this.midiPlayer.stopPlayback(true);
        }

        // gameOver is consumed here, so this halt runs once per request.
        if (this.state == 20 && this.gameOver) {
            this.gameOver = false;
            this.midiPlayer.stopPlayback(true);
            this.musicStarted = false;
        }

        // States 20 and 21 play their tracks once, not looped, and only while stateInitPending is set.
        if (this.stateInitPending && !this.musicStarted) {
            if (this.state == 20) {
                this.midiPlayer.play(2, false);
                this.musicStarted = true;
            }
            if (this.state == 21) {
                this.midiPlayer.play(3, false);
                this.musicStarted = true;
            }
        }
    }

    public final void run() {
        while (this.running) {
            // The lock is held through the sleep as well, so other code synchronized on this
            // canvas gets in only between iterations.
            synchronized (this) {
                // Any exception, including an interrupted sleep, is swallowed, and the loop keeps
                // going until running is false.
                try {
                    // stats[1] is clamped to zero once per frame, before the music update and the
                    // repaint see it.
                    if (this.stats[1] < 0) {
                        this.stats[1] = 0;
                    }

                    updateMusic();
                    repaint(0, 0, this.screenWidth, this.screenHeight);

                    // The frame delay is 30 ms in state -2, 100 ms in the other states below 4,
                    // and delayMs from state 4 on.
                    if (this.state < 4) {
                        if (this.state == -2) {
                            Thread.sleep(30);
                        } else {
                            Thread.sleep(100);
                        }
                    } else {
                        Thread.sleep(this.delayMs);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private boolean loadTitleImage(String imageName) {
        try {
            this.backdropImage = Image.createImage("/" + imageName + ".png");
        } catch (Exception ex) {

        }
        // Returns true even if the image failed to load, in which case backdropImage keeps its
        // previous value.
        return true;
    }

    private boolean loadMenuScreen() {
        // free some memory
        if (this.backSheets != null) {
            this.backSheets = null;
            System.gc();
        }
        if (this.background != null) {
            this.background = null;
            // bufferGraphics draws into background, so both references are dropped together.
            this.bufferGraphics = null;
            System.gc();
        }
        if (this.introImages != null) {
            this.introImages = null;
            System.gc();
        }
        releaseLogos();
        // load menu images
        try {
            loadMenuImages();
        } catch (Exception ex) {

        }
        return true;
    }

    private boolean loadMotionImages() {
        // free some memory
        if (this.backSheets != null) {
            this.backSheets = null;
            System.gc();
        }
        if (this.background != null) {
            this.background = null;
            this.bufferGraphics = null;
            System.gc();
        }
        // load motion images
        try {
            // menuImages are released here, so returning to the menu needs loadMenuScreen to load
            // them again.
            if (this.menuImages != null) {
                this.menuImages = null;
                System.gc();
            }
            if (this.motionImages != null) {
                this.motionImages = null;
            }
            this.motionImages = new Image[2];
            this.motionImages[0] = Image.createImage("/motion_0.png");
            this.motionImages[1] = Image.createImage("/motion_1.png");
            this.gameSheets = new Image[6];
            for (int i = 0; i < 6; i++) {
                this.gameSheets[i] = Image.createImage("/load_" + i + ".png");
            }
            this.shopImages = new Image[2];
            this.shopImages[0] = Image.createImage("/shop_1.png");
            this.shopImages[1] = Image.createImage("/shop_2.png");
            this.gameMenuImage = Image.createImage("/Gamenu.png");
        } catch (Exception ex) {

        }
        System.gc();
        return true;
    }

    private boolean unloadGameImages() {
        // free some memory
        if (this.backSheets != null) {
            this.backSheets = null;
            System.gc();
        }
        if (this.background != null) {
            this.background = null;
            this.bufferGraphics = null;
            System.gc();
        }
        this.shopImages = null;
        this.motionImages = null;
        this.gameSheets = null;
        this.gameMenuImage = null;
        this.halfImages = null;
        this.menuImages = null;
        System.gc();
        return true;
    }

    private boolean loadHalfImages() {
        // load half images
        try {
            this.halfImages = new Image[4];
            for (int i = 0; i < 4; i++) {
                // Slot 2 is never loaded and stays null.
                if (i != 2) {
                    this.halfImages[i] = Image.createImage("/half_" + i + ".png");
                }
            }
        } catch (Exception ex) {

        }
        System.gc();
        return true;
    }

    private boolean unloadHalfImages() {
        // free some memory
        this.halfImages = null;
        System.gc();
        return true;
    }

    private void updateMode() {
        if (this.mode == 1) {
            // load game
            if (loadInlineState()) {
                this.animStep2 = 0;
                this.animPhase = 0;
                this.state = 3;
                this.stateInitPending = true;
                this.modeActionPending = false;
                this.menuSheets = null;
                System.gc();
                this.mode = 0;
            } else {
                // mode stays 1 on failure, so each call retries the load.
                this.animPhase = 3;
            }
        } else if (this.mode == 2) {
            // save game
            if (saveInlineState()) {
                this.animPhase = 0;
                this.mode = 0;
                this.modeActionPending = false;
            }
        } else if (this.mode == 3) {
            setState(4);
            if (loadMotionImages()) {
                this.state = 4;
                this.launchStep = 0;
            }
        } else if (this.mode == 4) {
            // back to menu, save game state
            if (saveInlineState()) {
                this.mode = 0;
                this.modeActionPending = false;
            }
            if (loadMenuScreen()) {
                this.state = 30;
                this.menuStep = 0;
                this.endImages = null;
                System.gc();
            }
        }
    }

    /**
     * Saves or loads a record store as a list of integers, each followed by '/'.
     * The "inline" store holds the game state, any other store the options.
     */
    private boolean persistRecord(boolean save, String storeName) {
        this.recordStore = null;
        int[] values;
        if (storeName.equals("inline")) {
            // The "inline" store holds 68 values to match inlineState, and any other store holds 4
            // to match optionValues.
            values = new int[68];
        } else {
            values = new int[4];
        }
        try {
            try {
                // If the open fails, recordStore stays null and its first use below throws into
                // the outer catch, so nothing is read or written.
                this.recordStore = RecordStore.openRecordStore(storeName, true);
            } catch (Exception e) {
            }
            if (save) {
                int[] source;
                if (storeName.equals("inline")) {
                    source = this.inlineState;
                } else {
                    source = this.optionValues;
                }
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < source.length; i++) {
                    buffer.append(source[i]);
                    buffer.append("/");
                }
                byte[] bytes = buffer.toString().getBytes();
                // Only one record is kept. The record with the most recently issued ID is deleted
                // before the new one is added, which holds as long as nothing else adds records to
                // this store.
                if (this.recordStore.getNumRecords() == 0) {
                    this.recordStore.addRecord(bytes, 0, bytes.length);
                } else {
                    this.recordStore.deleteRecord(this.recordStore.getNextRecordID() - 1);
                    this.recordStore.addRecord(bytes, 0, bytes.length);
                }
                this.recordLoaded = true;
            } else if (this.recordStore.getNumRecords() != 0) {
                // Reads the record with the highest issued ID. If that ID no longer exists,
                // getRecord throws and the outer catch leaves the arrays as they were.
                String data = new String(this.recordStore.getRecord(this.recordStore.getNextRecordID() - 1));
                int start = 0;
                for (int i = 0; i < values.length; i++) {
                    // Each value is followed by '/', so "4/0/12/" gives 4, 0 and 12. A missing
                    // separator makes indexOf return -1 and substring throw, which abandons the
                    // load.
                    int end = data.indexOf("/", start);
                    values[i] = Integer.parseInt(data.substring(start, end));
                    start = end + 1;
                }
                // The target array is replaced only after every slot has parsed, so a failed parse
                // never leaves it half updated.
                if (storeName.equals("inline")) {
                    this.inlineState = values;
                } else {
                    this.optionValues = values;
                }
                this.recordLoaded = true;
            } else {
                this.recordLoaded = false;
            }
            // Closed here on success. The finally block closes it only when an exception skipped
            // this line, and nulling the field stops a second close.
            this.recordStore.closeRecordStore();
            this.recordStore = null;
        } catch (Exception e) {
            // A failed open, read or write is reported as such, not as the last call's result.
            this.recordLoaded = false;
        } finally {
            try {
                if (this.recordStore != null) {
                    this.recordStore.closeRecordStore();
                    this.recordStore = null;
                }
            } catch (Exception e) {
            }
        }
        return this.recordLoaded;
    }

    private boolean loadInlineState() {
        boolean loaded;
        // The fields below are filled whether or not the load succeeded, so they always mirror
        // whatever inlineState holds at this point.
        if (persistRecord(false, "inline")) {
            loaded = true;
            this.animPhase = 2;
            this.animStep2 = 0;
        } else {
            loaded = false;
        }
        // The inlineState layout shared with saveInlineState: slot 0 is not touched here, 1-8
        // stats, 9-18 item ownership as 0/1, 19-28 inventorySlots, 29-33 equipped, 34-38 upgradeLevels,
        // 39-66 itemCounts and 67 score. That gives 1 + 8 + 10 + 10 + 5 + 5 + 28 + 1 = 68 slots.
        this.stats = new int[8];
        for (int i = 0; i < 8; i++) {
            this.stats[i] = this.inlineState[i + 1];
        }
        this.itemsOwned = new boolean[10];
        for (int i = 0; i < 10; i++) {
            // Only a stored 1 marks an item as owned; any other value reads as not owned.
            if (this.inlineState[i + 9] == 1) {
                this.itemsOwned[i] = true;
            } else {
                this.itemsOwned[i] = false;
            }
        }
        this.inventorySlots = new int[10];
        for (int i = 0; i < 10; i++) {
            this.inventorySlots[i] = this.inlineState[i + 19];
        }
        this.equipped = new int[5];
        for (int i = 0; i < 5; i++) {
            this.equipped[i] = this.inlineState[i + 29];
        }
        this.upgradeLevels = new int[5];
        for (int i = 0; i < 5; i++) {
            this.upgradeLevels[i] = this.inlineState[i + 34];
        }
        this.itemCounts = new int[28];
        for (int i = 0; i < 28; i++) {
            this.itemCounts[i] = this.inlineState[i + 39];
        }
        this.score = this.inlineState[67];
        return loaded;
    }

    private boolean saveInlineState() {
        // Uses the same slot layout that loadInlineState reads. The arrays must already exist, and
        // loadInlineState creates them.
        for (int i = 0; i < 8; i++) {
            this.inlineState[i + 1] = this.stats[i];
        }
        for (int i = 0; i < 10; i++) {
            if (this.itemsOwned[i]) {
                this.inlineState[i + 9] = 1;
            } else {
                this.inlineState[i + 9] = 0;
            }
        }
        for (int i = 0; i < 10; i++) {
            this.inlineState[i + 19] = this.inventorySlots[i];
        }
        for (int i = 0; i < 5; i++) {
            this.inlineState[i + 29] = this.equipped[i];
        }
        for (int i = 0; i < 5; i++) {
            this.inlineState[i + 34] = this.upgradeLevels[i];
        }
        for (int i = 0; i < 28; i++) {
            this.inlineState[i + 39] = this.itemCounts[i];
        }
        this.inlineState[67] = this.score;
        // The write result is not checked, so this method reports true even if the store could not
        // be written.
        persistRecord(true, "inline");
        return true;
    }

    private boolean saveOptions() {
        // Option slots are 0 musicOn, 1 gameSpeed (0 to 2), 2 auto repeat and 3 language
        // (1 to 6). A value outside those ranges leaves its slot unchanged.
        if (this.musicOn) {
            this.optionValues[0] = 1;
        } else {
            this.optionValues[0] = 0;
        }
        if (this.gameSpeed == 0) {
            this.optionValues[1] = 0;
        } else if (this.gameSpeed == 1) {
            this.optionValues[1] = 1;
        } else if (this.gameSpeed == 2) {
            this.optionValues[1] = 2;
        }
        if (this.autoRepeat) {
            this.optionValues[2] = 1;
        } else {
            this.optionValues[2] = 0;
        }
        if (language == 1) {
            this.optionValues[3] = 1;
        } else if (language == 2) {
            this.optionValues[3] = 2;
        } else if (language == 3) {
            this.optionValues[3] = 3;
        } else if (language == 4) {
            this.optionValues[3] = 4;
        } else if (language == 5) {
            this.optionValues[3] = 5;
        } else if (language == 6) {
            this.optionValues[3] = 6;
        }
        // Written to the "option" store, which persistRecord sizes at 4 values.
        persistRecord(true, "option");
        return true;
    }



    /** 세이브 파일 읽기 */
    private boolean loadOptions() {
        boolean optionsRead;
        boolean hasSavedOptions;
        
        optionsRead = persistRecord(false, "option"); // 옵션값 불러오기
        // Only a successful read applies optionValues[0..3]. An unlisted level or language value
        // leaves the current one unchanged.
        if (optionsRead == true) {
            if (optionValues[0] == 0) {
                musicOn = false;
                musicOption = 0;
            } else {
                musicOn = true;
                musicOption = 1;
            }
            if (optionValues[1] == 0) {
                gameSpeed = 0;
                this.delayMs = 200;
            } else if (optionValues[1] == 1) {
                gameSpeed = 1;
                this.delayMs = 100;
            } else if (optionValues[1] == 2) {
                gameSpeed = 2;
                this.delayMs = 50;
            }
            if (optionValues[2] == 0) {
                this.autoRepeat = false;
            } else {
                this.autoRepeat = true;
            }
            if (optionValues[3] == 1) {
                language = 1;
            } else if (optionValues[3] == 2) {
                language = 2;
            } else if (optionValues[3] == 3) {
                language = 3;
            } else if (optionValues[3] == 4) {
                language = 4;
            } else if (optionValues[3] == 5) {
                language = 5;
            } else if (optionValues[3] == 6) {
                language = 6;
            }
            hasSavedOptions = true;
        } else {
            musicOn = false;
            gameSpeed = 1;
            this.delayMs = 120;
            this.autoRepeat = false; 
            hasSavedOptions = false;
        }
        
        // Returns true only when saved options were found.
        return hasSavedOptions;
    }

    
    /** 게임 전역변수 셋팅 */
    private void initGameArrays() {
        if (cheat) {
            // stats by use: [0] round and [1] shown on the HUD, [2]/[3] bar values, [4]/[5] bar
            // maxima, [6] progress, [7] target that advances the round.
            stats = new int[]{40, 5000, 80, 80, 80, 80, 0, 20};
        } else {
            stats = new int[]{1, 10, 80, 80, 80, 80, 0, 20};
        }
        this.inventorySlots = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        equipped = new int[]{-1, -1, -1, -1, -1};
        this.itemCounts = new int[28];
        this.upgradeLevels = new int[5];
        this.itemsOwned = new boolean[10];
        battleActive = false;
    }

    
    /** 메모리회수 및 모든배열 NULL작업  */ 
    private void releaseArrays() {
        // Until setState(4) runs again, checkGoals, drawFlashIcon and the timer would meet these
        // null arrays.
        this.goalProgress = null;
        this.cellGlyph = null;
        this.roadsideX = null;
        this.roadsideY = null;
        this.roadsideKind = null;
        this.trailPrevX = null;
        this.trailPrevY = null;
        this.drawnX = null;
        this.drawnY = null;
        this.effectPrevX = null;
        this.effectPrevY = null;
        this.cellKind = null;
        this.cellX = null;
        this.cellY = null;
        this.freeCells = null;
        this.effectAge = null;
        this.effectKind = null;
        this.flags = null;
        this.spawnPending = null;
        System.gc();
    }

    
    /** 상태별 배열 셋팅  
     * @param newState 상태값 **/
    private void setState(int newState) {
        if (newState == 1) {
            this.menuStep = 0;
            this.animStep2 = 0;    
            
        } else if (newState == 2) {
            loadTitleImage("half_3");
            this.menuStep = 0;
            this.cursorIndex = 0;
            
        } else if (newState == 3) {
            // State 2 always reloads the title image; state 3 reloads it only when it is missing.
            if(backdropImage == null) {
                loadTitleImage("half_3");
            }
            this.menuStep = 0;
            this.cursorIndex = 0;
            
        } else if (newState == 4) {
            this.gameOverFrames = 0;
            this.actionTimer = 0;
            this.daytime = true;
            this.skateSpeed = 1;
            this.row = drawX[3];
            this.col = drawY[3];
            this.lane = 0;
            this.column = 2;  
            this.cursorIndex = 0;
            this.trickVariant = 0;
            this.engagedCell = -1;
            this.clockMinute = 0;
            this.clockHour = startHours[1];
            this.decayInterval = 20;
            this.menuStep = 0;
            this.playerPose = 0;
            this.goalAReached = 0;
            this.goalBReached = 0;
            this.nightPhase = 0;
            this.forcedSpawnPhase = 0;
            this.animPhase = 0;
            // State 4 needs drawX, drawY and startHours filled beforehand. The clock starts at
            // startHours[1]:00.
            this.goalProgress = new int[2];
            this.cellGlyph = new int[]{-1, -1, -1, -1, -1};
            this.roadsideX = new int[5];
            this.roadsideY = new int[5];
            this.roadsideKind = new int[5];
            this.trailPrevX = new int[6];
            this.trailPrevY = new int[6];
            this.drawnX = new int[8];
            this.drawnY = new int[8];
            this.effectPrevX = new int[5];
            this.effectPrevY = new int[5];
            this.gameOver = false;
            this.cellKind = new int[]{-1, -1, -1, -1, -1};
            this.cellX = new int[]{-1, -1, -1, -1, -1};
            this.cellY = new int[]{-1, -1, -1, -1, -1};
            this.freeCells = new int[]{-1, -1, -1, -1, -1};
            this.effectAge = new byte[5];
            this.effectKind = new byte[]{-1, -1, 
                                -1, -1, -1};
            this.flags = new boolean[11];
            this.spawnPending = new boolean[]{true, true, true, 
                                 true, true, true, false, false, false};
            
        } else if (newState == 10 || newState == 13 || newState == 15) {
            this.rampSide = 0;
            this.charWidths = new byte[4];
            this.charWidths[0] = 5;
            this.skaterX = new int[5];
            this.skaterY = new int[5];
            this.ridePhase = 0;
            this.rankScores = new int[3];
            this.enteredSymbols = new int[5];
            this.animPhase = 0; 
            this.keyStates = new boolean[2];
            this.rankLevels = new int[]{-1, -1, -1, -1, -1, 0};
            this.money = 5; 
            this.lessonSuccesses = 0;
            this.redrawCommand = 4;
            this.trickKeyIndex = 0;
            if (newState == 15) {
                this.menuStep = 0;
                this.contestPhase = 0;    
                this.contestClock = 70;
                this.stageTimes = new int[4];
                // >>> 1 clears the sign bit, so the modulo is 0..2. The three picks come from
                // columns 0-2, 3-5 and 6-8 of rivalScoreTable row contestEntry-3, so contestEntry must be
                // at least 3.
                this.stageTimes[0] = (this.random.nextInt() >>> 1) % 3;
                this.stageTimes[1] = (this.random.nextInt() >>> 1) % 3 + 3;
                this.stageTimes[2] = (this.random.nextInt() >>> 1) % 3 + 6;
                // This overwrites the column index with the table value, so the index must be
                // rolled before the lookup.
                this.stageTimes[0] = this.rivalScoreTable[this.contestEntry - 3][this.stageTimes[0]];
                this.stageTimes[1] = this.rivalScoreTable[this.contestEntry - 3][this.stageTimes[1]];
                this.stageTimes[2] = this.rivalScoreTable[this.contestEntry - 3][this.stageTimes[2]];
                this.stageTimes[3] = 0;
                this.comboMultiplier = 0;
            }
        } else if (newState == 12) {
            this.menuStep = 0;
            // The cursor starts offset from (panelLeft, panelTop) by (6, 23).
            this.row = 6 + this.panelLeft;
            this.col = 23 + this.panelTop;
            this.animStep2 = 0;
        }
        System.gc();
    }

    
    /** 스테이지 업데이트  **/
    private void advanceRound() {
        this.score = this.score + 50;
        this.stats[0]++;
        this.stats[4] = this.stats[4] + 2;
        this.stats[5] = this.stats[5] + 2;
        // This runs after stats[0] is incremented, so the target grows by the new round times
        // 10. For example, round 1→2 with target 20 gives 20 + 2*10 = 40.
        this.stats[7] = this.stats[7] + stats[0] * 10; 
    }


    /** 메인화면 HUD */
    private void drawHud() {
        this.clipToScreen(screenGraphics);
        // Centres the HUD: a 240 px screen with a 176 px image gives x = 32.
        int hudX = (this.screenWidth - gameSheets[0].getWidth()) >> 1;
        screenGraphics.drawImage(gameSheets[0], hudX, this.screenHeight - 47, 0);
        this.drawNumber(screenGraphics, stats[0], hudX + 39, this.screenHeight - 23 + 6, false, 0);
        this.drawNumber(screenGraphics, stats[6], hudX + 148, this.screenHeight - 23 + 5, false, 0);
        this.drawNumber(screenGraphics, stats[7], hudX + 172, this.screenHeight - 23 + 5, false, 0);
        this.drawNumber(screenGraphics, stats[1], hudX + 169, this.screenHeight - 43, false, 0);

        this.drawTimer();
        this.drawBars();                                    // 바 그리기
    }

    
    /** 타이머 */
    private void drawTimer() {
        // actionTimer runs 0 to 100 and then wraps, so both 100 and the following 0 are multiples
        // of 5 and two frames in a row each add 5 minutes.
        if (this.actionTimer < 100) {
            this.actionTimer++;
        } else {
            this.actionTimer = 0;
        }
        int hudX = (this.screenWidth - gameSheets[0].getWidth()) >> 1;
        // 5틱마다 5분 진행, 60분이 되면 한 시간 증가
        if (this.actionTimer % 5 == 0 && this.skateSpeed > 0) {
            this.clockMinute += 5;
            // clockMinute steps by 5 and is tested before the reset to 0, so 60 counts too. With
            // decayInterval 20 the bars decay at 20, 40 and 60 (three times an hour). With 10 they
            // decay six times an hour.
            if (this.clockMinute % this.decayInterval == 0) {
                this.barDecayPending = true;
            }
            if (this.clockMinute >= 60) {
                this.clockHour++;
                this.clockMinute = 0;
                // nightPhase becomes 2 once the hour reaches 24. The hour keeps counting past 24
                // here.
                if(this.clockHour >= 24) {
                    nightPhase = 2;
                }
            }
        }
        if (this.clockHour >= 12) {
            // Digit glyphs are 3 px wide at x = digit*3 in sprites[0], so the two markers sit just
            // past the ten digits at x 30 and 39.
            this.drawClippedImage(screenGraphics, hudX + 139, this.screenHeight- 42 + 12, sprites[0], 39, 0, 9, 5);
        } else {
            this.drawClippedImage(screenGraphics, hudX + 139, this.screenHeight- 42 + 12, sprites[0], 30, 0, 9, 5);
        }
        int displayHour = this.clockHour;
        // 13-23 show as 1-11 and 12 stays 12. Only 10-12 need a tens digit; hour 0 draws as a
        // single 0.
        if(displayHour > 12) {
            displayHour = displayHour - 12;
        }
        if (displayHour >= 10 && displayHour <= 12) {
            int tens = displayHour / 10;
            int ones = displayHour % 10;
            this.drawClippedImage(screenGraphics, hudX + 151, this.screenHeight- 42 + 12, sprites[0], tens * 3, 0, 3, 5);
            this.drawClippedImage(screenGraphics, hudX + 155, this.screenHeight- 42 + 12, sprites[0], ones * 3, 0, 3, 5);
        } else {
            int ones = displayHour % 10;
            this.drawClippedImage(screenGraphics, hudX + 155, this.screenHeight- 42 + 12, sprites[0], ones * 3, 0, 3, 5);
        }

        int tens = this.clockMinute / 10;
        int ones = this.clockMinute % 10;
        this.drawClippedImage(screenGraphics, hudX + 163, this.screenHeight- 42 + 12, sprites[0], tens * 3, 0, 3, 5);
        this.drawClippedImage(screenGraphics, hudX + 167, this.screenHeight- 42 + 12, sprites[0], ones * 3, 0, 3, 5);
        // The clock stays on minute 0 for several frames, so these flags are set repeatedly.
        // Writing the same values again keeps this harmless.
        if (this.clockHour == 18 && this.clockMinute == 0) {
            this.boardRebuildPending = true;
            this.daytime = false;
        }
        if (this.clockHour == 11 && this.clockMinute == 0) {
            this.forcedSpawnPhase = 1;
            
        } else if (this.clockHour == 16 && this.clockMinute == 0) {
            this.forcedSpawnPhase = 3;
        }
    }


    /** GOAL_A, GOAL_B 아이콘 */
    private void checkGoals() {
        // Goal A arms once, at 12:00 or 18:00 or when stats[2] falls below 20. It records the
        // current value, and it clears (state 2) only when the value rises above that mark. State
        // 2 is never re-armed here; only setState(4) resets it.
        if (((this.clockHour == 12 && this.clockMinute == 0) || (this.clockHour == 18 && this.clockMinute == 0)) && this.goalAReached == 0) {
            this.decayInterval = 10;
            this.goalAReached = 1;
            this.goalProgress[0] = this.stats[2];
        } else if (this.stats[2] < 20 && this.goalAReached == 0) {
            this.decayInterval = 10;
            this.goalAReached = 1;
            this.goalProgress[0] = this.stats[2];
        }
        // Goal B has no clock trigger. It arms only when stats[3] falls below 20.
        if (this.stats[3] < 20 && this.goalBReached == 0) {
            this.decayInterval = 10;
            this.goalBReached = 1;
            this.goalProgress[1] = this.stats[3];
        }
        if (this.goalAReached == 1) {
            // Goal A 클리어 처리
            this.drawFlashIcon(this.goalAReached, this.goalBReached);
            if (this.stats[2] > this.goalProgress[0]) {            
                this.goalAReached = 2;
                this.goalProgress[0] = 0;
                this.decayInterval = 20;
            }
        }
        if (this.goalBReached == 1) {
            // Goal B 클리어 처리
            this.drawFlashIcon(this.goalAReached, this.goalBReached);
            if (this.stats[3] > this.goalProgress[1]) {
                this.goalBReached = 2;
                this.goalProgress[1] = 0;
                this.decayInterval = 20;
            }
        }
        // From 22:00 this forces the faster rate every frame, overriding the 20 restored when a
        // goal clears.
        if (this.clockHour >= 22) {
            this.decayInterval = 10;
            nightPhase = 1;    
            this.drawClippedImage(screenGraphics, this.drawnX[5], this.drawnY[5] - 15, gameSheets[3], 107, 28, 14, 15);
        }
    }


    /** GOAL_A, GOAL_B 상태에 따른 아이콘 노출*/
    private void drawFlashIcon(int goalA, int goalB) {
        if (goalA == 1 && goalB == 1) {
            // 두 아이콘을 번갈아 표시
            if(this.frameTick % 2 == 0) {
                this.drawClippedImage(screenGraphics, this.drawnX[5], this.drawnY[5] - 15, gameSheets[3], 121, 15, 14, 15);
            } else {
                this.drawClippedImage(screenGraphics, this.drawnX[5], this.drawnY[5] - 15, gameSheets[3], 121, 0, 14, 15);
            }

        } else if (goalA == 1) {
            // Goal A 표시
            this.decayInterval = 10;
            this.drawClippedImage(screenGraphics, this.drawnX[5], this.drawnY[5] - 15, gameSheets[3], 121, 15, 14, 15);

        } else if (goalB == 1) {
            // Goal B 표시
            this.decayInterval = 10;
            this.drawClippedImage(screenGraphics, this.drawnX[5], this.drawnY[5] - 15, gameSheets[3], 121, 0, 14, 15);
        }
    }


    /** 바 그리기 */
    private void drawBars() {
        if (this.barDecayPending) {
            // The decay runs before the game-over test, so a bar that reaches 0 here ends the run
            // in the same frame.
            this.stats[2]--;
            this.stats[3]--;
            this.barDecayPending = false;
        }
        if (this.stats[2] <= 0 || this.stats[3] <= 0) {
            this.skateSpeed = 0;
            this.playerPose = 9;
            this.gameOver = true;
        }
        // Reaching the target advances the round within drawBars, during drawing, and sets frameTick
        // to -1.
        if (this.stats[6] >= this.stats[7]) {
            this.advanceRound();
            this.roundUpFlash = true;
            this.frameTick = -1;
        }
        this.clipToScreen(screenGraphics);
        for (int i = 0; i < 6; i++) {
            screenGraphics.setColor(this.barColors[i * 3], this.barColors[i * 3 + 1], this.barColors[i * 3 + 2]);
            // Multiply before dividing so integer division keeps precision: value 40 of max 80
            // gives 38*40/80 = 19 px. stats[4] and stats[5] must never be 0.
            screenGraphics.fillRect(61 + this.margin, this.screenHeight - 31 + i, 38 * this.stats[2] / this.stats[4], 1);
            screenGraphics.setColor(this.barColors[i * 3 + 18], this.barColors[i * 3 + 19], this.barColors[i * 3 + 20]);   
            screenGraphics.fillRect(61 + this.margin, this.screenHeight - 18 + i, 38 * this.stats[3] / this.stats[5], 1);
        }
    }


    /** 숫자 출력*/
    private void drawNumber(Graphics g, int value, int x, int y, boolean isLeft, int digitStyle) {
        // value must be non-negative, because a '-' character would make parseInt throw. When
        // right-aligned, the last digit ends 4 px (small) or 7 px (large) before x.
        String digits = new Integer(value).toString();
        for (int i = 0; i < digits.length(); i++) {
            if (digitStyle == 0) {
                if (isLeft) {
                    this.drawClippedImage(g, x + i * 4, y, sprites[0],
                                    Integer.parseInt(digits.substring(i, i + 1)) * 3, 0, 3, 5);
                } else {
                    this.drawClippedImage(g, x - (digits.length() - i) * 4, y, sprites[0],
                                    Integer.parseInt(digits.substring(i, i + 1)) * 3, 0, 3, 5);
                }
            } else {
                if (isLeft) {
                    this.drawClippedImage(g, x + i * 7, y, sprites[0],
                                    Integer.parseInt(digits.substring(i, i + 1)) * 6, 15, 6, 5);
                } else  {
                    this.drawClippedImage(g, x - (digits.length() - i) * 7, y, sprites[0],
                                    Integer.parseInt(digits.substring(i, i + 1)) * 6, 15, 6, 5);   
                }
            }
        }
    }


    /** 이미지 동적로딩 
     * @param screenId  값에 따른 로딩할 화면값 셋팅  **/
    private void loadImages(int screenId) {
        // Both sheets are dropped and gc runs before loading, so old and new images are not held
        // in memory together.
        if (backSheets != null) {
            backSheets = null; 
        }
        if (endImages != null){
            endImages = null;
        }
        System.gc();
        try {
            if (screenId == 0) {
                if(backSheets == null) {
                    backSheets = new Image[2];
                    backSheets[0] = Image.createImage("/halfback.png");
                    backSheets[1] = Image.createImage("/half_2.png");
                }
            }else if (screenId == 1) {
                this.menuSheets = new Image[3];
                for (int i = 0; i < 3; i++) {
                    this.menuSheets[i] = Image.createImage("/menu_" + i + ".png");
                }
                // Case 1 returns leaving backSheets null, so the next drawBoard loads back.png.
                // Any value not listed leaves both arrays null.
                return;
            }else if (screenId == 3) {
                backSheets = new Image[1];
                backSheets[0] = Image.createImage("/invenShop.png");
            }else if (screenId == 4) {
                backSheets = new Image[1];
                backSheets[0] = Image.createImage("/itemShop.png");
            }else if (screenId == 20 || screenId == 21) {
                endImages = new Image[2];
                endImages[0] = Image.createImage("/end_01.png");
                endImages[1] = Image.createImage("/end_02.png");
            }
        }catch (Exception e) {}
    }


    /** 메인 인게임 백그라운드 랜더링 **/
    private void drawBoard() {
        try {
            // This is a lazy fallback used when no screen sheet is loaded. If the load fails,
            // backSheets[0] stays null.
            if (backSheets == null) {
                backSheets = new Image[1];
                backSheets[0] = Image.createImage("/back.png");
            }
        } catch (Exception e) {}
        this.clipToScreen(screenGraphics);
        if (this.daytime) {
            screenGraphics.setColor(6183263);
        } else {
            screenGraphics.setColor(2825824);
        }
        screenGraphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        // scrollPhase 가 1인 프레임에는 한 칸 더 그리고 scrollSteps 만큼 어긋나게 그림
        if (this.daytime) {
            if (this.scrollPhase == 1) {
                this.drawClippedImage(screenGraphics, 186, 55 + this.scrollPhase * this.scrollSteps[this.skateSpeed][1], backSheets[0], 22, 70, 22, 22);
            }
            for (int i = 0; i < 3 + this.scrollPhase; i++) {
                this.drawClippedImage(screenGraphics, 154 + i * 22, 32 + 45 + this.scrollPhase * this.scrollSteps[this.skateSpeed][1], backSheets[0], 22, 70, 22, 22);
            }
            for (int i = 0; i < 4 + this.scrollPhase; i++) {
                this.drawClippedImage(screenGraphics, 132 + i * 22 - this.scrollPhase * this.scrollSteps[this.skateSpeed][0], 77 + 22 + this.scrollPhase * this.scrollSteps[this.skateSpeed][1], backSheets[0], 22, 70, 22, 22);
            }
            for (int i = 0; i < 6 + this.scrollPhase; i++) {
                this.drawClippedImage(screenGraphics, 88 + i * 22 - this.scrollPhase * this.scrollSteps[this.skateSpeed][0], 77 + 44 + this.scrollPhase * this.scrollSteps[this.skateSpeed][1], backSheets[0], 22, 70, 22, 22);
            }
            for (int i = 0; i < 8 + this.scrollPhase; i++) {
                this.drawClippedImage(screenGraphics, 44 + i * 22 - this.scrollPhase * this.scrollSteps[this.skateSpeed][0], 77 + 66 + this.scrollPhase * this.scrollSteps[this.skateSpeed][1], backSheets[0], 22, 70, 22, 22);
            }
            for (int i = 0; i < 10 + this.scrollPhase; i++) {
                this.drawClippedImage(screenGraphics, 0 + i * 22 - this.scrollPhase * this.scrollSteps[this.skateSpeed][0], 77 + 88 + this.scrollPhase * this.scrollSteps[this.skateSpeed][1], backSheets[0], 22, 70, 22, 22);
            }
            for (int i = 0; i < 10 + this.scrollPhase; i++) {
                this.drawClippedImage(screenGraphics, 0 + i * 22 - this.scrollPhase * this.scrollSteps[this.skateSpeed][0], 77 + 110 + this.scrollPhase * this.scrollSteps[this.skateSpeed][1], backSheets[0], 22, 70, 22, 22);
            }

        } else {
            if (this.scrollPhase == 1) {
                this.drawClippedImage(screenGraphics, 186, 55 + this.scrollPhase * this.scrollSteps[this.skateSpeed][1], backSheets[0], 66, 70, 22, 22);
            }
            for (int i = 0; i < 3 + this.scrollPhase; i++) {
                this.drawClippedImage(screenGraphics, 154 + i * 22, 32 + 45 + this.scrollPhase * this.scrollSteps[this.skateSpeed][1], backSheets[0], 66, 70, 22, 22);
            }
            for (int i = 0; i < 4 + this.scrollPhase; i++) {
                this.drawClippedImage(screenGraphics, 132 + i * 22 - this.scrollPhase * this.scrollSteps[this.skateSpeed][0], 77 + 22 + this.scrollPhase * this.scrollSteps[this.skateSpeed][1], backSheets[0], 66, 70, 22, 22);
            }
            for (int i = 0; i < 6 + this.scrollPhase; i++) {
                this.drawClippedImage(screenGraphics, 88 + i * 22 - this.scrollPhase * this.scrollSteps[this.skateSpeed][0], 77 + 44 + this.scrollPhase * this.scrollSteps[this.skateSpeed][1], backSheets[0], 66, 70, 22, 22);
            }
            for (int i = 0; i < 8 + this.scrollPhase; i++) {
                this.drawClippedImage(screenGraphics, 44 + i * 22 - this.scrollPhase * this.scrollSteps[this.skateSpeed][0], 77 + 66 + this.scrollPhase * this.scrollSteps[this.skateSpeed][1], backSheets[0], 66, 70, 22, 22);
            }
            for (int i = 0; i < 10 + this.scrollPhase; i++) {
                this.drawClippedImage(screenGraphics, 0 + i * 22 - this.scrollPhase * this.scrollSteps[this.skateSpeed][0], 77 + 88 + this.scrollPhase * this.scrollSteps[this.skateSpeed][1], backSheets[0], 66, 70, 22, 22);
            }
            for (int i = 0; i < 10 + this.scrollPhase; i++) {
                this.drawClippedImage(screenGraphics, 0 + i * 22 - this.scrollPhase * this.scrollSteps[this.skateSpeed][0], 77 + 110 + this.scrollPhase * this.scrollSteps[this.skateSpeed][1], backSheets[0], 66, 70, 22, 22);
            }
        }
        for (int i = 0; i < 2 + this.scrollPhase; i++) {
            int tileX = i * 44;
            int tileY = 5 - i * 22;
            if (this.daytime) {
                this.drawClippedImage(screenGraphics, tileX - this.scrollPhase * this.scrollSteps[this.skateSpeed][0], tileY + this.scrollPhase * this.scrollSteps[this.skateSpeed][1], backSheets[0], 0, 0, 44, 41);
            } else {
                this.drawClippedImage(screenGraphics, tileX - this.scrollPhase * this.scrollSteps[this.skateSpeed][0], tileY + this.scrollPhase * this.scrollSteps[this.skateSpeed][1], backSheets[0], 44, 0, 44, 41);
            }
        }
        // The last row draws extraRowTiles extra tiles on top of the scrollPhase extra.
        for (int i = 0; i < 4 + this.scrollPhase + this.extraRowTiles; i++) {
            int tileX = i * 44;
            int tileY = 114 - i * 22;
            if (this.daytime) {
                this.drawClippedImage(screenGraphics, tileX - this.scrollPhase * this.scrollSteps[this.skateSpeed][0], tileY + this.scrollPhase * this.scrollSteps[this.skateSpeed][1], backSheets[0], 0, 41, 44, 51);
            } else {
                this.drawClippedImage(screenGraphics, tileX - this.scrollPhase * this.scrollSteps[this.skateSpeed][0], tileY + this.scrollPhase * this.scrollSteps[this.skateSpeed][1], backSheets[0], 44, 41, 44, 51);
            }    
        }
        // scrollPhase alternates 0/1 every frame. On the 1 frames each row draws one extra tile and
        // is shifted by scrollSteps[skateSpeed], so scrollSteps needs a row for every skateSpeed value.
        this.scrollPhase ^= 1;
    }


    private void drawScreen(int screenState) {
        // States 0, 1 and 30 draw nothing here and leave the screen as it was.
        if (screenState != 0 && screenState != 1 && screenState != 30) {
            // The buffer is created on first use at screenWidth by screenHeight and reused for every later
            // frame.
            if (this.background == null) {
                this.background = Image.createImage(screenWidth, screenHeight);
                bufferGraphics = this.background.getGraphics();
            }
            clipToScreen(bufferGraphics);
            if (screenState == 4) {
                try {
                    // back.png is loaded at most once, and only while backImagePending is set.
                    if (backSheets == null && backImagePending) {
                        backSheets = new Image[1];
                        backSheets[0] = Image.createImage("/back.png");
                        backImagePending = false;
                    }
                } catch (Exception e) {
                    // a missing background image is ignored
                }
                if (daytime) {
                    bufferGraphics.setColor(6183263);
                } else {
                    bufferGraphics.setColor(2825824);
                }
                bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
                if (daytime) {
                    // scrollPhase scales the scrollSteps[skateSpeed] offsets, so at 0 tiles sit at their
                    // base spots. At 1 each row gets one extra tile and shifts left by [0] and
                    // down by [1]. This extra tile carries the diagonal one row up (154 = 132 +
                    // 22, 77 = 99 - 22) and moves only vertically.
                    if (scrollPhase == 1) {
                        drawClippedImage(bufferGraphics, 154, 77 + scrollPhase * scrollSteps[skateSpeed][1], backSheets[0], 22, 70, 22, 22);
                    }
                    // Rows step 44 px left and 22 px down (x 132/88/44, y 99/121/143) and widen by
                    // two tiles each. With scrollPhase at 0, the second row has 4 tiles at x 88,
                    // 110, 132 and 154.
                    for (int i = 0; i < 2 + scrollPhase; i++) {
                        drawClippedImage(bufferGraphics, 132 + i * 22 - scrollPhase * scrollSteps[skateSpeed][0], 99 + scrollPhase * scrollSteps[skateSpeed][1], backSheets[0], 22, 70, 22, 22);
                    }
                    for (int i = 0; i < 4 + scrollPhase; i++) {
                        drawClippedImage(bufferGraphics, 88 + i * 22 - scrollPhase * scrollSteps[skateSpeed][0], 121 + scrollPhase * scrollSteps[skateSpeed][1], backSheets[0], 22, 70, 22, 22);
                    }
                    for (int i = 0; i < 6 + scrollPhase; i++) {
                        drawClippedImage(bufferGraphics, 44 + i * 22 - scrollPhase * scrollSteps[skateSpeed][0], 143 + scrollPhase * scrollSteps[skateSpeed][1], backSheets[0], 22, 70, 22, 22);
                    }
                } else {
                    // Same layout as the daytime branch, but the tiles come from source x 66
                    // instead of 22.
                    if (scrollPhase == 1) {
                        drawClippedImage(bufferGraphics, 154, 77 + scrollPhase * scrollSteps[skateSpeed][1], backSheets[0], 66, 70, 22, 22);
                    }
                    for (int i = 0; i < 2 + scrollPhase; i++) {
                        drawClippedImage(bufferGraphics, 132 + i * 22 - scrollPhase * scrollSteps[skateSpeed][0], 99 + scrollPhase * scrollSteps[skateSpeed][1], backSheets[0], 66, 70, 22, 22);
                    }
                    for (int i = 0; i < 4 + scrollPhase; i++) {
                        drawClippedImage(bufferGraphics, 88 + i * 22 - scrollPhase * scrollSteps[skateSpeed][0], 121 + scrollPhase * scrollSteps[skateSpeed][1], backSheets[0], 66, 70, 22, 22);
                    }
                    for (int i = 0; i < 6 + scrollPhase; i++) {
                        drawClippedImage(bufferGraphics, 44 + i * 22 - scrollPhase * scrollSteps[skateSpeed][0], 143 + scrollPhase * scrollSteps[skateSpeed][1], backSheets[0], 66, 70, 22, 22);
                    }
                }
                // 44x41 pieces climb diagonally, 44 px right and 22 px up per step. For i = 1 the
                // piece goes to x 44, y -17 before the scroll offset.
                for (int i = 0; i < 2 + scrollPhase; i++) {
                    int x = i * 44;
                    int y = 5 - i * 22;
                    if (daytime) {
                        drawClippedImage(bufferGraphics, x - scrollPhase * scrollSteps[skateSpeed][0], y + scrollPhase * scrollSteps[skateSpeed][1], backSheets[0], 0, 0, 44, 41);
                    } else {
                        drawClippedImage(bufferGraphics, x - scrollPhase * scrollSteps[skateSpeed][0], y + scrollPhase * scrollSteps[skateSpeed][1], backSheets[0], 44, 0, 44, 41);
                    }
                }
                for (int i = 0; i < 4 + scrollPhase; i++) {
                    int x = i * 44;
                    int y = 114 - i * 22;
                    if (daytime) {
                        drawClippedImage(bufferGraphics, x - scrollPhase * scrollSteps[skateSpeed][0], y + scrollPhase * scrollSteps[skateSpeed][1], backSheets[0], 0, 41, 44, 51);
                    } else {
                        drawClippedImage(bufferGraphics, x - scrollPhase * scrollSteps[skateSpeed][0], y + scrollPhase * scrollSteps[skateSpeed][1], backSheets[0], 44, 41, 44, 51);
                    }
                }
            } else if (screenState == 20 || screenState == 21 || screenState == 2 || screenState == 3 || screenState == 10 || screenState == 11 || screenState == 13 || screenState == 15 || screenState == 12) {
                // This group shares the layer order: black fill, backSheets[1] at the top, then
                // backSheets[0] aligned to the bottom edge 67 px up.
                loadImages(0);
                bufferGraphics.setColor(0);
                bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
                clipToScreen(bufferGraphics);
                bufferGraphics.drawImage(backSheets[1], 0, 0, 20);
                bufferGraphics.drawImage(backSheets[0], 0, screenHeight - 67, 20);
                clipToScreen(bufferGraphics);
                if (screenState == 0 || screenState == 1) {
                    bufferGraphics.drawImage(menuSheets[1], 55, 20 + menuSheetOffsetY, 20);
                }
                // State 15 adds a 20 px bar across the top with a one-pixel frame and two black
                // boxes at x 3 and x 52.
                if (screenState == 15) {
                    clipToScreen(bufferGraphics);
                    bufferGraphics.setColor(8947848);
                    bufferGraphics.fillRect(0, 0, screenWidth, 20);
                    bufferGraphics.setColor(10865398);
                    bufferGraphics.drawLine(0, 0, screenWidth, 0);
                    bufferGraphics.drawLine(0, 0, 0, 19);
                    bufferGraphics.setColor(4473924);
                    bufferGraphics.drawLine(0, 19, screenWidth, 19);
                    bufferGraphics.drawLine(screenWidth - 1, 1, screenWidth - 1, 19);
                    bufferGraphics.setColor(0);
                    bufferGraphics.fillRect(3, 3, 46, 13);
                    bufferGraphics.fillRect(52, 3, 70, 13);
                    loadHalfImages();
                } else if (screenState == 20) {
                    loadImages(20);
                } else if (screenState == 21) {
                    loadImages(20);
                }
            }
            // States 5 to 8 take the else branch. Every other state reaching here draws extra
            // content only for 9 and 12.
            if (screenState != 5 && screenState != 6 && screenState != 7 && screenState != 8) {
                if (screenState == 9) {
                    loadImages(3);
                    drawPanel(bufferGraphics, 0, 0, screenWidth, screenHeight);
                    // Centres the image: (screenWidth - width) >> 1. A 100 px image on a 176 px screen
                    // lands at x 38. Anchor 0 is treated as TOP|LEFT.
                    bufferGraphics.drawImage(backSheets[0], (screenWidth - backSheets[0].getWidth()) >> 1, (screenHeight - backSheets[0].getHeight()) >> 1, 0);
                    drawClippedImage(bufferGraphics, 0, screenHeight - 7, sprites[0], 65, 19, 21, 7);
                    // With margin at 16 this x works out to screenWidth - 201.
                    drawText(bufferGraphics, readLine(249), screenWidth - 169 - margin * 2, screenHeight - 12, 20);
                } else if (screenState == 12) {
                    // The 120x126 panel is clipped to its own rectangle so its fills cannot spill
                    // outside panelLeft, panelTop.
                    bufferGraphics.setClip(panelLeft, panelTop, 120, 126);
                    bufferGraphics.setColor(8487297);
                    bufferGraphics.fillRect(panelLeft, panelTop, 120, 126);
                    bufferGraphics.setColor(16494429);
                    bufferGraphics.fillRect(6 + panelLeft, 25 + panelTop, 108, 96);
                    bufferGraphics.setColor(0);
                    drawText(bufferGraphics, readLine(198), 60 + panelLeft, 5 + panelTop, 17);
                    bufferGraphics.drawLine(panelLeft, panelTop, 120 + panelLeft, panelTop);
                    bufferGraphics.drawLine(panelLeft, panelTop, panelLeft, 126 + panelTop);
                    // Seven 14 px rows starting 24 px below panelTop. Each row is outlined in black,
                    // and the next loop draws white one pixel up and left.
                    for (int i = 0; i < 7; i++) {
                        int rowY = i * 14 + 24;
                        bufferGraphics.setColor(0);
                        bufferGraphics.drawRect(5 + panelLeft, rowY + panelTop, 110, 14);
                    }
                    for (int i = 0; i < 7; i++) {
                        int rowY = i * 14 + 23;
                        bufferGraphics.setColor(16777215);
                        bufferGraphics.drawRect(4 + panelLeft, rowY + panelTop, 110, 14);
                    }
                    clipToScreen(bufferGraphics);
                    bufferGraphics.setColor(0);
                    bufferGraphics.fillRect(0, screenHeight - 10, screenWidth, 10);
                    drawClippedImage(bufferGraphics, 0, screenHeight - 7, sprites[0], 65, 19, 21, 7);
                    drawText(bufferGraphics, readLine(249), screenWidth - 169 - margin * 2, screenHeight - 12, 20);
                    if (itemsOwned[3]) {
                        drawClippedImage(bufferGraphics, screenWidth - 7, screenHeight - 7, sprites[0], 44, 5, 15, 7);
                        drawText(bufferGraphics, readLine(252), screenWidth - 18, screenHeight - 12, 20);
                    }
                    loadHalfImages();
                }
            } else {
                loadImages(4);
                drawPanel(bufferGraphics, 0, 0, screenWidth, screenHeight);
                bufferGraphics.drawImage(backSheets[0], (screenWidth - backSheets[0].getWidth()) >> 1, (screenHeight - backSheets[0].getHeight()) >> 1, 0);
                clipToScreen(bufferGraphics);
                bufferGraphics.setFont(boldFont);
                bufferGraphics.setColor(16777215);
                // State 5 shows only the panel, image and softkey. States 6 to 8 each add four
                // sprite pieces about 111 px below panelTop.
                if (screenState != 5) {
                    if (screenState == 6) {
                        clipToScreen(bufferGraphics);
                        drawClippedImage(bufferGraphics, 20 + panelLeft, 101 + panelTop + 10, gameSheets[1], 122, 21, 9, 21);
                        drawClippedImage(bufferGraphics, 44 + panelLeft, 101 + panelTop + 10, gameSheets[1], 134, 21, 8, 21);
                        drawClippedImage(bufferGraphics, 65 + panelLeft, 102 + panelTop + 10, gameSheets[1], 145, 21, 15, 21);
                        drawClippedImage(bufferGraphics, 85 + panelLeft, 101 + panelTop + 10, gameSheets[1], 21, 21, 21, 21);
                    } else if (screenState == 7) {
                        drawClippedImage(bufferGraphics, 17 + panelLeft, 101 + panelTop + 10, gameSheets[1], 105, 21, 14, 21);
                        drawClippedImage(bufferGraphics, 38 + panelLeft, 101 + panelTop + 10, gameSheets[1], 63, 21, 21, 21);
                        drawClippedImage(bufferGraphics, 62 + panelLeft, 101 + panelTop + 10, gameSheets[1], 84, 21, 21, 21);
                        drawClippedImage(bufferGraphics, 86 + panelLeft, 101 + panelTop + 10, gameSheets[1], 42, 21, 21, 21);
                    } else if (screenState == 8) {
                        drawClippedImage(bufferGraphics, 27 + panelLeft, 101 + panelTop + 10, gameSheets[1], 0, 21, 21, 21);
                        drawClippedImage(bufferGraphics, 49 + panelLeft, 101 + panelTop + 10, gameSheets[1], 127, 0, 21, 21);
                        drawClippedImage(bufferGraphics, 72 + panelLeft, 101 + panelTop + 10, gameSheets[1], 84, 0, 21, 21);
                        drawClippedImage(bufferGraphics, 97 + panelLeft, 101 + panelTop + 10, gameSheets[1], 105, 0, 21, 21);
                    }
                }
                screenGraphics.setFont(smallFont);
                clipToScreen(bufferGraphics);
                drawClippedImage(bufferGraphics, 0, screenHeight - 7, sprites[0], 65, 19, 21, 7);
                drawText(bufferGraphics, readLine(249), screenWidth - 169 - margin * 2, screenHeight - 12, 20);
            }
            // copy the finished frame to the screen
            clipToScreen(screenGraphics);
            // Anchor 20 is TOP|LEFT, so the buffer covers the screen from its origin.
            screenGraphics.drawImage(this.background, 0, 0, 20);
            return;
        }
    }


    private void drawInfoBox() {
        int boxW = 100;
        int boxH = 60;
        // Centred the same way as the images: with screenWidth 176, boxX is 38.
        int boxX = (screenWidth - boxW) >> 1;
        int boxY = (screenHeight - boxH) >> 1;
        // The drawn panel is 20 px wider than boxW, so it starts 10 px further left and stays
        // centred. On 176 px it spans x 28 to 148.
        drawHighlightedPanel(boxX - 10, boxY, 120, boxH);
        drawText(screenGraphics, readLine(14), boxX + 6, boxY + 10, 17);
        drawText(screenGraphics, readLine(15), boxX + 5, boxY + 30, 17);
    }


    private void drawConfirmBox() {
        int boxW = 100;
        int boxH = 60;
        int boxX = (screenWidth - boxW) >> 1;
        int boxY = (screenHeight - boxH) >> 1;
        drawHighlightedPanel(boxX, boxY, boxW, boxH);
        drawText(screenGraphics, readLine(238), boxX + 6, boxY + 10, 17);
        drawText(screenGraphics, readLine(239), boxX + 5, boxY + 30, 17);
    }


    /**
     * Draws the top info panel chosen by contestPhase (0, or 2 to 6) and menuStep. Any other
     * combination draws nothing beyond the clip reset.
     */
    private void paintInfoPanel() {
        clipToScreen(screenGraphics);
        int extra = 0;
        if (contestPhase == 0) {
            if (menuStep == 0) {
                // The layout call runs once per needsLayout request. Later frames reuse the
                // current lines and only repaint.
                if (needsLayout) {
                    if (language == 1) {
                        layoutRange(224, 224, 10, screenHeight - 160, 15);
                    } else if (language == 2) {
                        layoutRange(224, 224, 10, screenHeight - 160, 15);
                    } else if (language == 3) {
                        layoutRange(224, 224, 10, screenHeight - 160, 15);
                    } else if (language == 4) {
                        layoutRange(224, 224, 10, screenHeight - 160, 15);
                    } else if (language == 5) {
                        layoutRange(224, 224, 10, screenHeight - 160, 15);
                    } else if (language == 6) {
                        layoutRange(224, 224, 10, screenHeight - 160, 15);
                    }
                    // The flag is cleared even when language is outside 1 to 6 and no layout
                    // ran. The list is then drawn from the current contents of lines.
                    needsLayout = false;
                }
                drawHighlightedPanel(0, 0, screenWidth, 68);
                drawText(screenGraphics,
                        new StringBuffer(String.valueOf(readLine(222)))
                            .append(contestPrizes[contestEntry - 3])
                            .append(readLine(223))
                            .toString(),
                        screenWidth - 166, 6, 20);

                // Row r of page p shows element r + linesPerPage * p - 1, and only while that
                // position is within lineCount, so the last page may be partly empty. Example:
                // linesPerPage 4, pageIndex 2 and lineCount 10 draw elements 8 and 9 and skip rows
                // 3 and 4. currentItem is static and ends up holding the last line drawn.
                for (int line = 1; line < linesPerPage + 1; line++) {
                    if (line + linesPerPage * pageIndex < lineCount + 1) {
                        currentItem = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + line * 15 - 60, 17);
                    }
                }
                drawClippedImage(screenGraphics, screenWidth - 25, 58, sprites[0], 65, 5, 24, 7);
                drawText(screenGraphics, readLine(250), screenWidth - 30 + textOffset, screenHeight - 155, 20);
                return;
            }
            if (menuStep == 1) {
                if (needsLayout) {
                    if (language == 1)
                        layoutRange(225, 225, 10, screenHeight - 160, 15);
                    else if (language == 2)
                        layoutRange(225, 225, 10, screenHeight - 160, 15);
                    else if (language == 3)
                        layoutRange(225, 225, 10, screenHeight - 160, 15);
                    else if (language == 4)
                        layoutRange(225, 225, 10, screenHeight - 160, 15);
                    else if (language == 5)
                        layoutRange(225, 225, 10, screenHeight - 160, 15);
                    else if (language == 6)
                        layoutRange(225, 225, 10, screenHeight - 160, 15);
                    needsLayout = false;
                }
                drawHighlightedPanel(0, 0, screenWidth, 68);
                for (int line = 1; line < linesPerPage + 1; line++) {
                    if (line + linesPerPage * pageIndex < lineCount + 1) {
                        currentItem = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + line * 15 - 80, 17);
                    }
                }
                drawClippedImage(screenGraphics, screenWidth - 25, 58, sprites[0], 65, 5, 24, 7);
                drawText(screenGraphics, readLine(250), screenWidth - 30 + textOffset, screenHeight - 155, 20);
                return;
            }
            if (menuStep == 2) {
                drawHighlightedPanel(0, 0, screenWidth, 68);
                drawText(screenGraphics, readLine(226), 60 + panelLeft, 6, 17);
                drawText(screenGraphics, "1.", 36 + panelLeft, 21, 20);
                // Three stored values, stageTimes[0] to stageTimes[2], are listed as ranks 1 to 3.
                // stageTimes must hold at least four entries, because other states read index 3.
                drawText(screenGraphics, new StringBuffer(String.valueOf(stageTimes[0])).toString(), 50 + panelLeft, 21, 20);
                drawText(screenGraphics, "2.", 36 + panelLeft, 36, 20);
                drawText(screenGraphics, new StringBuffer(String.valueOf(stageTimes[1])).toString(), 50 + panelLeft, 36, 20);
                drawText(screenGraphics, "3.", 36 + panelLeft, 51, 20);
                drawText(screenGraphics, new StringBuffer(String.valueOf(stageTimes[2])).toString(), 50 + panelLeft, 51, 20);
                drawClippedImage(screenGraphics, screenWidth - 25, 58, sprites[0], 65, 5, 24, 7);
                drawText(screenGraphics, readLine(250), screenWidth - 30 + textOffset, screenHeight - 155, 20);
                return;
            }
        } else if (contestPhase == 2) {
            if (menuStep == 0) {
                if (needsLayout) {
                    if (language == 1)
                        layoutRange(228, 229, 10, screenHeight - 160, 15);
                    else if (language == 2)
                        layoutRange(228, 229, 10, screenHeight - 160, 15);
                    else if (language == 3)
                        layoutRange(228, 229, 10, screenHeight - 160, 15);
                    else if (language == 4)
                        layoutRange(228, 229, 10, screenHeight - 160, 15);
                    else if (language == 5)
                        layoutRange(228, 229, 10, screenHeight - 160, 15);
                    else if (language == 6)
                        layoutRange(228, 229, 10, screenHeight - 140, 15);
                    needsLayout = false;
                }
                int offset = 0;
                // The panel grows for two language values: 2 adds 10 px, and 6 adds 15 px and
                // moves the list rows down 5 px. Example: language 6 gives a 93 px panel with
                // the page sprite at y 78. Rows here are 14 px apart, not 15.
                if (language == 2) extra = 10;
                else if (language == 6) {
                    extra = 15;
                    offset = 5;
                }
                drawHighlightedPanel(0, 0, screenWidth, 78 + extra);
                drawText(screenGraphics, readLine(227), 6 + panelLeft - 5, 6, 20);
                drawText(screenGraphics, new StringBuffer(String.valueOf(stageTimes[3])).toString(), 50 + panelLeft - 5, 6, 20);
                for (int line = 1; line < linesPerPage + 1; line++) {
                    if (line + linesPerPage * pageIndex < lineCount + 1) {
                        currentItem = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + line * 14 - (65 - offset), 17);
                    }
                }
                drawClippedImage(screenGraphics, screenWidth - 25, 63 + extra, sprites[0], 65, 5, 24, 7);
                drawText(screenGraphics, readLine(250), screenWidth - 30 + textOffset, screenHeight - 155 + 5 + extra, 20);
                return;
            }
            if (menuStep == 1) {
                if (needsLayout) {
                    if (language == 1)
                        layoutRange(230, 230, 10, screenHeight - 160, 15);
                    else if (language == 2)
                        layoutRange(230, 230, 10, screenHeight - 160, 15);
                    else if (language == 3)
                        layoutRange(230, 230, 10, screenHeight - 140, 15);
                    else if (language == 4)
                        layoutRange(230, 230, 10, screenHeight - 160, 15);
                    else if (language == 5)
                        layoutRange(230, 230, 10, screenHeight - 140, 15);
                    else if (language == 6)
                        layoutRange(230, 230, 10, screenHeight - 140, 15);
                    needsLayout = false;
                }
                int offset = 0;
                int extraHeight;
                // This follows the same growth rule as the contestPhase 2 score panel, but 3 and 5
                // also add 10 px. The footer label moves down with the panel.
                if (language == 2 || language == 3 || language == 5) extraHeight = 10;
                else if (language == 6) {
                    extraHeight = 15;
                    offset = 5;
                } else extraHeight = 0;
                drawHighlightedPanel(0, 0, screenWidth, 78 + extraHeight);
                for (int line = 1; line < linesPerPage + 1; line++) {
                    if (line + linesPerPage * pageIndex < lineCount + 1) {
                        currentItem = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + line * 15 - (80 - offset), 17);
                    }
                }
                drawText(screenGraphics, readLine(252), 55 + panelLeft, 59 + extraHeight, 17);
                return;
            }
        } else if (contestPhase == 3) {
            if (menuStep == 0) {
                drawHighlightedPanel(0, 0, screenWidth, 68);
                drawText(screenGraphics, readLine(226), 60 + panelLeft, 6, 17);
                drawText(screenGraphics, "1.", 36 + panelLeft, 21, 20);
                // stageTimes[3] is drawn at rank 1 in its own colour, and the colour is restored
                // before the next line. The earlier first and second entries move down to ranks 2
                // and 3.
                screenGraphics.setColor(16776960);
                drawText(screenGraphics, new StringBuffer(String.valueOf(stageTimes[3])).toString(), 50 + panelLeft, 21, 20);
                screenGraphics.setColor(16777215);
                drawText(screenGraphics, "2.", 36 + panelLeft, 36, 20);
                drawText(screenGraphics, new StringBuffer(String.valueOf(stageTimes[0])).toString(), 50 + panelLeft, 36, 20);
                drawText(screenGraphics, "3.", 36 + panelLeft, 51, 20);
                drawText(screenGraphics, new StringBuffer(String.valueOf(stageTimes[1])).toString(), 50 + panelLeft, 51, 20);
                drawClippedImage(screenGraphics, screenWidth - 25, 58, sprites[0], 65, 5, 24, 7);
                drawText(screenGraphics, readLine(250), screenWidth - 30 + textOffset, screenHeight - 155, 20);
                return;
            }
            if (menuStep == 1) {
                if (needsLayout) {
                    if (language == 1)
                        layoutRange(231, 232, 10, screenHeight - 160, 15);
                    else if (language == 2)
                        layoutRange(231, 232, 10, screenHeight - 160, 15);
                    else if (language == 3)
                        layoutRange(231, 232, 10, screenHeight - 160, 15);
                    else if (language == 4)
                        layoutRange(231, 232, 10, screenHeight - 160, 15);
                    else if (language == 5)
                        layoutRange(231, 232, 10, screenHeight - 160, 15);
                    else if (language == 6)
                        layoutRange(231, 232, 10, screenHeight - 160, 15);
                    needsLayout = false;
                }
                drawHighlightedPanel(0, 0, screenWidth, 78);
                for (int line = 1; line < linesPerPage + 1; line++) {
                    if (line + linesPerPage * pageIndex < lineCount + 1) {
                        currentItem = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + line * 15 - 80, 17);
                    }
                }
                drawText(screenGraphics, readLine(252), 55 + panelLeft, 54, 17);
                return;
            }
        } else if (contestPhase == 4) {
            if (menuStep == 0) {
                drawHighlightedPanel(0, 0, screenWidth, 68);
                drawText(screenGraphics, readLine(226), 60 + panelLeft, 6, 17);
                drawText(screenGraphics, "1.", 36 + panelLeft, 21, 20);
                drawText(screenGraphics, new StringBuffer(String.valueOf(stageTimes[0])).toString(), 50 + panelLeft, 21, 20);
                drawText(screenGraphics, "2.", 36 + panelLeft, 36, 20);
                // Here stageTimes[3] takes rank 2, between stageTimes[0] and stageTimes[1].
                screenGraphics.setColor(16776960);
                drawText(screenGraphics, new StringBuffer(String.valueOf(stageTimes[3])).toString(), 50 + panelLeft, 36, 20);
                screenGraphics.setColor(16777215);
                drawText(screenGraphics, "3.", 36 + panelLeft, 51, 20);
                drawText(screenGraphics, new StringBuffer(String.valueOf(stageTimes[1])).toString(), 50 + panelLeft, 51, 20);
                drawClippedImage(screenGraphics, screenWidth - 25, 58, sprites[0], 65, 5, 24, 7);
                drawText(screenGraphics, readLine(250), screenWidth - 30 + textOffset, screenHeight - 155, 20);
                return;
            }
            if (menuStep == 1) {
                if (needsLayout) {
                    if (language == 1)
                        layoutRange(233, 233, 10, screenHeight - 160, 15);
                    else if (language == 2)
                        layoutRange(233, 233, 10, screenHeight - 160, 15);
                    else if (language == 3)
                        layoutRange(233, 233, 10, screenHeight - 160, 15);
                    else if (language == 4)
                        layoutRange(233, 233, 10, screenHeight - 160, 15);
                    else if (language == 5)
                        layoutRange(233, 233, 10, screenHeight - 160, 15);
                    else if (language == 6)
                        layoutRange(233, 233, 10, screenHeight - 160, 15);
                    needsLayout = false;
                }
                drawHighlightedPanel(0, 0, screenWidth, 78);
                for (int line = 1; line < linesPerPage + 1; line++) {
                    if (line + linesPerPage * pageIndex < lineCount + 1) {
                        currentItem = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + line * 15 - 80, 17);
                    }
                }
                drawText(screenGraphics, readLine(252), 55 + panelLeft, 54, 17);
                return;
            }
        } else if (contestPhase == 5) {
            if (menuStep == 0) {
                drawHighlightedPanel(0, 0, screenWidth, 68);
                drawText(screenGraphics, readLine(226), 60 + panelLeft, 6, 17);
                drawText(screenGraphics, "1.", 36 + panelLeft, 21, 20);
                drawText(screenGraphics, new StringBuffer(String.valueOf(stageTimes[0])).toString(), 50 + panelLeft, 21, 20);
                drawText(screenGraphics, "2.", 36 + panelLeft, 36, 20);
                drawText(screenGraphics, new StringBuffer(String.valueOf(stageTimes[1])).toString(), 50 + panelLeft, 36, 20);
                drawText(screenGraphics, "3.", 36 + panelLeft, 51, 20);
                // stageTimes[3] takes rank 3, and the earlier third entry is not shown.
                screenGraphics.setColor(16776960);
                drawText(screenGraphics, new StringBuffer(String.valueOf(stageTimes[3])).toString(), 50 + panelLeft, 51, 20);
                drawClippedImage(screenGraphics, screenWidth - 25, 58, sprites[0], 65, 5, 24, 7);
                drawText(screenGraphics, readLine(250), screenWidth - 30 + textOffset, screenHeight - 155, 20);
                return;
            }
            if (menuStep == 1) {
                if (needsLayout) {
                    if (language == 1)
                        layoutRange(234, 235, 10, screenHeight - 160, 15);
                    else if (language == 2)
                        layoutRange(234, 235, 10, screenHeight - 160, 15);
                    else if (language == 3)
                        layoutRange(234, 235, 10, screenHeight - 160, 15);
                    else if (language == 4)
                        layoutRange(234, 235, 10, screenHeight - 160, 15);
                    else if (language == 5)
                        layoutRange(234, 235, 10, screenHeight - 160, 15);
                    else if (language == 6)
                        layoutRange(234, 235, 10, screenHeight - 160, 15);
                    needsLayout = false;
                }
                drawHighlightedPanel(0, 0, screenWidth, 78);
                for (int line = 1; line < linesPerPage + 1; line++) {
                    if (line + linesPerPage * pageIndex < lineCount + 1) {
                        currentItem = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + line * 15 - 80, 17);
                    }
                }
                drawText(screenGraphics, readLine(252), 55 + panelLeft, 54, 17);
                return;
            }
        } else if (contestPhase == 6) {
            if (menuStep == 0) {
                drawHighlightedPanel(0, 0, screenWidth, 68);
                drawText(screenGraphics, readLine(226), 60 + panelLeft, 6, 17);
                drawText(screenGraphics, "1.", 36 + panelLeft, 21, 20);
                // This uses the same ordering as contestPhase 3, with stageTimes[3] first.
                screenGraphics.setColor(16776960);
                drawText(screenGraphics, new StringBuffer(String.valueOf(stageTimes[3])).toString(), 50 + panelLeft, 21, 20);
                screenGraphics.setColor(16777215);
                drawText(screenGraphics, "2.", 36 + panelLeft, 36, 20);
                drawText(screenGraphics, new StringBuffer(String.valueOf(stageTimes[0])).toString(), 50 + panelLeft, 36, 20);
                drawText(screenGraphics, "3.", 36 + panelLeft, 51, 20);
                drawText(screenGraphics, new StringBuffer(String.valueOf(stageTimes[1])).toString(), 50 + panelLeft, 51, 20);
                drawClippedImage(screenGraphics, screenWidth - 25, 58, sprites[0], 65, 5, 24, 7);
                drawText(screenGraphics, readLine(250), screenWidth - 30 + textOffset, screenHeight - 155, 20);
                return;
            }
            if (menuStep == 1) {
                if (needsLayout) {
                    if (language == 1)
                        layoutRange(236, 237, 10, screenHeight - 160, 15);
                    else if (language == 2)
                        layoutRange(236, 237, 10, screenHeight - 160, 15);
                    else if (language == 3)
                        layoutRange(236, 237, 10, screenHeight - 160, 15);
                    else if (language == 4)
                        layoutRange(236, 237, 10, screenHeight - 160, 15);
                    else if (language == 5)
                        layoutRange(236, 237, 10, screenHeight - 160, 15);
                    else if (language == 6)
                        layoutRange(236, 237, 10, screenHeight - 160, 15);
                    needsLayout = false;
                }
                drawHighlightedPanel(0, 0, screenWidth, 78);
                for (int line = 1; line < linesPerPage + 1; line++) {
                    if (line + linesPerPage * pageIndex < lineCount + 1) {
                        currentItem = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + line * 15 - 80, 17);
                    }
                }
                drawClippedImage(screenGraphics, 55 + panelLeft, 59, sprites[0], 0, 5, 10, 5);
                drawText(screenGraphics, readLine(252), 55 + panelLeft, 54, 17);
            }
        }
    }


    /**
     * Paints one page of lines over the background menuImages[0], with a back and forward footer.
     * linesPerPage, pageIndex and lineCount must agree with the size of lines.
     */
    private void paintItemPage() {
        clipToScreen(screenGraphics);
        screenGraphics.drawImage(menuImages[0], 0, 0, 20);
        screenGraphics.setFont(smallFont);
        for (int index = 1; index < linesPerPage + 1; index++) {
            if (index + linesPerPage * pageIndex < lineCount + 1) {
                currentItem = (String) lines.elementAt(index + linesPerPage * pageIndex - 1);
                drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + index * 15, 17);
            }
        }

        // textOffset moves the right soft-key label left for certain language values, and any
        // other value leaves the previous offset in place. It is set after the list because only
        // the footer uses it.
        if (language == 1) textOffset = 0;
        else if (language == 2) textOffset = -18;
        else if (language == 3 || language == 5) textOffset = -14;
        else if (language == 4 || language == 6) textOffset = -30;
        else if (language == 6) textOffset = 4;

        drawClippedImage(screenGraphics, 0, screenHeight - 7, sprites[0], 21, 5, 23, 7);
        drawText(screenGraphics, readLine(249), screenWidth - 169 - margin * 2, screenHeight - 12, 20);

        // totalPages acts as the last page index, so the forward label shows only on earlier pages.
        if (pageIndex < totalPages) {
            drawClippedImage(screenGraphics, screenWidth - 24, screenHeight - 7, sprites[0], 65, 5, 24, 7);
            drawText(screenGraphics, readLine(250), screenWidth - 32 + textOffset, screenHeight - 12, 20);
        }
        // A back label shows from the second page on. On the last page it takes the right corner;
        // otherwise it sits 36 px further left so both labels fit.
        if (pageIndex > 0) {
            if (pageIndex == totalPages) {
                drawClippedImage(screenGraphics, screenWidth - 24, screenHeight - 7, sprites[0], 0, 27, 20, 7);
                drawText(screenGraphics, readLine(251), screenWidth - 17, screenHeight - 12, 20);
            } else {
                drawClippedImage(screenGraphics, screenWidth - 60 + textOffset, screenHeight - 7, sprites[0], 0, 27, 20, 7);
                drawText(screenGraphics, readLine(251), screenWidth - 53 + textOffset, screenHeight - 12, 20);
            }
        }
        // This is only a request, and the VM may ignore it.
        System.gc();
    }


    private void paintSettingsList() {
        clipToScreen(screenGraphics);
        screenGraphics.drawImage(menuImages[0], 0, 0, 20);
        // Six slots are drawn, each menuImages[1].getHeight() + 5 px apart from y 26. The highlight
        // goes on slot menuStep * 2, so menuStep 0 to 2 marks slots 0, 2 and 4, one per setting.
        for (int index = 0; index < 6; index++) {
            screenGraphics.drawImage(menuImages[1], 0, 26 + index * (menuImages[1].getHeight() + 5), 0);
            if (index == menuStep * 2)
                screenGraphics.drawImage(menuImages[2], 1, 31 + index * (menuImages[1].getHeight() + 5), 0);
        }

        // Each label sits on an even slot. With a slot height of 20, label 1 lands at y 25 and
        // label 2 at y 75, one pixel above slots 0 and 2 at 26 and 76.
        for (int index = 1; index < linesPerPage + 1; index++) {
            if (index + linesPerPage * pageIndex < lineCount + 1) {
                currentItem = (String) lines.elementAt(index + linesPerPage * pageIndex - 1);
                drawText(screenGraphics,
                    currentItem,
                    menuImages[2].getWidth() + 5,
                    2 + index * 2 * (menuImages[1].getHeight() + 5) - 27,
                    20);
            }
        }

        // musicOption 0 picks one string, and any other value picks the other.
        if (musicOption == 0) drawText(screenGraphics, readLine(12), menuImages[2].getWidth() + 16, screenHeight - 155, 0);
        else drawText(screenGraphics, readLine(11), menuImages[2].getWidth() + 16, screenHeight - 155, 0);

        // gameSpeed is zero-based but is shown one-based.
        drawText(screenGraphics, new StringBuffer(String.valueOf(gameSpeed + 1)).toString(), menuImages[2].getWidth() + 16, screenHeight - 100, 0);
        drawText(screenGraphics, readLine(13), menuImages[2].getWidth() + 16, screenHeight - 50, 0);
        drawClippedImage(screenGraphics, 0, screenHeight - 7, sprites[0], 21, 5, 23, 7);
        drawText(screenGraphics, readLine(249), screenWidth - 169 - margin * 2, screenHeight - 12, 20);
    }


    /**
     * This uses the same layout as paintItemPage with a different set of footer strings (34 to
     * 36). It neither sets smallFont nor requests a collection.
     */
    private void paintItemPageAlt() {
        clipToScreen(screenGraphics);
        screenGraphics.drawImage(menuImages[0], 0, 0, 20);
        for (int index = 1; index < linesPerPage + 1; index++) {
            if (index + linesPerPage * pageIndex < lineCount + 1) {
                currentItem = (String) lines.elementAt(index + linesPerPage * pageIndex - 1);
                drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + index * 15, 17);
            }
        }
        if (language == 1) textOffset = 0;
        else if (language == 2) textOffset = -18;
        else if (language == 3 || language == 5) textOffset = -14;
        else if (language == 4 || language == 6) textOffset = -30;
        else if (language == 6) textOffset = 4;

        drawClippedImage(screenGraphics, 0, screenHeight - 7, sprites[0], 21, 5, 23, 7);
        drawText(screenGraphics, readLine(34), screenWidth - 169 - margin * 2, screenHeight - 12, 20);

        if (pageIndex < totalPages) {
            drawClippedImage(screenGraphics, screenWidth - 24, screenHeight - 7, sprites[0], 65, 5, 24, 7);
            drawText(screenGraphics, readLine(35), screenWidth - 32 + textOffset, screenHeight - 12, 20);
        }
        if (pageIndex > 0) {
            if (pageIndex == totalPages) {
                drawClippedImage(screenGraphics, screenWidth - 24, screenHeight - 7, sprites[0], 0, 27, 20, 7);
                drawText(screenGraphics, readLine(36), screenWidth - 17, screenHeight - 12, 20);
            } else {
                drawClippedImage(screenGraphics, screenWidth - 60 + textOffset, screenHeight - 7, sprites[0], 0, 27, 20, 7);
                drawText(screenGraphics, readLine(36), screenWidth - 53 + textOffset, screenHeight - 12, 20);
            }
        }

    }


    private void clipToScreen(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
    }


    /**
     * Draws one w-by-h cell of a sprite sheet at (x, y). The clip is narrowed to the cell and the
     * whole sheet is shifted back by (srcX, srcY), so only that cell shows. Example: (screenWidth
     * - 25, 58) with source (65, 5) and size 24x7 places the sheet at (screenWidth - 90, 53). The
     * clip stays narrowed afterwards, which is why each paint method starts with clipToScreen.
     */
    private static void drawClippedImage(Graphics g, int x, int y, Image image, int srcX, int srcY, int w, int h) {
        g.setClip(x, y, w, h);
        g.drawImage(image, x - srcX, y - srcY, 20);
    }


    // Maps a game action to an internal key code, falling back to the raw key code.
    private static int mapKeyCode(int gameAction, int keyCode) {
        // The Canvas game actions UP, LEFT, RIGHT and DOWN keep their own values, and FIRE becomes
        // 20. Game actions are tested before the raw code, so any other action falls through to
        // the raw key.
        if (gameAction == 1) return 1;
        if (gameAction == 6) return 6;
        if (gameAction == 2) return 2;
        if (gameAction == 5) return 5;
        if (gameAction == 8) return 20;
        // The two soft keys are accepted with either sign of the key code and become 21 and 22.
        // Every other raw code is returned unchanged.
        if (keyCode == 6 || keyCode == -6) return 21;
        if (keyCode == 7 || keyCode == -7) return 22;
        return keyCode;
    }


    /**
     * Restores or adjusts state when the canvas becomes visible again. Each state branch pairs
     * with the flags hideNotify set for that same state.
     */
    public final void showNotify() {
        if (state == 0)  {
            loadMenuScreen();
            
            // Moves on to state 1 right after loading, so later show events never reload the menu.
            state = 1;
            cursorIndex = 0;
            stateInitPending = true;
            
            midiPlayer.stopPlayback(true);
        } else
        if (state == 4)
        {
            if (clockHour == 18 && clockMinute == 0)
            {
                clockHour = 18;
                clockMinute = 5;
                
                boardRebuildPending = false;
                daytime = false;
            }
        }
        else if (state == 10 || state == 13)
        {
            if (wasInterrupted && lessonSuccesses == 3)
            {
                wasInterrupted = false;
                pausedByInterrupt = false;
                
                if (charWidths[rampSide] == 5) ridePhase = -1;
            }
            
            loadImages(0);
        }
        else if (state == 15)
        {
            loadImages(0);
            if (contestPhase == 1) wasInterrupted = true;
            else
            {
                ridePhase = -1;
                
                wasInterrupted = false;
                pausedByInterrupt = false;
            } 
        }
        else
        if (musicOption > 0 && midiPlayer.currentTrack != -1 && !pauseMenuOpen)
        {
            midiPlayer.play(midiPlayer.currentTrack, true);
        }
        
        // Set on every show, whichever branch ran.
        repaintBackground = true;
    }

    
    public final void hideNotify() {
        if (state == 4)
        {
            if (!pauseMenuOpen)
            {
                // Saved only while pauseMenuOpen is still false. A second hide, before play
                // resumes, must not overwrite the saved index and skateSpeed with the zeros set below.
                savedMenuStep = menuStep;
                savedSkateSpeed = skateSpeed;
            }
            
            menuStep = 0;
            
            animStep2 = 0;
            skateSpeed = 0;
            
            animPhase = 0;
            
            pauseMenuOpen = true;
            redrawCommand = 12;
            
            menuReloadPending = true;
            
            wasInterrupted = true;
        }
        else if (state == 10 || state == 13 || state == 15)
        {
            // Marks screens 10, 13 and 15 as interrupted. showNotify clears these flags only when
            // its own conditions hold.
            wasInterrupted = true;
            ridePhase = -1;
            
            pausedByInterrupt = true;
        }
        
        midiPlayer.stopPlayback(false);
    }

    
    /* Logo stuff */ 
    
    private void initLogos() {
        // Every piece starts at -20,-20, above and left of the origin, until a frame in
        // layoutLogos places it.
        logoImages = new Image[13];
        
        logoX = new int[13];
        logoY = new int[13];
        
        int i = 0;
        while(i<13)
        {
            logoX[i] = -20;
            logoY[i] = -20;
            
            ++i;
        }
    }

    
    private void loadLogos() { 
        try{
            for (int i = 0; i < 8; i++)
            {
                logoImages[i] = Image.createImage("/logo" + Integer.toString(i) + ".png");
            }
            
            // Slots 8 to 12 do not follow the file numbering, and logo9 fills both slots 9 and 10.
            // If a load throws, the remaining slots stay null.
            logoImages[8] = Image.createImage("/logo11.png");

            logoImages[9] = Image.createImage("/logo9.png");
            logoImages[10] = Image.createImage("/logo9.png");

            logoImages[11] = Image.createImage("/logo8.png");

            logoImages[12] = Image.createImage("/logo10.png");
            
        } catch(Exception ex) {     }
       
    }

    
    private void releaseLogos() {   
        logoImages = null;
        
        logoX = null;
        logoY = null;
    }
 
    
    // Places the logo pieces for the given animation frame
    private void layoutLogos(int frame) {
        // Each frame moves only the pieces it names. Frames 0, 1, 6, 7 and anything above 23
        // change nothing, so the picture depends on the frames being applied in sequence. Only
        // frames 22 and 23 shift every piece sideways; y values are kept from earlier frames.
        switch(frame)
        {
            case 23:
            {
                logoX[0] = centerX + -7;
                logoX[1] = centerX + -17;
                logoX[2] = centerX + -28;
                logoX[3] = centerX + -40;
                logoX[4] = centerX + -21;
                logoX[5] = centerX + -20;
                logoX[6] = centerX + -16;
                logoX[7] = centerX + -8;
                logoX[8] = centerX + -50;
                logoX[9] = centerX + -32;
                logoX[10] = centerX + 1;
                logoX[11] = centerX + 9;
                logoX[12] = centerX + 26;
                break;
            }
            
            case 22:
            {
                logoX[0] = centerX + -9;
                logoX[1] = centerX + -19;
                logoX[2] = centerX + -30;
                logoX[3] = centerX + -42;
                logoX[4] = centerX + -23;
                logoX[5] = centerX + -22;
                logoX[6] = centerX + -18;
                logoX[7] = centerX + -10;
                logoX[8] = centerX + -52;
                logoX[9] = centerX + -34;
                logoX[10] = centerX + -1;
                logoX[11] = centerX + 7;
                logoX[12] = centerX + 24;
                break;
            }
            
            case 21:
            {
                logoX[12] = centerX + 32;
                break;
            }
            
            case 20:
            {
                logoX[12] = centerX + 79;
                logoY[12] = centerY - 7;
                break;
            }
            
            case 19:
            {
                logoX[11] = centerX + 10;
                logoY[11] = centerY - 7;
                break;
            }
            
            case 18:
            {
                logoX[10] = centerX + 2;
                logoY[10] = centerY - 7;
                
                logoX[11] = centerX + 14;
                logoY[11] = centerY - 23;
                break;
            }
            
            case 17:
            {
                logoX[9] = centerX + -31;
                logoY[9] = centerY - 7;
                
                logoX[10] = centerX + -2;
                logoY[10] = centerY + 9;
                
                logoX[11] = centerX + 19;
                logoY[11] = centerY - 41;
                break;
            }
            
            case 16:
            {
                logoX[8] = centerX + -49;
                logoY[8] = centerY - 7;
                
                logoX[9] = centerX + -27;
                logoY[9] = centerY - 23;
                
                logoX[10] = centerX + -7;
                logoY[10] = centerY + 30;
                
                logoX[11] = centerX + 27;
                logoY[11] = centerY - 75;
                break;
            }   
            
            case 15:
            {
                logoX[8] = centerX + -53;
                logoY[8] = centerY + 9;
                
                logoX[9] = centerX + -22;
                logoY[9] = centerY - 41;
                
                logoX[10] = centerX + -16;
                logoY[10] = centerY + 64;
                
                logoX[11] = centerX + 35;
                logoY[11] = centerY - 108;
                break;
            }   
            
            case 14:
            {
                logoX[8] = centerX + -58;
                logoY[8] = centerY + 30;
                
                logoX[9] = centerX + -14;
                logoY[9] = centerY - 75;
                
                logoX[10] = centerX + -24;
                logoY[10] = centerY + 98;
                break;
            }    
            
            case 13:
            {
                logoX[8] = centerX + -66;
                logoY[8] = centerY + 64;
                
                logoX[9] = centerX + -6;
                logoY[9] = centerY - 108;
                break;
            }    
            
            case 12:
            {
                logoX[8] = centerX + -75;
                logoY[8] = centerY + 98;
                break;
            }    
            
            case 11:
            {
                logoX[7] = centerX + -7;
                logoY[7] = centerY + 5;
                break;
            }

            case 10:
            {
                logoX[6] = centerX + -15;
                logoY[6] = centerY + -2;
                break;
            }

            case 9:
            {
                logoX[5] = centerX + -19;
                logoY[5] = centerY + -9;
                break;
            }

            case 8:
            {
                logoX[4] = centerX + -20;
                logoY[4] = centerY + -15;
                break;
            }

            case 5:
            {
                logoX[3] = centerX + -39;
                logoY[3] = centerY + 14;
                break;
            }

            case 4:
            {
                logoX[2] = centerX + -27;
                logoY[2] = centerY + 3;
                break;
            }

            case 3:
            {
                logoX[1] = centerX + -16;
                logoY[1] = centerY + -6;
                break;
            }

            case 2:
            {
                logoX[0] = centerX + -6;
                logoY[0] = centerY + -14;
                break;
            }
        }
    }

    
    private void drawLogos() { 
        // Clears to white and resets the clip to the whole canvas before drawing all 13 pieces.
        screenGraphics.setColor(255, 255, 255);
        screenGraphics.fillRect(0, 0, getWidth(), getHeight());
        
        screenGraphics.setClip(0, 0, getWidth(), getHeight());
        
        int i = 0;
        while(i < 13 ){
            
            screenGraphics.drawImage(logoImages[i] , logoX[i], logoY[i], Graphics.TOP|Graphics.LEFT);
            i++;
        }
    }


    
    /* Resource and text reader/printer stuff */
    private void layoutRange(int first, int last, int left, int listHeight, int lineHeight) {   
        // Entries first to last inclusive. The first call clears lines, and later entries are appended.
        int index = first;
        while(index <= last)
        {
            if (index == first)
            {
                String entry = readLine(index);
                wrapText(lines, entry, screenWidth - left - margin, true);
            }
            else
            {
                String entry = readLine(index);
                wrapText(lines, entry, screenWidth - left - margin, false);
            }

            index++;
        }
        
        lineCount = lines.size(); 
        
        // Both lineHeight and listHeight must be non-zero. Example: 20 lines, lineHeight 10, listHeight 100 gives
        // totalPages 2 and linesPerPage 10. With screenHeight 208, listTop is (208 - 10 - 100) / 2 - 2
        // = 47.
        totalPages = lineCount * lineHeight / listHeight;
        
        listTop = (screenHeight - lineHeight - (listHeight / lineHeight) * lineHeight) / 2 - 2;
        linesPerPage = listHeight / lineHeight;
    }

    /**
     * Same layout as layoutRange, but gameName and a "ver " line come first, wrapped 10 pixels short
     * of the screen width. Then entries first to last follow.
     */
    private void layoutVersionMenu(int  first, int last, int left, int listHeight, int lineHeight) { 
        wrapText(lines, gameName, screenWidth - 10, true);
        wrapText(lines, "ver " + version, screenWidth - 10, false);
        while (first <= last) {
            currentItem = readLine(first);
            wrapText(lines, currentItem, screenWidth - left, false);
            ++first;
        }
        lineCount = lines.size() ;       
        totalPages = lineCount * lineHeight / listHeight; 
        listTop = (screenHeight - lineHeight - (listHeight / lineHeight) * lineHeight) / 2 - 2;
        linesPerPage = listHeight / lineHeight;
    }

    /**
     * Reads the whole ".ptf" file in one read sized by available(). On any exception textData
     * becomes a single byte.
     */
    private void loadResource(String baseName) {
        
        try { 
            inputStream = getClass().getResourceAsStream(baseName + ".ptf");
            textData =  new byte[inputStream.available()];
            inputStream.read(textData);
            inputStream.close();
        } catch(Exception ex) {
            ex.printStackTrace();
            textData = new byte[] {0xa};
        }
    }

    
    // Reads entry 'index' using the little-endian offset table that follows the two-byte header
    private String readLine(int index) { 
        ByteArrayInputStream byteStream = null;
        DataInputStream dataStream = null;
        String text = null;
        
        // Entry index needs offsets at index and index + 1. Example: index 1 reads bytes 4 and 5
        // as the start and bytes 6 and 7 as the end, so the entry length is end - start.
        int tableOffset = 2 + index * 2;
        int startLow = textData[tableOffset] & 255;
        int startHigh = textData[tableOffset + 1] & 255;
        int start = (startHigh << 8) | startLow;
        
        int endLow = textData[tableOffset + 2] & 255;
        int endHigh = textData[tableOffset + 3] & 255;
        
        int end = (endHigh << 8) | endLow;

        try {
            byte[] utfBytes = null;
            int entryLength = (end - start);
            
            utfBytes = new byte[entryLength + 2];

            // Prefix the length so the bytes can be read with readUTF
            utfBytes[0] = (byte) (entryLength >> 8 & 255);
            utfBytes[1] = (byte) (entryLength & 255);
            
            System.arraycopy(textData, start, utfBytes, 2, entryLength);
            byteStream = new ByteArrayInputStream(utfBytes, 0, utfBytes.length);
            dataStream = new DataInputStream(byteStream);
            text = dataStream.readUTF();
        } catch (Exception e) { } 
        return text;
    }

    
    // Maps a character to its glyph: row in the font image in the high byte, column in the low byte
    private static int glyphCode(char ch) {
        int glyphColumn = 0;
        int glyphRow = 0;
        
        // Each row holds 32 characters. Example: 'A' (65) is row 1, column 1, giving 0x101 = 257.
        // Characters outside every range map to row 0, column 0.
        if(ch >= ' ' && ch <= '?')
        {
            glyphRow = 0;
            glyphColumn = ch - 32;
        }
        else if(ch >= '@' && ch <= '_')
        {
            glyphRow = 1;
            glyphColumn = ch - 64;
        }
        else if(ch >= '`' && ch <= '\177')
        {
            glyphRow = 2;
            glyphColumn = ch - 96;
        }
        else if(ch >= '\240' && ch <= '\277')
        {
            glyphRow = 3;
            glyphColumn = ch - 160;
        }
        else if(ch >= '\300' && ch <= '\337')
        {
            glyphRow = 4;
            glyphColumn = ch - 192;
        }
        else if(ch >= '\340' && ch <= '\377')
        {
            glyphRow = 5;
            glyphColumn = ch - 224;
        }
        else if(ch >= '\u20A0' && ch <= '\u20BF')
        {
            glyphRow = 6;
            glyphColumn = ch - 8352;
        }
        return (glyphRow << 8) + glyphColumn;
    }

    
    /**
     * Width in pixels. Only the glyph at row 1, column 0 counts 3; every other character, unmapped
     * ones included, counts 6.
     */
    private int measureWidth(String text) {
        int width = 0;
        int charWidth = 0;
        char[] chars = null;
        
        int length = text.length();
        
        chars = new char[length];
        text.getChars(0, length, chars, 0);
        
        int j = 0;

        while (j < length) {
            int glyphColumn = glyphCode(chars[j]) & 255;
            int glyphRow = glyphCode(chars[j]) >> 8;
            
            if(glyphColumn == 0 && glyphRow == 1)
            {
                charWidth = 3;
            }
            else
            {
                charWidth = 6;
            }
            
            width += charWidth;
            ++j;
        }
        
        return width;
    }

    
    /**
     * Breaks text at spaces into pieces narrower than maxWidth and appends them to target,
     * clearing it first when clearFirst is true. A piece after a break begins with its space, because
     * start is set to the space's index.
     */
    private void wrapText(Vector target, String text, int maxWidth, boolean clearFirst) {
        
        String piece = null;
        
        if(clearFirst)
             target.removeAllElements();
        
        int start = 0;
        int end = 0;
        while(start <= text.length())
        {
            int next = text.indexOf(" ", end + 1);
            if(next < 0)
            {
                // length + 1 marks that no space remains. The final piece then takes the rest of
                // the text, and start passes the length, which ends the loop. Example: "ab cd"
                // that fits is added whole, and start becomes 6.
                next = text.length() + 1;
                piece = text.substring(start);
            }
            else
            {
                piece = text.substring(start, next);
            }
            
            if(measureWidth(piece) < maxWidth && next <= text.length())
            {
                end = next;
            }
            else
            {
                if(measureWidth(piece) < maxWidth)
                {
                    end = next;
                }
                
                if(end > text.length())
                {
                    target.addElement(text.substring(start));
                }
                else
                {
                    target.addElement(text.substring(start, end));
                }
                start = end;
            }
        }
        
    }

    
    /**
     * Draws text from fontImage. anchor 17 centres it horizontally and ignores textX; any other anchor draws at textX,
     * textY. A null text draws nothing.
     */
    private void drawText(Graphics g, String text, int textX, int textY, int anchor){

        int glyphColumn;
        
        if(text == null) return;
        
        int x = 0;
        int y = 0;
        
        int length = text.length();
        
        if(anchor == 17)
        {
            // Centring assumes 6 pixels per character. Example: 10 characters on a 176-pixel
            // screen start at x = (176 - 60) / 2 = 58.
            x = screenWidth - length * 6;
            x >>= 1;
            y = textY;
        }
        else if(anchor == 20)
        {
            x = textX;
            y = textY;
        }
        else
        {
            x = textX;
            y = textY;
        }

        y++;
        int charX = 0;
        
        for(int i = 0; i < length; i++)
        {
            charX = i * 6;
            int glyphRow;
           
            char ch = text.charAt(i);
            int glyph = glyphCode(ch);
            
            glyphColumn = glyph & 255;
            glyphRow = glyph >> 8;
            // Each font cell is 5 by 7 pixels; characters advance 6 pixels, and y is drawn 5 below
            // textY.
            int srcX = glyphColumn * 5;
            int srcY = glyphRow * 7;
            charX =  x + charX;
            
            drawClippedImage(g, charX, y + 4, fontImage, srcX, srcY, 5, 7);
        }
        
        clipToScreen(g);
    }


  /**
   * Order matters here. Pending rebuilds and one-shot blits run before the per-state drawing, so a
   * state switched to on the previous frame has its resources ready. A state changed inside the
   * switch only takes effect on the next call.
   */
  public final void paint(Graphics g) {
    screenGraphics = g;
    g.translate(offsetX, offsetY);
    // frameTick is a byte, so it wraps to -1 after 100 rather than overflowing at 127. Its range
    // is -1..100, and the blink tests below use it.
    ++frameTick;
    if (frameTick > 100) {
      frameTick = -1;
    }
    // Rebuild the current state once after a state change, then ask for a collection to reclaim
    // what the previous screen held.
    if (stateInitPending) {
      setState(state);
      drawScreen(state);
      stateInitPending = false;
      System.gc();
    }
    // One-shot full background blit; the flag is cleared even when background is null.
    if (repaintBackground) {
      if (background != null) {
        clipToScreen(g);
        g.drawImage(background, 0, 0, 20);
      }
      repaintBackground = false;
    }
    // Commands 12 and 15 last exactly one frame, because both branches reset redrawCommand to 0.
    if (redrawCommand == 12) {
      g.drawImage(background, 0, 0, 20);
      redrawCommand = 0;
    } else if (redrawCommand == 15) {
      drawScreen(state);
      redrawCommand = 0;
    }
    clipToScreen(g);
    switch (state) {
      case -2:
        g.setColor(16777215);
        g.fillRect(0, 0, screenWidth, screenHeight);
        drawLogos();
        // logoStep is a byte counter for the logo sequence. With logoStep starting at 0,
        // layoutLogos runs for steps 1..38; on the 39th increment the screen moves to state 0 and
        // is rebuilt on the next paint.
        if (++logoStep > 38) {
          state = 0;
          logoStep = 0;
          stateInitPending = true;
          break;
        }
        layoutLogos(logoStep);
        break;
      case 0:
        g.drawImage(
            introImages[8],
            (screenWidth - introImages[8].getWidth())
                >> 1, // drawImage(Image img, int x, int y, int anchor);
            0,
            0);
        g.drawImage(introImages[9], 62, screenHeight - 30, 20);
        int slideIndex = 0;
        // Clamp to 7 so the slider lookups stay in range: slideOffsets is read at 0..7 and at 8..15, so
        // it needs at least 16 entries.
        if (introStep < 8) {
          slideIndex = introStep;
        } else {
          slideIndex = 7;
        }
        g.drawImage(introImages[4], slideOffsets[slideIndex], 22, 20);
        g.drawImage(introImages[5], slideOffsets[slideIndex + 8], 41, 20);
        if (introStep >= 8) {
          g.drawImage(
              introImages[6],
              (screenWidth - introImages[6].getWidth()) >> 1,
              screenHeight - (introImages[6].getHeight() + 30),
              0);
        }
        if (introStep >= 9) {
          g.drawImage(
              introImages[7],
              (screenWidth - introImages[7].getWidth()) >> 1,
              screenHeight - (introImages[7].getHeight() + 30),
              0);
        }
        // Frames 10..13 show introImages[0..3] one at a time, placed by introFrameX/introFrameY at the same
        // index.
        if ((introStep >= 10) && (introStep <= 13)) {
          g.drawImage(
              introImages[introStep - 10], introFrameX[introStep - 10], introFrameY[introStep - 10], 0);
        }
        ++introStep;
        // Pin introStep at 14 so the byte stops growing once the intro is done. From then on the
        // list is drawn only on even frameTick values.
        if (introStep > 13) {
          introStep = 14;
          // blink every other frame
          if (frameTick % 2 == 0) {
            drawScrollList(g, (screenWidth - 100) >> 1, 45, 10, 0);
          }
        }
        break;
      case 1:
      case 30:
        clipToScreen(g);
        g.drawImage(menuImages[0], 0, 0, 0);
        if (animPhase == 0) {
          for (int i = 0; i < 5; i++) {
            g.drawImage(menuImages[1], 0, 26 + i * (menuImages[1].getHeight() + 5), 0);
            if (i == menuStep) {
              g.drawImage(menuImages[2], 1, 31 + i * (menuImages[1].getHeight() + 5), 0);
            }
          }
          // Paged list, 1-based. The item number is i + linesPerPage * pageIndex, drawn only
          // while it is at most lineCount, and read from element number - 1. Example: linesPerPage
          // 4, pageIndex 1 gives items 5..8 (elements 4..7); with lineCount 6 only items 5 and 6
          // are drawn.
          for (int i = 1; i < linesPerPage + 1; i++) {
            if (i + (linesPerPage * pageIndex) < (lineCount + 1)) {
              currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
              drawText(g, currentItem, menuImages[2].getWidth() + 5, 2 + i * (menuImages[1].getHeight() + 5), 20);
            }
          }
          if (exitConfirmOpen) {
            drawInfoBox();
          }
        } else if (animPhase == 1) {
          for (int i = 0; i < 2; i++) {
            g.drawImage(menuImages[1], 0, 26 + i * (menuImages[1].getHeight() + 5), 0);
            if (i == menuStep) {
              g.drawImage(menuImages[2], 1, 31 + i * (menuImages[1].getHeight() + 5), 0);
            }
          }
          for (int i = 1; i < linesPerPage + 1; i++) {
            if (i + (linesPerPage * pageIndex) < (lineCount + 1)) {
              currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
              drawText(g, currentItem, menuImages[2].getWidth() + 5, 2 + i * (menuImages[1].getHeight() + 5), 20);
            }
          }
          drawClippedImage(g, 0, screenHeight - 7, sprites[0], 21, 5, 23, 7);
          drawText(
              g,
              readLine(249),
              (screenWidth - 169) - (margin * 2),
              screenHeight - 12,
              20);
        } else if (animPhase == 2) {
          // animated trailing dots
          drawHighlightedPanel((panelLeft + 30), (panelTop + 33), 65, 26);
          // animStep2 cycles 0..3, adding one dot per frame. The break statements leave the switch
          // once the frame's text is drawn.
          if (animStep2 == 0) {
            drawText(g, readLine(17), 38 + panelLeft, 37 + panelTop, 20);
            ++animStep2;
            break;
          } else if (animStep2 == 1) {
            drawText(g, new StringBuffer(String.valueOf(readLine(17))).append(".").toString(), 38 + panelLeft, 37 + panelTop, 20);
            ++animStep2;
            break;
          } else if (animStep2 == 2) {
            drawText(g, new StringBuffer(String.valueOf(readLine(17))).append("..").toString(), 38 + panelLeft, 37 + panelTop, 20);
            ++animStep2;
            break;
          } else if (animStep2 == 3) {
            drawText(g, new StringBuffer(String.valueOf(readLine(17))).append("...").toString(), 38 + panelLeft, 37 + panelTop, 20);
            animStep2 = 0;
          }
        } else if (animPhase == 3) {
          // The readLine(16) panel stays for 5 frames, then the screen returns to animPhase 1 and the
          // counter is reset for reuse.
          if (animStep2 < 5) {
            drawHighlightedPanel((panelLeft + 30), (panelTop + 33), 65, 26);
            drawText(g, readLine(16), 60 + panelLeft, 37 + panelTop, 17);
            ++animStep2;
          } else {
            animPhase = 1;
            animStep2 = 0;
          }
          break;
        } else if (animPhase == 4) {
          drawHighlightedPanel(panelLeft - 15, 25 + panelTop, 150, 95);
          for (int i = 1; i < linesPerPage + 1; i++) {
            if (i + (linesPerPage * pageIndex) < (lineCount + 1)) {
              currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
              drawText(g, currentItem, 60 + panelLeft, listTop + i * 15, 17);
            }
          }
        }
        break;
      case 2:
        // The sheet layers are redrawn into bufferGraphics only while wasInterrupted is set. On
        // every frame background is then drawn to g as it stands.
        if (wasInterrupted) {
          loadImages(0);
          clipToScreen(bufferGraphics);
          bufferGraphics.drawImage(backSheets[1], 0, 0, 20);
          bufferGraphics.drawImage(backSheets[0], 0 + margin, screenHeight - 67, 20);
          clipToScreen(bufferGraphics);
        }
        g.drawImage(background, 0, 0, 20);
        if (menuStep <= 2) {
          drawHighlightedPanel(0, 0, screenWidth, 68);
        }
        drawClippedImage(g, 10 + margin, 100 + spareHeight, backdropImage, 0, 0, 27, 33);
        clipToScreen(g);
        g.setFont(smallFont);
        g.setColor(16777215);
        for (int i = 1; i < linesPerPage + 1; i++) {
          if (i + (linesPerPage * pageIndex) < (lineCount + 1)) {
            currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
            drawText(g, currentItem, 60 + panelLeft, listTop + i * 15 - 80, 17);
          }
        }
        // textOffset shifts the x of the readLine(250) label per language value. Values
        // outside 1..6 keep whatever offset the previous frame left.
        if (language == 1) {
          textOffset = 0;
        } else if (language == 2) {
          textOffset = -20;
        } else if ((language == 3) || (language == 5)) {
          textOffset = -14;
        } else if ((language == 4) || (language == 6)) {
          textOffset = -30;
        } else if (language == 6) {
          textOffset = 4;
        }
        drawClippedImage(
            g,
            (screenWidth - 171) - (margin * 2) - 5,
            screenHeight - 149,
            sprites[0],
            16,
            10,
            5,
            5);
        drawText(g, readLine(253), (screenWidth - 164) - (margin * 2) - 5, screenHeight - 155, 20);
        drawClippedImage(g, screenWidth - 25, 0 + 58, sprites[0], 65, 5, 24, 7);
        drawText(g, readLine(250), (screenWidth - 30) + textOffset, screenHeight - 155, 20);
        break;
      case 3:
        if (wasInterrupted) {
          loadImages(0);
          clipToScreen(bufferGraphics);
          bufferGraphics.drawImage(backSheets[1], 0, 0, 20);
          bufferGraphics.drawImage(backSheets[0], 0 + margin, screenHeight - 67, 20);
          clipToScreen(bufferGraphics);
        }
        g.drawImage(background, 0, 0, 20);
        drawClippedImage(g, 10 + margin, 100 + spareHeight, backdropImage, 0, 0, 27, 33);
        clipToScreen(g);
        g.setFont(smallFont);
        g.setColor(16777215);
        if (language == 1) {
          textOffset = 0;
        } else if (language == 2) {
          textOffset = -20;
        } else if ((language == 3) || (language == 5)) {
          textOffset = -14;
        } else if ((language == 4) || (language == 6)) {
          textOffset = -30;
        } else if (language == 6) {
          textOffset = 8;
        }
        // extraHeight makes the panel taller and moves the bottom prompts down by the same amount.
        // Example: menuStep 0 with stepTimer 0 gives 25, so the panel is 93 high and the prompt sits
        // at screenHeight - 130.
        int extraHeight = 0;
        if (menuStep == 0) {
          if (stepTimer == 0) {
            // Text layout runs only when needsLayout is set and is then cached. Anything that
            // changes menuStep, stepTimer or language must set needsLayout again, or the old layout
            // keeps showing.
            if (needsLayout) {
              if (language == 1) {
                layoutRange(26, 26, 10, screenHeight - 140, 15);
              } else if (language == 2) {
                layoutRange(26, 26, 10, screenHeight - 120, 15);
              } else if (language == 3) {
                layoutRange(26, 26, 10, screenHeight - 140, 15);
              } else if (language == 4) {
                layoutRange(26, 26, 10, screenHeight - 120, 15);
              } else if (language == 5) {
                layoutRange(26, 26, 30, screenHeight - 120, 15);
              } else if (language == 6) {
                layoutRange(26, 26, 10, screenHeight - 140, 15);
              }
              needsLayout = false;

            }
            extraHeight = 25;
            drawHighlightedPanel(0, 0, screenWidth, 68 + extraHeight);
            for (int i = 1;
                i < linesPerPage + 1;
                i++) {
              if (i + (linesPerPage * pageIndex) < (lineCount + 1)) {
                currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
                drawText(g, currentItem, 60 + panelLeft, listTop + i * 15 - 70, 17);
              }
            }
          } else {
            if (needsLayout) {
              if (language == 1) {
                layoutRange(33, 34, 10, screenHeight - 160, 15);
              } else if (language == 2) {
                layoutRange(33, 34, 10, screenHeight - 160, 15);
              } else if (language == 3) {
                layoutRange(33, 34, 10, screenHeight - 160, 15);
              } else if (language == 4) {
                layoutRange(33, 34, 10, screenHeight - 160, 15);
              } else if (language == 5) {
                layoutRange(33, 34, 30, screenHeight - 160, 15);
              } else if (language == 6) {
                layoutRange(33, 34, 10, screenHeight - 160, 15);
              }
              needsLayout = false;
            }
            drawHighlightedPanel(0, 0, screenWidth, 68 + extraHeight);
            for (int i = 1;
                i < linesPerPage + 1;
                i++) {
              if (i + (linesPerPage * pageIndex) < (lineCount + 1)) {
                currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
                drawText(g, currentItem, 60 + panelLeft, listTop + i * 15 - 80, 17);
              }
            }
          }
        } else if (menuStep == 1) {
          if (stepTimer == 0) {
            if (needsLayout) {
              if (language == 1) {
                layoutRange(27, 27, 10, screenHeight - 160, 15);
              } else if (language == 2) {
                layoutRange(27, 27, 10, screenHeight - 140, 15);
              } else if (language == 3) {
                layoutRange(27, 27, 10, screenHeight - 160, 15);
              } else if (language == 4) {
                layoutRange(27, 27, 10, screenHeight - 160, 15);
              } else if (language == 5) {
                layoutRange(27, 27, 30, screenHeight - 160, 15);
              } else if (language == 6) {
                layoutRange(27, 27, 10, screenHeight - 160, 15);
              }
              needsLayout = false;
            }
            if (language == 2) {
              extraHeight = 5;
            } else {
              extraHeight = 0;
            }
            drawHighlightedPanel(0, 0, screenWidth, 68 + extraHeight);
            for (int i = 1; i < linesPerPage + 1; i++) {
              if (i + (linesPerPage * pageIndex) < (lineCount + 1)) {
                currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
                drawText(g, currentItem, 60 + panelLeft, listTop + i * 15 - 80, 17);
              }
            }
          } else {
            if (needsLayout) {
              if (language == 1) {
                layoutRange(35, 35, 10, screenHeight - 160, 15);
              } else if (language == 2) {
                layoutRange(35, 35, 10, screenHeight - 160, 15);
              } else if (language == 3) {
                layoutRange(35, 35, 10, screenHeight - 160, 15);
              } else if (language == 4) {
                layoutRange(35, 35, 10, screenHeight - 160, 15);
              } else if (language == 5) {
                layoutRange(35, 35, 30, screenHeight - 140, 15);
              } else if (language == 6) {
                layoutRange(35, 35, 10, screenHeight - 160, 15);
              }
              needsLayout = false;
            }
            if (language == 5) {
              extraHeight = 5;
            } else {
              extraHeight = 0;
            }
            drawHighlightedPanel(0, 0, screenWidth, 68 + extraHeight);
            for (int i = 1; i < linesPerPage + 1; i++) {
              if (i + (linesPerPage * pageIndex) < (lineCount + 1)) {
                currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
                drawText(g, currentItem, 60 + panelLeft, listTop + i * 15 - 80, 17);
              }
            }
          }
        } else if (menuStep == 2) {
          if (needsLayout) {
            if (language == 1) {
              layoutRange(28, 29, 10, screenHeight - 160, 15);
            } else if (language == 2) {
              layoutRange(28, 29, 10, screenHeight - 140, 15);
            } else if (language == 3) {
              layoutRange(28, 29, 10, screenHeight - 160, 15);
            } else if (language == 4) {
              layoutRange(28, 29, 10, screenHeight - 160, 15);
            } else if (language == 5) {
              layoutRange(28, 29, 30, screenHeight - 160, 15);
            } else if (language == 6) {
              layoutRange(28, 29, 10, screenHeight - 160, 15);
            }
            needsLayout = false;
          }
          drawHighlightedPanel(0, 0, screenWidth, 68);
          for (int i = 1; i < linesPerPage + 1; i++) {
            if (i + (linesPerPage * pageIndex) < (lineCount + 1)) {
              currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
              drawText(g, currentItem, 60 + panelLeft, listTop + i * 15 - 80, 17);
            }
          }
        } else if (menuStep == 3) {
          if (needsLayout) {
            if (language == 1) {
              layoutRange(30, 32, 10, screenHeight - 160, 15);
            } else if (language == 2) {
              layoutRange(30, 32, 10, screenHeight - 140, 15);
            } else if (language == 3) {
              layoutRange(30, 32, 10, screenHeight - 160, 15);
            } else if (language == 4) {
              layoutRange(30, 32, 10, screenHeight - 160, 15);
            } else if (language == 5) {
              layoutRange(30, 32, 30, screenHeight - 160, 15);
            } else if (language == 6) {
              layoutRange(30, 32, 10, screenHeight - 140, 15);
            }
            needsLayout = false;
          }
          drawHighlightedPanel(0, 0, screenWidth, 68);
          for (int i = 1;
              i < linesPerPage + 1;
              i++) {
            if (i + (linesPerPage * pageIndex) < (lineCount + 1)) {
              currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
              drawText(g, currentItem, 60 + panelLeft, listTop + i * 15 - 80, 17);
            }
          }
        }
        // The readLine(253) prompt appears only for the first two entries, and the readLine(250)
        // prompt for every entry except 3.
        if (menuStep < 2) {
          drawClippedImage(
              g,
              (screenWidth - 171) - (margin * 2) - 5,
              screenHeight - 149 + extraHeight,
              sprites[0],
              16,
              10,
              5,
              5);
          drawText(
              g,
              readLine(253),
              (screenWidth - 164) - (margin * 2) - 5,
              screenHeight - 155 + extraHeight,
              20);
        }
        if (menuStep != 3) {
          drawClippedImage(g, screenWidth - 25, 0 + 58 + extraHeight, sprites[0], 65, 5, 24, 7);
          drawText(g, readLine(250), (screenWidth - 30) + textOffset, screenHeight - 155 + extraHeight,
              20);
        }
        break;
      case 4:
        // The three branches are board active without hint (the in-game menu), hint without board
        // (a bare panel), and anything else (normal play).
        if (pauseMenuOpen && !haltPanelOpen) {
          if (animPhase == 0) {
            clipToScreen(g);
            g.setColor(0);
            g.fillRect(0, 200, screenWidth, 8);
            // When battleActive is set, cursorIndex and frameTick are reset on every frame while this menu
            // is open.
            if (battleActive) {
              cursorIndex = 0;
              frameTick = 1;

              eraseSprites();
              scrollBackground();
              updateTrail();
              drawAndMoveItem();
              paintStreetLesson();
              drawSkater();
            } else {
              drawBoard();
              scrollBackground();
              updateTrail();
              drawHud();
            }
            // The menu box is 104x67 and centred. Example: a 176x208 screen puts it at (36, 70).
            // The highlight bar moves 9 pixels per menuStep, matching the 9-pixel spacing of the
            // five labels readLine(193..197).
            drawClippedImage(
                g,
                (screenWidth - 104) >> 1,
                (screenHeight - 67) >> 1,
                gameMenuImage,
                0,
                0,
                104,
                67);
            drawClippedImage(
                g,
                ((screenWidth - 104) >> 1) + 5,
                ((screenHeight - 67) >> 1) + 18 + menuStep * 9,
                gameMenuImage,
                3,
                69,
                93,
                9);
            for (int i = 0; i < 5; i++) {
              drawText(
                  g,
                  readLine(193 + i),
                  ((screenWidth - 104) >> 1) + 5,
                  ((screenHeight - 67) >> 1) + 13 + i * 9,
                  7);
            }
          } else if (animPhase == 1) {
            clipToScreen(g);
            g.setFont(boldFont);
            g.setColor(16777215);
            drawHighlightedPanel(13 + panelLeft, 35 + panelTop + 17, 95, 22);
            if (animStep2 == 0) {
              drawText(g, readLine(194), 24 + panelLeft, 37 + panelTop + 17, 20);
              ++animStep2;
            } else if (animStep2 == 1) {
              drawText(g, new StringBuffer(String.valueOf(readLine(194))).append(".").toString(),
                  24 + panelLeft, 37 + panelTop + 17, 20);
              ++animStep2;
            } else if (animStep2 == 2) {
              drawText(g, new StringBuffer(String.valueOf(readLine(194))).append("..").toString(),
                  24 + panelLeft, 37 + panelTop + 17, 20);
              ++animStep2;
            } else if (animStep2 >= 3) {
              drawText(g, new StringBuffer(String.valueOf(readLine(194))).append("...").toString(),
                  24 + panelLeft, 37 + panelTop + 17, 20);
              ++animStep2;
            }
            if (modeActionPending && (animStep2 >= 7)) {
              mode = 2;
              updateMode();
              animPhase = 0;
              modeActionPending = false;
              animStep2 = 0;
            }
          } else if (animPhase == 2) {
            // Menu images are reloaded only when menuImages was dropped and a reload was requested.
            // The play branch below sets menuImages to null.
            if ((menuImages == null) && (menuReloadPending)) {
              loadMenuImages();
              menuReloadPending = false;
            }
            paintItemPage();
          } else if (animPhase == 3) {
            if ((menuImages == null) && (menuReloadPending)) {
              loadMenuImages();
              menuReloadPending = false;
            }
            paintSettingsList();
          }
          break;
        } else if (haltPanelOpen && !pauseMenuOpen) {
          drawHighlightedPanel(32 + panelLeft, 45 + panelTop, 56, 20);
          g.setFont(boldFont);
          g.setColor(16777215);
          break;
        } else {
          if (boardRebuildPending) {
            drawScreen(state);
            boardRebuildPending = false;
          }
          if (battleActive) {
            eraseSprites();

            drawBoard();
            scrollBackground();
            updateTrail();
            drawAndMoveItem();
            paintStreetLesson();
            drawSkater();
          } else {

            // Releases the menu frame images while the board is being played; the menu branches
            // reload them on demand.
            menuImages = null;
            // Draw order sets the layering: scene, board, background, trail and items first, then
            // frame, poses, trick and HUD on top.
            eraseSprites();

            drawBoard();

            scrollBackground();
            updateTrail();
            drawAndMoveItem();
            spawnItems();
            drawSkater();
            checkGoals();
            // effectAge and effectKind are indexed like cellKind, so both must be at least cellKind.length
            // long.
            for (int i = 0; i < cellKind.length; ++i) {

              if (effectAge[i] > 0) {
                drawEffectLabel(i, effectKind[i]);
              }
            }
            updateAndDrawTrick();
            drawHud();
            // gameSheets[5] blinks on even frameTick values below 10. After that the flash ends and
            // redrawCommand 4 is posted for a later frame.
            if (roundUpFlash) {
              if (frameTick < 10) {
                if (frameTick % 2 == 0) {
                  clipToScreen(g);
                  g.drawImage(gameSheets[5], 36 + panelLeft, 55 + panelTop, 20);
                }
              } else {
                roundUpFlash = false;
                redrawCommand = 4;
              }
            }
            // engagedCell of -1 means no entry is selected, so this overlay is skipped.
            if (engagedCell > -1) {
              g.setFont(smallFont);
              if (flags[engagedCell]) {
                if (cellKind[engagedCell] == 7) {
                  if (menuStep == 1) {
                    if (needsLayout) {
                      if (language == 1) {
                        layoutRange(178, 179, 60, screenHeight - 140, 15);
                      } else if (language == 2) {
                        layoutRange(178, 179, 60, screenHeight - 120, 15);
                      } else if (language == 3) {
                        layoutRange(178, 179, 60, screenHeight - 140, 15);
                      } else if (language == 4) {
                        layoutRange(178, 179, 60, screenHeight - 140, 15);
                      } else if (language == 5) {
                        layoutRange(178, 179, 60, screenHeight - 140, 15);
                      } else if (language == 6) {
                        layoutRange(178, 179, 60, screenHeight - 120, 15);
                      }
                      needsLayout = false;
                    }
                    drawHighlightedPanel(panelLeft - 10, panelTop, 140, 100);
                    for (int i = 1; i < linesPerPage + 1; i++) {
                      if (i + (linesPerPage * pageIndex) < (lineCount + 1)) {
                        currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
                        drawText(g, currentItem, 60 + panelLeft, listTop + i * 15 - 30, 17);
                      }
                    }
                  } else if (menuStep == 2) {
                    if (stepTimer == 0) {
                      if (needsLayout) {
                        if (language == 1) {
                          layoutRange(180, 181, 60, screenHeight - 140, 15);
                        } else if (language == 2) {
                          layoutRange(180, 181, 60, screenHeight - 140, 15);
                        } else if (language == 3) {
                          layoutRange(180, 181, 60, screenHeight - 120, 15);
                        } else if (language == 4) {
                          layoutRange(180, 181, 60, screenHeight - 140, 15);
                        } else if (language == 5) {
                          layoutRange(180, 181, 60, screenHeight - 140, 15);
                        } else if (language == 6) {
                          layoutRange(180, 181, 60, screenHeight - 120, 15);
                        }
                        needsLayout = false;
                      }
                      drawHighlightedPanel(panelLeft - 10, panelTop, 140, 100);
                      for (int i = 1; i < linesPerPage + 1; i++) {
                        if (i + (linesPerPage * pageIndex) < (lineCount + 1)) {
                          currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
                          drawText(g, currentItem, 60 + panelLeft, listTop + i * 15 - 30, 17);
                        }
                      }
                    } else {
                      if (needsLayout) {
                        if (language == 1) {
                          layoutRange(182, 183, 60, screenHeight - 140, 15);
                        } else if (language == 2) {
                          layoutRange(182, 183, 60, screenHeight - 140, 15);
                        } else if (language == 3) {
                          layoutRange(182, 183, 60, screenHeight - 140, 15);
                        } else if (language == 4) {
                          layoutRange(182, 183, 60, screenHeight - 140, 15);
                        } else if (language == 5) {
                          layoutRange(182, 183, 60, screenHeight - 140, 15);
                        } else if (language == 6) {
                          layoutRange(182, 183, 60, screenHeight - 140, 15);
                        }
                        needsLayout = false;
                      }
                      drawHighlightedPanel(panelLeft - 10, panelTop, 140, 100);
                      for (int i = 1; i < linesPerPage + 1; i++) {
                        if (i + (linesPerPage * pageIndex) < (lineCount + 1)) {
                          currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
                          drawText(g, currentItem, 60 + panelLeft, listTop + i * 15 - 25, 17);
                        }
                      }
                    }
                  } else if (menuStep == 3) {
                    if (needsLayout) {
                      if (language == 1) {
                        layoutRange(184, 186, 60, screenHeight - 140, 15);
                      } else if (language == 2) {
                        layoutRange(184, 186, 60, screenHeight - 140, 15);
                      } else if (language == 3) {
                        layoutRange(184, 186, 60, screenHeight - 140, 15);
                      } else if (language == 4) {
                        layoutRange(184, 186, 60, screenHeight - 140, 15);
                      } else if (language == 5) {
                        layoutRange(184, 186, 60, screenHeight - 140, 15);
                      } else if (language == 6) {
                        layoutRange(184, 186, 60, screenHeight - 140, 15);
                      }
                      needsLayout = false;
                    }
                    drawHighlightedPanel(panelLeft - 10, panelTop, 140, 100);
                    for (int i = 1; i < linesPerPage + 1; i++) {
                      if (i + (linesPerPage * pageIndex) < (lineCount + 1)) {
                        currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
                        drawText(g, currentItem, 60 + panelLeft, listTop + i * 15 - 25, 17);
                      }
                    }
                  } else if (menuStep == 4) {
                    if (needsLayout) {
                      if (language == 1) {
                        layoutRange(187, 187, 60, screenHeight - 140, 15);
                      } else if (language == 2) {
                        layoutRange(187, 187, 60, screenHeight - 140, 15);
                      } else if (language == 3) {
                        layoutRange(187, 187, 60, screenHeight - 140, 15);
                      } else if (language == 4) {
                        layoutRange(187, 187, 60, screenHeight - 140, 15);
                      } else if (language == 5) {
                        layoutRange(187, 187, 60, screenHeight - 140, 15);
                      } else if (language == 6) {
                        layoutRange(187, 187, 60, screenHeight - 140, 15);
                      }
                      needsLayout = false;
                    }
                    drawHighlightedPanel(panelLeft - 10, panelTop, 140, 100);
                    for (int i = 1; i < linesPerPage + 1; i++) {
                      if (i + (linesPerPage * pageIndex) < (lineCount + 1)) {
                        currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
                        drawText(g, currentItem, 60 + panelLeft, listTop + i * 15 - 30, 17);
                      }
                    }
                  } else if (menuStep == 5) {
                    if (needsLayout) {
                      if (language == 1) {
                        layoutRange(188, 190, 60, screenHeight - 140, 15);
                      } else if (language == 2) {
                        layoutRange(188, 190, 60, screenHeight - 140, 15);
                      } else if (language == 3) {
                        layoutRange(188, 190, 60, screenHeight - 140, 15);
                      } else if (language == 4) {
                        layoutRange(188, 190, 60, screenHeight - 140, 15);
                      } else if (language == 5) {
                        layoutRange(188, 190, 60, screenHeight - 140, 15);
                      } else if (language == 6) {
                        layoutRange(188, 190, 60, screenHeight - 140, 15);
                      }
                      needsLayout = false;
                    }
                    drawHighlightedPanel(panelLeft - 10, panelTop, 140, 100);
                    for (int i = 1; i < linesPerPage + 1; i++) {
                      if (i + (linesPerPage * pageIndex) < (lineCount + 1)) {
                        currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
                        drawText(g, currentItem, 60 + panelLeft, listTop + i * 15 - 30, 17);
                      }
                    }
                  }
                  // Entries 1 and 2 show the readLine(250) prompt and entries 4 and 5 show
                  // readLine(252); entry 3 shows neither.
                  if ((menuStep > 0) && (menuStep < 3)) {
                    drawClippedImage(g, 100 + panelLeft, 85 + panelTop, sprites[0], 65, 5, 24, 7);
                    drawText(g, readLine(250), 93 + panelLeft + textOffset, 80 + panelTop, 20);
                  } else if ((menuStep > 3) && (menuStep < 6)) {
                    drawText(g, readLine(252), 55 + panelLeft, 80 + panelTop, 17);
                  }
                }
              }
            }
            clipToScreen(g);
            // This text is drawn from the 22nd second on, unless flags[7] is set.
            if (clockHour >= 22) {
              if (!flags[7]) {
                int lowerLineShift = 0;
                int upperLineShift = 0;
                if (language == 3) {
                  lowerLineShift = -22;
                  upperLineShift = -10;
                } else if ((language == 4) | (language == 5)) {
                  lowerLineShift = -10;
                  upperLineShift = -5;
                } else if (language == 6) {
                  lowerLineShift = 10;
                  upperLineShift = 5;
                }
                g.setColor(16777215);
                g.setFont(boldFont);
                drawText(g, readLine(191), screenWidth - 42 + lowerLineShift, 135, 20);
                drawText(g, readLine(192), screenWidth - 42 + upperLineShift, 120, 20);
                g.setFont(smallFont);
              }
            }
            // While the board is not ready, a black strip covers the bottom 7 rows before the
            // readLine(254) text is drawn.
            if (!battleActive) {
              g.setColor(0);
              g.fillRect(0, screenHeight - 7, screenWidth, 7);
              drawText(g, readLine(254), screenWidth - 38, screenHeight - 60, 20);
            }
            // Leaving for state 14 releases the game arrays. The break skips the gameOver check
            // for this frame.
            if (nightPhase == 2) {
              needsLayout = true;
              mode = 2;
              updateMode();
              releaseArrays();
              nightPhase = 3;
              cursorIndex = 0;
              state = 14;
              daytime = true;
              break;
            } else if (gameOver) {
              releaseArrays();
              contestEntry = 0;
              state = 20;
              unloadGameImages();
              stateInitPending = true;
              gameOverFrames = 0;
              firstRun = false;
            }
          }
          break;
        }
      case 5:
        paintTrickSchool();
        break;
      case 6:
        paintBuildingMenu();
        break;
      case 7:
        paintUnitMenu();
        break;
      case 8:
        paintUpgradeMenu();
        break;
      case 9:
        paintMainPanel();
        break;
      case 10:
      case 13:
        // The game is repainted only while wasInterrupted is clear. The confirm box shows while
        // it is set, except when lessonSuccesses is 3.
        if (!wasInterrupted) {
          paintGame();
        }
        if (wasInterrupted && (lessonSuccesses != 3)) {
          drawConfirmBox();
        }
        break;
      case 11:
        if (wasInterrupted) {
          loadImages(0);
          clipToScreen(bufferGraphics);
          bufferGraphics.drawImage(backSheets[1], 0, 0, 20);
          bufferGraphics.drawImage(backSheets[0], 0, screenHeight - 67, 20);
          clipToScreen(bufferGraphics);
        }
        g.drawImage(background, 0, 0, 20);
        // A non-zero launchStep blanks the screen and waits for select before switching to mode 3.
        if (launchStep == 0) {
          if (redrawCommand == 12) {
            g.drawImage(background, 0, 0, 20);
            redrawCommand = 0;
          }
          drawHighlightedPanel(0, 0, screenWidth, 68);
          g.setColor(16711680);
          // The red outline follows menuStep in 20-pixel steps, matching the 20-pixel row pitch
          // of the list below.
          g.drawRect(panelLeft - 15, 6 + menuStep * 20, 145, 16);
          for (int i = 1; i < linesPerPage + 1; i++) {
            if (i + (linesPerPage * pageIndex) < (lineCount + 1)) {
              currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
              drawText(g, currentItem, 60 + panelLeft, listTop + i * 20 - 85, 17);
            }
          }
        } else {
          g.setColor(0);
          g.fillRect(0, 0, screenWidth, screenHeight);
          if (modeActionPending) {
            mode = 3;
            updateMode();
            modeActionPending = false;
          }
        }
        break;
      case 12: {
        if (wasInterrupted) {
          loadImages(0);
          clipToScreen(bufferGraphics);
          bufferGraphics.drawImage(backSheets[1], 0, 0, 20);
          bufferGraphics.drawImage(backSheets[0], 0, screenHeight - 67, 20);
          clipToScreen(bufferGraphics);
          bufferGraphics.setColor(0);
          bufferGraphics.fillRect(0, screenHeight - 10, screenWidth, 10);
          drawClippedImage(bufferGraphics, 0, screenHeight - 7, sprites[0], 65, 19, 21, 7);
          drawClippedImage(bufferGraphics, screenWidth - 15, screenHeight - 7, sprites[0], 44, 5, 15, 7);
        }
        g.drawImage(background, 0, 0, 20);
        // Copies the 108x12 area at the cursor from background onto itself at the same spot.
        drawClippedImage(g, row, col, background, row, col, 108, 12);
        // counts enabled entries into the animation counter
        for (int i = 0; i < 7; i++) {
          // itemsOwned is read at 3..9, so it needs at least 10 entries. animStep2 is not reset in
          // this state, so the count grows on every frame.
          if (itemsOwned[i + 3]) {
            ++animStep2;
          }
        }
        int selectedY = (menuStep * 14) + 25 + panelTop;
        // The selection bar is drawn only when some entry is enabled. When none is, the
        // readLine(199) notice is shown instead.
        if (animStep2 > 0) {
          clipToScreen(g);
          g.setColor(15885602);
          g.fillRect(6 + panelLeft, selectedY, 108, 12);
        }
        for (int i = 0; i < 7; i++) {
          int labelY = (i * 14) + 23 + panelTop;
          if (itemsOwned[i + 3]) {
            drawText(
                new StringBuffer(String.valueOf(1 + i)).append(".").append(readLine(200 + i))
                    .toString(),
                0,
                10 + panelLeft,
                labelY,
                20);
          } else {
            clipToScreen(g);
            g.setColor(8690844);
            g.fillRect(6 + panelLeft, (i * 14) + 25 + panelTop, 108, 12);
          }
        }
        if (animStep2 == 0) {
          drawHighlightedPanel(10 + panelLeft, 55 + panelTop, 100, 22);
          g.setColor(16777215);
          drawText(g, readLine(199), 60 + panelLeft, 58 + panelTop, 17);
        }
        break;
      }
      case 14:
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(16777215);
        // Three frames build the text up one line at a time. On the third, the screen moves to
        // state 3 with a rebuild.
        if (cursorIndex == 0) {
          drawText(g, readLine(24), 55 + panelLeft, 60 + panelTop, 20);
          ++cursorIndex;
        } else if (cursorIndex == 1) {
          drawText(g, readLine(24), 55 + panelLeft, 60 + panelTop, 20);
          drawText(g, readLine(25), 67 + panelLeft, 48 + panelTop, 20);
          ++cursorIndex;
        } else if (cursorIndex == 2) {
          drawText(g, readLine(24), 55 + panelLeft, 60 + panelTop, 20);
          drawText(g, readLine(25), 67 + panelLeft, 48 + panelTop, 20);
          drawText(g, readLine(25), 79 + panelLeft, 36 + panelTop, 20);
          if (nightPhase == 3) {
            // The unsigned shift clears the sign bit of nextInt, so the remainder is always 0 or 1
            // and never negative.
            stepTimer = ((random.nextInt() >>> 1) % 2);
            cursorIndex = 0;
            state = 3;
            stateInitPending = true;
            // Adds 20 to stats[2] and stats[3], capped at stats[4] and stats[5]. Example: 90 of
            // 100 becomes 100, not 110.
            stats[2] += 20;
            stats[3] += 20;
            if (stats[2] > stats[4]) {
              stats[2] = stats[4];
            }
            if (stats[3] > stats[5]) {
              stats[3] = stats[5];
            }
          } else {
            cursorIndex = 0;
            state = 3;
            stateInitPending = true;
          }
        }
        break;
      case 15:
        if (!wasInterrupted) {
          paintGame();
        }

        if (contestPhase == 1) {
          if (wasInterrupted && (contestPhase == 1)) {
            drawText(
                g,
                new StringBuffer(String.valueOf(readLine(216))).append(contestClock).toString(),
                (screenWidth >> 1) - 83,
                0,
                20);
            drawText(
                g,
                new StringBuffer(String.valueOf(readLine(217))).append(stageTimes[3]).toString(),
                (screenWidth >> 1) - 32,
                0,
                20);
            drawConfirmBox();
          }
        } else {
          paintInfoPanel();
        }
        break;
      case 20:
        if (wasInterrupted) {
          loadImages(0);
          clipToScreen(bufferGraphics);
          bufferGraphics.drawImage(backSheets[1], 0, 0, 20);
          bufferGraphics.drawImage(backSheets[0], 0, screenHeight - 67, 20);
          clipToScreen(bufferGraphics);
        }
        g.drawImage(background, 0, 0, 20);
        drawScrollList(g, (screenWidth - 100) >> 1, screenHeight >> 2, 20, 20);
        drawClippedImage(g, 43 + margin, 40 + panelTop, endImages[1], 0, 0, 89, 12);

        // gameOverFrames counts frames on this screen and stops at 5.
        ++gameOverFrames;
        if (gameOverFrames > 5) {
          gameOverFrames = 5;
        }
        break;
      case 21:
        if (wasInterrupted) {
          loadImages(0);
          clipToScreen(bufferGraphics);
          bufferGraphics.drawImage(backSheets[1], 0, 0, 20);
          bufferGraphics.drawImage(backSheets[0], 0, screenHeight - 67, 20);
          clipToScreen(bufferGraphics);
        }
        g.drawImage(background, 0, 0, 20);
        drawScrollList(g, (screenWidth - 100) >> 1, screenHeight >> 2, 20, 20);
        drawClippedImage(g, 34 + margin, 25 + panelTop, endImages[0], 0, 0, 108, 57);

        // The game arrays are reinitialised before updateMode(4), so the mode starts from fresh
        // arrays.
        if (modeActionPending) {
          initGameArrays();
          mode = 4;
          updateMode();
          modeActionPending = false;
        }
        break;
      case 25:
        paintItemPage();
        break;
      case 26:
        paintSettingsList();
        break;
      case 28:
        paintItemPageAlt();
        break;
      case 31:
        clipToScreen(g);
        g.drawImage(menuImages[0], 0, 0, 20);
        for (int i = 0; i < 6; i++) {
          g.drawImage(menuImages[1], 0, 26 + i * (menuImages[1].getHeight() + 5), 0);
          if (i == menuStep) {
            g.drawImage(menuImages[2], 1, 31 + i * (menuImages[1].getHeight() + 5), 0);
          }
        }
        for (int i = 1; i < linesPerPage + 1; i++) {
          if (i + (linesPerPage * pageIndex) < (lineCount + 1)) {
            currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
            drawText(g, currentItem, menuImages[2].getWidth() + 5, 2 + i * (menuImages[1].getHeight() + 5), 20);
          }
        }
        drawClippedImage(g, screenWidth - 7, screenHeight - 7, sprites[0], 21, 5, 7, 7);
        drawText(g, readLine(6), screenWidth - 18, screenHeight - 12, 20);
        break;
      default:
        break;
    }

    // Catches nightPhase 2 reached in any state, since case 4 has already moved it to 3. The
    // player is halted only while musicOption is positive.
    if (nightPhase == 2) {
      nightPhase = 3;
      cursorIndex = 0;
      state = 14;
      daytime = true;
      if (musicOption > 0)
        midiPlayer.stopPlayback(true);
    }
    // Set after every frame, whatever the state.
    framePainted = true;

    if (hitThisFrame) {
      hitThisFrame = false;
    }
  }


    // Restores the background under every sprite that moved since the last frame
    private void eraseSprites(){
        // redrawCommand 10 redraws the whole screen and redrawCommand 11 blits the whole background. Either
        // one replaces all the per-sprite erasing below for that frame.
        if ( redrawCommand == 10){
            drawScreen(state);
            redrawCommand=0;
        } else if (redrawCommand == 11) {
            screenGraphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
            redrawCommand=0;
        } else {
        for(int i = 0; i < cellKind.length; i++){
                if ( cellKind[i] > -1 ){

                if (cellKind[i] == 0){
                    drawClippedImage(screenGraphics, drawnX[i], drawnY[i], background, drawnX[i], drawnY[i], 50, 33);
                } else if ( cellKind[i] == 1){
                    drawClippedImage(screenGraphics, drawnX[i], drawnY[i], background, drawnX[i], drawnY[i], 38, 26);
                } else if ( cellKind[i] == 2){
                    drawClippedImage(screenGraphics, drawnX[i], drawnY[i], background, drawnX[i], drawnY[i], 26, 21);
                } else if ( cellKind[i] == 3){
                    drawClippedImage(screenGraphics, drawnX[i], drawnY[i], background, drawnX[i], drawnY[i], 9, 9);
                } else if ( cellKind[i] == 4){
                    drawClippedImage(screenGraphics, drawnX[i], drawnY[i], background, drawnX[i], drawnY[i], 24, 15);
                } else if ( cellKind[i] == 5){
                    // Kind 5 is drawn 3 px left of its block origin, so its erase box starts there
                    // too.
                    drawClippedImage(screenGraphics, drawnX[i]-3, drawnY[i], background, drawnX[i]-3, drawnY[i], 18, 18);
                } else if ( cellKind[i] == 6){
                    drawClippedImage(screenGraphics, drawnX[i], drawnY[i], background, drawnX[i], drawnY[i], 24, 11);
                } else if ( cellKind[i] == 7){
                    drawClippedImage(screenGraphics, drawnX[i], drawnY[i], background, drawnX[i], drawnY[i], 32, 33);
                }
                // A cell whose cellX has reached the right edge is freed only after its area has
                // been erased this frame, so no image is left behind.
                if ( cellX[i] >= screenWidth ){
                    cellKind[i] = -1;
                }
                }
        }

        if (flags[6] == true){
          drawClippedImage(screenGraphics, panelLeft, 25+panelTop, background, panelLeft, 25+panelTop, 120, 80);
        }

        // Command 3 clears the top-right 45x18 area and then becomes 1, so the check just below
        // also erases the 59x33 area at block 2 in the same frame. Keep this check ahead of it.
        if ( redrawCommand == 3){
          drawClippedImage(screenGraphics, screenWidth-45, 0, background, screenWidth-45, 0, 45, 18);
          redrawCommand=1;
        }
        // Command 1 is not reset here. The 59x33 erase at block 2 repeats every frame until
        // another command replaces it.
        if ( redrawCommand == 1){
             drawClippedImage(screenGraphics, drawnX[2], drawnY[2], background, drawnX[2], drawnY[2], 59, 33);
        } else {
          if ( redrawCommand == 2){
             drawClippedImage(screenGraphics, 0, screenHeight-40, background, 0, screenHeight-40, screenWidth, 40);
             drawClippedImage(screenGraphics, drawnX[2], drawnY[2], background, drawnX[2], drawnY[2], 59, 33);
             redrawCommand=0;
          } else if (redrawCommand == 7){
              drawClippedImage(screenGraphics, panelLeft, 25+panelTop, background, panelLeft, 25+panelTop, 120, 80);
              redrawCommand=0;
          }
        }


        drawClippedImage(screenGraphics, 0, 0, background, 0, 0, 55, 28);


        // trailPrevX/trailPrevY hold each trail segment's previous position. updateTrail stores them
        // before moving the segments.
        for (int i=0; i < 6; i++){
        drawClippedImage(screenGraphics, trailPrevX[i], trailPrevY[i], background, trailPrevX[i], trailPrevY[i], 16, 8);
        }//end for


        drawClippedImage(screenGraphics, drawnX[5], drawnY[5], background, drawnX[5], drawnY[5], 30, 25);
        drawClippedImage(screenGraphics, drawnX[5]-2, drawnY[5], background, drawnX[5]-2, drawnY[5], 2, 25);
        // Values of 1 erase the 30x15 area above block 5 every frame without changing the flags.
        if (goalAReached == 1  || goalBReached == 1  || nightPhase == 1 ){
            drawClippedImage(screenGraphics, drawnX[5]-15, drawnY[5]-15, background, drawnX[5]-15, drawnY[5]-15, 30, 15);
        } if (goalAReached == 2 || goalBReached == 2 ){
            drawClippedImage(screenGraphics, drawnX[5]-15, drawnY[5]-15, background, drawnX[5]-15, drawnY[5]-15, 30, 15);
          if (goalAReached == 2){
              goalAReached = 0;
          } else {
              goalBReached = 0;
          }
        }


        for (int i=0; i < 5; i++){
            if (effectAge[i] > 0 ){
                drawClippedImage(screenGraphics, effectPrevX[i], effectPrevY[i], background, effectPrevX[i], effectPrevY[i], 20, 30);
            }//end if
            // Effects whose counter passed 5 are retired after their last erase. The -1
            // coordinates mark the slot as empty.
            if (effectAge[i] > 5 ){
               effectAge[i] = 0;
               effectX[i] = -1;
               effectY[i] = -1;
            }//end if
        }//end for




        if (roundUpFlash == true){
            drawClippedImage(screenGraphics, 36+panelLeft, 55+panelTop, background, 36+panelLeft, 55+panelTop, 47, 7);
        }

        if ( redrawCommand == 4){
            drawClippedImage(screenGraphics, 36+panelLeft, 55+panelTop, background, 36+panelLeft, 55+panelTop, 47, 7);
            redrawCommand=0;
        }



                // Block 6 has two sizes, and the erase box must cover the larger one whenever
                // roadsideKind[0] is not 0.
                if (roadsideKind[0] == 0 ){
                drawClippedImage(screenGraphics, drawnX[6], drawnY[6], background, drawnX[6], drawnY[6], 10, 19);
                } else {
                drawClippedImage(screenGraphics, drawnX[6], drawnY[6], background, drawnX[6], drawnY[6], 16, 53);
                }

                // Each roadsideKind[1] value 0..8 has its own erase size. Any other value erases
                // nothing at block 7.
                switch (roadsideKind[1]) {
                case 0:
                   drawClippedImage(screenGraphics, drawnX[7], drawnY[7], background, drawnX[7], drawnY[7], 16, 53);
                break;
                case 1:
                   drawClippedImage(screenGraphics, drawnX[7], drawnY[7], background, drawnX[7], drawnY[7], 18, 26);
                   break;
                case 2:
                   drawClippedImage(screenGraphics, drawnX[7], drawnY[7], background, drawnX[7], drawnY[7], 26, 31);
                   break;
                case 3:
             	   drawClippedImage(screenGraphics, drawnX[7], drawnY[7], background, drawnX[7], drawnY[7], 11, 34);
                   break;
                case 4:
             	   drawClippedImage(screenGraphics, drawnX[7], drawnY[7], background, drawnX[7], drawnY[7], 9, 32);
                   break;
                case 5:
                   drawClippedImage(screenGraphics, drawnX[7], drawnY[7], background, drawnX[7], drawnY[7], 52, 61);
                   break;
                case 6:
                   drawClippedImage(screenGraphics, drawnX[7], drawnY[7], background, drawnX[7], drawnY[7], 53, 59);
                   break;
                case 7:
                   drawClippedImage(screenGraphics, drawnX[7], drawnY[7], background, drawnX[7], drawnY[7], 61, 59);
                   break;
                case 8:
                   drawClippedImage(screenGraphics, drawnX[7], drawnY[7], background, drawnX[7], drawnY[7], 53, 59);
                   break;
                }

        if (nightPhase == 1){
            drawClippedImage(screenGraphics, screenWidth-55, 95+spareHeight, background, screenWidth-55, 95+spareHeight, 55, 28);
        }

                if ( redrawCommand == 5){
                drawClippedImage(screenGraphics, 0, 59+spareHeight, background, 0, 59+spareHeight, 73, 74);
                redrawCommand=0;
        }
        }//end else
    }
//end eraseSprites

    private void scrollBackground(){

	    clipToScreen(screenGraphics);

        screenGraphics.drawImage(gameSheets[4], drawX[0], drawY[0], Graphics.TOP|Graphics.LEFT);
        screenGraphics.drawImage(gameSheets[4], drawX[1], drawY[1], Graphics.TOP|Graphics.LEFT);

        // Both tiles move 2 px right for every 1 px up per skateSpeed. Drawing happens before the
        // move, so the new position shows on the next call.
        drawX[0] = drawX[0] + 2*skateSpeed;
        drawY[0] = drawY[0] - 1*skateSpeed;

        drawX[1] = drawX[1] + 2*skateSpeed;
        drawY[1] = drawY[1] - 1*skateSpeed;

        // Tiles leapfrog: the one reaching x 52 is placed 52 left and 26 below the other. For
        // example, with tile 1 at (40, 10), tile 0 moves to (-12, 36). Only one tile wraps per
        // call.
        if (drawX[0] >= 52 ){

            drawX[0] = drawX[1] - 52;
            drawY[0] = drawY[1] + 26;

        } else if (drawX[1] >= 52 ){

            drawX[1] = drawX[0] - 52;
            drawY[1] = drawY[0] + 26;

        }//end else if
    }
//end scrollBackground


    private void updateTrail(){

    for (int i=0; i < 6; i++){

        // The position is saved before moving so eraseSprites can erase the 16x8 area the segment is
        // leaving.
        trailPrevX[i] = trailX[i];
        trailPrevY[i] = trailY[i];

        // A segment within 10 px of the right edge is moved to trail behind the next one.
        if (trailX[i]+10 >= screenWidth){
            if (i == 5){
                // Segment 0 has already moved this frame, so no extra step is added when the last
                // segment wraps behind it.
                trailX[i] = trailX[0]-32;
                trailY[i] = trailY[0]+16;
            } else {
                // Segment i+1 has not moved yet in this pass, so this frame's step is added here
                // to keep the 32/16 spacing once it moves. For example, with skateSpeed 1 and
                // segment i+1 at (100, 40), this segment lands at (70, 55).
                trailX[i] = trailX[i+1] - 32 + ( 2 * skateSpeed );
                trailY[i] = trailY[i+1] + 16 - ( 1 * skateSpeed);
            }//end else
        } else {
            trailX[i] = trailX[i]+( 2 * skateSpeed );
            trailY[i] = trailY[i]-( 1 * skateSpeed );
        }//end else

        // daytime switches between the two 16x8 source frames at x 53 and x 69 in gameSheets[2].
        if (daytime == true){
         drawClippedImage(screenGraphics, trailX[i], trailY[i], gameSheets[2], 69, 35, 16, 8);
        } else {
         drawClippedImage(screenGraphics, trailX[i], trailY[i], gameSheets[2], 53, 35, 16, 8);
        }//end else

    }//end for loop

    }
//end updateTrail


    private void paintStreetLesson(){

	    clipToScreen(screenGraphics);
        screenGraphics.setColor(0x00000000);
    	// The bottom 10 px strip is cleared to black before the panel and footer are drawn.
    	screenGraphics.fillRect(0, screenHeight - 10, screenWidth, 10);

        if (eventKind == 2){

            drawHighlightedPanel(0, screenHeight-50, screenWidth, 40);

            if (language == 3){

            drawHighlightedPanel(0, screenHeight-60, screenWidth, 50);

            } else {

            drawHighlightedPanel(0, screenHeight-50, screenWidth, 40);

            }//end else

            for (int i = 1; i < linesPerPage+1; i++) {
                // The line index i + linesPerPage*page - 1 is zero-based. The test keeps it below
                // lineCount, so a short last page draws fewer lines.
                if (i + linesPerPage*pageIndex < lineCount+1) {
                    currentItem=(String)lines.elementAt(i + linesPerPage*pageIndex - 1);
                    drawText(screenGraphics,currentItem, 60+panelLeft, listTop + i * 15 + 70, Graphics.TOP | Graphics.HCENTER);
                }
            }

          drawClippedImage(screenGraphics, 0, screenHeight-7, sprites[0], 65, 19, 21, 7);
          drawText(screenGraphics,readLine(249), screenWidth-169-margin*2, screenHeight-12, Graphics.TOP | Graphics.LEFT);

        } else {
            if(eventKind == 3){

          if(spawnPending[5] == true){

          // The car respawns 40 px below spawn point 25 each time it has left the screen.
          obstacleX= drawX[25];
          obstacleY= drawY[25]+40;

          spawnPending[5]= false;

        }//end if

        int hitX = obstacleX+hitWidths[6];

        // A hit needs the grid value within 5 px at or left of hitX, in column 2, while
        // playerPose is 6. In column 2 outside frame 6, playerPose becomes 7 instead.
        if (gridX[lane][column] >= hitX-5 && gridX[lane][column] <= hitX){

            if (column == 2){

                if (playerPose == 6){
                    flags[2] = true;
                    cursorIndex = 0;
                    playerPose = 8;
                    // stepTimer becomes 0 or 1. The unsigned shift keeps the remainder non-negative.
                    stepTimer = (random.nextInt() >>> 1) % 2;
                } else {
                    playerPose =7;
                }//end else
            }//end if
        }//end if

        clipToScreen(screenGraphics);
        screenGraphics.setColor(0x00ff0000);
        screenGraphics.drawRect(hitX-2, obstacleY, 14, 9);

          drawClippedImage(screenGraphics, obstacleX, obstacleY, gameSheets[3], 107, 43, 24, 11);

          // The car position is stored before it moves so eraseSprites can erase this frame's 59x33
          // area at block 2.
          drawnX[2] = obstacleX;
          drawnY[2] = obstacleY;

          obstacleX = obstacleX + 2*skateSpeed;
          obstacleY = obstacleY - 1*skateSpeed;

          // Leaving the right edge requests a respawn and clears the hit flag for the next pass.
          if (obstacleX >= screenWidth){

             spawnPending[5] = true;

             if (flags[2] == true){
                 flags[2] = false;
             }//end True

          }//end if


           if (lessonTricks == 0){

                if (language == 1) {
                        layoutRange(128, 128, 10, screenHeight-165, 15);
                    }
                    else if (language == 2) {
                        layoutRange(128, 128, 10, screenHeight-145, 15);
                    }
                    else if (language == 3) {
                        layoutRange(128, 128, 10, screenHeight-125, 15);
                    }
                    else if (language == 4) {
                        layoutRange(128, 128, 10, screenHeight-145, 15);
                    }
                    else if (language == 5) {
                        layoutRange(128, 128, 10, screenHeight-145, 15);
                    }
                    else if (language == 6) {
                        layoutRange(128, 128, 10, screenHeight-145, 15);
                    }

            if (language == 2 || language == 4 || language == 5|| language == 6){

            drawHighlightedPanel(0, screenHeight-60, screenWidth, 50);

            for (int i = 1; i < linesPerPage+1; i++) {
                // With linesPerPage 3 and pageIndex 1, indexes 3..5 are drawn. With lineCount 4,
                // only index 3 is drawn.
                if (i + linesPerPage*pageIndex < lineCount+1) {
                    currentItem=(String)lines.elementAt(i + linesPerPage*pageIndex - 1);
                    drawText(screenGraphics,currentItem, 60+panelLeft, listTop + i * 15 + 70, Graphics.TOP | Graphics.HCENTER);
                }
            }

            } else if (language == 3){

            drawHighlightedPanel(0, screenHeight-70, screenWidth, 60);

            for (int i = 1; i < linesPerPage+1; i++) {
                if (i + linesPerPage*pageIndex < lineCount+1) {
                    // At language 3 the panel is 60 px tall, and lines are spaced 13 px instead
                    // of 15.
                    currentItem=(String)lines.elementAt(i + linesPerPage*pageIndex - 1);
                    drawText(screenGraphics,currentItem, 60+panelLeft, listTop + i * 13 + 70, Graphics.TOP | Graphics.HCENTER);
                }
            }

            } else {

            drawHighlightedPanel(0, screenHeight-50, screenWidth, 40);

            for (int i = 1; i < linesPerPage+1; i++) {
                if (i + linesPerPage*pageIndex < lineCount+1) {
                    currentItem=(String)lines.elementAt(i + linesPerPage*pageIndex - 1);
                    drawText(screenGraphics,currentItem, 60+panelLeft, listTop + i * 15 + 70, Graphics.TOP | Graphics.HCENTER);
                }
            }

               }//end else

            } else if (lessonTricks == 1){

               if (language == 1) {
                       layoutRange(129, 130, 10, screenHeight-165, 15);
                   }
                   else if (language == 2) {
                       layoutRange(129, 130, 10, screenHeight-165, 15);
                   }
                   else if (language == 3) {
                       layoutRange(129, 130, 10, screenHeight-165, 15);
                   }
                   else if (language == 4) {
                       layoutRange(129, 130, 10, screenHeight-165, 15);
                   }
                   else if (language == 5) {
                       layoutRange(129, 130, 10, screenHeight-165, 15);
                   }
                   else if (language == 6) {
                       layoutRange(129, 130, 10, screenHeight-165, 15);
                   }

                drawHighlightedPanel(0, screenHeight-50, screenWidth, 40);

            for (int i = 1; i < linesPerPage+1; i++) {
                if (i + linesPerPage*pageIndex < lineCount+1) {
                    currentItem=(String)lines.elementAt(i + linesPerPage*pageIndex - 1);
                    drawText(screenGraphics,currentItem, 60+panelLeft, listTop + i * 15 + 70, Graphics.TOP | Graphics.HCENTER);
                }
            }
        } else if (lessonTricks == 2){

                 if (language == 1) {
                         layoutRange(131, 132, 10, screenHeight-165, 15);
                     }
                     else if (language == 2) {
                         layoutRange(131, 132, 10, screenHeight-165, 15);
                     }
                     else if (language == 3) {
                         layoutRange(131, 132, 10, screenHeight-165, 15);
                     }
                     else if (language == 4) {
                         layoutRange(131, 132, 10, screenHeight-165, 15);
                     }
                     else if (language == 5) {
                         layoutRange(131, 132, 10, screenHeight-165, 15);
                     }
                     else if (language == 6) {
                         layoutRange(131, 132, 10, screenHeight-165, 15);
                     }

          drawHighlightedPanel(0, screenHeight-50, screenWidth, 40);

               for (int i = 1; i < linesPerPage+1; i++) {
                if (i + linesPerPage*pageIndex < lineCount+1) {
                    currentItem=(String)lines.elementAt(i + linesPerPage*pageIndex - 1);
                    drawText(screenGraphics,currentItem, 60+panelLeft, listTop + i * 15 + 70, Graphics.TOP | Graphics.HCENTER);
                }
            }

          } else if (lessonTricks >= 3){

                 if (language == 1) {
                         layoutRange(133, 134, 10, screenHeight-165, 15);
                     }
                     else if (language == 2) {
                         layoutRange(133, 134, 10, screenHeight-165, 15);
                     }
                     else if (language == 3) {
                         layoutRange(133, 134, 10, screenHeight-145, 15);
                     }
                     else if (language == 4) {
                         layoutRange(133, 134, 10, screenHeight-165, 15);
                     }
                     else if (language == 5) {
                         layoutRange(133, 134, 10, screenHeight-165, 15);
                     }
                     else if (language == 6) {
                         layoutRange(133, 134, 10, screenHeight-165, 15);
                     }

             if (language == 3){
             drawHighlightedPanel(0, screenHeight-60, screenWidth, 50);
             } else {
          drawHighlightedPanel(0, screenHeight-50, screenWidth, 40);
             }//end else

               for (int i = 1; i < linesPerPage+1; i++) {
                if (i + linesPerPage*pageIndex < lineCount+1) {
                    currentItem=(String)lines.elementAt(i + linesPerPage*pageIndex - 1);
                    drawText(screenGraphics,currentItem, 60+panelLeft, listTop + i * 15 + 70, Graphics.TOP | Graphics.HCENTER);
                }
            }
            drawClippedImage(screenGraphics, 0, screenHeight-7, sprites[0], 65, 19, 21, 7);
            drawText(screenGraphics,readLine(249), screenWidth-169-margin*2, screenHeight-12, Graphics.TOP | Graphics.LEFT);
            // This is set on every frame drawn in this state once lessonTricks reaches 3.
            itemsOwned[1]= true;
           }//end else  lessonTricks >= x


            }//end lessonTricks x

           else if(eventKind == 4){

                if(spawnPending[5] == true){

                obstacleX= drawX[19];
                obstacleY= drawY[19]+40;

                spawnPending[5]= false;

                }//end if

                int hitX = obstacleX+hitWidths[0];

                // State 4 uses a 15 px hit window instead of 5.
                if (gridX[lane][column] >= hitX-15 && gridX[lane][column] <= hitX){
                    if (2 == column) {
                        if (playerPose == 6) {
                            // flags[2] stops one pass from counting more than once. lessonTricks
                            // rises at most once until the flag is cleared.
                            if (flags[2] == false) {
                                lessonTricks++;
                                flags[2] = true;
                                // trickVariant becomes 1 or 2 on a hit and returns to 0 when the car
                                // clears the target.
                                trickVariant = (random.nextInt() >>> 1) % 2 + 1;
                            }//end if
                            // jumpActive is cleared on every in-window frame 6, even when the hit was
                            // already counted.
                            jumpActive = false;
                        }//end if
                    }//end if
                }//end if

                // Once the car is more than 3 px past the target, the hit state resets so the next
                // pass can score.
                if (flags[2] == true && gridX[lane][column]+3 <= obstacleX) {
                    trickVariant = 0;
                    skaterBusy = false;
                    playerPose = 0;
                    flags[2] = false;
                }//end if

                clipToScreen(screenGraphics);
                screenGraphics.setColor(0x00ff0000);
                screenGraphics.drawRect(hitX-6, obstacleY+3, 14, 9);
                drawClippedImage(screenGraphics, obstacleX, obstacleY, gameSheets[3], 0, 0, 50, 33);

                drawnX[2] = obstacleX;
                drawnY[2] = obstacleY;

                obstacleX = obstacleX + 2*skateSpeed;
                obstacleY = obstacleY - 1*skateSpeed;

                if (obstacleX >= screenWidth){
                   spawnPending[5] = true;
                   if (flags[2] == true){
                       flags[2] = false;
                   }//end True
                }//end if

                  if (lessonTricks == 0){

                       if (language == 1) {
                               layoutRange(135, 135, 10, screenHeight-165, 15);
                           }
                           else if (language == 2) {
                               layoutRange(135, 135, 10, screenHeight-165, 15);
                           }
                           else if (language == 3) {
                               layoutRange(135, 135, 10, screenHeight-165, 15);
                           }
                           else if (language == 4) {
                               layoutRange(135, 135, 10, screenHeight-165, 15);
                           }
                           else if (language == 5) {
                               layoutRange(135, 135, 10, screenHeight-165, 15);
                           }
                           else if (language == 6) {
                               layoutRange(135, 135, 10, screenHeight-165, 15);
                           }


                   drawHighlightedPanel(0, screenHeight-50, screenWidth, 40);

                   for (int i = 1; i < linesPerPage+1; i++) {
                       if (i + linesPerPage*pageIndex < lineCount+1) {
                           currentItem=(String)lines.elementAt(i + linesPerPage*pageIndex - 1);
                           drawText(screenGraphics,currentItem, 60+panelLeft, listTop + i * 15 + 70, Graphics.TOP | Graphics.HCENTER);
                       }
                   }


                   } else if (lessonTricks == 1){

                      if (language == 1) {
                              layoutRange(136, 137, 10, screenHeight-165, 15);
                          }
                          else if (language == 2) {
                              layoutRange(136, 137, 10, screenHeight-165, 15);
                          }
                          else if (language == 3) {
                              layoutRange(136, 137, 10, screenHeight-165, 15);
                          }
                          else if (language == 4) {
                              layoutRange(136, 137, 10, screenHeight-165, 15);
                          }
                          else if (language == 5) {
                              layoutRange(136, 137, 10, screenHeight-165, 15);
                          }
                          else if (language == 6) {
                              layoutRange(136, 137, 10, screenHeight-165, 15);
                          }


                   drawHighlightedPanel(0, screenHeight-50, screenWidth, 40);

               for (int i = 1; i < linesPerPage+1; i++) {
                   if (i + linesPerPage*pageIndex < lineCount+1) {
                       currentItem=(String)lines.elementAt(i + linesPerPage*pageIndex - 1);
                       drawText(screenGraphics,currentItem, 60+panelLeft, listTop + i * 15 + 70, Graphics.TOP | Graphics.HCENTER);
                   }
               }
           } else if (lessonTricks == 2){

                    if (language == 1) {
                            layoutRange(138, 139, 10, screenHeight-165, 15);
                        }
                        else if (language == 2) {
                            layoutRange(138, 139, 10, screenHeight-165, 15);
                        }
                        else if (language == 3) {
                            layoutRange(138, 139, 10, screenHeight-165, 15);
                        }
                        else if (language == 4) {
                            layoutRange(138, 139, 10, screenHeight-165, 15);
                        }
                        else if (language == 5) {
                            layoutRange(138, 139, 10, screenHeight-165, 15);
                        }
                        else if (language == 6) {
                            layoutRange(138, 139, 10, screenHeight-165, 15);
                        }



            drawHighlightedPanel(0, screenHeight-50, screenWidth, 40);

                  for (int i = 1; i < linesPerPage+1; i++) {
                   if (i + linesPerPage*pageIndex < lineCount+1) {
                       currentItem=(String)lines.elementAt(i + linesPerPage*pageIndex - 1);
                       drawText(screenGraphics,currentItem, 60+panelLeft, listTop + i * 15 + 70, Graphics.TOP | Graphics.HCENTER);
                   }
               }

             } else if (lessonTricks >= 3){

                    if (language == 1) {
                            layoutRange(140, 141, 10, screenHeight-165, 15);
                        }
                        else if (language == 2) {
                            layoutRange(140, 141, 0, screenHeight-145, 15);
                        }
                        else if (language == 3) {
                            layoutRange(140, 141, 10, screenHeight-165, 15);
                        }
                        else if (language == 4) {
                            layoutRange(140, 141, 10, screenHeight-145, 15);
                        }
                        else if (language == 5) {
                            layoutRange(140, 141, 10, screenHeight-145, 15);
                        }
                        else if (language == 6) {
                            layoutRange(140, 141, 10, screenHeight-165, 15);
                        }


                // Difficulties 2, 4 and 5 get the 50 px panel, and the rest get 40 px.
                if (language == 2 || language == 4|| language == 5){
                    drawHighlightedPanel(0, screenHeight-60, screenWidth, 50);
                    } else {
             drawHighlightedPanel(0, screenHeight-50, screenWidth, 40);
                     }//end else

                  for (int i = 1; i < linesPerPage+1; i++) {
                   if (i + linesPerPage*pageIndex < lineCount+1) {
                       currentItem=(String)lines.elementAt(i + linesPerPage*pageIndex - 1);
                       drawText(screenGraphics,currentItem, 60+panelLeft, listTop + i * 15 + 70, Graphics.TOP | Graphics.HCENTER);
                   }
               }
               drawClippedImage(screenGraphics, 0, screenHeight-7, sprites[0], 65, 19, 21, 7);
               drawText(screenGraphics,readLine(249), screenWidth-169-margin*2, screenHeight-12, Graphics.TOP | Graphics.LEFT);
               // State 4 sets itemsOwned[0], while state 3 sets itemsOwned[1].
               itemsOwned[0] = true;

        }//end else  lessonTricks >= x
        }//end lessonTricks x
       }//end else
    }
//end paintStreetLesson

    // Places pending items into randomly chosen free cells, then updates every occupied cell
    private void spawnItems(){
                    // Each pending flag places one item and is then cleared, so a flag spawns once
                    // per request.
                    if (spawnPending[2] == true){

                        // Free cell indexes are packed into freeCells[0..freeCount-1]. freeCells
                        // must be as long as cellKind for the case where every cell is free.
                        int freeCount = 0;
                        for (int i = 0; i < cellKind.length; i++) {
                            if (cellKind[i] == -1) {
                                freeCount++;
                                freeCells[freeCount - 1] = i;
                            }//end if
                        }//end for

                        // Needs at least one free cell. With freeCount at zero the modulo divides
                        // by zero and throws ArithmeticException. The unsigned shift clears the
                        // sign bit, so the result always falls in 0..freeCount-1.
                        int freeSlot = (random.nextInt() >>> 1) % freeCount;
                         cellKind[freeCells[freeSlot]] = 3;
                         cellX[freeCells[freeSlot]] = drawX[22];
                         cellY[freeCells[freeSlot]] = drawY[22];

                         spawnPending[2] = false;
                    }//end if

                        if (spawnPending[3] == true){
                            // The free list is rebuilt because an earlier block in this call may
                            // have just filled a cell.
                            int freeCount = 0;
                            for (int i = 0; i < cellKind.length; i++) {
                                if (cellKind[i] == -1) {
                                    freeCount++;
                                    freeCells[freeCount - 1] = i;
                                }//end if
                            }//end for

                            int freeSlot = (random.nextInt() >>> 1) % freeCount;

                            // kind is 0..6 with equal odds.
                            int kind = (random.nextInt() >>> 1) % 7;
                             cellKind[freeCells[freeSlot]] = kind;
                            // Kinds 0..6 read spawn points drawX/drawY[19..25]. Kind 7, forced
                            // below, reads index 26, so drawX and drawY need at least 27 entries.
                            int baseIndex = kind+19;
                             cellX[freeCells[freeSlot]] = drawX[baseIndex];
                             cellY[freeCells[freeSlot]] = drawY[baseIndex];

                             spawnPending[3] = false;
                        }//end if

                        if (spawnPending[4] == true){
                            int freeCount = 0;
                            for (int i = 0; i < cellKind.length; i++) {
                                if (cellKind[i] == -1) {
                                    freeCount++;
                                    freeCells[freeCount - 1] = i;
                                }//end if
                            }//end for

                            int freeSlot = (random.nextInt() >>> 1) % freeCount;
                            int kind = (random.nextInt() >>> 1) % 7;

                            // A forcedSpawnPhase of 1 or 3 forces one kind-7 item and moves forcedSpawnPhase to
                            // 2, so the forced spawn happens once per such state.
                            if (forcedSpawnPhase == 1){
                                kind = 7;
                                forcedSpawnPhase = 2;
                             } else if (forcedSpawnPhase == 3){
                                kind = 7;
                                forcedSpawnPhase = 2;
                             }//end else

                             cellKind[freeCells[freeSlot]] = kind;
                             int baseIndex = kind+19;
                             cellX[freeCells[freeSlot]] = drawX[baseIndex];
                             cellY[freeCells[freeSlot]] = drawY[baseIndex];

                             spawnPending[4] = false;
                        }//end if

                // spawnGroup persists across calls and cycles 0, 1, 2 over occupied cells only. For
                // example, with cells 0, 4, 5 and 7 occupied and spawnGroup starting at 2,
                // updateEntity gets 2, 0, 1, 2.
                for( int i = 0; i < cellKind.length; i++){
                         if (cellKind[i] != -1){
                               updateEntity(spawnGroup, i);
                                spawnGroup++;
                               if (spawnGroup > 2){
                                  spawnGroup = 0;
                               }//end if
                         }//end if
              }// end for
     }
//end spawnItems


    /**
     * This runs each frame for one entity. It checks pickups and collisions, draws the entity by
     * type, advances it along a 2:1 diagonal, and flags a respawn when it leaves the right edge.
     */
    private void updateEntity(int group, int index) {
        // Each index is drawn 20 px lower than the one before it. For example, index 3 adds 60.
        int laneDrop = index * 20;

        int entityX = cellX[index];
        int y = cellY[index] + laneDrop;
        // The right edge is the left x plus the width for this type. For example, x 40 with width
        // 30 gives 70.
        int maxX = entityX + hitWidths[cellKind[index]];

        // Auto-collect (type 0/1/2)
        if (gridX[lane][column] >= maxX - 15 && gridX[lane][column] <= maxX
                && index == column && playerPose == 6) {
            int kind = cellKind[index];
            // flags stops a second collection on later frames while the position is still inside
            // the window.
            if ((kind == 0 || kind == 1 || kind == 2) && !flags[index]) {
                flags[index] = true;
                if (itemsOwned[0]) {
                    // (nextInt() >>> 1) clears the sign bit, so % 2 gives 0 or 1 and trickVariant
                    // becomes 1 or 2. The reward below depends on baseVariant, not on this new
                    // value.
                    trickVariant = ((random.nextInt() >>> 1) % 2) + 1;
                    effectKind[index] = 0;
                    effectX[index] = gridX[lane][column] - 3;
                    effectY[index] = gridY[lane][column] - 5;
                    effectAge[index] = 1;
                    if (baseVariant == 0) {
                        stats[6] += 5;
                        score += 10;
                    } else {
                        stats[6] += 10;
                        score += 20;
                    }
                }
            }
            jumpActive = false;
        }

        // Type 6 reached
        if (gridX[lane][column] >= maxX - 5 && gridX[lane][column] <= maxX
                && index == column && cellKind[index] == 6 && !flags[index]) {
            if (playerPose == 6 && itemsOwned[1]) {
                flags[index] = true;
                cursorIndex = 0;
                playerPose = 8;
                stepTimer = (random.nextInt() >>> 1) % 2;
            } else {
                playerPose = 7;
            }
        }

        // Collision with the position of slot 5
        if (drawnX[5] >= entityX && drawnX[5] <= maxX && index == column) {
            int kind = cellKind[index];
            // Type 3 does not set flags. Instead it changes its type to -1, so the switch below
            // draws nothing for it.
            if (kind == 3 && !flags[index]) {
                hitThisFrame = true;
                spawnPending[group + 2] = true;
                cellKind[index] = -1;
                // This yields 1 or 2. It is added to stats[1] and worth 5 points per unit, so 1
                // gives 5 points and 2 gives 10.
                pickupCoins = ((random.nextInt() >>> 1) % 2) + 1;
                stats[1] += pickupCoins;
                effectAge[index] = 1;
                effectX[index] = gridX[lane][column];
                effectY[index] = gridY[lane][column] - 5;
                effectPrevX[index] = effectX[index];
                effectPrevY[index] = effectY[index];
                effectKind[index] = 3;
                score += pickupCoins * 5;
            } else if (kind == 4 && !flags[index]) {
                hitThisFrame = true;
                skaterBusy = true;
                flags[index] = true;
                engagedCell = index;
                playerPose = -1;
                frameTick = -1;
                // Speed is saved before being zeroed. The type-4 draw branch puts it back once
                // frameTick passes 5.
                savedSkateSpeed = skateSpeed;
                skateSpeed = 0;
                effectX[index] = gridX[lane][column] - 3;
                effectY[index] = gridY[lane][column] - 5;
                effectAge[index] = 1;
                effectKind[index] = 4;
                stats[2] -= 3;
                stats[3] -= 5;
            } else if (kind == 5 && !flags[index]) {
                hitThisFrame = true;
                flags[index] = true;
                engagedCell = index;
                cellGlyph[index] = ((random.nextInt() >>> 1) % 2);
                effectX[index] = gridX[lane][column] - 3;
                effectY[index] = gridY[lane][column] - 5;
                effectAge[index] = 1;
                effectKind[index] = 5;
                stats[2] -= 3;
                stats[3] -= 5;
            } else if (kind == 7 && !flags[index]) {
                hitThisFrame = true;
                encounterOpen = true;
                flags[index] = true;
                skaterBusy = true;
                engagedCell = index;
                savedSkateSpeed = skateSpeed;
                skateSpeed = 0;
                menuStep = 1;
                eventKind = 10;
                stepTimer = (random.nextInt() >>> 1) % 2;
            }
        }

        // Draw based on type
        switch (cellKind[index]) {
            case 0:
                // The flag is cleared and the state reset only after the position is at least 3 px
                // left of the entity's left edge.
                if (flags[index] && gridX[lane][column] + 3 <= entityX) {
                    trickVariant = baseVariant;
                    playerPose = 0;
                    skaterBusy = false;
                    flags[index] = false;
                }
                if (battleActive) {
                    clipToScreen(screenGraphics);
                    screenGraphics.setColor(0xff0000);
                    screenGraphics.drawRect(maxX - 6, y + 3, 14, 9);
                }
                drawClippedImage(screenGraphics, entityX, y, gameSheets[3], 0, 0, 50, 33);
                break;
            case 1:
                if (flags[index] && gridX[lane][column] + 3 <= entityX) {
                    trickVariant = baseVariant;
                    playerPose = 0;
                    skaterBusy = false;
                    flags[index] = false;
                }
                drawClippedImage(screenGraphics, entityX, y, gameSheets[3], 51, 0, 38, 26);
                break;
            case 2:
                if (flags[index] && gridX[lane][column] + 3 <= entityX) {
                    trickVariant = baseVariant;
                    playerPose = 0;
                    skaterBusy = false;
                    flags[index] = false;
                }
                drawClippedImage(screenGraphics, entityX, y, gameSheets[3], 90, 0, 26, 21);
                break;
            case 3:
                if (!flags[index]) {
                    // frameTick parity switches between two glyphs, and the odd one is shifted 3
                    // px right.
                    if (frameTick % 2 == 0) {
                        drawClippedImage(screenGraphics, entityX, y, gameSheets[2], 32, 45, 9, 9);
                    } else {
                        drawClippedImage(screenGraphics, entityX + 3, y, gameSheets[2], 41, 45, 9, 9);
                    }
                }
                break;
            case 4:
                if (flags[index] && engagedCell == index) {
                    drawClippedImage(screenGraphics, entityX, y, gameSheets[3], 0, 33, 24, 15);
                    // After frameTick passes 5, the second frame is drawn on top and skateSpeed is
                    // restored. engagedCell becomes -1 so that this restore runs only once.
                    if (frameTick > 5) {
                        drawClippedImage(screenGraphics, entityX, y, gameSheets[3], 24, 33, 23, 15);
                        skateSpeed = savedSkateSpeed;
                        engagedCell = -1;
                        playerPose = 0;
                        skaterBusy = false;
                    }
                } else {
                    drawClippedImage(screenGraphics, entityX, y, gameSheets[3], 24, 33, 23, 15);
                }
                break;
            case 5:
                if (flags[index]) {
                    if (cellGlyph[index] == 0) {
                        drawClippedImage(screenGraphics, entityX, y + 7, gameSheets[2], 53, 43, 15, 11);
                    } else {
                        drawClippedImage(screenGraphics, entityX - 3, y + 7, gameSheets[2], 68, 43, 14, 11);
                    }
                } else {
                    drawClippedImage(screenGraphics, entityX, y, gameSheets[2], 85, 36, 11, 18);
                }
                break;
            case 6:
                drawClippedImage(screenGraphics, entityX, y, gameSheets[3], 107, 43, 24, 11);
                break;
            case 7:
                if (flags[index]) {
                    drawClippedImage(screenGraphics, entityX, y, gameSheets[3], 47, 26, 32, 29);
                } else if (frameTick % 2 == 0) {
                    drawClippedImage(screenGraphics, entityX, y, gameSheets[3], 80, 22, 27, 32);
                } else {
                    drawClippedImage(screenGraphics, entityX + 1, y + 1, gameSheets[3], 80, 22, 27, 32);
                }
                break;
            default:
                break;
        }

        // Move
        drawnX[index] = entityX;
        drawnY[index] = y;
        // Type 7 moves faster than the others, at skateSpeed+2, and only while skateSpeed is positive. For
        // example, skateSpeed 3 moves it 10 px right and 5 px up, while other types move 6 right and 3
        // up. Once its own hit sets skateSpeed to 0, it stays put.
        if (cellKind[index] == 7) {
            if (skateSpeed > 0) {
                cellX[index] = entityX + 2 * (skateSpeed + 2);
                cellY[index] = cellY[index] - 1 * (skateSpeed + 2);
            }
        } else {
            cellX[index] = entityX + 2 * skateSpeed;
            cellY[index] = cellY[index] - 1 * skateSpeed;
        }

        // Off-screen recycle
        if (cellX[index] >= screenWidth) {
            spawnPending[group + 2] = true;
            if (flags[index]) flags[index] = false;
            // -1 marks that no bonus glyph has been chosen yet for a recycled type-5 entry.
            if (cellKind[index] == 5) cellGlyph[index] = -1;
        }
    }


    /**
     * This draws the floating label for the action type, using the effect position. It then lifts
     * the label 2 px and counts one more frame in effectAge.
     */
    private void drawEffectLabel(int index, int labelKind) {
        clipToScreen(screenGraphics);

        if (labelKind == 0) {
            if (baseVariant == 4) {
                drawClippedImage(screenGraphics, effectX[index], effectY[index], sprites[0], 20, 20, 7, 7);
                drawClippedImage(screenGraphics, effectX[index] + 8, effectY[index], sprites[0], 6, 20, 3, 7);
                drawClippedImage(screenGraphics, effectX[index] + 11, effectY[index], sprites[0], 0, 20, 5, 7);
            } else {
                drawClippedImage(screenGraphics, effectX[index], effectY[index], sprites[0], 20, 20, 7, 7);
                drawClippedImage(screenGraphics, effectX[index] + 8, effectY[index], sprites[0], 15, 20, 5, 7);
            }
        } else if (labelKind == 3) {
            drawClippedImage(screenGraphics, effectX[index], effectY[index], sprites[0], 20, 20, 7, 7);
            // The 1 or 2 awarded on a type-3 hit selects which digit glyph is shown.
            if (pickupCoins == 1) {
                drawClippedImage(screenGraphics, effectX[index] + 8, effectY[index], sprites[0], 5, 20, 5, 7);
            } else {
                drawClippedImage(screenGraphics, effectX[index] + 8, effectY[index], sprites[0], 10, 20, 5, 7);
            }
        } else if (labelKind == 4) {
            drawClippedImage(screenGraphics, effectX[index], effectY[index] + 5, sprites[0], 51, 20, 14, 7);
            drawClippedImage(screenGraphics, effectX[index], effectY[index] + 13, sprites[0], 37, 20, 14, 7);
            drawClippedImage(screenGraphics, effectX[index] + 15, effectY[index] + 5, sprites[0], 27, 20, 5, 7);
            drawClippedImage(screenGraphics, effectX[index] + 15, effectY[index] + 13, sprites[0], 32, 20, 5, 7);
        } else if (labelKind == 5) {
            drawClippedImage(screenGraphics, effectX[index], effectY[index] + 5, sprites[0], 51, 20, 14, 7);
            drawClippedImage(screenGraphics, effectX[index], effectY[index] + 13, sprites[0], 37, 20, 14, 7);
            drawClippedImage(screenGraphics, effectX[index] + 15, effectY[index] + 5, sprites[0], 27, 20, 5, 7);
            drawClippedImage(screenGraphics, effectX[index] + 15, effectY[index] + 13, sprites[0], 32, 20, 5, 7);
        } else if (labelKind == 6) {
            if (baseVariant == 4) {
                drawClippedImage(screenGraphics, effectX[index], effectY[index], sprites[0], 20, 20, 7, 7);
                drawClippedImage(screenGraphics, effectX[index] + 8, effectY[index], sprites[0], 10, 20, 5, 7);
                drawClippedImage(screenGraphics, effectX[index] + 13, effectY[index], sprites[0], 0, 20, 5, 7);
            } else {
                drawClippedImage(screenGraphics, effectX[index], effectY[index], sprites[0], 20, 20, 7, 7);
                drawClippedImage(screenGraphics, effectX[index] + 8, effectY[index], sprites[0], 6, 20, 3, 7);
                drawClippedImage(screenGraphics, effectX[index] + 11, effectY[index], sprites[0], 0, 20, 5, 7);
            }
        } else if (labelKind == 7) {
            drawClippedImage(screenGraphics, effectX[index], effectY[index] + 5, sprites[0], 51, 20, 14, 7);
            drawClippedImage(screenGraphics, effectX[index], effectY[index] + 13, sprites[0], 37, 20, 14, 7);
            drawClippedImage(screenGraphics, effectX[index] + 15, effectY[index] + 5, sprites[0], 27, 20, 5, 7);
            drawClippedImage(screenGraphics, effectX[index] + 15, effectY[index] + 13, sprites[0], 32, 20, 5, 7);
        } else if (labelKind == 8) {
            drawClippedImage(screenGraphics, effectX[index], effectY[index] + 5, sprites[0], 51, 20, 14, 7);
            drawClippedImage(screenGraphics, effectX[index], effectY[index] + 13, sprites[0], 37, 20, 14, 7);
            drawClippedImage(screenGraphics, effectX[index] + 15, effectY[index] + 5, sprites[0], 27, 20, 5, 7);
            drawClippedImage(screenGraphics, effectX[index] + 15, effectY[index] + 13, sprites[0], 32, 20, 5, 7);
        }

        // The position is stored before the 2 px lift.
        effectPrevX[index] = effectX[index];
        effectPrevY[index] = effectY[index];
        effectY[index] -= 2;
        effectAge[index]++;
    }


   // Draws the moving item, picking a random spawn point when a new one is due,
   // and advances it diagonally by the current skateSpeed.
   private void drawAndMoveItem() {
      if (this.spawnPending[0]) {
         // The unsigned shift clears the sign bit before the modulo, so roadsideKind[0] is only ever
         // 0 or 1. Without it, a negative nextInt() would give -1 and still take the else branch
         // below.
         this.roadsideKind[0] = (this.random.nextInt() >>> 1) % 2;
         if (this.roadsideKind[0] == 0) {
            this.roadsideX[0] = this.drawX[9];
            this.roadsideY[0] = this.drawY[9];
         } else {
            this.roadsideX[0] = this.drawX[10];
            this.roadsideY[0] = this.drawY[10];
         }

         this.spawnPending[0] = false;
      }

      // roadsideKind picks between the 10x19 and the 16x53 frames, and daytime picks which of the
      // pair is shown.
      if (this.roadsideKind[0] == 0) {
         if (this.daytime) {
            drawClippedImage(this.screenGraphics, this.roadsideX[0], this.roadsideY[0], this.gameSheets[2], 32, 26, 10, 19);
         } else {
            drawClippedImage(this.screenGraphics, this.roadsideX[0], this.roadsideY[0], this.gameSheets[2], 42, 26, 10, 19);
         }
      } else if (this.daytime) {
         drawClippedImage(this.screenGraphics, this.roadsideX[0], this.roadsideY[0], this.gameSheets[2], 0, 0, 16, 53);
      } else {
         drawClippedImage(this.screenGraphics, this.roadsideX[0], this.roadsideY[0], this.gameSheets[2], 16, 0, 16, 53);
      }

      // The position is recorded before moving, so slot 6 of the box arrays matches what was drawn
      // this call, not where the item goes next.
      this.drawnX[6] = this.roadsideX[0];
      this.drawnY[6] = this.roadsideY[0];
      // Each call moves the item right by twice and up by once the skateSpeed. For example, skateSpeed 3
      // moves it 6 right and 3 up. Speed 0 freezes it in place.
      this.roadsideX[0] += 2 * this.skateSpeed;
      this.roadsideY[0] += -1 * this.skateSpeed;
      // The respawn happens at the start of the next call, before drawing, so an item at or past x
      // 120 is never drawn there.
      if (this.roadsideX[0] >= 120) {
         this.spawnPending[0] = true;
      }

   }


   // Draws the current animation frame at the selected grid cell and steps the animation state.
   private void drawSkater() {
      // playerPose selects the state. Multi-step states advance cursorIndex through 0..3, one step per
      // call. Every state writes drawnX[5]/drawnY[5] with the position the figure was drawn at
      // this call. lane and column must be valid indexes into both gridX and gridY, which
      // supply the x and y of the cell.
      switch(this.playerPose) {
      case 0:
         // The same 11x6 region at (115,0) is drawn under the figure in most states, offset to
         // follow it.
         drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column], this.gridY[this.lane][this.column] + 19, this.motionImages[0], 115, 0, 11, 6);
         if (this.trickVariant == 4) {
            // frameTick is a byte and can be negative. Since -1 % 2 is -1, negative odd ticks also
            // take the second image.
            if (this.frameTick % 2 == 0) {
               drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column], this.gridY[this.lane][this.column], this.motionImages[0], 44, 20, 16, 25);
            } else {
               drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column], this.gridY[this.lane][this.column], this.motionImages[0], 60, 20, 15, 25);
            }
            this.drawnX[5] = this.gridX[this.lane][this.column];
            this.drawnY[5] = this.gridY[this.lane][this.column];
            this.skaterBusy = false;
            // baseVariant is recorded here for the scoring in case 8.
            this.baseVariant = this.trickVariant;
         } else {
            if (this.frameTick % 2 == 0) {
               drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column], this.gridY[this.lane][this.column], this.motionImages[0], 0, 46, 13, 23);
            } else {
               drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column], this.gridY[this.lane][this.column], this.motionImages[0], 13, 46, 12, 23);
            }
            this.drawnX[5] = this.gridX[this.lane][this.column];
            this.drawnY[5] = this.gridY[this.lane][this.column];
            this.skaterBusy = false;
            this.baseVariant = this.trickVariant;
         }

         // jumpActive is cleared here, at the end of a successful case 8, on release from case 9 and
         // on a scored hit.
         this.jumpActive = false;
         return;
      case 1:
         switch(this.cursorIndex) {
         case 0:
            drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] + 20, this.gridY[this.lane][this.column] + 9, this.motionImages[0], 115, 0, 11, 6);
            drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] + 20, this.gridY[this.lane][this.column] - 10, this.motionImages[1], 0, 0, 16, 23);
            this.drawnX[5] = this.gridX[this.lane][this.column] + 20;
            this.drawnY[5] = this.gridY[this.lane][this.column] - 10;
            // laneUpPending is cleared on the first step of the approach in case 1 and on the first
            // step of case 2.
            if (this.laneUpPending == 1) {
               this.laneUpPending = 0;
            }

            ++this.cursorIndex;
            break;
         case 1:
            drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] + 15, this.gridY[this.lane][this.column] + 12, this.motionImages[0], 115, 0, 11, 6);
            drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] + 15, this.gridY[this.lane][this.column] - 7, this.motionImages[1], 16, 0, 15, 23);
            this.drawnX[5] = this.gridX[this.lane][this.column] + 15;
            this.drawnY[5] = this.gridY[this.lane][this.column] - 7;
            ++this.cursorIndex;
            break;
         case 2:
            drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] + 10, this.gridY[this.lane][this.column] + 14, this.motionImages[0], 115, 0, 11, 6);
            drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] + 10, this.gridY[this.lane][this.column] - 5, this.motionImages[1], 32, 0, 18, 23);
            this.drawnX[5] = this.gridX[this.lane][this.column] + 10;
            this.drawnY[5] = this.gridY[this.lane][this.column] - 5;
            ++this.cursorIndex;
            break;
         case 3:
            drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] + 5, this.gridY[this.lane][this.column] + 16, this.motionImages[0], 115, 0, 11, 6);
            drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] + 5, this.gridY[this.lane][this.column] - 3, this.motionImages[1], 50, 0, 15, 23);
            this.drawnX[5] = this.gridX[this.lane][this.column] + 5;
            this.drawnY[5] = this.gridY[this.lane][this.column] - 3;
            // Over four calls the offset shrinks 20, 15, 10, 5 (x) while the figure climbs toward
            // the cell. Case 2 then draws at offset 0.
            this.cursorIndex = 0;
            this.playerPose = 2;
         }

         this.skaterBusy = false;
         return;
      case 2:
         drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column], this.gridY[this.lane][this.column] + 19, this.motionImages[0], 115, 0, 11, 6);
         // Case 2 never leaves on its own. cursorIndex wraps from 3 to 0 and playerPose stays 2.
         switch(this.cursorIndex) {
         case 0:
            drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column], this.gridY[this.lane][this.column], this.motionImages[1], 0, 0, 16, 23);
            if (this.laneUpPending == 1) {
               this.laneUpPending = 0;
            }

            ++this.cursorIndex;
            break;
         case 1:
            drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column], this.gridY[this.lane][this.column], this.motionImages[1], 16, 0, 15, 23);
            ++this.cursorIndex;
            break;
         case 2:
            drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column], this.gridY[this.lane][this.column], this.motionImages[1], 32, 0, 18, 23);
            ++this.cursorIndex;
            break;
         case 3:
            drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column], this.gridY[this.lane][this.column], this.motionImages[1], 50, 0, 15, 23);
            this.cursorIndex = 0;
         }

         this.drawnX[5] = this.gridX[this.lane][this.column];
         this.drawnY[5] = this.gridY[this.lane][this.column];
         this.skaterBusy = false;
         return;
      case 3:
         switch(this.cursorIndex) {
         case 0:
            drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 20, this.gridY[this.lane][this.column] + 29, this.motionImages[0], 115, 0, 11, 6);
            drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 20, this.gridY[this.lane][this.column] + 10, this.motionImages[0], 25, 45, 15, 24);
            this.drawnX[5] = this.gridX[this.lane][this.column] - 20;
            this.drawnY[5] = this.gridY[this.lane][this.column] + 10;
            ++this.cursorIndex;
            break;
         case 1:
            drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 15, this.gridY[this.lane][this.column] + 26, this.motionImages[0], 115, 0, 11, 6);
            drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 15, this.gridY[this.lane][this.column] + 7, this.motionImages[0], 40, 45, 15, 24);
            this.drawnX[5] = this.gridX[this.lane][this.column] - 15;
            this.drawnY[5] = this.gridY[this.lane][this.column] + 7;
            ++this.cursorIndex;
            break;
         case 2:
            drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 10, this.gridY[this.lane][this.column] + 24, this.motionImages[0], 115, 0, 11, 6);
            drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 10, this.gridY[this.lane][this.column] + 5, this.motionImages[0], 24, 45, 15, 24);
            this.drawnX[5] = this.gridX[this.lane][this.column] - 10;
            this.drawnY[5] = this.gridY[this.lane][this.column] + 5;
            ++this.cursorIndex;
            break;
         case 3:
            drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 5, this.gridY[this.lane][this.column] + 22, this.motionImages[0], 115, 0, 11, 6);
            drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 5, this.gridY[this.lane][this.column] + 3, this.motionImages[0], 40, 45, 15, 24);
            this.drawnX[5] = this.gridX[this.lane][this.column] - 5;
            this.drawnY[5] = this.gridY[this.lane][this.column] + 3;
            // Mirror of case 1 from the other side: x offset -20 to -5, y offset +10 to +3, then
            // back to state 0.
            this.cursorIndex = 0;
            this.playerPose = 0;
         }

         this.skaterBusy = false;
         return;
      case 4:
         switch(this.cursorIndex) {
         case 0:
            drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] + 14, this.gridY[this.lane][this.column] + 31, this.motionImages[0], 115, 0, 11, 6);
            if (this.trickVariant == 4) {
               drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] + 2, this.gridY[this.lane][this.column] + 17, this.motionImages[0], 92, 25, 20, 20);
               this.drawnX[5] = this.gridX[this.lane][this.column] + 2;
               this.drawnY[5] = this.gridY[this.lane][this.column] + 17;
            } else {
               drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] + 2, this.gridY[this.lane][this.column] + 17, this.motionImages[0], 0, 0, 20, 20);
               this.drawnX[5] = this.gridX[this.lane][this.column] + 2;
               this.drawnY[5] = this.gridY[this.lane][this.column] + 17;
            }

            ++this.cursorIndex;
            break;
         case 1:
            drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] + 10, this.gridY[this.lane][this.column] + 28, this.motionImages[0], 115, 0, 11, 6);
            if (this.trickVariant == 4) {
               drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column], this.gridY[this.lane][this.column] + 13, this.motionImages[0], 112, 25, 21, 20);
               this.drawnX[5] = this.gridX[this.lane][this.column];
               this.drawnY[5] = this.gridY[this.lane][this.column] + 13;
            } else {
               drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column], this.gridY[this.lane][this.column] + 13, this.motionImages[0], 20, 0, 18, 20);
               this.drawnX[5] = this.gridX[this.lane][this.column];
               this.drawnY[5] = this.gridY[this.lane][this.column] + 13;
            }

            ++this.cursorIndex;
            break;
         case 2:
            drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] + 6, this.gridY[this.lane][this.column] + 25, this.motionImages[0], 115, 0, 11, 6);
            if (this.trickVariant == 4) {
               drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 6, this.gridY[this.lane][this.column] + 11, this.motionImages[0], 92, 25, 20, 20);
               this.drawnX[5] = this.gridX[this.lane][this.column] - 6;
               this.drawnY[5] = this.gridY[this.lane][this.column] + 11;
            } else {
               drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 6, this.gridY[this.lane][this.column] + 11, this.motionImages[0], 0, 0, 20, 20);
               this.drawnX[5] = this.gridX[this.lane][this.column] - 6;
               this.drawnY[5] = this.gridY[this.lane][this.column] + 11;
            }

            ++this.cursorIndex;
            break;
         case 3:
            drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] + 2, this.gridY[this.lane][this.column] + 22, this.motionImages[0], 115, 0, 11, 6);
            if (this.trickVariant == 4) {
               drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 8, this.gridY[this.lane][this.column] + 7, this.motionImages[0], 112, 25, 21, 20);
               this.drawnX[5] = this.gridX[this.lane][this.column] - 8;
               this.drawnY[5] = this.gridY[this.lane][this.column] + 7;
            } else {
               drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 8, this.gridY[this.lane][this.column] + 7, this.motionImages[0], 20, 0, 18, 20);
               this.drawnX[5] = this.gridX[this.lane][this.column] - 8;
               this.drawnY[5] = this.gridY[this.lane][this.column] + 7;
            }

            // In cases 4 and 5 skaterBusy is cleared only on the final step. Cases 1 and 3 clear it on
            // every step.
            this.cursorIndex = 0;
            this.playerPose = 0;
            this.skaterBusy = false;
         }

         return;
      case 5:
         switch(this.cursorIndex) {
         case 0:
            drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 14, this.gridY[this.lane][this.column] + 8, this.motionImages[0], 115, 0, 11, 6);
            if (this.trickVariant == 4) {
               drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 12, this.gridY[this.lane][this.column] - 8, this.motionImages[0], 71, 0, 20, 20);
               this.drawnX[5] = this.gridX[this.lane][this.column] - 12;
               this.drawnY[5] = this.gridY[this.lane][this.column] - 8;
            } else {
               drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 12, this.gridY[this.lane][this.column] - 8, this.motionImages[0], 38, 0, 16, 20);
               this.drawnX[5] = this.gridX[this.lane][this.column] - 12;
               this.drawnY[5] = this.gridY[this.lane][this.column] - 8;
            }

            ++this.cursorIndex;
            break;
         case 1:
            drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 10, this.gridY[this.lane][this.column] + 11, this.motionImages[0], 115, 0, 11, 6);
            if (this.trickVariant == 4) {
               drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 8, this.gridY[this.lane][this.column] - 4, this.motionImages[0], 91, 0, 21, 20);
               this.drawnX[5] = this.gridX[this.lane][this.column] - 8;
               this.drawnY[5] = this.gridY[this.lane][this.column] - 4;
            } else {
               drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 8, this.gridY[this.lane][this.column] - 4, this.motionImages[0], 54, 0, 17, 20);
               this.drawnX[5] = this.gridX[this.lane][this.column] - 8;
               this.drawnY[5] = this.gridY[this.lane][this.column] - 4;
            }

            ++this.cursorIndex;
            break;
         case 2:
            drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 6, this.gridY[this.lane][this.column] + 14, this.motionImages[0], 115, 0, 11, 6);
            if (this.trickVariant == 4) {
               drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 4, this.gridY[this.lane][this.column] - 2, this.motionImages[0], 71, 0, 20, 20);
               this.drawnX[5] = this.gridX[this.lane][this.column] - 4;
               this.drawnY[5] = this.gridY[this.lane][this.column] - 2;
            } else {
               drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 4, this.gridY[this.lane][this.column] - 2, this.motionImages[0], 38, 0, 16, 20);
               this.drawnX[5] = this.gridX[this.lane][this.column] - 4;
               this.drawnY[5] = this.gridY[this.lane][this.column] - 2;
            }

            ++this.cursorIndex;
            break;
         case 3:
            drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 2, this.gridY[this.lane][this.column] + 17, this.motionImages[0], 115, 0, 11, 6);
            if (this.trickVariant == 4) {
               drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column], this.gridY[this.lane][this.column] + 2, this.motionImages[0], 91, 0, 21, 20);
               this.drawnX[5] = this.gridX[this.lane][this.column];
               this.drawnY[5] = this.gridY[this.lane][this.column] + 2;
            } else {
               drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column], this.gridY[this.lane][this.column] + 2, this.motionImages[0], 54, 0, 17, 20);
               this.drawnX[5] = this.gridX[this.lane][this.column];
               this.drawnY[5] = this.gridY[this.lane][this.column] + 2;
            }

            this.cursorIndex = 0;
            this.playerPose = 0;
            this.skaterBusy = false;
         }

         return;
      case 6:
         drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column], this.gridY[this.lane][this.column] + 19, this.motionImages[0], 115, 0, 11, 6);
         // Variants 1 and 2 return without changing playerPose, so this state repeats until changed
         // elsewhere. Any other trickVariant draws one frame and drops back to state 0. This case never
         // clears skaterBusy.
         if (this.trickVariant == 1) {
            if (this.frameTick % 2 == 0) {
               drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 7, this.gridY[this.lane][this.column] - 3, this.motionImages[0], 0, 23, 21, 22);
            } else {
               drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 9, this.gridY[this.lane][this.column] - 3, this.motionImages[0], 21, 23, 23, 22);
            }

            // The box uses -9 for both parity frames, so it stays fixed while the drawing
            // alternates between -7 and -9.
            this.drawnX[5] = this.gridX[this.lane][this.column] - 9;
            this.drawnY[5] = this.gridY[this.lane][this.column] - 3;
            return;
         }

         if (this.trickVariant == 2) {
            if (this.frameTick % 2 == 0) {
               drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 7, this.gridY[this.lane][this.column] - 1, this.motionImages[0], 93, 49, 18, 20);
            } else {
               drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 9, this.gridY[this.lane][this.column] - 1, this.motionImages[0], 111, 49, 17, 20);
            }

            // As in trickVariant 1, the box keeps the -9 offset on both frames.
            this.drawnX[5] = this.gridX[this.lane][this.column] - 9;
            this.drawnY[5] = this.gridY[this.lane][this.column] - 1;
            return;
         }

         drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 3, this.gridY[this.lane][this.column] - 10, this.motionImages[0], 55, 54, 18, 15);
         this.drawnX[5] = this.gridX[this.lane][this.column] - 3;
         this.drawnY[5] = this.gridY[this.lane][this.column] - 10;
         this.playerPose = 0;
         return;
      case 7:
         drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 3, this.gridY[this.lane][this.column], this.motionImages[0], 55, 54, 18, 15);
         this.drawnX[5] = this.gridX[this.lane][this.column] - 3;
         this.drawnY[5] = this.gridY[this.lane][this.column];
         this.skaterBusy = false;
         this.playerPose = 0;
         return;
      case 8:
         if (this.cursorIndex == 0) {
            // The first call of case 8 draws the same 18x15 pose as case 7 before the
            // stepTimer-dependent frames start.
            drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 3, this.gridY[this.lane][this.column], this.motionImages[0], 55, 54, 18, 15);
            this.drawnX[5] = this.gridX[this.lane][this.column] - 3;
            this.drawnY[5] = this.gridY[this.lane][this.column];
            ++this.cursorIndex;
            return;
         }

         if (this.cursorIndex > 0) {
            // Whether stepTimer is zero selects a 30x21 or a 20x18 pose, with the box offset matching
            // whichever is drawn.
            if (this.stepTimer == 0) {
               drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 9, this.gridY[this.lane][this.column] - 16, this.motionImages[1], 65, 0, 30, 21);
               this.drawnX[5] = this.gridX[this.lane][this.column] - 9;
               this.drawnY[5] = this.gridY[this.lane][this.column] - 16;
            } else {
               drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 3, this.gridY[this.lane][this.column] - 13, this.motionImages[1], 96, 0, 20, 18);
               this.drawnX[5] = this.gridX[this.lane][this.column] - 3;
               this.drawnY[5] = this.gridY[this.lane][this.column] - 13;
            }

            ++this.cursorIndex;
            // cursorIndex is raised before this test, so the state runs four calls. One draws the
            // cursorIndex-0 pose, three draw the stepTimer-dependent pose, and the outcome is settled on the
            // call that draws the third one (cursorIndex goes 3 to 4).
            if (this.cursorIndex > 3) {
               // flags[8] is consumed on both outcomes, so each pass through this state reads it
               // once.
               if (this.flags[8]) {
                  ++this.lessonTricks;
                  this.cursorIndex = 0;
                  this.playerPose = 0;
                  this.jumpActive = false;
                  this.flags[8] = false;
                  this.skaterBusy = false;
                  // Effects are stored per lane index, so a new effect in the same lane replaces the
                  // previous one. When battleActive is set, no effect is stored and neither score
                  // nor stats change.
                  if (!this.battleActive) {
                     this.effectKind[this.lane] = 6;
                     this.effectX[this.lane] = this.gridX[this.lane][this.column] - 3;
                     this.effectY[this.lane] = this.gridY[this.lane][this.column] - 5;
                     this.effectAge[this.lane] = 1;
                     // baseVariant is written only in case 0, so scoring uses the trickVariant seen the
                     // last time case 0 ran, not the current one. Variant 0 adds 10 to stats[6]
                     // and 20 to score; any other adds 20 and 40.
                     if (this.baseVariant == 0) {
                        this.stats[6] += 10;
                        this.score += 20;
                     } else {
                        this.stats[6] += 20;
                        this.score += 40;
                     }
                  }
               } else {
                  // Failure path. It saves skateSpeed and sets it to 0, which stops drawAndMoveItem
                  // from moving the item until case 9 restores savedSkateSpeed. cursorIndex is left at 4
                  // here, and case 9 resets it to 0.
                  this.frameTick = -1;
                  this.savedSkateSpeed = this.skateSpeed;
                  this.skateSpeed = 0;
                  this.playerPose = 9;
                  this.flags[8] = false;
                  if (!this.battleActive) {
                     this.effectKind[this.lane] = 8;
                     this.effectX[this.lane] = this.gridX[this.lane][this.column] - 3;
                     this.effectY[this.lane] = this.gridY[this.lane][this.column] - 5;
                     this.effectAge[this.lane] = 1;
                     // These stats are reduced with no lower bound here, so repeated failures can
                     // take them below zero.
                     this.stats[2] -= 3;
                     this.stats[3] -= 5;
                  }
               }
            }
         }
      // Case 8 ends without its own return and falls through into default, which only returns. A
      // case inserted between them would also run after case 8.
      default:
         return;
      case 9:
         // Each call in this state redraws the same 19x19 pose until release.
         drawClippedImage(this.screenGraphics, this.gridX[this.lane][this.column] - 6, this.gridY[this.lane][this.column] + 2, this.motionImages[0], 73, 50, 19, 19);
         this.drawnX[5] = this.gridX[this.lane][this.column] - 6;
         this.drawnY[5] = this.gridY[this.lane][this.column] + 2;
         // frameTick was set to -1 on entering this state, so it must climb to 4 before release.
         // While gameOver is set, the freeze holds and skateSpeed stays 0.
         if (this.frameTick > 3 && !this.gameOver) {
            this.cursorIndex = 0;
            this.skateSpeed = this.savedSkateSpeed;
            this.playerPose = 0;
            this.jumpActive = false;
            this.skaterBusy = false;
         }

      }
   }


    // Picks, moves and draws the roadside item and the dialog panels it opens.
    private void updateAndDrawTrick() {
        if (spawnPending[1]) {
            // The unsigned shift clears the sign bit before the modulo. Without it, a negative
            // nextInt() would give a negative remainder, and that would index drawX and hitWidths
            // below their intended range. The result is 0..8.
            roadsideKind[1] = (random.nextInt() >>> 1) % 9;
            if (contestEntry != 0 && roadsideKind[1] == 1) {
                // While contestEntry is nonzero, kind 1 is never picked. It is rerolled to 2..8,
                // since (0..6) + 2 gives that range.
                roadsideKind[1] = (random.nextInt() >>> 1) % 7 + 2;
            }
            // Remaps the roll by what the player owns. After this switch, kind 5 never remains: it
            // always becomes 7. Kind 4 becomes 6 once itemsOwned[0] is set.
            switch (roadsideKind[1]) {
                case 2:
                    // Kind 2 survives only with item 1 owned, item 2 not owned and stats[0] of at
                    // least 5. Otherwise it falls back to 4, then 3, then 0, depending on which of
                    // items 0 and 1 are owned.
                    if (itemsOwned[1] && !itemsOwned[2] && stats[0] >= 5) {
                        break;
                    }
                    if (!itemsOwned[0] && !itemsOwned[1]) {
                        roadsideKind[1] = 4;
                        break;
                    }
                    if (itemsOwned[0] && !itemsOwned[1]) {
                        roadsideKind[1] = 3;
                        break;
                    }
                    // Kind 0 can be drawn but never triggers the reach check below, because that
                    // check requires a nonzero kind.
                    roadsideKind[1] = 0;
                    break;
                case 4:
                    if (itemsOwned[0]) {
                        roadsideKind[1] = 6;
                    }
                    break;
                case 5:
                    roadsideKind[1] = 7;
                    break;
                default:
                    break;
            }
            // Initial position of the item
            if (roadsideKind[1] == 8) {
                roadsideX[1] = drawX[27];
                roadsideY[1] = drawY[27];
            } else {
                int startSlot = roadsideKind[1] + 11;
                roadsideX[1] = drawX[startSlot];
                roadsideY[1] = drawY[startSlot];
            }
            // Cleared so the pick and placement happen once per pass. The flag is set again only
            // when the item leaves the right edge.
            spawnPending[1] = false;
        }
        // Check whether the player has reached the item
        if (flags[5] && roadsideKind[1] != 0 && !flags[6]) {
            // The right edge of the hit window is the item x plus the width held at hitWidths[kind +
            // 7]. For example, kind 3 reads hitWidths[10]. Both bounds are strict, so a player value
            // exactly on either edge does not count.
            int rightEdge = roadsideX[1] + hitWidths[roadsideKind[1] + 7];
            if (gridX[lane][column] < rightEdge && gridX[lane][column] > roadsideX[1] && !hitThisFrame) {
                // Scrolling stops while the dialog is open. Because the item moves by skateSpeed
                // at the end of this method, a speed of 0 also holds the item in place. The saved
                // value lets the speed be restored later.
                savedSkateSpeed = skateSpeed;
                skateSpeed = 0;
                flags[6] = true;
                // flags[7] gates every dialog drawn in the switch below.
                flags[7] = true;
                eventKind = roadsideKind[1];
                // Outcome 1 requires kind 3, item 0 owned, item 1 not owned and stats[0] of at
                // least 3. Every other trigger gets outcome 0 and a random tipIndex in 0..4.
                if (eventKind == 3 && itemsOwned[0] && !itemsOwned[1] && stats[0] >= 3) {
                    lessonOffer = 1;
                } else {
                    lessonOffer = 0;
                    tipIndex = (random.nextInt() >>> 1) % 5;
                }
            }
            flags[5] = false;
        }
        // Offset for the arrow label drawn next to the selection arrow. Language 1 gives 0, 2
        // gives -20, 3 or 5 gives -14, and 4 or 6 gives -30. Any other index leaves the previous
        // value in place.
        if (language == 1) {
            textOffset = 0;
        } else if (language == 2) {
            textOffset = -20;
        } else if (language != 3 && language != 5) {
            if (language != 4 && language != 6) {
                if (language == 6) {
                    textOffset = 8;
                }
            } else {
                textOffset = -30;
            }
        } else {
            textOffset = -14;
        }
        switch (roadsideKind[1]) {
            case 0:
                if (daytime) {
                    drawClippedImage(screenGraphics, roadsideX[1], roadsideY[1], gameSheets[2], 0, 0, 16, 53);
                    break;
                }
                drawClippedImage(screenGraphics, roadsideX[1], roadsideY[1], gameSheets[2], 16, 0, 16, 53);
                break;
            case 1:
                drawClippedImage(screenGraphics, roadsideX[1], roadsideY[1], gameSheets[2], 32, 0, 18, 26);
                if (flags[7]) {
                    // The purchase runs only while contestEntry is 1. Each branch that succeeds
                    // moves it above 1, so stats[1] is charged once, not once per frame while the
                    // dialog stays open. The tier comes from stats[0], and each tier has its own
                    // price: 8..14 costs 20 (state 3), 15..21 costs 50 (state 4), 22..28 costs 80
                    // (state 5), 29..35 costs 100 (state 6), 36..42 costs 150 (state 7) and above
                    // 42 costs 200 (state 8).
                    if (contestEntry == 1) {
                        if (stats[0] >= 8 && stats[0] <= 14 && stats[1] >= 20) {
                            stats[1] -= 20;
                            contestEntry = 3;
                        } else if (stats[0] > 14 && stats[0] <= 21 && stats[1] >= 50) {
                            stats[1] -= 50;
                            contestEntry = 4;
                        } else if (stats[0] > 21 && stats[0] <= 28 && stats[1] >= 80) {
                            stats[1] -= 80;
                            contestEntry = 5;
                        } else if (stats[0] > 28 && stats[0] <= 35 && stats[1] >= 100) {
                            stats[1] -= 100;
                            contestEntry = 6;
                        } else if (stats[0] > 35 && stats[0] <= 42 && stats[1] >= 150) {
                            stats[1] -= 150;
                            contestEntry = 7;
                        } else if (stats[0] > 42 && stats[1] >= 200) {
                            // Above 42, the charge also needs equipped[0] to equal 11. Otherwise
                            // nothing is taken, menuStep becomes 5 and contestEntry stays 1
                            // until step 5 is drawn and clears it.
                            if (equipped[0] == 11) {
                                stats[1] -= 200;
                                contestEntry = 8;
                            } else {
                                menuStep = 5;
                            }
                        } else {
                            // This branch is reached when stats[0] is below 8 or when stats[1]
                            // can't cover the tier's price. For example, stats[0] = 10 with
                            // stats[1] = 15 gives menuStep 3, while stats[0] = 5 gives
                            // menuStep 2. In both cases contestEntry drops to 0, so nothing is
                            // retried.
                            if (stats[0] < 8) {
                                menuStep = 2;
                            } else {
                                menuStep = 3;
                            }
                            contestEntry = 0;
                        }
                        // Every successful purchase leaves contestEntry between 3 and 8. This
                        // shows the same confirmation step for all of them.
                        if (contestEntry > 1) {
                            menuStep = 4;
                        }
                    }
                    // While wasInterrupted is set, the item is still drawn but no panel appears.
                    // While the panel is shown, cursorIndex and frameTick are reset every
                    // frame.
                    if (!wasInterrupted) {
                        cursorIndex = 0;
                        frameTick = 1;
                        // Step 0 needs itemsOwned[3]. Without it, menuStep switches to 6, but
                        // nothing is drawn this frame; step 6 text appears from the next frame.
                        if (menuStep == 0) {
                            if (itemsOwned[3]) {
                                // needsLayout gates the layoutRange call so it runs once rather than
                                // every frame. The flag is cleared even when language is
                                // outside 1..6 and no layout call was made.
                                if (needsLayout) {
                                    if (language == 1) {
                                        layoutRange(146, 146, 60, screenHeight - 140, 15);
                                    } else if (language == 2) {
                                        layoutRange(146, 146, 60, screenHeight - 140, 15);
                                    } else if (language == 3) {
                                        layoutRange(146, 146, 60, screenHeight - 140, 15);
                                    } else if (language == 4) {
                                        layoutRange(146, 146, 60, screenHeight - 140, 15);
                                    } else if (language == 5) {
                                        layoutRange(146, 146, 60, screenHeight - 140, 15);
                                    } else if (language == 6) {
                                        layoutRange(146, 146, 60, screenHeight - 140, 15);
                                    }
                                    needsLayout = false;
                                }
                                drawHighlightedPanel(panelLeft - 10, panelTop, 140, 100);
                                // Shows one page of laid-out lines. The element index is i +
                                // linesPerPage * pageIndex - 1. With 4 lines per page on page 1,
                                // that is elements 4..7. The lineCount guard leaves the last page
                                // short instead of reading past the end. The first line sits at
                                // listTop - 10, and lines are 15 px apart.
                                for (int i = 1; i < linesPerPage + 1; i++) {
                                    if (i + linesPerPage * pageIndex < lineCount + 1) {
                                        currentItem = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                                        drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + i * 15 - 25, 17);
                                    }
                                }
                                // Rank label chosen by the same stats[0] bands as the purchase
                                // tiers, reading lines 147..152. Language 4 replaces line 152 with
                                // a fixed two-line string drawn 15 px higher.
                                if (stats[0] <= 14) {
                                    drawText(screenGraphics, readLine(147), 60 + panelLeft, 70 + panelTop, 17);
                                } else if (stats[0] > 14 && stats[0] <= 21) {
                                    drawText(screenGraphics, readLine(148), 60 + panelLeft, 70 + panelTop, 17);
                                } else if (stats[0] > 21 && stats[0] <= 28) {
                                    drawText(screenGraphics, readLine(149), 60 + panelLeft, 70 + panelTop, 17);
                                } else if (stats[0] > 28 && stats[0] <= 35) {
                                    drawText(screenGraphics, readLine(150), 60 + panelLeft, 70 + panelTop, 17);
                                } else if (stats[0] > 35 && stats[0] <= 42) {
                                    drawText(screenGraphics, readLine(151), 60 + panelLeft, 70 + panelTop, 17);
                                } else if (stats[0] > 42) {
                                    if (language == 4) {
                                        drawText(screenGraphics, "[Profesional del", 60 + panelLeft, 50 + panelTop, 17);
                                        drawText(screenGraphics, "medio tubo]", 60 + panelLeft, 65 + panelTop, 17);
                                    } else {
                                        drawText(screenGraphics, readLine(152), 60 + panelLeft, 65 + panelTop, 17);
                                    }
                                }
                            } else {
                                menuStep = 6;
                            }
                        } else if (menuStep == 1) {
                            if (needsLayout) {
                                if (language == 1) {
                                    layoutRange(153, 153, 60, screenHeight - 140, 15);
                                } else if (language == 2) {
                                    layoutRange(153, 153, 60, screenHeight - 140, 15);
                                } else if (language == 3) {
                                    layoutRange(153, 153, 60, screenHeight - 140, 15);
                                } else if (language == 4) {
                                    layoutRange(153, 153, 60, screenHeight - 140, 15);
                                } else if (language == 5) {
                                    layoutRange(153, 153, 60, screenHeight - 140, 15);
                                } else if (language == 6) {
                                    layoutRange(153, 153, 60, screenHeight - 140, 15);
                                }
                                needsLayout = false;
                            }
                            drawHighlightedPanel(panelLeft - 10, panelTop, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentItem = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + i * 15 - 25, 17);
                                }
                            }
                            // Same stats[0] bands as above, here reading lines 154..159, followed
                            // by line 160 beneath.
                            if (stats[0] <= 14) {
                                drawText(screenGraphics, readLine(154), 60 + panelLeft, 61 + panelTop, 17);
                            } else if (stats[0] > 14 && stats[0] <= 21) {
                                drawText(screenGraphics, readLine(155), 60 + panelLeft, 61 + panelTop, 17);
                            } else if (stats[0] > 21 && stats[0] <= 28) {
                                drawText(screenGraphics, readLine(156), 60 + panelLeft, 61 + panelTop, 17);
                            } else if (stats[0] > 28 && stats[0] <= 35) {
                                drawText(screenGraphics, readLine(157), 60 + panelLeft, 61 + panelTop, 17);
                            } else if (stats[0] > 35 && stats[0] <= 42) {
                                drawText(screenGraphics, readLine(158), 60 + panelLeft, 61 + panelTop, 17);
                            } else if (stats[0] > 42) {
                                drawText(screenGraphics, readLine(159), 60 + panelLeft, 61 + panelTop, 17);
                            }
                            drawText(screenGraphics, readLine(160), 60 + panelLeft, 76 + panelTop, 17);
                        } else if (menuStep == 2) {
                            if (needsLayout) {
                                if (language == 1) {
                                    layoutRange(161, 161, 60, screenHeight - 140, 15);
                                } else if (language == 2) {
                                    layoutRange(161, 161, 60, screenHeight - 140, 15);
                                } else if (language == 3) {
                                    layoutRange(161, 161, 60, screenHeight - 140, 15);
                                } else if (language == 4) {
                                    layoutRange(161, 161, 60, screenHeight - 140, 15);
                                } else if (language == 5) {
                                    layoutRange(161, 161, 60, screenHeight - 140, 15);
                                } else if (language == 6) {
                                    layoutRange(161, 161, 60, screenHeight - 140, 15);
                                }
                                needsLayout = false;
                            }
                            drawHighlightedPanel(panelLeft - 10, panelTop, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentItem = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + i * 15 - 25, 17);
                                }
                            }
                        } else if (menuStep == 3) {
                            if (needsLayout) {
                                if (language == 1) {
                                    layoutRange(162, 162, 60, screenHeight - 140, 15);
                                } else if (language == 2) {
                                    layoutRange(162, 162, 60, screenHeight - 140, 15);
                                } else if (language == 3) {
                                    layoutRange(162, 162, 60, screenHeight - 140, 15);
                                } else if (language == 4) {
                                    layoutRange(162, 162, 60, screenHeight - 140, 15);
                                } else if (language == 5) {
                                    layoutRange(162, 162, 60, screenHeight - 140, 15);
                                } else if (language == 6) {
                                    layoutRange(162, 162, 60, screenHeight - 140, 15);
                                }
                                needsLayout = false;
                            }
                            drawHighlightedPanel(panelLeft - 10, panelTop, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentItem = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + i * 15 - 25, 17);
                                }
                            }
                        } else if (menuStep == 4) {
                            if (needsLayout) {
                                if (language == 1) {
                                    layoutRange(163, 163, 60, screenHeight - 140, 15);
                                } else if (language == 2) {
                                    layoutRange(163, 163, 60, screenHeight - 140, 15);
                                } else if (language == 3) {
                                    layoutRange(163, 163, 60, screenHeight - 140, 15);
                                } else if (language == 4) {
                                    layoutRange(163, 163, 60, screenHeight - 140, 15);
                                } else if (language == 5) {
                                    layoutRange(163, 163, 60, screenHeight - 140, 15);
                                } else if (language == 6) {
                                    layoutRange(163, 163, 60, screenHeight - 140, 15);
                                }
                                needsLayout = false;
                            }
                            drawHighlightedPanel(panelLeft - 10, panelTop, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentItem = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + i * 15 - 25, 17);
                                }
                            }
                        } else if (menuStep == 5) {
                            if (needsLayout) {
                                if (language == 1) {
                                    layoutRange(164, 164, 60, screenHeight - 140, 15);
                                } else if (language == 2) {
                                    layoutRange(164, 164, 60, screenHeight - 140, 15);
                                } else if (language == 3) {
                                    // For this step only, languages 3 and 6 use 40 and
                                    // screenHeight - 120 instead of 60 and screenHeight - 140.
                                    layoutRange(164, 164, 40, screenHeight - 120, 15);
                                } else if (language == 4) {
                                    layoutRange(164, 164, 60, screenHeight - 140, 15);
                                } else if (language == 5) {
                                    layoutRange(164, 164, 60, screenHeight - 140, 15);
                                } else if (language == 6) {
                                    layoutRange(164, 164, 40, screenHeight - 120, 15);
                                }
                                needsLayout = false;
                            }
                            drawHighlightedPanel(panelLeft - 10, panelTop, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentItem = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                                    // This step starts its text 5 px higher than the other steps:
                                    // -30 instead of -25.
                                    drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + i * 15 - 30, 17);
                                }
                            }
                            // Step 5 ends a purchase attempt that charged nothing, so the pending
                            // state is dropped on each frame that it is drawn.
                            contestEntry = 0;
                        } else if (menuStep == 6) {
                            if (needsLayout) {
                                if (language == 1) {
                                    layoutRange(165, 165, 60, screenHeight - 140, 15);
                                } else if (language == 2) {
                                    layoutRange(165, 165, 60, screenHeight - 140, 15);
                                } else if (language == 3) {
                                    layoutRange(165, 165, 60, screenHeight - 140, 15);
                                } else if (language == 4) {
                                    layoutRange(165, 165, 60, screenHeight - 140, 15);
                                } else if (language == 5) {
                                    layoutRange(165, 165, 60, screenHeight - 140, 15);
                                } else if (language == 6) {
                                    layoutRange(165, 165, 60, screenHeight - 140, 15);
                                }
                                needsLayout = false;
                            }
                            drawHighlightedPanel(panelLeft - 10, panelTop, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentItem = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + i * 15 - 25, 17);
                                }
                            }
                            // Step 6 likewise cancels any pending purchase while it is shown.
                            contestEntry = 0;
                        }
                        // Only step 0 gets the arrow image and the label of line 250, shifted by
                        // textOffset. The break skips the line-252 footer, so step 1 shows
                        // neither the arrow nor the footer, and steps 2..6 show the footer.
                        if (menuStep < 1) {
                            drawClippedImage(screenGraphics, 100 + panelLeft, 85 + panelTop, sprites[0], 65, 5, 24, 7);
                            drawText(screenGraphics, readLine(250), 93 + panelLeft + textOffset, 80 + panelTop, 20);
                            break;
                        }
                        if (menuStep > 1) {
                            drawText(screenGraphics, readLine(252), 55 + panelLeft, 80 + panelTop, 17);
                        }
                    }
                }
                break;
            case 2:
                drawClippedImage(screenGraphics, roadsideX[1], roadsideY[1], gameSheets[2], 50, 0, 26, 31);
                if (flags[7] && !wasInterrupted) {
                    cursorIndex = 0;
                    frameTick = 1;
                    if (menuStep == 0) {
                        if (needsLayout) {
                            if (language == 1) {
                                // Languages 1 and 5 use 60 here, and the other languages use 40.
                                layoutRange(142, 142, 60, screenHeight - 120, 15);
                            } else if (language == 2) {
                                layoutRange(142, 142, 40, screenHeight - 120, 15);
                            } else if (language == 3) {
                                layoutRange(142, 142, 40, screenHeight - 120, 15);
                            } else if (language == 4) {
                                layoutRange(142, 142, 40, screenHeight - 120, 15);
                            } else if (language == 5) {
                                layoutRange(142, 142, 60, screenHeight - 120, 15);
                            } else if (language == 6) {
                                layoutRange(142, 142, 40, screenHeight - 120, 15);
                            }
                            needsLayout = false;
                        }
                        drawHighlightedPanel(panelLeft - 10, panelTop, 140, 100);
                        for (int i = 1; i < linesPerPage + 1; i++) {
                            if (i + linesPerPage * pageIndex < lineCount + 1) {
                                currentItem = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                                drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + i * 15 - 30, 17);
                            }
                        }
                    } else if (menuStep == 1) {
                        if (needsLayout) {
                            if (language == 1) {
                                // This step lays out the range 143..145 rather than a single
                                // entry.
                                layoutRange(143, 145, 60, screenHeight - 140, 15);
                            } else if (language == 2) {
                                layoutRange(143, 145, 60, screenHeight - 140, 15);
                            } else if (language == 3) {
                                layoutRange(143, 145, 60, screenHeight - 140, 15);
                            } else if (language == 4) {
                                layoutRange(143, 145, 60, screenHeight - 140, 15);
                            } else if (language == 5) {
                                layoutRange(143, 145, 60, screenHeight - 140, 15);
                            } else if (language == 6) {
                                layoutRange(143, 145, 60, screenHeight - 140, 15);
                            }
                            needsLayout = false;
                        }
                        drawHighlightedPanel(panelLeft - 10, panelTop, 140, 100);
                        for (int i = 1; i < linesPerPage + 1; i++) {
                            if (i + linesPerPage * pageIndex < lineCount + 1) {
                                currentItem = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                                drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + i * 15 - 25, 17);
                            }
                        }
                    }
                    // Only step 0 of this kind offers the arrow; step 1 has no footer.
                    if (menuStep < 1) {
                        drawClippedImage(screenGraphics, 100 + panelLeft, 85 + panelTop, sprites[0], 65, 5, 24, 7);
                        drawText(screenGraphics, readLine(250), 93 + panelLeft + textOffset, 80 + panelTop, 20);
                    }
                }
                break;
            case 3:
                drawClippedImage(screenGraphics, roadsideX[1], roadsideY[1], gameSheets[2], 76, 0, 11, 34);
                if (flags[7]) {
                    // Outcome 0 shows a single tip page plus the line-252 footer, then leaves the
                    // switch. Outcome 1 goes through dialog steps 0..3 below.
                    if (lessonOffer == 0) {
                        if (tipIndex == 0) {
                            if (needsLayout) {
                                if (language == 1) {
                                    layoutRange(115, 115, 60, screenHeight - 120, 15);
                                } else if (language == 2) {
                                    layoutRange(115, 115, 60, screenHeight - 120, 15);
                                } else if (language == 3) {
                                    layoutRange(115, 115, 60, screenHeight - 120, 15);
                                } else if (language == 4) {
                                    layoutRange(115, 115, 60, screenHeight - 120, 15);
                                } else if (language == 5) {
                                    layoutRange(115, 115, 60, screenHeight - 120, 15);
                                } else if (language == 6) {
                                    layoutRange(115, 115, 60, screenHeight - 120, 15);
                                }
                                needsLayout = false;
                            }
                            drawHighlightedPanel(panelLeft - 10, panelTop, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentItem = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + i * 15 - 25, 17);
                                }
                            }
                        } else if (tipIndex == 1) {
                            if (needsLayout) {
                                if (language == 1) {
                                    layoutRange(116, 116, 60, screenHeight - 120, 15);
                                } else if (language == 2) {
                                    layoutRange(116, 116, 60, screenHeight - 120, 15);
                                } else if (language == 3) {
                                    layoutRange(116, 116, 60, screenHeight - 120, 15);
                                } else if (language == 4) {
                                    layoutRange(116, 116, 60, screenHeight - 120, 15);
                                } else if (language == 5) {
                                    layoutRange(116, 116, 60, screenHeight - 120, 15);
                                } else if (language == 6) {
                                    layoutRange(116, 116, 60, screenHeight - 120, 15);
                                }
                                needsLayout = false;
                            }
                            drawHighlightedPanel(panelLeft - 10, panelTop, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentItem = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + i * 15 - 30, 17);
                                }
                            }
                        } else if (tipIndex == 2) {
                            if (needsLayout) {
                                if (language == 1) {
                                    layoutRange(117, 117, 60, screenHeight - 120, 15);
                                } else if (language == 2) {
                                    layoutRange(117, 117, 60, screenHeight - 120, 15);
                                } else if (language == 3) {
                                    layoutRange(117, 117, 60, screenHeight - 120, 15);
                                } else if (language == 4) {
                                    layoutRange(117, 117, 60, screenHeight - 120, 15);
                                } else if (language == 5) {
                                    layoutRange(117, 117, 60, screenHeight - 120, 15);
                                } else if (language == 6) {
                                    layoutRange(117, 117, 60, screenHeight - 120, 15);
                                }
                                needsLayout = false;
                            }
                            drawHighlightedPanel(panelLeft - 10, panelTop, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentItem = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + i * 15 - 30, 17);
                                }
                            }
                        } else if (tipIndex == 3) {
                            if (needsLayout) {
                                if (language == 1) {
                                    layoutRange(118, 118, 60, screenHeight - 120, 15);
                                } else if (language == 2) {
                                    layoutRange(118, 118, 60, screenHeight - 120, 15);
                                } else if (language == 3) {
                                    layoutRange(118, 118, 40, screenHeight - 120, 15);
                                } else if (language == 4) {
                                    layoutRange(118, 118, 60, screenHeight - 120, 15);
                                } else if (language == 5) {
                                    layoutRange(118, 118, 60, screenHeight - 120, 15);
                                } else if (language == 6) {
                                    layoutRange(118, 118, 60, screenHeight - 120, 15);
                                }
                                needsLayout = false;
                            }
                            drawHighlightedPanel(panelLeft - 10, panelTop, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentItem = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + i * 15 - 30, 17);
                                }
                            }
                        } else if (tipIndex == 4) {
                            if (needsLayout) {
                                if (language == 1) {
                                    layoutRange(119, 119, 60, screenHeight - 120, 15);
                                } else if (language == 2) {
                                    layoutRange(119, 119, 60, screenHeight - 120, 15);
                                } else if (language == 3) {
                                    layoutRange(119, 119, 40, screenHeight - 120, 15);
                                } else if (language == 4) {
                                    layoutRange(119, 119, 60, screenHeight - 120, 15);
                                } else if (language == 5) {
                                    layoutRange(119, 119, 60, screenHeight - 120, 15);
                                } else if (language == 6) {
                                    layoutRange(119, 119, 60, screenHeight - 120, 15);
                                }
                                needsLayout = false;
                            }
                            drawHighlightedPanel(panelLeft - 10, panelTop, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentItem = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + i * 15 - 30, 17);
                                }
                            }
                        }
                        drawText(screenGraphics, readLine(252), 55 + panelLeft, 80 + panelTop, 17);
                        break;
                    }
                    if (!wasInterrupted) {
                        cursorIndex = 0;
                        frameTick = 1;
                        if (menuStep == 0) {
                            if (needsLayout) {
                                if (language == 1) {
                                    layoutRange(120, 120, 60, screenHeight - 120, 15);
                                } else if (language == 2) {
                                    layoutRange(120, 120, 60, screenHeight - 120, 15);
                                } else if (language == 3) {
                                    layoutRange(120, 120, 60, screenHeight - 120, 15);
                                } else if (language == 4) {
                                    layoutRange(120, 120, 60, screenHeight - 120, 15);
                                } else if (language == 5) {
                                    layoutRange(120, 120, 60, screenHeight - 120, 15);
                                } else if (language == 6) {
                                    layoutRange(120, 120, 60, screenHeight - 120, 15);
                                }
                                needsLayout = false;
                            }
                            drawHighlightedPanel(panelLeft - 10, panelTop, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentItem = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + i * 15 - 30, 17);
                                }
                            }
                        } else if (menuStep == 1) {
                            if (needsLayout) {
                                if (language == 1) {
                                    layoutRange(121, 121, 60, screenHeight - 140, 15);
                                } else if (language == 2) {
                                    layoutRange(121, 121, 60, screenHeight - 140, 15);
                                } else if (language == 3) {
                                    layoutRange(121, 121, 60, screenHeight - 140, 15);
                                } else if (language == 4) {
                                    layoutRange(121, 121, 60, screenHeight - 140, 15);
                                } else if (language == 5) {
                                    layoutRange(121, 121, 60, screenHeight - 140, 15);
                                } else if (language == 6) {
                                    layoutRange(121, 121, 60, screenHeight - 140, 15);
                                }
                                needsLayout = false;
                            }
                            drawHighlightedPanel(panelLeft - 10, panelTop, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentItem = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + i * 15 - 30, 17);
                                }
                            }
                        } else if (menuStep == 2) {
                            if (needsLayout) {
                                if (language == 1) {
                                    layoutRange(122, 124, 60, screenHeight - 140, 15);
                                } else if (language == 2) {
                                    layoutRange(122, 124, 60, screenHeight - 140, 15);
                                } else if (language == 3) {
                                    layoutRange(122, 124, 60, screenHeight - 120, 15);
                                } else if (language == 4) {
                                    layoutRange(122, 124, 60, screenHeight - 140, 15);
                                } else if (language == 5) {
                                    layoutRange(122, 124, 60, screenHeight - 140, 15);
                                } else if (language == 6) {
                                    layoutRange(122, 124, 60, screenHeight - 140, 15);
                                }
                                needsLayout = false;
                            }
                            drawHighlightedPanel(panelLeft - 10, panelTop, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentItem = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + i * 15 - 25, 17);
                                }
                            }
                        } else if (menuStep == 3) {
                            if (needsLayout) {
                                if (language == 1) {
                                    layoutRange(125, 125, 60, screenHeight - 140, 15);
                                } else if (language == 2) {
                                    layoutRange(125, 125, 60, screenHeight - 140, 15);
                                } else if (language == 3) {
                                    layoutRange(125, 125, 60, screenHeight - 140, 15);
                                } else if (language == 4) {
                                    layoutRange(125, 125, 60, screenHeight - 140, 15);
                                } else if (language == 5) {
                                    layoutRange(125, 125, 60, screenHeight - 140, 15);
                                } else if (language == 6) {
                                    layoutRange(125, 125, 60, screenHeight - 140, 15);
                                }
                                needsLayout = false;
                            }
                            drawHighlightedPanel(panelLeft - 10, panelTop, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentItem = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + i * 15 - 25, 17);
                                }
                            }
                        }
                        // Steps 0 and 1 show the arrow. Step 3 shows the footer 5 px higher than
                        // kind 1's footer. Step 2 shows neither.
                        if (menuStep < 2) {
                            drawClippedImage(screenGraphics, 100 + panelLeft, 85 + panelTop, sprites[0], 65, 5, 24, 7);
                            drawText(screenGraphics, readLine(250), 93 + panelLeft + textOffset, 80 + panelTop, 20);
                            break;
                        }
                        if (menuStep == 3) {
                            drawText(screenGraphics, readLine(252), 55 + panelLeft, 75 + panelTop, 17);
                        }
                    }
                }
                break;
            case 4:
                drawClippedImage(screenGraphics, roadsideX[1], roadsideY[1], gameSheets[2], 87, 0, 9, 32);
                if (flags[7] && !wasInterrupted) {
                    cursorIndex = 0;
                    frameTick = 1;
                    if (menuStep == 0) {
                        if (needsLayout) {
                            if (language == 1) {
                                layoutRange(109, 109, 60, screenHeight - 120, 15);
                            } else if (language == 2) {
                                layoutRange(109, 109, 60, screenHeight - 120, 15);
                            } else if (language == 3) {
                                layoutRange(109, 109, 40, screenHeight - 120, 15);
                            } else if (language == 4) {
                                layoutRange(109, 109, 60, screenHeight - 120, 15);
                            } else if (language == 5) {
                                layoutRange(109, 109, 60, screenHeight - 120, 15);
                            } else if (language == 6) {
                                layoutRange(109, 109, 60, screenHeight - 120, 15);
                            }
                            needsLayout = false;
                        }
                        drawHighlightedPanel(panelLeft - 10, panelTop, 140, 100);
                        for (int i = 1; i < linesPerPage + 1; i++) {
                            if (i + linesPerPage * pageIndex < lineCount + 1) {
                                currentItem = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                                drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + i * 15 - 30, 17);
                            }
                        }
                    } else if (menuStep == 1) {
                        if (needsLayout) {
                            if (language == 1) {
                                layoutRange(110, 110, 60, screenHeight - 140, 15);
                            } else if (language == 2) {
                                layoutRange(110, 110, 60, screenHeight - 140, 15);
                            } else if (language == 3) {
                                layoutRange(110, 110, 60, screenHeight - 140, 15);
                            } else if (language == 4) {
                                layoutRange(110, 110, 60, screenHeight - 140, 15);
                            } else if (language == 5) {
                                layoutRange(110, 110, 60, screenHeight - 140, 15);
                            } else if (language == 6) {
                                layoutRange(110, 110, 60, screenHeight - 140, 15);
                            }
                            needsLayout = false;
                        }
                        drawHighlightedPanel(panelLeft - 10, panelTop, 140, 100);
                        for (int i = 1; i < linesPerPage + 1; i++) {
                            if (i + linesPerPage * pageIndex < lineCount + 1) {
                                currentItem = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                                drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + i * 15 - 30, 17);
                            }
                        }
                    } else if (menuStep == 2) {
                        if (needsLayout) {
                            if (language == 1) {
                                // Multi-entry range 111..113. Language 3 uses 50 and screenHeight
                                // - 120 here.
                                layoutRange(111, 113, 60, screenHeight - 140, 15);
                            } else if (language == 2) {
                                layoutRange(111, 113, 60, screenHeight - 140, 15);
                            } else if (language == 3) {
                                layoutRange(111, 113, 50, screenHeight - 120, 15);
                            } else if (language == 4) {
                                layoutRange(111, 113, 60, screenHeight - 140, 15);
                            } else if (language == 5) {
                                layoutRange(111, 113, 60, screenHeight - 140, 15);
                            } else if (language == 6) {
                                layoutRange(111, 113, 60, screenHeight - 140, 15);
                            }
                            needsLayout = false;
                        }
                        drawHighlightedPanel(panelLeft - 10, panelTop, 140, 100);
                        for (int i = 1; i < linesPerPage + 1; i++) {
                            if (i + linesPerPage * pageIndex < lineCount + 1) {
                                currentItem = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                                drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + i * 15 - 25, 17);
                            }
                        }
                    } else if (menuStep == 3) {
                        if (needsLayout) {
                            if (language == 1) {
                                layoutRange(114, 114, 60, screenHeight - 140, 15);
                            } else if (language == 2) {
                                layoutRange(114, 114, 60, screenHeight - 140, 15);
                            } else if (language == 3) {
                                layoutRange(114, 114, 60, screenHeight - 140, 15);
                            } else if (language == 4) {
                                layoutRange(114, 114, 60, screenHeight - 140, 15);
                            } else if (language == 5) {
                                layoutRange(114, 114, 60, screenHeight - 140, 15);
                            } else if (language == 6) {
                                layoutRange(114, 114, 60, screenHeight - 140, 15);
                            }
                            needsLayout = false;
                        }
                        drawHighlightedPanel(panelLeft - 10, panelTop, 140, 100);
                        for (int i = 1; i < linesPerPage + 1; i++) {
                            if (i + linesPerPage * pageIndex < lineCount + 1) {
                                currentItem = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                                drawText(screenGraphics, currentItem, 60 + panelLeft, listTop + i * 15 - 25, 17);
                            }
                        }
                    }
                    // Same footer rule as kind 3: the arrow for steps 0 and 1, and line 252 only
                    // for step 3.
                    if (menuStep < 2) {
                        drawClippedImage(screenGraphics, 100 + panelLeft, 85 + panelTop, sprites[0], 65, 5, 24, 7);
                        drawText(screenGraphics, readLine(250), 93 + panelLeft + textOffset, 80 + panelTop, 20);
                        break;
                    }
                    if (menuStep == 3) {
                        drawText(screenGraphics, readLine(252), 55 + panelLeft, 75 + panelTop, 17);
                    }
                }
                break;
            case 5:
                // Kinds 5..8 share the same smaller 80x42 panel with lines 44 and 45. Kind 5 draws
                // no item image.
                clipToScreen(screenGraphics);
                if (flags[7] && !wasInterrupted) {
                    cursorIndex = 0;
                    frameTick = 1;
                    drawHighlightedPanel(20 + panelLeft, 25 + panelTop, 80, 42);
                    drawText(screenGraphics, readLine(44), 60 + panelLeft, 29 + panelTop, 17);
                    drawText(screenGraphics, readLine(45), 60 + panelLeft, 45 + panelTop, 17);
                }
                break;
            case 6:
                clipToScreen(screenGraphics);
                drawClippedImage(screenGraphics, roadsideX[1], roadsideY[1], shopImages[1], 0, 0, shopImages[1].getWidth(), shopImages[1].getHeight());
                if (flags[7] && !wasInterrupted) {
                    cursorIndex = 0;
                    frameTick = 1;
                    drawHighlightedPanel(20 + panelLeft, 25 + panelTop, 80, 42);
                    drawText(screenGraphics, readLine(44), 60 + panelLeft, 29 + panelTop, 17);
                    drawText(screenGraphics, readLine(45), 60 + panelLeft, 45 + panelTop, 17);
                }
                break;
            case 7:
                clipToScreen(screenGraphics);
                drawClippedImage(screenGraphics, roadsideX[1], roadsideY[1], shopImages[0], 0, 0, shopImages[0].getWidth(), shopImages[0].getHeight());
                if (flags[7] && !wasInterrupted) {
                    cursorIndex = 0;
                    frameTick = 1;
                    drawHighlightedPanel(20 + panelLeft, 25 + panelTop, 80, 42);
                    drawText(screenGraphics, readLine(44), 60 + panelLeft, 29 + panelTop, 17);
                    drawText(screenGraphics, readLine(45), 60 + panelLeft, 45 + panelTop, 17);
                }
                break;
            case 8:
                clipToScreen(screenGraphics);
                // Kind 8 draws the same image as kind 6 but starts from slot 27.
                drawClippedImage(screenGraphics, roadsideX[1], roadsideY[1], shopImages[1], 0, 0, shopImages[1].getWidth(), shopImages[1].getHeight());
                if (flags[7] && !wasInterrupted) {
                    cursorIndex = 0;
                    frameTick = 1;
                    drawHighlightedPanel(20 + panelLeft, 25 + panelTop, 80, 42);
                    drawText(screenGraphics, readLine(44), 60 + panelLeft, 29 + panelTop, 17);
                    drawText(screenGraphics, readLine(45), 60 + panelLeft, 45 + panelTop, 17);
                }
                break;
            default:
                break;
        }
        // Keeps the pre-move position in slot 7 of drawnX and drawnY.
        drawnX[7] = roadsideX[1];
        drawnY[7] = roadsideY[1];
        // The item moves 2 px right for every 1 px up per unit of skateSpeed. A speed of 3 gives
        // +6 in x and -3 in y. A speed of 0, as set during a dialog, leaves it still.
        roadsideX[1] = roadsideX[1] + 2 * skateSpeed;
        roadsideY[1] = roadsideY[1] - 1 * skateSpeed;
        // Once off screen, a new item is picked next frame
        if (roadsideX[1] >= screenWidth) {
            // Only x is tested. Clearing flags[6] re-arms the reach check for the next item,
            // and eventKind 0 marks that no item is engaged.
            spawnPending[1] = true;
            flags[6] = false;
            eventKind = 0;
        }
    }

    
     /**
      * Fills a width by height box in 0x2A3F56, then blacks out every second row starting at y + 1.
      * With height of 5 the loop draws rows y+1 and y+3, and the last row keeps the panel colour.
      * The clip is widened first so that an earlier, narrower clip cannot cut the panel.
      */
     private void drawPanel(Graphics g, int x, int y,  int width,  int height)
    {
        clipToScreen(g);
        g.setColor(0x2A3F56);
        g.fillRect(x , y, width , height);
        g.setColor(0x00);
        // scanline effect: every second row is black
        for (int i = 0; i < height / 2; i++) {
            g.fillRect(x , y + 1 + i * 2, width , 1);
        }
    }

     /**
      * Same striped panel, drawn on the field screenGraphics, followed by 2-pixel green bars over the top and
      * bottom rows. They are drawn after the stripes so they cover them. A height below 4 makes the
      * two bars overlap.
      */
     private void drawHighlightedPanel(int x, int y, int width, int height)
    {
        clipToScreen(screenGraphics);
        screenGraphics.setColor(0x2A3F56);
        screenGraphics.fillRect(x , y, width , height);     
        screenGraphics.setColor(0x00);
        for (int i = 0; i < height / 2; i++) {
            screenGraphics.fillRect(x , y + 1 + i * 2, width , 1);
        }
        screenGraphics.setColor(0x00FF00);
        screenGraphics.fillRect(x  , y, width , 2);
        screenGraphics.fillRect(x  , y + height - 2, width , 2);
    }

      
      
      /**
       * Sets smallFont and colour rgb, then delegates to the five-argument overload. anchor is the
       * MIDP anchor; the 20 used elsewhere is TOP | LEFT.
       */
      private void drawText(String text,int rgb,int x,int y,int anchor){
          clipToScreen(screenGraphics);
          screenGraphics.setFont(smallFont);
    screenGraphics.setColor(rgb);
    drawText(screenGraphics, text,  x,  y, anchor);
    }

    
    
    /**
     * Uses up one unit of item itemId. With phase 2, itemId 0-3 raise stats[2] by 10, 20, 30 or 40 and itemId
     * 4-7 raise stats[3] by the same steps. Any other phase raises stats[1] by 1, 2, 3 or 5 instead.
     * An itemId outside 0-7 changes no stat but still decrements its count.
     */
    private void applyUpgrade(int itemId, byte phase){
         switch(itemId)
            {
            case 0:
                if (phase ==2)
                    stats[2] += 10;
                else
                    stats[1]++;

                break;

            case 1:
                if (phase ==2)
                    stats[2] += 20;
                else
                    stats[1] += 2;

                break;

            case 2:
                if (phase ==2)
                    stats[2] += 30;
                else
                    stats[1] += 3;

                break;

            case 3:
                if (phase ==2)
                    stats[2] += 40;
                else
                    stats[1] += 5;

                break;

           

            case 4:
                if (phase ==2)
                    stats[3] += 10;
                else
                    stats[1]++;

               
                break;

            case 5:
                if (phase ==2)
                    stats[3] += 20;
                else
                    stats[1] += 2;

                break;

            case 6:
                if (phase ==2)
                    stats[3] += 30;
                else
                    stats[1] += 3;

                break;

            case 7:
                if (phase ==2)
                    stats[3] += 40;
                else
                    stats[1] += 5;

                break;
            }
          itemCounts[itemId]--;
          // clamp current values to their maximums
          if (stats[2] >= stats[ 4]) {
            stats[ 2 ] = stats[ 4 ];
        }
        if (stats[3] >= stats[5]) {
            stats[3] = stats[5];
        }
    }

      
     /**
      * Draws the icon of item itemId in column columnIndex of a 23-pixel grid, with its count beside it. For
      * example, columnIndex 2, itemIconOffsets[itemId] 4 and panelLeft 0 put the icon at x 57 and the count at x 75
      * (cellRightX + 6). The icon sits at y 88 + panelTop and the count at 104 + panelTop.
      */
     private void drawSlotItem(int itemId, int columnIndex)
    {
        int iconX =  columnIndex * 23 +itemIconOffsets[itemId] +  3 +  panelLeft+4;
        int cellRightX =  columnIndex* 23  +  + 23+  panelLeft;

        switch (itemId)
        {
            // Ids 0 and 4-6 use narrower source rectangles (14, 9, 8 and 15 pixels) than the
            // 21-pixel tiles of the others. From 12 upward, each group of four ids shares one
            // tile.
            case 0:
            
                    drawClippedImage(screenGraphics, iconX, 103 + panelTop-15, gameSheets[1], 105, 21, 14, 21);
                    break;

            case 1:
                
                    drawClippedImage( screenGraphics,iconX, 103  +  panelTop -15,gameSheets[1], 63, 21, 21, 21);
                    break;

            case 2:
                
                    drawClippedImage(screenGraphics,iconX, 103 + panelTop-15, gameSheets[1], 84, 21, 21, 21);
                    break;

            case 3:
                
                    drawClippedImage( screenGraphics,iconX, 103 + panelTop-15, gameSheets[1], 42, 21, 21, 21);
                    break;
            case 4:
                    
                    drawClippedImage(screenGraphics,iconX, 103 + panelTop-15, gameSheets[1], 122, 21, 9, 21);
                    break;
            case 5:
               
                        drawClippedImage(screenGraphics,iconX, 103 + panelTop-15, gameSheets[1], 134, 21, 8, 21);
                        break;

            case 6:
                       
                        drawClippedImage(screenGraphics,iconX, 103 +  panelTop-15, gameSheets[1], 145, 21, 15, 21);
                        break;

            case 7:
                       
                        drawClippedImage(screenGraphics,iconX, 103 + panelTop-15, gameSheets[1], 21, 21, 21, 21);
                        break;

            case 8:
                        
                        drawClippedImage(screenGraphics,iconX, 103 + panelTop-15, gameSheets[1], 0, 0, 21, 21);
                        break;

            case 9:
                        
                        drawClippedImage(screenGraphics,iconX, 103+panelTop-15, gameSheets[1], 21, 0, 21, 21);
                        break;
            case 10:
                        
                        drawClippedImage(screenGraphics,iconX, 103+panelTop-15, gameSheets[1], 42, 0, 21, 21);
                        break;
            case 11:
                       
                        drawClippedImage(screenGraphics,iconX, 103 + panelTop-15, gameSheets[1], 63, 0, 21, 21);
                        break;
            case 12:
            case 13:
            case 14:
            case 15:
                       
                        drawClippedImage(screenGraphics,iconX, 103 +panelTop-15, gameSheets[1], 0, 21, 21, 21);
                        break;
            case 16:
            case 17:
            case 18:
            case 19:
                       
                        drawClippedImage(screenGraphics,iconX, 103 + panelTop-15, gameSheets[1], 127, 0, 21, 21);
                        break;
            case 20:
            case 21:
            case 22:
            case 23:
                       
                        drawClippedImage(screenGraphics,iconX, 103 + panelTop-15, gameSheets[1], 84, 0, 21, 21);
                        break;
            case 24:
            case 25:
            case 26:
            case 27:
                       
                        drawClippedImage(screenGraphics,iconX, 103 + panelTop-15, gameSheets[1], 105, 0, 21, 21);
                        break;
        }
        

        // The count is read even when itemId matches no case, so itemId must still be a valid index into
        // itemCounts.
        drawNumber(screenGraphics, itemCounts[itemId], cellRightX+(3*2), 103+ panelTop+16-15, false, 0);
    }


    /**
     * Prints the bonus of item itemId next to a stat strip. The 19x5 strip at source x 54 goes with
     * stats[2]/stats[4] and the one at 73 with stats[3]/stats[5], matching applyUpgrade and
     * handleSlotClick. Items 8-11 raise both, so they get two rows.
     */
    private void drawItemLabel(int itemId)
    {
        clipToScreen(screenGraphics);
        screenGraphics.setColor(0x00FFFFFF);

        switch (itemId)
        {
            case 0:
                drawText(screenGraphics, "10", 100+ panelLeft, 98+panelTop-7, 20);
                    drawClippedImage(screenGraphics, 79 + panelLeft, 105 + panelTop -7, sprites[0], 54, 0, 19, 5);
                    break;

            case 1:
                    drawText(screenGraphics, "20", 100+ panelLeft, 98+ panelTop-7, 20);
                    drawClippedImage(screenGraphics, 79+ panelLeft, 105 + panelTop -7, sprites[0], 54, 0, 19, 5);
                    break;

            case 2:
                    drawText(screenGraphics, "30", 100+ panelLeft, 98+panelTop-7, 20);
                    drawClippedImage(screenGraphics, 79 + panelLeft, 105 + panelTop -7, sprites[0], 54, 0, 19, 5);
                    break;

            case 3:
                       drawText(screenGraphics, "40", 100+ panelLeft, 98+ panelTop-7, 20);
                       drawClippedImage(screenGraphics, 79 + panelLeft, 105 + panelTop-7, sprites[0], 54, 0, 19, 5);
                        break;

            case 4:
                        drawText(screenGraphics, "10", 100+ panelLeft, 98+ panelTop-7, 20);
                        drawClippedImage(screenGraphics, 79 + panelLeft, 105 + panelTop -7, sprites[0], 73, 0, 19, 5);
                        break;

            case 5:
                        drawText(screenGraphics, "20", 100+ panelLeft, 98+ panelTop -7, 20);
                        drawClippedImage(screenGraphics, 79+ panelLeft, 105 + panelTop-7, sprites[0], 73, 0, 19, 5);
                        break;

            case 6:
                        drawText(screenGraphics, "30", 100+ panelLeft, 98+ panelTop-7, 20);
                        drawClippedImage(screenGraphics, 79 + panelLeft, 105 + panelTop-7, sprites[0], 73, 0, 19,5);
                        break;

            case 7:
                        drawText(screenGraphics, "40", 100+ panelLeft, 98+ panelTop -7, 20);
                        drawClippedImage(screenGraphics, 79+ panelLeft, 105 + panelTop-7, sprites[0], 73, 0, 19, 5);
                        break;

            // The second row sits 9 pixels below the first for text and strip alike: text at 85
            // and 94, strips at 91 and 100, each plus panelTop.
            case 8:
                    drawText(screenGraphics, "10", 100+ panelLeft, 92+ panelTop -7, 20);
                    drawText(screenGraphics, "5", 100+ panelLeft, 108 + panelTop-7 -7, 20);
                    drawClippedImage(screenGraphics, 79+ panelLeft, 98 + panelTop-7, sprites[0], 54, 0, 19, 5);
                    drawClippedImage(screenGraphics, 79+ panelLeft, 114 + panelTop-7-7, sprites[0], 73, 0, 19, 5);
                    break;
            case 9:
                    drawText(screenGraphics, "20", 100+ panelLeft, 92+ panelTop -7, 20);
                    drawText(screenGraphics, "10", 100+ panelLeft, 108 + panelTop-7 -7, 20);
                    drawClippedImage(screenGraphics, 79+ panelLeft, 98 + panelTop-7, sprites[0], 54, 0, 19, 5);
                    drawClippedImage(screenGraphics, 79+ panelLeft, 114 + panelTop-7-7, sprites[0], 73, 0, 19, 5);
                    break;

            case 10:
                    drawText(screenGraphics, "30", 100+ panelLeft, 92+ panelTop -7, 20);
                    drawText(screenGraphics, "15", 100+ panelLeft, 108 + panelTop-7 -7, 20);
                    drawClippedImage(screenGraphics, 79+ panelLeft, 98 + panelTop-7, sprites[0], 54, 0, 19, 5);
                    drawClippedImage(screenGraphics, 79+ panelLeft, 114 + panelTop-7-7, sprites[0], 73, 0, 19, 5);
                       break;

            case 11:
                        drawText(screenGraphics, "40", 100+ panelLeft, 92+ panelTop -7, 20);
                        drawText(screenGraphics, "20", 100+ panelLeft, 108 + panelTop-7 -7, 20);
                        drawClippedImage(screenGraphics, 79+ panelLeft, 98 + panelTop-7, sprites[0], 54, 0, 19, 5);
                        drawClippedImage(screenGraphics, 79+ panelLeft, 114 + panelTop-7-7, sprites[0], 73, 0, 19, 5);
                        break;

            case 12:
                    drawText(screenGraphics, "5", 100+ panelLeft, 98+ panelTop -7, 20);
                    drawClippedImage(screenGraphics, 79+ panelLeft, 105 + panelTop-7, sprites[0], 73, 0, 19, 5);
                    break;

            case 13:
                    drawText(screenGraphics, "10", 100+ panelLeft, 98+ panelTop -7, 20);
                    drawClippedImage(screenGraphics, 79+ panelLeft, 105 + panelTop-7, sprites[0], 73, 0, 19, 5);
                    break;

            case 14:
                       drawText(screenGraphics, "15", 100+ panelLeft, 98+ panelTop -7, 20);
                       drawClippedImage(screenGraphics, 79+ panelLeft, 105 + panelTop-7, sprites[0], 73, 0, 19, 5);
                       break;

            case 15:
                       drawText(screenGraphics, "20", 100+ panelLeft, 98+ panelTop -7, 20);
                       drawClippedImage(screenGraphics, 79+ panelLeft, 105 + panelTop -7, sprites[0], 73, 0, 19, 5);
                       break;

            case 16:
                        drawText(screenGraphics, "10", 100 + panelLeft, 98 + panelTop -7, 20);
                        drawClippedImage(screenGraphics, 79 +  panelLeft, 105 + panelTop-7, sprites[0], 73, 0, 19, 5);
                        break;

            case 17:
                        drawText(screenGraphics, "15", 100 + panelLeft, 98 +  panelTop -7, 20);
                        drawClippedImage(screenGraphics, 79 +  panelLeft, 105 + panelTop -7, sprites[0], 73, 0, 19, 5);
                        break;

            case 18:
                        drawText(screenGraphics, "20", 100 + panelLeft, 98 +  panelTop -7, 20);
                        drawClippedImage(screenGraphics, 79 +  panelLeft, 105 + panelTop -7, sprites[0], 73, 0, 19, 5);
                        break;

            case 19:
                        drawText(screenGraphics, "25", 100 + panelLeft, 98 +  panelTop -7, 20);
                        drawClippedImage(screenGraphics, 79 +  panelLeft, 105 + panelTop-7, sprites[0], 73, 0, 19, 5);
                        break;

            case 20:
                        drawText(screenGraphics, "5", 100+ panelLeft, 98+ panelTop -7, 20);
                        drawClippedImage(screenGraphics, 79+ panelLeft, 105 + panelTop -7, sprites[0], 73, 0, 19, 5);
                        break;

            case 21:
                        drawText(screenGraphics, "10", 100+ panelLeft, 98+ panelTop -7, 20);
                        drawClippedImage(screenGraphics, 79+ panelLeft, 105 + panelTop -7, sprites[0], 73, 0, 19, 5);
                        break;

            case 22:
                        drawText(screenGraphics, "15", 100+ panelLeft, 98+ panelTop -7, 20);
                        drawClippedImage(screenGraphics, 79+ panelLeft, 105 + panelTop -7, sprites[0], 73, 0, 19, 5);
                       break;

            case 23:
                       drawText(screenGraphics, "20", 100+ panelLeft, 98+ panelTop -7, 20);
                       drawClippedImage(screenGraphics, 79+ panelLeft, 105 + panelTop-7, sprites[0], 73, 0, 19, 5);
                      break;

            case 24:
                        drawText(screenGraphics, "20", 100 + panelLeft, 98 + panelTop -7, 20);
                        drawClippedImage(screenGraphics, 79 +  panelLeft, 105 + panelTop -7, sprites[0], 73, 0, 19, 5);
                        break;

            case 25:
                        drawText(screenGraphics, "25", 100 + panelLeft, 98 + panelTop -7, 20);
                        drawClippedImage(screenGraphics, 79 +  panelLeft, 105 + panelTop -7, sprites[0], 73, 0, 19, 5);
                        break;

            case 26:
                        drawText(screenGraphics, "30", 100 + panelLeft, 98 + panelTop -7, 20);
                        drawClippedImage(screenGraphics, 79 + panelLeft, 105 + panelTop-7, sprites[0], 73, 0, 19, 5);
                        break;

            case 27:
                        drawText(screenGraphics, "35", 100 + panelLeft, 98 + panelTop -7, 20);
                        drawClippedImage(screenGraphics, 79 + panelLeft, 105 + panelTop-7, sprites[0], 73, 0, 19, 5);
                      break;
        }
     
    
        
    }


    /**
     * Redraws the five equipment slots. An item's screen position comes from its id range, not
     * from the loop index. This works because handleSlotClick stores each range only in its own
     * slot.
     */
    private void drawSlots()
    {
          
        // restore the background behind the five equipment slots
        drawClippedImage(screenGraphics, 76+ panelLeft-2, 67 + panelTop-5, this.background, 76 + panelLeft-2, 67 + panelTop -5, 44, 23);
        drawClippedImage(screenGraphics, panelLeft-1, 58 + panelTop +2, this.background, panelLeft-1, 58 + panelTop+2, 44, 23);
        drawClippedImage(screenGraphics, panelLeft-1, 34 + panelTop-6, this.background, panelLeft -1, 34 + panelTop-6, 44, 23);
        drawClippedImage(screenGraphics, 76 + panelLeft, 19 + panelTop+5, this.background, 76 + panelLeft, 19+ panelTop+5, 44, 23);
        drawClippedImage(screenGraphics, 76+panelLeft-3, 43 + panelTop -4, this.background, 76+panelLeft-3, 43 + panelTop-4, 44, 23);
        
        // The patches above are copied from the background to the same coordinates they come from,
        // which erases the old numbers. The clip is then widened again before text is drawn.
        clipToScreen(screenGraphics);
        screenGraphics.setColor(0x00FFFFFF);
        // first slot empty: show a placeholder
         if(equipped[0]==-1)
        {
            screenGraphics.setFont(smallFont);
             drawText(screenGraphics, "-", 105+ panelLeft, 70 + panelTop, 20);
           drawClippedImage(screenGraphics,78 + panelLeft-2, 68 + panelTop -5, gameSheets[1], 0, 0, 21, 21);
        }                                   
        for (int i = 0; i < 5; ++i)
        {
            // Clip, font and colour are reset on every pass, so a slot never inherits state left
            // by the previous case.
            clipToScreen(screenGraphics);
        screenGraphics.setFont(smallFont);
            screenGraphics.setColor(0x00FFFFFF);

            switch (equipped[i])
            {
                case 8: //10,5
                 // Slot 0 shows two numbers in boldFont, its bonuses to stats[4] and stats[5]. The
                 // small font is restored before the icons so later text is unaffected.
                 screenGraphics.setFont(boldFont);  
                    drawText(screenGraphics, "10", 107 + panelLeft-1, 65 + panelTop-6, 20);
                    // The single digit sits 3 pixels further right than the two-digit values of
                    // the other tiers.
                    drawText(screenGraphics, "5", 110 + panelLeft-1, 77 + panelTop - 6, 20);
                     screenGraphics.setFont(smallFont);  
                    drawClippedImage(screenGraphics, 100 + panelLeft-1, 70 + panelTop-5, sprites[0], 54, 0, 6, 5);
                    drawClippedImage(screenGraphics,100 + panelLeft-1, 82 + panelTop-5, sprites[0], 73, 0, 6, 5);
                  drawClippedImage(screenGraphics,78 + panelLeft-2, 68 + panelTop-5, gameSheets[1], 0, 0, 21, 21);

                    break;

                case 9:  //20,10    
                    screenGraphics.setFont(boldFont); 
                    drawText(screenGraphics, "20", 107 + panelLeft-1, 65+ panelTop -6, 20);
                    drawText(screenGraphics, "10", 107 + panelLeft-1, 77 + panelTop-6, 20);
                 screenGraphics.setFont(smallFont);   
                    drawClippedImage(screenGraphics, 100 + panelLeft-1, 70 + panelTop -5, sprites[0], 54, 0, 6, 5);
                    drawClippedImage(screenGraphics, 100 + panelLeft-1, 82 + panelTop-5, sprites[0], 73, 0, 6, 5);
                 
                  drawClippedImage(screenGraphics,78 + panelLeft-2, 69 + panelTop-5, gameSheets[1], 21, 0, 21, 21);   
                    break;

                case 10:  //30,15    
                    screenGraphics.setFont(boldFont);  
                    drawText(screenGraphics, "30", 107 + panelLeft-1, 65 + panelTop -6, 20);
                    drawText(screenGraphics, "15", 107 + panelLeft-1, 77 + panelTop -6, 20);
                     screenGraphics.setFont(smallFont); 
                    drawClippedImage(screenGraphics,100 + panelLeft-1, 70 + panelTop -5, sprites[0], 54, 0, 6, 5);
                    drawClippedImage(screenGraphics, 100 + panelLeft-1, 82 + panelTop -5, sprites[0], 73, 0, 6, 5);
              
                  drawClippedImage(screenGraphics, 77 + panelLeft-2, 68 + panelTop-5, gameSheets[1], 42, 0, 21, 21);   
                   break;

                case 11:  //40,20    
                    screenGraphics.setFont(boldFont); 
                    drawText(screenGraphics, "40", 107 + panelLeft-1,  65 + panelTop-6, 20);
                    drawText(screenGraphics, "20", 107 + panelLeft-1, 77 + panelTop -6, 20);
                     screenGraphics.setFont(smallFont); 
                    drawClippedImage(screenGraphics,100 + panelLeft-1, 70 + panelTop -5, sprites[0], 54, 0, 6, 5);
                    drawClippedImage(screenGraphics,100 + panelLeft-1, 82 + panelTop -5, sprites[0], 73, 0, 6, 5);
              
                  drawClippedImage(screenGraphics,77 + panelLeft-2, 68 + panelTop-5, gameSheets[1], 63, 0, 21, 21);
                      break;

                case 12: //5
                case 13: //10
                case 14: //15
                case 15: //20

                    if(equipped[i]==12)  drawText(screenGraphics, "5",  panelLeft, 65+panelTop+5, 20);
                    else  if(equipped[i]==13)  drawText(screenGraphics, "10",  panelLeft, 65 + panelTop +5, 20);
                    else  if(equipped[i]==14)  drawText(screenGraphics, "15",  panelLeft, 65 + panelTop+5, 20);
                    else  if(equipped[i]==15)  drawText(screenGraphics, "20",  panelLeft, 65+ panelTop +5, 20);

                    drawClippedImage(screenGraphics, 1 + panelLeft, 60 + panelTop+5, sprites[0], 73, 0, 19, 5);  
                    drawClippedImage(screenGraphics, 23+ panelLeft-1, 62 + panelTop+2, gameSheets[1], 0, 21, 21, 21);
   
                    break;

                case 16: //10
                case 17: //15
                case 18: //20
                case 19: //25
                     if(equipped[i]==16)  drawText(screenGraphics, "10",  99 + panelLeft-1, 26 + panelTop-3, 20);
                    else  if(equipped[i]==17)  drawText(screenGraphics, "15",  99 + panelLeft-1,  26 + panelTop-3, 20);
                    else  if(equipped[i]==18)  drawText(screenGraphics, "20",  99 + panelLeft-1, 26+ panelTop-3, 20);
                    else  if(equipped[i]==19)  drawText(screenGraphics, "25",  99 + panelLeft-1, 26 + panelTop -3, 20);

                    drawClippedImage(screenGraphics, 100 + panelLeft-1, 21 + panelTop -3, sprites[0], 73, 0, 19, 5);
                  drawClippedImage(screenGraphics, 77+ panelLeft-1, 22 + panelTop-6, gameSheets[1], 127, 0, 21, 21);  
                  break;

                case 20: //5
                case 21: //10
                case 22: //15
                case 23: //20

                   if(equipped[i]==20)  drawText(screenGraphics, "5",  panelLeft, 41 + panelTop+5, 20);
                    else  if(equipped[i]==21)  drawText(screenGraphics, "10",  panelLeft,41 + panelTop+5 , 20);
                    else  if(equipped[i]==22)  drawText(screenGraphics, "15",  panelLeft, 41+ panelTop+5, 20);
                    else  if(equipped[i]==23)  drawText(screenGraphics, "20",  panelLeft, 41 + panelTop+5, 20);

                    drawClippedImage(screenGraphics, 1 + panelLeft, 36 + panelTop+5, sprites[0], 73, 0, 19, 5);
                   drawClippedImage(screenGraphics, 22+ panelLeft, 35 + panelTop+5, gameSheets[1], 84, 0, 21, 21);
                    break;
                case 24: //20
                case 25: //25
                case 26: //30
                case 27: //35
                   if(equipped[i]==24)  drawText(screenGraphics, "20",  99 + panelLeft-1, 50 + panelTop-4, 20);
                    else  if(equipped[i]==25)  drawText(screenGraphics, "25",  99 + panelLeft-1, 50 + panelTop-4, 20);
                    else  if(equipped[i]==26)  drawText(screenGraphics, "30",  99 + panelLeft-1, 50 + panelTop-4, 20);
                    else  if(equipped[i]==27)  drawText(screenGraphics, "35",  99 + panelLeft-1, 50 + panelTop -4, 20);
         
                   drawClippedImage(screenGraphics, 100 + panelLeft-1,45  + panelTop - 4, sprites[0], 73, 0, 19, 5);
                   drawClippedImage(screenGraphics, 79+ panelLeft-3, 44 + panelTop-4, gameSheets[1], 105, 0, 21, 21);  
                    break;
                // -1 and any id below 8 end up here, so empty slots 1-4 stay blank after the
                // background restore. Only slot 0 gets a placeholder.
                default:
                    break;
            }
        }
    }

 /**
  * Equips item itemId when phase is 2; any other phase converts it into stats[1] using upgradePrices[itemId - 8], so
  * upgradePrices needs an entry for every id from 8 to 27. Each id range has one slot in
  * records: 8-11 slot 0, 12-15 slot 1, 16-19 slot 2, 20-23 slot 3, 24-27 slot 4. Ids
  * outside 8-27 change nothing.
  */
 private void handleSlotClick(int itemId,int phase)
    {
        switch (itemId)
        {
            case 8:
            case 9:
            case 10:
            case 11:
                // The bonus grows with the tier inside the range: id 8 gives 10, id 11 gives 40.
                // The same value is the threshold stats[0] must reach; stats[0] is only compared
                // here, never reduced.
                final int tierBonus = 10*(itemId-7);

                if (phase == 2)
                {
                    if (equipped[ 0] == -1)
                    {
                        if(stats[0] >= tierBonus)
                        {
                            equipped[0 ] = itemId;

                             // Slot 0 items raise both caps: id 9 adds 20 to stats[4] and 10 to
                             // stats[5]. The current values stats[2] and stats[3] are not touched.
                             stats[4 ] += tierBonus ;
                             stats[5] += 5*(itemId-7);
                            // Equipping sets the count to zero rather than decrementing it, so an
                            // equippable item is held at most once.
                            itemCounts[itemId] = 0;
                        }
                        else
                        {
                           // If stats[0] is too low, nothing changes and dialogMode 1 is raised
                           // instead.
                           dialogMode = 1;
                            frameTick = -1;
                        }
                    }
                    else if (equipped[ 0] != itemId)
                    {
                        if(stats[0] >= tierBonus)
                        {
                            // swap: return the old item to the inventory and remove its bonus
                            inventorySlots[menuStep] = equipped[0 ];
                            itemCounts[ equipped[ 0]] = 1;
                            // Same formula as tierBonus, applied to the outgoing id: swapping 8 for 10
                            // takes off 10 and 5, then adds 30 and 15.
                            int oldTierBonus = 10*(equipped[ 0]-7);

                             stats[4 ] -= oldTierBonus ;
                             stats[ 5] -= 5*(equipped[0 ]-7);

                            equipped[ 0 ] = itemId;

                            stats[4 ] += tierBonus;
                             stats[5] += 5*(itemId-7);
                            itemCounts[ itemId] = 0;
                        }
                        else
                        {
                           dialogMode = 1;
                            frameTick= -1;
                        }
                    }
                    else
                    {
                       // Choosing the item already in the slot changes nothing except dialogMode
                       // 2.
                       dialogMode = 2;
                         frameTick= -1;
                    }
                }
                else
                {
                   // Converting leaves the slot as it is and drops the count to zero.
                   stats[1] += upgradePrices[itemId - 8];

                    itemCounts[ itemId] = 0;
                }
                break;

            case 12: //5
            case 13: //10
            case 14: //15
            case 15: //20

                if (phase == 2)
                {
                    if (equipped[1] == -1)
                    {
                        equipped[ 1] = itemId;
                        // Id 12 adds 5 to stats[5] and id 15 adds 20.
                        stats[5] += 5  * (itemId-11);
                        itemCounts[itemId] = 0;
                    }
                    else if (equipped[1] != itemId)
                    {
                        
                        // Same swap as slot 0, but only stats[5] is adjusted and no stats[0]
                        // threshold applies.
                        inventorySlots[menuStep] = equipped[1 ];
                        itemCounts[ equipped[ 1]] = 1;
                         stats[ 5] -= 5*(equipped[1 ]-11);
                         equipped[ 1] = itemId;
                         stats[5] += 5 *(itemId-11);
                        itemCounts[itemId] = 0;
                    }
                    else
                    {
                       dialogMode = 2;
                        frameTick = -1;
                    }
                }
                else
                {
                     stats[1] += upgradePrices[itemId - 8];
                    itemCounts[ itemId] = 0;
                }
                break;

            case 16: //10
            case 17: //15
            case 18: //20
            case 19: //25

                if (phase == 2)
                {
                    if (equipped[ 2] == -1)
                    {
                        equipped[2] = itemId;
                        stats[5] += 5 *(itemId-14);
                        itemCounts[itemId] = 0;
                    }
                    else if (equipped[2] != itemId)
                    {
                        inventorySlots[menuStep ] = equipped[ 2];
                        itemCounts[ equipped[2]] = 1;

                         stats[ 5] -= 5  * (equipped[2 ]-14);

                        equipped[ 2] = itemId;
                         stats[5] += 5  * (itemId-14);
                        itemCounts[ itemId] = 0;
                    }
                    else
                    {
                       dialogMode = 2;
                       frameTick= -1;
                    }
                }
                else
                {
                   stats[ 1] += upgradePrices[itemId - 8];

                    itemCounts[itemId] = 0;
                }
                break;

            case 20: //5
            case 21: //10
            case 22: //15
            case 23: //20

                if (phase == 2)
                {
                    if (equipped[3] == -1)
                    {
                        equipped[ 3] = itemId;

                        // Id 20 adds 5 to stats[5] and id 23 adds 20.
                        stats[ 5] += 5  * (itemId-19);
                        itemCounts[ itemId] = 0;
                    }
                    else if (equipped[3] != itemId)
                    {
                        inventorySlots[menuStep ] = equipped[3 ];
                        itemCounts[ equipped[ 3]] = 1;

                         stats[5 ] -= 5  * (equipped[3]-19);

                        equipped[3] = itemId;

                         stats[5 ] += 5  * (itemId-19);
                        itemCounts[ itemId] = 0;
                    }
                    else
                    {
                         dialogMode = 2;
                       frameTick= -1;
                    }
                }
                else
                {
                    stats[ 1] += upgradePrices[itemId - 8];

                    itemCounts[itemId ] = 0;
                }
                break;

            case 24: //20
            case 25: //25
            case 26: //30
            case 27: //35
                if (phase == 2)
                {
                    if (equipped[4] == -1)
                    {
                        equipped[4] = itemId;

                        stats[5] += 5 * (itemId-20);
                        itemCounts[itemId] = 0;
                    }
                    else if (equipped[4] != itemId)
                    {
                        inventorySlots[menuStep ] = equipped[4];
                        itemCounts[ equipped[ 4]] = 1;

                        stats[5 ] -= 5 *(equipped[4]-20);

                        equipped[ 4] = itemId;

                        stats[ 5] += 5  *(itemId-20);
                        itemCounts[itemId] = 0;
                    }
                    else
                    {
                         dialogMode = 2;
                       frameTick = -1;
                    }
                }
                else
                {
                    stats[1] += upgradePrices[itemId - 8];

                    itemCounts[ itemId] = 0;
                }
                break;
        }
    }

    /**
     * Draws the main panel: counters, the three visible slots, the blinking cursor and the timed
     * dialogs from tryPurchase. In inventoryAction 2 or 3 it also uses the selected slot's item and
     * repacks the slots.
     */
    private void paintMainPanel() {
        // Negative values are stored back as 0, not just drawn as 0, so stats[2] and stats[3]
        // never stay below zero after a frame.
        if (this.stats[2] <= 0) {
            this.stats[2] = 0;
        }
        if (this.stats[3] <= 0) {
            this.stats[3] = 0;
        }
        clipToScreen(screenGraphics);
        this.drawClippedImage(this.screenGraphics, 0, 0, this.background, 0, 0, this.screenWidth, this.screenHeight);
        // margin / 2 + margin / 4 uses integer division. With margin 16 it adds 12, putting this
        // number at x 76.
        drawNumber(this.screenGraphics, this.stats[2], 64 + margin / 2 + margin / 4, this.screenHeight - 167, false, 1);
        drawNumber(this.screenGraphics, this.stats[4], 88 + margin / 2 + margin / 4, this.screenHeight - 167, false, 1);
        drawNumber(this.screenGraphics, this.stats[3], 124 + margin / 2 + margin / 4, this.screenHeight - 167, false, 1);
        drawNumber(this.screenGraphics, this.stats[5], 149 + margin / 2 + margin / 4, this.screenHeight - 167, false, 1);
        drawNumber(this.screenGraphics, this.stats[6], 88 + margin / 2 + margin / 4, this.screenHeight - 158, false, 1);
        drawNumber(this.screenGraphics, this.stats[1], 80 + margin / 2 + margin / 4, this.screenHeight - 149, false, 1);
        drawClippedImage(this.screenGraphics, 0, screenHeight - 7, sprites[0], 21, 5, 23, 7);

        drawSlots();
        // inventoryScroll picks which three slots are shown: visible position i draws inventorySlots[i +
        // inventoryScroll]. Values other than 0, 1 and 2 draw no items.
        for (int i = 0; i < 3; i++) {
            if (this.inventoryScroll == 0) {
                if (this.inventorySlots[i] != -1) {
                    drawSlotItem(this.inventorySlots[i], i);
                }
            } else if (this.inventoryScroll == 1) {
                if (this.inventorySlots[i + 1] != -1) {
                    drawSlotItem(this.inventorySlots[i + 1], i);
                }
            } else if (this.inventoryScroll == 2) {
                if (this.inventorySlots[i + 2] != -1) {
                    drawSlotItem(this.inventorySlots[i + 2], i);
                }
            }
        }

        drawItemLabel(this.inventorySlots[this.menuStep]);

        clipToScreen(screenGraphics);
        // Blinking cursor over the selected slot
        if ((this.inventorySlots[this.menuStep] != -1) && (this.frameTick % 2 == 0)) {
            // inventoryCursorX moves in 23-pixel steps, one per slot, so the cursor lands at inventoryCursorX + 3
            // and y 87 + panelTop.
            drawClippedImage(screenGraphics, (this.inventoryCursorX + 3), 102 + panelTop - 15, gameSheets[1], 147, 0, 23, 21);
        }

        // tryPurchase sets mode 1 when stats[0] is below lessonLevels and mode 2 when stats[1] is
        // below lessonPrices. The box stays up until frameTick reaches 5, and then the mode returns
        // to 0.
        if (this.dialogMode == 1) {
            if (this.frameTick < 5) {
                // setColor takes 0xRRGGBB. The box is filled, then outlined, then written in white
                // (16777215 is 0xFFFFFF).
                screenGraphics.setColor(7152640);
                screenGraphics.fillRect(2 + panelLeft, 40 + panelTop, 112, 20);
                screenGraphics.setColor(14389845);
                screenGraphics.drawRect(2 + panelLeft, 40 + panelTop, 112, 19);
                screenGraphics.setColor(16777215);
                drawText(this.screenGraphics, readLine(160), 60 + this.panelLeft, 40 + 3 + this.panelTop, 17);
            } else {
                this.dialogMode = 0;
            }
        } else if (this.dialogMode == 2) {
            if (this.frameTick < 5) {
                screenGraphics.setColor(7152640);
                screenGraphics.fillRect(12 + panelLeft - 7, 40 + panelTop, 113, 20);
                screenGraphics.setColor(14389845);
                screenGraphics.drawRect(12 + panelLeft - 7, 40 + panelTop, 112, 19);
                screenGraphics.setColor(16777215);
                drawText(this.screenGraphics, readLine(170), 60 + this.panelLeft, 40 + 3 + this.panelTop, 17);

            } else {
                this.dialogMode = 0;
            }
        }

        // Phase 1 only shows a three-line prompt. Phases 2 and 3 act on the selected item once and
        // always return to phase 0.
        if (this.inventoryAction == 1) {
            this.drawHighlightedPanel(20 + this.panelLeft, 26 + this.panelTop, 80, 69);
            this.screenGraphics.setColor(16777215);
            this.drawText(this.screenGraphics, readLine(175), 12 + this.panelLeft + 20, 10 + this.panelTop + 26, 17);
            this.drawText(this.screenGraphics, readLine(176), 12 + this.panelLeft + 20, 10 + this.panelTop + 26 + 18, 17);
            this.drawText(this.screenGraphics, readLine(177), 12 + this.panelLeft + 20, 10 + this.panelTop + 26 + 36, 17);

        } else if (this.inventoryAction == 2) {
            // Ids above 7 are upgrades bought once each in the upgrade menu and go to
            // handleSlotClick. Ids 0 to 7 come from the unit and building menus and go to
            // applyUpgrade. The byte passed is the current phase.
            if (this.inventorySlots[this.menuStep] > 7) {
                handleSlotClick(this.inventorySlots[this.menuStep], (byte) 2);
            } else {
                applyUpgrade(this.inventorySlots[this.menuStep], (byte) 2);
            }
            // Order matters here: the item id is read from the slot before the slot is cleared to
            // -1 below. The selected slot must hold an item at this point, since itemCounts[-1]
            // would throw.
            if (this.itemCounts[this.inventorySlots[this.menuStep]] == 0) {
                this.inventorySlots[this.menuStep] = -1;
                this.inventoryAction = 0;
                // The cursor moves one 23-pixel slot left only when it is not already at the
                // leftmost x (3 + panelLeft) and the next slot is empty. This reads
                // inventorySlots[menuStep + 1], so the selection must not be the last entry.
                if (this.inventoryCursorX > 3 + this.panelLeft && this.inventorySlots[this.menuStep + 1] == -1)
                {
                    this.inventoryCursorX -= 23;
                    this.menuStep--;
                }

            } else {
                this.inventoryAction = 0;
            }
            // Close gaps left by emptied slots
            for (int i = 0; i < 4; i++) {
                if (this.inventorySlots[i] != -1) {
                    if (this.inventorySlots[i + 1] == -1) {
                        this.inventorySlots[i + 1] = this.inventorySlots[i + 2];
                        this.inventorySlots[i + 2] = -1;
                    }
                } else {
                    this.inventorySlots[i] = this.inventorySlots[i + 1];
                    this.inventorySlots[i + 1] = -1;
                }
            }
        } else if (this.inventoryAction == 3) {
            if (this.inventorySlots[this.menuStep] > 7) {
                handleSlotClick(this.inventorySlots[this.menuStep], (byte) 3);
            } else {
                applyUpgrade(this.inventorySlots[this.menuStep], (byte) 3);
            }

            if (this.itemCounts[this.inventorySlots[this.menuStep]] == 0) {
                this.inventorySlots[this.menuStep] = -1;
                this.inventoryAction = 0;
                if (this.inventoryCursorX > 3 + this.panelLeft && this.inventorySlots[this.menuStep + 1] == -1)
                {
                    this.inventoryCursorX -= 23;
                    this.menuStep--;
                }

            } else {
                this.inventoryAction = 0;
            }
            // Close gaps left by emptied slots
            for (int i = 0; i < 4; i++) {
                if (this.inventorySlots[i] != -1) {
                    if (this.inventorySlots[i + 1] == -1) {
                        this.inventorySlots[i + 1] = this.inventorySlots[i + 2];
                        this.inventorySlots[i + 2] = -1;
                    }
                } else {
                    this.inventorySlots[i] = this.inventorySlots[i + 1];
                    this.inventorySlots[i + 1] = -1;
                }
            }
        }
    }


    /**
     * Building shop. menuStep 0 to 3 buys stackable items 4 to 7 for 1, 2, 3 and 5 of
     * stats[1], at most 99 of each. The id goes into the slot chosen by selectSlot, so buying an
     * item already held only raises its count.
     */
    private void paintBuildingMenu() {

        drawClippedImage(this.screenGraphics, this.panelLeft, 39 + this.panelTop, this.background, this.panelLeft, 39 + this.panelTop, 120, 60);
        drawClippedImage(this.screenGraphics, 13 + this.panelLeft, 101 + panelTop + 10, this.background, 13 + this.panelLeft, 101 + panelTop + 10, 97, 22);
        drawClippedImage(this.screenGraphics, 73 + this.panelLeft, 30 + panelTop + 7, this.background, 73 + this.panelLeft, 30 + panelTop + 7, 45, 7);

        clipToScreen(screenGraphics);
        screenGraphics.setFont(boldFont);
        screenGraphics.setColor(16777215);
        drawText(this.screenGraphics, readLine(46), 45 + this.panelLeft, 4 + panelTop + 3, 20);

        screenGraphics.setFont(smallFont);
        drawNumber(this.screenGraphics, this.stats[1], 115 + panelLeft, 31 + panelTop + 7, false, 1);
        clipToScreen(screenGraphics);
        // Four slots sit 24 pixels apart from x 13; for example, menuStep 3 gives 85 +
        // panelLeft.
        int cursorX = (this.menuStep * 24 + 13 + this.panelLeft);
        if (this.frameTick % 2 == 0) {
            drawClippedImage(this.screenGraphics, cursorX, 101 + panelTop + 10, this.gameSheets[1], 147, 0, 23, 21);
        }

        if (this.menuStep == 0) {
            this.drawText(this.screenGraphics, readLine(47), 60 + this.panelLeft, 40 + 10 + this.panelTop, 17);
            this.drawText(this.screenGraphics, readLine(48), 60 + this.panelLeft, 60 + 10 + this.panelTop, 17);

            if (this.purchaseRequested) {
                // selectSlot sets slotFound and money only when it finds a usable
                // slot. money is then the slot index written below.
                selectSlot(4);
                if (this.slotFound) {
                    if ((this.stats[1] >= 1) && (this.itemCounts[4] < 99)) {
                        this.inventorySlots[this.money] = 4;
                        this.stats[1] -= 1;
                        this.itemCounts[4]++;
                        this.purchaseRequested = false;
                        this.slotFound = false;
                    } else if ((this.stats[1] < 1) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else if ((this.itemCounts[4] >= 99) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else {
                        this.purchaseRequested = false;
                        this.slotFound = false;
                    }
                } else if (this.frameTick < 5) {
                    paintMessageList();
                } else {
                    this.purchaseRequested = false;
                }
            }
        } else if (this.menuStep == 1) {
            // With language at 6 an extra middle line is drawn, and the spacing tightens from
            // 10/30 to 10/25/40 to fit three lines.
            if (this.language == 6) {
                this.drawText(this.screenGraphics, readLine(49), 60 + this.panelLeft, 40 + 10 + this.panelTop, 17);
                this.drawText(this.screenGraphics, readLine(256), 60 + this.panelLeft, 40 + 25 + this.panelTop, 17);
                this.drawText(this.screenGraphics, readLine(50), 60 + this.panelLeft, 40 + 40 + this.panelTop, 17);

            } else {
                this.drawText(this.screenGraphics, readLine(49), 60 + this.panelLeft, 40 + 10 + this.panelTop, 17);
                this.drawText(this.screenGraphics, readLine(50), 60 + this.panelLeft, 40 + 30 + this.panelTop, 17);
            }
            if (this.purchaseRequested) {
                selectSlot(5);
                if (this.slotFound) {
                    if ((this.stats[1] >= 2) && (this.itemCounts[5] < 99)) {
                        this.inventorySlots[this.money] = 5;
                        this.stats[1] -= 2;
                        this.itemCounts[5]++;
                        this.purchaseRequested = false;
                        this.slotFound = false;
                    } else if ((this.stats[1] < 2) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else if ((this.itemCounts[5] >= 99) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else {
                        this.purchaseRequested = false;
                        this.slotFound = false;
                    }
                } else if (this.frameTick < 5) {
                    paintMessageList();
                } else {
                    this.purchaseRequested = false;
                }
            }
        } else if (this.menuStep == 2) {
            // This uses the same three-line layout, here for language from 3 to 6.
            if ((this.language == 3) || (this.language == 4) || (this.language == 5) || (this.language == 6)) {
                this.drawText(this.screenGraphics, readLine(51), 60 + this.panelLeft, 40 + 10 + this.panelTop, 17);
                this.drawText(this.screenGraphics, readLine(255), 60 + this.panelLeft, 40 + 25 + this.panelTop, 17);
                this.drawText(this.screenGraphics, readLine(52), 60 + this.panelLeft, 40 + 40 + this.panelTop, 17);
            } else {
                this.drawText(this.screenGraphics, readLine(51), 60 + this.panelLeft, 40 + 10 + this.panelTop, 17);
                this.drawText(this.screenGraphics, readLine(52), 60 + this.panelLeft, 40 + 30 + this.panelTop, 17);
            }
            if (this.purchaseRequested) {
                selectSlot(6);
                if (this.slotFound) {
                    if ((this.stats[1] >= 3) && (this.itemCounts[6] < 99)) {
                        this.inventorySlots[this.money] = 6;
                        this.stats[1] -= 3;
                        this.itemCounts[6]++;
                        this.purchaseRequested = false;
                        this.slotFound = false;
                    } else if ((this.stats[1] < 3) && (this.frameTick < 5)) {
                        this.needsLayout = true;
                        paintMessageList();
                    } else if ((this.itemCounts[6] >= 99) && (this.frameTick < 5)) {
                        this.needsLayout = true;
                        paintMessageList();
                    } else {
                        this.purchaseRequested = false;
                        this.slotFound = false;
                    }
                } else if (this.frameTick < 5) {
                    paintMessageList();
                } else {
                    this.purchaseRequested = false;
                }
                // For this item only, needsLayout is set on every frame while a request is
                // pending, refusals included.
                this.needsLayout = true;
            }
        } else if (this.menuStep == 3) {
            this.drawText(this.screenGraphics, readLine(53), 60 + this.panelLeft, 40 + 10 + this.panelTop, 17);
            this.drawText(this.screenGraphics, readLine(54), 60 + this.panelLeft, 40 + 30 + this.panelTop, 17);

            if (this.purchaseRequested) {
                selectSlot(7);
                if (this.slotFound) {
                    if ((this.stats[1] >= 5) && (this.itemCounts[7] < 99)) {
                        this.inventorySlots[this.money] = 7;
                        this.stats[1] -= 5;
                        this.itemCounts[7]++;
                        this.purchaseRequested = false;
                        this.slotFound = false;
                    } else if ((this.stats[1] < 5) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else if ((this.itemCounts[7] >= 99) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else {
                        this.purchaseRequested = false;
                        this.slotFound = false;
                    }
                } else if (this.frameTick < 5) {
                    paintMessageList();
                } else {
                    this.purchaseRequested = false;
                }
            }
        }
    }


    /**
     * Unit shop, with the same flow as the building menu, for stackable items 0 to 3 at 1, 2, 3
     * and 5 of stats[1], capped at 99.
     */
    private void paintUnitMenu() {

        drawClippedImage(this.screenGraphics, this.panelLeft, 39 + this.panelTop, this.background, this.panelLeft, 39 + this.panelTop, 120, 60);
        drawClippedImage(this.screenGraphics, 13 + this.panelLeft, 101 + panelTop + 10, this.background, 13 + this.panelLeft, 101 + panelTop + 10, 97, 22);
        drawClippedImage(this.screenGraphics, 73 + this.panelLeft, 30 + panelTop + 7, this.background, 73 + this.panelLeft, 30 + panelTop + 7, 45, 7);

        clipToScreen(screenGraphics);
        screenGraphics.setFont(boldFont);
        screenGraphics.setColor(16777215);
        drawText(this.screenGraphics, readLine(55), 45 + this.panelLeft, 4 + panelTop + 3, 20);

        screenGraphics.setFont(smallFont);
        drawNumber(this.screenGraphics, this.stats[1], 115 + panelLeft, 31 + panelTop + 7, false, 1);
        clipToScreen(screenGraphics);
        int cursorX = (this.menuStep * 24 + 13 + this.panelLeft);
        if (this.frameTick % 2 == 0) {
            drawClippedImage(this.screenGraphics, cursorX, 101 + panelTop + 10, this.gameSheets[1], 147, 0, 23, 21);
        }

        if (this.menuStep == 0) {
            this.drawText(this.screenGraphics, readLine(56), 60 + this.panelLeft, 40 + 10 + this.panelTop, 17);
            this.drawText(this.screenGraphics, readLine(57), 60 + this.panelLeft, 60 + 10 + this.panelTop, 17);

            if (this.purchaseRequested) {
                selectSlot(0);
                if (this.slotFound) {
                    if ((this.stats[1] >= 1) && (this.itemCounts[0] < 99)) {
                        this.inventorySlots[this.money] = 0;
                        this.stats[1] -= 1;
                        this.itemCounts[0]++;
                        this.purchaseRequested = false;
                        this.slotFound = false;
                    } else if ((this.stats[1] < 1) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else if ((this.itemCounts[0] >= 99) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else {
                        this.purchaseRequested = false;
                        this.slotFound = false;
                    }
                } else if (this.frameTick < 5) {
                    paintMessageList();
                } else {
                    this.purchaseRequested = false;
                }
            }
        } else if (this.menuStep == 1) {
            this.drawText(this.screenGraphics, readLine(58), 60 + this.panelLeft, 40 + 10 + this.panelTop, 17);
            this.drawText(this.screenGraphics, readLine(59), 60 + this.panelLeft, 40 + 30 + this.panelTop, 17);
            if (this.purchaseRequested) {
                selectSlot(1);
                if (this.slotFound) {
                    if ((this.stats[1] >= 2) && (this.itemCounts[1] < 99)) {
                        this.inventorySlots[this.money] = 1;
                        this.stats[1] -= 2;
                        this.itemCounts[1]++;
                        this.purchaseRequested = false;
                        this.slotFound = false;
                    } else if ((this.stats[1] < 2) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else if ((this.itemCounts[1] >= 99) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else {
                        this.purchaseRequested = false;
                        this.slotFound = false;
                    }
                } else if (this.frameTick < 5) {
                    paintMessageList();
                } else {
                    this.purchaseRequested = false;
                }
            }
        } else if (this.menuStep == 2) {
            this.drawText(this.screenGraphics, readLine(60), 60 + this.panelLeft, 40 + 10 + this.panelTop, 17);
            this.drawText(this.screenGraphics, readLine(61), 60 + this.panelLeft, 40 + 30 + this.panelTop, 17);
            if (this.purchaseRequested) {
                selectSlot(2);
                if (this.slotFound) {
                    if ((this.stats[1] >= 3) && (this.itemCounts[2] < 99)) {
                        this.inventorySlots[this.money] = 2;
                        this.stats[1] -= 3;
                        this.itemCounts[2]++;
                        this.purchaseRequested = false;
                        this.slotFound = false;
                    } else if ((this.stats[1] < 3) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else if ((this.itemCounts[2] >= 99) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else {
                        this.purchaseRequested = false;
                        this.slotFound = false;
                    }
                } else if (this.frameTick < 5) {
                    paintMessageList();
                } else {
                    this.purchaseRequested = false;
                }

            }
        } else if (this.menuStep == 3) {
            this.drawText(this.screenGraphics, readLine(62), 60 + this.panelLeft, 40 + 10 + this.panelTop, 17);
            this.drawText(this.screenGraphics, readLine(63), 60 + this.panelLeft, 40 + 30 + this.panelTop, 17);

            if (this.purchaseRequested) {
                selectSlot(3);
                if (this.slotFound) {
                    if ((this.stats[1] >= 5) && (this.itemCounts[3] < 99)) {
                        this.inventorySlots[this.money] = 3;
                        this.stats[1] -= 5;
                        this.itemCounts[3]++;
                        this.purchaseRequested = false;
                        this.slotFound = false;
                    } else if ((this.stats[1] < 5) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else if ((this.itemCounts[3] >= 99) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else {
                        this.purchaseRequested = false;
                        this.slotFound = false;
                    }
                } else if (this.frameTick < 5) {
                    paintMessageList();
                } else {
                    this.purchaseRequested = false;
                }
            }
        }

    }


    /**
     * Upgrade shop with five tracks of four levels. upgradeLevels[t] (0 to 3) picks the text, the
     * id and the price of the next upgrade on track t.
     */
    private void paintUpgradeMenu() {

        drawClippedImage(this.screenGraphics, this.panelLeft, 39 + this.panelTop, this.background, this.panelLeft, 39 + this.panelTop, 120, 60);
        // Only the regions drawn over are restored from the background, not the whole screen. The
        // slot strip here is 117 pixels wide to hold five slots.
        drawClippedImage(this.screenGraphics, 3 + this.panelLeft, 101 + panelTop + 10, this.background, 3 + this.panelLeft, 101 + panelTop + 10, 117, 22);
        drawClippedImage(this.screenGraphics, 73 + this.panelLeft, 30 + panelTop + 7, this.background, 73 + this.panelLeft, 30 + panelTop + 7, 45, 7);

        clipToScreen(screenGraphics);
        screenGraphics.setFont(boldFont);

        drawText(this.screenGraphics, readLine(64), 45 + this.panelLeft, 4 + panelTop + 3, 20);

        screenGraphics.setFont(smallFont);
        // The first track's icon is cut from gameSheets[1] at source x 21 times its level (0, 21, 42,
        // 63).
        if (this.upgradeLevels[0] == 0) {
            drawClippedImage(this.screenGraphics, 4 + panelLeft, 101 + panelTop + 10, this.gameSheets[1], 0, 0, 21, 21);
        } else if (this.upgradeLevels[0] == 1) {
            drawClippedImage(this.screenGraphics, 4 + panelLeft, 102 + panelTop + 10, this.gameSheets[1], 21, 0, 21, 21);
        } else if (this.upgradeLevels[0] == 2) {
            drawClippedImage(this.screenGraphics, 3 + panelLeft, 101 + panelTop + 10, this.gameSheets[1], 42, 0, 21, 21);
        } else if (this.upgradeLevels[0] == 3) {
            drawClippedImage(this.screenGraphics, 3 + panelLeft, 101 + panelTop + 10, this.gameSheets[1], 63, 0, 21, 21);
        }

        drawNumber(this.screenGraphics, this.stats[1], 115 + panelLeft, 31 + panelTop + 7, false, 1);
        clipToScreen(screenGraphics);
        // Five slots sit 23 pixels apart from x 3; for example, menuStep 4 puts the cursor at
        // 95 + panelLeft.
        int cursorX = (this.menuStep * 23 + 3 + this.panelLeft);
        if (this.frameTick % 2 == 0) {
            drawClippedImage(this.screenGraphics, cursorX, 101 + panelTop + 10, this.gameSheets[1], 147, 0, 23, 21);
        }
        screenGraphics.setFont(this.smallFont);
        if (this.menuStep == 0) {
            if (this.upgradeLevels[0] == 0) {
                drawText(this.screenGraphics, readLine(65), 60 + this.panelLeft, 40 + 5 + this.panelTop, 17);
                drawText(this.screenGraphics, readLine(66), 60 + this.panelLeft, 40 + 23 + this.panelTop, 17);
                // Anchor 20 (TOP | LEFT) starts this third line at x 35 instead of centring it
                // like the two above (anchor 17, TOP | HCENTER).
                drawText(this.screenGraphics, readLine(67), 40 - 5 + this.panelLeft, 40 + 40 + this.panelTop, 20);
            } else if (this.upgradeLevels[0] == 1) {
                drawText(this.screenGraphics, readLine(68), 60 + this.panelLeft, 40 + 5 + this.panelTop, 17);
                drawText(this.screenGraphics, readLine(69), 60 + this.panelLeft, 40 + 23 + this.panelTop, 17);
                drawText(this.screenGraphics, readLine(70), 40 - 5 + this.panelLeft, 40 + 40 + this.panelTop, 20);
            } else if (this.upgradeLevels[0] == 2) {
                drawText(this.screenGraphics, readLine(71), 60 + this.panelLeft, 40 + 5 + this.panelTop, 17);
                drawText(this.screenGraphics, readLine(72), 60 + this.panelLeft, 40 + 23 + this.panelTop, 17);
                drawText(this.screenGraphics, readLine(73), 40 - 5 + this.panelLeft, 40 + 40 + this.panelTop, 20);
            } else if (this.upgradeLevels[0] == 3) {
                drawText(this.screenGraphics, readLine(74), 60 + this.panelLeft, 40 + 5 + this.panelTop, 17);
                drawText(this.screenGraphics, readLine(75), 60 + this.panelLeft, 40 + 23 + this.panelTop, 17);
                drawText(this.screenGraphics, readLine(76), 40 - 5 + this.panelLeft, 40 + 40 + this.panelTop, 20);
            }
            if (this.purchaseRequested) {
                // Track t at level L is item 8 + 4t + L and costs upgradePrices[4t + L]; for example,
                // track 2 at level 1 is item 17 at upgradePrices[9]. Each upgrade is owned at most once:
                // its count is set to 1, and a purchase is refused while the count is above 0.
                selectSlot(8 + this.upgradeLevels[0]);
                // Not pressed means selectSlot found neither this id nor an empty slot among the
                // five. The list is shown until frameTick reaches 5, and then the request is
                // dropped.
                if (!this.slotFound) {
                    if (this.frameTick < 5) {
                        paintMessageList();
                    } else {
                        this.purchaseRequested = false;
                    }
                } else if ((this.stats[1] >= this.upgradePrices[this.upgradeLevels[0]]) && (this.itemCounts[8 + this.upgradeLevels[0]] == 0)) {
                    this.stats[1] -= this.upgradePrices[this.upgradeLevels[0]];
                    this.inventorySlots[this.money] = (8 + this.upgradeLevels[0]);
                    this.itemCounts[8 + this.upgradeLevels[0]] = 1;
                    this.purchaseRequested = false;
                    this.slotFound = false;
                    // The level stops at 3. After a track's last upgrade is bought, the same id
                    // stays selected and every further press is refused as already owned.
                    if (this.upgradeLevels[0] < 3) {
                        this.upgradeLevels[0]++;
                    }
                } else if ((this.stats[1] < this.upgradePrices[this.upgradeLevels[0]]) && (this.frameTick < 5)) {
                    paintMessageList();
                } else if ((this.itemCounts[8 + this.upgradeLevels[0]] > 0) && (this.frameTick < 5)) {
                    paintMessageList();
                } else {
                    this.purchaseRequested = false;
                    this.slotFound = false;
                }
            }
        } else if (this.menuStep == 1) {
            if (this.upgradeLevels[1] == 0) {
                drawText(this.screenGraphics, readLine(77), 60 + this.panelLeft, 40 + 10 + this.panelTop, 17);
                drawText(this.screenGraphics, readLine(78), 60 + this.panelLeft, 40 + 30 + this.panelTop, 17);
            } else if (this.upgradeLevels[1] == 1) {
                drawText(this.screenGraphics, readLine(79), 60 + this.panelLeft, 40 + 10 + this.panelTop, 17);
                drawText(this.screenGraphics, readLine(80), 60 + this.panelLeft, 40 + 30 + this.panelTop, 17);
            } else if (this.upgradeLevels[1] == 2) {
                drawText(this.screenGraphics, readLine(81), 60 + this.panelLeft, 40 + 10 + this.panelTop, 17);
                drawText(this.screenGraphics, readLine(82), 60 + this.panelLeft, 40 + 30 + this.panelTop, 17);
            } else if (this.upgradeLevels[1] == 3) {
                drawText(this.screenGraphics, readLine(83), 60 + this.panelLeft, 40 + 10 + this.panelTop, 17);
                drawText(this.screenGraphics, readLine(84), 60 + this.panelLeft, 40 + 30 + this.panelTop, 17);
            }
            if (this.purchaseRequested) {
                selectSlot(12 + this.upgradeLevels[1]);
                if (!this.slotFound) {
                    if (this.frameTick < 5) {
                        paintMessageList();
                    } else {
                        this.purchaseRequested = false;
                    }
                } else if ((this.stats[1] >= this.upgradePrices[4 + this.upgradeLevels[1]]) && (this.itemCounts[12 + this.upgradeLevels[1]] == 0)) {
                    this.stats[1] -= this.upgradePrices[4 + this.upgradeLevels[1]];
                    this.inventorySlots[this.money] = (12 + this.upgradeLevels[1]);
                    this.itemCounts[12 + this.upgradeLevels[1]] = 1;
                    this.purchaseRequested = false;
                    this.slotFound = false;
                    if (this.upgradeLevels[1] < 3) {
                        this.upgradeLevels[1]++;
                    }
                } else if ((this.stats[1] < this.upgradePrices[4 + this.upgradeLevels[1]]) && (this.frameTick < 5)) {
                    paintMessageList();
                } else if ((this.itemCounts[12 + this.upgradeLevels[1]] > 0) && (this.frameTick < 5)) {
                    paintMessageList();
                } else {
                    this.purchaseRequested = false;
                    this.slotFound = false;
                }
            }
        } else if (this.menuStep == 2) {
            if (this.upgradeLevels[2] == 0) {
                drawText(this.screenGraphics, readLine(85), 60 + this.panelLeft, 40 + 10 + this.panelTop, 17);
                drawText(this.screenGraphics, readLine(86), 60 + this.panelLeft, 40 + 30 + this.panelTop, 17);
            } else if (this.upgradeLevels[2] == 1) {
                drawText(this.screenGraphics, readLine(87), 60 + this.panelLeft, 40 + 10 + this.panelTop, 17);
                drawText(this.screenGraphics, readLine(88), 60 + this.panelLeft, 40 + 30 + this.panelTop, 17);
            } else if (this.upgradeLevels[2] == 2) {
                drawText(this.screenGraphics, readLine(89), 60 + this.panelLeft, 40 + 10 + this.panelTop, 17);
                drawText(this.screenGraphics, readLine(90), 60 + this.panelLeft, 40 + 30 + this.panelTop, 17);
            } else if (this.upgradeLevels[2] == 3) {
                drawText(this.screenGraphics, readLine(91), 60 + this.panelLeft, 40 + 10 + this.panelTop, 17);
                drawText(this.screenGraphics, readLine(92), 60 + this.panelLeft, 40 + 30 + this.panelTop, 17);
            }
            if (this.purchaseRequested) {
                selectSlot(16 + this.upgradeLevels[2]);
                if (!this.slotFound) {
                    if (this.frameTick < 5) {
                        paintMessageList();
                    } else {
                        this.purchaseRequested = false;
                    }
                } else if ((this.stats[1] >= this.upgradePrices[8 + this.upgradeLevels[2]]) && (this.itemCounts[16 + this.upgradeLevels[2]] == 0)) {
                    this.stats[1] -= this.upgradePrices[8 + this.upgradeLevels[2]];
                    this.inventorySlots[this.money] = (16 + this.upgradeLevels[2]);
                    this.itemCounts[16 + this.upgradeLevels[2]] = 1;
                    this.purchaseRequested = false;
                    this.slotFound = false;
                    if (this.upgradeLevels[2] < 3) {
                        this.upgradeLevels[2]++;
                    }
                } else if ((this.stats[1] < this.upgradePrices[8 + this.upgradeLevels[2]]) && (this.frameTick < 3)) {
                    paintMessageList();
                } else if ((this.itemCounts[16 + this.upgradeLevels[2]] > 0) && (this.frameTick < 3)) {
                    paintMessageList();
                } else {
                    this.purchaseRequested = false;
                    this.slotFound = false;
                }
            }
        } else if (this.menuStep == 3) {
            if (this.upgradeLevels[3] == 0) {
                drawText(this.screenGraphics, readLine(93), 60 + this.panelLeft, 40 + 10 + this.panelTop, 17);
                drawText(this.screenGraphics, readLine(94), 60 + this.panelLeft, 40 + 30 + this.panelTop, 17);
            } else if (this.upgradeLevels[3] == 1) {
                drawText(this.screenGraphics, readLine(95), 60 + this.panelLeft, 40 + 10 + this.panelTop, 17);
                drawText(this.screenGraphics, readLine(96), 60 + this.panelLeft, 40 + 30 + this.panelTop, 17);
            } else if (this.upgradeLevels[3] == 2) {
                drawText(this.screenGraphics, readLine(97), 60 + this.panelLeft, 40 + 10 + this.panelTop, 17);
                drawText(this.screenGraphics, readLine(98), 60 + this.panelLeft, 40 + 30 + this.panelTop, 17);
            } else if (this.upgradeLevels[3] == 3) {
                drawText(this.screenGraphics, readLine(99), 60 + this.panelLeft, 40 + 10 + this.panelTop, 17);
                drawText(this.screenGraphics, readLine(100), 60 + this.panelLeft, 40 + 30 + this.panelTop, 17);
            }
            if (this.purchaseRequested) {
                selectSlot(20 + this.upgradeLevels[3]);
                if (!this.slotFound) {
                    if (this.frameTick < 5) {
                        paintMessageList();
                    } else {
                        this.purchaseRequested = false;
                    }
                } else if ((this.stats[1] >= this.upgradePrices[12 + this.upgradeLevels[3]]) && (this.itemCounts[20 + this.upgradeLevels[3]] == 0)) {
                    this.stats[1] -= this.upgradePrices[12 + this.upgradeLevels[3]];
                    this.inventorySlots[this.money] = (20 + this.upgradeLevels[3]);
                    this.itemCounts[20 + this.upgradeLevels[3]] = 1;
                    this.purchaseRequested = false;
                    this.slotFound = false;
                    if (this.upgradeLevels[3] < 3) {
                        this.upgradeLevels[3]++;
                    }
                } else if ((this.stats[1] < this.upgradePrices[12 + this.upgradeLevels[3]]) && (this.frameTick < 5)) {
                    paintMessageList();
                } else if ((this.itemCounts[20 + this.upgradeLevels[3]] > 0) && (this.frameTick < 5)) {
                    paintMessageList();
                } else {
                    this.purchaseRequested = false;
                    this.slotFound = false;
                }
            }
        } else if (this.menuStep == 4) {
            if (this.upgradeLevels[4] == 0) {
                drawText(this.screenGraphics, readLine(101), 60 + this.panelLeft, 40 + 10 + this.panelTop, 17);
                drawText(this.screenGraphics, readLine(102), 60 + this.panelLeft, 40 + 30 + this.panelTop, 17);
            } else if (this.upgradeLevels[4] == 1) {
                drawText(this.screenGraphics, readLine(103), 60 + this.panelLeft, 40 + 10 + this.panelTop, 17);
                drawText(this.screenGraphics, readLine(104), 60 + this.panelLeft, 40 + 30 + this.panelTop, 17);
            } else if (this.upgradeLevels[4] == 2) {
                drawText(this.screenGraphics, readLine(105), 60 + this.panelLeft, 40 + 10 + this.panelTop, 17);
                drawText(this.screenGraphics, readLine(106), 60 + this.panelLeft, 40 + 30 + this.panelTop, 17);
            } else if (this.upgradeLevels[4] == 3) {
                drawText(this.screenGraphics, readLine(107), 60 + this.panelLeft, 40 + 10 + this.panelTop, 17);
                drawText(this.screenGraphics, readLine(108), 60 + this.panelLeft, 40 + 30 + this.panelTop, 17);
            }
            if (this.purchaseRequested) {
                selectSlot(24 + this.upgradeLevels[4]);
                if (this.slotFound) {
                    if ((this.stats[1] >= this.upgradePrices[16 + this.upgradeLevels[4]]) && (this.itemCounts[24 + this.upgradeLevels[4]] == 0)) {
                        this.stats[1] -= this.upgradePrices[16 + this.upgradeLevels[4]];
                        this.inventorySlots[this.money] = (24 + this.upgradeLevels[4]);
                        this.itemCounts[24 + this.upgradeLevels[4]] = 1;
                        this.purchaseRequested = false;
                        this.slotFound = false;
                        if (this.upgradeLevels[4] < 3) {
                            this.upgradeLevels[4]++;
                        }
                    } else if ((this.stats[1] < this.upgradePrices[16 + this.upgradeLevels[4]]) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else if ((this.itemCounts[24 + this.upgradeLevels[4]] > 0) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else {
                        this.purchaseRequested = false;
                        this.slotFound = false;
                    }
                } else if (this.frameTick < 5) {
                    paintMessageList();
                } else {
                    this.purchaseRequested = false;
                }
            }
        }

    }


    /**
     * Shows one page of the static lines vector inside a panel: up to linesPerPage entries
     * starting at linesPerPage * pageIndex, stopping at lineCount. For example, linesPerPage 3,
     * pageIndex 1 and lineCount 4 show only entry 3.
     */
    private void paintMessageList() {
        screenGraphics.setColor(0);
        drawHighlightedPanel(4 + this.panelLeft, 41 + this.panelTop, 112, 56);
        for (int i = 1; i < this.linesPerPage + 1; i++) {
            if (i + this.linesPerPage * pageIndex < this.lineCount + 1) {
                currentItem = (String) lines.elementAt(i + this.linesPerPage * pageIndex - 1);
                // Rows sit 15 pixels apart from y 75 + listTop. Anchor 0x11 is TOP | HCENTER,
                // which centres each line on x 60 + panelLeft. currentItem is static and keeps the
                // last line drawn.
                this.drawText(this.screenGraphics, currentItem, 60 + this.panelLeft, 35 + 25 + (i * 15) + this.listTop, 0x11);
            }
        }

    }


    // Finds the slot already holding this item, or else the first empty slot
    private void selectSlot(int itemId) {
        // The scan stops at the first of the five slots that either holds itemId or is empty,
        // whichever comes first, so an empty slot ahead of a matching one is chosen. If neither is
        // found, money and slotFound keep their old values.
        for (int i = 0; i < 5; i++) {
            if (this.inventorySlots[i] == itemId) {
                this.slotFound = true;
                this.money = i;
                break;
            } else if (this.inventorySlots[i] == -1) {
                this.money = i;
                this.slotFound = true;
                break;
            }
        }
    }


    // Attempts to buy the item at the given index
    private void tryPurchase(int index) {
        // stats[0] is only a threshold compared with lessonLevels; only lessonPrices is taken from
        // stats[1]. loadHalfImages runs before the switch to state 10, and selectedTrick records
        // menuStep at the moment of purchase.
        if ((this.stats[0] >= lessonLevels[index]) && (this.stats[1] >= lessonPrices[index])) {
            loadHalfImages();
            this.stats[1] -= lessonPrices[index];
            selectedTrick = menuStep;
            state = 10;
            stateInitPending = true;
        } else if (this.stats[0] < lessonLevels[index]) {
            this.dialogMode = 1;
            // The dialog is drawn while frameTick is below 5, counting from -1 here.
            this.frameTick = (byte) -1;
        } else if (this.stats[1] < lessonPrices[index]) {
            this.dialogMode = 2;
            this.frameTick = (byte) -1;
        }
    }


    /**
     * Maps the rankScores pair to an even action code: match i sets moveType = 2 * i. pickOddMove
     * mirrors this with 2 * i + 1.
     */
    private void pickEvenMove()
    {
        // When rankLevels[5] is 3 or 4, this branch returns early. In that case rankScores, comboMultiplier and
        // trickKeyIndex keep their values.
        if(rankLevels[5] == 3 || rankLevels[5] == 4)
        {
            if(selectedTrick == 6 || itemsOwned[9])
            {
                keyStates[0] = true;
                moveType = 12;
                rampSide = 2;
            }
            drawClippedImage(screenGraphics, skaterX[0], skaterY[0], background, skaterX[0], skaterY[0], 30, 24);
            return;
        }
        // Only the first matching pair counts. Each coordinate is accepted in either form, for
        // example -4 or 54.
        if((rankScores[0] == -4 || rankScores[0] == 54) && rankScores[1] == 0)
        {
            // The action fires if the player picked this slot or if its auto flag is on. A match
            // alone does nothing.
            if(selectedTrick == 0 || itemsOwned[3])
            {
                keyStates[0] = true;
                moveType = 0;
                rampSide = 2;
            }
        } else
        if((rankScores[0] == -3 || rankScores[0] == 52) && rankScores[1] == 0)
        {
            if(selectedTrick == 1 || itemsOwned[4])
            {
                keyStates[0] = true;
                moveType = 2;
                rampSide = 2;
            }
        } else
        if((rankScores[0] == -1 || rankScores[0] == 50) && (rankScores[1] == -3 || rankScores[1] == 52))
        {
            if(selectedTrick == 2 || itemsOwned[5])
            {
                keyStates[0] = true;
                moveType = 4;
                rampSide = 2;
            }
        } else
        if((rankScores[0] == -1 || rankScores[0] == 50) && (rankScores[1] == -4 || rankScores[1] == 54))
        {
            if(selectedTrick == 3 || itemsOwned[6])
            {
                keyStates[0] = true;
                moveType = 6;
                rampSide = 2;
            }
        } else
        if((rankScores[0] == -1 || rankScores[0] == 50) && (rankScores[1] == -1 || rankScores[1] == 50))
        {
            if(selectedTrick == 4 || itemsOwned[7])
            {
                keyStates[0] = true;
                moveType = 8;
                rampSide = 2;
            }
        } else
        if((rankScores[0] == -1 || rankScores[0] == 50) && (rankScores[1] == -2 || rankScores[1] == 56))
        {
            if(selectedTrick == 5 || itemsOwned[8])
            {
                keyStates[0] = true;
                moveType = 10;
                rampSide = 2;
            }
        } else
        {
            // No pair matched, so the bonus is dropped along with the focus.
            rankScores[0] = 0;
            rankScores[1] = 0;
            comboMultiplier = 0;
            trickKeyIndex = 0;
        }
        // keyStates[0] is never cleared in this method. A flag left set by an earlier call still
        // triggers the repaint.
        if(keyStates[0])
            drawClippedImage(screenGraphics, skaterX[0], skaterY[0], background, skaterX[0], skaterY[0], 30, 24);
        // Every path except the early return ends with the pair and focus at 0. That way the same
        // pair is not handled again on the next call.
        trickKeyIndex = 0;
        rankScores[0] = 0;
        rankScores[1] = 0;
    }


    /**
     * Same structure as pickEvenMove, but it checks -3/52 before -4/54. This swaps which pair
     * produces codes 1 and 3.
     */
    private void pickOddMove()
    {
        if(rankLevels[5] == 3 || rankLevels[5] == 4)
        {
            if(selectedTrick == 6 || itemsOwned[9])
            {
                keyStates[0] = true;
                moveType = 13;
                rampSide = 2;
            }
            drawClippedImage(screenGraphics, skaterX[0], skaterY[0], background, skaterX[0], skaterY[0], 30, 24);
            return;
        }
        if((rankScores[0] == -3 || rankScores[0] == 52) && rankScores[1] == 0)
        {
            if(selectedTrick == 0 || itemsOwned[3])
            {
                keyStates[0] = true;
                moveType = 1;
                rampSide = 2;
            }
        } else
        if((rankScores[0] == -4 || rankScores[0] == 54) && rankScores[1] == 0)
        {
            if(selectedTrick == 1 || itemsOwned[4])
            {
                keyStates[0] = true;
                moveType = 3;
                rampSide = 2;
            }
        } else
        if((rankScores[0] == -1 || rankScores[0] == 50) && (rankScores[1] == -3 || rankScores[1] == 52))
        {
            if(selectedTrick == 2 || itemsOwned[5])
            {
                keyStates[0] = true;
                moveType = 5;
                rampSide = 2;
            }
        } else
        if((rankScores[0] == -1 || rankScores[0] == 50) && (rankScores[1] == -4 || rankScores[1] == 54))
        {
            if(selectedTrick == 3 || itemsOwned[6])
            {
                keyStates[0] = true;
                moveType = 7;
                rampSide = 2;
            }
        } else
        if((rankScores[0] == -1 || rankScores[0] == 50) && (rankScores[1] == -1 || rankScores[1] == 50))
        {
            if(selectedTrick == 4 || itemsOwned[7])
            {
                keyStates[0] = true;
                moveType = 9;
                rampSide = 2;
            }
        } else
        if((rankScores[0] == -1 || rankScores[0] == 50) && (rankScores[1] == -2 || rankScores[1] == 56))
        {
            if(selectedTrick == 5 || itemsOwned[8])
            {
                keyStates[0] = true;
                moveType = 11;
                rampSide = 2;
            }
        } else
        {
            rankScores[0] = 0;
            rankScores[1] = 0;
            comboMultiplier = 0;
            trickKeyIndex = 0;
        }
        if(keyStates[0])
            drawClippedImage(screenGraphics, skaterX[0], skaterY[0], background, skaterX[0], skaterY[0], 30, 24);
        trickKeyIndex = 0;
        rankScores[0] = 0;
        rankScores[1] = 0;
    }


    /**
     * Draws one 9x9 marker cut from halfImages[3] at source row 33. The source columns are 0, 9,
     * 18, 27 or 36. Nothing is drawn unless charWidths for the active side holds a recognised
     * value.
     */
    private void drawSelectionMarkers()
    {
        if(selectedTrick == 0)
        {
            // Side 0 draws 10 px left of the anchor. Side 1 draws 24 px right of it.
            if(rampSide == 0)
            {
                // For slots 0 and 1, only the value 11 draws a marker. The two sides use swapped
                // columns, 27 and 18.
                if(charWidths[0] == 11)
                    drawClippedImage(screenGraphics, skaterX[0] - 10, skaterY[0], halfImages[3], 27, 33, 9, 9);
            } else
            if(rampSide == 1)
            {
                if(charWidths[1] == 11)
                    drawClippedImage(screenGraphics, skaterX[0] + 24, skaterY[0], halfImages[3], 18, 33, 9, 9);
            }
        } else
        if(selectedTrick == 1)
        {
            if(rampSide == 0)
            {
                if(charWidths[0] == 11)
                    drawClippedImage(screenGraphics, skaterX[0] - 10, skaterY[0], halfImages[3], 18, 33, 9, 9);
            } else
            if(rampSide == 1)
            {
                if(charWidths[1] == 11)
                    drawClippedImage(screenGraphics, skaterX[0] + 24, skaterY[0], halfImages[3], 27, 33, 9, 9);
            }
        } else
        if(selectedTrick == 2)
        {
            // For slots 2 to 5, value 11 always uses column 0. Value 13 picks the column for each
            // slot.
            if(rampSide == 0)
            {
                if(charWidths[0] == 11)
                    drawClippedImage(screenGraphics, skaterX[0] - 10, skaterY[0], halfImages[3], 0, 33, 9, 9);
                else
                if(charWidths[0] == 13)
                    drawClippedImage(screenGraphics, skaterX[0] - 10, skaterY[0], halfImages[3], 18, 33, 9, 9);
            } else
            if(rampSide == 1)
                if(charWidths[1] == 11)
                    drawClippedImage(screenGraphics, skaterX[0] + 24, skaterY[0], halfImages[3], 0, 33, 9, 9);
                else
                if(charWidths[1] == 13)
                    drawClippedImage(screenGraphics, skaterX[0] + 24, skaterY[0], halfImages[3], 18, 33, 9, 9);
        } else
        if(selectedTrick == 3)
        {
            if(rampSide == 0)
            {
                if(charWidths[0] == 11)
                    drawClippedImage(screenGraphics, skaterX[0] - 10, skaterY[0], halfImages[3], 0, 33, 9, 9);
                else
                if(charWidths[0] == 13)
                    drawClippedImage(screenGraphics, skaterX[0] - 10, skaterY[0], halfImages[3], 27, 33, 9, 9);
            } else
            if(rampSide == 1)
                if(charWidths[1] == 11)
                    drawClippedImage(screenGraphics, skaterX[0] + 24, skaterY[0], halfImages[3], 0, 33, 9, 9);
                else
                if(charWidths[1] == 13)
                    drawClippedImage(screenGraphics, skaterX[0] + 24, skaterY[0], halfImages[3], 27, 33, 9, 9);
        } else
        if(selectedTrick == 4)
        {
            if(rampSide == 0)
            {
                if(charWidths[0] == 11)
                    drawClippedImage(screenGraphics, skaterX[0] - 10, skaterY[0], halfImages[3], 0, 33, 9, 9);
                else
                if(charWidths[0] == 13)
                    drawClippedImage(screenGraphics, skaterX[0] - 10, skaterY[0], halfImages[3], 0, 33, 9, 9);
            } else
            if(rampSide == 1)
                if(charWidths[1] == 11)
                    drawClippedImage(screenGraphics, skaterX[0] + 24, skaterY[0], halfImages[3], 0, 33, 9, 9);
                else
                if(charWidths[1] == 13)
                    drawClippedImage(screenGraphics, skaterX[0] + 24, skaterY[0], halfImages[3], 0, 33, 9, 9);
        } else
        if(selectedTrick == 5)
        {
            if(rampSide == 0)
            {
                if(charWidths[0] == 11)
                    drawClippedImage(screenGraphics, skaterX[0] - 10, skaterY[0], halfImages[3], 0, 33, 9, 9);
                else
                if(charWidths[0] == 13)
                    drawClippedImage(screenGraphics, skaterX[0] - 10, skaterY[0], halfImages[3], 9, 33, 9, 9);
            } else
            if(rampSide == 1)
                if(charWidths[1] == 11)
                    drawClippedImage(screenGraphics, skaterX[0] + 24, skaterY[0], halfImages[3], 0, 33, 9, 9);
                else
                if(charWidths[1] == 13)
                    drawClippedImage(screenGraphics, skaterX[0] + 24, skaterY[0], halfImages[3], 9, 33, 9, 9);
        } else
        if(selectedTrick == 6)
            if(rankLevels[5] == 0)
                if(rampSide == 0)
                {
                    // Slot 6 draws at a fixed point shifted by panelLeft/spareHeight rather than at the
                    // anchor. It draws only when rankLevels[5] is 0.
                    if(charWidths[0] == 5 || charWidths[0] == 7)
                        drawClippedImage(screenGraphics, 55 + panelLeft, 75 + spareHeight, halfImages[3], 36, 33, 9, 9);
                } else
                if(rampSide == 1 && (charWidths[1] == 5 || charWidths[1] == 7))
                    drawClippedImage(screenGraphics, 55 + panelLeft, 75 + spareHeight, halfImages[3], 36, 33, 9, 9);
    }


    /**
     * Draws the shop page: background, title, the stats[1] value, a paged text list, the current
     * item's numbers and the previous/next labels. It also performs a pending purchase, so
     * painting has side effects.
     */
    private void paintTrickSchool() {
        drawClippedImage(screenGraphics, 0, 0, background, 0, 0, screenWidth,
                         screenHeight); //Background

        // Repaints the 90x30 area behind the two price rows so the new numbers do not overdraw the
        // old ones.
        drawClippedImage(screenGraphics, 10 + panelLeft + 0, 70 + panelTop, background,
                         10 + panelLeft, 70 + panelTop, 90, 30);

        clipToScreen(screenGraphics);

        screenGraphics.setFont(boldFont);
        screenGraphics.setColor(0xffffff);

        drawText(screenGraphics,
                 readLine(207),
                 43 + panelLeft + 0, 4 + panelTop + 3, 20);

        screenGraphics.setFont(smallFont);
        drawNumber(screenGraphics, stats[1], 115 + panelLeft + 0, 31 + panelTop + 7, false,
                   1);

        clipToScreen(screenGraphics);
        // dialogMode 1 to 3 shows a red message for five frames (frameTick 0 to 4). It then lays
        // out the text list for string 211 and drops back to 0. Mode 0 shows the list in white.
        if (dialogMode == 1) {

            if (frameTick < 5) {
                screenGraphics.setColor(0xff0000);
                // needsLayout makes layoutRange run once per message rather than on every frame,
                // because the flag is cleared right after.
                if (needsLayout) {

                    if (language == 1) {
                        layoutRange(208, 208, 50, screenHeight - 12 - 24, 15);
                    } else if (language == 2) {
                        layoutRange(208, 208, 50, screenHeight - 12 - 24, 15);
                    } else if (language == 3) {
                        layoutRange(208, 208, 50, screenHeight - 12 - 24, 15);
                    } else if (language == 4) {
                        layoutRange(208, 208, 50, screenHeight - 12 - 24, 15);
                    } else if (language == 5) {
                        layoutRange(208, 208, 50, screenHeight - 12 - 24, 15);
                    } else if (language == 6) {
                        layoutRange(208, 208, 50, screenHeight - 12 - 24, 15);
                    }
                    needsLayout = false;
                }
                // Shows page pageIndex of lines: row i (1-based) is element i +
                // linesPerPage*pageIndex - 1. With 5 lines per page, page 2 and lineCount 12, rows
                // 1 and 2 draw elements 10 and 11, and rows 3 to 5 are skipped.
                for (int i = 1; i < linesPerPage + 1; i++) {
                    if (i + linesPerPage * pageIndex < lineCount + 1) {
                        currentItem = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);
                        drawText(screenGraphics, currentItem, 60 + panelLeft + 0, listTop + i * 12 + 58, 17);

                    }
                }

            } else {

              // Once the message frames are over, the list is laid out again for string 211 and
              // the dialog ends. Only language 4 uses 20 as the third argument here.
              if(language==1){layoutRange(211, 211, 50, screenHeight    - 12 - 24, 15);}
              else if(language==2){layoutRange(211, 211, 50, screenHeight    - 12 - 24, 15);}
              else if(language==3){layoutRange(211, 211, 50, screenHeight    - 12 - 24, 15);}
              else if(language==4){layoutRange(211, 211, 20, screenHeight    - 12 - 24, 15);}
              else if(language==5){layoutRange(211, 211, 50, screenHeight    - 12 - 24, 15);}
              else if(language==6){layoutRange(211, 211, 50, screenHeight    - 12 - 24, 15);}
              dialogMode = 0;
            }
          }
          else if (dialogMode == 2) {

              if(frameTick<5){
                  screenGraphics.setColor(0xff0000);
                  if(needsLayout){
                if(language==1){layoutRange(209, 209, 50, screenHeight    - 12 - 24, 15);}
                else if(language==2){layoutRange(209, 209, 50, screenHeight    - 12 - 24, 15);}
                else if(language==3){layoutRange(209, 209, 50, screenHeight    - 12 - 24, 15);}
                else if(language==4){layoutRange(209, 209, 50, screenHeight    - 12 - 24, 15);}
                else if(language==5){layoutRange(209, 209, 50, screenHeight    - 12 - 24, 15);}
                else if(language==6){layoutRange(209, 209, 50, screenHeight    - 12 - 24, 15);}
                    needsLayout = false;
               }
               for(int i = 1; i < linesPerPage+1; i++){
                if(i + linesPerPage*pageIndex < lineCount + 1){
                    currentItem = (String) lines.elementAt(i+linesPerPage*pageIndex-1);
                     drawText(screenGraphics, currentItem, 60 + panelLeft + 0, listTop+i*12+58, 17);
                }
              }
              }
              else {
              if(language==1){layoutRange(211, 211, 50, screenHeight    - 12 - 24, 15);}
              else if(language==2){layoutRange(211, 211, 50, screenHeight    - 12 - 24, 15);}
              else if(language==3){layoutRange(211, 211, 50, screenHeight    - 12 - 24, 15);}
              else if(language==4){layoutRange(211, 211, 20, screenHeight    - 12 - 24, 15);}
              else if(language==5){layoutRange(211, 211, 50, screenHeight    - 12 - 24, 15);}
              else if(language==6){layoutRange(211, 211, 50, screenHeight    - 12 - 24, 15);}
              dialogMode = 0;
            }
          }
          else if (dialogMode == 3) {
              if(frameTick<5){
                  screenGraphics.setColor(0xff0000);
                // Mode 3 draws whatever lines already holds, without a layoutRange call. Rows are
                // 9 px apart for language 2 to 4 and 12 px otherwise.
                if(language==2||language==3||language==4){
                  for(int i = 1; i < linesPerPage+1; i++){
                  if(i + linesPerPage*pageIndex < lineCount + 1){
                    currentItem = (String) lines.elementAt(i+linesPerPage*pageIndex-1);
                     drawText(screenGraphics, currentItem, 60 + panelLeft + 0, listTop+i*9+58, 17);
                  }
                }
                }
                else {
                  for (int i = 1; i < linesPerPage + 1; i++) {
                    if (i + linesPerPage * pageIndex < lineCount + 1) {
                        currentItem = (String) lines.elementAt(i +
                            linesPerPage * pageIndex - 1);
                        drawText(screenGraphics,
                                 currentItem,
                                 60 + panelLeft + 0, listTop + i * 12 + 58, 17);

                    }
                }
                }
            } else {

              if (language == 1) {
                  layoutRange(211, 211, 50, screenHeight - 12 - 24, 15);
              } else if (language == 2) {
                  layoutRange(211, 211, 50, screenHeight - 12 - 24, 15);
              } else if (language == 3) {
                  layoutRange(211, 211, 30, screenHeight - 12 - 24, 15);
              } else if (language == 4) {
                  layoutRange(211, 211, 20, screenHeight - 12 - 24, 15);
              } else if (language == 5) {
                  layoutRange(211, 211, 50, screenHeight - 12 - 24, 15);
              } else if (language == 6) {

                  layoutRange(211, 211, 50, screenHeight - 12 - 24, 15);
              }
              dialogMode = 0;
            }
        } else {
            screenGraphics.setColor(0xffffff);
            for (int i = 1; i < linesPerPage + 1; i++) {
                if (i + linesPerPage * pageIndex < lineCount + 1) {
                    currentItem = (String) lines.elementAt(i +
                        linesPerPage * pageIndex - 1);
                    drawText(screenGraphics,
                             currentItem,
                             60 + panelLeft + 0, listTop + i * 12 + 58, 17);

                }
            }
        }
        // drawText anchors follow Graphics: 20 is TOP|LEFT and 17 is TOP|HCENTER.
        screenGraphics.setColor(0xffffff);

        // An item not yet opened shows its two numbers. An opened one shows a red notice instead,
        // and a purchase request for it is discarded.
        if (!itemsOwned[menuStep + 3]) {
            drawText(screenGraphics,
                     readLine(212),
                     10 + panelLeft + 0,
                     70 + panelTop, 20);
            drawText(screenGraphics,
                     readLine(213),
                     10 + panelLeft + 0,
                     85 + panelTop, 20);
            drawText(screenGraphics,
                     Integer.toString(lessonLevels[menuStep]),
                     85 + panelLeft + 0,
                     70 + panelTop, 20);
            drawText(screenGraphics,
                     Integer.toString(lessonPrices[menuStep]),
                     85 + panelLeft + 0, 85 + panelTop, 20);
            drawText(screenGraphics,
                     readLine(200 + menuStep),
                     60 + panelLeft + 0, 105 + panelTop + 5, 17);
            // The purchase runs here, during painting, and the request is consumed so it fires
            // once per key press.
            if (purchaseRequested) {
                tryPurchase(menuStep);
                purchaseRequested = false;
            }
        } else {
            screenGraphics.setColor(0xff0000);
            drawText(screenGraphics, readLine(214),
                     60 + panelLeft + 0, 72 + panelTop, 17);
            drawText(screenGraphics, readLine(215),
                     60 + panelLeft + 0, 87 + panelTop, 17);
            screenGraphics.setColor(0xffffff);
            drawText(screenGraphics,
                     readLine(200 + menuStep),
                     60 + panelLeft + 0, 105 + panelTop + 5, 17);
            if (purchaseRequested) {
                purchaseRequested = false;
            }
        }

        // Horizontal shift for the navigation labels by language: 1 gives 0, 2 gives -18, 3 and
        // 5 give -14, 4 and 6 give -30. Any other value keeps the previous shift.
        if (language == 1) {
            textOffset = 0;
        } else if (language == 2) {
            textOffset = -18;
        } else if (language == 3 || language == 5) {
            textOffset = -14;
        } else if (language == 4 || language == 6) {
            textOffset = -30;
        } else if (language == 6) {
            textOffset = 4;
        }

        // Items 0 to 5 show a "next" label at the right edge. Every item but 0 shows "previous".
        if (menuStep < 6) {
            drawClippedImage(screenGraphics,
                             (screenWidth - 24) + 0, (screenHeight - 7), sprites[0],
                             65, 5, 24, 7);

            drawText(screenGraphics,
                     readLine(250),
                     (screenWidth - 32) + textOffset + 0, (screenHeight - 12) + 0, 20);

        }
        if (menuStep > 0) {
            // On the last item (6) there is no "next", so "previous" moves into the right-hand
            // slot.
            if (menuStep == 6) {
                drawClippedImage(screenGraphics,
                                 (screenWidth - 24) + 0, (screenHeight - 7), sprites[0],
                                 0, 27, 20, 7);

                drawText(screenGraphics,
                         readLine(251),
                         (screenWidth - 17) + 0, (screenHeight - 12), 20);

            } else {

                drawClippedImage(screenGraphics,
                                 (screenWidth - 67) + textOffset + 0, screenHeight - 7, sprites[0],
                                 0, 27, 20, 7);

                drawText(screenGraphics,
                         readLine(251),
                         (screenWidth - 60) + textOffset + 0, (screenHeight - 12) + 0, 20);
            }
        }
    }


    /**
     * Draws one frame of play and advances its state machines: figure animation, the memory
     * sequence, the end-of-round ranking and the unlock panel. It ends by setting mode 2.
     */
    private void paintGame() {
        // One-time full repaint of the title images, which then stays on screen until fullRepaintPending
        // is set again.
        if (fullRepaintPending) {
            screenGraphics.drawImage(backSheets[1], 0, 0, 20);
            screenGraphics.drawImage(backSheets[0], 0, (screenHeight -
                67), 20);
            if (state == 15) {
                clipToScreen(screenGraphics);

                screenGraphics.setColor(0x888888);
                screenGraphics.fillRect(0 + 0, 0, screenWidth, 20);

            // Light edges on the top and left and dark edges on the bottom and right give the
            // header bar a raised look.
            screenGraphics.setColor(10865398);
            screenGraphics.drawLine(0 + 0, 0, screenWidth, 0);
                screenGraphics.drawLine(0 + 0, 0, 0, 0 + 19);
            screenGraphics.setColor(4473924);
            screenGraphics.drawLine(0 + 0, 0 + 19, screenWidth, 0 + 19);
                screenGraphics.drawLine(screenWidth - 1, 1,
                           screenWidth - 1, 0 + 19);

                screenGraphics.setColor(0x000000);
                screenGraphics.fillRect(0 + 0 + 3, 0 + 0 + 3, 46, 13);
                screenGraphics.fillRect(0 + 0 + 52, 0 + 0 + 3, 70, 13);

            }
            fullRepaintPending = false;
        }
        // Erases the previous pose before the switch below draws the new one. It clears a 30x24
        // area at the anchor plus 9x9 areas at 10 px left and at 24 px right. Moving this after
        // the switch would wipe the current figure.
        drawClippedImage(screenGraphics, skaterX[0] + 0, skaterY[0] + 0, background,
                         skaterX[0], skaterY[0], 30, 24);
        drawClippedImage(screenGraphics, (skaterX[0] - 10) + 0, skaterY[0] + 0, background,
                         skaterX[0] - 10, skaterY[0], 9, 9);
        drawClippedImage(screenGraphics, (skaterX[0] + 24) + 0, skaterY[0] + 0, background,
                         skaterX[0] + 24, skaterY[0], 9, 9);
        if (state == 15) {
            drawClippedImage(screenGraphics, 3 + 0, 3 + 0, background, 3, 3, 46, 13);
            drawClippedImage(screenGraphics, 52 + 0, 3 + 0, background, 52, 3, 70, 13);
            drawClippedImage(screenGraphics, 127 + 0, 3 + 0, background, 127, 3, 46, 13);
        } else {

            drawClippedImage(screenGraphics,
                             0 + 0, (screenHeight - 7) + 0, sprites[0],
                             65, 19, 21, 7);
            drawText(screenGraphics,
                     readLine(249),
                     (screenWidth - 169 - margin * 2) + 0,
                     (screenHeight - 12) + 0, 20);

        }
        // While the sequence runs, its two rows and the 52x20 countdown box are repainted every
        // frame so new symbols and numbers do not stack.
        if (rankLevels[5] == 2) {
            drawClippedImage(screenGraphics, 16 + panelLeft + 0, 15 + panelTop, background,
                             16 + panelLeft, 15 + panelTop, 89, 13); //Background
            drawClippedImage(screenGraphics, 20 + panelLeft + 0, 30 + panelTop, background,
                             20 + panelLeft, 30 + panelTop, 81, 9); //Background
            drawClippedImage(screenGraphics, 124 + 0, 0 + 0, background, 124, 0, 52, 20); //Background
        }
        // redrawCommand asks for one background repaint of a region and is then reset to 0. Code
        // that sets it, like the sequence end below, gets the repaint on the next call.
        if (redrawCommand == 1) {
            drawClippedImage(screenGraphics, 16 + panelLeft + 0, 15 + panelTop, background,
                             16 + panelLeft, 15 + panelTop, 89, 13); //Background
            drawClippedImage(screenGraphics, 20 + panelLeft + 0, 30 + panelTop, background,
                             20 + panelLeft, 30 + panelTop, 81, 9); //Background
            drawClippedImage(screenGraphics, 124 + 0, 0 + 0, background, 124, 0, 52, 20); //Background
            redrawCommand = 0;
        } else if (redrawCommand == 2) {
            drawClippedImage(screenGraphics, 10 + 0, 10 + 0, background, 10, 10,
                             screenWidth - 20, screenHeight - 20);
            redrawCommand = 0;
        } else if (redrawCommand == 3) {
            drawClippedImage(screenGraphics, 0 + 0, 0 + 0, background, 0, 0, screenWidth,
                             68);
            redrawCommand = 0;
        } else if (redrawCommand == 5) {
            drawClippedImage(screenGraphics, 90 + spareWidth + 0, 127 + spareHeight + 0,
                             background, 90 + spareWidth, 127 + spareHeight,
                             30, 6);
            redrawCommand = 0;
        } else if (redrawCommand == 6) {
            drawClippedImage(screenGraphics, 0 + 0, 0 + 0, background, 0, 0, screenWidth,
                             43);

            redrawCommand = 0;
        }

        if (selectedTrick == 6) {
            drawClippedImage(screenGraphics, 55 + panelLeft + 0, 75 + spareHeight + 0,
                             background, 55 + panelLeft, 75 + spareHeight, 9,
                             9);
        }

        // Each pose draws a slice of halfImages and records its position in skaterX[0]/skaterY[0].
        // Side 1 mirrors side 0 horizontally. Poses 0 to 13 follow a path through the scene.
        switch (rampSide) {
        case 0:
            switch (charWidths[0]) {
            case 0:
                drawClippedImage(screenGraphics, 9 + panelLeft + 0, 65 + spareHeight + 0,
                                 halfImages[0], 68, 0, 20, 17);

                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 65 + spareHeight;
                break;

            case 1:
                drawClippedImage(screenGraphics, 9 + panelLeft + 0, 79 + spareHeight + 0,
                                 halfImages[0], 68, 0, 20, 17);

                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 79 + spareHeight;
                break;

            case 2:
                drawClippedImage(screenGraphics, 12 + panelLeft + 0, 89 + spareHeight + 0,
                                 halfImages[0], 94, 19, 18, 18);

                skaterX[0] = 12 + panelLeft;
                skaterY[0] = 89 + spareHeight;
                break;

            case 3:
                drawClippedImage(screenGraphics, 20 + panelLeft + 0, 96 + spareHeight + 0,
                                 halfImages[0], 94, 19, 18, 18);

                skaterX[0] = 20 + panelLeft;
                skaterY[0] = 96 + spareHeight;
                break;

            case 4:
                drawClippedImage(screenGraphics, 31 + panelLeft + 0, 93 + spareHeight + 0,
                                 halfImages[1], 17, 0, 15, 24);

                skaterX[0] = 31 + panelLeft;
                skaterY[0] = 93 + spareHeight;
                break;

            case 5:
                drawClippedImage(screenGraphics, 42 + panelLeft + 0, 93 + spareHeight + 0,
                                 halfImages[1], 17, 0, 15, 24);

                skaterX[0] = 42 + panelLeft;
                skaterY[0] = 93 + spareHeight;
                break;

            case 6:
                drawClippedImage(screenGraphics, 54 + panelLeft + 0, 94 + spareHeight + 0,
                                 halfImages[1], 32, 0, 14, 24);

                skaterX[0] = 54 + panelLeft;
                skaterY[0] = 94 + spareHeight;
                break;

            case 7:
                drawClippedImage(screenGraphics, 63 + panelLeft + 0, 94 + spareHeight + 0,
                                 halfImages[1], 32, 0, 14, 24);

                skaterX[0] = 63 + panelLeft;
                skaterY[0] = 94 + spareHeight;
                break;

            case 8:
                drawClippedImage(screenGraphics, 74 + panelLeft + 0, 94 + spareHeight + 0,
                                 halfImages[1], 0, 0, 17, 24);

                skaterX[0] = 74 + panelLeft;
                skaterY[0] = 94 + spareHeight;
                break;

            case 9:
                drawClippedImage(screenGraphics, 84 + panelLeft + 0, 93 + spareHeight + 0,
                                 halfImages[1], 0, 0, 17, 24);

                skaterX[0] = 84 + panelLeft;
                skaterY[0] = 93 + spareHeight;
                break;

            case 10:
                drawClippedImage(screenGraphics, 88 + panelLeft + 0, 94 + spareHeight + 0,
                                 halfImages[0], 59, 17, 17, 20);

                skaterX[0] = 88 + panelLeft;
                skaterY[0] = 94 + spareHeight;
                break;

            case 11:
                drawClippedImage(screenGraphics, 93 + panelLeft + 0, 86 + spareHeight + 0,
                                 halfImages[0], 59, 17, 17, 20);

                skaterX[0] = 93 + panelLeft;
                skaterY[0] = 86 + spareHeight;
                break;

            case 12:
                drawClippedImage(screenGraphics, 87 + panelLeft + 0, 80 + spareHeight + 0,
                                 halfImages[0], 0, 2, 24, 15);

                skaterX[0] = 87 + panelLeft;
                skaterY[0] = 80 + spareHeight;
                break;

            case 13:
                drawClippedImage(screenGraphics, 87 + panelLeft + 0, 70 + spareHeight + 0,
                                 halfImages[0], 0, 2, 24, 15);

                skaterX[0] = 87 + panelLeft;
                skaterY[0] = 70 + spareHeight;

                // The last pose of the left figure applies its effect once that pose is reached.
                pickEvenMove();
                break;
            }
            break;

        case 1:
            switch (charWidths[1]) {
            case 0:
                drawClippedImage(screenGraphics, 91 + panelLeft + 0, 65 + spareHeight + 0,
                                 halfImages[0], 48, 0, 20, 17);

                skaterX[0] = 91 + panelLeft;
                skaterY[0] = 65 + spareHeight;
                break;

            case 1:
                drawClippedImage(screenGraphics, 91 + panelLeft + 0,
                                 79 + spareHeight + 0,
                                 halfImages[0], 48, 0, 20, 17);

                skaterX[0] = 91 + panelLeft;
                skaterY[0] = 79 + spareHeight;
                break;

            case 2:
                drawClippedImage(screenGraphics,
                                 90 + panelLeft + 0,
                                 89 + spareHeight + 0,
                                 halfImages[0], 76, 19, 18, 18);

                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 89 + spareHeight;
                break;

            case 3:
                drawClippedImage(screenGraphics,
                                 82 + panelLeft + 0,
                                 96 + spareHeight + 0,
                                 halfImages[0], 76, 19, 18, 18);

                skaterX[0] = 82 + panelLeft;
                skaterY[0] = 96 + spareHeight;
                break;

            case 4:
                drawClippedImage(screenGraphics,
                                 74 + panelLeft + 0,
                                 93 + spareHeight + 0,
                                 halfImages[1], 60, 0, 15, 24);

                skaterX[0] = 74 + panelLeft;
                skaterY[0] = 93 + spareHeight;
                break;

            case 5:
                drawClippedImage(screenGraphics,
                                 63 + panelLeft + 0,
                                 93 + spareHeight + 0,
                                 halfImages[1], 60, 0, 15, 24);

                skaterX[0] = 63 + panelLeft;
                skaterY[0] = 93 + spareHeight;
                break;

            case 6:
                drawClippedImage(screenGraphics,
                                 52 + panelLeft + 0,
                                 94 + spareHeight + 0,
                                 halfImages[1], 46, 0, 14, 24);

                skaterX[0] = 52 + panelLeft;
                skaterY[0] = 94 + spareHeight;
                break;

            case 7:
                drawClippedImage(screenGraphics,
                                 43 + panelLeft + 0,
                                 94 + spareHeight + 0,
                                 halfImages[1], 46, 0, 14, 24);

                skaterX[0] = 43 + panelLeft;
                skaterY[0] = 94 + spareHeight;
                break;

            case 8:
                drawClippedImage(screenGraphics,
                                 29 + panelLeft + 0,
                                 94 + spareHeight + 0,
                                 halfImages[1], 75, 0, 17, 24);

                skaterX[0] = 29 + panelLeft;
                skaterY[0] = 94 + spareHeight;
                break;

            case 9:
                drawClippedImage(screenGraphics,
                                 19 + panelLeft + 0,
                                 93 + spareHeight + 0,
                                 halfImages[1], 75, 0, 17, 24);

                skaterX[0] = 19 + panelLeft;
                skaterY[0] = 93 + spareHeight;
                break;

            case 10:
                drawClippedImage(screenGraphics,
                                 15 + panelLeft + 0,
                                 94 + spareHeight + 0,
                                 halfImages[0], 42, 17, 17, 20);

                skaterX[0] = 15 + panelLeft;
                skaterY[0] = 94 + spareHeight;
                break;

            case 11:
                drawClippedImage(screenGraphics,
                                 10 + panelLeft + 0,
                                 86 + spareHeight + 0,
                                 halfImages[0], 42, 17, 17, 20);

                skaterX[0] = 10 + panelLeft;
                skaterY[0] = 86 + spareHeight;
                break;

            case 12:
                drawClippedImage(screenGraphics,
                                 9 + panelLeft + 0,
                                 80 + spareHeight + 0,
                                 halfImages[0], 24, 2, 24, 15);

                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 80 + spareHeight;
                break;

            case 13:
                drawClippedImage(screenGraphics,
                                 9 + panelLeft + 0,
                                 70 + spareHeight + 0,
                                 halfImages[0], 24, 2, 24, 15);

                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 70 + spareHeight;

                pickOddMove();
                break;
            }
            break;

        default:
            break;
        }
        clipToScreen(screenGraphics);

        // In state 15 the round result is settled here once contestPhase is 1: the money counter runs
        // down, then stageTimes[3] is ranked.
        if (state == 15) {
            if (contestPhase == 1) {
                screenGraphics.setColor(0xffffff);
                drawText(screenGraphics,
                         readLine(216) +
                         contestClock,
                         (screenWidth >> 1) - 83 - margin + 0,
                         0 + 0, 20);
                drawText(screenGraphics,
                         readLine(217) +
                         stageTimes[3],
                         (screenWidth >> 1) - 32 - margin + 0,
                         0 + 0, 20);

                if (ridePhase == 0) {
                    if (!wasInterrupted) {
                        drawScrollList(screenGraphics,
                                       (screenWidth - 100) >> 1,
                                       (screenHeight) >> 2,
                                       20, 10);
                    }

                } else if (contestClock > 0) {
                    // Counts down one unit every fifth frame unless paused. This only happens
                    // after the animation has started (ridePhase not 0).
                    if (frameTick % 5 == 0) {
                        if (!pausedByInterrupt) {
                            contestClock -= 1;
                        }
                    }
                } else {
                    // stageTimes[0], stageTimes[1] and stageTimes[2] act as thresholds checked from highest to
                    // lowest. Beating stageTimes[0] gives 3, or 6 when stats[0] > 42 on contestEntry 8,
                    // plus a reward. Beating stageTimes[1] gives 4, stageTimes[2] gives 5, and anything
                    // else gives 2.
                    if (stageTimes[3] > stageTimes[0]) {

                        if (stats[0] > 42 && contestEntry == 8) {
                            contestPhase = 6;
                            // Rewards are indexed from contestEntry 3, so contestEntry 8 reads
                            // contestPrizes[5]. contestEntry must be at least 3.
                            stats[1] += contestPrizes[contestEntry - 3];

                        } else {
                            contestPhase = 3;
                            stats[1] += contestPrizes[contestEntry - 3];

                        }
                    } else if (stageTimes[3] > stageTimes[1]) {
                        contestPhase = 4;
                    } else if (stageTimes[3] > stageTimes[2]) {
                        contestPhase = 5;
                    } else {
                        contestPhase = 2;
                    }

                    // Resets to the first menu item and hides both figures (rampSide -1) after
                    // the ranking.
                    menuStep = 0;
                    ridePhase = 0;
                    rampSide = -1;
                    needsLayout = true;
                }
            }
        } else if(ridePhase == 0 && !wasInterrupted && lessonSuccesses < 3) {
            drawScrollList(screenGraphics, (screenWidth - 100) >> 1, (screenHeight) >> 2, 20, 10);
        }

        if (rankLevels[5] == 1) {
            for (int i = 0; i < 5; i++) {
                // The >>> 1 clears the sign bit, so the remainder is 0 to 3 and each symbol is 1
                // to 4. A plain % on a negative int would give values down to -3.
                rankLevels[i] = ((random.nextInt() >>> 1) % 4) + 1;
            }
            // Switching to phase 2 right after generating keeps the sequence from being rerolled
            // on the next frame.
            rankLevels[5] = 2;
            frameTick = 0;

        } else if (rankLevels[5] == 2) {
            clipToScreen(screenGraphics);

            if (state == 15) {
                screenGraphics.setColor(0x000000);
                screenGraphics.fillRect(127 + 0, 3 + 0, 46, 13);
                screenGraphics.setColor(0xff0000);
                drawText(screenGraphics,
                         readLine(218) +
                         money,
                         ((screenWidth) - 47) - margin * 2 + 0,
                         0 + 0, 20);
            } else {
                screenGraphics.setColor(0x888888);
                screenGraphics.fillRect(124 + 0, 0, 52, 20);
                screenGraphics.setColor(10865398);
                   screenGraphics.setColor(4473924);
                screenGraphics.setColor(0x000000);
                screenGraphics.fillRect(127 + 0, 3, 46, 13);
                screenGraphics.setColor(0xff0000);
                drawText(screenGraphics,
                         readLine(218) +
                         money,
                         ((screenWidth) - 47) - margin * 2 + 0,
                         0 + 0, 20);

            }
            screenGraphics.setFont(smallFont);
            // The countdown drops every fifth frame. At 0 the entries are cleared and the attempt
            // counts as a failure (phase 4), just as a wrong sequence does.
            if (frameTick % 5 == 0) {
                if (money <= 0) {
                    for (int i = 0; i < 5; i++) {
                        enteredSymbols[i] = 0;
                    }
                    rankLevels[5] = 4;
                    money = 5;
                    animPhase = 0;

                    redrawCommand = 1;
                } else {
                    money -= 1;
                }
            }

            for (int i = 0; i < 5; i++) {
                drawClippedImage(screenGraphics, ((16 + panelLeft + 0) + i * 18), (15 + panelTop),
                                 halfImages[3], 45, 33, 17, 13);
                // Symbols 1 to 4 select 9 px wide cells at x 0, 9, 18 and 27 of row 33 in
                // halfImages[3].
                drawClippedImage(screenGraphics, (4 + (16 + panelLeft + 0) + i * 18), (17 + panelTop),
                                 halfImages[3], 9 * (rankLevels[i] - 1), 33,
                                 9, 9);

                if (enteredSymbols[i] > 0) { //INPUTED
                    drawClippedImage(screenGraphics,
                                     (4 + (16 + panelLeft + 0) + i * 18), (30 + panelTop),
                                     halfImages[3], 9 * (enteredSymbols[i] - 1),
                                     33, 9, 9);
                }

            }
            // Input is only checked once all five entries exist. All five must match, and either
            // result resets input and the countdown for the next attempt.
            if (enteredSymbols[4] > 0) { //END INPUT
                if (rankLevels[0] == enteredSymbols[0] &&
                    rankLevels[1] == enteredSymbols[1] &&
                    rankLevels[2] == enteredSymbols[2] &&
                    rankLevels[3] == enteredSymbols[3] &&
                    rankLevels[4] == enteredSymbols[4]) {
                    rankLevels[5] = 3; //success
                } else {
                    rankLevels[5] = 4; //fail
                }
                for (int i = 0; i < 5; i++) {
                    enteredSymbols[i] = 0;
                }
                money = 5;
                animPhase = 0;

                redrawCommand = 1;
            }
        }

        // A pending flag move replaces the normal animation step. In state 15 it waits until
        // contestPhase is 1.
        if (keyStates[0]) {
            if (state == 15) {
                if (contestPhase == 1) {
                    playAnimation(moveType);
                }
            } else {
                playAnimation(moveType);
            }
        } else {
            if (ridePhase > 6 && state != 15) {
                drawSelectionMarkers();
            }

            // Each phase moves one side's pose up to a limit, then hands over to the other side
            // with a new start pose. Phases 7 and 8 move 2 at a time from 1, so the poses are 1,
            // 3, ..., 13, and the two phases alternate until ridePhase is set elsewhere.
            switch (ridePhase) {
            case 1:
                if (charWidths[0] < 10) {
                    charWidths[0] += 1;
                } else {
                    ridePhase = 2;
                    rampSide = 1;
                    charWidths[1] = 3;
                }
                break;

            case 2:
                if (charWidths[1] < 11) {
                    charWidths[1] += 1;
                } else {
                    ridePhase = 3;
                    rampSide = 0;
                    charWidths[0] = 2;
                }
                break;

            case 3:
                if (charWidths[0] < 11) {
                    charWidths[0] += 1;
                } else {
                    ridePhase = 4;
                    rampSide = 1;
                    charWidths[1] = 2;
                }
                break;

            case 4:
                if (charWidths[1] < 12) {
                    charWidths[1] += 1;
                } else {
                    ridePhase = 5;
                    rampSide = 0;
                    charWidths[0] = 1;
                }
                break;

            case 5:
                if (charWidths[0] < 13) {
                    charWidths[0] += 1;
                } else {
                    ridePhase = 6;
                    rampSide = 1;
                    charWidths[1] = 0;
                }
                break;

            case 6:
                if (charWidths[1] < 13) {
                    charWidths[1] += 1;
                } else {
                    ridePhase = 7;
                    rampSide = 0;
                    charWidths[0] = 1;
                }
                break;

            case 7:
                if (charWidths[0] < 13) {
                    charWidths[0] += 2;
                } else {
                    ridePhase = 8;
                    rampSide = 1;
                    charWidths[1] = 1;
                }
                break;

            case 8:
                if (charWidths[1] < 13) {
                    charWidths[1] += 2;
                } else {
                    ridePhase = 7;
                    rampSide = 0;
                    charWidths[0] = 1;
                }
                break;
            }
        }

        if (keyStates[1]) {

            // Each menu item owns two action ids: item 2 answers to actions 4 and 5.
            if (moveType == selectedTrick * 2 || moveType == selectedTrick * 2 + 1) {
                if (!itemsOwned[selectedTrick + 3]) { // not already open

                    // lessonSuccesses stops at 3, and the item opens when it gets there. A matching
                    // action on an item already open does not count.
                    if (lessonSuccesses < 3) {
                        lessonSuccesses += 1;
                    }
                    if (lessonSuccesses == 3) {
                        itemsOwned[selectedTrick + 3] = true;
                        // The learned trick is saved once, when it opens.
                        mode = 2;
                        updateMode();
                    }
                }
            }
            // The event is used up on every frame, whether or not it matched.
            keyStates[1] = false;
        }

        if (language == 1) {
            textOffset = 0;
        } else if (language == 2) {
            textOffset = -18;
        } else if (language == 3 || language == 5) {
            textOffset = -14;
        } else if (language == 4 || language == 6) {
            textOffset = -30;
        } else if (language == 6) {
            textOffset = 4;

        }

        // With the item open, a banner shows across the top 43 px. When the active figure's pose
        // reaches 5, the animation stops and redrawCommand 5 repaints the area at 90+spareWidth,
        // 127+spareHeight.
        if (lessonSuccesses == 3) {
            drawHighlightedPanel(0,
                                 0, screenWidth, 43);
            screenGraphics.setColor(0xffffff);
            if (charWidths[3] == 0) {
                drawText(screenGraphics,
                         readLine(219),
                         40 + panelLeft + 0, 5, 17);
                drawText(screenGraphics,
                         readLine(200 +
                                     selectedTrick),
                         60 + panelLeft + 0, 15, 20);
                drawClippedImage(screenGraphics, (screenWidth - 24) + 0, (34),
                                 sprites[0], 65, 5, 24, 7);
                drawText(screenGraphics,
                         readLine(250),
                         (screenWidth - 31) + textOffset +
                         0, (34 - 5) + 0, 20);
            } else {
                drawText(screenGraphics,
                         readLine(220),
                         60 + panelLeft + 0, 7, 17);
                drawText(screenGraphics,
                         readLine(221),
                         60 + panelLeft + 0, 22, 17);

            }
            if (charWidths[rampSide] == 5) {
                ridePhase = 0;
                redrawCommand = 5;
            }
        }

    }


    // Draws one frame of the move animation per call; charWidths[2] holds the current frame.
    private void playAnimation(int actionType) {
        // Each branch is a fixed frame list indexed by charWidths[2]. A call draws one frame,
        // stores its position in skaterX[0]/skaterY[0], advances the counter and returns. An
        // actionType outside 0..15, or a counter past the branch's last frame, draws nothing and
        // changes nothing. Even types start on the right at base x 90, and odd types mirror them
        // from base x 9.
        if (actionType == 0) {
            if (charWidths[2] == 0) {
                // Frame 0 of every even move type except 14 uses this pose at base (90, 58). Frame
                // 0 of the odd types uses the matching pose at (9, 58).
                drawClippedImage(screenGraphics,
                    90 + panelLeft,
                    58 + spareHeight,
                    halfImages[0], 109, 0, 21, 17);
                // The anchor is stored at exactly the drawn position on every frame, so it always
                // describes the frame visible after this call.
                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 58 + spareHeight;
                // Advancing and then returning is what limits a call to one frame. Dropping the
                // return would fall into the next frame's test in the same call.
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 1) {
                drawClippedImage(screenGraphics, 103 + panelLeft, 49 + spareHeight,
                    halfImages[0], 42, 17, 17, 20);
                skaterX[0] = 103 + panelLeft;
                skaterY[0] = 49 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 2) {
                drawClippedImage(screenGraphics, 103 + panelLeft, 49 + spareHeight,
                    halfImages[0], 56, 58, 19, 20);
                skaterX[0] = 103 + panelLeft;
                skaterY[0] = 49 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 3) {
                drawClippedImage(screenGraphics,
                    104 + panelLeft,
                    50 + spareHeight,
                    halfImages[0], 56, 58, 20, 20);
                skaterX[0] = 104 + panelLeft;
                skaterY[0] = 50 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 4) {
                drawClippedImage(screenGraphics,
                    106 + panelLeft,
                    52 + spareHeight,
                    halfImages[0], 56, 58, 20, 20);
                skaterX[0] = 106 + panelLeft;
                skaterY[0] = 52 + spareHeight;
                charWidths[2]++;
                return;
            }
            // The last frame both draws and ends the move in the same call. The counter goes back
            // to 0 here, so the next call with this type would start over at frame 0.
            if (charWidths[2] == 5) {
                drawClippedImage(screenGraphics,
                    106 + panelLeft,
                    56 + spareHeight,
                    halfImages[0], 18, 61, 18, 17);
                skaterX[0] = 106 + panelLeft;
                skaterY[0] = 56 + spareHeight;
                charWidths[2] = 0;
                // From here on, every move type that finishes takes the same steps: clear
                // keyStates[0], apply the state 10/15 result, then set ridePhase, rampSide and
                // charWidths[0] or [1] by the move's side.
                keyStates[0] = false;

                // The two outcomes are exclusive. In state 15, keyStates[1] is never raised, and
                // in state 10, the total never changes.
                if (state == 10) {
                    keyStates[1] = true;
                } else if (state == 15) {
                    // Types 0 and 1 reward 90 + 2 x comboMultiplier. For example, comboMultiplier 5 adds 100 to
                    // stageTimes[3].
                    stageTimes[3] += 90 + comboMultiplier * 2;
                }
                // Even (right-side) types end with ridePhase 8, rampSide 1 and charWidths[1] = 1.
                // Odd types use 7, 0 and charWidths[0] instead.
                ridePhase = 8;
                rampSide = 1;
                charWidths[1] = 1;
                // Both are cleared on every finished move, so nothing from this move carries into
                // the next.
                rankScores[0] = 0;
                rankScores[1] = 0;
            }
        } else if (actionType == 1) {
            // Type 1 mirrors type 0 on the left, with six frames and the same reward, but ends
            // with the odd-side values.
            if (charWidths[2] == 0) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    58 + spareHeight,
                    halfImages[0], 88, 0, 21, 17);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 58 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 1) {
                // Frames 1 to 5 of this type use x offsets of 0 down to -6, so the drawn x goes
                // negative when panelLeft is small. For example, panelLeft = 2 gives x -4 at frame
                // 4.
                drawClippedImage(screenGraphics, panelLeft,
                    49 + spareHeight,
                    halfImages[0], 59, 17, 17, 20);
                skaterX[0] = panelLeft;
                skaterY[0] = 49 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 2) {
                drawClippedImage(screenGraphics, panelLeft - 3,
                    49 + spareHeight,
                    halfImages[0], 36, 58, 20, 20);
                skaterX[0] = panelLeft - 3;
                skaterY[0] = 49 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 3) {
                drawClippedImage(screenGraphics, panelLeft - 4,
                    50 + spareHeight,
                    halfImages[0], 36, 58, 20, 20);
                skaterX[0] = panelLeft - 4;
                skaterY[0] = 50 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 4) {
                drawClippedImage(screenGraphics, panelLeft - 6,
                    52 + spareHeight,
                    halfImages[0], 36, 58, 20, 20);
                skaterX[0] = panelLeft - 6;
                skaterY[0] = 52 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 5) {
                drawClippedImage(screenGraphics, panelLeft - 4,
                    56 + spareHeight,
                    halfImages[0], 18, 61, 18, 17);
                skaterX[0] = panelLeft - 4;
                skaterY[0] = 56 + spareHeight;
                charWidths[2] = 0;
                keyStates[0] = false;
                if (state == 10) {
                    keyStates[1] = true;
                } else if (state == 15) {
                    stageTimes[3] += 90 + comboMultiplier * 2;
                }
                // Odd-side ending: ridePhase 7, rampSide 0 and charWidths[0] set, where even
                // types set charWidths[1].
                ridePhase = 7;
                rampSide = 0;
                charWidths[0] = 1;
                rankScores[0] = 0;
                rankScores[1] = 0;
            }
        } else if (actionType == 2) {
            // Type 2 has only three frames. Frames 1 and 2 draw the same image at the same spot,
            // so the final pose stays on screen for two calls.
            if (charWidths[2] == 0) {
                drawClippedImage(screenGraphics, 90 + panelLeft,
                    58 + spareHeight,
                    halfImages[0], 109, 0, 21, 17);
                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 58 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 1) {
                drawClippedImage(screenGraphics, 90 + panelLeft,
                    52 + spareHeight,
                    halfImages[0], 62, 42, 20, 16);
                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 52 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 2) {
                drawClippedImage(screenGraphics,
                    90 + panelLeft,
                    52 + spareHeight,
                    halfImages[0], 62, 42, 20, 16);
                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 52 + spareHeight;
                charWidths[2] = 0;
                keyStates[0] = false;
                if (state == 10) {
                    keyStates[1] = true;
                } else if (state == 15) {
                    // Types 2 and 3 reward 90 + 3 x comboMultiplier. For example, comboMultiplier 4 adds 102.
                    stageTimes[3] += 90 + comboMultiplier * 3;
                }
                ridePhase = 8;
                rampSide = 1;
                charWidths[1] = 1;
                rankScores[0] = 0;
                rankScores[1] = 0;
            }
        } else if (actionType == 3) {
            if (charWidths[2] == 0) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    58 + spareHeight,
                    halfImages[0], 88, 0, 21, 17);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 58 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 1) {
                drawClippedImage(screenGraphics, 10 + panelLeft,
                    52 + spareHeight,
                    halfImages[0], 82, 42, 20, 16);
                skaterX[0] = 10 + panelLeft;
                skaterY[0] = 52 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 2) {
                drawClippedImage(screenGraphics, 10 + panelLeft,
                    52 + spareHeight,
                    halfImages[0], 82, 42, 20, 16);
                skaterX[0] = 10 + panelLeft;
                skaterY[0] = 52 + spareHeight;
                charWidths[2] = 0;
                keyStates[0] = false;
                if (state == 10) {
                    keyStates[1] = true;
                } else if (state == 15) {
                    stageTimes[3] += 90 + comboMultiplier * 3;
                }
                ridePhase = 7;
                rampSide = 0;
                charWidths[0] = 1;
                rankScores[0] = 0;
                rankScores[1] = 0;
            }
        } else if (actionType == 4) {
            // Type 4 has nine frames (0 to 8). It raises the rankScores[2] handshake at frame 4, and
            // frame 8 decides between success and failure.
            if (charWidths[2] == 0) {
                drawClippedImage(screenGraphics, 90 + panelLeft,
                    58 + spareHeight,
                    halfImages[0], 109, 0, 21, 17);
                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 58 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 1) {
                drawClippedImage(screenGraphics, 90 + panelLeft,
                    44 + spareHeight,
                    halfImages[0], 109, 0, 21, 17);
                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 44 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 2) {
                drawClippedImage(screenGraphics, 95 + panelLeft,
                    25 + spareHeight,
                    halfImages[0], 46, 37, 16, 21);
                skaterX[0] = 95 + panelLeft;
                skaterY[0] = 25 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 3) {
                drawClippedImage(screenGraphics, 90 + panelLeft,
                    16 + spareHeight,
                    halfImages[0], 68, 0, 20, 17);
                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 16 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 4) {
                drawClippedImage(screenGraphics, 91 + panelLeft,
                    18 + spareHeight,
                    halfImages[0], 15, 37, 15, 21);
                skaterX[0] = 91 + panelLeft;
                skaterY[0] = 18 + spareHeight;
                // The overlay is placed from skaterX[0]/skaterY[0], so the anchor must be assigned
                // before this draw. It is drawn after the main frame and so lands on top of it.
                // Right-side moves place it 10 pixels left of the anchor, and it is skipped in
                // state 15.
                if (state != 15) {
                    drawClippedImage(screenGraphics,
                        skaterX[0] - 10,
                        skaterY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                // Raised to 1 here, partway through. The move counts as successful only if
                // rankScores[2] holds 2 when the last frame runs.
                rankScores[2]=1;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 5) {
                drawClippedImage(screenGraphics, 89 + panelLeft,
                    31 + spareHeight,
                    halfImages[0], 109, 0, 20, 17);
                skaterX[0] = 89 + panelLeft;
                skaterY[0] = 31 + spareHeight;
                if (state != 15) {
                    drawClippedImage(screenGraphics,
                        skaterX[0] - 10,
                        skaterY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 6) {
                drawClippedImage(screenGraphics, 89 + panelLeft,
                    29 + spareHeight,
                    halfImages[1], 114, 0, 22, 24);
                skaterX[0] = 89 + panelLeft;
                skaterY[0] = 29 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 7) {
                drawClippedImage(screenGraphics, 90 + panelLeft,
                    40 + spareHeight,
                    halfImages[0], 21, 21, 21, 16);
                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 40 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 8) {
                drawClippedImage(screenGraphics, 90 + panelLeft,
                    54 + spareHeight,
                    halfImages[0], 21, 21, 21, 16);
                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 54 + spareHeight;
                // Only the exact value 2 succeeds. A value still at 1, or any other value, takes
                // the failure path below.
                if (rankScores[2] == 2) {
                    charWidths[2] = 0;
                    keyStates[0] = false;
                    if (state == 10) {
                        keyStates[1] = true;
                    } else if (state == 15) {
                        // Types 4 and 5 reward 150 + 5 x comboMultiplier. For example, comboMultiplier 4 adds 170.
                        stageTimes[3] += 150 + (comboMultiplier * 5);

                    }
                    ridePhase = 8;
                    rampSide = 1;
                    charWidths[1] = 1;
                    rankScores[0] = 0;
                    rankScores[1] = 0;
                } else {
                    // On failure, only the counter, moveType and the handshake are reset.
                    // keyStates[0], ridePhase, rampSide and the total are left as they were.
                    // On success, by contrast, rankScores[2] is left at 2.
                    charWidths[2] = 0;
                    // Right-side failures write 14 and left-side ones write 15, the same numbers
                    // that select the two sequences at the end of this method.
                    moveType = 14;
                    rankScores[2] = 0;
                }
            }
        } else if (actionType == 5) {
            if (charWidths[2] == 0) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    58 + spareHeight,
                    halfImages[0], 88, 0, 21, 17);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 58 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 1) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    44 + spareHeight,
                    halfImages[0], 88, 0, 21, 17);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 44 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 2) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    25 + spareHeight,
                    halfImages[0], 30, 37, 16, 21);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 25 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 3) {
                drawClippedImage(screenGraphics, 10 + panelLeft,
                    16 + spareHeight,
                    halfImages[0], 48, 0, 20, 17);
                skaterX[0] = 10 + panelLeft;
                skaterY[0] = 16 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 4) {
                drawClippedImage(screenGraphics, 14 + panelLeft,
                    18 + spareHeight,
                    halfImages[0], 0, 37, 15, 21);
                skaterX[0] = 14 + panelLeft;
                skaterY[0] = 18 + spareHeight;
                if (state != 15) {
                    // Left-side moves place the overlay 24 pixels right of the anchor, mirroring
                    // the -10 used by the right-side types.
                    drawClippedImage(screenGraphics,
                        skaterX[0] + 24,
                        skaterY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                rankScores[2]=1;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 5) {
                drawClippedImage(screenGraphics, 10 + panelLeft,
                    31 + spareHeight,
                    halfImages[0], 88, 0, 20, 17);
                skaterX[0] = 10 + panelLeft;
                skaterY[0] = 31 + spareHeight;
                if (state != 15) {
                    drawClippedImage(screenGraphics,
                        skaterX[0] + 24,
                        skaterY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 6) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    29 + spareHeight,
                    halfImages[1], 92, 0, 22, 24);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 29 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 7) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    40 + spareHeight,
                    halfImages[0], 0, 21, 21, 16);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 40 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 8) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    54 + spareHeight,
                    halfImages[0], 0, 21, 21, 16);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 54 + spareHeight;
                if (rankScores[2] == 2) {
                    charWidths[2] = 0;
                    keyStates[0] = false;
                    if (state == 10) {
                        keyStates[1] = true;
                    } else if (state == 15) {
                        stageTimes[3] += 150 + (comboMultiplier * 5);

                    }
                    ridePhase = 7;
                    rampSide = 0;
                    charWidths[0] = 1;
                    rankScores[0] = 0;
                    rankScores[1] = 0;
                } else {
                    charWidths[2] = 0;
                    moveType = 15;
                    rankScores[2] = 0;
                }
            }
        } else if (actionType == 6) {
            // Type 6 has seven frames (0 to 6). It raises the handshake at frame 3 and shows the
            // overlay on frames 3 and 4.
            if (charWidths[2] == 0) {
                drawClippedImage(screenGraphics, 90 + panelLeft,
                    58 + spareHeight,
                    halfImages[0], 109, 0, 21, 17);
                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 58 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 1) {
                drawClippedImage(screenGraphics, 90 + panelLeft,
                    44 + spareHeight,
                    halfImages[0], 109, 0, 21, 17);
                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 44 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 2) {
                drawClippedImage(screenGraphics,
                    89 + panelLeft,
                    26 + spareHeight,
                    halfImages[1], 114, 0, 22, 24);
                skaterX[0] = 89 + panelLeft;
                skaterY[0] = 26 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 3) {
                drawClippedImage(screenGraphics, 87 + panelLeft,
                    19 + spareHeight,
                    halfImages[0], 93, 58, 17, 20);
                skaterX[0] = 87 + panelLeft;
                skaterY[0] = 19 + spareHeight;
                if (state != 15) {
                    drawClippedImage(screenGraphics,
                        skaterX[0] - 10,
                        skaterY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                rankScores[2]=1;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 4) {
                drawClippedImage(screenGraphics, 90 + panelLeft,
                    26 + spareHeight,
                    halfImages[0], 21, 21, 21, 16);
                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 26 + spareHeight;
                if (state != 15) {
                    drawClippedImage(screenGraphics,
                        skaterX[0] - 10,
                        skaterY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 5) {
                drawClippedImage(screenGraphics, 90 + panelLeft,
                    40 + spareHeight,
                    halfImages[0], 21, 21, 21, 16);
                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 40 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 6) {
                drawClippedImage(screenGraphics, 90 + panelLeft,
                    54 + spareHeight,
                    halfImages[0], 21, 21, 21, 16);
                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 54 + spareHeight;
                if (rankScores[2] == 2) {
                    charWidths[2] = 0;
                    keyStates[0] = false;
                    if (state == 10) {
                        keyStates[1] = true;
                    } else if (state == 15) {
                        // Types 6 and 7 reward 200 + 6 x comboMultiplier. For example, comboMultiplier 4 adds 224.
                        stageTimes[3] += 200 + (comboMultiplier * 6);
                    }
                    ridePhase = 8;
                    rampSide = 1;
                    charWidths[1] = 1;
                    rankScores[0] = 0;
                    rankScores[1] = 0;
                } else {
                    charWidths[2] = 0;
                    moveType = 14;
                    rankScores[2] = 0;
                }
            }
        } else if (actionType == 7) {
            if (charWidths[2] == 0) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    58 + spareHeight,
                    halfImages[0], 88, 0, 21, 17);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 58 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 1) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    44 + spareHeight,
                    halfImages[0], 88, 0, 21, 17);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 44 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 2) {
                drawClippedImage(screenGraphics,
                    9 + panelLeft,
                    26 + spareHeight,
                    halfImages[1], 92, 0, 22, 24);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 26 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 3) {
                drawClippedImage(screenGraphics, 16 + panelLeft,
                    19 + spareHeight,
                    halfImages[0], 76, 58, 17, 20);
                skaterX[0] = 16 + panelLeft;
                skaterY[0] = 19 + spareHeight;
                if (state != 15) {
                    drawClippedImage(screenGraphics,
                        skaterX[0] + 24,
                        skaterY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                rankScores[2]=1;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 4) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    26 + spareHeight,
                    halfImages[0], 0, 21, 21, 16);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 26 + spareHeight;
                if (state != 15) {
                    drawClippedImage(screenGraphics,
                        skaterX[0] + 24,
                        skaterY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 5) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    40 + spareHeight,
                    halfImages[0], 0, 21, 21, 16);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 40 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 6) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    54 + spareHeight,
                    halfImages[0], 0, 21, 21, 16);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 54 + spareHeight;
                if (rankScores[2] == 2) {
                    charWidths[2] = 0;
                    keyStates[0] = false;
                    if (state == 10) {
                        keyStates[1] = true;
                    } else if (state == 15) {
                        stageTimes[3] += 200 + (comboMultiplier * 6);
                    }
                    ridePhase = 7;
                    rampSide = 0;
                    charWidths[0] = 1;
                    rankScores[0] = 0;
                    rankScores[1] = 0;
                } else {
                    charWidths[2] = 0;
                    moveType = 15;
                    rankScores[2] = 0;
                }
            }
        } else if (actionType == 8) {
            // Type 8 has ten frames (0 to 9). It raises the handshake at frame 5 and shows the
            // overlay on frames 5 and 6.
            if (charWidths[2] == 0) {
                drawClippedImage(screenGraphics, 90 + panelLeft,
                    58 + spareHeight,
                    halfImages[0], 109, 0, 21, 17);
                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 58 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 1) {
                drawClippedImage(screenGraphics, 90 + panelLeft,
                    44 + spareHeight,
                    halfImages[0], 109, 0, 21, 17);
                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 44 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 2) {
                drawClippedImage(screenGraphics, 94 + panelLeft,
                    30 + spareHeight,
                    halfImages[0], 46, 37, 16, 21);
                skaterX[0] = 94 + panelLeft;
                skaterY[0] = 30 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 3) {
                drawClippedImage(screenGraphics, 91 + panelLeft,
                    26 + spareHeight,
                    halfImages[0], 62, 42, 20, 16);
                skaterX[0] = 91 + panelLeft;
                skaterY[0] = 26 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 4) {
                drawClippedImage(screenGraphics, 93 + panelLeft,
                    19 + spareHeight,
                    halfImages[0], 111, 60, 20, 18);
                skaterX[0] = 93 + panelLeft;
                skaterY[0] = 19 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 5) {
                drawClippedImage(screenGraphics, 90 + panelLeft,
                    22 + spareHeight,
                    halfImages[0], 131, 60, 20, 18);
                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 22 + spareHeight;
                if (state != 15) {
                    drawClippedImage(screenGraphics,
                        skaterX[0] - 10,
                        skaterY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                rankScores[2]=1;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 6) {
                drawClippedImage(screenGraphics, 90 + panelLeft,
                    30 + spareHeight,
                    halfImages[0], 109, 0, 21, 17);
                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 30 + spareHeight;
                if (state != 15) {
                    drawClippedImage(screenGraphics,
                        skaterX[0] - 10,
                        skaterY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 7) {
                drawClippedImage(screenGraphics, 89 + panelLeft,
                    32 + spareHeight,
                    halfImages[1], 114, 0, 22, 24);
                skaterX[0] = 89 + panelLeft;
                skaterY[0] = 32 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 8) {
                drawClippedImage(screenGraphics, 90 + panelLeft,
                    40 + spareHeight,
                    halfImages[0], 21, 21, 21, 16);
                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 40 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 9) {
                drawClippedImage(screenGraphics, 90 + panelLeft,
                    54 + spareHeight,
                    halfImages[0], 21, 21, 21, 16);
                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 54 + spareHeight;
                if (rankScores[2] == 2) {
                    charWidths[2] = 0;
                    keyStates[0] = false;
                    if (state == 10) {
                        keyStates[1] = true;
                    } else if (state == 15) {
                        // Types 8 and 9 reward 300 + 7 x comboMultiplier. For example, comboMultiplier 4 adds 328.
                        stageTimes[3] += 300 + (comboMultiplier * 7);
                    }
                    ridePhase = 8;
                    rampSide = 1;
                    charWidths[1] = 1;
                    rankScores[0] = 0;
                    rankScores[1] = 0;
                } else {
                    charWidths[2] = 0;
                    moveType = 14;
                    rankScores[2] = 0;
                }
            }
        } else if (actionType == 9) {
            if (charWidths[2] == 0) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    58 + spareHeight,
                    halfImages[0], 88, 0, 21, 17);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 58 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 1) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    44 + spareHeight,
                    halfImages[0], 88, 0, 21, 17);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 44 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 2) {
                drawClippedImage(screenGraphics, 10 + panelLeft,
                    30 + spareHeight,
                    halfImages[0], 30, 37, 16, 21);
                skaterX[0] = 10 + panelLeft;
                skaterY[0] = 30 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 3) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    26 + spareHeight,
                    halfImages[0], 82, 42, 20, 16);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 26 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 4) {
                drawClippedImage(screenGraphics, 7 + panelLeft,
                    19 + spareHeight,
                    halfImages[0], 131, 60, 20, 18);
                skaterX[0] = 7 + panelLeft;
                skaterY[0] = 19 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 5) {
                drawClippedImage(screenGraphics, 10 + panelLeft,
                    22 + spareHeight,
                    halfImages[0], 111, 60, 20, 18);
                skaterX[0] = 10 + panelLeft;
                skaterY[0] = 22 + spareHeight;
                if (state != 15) {
                    drawClippedImage(screenGraphics,
                        skaterX[0] + 24,
                        skaterY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                rankScores[2]=1;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 6) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    30 + spareHeight,
                    halfImages[0], 88, 0, 21, 17);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 30 + spareHeight;
                if (state != 15) {
                    drawClippedImage(screenGraphics,
                        skaterX[0] + 24,
                        skaterY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 7) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    32 + spareHeight,
                    halfImages[1], 92, 0, 22, 24);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 32 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 8) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    40 + spareHeight,
                    halfImages[0], 0, 21, 21, 16);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 40 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 9) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    54 + spareHeight,
                    halfImages[0], 0, 21, 21, 16);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 54 + spareHeight;
                if (rankScores[2] == 2) {
                    charWidths[2] = 0;
                    keyStates[0] = false;
                    if (state == 10) {
                        keyStates[1] = true;
                    } else if (state == 15) {
                        stageTimes[3] += 300 + (comboMultiplier * 7);
                    }
                    ridePhase = 7;
                    rampSide = 0;
                    charWidths[0] = 1;
                    rankScores[0] = 0;
                    rankScores[1] = 0;
                } else {
                    charWidths[2] = 0;
                    moveType = 15;
                    rankScores[2] = 0;
                }
            }
        } else if (actionType == 10) {
            // Type 10 has ten frames (0 to 9). It raises the handshake at frame 5 and shows the
            // overlay on frames 5 and 6.
            if (charWidths[2] == 0) {
                drawClippedImage(screenGraphics, 90 + panelLeft,
                    58 + spareHeight,
                    halfImages[0], 109, 0, 21, 17);
                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 58 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 1) {
                drawClippedImage(screenGraphics, 90 + panelLeft,
                    44 + spareHeight,
                    halfImages[0], 109, 0, 21, 17);
                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 44 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 2) {
                drawClippedImage(screenGraphics, 90 + panelLeft,
                    31 + spareHeight,
                    halfImages[0], 109, 0, 21, 17);
                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 31 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 3) {
                drawClippedImage(screenGraphics, 95 + panelLeft,
                    12 + spareHeight,
                    halfImages[0], 46, 37, 16, 21);
                skaterX[0] = 95 + panelLeft;
                skaterY[0] = 12 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 4) {
                drawClippedImage(screenGraphics, 90 + panelLeft,
                    10 + spareHeight,
                    halfImages[0], 0, 21, 21, 16);
                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 10 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 5) {
                drawClippedImage(screenGraphics, 85 + panelLeft,
                    9 + spareHeight,
                    halfImages[0], 132, 37, 30, 21);
                skaterX[0] = 85 + panelLeft;
                skaterY[0] = 9 + spareHeight;
                if (state != 15) {
                    drawClippedImage(screenGraphics,
                        skaterX[0] - 10,
                        skaterY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                rankScores[2]=1;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 6) {
                drawClippedImage(screenGraphics,
                    85 + panelLeft,
                    12 + spareHeight,
                    halfImages[0], 102, 37, 30, 21);
                skaterX[0] = 85 + panelLeft;
                skaterY[0] = 12 + spareHeight;
                if (state != 15) {
                    drawClippedImage(screenGraphics,
                        skaterX[0] - 10,
                        skaterY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 7) {
                drawClippedImage(screenGraphics, 90 + panelLeft,
                    26 + spareHeight,
                    halfImages[0], 21, 21, 21, 16);
                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 26 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 8) {
                drawClippedImage(screenGraphics, 90 + panelLeft,
                    40 + spareHeight,
                    halfImages[0], 21, 21, 21, 16);
                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 40 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 9) {
                drawClippedImage(screenGraphics, 90 + panelLeft,
                    54 + spareHeight,
                    halfImages[0], 21, 21, 21, 16);
                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 54 + spareHeight;
                if (rankScores[2] == 2) {
                    charWidths[2] = 0;
                    keyStates[0] = false;
                    if (state == 10) {
                        keyStates[1] = true;
                    } else if (state == 15) {
                        // Types 10 and 11 reward 400 + 9 x comboMultiplier. For example, comboMultiplier 4 adds 436.
                        stageTimes[3] += 400 + (comboMultiplier * 9);
                    }
                    ridePhase = 8;
                    rampSide = 1;
                    charWidths[1] = 1;
                    rankScores[0] = 0;
                    rankScores[1] = 0;
                } else {
                    charWidths[2] = 0;
                    moveType = 14;
                    rankScores[2] = 0;
                }
            }
        } else if (actionType == 11) {
            if (charWidths[2] == 0) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    58 + spareHeight,
                    halfImages[0], 88, 0, 21, 17);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 58 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 1) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    44 + spareHeight,
                    halfImages[0], 88, 0, 21, 17);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 44 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 2) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    31 + spareHeight,
                    halfImages[0], 88, 0, 21, 17);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 31 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 3) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    12 + spareHeight,
                    halfImages[0], 30, 37, 16, 21);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 12 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 4) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    10 + spareHeight,
                    halfImages[0], 21, 21, 21, 16);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 10 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 5) {
                drawClippedImage(screenGraphics, 5 + panelLeft,
                    9 + spareHeight,
                    halfImages[0], 102, 37, 30, 21);
                skaterX[0] = 5 + panelLeft;
                skaterY[0] = 9 + spareHeight;
                if (state != 15) {
                    drawClippedImage(screenGraphics,
                        skaterX[0] + 24,
                        skaterY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                rankScores[2]=1;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 6) {
                drawClippedImage(screenGraphics, 5 + panelLeft,
                    12 + spareHeight,
                    halfImages[0], 132, 37, 30, 21);
                skaterX[0] = 5 + panelLeft;
                skaterY[0] = 12 + spareHeight;
                if (state != 15) {
                    drawClippedImage(screenGraphics,
                        skaterX[0] + 24,
                        skaterY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 7) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    26 + spareHeight,
                    halfImages[0], 0, 21, 21, 16);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 26 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 8) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    40 + spareHeight,
                    halfImages[0], 0, 21, 21, 16);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 40 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 9) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    54 + spareHeight,
                    halfImages[0], 0, 21, 21, 16);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 54 + spareHeight;
                if (rankScores[2] == 2) {
                    charWidths[2] = 0;
                    keyStates[0] = false;
                    if (state == 10) {
                        keyStates[1] = true;
                    } else if (state == 15) {
                        stageTimes[3] += 400 + (comboMultiplier * 9);
                    }
                    ridePhase = 7;
                    rampSide = 0;
                    charWidths[0] = 1;
                    rankScores[0] = 0;
                    rankScores[1] = 0;
                } else {
                    charWidths[2] = 0;
                    moveType = 15;
                    rankScores[2] = 0;
                }
            }
        } else if (actionType == 12) {
            // Type 12 runs fifteen frames (0 to 14), with no overlay and no rankScores[2] handshake.
            // Its last frame waits on rankLevels[5] instead.
            if (charWidths[2] == 0) {
                drawClippedImage(screenGraphics, 90 + panelLeft,
                    58 + spareHeight,
                    halfImages[0], 109, 0, 21, 17);
                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 58 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 1) {
                drawClippedImage(screenGraphics, 97 + panelLeft,
                    37 + spareHeight,
                    halfImages[0], 46, 37, 16, 21);
                skaterX[0] = 97 + panelLeft;
                skaterY[0] = 37 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 2) {
                drawClippedImage(screenGraphics,
                    94 + panelLeft,
                    28 + spareHeight,
                    halfImages[0], 0, 21, 21, 16);
                skaterX[0] = 94 + panelLeft;
                skaterY[0] = 28 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 3) {
                drawClippedImage(screenGraphics, 96 + panelLeft,
                    21 + spareHeight,
                    halfImages[0], 15, 37, 15, 21);
                skaterX[0] = 96 + panelLeft;
                skaterY[0] = 21 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 4) {
                drawClippedImage(screenGraphics,
                    94 + panelLeft,
                    21 + spareHeight,
                    halfImages[0], 109, 0, 21, 17);
                skaterX[0] = 94 + panelLeft;
                skaterY[0] = 21 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 5) {
                drawClippedImage(screenGraphics, 99 + panelLeft,
                    13 + spareHeight,
                    halfImages[0], 46, 37, 16, 21);
                skaterX[0] = 99 + panelLeft;
                skaterY[0] = 13 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 6) {
                drawClippedImage(screenGraphics,
                    94 + panelLeft,
                    10 + spareHeight,
                    halfImages[0], 0, 21, 21, 16);
                skaterX[0] = 94 + panelLeft;
                skaterY[0] = 10 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 7) {
                drawClippedImage(screenGraphics, 96 + panelLeft,
                    8 + spareHeight,
                    halfImages[0], 15, 37, 15, 21);
                skaterX[0] = 96 + panelLeft;
                skaterY[0] = 8 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 8) {
                drawClippedImage(screenGraphics,
                    94 + panelLeft,
                    17 + spareHeight,
                    halfImages[0], 109, 0, 21, 17);
                skaterX[0] = 94 + panelLeft;
                skaterY[0] = 17 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 9) {
                drawClippedImage(screenGraphics,
                    93 + panelLeft,
                    16 + spareHeight,
                    halfImages[1], 114, 0, 22, 24);
                skaterX[0] = 93 + panelLeft;
                skaterY[0] = 16 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 10) {
                drawClippedImage(screenGraphics, 94 + panelLeft,
                    24 + spareHeight,
                    halfImages[0], 21, 21, 21, 16);
                skaterX[0] = 94 + panelLeft;
                skaterY[0] = 24 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 11) {
                drawClippedImage(screenGraphics, 95 + panelLeft,
                    28 + spareHeight,
                    halfImages[0], 30, 37, 16, 21);
                skaterX[0] = 95 + panelLeft;
                skaterY[0] = 28 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 12) {
                drawClippedImage(screenGraphics, 95 + panelLeft,
                    37 + spareHeight,
                    halfImages[0], 88, 0, 21, 17);
                skaterX[0] = 95 + panelLeft;
                skaterY[0] = 37 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 13) {
                drawClippedImage(screenGraphics, 100 + panelLeft,
                    41 + spareHeight,
                    halfImages[0], 0, 37, 15, 21);
                skaterX[0] = 100 + panelLeft;
                skaterY[0] = 41 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 14) {
                drawClippedImage(screenGraphics,
                    90 + panelLeft,
                    54 + spareHeight,
                    halfImages[0], 21, 21, 21, 16);
                skaterX[0] = 90 + panelLeft;
                skaterY[0] = 54 + spareHeight;
                // If rankLevels[5] is neither 3 nor 4, nothing advances. The counter stays at 14
                // and this last frame is redrawn on every call until one of those values appears.
                if (rankLevels[5] == 3) {
                    // Cleared on success so that a later type 12 or 13 move does not end at once
                    // on its last frame.
                    rankLevels[5] = 0;
                    charWidths[2] = 0;
                    keyStates[0] = false;
                    if (state == 10) {
                        keyStates[1] = true;
                    } else if (state == 15) {
                        // Example with comboMultiplier 4: contestEntry 8 adds 900 + 60 = 960, and any other
                        // size adds 860.
                        if (contestEntry == 8) {
                            stageTimes[3] += 900 + (comboMultiplier * 15);

                        } else {
                            stageTimes[3] += 800 + (comboMultiplier * 15);
                        }
                    }
                    ridePhase = 8;
                    rampSide = 1;
                    charWidths[1] = 1;
                    rankScores[0] = 0;
                    rankScores[1] = 0;
                } else if (rankLevels[5] == 4) {
                    charWidths[2] = 0;
                    moveType = 14;
                }
            }
        } else if (actionType == 13) {
            if (charWidths[2] == 0) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    58 + spareHeight,
                    halfImages[0], 88, 0, 21, 17);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 58 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 1) {
                drawClippedImage(screenGraphics,
                    7 + panelLeft,
                    37 + spareHeight,
                    halfImages[0], 30, 37, 16, 21);
                skaterX[0] = 7 + panelLeft;
                skaterY[0] = 37 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 2) {
                drawClippedImage(screenGraphics,
                    5 + panelLeft,
                    28 + spareHeight,
                    halfImages[0], 21, 21, 21, 16);
                skaterX[0] = 5 + panelLeft;
                skaterY[0] = 28 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 3) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    21 + spareHeight,
                    halfImages[0], 0, 37, 15, 21);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 21 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 4) {
                drawClippedImage(screenGraphics,
                    5 + panelLeft,
                    21 + spareHeight,
                    halfImages[0], 88, 0, 21, 17);
                skaterX[0] = 5 + panelLeft;
                skaterY[0] = 21 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 5) {
                drawClippedImage(screenGraphics, 5 + panelLeft,
                    13 + spareHeight,
                    halfImages[0], 30, 37, 16, 21);
                skaterX[0] = 5 + panelLeft;
                skaterY[0] = 13 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 6) {
                drawClippedImage(screenGraphics, 5 + panelLeft,
                    10 + spareHeight,
                    halfImages[0], 21, 21, 21, 16);
                skaterX[0] = 5 + panelLeft;
                skaterY[0] = 10 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 7) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    8 + spareHeight,
                    halfImages[0], 0, 37, 15, 21);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 8 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 8) {
                drawClippedImage(screenGraphics,
                    5 + panelLeft,
                    17 + spareHeight,
                    halfImages[0], 88, 0, 21, 17);
                skaterX[0] = 5 + panelLeft;
                skaterY[0] = 17 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 9) {
                drawClippedImage(screenGraphics,
                    5 + panelLeft,
                    16 + spareHeight,
                    halfImages[1], 92, 0, 22, 24);
                skaterX[0] = 5 + panelLeft;
                skaterY[0] = 16 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 10) {
                drawClippedImage(screenGraphics, 5 + panelLeft,
                    24 + spareHeight,
                    halfImages[0], 0, 21, 21, 16);
                skaterX[0] = 5 + panelLeft;
                skaterY[0] = 24 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 11) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    28 + spareHeight,
                    halfImages[0], 46, 37, 16, 21);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 28 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 12) {
                drawClippedImage(screenGraphics, 4 + panelLeft,
                    37 + spareHeight,
                    halfImages[0], 109, 0, 21, 17);
                skaterX[0] = 4 + panelLeft;
                skaterY[0] = 37 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 13) {
                drawClippedImage(screenGraphics, 5 + panelLeft,
                    41 + spareHeight,
                    halfImages[0], 15, 37, 15, 21);
                skaterX[0] = 5 + panelLeft;
                skaterY[0] = 41 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 14) {
                drawClippedImage(screenGraphics, 9 + panelLeft,
                    54 + spareHeight,
                    halfImages[0], 0, 21, 21, 16);
                skaterX[0] = 9 + panelLeft;
                skaterY[0] = 54 + spareHeight;
                // Left-side twin of the type 12 wait. Any value other than 3 or 4 holds the
                // counter at 14 and repeats this frame.
                if (rankLevels[5] == 3) {
                    rankLevels[5] = 0;
                    charWidths[2] = 0;
                    keyStates[0] = false;
                    if (state == 10) {
                        keyStates[1] = true;
                    } else if (state == 15) {
                        if (contestEntry == 8) {
                            stageTimes[3] += 900 + (comboMultiplier * 15);

                        } else {
                            stageTimes[3] += 800 + (comboMultiplier * 15);
                        }
                    }
                    ridePhase = 7;
                    rampSide = 0;
                    charWidths[0] = 1;
                    rankScores[0] = 0;
                    rankScores[1] = 0;
                } else if (rankLevels[5] == 4) {
                    charWidths[2] = 0;
                    moveType = 15;
                }
            }
        } else if (actionType == 14) {
            // Type 14 is a five-frame slide along the bottom (y 86 then 105), moving left from
            // base x 93 to 58. Its end resets the round-level fields instead of ending a move by
            // side.
            if (charWidths[2] == 0) {
                drawClippedImage(screenGraphics, 93 + panelLeft,
                    86 + spareHeight,
                    halfImages[0], 112, 18, 19, 19);
                skaterX[0] = 93 + panelLeft;
                skaterY[0] = 86 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 1) {
                drawClippedImage(screenGraphics, 83 + panelLeft,
                    100 + spareHeight,
                    halfImages[0], 112, 18, 19, 19);
                skaterX[0] = 83 + panelLeft;
                skaterY[0] = 100 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 2) {
                drawClippedImage(screenGraphics, 68 + panelLeft,
                    105 + spareHeight,
                    halfImages[0], 112, 18, 19, 19);
                skaterX[0] = 68 + panelLeft;
                skaterY[0] = 105 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 3) {
                drawClippedImage(screenGraphics, 63 + panelLeft,
                    105 + spareHeight,
                    halfImages[0], 112, 18, 19, 19);
                skaterX[0] = 63 + panelLeft;
                skaterY[0] = 105 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 4) {
                drawClippedImage(screenGraphics, 58 + panelLeft,
                    105 + spareHeight,
                    halfImages[0], 112, 18, 19, 19);
                skaterX[0] = 58 + panelLeft;
                skaterY[0] = 105 + spareHeight;
                // Only a leftover failure value 4 is cleared. A 3 or any other value in
                // rankLevels[5] is left as is.
                if (rankLevels[5] == 4) {
                    rankLevels[5] = 0;
                }
                rankScores[0] = 0;
                rankScores[1] = 0;
                keyStates[0] = false;
                // Both 14 and 15 end with rampSide 0 and charWidths[0] = 5, whichever side they
                // run on.
                rampSide = 0;
                charWidths[2] = 0;
                charWidths[0] = 5;
                ridePhase = 0;
                // The penalty below is a flat 50, so clearing the multiplier first does not change
                // it.
                comboMultiplier = 0;
                // The 50 is taken only when the total is above 50, so this step never brings it
                // below 1. For example, 120 becomes 70, while 50 or 30 stay unchanged. Outside
                // state 15, the total is untouched.
                if (state == 15 && stageTimes[3] > 50) {
                    stageTimes[3] -= 50;
                }
            }
        } else if (actionType == 15) {
            // Type 15 mirrors type 14, moving right from base x 8 to 43 over five frames, and ends
            // with the same resets and penalty.
            if (charWidths[2] == 0) {
                drawClippedImage(screenGraphics, 8 + panelLeft,
                    86 + spareHeight,
                    halfImages[0], 131, 18, 19, 19);
                skaterX[0] = 8 + panelLeft;
                skaterY[0] = 86 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 1) {
                drawClippedImage(screenGraphics, 18 + panelLeft,
                    100 + spareHeight,
                    halfImages[0], 131, 18, 19, 19);
                skaterX[0] = 18 + panelLeft;
                skaterY[0] = 100 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 2) {
                drawClippedImage(screenGraphics,
                    33 + panelLeft,
                    105 + spareHeight,
                    halfImages[0], 131, 18, 19, 19);
                skaterX[0] = 33 + panelLeft;
                skaterY[0] = 105 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 3) {
                drawClippedImage(screenGraphics,
                    38 + panelLeft,
                    105 + spareHeight,
                    halfImages[0], 131, 18, 19, 19);
                skaterX[0] = 38 + panelLeft;
                skaterY[0] = 105 + spareHeight;
                charWidths[2]++;
                return;
            }
            if (charWidths[2] == 4) {
                drawClippedImage(screenGraphics, 43 + panelLeft,
                    105 + spareHeight,
                    halfImages[0], 131, 18, 19, 19);
                skaterX[0] = 43 + panelLeft;
                skaterY[0] = 105 + spareHeight;
                if (rankLevels[5] == 4) {
                    rankLevels[5] = 0;
                }
                rankScores[0] = 0;
                rankScores[1] = 0;
                keyStates[0] = false;
                rampSide = 0;
                charWidths[2] = 0;
                charWidths[0] = 5;
                ridePhase = 0;
                comboMultiplier = 0;
                if (state == 15 && stageTimes[3] > 50) {
                    stageTimes[3] -= 50;
                }
            }
        }
    }


    public final void keyPressed(int key) {
        int gameAction = getGameAction(key);
        // rawKey keeps the raw key code, key holds the mapped one
        int rawKey = key;
        // The handler mostly tests the mapped key. Where rawKey is compared, the raw code is what
        // matters, whatever mapKeyCode returns.
        key = mapKeyCode(gameAction, key);
        this.lastKey = key;
        // In state 0, keys do nothing unless introStep is 14.
        if (this.state == 0 && this.introStep != 14)
            return;
        // While boardRebuildPending is set every key is dropped. This includes any key that might otherwise
        // clear it; entry 0 of state 11 sets it.
        if (this.boardRebuildPending)
            return;
        // With hitThisFrame set, key 35 is ignored everywhere. It can neither open the pause nor
        // set menuReloadPending.
        if (this.hitThisFrame && key == 35)
            return;
        // While wasInterrupted is set, states 10 and 13 swallow raw -6 and -1. State 15
        // swallows only -1.
        if ((this.state == 10 || this.state == 13) && this.wasInterrupted && (rawKey == -6 || rawKey == -1))
            return;
        if (this.state == 15 && this.wasInterrupted && rawKey == -1)
            return;
        if (this.framePainted) {
            // pauseMenuOpen puts the pause menu over whatever state is running. animPhase then
            // picks its sub-screen: 0 is the list, 2 paged text, 3 options and 5 the language
            // list.
            if (this.pauseMenuOpen) {
                if (this.animPhase == 0) {
                    // menuStep wraps within 0 to 4 in both directions.
                    if (key == 1) {
                        if (this.menuStep > 0)
                            this.menuStep--;
                        else
                            this.menuStep = 4;
                    } else if (key == 6) {
                        if (this.menuStep < 4)
                            this.menuStep++;
                        else
                            this.menuStep = 0;
                    } else if (key == 20 || key == 53) {
                        // Entry 0 resumes play. menuSheets is released first, and skateSpeed comes
                        // straight from savedSkateSpeed without the 0-or-less guard used in state 4.
                        if (this.menuStep == 0) {
                            this.menuSheets = null;
                            System.gc();
                            this.animPhase = 0;
                            this.redrawCommand = 11;
                            this.pauseMenuOpen = false;
                            this.skateSpeed = this.savedSkateSpeed;
                            this.musicStarted = false;
                            // If a confirmation was pending when the pause opened, menuStep is
                            // restored from savedMenuStep and the pending state ends.
                            if (this.wasInterrupted) {
                                this.menuStep = this.savedMenuStep;
                                this.savedMenuStep = 0;
                                this.wasInterrupted = false;
                            }
                        } else if (this.menuStep == 1) {
                            this.animPhase = 1;
                            this.modeActionPending = true;
                            this.animStep2 = 0;
                        } else if (this.menuStep == 2) {
                            this.animPhase = 2;
                            this.menuStep = 0;
                            // Every language value gets the same call except 3, which uses 10
                            // instead of 20. A value outside 1 to 6 lays out nothing. The other
                            // language chains below work the same way.
                            if (this.language == 1)
                                this.layoutRange(240, 248, 20, this.screenHeight - 60, 15);
                            else if (this.language == 2)
                                this.layoutRange(240, 248, 20, this.screenHeight - 60, 15);
                            else if (this.language == 3)
                                this.layoutRange(240, 248, 10, this.screenHeight - 60, 15);
                            else if (this.language == 4)
                                this.layoutRange(240, 248, 20, this.screenHeight - 60, 15);
                            else if (this.language == 5)
                                this.layoutRange(240, 248, 20, this.screenHeight - 60, 15);
                            else if (this.language == 6)
                                this.layoutRange(240, 248, 20, this.screenHeight - 60, 15);
                        } else if (this.menuStep == 3) {
                            // The options screen opens only if loadTitleImage("tool") succeeds.
                            // Otherwise the press has no effect.
                            if (this.loadTitleImage("tool")) {
                                this.animPhase = 3;
                                this.menuStep = 0;
                                if (this.language == 1)
                                    this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                                else if (this.language == 2)
                                    this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                                else if (this.language == 3)
                                    this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                                else if (this.language == 4)
                                    this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                                else if (this.language == 5)
                                    this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                                else if (this.language == 6)
                                    this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                            }
                        } else if (this.menuStep == 4) {
                            // Quitting to the title needs unloadGameImages and then loadMenuScreen
                            // to succeed. loadMenuScreen is skipped if the first fails, and either
                            // failure keeps the pause open.
                            if (this.unloadGameImages() && this.loadMenuScreen()) {
                                this.pageIndex = 0;
                                this.menuStep = 0;
                                this.state = 1;
                                this.stateInitPending = true;
                                this.pauseMenuOpen = false;
                                if (this.language == 1)
                                    this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                                else if (this.language == 2)
                                    this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                                else if (this.language == 3)
                                    this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                                else if (this.language == 4)
                                    this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                                else if (this.language == 5)
                                    this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                                else if (this.language == 6)
                                    this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);

                                if (this.wasInterrupted)
                                    this.wasInterrupted = false;
                            }
                        } else if (this.menuStep == 5)
                            this.midlet.notifyDestroyed();
                    }
                } else if (this.animPhase == 2) {
                    // pageIndex stays within 0 to totalPages, so totalPages is the last page index.
                    if (key == 5 || key == 54) {
                        if (this.pageIndex < this.totalPages)
                            this.pageIndex++;
                    } else if (key == 2 || key == 52) {
                        if (this.pageIndex > 0)
                            this.pageIndex--;
                    } else if (key == 21) {
                        // Closing the paged text releases backdropImage and resets page and
                        // selection.
                        this.backdropImage = null;
                        System.gc();
                        this.redrawCommand = 12;
                        this.menuStep = 0;
                        this.pageIndex = 0;
                        this.animPhase = 0;
                    }
                } else if (this.animPhase == 3) {
                    if (key == 1) {
                        if (this.menuStep > 0)
                            this.menuStep--;
                        else
                            this.menuStep = 2;
                    } else if (key == 6) {
                        if (this.menuStep < 2)
                            this.menuStep++;
                        else
                            this.menuStep = 0;
                    } else if (key == 5 || key == 20) {
                        // Keys 5 and 20 step an option forward. Key 20 is matched here first, so
                        // the backward branch below only ever sees key 2.
                        if (this.menuStep == 0) {
                            this.musicOn = !this.musicOn;
                            if (this.musicOn)
                                this.musicOption = 1;
                            else
                                this.musicOption = 0;
                        } else if (this.menuStep == 1) {
                            // gameSpeed cycles 0, 1, 2 and back to 0. delayMs follows as 200, 100
                            // and 50, halving with each step.
                            if (this.gameSpeed < 2)
                                this.gameSpeed++;
                            else if (this.gameSpeed == 2)
                                this.gameSpeed = 0;

                            if (this.gameSpeed == 0)
                                this.delayMs = 200;
                            else if (this.gameSpeed == 1)
                                this.delayMs = 100;
                            else if (this.gameSpeed == 2)
                                this.delayMs = 50;

                        } else if (this.menuStep == 2) {
                            // pauseMenuOpen stays set, so the next keys reach the animPhase 5
                            // branch rather than the state 31 handler.
                            this.loadResource("language");
                            this.layoutRange(0, 5, 10, this.screenHeight - 36, 15);
                            this.animPhase = 5;
                            this.menuStep = 0;
                            this.state = 31;
                        }
                    } else if (key == 2 || key == 20) {
                        if (this.menuStep == 0) {
                            this.musicOn = !this.musicOn;
                            if (this.musicOn)
                                this.musicOption = 1;
                            else
                                this.musicOption = 0;
                        } else if (this.menuStep == 1) {
                            if (this.gameSpeed > 0)
                                this.gameSpeed--;
                            else if (this.gameSpeed == 0)
                                this.gameSpeed = 2;

                            if (this.gameSpeed == 0)
                                this.delayMs = 200;
                            else if (this.gameSpeed == 1)
                                this.delayMs = 100;
                            else if (this.gameSpeed == 2)
                                this.delayMs = 50;

                        } else if (this.menuStep == 2) {
                            this.loadResource("language");
                            this.layoutRange(0, 5, 10, this.screenHeight - 36, 15);
                            this.animPhase = 5;
                            this.menuStep = 0;
                            this.state = 31;
                        }
                    } else if (key == 21) {
                        // Leaving the pause options saves them and returns to the pause list with
                        // animPhase 0. pauseMenuOpen stays set and state becomes 4.
                        this.backdropImage = null;
                        System.gc();
                        this.redrawCommand = 12;
                        this.menuStep = 0;
                        this.saveOptions();
                        this.animPhase = 0;
                        this.state = 4;
                    }
                } else if (this.animPhase == 5) {
                    if (key == 1) {
                        if (this.menuStep > 0)
                            this.menuStep--;
                        else
                            this.menuStep = 5;
                    } else if (key == 6) {
                        if (this.menuStep < 5)
                            this.menuStep++;
                        else
                            this.menuStep = 0;
                    } else if (key == 20 || key == 22) {
                        // language becomes menuStep + 1, from 1 to 6, matching the six Inline_
                        // resources below. The choice then returns to the options with animPhase
                        // 3.
                        this.language = this.menuStep + 1;
                        this.menuStep = 0;
                        if (this.language == 1) {
                            this.loadResource("Inline_en");
                            this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                        } else if (this.language == 2) {
                            this.loadResource("Inline_fr");
                            this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                        } else if (this.language == 3) {
                            this.loadResource("Inline_de");
                            this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                        } else if (this.language == 4) {
                            this.loadResource("Inline_es");
                            this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                        } else if (this.language == 5) {
                            this.loadResource("Inline_it");
                            this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                        } else if (this.language == 6) {
                            this.loadResource("Inline_nl");
                            this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                        }
                        this.animPhase = 3;
                        this.state = 26;
                    }
                }
            } else if (this.state == 0) {
                this.needsLayout = true;
                // If loadMenuScreen fails nothing changes, and the next key tries again.
                if (this.loadMenuScreen()) {
                    this.state = 1;
                    this.cursorIndex = 0;
                    this.stateInitPending = true;
                    this.midiPlayer.stopPlayback(true);
                    // When persistRecord(false, "option") returns true, the title text is laid out
                    // for the current language. Otherwise the language list (state 31) is shown
                    // first.
                    if (this.persistRecord(false, "option")) {
                        if (this.language == 1)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.language == 2)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.language == 3)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.language == 4)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.language == 5)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.language == 6)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);

                        this.state = 1;
                    } else {
                        this.loadResource("language");
                        this.layoutRange(0, 5, 10, this.screenHeight - 36, 15);
                        this.state = 31;
                    }
                }
            } else if (this.state != 1 && this.state != 30) {
                // States 1 and 30 skip this chain and fall to the title menu handling at the end,
                // keyed on animPhase.
                if (this.state == 2) {
                    if (this.menuStep < 3 && (key == 5 || key == 54)) {
                        this.pageIndex++;
                        // Paging past totalPages ends the pages and moves to state 14. Key 35 skips
                        // straight there.
                        if (this.pageIndex > this.totalPages) {
                            this.state = 14;
                            this.cursorIndex = 0;
                            this.pageIndex = 0;
                        }
                    } else if (key == 35) {
                        this.state = 14;
                        this.cursorIndex = 0;
                        this.menuStep = 0;
                        this.pageIndex = 0;
                    }
                } else if (this.state == 3) {
                    if (this.menuStep < 3 && (key == 5 || key == 54)) {
                        this.needsLayout = true;
                        this.menuStep++;
                        // On reaching menuStep 2 with contestEntry below 2, the pages stop early and
                        // state 11 opens. With contestEntry 2 or more they go on to menuStep 3.
                        if (this.menuStep == 2 && this.contestEntry < 2) {
                            if (this.language == 1)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.language == 2)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.language == 3)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.language == 4)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.language == 5)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.language == 6)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);

                            this.redrawCommand = 12;
                            this.state = 11;
                            this.menuStep = 0;
                        }
                    } else if (key == 35) {
                        // With contestEntry 0, key 35 goes straight to state 11. Otherwise it jumps
                        // to menuStep 2.
                        if (this.contestEntry == 0) {
                            if (this.language == 1)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.language == 2)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.language == 3)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.language == 4)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.language == 5)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.language == 6)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);

                            this.needsLayout = true;
                            this.redrawCommand = 12;
                            this.state = 11;
                            this.menuStep = 0;
                            this.pageIndex = 0;
                            this.launchStep = 0;
                        } else {
                            this.needsLayout = true;
                            this.menuStep = 2;
                            this.pageIndex = 0;
                        }
                    } else if (this.menuStep == 3 && key == 49) {
                        // At menuStep 3, key 49 opens state 15 and releases backdropImage. A raw
                        // 50 returns to state 11 with contestEntry reset.
                        this.needsLayout = true;
                        this.state = 15;
                        this.menuStep = 0;
                        this.stateInitPending = true;
                        this.backdropImage = null;
                        System.gc();
                    } else if (this.menuStep == 3 && rawKey == 50) {
                        this.needsLayout = true;
                        this.redrawCommand = 12;
                        this.state = 11;
                        this.menuStep = 0;
                        this.contestEntry = 0;
                        this.launchStep = 0;
                        if (this.language == 1)
                            this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                        else if (this.language == 2)
                            this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                        else if (this.language == 3)
                            this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                        else if (this.language == 4)
                            this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                        else if (this.language == 5)
                            this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                        else if (this.language == 6)
                            this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);

                        this.backdropImage = null;
                        System.gc();
                    }
                } else if (this.state == 11) {
                    // Only launchStep 0 takes keys here. Choosing entry 0 moves it to 1 and sets
                    // boardRebuildPending.
                    if (this.launchStep == 0) {
                        if (key == 6 || key == 56) {
                            if (this.menuStep < 2)
                                this.menuStep++;
                            else
                                this.menuStep = 0;
                        } else if (key == 1 || key == 50) {
                            if (this.menuStep > 0)
                                this.menuStep--;
                            else
                                this.menuStep = 2;
                        } else if (key == 20 || key == 53) {
                            // musicStarted is cleared whichever entry is chosen.
                            this.musicStarted = false;
                            if (this.menuStep == 0) {
                                this.modeActionPending = true;
                                this.launchStep = 1;
                                this.boardRebuildPending = true;
                                this.backImagePending = true;
                                if (!this.firstRun)
                                    this.firstRun = true;
                            } else if (this.menuStep == 1) {
                                // animStep2 starts at 0, so state 12 ignores movement and
                                // selection until it rises.
                                this.state = 12;
                                this.menuStep = 0;
                                this.stateInitPending = true;
                                this.animStep2 = 0;
                            } else if (this.menuStep == 2) {
                                if (this.language == 1)
                                    this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);
                                else if (this.language == 2)
                                    this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);
                                else if (this.language == 3)
                                    this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);
                                else if (this.language == 4)
                                    this.layoutRange(211, 211, 30, this.screenHeight - 36, 15);
                                else if (this.language == 5)
                                    this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);
                                else if (this.language == 6)
                                    this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);

                                this.menuStep = 0;
                                this.redrawCommand = 15;
                                this.state = 5;
                            }
                        }
                    }
                } else if (this.state == 12) {
                    // Movement and selection wait until animStep2 is above 0. Key 21 works at
                    // once.
                    if ((key == 1 || key == 50) && this.animStep2 > 0) {
                        if (this.menuStep > 0) {
                            // col takes the row of the entry being left, because it is
                            // computed before the index changes. Example: menuStep 2 with panelTop
                            // 0 gives 2*14 + 25 = 53.
                            this.col = this.menuStep * 14 + 25 + this.panelTop;
                            this.menuStep--;
                        }
                    } else if ((key == 6 || key == 56) && this.animStep2 > 0) {
                        // Moving down from entry i needs itemsOwned[i+4], the same flag that entry
                        // i+1 tests when chosen (itemsOwned[(i+1)+3]). So the cursor never rests on
                        // an entry that cannot be chosen. menuStep stops at 6, so itemsOwned must
                        // reach index 9.
                        if (this.menuStep < 6 && this.itemsOwned[this.menuStep + 4]) {
                            this.col = this.menuStep * 14 + 25 + this.panelTop;
                            this.menuStep++;
                        }
                    } else if ((key == 20 || key == 53 || key == 22) && this.animStep2 > 0) {
                        // Entry n can be chosen only when itemsOwned[n+3] is set. selectedTrick
                        // keeps it for state 13, where the value 6 is tested.
                        if (this.itemsOwned[this.menuStep + 3]) {
                            this.state = 13;
                            this.selectedTrick = this.menuStep;
                            this.stateInitPending = true;
                            this.needsLayout = true;
                        }
                    } else if (key == 21) {
                        // The list is left whether or not unloadGameImages succeeds.
                        this.unloadGameImages();
                        this.redrawCommand = 15;
                        this.state = 11;
                        this.menuStep = 0;
                    }
                } else if (this.state == 4) {
                    // This block sits under the branch where pauseMenuOpen is false, so the test
                    // always passes. Key 35 always sets menuReloadPending here, including on the press
                    // that opens the pause menu further down.
                    if (!this.pauseMenuOpen && key == 35)
                        this.menuReloadPending = true;
                    // While haltPanelOpen is set, only keys 20 and 53 act, and they dismiss it.
                    if (this.haltPanelOpen) {
                        if (key == 20 || key == 53) {
                            this.haltPanelOpen = false;
                            this.redrawCommand = 10;
                        }
                    } else if (this.flags[7]) {
                        // While flags[7] is set, eventKind picks which prompt the keys
                        // answer. Every closing path clears flags[7].
                        if (this.eventKind == 1) {
                            if (key == 5 || key == 54) {
                                if (this.menuStep < 1) {
                                    this.needsLayout = true;
                                    this.menuStep++;
                                }
                            } else if (key == 49 && this.menuStep == 1) {
                                this.needsLayout = true;
                                this.contestEntry = 1;
                            } else if (rawKey == 50 && this.menuStep == 1) {
                                this.needsLayout = true;
                                this.menuStep = 0;
                                this.skateSpeed = this.savedSkateSpeed;
                                // savedSkateSpeed is copied from skateSpeed when the pause began, and skateSpeed
                                // may have been 0 or less then. Anything not positive is raised to
                                // 1, and cursorIndex and playerPose restart. Every resume path below in
                                // this state repeats this guard.
                                if (this.skateSpeed <= 0) {
                                    this.skateSpeed = 1;
                                    this.cursorIndex = 0;
                                    this.playerPose = 0;
                                }
                                this.flags[7] = false;
                            } else if ((key == 20 || key == 53) && (this.menuStep == 2 || this.menuStep == 3 || this.menuStep == 5 || this.menuStep == 6)) {
                                this.needsLayout = true;
                                this.menuStep = 0;
                                this.skateSpeed = this.savedSkateSpeed;
                                if (this.skateSpeed <= 0) {
                                    this.skateSpeed = 1;
                                    this.cursorIndex = 0;
                                    this.playerPose = 0;
                                }
                                this.flags[7] = false;
                            } else if ((key == 20 || key == 53) && this.menuStep == 4) {
                                this.needsLayout = true;
                                this.menuStep = 0;
                                this.skateSpeed = this.savedSkateSpeed;
                                if (this.skateSpeed <= 0) {
                                    this.skateSpeed = 1;
                                    this.cursorIndex = 0;
                                    this.playerPose = 0;
                                }
                                this.flags[7] = false;
                            }
                        } else if (this.eventKind == 2) {
                            if (key == 5 || key == 54) {
                                if (this.menuStep < 1) {
                                    this.needsLayout = true;
                                    this.menuStep++;
                                }
                            } else if (key == 49 && this.menuStep == 1) {
                                this.menuStep = 0;
                                this.pageIndex = 0;
                                this.needsLayout = true;
                                this.skateSpeed = this.savedSkateSpeed;
                                if (this.skateSpeed <= 0) {
                                    this.skateSpeed = 1;
                                    this.cursorIndex = 0;
                                    this.playerPose = 0;
                                }
                                // Confirming here sets itemsOwned[2], which is what lets key 49 on
                                // the board select trickVariant 4.
                                this.redrawCommand = 3;
                                this.battleActive = true;
                                this.flags[7] = false;
                                this.itemsOwned[2] = true;
                                if (this.language == 1)
                                    this.layoutRange(126, 127, 10, this.screenHeight - 165, 15);
                                else if (this.language == 2)
                                    this.layoutRange(126, 127, 10, this.screenHeight - 165, 15);
                                else if (this.language == 3)
                                    this.layoutRange(126, 127, 10, this.screenHeight - 145, 15);
                                else if (this.language == 4)
                                    this.layoutRange(126, 127, 10, this.screenHeight - 165, 15);
                                else if (this.language == 5)
                                    this.layoutRange(126, 127, 10, this.screenHeight - 165, 15);
                                else if (this.language == 6)
                                    this.layoutRange(126, 127, 10, this.screenHeight - 165, 15);

                            } else if (rawKey == 50 && this.menuStep == 1) {
                                this.menuStep = 0;
                                this.pageIndex = 0;
                                this.needsLayout = true;
                                this.skateSpeed = this.savedSkateSpeed;
                                if (this.skateSpeed <= 0) {
                                    this.skateSpeed = 1;
                                    this.cursorIndex = 0;
                                    this.playerPose = 0;
                                }
                                this.flags[7] = false;
                            }
                        } else if (this.eventKind == 3) {
                            if (this.lessonOffer == 0) {
                                if (key == 20 || key == 53) {
                                    this.menuStep = 0;
                                    this.pageIndex = 0;
                                    this.needsLayout = true;
                                    this.skateSpeed = this.savedSkateSpeed;
                                    if (this.skateSpeed <= 0) {
                                        this.skateSpeed = 1;
                                        this.cursorIndex = 0;
                                        this.playerPose = 0;
                                    }
                                    this.flags[7] = false;
                                }
                            } else if (key == 5 || key == 54) {
                                if (this.menuStep < 2) {
                                    this.needsLayout = true;
                                    this.menuStep++;
                                }
                            } else if (key == 49 && this.menuStep == 2) {
                                // This option costs 3 from stats[1]. With fewer than 3, menuStep
                                // moves to 3 and nothing is taken. Success also clears lessonTricks,
                                // sets battleActive and spawnPending[5], and sends redrawCommand 3.
                                if (this.stats[1] < 3) {
                                    this.menuStep = 3;
                                    this.needsLayout = true;
                                } else if (this.stats[1] >= 3) {
                                    this.stats[1] = this.stats[1] - 3;
                                    this.lessonTricks = 0;
                                    this.pageIndex = 0;
                                    this.menuStep = 0;
                                    this.needsLayout = true;
                                    this.skateSpeed = this.savedSkateSpeed;
                                    if (this.skateSpeed <= 0) {
                                        this.skateSpeed = 1;
                                        this.cursorIndex = 0;
                                        this.playerPose = 0;
                                    }
                                    this.redrawCommand = 3;
                                    this.battleActive = true;
                                    this.spawnPending[5] = true;
                                    this.flags[7] = false;
                                }
                            } else if ((rawKey == 50 && this.menuStep == 2) || (rawKey == 53 && this.menuStep == 3) || (rawKey == -20 && this.menuStep == 3)) {
                                // Declining at menuStep 2 (raw 50) or closing menuStep 3 (raw 53
                                // or -20) resumes without taking anything.
                                this.menuStep = 0;
                                this.pageIndex = 0;
                                this.needsLayout = true;
                                this.skateSpeed = this.savedSkateSpeed;
                                if (this.skateSpeed <= 0) {
                                    this.skateSpeed = 1;
                                    this.cursorIndex = 0;
                                    this.playerPose = 0;
                                }
                                this.flags[7] = false;
                            }
                        } else if (this.eventKind == 4) {
                            if (key == 5 || key == 54) {
                                if (this.menuStep < 2) {
                                    this.needsLayout = true;
                                    this.menuStep++;
                                }
                            } else if (key == 49 && this.menuStep == 2) {
                                // Same as the eventKind 3 case, but the cost is 1.
                                if (this.stats[1] < 1) {
                                    this.menuStep = 3;
                                    this.needsLayout = true;
                                } else if (this.stats[1] >= 1) {
                                    this.stats[1]--;
                                    this.lessonTricks = 0;
                                    this.menuStep = 0;
                                    this.pageIndex = 0;
                                    this.needsLayout = true;
                                    this.skateSpeed = this.savedSkateSpeed;
                                    if (this.skateSpeed <= 0) {
                                        this.skateSpeed = 1;
                                        this.cursorIndex = 0;
                                        this.playerPose = 0;
                                    }
                                    this.redrawCommand = 3;
                                    this.battleActive = true;
                                    this.spawnPending[5] = true;
                                    this.flags[7] = false;
                                }
                            } else if ((rawKey == 50 && this.menuStep == 2) || (rawKey == 53 && this.menuStep == 3) || (rawKey == -20 && this.menuStep == 3)) {
                                this.menuStep = 0;
                                this.pageIndex = 0;
                                this.needsLayout = true;
                                this.skateSpeed = this.savedSkateSpeed;
                                if (this.skateSpeed <= 0) {
                                    this.skateSpeed = 1;
                                    this.cursorIndex = 0;
                                    this.playerPose = 0;
                                }
                                this.flags[7] = false;
                            }
                        } else if (this.eventKind == 5 || this.eventKind == 6 || this.eventKind == 7 || this.eventKind == 8) {
                            if (key == 49) {
                                this.menuStep = 0;
                                this.redrawCommand = 15;
                                this.flags[7] = false;
                                // For eventKind 5 to 8 the value doubles as the number of the
                                // state to open. Those values must stay equal to the state numbers
                                // 5 to 8.
                                this.state = this.eventKind;
                            } else if (rawKey == 50) {
                                // Unlike the choices for eventKind 1 to 4, declining here
                                // also resets eventKind to 0.
                                this.eventKind = 0;
                                this.skateSpeed = this.savedSkateSpeed;
                                if (this.skateSpeed <= 0) {
                                    this.skateSpeed = 1;
                                    this.cursorIndex = 0;
                                    this.playerPose = 0;
                                }
                                this.flags[7] = false;
                            }
                        }
                    } else if (this.eventKind == 10) {
                        if (key == 5 || key == 54) {
                            if (this.menuStep < 3) {
                                this.needsLayout = true;
                                this.menuStep++;
                            }
                        } else if (key == 49 && this.menuStep == 3) {
                            // The cost is 6 when stepTimer is 0 and 3 otherwise. Example: stepTimer 0 with
                            // stats[1] at 5 fails. Failing, or declining with a raw 50,
                            // unconditionally takes 3 from stats[2] and 2 from stats[3] and shows
                            // menuStep 5. Success takes the cost from stats[1] and shows
                            // menuStep 4.
                            if ((this.stepTimer == 0 && this.stats[1] < 6) || (this.stepTimer != 0 && this.stats[1] < 3)) {
                                this.needsLayout = true;
                                this.menuStep = 5;
                                this.stats[2] = this.stats[2] - 3;
                                this.stats[3] = this.stats[3] - 2;
                            } else {
                                this.needsLayout = true;
                                this.menuStep = 4;
                                if (this.stepTimer == 0)
                                    this.stats[1] = this.stats[1] - 6;
                                else
                                    this.stats[1] = this.stats[1] - 3;
                            }
                        } else if (rawKey == 50 && this.menuStep == 3) {
                            this.needsLayout = true;
                            this.menuStep = 5;
                            this.stats[2] = this.stats[2] - 3;
                            this.stats[3] = this.stats[3] - 2;
                        } else if ((key == 20 || key == 53) && this.menuStep == 4) {
                            this.skateSpeed = this.savedSkateSpeed;
                            if (this.skateSpeed <= 0) {
                                this.skateSpeed = 1;
                                this.cursorIndex = 0;
                                this.playerPose = 0;
                            }
                            this.needsLayout = true;
                            this.menuStep = 0;
                            // Both outcomes clear skaterBusy and encounterOpen, reset eventKind and
                            // send redrawCommand 7, so board keys are accepted again afterwards.
                            this.skaterBusy = false;
                            this.redrawCommand = 7;
                            this.eventKind = 0;
                            this.encounterOpen = false;
                        } else if ((key == 20 || key == 53) && this.menuStep == 5) {
                            this.skateSpeed = this.savedSkateSpeed;
                            if (this.skateSpeed <= 0) {
                                this.skateSpeed = 1;
                                this.cursorIndex = 0;
                                this.playerPose = 0;
                            }
                            this.needsLayout = true;
                            this.menuStep = 0;
                            this.skaterBusy = false;
                            this.redrawCommand = 7;
                            this.eventKind = 0;
                            this.encounterOpen = false;
                        }
                    } else if (!this.skaterBusy && this.playerPose < 7 && !this.gameOver) {
                        // Board keys are taken only while skaterBusy is clear, playerPose is below 7 and
                        // no exit is requested. The action and column moves below set skaterBusy, so
                        // further presses are dropped until skaterBusy is cleared again.
                        if ((key == 20 || key == 53) && !this.jumpActive) {
                            // jumpActive and skaterBusy both go up. Repeats of this key stay blocked until
                            // both are cleared, and pageIndex restarts at 0.
                            this.playerPose = 6;
                            this.cursorIndex = 0;
                            this.jumpActive = true;
                            this.skaterBusy = true;
                            this.pageIndex = 0;
                            if (this.eventKind == 4)
                                this.needsLayout = true;
                        } else if (key == 2 || key == 52) {
                            // lane is 0 or 1. From lane 0 with playerPose 0 the move goes to lane 1
                            // with frame 1. Already in lane 1 with frame 0, it plays frame 2. skateSpeed
                            // becomes 3 even when neither case applied.
                            if (this.lane == 0 && this.playerPose == 0) {
                                this.lane = 1;
                                this.playerPose = 1;
                            } else if (this.lane == 1 && this.playerPose == 0)
                                this.playerPose = 2;

                            this.trickVariant = 0;
                            this.baseVariant = 0;
                            this.skateSpeed = 3;
                            this.laneUpPending = 1;
                            if (this.trickVariant == 4)
                                this.trickVariant = 0;
                        } else if (key == 5 || key == 54) {
                            // Only lane 1 drops back to lane 0 with frame 3. skateSpeed becomes 1 in
                            // either case.
                            if (this.lane == 1) {
                                this.lane = 0;
                                this.cursorIndex = 0;
                                this.playerPose = 3;
                            }
                            this.skateSpeed = 1;
                        } else if (key == 1 || key == 50) {
                            // column is kept within 0 to 4 and each step sets skaterBusy.
                            if (this.column > 0) {
                                this.column--;
                                this.cursorIndex = 0;
                                this.playerPose = 4;
                                this.skaterBusy = true;
                            }
                        } else if (key == 6 || key == 56) {
                            // Pressing this way while already at column 4 raises flags[5] once. It
                            // does not do so while encounterOpen.
                            if (this.column < 4) {
                                this.column++;
                                this.cursorIndex = 0;
                                this.playerPose = 5;
                                this.skaterBusy = true;
                            } else if (this.column == 4 && !this.flags[5] && !this.encounterOpen)
                                this.flags[5] = true;
                        } else if (key == 49 && this.itemsOwned[2]) {
                            this.trickVariant = 4;
                            this.playerPose = 0;
                        } else if (key == 35 && !this.battleActive) {
                            // Opening the pause keeps skateSpeed in savedSkateSpeed and zeroes it, so resume
                            // can put it back. This path is blocked while battleActive is set.
                            this.pauseMenuOpen = true;
                            this.menuStep = 0;
                            this.animStep2 = 0;
                            this.savedSkateSpeed = this.skateSpeed;
                            this.skateSpeed = 0;
                            this.redrawCommand = 12;
                        } else if (key == 42 && !this.battleActive) {
                            // goalProgress takes the current stats value only for goals whose flag
                            // is 1. The others keep their previous values.
                            if (this.goalAReached == 1)
                                this.goalProgress[0] = this.stats[2];

                            if (this.goalBReached == 1)
                                this.goalProgress[1] = this.stats[3];

                            this.savedSkateSpeed = this.skateSpeed;
                            this.skateSpeed = 0;
                            // The list opens with the highlight on the first slot and no scroll
                            // offset. eventKind and state both become 9.
                            this.inventoryCursorX = 3 + this.panelLeft;
                            this.inventoryScroll = 0;
                            this.eventKind = 9;
                            this.state = 9;
                            this.redrawCommand = 15;
                        } else if (this.battleActive && this.lessonTricks >= 3 && key == 21) {
                            // Key 21 returns only once lessonTricks is 3 or more. flags[2] is cleared
                            // only on this path, and a pending confirmation is dropped.
                            if (this.wasInterrupted)
                                this.wasInterrupted = false;
                            this.lessonTricks = 0;
                            this.eventKind = 0;
                            this.redrawCommand = 2;
                            this.flags[2] = false;
                            this.battleActive = false;
                        } else if (this.battleActive && this.eventKind == 2 && key == 21) {
                            this.eventKind = 0;
                            this.redrawCommand = 2;
                            this.battleActive = false;
                        } else if (key == 48 && this.nightPhase == 1) {
                            // This path needs nightPhase 1 and moves it to 3, so it runs only once
                            // per reaching nightPhase 1. It switches to mode 2 and state 14 after
                            // unloading the game images.
                            this.needsLayout = true;
                            this.mode = 2;
                            this.updateMode();
                            this.unloadGameImages();
                            this.nightPhase = 3;
                            this.cursorIndex = 0;
                            this.state = 14;
                            this.daytime = true;
                        }
                    } else if (this.playerPose == 8 && !this.gameOver && (key == 6 || key == 56)) {
                        // With playerPose exactly 8, only key 6 or 56 does anything here.
                        this.flags[8] = true;
                        this.pageIndex = 0;
                        this.needsLayout = true;
                    }
                } else if (this.state == 5) {
                    // Key 21 returns to state 11 with that menu's text.
                    if (key == 21) {
                        if (this.language == 1)
                            this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                        else if (this.language == 2)
                            this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                        else if (this.language == 3)
                            this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                        else if (this.language == 4)
                            this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                        else if (this.language == 5)
                            this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                        else if (this.language == 6)
                            this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);

                        this.state = 11;
                        this.menuStep = 0;
                        this.redrawCommand = 15;
                    } else if (key == 5 || key == 54) {
                        // menuStep moves within 0 to 6 without wrapping.
                        if (this.menuStep < 6)
                            this.menuStep++;
                    } else if (key == 2 || key == 52) {
                        if (this.menuStep > 0)
                            this.menuStep--;
                    } else if (key == 20 || key == 53) {
                        this.needsLayout = true;
                        // Entry n (0 to 6) acts only when itemsOwned[3] through itemsOwned[n+2] are
                        // all set and itemsOwned[n+3] is still clear, which means only the first
                        // uncleared entry starts. An entry whose immediate predecessor flag
                        // itemsOwned[n+2] is clear gets dialogMode 3 instead. Any other
                        // combination, such as an entry already flagged, does neither.
                        if (this.menuStep == 0 && !this.itemsOwned[3]) {
                            this.purchaseRequested = true;
                        } else if (this.menuStep == 1) {
                            if (this.itemsOwned[3] && !this.itemsOwned[4])
                                this.purchaseRequested = true;
                            else if (!this.itemsOwned[3])
                                this.dialogMode = 3;
                        } else if (this.menuStep == 2) {
                            if (this.itemsOwned[3] && this.itemsOwned[4] && !this.itemsOwned[5])
                                this.purchaseRequested = true;
                            else if (!this.itemsOwned[4])
                                this.dialogMode = 3;
                        } else if (this.menuStep == 3) {
                            if (this.itemsOwned[3] && this.itemsOwned[4] && this.itemsOwned[5] && !this.itemsOwned[6])
                                this.purchaseRequested = true;
                            else if (!this.itemsOwned[5])
                                this.dialogMode = 3;
                        } else if (this.menuStep == 4) {
                            if (this.itemsOwned[3] && this.itemsOwned[4] && this.itemsOwned[5] && this.itemsOwned[6] && !this.itemsOwned[7])
                                this.purchaseRequested = true;
                            else if (!this.itemsOwned[6])
                                this.dialogMode = 3;
                        } else if (this.menuStep == 5) {
                            if (this.itemsOwned[3] && this.itemsOwned[4] && this.itemsOwned[5] && this.itemsOwned[6] && this.itemsOwned[7] && !this.itemsOwned[8])
                                this.purchaseRequested = true;
                            else if (!this.itemsOwned[7])
                                this.dialogMode = 3;
                        } else if (this.menuStep == 6) {
                            if (this.itemsOwned[3] && this.itemsOwned[4] && this.itemsOwned[5] && this.itemsOwned[6] && this.itemsOwned[7] && this.itemsOwned[8] && !this.itemsOwned[9])
                                this.purchaseRequested = true;
                            else if (!this.itemsOwned[8])
                                this.dialogMode = 3;
                        }

                        // dialogMode is not reset in this branch. A 3 left over from an earlier
                        // press also leads here, even when this press chose an entry that acts.
                        if (this.dialogMode == 3) {
                            if (this.language == 1)
                                this.layoutRange(210, 210, 20, this.screenHeight - 36, 15);
                            else if (this.language == 2)
                                this.layoutRange(210, 210, 10, this.screenHeight - 36, 15);
                            else if (this.language == 3)
                                this.layoutRange(210, 210, 10, this.screenHeight - 36, 15);
                            else if (this.language == 4)
                                this.layoutRange(210, 210, 20, this.screenHeight - 36, 15);
                            else if (this.language == 5)
                                this.layoutRange(210, 210, 10, this.screenHeight - 36, 15);
                            else if (this.language == 6)
                                this.layoutRange(210, 210, 10, this.screenHeight - 36, 15);
                        }

                        // frameTick is reset whichever entry was chosen.
                        this.frameTick = -1;
                    }
                } else if (this.state == 6) {
                    // Leaving restores skateSpeed from savedSkateSpeed without the 0-or-less guard.
                    // backSheets is released only if present, and backImagePending is raised, as
                    // in states 7, 8 and 9.
                    if (key == 21) {
                        this.skateSpeed = this.savedSkateSpeed;
                        this.needsLayout = true;
                        this.state = 4;
                        this.eventKind = 0;
                        this.menuStep = 0;
                        this.redrawCommand = 15;
                        if (this.backSheets != null) {
                            this.backSheets = null;
                            System.gc();
                        }
                        this.backImagePending = true;
                    } else if (key == 5 || key == 54) {
                        if (this.menuStep < 3) {
                            this.menuStep++;
                            this.needsLayout = true;
                        }
                    } else if (key == 2 || key == 52) {
                        if (this.menuStep > 0) {
                            this.menuStep--;
                            this.needsLayout = true;
                        }
                    } else if (key == 20 || key == 53) {
                        // Messages go in priority order. Text 166 appears when stats[1] is below
                        // 1, 167 when itemCounts[0] is 99 or more, and 168 when slotFound is
                        // clear. With slotFound set and neither limit hit, no text is laid
                        // out, but purchaseRequested is still raised below.
                        if (this.stats[1] < 1) {
                            if (this.language == 1)
                                this.layoutRange(166, 166, 70, this.screenHeight - 36, 15);
                            else if (this.language == 2)
                                this.layoutRange(166, 166, 70, this.screenHeight - 36, 15);
                            else if (this.language == 3)
                                this.layoutRange(166, 166, 70, this.screenHeight - 36, 15);
                            else if (this.language == 4)
                                this.layoutRange(166, 166, 70, this.screenHeight - 36, 15);
                            else if (this.language == 5)
                                this.layoutRange(166, 166, 70, this.screenHeight - 36, 15);
                            else if (this.language == 6)
                                this.layoutRange(166, 166, 70, this.screenHeight - 36, 15);

                        } else if (this.itemCounts[0] >= 99) {
                            if (this.language == 1)
                                this.layoutRange(167, 167, 70, this.screenHeight - 36, 15);
                            else if (this.language == 2)
                                this.layoutRange(167, 167, 70, this.screenHeight - 36, 15);
                            else if (this.language == 3)
                                this.layoutRange(167, 167, 70, this.screenHeight - 36, 15);
                            else if (this.language == 4)
                                this.layoutRange(167, 167, 70, this.screenHeight - 36, 15);
                            else if (this.language == 5)
                                this.layoutRange(167, 167, 70, this.screenHeight - 36, 15);
                            else if (this.language == 6)
                                this.layoutRange(167, 167, 70, this.screenHeight - 36, 15);

                        } else if (!this.slotFound) {
                            if (this.language == 1)
                                this.layoutRange(168, 168, 70, this.screenHeight - 36, 15);
                            else if (this.language == 2)
                                this.layoutRange(168, 168, 70, this.screenHeight - 36, 15);
                            else if (this.language == 3)
                                this.layoutRange(168, 168, 70, this.screenHeight - 36, 15);
                            else if (this.language == 4)
                                this.layoutRange(168, 168, 70, this.screenHeight - 36, 15);
                            else if (this.language == 5)
                                this.layoutRange(168, 168, 70, this.screenHeight - 36, 15);
                            else if (this.language == 6)
                                this.layoutRange(168, 168, 70, this.screenHeight - 36, 15);

                        }
                        this.purchaseRequested = true;
                        this.frameTick = -1;
                    }
                } else if (this.state == 7) {
                    if (key == 21) {
                        this.skateSpeed = this.savedSkateSpeed;
                        this.state = 4;
                        this.eventKind = 0;
                        this.menuStep = 0;
                        this.redrawCommand = 15;
                        if (this.backSheets != null) {
                            this.backSheets = null;
                            System.gc();
                        }
                        this.backImagePending = true;
                    } else if (key == 5 || key == 54) {
                        if (this.menuStep < 3)
                            this.menuStep++;
                    } else if (key == 2 || key == 52) {
                        if (this.menuStep > 0)
                            this.menuStep--;
                    } else if (key == 20 || key == 53) {
                        // Same checks and message order as state 6. Unlike state 6, moving the
                        // cursor here does not set needsLayout.
                        if (this.stats[1] < 1) {
                            if (this.language == 1)
                                this.layoutRange(166, 166, 70, this.screenHeight - 36, 15);
                            else if (this.language == 2)
                                this.layoutRange(166, 166, 70, this.screenHeight - 36, 15);
                            else if (this.language == 3)
                                this.layoutRange(166, 166, 70, this.screenHeight - 36, 15);
                            else if (this.language == 4)
                                this.layoutRange(166, 166, 70, this.screenHeight - 36, 15);
                            else if (this.language == 5)
                                this.layoutRange(166, 166, 70, this.screenHeight - 36, 15);
                            else if (this.language == 6)
                                this.layoutRange(166, 166, 70, this.screenHeight - 36, 15);

                        } else if (this.itemCounts[0] >= 99) {
                            if (this.language == 1)
                                this.layoutRange(167, 167, 70, this.screenHeight - 36, 15);
                            else if (this.language == 2)
                                this.layoutRange(167, 167, 70, this.screenHeight - 36, 15);
                            else if (this.language == 3)
                                this.layoutRange(167, 167, 70, this.screenHeight - 36, 15);
                            else if (this.language == 4)
                                this.layoutRange(167, 167, 70, this.screenHeight - 36, 15);
                            else if (this.language == 5)
                                this.layoutRange(167, 167, 70, this.screenHeight - 36, 15);
                            else if (this.language == 6)
                                this.layoutRange(167, 167, 70, this.screenHeight - 36, 15);

                        } else if (!this.slotFound) {
                            if (this.language == 1)
                                this.layoutRange(168, 168, 70, this.screenHeight - 36, 15);
                            else if (this.language == 2)
                                this.layoutRange(168, 168, 70, this.screenHeight - 36, 15);
                            else if (this.language == 3)
                                this.layoutRange(168, 168, 70, this.screenHeight - 36, 15);
                            else if (this.language == 4)
                                this.layoutRange(168, 168, 70, this.screenHeight - 36, 15);
                            else if (this.language == 5)
                                this.layoutRange(168, 168, 70, this.screenHeight - 36, 15);
                            else if (this.language == 6)
                                this.layoutRange(168, 168, 70, this.screenHeight - 36, 15);

                        }
                        this.purchaseRequested = true;
                        this.frameTick = -1;
                    }
                } else if (this.state == 8) {
                    if (key == 21) {
                        this.skateSpeed = this.savedSkateSpeed;
                        this.state = 4;
                        this.eventKind = 0;
                        this.menuStep = 0;
                        this.redrawCommand = 15;
                        if (this.backSheets != null) {
                            this.backSheets = null;
                            System.gc();
                        }
                        this.backImagePending = true;
                    } else if (key == 5 || key == 54) {
                        if (this.menuStep < 4)
                            this.menuStep++;
                    } else if (key == 2 || key == 52) {
                        if (this.menuStep > 0)
                            this.menuStep--;
                    } else if (key == 20 || key == 53) {
                        // Prices sit in upgradePrices as five groups of four, at offsets 0, 4, 8, 12 and
                        // 16. upgradeLevels[i] picks within group i, so each value must be 0 to 3
                        // and upgradePrices needs at least 20 entries. Example: upgradeLevels {1, 0, 2,
                        // 3, 0} compares stats[1] against upgradePrices[1], [4], [10], [15] and [16].
                        // The matching counts are itemCounts[8 + upgradeLevels[0]] up to
                        // itemCounts[24 + upgradeLevels[4]], so itemCounts needs at least 28
                        // entries. Text 169 is laid out when any price is above stats[1]. Text 170
                        // is laid out when all prices fit but any of the five counts is above
                        // zero. Text 171 is laid out when all counts are zero and slotFound is
                        // clear.
                        if (this.stats[1] >= this.upgradePrices[this.upgradeLevels[0]] && this.stats[1] >= this.upgradePrices[4 + this.upgradeLevels[1]] && this.stats[1] >= this.upgradePrices[8 + this.upgradeLevels[2]]
                                && this.stats[1] >= this.upgradePrices[12 + this.upgradeLevels[3]] && this.stats[1] >= this.upgradePrices[16 + this.upgradeLevels[4]]) {
                            if (this.itemCounts[8 + this.upgradeLevels[0]] <= 0 && this.itemCounts[12 + this.upgradeLevels[1]] <= 0 && this.itemCounts[16 + this.upgradeLevels[2]] <= 0
                                    && this.itemCounts[20 + this.upgradeLevels[3]] <= 0 && this.itemCounts[24 + this.upgradeLevels[4]] <= 0) {
                                if (!this.slotFound) {
                                    if (this.language == 1)
                                        this.layoutRange(171, 171, 70, this.screenHeight - 36, 15);
                                    else if (this.language == 2)
                                        this.layoutRange(171, 171, 70, this.screenHeight - 36, 15);
                                    else if (this.language == 3)
                                        this.layoutRange(171, 171, 70, this.screenHeight - 36, 15);
                                    else if (this.language == 4)
                                        this.layoutRange(171, 171, 70, this.screenHeight - 36, 15);
                                    else if (this.language == 5)
                                        this.layoutRange(171, 171, 70, this.screenHeight - 36, 15);
                                    else if (this.language == 6)
                                        this.layoutRange(171, 171, 70, this.screenHeight - 36, 15);
                                }
                            } else if (this.language == 1)
                                this.layoutRange(170, 170, 70, this.screenHeight - 36, 15);
                            else if (this.language == 2)
                                this.layoutRange(170, 170, 70, this.screenHeight - 36, 15);
                            else if (this.language == 3)
                                this.layoutRange(170, 170, 70, this.screenHeight - 36, 15);
                            else if (this.language == 4)
                                this.layoutRange(170, 170, 70, this.screenHeight - 36, 15);
                            else if (this.language == 5)
                                this.layoutRange(170, 170, 70, this.screenHeight - 36, 15);
                            else if (this.language == 6)
                                this.layoutRange(170, 170, 70, this.screenHeight - 36, 15);
                        } else if (this.language == 1)
                            this.layoutRange(169, 169, 70, this.screenHeight - 36, 15);
                        else if (this.language == 2)
                            this.layoutRange(169, 169, 70, this.screenHeight - 36, 15);
                        else if (this.language == 3)
                            this.layoutRange(169, 169, 70, this.screenHeight - 36, 15);
                        else if (this.language == 4)
                            this.layoutRange(169, 169, 70, this.screenHeight - 36, 15);
                        else if (this.language == 5)
                            this.layoutRange(169, 169, 70, this.screenHeight - 36, 15);
                        else if (this.language == 6)
                            this.layoutRange(169, 169, 70, this.screenHeight - 36, 15);

                        // purchaseRequested and frameTick are set whichever message was chosen,
                        // including when none was.
                        this.purchaseRequested = true;
                        this.frameTick = -1;
                    }
                } else if (this.state == 9) {
                    // inventoryAction 0 is the list; 1 waits for a decision on the highlighted entry.
                    if (this.inventoryAction == 0) {
                        if (key == 21) {
                            this.eventKind = 0;
                            this.skateSpeed = this.savedSkateSpeed;
                            this.state = 4;
                            this.menuStep = 0;
                            this.redrawCommand = 15;
                            if (this.backSheets != null) {
                                this.backSheets = null;
                                System.gc();
                            }
                            this.backImagePending = true;
                        } else if (key == 5 || key == 54) {
                            // A inventorySlots value of -1 marks the end of the list. The cursor never
                            // moves onto it, and at most entries 0 to 4 are reachable.
                            if (this.menuStep < 4 && this.inventorySlots[this.menuStep + 1] != -1) {
                                this.menuStep++;
                                // inventoryCursorX starts at 3 + panelLeft and steps by 23, so the highlight
                                // sits at 3, 26 or 49 past panelLeft. Once it is at 49, further
                                // moves raise inventoryScroll, up to 2, instead of inventoryCursorX. Example:
                                // menuStep 0, 1 and 2 give inventoryCursorX offsets 3, 26 and 49. Then
                                // menuStep 3 gives inventoryScroll 1 and menuStep 4 gives inventoryScroll
                                // 2. The equality test matches only while panelLeft is the value
                                // used when inventoryCursorX was set.
                                if (this.inventoryCursorX < 49 + this.panelLeft)
                                    this.inventoryCursorX += 23;
                                else if (this.inventoryCursorX == 49 + this.panelLeft && this.inventoryScroll < 2)
                                    this.inventoryScroll++;

                            }
                        } else if (key == 2 || key == 52) {
                            if (this.menuStep > 0) {
                                this.menuStep--;
                                // Moving left walks the highlight back across the window first.
                                // inventoryScroll falls only once inventoryCursorX is back at 3 + panelLeft. So
                                // from menuStep 4 the offset stays at 2 until the highlight
                                // reaches the left edge.
                                if (this.inventoryCursorX > 3 + this.panelLeft)
                                    this.inventoryCursorX -= 23;
                                else if (this.inventoryCursorX == 3 + this.panelLeft && this.inventoryScroll > 0)
                                    this.inventoryScroll--;

                            }
                        } else if ((key == 20 || key == 53) && this.inventorySlots[this.menuStep] != -1) {
                            // The highlighted entry can be chosen only if its inventorySlots value is not
                            // -1. inventoryAction 1 then waits for a second key.
                            this.inventoryAction = 1;
                            this.frameTick = -1;
                        }
                    } else if (this.inventoryAction == 1) {
                        // Key 49 gives stage 2, a raw 50 gives stage 3, and key 51 returns to the
                        // list. Stages 2 and 3 take no keys in this handler.
                        if (key == 49)
                            this.inventoryAction = 2;
                        else if (rawKey == 50)
                            this.inventoryAction = 3;
                        else if (key == 51)
                            this.inventoryAction = 0;

                    }
                } else if (this.state == 10 || this.state == 13) {
                    // Any key clears helpShown before the prompt keys are read. A dismiss in
                    // the same press sets it again below.
                    if (this.helpShown)
                        this.helpShown = false;
                    // In states 10 and 13 the confirm prompt is live when ridePhase is -1 or
                    // pausedByInterrupt is set. Key 49 leaves, and 50 (mapped or raw) dismisses and
                    // restarts with ridePhase 0. The guard at the top already swallows raw -6
                    // and -1 while wasInterrupted is set.
                    if ((this.ridePhase == -1 || this.pausedByInterrupt) && key == 49) {
                        this.pausedByInterrupt = false;
                        this.wasInterrupted = false;
                        if (this.state == 10) {
                            // If unloadHalfImages returns false, the state stays put, but
                            // pausedByInterrupt and wasInterrupted are already cleared.
                            if (this.unloadHalfImages()) {
                                this.state = 5;
                                this.redrawCommand = 15;
                            }
                        } else if (this.state == 13 && this.unloadHalfImages()) {
                            this.redrawCommand = 12;
                            this.state = 11;
                            this.menuStep = 0;
                        }
                    } else if ((this.ridePhase == -1 || this.pausedByInterrupt) && (key == 50 || rawKey == 50)) {
                        this.wasInterrupted = false;
                        this.pausedByInterrupt = false;
                        this.fullRepaintPending = true;
                        this.ridePhase = 0;
                        this.helpShown = true;
                    }
                    // Sides 0 and 1 take input while lessonSuccesses is below 3. Side 2 accepts a single
                    // key. From lessonSuccesses 3 on, only the end choice applies.
                    if ((this.rampSide == 0 || this.rampSide == 1) && this.lessonSuccesses < 3) {
                        // rankLevels[5] 0 takes single directions, 1 takes no keys here, and 2
                        // takes a sequence into enteredSymbols. Key 49 sets 1 only when selectedTrick is
                        // 6.
                        if (this.rankLevels[5] == 0) {
                            // Directions count only once ridePhase is above 6 and charWidths for
                            // the active side is 7 or more. With ridePhase 0, any key starts the
                            // sequence instead (ridePhase 1, redrawCommand 2). Values 1 to 6 ignore
                            // keys.
                            if (this.ridePhase > 6) {
                                if (key == 1 || key == 6 || key == 2 || key == 5 || key == 50 || key == 56 || key == 52 || key == 54) {
                                    if (this.charWidths[this.rampSide] >= 7) {
                                        // Only directions 1, 6, 2 and 5 are rewritten to -1, -2,
                                        // -3 and -4. Keys 50, 56, 52 and 54 also reach this point
                                        // and are stored unchanged, so rankScores can hold either
                                        // form. Because key itself is overwritten, later tests in
                                        // this call see the negative value. None of -1 to -4
                                        // equals 21, so the key 21 exit below is unaffected.
                                        if (key == 1)
                                            key = -1;
                                        else if (key == 6)
                                            key = -2;
                                        else if (key == 2)
                                            key = -3;
                                        else if (key == 5)
                                            key = -4;
                                        this.rankScores[this.trickKeyIndex] = key;
                                        // trickKeyIndex never passes 1. The entry written while it is
                                        // 0 stays put, and every later entry overwrites
                                        // rankScores[1].
                                        if (this.trickKeyIndex < 1)
                                            this.trickKeyIndex++;
                                    }
                                } else if (key == 49 && this.selectedTrick == 6)
                                    this.rankLevels[5] = 1;
                            } else if (this.ridePhase == 0) {
                                this.ridePhase = 1;
                                this.redrawCommand = 2;
                            }
                            // Key 21 leaves only after ridePhase has started and while no
                            // confirmation is pending.
                            if (this.ridePhase != 0 && key == 21 && !this.wasInterrupted) {
                                if (this.language == 1)
                                    this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);
                                else if (this.language == 2)
                                    this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);
                                else if (this.language == 3)
                                    this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);
                                else if (this.language == 4)
                                    this.layoutRange(211, 211, 20, this.screenHeight - 36, 15);
                                else if (this.language == 5)
                                    this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);
                                else if (this.language == 6)
                                    this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);

                                // State 10 returns to state 5. State 13 returns to state 11 and
                                // lays out that menu's text. Both go through unloadHalfImages and
                                // stay put if it fails.
                                if (this.state == 10) {
                                    if (this.unloadHalfImages()) {
                                        this.state = 5;
                                        this.redrawCommand = 15;
                                    }
                                } else if (this.state == 13 && this.unloadHalfImages()) {
                                    if (this.language == 1)
                                        this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                                    else if (this.language == 2)
                                        this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                                    else if (this.language == 3)
                                        this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                                    else if (this.language == 4)
                                        this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                                    else if (this.language == 5)
                                        this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                                    else if (this.language == 6)
                                        this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);

                                    this.redrawCommand = 12;
                                    this.state = 11;
                                    this.menuStep = 0;
                                }
                            }
                        } else if (this.rankLevels[5] == 2) {
                            if (key == 1 || key == 50) {
                                // animPhase is the same field that picks the sub-screen in the
                                // pause and title menus. Here it is the write index into enteredSymbols
                                // and wraps from 4 back to 0, so enteredSymbols needs at least 5 entries.
                                // The first write lands at whatever value animPhase was left
                                // holding. Keys 1/50, 6/56, 2/52 and 5/54 store 1, 2, 3 and 4.
                                this.enteredSymbols[this.animPhase] = 1;
                                if (this.animPhase < 4)
                                    this.animPhase++;
                                else
                                    this.animPhase = 0;
                            } else if (key == 6 || key == 56) {
                                this.enteredSymbols[this.animPhase] = 2;
                                if (this.animPhase < 4)
                                    this.animPhase++;
                                else
                                    this.animPhase = 0;
                            } else if (key == 2 || key == 52) {
                                this.enteredSymbols[this.animPhase] = 3;
                                if (this.animPhase < 4)
                                    this.animPhase++;
                                else
                                    this.animPhase = 0;
                            } else if (key == 5 || key == 54) {
                                this.enteredSymbols[this.animPhase] = 4;
                                if (this.animPhase < 4)
                                    this.animPhase++;
                                else
                                    this.animPhase = 0;
                            } else if (key == 21) {
                                if (this.state == 10) {
                                    if (this.unloadHalfImages()) {
                                        this.state = 5;
                                        this.redrawCommand = 15;
                                    }
                                } else if (this.state == 13 && this.unloadHalfImages()) {
                                    this.redrawCommand = 12;
                                    this.state = 11;
                                    this.menuStep = 0;
                                }
                            }
                        }
                    } else if (this.rampSide == 2 && this.lessonSuccesses < 3) {
                        // Side 2 reacts only to 6 or 56, and only while rankScores[2] is 1, moving it
                        // to 2.
                        if ((key == 6 || key == 56) && this.rankScores[2] == 1)
                            this.rankScores[2] = 2;
                    } else if (this.lessonSuccesses >= 3) {
                        // The exit condition below reads as (charWidths[3] == 1 and key 49) or raw
                        // -6. A raw -6 therefore leaves this screen whatever charWidths[3] holds,
                        // even 0. Key 49 works only after the key 5 press above has moved
                        // charWidths[3] from 0 to 1.
                        if (this.charWidths[3] == 0 && key == 5)
                            this.charWidths[3] = 1;
                        else if ((this.charWidths[3] == 1 && key == 49) || rawKey == -6) {
                            if (this.state == 10) {
                                if (this.unloadHalfImages()) {
                                    if (this.language == 1)
                                        this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);
                                    else if (this.language == 2)
                                        this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);
                                    else if (this.language == 3)
                                        this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);
                                    else if (this.language == 4)
                                        this.layoutRange(211, 211, 20, this.screenHeight - 36, 15);
                                    else if (this.language == 5)
                                        this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);
                                    else if (this.language == 6)
                                        this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);

                                    this.state = 5;
                                    this.redrawCommand = 15;
                                }
                            } else if (this.state == 13 && this.unloadHalfImages()) {
                                this.redrawCommand = 12;
                                this.state = 11;
                                this.menuStep = 0;
                            }
                        } else if (this.charWidths[3] == 1 && rawKey == 50) {
                            // A raw 50 restarts from side 0. lessonSuccesses goes to 0, side 0 gets
                            // charWidths 5 and code entry resets. charWidths[3] becomes 2, so
                            // neither the 0 nor the 1 step above matches again, though a raw -6
                            // still leaves.
                            this.lessonSuccesses = 0;
                            this.charWidths[3] = 2;
                            this.redrawCommand = 6;
                            this.rankLevels[5] = 0;
                            this.rampSide = 0;
                            this.charWidths[0] = 5;
                        }
                    }
                } else if (this.state == 15) {
                    // In state 15, helpShown is cleared only once contestPhase is 1.
                    if (this.helpShown && this.contestPhase == 1)
                        this.helpShown = false;
                    // The confirm prompt here is live only with contestPhase 1 and ridePhase -1. Key
                    // 49 goes to state 11 only if unloadGameImages succeeds, and loadMenuScreen is
                    // not tried when it fails.
                    if (this.contestPhase == 1 && this.ridePhase == -1 && key == 49) {
                        if (this.unloadGameImages() && this.loadMenuScreen()) {
                            this.menuStep = 0;
                            this.state = 11;
                            this.stateInitPending = true;
                            this.pauseMenuOpen = false;
                            this.pausedByInterrupt = false;
                            this.wasInterrupted = false;
                        }
                    } else if (this.contestPhase == 1 && this.ridePhase == -1 && (key == 50 || rawKey == 50)) {
                        this.wasInterrupted = false;
                        this.fullRepaintPending = true;
                        this.pausedByInterrupt = false;
                        this.ridePhase = 0;
                        if (this.contestPhase == 1)
                            this.helpShown = true;
                    }
                    // contestPhase 0 is a run of pages. Each key 5 or 54 advances menuStep, and
                    // reaching 3 starts play with contestPhase 1, redrawCommand 3 and frameTick 0.
                    // Every such press also clears the confirm state and ridePhase.
                    if (this.contestPhase == 0) {
                        if (key == 5 || key == 54) {
                            this.needsLayout = true;
                            this.menuStep++;
                            if (this.menuStep == 3) {
                                this.contestPhase = 1;
                                this.redrawCommand = 3;
                                this.frameTick = 0;
                                if (this.helpShown)
                                    this.helpShown = false;
                            }
                            this.wasInterrupted = false;
                            this.pausedByInterrupt = false;
                            this.ridePhase = 0;
                        }
                    } else if (this.contestPhase == 1) {
                        // Same input rules as states 10 and 13, but there is no key 21 exit. Key
                        // 49 sets rankLevels[5] to 1 only when itemsOwned[9] is set.
                        if (this.rampSide != 0 && this.rampSide != 1) {
                            if (this.rampSide == 2 && (key == 6 || key == 56) && this.rankScores[2] == 1)
                                this.rankScores[2] = 2;
                        } else if (this.rankLevels[5] == 0) {
                            if (this.ridePhase > 6) {
                                if (key == 1 || key == 6 || key == 2 || key == 5 || key == 50 || key == 56 || key == 52 || key == 54) {
                                    if (this.charWidths[this.rampSide] >= 7) {
                                        if (key == 1)
                                            key = -1;
                                        else if (key == 6)
                                            key = -2;
                                        else if (key == 2)
                                            key = -3;
                                        else if (key == 5)
                                            key = -4;
                                        this.rankScores[this.trickKeyIndex] = key;
                                        if (this.trickKeyIndex < 1)
                                            this.trickKeyIndex++;
                                    }
                                } else if (key == 49 && this.itemsOwned[9])
                                    this.rankLevels[5] = 1;

                            } else if (this.ridePhase == 0) {
                                this.ridePhase = 1;
                                this.redrawCommand = 2;
                            }
                        } else if (this.rankLevels[5] == 2) {
                            if (key == 1 || key == 50) {
                                this.enteredSymbols[this.animPhase] = 1;
                                if (this.animPhase < 4)
                                    this.animPhase++;
                                else
                                    this.animPhase = 0;
                            } else if (key == 6 || key == 56) {
                                this.enteredSymbols[this.animPhase] = 2;
                                if (this.animPhase < 4)
                                    this.animPhase++;
                                else
                                    this.animPhase = 0;
                            } else if (key == 2 || key == 52) {
                                this.enteredSymbols[this.animPhase] = 3;
                                if (this.animPhase < 4)
                                    this.animPhase++;
                                else
                                    this.animPhase = 0;
                            } else if (key == 5 || key == 54) {
                                this.enteredSymbols[this.animPhase] = 4;
                                if (this.animPhase < 4)
                                    this.animPhase++;
                                else
                                    this.animPhase = 0;
                            }
                        }
                    } else if (this.contestPhase == 3) {
                        // In the next branch unloadHalfImages is called before contestEntry is
                        // tested. With contestEntry 8 the images are released but the state stays 15
                        // and nothing else changes. The contestPhase 6 case below is the mirror and
                        // needs contestEntry to be exactly 8.
                        if ((key == 5 || key == 54) && this.menuStep < 1) {
                            this.needsLayout = true;
                            this.menuStep++;
                        } else if ((key == 20 || key == 53) && this.menuStep == 1 && this.unloadHalfImages() && this.contestEntry != 8) {
                            this.needsLayout = true;
                            if (this.language == 1)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.language == 2)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.language == 3)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.language == 4)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.language == 5)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.language == 6)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);

                            this.contestEntry = 0;
                            this.redrawCommand = 12;
                            this.state = 11;
                            this.menuStep = 0;
                        }
                    } else if (this.contestPhase == 6) {
                        // This case runs only with contestEntry exactly 8 and goes to state 21 rather
                        // than 11. As above, unloadHalfImages has already run by the time
                        // contestEntry is checked.
                        if ((key == 5 || key == 54) && this.menuStep < 1) {
                            this.needsLayout = true;
                            this.menuStep++;
                        } else if ((key == 20 || key == 53) && this.menuStep == 1 && this.unloadHalfImages() && this.contestEntry == 8) {
                            this.needsLayout = true;
                            if (this.language == 1)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.language == 2)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.language == 3)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.language == 4)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.language == 5)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.language == 6)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);

                            this.contestEntry = 0;
                            this.state = 21;
                            this.stateInitPending = true;
                            this.menuStep = 0;
                            this.musicStarted = false;
                        }
                    } else if (this.contestPhase == 2 || this.contestPhase == 4 || this.contestPhase == 5) {
                        // contestPhase 2, 4 and 5 share one exit to state 11, which also clears
                        // comboMultiplier and contestEntry.
                        if (key == 5 || key == 54) {
                            if (this.menuStep < 1) {
                                this.needsLayout = true;
                                this.menuStep++;
                            }
                        } else if ((key == 20 || key == 53) && this.menuStep == 1 && this.unloadHalfImages()) {
                            this.needsLayout = true;
                            if (this.language == 1)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.language == 2)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.language == 3)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.language == 4)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.language == 5)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.language == 6)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);

                            this.redrawCommand = 12;
                            this.state = 11;
                            this.menuStep = 0;
                            this.contestEntry = 0;
                            this.comboMultiplier = 0;
                            this.musicStarted = false;
                        }
                    }
                } else if (this.state == 20 && this.gameOverFrames >= 5) {
                    // A key leaves only once gameOverFrames reaches 5. endImages is released only
                    // after the menu screen has loaded.
                    if (this.loadMenuScreen()) {
                        this.endImages = null;
                        System.gc();
                        if (this.language == 1)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.language == 2)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.language == 3)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.language == 4)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.language == 5)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.language == 6)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        this.gameOver = false;
                        this.state = 1;
                        this.menuStep = 0;
                    }
                } else if (this.state == 21) {
                    // Any key raises modeActionPending and lays out the title text. The state is not
                    // changed here.
                    this.modeActionPending = true;
                    if (this.language == 1)
                        this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                    else if (this.language == 2)
                        this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                    else if (this.language == 3)
                        this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                    else if (this.language == 4)
                        this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                    else if (this.language == 5)
                        this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                    else if (this.language == 6)
                        this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);

                } else if (this.state == 25) {
                    // Same paging bounds as the pause's paged text. Key 21 reloads the text for
                    // the current language and returns to the title.
                    if (key == 5 || key == 54) {
                        if (this.pageIndex < this.totalPages)
                            this.pageIndex++;
                    } else if (key == 2 || key == 52) {
                        if (this.pageIndex > 0)
                            this.pageIndex--;
                    } else if (key == 21) {
                        if (this.language == 1) {
                            this.loadResource("Inline_en");
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        } else if (this.language == 2) {
                            this.loadResource("Inline_fr");
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        } else if (this.language == 3) {
                            this.loadResource("Inline_de");
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        } else if (this.language == 4) {
                            this.loadResource("Inline_es");
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        } else if (this.language == 5) {
                            this.loadResource("Inline_it");
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        } else if (this.language == 6) {
                            this.loadResource("Inline_nl");
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        }
                        this.state = 1;
                        this.pageIndex = 0;
                    }
                } else if (this.state == 26) {
                    // Same option rules as the pause options. Here key 21 returns to the title and
                    // saves.
                    if (key == 1) {
                        if (this.menuStep > 0)
                            this.menuStep--;
                        else
                            this.menuStep = 2;
                    } else if (key == 6) {
                        if (this.menuStep < 2)
                            this.menuStep++;
                        else
                            this.menuStep = 0;
                    } else if (key == 5 || key == 20) {
                        if (this.menuStep == 0) {
                            this.musicOn = !this.musicOn;
                            if (this.musicOn)
                                this.musicOption = 1;
                            else
                                this.musicOption = 0;
                        } else if (this.menuStep == 1) {
                            // Same cycle as the pause options: gameSpeed 0, 1, 2 give delayMs
                            // 200, 100 and 50.
                            if (this.gameSpeed < 2)
                                this.gameSpeed++;
                            else
                                this.gameSpeed = 0;

                            if (this.gameSpeed == 0)
                                this.delayMs = 200;
                            else if (this.gameSpeed == 1)
                                this.delayMs = 100;
                            else if (this.gameSpeed == 2)
                                this.delayMs = 50;
                        } else if (this.menuStep == 2) {
                            this.loadResource("language");
                            this.layoutRange(0, 5, 10, this.screenHeight - 36, 15);
                            this.menuStep = 0;
                            this.state = 31;
                        }
                    } else if (key == 2 || key == 20) {
                        if (this.menuStep == 0) {
                            this.musicOn = !this.musicOn;
                            if (this.musicOn)
                                this.musicOption = 1;
                            else
                                this.musicOption = 0;
                        } else if (this.menuStep == 1) {
                            if (this.gameSpeed > 0)
                                this.gameSpeed--;
                            else
                                this.gameSpeed = 2;

                            if (this.gameSpeed == 0)
                                this.delayMs = 200;
                            else if (this.gameSpeed == 1)
                                this.delayMs = 100;
                            else if (this.gameSpeed == 2)
                                this.delayMs = 50;
                        } else if (this.menuStep == 2) {
                            this.loadResource("language");
                            this.layoutRange(0, 5, 10, this.screenHeight - 36, 15);
                            this.menuStep = 0;
                            this.state = 31;
                        }
                    } else if (key == 21) {
                        if (this.language == 1)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.language == 2)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.language == 3)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.language == 4)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.language == 5)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.language == 6)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);

                        // backdropImage is released before the options are saved.
                        this.backdropImage = null;
                        System.gc();
                        this.state = 1;
                        this.menuStep = 0;
                        this.saveOptions();
                    }
                } else if (this.state == 28) {
                    if (key == 21) {
                        if (this.language == 1) {
                            this.loadResource("Inline_en");
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        } else if (this.language == 2) {
                            this.loadResource("Inline_fr");
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        } else if (this.language == 3) {
                            this.loadResource("Inline_de");
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        } else if (this.language == 4) {
                            this.loadResource("Inline_es");
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        } else if (this.language == 5) {
                            this.loadResource("Inline_it");
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        } else if (this.language == 6) {
                            this.loadResource("Inline_nl");
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        }
                        this.state = 1;
                        this.menuStep = 0;
                        this.pageIndex = 0;
                    } else if (key == 54 || key == 5) {
                        if (this.pageIndex < this.totalPages)
                            this.pageIndex++;
                    } else if ((key == 52 || key == 2) && this.pageIndex > 0)
                        this.pageIndex--;

                } else if (this.state == 31) {
                    // The language list wraps within 0 to 5.
                    if (key == 1) {
                        if (this.menuStep > 0)
                            this.menuStep--;
                        else
                            this.menuStep = 5;
                    } else if (key == 6) {
                        if (this.menuStep < 5)
                            this.menuStep++;
                        else
                            this.menuStep = 0;
                    } else if (key == 20 || key == 22) {
                        this.language = this.menuStep + 1;
                        this.menuStep = 0;
                        // With optionValues[3] nonzero the choice returns to the options (state
                        // 26). Otherwise it returns to the title (state 1). saveOptions runs
                        // either way.
                        if (this.optionValues[3] != 0) {
                            if (this.language == 1) {
                                this.loadResource("Inline_en");
                                this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                            } else if (this.language == 2) {
                                this.loadResource("Inline_fr");
                                this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                            } else if (this.language == 3) {
                                this.loadResource("Inline_de");
                                this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                            } else if (this.language == 4) {
                                this.loadResource("Inline_es");
                                this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                            } else if (this.language == 5) {
                                this.loadResource("Inline_it");
                                this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                            } else if (this.language == 6) {
                                this.loadResource("Inline_nl");
                                this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                            }
                            this.saveOptions();
                            this.state = 26;
                        } else {
                            if (this.language == 1) {
                                this.loadResource("Inline_en");
                                this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                            } else if (this.language == 2) {
                                this.loadResource("Inline_fr");
                                this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                            } else if (this.language == 3) {
                                this.loadResource("Inline_de");
                                this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                            } else if (this.language == 4) {
                                this.loadResource("Inline_es");
                                this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                            } else if (this.language == 5) {
                                this.loadResource("Inline_it");
                                this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                            } else if (this.language == 6) {
                                this.loadResource("Inline_nl");
                                this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                            }
                            this.saveOptions();
                            this.state = 1;
                        }
                    }
                }
            } else if (this.animPhase == 0) {
                // While exitConfirmOpen is set, only key 49 (quit) and keys 1 or 50 (cancel) act. The
                // menu keys are ignored.
                if (this.exitConfirmOpen) {
                    if (key == 49) {
                        this.midlet.notifyDestroyed();
                    } else if (key == 1 || key == 50) {
                        this.exitConfirmOpen = false;
                        this.redrawCommand = 15;
                    }
                } else if (key == 1) {
                    // col keeps the entry being left, taken before the wrap.
                    this.col = this.menuStep;
                    if (this.menuStep > 0)
                        this.menuStep--;
                    else
                        this.menuStep = 4;
                } else if (key == 6) {
                    this.col = this.menuStep;
                    if (this.menuStep < 4)
                        this.menuStep++;
                    else
                        this.menuStep = 0;
                } else if (key == 20) {
                    // Only key 20 selects on this screen; 53 does not.
                    if (this.menuStep == 0) {
                        if (this.language == 1)
                            this.layoutRange(6, 7, 10, this.screenHeight - 36, 15);
                        else if (this.language == 2)
                            this.layoutRange(6, 7, 10, this.screenHeight - 36, 15);
                        else if (this.language == 3)
                            this.layoutRange(6, 7, 10, this.screenHeight - 36, 15);
                        else if (this.language == 4)
                            this.layoutRange(6, 7, 10, this.screenHeight - 36, 15);
                        else if (this.language == 5)
                            this.layoutRange(6, 7, 10, this.screenHeight - 36, 15);
                        else if (this.language == 6)
                            this.layoutRange(6, 7, 10, this.screenHeight - 36, 15);

                        this.animPhase = 1;
                    } else if (this.menuStep == 1) {
                        if (this.language == 1)
                            this.layoutRange(240, 248, 20, this.screenHeight - 60, 15);
                        else if (this.language == 2)
                            this.layoutRange(240, 248, 20, this.screenHeight - 60, 15);
                        else if (this.language == 3)
                            this.layoutRange(240, 248, 10, this.screenHeight - 60, 15);
                        else if (this.language == 4)
                            this.layoutRange(240, 248, 20, this.screenHeight - 60, 15);
                        else if (this.language == 5)
                            this.layoutRange(240, 248, 20, this.screenHeight - 60, 15);
                        else if (this.language == 6)
                            this.layoutRange(240, 248, 20, this.screenHeight - 60, 15);
                        this.menuStep = 0;
                        this.state = 25;
                    } else if (this.menuStep == 2) {
                        // The options open only if loadTitleImage("tool") succeeds.
                        if (this.loadTitleImage("tool")) {
                            if (this.language == 1)
                                this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                            else if (this.language == 2)
                                this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                            else if (this.language == 3)
                                this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                            else if (this.language == 4)
                                this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                            else if (this.language == 5)
                                this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                            else if (this.language == 6)
                                this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                            this.menuStep = 0;
                            this.state = 26;
                        }
                    } else if (this.menuStep == 3) {
                        // The about text uses layoutVersionMenu rather than layoutRange.
                        if (this.language == 1) {
                            this.loadResource("about_en");
                            this.layoutVersionMenu(0, 32, 10, this.screenHeight - 60, 15);
                        } else if (this.language == 2) {
                            this.loadResource("about_fr");
                            this.layoutVersionMenu(0, 32, 10, this.screenHeight - 60, 15);
                        } else if (this.language == 3) {
                            this.loadResource("about_de");
                            this.layoutVersionMenu(0, 32, 10, this.screenHeight - 60, 15);
                        } else if (this.language == 4) {
                            this.loadResource("about_es");
                            this.layoutVersionMenu(0, 32, 10, this.screenHeight - 60, 15);
                        } else if (this.language == 5) {
                            this.loadResource("about_it");
                            this.layoutVersionMenu(0, 32, 10, this.screenHeight - 60, 15);
                        } else if (this.language == 6) {
                            this.loadResource("about_nl");
                            this.layoutVersionMenu(0, 32, 10, this.screenHeight - 60, 15);
                        }
                        this.menuStep = 0;
                        this.state = 28;
                    } else if (this.menuStep == 4)
                        this.exitConfirmOpen = true;
                }

            } else if (this.animPhase == 1) {
                // This list has two entries and wraps.
                if (key == 1) {
                    if (this.menuStep > 0)
                        this.menuStep--;
                    else
                        this.menuStep = 1;
                } else if (key == 6) {
                    if (this.menuStep < 1)
                        this.menuStep++;
                    else
                        this.menuStep = 0;
                } else if (key == 20) {
                    if (this.menuStep == 0) {
                        // When persistRecord finds a saved game, starting waits for a confirmation at
                        // animPhase 4. Otherwise a new game starts at once.
                        if (this.persistRecord(false, "inline")) {
                            if (this.language == 1)
                                this.layoutRange(18, 19, 40, this.screenHeight - 110, 15);
                            else if (this.language == 2)
                                this.layoutRange(18, 19, 40, this.screenHeight - 110, 15);
                            else if (this.language == 3)
                                this.layoutRange(18, 19, 40, this.screenHeight - 110, 15);
                            else if (this.language == 4)
                                this.layoutRange(18, 19, 40, this.screenHeight - 110, 15);
                            else if (this.language == 5)
                                this.layoutRange(18, 19, 40, this.screenHeight - 110, 15);
                            else if (this.language == 6)
                                this.layoutRange(18, 19, 40, this.screenHeight - 110, 15);

                            this.animPhase = 4;
                        } else {
                            // initGameArrays runs before entering state 2. menuSheets is released after
                            // the text is laid out.
                            this.initGameArrays();
                            this.state = 2;
                            this.stateInitPending = true;
                            this.animPhase = 0;
                            this.mode = 2;
                            this.updateMode();
                            if (this.language == 1)
                                this.layoutRange(20, 23, 10, this.screenHeight - 160, 15);
                            else if (this.language == 2)
                                this.layoutRange(20, 23, 10, this.screenHeight - 160, 15);
                            else if (this.language == 3)
                                this.layoutRange(20, 23, 10, this.screenHeight - 160, 15);
                            else if (this.language == 4)
                                this.layoutRange(20, 23, 10, this.screenHeight - 160, 15);
                            else if (this.language == 5)
                                this.layoutRange(20, 23, 10, this.screenHeight - 160, 15);
                            else if (this.language == 6)
                                this.layoutRange(20, 23, 10, this.screenHeight - 160, 15);

                            this.menuSheets = null;
                            System.gc();
                        }
                    } else if (this.menuStep == 1) {
                        this.mode = 1;
                        this.updateMode();
                        // needsLayout is set only when persistRecord returns true.
                        if (this.persistRecord(false, "inline"))
                            this.needsLayout = true;
                    }
                } else if (key == 21) {
                    if (this.language == 1)
                        this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                    else if (this.language == 2)
                        this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                    else if (this.language == 3)
                        this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                    else if (this.language == 4)
                        this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                    else if (this.language == 5)
                        this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                    else if (this.language == 6)
                        this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);

                    this.animPhase = 0;
                    this.menuStep = 0;
                }
            } else if (this.animPhase == 3) {
                // This sub-screen takes only key 20, which returns to animPhase 1.
                if (key == 20) {
                    this.animPhase = 1;
                    this.animStep2 = 0;
                }
            } else if (this.animPhase == 4) {
                // Key 49 starts a new game the same way as the path with no saved game. A raw 50
                // returns to animPhase 1.
                if (key == 49) {
                    if (this.language == 1)
                        this.layoutRange(20, 23, 10, this.screenHeight - 160, 15);
                    else if (this.language == 2)
                        this.layoutRange(20, 23, 10, this.screenHeight - 160, 15);
                    else if (this.language == 3)
                        this.layoutRange(20, 23, 10, this.screenHeight - 160, 15);
                    else if (this.language == 4)
                        this.layoutRange(20, 23, 10, this.screenHeight - 160, 15);
                    else if (this.language == 5)
                        this.layoutRange(20, 23, 10, this.screenHeight - 160, 15);
                    else if (this.language == 6)
                        this.layoutRange(20, 23, 10, this.screenHeight - 160, 15);

                    this.initGameArrays();
                    this.state = 2;
                    this.stateInitPending = true;
                    this.animPhase = 0;
                    this.mode = 2;
                    this.updateMode();
                    this.menuSheets = null;
                    System.gc();
                } else if (rawKey == 50) {
                    if (this.language == 1)
                        this.layoutRange(6, 7, 10, this.screenHeight - 36, 15);
                    else if (this.language == 2)
                        this.layoutRange(6, 7, 10, this.screenHeight - 36, 15);
                    else if (this.language == 3)
                        this.layoutRange(6, 7, 10, this.screenHeight - 36, 15);
                    else if (this.language == 4)
                        this.layoutRange(6, 7, 10, this.screenHeight - 36, 15);
                    else if (this.language == 5)
                        this.layoutRange(6, 7, 10, this.screenHeight - 36, 15);
                    else if (this.language == 6)
                        this.layoutRange(6, 7, 10, this.screenHeight - 36, 15);

                    this.animPhase = 1;
                }
            }
            // The whole handler runs only while framePainted is set, and every pass through it
            // clears the flag here. At most one key is acted on until framePainted is set again.
            // The early returns at the top leave the flag set, so a press they drop does not use
            // up that turn.
            this.framePainted = false;
        }
    }

}
