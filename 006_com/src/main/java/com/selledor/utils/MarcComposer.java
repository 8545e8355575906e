/*
 * Rewrites MARC records held as BulkTable rows of tag ("name"), two-character "idx" and data
 * ("value"), where each subfield in the value starts with char 31 followed by its one-character
 * code. The public *_pre methods read a rule table and apply one rule per row, in order, and each
 * pass builds a new BulkTable from the previous one. The private string helpers do the work:
 * splitting, renaming, inserting in code order, overwriting and deleting subfields. A field spec
 * is a three-character tag, optionally followed by a subfield code. Rule positions count
 * occurrences from 1, and -1 means every occurrence. marcAddHold maps MARC values to holding
 * columns through a mapping table and emits one SQL insert or XML row per copy, while updKindno
 * keeps the per-class number in the kindno table.
 */
package com.selledor.utils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.GregorianCalendar;

/**
 * Every member is static and the class keeps no fields, so each call works only on the tables and
 * strings passed to it and returns a new table or string.
 */
public class MarcComposer{
	/**
	 * Moves or renames a whole field or one subfield occurrence, selected by idx or by occurrence
	 * number. Renames are written back in place. Values lifted out to become another field or
	 * subfield are queued in tmpBulkTable and re-added through addFieldOrSubfield once every other
	 * row has been copied.
	 */
	private static BulkTable changeFieldRows(BulkTable bulktable, String changeTag, String changeIdx, int changeFieldPosition, int changeSubfieldPosition, String MarcNameChange, int MarcFieldMode)
	throws Exception{
		// Position 0 is treated as the first occurrence, the same convention splitPairAt and
		// replaceNthOccurrence follow.
		if(changeSubfieldPosition==0) changeSubfieldPosition = 1;
		// The full target spec (for example "300b") is kept so the queued values can be re-added
		// with their subfield code after MarcNameChange is cut to three characters.
		String sourceMarcTag = MarcNameChange;
		String changeSubfield = "";
		String delimiter = Character.toString((char)31);   //(char)31 子段分离符
		// A spec such as "200a" becomes tag "200" plus the search key char 31 + "a", so only real
		// subfield starts match and not an "a" inside the text.
		if (changeTag.length() > 3){
		    changeSubfield = delimiter + changeTag.substring(3);
		    changeTag = changeTag.substring(0, 3);
		}
		String changeNewSubfield = ""; 
		if (MarcNameChange.length() > 3){
		    changeNewSubfield = delimiter + MarcNameChange.substring(3, MarcNameChange.length());
		    MarcNameChange = MarcNameChange.substring(0, 3);
		}
		BulkTable newBulkTable = new BulkTable();
		String tmpTag="";
		String tmpChange="";
		// Queued values are added only after the loop, so that newBulkTable already holds every
		// kept row: marcAddField can then find the tag-ordered position, and replaceSubfieldValue
		// sees every occurrence of the target tag.
		BulkTable tmpBulkTable = new BulkTable();
		// tmpIdx counts each row with changeTag before any filter, so position 3 means the third
		// such field in the record even when earlier ones are skipped.
		int tmpIdx=0;
		for (int i = 0; i < bulktable.getRowCounts(); i++){
		    if(((String)bulktable.getValue(i, "name")).equals(changeTag)){
		   	  tmpIdx++;
		   	  // A non-blank changeIdx selects rows by their idx and takes precedence over
		   	  // changeFieldPosition; otherwise a position of -1 selects every occurrence.
		   	  if (!changeIdx.trim().equals("")){
		   		if (!((String)bulktable.getValue(i, "idx")).equals(changeIdx) ){
		   		  // Unselected rows pass through untouched; throughout this class getRow is given
		   		  // i + 1 for the same record that getValue reads at i.
		   		  newBulkTable.putValueByRow(bulktable.getRow(i+1));
			      continue;
		   		}
		   	  }else{
		   		if (changeFieldPosition!=-1&&changeFieldPosition!=tmpIdx){
		   			newBulkTable.putValueByRow(bulktable.getRow(i+1));
				    continue;
		   		}
		   	  }
		   	  // No source subfield: the whole field is either renamed (target without subfield) or
		   	  // turned into a subfield of the target.
		   	  if (changeSubfield.equals("")){
		   	    tmpTag = bulktable.getValue(i, "value")+"";
		   	    if (changeNewSubfield.equals("")){
		   	    	newBulkTable.putValueByRow(makeRow(MarcNameChange, (String)bulktable.getValue(i, "idx"), tmpTag));
		   	    }else{
		   	    	 // The row is dropped from the output here; its complete value, subfields
		   	    	 // included, is re-added later under sourceMarcTag.
		   	    	 RowHash rowHash = new RowHash();
		   	    	 rowHash.put("Value", tmpTag);
		   	    	 tmpBulkTable.putValueByRow(rowHash);
		   	    }
		   	  }else{
		   	     tmpTag = bulktable.getValue(i, "value")+"";
		   	     // A selected field that lacks the subfield is copied as is, although it has
		   	     // already been counted in tmpIdx.
		   	     if (tmpTag.indexOf(changeSubfield)==-1){
		   	   		newBulkTable.putValueByRow(bulktable.getRow(i+1));
		   	     }else{
		   	        /*拆分整个字段*/
		   	   		if (!changeNewSubfield.equals("")&& changeTag.equals(MarcNameChange) ){  //改变字段的子字段(不改变字段) 
		   	   			// Same tag with a new code renames one occurrence in place; for rule
		   	   			// "200a" to "200e" at position 2, the second a subfield of field 200
		   	   			// becomes an e subfield and its text is kept.
		   	   			tmpTag = replaceNthOccurrence(tmpTag,changeSubfield, changeNewSubfield, changeSubfieldPosition);
				   	    newBulkTable.putValueByRow(makeRow(MarcNameChange, (String)bulktable.getValue(i, "idx"), tmpTag));
		   	   	    }else{										//修改字段
		   	   		    tmpChange = "";
		   	   	        /*拆分子字段*/
		   	   		    String[] tmpResult = splitPairAt(tmpTag, changeTag, changeSubfield, changeSubfieldPosition);
		   				// splitPairAt returns null when the field has fewer occurrences than the
		   				// position, and tmpTag then still holds the full value, so the row is kept
		   				// unchanged.
		   				if(tmpResult != null && tmpResult.length > 1) {
		   					tmpTag = tmpResult[0];
		   					tmpChange = tmpResult[1];
		   					RowHash rowHash = new RowHash();
		   					rowHash.put("Value", tmpChange);
		   				    tmpBulkTable.putValueByRow(rowHash);
		   					rowHash = null;
		   				        	   			
		   			    }
		   			    // A field whose only content was the moved subfield ends up empty and is
		   			    // left out rather than kept as an empty row.
		   			    if (!tmpTag.equals("")){
		   			       newBulkTable.putValueByRow(makeRow(changeTag, 
		   				        (String)bulktable.getValue(i, "idx"), tmpTag ));
		   			    } 
		   	   		  }
		   	  
		   	     }
		   	  } 
		   }else{
		      newBulkTable.putValueByRow(bulktable.getRow(i + 1));
		   }      
		}
		
		/*拼接字段*/
		bulktable = null;
		// Fields created from queued values get two blanks as idx.
		String addMarcIdxTag = "  ";
		String addMarcValueTag;
		for(int j = 0; j < tmpBulkTable.getRowCounts(); j++) {
			addMarcValueTag = tmpBulkTable.getValue(j, "Value") + "";
			// MarcFieldMode acts as replaceEqual: 1 always adds a new field, 0 inserts a subfield
			// into an existing target field.
			newBulkTable = addFieldOrSubfield(newBulkTable, sourceMarcTag, addMarcIdxTag, addMarcValueTag, MarcFieldMode);
		}
		
		return newBulkTable;
	}
	/**
	 * Returns {field without the N-th occurrence of changeSubfield, text of that occurrence}, or
	 * null when there are fewer than N occurrences. For a value with subfields a=X, b=Y, a=Z and
	 * position 2, the first pass keeps "a X" in valueOut, and the second finds "Z" and returns the
	 * a X, b Y part together with "Z".
	 */
	private static String[] splitPairAt(String valueIn, String changeTag, String changeSubfield, int changeSubfieldPosition) throws Exception {
		
		String splitSubfield = "";
		String oldSubfield = "";
		String delimiter = Character.toString((char)31);   //(char)31 子段分离符
		
		if (0 == changeSubfieldPosition) {
			changeSubfieldPosition = 1; 		
    	}
		int intSubfieldPosition = 0;
		String valueOut = "";
    	String tagOut = "";
    	// valueIn is cut after each occurrence, so each pass finds the next one; valueOut rebuilds
    	// everything before the current occurrence.
    	while(valueIn.indexOf(changeSubfield) != -1) {
    		intSubfieldPosition = intSubfieldPosition + 1;
    		valueOut = valueOut + valueIn.substring(0, valueIn.indexOf(changeSubfield));
    		splitSubfield = valueIn.substring(valueIn.indexOf(changeSubfield) + changeSubfield.length());
    		
    		if(splitSubfield.indexOf(delimiter) != -1) {   			
    			oldSubfield = splitSubfield.substring(0, splitSubfield.indexOf(delimiter));	
    			// valueIn restarts at the next delimiter, so the following subfield, and any later
    			// match, stay searchable.
    			valueIn = splitSubfield.substring(splitSubfield.indexOf(delimiter));
    			tagOut = valueOut + splitSubfield.substring(splitSubfield.indexOf(delimiter));
    		}
    		else {
    			// The occurrence is the last subfield, so its text runs to the end and nothing
    			// follows it in tagOut.
    			oldSubfield = splitSubfield;
    			valueIn = splitSubfield;
    			tagOut = valueOut;
    		}
    		if(changeSubfieldPosition == intSubfieldPosition) {
    			String[] splitSubfield_return = {tagOut,oldSubfield};
    			return splitSubfield_return;
    		}
    		// Not the wanted occurrence: it is put back into the prefix unchanged before searching
    		// on.
    		valueOut = valueOut + changeSubfield + oldSubfield;
    	}
		return null;
	}    
	/**
	 * Swaps the position-th occurrence of oldSubfield for changeNewSubfield and keeps the rest.
	 * For example, with codes a, b, a and position 2, only the second a key is replaced.
	 */
	private static String replaceNthOccurrence(String sourceMarc, String oldSubfield, String changeNewSubfield, int position)
	throws Exception{
		
		String newSubfield = "";
		String oldSubfieldTag = sourceMarc;
		String lastSubfield = "";
		String tempMarc = "";
		if (position == 0) {
			position = 1;
		}
		int intTmpIdx = 0;
		while(oldSubfieldTag.indexOf(oldSubfield) != -1){
			intTmpIdx = intTmpIdx + 1;			  
		    lastSubfield = lastSubfield + oldSubfieldTag.substring(0, oldSubfieldTag.indexOf(oldSubfield));
		    oldSubfieldTag = oldSubfieldTag.substring(oldSubfieldTag.indexOf(oldSubfield) + oldSubfield.length());

		    // Occurrences before the target are restored; if the loop runs out first, newSubfield
		    // holds the input reassembled, so the value comes back unchanged, and with no
		    // occurrence at all the result is "".
		    if(intTmpIdx != position) {
				newSubfield = lastSubfield + oldSubfield + oldSubfieldTag;
				lastSubfield = lastSubfield + oldSubfield;
		    } else {
				newSubfield = lastSubfield + changeNewSubfield + oldSubfieldTag;
		    	break;
		    }   
		}
		return newSubfield;
	}
	/**
	 * Builds a row with the same three keys that the rest of the class reads.
	 */
	private static RowHash makeRow(String tag, String idx, String Value)
		    throws Exception{
		    RowHash rowHash = new RowHash();
		    rowHash.put("name", tag);
		    rowHash.put("idx", idx);
		    rowHash.put("value", Value);
		    return rowHash;
     }
     /**
      * Applies each rule row of bulktable_changeField to the record in turn, and each result feeds
      * the next rule.
      */
     public static BulkTable marcChangeField_pre(BulkTable bulktable, BulkTable bulktable_changeField)
		    throws Exception{    	  
    		 try{	
    		 String changeTag;  //修改字段 
    		 String changeIdx;  
    		 int changeFieldPosition;  //相同字段中的第几个
    		 int changeSubfieldPosition;  //字段的第几个子字段
    		 String MarcNameChange;  //新字段/子字段
    		 int MarcFieldMode;
    		 
    		 for(int i = 0; i < bulktable_changeField.getRowCounts(); i++) {

    			 // Appending "" turns a null cell into the text "null", which then matches no tag.
    			 changeTag = bulktable_changeField.getValue(i, "marcName") + "";       
    			 changeIdx = bulktable_changeField.getValue(i, "marcIdxChange") + "";
    			 // A non-numeric position or mode makes parseInt throw; the catch below then
    			 // returns null, and the rules already applied are lost with it.
    			 changeFieldPosition = Integer.parseInt(bulktable_changeField.getValue(i, "marcFieldPosition")+"");
    			 changeSubfieldPosition = Integer.parseInt(bulktable_changeField.getValue(i, "marcSubFieldPosition")+"");
    			 MarcNameChange = bulktable_changeField.getValue(i, "marcNameChange") + "";       
    			 MarcFieldMode = Integer.parseInt(bulktable_changeField.getValue(i, "isAddField")+"");    		    			 
        	     bulktable = changeFieldRows(bulktable, changeTag, changeIdx, changeFieldPosition, changeSubfieldPosition, MarcNameChange, MarcFieldMode) ;
    		 }
    		 return bulktable;
    		 }catch(Exception ex) {
    			 System.out.println( ex.toString() );
    			 return null;
    		 }
   }
     /**
      * Edits every occurrence of subfield ptag within one value. The text before each occurrence
      * and the tail after the last are kept; the subfield text up to the next delimiter is changed
      * according to subfieldPos (-1 for the whole text, otherwise a zero-based character offset),
      * oldtag and intMode (0 sets or overwrites, 1 replaces substrings).
      */
     private static String changeSubfieldText(String subfield, String ptag,String delimiter,int subfieldPos,String oldtag,String newtag,int intMode)
		    throws Exception{
		 
		 
		 String subfieldString = subfield;
         String subfieldOut = "";
         String subfieldTag = "";
         String new_String = "";
         String newRow = "";
		 while (subfieldString.indexOf(ptag) != -1) {
		    // Text before the code, such as earlier subfields, is copied verbatim in newRow.
		    String tmpSubfieldString = subfieldString.substring(0, subfieldString.indexOf(ptag));
		    subfieldTag = subfieldString.substring(subfieldString.indexOf(ptag) + ptag.length());

		    // No further delimiter means this is the last subfield, so the loop ends after this
		    // pass.
		    if(subfieldTag.indexOf(delimiter) == -1){
		       new_String = subfieldTag;
		       subfieldString = "";
		    }else{
		       new_String = subfieldTag.substring(0, subfieldTag.indexOf(delimiter));
		       subfieldString = subfieldTag.substring(subfieldTag.indexOf(delimiter));
		    }
		    
		    // By default the occurrence is written back unchanged; the branches below only replace
		    // newRow.
		    newRow = tmpSubfieldString + ptag + new_String;
		    
		    // Whole-text set: when oldtag is empty every occurrence becomes newtag; otherwise only
		    // occurrences whose text equals oldtag do.
		    if(subfieldPos == -1 && intMode==0) {
		        if (oldtag.equals("") || new_String.equals(oldtag)) {
	    		    newRow = tmpSubfieldString + ptag + newtag;
	    		}
			} else if(subfieldPos == -1 && !oldtag.equals("") && intMode==1) {
				newRow = tmpSubfieldString + ptag + new_String.replace(oldtag, newtag);
			} else if(subfieldPos != -1 && intMode==0 && subfieldPos > new_String.length() && oldtag.equals("")) {
				newRow = tmpSubfieldString + ptag + new_String + newtag;
			} else if(subfieldPos != -1 && intMode==0 && subfieldPos <= new_String.length()) {
				if (oldtag.equals(""))
				{
			        int temp= subfieldPos+newtag.length(); 
			        int templen=new_String.length();
			        if (temp > templen)  
				        temp= new_String.length();
			        else          
				        temp= subfieldPos+newtag.length();
	    		    String remainder=new_String.substring(temp);
			        if (temp>templen)  
				         remainder="";
	   		        newRow=tmpSubfieldString+ptag+new_String.substring(0,subfieldPos)+newtag+remainder;
				  }
				  else {                  //change subfieldtext
						// With oldtag given, the text at the offset must equal oldtag exactly
						// before it is swapped, so "ABCDE", offset 1, old "BC", new "Q" gives
						// "AQDE".
						int temp=subfieldPos+oldtag.length();
					    if(temp <= new_String.length()) {
						    temp=subfieldPos+oldtag.length();
		        		    String textAtPos=new_String.substring(subfieldPos,temp);
			            	if (textAtPos.equals(oldtag))
	    		            newRow=tmpSubfieldString+ptag+new_String.substring(0,subfieldPos)+newtag+new_String.substring(temp);
			      	    }
				  }	
			}
            // Occurrences that match no branch, including mode 1 with an offset, are written back
            // unchanged.
            subfieldOut = subfieldOut+newRow;
		 }
		 // Whatever follows the last occurrence of ptag is appended untouched.
		 subfieldOut = subfieldOut + subfieldString;
	     return subfieldOut;
   	  
	}
    /**
     * Applies the same edit rules as changeSubfieldText to a whole value. In this version the set
     * case with offset -1 only applies when oldtag is empty, and there is no exact-match variant.
     */
    private static String changeValueAt(String subfieldValue,int subfieldPos,String oldtag, String newtag,int intMode)
		    throws Exception{
    	String result=subfieldValue;		    		
		if (intMode==0 && subfieldPos == -1 && oldtag.equals("")){
			result = newtag;
		} else if (intMode==1 && subfieldPos == -1 && !oldtag.equals("")) {
			result = subfieldValue.replace(oldtag, newtag);
		} else if (intMode==0 && subfieldPos != -1 && subfieldPos > subfieldValue.length() && oldtag.equals("")) {
			result = subfieldValue + newtag;
		} else if (intMode==0 && subfieldPos != -1 && subfieldPos <= subfieldValue.length()){
        	// Overwrite at an offset: for value "  OLD" (two-character idx in front) at offset 2
        	// with "NEW", temp is 5 and the result is "  NEW".
        	int temp= subfieldPos+newtag.length(); 
	        int templen=subfieldValue.length();
	        if(oldtag.equals("")) {
		        if (temp > templen) {  
		        	temp= subfieldValue.length();			        
		        } else {          
			        temp= subfieldPos+newtag.length();
		        }
	    	    String remainder=subfieldValue.substring(temp);
		        if (temp>templen){  
			        remainder="";
		        }
		        result = subfieldValue.substring(0,subfieldPos)+newtag+remainder;
		     } else {                  //change subfieldtext
				// With oldtag given, the replacement is made only if the text at the offset equals
				// oldtag; otherwise the value is returned unchanged.
				temp=subfieldPos+oldtag.length();
			    if (temp <= subfieldValue.length()) {
			    	temp=subfieldPos+oldtag.length();
        		    String textAtPos=subfieldValue.substring(subfieldPos, temp);
	            	if (textAtPos.equals(oldtag)) {
	            		result=subfieldValue.substring(0, subfieldPos)+newtag + subfieldValue.substring(temp);
			        }
		        }
		     }
		 }
		 return result;
	 }
 
