package jalvofen.api;

import selrivik.Comm.Comm;

public class RoleFactory extends JalvofenFactory
{

public RoleFactory(Comm comm, int iType)
{
   super(comm, iType, ",r,");
}

JalvofenObjectIfc newObject(int cid)
{
   return new Role(m_comm, m_iType, cid);
}

}
