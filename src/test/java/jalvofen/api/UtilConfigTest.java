/*
 * Tests Util's reading of the server configuration against a copy of the shipped home folder in a
 * JUnit temporary directory. setUp makes a fresh copy for each test and points selrivik.home at
 * it, so tests can rewrite cluster.conf, Install.conf or Universal.conf freely; tearDown clears
 * the property again. Most checks build a new Util after each rewrite, so they do not depend on
 * whether an existing instance keeps what it read earlier.
 */
package jalvofen.api;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import selrivik.service.config.ConfAccessorInt;
import selrivik.service.file.SMFileManagerDef;

public class UtilConfigTest
{
   @TempDir
   File tmp;

   File home;

   /** Copies the shipped server home folder into dir and points selrivik.home at the copy. */
   public static File copyHome(File dir) throws IOException
   {
      File copy = new File(dir, "home");
      // new File("home") is relative to the working directory, so these tests must run from the
      // folder that holds the shipped home.
      copy(new File("home"), copy);
      // SMFileManagerFactory.getHome reads this property, so every file manager and configuration
      // reader then works on the copy. The setting is process-wide until tearDown clears it.
      System.setProperty("selrivik.home", copy.getPath());
      return copy;
   }

   /**
    * Recurses through folders. Files.copy refuses an existing target, which holds here because
    * each TempDir starts empty.
    */
   static void copy(File from, File to) throws IOException
   {
      if (from.isDirectory())
      {
         to.mkdirs();
         for (String s : from.list())
            copy(new File(from, s), new File(to, s));
      }
      else
         Files.copy(from.toPath(), to.toPath());
   }

   static void write(File f, String s) throws IOException
   {
      // Properties.load(InputStream), which ConfAccessor uses, decodes ISO-8859-1, so writing with
      // that charset keeps every character of s as written.
      Files.write(f.toPath(), s.getBytes("ISO-8859-1"));
   }

   @BeforeEach
   void setUp() throws IOException
   {
      home = copyHome(tmp);
   }

   @AfterEach
   void tearDown()
   {
      System.clearProperty("selrivik.home");
   }

   @Test
   void serverSettings() throws IOException
   {
      Util util = new Util();
      // The expected form is an absolute path ending with the separator, which is what
      // ConfAccessor's DOCHOME branch returns after normalizing.
      assertEquals(home.getAbsolutePath() + File.separator, util.getDocHome());
      assertEquals(Locale.US, util.getLocale());
      assertEquals("UTF-8", util.getCharSet());
      assertEquals("LINUX", util.getServerOS());
      assertFalse(util.isWindowUTF8());
      assertEquals(Util.IP_POLICY_NONE, util.getIPPolicy());

      File conf = new File(home, "server/cluster.conf");
      // AUTHENTICATION is one of the multi-valued keys, so it reaches Util as four strings. Its
      // only policy name, IP_POLICY_HYBRID, is what getIPPolicy must return.
      write(conf, "LOCALE_LANGUAGE=ja\nLOCALE_COUNTRY=JP\nLOCAL_CHARSET=UTF-8\nREPORTER_OS=WINDOWS\n"
                  + "AUTHENTICATION=0,0,0,IP_POLICY_HYBRID\n");
      util = new Util();
      assertEquals(new Locale("ja", "JP"), util.getLocale());
      assertEquals("UTF-8", Util.getCharSetforMsg());
      assertEquals("WINDOWS", util.getServerOS());
      assertTrue(util.isWindowUTF8());
      assertEquals(Util.IP_POLICY_HYBRID, util.getIPPolicy());

      // Configuration that can't be read
      conf.delete();
      // Without the file, ConfAccessor.getParameter throws ClntCommException. Util is expected to
      // fall back to Locale.US and UTF-8, and to give null for DOCHOME and the OS.
      util = new Util();
      assertEquals(Locale.US, util.getLocale());
      assertNull(util.getDocHome());
      assertNull(util.getServerOS());
      assertEquals("UTF-8", util.getCharSet());
   }

