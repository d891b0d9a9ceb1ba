/*
 * Starts the admin applet SMMainApplet through TestHost and follows its sign-in paths. No
 * username, an empty one or an unknown session ID lead to the connect dialog. A listed session
 * opens the main window directly, and a user in neither role gets error 1284. Each test waits
 * until the applet's loading has cleared its components, then finds windows by class name through
 * WGWindow.getWindow and counts only those showing.
 */
package selrivik.SpaceSqlAdmin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Label;
import java.awt.List;
import java.awt.TextField;
import java.util.HashMap;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import selrivik.TestHost;
import selrivik.Widgets.WGWindow;

// The admin applet as the host starts it, against the repository (administrator/admin, guest/guest)
// and home/server/sessions.list.
class SMMainAppletTest {
  /**
   * Set by start() in every test; close() assumes it is not null.
   */
  private TestHost host;

  @AfterEach
  void close() {
    host.close();
  }

  // Starts the applet and waits until its loading thread has removed the progress bar.
  private void start(String sUser, String sSession) throws Exception {
    HashMap params = new HashMap();
    // A null argument leaves the parameter out, which differs from the empty username one test
    // passes.
    if (sUser != null) params.put("username", sUser);
    if (sSession != null) params.put("sessionID", sSession);
    host = TestHost.start(new SMMainApplet(), params);
    // Polls every 100 ms, at most 200 times (about 20 seconds). If the bar stays, the test goes on
    // and its later checks fail.
    for (int i = 0; i < 200 && host.applet.getComponentCount() > 0; i++) Thread.sleep(100);
  }

  private WGWindow window(Class c) {
    WGWindow w = WGWindow.getWindow(c.getName(), host.applet);
    // A window that exists but is hidden counts as absent, so a closed dialog reads as null.
    return (w != null && w.isShowing()) ? w : null;
  }

  // Signs in through the connect dialog and returns its status line.
  private String signIn(WGWindow dlg, String sUser, String sPassword) throws Exception {
    // Relies on the dialog's component order: field 0 is the user, field 1 the password, button 0
    // signs in, and label 2 is the status line.
    Vector vFields = TestHost.components(dlg, TextField.class);
    ((TextField)vFields.elementAt(0)).setText(sUser);
    ((TextField)vFields.elementAt(1)).setText(sPassword);
    // TestHost.press waits for the event thread to run the handler, so the status is read after
    // it.
    TestHost.press((Button)TestHost.components(dlg, Button.class).elementAt(0));
    return ((Label)TestHost.components(dlg, Label.class).elementAt(2)).getText();
  }

  private void assertMainWindowFor(String sUser) {
    WGWindow w = window(SMMainWindow.class);
    assertEquals(sUser, ((Label)TestHost.components(w, Label.class).elementAt(1)).getText());
    // home/server/cluster.conf: REPORTER_OS=LINUX
    List list = (List)TestHost.components(w, List.class).elementAt(0);
    assertEquals("[ODBC]", java.util.Arrays.asList(list.getItems()).toString());
  }

  @Test
  void withoutUsernameTheAdministratorSignsInThroughTheConnectDialog() throws Exception {
    start(null, null);
    WGWindow dlg = window(SMDialogConnect.class);
    assertNull(window(SMMainWindow.class));
    signIn(dlg, "administrator", "admin");
    assertFalse(dlg.isShowing());
    assertEquals("administrator", SMSession.current_user);
    assertMainWindowFor("administrator");
  }

  @Test
  void connectDialogRefusesAWrongPasswordAndAUserInNeitherRole() throws Exception {
    start("", null);
    WGWindow dlg = window(SMDialogConnect.class);
    // The dialog stays open after each refusal, so the second sign-in reuses it.
    assertEquals(SUErrMsg.getMsg(1285, 1, null), signIn(dlg, "administrator", "wrong"));
    assertEquals(SUErrMsg.getMsg(1284, 1, null), signIn(dlg, "guest", "guest"));
    assertTrue(dlg.isShowing());
    assertNull(window(SMMainWindow.class));
    assertNull(SMSession.current_user);
  }

  @Test
  void listedSessionOpensTheMainWindowDirectly() throws Exception {
    // The session ID must be listed in home/server/sessions.list.
    start("administrator", "7f3a9c2e51d84b06");
    assertMainWindowFor("administrator");
    assertNull(window(SMDialogConnect.class));
  }

  @Test
  void unknownSessionOpensTheConnectDialog() throws Exception {
    start("administrator", "no-such-session");
    assertTrue(window(SMDialogConnect.class) != null);
    assertNull(window(SMMainWindow.class));
  }

  @Test
  void userInNeitherRoleGetsError1284() throws Exception {
    start("guest", "7f3a9c2e51d84b06");
    WGWindow err = window(SMDialogErr1.class);
    String sText = "";
    Vector vLabels = TestHost.components(err, Label.class);
    // Joins only the visible labels of the error dialog, and trim removes the padding around them.
    for (int i = 0; i < vLabels.size(); i++)
      if (((Label)vLabels.elementAt(i)).isVisible()) sText += ((Label)vLabels.elementAt(i)).getText();
    assertEquals(SUErrMsg.getMsg(1284, 1, null), sText.trim());
    assertNull(window(SMDialogConnect.class));
    assertNull(window(SMMainWindow.class));
  }
}
