package jalvofen.api;

import selrivik.Comm.Comm;

public class FileTypeFactory extends JalvofenFactory
{

public FileTypeFactory(Comm comm, int iType)
{
   super(comm, iType, null);
}

JalvofenObjectIfc newObject(int cid)
{
   return new FileType(m_comm, m_iType, cid);
}

}
