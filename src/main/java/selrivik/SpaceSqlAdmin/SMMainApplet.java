/*
 * Boots an administration applet: init builds the shared SMSession, reads the caseSensitive
 * parameter, shows a progress bar and hands the rest of start-up to a background thread. That
 * thread runs classesLoaded, which reads the COMM, PasswordEncoded and ShowOLAP parameters and
 * fills the list of data source types. It then either opens the main window for an authenticated
 * administrator or shows the connect dialog. Most state lives in static SMSession fields that
 * several methods read and reset, so destroy and exit tear down the windows and the communication
 * object before clearing the session. The remaining accessors answer with fixed values.
 */
package selrivik.SpaceSqlAdmin;

import selrivik.AppletUtil.APUTResourceBundle;
import selrivik.ClntLib.ClntComm;
import selrivik.ClntLib.ClntInfo;
import selrivik.SQLUtil.SUAppLsnr;
import selrivik.SQLUtil.SUProgressBar;
import selrivik.Widgets.WGGridBagLayout;
import selrivik.Widgets.WGWindow;
import selrivik.Widgets.WGWindowListener;

import java.applet.Applet;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.io.DataInputStream;
import java.io.PrintStream;
import java.util.Vector;

import jalvofen.api.RoleFactory;
import jalvofen.api.RoleIfc;
import jalvofen.api.User;
import jalvofen.api.UserFactory;
import jalvofen.api.Util;
import jalvofen.authentication.ClntAuthenticator;
import jalvofen.authentication.ClntAuthenticatorFactory;

/**
 * Acts as its own Runnable for the loading thread and as the listener handed to windows and SQL
 * utilities; its window and class-loading callbacks do nothing.
 */
public final class SMMainApplet extends java.applet.Applet implements Runnable,WGWindowListener,SUAppLsnr
{
	//-------------------------------------------------------------------------
	// The application language resources.
	private static final String sWelcome = APUTResourceBundle.getString("Common083");
	private static final String sBackgroundLoading = APUTResourceBundle.getString("Common084");
	private static final String sThankYouForUsing = APUTResourceBundle.getString("Common085");
	private static final String sAppletInitMessage = APUTResourceBundle.getString("Common086");

	//---------------------------------------------------------------------------
	// Set to SMSession.applet during init.
	public Applet app;

	/**
	 * Default true; replaced only when the COMM parameter is present, by whether it reads TRUE or
	 * YES in any case.
	 */
	private boolean bUseComm = true;
	/**
	 * Default false; set the same way from the PasswordEncoded parameter.
	 */
	private boolean bPasswordEncoded = false;

	private com.shafir.jct.Jct3DPanel panelMain = null;
	private java.awt.Label labelTitle = null;
	private SUProgressBar m_progressBar = null;

	private static final int LOADINGSTAGE_MAKECONNECTION = 0;
	private static final int LOADINGSTAGE_AFTERCONNECTION = 1;
	/**
	 * Guards classesLoaded so its connection work runs once: it starts at the make-connection
	 * stage and moves to the after-connection stage only when that work finishes without throwing.
	 */
	private int iLoadingStage;
	// The thread that is loading the substantive part of the applet.
	private java.lang.Thread threadApplet;

