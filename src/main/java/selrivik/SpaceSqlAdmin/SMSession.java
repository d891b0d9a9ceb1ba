package selrivik.SpaceSqlAdmin;

import selrivik.ClntLib.ClntComm;

import java.applet.Applet;
import java.util.Vector;

import jalvofen.api.Util;

/**
 * The state of one administration session: the applet, its windows, the signed-in user
 * and the session's repository access (Util).
 */
public class SMSession
{
  public static Applet applet = null;
  public static SMMainWindow main_window = null;
  public static SMDialogConnect dialog_connect = null;
  public static String current_user = null;
  public static boolean bOLAPAdmin = false;
  public static Vector<String> ds_type_vec = null;
  public static ClntComm acommInfosql = null;

  private Util m_util = null;

  // Creates the session's Util and initializes it for the applet.
  public void initialize(Applet a)
  {
    m_util = new Util();
    m_util.init(a);
  }

  public Util getUtil()
  {
    return m_util;
  }

  // Forgets the static state of the last session.
  public static void reset()
  {
    applet = null;
    main_window = null;
    dialog_connect = null;
    current_user = null;
    bOLAPAdmin = false;
    ds_type_vec = null;
    acommInfosql = null;
  }
}
