// Stands in for the product's sign-in (authentication) server, which is not rebuilt here. It checks
// a user's stored password in the repository (through the project's Comm and database driver, with the
// type files of the server home folder) and session ids in the home's server/sessions.list
// (lines "sessionId userName").
package jalvofen.authentication;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import jalvofen.api.User;
import selrivik.Comm.Comm;
import selrivik.GRepository.CommRPDBDrv;
import selrivik.GRepository.CommRPInt;
import selrivik.service.file.SMFileManagerDef;
import selrivik.service.file.SMFileManagerFactory;

class PlainSignIn implements ClntAuthenticator
{
  private static final int REFUSED = 1;

  // The repository's host and port; null for the default database.
  private String m_sHost;
  private int m_iPort;
  // The repository, opened by the first user check and kept until destroy.
  private Comm m_comm = null;

  PlainSignIn(String sHost, int iPort)
  {
    m_sHost = sHost;
    m_iPort = iPort;
  }

  public int authenticate(String sUser, String sEncryptedPassword, Object objArg) throws Exception
  {
    if (m_comm == null)
    {
      Comm comm = new Comm();
      comm.setColNameChar('_');
      comm.readTypeFiles(null, null, SMFileManagerFactory.getHome() + "packages/selrivik/Comm/conversion-combined/",
                         "otype.cm", "rtype.cm");
      CommRPInt drv = new CommRPDBDrv();
      drv.init(new String[] { m_sHost, m_sHost == null ? null : String.valueOf(m_iPort) });
      comm.setDBDrv(drv);
      comm.setIgnoreCase();
      m_comm = comm;
    }
    int iType = m_comm.getObjTypeID(User.getObjectTypeName());
    // The users are read again for every check, so a password changed since the last one counts.
    m_comm.clearCache(iType, iType);
    int cid = m_comm.findObject(iType, sUser);
    return (cid >= 0 && sEncryptedPassword.equals(m_comm.getColValue(iType, cid, "PASSWORD"))) ? 0 : REFUSED;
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
    if (m_comm != null)
      m_comm.finalize();
    m_comm = null;
  }
}
