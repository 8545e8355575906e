/*
 * Byte-array helpers: an index-by-index copy, a range comparison, and conversion between ints and
 * fixed-width ASCII decimal text.
 */
package com.bravetor.MarcUtil;

class ByteUtil {
	static void copy(byte[] src, int offset, int len, byte[]dst, int offset2) {
		for(int i=0; i<len; i++) {
			dst[offset2+i] = src[offset+i];
		}
	}
	
    static int compare(byte[] b1, int biOff, byte[] b2, int boOff, int length){
        for(int i = 0; i < length; i++){
            // Compares signed bytes, so values 0x80 and above sort below ASCII.
            if (b1[biOff + i] > b2[boOff + i])
                return 1;
            if (b1[biOff + i] < b2[boOff + i])
                return -1;
        }
        return 0;
    }
	
	public static int sh_atoi(byte []sbuf, int offset, int slen)
	{
    	int i,dat;
    
    	// Reads until a non-digit or until slen bytes are used, so "12a" gives 12.
    	for(i=0, dat=0; slen-- > 0 ;) {
   			if(sbuf[offset+i] < '0' || sbuf[offset+i] > '9')	/* weed out non-digits */
   				break;
   			dat = dat * 10 + (sbuf[offset+i]-'0');
   			i++;
    	}  
    	return dat;  
	}

	public static int sh_retu(byte []sbuf, int offset, int num, int len)
	{
    	if (num < 0)
    		num = 0;
    
    	String digits = String.valueOf(num);
    	// Zero-pads to len, so 42 with len 5 writes "00042"; a number longer than len keeps its
    	// leading len digits.
    	int k=len -digits.length(); 
    	if(k<0) 
    		k =0;
    	int i=0;
    	for(; i<k; i++) 
    		sbuf[offset+i]= (byte)('0');
    
    	for(; i<len; i++)
    		sbuf[offset+i] = (byte)digits.charAt(i-k);
    
    	return 0;
	}
}
