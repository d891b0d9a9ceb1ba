package jalvofen.api;

import selrivik.Comm.Comm;

public class File extends JalvofenObject implements FileIfc
{

File(Comm comm, int iType, int cid)
{
   super(comm, iType, cid);
}

public static String getObjectTypeName()
{
   return "FILE";
}

public String getExtension()
{
   return m_comm.getColValue(m_iType, m_iCid, "TYPE");
}

}
