package selrivik.Widgets;

/**
 * A window listener that may veto a message by returning false.
 */
public interface WGVetoableWindowListener extends WGWindowListener {
  boolean wgVetoableWindowMessage(WGWindow window, int iMessage, Object objArg);
}
