package selrivik.SpaceSqlAdmin;

import selrivik.Widgets.WGWindow;

import java.applet.Applet;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

/**
 * The icons of the administration applet, loaded from the code base.
 */
public class SMIconImage
{
  // The icon of the applet's windows.
  public static Image imageAdmin = null;

  public static void initialize(Applet a)
  {
    imageAdmin = load(a, "images/SMAdmin.gif", 16, 16);
    WGWindow.setAppletImage(a, imageAdmin);
  }

  // A blank image of the given size stands in where the art is missing.
  private static Image load(Applet a, String sName, int iWidth, int iHeight)
  {
    try
    {
      URL url = new URL(a.getCodeBase(), sName);
      url.openStream().close();
      return a.getImage(url);
    }
    catch (Exception e)
    {
      return new BufferedImage(iWidth, iHeight, BufferedImage.TYPE_INT_ARGB);
    }
  }
}
