import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 11: * opens the inventory while skating: use an item, sell one, equip one, back. */
public class Job11InventoryTest extends GameHarness {

    @Test
    public void useSellAndBack() throws Exception {
        skate();
        // Bought earlier: two of item 4 (+10 to the second bar each) and one of item 1.
        g.inventorySlots[0] = 4;
        g.itemCounts[4] = 2;
        g.inventorySlots[1] = 1;
        g.itemCounts[1] = 1;
        g.inventorySlots[2] = 24; // and Gloves I
        g.itemCounts[24] = 1;
        g.stats[3] = 50;
        key(STAR);
        waitState(9);
        assertEquals("skating stopped", 0, g.skateSpeed);

        key(FIRE, '1'); // use item 4
        assertEquals(60, g.stats[3]);
        assertEquals(1, g.itemCounts[4]);
        assertEquals(4, g.inventorySlots[0]);

        int money = g.stats[1];
        key(RIGHT, FIRE, '2'); // sell item 1, the last one
        assertEquals(money + 2, g.stats[1]);
        assertEquals(0, g.itemCounts[1]);
        assertEquals("the gloves move up into the emptied slot", 24, g.inventorySlots[1]);

        key(FIRE, '3'); // asked, then changed its mind
        assertEquals(0, g.inventoryAction);
        assertEquals(1, g.itemCounts[4]);

        // equipping the gloves raises max stamina by their label's figure
        assertEquals(1, g.menuStep);
        String label = (String) call("readLine", 102);
        int max = g.stats[5];
        key(FIRE, '1');
        assertEquals(label, max + Integer.parseInt(label.substring(label.lastIndexOf('+') + 1)), g.stats[5]);

        key(LSOFT);
        waitState(4);
        assertEquals("skating again", 1, g.skateSpeed);
    }
}
