package jalvofen.api;

public interface GroupIfc extends JalvofenObjectIfc
{
}
