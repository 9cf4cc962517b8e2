import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas, run as a Runnable. Every drawing method here except drawPanel draws through
 * the field g, so g must be set before they run.
 */
public final class GameScreen extends FullCanvas implements Runnable
{   
    public X_Inline inline;
    public boolean running;
    public String statusText;
    public MainApp app;
    public Image background;
    public Graphics g;
    public byte idcCounter;
    public int xOffset2;
    public int altOffset;
    public int menuIndex;
    public int[] extraValues;
    /**
     * stats[4] and stats[5] are the caps for stats[2] and stats[3]. stats[0] is the threshold for
     * slot 0 items, and stats[1] collects converted items.
     */
    public int[] stats;
    /**
     * Receives the id of a swapped-out item at menuIndex.
     */
    public int[] baseX2;
    /**
     * Indexed directly by item id, 0 to 27.
     */
    public int[] itemCounts;
    public int[] comboTable;
    /**
     * Five equipment slots holding item ids, with -1 marking an empty slot. Slot k only ever
     * receives ids 8+4k to 11+4k.
     */
    public int[] achievementFlags;
    /**
     * Indexed by item id minus 8.
     */
    public int[] itemValues;
    /**
     * Set to 1 when stats[0] is too low and to 2 when the chosen item is already equipped;
     * idcCounter is set to -1 alongside it.
     */
    public byte dialogMode;
    public Image[] icons;
    public Image[] sprites;
    public Font boldFont;
    public Font smallFont;
    
     /**
      * Fills a cxy by cxx1 box in 0x2A3F56, then blacks out every second row starting at Y + 1.
      * With cxx1 of 5 the loop draws rows Y+1 and Y+3, and the last row keeps the panel colour.
      * The clip is widened first so that an earlier, narrower clip cannot cut the panel.
      */
     private void drawPanel(Graphics ab, int X, int Y,  int cxy,  int cxx1)
    {
        clipToScreen(ab);
        ab.setColor(0x2A3F56);
        ab.fillRect(X , Y, cxy , cxx1);
        ab.setColor(0x00);
        // scanline effect: every second row is black
        for (int i = 0; i < cxx1 / 2; i++) {
            ab.fillRect(X , Y + 1 + i * 2, cxy , 1);
        }
    }
     /**
      * Same striped panel, drawn on the field g, followed by 2-pixel green bars over the top and
      * bottom rows. They are drawn after the stripes so they cover them. A cxx1 below 4 makes the
      * two bars overlap.
      */
     private void drawHighlightedPanel(int X, int y, int cxy, int cxx1)
    {
        clipToScreen(g);
        g.setColor(0x2A3F56);
        g.fillRect(X , y, cxy , cxx1);     
        g.setColor(0x00);
        for (int i = 0; i < cxx1 / 2; i++) {
            g.fillRect(X , y + 1 + i * 2, cxy , 1);
        }
        g.setColor(0x00FF00);
        g.fillRect(X  , y, cxy , 2);
        g.fillRect(X  , y + cxx1 - 2, cxy , 2);
    }
      
      
      /**
       * Sets smallFont and colour chall, then delegates to the five-argument overload. cxt is the
       * MIDP anchor; the 20 used elsewhere is TOP | LEFT.
       */
      private void drawText(String cxs,int chall,int X,int y,int cxt){
          clipToScreen(g);
          g.setFont(smallFont);
    g.setColor(chall);
    drawText(g, cxs,  X,  y, cxt);
    }
    
    
    /**
     * Uses up one unit of item cfg. With ntp 2, cfg 0-3 raise stats[2] by 10, 20, 30 or 40 and cfg
     * 4-7 raise stats[3] by the same steps. Any other ntp raises stats[1] by 1, 2, 3 or 5 instead.
     * A cfg outside 0-7 changes no stat but still decrements its count.
     */
    private void applyUpgrade(int cfg, byte ntp){
         switch(cfg)
            {
            case 0:
                if (ntp ==2)
                    stats[2] += 10;
                else
                    stats[1]++;

                break;

            case 1:
                if (ntp ==2)
                    stats[2] += 20;
                else
                    stats[1] += 2;

                break;

            case 2:
                if (ntp ==2)
                    stats[2] += 30;
                else
                    stats[1] += 3;

                break;

            case 3:
                if (ntp ==2)
                    stats[2] += 40;
                else
                    stats[1] += 5;

                break;

           

            case 4:
                if (ntp ==2)
                    stats[3] += 10;
                else
                    stats[1]++;

               
                break;

            case 5:
                if (ntp ==2)
                    stats[3] += 20;
                else
                    stats[1] += 2;

                break;

            case 6:
                if (ntp ==2)
                    stats[3] += 30;
                else
                    stats[1] += 3;

                break;

            case 7:
                if (ntp ==2)
                    stats[3] += 40;
                else
                    stats[1] += 5;

                break;
            }
          itemCounts[cfg]--;
          // clamp current values to their maximums
          if (stats[2] >= stats[ 4]) {
            stats[ 2 ] = stats[ 4 ];
        }
        if (stats[3] >= stats[5]) {
            stats[3] = stats[5];
        }
    }
      
