package jalvofen.api;

public interface ChannelIfc extends FolderIfc
{
}
