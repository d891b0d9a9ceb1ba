// Stands in for com.shafir.jct.JctStatusBar of the Shafir JCT AWT component library (not on any
// registry): the status bar along the bottom of a window, holding JctStatusPanels.
package com.shafir.jct;

import java.awt.Insets;
import java.awt.Panel;

public class JctStatusBar extends Panel {
  public JctStatusBar() {
    super();
  }

  public Insets getInsets() {
    return new Insets(2, 2, 2, 2);
  }
}