     /**
      * Draws the icon of item ntp in column ti of a 23-pixel grid, with its count beside it. For
      * example, ti 2, comboTable[ntp] 4 and xOffset2 0 put the icon at x 57 and the count at x 75
      * (Y1 + 6). The icon sits at y 88 + altOffset and the count at 104 + altOffset.
      */
     private void drawSlotItem(int ntp, int ti)
    {
        int X1 =  ti * 23 +comboTable[ntp] +  3 +  xOffset2+4;
        int Y1 =  ti* 23  +  + 23+  xOffset2;

        switch (ntp)
        {
            // Ids 0 and 4-6 use narrower source rectangles (14, 9, 8 and 15 pixels) than the
            // 21-pixel tiles of the others. From 12 upward, each group of four ids shares one
            // tile.
            case 0:
            
                    drawClippedImage(g, X1, 103 + altOffset-15, icons[1], 105, 21, 14, 21);
                    break;

            case 1:
                
                    drawClippedImage( g,X1, 103  +  altOffset -15,icons[1], 63, 21, 21, 21);
                    break;

            case 2:
                
                    drawClippedImage(g,X1, 103 + altOffset-15, icons[1], 84, 21, 21, 21);
                    break;

            case 3:
                
                    drawClippedImage( g,X1, 103 + altOffset-15, icons[1], 42, 21, 21, 21);
                    break;
            case 4:
                    
                    drawClippedImage(g,X1, 103 + altOffset-15, icons[1], 122, 21, 9, 21);
                    break;
            case 5:
               
                        drawClippedImage(g,X1, 103 + altOffset-15, icons[1], 134, 21, 8, 21);
                        break;

            case 6:
                       
                        drawClippedImage(g,X1, 103 +  altOffset-15, icons[1], 145, 21, 15, 21);
                        break;

            case 7:
                       
                        drawClippedImage(g,X1, 103 + altOffset-15, icons[1], 21, 21, 21, 21);
                        break;

            case 8:
                        
                        drawClippedImage(g,X1, 103 + altOffset-15, icons[1], 0, 0, 21, 21);
                        break;

            case 9:
                        
                        drawClippedImage(g,X1, 103+altOffset-15, icons[1], 21, 0, 21, 21);
                        break;
            case 10:
                        
                        drawClippedImage(g,X1, 103+altOffset-15, icons[1], 42, 0, 21, 21);
                        break;
            case 11:
                       
                        drawClippedImage(g,X1, 103 + altOffset-15, icons[1], 63, 0, 21, 21);
                        break;
            case 12:
            case 13:
            case 14:
            case 15:
                       
                        drawClippedImage(g,X1, 103 +altOffset-15, icons[1], 0, 21, 21, 21);
                        break;
            case 16:
            case 17:
            case 18:
            case 19:
                       
                        drawClippedImage(g,X1, 103 + altOffset-15, icons[1], 127, 0, 21, 21);
                        break;
            case 20:
            case 21:
            case 22:
            case 23:
                       
                        drawClippedImage(g,X1, 103 + altOffset-15, icons[1], 84, 0, 21, 21);
                        break;
            case 24:
            case 25:
            case 26:
            case 27:
                       
                        drawClippedImage(g,X1, 103 + altOffset-15, icons[1], 105, 0, 21, 21);
                        break;
        }
        

        // The count is read even when ntp matches no case, so ntp must still be a valid index into
        // itemCounts.
        drawNumber(g, itemCounts[ntp], Y1+(3*2), 103+ altOffset+16-15, false, 0);
    }

