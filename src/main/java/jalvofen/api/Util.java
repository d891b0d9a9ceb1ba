package jalvofen.api;

import selrivik.AppletUtil.APUTResourceBundle;
import selrivik.ClntLib.ClntCommException;
import selrivik.ClntLib.ClntLog;
import selrivik.ClntLib.ClntObjectException;
import selrivik.ClntLib.ClntSessionLog;
import selrivik.ClntLib.ClntSessionLogFactory;
import selrivik.Comm.Comm;
import selrivik.CommonLibs.Gutil;
import selrivik.CommonUtil.Hex;
import selrivik.GRepository.CommRPDBDrv;
import selrivik.GRepository.CommRPInt;
import selrivik.Sp.SpaceGlobal;
import selrivik.service.config.ConfAccessorFactory;
import selrivik.service.config.ConfAccessorInt;
import selrivik.service.file.SMFileManagerDef;
import selrivik.service.file.SMFileManagerFactory;

import java.applet.Applet;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jalvofen.authentication.ClntAuthenticator;
import jalvofen.authentication.ClntAuthenticatorFactory;
import jalvofen.security.DES;

/**
 * Utilities
 */
public class Util
{

/**
* Maximum number of characters allowed in name
 */
private static final int       NAME_MAX_LENGTH   =  120;


/**
* Maximum number of characters allowed in description
 */
private static final int       DESC_MAX_LENGTH   =  225;


/**
* Error constant for user entered string of zero length
 */
public static final int       ERROR_ZERO_LENGTH   =  -1;


/**
* Error constant for user entered string of maximum character length
 */
public static final int       ERROR_MAX_LENGTH   =  -2;


/**
* Error constant for name entry is not letter or character
 */
public static final int       ERROR_NOT_LETTER_OR_DIGIT = -3;


/**
* Error constant for an invalid character in user entered string
 */
public static final int       ERROR_INVALID_CHARACTER = -4;


/**
* An array of invalid ASCII characters that are not allowed
 */
public static final char[] INVALID_CHARACTERS_a = {'\'', ';', '\"', '&', '\\', '%', '^', ','};


/**
* Sort by name
 */
public static final int       SORT_NAME         =  0;


/**
* Sort by description
 */
public static final int       SORT_DESCRIPTION  =  1;


/**
* Sort by file extension
 */
public static final int       SORT_EXT          =  2;


/**
* Sort by modified time
 */
public static final int       SORT_MODIFIED     =  3;


/**
* Sort by created time
 */
public static final int       SORT_CREATED      =  4;


private static final int NUM_OBJECTS = 12;

  /**
   * Universal preference key that holds the IP policy name
   * @see #IP_POLICY_NONE
   * @see #IP_POLICY_RESTRICTED
   * @see #IP_POLICY_HYBRID
   */
private static final String IP_POLICY_NAME = "IP_POLICY_NAME";


/**
  * Unrestricted IP policy
  */
public static final String IP_POLICY_NONE        =  "IP_POLICY_NONE";


  /**
   * Limit access to requests originating from IP addresses in the Intelligent Logical View list
   */
public static final String IP_POLICY_RESTRICTED  =  "IP_POLICY_RESTRICTED";


/**
* Hybrid IP policy
 */
public static final String IP_POLICY_HYBRID = "IP_POLICY_HYBRID";


/**
* Name of user object factory
* @see FactoryIfc
* @see UserFactory
 */
public static final String USER     = "RPUSER";


/**
* Name of group object factory
* @see FactoryIfc
* @see GroupFactory
 */
public static final String GROUP    = "RPGROUP";


/**
* Name of channel object factory
* @see FactoryIfc
* @see ChannelFactory
 */
public static final String CHANNEL   = "CHANNEL";


/**
* Name of folder object factory
* @see FactoryIfc
* @see FolderFactory
 */
public static final String FOLDER    = "FOLDER";


/**
* Name of file object factory
* @see FactoryIfc
* @see FileFactory
 */
public static final String FILE      = "FILE";


/**
* Name of data object factory
* @see FactoryIfc
* @see DataObjFactory
 */
public static final String DATAOBJ   = "DATAOBJ";


/**
* Name of data source factory
* @see FactoryIfc
* @see DatasourceFactory
 */
public static final String DATASRC    = "DATASRC";


/**
* Name of File Type factory
* @see FactoryIfc
* @see FileTypeFactory
 */
public static final String FILETYPE = "FILETYPE";


/**
* Name of application object factory
* @see FactoryIfc
* @see ApplicationFactory
 */
public static final String APPLICATION = "APPLICATION";


/**
* Name of role object factory
* @see FactoryIfc
* @see RoleFactory
 */
public static final String ROLE = "ROLE";


/**
* Name of factory group Administrators
* @see FactoryIfc
* @see GroupFactory
 */
public static final String GROUP_ADMIN               = "Administrators";


/**
* Name of factory group Everyone
* @see FactoryIfc
* @see GroupFactory
 */
public static final String GROUP_EVERYONE            = "Everyone";


/**
* Name of factory group Professional
* @see FactoryIfc
* @see GroupFactory
 */
public static final String GROUP_PROFESSIONALS       = "Professionals";


/**
* Name of factory group Analysts
* @see FactoryIfc
* @see GroupFactory
 */
public static final String GROUP_ANALYSTS            = "Analysts";


/**
* Name of factory group Designers
* @see FactoryIfc
* @see GroupFactory
 */
public static final String GROUP_DESIGNERS           = "Designers";


/**
* Name of factory group Standard Users
* @see FactoryIfc
* @see GroupFactory
 */
public static final String GROUP_STD_USERS           = "Standard_Users";


/**
* Name of factory group Document Couriers
* @see FactoryIfc
* @see GroupFactory
 */
public static final String GROUP_DOC_COURIERS        = "Document_Couriers";


/**
* Name of factory group Channel Creators
* @see FactoryIfc
* @see GroupFactory
 */
public static final String GROUP_CH_CREATORS         = "Channel_Creators";


/**
* Name of factory group Sub Administrators
* @see FactoryIfc
* @see GroupFactory
 */
public static final String GROUP_SUB_ADMIN           = "Sub_Administrators";


/**
* Name of factory group File Upload
* @see FactoryIfc
* @see GroupFactory
 */
public static final String GROUP_FILE_UPLOAD         = "File_Upload";


/**
* Name of factory group Express Designers
* @see FactoryIfc
* @see GroupFactory
 */
public static final String GROUP_EXP_DESIGNERS       = "Express_Designers";


/**
* Name of System Administrator
*/
public static final String USER_ADMIN                = "administrator";


/**
* Object type for categories
 */
public static int TYPE_CATEGORY           = -1;


/**
* Object type for user
 */
public static int TYPE_USER           = -1;


/**
* Object type for groups
 */
public static int TYPE_GROUP          = -1;


/**
* Object type for data objects
 */
public static int TYPE_DATAOBJ		  = -1;

/**
* Object type for data sources
 */
public static int TYPE_DATASOURCE     = -1;

/**
* MessageManager
 */
public APUTResourceBundle message = null;

private Locale m_localeDesired = null;

private String m_sCharSetDesired = null;

private String m_sServerOS = null;

private static final String UPREF_FILE = "Universal.conf";

private static final String LINKPREF_FILE = "links.pref";               // Links preference file

public final static String DEFAULT_USRHOME = "websqlbr/user/";   // Default preference dir

public static String REPHOME = null;

final static String PROD_PORTAL = "prtl";

final static String PREF_STRING = "s";

final static String PREF_INT = "i";

final static String PREF_COLOR = "c";

private static Util m_instance = null;

private Comm m_comm = null;

private Hashtable m_hashFactories = null;

private Applet m_applet = null;

private String m_sHost = null;

private int m_iPort = 0;

private String m_sHomePath = null;

private Properties m_univPrefs = null;

private Properties m_linksPrefs = null;

private boolean m_bInitialized = false;

private URL img_codebase = null;

private String img_path = null;

private Image otype_img[] = null;

private Applet img_app = null;

private SMFileManagerDef m_fileManager = null;

private PublishingManager m_publishManager = null;

private AttributeManager m_attributeManager = null;

private ConfAccessorInt    m_confAccessor = null;

private ClntAuthenticator  m_authenticator = null;

private ConfAccessorInt    m_installConf  = null;

private String m_sSession = null;

private String m_sServletUrl = null;

private static final String DOC_HOME = "DOCHOME";

private static final String DEFAULT_COMM_PATH =  "./selrivik/Comm/conversion-combined/";

private static final int MIN_PASSWORD_LENGTH = 0;

private static final byte[] key = Hex.fromString( "0111011101011101" );

private static final int DES_BLOCK_SIZE = 8;

private ClntSessionLog clSessionLog = null;

private int m_iPasswordLen = -1;

private static String sCharset = null;

// Printable list of the invalid characters, built once by the constructors
static String INVALID_CHARACTERS_STRING = "";

  /**
* Default constructor
 */
public Util()
{
   if (INVALID_CHARACTERS_STRING.length() == 0)
   {
      for (int i = 0; i < INVALID_CHARACTERS_a.length; i++)
      {
         if (i != 0)
            INVALID_CHARACTERS_STRING += " , ";
         INVALID_CHARACTERS_STRING += "\'" + INVALID_CHARACTERS_a[i] + "\'";
      }
   }

   bForceLocalResource = true;
   m_comm = new Comm();
}


/**
* Constructor for the use by the shared instance of Comm
 */
public Util(Comm comm)
{

   if (INVALID_CHARACTERS_STRING.length() == 0)
   {
      for (int i = 0; i < INVALID_CHARACTERS_a.length; i++)
      {
         if (i != 0)
            INVALID_CHARACTERS_STRING += " , ";
         INVALID_CHARACTERS_STRING += "\'" + INVALID_CHARACTERS_a[i] + "\'";
      }
   }

   bForceLocalResource = true;
   m_comm = comm;

}


/**
* Sets whether the resource bundle is read from the local doc home.
*/
public void setUseLocalResources(boolean bLocalResource)
{

	bForceLocalResource = bLocalResource;
	return;

}


  /**
  * Sets the Intelligent IP Policy used by the APWS Server
  * Valid values are IP_POLICY_NONE, IP_POLICY_RESTRICTED, IP_POLICY_HYBRID
  * @param sPolicy - String name of policy
   */
public void setIPPolicy(String sPolicy)
{

   if (sPolicy != null && (sPolicy.equals(IP_POLICY_NONE) ||
                           sPolicy.equals(IP_POLICY_RESTRICTED) ||
                           sPolicy.equals(IP_POLICY_HYBRID)))
   {
      setUniversalPrefVal(IP_POLICY_NAME, sPolicy);
      setUniversalPrefs();
      return;
   }
   else
   {
      if (message != null)
         throw new IllegalArgumentException(message.getString("jalvofen.api.Util_colon_colon_setIPPolicy()_-_Policy_name_not_recognized_colon") + " " + sPolicy);
      else
         throw new IllegalArgumentException("jalvofen.api.Util::setIPPolicy() - Policy name not recognized: " + sPolicy);
   }

}


public String getDocHome()
{
   String sDocHome = null;

   ConfAccessorInt confAccessor = getConfAccessor();
   try
    {
     if (confAccessor != null)
     {
     sDocHome = (String) confAccessor.getParameter(DOC_HOME);
     }
    } catch (Exception ex) { if (message != null)
    ClntLog.LOG.infoLog(0, "jalvofen.api.Util", message.getString("getDocHome()_-_Failed_to_read_DOCHOME._message_colon") + " " + ex.getMessage());
      else
      ClntLog.LOG.infoLog(0, "jalvofen.api.Util", "getDocHome() - Failed to read DOCHOME. message: " + ex.getMessage());
      ex.printStackTrace(); }

  return sDocHome;
}

