/*
 * Checks the line-based reader and writer Parse. Lines are read into a buffer, and ints are pulled
 * from it with optional null values and error codes, or scaled from decimals by the floatdata
 * settings. Quoted strings and words are read with length limits. A header written with the put
 * methods is read back by StrParse, whose offsets can be saved and restored.
 */
package selrivik.CommonLibs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

import selrivik.ParseLib.StrParse;

class ParseTest {

   /**
    * Null value given to set_nullval; tokens that fail to parse come back as this value plus an
    * offset.
    */
   private static final int NV = -2147483647;

   private static Parse parse(String s) {
      return new Parse(new BufferedReader(new StringReader(s)));
   }

   @Test
   void queryReplyGivesNumbersAndNullCodes() throws Exception {
      // read_query's loop: option 2, null value with error codes, lines up to Info_end
      Parse p = parse("10,20 x\n1.5,-3\nInfo_end\n");
      p.set_option(2);
      p.set_nullval(NV, true);
      p.set_errorcode(true);
      int[] y_a = new int[6];
      int val, n = 0;
      // Reads lines until one starts with I. Within a line, it reads ints until get_int returns 0
      // with num_err set, which ends that line's numbers.
      while (p.read_line() == 0 && p.get_buffer()[0] != 'I')
         while ((val = p.get_int(null)) != 0 || !p.num_err())
            y_a[n++] = val;
      // x and 1.5 both come back as NV + 8 under these settings; only five values are read, so the
      // last slot is never written.
      assertArrayEquals(new int[] {10, 20, NV + 8, NV + 8, -3, 0}, y_a);
      // The loop stopped on the Info_end line, which is still in the buffer.
      assertEquals('n', p.get_buffer()[1]);

      p = parse("7 abc\n");
      p.read_line();
      assertEquals(7, p.get_int());
      assertFalse(p.num_err());
      // With no null value set, the non-numeric abc gives 0 with num_err set, and at end of input
      // read_line returns -1.
      assertEquals(0, p.get_int());
      assertTrue(p.num_err());
      assertEquals(-1, p.read_line());
   }

   @Test
   void floatdataScalesAndRounds() throws Exception {
      int[] flag_a = new int[1];
      Parse p = parse("1.234 -1.236 0.5\n123600 123456\n12345678901.5 2.5\n");
      p.read_line();
      p.set_floatdata(100, false, false, true);         // floatdata 2
      // Scale 100 with rounding: 1.234 becomes 123, and -1.236 becomes -124. flag_a[0] is -1 when
      // the result fits in one int.
      assertEquals(123, p.get_int(flag_a));
      assertEquals(-1, flag_a[0]);
      assertEquals(-124, p.get_int(flag_a));
      p.set_floatdata(1, false, false, false);          // floatdata 20: no rounding
      // Without rounding, 0.5 × 1 truncates to 0.
      assertEquals(0, p.get_int(flag_a));
      p.read_line();
      p.set_floatdata(1000, true, false, true);         // floatdata -3
      // With the second argument true, the factor divides: 123600 / 1000 = 123.6 rounds to 124,
      // and 123456 / 1000 = 123.456 rounds to 123.
      assertEquals(124, p.get_int(flag_a));
      assertEquals(123, p.get_int(flag_a));
      p.read_line();
      p.set_floatdata(100, false, true, true);          // floatdata 12: double
      // In double mode, 12345678901.5 × 100 = 1234567890150 does not fit an int. It is split: 1234
      // is returned and the low nine digits, 567890150, go to flag_a[0]. Then 2.5 × 100 = 250
      // fits, leaving -1.
      assertEquals(1234, p.get_int(flag_a));
      assertEquals(567890150, flag_a[0]);
      assertEquals(250, p.get_int(flag_a));
      assertEquals(-1, flag_a[0]);
   }

   @Test
   void catalogLineQuotesAndWords() throws Exception {
      Parse p = parse("\"Sales\" \"DBengine\" \"cube\" \"Product\" \"\" \"Year\"\n");
      char[] buf = new char[256];
      p.read_line();
      // A limit of -3 keeps only three characters of Sales; get_quote returns the number of
      // characters copied.
      assertEquals("Sal", new String(buf, 0, p.get_quote(buf, -3)));
      assertEquals("DBengine", new String(buf, 0, p.get_quote(buf, 60)));
      assertEquals("cube", new String(buf, 0, p.get_quote(buf, 60)));
      // The next two quotes give lengths only: 7 for Product and 0 for the empty one. get_word
      // then takes "Year" with its quotes, and at end of line get_quote returns 0.
      assertEquals(7, p.get_quote(buf, 60));
      assertEquals(0, p.get_quote(buf, 60));
      assertEquals("\"Year\"", new String(buf, 0, p.get_word(buf, 256)));
      assertEquals(0, p.get_quote(buf, 60));
   }

   @Test
   void headerWrittenByPutIsReadBackByStrParse() {
      StringWriter w = new StringWriter();
      Parse out = new Parse(w);
      out.put_line("first");
      out.put_word("#00010");
      out.put_quote("cube 1");
      out.put_word("&&");
      out.put_quote("Cube");
      out.put_line(null);
      // put_word and put_quote each add a trailing space, put_quote wraps its text in double
      // quotes, and put_line(null) only ends the line.
      assertEquals("first\n#00010 \"cube 1\" && \"Cube\" \n", w.toString());

      StrParse st = new StrParse(new BufferedReader(new StringReader(w.toString())));
      char[] buf = new char[256];
      st.get_line();
      st.get_line();
      assertEquals('#', st.get_buffer()[0]);
      // Offset 7 is just past "#00010" and its space, at the opening quote.
      st.setoff(7);
      assertEquals("cube 1", new String(buf, 0, st.get_quote(buf, 255)));
      int off = st.getoff();
      assertEquals("&&", new String(buf, 0, st.get_word(buf, 256)));
      // Restoring the saved offset re-reads the same word, so getoff and setoff let a caller look
      // ahead.
      st.setoff(off);
      assertEquals("&&", new String(buf, 0, st.get_word(buf, 256)));
      assertEquals("Cube", new String(buf, 0, st.get_quote(buf, 256)));
      // 31 is 6 for "first" and its newline, plus 25 characters of the second line up to just past
      // the closing quote of Cube.
      assertEquals(6 + 25, st.get_off());
      assertEquals(-1, st.get_line());
   }
}
