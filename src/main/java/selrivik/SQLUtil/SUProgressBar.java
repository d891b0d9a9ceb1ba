package selrivik.SQLUtil;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A progress bar of a given size, filled in steps.
 */
public class SUProgressBar extends Canvas
{
  private int m_iWidth, m_iHeight;
  // Gap between the frame and the filled part, left/right and top/bottom.
  private int m_iGapX, m_iGapY;
  private int m_iSteps;
  private int m_iDone = 0;

  public SUProgressBar(int iWidth, int iHeight, int iGapX, int iGapY, int iSteps)
  {
    m_iWidth = iWidth;
    m_iHeight = iHeight;
    m_iGapX = iGapX;
    m_iGapY = iGapY;
    m_iSteps = iSteps;
  }

  public Dimension getPreferredSize()
  {
    return new Dimension(m_iWidth, m_iHeight);
  }

  public Dimension getMinimumSize()
  {
    return getPreferredSize();
  }

  // Advances the bar by iCount steps (never past the last one) and repaints it.
  public void increment(int iCount)
  {
    m_iDone = Math.min(m_iDone + iCount, m_iSteps);
    repaint();
  }

  public void paint(Graphics g)
  {
    // The bar keeps its own size in the middle of a larger component.
    int x = (getSize().width - m_iWidth) / 2;
    int y = (getSize().height - m_iHeight) / 2;
    g.setColor(Color.gray);
    g.drawRect(x, y, m_iWidth - 1, m_iHeight - 1);
    g.setColor(Color.blue);
    g.fillRect(x + m_iGapX, y + m_iGapY,
               (m_iWidth - 2 * m_iGapX) * m_iDone / m_iSteps, m_iHeight - 2 * m_iGapY);
  }
}
