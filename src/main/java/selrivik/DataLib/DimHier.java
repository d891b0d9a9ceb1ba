// .hie file: line 1 "<display name>,<long name>" of the dimension (long name optional), then one line
// per member "<id>,<display name>,<parent id>" (parent empty or left out for a root; the parent may come
// later; the display name may hold commas when the parent field is there). Blank lines are skipped.
package selrivik.DataLib;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import selrivik.utils.SelrivikException;
import selrivik.utils.StringTable;

/**
 * Hierarchy of one dimension over its fids. dim_hiertbl holds the root list at dim_chdoff and one child
 * list per parent at f_chdoff[fid] (-1 for a leaf): [count, parent (-1 for the roots), fid...].
 * Serialized form (read/write, loadHier): DataOutputStream ints subhier_no, nsharednodes, n, f_parent[0..n-1].
 */
public class DimHier {

   public int subhier_no, nsharednodes, dim_chdoff;
   public int[] dim_hiertbl, f_chdoff, f_parent;

   public DimHier() {
      build(new int[0]);
   }

   /** A flat hierarchy: nflds roots */
   public DimHier(int nflds) {
      int[] parent_a = new int[nflds];
      for (int fid = 0; fid < nflds; fid++)
         parent_a[fid] = -1;
      build(parent_a);
   }

   // Builds the lists from the parents, children in fid order
   private void build(int[] parent_a) {
      int n = parent_a.length, fid, off, list;
      int[] nchd_a = new int[n + 1];          // nchd_a[n] counts the roots

      for (fid = 0; fid < n; fid++)
         nchd_a[parent_a[fid] < 0 ? n : parent_a[fid]]++;
      f_chdoff = new int[n];
      for (dim_chdoff = 0, off = nchd_a[n] + 2, fid = 0; fid < n; fid++) {
         f_chdoff[fid] = nchd_a[fid] > 0 ? off : -1;
         if (nchd_a[fid] > 0)
            off += nchd_a[fid] + 2;
      }
      dim_hiertbl = new int[off];
      dim_hiertbl[1] = -1;
      for (fid = 0; fid < n; fid++) {
         list = parent_a[fid] < 0 ? dim_chdoff : f_chdoff[parent_a[fid]];
         dim_hiertbl[list + 1] = parent_a[fid] < 0 ? -1 : parent_a[fid];
         dim_hiertbl[list + 2 + dim_hiertbl[list]++] = fid;
      }
      f_parent = parent_a;
   }

   public void read(InputStream in) throws IOException {
      DataInputStream din = new DataInputStream(in);
      subhier_no = din.readInt();
      nsharednodes = din.readInt();
      int[] parent_a = new int[din.readInt()];
      for (int fid = 0; fid < parent_a.length; fid++)
         parent_a[fid] = din.readInt();
      build(parent_a);
   }

   public void write(OutputStream out) throws IOException {
      DataOutputStream dout = new DataOutputStream(out);
      dout.writeInt(subhier_no);
      dout.writeInt(nsharednodes);
      dout.writeInt(f_parent.length);
      for (int fid = 0; fid < f_parent.length; fid++)
         dout.writeInt(f_parent[fid]);
      dout.flush();
   }

   /**
    * Reads a .hie file: ldimNames gets the display and long name, members the ids (type 0) and display
    * names (type 1). Returns null when no member has a parent. shn is the sub-hierarchy number of the result.
    */
   public static DimHier read_hie(BufferedReader in, String[] ldimNames, DimMemberTable members, int shn)
         throws SelrivikException {
      String line, id;
      Vector parents = new Vector();
      int fid0 = members.size(), fid, i, j;
      boolean has_parent = false;

      try {
         while ((line = in.readLine()) != null && line.trim().length() == 0)
            ;
         if (line == null)
            throw new SelrivikException(0, 10);
         i = line.indexOf(',');
         ldimNames[0] = (i < 0 ? line : line.substring(0, i)).trim();
         ldimNames[1] = i < 0 ? ldimNames[0] : line.substring(i + 1).trim();
         for (fid = fid0; (line = in.readLine()) != null; ) {
            if (line.trim().length() == 0)
               continue;
            i = line.indexOf(',');
            j = line.lastIndexOf(',');
            id = (i < 0 ? line : line.substring(0, i)).trim();
            members.append(StrData.FN_SID, fid, id);
            members.append(StrData.FN_NAME, fid++, i < 0 ? id : line.substring(i + 1, j > i ? j : line.length()).trim());
            parents.addElement(j > i ? line.substring(j + 1).trim() : "");
         }
      } catch (IOException e) {
         throw new SelrivikException(0, 10);
      }
      int[] parent_a = new int[members.size()];
      for (fid = 0; fid < parent_a.length; fid++) {
         id = fid < fid0 ? "" : (String) parents.elementAt(fid - fid0);
         if ((parent_a[fid] = id.length() == 0 ? -1 : members.getID(StrData.FN_SID, id, fid0, parent_a.length)) >= 0)
            has_parent = true;
         else if (id.length() > 0)
            throw new SelrivikException(0, 10);
      }
      if (!has_parent)
         return null;
      DimHier dh = new DimHier();
      dh.build(parent_a);
      dh.subhier_no = shn;
      return dh;
   }

   /** The first root */
   public int get_topfld() {
      return dim_hiertbl[dim_chdoff] > 0 ? dim_hiertbl[dim_chdoff + 2] : 0;
   }

   /** The top of the loaded sub-hierarchy, which names it */
   public int get_topnsf() {
      return get_topfld();
   }

   /** 0 for a root */
   public int get_hlevel(int fid) {
      int level = 0;
      while ((fid = f_parent[fid]) >= 0)
         level++;
      return level;
   }

   /** Adds n new fids at the end as children of parent (-1: as roots) */
   public void add_clist(int parent, int n) {
      int size = f_parent.length;
      int[] parent_a = new int[size + n];
      System.arraycopy(f_parent, 0, parent_a, 0, size);
      for (; n > 0; n--)
         parent_a[size++] = parent;
      build(parent_a);
   }

   /** Removes the last n fids, the children of parent (-1: roots) that add_clist added */
   public void del_clist(int parent, int n) {
      int[] parent_a = new int[f_parent.length - n];
      System.arraycopy(f_parent, 0, parent_a, 0, parent_a.length);
      build(parent_a);
   }

   /** One line per member in hierarchy order, indented by level; degree above 4 adds the fids */
   public String toString(StringTable names, int degree) throws SelrivikException {
      StringBuffer buf = new StringBuffer();
      list(buf, names, dim_chdoff, 0, degree);
      return buf.toString();
   }

   private void list(StringBuffer buf, StringTable names, int off, int level, int degree) throws SelrivikException {
      for (int idx = 0, fid; idx < dim_hiertbl[off]; idx++) {
         fid = dim_hiertbl[off + 2 + idx];
         for (int k = 0; k < level; k++)
            buf.append("  ");
         buf.append(names.getString(fid));
         if (degree > 4)
            buf.append(" (").append(fid).append(')');
         buf.append('\n');
         if (f_chdoff[fid] >= 0)
            list(buf, names, f_chdoff[fid], level + 1, degree);
      }
   }
}
