/*
 * A canvas listing the About entries under a centred title, with a grey bar over the selected row.
 * Up and Down, pointer taps and select keys move and open the selection. Opening an entry builds a
 * new Form, shows it through the main menu's display and routes that form's Back command here;
 * Back on the list returns to the main menu. selected is 1-based, and scrollY is the highlight's
 * y, kept in step with it on every move.
 */
package app.dictionary;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.TextField;

public class AboutMenu extends Canvas implements CommandListener {

	private SearchCanvas mainMenu;

	private Form form = null;

	private String[] items = new String[]{"About Us", "Legal Rights", "Earn $$", "More Softwares", "Promotion", "Support", "Suggestions/Bugs"};

	/**
	 * Ranges from 1 to items.length; openSelected switches on this value, so its case numbers must
	 * follow the order of items.
	 */
	private int selected = 1;
	private int scrollY = 0; // Doesn't matter, initialized inside constructor
	private int firstItemY = 0; // same

	int maxScroll = 0;

	String statusText = null;
	int height = 0;
	int width = 0;
	String title = "About Section";
	int titleWidth = 0;

	private final Command viewCommand = new Command("View", Command.SCREEN, 1);
	private final Command backToMenuCommand = new Command("Back", Command.BACK, 2);

	private final Command backToAboutCommand = new Command("Back", Command.BACK, 1);

	int itemHeight = 0;

	public AboutMenu(SearchCanvas menuReference) {
		// --- Initializing menu
		mainMenu = menuReference;

		height = mainMenu.getHeight();
		width = mainMenu.getWidth();

		itemHeight = AppInfo.plainFont.getHeight();

		// Items start one pixel below the title row, which uses the same font height.
		firstItemY = AppInfo.plainFont.getHeight() + 1;

		// Example: a 14-pixel font gives firstItemY 15 and a starting scrollY of 15 + 7 - 4 = 18;
		// maxScroll adds six more rows, giving 102.
		scrollY = firstItemY + (itemHeight >> 1) - 4; // highlight starts on the first item

		maxScroll = firstItemY + (itemHeight >> 1) - 4 + (itemHeight * (items.length - 1));

		titleWidth = AppInfo.plainFont.stringWidth(title);

		addCommand(viewCommand);
		addCommand(backToMenuCommand);

		setCommandListener(this);
	}

	protected void paint(Graphics graphics) {
		graphics.setColor(0xffffff); // background
		graphics.fillRect(0, 0, width, height);

		graphics.setColor(0xCCCCCC); // selection highlight
		graphics.fillRect(0, scrollY, width, itemHeight);

		graphics.setColor(0x000000);

		drawItems(graphics);

		graphics.setColor(0x009910);

		graphics.setFont(AppInfo.plainFont);

		// -- Draw title
		graphics.drawString(title, (width - titleWidth) >> 1, 0, 0);
	}

	public void commandAction(Command command, Displayable displayable) {
		// Back from an opened form reuses this instance, so the selection and highlight stay where
		// they were.
		if (command == backToMenuCommand)
			mainMenu.display.setCurrent(mainMenu);
		else if (command == viewCommand)
			openSelected();
		else if (command == backToAboutCommand)
			mainMenu.display.setCurrent(this);
	}

	private void drawItems(Graphics graphics) {
		int y = firstItemY;
		for (int x = 0; x < items.length; x++) {
			graphics.drawString((x + 1) + ". " + items[x], 5, y, 0);
			y += itemHeight;
		}
	}

	public final void keyPressed(int key) {
		int action = getGameAction(key);
		// Line-feed, carriage-return, 5, pound and star key codes open the entry before any game
		// action is checked.
		if (key == 10 || key == 13 || key == Canvas.KEY_NUM5 || key == Canvas.KEY_POUND || key == Canvas.KEY_STAR) {
			openSelected();
			return;
		}

		switch (action) {
			case Canvas.UP: {

				// Both guards stop the highlight at the first item and stop selected from falling
				// below 1, so the list never wraps.
				if ((scrollY - itemHeight) < firstItemY + (itemHeight >> 1) - 4)
					return;

				if ((selected - 1) < 1)
					return; // no endless looping

				scrollY -= itemHeight;
				selected--;

				repaint();

				break;
			}

			case Canvas.DOWN: {
				// Stops at the last item rather than wrapping to the top.
				if ((selected + 1) > items.length)
					return; // no endless looping

				scrollY += itemHeight;
				selected++;

				repaint();

				break;
			}

			// Five-way center-joystick
			case Canvas.FIRE:
				openSelected();
		}
	}

	/**
	 * Holding Up or Down keeps moving the selection by repeating keyPressed; other repeats are
	 * ignored.
	 */
	public final void keyRepeated(int key) {
		int action = getGameAction(key);
		switch (action) {
			case Canvas.UP:
			case Canvas.DOWN: {
				keyPressed(key);
				break;
			}
		}
	}

	private int itemY(int item) {
		// Maps a 1-based item to its highlight y; item 1 gives the same value the constructor
		// sets.
		return firstItemY + (itemHeight >> 1) - 4 + ((item - 1) * itemHeight);
	}

