/*
 * Starts the chart applet CCCApp through TestHost.start with a parameter map, then checks its
 * content widget: the table's row, column and cell strings and the chart's type, class, categories
 * and values. A test may start several applets, since start closes the running host first, and the
 * @AfterEach method closes the last one. Toolbar tests post old-style action events to the buttons
 * or call doMenu. One test reads the strings a chart draws from the DebugGraphics log.
 */
package selrivik.InfoApplic;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DebugGraphics;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import selrivik.TestHost;
import selrivik.Chart2DLib.Chart2D;
import selrivik.ChartLib.Chart;
import selrivik.GraphicLib.ColorFont;

class CCCAppTest {
	/**
	 * Three products by two years, with axis1 varying fastest, so Plums 2001 is the empty value.
	 * It shows as "" in the table and as NaN in the chart, and floatdata 2 prints "12.50".
	 */
	static final String[] INLINE = { "axis1", "Product,Apples,Pears,Plums", "axis2", "Year,2001,2002",
		"values", "12.5,8.25,,14,9.5,7.75", "floatdata", "2" };
	TestHost host;

	/**
	 * Pairs in "more" are put after "base", so they replace any base value with the same name.
	 */
	static Map params(String[] base, String... more) {
		Map m = new HashMap();
		for (int i = 0; i < base.length; i += 2)
			m.put(base[i], base[i + 1]);
		for (int i = 0; i < more.length; i += 2)
			m.put(more[i], more[i + 1]);
		return m;
	}

	/**
	 * May return null when the applet stops before building its content, as in the last test.
	 */
	AppWidget start(String[] base, String... more) throws Exception {
		close();
		host = TestHost.start(new CCCApp(), params(base, more));
		return ((CCCApp)host.applet).panelApp.m_widContent;
	}

	@AfterEach
	void close() {
		if (host != null)
			host.close();
		host = null;
	}

	@Test
	void inlineValuesChartOverTable() throws Exception {
		AppWidget w = start(INLINE, "charttype", "line", "showpanel", "charttop");
		assertSame(w, ((CCCApp)host.applet).panelApp.m_widActive);
		assertEquals(5, w.iVisType);
		assertArrayEquals(new String[] { "Apples", "Pears", "Plums" }, w.sRow_a);
		assertArrayEquals(new String[] { "2001", "2002" }, w.sCol_a);
		assertArrayEquals(new String[] { "12.50", "14.00" }, w.sCell_a[0]);
		assertArrayEquals(new String[] { "", "7.75" }, w.sCell_a[2]);
		assertEquals(4, w.m_chart.iChartType);
		assertEquals(Chart2D.class, w.m_chart.getClass());
		// Chart series are the years and categories the products, so series 1 is 2002 across
		// Apples, Pears, Plums.
		assertArrayEquals(new double[] { 14, 9.5, 7.75 }, w.m_chart.dVal_a[1]);
		assertTrue(Double.isNaN(w.m_chart.dVal_a[0][2]));
	}

	@Test
	void filesWithHierarchyTotals() throws Exception {
		// The files are read from chart-data next to examples/test.html, the default document
		// base.
		AppWidget w = start(new String[] { "path", "chart-data", "axis1", "@Region.hie", "axis2", "@quarters.txt",
			"values", "@sales.txt", "showpanel", "tableleft" });
		assertEquals(6, w.iVisType);
		assertArrayEquals(new String[] { "World", "Europe", "France", "Germany", "America", "USA", "Canada" }, w.sRow_a);
		assertArrayEquals(new String[] { "200", "213", "225", "244" }, w.sCell_a[0]);
		assertArrayEquals(new String[] { "105", "113", "120", "128" }, w.sCell_a[4]);
		assertTrue(w.iLevel_a[2] > w.iLevel_a[1] && w.iLevel_a[1] > w.iLevel_a[0]);
		// Totals add up the hierarchy: World 200 = Europe 95 + America 105, Europe = 40 + 55,
		// America = 80 + 25.
		assertArrayEquals(new double[] { 200, 95, 40, 55, 105, 80, 25 }, w.m_chart.dVal_a[0]);
	}

