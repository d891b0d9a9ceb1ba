package selrivik.SQLUtil;

import java.applet.Applet;

import jalvofen.api.Util;

/**
 * The application context (the admin applet) that the administration windows use.
 */
public interface SUAppLsnr
{
  public Applet getApplet();
  public String getProductName();
  public Util getUtil();
}
