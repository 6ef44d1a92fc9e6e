/*
 * Declares a lookup field that takes typed text, picks a suggestion by text and position or by
 * position alone, and can be cleared.
 */
package com.salesforce.lpop.feature.component;

public interface Lookup extends LightningComponent {

  Lookup clearLookup();

  void enterText(String lookup);
  void inputLookup(String lookup, int index);
  void inputLookup(int index);

  @Deprecated
  Lookup conditionalClearLookup();


}
