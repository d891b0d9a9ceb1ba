/*
 * Applet that loads configuration and data, builds an AppPanel holding one AppWidget and an
 * optional toolbar, and answers that widget's start-up queries through the AppPreferences getters.
 * init runs in sequence: global and client setup, an optional Universal.conf next to the code base
 * that caps chart values, locale-based resources and help, then HTML parameters for label length,
 * colours, layout and panel. It then fills a StrData either from named dimensions for a user or
 * from the applet's parameters, and finally builds images, widget and toolbar and starts the
 * session. Fields set during init are what the getters return. destroy shuts down dialogs, the
 * panel session, windows and then the data.
 */
package selrivik.InfoApplic;

import selrivik.AppletUtil.APUTHelpSystem;
import selrivik.AppletUtil.APUTResourceBundle;
import selrivik.Chart2DLib.Chart2D;
import selrivik.Chart2DLib.VisUtil;
import selrivik.ChartLib.Chart;
import selrivik.ClntLib.ClntInfo;
import selrivik.CommonLibs.Gutil;
import selrivik.CommonLibs.Htmlpar;
import selrivik.CommonLibs.Prdialog;
import selrivik.DataLib.DimHierProxy;
import selrivik.DataLib.StrCalc;
import selrivik.DataLib.StrData;
import selrivik.DataLib.StrForm;
import selrivik.DataLib.VisData;
import selrivik.GraphicLib.ColorFont;
import selrivik.Widgets.WGGlobals;
import selrivik.Widgets.WGGridBagLayout;
import selrivik.Widgets.WGWindow;

import java.applet.Applet;
import java.awt.GridBagConstraints;
import java.awt.Label;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.Properties;

import jalvofen.api.Util;

public class CCCApp extends Applet implements AppPreferences {
	AppPanel panelApp = null; // The main app panel
  Label labelProgress; // State Label

	/**
	 * Default 2 is used when showpanel is 'chart' and use3d is off; the -999 values stay unless
	 * init sets them.
	 */
	int iInitialVisType = 2;
	int iInitialChartType = -999;
	int iInitialSortType = -999;

  StrData strdata = null;
  VisData visdata;
	String sDescriptorFilename = null;
  VisData vd_a[] = null;

  private String maxXValue = null;
  
  /**
   * get_param returns an index into these arrays; the switch in init and the auto-layout test
   * depend on this order.
   */
  private static final String[] sLayoutChoices_a =
    { "auto", "horiz", "vert" };
  private static final String[] sPanelChoices_a =
    { "chart", "table", "both", "tabletop", "charttop", "tableleft", "chartleft" };

	public void destroy() {
		Prdialog.destroy();
		if (panelApp != null) {
			// The panel is checked, given a 200 ms pause, and only then told to end its session.
			panelApp.preDestroyCheck();
			try {
			  System.out.println("");
			  Thread.sleep(200);
			} catch (Exception e) {}
			panelApp.endSession(true);
		}
		WGWindow.disposeAll(this);
    if(strdata != null) {
      strdata.shutdown();
      strdata = null;
    }
		try {
		  super.destroy();
			Thread.sleep(200);
		}
		catch (Exception e) {}
	}

	private void progress(String sProgress) {
		labelProgress.setText(sProgress);
		// Under the MSIE4 flag the label's peer is re-created so the new text appears; any failure
		// is ignored.
		if (WGGlobals.bMSIE4) {
			try {
				labelProgress.addNotify();
			}
			catch (Exception e) {}
		}
		invalidate();
		validate();
		repaint();
	}
	
