package selrivik.Comm;

import selrivik.GRepository.CommRPInt;

import java.applet.Applet;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

/**
Client of the object repository. Objects are addressed by (type id, cid): the cid is the
index of the object in the cache of its type, which is filled from the repository driver
on first use. The object and relationship types come from the type files otype.cm and rtype.cm.
*/
public class Comm
{

private Hashtable m_oTypes = new Hashtable();      // Integer type id -> OType
private Hashtable m_rTypes = new Hashtable();      // Integer rel type id -> RType
private Hashtable m_alias = new Hashtable();       // column -> column it reads
private CommRPInt m_drv = null;
private boolean m_bIgnoreCase = false;
private char m_cColName = '_';
private String m_sCustomizer = null;

static class OType
{
   int m_iID;
   String m_sName;
   String[] m_sCol_a;
   String[][] m_sRow_m = null;   // per cid: id, then the column values; null when not cached
   boolean[] m_bDirty_a = null;
}

static class RType
{
   int m_iOwn;
   int m_iObj;
   String m_sName;
   Hashtable m_rels = null;      // Long owner id -> Vector of String[]{member id, attr}
}

public Comm()
{
}

public boolean hasBeenInitialized()
{
   return m_drv != null;
}

/**
Reads the object and relationship type files from the applet's code base plus <code>sFolder</code>,
or from the folder <code>sFolder</code> when there is no applet.
Lines of otype.cm: type id, type name, column names (A=B makes column A read column B).
Lines of rtype.cm: type id, type name, owner type name, member type name.
*/
public void readTypeFiles(Applet applet, Object x, String sFolder, String sOType, String sRType) throws Exception
{
   m_oTypes = new Hashtable();
   m_rTypes = new Hashtable();
   m_alias = new Hashtable();
   Vector lines = readLines(applet, sFolder + sOType);
   for (int i = 0; i < lines.size(); i++)
   {
      String[] s_a = (String[]) lines.elementAt(i);
      OType ot = new OType();
      ot.m_iID = Integer.parseInt(s_a[0]);
      ot.m_sName = s_a[1];
      Vector cols = new Vector();
      for (int k = 2; k < s_a.length; k++)
      {
         int iEq = s_a[k].indexOf('=');
         if (iEq < 0)
            cols.addElement(s_a[k]);
         else
            m_alias.put(s_a[k].substring(0, iEq), s_a[k].substring(iEq + 1));
      }
      ot.m_sCol_a = new String[cols.size()];
      cols.copyInto(ot.m_sCol_a);
      m_oTypes.put(Integer.valueOf(ot.m_iID), ot);
   }
   lines = readLines(applet, sFolder + sRType);
   for (int i = 0; i < lines.size(); i++)
   {
      String[] s_a = (String[]) lines.elementAt(i);
      RType rt = new RType();
      rt.m_sName = s_a[1];
      rt.m_iOwn = getObjTypeID(s_a[2]);
      rt.m_iObj = getObjTypeID(s_a[3]);
      m_rTypes.put(Integer.valueOf(s_a[0]), rt);
   }
}

private Vector readLines(Applet applet, String sPath) throws Exception
{
   InputStream in = (applet != null ? new URL(applet.getCodeBase(), sPath).openStream()
                                    : new FileInputStream(sPath));
   BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
   Vector lines = new Vector();
   String sLine;
   while ((sLine = reader.readLine()) != null)
   {
      StringTokenizer st = new StringTokenizer(sLine);
      if (sLine.trim().startsWith("#") || !st.hasMoreTokens())
         continue;
      String[] s_a = new String[st.countTokens()];
      for (int i = 0; i < s_a.length; i++)
         s_a[i] = st.nextToken();
      lines.addElement(s_a);
   }
   reader.close();
   return lines;
}

public void setDBDrv(CommRPInt drv)
{
   m_drv = drv;
}

/**
Keeps the name of the customizer class of this repository.
*/
public void setCustomizer(String sClassName)
{
   m_sCustomizer = sClassName;
}

/**
Sets the character that ends the names of the time columns (TIME0_, TIME1_).
*/
public void setColNameChar(char c)
{
   m_cColName = c;
}

public void setIgnoreCase()
{
   setIgnoreCase(true);
}

public void setIgnoreCase(boolean bIgnore)
{
   m_bIgnoreCase = bIgnore;
}

public int getObjTypeID(String sType)
{
   for (Enumeration e = m_oTypes.elements(); e.hasMoreElements();)
   {
      OType ot = (OType) e.nextElement();
      if (ot.m_sName.equals(sType))
         return ot.m_iID;
   }
   return -1;
}

private OType getOType(int iType)
{
   OType ot = (OType) m_oTypes.get(Integer.valueOf(iType));
   if (ot.m_sRow_m == null)
   {
      try
      {
         Vector rows = m_drv.loadObjects(ot.m_sName, ot.m_sCol_a);
         ot.m_sRow_m = new String[rows.size()][];
         rows.copyInto(ot.m_sRow_m);
         ot.m_bDirty_a = new boolean[rows.size()];
      }
      catch (Exception e)
      {
         throw new RuntimeException("selrivik.Comm.Comm: cannot load " + ot.m_sName, e);
      }
   }
   return ot;
}

/**
@return the cid of the object of type <code>iType</code> with the ID <code>lID</code>, or -1.
With <code>bCachedOnly</code> true, a type that is not cached yet is not loaded.
*/
public int findObject(int iType, long lID, boolean bCachedOnly)
{
   OType ot = (OType) m_oTypes.get(Integer.valueOf(iType));
   if (bCachedOnly && ot.m_sRow_m == null)
      return -1;
   String[][] sRow_m = getOType(iType).m_sRow_m;
   for (int i = 0; i < sRow_m.length; i++)
      if (Long.parseLong(sRow_m[i][0]) == lID)
         return i;
   return -1;
}

/**
@return the cid of the first object of type <code>iType</code> named <code>sName</code>, or -1.
*/
public int findObject(int iType, String sName)
{
   int n = getOType(iType).m_sRow_m.length;
   for (int i = 0; i < n; i++)
   {
      String s = getName(iType, i, 0);
      if (m_bIgnoreCase ? s.equalsIgnoreCase(sName) : s.equals(sName))
         return i;
   }
   return -1;
}

public long getID(int iType, int cid)
{
   return Long.parseLong(getOType(iType).m_sRow_m[cid][0]);
}

private int colIndex(OType ot, String sCol)
{
   String sReal = (String) m_alias.get(sCol);
   if (sReal != null)
      sCol = sReal;
   for (int i = 0; i < ot.m_sCol_a.length; i++)
      if (ot.m_sCol_a[i].equals(sCol))
         return i + 1;
   return -1;
}

/**
@return the value of the column <code>sCol</code>, or null when the type has no such column.
*/
public String getColValue(int iType, int cid, String sCol)
{
   OType ot = getOType(iType);
   int i = colIndex(ot, sCol);
   return (i < 0 ? null : ot.m_sRow_m[cid][i]);
}

/**
Changes a column in the cache and stamps the modified time; <code>commitAll</code> writes it.
*/
public void setColValue(int iType, int cid, String sCol, String sVal)
{
   OType ot = getOType(iType);
   ot.m_sRow_m[cid][colIndex(ot, sCol)] = sVal;
   int iTime = colIndex(ot, "TIME1" + m_cColName);
   if (iTime > 0)
      ot.m_sRow_m[cid][iTime] = String.valueOf(System.currentTimeMillis());
   ot.m_bDirty_a[cid] = true;
}

/**
@return the value of the <code>iCol</code>th column of the object's type (column 0 is its name)
*/
public String getName(int iType, int cid, int iCol)
{
   return getOType(iType).m_sRow_m[cid][iCol + 1];
}

private RType getRType(int iOwnType, int iObjType)
{
   for (Enumeration e = m_rTypes.elements(); e.hasMoreElements();)
   {
      RType rt = (RType) e.nextElement();
      if (rt.m_iOwn == iOwnType && rt.m_iObj == iObjType)
      {
         if (rt.m_rels == null)
         {
            try
            {
               Vector rows = m_drv.loadRelations(rt.m_sName);
               rt.m_rels = new Hashtable();
               for (int i = 0; i < rows.size(); i++)
               {
                  String[] s_a = (String[]) rows.elementAt(i);
                  Long lOwn = Long.valueOf(s_a[0]);
                  if (rt.m_rels.get(lOwn) == null)
                     rt.m_rels.put(lOwn, new Vector());
                  ((Vector) rt.m_rels.get(lOwn)).addElement(new String[] {s_a[1], s_a[2]});
               }
            }
            catch (Exception ex)
            {
               throw new RuntimeException("selrivik.Comm.Comm: cannot load " + rt.m_sName, ex);
            }
         }
         return rt;
      }
   }
   return null;
}

// Member ids and authorization strings of one owner, or null
private Vector getRels(int iOwnType, int cid, int iObjType)
{
   RType rt = getRType(iOwnType, iObjType);
   return (rt == null ? null : (Vector) rt.m_rels.get(Long.valueOf(getID(iOwnType, cid))));
}

public int[] listRelObjects(int iOwnType, int cid, int iObjType)
{
   return listRelObjects(iOwnType, cid, iObjType, null, null, null, null);
}

/**
Lists the cids of the objects of type <code>iObjType</code> related to the object (iOwnType, cid)
that meet the conditions: column <code>sCol_a[i]</code>, operator <code>iOp_a[i]</code>
(0 match with '*' as wildcard, 1 at most, 2 at least, 8 in the list 'a','b') and value
<code>sVal_a[i]</code>; <code>iConj_a[i]</code> joins condition i + 1 (0 AND, 1 OR). Null arrays: no conditions.
*/
public int[] listRelObjects(int iOwnType, int cid, int iObjType, String[] sCol_a, int[] iOp_a,
                            String[] sVal_a, int[] iConj_a)
{
   Vector rels = getRels(iOwnType, cid, iObjType);
   int n = (rels == null ? 0 : rels.size());
   int[] iCid_a = new int[n];
   int iCount = 0;
   for (int i = 0; i < n; i++)
   {
      int iObj = findObject(iObjType, Long.parseLong(((String[]) rels.elementAt(i))[0]), false);
      if (iObj >= 0 && meets(iObjType, iObj, sCol_a, iOp_a, sVal_a, iConj_a))
         iCid_a[iCount++] = iObj;
   }
   int[] iRet_a = new int[iCount];
   System.arraycopy(iCid_a, 0, iRet_a, 0, iCount);
   return iRet_a;
}

public int[][] listRelObjects2(int iOwnType, int[] cid_a, int iObjType, String[] sCol_a, int[] iOp_a,
                               String[] sVal_a, int[] iConj_a)
{
   int[][] iCid_m = new int[cid_a.length][];
   for (int i = 0; i < cid_a.length; i++)
      iCid_m[i] = listRelObjects(iOwnType, cid_a[i], iObjType, sCol_a, iOp_a, sVal_a, iConj_a);
   return iCid_m;
}

private boolean meets(int iType, int cid, String[] sCol_a, int[] iOp_a, String[] sVal_a, int[] iConj_a)
{
   boolean bMeets = true;
   for (int i = 0; sCol_a != null && i < sCol_a.length; i++)
   {
      String s = getColValue(iType, cid, sCol_a[i]);
      boolean b = false;
      if (s != null && iOp_a[i] == 0)
         b = Pattern.compile("\\Q" + sVal_a[i].replace("*", "\\E.*\\Q") + "\\E",
                             m_bIgnoreCase ? Pattern.CASE_INSENSITIVE : 0).matcher(s).matches();
      else if (s != null && (iOp_a[i] == 1 || iOp_a[i] == 2))
         b = (iOp_a[i] == 1 ? Long.parseLong(s) <= Long.parseLong(sVal_a[i])
                            : Long.parseLong(s) >= Long.parseLong(sVal_a[i]));
      else if (s != null && iOp_a[i] == 8)
      {
         StringTokenizer st = new StringTokenizer(sVal_a[i], ",");
         while (!b && st.hasMoreTokens())
         {
            String sItem = st.nextToken().replace("'", "");
            b = (m_bIgnoreCase ? sItem.equalsIgnoreCase(s) : sItem.equals(s));
         }
      }
      bMeets = (i == 0 ? b : (iConj_a[i - 1] == 0 ? bMeets && b : bMeets || b));
   }
   return bMeets;
}

/**
@return the authorization string of the relationship between (iPubType, iPubCid) and
(iAgentType, iAgentCid), or null when they are not related
*/
public String getAttribute(int iPubType, int iPubCid, int iAgentType, int iAgentCid)
{
   Vector rels = getRels(iPubType, iPubCid, iAgentType);
   String sAgent = String.valueOf(getID(iAgentType, iAgentCid));
   for (int i = 0; rels != null && i < rels.size(); i++)
      if (((String[]) rels.elementAt(i))[0].equals(sAgent))
         return ((String[]) rels.elementAt(i))[1];
   return null;
}

/**
Writes the changed objects of the cache through the driver.
*/
public void commitAll()
{
   for (Enumeration e = m_oTypes.elements(); e.hasMoreElements();)
   {
      OType ot = (OType) e.nextElement();
      for (int i = 0; ot.m_sRow_m != null && i < ot.m_sRow_m.length; i++)
      {
         if (!ot.m_bDirty_a[i])
            continue;
         String[] sVal_a = new String[ot.m_sCol_a.length];
         System.arraycopy(ot.m_sRow_m[i], 1, sVal_a, 0, sVal_a.length);
         try
         {
            m_drv.update(Long.parseLong(ot.m_sRow_m[i][0]), ot.m_sCol_a, sVal_a);
         }
         catch (Exception ex)
         {
            throw new RuntimeException("selrivik.Comm.Comm: cannot write " + ot.m_sName, ex);
         }
         ot.m_bDirty_a[i] = false;
      }
   }
}

/**
Empties the cache of the object types with ids <code>iFrom</code> to <code>iTo</code>
and of their relationships.
*/
public void clearCache(int iFrom, int iTo)
{
   for (Enumeration e = m_oTypes.elements(); e.hasMoreElements();)
   {
      OType ot = (OType) e.nextElement();
      if (ot.m_iID >= iFrom && ot.m_iID <= iTo)
         ot.m_sRow_m = null;
   }
   for (Enumeration e = m_rTypes.elements(); e.hasMoreElements();)
   {
      RType rt = (RType) e.nextElement();
      if ((rt.m_iOwn >= iFrom && rt.m_iOwn <= iTo) || (rt.m_iObj >= iFrom && rt.m_iObj <= iTo))
         rt.m_rels = null;
   }
}

public void finalize()
{
   if (m_drv != null)
      m_drv.close();
   m_drv = null;
   m_oTypes = new Hashtable();
   m_rTypes = new Hashtable();
}

}
