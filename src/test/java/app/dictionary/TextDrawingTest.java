/*
 * Tests how text is broken into rows, drawing onto Phone.Screen, which records strings and glyph
 * codes: TextLayout.drawWrappedText, ArabicShaper.shapeChar, CharWrapText for meanings and
 * WordWrapText for the word list. The SearchCanvas from a fresh narrow start supplies the text
 * width, viewport height and scroll offset, and words() feeds fixed strings to the list through
 * ItemListener.
 */
package app.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.Test;

import app.text.ArabicShaper;
import app.widget.CharWrapText;
import app.widget.ItemData;
import app.widget.ItemListener;
import app.widget.WordWrapText;

/** How the screens break text into rows: the wizard's text, the word list and the meanings. */
public class TextDrawingTest {
    private SearchCanvas search;

    @Before
    public void openSearchScreen() {
        search = Phone.start(Phone.NARROW, true).mainMenu;
    }

    /** A word list of these items, as the search screen hands its found words to the list. */
    private static ItemListener words(final String... items) {
        return new ItemListener() {
            public String getItemText(int i) {
                return items[i];
            }

            public int getItemCount() {
                return items.length;
            }

            public void clear() {
            }

            public void search(String s) {
            }

            public void refresh() {
            }

            public void activate() {
            }

            public void select(int index) {
            }
        };
    }

    @Test
    public void wrappedTextKeepsALastWordOfOneLetter() {
        Phone.Screen screen = new Phone.Screen();
        Font font = Font.getDefaultFont();
        screen.setFont(font);
        // The right edge fits "press the key" exactly, so " a" has to move to a second row, and
        // the one-letter last word must still be drawn there.
        int right = font.stringWidth("press the key") + 4; // with the 2 + 2 padding

        int height = TextLayout.drawWrappedText(screen, "press the key a", 0, 0, right, 2, 2, 2, 1, 0, -1, 0);

        assertEquals(Arrays.asList("press the key", "a"), screen.texts);
        // Two font rows plus 2 and 1 pixels; for a font 14 pixels high that is 31.
        assertEquals(2 + font.getHeight() * 2 + 1, height);
    }

    @Test
    public void aLetterAtTheStartOfTheTextHasNoLetterBeforeItToJoin() {
        // 0xAD joins the letter before it, which turns it into 0xAE
        assertEquals(0xAD, ArabicShaper.shapeChar(new byte[] { (byte) 0xAD, 32 }, 0, null));
        assertEquals(0xAE, ArabicShaper.shapeChar(new byte[] { (byte) 0xAD, (byte) 0xAD, 32 }, 1, null));
    }

    @Test
    public void aMeaningWithNoSpaceBreaksWhereTheRowIsFull() {
        final byte[] meaning = new byte[30];
        for (int i = 0; i < meaning.length; i++) {
            meaning[i] = (byte) (0xA1 + i);
        }
        CharWrapText panel = new CharWrapText(search);
        panel.setDataSource(new ItemData() {
            public byte[] getBytes(int index) {
                return meaning;
            }

            public int size() {
                return 1;
            }
        });
        // The width must be set before painting, because the break is worked out against it.
        panel.setWidth(search.getTextWidth());
        panel.paint(new Phone.Screen(), 5, 40);
        Phone.Screen screen = new Phone.Screen();

        panel.paint(screen, 5, 40); // again, with the break that the first paint kept

        List<List<Integer>> rows = screen.glyphRows();
        assertEquals(2, rows.size());
        // Glyphs are 8 pixels wide, so the first row holds textWidth / 8 of them; with a width of
        // 160 that is 20, and the other 10 go to the second row.
        assertEquals(search.getTextWidth() / 8, rows.get(0).size());
        List<Integer> drawn = new ArrayList<Integer>(rows.get(0));
        drawn.addAll(rows.get(1));
        for (int i = 0; i < meaning.length; i++) {
            assertEquals(0xA1 + i, (int) drawn.get(i));
        }
        assertEquals(meaning.length, drawn.size());
    }

    @Test
    public void listRowsMeasureEveryCharacterAndBreakALongWordAtTheEdge() {
        String accented = "cr\u00e8me br\u00fbl\u00e9e with cream";
        String word = "supercalifragilisticexpialidocious";
        WordWrapText list = new WordWrapText(search);
        list.setListener(words(accented, word));
        Phone.Screen screen = new Phone.Screen();

        list.paint(screen, 5, 40);

        // The accented phrase fits in one row only if each accented character is measured at its
        // own width.
        assertEquals(accented, screen.texts.get(0));
        // The long word is split into two pieces that join back into the word, and the first piece
        // must fit the width.
        assertEquals(word, screen.texts.get(1) + screen.texts.get(2));
        assertTrue(AppInfo.listFont.stringWidth(screen.texts.get(1)) <= search.getTextWidth());
    }

    @Test
    public void movingOntoAWrappedWordScrollsForBothItsRows() {
        WordWrapText list = new WordWrapText(search);
        list.setListener(words("book", "the quick brown fox jumps over the lazy dog"));
        int row = AppInfo.listFont.getHeight();
        // the word's second row ends below the screen, its first row does not
        list.paint(new Phone.Screen(), 5, search.getViewportHeight() - 2 * row - 1);
        // The offset is reset after painting, so any later scroll comes from the key presses
        // alone.
        search.setScrollOffset(0);

        list.handleKey(-2, Canvas.DOWN);
        list.handleKey(-2, Canvas.DOWN);

        // Moving onto the two-row entry must scroll far enough to show its second row.
        assertTrue(search.getScrollOffset() > 0);
    }
}