     /**
      * anychar 0 means a missing field or subfield is never created; only existing content is
      * edited.
      */
     private static BulkTable updateFieldDefault(BulkTable bulktable, String changeField, int changeMode, String oldString,String newString, int replaceEqual)
     throws Exception{
		int anychar=0;
    	bulktable = updateFieldCore(bulktable, changeField, changeMode, oldString, newString, replaceEqual, anychar);
     	return bulktable;
     }
     
     /**
      * Applies each update rule row to the record in order; the catch returns null for the whole
      * batch.
      */
     public static BulkTable marcUpdField_pre(BulkTable bulktable, BulkTable bulktable_updField) 
     throws Exception{
    	  
		 try {    	
		     String changeField;
		     int    changeMode;
		     String oldString;
		     String newString;
		     int    replaceEqual;
    		 for(int i = 0; i < bulktable_updField.getRowCounts(); i++) {
                  changeField = bulktable_updField.getValue(i, "marcNameUpd") + "";		    	 
                  // marcIdxUpd is read as the character offset (changeMode), where -1 addresses
                  // the whole text; isRePart below selects mode 0 (set or overwrite) or 1
                  // (substring replace).
                  changeMode = Integer.parseInt(bulktable_updField.getValue(i, "marcIdxUpd")+"");
                  oldString = bulktable_updField.getValue(i, "marcValueUpd") + "";       
                  newString = bulktable_updField.getValue(i, "marcValueUpdNew") + "";       
                  replaceEqual = Integer.parseInt( bulktable_updField.getValue(i, "isRePart")+"" );    
                  bulktable = updateFieldDefault(bulktable, changeField, changeMode, oldString, newString, replaceEqual) ;
            }
    	    return bulktable;
    	}
    	catch(Exception ex) {
    	    System.out.println( ex.toString() );
    	    return null;
    	}     
     }
    /**
     * Returns the index of the last row with this tag, or -1 when none has it; callers only test
     * it against -1.
     */
    private static int findFieldIndex(BulkTable bulktable, String tag)
            throws Exception {
        int tmpIndex = -1;
        for (int i = 0; i < bulktable.getRowCounts(); i++) {
            if (((String) bulktable.getValue(i, "name")).equals(tag))
                tmpIndex = i;
        }
        return tmpIndex;
    }
     /**
      * Adds one field row with value newField + addMarcValue, where newField is a subfield key or
      * empty. The row goes before the first row whose trimmed tag sorts after addMarcName, or at
      * the end.
      */
     public static BulkTable marcAddField(BulkTable bulktable, String addMarcName,String newField,String addMarcIdx,String addMarcValue, int isNewField) 
     throws Exception {
    	BulkTable newBulkTable = new BulkTable();
    	boolean fieldexist = false;
    	String fldstr = "";
    	boolean newfield = false;
    	boolean find = true;
    	
		RowHash rowHash = new RowHash();
    	rowHash.put("name", addMarcName); 
		rowHash.put("idx", addMarcIdx);
		rowHash.put("value", newField + addMarcValue);
    
    	for (int i = 0; i < bulktable.getRowCounts(); i++) {
    		// With isNewField 0, reaching a row of the same tag stops placement for good; the new
    		// row is then only present if it was already placed before that row.
    		if ( (isNewField == 0) && ( addMarcName.equals(bulktable.getValue(i, "name")+"") ) ) { 
    			find = false;
    		}
    		if( !find )
    		    newBulkTable.putValueByRow(bulktable.getRow(i + 1));
			else {              
				fldstr = (bulktable.getValue(i, "name")+"").trim();
			    // Placement uses string order of tags: adding "606" to a record with tags 010,
			    // 200, 700 puts the new row before 700.
			    if (newfield == false && fldstr.compareTo(addMarcName)>0) {
					newfield = true;
				   	newBulkTable.putValueByRow(rowHash);
				}
			    newBulkTable.putValueByRow(bulktable.getRow(i + 1));   
    	    }  
    	}
    	// No larger tag was found, and placement was not stopped, so the row goes last.
    	if (find && !newfield)
    	   newBulkTable.putValueByRow(rowHash);
    	
    	return newBulkTable;
    }
    /**
     * Inserts sourceSubfield (char 31 + code) with text changeNewSubfield before the first
     * existing piece whose code sorts after it, or at the end. The main method's example puts a
     * new b subfield between existing a and c subfields.
     */
    private static String insertSubfieldSorted(String oldSubfield, String sourceSubfield,String changeNewSubfield)
    	    throws Exception
    {
    	String newSubfield = "";
    	String delimiter = Character.toString((char)31);
    	// Without any delimiter in the old value (for example the two blanks of a new field) the
    	// subfield is simply appended.
    	if(oldSubfield.indexOf(delimiter) != -1 && !sourceSubfield.equals("")) {
    	    int tmpIdx = 0;
    	    // Char 31 has no special regex meaning, so split cuts at each delimiter; empty pieces
    	    // are skipped below, and String.split drops trailing empty ones, so empty subfields
    	    // disappear.
    	    String oldSubfields[] = oldSubfield.split(delimiter);
    	    boolean inserted=false;
    	    for(int i = 0; i < oldSubfields.length; i++) {
    		if(oldSubfields[i].length() > 0) {
    		    tmpIdx =0;
    		    if(!inserted) {
    		    // Codes are compared ignoring case; the first piece compared here may also be
    		    // leading text that does not start with a delimiter, such as the idx characters.
    		    if(oldSubfields[i].toLowerCase().charAt(0) > sourceSubfield.toLowerCase().charAt(1))
    			tmpIdx = 1;
    		    else if(oldSubfields[i].toLowerCase().charAt(0) == sourceSubfield.toLowerCase().charAt(1) && oldSubfields[i].charAt(0) < sourceSubfield.charAt(1))
    			tmpIdx = 1;
    		    }
    		    
    		    if(tmpIdx == 1 && !inserted) { 
    		    	inserted=true;
    		    	newSubfield = newSubfield + sourceSubfield + changeNewSubfield;
    	    	}
    	    	
    		    // Leading text that was not preceded by a delimiter is re-emitted without one;
    		    // every later piece gets its delimiter back.
    		    if(i == 0 && !oldSubfield.substring(0, 1).equals(delimiter))
    		    	newSubfield = newSubfield + oldSubfields[i];
    		    else
    		    	newSubfield = newSubfield + delimiter + oldSubfields[i];
    		}
    	    }
    	    // No later code was found, so the new subfield is appended after the last piece.
    	    if(!inserted) newSubfield = newSubfield + sourceSubfield + changeNewSubfield;   
    	} else {
    	    newSubfield = oldSubfield + sourceSubfield + changeNewSubfield;
    	}
    	return newSubfield;
    }
    /**
     * For every row with this tag, inserts the subfield whose key arrives in idx, with text
     * newString, in code order; all other rows are copied unchanged.
     */
    private static BulkTable replaceSubfieldValue(BulkTable bulktable, String tag, String idx, String oldString,String newString, int replaceEqual)
    	    throws Exception
    {
    BulkTable newBulkTable = new BulkTable();
    boolean find = false;
    	for (int i = 0; i < bulktable.getRowCounts(); i++) {
    	    
    	    if( (bulktable.getValue(i, "name")+"").equals(tag) ) {
    		find = true;
    		
    		RowHash rowHash = new RowHash();
    		rowHash.put("name", tag); 
    		rowHash.put("idx", (String)bulktable.getValue(i, "idx") );
    	    rowHash.put("value", insertSubfieldSorted(bulktable.getValue(i, "value")+"", idx, newString));  
    	    newBulkTable.putValueByRow(rowHash);
    	    } else {
    	    	newBulkTable.putValueByRow(bulktable.getRow(i + 1));
    	    }
    	    
        }
    	return newBulkTable;
    }
    /**
     * Adds newField to the record as a whole field or as a subfield of fieldName, depending on
     * whether the tag exists and on replaceEqual.
     */
    private static BulkTable addFieldOrSubfield(BulkTable bulktable, String fieldName,String idx, String newField, int replaceEqual)
	     throws Exception {
    	 String membertag = "";
    	 String sourceMarcTag = fieldName;
		 String delimiter = Character.toString((char)31);   //(char)31 子段分离符
		 if (sourceMarcTag.length() > 3){
		     membertag = delimiter + sourceMarcTag.substring(3);
		     sourceMarcTag = sourceMarcTag.substring(0, 3);
		 }
		 boolean fieldexist = false;
		 // The index only tells whether any row with the tag exists.
		 int i = findFieldIndex(bulktable, sourceMarcTag);	 
		 // A new row is added when the tag is missing, when no subfield is named, or when
		 // replaceEqual is 1. Otherwise the subfield is inserted into every existing field with
		 // that tag.
		 if ( i == -1 || membertag.equals("") || replaceEqual==1 ) 
	         bulktable = marcAddField(bulktable,sourceMarcTag, membertag, idx,  newField, replaceEqual);
		 else
		     bulktable = replaceSubfieldValue(bulktable, sourceMarcTag, membertag, idx,  newField, replaceEqual);
    	 
    	 return bulktable;
     }
     //修改字段，如果没有就增加字段
     public static BulkTable marcAddField_pre(BulkTable bulktable, BulkTable bulktable_add) 
     throws Exception {
    	  
		 try{		    	
		     String sourceMarcTag;  //修改字段 
		     String newIdx;
		     String newValue;  
		     int replaceEqual;
    	
    		 for(int i = 0; i < bulktable_add.getRowCounts(); i++) {
                 // Columns of one add rule: target spec, idx for a new field, the value, and
                 // isNewField, which is passed on as replaceEqual.
                 sourceMarcTag = bulktable_add.getValue(i, "marcNameAdd") + "";    	    	
                 newIdx = bulktable_add.getValue(i, "marcIdxAdd") + "";       
                 newValue = bulktable_add.getValue(i, "marcValueAdd") + "";       
                 replaceEqual = Integer.parseInt( bulktable_add.getValue(i, "isNewField")+"" );    
                 bulktable = addFieldOrSubfield(bulktable,sourceMarcTag, newIdx, newValue, replaceEqual);
            }
    	    return bulktable;
    	}
    	catch(Exception ex) {
    	    System.out.println( ex.toString() );
    	    return null;
    	}
    	  
     }
     //oldtag要删除的内容,subfieldPos删除第几个
     private static String deleteSubfieldOccurrences(String subfield, String ptag,String delimiter,int subfieldPos,String oldtag)
     {
    	
		 String subfieldString = subfield;
         String subfieldOut = "";
         String subfieldTag = "";
         String new_String = "";
         String newRow = "";
         int iIdx = 0;
		 // Walks each occurrence of ptag, counting them from 1 in iIdx, and keeps or drops each
		 // according to subfieldPos and oldtag.
		 while (subfieldString.indexOf(ptag) != -1) {
		    iIdx = iIdx + 1;
		    String tmpSubfieldString = subfieldString.substring(0, subfieldString.indexOf(ptag));
		    subfieldTag = subfieldString.substring(subfieldString.indexOf(ptag) + ptag.length());

		    if(subfieldTag.indexOf(delimiter) == -1) {
		       new_String = subfieldTag;
		       subfieldString = "";
		    } else {
		       new_String = subfieldTag.substring(0, subfieldTag.indexOf(delimiter));
		       subfieldString = subfieldTag.substring(subfieldTag.indexOf(delimiter));
	        }
		    
		    newRow = tmpSubfieldString + ptag + new_String;
		    
		    // Occurrences other than the chosen one are kept. A chosen occurrence (every one when
		    // subfieldPos is -1) is dropped if oldtag is empty or equals its text; only the text
		    // before its key survives. With subfields a=X, b=Y, a=Z, position -1 and oldtag "Z",
		    // the result keeps a X and b Y.
		    if(subfieldPos != -1&&subfieldPos!=iIdx) {
					subfieldOut = subfieldOut+newRow;				
		    }
		    else
		       if(!oldtag.equals("") && !oldtag.equals(new_String))
				  subfieldOut = subfieldOut+newRow;
		       else
				  subfieldOut = subfieldOut+tmpSubfieldString;
		 }
		 // The text after the last occurrence is appended unchanged.
		 subfieldOut = subfieldOut + subfieldString;
	     return subfieldOut;
	}
 
