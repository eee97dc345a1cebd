package app.glyph;

import com.gw.SearchCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Resolves the glyph codes of byte text into the glyph to draw (including
 * joined forms) and draws glyphs as 8 x 16 bitmap images.
 *
 * Codes below 160 have no glyph. Codes 240 and above are combining marks that
 * are drawn over the preceding glyph and take no horizontal space.
 */
public class GlyphRenderer {

    /** substitution tables: [0] = form joined with the next char, [1] = form joined with the previous char */
    public static short[][] glyphSubstitutions = {
        {223, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 172, 172, 0, 0, 0, 177, 0, 0, 180, 0, 182,
            0, 184, 0, 186, 0, 188, 0, 0, 0, 0, 0, 194, 0, 196, 0, 198, 0, 200, 0, 0, 0, 204, 0, 206, 0, 208, 0, 210, 0,
            0, 213, 0, 215, 0, 217, 0, 219, 0, 221, 0, 223, 0, 225, 0, 0, 231, 231, 0, 231, 231, 0, 0, 0, 0, 0, 0, 241,
            241, 242, 243, 245, 245, 247, 247, 249, 249, 251, 251, 253, 253, 0, 241},
        {0, 0, 0, 0, 0, 166, 0, 168, 0, 0, 171, 0, 0, 174, 0, 176, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 206, 207, 0, 0, 210, 211, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            227, 0, 0, 0, 230, 0, 0, 233, 0, 0, 0, 0, 0, 239, 0, 241, 241, 242, 243, 245, 245, 247, 247, 249, 249, 251,
            251, 253, 253, 0, 241}
    };

    /** join flags checked on the preceding character */
    public static byte[] leftJoinable = {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 0, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 0};
    /** join flags checked on the following character */
    public static byte[] rightJoinable = {1, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 1, 1, 0, 1, 0, 0, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 0};

    /** a glyph code held back to take the place of the next resolved one */
    public static short pendingTone;

    /** build the ARGB bitmap for a glyph code (null if no bitmap) */
    public static final Image createGlyphImage(short code) {
        // Codes below 160 have no slot in glyphData.
        if (code < 160) return null;
        int[] rgb = new int[128];
        // Each glyph takes 16 entries in glyphData, so code 162 starts at entry 32.
        int o = (code - 160) << 4;
        // Combining marks get a different opaque colour from the opaque black used for base
        // glyphs.
        int color = (code >= 240) ? -16777046 : -16777216;

        // Entries 1 to 15 fill image rows 0 to 14.
        for (int i = 1; i < 16; i++) {
            short n = SearchCanvas.glyphData[o + i];

            // Bit 0 of an entry is the rightmost pixel, column 7. Unset bits stay 0 and come out
            // transparent.
            for (int j = 7; j >= 0; j--) {
                rgb[j + (i - 1) * 8] = (!((n & 1) == 1) ? 0 : color);
                n = (short)(n >> 1);
            }
        }

        // the first entry of a glyph holds its bottom row
        short i0 = SearchCanvas.glyphData[o];

        // Row 15 starts at pixel 15 * 8 = 120.
        for (int k = 7; k >= 0; k--) {
            rgb[k + 120] = (!((i0 & 1) == 1) ? 0 : color);
            i0 = (short)(i0 >> 1);
        }

        // Alpha is processed, so the zero pixels are transparent.
        return Image.createRGBImage(rgb, 8, 16, true);
    }

    /** draw a glyph using the cached render images */
    public static final void drawGlyph(Graphics graphics, int x, int y, short code) {
        try {
            if (code < 160) return;

            // The image spans x - 7 to x, so x is the glyph's rightmost column. Any failure, such
            // as a missing or out-of-range image, draws nothing.
            graphics.drawImage(SearchCanvas.charImages[code - 160],
                x - 7, y, Graphics.TOP | Graphics.LEFT);

        } catch (Exception exception) {
        }
    }

