package jalvofen.api;

import selrivik.Comm.Comm;

/**
Base of the repository objects: an object (type id, cid) of a Comm, read through it.
*/
abstract class JalvofenObject implements JalvofenObjectIfc
{

Comm m_comm;
int m_iType;
int m_iCid;

JalvofenObject(Comm comm, int iType, int cid)
{
   m_comm = comm;
   m_iType = iType;
   m_iCid = cid;
}

public long getID()
{
   return m_comm.getID(m_iType, m_iCid);
}

public String getName()
{
   return m_comm.getColValue(m_iType, m_iCid, "NAME");
}

public String getDescription()
{
   return m_comm.getColValue(m_iType, m_iCid, "DESCRIPTION");
}

public long getCreatedDate()
{
   return Long.parseLong(m_comm.getColValue(m_iType, m_iCid, "TIME0_"));
}

public long getModifiedDate()
{
   return Long.parseLong(m_comm.getColValue(m_iType, m_iCid, "TIME1_"));
}

}
