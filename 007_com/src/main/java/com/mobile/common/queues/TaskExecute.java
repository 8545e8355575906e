package com.mobile.common.queues;

import com.mobile.exception.SysException;

/**
 * 任务执行接口
 * @PackageName: com.mobile.common.queues
 * @ClassName: TaskExecute
 */
public interface TaskExecute {

	/**
	 * Runs on a pool thread. SysException is caught and printed there, but other exceptions are
	 * not caught.
	 */
	public void execute() throws SysException;

}
