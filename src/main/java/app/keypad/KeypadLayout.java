package app.keypad;

import app.dictionary.RecordStoreHelper;

import javax.microedition.rms.RecordStore;

public class KeypadLayout {

    public static final int multiTapTimeout = 800;

    public static int[] keyToLetter = new int[26];
    private static int[] letterToKey = new int[26];

    public static int LAYOUT_NUMERIC         = 1;
    public static int LAYOUT_SEQUENTIAL      = 2;
    public static int LAYOUT_QWERTY_A        = 3;
    public static int LAYOUT_CUSTOM_PRESET   = 4;
    public static int LAYOUT_QWERTY_B        = 5;
    public static int LAYOUT_QWERTY_C        = 6;
    public static int LAYOUT_STORED          = 7;

    private static int currentLayout = LAYOUT_NUMERIC;

    private static long lastPressTime = -1;
    private static int lastKey = 0;
    private static int repeatCount = 1;

    // the constructor is never called, only static methods are used
    private KeypadLayout() {
    }

    /**
     * Returns the stored layout number, or -1 when none is stored or it is not a number; in that
     * case currentLayout keeps its current value.
     */
    public static int loadLayout() {
        int idx = -1; // for empty string

        try {
            // getString returns null when no layout was saved, and parseInt(null) throws, landing
            // in the catch.
            idx = Integer.parseInt(RecordStoreHelper.getString("kblayout", ""));
            setLayout(idx);
        } catch (Exception e) {
            // on an invalid string, do nothing. the default setting of
            // LAYOUT_NUMERIC will be used
        }

        return idx;
    }

    /**
     * Every call also saves layoutIndex under "kblayout", so loadLayout restores it on next start;
     * an index matching no branch is still saved and leaves the tables as they were.
     */
    public static void setLayout(int layoutIndex) {
        currentLayout = layoutIndex;

        // keyToLetter holds the key code for each letter a..z; here 3 letters per key from '2'
        // except 4 for '7' and '9', e.g. 's' (index 18) maps to 55.
        if (layoutIndex == LAYOUT_NUMERIC) { // assign default values for
                                             // LAYOUT_NUMERIC
            int i = 0;
            int start = i;

            for (; i < start + 3; i++) {
                keyToLetter[i] = 50;
            }

            start = i;
            for (; i < start + 3; i++) {
                keyToLetter[i] = 51;
            }

            start = i;
            for (; i < start + 3; i++) {
                keyToLetter[i] = 52;
            }

            start = i;
            for (; i < start + 3; i++) {
                keyToLetter[i] = 53;
            }

            start = i;
            for (; i < start + 3; i++) {
                keyToLetter[i] = 54;
            }

            start = i;
            for (; i < start + 4; i++) {
                keyToLetter[i] = 55;
            }

            start = i;
            for (; i < start + 3; i++) {
                keyToLetter[i] = 56;
            }

            start = i;
            for (; i < start + 4; i++) {
                keyToLetter[i] = 57;
            }

            // letterToKey is the order in which keyToChar scans letters; identity order means
            // letters of one key cycle alphabetically.
            for (i = 0; i < letterToKey.length; i++) {
                letterToKey[i] = i;
            }

        } else if ((layoutIndex == LAYOUT_SEQUENTIAL)
                || (layoutIndex == LAYOUT_QWERTY_C)) { // assign default values
                                                       // for LAYOUT_SEQUENTIAL
            int j = 97;

            for (int i = 0; i < keyToLetter.length; i++) {
                keyToLetter[i] = j;
                letterToKey[i] = i;
                j += 1;
            }
        } else if ((layoutIndex == LAYOUT_SEQUENTIAL)
            || (layoutIndex == LAYOUT_QWERTY_A)
            || (layoutIndex == LAYOUT_QWERTY_B)) {
            int j = 97;

            for (int i = 0; i < keyToLetter.length; i++) {
                keyToLetter[i] = j;
                letterToKey[i] = i;
                j += 1;
            }
        } else if (layoutIndex == LAYOUT_CUSTOM_PRESET) { // assign values for
                                                          // LAYOUT_CUSTOM_PRESET
            keyToLetter[16] = keyToLetter[22] = 113; // q
            keyToLetter[4] = keyToLetter[17] = 49; // 1
            keyToLetter[19] = keyToLetter[24] = 50; // 2
            keyToLetter[20] = keyToLetter[8] = 51; // 3
            keyToLetter[14] = keyToLetter[15] = 111; // o
            keyToLetter[0] = keyToLetter[18] = 97; // a
            keyToLetter[3] = keyToLetter[5] = 52; // 4
            keyToLetter[6] = keyToLetter[7] = 53; // 5
            keyToLetter[9] = keyToLetter[10] = 54; // 6
            keyToLetter[11] = 108; // l
            keyToLetter[25] = keyToLetter[23] = 122; // z
            keyToLetter[2] = keyToLetter[21] = 55; // 7
            keyToLetter[1] = keyToLetter[13] = 56; // 8
            keyToLetter[12] = 57; // 9

            for (int i = 0; i < letterToKey.length; i++) {
                letterToKey[i] = i;
            }

            // Swaps i/u and x/z in scan order, so the key shared by u and i yields u first, and
            // the one shared by z and x yields x first.
            letterToKey[8] = 20;
            letterToKey[20] = 8;
            letterToKey[23] = 25;
            letterToKey[25] = 23;
        } else if (layoutIndex == LAYOUT_STORED) { // assign values for stored layout
            RecordStore rs = RecordStoreHelper.openStore();

            // Reads key0..key25 written by KeyAssignScreen; a missing or non-numeric entry leaves
            // that letter's previous code in place.
            for (int i = 0; i < keyToLetter.length; i++) {
                try {
                    keyToLetter[i] = Integer.parseInt(RecordStoreHelper
                        .getStringFrom(rs, "key" + i, ""));
                } catch (Exception e) {
                }
            }

            RecordStoreHelper.closeStore(rs);

            for (int i = 0; i < letterToKey.length; i++) {
                letterToKey[i] = i;
            }
        }

        RecordStoreHelper.putString("kblayout", String.valueOf(layoutIndex));
    }

