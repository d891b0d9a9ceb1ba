package selrivik.Widgets;

import java.applet.Applet;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A window owned by an applet (or by none). Live windows are kept per applet so that the applet
 * can find one by class name and dispose of all of them. Events use the AWT 1.0 model.
 */
public class WGWindow extends Frame {
  private static final Object NO_APPLET = new Object();
  private static Hashtable m_hashWindows = new Hashtable();
  private static Hashtable m_hashImages = new Hashtable();

  protected WGWindowListener listener;
  protected Object objArg;
  protected Applet applet;

  public WGWindow(Applet applet, int iLevel, String sTitle, WGWindowListener listener, Object objArg) {
    super(sTitle);
    this.applet = applet;
    this.listener = listener;
    this.objArg = objArg;
    setLevel(iLevel);
    Image image = (Image)m_hashImages.get(key(applet));
    if (image != null) {
      setIconImage(image);
    }
    synchronized (m_hashWindows) {
      Vector vWindows = (Vector)m_hashWindows.get(key(applet));
      if (vWindows == null) {
        vWindows = new Vector();
        m_hashWindows.put(key(applet), vWindows);
      }
      vWindows.addElement(this);
    }
  }

  private static Object key(Applet a) {
    return a == null ? NO_APPLET : a;
  }

  /**
   * A level at or below -1000 keeps the window above other windows.
   */
  public void setLevel(int iLevel) {
    setAlwaysOnTop(iLevel <= -1000);
  }

  /**
   * Shows the window and gives the focus to the compDefaultFocus of its WGPanels.
   */
  public void show() {
    super.show();
    for (int i = 0; i < getComponentCount(); i++) {
      Component comp = getComponent(i);
      if (comp instanceof WGPanel && ((WGPanel)comp).compDefaultFocus != null) {
        ((WGPanel)comp).compDefaultFocus.requestFocus();
      }
    }
  }

  public void dispose() {
    synchronized (m_hashWindows) {
      Vector vWindows = (Vector)m_hashWindows.get(key(applet));
      if (vWindows != null) {
        vWindows.removeElement(this);
        if (vWindows.isEmpty()) {
          m_hashWindows.remove(key(applet));
        }
      }
    }
    super.dispose();
  }

  public boolean handleEvent(Event evt) {
    if (evt.id == Event.WINDOW_DESTROY) {
      dispose();
      return true;
    }
    return super.handleEvent(evt);
  }

  /**
   * Returns a live window of the applet whose class has the given name, or null.
   */
  public static WGWindow getWindow(String sClassName, Applet a) {
    synchronized (m_hashWindows) {
      Vector vWindows = (Vector)m_hashWindows.get(key(a));
      for (int i = 0; vWindows != null && i < vWindows.size(); i++) {
        if (vWindows.elementAt(i).getClass().getName().equals(sClassName)) {
          return (WGWindow)vWindows.elementAt(i);
        }
      }
    }
    return null;
  }

  /**
   * Disposes of every window of the applet. dispose() runs on the AWT event thread, because
   * subclasses declare it synchronized and Frame.dispose() waits for that thread.
   */
  public static void disposeAll(Applet a) {
    final Vector vWindows;
    synchronized (m_hashWindows) {
      vWindows = (Vector)m_hashWindows.remove(key(a));
    }
    if (vWindows == null) {
      return;
    }
    Runnable r = new Runnable() {
      public void run() {
        for (int i = 0; i < vWindows.size(); i++) {
          ((WGWindow)vWindows.elementAt(i)).dispose();
        }
      }
    };
    if (EventQueue.isDispatchThread()) {
      r.run();
    }
    else {
      try {
        EventQueue.invokeAndWait(r);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Sets the icon of the applet's windows, those open and those still to come.
   */
  public static void setAppletImage(Applet a, Image image) {
    m_hashImages.put(key(a), image);
    synchronized (m_hashWindows) {
      Vector vWindows = (Vector)m_hashWindows.get(key(a));
      for (int i = 0; vWindows != null && i < vWindows.size(); i++) {
        ((WGWindow)vWindows.elementAt(i)).setIconImage(image);
      }
    }
  }
}
