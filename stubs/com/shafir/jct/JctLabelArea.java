// Stands in for com.shafir.jct.JctLabelArea of the Shafir JCT AWT component library (not on any
// registry): a multi-line label that wraps its text at word boundaries.
package com.shafir.jct;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Splits the text at whitespace into lines no wider than the width, though a word wider than that
 * keeps a line to itself. The preferred size is the forced width (or the whole text on one line)
 * by the larger of the minimum rows and the line count, in font heights.
 */
public class JctLabelArea extends Canvas {
  private String m_sText;
  private int m_iMinRows = 1;
  private int m_iForcedWidth = 0;

  public JctLabelArea(String sText) {
    m_sText = sText;
  }

  public void setText(String sText) {
    m_sText = sText;
    invalidate();
    repaint();
  }

  public void setMinRows(int iRows) {
    m_iMinRows = iRows;
    invalidate();
  }

  /** Fixes the wrap width (and the preferred width) in pixels. */
  public void setForcedWidth(int iWidth) {
    m_iForcedWidth = iWidth;
    invalidate();
  }

  private FontMetrics metrics() {
    Font f = getFont();
    return getFontMetrics(f != null ? f : new Font("Dialog", Font.PLAIN, 12));
  }

  private Vector wrap(FontMetrics fm, int iWidth) {
    Vector vLines = new Vector();
    StringTokenizer st = new StringTokenizer(m_sText == null ? "" : m_sText);
    String sLine = "";
    while (st.hasMoreTokens()) {
      String sWord = st.nextToken();
      if (sLine.length() > 0 && fm.stringWidth(sLine + " " + sWord) > iWidth) {
        vLines.addElement(sLine);
        sLine = sWord;
      }
      else {
        sLine = sLine.length() > 0 ? sLine + " " + sWord : sWord;
      }
    }
    if (sLine.length() > 0) {
      vLines.addElement(sLine);
    }
    return vLines;
  }

  public Dimension getPreferredSize() {
    FontMetrics fm = metrics();
    int iWidth = m_iForcedWidth > 0 ? m_iForcedWidth : fm.stringWidth(m_sText == null ? "" : m_sText);
    int iRows = Math.max(m_iMinRows, wrap(fm, iWidth).size());
    return new Dimension(iWidth, iRows * fm.getHeight());
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  public void paint(Graphics g) {
    FontMetrics fm = metrics();
    Vector vLines = wrap(fm, getSize().width);
    for (int i = 0; i < vLines.size(); i++) {
      g.drawString((String)vLines.elementAt(i), 0, i * fm.getHeight() + fm.getAscent());
    }
  }
}
