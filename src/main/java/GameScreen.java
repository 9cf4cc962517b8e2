import com.nokia.mid.ui.FullCanvas;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameScreen extends FullCanvas implements Runnable {

    public X_Inline helper;
    public boolean cheat;
    public String gameName;
    public String version;
    public MidiPlayer menu;
    public int stage = 1;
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
     * reads the real height. They give panelWidth 88, offsetY2 75, originY 44, panelX 37 and
     * offsetX2 4.
     */
    public int panelWidth = this.screenWidth - 120;
    public int offsetY2 = this.screenHeight - 133;
    public int originY = this.panelWidth / 2;
    public int panelX = offsetY2 / 2;
    public int offsetX2 = (this.screenHeight - 200) / 2;
    public int score = 0;
    public int menuStep;
    public int row;
    public int col;
    public int[] rowValues;
    public int[] colValues;
    public int animFrame;
    public int[] drawX = new int[]{0, -52, -104, 0, 32, 64, 96, 128, -32, -10, -16, -16, -8, -24, -12, -10, -52,
            -54, -62, -50, -38, -26, -9, -18, -12, -24, -28, -54};
    public int[] drawY = new int[]{-24, 2, 26, 84, 68, 52, 36, 20, 100, 28, -4, 97, 132, 135, 129, 128, 156, 149, 150,
            45, 45, 45, 40, 51, 40, 51, 31, 149};
    public int[] costsLevel = new int[]{50, 38, 26, 5, 10, 11, 14, 27, 18, 26, 11, 9, 20, 25, 25, 25};
    public int[] menuOffsets = new int[]{0, 32, 64, 96, 128, 160};
    public int[] menuYs = new int[]{84, 68, 52, 36, 20, 4};
    public int[] enemyX;
    public int[] enemyY;
    public int[] enemySpeed;
    public int[] enemyType;
    public int[] itemX;
    public int[] itemY;
    public int[] itemType;
    public int[] effectFrames;
    public int[] effectTypes;
    public int[][] rowOffsets = new int[][]{{52, 66, 80, 94, 108}, {32, 46, 60, 74, 88}};
    public int[][] colOffsets = new int[][]{{2, 14, 26, 38, 50}, {12, 24, 36, 48, 60}};
    /**
     * Eight entries, matching slots 1 to 8 of inlineState.
     */
    public int[] stats = new int[8];
    public int[] itemLevels;
    public int[] progress;
    /**
     * The same length as progress, 28 slots.
     */
    public int[] initialProgress = new int[]{4, 0, 0, 0, 5, 6, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0};
    public int[] records;
    public int tick = 0;
    public int speed;
    public int distance;
    public int direction;
    public int actionIndex;
    public int actionTimer;
    public byte actionStep;
    public int playerX;
    public int playerY;
    public int jumpHeight = 0;
    public int[] jumpFrames = new int[]{8, 9, 10};
    public int frameIndex;
    public int[] frameOrder;
    public int courseX;
    public int courseY;
    public int courseLength;
    public int nextState = 0;
    public int stateTimer;
    public int stateDelay;
    public byte stepState = 0;
    public int stepTimer;
    public byte bonusType;
    public int bonusTimer = 0;
    public int[] bonuses = new int[]{50, 100, 150, 200, 10, 30, 50, 70, 20, 40, 60, 80, 10, 30, 50, 70, 30, 50, 80,
            120};
    public int[] bonusCounts;
    public int bonusTotal;
    public byte command = 0;
    public byte inputPhase = 0;
    public byte[] inputKeys;
    public byte[] expectedKeys;
    public int inputCount;
    public int[] effectX = new int[]{-1, -1, -1, -1, -1};
    public int[] effectY = new int[]{-1, -1, -1, -1, -1};
    public int[] effectFrame;
    public int[] effectType;
    public byte gameMode = 0;
    public byte goalAReached;
    public byte goalBReached;
    public byte altFrame;
    public int[] goalProgress;
    public byte dialogMode = 0;
    public int[] levelTargets = new int[]{5, 10, 15, 20, 25, 30, 40};
    public int[] itemPrices = new int[]{30, 60, 90, 120, 150, 200, 250};
    public int totalPages;
    public int linesPerPage;
    public static String currentItem = null;
    public static Vector lines;
    public int itemCount;
    private byte[] keyBuffer = new byte[1024];
    public int pageIndex = 0;
    public int listTop = 0;
    public boolean needsRedraw = true;
    public int textOffset = 0;
    public Image fontImage;
    public int difficulty2 = 1;
    public byte[] charWidths;
    public byte charHeight;
    public int[] shopItems;
    public int[] shopPrices;
    public byte shopCursor;
    public byte animPhase;
    public int money;
    public int earned;
    public byte resultType;
    public int resultScore;
    public int[] rankScores;
    public int[] rankTimes;
    public int[] rankLevels;
    public int rankIndex;
    public int rankCount;
    public int[] stageTimes;
    public int stageTime;
    public byte timerPhase = 0;
    public int elapsed = 0;
    public int[][] targetTimes = new int[][]{{1914, 1924, 1901, 1881, 1856, 1811, 1701, 1609, 1654},
            {2975, 2950, 2931, 2809, 2888, 2851, 2732, 2632, 2500},
            {4000, 3901, 3950, 3799, 3856, 3800, 3501, 3627, 3555},
            {4998, 4900, 4920, 4790, 4820, 4811, 4699, 4547, 4643},
            {6000, 5950, 5975, 5821, 5834, 5899, 5690, 5640, 5555},
            {7000, 6999, 6777, 6666, 6544, 6744, 6444, 6454, 6574}};
    public int[] timeBonuses = new int[]{50, 100, 150, 200, 300, 400};
    public int timeBonus = 0;
    public int animStep2;
    public byte menuPage = 0;
    public byte dialogMode2 = 0;
    private int delayMs;
    public int selectedIndex;
    public boolean autoRepeat;
    public boolean[] keyStates;
    public boolean busy;
    public boolean paused;
    public boolean resumed;
    public boolean[] stageCleared;
    public boolean[] flags;
    public boolean levelStarted = false;
    public boolean levelRunning;
    public boolean crashed = false;
    public boolean finished = false;
    public boolean boardReady = false;
    public boolean stopLocked = false;
    public boolean running2 = true;
    public boolean showHelp = false;
    public boolean dialogActive = false;
    public boolean battleActive = false;
    public boolean[] itemsOwned;
    public boolean exitRequested;
    public boolean newRecord = false;
    public boolean actionPending2 = false;
    public boolean autoFire = false;
    public boolean confirmExit;
    public int[] slideOffsets = new int[]{-135, -105, -75, -55, -35, -15, 0, 15, 164, 134, 104, 84, 64, 44, 29, 14};
    public int[] panelXs = new int[]{79, 83, 81, 94};
    public int[] panelYs = new int[]{47, 37, 24, 24};
    public int[] pattern = new int[]{109, 189, 94, 126, 222, 52, 163, 252, 127, 126, 222, 52, 109, 189, 94, 71, 126,
            87, 52, 62, 250, 70, 125, 254, 127, 222, 254, 70, 125, 254, 52, 62, 250, 38, 1, 166};
    public int[][] frameSizes = new int[][]{new int[2], {4, 2}, new int[2], {22, 11}};
    public InputStream inputStream = null;
    public byte loadStep = 0;
    public boolean loading = false;
    public int loadProgress = 0;
    public byte loadPhase = 0;
    public int offsetX;
    public int offsetY;
    public Image[] iconImages = null;
    public Image[] menuImages = null;
    public Image gameMenuImage = null;
    public Image[] halfImages = null;
    public Image[] icons = null;
    public Image[] imageCache = null;
    public Image[] endImages = null;
    public Image[] backSheets = null;
    public Image[] sprites = null;
    public Image backdropImage = null;
    public Image[] motionImages = null;
    public Image[] fallImages = null;
    public Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public Font mediumFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public boolean clearScreen = false;
    public RecordStore recordStore;
    public boolean recordLoaded;
    /**
     * 68 slots, in the layout that loadInlineState and saveInlineState share.
     */
    public int[] inlineState = new int[68];
    /**
     * Four option slots; see saveOptions for their meaning.
     */
    public int[] menuEnabled = new int[4];
    public boolean needsListLoad = true;
    public boolean bonusEnabled = true;
    public boolean airborne = false;
    public boolean landed;
    public boolean awaitingRelease = false;
    public int airSupply;
    public boolean firstRun = true;
    public boolean helpShown = false;
    public boolean debugMode = false;
    public int debugFontId = 0;
    public boolean overlayVisible = false;
    public Image[] overlayImages = null;
    public int[] overlayX = null;
    public int[] overlayY = null;
    public int centerX;
    public int centerY;

    /**
     * Loads introduction image frames from "/intro0.png" to "/intro9.png" into
     * the internal cache, which will be used to play the intro animation.
     */
    private void loadIntroImages() {
        try {
            this.iconImages = new Image[10];
            // A failing frame stops the loop, and the later slots stay null.
            for (int i = 0; i <= 9; i++) {
                iconImages[i] = Image.createImage("/intro" + Integer.toString(i) + ".png");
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
        Runtime.getRuntime();
        int[] levelIndices = {5, 5, 10, 5, 20};
        int[] itemValues = {10, 20, 30, 40};
        // These are taken from the initial 208 x 208 before the real height is read below, so
        // centerY stays 104 on every screen.
        this.centerX = this.screenWidth / 2;
        this.centerY = this.screenHeight / 2;
        this.helper = midlet;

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

            this.menu = new MidiPlayer(this);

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

        String enableCheat = midlet.getAppProperty("Cheat");
        // The value is compared after upper-casing, so "on" or "On" also enables it.
        if ((enableCheat != null) && (enableCheat.toUpperCase().equals("ON"))) {
            this.cheat = true;
        }
        this.gameName = midlet.getAppProperty("MIDlet-Name");
        this.version = midlet.getAppProperty("MIDlet-Version");

        // difficulty2 picks the language file; a value outside 1 to 6 loads none.
        if (difficulty2 == 1) {
            loadResource("Inline_en");
        } else if (difficulty2 == 2) {
            loadResource("Inline_fr");
        } else if (difficulty2 == 3) {
            loadResource("Inline_de");
        } else if (difficulty2 == 4) {
            loadResource("Inline_es");
        } else if (difficulty2 == 5) {
            loadResource("Inline_it");
        } else if (difficulty2 == 6) {
            loadResource("Inline_nl");
        }
        this.needsRedraw = true;
    }

    private void drawScrollList(Graphics g, int x, int listHeight, int listWidth, int yOffset) {
        // The layout runs once per needsRedraw. The constructor sets that flag, so the first draw
        // lays out the list.
        if (this.needsRedraw) {
            layoutRange(0, 0, listWidth, listHeight, 15);
            this.needsRedraw = false;
        }

        // i counts from 1 within the page, and the item index is i + linesPerPage * pageIndex - 1.
        // With 5 lines per page, page 2 shows items 10 to 14. Lines are 14 pixels apart, the first
        // at listTop + 14 + yOffset.
        for (int i = 1; i < linesPerPage + 1; i++) {
            // Skip lines past the end of the list
            if ((i + linesPerPage * pageIndex) < (itemCount + 1)) {
                currentItem = (String) lines.elementAt((i + linesPerPage * pageIndex) - 1);

                drawText(g, currentItem, x, listTop + i * 14 + yOffset, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    /**
     * Starts or stops the music depending on the current state.
     */
    private void updateScreenState() {
        // clearScreen marks that a track has been started. Each play below checks it first, so a
        // looping track is not restarted every frame.
        if (this.state == 0 && !this.clearScreen) {
            this.menu.play(0, true);
            this.clearScreen = true;
        }

        if (this.state == 1 && this.airSupply == 20) {
            this.menu.halt(true);
            this.clearScreen = false;
        }

        // State 4 loops track 1 only before boardReady. The halt below leaves clearScreen set, so
        // track 1 does not start again while the state stays 4.
        if (this.state == 4) {
            if (!this.clearScreen && !boardReady) {
                this.menu.play(1, true);
                this.clearScreen = true;
            }
            if (!stopLocked && !flags[7] && this.nextState != 10 && !dialogActive && this.actionIndex < 7
                    && !exitRequested && this.airSupply == 35 && boardReady && !this.battleActive) {
                this.menu.halt(true);
            }
        }

        // Like the state 4 halt, this leaves clearScreen set.
        if (this.state == 14 && this.altFrame == 3) {
            this.menu.halt(true);
        }

        // exitRequested is consumed here, so this halt runs once per request.
        if (this.state == 20 && this.exitRequested) {
            this.exitRequested = false;
            this.menu.halt(true);
            this.clearScreen = false;
        }

        // States 20 and 21 play their tracks once, not looped, and only while busy.
        if (this.busy && !this.clearScreen) {
            if (this.state == 20) {
                this.menu.play(3, false);
                this.clearScreen = true;
            }
            if (this.state == 21) {
                this.menu.play(2, false);
                this.clearScreen = true;
            }
        }
    }

    public final void run() {
        while (this.running2) {
            // The lock is held through the sleep as well, so other code synchronized on this
            // canvas gets in only between iterations.
            synchronized (this) {
                // Any exception, including an interrupted sleep, is swallowed, and the loop keeps
                // going until running2 is false.
                try {
                    // stats[1] is clamped to zero once per frame, before the music update and the
                    // repaint see it.
                    if (this.stats[1] < 0) {
                        this.stats[1] = 0;
                    }

                    updateScreenState();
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
        if (this.endImages != null) {
            this.endImages = null;
            System.gc();
        }
        if (this.background != null) {
            this.background = null;
            // bufferGraphics draws into background, so both references are dropped together.
            this.bufferGraphics = null;
            System.gc();
        }
        if (this.iconImages != null) {
            this.iconImages = null;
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
        if (this.endImages != null) {
            this.endImages = null;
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
            this.icons = new Image[6];
            for (int i = 0; i < 6; i++) {
                this.icons[i] = Image.createImage("/load_" + i + ".png");
            }
            this.fallImages = new Image[2];
            this.fallImages[0] = Image.createImage("/shop_1.png");
            this.fallImages[1] = Image.createImage("/shop_2.png");
            this.gameMenuImage = Image.createImage("/Gamenu.png");
        } catch (Exception ex) {

        }
        System.gc();
        return true;
    }

    private boolean unloadGameImages() {
        // free some memory
        if (this.endImages != null) {
            this.endImages = null;
            System.gc();
        }
        if (this.background != null) {
            this.background = null;
            this.bufferGraphics = null;
            System.gc();
        }
        this.fallImages = null;
        this.motionImages = null;
        this.icons = null;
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
                this.busy = true;
                this.actionPending2 = false;
                this.imageCache = null;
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
                this.actionPending2 = false;
            }
        } else if (this.mode == 3) {
            setState(4);
            if (loadMotionImages()) {
                this.state = 4;
                this.dialogMode2 = 0;
            }
        } else if (this.mode == 4) {
            // back to menu, save game state
            if (saveInlineState()) {
                this.mode = 0;
                this.actionPending2 = false;
            }
            if (loadMenuScreen()) {
                this.state = 30;
                this.menuStep = 0;
                this.backSheets = null;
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
            // to match menuEnabled.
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
                    source = this.menuEnabled;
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
                // getRecord throws and the outer catch leaves every field as it was.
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
                    this.menuEnabled = values;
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
        // stats, 9-18 item ownership as 0/1, 19-28 item levels, 29-33 records, 34-38 bonus counts,
        // 39-66 progress and 67 score. That gives 1 + 8 + 10 + 10 + 5 + 5 + 28 + 1 = 68 slots.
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
        this.itemLevels = new int[10];
        for (int i = 0; i < 10; i++) {
            this.itemLevels[i] = this.inlineState[i + 19];
        }
        this.records = new int[5];
        for (int i = 0; i < 5; i++) {
            this.records[i] = this.inlineState[i + 29];
        }
        this.bonusCounts = new int[5];
        for (int i = 0; i < 5; i++) {
            this.bonusCounts[i] = this.inlineState[i + 34];
        }
        this.progress = new int[28];
        for (int i = 0; i < 28; i++) {
            this.progress[i] = this.inlineState[i + 39];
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
            this.inlineState[i + 19] = this.itemLevels[i];
        }
        for (int i = 0; i < 5; i++) {
            this.inlineState[i + 29] = this.records[i];
        }
        for (int i = 0; i < 5; i++) {
            this.inlineState[i + 34] = this.bonusCounts[i];
        }
        for (int i = 0; i < 28; i++) {
            this.inlineState[i + 39] = this.progress[i];
        }
        this.inlineState[67] = this.score;
        // The write result is not checked, so this method reports true even if the store could not
        // be written.
        persistRecord(true, "inline");
        return true;
    }

    private boolean saveOptions() {
        // Option slots are 0 auto fire, 1 selectedIndex (0 to 2), 2 auto repeat and 3 difficulty2
        // (1 to 6). A value outside those ranges leaves its slot unchanged.
        if (this.autoFire) {
            this.menuEnabled[0] = 1;
        } else {
            this.menuEnabled[0] = 0;
        }
        if (this.selectedIndex == 0) {
            this.menuEnabled[1] = 0;
        } else if (this.selectedIndex == 1) {
            this.menuEnabled[1] = 1;
        } else if (this.selectedIndex == 2) {
            this.menuEnabled[1] = 2;
        }
        if (this.autoRepeat) {
            this.menuEnabled[2] = 1;
        } else {
            this.menuEnabled[2] = 0;
        }
        if (difficulty2 == 1) {
            this.menuEnabled[3] = 1;
        } else if (difficulty2 == 2) {
            this.menuEnabled[3] = 2;
        } else if (difficulty2 == 3) {
            this.menuEnabled[3] = 3;
        } else if (difficulty2 == 4) {
            this.menuEnabled[3] = 4;
        } else if (difficulty2 == 5) {
            this.menuEnabled[3] = 5;
        } else if (difficulty2 == 6) {
            this.menuEnabled[3] = 6;
        }
        // Written to the "option" store, which persistRecord sizes at 4 values.
        persistRecord(true, "option");
        return true;
    }
}
