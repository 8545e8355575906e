package com._3e.dao;

import com._3e.entity.Version;

/*
 * 获取最新版本信息
 * 
 */
public interface AppVersionDao{
	
	/**
	 * 获取当前应用和系统的最新版本信息
	 */
	public Version getVersionByAppcodeNum(int appcode_num);
	
}
