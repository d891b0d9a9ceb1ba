/*
 * Turns a cube of integer cells into a table and charts. The constructor reads the settings and an
 * optional descriptor, fetch fills and rolls up the cell buffer, and refresh builds the charts and
 * table texts that paint draws. load fills the row, column and cell arrays anew for each chart,
 * and doMenu changes one setting and calls refresh.
 */
package selrivik.InfoApplic;

import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.TextArea;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import selrivik.AppletUtil.APUTHelpSystem;
import selrivik.Chart2DLib.Chart2D;
import selrivik.Chart2DLib.VisUtil;
import selrivik.ChartLib.Chart;
import selrivik.CommonLibs.Gutil;
import selrivik.CommonLibs.Prdialog;
import selrivik.DataLib.RDCaller;
import selrivik.DataLib.StrData;
import selrivik.DataLib.VisData;
import selrivik.ParseLib.StrParse;
import selrivik.Widgets.WGWindow;

/**
 * The chart and table view of a cube. Members of the first display position are the categories
 * (table rows), those of the second the series (table columns); further positions show their
 * first selected member.
 */
public class AppWidget extends Canvas implements RDCaller {
	/**
	 * Counts the widgets created: the second gets id 200 and, with vis type 3, answers
	 * AppPanel.wid_active(203).
	 */
	static int s_iWidgets = 0;
	/** Chart type of the toolbar menus Area .. Map. */
	static final int[] iMenuChart_a = { 0, 1, 2, 4, 5, 6, 7, 8 };

	Applet m_applet;
	/** iSortType: 1 rows ascending, 2 descending by the first column, else unsorted; iFormatCode: decimals shown. */
	int iWidgetID, iVisType, iChartType, iSortType, iFormatCode, iMaxCols, iMaxCells, iDec;
	boolean b3D, bSwap, bAutoHeader, bNull;
	String sDescFile, sNullValue, sOverflow, sHeader;
	StrData m_sd;
	VisData m_vd;
	VisData[] m_vd_a;
	/**
	 * m_nv is the first of ten null codes; m_buf holds one int per cell, and m_gsize holds each
	 * dimension's stride in it.
	 */
	int m_nv, m_iScale;
	int[] m_buf, m_gsize;

	// What is shown: rows (categories), columns (series), the table's texts and the charts
	String[] sRow_a, sCol_a;
	int[] iLevel_a;
	int[][] iRaw_a;
	String[][] sCell_a;
	Chart2D m_chart;
	Chart2D[] m_sub_a;
	WGWindow m_winCSV;

	public AppWidget(Applet a, AppPanel p, AppPreferences prefs) {
		m_applet = a;
		iWidgetID = ++s_iWidgets * 100;
		iVisType = prefs.getInitialVisType(this);
		iChartType = prefs.getInitialChartType(this);
		iSortType = prefs.getInitialSortType(this);
		m_vd = prefs.getInitialVisData(this);
		m_vd_a = prefs.getVisDataArray(this);
		sDescFile = prefs.getInitialDescriptorFilename(this);
		bAutoHeader = prefs.getShowAutoHeader(this);
		sNullValue = prefs.getNullValueString(this);
		sOverflow = prefs.getOverflowString(this);
		iMaxCols = prefs.getMaxCols(this);
		iMaxCells = prefs.getMaxCells(this);
		m_sd = m_vd.g_sd;
		iFormatCode = prefs.getFormatCode(this, m_sd);
		b3D = iVisType == 1;
		if (sDescFile != null) {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(
					new URL(a.getDocumentBase(), sDescFile).openStream()));
				// This widget is passed as the RDCaller, so rd_update1 or rd_update2 may replace
				// m_sd or m_vd before fetch reads them; a failed read is only printed.
				m_sd.read_desc_header(new StrParse(in), this, false);
				in.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		// refresh needs m_buf, m_gsize and iDec, which fetch sets.
		fetch();
		refresh();
	}

	public int getWidgetID() {
		return iWidgetID;
	}

	public int getMainInfoWidType() {
		return iVisType;
	}

	/** The descriptor names another structure: show that one. */
	public void rd_update1(StrData sd) {
		m_sd = sd;
		m_vd = sd.read_vd(null);
	}

	/** A dimension switched to another sub-hierarchy: make a new selection. */
	public void rd_update2(int dim, int shn) {
		m_vd = m_sd.read_vd(null);
	}

