/*
 * Runs Util against the seeded repository database on localhost:5432. Each test gets its own copy
 * of the home folder and an initialized Util; tearDown finalizes that Util and clears
 * selrivik.home. Objects are reached through the factories by type name (RPUSER, FOLDER, FILE, …)
 * and object name. Every expected name, description, order and count comes from the seed data. The
 * one test that changes the database restores it in a finally block.
 */
package jalvofen.api;

import static org.junit.jupiter.api.Assertions.*;

import java.applet.Applet;
import java.io.File;
import java.util.HashMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import selrivik.Comm.Comm;
import selrivik.GRepository.CommRPDBDrv;
import selrivik.TestHost;

/** Util over the repository database of .ci/db-setup.sh (seed.sql). */
public class UtilRepositoryTest
{
   @TempDir
   File tmp;

   String sHome;
   Util util;

   @BeforeEach
   void setUp() throws Exception
   {
      // init receives the copy's path ending with the separator, the same form
      // SMFileManagerFactory.getHome produces.
      sHome = UtilConfigTest.copyHome(tmp).getPath() + File.separator;
      util = init();
   }

   @AfterEach
   void tearDown()
   {
      // Tests that build further Utils finalize those themselves. This call releases only the Util
      // built by setUp.
      util.finalize();
      System.clearProperty("selrivik.home");
   }

   Util init()
   {
      Util u = new Util();
      u.init("localhost", "5432", sHome);
      return u;
   }

   JalvofenObjectIfc get(String sFactory, String sName)
   {
      // getFactory returns a FactoryIfc, so it is cast to JalvofenFactory to look up by name.
      // Unknown names give null, as later tests expect.
      return ((JalvofenFactory) util.getFactory(sFactory)).get(sName);
   }

   @Test
   void initGivesEachFactory() throws Exception
   {
      assertTrue(util.isInitialized());

      Util appUtil = new Util();
      // This is the applet route of init: an Applet from a TestHost built with an empty parameter
      // map, the page examples/test.html and the code location of Comm.
      appUtil.init(new TestHost(new Applet(), new HashMap(), new File("examples/test.html").toURI().toURL(),
                   Comm.class.getProtectionDomain().getCodeSource().getLocation()).applet);
      assertTrue(appUtil.isInitialized());
      String[] sName_a = {"RPUSER", "RPGROUP", "ROLE", "FOLDER", "CHANNEL", "FILE", "DATAOBJ", "DATASRC",
                          "FILETYPE", "APPLICATION"};
      Class[] c_a = {UserFactory.class, GroupFactory.class, RoleFactory.class, FolderFactory.class,
                     ChannelFactory.class, FileFactory.class, DataObjFactory.class, DatasourceFactory.class,
                     FileTypeFactory.class, ApplicationFactory.class};
      // Each name must map to its own factory class, and repeated calls must return the same
      // instance.
      for (int i = 0; i < sName_a.length; i++)
      {
         assertSame(c_a[i], appUtil.getFactory(sName_a[i]).getClass());
         assertSame(appUtil.getFactory(sName_a[i]), appUtil.getFactory(sName_a[i]));
      }
      // Empty, null and unknown names such as "USERS" all throw IllegalArgumentException.
      assertThrows(IllegalArgumentException.class, () -> util.getFactory(""));
      assertThrows(IllegalArgumentException.class, () -> util.getFactory(null));
      assertThrows(IllegalArgumentException.class, () -> util.getFactory("USERS"));
      appUtil.finalize();
   }

   @Test
   void userAndRoleMembership()
   {
      UserFactory userFac = (UserFactory) util.getFactory("RPUSER");
      RoleFactory roleFac = (RoleFactory) util.getFactory("ROLE");
      User admin = (User) userFac.get("administrator");
      User guest = (User) userFac.get("guest");
      RoleIfc admins = (RoleIfc) roleFac.get("Administrators");
      RoleIfc subAdmins = (RoleIfc) roleFac.get("Sub_Administrators");
      assertEquals("administrator", admin.getName());

      // administrator: directly in Administrators, in Sub_Administrators through the group Operators
      assertTrue(admin.isInGroup(admins, false));
      assertFalse(admin.isInGroup(subAdmins, false));
      // The flag decides whether membership through a group counts: false checks only direct
      // membership, true also follows groups.
      assertTrue(admin.isInGroup(subAdmins, true));
      assertFalse(guest.isInGroup(admins, true) || guest.isInGroup(subAdmins, true));

      assertNull(userFac.get("nobody"));
      // Roles and groups are kept by separate factories, so a group name is not found as a role.
      assertNull(roleFac.get("Operators"));   // a group, not a role
      assertNotNull(get("RPGROUP", "Operators"));
   }

