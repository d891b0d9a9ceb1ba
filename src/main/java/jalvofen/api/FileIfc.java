package jalvofen.api;

public interface FileIfc extends JalvofenObjectIfc
{
   String getExtension();
}
