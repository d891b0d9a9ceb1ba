package selrivik.ClntLib;

import java.applet.Applet;

/** Keeps the applet for the communication classes. */
public class ClntInfo {

   private static Applet m_applet;

   public static void init(Applet a) {
      m_applet = a;
   }

   /** The applet given to init, or null before. */
   public static Applet getApplet() {
      return m_applet;
   }
}
