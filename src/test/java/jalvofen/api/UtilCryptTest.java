package jalvofen.api;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

import selrivik.CommonUtil.Hex;

class UtilCryptTest {

   // The bytes of Util's fixed key 0111011101011101, as a key string for decrypt(text, key)
   private static final String FIXED_KEY = "\u0001\u0011\u0001\u0011\u0001\u0001\u0011\u0001";

   @Test
   void encryptIsUpperHexOfDesAndDecryptsBack() throws Exception {
      Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
      c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Hex.fromString("0111011101011101"), "DES"));
      String sExpected = Hex.toString(c.doFinal("admin   ".getBytes("US-ASCII")));

      String sEnc = Util.encrypt("admin");
      assertEquals(sExpected, sEnc);
      assertEquals(sEnc.toUpperCase(), sEnc);
      assertEquals("admin", Util.decrypt(sEnc, FIXED_KEY));
      assertEquals("pass word 1234567", Util.decrypt(Util.encrypt("pass word 1234567", "k3y!K3y?"), "k3y!K3y?"));
   }

   @Test
   void encodeUsesItsTableAndDecodesBack() {
      assertEquals("QE", Util.encode("A"));
      assertEquals("Guest_01.x", Util.decode(Util.encode("Guest_01.x")));
      // every byte of a multibyte text comes back
      for (String s : new String[] {"Grüße-ß", "日本語パスワード"})
         assertArrayEquals(s.getBytes(), Util.decode(Util.encode(s)).getBytes());
   }

   @Test
   void addAltIsTheFileNameWithoutItsExtension() {
      assertEquals("pic", Util.addAlt("pic.jpg", null));
      assertEquals("pic", Util.addAlt("../img/pic.jpg", null));
      assertEquals("pic", Util.addAlt("http://www.example.com/img/pic.jpg", null));
   }

   @Test
   void isValidNameOrDescGivesErrorCodes() {
      Util u = new Util(null);
      assertEquals(1, u.isValidNameOrDesc("Sales_2001.q1", true));
      assertEquals(Util.ERROR_ZERO_LENGTH, u.isValidNameOrDesc("", true));
      assertEquals(1, u.isValidNameOrDesc(null, false));
      assertEquals(Util.ERROR_MAX_LENGTH, u.isValidNameOrDesc("n".repeat(120), true));
      assertEquals(1, u.isValidNameOrDesc("d".repeat(224), false));
      assertEquals(Util.ERROR_MAX_LENGTH, u.isValidNameOrDesc("d".repeat(225), false));
      assertEquals(Util.ERROR_NOT_LETTER_OR_DIGIT, u.isValidNameOrDesc("two words", true));
      assertEquals(1, u.isValidNameOrDesc("two words", false));
      assertEquals(Util.ERROR_INVALID_CHARACTER, u.isValidNameOrDesc("50% off", false));
   }
}
