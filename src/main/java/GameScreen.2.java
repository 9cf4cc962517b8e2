import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen game canvas. Per-state arrays are created in setState and released in releaseArrays.
 */
public final class GameScreen extends FullCanvas implements Runnable {
    public X_Inline gameThread;
    public boolean cheatEnabled;
    public int rpTick = 1;
    public int ATAR = 16;
    public Image bufferImage;
    public Graphics g;
    public Random rand = new Random();
    public byte tickOk;
    public byte rpTime;
    public int screenTop;
    public int WIDTH;
    public int HEIGHT;
    public int w_mid;
    public int h_mid;
    public int px;
    public int py;
    public int SCORE;
    public int speed;
    public int cursorX;
    public int cursorY;
    public int[] effectX;
    public int[] effectY;
    public int runState;
    public int[] spawnX;
    public int[] spawnY;
    public int[] itemX;
    public int[] itemY;
    public int[] itemKind;
    public int[] actorX;
    public int[] actorY;
    public int[] slotA;
    public int[] slotB;
    public int[] slotC;
    public int[] slotD;
    public int[] seqGrid;
    public int[] flag;
    public int[] thisTable;
    public int[] board;
    public int moveIndex;
    public int moveStep;
    public int aniTime;
    public int tickCounter;
    public byte fm;
    public int rt;
    public int rpTimesGrid;
    public int[] startHours;
    public int[] slotIds;
    public int pickCount;
    public int pickIndex;
    public byte dayEvent;
    public int[] itemTable;
    public byte shopColumns;
    public byte[] slotStates;
    public byte[] slotOwners;
    public int[] dropX;
    public int[] dropY;
    public byte goalAState;
    public byte goalBState;
    public byte nightState;
    public int[] goalMarks;
    public int gameState;
    public byte[] shopStock;
    public byte shopMode;
    public int[] shopX;
    public int[] shopY;
    public byte shopCursor;
    public byte subState;
    public int shopSize;
    public byte shopPage;
    public int[] shopPrices;
    public int[] shopCounts;
    public int[] shopSlots;
    public int shopOffset;
    public int matchTimer;
    public int[] matchPicks;
    public int matchLimit;
    public byte matchLevel;
    public int matchScore;
    public int[][] matchTable;
    public int fbOk;
    public int handler;
    private int animTickTime;
    public int gameLevel;
    public boolean win;
    public boolean[] shopFlags;
    public boolean flagExumin;
    public boolean[] enabledParts;
    public boolean[] hitFlags;
    public boolean currentMessage;
    public boolean decayPending;
    public boolean rpState;
    public boolean[] buttnus;
    public boolean gameOver;
    public boolean nextState;
    public boolean bgRandomMode;
    public int[] info;
    public int[][] info2;
    public int rd;
    public byte tiedCheck;
    public Image[] test;
    public Image[] anArray;
    public Image[] backSheets;
    public Image[] endImages;
    public Image[] icon;
    public Image titleImage;
    public int[] menuEnabled;


    /** 세이브 파일 읽기 */
    private boolean loadOptions() {
        boolean isSave;
        boolean isMoreData;
        
        isSave = persistRecord(false, "option"); // 옵션값 불러오기
        // Only a successful read applies menuEnabled[0..3]. An unlisted level or gameState value
        // leaves the current one unchanged.
        if (isSave == true) {
            if (menuEnabled[0] == 0) {
                bgRandomMode = false;
                fbOk = 0;
            } else {
                bgRandomMode = true;
                fbOk = 1;
            }
            if (menuEnabled[1] == 0) {
                gameLevel = 0;
                this.animTickTime = 200;
            } else if (menuEnabled[1] == 1) {
                gameLevel = 1;
                this.animTickTime = 100;
            } else if (menuEnabled[1] == 2) {
                gameLevel = 2;
                this.animTickTime = 50;
            }
            if (menuEnabled[2] == 0) {
                this.win = false;
            } else {
                this.win = true;
            }
            if (menuEnabled[3] == 1) {
                gameState = 1;
            } else if (menuEnabled[3] == 2) {
                gameState = 2;
            } else if (menuEnabled[3] == 3) {
                gameState = 3;
            } else if (menuEnabled[3] == 4) {
                gameState = 4;
            } else if (menuEnabled[3] == 5) {
                gameState = 5;
            } else if (menuEnabled[3] == 6) {
                gameState = 6;
            }
            isMoreData = true;
        } else {
            bgRandomMode = false;
            gameLevel = 1;
            this.animTickTime = 120;
            this.win = false; 
            isMoreData = false;
        }
        
        // Returns true only when saved options were found.
        return isMoreData;
    }
    