  /**
  * Gets the Intelligent IP Policy used by the APWS Server
  * Valid values are IP_POLICY_NONE, IP_POLICY_RESTRICTED, IP_POLICY_HYBRID
  * @return the policy name, IP_POLICY_NONE if not set
   */
public String getIPPolicy()
{
   String sPolicy = null;

   ConfAccessorInt confAccessor = getConfAccessor();
   try
   {
      if (confAccessor != null)
      {
        String[] sAuthParamValue = (String[]) confAccessor.getParameter("AUTHENTICATION");

   if (sAuthParamValue.length > 3)
      sPolicy = sAuthParamValue[3];
   }
   }
   catch (Exception ex)
   {
      if (message != null)
         ClntLog.LOG.infoLog(0, "jalvofen.api.Util", message.getString("getIPPolicy()_-_Failed_to_read_AUTHENTICATION._message_colon") + " " + ex.getMessage());
      else
         ClntLog.LOG.infoLog(0, "jalvofen.api.Util", "getIPPolicy() - Failed to read AUTHENTICATION. message: " + ex.getMessage());
      ex.printStackTrace();
   }

   if (sPolicy == null ||
       !(sPolicy.equals(IP_POLICY_RESTRICTED) ||
         sPolicy.equals(IP_POLICY_HYBRID)))
      sPolicy = IP_POLICY_NONE;

   return sPolicy;

}

public ClntAuthenticator getAuthenticator()
{
   if (m_authenticator == null)
   try
   {
     if (!SpaceGlobal.isServer() && m_applet == null)
  m_authenticator = ClntAuthenticatorFactory.createAuthenticator(m_sHost,m_iPort);
     else
  m_authenticator = ClntAuthenticatorFactory.createAuthenticator();
   } 
   catch (Exception ex) { 
   if (message != null)
    ClntLog.LOG.infoLog(0, "jalvofen.api.Util", message.getString("getAuthenticator()_-_Failed_to_create_instance_of_ClntAuthenticator._message_colon") + " " + ex.getMessage());
   else
      ClntLog.LOG.infoLog(0, "jalvofen.api.Util", "getAuthenticator() - Failed to create instance of ClntAuthenticator. message: " + ex.getMessage());
   ex.printStackTrace(); 
   }

  return m_authenticator;

}

ConfAccessorInt getConfAccessor()
{
   if (m_confAccessor == null)
   {
     try
      {
        if (!SpaceGlobal.isServer() && m_applet == null)
           m_confAccessor = ConfAccessorFactory.getInstance().getConfAccessor(m_sHost,m_iPort);
        else
          m_confAccessor = ConfAccessorFactory.getInstance().getConfAccessor(null,0,null, (byte) 0);
      } catch (Exception ex)
      {
          if (message != null)
          ClntLog.LOG.infoLog(0, "jalvofen.api.Util", message.getString("getConfAccessor()_-_Failed_to_get_instance_of_the_type_that_implements_ConfAccessorInt._message_colon") + " " + ex.getMessage());
          else
          ClntLog.LOG.infoLog(0, "jalvofen.api.Util", "getConfAccessor() - Failed to get instance of the type that implements ConfAccessorInt. message: " + ex.getMessage());
          ex.printStackTrace();
      }
   }

   return m_confAccessor;
}

/**
Get an instance of ConfAccessorInt that reads files in the installation directory
*/
public ConfAccessorInt getInstallConf()
{
   if (m_installConf == null)
   {
      String sDocHome = getDocHome();
      if (sDocHome == null)
      {
         if (ClntLog.LOG.isLogEnabled(1))
         {
            if (message != null)
               ClntLog.LOG.infoLog(1, "jalvofen.api.Util", message.getString("getInstallConf()_-_Failed_to_get_doc_home."));
            else
               ClntLog.LOG.infoLog(1, "jalvofen.api.Util", "getInstallConf() - Failed to get doc home.");
         }
         return null;
      }

      try
      {
         m_installConf = ConfAccessorFactory.getInstance().getConfAccessor(sDocHome + "Install.conf");
      }
      catch (Exception e)
      {
         if (ClntLog.LOG.isLogEnabled(1))
         {
            if (message != null)
               ClntLog.LOG.infoLog(1, "jalvofen.api.Util", message.getString("getInstallConf()_-_Failed_to_get_instance_of_the_type_that_implements_ConfAccessorInt._message_colon") + " " + e.getMessage());
            else
               ClntLog.LOG.infoLog(1, "jalvofen.api.Util", "getInstallConf() - Failed to get instance of the type that implements ConfAccessorInt. message: "+ e.getMessage());
         }
         e.printStackTrace();
         m_installConf = null;
      }

      if (m_installConf == null)
      {
         if (ClntLog.LOG.isLogEnabled(1))
         {
            if (message != null)
               ClntLog.LOG.infoLog(1, "jalvofen.api.Util", message.getString("getInstallConf()_-_Failed_to_construct_installConf."));
            else
               ClntLog.LOG.infoLog(1, "jalvofen.api.Util", "getInstallConf() - Failed to construct installConf.");
         }
         m_installConf = null;
      }
   }

   return m_installConf;
}


  /**
  * Get boolean string array of whether a portlet is enabled or not.
  * An index value equal to app ID determines whether the app is included in the mask.
   */
String[] getAppMask()
{
   ConfAccessorInt installConf = getInstallConf();
   if (installConf == null)
   {
      if (ClntLog.LOG.isLogEnabled(1))
      {
         if (message != null)
            ClntLog.LOG.infoLog(1, "jalvofen.api.Util", message.getString("getAppMask()_-_Failed_to_get_installConf,_returning_all_applications."));
         else
            ClntLog.LOG.infoLog(1, "jalvofen.api.Util", "getAppMask() - Failed to get installConf, returning all applications.");
      }

      return null;
   }

   String[] appMask_a = null;
   try
   {
      appMask_a = (String[]) installConf.getParameter("PORTLET");
      if (appMask_a == null)
      {
         if (ClntLog.LOG.isLogEnabled(1))
         {
            if (message != null)
               ClntLog.LOG.infoLog(1, "jalvofen.api.Util", message.getString("getAppMask()_-_Failed_to_read_PORTLET_from_install.conf."));
            else
               ClntLog.LOG.infoLog(1, "jalvofen.api.Util", "getAppMask() - Failed to read PORTLET from install.conf.");
         }
         appMask_a = null;
      }
   }
   catch (ClntCommException e)
   {
      if (ClntLog.LOG.isLogEnabled(1))
      {
         if (message != null)
            ClntLog.LOG.infoLog(1, "jalvofen.api.Util", message.getString("getAppMask()_-_Failed_to_read_PORTLET_from_install.conf._message_colon") + " " + e.getMessage());
         else
            ClntLog.LOG.infoLog(1, "jalvofen.api.Util", "getAppMask() - Failed to read PORTLET from install.conf. message: "+ e.getMessage());
      }
      e.printStackTrace();
      appMask_a = null;
   }

   return appMask_a;
}


  /**
  * Filter out applications that are turned off.
   */
ApplicationIfc[] filterDisabledApps(JalvofenObjectIfc[] vobjs_a)
{
   if (vobjs_a == null)
      return null;

   /* Read the preference from install.conf that indicates whether the application
   * is turned off or on.
    */
   String[] sAppMasks = getAppMask();
   if (sAppMasks == null)
   {
      if (message != null)
         ClntLog.LOG.infoLog(0, "jalvofen.api.Util", message.getString("filterDisabledApps()_-_Failed_to_get_application_mask,_returning_null."));
      else
         ClntLog.LOG.infoLog(0, "jalvofen.api.Util", "filterDisabledApps() - Failed to get application mask, returning null.");

      return null;
   }

   int iNumApps = vobjs_a.length;
   int iMaskLen = (sAppMasks == null ? 0 : sAppMasks.length);
   int[] iFlags_a = new int[iNumApps];
   int iCount = iNumApps;
   for (int i = 0; i < iNumApps; i++)
   {
      long lID = vobjs_a[i].getID();
      if (lID > iMaskLen-1)
         continue;
      if (sAppMasks[(int) lID] == null || !sAppMasks[(int) lID].equals("1"))
      {
         iFlags_a[i] = -1;
         iCount--;
      }
   }

   ApplicationIfc[] apps_a = new ApplicationIfc[iCount];
   iCount = 0;
   for (int i = 0; i < iNumApps; i++)
   {
      if (iFlags_a[i] != -1)
         apps_a[iCount++] = (ApplicationIfc) vobjs_a[i];
   }

   return apps_a;
}


  /**
  * Checks whether the application with the given ID is turned on.
  * @param lID - an object ID associated with an application
   */
boolean isAppIDEnabled(long lID)
{
   /* Read the preference from install.conf that indicates whether the application
   * is turned off or on.
    */
   String[] sAppMasks_a = getAppMask();
   if (sAppMasks_a == null)
   {
      if (message != null)
         ClntLog.LOG.infoLog(0, "jalvofen.api.Util", message.getString("isAppIDEnabled()_-_Failed_to_get_application_mask,_returning_false."));
      else
         ClntLog.LOG.infoLog(0, "jalvofen.api.Util", "isAppIDEnabled() - Failed to get application mask, returning false.");

      return false;
   }

   m_comm.getObjTypeID(Application.getObjectTypeName());
   int iMaskLen = (sAppMasks_a == null ? 0 : sAppMasks_a.length);
   if (lID >= 0 && (lID > iMaskLen-1 || sAppMasks_a[(int) lID] != null && sAppMasks_a[(int) lID].equals("1")))
      return true;
   else
      return false;
}

public ClntSessionLog getSessionLog()
{
   if (clSessionLog == null && m_sSession != null)
   {
   try {
         clSessionLog  = ClntSessionLogFactory.createClntSessionLog(0,
                                      0, m_sSession);
       } catch (ClntObjectException ce)
       {
       if (message != null)
       ClntLog.LOG.infoLog(1, "jalvofen.api.Util", message.getString("getSessionLog()_-_Failed_to_create_instance_of_ClntSessionLog._message_colon") + " " + ce.getMessage());
       else
       ClntLog.LOG.infoLog(1, "jalvofen.api.Util", "getSessionLog() - Failed to create instance of ClntSessionLog. message: " + ce.getMessage());
       }
   }
   return clSessionLog;
}

/**
* Get a reference to <code>Util</code>. This method should be used if the other methods are used
in an application.
@return a reference to this <code>Util</code> object if one exists,
otherwise, return a newly constructed one
 */
public static Util getInstance()
   {
   if (m_instance == null || m_instance.m_comm == null)
      m_instance = new Util();
   return m_instance;
   }


