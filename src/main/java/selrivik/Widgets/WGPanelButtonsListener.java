package selrivik.Widgets;

import java.awt.Event;

/**
 * Told the caption of the pressed button of a WGPanelButtons; evt.target is the Button.
 */
public interface WGPanelButtonsListener {
  void wgPanelButtonsMessage(String sCaption, Event evt);
}
