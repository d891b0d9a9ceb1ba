// Stands in for the OLAP data server of the "Information Center" (cube structures and data for
// DimHierProxy, DBengine queries and file filters for ClntComm), which can't be had here.
package selrivik.DataLib;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Base64;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * A small TCP server on this machine. Its folder holds catalogs (read_str format),
 * the .hie files they name, a file "values" in each cube's folder (the cells in StrData's
 * buffer order, separated by blanks, commas or line ends; parent cells are summed here) and
 * "users.txt" (lines "user password").
 * Requests are lines; per connection the cube of the last init or query is kept:
 *   init|type|user|pwd|database|catalog        OK, or Error: message
 *   loadDim, loadMember|dim|shn, loadMemberByName|dim|name (empty: any), loadHier|dim|shn
 *                                              one Base64 line of the serialized table, or -
 *   getTopField|dim                            the top member's id
 *   loadAttributes|dim|attr|fid,fid...         per fid: attr 0 its level, else its parent
 *   query|type|[catalog]||"dim:id,id;dim:..."  one number per line (last listed dim fastest,
 *                                              dims not listed summed over their roots), Info_end
 *   read|location|CSVr or RDBr||spec           the filter program's output; then the server
 *                                              closes the connection
 * Start: java -cp <classes:deps> selrivik.DataLib.DataServer [port [folder]]
 * (default: the setting selrivik.dataserver.port or 7140, and <selrivik.home or home>/olap).
 */
public class DataServer extends Thread {

   private ServerSocket m_server;
   private File m_dir;
   private Hashtable m_cubes = new Hashtable();

   public DataServer(File dir, int iPort) throws Exception {
      m_dir = dir;
      m_server = new ServerSocket(iPort, 50, InetAddress.getLoopbackAddress());
      setDaemon(true);
   }

   public int getPort() {
      return m_server.getLocalPort();
   }

   public static void main(String[] args) throws Exception {
      int iPort = args.length > 0 ? Integer.parseInt(args[0])
            : Integer.getInteger("selrivik.dataserver.port", 7140).intValue();
      File dir = new File(args.length > 1 ? args[1] : System.getProperty("selrivik.home", "home") + "/olap");
      DataServer ds = new DataServer(dir, iPort);
      System.out.println("Data server stand-in on port " + ds.getPort() + ", cubes in " + dir);
      ds.run();
   }

   public void run() {
      try {
         while (true) {
            final Socket sock = m_server.accept();
            Thread t = new Thread() {
               public void run() {
                  serve(sock);
               }
            };
            t.setDaemon(true);
            t.start();
         }
      } catch (Exception e) {
      }
   }

   public void shutDown() throws Exception {
      m_server.close();
   }

