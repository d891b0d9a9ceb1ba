/*
 * Converts between byte arrays and hex text, each byte becoming one pair of characters.
 */
package selrivik.CommonUtil;

/** Bytes to and from hex text, two upper-case digits per byte. */
public class Hex {

   private static final char[] DIGITS_a = "0123456789ABCDEF".toCharArray();

   public static String toString(byte[] b) {
      char[] c_a = new char[b.length * 2];
      for (int i = 0; i < b.length; i++) {
         // The & 0xF drops the sign bits that >> copies in from a negative byte, so -1 gives index
         // 15 ('F').
         c_a[2 * i] = DIGITS_a[(b[i] >> 4) & 0xF];
         c_a[2 * i + 1] = DIGITS_a[b[i] & 0xF];
      }
      return new String(c_a);
   }

   public static byte[] fromString(String hex) {
      // An odd length drops the last digit; parseInt also accepts lower-case digits.
      byte[] b = new byte[hex.length() / 2];
      for (int i = 0; i < b.length; i++)
         b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
      return b;
   }
}
