package net.dalmedex.common.utilities;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IceVersion implements Comparable {

	
	private String iceVersion;


	private static final Pattern pattern = Pattern.compile("^(\\d+\\.){3}\\d+");
	

	/**
	 * Create a new IceVersion with the version number set to "version"
	 * @param iceVersion  version may be dirty, the actual version will be stripped out
	 */
	public IceVersion(String iceVersion) {
		this.iceVersion = iceVersion;
	}
	
	
	/**
	 * returns the stripped version number of the IceVersion
	 *
	 */
	public String getIceVersionNumber () {
		return getIceVersionNumber(iceVersion);
	}
	
	
	private static String getIceVersionNumber (String v) {
		
		String versionNumber = v.trim();
		
		Matcher matcher = pattern.matcher(versionNumber);
		
		// Without a match the whole trimmed text is returned, so later numeric parsing may fail.
		if (matcher.find()) {
			versionNumber = matcher.group();
		}
		
		return versionNumber;		
		
	}

	
	 public static int[] getVersionNumbers(String version) {

		  // Empty parts are skipped, so "1..2" gives [1, 2].
		  StringTokenizer tokenizer = new StringTokenizer (version, ".");
		  
		  int pos = 0;
		  int[] versionNumbers = new int[tokenizer.countTokens()];
		  
		  while(tokenizer.hasMoreTokens()) {
			  
			  versionNumbers[pos] = Integer.parseInt(tokenizer.nextToken());
			  pos ++;
		  }
		  
		  return versionNumbers;
	  }
	
	/**
	 * Compare this IceVersion with the given Object  (only works if the Object is formatted the same as this Object)
	 * @param object an IceVersion or a version String
	 * @return < 0 if this is less than the passed object, > 0 if this is greater than the passed objects, 0 if the objects are the same 
	 * @throws ClassCastException if number formats of this object and the passed object do not parse
	 * 
	 */
	public int compareTo(Object object) {
		String	numberToCompare = null;
		if (object instanceof IceVersion) {
			numberToCompare = ((IceVersion) object).getIceVersionNumber();
		} else if (object instanceof String) {
			numberToCompare = getIceVersionNumber((String) object);
		}

		
		if (numberToCompare != null) {
			String thisNumber[] = getIceVersionNumber().split("\\.");
			String compareNumber[] = numberToCompare.split("\\.");

			// Versions with different part counts are never ordered and reach the
			// ClassCastException below.
			if (thisNumber.length == compareNumber.length) {

				for (int i = 0; i < thisNumber.length; i++) {
					Integer thisInt = Integer.valueOf(thisNumber[i]);
					Integer compareInt = Integer.valueOf(compareNumber[i]);
					if ((thisInt.compareTo(compareInt)) != 0) {
						return thisInt.compareTo(compareInt);
					}
				}
				
				return 0;
			}
			
			
		} 
		
		throw new ClassCastException ("Must be type IceVersion or correctly formatted version String");
			

	}
	 
	public String toString() {
		return iceVersion;
	}
	
	
	public boolean equals(Object object) {
		if (object == null)
			return false;
		// Any failure in compareTo, including a null stored version, counts as not equal.
		try {
			return (compareTo(object) == 0);
		} catch (Exception e) {
		    System.out.println("Automatically Generated Exception Log(IceVersion.java,82)["+e.getClass()+"]: "+e.getMessage());
			e.printStackTrace();
		}
		return false;
	}
	
	
}
