/*
 * Checks the alert dialog: a title for each mode, and word-wrapping of the message into visible
 * labels capped at ten lines. It also checks the listener call with the pressed button and the
 * caller data, and the icon change by setMode. Further checks cover centring on screen and the
 * WGWindow registry that lets disposeAll close every alert of an applet. Alerts are disposed
 * through a helper that runs dispose on the event thread.
 */
package selrivik.CommonUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import selrivik.TestHost;
import selrivik.Widgets.WGWindow;

class CUDialogAlertTest {
  private final Applet applet = new Applet();

  /**
   * Joins the text of visible Labels only and counts them in iLines_a[0], so labels the alert
   * keeps hidden are neither shown nor counted.
   */
  private static String visibleText(CUDialogAlert alert, int[] iLines_a) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < alert.getComponentCount(); i++) {
      Component c = alert.getComponent(i);
      if (c instanceof Label && c.isVisible()) {
        sb.append(((Label)c).getText());
        iLines_a[0]++;
      }
    }
    return sb.toString();
  }

  @Test
  void eachModeHasItsTitleAndLongMessagesAreWrappedAndCutAtTenLines() {
    String[] sTitles_a = {"Caution", "Warning", "Error", "Confirmation", "Information"};
    // Titles are indexed by mode - 1, so the loop relies on the five modes being consecutive from
    // MODE_CAUTION.
    for (int mode = CUDialogAlert.MODE_CAUTION; mode <= CUDialogAlert.MODE_INFORMATION; mode++) {
      CUDialogAlert alert = new CUDialogAlert(applet, -1001, mode, "Short message.");
      assertEquals(sTitles_a[mode - 1], alert.getTitle());
      int[] iLines_a = {0};
      // A short message fits on one line, which ends with a space after the last word.
      assertEquals("Short message. ", visibleText(alert, iLines_a));
      assertEquals(1, iLines_a[0]);
      dispose(alert);
    }

    StringBuffer sbLong = new StringBuffer();
    // 300 words are far more than ten lines can hold, so the shown text must be a shorter prefix.
    for (int i = 0; i < 300; i++) {
      sbLong.append("word").append(i).append(' ');
    }
    CUDialogAlert alert = new CUDialogAlert(applet, -1001, sbLong.toString());
    alert.show();
    int[] iLines_a = {0};
    String sShown = visibleText(alert, iLines_a);
    assertEquals(10, iLines_a[0]);
    assertTrue(sShown.startsWith("word0 word1 ") && sShown.length() < sbLong.length());
    // Components 1 to 10 are the line labels. Each trimmed line must be narrower than its label,
    // which shows the wrapping is by measured width.
    for (int i = 1; i <= 10; i++) {
      Label label = (Label)alert.getComponent(i);
      assertTrue(label.getFontMetrics(label.getFont()).stringWidth(label.getText().trim()) < label.getWidth());
    }
    dispose(alert);
  }

  @Test
  void listenerIsToldWhichButtonWithItsCallerDataAndDisposeAllClosesTheAlerts() throws Exception {
    final Vector vCalls = new Vector();
    CUDialogAlert alert = new CUDialogAlert(applet, null, CUDialogAlert.MODE_CONFIRMATION,
                                            "Yes", "No", "Save the chart?", "first");
    alert.addDialogAlertListener(new CUDialogAlertListener() {
      public void alertNotify(boolean yesPressed, Object callerData) {
        vCalls.addElement(yesPressed + " " + callerData);
      }
    });
    alert.show();
    // Component 11 acts as the yes button and component 12 as the no button, as the recorded calls
    // show.
    TestHost.press((Button)alert.getComponent(11));
    assertFalse(alert.isVisible());
    // setMessage replaces both the text and the caller data for the next listener call, so one
    // alert can be reused.
    alert.setMessage("Save the table?", "second");
    alert.show();
    TestHost.press((Button)alert.getComponent(12));
    assertEquals("[true first, false second]", vCalls.toString());

    alert.show();
    // While shown, the alert is registered under its class name for this applet; disposeAll
    // disposes it and removes the entry.
    assertSame(alert, WGWindow.getWindow(CUDialogAlert.class.getName(), applet));
    WGWindow.disposeAll(applet);
    assertFalse(alert.isDisplayable());
    assertNull(WGWindow.getWindow(CUDialogAlert.class.getName(), applet));
  }

  // CUDialogAlert.dispose() is synchronized and, like its users, must run on the event thread
  private static void dispose(CUDialogAlert alert) {
    try {
      java.awt.EventQueue.invokeAndWait(alert::dispose);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  @Test
  void setModeChangesTheIconOfANewAlertAndShowCentresIt() throws Exception {
    CUDialogAlert alert = new CUDialogAlert(applet, -1001, CUDialogAlert.MODE_ERROR, "Disk full.");
    alert.setMode(CUDialogAlert.MODE_WARNING);
    // Reads the private m_image field of the icon component by reflection to see which image
    // setMode installed.
    Field field = alert.getComponent(0).getClass().getDeclaredField("m_image");
    field.setAccessible(true);
    assertSame(CUImages.imageWarning, field.get(alert.getComponent(0)));

    alert.show();
    // Waits for pending events so the bounds are final; the centre may be one pixel off from
    // integer halving.
    new Robot().waitForIdle();
    Rectangle r = alert.getBounds();
    Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
    assertEquals(dimScreen.width / 2, r.x + r.width / 2, 1);
    assertEquals(dimScreen.height / 2, r.y + r.height / 2, 1);
    dispose(alert);
  }
}
