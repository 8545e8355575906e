/*
 * Declares saving a class and finding a class by its id.
 */
package com._3e.cachedao;

import com._3e.entity.Classes;
import com.mobile.exception.SysException;

public interface ClassesCacheDao {
	public boolean doUpdateSave(Classes classes) throws SysException;
	public Classes findClassesByID( long classesid ) throws SysException;
}