	/**
	 * Deletes whole fields, or subfields within them, from the selected occurrences of a tag and
	 * copies every other row.
	 */
	public static BulkTable marcDelField_one(BulkTable bulktable,String changeField,int changeMode,int FieldIdx,String oldString )
	{
		BulkTable newBulkTable = new BulkTable();
	    String ptag = "";
	    String delimiter = Character.toString((char)31);   //(char)31 子段分离符
	    int iIdx = 0;
	    if (changeField.length() > 3)
	    {
	      ptag = delimiter + changeField.substring(3);
	      changeField = changeField.substring(0, 3);
	    }
	      String subfieldValueOld = "";
	      String subfieldValueNew = "";
	
	      for (int i = 0; i < bulktable.getRowCounts(); ++i) {
	        if (((String)bulktable.getValue(i, "name")).equals(changeField)) {
	          iIdx = iIdx + 1;
	          // changeMode picks the occurrence of the tag counted from 1; -1 selects every
	          // occurrence.
	          if ((changeMode == -1) || (changeMode == iIdx)) {
	            // Without a subfield code the selected row is simply not copied, which deletes the
	            // whole field.
	            if (!ptag.equals("")) {
	              subfieldValueOld = bulktable.getValue(i, "value") + "";
	              if (subfieldValueOld.indexOf(ptag) == -1) {
	                newBulkTable.putValueByRow(bulktable.getRow(i+1));
	              } else {
	                // FieldIdx picks the subfield occurrence within the field and oldString limits
	                // deletion to matching text; the row is kept even if its value becomes empty.
	                subfieldValueNew = deleteSubfieldOccurrences(subfieldValueOld, ptag, delimiter, FieldIdx, oldString);
    
	                RowHash rowHash = new RowHash();
	                rowHash.put("name", changeField);
	                rowHash.put("idx", (String)bulktable.getValue(i, "idx"));
	                rowHash.put("value", subfieldValueNew);
	                newBulkTable.putValueByRow(rowHash);
	              }
	            }
	          }
	          else
	          {
	            newBulkTable.putValueByRow(bulktable.getRow(i+1));
	          }
    
	        }
	        else
	        {
	          newBulkTable.putValueByRow(bulktable.getRow(i+1));
	        }
	      }
	      return newBulkTable;
	}