  /**
  * Sets session information in this object
   */
public void setSession(String sSession)
{
   m_sSession = sSession;
}


public String getSession()
{
   return m_sSession;
}


/**
* Returns the string associated with the key.
This method should be called if <code>Util</code> methods are used
in an application.
@param sOrigMsg The message key
@return the translated string, or null if no resource bundle has been created
*/
public String getMessage(String sOrigMsg)
{
   if (message != null)
      return message.getString(sOrigMsg);
   else
   {
      System.err.println("jalvofen.api.Util::getMessage() - An object of the class APUTResourceBundle has not been created,returning null.");
      return null;
   }
}

  /**
   * <pre>Returns the string associated with the key.</pre> 
   * This method should be called if <code>Util</code> methods are used 
   * in an application.
   * @param sOrigMsg     -The message key
   * @param i18n         -Passed on to the resource bundle lookup
   * @return the translated string, or null if no resource bundle has been created
   */  

public String getMessage(String sOrigMsg, boolean i18n)
{
	if(message != null)
	{
		return message.getString(sOrigMsg,i18n);
	}
	else
	{
		System.err.println("jalvofen.api.Util::getMessage() - An object of the class APUTResourceBundle has not been created,returning null.");
		return null;
	}
}

public String getServerOS()
{
    if (m_sServerOS == null || m_sServerOS.equals(""))
    {
      ConfAccessorInt confAccessor = getConfAccessor();
      if (confAccessor != null)
      {
        try
        {
        m_sServerOS = (String) confAccessor.getParameter("REPORTER_OS");
        } catch(ClntCommException ex) { m_sServerOS = null; }
      }
    }
    return m_sServerOS;

}

/**
* Reads the locale from the configuration, falling back to Locale.US on error.
*/
public Locale getLocale()
{
	String sLocaleLanguage = null;
	String sLocaleCountry = null;
	
	if (m_localeDesired == null)
	{
		Locale inLocale = null;
	
		ConfAccessorInt confAccessor = getConfAccessor();
		try
		{
			if (confAccessor != null)
			{
				Object oLocaleLanguage = confAccessor.getParameter("LOCALE_LANGUAGE");
				Object oLocaleCountry = confAccessor.getParameter("LOCALE_COUNTRY");
				
				if(oLocaleCountry == null)
				{
					oLocaleCountry = Locale.getDefault().getCountry();
				}
				
				sLocaleLanguage = (String) oLocaleLanguage;
				sLocaleCountry = (String) oLocaleCountry;
			
				inLocale = new Locale(sLocaleLanguage,sLocaleCountry);
				
				sCharset = (String) confAccessor.getParameter("LOCAL_CHARSET");
				m_localeDesired = inLocale;
			}
		}
		catch (Exception ex)
		{
			if (message != null)
			{
				ClntLog.LOG.infoLog(0, "jalvofen.api.Util", message.getString("getLocale()_-_Failed_to_read_LOCALE_LANGUAGE._message_colon") + " " + ex.getMessage());
				ClntLog.LOG.infoLog(0, "jalvofen.api.Util", message.getString("Using_English_as_the_default_language."));
			}
			else
			{
				ClntLog.LOG.infoLog(0, "jalvofen.api.Util", "getLocale() - Failed to read LOCALE_LANGUAGE. message: " + ex.getMessage());
				ClntLog.LOG.infoLog(0, "jalvofen.api.Util", "Using English as the default language.");
			}
			
			m_localeDesired = Locale.US;
			ex.printStackTrace();
		}
	}

	return m_localeDesired;
}

  /**
   * Returns the local character set read by <code>getLocale()</code>.
   * @return the character set, or null if it has not been read
   */  
public static String getCharSetforMsg()
{
	if(sCharset != null)
		return sCharset;
	else
		return null;
}


/**
  * Fetches the user's preference for their preferred character set. 
If not found a default value is returned
@return The user's preferred character set
 */
public String getCharSet()
   {
   if (m_sCharSetDesired == null)
      {
      ConfAccessorInt confAccessor = getConfAccessor();
      try
         {
   if (confAccessor != null)
   {

       m_sCharSetDesired = (String) confAccessor.getParameter("LOCAL_CHARSET");

   }
   if (m_sCharSetDesired == null)
   {
      if (message != null)
      {
         ClntLog.LOG.infoLog(0, "jalvofen.api.Util", message.getString("getCharSet()_-_Failed_to_read_LOCAL_CHARSET._Using_8859_1_as_the_default_character_set."));
      }
      else
         ClntLog.LOG.infoLog(0, "jalvofen.api.Util", "getCharSet() - Failed to read LOCAL_CHARSET. Using 8859_1 as the default character set.");

	  System.out.println("Failed to read LOCAL_CHARSET. Using UTF-8 as the default character set.");
      m_sCharSetDesired = "UTF-8";
   }
 }
 catch (Exception ex)
 {
      if (message != null)
      {
         ClntLog.LOG.infoLog(0, "jalvofen.api.Util", message.getString("getLocale()_-_Failed_to_read_LOCAL_CHARSET._message_colon") + " " + ex.getMessage());
         ClntLog.LOG.infoLog(0, "jalvofen.api.Util", message.getString("Using_8859_1_as_the_default_character_set."));
      }
      else
      {
         ClntLog.LOG.infoLog(0, "jalvofen.api.Util", "getLocale() - Failed to read LOCALE_CHARSET. message: " + ex.getMessage());
         ClntLog.LOG.infoLog(0, "jalvofen.api.Util", "Using 8859_1 as the default character set.");
      }

	  System.out.println("Failed to read LOCAL_CHARSET. Using UTF-8 as the default character set.");
      m_sCharSetDesired = "UTF-8";
    }

}
return m_sCharSetDesired;
}


public void init(String sHost, String sPort, String sHomeDir, String sOType, String sRType)
{
	Locale inLocale = null;
	Properties univPrefs = null;
	String sCodeBaseURL = null;

  m_iPort = Integer.parseInt(sPort);
  m_sHost = sHost;
  String sCommPath = null;

  if (sHomeDir != null)
  {
    m_sHomePath = sHomeDir;
    sCommPath = sHomeDir + "packages" + java.io.File.separatorChar + "selrivik"
         + java.io.File.separatorChar + "Comm"
         + java.io.File.separatorChar + "conversion-combined" + java.io.File.separatorChar;
  }
  else
  {
     univPrefs = getUniversalPrefs();
     if (univPrefs != null)
     {
        m_sHomePath = univPrefs.getProperty("INFOHOME");
        sCommPath = univPrefs.getProperty("path");
     }
  }

  if(univPrefs == null)
     univPrefs = getUniversalPrefs();
  if(univPrefs != null)
	 sCodeBaseURL = univPrefs.getProperty("webURL") + "packages/";

  inLocale = getLocale();
  message = new APUTResourceBundle();
  try
  {
	if(inLocale != null)
	{
		if(SpaceGlobal.isServer() || bForceLocalResource)
			message.init(getDocHome(), "API", inLocale);
		else
			message.init(new URL(sCodeBaseURL), "API", inLocale);
	}
	else
	{
		if(SpaceGlobal.isServer() || bForceLocalResource)
			message.init(getDocHome(),"API");
		else
			message.init(new URL(sCodeBaseURL),"API");
	}
  }
  catch(MalformedURLException ex)
  {
	  ClntLog.LOG.infoLog(0, "jalvofen.api.Util", "init() - Failed to initialized the object of APUTResourceBundle. message:" + ex.getMessage());
	  ex.printStackTrace();
 }

 initComm(sHost, sPort, sCommPath, sOType, sRType);

 m_hashFactories = new Hashtable(5);

}

/**
Initialize from a browser. The called is the main applet of the application.
@param applet the main applet
*/
public void init(Applet applet)
{

	Locale inLocale = null;

   m_hashFactories = new Hashtable(5);
   m_applet = applet;

   Properties univPrefs = getUniversalPrefs();
   String sCommPath = null;
   if (univPrefs != null)
      sCommPath = univPrefs.getProperty("commPath");
   if (sCommPath == null)
      sCommPath = DEFAULT_COMM_PATH;

	inLocale = getLocale();
	message = new APUTResourceBundle();
	if(inLocale != null)
		message.init(m_applet.getCodeBase(),"API", inLocale);
	else
		message.init(m_applet.getCodeBase(),"API");

   initComm(null, null, sCommPath, "otype.cm", "rtype.cm");

}


/**
  * Initializes the limits and members of this object. Must be called
if <code>commitAll()</code> is called.
@param sHost Name of host
@param sPort Port number
@param sHomeDir Home directory
 */
public void init(String sHost, String sPort, String sHomeDir)
{
      init(sHost, sPort, sHomeDir, "otype.cm", "rtype.cm");
	  return;
}


/**
Older initialization; use the init(Applet) method instead.
@param sHost Name of host
@param sPort Port number
@param applet the main applet
*/
public void initOld(String sHost, String sPort, Applet applet)
{

   m_sHost = sHost;
   m_iPort = Integer.parseInt(sPort);
   m_applet = applet;

   initComm(sHost, sPort, DEFAULT_COMM_PATH, "otype.cm", "rtype.cm");

   m_hashFactories = new Hashtable(5);
	
}


/**
Clear the cache in <code>Comm</code>
*/
public void clearCache()
{

   if (m_comm != null && m_comm.hasBeenInitialized())
      m_comm.clearCache(0, NUM_OBJECTS);

}


  /**
  * Reinitializes the limits and members of this object
@param sHost Name of host
@param sPort Port number
@param sHomeDir Home directory
@param sOType Object type file
@param sRType Relationship type file
 */
public void refresh(String sHost, String sPort, String sHomeDir, String sOType, String sRType)
{

   m_comm = new Comm();
   String sCommPath = sHomeDir + "packages" + java.io.File.separatorChar + "selrivik"
         + java.io.File.separatorChar + "Comm"
         + java.io.File.separatorChar + "conversion-combined" + java.io.File.separatorChar;

   initComm(sHost, sPort, sCommPath, sOType, sRType);

   if (m_hashFactories != null)
      m_hashFactories.clear();

   else
      m_hashFactories = new Hashtable(5);

}


  /**
  * Commit all objects and relationships currently in
memory to the repository. <code>init(String sHost, String sPort, String sHomeDir)</code>
must be called before this method is used and must not have been called after that
or another <code>initXxx()</code> - otherwise, <code>commitAll</code> is a no op.
 */
public void commitAll()
{

   if (m_comm == null)
   {
      if (message != null)
         System.err.println(message.getString("jalvofen.api.Util_colon_colon_commitAll()_-_Comm_not_initialized."));
      else
         System.err.println("jalvofen.api.Util::commitAll() - Comm not initialized.");
      return;
   }

   m_comm.commitAll();

}


  /**
  * Checks if this object is fully initialized.

@return true if initialized or false otherwise
 */
public boolean isInitialized()
{
   return m_bInitialized;
}


  /**
@return <code>PublishingManager</code> object for this <code>Util</code>
 */
public PublishingManager getPublishingManager()
{

   if (m_publishManager == null)
      m_publishManager = new PublishingManager(m_comm, this);

   return m_publishManager;

}


  /**
@return <code>AttributeManager</code> object for this <code>Util</code>
 */
public AttributeManager getAttributeManager()
{

   if (m_attributeManager == null)
      m_attributeManager = new AttributeManager(m_comm, this);

   return m_attributeManager;

}


