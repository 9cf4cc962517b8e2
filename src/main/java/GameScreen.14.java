import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that runs the game loop, tracks screen state, draws the logo intro and
 * renders text from packed resources with a bitmap font.
 */
public final class GameScreen extends FullCanvas implements Runnable {

    public X_Inline midlet;
    public boolean  running;
    public String   text;
    public String   appVersion;
    public SoundPlayer menu;

    // Horizontal space kept free when wrapping text
    public int margin = 16;

    public Thread   gameThread;
    public Image    bufferImage;
    public Graphics graphics;
    public byte     phase;
    public int      state;
    public int      screenWidth, screenHeight;

    /* Menu */
    public int menuIndex;
    public int speed;

    public int[] primaryTable;
    public int[] secondaryTable;
    public int[] tertiaryTable;
    public int[] quaternaryTable;

    public byte difficulty;
    public int  clockSeconds;
    public int  savedSpeed;
    public byte command;

    /* Resources */
    public int             scrollExtent;
    public int             baseX2;
    public static String   currentItem = null;
    public static Vector   lines;
    public int             itemCount;
    private byte[]         keyBuffer;
    public int             listTop;
    public Image           fontImage;

    public byte[] flagBytes;
    public byte   quality;
    public byte   rotation;
    public byte   keyCursor;
    public int    compliment;
    public int    bonusTimer;
    public byte   activeSide;
    public int    hintsLevel;
    public int    commandIndex;

    public boolean busy;
    public boolean negated;
    public boolean combo;
    public boolean battleActive;
    public boolean fullscreen;

    public InputStream resourceStream;
    public Image[]     images;

    public boolean needsListLoad;
    public boolean confirmPending;
    public int     pendingListIndex;
    public boolean debugMode;

    public Image[] logos;
    public int[] logoX, logoY;
    public int centerX, centerY;

    /**
     * Restores or adjusts state when the canvas becomes visible again. Each state branch pairs
     * with the flags hideNotify set for that same state.
     */
    public final void showNotify() {
        if (state == 0)  {
            loadMenuScreen();
            
            // Moves on to state 1 right after loading, so later show events never reload the menu.
            state = 1;
            phase = 0;
            busy = true;
            
            menu.halt(true);
        } else
        if (state == 4)
        {
            if (clockSeconds == 18 && difficulty == 0)
            {
                clockSeconds = 18;
                difficulty = 5;
                
                combo = false;
                negated = false;
            }
        }
        else if (state == 10 || state == 13)
        {
            if (confirmPending && compliment == 3)
            {
                confirmPending = false;
                debugMode = false;
                
                if (flagBytes[quality] == 5) rotation = -1;
            }
            
            loadImages(0);
        }
        else if (state == 15)
        {
            loadImages(0);
            if (bonusTimer == 1) confirmPending = true;
            else
            {
                rotation = -1;
                
                confirmPending = false;
                debugMode = false;
            } 
        }
        else
        if (hintsLevel > 0 && menu.loopTrack != -1 && !battleActive)
        {
            menu.play(menu.loopTrack, true);
        }
        
        // Set on every show, whichever branch ran.
        fullscreen = true;
    }
    
    public final void hideNotify() {
        if (state == 4)
        {
            if (!battleActive)
            {
                // Saved only while battleActive is still false. A second hide, before play
                // resumes, must not overwrite the saved index and speed with the zeros set below.
                pendingListIndex = menuIndex;
                savedSpeed = speed;
            }
            
            menuIndex = 0;
            
            commandIndex = 0;
            speed = 0;
            
            keyCursor = 0;
            
            battleActive = true;
            command = 12;
            
            needsListLoad = true;
            
            confirmPending = true;
        }
        else if (state == 10 || state == 13 || state == 15)
        {
            // Marks screens 10, 13 and 15 as interrupted. showNotify clears these flags only when
            // its own conditions hold.
            confirmPending = true;
            rotation = -1;
            
            debugMode = true;
        }
        
        menu.halt(false);
    }
    
    /* Logo stuff */ 
    
    private void initLogos() {
        // Every piece starts at -20,-20, above and left of the origin, until a frame in
        // layoutLogos places it.
        logos = new Image[13];
        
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
                logos[i] = Image.createImage("/logo" + Integer.toString(i) + ".png");
            }
            
