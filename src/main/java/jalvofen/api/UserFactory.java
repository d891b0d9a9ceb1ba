package jalvofen.api;

import selrivik.Comm.Comm;

public class UserFactory extends JalvofenFactory
{

public UserFactory(Comm comm, int iType)
{
   super(comm, iType, null);
}

JalvofenObjectIfc newObject(int cid)
{
   return new User(m_comm, m_iType, cid);
}

}
