/*
 * Tests the chart applet's server-backed ways of loading data against a DataServer started once
 * for the class over home/olap. Its port is published under selrivik.dataserver.port. Each test
 * reads the parameters of an example page, replaces some, starts CCCApp, and checks StrData's
 * dimensions and the widget's cells. StrData's cache is emptied before each test. One test needs a
 * PostgreSQL database on localhost.
 */
package selrivik.InfoApplic;

import static org.junit.jupiter.api.Assertions.*;

import java.applet.Applet;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import selrivik.AppletUtil.APUTResourceBundle;
import selrivik.DataLib.DataServer;
import selrivik.DataLib.StrData;
import selrivik.TestHost;

/** The chart applet's server ways (username, filetype, database) against the data server stand-in. */
class ServerPathsTest {

   static DataServer s_server;
   TestHost host;

   @BeforeAll
   static void startServer() throws Exception {
      // Port 0 here; the port actually bound is read back with getPort.
      s_server = new DataServer(new File("home/olap"), 0);
      s_server.start();
      System.setProperty("selrivik.dataserver.port", String.valueOf(s_server.getPort()));
   }

   @AfterAll
   static void stopServer() throws Exception {
      s_server.shutDown();
      // Cleared so test classes run later see no stale port.
      System.clearProperty("selrivik.dataserver.port");
   }

   @BeforeEach
   void clearCache() {
      // The cache is reached through the class, so without this one test could see data loaded by
      // another.
      StrData.clear_cache();
   }

   @AfterEach
   void close() {
      if (host != null)
         host.close();
      host = null;
   }

   /** The page's parameters, some replaced. */
   static Map params(String sPage, String... sKeyVal_a) throws Exception {
      Map map = new HashMap();
      // Matches only tags written exactly as <param name="..." value="..."> with double quotes,
      // name first and no closing slash. Other tags are skipped.
      Matcher m = Pattern.compile("<param name=\"([^\"]+)\" value=\"([^\"]*)\">")
         .matcher(new String(Files.readAllBytes(new File("examples/" + sPage).toPath())));
      while (m.find())
         map.put(m.group(1), m.group(2));
      for (int i = 0; i < sKeyVal_a.length; i += 2)
         map.put(sKeyVal_a[i], sKeyVal_a[i + 1]);
      return map;
   }

   /**
    * Returns the first cell whose row and column labels both match, or null if either label is
    * absent.
    */
   static String cell(AppWidget w, String sRow, String sCol) {
      for (int r = 0; r < w.sRow_a.length; r++)
         for (int c = 0; c < w.sCol_a.length; c++)
            if (w.sRow_a[r].equals(sRow) && w.sCol_a[c].equals(sCol))
               return w.sCell_a[r][c];
      return null;
   }

   static AppWidget widget(CCCApp app) {
      // Assumes the panel has at least one widget; elementAt throws on an empty vector.
      return (AppWidget) app.panelApp.vWidgets.elementAt(0);
   }

   /** Hosts the chart applet with the page's parameters, some replaced. */
   CCCApp start(String sPage, String... sKeyVal_a) throws Exception {
      host = TestHost.start(new CCCApp(), params(sPage, sKeyVal_a));
      return (CCCApp) host.applet;
   }

   @Test
   void serverPageLoadsDimlistFromTheDataServer() throws Exception {
      CCCApp app = start("chart-server.html");
      StrData sd = app.strdata;
      assertArrayEquals(new String[] { "Product", "Year" }, sd.get_dimnames(StrData.FN_SID));
      assertEquals("Products", sd.get_dimname(StrData.FN_NAME, 0));
      assertEquals(5, sd.get_nflds(0));
      assertEquals("Desks", sd.get_fname(StrData.FN_NAME, 0, 2));
      // Desk's parent is Hardware, whose parent is the root All
      assertEquals("Hardware", sd.get_fname(StrData.FN_SID, 0, sd.get_hier(0, false).f_parent[2]));
      assertEquals(2, sd.get_hlevel(0, 2));
      // cells through read_query, Region (not in dimlist) summed: Desk 2002 = 12 + 22, All 2001 = 111
      AppWidget w = widget(app);
      // m_buf is product * 3 + year, so Desks (2) in 2002 (1) is index 7 = 34, and All (0) in 2003
      // (2) is index 2 = 147.
      assertEquals(34, w.m_buf[2 * 3 + 1]);
      assertEquals(147, w.m_buf[0 * 3 + 2]);
      assertEquals("111", cell(w, "2001", "All products"));
   }

