/*
 * Shows an alert window with a mode-dependent icon and title, a message wrapped over at most ten
 * labels, and one or two buttons, then tells a registered listener which button closed it. The
 * constructor builds every component under a null layout and wraps the message through setMessage.
 * show() lays out the visible labels and the buttons, sizes the window to fit them and centres it
 * on the screen. setMessage stores the line count and caller data that show() and
 * handleButtonPress later read, so a new message is positioned only by the next show().
 */
package selrivik.CommonUI;

import com.shafir.jct.JctCanvas;

import selrivik.AppletUtil.APUTResourceBundle;
import selrivik.Widgets.WGWindow;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Label;
import java.util.Locale;
import java.util.StringTokenizer;

import jalvofen.api.Util;

public class CUDialogAlert extends WGWindow {
  /**
   * Only these five values pick an icon and title, in both the constructor and setMode.
   */
  public final static int MODE_CAUTION       = 1;
  public final static int MODE_WARNING       = 2;
  public final static int MODE_ERROR         = 3;
  public final static int MODE_CONFIRMATION  = 4;
  public final static int MODE_INFORMATION   = 5;

  private Applet parentApplet = null;

  private CUDialogAlertListener listener = null;
  private Object callerData = null;

  /**
   * All MAX_LINES labels are created once; setMessage fills the first totalLines of them and hides
   * the rest, and show() positions only those.
   */
  private Label[] labelArrayMessages = null;
  private int totalLines = 0;
  private Font font = null;
  private FontMetrics fontMetrics = null;
  /**
   * Set by setMessage to WINDOW_W minus the insets, 62 and 15; with zero insets that is 340 - 62 -
   * 15 = 263, and wrapping tests against 263 - 15 = 248.
   */
  private int messageWidth = 0;

  private Button buttonYes = null;
  private Button buttonNo = null;

  private JctCanvas iconCanvas = null;
  private int mode = MODE_WARNING;
  private int windowLevel;

  private int buttonWidth;
  private int buttonHeight;

  private static final int MAX_LINES = 10;
  private static final int WINDOW_W = 340;
  private static final int ICON_WIDTH  = 32;
  private static final int ICON_HEIGHT = 32;
  private static final int INT_MARGIN = 5;
  private static final int EXT_MARGIN = 10;

  /**
   * These captions are read once, when the class is initialised, so later locale or bundle changes
   * do not reach them.
   */
  private static final String sCaution       = APUTResourceBundle.getString("CU027");
  private static final String sWarning       = APUTResourceBundle.getString("CU028");
  private static final String sError         = APUTResourceBundle.getString("Common006");
  private static final String sConfirm       = APUTResourceBundle.getString("CU029");
  private static final String sInformation   = APUTResourceBundle.getString("CU041");
  private static final String sOK            = APUTResourceBundle.getString("Common001");

 /**
  * Constructor
  */
  public CUDialogAlert(
    Applet applet, int windowLevel,
    Font font, int mode,
    String yesButtonCaption, String noButtonCaption,
    String message, Object callerData) {
    
    // The "Warning" title is replaced below by the mode-specific title.
    super(applet, windowLevel, "Warning", null, null);

    this.windowLevel = windowLevel;
    // parentApplet must be set before setFont on the next lines, because the overridden setFont
    // reads it to get font metrics.
    parentApplet = applet;
    this.mode = mode;
    if (font != null) {
      this.font = font;
    }
    else {
      this.font = new Font("Dialog", Font.PLAIN, 10);
    }
    setFont(this.font);
    fontMetrics = parentApplet.getFontMetrics(this.font);

    setLayout(null);
	setBackground(Color.lightGray);
    // Creating the peer here gives insets() real values, which the icon placement and setMessage's
    // width calculation both use.
    addNotify();

    if (mode == MODE_CAUTION) {
      iconCanvas = new JctCanvas(CUImages.imageWarning);
      setTitle(sCaution);
    }
    else if (mode == MODE_WARNING) {
      iconCanvas = new JctCanvas(CUImages.imageWarning);
      setTitle(sWarning);
    }
    else if (mode == MODE_ERROR) {
      iconCanvas = new JctCanvas(CUImages.imageError);
      setTitle(sError);
    }
    else if (mode == MODE_CONFIRMATION) {
      iconCanvas = new JctCanvas(CUImages.imageConfirmation);
      setTitle(sConfirm);
    }
    else if (mode == MODE_INFORMATION) {
      iconCanvas = new JctCanvas(CUImages.imageInformation);
      setTitle(sInformation);
    }
    // The icon sits 20 pixels in from the left inset and 10 down from the top inset.
    add(iconCanvas);
    iconCanvas.reshape(
      insets().left + 20,
      insets().top + 10,
      ICON_WIDTH, ICON_HEIGHT);

    labelArrayMessages = new Label[MAX_LINES];
    for (int i = 0; i < MAX_LINES; i++) {
      labelArrayMessages[i] = new Label();
      add(labelArrayMessages[i]);
    }
  
    buttonYes = new Button(yesButtonCaption);
  
    add(buttonYes);
    // The second button exists only when a caption is given; show() and setNoButtonCaption check
    // buttonNo for null.
    if (noButtonCaption != null) {
      buttonNo = new Button(noButtonCaption);
      add(buttonNo);
    }

    buttonHeight = 22;
    
    // Wrapping needs insets and font metrics, so it runs only after addNotify and setFont above.
    setMessage(message, this.font, callerData);
  }

