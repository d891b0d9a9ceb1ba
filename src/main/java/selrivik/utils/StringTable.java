package selrivik.utils;

import java.util.Hashtable;

/** An indexed string list with a reverse lookup (string to its first index). */
public class StringTable {

   private String[] m_a;
   private int m_iSize;
   private Hashtable<String, Integer> m_ht;

   /** An empty table of the given capacity; with bHash, getID looks names up in a hash table. */
   public StringTable(int iCapacity, int iSize, boolean bHash) {
      m_a = new String[Math.max(iCapacity, iSize)];
      m_iSize = iSize;
      if (bHash)
         m_ht = new Hashtable<String, Integer>();
   }

   /** A table over the given strings. */
   public StringTable(String[] s_a, boolean bHash) {
      this(s_a.length, 0, bHash);
      for (int idx = 0; idx < s_a.length; idx++)
         append(idx, s_a[idx]);
   }

   /** Sets index idx to s; the table grows as needed. */
   public void append(int idx, String s) {
      if (idx >= m_a.length) {
         String[] a = new String[Math.max(idx + 1, m_a.length * 2)];
         System.arraycopy(m_a, 0, a, 0, m_iSize);
         m_a = a;
      }
      if (m_ht != null) {
         Integer old = m_a[idx] == null ? null : m_ht.get(m_a[idx]);
         if (old != null && old.intValue() == idx)
            m_ht.remove(m_a[idx]);
         if (s != null && !m_ht.containsKey(s))
            m_ht.put(s, Integer.valueOf(idx));
      }
      m_a[idx] = s;
      if (idx >= m_iSize)
         m_iSize = idx + 1;
   }

   public String getString(int idx) {
      return idx >= 0 && idx < m_iSize ? m_a[idx] : null;
   }

   public String get(int idx) {
      return getString(idx);
   }

   /** The first index of s, or -1. */
   public int getID(String s) {
      if (m_ht != null) {
         Integer id = s == null ? null : m_ht.get(s);
         return id == null ? -1 : id.intValue();
      }
      for (int idx = 0; idx < m_iSize; idx++)
         if (s != null && s.equals(m_a[idx]))
            return idx;
      return -1;
   }

   public int size() {
      return m_iSize;
   }

   public String[] toStringArray() {
      String[] a = new String[m_iSize];
      System.arraycopy(m_a, 0, a, 0, m_iSize);
      return a;
   }
}
