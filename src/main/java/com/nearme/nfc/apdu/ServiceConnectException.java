/*
 * Checked exception the engine passes to a job when the service never connects.
 */
package com.nearme.nfc.apdu;

public class ServiceConnectException extends Exception {

  public ServiceConnectException(String message) {
    super(message);
  }
}
