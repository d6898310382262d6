/*
 * Static tables that map an enum constant's ordinal to a small case number starting at 1, one
 * table per enum, so a switch can branch on that number. Each array is sized to the enum's value
 * count at runtime, so any slot not assigned stays 0, which matches no case. All tables are filled
 * once in the static initializer, when the class is first used.
 */
package com.meltario.freewaysdk.android;

import com.meltario.freewaysdk.android.base.NetworkStateManager;
import com.meltario.freewaysdk.android.base.NetworkStateManager$NETWORK_STATES;

/**
 * Ordinal lookup tables for switches over the SDK's enums; constants missing at runtime are skipped.
 */
class SwitchMapHolder {

  /**
   * CommandType cases 1 to 5; START_ELIGIBILITY_PROCESS gets 4 here but 5 in sdkActionMapping,
   * because each table numbers its own enum independently.
   */
  static final int[] pendingRequestMapping = new int[CommandType.values().length];
  static final int[] serverModeMapping;
  static final int[] networkStateMapping;
  static final int[] errorCodeMapping;
  static final int[] statusMapping;
  static final int[] operatorMapping;
  static final int[] sdkActionMapping;
  static final int[] carrierTypeMapping;
  static final int[] initializationPhaseMapping;

  static {
    // Each assignment has its own try, so a missing constant only leaves its own slot at 0 and the
    // constants after it are still numbered.
    try {
      // For example, if ACCESS_TOKEN has ordinal 2, slot 2 becomes 1 and the switch's case 1
      // handles it.
      pendingRequestMapping[CommandType.ACCESS_TOKEN.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      pendingRequestMapping[CommandType.SET_NETWORKINFO.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      pendingRequestMapping[CommandType.SET_SESSION.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      pendingRequestMapping[CommandType.START_ELIGIBILITY_PROCESS.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      pendingRequestMapping[CommandType.ACCESS_TOKEN_AFTER_TIMEOUT.ordinal()] = 5;
    } catch (NoSuchFieldError ignored) {
    }

    // Indexed by LogMode: PRODUCTION maps to 1 and SANDBOX to 2.
    serverModeMapping = new int[LogMode.values().length];
    try {
      serverModeMapping[LogMode.PRODUCTION.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      serverModeMapping[LogMode.SANDBOX.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }

    // CONNECTED, NOT_CONNECTED, NO_CONNECTION and CONNECTING get 1 to 4 in that order; any other
    // network state constant reads 0.
    networkStateMapping = new int[NetworkStateManager$NETWORK_STATES.values().length];
    try {
      networkStateMapping[NetworkStateManager$NETWORK_STATES.CONNECTED.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      networkStateMapping[NetworkStateManager$NETWORK_STATES.NOT_CONNECTED.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      networkStateMapping[NetworkStateManager$NETWORK_STATES.NO_CONNECTION.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      networkStateMapping[NetworkStateManager$NETWORK_STATES.CONNECTING.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {
    }

    // Seven error codes get 1 to 7; ErrorCode.NONE, which EligibilityResult uses for success, is
    // not listed and so maps to 0.
    errorCodeMapping = new int[ErrorCode.values().length];
    try {
      errorCodeMapping[ErrorCode.DEVICE_OFFLINE.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      errorCodeMapping[ErrorCode.DEVKEY_INVALID.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      errorCodeMapping[ErrorCode.INELIGIBLE.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      errorCodeMapping[ErrorCode.INVALID_ARGUMENT.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      errorCodeMapping[ErrorCode.INVALID_STATE.ordinal()] = 5;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      errorCodeMapping[ErrorCode.SERVER_UNAVAILABLE.ordinal()] = 6;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      errorCodeMapping[ErrorCode.UNKNOWN.ordinal()] = 7;
    } catch (NoSuchFieldError ignored) {
    }

    // Eight statuses get 1 to 8 in this listing's order, not in declaration order, so SPONSORED is
    // 2 whatever its ordinal is.
    statusMapping = new int[Status.values().length];
    try {
      statusMapping[Status.ELIGIBLE_FOR_SPONSORSHIP.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      statusMapping[Status.SPONSORED.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      statusMapping[Status.INELIGIBLE_NO_NETWORK.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      statusMapping[Status.INELIGIBLE_UNKNOWN.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      statusMapping[Status.SDK_NOT_INITIALIZED.ordinal()] = 5;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      statusMapping[Status.INELIGIBLE_WIFI.ordinal()] = 6;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      statusMapping[Status.INELIGIBLE_WWAN.ordinal()] = 7;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      statusMapping[Status.INELIGIBLE_DEVKEY.ordinal()] = 8;
    } catch (NoSuchFieldError ignored) {
    }

    // Operators get 1 to 4 in alphabetical order: ATT, DUMMY, OTHERS, VERIZON.
    operatorMapping = new int[EligibilityManager$OPERATOR.values().length];
    try {
      operatorMapping[EligibilityManager$OPERATOR.ATT.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      operatorMapping[EligibilityManager$OPERATOR.DUMMY.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      operatorMapping[EligibilityManager$OPERATOR.OTHERS.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      operatorMapping[EligibilityManager$OPERATOR.VERIZON.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {
    }

    // Indexed by SdkMessageType, with thirteen listed types numbered 1 to 13 in order; for
    // example, START_ELIGIBILITY_PROCESS, which EligibilityRetryRunnable sends, maps to 5.
    sdkActionMapping = new int[SdkMessageType.values().length];
    try {
      sdkActionMapping[SdkMessageType.RELEASE.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      sdkActionMapping[SdkMessageType.NO_OPERATOR_FOUND.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      sdkActionMapping[SdkMessageType.SET_SESSION_STATE.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      sdkActionMapping[SdkMessageType.GET_ACCESS_TOKEN.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      sdkActionMapping[SdkMessageType.START_ELIGIBILITY_PROCESS.ordinal()] = 5;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      sdkActionMapping[SdkMessageType.IDENTIFY_VERIFIER.ordinal()] = 6;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      sdkActionMapping[SdkMessageType.CHECK_ATT_ELIGIBILITY.ordinal()] = 7;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      sdkActionMapping[SdkMessageType.CHECK_VERIZON_ELIGIBILITY.ordinal()] = 8;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      sdkActionMapping[SdkMessageType.HANDLE_INELIGIBLITY.ordinal()] = 9;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      sdkActionMapping[SdkMessageType.START_VERIFIER.ordinal()] = 10;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      sdkActionMapping[SdkMessageType.SEND_AFTER_INITIALIZATION_CALLBACK.ordinal()] = 11;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      sdkActionMapping[SdkMessageType.SEND_OPERATOR_INFO.ordinal()] = 12;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      sdkActionMapping[SdkMessageType.HANDLE_FORCE_ELIGIBLE.ordinal()] = 13;
    } catch (NoSuchFieldError ignored) {
    }

    // CarrierType.NONE, which OperatorAllowlist.pollOperator returns for an empty queue, gets its
    // own case 3 rather than the unmatched 0.
    carrierTypeMapping = new int[CarrierType.values().length];
    try {
      carrierTypeMapping[CarrierType.ATT.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      carrierTypeMapping[CarrierType.VERIZON.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      carrierTypeMapping[CarrierType.NONE.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }

    // Initialization stages are numbered AFTER_INITIALIZATION 1, BEFORE_INITIALIZATION 2 and NONE
    // 3.
    initializationPhaseMapping = new int[InitializationStage.values().length];
    try {
      initializationPhaseMapping[InitializationStage.AFTER_INITIALIZATION.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      initializationPhaseMapping[InitializationStage.BEFORE_INITIALIZATION.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      // This is the last assignment, so every table is complete once class initialization ends,
      // and readers never see a partly filled table.
      initializationPhaseMapping[InitializationStage.NONE.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }
  }
}
