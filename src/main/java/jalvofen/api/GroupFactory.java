package jalvofen.api;

import selrivik.Comm.Comm;

public class GroupFactory extends JalvofenFactory
{

public GroupFactory(Comm comm, int iType)
{
   super(comm, iType, ",g,");
}

JalvofenObjectIfc newObject(int cid)
{
   return new Group(m_comm, m_iType, cid);
}

}