    /**
     * Resolve the glyph index to draw at position index.
     * joint[0], when given, is set to whether the glyph joins with a
     * neighbouring character.
     */
    public static final short resolveGlyph(byte[] word, int index, boolean[] joint) {
        // This read sits outside the try, so a later failure returns the raw code.
        short code = (short) toUnsigned(word[index]);
        try {
            if (joint != null) joint[0] = false;

            // Codes below 160 come back unchanged and never join.
            if (code < 160) return code;

            short previous = 0;
            int i = index - 1;

            // skip backwards over combining diacritics to the base character
            while (i >= 0 && toUnsigned(word[i]) >= 240) {
                i--;
            }

            // At index 0, or when only marks precede, the byte at 0 is used as the previous
            // character.
            if (i < 0) i = 0;
            // previous stays 0, which blocks a left join, only when the byte before the base is 1
            // or 2 and the base is at index 1 or 2.
            if (i != 0 && (i < 1 || word[i - 1] == 1 || word[i - 1] == 2)) {
                if ((word[i - 1] == 1 || word[i - 1] == 2) && i > 2) {
                    previous = (short) toUnsigned(word[i]);
                }
            } else {
                previous = (short) toUnsigned(word[i]);
            }

            // skip forwards over combining diacritics to the next character
            int j = index + 1;
            // There is no bounds check. word must hold a byte below 240 after index, or the
            // exception is caught and the code comes back unresolved.
            while (toUnsigned(word[j]) >= 240) {
                j++;
            }
            short next = (short) toUnsigned(word[j]);

            // a held-back glyph takes this position
            if (pendingTone > 0) {
                if (code >= 240) {
                    short swap = code;
                    code = pendingTone;
                    pendingTone = swap;
                } else {
                    code = pendingTone;
                    pendingTone = 0;
                }

                previous = 0;
            }

            if (code >= 240) {
                // A mark between 220 and one of these four codes never reports a join.
                if (previous == 220 && (next == 175 || next == 165 || next == 167 || next == 170)) {
                    return code;
                }

                // Code 240 never joins. Other marks report a join only when both neighbours join.
                if (joint != null && code != 240 && next >= 160 && previous >= 160
                    && rightJoinable[next - 160] != 0 && leftJoinable[previous - 160] != 0) {
                    joint[0] = true;
                }

                return code;
            }

            // 220 before one of these four becomes 238 and still goes through the join tables.
            if (code == 220 && (next == 175 || next == 165 || next == 167 || next == 170)) {
                code = 238;
            } else if (previous == 220) {
                if (code == 175) {
                    return 237;
                }

                if (code == 165) {
                    return 234;
                }

                if (code == 167) {
                    return 235;
                }

                if (code == 170) {
                    return 236;
                }
            }

            short substituted;

            // Both tables are indexed by code - 160. The form joined with the next character is
            // looked up first, and only this side sets joint.
            if (next >= 160 && rightJoinable[next - 160] != 0 && (substituted = glyphSubstitutions[0][code - 160]) != 0) {
                code = substituted;
                if (joint != null) joint[0] = true;
            }

            // This lookup uses the code already replaced above. For example, 173 becomes 172, and
            // table 1 is then read at index 12.
            if (previous >= 160 && leftJoinable[previous - 160] != 0 && (substituted = glyphSubstitutions[1][code - 160]) != 0) {
                code = substituted;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return code;
    }

    /** read an unsigned byte */
    public static final int toUnsigned(byte b) {
        // Gives 0 to 255, e.g. byte -16 reads as 240.
        return b & 0xff;
    }

    /** horizontal advance of a glyph (0 for codes up to 2 and combining marks) */
    public static final int glyphAdvance(int code) {
        // Codes 3 to 239 advance 8 pixels.
        return (code > 2 && code < 240) ? 8 : 0;
    }

    /**
     * Draw the codes from..to (inclusive) on line y, starting at x - xOffset and
     * moving left by each glyph's advance. Combining marks are placed over the
     * glyph drawn before them.
     */
    public static final void drawGlyphs(Graphics graphics, byte[] word, int from, int to, int y, int x, int xOffset) {
        try {
            // Text runs right to left: offset starts at x - xOffset and drops by each advance.
            int offset = x - xOffset;

            // A negative end index draws nothing.
            if (to < 0) return;

            for (int i = from; i <= to; i++) {
                short code = (short) toUnsigned(word[i]);

                // Marks leave offset unchanged and are shifted by fixed amounts into place over
                // the glyph before them.
                if (code >= 240) {
                    if (code == 248 || code == 243) {
                        drawGlyph(graphics, offset + 6, y + 4, code);
                    } else if (code == 250) {
                        drawGlyph(graphics, offset + 9, y - 3, code);
                    } else if (i > 0 && code != 240 && toUnsigned(word[i - 1]) == 250) {
                        drawGlyph(graphics, offset + 5, y - 6, code);
                    } else if (code == 246) {
                        drawGlyph(graphics, offset + 6, y - 5, code);
                    } else {
                        drawGlyph(graphics, offset + 6, y - 4, code);
                    }
                } else {
                    drawGlyph(graphics, offset, y, code);
                    offset -= glyphAdvance(code);
                }
            }
        } catch (Exception exception) {
            // Any exception ends the loop, so the rest of the range is not drawn.
            exception.printStackTrace();
        }
    }

}
