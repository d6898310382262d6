/*
 * Process-wide static list of allowed carriers, parsed from a bracketed, comma-separated string of
 * numeric codes, plus a queue that hands them out one at a time. setOperatorConfig reparses only
 * when the string actually changes. markDirty makes the next pollOperator rebuild the queue from
 * the current list, so a new config reaches pollOperator only after markDirty. An empty or
 * exhausted queue yields CarrierType.NONE.
 */
package com.meltario.freewaysdk.android;

import android.text.TextUtils;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class OperatorAllowlist {

  /**
   * Set by markDirty and cleared by refreshQueue once it has copied the allowed list.
   */
  private static boolean pending;
  private static String lastValue;
  private static Queue allowedOperators = new ConcurrentLinkedQueue<>();
  private static Queue operatorQueue = new ConcurrentLinkedQueue<>();

  public static void markDirty() {
    pending = true;
  }

  public static boolean setOperatorConfig(String current) {
    // Null and empty count as equal, so switching between them is not an update and leaves the
    // parsed list untouched.
    boolean isUpdated = !isSameString(current, lastValue);
    if (isUpdated) {
      lastValue = current;
      parseOperatorList(lastValue);
    }
    return isUpdated;
  }

  private static boolean isSameString(String val1, String val2) {
    // Two empty values count as the same; otherwise val1 must be non-empty and equal to val2, so
    // ("3","3") and ("",null) are the same but ("3","") is not.
    return TextUtils.isEmpty(val1) && TextUtils.isEmpty(val2) || !TextUtils.isEmpty(val1) && val1.equals(val2);
  }

  public static CarrierType pollOperator() {
    if (pending) {
      refreshQueue();
    }

    // Polling an empty queue returns null, which is mapped to NONE so callers never receive null.
    CarrierType carrier = operatorQueue == null ? null : (CarrierType) operatorQueue.poll();
    return carrier == null ? CarrierType.NONE : carrier;
  }

  private static void parseOperatorList(String operators) {
    allowedOperators.clear();
    if (!TextUtils.isEmpty(operators)) {
      // For example, "[1, 2,1]" becomes "1, 2,1", splits into three parts and trims to 1, 2 and 1.
      // That adds the carriers for codes 1 and 2 once each, because duplicates and codes for which
      // fromCode returns null are skipped.
      String editedInString = operators.replace("[", "").replace("]", "");
      String[] operatorsArray = editedInString.split(",");
      if (operatorsArray != null && operatorsArray.length > 0) {
        for (int i = 0; i < operatorsArray.length; i++) {
          String operatorStr = operatorsArray[i].trim();
          if (!TextUtils.isEmpty(operatorStr)) {
            // A non-numeric entry prints a stack trace and is skipped, and the remaining entries
            // are still parsed.
            try {
              Integer transId = Integer.parseInt(operatorStr);
              if (transId != null) {
                CarrierType carrier = CarrierType.fromCode(transId);
                if (carrier != null && !allowedOperators.contains(carrier)) {
                  allowedOperators.add(carrier);
                }
              }
            } catch (NumberFormatException ne) {
              ne.printStackTrace();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      }
    }
  }

  public static boolean hasPendingOperators() {
    return operatorQueue != null && operatorQueue.size() > 0;
  }

  public static boolean isAllowedEmpty() {
    return allowedOperators == null || allowedOperators.isEmpty();
  }

  private static void refreshQueue() {
    if (pending) {
      // Takes a snapshot, so later parses don't change what pollOperator hands out until markDirty
      // is called again.
      operatorQueue = new ConcurrentLinkedQueue<>(allowedOperators);
      pending = false;
    }
  }

}
