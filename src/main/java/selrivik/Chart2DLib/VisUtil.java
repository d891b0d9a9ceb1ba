package selrivik.Chart2DLib;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Number texts and the text export of the cells a widget shows. */
public class VisUtil {
	/** CSV export format: 0 comma, 1 semicolon, 2 tab between fields. */
	public static int csv_format = 0;

	/** v with iDec decimals (none when iDec is 0 or less). */
	public static String fmt(double v, int iDec) {
		return BigDecimal.valueOf(v).setScale(Math.max(iDec, 0), RoundingMode.HALF_UP).toPlainString();
	}

	/** The cells as CSV: a header line (sCorner, then sCol_a), then one line per row, its label first. */
	public static String csv(String sCorner, String[] sCol_a, String[] sRow_a, String[][] sCell_a) {
		char cDelim = csv_format == 1 ? ';' : csv_format == 2 ? '\t' : ',';
		StringBuffer sb = new StringBuffer(field(sCorner, cDelim));
		for (int c = 0; sCell_a.length > 0 && c < sCell_a[0].length; c++)
			sb.append(cDelim).append(field(sCol_a[c], cDelim));
		for (int r = 0; r < sCell_a.length; r++) {
			sb.append('\n').append(field(sRow_a[r], cDelim));
			for (int c = 0; c < sCell_a[r].length; c++)
				sb.append(cDelim).append(field(sCell_a[r][c], cDelim));
		}
		return sb.append('\n').toString();
	}

	private static String field(String s, char cDelim) {
		if (s.indexOf(cDelim) < 0 && s.indexOf('"') < 0)
			return s;
		return '"' + s.replace("\"", "\"\"") + '"';
	}
}
