package selrivik.service.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import selrivik.ClntLib.ClntCommException;
import selrivik.service.file.SMFileManagerFactory;

/**
 * Creates readers of the server's configuration. The server is this machine: its parameters are in
 * server/cluster.conf of the server home folder (SMFileManagerFactory.getHome()).
 */
public class ConfAccessorFactory
{
   private static final String CLUSTER_CONF = "server/cluster.conf";

   private static ConfAccessorFactory m_instance = null;

   public static ConfAccessorFactory getInstance()
   {
      if (m_instance == null)
         m_instance = new ConfAccessorFactory();
      return m_instance;
   }

   public ConfAccessorInt getConfAccessor(String sHost, int iPort)
   {
      return getConfAccessor(CLUSTER_CONF);
   }

   public ConfAccessorInt getConfAccessor(String sHost, int iPort, Object oCaller, byte bMode)
   {
      return getConfAccessor(CLUSTER_CONF);
   }

   /** A reader of the file sConfFile (key=value lines); a relative name is under the home folder. */
   public ConfAccessorInt getConfAccessor(String sConfFile)
   {
      String sHome = SMFileManagerFactory.getHome();
      return new ConfAccessor(sHome, SMFileManagerFactory.toFile(sHome, sConfFile));
   }

   static class ConfAccessor implements ConfAccessorInt
   {
      // Keys whose comma-separated values are returned as a String[]
      private static final String MULTI_KEYS = ",AUTHENTICATION,PASSWORD,PORTLET,";

      private String m_sHome;

      private File m_file;

      private Properties m_props = null;

      ConfAccessor(String sHome, File file)
      {
         m_sHome = sHome;
         m_file = file;
      }

      public Object getParameter(String sKey) throws ClntCommException
      {
         if (m_props == null)
         {
            Properties props = new Properties();
            try
            {
               FileInputStream in = new FileInputStream(m_file);
               try
               {
                  props.load(in);
               }
               finally
               {
                  in.close();
               }
            }
            catch (IOException e)
            {
               throw new ClntCommException(e.getMessage());
            }
            m_props = props;
         }

         String sVal = m_props.getProperty(sKey);
         if (sVal == null)
            return null;
         if (MULTI_KEYS.indexOf("," + sKey + ",") >= 0)
            return sVal.split(",");
         // DOCHOME is relative to the home folder; callers append file names to it
         if (sKey.equals("DOCHOME"))
            return SMFileManagerFactory.toFile(m_sHome, sVal).toPath().normalize() + File.separator;
         return sVal;
      }

      public void destroy()
      {
         m_props = null;
      }
   }
}
