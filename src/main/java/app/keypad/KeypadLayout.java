/*
 * Translates device key codes into the letters a to z for the active keypad layout, keeping all
 * its state in static fields. setLayout fills letterKeys with each letter's key code and fills
 * scanOrder, then saves the choice under "kblayout" for loadLayout to restore. keyToChar scans the
 * letters in scanOrder for those assigned to the pressed key. The sequential and QWERTY layouts
 * return the first match; the others use lastKey, lastPressTime and repeatCount to cycle through a
 * key's letters on quick repeated presses. The result is a letter and a flag, or zeros when the
 * key has no letter.
 */
package app.keypad;

import app.dictionary.RecordStoreHelper;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

public class KeypadLayout {

    /**
     * Milliseconds within which pressing the same key again moves on to its next letter instead of
     * starting over.
     */
    public static final int multiTapTimeout = 800;

    /**
     * Indexed by letter, 0 for a; letters that share a key hold the same code.
     */
    public static int[] letterKeys = new int[26];
    /**
     * A permutation of 0..25 giving the order in which keyToChar visits letters, and so the order
     * in which a key's letters cycle.
     */
    private static int[] scanOrder = new int[26];

    public static int LAYOUT_NUMERIC         = 1;
    public static int LAYOUT_SEQUENTIAL      = 2;
    public static int LAYOUT_QWERTY_A        = 3;
    public static int LAYOUT_CUSTOM_PRESET   = 4;
    public static int LAYOUT_QWERTY_B        = 5;
    public static int LAYOUT_QWERTY_C        = 6;
    public static int LAYOUT_STORED          = 7;

    /**
     * keyToChar reads this to choose between returning the first match and multi-tap cycling.
     */
    private static int currentLayout = LAYOUT_NUMERIC;

    /**
     * lastPressTime -1 means there has been no press yet, so the next press starts a fresh cycle.
     * repeatCount is how many of the key's letters the next quick repeat will skip.
     */
    private static long lastPressTime = -1;
    private static int lastKey = 0;
    private static int repeatCount = 1;

    // the constructor is never called, only static methods are used
    private KeypadLayout() {
    }

    /**
     * Restores the layout saved under "kblayout" and returns its index. It returns -1 when nothing
     * is stored or the value is not a number, and currentLayout then stays as it was. setLayout
     * writes the same value back to the store.
     */
    public static int loadLayout() {
        int idx = -1; // for empty string

        try {
            idx = Integer.parseInt(RecordStoreHelper.getString("kblayout", ""));
            setLayout(idx);
        } catch (Exception e) {
            // on an invalid string, do nothing. the default setting of
            // LAYOUT_NUMERIC will be used
        }

        return idx;
    }

