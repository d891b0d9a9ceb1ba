/*
 * Exercises the password-change dialog end to end. Each test opens a fresh dialog in a TestHost
 * applet, finds its three text fields and its status label by component order, types into the
 * fields and presses buttons by their localized captions. A listener records every window message
 * number the dialog sends, so tests can check which button acted. Refused submissions are checked
 * through the status text and the dialog still showing. The accepted change is checked with a
 * sign-in client, and the admin password is then restored in a finally block so later tests start
 * from it.
 */
package jalvofen.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Label;
import java.awt.TextField;
import java.util.HashMap;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import jalvofen.api.UserFactory;
import jalvofen.api.UserIfc;
import jalvofen.api.Util;
import jalvofen.authentication.ClntAuthenticator;
import jalvofen.authentication.ClntAuthenticatorFactory;
import selrivik.TestHost;
import selrivik.AppletUtil.APUTResourceBundle;
import selrivik.Widgets.WGWindow;
import selrivik.Widgets.WGWindowListener;

// Drives the dialog through its fields and buttons, against the repository's administrator/admin.
class VSDlgPasswordTest {
  private TestHost host;
  private VSDlgPassword dlg;
  /**
   * Collects each message number sent to the listener, in order; its toString form, such as "[3,
   * 2]", is what the tests compare.
   */
  private final Vector vMessages = new Vector();
  private TextField fieldOld, fieldNew, fieldConfirm;
  private Label labelStatus;

  @BeforeEach
  void open() throws Exception {
    host = TestHost.start(new Applet(), new HashMap());
    dlg = new VSDlgPassword("Password", "Change your password.", "administrator", host.applet,
      new WGWindowListener() {
        public void wgWindowMessage(WGWindow w, int iMessage, Object arg) {
          vMessages.addElement(Integer.valueOf(iMessage));
        }
      });
    dlg.pack();
    dlg.show();
    // Fields are located by their order in the dialog: the first three TextFields are taken as
    // old, new and confirm, and the last Label is taken as the status line.
    Vector vFields = TestHost.components(dlg, TextField.class), vLabels = TestHost.components(dlg, Label.class);
    labelStatus = (Label)vLabels.lastElement();
    fieldOld = (TextField)vFields.elementAt(0);
    fieldNew = (TextField)vFields.elementAt(1);
    fieldConfirm = (TextField)vFields.elementAt(2);
  }

  @AfterEach
  void close() {
    // Runs after every test, failed ones included, so each test gets its own dialog and host.
    dlg.dispose();
    host.close();
  }

  // Types the three passwords and presses OK.
  private void submit(String sOld, String sNew, String sConfirm) throws Exception {
    fieldOld.setText(sOld);
    fieldNew.setText(sNew);
    fieldConfirm.setText(sConfirm);
    press(APUTResourceBundle.getString("Common001"));
  }

  /**
   * Presses every button whose label equals the caption; if none matches, nothing is pressed, and
   * the test fails only at its later assertions.
   */
  private void press(String sCaption) throws Exception {
    Vector vButtons = TestHost.components(dlg, Button.class);
    for (int i = 0; i < vButtons.size(); i++) {
      if (((Button)vButtons.elementAt(i)).getLabel().equals(sCaption)) TestHost.press((Button)vButtons.elementAt(i));
    }
  }

  private static int signIn(ClntAuthenticator auth, String sPassword) throws Exception {
    // Returns the authenticator's result code, which the tests treat as a successful sign-in when
    // it is 0.
    return auth.authenticate("administrator", Util.encrypt(sPassword), null);
  }

  @Test
  void wrongOldPasswordKeepsTheDialogOpen() throws Exception {
    submit("wrong", "newpass1", "newpass1");
    assertEquals(APUTResourceBundle.getString("VS004"), labelStatus.getText());
    assertTrue(dlg.isShowing());
    assertTrue(vMessages.isEmpty());
  }

  @Test
  void differentNewPasswordsAreClearedAndTheNewPasswordGetsTheFocus() throws Exception {
    submit("admin", "newpass1", "newpass2");
    assertEquals("", fieldNew.getText());
    assertEquals("", fieldConfirm.getText());
    assertEquals("admin", fieldOld.getText());
    assertEquals(APUTResourceBundle.getString("VS005"), labelStatus.getText());
    // Focus moves on the AWT thread after the press returns, so this polls up to 50 times at 100
    // ms, about five seconds, before asserting.
    for (int i = 0; i < 50 && !fieldNew.hasFocus(); i++) Thread.sleep(100);
    assertTrue(fieldNew.hasFocus());
    assertTrue(dlg.isShowing());
  }

  @Test
  void newPasswordEqualToTheOldOneIsRefused() throws Exception {
    submit("admin", "admin", "admin");
    assertEquals(APUTResourceBundle.getString("VS006"), labelStatus.getText());
    assertTrue(dlg.isShowing());
  }

  @Test
  void newPasswordShorterThanTheMinimumIsRefused() throws Exception {
    // home/server/cluster.conf: PASSWORD=0,4
    submit("admin", "abc", "abc");
    // The expected status is the VS007 text followed directly by the minimum length 4, with no
    // separator.
    assertEquals(APUTResourceBundle.getString("VS007") + 4, labelStatus.getText());
    assertTrue(dlg.isShowing());
  }

  @Test
  void goodPasswordsChangeThePasswordInTheRepository() throws Exception {
    // One sign-in client, used before and after the change, sees the new password.
    ClntAuthenticator auth = ClntAuthenticatorFactory.createAuthenticator();
    try {
      assertEquals(0, signIn(auth, "admin"));
      // The old password is typed with surrounding spaces and is still accepted, so the dialog
      // must trim it before comparing.
      submit(" admin ", "newpass1", "newpass1");
      // Success sends exactly one message, 1, and the dialog is disposed and no longer registered
      // under its class name for this applet.
      assertEquals("[1]", vMessages.toString());
      assertFalse(dlg.isDisplayable());
      assertNull(WGWindow.getWindow(VSDlgPassword.class.getName(), host.applet));
      assertEquals(0, signIn(auth, "newpass1"));
      // The same client, without signing in again, now refuses the old password.
      assertNotEquals(0, signIn(auth, "admin"));
    }
    finally {
      // Sets the administrator password back to admin directly in the repository and commits it,
      // whether or not the assertions above passed, because every test signs in or submits with
      // admin.
      Util util = new Util();
      util.init(host.applet);
      ((UserIfc)((UserFactory)util.getFactory("RPUSER")).get("administrator")).setPassword(Util.encrypt("admin"));
      util.commitAll();
      util.finalize();
    }
    assertEquals(0, signIn(auth, "admin"));
    auth.destroy();
  }

  @Test
  void helpKeepsTheDialogAndCancelClearsTheFields() throws Exception {
    press(APUTResourceBundle.getString("Common003"));
    assertTrue(dlg.isShowing());
    fieldOld.setText("admin");
    fieldNew.setText("newpass1");
    fieldConfirm.setText("newpass1");
    press(APUTResourceBundle.getString("Common002"));
    // Help sends 3 and leaves the dialog open; Cancel sends 2, empties all three fields and
    // disposes the dialog.
    assertEquals("[3, 2]", vMessages.toString());
    assertEquals("", fieldOld.getText() + fieldNew.getText() + fieldConfirm.getText());
    assertFalse(dlg.isDisplayable());
  }
}
