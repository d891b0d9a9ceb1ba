package jalvofen.security;

import com.shafir.jct.JctLabelArea;
import com.shafir.jct.JctStatusBar;
import com.shafir.jct.JctStatusPanel;

import selrivik.AppletUtil.APUTResourceBundle;
import selrivik.Widgets.WGGlobals;
import selrivik.Widgets.WGGridBagLayout;
import selrivik.Widgets.WGPanel;
import selrivik.Widgets.WGPanelButtons;
import selrivik.Widgets.WGPanelButtonsListener;
import selrivik.Widgets.WGVetoableWindowListener;
import selrivik.Widgets.WGWindow;
import selrivik.Widgets.WGWindowListener;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Label;
import java.awt.TextField;

import jalvofen.api.UserFactory;
import jalvofen.api.UserIfc;
import jalvofen.api.Util;
import jalvofen.authentication.ClntAuthenticator;
import jalvofen.authentication.ClntAuthenticatorFactory;

/**
 * VSDlgPassword enables the user to change his password.
 *
 * @see		WGWindow
 *
 */
public class VSDlgPassword extends WGWindow
			 implements WGPanelButtonsListener, WGVetoableWindowListener
{

   /**
     * OK button pressed.
     *
     * @see		#VSDlgPassword(String, String, String, Applet, WGWindowListener)
     */
    public static final int MSG_OK = 1;

   /**
     * Cancel button pressed.
     *
     * @see		#VSDlgPassword(String, String, String, Applet, WGWindowListener)
     */
    public static final int MSG_CANCEL = 2;

   /**
     * Help button pressed.
     *
     * @see		#VSDlgPassword(String, String, String, Applet, WGWindowListener)
     */
    public static final int MSG_HELP = 3;

	private  String sOldPasswordPrompt = APUTResourceBundle.getString("VS000");
	private  String sPasswordPrompt = APUTResourceBundle.getString("VS001");
	private  String sConfirmPasswordPrompt = APUTResourceBundle.getString("VS002");

	private  String sOK = APUTResourceBundle.getString("Common001");
	private  String sCancel = APUTResourceBundle.getString("Common002");
	private  String sHelp = APUTResourceBundle.getString("Common003");
	private  String sChecking = APUTResourceBundle.getString("VS003");	
	private  String sIncorrectOldPassword = APUTResourceBundle.getString("VS004");
	private  String sPasswordsNotMatch = APUTResourceBundle.getString("VS005");
	private  String sSamePasswords = APUTResourceBundle.getString("VS006");
	private  String sMinPasswordLen = APUTResourceBundle.getString("VS007");

	WGWindowListener listenerOriginal; 

	private JctLabelArea labelMessage;
	private TextField fieldOldPassword;
	private TextField fieldPassword;
	private TextField fieldConfirmPassword;	
	private Label labelStatus;
	private String username; 
	private String newPassword; 

	/**
	  * Constructs an empty <tt>VSDlgPassword</tt> without applet or listener.
	  */
	public VSDlgPassword() {
		// An empty prompt has length 0, so no forced width is applied.
		this("", "", "", null, null);
	}

	/**
	  * Constructs a new <tt>VSDlgPassword</tt>.
	  *
	  * @param sWindowTitle the title that appears on the window.
	  * @param sPrompt 		the description message on the widow.
	  *
	  * @see	WGWindow
	  *
	  */
	public VSDlgPassword(String sWindowTitle, String sPrompt, String sUsername, Applet applet, WGWindowListener listenerOriginal )  {
        // This is the same level that show sets again before displaying.
        super(applet, -1001, sWindowTitle, null, null);
	
		// Routing the dialog's own messages through itself means OK is first vetted by
		// wgVetoableWindowMessage below, and every message then reaches listenerOriginal through
		// wgWindowMessage.
		listener = this;
		username = sUsername;
		this.listenerOriginal = listenerOriginal;

		// Define the background
		WGPanel panelMain = new WGPanel();
		panelMain.setBackground(Color.lightGray);

		// Add a message 
		labelMessage = new JctLabelArea(sPrompt);
		labelMessage.setMinRows(2);

		// If the message is long, then increase the width of the dialog
		if ( sPrompt.length() > 60 ) {
			labelMessage.setForcedWidth( 450 );
		}

		// Add group of controls with labels
		Label labelOldPassword = new Label(sOldPasswordPrompt);
		labelOldPassword.setAlignment(Label.RIGHT);

		Label labelPassword = new Label(sPasswordPrompt);
		labelPassword.setAlignment(Label.RIGHT);
					
		Label labelConfirmPassword = new Label(sConfirmPasswordPrompt);
		labelConfirmPassword.setAlignment(Label.RIGHT);		

		// input field 
		fieldOldPassword = new TextField(30);
		fieldOldPassword.setEchoCharacter('*');
		fieldPassword = new TextField(30);	
		fieldPassword.setEchoCharacter('*');
		fieldConfirmPassword = new TextField(30);
		fieldConfirmPassword.setEchoCharacter('*');

		// Add the buttons
		String []sButtons = new String[3];
		sButtons[0] = sOK;
		sButtons[1] = sCancel;
		sButtons[2] = sHelp;
		WGPanelButtons panelButton = new WGPanelButtons(this, sButtons);

		// Add the status bar
		JctStatusBar statusbar = new JctStatusBar();
		JctStatusPanel panelStatus = new JctStatusPanel( " " );
		panelStatus.setCaptionMode( 3 );
		// Add the status panel
		labelStatus = new Label();
		panelStatus.setLayout(WGGridBagLayout.manager);
		WGGridBagLayout.constrain(panelStatus, labelStatus, 0, 0, 1, 1,
			GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0, 0, 0, 0, 0);
			
		// Add status panel to status bar
		statusbar.setLayout(WGGridBagLayout.manager);
		WGGridBagLayout.constrain(statusbar, panelStatus, 0, 0, 1, 1,
			GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0, 0, 0, 0, 0);

		// Layout the new password panel
		panelMain.setLayout(WGGridBagLayout.manager);
		// Focus starts on the old password, the first value to be checked.
		panelMain.compDefaultFocus = fieldOldPassword;
 		
		WGGridBagLayout.constrain(panelMain, labelMessage, 0, 0, 2, 1,
			GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0, 1.0,
			5, 5, 5, 5);

		WGGridBagLayout.constrain(panelMain, labelOldPassword, 0, 1, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.EAST);
		WGGridBagLayout.constrain(panelMain, fieldOldPassword, 1, 1, 1, 1,
			GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0, 0, 0, 0, 0);
			
		WGGridBagLayout.constrain(panelMain, labelPassword, 0, 2, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.EAST);
		WGGridBagLayout.constrain(panelMain, fieldPassword, 1, 2, 1, 1,
			GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0, 0, 0, 0, 0);
					
		WGGridBagLayout.constrain(panelMain, labelConfirmPassword, 0, 3, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.EAST);
		WGGridBagLayout.constrain(panelMain, fieldConfirmPassword, 1, 3, 1, 1,
			GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0, 0, 0, 0, 0);

		WGGridBagLayout.constrain(panelMain, panelButton, 0, 4, 2, 1,
			GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.0, 0.0, 0, 0, 0, 0);
		
		// Layout the dialog	
		this.setLayout(WGGridBagLayout.manager);
		WGGridBagLayout.constrain(this, panelMain, 0, 0, 1, 1,
			GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0, 0, 0, 0, 0);
		WGGridBagLayout.constrain(this, statusbar, 0, 1, 1, 1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0, 0.0, 0, 0, 0, 0);
	
	
	}

	/**
	  * Displays the dialog window.
	  */
	public void show() {
		// Set the special level of this window
		setLevel( -1001 );
		// Show the object normally
		super.show();
	}

	/**
	 * Only the old password is trimmed; the new and confirm values are returned exactly as typed.
	 */
	private String getOldPassword() {
		// Strip surrounding white space
		return fieldOldPassword.getText().trim();
	}

	private String getPassword() {
		return fieldPassword.getText(); 
	}

	private String getConfirmPassword() {
		return fieldConfirmPassword.getText(); 
	}

	// Set prompt message
	public void setPrompt( String sPrompt )
	{
		labelMessage.setText( sPrompt );
		if ( sPrompt.length() > 60 )
		{
			// The forced width is never reset, so a later short prompt keeps the wider dialog.
			labelMessage.setForcedWidth( 450 );
		}
		
	}

	// Set password focus on Old Password and select
	public void setOldPasswordFocus() {
		fieldOldPassword.selectAll();
		fieldOldPassword.requestFocus();
	}

	public void setPasswordFocus() {
		fieldPassword.selectAll();
		fieldPassword.requestFocus();
	}

	private void setConfirmPasswordFocus() {
		fieldConfirmPassword.selectAll();
		fieldConfirmPassword.requestFocus();
	}

	// Change status within the status panel
	private void setStatus(String sMessage) {
		labelStatus.setText(sMessage);
	}
		
	public void actionButtonOK(Event evt) {
		// Set the cursor to 'wait' mode
		setCursor(Frame.WAIT_CURSOR);
		((Button)evt.target).disable();
		// Set the status bar to 'Checking...'
		labelStatus.setText(sChecking);
		if (WGGlobals.bMSIE4 && labelStatus.isShowing()) {
			labelStatus.addNotify(); // force labelStatus to repaint
		}
		
		try {
			if (listener != null) {
				// A veto returns before hide and dispose, so the dialog stays open and the finally
				// block restores the cursor and the button.
				if (!((WGVetoableWindowListener)listener).wgVetoableWindowMessage(this, MSG_OK, objArg)) {
					return;
				}
			}
			// Hide the window
			hide( );
			// free up memory
			this.dispose();

			// Listeners are told of OK only after the dialog is disposed.
			if (listener != null) {
				listener.wgWindowMessage(this, MSG_OK, objArg);
			}

		}
		catch (Exception e) 
		{
				labelStatus.setText( APUTResourceBundle.getString("Error029") );
				e.printStackTrace( );
		}
		finally {
			// Restore the cursor and button only if the window still exists
			if (WGWindow.getWindow(getClass().getName(), applet) != null) {
				setCursor(Frame.DEFAULT_CURSOR);
				((Button)evt.target).enable();
			}
		}
	}

	/**
	 * The fields are cleared before disposing, so a reused dialog never shows the typed passwords.
	 */
	public void actionButtonCancel(Event evt) {
		// Hide the window
		hide( );

		// Clear the old password
		fieldOldPassword.setText("");
		// Clear the password
		fieldPassword.setText("");
		// Clear the confirm password
		fieldConfirmPassword.setText("");
		// Clear the status message
		labelStatus.setText("");
		// free up memory
		this.dispose();

		if (listener != null) {
			listener.wgWindowMessage(this, MSG_CANCEL, objArg);
		}

	}

	public void actionButtonHelp(Event evt) {
		if (listener != null) {
			listener.wgWindowMessage(this, MSG_HELP, objArg);
		}
	}
			
	public void wgPanelButtonsMessage(String sCaption, Event evt) {
		
		// Branch based on the caption of the button
		if (sCaption.equals(sOK)) {
			actionButtonOK(evt);
		}
		else if (sCaption.equals(sHelp)) {
			actionButtonHelp(evt);
		}
		else {
			// Any caption other than OK or Help is handled as Cancel.
			actionButtonCancel(evt);
		}
	}

	public boolean validPassword()
	{
		// The same-password check runs first, so when both rules fail only its status message is
		// shown.
		if ( (notEqualOldPassword( )) &&
			( validPasswordLength( )) ) { 
		  return( true );
		} else {
			return( false );
		}			
	}

	private boolean notEqualOldPassword()
	{
		// The trimmed old password is compared with the untrimmed new one, so adding spaces around
		// the old password makes the two differ.
		if ( getOldPassword( ).equals( getPassword( ) ) )
		{
			setStatus( sSamePasswords );
			return( false );
		}
		return( true );
	}


	private boolean validPasswordLength()
	{
		int minPassword;
		Util util = Util.getInstance();
		util.init( applet );
		// A negative result is the negated minimum length
		if ( ( minPassword= util.isPasswordLengthValid( newPassword.length( ) ) ) < 0 ) {
			// For example, a result of -6 shows sMinPasswordLen followed by 6.
			setStatus( sMinPasswordLen + (minPassword * -1) );
			return( false );
		}
		return ( true );
	}

	public boolean wgVetoableWindowMessage(WGWindow window, int iMessage, Object objectArg) {
    int iResult = 0;
    ClntAuthenticator auth = null;

    // Validate old password by using authentication utility.
    try {
      // Create a new authenticator
      auth = ClntAuthenticatorFactory.createAuthenticator();
      // The old password is trimmed before it is encrypted, but the new password is never trimmed,
      // so surrounding spaces become part of it.
      iResult = (auth.authenticate(username, Util.encrypt(getOldPassword()), null));

      // Only results 0 and 7 count as an accepted old password; any other result, or an exception,
      // keeps the dialog open with the incorrect-password status.
      if ((iResult != 7) & (iResult != 0) ) 
      {
        setStatus( sIncorrectOldPassword );
        return false;
      }
    }
    catch (Exception e)
    {
        setStatus( sIncorrectOldPassword );
        return false;
    }
    finally
    {
        // Destroy the authenticator
        if (auth != null) {
            auth.destroy();
        }
    }

		// Now, change password and commit.
        if (getPassword().equals( getConfirmPassword() ) )
        {
	        Util util = Util.getInstance();
			util.init(applet);
			UserFactory userFac = (UserFactory)util.getFactory("RPUSER");
			// This must be set before validPassword runs, because the length check reads
			// newPassword rather than the field.
			newPassword = getPassword();
			if ( validPassword( ) ) {
		    	UserIfc user = (UserIfc)userFac.get(username);  
		    	
		    	// Encryption happens only after validation, so the minimum length applies to the
		    	// plain text the user typed.
		    	newPassword = util.getInstance().encrypt(newPassword);
		    	
		    	user.setPassword(newPassword);
		    	// True is returned only after the commit; an exception from the lookup,
		    	// setPassword or commitAll escapes to actionButtonOK, which shows Error029.
		    	util.commitAll();

				return true;
		    }

		} else 
		{
			// Clear the password
			fieldPassword.setText("");
			// Clear the confirm password
			fieldConfirmPassword.setText("");
			// After a mismatch both new-password fields are cleared, while the old password is
			// kept for the next attempt.
			setPasswordFocus();
			setStatus( sPasswordsNotMatch );
		} 

		return false;
	}
	
	// Forwards window messages to the original listener
	public void wgWindowMessage(WGWindow window, int iMessage, Object objectArg) {
		if ( listenerOriginal != null ) {
			// Messages are passed on with this dialog as the source, not the window given as the
			// argument.
			listenerOriginal.wgWindowMessage( this, iMessage, objectArg );
		}
	}
}
