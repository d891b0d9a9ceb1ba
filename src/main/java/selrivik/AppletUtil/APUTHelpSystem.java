package selrivik.AppletUtil;

import java.applet.Applet;
import java.net.URL;

/**
 * Shows help documents: help/<language>/<document> under the applet's code base, in the
 * browser through the applet context.
 */
public class APUTHelpSystem {
  private static Applet m_applet = null;
  private static String m_sLang = "en";

  public static void initialize(Applet a) {
    m_applet = a;
  }

  public static void setLang(String sLang) {
    m_sLang = sLang;
  }

  public static void showHelp(String sDocument) {
    try {
      m_applet.getAppletContext().showDocument(
        new URL(m_applet.getCodeBase(), "help/" + m_sLang + "/" + sDocument), "_blank");
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
