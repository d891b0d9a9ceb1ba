package selrivik.InfoApplic;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Panel;

/** A row of buttons, one per enabled menu; each acts on the panel's active widget (AppWidget.doMenu). */
public class AppToolbar extends Panel {
	/** Menu names matched by enablemenu and disablemenu. */
	public static String[] sMenuNames_a = { "Chart", "Table", "TableTop", "ChartTop", "TableLeft",
		"ChartLeft", "3D", "Area", "Bar", "Box", "Line", "Pie", "Stack", "XY", "Map", "SortUp",
		"SortDown", "NoSort", "Swap", "Header", "SubCharts", "CSV", "Print", "Help" };
	/** The option index of each menu. */
	public static int[] iMenuNameMap_a = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
		16, 17, 18, 19, 20, 21, 22, 23 };

	AppPanel m_panel;

	public AppToolbar(Applet a, AppPanel p) {
		m_panel = p;
		setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
	}

	/** Shows a button for each menu whose option is set. */
	public void init(boolean[] options) {
		for (int j = 0; j < sMenuNames_a.length; j++)
			if (options[iMenuNameMap_a[j]])
				add(new Button(sMenuNames_a[j]));
	}

	public boolean action(Event evt, Object arg) {
		for (int j = 0; j < sMenuNames_a.length; j++) {
			if (sMenuNames_a[j].equals(arg) && m_panel.m_widActive != null) {
				m_panel.m_widActive.doMenu(j);
				return true;
			}
		}
		return false;
	}
}
