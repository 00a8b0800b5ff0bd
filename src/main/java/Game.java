/*
 * Runs the game's MIDlet. One thread shows a logo and a splash screen, then loads sounds, saves,
 * sprites and the first level while a progress bar fills. After that it loops update and paint
 * about every 30 ms. A state number picks both the input handler and the paint routine for menus,
 * scrolling text pages, the high-score table, score upload and play, and play is handed to Stage.
 * Nearly all state sits in public static fields shared with Stage, JumpController, HighScores and
 * other classes; key input arrives through pressedKey and pendingKey, which the handlers here
 * reset to -1 after acting on them. Settings and three save slots are kept in one record of the
 * "saves" record store, which is read at start and rewritten from the options and save-slot menus.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Game keeps its screen state in static fields so other classes can read and set them directly.
 * The instance itself serves only as the MIDlet and as the Runnable for the game thread.
 */
public class Game extends MIDlet implements Runnable {
	public static final int	STATE_INIT = 0;
	public static final int	STATE_PAUSE_MENU = 1;
	public static final int	STATE_MAIN_MENU = 2;
	public static final int	STATE_OPTIONS = 3;
	public static final int	STATE_SLOT_CONFIRM = 4;
	public static final int	STATE_SAVE_SLOTS = 5;
	public static final int	STATE_LOGO = 6;
	public static final int	STATE_HELP_VIEW = 7;
	public static final int	STATE_SCORES_LIST = 8;
	public static final int	STATE_CONFIG_VIEW = 9;
	/**
	 * STATE_SCORES_VIEW has the same value as STATE_CONFIG_VIEW. State 9 is therefore handled by
	 * updateUploadConfirm and painted by paintTextPage with the upload title, and readTextResource
	 * reads /data/conf while in it.
	 */
	public static final int	STATE_SCORES_VIEW = 9;
	
	/**
	 * Each of these aliases has the same number as a constant above.
	 */
	public static final int	STATE_PLAY = 0;
	public static final int	STATE_MAIN_MENU_ALT = 2;
	public static final int	STATE_LOAD_SLOTS = 5;
	public static final int	STATE_CONFIRM_ALT = 4;
	public static final int	STATE_OPTIONS_ALT = 3;
	public static final int	STATE_TEXT_VIEW = 7;
	public static final int	STATE_PAUSE_MENU_ALT = 1;
	public static final int	STATE_ABOUT = 6;
	public static final int	STATE_HALL_OF_FAME = 8;
	/**
	 * The upload result screen, value 10, has no counterpart among the constants above.
	 */
	public static final int	STATE_UPLOAD_STATUS = 10;
	
	/**
	 * Soft-key codes compared with pendingKey. In updateMenu and updateHighScores they are checked
	 * only while pressedKey is FIRE.
	 */
	public static final int	KEY_BACK = -21;
	public static final int	KEY_MENU = -22;
	/**
	 * update does nothing until this is true. It is set by the splash paint and again at the end
	 * of initGame.
	 */
	public static boolean	screenReady = false;
	public static Graphics	graphics = null;
	/**
	 * True while initGame loads resources. tick acts only while it is set, and paint then draws
	 * one progress column per call instead of a full screen.
	 */
	public static boolean	loading = false;
	public static MIDlet	midlet;
	public static GameView	canvas;
	/**
	 * Holds one of the STATE_* values, which selects the branch taken in both update and paint.
	 */
	public static int	state;
	public static boolean	firstRun = true;
	public static Thread	gameThread;
	/**
	 * Menu, text and score screens redraw their static background only when this is set, and each
	 * of those paint routines clears it again.
	 */
	public static boolean	needsRedraw;
	public static Translator	translator;
	public static int	screenWidth;
	public static int	screenHeight;
	/**
	 * Index into currentItems. For the main menu, values 0 to 6 map to the actions in
	 * onMainMenuSelect.
	 */
	public static int	selectedIndex;
	public static String	okText;
	public static String	exitText;
	public static String	loadingLevelText;
	public static String	levelText;
	/**
	 * Half the pixel width of the selected item. A full redraw of paintSelectList sets it, and
	 * every frame reuses it to place the two animated arrows on each side of the text.
	 */
	public static int	textHalfWidth;
	public static String	livesText;
	public static String	youGainedText;
	public static String	duringGameText;
	public static String	collectedText;
	public static String	ofMaximumText;
	public static String	yourScoreText;
	public static String	congratulationsText;
	public static String	aeronautText;
	public static String	enterNameText;
	public static String	theEndText;
	public static String	hallOfFameText;
	public static String	completedText;
	public static String	nextText;
	public static String	helpText;
	public static String	aboutText;
	public static String	scoresText;
	public static String	emptyText;
	public static String	pageDownText;
	public static String	saveText;
	public static String	loadText;
	public static long	lastFrameMillis;
	/**
	 * Ranges over 0 to 2 and indexes difficultyNames. applyDifficulty derives coin value, bob
	 * amount and scroll speed from it.
	 */
	public static int	difficulty = 1;
	
	/**
	 * Counts tick calls made while loading outside play. paint draws a column only for values 1 to
	 * 35.
	 */
	public static int	loadProgress = 0;
	
	public static final int	MAX_SCORES = 10;
	public static String	soundOnText;
	public static String	soundOffText;
	public static String	vibraOnText;
	public static String	vibraOffText;
	public static String	backgroundOnText;
	public static String	backgroundOffText;
	public static SoundPlayer	player;
	
	public static String[]	difficultyNames;
	public static String[]	settingsItems;
	/**
	 * The slot arrays below are parallel and indexed 0 to slotCount - 1. writeSaves and loadSaves
	 * store their fields in the same order.
	 */
	public static int	slotCount = 3;
	public static int[]	slotLevel = new int[slotCount];
	public static int[]	slotLives = new int[slotCount];
	public static int[]	slotScore = new int[slotCount];
	public static int[]	slotCollected = new int[slotCount];
	public static int[]	slotTotal = new int[slotCount];
	public static int[]	slotDifficulty = new int[slotCount];
	public static String[]	slotLabels = new String[slotCount];
	/**
	 * Holds four entries: the three slot labels plus, last, the quit text. Choosing the last entry
	 * in a slot list therefore acts as going back.
	 */
	public static String[]	slotNames;
	public static String	confirmText;
	
	public static boolean	soundOn;
	
	public static boolean	enabled = true;
	public static boolean	initialized = false;
	/**
	 * A value of -1 means no key. It is volatile because key events and the game thread both touch
	 * it; handlers reset it to -1 once consumed, so one press triggers one action.
	 */
	public static volatile int	pressedKey = -1;
	/**
	 * Holds soft-key codes (KEY_BACK, KEY_MENU) alongside pressedKey, and is reset to -1 by the
	 * handlers that read it.
	 */
	public static int	pendingKey;
	
	public static String[]	pauseMenuItems;
	public static String[]	mainMenuItems;
	
	public static String	helpContent;
	
	/**
	 * The first high-score row shown. paintHighScores keeps it between 0 and MAX_SCORES -
	 * visibleRows.
	 */
	public static int	scrollOffset;
	public static int	cameraX;
	public static int	cameraY;
	/**
	 * Stays 0 until the first paintHighScores call works out the row layout. The zero value is the
	 * signal to compute it.
	 */
	public static int	visibleRows;
	public static int	itemHeight;
	public static int	startY;
	public static String	uploadText;
	public static String	uploadingText, doneText, errorText;
	public static boolean	uploadSucceeded;
	public static boolean	uploading;
	