    /** 게임 전역변수 셋팅 */
    private void initGameArrays() {
        if (cheatEnabled) {
            // seqGrid by use: [0] round and [1] shown on the HUD, [2]/[3] bar values, [4]/[5] bar
            // maxima, [6] progress, [7] target that advances the round.
            seqGrid = new int[]{40, 5000, 80, 80, 80, 80, 0, 20};
        } else {
            seqGrid = new int[]{1, 10, 80, 80, 80, 80, 0, 20};
        }
        this.flag = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        board = new int[]{-1, -1, -1, -1, -1};
        this.thisTable = new int[28];
        this.itemTable = new int[5];
        this.buttnus = new boolean[10];
        rpState = false;
    }
    
    /** 메모리회수 및 모든배열 NULL작업  */ 
    private void releaseArrays() {
        // Until setState(4) runs again, checkGoals, drawFlashIcon and the timer would meet these
        // null arrays.
        this.goalMarks = null;
        this.slotIds = null;
        this.itemX = null;
        this.itemY = null;
        this.itemKind = null;
        this.effectX = null;
        this.effectY = null;
        this.actorX = null;
        this.actorY = null;
        this.dropX = null;
        this.dropY = null;
        this.slotA = null;
        this.slotB = null;
        this.slotC = null;
        this.slotD = null;
        this.slotStates = null;
        this.slotOwners = null;
        this.hitFlags = null;
        this.enabledParts = null;
        System.gc();
    }
    
