package selrivik.InfoApplic;

import java.applet.Applet;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Panel;
import java.util.Vector;

import selrivik.Widgets.WGGridBagLayout;

/**
 * The applet's main container: one column of the top pane, the toolbar, the content widget and
 * the bottom pane. The toolbar acts on the active widget.
 */
public class AppPanel extends Panel {
	Vector vWidgets = new Vector();
	AppWidget m_widContent, m_widActive;

	public AppPanel(Applet a) {
		setLayout(WGGridBagLayout.manager);
	}

	/** Stops the toolbar acting on a widget while the applet is being destroyed. */
	public void preDestroyCheck() {
		m_widActive = null;
	}

	/** Ends the session: removes the panes; with bRelease the widgets drop their data too. */
	public void endSession(boolean bRelease) {
		m_widActive = null;
		m_widContent = null;
		removeAll();
		for (int i = 0; bRelease && i < vWidgets.size(); i++)
			((AppWidget)vWidgets.elementAt(i)).release();
		if (bRelease)
			vWidgets.removeAllElements();
	}

	public void addWidget(AppWidget w) {
		vWidgets.addElement(w);
	}

	public void setContent(AppWidget w) {
		if (m_widContent != null)
			remove(m_widContent);
		m_widContent = w;
		WGGridBagLayout.constrain(this, w, 0, 2, 1, 1, GridBagConstraints.BOTH,
			GridBagConstraints.CENTER, 1.0, 1.0, 0, 0, 0, 0);
	}

	/** Adds the panes that are given; bBarTop puts the toolbar above the content, else below. */
	public void addPanes(Component top, AppToolbar bar, Component bottom, boolean bBarTop) {
		Component[] comp_a = { top, bar, bottom };
		int[] iRow_a = { 0, bBarTop ? 1 : 3, 4 };
		for (int i = 0; i < 3; i++)
			if (comp_a[i] != null)
				WGGridBagLayout.constrain(this, comp_a[i], 0, iRow_a[i], 1, 1, GridBagConstraints.HORIZONTAL,
					GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);
	}

	/** Lays out and paints the content. */
	public void startSession() {
		validate();
		repaint();
	}

	/** Activates the widget whose id plus main widget type is iId. */
	public void wid_active(int iId) {
		for (int i = 0; i < vWidgets.size(); i++) {
			AppWidget w = (AppWidget)vWidgets.elementAt(i);
			if (w.getWidgetID() + w.getMainInfoWidType() == iId) {
				m_widActive = w;
				w.requestFocus();
			}
		}
	}
}
