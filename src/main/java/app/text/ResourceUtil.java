/*
 * Helpers that build a banded colour strip and read a byte range out of a stream.
 */
package app.text;

import java.io.EOFException;
import java.io.InputStream;

public class ResourceUtil {

  /**
   * Returns 19 rows of w ARGB pixels in colour bands; loop row i fills array row i-1, so the last
   * row stays 0, fully transparent.
   */
  public static int[] createPalette(int w)
  {
    int[] data = new int[19 * w];

    for (int i = 1; i < 19; i++) {
      for (int j = w -1; j >= 0; j--) {

        int color = 0;
        
	if (i <= 3) {
          color = 0xFF000000;
	} else if (i <= 6) {
          color = 0xFF003366;
	} else if (i <= 9) {
          color = 0xFF3366CC;
	} else if (i <= 12) {
          color = 0xFF3399FF;
	} else if (i <= 14) {
          color = 0xFF99CCFF;
	} else if (i <= 15) {
          color = 0xFF3366CC;
	} else if (i <= 16) {
          color = 0x99333333;
	} else if (i <= 17) {
          color = 0x99999999;
	} else if (i <= 18) {
          color = 0x78DDDDDD;
	}

        data[j + (i - 1) * w] = color;
      }
    }

    return data;
  }

  /**
   * Skips start bytes, then reads bytes bytes into buffer from offset 0 and returns how many
   * arrived; an early end gives a short count, any exception gives 0.
   */
  public static int readFully(byte[] buffer, InputStream is, int start, int bytes)
  {
    int totalRead = 0;
    int skipIteration = 0, readIteration = 0;
    long justSkipped = 0;

    try {

      while (((skipIteration != start)) && justSkipped != -1) {

        justSkipped = is.skip(start - skipIteration);

        // skip may move nothing while more data is to come, so one read tells that from the end.
        if (justSkipped == 0) {
          justSkipped = is.read();
          if (justSkipped == -1)
	    break; // premature end => give up
          justSkipped = 1;
	}

        if (justSkipped != -1)
          skipIteration += justSkipped;

      }

      while (((totalRead != bytes)) && readIteration != -1) {

        // Each read asks only for what is still missing.
        readIteration = is.read(buffer, totalRead, bytes - totalRead);
        
        if (readIteration != -1)
          totalRead += readIteration;

      }

    } catch(EOFException ex) {
      return 0;
    } catch(Exception ex) {
      return 0;
    }

    return totalRead;
  }

}
