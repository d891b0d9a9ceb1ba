// Stands in for the product's sign-in (authentication) server, which is not rebuilt here. It checks
// a user's stored password in the repository (through the repository set-up of the project's Util, with the
// type files of the server home folder) and session ids in the home's server/sessions.list
// (lines "sessionId userName").
package jalvofen.authentication;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import jalvofen.api.User;
import jalvofen.api.Util;
import selrivik.Comm.Comm;
import selrivik.service.file.SMFileManagerDef;
import selrivik.service.file.SMFileManagerFactory;

class PlainSignIn implements ClntAuthenticator
{
  private static final int REFUSED = 1;

  // The repository's host and port; null for the default database.
  private String m_sHost;
  private int m_iPort;
  // The repository, opened by the first user check and kept until destroy.
  private Util m_util = null;

  PlainSignIn(String sHost, int iPort)
  {
    m_sHost = sHost;
    m_iPort = iPort;
  }

  public int authenticate(String sUser, String sEncryptedPassword, Object objArg) throws Exception
  {
    if (m_util == null)
    {
      // Util's repository set-up for a host and port (refresh, as init needs a port number).
      Util util = new Util();
      util.refresh(m_sHost, m_sHost == null ? null : String.valueOf(m_iPort), SMFileManagerFactory.getHome(),
                   "otype.cm", "rtype.cm");
      if (!util.isInitialized())
        throw new Exception("The repository is not running.");
      m_util = util;
    }
    Comm comm = m_util.getComm();
    int iType = comm.getObjTypeID(User.getObjectTypeName());
    // The users are read again for every check, so a password changed since the last one counts.
    comm.clearCache(iType, iType);
    int cid = comm.findObject(iType, sUser);
    return (cid >= 0 && sEncryptedPassword.equals(comm.getColValue(iType, cid, "PASSWORD"))) ? 0 : REFUSED;
  }

  public int authenticate(String sSessionId, Object objA, Object objB, Object objC) throws Exception
  {
    SMFileManagerDef files = SMFileManagerFactory.createFileManager();
    BufferedReader reader = new BufferedReader(new InputStreamReader(
        new ByteArrayInputStream(files.getFile("server/sessions.list"))));
    files.destroy();
    String sLine;
    while ((sLine = reader.readLine()) != null)
    {
      StringTokenizer st = new StringTokenizer(sLine);
      if (st.hasMoreTokens() && st.nextToken().equals(sSessionId))
        return 0;
    }
    return REFUSED;
  }

  public void destroy()
  {
    if (m_util != null)
      m_util.finalize();
    m_util = null;
  }
}