   @Test
   void filterPageRunsReadcsvOnTheServer() throws Exception {
      CCCApp app = start("chart-filter.html");
      StrData sd = app.strdata;
      assertEquals("Product", sd.get_dimname(StrData.FN_NAME, 1));
      assertEquals("Chair", sd.get_fname(StrData.FN_NAME, 1, 1));
      assertEquals(3, sd.get_nflds(0));
      AppWidget w = widget(app);
      assertEquals("30", cell(w, "Desk", "2001"));
      assertEquals("90", cell(w, "Software", "2003"));
      // read again, with no stream left from read_dims: the request names no axes, so the filter
      // answers the total, parsed without the request's own text
      assertTrue(sd.read_values(null));
      // Cell 0 of the reread holds the filter's total, 387.
      assertEquals(387, sd.databuffer[0]);
   }

   @Test
   void queryPageGetsCellsFromDBengineQueries() throws Exception {
      CCCApp app = start("chart-query.html");
      AppWidget w = widget(app);
      // On this page the cells reach the widget while StrData's own buffer stays null.
      assertNull(app.strdata.databuffer);
      // Hardware = Desks + Chairs, over both regions
      assertEquals("41", cell(w, "Hardware", "2001"));
      assertEquals("90", cell(w, "Software", "2003"));
   }

   @Test
   void withoutAnAppletTheFilterRunsAsALocalProcess() throws Exception {
      StrData sd = new StrData();
      sd.load_data(",12,-,-,examples/server-sales.csv,CSVr," + System.getProperty("java.class.path")
                   + ",-\nProduct\nYear\n-\n-\nAmount\n", new int[1]);
      assertTrue(sd.read_values(sd.read_dims()));
      assertEquals("Chair", sd.get_fname(StrData.FN_SID, 1, 1));
      // Year is internal dim 0: Desk 2002 = 12 + 22
      assertEquals(34, sd.databuffer[1 * 3 + 0]);
   }

   @Test
   void rdbFilterReadsATableOfTheRepositoryDatabase() throws Exception {
      // Needs a local PostgreSQL server with this database and user, or the test fails here. Rows
      // are deleted first so rows left by an earlier run don't add up.
      Connection conn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/selrivik", "selrivik", "selrivik");
      Statement st = conn.createStatement();
      st.execute("CREATE TABLE IF NOT EXISTS ds_test_sales (region TEXT, product TEXT, amount NUMERIC)");
      st.execute("DELETE FROM ds_test_sales");
      st.execute("INSERT INTO ds_test_sales VALUES ('North', 'Desk', 10), ('South', 'Desk', 20), ('North', 'Chair', 5.5)");
      try {
         // The overrides point chart-filter.html's filter at the table. floatdata 1 prints Desk
         // North as "10.0", and Chair South, which has no row, gives "".
         AppWidget w = widget(start("chart-filter.html", "filetype", "RDBr", "path", "ds_test_sales",
            "axis1", "Product", "axis2", "Region", "values", "amount", "floatdata", "1"));
         assertEquals("10.0", cell(w, "Desk", "North"));
         assertEquals("5.5", cell(w, "Chair", "North"));
         assertEquals("", cell(w, "Chair", "South"));
      } finally {
         st.execute("DROP TABLE ds_test_sales");
         conn.close();
      }
   }

   @Test
   void wrongUserOrDatabaseStopsAtTheProgressLabel() throws Exception {
      // The applet is hosted but never initialised; StrData signs in through it with a wrong
      // password. error_string joins the message and its context with backquotes.
      Applet ap = new Applet();
      new TestHost(ap, params("chart-server.html"), new File("examples/chart-server.html").toURI().toURL(),
                   new File("target").toURI().toURL());
      StrData sd = new StrData(ap, null, "demo", "wrong");
      assertEquals(APUTResourceBundle.getString("SDT_8") + ":`null`DBengine`demo.str`sales", sd.error_string());
      assertEquals("unknown user or wrong password: demo", sd.get_errormsg());

      // A database that doesn't exist stops start-up at the progress label, before any widget is
      // made.
      CCCApp app = start("chart-server.html", "database", "nosuch");
      assertEquals(APUTResourceBundle.getString("APP075"), app.labelProgress.getText());
      assertTrue(app.panelApp.vWidgets.isEmpty());
      assertEquals(APUTResourceBundle.getString("SDT_0") + ":`null`DBengine`demo.str`nosuch", app.strdata.error_string());
   }
}