   @Test
   void setPasswordPersists() throws Exception
   {
      User admin = (User) ((UserFactory) util.getFactory("RPUSER")).get("administrator");
      Comm comm = util.getComm();
      int iType = comm.getObjTypeID("RPUSER");
      int cid = comm.findObject(iType, "administrator");
      // The old password and modification time are kept so that the finally block can restore
      // them.
      String sOld = comm.getColValue(iType, cid, "PASSWORD");
      long lModified = admin.getModifiedDate();
      assertEquals(Util.encrypt("admin"), sOld);
      try
      {
         admin.setPassword(Util.encrypt("secret"));
         // commitAll writes to the database. A fresh Util from init then reads the stored values,
         // which shows they persisted and were not only cached.
         util.commitAll();

         Util util2 = init();
         Comm comm2 = util2.getComm();
         int cid2 = comm2.findObject(iType, "administrator");
         assertEquals(Util.encrypt("secret"), comm2.getColValue(iType, cid2, "PASSWORD"));
         assertTrue(admin.getModifiedDate() > lModified);
         // The MODIFIED column holds the modification time as decimal text.
         assertEquals(admin.getModifiedDate(), Long.parseLong(comm2.getColValue(iType, cid2, "MODIFIED")));
         util2.finalize();
      }
      finally
      {
         // Written straight through the driver, so later tests see the seeded values even when an
         // assertion above fails.
         CommRPDBDrv drv = new CommRPDBDrv();
         drv.init(new String[] {"localhost", "5432"});
         drv.update(admin.getID(), new String[] {"PASSWORD", "TIME1_"}, new String[] {sOld, String.valueOf(lModified)});
         drv.close();
      }
   }

   @Test
   void categoryTypesFactoryNamesAndCase()
   {
      assertEquals("FOLDER", util.getCategoryType(get("FOLDER", "Reports").getID()));
      assertEquals("CHANNEL", util.getCategoryType(get("CHANNEL", "News").getID()));
      assertNull(util.getCategoryType(-1));
      // Folders and channels are both categories, but the FOLDER factory must not find a channel.
      assertNull(get("FOLDER", "News"));   // a channel, not a folder

      String[][] s_m = {{"RPUSER", "guest"}, {"ROLE", "Administrators"}, {"RPGROUP", "Operators"},
                        {"CHANNEL", "News"}, {"FOLDER", "Reports"}, {"FILE", "sales.csv"},
                        {"APPLICATION", "SpaceCharts"}, {"DATAOBJ", "Sales"}, {"DATASRC", "ODBC"},
                        {"FILETYPE", "CSV"}};
      // getFactoryName maps each object back to the factory name it was fetched by.
      for (int i = 0; i < s_m.length; i++)
         assertEquals(s_m[i][0], util.getFactoryName(get(s_m[i][0], s_m[i][1])));

      // Lookups ignore case by default; with case sensitivity on, only the exact name matches.
      assertNotNull(get("RPUSER", "Administrator"));
      util.setCaseSensitive(true);
      assertNull(get("RPUSER", "Administrator"));
      assertNotNull(get("RPUSER", "administrator"));
      util.setCaseSensitive(false);
      assertNotNull(get("RPUSER", "GUEST"));
   }

   @Test
   void clearCacheAndRefresh()
   {
      FactoryIfc fac = util.getFactory("FILE");
      util.clearCache();
      // After clearCache the object is loaded again and must still carry its seeded description.
      assertEquals("Yearly budget", get("FILE", "budget.rdb").getDescription());

      // refresh re-initializes with the given type files and replaces the factory instances.
      util.refresh("localhost", "5432", sHome, "otype.cm", "rtype.cm");
      assertTrue(util.isInitialized());
      assertNotSame(fac, util.getFactory("FILE"));
      assertEquals("rdb", ((FileIfc) get("FILE", "budget.rdb")).getExtension());

      File dir = new File(sHome, "packages/selrivik/Comm/conversion-combined");
      // Renaming the type files and passing the new names shows that refresh uses the names it is
      // given.
      new File(dir, "otype.cm").renameTo(new File(dir, "other-otype.cm"));
      new File(dir, "rtype.cm").renameTo(new File(dir, "other-rtype.cm"));
      util.refresh("localhost", "5432", sHome, "other-otype.cm", "other-rtype.cm");
      assertTrue(util.isInitialized());
   }

