package selrivik.Widgets;

/**
 * Receives the messages of a WGWindow (e.g. which button closed it).
 */
public interface WGWindowListener {
  void wgWindowMessage(WGWindow window, int iMessage, Object objArg);
}
