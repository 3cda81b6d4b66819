/*
 * Receives the loaded legal documents as a non-null list through onItems.
 */
package com.quavorio.remotecontrol.legal;

import java.util.List;

public interface LegalItemsListener extends LegalListener {

  void onItems(@org.jetbrains.annotations.NotNull List<LegalData> items);
}
