/*
 * Adds a component to a container with GridBagConstraints built from one call's arguments, all
 * through one static GridBagLayout that keeps each component's constraints.
 */
package selrivik.Widgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * One GridBagLayout shared by all containers, and helpers that add a component with its
 * constraints.
 */
public class WGGridBagLayout {
  public static GridBagLayout manager = new GridBagLayout();

  public static void constrain(Container c, Component comp, int x, int y, int w, int h,
                               int fill, int anchor, double wx, double wy,
                               int top, int left, int bottom, int right) {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = w;
    gbc.gridheight = h;
    gbc.fill = fill;
    gbc.anchor = anchor;
    gbc.weightx = wx;
    gbc.weighty = wy;
    gbc.insets = new Insets(top, left, bottom, right);
    // Set before add, so the layout has the constraints when the component joins.
    manager.setConstraints(comp, gbc);
    c.add(comp);
  }

  public static void constrain(Container c, Component comp, int x, int y, int w, int h,
                               int fill, int anchor) {
    // The short form uses zero weights and insets, so the component takes no extra space.
    constrain(c, comp, x, y, w, h, fill, anchor, 0.0, 0.0, 0, 0, 0, 0);
  }
}
