package selrivik.ClntLib;

/** A failed request to the server. */
public class ClntCommException extends Exception {

   public ClntCommException(String sMessage) {
      super(sMessage);
   }
}
