package jalvofen.api;

public interface RoleIfc extends GroupIfc
{
}
