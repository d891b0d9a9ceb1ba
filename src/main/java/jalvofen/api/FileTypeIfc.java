package jalvofen.api;

public interface FileTypeIfc extends JalvofenObjectIfc
{
}
