package selrivik.SQLUtil;

/**
 * The application context (the admin applet) that the administration windows use.
 */
public interface SUAppLsnr
{
  public String getProductName();
}
