package selrivik.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Label;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jalvofen.api.Util;
import jalvofen.api.UtilConfigTest;
import selrivik.CommonUI.CUDialogAlert;
import selrivik.Widgets.WGWindow;

public class G11NTest
{
   @TempDir
   File tmp;

   Locale locale = Locale.getDefault();

   @BeforeEach
   void setUp() throws Exception
   {
      UtilConfigTest.copyHome(tmp);
   }

   @AfterEach
   void tearDown()
   {
      System.clearProperty("selrivik.home");
      Locale.setDefault(locale);
   }

   /** JISTool.toJIS of a full-width tilde, with JISTool loaded afresh under the given language and os.name. */
   static String toJIS(String sLanguage, String sOS) throws Exception
   {
      String sOldOS = System.getProperty("os.name");
      URL classes = JISTool.class.getProtectionDomain().getCodeSource().getLocation();
      URLClassLoader loader = new URLClassLoader(new URL[] {classes}, ClassLoader.getPlatformClassLoader());
      try
      {
         Locale.setDefault(new Locale(sLanguage));
         System.setProperty("os.name", sOS);
         Class c = Class.forName(JISTool.class.getName(), true, loader);
         String s = (String) c.getMethod("toJIS", String.class).invoke(null, "\uff5e");
         assertEquals("\uff5e", c.getMethod("toCp932", String.class).invoke(null, s));
         return s;
      }
      finally
      {
         System.setProperty("os.name", sOldOS);
         loader.close();
      }
   }

   @Test
   void g11nPrefsAndJISTool() throws Exception
   {
      Util util = new Util();
      assertEquals("ja", util.getG11NPrefVal("IsCp932"));
      assertEquals("ja,zh,ko", util.getG11NPrefs().getProperty("IsAlphabet"));

      assertEquals("\u301c", toJIS("ja", "Windows NT"));
      assertEquals("\uff5e", toJIS("en", "Windows NT"));
      assertEquals("\uff5e", toJIS("ja", "Linux"));
      // Loading JISTool finalizes the shared Util; getInstance replaces it
      Util.getInstance();
      assertEquals("a\\", JISTool.toCp932("a\\"));
      assertNotNull(Util.getInstance().getComm());
   }

   /** The visible message lines of an alert showing sMessage under the given language. */
   static String lines(String sLanguage, String sMessage)
   {
      Locale.setDefault(new Locale(sLanguage));
      Applet applet = new Applet();
      CUDialogAlert alert = new CUDialogAlert(applet, -1001, sMessage);
      String s = "";
      Component[] c_a = alert.getComponents();
      for (int i = 0; i < c_a.length; i++)
         if (c_a[i] instanceof Label && c_a[i].isVisible())
            s += ((Label) c_a[i]).getText() + "|";
      WGWindow.disposeAll(applet);
      return s;
   }

   @Test
   void alertWrapsPerCharacterForIsAlphabet()
   {
      String sWord = "";
      for (int i = 0; i < 80; i++)
         sWord += "x";
      // Per word: a word wider than a line stands whole on the first line, with no empty line before it
      assertEquals(sWord + " |", lines("en", sWord));
      // Per character: lines are cut inside the word
      String s = lines("ja", sWord);
      assertTrue(s.split("\\|").length > 1, s);
      assertEquals(sWord, s.replace("|", ""));
   }
}
