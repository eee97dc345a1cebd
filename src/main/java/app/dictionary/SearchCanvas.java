/*
 * Runs the dictionary screen in two views: view 1 holds a search field above a list of matching
 * words, and view 2 shows the chosen word, its type codes and its meanings. Typing calls search,
 * which loads the slice of a per-letter resource file that holds the query's first two letters
 * into fileData and records line boundaries in lineOffsets. The word list pulls its rows back
 * through getItemCount, getItemText and getWordTypes, and choosing a row calls select, which hands
 * the line to FieldParser and switches views through applyViewMode. A timer tick replays held
 * keys, and paint stacks the items of the current view from top to bottom.
 */
package app.dictionary;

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

import app.keypad.LayoutSelectScreen;
import app.text.ArabicShaper;
import app.text.ResourceUtil;
import app.widget.CharWrapText;
import app.widget.Item;
import app.widget.ItemListener;
import app.widget.LabelItem;
import app.widget.SeparatorItem;
import app.widget.TextField2;
import app.widget.TextHost;
import app.widget.WordWrapText;

/**
 * The canvas is the listener for its own word list and search field, and the host its timer tasks
 * are built with, so the widgets call back into the row and paging methods below.
 */
public class SearchCanvas extends Canvas implements CommandListener,
		TickListener, GcClock,TextHost,ItemListener {
	public short scrollStep = 1;
	/**
	 * Only 1 (entry) and 2 (meanings) are handled by applyViewMode; any other value leaves the
	 * item list as it was.
	 */
	public short viewMode = 1;
	private AboutMenu aboutMenu = null;
	/**
	 * Static flag that search sets on entry; clear() resets it, and every scanning loop in search
	 * checks it and returns early once it is false.
	 */
	public static boolean searching = false;
    /**
     * Last text given to search; when null or blank, getItemText and getWordTypes return null.
     */
    private String query ;
	private FieldParser meaningsSource = null;
	private AlMorafiq midlet = null;
	public Display display = null;

	private final Command configureKeypadCommand = new Command(
			"Configure Keypad",
			Command.SCREEN,2);

	private Command aboutCommand = new Command("About", Command.SCREEN, 30);
	private Command exitCommand = new Command("Exit", Command.EXIT, 99);
    /**
     * Added by select on entering the meanings view and removed when Back returns to the entry
     * view.
     */
    private Command backCommand = new Command("Back",Command.BACK, 10);
    /**
     * Present only in the entry view; applyViewMode adds it for view 1 and removes it for view 2.
     */
    private Command clearCommand = new Command("Clear", Command.SCREEN, 1);

    public ScrollBar scrollBar = null;
	/**
	 * Replaced in the constructor by the scroll bar width and subtracted from every text width so
	 * text does not run under the bar.
	 */
	public int rightInset = 5;

	/**
	 * Captured once in the constructor; paint stops drawing items whose top edge reaches it.
	 */
	public int screenHeight = 0;
	public int pendingIndex = 0;
	private Command returnCommand = new Command("Back",Command.BACK, 2);
	
	/**
	 * wordLabel and typeLabel get their suffixes from select, which reads the chosen line.
	 */
	private LabelItem wordLabel = new LabelItem("");
	private LabelItem typeLabel = new LabelItem("");
	private LabelItem keywordLabel = new LabelItem(
			"Enter Keyword");
	private SeparatorItem divider = new SeparatorItem();
	private TextField2 searchField = new TextField2(
			new LabelItem("Search For Word"));
	/**
	 * Invisible 5-pixel gap; the same instance is added twice to the entry view's item list.
	 */
	private SeparatorItem spacer = new SeparatorItem();
	private WordWrapText wordList = null;
	private CharWrapText meaningsPanel = null;
	/**
	 * Recreated each time view 1 is applied, so its suffix is restored from queryPrefix and
	 * matchCount rather than kept.
	 */
	private LabelItem resultCountLabel = null;
	/**
	 * Items of the current view in drawing order; focusIndex is an index into this vector.
	 */
	private Vector items = new Vector();
	/**
	 * Both reset to 1 on each view change; setPageCount sets the total and onEmpty/onFinished move
	 * the index, and paint pushes both to the scroll bar.
	 */
	private int pageCount = 1;
	private int pageIndex = 1;
	/**
	 * focusedItem and focusIndex are kept in step; index 1 is the search field in view 1 and index
	 * 3 the meanings panel in view 2.
	 */
	private Item focusedItem = null;
	private int focusIndex = 0;

	private Timer repeatTimer; /* Timer for key repeat */
	private TickTask repeatTask; /* Timer for key repeat */
	/**
	 * Period of the repeat tick and the minimum gap in milliseconds between a press and its
	 * replay.
	 */
	private static int repeatDelay = 200;
	/**
	 * lastKeyTime of -1 means the last key must not repeat; keyIdle is cleared by a repeatable
	 * press and set again on any release.
	 */
	private static int lastKey = -1;
	private static boolean keyIdle = true;
	private long lastKeyTime = -1;

	private Timer gcTimer; /* Garbage collection timer */
	private GcTask gcTask; /* Garbage collection task */
	/**
	 * The GC task is built with this canvas and scheduled every gcInterval milliseconds from the
	 * constructor.
	 */
	private static int gcInterval = 2000;

	public static int longPressDelay = 3000;
	/**
	 * Updated on each key press and through setLastTime, and read back through getLastTime.
	 */
	public long lastInputTime = 99999;

	/**
	 * Loaded in the constructor; stays null when the resource cannot be opened, because the
	 * exception is swallowed.
	 */
	private static Image headerImage = null;
	private static int[] palette;
	/**
	 * Replaced by applyViewMode with the title of the view being shown.
	 */
	private static String title = "AL-MORAFIQ";
	/**
	 * Left x for every item and, doubled, part of every width calculation.
	 */
	private int margin = 5;
	/**
	 * paint starts drawing at scrollY - topOffset; setTopIndex and scrollToTop set scrollY and
	 * setScrollOffset sets topOffset.
	 */
	private int scrollY = 0;
	private int drawY = scrollY;
	private int topOffset = 0;
	/**
	 * Static copy of the last Graphics passed to paint; applyViewMode and keyPressed use it to
	 * draw items outside paint, so it is null until the first paint.
	 */
	private static Graphics screenGraphics;
	/**
	 * True only while paint runs, so onTick does not replay a key during a paint.
	 */
	private static boolean painting=false;

	/**
	 * Created only when the platform does not double buffer; paint then draws here and copies the
	 * image to the screen.
	 */
	private javax.microedition.lcdui.Image offscreenBuffer = null;

	/*
	 * Buffer for glyph data drawing
	 */

	public static Image[] glyphImages = new Image[0x5F];

	public static short[] glyphBits = { 0, 0, 0, 0, 0, 8, 0, 0, 2, 3, 65, 65, 97, 126, 60, 0, 0, 0, 0, 0, 0, 0, 0, 4, 8, 16, 28,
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
			0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Maps a letter index (0 for a or A) to the number of its resource file; for example 'c' gives
	 * index 2, fileOrder[2] is 6, and search opens "/dat/6.bin".
	 */
	public int[] fileOrder = { 4, 3, 6, 9, 1, 2, 5, 8, 7, 11, 10, 19, 20, 12,
			14, 15, 17, 13, 16, 18, 22, 21, 25, 23, 24, 26 };
	public int[] lineFlags = { 1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
			1, 1, 2, 1, 1, 1, 1, 1, 1, 1 };

	/**
	 * Indexed by first and second letter; a positive cell is the offset in the letter's file where
	 * that two-letter prefix's lines end, and a cell of 0 or -1 means no word has that prefix.
	 */
	static private int[][] offsetTable = new int[26][26]; /*
														 * Offset table for 1st
														 * and 2nd letters
														 */

	static private int lastIndex = -1;

	/**
	 * Slice loaded by the last one- or two-character search; searches of three or more characters
	 * rescan it without reloading, and select passes it to FieldParser.
	 */
	private static byte fileData[] = null;

	/**
	 * Number of lines found by the last search, returned by getItemCount.
	 */
	private int matchCount = 0;

	/**
	 * Set to ">" for a one-character search and to "" otherwise, and shown before the count in the
	 * result label.
	 */
	private String queryPrefix = "";

	private InputStream dataStream = null;

	/**
	 * Number of bytes requested for the slice; three-character searches also use it as the end of
	 * their scan.
	 */
	private int readLength = 0;

	/**
	 * The scans stop once count exceeds this, so count can reach 1201 and the sentinel goes to
	 * lineOffsets[1202], inside the 0x4e2 (1250) entries.
	 */
	private int maxResults = 1200;

	/**
	 * Item i spans lineOffsets[i] to lineOffsets[i + 1]; the entry after the last match holds -1,
	 * which getItemText and getWordTypes reject through their ePos <= 0 test.
	 */
	static private int lineOffsets[] = new int[0x4e2]; /*
														 * Line boundary offsets
														 * of the matches in the
														 * loaded data
														 */

	static private int prefixCache[] = new int[20]; /*
													 * Cached start offsets of
													 * earlier matches, indexed
													 * by query length
													 */

	public SearchCanvas(AlMorafiq midlet, Display display) {
		/*
		 * Initialize and setup the search canvas
		 */
		this.midlet = midlet;
		// Every later allocation in the constructor sizes itself from getWidth and getHeight.
		this.display = display;

		// An offscreen image is needed only when the canvas does not double buffer on its own.
		if (!this.isDoubleBuffered()) {
			this.offscreenBuffer = Image.createImage(this.getWidth(),
					this.getHeight());
		}

		/*
		 * Create the colour palette for the screen width
		 */
		palette = ResourceUtil.createPalette(this.getWidth());

		/*
		 * Try to open the header image and on error ignore
		 */
		try {
			headerImage = Image.createImage("/images/header.png");
		} catch (Exception e) {
		}

		/*
		 * Create the scroll bar for the screen size
		 */
		scrollBar = new ScrollBar(this.getWidth(), this.getHeight(), 0);

		// From here on every text width subtracts the bar's width.
		this.rightInset = scrollBar.getWidth();

		/*
		 * Create and start the key repeat timer and its task
		 */
		if (!this.isActive()) {
			// isActive returns false in this class, so this branch runs and the repeat timer
			// starts at once with period repeatDelay.
			this.repeatTask = new TickTask(this);
			this.repeatTimer = new Timer();
			this.repeatTimer.schedule(this.repeatTask, 0, repeatDelay);
		}

		/* Create and initialize the word list */
		wordList = new WordWrapText(this);
		wordList.setFirstIndex(0);
		wordList.setListener(this);
		// Same formula as getTextWidth; for example a 176-pixel screen with margin 5 and a 6-pixel
		// bar gives 176 - 10 - 1 - 6 = 159.
		wordList.setWidth(this.getWidth() - (margin << 1) - 1 - this.rightInset);

		/* Create the meanings data source */
		meaningsSource = new FieldParser();

		/* Create and initialize the Meanings panel */
		meaningsPanel = new CharWrapText(this);
		meaningsPanel.setFirstIndex(0);
		meaningsPanel.setDataSource(meaningsSource);
		meaningsPanel.setWidth(this.getWidth() - (margin << 1) - 1
				- this.rightInset);

		/*
		 * Create and start the garbage collection tick
		 */
		this.gcTask = new GcTask(this);
		this.gcTimer = new Timer();
		this.gcTimer.schedule(this.gcTask, 0, gcInterval);

		/*
		 * Remember the screen height
		 */
		this.screenHeight = this.getHeight();

		/* No results yet */
		this.matchCount = 0;

		/*
		 * Add the commands to the canvas
		 */
		this.addCommand(configureKeypadCommand);		
		this.addCommand(this.aboutCommand);
		this.addCommand(exitCommand);
		this.setCommandListener(this);

		// Builds view 1 and, because query is still null, runs search(null), which leaves
		// matchCount at 0.
		applyViewMode();

		keywordLabel.setEnabled(false);
		wordLabel.setEnabled(false);
		typeLabel.setEnabled(false);

		searchField.setWidth(this.getWidth() - (margin << 1) - 1
				- this.rightInset);
		searchField.setListener(this);

		divider.setWidth(this.getWidth());
		divider.setEnabled(false);

		spacer.setWidth(this.getWidth());
		spacer.setVisible(false);
		spacer.setHeight(5);
		spacer.setEnabled(false);

		// Repeats what applyViewMode just set for view 1, so the search field has focus at index
		// 1.
		focusedItem = searchField;
		focusIndex = 1;

		/* Build glyphs tables from the Arabic Shaper class */
		for (int x = 0; x < 0x5F; x++) {
			// Index x gives glyph code 0xA0 + x, so the 0x5F slots cover codes 0xA0 to 0xFE.
			glyphImages[x] = ArabicShaper.buildGlyph((short) (0xA0 + x));
		}

		/* Mark the first column of the offset table as empty */
		for (int row = 0; row < 26; row++) {
			// Column 0 of every row is set to -1; the assignments below overwrite the cells that
			// have data, and the cells that are never assigned stay 0.
			int col = 0;
			for (; row < 26; row++) {
				offsetTable[row][col] = -1;
			}
		}

		// Each assignment marks a two-letter prefix that exists, as [first letter][second letter],
		// starting with letter a and b in this first line.
		offsetTable[0][1] = 478;
		offsetTable[0][6] = 1241;
		offsetTable[0][7] = 1289;
		offsetTable[0][8] = 2192;
		offsetTable[0][9] = 2235;
		offsetTable[0][10] = 2288;
		offsetTable[0][11] = 2601;
		offsetTable[0][18] = 4694;
		offsetTable[1][0] = 3534;
		offsetTable[1][11] = 4684;
		offsetTable[1][14] = 6763;
		offsetTable[1][20] = 8993;
		offsetTable[1][24] = 9375;
		offsetTable[2][0] = 1149;
		offsetTable[2][17] = 3312;
		offsetTable[2][20] = 3493;
		offsetTable[2][24] = 4399;
		offsetTable[2][25] = 4607;
		offsetTable[3][0] = 583;
		offsetTable[3][24] = 1202;
		offsetTable[4][0] = 711;
		offsetTable[4][23] = 965;
		offsetTable[4][24] = 1346;
		offsetTable[5][0] = 1133;
		offsetTable[5][17] = 1594;
		offsetTable[5][20] = 4054;
		offsetTable[6][0] = 614;
		offsetTable[6][17] = 1101;
		offsetTable[6][20] = 2904;
		offsetTable[6][24] = 3007;
		offsetTable[7][0] = 1037;
		offsetTable[7][20] = 1787;
		offsetTable[7][24] = 3018;
		offsetTable[8][0] = 59;
		offsetTable[8][1] = 80;
		offsetTable[8][2] = 307;
		offsetTable[8][12] = 668;
		offsetTable[8][13] = 3595;
		offsetTable[8][19] = 4085;
		offsetTable[8][21] = 4173;
		offsetTable[9][0] = 858;
		offsetTable[10][4] = 645;
		offsetTable[10][7] = 738;
		offsetTable[10][8] = 1448;
		offsetTable[11][0] = 547;
		offsetTable[11][4] = 3201;
		offsetTable[11][20] = 4421;
		offsetTable[11][24] = 4810;
		offsetTable[12][0] = 2071;
		offsetTable[12][4] = 4286;
		offsetTable[12][24] = 4752;
		offsetTable[13][0] = 98;
		offsetTable[13][20] = 519;
		offsetTable[14][1] = 1648;
		offsetTable[15][0] = 2594;
		offsetTable[15][18] = 2879;
		offsetTable[15][20] = 3730;
		offsetTable[15][24] = 3767;
		offsetTable[16][20] = 2236;
		offsetTable[17][0] = 595;
		offsetTable[17][4] = 1132;
		offsetTable[17][14] = 2759;
		offsetTable[17][20] = 3468;
		offsetTable[17][24] = 3513;
		offsetTable[18][0] = 371;
		offsetTable[18][4] = 547;
		offsetTable[18][7] = 3819;
		offsetTable[18][12] = 3994;
		offsetTable[18][13] = 5567;
		offsetTable[18][19] = 6488;
		offsetTable[19][0] = 444;
		offsetTable[19][4] = 1501;
		offsetTable[19][14] = 2672;
		offsetTable[19][17] = 2788;
		offsetTable[19][24] = 2871;
		offsetTable[20][13] = 697;
		offsetTable[20][15] = 749;
		offsetTable[20][17] = 981;
		offsetTable[20][18] = 1050;
		offsetTable[21][4] = 451;
		offsetTable[22][0] = 365;
		offsetTable[22][8] = 515;
		offsetTable[22][14] = 614;
		offsetTable[22][17] = 1104;
		offsetTable[23][4] = 135;
		offsetTable[23][24] = 175;
		offsetTable[24][0] = 143;
		offsetTable[24][4] = 164;
		offsetTable[24][20] = 228;
		offsetTable[25][0] = 48;
		offsetTable[25][4] = 270;
		offsetTable[25][8] = 430;
	}

	public void setTopIndex(int aTop) {
		this.scrollY = aTop;
	}

	public void setScrollOffset(int aScrollOffset) {
		/*
		 * Set the scroll offset
		 */
		this.topOffset = aScrollOffset;
	}

	public int getScrollOffset() {
		return this.topOffset;
	}

	public void scrollToTop() {
		/*
		 * Reset the scroller to it's initial position (top of screen)
		 */
		this.scrollY = 0;
	}

	/**
	 * Only asks for a repaint; scrollY and topOffset keep their values.
	 */
	public void resetScroll() {
		/*
		 * Repaint the screen
		 */
		this.repaint();
	}

	/**
	 * Rebuilds the item list, title, commands and focus for the current viewMode and resets paging
	 * to page 1 of 1.
	 */
	private void applyViewMode() {

		pageCount = 1;
		pageIndex = 1;

		if (focusedItem != null) {
			// The outgoing focus item is drawn once more with screenGraphics before focus moves.
			focusedItem.show(screenGraphics);
		}

		if (viewMode == 1) {
			this.addCommand(clearCommand);
			title = "AL-MORAFIQ - Enter Word";
			resultCountLabel = new LabelItem("Found Words: ");
			resultCountLabel.setEnabled(false);
			resultCountLabel.setTextColor(0x636363);
			resultCountLabel.setFont(AppInfo.systemItalicFont);
			items.removeAllElements();
			items.addElement(keywordLabel);
			items.addElement(searchField);
			items.addElement(spacer);
			items.addElement(divider);
			items.addElement(spacer);
			items.addElement(resultCountLabel);
			items.addElement(wordList);

			wordList.markDirty();
			wordList.reset();

			focusIndex = 1;
			focusedItem = searchField;

			// With a previous query the label is restored from the stored results rather than
			// searching again.
			if (query == null) {
				search(null);
			} else {
				resultCountLabel.setSuffix(queryPrefix + " "
						+ Integer.toString(matchCount));
			}
		} else if (viewMode == 2) {

			title = "AL-MORAFIQ - Meanings";
			this.removeCommand(clearCommand);

			items.removeAllElements();
			items.addElement(wordLabel);
			items.addElement(typeLabel);
			items.addElement(divider);
			items.addElement(meaningsPanel);

			meaningsPanel.reset();
			meaningsPanel.invalidate();

			// meaningsPanel is the fourth item added above, which is index 3.
			focusIndex = 3;
			focusedItem = meaningsPanel;
			meaningsPanel.repaint(screenGraphics);
		}
	}

	public void paint(Graphics g) {
		/*
		 * Paint the canvas components
		 */
		painting = true;
		// The real screen Graphics is kept so the buffer can be copied onto it at the end.
		screenGraphics = g;

		if (offscreenBuffer != null) {
			g = offscreenBuffer.getGraphics();
		}

		// Items are laid out from the current scroll position; each item's height pushes the next
		// one down.
		drawY = scrollY - topOffset;

		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());

		g.setColor(0xCCCCCC);
		g.drawLine(0, this.getHeight() - 1, this.getWidth(),
				this.getHeight() - 1);

		for (int i = 0; i < items.size(); i++) {
			// Items whose top is at or below screenHeight are not drawn at all.
			if (drawY >= screenHeight)
				break;
			Item item = (Item) items.elementAt(i);
			item.paint(g, margin, drawY);
			drawY += item.getHeight();
		}

		// The focused item is drawn again after the others so its focus drawing sits on top.
		if (focusedItem != null) {
			if (focusedItem.isEnabled()) {
				focusedItem.repaint(g);
			}
		}

		this.scrollBar.setSteps(this.pageCount);
		this.scrollBar.setPosition(this.pageIndex);
		this.scrollBar.draw(g);

		// g differs from screenGraphics only when it was swapped for the offscreen buffer.
		if (g != screenGraphics) {
			screenGraphics.drawImage(offscreenBuffer, 0, 0,
					Graphics.TOP | Graphics.LEFT);
		}

		painting=false;
	}

	public void commandAction(Command c, Displayable s) {
		/*
		 * Process the commands for the canvas
		 */
		if (c == returnCommand) {
			/*
			 * Return to the previous screen
			 */
			display.setCurrent(this);
		} else if (c == backCommand) {
			// Back from the meanings view returns to the entry view; applyViewMode then rebuilds
			// view 1 and restores the count label.
			if (viewMode == 2) {
				viewMode = 1;
				this.removeCommand(backCommand);
			}

			applyViewMode();

			this.repaint();

		} else if (c == exitCommand) {

			try {
				// Any exception from quitting is ignored and the canvas stays on screen.
				AlMorafiq.quit();
			} catch (Exception e) {

			}

		} else if (c == aboutCommand) {
			aboutMenu = new AboutMenu(this);
			display.setCurrent(aboutMenu);
		} else if (c == wordList.selectCommand) {
			// The select command is passed to the word list as the -5 key with the FIRE game
			// action, the same as pressing select.
			wordList.handleKey(-5, Canvas.FIRE);
		} else if (c == clearCommand) {
			// Only the field's text is cleared here; the result list keeps its contents until the
			// next search.
			searchField.clearText();
			this.repaint();
		} else if (c == configureKeypadCommand) {
			LayoutSelectScreen layoutScreen = new LayoutSelectScreen(midlet,
					display, true);
			display.setCurrent(layoutScreen);
		}
	}

	/**
	 * Replays the held key while no paint is running and the key is not released; each replay
	 * calls keyPressed, which resets lastKeyTime, so replays come at least repeatDelay apart. With
	 * a 200 ms tick, a press at t=0 is first replayed at the first tick at or after t=200.
	 */
	public void onTick() {
		if (!painting && !keyIdle) {
			if (System.currentTimeMillis() - lastKeyTime >= repeatDelay
					&& lastKeyTime != -1) {
				keyPressed(lastKey);
			}
		}
	}

	public boolean isActive() {
		return false;
	}

	protected void keyReleased(int keyCode) {
		keyIdle = true;
	}

	public final void keyPressed(int keyCode) {

		int game;
		try {
			// Some key codes have no game action and throw; they are treated as action 0.
			game = this.getGameAction(keyCode);
		} catch (Exception e) {
			game = 0;
		}

		lastInputTime = System.currentTimeMillis();

		lastKey = keyCode;

		// Digits, select and enter keys do not auto-repeat
		if ((keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) || keyCode == -5
				|| keyCode == 13 || keyCode == 10) {
			lastKeyTime = -1;
		} else {
			lastKeyTime = System.currentTimeMillis();
			keyIdle = false;
		}

		Item focused = null;

		// focused stays null when focusIndex lies past the end of the item list.
		if (items.size() > focusIndex) {
			focused = (Item) items.elementAt(focusIndex);
		}

		// Keys 2 and 8 can map to UP and DOWN as game actions; they are excluded so they reach the
		// focused item as text.
		if (game == UP && keyCode != Canvas.KEY_NUM2) {
			if (focusIndex != 0) {
				// Focus moves to the nearest enabled item above, and only when the current item
				// reports isDone; otherwise it stays put.
				for (int i = focusIndex - 1; i >= 0; i--) {
					if (((Item) items.elementAt(i)).isEnabled()
							&& focused.isDone()) {
						focusedItem.show(screenGraphics);
						focused = (Item) items.elementAt(i);
						focusIndex = i;
						break;
					}
				}
			}
			focusedItem = focused;
		} else if (game == DOWN && keyCode != Canvas.KEY_NUM8) {
			// Exceptions during the downward walk are swallowed and focus keeps whatever was set
			// before the exception.
			try {
				if (focusIndex < items.size()) {
					for (int i = focusIndex + 1; i < items.size(); i++) {
						if (((Item) items.elementAt(i)).isEnabled()
								&& focused.isDone()) {
							focusedItem.show(screenGraphics);
							focused = (Item) items.elementAt(i);
							focusIndex = i;
							break;
						}
					}
				}
			} catch (Exception e) {
			}
			focusedItem = focused;
		}

		if (focusedItem != null) {
			// The key goes to the focused item, and the canvas repaints only when the item reports
			// that it handled the key.
			if (focusedItem.handleKey(keyCode, game)) {
				this.repaint();
			}
		} else {
			this.repaint();
		}
	}

	public final void keyRepeated(int keyCode) {
		int game = this.getGameAction(keyCode);
		// Only UP and DOWN with negative key codes are repeated here, so digit keys do not
		// auto-repeat through this path.
		if (game == UP || game == DOWN) {
			if (keyCode < 0) {
				keyPressed(keyCode);
			}
		}
	}

	public void clear() {
		// A search in progress sees the cleared flag at its next check and returns.
		searching = false;
	}

	/**
	 * One- and two-character queries load a slice of the letter file into fileData and take each
	 * line as a result; longer queries rescan that slice for lines whose third and later
	 * characters match. Results go to matchCount and lineOffsets, and the result label is updated.
	 */
	public void search(String text) {

		try {
			int alphaIndex = 0;
			int nextAlpha = 0;

			searching = true;
			
			this.query = text;

			wordList.reset();

			if (text == null || text.trim().length() == 0) {
				alphaIndex = 0;
			} else {
				// The first character is folded to 0-25; for example 'C' (67) becomes 99 and then
				// 2. Characters that are not letters keep their code and fail the range test
				// below.
				alphaIndex = (byte) query.charAt(0);
				if (alphaIndex >= 'A' && alphaIndex <= 'Z') {
					alphaIndex += 'a' - 'A';
					alphaIndex -= 'a';
				} else if (alphaIndex >= 'a' && alphaIndex <= 'z') {
					alphaIndex -= 'a';
				}

			}

			// Null, blank or non-letter first characters give zero results and an empty prefix.
			if (text == null || text.trim().length() == 0 || alphaIndex < 0
					|| alphaIndex > 25) {
				matchCount = 0;
				queryPrefix = "";
			} else {

				int currAlpha = alphaIndex;
				int queryLength = this.query.length();
				int count = 0;
				String cQuery = this.query;
				int loc1 = 0;
				int loc2 = 0;
				int bytesRead = 0;

				if (!searching) {
					this.repaint();
					return;
				}

				if (queryLength >= 1 && queryLength <= 2) {

					// Clear the prefix cache

					for (int c = 0; c < 20; c++) {
						// A new two-letter slice makes every cached start position from the old
						// slice meaningless.
						prefixCache[c] = -1;
					}

					// Load data file

					this.dataStream = this.getClass().getResourceAsStream(
							"/dat/" + fileOrder[currAlpha] + ".bin");

					this.readLength = 0;

					if (queryLength == 1) {
						// One Character search
						loc1 = 0;
						loc2 = 0;
						// One-character searches take the first 2500 bytes of the letter file.
						this.readLength = 2500;
						this.queryPrefix = ">";

					} else {
						this.queryPrefix = "";
						nextAlpha = (byte) cQuery.charAt(1);

						if (nextAlpha >= 'A' && nextAlpha <= 'Z') {
							nextAlpha += 'a' - 'A';
						}

						if (nextAlpha >= 'a' && nextAlpha <= 'z') {
							nextAlpha -= 'a';
						}

						// A second character that is not a letter folds to a value above 26 and
						// ends the search, leaving the previous results in place.
						if (nextAlpha > 26) {
							this.repaint();
							return;
						}

						// A positive cell means at least one word has this two-letter prefix.
						if (offsetTable[currAlpha][nextAlpha] > 0) {
							if (nextAlpha != 0) {
								loc1 = 0;

								// Find the nearest preceding prefix position
								cSearch: for (int prev = nextAlpha - 1; prev >= 0; prev--) {
									if (!searching) {
										this.repaint();
										return;
									}

									if (offsetTable[currAlpha][prev] != -1
											&& offsetTable[currAlpha][prev] != 0) {
										loc1 = offsetTable[currAlpha][prev];
										break cSearch;
									}
								}

								loc2 = offsetTable[currAlpha][nextAlpha];
								this.readLength = loc2 - loc1;

							} else {
								loc1 = 0;
								loc2 = offsetTable[currAlpha][nextAlpha];
								this.readLength = loc2;

								if (this.readLength == -1) {
									this.readLength = 2500;
								}

							}
						} else {
							// No words start with this 2 characters
							this.matchCount = 0;
							this.queryPrefix = "";
							wordList.reset();
							this.resultCountLabel.setSuffix("0");
							this.repaint();
							return;
						}
					}

					// The buffer is sized exactly to the requested slice; bytesRead, returned
					// below, bounds the line scan.
					this.fileData = new byte[readLength];

					bytesRead = ResourceUtil.readFully(this.fileData, this.dataStream,
							loc1, this.readLength);

					count = 0;

					// The first line starts at 0 and each later newline ends a line, so item i
					// runs from newline i (or 0) to newline i + 1.
					lineOffsets[0] = 0;

					loadLoop: for (int x = 0; x < bytesRead; x++) {

						if (!searching) {
							this.repaint();
							return;
						}

						if (count > maxResults) {
							break loadLoop;
						}

						try {
							if (fileData[x] == 10) {
								if (x != 0) {
									count++;
									lineOffsets[count] = x;
								}
							}
						} catch (Exception e) {
							this.matchCount = 0;
							this.queryPrefix = "";
							wordList.reset();
							this.resultCountLabel.setSuffix("0");
							this.repaint();
							return;
						}
					}

					this.matchCount = count;
					// -1 after the last offset marks the end for the row readers.
					lineOffsets[count + 1] = -1;

				} else {
					// 3 characters or more search

					int wordMatch = 0;
					int cPosition = 0;
					int cStartPos = 0;

					count = 0;

					try {
						// The scan starts at the first match of the one-character-shorter query,
						// if one was cached; for a query longer than 20 characters the index is
						// out of range and the search returns with the old results.
						cStartPos = prefixCache[query.length() - 1];
						if (cStartPos == -1) {
							cStartPos = 0;
						}
					} catch (Exception e) {
						this.repaint();
						return;
					}

					int firstResultPending = 1;
					int wordLen = 0;
					int scanChar = 0;
					byte dataChar = 0;
					int isARealCandidate = 0;
					int realStartPos = 0;

					// The slice already holds only the lines with the query's first two letters,
					// so only characters from index 2 on are compared; wordLen counts bytes since
					// the last newline.
					slowLoop: for (cPosition = cStartPos; cPosition < readLength; cPosition++) {

						if (!searching) {
							this.repaint();
							return;
						}

						if (count > maxResults) {
							break slowLoop;
						}

						try {
							// wordLen of 2 means cPosition holds the third character of the line.
							if (wordLen == 2) {

								isARealCandidate = 0;

								// Bytes are stored shifted so that adding 10 gives the character
								// compared here.
								scanChar = (byte) (fileData[cPosition] + 10);

								// A '$' (36) at this spot means the word has only two letters;
								// letters, '-' (45) and '.' (46) start a third character worth
								// comparing.
								if (scanChar == 36) {
									isARealCandidate = 0;
								} else if (scanChar >= 'A' && scanChar <= 'Z') {
									isARealCandidate = 1;
								} else if (scanChar >= 'a' && scanChar <= 'z') {
									isARealCandidate = 1;
								} else if (scanChar == 45 || scanChar == 46) {
									isARealCandidate = 1;
								}

								dataChar = 0;

								if (isARealCandidate != 0) {

									realStartPos = cPosition;
									loc2 = cPosition;
									wordMatch = 1;

									cMatch: for (int x = 2; x < queryLength; x++) {

										scanChar = cQuery.charAt(x);

										dataChar = (byte) (fileData[loc2] + 10);

										// Within the word, printable characters other than '$' and
										// ':' continue the comparison; any other byte ends the
										// word.
										if (dataChar >= ' '
												&& dataChar <= '~'
												&& dataChar != '$'
												&& dataChar != ':') {

											// Printable word character, keep going

										} else {

											// End of the word text, no match

											wordMatch = 0;
											// On a failed match the scan resumes from the byte
											// that failed, not from the third character.
											cPosition = loc2;
											break cMatch;
										}

										// The comparison is on exact byte values, so case matters
										// from the third character on.
										if (((byte) scanChar & 0xff) != dataChar) {

											// Character differs from the
											// query, no match

											wordMatch = 0;
											cPosition = loc2;
											break cMatch;
										}

										loc2++;
									}

									// Did we match ?

									if (wordMatch != 0) {

										// Record the match

										if (firstResultPending != 0) {
											// The line starts two bytes before its third
											// character; this first match becomes item 0's start
											// and is cached so a longer query of one more
											// character starts scanning here.
											lineOffsets[0] = realStartPos - 2;
											firstResultPending = 0;
											// Update the prefix cache, which has no slot for a
											// query longer than 20 characters
											if (this.query.length() < prefixCache.length)
												prefixCache[this.query.length()] = realStartPos - 2;
										}
									}
								}
							}

							// A newline ends the line, and its offset closes the item when the
							// line matched.
							if (fileData[cPosition] == 10) {
								wordLen = 0;
								if (wordMatch != 0) {
									// Add it
									count++;
									lineOffsets[count] = cPosition;
								}
								wordMatch = 0;
							} else {
								wordLen++;

							}
						} catch (Exception e) {
							this.matchCount = 0;
							this.queryPrefix = "";
							wordList.reset();
							this.resultCountLabel.setSuffix("0");
							this.repaint();
							return;
						}
					}

					this.matchCount = count;
					lineOffsets[count + 1] = -1;

				}

			}

			// resultCountLabel is null only before the first applyViewMode.
			if (resultCountLabel != null) {
				wordList.reset();
				resultCountLabel.setSuffix(queryPrefix + " "
						+ Integer.toString(matchCount));
			}

			this.repaint();

		} catch (Exception e) {
			// Any other exception empties the result count and keeps the canvas drawable.
			e.printStackTrace();
			this.matchCount = 0;
			this.queryPrefix = "";
			this.resultCountLabel.setSuffix("0");
			this.repaint();
		}

	}

	public void refresh() {
	}

	public void activate() {
	}

	public void setLastTime(long time) {
		this.lastInputTime = time;
	}

	public long getLastTime() {
		return this.lastInputTime;
	}

	/**
	 * getWordTypes builds the comma separated list of word types of an item
	 * 
	 * @param index
	 *            The index of the item
	 * @return The word types of the item
	 */
	public final String getWordTypes(int index) {
		if (query == null || query.trim().length() == 0) {
			return null;
		}

		int sPos = lineOffsets[index];
		int ePos = lineOffsets[index + 1];

		if (ePos <= 0 || sPos < 0) {
			return null;
		}

		int count = 0;

		StringBuffer items = new StringBuffer();

		int x;
		int y;
		int firstChar;

		// Type codes follow the '$' marker and end at ':'
		boolean foundDollar = false;

		boolean foundAdj = false;
		boolean foundAbr = false;
		boolean foundAdv = false;
		boolean foundArt = false;
		boolean foundAux = false;
		boolean foundConj = false;
		boolean foundIntrjn = false;
		boolean foundNoun = false;
		boolean foundNum = false;
		boolean foundPart = false;
		boolean foundPhrs = false;
		boolean foundPref = false;
		boolean foundPrep = false;
		boolean foundPron = false;
		boolean foundSuff = false;
		boolean foundVerb = false;

		for (x = sPos; x < ePos; x++) {
			y = (byte) (fileData[x] + 10);

			if (y == 36) {

				foundDollar = true;

			} else if (y == 58) {

				break;

			} else if (foundDollar) {

				firstChar = y;

				if (firstChar == 'A') {
					if (!foundAdj) {
						// The assignment inside the test sets the flag and is always true, so the
						// comma depends only on whether an earlier code was added.
						if ((foundAdj = true) && count > 0) {
							items.append(",");
						}
						items.append("ADJ");
						count++;

					}
				} else if (firstChar == 'B') {
					if (!foundAbr) {
						if ((foundAbr = true) && count > 0) {
							items.append(",");
						}
						items.append("ABR");
						count++;

					}
				} else if (firstChar == 'C') {
					if (!foundAdv) {
						if ((foundAdv = true) && count > 0) {
							items.append(",");
						}
						items.append("ADV");
						count++;

					}
				} else if (firstChar == 'D') {
					if (!foundArt) {
						if ((foundArt = true) && count > 0) {
							items.append(",");
						}
						items.append("ART");
						count++;

					}
				} else if (firstChar == 'E') {
					if (!foundAux) {
						if ((foundAux = true) && count > 0) {
							items.append(",");
						}
						items.append("AUX");
						count++;

					}
				} else if (firstChar == 'F') {
					if (!foundConj) {
						if ((foundConj = true) && count > 0) {
							items.append(",");
						}
						items.append("CONJ");
						count++;

					}
				} else if (firstChar == 'G') {
					if (!foundIntrjn) {
						if ((foundIntrjn = true) && count > 0) {
							items.append(",");
						}
						items.append("INTRJ");
						count++;

					}
				} else if (firstChar == 'H') {
					if (!foundNoun) {
						if ((foundNoun = true) && count > 0) {
							items.append(",");
						}
						items.append("NOUN");
						count++;

					}
				} else if (firstChar == 'I') {
					if (!foundNum) {
						if ((foundNum = true) && count > 0) {
							items.append(",");
						}
						items.append("NUM");
						count++;

					}
				} else if (firstChar == 'J') {
					if (!foundPart) {
						if ((foundPart = true) && count > 0) {
							items.append(",");
						}
						items.append("PART");
						count++;

					}
				} else if (firstChar == 'K') {
					if (!foundPhrs) {
						if ((foundPhrs = true) && count > 0) {
							items.append(",");
						}
						items.append("PHRS");
						count++;

					}
				} else if (firstChar == 'L') {
					if (!foundPref) {
						if ((foundPref = true) && count > 0) {
							items.append(",");
						}
						items.append("PREF");
						count++;

					}
				} else if (firstChar == 'M') {
					if (!foundPrep) {
						if ((foundPrep = true) && count > 0) {
							items.append(",");
						}
						items.append("PREP");
						count++;

					}
				} else if (firstChar == 'N') {
					if (!foundPron) {
						if ((foundPron = true) && count > 0) {
							items.append(",");
						}
						items.append("PRON");
						count++;

					}
				} else if (firstChar == 'O') {
					if (!foundSuff) {
						if ((foundSuff = true) && count > 0) {
							items.append(",");
						}
						items.append("SUFF");
						count++;

					}
				} else if (firstChar == 'P') {
					if (!foundVerb) {
						if ((foundVerb = true) && count > 0) {
							items.append(",");
						}
						items.append("VERB");
						count++;

					}
				}
			}
		}

		// Return as string

		return items.toString();
	}

	/**
	 * getItemText gets the text for an item
	 * 
	 * @param index
	 *            The index of the item
	 * @return The string value of the item
	 */
	public String getItemText(int index) {

		if (query == null || query.trim().length() == 0) {
			return null;
		}

		int sPos = lineOffsets[index];
		int ePos = lineOffsets[index + 1];

		if (ePos <= 0 || sPos < 0 || ePos < sPos) {
			return null;
		}

		StringBuffer items = new StringBuffer();

		int x;
		int y;

		try {

			for (x = sPos; x < ePos; x++) {
				y = (byte) (fileData[x] + 10);

				if (y >= 'A' && y <= 'Z') {
					items.append((char) y);
				} else if (y >= 'a' && y <= 'z') {
					items.append((char) y);
				} else if (y == 45 || y == 46) {
					items.append((char) y);
				} else if (y == 36) {
					break;
				}
			}

		} catch (Exception e) {
			return null;
		}

		// Return as string

		return items.toString();
	}

	/**
	 * Method itemCount returns the number of items contained in this list
	 * 
	 * @return count The count of items in the list
	 */
	public int getItemCount() {
		return this.matchCount;
	}

	/**
	 * Method select - Show the meanings of the selected item
	 * 
	 * @param index
	 *            The selected index
	 */
	public void select(int index) {

		if (viewMode == 1) {
			viewMode = 2;
			this.addCommand(backCommand);
			wordLabel.setSuffix(getItemText(index));
			typeLabel.setSuffix("Type(s): " + getWordTypes(index));
			meaningsSource.parseLine(index, fileData, lineOffsets);
		}

		applyViewMode();

		this.repaint();
	}

	/**
	 * Method getViewPortHeight returns the scrolling area (does not include
	 * non-scrolling content)
	 * 
	 * @return finalHeight The Actual height of the canvas minus non scrolling
	 *         content
	 */
	public int getViewportHeight() {
		// Height below the current top position, ignoring topOffset.
		return this.getHeight() - this.scrollY;
	}

	/**
	 * Method getBottomY returns the Y position on the canvas
	 * 
	 * @return y The Y position of the bottom of the canvas
	 */
	public int getBottomY() {
		return this.getHeight();
	}

	/**
	 * Method getContentHeight returns the height left below the items that
	 * fit on the first page
	 * 
	 * @return The remaining height of the screen
	 */
	public int getContentHeight() {

		// On the first page this adds the height of each item that still fits from the scroll
		// position and returns the space left below them; on later pages it returns screenHeight
		// minus the start position. For example, with screenHeight 200 and items of 20 and 30
		// starting at 0, the result is 150.
		int y = scrollY - topOffset;

		if (pageIndex == 1) {
			for (int i = 0; i < items.size(); i++) {
				Item item = (Item) items.elementAt(i);
				if ((y + item.getHeight()) >= screenHeight)
					break;
				y += item.getHeight();
			}
		}

		return screenHeight - y;
	}

	/**
	 * Method onEmpty moves the scroll bar to the next page
	 */
	public void onEmpty() {
		// Called when the list runs past its last visible row: the bar and pageIndex move one page
		// forward.
		this.scrollBar.setSteps(this.pageCount);
		this.scrollBar.stepForward();
		this.pageIndex++;
		this.repaint();
	}

	/**
	 * Method onFinished moves the scroll bar to the previous page
	 */
	public void onFinished() {
		// The counterpart of onEmpty: the bar and pageIndex move one page back.
		this.scrollBar.setSteps(this.pageCount);
		this.scrollBar.stepBack();
		this.pageIndex--;
		this.repaint();
	}

	/**
	 * Method setPageCount - Set the number of scroll bar steps
	 * 
	 * @param pageCount
	 *            - The number of pages the list spans
	 */
	public void setPageCount(int pageCount) {
		/*
		 * Add the new total to the scroll bar
		 */
		this.pageCount = pageCount;
		this.scrollBar.setSteps(this.pageCount);
	}

	/**
	 * Method getScrollBar - Gets the scroll bar
	 * 
	 * @return The scroll bar of the canvas
	 */
	public ScrollBar getScrollBar() {
		return this.scrollBar;
	}

	/**
	 * Method getTextWidth - Returns the width of the scroll area
	 * 
	 * @return width - The width of the scroll area
	 */
	public int getTextWidth() {
		// The same width given to the word list, meanings panel and search field in the
		// constructor.
		return this.getWidth() - (margin << 1) - 1 - this.rightInset;
	}
}
