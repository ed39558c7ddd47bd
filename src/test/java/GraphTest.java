/*
 * Starts the Graph sketch once in its own window for every test and drives it only as a user
 * would, with posted mouse events and answers to its file chooser, then checks its public fields
 * and the pixels it drew. start keeps the bounds and the screen of the first frames. sample runs
 * before each test and puts the sketch back to the example file with the temperature view off.
 * click and drag post their events and then wait for frames, so the sketch has handled them before
 * any assert reads its state. open answers the chooser from a second thread and leaves its file
 * filter in filter.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import g4p_controls.GControl;
import g4p_controls.GLabel;
import processing.core.PApplet;
import processing.core.PImage;
import processing.event.MouseEvent;

/**
 * Runs the sketch in its window (under Xvfb where there is no display) and works it with the
 * mouse, as a user does.
 */
public class GraphTest {

	/**
	 * Header line for the CSV files that csv() writes, with mm, Temp and Ch4 columns.
	 */
	static final String HEADER = "Date, Time, mm, Temp, Ch4";
	static Graph g;
	static String startBounds;
	static PImage startScreen;
	/**
	 * Set by the chooser thread in open, so it holds the filter of the last chooser shown and is
	 * null before any open call.
	 */
	static FileFilter filter;

	@BeforeClass
	public static void start() throws Exception {
		g = new Graph();
		PApplet.runSketch(new String[] { "Graph" }, g);
		// Three frames let the first drawing finish before the bounds and the screen are taken.
		frames(3);
		startBounds = bounds();
		// Taken once, before any test moves the view, so the test that reads it does not depend on
		// test order.
		startScreen = g.get();
	}

	@Before
	public void sample() throws Exception {
		// Each test starts from the example file with the temperature view off and Reset clicked,
		// so no test depends on another's changes.
		g.fname = "../Example Data/010515.csv";
		// Temp toggles tempGraph, so it is clicked only when the view is on.
		if (g.tempGraph)
			click(277, 55); // Temp
		click(202, 55); // Reset
	}

	@Test
	public void startDrawsTheSampleCurveInsideThePlot() {
		int inside = 0, outside = 0;
		// Counts pixels of the exact curve colour in columns 90 to 1189; rows 100 to 600 count as
		// inside the plot, and a single matching pixel outside fails.
		for (int y = 0; y < 700; y++)
			for (int x = 90; x < 1190; x++)
				if (startScreen.get(x, y) == 0xff20CF60) {
					if (y >= 100 && y <= 600)
						inside++;
					else
						outside++;
				}
		assertTrue(inside > 500);
		assertEquals(0, outside);
	}

	@Test
	public void inputLoadsTheChosenFileAndCancelKeepsIt() throws Exception {
		File file = csv(HEADER, "03.07.2016, 10:00:00, 5.100, 20.00, 3.300", "03.07.2016, 11:00:00, 5.200, 21.00, 3.300");
		// Narrows the x view first, so the asserts below show that loading puts the view back to
		// the full bounds and sdr back to 0.
		drag(550, 670, 640, 670); // x zoom
		long before = g.minXval;
		open(file);
		assertEquals(file.getAbsolutePath(), g.fname);
		assertEquals(g.fname, field(g.lblFile, GLabel.class, "text"));
		assertEquals(0, g.sdr.getValueI());
		assertTrue(g.minXval != before);
		assertEquals(g.minXval, g.vminXval);
		assertEquals(g.maxXval, g.vmaxXval);
		assertTrue(filter.accept(file));
		// A file that is not CSV must leave the loaded file and its label as they were.
		open(new File("data/GCS Logo.png").getAbsoluteFile());
		assertEquals(file.getAbsolutePath(), g.fname);
		assertEquals(g.fname, field(g.lblFile, GLabel.class, "text"));
		assertEquals(g.minXval, g.vminXval);
		// A null file cancels the chooser, which must also keep the file.
		open(null);
		assertEquals(file.getAbsolutePath(), g.fname);
	}

