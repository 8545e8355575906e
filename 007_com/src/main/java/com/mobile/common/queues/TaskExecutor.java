/*
 * Drains the task queues. doTask starts one endless polling loop per queue on that queue's own
 * single-thread executor, and the loop hands each polled job to a fixed pool sized from the CPU
 * count: four threads per processor for VIP jobs, two for normal ones. Every executor is static
 * and shared across the process.
 */
package com.mobile.common.queues;

import com.mobile.exception.SysException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 建立线程池对象
 * @PackageName: com.mobile.common.queues
 * @ClassName: TaskExecutor
 */
public class TaskExecutor {
	/**
	 * With 8 available processors this pool has 16 threads and the VIP pool below has 32.
	 */
	private static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2);
	private static ExecutorService vipFixedThreadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 4);
	private static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
	private static ExecutorService vipSingleThreadExecutor = Executors.newSingleThreadExecutor();
	
	TaskExecutor taskExecutor = new TaskExecutor();
	private TaskExecutor() {}
	
	/**
	 * type 1 sends jobs to the VIP pool and type 2 to the normal pool; the loop never returns, so
	 * it occupies its calling thread for good.
	 */
	private static void doTaskExecute(final TaskConcurrentLinkedQueueIF taskConcurrentLinkedQueueIF, final int type){
		while (true) {
			final TaskExecute taskExecute = taskConcurrentLinkedQueueIF.poll();
			if(taskExecute == null){
				try {
					// When the queue is empty the loop waits 3 seconds before polling again, so a
					// newly queued job can wait up to 3 s to start.
					Thread.sleep(3000l);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			ExecutorService executorService = null;
			switch(type){
				// 任务队列_专业级别
				case 1:
					executorService = vipFixedThreadPool;
				break;
				// 任务队列_普通级别
				case 2:
					executorService = fixedThreadPool;
				break;
				default:
			}
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					// A SysException from a job is printed and the pool thread moves on; other
					// exceptions are not caught here.
					try {
						taskExecute.execute();
					} catch (SysException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * 开启任务队列调用
	 * @param taskConcurrentLinkedQueueIF
	 */
	public static void doTask(final TaskConcurrentLinkedQueueIF taskConcurrentLinkedQueueIF) {

		if (taskConcurrentLinkedQueueIF instanceof TaskConcurrentLinkedQueue) {
			singleThreadExecutor.execute(new Runnable() {
				@Override
				public void run() {
					doTaskExecute(taskConcurrentLinkedQueueIF, 2);// 任务队列_普通级别
				}
			});
		} else if (taskConcurrentLinkedQueueIF instanceof TaskConcurrentVipLinkedQueue) {
			vipSingleThreadExecutor.execute(new Runnable() {
				@Override
				public void run() {
					doTaskExecute(taskConcurrentLinkedQueueIF, 1);// 任务队列_专业级别
				}
			});
		}
	}
}
