/*
 * Checks the parameter-parsing helpers: splitting a delimited string into string or int arrays,
 * stepping through tokens one at a time, and matching a keyword against a list. It also checks
 * that the quick sorts move an index array along with the keys.
 */
package selrivik.CommonLibs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class HtmlparTest {

   @Test
   void subsparamsCountTokensAndKeepEntriesOfEmptyOnes() {
      // As StrData reads dimidN over the member names: a missing id keeps the name
      String[] s_a = {"Product", "A", "B", "C", "old"};
      // The count argument caps the tokens read. With 3, only ProdID, a1 and the empty token are
      // taken, and the empty token leaves B in its slot.
      assertEquals(3, Htmlpar.get_subsparams("ProdID,a1,,c1", 3, ',', s_a, 0));
      assertArrayEquals(new String[] {"ProdID", "a1", "B", "C", "old"}, s_a);
      // With a larger cap all four tokens are read. The fifth slot keeps old because the string
      // has no fifth token.
      assertEquals(4, Htmlpar.get_subsparams("ProdID,a1,,c1", 9, ',', s_a, 0));
      assertArrayEquals(new String[] {"ProdID", "a1", "B", "c1", "old"}, s_a);
      assertEquals(0, Htmlpar.get_subsparams(null, 9, ',', s_a, 0));
   }

   @Test
   void subsparamStepsThroughTokens() {
      String[] t_a = new String[1];
      // Each call returns the offset of the next token. An empty token between two delimiters
      // yields null, and after the last token the offset is -1.
      int next = Htmlpar.get_subsparam("a``c", 0, '`', t_a, 0);
      assertEquals("a", t_a[0]);
      next = Htmlpar.get_subsparam("a``c", next, '`', t_a, 0);
      assertEquals(null, t_a[0]);
      next = Htmlpar.get_subsparam("a``c", next, '`', t_a, 0);
      assertEquals("c", t_a[0]);
      assertEquals(-1, next);
   }

   @Test
   void paramsAndIntParams() {
      String[] layout_a = {"auto", "horiz", "vert"};
      // Matching ignores case and returns the index in the list; an unknown word gives the
      // default, here 0.
      assertEquals(1, Htmlpar.get_param("HORIZ", layout_a, 0));
      assertEquals(0, Htmlpar.get_param("diagonal", layout_a, 0));
      assertEquals(7, Htmlpar.get_param(null, null, 7));
      assertEquals(1, Htmlpar.get_param("1", null, 0));
      assertEquals(1, Htmlpar.get_param("yes", null, 1));

      int[] order_a = new int[3];
      // x is not a number, so its slot stays 0, yet it still counts as one of the three tokens.
      assertEquals(3, Htmlpar.get_subiparams("2,3,x", 3, ',', order_a, 0, null, 0));
      assertArrayEquals(new int[] {2, 3, 0}, order_a);
   }

   @Test
   void sortsCarryTheirIndex() {
      String[] s_a = {"c", "a", "b"};
      int[] i_a = {0, 1, 2};
      // Ascending over indices 0 to 2 gives a, b, c, and i_a records where each came from: 1, 2,
      // 0.
      Gutil.quick_sort(s_a, 0, 2, true, i_a);
      assertArrayEquals(new int[] {1, 2, 0}, i_a);
      long[] l_a = {5, 9, 1, 7};
      i_a = new int[] {0, 1, 2, 3};
      // Only indices 1 to 3 are sorted, descending to 9, 7, 1; 5 stays at index 0, and i_a shows
      // that 7 came from index 3.
      Gutil.lquick_sort(l_a, 1, 3, false, i_a);
      assertArrayEquals(new long[] {5, 9, 7, 1}, l_a);
      assertArrayEquals(new int[] {0, 1, 3, 2}, i_a);
   }
}