	@Test
	void subCharts() throws Exception {
		// With axis1 fastest, subvalues1 is Apples North 5, Pears North 7, Apples South 6, Pears
		// South 8. Each sub-chart's series are its products over the categories North and South.
		AppWidget w = start(new String[] { "axis1", "Product,Apples,Pears,Plums", "axis2", "Region,North,South",
			"nsubcharts", "2", "subaxis11", "Apples,Pears", "subaxis12", "North,South", "subvalues1", "5,7,6,8",
			"subaxis21", "Plums", "subaxis22", "North,South", "subvalues2", "3,4", "charttype", "pie", "use3d", "1" });
		assertEquals(9, w.m_chart.iChartType);
		assertEquals(2, w.m_sub_a.length);
		assertEquals(Chart.class, w.m_sub_a[0].getClass());
		assertArrayEquals(new String[] { "North", "South" }, w.m_sub_a[0].sCat_a);
		assertArrayEquals(new double[] { 5, 6 }, w.m_sub_a[0].dVal_a[0]);
		assertArrayEquals(new double[] { 7, 8 }, w.m_sub_a[0].dVal_a[1]);
		assertArrayEquals(new double[] { 3, 4 }, w.m_sub_a[1].dVal_a[0]);
	}

	@Test
	void toolbarButtonsAndMenus() throws Exception {
		// Button indexes follow the label order asserted below: 1 ChartTop, 5 Map, 6 SortUp, 7
		// CSV.
		AppWidget w = start(INLINE, "menu", "yes", "enablemenu", "csv,SubCharts,SortUp,Map",
			"disablemenu", "pie,Help,chart");
		AppToolbar bar = null;
		for (Component c : ((CCCApp)host.applet).panelApp.getComponents())
			if (c instanceof AppToolbar)
				bar = (AppToolbar)c;
		StringBuffer sb = new StringBuffer();
		for (Component c : bar.getComponents())
			sb.append(((Button)c).getLabel()).append(' ');
		assertEquals("Table ChartTop Area Bar Line Map SortUp CSV Print ", sb.toString());
		press(bar, 5);
		assertEquals(8, w.m_chart.iChartType);
		press(bar, 6);
		assertArrayEquals(new String[] { "Plums", "Pears", "Apples" }, w.sRow_a);
		press(bar, 1);
		assertEquals(5, w.iVisType);
		press(bar, 7);
		// The CSV follows the sorted row order and the two-decimal format, and the null cell is an
		// empty field.
		assertEquals("Product / Year,2001,2002\nPlums,,7.75\nPears,8.25,9.50\nApples,12.50,14.00\n",
			((TextArea)w.m_winCSV.getComponent(0)).getText());
	}

	@Test
	void menuNoShowsNoToolbar() throws Exception {
		start(INLINE, "menu", "no");
		// Searches the whole panel tree, so a toolbar nested in another container would also
		// count.
		assertTrue(TestHost.components(((CCCApp)host.applet).panelApp, AppToolbar.class).isEmpty());
	}

	@Test
	void sortAndXYChartOfTheShownColumn() throws Exception {
		// Values run axis1 fastest, so Dams are Ob 2, Nile 1, Don 3. sel2 shows the Dams column,
		// and SortDown orders the rows by it: Don, Ob, Nile.
		AppWidget w = start(new String[] { "axis1", "River,Ob,Nile,Don", "axis2", "Stat,Km,Dams", "sel2", "Dams",
			"values", "3650,6650,1870,2,1,3", "charttype", "xy" });
		w.doMenu(16); // SortDown
		assertArrayEquals(new String[] { "Don", "Ob", "Nile" }, w.sRow_a);

		// integer values 0..2: distinct value labels; the legend lists only the series drawn, in its colour
		w = start(new String[] { "axis1", "River,Ob,Nile,Don", "axis2", "Stat,Km,Dams",
			"values", "3650,6650,1870,2,1,2", "charttype", "xy" });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// With LOG_OPTION, DebugGraphics writes each call to the stream set here. The loop keeps
		// the text of the "Drawing string" lines, which gives the legend "Dams", the labels 0..2
		// and a 1000..7000 scale covering the Km values 1870..6650.
		DebugGraphics.setLogStream(new PrintStream(out));
		DebugGraphics g = new DebugGraphics(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics());
		g.setDebugOptions(DebugGraphics.LOG_OPTION);
		w.m_chart.draw(g, 0, 0, 400, 300);
		StringBuffer sb = new StringBuffer();
		for (String line : out.toString().split("\n"))
			if (line.contains("Drawing string: "))
				sb.append(line.replaceAll(".*Drawing string: \"(.*)\" at.*", "$1 "));
		assertEquals("Dams 0 1 2 1000 2000 3000 4000 5000 6000 7000 ", sb.toString());
		// Element 1 of the split follows the first "Setting color:", so the first colour set must
		// be palette entry 1.
		assertTrue(out.toString().split("Setting color: ")[1].startsWith(ColorFont.color_a[1].toString()));
	}

