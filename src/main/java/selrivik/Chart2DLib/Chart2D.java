package selrivik.Chart2DLib;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Arrays;

import selrivik.GraphicLib.ColorFont;

/**
 * The flat chart engine. Chart types: 0 area, 1 bar, 2 box, 4 line, 5 pie (of the first series),
 * 6 stacked bars, 7 xy (the first series gives x), 8 map (a colour-coded grid); others draw bars.
 */
public class Chart2D {
	static int iMaxValues = -1;

	public int iChartType = 1;
	public String[] sCat_a, sSer_a;
	/** The values drawn, [series][category]; NaN for a null cell. */
	public double[][] dVal_a;
	public int iDecimals;
	protected int m_x, m_y, m_w, m_h;
	double dMin, dMax;

	/** The most values (categories) a chart plots; chartMaxValues of Universal.conf. */
	public static void setChartMaxValues(int max) {
		iMaxValues = max;
	}

	public void setData(int iType, String[] sCat_a, String[] sSer_a, double[][] dVal_a, int iDec) {
		int n = sCat_a.length;
		if (iMaxValues > 0 && n > iMaxValues) {
			n = iMaxValues;
			sCat_a = Arrays.copyOf(sCat_a, n);
			for (int i = 0; i < dVal_a.length; i++)
				dVal_a[i] = Arrays.copyOf(dVal_a[i], n);
		}
		iChartType = iType;
		this.sCat_a = sCat_a;
		this.sSer_a = sSer_a;
		this.dVal_a = dVal_a;
		iDecimals = iDec;
	}

	protected Color color(int i) {
		return ColorFont.color_a[i % ColorFont.color_a.length];
	}

	/** Fills a bar; Chart draws it as a block. */
	protected void bar(Graphics g, int x, int y, int w, int h, Color c) {
		g.setColor(c);
		g.fillRect(x, y, w, h);
		g.setColor(c.darker());
		g.drawRect(x, y, w, h);
	}

	/** Fills a pie slice in a w x h box; Chart first draws the sides of all slices (bSide), then their tops. */
	protected void wedge(Graphics g, int x, int y, int w, int h, int a, int da, Color c, boolean bSide) {
		if (bSide)
			return;
		g.setColor(c);
		g.fillArc(x, y, w, h, a, da);
	}

	int py(double v) {
		return m_y + m_h - (int)Math.round((v - dMin) * m_h / (dMax - dMin));
	}

	/** {low, high, step} of an axis that holds lo..hi, shown with iDec decimals. */
	static double[] scale(double lo, double hi, int iDec) {
		if (hi <= lo)
			hi = lo + 1;
		double d = (hi - lo) / 5, p = Math.pow(10, Math.floor(Math.log10(d))), f = d / p;
		d = Math.max((f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10) * p, Math.pow(10, -Math.max(iDec, 0)));
		return new double[] { Math.floor(lo / d) * d, Math.ceil(hi / d) * d, d };
	}

	void label(Graphics g, FontMetrics fm, String s, int x, int y, boolean bRot) {
		if (!bRot) {
			g.setColor(Color.black);
			g.drawString(s, x - fm.stringWidth(s) / 2, y + fm.getAscent());
			return;
		}
		Graphics2D g2 = (Graphics2D)g.create();
		g2.setColor(ColorFont.rotfont_color);
		g2.translate(x + fm.getAscent() / 2, y);
		g2.rotate(-Math.PI / 2);
		g2.drawString(s, -fm.stringWidth(s), 0);
		g2.dispose();
	}

