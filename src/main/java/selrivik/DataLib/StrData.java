/*
 * Holds the structure of a multidimensional cube and its values as one flat int buffer. The
 * structure covers dimension names in eight name types, member tables, per-dimension hierarchies
 * and stride sizes. It is filled from one of several sources: applet parameters with delimited
 * value strings or '@' files, a serialized descriptor parsed by param_from_str and load_data, a
 * DimHierDef proxy that returns serialized dimension, member and hierarchy bytes, or StreamGen and
 * hierarchy-file readers. Once names and member counts are set, create_gsize must run so that
 * offsets into databuffer are right. read_values, read_subvalues or read_query then fill the int
 * values; when data is floating point, values too large for an int are split into a high part and
 * a nine-digit low part kept in g_flag_buf or a returned flag buffer. A static cache keyed by
 * structure id lets instances share one proxy, and roll_up sums child members into their parents
 * along each hierarchy.
 */
package selrivik.DataLib;

import selrivik.AppletUtil.APUTResourceBundle;
import selrivik.ClntLib.ClntComm;
import selrivik.CommonLibs.Gutil;
import selrivik.CommonLibs.Htmlpar;
import selrivik.CommonLibs.Parse;
import selrivik.ParseLib.ClntCommParse;
import selrivik.ParseLib.StrParse;
import selrivik.utils.SelrivikException;
import selrivik.utils.StringTable;

import java.applet.Applet;
import java.awt.Component;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

import netscape.security.ForbiddenTargetException;
import netscape.security.PrivilegeManager;

import jalvofen.api.Util;

/**
 * Structure data of a cube: dimensions, member names, hierarchies and the data buffer.
 * Name types 0..3 are real names, 4..7 are logical names derived from real ones.
 */
public class StrData {

   /**
    * Indexes into the descriptor array that read_combo reads; the subaxis entries start at 4 and
    * the subvalue entries at 10, so each block has room for RC_MSUBS (6) subcharts.
    */
   private static final int RC_MSUBS          = 6;
   private static final int RC_NSUBCHARTS     = 0;      // number of subcharts
   private static final int RC_DELIMITER      = 1;      // delimiter character
   private static final int RC_SECONDSCALE    = 2;      // second scale present
   private static final int RC_SYNCSCALE      = 3;      // synchronize scales
   private static final int RC_SUBAXIS        = 4;      // axis variation along subcubes or subcharts
   private static final int RC_SUBVALUES      = 10;     // values from subcubes or subcharts
   private static final int RC_SUBTYPE        = 16;
   private static final int RC_SUBCOLORS      = 22;
   private static final int RC_SIZE           = 28;

   /**
    * Codes stored in error_num; error_string maps code n to entry n-1 of error_msg_tbl, so 0 means
    * no error.
    */
   private static final int E_NO_DIM          = 1;      // Error reading dimension
   private static final int E_BAD_DIM         = 2;      // Parsing error while reading dimension
   private static final int E_SMALL_DIM       = 3;      // Not enough valid fields in dimension
   private static final int E_NO_HIER         = 4;      // Error reading hierarchy
   private static final int E_BAD_HIER        = 5;      // Parsing error while reading hierarchy
   private static final int E_NO_NAME         = 6;      // Error reading member names
   private static final int E_BAD_NAME        = 7;      // Parsing error while reading member names
   private static final int E_PROXY           = 8;      // Proxy creation error
   private static final int E_INITDB          = 9;      // DB init error

   /**
    * Shared by all instances and filled from the resource bundle on the first error_string call.
    */
   private static String[] error_msg_tbl = null;

   /**
    * Equals 2147483647 * 1000000000 + 899999999; trunc_ydata treats a rebuilt 64-bit value whose
    * magnitude reaches this bound as an overflow.
    */
   public static final long OVERFLOW_VAL = 2147483647899999999L;

   // Field group options
   public static final int FN_SID        =   0;
   /**
    * Real name types, stored per dimension in dim_names rows 0..3; FN_SID is also the type the
    * proxy and dimtbl use as the dimension key.
    */
   public static final int FN_NAME       =   1;
   public static final int FN_LONGNAME   =   2;
   public static final int FN_DESC       =   3;
   /**
    * Count of real name types; get_dimname and get_dimnames fall back only inside the real group
    * 0..3 or the logical group 4..7, never across them.
    */
   private static final int FN_RSIZE      =   4;

   // Field syntax types
   public static final int FN_QUERY      =   4;
   /**
    * Logical types 4..7 hold no arrays of their own: set_dlognames makes them point at the SID or
    * NAME row.
    */
   public static final int FN_PARSE      =   5;

   // Field usage types
   public static final int FN_DISP       =   7;
   public static final int FN_LIST       =   6;

   /**
    * Length of the outer array of dim_names, real and logical types together.
    */
   private static final int FN_SIZE       =   8;

   private static final int MAXFTDIMS     =   3;

   /**
    * get_dbtype(String) returns the position of the type name in dbtype_a plus one, so these codes
    * follow that array's order; dbtype 0 means values come from parameters or files, not from a
    * database.
    */
   public static final int DBTYPE_DBENGINE = 1;
   public static final int DBTYPE_HOLOS    = 2;
   public static final int DBTYPE_ESSBASE  = 3;
   public static final int DBTYPE_EXPRESS  = 4;
   public static final int DBTYPE_DB2OLAP  = 5;
   public static final int DBTYPE_OOI      = 6;
   public static final int DBTYPE_PLATO    = 7;
   public static final int DBTYPE_SAP      = 8;

   private static final String[] dbtype_a = { "DBengine", "Holos", "Essbase",
      "Express", "DB2 OLAP", "OOI", "MSOLAP", "SAPBW" };

   // Filter type and command line; %%%% is replaced by the classpath
   private static final String[][] filter_tbl = {
      { "RDBr", "java -classpath %%%% selrivik.filters.Readrdb" },
      { "CSVr", "java -classpath %%%% selrivik.filters.Readcsv" } };

   /**
    * Added to data_float by set_float to mark double parsing; get_float and get_rawdf subtract it
    * again before using the power of ten.
    */
   private static final int DBL_FLAG = 1000000000;
   private static final int LDIMNAME = 256;
   private static final int LFLDNAME = 256;
   /**
    * Capacity of the token array read_dims parses one dimension string into, so at most this many
    * fields, name included, are taken.
    */
   static final int MAXDIMSIZE = 3000;
   static final char USE_DEF = '-';
   /**
    * Placeholder id for a structure without a real identifier; set_name, construct and
    * load_strdata treat it like null, so it is never used as a cache key.
    */
   private static final String DUMMY_STR_ID = "notitle";

// Data buffer

   String         str_name    =  null;
   /**
    * Structure id, also the key under which the proxy is cached; error_string appends it to
    * messages.
    */
   String         str_id      = DUMMY_STR_ID;
   /**
    * Dimensions whose current hierarchy has shared nodes, appended by add_str_dim; only the first
    * str_dim_size entries are valid, and null means none.
    */
   int[]          str_dim;
   int            str_dim_size;
   /**
    * Map from this structure's dimensions to indexes in mdimnames, set by set_mdn; null when every
    * master dimension is loaded.
    */
   int[]          sd_mdn;
   /**
    * SID names of every dimension the proxy lists for the structure, loaded once by
    * load_mdimnames; mdimtbls keeps all real name rows of those dimensions for load_dim.
    */
   private String[] mdimnames;
   private String[][] mdimtbls;
   private String[] mdimtopfld;
   /**
    * Indexed [name type][dimension]; logical rows share the array object of a real row, so an edit
    * to the real row shows through the logical type too.
    */
   private String[][] dim_names;
   private boolean bFullyFilled = false;
   /**
    * dim_nflds counts members including transient ones appended at the end; dim_nflds0 counts only
    * permanent ones, so any field id at or above dim_nflds0[dim] is transient.
    */
   private int[]          dim_nflds;          // Not final, as can be updated by DB
   private int[]          dim_nflds0;
   /**
    * Hierarchy per dimension; null means the dimension is flat, and several methods then report
    * level 0 or top field 0.
    */
   private DimHier[]      curr_hier;
   /**
    * dimhierproxy serves the serialized dimension, member and hierarchy bytes and query results;
    * g_dp is the proxy handed to the new instances that load_strdata builds.
    */
   private DimHierDef     dimhierproxy;
   private DimHierDef     g_dp;
   /**
    * Maps dimension SID names to dimension indexes for load_hier, load_members and the
    * load_dimhier loops.
    */
   private StringTable    dimtbl;
   public DimMemberTable[] memtbl;

   private String               DataBaseType;
   private String                 DBfile;
   private String               str_user;
   private String               str_pass;

// StrData constants

   int[] gsize;
   /**
    * gsize holds the stride of each dimension in databuffer: the last is 1 and each other is the
    * product of the member counts of all later dimensions, so values are stored row-major with the
    * last dimension varying fastest and databuffer has gsize[0] * dim_nflds[0] cells.
    */
   public int[] databuffer;
   /**
    * Second-scale lists built during read_vd0, one per dimension: element 0 is the dimension
    * number, then the field ids; cleared after the view takes them.
    */
   int[][] ss_a;
   /**
    * When set, numbered parameters such as dim1 or sel1 describe the last internal dimension, so
    * parameter order is reversed against internal order.
    */
   boolean lowerdimfirst;

   int gndims;
   String[] dim_par0;   // dimension parameters in original order
   String[] dim_par;    // real display parameters

   /**
    * Raw per-dimension option strings in internal order, read from applet parameters or a
    * descriptor and parsed later by read_vd0.
    */
   String orderstr;
   String[] ssstr_a;
   String[] sssync_a;
   String[] xnumstr_a;
   String[] selstr_a;
   String[] dimidstr_a;
   String[][] scfp_a;
   String[] scv_a;
   public int[][] g_efid_a = null;

   /**
    * Set by set_float and unpacked by get_float: 0 means integer data, otherwise a signed power of
    * ten with optional +1 and DBL_FLAG markers.
    */
   public int data_float;          // REAL data indicator
   public int overflow_val;

   /**
    * Separator between tokens in value strings, member lists and selection strings; replaced by
    * the delimiter parameter or the first character of a descriptor header.
    */
   char delimiter = '`';

// Filter specific

   String path;
   /**
    * path is the prefix for relative '@' file names; filetype names the filter type, values holds
    * the inline values or an '@' file reference, and dtfilename is what read_values reads from
    * ('@' when a filter is used).
    */
   String filetype;
   String values;
   String dtfilename;
   /**
    * Stream opened by read_dims for filtered input and left open, so read_values continues reading
    * the values section from the same stream; filtered_acomm is the matching connection.
    */
   BufferedReader filtered_is;
   ClntComm filtered_acomm;

// DB specific

   int dbtype;
   /**
    * dbtype 0 means file or inline values; any other value makes read_values return false and data
    * must come from read_query. dbparam is the query header, for example 'query|Sales||' or
    * 'query|Sales||x=1 ', put in front of direct queries.
    */
   String dbparam;
   boolean quoted_query;
   String database;
   String strfile;
   public ClntComm qu_acomm = null;

// Web specific

   Object app;
   Component container;
   /**
    * docbase is the directory URL prefix used in filter 'read|' commands, and doc_base the base
    * for relative file URLs.
    */
   String docbase;
   URL doc_base;
   /**
    * False when the page is served from a cgi-bin, servlet or scripts path; then doc_base is the
    * code base and, with a session id, files are fetched through the session servlet.
    */
   boolean use_doc_base;
   String sessionid = null;

   public String sErrorMsg = null;   // Error message

// Scratchpad area

   int[] gfid_a;
   /**
    * Scratch state for roll_up only: gfid_a holds the current member per dimension and gdatabuf
    * the buffer being summed; both are reset to null afterwards.
    */
   int[] gdatabuf;

   /**
    * Filled by param_from_str from the filter spec and substituted into the filter_tbl command
    * line by read_dims.
    */
   String javahome;
   String classpath;
   /**
    * When true, selections, second-scale and xnum entries are numeric field indexes instead of
    * member names.
    */
   boolean g_is_index;

   /**
    * read_values and read_subvalues switch null handling on with -2147483647 when it is off, and
    * dump_data prints any value from g_nullval to g_nullval+9 as '*', which covers the error codes
    * read_query adds.
    */
   boolean use_nullval;
   boolean use_errorcode;
   int g_nullval;

   /**
    * When true, a dimension the proxy has no member or hierarchy data for makes load_members or
    * load_hier return -1 so the dimension is dropped, instead of throwing.
    */
   private boolean allow_emptydim = true;

   public Adapter adapter;

   /**
    * Allocated on the first value that needs a low part and filled with -1; from then on every
    * later value writes its own entry.
    */
   int[] g_flag_buf; // low-order parts of large values, -1 where unused; null if none

   /**
    * 0 for no error, otherwise one of the E_ codes; read through error_string, and load_strdata
    * callers check it on new instances.
    */
   private int    error_num;

   /**
    * Connection settings kept so that load_strdata can build new instances for other structures
    * with the same credentials.
    */
   private String g_uuid;
   private String g_port;
   private String g_protocol;
   private String g_userdomain;
   private int g_auth;
   private int g_sec;
   private int g_version;
   /**
    * When prodmachine is set before construct runs, the new proxy connects to prodmachine on
    * prodport instead of the applet's code base host.
    */
   private String prodport;
   private String prodmachine;

   /**
    * Drops the query connection so the next read_query without a proxy opens a new one.
    */
   public void shutdown() {
      if(qu_acomm != null) {
         qu_acomm.shutDown();
         qu_acomm = null;
      }
   }

   /**
    * Static cache shared by all instances: oCacheKeys_a and oCacheBuf_a are parallel,
    * iCacheEntries counts used slots and cache_size is the capacity.
    */
   private static Object[] oCacheBuf_a, oCacheKeys_a;
   private static int cache_size, iCacheEntries;
   private static final int cache_initsize = 10;

   /**
    * Takes an index from findCachedObject, where -1 means not found and gives null.
    */
   private static Object getCachedObject(int id) {
      return id < 0? null: oCacheBuf_a[id];
   }

   /**
    * Linear search by key equality; a null key never matches and yields -1.
    */
   private static int findCachedObject(String sKey) {
      if(sKey != null) {
         for(int i = 0; i < iCacheEntries; i++) {
            if(oCacheKeys_a[i] != null && sKey.equals(oCacheKeys_a[i]))
               return i;
         }
      }
      return -1;
   }

   /**
    * Drops every entry; cache_size is left unchanged, but the null arrays make the next
    * addCachedObject allocate at the initial size again.
    */
   public static void clear_cache() {
      oCacheBuf_a = null;
      oCacheKeys_a = null;
      iCacheEntries = 0;
   }

   /**
    * An existing key returns its index without replacing the stored object, so the first object
    * cached under an id stays. When full, both arrays double, so capacity grows 10, 20, 40.
    */
   private static int addCachedObject(String sKey, Object obj) {
      int idx;
      Object[] obj_a;

      if(obj == null || sKey == null) return -1;
      if((idx = findCachedObject(sKey)) >= 0)
         return idx;
      if(oCacheBuf_a == null) {
         oCacheBuf_a = new Object[cache_initsize];
         oCacheKeys_a = new Object[cache_initsize];
         iCacheEntries = 0;
         cache_size = cache_initsize;
      } else if(iCacheEntries >= cache_size) {

         // Both arrays grow together so each key keeps the index of its object.
         obj_a = oCacheBuf_a;
         oCacheBuf_a = new Object[cache_size + cache_size];
         System.arraycopy(obj_a, 0, oCacheBuf_a, 0, cache_size);
         obj_a = oCacheKeys_a;
         oCacheKeys_a = new Object[cache_size + cache_size];
         System.arraycopy(obj_a, 0, oCacheKeys_a, 0, cache_size);
         cache_size += cache_size;
      }
      oCacheBuf_a[iCacheEntries] = obj;
      oCacheKeys_a[iCacheEntries] = sKey;
      iCacheEntries++;
      return iCacheEntries - 1;
   }

   /**
    * 0 when the instance reads files or inline values; set by the constructors, get_dbtype(String)
    * or set_database.
    */
   public int get_dbtype() {
      return dbtype;
   }

   // Set user interface container for this StrData
   public void set_container(Component ctnr) {
      container = ctnr;
   }

   // Get user interface container of this StrData
   public Component get_container() {
      return container;
   }

   /**
    * Asks the proxy for its last message; null when no proxy is attached.
    */
   public String get_errormsg() {
      return dimhierproxy == null ? null : dimhierproxy.getErrorMsg();
   }

   /**
    * One message per E_ code 1..9, loaded from the resource bundle into the shared table.
    */
   private void initializeErrorMsg() {
      error_msg_tbl = new String[9];
      error_msg_tbl[0] = APUTResourceBundle.getString("SDT_0");
      error_msg_tbl[1] = APUTResourceBundle.getString("SDT_1");
      error_msg_tbl[2] = APUTResourceBundle.getString("SDT_2");
      error_msg_tbl[3] = APUTResourceBundle.getString("SDT_3");
      error_msg_tbl[4] = APUTResourceBundle.getString("SDT_4");
      error_msg_tbl[5] = APUTResourceBundle.getString("SDT_5");
      error_msg_tbl[6] = APUTResourceBundle.getString("SDT_6");
      error_msg_tbl[7] = APUTResourceBundle.getString("SDT_7");
      error_msg_tbl[8] = APUTResourceBundle.getString("SDT_8");
   }

   /**
    * Example: error_num E_PROXY (8) gives table entry 7, then ':', then the structure id.
    */
   public String error_string() {
      if (error_msg_tbl == null)
         initializeErrorMsg();
      if (error_num == 0)
         return null;
      return (new StringBuffer()).append(error_msg_tbl[error_num - 1]).append(':').
             append(str_id).toString();
   }

   /**
    * The name set here is written after '&&' by write_desc_header.
    */
   public void setCommName(String name) {
      str_name = name;
   }

   public String getCommName() {
      return str_name;
   }

   /**
    * Returns the first quoted text after the '&&' marker that write_desc_header emits, or null
    * when the marker or either quote is missing; for '#00000 "id" && "Sales"' it gives Sales.
    */
   public static String getCommName(String ds) {
      int i = ds.indexOf("&&");
      int j;
      if(i == -1)
         return null;
      if((i = ds.indexOf('"', i + 1)) == -1)
         return null;
      i++;
      if((j = ds.indexOf('"', i)) == -1)
         return null;
      return ds.substring(i, j);
   }

   /**
    * The name argument is not stored. Registers the current proxy under the new id so later
    * constructors with the same id reuse it; with no proxy yet, or a null or dummy id, nothing is
    * cached.
    */
   public void set_name(String sid, String name) {
      str_id = sid;
      addCachedObject(sid == null || sid.equals(DUMMY_STR_ID)? null: sid, dimhierproxy);
   }

   /**
    * Returns the previous setting so a caller can restore it after a temporary change.
    */
   public boolean set_allow_emptydim(boolean flag) {
      boolean flag0 = allow_emptydim;
      allow_emptydim = flag;
      return flag0;
   }

   /** Generate an array of string IDs describing this StrData.
    * Array contents are "d", "f", "d", "f" etc. for the dimensions with shared nodes
    */

   public String[] gen_id() {

      // Each shared-node dimension contributes two entries, its SID name and the SID name of the
      // field its hierarchy reports through get_topnsf, so read_desc_header can reload the same
      // subhierarchies.
      if (str_dim == null)
         return null;
      int idx = str_dim_size;
      String[] str_a = new String[idx * 2];
      for (int k = 0; k < idx; k++) {
         int dim = str_dim[k];
         str_a[k*2] = get_dimname(FN_SID, dim);
         int fid = curr_hier[dim].get_topnsf();
         str_a[k*2+1] = get_fname(FN_SID, dim, fid);
      }
      return str_a;
   }

   /** Extract the first quoted string.
    */

   public static String getStrID(String ds) {
      // Example: for '#00000 "abc" x' it returns abc; the text must contain two double quotes.
      int startIndex = ds.indexOf('"') + 1;
      int endIndex = ds.indexOf('"', startIndex);
      return ds.substring(startIndex, endIndex);
   }

