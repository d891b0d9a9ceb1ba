package selrivik.filters;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Filter program for filetype "CSVr": reads a CSV file whose first line names the columns and
 * prints what StrData.read_dims and read_values read: per axis a line
 * Axis<d>m1<d>m2... and a "##" line, then the values (axis1 fastest) and "Info_end".
 * Usage: java selrivik.filters.Readcsv <dir> <name> "<d><axis1>##<axis2>##...##<values>";
 * axis names name columns (text up to the first <d>), values names the measure column.
 */
public class Readcsv {

   public static void main(String[] args) throws Exception {
      BufferedReader in = new BufferedReader(new FileReader(new File(args[0], args[1])));
      Vector rows = new Vector();
      String s;
      while ((s = in.readLine()) != null) {
         if (s.trim().length() > 0)
            rows.addElement(s.split(",", -1));
      }
      in.close();
      System.out.print(filter(spec(args), rows));
   }

   /** The request from the command line: every argument after dir and name, without quotes. */
   static String spec(String[] args) {
      StringBuffer buf = new StringBuffer(args[2]);
      for (int i = 3; i < args.length; i++)
         buf.append(' ').append(args[i]);
      String s = buf.toString();
      if (s.startsWith("\"") && s.endsWith("\"") && s.length() > 1)
         s = s.substring(1, s.length() - 1);
      return s;
   }

   private static int column(String[] sHead_a, String sName) {
      for (int i = 0; i < sHead_a.length; i++) {
         if (sHead_a[i].trim().equalsIgnoreCase(sName.trim()))
            return i;
      }
      throw new IllegalArgumentException("no column " + sName);
   }

   /** Sums the measure per cell of the named columns; rows[0] holds the column names. */
   static String filter(String sSpec, Vector rows) {
      char d = sSpec.charAt(0);
      String[] part_a = sSpec.substring(1).split("##", -1);
      String[] sHead_a = (String[]) rows.elementAt(0);
      int nax = 0, idx, k, i;
      String[] sAxis_a = new String[part_a.length - 1];
      for (idx = 0; idx < part_a.length - 1; idx++) {
         if ((k = part_a[idx].indexOf(d)) >= 0)
            part_a[idx] = part_a[idx].substring(0, k);
         if (part_a[idx].length() > 0)
            sAxis_a[nax++] = part_a[idx];
      }
      int[] col_a = new int[nax];
      Vector[] mem_a = new Vector[nax];
      Hashtable[] pos_a = new Hashtable[nax];
      for (k = 0; k < nax; k++) {
         col_a[k] = column(sHead_a, sAxis_a[k]);
         mem_a[k] = new Vector();
         pos_a[k] = new Hashtable();
      }
      int iVal = column(sHead_a, part_a[part_a.length - 1]);
      for (idx = 1; idx < rows.size(); idx++) {
         String[] row = (String[]) rows.elementAt(idx);
         for (k = 0; k < nax; k++) {
            String sMem = row[col_a[k]].trim();
            if (pos_a[k].get(sMem) == null) {
               pos_a[k].put(sMem, Integer.valueOf(mem_a[k].size()));
               mem_a[k].addElement(sMem);
            }
         }
      }
      int ncells = 1;
      for (k = 0; k < nax; k++)
         ncells *= mem_a[k].size();
      double[] sum_a = new double[ncells];
      boolean[] has_a = new boolean[ncells];
      for (idx = 1; idx < rows.size(); idx++) {
         String[] row = (String[]) rows.elementAt(idx);
         int off = 0;
         for (k = nax - 1; k >= 0; k--)
            off = off * mem_a[k].size() + ((Integer) pos_a[k].get(row[col_a[k]].trim())).intValue();
         if (row[iVal].trim().length() > 0) {
            sum_a[off] += Double.parseDouble(row[iVal].trim());
            has_a[off] = true;
         }
      }
      StringBuffer out = new StringBuffer();
      for (k = 0; k < nax; k++) {
         out.append(sAxis_a[k]);
         for (i = 0; i < mem_a[k].size(); i++)
            out.append(d).append(mem_a[k].elementAt(i));
         out.append("\n##\n");
      }
      for (idx = 0; idx < ncells; idx++) {
         if (idx > 0)
            out.append(d);
         if (has_a[idx])
            out.append(sum_a[idx] == Math.rint(sum_a[idx]) ? String.valueOf((long) sum_a[idx])
                       : String.valueOf(sum_a[idx]));
      }
      return out.append("\nInfo_end\n").toString();
   }
}
