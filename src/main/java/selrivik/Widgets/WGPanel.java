package selrivik.Widgets;

import java.awt.Component;
import java.awt.Panel;

/**
 * A panel whose compDefaultFocus takes the focus when its WGWindow is shown.
 */
public class WGPanel extends Panel {
  public Component compDefaultFocus = null;

  public WGPanel() {
    super();
  }
}
