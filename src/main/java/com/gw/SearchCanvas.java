/*
 * Runs a dictionary lookup screen on a MIDP Canvas: a keyword text field, a list of matching words
 * and, once one is chosen, a view of its meanings. A keyword of one or two letters loads a byte
 * block from a per-letter resource: letterOrder picks the file and letterIndex gives the slice for
 * the first two letters. The line boundaries found in it go into the static lineOffsets, which
 * getWordText, getWordTypes and WordDetails read back by result index. Longer keywords only filter
 * the block already in dataBuffer, resuming at offsets saved in lastOffsets, so a one- or
 * two-letter search must have run first. Key presses move focus through the items vector and go to
 * the active component, and updateScreen rebuilds that vector whenever mode switches between
 * search (1) and meanings (2).
 */
package com.gw;

import java.io.InputStream;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.glyph.GlyphRenderer;
import app.glyph.ResourceReader;
import app.textfield.ByteListView;
import app.textfield.Component;
import app.textfield.Divider;
import app.textfield.ListModel;
import app.textfield.MultiTapTextField;
import app.textfield.PagerHost;
import app.textfield.TextLabel;
import app.textfield.WrappedTextList;

/**
 * Serves as its own command listener, as the listener for the search field and the multi-tap
 * field, as the pager host that drives the scrollbar, and as the list model that supplies result
 * texts and counts.
 */
public class SearchCanvas extends Canvas implements CommandListener, SearchListener, SearchView, PagerHost, ListModel {
   public short screenState = 1;
   /**
    * Selects the item layout: 1 is the keyword entry with its result list, 2 is the meanings of
    * one word; only selectResult and the Back command change it, and each change is followed by
    * updateScreen.
    */
   public short mode = 1;
   private AboutCanvas aboutScreen = null;
   /**
    * Static so that cancelSearch can clear it while searchWord runs; every scanning loop checks it
    * and stops with just a repaint once it is false.
    */
   public static boolean searching = false;
   /**
    * Last keyword passed to searchWord; getWordText and getWordTypes return null while it is null
    * or blank, and updateScreen only runs a fresh search when it is null.
    */
   private String keyword;
   private WordDetails wordDetails = null;
   private AlMorafiq midlet = null;
   public Display display = null;
   private Command aboutCommand = new Command("About", 1, 30);
   private Command exitCommand = new Command("Exit", 7, 99);
   private Command backCommand = new Command("Back", 2, 10);
   private Command clearCommand = new Command("Clear", 1, 10);
   public ScrollBar scrollbar = null;
   public int scrollWidth = 5;
   public int screenHeight = 0;
   public int newIndex = 0;
   private Command returnCommand = new Command("Back", 2, 2);
   private TextLabel headerText = new TextLabel("");
   private TextLabel subtitleLabel = new TextLabel("");
   private TextLabel promptLabel = new TextLabel("Enter Keyword");
   private Divider separator = new Divider();
   private MultiTapTextField searchHint = new MultiTapTextField(new TextLabel("Search For Word"));
   private Divider divider = new Divider();
   /**
    * Result list; the word for each row is fetched back from this class as its list model.
    */
   private WrappedTextList searchField = null;
   private ByteListView meaningsView = null;
   private TextLabel foundLabel = null;
   /**
    * Components painted top to bottom; cursorIndex is a position in this vector, so the order
    * built in updateScreen fixes which index gets focus.
    */
   private Vector items = new Vector();
   /**
    * Handed to the scrollbar as its position on every paint; setPageCount overwrites it and
    * updateScreen resets it to 1.
    */
   private int focusIndex = 1;
   /**
    * Scroll step counter, raised by onEmpty and lowered by onRepainted; getItemCount only walks
    * the items while it is 1.
    */
   private int scrollOffset = 1;
   /**
    * Component that receives handleKey calls and is drawn focused; it must be the element at
    * cursorIndex in items.
    */
   private Component activeItem = null;
   private int cursorIndex = 0;
   private Timer repaintTimer;
   private RepaintTask repaintTask;
   /**
    * Serves as both the repaint timer period and the minimum gap in milliseconds before a held key
    * is sent again by checkHoldRepeat.
    */
   private static int repaintDelay = 200;
   private static int lastKey = -1;
   /**
    * Cleared when a key other than a digit, -5, CR or LF is pressed and set again on release;
    * while it is false, checkHoldRepeat keeps sending lastKey.
    */
   private static boolean keyReady = true;
   /**
    * Press time of the last repeatable key; -1 marks keys that must never auto-repeat.
    */
   private long keyTime = -1L;
   private Timer pollTimer;
   private PollTask pollTask;
   private static int pollDelay = 2000;
   public static int holdDelay = 3000;

