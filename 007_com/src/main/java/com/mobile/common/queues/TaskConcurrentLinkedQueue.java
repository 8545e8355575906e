/*
 * Process-wide singleton FIFO of TaskExecute jobs for the normal lane; any thread may put, and
 * TaskExecutor's loop drains it with poll. Backed by an unbounded ConcurrentLinkedQueue, so put
 * never blocks.
 */
package com.mobile.common.queues;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * <p>实现无界线程安全队列。ConcurrentLinkedQueue采用先进先出的规则对节点进行排序，它采用的高效的非阻塞算法来实现的。</p>
 * @PackageName: com.mobile.common.queues
 * @ClassName: TaskConcurrentLinkedQueue
 */
public final class TaskConcurrentLinkedQueue implements TaskConcurrentLinkedQueueIF {

	/**
	 * Created eagerly when the class loads, so getInstance hands out this instance.
	 */
	private static TaskConcurrentLinkedQueue taskConcurrentLinkedQueue = new TaskConcurrentLinkedQueue();
	
    private TaskConcurrentLinkedQueue() {};  
      
    public static TaskConcurrentLinkedQueue getInstance() {  
    	if(taskConcurrentLinkedQueue == null){ 
    		taskConcurrentLinkedQueue = new TaskConcurrentLinkedQueue();  
    	}  
        return taskConcurrentLinkedQueue;  
    }
    
    private Queue<TaskExecute> taskQueue = new ConcurrentLinkedQueue<TaskExecute>();
    
    @Override
    public void put(TaskExecute task){
    	taskQueue.add(task);
    }
    
    @Override
    public boolean isEmpty(){
		return taskQueue.isEmpty();
	}
	
	@Override
	public TaskExecute poll(){
		// Returns null when empty, which the executor loop treats as a cue to sleep and retry.
		return taskQueue.poll();
	}
}
