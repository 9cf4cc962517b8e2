import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 2: the language list loads Inline_xx.ptf, the screens take their text from it, the choice is kept. */
public class Job02LanguageTest extends GameHarness {

    @Test
    public void choosingGermanLoadsItsTableForTheMenusAndKeepsTheChoice() throws Exception {
        intro();
        key(FIRE);
        waitState(31);
        assertArrayEquals("the list comes from language.ptf", resource("/language.ptf"), textData());

        key(DOWN, DOWN, FIRE);
        waitState(1);
        assertEquals(3, g.language);
        assertArrayEquals(resource("/Inline_de.ptf"), textData());
        assertText(0, 1); // title menu: entries 1 to 5 of the German table
        assertText(GameScreen.lines.size() - 1, 5);
        assertEquals("0/1/0/3/", record("option"));

        key(FIRE); // Play: the new/continue list
        assertText(0, 6);
    }
}
