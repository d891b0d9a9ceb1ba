package selrivik.ClntLib;

/** A server object that cannot be created or reached. */
public class ClntObjectException extends Exception {

   public ClntObjectException(String sMessage) {
      super(sMessage);
   }
}
