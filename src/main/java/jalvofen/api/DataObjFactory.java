package jalvofen.api;

import selrivik.Comm.Comm;

public class DataObjFactory extends JalvofenFactory
{

public DataObjFactory(Comm comm, int iType)
{
   super(comm, iType, null);
}

JalvofenObjectIfc newObject(int cid)
{
   return new DataObj(m_comm, m_iType, cid);
}

}
