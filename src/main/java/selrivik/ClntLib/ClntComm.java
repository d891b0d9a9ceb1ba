package selrivik.ClntLib;

import java.applet.Applet;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Connection to the product's server process (the data server) through the applet's host.
 * Each request is one line; its reply is read from c_in. c_in hands out at most one line per
 * read, so a reader over c_in takes no more lines than it asks for and readLine() goes on
 * where it stopped.
 */
public class ClntComm {

   public InputStream c_in;
   private Socket m_socket;
   private OutputStream m_out;

   public ClntComm(Object applet) throws IOException {
      this(applet instanceof Applet ? ((Applet) applet).getCodeBase().getHost() : null, 0);
   }

   /** Empty host: this machine; port 0: the setting selrivik.dataserver.port (default 7140). */
   public ClntComm(String sHost, int iPort) throws IOException {
      if (sHost == null || sHost.length() == 0)
         sHost = "localhost";
      if (iPort == 0)
         iPort = Integer.getInteger("selrivik.dataserver.port", 7140).intValue();
      m_socket = new Socket(sHost, iPort);
      m_out = m_socket.getOutputStream();
      c_in = new LineInputStream(new BufferedInputStream(m_socket.getInputStream()));
   }

   /** Sends a "read|..." request; the server answers with a filter's output. */
   public void fileOp(String sReq) throws IOException {
      send(sReq);
   }

   /** Sends a "query|..." (or other) request; the reply ends with an Info_end line. */
   public void queryOp(String sReq, Object oArg) throws IOException {
      send(sReq);
   }

   private void send(String sReq) throws IOException {
      m_out.write((sReq + '\n').getBytes("UTF-8"));
      m_out.flush();
   }

   /** Next reply line, or null at the end of the stream. */
   public String readLine() throws IOException {
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      int c;
      while ((c = c_in.read()) >= 0 && c != '\n')
         buf.write(c);
      return c < 0 && buf.size() == 0 ? null : buf.toString("UTF-8");
   }

   public void shutDown() {
      try {
         m_socket.close();
      } catch (IOException e) {
      }
   }

   private static class LineInputStream extends FilterInputStream {
      LineInputStream(InputStream in) {
         super(in);
      }

      public int read(byte[] b, int off, int len) throws IOException {
         int n = 0, c = 0;
         while (n < len && c != '\n' && (c = in.read()) >= 0)
            b[off + n++] = (byte) c;
         return n == 0 && len > 0 ? -1 : n;
      }

      public int available() {
         return 0;
      }
   }
}