  /**
  * Returns the category type of the category with the given ID.
@param lID ID of category
@return CHANNEL, FOLDER or null
 */
public String getCategoryType(long lID)
{

   int TYPE_FOLDER = m_comm.getObjTypeID(Folder.getObjectTypeName());
   int cid = m_comm.findObject(TYPE_FOLDER, lID, false);
   if (cid < 0)
      return null;

   return getCategoryTypeByCID(cid);

}


/**
  * For the given object of type <code>JalvofenObjectIfc</code>,
  * return the name of the factory that
the factory type will be, i.e. <code>USER</code>.
@param vobj <code>JalvofenObjectIfc</code> object to be tested
@return the factory name
  */
public String getFactoryName(JalvofenObjectIfc vobj)
   {

   if (vobj instanceof UserIfc)
      return USER;
   else if (vobj instanceof RoleIfc)
      return ROLE;
   else if (vobj instanceof GroupIfc)
      return GROUP;
   else if (vobj instanceof ChannelIfc)
      return CHANNEL;
   else if (vobj instanceof FolderIfc)
      return FOLDER;
   else if (vobj instanceof FileIfc)
      return FILE;
  else if (vobj instanceof ApplicationIfc)
      return APPLICATION;
   else if (vobj instanceof DataObjIfc)
      return DATAOBJ;
   else if (vobj instanceof DatasourceIfc)
      return DATASRC;
   else if (vobj instanceof FileTypeIfc)
      return FILETYPE;
   else
      return null;
   }

  /**
  * Gets <code>factory object</code> dynamically.
@param sName name of table whose <code>FactoryIfc</code> will be returned
@return <code>FactoryIfc</code> object that can be used to manipulate object instances
 */
public FactoryIfc getFactory(String sName)
{

  Object o;

	// Error check
	if(sName == null || sName.length() == 0)
	{
		if(message != null)
		{
			throw new IllegalArgumentException(message.getString("jalvofen.api.Util_colon_colon_getFactory()_-_null_factory_name."));
		}
		else
		{
			throw new IllegalArgumentException("jalvofen.api.Util::getFactory() - null factory name.");
		}
	}

	// Use cached factory
	o = m_hashFactories.get(sName);
	if (o == null)
	{

		// Create the appropriate factory
		if (sName.equals(USER))
			o = new UserFactory(m_comm, m_comm.getObjTypeID(User.getObjectTypeName()));
		else if (sName.equals(GROUP))
			o = new GroupFactory(m_comm, m_comm.getObjTypeID(Group.getObjectTypeName()));
		else if (sName.equals(ROLE))
			o = new RoleFactory(m_comm, m_comm.getObjTypeID(Role.getObjectTypeName()));
		else if (sName.equals(FOLDER))
			o = new FolderFactory(m_comm, m_comm.getObjTypeID(Folder.getObjectTypeName()));
		else if (sName.equals(CHANNEL))
			o = new ChannelFactory(m_comm, m_comm.getObjTypeID(Channel.getObjectTypeName()));
		else if (sName.equals(FILE))
			o = new FileFactory(m_comm, m_comm.getObjTypeID(File.getObjectTypeName()));
		else if (sName.equals(DATAOBJ))
			o = new DataObjFactory(m_comm, m_comm.getObjTypeID(DataObj.getObjectTypeName()));
		else if (sName.equals(DATASRC))
			o = new DatasourceFactory(m_comm, m_comm.getObjTypeID(Datasource.getObjectTypeName()));
		else if (sName.equals(FILETYPE))
			o = new FileTypeFactory(m_comm, m_comm.getObjTypeID(FileType.getObjectTypeName()));
		else if (sName.equals(APPLICATION))
			o = new ApplicationFactory(m_comm, m_comm.getObjTypeID(Application.getObjectTypeName()));
		else
		{
			if(message != null)
			{
				throw new IllegalArgumentException(message.getString("jalvofen.api.Util_colon_colon_getFactory()_-_Invalid_factory_name."));
			}
			else
			{
				throw new IllegalArgumentException("jalvofen.api.Util::getFactory() - Invalid factory name.");
			}
		}

		// Cache the factory
		if (o != null)
		{
			((FactoryIfc)o).setUtil(this);
			m_hashFactories.put(sName, o);
		}
	}
	return (FactoryIfc)o;
}


  /**
  * Sets whether user names, channel names, etc. are case sensitive or not.
So "User" and "user" would be considered distinct users if <code>setCaseSensitive(true)</code>
is called.
@param bCaseSensitive true if case sensitive and false otherwise
 */
public void setCaseSensitive(boolean bCaseSensitive)
{

   m_comm.setIgnoreCase(!bCaseSensitive);

}


  /**
   * Get the links preferences.
@return Properties listing links preferences or null if error reading them
*/
Properties getLinksPrefs()
{

   if (m_linksPrefs == null)
   {
      m_linksPrefs = new Properties();
      try
      {
         getFileManager();
         byte[] bytes_a = m_fileManager.getFile(REPHOME + LINKPREF_FILE);
         m_linksPrefs.load(new ByteArrayInputStream(bytes_a));
      }
      catch (Exception e)
      {
         return null;
      }
   }

   return m_linksPrefs;

}


  /**
  * Get the value of the specified universal preference.
@param sPrefName Name of preference
@return The value of the preference
 */
public String getUniversalPrefVal(String sPrefName)
{

   if (sPrefName == null)
      return null;

   Properties univPrefs = getUniversalPrefs();
   String sVal = null;
   if (univPrefs != null)
      sVal = univPrefs.getProperty(sPrefName);

   return sVal;

}


  /**
  * Set the value of the specified universal preference.
@param sPrefName Name of preference
@param sPrefVal Value of preference
 */
public void setUniversalPrefVal(String sPrefName, String sPrefVal)
{

   if (sPrefName == null)
      return;

   Properties univPrefs = getUniversalPrefs();
   if (univPrefs != null)
   {
      // Cannot save null value
      if (sPrefVal == null)
         sPrefVal = "";
      univPrefs.put(sPrefName, sPrefVal);
   }

}


  /**
   * Get universal preferences.
@return Properties listing universal preferences or null if error.
@see #setUniversalPrefs
 */
public Properties getUniversalPrefs()
{

   if (m_univPrefs == null)
   {
      m_univPrefs = new Properties();
      try
      {
				getFileManager();
				byte[] bytes_a = m_fileManager.getFile(UPREF_FILE);
         m_univPrefs.load(new ByteArrayInputStream(bytes_a));
      }
      catch (Exception e)
      {
         m_univPrefs = null;
         return null;
      }
   }

   return m_univPrefs;

}


  /**
   * Save universal preferences.
@see #getUniversalPrefs
 */
public void setUniversalPrefs()
{

   if (m_univPrefs == null)
      return;

   SMFileManagerDef fileManager = getFileManager();
   if (fileManager == null)
   {
      if (message != null)
         System.err.println(message.getString("jalvofen.api.Util_colon_colon_setUniversalPrefs()_-_Failed_to_get_file_manager."));
      else
         System.err.println("jalvofen.api.Util::setUniversalPrefs() - Failed to get file manager.");

      return;
   }

   ByteArrayOutputStream bout = null;
   try
   {
      if (m_univPrefs != null)
      {
         bout = new ByteArrayOutputStream();
         m_univPrefs.save(bout, null);
   fileManager.saveFile("", UPREF_FILE, bout.toByteArray());
   bout.close();
      }
   }
   catch (Exception e)
   {
      e.printStackTrace();
      try { bout.close(); }
      catch (Exception e0) {}
   }

}

private static final String G11N_FILE = "G11N.cfg";

private Properties m_G11NPrefs = null;

  /**
   * Get g11n preferences.
@return Properties listing g11n preferences or null if error.
 */
public Properties getG11NPrefs()
{

   if (m_G11NPrefs == null)
   {
      m_G11NPrefs = new Properties();
      try
      {
	getFileManager();
	byte[] bytes_a = m_fileManager.getFile(G11N_FILE);
         m_G11NPrefs.load(new ByteArrayInputStream(bytes_a));
      }
      catch (Exception e)
      {
         return null;
      }
   }

   return m_G11NPrefs;

}


  /**
  * Get the value of the specified g11n preference.
@param sPrefName Name of preference
@return The value of the preference
 */
public String getG11NPrefVal(String sPrefName)
{

   if (sPrefName == null)
      return null;

   getG11NPrefs();
   String sVal = null;
   if (m_G11NPrefs != null)
      sVal = m_G11NPrefs.getProperty(sPrefName);

   return sVal;

}



  /**
  * Sets path to search for images.
@param sImagePath path to use to search for images
 */
public void setImagePath(String sImagePath)
{
   img_path = sImagePath;
}


  /**
  * Sets path to search for images.
@param app applet from which this method is called
@param path path to use to search for images
 */
public void setImagePath(Applet app, String path)
{

   img_app = app;
   img_codebase = (app == null ? null : app.getCodeBase());
   img_path = (path == null ? "./" : path);

}


  /**
Returns the image name prefixed with the image path.

@return the image path followed by the name, or null if no path is set
@param sName Name of the image
 */
String getImagePath(String sName)
{

   if (img_path == null)
      return null;
   else
      return img_path + sName;

}


  /**
  * Loads the named image from the image path.
@param sImageName Name of the image
 */
Image getImage(String sImageName)
{

   Image img = null;

   if(img_app == null)
      return null;

   String fname = getImagePath(sImageName);
   try
   {
      if(img_codebase != null)
         img = img_app.getImage(img_codebase, fname);
      else
         img = Toolkit.getDefaultToolkit().getImage(fname);
   }
   catch (Exception e) {
      e.printStackTrace();
   }

   return img;

}


  /**
  * Merges the object arrays in <code>objs_m</code> into one array. Elements not
already present are appended in order.
@param objs_m Arrays of objects to merge
 */
public static JalvofenObjectIfc[] mergeArrays(JalvofenObjectIfc objs_m[][])
{

   if (objs_m == null)
      return null;

   JalvofenObjectIfc allObjs_a[] = null;

   int iNum = (objs_m == null ? 0 : objs_m.length);
   for (int i = 0; i < iNum; i++)
   {
      int iTotal = (allObjs_a == null ? 0 : allObjs_a.length);
      int iNum2 = (objs_m[i] == null ? 0 : objs_m[i].length);
      allObjs_a = mergeArrays(allObjs_a, 0, iTotal, objs_m[i], 0, iNum2);
   }

   return allObjs_a;

}


  /**
  * Merges two object arbitrary object arrays. Elements in <code>iObjs1_a</code>
not also in <code>iObjs0_a</code> will be appended to <code>iObjs0_a</code>and this result
will be returned.
@param iObjs0_a First object array
@param iObjs1_a Second object array
 */
public static int[] mergeArrays(int[] iObjs0_a, int[] iObjs1_a)
{

   if (iObjs0_a == null || iObjs0_a.length == 0)
      return iObjs1_a;
   else if (iObjs1_a == null || iObjs1_a.length == 0)
      return iObjs0_a;
   else if (iObjs0_a == null && iObjs1_a == null)
      return null;

   int iEnd0 = iObjs0_a.length;
   int iEnd1 = iObjs1_a.length;

   return mergeArrays(iObjs0_a, 0, iEnd0, iObjs1_a, 0, iEnd1);

}


