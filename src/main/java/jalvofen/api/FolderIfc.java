package jalvofen.api;

public interface FolderIfc extends JalvofenObjectIfc
{
}
