/*
 * Contract shared by both task queues; TaskExecutor accepts either and chooses the pool by
 * concrete class.
 */
package com.mobile.common.queues;

/**
 * <p>实现无界线程安全队列</p>
 * @PackageName: com.mobile.common.queues
 * @ClassName: TaskConcurrentLinkedQueueIF
 */
public interface TaskConcurrentLinkedQueueIF {

	public void put(TaskExecute task);

	public boolean isEmpty();

	public TaskExecute poll();

}
