/*
 * Checks the static text catalogue. Built-in common texts are available before any init, and a key
 * that is not found comes back as itself. Each init call merges another bundle, from the code base
 * or from a folder, into the same catalogue without losing earlier entries.
 */
package selrivik.AppletUtil;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class APUTResourceBundleTest {

  @Test
  void commonTextsWorkBeforeAnyInitAndMissingKeysFallBackToTheKey() {
    assertEquals("OK", APUTResourceBundle.getString("Common001"));
    assertEquals("Warning", APUTResourceBundle.getString("CU028"));
    assertEquals("Total sales", APUTResourceBundle.getString("Total sales", false));
    assertEquals("NoSuchKey", APUTResourceBundle.getString("NoSuchKey"));
  }

  @Test
  void chartBundleIsAddedFromTheCodeBase() {
    URL codeBase = APUTResourceBundle.class.getProtectionDomain().getCodeSource().getLocation();
    // Init with the code base URL loads the named bundle for the locale from beside the classes,
    // and the common texts stay available afterwards.
    APUTResourceBundle.init(codeBase, "SpaceCharts", Locale.ENGLISH);
    assertEquals("Creating the panel...", APUTResourceBundle.getString("APP073"));
    assertEquals("OK", APUTResourceBundle.getString("Common001"));
  }

  @Test
  void folderBundleAddsEntriesAndTheLanguageFileWins(@TempDir Path dir) throws Exception {
    write(new File(dir.toFile(), "T.properties"), "T1=base one\nT2=base two\n");
    write(new File(dir.toFile(), "T_fr.properties"), "T1=un\n");
    // The French file overrides T1, while T2, which that file lacks, still comes from the base
    // file.
    new APUTResourceBundle().init(dir.toString(), "T", Locale.FRENCH);
    assertEquals("un", APUTResourceBundle.getString("T1"));
    assertEquals("base two", APUTResourceBundle.getString("T2", false));
    assertEquals("OK", APUTResourceBundle.getString("Common001"));
    // a bundle missing from the folder leaves the catalogue as it is
    new APUTResourceBundle().init(dir.toString(), "Missing");
    assertEquals("un", APUTResourceBundle.getString("T1"));
  }

  private static void write(File file, String sText) throws Exception {
    FileWriter w = new FileWriter(file);
    w.write(sText);
    w.close();
  }
}