	/** Takes the cube's cells (from the server through read_query when it has no values) and rolls parents up. */
	void fetch() {
		int[] nflds_a = m_sd.get_nflds(), a = new int[1];
		int ndims = nflds_a.length, d, n = 1;
		m_gsize = new int[ndims];
		// Strides run with the last dimension fastest: 3, 4 and 5 members give strides 20, 5 and
		// 1, and n = 60.
		for (d = ndims - 1; d >= 0; d--) {
			m_gsize[d] = n;
			n *= nflds_a[d];
		}
		bNull = m_sd.get_null(a);
		m_nv = a[0];
		m_iScale = Math.abs(m_sd.data_float);
		// Drops a leading 1000000000, then lowers 2, or any odd value other than 1, by one: 101
		// becomes 100.
		if (m_iScale > 1000000000)
			m_iScale -= 1000000000;
		if (m_iScale == 2 || m_iScale != 1 && m_iScale % 2 == 1)
			m_iScale--;
		// With format code -999 and a positive data_float, the decimals are one fewer than the
		// scale's digits: scale 100 gives 2.
		iDec = iFormatCode != -999 ? iFormatCode : m_sd.data_float > 0 ? String.valueOf(m_iScale).length() - 1 : 0;
		m_buf = m_sd.databuffer;
		if (m_buf == null) {
			// The query lists every member SID per dimension, as dim:f1,f2;dim:f1, and read_query
			// fills all n cells.
			StringBuffer sb = new StringBuffer();
			for (d = 0; d < ndims; d++) {
				sb.append(d > 0 ? ";" : "").append(m_sd.get_dimname(StrData.FN_SID, d)).append(':');
				for (int f = 0; f < nflds_a[d]; f++)
					sb.append(f > 0 ? "," : "").append(m_sd.get_fname(StrData.FN_SID, d, f));
			}
			m_buf = new int[n];
			m_sd.read_query(sb.toString(), m_buf, new int[1][], false, ndims);
		}
		for (d = 0; d < ndims; d++) {
			if (m_sd.get_hier(d, false) != null) {
				// One roll-up covers all dimensions; the StrData's own databuffer is cloned so
				// that roll_up gets a copy.
				m_buf = m_sd.roll_up(m_buf == m_sd.databuffer ? m_buf.clone() : m_buf);
				break;
			}
		}
	}

	boolean isNull(int raw) {
		// The ten codes from m_nv count only when the StrData reports nulls, and the overflow
		// value counts only when it is nonzero.
		return bNull && raw >= m_nv && raw < m_nv + 10 || m_sd.overflow_val != 0 && raw == m_sd.overflow_val;
	}

	double value(int raw) {
		if (isNull(raw))
			return Double.NaN;
		// Raw 12345 with data_float 101 (scale 100) gives 123.45; a negative data_float multiplies
		// instead.
		return m_sd.data_float < 0 ? raw * (double)m_iScale : m_sd.data_float > 0 ? raw / (double)m_iScale : raw;
	}

	/** Null cells are empty, error codes show the null value string, the overflow value the overflow string. */
	String text(int raw) {
		// Tested before isNull, which also counts the overflow value; of the null codes, only m_nv
		// itself leaves the cell empty.
		if (m_sd.overflow_val != 0 && raw == m_sd.overflow_val)
			return sOverflow;
		if (isNull(raw))
			return raw == m_nv ? "" : sNullValue;
		return VisUtil.fmt(value(raw), iDec);
	}

	String cut(String s) {
		return s.length() < VisData.MAXSRTTEXTS ? s : s.substring(0, VisData.MAXSRTTEXTS - 1);
	}

