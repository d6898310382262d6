/*
 * Mutable holder that links a manager to a retry callback and an eligibility status; both fields
 * start as null.
 */
package com.meltario.freewaysdk.android;

class EligibilityRequestHolder {
  final EligibilityManager manager;

  UpdateListener retryCallback;
  EligibilityStatus state;

  EligibilityRequestHolder(EligibilityManager manager) {
    this.manager = manager;
  }
}
