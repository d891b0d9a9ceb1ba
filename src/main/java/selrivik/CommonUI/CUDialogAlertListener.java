package selrivik.CommonUI;

/**
 * Told, after an alert is hidden, whether its first (yes) button was pressed.
 */
public interface CUDialogAlertListener {
  void alertNotify(boolean yesPressed, Object callerData);
}
