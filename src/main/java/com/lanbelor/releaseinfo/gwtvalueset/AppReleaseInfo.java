/*
 * Supplies fixed release metadata through instance getters backed by static fields, plus a
 * command-line entry point that opens a JReleaseInfoViewer on this class. The first argument
 * decides whether the viewer's showInfo or showText runs.
 */
package com.lanbelor.releaseinfo.gwtvalueset;

import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

/**
 * Provides package dependent information on the release.
 *
 */
public class AppReleaseInfo extends ReleaseInfo
{
	
	// ---------------------------------------------------------------------------
	// <MDCB>
		public Date getBuildDate(){return buildDate;}
			/**
			 * The getter hands out this shared static Date itself, so every instance sees the same
			 * mutable object.
			 */
			private static Date buildDate = new Date( 1728947497725l );
		public String getProject(){return project;}
			private static String project = "GwtValueSet";
		public String getBuildTimeStamp(){return buildTimeStamp;}
			/**
			 * Kept as separate text rather than derived from buildDate.
			 */
			private static String buildTimeStamp = "2024-10-14T22:55:08Z";
		public String getCopyright(){return copyright;}
			private static String copyright = "Sample Vendor GmbH.";
		public String getMail(){return mail;}
			private static String mail = "office@vendor.example";
		public String getVersion(){return version;}
			private static String version = "6.1.0";
		public String getCompany(){return company;}
			private static String company = "Sample Vendor GmbH.";
		public String getBuildHost(){return buildHost;}
			private static String buildHost = "build-host.example 203.0.113.10";
		public String getBuildNumber(){return buildNumber;}
			/**
			 * Held as a String, not a number.
			 */
			private static String buildNumber = "255";
		public String getHome(){return home;}
			private static String home = "http://www.vendor.example";
	// </MDCB>
	// ------------------------------------------------------------------

	/**
	 * Main entry point for the Info and History view.
	 * 
	 */
	public static void main ( String[] args )
	throws Exception
	{
		// Only an exact, case-sensitive "-t" picks text output; "-T" or no arguments open the info
		// view, and later arguments are ignored.
		if ( args.length == 0 || !args[ 0 ].equals( "-t" ) )
		{
			// The viewer receives the class object, not an instance.
			JReleaseInfoViewer view = new JReleaseInfoViewer( AppReleaseInfo.class );
			view.showInfo();
		}
		else
		{
			JReleaseInfoViewer view = new JReleaseInfoViewer( AppReleaseInfo.class );
			view.showText();
		}
	}
}