    /** 상태별 배열 셋팅  
     * @param state 상태값 **/
    private void setState(int state) {
        if (state == 1) {
            this.speed = 0;
            this.handler = 0;    
            
        } else if (state == 2) {
            loadTitleImage("half_3");
            this.speed = 0;
            this.rpTime = 0;
            
        } else if (state == 3) {
            // State 2 always reloads the title image; state 3 reloads it only when it is missing.
            if(titleImage == null) {
                loadTitleImage("half_3");
            }
            this.speed = 0;
            this.rpTime = 0;
            
        } else if (state == 4) {
            this.rd = 0;
            this.tickCounter = 0;
            this.flagExumin = true;
            this.runState = 1;
            this.cursorX = spawnX[3];
            this.cursorY = spawnY[3];
            this.moveIndex = 0;
            this.moveStep = 2;  
            this.rpTime = 0;
            this.pickCount = 0;
            this.pickIndex = -1;
            this.fm = 0;
            this.rt = startHours[1];
            this.rpTimesGrid = 20;
            this.speed = 0;
            this.aniTime = 0;
            this.goalAState = 0;
            this.goalBState = 0;
            this.nightState = 0;
            this.dayEvent = 0;
            this.subState = 0;
            // State 4 needs spawnX, spawnY and startHours filled beforehand. The clock starts at
            // startHours[1]:00.
            this.goalMarks = new int[2];
            this.slotIds = new int[]{-1, -1, -1, -1, -1};
            this.itemX = new int[5];
            this.itemY = new int[5];
            this.itemKind = new int[5];
            this.effectX = new int[6];
            this.effectY = new int[6];
            this.actorX = new int[8];
            this.actorY = new int[8];
            this.dropX = new int[5];
            this.dropY = new int[5];
            this.gameOver = false;
            this.slotA = new int[]{-1, -1, -1, -1, -1};
            this.slotB = new int[]{-1, -1, -1, -1, -1};
            this.slotC = new int[]{-1, -1, -1, -1, -1};
            this.slotD = new int[]{-1, -1, -1, -1, -1};
            this.slotStates = new byte[5];
            this.slotOwners = new byte[]{-1, -1, 
                                -1, -1, -1};
            this.hitFlags = new boolean[11];
            this.enabledParts = new boolean[]{true, true, true, 
                                 true, true, true, false, false, false};
            
        } else if (state == 10 || state == 13 || state == 15) {
            this.shopMode = 0;
            this.shopStock = new byte[4];
            this.shopStock[0] = 5;
            this.shopX = new int[5];
            this.shopY = new int[5];
            this.shopCursor = 0;
            this.shopPrices = new int[3];
            this.shopCounts = new int[5];
            this.subState = 0; 
            this.shopFlags = new boolean[2];
            this.shopSlots = new int[]{-1, -1, -1, -1, -1, 0};
            this.shopSize = 5; 
            this.shopOffset = 0;
            this.shopColumns = 4;
            this.shopPage = 0;
            if (state == 15) {
                this.speed = 0;
                this.matchTimer = 0;    
                this.matchLimit = 70;
                this.matchPicks = new int[4];
                // >>> 1 clears the sign bit, so the modulo is 0..2. The three picks come from
                // columns 0-2, 3-5 and 6-8 of matchTable row matchLevel-3, so matchLevel must be
                // at least 3.
                this.matchPicks[0] = (this.rand.nextInt() >>> 1) % 3;
                this.matchPicks[1] = (this.rand.nextInt() >>> 1) % 3 + 3;
                this.matchPicks[2] = (this.rand.nextInt() >>> 1) % 3 + 6;
                // This overwrites the column index with the table value, so the index must be
                // rolled before the lookup.
                this.matchPicks[0] = this.matchTable[this.matchLevel - 3][this.matchPicks[0]];
                this.matchPicks[1] = this.matchTable[this.matchLevel - 3][this.matchPicks[1]];
                this.matchPicks[2] = this.matchTable[this.matchLevel - 3][this.matchPicks[2]];
                this.matchPicks[3] = 0;
                this.matchScore = 0;
            }
        } else if (state == 12) {
            this.speed = 0;
            // The cursor starts offset from (px, py) by (6, 23).
            this.cursorX = 6 + this.px;
            this.cursorY = 23 + this.py;
            this.handler = 0;
        }
        System.gc();
    }
    
    /** 스테이지 업데이트  **/
    private void advanceRound() {
        this.SCORE = this.SCORE + 50;
        this.seqGrid[0]++;
        this.seqGrid[4] = this.seqGrid[4] + 2;
        this.seqGrid[5] = this.seqGrid[5] + 2;
        // This runs after seqGrid[0] is incremented, so the target grows by the new round times
        // 10. For example, round 1→2 with target 20 gives 20 + 2*10 = 40.
        this.seqGrid[7] = this.seqGrid[7] + seqGrid[0] * 10; 
    }

    /** 메인화면 HUD */
    private void drawHud() {
        this.setClippingArea(g);
        // Centres the HUD: a 240 px screen with a 176 px image gives x = 32.
        int hudX = (this.WIDTH - test[0].getWidth()) >> 1;
        g.drawImage(test[0], hudX, this.HEIGHT - 47, 0);
        this.drawNumber(g, seqGrid[0], hudX + 39, this.HEIGHT - 23 + 6, false, 0);
        this.drawNumber(g, seqGrid[6], hudX + 148, this.HEIGHT - 23 + 5, false, 0);
        this.drawNumber(g, seqGrid[7], hudX + 172, this.HEIGHT - 23 + 5, false, 0);
        this.drawNumber(g, seqGrid[1], hudX + 169, this.HEIGHT - 43, false, 0);

        this.drawTimer();
        this.drawBars();                                    // 바 그리기
    }
    