	public static int	charsPerLine = 0; // символов в строке
	public static int	lineHeight = 0; // высота линии
	public static int	contentTop = 0; // начало текста y
	public static int	lineStep = 0; // шаг между линиями
	public static int	linesPerPage = 0; // строк на страницу
	/**
	 * Entries are String lines or AnimSprite images for "%name" lines from wrapText. A null entry
	 * stands for a blank line.
	 */
	public static Object[]	pageItems;
	/**
	 * The number of pageItems entries that wrapText filled, including null blank-line entries.
	 */
	public static int	lineCount;
	public static int	scrollIndex; // текущая прокрутка
	/**
	 * The index of the last entry drawn on the current page. Paging down moves scrollIndex to it,
	 * so that line shows again at the top of the next page.
	 */
	public static int	lastVisibleIndex;
	public static AnimSprite	menuImg;
	public static int	menuX;
	public static int	menuY;
	public static AnimSprite	arrowImg;
	/**
	 * The index of the first item shown in a scrolling select list, computed on each full redraw.
	 */
	public static int	scrollTop;
	public static AnimSprite	arrowUpImg;
	public static AnimSprite	arrowDownImg;
	public static AnimSprite	arrowRightImg;
	/**
	 * Horizontal offsets stepped through one per frame, so the selection arrows bob up to 3 pixels
	 * and return over 7 frames.
	 */
	public static int[]	arrowFrames = new int[] { -1, -2, -3, -3, -2, -1, -1 };
	public static int	animFrame;
	public static boolean	backgroundEnabled;
	public static boolean	vibraEnabled;
	/**
	 * True when options or help were opened from the main menu, false from the pause menu. It
	 * decides where those screens return to and whether difficulty may change.
	 */
	public static boolean	fromNewGame;
	public static boolean	upHeld;
	public static String[]	currentItems;
	public static boolean	leftHeld;
	
	public static int	progressX;
	public static int	progressY;
	public static final int	PROGRESS_WIDTH = 35;
	
	/**
	 * The bottom of the text area: the screen height minus one bold-font line kept free for the
	 * soft-key labels.
	 */
	public static int	viewportBottom;
	
	/**
	 * firstLineY and visibleLines stay 0 until paintSelectList first computes the list layout.
	 */
	public static int	firstLineY;
	public static int	visibleLines;
	/**
	 * The top y of the selection arrows for the highlighted row, set during a full list redraw.
	 */
	public static int	selectedY;
	
	/**
	 * Sets the main-menu state up front, but paint shows only loading screens until initGame sets
	 * initialized.
	 */
	public Game() {
		midlet = this;
		canvas = new GameView();
		// Must run before currentItems is assigned, because loadTexts builds mainMenuItems.
		loadTexts();
		System.gc();
		state = STATE_MAIN_MENU;
		currentItems = mainMenuItems;
		selectedIndex = 0;
		gameThread = new Thread(this);
		gameThread.start();
	}
	