   /**
    * Updated on each key press and readable or settable through the accessors at the end of the
    * class.
    */
   public long lastInputTime = 99999L;
   /**
    * Used to place content below the title: contentTop starts at fontHeight + 5, that is 20.
    */
   private static int fontHeight = 15;
   private static Image headerImage = null;
   private static int[] columnWidths;
   private static String title = "AL-MORAFIQ";
   private static int titleWidth = 15;
   private static int titleHeight = 0;
   private int margin = 5;
   private int contentTop;
   private int drawY;
   private int scrollPixels;
   /**
    * Screen Graphics captured at the start of paint; blur and paintFocused calls made outside
    * paint reuse it, and paint compares against it to tell whether it drew into the offscreen
    * image.
    */
   private static Graphics graphics;
   /**
    * True only while paint runs, so that checkHoldRepeat does not send a key in the middle of
    * drawing.
    */
   private static boolean painting;
   /**
    * Created only when the platform does not double buffer; paint then draws here and copies the
    * result to the screen in one step.
    */
   private Image offscreen;
   /**
    * Holds 0x5f (95) glyph images, filled in the constructor for character codes 160 to 254.
    */
   public static Image[] charImages = new Image[0x5f];
   public static short[] glyphData = {0, 0, 0, 0, 0, 8, 0, 0, 2, 3, 65, 65, 97, 126, 60, 0, 0, 0, 0, 0, 0, 0, 0, 4, 8, 16, 28,
            24, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 8, 16, 28, 24, 0, 24, 0, 0, 0, 0, 0, 0, 0, 124, 198, 192, 96, 48, 48, 0,
            48, 48, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 28, 54, 48, 30, 56, 0, 0, 0, 0, 0, 0, 60, 64, 8, 24, 24, 24, 24,
            24, 24, 24, 16, 0, 0, 0, 0, 0, 60, 64, 8, 24, 24, 24, 24, 24, 31, 15, 0, 0, 0, 0, 0, 8, 16, 24, 16, 8, 24,
            24, 24, 24, 24, 24, 16, 0, 0, 0, 0, 8, 16, 24, 16, 8, 24, 24, 24, 24, 31, 15, 0, 0, 0, 0, 0, 0, 0, 4, 8, 12,
            8, 2, 5, 9, 15, 7, 1, 6, 124, 56, 0, 0, 0, 8, 24, 24, 24, 24, 24, 24, 24, 16, 8, 16, 24, 16, 0, 0, 0, 8, 24,
            24, 24, 24, 24, 24, 31, 15, 16, 32, 48, 32, 0, 0, 0, 0, 16, 32, 48, 34, 3, 1, 255, 254, 0, 0, 0, 0, 0, 0, 0,
            0, 64, 128, 195, 135, 8, 16, 158, 130, 194, 252, 120, 0, 0, 0, 0, 0, 0, 16, 32, 48, 32, 0, 67, 131, 193,
            255, 126, 0, 0, 0, 0, 8, 24, 24, 24, 24, 24, 24, 24, 24, 16, 0, 0, 0, 0, 0, 0, 8, 24, 24, 24, 24, 24, 24,
            31, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 3, 1, 255, 254, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 0, 66, 131, 129,
            255, 126, 0, 0, 8, 0, 0, 0, 0, 5, 0, 0, 6, 7, 9, 9, 15, 14, 0, 0, 0, 0, 0, 0, 0, 0, 36, 0, 0, 2, 3, 1, 255,
            254, 0, 0, 0, 0, 0, 0, 0, 0, 36, 0, 0, 66, 131, 129, 255, 126, 0, 0, 0, 0, 0, 0, 0, 16, 0, 40, 0, 2, 3, 1,
            255, 254, 0, 0, 0, 0, 0, 0, 0, 8, 0, 20, 0, 66, 131, 129, 255, 126, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 24, 44,
            6, 255, 254, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 0, 48, 76, 31, 35, 64, 72, 96, 127, 62, 0, 0, 0, 0, 0, 0, 0, 24,
            44, 6, 255, 254, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 48, 76, 31, 35, 64, 64, 96, 127, 62, 0, 0, 0, 0, 16, 0, 0,
            24, 44, 6, 255, 254, 0, 0, 0, 0, 0, 0, 0, 0, 8, 0, 0, 48, 76, 31, 35, 64, 64, 96, 127, 62, 0, 0, 0, 0, 0, 0,
            4, 6, 3, 33, 63, 30, 0, 0, 0, 0, 0, 0, 0, 0, 16, 0, 4, 6, 3, 33, 63, 30, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            2, 3, 1, 1, 1, 6, 124, 56, 0, 0, 0, 0, 0, 4, 0, 0, 2, 3, 1, 1, 1, 6, 124, 56, 0, 0, 0, 0, 0, 0, 0, 0, 1, 37,
            255, 218, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 37, 191, 154, 144, 144, 240, 96, 0, 0, 0, 0, 4, 0, 10, 0,
            1, 37, 255, 218, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 10, 0, 1, 37, 191, 154, 144, 144, 240, 96, 0, 0, 0, 0, 0, 0,
            0, 6, 41, 49, 255, 222, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 9, 49, 191, 158, 144, 144, 240, 96, 0, 0, 0, 0,
            4, 0, 0, 6, 41, 49, 255, 222, 16, 0, 0, 0, 0, 0, 0, 0, 4, 0, 0, 6, 9, 49, 191, 158, 144, 144, 240, 96, 0, 0,
            0, 32, 48, 32, 32, 38, 41, 49, 255, 254, 0, 0, 0, 0, 0, 0, 0, 32, 50, 32, 32, 38, 41, 49, 255, 254, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 28, 34, 48, 24, 254, 252, 0, 0, 0, 0, 0, 0, 0, 0, 0, 28, 32, 32, 30, 28, 32, 64, 64,
            96, 127, 62, 0, 0, 0, 0, 0, 0, 0, 14, 31, 14, 255, 251, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 28, 62, 28, 39, 67,
            64, 96, 127, 62, 0, 0, 0, 16, 0, 0, 28, 34, 48, 24, 254, 252, 0, 0, 0, 0, 0, 0, 16, 0, 0, 28, 32, 32, 30,
            28, 32, 64, 64, 96, 127, 62, 0, 0, 0, 0, 4, 0, 0, 14, 31, 14, 255, 251, 0, 0, 0, 0, 0, 0, 0, 0, 8, 0, 0, 28,
            62, 28, 39, 67, 64, 96, 127, 62, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 255, 255, 0, 0, 0, 0, 0, 0, 2, 0, 0, 2, 5, 9,
            15, 1, 255, 254, 0, 0, 0, 0, 0, 0, 2, 0, 0, 2, 5, 73, 143, 129, 255, 126, 0, 0, 0, 0, 0, 0, 9, 0, 0, 2, 5,
            9, 15, 1, 255, 254, 0, 0, 0, 0, 0, 0, 0, 0, 9, 0, 0, 2, 5, 9, 79, 71, 97, 126, 60, 0, 0, 0, 0, 1, 6, 24, 48,
            24, 6, 1, 255, 254, 0, 0, 0, 0, 0, 0, 0, 1, 3, 11, 19, 91, 147, 131, 255, 126, 0, 0, 0, 0, 0, 0, 0, 1, 3, 3,
            3, 3, 3, 3, 255, 254, 0, 0, 0, 0, 0, 0, 0, 1, 3, 3, 3, 3, 3, 3, 67, 67, 99, 126, 60, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 6, 11, 249, 253, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 59, 121, 109, 102, 96, 96, 64, 0, 0, 0, 0, 8, 0,
            0, 2, 3, 1, 255, 254, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8, 0, 0, 2, 3, 65, 65, 97, 126, 60, 0, 0, 0, 0, 0, 0, 0,
            56, 28, 38, 25, 255, 238, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 7, 9, 9, 15, 14, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2,
            6, 10, 20, 255, 255, 18, 14, 6, 0, 0, 0, 0, 0, 0, 0, 0, 2, 5, 9, 15, 7, 1, 6, 124, 56, 0, 0, 0, 0, 0, 0, 3,
            7, 8, 16, 158, 130, 194, 252, 120, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 67, 131, 193, 255, 126, 0, 0, 0, 0, 0,
            0, 0, 0, 2, 3, 1, 255, 254, 0, 0, 36, 0, 72, 0, 0, 0, 0, 0, 3, 7, 8, 16, 158, 130, 194, 252, 120, 0, 72, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 67, 131, 193, 255, 126, 0, 0, 0, 0, 0, 15, 16, 3, 3, 0, 0, 0, 1, 3, 0, 0, 0, 0, 0,
            0, 0, 16, 34, 51, 35, 0, 0, 0, 1, 3, 0, 0, 0, 0, 0, 0, 0, 0, 2, 3, 3, 0, 0, 0, 1, 19, 32, 48, 32, 0, 0, 0,
            0, 0, 2, 3, 3, 0, 0, 0, 1, 3, 0, 0, 0, 0, 0, 0, 8, 12, 12, 8, 136, 200, 88, 48, 200, 240, 0, 0, 0, 0, 0, 0,
            8, 24, 24, 24, 152, 216, 124, 55, 227, 192, 0, 0, 0, 0, 0, 18, 36, 72, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 18, 36, 72, 0, 0, 0, 0, 0, 255, 255, 0, 0, 0, 0, 0, 0, 102, 170, 238, 68, 136, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 18, 36, 72, 0, 0, 2, 4, 8, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2,
            4, 8, 16, 0, 0, 0, 0, 255, 255, 0, 0, 0, 0, 0, 0, 6, 10, 14, 4, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 10,
            14, 4, 8, 0, 0, 0, 255, 255, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 4, 8, 16, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 255, 255, 0, 4, 8, 16, 0, 0, 2, 74, 52, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 74, 52, 0, 0,
            0, 0, 0, 255, 255, 0, 0, 0, 0, 0, 0, 6, 10, 12, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 10, 12, 0, 0, 0,
            0, 0, 255, 255, 0, 0, 0, 0, 0, 0, 0, 8, 16, 24, 22, 7, 9, 9, 15, 14, 0, 0, 0, 0, 0, 0, 18, 36, 72, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0};
   /**
    * Maps a letter index, 0 for 'a' up to 25, to the number in the resource name; for example 'a'
    * gives 4 and so reads "/dat/4.bin".
    */
   public int[]letterOrder = new int[]{4,3,6,9,1,2,5,8,7,0b1011,0b1010,0b10011
   ,0b10100,0b1100,0b1110,0b1111,0b10001,0b1101,0b10000,0b10010,0b10110,0b10101,
   0b11001,0b10111,0b11000,0b11010};
   public int[]letterCounts = new int[]{1,1,2,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,2,1,1,
   1,1,1,1,1};
   // end offsets of the two-letter blocks inside each letter's data file
   private static int[][]letterIndex = new int[26][26];
   private static int cachedLetter = -1;
   /**
    * Block loaded by the last one- or two-letter search; searches for longer keywords and
    * WordDetails read this same array, so it stays valid until the next short search replaces it.
    */
   private static byte[]dataBuffer = null;
   /**
    * Number of matches recorded in lineOffsets; the list model reports it and foundLabel shows it.
    */
   private int resultCount=0;
   /**
    * Text shown before the count: ">" after a one-letter search, which reads only a fixed
    * 2500-byte block, and empty otherwise.
    */
   private String resultPrefix="";
   private InputStream dataStream=null;
   /**
    * Number of bytes requested for dataBuffer; searches for longer keywords scan up to this bound.
    */
   private int dataLength=0;
/**
 * Scans stop once the line count passes this value, so at most 1201 results plus the -1 terminator
 * are written, which fits in lineOffsets.
 */
private int maxResults=1200;

/**
 * Result boundaries: entry i and entry i + 1 bound the text of result i, and the entry after the
 * last result is -1, so the accessors return null past the end.
 */
private static int[]lineOffsets = new int[1250];
/**
 * For each keyword length L, the offset where the first match for that length began; a search for
 * a keyword of length L + 1 starts scanning from there. Short searches reset all 20 slots to -1.
 */
private static int[]lastOffsets = new int[20];