    /** 타이머 */
    private void drawTimer() {
        // tickCounter runs 0 to 100 and then wraps, so both 100 and the following 0 are multiples
        // of 5 and two frames in a row each add 5 minutes.
        if (this.tickCounter < 100) {
            this.tickCounter++;
        } else {
            this.tickCounter = 0;
        }
        int hudX = (this.WIDTH - test[0].getWidth()) >> 1;
        // 5틱마다 5분 진행, 60분이 되면 한 시간 증가
        if (this.tickCounter % 5 == 0 && this.runState > 0) {
            this.fm += 5;
            // fm steps by 5 and is tested before the reset to 0, so 60 counts too. With
            // rpTimesGrid 20 the bars decay at 20, 40 and 60 (three times an hour). With 10 they
            // decay six times an hour.
            if (this.fm % this.rpTimesGrid == 0) {
                this.decayPending = true;
            }
            if (this.fm >= 60) {
                this.rt++;
                this.fm = 0;
                // nightState becomes 2 once the hour reaches 24. The hour keeps counting past 24
                // here.
                if(this.rt >= 24) {
                    nightState = 2;
                }
            }
        }
        if (this.rt >= 12) {
            // Digit glyphs are 3 px wide at x = digit*3 in icon[0], so the two markers sit just
            // past the ten digits at x 30 and 39.
            this.drawClippedImage(g, hudX + 139, this.HEIGHT- 42 + 12, icon[0], 39, 0, 9, 5);
        } else {
            this.drawClippedImage(g, hudX + 139, this.HEIGHT- 42 + 12, icon[0], 30, 0, 9, 5);
        }
        int displayHour = this.rt;
        // 13-23 show as 1-11 and 12 stays 12. Only 10-12 need a tens digit; hour 0 draws as a
        // single 0.
        if(displayHour > 12) {
            displayHour = displayHour - 12;
        }
        if (displayHour >= 10 && displayHour <= 12) {
            int tens = displayHour / 10;
            int ones = displayHour % 10;
            this.drawClippedImage(g, hudX + 151, this.HEIGHT- 42 + 12, icon[0], tens * 3, 0, 3, 5);
            this.drawClippedImage(g, hudX + 155, this.HEIGHT- 42 + 12, icon[0], ones * 3, 0, 3, 5);
        } else {
            int ones = displayHour % 10;
            this.drawClippedImage(g, hudX + 155, this.HEIGHT- 42 + 12, icon[0], ones * 3, 0, 3, 5);
        }

        int tens = this.fm / 10;
        int ones = this.fm % 10;
        this.drawClippedImage(g, hudX + 163, this.HEIGHT- 42 + 12, icon[0], tens * 3, 0, 3, 5);
        this.drawClippedImage(g, hudX + 167, this.HEIGHT- 42 + 12, icon[0], ones * 3, 0, 3, 5);
        // The clock stays on minute 0 for several frames, so these flags are set repeatedly.
        // Writing the same values again keeps this harmless.
        if (this.rt == 18 && this.fm == 0) {
            this.currentMessage = true;
            this.flagExumin = false;
        }
        if (this.rt == 11 && this.fm == 0) {
            this.dayEvent = 1;
            
        } else if (this.rt == 16 && this.fm == 0) {
            this.dayEvent = 3;
        }
    }

