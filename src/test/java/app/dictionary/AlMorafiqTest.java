/*
 * Drives the MIDlet through whole user tasks. Phone starts it in MicroEmulator on a narrow or wide
 * screen, optionally after emptying the record store, then sends keys, taps and soft-key commands
 * and waits for each to be handled. Each test then checks which screen is current and what
 * AlMorafiq's static fields and the record store hold. Every test restarts the MIDlet, so state
 * carries between tests only through those statics and the store.
 */
package app.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import app.keypad.KeyAssignScreen;
import app.keypad.KeypadLayout;
import app.keypad.LayoutSelectScreen;

/** The MIDlet's jobs, each worked through its screens as MicroEmulator runs it. */
public class AlMorafiqTest {

    @Test
    public void titleScreenGoesOnToTheSearchScreen() {
        AlMorafiq app = Phone.start(Phone.NARROW, true);
        assertTrue(Phone.current() instanceof TitleScreen);

        Phone.key(Canvas.KEY_NUM5);

        // Key 5 leaves the title screen; with the narrow width and an empty store no wizard comes
        // between, and the numeric layout is chosen.
        assertEquals(app.mainMenu, Phone.current());
        assertEquals(KeypadLayout.LAYOUT_NUMERIC, AlMorafiq.keyboardLayout);
    }

    @Test
    public void titleScreenOpensTheWizardOnAWideScreenWithNoStoredLayout() {
        Phone.start(Phone.WIDE, true);
        // On the wide screen with no stored layout, a tap on the title screen opens the layout
        // wizard instead of the search screen.
        Phone.tap(60, 60);
        assertTrue(Phone.current() instanceof LayoutSelectScreen);
        assertTrue(Phone.hasCommand("Exit"));
    }

    @Test
    public void exitOnTheTitleScreenQuits() {
        Phone.start(Phone.NARROW, true);
        Phone.command("Exit");
        // Quitting clears the static instance, so null shows the MIDlet has ended.
        assertNull(AlMorafiq.instance);
    }

    @Test
    public void wizardAppliesAndStoresAPlainLayout() {
        AlMorafiq app = Phone.start(Phone.WIDE, true);
        Phone.command("Start");

        // The selection starts at 1: four LEFT presses step 7, 6, 5, 4, and one RIGHT ends on 5.
        Phone.game(Canvas.LEFT); // 1 wraps round to 7
        Phone.game(Canvas.LEFT);
        Phone.game(Canvas.LEFT);
        Phone.game(Canvas.LEFT); // 4
        Phone.game(Canvas.RIGHT); // 5
        Phone.command("Select");

        assertEquals(app.mainMenu, Phone.current());
        assertEquals(5, AlMorafiq.keyboardLayout);
        // The choice persists as its number in decimal text under kblayout, which the next start
        // reads back.
        assertEquals("5", RecordStoreHelper.getString("kblayout", ""));
    }

    @Test
    public void wizardAssignsAKeyToEveryLetterForTheCustomLayout() {
        AlMorafiq app = Phone.start(Phone.WIDE, true);
        Phone.key(Canvas.KEY_STAR);
        Phone.game(Canvas.LEFT); // 7
        Phone.command("Select");
        assertTrue(Phone.current() instanceof KeyAssignScreen);

        Phone.command("Start");
        for (int letter = 0; letter < 26; letter++) {
            Phone.key(letter == 2 ? 'x' : 'a' + letter); // a wrong key for C, undone below
            Phone.command("Next");
            if (letter == 2) {
                Phone.command("Undo");
                Phone.key('c');
                Phone.command("Next");
            }
        }
        Phone.command("Done");

        assertEquals(app.mainMenu, Phone.current());
        assertEquals("7", RecordStoreHelper.getString("kblayout", ""));
        for (int letter = 0; letter < 26; letter++) {
            // String.valueOf receives an int here, so each letter's key is stored as its decimal
            // code: key0 holds "97" and key2 "99", which shows the undone x (120) was replaced.
            assertEquals(String.valueOf('a' + letter), RecordStoreHelper.getString("key" + letter, ""));
        }
        assertEquals('c', KeypadLayout.keyToChar('c')[0]);
    }

    @Test
    public void searchScreenOpensTheWizardWithBack() {
        AlMorafiq app = Phone.start(Phone.NARROW, true);
        Phone.command("Start");
        Phone.command("Configure Keypad");
        assertTrue(Phone.current() instanceof LayoutSelectScreen);

        Phone.command("Back");

        assertEquals(app.mainMenu, Phone.current());
    }

    @Test
    public void storedLayoutIsRestoredAtTheNextStart() {
        Phone.start(Phone.NARROW, true); // leaves the numeric layout in use
        // The number is written straight into the store, as a wizard choice on an earlier run
        // would leave it.
        RecordStoreHelper.putString("kblayout", "3");

        // With fresh false the store keeps kblayout, so on the wide screen Start now reaches the
        // search screen rather than the wizard, and layout 3 is applied, under which the q key
        // gives 'q'.
        AlMorafiq app = Phone.start(Phone.WIDE, false);
        Phone.command("Start");

        assertEquals(app.mainMenu, Phone.current());
        assertEquals(3, AlMorafiq.keyboardLayout);
        assertEquals('q', KeypadLayout.keyToChar('q')[0]);
    }

    @Test
    public void aboutSectionOpensEachEntryAndGoesBack() {
        AlMorafiq app = Phone.start(Phone.NARROW, true);
        Phone.command("Start");
        Phone.command("About");
        AboutMenu about = (AboutMenu) Phone.current();

        String[] titles = { "About AL-MORAFIQ Basic", "Legal Rights", "Earn $$", "More Softwares",
                "Promote vendor.example", "Support vendor.example", "Suggestions" };
        for (int i = 0; i < titles.length; i++) {
            Phone.command("View");
            assertEquals(titles[i], ((Form) Phone.current()).getTitle());
            Phone.command("Back");
            assertEquals(about, Phone.current());
            // DOWN moves the highlight, so the next View opens the next entry in the order of
            // titles.
            Phone.game(Canvas.DOWN);
        }
        Phone.command("Back");

        assertEquals(app.mainMenu, Phone.current());
    }

    @Test
    public void exitOnTheSearchScreenQuits() {
        Phone.start(Phone.NARROW, true);
        Phone.command("Start");
        Phone.command("Exit");
        assertNull(AlMorafiq.instance);
    }
}
