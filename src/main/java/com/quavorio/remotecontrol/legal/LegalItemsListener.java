package com.quavorio.remotecontrol.legal;

import java.util.List;

/**
 * Callback that receives a list of legal entries.
 */
public interface LegalItemsListener {

  void onItems(@g.d.a.d_2 List<LegalData> items);
}
