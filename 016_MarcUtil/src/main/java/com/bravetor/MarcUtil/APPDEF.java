package com.bravetor.MarcUtil;

//record appendix def
class APPDEF {
	/**
	 * Leader bytes 17, 18 and 19, copied as they are by Gethead and Puthead.
	 */
	byte clevel; 	/* catalog copylevel */
	byte format; 	/* format */
	byte mode; 		/* mode */	
}
