package jalvofen.api;

import selrivik.Comm.Comm;

public class FolderFactory extends JalvofenFactory
{

public FolderFactory(Comm comm, int iType)
{
   super(comm, iType, ",f,lf,");
}

JalvofenObjectIfc newObject(int cid)
{
   return new Folder(m_comm, m_iType, cid);
}

}
