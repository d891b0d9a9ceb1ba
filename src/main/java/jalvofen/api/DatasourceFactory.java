package jalvofen.api;

import selrivik.Comm.Comm;

public class DatasourceFactory extends JalvofenFactory
{

public DatasourceFactory(Comm comm, int iType)
{
   super(comm, iType, null);
}

JalvofenObjectIfc newObject(int cid)
{
   return new Datasource(m_comm, m_iType, cid);
}

}
