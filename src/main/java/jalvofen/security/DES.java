package jalvofen.security;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The DES block cipher in ECB mode without padding (8-byte key), through javax.crypto. */
public class DES {

   private Cipher m_cipher;

   public void engineInitEncrypt(byte[] key8) {
      init(Cipher.ENCRYPT_MODE, key8);
   }

   public void engineInitDecrypt(byte[] key8) {
      init(Cipher.DECRYPT_MODE, key8);
   }

   private void init(int iMode, byte[] key8) {
      try {
         m_cipher = Cipher.getInstance("DES/ECB/NoPadding");
         m_cipher.init(iMode, new SecretKeySpec(key8, "DES"));
      } catch (GeneralSecurityException e) {
         throw new IllegalStateException(e);
      }
   }

   /** Encrypts or decrypts len bytes (a multiple of 8), in the direction the cipher was initialised for. */
   public int engineUpdate(byte[] in, int inOff, int len, byte[] out, int outOff, boolean encrypt) {
      try {
         return m_cipher.doFinal(in, inOff, len, out, outOff);
      } catch (GeneralSecurityException e) {
         throw new IllegalStateException(e);
      }
   }
}