    /**
     * Prints the bonus of item ntp next to a stat strip. The 19x5 strip at source x 54 goes with
     * stats[2]/stats[4] and the one at 73 with stats[3]/stats[5], matching applyUpgrade and
     * handleSlotClick. Items 8-11 raise both, so they get two rows.
     */
    private void drawItemLabel(int ntp)
    {
        clipToScreen(g);
        g.setColor(0x00FFFFFF);

        switch (ntp)
        {
            case 0:
                drawText(g, "10", 100+ xOffset2, 98+altOffset-7, 20);
                    drawClippedImage(g, 79 + xOffset2, 105 + altOffset -7, sprites[0], 54, 0, 19, 5);
                    break;

            case 1:
                    drawText(g, "20", 100+ xOffset2, 98+ altOffset-7, 20);
                    drawClippedImage(g, 79+ xOffset2, 105 + altOffset -7, sprites[0], 54, 0, 19, 5);
                    break;

            case 2:
                    drawText(g, "30", 100+ xOffset2, 98+altOffset-7, 20);
                    drawClippedImage(g, 79 + xOffset2, 105 + altOffset -7, sprites[0], 54, 0, 19, 5);
                    break;

            case 3:
                       drawText(g, "40", 100+ xOffset2, 98+ altOffset-7, 20);
                       drawClippedImage(g, 79 + xOffset2, 105 + altOffset-7, sprites[0], 54, 0, 19, 5);
                        break;

            case 4:
                        drawText(g, "10", 100+ xOffset2, 98+ altOffset-7, 20);
                        drawClippedImage(g, 79 + xOffset2, 105 + altOffset -7, sprites[0], 73, 0, 19, 5);
                        break;

            case 5:
                        drawText(g, "20", 100+ xOffset2, 98+ altOffset -7, 20);
                        drawClippedImage(g, 79+ xOffset2, 105 + altOffset-7, sprites[0], 73, 0, 19, 5);
                        break;

            case 6:
                        drawText(g, "30", 100+ xOffset2, 98+ altOffset-7, 20);
                        drawClippedImage(g, 79 + xOffset2, 105 + altOffset-7, sprites[0], 73, 0, 19,5);
                        break;

            case 7:
                        drawText(g, "40", 100+ xOffset2, 98+ altOffset -7, 20);
                        drawClippedImage(g, 79+ xOffset2, 105 + altOffset-7, sprites[0], 73, 0, 19, 5);
                        break;

            // The second row sits 9 pixels below the first for text and strip alike: text at 85
            // and 94, strips at 91 and 100, each plus altOffset.
            case 8:
                    drawText(g, "10", 100+ xOffset2, 92+ altOffset -7, 20);
                    drawText(g, "5", 100+ xOffset2, 108 + altOffset-7 -7, 20);
                    drawClippedImage(g, 79+ xOffset2, 98 + altOffset-7, sprites[0], 54, 0, 19, 5);
                    drawClippedImage(g, 79+ xOffset2, 114 + altOffset-7-7, sprites[0], 73, 0, 19, 5);
                    break;
            case 9:
                    drawText(g, "20", 100+ xOffset2, 92+ altOffset -7, 20);
                    drawText(g, "10", 100+ xOffset2, 108 + altOffset-7 -7, 20);
                    drawClippedImage(g, 79+ xOffset2, 98 + altOffset-7, sprites[0], 54, 0, 19, 5);
                    drawClippedImage(g, 79+ xOffset2, 114 + altOffset-7-7, sprites[0], 73, 0, 19, 5);
                    break;

            case 10:
                    drawText(g, "30", 100+ xOffset2, 92+ altOffset -7, 20);
                    drawText(g, "15", 100+ xOffset2, 108 + altOffset-7 -7, 20);
                    drawClippedImage(g, 79+ xOffset2, 98 + altOffset-7, sprites[0], 54, 0, 19, 5);
                    drawClippedImage(g, 79+ xOffset2, 114 + altOffset-7-7, sprites[0], 73, 0, 19, 5);
                       break;

            case 11:
                        drawText(g, "40", 100+ xOffset2, 92+ altOffset -7, 20);
                        drawText(g, "20", 100+ xOffset2, 108 + altOffset-7 -7, 20);
                        drawClippedImage(g, 79+ xOffset2, 98 + altOffset-7, sprites[0], 54, 0, 19, 5);
                        drawClippedImage(g, 79+ xOffset2, 114 + altOffset-7-7, sprites[0], 73, 0, 19, 5);
                        break;

            case 12:
                    drawText(g, "5", 100+ xOffset2, 98+ altOffset -7, 20);
                    drawClippedImage(g, 79+ xOffset2, 105 + altOffset-7, sprites[0], 73, 0, 19, 5);
                    break;

            case 13:
                    drawText(g, "10", 100+ xOffset2, 98+ altOffset -7, 20);
                    drawClippedImage(g, 79+ xOffset2, 105 + altOffset-7, sprites[0], 73, 0, 19, 5);
                    break;

            case 14:
                       drawText(g, "15", 100+ xOffset2, 98+ altOffset -7, 20);
                       drawClippedImage(g, 79+ xOffset2, 105 + altOffset-7, sprites[0], 73, 0, 19, 5);
                       break;

            case 15:
                       drawText(g, "20", 100+ xOffset2, 98+ altOffset -7, 20);
                       drawClippedImage(g, 79+ xOffset2, 105 + altOffset -7, sprites[0], 73, 0, 19, 5);
                       break;

            case 16:
                        drawText(g, "10", 100 + xOffset2, 98 + altOffset -7, 20);
                        drawClippedImage(g, 79 +  xOffset2, 105 + altOffset-7, sprites[0], 73, 0, 19, 5);
                        break;

            case 17:
                        drawText(g, "15", 100 + xOffset2, 98 +  altOffset -7, 20);
                        drawClippedImage(g, 79 +  xOffset2, 105 + altOffset -7, sprites[0], 73, 0, 19, 5);
                        break;

            case 18:
                        drawText(g, "20", 100 + xOffset2, 98 +  altOffset -7, 20);
                        drawClippedImage(g, 79 +  xOffset2, 105 + altOffset -7, sprites[0], 73, 0, 19, 5);
                        break;

            case 19:
                        drawText(g, "25", 100 + xOffset2, 98 +  altOffset -7, 20);
                        drawClippedImage(g, 79 +  xOffset2, 105 + altOffset-7, sprites[0], 73, 0, 19, 5);
                        break;

            case 20:
                        drawText(g, "5", 100+ xOffset2, 98+ altOffset -7, 20);
                        drawClippedImage(g, 79+ xOffset2, 105 + altOffset -7, sprites[0], 73, 0, 19, 5);
                        break;

            case 21:
                        drawText(g, "10", 100+ xOffset2, 98+ altOffset -7, 20);
                        drawClippedImage(g, 79+ xOffset2, 105 + altOffset -7, sprites[0], 73, 0, 19, 5);
                        break;

            case 22:
                        drawText(g, "15", 100+ xOffset2, 98+ altOffset -7, 20);
                        drawClippedImage(g, 79+ xOffset2, 105 + altOffset -7, sprites[0], 73, 0, 19, 5);
                       break;

            case 23:
                       drawText(g, "20", 100+ xOffset2, 98+ altOffset -7, 20);
                       drawClippedImage(g, 79+ xOffset2, 105 + altOffset-7, sprites[0], 73, 0, 19, 5);
                      break;

            case 24:
                        drawText(g, "20", 100 + xOffset2, 98 + altOffset -7, 20);
                        drawClippedImage(g, 79 +  xOffset2, 105 + altOffset -7, sprites[0], 73, 0, 19, 5);
                        break;

            case 25:
                        drawText(g, "25", 100 + xOffset2, 98 + altOffset -7, 20);
                        drawClippedImage(g, 79 +  xOffset2, 105 + altOffset -7, sprites[0], 73, 0, 19, 5);
                        break;

            case 26:
                        drawText(g, "30", 100 + xOffset2, 98 + altOffset -7, 20);
                        drawClippedImage(g, 79 + xOffset2, 105 + altOffset-7, sprites[0], 73, 0, 19, 5);
                        break;

            case 27:
                        drawText(g, "35", 100 + xOffset2, 98 + altOffset -7, 20);
                        drawClippedImage(g, 79 + xOffset2, 105 + altOffset-7, sprites[0], 73, 0, 19, 5);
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
        drawClippedImage(g, 76+ xOffset2-2, 67 + altOffset-5, this.background, 76 + xOffset2-2, 67 + altOffset -5, 44, 23);
        drawClippedImage(g, xOffset2-1, 58 + altOffset +2, this.background, xOffset2-1, 58 + altOffset+2, 44, 23);
        drawClippedImage(g, xOffset2-1, 34 + altOffset-6, this.background, xOffset2 -1, 34 + altOffset-6, 44, 23);
        drawClippedImage(g, 76 + xOffset2, 19 + altOffset+5, this.background, 76 + xOffset2, 19+ altOffset+5, 44, 23);
        drawClippedImage(g, 76+xOffset2-3, 43 + altOffset -4, this.background, 76+xOffset2-3, 43 + altOffset-4, 44, 23);
        
        // The patches above are copied from the background to the same coordinates they come from,
        // which erases the old numbers. The clip is then widened again before text is drawn.
        clipToScreen(g);
        g.setColor(0x00FFFFFF);
        // first slot empty: show a placeholder
         if(achievementFlags[0]==-1)
        {
            g.setFont(smallFont);
             drawText(g, "-", 105+ xOffset2, 70 + altOffset, 20);
           drawClippedImage(g,78 + xOffset2-2, 68 + altOffset -5, icons[1], 0, 0, 21, 21);
        }                                   
        for (int i = 0; i < 5; ++i)
        {
            // Clip, font and colour are reset on every pass, so a slot never inherits state left
            // by the previous case.
            clipToScreen(g);
        g.setFont(smallFont);
            g.setColor(0x00FFFFFF);

            switch (achievementFlags[i])
            {
                case 8: //10,5
                 // Slot 0 shows two numbers in boldFont, its bonuses to stats[4] and stats[5]. The
                 // small font is restored before the icons so later text is unaffected.
                 g.setFont(boldFont);  
                    drawText(g, "10", 107 + xOffset2-1, 65 + altOffset-6, 20);
                    // The single digit sits 3 pixels further right than the two-digit values of
                    // the other tiers.
                    drawText(g, "5", 110 + xOffset2-1, 77 + altOffset - 6, 20);
                     g.setFont(smallFont);  
                    drawClippedImage(g, 100 + xOffset2-1, 70 + altOffset-5, sprites[0], 54, 0, 6, 5);
                    drawClippedImage(g,100 + xOffset2-1, 82 + altOffset-5, sprites[0], 73, 0, 6, 5);
                  drawClippedImage(g,78 + xOffset2-2, 68 + altOffset-5, icons[1], 0, 0, 21, 21);

                    break;

                case 9:  //20,10    
                    g.setFont(boldFont); 
                    drawText(g, "20", 107 + xOffset2-1, 65+ altOffset -6, 20);
                    drawText(g, "10", 107 + xOffset2-1, 77 + altOffset-6, 20);
                 g.setFont(smallFont);   
                    drawClippedImage(g, 100 + xOffset2-1, 70 + altOffset -5, sprites[0], 54, 0, 6, 5);
                    drawClippedImage(g, 100 + xOffset2-1, 82 + altOffset-5, sprites[0], 73, 0, 6, 5);
                 
                  drawClippedImage(g,78 + xOffset2-2, 69 + altOffset-5, icons[1], 21, 0, 21, 21);   
                    break;

                case 10:  //30,15    
                    g.setFont(boldFont);  
                    drawText(g, "30", 107 + xOffset2-1, 65 + altOffset -6, 20);
                    drawText(g, "15", 107 + xOffset2-1, 77 + altOffset -6, 20);
                     g.setFont(smallFont); 
                    drawClippedImage(g,100 + xOffset2-1, 70 + altOffset -5, sprites[0], 54, 0, 6, 5);
                    drawClippedImage(g, 100 + xOffset2-1, 82 + altOffset -5, sprites[0], 73, 0, 6, 5);
              
                  drawClippedImage(g, 77 + xOffset2-2, 68 + altOffset-5, icons[1], 42, 0, 21, 21);   
                   break;

                case 11:  //40,20    
                    g.setFont(boldFont); 
                    drawText(g, "40", 107 + xOffset2-1,  65 + altOffset-6, 20);
                    drawText(g, "20", 107 + xOffset2-1, 77 + altOffset -6, 20);
                     g.setFont(smallFont); 
                    drawClippedImage(g,100 + xOffset2-1, 70 + altOffset -5, sprites[0], 54, 0, 6, 5);
                    drawClippedImage(g,100 + xOffset2-1, 82 + altOffset -5, sprites[0], 73, 0, 6, 5);
              
                  drawClippedImage(g,77 + xOffset2-2, 68 + altOffset-5, icons[1], 63, 0, 21, 21);
                      break;

                case 12: //5
                case 13: //10
                case 14: //15
                case 15: //20

                    if(achievementFlags[i]==12)  drawText(g, "5",  xOffset2, 65+altOffset+5, 20);
                    else  if(achievementFlags[i]==13)  drawText(g, "10",  xOffset2, 65 + altOffset +5, 20);
                    else  if(achievementFlags[i]==14)  drawText(g, "15",  xOffset2, 65 + altOffset+5, 20);
                    else  if(achievementFlags[i]==15)  drawText(g, "20",  xOffset2, 65+ altOffset +5, 20);

                    drawClippedImage(g, 1 + xOffset2, 60 + altOffset+5, sprites[0], 73, 0, 19, 5);  
                    drawClippedImage(g, 23+ xOffset2-1, 62 + altOffset+2, icons[1], 0, 21, 21, 21);
   
                    break;

                case 16: //10
                case 17: //15
                case 18: //20
                case 19: //25
                     if(achievementFlags[i]==16)  drawText(g, "10",  99 + xOffset2-1, 26 + altOffset-3, 20);
                    else  if(achievementFlags[i]==17)  drawText(g, "15",  99 + xOffset2-1,  26 + altOffset-3, 20);
                    else  if(achievementFlags[i]==18)  drawText(g, "20",  99 + xOffset2-1, 26+ altOffset-3, 20);
                    else  if(achievementFlags[i]==19)  drawText(g, "25",  99 + xOffset2-1, 26 + altOffset -3, 20);

                    drawClippedImage(g, 100 + xOffset2-1, 21 + altOffset -3, sprites[0], 73, 0, 19, 5);
                  drawClippedImage(g, 77+ xOffset2-1, 22 + altOffset-6, icons[1], 127, 0, 21, 21);  
                  break;

                case 20: //5
                case 21: //10
                case 22: //15
                case 23: //20

                   if(achievementFlags[i]==20)  drawText(g, "5",  xOffset2, 41 + altOffset+5, 20);
                    else  if(achievementFlags[i]==21)  drawText(g, "10",  xOffset2,41 + altOffset+5 , 20);
                    else  if(achievementFlags[i]==22)  drawText(g, "15",  xOffset2, 41+ altOffset+5, 20);
                    else  if(achievementFlags[i]==23)  drawText(g, "20",  xOffset2, 41 + altOffset+5, 20);

                    drawClippedImage(g, 1 + xOffset2, 36 + altOffset+5, sprites[0], 73, 0, 19, 5);
                   drawClippedImage(g, 22+ xOffset2, 35 + altOffset+5, icons[1], 84, 0, 21, 21);
                    break;
                case 24: //20
                case 25: //25
                case 26: //30
                case 27: //35
                   if(achievementFlags[i]==24)  drawText(g, "20",  99 + xOffset2-1, 50 + altOffset-4, 20);
                    else  if(achievementFlags[i]==25)  drawText(g, "25",  99 + xOffset2-1, 50 + altOffset-4, 20);
                    else  if(achievementFlags[i]==26)  drawText(g, "30",  99 + xOffset2-1, 50 + altOffset-4, 20);
                    else  if(achievementFlags[i]==27)  drawText(g, "35",  99 + xOffset2-1, 50 + altOffset -4, 20);
         
                   drawClippedImage(g, 100 + xOffset2-1,45  + altOffset - 4, sprites[0], 73, 0, 19, 5);
                   drawClippedImage(g, 79+ xOffset2-3, 44 + altOffset-4, icons[1], 105, 0, 21, 21);  
                    break;
                // -1 and any id below 8 end up here, so empty slots 1-4 stay blank after the
                // background restore. Only slot 0 gets a placeholder.
                default:
                    break;
            }
        }
    }
 /**
  * Equips item i when x is 2; any other x converts it into stats[1] using itemValues[i - 8], so
  * itemValues needs an entry for every id from 8 to 27. Each id range has one slot in
  * achievementFlags: 8-11 slot 0, 12-15 slot 1, 16-19 slot 2, 20-23 slot 3, 24-27 slot 4. Ids
  * outside 8-27 change nothing.
  */
 private void handleSlotClick(int i,int x)
    {
        switch (i)
        {
            case 8:
            case 9:
            case 10:
            case 11:
                // The bonus grows with the tier inside the range: id 8 gives 10, id 11 gives 40.
                // The same value is the threshold stats[0] must reach; stats[0] is only compared
                // here, never reduced.
                final int spawn = 10*(i-7);

                if (x == 2)
                {
                    if (achievementFlags[ 0] == -1)
                    {
                        if(stats[0] >= spawn)
                        {
                            achievementFlags[0 ] = i;

                             // Slot 0 items raise both caps: id 9 adds 20 to stats[4] and 10 to
                             // stats[5]. The current values stats[2] and stats[3] are not touched.
                             stats[4 ] += spawn ;
                             stats[5] += 5*(i-7);
                            // Equipping sets the count to zero rather than decrementing it, so an
                            // equippable item is held at most once.
                            itemCounts[i] = 0;
                        }
                        else
                        {
                           // If stats[0] is too low, nothing changes and dialogMode 1 is raised
                           // instead.
                           dialogMode = 1;
                            idcCounter = -1;
                        }
                    }
                    else if (achievementFlags[ 0] != i)
                    {
                        if(stats[0] >= spawn)
                        {
                            // swap: return the old item to the inventory and remove its bonus
                            baseX2[menuIndex] = achievementFlags[0 ];
                            itemCounts[ achievementFlags[ 0]] = 1;
                            // Same formula as spawn, applied to the outgoing id: swapping 8 for 10
                            // takes off 10 and 5, then adds 30 and 15.
                            int subSpawn = 10*(achievementFlags[ 0]-7);
                            int idp = 5*(achievementFlags[0 ]-7);

                             stats[4 ] -= subSpawn ;
                             stats[ 5] -= idp;

                            achievementFlags[ 0 ] = i;

                            stats[4 ] += spawn;
                             stats[5] += 5*(i-7);
                            itemCounts[ i] = 0;
                        }
                        else
                        {
                           dialogMode = 1;
                            idcCounter= -1;
                        }
                    }
                    else
                    {
                       // Choosing the item already in the slot changes nothing except dialogMode
                       // 2.
                       dialogMode = 2;
                         idcCounter= -1;
                    }
                }
                else
                {
                   // Converting leaves the slot as it is and drops the count to zero.
                   stats[1] += itemValues[i - 8];

                    itemCounts[ i] = 0;
                }
                break;

            case 12: //5
            case 13: //10
            case 14: //15
            case 15: //20

                if (x == 2)
                {
                    if (achievementFlags[1] == -1)
                    {
                        achievementFlags[ 1] = i;
                        // Id 12 adds 5 to stats[5] and id 15 adds 20.
                        stats[5] += 5  * (i-11);
                        itemCounts[i] = 0;
                    }
                    else if (achievementFlags[1] != i)
                    {
                        
                        // Same swap as slot 0, but only stats[5] is adjusted and no stats[0]
                        // threshold applies.
                        baseX2[menuIndex] = achievementFlags[1 ];
                        itemCounts[ achievementFlags[ 1]] = 1;
                        int idp = 5*(achievementFlags[1 ]-11);
                         stats[ 5] -= idp;
                         achievementFlags[ 1] = i;
                         stats[5] += 5 *(i-11);
                        itemCounts[i] = 0;
                    }
                    else
                    {
                       dialogMode = 2;
                        idcCounter = -1;
                    }
                }
                else
                {
                     stats[1] += itemValues[i - 8];
                    itemCounts[ i] = 0;
                }
                break;

            case 16: //10
            case 17: //15
            case 18: //20
            case 19: //25

                if (x == 2)
                {
                    if (achievementFlags[ 2] == -1)
                    {
                        achievementFlags[2] = i;
                        stats[5] += 5 *(i-15);
                        itemCounts[i] = 0;
                    }
                    else if (achievementFlags[2] != i)
                    {
                        baseX2[menuIndex ] = achievementFlags[ 2];
                        itemCounts[ achievementFlags[2]] = 1;

                        int idp = 5  * (achievementFlags[2 ]-15);
                         stats[ 5] -= idp;

                        achievementFlags[ 2] = i;
                         stats[5] += 5  * (i-15);
                        itemCounts[ i] = 0;
                    }
                    else
                    {
                       dialogMode = 2;
                       idcCounter= -1;
                    }
                }
                else
                {
                   stats[ 1] += itemValues[i - 8];

                    itemCounts[i] = 0;
                }
                break;

            case 20: //5
            case 21: //10
            case 22: //15
            case 23: //20

                if (x == 2)
                {
                    if (achievementFlags[3] == -1)
                    {
                        achievementFlags[ 3] = i;

                        // Id 20 adds 5 to stats[5] and id 23 adds 20.
                        stats[ 5] += 5  * (i-19);
                        itemCounts[ i] = 0;
                    }
                    else if (achievementFlags[3] != i)
                    {
                        baseX2[menuIndex ] = achievementFlags[3 ];
                        itemCounts[ achievementFlags[ 3]] = 1;

                        int idp = 5  * (achievementFlags[3]-19);
                         stats[5 ] -= idp;

                        achievementFlags[3] = i;

                         stats[5 ] += 5  * (i-19);
                        itemCounts[ i] = 0;
                    }
                    else
                    {
                         dialogMode = 2;
                       idcCounter= -1;
                    }
                }
                else
                {
                    stats[ 1] += itemValues[i - 8];

                    itemCounts[i ] = 0;
                }
                break;

            case 24: //20
            case 25: //25
            case 26: //30
            case 27: //35
                if (x == 2)
                {
                    if (achievementFlags[4] == -1)
                    {
                        achievementFlags[4] = i;

                        stats[5] += 5 * (i-23);
                        itemCounts[i] = 0;
                    }
                    else if (achievementFlags[4] != i)
                    {
                        baseX2[menuIndex ] = achievementFlags[4];
                        itemCounts[ achievementFlags[ 4]] = 1;

                        int idp = 5 *(achievementFlags[4]-23);
                        stats[5 ] -= idp;

                        achievementFlags[ 4] = i;

                        stats[ 5] += 5  *(i-23);
                        itemCounts[i] = 0;
                    }
                    else
                    {
                         dialogMode = 2;
                       idcCounter = -1;
                    }
                }
                else
                {
                    stats[1] += itemValues[i - 8];

                    itemCounts[ i] = 0;
                }
                break;
        }
    }
    
       
     }