	@Test
	public void resetPutsTheSlidersBackAndGivesTheStartView() throws Exception {
		drag(30, 440, 30, 350);
		drag(641, 687, 841, 687);
		click(202, 55);
		click(202, 55);
		// Joins the six slider values into one string, so a failure shows all of them at once.
		assertEquals("0 0 200 200 0 200", g.sdr.getValueI() + " " + g.sdr1.getValueI() + " " + g.sdr2.getValueI() + " "
				+ g.sdr3.getValueI() + " " + g.sdr4.getValueI() + " " + g.sdr5.getValueI());
		assertEquals(startBounds, bounds());
	}

	@Test
	public void tempShowsTheTemperatureCurveAndItsSliders() throws Exception {
		click(277, 55);
		assertTrue(g.tempGraph);
		assertEquals(true, field(g.sdr4, GControl.class, "visible"));
		assertEquals(true, field(g.sdr5, GControl.class, "visible"));
		assertEquals(g.minY2val, g.vminY2val);
		assertEquals(g.maxY2val, g.vmaxY2val);
		PImage screen = g.get();
		int brown = 0;
		// Pixels whose red is more than 8 above their blue count as the temperature curve.
		for (int y = 100; y <= 600; y++)
			for (int x = 90; x < 1190; x++)
				if (g.red(screen.get(x, y)) - g.blue(screen.get(x, y)) > 8)
					brown++;
		assertTrue(brown > 500);
		click(277, 55);
		assertFalse(g.tempGraph);
		assertEquals(false, field(g.sdr4, GControl.class, "visible"));
		assertEquals(false, field(g.sdr5, GControl.class, "visible"));
	}

	@Test
	public void expPngSavesTheWindow() throws Exception {
		for (File shot : shots())
			shot.delete();
		click(352, 55);
		File[] shots = shots();
		assertEquals(1, shots.length);
		assertEquals(1280, g.loadImage(shots[0].getPath()).width);
		shots[0].delete();
	}

	@Test
	public void zoomNarrowsTheViewAndShiftMovesIt() throws Exception {
		drag(30, 440, 30, 350); // sdr1, upright at the left: y zoom
		assertEquals(99, g.sdr1.getValueI(), 1);
		// The y zoom must raise the view's bottom and cut its span below three quarters of the
		// full span.
		assertTrue(g.vminYval > g.minYval && g.yvSpan < g.ySpan * 3 / 4);
		drag(641, 687, 841, 687); // sdr2: x shift
		assertTrue(g.vminXval > g.minXval);
		// A shift moves the view without changing its width.
		assertEquals(g.xSpan, g.vmaxXval - g.vminXval);
	}

	// The bounds carry a margin of an eighth of the data's span: a tenth of the span with it.

	@Test
	public void rawColumnsGiveMillimetresAndThermistorTemperature() throws Exception {
		open(csv("Date, Time, Ch1, Ch2, Ch4", "01.05.2015, 10:00:00, 0.165, 1.65, 3.3", "01.05.2015, 11:00:00, 0.198, 2.2, 3.3"));
		// The values 0.165 and 0.198 give 5000 and 6000, a span of 1000; a margin of 125 on each
		// side makes ySpan 1250, and 1250 / 10 = 125, so minYval + 125 = 5000.
		assertEquals(5000, g.minYval + g.ySpan / 10, 2);
		assertEquals(6000, g.maxYval - g.ySpan / 10, 2);
		// Ch2 at half of Ch4 is the thermistor at 25 degrees
		assertEquals(25000, g.maxY2val - g.y2Span / 10, 2);
	}

	@Test
	public void aFallingSeriesIsBoundedByItsFirstAndLastValues() throws Exception {
		String[] lines = new String[25];
		lines[0] = HEADER;
		for (int h = 0; h < 24; h++)
			lines[h + 1] = String.format("01.05.2015, %02d:00:00, ", h) + (6000 - 20 * h) / 1000.0 + ", " + (20 - h / 2.0) + ", 3.3";
		open(csv(lines));
		assertEquals(6000, g.maxYval - g.ySpan / 10, 2);
		assertEquals(5540, g.minYval + g.ySpan / 10, 2);
		assertEquals(20000, g.maxY2val - g.y2Span / 10, 2);
	}