	public void init() {
		WGGlobals.init();
		ClntInfo.init(this);
    Properties props = new Properties();
    String sURL = getCodeBase().toString();
    int ind;

    // Keeps the code base up to and including the slash before "/packages", so
    // ".../app/packages/lib/" becomes ".../app/Universal.conf". A match at index 0 is not trimmed.
    if((ind = sURL.indexOf("/packages")) > 0)
      sURL = sURL.substring(0, ind+1);
    sURL = sURL+"Universal.conf";
    try {
      URL url = new URL(sURL);
      URLConnection urlc = url.openConnection();
      InputStream is = urlc.getInputStream();
      props.load(is);
      is.close();
    }
    catch(Exception e) {
      // Any load failure leaves the chart value caps untouched.
      props = null;
    }
    
    if(props != null)
      maxXValue = props.getProperty("chartMaxValues");
    if(maxXValue != null) {
      // The value is parsed outside the try, so a non-numeric setting throws NumberFormatException
      // out of init.
      Chart2D.setChartMaxValues( Integer.valueOf(maxXValue).intValue() );
      Chart.setChartMaxValues( Integer.valueOf(maxXValue).intValue() );
    }

    if (Gutil.code_base == null) {
      Gutil.code_base = getCodeBase();
    }

    // initialize the serverside resource bundle
    Util m_apiUtil = new Util();
    Locale m_locale = m_apiUtil.getLocale();
    // The bundle must be initialised before the getString calls that the progress messages below
    // make.
    APUTResourceBundle.init(getCodeBase(), "SpaceCharts", m_locale);
    m_apiUtil.finalize();
		// initialize the help system so it can find strings
		APUTHelpSystem.initialize(this);
		APUTHelpSystem.setLang(m_locale.getLanguage());

		// The progress label fills the applet until removeAll drops it once the panel is ready.
		labelProgress = new Label();
		setLayout(WGGridBagLayout.manager);
		WGGridBagLayout.constrain(this, labelProgress, 0, 0, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
			1.0, 1.0, 0, 0, 0, 0);
		progress(APUTResourceBundle.getString("APP073"));
		
		panelApp = new AppPanel(this);

		progress(APUTResourceBundle.getString("APP074"));
		// optional maximum label length
		String sParam = getParameter("maxLabelLength");
		// -1 marks the value as unset. A positive parameter is stored plus one, so 40 becomes 41;
		// a missing, non-numeric, zero or negative value gives 132.
		VisData.MAXSRTTEXTS = -1;
		if (sParam != null) {
			try {
				int length = Integer.parseInt(sParam);
				if (length > 0) {
					VisData.MAXSRTTEXTS = length + 1;
				}
			}
			catch (Exception e) {}
		}
		if (VisData.MAXSRTTEXTS < 0) {
			VisData.MAXSRTTEXTS = 132;
		}

	// user-specified base color
	ColorFont.custom_color( getParameter("colormap"),getParameter("rotfontcolor") );
	// csv_format
	if( (sParam = getParameter("csv_format")) != null ) VisUtil.csv_format = Integer.parseInt(sParam);

    // initialize the DB information
    String[] sUserName_a = null;
    if( (sParam = getParameter("username")) != null ) {
      sUserName_a = new String[2];
      // Splits the parameter at commas into two fields, which become the last two StrData
      // constructor arguments.
      Htmlpar.get_subsparams(sParam, sUserName_a.length, ',', sUserName_a, 0);
    }

		boolean bUse3D = Htmlpar.get_param(getParameter("use3d"), null, 0) == 1;
		int iLayout = Htmlpar.get_param(
			getParameter("layout"), sLayoutChoices_a, 0);
		// Auto layout picks 1 when the applet is wider than tall (600x400 gives 1) and 2
		// otherwise.
		if (iLayout == 0) {
			iLayout = (getSize().width > getSize().height) ? 1 : 2;
		}
		int iShowPanel = Htmlpar.get_param(
			getParameter("showpanel"), sPanelChoices_a, 0);
		switch (iShowPanel) {
			case 1: // 'table'
				iInitialVisType = 3;
				break;
			case 2: // 'both'
				// 'both' reuses the chartleft value (7) in horizontal layout and the charttop
				// value (5) otherwise.
				iInitialVisType = (iLayout == 1) ? 7 : 5;
				break;
			case 3: // 'tabletop'
				iInitialVisType = 4;
				break;
			case 4: // 'charttop'
				iInitialVisType = 5;
				break;
			case 5: // 'tableleft'
				iInitialVisType = 6;
				break;
			case 6: // 'chartleft'
				iInitialVisType = 7;
				break;
			case 0: // 'chart'
			default:
				iInitialVisType =
					bUse3D ? 1 : 2;
		}

    // pull in the datacube, scrape off the values if need be
    progress(APUTResourceBundle.getString("APP075"));
    int iNullVal_a[] = new int[1];
    if(sUserName_a != null) {
      strdata = new StrData(this, (DimHierProxy)null, sUserName_a[0], sUserName_a[1]);
      // When no null value is defined, Integer.MIN_VALUE + 1 is used as the null marker.
      if( !strdata.get_null(iNullVal_a) ) strdata.set_null(Integer.MIN_VALUE+1);
      //  HTML parameter loading
      String[] sDims_a = null;
      int iNumDims;
      if( (sParam = getParameter("dimlist")) != null) {
        iNumDims = 20;
        sDims_a = new String[iNumDims];
        // Takes up to 20 dimension names. iNumDims becomes the count found, and 0 loads all
        // dimensions.
        iNumDims = Htmlpar.get_subsparams(sParam, iNumDims, ',', sDims_a, 0);
      }
      else iNumDims = 0;
      try {
        if (iNumDims == 0) {
          strdata.load_all(null);
        } else {
          strdata.load_dimensions(sDims_a, iNumDims, (int[])null);
        }
      }
      catch (Exception e) {
        // On a load failure init() reports the data's error on standard error and returns early,
        // leaving the progress label shown and panelApp without content.
        System.err.println(strdata.error_string());
        return;
      }
    } else {
      // Without a username, the data comes from the applet's own parameters, with ',' as the
      // delimiter unless a delimiter parameter is given.
      strdata = new StrData(this, 32, 2);
      if( !strdata.get_null(iNullVal_a) ) strdata.set_null(Integer.MIN_VALUE+1);
      if (getParameter("delimiter") == null) strdata.set_delimiter(this, ',');
      // set the ChartType if they have sent it in from the params
      if( getParameter("charttype") != null) {
        String s_chartType = getParameter("charttype");
        // A charttype not listed here leaves the chart type at -999.
        if(s_chartType.equalsIgnoreCase("line")) iInitialChartType = 4;
        else if(s_chartType.equalsIgnoreCase("pie")) iInitialChartType = 5;
        else if(s_chartType.equalsIgnoreCase("area")) iInitialChartType = 0;
        else if(s_chartType.equalsIgnoreCase("xy")) iInitialChartType = 7;
        else if(s_chartType.equalsIgnoreCase("bar")) iInitialChartType = 1;
        else if(s_chartType.equalsIgnoreCase("box")) iInitialChartType = 2;
        else if(s_chartType.equalsIgnoreCase("stack")) iInitialChartType = 6;
        else if(s_chartType.equalsIgnoreCase("map")) iInitialChartType = 8;
      }
      vd_a = strdata.read_dims();
      if(vd_a != null) {
        // Dimension data read from the parameters sets chart type 9, replacing any charttype
        // choice.
        iInitialChartType = 9;
      }
    }
       
		// vd_a stays null on the username path.
		strdata.read_values(vd_a);
		
		if ((sParam = getParameter("table")) != null) {
			// A table descriptor turns the single-view types below 4 into table view (3) and keeps
			// the combined layouts 4 to 7.
			if (iInitialVisType < 4) {
				iInitialVisType = 3;
			}
			sDescriptorFilename = sParam;
		}
		else if (
			(bUse3D && (sParam = getParameter("chart")) != null)
			|| (!bUse3D && (sParam = getParameter("2dchart")) != null))
		{
			if (iInitialVisType < 4) {
				iInitialVisType =
					bUse3D ? 1 : 2;
			}
			sDescriptorFilename = sParam;
		}
      
    visdata = strdata.read_vd(null);

	progress(APUTResourceBundle.getString("APP076"));

	AppUtil.loadImages(this);
        WGWindow.setAppletImage(this, AppUtil.image_a[66]);
	
		AppWidget widget = new AppWidget(this, panelApp, this);
		panelApp.addWidget(widget);
		
		AppToolbar toolbar = null;
		String sShowToolbar = Htmlpar.get_menuparam(this);
		if (sShowToolbar != null) {
			// The 63 defaults are copied so that enabling or disabling menus changes only this
			// local array.
			boolean[] bOptions_a = new boolean[63];
			System.arraycopy(
				AppPreferences.bDefaultOptions0_a, 0, bOptions_a, 0,
				63);

			String[] sEnableMenus_a = new String[24];
			String[] sDisableMenus_a = new String[24];
			int iNumEnableMenus = 0, iNumDisableMenus = 0;

			if (getParameter("enablemenu") != null) {
				iNumEnableMenus = Htmlpar.get_subsparams(getParameter("enablemenu"),
					24, ',', sEnableMenus_a, 0);
			}
			if (getParameter("disablemenu") != null) {
				iNumDisableMenus = Htmlpar.get_subsparams(getParameter("disablemenu"),
					24, ',', sDisableMenus_a, 0);
			}

			// Set whether to show menu options or not
			for (int i = 0; i < iNumEnableMenus; i++) {
				for (int j = 0; j < 24; j++) {
					if (sEnableMenus_a[i].equalsIgnoreCase(AppToolbar.sMenuNames_a[j])) {
						bOptions_a[AppToolbar.iMenuNameMap_a[j]] = true;
					}
				}
			}

			for (int i = 0; i < iNumDisableMenus; i++) {
				for (int j = 0; j < 24; j++) {
					if (sDisableMenus_a[i].equalsIgnoreCase(
						AppToolbar.sMenuNames_a[j]))
					{
						bOptions_a[AppToolbar.iMenuNameMap_a[j]] = false;
					}
				}
			}
			// menu entry 20 is always hidden
			bOptions_a[AppToolbar.iMenuNameMap_a[20]] = false;

			toolbar = new AppToolbar(this, panelApp);

			toolbar.init(bOptions_a);
		}

		// The toolbar is null when get_menuparam returns null, and the panel is then built without
		// one.
		panelApp.addPanes(null, toolbar, null, true);
		removeAll();
		WGGridBagLayout.constrain(this, panelApp, 0, 0, 1, 1,
			GridBagConstraints.BOTH, GridBagConstraints.CENTER,
			1.0, 1.0, 0, 0, 0, 0);
	  panelApp.setContent(widget);
	  panelApp.startSession();
			
		// Activates the widget using the sum of its ID and its main info type.
		panelApp.wid_active(widget.getWidgetID()+widget.getMainInfoWidType());
	}

