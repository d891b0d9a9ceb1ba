package selrivik.SpaceSqlAdmin;

import selrivik.CommonUI.CUDialogAlert;

/**
 * An error window with its message and an OK button.
 */
public class SMDialogErr1 extends CUDialogAlert
{
  public SMDialogErr1(String sMessage)
  {
    super(SMSession.applet, -1001, CUDialogAlert.MODE_ERROR, sMessage);
  }
}
