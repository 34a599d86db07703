/*
 * Resolves an AccountManagerFuture on a background thread and passes the resulting Bundle to a
 * listener on the main thread. Only the first future passed is read. Any authenticator, I/O or
 * cancellation error becomes a null bundle, and onPostExecute sends that to onAccountDataFailed
 * instead of onAccountDataFinished.
 */
package com.heytap.opnearmesdk;

import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.IOException;

public final class AccountDataTask extends AsyncTask<AccountManagerFuture<Bundle>, Void, Bundle> {

  private AccountDataListener accountResultListener;

  AccountDataTask() {
  }

  /**
   * Must be called before execute, because onPostExecute calls the listener without a null check.
   */
  final void setOnAccountDataFinishedListener(AccountDataListener listener) {
    accountResultListener = listener;
  }

  @Override
  protected final Bundle doInBackground(AccountManagerFuture<Bundle>... params) {
    return getAccountResult(params);
  }

  /**
   * At least one future must be passed, since params[0] is read unguarded.
   */
  private static Bundle getAccountResult(AccountManagerFuture<Bundle>... params) {
    try {
      return params[0].getResult();
    } catch (AuthenticatorException e1) {
      e1.printStackTrace();
    } catch (IOException e2) {
      e2.printStackTrace();
    } catch (OperationCanceledException e3) {
      e3.printStackTrace();
    }

    return null;
  }

  @Override
  protected final void onPostExecute(Bundle bundle) {
    super.onPostExecute(bundle);
    if (bundle != null) {
      accountResultListener.onAccountDataFinished(bundle);
    } else {
      accountResultListener.onAccountDataFailed();
    }
  }

  public interface AccountDataListener {

    void onAccountDataFinished(Bundle bundle);

    void onAccountDataFailed();
  }
}
