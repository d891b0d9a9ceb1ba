/*
 * A modeless print dialog kept as one static instance. open finds the enclosing Frame, disposes
 * any earlier dialog and shows a new one. Print gets a PrintJob with the chosen orientation and
 * paints the component into it; every button and closing the window dispose the dialog through
 * destroy.
 */
package selrivik.CommonLibs;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.JobAttributes;
import java.awt.Label;
import java.awt.PageAttributes;
import java.awt.PrintJob;

/** The shared print dialog: asks for the orientation, then prints a component through a PrintJob. */
public class Prdialog extends Dialog {
	static Prdialog m_dlg = null;
	Component m_comp;
	Choice m_choiceOrient = new Choice();

	Prdialog(Frame f, String sTitle, Component comp) {
		super(f, sTitle, false);
		m_comp = comp;
		setLayout(new FlowLayout());
		m_choiceOrient.addItem("Portrait");
		m_choiceOrient.addItem("Landscape");
		add(new Label(sTitle));
		add(m_choiceOrient);
		add(new Button("Print"));
		add(new Button("Cancel"));
		pack();
	}

	/** Opens the shared dialog for comp, replacing one still open. */
	public static void open(Component comp, String sTitle) {
		// c ends at the first Frame ancestor, or null when there is none.
		Component c = comp;
		while (c != null && !(c instanceof Frame))
			c = c.getParent();
		destroy();
		m_dlg = new Prdialog((Frame)c, sTitle, comp);
		m_dlg.show();
	}

	public boolean action(Event evt, Object arg) {
		if (!(evt.target instanceof Button))
			return false;
		if ("Print".equals(arg)) {
			PageAttributes page = new PageAttributes();
			// Index 1 is Landscape, by the order the constructor adds the items; otherwise the
			// default orientation stays.
			if (m_choiceOrient.getSelectedIndex() == 1)
				page.setOrientationRequested(PageAttributes.OrientationRequestedType.LANDSCAPE);
			PrintJob pj = getToolkit().getPrintJob((Frame)getParent(), getTitle(), new JobAttributes(), page);
			// getPrintJob returns null when the user cancels the system print dialog, so nothing
			// is printed.
			if (pj != null) {
				Graphics g = pj.getGraphics();
				m_comp.printAll(g);
				g.dispose();
				pj.end();
			}
		}
		destroy();
		return true;
	}

	public boolean handleEvent(Event evt) {
		if (evt.id == Event.WINDOW_DESTROY) {
			destroy();
			return true;
		}
		return super.handleEvent(evt);
	}

	/** Disposes the shared dialog. */
	public static void destroy() {
		if (m_dlg != null) {
			m_dlg.dispose();
			m_dlg = null;
		}
	}
}
