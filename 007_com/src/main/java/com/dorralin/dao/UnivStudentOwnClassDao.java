/*
 * Declares a save and an update for UnivStudentOwnClass rows, each returning success as a boolean
 * and failing with SysException.
 */
package com.dorralin.dao;

import com.mobile.exception.SysException;
import com.dorralin.entity.UnivStudentOwnClass;

public interface UnivStudentOwnClassDao {
	public boolean doSave(UnivStudentOwnClass studentownclass) throws SysException;
	public boolean doUpdateSave(UnivStudentOwnClass studentownclass) throws SysException;
}
