package jalvofen.api;

import selrivik.Comm.Comm;

/**
Base of the factories: finds the objects of one Comm type, and of the TYPE values
<code>m_sKinds</code> (",a,b,"; null for all) where kinds share a type.
*/
abstract class JalvofenFactory implements FactoryIfc
{

Comm m_comm;
int m_iType;
String m_sKinds;
Util m_util = null;

JalvofenFactory(Comm comm, int iType, String sKinds)
{
   m_comm = comm;
   m_iType = iType;
   m_sKinds = sKinds;
}

public void setUtil(Util u)
{
   m_util = u;
}

/**
@return the object named <code>sName</code>, or null when there is none
*/
public JalvofenObjectIfc get(String sName)
{
   int cid = m_comm.findObject(m_iType, sName);
   if (cid < 0 || (m_sKinds != null
                   && m_sKinds.indexOf("," + m_comm.getColValue(m_iType, cid, "TYPE") + ",") < 0))
      return null;
   return newObject(cid);
}

abstract JalvofenObjectIfc newObject(int cid);

}