	/**
	 * Uses the AWT 1.0 event path on the calling thread, unlike TestHost.press, which dispatches
	 * an ActionEvent on the event thread.
	 */
	static void press(AppToolbar bar, int i) {
		Button b = (Button)bar.getComponent(i);
		b.postEvent(new Event(b, Event.ACTION_EVENT, b.getLabel()));
	}

	@Test
	void layoutAndChartTypeRules() throws Exception {
		// a descriptor file in the table parameter makes a chart a table and keeps the combined layouts
		File desc = File.createTempFile("view", ".desc");
		Files.writeString(desc.toPath(), "#00000 \"notitle\"\n");
		// Each row holds showpanel, layout, the expected iVisType and the name that gets the
		// descriptor URL. An empty name files it under "", so only the rows naming "table" pass
		// it.
		String[][] cases = { { "both", "auto", "7", "" }, { "both", "vert", "5", "" }, { "tabletop", "horiz", "4", "table" },
			{ "chart", "auto", "3", "table" } };
		for (String[] c : cases)
			assertEquals(Integer.parseInt(c[2]), start(INLINE, "showpanel", c[0], "layout", c[1], c[3], desc.toURI().toString()).iVisType);

		// unset chart type draws bars; use3d gives the 3D look; labels cut; null, error code and overflow cells
		AppWidget w = start(new String[] { "axis1", "Fruit,Apple,Banana,Cherry,Date", "axis2", "Y,1",
			"values", "1,,-9.92,9.99", "floatdata", "2", "nullvalue", "-1000", "overflowval", "999",
			"charttype", "donut", "use3d", "1", "maxLabelLength", "2", "colormap", "#112233", "rotfontcolor", "#445566" });
		assertEquals(1, w.iVisType);
		assertEquals(1, w.m_chart.iChartType);
		assertEquals(Chart.class, w.m_chart.getClass());
		assertArrayEquals(new String[] { "Ap", "Ba", "Ch", "Da" }, w.m_chart.sCat_a);
		assertEquals("Unknown String Value", w.sNullValue);
		assertArrayEquals(new String[][] { { "1.00" }, { "" }, { w.sNullValue }, { w.sOverflow } }, w.sCell_a);
		assertTrue(Double.isNaN(w.m_chart.dVal_a[0][2]) && Double.isNaN(w.m_chart.dVal_a[0][3]));
		// ColorFont's palette and rotated-font colour are static, so these settings stay for later
		// tests in the same JVM.
		assertEquals(new Color(0x112233), ColorFont.color_a[0]);
		assertEquals(new Color(0x445566), ColorFont.rotfont_color);
	}

	@Test
	void chartMaxValuesFromUniversalConf() throws Exception {
		File dir = Files.createTempDirectory("codebase").toFile();
		// Universal.conf in the code base limits the chart to two values, while the table keeps
		// all three rows.
		Files.writeString(new File(dir, "Universal.conf").toPath(), "chartMaxValues=2\n");
		CCCApp app = new CCCApp();
		// Built by hand to pass this code base. Only init() is called, not start().
		host = new TestHost(app, params(INLINE), new File("examples/test.html").toURI().toURL(), dir.toURI().toURL());
		host.frame.add(app);
		host.frame.setSize(640, 480);
		host.frame.setVisible(true);
		app.init();
		// Resets the static limit after the chart is built, so later charts are not cut.
		Chart2D.setChartMaxValues(-1);
		AppWidget w = app.panelApp.m_widContent;
		assertArrayEquals(new String[] { "Apples", "Pears" }, w.m_chart.sCat_a);
		assertEquals(2, w.m_chart.dVal_a[1].length);
		assertEquals(3, w.sCell_a.length);
	}

	@Test
	void destroyAfterEarlyReturn() throws Exception {
		// A wrong username/password pair leaves a Label as the applet's only visible content and
		// no content widget. close() then runs stop() and destroy() after that early return.
		assertNull(start(new String[] { "username", "nobody,wrong" }));
		assertTrue(host.applet.getComponent(0) instanceof Label);
		close();
	}
}
