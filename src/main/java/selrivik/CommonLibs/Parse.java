package selrivik.CommonLibs;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.Writer;

import selrivik.utils.SelrivikException;

/**
 * Line and token reader (numbers, words, quoted strings) and token writer.
 * Numbers are scaled and null values substituted as set by set_floatdata and set_nullval.
 */
public class Parse {

   protected BufferedReader m_in;
   protected PrintWriter m_out;
   protected char[] m_buf = new char[5];
   protected int m_iLen;         // length of the current line
   protected int m_iOff;         // cursor within the current line
   protected int m_iLineOff;     // stream position of the current line
   private int m_iNextOff;
   private int m_iOption;
   private int m_iMult;          // 0: integers only
   private boolean m_bDiv, m_bDbl;
   private float m_fDel;
   private int m_iNullVal;
   private boolean m_bNull, m_bErrCode, m_bNumErr;

   public Parse(BufferedReader in) {
      m_in = in;
   }

   /** A writing Parse: put_word, put_quote and put_line write to out. */
   public Parse(Writer out) {
      m_out = new PrintWriter(out);
   }

   protected String next_line() throws Exception {
      return m_in.readLine();
   }

   /** Reads the next line; returns 0 when a line was read, -1 at the end. */
   public int read_line() throws SelrivikException {
      String s;
      try {
         s = next_line();
      } catch (Exception e) {
         throw new SelrivikException(0, 10);
      }
      if (s == null)
         return -1;
      m_iLineOff = m_iNextOff;
      m_iNextOff += s.length() + 1;
      m_iLen = s.length();
      m_buf = new char[Math.max(m_iLen + 1, 5)];
      s.getChars(0, m_iLen, m_buf, 0);
      m_iOff = 0;
      return 0;
   }

   public char[] get_buffer() {
      return m_buf;
   }

   /** Option 2: commas separate tokens as blanks do. */
   public void set_option(int o) {
      m_iOption = o;
   }

   /** m = 10^D; div: divide instead of multiply; dbl: parse as double; round: add half a unit. */
   public void set_floatdata(int m, boolean div, boolean dbl, boolean round) {
      m_iMult = m;
      m_bDiv = div;
      m_bDbl = dbl;
      m_fDel = !round ? 0 : div ? (float) (0.5 * m) : (float) (1.0 / (2 * m));
   }

   public void set_nullval(int nv, boolean use) {
      m_iNullVal = nv;
      m_bNull = use;
   }

   public void set_errorcode(boolean on) {
      m_bErrCode = on;
   }

   public boolean num_err() {
      return m_bNumErr;
   }

   private boolean is_sep(char c) {
      return c == ' ' || c == '\t' || (c == ',' && (m_iOption & 2) != 0);
   }

   private void skip_sep() {
      while (m_iOff < m_iLen && is_sep(m_buf[m_iOff]))
         m_iOff++;
   }

   public int get_int() {
      return get_int(null);
   }

   /**
    * Returns the next number, scaled. Values beyond the int range are returned divided by 10^9
    * with the low 9 digits in flag_a[0] (else -1). A token that is no number gives the null value
    * (plus 8 with error codes), or 0 and num_err() when no null value is set; so does the line end.
    */
   public int get_int(int[] flag_a) {
      int start, flag = -1, val;

      skip_sep();
      m_bNumErr = false;
      if (m_iOff >= m_iLen) {
         m_bNumErr = true;
         return 0;
      }
      for (start = m_iOff; m_iOff < m_iLen && !is_sep(m_buf[m_iOff]); m_iOff++)
         ;
      String str = new String(m_buf, start, m_iOff - start);
      try {
         if (m_iMult == 0)
            val = Integer.parseInt(str);
         else if (m_bDbl) {
            double dval = Gutil.parseDouble(str);
            int m = m_iMult;
            if (dval >= 0)
               dval = Math.min(m_bDiv ? (dval + m_fDel) / m : (dval + m_fDel) * m, 2.1474836479E18);
            else
               dval = Math.max(m_bDiv ? (dval - m_fDel) / m : (dval - m_fDel) * m, -2.1474836479E18);
            if (dval <= -2.147483648E09 || 2.147483648E09 <= dval) {
               val = (int) ((long) dval / 1000000000L);
               flag = (int) ((long) dval % 1000000000L);
            } else
               val = (int) dval;
         } else {
            float fval = Gutil.parseFloat(str);
            int m = m_iMult;
            if (fval >= 0)
               fval = Math.min(m_bDiv ? (fval + m_fDel) / m : (fval + m_fDel) * m, 2.1474836E18F);
            else
               fval = Math.max(m_bDiv ? (fval - m_fDel) / m : (fval - m_fDel) * m, -2.1474836E18F);
            if (fval <= -2.1474836E09F || 2.1474836E09F <= fval) {
               val = (int) ((long) fval / 1000000000L);
               flag = (int) ((long) fval % 1000000000L);
            } else
               val = (int) fval;
         }
      } catch (NumberFormatException e) {
         if (!m_bNull) {
            m_bNumErr = true;
            return 0;
         }
         val = m_iNullVal + (m_bErrCode ? 8 : 0);
      }
      if (flag_a != null)
         flag_a[0] = flag;
      return val;
   }

   /** Copies the next "..." string (at most |max| characters) into buf; returns its length, 0 if none. */
   public int get_quote(char[] buf, int max) {
      int n = 0;

      skip_sep();
      if (m_iOff >= m_iLen || m_buf[m_iOff] != '"')
         return 0;
      max = Math.abs(max);
      for (m_iOff++; m_iOff < m_iLen && m_buf[m_iOff] != '"'; m_iOff++)
         if (n < max)
            buf[n++] = m_buf[m_iOff];
      if (m_iOff < m_iLen)
         m_iOff++;
      return n;
   }

   /** Copies the next blank-delimited word (at most max characters); returns its length. */
   public int get_word(char[] buf, int max) {
      int n = 0;

      skip_sep();
      for (; m_iOff < m_iLen && !is_sep(m_buf[m_iOff]); m_iOff++)
         if (n < max)
            buf[n++] = m_buf[m_iOff];
      return n;
   }

   public void put_word(String s) {
      m_out.print(s);
      m_out.print(' ');
   }

   public void put_quote(String s) {
      m_out.print('"');
      m_out.print(s);
      m_out.print("\" ");
   }

   /** Writes s, if any, and ends the line. */
   public void put_line(String s) {
      if (s != null)
         m_out.print(s);
      m_out.print('\n');
      m_out.flush();
   }
}