    /**
     * Any index is stored as currentLayout and persisted, but only the seven known ones rebuild
     * letterKeys and scanOrder; for any other index the previous tables stay in place.
     */
    public static void setLayout(int layoutIndex) {
        currentLayout = layoutIndex;

        // letterKeys holds the key code for each letter a..z; here 3 letters per key from '2'
        // except 4 for '7' and '9', e.g. 's' (index 18) maps to 55.
        if (layoutIndex == LAYOUT_NUMERIC) { // assign default values for
                                             // LAYOUT_NUMERIC
            int i = 0;
            int start = i;

            for (; i < start + 3; i++) {
                letterKeys[i] = Canvas.KEY_NUM2;
            }

            start = i;
            for (; i < start + 3; i++) {
                letterKeys[i] = Canvas.KEY_NUM3;
            }

            start = i;
            for (; i < start + 3; i++) {
                letterKeys[i] = Canvas.KEY_NUM4;
            }

            start = i;
            for (; i < start + 3; i++) {
                letterKeys[i] = Canvas.KEY_NUM5;
            }

            start = i;
            for (; i < start + 3; i++) {
                letterKeys[i] = Canvas.KEY_NUM6;
            }

            start = i;
            for (; i < start + 4; i++) {
                letterKeys[i] = Canvas.KEY_NUM7;
            }

            start = i;
            for (; i < start + 3; i++) {
                letterKeys[i] = Canvas.KEY_NUM8;
            }

            start = i;
            for (; i < start + 4; i++) {
                letterKeys[i] = Canvas.KEY_NUM9;
            }

            // scanOrder is the order in which keyToChar scans letters; identity order means
            // letters of one key cycle alphabetically.
            for (i = 0; i < scanOrder.length; i++) {
                scanOrder[i] = i;
            }

        } else if ((layoutIndex == LAYOUT_SEQUENTIAL)
                || (layoutIndex == LAYOUT_QWERTY_C)) { // assign default values
                                                       // for LAYOUT_SEQUENTIAL
            int j = 97;

            // Each letter's key code here is its own lowercase character code, 97 for a up to 122
            // for z, so a letter key maps straight to itself. Digit keys fall through to the
            // switches at the end of keyToChar.
            for (int i = 0; i < letterKeys.length; i++) {
                letterKeys[i] = j;
                scanOrder[i] = i;
                j += 1;
            }
        } else if ((layoutIndex == LAYOUT_SEQUENTIAL)
            || (layoutIndex == LAYOUT_QWERTY_A)
            || (layoutIndex == LAYOUT_QWERTY_B)) {
            // Builds the same identity table for QWERTY_A and QWERTY_B; keyToChar's fallback
            // switches give their digit keys fixed letters.
            int j = 97;

            for (int i = 0; i < letterKeys.length; i++) {
                letterKeys[i] = j;
                scanOrder[i] = i;
                j += 1;
            }
        } else if (layoutIndex == LAYOUT_CUSTOM_PRESET) { // assign values for
                                                          // LAYOUT_CUSTOM_PRESET
            letterKeys[16] = letterKeys[22] = 113; // q
            // Every key in this preset carries two letters except 'l' and KEY_NUM9, which carry
            // one each; for example, e (4) and r (17) share KEY_NUM1.
            letterKeys[4] = letterKeys[17] = Canvas.KEY_NUM1;
            letterKeys[19] = letterKeys[24] = Canvas.KEY_NUM2;
            letterKeys[20] = letterKeys[8] = Canvas.KEY_NUM3;
            letterKeys[14] = letterKeys[15] = 111; // o
            letterKeys[0] = letterKeys[18] = 97; // a
            letterKeys[3] = letterKeys[5] = Canvas.KEY_NUM4;
            letterKeys[6] = letterKeys[7] = Canvas.KEY_NUM5;
            letterKeys[9] = letterKeys[10] = Canvas.KEY_NUM6;
            letterKeys[11] = 108; // l
            letterKeys[25] = letterKeys[23] = 122; // z
            letterKeys[2] = letterKeys[21] = Canvas.KEY_NUM7;
            letterKeys[1] = letterKeys[13] = Canvas.KEY_NUM8;
            letterKeys[12] = Canvas.KEY_NUM9;

            for (int i = 0; i < scanOrder.length; i++) {
                scanOrder[i] = i;
            }

            // Swapping these positions makes the scan reach u (20) before i (8) on KEY_NUM3, and z
            // (25) before x (23) on the 'z' key, so those letters come first when cycling.
            scanOrder[8] = 20;
            scanOrder[20] = 8;
            scanOrder[23] = 25;
            scanOrder[25] = 23;
        } else if (layoutIndex == LAYOUT_STORED) { // assign values for stored layout
            // One open store serves all 26 reads. A "keyN" record that is missing or does not
            // parse leaves that letter's previous code in place.
            RecordStore rs = RecordStoreHelper.openStore();

            for (int i = 0; i < letterKeys.length; i++) {
                try {
                    letterKeys[i] = Integer.parseInt(RecordStoreHelper
                        .getStringFrom(rs, "key" + i, ""));
                } catch (Exception e) {
                }
            }

            RecordStoreHelper.closeStore(rs);

            for (int i = 0; i < scanOrder.length; i++) {
                scanOrder[i] = i;
            }
        }

        // Runs for every index, so the last layout set is the one loadLayout restores.
        RecordStoreHelper.putString("kblayout", String.valueOf(layoutIndex));
    }