	@Test
	public void monthFirstDatesGiveTheSameTimes() throws Exception {
		// The date 3/7/2016 written month first must give the same times as 07.03.2016 written day
		// first.
		open(csv(HEADER, "3/7/2016, 10:00:00, 5.100, 20.00, 3.300", "3/7/2016, 11:00:00, 5.200, 21.00, 3.300"));
		long min = g.minXval, max = g.maxXval;
		open(csv(HEADER, "07.03.2016, 10:00:00, 5.100, 20.00, 3.300", "07.03.2016, 11:00:00, 5.200, 21.00, 3.300"));
		assertEquals(min, g.minXval);
		assertEquals(max, g.maxXval);
	}

	static String bounds() {
		// Twelve bounds in one string, so two states compare with a single assertEquals.
		return Arrays.toString(new long[] { g.minXval, g.maxXval, g.minYval, g.maxYval, g.minY2val, g.maxY2val,
				g.vminXval, g.vmaxXval, g.vminYval, g.vmaxYval, g.vminY2val, g.vmaxY2val });
	}

	/** Waits until the sketch has drawn n more frames, and with them handled the mouse. */
	static void frames(int n) throws InterruptedException {
		int end = g.frameCount + n;
		// Gives up quietly after 3000 polls of 10 ms, about 30 seconds.
		for (int i = 0; i < 3000 && g.frameCount < end; i++)
			Thread.sleep(10);
	}

	static void mouse(int action, int x, int y) {
		// postEvent queues the event, and the sketch thread handles it with a later frame, so
		// every caller waits for frames afterwards.
		g.postEvent(new MouseEvent(null, System.currentTimeMillis(), action, 0, x, y, PApplet.LEFT, 1));
	}

	static void click(int x, int y) throws InterruptedException {
		mouse(MouseEvent.PRESS, x, y);
		mouse(MouseEvent.RELEASE, x, y);
		frames(2);
	}

	static void drag(int x0, int y0, int x1, int y1) throws InterruptedException {
		mouse(MouseEvent.PRESS, x0, y0);
		// A single DRAG jumps straight to the end point.
		mouse(MouseEvent.DRAG, x1, y1);
		mouse(MouseEvent.RELEASE, x1, y1);
		frames(2);
	}

	/** Clicks Input and answers its file chooser with the file, or cancels it for null. */
	static void open(final File file) throws InterruptedException {
		// The thread starts before the click because the chooser dialog blocks the sketch thread
		// until it closes. It polls every 50 ms, 400 times, for a showing JDialog.
		new Thread(() -> {
			for (int i = 0; i < 400; i++) {
				for (Window w : Window.getWindows())
					if (w.isShowing() && w instanceof JDialog) {
						// Takes the JFileChooser to be the first component of the dialog's content
						// pane.
						JFileChooser chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
						filter = chooser.getFileFilter();
						// The chooser is changed on the Swing event thread.
						SwingUtilities.invokeLater(() -> {
							chooser.setSelectedFile(file);
							if (file == null)
								chooser.cancelSelection();
							else
								chooser.approveSelection();
						});
						return;
					}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		}).start();
		// 127,55 is the Input button.
		click(127, 55);
	}

	static File csv(String... lines) throws Exception {
		File file = File.createTempFile("graph", ".csv");
		file.deleteOnExit();
		Files.write(file.toPath(), Arrays.asList(lines));
		return file;
	}

	static File[] shots() {
		// Matches only screenshots named TH_Screen- with four digits in the sketch folder.
		return new File(g.sketchPath("")).listFiles((dir, name) -> name.matches("TH_Screen-\\d{4}\\.png"));
	}

	static Object field(Object control, Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		// Opens the protected and package fields of the G4P controls for reading.
		field.setAccessible(true);
		return field.get(control);
	}
}
