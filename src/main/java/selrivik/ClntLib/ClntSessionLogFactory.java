package selrivik.ClntLib;

import java.io.IOException;

import selrivik.service.file.SMFileManagerFactory;

/**
 * Opens session logs. The log server is this machine: the log is in the server home folder.
 */
public class ClntSessionLogFactory
{
   /** Opens the log of session sSession; iServer and iPort 0 name this machine's server. */
   public static ClntSessionLog createClntSessionLog(int iServer, int iPort, String sSession) throws ClntObjectException
   {
      try
      {
         return new ClntSessionLog(SMFileManagerFactory.toFile(SMFileManagerFactory.getHome(), "server/session.log").getPath(), sSession);
      }
      catch (IOException e)
      {
         throw new ClntObjectException(e.getMessage());
      }
   }
}