  public Util util = null;
  private SMSession session = null;
	/**
	 * Held only while authenticate runs; classesLoaded destroys it and clears the field on both
	 * success and failure.
	 */
	private ClntAuthenticator auth = null;
	public void init()
	{
		ClntInfo.init( this );
    // The session must be initialized before getUtil, since util and everything read through it
    // below comes from the session.
    session = new SMSession();
    session.initialize(this);
    util = session.getUtil();

    String sCaseFlag = getParameter("caseSensitive");
    boolean bCaseFlag = false;
    if(sCaseFlag != null)
    {
      // A missing parameter leaves false; "yes" or "True" give true, while any other text such as
      // "1" gives false.
      bCaseFlag = (sCaseFlag.toUpperCase().equals("TRUE") || sCaseFlag.toUpperCase().equals("YES"));
    }
		util.setCaseSensitive(bCaseFlag);
  
    // reset runs first and the static applet reference is assigned after it, then mirrored into
    // app.
    SMSession.reset();
		SMSession.applet=this;
    app = SMSession.applet;

		SUErrMsg.initialize();
		SMIconImage.initialize(this);

		// Create the loading progress bar and leave it in the middle of the applet.
		this.setLayout(WGGridBagLayout.manager);
		// Added as the only component, filling the grid cell, and stepped once here; run and
		// classesLoaded step it further as loading proceeds.
		m_progressBar = new SUProgressBar(280,15,2,2,14);
		WGGridBagLayout.constrain(this,m_progressBar,0,0,1,1,GridBagConstraints.BOTH,GridBagConstraints.CENTER,1.0,1.0,0,0,0,0);
		m_progressBar.increment(1);
		this.setBackground(java.awt.Color.white);

		// Start another thread to load classes and initialize the applet,
		// so that we don't hold up the browser.
		threadApplet = new Thread(this);
		threadApplet.start();
	}

	public void run()
	{
		m_progressBar.increment(1);
		iLoadingStage = LOADINGSTAGE_MAKECONNECTION;
		try
		{
			// Any exception thrown during loading, including one rethrown after authentication
			// fails, lands here and is shown as a generic error dialog.
			classesLoaded();
		}
		catch (Exception e)
		{
			e.printStackTrace();
      SMDialogErr1 err_dlg = new SMDialogErr1(APUTResourceBundle.getString("Common087"));
      err_dlg.show();
		}
		m_progressBar.increment(1);

		// Reached whether loading succeeded or failed, so the progress bar is removed in both
		// cases.
		remove(m_progressBar);
		threadApplet.stop();
		threadApplet = null;
	}

	public void destroy()
	{
    // util is null when destroy runs a second time; the guard keeps that call from calling
    // finalize on null, while exit still runs each time.
    if( util != null)
    {
      util.finalize();
      session = null;
      util = null;
    }
    
		exit();
		super.destroy();
	}

