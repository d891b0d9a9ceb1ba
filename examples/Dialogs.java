import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

import jalvofen.security.VSDlgPassword;
import selrivik.CommonUI.CUDialogAlert;
import selrivik.Widgets.WGWindow;
import selrivik.Widgets.WGWindowListener;

/**
 * The dialogs example: an alert, and the password dialog for a user (default administrator).
 *   java -cp target/classes:<deps> examples/Dialogs.java [user]
 */
@SuppressWarnings("removal")
public class Dialogs
{
  public static void main(String[] args) throws Exception
  {
    final URL codeBase = VSDlgPassword.class.getProtectionDomain().getCodeSource().getLocation();
    Applet applet = new Applet();
    applet.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return codeBase; }
      public URL getCodeBase() { return codeBase; }
      public String getParameter(String sName) { return null; }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int iWidth, int iHeight) { }
    });
    String sUser = args.length > 0 ? args[0] : "administrator";

    new CUDialogAlert(applet, -1001, CUDialogAlert.MODE_INFORMATION,
        "This is a CUDialogAlert. The password dialog for " + sUser + " is open beside it.").show();
    VSDlgPassword dlg = new VSDlgPassword("Change password", "Type the old password of " + sUser + ", then the new one twice.",
        sUser, applet, new WGWindowListener() {
          public void wgWindowMessage(WGWindow window, int iMessage, Object objArg)
          {
            System.out.println("VSDlgPassword message " + iMessage);
            if (iMessage != VSDlgPassword.MSG_HELP)
              System.exit(0);
          }
        });
    dlg.pack();
    dlg.show();
  }
}