    /**
     * Returns {letter, flag}: flag 1 means a multi-tap press cycled past at least one letter of
     * the same key, so the caller replaces the previous letter; {0,0} means no mapping.
     */
    public static char[] keyToChar(int keyCode) {
        // Upper-case codes 'A'..'Z' (65..90) are folded to lower case to match the tables.
        if ((keyCode >= 65) && (keyCode <= 90)) {
            keyCode += 32;
        }

        if (lastKey != keyCode) {
            repeatCount = 1;
        }

        long currentTime = System.currentTimeMillis();
        int thisRepeat = 1; // matches of this key still to skip while cycling
                            // through its letters; the scan wraps around when
                            // the end of the layout is reached
        boolean stupidCheck = false;
        int keyInstances = 0;

        for (int i = 0; i < keyToLetter.length; i++) {
            int idx = letterToKey[i];

            // On a miss at the last letter the scan wraps; it repeats only if a letter was already
            // skipped this call, otherwise the key has no letter and the loop ends.
            if (keyToLetter[idx] != keyCode) {
                if (i == keyToLetter.length - 1) {
                    i = - 1;
                    thisRepeat = 2; 
                    keyInstances = 0;
                    
                    if (stupidCheck) {
                        repeatCount = 1;                      
                        
                        continue;
                    }
                    break;
                }

                continue;
            }

            keyInstances++;
            
            // In these layouts a key maps to one letter, so the first match is returned with no
            // multi-tap state kept.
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

            // A new press (first ever, after the 800 ms timeout, or a different key) takes the
            // first letter of the key.
            if ((lastPressTime == -1)
                || ((currentTime - lastPressTime) > multiTapTimeout)
                || (lastKey != keyCode)) {
                repeatCount = 1;
                
            } else {
                // Within the timeout on the same key, skip repeatCount matches; e.g. the third
                // press of '2' skips a and b and returns c.
                if (thisRepeat <= repeatCount) {
                    thisRepeat++;
                    stupidCheck = true; // a letter of this key was skipped

                    if (i == keyToLetter.length - 1) {
                        i = -1;
                        keyInstances = 0;
                    }
                    
                    continue;
                }
                
                repeatCount++;
            }

            // A key with a single letter never advances, so its count resets.
            if (keyInstances == 1) {
                repeatCount = 1;
            }
            
            lastKey = keyCode;
            lastPressTime = System.currentTimeMillis();

            if (!stupidCheck) {
                char[] retval = new char[] { (char) ('a' + idx), (char) 0 };

                return retval;
            } else {
                char[] retval = new char[] { (char) ('a' + idx),
                    (char) 1 };

                return retval;
            }
        }

        // Keys with no letter in the table fall back to the fixed per-layout digit maps below and
        // end any multi-tap run.
        lastKey = keyCode;
        repeatCount = 0;
        lastPressTime = System.currentTimeMillis();
        
        if (currentLayout == LAYOUT_QWERTY_C) {
            switch (keyCode) {
                case 48:
                { // 0
                    return new char[] { 'm', (char) 0 };
                }
                case 49:
                { // 1
                    return new char[] { 'r', (char) 0 };
                }
                case 50:
                { // 2
                    return new char[] { 't', (char) 0 };
                }
                case 51:
                { // 3
                    return new char[] { 'y', (char) 0 };
                }
                case 52:
                { // 4
                    return new char[] { 'f', (char) 0 };
                }
                case 53:
                { // 5
                    return new char[] { 'g', (char) 0 };
                }
                case 54:
                { // 6
                    return new char[] { 'h', (char) 0 };
                }
                case 55:
                { // 7
                    return new char[] { 'v', (char) 0 };
                }
                case 56:
                { // 8 
                    return new char[] { 'b', (char) 0 };
                }
                case 57:
                { // 9 
                    return new char[] { 'n', (char) 0 };
                }
            }
        } else if (currentLayout == LAYOUT_QWERTY_A) {
            switch (keyCode) {
                case 49:
                { // 1
                    return new char[] { 'w', (char) 0 };
                }
                case 50:
                { // 2
                    return new char[] { 'e', (char) 0 };
                }
                case 51:
                { // 3
                    return new char[] { 'r', (char) 0 };
                }
                case 52:
                { // 4
                    return new char[] { 's', (char) 0 };
                }
                case 53:
                { // 5
                    return new char[] { 'd', (char) 0 };
                }
                case 54:
                { // 6
                    return new char[] { 'f', (char) 0 };
                }
                case 55:
                { // 7
                    return new char[] { 'z', (char) 0 };
                }
                case 56:
                { // 8 
                    return new char[] { 'x', (char) 0 };
                }
                case 57:
                { // 9 
                    return new char[] { 'c', (char) 0 };
                }
                default:
                    break;
            }
        } else if (currentLayout == LAYOUT_QWERTY_B) {
            switch (keyCode) {
                case 49:
                { // 1
                    return new char[] { 'e', (char) 0 };
                }
                case 50:
                { // 2
                    return new char[] { 't', (char) 0 };
                }
                case 51:
                { // 3
                    return new char[] { 'u', (char) 0 };
                }
                case 52:
                { // 4
                    return new char[] { 'd', (char) 0 };
                }
                case 53:
                { // 5
                    return new char[] { 'g', (char) 0 };
                }
                case 54:
                { // 6
                    return new char[] { 'j', (char) 0 };
                }
                case 55:
                { // 7
                    return new char[] { 'x', (char) 0 };
                }
                case 56:
                { // 8 
                    return new char[] { 'v', (char) 0 };
                }
                case 57:
                { // 9 
                    return new char[] { 'n', (char) 0 };
                }
            }
        }

        return new char[] { 0, 0 };
    }

}
