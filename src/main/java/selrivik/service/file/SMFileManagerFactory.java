package selrivik.service.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Creates clients of the server's file service. The server is this machine: its files are those
 * of the server home folder, named by the system property selrivik.home ("home" by default).
 */
public class SMFileManagerFactory
{
   public static SMFileManagerDef createFileManager(String sHost, int iPort)
   {
      return createFileManager();
   }

   public static SMFileManagerDef createFileManager()
   {
      return new SMFileManager(getHome());
   }

   /** The server home folder, absolute and ending with the separator. */
   public static String getHome()
   {
      return new File(System.getProperty("selrivik.home", "home")).getAbsolutePath() + File.separator;
   }

   /** The file sPath names; a relative path is taken under the folder sHome. */
   public static File toFile(String sHome, String sPath)
   {
      File f = new File(sPath);
      return f.isAbsolute() ? f : new File(sHome, sPath);
   }

   static class SMFileManager implements SMFileManagerDef
   {
      private String m_sHome;

      SMFileManager(String sHome)
      {
         m_sHome = sHome;
      }

      private File toFile(String sPath) throws IOException
      {
         if (m_sHome == null)
            throw new IOException("SMFileManagerDef destroyed");
         return SMFileManagerFactory.toFile(m_sHome, sPath);
      }

      public byte[] getFile(String sPath) throws IOException
      {
         FileInputStream in = new FileInputStream(toFile(sPath));
         try
         {
            return in.readAllBytes();
         }
         finally
         {
            in.close();
         }
      }

      public void saveFile(String sDir, String sName, byte[] data_a) throws IOException
      {
         FileOutputStream out = new FileOutputStream(new File(toFile(sDir), sName));
         try
         {
            out.write(data_a);
         }
         finally
         {
            out.close();
         }
      }

      public void destroy()
      {
         m_sHome = null;
      }
   }
}