	public void run() {
		
		// Spins until graphics is non-null; every step below draws through it.
		while (graphics == null) {
		}
		
		try {
			graphics.setColor(0xffffff);
			// Clears a fixed 500 by 500 area, since the real screen size is read only on the next
			// lines.
			graphics.fillRect(0, 0, 500, 500);
			
			screenWidth = canvas.getWidth();
			screenHeight = canvas.getHeight();
			
			Image i = Image.createImage("/data/logo.png");
			Game.graphics.drawImage(i, (screenWidth) >> 1, (screenHeight) >> 1, Graphics.VCENTER | Graphics.HCENTER);
			canvas.flushGraphics();
			
			// Keeps the logo up for 1.5 seconds. A failure anywhere in this block, such as a
			// missing image, silently skips the rest of it.
			Thread.sleep(1500);
			System.gc();
		} catch (Exception e) {
		}
		
		// The first paint shows the image on a provColor background. The second, with firstRun
		// false, draws the splash and progress frame and sets loading.
		if (firstRun) {
			Game.paint();
			try {
				Thread.sleep(1500);
			} catch (Exception e) {
			}
			firstRun = false;
			Game.paint();
		}
		
		// Runs the whole load on this thread. Any drawing during it comes from tick calling paint.
		Game.initGame();
		
		lastFrameMillis = System.currentTimeMillis();
		
		while (true) {
			Game.update();
			Game.paint();
			Thread.yield();
			
			// Frames aim at 30 ms. For example, if update and paint took 12 ms the thread sleeps
			// 18 ms, and if they took 40 ms it does not sleep.
			long sleepTime = 30 - (System.currentTimeMillis() - lastFrameMillis);
			
			if (sleepTime > 0) {
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
				}
			}
			
			// Taken after the sleep, so the next measurement covers only the update, paint and
			// yield work.
			lastFrameMillis = System.currentTimeMillis();
		}
	}
	
	public static long	paintMillis;
	public static boolean	rightHeld;
	
	/**
	 * Has three phases. Before initGame it shows the provider image on the first run, then the
	 * splash with an empty bar. While loading it adds one bar column per call. After
	 * initialization it dispatches on state. Every path ends by resetting the clip and flushing.
	 */
	public static void paint() {
		if (initialized == false) {
			if (Game.loading == false) {
				if (firstRun) {
					Image i = null;
					try {
						i = Image.createImage("/data/prov.png");
						graphics.setColor(GameView.provColor);
						graphics.fillRect(0, 0, screenWidth, screenHeight);
						graphics.drawImage(i, (screenWidth) >> 1, (screenHeight) >> 1, Graphics.VCENTER | Graphics.HCENTER);
					} catch (Exception e) {
					}
					i = null;
					System.gc();
				} else {
					
					graphics.setColor(0xbbddee);
					graphics.fillRect(0, 0, screenWidth, screenHeight);
					// Subtraction binds tighter than the shift, so a 176 px wide screen gives (176
					// - 35) >> 1 = 70, centring the bar.
					progressX = screenWidth - PROGRESS_WIDTH >> 1;
					progressY = screenHeight - 30;
					
					Image i = null;
					try {
						i = Image.createImage("/data/Splash.png");
						graphics.drawImage(i, (screenWidth) >> 1, (screenHeight) >> 1, Graphics.VCENTER | Graphics.HCENTER);
						i = null;
						System.gc();
					} catch (Exception e) {
					}
					
					graphics.setColor(140, 108, 215);
					// The frame sits one pixel outside the white fill on each side, so later
					// progress columns draw inside it.
					graphics.drawRect(progressX - 1, progressY - 2, PROGRESS_WIDTH + 3, 5 + 1);
					graphics.setColor(255, 255, 255);
					graphics.fillRect(progressX, progressY - 1, PROGRESS_WIDTH + 2, 5);
					
					screenReady = true;
					
					loading = true;
					i = null;
					
					needsRedraw = true;
					screenReady = true;
					System.gc();
				}
				
			} else {
				// tick() advances loadProgress while loading, and each tick adds one column, filling
				// the 35 px bar.
				if (loadProgress > 0 && loadProgress <= 35) {
					graphics.setColor(140, 108, 215);
					graphics.drawLine(progressX + loadProgress, progressY, progressX + loadProgress, progressY + 2);
				}
			}
		} else {
			// Runs on the first paint after initialization, forcing a full redraw of whichever
			// screen is current.
			if (screenReady == false) {
				System.gc();
				needsRedraw = true;
				screenReady = true;
			}
			
			if (state == STATE_PLAY) {
				Stage.render();
			} else {
				if (state == STATE_SCORES_LIST) {
					paintHighScores();
				} else if (state == STATE_LOGO) {
					if (needsRedraw == true) {
						needsRedraw = false;
						graphics.setColor(0xffffff);
						graphics.fillRect(0, 0, screenWidth, screenHeight);
						System.gc();
						Image i = null;
						try {
							i = Image.createImage("/data/logo.png");
							graphics.drawImage(i, (screenWidth) >> 1, (screenHeight) >> 1, Graphics.HCENTER | Graphics.VCENTER);
						} catch (Exception e) {
						}
						i = null;
						
						graphics.setColor(0);
						
						graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
						
						graphics.drawString(okText, screenWidth - 2, screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
						
						System.gc();
						
					}
				} else {
					if (state != STATE_HELP_VIEW && state != STATE_SCORES_VIEW) {
						if (state == STATE_UPLOAD_STATUS) {
							paintUploadStatus();
						} else {
							paintSelectList();
						}
					} else {
						paintTextPage();
					}
				}
			}
		}
		
		// Resets the clip because paintSelectList leaves it narrowed to the last arrow rectangle.
		graphics.setClip(0, 0, screenWidth, screenHeight);
		canvas.flushGraphics();
	}
	
	/**
	 * Draws a scrolling page of wrapped text. The title, rule, scrollbar and soft-key labels are
	 * drawn only on a full redraw, while the text lines are drawn every call over the same pixels.
	 */
	public static void paintTextPage() {
		int y;
		int i;
		
		if (needsRedraw == true) {
			graphics.setColor(0xcccccc);
			
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			
			graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			graphics.setColor(0);
			graphics.drawLine(0, contentTop - 2, screenWidth, contentTop - 2);
			
			if (state == STATE_SCORES_VIEW) {
				graphics.drawString(uploadText, screenWidth >> 1, 2, Graphics.TOP | Graphics.HCENTER);
			} else {
				graphics.drawString(helpText, screenWidth >> 1, 2, Graphics.TOP | Graphics.HCENTER);
			}
		}
		
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		
		y = contentTop;
		i = scrollIndex;
		
		// Stops at whichever comes first: a full page of entries, the end of the content, or the
		// bottom of the text area.
		while (i - scrollIndex < linesPerPage && i < lineCount && y < viewportBottom) {
			if (pageItems[i] != null) {
				// sprite entries are drawn as images, text entries as strings
				if (pageItems[i].toString() == null) {
					// A sprite that does not fully fit ends the page, so it shows first on the
					// next page instead of being cut off.
					if (y + ((AnimSprite) pageItems[i]).frameHeight > viewportBottom) {
						break;
					}
					graphics.setColor(0xcccccc);
					graphics.fillRect(1, y, ((AnimSprite) pageItems[i]).frameWidth, ((AnimSprite) pageItems[i]).frameHeight);
					
					((AnimSprite) pageItems[i]).draw(1, y);
					y += ((AnimSprite) pageItems[i]).frameHeight + 2;
				} else {
					if (y + lineStep > viewportBottom) {
						break;
					}
					
					graphics.setColor(0);
					graphics.drawString((String) pageItems[i], 0, y, Graphics.LEFT | Graphics.TOP);
					y += lineStep;
				}
			} else {
				// Null entries are blank lines from wrapText and take one line step.
				y += lineStep;
			}
			lastVisibleIndex = i;
			i++;
		}
		
		if (needsRedraw == true) {
			int width = 5;
			
			// The scrollbar is split into lineCount / linesPerPage + 1 segments. For example, a
			// 150 px area with 25 lines at 10 per page gives 3 segments of 50 px, and the thumb
			// sits in segment scrollIndex / linesPerPage. linesPerPage must be positive.
			int barHeight = (viewportBottom - contentTop) / (lineCount / linesPerPage + 1);
			
			graphics.setColor(0xffffff);
			// The track height is barHeight times the segment count, so integer division can leave
			// it a few pixels shorter than the text area.
			graphics.fillRect(screenWidth - width, contentTop, width, barHeight * (lineCount / linesPerPage + 1));
			
			int progressSegment = scrollIndex / linesPerPage;
			graphics.setColor(0xff7777);
			graphics.fillRect(screenWidth - width + 1, contentTop + barHeight * progressSegment, width - 2, barHeight);
			
			graphics.setColor(0xaa4444);
			graphics.drawRect(screenWidth - width, contentTop + barHeight * progressSegment, width - 1, barHeight - 1);
			
			graphics.setColor(0);
			graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			// pauseMenuItems[3] is the Quit text, used here as the back label.
			graphics.drawString(pauseMenuItems[3], 2, screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
			if (state != STATE_SCORES_VIEW) {
				graphics.drawString(pageDownText, screenWidth - 2, screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
			} else {
				graphics.drawString(confirmText, screenWidth - 2, screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
			}
		}
		
		needsRedraw = false;
	}
	
	/**
	 * Draws the current menu list. The layout is computed once. The full list is drawn only when
	 * needsRedraw is set, but the two bobbing arrows beside the selected item are redrawn every
	 * frame inside small clip rectangles.
	 */
	public static void paintSelectList() {
		if (visibleLines == 0) {
			lineHeight = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM).getHeight() + 2;
			// One row is held back from the count. For example, a 208 px screen with 18 px rows
			// gives 208 / 18 - 1 = 10 visible rows.
			visibleLines = screenHeight / lineHeight - 1;
			
			// With 10 rows of 18 px on a 208 px screen, this gives ((208 - 198) >> 1) + 9 = 14.
			firstLineY = (screenHeight - (visibleLines + 1) * lineHeight >> 1) + lineHeight / 2;
		}
		
		int x = screenWidth >> 1;
		int i = 0;
		int y0 = 0;
		int y1 = 0;
		if (needsRedraw == true) {
			int startY = firstLineY;
			if (currentItems.length < visibleLines) {
				// Centers short lists. For example, 4 items with 10 visible rows of 18 px start
				// (18 * 6) >> 1 = 54 px lower.
				startY += lineHeight * (visibleLines - currentItems.length) >> 1;
			}
			needsRedraw = false;
			
			graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			graphics.setColor(0xcccccc);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			
			menuImg.draw(0, 0);
			
			y1 = startY;
			
			// Tries to center the selection, then clamps to the list ends. For example, 7 items
			// with 5 rows and selection 6 gives 4, then 7 - 5 = 2, so rows 2 to 6 are shown.
			scrollTop = selectedIndex - (visibleLines >> 1);
			
			if (scrollTop + visibleLines > currentItems.length) {
				scrollTop = currentItems.length - visibleLines;
			}
			if (scrollTop < 0) {
				scrollTop = 0;
			}
			
			textHalfWidth = graphics.getFont().stringWidth(currentItems[selectedIndex]) >> 1;
			for (i = scrollTop; i - scrollTop < visibleLines && i < currentItems.length; i++) {
				graphics.setColor(0xcccccc);
				// Draws the text in the background color at four one-pixel offsets, outlining the
				// dark text drawn after it over the menu image.
				graphics.drawString(currentItems[i], x - 1, y1, Graphics.TOP | Graphics.HCENTER);
				graphics.drawString(currentItems[i], x + 1, y1, Graphics.TOP | Graphics.HCENTER);
				graphics.drawString(currentItems[i], x, y1 - 1, Graphics.TOP | Graphics.HCENTER);
				graphics.drawString(currentItems[i], x, y1 + 1, Graphics.TOP | Graphics.HCENTER);
				graphics.setColor(0x444444);
				
				if (i == selectedIndex) {
					graphics.setColor(0);
					// Centers the arrow image vertically on the selected text row.
					selectedY = y1 - 2 + (graphics.getFont().getHeight() - arrowImg.frameHeight >> 1);
				}
				
				graphics.drawString(currentItems[i], x, y1, Graphics.TOP | Graphics.HCENTER);
				
				y1 += lineHeight;
			}
			
			if (scrollTop > 0) {
				y0 = firstLineY - arrowUpImg.frameHeight - 1;
				arrowUpImg.draw(x - 4, y0);
			}
			if (scrollTop + visibleLines < currentItems.length) {
				y0 = firstLineY + lineHeight * visibleLines + 1;
				arrowDownImg.draw(x - 4, y0);
			}
			
			graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			graphics.setColor(0);
			// The last item of every list (Exit, Quit or the back entry) doubles as the left
			// soft-key label.
			graphics.drawString(currentItems[currentItems.length - 1], 2, screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
			graphics.drawString(okText, screenWidth - 2, screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
		}
		
		// The arrow animation advances every frame, whatever needsRedraw is.
		animFrame++;
		if (animFrame == arrowFrames.length) {
			animFrame = 0;
		}
		int dx = 0;
		int dy = 0;
		int rw = 0;
		int rh = 0;
		
		dx = x - textHalfWidth - arrowImg.frameWidth;
		dy = selectedY;
		rw = arrowImg.frameWidth + 2;
		rh = arrowImg.frameHeight;
		graphics.setColor(0xcccccc);
		// The rectangle is one pixel wider than the arrow on each side, so it erases the arrow's
		// previous frame. The menu image is then redrawn under this clip to restore the background
		// behind it.
		graphics.setClip(dx + arrowFrames[animFrame] - 1, dy, rw, rh);
		graphics.fillRect(dx + arrowFrames[animFrame] - 1, dy, rw, rh);
		
		menuImg.draw(0, 0);
		arrowImg.draw(dx + arrowFrames[animFrame], dy);
		
		// Subtracting the offset mirrors the left arrow's motion on the right side.
		dx = x + textHalfWidth - arrowFrames[animFrame];
		dy = selectedY;
		rw = arrowRightImg.frameWidth + 2;
		rh = arrowRightImg.frameHeight;
		graphics.setClip(dx - 1, dy, rw, rh);
		graphics.fillRect(dx - 1, dy, rw, rh);
		arrowRightImg.draw(dx, dy);
	}
	
	public static int	itemCount;
	public static int	thumbHeight;
	
	/**
	 * Repaints the table only when needsRedraw is set. Each row shows rank, name and score, or "n
	 * ..." for an entry still holding HighScores.DEFAULT_NAME.
	 */
	public static void paintHighScores() {
		if (needsRedraw == false) {
			return;
		}
		needsRedraw = false;
		
		if (visibleRows == 0) {
			itemHeight = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight() + 3;
			// Leaves room for two font lines (title and soft keys) and caps the count at
			// MAX_SCORES rows.
			visibleRows = (screenHeight - Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight() * 2) / itemHeight;
			
			if (visibleRows >= MAX_SCORES) {
				visibleRows = MAX_SCORES;
			}
			
			startY = (screenHeight - (visibleRows) * itemHeight >> 1) + 3;
		}
		
		if (scrollOffset < 0) {
			scrollOffset = 0;
		}
		
		// Keeps the last shown row within the table. With 10 visible rows this forces the offset
		// to 0.
		if (scrollOffset + visibleRows >= MAX_SCORES) {
			scrollOffset = MAX_SCORES - visibleRows;
		}
		
		int x = screenWidth >> 1;
		
		String item;
		
		graphics.setColor(0xcccccc);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		
		menuImg.draw(0, 0);
		
		graphics.setColor(0);
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		graphics.drawString(hallOfFameText, x, 1, Graphics.TOP | Graphics.HCENTER);
		graphics.drawLine(x - (graphics.getFont().stringWidth(hallOfFameText) >> 1), 1 + graphics.getFont().getHeight(), x + (graphics.getFont().stringWidth(hallOfFameText) >> 1), 1 + graphics.getFont().getHeight());
		
		int y = startY;
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		
		for (int i = 0; i < visibleRows; i++) {
			int n = i + scrollOffset;
			
			// An entry equal to DEFAULT_NAME counts as unused. For example, an empty third place
			// shows as "3 ...".
			if (HighScores.names[n] != null && !HighScores.names[n].equals(HighScores.DEFAULT_NAME)) {
				item = (n + 1) + " " + HighScores.names[n] + " " + HighScores.scores[n];
			} else {
				item = (n + 1) + " ...";
			}
			
			graphics.setColor(0xcccccc);
			graphics.drawString(item, x - 1, y, Graphics.TOP | Graphics.HCENTER);
			graphics.drawString(item, x, y + 1, Graphics.TOP | Graphics.HCENTER);
			graphics.drawString(item, x, y - 1, Graphics.TOP | Graphics.HCENTER);
			graphics.drawString(item, x + 1, y, Graphics.TOP | Graphics.HCENTER);
			graphics.setColor(0);
			graphics.drawString(item, x, y, Graphics.TOP | Graphics.HCENTER);
			y += itemHeight;
		}
		
		graphics.setColor(0);
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		graphics.drawString(pauseMenuItems[3], 2, screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
		
		// The upload label appears only when the top entry holds a real name, which is the same
		// test updateHighScores uses before accepting MENU.
		if (HighScores.names[0] != null && HighScores.names[0].equals(HighScores.DEFAULT_NAME) == false) {
			graphics.drawString(uploadText, screenWidth - 2, screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
		}
	}
	
	/**
	 * Shows Uploading while uploading is true and keeps needsRedraw set during that time.
	 * Afterwards it draws Done or Error once, with an OK label.
	 */
	public static void paintUploadStatus() {
		if (needsRedraw == false) {
			return;
		}
		if (uploading == false) {
			needsRedraw = false;
		}
		
		graphics.setColor(0xcccccc);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		
		graphics.setColor(0);
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		
		String uploadLabel = null;
		if (uploading) {
			uploadLabel = uploadingText;
		} else {
			if (uploadSucceeded) {
				uploadLabel = doneText;
			} else {
				uploadLabel = errorText;
			}
		}
		graphics.drawString(uploadLabel, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.BASELINE);
		
		if (uploading == false) {
			graphics.drawString(okText, screenWidth - 2, screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
		}
	}
	
	public static void initGame() {
		try {
			String[] soundFiles;
			long[] musicTimes;
			long[][] segmentTimes;
			soundFiles = new String[] { "/data/music", "/data/effects" };
			// segmentTimes has one row per entry of soundFiles, in the same order.
			musicTimes = new long[] { 0, 19020000, 26008000 };
			segmentTimes = new long[][] { musicTimes, new long[] { 0,
					2012000,
					5010000,
					7025000,
					12001000,
					14013000,
					16025000
			} };
			
			player = new SoundPlayer(midlet, canvas, soundFiles, segmentTimes);
			player.onEvent("NORM_PRIORITY");
			// Any failure while creating the player is ignored. player may then stay null, and
			// playEffect and stopSounds catch the resulting exceptions.
			SoundPlayer.soundEnabled = true;
			SoundPlayer.vibrateEnabled = true;
		} catch (Exception e) {
		}
		
		// Runs before playEffect because playEffect checks the soundOn flag that loadSaves
		// restores.
		loadSaves();
		playEffect(0);
		System.gc();
		
		// While loading is true, tick draws progress during the sprite and level loads that
		// follow.
		Game.loading = true;
		
		menuImg = new AnimSprite("menu");
		menuX = screenWidth - menuImg.frameWidth >> 1;
		menuY = screenHeight - menuImg.frameHeight >> 1;
		
		arrowImg = new AnimSprite("arrow");
		arrowRightImg = new AnimSprite("arrowr");
		
		arrowUpImg = new AnimSprite("arrowu");
		arrowDownImg = new AnimSprite("arrowd");
		
		// Loads the first level before the flags below switch paint from the loading screens to
		// state-driven drawing.
		Stage.startLevel();
		
		System.gc();
		Game.loading = false;
		screenReady = true;
		
		HighScores.loadScores();
		
		// Drops any key pressed during loading. initialized is set last so paint switches over
		// only once everything above exists.
		pressedKey = -1;
		initialized = true;
	}
	
	public static void loadTexts() {
		translator = new Translator();
		
		soundOnText = localize("SoundON");
		soundOffText = localize("SoundOFF");
		vibraOnText = localize("VibraON");
		vibraOffText = localize("VibraOFF");
		backgroundOnText = localize("BackgrndON");
		backgroundOffText = localize("BackgrndOFF");
		loadingLevelText = localize("Loading_level");
		completedText = localize("completed");
		theEndText = localize("The_End");
		nextText = localize("Next");
		helpText = localize("Help");
		aboutText = localize("About");
		levelText = localize("Level");
		scoresText = localize("Scores");
		
		livesText = localize("Lives");
		youGainedText = localize("You_ve_gained");
		duringGameText = localize("During_game");
		collectedText = localize("Collected");
		ofMaximumText = localize("of_maximum");
		yourScoreText = localize("Your_score_is");
		congratulationsText = localize("Congratulations");
		aeronautText = localize("brave_aeronaut");
		hallOfFameText = localize("Hall_of_Fame");
		
		okText = localize("OK");
		exitText = localize("Exit");
		loadText = localize("Load");
		saveText = localize("Save");
		
		emptyText = localize("Empty");
		pageDownText = localize("Page_down");
		enterNameText = localize("Enter_name");
		uploadText = localize("Upload");
		uploadingText = localize("Uploading");
		doneText = localize("Done");
		errorText = localize("Error");
		
		confirmText = localize("Confirm");
		
		// start, continue, options, scores, help, about, exit
		mainMenuItems = new String[] {
				localize("Start"),
				localize("Continue"),
				localize("Options"),
				localize("High_scores"),
				helpText,
				aboutText,
				exitText
		};
		
		// Index order matters to onPauseMenuSelect: 0 resume, 1 options (shared text), 2 help, 3
		// quit. Index 3 also serves as the back label on the text and score screens.
		pauseMenuItems = new String[] {
				localize("Resume"),
				mainMenuItems[2],
				mainMenuItems[4],
				localize("Quit"),
		};
		
		difficultyNames = new String[3];
		difficultyNames[0] = localize("Easy");
		difficultyNames[1] = localize("Normal");
		difficultyNames[2] = localize("Hard");
		
		// Entries 0 to 2 are filled by loadSaves and entry 3 by applyDifficulty. The last entry is
		// the back item.
		settingsItems = new String[5];
		settingsItems[4] = pauseMenuItems[3];
		
		// Entries 0 to 2 are filled with slot labels by loadSaves.
		slotNames = new String[4];
		slotNames[3] = pauseMenuItems[3];
		
		try {
			// Calls translate directly rather than localize, so a missing key yields null and
			// provColor is left as it is.
			String val = translator.translate("ProvColor");
			if (val != null) {
				// If the value does not parse, the exception is ignored and provColor keeps its
				// previous value.
				GameView.provColor = Integer.valueOf(val);
			}
		} catch (Exception e) {
		}
		
		// translator is kept only while the texts above are being read; later localize calls return
		// their keys.
		translator = null;
		System.gc();
	}
	
	/**
	 * Falls back to the key itself when there is no translation. After loadTexts clears translator,
	 * the call throws inside the try and every lookup returns its key unchanged.
	 */
	public static final String localize(String s) {
		String tmp = null;
		try {
			tmp = translator.translate(s);
		} catch (Exception e) {
		}
		if (tmp != null) {
			return tmp;
		}
		return s;
	}
	
	/**
	 * Restores the counters and difficulty before loading the level, so the level is built with
	 * the restored difficulty values.
	 */
	public static void restoreSlot(int n) {
		state = STATE_PLAY;
		JumpController.score = slotScore[n];
		JumpController.livesLeft = slotLives[n];
		Stage.collectedScore = slotCollected[n];
		Stage.totalScore = slotTotal[n];
		
		difficulty = slotDifficulty[n];
		
		applyDifficulty();
		
		Stage.loadLevel(slotLevel[n]);
	}
	
	/**
	 * Each readUTF record becomes one line ending in a newline. The loop ends only when readUTF
	 * throws at end of stream; that exception is swallowed and the stream closed there.
	 */
	public static String readTextResource() {
		String para = "";
		String tex = "";
		String s = "/data/help";
		// Depends on the caller's state at call time. updateHighScores sets state 9 first to get
		// /data/conf; the menus call this while still in a menu state and so get /data/help.
		if (state == STATE_CONFIG_VIEW) {
			s = "/data/conf";
		}
		DataInputStream dis = new DataInputStream(midlet.getClass().getResourceAsStream(s));
		
		try {
			while ((para = dis.readUTF()) != null) {
				tex += para + "\n";
			}
			dis.close();
			dis = null;
			
		} catch (Exception e) {
			try {
				dis.close();
			} catch (Exception e1) {
			}
		}
		
		return tex;
	}
	
	/**
	 * Resets the settings to their defaults, then overwrites them from record 1 if the store has
	 * any record. The read order must match writeSaves field for field. A failure midway keeps
	 * whatever was read up to that point.
	 */
	public static void loadSaves() {
		soundOn = false;
		vibraEnabled = false;
		backgroundEnabled = true;
		difficulty = 1;
		
		try {
			RecordStore rs = RecordStore.openRecordStore("saves", true);
			
			// The store is empty on first use, so every slot is labelled with the Empty text.
			if (rs.getNumRecords() != 0) {
				byte[] b = rs.getRecord(1);
				ByteArrayInputStream bais = new ByteArrayInputStream(b);
				DataInputStream dis = new DataInputStream(bais);
				
				soundOn = dis.readBoolean();
				vibraEnabled = dis.readBoolean();
				backgroundEnabled = dis.readBoolean();
				difficulty = dis.readByte();
				
				for (int i = 0; i < slotCount; i++) {
					// Bytes and shorts come back signed, so a level above 127 reads back negative;
					// the score is read unsigned, so scores up to 65535 come back whole.
					slotLevel[i] = dis.readByte();
					slotLives[i] = dis.readByte();
					slotScore[i] = dis.readUnsignedShort();
					slotCollected[i] = dis.readShort();
					slotTotal[i] = dis.readShort();
					slotDifficulty[i] = dis.readByte();
					slotLabels[i] = dis.readUTF();
					slotNames[i] = slotLabels[i];
				}
				dis.close();
				dis = null;
				
			} else {
				for (int i = 0; i < slotCount; i++) {
					slotLabels[i] = slotNames[i] = emptyText;
				}
				
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
		
		// Rebuilds the option labels from the loaded flags so the options menu matches them.
		if (soundOn) {
			settingsItems[0] = soundOnText;
		} else {
			settingsItems[0] = soundOffText;
		}
		
		if (vibraEnabled) {
			settingsItems[1] = vibraOnText;
		} else {
			settingsItems[1] = vibraOffText;
		}
		
		if (backgroundEnabled) {
			settingsItems[2] = backgroundOnText;
		} else {
			settingsItems[2] = backgroundOffText;
		}
		
		applyDifficulty();
	}
	
	/**
	 * Splits helpContent into display lines in pageItems. A line ends at each newline, at the last
	 * space once a line grows too wide, or at a hard cut of charsPerLine characters when it has no
	 * space. Empty lines become null entries, and "%name" lines become sprites. It also sets the
	 * page metrics used by paintTextPage.
	 */
	public static void wrapText() {
		int spacePos = 0;
		int lastWrapPos = 0;
		int startPos = 0;
		int wordWrapPos = 0;
		String testLine = null;
		
		viewportBottom = screenHeight - Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM).getHeight();
		
		int n = 0;
		
		String current = null;
		int pos = 0;
		boolean found = false;
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		
		// Estimates characters per line from the width of the first character, so helpContent must
		// not be empty.
		charsPerLine = (screenWidth - 5) / font.charWidth((helpContent).charAt(0));
		
		contentTop = font.getHeight() + 5;
		lineStep = font.getHeight() + 3;
		linesPerPage = (viewportBottom - contentTop) / lineStep;
		scrollIndex = 0;
		
		// Holds at most 150 entries.
		pageItems = new Object[150];
		
		for (int i = 0; i < helpContent.length(); i++) {
			if ((helpContent).charAt(i) == '\n' && i - startPos > charsPerLine) {
				if (startPos < spacePos - 1) {
					wordWrapPos = spacePos - 1;
					lastWrapPos = startPos;
					startPos = spacePos + 1;
				} else {
					wordWrapPos = startPos + charsPerLine - 1;
					lastWrapPos = startPos;
					startPos += charsPerLine;
				}
				// continue scanning from the start of the remaining text
				i = startPos;
			} else if ((helpContent).charAt(i) == '\n') {
				// For example, in "Hello world\n" the newline at index 11 emits "Hello world" and
				// the next line starts at 12. A newline that directly follows another leaves a
				// null entry.
				if (startPos != i) {
					wordWrapPos = i - 1;
					lastWrapPos = startPos;
				} else {
					n++;
				}
				startPos = i + 1;
			} else if ((helpContent).charAt(i) == ' ' && graphics.getFont().stringWidth(helpContent.substring(startPos, i)) > screenWidth - 5) {
				if (startPos < spacePos - 1) {
					wordWrapPos = spacePos - 1;
					lastWrapPos = startPos;
					startPos = spacePos + 1;
				} else {
					wordWrapPos = startPos + charsPerLine - 1;
					lastWrapPos = startPos;
					startPos += charsPerLine;
				}
			}
			
			if ((helpContent).charAt(i) == ' ') {
				spacePos = i;
			}
			// A wordWrapPos of 0 means no line is pending. Otherwise the characters from
			// lastWrapPos to wordWrapPos inclusive become the next entry.
			if (wordWrapPos != 0) {
				testLine = helpContent.substring(lastWrapPos, wordWrapPos + 1);
				
				// a line of the form "%name" is replaced by the sprite of that name
				if (testLine != null && testLine.length() > 1 && testLine.charAt(0) == '%') {
					
					current = testLine.substring(1, testLine.length());
					
					found = false;
					
					for (pos = 0; pos < AnimSprite.allNames.length; pos++) {
						if (current.equals(AnimSprite.allNames[pos])) {
							found = true;
							break;
						}
					}
					
					if (found) {
						pageItems[n] = AnimSprite.allSprites[pos];
					} else {
						pageItems[n] = testLine;
					}
				} else {
					pageItems[n] = testLine;
				}
				
				n++;
				wordWrapPos = 0;
				
			}
			
		}
		
		lineCount = n;
	}
	
	/**
	 * Plays sound segment n only when sound is on. Effect 4 also clears JumpController.sfxPending,
	 * and playback failures are ignored.
	 */
	public static void playEffect(int n) {
		if (soundOn) {
			if (JumpController.sfxPending && n == 4) {
				JumpController.sfxPending = false;
			}
			try {
				player.playSegment(n, 1);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Vibrates for a fixed 500 only when vibration is on, ignoring any failure.
	 */
	public static void vibrate(int n) {
		if (vibraEnabled) {
			try {
				SoundPlayer.vibrate(500);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Routes one frame of input by state. Nothing runs until screenReady is set.
	 */
	public static void update() {
		if (screenReady == false) {
			return;
		}
		
		if (state == STATE_PLAY) {
			Stage.tick();
			// Runs after Stage.tick. FIRE opens the pause menu only while Stage reports statePlay;
			// otherwise pressedKey is left unchanged here.
			if (Stage.screenState == Stage.statePlay && pressedKey == Canvas.FIRE) {
				pressedKey = -1;
				state = STATE_PAUSE_MENU;
				
				currentItems = pauseMenuItems;
				selectedIndex = 0;
				needsRedraw = true;
			}
		} else if (state == STATE_SCORES_LIST) {
			updateHighScores();
		} else if (state == STATE_LOGO) {
			if (pressedKey == Canvas.FIRE) {
				state = STATE_MAIN_MENU;
				
				selectedIndex = 0;
				needsRedraw = true;
				pressedKey = -1;
			}
		} else if (state == STATE_TEXT_VIEW) {
			updateTextView();
		} else if (state == STATE_SCORES_VIEW) {
			updateUploadConfirm();
		} else if (state == STATE_UPLOAD_STATUS) {
			// While uploading is true, paintUploadStatus leaves needsRedraw set. updateUploadConfirm
			// enters this state with needsRedraw true, so the same frame's paint shows "Uploading"
			// first, and the next update calls uploadScore. The HTTP request then blocks the game
			// thread until it returns.
			if (uploading == true) {
				if (needsRedraw == false) {
					needsRedraw = true;
				} else {
					uploadScore();
				}
			} else {
				if (pressedKey == Canvas.FIRE) {
					state = STATE_MAIN_MENU;
					selectedIndex = 0;
					needsRedraw = true;
					pressedKey = -1;
				}
			}
		} else {
			// The pause menu, main menu, options and both slot lists share updateMenu.
			updateMenu();
		}
	}
	
	/**
	 * Handles state 9. Paging moves a whole page at a time. BACK returns to the main menu; MENU
	 * starts the upload with uploadSucceeded preset true and uploading set.
	 */
	public static void updateUploadConfirm() {
		if (pressedKey == Canvas.DOWN) {
			if (scrollIndex + linesPerPage < lineCount) {
				scrollIndex += linesPerPage;
				needsRedraw = true;
			}
		}
		if (pressedKey == Canvas.UP) {
			if (scrollIndex - linesPerPage >= 0) {
				scrollIndex -= linesPerPage;
				needsRedraw = true;
			}
		}
		
		// The soft keys are checked separately from the arrow keys. Both key fields are cleared at
		// the end, so any key not acted on this frame is dropped.
		if (pendingKey == KEY_BACK) {
			state = STATE_MAIN_MENU;
			currentItems = mainMenuItems;
			selectedIndex = 0;
			needsRedraw = true;
		} else if (pendingKey == KEY_MENU) {
			// The list is reset to the main menu now, so the upload status screen returns to it.
			currentItems = mainMenuItems;
			selectedIndex = 0;
			uploadSucceeded = true;
			uploading = true;
			state = STATE_UPLOAD_STATUS;
			needsRedraw = true;
		}
		
		pressedKey = -1;
		pendingKey = -1;
	}
	
	/**
	 * Acts on the pause item at selectedIndex, in pauseMenuItems order.
	 */
	public static void onPauseMenuSelect() {
		if (selectedIndex == 0) {
			state = STATE_PLAY;
			// Reloads the background numbered levelNumber % 5; for example, level 7 uses
			// background 2.
			Stage.loadBackground(Stage.levelNumber % 5);
		} else if (selectedIndex == 1) {
			state = STATE_OPTIONS;
			fromNewGame = false;
			currentItems = settingsItems;
			selectedIndex = 0;
		} else if (selectedIndex == 2) {
			helpContent = readTextResource();
			wrapText();
			state = STATE_TEXT_VIEW;
			fromNewGame = false;
			needsRedraw = true;
		} else if (selectedIndex == 3) {
			state = STATE_MAIN_MENU;
			currentItems = mainMenuItems;
			selectedIndex = 0;
		}
	}
	
	/**
	 * DOWN or MENU pages forward. UP moves back by a single line, and BACK returns to whichever
	 * menu opened the text.
	 */
	public static void updateTextView() {
		if (pressedKey == Canvas.DOWN || pendingKey == KEY_MENU) {
			if (lastVisibleIndex < lineCount) {
				scrollIndex = lastVisibleIndex;
				needsRedraw = true;
			}
		} else if (pressedKey == Canvas.UP) {
			
			if (scrollIndex - 1 >= 0) {
				scrollIndex--;
				needsRedraw = true;
			}
		} else if (pendingKey == KEY_BACK) {
			if (fromNewGame) {
				state = STATE_MAIN_MENU;
				currentItems = mainMenuItems;
			} else {
				state = STATE_PAUSE_MENU;
				currentItems = pauseMenuItems;
			}
			selectedIndex = 0;
			needsRedraw = true;
		}
		
		pressedKey = -1;
		pendingKey = -1;
	}
	
	/**
	 * Acts on the main menu item at selectedIndex, in mainMenuItems order.
	 */
	public static void onMainMenuSelect() {
		if (selectedIndex == 0) {
			state = STATE_PLAY;
			// A new game starts with three lives and zero scores on level 1, keeping the current
			// difficulty.
			JumpController.score = 0;
			JumpController.livesLeft = 3;
			Stage.totalScore = 0;
			Stage.collectedScore = 0;
			Stage.loadLevel(1);
		} else if (selectedIndex == 1) {
			state = STATE_LOAD_SLOTS;
			currentItems = slotNames;
			selectedIndex = 0;
		} else if (selectedIndex == 2) {
			state = STATE_OPTIONS;
			fromNewGame = true;
			currentItems = settingsItems;
			selectedIndex = 0;
		} else if (selectedIndex == 3) {
			scrollOffset = 0;
			state = STATE_SCORES_LIST;
			needsRedraw = true;
		} else if (selectedIndex == 4) {
			helpContent = readTextResource();
			wrapText();
			state = STATE_TEXT_VIEW;
			fromNewGame = true;
			needsRedraw = true;
		} else if (selectedIndex == 5) {
			state = STATE_LOGO;
			needsRedraw = true;
		} else {
			if (selectedIndex == 6) {
				midlet.notifyDestroyed();
			}
		}
	}
	
	/**
	 * UP and DOWN wrap around; for example, UP at index 0 of a 7-item list selects 6. FIRE runs
	 * the action for the current state.
	 */
	public static void updateMenu() {
		if (pressedKey == Canvas.UP) {
			selectedIndex--;
			if (selectedIndex < 0) {
				
				selectedIndex = (currentItems).length - 1;
			}
			
			needsRedraw = true;
			pressedKey = -1;
		}
		
		if (pressedKey == Canvas.DOWN) {
			selectedIndex++;
			if (selectedIndex == (currentItems).length) {
				selectedIndex = 0;
			}
			
			needsRedraw = true;
			pressedKey = -1;
		}
		
		if (pressedKey == Canvas.FIRE) {
			if (pendingKey == KEY_BACK) {
				// BACK arrives together with FIRE and selects the last item, so it acts like
				// choosing Exit, Quit or the back entry.
				selectedIndex = currentItems.length - 1;
			}
			pressedKey = -1;
			pendingKey = -1;
			if (state == STATE_OPTIONS) {
				onOptionsSelect();
			} else if (state == STATE_UPLOAD_STATUS && uploading == false) {
				state = STATE_MAIN_MENU;
				currentItems = mainMenuItems;
				selectedIndex = 0;
				needsRedraw = true;
			} else if (state == STATE_LOAD_SLOTS) {
				// The last entry goes back to the main menu. Choosing a slot labelled Empty does
				// nothing and stays on the list.
				if (selectedIndex != currentItems.length - 1) {
					if (!currentItems[selectedIndex].equals(emptyText)) {
						restoreSlot(selectedIndex);
					}
					
				} else {
					
					state = STATE_MAIN_MENU;
					currentItems = mainMenuItems;
					selectedIndex = 0;
				}
			} else {
				if (state == STATE_SLOT_CONFIRM) {
					// Saves unless the last entry was chosen. Either way play goes on with the
					// next level.
					if (selectedIndex != currentItems.length - 1) {
						saveSlot(selectedIndex);
					}
					state = STATE_PLAY;
					Stage.needRedraw = true;
					Stage.loadLevel(Stage.levelNumber + 1);
					
				} else {
					if (state == STATE_PAUSE_MENU) {
						onPauseMenuSelect();
					} else {
						onMainMenuSelect();
					}
				}
			}
			
			needsRedraw = true;
		}
	}
	
	/**
	 * Items 0 to 2 toggle a flag and relabel it. Item 3 steps difficulty through 1, 2, 0 only when
	 * options were opened from the main menu. Item 4 saves everything and returns, so changes are
	 * written only on leaving.
	 */
	public static void onOptionsSelect() {
		if (selectedIndex == 0) {
			soundOn = !soundOn;
			if (soundOn) {
				settingsItems[0] = soundOnText;
			} else {
				settingsItems[0] = soundOffText;
			}
			
		} else if (selectedIndex == 1) {
			vibraEnabled = !vibraEnabled;
			if (vibraEnabled) {
				settingsItems[1] = vibraOnText;
			} else {
				settingsItems[1] = vibraOffText;
			}
			
		} else if (selectedIndex == 2) {
			backgroundEnabled = !backgroundEnabled;
			if (backgroundEnabled) {
				settingsItems[2] = backgroundOnText;
			} else {
				settingsItems[2] = backgroundOffText;
			}
			
		} else if (selectedIndex == 3) {
			
			if (fromNewGame) {
				difficulty++;
				if (difficulty == 3) {
					difficulty = 0;
				}
				applyDifficulty();
			}
			
		} else if (selectedIndex == 4) {
			
			writeSaves();
			
			if (fromNewGame) {
				state = STATE_MAIN_MENU;
				currentItems = mainMenuItems;
			} else {
				state = STATE_PAUSE_MENU;
				currentItems = pauseMenuItems;
			}
			selectedIndex = 0;
			
			needsRedraw = true;
		}
	}
	
	/**
	 * UP and DOWN scroll one row within the table.
	 */
	public static void updateHighScores() {
		if (pressedKey == Canvas.UP) {
			if (scrollOffset > 0) {
				scrollOffset--;
				needsRedraw = true;
			}
			pressedKey = -1;
		}
		
		if (pressedKey == Canvas.DOWN) {
			if (scrollOffset + visibleRows < MAX_SCORES) {
				scrollOffset++;
				needsRedraw = true;
			}
			pressedKey = -1;
		}
		
		if (pressedKey == Canvas.FIRE) {
			// MENU is accepted only when the top entry holds a real name. State 9 is set before
			// readTextResource so that /data/conf is read.
			if (pendingKey == KEY_MENU && HighScores.names[0].equals(HighScores.DEFAULT_NAME) == false) {
				state = STATE_CONFIG_VIEW;
				helpContent = readTextResource();
				wrapText();
			} else {
				state = STATE_MAIN_MENU;
				currentItems = mainMenuItems;
				selectedIndex = 0;
			}
			
			needsRedraw = true;
			pendingKey = -1;
			pressedKey = -1;
		}
	}
	
	/**
	 * Stores levelNumber + 1 because this runs before the next level is loaded, so restoring the
	 * slot starts at that next level.
	 */
	public static void saveSlot(int slot) {
		slotScore[slot] = JumpController.score;
		slotLives[slot] = JumpController.livesLeft;
		slotCollected[slot] = Stage.collectedScore;
		slotTotal[slot] = Stage.totalScore;
		slotDifficulty[slot] = difficulty;
		slotLevel[slot] = Stage.levelNumber + 1;
		
		Calendar c = Calendar.getInstance();
		
		// The hour is the 24-hour field; numbers are not zero-padded, so 21:05 is shown as "21:5".
		slotLabels[slot] = c.get(Calendar.YEAR)+ "." + (c.get(Calendar.MONTH)+ 1)+ "." + c.get(Calendar.DAY_OF_MONTH)+ " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE); 
				
		slotNames[slot] = slotLabels[slot];
		writeSaves();
	}
	
	/**
	 * Writes the settings and all three slots into record 1 in the order loadSaves reads them.
	 * writeShort keeps only the low 16 bits, so a score of 70000 is stored as 4464.
	 */
	public static void writeSaves() {
		try {
			RecordStore rs = RecordStore.openRecordStore("saves", true);
			byte[] b;
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			
			dos.writeBoolean(soundOn);
			dos.writeBoolean(vibraEnabled);
			dos.writeBoolean(backgroundEnabled);
			
			dos.writeByte(difficulty);
			for (int i = 0; i < slotCount; i++) {
				dos.writeByte(slotLevel[i]);
				dos.writeByte(slotLives[i]);
				
				dos.writeShort(slotScore[i]);
				dos.writeShort(slotCollected[i]);
				dos.writeShort(slotTotal[i]);
				dos.writeByte(slotDifficulty[i]);
				dos.writeUTF(slotLabels[i]);
			}
			
			b = baos.toByteArray();
			
			dos.close();
			
			// The first save adds the record, which gets id 1 in an empty store; later saves
			// overwrite record 1.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(b, 0, b.length);
			} else {
				rs.setRecord(1, b, 0, b.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}
	
	/**
	 * difficulty must be 0 to 2. For example, 2 gives a coin value of 150, a bob amount of 2 and a
	 * scroll speed of 3.
	 */
	public static void applyDifficulty() {
		settingsItems[3] = difficultyNames[difficulty];
		Coin.coinValue = 50 + difficulty * 50;
		Coin.bobAmount = difficulty;
		Gate.scrollSpeed = difficulty + 1;
	}
	
	/**
	 * Releases the sound player. Failures are ignored, including a player that was never created.
	 */
	public static void stopSounds() {
		try {
			player.releasePlayer();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Acts only while loading. During play it sets Stage.screenState to stateTitle; otherwise it
	 * advances the progress bar and repaints.
	 */
	public static void tick() {
		if (loading == false) {
			return;
		}
		
		if (state == STATE_PLAY) {
			Stage.screenState = Stage.stateTitle;
		} else {
			loadProgress++;
		}
		
		// Paints on the calling thread, so the progress bar advances during long loads.
		paint();
	}
	
	/**
	 * Sends up to three distinct names with their scores as a GET query, then records success or
	 * failure. The parameter suffix is the table index. For example, names A, A, B, C give
	 * n0=A&s0=..&n2=B&s2=..&n3=C&s3=...
	 */
	public static void uploadScore() {
		String url = "http://scores.example/balloons/UPLOAD.PHP?";
		
		int i = -1;
		int n = 0;
		// send at most three distinct names
		while (n < 3 && ++i < Game.MAX_SCORES && !HighScores.names[i].equals(HighScores.DEFAULT_NAME)) {
			boolean exists = false;
			int j = 0;
			
			for (j = 0; j < i; j++) {
				if (HighScores.names[i].equals(HighScores.names[j])) {
					exists = true;
				}
			}
			if (!exists) {
				if (i != 0) {
					url = url + "&";
				}
				url = url + "n" + i + "=" + urlEncode(HighScores.names[i]) + "&s" + i + "=" + HighScores.scores[i];
				n++;
			}
		}
		
		HttpConnection httpConn = null;
		
		try {
			
			httpConn = (HttpConnection) Connector.open(url);
			httpConn.setRequestMethod(HttpConnection.GET);
			int responseCode = httpConn.getResponseCode();
			
			// uploadSucceeded was preset true by updateUploadConfirm. Only a non-200 response or
			// an exception clears it.
			if (responseCode != HttpConnection.HTTP_OK) {
				uploadSucceeded = false;
			}
			
			httpConn.close();
			httpConn = null;
			System.gc();
		} catch (Exception e) {
			uploadSucceeded = false;
			try {
				httpConn.close();
			} catch (Exception e1) {
			}
		}
		
		// Clearing uploading lets paintUploadStatus show Done or Error once and makes FIRE return
		// to the main menu.
		uploading = false;
		needsRedraw = true;
	}
	
	// Percent-encodes the UTF-8 bytes of everything other than ASCII letters and digits.
	private static String urlEncode(String value) {
		StringBuffer out = new StringBuffer();
		byte[] bytes;
		try {
			bytes = value.getBytes("UTF-8");
		} catch (Exception e) {
			// Falls back to the platform default encoding if UTF-8 is not available.
			bytes = value.getBytes();
		}
		for (int k = 0; k < bytes.length; k++) {
			// Masking makes the byte unsigned; for example, 0xC3 becomes 195 rather than -61
			// before its two hex digits are looked up.
			int ch = bytes[k] & 0xFF;
			// Letters and digits pass through and every other byte becomes %XX (a space becomes %20,
			// an e with diaeresis %C3%AB).
			if (!((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9'))) {
				out.append('%').append("0123456789ABCDEF".charAt(ch >> 4)).append("0123456789ABCDEF".charAt(ch & 0xF));
			} else {
				out.append((char) ch);
			}
		}
		return out.toString();
	}
	
	protected void destroyApp(boolean arg0) {
		
	}
	
	protected void pauseApp() {
		
	}
	
	/**
	 * Makes canvas the current display. run() waits for graphics before drawing anything.
	 */
	protected void startApp() {
		GlomoRegStarter.start(this);
		Display.getDisplay(midlet).setCurrent(canvas);
		
	}
};
