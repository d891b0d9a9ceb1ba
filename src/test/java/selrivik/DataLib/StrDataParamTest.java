/*
 * Tests StrData built on a bare Applet whose parameters come from a TestHost map, read the way the
 * chart applet reads them. Each test builds a fresh cube, calls read_dims before read_values, and
 * then checks the cell buffer or the VisData from read_vd or read_dims. Data files are written
 * into the temporary directory, and "@name" values read them relative to the "path" parameter
 * under that directory.
 */
package selrivik.DataLib;

import static org.junit.jupiter.api.Assertions.*;

import java.applet.Applet;
import java.io.File;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import selrivik.TestHost;

/** StrData(Applet, maxdims, mindims) as CCCApp uses it: read_dims, read_values, read_vd. */
class StrDataParamTest {

   /**
    * JUnit gives each test a new directory, which serves as both the document base and the code
    * base of the host.
    */
   @TempDir
   File dir;

   /**
    * Takes alternating name/value pairs, so an odd count throws at kv[i + 1]. The default
    * delimiter is put first, so a pair naming "delimiter" replaces it.
    */
   private StrData cube(String... kv) throws Exception {
      Hashtable params = new Hashtable();
      params.put("delimiter", ",");
      for (int i = 0; i < kv.length; i += 2)
         params.put(kv[i], kv[i + 1]);
      Applet ap = new Applet();
      // The constructor sets itself as the applet's stub, so the host needs no variable. It
      // lowercases the parameter names.
      new TestHost(ap, params, new File(dir, "page.html").toURI().toURL(), dir.toURI().toURL());
      return new StrData(ap, 32, 2);
   }

   @Test
   void inlineParameters() throws Exception {
      // Values are in order with axis1 varying fastest, so 10, 20, 30 are A, B, C for 2001. dimid1
      // gives the SID of the dimension and then of A and B; C has no entry and keeps "C" as its
      // SID.
      StrData sd = cube("axis1", "Product,A,B,C", "axis2", "Year,2001,2002", "values", "10,20,30,40,50,60",
            "dimid1", "PROD,pa,pb", "sel1", "A,C", "axisorder", "2,1", "xnum2", "2002",
            "secondscale1", "B", "syncscale1", "1");
      // read_dims returns null because no nsubcharts is given.
      assertNull(sd.read_dims());
      assertTrue(sd.read_values(null));
      // axis1 is internal dim 1 and varies fastest
      assertEquals("Product", sd.get_dimname(StrData.FN_DISP, 1));
      assertEquals("PROD", sd.get_dimname(StrData.FN_SID, 1));
      assertEquals("pb", sd.get_fname(StrData.FN_SID, 1, 1));
      assertEquals("C", sd.get_fname(StrData.FN_SID, 1, 2));
      assertEquals("B", sd.get_fname(StrData.FN_DISP, 1, 1));
      assertEquals(10, sd.databuffer[0]);
      assertEquals(20, sd.databuffer[1]);
      assertEquals(60, sd.databuffer[5]);

      // Parameters numbered by axis land at the internal dim: sel1 "A,C" gives fields {0, 2} on
      // dim 1, and secondscale1 "B" gives {1}.
      VisData vd = sd.read_vd(null);
      assertArrayEquals(new int[] {0, 1}, vd.g_index_a);
      assertArrayEquals(new int[] {0, 2}, vd.g_fp_a[1]);
      assertArrayEquals(new int[] {0, 1}, vd.g_fp_a[0]);
      assertEquals(2, vd.g_xnum[0]);
      assertArrayEquals(new int[] {1}, vd.g_ss_a[1]);
      assertEquals(1, vd.g_sync_a[1]);
   }

   @Test
   void floatDataNullsAndLowerDimLast() throws Exception {
      // With lowerdimfirst 0 the cell index is year + 2 * product. The leading blank before x
      // still leaves x null. Only three values are given for four cells.
      StrData sd = cube("axis1", "Product,A,B", "axis2", "Year,2001,2002", "lowerdimfirst", "0",
            "floatdata", "12", "nullvalue", "-1", "values", "1.5, x,30000000.5");
      sd.read_dims();
      sd.read_values(null);
      // axis2 varies fastest; x and the missing value are null
      assertEquals(150, sd.databuffer[0]);
      assertEquals(-1, sd.databuffer[1]);
      assertEquals(3, sd.databuffer[2]);
      assertEquals(50, sd.g_flag_buf[2]);
      assertEquals(-1, sd.databuffer[3]);

      // a value equal to the null value is null, on the float and on the double path
      for (String fd : new String[] {"1", "11"}) {
         // Y has one field, so there are two cells. When nullvalue is set, a null cell holds that
         // value, -999 here, just as -1 did above.
         sd = cube("axis1", "Product,A,B", "axis2", "Y,1", "floatdata", fd, "nullvalue", "-999",
               "values", "-999,2");
         sd.read_dims();
         sd.read_values(null);
         assertEquals(-999, sd.databuffer[0]);
      }
   }

