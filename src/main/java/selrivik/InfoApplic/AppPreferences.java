/*
 * Declares the settings an AppWidget asks for, each once in its constructor. The asking widget is
 * passed in, so one applet can answer differently for each widget. It also holds a default on/off
 * table for the 63 toolbar options.
 */
package selrivik.InfoApplic;

import selrivik.DataLib.StrData;
import selrivik.DataLib.VisData;

/** The initial settings an AppWidget reads from its applet; -999 means unset. */
public interface AppPreferences {
	/** Default state of the 63 toolbar options (AppToolbar.iMenuNameMap_a maps menus to them). */
	boolean[] bDefaultOptions0_a = {
		true, true, false, true, false, false, false, true, true, false,	// 0..9
		true, true, false, false, false, false, false, false, false, false,	// 10..19
		false, false, true, true, false, false, false, false, false, false,	// 20..29
		false, false, false, false, false, false, false, false, false, false,
		false, false, false, false, false, false, false, false, false, false,
		false, false, false, false, false, false, false, false, false, false,
		false, false, false };

	int getInitialVisType(AppWidget w);
	int getInitialChartType(AppWidget w);
	int getInitialSortType(AppWidget w);
	VisData getInitialVisData(AppWidget w);
	VisData[] getVisDataArray(AppWidget w);
	String getInitialDescriptorFilename(AppWidget w);
	boolean getShowAutoHeader(AppWidget w);
	String getNullValueString(AppWidget w);
	String getOverflowString(AppWidget w);
	int getMaxCols(AppWidget w);
	int getMaxCells(AppWidget w);
	/**
	 * Gets the widget's StrData, taken from the initial VisData; -999 lets AppWidget derive the
	 * decimals from data_float.
	 */
	int getFormatCode(AppWidget w, StrData sd);
}
