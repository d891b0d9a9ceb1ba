package selrivik.ParseLib;

import java.io.BufferedReader;

import selrivik.CommonLibs.Parse;
import selrivik.utils.SelrivikException;

/** A Parse whose cursor can be saved and restored within the line (read_desc_header). */
public class StrParse extends Parse {

   public StrParse(BufferedReader in) {
      super(in);
   }

   /** Reads a line; 0 when one was read, -1 at the end or on a read error. */
   public int get_line() {
      try {
         return read_line();
      } catch (SelrivikException e) {
         return -1;
      }
   }

   public void setoff(int off) {
      m_iOff = off;
   }

   public int getoff() {
      return m_iOff;
   }

   /** The cursor's position in the whole stream. */
   public int get_off() {
      return m_iLineOff + m_iOff;
   }
}
