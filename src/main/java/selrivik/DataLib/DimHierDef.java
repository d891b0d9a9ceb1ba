package selrivik.DataLib;

/**
 * Client of the OLAP data server. initDB returns 0 on success; the load methods return serialized
 * DimMemberTable or DimHier data (see their write methods), or null for an empty or unknown dimension.
 */
public interface DimHierDef {
   int initDB(String type, String user, String pwd, String machine, String db, String strFile,
              int version, String protocol, int auth, int sec, String uuid, String port, String userDomain);

   void set_debug();

   String getErrorMsg();

   void set_hasError(boolean b);

   int[] loadAttributes(String dim, int[] fids, int attr);

   /** The dimensions, as a DimMemberTable with name types 0..3 */
   byte[] loadDim() throws Exception;

   byte[] loadHier(String dim, int shn) throws Exception;

   byte[] loadMember(String dim, int shn) throws Exception;

   byte[] loadMember(String dim, String fname) throws Exception;

   String getTopField(String dim) throws Exception;

   /** Returns the reply text of a query: number lines, then Info_end */
   String getData(String q, int ndims, int nvals) throws Exception;
}
