package selrivik.DataLib;

import selrivik.CommonLibs.Htmlpar;
import selrivik.utils.StringTable;

/**
 * A view of the cube. Per display position: the internal dim (g_index_a), the number of selected
 * members (g_nsels_a), their fids (g_fp_a), the xnum value (g_xnum), and the members on the second
 * scale (g_ss_a, null for none) with their sync mode (g_sync_a).
 */
public class VisData {

   /** Maximum label length + 1 */
   public static int MAXSRTTEXTS = 132;

   public StrData g_sd;
   public int[] g_index_a, g_nsels_a, g_xnum, g_sync_a;
   public int[][] g_fp_a, g_ss_a;
   private int[][] m_fp0_a;             // selection order, restored by undo_sorting

   /** order[pos] is the internal dim at each position; flags as in modify_selection */
   public VisData(StrData sd, int[] order, boolean[][] flags) {
      g_sd = sd;
      modify_selection(order, flags);
   }

   public boolean is_empty() {
      for (int pos = 0; pos < g_nsels_a.length; pos++) {
         if (g_nsels_a[pos] == 0)
            return true;
      }
      return false;
   }

   /**
    * order null keeps the positions. flags[dim]: null selects all members, a one-element array the top
    * level (see top_level), otherwise one flag per member.
    */
   public void modify_selection(int[] order, boolean[][] flags) {
      int pos, dim, fid, n, nflds;
      boolean[] flag_a;

      if (order != null)
         g_index_a = order;
      int ndims = g_index_a.length;
      g_nsels_a = new int[ndims];
      g_fp_a = new int[ndims][];
      m_fp0_a = new int[ndims][];
      for (pos = 0; pos < ndims; pos++) {
         dim = g_index_a[pos];
         nflds = g_sd.get_nflds(dim);
         flag_a = flags[dim];
         int[] fp = new int[nflds];
         n = 0;
         if (flag_a != null && flag_a.length == 1)
            n = top_level(dim, fp);
         else {
            for (fid = 0; fid < nflds; fid++) {
               if (flag_a == null || flag_a[fid])
                  fp[n++] = fid;
            }
         }
         g_nsels_a[pos] = n;
         g_fp_a[pos] = new int[n];
         m_fp0_a[pos] = new int[n];
         System.arraycopy(fp, 0, g_fp_a[pos], 0, n);
         System.arraycopy(fp, 0, m_fp0_a[pos], 0, n);
      }
   }

   // The roots of the dim's hierarchy in order (all members when flat); a single root followed by its children
   private int top_level(int dim, int[] fp) {
      DimHier dh = g_sd.get_hier(dim, true);
      int[] htbl = dh.dim_hiertbl;
      int off = dh.dim_chdoff, n = htbl[off], k;

      for (k = 0; k < n; k++)
         fp[k] = htbl[off + 2 + k];
      if (n == 1 && (off = dh.f_chdoff[fp[0]]) >= 0) {
         for (k = 0; k < htbl[off]; k++)
            fp[n++] = htbl[off + 2 + k];
      }
      return n;
   }

   /** ss[0] is the internal dim, the rest the fids drawn on the second scale */
   public void set_secondscale(int[] ss, int sync) {
      int ndims = g_index_a.length;
      if (g_ss_a == null) {
         g_ss_a = new int[ndims][];
         g_sync_a = new int[ndims];
      }
      for (int pos = 0; pos < ndims; pos++) {
         if (g_index_a[pos] == ss[0]) {
            g_ss_a[pos] = new int[ss.length - 1];
            System.arraycopy(ss, 1, g_ss_a[pos], 0, ss.length - 1);
            g_sync_a[pos] = sync;
         }
      }
   }

   /** Puts the selected fids back in selection order */
   public void undo_sorting() {
      for (int pos = 0; pos < g_fp_a.length; pos++)
         System.arraycopy(m_fp0_a[pos], 0, g_fp_a[pos], 0, g_nsels_a[pos]);
   }

   /**
    * Fids of the names (names[type], any type matches) or of the 0-based numbers (names null) in list
    * from off on, joined by delim; ".." means all members. Returns null when nothing matches.
    */
   public static int[] parse_sellist(String list, int off, StringTable[] names, int nflds, char delim) {
      int[] fid_a = new int[nflds];
      int n = 0, next, fid, type;
      String tok;

      for (; off <= list.length(); off = next + 1) {
         if ((next = list.indexOf(delim, off)) < 0)
            next = list.length();
         tok = list.substring(off, next);
         if (tok.equals("..")) {
            for (n = 0; n < nflds; n++)
               fid_a[n] = n;
            break;
         }
         fid = -1;
         if (names == null)
            fid = Htmlpar.get_param(tok, null, -1);
         else {
            for (type = 0; fid < 0 && type < names.length; type++)
               fid = names[type] == null ? -1 : names[type].getID(tok);
         }
         if (fid >= 0 && fid < nflds && n < nflds)
            fid_a[n++] = fid;
      }
      if (n == 0)
         return null;
      int[] fid_a2 = new int[n];
      System.arraycopy(fid_a, 0, fid_a2, 0, n);
      return fid_a2;
   }
}
