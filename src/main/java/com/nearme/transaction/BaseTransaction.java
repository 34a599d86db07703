/*
 * Base for a prioritized unit of work run on a Scheduler worker. submit registers it in the
 * manager's runningTasks map under its serial id, marks it RUNNING and schedules it; run then
 * calls getDefaultCache, removes itself from that map and unsubscribes the worker. notifySuccess
 * and notifyFailed reach a weakly held listener with the request code and serial id, unless
 * cancelled.
 */
package com.nearme.transaction;

import com.nearme.scheduler.ScheduledTask;
import com.nearme.scheduler.Scheduler;

import java.lang.ref.WeakReference;

public abstract class BaseTransaction<T> implements Tagged,Comparable,Runnable {

	public static enum Priority {
		LOW, NORMAL, HIGH, IMMEDIATE

	}

	public static enum Status {
		PENDING, RUNNING, TASK_FINISHED
	}

	private volatile Status status=Status.PENDING;
	private boolean cancelled;
	private WeakReference<TransactionListener<T>> listenerRef;
	private int requestCode;
	private Priority priority;
	TransactionManager transactionManager;
	public String tag;
	ScheduledTask future;
	Scheduler.Worker schedule;
	
	/**
	 * Guarded by nextSerialId's class lock; when the increment reaches Short.MAX_VALUE (32767) it
	 * restarts at 1, so ids run from 1 to 32766 and then repeat.
	 */
	private static int idCounter = 0;
	private synchronized static int nextSerialId() {
		idCounter++;
		if (idCounter >= Short.MAX_VALUE) {
			idCounter = 1;
		}
		 
		return idCounter;
	}
	
	int serialId = nextSerialId();
	
	@Override
	public int compareTo(Object another) {
		//now return highest priority first
		BaseTransaction anotherTask = (BaseTransaction) another;
		if (this.priority==anotherTask.priority){
			return 0;
		}
		// Higher priority sorts first: this HIGH (ordinal 2) against LOW (0) gives 0 - 2 = -2. An
		// argument that is not a BaseTransaction throws ClassCastException.
		return anotherTask.priority.ordinal()-this.priority.ordinal();
	}

	private BaseTransaction(int rqCode, Priority priority,byte unused) {
		super();
		this.requestCode = rqCode;
		this.priority = priority;
		this.status=Status.PENDING;
	}

	public BaseTransaction() {
		this(0, Priority.NORMAL);
	}

	public BaseTransaction(int rqCode, Priority priority) {
		this(rqCode,priority,(byte) 0);
	}
	
	protected final void markRunning(){
		synchronized (this) {
			this.status=Status.RUNNING;
		}
	}
	
	/**
	 * A weak reference, so once the caller drops the listener it can be collected and later
	 * notifications are skipped.
	 */
	public final void setListener(TransactionListener<T> listener) {
		if(listener == null){
			listenerRef = null;
		}else{
			listenerRef = new WeakReference<TransactionListener<T>>(listener);
		}
	}

	@Override
	public void run() {
		synchronized (this) {
			if (status==Status.PENDING){
				this.status=Status.RUNNING;
			}
		}
		try {
			if(!cancelled){
				// Its result is discarded; if it throws, status still becomes TASK_FINISHED but
				// the map removal and unsubscribe below are skipped.
				getDefaultCache();
			}
		} finally {
			synchronized (this) {
				this.status=Status.TASK_FINISHED;
			}
		}
		TransactionManager manager=this.transactionManager;
		if(manager!=null){
			synchronized (manager.runningTasks) {
				manager.runningTasks.remove(serialId);
			}
		}
		Scheduler.Worker schedule=this.schedule;
		if(schedule!=null){
			if(!schedule.isUnsubscribed()){
				this.schedule.unsubscribe();
			}
		}
	}

	protected abstract T getDefaultCache() ;
	
	@Override
	public final String getTag() {
		return tag;
	}

	/**
	 * Notifies the listener of success with this transaction's request code
	 * and serial id, unless the transaction is cancelled.
	 * 
	 * @param result the result passed to the listener
	 * @param from the source passed to the listener
	 */
	protected final void notifySuccess(T result,Object from) {
		if(cancelled){
			return;
		}
		// Copied to a local so a concurrent setListener(null) can't clear it between the check and
		// get().
		WeakReference<TransactionListener<T>> ref = listenerRef;
		if(ref!=null){
			TransactionListener<T> listener = ref.get();
			if(listener != null){
				listener.onTransactionSucess(requestCode, serialId,from, result);
			}
		}
	}

	/**
	 * Notifies the listener of failure, unless the transaction is cancelled.
	 */
	public final void notifyFailed(Object code, Object from) {
		if(cancelled){
			return;
		}
		WeakReference<TransactionListener<T>> ref = listenerRef;
		if(ref!=null){
			TransactionListener<T> TransactionListener = ref.get();
			if(TransactionListener != null){
				TransactionListener.onTransactionFailed(requestCode, serialId, code, from);
			}
		}
	}

}