   public SearchCanvas(AlMorafiq midlet, Display display) {
      // 15 + 5 = 20 pixels, leaving room for the title bar drawn over the top of the screen.
      this.contentTop = fontHeight + 5;
      this.drawY = this.contentTop;
      this.scrollPixels = 0;
      this.offscreen = null;
      this.maxResults = 1200;
      this.midlet = midlet;
      this.display = display;

      // When the platform double buffers, offscreen stays null and paint draws directly.
      if (!this.isDoubleBuffered()) {
         this.offscreen = Image.createImage(this.getWidth(), this.getHeight());
      }

      columnWidths = ResourceReader.computeColumnWidths(this.getWidth());

      // The header image is optional; if it cannot be loaded, headerImage stays null and paint
      // just skips it.
      try {
         headerImage = Image.createImage("/images/header.png");
      } catch (Exception e) {
      }

      titleWidth = Fonts.titleFont.stringWidth(title);
      titleHeight = Fonts.titleFont.getHeight();
      this.scrollbar = new ScrollBar(this.getWidth(), this.getHeight(), fontHeight);
      this.scrollWidth = this.scrollbar.getScrollWidth();
      // isPaused always returns false here, so the repaint timer is always started, with its first
      // run at once and then every repaintDelay milliseconds.
      if (!this.isPaused()) {
         this.repaintTask = new RepaintTask(this);
         this.repaintTimer = new Timer();
         this.repaintTimer.schedule(this.repaintTask, 0L, repaintDelay);
      }

      this.searchField = new WrappedTextList(this);
      this.searchField.setFirstIndex(0);
      this.searchField.setListener(this);
      // Item width is the screen width minus both margins, one pixel and the scrollbar; for
      // example 240 - 10 - 1 - 5 = 224.
      this.searchField.setItemWidth(this.getWidth() - (this.margin << 1) - 1 - this.scrollWidth);
      this.wordDetails = new WordDetails();
      this.meaningsView = new ByteListView(this);
      this.meaningsView.setFirstIndex(0);
      // The meanings view draws from wordDetails, which selectResult fills before switching to
      // mode 2.
      this.meaningsView.setDataSource(this.wordDetails);
      this.meaningsView.setItemWidth(this.getWidth() - (this.margin << 1) - 1 - this.scrollWidth);
      this.pollTask = new PollTask(this);
      this.pollTimer = new Timer();
      // Second timer, started at once and run every pollDelay (2000) milliseconds for the life of
      // the canvas.
      this.pollTimer.schedule(this.pollTask, 0L, pollDelay);
      this.screenHeight = this.getHeight();
      this.getWidth();
      this.resultCount = 0;
      this.addCommand(this.aboutCommand);
      this.addCommand(this.exitCommand);
      this.setCommandListener(this);
      // With mode 1 and no keyword yet, this builds the search layout and runs searchWord(null),
      // so the found label starts with a count of 0.
      this.updateScreen();
      this.promptLabel.setVisible(false);
      this.headerText.setVisible(false);
      this.subtitleLabel.setVisible(false);
      this.searchHint.setWidth(this.getWidth() - (this.margin << 1) - 1 - this.scrollWidth);
      this.searchHint.setListener(this);
      this.separator.setWidth(this.getWidth());
      this.separator.setVisible(false);
      this.divider.setWidth(this.getWidth());
      this.divider.setEnabled(false);
      this.divider.setHeight(5);
      this.divider.setVisible(false);
      // Focus starts on the text field, which sits at position 1 of the items built by
      // updateScreen, matching cursorIndex = 1.
      this.activeItem = this.searchHint;
      this.cursorIndex = 1;

      for(int glyph = 0; glyph <(0x5f); ++glyph) {
         // Each image is made for code 160 + glyph, so entry 0 corresponds to 160 and entry 94 to
         // 254.
         charImages[glyph] = GlyphRenderer.createGlyphImage((short)(160 + glyph));
      }

      // the inner loop advances the row, so only column 0 is set to -1
      for(int row = 0; row < 26; ++row) {
         int column = 0;
         for(; row < 26; ++row) {
            letterIndex[row][column] = -1;
         }
      }

      // Entries hold the end offset, within the letter's data file, of the block for a first and
      // second letter; entries left unset stay 0 and column 0 is -1, and searchWord treats both as
      // no block.
      letterIndex[0][1] = 1116;
      letterIndex[0][2] = 3732;
      letterIndex[0][3] = 6537;
      letterIndex[0][5] = 7859;
      letterIndex[0][6] = 8701;
      letterIndex[0][7] = 8749;
      letterIndex[0][8] = 9652;
      letterIndex[0][9] = 9695;
      letterIndex[0][10] = 9748;
      letterIndex[0][11] = 12401;
      letterIndex[0][12] = 14673;
      letterIndex[0][13] = 18207;
      letterIndex[0][14] = 18234;
      letterIndex[0][15] = 21264;
      letterIndex[0][16] = 21579;
      letterIndex[0][17] = 27165;
      letterIndex[0][18] = 31538;
      letterIndex[0][19] = 33783;
      letterIndex[0][20] = 36876;
      letterIndex[0][21] = 37768;
      letterIndex[0][22] = 38575;
      letterIndex[0][23] = 38811;
      letterIndex[0][24] = 38832;
      letterIndex[0][25] = 38968;
      letterIndex[1][0] = 9485;
      letterIndex[1][4] = 14023;
      letterIndex[1][8] = 15943;
      letterIndex[1][11] = 19264;
      letterIndex[1][14] = 24239;
      letterIndex[1][17] = 28777;
      letterIndex[1][20] = 33355;
      letterIndex[1][24] = 33737;
      letterIndex[2][0] = 5058;
      letterIndex[2][4] = 5748;
      letterIndex[2][7] = 13687;
      letterIndex[2][8] = 15403;
      letterIndex[2][11] = 19087;
      letterIndex[2][14] = 34733;
      letterIndex[2][17] = 38159;
      letterIndex[2][20] = 38340;
      letterIndex[2][24] = 39246;
      letterIndex[2][25] = 39454;
      letterIndex[3][0] = 2000;
      letterIndex[3][4] = 6117;
      letterIndex[3][8] = 13991;
      letterIndex[3][14] = 16479;
      letterIndex[3][17] = 19217;
      letterIndex[3][20] = 20963;
      letterIndex[3][22] = 21282;
      letterIndex[3][24] = 21946;
      letterIndex[4][0] = 1217;
      letterIndex[4][3] = 2112;
      letterIndex[4][4] = 2204;
      letterIndex[4][5] = 3079;
      letterIndex[4][6] = 3587;
      letterIndex[4][8] = 3905;
      letterIndex[4][9] = 4058;
      letterIndex[4][11] = 5263;
      letterIndex[4][12] = 6112;
      letterIndex[4][13] = 9278;
      letterIndex[4][15] = 10093;
      letterIndex[4][17] = 10925;
      letterIndex[4][18] = 12677;
      letterIndex[4][19] = 12731;
      letterIndex[4][21] = 14553;
      letterIndex[4][22] = 14585;
      letterIndex[4][23] = 18720;
      letterIndex[4][24] = 19101;
      letterIndex[5][0] = 4390;
      letterIndex[5][4] = 6765;
      letterIndex[5][8] = 9581;
      letterIndex[5][11] = 14490;
      letterIndex[5][14] = 18720;
      letterIndex[5][17] = 22756;
      letterIndex[5][20] = 25216;
      letterIndex[6][0] = 3054;
      letterIndex[6][4] = 4032;
      letterIndex[6][8] = 5111;
      letterIndex[6][11] = 6855;
      letterIndex[6][13] = 7115;
      letterIndex[6][14] = 8312;
      letterIndex[6][17] = 15236;
      letterIndex[6][20] = 17039;
      letterIndex[6][24] = 17142;
      letterIndex[7][0] = 4234;
      letterIndex[7][4] = 8944;
      letterIndex[7][8] = 12180;
      letterIndex[7][14] = 17253;
      letterIndex[7][20] = 19476;
      letterIndex[7][24] = 20707;
      letterIndex[8][0] = 59;
      letterIndex[8][1] = 80;
      letterIndex[8][2] = 703;
      letterIndex[8][3] = 2350;
      letterIndex[8][5] = 2438;
      letterIndex[8][6] = 2659;
      letterIndex[8][11] = 2949;
      letterIndex[8][12] = 9197;
      letterIndex[8][13] = 25947;
      letterIndex[8][17] = 27157;
      letterIndex[8][18] = 27980;
      letterIndex[8][19] = 28773;
      letterIndex[8][21] = 28861;
      letterIndex[9][0] = 2152;
      letterIndex[9][4] = 3702;
      letterIndex[9][8] = 4383;
      letterIndex[9][14] = 4810;
      letterIndex[9][20] = 7336;
      letterIndex[10][0] = 306;
      letterIndex[10][4] = 1126;
      letterIndex[10][7] = 1219;
      letterIndex[10][8] = 3742;
      letterIndex[10][11] = 3864;
      letterIndex[10][13] = 4593;
      letterIndex[10][14] = 4739;
      letterIndex[10][17] = 4791;
      letterIndex[10][20] = 4920;
      letterIndex[11][0] = 3609;
      letterIndex[11][4] = 7370;
      letterIndex[11][8] = 12068;
      letterIndex[11][11] = 12096;
      letterIndex[11][14] = 16799;
      letterIndex[11][20] = 18115;
      letterIndex[11][24] = 18504;
      letterIndex[12][0] = 8570;
      letterIndex[12][4] = 13631;
      letterIndex[12][8] = 18998;
      letterIndex[12][14] = 25181;
      letterIndex[12][20] = 27919;
      letterIndex[12][24] = 28457;
      letterIndex[13][0] = 1696;
      letterIndex[13][4] = 4335;
      letterIndex[13][8] = 5609;
      letterIndex[13][14] = 5845;
      letterIndex[13][20] = 7120;
      letterIndex[14][0] = 152;
      letterIndex[14][1] = 3016;
      letterIndex[14][2] = 4358;
      letterIndex[14][3] = 4415;
      letterIndex[14][4] = 4457;
      letterIndex[14][5] = 4798;
      letterIndex[14][13] = 5382;
      letterIndex[14][15] = 5482;
      letterIndex[14][17] = 7723;
      letterIndex[14][18] = 8582;
      letterIndex[14][19] = 8817;
      letterIndex[14][20] = 10200;
      letterIndex[14][21] = 11655;
      letterIndex[14][23] = 11776;
      letterIndex[14][24] = 11840;
      letterIndex[14][25] = 11897;
      letterIndex[15][0] = 5863;
      letterIndex[15][4] = 9675;
      letterIndex[15][7] = 11813;
      letterIndex[15][8] = 15237;
      letterIndex[15][11] = 15674;
      letterIndex[15][14] = 20431;
      letterIndex[15][17] = 25823;
      letterIndex[15][18] = 26179;
      letterIndex[15][20] = 27030;
      letterIndex[15][24] = 27067;
      letterIndex[16][20] = 2236;
      letterIndex[17][0] = 4211;
      letterIndex[17][4] = 18399;
      letterIndex[17][8] = 19262;
      letterIndex[17][14] = 22126;
      letterIndex[17][20] = 22835;
      letterIndex[17][24] = 22880;
      letterIndex[18][0] = 1971;
      letterIndex[18][2] = 6583;
      letterIndex[18][4] = 14369;
      letterIndex[18][7] = 17641;
      letterIndex[18][8] = 20147;
      letterIndex[18][10] = 21184;
      letterIndex[18][11] = 22955;
      letterIndex[18][12] = 23853;
      letterIndex[18][13] = 26347;
      letterIndex[18][14] = 29195;
      letterIndex[18][15] = 35142;
      letterIndex[18][19] = 38612;
      letterIndex[18][20] = 42473;
      letterIndex[18][21] = 42510;
      letterIndex[18][22] = 43854;
      letterIndex[18][24] = 45046;
      letterIndex[19][0] = 2553;
      letterIndex[19][4] = 5581;
      letterIndex[19][7] = 6999;
      letterIndex[19][8] = 8051;
      letterIndex[19][14] = 10705;
      letterIndex[19][17] = 12460;
      letterIndex[19][20] = 13804;
      letterIndex[19][22] = 13872;
      letterIndex[19][24] = 14717;
      letterIndex[20][13] = 3796;
      letterIndex[20][15] = 4776;
      letterIndex[20][17] = 5008;
      letterIndex[20][18] = 5324;
      letterIndex[21][0] = 34;
      letterIndex[21][4] = 1886;
      letterIndex[21][8] = 2160;
      letterIndex[21][14] = 2900;
      letterIndex[22][0] = 2293;
      letterIndex[22][4] = 3326;
      letterIndex[22][7] = 4301;
      letterIndex[22][8] = 5921;
      letterIndex[22][14] = 8361;
      letterIndex[22][17] = 9825;
      letterIndex[23][4] = 135;
      letterIndex[23][24] = 175;
      letterIndex[24][0] = 186;
      letterIndex[24][4] = 207;
      letterIndex[24][20] = 271;
      letterIndex[25][0] = 48;
      letterIndex[25][4] = 270;
      letterIndex[25][8] = 476;
   }

