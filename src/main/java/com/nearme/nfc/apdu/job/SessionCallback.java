/*
 * Single-method contract for work run against a SecureElement service.
 */
package com.nearme.nfc.apdu.job;

import com.nearme.nfc.oma.SecureElement;

interface SessionCallback<T> {
  void execute(SecureElement seService);
}
