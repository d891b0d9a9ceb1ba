package selrivik.GraphicLib;

import java.awt.Color;
import java.util.StringTokenizer;

/** Colours shared by the charts. */
public class ColorFont {
	/** The series colours. */
	public static Color[] color_a = { Color.blue, Color.red, new Color(0, 160, 0), Color.orange,
		Color.magenta, new Color(0, 160, 160), Color.pink, Color.gray };
	/** The colour of rotated labels. */
	public static Color rotfont_color = Color.black;

	/**
	 * colormap: comma-separated hex colours (#rrggbb) replacing the series colours from the first
	 * on; rotfontcolor: the colour of rotated labels. A null argument changes nothing.
	 */
	public static void custom_color(String colormap, String rotfontcolor) {
		if (colormap != null) {
			StringTokenizer st = new StringTokenizer(colormap, ",");
			for (int i = 0; i < color_a.length && st.hasMoreTokens(); i++)
				color_a[i] = decode(st.nextToken());
		}
		if (rotfontcolor != null)
			rotfont_color = decode(rotfontcolor);
	}

	static Color decode(String s) {
		s = s.trim();
		return new Color(Integer.parseInt(s.startsWith("#") ? s.substring(1) : s, 16));
	}
}