  /**
  * Merges two object arbitrary object arrays. Elements in <code>objs1_a</code>
not also in <code>objs0_a</code> will be appended to <code>objs0_a</code>and this result
will be returned.
@param objs0_a First object array
@param objs1_a Second object array
 */
public static JalvofenObjectIfc[] mergeArrays(JalvofenObjectIfc[] objs0_a, JalvofenObjectIfc[] objs1_a)
{

   if (objs0_a == null || objs0_a.length == 0)
      return objs1_a;
   else if (objs1_a == null || objs1_a.length == 0)
      return objs0_a;
   else if (objs0_a == null && objs1_a == null)
      return null;

   int iEnd0 = objs0_a.length;
   int iEnd1 = objs1_a.length;

   return mergeArrays(objs0_a, 0, iEnd0, objs1_a, 0, iEnd1);

}


  /**
  * Merges two object arbitrary object arrays. Elements in <code>objs1_a</code>
not also in <code>objs0_a</code> will be appended to <code>objs0_a</code>and this result
will be returned.
@param objs0_a First object array
@param iStart0 Starting index in <code>objs0_a</code>
@param iEnd0 Ending index in <code>objs0_a</code>
@param objs1_a Second object array
@param iStart1 Starting index in <code>objs1_a</code>
@param iEnd1 Ending index in <code>objs1_a</code>
 */
public static JalvofenObjectIfc[] mergeArrays(JalvofenObjectIfc[] objs0_a, int iStart0, int iEnd0,
						 JalvofenObjectIfc[] objs1_a, int iStart1, int iEnd1)
{

   if (objs0_a == null && objs1_a != null)
      return objs1_a;
   else if (objs0_a != null && objs1_a == null)
      return objs0_a;
   else if (objs0_a == null && objs1_a == null)
      return null;

   int n0 = iEnd0 - iStart0;

// Determine how many elements in objs1_a that are not also in objs0_a
   boolean bInclude = true;
   boolean[] bInclude1_a = new boolean[objs1_a.length];
   int iCount1 = 0;
   for (int i = iStart1; i < iEnd1; i++)
   {
      bInclude = true;
      for (int k = iStart0; k < iEnd0; k++)
      if (objs1_a[i].getID() == objs0_a[k].getID())
      {
	 bInclude = false;
	 break;
      }

      bInclude1_a[i] = bInclude;
      if (bInclude)
         iCount1++;
   }

   JalvofenObjectIfc[] objs_a = new JalvofenObjectIfc[n0 + iCount1];
   System.arraycopy(objs0_a, iStart0, objs_a, 0, n0);

// Append the unique elements in objs1_a to objs0_a array
   int iCount = n0;
   for (int i = iStart1; i < iEnd1; i++)
   {
      if (bInclude1_a[i])
      objs_a[iCount++] = objs1_a[i];
   }

   return objs_a;

}


  /**
  * Merges two object arbitrary object arrays. Elements in <code>iObjs1_a</code>
not also in <code>iObjs0_a</code> will be appended to <code>iObjs0_a</code>and this result
will be returned.
@param iObjs0_a First object array
@param iStart0 Starting index in <code>iObjs0_a</code>
@param iEnd0 Ending index in <code>iObjs0_a</code>
@param iObjs1_a Second object array
@param iStart1 Starting index in <code>iObjs1_a</code>
@param iEnd1 Ending index in <code>iObjs1_a</code>
 */
public static int[] mergeArrays(int[] iObjs0_a, int iStart0, int iEnd0,
						 int[] iObjs1_a, int iStart1, int iEnd1)
{

   if (iObjs0_a == null && iObjs1_a != null)
      return iObjs1_a;
   else if (iObjs0_a != null && iObjs1_a == null)
      return iObjs0_a;
   else if (iObjs0_a == null && iObjs1_a == null)
      return null;

   int n0 = iEnd0 - iStart0;

// Determine how many elements in iObjs1_a that are not also in iObjs0_a
   boolean bInclude = true;
   boolean[] bInclude1_a = new boolean[iObjs1_a.length];
   int iCount1 = 0;
   for (int i = iStart1; i < iEnd1; i++)
   {
      bInclude = true;
      for (int k = iStart0; k < iEnd0; k++)
      if (iObjs1_a[i] == iObjs0_a[k])
      {
	 bInclude = false;
	 break;
      }

      bInclude1_a[i] = bInclude;
      if (bInclude)
         iCount1++;
   }

   int[] iObjs_a = new int[n0 + iCount1];
   System.arraycopy(iObjs0_a, iStart0, iObjs_a, 0, n0);

// Append the unique elements in iObjs1_a to iObjs0_a array
   int iCount = n0;
   for (int i = iStart1; i < iEnd1; i++)
   {
      if (bInclude1_a[i])
      iObjs_a[iCount++] = iObjs1_a[i];
   }

   return iObjs_a;

}


  /**
This method trims the parameter <code>int</code> array of any elements that have a negative value.

@param i_a An array of values
@return A new array with all of the positive values
 */
public static int[] trimArray(int[] i_a)
{

   int n = (i_a == null ? 0 : i_a.length);

   int iCount = 0;
   for (int i = 0; i < n; i++)
      if (i_a[i] >= 0)
         iCount++;

   int[] iReturn_a = new int[iCount];
   iCount = 0;
   for (int i = 0; i < n; i++)
   {
      if (i_a[i] >= 0)
         iReturn_a[iCount++] = i_a[i];
   }

   return iReturn_a;

}


  /**
This method trims the parameter <code>long</code> array of any elements that have a negative value.

@param i_a An array of values
@return A new array with all of the positive values
 */
public static long[] trimArray(long[] i_a)
{

   int n = (i_a == null ? 0 : i_a.length);

   int iCount = 0;
   for (int i = 0; i < n; i++)
      if (i_a[i] >= 0)
         iCount++;

   long[] iReturn_a = new long[iCount];
   iCount = 0;
   for (int i = 0; i < n; i++)
   {
      if (i_a[i] >= 0)
         iReturn_a[iCount++] = i_a[i];
   }

   return iReturn_a;

}


  /**
This method trims the parameter <code>Object</code> array of any elements that have a null value.

@param o_a An array of values
@return A new array with all of the non-null values
 */
public static Object[] trimArray(Object[] o_a)
{

   int n = (o_a == null ? 0 : o_a.length);

   int iCount = 0;
   for (int i = 0; i < n; i++)
      if (o_a[i] != null)
         iCount++;

   Object[] oReturn_a = new Object[iCount];
   iCount = 0;
   for (int i = 0; i < n; i++)
   {
      if (o_a[i] != null)
         oReturn_a[iCount++] = o_a[i];
   }

   return oReturn_a;

}


  /**
This method trims the parameter <code>String</code> array of any elements that have a null value.

@param s_a An array of values
@return A new array with all of the non-null values
 */
public static String[] trimArray(String[] s_a)
{

   int n = (s_a == null ? 0 : s_a.length);

   int iCount = 0;
   for (int i = 0; i < n; i++)
      if (s_a[i] != null)
         iCount++;

   String[] sReturn_a = new String[iCount];
   iCount = 0;
   for (int i = 0; i < n; i++)
   {
      if (s_a[i] != null)
         sReturn_a[iCount++] = s_a[i];
   }

   return sReturn_a;

}


  /**
This method converts the filtering <code>String</code> to an array of <code>char</code>.

@param sFilter String to convert
@return A new <code>char</code> array of the split filtering <code>String</code>
 */
static char[] getFilterArray(String sFilter)
{

   char[] f_a = null;
   int iSize = (sFilter == null ? 0 : sFilter.length());

   if (!(sFilter == null || iSize <= 0))
   {
      f_a = new char[iSize];
      for (int i = 0; i < iSize; i++)
         f_a[i] = sFilter.charAt(i);
   }

   return f_a;

}


  /**
This method trims the parameter <code>JalvofenObjectIfc</code> array of any elements that have a null value.

@param i_a An array of values
@return A new array with all of the non-null values
 */
public static JalvofenObjectIfc[] trimArray(JalvofenObjectIfc[] i_a)
{

   int n = (i_a == null ? 0 : i_a.length);

   int iCount = 0;
   for (int i = 0; i < n; i++)
      if (i_a[i] != null)
         iCount++;

   JalvofenObjectIfc[] iReturn_a = new JalvofenObjectIfc[iCount];
   iCount = 0;
   for (int i = 0; i < n; i++)
   {
      if (i_a[i] != null)
         iReturn_a[iCount++] = i_a[i];
   }

   return iReturn_a;

}


  /**
  * Test 2 <code>String</code> values for equality.
  * @param str1 First string to be compared
  * @param str2 Second string to be compared
  * @return true if both are <code>null</code> or have the same value
   */
public static boolean compare(String str1, String str2)
{
   if (str1 == null)
   {
      if (str2 != null)
         return false;
   }
   else
   {
      if (str2 == null || str1.compareTo(str2) != 0)
         return false;
   }

   return true;
}


  /**
  * This method does an internal <code>char</code> encoding of a possible multibyte <code>String</code>.

@param sText String to encode
@return The encoded string
 */
public static String encode(String sText)
{

   char charEncodeBytes_a[] = {'1', 'E', 'T', '%', 'Q', '8', '3', '0', 'Z', 'A', 'U', 'M', '2', 'I', 'a', '6'};
   byte byteChars_a[] = sText.getBytes();
   int iLength = byteChars_a.length;
   char charEncoded_a[] = new char[iLength * 2];

   int j = 0;
   for (int i = 0; i < iLength; i++)
   {
      charEncoded_a[j++] = charEncodeBytes_a[(byteChars_a[i] >> 4) & 0xf];
      charEncoded_a[j++] = charEncodeBytes_a[byteChars_a[i] & 0xf];
   }

   return new String(charEncoded_a);

}


  /**
This method does an internal <code>char</code> decoding from a multibyte encoded <code>String</code>.

@param sEncodedText Encoded string
@return The decoded string
 */
public static String decode(String sEncodedText)
{

   int iLength = sEncodedText.length();
   char charEncoded_a[] = new char[iLength];
   byte byteDecoded_a[] = new byte[iLength/2];
   sEncodedText.getChars(0, iLength, charEncoded_a, 0);

   int j = 0;
   for (int i = 0; i < iLength; )
   {
      byteDecoded_a[j] = (byte) (((decodeChar(charEncoded_a[i++]) << 4) | decodeChar(charEncoded_a[i++])) & 0xFF);
      j++;
   }

   return new String(byteDecoded_a);

}


  /**
This method does an encryption of a possible multibyte <code>String</code>.

@param sText String to encrypt
@return The encrypted string
 */
public static String encrypt(String sText)
{

   byte[] paddedBytes = padString(sText);
   byte[] ect = desEncrypt(key, paddedBytes.length, paddedBytes);
   return Hex.toString(ect);

}

/* 
 * Encrypt the text using the platform default charset instead of UTF-8.
 */
public static String encryptUseLocalCharset(String sText)
{
   byte[] paddedBytes = padStringUseLocalCharset(sText);

   byte[] ect = desEncrypt(key, paddedBytes.length, paddedBytes);
   return Hex.toString(ect);

}

