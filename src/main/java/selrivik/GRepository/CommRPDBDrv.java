/*
 * Reads and updates repository objects and their relationships through one JDBC Connection that
 * init opens from system properties. The load and update methods use that connection, so init has
 * to run first; close ends it. Each method prepares one statement, runs it and closes it.
 */
package selrivik.GRepository;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Vector;

/**
Repository driver over JDBC. The settings selrivik.db.url, selrivik.db.user and
selrivik.db.password name the database; tables rp_object and rp_rel (schema.sql).
*/
public class CommRPDBDrv implements CommRPInt
{

private Connection m_conn = null;

public CommRPDBDrv()
{
}

public void init(Object arg) throws Exception
{
   String[] s_a = (String[]) arg;
   String sUrl = System.getProperty("selrivik.db.url", "jdbc:postgresql://localhost:5432/selrivik");
   if (s_a[0] != null || s_a[1] != null)
   {
      // jdbc:postgresql://host:port/db: replace host and port by the given ones
      int i = sUrl.indexOf("//") + 2;
      int j = sUrl.indexOf('/', i);
      // Appending ":5432" supplies a port when the URL has none. "localhost:5432:5432" splits to
      // {localhost, 5432, 5432}, so index 1 is always the URL's own port or 5432.
      String[] sHostPort_a = (sUrl.substring(i, j) + ":5432").split(":");
      sUrl = sUrl.substring(0, i) + (s_a[0] != null ? s_a[0] : sHostPort_a[0]) + ":"
           + (s_a[1] != null ? s_a[1] : sHostPort_a[1]) + sUrl.substring(j);
   }
   m_conn = DriverManager.getConnection(sUrl, System.getProperty("selrivik.db.user", "selrivik"),
                                        System.getProperty("selrivik.db.password", "selrivik"));
}

public Vector loadObjects(String sType, String[] sCol_a) throws Exception
{
   PreparedStatement ps = m_conn.prepareStatement("SELECT * FROM rp_object WHERE otype = ? ORDER BY id");
   ps.setString(1, sType);
   ResultSet rs = ps.executeQuery();
   Vector rows = new Vector();
   while (rs.next())
   {
      // Slot 0 holds the id, followed by the values in sCol_a order.
      String[] s_a = new String[sCol_a.length + 1];
      s_a[0] = rs.getString("id");
      for (int i = 0; i < sCol_a.length; i++)
         s_a[i + 1] = rs.getString(sCol_a[i]);
      rows.addElement(s_a);
   }
   ps.close();
   return rows;
}

public Vector loadRelations(String sRelType) throws Exception
{
   PreparedStatement ps = m_conn.prepareStatement(
      "SELECT own_id, obj_id, attr FROM rp_rel WHERE rtype = ? ORDER BY own_id, obj_id");
   ps.setString(1, sRelType);
   ResultSet rs = ps.executeQuery();
   Vector rows = new Vector();
   while (rs.next())
      rows.addElement(new String[] {rs.getString(1), rs.getString(2), rs.getString(3)});
   ps.close();
   return rows;
}

public void update(long lID, String[] sCol_a, String[] sVal_a) throws Exception
{
   // Column names come from the type file; the values are parameters
   String sSql = "UPDATE rp_object SET ";
   for (int i = 0; i < sCol_a.length; i++)
      sSql += (i == 0 ? "" : ", ") + sCol_a[i] + " = ?";
   PreparedStatement ps = m_conn.prepareStatement(sSql + " WHERE id = ?");
   for (int i = 0; i < sVal_a.length; i++)
      ps.setObject(i + 1, sVal_a[i], Types.OTHER);
   // The id is bound after the values, at sVal_a.length + 1, so sVal_a must hold one value for
   // each name in sCol_a.
   ps.setLong(sVal_a.length + 1, lID);
   ps.executeUpdate();
   ps.close();
}

public void close()
{
   try
   {
      m_conn.close();
   }
   catch (Exception e)
   {
      // A failed close is printed, not thrown.
      e.printStackTrace();
   }
}

}
