/*
 * Supplies the input and output streams that stored structures are read from and written to,
 * chosen by kind and version, with a dimension name for data kept per dimension.
 */
package selrivik.DataLib;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import selrivik.utils.SelrivikException;

/** Streams of a stored structure. Kinds: 0 member table, 1 hierarchy, 3 dimension table. */
public interface StreamGen {
   InputStream getInputStream(int kind, int version) throws IOException, SelrivikException;

   OutputStream getOutputStream(int kind, int version) throws IOException, SelrivikException;

   InputStream getInputStream(int kind, String dim, int version) throws IOException, SelrivikException;

   OutputStream getOutputStream(int kind, String dim, int version) throws IOException, SelrivikException;
}
