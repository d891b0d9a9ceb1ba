package selrivik.Widgets;

/**
 * Facts about the Java VM the widgets run in.
 */
public class WGGlobals {
  /** true only in the Microsoft Internet Explorer 4 VM */
  public static boolean bMSIE4 = false;

  public static void init() {
    String sVendor = System.getProperty("java.vendor", "");
    bMSIE4 = sVendor.startsWith("Microsoft") && System.getProperty("java.version", "").startsWith("1.1");
  }
}
