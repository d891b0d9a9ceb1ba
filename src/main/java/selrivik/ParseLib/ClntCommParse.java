package selrivik.ParseLib;

import java.io.BufferedReader;

import selrivik.ClntLib.ClntComm;
import selrivik.CommonLibs.Parse;

/** A Parse over the reply to a ClntComm request; it reads the lines with ClntComm.readLine(). */
public class ClntCommParse extends Parse {

   private ClntComm m_comm;

   public ClntCommParse(ClntComm c) {
      super((BufferedReader) null);
      m_comm = c;
   }

   protected String next_line() throws Exception {
      return m_comm.readLine();
   }
}
