/*
 * Sends one '|'-separated request line per call over a single ClntComm connection and reads the
 * reply. ask handles one-line replies and turns an "Error:" line into a stored message that
 * getErrorMsg returns while the error flag is set. askBytes decodes the Base64 tables that the
 * load methods return. initDB records the type that getData puts into every query and clears the
 * error flag.
 */
package selrivik.DataLib;

import java.applet.Applet;
import java.io.IOException;
import java.util.Base64;

import selrivik.ClntLib.ClntComm;

/**
 * Client of the OLAP data server at host and port (empty host: this machine; port 0: the
 * setting selrivik.dataserver.port). One request line per call; serialized tables come back
 * as one Base64 line ("-" for none), errors as a line "Error: <message>".
 */
public class DimHierProxy implements DimHierDef {

   private ClntComm m_comm;
   private boolean m_bDebug;
   private boolean m_bHasError;
   private String m_sErrorMsg;
   private String m_sType;

   public DimHierProxy(Applet a, String host, int port, boolean bDebug) throws IOException {
      m_comm = new ClntComm(host, port);
      m_bDebug = bDebug;
   }

   /**
    * Synchronized like getData, so a request and its reply line are not interleaved with another
    * thread's on the shared connection.
    */
   private synchronized String ask(String sReq) throws IOException {
      if (m_bDebug)
         System.out.println("DimHierProxy> " + sReq);
      m_comm.queryOp(sReq, null);
      String s = m_comm.readLine();
      // A null line means the stream ended; it becomes an IOException because a null return
      // already means an error reply.
      if (s == null)
         throw new IOException("data server closed the connection");
      if (m_bDebug)
         System.out.println("DimHierProxy< " + s);
      if (s.startsWith("Error:")) {
         // substring(6) removes the six characters of "Error:" before trimming.
         m_sErrorMsg = s.substring(6).trim();
         m_bHasError = true;
         // The flag stays set until initDB or set_hasError clears it.
         return null;
      }
      return s;
   }

   private byte[] askBytes(String sReq) throws IOException {
      String s = ask(sReq);
      // An error reply and the "-" reply both give null, so callers check getErrorMsg to tell them
      // apart.
      return s == null || s.equals("-") ? null : Base64.getDecoder().decode(s);
   }

   public int initDB(String type, String user, String pwd, String machine, String db,
                     String strFile, int version, String protocol, int auth, int sec,
                     String uuid, String port, String userDomain) {
      // Clearing the flag keeps an earlier error from being reported after a fresh init.
      m_sType = type == null ? "DBengine" : type;
      m_bHasError = false;
      try {
         // Returns 1 for an "Error:" reply and 0 for any other line.
         return ask("init|" + m_sType + '|' + user + '|' + pwd + '|' + db + '|' + strFile) == null ? 1 : 0;
      } catch (IOException e) {
         m_sErrorMsg = e.toString();
         m_bHasError = true;
         return 1;
      }
   }

   public void set_debug() {
      m_bDebug = true;
   }

   public String getErrorMsg() {
      return m_bHasError ? m_sErrorMsg : null;
   }

   public void set_hasError(boolean b) {
      m_bHasError = b;
   }

   public byte[] loadDim() throws IOException {
      return askBytes("loadDim");
   }

   public byte[] loadHier(String dim, int shn) throws IOException {
      return askBytes("loadHier|" + dim + '|' + shn);
   }

   public byte[] loadMember(String dim, int shn) throws IOException {
      return askBytes("loadMember|" + dim + '|' + shn);
   }

   public byte[] loadMember(String dim, String fname) throws IOException {
      // A null fname is sent as an empty field.
      return askBytes("loadMemberByName|" + dim + '|' + (fname == null ? "" : fname));
   }

   public String getTopField(String dim) throws IOException {
      String s = ask("getTopField|" + dim);
      // An empty reply line is treated as no top field.
      return s == null || s.length() == 0 ? null : s;
   }

   /** The data server's attributes: 0 the hierarchy level, any other the parent fid. */
   public int[] loadAttributes(String dim, int[] fids, int attr) {
      StringBuffer buf = new StringBuffer("loadAttributes|" + dim + '|' + attr + '|');
      for (int i = 0; i < fids.length; i++)
         buf.append(i == 0 ? "" : ",").append(fids[i]);
      try {
         String s = ask(buf.toString());
         if (s == null)
            return null;
         int[] val_a = new int[fids.length];
         String[] s_a = s.split(",");
         for (int i = 0; i < val_a.length; i++)
            val_a[i] = Integer.parseInt(s_a[i]);
         return val_a;
      } catch (IOException e) {
         m_sErrorMsg = e.toString();
         m_bHasError = true;
         return null;
      }
   }

   /** The reply lines of a query, up to and with Info_end. */
   public synchronized String getData(String q, int ndims, int nvals) throws IOException {
      // The empty field between the type and q keeps the query text in its own field.
      m_comm.queryOp("query|" + m_sType + "||" + q, null);
      StringBuffer buf = new StringBuffer();
      String s;
      // Reading stops at a line starting with "In" or at the end of the stream. Error lines stay
      // in the returned text and set the message but not the error flag.
      while ((s = m_comm.readLine()) != null) {
         buf.append(s).append('\n');
         if (s.startsWith("Error:"))
            m_sErrorMsg = s.substring(6).trim();
         else if (s.startsWith("In"))
            break;
      }
      return buf.toString();
   }
}
