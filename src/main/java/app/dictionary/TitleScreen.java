/*
 * The splash canvas shown at startup. It paints the title image centred on white. Any key, a
 * pointer press or Start moves on to the layout wizard when no keypad layout is set, and otherwise
 * to the main menu; Exit quits the MIDlet.
 */
package app.dictionary;

import app.keypad.LayoutSelectScreen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TitleScreen extends Canvas implements CommandListener {

	private Image image = null;
	int width, height;
	Display display = null;
	// Midlet application
	AlMorafiq app = null;

	// --- Commands ---
	public final Command startCommand = new Command("Start", Command.OK, 1);
	public final Command exitCommand = new Command("Exit", Command.EXIT, 1);

	public TitleScreen(AlMorafiq app, Display display) {
		this.display = display;
		this.app = app;
		width = getWidth();
		height = getHeight();
		addCommand(startCommand);
		addCommand(exitCommand);
		setCommandListener(this);

		try {
			image = Image.createImage("/images/title.png");
		} catch (Exception e) {
		}
	}

	protected void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, width, height);

		// proceed releases the image, so a repaint after that point loads it again.
		if (image == null) {
			try {
				image = Image.createImage("/images/title.png");
			} catch (Exception e) {
			}
		}

		// Centring assumes a 123 by 123 image; a 176-pixel-wide screen puts it at x 26.
		g.drawImage(image, (width - 123) >> 1, (height - 123) >> 1, Graphics.TOP | Graphics.LEFT);
	}

	public void pointerPressed(int x, int y) {
		proceed();
	}

	public final void keyPressed(int keyCode) {
		proceed();
	}

	public void commandAction(Command comm, Displayable previous) {
		if (comm == startCommand)
			proceed();
		else if (comm == exitCommand) {
			try {
				AlMorafiq.quit();
			} catch (Exception e) {
			}
		}
	}

	// Processes key and pointer actions
	private final void proceed() {

		// The title image is not needed again
		image = null;
		// -1 is the value the MIDlet leaves when neither a stored layout nor the narrow-screen
		// default applied.
		if (AlMorafiq.keyboardLayout == -1) {
			System.out.println("Starting keyboard selector wizard");

			LayoutSelectScreen screen = new LayoutSelectScreen(app, display, false);
			display.setCurrent(screen);
		} else {
			display.setCurrent(app.mainMenu);
		}
	}

}