	/**
	 * Applies each delete rule row in order; a parse failure in any row makes the whole call
	 * return null.
	 */
	public static BulkTable marcDelField_pre(BulkTable bulktable,BulkTable delBulktable)
			throws Exception
	{
			try{
				String changeField;
				int changeMode;
				int FieldIdx;
				String oldString;
				
				for (int i = 0; i < delBulktable.getRowCounts(); ++i) {
					changeField = delBulktable.getValue(i, "marcNameDel")+"";
					changeMode = Integer.parseInt(delBulktable.getValue(i, "marcIdxDel")+"");
				    FieldIdx = Integer.parseInt(delBulktable.getValue(i, "marcSubIdxDel")+"");
				    oldString = delBulktable.getValue(i, "marcValueDel")+"";
				        		    
				    bulktable = marcDelField_one(bulktable, changeField, changeMode, FieldIdx, oldString);
				}
				return bulktable;
			}
			catch(Exception ex)
			{
				System.out.println(ex.toString());
				return null;
			}
	}

	/**
	 * Returns the sourceMarc spec of the last mapping row whose holdColStr matches, or "" when
	 * none does.
	 */
	private static String findSourceMarc(BulkTable bulktable, String holdColStr)
    throws Exception{
	   String tmpTag="";
	   String tmpHoldColStr="";
	   String sourceMarc="";
	   for (int i = 0; i < bulktable.getRowCounts(); i++) {
	       tmpTag = bulktable.getValue(i, "sourceMarc")+"";
	       tmpHoldColStr = bulktable.getValue(i, "holdColStr")+"";
	       if (tmpHoldColStr.equals(holdColStr))
	           sourceMarc = tmpTag;        	    
	   }
	   return sourceMarc;
     }
 
