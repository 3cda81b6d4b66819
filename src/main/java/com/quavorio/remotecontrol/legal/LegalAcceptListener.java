/*
 * Listener for the outcome of legal acceptance, given as an integer result.
 */
package com.quavorio.remotecontrol.legal;

public interface LegalAcceptListener extends DismissListener {
  void onResult(int result);
}