   @Test
   void initReadsTheBundleFromTheCodeBaseAndStartsWithoutUniversalPrefs() throws Exception
   {
      File home = new File(sHome);
      UtilConfigTest.write(new File(home, "packages/API.properties"), "codeBaseKey=from the code base\n");
      UtilConfigTest.write(new File(home, "Universal.conf"), "path=" + sHome + "packages/selrivik/Comm/conversion-combined/\n"
                           + "webURL=" + home.toURI() + "\n");
      Util u = new Util();
      // With local resources off and a null home, the bundle must come from
      // packages/API.properties. Universal.conf points path and webURL into the copy for that run.
      u.setUseLocalResources(false);
      u.init("localhost", "5432", null);
      assertEquals("from the code base", u.getMessage("codeBaseKey"));
      u.finalize();

      // Without Universal.conf, init must still succeed.
      new File(home, "Universal.conf").delete();
      u = init();
      assertTrue(u.isInitialized());
      u.finalize();
   }

   @Test
   void sortMergeAndTrim()
   {
      JalvofenObjectIfc sales = get("FILE", "sales.csv"), budget = get("FILE", "budget.rdb");
      JalvofenObjectIfc notes = get("FILE", "notes.txt");
      JalvofenObjectIfc[] file_a = {sales, budget, notes};
      int[] iSort_a = {Util.SORT_NAME, Util.SORT_DESCRIPTION, Util.SORT_EXT, Util.SORT_CREATED, Util.SORT_MODIFIED};
      JalvofenObjectIfc[][] sorted_m = {{budget, notes, sales}, {notes, sales, budget}, {sales, budget, notes},
                                        {sales, notes, budget}, {notes, budget, sales}};
      for (int i = 0; i < iSort_a.length; i++)
      {
         assertArrayEquals(sorted_m[i], Util.sort(file_a, iSort_a[i], true));
         JalvofenObjectIfc[] desc_a = {sorted_m[i][2], sorted_m[i][1], sorted_m[i][0]};
         // For each sort key, descending order must be the exact reverse of ascending order for
         // these three files.
         assertArrayEquals(desc_a, Util.sort(file_a, iSort_a[i], false));
      }

      // The second lookup of budget.rdb must not appear twice in the merged array, which keeps
      // first-seen order.
      JalvofenObjectIfc[] merged_a = Util.mergeArrays(new JalvofenObjectIfc[][] {{sales, budget}, {get("FILE", "budget.rdb"), notes}});
      assertArrayEquals(file_a, merged_a);
      // trimArray drops the nulls and keeps the order of the rest.
      assertArrayEquals(new JalvofenObjectIfc[] {sales, notes}, Util.trimArray(new JalvofenObjectIfc[] {null, sales, null, notes}));
   }

   @Test
   void relatedObjectsMeetTheConditions()
   {
      Comm comm = util.getComm();
      int iCat = comm.getObjTypeID("CATEGORY"), iFile = comm.getObjTypeID("FILE");
      int cid = comm.findObject(iCat, "Reports");
      // With every filter null or -1, all three files of Reports are returned.
      int[] iAll_a = util.getRelatedObjs(iCat, cid, iFile, null, null, null, null, true, null, -1, -1, -1, -1, -1, -1);
      assertEquals(3, iAll_a.length);

      String[][] s_m = {
         names(util.getRelatedObjs(iCat, cid, iFile, null, null, null, null, true, new String[] {"CSV", "txt"}, -1, -1, -1, -1, -1, -1)),
         names(util.getRelatedObjs(iCat, cid, iFile, "*e*", null, "*s*", null, true, null, 2000, -1, -1, 5000, -1, -1)),
         names(util.getRelatedObjs(iCat, cid, iFile, null, null, null, new char[] {'r', 'p'}, true, null, -1, -1, -1, -1, -1, -1)),
         names(util.getRelatedObjs(iCat, cid, iFile, null, null, null, new char[] {'r', 'p'}, false, null, -1, -1, -1, -1, -1, 2000))};
      // "CSV" selects sales.csv, so extensions are expected to match regardless of case.
      assertEquals("sales.csv,notes.txt", String.join(",", s_m[0]));
      assertEquals("notes.txt", String.join(",", s_m[1]));
      assertEquals("sales.csv", String.join(",", s_m[2]));
      assertEquals("sales.csv,notes.txt", String.join(",", s_m[3]));

      // The array form returns one result array per parent, in order; News yields none under this
      // condition.
      int[][] iCid_m = util.getRelatedObjs(iCat, new int[] {cid, comm.findObject(iCat, "News")}, iFile, null,
                                           null, null, null, true, null, 1000, -1, -1, -1, -1, -1);
      assertEquals(3, iCid_m[0].length);
      assertEquals(0, iCid_m[1].length);
   }

   String[] names(int[] cid_a)
   {
      String[] s_a = new String[cid_a.length];
      for (int i = 0; i < cid_a.length; i++)
         s_a[i] = util.getComm().getName(util.getComm().getObjTypeID("FILE"), cid_a[i], 0);
      return s_a;
   }
}