   /**
    * Reports the subhierarchy number only for dimensions recorded in str_dim; any other dimension
    * gives 0.
    */
   public int get_shn(int dim) {
      if (str_dim == null)
         return 0;
      for (int idx = 0; idx < str_dim_size; idx++) {
         if (str_dim[idx] == dim)
            return curr_hier[dim].subhier_no;
      }
      return 0;
   }

   /**
    * Array indexed by dimension; dimensions without shared nodes stay 0, and the result is null
    * when no shared-node dimension exists.
    */
   public int[] get_shn() {
      if (str_dim != null) {
         int[] shn = new int[gndims];
         for (int idx = 0; idx < str_dim_size; idx++) {
            int dim = str_dim[idx];
            shn[dim] = curr_hier[dim].subhier_no;
         }
         return shn;
      }
      return null;
   }

   public int[] get_mdn() {
      return sd_mdn;
   }

   /**
    * Maps each given name, or this structure's own SID names when dsize is 0, to its index in
    * mdimnames; a name not found keeps index 0. Equal sizes with no names given mean the structure
    * holds all master dimensions, so sd_mdn becomes null; equal sizes with names give the identity
    * map. Only the no-name form stores its result in sd_mdn. Example: master {A,B,C} and own
    * dimensions {C,A} give {2,0}.
    */
   public int[] set_mdn(String[] dname_a, int dsize) {
      String[] mdnames = mdimnames;
      boolean has_d = dsize > 0;

      int[] mdn_a;

      if(mdnames == null) {
         mdn_a = null;
      } else {
         int size = has_d ? dsize : gndims;
         int msize = mdnames.length;
         if(size == msize) {
            if(!has_d) {
               sd_mdn = null;
               return null;
            }
            mdn_a = new int[size];
            for(int idx = 0; idx < size; idx++)
               mdn_a[idx] = idx;
         } else {
            String str;
            int idx, k;
            mdn_a = new int[size];
            for(idx = 0; idx < size; idx++) {
               str = has_d ? dname_a[idx] : get_dimname(FN_SID, idx);
               for(k = 0; k < msize; k++) {
                  if(str.equals(mdnames[k])) {
                     mdn_a[idx] = k;
                     break;
                  }
               }
            }
         }
      }
      if(!has_d)
         sd_mdn = mdn_a;
      return mdn_a;
   }

   public String[] get_mdimnames() {
      return mdimnames;
   }

   public String[] get_mdimtopfld() {
      return mdimtopfld;
   }

   /**
    * Copies the first size names; size 0 or less clears the master list.
    */
   public void set_mdimnames(String[] mdnames, int size) {
      if (size > 0) {
         mdimnames = new String[size];
         for (int idx = 0; idx < size; idx++)
            mdimnames[idx] = mdnames[idx];
      } else
         mdimnames = null;
   }

   /**
    * Unlike set_mdimnames, size 0 gives an empty array and only a negative size clears.
    */
   public void set_mdimtopfld(String[] mdtopfld, int size) {
      if (size >= 0) {
         mdimtopfld = new String[size];
         for (int idx = 0; idx < size; idx++)
            mdimtopfld[idx] = mdtopfld[idx];
      } else
         mdimtopfld = null;
   }

   /** Find structure identifier */

   public String get_name(int opt) {
      // The option is ignored; the structure id is returned for every value.
      return str_id;
   }

   /** Find number of fields in dimension */

   public int get_nflds(int dim) {
      // Count includes transient members; dim_nflds0 holds the permanent count.
      return dim_nflds[dim];
   }

   public int[] get_nflds() {
      return dim_nflds;
   }

   /** Get name of dimension, falls back to lower types of the same group until a nonempty result is found */

   public String get_dimname(int type, int dim) {

      // When the requested type has no name, lower types of the same group are tried: FN_DISP (7)
      // walks 6, 5, 4 and stops before 3, while FN_DESC (3) walks down to FN_SID (0). Null when no
      // type in the group has a name for dim.
      String name;
      if (dim_names[type] != null && (name = dim_names[type][dim]) != null)
         return name;
      int lim = (type >= FN_RSIZE) ? FN_RSIZE : 0;
      while(--type >= lim) {
         if (dim_names[type] != null && (name = dim_names[type][dim]) != null)
            return name;
      }
      return null;
   }

   /**
    * Picks the highest row at or below type within its group that exists, then fills that row's
    * missing entries through get_dimname's fallback. The result is a new array, so callers may
    * change it without touching dim_names.
    */
   public String[] get_dimnames(int type) {
      int ndims = gndims;
      String[] dname, dname0;
      int idx, lim;

      if(type >= FN_RSIZE ) {
         lim = FN_RSIZE;
      } else {
         lim = FN_SID;
      }
      while(type >= lim && dim_names[type] == null) {
           type--;
      }
      dname = new String[ndims];
      dname0 = dim_names[type];
      for(idx = 0; idx < ndims; idx++) {
         dname[idx] = dname0[idx] == null ? get_dimname(type, idx) : dname0[idx];
      }
      return dname;
   }

   /** Translate a name into a dimension number; type -1 cycles over all real name types */

   public int name_to_dim(String dname, int type) {
      // With type -1 the real types are tried in order SID, NAME, LONGNAME, DESC, and the first
      // match wins; -1 when no type matches.
      int k, idx;
      String[] dname_a;
      if (type == -1) {
         for (k = 0; k < FN_RSIZE; k++) {
            dname_a = get_dimnames(k);
            for (idx = 0; idx < gndims; idx++) {
               if (dname_a[idx].equals(dname))
                  return idx;
            }
         }
      } else {
         dname_a = get_dimnames(type);
         for (idx = 0; idx < gndims; idx++) {
            if (dname_a[idx].equals(dname))
               return idx;
         }
      }
      return -1;
   }

  /**
   * Returns 0 for every dimension and name.
   */
  public int get_attrid(int dim, String name)
  {
     return 0;
  }

   /**
    * The proxy loads the attribute values for the given field ids, keyed by the dimension's SID
    * name.
    */
   public int[] load_attrval(int dim, int[] fid_a, int attr) {
      return dimhierproxy.loadAttributes(get_dimname(FN_SID, dim), fid_a, attr);
   }

   /** Set real names of the dimensions for one type (0 .. 3) */

   public void set_drealname(int type, String[] name_a) {
      // Logical types are rejected with a console message because they must point at a real row
      // through set_dlogname.
      if (type >= FN_RSIZE)
         System.out.println("set_drealname: ERROR - cannot set log name");
      else
         dim_names[type] = name_a;
   }

   /**
    * The same array serves all four real types, so any later edit to one row changes all of them.
    */
   public void set_drealnames(String[] name_a) {
      for (int idx = 0; idx < FN_RSIZE; idx++)
         dim_names[idx] = name_a;
      bFullyFilled = true;
   }

   /** Set all dimension real names of one structure */

   public void set_drealnames(String[][] name_a) {
      // name_a must have at least four rows; null rows are allowed and are skipped by the name
      // lookups.
      for (int idx = 0; idx < FN_RSIZE; idx++)
         dim_names[idx] = name_a[idx];
      bFullyFilled = true;
   }

   /** Set dimension logical name based on a real one */

   public void set_dlogname(int tgt, int src) {
      // The logical row becomes the same array object as the source row, not a copy.
      if (tgt < FN_RSIZE || src >= FN_RSIZE)
         System.out.println("set_dlogname: ERROR - wrong src or tgt " + tgt + " " + src);
      else
         dim_names[tgt] = dim_names[src];
   }

   /**
    * Display, parse and list names read the NAME row, query names the SID row. Must run again
    * whenever dim_names is rebuilt, or the logical rows stay null or point at old arrays.
    */
   public void set_dlognames() {
      set_dlogname(FN_DISP, FN_NAME);
      set_dlogname(FN_PARSE, FN_NAME);
      set_dlogname(FN_QUERY, FN_SID);
      set_dlogname(FN_LIST, FN_NAME);
   }

   /**
    * Members are loaded before the hierarchy because load_hier reads the dimension index that
    * load_members resolves. Returns -1 only when a load throws.
    */
   public int load_subhier(int dim, int shn) {
      String dname = get_dimname(FN_SID, dim);

      try {
         load_members(dname, shn);
         load_hier(dname, shn);
      } catch (Exception e) {
         return -1;
      }
      return 0;
   }

   /**
    * Loads the subhierarchy that contains member fname and returns its number; -1 when a load
    * throws.
    */
   public int load_subhier(int dim, String fname) {
      String dname = get_dimname(FN_SID, dim);

      try {
         int shn = load_members(dname, fname);
         load_hier(dname, shn);
         return shn;
      } catch (Exception e) {
         return -1;
      }
   }

   /** Return member name of the given type */

