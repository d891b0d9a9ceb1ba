package selrivik;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * A small applet host for tests: parameters from a map (names case-insensitive), a document base
 * and a code base (default: examples/test.html and the main classes folder). showDocument records
 * the URLs in vDocuments.
 */
public class TestHost implements AppletStub, AppletContext {
  public final Applet applet;
  public final Frame frame = new Frame("TestHost");
  public final Vector vDocuments = new Vector();
  private final Hashtable m_hashParams = new Hashtable(), m_hashStreams = new Hashtable();
  private final URL m_docBase, m_codeBase;

  public TestHost(Applet applet, Map params, URL docBase, URL codeBase) {
    this.applet = applet;
    for (Iterator it = params.keySet().iterator(); it.hasNext(); ) {
      String sName = (String)it.next();
      m_hashParams.put(sName.toLowerCase(), params.get(sName));
    }
    m_docBase = docBase;
    m_codeBase = codeBase;
    applet.setStub(this);
  }

  /** Hosts the applet with the default bases, shows it in a Frame, then calls init() and start(). */
  public static TestHost start(Applet applet, Map params) throws Exception {
    URL codeBase = selrivik.Widgets.WGWindow.class.getProtectionDomain().getCodeSource().getLocation();
    TestHost host = new TestHost(applet, params, new File("examples/test.html").toURI().toURL(), codeBase);
    host.frame.add(applet);
    host.frame.setSize(640, 480);
    host.frame.setVisible(true);
    applet.init();
    applet.start();
    host.frame.validate();
    return host;
  }

  /** Calls stop() and destroy() and disposes of the frame. */
  public void close() {
    applet.stop();
    applet.destroy();
    frame.dispose();
  }

  /** The components of the given type in c and its containers, in order. */
  public static Vector components(Container c, Class type) {
    Vector v = new Vector();
    for (int i = 0; i < c.getComponentCount(); i++) {
      Component comp = c.getComponent(i);
      if (type.isInstance(comp)) v.addElement(comp);
      if (comp instanceof Container) v.addAll(components((Container)comp, type));
    }
    return v;
  }

  /** Presses the button as a user does: its action event, on the event thread. */
  public static void press(final Button b) throws Exception {
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
      }
    });
  }

  public boolean isActive() { return true; }
  public URL getDocumentBase() { return m_docBase; }
  public URL getCodeBase() { return m_codeBase; }
  public String getParameter(String sName) { return (String)m_hashParams.get(sName.toLowerCase()); }
  public AppletContext getAppletContext() { return this; }
  public void appletResize(int width, int height) { applet.setSize(width, height); }

  public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
  public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
  public Applet getApplet(String sName) { return sName.equals(applet.getName()) ? applet : null; }
  public Enumeration getApplets() { Vector v = new Vector(); v.addElement(applet); return v.elements(); }
  public void showDocument(URL url) { vDocuments.addElement(url); }
  public void showDocument(URL url, String sTarget) { vDocuments.addElement(url); }
  public void showStatus(String sStatus) { System.out.println(sStatus); }
  public void setStream(String sKey, InputStream stream) { m_hashStreams.put(sKey, stream); }
  public InputStream getStream(String sKey) { return (InputStream)m_hashStreams.get(sKey); }
  public Iterator getStreamKeys() { return m_hashStreams.keySet().iterator(); }
}