   @Test
   void installConf() throws Exception
   {
      Util util = new Util();
      ConfAccessorInt conf = util.getInstallConf();
      // PORTLET is multi-valued, so the shipped Install.conf must yield a String[] of ten entries.
      assertEquals(10, ((String[]) conf.getParameter("PORTLET")).length);

      write(new File(home, "Install.conf"), "PORTLET=1,0,1\n");
      assertArrayEquals(new String[] {"1", "0", "1"}, new Util().getAppMask());
   }

   @Test
   void language() throws IOException
   {
      assertEquals("en", Util.getLanguage());
      File conf = new File(home, "server/cluster.conf");
      write(conf, "REPORTER_OS=LINUX\nLOCALE_LANGUAGE=ja\n");
      // The static getLanguage is expected to follow each rewrite and the deletion with no new
      // Util.
      assertEquals("ja", Util.getLanguage());
      conf.delete();
      assertEquals("en", Util.getLanguage());
   }

   @Test
   void universalPrefs()
   {
      Util util = new Util();
      assertEquals("./selrivik/Comm/conversion-combined/", util.getUniversalPrefVal("commPath"));
      util.setUniversalPrefVal("chartMaxValues", "500");
      util.setUniversalPrefs();
      util.setIPPolicy(Util.IP_POLICY_RESTRICTED);
      // Only known policy names are accepted; an unknown one throws IllegalArgumentException.
      assertThrows(IllegalArgumentException.class, () -> util.setIPPolicy("IP_POLICY_ANY"));

      Util util2 = new Util();
      // A new Util sees the value, so setUniversalPrefs must have written it to the file.
      assertEquals("500", util2.getUniversalPrefVal("chartMaxValues"));
      assertEquals(Util.IP_POLICY_RESTRICTED, util2.getUniversalPrefs().getProperty("IP_POLICY_NAME"));

      // a read that failed once keeps nothing, so a later save keeps the file's settings
      File prefs = new File(home, "Universal.conf"), moved = new File(home, "Universal.moved");
      // The rename makes Universal.conf unreadable while util3 is built.
      prefs.renameTo(moved);
      Util util3 = new Util();
      assertNull(util3.getUniversalPrefs());
      moved.renameTo(prefs);
      util3.setUniversalPrefVal("chartMaxValues", "600");
      util3.setUniversalPrefs();
      assertEquals("./selrivik/Comm/conversion-combined/", new Util().getUniversalPrefVal("commPath"));
   }

   @Test
   void passwordLength() throws IOException
   {
      Util util = new Util();
      // With the shipped PASSWORD setting, a length of 6 gives 4 and a length of 3 gives -4; with
      // PASSWORD=0 even a length of 1 gives 0.
      assertEquals(4, util.isPasswordLengthValid(6));
      assertEquals(-4, util.isPasswordLengthValid(3));

      write(new File(home, "server/cluster.conf"), "PASSWORD=0\n");
      assertEquals(0, new Util().isPasswordLengthValid(1));
   }

   @Test
   void fileManagerAndSessionLog() throws Exception
   {
      Util util = new Util();
      SMFileManagerDef fm = util.getFileManager();
      // Util hands out one cached file manager. After destroyFileManager the old one throws
      // IOException, because SMFileManager.destroy nulls its home, and a new one is created.
      assertSame(fm, util.getFileManager());
      assertTrue(new String(fm.getFile("G11N.cfg")).contains("IsCp932"));
      util.destroyFileManager();
      assertThrows(IOException.class, () -> fm.getFile("G11N.cfg"));
      assertNotSame(fm, util.getFileManager());

      // There is no session log until setSession. finalize, called directly as an ordinary method,
      // must write both the open and the close line to server/session.log.
      assertNull(util.getSessionLog());
      util.setSession("s1");
      assertSame(util.getSessionLog(), util.getSessionLog());
      util.finalize();
      String sLog = new String(Files.readAllBytes(new File(home, "server/session.log").toPath()));
      assertTrue(sLog.contains(" s1 open\n") && sLog.contains(" s1 close\n"), sLog);
   }

   @Test
   void getInstanceAfterFinalize()
   {
      Util util = Util.getInstance();
      assertSame(util, Util.getInstance());
      util.finalize();
      Util util2 = Util.getInstance();
      // After finalize, getInstance must build a new instance with a working Comm.
      assertNotSame(util, util2);
      assertNotNull(util2.getComm());
   }
}
