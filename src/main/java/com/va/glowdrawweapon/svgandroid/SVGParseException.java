/*
 * Unchecked wrapper letting a parse failure's cause propagate without a throws clause.
 */
package com.va.glowdrawweapon.svgandroid;

public class SVGParseException extends RuntimeException {

	public SVGParseException(Throwable t)
	{
		super(t);
	}

}
