package selrivik.filters;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Vector;

/**
 * Filter program for filetype "RDBr": reads the table <name> of the repository database
 * (settings selrivik.db.url, .user, .password) and prints it as Readcsv does; axis names name
 * columns, the values name the measure column.
 * Usage: java selrivik.filters.Readrdb <dir> <name> "<d><axis1>##<axis2>##...##<values>"
 */
public class Readrdb {

   public static void main(String[] args) throws Exception {
      Connection conn = DriverManager.getConnection(
            System.getProperty("selrivik.db.url", "jdbc:postgresql://localhost:5432/selrivik"),
            System.getProperty("selrivik.db.user", "selrivik"),
            System.getProperty("selrivik.db.password", "selrivik"));
      ResultSet rs = conn.createStatement().executeQuery(
            "SELECT * FROM \"" + args[1].replace("\"", "\"\"") + '"');
      ResultSetMetaData md = rs.getMetaData();
      int ncols = md.getColumnCount(), i;
      Vector rows = new Vector();
      String[] row = new String[ncols];
      for (i = 0; i < ncols; i++)
         row[i] = md.getColumnName(i + 1);
      rows.addElement(row);
      while (rs.next()) {
         row = new String[ncols];
         for (i = 0; i < ncols; i++)
            row[i] = rs.getString(i + 1) == null ? "" : rs.getString(i + 1);
         rows.addElement(row);
      }
      conn.close();
      System.out.print(Readcsv.filter(Readcsv.spec(args), rows));
   }
}