  /**
This method does an encryption of a possible multibyte <code>String</code>.

@param sText String to encrypt
@param sKey Key for encryption
@return The encrypted string
 */
public static String encrypt(String sText, String sKey)
{

   if (sKey.length() != DES_BLOCK_SIZE)
      throw new IllegalArgumentException("jalvofen.api.Util::encrypt() - Key length does not equal " + DES_BLOCK_SIZE +".");

   byte[] buf = new byte[sKey.length()];
   for (int i = 0; i < sKey.length(); i++)
     buf[i] = (byte) sKey.charAt(i);
   byte[] key = Hex.fromString(Hex.toString(buf));

   byte[] paddedBytes = padString(sText);
   byte[] ect = desEncrypt(key, paddedBytes.length, paddedBytes);
   return Hex.toString(ect);

}


  /**
  * Decrypt the given string.

@param inString String to decrypt.
@param sKey The key value used to encrypt string
@return The decrypted string.
 */
public static String decrypt(String inString, String sKey)
{
   if (sKey.length() != DES_BLOCK_SIZE)
      throw new IllegalArgumentException("jalvofen.api.Util::decrypt() - Key length does not equal " + DES_BLOCK_SIZE +".");

   byte[] buf = new byte[sKey.length()];
   for (int i = 0; i < sKey.length(); i++)
     buf[i] = (byte) sKey.charAt(i);
   byte[] key = Hex.fromString(Hex.toString(buf));

   byte[] dct = desDecrypt(key,inString.getBytes().length/2, Hex.fromString(inString));

   String paddedStr = new String(dct).trim();

   if (paddedStr.length() == 0)
       return paddedStr;

   else
   {
      int lastChar = paddedStr.length() - 1;
      while (paddedStr.charAt(lastChar) == ' ')
         lastChar--;
      return paddedStr.substring(0,lastChar + 1);
   }

}


  /**
  * Returns the category type as a string given the
category object ID.

@param cid Comm ID of category
@return the category type as a string
 */
String getCategoryTypeByCID(int cid)
{

   int TYPE_FOLDER = m_comm.getObjTypeID(Folder.getObjectTypeName());
   String sColValue = m_comm.getColValue(TYPE_FOLDER, cid, "TYPE");

   if (sColValue.equals("c") || sColValue.equals("lc"))
      return CHANNEL;
   else if (sColValue.equals("f") || sColValue.equals("lf"))
      return FOLDER;

   return null;

}

public int isPasswordLengthValid(int iPasswordLen)
{

   if(m_iPasswordLen == -1)
   {

      ConfAccessorInt confAccessor = getConfAccessor();
      try
      {
         if (confAccessor != null)
         {

            String[] sPasswdParamValue = (String[]) confAccessor.getParameter("PASSWORD");

            if (sPasswdParamValue.length > 1)
            {
               String sPasswordLength = sPasswdParamValue[1];
               m_iPasswordLen = Integer.parseInt(sPasswordLength);
            }

         }
      }
      catch (Exception ex)
      {
         if (message != null)
         {
            ClntLog.LOG.infoLog(0,
            "jalvofen.api.Util", message.getString("isPasswordLengthValid()_-_Failed_to_validate_PasswordLength._message_colon") + " " + ex.getMessage());
         }
         else
         {
            ClntLog.LOG.infoLog(0,
            "jalvofen.api.Util", "isPasswordLengthValid() - Failed to validate PasswordLength. message: " + ex.getMessage());
         }
         ex.printStackTrace();
      }
   }

    if(m_iPasswordLen == -1)
    {
      return MIN_PASSWORD_LENGTH;
    }

    if(iPasswordLen >= m_iPasswordLen)
    {
      return m_iPasswordLen;
    }

    return -m_iPasswordLen;

}

  /**
  * Validate the name of user, channel, role, group, etc.
@param sNameOrDesc The String to be validated
@param bName true if name and false if description
@return 1 if valid or an error code if not
 */
public int isValidNameOrDesc(String sNameOrDesc, boolean bName)
{

// Check for zero length string or too long
   int n = (sNameOrDesc == null ? 0 : sNameOrDesc.length());

   if (n <= 0 && bName)
      return ERROR_ZERO_LENGTH;

   int iMax = (bName ? NAME_MAX_LENGTH : DESC_MAX_LENGTH);
   if (n >= iMax)
      return ERROR_MAX_LENGTH;

   char c;
// Verify that the characters are allowed
   for (int i = 0; i < n; i++)
   {
      c = sNameOrDesc.charAt(i);
      if (bName)
      {
      // Only alphanumeric characters, '_' and '.' are allowed
         if (c != '_' && c != '.' && !Character.isLetterOrDigit(c))
            return ERROR_NOT_LETTER_OR_DIGIT;
      }

   // Check for invalid character
      if (!bName)
      {
         int z = INVALID_CHARACTERS_a.length;
	 for (int k = 0; k < z; k++)
	    if (c == INVALID_CHARACTERS_a[k])
	       return ERROR_INVALID_CHARACTER;
      }
   }

   return 1;

}


/**
 * Sorts the given <code>JalvofenObjectIfc</code> object array based on
the field given in the method invocation.<BR>
 * For example, <code>sort(objs_a, Util.SORT_NAME, true)</code>
will sort all of the objects by name and return them in ascending order.
@param vobj_a Array of objects to sort
@param  iSort
 * @param  bAscend true if sort order is to be ascending
@return Sorted array
 */
   public static JalvofenObjectIfc[] sort(JalvofenObjectIfc[] vobj_a, int iSort, boolean bAscend)
   {

      int iEnd = (vobj_a == null ? -1 : vobj_a.length - 1);

      return sort(vobj_a, 0, iEnd, iSort, bAscend);

   }


  /**
 * Sorts the given <code>JalvofenObjectIfc</code> object array based on
the field given in the method invocation starting and ending
with the indices given.<BR>
 * For example, <code>sort(objs_a, Util.SORT_NAME, true)</code>
will sort all of the objects by name and return them in ascending order.
@param vobj_a Array of objects to sort
@param iStart Start index
@param iEnd End index
@param  iSort
 * @param  bAscend true if sort order is to be ascending
@return Sorted array
 */
public static JalvofenObjectIfc[] sort(JalvofenObjectIfc[] vobj_a, int iStart, int iEnd, int iSort, boolean bAscend)
{

	int m = (vobj_a == null ? 0 : vobj_a.length);
	int iSortIndex_a[] = new int[m];
	String sSort_a[] = new String[m];
	long lSort_a[] = new long[m];

	int iCount = 0;
	JalvofenObjectIfc vobj = null;
	for (int k = 0; k < m; k++)
		{

		vobj = vobj_a[k];

		if (iSort == SORT_MODIFIED)
			lSort_a[iCount] = vobj.getModifiedDate();

		else if (iSort == SORT_CREATED)
			lSort_a[iCount] = vobj.getCreatedDate();

		else if (iSort == SORT_DESCRIPTION)
			{
			sSort_a[iCount] = vobj.getDescription();
			sSort_a[iCount] = sSort_a[iCount].toLowerCase();
			}
		else if (iSort == SORT_EXT && (vobj instanceof FileIfc))
			{
			sSort_a[iCount] = ((FileIfc) vobj).getExtension();
			sSort_a[iCount] = sSort_a[iCount].toLowerCase();
			}
		else
			{
			sSort_a[iCount] = vobj.getName();
			sSort_a[iCount] = sSort_a[iCount].toLowerCase();
			}

		iSortIndex_a[iCount] = iCount++;
		}

	if (iSort == SORT_NAME || iSort == SORT_DESCRIPTION || iSort == SORT_EXT)
		Gutil.quick_sort(sSort_a, iStart, iEnd, bAscend, iSortIndex_a);
	else
		Gutil.lquick_sort(lSort_a, iStart, iEnd, bAscend, iSortIndex_a);

	JalvofenObjectIfc return_a[] = new JalvofenObjectIfc[m];
	for (int i = 0; i < m; i++)
		return_a[i] = vobj_a[iSortIndex_a[i]];

	return return_a;

}


  /**
 * Sorts the given object IDs in the appropriate vector, using the <code>iSort</code> field.<BR>
@param comm <code>Comm</code> object to use for sort
@param iIDs_a Array of object IDs to sort
@param  iType Object type to which IDs belong
@param  iSort Sort field: 0 type, 1 modified, 2 name
@param  bAscend true if sort order is to be ascending
@return Sorted array
 */
  static int[] sort(Comm comm, int iType, int[] iIDs_a, int iSort, boolean bAscend)
{

  int iEnd = (iIDs_a == null ? -1 : iIDs_a.length - 1);
  return Util.sort(comm, iType, iIDs_a, 0, iEnd, iSort, bAscend);
}


