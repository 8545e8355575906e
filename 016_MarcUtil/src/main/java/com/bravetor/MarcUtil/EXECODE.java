package com.bravetor.MarcUtil;

//record exception code
class EXECODE {
	/**
	 * Leader bytes 6 to 9, copied as they are by Gethead and Puthead.
	 */
	byte type;
	byte blevel;
	byte hlevel;
	byte resrv1;
}
