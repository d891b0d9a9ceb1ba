import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The applet host: reads an HTML page, takes its first <applet> tag (code, width, height,
 * codebase and the <param>s), and runs the applet in a Frame: init() and start(), then stop()
 * and destroy() when the frame is closed.
 *
 *   java -cp target/classes:$(cat target/cp.txt) examples/AppletHost.java examples/chart.html
 */
@SuppressWarnings({"removal", "unchecked"})
public class AppletHost implements AppletStub, AppletContext {
  private static final Pattern ATTR = Pattern.compile("([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

  private Applet m_applet;
  private URL m_docBase, m_codeBase;
  private Hashtable m_hashParams = new Hashtable(), m_hashStreams = new Hashtable();

  private static Hashtable attributes(String sTag) {
    Hashtable hash = new Hashtable();
    Matcher m = ATTR.matcher(sTag);
    while (m.find()) {
      String sValue = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
      hash.put(m.group(1).toLowerCase(), sValue);
    }
    return hash;
  }

  public static void main(String[] args) throws Exception {
    File filePage = new File(args[0]).getAbsoluteFile();
    String sPage = new String(Files.readAllBytes(Paths.get(filePage.getPath())), "ISO-8859-1");
    Matcher m = Pattern.compile("(?is)<applet\\b([^>]*)>(.*?)</applet>").matcher(sPage);
    if (!m.find()) {
      throw new IllegalArgumentException("no <applet> tag in " + args[0]);
    }
    Hashtable hashApplet = attributes(m.group(1));
    AppletHost host = new AppletHost();
    Matcher mParam = Pattern.compile("(?is)<param\\b([^>]*)>").matcher(m.group(2));
    while (mParam.find()) {
      Hashtable hashParam = attributes(mParam.group(1));
      host.m_hashParams.put(((String)hashParam.get("name")).toLowerCase(), hashParam.get("value"));
    }

    String sCode = ((String)hashApplet.get("code")).replace('/', '.');
    if (sCode.endsWith(".class")) {
      sCode = sCode.substring(0, sCode.length() - 6);
    }
    Class appletClass = Class.forName(sCode);
    host.m_docBase = filePage.toURI().toURL();
    String sCodeBase = (String)hashApplet.get("codebase");
    if (sCodeBase != null) {
      host.m_codeBase = new URL(host.m_docBase, sCodeBase.endsWith("/") ? sCodeBase : sCodeBase + "/");
    }
    else {
      host.m_codeBase = appletClass.getProtectionDomain().getCodeSource().getLocation();
    }

    final Applet applet = (Applet)appletClass.getDeclaredConstructor().newInstance();
    host.m_applet = applet;
    if (hashApplet.get("name") != null) {
      applet.setName((String)hashApplet.get("name"));
    }
    applet.setStub(host);
    applet.setPreferredSize(new Dimension(Integer.parseInt((String)hashApplet.get("width")),
                                          Integer.parseInt((String)hashApplet.get("height"))));
    final Frame frame = new Frame(sCode);
    frame.add(applet);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        applet.stop();
        applet.destroy();
        frame.dispose();
        System.exit(0);
      }
    });
    frame.pack();
    frame.setVisible(true);
    applet.init();
    applet.start();
    frame.validate();
  }

  public boolean isActive() { return true; }
  public URL getDocumentBase() { return m_docBase; }
  public URL getCodeBase() { return m_codeBase; }
  public String getParameter(String sName) { return (String)m_hashParams.get(sName.toLowerCase()); }
  public AppletContext getAppletContext() { return this; }
  public void appletResize(int width, int height) { m_applet.setSize(width, height); }

  public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
  public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
  public Applet getApplet(String sName) { return sName.equals(m_applet.getName()) ? m_applet : null; }
  public Enumeration getApplets() { Vector v = new Vector(); v.addElement(m_applet); return v.elements(); }
  public void showDocument(URL url) { System.out.println("showDocument: " + url); }
  public void showDocument(URL url, String sTarget) { System.out.println("showDocument: " + url + " (" + sTarget + ")"); }
  public void showStatus(String sStatus) { System.out.println("status: " + sStatus); }
  public void setStream(String sKey, InputStream stream) { m_hashStreams.put(sKey, stream); }
  public InputStream getStream(String sKey) { return (InputStream)m_hashStreams.get(sKey); }
  public Iterator getStreamKeys() { return m_hashStreams.keySet().iterator(); }
}
