/*
 * Builds a two-dimension cube from a catalog line and two .hie files in a temporary folder, then
 * checks what StrData does with it. The checks cover names and hierarchy, writing and re-reading
 * through keyed streams, rolling data up the hierarchies, and dumping and loading data as text.
 * They also cover descriptor headers, calculated members, truncating large values, extracting a
 * selection, name assembly and printing. Each test builds its own cube, so no state passes between
 * tests.
 */
package selrivik.DataLib;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import selrivik.CommonLibs.Parse;
import selrivik.ParseLib.StrParse;
import selrivik.utils.SelrivikException;

/** A cube read from a catalog and .hie files (read_str), and StrData's jobs on it. */
class StrDataCubeTest {

   @TempDir
   File dir;

   /**
    * Creates the parent folders first, because the .hie files are written into a cube subfolder.
    */
   static void write(File dir, String name, String text) throws Exception {
      File f = new File(dir, name);
      f.getParentFile().mkdirs();
      FileWriter w = new FileWriter(f);
      w.write(text);
      w.close();
   }

   // Region (shown as Area): All(East, West); Product: All(A, B)
   private StrData cube(String app) throws Exception {
      // Each .hie file starts with the dimension's shown name and an optional long name. Each
      // later line gives a member id, its display name and its parent id; All has no parent.
      write(dir, "cube/Region.hie", "Area,Sales region\nAll,All regions\nEast,East,All\nWest,West,All\n");
      write(dir, "cube/Product.hie", "Product\nAll,All products\nA,Product A,All\nB,Product B,All\n");
      StrData sd = new StrData();
      // The first quoted word on the catalog's third line must equal the app argument, otherwise
      // read_str throws. The quoted words after it name the folder holding the .hie files and the
      // dimensions, in order.
      sd.read_str(new BufferedReader(new StringReader("catalog\n0\n\"sales\" \"DBengine\" \"cube\" \"Region\" \"Product\"\n")),
            dir.getPath() + File.separator, app);
      return sd;
   }

   @Test
   void readStrAndStreams() throws Exception {
      StrData sd = cube("sales");
      assertEquals("Region", sd.get_dimname(StrData.FN_SID, 0));
      assertEquals("Sales region", sd.get_dimname(StrData.FN_LONGNAME, 0));
      assertEquals("Product", sd.get_dimname(StrData.FN_LONGNAME, 1));
      assertEquals("West", sd.get_fname(StrData.FN_SID, 0, 2));
      assertEquals("Product A", sd.get_fname(StrData.FN_DISP, 1, 1));
      // B, at index 2 of Product, is one level below the root All.
      assertEquals(1, sd.get_hlevel(1, 2));

      final Hashtable streams = new Hashtable();
      // Keeps each written stream in memory, keyed by kind plus dimension name, so read_str reads
      // back exactly what write_str wrote.
      StreamGen gen = new StreamGen() {
         public InputStream getInputStream(int kind, int version) {
            return getInputStream(kind, "", version);
         }
         public OutputStream getOutputStream(int kind, int version) {
            return getOutputStream(kind, "", version);
         }
         public InputStream getInputStream(int kind, String dim, int version) {
            return new ByteArrayInputStream(((ByteArrayOutputStream) streams.get(kind + dim)).toByteArray());
         }
         public OutputStream getOutputStream(int kind, String dim, int version) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            streams.put(kind + dim, out);
            return out;
         }
      };
      sd.write_str(gen);
      StrData sd2 = new StrData();
      sd2.read_str(gen);
      assertEquals("Product", sd2.get_dimname(StrData.FN_SID, 1));
      assertEquals("Sales region", sd2.get_dimname(StrData.FN_LONGNAME, 0));
      assertEquals("Area", sd2.get_dimname(StrData.FN_NAME, 0));
      assertEquals("All regions", sd2.get_fname(StrData.FN_NAME, 0, 0));
      assertEquals("B", sd2.get_fname(StrData.FN_SID, 1, 2));
      assertEquals(0, sd2.get_hier(1, false).f_parent[2]);