    /** GOAL_A, GOAL_B 아이콘 */
    private void checkGoals() {
        // Goal A arms once, at 12:00 or 18:00 or when seqGrid[2] falls below 20. It records the
        // current value, and it clears (state 2) only when the value rises above that mark. State
        // 2 is never re-armed here; only setState(4) resets it.
        if (((this.rt == 12 && this.fm == 0) || (this.rt == 18 && this.fm == 0)) && this.goalAState == 0) {
            this.rpTimesGrid = 10;
            this.goalAState = 1;
            this.goalMarks[0] = this.seqGrid[2];
        } else if (this.seqGrid[2] < 20 && this.goalAState == 0) {
            this.rpTimesGrid = 10;
            this.goalAState = 1;
            this.goalMarks[0] = this.seqGrid[2];
        }
        // Goal B has no clock trigger. It arms only when seqGrid[3] falls below 20.
        if (this.seqGrid[3] < 20 && this.goalBState == 0) {
            this.rpTimesGrid = 10;
            this.goalBState = 1;
            this.goalMarks[1] = this.seqGrid[3];
        }
        if (this.goalAState == 1) {
            // Goal A 클리어 처리
            this.drawFlashIcon((int) this.goalAState, (int) this.goalBState);
            if (this.seqGrid[2] > this.goalMarks[0]) {            
                this.goalAState = 2;
                this.goalMarks[0] = 0;
                this.rpTimesGrid = 20;
            }
        }
        if (this.goalBState == 1) {
            // Goal B 클리어 처리
            this.drawFlashIcon((int) this.goalAState, (int) this.goalBState);
            if (this.seqGrid[3] > this.goalMarks[1]) {
                this.goalBState = 2;
                this.goalMarks[1] = 0;
                this.rpTimesGrid = 20;
            }
        }
        // From 22:00 this forces the faster rate every frame, overriding the 20 restored when a
        // goal clears.
        if (this.rt >= 22) {
            this.rpTimesGrid = 10;
            nightState = 1;    
            this.drawClippedImage(g, this.actorX[5], this.actorY[5] - 15, test[3], 107, 28, 14, 15);
        }
    }

    /** GOAL_A, GOAL_B 상태에 따른 아이콘 노출*/
    private void drawFlashIcon(int goalA, int goalB) {
        if (goalA == 1 && goalB == 1) {
            // 두 아이콘을 번갈아 표시
            if(this.tickOk % 2 == 0) {
                this.drawClippedImage(g, this.actorX[5], this.actorY[5] - 15, test[3], 121, 15, 14, 15);
            } else {
                this.drawClippedImage(g, this.actorX[5], this.actorY[5] - 15, test[3], 121, 0, 14, 15);
            }

        } else if (goalA == 1) {
            // Goal A 표시
            this.rpTimesGrid = 10;
            this.drawClippedImage(g, this.actorX[5], this.actorY[5] - 15, test[3], 121, 15, 14, 15);

        } else if (goalB == 1) {
            // Goal B 표시
            this.rpTimesGrid = 10;
            this.drawClippedImage(g, this.actorX[5], this.actorY[5] - 15, test[3], 121, 0, 14, 15);
        }
    }

    /** 바 그리기 */
    private void drawBars() {
        if (this.decayPending) {
            // The decay runs before the game-over test, so a bar that reaches 0 here ends the run
            // in the same frame.
            this.seqGrid[2]--;
            this.seqGrid[3]--;
            this.decayPending = false;
        }
        if (this.seqGrid[2] <= 0 || this.seqGrid[3] <= 0) {
            this.runState = 0;
            this.aniTime = 9;
            this.gameOver = true;
        }
        // Reaching the target advances the round within drawBars, during drawing, and sets tickOk
        // to -1.
        if (this.seqGrid[6] >= this.seqGrid[7]) {
            this.advanceRound();
            this.nextState = true;
            this.tickOk = -1;
        }
        this.setClippingArea(g);
        for (int i = 0; i < 6; i++) {
            g.setColor(this.info[i * 3], this.info[i * 3 + 1], this.info[i * 3 + 2]);
            // Multiply before dividing so integer division keeps precision: value 40 of max 80
            // gives 38*40/80 = 19 px. seqGrid[4] and seqGrid[5] must never be 0.
            g.fillRect(61 + this.ATAR, this.HEIGHT - 31 + i, 38 * this.seqGrid[2] / this.seqGrid[4], 1);
            g.setColor(this.info[i * 3 + 18], this.info[i * 3 + 19], this.info[i * 3 + 20]);   
            g.fillRect(61 + this.ATAR, this.HEIGHT - 18 + i, 38 * this.seqGrid[3] / this.seqGrid[5], 1);
        }
    }