	// Implement AppPreferences
	public AppBookmark getInitialBookmark(AppWidget widgQuery) {
		return null;
	}
	public int getInitialVisType(AppWidget widgQuery) {
		return iInitialVisType;
	}
	public int getInitialSortType(AppWidget widgQuery) {
		return iInitialSortType;
	}
	public int getInitialChartType(AppWidget widgQuery) {
		return iInitialChartType;
	}
	public VisData getInitialVisData(AppWidget widgQuery) {
		return visdata;
	}
	public StrCalc getInitialStrCalc(AppWidget widgQuery) {
		return null;
	}
	public StrForm getInitialStrForm(AppWidget widgQuery) {
		return null;
	}
	public String getInitialDescriptor(AppWidget widgQuery) {
		return null;
	}
	public String getInitialDescriptorFilename(AppWidget widgQuery) {
		return sDescriptorFilename;
	}
    public VisData[] getVisDataArray(AppWidget widgQuery) {
        return vd_a;
    }
	public String getName(AppWidget widgQuery) {
		return "Unknown String Value";
	}
	public boolean getShowAutoHeader(AppWidget widgQuery) {
		return true;
	}
	public String getTitle(AppWidget widgQuery) {
		return "Unknown String Value";
	}
	public String getDefaultFormatString(AppWidget widgQuery) {
		return null;
	}
	public int getFormatCode(AppWidget widgQuery, StrData sd) {
		return -999;
	}
	public String getNullValueString(AppWidget widgQuery) {
		return "Unknown String Value";
	}
    public String getOverflowString(AppWidget widgQuery) {
		return "Unknown String Value";
	}
	public int getMaxCols(AppWidget widgQuery) {
		return -999;
	}
	public int getMaxCells(AppWidget widgQuery) {
		return -999;
	}
}
