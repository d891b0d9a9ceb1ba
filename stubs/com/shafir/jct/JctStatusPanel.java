// Stands in for com.shafir.jct.JctStatusPanel of the Shafir JCT AWT component library (not on
// any registry): a captioned cell of a JctStatusBar.
package com.shafir.jct;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

public class JctStatusPanel extends Panel {
  /** Caption mode bits: show the caption at the left; draw a sunken border. */
  public static final int CAPTION_SHOW = 1;
  public static final int CAPTION_BORDER = 2;

  private String m_sCaption;
  private int m_iCaptionMode = CAPTION_SHOW;

  public JctStatusPanel(String sCaption) {
    m_sCaption = sCaption;
  }

  public void setCaptionMode(int iMode) {
    m_iCaptionMode = iMode;
    invalidate();
    repaint();
  }

  private int captionWidth() {
    if ((m_iCaptionMode & CAPTION_SHOW) == 0 || getFont() == null) {
      return 0;
    }
    return getFontMetrics(getFont()).stringWidth(m_sCaption);
  }

  public Insets getInsets() {
    return new Insets(2, 2 + captionWidth(), 2, 2);
  }

  public void paint(Graphics g) {
    if ((m_iCaptionMode & CAPTION_BORDER) != 0) {
      g.setColor(getBackground());
      g.draw3DRect(0, 0, getSize().width - 1, getSize().height - 1, false);
    }
    if (captionWidth() > 0) {
      g.setColor(getForeground());
      g.drawString(m_sCaption, 2, 2 + g.getFontMetrics().getAscent());
    }
  }
}
