package com.bravetor.MarcUtil;

public class Marc {

	/**
	 * These are single-character strings; callers take charAt(0) and compare it as a byte.
	 */
	static String IS1 = Character.toString((char)0x1f); // 子字段分割符[域结束]
	static String IS2 = Character.toString((char)0x1e); // 域结束符
	static String IS3 = Character.toString((char)0x1d); // 记录结束符
	static int MRECLEN = 10240;// 最大记录长度
	static int MFLDLEN = 4096;// 最大单个字段长度
	
	
	private Marc() {
		
	}
	
	//return a int from a ascii string
	public static int sh_atoi(byte []sbuf, int offset, int slen)
	{
    	int i,dat;
    
    	// Reads at most slen bytes and stops at the first non-digit: "00026" gives 26, "12a" gives
    	// 12, and no leading digit gives 0.
    	for(i=0, dat=0; slen-- > 0 ;) {
   			if(sbuf[offset+i] < '0' || sbuf[offset+i] > '9')	/* weed out non-digits */
   				break;
   			dat = dat * 10 + (sbuf[offset+i]-'0');
   			i++;
    	}  
    	return dat;  
	}

	/**
	 * Writes num as exactly len zero-padded digits, so 26 with len 5 gives "00026"; a negative num
	 * gives zeros, and a longer number keeps only its first len digits.
	 */
	public static int sh_retu(byte []sbuf, int offset, int num, int len)
	{
    	if (num < 0)
    		num = 0;
    
    	String digits = String.valueOf(num);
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
	
	//get the record header, define in header.h,structure HEADER
	public static int Gethead(byte []recbuf, HEADER header) 
	{
    	// Bytes 0-4 hold the record length and bytes 12-16 the data base address, which is 25 + 12
    	// per directory entry.
    	header.reclen = sh_atoi(recbuf, 0, 5);
    	if(header.reclen <25 || header.reclen > MRECLEN)
    		return -1;
    
    	header.dires = sh_atoi(recbuf, 12, 5);
    	if(header.dires <25 || header.dires >= header.reclen) 
    		return -2;  
     
    	int i = 5;
    	header.status = recbuf[i++];
    	header.execode.type = recbuf[i++];
    	header.execode.blevel = recbuf[i++];
    	header.execode.hlevel = recbuf[i++];
    	header.execode.resrv1 = recbuf[i++];
    	header.idlen     = recbuf[i++];
    	header.submlen   = recbuf[i++];
    	// The base address becomes an entry count here: 49 gives (49-25)/12 = 2 entries.
    	header.dires     = (sh_atoi(recbuf, 12, 5)-25)/12;    
    	i += 5;		// skip the 5-byte directory address
    	header.appdef.clevel   = recbuf[i++];
    	header.appdef.format   = recbuf[i++];
    	header.appdef.mode     = recbuf[i++];
    	// Bytes 20 and 21 are skipped; Puthead always writes '4' and '5' there.
    	i += 2;
    	header.resrv2 		= recbuf[i++];
    	header.resrv3 		= recbuf[i++];
    	if(header.dires<0) 
    		return -3;
    
    return 0;
	}
	
	//write a record head information to a record buffer.
	public static int Puthead(byte []recbuf, HEADER header) {
    	// Only the length and base address are recomputed, so dires must hold the entry count as
    	// Gethead leaves it.
    	sh_retu(recbuf, 0, header.reclen, 5);
    
    	int i=5;
    	recbuf[i++] = header.status;
    	recbuf[i++] = header.execode.type;
    	recbuf[i++] = header.execode.blevel;
    	recbuf[i++] = header.execode.hlevel;
    	recbuf[i++] = header.execode.resrv1;
    	recbuf[i++] = header.idlen ;
    	recbuf[i++] = header.submlen;
    	sh_retu(recbuf, 12, header.dires*12+25, 5);
    	i += 5;		// skip the 5-byte directory address
    	recbuf[i++] = header.appdef.clevel;
    	recbuf[i++] = header.appdef.format;
    	recbuf[i++] = header.appdef.mode;
    	recbuf[i++] = '4';
    	recbuf[i++] = '5';
    	recbuf[i++] = header.resrv2 ;
    	recbuf[i++] = header.resrv3;
    
    	return 0;
	}
 
	//decode the n-th directory entry (starting at 1)
	public static FLDDEC Flddir(byte []RecBuf,FLDDEC fdec,int n) {
	             
		HEADER head = new HEADER();    
		fdec.curdir = 0;
	    
		// On a bad leader, curdir stays 0 but the other fdec fields keep their previous values.
		if(Gethead(RecBuf, head)!= 0)
			return fdec;
    
    	//fill in buffer in structure
    fdec.reclen = head.reclen;
    fdec.dires = head.dires;
    // n starts at 1; n = 0 is how callers read only reclen and dires.
    if(n<=0 || n>head.dires)
    {    	
    		fdec.curdir = 0;
    		fdec.field = "";
    		fdec.offset = 0;
    		fdec.len = 0;
    		fdec.order = 0;
     		return fdec;
    }

    	fdec.curdir = n;
    	//collect the field tag from RecBuf 
    	fdec.field = "";
    	// Entries are 12 bytes from byte 24: a 3-byte tag, a 4-digit length and a 5-digit start
    	// relative to the base.
    	fdec.field += (char)RecBuf[12*(n-1)+24];
    	fdec.field += (char)RecBuf[12*(n-1)+25];
    	fdec.field += (char)RecBuf[12*(n-1)+26];
   	//calculate the field from record.
    	fdec.offset = sh_atoi(RecBuf, 24+12*(n-1)+7,5)+25+12*head.dires;
    	fdec.len    = sh_atoi(RecBuf, 24+12*(n-1)+3,4);
    	fdec.order  = 1;
    	
    	// order counts entries with the same tag up to and including n, so the first of its tag is
    	// 1.
    	while (--n>0)
    	{    		
    		String stmp = "";
    		stmp += (char)RecBuf[12*(n-1)+24];
    		stmp += (char)RecBuf[12*(n-1)+25];
    		stmp += (char)RecBuf[12*(n-1)+26];
       		
    		if (fdec.field.equals(stmp))
    			fdec.order++;
    	}

    	return fdec;
	}
	
	 /*
     * add (or insert) a field into record buffer.
     * order is not considered here, so if you insert 
     * a 101 field into a record, you may get:
     * 100
     * 245
     * 650
     * 906
     * 250
     * 900
     * 950
     * 101    <- this one
     * which is legitimate.
     */
	public static byte[] Addfld(byte[] RecBuf, String field_tag, byte[] FldBuf) 
	{
		int	fldlen = FldBuf.length;
		HEADER head = new HEADER();
		if(Gethead(RecBuf, head) !=0)
		      return null;
		if(head.reclen<26 && head.reclen>MRECLEN)
		      return null;
		//make sure the record buffer is large enough
		if(head.reclen+fldlen+13 > MRECLEN)      
		      return null;
		// The record grows by a 12-byte entry plus the data and its IS2, which is fldlen + 13; the
		// new data overwrites the old trailing IS3.
		byte[] nbuf = new byte[head.reclen+fldlen+13];
		
		// load the items before dir
		ByteUtil.copy(RecBuf, 0, head.dires*12+24, nbuf, 0);
		
		// Let j to be the offset for tags; put data into place before tag, and adjust displacements in tags..
		int j = head.dires*12+24;
		
		// copy the remaining data here
		ByteUtil.copy(RecBuf, j, head.reclen - j, nbuf, j+12);
		
		// set up and insert the new tag
		nbuf[j] = (byte)field_tag.charAt(0);
		nbuf[j+1] = (byte)field_tag.charAt(1);
		nbuf[j+2] = (byte)field_tag.charAt(2);

		// The length counts the IS2. The start is the old IS3 position relative to the old base j
		// + 1, which is reclen - j - 2.
		sh_retu(nbuf, j+3, fldlen+1,4);
		sh_retu(nbuf, j+7, head.reclen - j -2,5);

		// copy the field data to correct place
		ByteUtil.copy(FldBuf, 0, fldlen, nbuf, head.reclen+11);
		nbuf[head.reclen+11+fldlen] = (byte)IS2.charAt(0);
		nbuf[head.reclen+11+fldlen+1] = (byte)IS3.charAt(0);
		
		head.dires ++;
		head.reclen += fldlen+13;
		Puthead(nbuf,head);

		return nbuf;
	}

 	//get field content,return String 
 	public static String Getfld(byte[] RecBuf, String tag, int order) throws Exception
 	{
 		FLDDEC fdec = new FLDDEC();
 	    Flddir(RecBuf, fdec,0);
 	    int j;
 	    if((j = fdec.dires)<=0)
 	    	return null;

 	    for(int i=1;i<=j;i++) {
 	        Flddir(RecBuf, fdec,i);
 	        if(fdec.curdir != i)
 	        	return null;
 	       
 	        if(tag.equals(fdec.field)){
 	         // order starts at 1; 0 or a negative order never matches and gives null.
 	         if(--order == 0) {
 	             // The stored length includes IS2, so that byte is dropped before decoding.
 	             byte[] FldBuf = new byte[fdec.len-1];
 	             ByteUtil.copy(RecBuf, fdec.offset, fdec.len-1, FldBuf, 0);
 	             
 	             return new String(FldBuf,CONSTANTS.ENCODE);
 	         }
 	        }
 	    }
 	    
 	    return null;
 	}

	/*
	 * delete a field from record buffer.
	 * @tag is the field tag (3 chars)
	 * @order is the order of the field (begin from 1)
	 */
	public static byte[] Delfld(byte[] RecBuf, String tag, int order) 
	{
		HEADER head = new HEADER();    
		FLDDEC fdec = new FLDDEC();
		if (Gethead(RecBuf, head)!=0)
			return null;

		int j;
		if((j = head.dires)<=0)
			return null;

		int	i = 1;
		while(true) {
			// get next field.
			Flddir(RecBuf, fdec, i);
			// The scan ends here with null once i passes the last entry without a match.
			if (fdec.curdir != i)
				return null;
			if (tag.equals(fdec.field))
				if (--order == 0)
					break;
			i++;
		}
		if(i > j)
			return null;
		int	len = fdec.len;
		byte[] nbuf = new byte[head.reclen - len - 12];
		
		// put the items before i before directory.
		ByteUtil.copy(RecBuf, 0, 24+(i-1)*12, nbuf, 0);
		
		// copy the tags after i,adjust the displacements.
		for (i++; i <= j; i++) {
			int k;
			for (k = 0; k < 7; k++)
				nbuf[24+(i-2)*12+k] = RecBuf[24+(i-1)*12+k];
			k = sh_atoi(RecBuf, 24+12*(i-1)+7, 5);
			sh_retu(nbuf, 24+(i-2)*12+7, k-fdec.len, 5);
		}

		// copy in the data after the dir
		ByteUtil.copy(RecBuf, head.dires*12+24, fdec.offset-(head.dires*12+24), nbuf, (head.dires-1)*12+24);

		// copy in data after this field's data
		ByteUtil.copy(RecBuf, fdec.offset+fdec.len, head.reclen-fdec.offset-fdec.len, nbuf, fdec.offset-12);

		// adjust and store the head data back
		head.dires--;
		head.reclen -= len + 12;
		Puthead(nbuf,head);

		return nbuf;
	}

	
	/*
	 * modify a field
	 * @fldtag is the 3-char field tag
	 * @fldbuf points the new field data buffer.
	 * @order means the field order. (starting at 1)
	 */
	public static byte[] Modfld(byte[] RecBuf, String fldtag, byte[] FldBuf, int order)
	{
		HEADER head = new HEADER();    
		FLDDEC fdec = new FLDDEC();
		int fldlen = FldBuf.length;
	  
		//get record info
		if(Gethead(RecBuf,head)!=0)
			return null;

		if(head.reclen <26)
			return null;
		int j;
		if((j = head.dires)<=0)
			return null;
	   
		int i = 1;
		while(true)
		{
			//get next field
			Flddir(RecBuf,fdec,i);
	   
			if (fdec.curdir != i)
				return null;
	   
	       //compare tag
			if(fldtag.equals(fdec.field))
				if(--order == 0)
	        	   break;
	       i++;
		}
    
		if(i>j)
			return null;

		// If the new data plus IS2 matches the old length, RecBuf itself is changed and returned;
		// otherwise a new array is built.
		byte[] nbuf;
		// easy instance, just replace data and leave dir to be modified
		if(fldlen+1 == fdec.len)
		{
	    	int k;
			for (k = 0; k < fldlen; k++)
				RecBuf[k+fdec.offset] = FldBuf[k];
	    	RecBuf[k+fdec.offset] = (byte)IS2.charAt(0);
  
	    	return RecBuf;
		}
		else
		{
			nbuf = new byte[head.reclen - fdec.len + fldlen + 1];
	    	ByteUtil.copy(RecBuf, 0, fdec.offset, nbuf, 0);
	    	int	k;
	    	for(k=0;k<fldlen;k++)
	    			nbuf[k+fdec.offset] = FldBuf[k];
	    	nbuf[k+fdec.offset] = (byte)IS2.charAt(0);
	    	ByteUtil.copy(RecBuf, fdec.offset+fdec.len, head.reclen-fdec.len-fdec.offset, nbuf, fdec.offset+fldlen+1);
	    	sh_retu(nbuf, 24+(i-1)*12+3, fldlen+1, 4);
	    	// k is how much the field shrank, and is negative when it grew; every later start
	    	// moves by -k.
	    	k = fdec.len-fldlen-1;
	    	for(i++;i<=j;i++)
	    	{
	        	fldlen = sh_atoi(nbuf, 24+(i-1)*12+7, 5);
	        	sh_retu(nbuf, 24+(i-1)*12+7, fldlen-k, 5);
	    	}

	    head.reclen -= k;
	    Puthead(nbuf,head);
		}
  
		return nbuf;
	}

	/*
	 * add (or add at the end) a subfield into field buffer
	 */
	public static byte[] Addsub(byte[] FldBuf,char subid,byte[] subbuf)
	{
	  
		// One trailing IS2 is dropped, so the result ends with the new data and has no terminator.
		// FldBuf must not be empty.
		int oldlen = FldBuf.length;
		if(FldBuf[FldBuf.length-1] == (byte)IS2.charAt(0)) oldlen--;
		byte[] nfldbuf = new byte[oldlen+subbuf.length + 2];
	    
		ByteUtil.copy(FldBuf, 0, oldlen, nfldbuf, 0);
		nfldbuf[oldlen] = (byte)IS1.charAt(0);
		nfldbuf[oldlen+1] = (byte)subid;
		ByteUtil.copy(subbuf, 0, subbuf.length, nfldbuf, oldlen+2);
	
		return nfldbuf;
	}

	
	/*
	 * get a subfield
	 * @FldBuf points to the field buffer (without field tag or dir)
	 * @subid is the sub tag
	 * @order means sub fields order.  (starting at 1)
	 */
	public static byte[] Getsub(byte[] FldBuf,char subid, int order) 
	{
		int i;
		int j = 0;
		int k;
		for (i = 0; i < FldBuf.length; i++){

			// See if at the end of the data
        	if (FldBuf[i] == (byte)IS2.charAt(0))
        		break;

        	//look for a sub field
        	if(FldBuf[i] != (byte)IS1.charAt(0))
        		continue;

        	//compare subid
        	if(FldBuf[i+1] == (byte)subid)
        	{
        		j++;
        		// order starts at 1 and counts only subfields with code subid.
        		if(j==order)
        		{
        	    	//collect data
        	    	i+=2;
        	    	k=i;
        	    	j=0;
        	    	// Subfield data runs to the next IS1, the next IS2 or the buffer end.
        	    	while(i<FldBuf.length && FldBuf[i] != (byte)IS1.charAt(0) && FldBuf[i] != (byte)IS2.charAt(0))
        	    	{
        	        	i++;
        	        	j++;
        	    	}
        	    	if(j>0)
        	    	{
        	    		byte[] ret = new byte[j];
        	    		ByteUtil.copy(FldBuf, k, j, ret, 0);
        	              
        	    		return ret;
        			}
        		}
        	}
	    }

		return null;
	}
	  
	/*
	 * delete a subfield
	 * @order means sub fields order, starting at 1
	 */
	public static byte[] Delsub(byte[] FldBuf,char subid, int order) 
	{
		int i;
		int j = 0;
		int k;
		for (i = 0; i < FldBuf.length; i++){
			// See if at the end of the data
			if (FldBuf[i] == (byte)IS2.charAt(0))
				break;

			//look for a sub field
			if(FldBuf[i] != (byte)IS1.charAt(0))
				continue;

			//compare subid
			if(FldBuf[i+1] == (byte)subid)
        	{
        		j++;
        		if(j == order)
        		{
        			i+=2;
        			k=i;
        			j=0;
        			while(i<FldBuf.length && FldBuf[i] != (byte)IS1.charAt(0) && FldBuf[i] != (byte)IS2.charAt(0))
        			{
        	        	i++;
        	        	j++;
        			}
        			if(j>0)
        			{
        				//collect the data after this item, but in new array
        				byte[] nbuf = new byte[FldBuf.length - j - 2];
        				// k - 2 is the IS1 before the code, so the delimiter, code and data are
        				// all removed.
        				ByteUtil.copy(FldBuf, 0, k -2, nbuf, 0);
        				ByteUtil.copy(FldBuf, k + j, FldBuf.length - k -j, nbuf, k - 2);
        				return nbuf;
        			}
        		}
			}
	    }	
		return null;
	}

	 /*
	  * modify a subfield
	  * @order means sub fields order, starting at 1
	  */
	public static byte[] Modsub(byte[] FldBuf,char subid, byte[] subbuf, int order) 
	{
		int i;
		int j = 0;
		int k;
		for( i = 0; i < FldBuf.length; i++){
			// See if at the end of the data
			if (FldBuf[i] == (byte)IS2.charAt(0))
				break;

			//look for a sub field
			if(FldBuf[i] != (byte)IS1.charAt(0))
				continue;

			//compare subid
			if(FldBuf[i+1] == (byte)subid)
			{
				j++;
				if(j == order)
				{
					i+=2;
					k = i;
					j=0;
					while(i<FldBuf.length && FldBuf[i] != (byte)IS1.charAt(0) && FldBuf[i] != (byte)IS2.charAt(0))
					{
						i++; 
						j++;
					}
					if(j>0)
					{
						//copy the data before, the new data, then the data after this item into a new array
						byte[] nbuf = new byte[FldBuf.length + subbuf.length - j];
						// The delimiter and code are kept; only the j data bytes from k are
						// replaced.
						ByteUtil.copy(FldBuf, 0, k, nbuf, 0);
						ByteUtil.copy(subbuf, 0, subbuf.length, nbuf, k);
						ByteUtil.copy(FldBuf, k + j, FldBuf.length - k -j, nbuf, k + subbuf.length);
						return nbuf;
					}
	        	}
	        }
	    }	
		return null;
	}
  
	public static byte[] Newrec() throws Exception
	{
		// Builds an empty record of 26 bytes: the 24-byte leader, an IS2 closing the empty
		// directory, and IS3. Base address 25 means zero entries.
		String s = "";
  
		//reclen
		s = "00026";
  
		//status = 'n'
		s += "n";
  
		//tag1,tag2,tag3 and tag4
		s = s + ' ' + ' '+ ' ' + ' ';
  
		//indicator length
		s+="2";
  
		//subfield code length
		s+="2";
  
		//base address of data, then 3 bytes
		s+="00025   ";
  
		//length of field length in directory
		s+="4";
  
		//length of starting position in directory
		s+="5";
  
		//remaining 2 bytes of the leader
		s = s + '0' +  ' ';
		s = s + IS2;
		s = s + IS3;
  
		return s.getBytes(CONSTANTS.ENCODE);
	}


	/**
	 * n starts at 1 and counts all subfields whatever their code. order includes this one, and
	 * subfld_id 0 means no nth subfield.
	 */
	public static Subdec Subdir(byte[] FldBuf,Subdec sdec, int n)
    {
		
    	int j;
    	for(int i=0;i<FldBuf.length;i++)
    	{
    		if (FldBuf[i] == (byte)IS2.charAt(0))
    			break;
            
    		if(FldBuf[i] !=(byte)IS1.charAt(0))
    			continue;
            
    		if(--n == 0)
    		{
    			i++;
    	        sdec.subfld_id = (char)FldBuf[i];
    	        i ++;
    	        sdec.offset = i;
    	        for(j=i;j<FldBuf.length && FldBuf[j] != (byte)IS1.charAt(0) && FldBuf[j] != (byte)IS2.charAt(0);j++);
    	            sdec.len = j - sdec.offset;
            
    	        sdec.order = 0;
    	        for(j=0;j<i;j++)
    	        	if(FldBuf[j] ==(byte)IS1.charAt(0) && FldBuf[j+1] == (byte)sdec.subfld_id)
    	        		sdec.order ++;
    	        
    	        return sdec;
    		}
    	}

    	sdec.subfld_id = 0;  
    	return sdec;
    }

	/*
	 * sort the record fields, dir will by 001,003,...
	 * */
	public static byte[] Sort(byte[] RecBuf)
	{
		HEADER head = new HEADER();
		FLDDEC fdec = new FLDDEC();

		//get record info
		if(Gethead(RecBuf,head)!=0)
			return null;

		//set up new record buffer
		byte[] tmprec = new byte[head.reclen];
	  
		// dat is the base address, so the leader, directory and directory IS2 are copied first.
		int	dat = sh_atoi(RecBuf, 12, 5);
		int	j;
		for (j = 0; j < dat; j++)
			tmprec[j] = RecBuf[j];    

		//concat the index to order ascendly.
		int	i;
		// Each length slot holds its entry's original 1-based index until the data is repacked.
		for (i = 0; i < head.dires; i++) 
			sh_retu(tmprec, 24+i*12+3, i+1, 4);
    
		int	fldn = 0;
		// An out-of-order pair is swapped and i steps back one pair; equal tags never swap, so
		// repeated tags keep their order.
		for (i = 0; i < head.dires - 1; i++) 
		{
			if (ByteUtil.compare(tmprec, 24 + i * 12, tmprec, 24 + (i + 1) * 12, 3) > 0) 
			{
				//swap
				int k;
				// Bytes from dat serve as swap space; the data area is written only afterwards.
				for (k = 0; k < 7; k++)
					tmprec[dat+k] = tmprec[24+i*12+k];
	            
				for (k = 0; k < 7; k++)
					tmprec[24+i*12+k] = tmprec[24+(i+1)*12+k];
	            
				for (k = 0; k < 7; k++)
					tmprec[24+(i+1)*12+k] = tmprec[dat+k];

				if(i>0) 
					i-=2;
	            
				fldn++;
			}
		}

		//no modify, return this record buffer
		if (fldn == 0)
			return RecBuf;

		//get fields,put them orderly
		j=0;
		for (i = 0; i < head.dires; i++) 
		{
			fldn = sh_atoi(tmprec, 24+i*12+3, 4);
	      
	      	//get field info
			Flddir(RecBuf, fdec, fldn);
	      	if(fdec.curdir == 0)
	      		return null;
	      	
	      	//load this field to record area behind the dir
	      	int	k;
			// Fields are packed in sorted order with starts recounted from 0; reclen and the base
			// address stay the same.
			for (k = 0; k < fdec.len; k++)
				tmprec[dat+j+k] = RecBuf[k+fdec.offset];

			tmprec[24+i*12] = (byte)fdec.field.charAt(0);  
	      	tmprec[24+i*12+1] = (byte)fdec.field.charAt(1);
	      	tmprec[24+i*12+2] = (byte)fdec.field.charAt(2);
	      	sh_retu(tmprec, 24+i*12+3, fdec.len, 4);
	      	sh_retu(tmprec, 24+i*12+7, j, 5);
	      	j += fdec.len;
	    }

		tmprec[head.reclen-1] = (byte)IS3.charAt(0);
		return tmprec;
	}

}