  /**
  * Sorts the given object IDs in the appropriate vector,
using the <code>iSort</code> field.<BR>
@param comm <code>Comm</code> object to use for sort
@param iIDs_a Array of object IDs to sort
@param  iType Object type to which IDs belong
@param iStart Start index
@param iEnd End index
@param  iSort Sort field: 0 type, 1 modified, 2 name
@param  bAscend true if sort order is to be ascending
@return Sorted array
 */
static int[] sort(Comm comm, int iType, int[] iIDs_a, int iStart, int iEnd, int iSort, boolean bAscend)
{

   final int SORT_TYPE = 0;
   final int SORT_MODIFIED = 1;
   final int SORT_NAME = 2;
   final int SORT_NONE = 3;

   int m = (iIDs_a == null ? 0 : iIDs_a.length);
   int iSortIndex_a[] = new int[m];
   String sSort_a[] = new String[m];

   int iCount = 0;
   for (int k = 0; k < m; k++)
      {
   if (iSort == SORT_NAME)
      sSort_a[iCount] = comm.getName(iType, iIDs_a[k], 0);
   else if (iSort == SORT_MODIFIED)
      sSort_a[iCount] = comm.getColValue(iType, iIDs_a[k], "MODIFIED");
   else if (iSort == SORT_TYPE)
      sSort_a[iCount] = comm.getColValue(iType, iIDs_a[k], "TYPE");

   sSort_a[iCount] = sSort_a[iCount].toLowerCase();
   iSortIndex_a[iCount] = iCount++;
      }

   Gutil.quick_sort(sSort_a, iStart, iEnd, bAscend, iSortIndex_a);

   int[] iReturn_a = new int[m];

   for (int i = 0; i < m; i++)
      iReturn_a[i] = iIDs_a[iSortIndex_a[i]];

   return iReturn_a;

}


public SMFileManagerDef getFileManager()
{
   if (m_fileManager == null)
   {
      try
      {
	if (!SpaceGlobal.isServer() && m_applet == null)
	   m_fileManager = SMFileManagerFactory.createFileManager(m_sHost,m_iPort);
	else
	  m_fileManager = SMFileManagerFactory.createFileManager();
	}
      catch (Exception e)
      {
         m_fileManager = null;
      }
   }

   return m_fileManager;
}


public void destroyFileManager()
{
   if (m_fileManager != null)
   {
     m_fileManager.destroy();
     m_fileManager = null;
   }
}


/**
Destroy this object
*/
public void finalize()
{
   if (m_comm != null)
   {
      clearCache();
      m_comm.finalize();
      m_comm = null;
   }

   if (m_hashFactories != null)
      m_hashFactories.clear();

   m_hashFactories = null;

   m_applet = null;
   m_sHost = null;
   m_sHomePath = null;

   if (m_univPrefs != null)
   m_univPrefs.clear();
   m_univPrefs = null;
   if (m_linksPrefs != null)
   m_linksPrefs.clear();

   m_linksPrefs = null;

   img_path = null;
   otype_img = null;
   img_app = null;

   m_publishManager = null;
   m_attributeManager = null;

   destroyFileManager();
   m_sSession = null;
   m_sServletUrl = null;

   if (m_authenticator != null)
   {
      m_authenticator.destroy();
      m_authenticator = null;
   }
   if (m_confAccessor != null)
   {
      m_confAccessor.destroy();
      m_confAccessor = null;
   }
   if (m_installConf != null)
   {
      m_installConf.destroy();
      m_installConf = null;
   }
   if (clSessionLog != null)
   {
   clSessionLog.destroy();
   }

   clSessionLog = null;

}


/**
 * Uses the given parameters to search the repository for objects that use
relationships and for objects that are file names.
The matches are filtered afterwards with <code>f_a</code>, AND'ed or OR'ed depending on <code>bLogicalAnd</code>.
Null parameters are ignored in the search.
@param iOwnObjType Object type of the top-level category
@param cid CID of top-level category
@param iObjType Object type for the related object
@param sName Name
@param sDesc Description
@param sKeywords Keywords
@param f_a <code>Character</code> array of tokens to search for in authorization strings
@param bLogicalAnd True if tokens in <code>f_a</code> should be logically AND'ed
@param sExt_a Array of extensions to search against
@return Related object IDs
*/
int[] getRelatedObjs(int iOwnObjType, int cid, int iObjType, String sName, String sDesc,
			    String sKeywords, char[] f_a, boolean bLogicalAnd,
			    String[] sExt_a, long lCreStart, long lCreEnd,
			    long lModStart, long lModEnd, long lPubStart, long lPubEnd)
{

	int[] iCachedIDs_a = null;

	int count = 0;
	if (lCreStart != -1)
	{
		count++;
	}
	if (lCreEnd != -1)
	{
		count++;
	}
	if (lModStart != -1)
	{
		count++;
	}
	if (lModEnd != -1)
	{
		count++;
	}
	if (lPubStart != -1)
	{
		count++;
	}
	if (lPubEnd != -1)
	{
		count++;
	}
	if (sName != null)
		count++;
	if (sDesc != null)
		count++;
	int TYPE_FILE = m_comm.getObjTypeID(File.getObjectTypeName());
	if (iObjType == TYPE_FILE && (sExt_a != null && sExt_a.length > 0))
		count++;
	if (iObjType == TYPE_FILE && (sKeywords != null && sKeywords.length() > 0))
		count++;

	if (count == 0)
		iCachedIDs_a = m_comm.listRelObjects(iOwnObjType, cid,
				  iObjType);
	else
	{
		String[] sCol_a = new String[count];
		String[] sMatch_a = new String[count];
		int[] iOp_a = new int[count];
		int[] iConj_a = new int[count - 1];
		int index = 0;

		if (lCreStart != -1)
		{
			sCol_a[index] = "TIME0_";
			sMatch_a[index] = String.valueOf(lCreStart);
			iOp_a[index++] = 2;
		}

		if (lCreEnd != -1)
		{
			sCol_a[index] = "TIME0_";
			sMatch_a[index] = String.valueOf(lCreEnd);
			iOp_a[index++] = 1;
		}

		if (lModStart != -1)
		{
			sCol_a[index] = "TIME1_";
			sMatch_a[index] = String.valueOf(lModStart);
			iOp_a[index++] = 2;
		}

		if (lModEnd != -1)
		{
			sCol_a[index] = "TIME1_";
			sMatch_a[index] = String.valueOf(lModEnd);
			iOp_a[index++] = 1;
		}

		if (lPubStart != -1)
		{
			sCol_a[index] = "RTIME0_";
			sMatch_a[index] = String.valueOf(lPubStart);
			iOp_a[index++] = 2;
		}

		if (lPubEnd != -1)
		{
			sCol_a[index] = "RTIME0_";
			sMatch_a[index] = String.valueOf(lPubEnd);
			iOp_a[index++] = 1;
		}

		if (sName != null)
		{
			sCol_a[index] = "NAME";
			sMatch_a[index] = String.valueOf(sName);
			iOp_a[index++] = 0;
		}
		if (sDesc != null)
		{
			sCol_a[index] = "DESCRIPTION";
			sMatch_a[index] = String.valueOf(sDesc);
			iOp_a[index++] = 0;
		}
		if (iObjType == TYPE_FILE && (sKeywords != null && sKeywords.length() > 0))
		{
			sCol_a[index] = "KEYWORD";
			sMatch_a[index] = String.valueOf(sKeywords);
			iOp_a[index++] = 0;
		}
		if (iObjType == TYPE_FILE && (sExt_a != null && sExt_a.length > 0))
		{
			sCol_a[index] = "TYPE";

			String sSearchStr = "";
			for (int i = 0; i < sExt_a.length; i++)
			{
				if (i != 0)
					sSearchStr += ",";
				if (sExt_a[i] != null)
					sSearchStr += "'" + sExt_a[i] + "'";
			}

			sMatch_a[index] = sSearchStr;
			iOp_a[index++] = 8;
		}


		// Same conjunction between all conditions; filterArray narrows the result afterwards
		for (int i = 0; i < iConj_a.length; i++)
			iConj_a[i] = 0;

			iCachedIDs_a = m_comm.listRelObjects(iOwnObjType, cid,
				  iObjType, sCol_a, iOp_a, sMatch_a, iConj_a);
	}

	iCachedIDs_a = filterArray(cid, iOwnObjType, iCachedIDs_a,
					   iObjType, bLogicalAnd, f_a);

	return iCachedIDs_a;

}


/**
 * Uses the given parameters to search the repository for objects that use
relationships and for objects that are file names.
The matches are filtered afterwards with <code>f_a</code>, AND'ed or OR'ed depending on <code>bLogicalAnd</code>.
Null parameters are ignored in the search.
@param iOwnObjType Object type of the top-level category
@param cid_a Array of CIDs of top-level category
@param iObjType Object type for the related object
@param sName Name
@param sDesc Description
@param sKeywords Keywords
@param f_a <code>Character</code> array of tokens to search for in authorization strings
@param bLogicalAnd True if tokens in <code>f_a</code> should be logically AND'ed
@param sExt_a Array of extensions to search against
@return Two-dimension (CID, object ID) array of related IDs
*/
int[][] getRelatedObjs(int iOwnObjType, int[] cid_a, int iObjType, String sName,
					String sDesc, String sKeywords, char[] f_a, boolean bLogicalAnd,
					String[] sExt_a, long lCreStart, long lCreEnd,
					long lModStart, long lModEnd, long lPubStart, long lPubEnd)
{

	int[][] iCachedIDs_m = null;

	int count = 0;
	if (lCreStart != -1)
	{
		count++;
	}
	if (lCreEnd != -1)
	{
		count++;
	}
	if (lModStart != -1)
	{
		count++;
	}
	if (lModEnd != -1)
	{
		count++;
	}
	if (lPubStart != -1)
	{
		count++;
	}
	if (lPubEnd != -1)
	{
		count++;
	}
	if (sName != null)
		count++;
	if (sDesc != null)
		count++;
	int TYPE_FILE = m_comm.getObjTypeID(File.getObjectTypeName());
	if (iObjType == TYPE_FILE && (sExt_a != null && sExt_a.length > 0))
		count++;
	if (iObjType == TYPE_FILE && (sKeywords != null && sKeywords.length() > 0))
		count++;

	if (count == 0)
		iCachedIDs_m = m_comm.listRelObjects2(iOwnObjType, cid_a,
				  iObjType, null, null, null, null);
	else
	{
		String[] sCol_a = new String[count];
		String[] sMatch_a = new String[count];
		int[] iOp_a = new int[count];
		int[] iConj_a = new int[count - 1];
		int index = 0;

		if (lCreStart != -1)
		{
			sCol_a[index] = "TIME0_";
			sMatch_a[index] = String.valueOf(lCreStart);
			iOp_a[index++] = 2;
		}

		if (lCreEnd != -1)
		{
			sCol_a[index] = "TIME0_";
			sMatch_a[index] = String.valueOf(lCreEnd);
			iOp_a[index++] = 1;
		}

		if (lModStart != -1)
		{
			sCol_a[index] = "TIME1_";
			sMatch_a[index] = String.valueOf(lModStart);
			iOp_a[index++] = 2;
		}

		if (lModEnd != -1)
		{
			sCol_a[index] = "TIME1_";
			sMatch_a[index] = String.valueOf(lModEnd);
			iOp_a[index++] = 1;
		}

		if (lPubStart != -1)
		{
			sCol_a[index] = "RTIME0_";
			sMatch_a[index] = String.valueOf(lPubStart);
			iOp_a[index++] = 2;
		}

		if (lPubEnd != -1)
		{
			sCol_a[index] = "RTIME0_";
			sMatch_a[index] = String.valueOf(lPubEnd);
			iOp_a[index++] = 1;
		}

		if (sName != null)
		{
			sCol_a[index] = "NAME";
			sMatch_a[index] = String.valueOf(sName);
			iOp_a[index++] = 0;
		}
		if (sDesc != null)
		{
			sCol_a[index] = "DESCRIPTION";
			sMatch_a[index] = String.valueOf(sDesc);
			iOp_a[index++] = 0;
		}
		if (iObjType == TYPE_FILE && (sKeywords != null && sKeywords.length() > 0))
		{
			sCol_a[index] = "KEYWORD";
			sMatch_a[index] = String.valueOf(sKeywords);
			iOp_a[index++] = 0;
		}
		if (iObjType == TYPE_FILE && (sExt_a != null && sExt_a.length > 0))
		{
			sCol_a[index] = "TYPE";

			String sSearchStr = "";
			for (int i = 0; i < sExt_a.length; i++)
			{
				if (i != 0)
					sSearchStr += ",";
				if (sExt_a[i] != null)
					sSearchStr += "'" + sExt_a[i] + "'";
			}

			sMatch_a[index] = sSearchStr;
			iOp_a[index++] = 8;
		}


		// Same conjunction between all conditions; filterArray narrows the result afterwards
		for (int i = 0; i < iConj_a.length; i++)
			iConj_a[i] = 0;

		iCachedIDs_m = m_comm.listRelObjects2(iOwnObjType, cid_a, iObjType,
			   sCol_a, iOp_a, sMatch_a, iConj_a);

	}

	int iNum = (iCachedIDs_m == null ? 0 : iCachedIDs_m.length);

	for (int i = 0; i < iNum; i++)
		iCachedIDs_m[i] = filterArray(cid_a[i], iOwnObjType,
			 iCachedIDs_m[i], iObjType, bLogicalAnd, f_a);

	return iCachedIDs_m;

}


