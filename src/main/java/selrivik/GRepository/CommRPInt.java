package selrivik.GRepository;

import java.util.Vector;

/**
Driver of the object repository behind selrivik.Comm.Comm.
*/
public interface CommRPInt
{
   /** Connects; <code>arg</code> is String[]{host, port}, where null means the default. */
   void init(Object arg) throws Exception;

   /** @return String[]{id, column values...} for each object of the type, in id order */
   Vector loadObjects(String sType, String[] sCol_a) throws Exception;

   /** @return String[]{owner id, member id, authorization string} for each relationship of the type */
   Vector loadRelations(String sRelType) throws Exception;

   void update(long lID, String[] sCol_a, String[] sVal_a) throws Exception;

   void close();
}
