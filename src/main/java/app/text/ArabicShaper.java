/*
 * Turns single-byte text into glyph codes and draws them right to left with 8×16 bitmap glyphs.
 * Bytes below 160 are passed over, codes from 160 up index the tables at code minus 160, and codes
 * from 0xf0 up are marks, which take no width and are skipped when shapeChar looks for the
 * neighbouring letters. shapeChar picks a joined form from ligatures using the joinsRight and
 * joinsLeft flags of those neighbours. buildGlyph makes images from SearchCanvas.glyphBits, and
 * drawShaped paints the given bytes through drawGlyph from SearchCanvas.glyphImages.
 */
package app.text;

import app.dictionary.SearchCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ArabicShaper {

    /**
     * When above zero, the next shapeChar call shapes this code instead of its own byte, with no
     * previous letter; if that byte is a mark the two swap, so the mark waits here.
     */
    public static short pendingChar=0;

    /**
     * Row 0 is read when the next letter joins and row 1 when the previous one does, both at code
     * minus 160; an entry of 0 keeps the code unchanged.
     */
    public static short ligatures[][] = {
    //left start
    { 0xdf, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0xac, 0xac, 0, 0, 0, 0xb1, 0, 0, 0xb4, 0, 0xb6, 0, 0xb8,
        0, 0xba, 0, 0xbc, 0, 0, 0, 0, 0, 0xc2, 0, 0xc4, 0, 0xc6, 0, 0xc8,
        0, 0, 0, 0xcc, 0, 0xce, 0, 0xd0, 0, 0xd2, 0, 0, 0xd5, 0, 0xd7, 0, 0xd9, 0, 0xdb, 0, 0xdd, 0, 0xdf, 0, 0xe1, 0, 0, 0xe7, 0xe7, 0, 0xe7, 0xe7,0,0,0,0,0,0,
        0xF1,   0xF1,   0xF2,   0xF3,   0xF5,   0xF5,   0xF7,   0xf7,   0xF9,   0xf9,   0xfB,   0xfB,   0xfD,   0xfD,   0,   0xF1,},

    //2 left middle
    { 0, 0, 0, 0, 0, 0xA6, 0, 0xA8, 0, 0, 0xAB, 0, 0, 0xAE, 0, 0xB0,
        0, 0, 0, 0, 0, 0, 0, 0,   0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,   0, 0, 0, 0,   0xce, 0xcf, 0, 0, 0xd2, 0xd3,
        0, 0, 0, 0, 0, 0, 0, 0,   0, 0, 0, 0, 0, 0, 0,
        0xe3, 0, 0, 0, 0xe6, 0, 0, 0xe9, 0, 0, 0, 0, 0, 0xef, 0,
        0xf1,   0xf1,   0xf2,   0xf3,   0xf5,   0xf5,   0xf7,   0xf7,   0xf9,   0xf9,   0xfb,   0xfb,   0xfd,   0xfd,   0,   0xf1,}
	};

	/**
	 * Non-zero at code minus 160 lets the previous letter join; read only for prevChar.
	 */
	public static byte joinsLeft[] = {1, 0,0,0,0,0,0,0,0,0,0,0, 1,1,1, 0,0, 1,1, 0, 1,1,1,1,1,1,1,1,1,1, 0,0,0,0,
		1,1,1,1,1,1,1,1,1,1, 1,1,1,1,1,1,1,1,1,1, 1,1,1,1,1,1,1,1,1,1, 1,1,1,1, 0, 1,1,1,1,1, 0,0,0,0,0,0,0, 1, 0,0,0,1,0,1,0,1,0,1,0,1,0,0
		};

	/**
	 * Non-zero at code minus 160 lets the next letter join; read only for nextChar.
	 */
	public static byte joinsRight[] = {1, 0,0,0,0,
		1,1,1,1,1,1,1,1,1,1, 1,1,1,1,1,1,1,1,1,1, 1,1,1,1,1,1,1,1,1,1, 1,1,1,1,1,1,1,1,1,1, 1,1,1,1,1,1,1,1,1,1, 1,1,1,1,1,1,1,1,1,1, 1,1,1,1,1,1,1,1,1,
		0,0,0,0, 1,1, 0, 1, 0,0,0,1,0,1,0,1,0,1,0,1,0,0
		};

  /**
   * Glyph rows sit 16 bytes apart in glyphBits, so code 0xa1 starts at 16. Stored rows 1 to 15
   * fill image rows 0 to 14 and stored row 0 becomes the bottom row at offset 120. The highest bit
   * is the leftmost pixel; set bits get an opaque colour, a different one for marks, and clear
   * bits stay transparent.
   */
  public static final Image buildGlyph(short unicode)
  {
    if (unicode < 160) {return null;}

    int[] glyphArray = new int[8 * (12 + 4)];
    int pos = (unicode - 160) << 4;
    int color;

    if (unicode >= 0xf0)
      color = 0xFF0000AA;
    else
      color = 0xFF000000;

	    int mask , row;
    for (int j = 1; j < 16; j++) {
      row = SearchCanvas.glyphBits[pos+j];

      for (mask = 7; mask >= 0; mask--) {
        glyphArray[mask+(j-1)*8] = (row&0x01) == 1 ? color : 0;
        row = row >> 1;
      }
    }
    row = SearchCanvas.glyphBits[pos];

    for (mask = 7; mask >= 0; mask--) {
      glyphArray[mask+120] = (row&0x01) == 1 ? color : 0;
      row = row >> 1;
    }

    return Image.createRGBImage(glyphArray, 8, 16, true);
  } 

  public static final void drawGlyph(Graphics g, int x, int y, short unicode)
  {
        try{
    if (unicode < 160) {return;}
    // Draws 7 pixels left of x; any exception, such as a null cached image, is swallowed and
    // nothing appears.
    g.drawImage(SearchCanvas.glyphImages[unicode-160], x-6-1, y, Graphics.TOP | Graphics.LEFT);
        }catch(Exception e){;}
  }

  /**
   * Looks past marks on both sides to the nearest letters. A joining next letter replaces the code
   * from ligatures row 0 and sets enlarge[0]; a joining previous letter then maps that result
   * through row 1, so row 1 sees the replaced code. Any exception, such as running off the array
   * while looking ahead, is printed and the code reached so far is returned.
   */
  public static final short shapeChar(byte[] characters, int index, boolean[] enlarge) 
  {
      short currChar = (short) unsigned(characters[index]);
       try{

    if(enlarge!=null) enlarge[0] = false;
    // Codes below 160 return before pendingChar is consulted.
    if (currChar < 160) 	{ return currChar; }

    short prevChar = 0;
    short nextChar = 0;
    short shapedChar = 0;
    int prevCharPos = index-1;


    for (;prevCharPos>=0 && unsigned(characters[prevCharPos]) >= 0xf0;prevCharPos--);
       if(prevCharPos<0) prevCharPos=0;

    if ((prevCharPos != 0)
        && !(
            prevCharPos >= 1
          && characters[prevCharPos-1] != 0x01
          && characters[prevCharPos-1] != 0x02)) {
    if (((characters[prevCharPos-1] == 0x01) ||
        (characters[prevCharPos-1] == 0x02))
        && prevCharPos > 2) {
        prevChar = (short) unsigned(characters[prevCharPos]);
	  }
    }
    else if (index > 0) { // the byte at index 0 has no letter before it
      prevChar = (short) unsigned(characters[prevCharPos]);
    }

    int nextCharPos = index+1;

    for (;unsigned(characters[nextCharPos]) >= 0xf0;nextCharPos++);
    nextChar = (short) unsigned(characters[nextCharPos]);

    if(pendingChar>0)
    {
    	if(currChar>=0xf0) {shapedChar = currChar;currChar=pendingChar;pendingChar = shapedChar;}
    	else {currChar = pendingChar;pendingChar = 0;}
    	prevChar = 0;
    }
    if (currChar >= 0xf0) {
	    //tashkeel
	    if (prevChar == 0xdc && (nextChar==0xaf||nextChar==0xa5||nextChar==0xa7||nextChar==0xaa)) return currChar;

		// A mark is flagged for enlarging only between two letters that join each other; mark 0xf0
		// never is.
		if(enlarge!=null && currChar!=0xf0 && nextChar >= 160 && prevChar >= 160 && (joinsRight[nextChar-160] !=0 && joinsLeft[prevChar-160] !=0)) enlarge[0] = true;
        return currChar;
    }
    else if (currChar == 0xdc && (nextChar==0xaf||nextChar==0xa5||nextChar==0xa7||nextChar==0xaa)) currChar = (short)0xee; // separated tashkeel
    else if (prevChar == 0xdc) {
		    if (currChar == 0xaf) return (short)0xed;
		    if (currChar == 0xa5) return (short)0xea;
		    if (currChar == 0xa7) return (short)0xeb;
		    if (currChar == 0xaa) return (short)0xec;
	}



    if (nextChar >= 160 && joinsRight[nextChar-160] !=0) {
      short nextshapedChar = ligatures[0][currChar-160];
      if (nextshapedChar != 0) {
           currChar = nextshapedChar;
           if(enlarge!=null) enlarge[0] = true;
      }
    }

    if (prevChar >= 160 && joinsLeft[prevChar-160] !=0) {
      short nextshapedChar = ligatures[1][currChar-160];
      if (nextshapedChar != 0) {
           currChar = nextshapedChar;
      }
    }


}catch(Exception e){e.printStackTrace();}

	return currChar;
  }

  public static final int unsigned(byte b)
  {
    return b&0xff;
  }

  /**
   * Letters advance 8 pixels; marks and codes 0 to 2 take none.
   */
  public static final int glyphAdvance(int shapedChar)
  {
	return (shapedChar > 2 && shapedChar < 0xf0) ? 8 : 0;
  }

  /**
   * The pen starts at maxWidth - startX and moves left by each glyph's advance, so text[from]
   * lands rightmost. Marks are drawn around the current pen without moving it: 0xf8 and 0xf3 sit 4
   * pixels below the line, others above it, with their own offsets for 0xfa, for a mark after
   * 0xfa, and for 0xf6. A negative to draws nothing.
   */
  public static final void drawShaped(Graphics g, byte[] text, int from, int to, int y, int maxWidth,int startX)
  {
    try{
	int advanceWidth = maxWidth - startX;
	short shapedChar;

	if (to >= 0) {
	  for (int i = from; i <= to; i++) {
		shapedChar = (short) unsigned(text[i]);

		if (shapedChar >= 0xf0) {
             if(shapedChar!=0xf8&&shapedChar!=0xf3)
		     if (shapedChar == 0xfa)
		     {
		     	drawGlyph(g, advanceWidth + 9, y-4+1, shapedChar);
		     }
             else if (i > 0 && shapedChar!=0xf0 && unsigned(text[i-1]) == 0xfa)
             {
				drawGlyph(g, advanceWidth + 6-1, y-6, shapedChar); // separating tashkeel
             }
		     else if (shapedChar == 0xf6)
		     {
		     	drawGlyph(g, advanceWidth + 6, y-6+1, shapedChar);
		     }
		     else
		     {
		     	drawGlyph(g, advanceWidth + 6, y-4, shapedChar);
		     }
             else
                drawGlyph(g, advanceWidth + 6, y+4, shapedChar);
		}
		else {
	   		 drawGlyph(g, advanceWidth, y, shapedChar);
			 advanceWidth -= glyphAdvance(shapedChar); 

		}
	  }
	}
}catch(Exception e){e.printStackTrace();}
  }

}