      try {
         cube("nosuchapp");
         fail();
      } catch (SelrivikException e) {
         assertTrue(e.getMessage().endsWith("15"));
      }
   }

   @Test
   void rollUp() throws Exception {
      StrData sd = cube("sales");
      // Cells are laid out as region × 3 + product. Only the four leaf cells are filled, and every
      // All row and column starts at 0; for example, (All, B) = 2 + 4 = 6.
      int[] ydata = {0, 0, 0, 0, 1, 2, 0, 3, 4};
      sd.roll_up(ydata);
      // (East, All) = 1 + 2, (All, A) = 1 + 3, (All, All) = 10
      assertArrayEquals(new int[] {10, 4, 6, 3, 1, 2, 7, 3, 4}, ydata);
   }

   @Test
   void dumpAndLoad() throws Exception {
      StrData sd = cube("sales");
      // -100 is the null value, so the -100 cell must come through the dump and load unchanged.
      sd.set_null(-100);
      int[] ydata = {1, 2, 3, 4, -100, 6, 7, 8, 9};
      VisData vd = sd.read_vd(null);
      StringBuffer buf = new StringBuffer();
      // Writes the structure and the values into buf as text. load_data must consume all of it, as
      // the offset check below confirms.
      sd.dump_data(vd, vd.g_nsels_a, new int[2], null, ydata, null, buf);

      StrData sd2 = new StrData();
      int[] off = {0};
      sd2.load_data(buf.toString(), off);
      assertEquals(buf.length(), off[0]);
      // read_dims and read_values are called after load_data and before any name or data is
      // checked.
      sd2.read_dims();
      sd2.read_values(null);
      assertEquals("Region", sd2.get_dimname(StrData.FN_SID, 0));
      assertEquals("A", sd2.get_fname(StrData.FN_SID, 1, 1));
      assertEquals("Product A", sd2.get_fname(StrData.FN_NAME, 1, 1));
      assertArrayEquals(ydata, sd2.databuffer);
   }

   @Test
   void loadDataWithFilter() throws Exception {
      StrData sd = new StrData();
      // the filter spec ends the header line
      sd.load_data(",12,-,-,data/c.csv,CSVr,/cp,/jdk\nProduct,A\nYear,2001\n-\n-\n-\n", new int[1]);
      assertEquals("CSVr", sd.filetype);
      assertEquals("/cp", sd.classpath);
      assertEquals("/jdk/", sd.javahome);
      assertEquals("data/c.csv", sd.path);
      assertEquals("Product,A", sd.dim_par[1]);
      assertEquals("@", sd.dtfilename);
   }

   @Test
   void loadSubCubesLowerDimLast() throws Exception {
      StrData sd = new StrData();
      sd.load_data(",02,-,-,-\nProduct,A,B,C\nYear,2001,2002\n2,1,0\nB\n2001\n1\n7\n", new int[1]);
      VisData[] vd_a = sd.read_dims();
      // axis1 (Product) is internal dim 0, shown first
      assertArrayEquals(new int[] {1}, vd_a[0].g_fp_a[0]);
      assertArrayEquals(new int[] {0}, vd_a[0].g_fp_a[1]);
      sd.read_values(vd_a);
      assertEquals(7, sd.databuffer[2]);
   }

   @Test
   void descriptorHeader() throws Exception {
      StrData sd = cube("sales");
      sd.setCommName("My cube");
      StringWriter out = new StringWriter();
      // With false, the written header carries the common name, which getCommName reads straight
      // from the text.
      sd.write_desc_header(false, new Parse(out));
      String text = out.toString();
      assertEquals("My cube", StrData.getCommName(text));

      final StrData[] got = new StrData[1];
      RDCaller caller = new RDCaller() {
         public void rd_update1(StrData sd1) {
            got[0] = sd1;
         }
         // No read below may reach rd_update2.
         public void rd_update2(int dim, int shn) {
            fail();
         }
      };
      // Read into the cube that wrote it, the header returns -2 and does not call rd_update1.
      assertEquals(-2, sd.read_desc_header(new StrParse(new BufferedReader(new StringReader(text))), caller, false));
      assertNull(got[0]);
      StrData sd2 = new StrData();
      sd2.set_name("other", null);
      // Read into a different StrData with the last argument true, it also returns -2 and hands
      // that object to rd_update1.
      assertEquals(-2, sd2.read_desc_header(new StrParse(new BufferedReader(new StringReader(text))), caller, true));
      assertSame(sd2, got[0]);

      out = new StringWriter();
      // With true, write_desc_header returns null, and reading what it wrote returns -1.
      assertNull(sd.write_desc_header(true, new Parse(out)));
      assertEquals(-1, sd.read_desc_header(new StrParse(new BufferedReader(new StringReader(out.toString()))), caller, false));
   }

   @Test
   void calculatedMembers() throws Exception {
      StrData sd = cube("sales");
      assertEquals(-1, sd.add_fname(StrData.FN_PARSE, 1, "Product A"));
      assertEquals(-1, sd.del_fname(StrData.FN_PARSE, 1, "Product A"));
      // The second array adds X and Y to Product as members 3 and 4. Both are transient, sit at
      // level 0, and keep their text as the description.
      assertEquals(1, sd.upd_fname(null, new String[][] {null, {"X", "Y"}}, null));
      assertEquals(5, sd.get_nflds(1));
      assertTrue(sd.is_transient(1, 3));
      assertEquals("Y", sd.get_fname(StrData.FN_DESC, 1, 4));
      assertEquals(0, sd.get_hlevel(1, 4));

      int[][] fp_a = {null, {0, 3, 4}};
      // The first array removes X. Y moves down to index 3, and the selection {0, 3, 4} drops X
      // and renumbers Y, leaving {0, 3}.
      assertEquals(2, sd.upd_fname(new String[][] {null, {"X"}}, null, fp_a));
      assertArrayEquals(new int[] {0, 3}, fp_a[1]);
      assertEquals(3, sd.name_to_fid(1, "Y", StrData.FN_SID, 0));
      // The parent table shrinks with the members, to four entries.
      assertEquals(4, sd.get_hier(1, false).f_parent.length);

      // remove_calcs drops the remaining calculated member, which restores three members in both
      // the field count and the member table.
      sd.remove_calcs();
      assertEquals(3, sd.get_nflds(1));
      assertEquals(3, sd.get_memtbl(1).size());
      assertFalse(sd.is_transient(1, 2));
   }

   @Test
   void truncExtractAndNames() throws Exception {
      int[] pow = new int[2];
      // 2000000000 is divided by 10 once, with pow[0] recording one power, and 50 becomes 5 along
      // with it. -9, equal to the last argument, is left as it is. The second array stays
      // unchanged, with pow[0] at 0.
      assertArrayEquals(new int[] {200000000, 5, -9}, StrData.trunc_ydata(new int[] {2000000000, 50, -9}, pow, true, -9));
      assertEquals(1, pow[0]);
      assertArrayEquals(new int[] {300000000, 50}, StrData.trunc_ydata(new int[] {300000000, 50}, pow, true, -9));
      assertEquals(0, pow[0]);

      StrData sd = cube("sales");
      // Region's default selection: its single root All and the children East, West
      VisData vd = new VisData(sd, new int[] {1, 0}, new boolean[][] {{true}, {false, true, true}});
      // The extracted cube keeps Region's three members and Product's two. Its ids come from the
      // display and long names, as Product B and Sales region show.
      StrData sd2 = sd.extract_sd(vd, 0);
      assertEquals(3, sd2.get_nflds(0));
      assertEquals(2, sd2.get_nflds(1));
      assertEquals("Product B", sd2.get_fname(StrData.FN_SID, 1, 1));
      assertEquals("Sales region", sd2.get_dimname(StrData.FN_SID, 0));

      String name = StrData.assemble_name("host", "DBengine", "db", null);
      // Each part is written between backquotes, and the null fourth part is left out.
      assertEquals("`host`DBengine`db`", name);
      assertArrayEquals(new String[] {"host", "DBengine", "db", ""}, StrData.disassemble_name(name));
      // disassemble_name always returns four parts, with empty strings for missing ones, and it
      // also splits a name on a colon.
      assertArrayEquals(new String[] {"h", "t", "", ""}, StrData.disassemble_name("h:t"));
   }

   @Test
   void truncLargeValues() {
      int[] pow = new int[2];
      // In this overload, pow[0] comes back as 10 for a single division by ten, taking 700000000
      // to 70000000.
      int[] ydata = StrData.trunc_ydata(new int[] {700000000, 1}, new int[] {0, -1}, pow, false, 0, 0);
      assertEquals(10, pow[0]);
      assertEquals(70000000, ydata[0]);
   }

   @Test
   void printShowsText() throws Exception {
      StrData sd = cube("sales");
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      PrintStream old = System.out;
      // Captures System.out and restores it in the finally block, so later tests print normally.
      System.setOut(new PrintStream(out));
      try {
         sd.print(4);
      } finally {
         System.setOut(old);
      }
      assertTrue(out.toString().contains("Structure id : sales"));
      // Each member is printed on its own line, indented by two spaces.
      assertTrue(out.toString().contains("\n  West\n"));
   }
}