	// Reads the applet parameters, then authenticates the user and shows
	// either the main window or the connect dialog.
	public void classesLoaded() throws Exception
	{
		String tempString		= null;

    // Falls back to a new Util bound to the static applet when init did not supply one, so the
    // factory lookup below has a util to use.
    if( util == null)
    {
      util = new Util();
      util.init( SMSession.applet);
    }
		UserFactory userFac = (UserFactory)util.getFactory("RPUSER");

		if( iLoadingStage == LOADINGSTAGE_MAKECONNECTION )
		{
			//----------------------------------------------------------------------------
     	tempString = this.getParameter("COMM");

			if (tempString != null)
			{
				bUseComm = (tempString.toUpperCase().equals("TRUE") || tempString.toUpperCase().equals("YES"));
			}

    	tempString = this.getParameter("PasswordEncoded");
      if (tempString != null)
    	{
				bPasswordEncoded = (tempString.toUpperCase().equals("TRUE") || tempString.toUpperCase().equals("YES"));
      }

			// The ShowOLAP parameter turns on OLAP administration.
			tempString = getParameter("ShowOLAP");
			if (tempString != null)
			{
				// Only written when ShowOLAP is present, so a missing parameter keeps whatever
				// static value SMSession already holds.
				SMSession.bOLAPAdmin = (tempString.toUpperCase().equals("TRUE") || tempString.toUpperCase().equals("YES"));
      }

			// Fills SMSession.ds_type_vec before any window is created below.
			initialize_db_driver();
			m_progressBar.increment(1);

			m_progressBar.increment(1);
			String login=getParameter("username");
			getParameter("password");
      String sessionID = getParameter("sessionID");
			m_progressBar.increment(1);

			int iResult = 0;
			m_progressBar.increment(1);

			// A blank name such as "  " trims to empty and takes the connect-dialog branch, the
			// same as a missing one.
			if( (login!=null) && !(login.trim().equals("")) )
      {
				m_progressBar.increment(1);

				User usrifc = (User)userFac.get(login);

        RoleFactory roleFac = (RoleFactory)util.getFactory("ROLE");
        RoleIfc roleifc = (RoleIfc)roleFac.get("Administrators");
        RoleIfc roleifc2 = (RoleIfc)roleFac.get("Sub_Administrators");
        // The user counts as an administrator when in either role; otherwise an error dialog is
        // shown and no authentication is attempted.
        boolean bInAdmin = ( usrifc.isInGroup(roleifc,true) ||
                             usrifc.isInGroup(roleifc2,true));
        if( bInAdmin)
        {
				  try
				  {
  						auth = ClntAuthenticatorFactory.createAuthenticator();
  						m_progressBar.increment(1);

  						// Only the sessionID parameter is passed; a result of 0 means success and
  						// sets the current user, while any other value falls back to the connect
  						// dialog.
  						iResult=auth.authenticate(sessionID,null,null,null);
  						m_progressBar.increment(1);
  						m_progressBar.increment(1);
              auth.destroy();
              auth = null;
  						if(iResult==0)
  						{
    							SMSession.current_user=login;
    							// The main window and the connect dialog are created lazily and
    							// reused if a previous call already built them.
    							if (SMSession.main_window == null)
    								SMSession.main_window = new SMMainWindow(session);
    							SMSession.main_window.show();
  						}
  						else
  						{
  							if (SMSession.dialog_connect == null)
    								SMSession.dialog_connect = new SMDialogConnect(session);
  							SMSession.dialog_connect.show();
  						}
				  }
          catch(Exception e)
          {
              // auth is destroyed before rethrowing, so run reports the error without leaving the
              // authenticator alive.
              if (auth != null)
                auth.destroy();
              auth = null;
              throw e;
          }
        }
        else
        {
          SMDialogErr1 dialog =
              new SMDialogErr1(SUErrMsg.getMsg(1284,1,null));
          dialog.show();
        }
			}
			else
			{
				m_progressBar.increment(1);
				m_progressBar.increment(1);
				m_progressBar.increment(1);

				if(SMSession.dialog_connect == null)
				{
					SMSession.dialog_connect = new SMDialogConnect( session);
				}
				SMSession.dialog_connect.show();

			}

			// Not reached when an exception escapes, so a later call would repeat the connection
			// steps.
			iLoadingStage = LOADINGSTAGE_AFTERCONNECTION;
		}

  }
  /**
   * Replaces SMSession.ds_type_vec with a fresh list of data source type names: a server OS of
   * "linux" in any case yields only ODBC, while any other value, including null, yields Oracle,
   * ODBC, Sybase and DB2 in that order.
   */
  public void initialize_db_driver() throws Exception
  {
    SMSession.ds_type_vec = new Vector<>();
    String strOS = util.getServerOS();
    if("LINUX".equalsIgnoreCase(strOS))
    {
      SMSession.ds_type_vec.addElement("ODBC");
    }
    else
    {
      SMSession.ds_type_vec.addElement("Oracle");
      SMSession.ds_type_vec.addElement("ODBC");
      SMSession.ds_type_vec.addElement("Sybase");
      SMSession.ds_type_vec.addElement("DB2");
    }
    m_progressBar.increment(1);
  }

	//---------------------------------------------------------------------------
	// This lists all the classes needed to make a connection.

	private static final String[] sClassesNeededToMakeConnection_a =
	{
		"com.shafir.jct.Jct3DPanel",
		"com.shafir.jct.JctPanel"
	};

	//---------------------------------------------------------------------------
	// Classes needed after a connection has been made.

	private static final String[] sClassesNeededAfterConnection_a =
	{
  	"com.shafir.jct.JctToolBar",
    "com.shafir.jct.JctButtonGroup"
	};

	public void classLoadingError(String sClassName)
	{
	}

	public void wgWindowMessage(WGWindow window,int iMessage,Object objectArg)
	{
	}