  public CUDialogAlert(
    Applet applet, 
    Font font, int mode,
    String yesButtonCaption, String noButtonCaption,
    String message, Object callerData) {
    // Uses -1001 as the window level when none is given.
    this(applet, -1001, font, mode,
         yesButtonCaption, noButtonCaption,
         message, callerData);
  }

  public CUDialogAlert(Applet applet, int windowLevel, String message) {
    // Builds a single OK button in warning mode with the default font and no caller data.
    this(applet, windowLevel, null, MODE_WARNING, sOK, null, message, null);
  }

  public CUDialogAlert(Applet applet, int windowLevel, int mode, String message) {
    this(applet, windowLevel, null, mode, sOK, null, message, null);
  }

  public CUDialogAlert(Applet applet, int windowLevel, int mode, String buttonCaption,
                       String message) {
    this(applet, windowLevel, null, mode, buttonCaption, null, message, null);
  }

  public synchronized void show() {
    Dimension dimWindow, dimScreen;
    int x, y, yOff;
    int i;

    dimScreen = getToolkit().getScreenSize();
    // Text starts right of the icon: 15 + 32 + 15 = 62 pixels past the left inset, the same 62
    // that setMessage subtracts.
    x = insets().left + 15 + ICON_WIDTH + 15;
    y = insets().top + 10;

    // Each line is the font height plus 5; with a 13-pixel font, three lines take 54 pixels.
    yOff = fontMetrics.getHeight() + 5;

    for (i = 0; i < totalLines; i++) {
      labelArrayMessages[i].show();
      labelArrayMessages[i].reshape(x, y, messageWidth, yOff);
      y += yOff;
    }
    for (i = totalLines; i < MAX_LINES; i++) {
      labelArrayMessages[i].hide();
    }
    // Buttons go 10 pixels below the text but never above the icon's bottom edge, so a one-line
    // message still clears the 32-pixel icon.
    y = Math.max(y + 10, insets().top + 10 + ICON_HEIGHT);
    if (buttonNo != null) {
      buttonWidth = Math.max(fontMetrics.stringWidth(buttonYes.getLabel()),
                             fontMetrics.stringWidth(buttonNo.getLabel()));
      // Both buttons share one width of at least 85. With width 85 the pair starts at (340 - 170 -
      // 20) / 2 = 65, and the second starts at 65 + 85 + 20 = 170.
      buttonWidth = Math.max(85, buttonWidth);
      buttonYes.reshape(
        insets().left + (WINDOW_W - buttonWidth * 2 - 20) / 2, y,
        buttonWidth, buttonHeight);
      buttonNo.reshape(
        insets().left + (WINDOW_W - buttonWidth * 2 - 20) / 2 + buttonWidth + 20, y,
        buttonWidth, buttonHeight);
    }
    else {
      buttonWidth = Math.max(fontMetrics.stringWidth(buttonYes.getLabel()), 85);
      buttonYes.reshape(
        insets().left + (WINDOW_W - buttonWidth) / 2, y,
        buttonWidth, buttonHeight);
    }

    // Height ends 10 pixels below the buttons; the window is then centred using the screen size
    // read at the start.
    resize(insets().left + insets().right + WINDOW_W,
           y + buttonHeight + 10 + insets().bottom);
    dimWindow = size();
    move((dimScreen.width - dimWindow.width) / 2,
         (dimScreen.height - dimWindow.height) / 2);

    setLevel(windowLevel);
    super.show();
  }

  //  Central event handling point
  public boolean handleEvent(Event event) {

    if (event.id == Event.ACTION_EVENT) {
      if (event.target instanceof Button) {
        handleButtonPress((Button)event.target);
        return true;
      }
    }
    else if (event.id == Event.WINDOW_DESTROY) {
      // Closing the window only hides it; the listener is not told, unlike a button press.
      hide();
      return true;
    }

    return super.handleEvent(event);
  }

  /**
   * Drops references to the applet, font and listener before the window is disposed.
   */
  public synchronized void dispose() {
    parentApplet = null;
    font = null;
    fontMetrics = null;
    listener = null;
    super.dispose();
  }

  //
  // Bean methods
  //
  public void setFont(Font font) {
    // Only the metrics change here; existing lines are not rewrapped until setMessage runs again.
    this.font = font;
    fontMetrics = parentApplet.getFontMetrics(this.font);
    super.setFont(this.font);
  }

  public void addDialogAlertListener(CUDialogAlertListener listener) {
    // Holds a single listener, and a later call replaces the earlier one.
    this.listener = listener;
  }

