package selrivik.utils;

/** Error of the data classes: (0, 10) a read or format error, (0, 15) an application not in the catalog. */
public class SelrivikException extends Exception {

   public SelrivikException(int iKind, int iCode) {
      super("Selrivik error " + iKind + "," + iCode);
   }
}