   public void setFocusIndex(int top) {
      // Sets contentTop, the y at which the first item is drawn before scrolling is subtracted;
      // resetTopLimit restores the default of 20.
      this.contentTop = top;
   }

   public void setScrollPosition(int p) {
      this.scrollPixels = p;
   }

   public int getScrollRange() {
      return this.scrollPixels;
   }

   public void resetTopLimit() {
      this.contentTop = fontHeight + 5;
   }

   public void clearLayout() {
      this.repaint();
   }

   /**
    * Rebuilds the item list for the current mode and resets scroll state, so it must run after
    * every mode change before the next paint.
    */
   private void updateScreen() {
      this.focusIndex = 1;
      this.scrollOffset = 1;
      if (this.activeItem != null) {
         // The previously focused component is told it lost focus before the list is replaced,
         // using the screen Graphics from the last paint.
         this.activeItem.blur(graphics);
      }

      if (this.mode == 1) {
         this.addCommand(this.clearCommand);
         title = "AL-MORAFIQ - Enter Word";
         // A new found label is created on each rebuild, so the text set on the old label is lost;
         // the else branch below puts the prefix and count back.
         this.foundLabel = new TextLabel("Found Words: ");
         this.foundLabel.setVisible(false);
         this.foundLabel.setColor(6513507);
         this.foundLabel.setFont(Fonts.labelFont);
         this.items.removeAllElements();
         // Order fixes indexes: 0 prompt, 1 text field, 2 and 4 the same divider object, 3
         // separator, 5 found label, 6 result list.
         this.items.addElement(this.promptLabel);
         this.items.addElement(this.searchHint);
         this.items.addElement(this.divider);
         this.items.addElement(this.separator);
         this.items.addElement(this.divider);
         this.items.addElement(this.foundLabel);
         this.items.addElement(this.searchField);
         this.searchField.resetSelection();
         this.searchField.invalidateLayout();
         this.cursorIndex = 1;
         this.activeItem = this.searchHint;
         // Only a missing keyword triggers a search here; when returning from the meanings screen,
         // the earlier results in lineOffsets are kept as they are.
         if (this.keyword == null) {
            this.searchWord(null);
         } else {
            this.foundLabel.appendSuffix(this.resultPrefix + " " + Integer.toString(this.resultCount));
         }
      } else if (this.mode == 2) {
         title = "AL-MORAFIQ - Meanings";
         this.removeCommand(this.clearCommand);
         this.items.removeAllElements();
         this.items.addElement(this.headerText);
         this.items.addElement(this.subtitleLabel);
         this.items.addElement(this.separator);
         this.items.addElement(this.meaningsView);
         this.meaningsView.resetSelection();
         this.meaningsView.invalidateLayout();
         // The meanings view is element 3 of the list built just above, so cursorIndex and
         // activeItem agree.
         this.cursorIndex = 3;
         this.activeItem = this.meaningsView;
         this.meaningsView.paintFocused(graphics);
      }

   }