    /** 숫자 출력*/
    private void drawNumber(Graphics g, int d, int x, int y, boolean isLeft, int color) {
        // d must be non-negative, because a '-' character would make parseInt throw. When
        // right-aligned, the last digit ends 4 px (small) or 7 px (large) before x.
        String temp = new Integer(d).toString();
        for (int i = 0; i < temp.length(); i++) {
            if (color == 0) {
                if (isLeft) {
                    this.drawClippedImage(g, x + i * 4, y, icon[0],
                                    Integer.parseInt(temp.substring(i, i + 1)) * 3, 0, 3, 5);
                } else {
                    this.drawClippedImage(g, x - (temp.length() - i) * 4, y, icon[0],
                                    Integer.parseInt(temp.substring(i, i + 1)) * 3, 0, 3, 5);
                }
            } else {
                if (isLeft) {
                    this.drawClippedImage(g, x + i * 7, y, icon[0],
                                    Integer.parseInt(temp.substring(i, i + 1)) * 6, 15, 6, 5);
                } else  {
                    this.drawClippedImage(g, x - (temp.length() - i) * 7, y, icon[0],
                                    Integer.parseInt(temp.substring(i, i + 1)) * 6, 15, 6, 5);   
                }
            }
        }
    }

    /** 이미지 동적로딩 
     * @param i  값에 따른 로딩할 화면값 셋팅  **/
    private void loadImages(int i) {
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
            if (i == 0) {
                if(backSheets == null) {
                    backSheets = new Image[2];
                    backSheets[0] = Image.createImage("/halfback.png");
                    backSheets[1] = Image.createImage("/half_2.png");
                }
            }else if (i == 1) {
                this.anArray = new Image[3];
                for (int i1 = 0; i1 < 3; i1++) {
                    this.anArray[i1] = Image.createImage("/menu_" + i1 + ".png");
                }
                // Case 1 returns leaving backSheets null, so the next drawBoard loads back.png.
                // Any value not listed leaves both arrays null.
                return;
            }else if (i == 3) {
                backSheets = new Image[1];
                backSheets[0] = Image.createImage("/invenShop.png");
            }else if (i == 4) {
                backSheets = new Image[1];
                backSheets[0] = Image.createImage("/itemShop.png");
            }else if (i == 20 || i == 21) {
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
        this.setClippingArea(g);
        if (this.flagExumin) {
            g.setColor(6183263);
        } else {
            g.setColor(2825824);
        }
        g.fillRect(0, 0, this.WIDTH, this.HEIGHT);
        // tiedCheck 가 1인 프레임에는 한 칸 더 그리고 info2 만큼 어긋나게 그림
        if (this.flagExumin) {
            if (this.tiedCheck == 1) {
                this.drawClippedImage(g, 186, 55 + this.tiedCheck * this.info2[this.runState][1], backSheets[0], 22, 70, 22, 22);
            }
            for (int i = 0; i < 3 + this.tiedCheck; i++) {
                this.drawClippedImage(g, 154 + i * 22, 32 + 45 + this.tiedCheck * this.info2[this.runState][1], backSheets[0], 22, 70, 22, 22);
            }
            for (int i = 0; i < 4 + this.tiedCheck; i++) {
                this.drawClippedImage(g, 132 + i * 22 - this.tiedCheck * this.info2[this.runState][0], 77 + 22 + this.tiedCheck * this.info2[this.runState][1], backSheets[0], 22, 70, 22, 22);
            }
            for (int i = 0; i < 6 + this.tiedCheck; i++) {
                this.drawClippedImage(g, 88 + i * 22 - this.tiedCheck * this.info2[this.runState][0], 77 + 44 + this.tiedCheck * this.info2[this.runState][1], backSheets[0], 22, 70, 22, 22);
            }
            for (int i = 0; i < 8 + this.tiedCheck; i++) {
                this.drawClippedImage(g, 44 + i * 22 - this.tiedCheck * this.info2[this.runState][0], 77 + 66 + this.tiedCheck * this.info2[this.runState][1], backSheets[0], 22, 70, 22, 22);
            }
            for (int i = 0; i < 10 + this.tiedCheck; i++) {
                this.drawClippedImage(g, 0 + i * 22 - this.tiedCheck * this.info2[this.runState][0], 77 + 88 + this.tiedCheck * this.info2[this.runState][1], backSheets[0], 22, 70, 22, 22);
            }
            for (int i = 0; i < 10 + this.tiedCheck; i++) {
                this.drawClippedImage(g, 0 + i * 22 - this.tiedCheck * this.info2[this.runState][0], 77 + 110 + this.tiedCheck * this.info2[this.runState][1], backSheets[0], 22, 70, 22, 22);
            }

        } else {
            if (this.tiedCheck == 1) {
                this.drawClippedImage(g, 186, 55 + this.tiedCheck * this.info2[this.runState][1], backSheets[0], 66, 70, 22, 22);
            }
            for (int i = 0; i < 3 + this.tiedCheck; i++) {
                this.drawClippedImage(g, 154 + i * 22, 32 + 45 + this.tiedCheck * this.info2[this.runState][1], backSheets[0], 66, 70, 22, 22);
            }
            for (int i = 0; i < 4 + this.tiedCheck; i++) {
                this.drawClippedImage(g, 132 + i * 22 - this.tiedCheck * this.info2[this.runState][0], 77 + 22 + this.tiedCheck * this.info2[this.runState][1], backSheets[0], 66, 70, 22, 22);
            }
            for (int i = 0; i < 6 + this.tiedCheck; i++) {
                this.drawClippedImage(g, 88 + i * 22 - this.tiedCheck * this.info2[this.runState][0], 77 + 44 + this.tiedCheck * this.info2[this.runState][1], backSheets[0], 66, 70, 22, 22);
            }
            for (int i = 0; i < 8 + this.tiedCheck; i++) {
                this.drawClippedImage(g, 44 + i * 22 - this.tiedCheck * this.info2[this.runState][0], 77 + 66 + this.tiedCheck * this.info2[this.runState][1], backSheets[0], 66, 70, 22, 22);
            }
            for (int i = 0; i < 10 + this.tiedCheck; i++) {
                this.drawClippedImage(g, 0 + i * 22 - this.tiedCheck * this.info2[this.runState][0], 77 + 88 + this.tiedCheck * this.info2[this.runState][1], backSheets[0], 66, 70, 22, 22);
            }
            for (int i = 0; i < 10 + this.tiedCheck; i++) {
                this.drawClippedImage(g, 0 + i * 22 - this.tiedCheck * this.info2[this.runState][0], 77 + 110 + this.tiedCheck * this.info2[this.runState][1], backSheets[0], 66, 70, 22, 22);
            }
        }
        for (int i = 0; i < 2 + this.tiedCheck; i++) {
            int width = i * 44;
            int height = 5 - i * 22;
            if (this.flagExumin) {
                this.drawClippedImage(g, width - this.tiedCheck * this.info2[this.runState][0], height + this.tiedCheck * this.info2[this.runState][1], backSheets[0], 0, 0, 44, 41);
            } else {
                this.drawClippedImage(g, width - this.tiedCheck * this.info2[this.runState][0], height + this.tiedCheck * this.info2[this.runState][1], backSheets[0], 44, 0, 44, 41);
            }
        }
        // The last row draws rpTick extra tiles on top of the tiedCheck extra.
        for (int i = 0; i < 4 + this.tiedCheck + this.rpTick; i++) {
            int width = i * 44;
            int height = 114 - i * 22;
            if (this.flagExumin) {
                this.drawClippedImage(g, width - this.tiedCheck * this.info2[this.runState][0], height + this.tiedCheck * this.info2[this.runState][1], backSheets[0], 0, 41, 44, 51);
            } else {
                this.drawClippedImage(g, width - this.tiedCheck * this.info2[this.runState][0], height + this.tiedCheck * this.info2[this.runState][1], backSheets[0], 44, 41, 44, 51);
            }    
        }
        // tiedCheck alternates 0/1 every frame. On the 1 frames each row draws one extra tile and
        // is shifted by info2[runState], so info2 needs a row for every runState value.
        this.tiedCheck ^= 1;
    }
}
