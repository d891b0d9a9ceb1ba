package jalvofen.api;

import selrivik.Comm.Comm;

public class FileFactory extends JalvofenFactory
{

public FileFactory(Comm comm, int iType)
{
   super(comm, iType, null);
}

JalvofenObjectIfc newObject(int cid)
{
   return new File(m_comm, m_iType, cid);
}

}