   @Test
   void filesAndHierarchy() throws Exception {
      // Commas and newlines both separate names, and the empty name after "A," is skipped, so the
      // fields are A, B, C.
      StrDataCubeTest.write(dir, "data/prod.txt", "Product,A,\nB,C");
      // The first line gives the dimension's name and long name. Each later line gives a field,
      // its display name and its parent, so 2001 and 2002 sit one level under All.
      StrDataCubeTest.write(dir, "data/Year.hie", "Year,Calendar year\nAll,All years\n2001,Year 2001,All\n2002,Year 2002,All\n");
      StrDataCubeTest.write(dir, "data/vals.txt", "1,2,3,\n4,5,6,7,8,9");
      StrDataCubeTest.write(dir, "data/sel.txt", "A,C");
      StrData sd = cube("axis1", "@prod.txt", "axis2", "@Year.hie", "values", "@vals.txt", "sel1", "@sel.txt",
            "path", "data");
      sd.read_dims();
      sd.read_values(null);
      assertEquals("Year", sd.get_dimname(StrData.FN_SID, 0));
      assertEquals("Calendar year", sd.get_dimname(StrData.FN_LONGNAME, 0));
      assertEquals("2001", sd.get_fname(StrData.FN_SID, 0, 1));
      assertEquals("Year 2001", sd.get_fname(StrData.FN_DISP, 0, 1));
      assertEquals(1, sd.get_hlevel(0, 2));
      assertEquals("C", sd.get_fname(StrData.FN_NAME, 1, 2));
      assertEquals(9, sd.databuffer[8]);
      assertArrayEquals(new int[] {0, 2}, sd.read_vd(null).g_fp_a[0]);
   }

   @Test
   void subCharts() throws Exception {
      StrData sd = cube("axis1", "Product,A,B,C", "axis2", "Year,2001,2002", "nsubcharts", "2",
            "subaxis11", "A,B", "subaxis12", "2002", "subaxis21", "C", "subvalues1", "1,2", "subvalues2", "3,4");
      VisData[] vd_a = sd.read_dims();
      assertEquals(2, vd_a.length);
      assertArrayEquals(new int[] {0, 1}, vd_a[0].g_fp_a[1]);
      assertArrayEquals(new int[] {1}, vd_a[0].g_fp_a[0]);
      // no subaxis22: the top level, here all years
      assertArrayEquals(new int[] {0, 1}, vd_a[1].g_fp_a[0]);
      assertTrue(sd.read_values(vd_a));
      assertEquals(1, sd.databuffer[3]);
      assertEquals(2, sd.databuffer[4]);
      assertEquals(3, sd.databuffer[2]);
      assertEquals(4, sd.databuffer[5]);
      // Cells no sub-chart covers keep -2147483647, the null marker used when no nullvalue is set.
      assertEquals(-2147483647, sd.databuffer[0]);
   }

   @Test
   void subChartsLowerDimLast() throws Exception {
      // Axis2 varies fastest, so B in 2002 is cell year + 2 * product = 1 + 2 * 1 = 3.
      StrData sd = cube("axis1", "Product,A,B,C", "axis2", "Year,2001,2002", "lowerdimfirst", "0",
            "nsubcharts", "1", "subaxis11", "B", "subaxis12", "2002", "subvalues1", "7");
      VisData[] vd_a = sd.read_dims();
      assertArrayEquals(new int[] {1}, vd_a[0].g_fp_a[0]);
      assertArrayEquals(new int[] {1}, vd_a[0].g_fp_a[1]);
      sd.read_values(vd_a);
      assertEquals(7, sd.databuffer[3]);
   }

   @Test
   void noValuesParameter() throws Exception {
      // Without "values", read_values still returns true. The errormsg text goes to sErrorMsg, and
      // every cell stays at the null marker.
      StrData sd = cube("axis1", "Product,A,B", "axis2", "Year,2001", "errormsg", "No data");
      sd.read_dims();
      assertTrue(sd.read_values(null));
      assertEquals("No data", sd.sErrorMsg);
      assertEquals(-2147483647, sd.databuffer[1]);
   }
}
