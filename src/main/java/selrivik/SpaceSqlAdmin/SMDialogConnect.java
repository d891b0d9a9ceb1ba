/*
 * Builds a login form whose single OK button runs wgPanelButtonsMessage. The password goes through
 * a ClntAuthenticator, then the session's Util checks that the user belongs to one of two admin
 * groups. Only then is the user stored in SMSession and the shared main window opened, created on
 * first use. Any failure leaves the dialog open with a numbered message from SUErrMsg.
 */
package selrivik.SpaceSqlAdmin;

import selrivik.AppletUtil.APUTResourceBundle;
import selrivik.Widgets.WGGridBagLayout;
import selrivik.Widgets.WGPanel;
import selrivik.Widgets.WGPanelButtons;
import selrivik.Widgets.WGPanelButtonsListener;
import selrivik.Widgets.WGWindow;

import java.awt.Color;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.Label;
import java.awt.TextField;

import jalvofen.api.RoleFactory;
import jalvofen.api.RoleIfc;
import jalvofen.api.User;
import jalvofen.api.UserFactory;
import jalvofen.api.Util;
import jalvofen.authentication.ClntAuthenticator;
import jalvofen.authentication.ClntAuthenticatorFactory;

/**
 * The login window of the administration applet: an administrator (or sub-administrator)
 * signs in with user name and password, then the main window opens.
 */
public class SMDialogConnect extends WGWindow implements WGPanelButtonsListener
{
  private SMSession m_session;
  private TextField fieldUser;
  private TextField fieldPassword;
  private Label labelStatus;

  public SMDialogConnect(SMSession session)
  {
    super(SMSession.applet, -1001, APUTResourceBundle.getString("SM005"), null, null);
    m_session = session;

    WGPanel panelMain = new WGPanel();
    panelMain.setBackground(Color.lightGray);
    fieldUser = new TextField(20);
    fieldPassword = new TextField(20);
    fieldPassword.setEchoCharacter('*');
    labelStatus = new Label();
    String[] sButtons = { APUTResourceBundle.getString("Common001") };

    panelMain.setLayout(WGGridBagLayout.manager);
    // The user field gets the focus when the window is shown.
    panelMain.compDefaultFocus = fieldUser;
    WGGridBagLayout.constrain(panelMain, new Label(APUTResourceBundle.getString("SM001")), 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.EAST);
    WGGridBagLayout.constrain(panelMain, fieldUser, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 5, 5, 5, 5);
    WGGridBagLayout.constrain(panelMain, new Label(APUTResourceBundle.getString("SM002")), 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.EAST);
    WGGridBagLayout.constrain(panelMain, fieldPassword, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 5, 5, 5, 5);
    WGGridBagLayout.constrain(panelMain, labelStatus, 0, 2, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 5, 5, 5, 5);
    // The button panel calls back into this window; with only one button, the caption is never
    // checked.
    WGGridBagLayout.constrain(panelMain, new WGPanelButtons(this, sButtons), 0, 3, 2, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER);
    setLayout(WGGridBagLayout.manager);
    // The inner panel fills the window as it is resized.
    WGGridBagLayout.constrain(this, panelMain, 0, 0, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0, 0, 0, 0, 0);
    pack();
  }

  // The window grows to show the whole message.
  private void setStatus(String sText)
  {
    labelStatus.setText(sText);
    pack();
  }

  // OK: the password must be accepted (0, or 7 as the password dialog does) and the user must
  // be in Administrators or Sub_Administrators; otherwise the dialog says why and stays open.
  public void wgPanelButtonsMessage(String sCaption, Event evt)
  {
    String sUser = fieldUser.getText().trim();
    ClntAuthenticator auth = null;
    try
    {
      auth = ClntAuthenticatorFactory.createAuthenticator();
      // Only the encrypted password is passed; the user name is trimmed, but the password is not.
      int iResult = auth.authenticate(sUser, Util.encrypt(fieldPassword.getText()), null);
      if (iResult != 0 && iResult != 7)
      {
        // Message 1285 covers a rejected password and, further down, any exception on the way.
        setStatus(SUErrMsg.getMsg(1285, 1, null));
        return;
      }
      Util util = m_session.getUtil();
      User usr = (User)((UserFactory)util.getFactory("RPUSER")).get(sUser);
      RoleFactory roleFac = (RoleFactory)util.getFactory("ROLE");
      // Membership in either group is enough.
      if (!usr.isInGroup((RoleIfc)roleFac.get("Administrators"), true) &&
          !usr.isInGroup((RoleIfc)roleFac.get("Sub_Administrators"), true))
      {
        setStatus(SUErrMsg.getMsg(1284, 1, null));
        return;
      }
      // Set before the main window is built, since its constructor reads current_user into a
      // label; the window is made once, and later logins reuse it.
      SMSession.current_user = sUser;
      if (SMSession.main_window == null)
        SMSession.main_window = new SMMainWindow(m_session);
      SMSession.main_window.show();
      hide();
    }
    catch (Exception e)
    {
      setStatus(SUErrMsg.getMsg(1285, 1, null));
      e.printStackTrace();
    }
    finally
    {
      // Runs on every path, including the early returns and the exception, so each authenticator
      // created is destroyed.
      if (auth != null)
        auth.destroy();
    }
  }
}
