package selrivik.DataLib;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jalvofen.api.Util;
import selrivik.utils.SelrivikException;
import selrivik.utils.StringTable;

/**
 * Member names of one dimension: ntypes name columns per fid (0 id, 1 display name, 2 long name,
 * 3 description). Fids from size0 on are transient (calculated) members.
 * Serialized form (read/write, loadMember, loadDim): DataOutputStream ints ntypes, size, shn, then per
 * type and fid a boolean "name present" followed by the name in writeUTF form.
 */
public class DimMemberTable {

   private String[][] m_names;       // [type][fid]
   private int m_ntypes, m_size, m_size0, m_shn;

   public DimMemberTable() {
   }

   public DimMemberTable(InputStream in) throws IOException {
      read(in);
   }

   /** names_a: the initial name columns, or null for an empty table */
   public DimMemberTable(int capacity, int ntypes, String[][] names_a) throws SelrivikException {
      m_ntypes = ntypes;
      m_names = names_a != null ? names_a : new String[ntypes][capacity < 1 ? 1 : capacity];
      m_size = m_size0 = names_a != null ? names_a[0].length : 0;
   }

   public void read(InputStream in) throws IOException {
      DataInputStream din = new DataInputStream(in);
      m_ntypes = din.readInt();
      m_size = m_size0 = din.readInt();
      m_shn = din.readInt();
      m_names = new String[m_ntypes][m_size + 1];
      for (int type = 0; type < m_ntypes; type++) {
         for (int fid = 0; fid < m_size; fid++)
            m_names[type][fid] = din.readBoolean() ? din.readUTF() : null;
      }
   }

   public void write(OutputStream out) throws IOException {
      DataOutputStream dout = new DataOutputStream(out);
      dout.writeInt(m_ntypes);
      dout.writeInt(m_size);
      dout.writeInt(m_shn);
      for (int type = 0; type < m_ntypes; type++) {
         for (int fid = 0; fid < m_size; fid++) {
            String name = m_names[type][fid];
            dout.writeBoolean(name != null);
            if (name != null)
               dout.writeUTF(name);
         }
      }
      dout.flush();
   }

   public int size() {
      return m_size;
   }

   public int getSubHierID() {
      return m_shn;
   }

   // Column of a name type: logical 4 is the id, 5..7 the display name; missing columns fall back to lower ones
   private int column(int type) {
      if (type >= StrData.FN_QUERY)
         type = type == StrData.FN_QUERY ? StrData.FN_SID : StrData.FN_NAME;
      return type < m_ntypes ? type : m_ntypes - 1;
   }

   public String getName(int type, int fid) {
      String name = null;
      for (type = column(type); name == null && type >= 0; type--)
         name = m_names[type][fid];
      return name;
   }

   /** Fid of a name in [start, end), or -1 */
   public int getID(int type, String name, int start, int end) {
      if (end > m_size)
         end = m_size;
      for (int fid = start; fid < end; fid++) {
         if (name.equals(getName(type, fid)))
            return fid;
      }
      return -1;
   }

   public StringTable getStringTable(int type) {
      StringTable st = new StringTable(m_size, 0, true);
      String name;
      for (int fid = 0; fid < m_size; fid++) {
         if ((name = getName(type, fid)) != null)
            st.append(fid, name);
      }
      return st;
   }

   private void ensure(int size) {
      int n = m_names[0].length;
      if (size > n) {
         for (int type = 0; type < m_ntypes; type++) {
            String[] name_a = new String[size + n];
            System.arraycopy(m_names[type], 0, name_a, 0, n);
            m_names[type] = name_a;
         }
      }
   }

   public void append(int type, int idx, String name) {
      ensure(idx + 1);
      m_names[type][idx] = name;
      if (idx >= m_size)
         m_size = m_size0 = idx + 1;
   }

   public void append(int type, int start, String[] names) {
      for (int idx = 0; idx < names.length; idx++)
         append(type, start + idx, names[idx]);
   }

   /** Appends a transient member, named in the type's column and the lower ones; returns its fid */
   public int appendTransient(int type, String name) {
      int fid = m_size;
      ensure(fid + 1);
      for (type = column(type); type >= 0; type--)
         m_names[type][fid] = name;
      m_size++;
      return fid;
   }

   /** Marks a transient member deleted; compactTransient removes it */
   public void deleteTransient(int fid) throws SelrivikException {
      if (fid < m_size0 || fid >= m_size)
         throw new SelrivikException(0, 10);
      for (int type = 0; type < m_ntypes; type++)
         m_names[type][fid] = null;
   }

   public void deleteTransients() {
      for (int type = 0; type < m_ntypes; type++) {
         for (int fid = m_size0; fid < m_size; fid++)
            m_names[type][fid] = null;
      }
      m_size = m_size0;
   }

   /** Closes the gaps of deleted transients; returns fp with the new fids, deleted ones left out */
   public int[] compactTransient(int[] fp) {
      int[] map_a = new int[m_size];
      int fid, type, n = m_size0;

      for (fid = 0; fid < m_size; fid++) {
         if (fid < m_size0)
            map_a[fid] = fid;
         else if (m_names[0][fid] == null)
            map_a[fid] = -1;
         else {
            for (type = 0; type < m_ntypes; type++)
               m_names[type][n] = m_names[type][fid];
            map_a[fid] = n++;
         }
      }
      for (type = 0; type < m_ntypes; type++) {
         for (fid = n; fid < m_size; fid++)
            m_names[type][fid] = null;
      }
      m_size = n;
      if (fp == null)
         return null;
      int[] fp2 = new int[fp.length];
      for (fid = 0; fid < fp.length; fid++)
         fp2[fid] = map_a[fp[fid]];
      return Util.trimArray(fp2);
   }
}