     /**
      * Counts how often quanstr occurs in the record: whole fields when it has no subfield code,
      * otherwise every occurrence of the code across all fields with the tag. ptag serves as the
      * delimiter here, and two 905 fields with two b subfields each give 4.
      */
     private static int countSubfieldMatches(String ptag, BulkTable bulktable, String quanstr)
     {
		 int iIdx = 0;
		 // quanstr needs at least three characters, or substring throws.
		 String changeField = quanstr.substring(0, 3);//改哪一个字段
		 String changeMembertag = "";			
         if (quanstr.length() > 3)
			    changeMembertag = ptag + quanstr.substring(3,quanstr.length());//改哪一个子字段
         String bulktableTag="";
         String bulktableValue="";
		 
		 for (int i = 0; i < bulktable.getRowCounts(); i++) {
		     bulktableTag = bulktable.getValue(i, "name")+"";
		     bulktableValue = bulktable.getValue(i, "value")+"";
		     if (bulktableTag.equals(changeField)){
		    	 if (changeMembertag.equals("")) { //不是改子字段而是 改字段
		    		 iIdx = iIdx + 1;
		         }else {
			         // Each match advances bulktableValue past the key, so repeated subfields in
			         // one field are all counted.
			         while (bulktableValue.indexOf(changeMembertag) != -1) {
			        	 int temp=bulktableValue.indexOf(changeMembertag);
			             String tmpSubfieldString = bulktableValue.substring(0,temp );  //bulktableValue 要修改的属性值
			             String subfieldTag = bulktableValue.substring(temp + changeMembertag.length());
			             String new_String = "";
				         if(subfieldTag.indexOf(ptag) == -1){
				            new_String = subfieldTag;
				         }else{
				            new_String = subfieldTag.substring(0, subfieldTag.indexOf(ptag));
				         }
			             iIdx = iIdx + 1;
			             bulktableValue = subfieldTag;
			          }
		          }				 
		     }		      
     }		 
	return iIdx; 
  }
   
	/**
	 * Returns year-month-day with unpadded month and day.
	 */
	private static  String currentDateString(){
	 GregorianCalendar gTmp = new GregorianCalendar();
	 // GregorianCalendar numbers months from 0, hence the + 1.
	 return gTmp.get(gTmp.YEAR)+"-"+ (gTmp.get(gTmp.MONTH)+1) +"-"+gTmp.get(gTmp.DATE);
	}
	//计算当前marc记录实际复本数，即记录有几处限制词含有控制域
    private static int countHoldings(String book_record_no, BulkTable bulktable, BulkTable bulktable_holding, String holdColStr)
        	    throws Exception {
        	    
    					int spnumber=0;
    					// The number of copies is the count of the MARC occurrences mapped to the
    					// holdColStr column (barcode in buildHoldingRecords); it is 0 when no
    					// mapping row names that column.
    					String new_record=findSourceMarc(bulktable_holding,holdColStr);
    					if (!new_record.equals(""))
    						spnumber=countSubfieldMatches(book_record_no, bulktable, new_record);
    		
    					return spnumber;
    	}
	
	/**
	 * Returns the text of the first occurrence of mtag in stag, up to the next sdelimiter or the
	 * end, or "" when mtag does not occur.
	 */
	private static String extractSubfieldValue(String sdelimiter, String stag, String mtag)
    		throws Exception 
	{
		int pos = 0;
		String tmpTag="";
		String tagOfsubfield="";
		if(stag.indexOf(mtag)!=-1){
			pos = stag.indexOf(mtag); 
			tmpTag = stag.substring(0, pos); //保存不相关的字段
			stag=stag.substring(pos+mtag.length()); 
			if(stag.indexOf(sdelimiter)!=-1) {
				tagOfsubfield=stag.substring(0,stag.indexOf(sdelimiter));
			}
			else {
				tagOfsubfield = stag;
			}
		}
		return tagOfsubfield;
	}
	
	/**
	 * Builds a call number from field fldtags[0..3]. The rest of fldtags alternates a subfield
	 * code with the separator that follows its text, so "690a/b" gives the a text, "/", then the b
	 * text.
	 */
	public static String getMarcCallno(String pStr_delimiter, BulkTable bulktable_holding, String fldtags)
		    throws Exception
	  {
		if (fldtags.length() < 3) 
			return "";
		  
		String callnoField = fldtags.substring(0, 3);
		String mtag = "";
		if (fldtags.length() > 3){
			mtag = fldtags.substring(3);
		}
		
		String entryField = "";
		String valueof = "";
		String subfieldTag = "";
		String rightPart = "";
	    
		for (int i = 0; i < bulktable_holding.getRowCounts(); i++) {
		   entryField = bulktable_holding.getValue(i, "name")+"";
		   if (entryField.equals(callnoField)) {
			   valueof = bulktable_holding.getValue(i, "value")+""; //值
			   // With no codes, the whole value of the last row with the tag is used, since the
			   // loop continues.
			   if(mtag.equals("")){ //不含子字段
				  rightPart = valueof;
			   }else{ //字段后有子字段
		  
		  		 // Each pass consumes one code and, if present, its separator; a single trailing
		  		 // code has no separator.
		  		 while (mtag.length() > 0) {
					String replace=pStr_delimiter + mtag.substring(0, 1);
					String mSepch = "";
					if (mtag.length() > 1){
						mSepch = mtag.substring(1, 2);//取字段后的空2格
						mtag = mtag.substring(2);
					}
					else if (mtag.length() == 1){
						 mtag = mtag.substring(1);
					}
					subfieldTag=extractSubfieldValue(pStr_delimiter,valueof,replace);
			    	 // A missing subfield contributes neither its text nor its separator.
			    	 if (!subfieldTag.equals(""))
			    	 {
				        	rightPart = rightPart + subfieldTag + mSepch;				        	
				     }
				  }
		  		 // Only the first row with the tag is used when codes are given.
		  		 return rightPart;
			   }
		   }
	  }
	  return rightPart;
  }



	/**
	 * Returns the d subfield of field 010 if one is present, otherwise that of 011, otherwise "";
	 * a later row with the same tag overwrites an earlier result, even with "".
	 */
	private static String getIsbn(String pStr_delimiter, BulkTable bulktable_holding)
		    throws Exception
  {  
      String entrytag = "";
      String valueof = "";
      String rightPart = "";
      String delsubfield = "";
      
      for (int i = 0; i < bulktable_holding.getRowCounts(); i++) {
    	 entrytag=bulktable_holding.getValue(i, "name")+"";
    	 valueof = bulktable_holding.getValue(i, "value")+"";
        if (entrytag.equals("010")) {
        	rightPart=extractSubfieldValue(pStr_delimiter,valueof,pStr_delimiter+"d");
         }
         else if (entrytag .equals("011")) {     	   
        	delsubfield=extractSubfieldValue(pStr_delimiter,valueof,pStr_delimiter+"d");
          }
        }
        if (!rightPart.equals(""))
          return rightPart;
        if (!delsubfield.equals(""))     
          return delsubfield;
        return "";
  }
	
