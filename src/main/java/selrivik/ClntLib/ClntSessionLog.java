package selrivik.ClntLib;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * The audit log of one session: "time session event" lines appended to server/session.log in the
 * server home folder, one when the log is opened and one when it is destroyed.
 */
public class ClntSessionLog
{
   private String m_sSession;

   private FileWriter m_writer;

   ClntSessionLog(String sLogFile, String sSession) throws IOException
   {
      m_sSession = sSession;
      m_writer = new FileWriter(sLogFile, true);
      log("open");
   }

   private void log(String sEvent) throws IOException
   {
      m_writer.write(new Date() + " " + m_sSession + " " + sEvent + "\n");
      m_writer.flush();
   }

   public void destroy()
   {
      try
      {
         log("close");
         m_writer.close();
      }
      catch (IOException e)
      {
         e.printStackTrace();
      }
   }
}
