package selrivik.SpaceSqlAdmin;

/**
 * Product facts of the administration applet.
 */
public class SMApplet
{
  public static String sProductName = "SpaceSQL Administrator";
}
