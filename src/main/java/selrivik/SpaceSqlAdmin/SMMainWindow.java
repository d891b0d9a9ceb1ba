/*
 * Builds a fixed-size window showing SMSession.current_user and each entry of
 * SMSession.ds_type_vec. Both are read once here, so they must be set before construction.
 */
package selrivik.SpaceSqlAdmin;

import selrivik.AppletUtil.APUTResourceBundle;
import selrivik.SQLUtil.SUAppLsnr;
import selrivik.Widgets.WGGridBagLayout;
import selrivik.Widgets.WGWindow;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Label;
import java.awt.List;

/**
 * The main window of the administration applet: the signed-in user and the data source
 * types the server supports.
 */
public class SMMainWindow extends WGWindow
{
  public SMMainWindow(SMSession session)
  {
    // The title comes from the session applet, which must implement SUAppLsnr.
    super(SMSession.applet, 0, ((SUAppLsnr)SMSession.applet).getProductName(), null, null);
    setBackground(Color.lightGray);
    List listTypes = new List(4);
    // A null ds_type_vec would throw here; an empty one leaves the list empty.
    for (int i = 0; i < SMSession.ds_type_vec.size(); i++)
      listTypes.add(SMSession.ds_type_vec.elementAt(i));

    setLayout(WGGridBagLayout.manager);
    WGGridBagLayout.constrain(this, new Label(APUTResourceBundle.getString("SM003")), 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.EAST);
    WGGridBagLayout.constrain(this, new Label(SMSession.current_user), 1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST);
    WGGridBagLayout.constrain(this, new Label(APUTResourceBundle.getString("SM004")), 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHEAST);
    WGGridBagLayout.constrain(this, listTypes, 1, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0, 1.0, 5, 5, 5, 5);
    // Uses a fixed 400 by 200 size rather than pack, with the list taking the extra space.
    setSize(400, 200);
  }
}
