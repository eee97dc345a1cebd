/*
 * Tests word search on the search screen against the /dat data: by typing with multi-tap through
 * Phone.type, or by calling search directly, then reading the list through getItemCount and
 * getItemText. Before each test the MIDlet starts fresh on a narrow screen and the search screen
 * is opened. Phone.paint captures what the screen draws: the typed text, the "Found Words:" count
 * and the Arabic glyph rows. The last test checks ResourceUtil.readFully on a stream that hands
 * bytes over in small pieces.
 */
package app.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import app.text.ResourceUtil;

/** Word search and meanings on the search screen, over the dictionary data in /dat. */
public class SearchCanvasTest {
    private SearchCanvas search;

    @Before
    public void openSearchScreen() {
        search = Phone.start(Phone.NARROW, true).mainMenu; // the numeric layout
        Phone.command("Start");
    }

    private List<String> words() {
        List<String> words = new ArrayList<String>();
        for (int i = 0; i < search.getItemCount(); i++) {
            words.add(search.getItemText(i));
        }
        return words;
    }

    @Test
    public void typedLettersListAndThenNarrowTheWords() {
        Phone.type("b");
        // "bay", the last "ba" word, ends past the first 2500 bytes that one letter reads
        assertEquals(Arrays.asList("baby", "back", "bad", "bag", "bake", "ball", "banana", "bank",
                "barn", "base", "basket", "bat", "bath"), words());
        // '> 13' goes with a count taken from only the first part of the b file, since 'bay' lies
        // beyond it; the three boo words below get a plain count.
        assertTrue(Phone.paint().texts.contains("Found Words: > 13"));

        Phone.type("o");
        assertEquals(Arrays.asList("board", "boat", "body", "boil", "bone", "book", "boom", "boot",
                "border", "born", "boss", "both", "bottle", "box", "boy"), words());

        // Phone.type waits out the multi-tap timeout before its first letter, so this second o on
        // key 6 is added as a new letter rather than cycling the first.
        Phone.type("o");
        assertEquals(Arrays.asList("book", "boom", "boot"), words());
        assertTrue(Phone.paint().texts.contains("Found Words:  3"));

        Phone.type("k");
        assertEquals(Arrays.asList("book"), words());
    }

    @Test
    public void selectingAWordShowsItsMeaningsAndBackReturnsToTheList() {
        // A paint precedes each DOWN, as the phone refreshes between presses; the third press
        // lands on 'boot', as the meaning screen shows.
        Phone.type("boo");
        for (int i = 0; i < 3; i++) {
            Phone.paint();
            Phone.game(Canvas.DOWN);
        }
        Phone.game(Canvas.FIRE);

        Phone.Screen screen = Phone.paint();
        assertTrue(screen.texts.contains("boot"));
        assertTrue(screen.texts.contains("Type(s): NOUN"));
        // جزمة and حذاء طويل in the joined forms that the shaper picks
        assertEquals(Arrays.asList(Arrays.asList(0xB8, 0xC1, 0xDD, 0xB3),
                Arrays.asList(0xBA, 0xBF, 0xAF, 0xA1, 0xCA, 0xE4, 0xE7, 0xDC)), screen.glyphRows());

        Phone.command("Back");
        assertTrue(Phone.paint().texts.contains("Found Words:  3"));
        assertEquals(Arrays.asList("book", "boom", "boot"), words());
    }

    @Test
    public void pressingAKeyAgainRightAfterClearTypesItsNextLetter() {
        Phone.type("a");
        Phone.command("Clear");
        Phone.key(Canvas.KEY_NUM2); // within the multi-tap timeout of the first press
        // key only drains the event queue; awaitSearch also joins the search worker, so the list
        // is complete before it is read.
        Phone.awaitSearch();
        List<String> texts = Phone.paint().texts;
        assertTrue(texts.contains("b"));
        assertTrue(texts.contains("Found Words: > 13"));
        assertEquals("baby", search.getItemText(0));

        Phone.type("o");
        assertEquals("board", search.getItemText(0));
    }

    @Test
    public void lettersChangedByMultiTapAndDeletedLeaveTheFieldsRoomAsItWas() {
        for (int i = 0; i < 45; i++) { // m, n and o on one key, m the widest
            for (int tap = 0; tap < 3; tap++) {
                Phone.key(Canvas.KEY_NUM6);
                Phone.awaitSearch();
            }
            // Each round types one letter that passes through m and n before settling on o, then
            // deletes it with LEFT; 45 rounds of this must leave room for the m typed afterwards
            // to search.
            Phone.game(Canvas.LEFT);
            Phone.awaitSearch();
        }
        Phone.type("m");
        assertEquals("machine", search.getItemText(0));
    }

    @Test
    public void aPairWithNoGroupOrANonLetterFirstCharacterFindsNothing() {
        // A search for "b" first fills the list, so a count of zero shows that the next search
        // emptied it; "be" has no group in the data.
        search.search("b");
        search.search("be");
        assertEquals(0, search.getItemCount());

        search.search("b");
        search.search("-b");
        assertEquals(0, search.getItemCount());
    }

    @Test
    public void oneLetterCountsEveryLineOfAFileShorterThanItsRead() {
        // All 17 e words, from each to eyelid, are listed, because the whole file lies within the
        // read.
        search.search("e");
        assertEquals(17, search.getItemCount());
        assertEquals("eyelid", search.getItemText(16));
    }

    @Test
    public void aPairInTheFirstColumnReadsItsWholeGroup() {
        // A pair reads its group up to the group's end offset, so 'bay', cut off under "b", is the
        // 14th word here.
        search.search("ba");
        assertEquals(14, search.getItemCount());
        assertEquals("bay", search.getItemText(13));
    }

    @Test
    public void wordTypesAreListedOnceEachInTheOrderFound() {
        search.search("wa");
        int watch = words().indexOf("watch");
        // watch's types PHP give VERB, NOUN, VERB, and the repeated VERB is dropped.
        assertEquals("VERB,NOUN", search.getWordTypes(watch));
    }

    @Test
    public void theDataIsReadWholeFromAStreamThatHandsItOnInPieces() {
        byte[] data = new byte[20];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        InputStream stream = new ByteArrayInputStream(data) {
            public int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 4));
            }

            public long skip(long n) {
                return super.skip(Math.min(n, 4));
            }

            public int available() {
                return 0; // no more bytes ready without waiting
            }
        };
        byte[] read = new byte[10];

        // Skipping to offset 5 takes a 4-byte skip and then a 1-byte skip, and 10 bytes take reads
        // of 4, 4 and 2. available() returning 0 must not stop the loop, so read holds bytes 5 to
        // 14.
        assertEquals(10, ResourceUtil.readFully(read, stream, 5, 10));
        assertEquals(5, read[0]);
        assertEquals(14, read[9]);
    }
}
