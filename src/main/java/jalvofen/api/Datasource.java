package jalvofen.api;

import selrivik.Comm.Comm;

public class Datasource extends JalvofenObject implements DatasourceIfc
{

Datasource(Comm comm, int iType, int cid)
{
   super(comm, iType, cid);
}

public static String getObjectTypeName()
{
   return "DATASOURCE";
}

}