	/**
	 * & must be replaced first; doing it after < would turn "&lt;" into "&amp;lt;". Only these two
	 * characters are escaped.
	 */
	private static String escapeXml(String strtansfer){
		String escaped = "";
        
        escaped = strtansfer.replaceAll("&", "&amp;");
        escaped = escaped.replaceAll("<", "&lt;");
        
        return escaped;
	}
    /**
     * Extracts the first run of digits and dots: "Price: 12.50 each" gives "12.50", while "."
     * alone or "1.2.3" give "". A null argument throws inside the try, and the method then returns
     * "0.00".
     */
    public static String getNumberStr(String arg)
    {
        try
        {
            String result="";
            if (arg!=null)
            arg=arg.trim();
            while ((arg.length()>0) && (!Character.isDigit(arg.charAt(0)) && !Character.toString(arg.charAt(0)).equals(".") ))
        	{
               arg=arg.substring(1);
            }

            while ((arg.length()>0)&& (Character.isDigit(arg.charAt(0))||Character.toString(arg.charAt(0)).equals(".")) )
            {
                  result=result+arg.charAt(0);
                  arg=arg.substring(1);
            }
            if (result.equals("."))
           result="";
            else
            if (result.indexOf(".")!=-1)
               {
                    String fraction=result.substring(result.indexOf(".")+1);
                    if (fraction.indexOf(".")!=-1)
                         result="";
               }
            return result;
        }
        catch(Exception ex)
        {
            System.out.println("The method getNumberStr for class compose_marc Throws Exception:"+ex);
            return "0.00";
        }
    }

	/**
	 * Turns one mapped holding value into an SQL literal (isNumberStr 1) or XML text (isNumberStr
	 * 0), with per-column cleaning and length caps.
	 */
	private static String formatHoldingValue(String book_record_no,BulkTable bulktable_holding,String holdColStr,String holdvalue, int isNumberStr){
		 String formatted="";
		 try{
			 if (holdColStr.equals("regdate") || holdColStr.equals("indate"))
			 {
				// Date columns get the SQL function name as text, not the MARC value.
				formatted="sysdate"; 
				
			 }
			 else if (holdColStr.equals("singleprice") || holdColStr.equals("totalprice"))
			 {
			     // An empty price falls back to the d subfield found by getIsbn, with
			     // book_record_no passed on as the delimiter.
			     if(holdvalue.trim().equals(""))
				     holdvalue=getIsbn(book_record_no,bulktable_holding);
			     
				 if( !Common.isDigitS(holdvalue) )
				     holdvalue = getNumberStr(holdvalue);
				 // Prices are cut to eight characters and stay unquoted in both modes, with "0"
				 // when nothing numeric remains.
				 if(holdvalue.length()>8)
				     holdvalue = holdvalue.substring(0,8);
				 if (holdvalue.equals(""))	
				     holdvalue="0";
				 formatted=holdvalue;
			 
			 }
			 else if (holdColStr.equals("state") || holdColStr.equals("volnum") || holdColStr.equals("bindrecno"))
			 {
				 if( !Common.isDigitS(holdvalue) )
				     holdvalue = getNumberStr(holdvalue);
				 if(holdColStr.equals("state") && holdvalue.length()>1)
				     holdvalue = holdvalue.substring(0,1);
				 else if(holdColStr.equals("volnum") && holdvalue.length()>6)
				     holdvalue = holdvalue.substring(0,6);
				 else  if(holdColStr.equals("bindrecno") && holdvalue.length()>10)
				     holdvalue = holdvalue.substring(0,10); 
				 // Empty numeric columns become the text null, which is an SQL NULL in an insert.
				 if (holdvalue.equals(""))
					 holdvalue="null";	 					     
				 formatted=holdvalue;
    		    		    	   	
			 }
			 else
			 {
				 // Only the branch whose column matches applies its length cap; other columns keep
				 // their full length.
				 if (holdColStr.equals("barcode") && holdvalue.length()>20)
					 holdvalue = holdvalue.substring(0,20);
				 else if (holdColStr.equals("orglib") && holdvalue.length()>20)
					 holdvalue = holdvalue.substring(0,20);
				 else if (holdColStr.equals("curlib") && holdvalue.length()>20)
					 holdvalue = holdvalue.substring(0,20);
				 else if (holdColStr.equals("orglocal") && holdvalue.length()>20)
					 holdvalue = holdvalue.substring(0,20);
				 else if (holdColStr.equals("curlocal") && holdvalue.length()>20)
					 holdvalue = holdvalue.substring(0,20);
				 else if ((holdColStr.equals("cirtype")) && holdvalue.length()>20)
					 holdvalue = holdvalue.substring(0,20);
				 else if (holdColStr.equals("vendorno") && holdvalue.length()>20)
					 holdvalue = holdvalue.substring(0,20);
				 else if (holdColStr.equals("budgetno") && holdvalue.length()>10)
					 holdvalue = holdvalue.substring(0,10);
				 else if (holdColStr.equals("booksource") && holdvalue.length()>10)
					 holdvalue = holdvalue.substring(0,10);
				 else if (holdColStr.equals("mediatype") && holdvalue.length()>20)
					 holdvalue = holdvalue.substring(0,20);
				 else if (holdColStr.equals("bindinfo") && holdvalue.length()>20)
					 holdvalue = holdvalue.substring(0,20);
				 else if (holdColStr.equals("regno") && holdvalue.length()>20)
					 holdvalue = holdvalue.substring(0,20);
				 else if (holdColStr.equals("volinfo") && holdvalue.length()>100)
					 holdvalue = holdvalue.substring(0,100);
				 else if ((holdColStr.equals("memoifno")) && holdvalue.length()>100)
					 holdvalue = holdvalue.substring(0,100);
				 else if (holdColStr.equals("countsign") && holdvalue.length()>10)
					 holdvalue = holdvalue.substring(0,10);
				   	   	   	 
				 if (isNumberStr==0)
				 {
					 formatted=holdvalue;
				 }
				 else{
					 // SQL mode quotes the value and doubles single quotes, so O'Brien becomes
					 // 'O''Brien'.
					 formatted="'"+holdvalue.replace("'", "''")+"'";  
				  }  
			 }
		 }
		 catch(Exception ex){
		   System.out.println(ex.toString());
		   formatted="";
		 }
		 // XML mode escapes every result, including "sysdate" and the numeric branches.
		 if (isNumberStr==0)
			 formatted=escapeXml(formatted);
		 return formatted;
	}
	
	/**
	 * Returns the FieldIdx-th value (counted from 0) of sourceField in the record, or defaultValue
	 * when defaultMod is "1" and nothing is found or no source is mapped.
	 */
	private static String pickHoldingValue(String pStr_delimiter, 
			BulkTable bulktable, String sourceField, String defaultMod, String defaultValue, int FieldIdx)
	    throws Exception
	{
		if (sourceField.equals("") && defaultMod.equals("1"))
		       return defaultValue;
		if (sourceField.equals(""))
		       return "";
		
		String changeField = sourceField.substring(0, 3);//改哪一个字段
		String changeMember = "";			
        if (sourceField.length() > 3){
        	changeMember = pStr_delimiter + sourceField.substring(3);//改哪一个子字段
        }
		String pField="";
		int iIdx = 0;
		boolean foundIt=false;
		String bulktableTag="";
		String bulktableValue="";
		
		for (int i = 0; i < bulktable.getRowCounts(); i++) {
		   bulktableTag = bulktable.getValue(i, "name")+"";
		   bulktableValue = bulktable.getValue(i, "value")+"";
		   if (bulktableTag .equals(changeField)) { // 查找字段
			   if (changeMember.equals("")) { //不是改子字段而是 改字段
		          // Whole fields are counted from 0 among the rows with the tag, so copy col reads
		          // the col-th field, the same count countSubfieldMatches produces.
		          if(FieldIdx == iIdx) {
		        	  pField = bulktableValue;
			          foundIt = true;
			          break;
		          } else {
		        	  iIdx = iIdx + 1; 
		          }
		       } else {       //改子字段
			      while (bulktableValue.indexOf(changeMember) != -1) {
			         String tmpSubfieldString = bulktableValue.substring(0, bulktableValue.indexOf(changeMember));  //第一个ptag之前的值
	    	         String subfieldTag = bulktableValue.substring(bulktableValue.indexOf(changeMember) + 
	    					                                          changeMember.length());
			         // Subfield occurrences are counted from 0 across all fields with the tag,
			         // continuing from one field to the next.
			         if(FieldIdx != iIdx) {
		        	     iIdx = iIdx + 1;
		        	     bulktableValue = subfieldTag;
				     } else {
					     if(subfieldTag.indexOf(pStr_delimiter) == -1)
						    pField = subfieldTag;
					     else
						    pField = subfieldTag.substring(0, subfieldTag.indexOf(pStr_delimiter));
					     foundIt = true;
					     break;
				     }
			      }
			      if (foundIt)
				     break;
		       }       
		     }		     
		   }
		// Without a default mode a missing value is "".
		if (!foundIt && defaultMod.equals("1")) 
		    pField = defaultValue;
		return pField;
	    
    }
	
