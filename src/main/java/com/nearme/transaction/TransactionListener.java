/*
 * Callbacks for a transaction's outcome, each carrying its request code and serial id.
 */
package com.nearme.transaction;

/**
 * All the Transaction listener 
 * 
 */
public interface TransactionListener<T> {

	void onTransactionSucess(int requestCode,int serialId,Object from,T data);

	void onTransactionFailed(int requestCode,int serialId,Object code,Object from);
}
