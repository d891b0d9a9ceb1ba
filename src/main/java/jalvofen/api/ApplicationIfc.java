package jalvofen.api;

public interface ApplicationIfc extends JalvofenObjectIfc
{
}
