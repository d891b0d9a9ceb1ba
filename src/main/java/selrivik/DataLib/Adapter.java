package selrivik.DataLib;

/** Set by outside code on StrData.adapter: reopens the database after a reply line starting with 'n'. */
public interface Adapter {
   /** Returns true when the database was reopened and the query should run again. */
   boolean reOpenDB();
}
