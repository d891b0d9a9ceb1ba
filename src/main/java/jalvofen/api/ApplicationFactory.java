package jalvofen.api;

import selrivik.Comm.Comm;

public class ApplicationFactory extends JalvofenFactory
{

public ApplicationFactory(Comm comm, int iType)
{
   super(comm, iType, null);
}

JalvofenObjectIfc newObject(int cid)
{
   return new Application(m_comm, m_iType, cid);
}

}
