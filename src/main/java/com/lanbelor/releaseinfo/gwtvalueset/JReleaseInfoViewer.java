/*
 * Creates an instance of a release info class through its no-argument constructor and collects the
 * name and value of each public, non-static, parameterless method whose name starts with "get".
 * showText prints the pairs to standard output, and showInfo shows them in a two-column Swing
 * table.
 */
package com.lanbelor.releaseinfo.gwtvalueset;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Shows the release values of a release info class: every public getter it declares, by name.
 */
public class JReleaseInfoViewer
{
	private Class<?> releaseInfoClass;

	public JReleaseInfoViewer( Class<?> releaseInfoClass )
	{
		this.releaseInfoClass = releaseInfoClass;
	}

	/** name and value of each release value, sorted by name */
	String[][] values() throws Exception
	{
		// The class needs an accessible no-argument constructor; otherwise the reflective
		// exception propagates to the caller.
		Object info = releaseInfoClass.getDeclaredConstructor().newInstance();
		Method[] methods = releaseInfoClass.getDeclaredMethods();
		// getDeclaredMethods returns methods in no fixed order, so sorting by name gives a stable
		// row order.
		Arrays.sort( methods, Comparator.comparing( Method::getName ) );
		List<String[]> values = new ArrayList<String[]>();
		for ( Method m : methods )
		{
			if ( m.getName().startsWith( "get" ) && m.getParameterCount() == 0 && Modifier.isPublic( m.getModifiers() )
					&& !Modifier.isStatic( m.getModifiers() ) )
			{
				// A method named "getVersion" gives the name "Version"; a null result becomes the
				// text "null" through String.valueOf.
				values.add( new String[] { m.getName().substring( 3 ), String.valueOf( m.invoke( info ) ) } );
			}
		}
		return values.toArray( new String[values.size()][] );
	}

	/** prints the release values to standard output */
	public void showText() throws Exception
	{
		for ( String[] value : values() )
		{
			System.out.println( value[0] + ": " + value[1] );
		}
	}

	/** opens a window listing the release values; closing it ends the program */
	public void showInfo() throws Exception
	{
		JFrame frame = new JFrame( "Release info" );
		frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		frame.add( new JScrollPane( new JTable( values(), new String[] { "Name", "Value" } ) ) );
		frame.setSize( 500, 300 );
		frame.setVisible( true );
	}
}