  /**
   * Synchronized so concurrent calls do not interleave the teardown; disposes the main window,
   * then every WGWindow tied to this applet, shuts down the communication object if one exists,
   * and finally resets the static session state.
   */
  synchronized void exit()
  {
		if(SMSession.main_window!=null)
		{
			SMSession.main_window.dispose();
			SMSession.main_window = null;
		}
		WGWindow.disposeAll(this);

		if(SMSession.acommInfosql!=null)
		{
			SMSession.acommInfosql.shutDown();
		}

		SMSession.acommInfosql = null;
		SMSession.reset();
	}
	/**
	 * The methods from here to the end answer with fixed values, mostly null or true, and their
	 * setters ignore the argument; only getProductName, getDefaultFont, getUseComm,
	 * getIsPasswordEncoded, getAPIContext and getUtil return something else.
	 */
	public Applet getApplet()
	{
          return( this);
	}

	public String getInfoHome()
	{
			return(null);
	}
	public String getCompanyName()
	{
			return(null);
	}
	public String getProductName()
	{
          return SMApplet.sProductName;
	}
	public String getProductVersion()
	{
			return(null);
	}
	public String getCopyrightMsg()
	{
			return(null);
	}
	public String getDocName()
	{
			return(null);
	}
	public String getUserInfo()
	{
			return(null);
	}
	public Font getDefaultFont()
	{
			// Builds a new 10-point plain Dialog font on each call.
			return(new Font("Dialog",Font.PLAIN,10));
	}
	public FontMetrics getDefaultFontMetrics()
	{
			return(null);
	}
	public String getProductFamily()
	{
			return(null);
	}

	public ClntComm getUMComm()
	{
			return(null);
	}
	public void setUMComm(ClntComm comm)
	{
	}
	public DataInputStream getUMInStream()
	{
			return(null);
	}
	public void setUMInStream(DataInputStream inStream)
	{
	}
	public PrintStream getUMOutStream()
	{
			return(null);
	}
	public void setUMOutStream(PrintStream outStream)
	{
	}
	public String getUMQueryString()
	{
			return(null);
	}
	public void setUMQueryString(String queryString)
	{
	}

	public ClntComm getDSComm()
	{
			return(null);
	}
	public void setDSComm(ClntComm comm)
	{
	}
	public DataInputStream getDSInStream()
	{
			return(null);
	}
	public void setDSInStream(DataInputStream inStream)
	{
	}
	public PrintStream getDSOutStream()
	{
			return(null);
	}
	public void setDSOutStream(PrintStream outStream)
	{
	}
	public String getDSQueryString()
	{
			return(null);
	}
	public void setDSQueryString(String queryString)
	{
	}

	public String getCurrentUser()
	{
			return(null);
	}
	public void setCurrentUser(String userName)
	{
	}
	public String getCurrentDS()
	{
			return(null);
	}
	public void setCurrentDS(String dataSourceName)
	{
	}
	public String getCurrentDSType()
	{
			return(null);
	}
	public void setCurrentDSType(String type)
	{
	}

	public void setQueryGovernAttrs()
	{
	}

	public String getCString()
  {
  	return(null);
	}
	public void setCString(String type) {}

	public String getPLDefDB()
  {
  	return(null);
	}
	public void setPLDefDB(String plDef) {}

	public boolean getDoPLLogin()
  {
	return(true);
	}
	public void setDoPLLogin(boolean doPLLogin) {}

	public boolean getDoSecureURL()
  {
  	return(true);
	}
	public boolean getDoSepaUM()
  {
  	return(true);
 	}
	public boolean getDoShowDescCol()
  {
	return(true);
	}

	public boolean getIsDSConnected()
  {
	return(true);
	}

	public String getPLPassword()
  {
  	return(null);
	}
	public void setPLPassword(String password) {}

  public void displayHelpDocument(String docName) {}

  //------------------------------------------------------------------------------
  // Returns the value of the COMM parameter.
  public boolean getUseComm() { return( bUseComm); }

  //------------------------------------------------------------------------------
  // Returns true if password is encoded.
  public boolean getIsPasswordEncoded() { return( bPasswordEncoded); }

  /**
   * Returns the same util as getUtil, which is null after destroy.
   */
  public Object getAPIContext()
  {
  	return util;
  }

  public String getCurrentOwner()
  {
  	return(null);
  }
  public void setCurrentOwner(String owner) {}

  public String getOwnerFileObj()
  {
  	return(null);
  }
  public Util getUtil()
  {
  	return(util);
  }
}