   public void paint(Graphics g) {
      painting = true;
      graphics = g;
      if (this.offscreen != null) {
         g = this.offscreen.getGraphics();
      }

      // Items are laid out from contentTop moved up by the scroll amount; for example, with
      // contentTop 20 and scrollPixels 35, the first item starts at y = -15.
      this.drawY = this.contentTop - this.scrollPixels;
      g.setColor(16777215);
      g.fillRect(0, 0, this.getWidth(), this.getHeight());
      g.setColor(13421772);
      g.drawLine(0, this.getHeight() - 1, this.getWidth(), this.getHeight() - 1);

      // Drawing stops at the first item whose top is at or below screenHeight; items that start
      // higher are drawn even if they run past the bottom.
      for(int index = 0; index < this.items.size() && this.drawY < this.screenHeight; ++index) {
         Component item = (Component)this.items.elementAt(index);
         item.paintAt(g, this.margin, this.drawY);
         this.drawY += item.getHeight();
      }

      // The focused item is drawn again after all the others, so its focus decoration is on top.
      if (this.activeItem != null && this.activeItem.isVisible()) {
         this.activeItem.paintFocused(g);
      }

      this.scrollbar.setPosition(this.focusIndex);
      this.scrollbar.setScrollOffset(this.scrollOffset);
      this.scrollbar.paint(g);
      // The header image and title are drawn after the items and scrollbar, so scrolled content
      // never covers the title bar.
      if (headerImage != null) {
         g.drawImage(headerImage, 0, 0, 0);
      }

      g.setColor(15724527);
      g.setFont(Fonts.titleFont);
      // Shift binds more loosely than minus, so y is (15 - titleHeight) >> 1; a title font 11
      // pixels high gives y = 2.
      g.drawString(title, this.margin, 15 - titleHeight >> 1, 0);
      // g differs from the screen Graphics only when drawing went into offscreen; anchor 20 is
      // Graphics.TOP | Graphics.LEFT.
      if (g != graphics) {
         graphics.drawImage(this.offscreen, 0, 0, 20);
      }

      painting = false;
   }

   public void commandAction(Command command, Displayable displayable) {
      if (command == this.returnCommand) {
         this.display.setCurrent(this);
      } else if (command == this.backCommand) {
         // Back only changes the mode when leaving the meanings screen; in mode 1 it just rebuilds
         // and repaints.
         if (this.mode == 2) {
            this.mode = 1;
            this.removeCommand(this.backCommand);
         }

         this.updateScreen();
         this.repaint();
      } else if (command == this.exitCommand) {
         try {
            this.midlet.exitApp();
         } catch (Exception e) {
         }
      } else if (command == this.aboutCommand) {
         this.aboutScreen = new AboutCanvas(this);
         this.display.setCurrent(this.aboutScreen);
      } else if (command == this.searchField.selectCommand) {
         this.searchField.handleKey(-5, 8);
      } else if (command == this.clearCommand) {
         this.keyPressed(-8);
         keyReady = true;
      }

   }

   /**
    * Sends the held key again once at least repaintDelay milliseconds have passed since it was
    * pressed; keyPressed then restamps keyTime, so a held key repeats about every 200 ms.
    */
   public void checkHoldRepeat() {
      if (!painting && !keyReady && System.currentTimeMillis() - this.keyTime >= repaintDelay && this.keyTime != -1L) {
         this.keyPressed(lastKey);
      }

   }

   public boolean isPaused() {
      return false;
   }

   protected void keyReleased(int key) {
      keyReady = true;
   }

