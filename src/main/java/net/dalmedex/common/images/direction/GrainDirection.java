/*
 * Grain directions of a texture, each paired with the short code that getAbbreviation returns.
 */
package net.dalmedex.common.images.direction;

public enum GrainDirection {
	UNKNOWN("UNKNOWN"),
	NO_DIRECTION("NONE"), // directionless ice texture
	EAST_WEST("EW"),
	NORTH_SOUTH("NS"); 

	private String abbreviation;
	
	private GrainDirection(String abbr) {
		this.abbreviation = abbr;
	}
	
	public String getAbbreviation() {
		return this.abbreviation;
	}
}