	public void draw(Graphics g, int x, int y, int w, int h) {
		FontMetrics fm = g.getFontMetrics();
		int fh = fm.getHeight(), nc = sCat_a.length, ns = sSer_a.length, i, j, k;
		boolean bXY = iChartType == 7 && ns > 1;
		double v;
		String[] sLeg_a = iChartType == 5 || iChartType == 2 ? sCat_a : bXY ? Arrays.copyOfRange(sSer_a, 1, ns) : sSer_a;
		if (iChartType != 8 && sLeg_a.length > 0 && sLeg_a[0].length() > 0) {
			for (k = 0, i = 0; i < sLeg_a.length; i++)
				k = Math.max(k, fm.stringWidth(sLeg_a[i]));
			w -= k + 24;
			for (i = 0; i < sLeg_a.length; i++) {
				g.setColor(color(bXY ? i + 1 : i));
				g.fillRect(x + w + 8, y + i * fh + 4, 10, 10);
				g.setColor(Color.black);
				g.drawString(sLeg_a[i], x + w + 22, y + (i + 1) * fh);
			}
		}
		if (iChartType == 5) {
			pie(g, x, y, w, h);
			return;
		}
		double lo = 0, hi = 0, xlo = 1, xhi = nc;
		for (j = 0; j < nc; j++) {
			double pos = 0, neg = 0;
			for (i = 0; i < ns; i++) {
				if (Double.isNaN(v = dVal_a[i][j]))
					continue;
				if (bXY && i == 0) {
					xlo = j == 0 ? v : Math.min(xlo, v);
					xhi = j == 0 ? v : Math.max(xhi, v);
				} else if (iChartType == 6) {
					pos += v > 0 ? v : 0;
					neg += v < 0 ? v : 0;
				} else {
					pos = Math.max(pos, v);
					neg = Math.min(neg, v);
				}
			}
			hi = Math.max(hi, pos);
			lo = Math.min(lo, neg);
		}
		if (iChartType == 8) {
			map(g, fm, x, y, w, h, lo, hi);
			return;
		}
		double[] s = scale(lo, hi, iDecimals), xs = scale(xlo, xhi, bXY ? iDecimals : 0);
		dMin = s[0];
		dMax = s[1];
		int lm = Math.max(fm.stringWidth(VisUtil.fmt(dMin, iDecimals)), fm.stringWidth(VisUtil.fmt(dMax, iDecimals))) + 8;
		for (k = 0, j = 0; j < nc; j++)
			k = Math.max(k, fm.stringWidth(sCat_a[j]));
		boolean bRot = iChartType != 7 && nc > 0 && k + 4 > (w - lm) / nc;
		m_x = x + lm;
		m_y = y + fh / 2;
		m_w = w - lm - 12;
		m_h = h - fh / 2 - (bRot ? Math.min(k, h / 3) + 6 : fh + 4);
		for (v = dMin; v <= dMax + s[2] / 2; v += s[2]) {
			k = py(v);
			g.setColor(Color.lightGray);
			g.drawLine(m_x, k, m_x + m_w, k);
			g.setColor(Color.black);
			String sv = VisUtil.fmt(v, iDecimals);
			g.drawString(sv, m_x - 4 - fm.stringWidth(sv), k + fm.getAscent() / 2);
		}
		int y0 = py(0), cw = Math.max(m_w / Math.max(nc, 1), 1);
		g.drawLine(m_x, m_y, m_x, m_y + m_h);
		g.drawLine(m_x, y0, m_x + m_w, y0);
		for (j = 0; j < nc && iChartType != 7; j++)
			label(g, fm, sCat_a[j], m_x + j * cw + cw / 2, m_y + m_h + 2, bRot);
		for (v = xs[0]; iChartType == 7 && v <= xs[1] + xs[2] / 2; v += xs[2])
			label(g, fm, VisUtil.fmt(v, bXY ? iDecimals : 0), m_x + (int)((v - xs[0]) * m_w / (xs[1] - xs[0])), m_y + m_h + 2, false);
		for (j = 0; j < nc; j++) {
			int xc = m_x + j * cw + cw / 2, yp = y0, yn = y0;
			if (iChartType == 2) {
				box(g, j, xc, cw);
				continue;
			}
			for (i = 0; i < ns; i++) {
				if (Double.isNaN(v = dVal_a[i][j]))
					continue;
				k = py(v);
				if (iChartType == 6 && v >= 0) {
					bar(g, xc - cw / 3, yp - (y0 - k), cw * 2 / 3, y0 - k, color(i));
					yp -= y0 - k;
				} else if (iChartType == 6) {
					bar(g, xc - cw / 3, yn, cw * 2 / 3, k - y0, color(i));
					yn += k - y0;
				} else if (iChartType == 7) {
					if (!bXY || i > 0 && !Double.isNaN(dVal_a[0][j])) {
						int px = m_x + (int)(((bXY ? dVal_a[0][j] : j + 1) - xs[0]) * m_w / (xs[1] - xs[0]));
						g.setColor(color(i));
						g.fillRect(px - 3, k - 3, 7, 7);
					}
				} else if (iChartType == 0 || iChartType == 4) {
					g.setColor(color(i));
					double v1 = j + 1 < nc ? dVal_a[i][j + 1] : Double.NaN;
					if (!Double.isNaN(v1) && iChartType == 0)
						g.fillPolygon(new int[] { xc, xc + cw, xc + cw, xc }, new int[] { k, py(v1), y0, y0 }, 4);
					else if (!Double.isNaN(v1))
						g.drawLine(xc, k, xc + cw, py(v1));
					if (iChartType == 4)
						g.fillRect(xc - 2, k - 2, 5, 5);
				} else {
					int bw = Math.max(cw * 4 / 5 / ns, 1);
					bar(g, xc - cw * 2 / 5 + i * bw, Math.min(k, y0), bw, Math.abs(k - y0), color(i));
				}
			}
		}
	}

