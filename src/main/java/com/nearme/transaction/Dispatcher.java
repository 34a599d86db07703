/*
 * Contract for handing a transaction to a chosen scheduler for execution.
 */
package com.nearme.transaction;

import com.nearme.scheduler.Scheduler;

public interface Dispatcher {
	 void dispatch(BaseTransaction transaction,Scheduler schedulerType);
}