	/**
	 * Emits one holding per copy: an insert statement per copy joined by "]]", or one <ROW> per
	 * copy inside <ROWSET>. record_format picks which is returned.
	 */
	private static String buildHoldingRecords(String book_record_no, String libcode,
			BulkTable bulktable, BulkTable bulktable_holding, String callno, String record_format)
		    throws Exception{

        String pStr_holdsql = "";
        String pStr_holdrecord = "";
   	    String valueTag = "";
        
        String recordCols = "";
        String recordValues = "";
        String tagsInHolding="";
        String sourceMarcTag = "";
             
        int copynumber=0;
        boolean IsMustHasInfo=false;
        String defaultMod="";
        String defaultValue="";
        // libcode fills the first parameter, which countHoldings, pickHoldingValue and
        // formatHoldingValue use as the subfield delimiter.
        copynumber=countHoldings(libcode,bulktable,bulktable_holding,"barcode");// 计算当前marc记录实际复本数，即记录有几处限制词含有控制域
        // col is the zero-based copy number that pickHoldingValue uses to read each column's
        // col-th occurrence.
        for (int col=0;col<copynumber;col++){ //控制域
        	recordCols="";
        	recordValues="";
        	String  holdxmlStr="";
        	IsMustHasInfo=true;
        	for(int i = 0; i<bulktable_holding.getRowCounts(); i++) { //每行复本的限制词
      		   sourceMarcTag = bulktable_holding.getValue(i, "sourceMarc")+"";
      		   tagsInHolding = bulktable_holding.getValue(i, "holdColStr")+"";
      		   defaultMod = bulktable_holding.getValue(i, "defaultMod")+"";
      		   defaultValue = bulktable_holding.getValue(i, "defaultValue")+"";
      		   valueTag=pickHoldingValue(libcode,bulktable,sourceMarcTag,defaultMod,defaultValue,col);
      		   
      		   // A copy whose barcode comes out empty is skipped entirely.
      		   if (tagsInHolding.equals("barcode")&& valueTag.equals(""))
      			   IsMustHasInfo=false;
    		   
      		   // Each column and value is prefixed with a comma so it can follow the fixed columns
      		   // of the insert.
      		   recordCols=recordCols+","+tagsInHolding;
      		   recordValues=recordValues+","+formatHoldingValue(libcode,bulktable,tagsInHolding,valueTag,1)+"";
      		   holdxmlStr=holdxmlStr+"<"+tagsInHolding.toUpperCase()+">"+
                          formatHoldingValue(libcode,bulktable,tagsInHolding,valueTag,0)+"</"+
                          tagsInHolding.toUpperCase()+">";
      	    }
        
        	if (IsMustHasInfo==true){  
        		if (!callno.equals("")){
	                recordCols=recordCols+","+"callno";
	                recordValues=recordValues+",'"+callno.replace("'", "''")+"'";
                    holdxmlStr=holdxmlStr+"<CALLNO>"+escapeXml(callno)+"</CALLNO>";
	            }
        		if (!recordCols.equals("")){
    		                // recno comes from the holding_sq sequence, regdate and indate are set
    		                // to sysdate, and book_record_no is placed unquoted.
    		                String sql_purhase =" insert into holding (recno,bookrecno,regdate,indate" +
						    "" + recordCols + ") values (holding_sq.nextval," + book_record_no + ",sysdate,"+"sysdate" + recordValues + ")";
	                // "]]" closes every statement, so a caller splitting on it gets one insert per
	                // copy.
	                pStr_holdsql += sql_purhase + "]]";
                	pStr_holdrecord+="<ROW>"+holdxmlStr+"</ROW>";
        		}
        	}
        }
       
   	    if (!pStr_holdrecord.equals(""))
	        pStr_holdrecord="<ROWSET>"+pStr_holdrecord+"</ROWSET>";
   	  
   	    // Format names are matched case-sensitively; any other value returns "".
   	    if (record_format.equals("XML")) 
   		  return pStr_holdrecord;
   	    else if (record_format.equals("sql")) 
   		  return pStr_holdsql;
   	    else 
   	      return "";
    }
	
	/**
	 * Returns "" when holdings are turned off ("0") or there are no mapping rows, "-1" when
	 * building fails, and otherwise the SQL or XML text from buildHoldingRecords.
	 */
	public static String marcAddHold(String book_record_no,Connection con,String libcode, 
			BulkTable bulktable, BulkTable bulktable_holding, String IsAddHolding, String callno, String record_format)
		    throws Exception
	 {
		if (IsAddHolding.equals("0"))
		{
			return "";
		}
		 
    	if (bulktable_holding.getRowCounts()<1)
    		return "";
    	
	   String holdStr = "";
	   try
	   {
		   holdStr = buildHoldingRecords(book_record_no, libcode, bulktable, bulktable_holding, callno, record_format);
		 
		   return holdStr;
	   }
 	   catch(SQLException ex)
 	   {
 		   System.out.println(ex.toString());
 		   return "-1";
 	   }
	   catch(Exception ex)
	   {
 		   System.out.println(ex.toString());
 		   return "-1";
	   }
}
	
