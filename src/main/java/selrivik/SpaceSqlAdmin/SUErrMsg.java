package selrivik.SpaceSqlAdmin;

import selrivik.AppletUtil.APUTResourceBundle;

/**
 * The numbered messages of the administration applet (bundle SpaceSqlAdmin, key SUErr<code>).
 */
public class SUErrMsg
{
  // Loads the bundle from the code base of the session's applet.
  public static void initialize()
  {
    APUTResourceBundle.init(SMSession.applet.getCodeBase(), "SpaceSqlAdmin");
  }

  // iKind (1: error) and objArgs are not used by the messages of this applet.
  public static String getMsg(int iCode, int iKind, Object objArgs)
  {
    return APUTResourceBundle.getString("SUErr" + iCode);
  }
}