    /**
     * Returns {letter, flag}. The flag is 1 when the letter was reached by skipping earlier
     * letters of the same key on a quick repeat, and 0 otherwise; the result is {0, 0} when the
     * key has no letter. For example, on LAYOUT_NUMERIC, pressing KEY_NUM2 four times quickly
     * gives a, b, c and then a again, the last three with flag 1.
     */
    public static char[] keyToChar(int keyCode) {
        // Uppercase character codes 65..90 are folded to 97..122, so 'A' and 'a' find the same
        // letters.
        if ((keyCode >= 65) && (keyCode <= 90)) {
            keyCode += 32;
        }

        // A different key always restarts cycling from its first letter.
        if (lastKey != keyCode) {
            repeatCount = 1;
        }

        long currentTime = System.currentTimeMillis();
        int thisRepeat = 1; // matches of this key still to skip while cycling
                            // through its letters; the scan wraps around when
                            // the end of the layout is reached
        boolean skippedLetter = false;
        int keyInstances = 0;

        for (int i = 0; i < letterKeys.length; i++) {
            int idx = scanOrder[i];

            if (letterKeys[idx] != keyCode) {
                // The last position ends a full pass. If letters of this key were skipped, the
                // scan restarts with repeatCount 1 and thisRepeat 2, so the first match is
                // returned, wrapping for example from c back to a. If nothing matched at all, the
                // loop stops.
                if (i == letterKeys.length - 1) {
                    i = - 1;
                    thisRepeat = 2; 
                    keyInstances = 0;
                    
                    if (skippedLetter) {
                        repeatCount = 1;                      
                        
                        continue;
                    }
                    break;
                }

                continue;
            }

            keyInstances++;
            
            // These layouts return the first matching letter at once, without cycling.
            if ((currentLayout == LAYOUT_SEQUENTIAL)
                || (currentLayout == LAYOUT_QWERTY_C)
                || (currentLayout == LAYOUT_QWERTY_A)
                || (currentLayout == LAYOUT_QWERTY_B)) {
                lastKey = keyCode;
                repeatCount = 0;
                lastPressTime = System.currentTimeMillis();

                char[] retval = new char[] { (char) ('a' + idx), 0 };

                return retval;
            }

            // A first press, a press more than multiTapTimeout ms after the last one, or a
            // different key starts a new cycle at this first match.
            if ((lastPressTime == -1)
                || ((currentTime - lastPressTime) > multiTapTimeout)
                || (lastKey != keyCode)) {
                repeatCount = 1;
                
            } else {
                // Within the timeout, the first repeatCount matches are skipped and the next one
                // is returned. With repeatCount 2 on KEY_NUM2, a and b are skipped, c is returned
                // and repeatCount becomes 3.
                if (thisRepeat <= repeatCount) {
                    thisRepeat++;
                    skippedLetter = true; // a letter of this key was skipped

                    // A skipped match at the final position also wraps the scan but keeps
                    // thisRepeat. All of the key's letters have been skipped by then, so the first
                    // match in the new pass is returned.
                    if (i == letterKeys.length - 1) {
                        i = -1;
                        keyInstances = 0;
                    }
                    
                    continue;
                }
                
                repeatCount++;
            }

            // The key's first letter resets repeatCount to 1, so the next quick press skips only
            // that letter; this is what restarts the cycle after a wrap.
            if (keyInstances == 1) {
                repeatCount = 1;
            }
            
            lastKey = keyCode;
            lastPressTime = System.currentTimeMillis();

            if (!skippedLetter) {
                char[] retval = new char[] { (char) ('a' + idx), 0 };

                return retval;
            } else {
                char[] retval = new char[] { (char) ('a' + idx),
                    1 };

                return retval;
            }
        }

        // No letter matched this key. The press is still recorded; the QWERTY layouts then map
        // digit keys to fixed letters, while every other layout, and any unlisted key, ends with
        // {0, 0}.
        lastKey = keyCode;
        repeatCount = 0;
        lastPressTime = System.currentTimeMillis();
        
        if (currentLayout == LAYOUT_QWERTY_C) {
            switch (keyCode) {
                case Canvas.KEY_NUM0:
                {
                    return new char[] { 'm', 0 };
                }
                case Canvas.KEY_NUM1:
                {
                    return new char[] { 'r', 0 };
                }
                case Canvas.KEY_NUM2:
                {
                    return new char[] { 't', 0 };
                }
                case Canvas.KEY_NUM3:
                {
                    return new char[] { 'y', 0 };
                }
                case Canvas.KEY_NUM4:
                {
                    return new char[] { 'f', 0 };
                }
                case Canvas.KEY_NUM5:
                {
                    return new char[] { 'g', 0 };
                }
                case Canvas.KEY_NUM6:
                {
                    return new char[] { 'h', 0 };
                }
                case Canvas.KEY_NUM7:
                {
                    return new char[] { 'v', 0 };
                }
                case Canvas.KEY_NUM8:
                {
                    return new char[] { 'b', 0 };
                }
                case Canvas.KEY_NUM9:
                {
                    return new char[] { 'n', 0 };
                }
            }
        } else if (currentLayout == LAYOUT_QWERTY_A) {
            switch (keyCode) {
                case Canvas.KEY_NUM1:
                {
                    return new char[] { 'w', 0 };
                }
                case Canvas.KEY_NUM2:
                {
                    return new char[] { 'e', 0 };
                }
                case Canvas.KEY_NUM3:
                {
                    return new char[] { 'r', 0 };
                }
                case Canvas.KEY_NUM4:
                {
                    return new char[] { 's', 0 };
                }
                case Canvas.KEY_NUM5:
                {
                    return new char[] { 'd', 0 };
                }
                case Canvas.KEY_NUM6:
                {
                    return new char[] { 'f', 0 };
                }
                case Canvas.KEY_NUM7:
                {
                    return new char[] { 'z', 0 };
                }
                case Canvas.KEY_NUM8:
                {
                    return new char[] { 'x', 0 };
                }
                case Canvas.KEY_NUM9:
                {
                    return new char[] { 'c', 0 };
                }
                default:
                    break;
            }
        } else if (currentLayout == LAYOUT_QWERTY_B) {
            switch (keyCode) {
                case Canvas.KEY_NUM1:
                {
                    return new char[] { 'e', 0 };
                }
                case Canvas.KEY_NUM2:
                {
                    return new char[] { 't', 0 };
                }
                case Canvas.KEY_NUM3:
                {
                    return new char[] { 'u', 0 };
                }
                case Canvas.KEY_NUM4:
                {
                    return new char[] { 'd', 0 };
                }
                case Canvas.KEY_NUM5:
                {
                    return new char[] { 'g', 0 };
                }
                case Canvas.KEY_NUM6:
                {
                    return new char[] { 'j', 0 };
                }
                case Canvas.KEY_NUM7:
                {
                    return new char[] { 'x', 0 };
                }
                case Canvas.KEY_NUM8:
                {
                    return new char[] { 'v', 0 };
                }
                case Canvas.KEY_NUM9:
                {
                    return new char[] { 'n', 0 };
                }
            }
        }

        return new char[] { 0, 0 };
    }

}