	/**
	 * Sets field 001 to newctrlno and creates it if absent. updateFieldCore pads the idx to "  ",
	 * changeValueAt with offset -1 and empty old text returns "  " + newctrlno, and the split puts
	 * "  " back into idx and newctrlno into value.
	 */
	public static BulkTable marcUpdField_Ctrlno(BulkTable bulktable, String newctrlno) 
     throws Exception {
		String changeField = "001";
		int    changeMode  = -1;
		String oldString   = "";
		// The two leading blanks fill the idx part that updateFieldCore splits off as the first
		// two characters.
		String newString   = "  " + newctrlno;
		int    replaceEqual= 0;
    	int    anychar = 1;
    	bulktable = updateFieldCore(bulktable, changeField, changeMode, oldString, newString, replaceEqual, anychar);
     	return bulktable;
     }
	/**
	 * Edits every field with the tag, or one subfield in each of them, through changeValueAt,
	 * changeSubfieldText or insertSubfieldSorted. With anychar 1, a missing subfield or field is
	 * created.
	 */
	private static BulkTable updateFieldCore(BulkTable bulktable, String changeField, int changeMode, String oldString,String newString, int replaceEqual, int anychar)
    throws Exception
   {
    	BulkTable newBulkTable = new BulkTable();
		
	    String delimiter = "";
	    delimiter = Character.toString((char)31);
	    String ptag = "";
	    
	    if (changeField.length() > 3)
	    {
	      ptag = delimiter + changeField.substring(3);
	      changeField = changeField.substring(0, 3);
	    }
	
	    String originString = "";
	    String subfieldValueNew = "";
	    boolean foundIt=false;
	    String idxOnNewField = "";
	    String bulktableTag="";
	
	    for (int i = 0; i < bulktable.getRowCounts(); ++i) {
	    	bulktableTag=(String)bulktable.getValue(i, "name");
	      if (!bulktableTag.equals(changeField)) {
	        newBulkTable.putValueByRow(bulktable.getRow(i+1));
	      }
	      else
	      {
	        foundIt=true;
	        idxOnNewField=(String)bulktable.getValue(i, "idx");
	        // idx is padded to two characters, so offsets passed as changeMode count those two
	        // characters and offset 2 is the first character of the value.
	        while (idxOnNewField.length() < 2)
	        {idxOnNewField = idxOnNewField + " ";
	        }
	        originString = idxOnNewField + bulktable.getValue(i, "value");
	        if (ptag.equals(""))   //不含子字段
	          subfieldValueNew = changeValueAt(originString, changeMode,oldString, newString,replaceEqual);
	        else if (originString.indexOf(ptag) == -1)  //原字段不包含要修改的子字段
	        {
	          // A missing subfield is inserted in code order only when anychar is 1; otherwise the
	          // row is copied unchanged.
	          if (anychar==1)
	            subfieldValueNew=insertSubfieldSorted(originString,ptag,newString);
	          else
	            {
		              newBulkTable.putValueByRow(bulktable.getRow(i+1));
		            continue;
		        }
	        }
	        else                             //原字段包含要修改的子字段 子字段修改，或子字段删除
	          subfieldValueNew = changeSubfieldText(originString, ptag, delimiter,changeMode, oldString, newString,replaceEqual);
    
	        RowHash rowHash = new RowHash();
	        rowHash.put("name", changeField);
	        // Splitting at 2 relies on idx having at most two characters after padding.
	        rowHash.put("idx", subfieldValueNew.substring(0, 2));
	        rowHash.put("value", subfieldValueNew.substring(2));
	        newBulkTable.putValueByRow(rowHash);
	      }
	    }
	
	    // No field with the tag existed, so with anychar 1 one is built from blank idx in the same
	    // way.
	    if ((!foundIt) && (anychar == 1)) {
	      subfieldValueNew = ptag.equals("") ? changeValueAt("  ", changeMode, oldString, newString, replaceEqual) : insertSubfieldSorted("  ", ptag, newString);
	      RowHash rowHash = new RowHash();
	      rowHash.put("name", changeField);
	      rowHash.put("idx", subfieldValueNew.substring(0, 2));
	      rowHash.put("value", subfieldValueNew.substring(2));
	      newBulkTable.putValueByRow(rowHash);
	    }
	    return newBulkTable;
    } 
    //以下为种次号的编码过程
    private static boolean updateKindnum(Connection con, String classno, String kindnum, String marcformat, String booktype, String libcode)
	{
		// Sets the stored number for one class, library, MARC format and book type; text values
		// have quotes doubled, and kindnum is placed unquoted.
		String strSql="update kindno set kindnum ="+kindnum+
	                  " where classno='"+classno.replace("'", "''")+"' and libcode" +
	                  "='"+libcode.replace("'", "''")+"' and marcformat='"+marcformat.replace("'", "''")+"' and booktype='"+booktype.replace("'", "''")+"'";
		try
		{
			// Only the reply "1" counts as success; null, "-1", "0" or any other reply gives
			// false.
			String strreturn=DbUtil.sqlDML(con,strSql);
			 if(strreturn==null)
				 return false;
		     else if(strreturn.trim().equals("-1"))
		     {
		    	System.out.println(strSql);
		        return false;
		     }
		     else if(strreturn.trim().equals("0"))
		    	 return false;
		     else if(strreturn.trim().equals("1"))
		             return true;
		     else
		    	 return false;
		}
		catch(SQLException ex)
		{
			
			System.out.println("修改种次号:"+strSql);
			return false;
		}
	}
     
    private static boolean insertKindno(Connection con, String classno, String kindnum, String marcformat, String booktype, String libcode)
	{
		// Creates the counter row for a class that has none yet; success is judged the same way as
		// in updateKindnum.
		String strSql="insert into kindno (libcode,marcformat,booktype,classno,kindnum)" +
	              " values('"+libcode.replace("'", "''")+"','"+marcformat.replace("'", "''")+"','"+booktype.replace("'", "''")+"','"+classno.replace("'", "''")+"',"+kindnum+")";
	    try
	    {
		    String strreturn=DbUtil.sqlDML(con,strSql);
		    
		    if(strreturn==null)
			    return false;
		    else if(strreturn.trim().equals("-1"))
		    {
		    	 System.out.println(strSql);
			     return false;
		    }
		    else if(strreturn.trim().equals("0"))
			     return false;
		    else if(strreturn.trim().equals("1"))
			     return true;
		    else return false;
	    }
	    catch(SQLException ex)
	    {
	    	System.out.println(strSql);
		    return false;
	    }
	}
    
	private static String selectKindnum(Connection con,String classno,String marcformat,String booktype,String libcode)
	{
		String result;
		// Returns the stored kindnum as DbUtil.sqlSELECT yields it, or null on SQLException.
		String strSql="select kindnum from kindno where classno='"+classno.replace("'", "''")+"'"+
	              " and libcode='"+libcode.replace("'", "''")+"' and marcformat='"+marcformat.replace("'", "''")+"' and booktype='"+booktype.replace("'", "''")+"'";
		try
		{
				result = DbUtil.sqlSELECT(con,strSql);
				return result;
		}
		catch(SQLException ex)
		{
				System.out.println(strSql);
				return null;
		}
	}
	
	/**
	 * Returns the default value of the first mapping row for column orglib, or "" when no row maps
	 * it.
	 */
	public static String getConditionOrglib(BulkTable bulktable_holding ){
		String tmpSourceMarc = "";
		String tmpHoldColStr = "";
		String defaultMod = "";
		String defaultValue = "";
		
		for (int i = 0; i < bulktable_holding.getRowCounts(); i++) {
		   tmpSourceMarc = bulktable_holding.getValue(i, "sourceMarc")+"";
		   tmpHoldColStr = bulktable_holding.getValue(i, "holdColStr")+"";
		   defaultMod = bulktable_holding.getValue(i, "defaultMod")+"";
		   defaultValue = bulktable_holding.getValue(i, "defaultValue")+"";
		   if (tmpHoldColStr.equals("orglib"))
		        return defaultValue;
		}
		return "";
	}

	/**
	 * Takes a "class/number" string, adds one to the number and stores it as the next number for
	 * that class, so "I247.5/12" stores 13 under class "I247.5".
	 */
	public static void updKindno(Connection con,String classNo,String kindnum,String marcformat,String booktype,String libcode)
	{
		if(libcode == null || libcode.equals(""))
			return;
		
		// Requires a non-empty libcode and a "/" that is neither the first nor the last character.
		if (kindnum==null || kindnum.equals("") || kindnum.indexOf("/") < 1 || kindnum.lastIndexOf("/") == kindnum.length()-1)
			return;
		
		String newClassno = kindnum.substring(0, kindnum.indexOf("/"));
		String newKindnum = kindnum.substring(kindnum.indexOf("/") + 1);
		if (newClassno.length() > 50)
			newClassno = newClassno.substring(0, 50);
		// Nine digits at most keep parseInt below the int limit, since 999999999 + 1 still fits.
		if (newKindnum.length() > 9)
			newKindnum = newKindnum.substring(0, 9);
		int intTmp = 0;
		newKindnum = newKindnum.trim();
		if(!Common.isDigitS(newKindnum)) {
			try {
				newKindnum = getNumberStr(newKindnum);
			}
			catch(Exception ex)
			{
				System.out.println("The method updKindno for class compose_marc throws Exception:"+ ex.toString());
			}
		
		}
		// Any fraction is dropped, so "12.7" counts as 12.
		if (newKindnum.indexOf(".") != -1)
			newKindnum = newKindnum.substring(0, newKindnum.indexOf("."));
		if (newKindnum.equals(""))
			return;
		intTmp = Integer.parseInt(newKindnum) + 1;
		newKindnum = intTmp+"";
		String srvkindnum = selectKindnum(con,newClassno, marcformat, booktype, libcode);
				
		// A missing row (no result, "null" or "-1") creates the counter row with the new value.
		if(srvkindnum==null || srvkindnum.trim().equals("") || srvkindnum.trim().equals("null") || srvkindnum.trim().equals("-1") )
		{
			insertKindno(con, newClassno, newKindnum, marcformat, booktype, libcode);
		}else{
		
		    // An existing counter is only raised, never lowered, so an older number does not
		    // overwrite a higher one.
		    if( Integer.parseInt(newKindnum) >Integer.parseInt(srvkindnum)) { 
			     updateKindnum(con, newClassno, newKindnum, marcformat, booktype, libcode);
			}
		}
	}
	
	/**
	 * Small demonstration of insertSubfieldSorted with three subfields.
	 */
	public static void main(String[] args){
		try{
			String delimiter = Character.toString((char)31);   //(char)31 子段分离符
	        // Inserting a b subfield into a value with a and c subfields yields a, then the new b,
	        // then c.
	        System.out.println( MarcComposer.insertSubfieldSorted(delimiter +"a子字段a" + delimiter +"c子字段c", delimiter + "b", "新插入的子字段b"));
	        
		} catch(Exception ex){
			System.out.println(ex.toString());
		}
	}
			
}
