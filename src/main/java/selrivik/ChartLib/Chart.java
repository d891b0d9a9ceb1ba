package selrivik.ChartLib;

import java.awt.Color;
import java.awt.Graphics;

import selrivik.Chart2DLib.Chart2D;

/** The chart engine with a 3D look: bars as blocks, pies with a thickness. The chartMaxValues limit is Chart2D's. */
public class Chart extends Chart2D {
	protected void bar(Graphics g, int x, int y, int w, int h, Color c) {
		int d = Math.min(8, w / 2);
		g.setColor(c.brighter());
		g.fillPolygon(new int[] { x, x + d, x + w + d, x + w }, new int[] { y, y - d, y - d, y }, 4);
		g.setColor(c.darker());
		g.fillPolygon(new int[] { x + w, x + w + d, x + w + d, x + w }, new int[] { y, y - d, y + h - d, y + h }, 4);
		super.bar(g, x, y, w, h, c);
	}

	protected void wedge(Graphics g, int x, int y, int w, int h, int a, int da, Color c, boolean bSide) {
		g.setColor(c.darker());
		for (int t = h / 10; bSide && t > 0; t--)
			g.fillArc(x, y + t, w, h * 2 / 3, a, da);
		super.wedge(g, x, y, w, h * 2 / 3, a, da, c, bSide);
	}
}
