/*
 * Declares an int sequence getter and a save for EssayBaseModel records.
 */
package com._3e.dao;

import com._3e.entity.EssayBaseModel;

public interface EssayBaseModelDao {

	int getSeqEssayBaseModel();

	void doSaveEssayBaseModel(EssayBaseModel essayBaseModel);

}
