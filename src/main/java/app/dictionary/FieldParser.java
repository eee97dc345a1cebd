/*
 * Splits one line of a byte buffer into quote-delimited fields and returns each field's bytes
 * after shaping by ArabicShaper. parseLine must run first: it records field boundaries in offsets
 * and keeps the line buffer, and getBytes later reads both. decodeState carries shaping state
 * across shapeChar calls and is reset for each line.
 */
package app.dictionary;

import app.text.ArabicShaper;
import app.widget.ItemData;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class FieldParser extends Canvas implements ItemData {

	boolean[] decodeState = new boolean[1];

	// --- Marker Byte
	byte[] marker = {(byte) 0xAF, (byte) 0xDC, (byte) 0xDC, (byte) 0xE2};

	/**
	 * offsets[0] is the first byte after the ':', then come the quote positions, then the line end
	 * and a -1 terminator, so at most 27 quotes fit in 30 slots.
	 */
	int[] offsets = null;
	byte[][] rows = null;
	int quoteCount = 0;

	byte[] data = null;

	public FieldParser() {
		offsets = new int[30];
	}

	public final byte[] getBytes(int id) {
		if (id < 0)
			return null;
		int startOffset = offsets[id];
		int endOffset = offsets[id + 1];

		if (endOffset <= 0 || startOffset < 0) {
			return null;
		}

		byte[] out = new byte[endOffset - startOffset];
		int c = 0;
		int wordsActive = 0;
		int len = 0;

		for (int x = startOffset; x < endOffset; x++) {
			c = (data[x] & 0xff);
			// Skip quotes and leading spaces
			if (c == 34 || (wordsActive == 0 && c == 32))
				continue;
			if (c == 0 || c == 10)
				break;

			int c2 = ArabicShaper.shapeChar(data, x, decodeState);
			c = ((byte) c2) & 0xff;
			// Shaped values of 240 and above are dropped from the output.
			if (c < 240) {
				wordsActive = 1;
				out[len] = (byte) c2;
				len++;
			}
		}

		// The result is trimmed to len whenever quotes, leading spaces or dropped bytes made it
		// shorter than the span.
		if (len < endOffset - startOffset) {
			byte[] out2 = new byte[len];
			for (int t = 0; t < len; t++) {
				out2[t] = out[t];
			}
			return out2;
		}
		return out;
	}

	public final void parseLine(int index, byte[] lineData, int[] lineOffsets) {
		int startOffset = lineOffsets[index];
		int endOffset = lineOffsets[index + 1];
		int vcode = 0;
		int c = 0;

		this.data = lineData;
		quoteCount = 0;
		decodeState[0] = false;
		// If the range check below returns early, this -1 makes getBytes(0) return null.
		offsets[1] = -1;

		if (endOffset <= 0 || startOffset < 0) {
			return;
		}

		// Fields begin after the first ':' and are split at each quote
		boolean pastColon = false;
		for (int x = startOffset; x < endOffset; x++) {
			if (!pastColon) {
				// Bytes are skipped until one whose value plus 10 equals ':'; after that, bytes
				// are compared against the double quote (34) unshifted.
				vcode = (byte) (lineData[x] + 10);
				if (vcode == ':') {
					pastColon = true;
					offsets[0] = x + 1;
				}
			} else {
				c = (byte) (lineData[x] & 0xff);
				if (c == 34) {
					quoteCount++;
					offsets[quoteCount] = x;
				}
			}
		}

		// With no quotes, the rest of the line is a single field 0 and size() reports 1.
		if (quoteCount == 0) {
			quoteCount = 1;
			offsets[quoteCount] = endOffset;
		} else {
			offsets[quoteCount + 1] = endOffset;
		}

		offsets[quoteCount + 2] = -1;
	}

	public final int size() {
		return quoteCount;
	}

	protected void paint(Graphics g) {
	}

}
