package jalvofen.api;

import selrivik.Comm.Comm;

public class FileType extends JalvofenObject implements FileTypeIfc
{

FileType(Comm comm, int iType, int cid)
{
   super(comm, iType, cid);
}

public static String getObjectTypeName()
{
   return "FILETYPE";
}

}