	/** Box of category j over the series: whisker from min to max, box from the lower to the upper quartile, median line. */
	void box(Graphics g, int j, int xc, int cw) {
		double[] a = new double[sSer_a.length];
		int n = 0;
		for (int i = 0; i < a.length; i++)
			if (!Double.isNaN(dVal_a[i][j]))
				a[n++] = dVal_a[i][j];
		if (n == 0)
			return;
		Arrays.sort(a, 0, n);
		int q1 = py(a[(n - 1) / 4]), q3 = py(a[(3 * (n - 1) + 3) / 4]);
		g.setColor(Color.black);
		g.drawLine(xc, py(a[0]), xc, py(a[n - 1]));
		bar(g, xc - cw / 4, q3, cw / 2, q1 - q3, color(j));
		g.setColor(Color.black);
		g.drawLine(xc - cw / 4, py(a[(n - 1) / 2]), xc + cw / 4, py(a[(n - 1) / 2]));
	}

	void pie(Graphics g, int x, int y, int w, int h) {
		double sum = 0, acc = 0, v;
		int j, d = Math.max(Math.min(w, h) - 16, 1);
		for (j = 0; j < sCat_a.length; j++)
			sum += (v = dVal_a[0][j]) > 0 ? v : 0;
		for (j = 0; j < 2 * sCat_a.length; j++) {
			if (j == sCat_a.length)
				acc = 0;
			if (!((v = dVal_a[0][j % sCat_a.length]) > 0))
				continue;
			int a0 = (int)Math.round(acc * 360 / sum);
			acc += v;
			wedge(g, x + 8, y + 8, d, d, 90 + a0, (int)Math.round(acc * 360 / sum) - a0, color(j % sCat_a.length), j < sCat_a.length);
		}
	}

	/** Rows are the series, columns the categories; blue for the lowest value to red for the highest. */
	void map(Graphics g, FontMetrics fm, int x, int y, int w, int h, double lo, double hi) {
		int i, j, lm = 0, fh = fm.getHeight(), nc = sCat_a.length, ns = sSer_a.length;
		for (i = 0; i < ns; i++)
			lm = Math.max(lm, fm.stringWidth(sSer_a[i]) + 8);
		int cw = (w - lm) / Math.max(nc, 1), rh = (h - fh - 12) / Math.max(ns, 1);
		for (j = 0; j < nc; j++)
			label(g, fm, sCat_a[j], x + lm + j * cw + cw / 2, y, false);
		for (i = 0; i < ns; i++) {
			int yr = y + fh + 12 + i * rh;
			g.setColor(Color.black);
			g.drawString(sSer_a[i], x, yr + rh / 2 + fm.getAscent() / 2);
			for (j = 0; j < nc; j++) {
				double v = dVal_a[i][j], t = (v - lo) / (hi > lo ? hi - lo : 1);
				if (Double.isNaN(v)) {
					g.setColor(Color.lightGray);
					g.drawRect(x + lm + j * cw, yr, cw - 2, rh - 2);
					continue;
				}
				bar(g, x + lm + j * cw, yr, cw - 2, rh - 2, new Color((int)(255 * t), 64, (int)(255 * (1 - t))));
				label(g, fm, VisUtil.fmt(v, iDecimals), x + lm + j * cw + cw / 2, yr + rh / 2 - fh / 2, false);
			}
		}
	}
}