	/** Reads the selected cells of vd into sRow_a, sCol_a, iLevel_a and iRaw_a, rows sorted by the first column. */
	void load(VisData vd) {
		int[] idx_a = vd.g_index_a, ns_a = vd.g_nsels_a;
		int[][] fp_a = vd.g_fp_a;
		// Rows come from position 0 and columns from position 1, swapped by bSwap; a single
		// position gives one unnamed column.
		int np = idx_a.length, pr = bSwap && np > 1 ? 1 : 0, pc = 1 - pr, r, c, k, off = 0;
		int nr = ns_a[pr], nc = np > 1 ? ns_a[pc] : 1, dr = idx_a[pr], dc = np > 1 ? idx_a[pc] : 0;
		for (k = 2; k < np; k++)
			off += fp_a[k][0] * m_gsize[idx_a[k]];
		// Positions past 1 are fixed at their first member in off, and key adds the first column,
		// so rows sort by that column. With strides 20, 5, 1, off 3 and first column member 2, key
		// is 13, and row member 1 reads cell 33.
		int key = off + (np > 1 ? fp_a[pc][0] * m_gsize[dc] : 0);
		sRow_a = new String[nr];
		sCol_a = new String[nc];
		iLevel_a = new int[nr];
		iRaw_a = new int[nr][nc];
		long[] key_a = new long[nr];
		int[] ord_a = new int[nr];
		for (r = 0; r < nr; r++) {
			ord_a[r] = r;
			// Null cells get the lowest key and sort as the smallest value.
			key_a[r] = isNull(m_buf[key + fp_a[pr][r] * m_gsize[dr]]) ? Long.MIN_VALUE : m_buf[key + fp_a[pr][r] * m_gsize[dr]];
		}
		if (iSortType == 1 || iSortType == 2)
			Gutil.lquick_sort(key_a, 0, nr - 1, iSortType == 1, ord_a);
		for (c = 0; c < nc; c++)
			sCol_a[c] = np > 1 ? cut(m_sd.get_fname(StrData.FN_NAME, dc, fp_a[pc][c])) : "";
		for (r = 0; r < nr; r++) {
			int fr = fp_a[pr][ord_a[r]];
			sRow_a[r] = cut(m_sd.get_fname(StrData.FN_NAME, dr, fr));
			iLevel_a[r] = m_sd.get_hlevel(dr, fr);
			for (c = 0; c < nc; c++)
				iRaw_a[r][c] = m_buf[off + fr * m_gsize[dr] + (np > 1 ? fp_a[pc][c] * m_gsize[dc] : 0)];
		}
		StringBuffer sb = new StringBuffer(m_sd.get_dimname(StrData.FN_NAME, dr));
		if (np > 1)
			sb.append(" / ").append(m_sd.get_dimname(StrData.FN_NAME, dc));
		for (k = 2; k < np; k++)
			sb.append(k == 2 ? "  (" : ", ").append(m_sd.get_dimname(StrData.FN_NAME, idx_a[k])).append(": ")
				.append(m_sd.get_fname(StrData.FN_NAME, idx_a[k], fp_a[k][0])).append(k == np - 1 ? ")" : "");
		sHeader = sb.toString();
	}

	/** A chart of the cells load(vd) reads. */
	Chart2D chart(VisData vd, int iType) {
		load(vd);
		// Series come first, the transpose of iRaw_a; nulls become NaN.
		double[][] dv = new double[sCol_a.length][sRow_a.length];
		for (int r = 0; r < sRow_a.length; r++)
			for (int c = 0; c < sCol_a.length; c++)
				dv[c][r] = value(iRaw_a[r][c]);
		Chart2D ch = b3D ? new Chart() : new Chart2D();
		ch.setData(iType == -999 ? 1 : iType, sRow_a, sCol_a, dv, iDec);
		return ch;
	}

	/** Builds what is shown from the cells and the current settings. */
	void refresh() {
		m_sub_a = null;
		// Chart type 9 draws one type-1 chart per extra VisData in place of the main chart.
		if (iChartType == 9 && m_vd_a != null) {
			m_sub_a = new Chart2D[m_vd_a.length];
			for (int k = 0; k < m_vd_a.length; k++)
				m_sub_a[k] = chart(m_vd_a[k], 1);
		}
		// Built last so that the row, column and cell arrays the table uses belong to m_vd, not to
		// a sub-chart.
		m_chart = chart(m_vd, iChartType);
		int nr = sRow_a.length, nc = sCol_a.length;
		if (iMaxCols > 0 && nc > iMaxCols)
			nc = iMaxCols;
		// The cell limit cuts rows: 50 rows of 8 columns with a limit of 100 keep 12 rows.
		if (iMaxCells > 0 && nr * nc > iMaxCells)
			nr = iMaxCells / nc;
		sCell_a = new String[nr][nc];
		for (int r = 0; r < nr; r++)
			for (int c = 0; c < nc; c++)
				sCell_a[r][c] = text(iRaw_a[r][c]);
		repaint();
	}

	/** Does what toolbar menu iMenu (AppToolbar.sMenuNames_a) offers. */
	void doMenu(int iMenu) {
		// Menu 0 goes back to the chart alone (type 1 in 3D, else 2); menus Table to ChartLeft set
		// vis types 3 to 7, which paint reads.
		if (iMenu == 0)
			iVisType = b3D ? 1 : 2;
		else if (iMenu <= 5)
			iVisType = iMenu + 2;
		else if (iMenu == 6) {
			b3D = !b3D;
			if (iVisType <= 2)
				iVisType = b3D ? 1 : 2;
		}
		else if (iMenu <= 14)
			iChartType = iMenuChart_a[iMenu - 7];
		else if (iMenu <= 17)
			iSortType = iMenu == 17 ? -999 : iMenu - 14;
		else if (iMenu == 18)
			bSwap = !bSwap;
		else if (iMenu == 19)
			bAutoHeader = !bAutoHeader;
		else if (iMenu == 20)
			iChartType = 9;
		else if (iMenu == 21) {
			m_winCSV = new WGWindow(m_applet, -1001, sHeader, null, null);
			m_winCSV.add("Center", new TextArea(VisUtil.csv(sHeader, sCol_a, sRow_a, sCell_a), 20, 60));
			m_winCSV.pack();
			m_winCSV.show();
		}
		else if (iMenu == 22)
			Prdialog.open(this, sHeader);
		else
			APUTHelpSystem.showHelp("chart.html");
		// Every menu, printing and help too, ends in a rebuild and repaint.
		refresh();
	}