   public String get_fname(int type, int dim, int fid) {
      // Any exception, such as a missing member table, is printed and turned into null.
      try {
         return memtbl[dim].getName(type, fid);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * The proxy may have come from the static cache and be shared with other instances.
    */
   public DimHierDef get_dimhierdef() {
      return dimhierproxy;
   }

   public StringTable get_fnames(int type, int dim) {
      try {
         return memtbl[dim].getStringTable(type);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   public DimMemberTable get_memtbl(int dim) {
      try {
         return memtbl[dim];
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Translate a name into a field number.
    * opt == 0 means "search all fields", otherwise it searches only the transient fields;
    * type == -1 means try all real name types, otherwise use the type given.
    */

   public int name_to_fid(int dim, String name, int type, int opt) {
      // Searches up to the current count so transient members are included; opt other than 0
      // starts at the first transient id.
      int idx = 0, id = -1;
      int nxs = dim_nflds[dim];
      int start = opt == 0 ? 0 : dim_nflds0[dim];
      try {
         if (type == -1) {
            for (idx = 0; idx < FN_RSIZE; idx++) {
               if ((id = memtbl[dim].getID(idx, name, start, nxs)) >= 0)
                  return id;
            }
         } else
            id = memtbl[dim].getID(type, name, start, nxs);

         return id;

      } catch (Exception e) {
         e.printStackTrace();
         return -1;
      }
   }

   /** Replace the member table of a dimension with the given names */

   public void set_frealname(int type, int dim, String[] name_a) {
      // Replaces the whole table of dim, so names of other types are lost; dim_nflds[dim] must
      // already hold the member count. On failure the old table stays.
      DimMemberTable dt;
      try {
         dt = new DimMemberTable(dim_nflds[dim], FN_RSIZE, null);
         dt.append(type, 0, name_a);
      } catch (Exception e) {
         e.printStackTrace();
         return;
      }
      memtbl[dim] = dt;
   }

   /**
    * Builds a table with only one name type, holding the SID names.
    */
   public void set_frealnames(int dim, String[] name_a) {
      DimMemberTable dt;
      try {
         dt = new DimMemberTable(dim_nflds[dim], 1, null);
         dt.append(FN_SID, 0, name_a);
      } catch (Exception e) {
         e.printStackTrace();
         return;
      }
      memtbl[dim] = dt;
   }

   /**
    * Reuses the given arrays or allocates empty ones sized gndims, so gndims must be set first;
    * dim_names is reset every time, so names must be set after this call.
    */
   private void init_names(DimMemberTable[] dim_a, DimHier[] hier_a) {

      curr_hier = hier_a != null ? hier_a : new DimHier[gndims];
      memtbl = dim_a != null ? dim_a : new DimMemberTable[gndims];
      dim_names = new String[FN_SIZE][];
   }

   /** Append a transient name. Returns field id, or -1 if it already exists. */

   public int add_fname(int type, int dim, String name) {

      // Duplicates are checked only in the given type. dim_nflds is not changed here; upd_fname
      // counts successful adds and adjusts it.
      if (name_to_fid(dim, name, type, 0) >= 0)
         return -1;
      try {
         return memtbl[dim].appendTransient(type, name);
      } catch (Exception e) {
         e.printStackTrace();
         return -1;
      }
   }

   /** Delete a transient name. Returns 0, or -1 on error. */

   public int del_fname(int type, int dim, String name) {

      // An unknown name passes fid -1 on to the table; any exception this raises gives -1.
      try {
         memtbl[dim].deleteTransient(name_to_fid(dim, name, type, 0));
         return 0;
      } catch (Exception e) {
         e.printStackTrace();
         return -1;
      }
   }

   /** Get hierarchy of given dimension, creating a flat one if forced */

   public DimHier get_hier(int dim, boolean force) {

      // A forced flat hierarchy is built on the fly and not stored in curr_hier.
      DimHier dh;

      if ((dh = curr_hier[dim]) == null && force)
         dh = new DimHier(dim_nflds[dim]);

      return dh;
   }

   public void set_hier(int dim, DimHier dh) {
      curr_hier[dim] = dh;
   }

   public void set_is_index(boolean is_index) {
      g_is_index = is_index;
   }

   /** Find hierarchy level of field in dimension */

   public int get_hlevel(int dim, int fid) {

      // A flat dimension reports level 0 for every field.
      DimHier dh;
      if ((dh = curr_hier[dim]) == null)
         return 0;

      return dh.get_hlevel(fid);
   }

   /** Get top field in displayable hierarchy */

   public int get_topfld(int dim) {

      // A flat dimension reports field 0 as its top.
      DimHier dh;
      if ((dh = curr_hier[dim]) != null)
         return dh.get_topfld();
      else
         return 0;
   }

   /** Set database type and parameters */

   public void set_database(int type, String db, String sfile, String dbn, String dbp,
                            boolean qt) {

      // Example: dbn 'Sales' and dbp 'x=1' give 'query|Sales||x=1 '; dbp null gives
      // 'query|Sales||'.
      dbtype = type;
      dbparam = (new StringBuffer("query|")).append(dbn).append((dbp != null ?
                (new StringBuffer("||")).append(dbp).append(' ').toString() : "||")).toString();
      quoted_query = qt;
      database = db;
      strfile = sfile;
   }

   /** Set null value */

   public void set_null(int val) {
      // Also switches null handling on; there is no call here that turns it off again.
      g_nullval = val;
      use_nullval = true;
   }

   public void set_errorcode(boolean flag) {
      use_errorcode = flag;
   }

   /** Return null value, if used */

   public boolean get_null(int[] val_a) {

      // Writes the null value into val_a[0] even when null handling is off; the return says
      // whether it applies.
      val_a[0] = g_nullval;
      return use_nullval;
   }

   public void setConnection(ClntComm acomm) {
      // A connection set here is used by read_query's direct-query path and closed by shutdown.
      qu_acomm = acomm;
   }

   /**
    * Truncate data with large-value flags to integer.
    * pow_a[0] is the result exponent,
    * pow_a[1] is set to the overflow code if an overflow occurs
    */

   public static int[] trunc_ydata(int[] ydata, int[] flag_buf, int[] pow_a,
                                   boolean un, int nv, int ov) {
      // Rebuilds each value as high * 1000000000 + low from ydata and flag_buf, where -1 means no
      // low part, so flag_buf needs one entry per value. The divisor is a power of ten derived
      // from the largest of the positive maximum, the negative magnitude and the range. Null
      // entries pass through when un is set, and overflowing values become ov scaled by the same
      // divisor, also reported in pow_a[1].
      int dsize = ydata.length;
      long[] lydata = new long[dsize];
      long lval;
      long min = 0, max = 0, div;
      int val, idx, pow;

      for (idx = 0; idx < dsize; idx++) {
         val = ydata[idx];
         if (!un || val != nv) {
            lval = flag_buf[idx] == -1 ? ydata[idx] : ydata[idx] * 1000000000L + flag_buf[idx];
            if (lval < OVERFLOW_VAL && lval > -OVERFLOW_VAL) {
               if (lval > max)
                  max = lval;
               if (lval < min)
                  min = lval;
            }
         } else
            lval = nv;
         lydata[idx] = lval;
      }
      // Now calculate the exponent
      ydata = new int[dsize];
      // Whichever is larger wins: largest positive value, largest negative magnitude, or the
      // spread between them.
      long range = max - min;
      min = -min;
      if (min > max)
         max = min;
      if (range > max)
         max = range;
      // Example: max 5,000,000,000,000 divided by 2147483647 gives 2328, log10 is about 3.37, so
      // pow is 4 and every value is divided by 10^4, putting the maximum at 500,000,000.
      max /= 2147483647L;
      float logVal = (float)(Gutil.log10(max));

      pow = Math.round(logVal) + 1;
      // pow is at least 1, so values are always divided by at least 10.
      if (pow < 1)
         pow = 1;
      for (div = 10, idx = 1; idx < pow; idx++)
         div *= 10;
      // The overflow marker is scaled like the data so it keeps its place relative to the values.
      ov /= div;
      for (idx = 0; idx < dsize; idx++) {
         lval = lydata[idx];
         if (un && lval == nv) {
            ydata[idx] = nv;
         } else if (lval < OVERFLOW_VAL && lval > -OVERFLOW_VAL) {
            ydata[idx] = (int) (lval / div);
         } else {
            ydata[idx] = ov;
            pow_a[1] = ov;
         }
      }
      pow_a[0] = pow;
      return ydata;
   }

   /**
    * Truncate integer data by one decimal if its range is too large.
    * pow_a[0] is result exponent (0 if no truncation),
    * pow_a[1] is set to 0
    */

   public static int[] trunc_ydata(int[] ydata, int[] pow_a,
                                   boolean un, int nv) {
      // Values are divided by 10 only when the largest of maximum, negative magnitude and range
      // reaches 1073741823; pow_a[0] is then 1, otherwise 0 and ydata is returned unchanged.
      int dsize = ydata.length;
      long range, lmax;
      int val, idx, max, min, pow, div;

      pow_a[1] = 0;
      for (max = 0, min = 0, idx = 0; idx < dsize; idx++) {
         val = ydata[idx];
         if (!un || val != nv) {
            if (val > max)
               max = val;
            if (val < min)
               min = val;
         }
      }
      // The range is computed in long because max - min can exceed int range, for example
      // 2000000000 - (-2000000000).
      lmax = max;
      range = lmax - min;
      min = -min;
      if (min > max)
         lmax = min;
      if (range > lmax)
         lmax = range;
      if (lmax < 1073741823L) {
         pow_a[0] = 0;
         return ydata;
      }

      int[] ydata2;

      // Null entries keep the null value instead of being divided, so they stay recognizable.
      for (div = 10, pow = 1, ydata2 = new int[dsize], idx = 0; idx < dsize; idx++) {
         val = ydata[idx];
         if (un && val == nv)
            ydata2[idx] = nv;
         else
            ydata2[idx] = val / div;
      }
      pow_a[0] = pow;
      return ydata2;

   }

   /**
    * Example: member counts {4, 3, 5} give gsize {15, 5, 1}, so cell (i, j, k) sits at i*15 + j*5
    * + k. An existing gsize is reused and must have gndims entries.
    */
   public void create_gsize() {
      int n, idx;
      int[] nflds = dim_nflds, size_a;

      size_a = gsize;
      if (size_a == null)
         gsize = size_a = new int[gndims];
      size_a[idx = gndims - 1] = 1;

      for (n = idx - 1; n >= 0; n--)
         size_a[n] = size_a[n + 1] * nflds[n + 1];
   }

   public StrData() {
      this( null );
   }

   /**
    * Leaves the structure empty, with no proxy and dbtype 0.
    */
   public StrData(Object ap) {
      app = ap;
      dbtype = 0;
   }

   /**
    * Builds a self-contained structure from in-memory names and data, with no proxy; fewer than
    * two dimensions leave it unfilled. dim_nflds keeps nflds by reference, while dim_nflds0 gets a
    * copy so later transients can be told apart; fname[i] must hold nflds[i] names.
    */
   public StrData(Object ap, int ndims, String[] dname,
                  int[] nflds, String[][] fname, int[] data) {

      if (ndims < 2) return;

      app = ap;
      gsize = new int[ndims];
      gndims = ndims;
      init_names( null, null );
      // init_names must come first because it resets dim_names; the names are then shared across
      // all real types and aliased into the logical ones.
      set_drealnames(dname);

      set_dlognames();
      dim_nflds = nflds;
      dim_nflds0 = new int[ndims];
      System.arraycopy(nflds, 0, dim_nflds0, 0, ndims);
      for (int idx = 0; idx < ndims; idx++)
         set_frealnames(idx, fname[idx]);
      create_gsize();
      databuffer = data;
      use_nullval = false;
      filetype = null;
      dbtype = 0;
      data_float = 0;
   }

   public int get_dbtype(String databasetype) {
      // Adds one to the index get_param reports for the name in dbtype_a, giving the DBTYPE_ code.
      return Htmlpar.get_param(databasetype, dbtype_a, 0) + 1;
   }

   /**
    * Translates master-dimension indexes back to SID names, loading the master list on demand;
    * null when that load fails.
    */
   public String[] create_dname2(int[] mdn_a) {
      int msize = mdn_a.length;
      String[] dname2 = new String[msize];
      if (mdimnames == null) {
         try {
            load_mdimnames();
         } catch (Exception e) {
            return null;
         }
      }
      for(int idx = 0; idx < msize; idx++)
         dname2[idx] = mdimnames[mdn_a[idx]];
      return dname2;
   }

   /**
    * Reuses this instance when it has a real id, otherwise builds a new one from sname, whose
    * fields are location, type, database file and application as disassemble_name splits them,
    * using the stored credentials. A load runs when a new instance is built, a subset of
    * dimensions is requested, the current one is a subset, members are named, or shared-node
    * dimensions exist; otherwise the instance is returned unchanged. On a load failure error_num
    * is set on this instance and null is returned.
    */
   public StrData load_strdata(String sname, String[] dname2,
                               int dsize2, String[] dname, String[] fname, int dsize) {
      StrData sd;
      String s_a[];
      boolean not_full = false, has_hie = false;

      if (str_id == null || str_id.equals(DUMMY_STR_ID))
         sd = null;
      else {
         sd = this;
         if (sd.mdimnames == null) {
            try {
               sd.load_mdimnames();
            } catch (Exception e) {

            }
         }
         not_full  = sd.sd_mdn != null;
         has_hie  = sd.str_dim != null;
      }
      if (sd == null || dsize2 > 0 || not_full || dsize > 0 || has_hie) {
         if (sd == null) {
            s_a = disassemble_name(sname);
            sd = new StrData((Applet)app, g_dp, null, s_a[1], str_user, str_pass,
                             s_a[0], s_a[3], s_a[2], g_version, g_protocol,
                             g_auth, g_sec, g_uuid, g_port, g_userdomain);

            // The failed instance is returned so the caller can read its error_string.
            if (sd.error_num != 0)
               return sd;
         }
         try {
            if (dsize2 > 0)
               sd.load_dimensions(dname2, dsize2, dname, fname, dsize);
            else
               sd.load_all(dname, fname, dsize);
         } catch (Exception e) {
            error_num = E_BAD_DIM;
            e.printStackTrace();
            return null;
         }
      }
      return sd;
   }

   /**
    * Same decision as the name-based variant, but subhierarchies are chosen by number; here a
    * failure to load the master names aborts with E_BAD_DIM instead of being ignored.
    */
   public StrData load_strdata(String sname, String[] dname2, int dsize2, int[] shn_a) {
      StrData sd;
      String s_a[];
      boolean not_full = false, has_hie = false;

      if (str_id == null || str_id.equals(DUMMY_STR_ID))
         sd = null;
      else {
         sd = this;
         if (sd.mdimnames == null) {
            try {
               sd.load_mdimnames();
            } catch (Exception e) {
               error_num = E_BAD_DIM;
               return null;
            }
         }
         not_full  = sd.sd_mdn != null;
         has_hie  = sd.str_dim != null;
      }
      if (sd == null || dsize2 > 0 || not_full || shn_a != null || has_hie) {
         if (sd == null) {
            s_a = disassemble_name(sname);
            sd = new StrData((Applet)app, g_dp, null, s_a[1], str_user, str_pass,
                             s_a[0], s_a[3], s_a[2], g_version, g_protocol,
                             g_auth, g_sec, g_uuid, g_port, g_userdomain);

            if (sd.error_num != 0)
               return sd;
         }
         try {
            if (dsize2 > 0)
               sd.load_dimensions(dname2, dsize2, shn_a);
            else
               sd.load_all( shn_a);
         } catch (Exception e) {
            error_num = E_BAD_DIM;
            return null;
         }
      }
      return sd;
   }

   public StrData(Applet ap, DimHierDef dhproxy, String username, String passwd) {
      // Connection settings come from applet parameters; a missing version defaults to 1, auth and
      // sec to 0, and a DEBUG parameter of any value turns on proxy debugging.
      String databasetype = ap.getParameter("filetype");
      String machine = ap.getParameter("machine");
      String dbfile = ap.getParameter("strfile");
      String dbname = ap.getParameter("database");
      String uuid = ap.getParameter("uuid");
      String port = ap.getParameter("port");
      prodport = ap.getParameter("prodport");
      // prodmachine falls back to the machine parameter, so construct uses the production host
      // path whenever either parameter is given.
      if ((prodmachine = ap.getParameter("prodmachine")) == null)
         prodmachine = machine;
      String debug = ap.getParameter("DEBUG");
      String version = ap.getParameter("version");
      String protocol = ap.getParameter("protocol");
      String auth = ap.getParameter("auth");
      String sec = ap.getParameter("sec");
      String userdomain = ap.getParameter("userdomain");
      construct(ap, dhproxy, null, debug, databasetype, username, passwd,
                machine, dbname, dbfile, version == null ? 1 : Integer.parseInt(version),
                protocol, auth == null ? 0 : Integer.parseInt(auth),
                sec == null ? 0 : Integer.parseInt(sec), uuid, port, userdomain);
   }

   /**
    * Only stores credentials and connection settings for later load_strdata calls; no proxy is
    * created and no structure is read.
    */
   public StrData(Applet ap, String username, String passwd, DimHierDef dhproxy,
                  String uuid, String port, int version, String protocol, int auth,
                  int sec, String userdomain) {
      app = ap;
      str_user = username;
      str_pass = passwd;
      g_uuid = uuid;
      g_port = port;
      g_dp = dhproxy;
      g_version = version;
      g_protocol = protocol;
      g_auth = auth;
      g_sec = sec;
      g_userdomain = userdomain;
   }

   /**
    * Example: ('host', 'T', 'file', 'app') gives '`host`T`file`app'; a null application leaves the
    * last field empty.
    */
   public static String assemble_name(String sLocation, String sType, String sDatabase, String sApplication) {

      char delimiter  = '`';

      return (new StringBuffer()).append(delimiter).append(sLocation).append(delimiter).
             append(sType).append(delimiter).append(sDatabase).append(delimiter).append(
                      (sApplication == null ? "" : sApplication)).toString();
   }

   /**
    * A leading backquote selects backquote as separator, otherwise ':' is used. Example:
    * '`host`T`file`app' gives {host, T, file, app}. Fields 2 and 3 become empty strings when
    * absent; sName must not be empty.
    */
   public static String[] disassemble_name(String sName) {
      char delim;
      String[] s_a = new String[4];

      char c = sName.charAt(0);

      if (c == '`') {
         delim = c;
         sName = sName.substring (1);
      } else
         delim = ':';
      Htmlpar.get_subsparams(sName, 4, delim, s_a, 0);
      if (s_a[2] == null)
         s_a[2] = "";
      if (s_a[3] == null)
         s_a[3] = "";
      return s_a;
   }

   /**
    * dbhome is passed on to construct.
    */
   public StrData(Applet ap, DimHierDef dhproxy, String dbhome,
                  String databasetype, String username, String passwd,
                  String machine, String dbname, String dbfile, int version,
                  String protocol, int auth, int sec, String uuid, String port,
                  String userdomain) {
      construct(ap, dhproxy, dbhome, null, databasetype, username, passwd,
                machine, dbname, dbfile, version, protocol, auth, sec, uuid,
                port, userdomain);
   }

   /**
    * flag is read from prodmachine as it stands when construct starts, which the applet
    * constructor has already set. Without a production host the proxy connects to the applet's
    * code base host with port 0, otherwise to prodmachine on prodport. A proxy cached under the
    * same id is reused, but initDB still runs on it.
    */
   private void construct(Applet ap, DimHierDef dhproxy, String dbhome, String debug,
                          String databasetype, String username, String passwd,
                          String machine, String dbname, String dbfile, int version,
                          String protocol, int auth, int sec, String uuid, String port,
                          String userdomain) {

      boolean flag = prodmachine == null;

      error_num = 0;
      app = ap;
      if (ap != null)
         get_datapars(ap);
      DataBaseType = databasetype;
      database = dbname;
      DBfile = dbfile;
      str_user = username;
      str_pass = passwd;
      // For a new instance the proxy is not yet assigned, so this call only sets the id; caching
      // happens at the end of construct.
      set_name(assemble_name(machine, databasetype, dbfile, dbname), null);

      filetype = null;
      dbtype = get_dbtype(databasetype);

      if(dhproxy == null) {
         try {

           dimhierproxy = (DimHierDef)getCachedObject(findCachedObject(
                 str_id == null || str_id.equals(DUMMY_STR_ID) ? null : str_id));
            if(dimhierproxy == null) {
               dimhierproxy = new DimHierProxy(flag ? ap : null, flag ?
                     ap.getCodeBase().getHost() : prodmachine, flag ? 0 :
                     Integer.parseInt(prodport), false);
            }
         } catch (Exception e) {
            error_num = E_PROXY;
            e.printStackTrace();
            return;
         }
         if (dimhierproxy.initDB(DataBaseType,
                                 username, passwd, machine, database, DBfile,
                                 version, protocol, auth, sec, uuid, port, userdomain
                                 ) != 0) {
            error_num = E_INITDB;
            return;
         }
      } else
         dimhierproxy = dhproxy;

      if (debug != null)
         dimhierproxy.set_debug();
      // Registers the proxy under the id so later instances for the same structure share it.
      addCachedObject(str_id == null || str_id.equals(DUMMY_STR_ID) ? null : str_id, dimhierproxy);
   }

   /**
    * Delete and add transient members of the dimensions.
    * Result is 0 if no hierarchy changed; 1 is added if members were added
    * and 2 if members were deleted.
    */

   public int upd_fname(String[][] del_list, String[][] add_list, int[][] fp_a) {

      // Deletes first, then adds, then compacts each dimension's transients, remapping fp_a rows
      // through compactTransient. Only the net change per dimension updates dim_nflds and the
      // hierarchy. Example: deleting 2 names and adding 1 in one dimension gives net -1, so only
      // del_clist runs and the result is 2 even though a name was added.
      int idx, k, i, ndims, ret = 0;
      String[] name_p;
      String name;
      int[] count_a;
      int[] fp_p;
      boolean added = false, deleted = false;
      DimHier dh;

      ndims = gndims;
      count_a = new int[ndims];
      if (del_list != null) {
         for (idx = 0; idx < ndims; idx++) {
            if ((name_p = del_list[idx]) == null)
               continue;
            k = name_p.length;
            for (i = 0; i < k; i++) {
               // A null entry ends a delete list, while the add loop below skips nulls and goes
               // on.
               if ((name = name_p[i]) == null)
                  break;
               if (del_fname(FN_PARSE, idx, name) >= 0)
                  count_a[idx]--;
            }
         }
      }
      if (add_list != null) {
         for (idx = 0; idx < ndims; idx++) {
            if ((name_p = add_list[idx]) == null)
               continue;
            k = name_p.length;
            for (i = 0; i < k; i++) {
               if ((name = name_p[i]) == null)
                  continue;
               if (add_fname(FN_PARSE, idx, name) >= 0)
                  count_a[idx]++;
            }
         }
      }
      for (idx = 0; idx < ndims; idx++) {
         fp_p = fp_a != null ? fp_a[idx] : null;
         try {
            fp_p = get_memtbl(idx).compactTransient(fp_p);
            if (fp_a != null)
               fp_a[idx] = fp_p;
         } catch (Exception ex) {
            ex.printStackTrace();
         }
         if ((k = count_a[idx]) == 0)
            continue;
         // dim_nflds0 is left alone, so the added members stay transient.
         dim_nflds[idx] += k;
         if ((dh = curr_hier[idx]) != null) {
            if (k < 0) {
               dh.del_clist(-1, -k);
               deleted = true;
            } else {
               dh.add_clist(-1, k);
               added = true;
            }
         }
      }
      if (added)
         ret++;
      if (deleted)
         ret += 2;
      return ret;
   }

   /**
    * Units digit n gives the scale 10^n; a negative setting means division instead of
    * multiplication. The tens digit k adds markers: odd k means double parsing (DBL_FLAG), and k
    * of 2 or more adds 1, which get_float reads back as no rounding. Example: '13' gives 1000 +
    * DBL_FLAG, and '-22' gives -101.
    */
   private void set_float(String rs) {

      int n, m, idx;
      boolean is_div, is_dbl, nr;

      if (rs != null) {
         n = Integer.parseInt(rs);
         if (n < 0) {
            n = -n;
            is_div = true;
         } else
            is_div = false;

         if (n > 9) {
            int k = n / 10;
            n %= 10;
            nr = k >= 2;
            is_dbl = k % 2 == 1;
         } else
            nr = is_dbl = false;

         for (m = 1, idx = 0; idx < n; idx++)
            m *= 10;
         if (nr)
            m += 1;
         if (is_dbl)
            m += DBL_FLAG;
         if (is_div)
            m = -m;
         data_float = m;
      } else
         data_float = 0;
   }

   /**
    * Returns the signed exponent n: sign and DBL_FLAG are stripped, and the logarithm rounds away
    * the +1 marker. Example: -101 becomes 101, log10 is about 2.004, so the result is -2.
    */
   public int get_rawdf() {
      int iDataFloat = data_float;
      boolean bDiv = iDataFloat < 0;

      if(iDataFloat < 0)
         iDataFloat = -iDataFloat;
      if(iDataFloat >= DBL_FLAG)
         iDataFloat -= DBL_FLAG;

      int iPrecision = (int)Math.round(Math.log(iDataFloat) / Math.log(10));

      return bDiv ? -iPrecision : iPrecision;
   }

   /**
    * Unpacks data_float into ret_a: [0] the power of ten, [1] 1 for division, [2] 1 for double
    * parsing, [3] 1 when the +1 marker was present. 10^0 + 1 equals 2, which is why 2 is tested
    * apart from the other odd values. Example: 1000 + DBL_FLAG gives {1000, 0, 1, 0}.
    */
   private void get_float(int[] ret_a) {

      int m;

      if ((m = data_float) < 0) {
         m = -m;
         ret_a[1] = 1;
      } else
         ret_a[1] = 0;
      if (m > DBL_FLAG) {
         m -= DBL_FLAG;
         ret_a[2] = 1;
      } else
         ret_a[2] = 0;
      if (m == 2 || (m != 1 && m % 2 == 1)) {
         m--;
         ret_a[3] = 1;
      } else
         ret_a[3] = 0;
      ret_a[0] = m;
   }

   /**
    * The applet argument is not used.
    */
   public void set_delimiter(Applet ap, char c) {
      delimiter = c;
   }

   /**
    * Reads floatdata, overflowval, delimiter (first character only) and nullvalue; without
    * nullvalue null handling is turned off.
    */
   private void get_datapars(Applet ap) {

      set_float(ap.getParameter("floatdata"));
      String rs;
      if ((rs = ap.getParameter("overflowval")) != null)
         overflow_val = Integer.parseInt(rs);
      if ((rs = ap.getParameter("delimiter")) != null)
         delimiter = rs.charAt(0);
      if ((rs = ap.getParameter("nullvalue")) != null) {
         use_nullval = true;
         g_nullval = Integer.parseInt(rs);
      } else
         use_nullval = false;
   }

   /**
    * Entities are checked in the order &quot, &gt, &lt, &amp, not by position, so the position
    * returned is of the first kind present.
    */
   private int findHTMLKeywords( String s )
   {
      int i=-1;
      if ((i = s.indexOf("&quot")) != -1) return i;
      if ((i = s.indexOf("&gt") ) != -1) return i;
      if ((i = s.indexOf("&lt") ) != -1) return i;
      if ((i = s.indexOf("&amp") ) != -1) return i;
      return -1;
   }


   /**
    * Builds an in-memory structure from the view's selection, reversing view order so the view's
    * first dimension becomes the last one, and uses description names. The first ndims0 view
    * dimensions keep all their selected members, the rest only the first one; ndims0 of 0 or above
    * gndims means all. Scaling and null settings are copied, but no data.
    */
   public StrData extract_sd(VisData vd, int ndims0) {
      String[] dname_a, str_a;
      int dim, nflds, k, m, idx, ndims, nxs_a[];
      int[] nflds_a, index_a, fp_p, fp_a[];
      String[][] fname_a;

      ndims = gndims;
      dname_a = new String[ndims];
      nflds_a = new int[ndims];
      fname_a = new String[ndims][];
      if (ndims0 == 0 || ndims0 > ndims)
         ndims0 = ndims;
      index_a = vd.g_index_a;
      nxs_a = vd.g_nsels_a;
      for (idx = 0, m = ndims - 1; idx < ndims; idx++, m--) {
         dim = index_a[idx];
         dname_a[m] = get_dimname(FN_DESC, dim);
         if (idx < ndims0)
            nflds = nxs_a[idx];
         else
            nflds = 1;
         nflds_a[m] = nflds;
         str_a = new String[nflds];
         fname_a[m] = str_a;
         fp_a = vd.g_fp_a;
         fp_p = fp_a[idx];
         for (k = 0; k < nflds; k++)
            str_a[k] = get_fname(FN_DESC, dim, fp_p[k]);
      }
      StrData sd = new StrData(app, ndims, dname_a, nflds_a, fname_a, null);

      sd.data_float = data_float;
      sd.overflow_val = overflow_val;
      sd.use_nullval = use_nullval;
      sd.g_nullval = g_nullval;
      return sd;
   }

   /**
    * Reads the structure from applet parameters. Dimensions come from dim1, dim2 and so on, or
    * axis1, axis2 when dim1 is absent, stopping at the first missing number; fewer than two or
    * fewer than mindims leave gndims at 0. Then database settings, or values and filetype, are
    * read, followed by per-dimension options and subcube settings.
    */
   public StrData(Applet ap, int maxdims, int mindims) {
      String[] str_a, str_a2, str_a3;
      String rs;
      String str;
      int ndims, n, idx, k;
      char delim = ',';

      app = ap;
      doc_base = ap.getDocumentBase();
      rs = doc_base.toString();

      sessionid = null;
      String sSIDParam = "ISSESSIONID=";
      int isidpos = rs.indexOf(sSIDParam);
      // The session id is the text after ISSESSIONID= up to the next '&', or to the end when no
      // '&' follows.
      if (isidpos > 0)
      {
        int iamppos = rs.indexOf("&", isidpos);
        if (iamppos < isidpos)
           iamppos = rs.length();
        sessionid = rs.substring(isidpos + sSIDParam.length(), iamppos);
      }

      // Under these script paths relative files resolve against the code base and use_doc_base is
      // false; otherwise against the document's directory, kept with its trailing '/'.
      if (rs.indexOf("/cgi-bin/") > 0 || rs.indexOf("/servlet/") > 0 || rs.indexOf("/scripts/") > 0) {
         doc_base = ap.getCodeBase();
         rs = doc_base.toString();
         docbase = rs;
         use_doc_base = false;
      } else {
         idx = rs.lastIndexOf('/');
         docbase = rs.substring(0, idx + 1);
         use_doc_base = true;
      }
      str_a = new String[maxdims];
      // use_index defaults to 0 and lowerdimfirst to 1.
      g_is_index = Htmlpar.get_param(ap.getParameter("use_index"), null, 0) == 1;

      lowerdimfirst = Htmlpar.get_param(ap.getParameter("lowerdimfirst"), null, 1) == 1;

      String s = ap.getParameter("dim1") != null ? "dim" : "axis";
      for (idx = 0; idx < maxdims; idx++) {
         rs = ap.getParameter(s + (idx + 1));
         if (rs == null)
            break;

         // Axis parameters may carry HTML entities; each pass replaces the first entity found by
         // its character until none remain, so 'x&gty' becomes 'x>y'. A leading 'Measure' is
         // replaced by its localized text.
         if( s.equals("axis") ) {
            int i = -1;
            String trailingStr = "";
            String resStr = rs;
            while( (i = findHTMLKeywords(resStr)) != -1 ) {
               if ( resStr.startsWith("&quot", i) ) {
                 trailingStr = resStr.substring(i+5);
                 resStr = resStr.substring(0, i);
                 resStr = resStr + "\"" + trailingStr;
               }
               else if ( resStr.startsWith("&gt", i) ) {
                  trailingStr = resStr.substring(i+3);
                  resStr = resStr.substring(0, i);
                  resStr = resStr + ">" + trailingStr;
               }
               else if ( resStr.startsWith("&lt", i) ) {
                   trailingStr = resStr.substring(i+3);
                   resStr = resStr.substring(0, i);
                   resStr = resStr + "<" + trailingStr;
               }
               else if ( resStr.startsWith("&amp", i) ) {
                 trailingStr = resStr.substring(i+4);
                 resStr = resStr.substring(0, i);
                 resStr = resStr + "&" + trailingStr;
               }
            }
            if( resStr.startsWith("Measure") )
               resStr = resStr.replaceFirst("Measure",APUTResourceBundle.getString("Measure", false) );
            str_a[idx] = resStr;
         }
         else
            str_a[idx] =  rs;
      }
      if (idx < 2 || idx < mindims) {
         return;
      }
      gndims = ndims = idx;

      // The arrays have at least three slots because read_dims reads max(ndims, 3) entries of
      // dim_par0 when building the filter command. dim_par is in internal order (reversed when
      // lowerdimfirst), while dim_par0 keeps parameter order.
      int ndims2 = ndims < 3 ? 3 : ndims;
      str_a2 = new String[ndims2];
      str_a3 = lowerdimfirst ? new String[ndims2] : str_a2;
      for (idx = 0; idx < ndims; idx++) {
         n = lowerdimfirst ? (ndims - idx - 1) : idx;
         str_a2[n] = str_a[idx];
         if (lowerdimfirst) {
          str_a3[idx] = str_a[idx];
        }
      }

      dim_par = str_a2;
      dim_par0 = str_a3;
      get_datapars(ap);
      database = ap.getParameter("database");
      rs = ap.getParameter("filetype");
      if (database != null) {
         str_id = database;
         // A missing or 'dbengine' filetype gives dbtype 1, any other gives 2.
         dbtype = rs == null || rs.equalsIgnoreCase("dbengine") ? 1 : 2;
         str = "query|" + (rs == null ? "DBengine" : rs);
         rs = ap.getParameter("dbparam");
         dbparam = str + (rs != null ? ("||" + rs + ' ') : "||");
         quoted_query = Htmlpar.get_param(ap.getParameter("dbquoted"), null, 0) == 1;
         filetype = null;
         strfile = ap.getParameter("strfile");
      } else {
         values = ap.getParameter("values");
         dbtype = 0;
         filetype = rs;
         // With a filter, '@' tells read_values to read from the filter stream; otherwise the
         // values parameter itself is inline data or an '@file' reference.
         dtfilename = filetype == null ? values : "@";
         if (values == null || values.length() <= 0) {    // no values: take the error message
            sErrorMsg = ap.getParameter("errormsg");
         }

      }
      rs = ap.getParameter("path");
      if(rs != null) {
         // Without a filter the path gets a trailing '/' so file names can be appended directly.
         if(filetype == null && !rs.endsWith("/"))
            path = rs + '/';
         else
            path = rs;
      } else {
         path = "";
      }
      orderstr = ap.getParameter("axisorder");
      // Options are stored by internal index k; with lowerdimfirst, k reads parameter number
      // ndims-k, so with three dimensions k 0 reads secondscale3.
      for (k = 0; k < ndims; k++) {
         str = String.valueOf(lowerdimfirst ? (ndims - k) : (k + 1));
         if ((rs = ap.getParameter("secondscale" + str)) != null) {
            if (ssstr_a == null) {
               ssstr_a = new String[ndims];
            }
            ssstr_a[k] = rs;
         }
         if ((rs = ap.getParameter("syncscale" + str)) != null) {
            if (sssync_a == null)
               sssync_a = new String[ndims];
            sssync_a[k] = rs;
         }
         if ((rs = ap.getParameter("sel" + str)) != null) {
            if (selstr_a == null)
               selstr_a = new String[ndims];
            selstr_a[k] = rs;
         }
         if ((rs = ap.getParameter("dimid" + str)) != null) {
            if (dimidstr_a == null)
               dimidstr_a = new String[ndims];
            dimidstr_a[k] = rs;
         }
         if ((rs = ap.getParameter("xnum" + str)) != null) {
            if (xnumstr_a == null)
               xnumstr_a = new String[ndims];
            xnumstr_a[k] = rs;
         }
      }
      // nsubcubes takes precedence over nsubcharts.
      int nsubs;
      if ((rs = ap.getParameter("nsubcubes")) != null)
         nsubs = Integer.parseInt(rs);
      else if ((rs = ap.getParameter("nsubcharts")) != null)
         nsubs = Integer.parseInt(rs);
      else
         nsubs = 0;
      if (nsubs > 0) {
         // scfp_a[k][idx] gets subaxis<sub><ndims-k>, so row 0 holds the highest-numbered axis.
         scfp_a = new String[ndims][nsubs];
         for (idx = 0; idx < nsubs; idx++) {
            rs = String.valueOf(idx + 1);
            for (k = 0; k < ndims; k++) {
               str = String.valueOf(ndims - k);
               scfp_a[k][idx] = ap.getParameter("subaxis" + rs + str);
            }
         }
      }
      // subvalues1 through subvalues<nsubs>, one value source per subcube.
      if ((rs = ap.getParameter("subvalues1")) != null) {
         scv_a = new String[nsubs];
         scv_a[0] = rs;
         for (idx = 1; idx < nsubs; idx++) {
            rs = String.valueOf(idx + 1);
            scv_a[idx] = ap.getParameter("subvalues" + rs);
         }
      }
   }

   /**
    * Configures a two-axis combination chart: the second-to-last dimension takes second scale,
    * sync and per-subchart selections from desc_a, and the last dimension selects all members
    * ('..') in every subchart. Ordering, xnum and index mode are cleared.
    */
   public void read_combo(int nsubs, String[] desc_a) {
      int ydim, xdim, ndims = gndims;

      ydim = ndims - 2;
      xdim = ndims - 1;

      orderstr = null;
      xnumstr_a = null;
      g_is_index = false;
      delimiter = desc_a[RC_DELIMITER].charAt(0);
      ssstr_a = new String[ndims]; ssstr_a[ydim] = desc_a[RC_SECONDSCALE];
      sssync_a = new String[ndims]; sssync_a[ydim] = desc_a[RC_SYNCSCALE];
      scfp_a = new String[ndims][nsubs];
      scv_a = new String[nsubs];
      for (int idx = 0; idx < nsubs; idx++) {
         scfp_a[xdim][idx] = "..";
         scfp_a[ydim][idx] = desc_a[idx + RC_SUBAXIS];
         scv_a[idx] = desc_a[idx + RC_SUBVALUES];
      }

   }

   /**
    * Reads one view per subcube column until read_vd0 returns null or maxsubs is reached, trims
    * the array to the count read, and returns null when none was read.
    */
   public VisData[] read_subdims(int maxsubs) {
    VisData vd, vd_a[], vd_a2[];
    int k, idx;

    vd_a = new VisData[maxsubs];

    for (k = 0; k < maxsubs; k++) {
      vd = read_vd0(0, k, null);

      if (vd == null)
        break;
      vd_a[k] = vd;
    }
    if (k < maxsubs) {
      if (k <= 0)
        return null;

      vd_a2 = new VisData[k];
      for (idx = 0; idx < k; idx++)
         vd_a2[idx] = vd_a[idx];
      vd_a = vd_a2;
    }
    return vd_a;
  }

   /**
    * Converts a comma-separated 1-based axis order into 0-based internal indexes, reversed when
    * lowerdimfirst. Example: '2,1,3' with three dimensions and lowerdimfirst gives {1, 2, 0}. Only
    * a full list is converted, but the parsed count is returned either way.
    */
   int create_order(String rs, int[] order_a) {
      int ndims = gndims;
      int idx, n = Htmlpar.get_subiparams(rs, ndims, ',', order_a, 0, null, 0);

      if (n == ndims) {
         for (idx = 0; idx < ndims; idx++)
            order_a[idx] =lowerdimfirst ? (ndims - order_a[idx]) : (order_a[idx] - 1);
      }
      return n;
   }

   public VisData read_vd(VisData vd) {
      return read_vd0(1, -1, vd);
   }

   private VisData read_vd0(int order, int sel, VisData vd) {

      BufferedReader ptr1;
      boolean to_create, use_dummy, has_sel;
      char term = delimiter;
      String rs, rs1, rs2, rs3;
      String[] tstr_a = new String[10];
      StringBuffer inbuf;

      Applet ap = app != null && app instanceof Applet ? (Applet) app : null;
      int idx, n, h, k, ndims = gndims, next, nxs;
      int ss[], sync_a[], xnum_a[], xnum_a2[], order_a0[], order_a[];
      boolean is_index = g_is_index;
      boolean[][] flag_a;
      boolean[] dummy_a;
      StringTable[] name_a = null;
      int scdim = -1;

      to_create = vd == null || vd.is_empty();

      order_a0 = null;
      order_a = new int[ndims];

      if (order != 0) {
         if ((rs = orderstr) == null) {
            n = 0;
         } else {
            n = create_order(rs, order_a);
            if (n == ndims && !to_create)
               order_a0 = order_a;
         }
         // Without a full axisorder a new view gets reversed order, while an existing view keeps
         // its own order and order_a0 stays null so modify_selection leaves the order alone.
         if (n != ndims) {
            if (to_create) {
               for (idx = 0; idx < ndims; idx++)
                  order_a[idx] = ndims - idx - 1;
            } else
               order_a = vd.g_index_a;
         }
      } else
         for (idx = 0; idx < ndims; idx++)
            order_a[idx] = idx;

      flag_a = new boolean[ndims][];
      // A new view from a database or in subcube mode gives dimensions without a selection one
      // shared one-element flag array, set to true only outside subcube mode.
      use_dummy = (to_create && (dbtype != 0 || order == 0));
      if (use_dummy) {
         dummy_a = new boolean[1];
         if (order != 0)
            dummy_a[0] = true;
      } else
         dummy_a = null;
      ss_a = null;
      ss = null;
      sync_a = null;
      xnum_a = null;

      has_sel = sel < 0 ? selstr_a != null : scfp_a != null;
      for (k = 0; k < ndims; k++) {
         nxs = dim_nflds[k];
         // Member names are needed only to resolve names; in index mode tokens are parsed as
         // numbers.
         if (!is_index) {
            name_a = new StringTable[FN_RSIZE];
            for (idx = 0; idx < FN_RSIZE; idx++)
               name_a[idx] = get_fnames(idx, k);
         }

         // Second scale: ss[0] is the dimension, followed by the field ids
         if (order != 0 && ssstr_a != null && (rs = ssstr_a[k]) != null) {
            // Walks up to nxs tokens; tokens that resolve to a field are collected after the
            // dimension number and others are skipped. ss has room for nxs+1 entries and is
            // trimmed to n+1. Example: 'A`X`B' with A at 0, B at 2 and X unknown gives {k, 0, 2}.
            for (next = 0, n = 0, idx = 0; idx < nxs; idx++) {
               next = Htmlpar.get_subsparam(rs, next, term, tstr_a, 0);
               if (tstr_a[0] != null &&
                   (h = is_index ? Integer.parseInt(tstr_a[0]) :
                    name_to_fid(k, tstr_a[0], FN_NAME, 0)) >= 0) {
                  if (n == 0) {
                     if (ss_a == null)
                        ss_a = new int[ndims][];
                     ss = new int[nxs + 1];
                     ss[0] = k;
                  }
                  n++;
                  ss[n] = h;
               }
               if (next < 0)
                  break;
            }
            if (n > 0) {
               n++;
               int[] ss1 = new int[n];
               System.arraycopy(ss, 0, ss1, 0, n);
               ss_a[k] = ss1;
            }
         }

         if (order != 0 && sssync_a != null && (rs1 = sssync_a[k]) != null) {
            if (sync_a == null)
               sync_a = new int[ndims];
            sync_a[k] = Integer.parseInt(rs1);
         }
         if (order != 0 && xnumstr_a != null && (rs2 = xnumstr_a[k]) != null) {
            // In name mode the count is one past the named member's position, so naming the third
            // member gives 3; an unknown name gives 0 and is ignored.
            n = is_index ? Integer.parseInt(rs2) : name_to_fid(k, rs2, FN_NAME, 0) + 1;
            if (n > 0) {
               if (xnum_a == null)
                  xnum_a = new int[ndims];
               xnum_a[k] = n;
            }
         }
         if (scfp_a != null) {
            // Maps internal dimension k to an scfp_a row; with lowerdimfirst and as many rows as
            // dimensions the two reversals cancel and dimension k reads row k.
            if ((scdim = lowerdimfirst ? (ndims - k - 1) : k) >= 0 && scdim < scfp_a.length)
               scdim = scfp_a.length - scdim - 1;
            else
               scdim = -1;
         }

         // Outside subcube mode the selection comes from selstr_a; in subcube mode from column sel
         // of the mapped row, or none when sel is beyond that row.
         rs3 = has_sel ? (sel < 0 ? selstr_a[k] : scdim >= 0 && sel < scfp_a[scdim].length ?
               scfp_a[scdim][sel] : null) : null;

         if(rs3 == null) {
            flag_a[k] = dummy_a;
         } else {
            // On a 1.1 runtime the PrivilegeManager is asked for UniversalConnect before network
            // reads; a refusal is ignored.
            if(System.getProperty("java.version").startsWith("1.1")) {
               try {
                  PrivilegeManager.enablePrivilege("UniversalConnect");
               } catch (ForbiddenTargetException e) {
               }
            }

            // A leading '@' names a file whose lines are joined without separators into the
            // selection string.
            if(rs3.charAt(0) == '@') {
               inbuf = new StringBuffer();
               try {
                  if(ap != null) {
                     rs3 = path + rs3.substring(1);
                     String temp = getEncodedNlsURL( rs3 );

                     System.out.println("ok");
                     // A colon before the first slash marks an absolute URL, opened as is.
                     if (temp.indexOf(':')>0&& temp.indexOf(':')<temp.indexOf('/'))
                        ptr1 = new BufferedReader(new InputStreamReader(new URL( temp).openStream()));
                     else if( sessionid != null && !use_doc_base )
                     {
                        // With a session on a script-served page the file goes through the session
                        // servlet: a selrivik/ or /selrivik/ prefix is cut so the path keeps its
                        // leading slash, '../' is cut, and 'text/plain;' plus the path is passed
                        // through Util.encrypt into fileInfo. Example: '/selrivik/data/x.txt'
                        // becomes '/data/x.txt'.
                        String sURL = doc_base.getProtocol() + "://" + doc_base.getHost();
                        if ( doc_base.getPort() > 0 )
                           sURL += ":" + doc_base.getPort();
                        sURL += "/servlet/InfoServlet?ISSESSIONID=" +
                                sessionid +
                                "&cartridge=selrivik.SessionMgr.ISRetrieve&fileInfo=";
                        String sPath;
                        if       ( temp.startsWith("/selrivik/") )
                           sPath = temp.substring( 9 );
                        else if  ( temp.startsWith("selrivik/") )
                           sPath = temp.substring( 8 );
                        else if  ( temp.startsWith("../") )
                           sPath = temp.substring( 3 );
                        else
                           sPath = temp;
                        sPath = "text/plain;" + sPath;
                        ptr1 = new BufferedReader(new InputStreamReader(new URL(sURL+Util.encrypt(sPath)).openStream()));
                     }
                     else
                        ptr1 = new BufferedReader(new InputStreamReader(new URL( doc_base, temp).openStream()));
                  }
                  else {
                      // Without an applet the file is read from the local path.
                      rs3 = path + '/' + rs3.substring(1);
                      ptr1 = new BufferedReader(new InputStreamReader(new FileInputStream(rs3)));
                  }
                  while((rs = ptr1.readLine()) != null) {
                     inbuf.append(rs);
                  }
                  ptr1.close();
                  rs3 = inbuf.toString();
               } catch (Exception ex) {
                  ex.printStackTrace();
                  return null;
               }
            }

            int[] int_a;
            // parse_sellist yields the selected field indexes; null falls back to the default
            // flags.
            if ((int_a = VisData.parse_sellist(rs3, 0, name_a, nxs, term)) != null) {
               boolean[] flags = new boolean[nxs];
               n = int_a.length;
               for (h = 0; h < n; h++)
                  flags[int_a[h]] = true;
               flag_a[k] = flags;
            } else
               flag_a[k] = dummy_a;
         }
      }

      if (to_create) {
         vd = new VisData(this, order_a, flag_a);
      } else
         vd.modify_selection(order_a0, flag_a);

      // xnum values are put into view order; an existing view keeps its own value wherever the new
      // one is 0.
      if (xnum_a != null) {
         xnum_a2 = new int[ndims];
         for (idx = 0; idx < ndims; idx++)
            xnum_a2[idx] = xnum_a[order_a[idx]];
         if (!to_create && vd.g_xnum != null) {
            for (idx = 0; idx < ndims; idx++)
               if (xnum_a2[idx] != 0)
                  vd.g_xnum[idx] = xnum_a2[idx];
         } else
            vd.g_xnum = xnum_a2;
      }
      // Second scales are handed to the view with their sync setting, then the lists are dropped.
      if (ss_a != null) {
         for (idx = 0; idx < ndims; idx++) {
            if (ss_a[idx] != null)
               vd.set_secondscale(ss_a[idx], sync_a == null ? 0 : sync_a[idx]);
         }
         ss_a = null;
         sync_a = null;
      }
      return vd;
   }

   public VisData[] read_dims() {

      char term = delimiter;
      String[] name_a;
      String[][] dim_name_a;
      String[] name_a2;
      int[] nflds_a;

      Applet ap = app != null && app instanceof Applet ? (Applet) app : null;
      ClntComm acomm = null;

      int idx, nn, nflds, ndims, k, dim;

      boolean uid = false;
      BufferedReader is = null;
      StringBuffer inbuf;
      VisData[] vd_a;
      String rs;

      name_a = new String[ MAXDIMSIZE ];
      ndims = gndims;
      dimtbl = new StringTable(ndims, 0, true);
      nflds_a = new int[ndims];
      dim_nflds = nflds_a;
      dim_nflds0 = new int[ndims];
      memtbl = new DimMemberTable[ndims];
      gsize = new int[ndims];
      curr_hier = new DimHier[ndims];

      try {
         if(System.getProperty("java.version").startsWith("1.1")) {
            try {
               PrivilegeManager.enablePrivilege("UniversalConnect");
            } catch (ForbiddenTargetException e) {
            }
         }

         if (filetype != null) {
            if(ap != null) {
               // Server filter request: 'read|' + docbase + path + '|' + type + '||' + delimiter,
               // then each axis parameter followed by '##', then the values string.
               inbuf = new StringBuffer("read|" + docbase + path + "|" + filetype + "||" + term);
            } else {
               // Locally, path is split into directory and file name with a space between for the
               // filter command line; without a separator the directory is '.', so 'data/x.csv'
               // becomes 'data x.csv'.
               if ((idx = path.lastIndexOf('/')) < 0)
                  idx = path.lastIndexOf('\\');
               if (idx >= 0)
                  path = path.substring(0, idx) + ' ' + path.substring(idx + 1);
               else {
                  path = ". " + path;
               }

               inbuf = new StringBuffer("\"");
               inbuf.append(term);
            }
            nn = ndims > 3 ? ndims : 3;
            name_a2 = dim_par0;
            for (k = 0; k < nn; k++) {
               rs = name_a2[k];
               if (rs == null)
                  rs = "";
               inbuf.append(rs + "##");
            }
            if ((rs = values) != null)
               inbuf.append(rs);
            if (ap == null) {
               inbuf.append('"');
               // Builds the filter program's command: javahome prefixed, %%%% replaced by
               // classpath, then path and the quoted parameter string; its standard output becomes
               // the input stream.
               for (k = 0; k < filter_tbl.length; k++) {
                  if (filetype.equals(filter_tbl[k][0])) {
                     Runtime r = Runtime.getRuntime();
                     try {
                        rs = filter_tbl[k][1];
                        if (javahome != null)
                           rs = javahome + rs;
                        idx = rs.indexOf("%%%%");
                        rs = rs.substring(0, idx) + classpath + rs.substring(idx + 4);
                        Process p = r.exec(rs + ' ' + path + ' ' + inbuf.toString());
                        is = new BufferedReader(new InputStreamReader(p.getInputStream()));
                        filtered_is = is;
                     } catch (IOException ex) {
                        ex.printStackTrace();
                        return null;
                     }
                     break;
                  }
               }
            } else {
               acomm = new ClntComm(ap);
               acomm.fileOp(inbuf.toString());
               is = new BufferedReader(new InputStreamReader(acomm.c_in));
            }
            filtered_is = is;
            filtered_acomm = acomm;
         }
         System.out.println("filetype:" + filetype);
         name_a2 = dim_par;
         dim_name_a = new String[FN_RSIZE][];

         dim_name_a[0] = new String[ndims];
         dim_name_a[1] = new String[ndims];
         dim_name_a[2] = new String[ndims];

         for (k = 0; k < ndims; k++) {
           rs = name_a2[k];
           // Filter output lists dimensions from last to first, so dimension k is stored at
           // ndims-k-1.
           dim = filetype == null ? k : (ndims - k - 1);

           if ((rs.charAt(0) == '@') || (filetype != null)) {
              StringBuffer buf = new StringBuffer();
              System.out.println("filetype:" + filetype);
              if (filetype == null) {
                nn = rs.length();
                // The last four characters decide whether this is a '.hie' hierarchy file.
                String sidx = rs.substring(nn - 4, nn);
                boolean is_hie = sidx.equalsIgnoreCase(".hie");

                // Determine if we are in a UTF-8 environment
                String charset = Util.getCharSetforMsg();
                // Under a UTF-8 message charset each stream is first opened as UTF-8 and reopened
                // with the default charset if that throws; URL choice follows read_vd0.
                if(ap != null) {
                  sidx = rs.substring(1);
                  rs = path + sidx;
                  String temp = getEncodedNlsURL( rs );
                  System.out.println("ok1");
                  if (temp.indexOf(':')>0&& temp.indexOf(':')<temp.indexOf('/')) {
                    System.out.println("StrData:" + temp );
                    // this is a complete URL
                    if (charset != null && charset.equals("UTF-8"))
                    {
                      try {
                        is = new BufferedReader(new InputStreamReader(new URL(temp).openStream(), "UTF8"));
                      }
                      catch (IOException e) {
                        is = new BufferedReader(new InputStreamReader(new URL(temp).openStream()));
                      }
                    }
                    else
                      is = new BufferedReader(new InputStreamReader(new URL(temp).openStream()));

                  } else if( sessionid != null && !use_doc_base ) {
                    String sURL = doc_base.getProtocol() + "://" + doc_base.getHost();
                    if ( doc_base.getPort() > 0 )
                      sURL += ":" + doc_base.getPort();
                    sURL += "/servlet/InfoServlet?ISSESSIONID=" +
                            sessionid +
                            "&cartridge=selrivik.SessionMgr.ISRetrieve&fileInfo=";
                    String sPath;
                    if ( temp.startsWith("/selrivik/") )
                      sPath = temp.substring( 9 );
                    else if ( temp.startsWith("selrivik/") )
                      sPath = temp.substring( 8 );
                    else if ( temp.startsWith("../") )
                      sPath = temp.substring( 3 );
                    else
                      sPath = temp;
                    sPath = "text/plain;" + sPath;

                    System.out.println("spath:"+sPath);

                    if (charset != null && charset.equals("UTF-8"))
                    {
                      try {
                        is = new BufferedReader(new InputStreamReader(new URL(sURL+
                                 Util.encrypt(sPath)).openStream(), "UTF8"));
                      }
                      catch (IOException e) {
                        is = new BufferedReader(new InputStreamReader(new URL(sURL+
                                 Util.encrypt(sPath)).openStream()));
                      }
                    }
                    else
                      is = new BufferedReader(new InputStreamReader(new URL(sURL+
                               Util.encrypt(sPath)).openStream()));

                  } else {

                    if (charset != null && charset.equals("UTF-8"))
                    {
                      try {
                        is = new BufferedReader(new InputStreamReader(new URL(doc_base, temp).openStream(), "UTF8"));
                      }
                      catch (IOException e) {
                        is = new BufferedReader(new InputStreamReader(new URL(doc_base, temp).openStream()));
                      }
                    }
                    else
                      is = new BufferedReader(new InputStreamReader(new URL(doc_base, temp).openStream()));

                  }
                }
                else {
                    sidx = rs.substring(1);
                    rs = path + '/' + sidx;

                    if (charset != null && charset.equals("UTF-8"))
                    {
                        try {
                            is = new BufferedReader(new InputStreamReader(new FileInputStream(rs), "UTF8"));
                        }
                        catch (IOException e) {
                            is = new BufferedReader(new InputStreamReader(new FileInputStream(rs)));
                        }
                    }
                    else
                        is = new BufferedReader(new InputStreamReader(new FileInputStream(rs)));

                }
                // A hierarchy file supplies members, names and hierarchy at once, so the
                // member-list parsing below is skipped.
                if (is_hie) {
                   curr_hier[k] = read_hie(k, sidx.substring(0, sidx.length() - 4), dim_name_a, is);
                   uid = true;
                   continue;
                }
              }

              String ptr;

              // Without a filter the whole file is read; with one, reading stops at this
              // dimension's terminator so the next dimension continues in the same stream.
              while((ptr = is.readLine()) != null  &&
                  (filetype == null || !(ptr.equals("Info_end") || ptr.equals("##")))) {
                 buf.append(ptr);
              }
              rs = buf.toString();
              if (filetype == null)
                 is.close();
            }

            // The first token is the dimension name and the rest are members; a list with no
            // members makes read_dims return null.
            if ((nflds = Htmlpar.get_subsparams(rs, MAXDIMSIZE, term, name_a, 0) - 1) <= 0)
              return null;

            if( name_a[0].startsWith("Measure") )
               dim_name_a[1][dim] = name_a[0].replaceFirst("Measure",APUTResourceBundle.getString("Measure", false) );
            else
               dim_name_a[1][dim] = name_a[0];
            nflds_a[dim] = nflds;

            DimMemberTable fnames = null;
            // Member table with two name types: NAME from the list, and SID from the dimid
            // parameter when given, otherwise the same list.
            memtbl[dim] = fnames = new DimMemberTable(nflds, 2, null);
            for(idx = 0; idx < nflds; idx++)
               fnames.append(FN_NAME, idx, name_a[idx + 1]);
            rs = dimidstr_a == null ? null : dimidstr_a[dim];
            if(rs != null) {
               // The first dimid token becomes the dimension's SID name, the rest the member SIDs.
               Htmlpar.get_subsparams(rs, nflds + 1, term, name_a, 0);
               uid = true;
            }
            dim_name_a[0][dim] = name_a[0];
            for(idx = 0; idx < nflds; idx++) {
               fnames.append(FN_SID, idx, name_a[idx + 1]);
            }

         }
      }
      catch (Exception e) {
         e.printStackTrace();
         return null;
      }
      // init_names resets dim_names, so the names are set after it, and the copy into dim_nflds0
      // makes every member read permanent.
      init_names(memtbl, curr_hier);

      set_drealnames(dim_name_a);

      set_dlognames();
      System.arraycopy(dim_nflds, 0, dim_nflds0, 0, ndims);
      create_gsize();

      // Subcube views need the finished structure, so they are read last.
      vd_a = scfp_a != null ? read_subdims( scfp_a[0].length ) : null;

      return vd_a;
   }

   /**
    * Reads a hierarchy file into a fresh member table for dim, sets the dimension's SID to dim_id,
    * and takes NAME and LONGNAME from the file header, localized through the resource bundle for
    * the Measure dimension. Member counts come from the table size; null when parsing throws.
    */
   private DimHier read_hie(int dim, String dim_id, String[][] dim_name_a, BufferedReader is) {
      DimHier hier;
      String[] ldim_names;
      DimMemberTable dt;

      ldim_names = new String[2];
      try {
        dt = new DimMemberTable(100, 2, null);
        memtbl[dim] = dt;
        hier = read_hie(is, ldim_names, dt);
        if("Measure".equals(dim_id)) {
          dim_name_a[0][dim] = dim_id;
          dim_name_a[1][dim] = APUTResourceBundle.getString(ldim_names[0], false);
          dim_name_a[2][dim] = APUTResourceBundle.getString(ldim_names[1], false);
          dim_nflds[dim] = dim_nflds0[dim] = dt.size();
          System.out.println(ldim_names[0]);
          System.out.println(ldim_names[1]);
        } else {
          dim_name_a[0][dim] = dim_id;
          dim_name_a[1][dim] = ldim_names[0];
          dim_name_a[2][dim] = ldim_names[1];
          dim_nflds[dim] = dim_nflds0[dim] = dt.size();
          System.out.println(dim_name_a[1][dim]);
          System.out.println(dim_name_a[2][dim]);
        }
        return hier;
      }
      catch (SelrivikException e) {
        return null;
      }
   }


   /**
    * A file without a hierarchy section gets a flat hierarchy over all members read; null when
    * parsing throws.
    */
   public static DimHier read_hie(BufferedReader is, String[] ldim_names, DimMemberTable members) {
      DimHier hier;

      try {
          hier = DimHier.read_hie(is, ldim_names,members,0);
          if( hier == null) {
             hier = new DimHier(members.size());
          }
          return hier;
      }
      catch (SelrivikException e) {
        return null;
      }
   }

   /**
    * Prints each key with its integer value on one line.
    */
   private static void dump_obj(Hashtable symtbl) {

      Enumeration key;
      String str;
      Integer ii;

      key = symtbl.keys();
      while(key.hasMoreElements()) {
         str = (String) key.nextElement();
         ii = (Integer) symtbl.get(str);
         System.out.println(ii + ": " + str);
      }
   }

   /**
    * Fills databuffer from the values string or file for file-based structures and returns false
    * for database ones. Null handling is switched on at entry, so un is always true here and
    * unparsable tokens become the null value. Missing trailing values also get the null value, and
    * extra ones are ignored.
    */
   public boolean read_values(VisData[] vd_a) {

      BufferedReader is, is0 = filtered_is;
      int idx, n, val, next, leng, flag;
      int[] dtbuf;
      char term = delimiter;
      StringBuffer inbuf;
      ClntComm acomm = null;
      String rs, str;

      Applet ap = app != null && app instanceof Applet ? (Applet) app : null;
      double dval = 0;
      float fval = 0, fdel = 0;
      boolean is_dbl, is_div;

      if(!use_nullval) {
         use_nullval = true;
         g_nullval = -2147483647; // default null value
      }
      boolean un = use_nullval;
      int nv = g_nullval;

      if (dbtype != 0)
         return false;

      // With subcube values each subcube fills only its selected cells, done in read_subvalues.
      if (vd_a != null && scv_a != null )
         return read_subvalues(vd_a.length, vd_a);

      int dsize = gsize[0] * dim_nflds[0];
      dtbuf = new int[dsize];
      rs = dtfilename == null ? "" : dtfilename;

      if(System.getProperty("java.version").startsWith("1.1")) {
         try {
            PrivilegeManager.enablePrivilege("UniversalConnect");
         } catch (ForbiddenTargetException e) {
         }
      }

      // A leading '@' means the values come from a file or the filter stream rather than inline
      // text.
      if (rs.length() > 0 && rs.charAt(0) == '@') {

         inbuf = new StringBuffer();
         try {

            if(filetype == null) {
               if(ap != null) {
                  rs = path + rs.substring(1);
                  String temp = getEncodedNlsURL( rs );
                  System.out.println("ok2");
                  if (temp.indexOf(':')>0&& temp.indexOf(':')<temp.indexOf('/')) {
                     is = new BufferedReader(new InputStreamReader(new URL(temp).openStream()));
                  } else if( sessionid != null && !use_doc_base ) {
                     String sURL = doc_base.getProtocol() + "://" + doc_base.getHost();
                     if ( doc_base.getPort() > 0 )
                        sURL += ":" + doc_base.getPort();
                     sURL += "/servlet/InfoServlet?ISSESSIONID=" +
                        sessionid +
                        "&cartridge=selrivik.SessionMgr.ISRetrieve&fileInfo=";
                     String sPath;
                     if       ( temp.startsWith("/selrivik/") )
                        sPath = temp.substring( 9 );
                     else if  ( temp.startsWith("selrivik/") )
                        sPath = temp.substring( 8 );
                     else if  ( temp.startsWith("../") )
                        sPath = temp.substring( 3 );
                     else
                        sPath = temp;
                     sPath = "text/plain;" + sPath;
                     is = new BufferedReader(new InputStreamReader(new URL( sURL+Util.encrypt(sPath)).openStream()));
                  }
                  else
                     is = new BufferedReader(new InputStreamReader(new URL(doc_base, temp).openStream()));
               } else {
                  rs = path + '/' + rs.substring(1);
                  is = new BufferedReader(new InputStreamReader(new FileInputStream(rs)));
               }
            }
            else {
               is = is0;
               // Continues from the stream read_dims left open; when none is open, a new request
               // is sent with the values only, without dimension parameters.
               acomm = filtered_acomm;
               if(is == null) {
                  if(System.getProperty("java.version").startsWith("1.1")) {
                     try {
                        PrivilegeManager.enablePrivilege("UniversalConnect");
                     } catch (ForbiddenTargetException e) {
                     }
                  }

                  inbuf = new StringBuffer("read|" + docbase + path + "|" + filetype + "||" + term);
                  if ((rs = values) != null)
                     inbuf.append(rs);

                  if(acomm != null) {
                     acomm.shutDown();
                     acomm = null;
                     filtered_acomm = null;
                  }

                  filtered_acomm = acomm = new ClntComm(ap);
                  acomm.fileOp(inbuf.toString());
                  inbuf = new StringBuffer();
                  is = new BufferedReader(new InputStreamReader(acomm.c_in));
               }
            }
            String ptr;
            // Reads through the connection when one is active, else through the reader; lines are
            // joined without separators, and a filtered stream stops at 'Info_end'.
            while(true) {
               if(acomm == null) {
                  if((ptr = is.readLine()) == null)
                     break;
               } else {
                  if((ptr = acomm.readLine()) == null)
                     break;
               }
               if(filetype != null && (ptr.equals("Info_end")))
                  break;
               inbuf.append(ptr);
            }
            // The filter stream is consumed, so it is cleared and the finally block shuts the
            // connection down.
            is.close();
            filtered_is = null;
            acomm = filtered_acomm;
            filtered_acomm = null;

         } catch (Exception ex) {
            ex.printStackTrace();
            return false;
         } finally {
            if(acomm != null) {
               acomm.shutDown();
               acomm = null;
            }
         }
         rs = inbuf.toString();
      }
      leng = rs.length();
      if (data_float == 0) {
         for (idx = 0, n = 0; idx < leng && n < dsize; idx = next + 1, n++) {
            next = rs.indexOf(term, idx);
            if (next == -1)
               next = leng;
            str = rs.substring(idx, next);
            str = str.trim();
            if (!un)
               val = Integer.parseInt(str);
            else {
               try {
                  val = Integer.parseInt(str);
               } catch (Exception ex) {
                  val = nv;
               }
            }
            dtbuf[n] = val;
         }
         // Cells without a token get the null value, or 0 when null handling is off.
         if(n < dsize) {
            for (; n < dsize; n++)
               dtbuf[n] = !un ? 0 : nv;
         }
      } else {
         int[] ret_a = new int[4];
         int m;

         get_float(ret_a);
         m = ret_a[0];
         is_div = ret_a[1] == 1;
         is_dbl = ret_a[2] == 1;
         // fdel is half a unit of the final scale, added away from zero before scaling so the
         // truncating cast rounds to nearest; the no-rounding marker leaves it 0. Example: scale
         // 100 by multiplication gives fdel 0.005, so 1.236 becomes 124.1 and is stored as 124.
         if (ret_a[3] == 0)
            fdel = is_div ? (float) (0.5 * m) : (float) (1.0 / (2 * m));

         for (idx = 0, n = 0; idx < leng && n < dsize; idx = next + 1, n++) {
            next = rs.indexOf(term, idx);
            if (next == -1)
               next = leng;
            str = rs.substring(idx, next);
            str = str.trim();

            if (is_dbl) {
               if (!un)
                  dval = Gutil.parseDouble(str);
               else {
                  try {
                     dval = Gutil.parseDouble(str);
                  } catch (Exception ex) {
                     dval = nv;
                  }
               }
               if (un && dval == nv) {
                  dtbuf[n] = nv;
                  continue;
               }
               if (dval >= 0) {
                  if (is_div)
                     dval = (dval + fdel) / m;
                  else
                     dval = (dval + fdel) * m;
                  // Clamped so the later split keeps the high part within int range.
                  if (dval > 2.1474836479E18)
                     dval = 2.1474836479E18;
               } else {
                  if (is_div)
                     dval = (dval - fdel) / m;
                  else
                     dval = (dval - fdel) * m;
                  if (dval < -2.1474836479E18)
                     dval = -2.1474836479E18;
               }
               // Values outside int range are split: value / 1000000000 goes into dtbuf and the
               // low nine digits into flag. Example: 5000000123 gives 5 and 123.
               if (dval <= -2.147483648E09 || 2.147483648E09 <= dval) {
                  val = (int) ((long) dval / 1000000000L);
                  flag = (int) ((long) dval % 1000000000L);
               } else {
                  val = (int) dval;
                  flag = -1;
               }
               dtbuf[n] = val;
            } else {
               if (!un)
                  fval = Gutil.parseFloat(str);
               else {
                  try {
                     fval = Gutil.parseFloat(str);
                  } catch (Exception ex) {
                     fval = nv;
                  }
               }
               if (un && fval == nv) {
                  dtbuf[n] = nv;
                  continue;
               }
               if (fval >= 0) {
                  if (is_div)
                     fval = (fval + fdel) / m;
                  else
                     fval = (fval + fdel) * m;
                  if (fval > 2.1474836E18F)
                     fval = 2.1474836E18F;
               } else {
                  if (is_div)
                     fval = (fval - fdel) / m;
                  else
                     fval = (fval - fdel) * m;
                  if (fval < -2.1474836E18F)
                     fval = -2.1474836E18F;
               }
               if (fval <= -2.1474836E09F || 2.1474836E09F <= fval) {
                  val = (int) ((long) fval / 1000000000L);
                  flag = (int) ((long) fval % 1000000000L);
               } else {
                  val = (int) fval;
                  flag = -1;
               }
               dtbuf[n] = val;
            }
            // g_flag_buf is created at the first split value, filled with -1; once it exists every
            // later value writes its flag.
            if (flag != -1 || g_flag_buf != null) {
               if (g_flag_buf == null) {
                  g_flag_buf = new int[dsize];
                  for (int c = 0; c < dsize; c++)
                     g_flag_buf[c] = -1;
               }
               g_flag_buf[n] = flag;
            }
         }
         if(n < dsize) {
            for (; n < dsize; n++)
               dtbuf[n] = !un ? 0 : nv;
         }
      }
      databuffer = dtbuf;
      return true;
   }

   /**
    * Each subcube's values fill only the cells of its view's selection, walked row-major over the
    * selected members, into a buffer that starts all null; later subcubes overwrite earlier ones
    * where they overlap. Returns false when a value source is missing or anything throws.
    */
   public boolean read_subvalues(int nsubs, VisData[] vd_a) {

      BufferedReader is;
      VisData vd;
      int idx, n, nn, val, next, leng, h, k, off, dim, m, lim, sflag = -1;
      int dsize;
      int[] dtbuf, fid_a, nsels_a, fp_a[];
      char term = delimiter;
      StringBuffer inbuf;
      String rs, str;

      Applet ap = app != null && app instanceof Applet ? (Applet) app : null;
      double dval = 0;
      float fval = 0, fdel = 0;
      boolean is_dbl, is_int, is_div, is_null;

      if(!use_nullval) {
         use_nullval = true;
         g_nullval = -2147483647; // default null value
      }
      boolean un = use_nullval;
      int nullval = g_nullval;

      val = 0;
      dsize = gsize[0] * dim_nflds[0];
      dtbuf = new int[dsize];
      for (k = 0; k < dsize; k++)
         dtbuf[k] = nullval;
      nn = gndims;
      fid_a = new int[nn];
      dim = nn - 1;

      if (data_float == 0) {
         m = 0;
         is_int = true;
         is_dbl = is_div = false;
      } else {
         int[] ret_a = new int[4];

         get_float(ret_a);
         m = ret_a[0];
         is_div = ret_a[1] == 1;
         is_dbl = ret_a[2] == 1;
         is_int = false;
         if (ret_a[3] == 0)
            fdel = is_div ? (float) (0.5 * m) : (float) (1.0 / (2 * m));
      }


      if(System.getProperty("java.version").startsWith("1.1")) {
         try {
            PrivilegeManager.enablePrivilege("UniversalConnect");
         } catch (ForbiddenTargetException e) {
         }
      }

      try {
         for (k = 0; k < nsubs; k++) {
            rs = scv_a[k];
            if (rs == null) {
               return false;
            }

            if (rs.charAt(0) == '@') {
              inbuf = new StringBuffer();
              if(ap != null) {
                rs = path + rs.substring(1);
                String temp = getEncodedNlsURL( rs );
                System.out.println("ok3");
                if (temp.indexOf(':')>0&& temp.indexOf(':')<temp.indexOf('/')) {
                   // this is a complete URL
                   is = new BufferedReader(new InputStreamReader(new URL(temp).openStream()));
                } else if( sessionid != null && !use_doc_base ) {
                   String sURL = doc_base.getProtocol() + "://" + doc_base.getHost();
                   if ( doc_base.getPort() > 0 )
                      sURL += ":" + doc_base.getPort();
                   sURL += "/servlet/InfoServlet?ISSESSIONID=" +
                           sessionid +
                           "&cartridge=selrivik.SessionMgr.ISRetrieve&fileInfo=";
                   String sPath;
                   if        ( temp.startsWith("/selrivik/") )
                      sPath = temp.substring(9 );
                   else if   ( temp.startsWith("selrivik/") )
                      sPath = temp.substring(8 );
                   else if   ( temp.startsWith("../") )
                      sPath = temp.substring( 3 );
                   else
                      sPath = temp;
                   sPath = "text/plain;" + sPath;

                   is = new BufferedReader(new InputStreamReader(new URL(sURL+
                            Util.encrypt(sPath)).openStream()));
                } else {
                   is = new BufferedReader(new InputStreamReader(new URL(doc_base, temp).openStream()));
                }
              }
              else {
                  rs = path + '/' + rs.substring(1);
                  is = new BufferedReader(new InputStreamReader(new FileInputStream(rs)));
              }
              while((str = is.readLine()) != null) {
                inbuf.append(str);
              }
              is.close();
              rs = inbuf.toString();
            }
            vd = vd_a[k];
            nsels_a = vd.g_nsels_a;
            fp_a = vd.g_fp_a;

            // lim is the number of selected cells, and fid_a acts as an odometer over the
            // selection positions.
            for (idx = 0, lim = 1; idx < nn; idx++) {
               lim *= nsels_a[idx];
               fid_a[idx] = 0;
            }
            leng = rs.length();
            for (idx = 0, n = 0; idx < leng && n < lim; n++, idx = next + 1) {
               next = rs.indexOf(term, idx);
               if (next == -1)
                  next = leng;
               str = rs.substring(idx, next);
               str = str.trim();
               is_null = false;
               if (is_int) {
                  if (!un)
                     val = Integer.parseInt(str);
                  else {
                     try {
                        val = Integer.parseInt(str);
                     } catch (Exception ex) {
                        is_null = true;
                     }
                  }
               } else if (is_dbl) {
                  if (!un)
                     dval = Gutil.parseDouble(str);
                  else {
                     try {
                        dval = Gutil.parseDouble(str);
                     } catch (Exception ex) {
                        is_null = true;
                     }
                  }
                  if (!is_null) {
                     if (dval >= 0) {
                        if (is_div)
                           dval = (dval + fdel) / m;
                        else
                           dval = (dval + fdel) * m;
                        if (dval > 2.1474836479E18)
                           dval = 2.1474836479E18;
                     } else {
                        if (is_div)
                           dval = (dval - fdel) / m;
                        else
                           dval = (dval - fdel) * m;
                        if (dval < -2.1474836479E18)
                           dval = -2.1474836479E18;
                     }
                     if (dval <= -2.147483648E09 || 2.147483648E09 <= dval) {
                        val = (int) ((long) dval / 1000000000L);
                        sflag = (int) ((long) dval % 1000000000L);
                     } else {
                        val = (int) dval;
                        sflag = -1;
                     }
                  }
               } else {
                  if (!un)
                     fval = Gutil.parseFloat(str);
                  else {
                     try {
                        fval = Gutil.parseFloat(str);
                     } catch (Exception ex) {
                        is_null = true;
                     }
                  }
                  if (!is_null) {
                     if (fval >= 0) {
                        if (is_div)
                           fval = (fval + fdel) / m;
                        else
                           fval = (fval + fdel) * m;
                        if (fval > 2.1474836E18F)
                           fval = 2.1474836E18F;
                     } else {
                        if (is_div)
                           fval = (fval - fdel) / m;
                        else
                           fval = (fval - fdel) * m;
                        if (fval < -2.1474836E18F)
                           fval = -2.1474836E18F;
                     }
                     if (fval <= -2.1474836E09F || 2.1474836E09F <= fval) {
                        val = (int) ((long) fval / 1000000000L);
                        sflag = (int) ((long) fval % 1000000000L);
                     } else {
                        val = (int) fval;
                        sflag = -1;
                     }
                  }
               }
               // The offset uses the member ids from the selection lists, with stride 1 for the
               // last dimension and gsize for the others; the odometer then advances the last
               // dimension fastest, so two and three selections visit (0,0), (0,1), (0,2), (1,0).
               for (off = fp_a[dim][fid_a[dim]], h = 0; h < dim; h++)
                  off += fp_a[h][fid_a[h]] * gsize[h];
               for (h = dim; h >= 0; h--) {
                  if (++fid_a[h] < nsels_a[h])
                     break;
                  fid_a[h] = 0;
               }
               // Unparsable tokens store the null value, and the is_null check keeps a flag from
               // an earlier value from being written.
               dtbuf[off] = !is_null ? val : nullval;
               if (!is_int && !is_null && (sflag != -1 || g_flag_buf != null)) {
                  if (g_flag_buf == null) {
                     g_flag_buf = new int[dsize];
                     for (int c = 0; c < dsize; c++)
                        g_flag_buf[c] = -1;
                  }
                  g_flag_buf[off] = sflag;
               }
            }
            // The view's sorting is undone once its values are placed.
            vd.undo_sorting();
         }
      } catch (Exception ex) {
         ex.printStackTrace();
         return false;
      }
      databuffer = dtbuf;
      return true;
   }

/**
 * Runs the query on the database and stores the results in ydata,
 * large-value flags in flag_buf_a[0]. On error ydata is filled with the null value.
 */

   public void read_query(String query, int[] ydata, int[][] flag_buf_a, boolean err, int ndims) {

      // Only data lines before a line starting with 'In' are stored; a short read of any kind
      // fills ydata with nulls.
      BufferedReader is = null;
      Parse o = null;
      int val, nvals, k;
      int ydata_size;
      boolean is_int;
      int dbt = dbtype;
      String rs;

      ydata_size = ydata.length;
      // DB2 OLAP is queried like Essbase
      if (dbt == DBTYPE_DB2OLAP) {
         // The DB2OLAP code takes the same branch as the ESSBASE code below.
         dbt = DBTYPE_ESSBASE;
      }
      // Without a proxy only the DBengine type can query, through a direct connection.
      if (dimhierproxy == null && dbt != DBTYPE_DBENGINE) {
         return;
      }
      rs = null;
      String query0 = query;
      // The loop repeats only when the adapter reopens the database after a line starting with
      // 'n'; every other path leaves after one pass.
      query_loop:
      while (true) {
         nvals = 0;
         query = query0;
         if (err)
            break;
         try {
            if(System.getProperty("java.version").startsWith("1.1")) {
               try {
                  PrivilegeManager.enablePrivilege("UniversalConnect");
               } catch (ForbiddenTargetException e) {
               }
            }

            boolean is_new = false;
            // A direct connection is opened only when there is no proxy and none is open; is_new
            // makes the header use strfile instead of dbparam.
            if(qu_acomm == null && dimhierproxy == null) {
               qu_acomm = new ClntComm(app);
               is_new = true;
            }
            switch (dbt) {
               case DBTYPE_DBENGINE:
                  if(dimhierproxy != null) {
                     if(quoted_query) {
                        query = '"' + query + '"';
                     }
                     rs = dimhierproxy.getData(query, ndims, ydata_size);
                     break;
                  } else {
                     String qhdr;
                     if(is_new && strfile != null) {
                        qhdr = "query|DBengine|" + strfile + "||";
                     } else {
                        qhdr = dbparam;
                     }
                     qu_acomm.queryOp(qhdr + query, null);
                  }
                  break;
               case DBTYPE_ESSBASE:
               case DBTYPE_EXPRESS:
               case DBTYPE_OOI:
               case DBTYPE_PLATO:
               case DBTYPE_SAP:
                  if(quoted_query) {
                     query = '"' + query + '"';
                  }
                  rs = dimhierproxy.getData(query, ndims, ydata_size);
                  break;
               default:
                  if(quoted_query) {
                     query = '"' + query + '"';
                  }
                  qu_acomm.queryOp(dbparam + query, null);
                  break;
            }
            // Proxy results come back as a string parsed in memory, while direct results are
            // parsed straight from the connection.
            if(rs != null) {
               is = new BufferedReader(new StringReader(rs));
               o = new Parse(is);
            } else if(dimhierproxy == null) {
               o = new ClntCommParse(qu_acomm);
            }
         } catch (Exception e) {
            e.printStackTrace();
            return;
         }
         int[] flag_buf = null;
         if(o == null)
            break;
         int[] sflag_a = null;
         o.set_option(2);
         // For floating data the parser gets the scale, division, double and rounding settings
         // unpacked by get_float, and returns low parts through sflag_a.
         is_int = data_float == 0;
         if (!is_int) {
            int[] ret_a = new int[4];

            sflag_a = new int[1];

            get_float(ret_a);
            o.set_floatdata(ret_a[0], ret_a[1] == 1, ret_a[2] == 1,
                                      ret_a[3] == 0);
         }
         if (use_nullval) {
            o.set_nullval(g_nullval, use_nullval);
            if(use_errorcode)
               o.set_errorcode(true);
         }
         try {
            while (o.read_line() == 0) {
               char[] ptr = o.get_buffer();
               if (ptr[0] == 'I' && ptr[1] == 'n')
                  break;
               // reopen the database and run the query again
               if (ptr[0] == 'n' && adapter != null && adapter.reOpenDB())
                  continue query_loop;
               // Reads ints until ydata is full or the parser reports a number error on a zero
               // value; a flag buffer is created at the first low part, as in read_values.
               while(nvals < ydata_size &&
                     ((val = o.get_int(sflag_a)) != 0 || !o.num_err())) {
                  if (!is_int && (sflag_a[0] != -1 || flag_buf != null)) {
                     if(flag_buf == null) {
                        flag_buf = new int[ydata_size];
                        for(int c = 0; c < ydata_size; c++) {
                           flag_buf[c] = -1;
                        }
                     }
                     flag_buf[nvals] = sflag_a[0];
                  }
                  ydata[nvals++] = val;
               }
            }
            flag_buf_a[0] = flag_buf;
         }
         catch (Exception ex) {
            ex.printStackTrace();
         }
         break;
      }
      // Any short read fills all of ydata with the null value plus 6, or plus 8 when err, if error
      // codes are on; dump_data prints these as '*' because they lie within nv..nv+9.
      if(nvals != ydata_size) {
         if(dimhierproxy != null)
            dimhierproxy.set_hasError(true);
         k = 0;
         if(use_errorcode) {
            k = err ? 8 : 6;
         }
         val = g_nullval;
         for (nvals = 0; nvals < ydata_size; nvals++) {
            ydata[nvals] = val + k;
         }
         flag_buf_a[0] = null;
      }
   }

   /**
    * Writes a text descriptor in the layout that param_from_str and load_data read back: header
    * line, selection offsets per dimension, SID names, display names, subcube axes or '-', then
    * '-' and the values line.
    */
   public void dump_data(VisData vd, int[] nsels_a, int[] off_a, int[][][] sc_a, int[] ydata,
                         int[] flag_buf, StringBuffer ptr) {

      int idx, dim, k, m, ndims, off, nas, nsubs, nv, val, nsels, flag;
      int[][] fp_a0, fp_a = null;
      int[] index_a = null, fp_p;
      long lval = 0;
      String[] dname_a = null;
      char term = delimiter;
      char delim = ',';
      boolean un = use_nullval;

      nv = g_nullval;
      ndims = gndims;
      fp_a = vd.g_fp_a;
      index_a = vd.g_index_a;
      dname_a = get_dimnames(FN_DISP);

      // Header: delimiter, '1' for the lowerdimfirst flag, dimension count, then '10' when low
      // parts exist (which set_float reads as double parsing with scale 1) or '-', the null value
      // or '-', and four '-' fields.
      ptr.append(term).append('1').append(String.valueOf(ndims)).append(delim);
      ptr.append(flag_buf == null? "-" : "10").append(delim);
      if (un)
         ptr.append(String.valueOf(nv));
      else
         ptr.append('-');
      ptr.append(delim).append('-').append(delim).append('-').append(delim).append('-').append(delim)
         .append('-');
      // A non-empty error message adds one more field and its own line, which param_from_str reads
      // back as sErrorMsg.
      if( sErrorMsg != null && sErrorMsg.length() > 0 ) {
         ptr.append(delim).append('-').append('\n').append(sErrorMsg);
      }
      ptr.append('\n');
      // Raw field ids per view dimension, taken from fp_a starting at off_a, with the count first.
      for (idx = 0; idx < ndims; idx++) {

      // This is raw data so the cube order is not changed

         fp_p = fp_a[idx];
         nsels = nsels_a[idx];
         ptr.append(nsels);
         for(off = off_a[idx], k = 0; k < nsels; k++, off++) {
            ptr.append(delim).append(fp_p[off]);
         }
         ptr.append('\n');
      }
      // Names are written in view order, each line ending in the delimiter that setCharAt then
      // turns into a newline.
      for (idx = 0; idx < ndims; idx++) {
         dim = index_a[idx];
         fp_p = fp_a[idx];
         nsels = nsels_a[idx];
         ptr.append(get_dimname(FN_SID, dim)).append(term);
         for(off = off_a[idx], k = 0; k < nsels; k++, off++) {
            ptr.append(get_fname(FN_SID, dim, fp_p[off])).append(term);
         }
         ptr.setCharAt(ptr.length() - 1, '\n');
      }
      for (idx = 0; idx < ndims; idx++) {
         dim = index_a[idx];
         fp_p = fp_a[idx];
         nsels = nsels_a[idx];
         ptr.append(dname_a[dim]).append(term);
         for (off = off_a[idx], k = 0; k < nsels; k++, off++) {
            ptr.append(get_fname(FN_DISP, dim, fp_p[off])).append(term);
         }
         ptr.setCharAt(ptr.length() - 1, '\n');
      }
      // Subcube block: axis count, subcube count and '1', then one line per axis and subcube, with
      // '-' for an unset one.
      if (sc_a != null) {
         nas = sc_a.length;
         nsubs = sc_a[0].length;
         ptr.append(String.valueOf(nas)).append(delim).append(String.valueOf(nsubs)).
            append(delim).append("1\n");
         for (idx = 0; idx < nas; idx++) {
            fp_a0 = sc_a[idx];
            for (k = 0; k < nsubs; k++) {
               if ((fp_p = fp_a0[k]) == null) {
                  ptr.append('-').append('\n');
               } else {
                  nsels = fp_p.length;
                  for (m = 0; m < nsels; m++)
                     ptr.append(String.valueOf(fp_p[m])).append(term);
                  ptr.setCharAt(ptr.length() - 1, '\n');
               }
            }
         }
      } else {
         ptr.append('-').append('\n');
      }
      ptr.append('-').append('\n');
      k = ydata.length;
      for (idx = 0; idx < k; idx++) {
         val = ydata[idx];
         // Null and error codes print as '*'; split values are rejoined as high * 1000000000 +
         // low.
         if (un && nv <= val && val < (nv + 10))      // null value or error code
            ptr.append('*');
         else {
            if (flag_buf != null) {
               flag = flag_buf[idx];
               if (flag == -1)
                  lval = val;
               else
                  lval = ((long) val) * 1000000000 + flag;
               ptr.append(String.valueOf(lval));
            } else
               ptr.append(String.valueOf(val));
         }
         ptr.append(term);
      }
      ptr.setCharAt(ptr.length() - 1, '\n');
   }

   /**
    * Parses the header line: delimiter character, lowerdimfirst character, dimension count, float
    * setting and null value, then optional comma fields for path, filter spec, SID flag, efid flag
    * and error flag, any of which may end the line. The following lines may carry the error
    * message, per-dimension efid lists and dimension id lines. Returns the offset after what was
    * consumed; for example, '`13,-,-...' sets delimiter '`', lowerdimfirst and three dimensions.
    */
   private int param_from_str(String str, int off) {
      int idx, n, k, ndims;
      String sidx;
      char delim = ',', ch0;
      boolean bEOL = false;
      boolean readsid = true;
      boolean bEFIDs = false;
      boolean bErrorMsg = false;
      int eolPos = 0;
      int iNumMems = 0;

      delimiter = str.charAt(off++);
      lowerdimfirst = str.charAt(off++) == '1';
      idx = str.indexOf(delim, off);
      gndims = ndims = Integer.parseInt(str.substring(off, idx));

      off = idx + 1;
      idx = str.indexOf(delim, off);
      if (str.charAt(off) != '-')
         set_float(str.substring(off, idx));
      else
         data_float = 0;

      off = idx + 1;
      idx = str.indexOf(delim, off);
      // A '-' alone means no null value; anything else is parsed as the null value.
      if (idx - off <= 1 && (str.charAt(off) == '-') ) {
         use_nullval = false;
      }
      else {
         g_nullval = Integer.parseInt(str.substring(off,idx));
         use_nullval = true;
      }

      off = idx + 1;
      idx = str.indexOf(delim, off);

      // A field may also be terminated by the end of the line
      eolPos = str.indexOf('\n', off);
      if (eolPos > off && eolPos < idx) {
         idx = eolPos;
         bEOL = true;
      }

      if (idx > off) {
         sidx = str.substring(off, idx);
         off = idx + 1;
      } else {
        sidx = "-";
      }

      if(!bEOL) {
        idx = str.indexOf(delim, off);
        eolPos = str.indexOf('\n', off);
        if (eolPos > off && eolPos < idx) {
          idx = eolPos;
          bEOL = true;
          readsid = false;
        }

        // A field other than '-' after the path is the filter spec spanning three comma fields:
        // type, classpath and java home, the last one getting a trailing separator; without a
        // filter a given path gets a trailing '/'.
        if (idx > off) {
            if (str.charAt(off) != '-') {
              path = sidx.charAt(0) != '-' ? sidx : "";
              // The filter spec spans three fields: type, class path, java home
              n = str.indexOf(delim, str.indexOf(delim, idx + 1) + 1);
              if (bEOL = n < 0 || (eolPos >= 0 && eolPos < n))
                n = eolPos < 0 ? str.length() : eolPos;
              sidx = str.substring (off, n);
              idx = sidx.indexOf(delim, 0);
              filetype = sidx.substring(0, idx);
              k = idx + 1;
              idx = sidx.indexOf(delim, k);
              classpath = sidx.substring(k, idx);
              k = idx + 1;
              if(sidx.charAt(k) != '-') {
                javahome = sidx.substring(k);

                ch0 = javahome.charAt(javahome.length() - 1);
                if (ch0 != '/' && ch0 != '\\')
                   javahome += '/';
              }
              idx = n;
            }
            else {
              path = sidx.charAt(0) != '-' ?  (sidx + '/') : "";
              filetype = null;
            }
            off = idx + 1;
        } else {
            path = "";
        }
      }
      else {
        path = "";
        filetype = null;
      }

      if(!bEOL) {
        idx = str.indexOf(delim, off);
        eolPos = str.indexOf('\n', off);
        if (eolPos > off && eolPos < idx) {
              idx = eolPos;
              bEOL = true;
        }

        if (idx > off) {
           // readsid stays true only when this field starts with '-', which means dimension id
           // lines follow; a line end earlier turns it off.
           if(readsid)
               readsid = str.charAt(off) == '-';
          off = idx + 1;
        }
        else
          readsid = false;
      }
      else
          readsid = false;


      if(!bEOL) {
          idx = str.indexOf(delim, off);
          eolPos = str.indexOf('\n', off);
          if (eolPos > off && eolPos < idx) {
                idx = eolPos;
                bEOL = true;
          }

          if (idx > off) {
            bEFIDs = true;
            off = idx + 1;
          }
     }

      if(!bEOL) {
          idx = str.indexOf(delim, off);
          eolPos = str.indexOf('\n', off);
          if (eolPos > off && eolPos < idx) {
                idx = eolPos;
                bEOL = true;
          }

          if (idx > off) {
              bErrorMsg = true;
              off = idx + 1;
          }
     }

      // Skips the rest of the header line.
      if(!bEOL) {
          eolPos = str.indexOf('\n', off);
          if (eolPos > off) {
              off = eolPos + 1;
          }
      }

      if (bErrorMsg) {
          eolPos = str.indexOf('\n', off);
          if (eolPos > off) {
              sErrorMsg = str.substring(off, eolPos);
              off = eolPos+1;
          }
      }

      // For each dimension a count is followed by that many ids, each defaulting to its position
      // when absent or unparsable; with lowerdimfirst the rows fill from the last dimension.
      if (bEFIDs) {
        int i,j,dimid;
        g_efid_a = new int[ndims][];

        for(i=0; i<ndims; i++) {
              dimid = (lowerdimfirst) ? (ndims - i - 1) : i;

              idx = str.indexOf(delim, off);
              eolPos = str.indexOf('\n', off);
              if (eolPos > off && eolPos < idx) {
                  idx = eolPos;
              }

              iNumMems = 0;
              if (idx > off) {
                 try {
                    iNumMems = Integer.parseInt(str.substring(off, idx));
                 }
                 catch (NumberFormatException ne) {}

                  off = idx + 1;
              }

              if (iNumMems > 0) {
                  g_efid_a[dimid] = new int[iNumMems];
                  for(j=0; j<iNumMems; j++) {
                      g_efid_a[dimid][j] = j;
                      if (idx < eolPos) {
                          idx = str.indexOf(delim, off);
                          eolPos = str.indexOf('\n', off);
                          if (eolPos > off && eolPos < idx) {
                            idx = eolPos;
                          }


                          if (idx > off) {
                              try {
                                 g_efid_a[dimid][j] = Integer.parseInt(str.substring(off,idx));
                              }
                              catch (NumberFormatException ne) {}

                              off = idx + 1;
                          }
                      }
                  }
              }
              if (eolPos>off && eolPos > idx) {
                  off = eolPos + 1;
              }
        }
      }

      // One id line per dimension, stored in internal order in an array of at least three slots.
      if(readsid) {
        String[] str_a = new String[ndims];
        idx = 0;
        for (n = 0; n < ndims; n++) {
          idx = str.indexOf('\n', off);
          str_a[n] = str.substring(off, idx);
          off = idx + 1;
        }
        int ndims2 = ndims < 3 ? 3 : ndims;
        dimidstr_a = new String[ndims2];

        for (int m = 0; m < ndims; m++) {
            n = lowerdimfirst ? (ndims - m - 1) : m;
            dimidstr_a[n] = str_a[m];
        }
        off = idx + 1;
      }

      return off;
   }

   /**
    * Asks the proxy for the serialized dimension table and returns the names per real type; a type
    * with no non-null name stays null. Null without a proxy; throws after setting E_NO_DIM or
    * E_BAD_DIM.
    */
   String[][] load_dimnames() throws Exception {
      byte[] dims;
      String[][] dnames;
      error_num = 0;
      if(dimhierproxy == null) {
         error_num = E_NO_DIM;
         return null;
      }

      if ((dims = dimhierproxy.loadDim()) == null) {
         error_num = E_NO_DIM;
         throw new Exception();
      }
      DimMemberTable ldimtbls = new DimMemberTable();
      ByteArrayInputStream dstream = new ByteArrayInputStream(dims);
      try {
         ldimtbls.read(dstream);
      }
      catch (Exception e) {
        error_num = E_BAD_DIM;
        e.printStackTrace();
        throw new Exception();
      }
      int ndims = ldimtbls.size();
      dnames = new String[FN_RSIZE][];
      StringTable ldimtbl;

      for(int k = 0; k < FN_RSIZE; k++) {
         int m;
         String[] dim_name;

         ldimtbl = ldimtbls.getStringTable(k);
         if(ldimtbl != null && (m = ldimtbl.size()) > 0) {
            boolean not_empty = false;
            dim_name = new String[ndims];
            for(int idx = 0; idx < m; idx++) {
               String str;
               if((str = ldimtbl.getString(idx)) != null) {
                  dim_name[idx] = str;
                  not_empty = true;
               }
            }
            if(not_empty) {
               dnames[k] = dim_name;
            }
         }
      }
      return dnames;
   }

   /**
    * For each dimension loads the subhierarchy holding the requested member, or the default one,
    * then its hierarchy. Failed dimensions are dropped by compact_dim afterwards, so shared-node
    * dimensions are recorded at i - dims_missing, the index they will have then.
    */
   private void load_dimhier_by_fname(String[] dname, String[] fname, int dsize) throws Exception {
      String[] fname2;
      if(dsize > 0) {
         int i, dim;
         fname2 = new String[gndims];
         for (i = 0; i < dsize; i++) {
            dim = name_to_dim(dname[i], 0);
            fname2[dim] = fname[i];
         }
      } else {
         fname2 = null;
      }
      str_dim = null;
      int dims_missing = 0;
      for (int i = 0; i < gndims; i++) {
         int shn;
         if ((shn = load_members(dimtbl.getString(i), fname2 == null ? null : fname2[i])) < 0)
            dims_missing++;
         else if (load_hier(dimtbl.getString(i), shn) < 0)
            dims_missing++;
         else if (curr_hier[i] != null && curr_hier[i].nsharednodes > 0)
            add_str_dim(i - dims_missing);
      }
      if (dims_missing > 0)
         compact_dim(dims_missing);
   }

   /**
    * Same as load_dimhier_by_fname, but subhierarchies are chosen by number, defaulting to 0.
    */
   private void load_dimhier_by_shn(int[] shn_a) throws Exception {
      boolean has_shn;
      has_shn = shn_a != null;
      str_dim = null;

      int dims_missing = 0;
      for (int i = 0; i < gndims; i++) {
         if (load_members(dimtbl.getString(i), has_shn ?
                          (shn_a[i]) : 0) < 0)
            dims_missing++;
         else if (load_hier(dimtbl.getString(i), has_shn ?
                       (shn_a[i]) : 0) < 0)
            dims_missing++;
         else if (curr_hier[i] != null && curr_hier[i].nsharednodes > 0)
            add_str_dim(i - dims_missing);
      }
      if (dims_missing > 0)
         compact_dim(dims_missing);
   }

   /**
    * Keeps the dimensions whose curr_hier is non-null, in order, and rebuilds every per-dimension
    * array; strides are copied but the load_* callers recompute them with create_gsize.
    */
   private void compact_dim(int dims_missing) {
      int i, k;
      int[] nflds, nflds0, gs;
      String[][] name_a0, name_a;
      DimHier[] hier;
      DimMemberTable[] mtbl;

      k = gndims - dims_missing;
      name_a = new String[FN_SIZE][k];
      nflds = new int[k];
      nflds0 = new int[k];
      gs = new int[k];
      hier = new DimHier[k];
      mtbl = new DimMemberTable[k];
      name_a0 = dim_names;
      k = 0;
      for(int idx = 0; idx < gndims; idx++) {
         if(curr_hier[idx] != null) {
            for (i = 0; i < FN_RSIZE; i++) {
               if (name_a0[i] != null)
                  name_a[i][k] = name_a0[i][idx];
            }
            nflds[k] = dim_nflds[idx];
            nflds0[k] = dim_nflds0[idx];
            hier[k] = curr_hier[idx];
            mtbl[k] = memtbl[idx];
            gs[k] = gsize[idx];
            k++;
         }
      }
      dim_nflds = nflds;
      dim_nflds0 = nflds0;
      curr_hier = hier;
      memtbl = mtbl;
      gsize = gs;
      gndims -= dims_missing;
      dim_names = name_a;
      set_dlognames();
   }

   /**
    * The array is allocated with three slots on first use.
    */
   private void add_str_dim(int dim) {
      if (str_dim == null) {
         str_dim_size = 0;
         str_dim = new int[3];
      }
      str_dim[str_dim_size++] = dim;
   }

   /**
    * Order matters: load_dim resets the per-dimension arrays, then members and hierarchies fill
    * them, then strides follow; sd_mdn null marks that every master dimension is loaded.
    */
   public void load_all(String[] dname, String[] fname, int dsize) throws
         Exception {
      load_dim();
      load_dimhier_by_fname(dname, fname, dsize);
      create_gsize();
      sd_mdn = null;
   }

   public void load_all(int[] shn_a) throws Exception {
      load_dim();
      load_dimhier_by_shn(shn_a);
      create_gsize();
      sd_mdn = null;
   }

   /**
    * Loads only the named subset dname2 and records its map to the master list through set_mdn.
    */
   public void load_dimensions(String[] dname2, int dsize2, String[] dname,
                               String[] fname, int dsize) throws Exception {
      load_dim(dname2, dsize2);
      load_dimhier_by_fname(dname, fname, dsize);
      create_gsize();
      if (mdimnames == null)
         load_mdimnames();
      set_mdn(null, 0);
   }

   public void load_dimensions(String[] dname2, int dsize2, int[] shn_a) throws
         Exception {
      load_dim(dname2, dsize2);
      load_dimhier_by_shn(shn_a);
      create_gsize();
      if (mdimnames == null)
         load_mdimnames();
      set_mdn(null, 0);
   }

// Loads the names of all dimensions of the structure, once.

   void load_mdimnames() throws Exception {
     // Row 0 (SID) becomes the master list; all rows are kept for the lookups in load_dim.
     if (mdimnames != null)
        return;
     String[][] dnames = load_dimnames();
     mdimnames = dnames[0];
     mdimtbls = dnames;
  }

  /**
   * Asks the proxy for the top field of each master dimension, in master order.
   */
  private void load_mdimtopfld() throws Exception {
     if(mdimnames == null) {
        load_mdimnames();
     }
     int ndims = mdimnames.length;
     String[] fname_a = new String[ndims];
     for(int idx = 0; idx < ndims; idx++) {
         fname_a[idx] = dimhierproxy.getTopField(mdimnames[idx]);
     }
     mdimtopfld = fname_a;
  }

  /**
   * Builds the subset's names: SID from the argument, the other real types taken from the master
   * row at the same position.
   */
  public void load_dim(String[] dname0, int dsize) throws Exception {

      int idx, m, k, ndims, nmdims;
      String str;
      String[] dname2;
      String[][] dnames;
      String[] dname = new String[dsize];

      for (idx = 0; idx < dsize; idx++) {
         dname[idx] = dname0[idx];
      }
      dimtbl = new StringTable(dname, true);
      load_mdimnames();
      String[] mdnames;
      String[][] mdtbls;
      mdnames = mdimnames;
      mdtbls = mdimtbls;

      ndims = dsize;
      nmdims = mdimnames.length;
      dnames = new String[FN_RSIZE][];
      dnames[0] = dname;

      for (k = 0; k < ndims; k++) {
         str = dname[k];
         for (idx = 0; idx < nmdims && !str.equals(mdnames[idx]); idx++) {
            ;
         }
         for (m = 1; m < FN_RSIZE; m++) {
            dname2 = mdtbls[m];
            str = dname2 == null ? null : dname2[idx];
            if (str != null) {
               if (dnames[m] == null)
                  dnames[m] = new String[ndims];
               dnames[m][k] = str;
            }
         }
      }
      save_dimhier(dnames, ndims);
   }

   /**
    * Carries member tables and hierarchies over from dimensions already loaded under the same SID
    * name, so load_members and load_hier can skip reloading them, then resizes every array to the
    * new count; member counts start at 0 until load_members fills them.
    */
   private void save_dimhier(String[][] dnames, int dsize2) {
      int idx, ndims, dim;
      String str;
      DimMemberTable[] old_dim = null;
      DimHier[] old_hier = null;
      String[] dname2 = dnames[0];

      ndims = dsize2;
      for (dim = 0; dim < gndims; dim++) {
         str = get_dimname(FN_SID, dim);
         for (idx = 0; idx < dsize2; idx++) {
            if (!dname2[idx].equals(str))
               continue;
            if (old_dim == null) {
               old_dim = new DimMemberTable[dsize2];
               old_hier = new DimHier[dsize2];
            }
            old_hier[idx] = curr_hier[dim];
            old_dim[idx] = memtbl[dim];
            break;
         }
      }
      gndims = ndims;
      gsize = new int[ndims];
      init_names(old_dim, old_hier);
      dim_nflds = new int[ndims];
      dim_nflds0 = new int[ndims];
      set_drealnames(dnames);
      set_dlognames();
   }

   /**
    * Loads every master dimension in the order the proxy lists them.
    */
   public void load_dim() throws Exception
   {
      String[][] dnames = load_dimnames();
      dimtbl = new StringTable(dnames[0], true);
      int ndims = dimtbl.size();
      save_dimhier(dnames, ndims);
   }

   /**
    * Transient members are the ones appended after the permanent count.
    */
   public final boolean is_transient(int dim, int fid) {
      return fid >= dim_nflds0[dim];
   }

   /**
    * Exceptions are printed and end the loop early.
    */
   public void remove_calcs() {
      try {
       for (int idx = 0; idx < gndims; idx++)
          remove_calcs(idx);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Drops transient members and the matching child entries of the hierarchy, restoring the
    * permanent count.
    */
   public void remove_calcs(int dim) {
      try {
         if (dim_nflds[dim] > dim_nflds0[dim]) {
            memtbl[dim].deleteTransients();
            DimHier dh;
            if ((dh = curr_hier[dim]) != null)
               dh.del_clist(-1, dim_nflds[dim] - dim_nflds0[dim]);
            dim_nflds[dim] = dim_nflds0[dim];
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Skips loading when the dimension already holds the requested subhierarchy. A missing
    * hierarchy returns -1 when empty dimensions are allowed, otherwise sets E_NO_HIER and throws.
    */
   public int load_hier(String dimension, int shn) throws Exception {
      DimHier dh;
      byte[] hier;
      int dimID;

      error_num = 0;
      dimID = dimtbl.getID(dimension);

      if((dh = curr_hier[dimID]) != null && dh.subhier_no == shn) {
         return 0;
      }
      if ((hier = dimhierproxy.loadHier(dimension, shn)) == null) {
         if(allow_emptydim) {
            return -1;
         }
         error_num = E_NO_HIER;
         throw new Exception();
      }
      dh = new DimHier();
      try {
         dh.read(new ByteArrayInputStream(hier));
      }
      catch (Exception e) {
        error_num = E_BAD_HIER;
        e.printStackTrace();
        throw new Exception();
      }
      set_hier(dimID, dh);
      return 0;
   }

   /**
    * Reuses the existing table when the dimension is flat or already holds the same subhierarchy,
    * dropping only transients; otherwise loads from the proxy.
    */
   public int load_members(String dimension, int shn) throws Exception {

      byte[] members;
      int dimID;

      error_num = 0;
      dimID = dimtbl.getID(dimension);
      if(memtbl[dimID] != null && (curr_hier[dimID] == null ||
            curr_hier[dimID] != null &&
            curr_hier[dimID].subhier_no == shn)) {
         if (dim_nflds[dimID] > dim_nflds0[dimID]) {
            memtbl[dimID].deleteTransients();
            if (curr_hier[dimID] != null)
               curr_hier[dimID].del_clist(-1, dim_nflds[dimID] -
                                          dim_nflds0[dimID]);
         }
         dim_nflds[dimID] = memtbl[dimID].size();
         dim_nflds0[dimID] = dim_nflds[dimID];
      } else {
         if ((members = dimhierproxy.loadMember(dimension, shn)) == null) {
            if(allow_emptydim) {
               return -1;
            }
            error_num = E_NO_NAME;
            throw new Exception();
         }
         load_members0(dimension, members);
      }
      return 0;
   }

   /**
    * Reuses the table when no member is requested or the member is already present, returning the
    * current subhierarchy number; otherwise loads the subhierarchy holding fname and returns the
    * id the member table reports.
    */
   public int load_members(String dimension, String fname) throws Exception {

      byte[] members;
      int dimID;

      error_num = 0;
      dimID = dimtbl.getID(dimension);
      if(memtbl[dimID] != null && (fname == null || name_to_fid(dimID, fname, FN_SID, 0) >= 0)) {
         if (dim_nflds[dimID] > dim_nflds0[dimID]) {
            memtbl[dimID].deleteTransients();
            if (curr_hier[dimID] != null)
               curr_hier[dimID].del_clist(-1, dim_nflds[dimID] -
                                          dim_nflds0[dimID]);
         }
         dim_nflds[dimID] = memtbl[dimID].size();
         dim_nflds0[dimID] = dim_nflds[dimID];
         return curr_hier[dimID] == null ? 0 : curr_hier[dimID].subhier_no;
      }
      if ((members = dimhierproxy.loadMember(dimension, fname)) == null) {
         if(allow_emptydim) {
            return -1;
         }

         error_num = E_NO_NAME;
         throw new Exception();
      }
      load_members0(dimension, members);
      return memtbl[dimtbl.getID(dimension)].getSubHierID();
   }

   /**
    * Replaces the dimension's table with the proxy data; every member loaded counts as permanent.
    */
   private void load_members0(String dimension, byte[] members) throws
         Exception {

      int dimID;

      error_num = 0;
      dimID = dimtbl.getID(dimension);
      memtbl[dimID] = new DimMemberTable();
      ByteArrayInputStream mstream = new ByteArrayInputStream (members);
      try {
          memtbl[dimID].read(mstream);
      }
      catch (Exception e) {
         error_num = E_BAD_NAME;
         e.printStackTrace();
          throw new Exception();
      }
      dim_nflds[dimID] = memtbl[dimID].size();
      dim_nflds0[dimID] = dim_nflds[dimID];
   }

   /**
    * Reads a descriptor in dump_data's layout from off_io[0] and stores the offset after it back
    * there. After the header come ndims axis lines, the subcube block or '-', then '-' plus a
    * values line or a count plus one values line per subcube.
    */
   public void load_data(String str, int[] off_io) {

      String sidx;
      int n, k, idx, nas, nsubs;
      int off = param_from_str(str, off_io[0]);
      char delim = ',';

      int ndims = gndims;
      String[] str_a = new String[ndims];
      String[] str_a2;
      String[] str_a3;
      for (n = 0; n < ndims; n++) {
         idx = str.indexOf('\n', off);
         str_a[n] = str.substring(off, idx);
         off = idx + 1;
      }
      int ndims2 = ndims < 3 ? 3 : ndims;
      str_a2 = new String[ndims2];
      str_a3 = lowerdimfirst ? new String[ndims2] : str_a2;
      for (idx = 0; idx < ndims; idx++) {
         n = lowerdimfirst ? (ndims - idx - 1) : idx;
         str_a2[n] = str_a[idx];
         if (lowerdimfirst)
            str_a3[idx] = str_a[idx];
      }
      dim_par = str_a2;
      dim_par0 = str_a3;

      idx = str.indexOf('\n', off);
      if (str.charAt(off) != '-') {
         sidx = str.substring(off, idx);
         off = idx + 1;

         idx = sidx.indexOf(delim, 0);
         nas = Integer.parseInt(sidx.substring(0, idx));

         k = idx + 1;
         idx = sidx.indexOf(delim, k);
         nsubs = Integer.parseInt(sidx.substring(k, idx));

         k = idx + 1;
         g_is_index = sidx.charAt(k) == '1';

         scfp_a = new String[nas][nsubs];

         for (n = 0; n < nas; n++) {
            // Rows fill from the last, so the first listed axis lands in the last row.
            str_a = scfp_a[nas - n - 1];
            for (k = 0; k < nsubs; k++) {
               idx = str.indexOf('\n', off);
               sidx = str.charAt(off) == '-' ? null : str.substring(off, idx);
               off = idx + 1;
               str_a[k] = sidx;
            }
         }
      } else {
         off = idx + 1;
         scfp_a = null;
      }

      idx = str.indexOf('\n', off);
      if (str.charAt(off) == '-') {
         off = idx + 1;
         idx = str.indexOf('\n', off);
         values = str.substring(off, idx);
         dtfilename = filetype == null ? values : "@";
         off = idx + 1;
      } else {
         nsubs = Integer.parseInt(str.substring(off, idx));
         off = idx + 1;

         str_a = new String[nsubs];
         for (n = 0; n < nsubs; n++) {
            idx = str.indexOf('\n', off);
            str_a[n] = str.substring(off, idx);
            off = idx + 1;
         }
         scv_a = str_a;
      }
      off_io[0] = off;
   }

   /**
    * Same layout with one array element per line; the header element is parsed from offset 0.
    */
   public void load_data(String[] str_a0, int[] off_io) {

      int idx, n, k, nas, nsubs, ndims;

      String[] str_a;
      String[] str_a2, str_a3;
      String str;
      int off;
      char delim = ',';

      off = off_io[0];
      param_from_str(str_a0[off++], 0);

      ndims = gndims;
      str_a = new String[ndims];
      for (n = 0; n < ndims; n++) {
         str_a[n] = str_a0[off++];
      }

      int ndims2 = ndims < 3 ? 3 : ndims;
      str_a2 = new String[ndims2];
      str_a3 = lowerdimfirst ? new String[ndims2] : str_a2;

      for (idx = 0; idx < ndims; idx++) {
         n = lowerdimfirst ? (ndims - idx - 1) : idx;
         str_a2[n] = str_a[idx];
         if (lowerdimfirst)
            str_a3[idx] = str_a[idx];
      }
      dim_par = str_a2;
      dim_par0 = str_a3;

// SUBCUBE AXES
      str = str_a0[off++];

      if (str.charAt(0) != '-') {
         idx = str.indexOf(delim, 0);
         nas = Integer.parseInt(str.substring(0, idx));

         k = idx + 1;
         idx = str.indexOf(delim, k);
         nsubs = Integer.parseInt(str.substring(k, idx));

         k = idx + 1;
         g_is_index = str.charAt(k) == '1';

         scfp_a = new String[nas][nsubs];

         for (n = 0; n < nas; n++) {
            str_a = scfp_a[nas - n - 1];
            for (k = 0; k < nsubs; k++) {
               str = str_a0[off++];
               str_a[k] = str.charAt(0) == '-' ? null : str;
            }
         }

      } else {
         scfp_a = null;
      }

// VALUES
      str = str_a0[off++];

      if (str.charAt(0) == '-') {
         values = str_a0[off++];
         dtfilename = filetype == null ? values : "@";
      } else {
         nsubs = Integer.parseInt(str);
         str_a = new String[nsubs];
         for (n = 0; n < nsubs; n++)
            str_a[n] = str_a0[off++];
         scv_a = str_a;
      }
      off_io[0] = off;
   }

   /** Write the structure header: structure id, optional name,
    * dimension/top field pairs of shared hierarchies and dimension names.
    * Returns the dimension names, or null in index mode.
    */

   public String[] write_desc_header(boolean is_index, Parse st) {

      // The header word is '#0' or '#1' for index mode, one digit for the shared-node pair count,
      // two for the master dimension count, then '0'. Example: two shared-node dimensions and 12
      // master dimensions give '#02120'.
      String[] dname_a, str_a;
      int sd_size, mdn_size, idx;
      String str;

      if (!is_index) {
         dname_a = get_dimnames(FN_SID);
         if ((str_a = gen_id()) != null)
            sd_size = str_a.length;
         else
            sd_size = 0;
         // Master names are written only when the structure is a subset, and then this structure's
         // own SID names are written, gndims of them.
         mdn_size = get_mdn() != null ? gndims : 0;
         str = "#0" + (char) (sd_size / 2 + '0') + (char) (mdn_size / 10 + '0')
               + (char) (mdn_size % 10 + '0') + '0';
      } else {
         str_a = null;
         dname_a = null;
         str = "#10000";
         mdn_size = 0;
         sd_size = 0;
      }
      st.put_word(str);
      st.put_quote(str_id);
      if (str_name != null) {
         st.put_word("&&");
         st.put_quote(str_name);
      }
      for (idx = 0; idx < sd_size; idx++)
         st.put_quote(str_a[idx]);
      for (idx = 0; idx < mdn_size; idx++)
         st.put_quote(dname_a[idx]);
      st.put_line(null);
      return dname_a;
   }

   /** Reads the structure header written by write_desc_header and passes
    * a changed structure or subhierarchy to the caller.
    * Returns -1 in index mode, -2 in name mode, or the stream offset on error.
    */

   public int read_desc_header(StrParse st, RDCaller caller, boolean dryrun) {

      // Lines not starting with '#0' or '#1' are left alone, and since is_index starts true they
      // return -1. A changed id, listed dimensions or more than one shared pair reload the
      // structure, or reuse this one on a dry run with a real id, and pass it to rd_update1.
      // Otherwise one named shared member that is not present triggers loading its subhierarchy
      // and rd_update2.
      char[] buf = null, buf0;
      int sd_size, mdn_size, idx, n;
      String str, my_str_name = null;
      String[] dname = null, dname2 = null, fname = null;
      StrData sd;
      boolean is_index = true;
      char ch;

      st.get_line();
      buf0 = st.get_buffer();
      if (buf0[0] == '#' && ((ch = buf0[1]) == '0' || ch == '1')) {
         is_index = ch == '1';

         sd_size = buf0[2] - '0';
         mdn_size = (buf0[3] - '0') * 10 + (buf0[4] - '0');

// Structure id
         st.setoff(7);
         buf = new char [256];
         n = st.get_quote(buf, 255);
         str = new String(buf, 0, n);

// Optional structure name
         int idx0 = st.getoff();
         n = st.get_word(buf,buf.length);
         // When the next word is not '&&' the offset is restored so the word is read as a
         // shared-node name.
         if(buf[0] == '&' && buf[1] == '&') {
            n = st.get_quote(buf, 256);
            my_str_name = new String(buf, 0, n);
         } else {
           st.setoff(idx0);
         }

         if (sd_size > 0) {
            dname = new String[sd_size];
            fname = new String[sd_size];

            for (idx = 0; idx < sd_size; idx++) {
               n = st.get_quote(buf, 256);
               dname[idx] = new String(buf, 0, n);
               n = st.get_quote(buf, 256);
               fname[idx] = new String(buf, 0, n);

            }
         }

// Dimension names (if at least one)
         if (mdn_size > 0) {
            dname2 = new String[mdn_size];
            for (idx = 0; idx < mdn_size; idx++) {
               n = st.get_quote(buf, 256);
               dname2[idx] = new String(buf, 0, n);
            }
         }

// Compare it with the current structure id

         if (!str.equals(str_id) || dname2 != null || sd_size > 1) {
            if (dryrun && str_id != null && !str_id.equals(DUMMY_STR_ID))
               sd = this;
            else {
               sd = load_strdata(str, dname2, mdn_size, dname, fname, sd_size);
               if (sd == null)
                  return st.get_off();
               sd.setCommName(my_str_name);
            }
            if ((str = sd.error_string()) != null) {
               return st.get_off();
            }

            caller.rd_update1(sd);
         } else {
            if(dname != null) {
               idx = name_to_dim(dname[0], 0);
               // A member already present needs no reload and produces no update.
               if(name_to_fid(idx, fname[0], FN_SID, 0) < 0) {
                  if (!dryrun) {
                     if ((n = load_subhier(idx, fname[0])) < 0)
                        return st.get_off();
                  } else {
                     n = curr_hier[idx].subhier_no;
                  }
                  caller.rd_update2(idx, n);
               }
            }
         }
         st.get_line();
      }

      return is_index ? -1 : -2;
   }

   /**
    * Sums child values into parents in place along every dimension's hierarchy, dimension by
    * dimension; flat dimensions get a temporary flat hierarchy that is removed afterwards. A null
    * ydata means databuffer itself is rolled up.
    */
   public int[] roll_up(int[] ydata) {

      int idx, ndims;
      boolean[] flag_a;

      ndims = gndims;
      flag_a = new boolean[ndims];

      for (idx = 0; idx < ndims; idx++) {
         if (curr_hier[idx] == null) {
            curr_hier[idx] = new DimHier(dim_nflds[idx]);
            flag_a[idx] = true;
         }
      }
      if (ydata == null)
         ydata = databuffer;
      gdatabuf = ydata;
      gfid_a = new int[ndims];
      roll_up0(0);
      gdatabuf = null;
      gfid_a = null;

      for (idx = 0; idx < ndims; idx++) {
         if (flag_a[idx])
            curr_hier[idx] = null;
      }
      return ydata;
   }

   /**
    * htbl[off] is the root's child count and the child ids start two slots later.
    */
   private void roll_up0(int dim) {
      DimHier dh;
      int nchd, off, idx;
      int[] htbl;

      off = (dh = curr_hier[dim]).dim_chdoff;
      htbl = dh.dim_hiertbl;
      nchd = htbl[off];
      off += 2;

      for (idx = 0; idx < nchd; idx++)
         roll_up_member(dim, htbl[off + idx]);
   }

   /**
    * Leaves recurse into the next dimension; parents have their slice zeroed before their children
    * are rolled up, and every non-root member adds its slice into its parent's, so sums build from
    * the bottom up.
    */
   private void roll_up_member(int dim, int fid) {

      DimHier dh = curr_hier[dim];
      int[] htbl, databuf;
      int size, nchd, coff, idx, off;

      coff = dh.f_chdoff[fid];
      nchd = coff < 0 ? 0 : dh.dim_hiertbl[coff];

      if (nchd == 0)
         do_calc(dim, fid);
      else {
         for (size = gsize[dim], off = do_off(dim, fid), databuf = gdatabuf,
              idx = 0; idx < size; idx++)
            databuf[off + idx] = 0;

         htbl = dh.dim_hiertbl;

         for (off = dh.f_chdoff[fid] + 2, idx = 0; idx < nchd; idx++)
            roll_up_member(dim, htbl[off + idx]);
      }
      if (dh.f_parent[fid] >= 0)
         do_sum(dim, fid);
   }

   /**
    * Fixes the current member of dim and moves to the next dimension; at the last dimension
    * nothing more happens.
    */
   private void do_calc(int dim, int fid) {
      gfid_a[dim] = fid;
      if (dim < gndims - 1)
         roll_up0(dim + 1);
   }

   /**
    * Adds the gsize[dim] cells of fid's slice into its parent's slice at the same position in the
    * earlier dimensions.
    */
   private void do_sum(int dim, int fid) {
      DimHier dh;
      int size, off1, off2, idx;
      int[] databuf;

      dh = curr_hier[dim];
      size = gsize[dim];
      off1 = do_off(dim, fid);
      off2 = do_off(dim, dh.f_parent[fid]);
      databuf = gdatabuf;

      for (idx = 0; idx < size; idx++)
         databuf[off2 + idx] += databuf[off1 + idx];

   }

   /**
    * Example: gsize {15, 5, 1}, gfid_a[0] 2, dim 1 and fid 3 give 3*5 + 2*15 = 45.
    */
   private int do_off(int dim, int fid) {
      int off, idx;

      for (off = fid * gsize[dim], idx = 0; idx < dim; idx++)
         off += gfid_a[idx] * gsize[idx];
      return off;
   }

   public String getDBUser( )
   {
      return str_user;
   }
   public String getDBPassword( )
   {
      return str_pass;
   }

   /**
    * Reads a structure list: the first line is skipped, the second gives a depth k of at most 3 to
    * climb from dbhome, then the line whose first quoted value is appname is used. For type
    * DBengine its third quoted value is a subdirectory and the rest are dimension names, and each
    * dimension's '.hie' file is then read there. Throws code 10 on format or I/O errors and 15
    * when the application is absent.
    */
   public void read_str(BufferedReader is, String dbhome, String appname) throws SelrivikException {
      char[] buf0;
      int k, dim = 0;
      String str, str0;
      String[][] dim_name_a;
      boolean found_str = false;

      Parse st = new Parse(is);
      buf0 = new char[256];

      if(st.read_line() != 0)
         throw new SelrivikException(0, 10);
      if(st.read_line () != 0)
         throw new SelrivikException(0, 10);
      if((k = (st.get_int ())) > 0) {
         if(k > 3)
            throw new SelrivikException(0, 10);
         // Example: k 2 takes the first 7 characters of the pattern, giving dbhome + '/../../'.
         path = dbhome + "/../../../".substring(0, k * 3 + 1);
      } else
         path = dbhome;

      while(st.read_line() == 0) {
         k = st.get_quote(buf0, -60);
         str0 = new String(buf0, 0, k);
         if(str0.equals(appname)) {
            found_str = true;
            k = st.get_quote(buf0, 60);
            str = new String(buf0, 0, k);
            if(str.equals("DBengine")) {
               str_id = str0;
               k = st.get_quote(buf0, 60);
               path = path + new String(buf0, 0, k) + '/';
               dimtbl = new StringTable(6, 0, true);

               // Dimension names are taken until get_quote finds no more quoted values.
               for(dim = 0; (k = st.get_quote(buf0, 60)) > 0; dim++) {
                  dimtbl.append(dim, String.valueOf(buf0, 0, k));
               }
            }
         }
         if(found_str)
            break;
      }
      if(!found_str)
         throw new SelrivikException(0, 15);
      gndims = dim;
      gsize = new int[dim];
      memtbl = new DimMemberTable[dim];
      curr_hier = new DimHier[dim];
      dim_nflds = new int[dim];
      dim_nflds0 = new int[dim];

      dim_name_a = new String[FN_RSIZE][];
      dim_name_a[0] = new String[gndims];
      dim_name_a[1] = new String[gndims];
      dim_name_a[2] = new String[gndims];

      try {
         if (System.getProperty("java.version").startsWith("1.1")) {
            try {
               PrivilegeManager.enablePrivilege("UniversalConnect");
            } catch (ForbiddenTargetException e) {
            }
         }

         for(dim = 0; dim < gndims; dim++) {
            str = path + dimtbl.get(dim) + ".hie";
            BufferedReader is2 = new BufferedReader(new InputStreamReader(
                                    new FileInputStream(str)));
            curr_hier[dim] = read_hie(dim, dimtbl.get(dim), dim_name_a, is2);
         }
      } catch (IOException e) {
         throw new SelrivikException(0, 10);
      }
      init_names(memtbl, curr_hier);
      set_drealnames(dim_name_a);
      set_dlognames();
      create_gsize();
   }

   /**
    * Reads the dimension table from stream 3, then for each dimension its member table (stream 0)
    * and hierarchy (stream 1) keyed by its SID name; SID, NAME and LONGNAME come from the first
    * three types of the dimension table.
    */
   public void read_str(StreamGen streamGen) throws IOException, SelrivikException {
      String dimName;
      DimMemberTable dimtbl = new DimMemberTable(streamGen.getInputStream(3, -1));
      gndims = dimtbl.size();
      gsize = new int[gndims];
      memtbl = new DimMemberTable[gndims];
      curr_hier = new DimHier[gndims];
      dim_nflds = new int[gndims];
      dim_nflds0 = new int[gndims];
      for(int i = 0; i < gndims; i++) {
         dimName = dimtbl.getName(0, i);
         memtbl[i] = new DimMemberTable(streamGen.getInputStream(0, dimName, -1));
         curr_hier[i] = new DimHier();
         curr_hier[i].read(streamGen.getInputStream(1, dimName, -1));
         dim_nflds[i] = dim_nflds0[i] = memtbl[i].size();
      }
      init_names(memtbl, curr_hier);
      set_drealname(FN_SID, dimtbl.getStringTable(0).toStringArray());
      set_drealname(FN_NAME, dimtbl.getStringTable(1).toStringArray());
      set_drealname(FN_LONGNAME, dimtbl.getStringTable(2).toStringArray());
      set_dlognames();
      create_gsize();
   }

   /**
    * Writes the layout read_str(StreamGen) reads; every dimension must have a member table and a
    * hierarchy.
    */
   public void write_str(StreamGen streamGen) throws IOException, SelrivikException {
      String dimName;
      DimMemberTable dimtbl = new DimMemberTable(gndims, FN_DESC, null);
      for(int i = 0; i < gndims; i++) {
         dimName = get_dimname(FN_SID, i);
         dimtbl.append(0, i, dimName);
         dimtbl.append(1, i, get_dimname(FN_NAME, i));
         dimtbl.append(2, i, get_dimname(FN_LONGNAME, i));
         memtbl[i].write(streamGen.getOutputStream(0, dimName, -1));
         curr_hier[i].write(streamGen.getOutputStream(1, dimName, -1));
      }
      dimtbl.write(streamGen.getOutputStream(3, -1));
   }

   /**
    * Degree 4 and above adds each dimension's hierarchy with member names; if that throws, the
    * text is cleared and an empty line is printed.
    */
   public void print(int degree) {
      StringBuffer result = new StringBuffer(1024);
      result.append("*** StrData ***\nStructure id : " + str_id +
                    "\nNumber of dims : " + gndims);
      if(degree >= 4) {
         try {
            result.append("\n\n*** Member Names");
            for(int i = 0; i < gndims; i++) {
               result.append("\n\n=== Dimension " + get_dimname(FN_SID, i) + "\n");
               result.append(curr_hier[i].toString(memtbl[i].getStringTable(0), degree));
            }
         } catch (SelrivikException e) {
            result.setLength(0);
         }
      }
      System.out.println(result);
   }

   /**
    * URL-encodes each character on its own except '/' and ':', which stay so the callers'
    * absolute-URL check still sees them. UTF-8 is used when the message charset is UTF-8 and Util
    * reports no UTF-8 Windows setup, otherwise the default encoding; 'a b/c' becomes 'a+b/c'.
    */
   public static String getEncodedNlsURL(String url)
   {
       System.out.println("StrData0:" + url);
       String eURL = new String();
       for(int i=0;i<url.length();i++) {
          char ch = url.charAt(i);
          // '/' and ':' are kept as they are
          if ( ch == '/' || ch == ':' )
              eURL = eURL + ch;
          else {

             String charset;
             // UTF-8 encoding is not used on UTF-8 Windows
             Util util = Util.getInstance();
             boolean isWinUTF8 = util.isWindowUTF8();

             charset = Util.getCharSetforMsg();
             if(charset!=null && "UTF-8".equals(charset) && !isWinUTF8)
             {
                try
                {
                    eURL = eURL + URLEncoder.encode((""+ch),"UTF8");
                }
                catch(UnsupportedEncodingException e)
                {
                    eURL = eURL + URLEncoder.encode((""+ch));
                }
              }
              else
              {
                   eURL = eURL + URLEncoder.encode((""+ch));
              }
             util.finalize();
          }
       }
   return eURL;
   }
}
