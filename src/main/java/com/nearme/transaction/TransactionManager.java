/*
 * Shared dispatcher for transactions. submit links a transaction back to this manager, records it
 * in runningTasks under its serial id, marks it RUNNING and schedules it on a new worker from the
 * given Scheduler; BaseTransaction.run later removes the entry. The manager and the
 * SchedulerProvider are both lazy singletons.
 */
package com.nearme.transaction;

import com.nearme.scheduler.ScheduledTask;
import com.nearme.scheduler.Scheduler;

import java.util.HashMap;

/**
 * Tracks running transactions and submits them to schedulers.
 */
public class TransactionManager implements Dispatcher {
	private static TransactionManager instance;
	private static SchedulerProvider provider;
	/**
	 * Guarded by synchronizing on the map itself, both here and in BaseTransaction.run.
	 */
	final HashMap<Integer, BaseTransaction> runningTasks = new HashMap<Integer,BaseTransaction>();
	protected TransactionManager() {

	}

	public static TransactionManager getInstance(){
		if (instance == null) {
			synchronized (TransactionManager.class) {
				if (instance == null) {
					instance = new TransactionManager();
				}
			}
		}
		return instance;
	}
	
	public static SchedulerProvider getProvider(){
		if(provider==null){
			synchronized (TransactionManager.class) {
				if (provider == null) {
					provider = new SchedulerProviderImpl();
				}
			}
		}
		return provider;
	}

	@Override
	public final void dispatch(BaseTransaction transaction,Scheduler schedulerType) {
		submit(transaction, schedulerType);
	}

	/**
	 * 
	 * @param transaction
	 * @return transaction为空返回0 正常返回事务的id
	 */
	public final int submit(BaseTransaction transaction,Scheduler schedulerType) {
		int serial=0;
		if(transaction==null){
			return serial;
		}
		try {
			transaction.transactionManager=this;
			synchronized (runningTasks) {
				runningTasks.put(transaction.serialId, transaction);
			}
			serial=transaction.serialId;
			// A null scheduler or a failure from here on lands in the catch. The listener then
			// gets notifyFailed(0, e), the entry stays in runningTasks and the serial id is still
			// returned.
			Scheduler.Worker schedule = schedulerType.createWorker();
			transaction.markRunning();
			ScheduledTask future = schedule.schedule(transaction);
			transaction.schedule=schedule;
			transaction.future=future;
		} catch (Exception e) {
			transaction.notifyFailed(0, e);
		}
		return serial;
	}
	
	
}
