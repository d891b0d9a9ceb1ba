/*
 * Static helpers for the applets: two in-place quicksorts, one for String keys and one for long
 * keys, that carry a parallel int index array through the same swaps so callers can reorder other
 * data to match, plus thin wrappers for base-10 logarithm and number parsing.
 */
package selrivik.CommonLibs;

import java.net.URL;

/** General helpers shared by the applets. */
public class Gutil {

   public static URL code_base;

   /** Sorts keys[lo..hi] (hi inclusive) in place and applies the same moves to index. */
   public static void quick_sort(String[] keys, int lo, int hi, boolean asc, int[] index) {
      if (lo >= hi)
         return;
      // The middle element is the pivot; the unsigned shift keeps lo + hi from going negative if
      // the sum overflows.
      String pivot = keys[(lo + hi) >>> 1];
      int i = lo, j = hi;
      while (i <= j) {
         // cmp flips the sign when asc is false, so the same loops give descending order.
         while (cmp(keys[i].compareTo(pivot), asc) < 0)
            i++;
         while (cmp(keys[j].compareTo(pivot), asc) > 0)
            j--;
         if (i <= j) {
            String s = keys[i];
            keys[i] = keys[j];
            keys[j] = s;
            // index needs at least hi + 1 entries. Example: keys {"b","a"}, index {0,1} become
            // {"a","b"} and {1,0}.
            swap(index, i++, j--);
         }
      }
      // After the partition j < i; lo..j holds keys on the pivot's side and i..hi the rest.
      quick_sort(keys, lo, j, asc, index);
      quick_sort(keys, i, hi, asc, index);
   }

   /** The long form of quick_sort. */
   public static void lquick_sort(long[] keys, int lo, int hi, boolean asc, int[] index) {
      if (lo >= hi)
         return;
      long pivot = keys[(lo + hi) >>> 1];
      int i = lo, j = hi;
      while (i <= j) {
         while (cmp(Long.compare(keys[i], pivot), asc) < 0)
            i++;
         while (cmp(Long.compare(keys[j], pivot), asc) > 0)
            j--;
         if (i <= j) {
            long l = keys[i];
            keys[i] = keys[j];
            keys[j] = l;
            swap(index, i++, j--);
         }
      }
      lquick_sort(keys, lo, j, asc, index);
      lquick_sort(keys, i, hi, asc, index);
   }

   private static int cmp(int c, boolean asc) {
      return asc ? c : -c;
   }

   private static void swap(int[] a, int i, int j) {
      int k = a[i];
      a[i] = a[j];
      a[j] = k;
   }

   public static double log10(double v) {
      return Math.log10(v);
   }

   /** Throws NumberFormatException for text that is not a number. */
   public static double parseDouble(String s) {
      return Double.parseDouble(s);
   }

   public static float parseFloat(String s) {
      return Float.parseFloat(s);
   }
}