	/** Drops the data and the charts. */
	void release() {
		m_sd = null;
		m_vd = null;
		m_vd_a = null;
		m_buf = null;
		m_chart = null;
		m_sub_a = null;
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		FontMetrics fm = g.getFontMetrics();
		int y = 0, w = d.width, h = d.height;
		if (m_chart == null)
			return;
		if (bAutoHeader) {
			g.drawString(sHeader, 4, fm.getAscent() + 2);
			y = fm.getHeight() + 4;
			h -= y;
		}
		switch (iVisType) {
			case 3: drawTable(g, 0, y, w, h); break;
			// The second part gets the remainder: a height of 301 splits into 150 and 151.
			case 4: drawTable(g, 0, y, w, h / 2); drawChart(g, 0, y + h / 2, w, h - h / 2); break;
			case 5: drawChart(g, 0, y, w, h / 2); drawTable(g, 0, y + h / 2, w, h - h / 2); break;
			case 6: drawTable(g, 0, y, w / 2, h); drawChart(g, w / 2, y, w - w / 2, h); break;
			case 7: drawChart(g, 0, y, w / 2, h); drawTable(g, w / 2, y, w - w / 2, h); break;
			default: drawChart(g, 0, y, w, h);
		}
	}

	void drawChart(Graphics g, int x, int y, int w, int h) {
		if (m_sub_a == null) {
			drawChart0(g, m_chart, x, y, w, h);
			return;
		}
		// Sub-charts go in a near-square grid: 5 charts give 3 columns and 2 rows, with the fifth
		// at column 1, row 1.
		int n = m_sub_a.length, nx = (int)Math.ceil(Math.sqrt(n)), ny = (n + nx - 1) / nx;
		for (int k = 0; k < n; k++)
			drawChart0(g, m_sub_a[k], x + k % nx * (w / nx), y + k / nx * (h / ny), w / nx, h / ny);
	}

	private void drawChart0(Graphics g, Chart2D ch, int x, int y, int w, int h) {
		Graphics gc = g.create(x, y, w, h);
		ch.draw(gc, 6, 6, w - 12, h - 12);
		gc.dispose();
	}

	/** Rows are the categories, indented by their hierarchy level; values right-aligned. */
	void drawTable(Graphics g, int x, int y, int w, int h) {
		Graphics gc = g.create(x, y, w, h);
		FontMetrics fm = gc.getFontMetrics();
		// Rows and columns come from sCell_a, so refresh's limits apply; rh is a text row plus 4
		// pixels.
		int nr = sCell_a.length, nc = nr > 0 ? sCell_a[0].length : 0, rh = fm.getHeight() + 4, r, c, k;
		int[] cw_a = new int[nc + 1];
		for (r = 0; r < sRow_a.length; r++)
			cw_a[0] = Math.max(cw_a[0], fm.stringWidth(sRow_a[r]) + iLevel_a[r] * 10 + 12);
		for (c = 0; c < nc; c++) {
			cw_a[c + 1] = fm.stringWidth(sCol_a[c]) + 12;
			for (r = 0; r < nr; r++)
				cw_a[c + 1] = Math.max(cw_a[c + 1], fm.stringWidth(sCell_a[r][c]) + 12);
		}
		gc.setColor(Color.lightGray);
		gc.fillRect(0, 0, w, rh);
		gc.fillRect(0, 0, cw_a[0], rh * (nr + 1));
		// Row -1 draws the column names; k is the baseline, 4 pixels above the line drawn under
		// the row.
		for (r = -1, k = rh - 4; r < nr; r++, k += rh) {
			gc.setColor(Color.gray);
			gc.drawLine(0, k + 4, w, k + 4);
			gc.setColor(Color.black);
			if (r >= 0)
				gc.drawString(sRow_a[r], 6 + iLevel_a[r] * 10, k);
			// x, already inside the translated clip, advances by each drawn column's width; each
			// text ends 6 pixels before its column's edge.
			for (c = 0, x = cw_a[0]; c < nc; x += cw_a[++c]) {
				String s = r < 0 ? sCol_a[c] : sCell_a[r][c];
				gc.drawString(s, x + cw_a[c + 1] - 6 - fm.stringWidth(s), k);
			}
		}
		gc.dispose();
	}
}
