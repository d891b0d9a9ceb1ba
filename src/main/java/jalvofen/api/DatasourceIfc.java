package jalvofen.api;

public interface DatasourceIfc extends JalvofenObjectIfc
{
}
