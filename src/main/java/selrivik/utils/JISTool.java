/*
 * Converts strings between two sets of code points for a fixed group of seven characters, for text
 * moving between the application and the Shift_JIS code page. A static initializer decides once,
 * when the class loads, whether conversion is on. toJIS and toCp932 map those seven characters in
 * opposite directions, each undoing the other, and both return their input unchanged when
 * conversion is off.
 */
package selrivik.utils;

import java.util.Locale;
import java.util.StringTokenizer;

import jalvofen.api.Util;

public final class JISTool
{
	/**
	 * Written only by the static initializer, which sets it true when the default locale's
	 * language appears in the comma-separated IsCp932 preference and os.name is exactly one of
	 * three Windows names; any other case leaves it false.
	 */
	private static boolean isCp932 = false;

	// static initialization
	static
	{
        String cp932Languages = null;
        String os = System.getProperty("os.name");
        Util m_apiUtil = Util.getInstance();
        
		cp932Languages = m_apiUtil.getG11NPrefVal("IsCp932");
		
		if (cp932Languages != null)
		{
			StringTokenizer st = new StringTokenizer(cp932Languages, ",");
			while(st.hasMoreTokens())
			{
				// Stops at the first matching language whether or not the OS check passes, so
				// later tokens are not examined.
				if (st.nextToken().equalsIgnoreCase(Locale.getDefault().getLanguage()))
				{
                    if ( os != null && 
                        ( os.equals("Windows 95") || os.equals("Windows 98") || os.equals("Windows NT") ))
                    {    
    					isCp932 = true;
                    }    
					break;
				}
			}
		}
		
		m_apiUtil.finalize();
	}

	private JISTool()
	{
	}

	/*****************************************************************************
	 * Change character to JIS
	 *
	 * @param s string(Shift_JIS)
	 * @return string(JIS)
	 *****************************************************************************/
	public static String toJIS(String s)
	{
		// With conversion off, the input comes back as is, even when it is null; with it on, a
		// null string throws NullPointerException at s.length().
		if(!isCp932)
		{
			return s;
		}
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<s.length();i++)
		{
			char c = s.charAt(i);
			// Characters outside the seven mapped ones fall through the switch and are appended
			// unchanged, so the output has the same length as the input.
			switch(c)
			{
				case '\u2225':
				{
					c = '\u2016';
					break;
				}
				case '\uff0d':
				{
					c = '\u2212';
					break;
				}
				case '\uff5e':
				{
					c = '\u301c';
					break;
				}
				case '\uffe0':
				{
					c = '\u00a2';
					break;
				}
				case '\uffe1':
				{
					c = '\u00a3';
					break;
				}
				case '\uffe2':
				{
					c = '\u00ac';
					break;
				}
				case '\uff3c':
				{
					c = '\\';
					break;
				}
			}
			sb.append(c);
		}
		return new String(sb);
	}

	/*****************************************************************************
	 * Get character of Shift_JIS
	 *
	 * @param s string(JIS)
	 * @return string(Shift_JIS)
	 *****************************************************************************/
	public static String toCp932(String s)
	{
		// Same off-switch and null behaviour as toJIS.
		if(!isCp932)
		{
			return s;
		}
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<s.length();i++)
		{
			char c = s.charAt(i);
			switch(c)
			{
				case '\u2016':
				{
					c = '\u2225';
					break;
				}
				case '\u2212':
				{
					c = '\uff0d';
					break;
				}
				case '\u301c':
				{
					c = '\uff5e';
					break;
				}
				case '\u00a2':
				{
					c = '\uffe0';
					break;
				}
				case '\u00a3':
				{
					c = '\uffe1';
					break;
				}
				case '\u00ac':
				{
					c = '\uffe2';
					break;
				}
				case '\\':
				{
					c = '\uff3c';
					break;
				}
			}
			sb.append(c);
		}
		return new String(sb);
	}
}
