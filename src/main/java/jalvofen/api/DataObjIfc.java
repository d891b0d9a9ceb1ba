package jalvofen.api;

public interface DataObjIfc extends JalvofenObjectIfc
{
}
