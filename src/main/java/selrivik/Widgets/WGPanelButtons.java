package selrivik.Widgets;

import java.awt.Button;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Panel;

/**
 * A centred row of buttons, one per caption. A click tells the listener the caption, with
 * evt.target the pressed Button (AWT 1.0 events).
 */
public class WGPanelButtons extends Panel {
  private WGPanelButtonsListener m_listener;

  public WGPanelButtons(WGPanelButtonsListener listener, String[] sCaptions_a) {
    super(new FlowLayout(FlowLayout.CENTER, 10, 5));
    m_listener = listener;
    for (int i = 0; i < sCaptions_a.length; i++) {
      add(new Button(sCaptions_a[i]));
    }
  }

  public boolean action(Event evt, Object what) {
    if (evt.target instanceof Button && m_listener != null) {
      m_listener.wgPanelButtonsMessage(((Button)evt.target).getLabel(), evt);
      return true;
    }
    return false;
  }
}
