package selrivik.DataLib;

/** Callbacks of StrData.read_desc_header. */
public interface RDCaller {
   /** The structure changed to sd. */
   void rd_update1(StrData sd);

   /** Dimension dim switched to sub-hierarchy shn. */
   void rd_update2(int dim, int shn);
}