  public void setMode(int mode) {
    // A value outside the five modes changes neither icon nor title, but it is still stored as the
    // mode.
    if (this.mode == mode) return;
    if (mode == MODE_CAUTION) {
      iconCanvas.setImage(CUImages.imageWarning);
      setTitle(sCaution);
    }
    else if (mode == MODE_WARNING) {
      iconCanvas.setImage(CUImages.imageWarning);
      setTitle(sWarning);
    }
    else if (mode == MODE_ERROR) {
      iconCanvas.setImage(CUImages.imageError);
      setTitle(sError);
    }
    else if (mode == MODE_CONFIRMATION) {
      iconCanvas.setImage(CUImages.imageConfirmation);
      setTitle(sConfirm);
    }
    else if (mode == MODE_INFORMATION) {
      iconCanvas.setImage(CUImages.imageInformation);
      setTitle(sInformation);
    }
    this.mode = mode;
  }

  public void setMessage(String message) {
    // Keeps the current font metrics; with a non-empty message it also sets callerData to null.
    setMessage(message, null, null);
  }

  public void setMessage(String message, Object callerData) {
    setMessage(message, null, callerData);
  }

  public void setMessage(String message, Font font, Object callerData) {
    String line = null;
    String token = null;
    StringTokenizer tokenizer = null;
    boolean alphabet = true;
    int i, currentLine = 0;
    int length = 0, begin = 0;

    if (font != null) {
      fontMetrics = parentApplet.getFontMetrics(font);
    }

    messageWidth = WINDOW_W - insets().left - 62 - 15 -
                   insets().right;

    // An empty or null message returns before anything changes, leaving the old lines, totalLines
    // and callerData in place.
    if (message == null || message.length() == 0 || fontMetrics == null) {
      return;
    }
    line = "";
    length = 0;
    currentLine = 0;

    Locale localeDefault = Locale.getDefault();
    String sLanguageCode = localeDefault.getLanguage();

    // IsAlphabet is read as a comma list of language codes. If the default locale's language
    // appears in it, case-insensitively, wrapping goes per character instead of per word.
    Util m_apiUtil = Util.getInstance();
    String isAlphabet = m_apiUtil.getG11NPrefVal("IsAlphabet");
    m_apiUtil.finalize();

    if (isAlphabet != null) {
      StringTokenizer st = new StringTokenizer(isAlphabet, ",");
        while (st.hasMoreTokens()) {
        if (st.nextToken().equalsIgnoreCase(sLanguageCode)) {
          alphabet = false;
          break;
        }
      }
    }

    if (alphabet) {
      tokenizer = new StringTokenizer(message);
      while (tokenizer.hasMoreTokens()) {
        token = tokenizer.nextToken();
        // The width test leaves out the trailing space, which is appended afterwards. A token that
        // does not fit flushes the current line and starts the next one; a token wider than a
        // whole line stands alone on it.
        if (line.length() == 0 || fontMetrics.stringWidth(line + token) < messageWidth - INT_MARGIN*3) {
          line += token + " ";
          length += fontMetrics.stringWidth(token + " ");
        }
        else {
          labelArrayMessages[currentLine].setText(line);
          line = token + " ";
          length = 0;
          // Once ten lines are filled, the pending line and any remaining tokens are dropped.
          if (++currentLine >= MAX_LINES) break;
        }
      }
      // Flushes the last partial line when room is left.
      if(currentLine < MAX_LINES) {
        labelArrayMessages[currentLine].setText(line);
        currentLine ++;
      }
    }
    else {
      // Languages without word separators are wrapped character by character
      for(i = 0; i < message.length(); i++) {
        line = message.substring(begin, i+1);
        // The character that reaches the limit stays on the line being flushed. If the line
        // flushes at i = 30, the next line begins at 31.
        if(fontMetrics.stringWidth(line) >= messageWidth - INT_MARGIN*3
           || i == message.length()-1) {
          labelArrayMessages[currentLine].setText(line);
          begin = i + 1;
          currentLine++;
          if (currentLine >= MAX_LINES) break;
        }
      }
    }

    // Labels are shown or hidden now, but they are placed only in show().
    totalLines = currentLine;
    for (i = 0; i < currentLine; i++) {
      labelArrayMessages[i].show();
    }
    for (i = currentLine; i < MAX_LINES; i++) {
      labelArrayMessages[i].hide();
    }
    // Kept for handleButtonPress, which passes it back to the listener.
    this.callerData = callerData;
  }

  public void setButtonCaption(String caption) {
    setYesButtonCaption(caption);
  }

  public void setYesButtonCaption(String caption) {
    // A null caption is ignored, and the new width is applied only at the next show().
    if (buttonYes != null && caption != null) {
      buttonYes.setLabel(caption);
    }
  }

  public void setNoButtonCaption(String caption) {
    // Does nothing when the dialog was built without a second button.
    if (buttonNo != null && caption != null) {
      buttonNo.setLabel(caption);
    }
  }

  // Implementation

  private void handleButtonPress(Button button) {
    // Hides before notifying the listener; the flag is true for the first button and false for any
    // other.
    hide();
    if (listener != null) {
      listener.alertNotify(button == buttonYes, callerData);
    }
  }
}