	/**
	 * Counts rows of itemHeight from y 0, with the title row as 0 and x ignored. With a 14-pixel
	 * font, y 15 lies in the second row [14, 28] and returns 1.
	 */
	private int indexAt(int x, int y) {
		int currY = 0;
		int row = 0;
		while (currY <= maxScroll) {
			if (y >= currY && y <= currY + itemHeight)
				break;

			row++;
			currY += itemHeight;
		}

		return row;
	}

	public void pointerPressed(int x, int y) {
		// Only taps below the title row and within the last item's row are handled.
		if (y > itemHeight && y <= itemHeight * (items.length + 1)) {
			selected = indexAt(x, y);
			scrollY = itemY(selected);

			repaint();
		}
	}

	/**
	 * Each case builds a fresh Form that replaces the previous one in form, and all share
	 * backToAboutCommand, which commandAction answers by reshowing this list.
	 */
	private final void openSelected() {
		switch (selected) {
			case 1: {
				Image pic = null;
				try {
					// If the icon fails to load, pic stays null and the ImageItem carries no
					// image.
					pic = Image.createImage("/images/fileicon.png");
				} catch (IOException e) {
				}

				form = new Form("About AL-MORAFIQ Basic");

        		ImageItem picItem = new ImageItem("\u00A9 www.publisher.example", pic,
            		ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_NEWLINE_AFTER, "");
        		String text = new String("AL-MORAFIQ v" + AppInfo.version +
            		"\nThe Mobile Companion English to Arabic Mobile Dictionary" +
            		"\nAll rights reserved. Property of www.publisher.example in affiliation with www.vendor.example" +
            		"\nThis copy expires on: " + AppInfo.expiryDate);
        		// Both fields are display-only, and each maximum size must be at least its text's
        		// length, or the TextField constructor throws IllegalArgumentException.
        		TextField emailField = new TextField("Email:", "support@vendor.example", 22, TextField.EMAILADDR | TextField.UNEDITABLE);
        		TextField urlField = new TextField("URL:", "www.vendor.example", 27, TextField.URL | TextField.UNEDITABLE);

       			form.append(picItem);
        		form.append(text);
        		form.append(emailField);
        		form.append(urlField);

        		form.addCommand(backToAboutCommand);
        		form.setCommandListener(this);

        		mainMenu.display.setCurrent(form);
				break; }

			case 2: {

				form = new Form("Legal Rights");

        		String text = "vendor.example and publisher.example reserve ALL rights to this software." +
            		"\n\nBy using this software you agree to abide by the End User Lisense Agreement (EULA)." +
            		"\n\nFor more information please write to: support@vendor.example";

       			form.append(text);

        		form.addCommand(backToAboutCommand);
        		form.setCommandListener(this);

        		mainMenu.display.setCurrent(form);
				break; }

			case 3: {

				// --- Earn $$
				form = new Form("Earn $$");

        		String text = "Become an Affiliate!\n-------\nIf you are interested in earning some quick $$ and wouldn't mind promoting our products on your website, write to us at support@vendor.example with details about your website/company and the average volume of visitors you receive per week and " +
					"we'll provide you with more details. Your request will be considered and you'll receive a response shortly thereafter.\n";

       			form.append(text);

        		form.addCommand(backToAboutCommand);
        		form.setCommandListener(this);

        		mainMenu.display.setCurrent(form);

				break; }

			case 4: {

				// --- More Softwares
				form = new Form("More Softwares");

        		String text = "We've got heaps of softwares and services such as Quran for Mobiles, Prayer Times for Mobiles etc. To find out more about these softwares, goto:";
        		// The 30-character limit must cover the URL text for the same reason.
        		TextField urlField = new TextField("URL:", "www.vendor.example", 30, TextField.URL | TextField.UNEDITABLE);
       			form.append(text);
        		form.append(urlField);

        		form.addCommand(backToAboutCommand);
        		form.setCommandListener(this);

        		mainMenu.display.setCurrent(form);

				break; }

			case 5: {

				// --- Promotion
				form = new Form("Promote vendor.example");

        		String text = "Promote Al-MORAFIQ and other great products available at www.vendor.example by telling your friends and family about them.";

       			form.append(text);

        		form.addCommand(backToAboutCommand);
        		form.setCommandListener(this);

        		mainMenu.display.setCurrent(form);

				break; }

			case 6: {

				// --- Support
				form = new Form("Support vendor.example");

        		String text = "You can support us by buying the professional version of this software.";

       			form.append(text);

        		form.addCommand(backToAboutCommand);
        		form.setCommandListener(this);

        		mainMenu.display.setCurrent(form);

				break; }

			case 7: { /* Suggestions */

  				form = new Form("Suggestions");

        		String text = "If you have any suggestions or would like to report a bug, please send an email to support@vendor.example";

       			form.append(text);

        		form.addCommand(backToAboutCommand);
        		form.setCommandListener(this);

        		mainMenu.display.setCurrent(form);

				break;
			}
		}
	}

}
