package com.bravetor.MarcUtil;

//fields decoder
public class FLDDEC {
	/**
	 * Filled by Marc.Flddir; offset is absolute in the record, and len includes the field's IS2
	 * terminator.
	 */
	public int reclen; 				/* record length */
	public int dires; 				/* directory entries */
	public String field; 			/* field tag */
	public int curdir; 				/* current directory entries */
	public int offset; 				/* field data offset from record begin */
	public int len; 				/* field length */
	public int order; 				/* field orders */
}
