// Stands in for com.shafir.jct.JctCanvas of the Shafir JCT AWT component library (not on any
// registry): a canvas that paints an image.
package com.shafir.jct;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;

public class JctCanvas extends Canvas {
  private Image m_image;

  public JctCanvas(Image image) {
    m_image = image;
  }

  public void setImage(Image image) {
    m_image = image;
    repaint();
  }

  public void paint(Graphics g) {
    if (m_image != null) {
      g.drawImage(m_image, 0, 0, this);
    }
  }
}
