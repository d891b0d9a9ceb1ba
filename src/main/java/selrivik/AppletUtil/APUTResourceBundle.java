package selrivik.AppletUtil;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Properties;

/**
 * The one message catalogue of the process. It starts with the Common bundle from the class
 * path; each init adds the entries of another bundle (.properties files) for a locale.
 */
public class APUTResourceBundle {
  private static Properties m_props = null;

  public APUTResourceBundle() {
  }

  private static synchronized Properties props() {
    if (m_props == null) {
      m_props = new Properties();
      load(m_props, APUTResourceBundle.class.getResource("/Common.properties"));
    }
    return m_props;
  }

  private static void load(Properties props, URL url) {
    if (url == null) {
      return;
    }
    try {
      InputStream is = url.openStream();
      try {
        props.load(is);
      }
      finally {
        is.close();
      }
    }
    catch (Exception e) {
      // a bundle that is missing for this locale is skipped
    }
  }

  /**
   * Adds <bundle>.properties and, over it, <bundle>_<language>.properties from codeBase.
   */
  public static void init(URL codeBase, String sBundle, Locale l) {
    Properties props = new Properties();
    try {
      load(props, new URL(codeBase, sBundle + ".properties"));
      load(props, new URL(codeBase, sBundle + "_" + l.getLanguage() + ".properties"));
    }
    catch (MalformedURLException e) {
      e.printStackTrace();
    }
    synchronized (APUTResourceBundle.class) {
      props().putAll(props);
    }
  }

  public static void init(URL codeBase, String sBundle) {
    init(codeBase, sBundle, Locale.getDefault());
  }

  public static void init(String sDir, String sBundle, Locale l) throws MalformedURLException {
    init(new File(sDir).getAbsoluteFile().toURI().toURL(), sBundle, l);
  }

  public static void init(String sDir, String sBundle) throws MalformedURLException {
    init(sDir, sBundle, Locale.getDefault());
  }

  /**
   * Returns the text of the key, or the key itself (reported on System.err) when none is loaded.
   */
  public static String getString(String sKey) {
    return getString(sKey, true);
  }

  /**
   * With i18n false the key is a name that may have a text; a missing one returns the name
   * silently.
   */
  public static String getString(String sKey, boolean i18n) {
    String sText = props().getProperty(sKey);
    if (sText == null) {
      if (i18n) {
        System.err.println("APUTResourceBundle: no text for key " + sKey);
      }
      return sKey;
    }
    return sText;
  }
}
