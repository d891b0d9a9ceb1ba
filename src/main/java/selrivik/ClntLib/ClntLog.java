package selrivik.ClntLib;

/**
 * The client logger. Messages up to the level of the system property selrivik.log.level
 * (default 0: errors only) go to System.err.
 */
public class ClntLog {

   public static ClntLog LOG = new ClntLog(Integer.getInteger("selrivik.log.level", 0).intValue());

   private int m_iLevel;

   public ClntLog(int iLevel) {
      m_iLevel = iLevel;
   }

   public boolean isLogEnabled(int iLevel) {
      return iLevel <= m_iLevel;
   }

   public void infoLog(int iLevel, String sSource, String sText) {
      if (isLogEnabled(iLevel))
         System.err.println(sSource + ": " + sText);
   }
}