  /**
This method maps the table name for an object into the appropriate
object type.
@param  sName Name of table whose object type will be returned
@return object type value or -1 if <code>sName</code> is not valid
 */
int getObjectTypeFromName(String sName)
{

   // Error check
   if (sName == null || sName.length() == 0)
      return -1;

   if (sName.equals(USER))
      return m_comm.getObjTypeID(User.getObjectTypeName());
   else if (sName.equals(GROUP))
      return m_comm.getObjTypeID(Group.getObjectTypeName());
   else if (sName.equals(FOLDER))
      return m_comm.getObjTypeID(Folder.getObjectTypeName());
   else if (sName.equals(CHANNEL))
      return m_comm.getObjTypeID(Channel.getObjectTypeName());
   else if (sName.equals(FILE))
      return m_comm.getObjTypeID(File.getObjectTypeName());
   else if (sName.equals(APPLICATION))
      return m_comm.getObjTypeID(Application.getObjectTypeName());
   else if (sName.equals(FILETYPE))
      return m_comm.getObjTypeID(FileType.getObjectTypeName());
   else
      return -1;

}


/**
 * Filters the provided array based on whether the filter flags
 * are set in each authorization string. Rejected elements are removed from the result.
 * @param iPubCID CID of the object that owns relationship
 * @param iPubObjType Object type of the object that owns relationship
 * @param iAgent_a Array of object IDs
 * @param iAgentObjType Object type of object IDs in <code>iAgent_a</code>
 * @param bLogicalAnd True if tokens in <code>f_a</code> should be logically AND'ed
 * @param f_a <code>Character</code> array of tokens to look for
 * @return Filtered array
 */
int[] filterArray(int iPubCID, int iPubObjType, int[] iAgent_a, int iAgentObjType,
				   boolean bLogicalAnd, char[] f_a)
{

   if (f_a != null)
   {
      int iN1 = (iAgent_a == null ? 0 : iAgent_a.length);
      String sAttr = null;
      for (int i = 0; i < iN1; i++)
      {
    // Get correct authorization string
    sAttr = m_comm.getAttribute(iPubObjType, iPubCID, iAgentObjType, iAgent_a[i]);
      if (!isAttrOKwithFilter(sAttr, f_a, bLogicalAnd))
         iAgent_a[i] = -1;
      }

      iAgent_a = Util.trimArray(iAgent_a);
   }

   return iAgent_a;

}


/**
Indicates whether the provided string indicates that the security for that object
will allow access based on the filtering parameters provided.
@param sAttr String to test for security access
@param f_a The filter array
@param bLogicalAnd true if tokens in <code>f_a</code> should be logically AND'ed
@return true if the filters indicate the provided string indicates true access
and false for restricted access
 */
   static boolean isAttrOKwithFilter(String sAttr, char[] f_a, boolean bLogicalAnd)
   {

      if (sAttr == null)
         return false;
      else if (f_a == null)
         return true;

   boolean bValid = bLogicalAnd;

// Search for tokens in authorization string
   int iFound;
   for(int j = 0; j < f_a.length; j++)
   {
       iFound = sAttr.indexOf(f_a[j]);
       if (bLogicalAnd)
       {
          if (iFound < 0)
       {
       bValid = false;
       return bValid;
       }
       }
       else
       {
          if (iFound >= 0)
          {
             return true;
       }
       }
   }

      return bValid;

   }


  /**
   * Completes the initialization of this <code>Util</code> object.
@param sHost Name of host
@param sPort Port number
@param sCommPath Path to <code>Comm</code> object type and relationship files
@param sOType Object type file
@param sRType Relationship type file
@see #init
 */
private void initComm(String sHost, String sPort, String sCommPath, String sOType, String sRType)
{

   try
   {
      if (!m_comm.hasBeenInitialized())
      {
         m_comm.setColNameChar('_');
         m_comm.readTypeFiles(m_applet, null, sCommPath, sOType, sRType);

         CommRPInt commRPInt = new CommRPDBDrv();
		 String s_a[] = new String[2];
		 s_a[0] = sHost;
		 s_a[1] = sPort;
         commRPInt.init(s_a);
         m_comm.setCustomizer("selrivik.GUserManager.GUMCustomizer");
         m_comm.setDBDrv(commRPInt);

         m_comm.setIgnoreCase();

         TYPE_USER = m_comm.getObjTypeID(Util.USER);
         TYPE_GROUP = m_comm.getObjTypeID(Util.GROUP);

		 TYPE_DATAOBJ = m_comm.getObjTypeID(Util.DATAOBJ);
         TYPE_DATASOURCE = m_comm.getObjTypeID("DATASOURCE");
         TYPE_CATEGORY = m_comm.getObjTypeID("CATEGORY");
	 }

   String sRepPath = getDocHome();
   if (sRepPath == null)
      sRepPath = "";

   REPHOME = sRepPath + Util.DEFAULT_USRHOME;
   m_bInitialized = true;
   }
   catch (Exception e)
   {
      m_bInitialized = false;
      if (message != null)
   System.err.println("\n\n" + message.getString("Jalvofen_Information_Center_is_not_running._Please_start_it_and_try_again.") + "\n");
   else
      System.err.println("\n\nJalvofen Information Center is not running. Please start it and try again.\n");
   }

}


private static byte decodeChar(char c)
{
   if(c == '1') return 0;
   if(c == 'E') return 1;
   if(c == 'T') return 2;
   if(c == '%') return 3;
   if(c == 'Q') return 4;
   if(c == '8') return 5;
   if(c == '3') return 6;
   if(c == '0') return 7;
   if(c == 'Z') return 8;
   if(c == 'A') return 9;
   if(c == 'U') return 10;
   if(c == 'M') return 11;
   if(c == '2') return 12;
   if(c == 'I') return 13;
   if(c == 'a') return 14;
   if(c == '6') return 15;
   return -1;
}

private static String stringToHexString( String inString )
{
   String hexString = new String();
   for( int i = 0; i < inString.length(); i++ )
      hexString += Integer.toHexString( inString.charAt( i ) );
   return hexString.toUpperCase();
}

public static byte[] padString( String inString )
{
   byte[] bytes;
   try {
         if(sCharset != null && (sCharset.equals("UTF-8"))) {
		  	 bytes = inString.getBytes("UTF8");
         }
  	     else
        	 bytes = inString.getBytes();
   }
   catch (UnsupportedEncodingException e) {
	bytes = inString.getBytes();
   }
   int remain = bytes.length % DES_BLOCK_SIZE;

   if( remain == 0 )
      return bytes;

   byte[] newBytes = new byte[bytes.length + DES_BLOCK_SIZE - remain];
   System.arraycopy( bytes, 0, newBytes, 0, bytes.length );
   System.arraycopy( SPACE_PAD, 0, newBytes, bytes.length, DES_BLOCK_SIZE - remain);

   return newBytes;
}
public static byte[] padStringUseLocalCharset( String inString )
{
   byte[] bytes = inString.getBytes();
   
   int remain = bytes.length % DES_BLOCK_SIZE;

   if( remain == 0 )
      return bytes;

   byte[] newBytes = new byte[bytes.length + DES_BLOCK_SIZE - remain];
   System.arraycopy( bytes, 0, newBytes, 0, bytes.length );
   System.arraycopy( SPACE_PAD, 0, newBytes, bytes.length, DES_BLOCK_SIZE - remain);

   return newBytes;
}

private static String HexStringToString( String sEncodedText )
{
   String sText = new String();

   int spaceChar = 32;
   for( int i = 0; i < sEncodedText.length(); i += 2 )
   {
      int charNum = Integer.parseInt( sEncodedText.substring( i, i + 2 ), 16 );

   if( charNum == spaceChar )
      return sText;

   sText += String.valueOf( (char) charNum );
   }
   return sText;
}

private static byte[] desEncrypt( byte[] key, int length, byte[] inString)
{
   byte[] encryptedString = new byte[length];
   DES des_cipher = new DES();

   des_cipher.engineInitEncrypt( key );
   des_cipher.engineUpdate( inString, 0, length, encryptedString, 0, true );
   return encryptedString;
}

private static byte[] desDecrypt( byte[] key, int length, byte[] inString)
{
   byte[] plainString = new byte[length];
   DES des_cipher = new DES();

   des_cipher.engineInitDecrypt( key );
   des_cipher.engineUpdate( inString, 0, length, plainString, 0, false );
   return plainString;
}

private static byte[] SPACE_PAD = initSpacePad();
private static byte[] initSpacePad()
{
   byte[] SPACE_PAD = new byte[DES_BLOCK_SIZE];
   char space = ' ';
   for (int i = 0; i < SPACE_PAD.length; i++)
      SPACE_PAD[i] = (byte)space;
   return SPACE_PAD;
}

private boolean bForceLocalResource;

public Comm getComm ()
{

 return m_comm;
}

    public static String addAlt(String str, String name)
    {
              String alt = "";
              String tempUrl = null;
   String rpx = "(.*)[\\?]{1}(.*)[\\:]{1}(.*)";
   String rpx1 = "[?]+";
            try
            {

               Pattern pattern = Pattern.compile(rpx);
               Matcher matcher = pattern.matcher(str);
               boolean found = matcher.find();

               if(found)
               {
           pattern = Pattern.compile(rpx1);
           String[] s = pattern.split(str);
           pattern = Pattern.compile(".+\\((.+)\\!");
           matcher = pattern.matcher(s[0]);
           matcher.find();
           String main = matcher.group(1);
           pattern = Pattern.compile("[:]");
           String[] ss = pattern.split(s[1]);

           if(main != null)
           {
              tempUrl = ss[0];
           }
           else
           {
              tempUrl = ss[1];
           }
               }
               else
               {
                  tempUrl = str;
               }

                   if (tempUrl != null && tempUrl.indexOf("/") != -1)
                   {

               int begin = tempUrl.lastIndexOf("/");
                       int dot = tempUrl.indexOf(".", begin);

                alt = tempUrl.substring(begin+1, dot);

                   }

                   else if(tempUrl != null && tempUrl.indexOf("/") == -1)
                   {
              int dot = tempUrl.indexOf(".");

                alt = tempUrl.substring(0, dot);
                   }
            }
            catch (Exception e)
            {
            }
            return alt;
    }

    /** Get the language code from server/cluster.conf, "en" if not found.
      *
      */
    public static String getLanguage()
    {
       String language = "en";
       Util util = new Util();

       try
       {
    SMFileManagerDef fileManager = util.getFileManager();
    byte[] bytes_a = fileManager.getFile("server/cluster.conf");
          ByteArrayInputStream bais = new ByteArrayInputStream(bytes_a);

          InputStreamReader isr = new InputStreamReader ( bais );
          BufferedReader reader = new BufferedReader ( isr );
          String line = null;

          String langFlag = "LOCALE_LANGUAGE";

          while ( (line = reader.readLine()) != null )
          {
              if (line.indexOf(langFlag) == -1)
                 continue;


              language = line.substring(langFlag.length()+1);
              break;
          }

          reader.close();
          isr.close();
          bais.close();

          if (language == null || language.trim().length() == 0)
             language = "en";
       }
       catch (Exception e)
       {
          language = "en";
       }
       finally
       {
          util.finalize();
       }

       return language;
    }

    public static String getErrorMessage(String str)
    {
        try
        {
       if(str.indexOf("Error") !=-1 && str.indexOf("Error:") == -1)
           {
              return APUTResourceBundle.getString("Error_key");
           }
           else if(str.indexOf("Error:") == -1)
           {


              return "";
           }
           else
           {
         return APUTResourceBundle.getString("Error_key")+":";
           }
    }
        catch(Exception e)
    {
	return "";
    }
    }

    public boolean isWindowUTF8()
	{
		boolean flag = false;
		String charset = getCharSet().toUpperCase();
		String os = getServerOS();
		if(os == null || (os.trim()).equals(""))
		{
			os = System.getProperty("os.name").toUpperCase();
		}
		if(((os.toUpperCase()).startsWith("WINDOWS")) && charset.equals("UTF-8"))
		{
		  flag = true;
		}
		return flag;
	}

}