            // Slots 8 to 12 do not follow the file numbering, and logo9 fills both slots 9 and 10.
            // If a load throws, the remaining slots stay null.
            logos[8] = Image.createImage("/logo11.png");

            logos[9] = Image.createImage("/logo9.png");
            logos[10] = Image.createImage("/logo9.png");

            logos[11] = Image.createImage("/logo8.png");

            logos[12] = Image.createImage("/logo10.png");
            
        } catch(Exception ex) {     }
       
    }
    
    private void releaseLogos() {   
        logos = null;
        
        logoX = null;
        logoY = null;
    } 
    
    // Places the logo pieces for the given animation frame
    private void layoutLogos(int index) {
        // Each frame moves only the pieces it names. Frames 0, 1, 6, 7 and anything above 23
        // change nothing, so the picture depends on the frames being applied in sequence. Only
        // frames 22 and 23 shift every piece sideways; y values are kept from earlier frames.
        switch(index)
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
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        
        graphics.setClip(0, 0, getWidth(), getHeight());
        
        int i = 0;
        while(i < 13 ){
            
            graphics.drawImage(logos[i] , logoX[i], logoY[i], Graphics.TOP|Graphics.LEFT);
            i++;
        }
    }

    
    /* Resource and text reader/printer stuff */
    private void layoutRange(int i, int len, int left, int right, int top) {   
        // Entries i to len inclusive. The first call clears lines, and later entries are appended.
        int index = i;
        while(index <= len)
        {
            if (index == i)
            {
                String str1 = readLine(index);
                wrapText(lines, str1, screenWidth - left - margin, true);
            }
            else
            {
                String str2 = readLine(index);
                wrapText(lines, str2, screenWidth - left - margin, false);
            }

            index++;
        }
        
        itemCount = lines.size(); 
        
        // Both top and right must be non-zero. Example: 20 lines, top 10, right 100 gives
        // scrollExtent 2 and baseX2 10. With screenHeight 208, listTop is (208 - 10 - 100) / 2 - 2
        // = 47.
        scrollExtent = itemCount * top / right;
        
        listTop = (screenHeight - top - (right / top) * top) / 2 - 2;
        baseX2 = right / top;
    }
    /**
     * Same layout as layoutRange, but text and a "ver " line come first, wrapped 10 pixels short
     * of the screen width. Then entries i to len follow.
     */
    private void layoutVersionMenu(int  i, int len, int left, int right, int top) { 
        wrapText(lines, text, screenWidth - 10, true);
        wrapText(lines, "ver " + appVersion, screenWidth - 10, false);
        while (i <= len) {
            currentItem = readLine(i);
            wrapText(lines, currentItem, screenWidth - left, false);
            ++i;
        }
        itemCount = lines.size() ;       
        scrollExtent = itemCount * top / right; 
        listTop = (screenHeight - top - (right / top) * top) / 2 - 2;
        baseX2 = right / top;
    }
    /**
     * Reads the whole ".ptf" file in one read sized by available(). On any exception keyBuffer
     * becomes a single byte.
     */
    private void loadResource(String string) {
        
        try { 
            resourceStream = getClass().getResourceAsStream(string + ".ptf");
            keyBuffer =  new byte[resourceStream.available()];
            resourceStream.read(keyBuffer);
            resourceStream.close();
        } catch(Exception ex) {
            ex.printStackTrace();
            keyBuffer = new byte[] {0xa};
        }
    }
    
    // Reads entry 'index' using the little-endian offset table that follows the two-byte header
    private String readLine(int index) { 
        ByteArrayInputStream b = null;
        DataInputStream d = null;
        String s = null;
        
        // Entry index needs offsets at index and index + 1. Example: index 1 reads bytes 4 and 5
        // as the start and bytes 6 and 7 as the end, so the entry length is end - start.
        int index1 = 2 + index * 2;
        int v1 = keyBuffer[index1] & 255;
        int v2 = keyBuffer[index1 + 1] & 255;
        int first = (v2 << 8) | v1;
        
        int v3 = keyBuffer[index1 + 2] & 255;
        int v4 = keyBuffer[index1 + 3] & 255;
        
        int last = (v4 << 8) | v3;

        try {
            byte[] x = null;
            int len = (last - first);
            
            x = new byte[len + 2];

            // Prefix the length so the bytes can be read with readUTF
            int f1 = len >> 8 & 255;
            x[0] = (byte) f1;
            int f2 = len & 255;
            x[1] = (byte) f2;
            
            System.arraycopy(keyBuffer, first, x, 2, len);
            b = new ByteArrayInputStream(x, 0, x.length);
            d = new DataInputStream(b);
            s = d.readUTF();
        } catch (Exception e) { } 
        return s;
    }
    
    // Maps a character to its glyph: row in the font image in the high byte, column in the low byte
    private static int glyphCode(char c) {
        int k = 0;
        int l = 0;
        
        // Each row holds 32 characters. Example: 'A' (65) is row 1, column 1, giving 0x101 = 257.
        // Characters outside every range map to row 0, column 0.
        if(c >= ' ' && c <= '?')
        {
            l = 0;
            k = c - 32;
        }
        else if(c >= '@' && c <= '_')
        {
            l = 1;
            k = c - 64;
        }
        else if(c >= '`' && c <= '\177')
        {
            l = 2;
            k = c - 96;
        }
        else if(c >= '\240' && c <= '\277')
        {
            l = 3;
            k = c - 160;
        }
        else if(c >= '\300' && c <= '\337')
        {
            l = 4;
            k = c - 192;
        }
        else if(c >= '\340' && c <= '\377')
        {
            l = 5;
            k = c - 224;
        }
        else if(c >= '\u20A0' && c <= '\u20BF')
        {
            l = 6;
            k = c - 8352;
        }
         int l1 = l << 8;
        return l1 + k;
    }
    
    /**
     * Width in pixels. Only the glyph at row 1, column 0 counts 3; every other character, unmapped
     * ones included, counts 6.
     */
    private int measureWidth(String s) {
        int i = 0;
        int k1 = 0;
        char[] ch = null;
        
        int len = s.length();
        
        ch = new char[len];
        s.getChars(0, len, ch, 0);
        
        int j = 0;

        while (j < len) {
            int k = glyphCode(ch[j]) & 255;
            int l = glyphCode(ch[j]) >> 8;
            
            if(k == 0 && l == 1)
            {
                k1 = 3;
            }
            else
            {
                k1 = 6;
            }
            
            i += k1;
            ++j;
        }
        
        return i;
    }
    
    /**
     * Breaks text at spaces into pieces narrower than maxWidth and appends them to vector,
     * clearing it first when flag is true. A piece after a break begins with its space, because
     * start is set to the space's index.
     */
    private void wrapText(Vector vector, String text, int maxWidth, boolean flag) {
        
        String s = null;
        
        if(flag)
             vector.removeAllElements();
        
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
                s = text.substring(start);
            }
            else
            {
                s = text.substring(start, next);
            }
            
            if(measureWidth(s) < maxWidth && next <= text.length())
            {
                end = next;
            }
            else
            {
                if(measureWidth(s) < maxWidth)
                {
                    end = next;
                }
                
                if(end > text.length())
                {
                    vector.addElement(text.substring(start));
                }
                else
                {
                    vector.addElement(text.substring(start, end));
                }
                start = end;
            }
        }
        
    }
    
    /**
     * Draws s from fontImage. k 17 centres it horizontally and ignores i; any other k draws at i,
     * j. A null s draws nothing.
     */
    private void drawText(Graphics g1, String s, int i, int j, int k){

        int l;
        
        if(s == null) return;
        
        int x = 0;
        int y = 0;
        
        int length = s.length();
        
        if(k == 17)
        {
            // Centring assumes 6 pixels per character. Example: 10 characters on a 176-pixel
            // screen start at x = (176 - 60) / 2 = 58.
            int t = length * 6;
            int t1 = screenWidth - t;
            x = t1;
            x >>= 1;
            y = j;
        }
        else if(k == 20)
        {
            x = i;
            y = j;
        }
        else
        {
            x = i;
            y = j;
        }

        y++;
        int pad = 0;
        
        for(int i1 = 0; i1 < length; i1++)
        {
            pad = i1 * 6;
            int k1;
           
            char c1 = s.charAt(i1);
            int glyphK = glyphCode(c1);
            
            l = glyphK & 255;
            k1 = glyphK >> 8;
            // Each font cell is 5 by 7 pixels; characters advance 6 pixels, and y is drawn 5 below
            // j.
            int srcX = l * 5;
            int srcY = k1 * 7;
            pad =  x + pad;
            
            drawClippedImage(g1, pad, y + 4, fontImage, srcX, srcY, 5, 7);
        }
        
        clipToScreen(g1);
    }

}