   public final void keyPressed(int key) {
      int gameAction;
      // getGameAction throws for key codes the device does not know, such as the synthetic -8 from
      // the Clear command; those are treated as having no game action.
      try {
         gameAction = this.getGameAction(key);
      } catch (Exception e) {
         gameAction = 0;
      }

      this.lastInputTime = System.currentTimeMillis();
      lastKey = key;
      // Digits '0'-'9', -5, CR and LF get keyTime -1 and leave keyReady alone, so they never
      // repeat through checkHoldRepeat.
      if (key >= 48 && key <= 57) {
         this.keyTime = -1L;
      } else if (key == -5) {
         this.keyTime = -1L;
      } else if (key == 13) {
         this.keyTime = -1L;
      } else if (key == 10) {
         this.keyTime = -1L;
      } else {
         this.keyTime = System.currentTimeMillis();
         keyReady = false;
      }

      // target starts as the focused element; if no visible element is found in the chosen
      // direction, it stays the same and focus does not move.
      Component target = null;
      if (this.items.size() > this.cursorIndex) {
         target = (Component)this.items.elementAt(this.cursorIndex);
      }

      // Game action 1 is Canvas.UP; focus moves only for negative key codes, so a non-negative key
      // that the device maps to UP or DOWN goes to the active item without moving focus.
      if (gameAction == 1 || gameAction == 1) {
         if (key < 0) {
            if (this.cursorIndex != 0) {
               // Walks back to the nearest visible item before the current one, tells the old
               // focus it lost it, and moves cursorIndex there.
               for(int index = this.cursorIndex - 1; index >= 0; --index) {
                  if (((Component)this.items.elementAt(index)).isVisible() && target.isFocusable()) {
                     this.activeItem.blur(graphics);
                     target = (Component)this.items.elementAt(index);
                     this.cursorIndex = index;
                     break;
                  }
               }
            }

            this.activeItem = target;
         }
      } else if (gameAction == 6 || gameAction == 6) {
         if (key < 0) {
            try {
               if (this.cursorIndex < this.items.size()) {
                  for(int index = this.cursorIndex + 1; index < this.items.size(); ++index) {
                     if (((Component)this.items.elementAt(index)).isVisible() && target.isFocusable()) {
                        this.activeItem.blur(graphics);
                        target = (Component)this.items.elementAt(index);
                        this.cursorIndex = index;
                        break;
                     }
                  }
               }
            } catch (Exception e) {
            }

            this.activeItem = target;
         }
      }

      // After any focus change, the key still goes to the active item, and the screen is repainted
      // only when that item reports it handled the key.
      if (this.activeItem != null) {
         if (this.activeItem.handleKey(key, gameAction)) {
            this.repaint();
         }
      } else {
         this.repaint();
      }

   }

   /**
    * Only up and down with negative key codes repeat while held; other held keys are handled by
    * checkHoldRepeat instead.
    */
   public final void keyRepeated(int key) {
      int gameAction = this.getGameAction(key);
      if (gameAction == 1 || gameAction == 6 || gameAction == 1 || gameAction == 6) {
         if (key < 0) {
            this.keyPressed(key);
         }
      }

   }

   public void cancelSearch() {
      searching = false;
   }