   private void serve(Socket sock) {
      StrData[] sd_a = new StrData[1];
      try {
         BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), "UTF-8"));
         OutputStream out = sock.getOutputStream();
         String s;
         while ((s = in.readLine()) != null) {
            String sReply = answer(s, sd_a);
            out.write(sReply.getBytes("UTF-8"));
            out.flush();
            if (s.startsWith("read|"))
               break;
         }
         sock.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private String answer(String sReq, StrData[] sd_a) {
      int i = sReq.indexOf("||");
      String[] f = (i < 0 ? sReq : sReq.substring(0, i)).split("\\|", -1);
      String sText = i < 0 ? null : sReq.substring(i + 2);
      StrData sd = sd_a[0];
      try {
         if (f[0].equals("init")) {
            sd_a[0] = null;
            if (!isUser(f[2], f[3]))
               return "Error: unknown user or wrong password: " + f[2] + '\n';
            try {
               sd_a[0] = cube(f[5], f[4]);
            } catch (Exception e) {
               return "Error: no database " + f[4] + " in " + f[5] + '\n';
            }
            return "OK\n";
         }
         if (f[0].equals("read"))
            return filter(f[1], f[2], sText);
         if (f[0].equals("query")) {
            if (f.length > 2 && f[2].length() > 0)
               sd_a[0] = sd = cube(f[2], null);
            return query(sd, sText) + "Info_end\n";
         }
         if (sd == null)
            return "Error: no database opened\n";
         int dim = sd.name_to_dim(f.length > 1 ? f[1] : "", 0);
         if (f[0].equals("loadDim")) {
            DimMemberTable dt = new DimMemberTable(sd.gndims, 4, null);
            for (dim = 0; dim < sd.gndims; dim++) {
               for (int type = 0; type < 4; type++)
                  dt.append(type, dim, sd.get_dimname(type, dim));
            }
            return encode(dt);
         }
         if (dim < 0)
            return "-\n";
         if (f[0].equals("loadMember") || f[0].equals("loadMemberByName")
                                                && (f[2].length() == 0 || sd.name_to_fid(dim, f[2], 0, 0) >= 0))
            return encode(sd.get_memtbl(dim));
         if (f[0].equals("loadHier"))
            return encode(sd.get_hier(dim, true));
         if (f[0].equals("getTopField"))
            return sd.get_fname(StrData.FN_SID, dim, sd.get_topfld(dim)) + '\n';
         if (f[0].equals("loadAttributes")) {
            String[] fid_a = f[3].split(",");
            StringBuffer buf = new StringBuffer();
            for (i = 0; i < fid_a.length; i++) {
               int fid = Integer.parseInt(fid_a[i]);
               buf.append(i == 0 ? "" : ",").append(f[2].equals("0") ? sd.get_hlevel(dim, fid)
                                                    : sd.get_hier(dim, true).f_parent[fid]);
            }
            return buf.append('\n').toString();
         }
         return "-\n";
      } catch (Exception e) {
         String sErr = "Error: " + e + '\n';
         return f[0].equals("read") ? "Info_end\n" : f[0].equals("query") ? sErr + "Info_end\n" : sErr;
      }
   }

   private boolean isUser(String sUser, String sPwd) throws Exception {
      BufferedReader in = new BufferedReader(new FileReader(new File(m_dir, "users.txt")));
      String s;
      boolean bFound = false;
      while (!bFound && (s = in.readLine()) != null)
         bFound = s.trim().equals(sUser + ' ' + sPwd);
      in.close();
      return bFound;
   }

   private String encode(Object o) throws Exception {
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      if (o instanceof DimHier)
         ((DimHier) o).write(buf);
      else
         ((DimMemberTable) o).write(buf);
      return Base64.getEncoder().encodeToString(buf.toByteArray()) + '\n';
   }

   /** The cube of an app of a catalog (the first app when sApp is null), read once. */
   private synchronized StrData cube(String sCat, String sApp) throws Exception {
      File cat = new File(m_dir, sCat);
      BufferedReader in;
      if (sApp == null) {
         in = new BufferedReader(new FileReader(cat));
         in.readLine();
         in.readLine();
         sApp = new StringTokenizer(in.readLine(), "\"").nextToken();
         in.close();
      }
      StrData sd = (StrData) m_cubes.get(sCat + '`' + sApp);
      if (sd == null) {
         sd = new StrData();
         in = new BufferedReader(new FileReader(cat));
         sd.read_str(in, m_dir.getPath() + '/', sApp);
         in.close();
         int[] buf = sd.databuffer = new int[sd.gsize[0] * sd.get_nflds(0)];
         BufferedReader vin = new BufferedReader(new FileReader(sd.path + "values"));
         String s;
         for (int n = 0; (s = vin.readLine()) != null; ) {
            StringTokenizer st = new StringTokenizer(s, " \t,");
            while (st.hasMoreTokens() && n < buf.length)
               buf[n++] = Integer.parseInt(st.nextToken());
         }
         vin.close();
         sd.roll_up(null);
         m_cubes.put(sCat + '`' + sApp, sd);
      }
      return sd;
   }

   private String query(StrData sd, String sQuery) throws Exception {
      if (sQuery.startsWith("\"") && sQuery.endsWith("\""))
         sQuery = sQuery.substring(1, sQuery.length() - 1);
      String[] blk_a = sQuery.split(";");
      int ndims = sd.gndims, n = 0, dim, k, fid;
      int[][] fid_a = new int[ndims][];
      int[] ord_a = new int[ndims];
      for (k = 0; k < blk_a.length; k++) {
         int i = blk_a[k].indexOf(':');
         if ((dim = sd.name_to_dim(blk_a[k].substring(0, i).trim(), 0)) < 0)
            throw new Exception("no dimension " + blk_a[k].substring(0, i));
         String[] mem_a = blk_a[k].substring(i + 1).split(",");
         fid_a[dim] = new int[mem_a.length];
         for (i = 0; i < mem_a.length; i++) {
            if ((fid_a[dim][i] = sd.name_to_fid(dim, mem_a[i].trim(), 0, 0)) < 0)
               throw new Exception("no member " + mem_a[i]);
         }
         ord_a[n++] = dim;
      }
      long inner = 1, total;
      for (dim = 0; dim < ndims; dim++) {
         if (fid_a[dim] != null)
            continue;
         DimHier dh = sd.get_hier(dim, true);
         fid_a[dim] = new int[dh.dim_hiertbl[dh.dim_chdoff]];
         System.arraycopy(dh.dim_hiertbl, dh.dim_chdoff + 2, fid_a[dim], 0, fid_a[dim].length);
         inner *= fid_a[dim].length;
         ord_a[n++] = dim;
      }
      for (total = inner, k = 0; k < blk_a.length; k++)
         total *= fid_a[ord_a[k]].length;
      long[] sum_a = new long[(int) (total / inner)];
      for (long idx = 0; idx < total; idx++) {
         long r = idx;
         int off = 0;
         for (k = ndims - 1; k >= 0; k--) {
            dim = ord_a[k];
            off += fid_a[dim][(int) (r % fid_a[dim].length)] * sd.gsize[dim];
            r /= fid_a[dim].length;
         }
         sum_a[(int) (idx / inner)] += sd.databuffer[off];
      }
      StringBuffer buf = new StringBuffer();
      for (k = 0; k < sum_a.length; k++)
         buf.append(sum_a[k]).append('\n');
      return buf.toString();
   }

   /** Runs the filter program of the type on the file (or table) at sLoc, as StrData does locally. */
   private String filter(String sLoc, String sType, String sSpec) throws Exception {
      String sClass = sType.equals("CSVr") ? "selrivik.filters.Readcsv" : "selrivik.filters.Readrdb";
      if (sLoc.startsWith("file:"))
         sLoc = new URL(sLoc).getPath();
      int i = sLoc.lastIndexOf('/');
      ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-classpath",
            System.getProperty("java.class.path"), sClass, i < 0 ? "." : sLoc.substring(0, i + 1),
            sLoc.substring(i + 1), sSpec);
      pb.redirectError(ProcessBuilder.Redirect.INHERIT);
      Process p = pb.start();
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      p.getInputStream().transferTo(buf);
      p.waitFor();
      String s = buf.toString("UTF-8");
      return s.endsWith("Info_end\n") ? s : s + "Info_end\n";
   }
}
