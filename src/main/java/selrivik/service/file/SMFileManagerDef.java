package selrivik.service.file;

import java.io.IOException;

/**
 * Client of the server's file service. Relative paths are under the server home folder.
 */
public interface SMFileManagerDef
{
   public byte[] getFile(String sPath) throws IOException;

   public void saveFile(String sDir, String sName, byte[] data_a) throws IOException;

   public void destroy();
}
