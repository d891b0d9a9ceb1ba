// Stands in for com.shafir.jct.Jct3DPanel of the Shafir JCT AWT component library (not on any
// registry): a panel with a raised 3D border.
package com.shafir.jct;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

public class Jct3DPanel extends Panel {
  public Insets getInsets() {
    return new Insets(2, 2, 2, 2);
  }

  public void paint(Graphics g) {
    g.setColor(getBackground());
    g.draw3DRect(0, 0, getSize().width - 1, getSize().height - 1, true);
  }
}