   /**
    * For one or two letters, loads the matching block into dataBuffer and records every line in
    * it; for longer keywords, it keeps only the lines of that block whose word matches the extra
    * characters. Either way it stores the count and a -1 terminator in lineOffsets and updates
    * foundLabel.
    */
   public void searchWord(final String word) {
      try {
         searching = true;
         this.keyword = word;
         this.searchField.invalidateLayout();

         // Turns the first character into a letter index 0 to 25 by folding case; any other
         // character keeps its raw byte value and is rejected by the range check below.
         int firstLetter;
         if (word != null && word.trim().length() != 0) {
            firstLetter = (byte)this.keyword.charAt(0);
            if (firstLetter >= 65 && firstLetter <= 90) {
               firstLetter += 32;
               firstLetter -= 97;
            } else if (firstLetter >= 97 && firstLetter <= 122) {
               firstLetter -= 97;
            }
         } else {
            firstLetter = 0;
         }

         // A null or blank keyword, or one that does not start with a letter, leaves zero results
         // without touching dataBuffer.
         if (word != null && word.trim().length() != 0 && firstLetter >= 0 && firstLetter <= 25) {
            int length = this.keyword.length();
            if (!searching) {
               this.repaint();
               return;
            }

            // Only keywords of length 1 or 2 read from the resource; this is also the only place
            // where the saved lastOffsets are reset.
            if (length >= 1 && length <= 2) {
               for(int slot = 0; slot < 20; ++slot) {
                  lastOffsets[slot] = -1;
               }

               // The file number comes from letterOrder; for example, a keyword starting with 'b'
               // opens "/dat/3.bin".
               this.dataStream = this.getClass().getResourceAsStream("/dat/" + letterOrder[firstLetter] + ".bin");
               this.dataLength = 0;
               int start;
               // A single letter gives no second index to look up, so the first 2500 bytes of the
               // file are read and every line in them becomes a result.
               if (length == 1) {
                  start = 0;
                  this.dataLength = 2500;
                  this.resultPrefix = ">";
               } else {
                  this.resultPrefix = "";
                  byte secondLetter = (byte)this.keyword.charAt(1);
                  if (secondLetter >= 65 && secondLetter <= 90) {
                     secondLetter += 32;
                  }

                  if (secondLetter >= 97 && secondLetter <= 122) {
                     secondLetter -= 97;
                  }

                  // A second character that is not a letter keeps its raw byte value; values above
                  // 26 end the search with only a repaint, leaving the previous results and label.
                  if (secondLetter > 26) {
                     this.repaint();
                     return;
                  }

                  // An entry of 0 or -1 means no words start with these two letters, so the count
                  // becomes 0 and the label shows "0".
                  if (letterIndex[firstLetter][secondLetter] <= 0) {
                     this.resultCount = 0;
                     this.resultPrefix = "";
                     this.searchField.invalidateLayout();
                     this.foundLabel.appendSuffix("0");
                     this.repaint();
                     return;
                  }

                  if (secondLetter != 0) {
                     start = 0;
                     // the block starts where the nearest preceding block ends
                     for(int previous = secondLetter - 1; previous >= 0; --previous) {
                        if (!searching) {
                           this.repaint();
                           return;
                        }

                        if (letterIndex[firstLetter][previous] != -1 && letterIndex[firstLetter][previous] != 0) {
                           start = letterIndex[firstLetter][previous];
                           break;
                        }
                     }

                     // For "ac" the end is letterIndex[0][2] = 3732 and the nearest earlier entry
                     // is letterIndex[0][1] = 1116, so 2616 bytes are read from offset 1116. For
                     // "ab", column 0 is -1, so start stays 0 and 1116 bytes are read.
                     this.dataLength = letterIndex[firstLetter][secondLetter] - start;
                  } else {
                     start = 0;
                     this.dataLength = letterIndex[firstLetter][secondLetter];
                     if (this.dataLength == -1) {
                        this.dataLength = 2500;
                     }
                  }
               }

               // A new buffer replaces the old one on each short search, so WordDetails data
               // loaded earlier refers to the previous array only if it keeps its own reference.
               dataBuffer = new byte[this.dataLength];
               int bytesRead = ResourceReader.readBlock(dataBuffer, this.dataStream, start, this.dataLength);
               int lineCount = 0;
               // Result 0 starts at the beginning of the block; each later boundary is the
               // position of a newline byte.
               lineOffsets[0] = 0;

               for(int pos = 0; pos < bytesRead; ++pos) {
                  if (!searching) {
                     this.repaint();
                     return;
                  }

                  if (lineCount > this.maxResults) {
                     break;
                  }

                  try {
                     // Newlines are found by the raw byte 10, before the +10 shift used for
                     // characters; a newline at position 0 is skipped so that result 0 is not
                     // empty.
                     if (dataBuffer[pos] == 10 && pos != 0) {
                        lineOffsets[++lineCount] = pos;
                     }
                  } catch (Exception e) {
                     this.resultCount = 0;
                     this.resultPrefix = "";
                     this.searchField.invalidateLayout();
                     this.foundLabel.appendSuffix("0");
                     this.repaint();
                     return;
                  }
               }

               // The count equals the number of newlines recorded, and the slot after the last one
               // gets -1; for example, three newlines give offsets {0, n1, n2, n3, -1} and a count
               // of 3.
               this.resultCount = lineCount;
               lineOffsets[++lineCount] = -1;
            } else {
               // Filters the lines of the block loaded by the last short search; if none ran,
               // dataLength is 0 and the loop finds nothing.
               int start;
               // Starts where the keyword that is one character shorter first matched, or at 0 if
               // no match was saved; a keyword of more than 20 characters overruns lastOffsets and
               // ends the search with only a repaint.
               try {
                  int saved = lastOffsets[this.keyword.length() - 1];
                  start = saved == -1 ? 0 : saved;
               } catch (Exception e) {
                  this.repaint();
                  return;
               }

               // column counts the bytes since the last newline; matched says whether the current
               // line's word has matched all typed characters so far.
               int lineCount = 0;
               int column = 0;
               boolean firstMatch = true;
               boolean matched = false;

               for(int pos = start; pos < this.dataLength; ++pos) {
                  if (!searching) {
                     this.repaint();
                     return;
                  }

                  if (lineCount > this.maxResults) {
                     break;
                  }

                  try {
                     // The word's third character sits at column 2, since the block was already
                     // chosen by the first two letters; only lines whose column-2 byte is a
                     // letter, '-' or '.' are compared.
                     if (column == 2) {
                        boolean wordChar = false;
                        // stored bytes are shifted down by 10
                        byte current = (byte)(dataBuffer[pos] + 10);
                        // '$' at column 2 means the word has no third character, so the line
                        // cannot match a longer keyword.
                        if (current == 36) {
                           wordChar = false;
                        } else if (current >= 65 && current <= 90) {
                           wordChar = true;
                        } else if (current >= 97 && current <= 122) {
                           wordChar = true;
                        } else if (current == 45) {
                           wordChar = true;
                        } else if (current == 46) {
                           wordChar = true;
                        }

                        if (wordChar) {
                           int wordStart = pos;
                           int probe = pos;
                           matched = true;

                           // Compares keyword characters from index 2 on with the bytes from
                           // column 2 on; the comparison is exact, so from the third character on,
                           // case must match the stored bytes.
                           for(int charIndex = 2; charIndex < length; ++charIndex) {
                              char typed = this.keyword.charAt(charIndex);
                              byte stored = (byte)(dataBuffer[probe] + 10);
                              // A byte outside printable ASCII, '$', which starts the type codes,
                              // or ':' ends the word before all typed characters have matched, so
                              // the line is rejected.
                              if (stored >= 32 && stored <= 126) {
                                 if (stored == 36) {
                                    matched = false;
                                    // Scanning resumes at the byte that failed, so a newline found
                                    // there still resets column for the next line.
                                    pos = probe;
                                    break;
                                 }

                                 if (stored == 58) {
                                    matched = false;
                                    pos = probe;
                                    break;
                                 }

                                 // For example, with keyword "cat", the 't' at index 2 must equal
                                 // the shifted byte at column 2; a line holding "cap" stops there
                                 // with matched false.
                                 if (((byte)typed & 0xff) != stored) {
                                    matched = false;
                                    pos = probe;
                                    break;
                                 }

                                 ++probe;
                              } else {
                                 matched = false;
                                 pos = probe;
                                 break;
                              }
                           }

                           // The first matching line sets result 0 to start at its column 0
                           // (wordStart - 2) and saves that offset for the next, longer keyword.
                           if (matched && firstMatch) {
                              lineOffsets[0] = wordStart - 2;
                              firstMatch = false;
                              // there is no slot for a keyword longer than 20 characters
                              if (this.keyword.length() < lastOffsets.length) {
                                 lastOffsets[this.keyword.length()] = wordStart - 2;
                              }
                           }
                        }
                     }

                     // A line counts as a result only when its newline arrives with matched still
                     // true; matched is cleared for the next line either way.
                     if (dataBuffer[pos] == 10) {
                        column = 0;
                        if (matched) {
                           lineOffsets[++lineCount] = pos;
                        }

                        matched = false;
                     } else {
                        ++column;
                     }
                  } catch (Exception e) {
                     this.resultCount = 0;
                     this.resultPrefix = "";
                     this.searchField.invalidateLayout();
                     this.foundLabel.appendSuffix("0");
                     this.repaint();
                     return;
                  }
               }

               // Same layout as the short search: the boundaries of the matches, then -1.
               this.resultCount = lineCount;
               lineOffsets[++lineCount] = -1;
            }
         } else {
            this.resultCount = 0;
            this.resultPrefix = "";
         }

         // foundLabel is only null before the first updateScreen; after that, each search writes
         // its prefix and count into it.
         if (this.foundLabel != null) {
            this.searchField.invalidateLayout();
            this.foundLabel.appendSuffix(this.resultPrefix + " " + Integer.toString(this.resultCount));
         }

         this.repaint();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void onIdle() {
   }

   public void onHide() {
   }

   public void setLastInputTime(long time) {
      this.lastInputTime = time;
   }

   public long getLastInputTime() {
      return this.lastInputTime;
   }

   /**
    * Turns the type letters after '$' into names such as "NOUN,VERB"; each name is added once,
    * joined by commas, and reading stops at ':'.
    */
   public final String getWordTypes(int index) {
      if (this.keyword != null) {
      }

      if (this.keyword != null && this.keyword.trim().length() != 0) {
         int start = lineOffsets[index];
         int end = lineOffsets[index + 1];
         // The -1 terminator after the last result makes end negative, so an index one past the
         // results returns null.
         if (end > 0 && start >= 0) {
            StringBuffer types = new StringBuffer();
            boolean inTypes = false;
            boolean needComma = false;
            boolean hasAdj = false;
            boolean hasAbr = false;
            boolean hasAdv = false;
            boolean hasArt = false;
            boolean hasAux = false;
            boolean hasConj = false;
            boolean hasIntrj = false;
            boolean hasNoun = false;
            boolean hasNum = false;
            boolean hasPart = false;
            boolean hasPhrs = false;
            boolean hasPref = false;
            boolean hasPrep = false;
            boolean hasPron = false;
            boolean hasSuff = false;
            boolean hasVerb = false;

            for(int pos = start; pos < end; ++pos) {
               // Stored bytes are shifted down by 10, so adding 10 gives the character; a raw
               // newline (10) becomes 20 and matches nothing.
               int code = (byte)(dataBuffer[pos] + 10);
               if (code == 36) {
                  inTypes = true;
               } else {
                  if (code == 58) {
                     break;
                  }

                  if (inTypes) {
                     // Each letter from 'A' to 'P' maps to one name; for example, the bytes
                     // "$HPH:" give NOUN, then VERB, and the second H is skipped because hasNoun
                     // is already set, producing "NOUN,VERB".
                     if ((char)code == 'A' && !hasAdj) {
                        if (needComma) {
                           types.append(",");
                        }

                        types.append("ADJ");
                        hasAdj = true;
                        needComma = true;
                     } else if ((char)code == 'B' && !hasAbr) {
                        if (needComma) {
                           types.append(",");
                        }

                        types.append("ABR");
                        hasAbr = true;
                        needComma = true;
                     } else if ((char)code == 'C' && !hasAdv) {
                        if (needComma) {
                           types.append(",");
                        }

                        types.append("ADV");
                        hasAdv = true;
                        needComma = true;
                     } else if ((char)code == 'D' && !hasArt) {
                        if (needComma) {
                           types.append(",");
                        }

                        types.append("ART");
                        hasArt = true;
                        needComma = true;
                     } else if ((char)code == 'E' && !hasAux) {
                        if (needComma) {
                           types.append(",");
                        }

                        types.append("AUX");
                        hasAux = true;
                        needComma = true;
                     } else if ((char)code == 'F' && !hasConj) {
                        if (needComma) {
                           types.append(",");
                        }

                        types.append("CONJ");
                        hasConj = true;
                        needComma = true;
                     } else if ((char)code == 'G' && !hasIntrj) {
                        if (needComma) {
                           types.append(",");
                        }

                        types.append("INTRJ");
                        hasIntrj = true;
                        needComma = true;
                     } else if ((char)code == 'H' && !hasNoun) {
                        if (needComma) {
                           types.append(",");
                        }

                        types.append("NOUN");
                        hasNoun = true;
                        needComma = true;
                     } else if ((char)code == 'I' && !hasNum) {
                        if (needComma) {
                           types.append(",");
                        }

                        types.append("NUM");
                        hasNum = true;
                        needComma = true;
                     } else if ((char)code == 'J' && !hasPart) {
                        if (needComma) {
                           types.append(",");
                        }

                        types.append("PART");
                        hasPart = true;
                        needComma = true;
                     } else if ((char)code == 'K' && !hasPhrs) {
                        if (needComma) {
                           types.append(",");
                        }

                        types.append("PHRS");
                        hasPhrs = true;
                        needComma = true;
                     } else if ((char)code == 'L' && !hasPref) {
                        if (needComma) {
                           types.append(",");
                        }

                        types.append("PREF");
                        hasPref = true;
                        needComma = true;
                     } else if ((char)code == 'M' && !hasPrep) {
                        if (needComma) {
                           types.append(",");
                        }

                        types.append("PREP");
                        hasPrep = true;
                        needComma = true;
                     } else if ((char)code == 'N' && !hasPron) {
                        if (needComma) {
                           types.append(",");
                        }

                        types.append("PRON");
                        hasPron = true;
                        needComma = true;
                     } else if ((char)code == 'O' && !hasSuff) {
                        if (needComma) {
                           types.append(",");
                        }

                        types.append("SUFF");
                        hasSuff = true;
                        needComma = true;
                     } else if ((char)code == 'P' && !hasVerb) {
                        if (needComma) {
                           types.append(",");
                        }

                        types.append("VERB");
                        hasVerb = true;
                        needComma = true;
                     }
                  }
               }
            }

            // A line with no '$' or no known letters gives an empty string rather than null.
            return types.toString();
         } else {
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Rebuilds the headword of result index from the bytes between its two boundaries, keeping
    * letters, '-' and '.', and stopping at the '$' that begins the type codes.
    */
   public String getWordText(final int index) {
      if (this.keyword != null) {
      }

      if (this.keyword != null && this.keyword.trim().length() != 0) {
         int start = lineOffsets[index];
         int end = lineOffsets[index + 1];
         // Unlike getWordTypes, this also requires end >= start, so a reversed pair gives null
         // instead of an empty string.
         if (end > 0 && start >= 0 && end >= start) {
            StringBuffer text = new StringBuffer();

            for(int pos = start; pos < end; ++pos) {
               int code = (byte)(dataBuffer[pos] + 10);
               if (code >= 65 && code <= 90) {
                  text.append((char)code);
               } else if (code >= 97 && code <= 122) {
                  text.append((char)code);
               } else if (code != 45 && code != 46) {
                  if (code == 36) {
                     break;
                  }
               } else {
                  text.append((char)code);
               }
            }

            return text.toString();
         } else {
            return null;
         }
      } else {
         return null;
      }
   }

   public int getResultCount() {
      return this.resultCount;
   }

   /**
    * Fills the header, the type line and wordDetails before updateScreen, so the meanings view has
    * data when it is first focused; in mode 2 it only rebuilds and repaints.
    */
   public void selectResult(int index) {
      if (this.mode == 1) {
         this.mode = 2;
         this.addCommand(this.backCommand);
         this.headerText.appendSuffix(this.getWordText(index));
         this.subtitleLabel.appendSuffix("Type(s): " + this.getWordTypes(index));
         // WordDetails gets the current dataBuffer and the shared lineOffsets, so the result must
         // be read before another short search replaces them.
         this.wordDetails.load(index, dataBuffer, lineOffsets);
      }

      this.updateScreen();
      this.repaint();
   }

   /**
    * Height left below the title area; for example, a 320-pixel screen with contentTop 20 gives
    * 300.
    */
   public int getViewHeight() {
      return this.getHeight() - this.contentTop;
   }

   public int getViewBottom() {
      return this.getHeight();
   }

   /**
    * While scrollOffset is 1, returns the pixels left below the last item that fits completely;
    * for example, contentTop 20, no scroll, items 20 and 30 high and screenHeight 100 give 20 + 20
    * + 30 = 70, so 30.
    */
   public int getItemCount() {
      int total = this.contentTop - this.scrollPixels;
      if (this.scrollOffset == 1) {
         for(int i = 0; i < this.items.size(); ++i) {
            Component c = (Component)this.items.elementAt(i);
            if (total + c.getHeight() >= this.screenHeight) {
               break;
            }
            total += c.getHeight();
         }
      }
      // When scrollOffset is not 1, no items are added, so the result is screenHeight minus the
      // scrolled top alone.
      return this.screenHeight - total;
   }

   /**
    * Moves the scrollbar one step down and raises scrollOffset, which makes getItemCount skip its
    * item walk from now on.
    */
   public void onEmpty() {
      this.scrollbar.setPosition(this.focusIndex);
      this.scrollbar.scrollDown();
      ++this.scrollOffset;
      this.repaint();
   }

   /**
    * Moves the scrollbar one step up and lowers scrollOffset, undoing onEmpty.
    */
   public void onRepainted() {
      this.scrollbar.setPosition(this.focusIndex);
      this.scrollbar.scrollUp();
      --this.scrollOffset;
      this.repaint();
   }

   /**
    * Stores the value both as focusIndex, which paint hands to the scrollbar, and directly as the
    * scrollbar position.
    */
   public void setPageCount(int pages) {
      this.focusIndex = pages;
      this.scrollbar.setPosition(this.focusIndex);
   }

   public ScrollBar getScrollModel() {
      return this.scrollbar;
   }

   /**
    * Same formula as the item widths set in the constructor, so components sized from it line up
    * with the list and the text field.
    */
   public int getViewWidth() {
      return this.getWidth() - (this.margin << 1) - 1 - this.scrollWidth;
   }
}
