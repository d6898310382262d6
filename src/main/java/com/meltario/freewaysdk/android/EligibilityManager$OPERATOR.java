/*
 * Each constant pairs a carrier type code with a carrier operator code and carries mutable
 * per-operator state: an active flag, a lower-cased mode and the verifier that EligibilityManager
 * installs. Enum constants are single shared instances, so this state persists across eligibility
 * runs until it is overwritten.
 */
package com.meltario.freewaysdk.android;

import android.text.TextUtils;

import java.util.Locale;

public enum EligibilityManager$OPERATOR
{
    ATT(CarrierType.ATT.getCode(), CarrierOperator.ATT.getCode()),
    OTHERS(CarrierType.OTHERS.getCode(), CarrierOperator.OTHERS.getCode()),
    VERIZON(CarrierType.VERIZON.getCode(), CarrierOperator.VERIZON.getCode()),
    DUMMY(CarrierType.NONE.getCode(), CarrierOperator.NONE.getCode());
  
  private final int eligibilityLogicType;
  private boolean active;
  private int modeCode = -1;
  private BaseEligibilityVerifier verifier;
  private String mode;
  
  private EligibilityManager$OPERATOR(int logicType, int operatorCode)
  {
    this.eligibilityLogicType = logicType;
    this.modeCode = operatorCode;
  }
  
  final void setActive(boolean active)
  {
    this.active = active;
  }
  
  final boolean isActive()
  {
    return this.active;
  }
  
  final int getModeCode()
  {
    return this.modeCode;
  }
  
  public int getEligibilityLogicType()
  {
    return this.eligibilityLogicType;
  }
  
  /**
   * Empty or null input is ignored, so the previous mode stays. Any other value is lower-cased
   * with an English locale, so "Production" becomes "production".
   */
  public void setMode(String mode)
  {
    if (!TextUtils.isEmpty(mode)) {
      this.mode = mode.toLowerCase(Locale.ENGLISH);
    }
  }
  
  public String getMode()
  {
    return this.mode;
  }
  
  public void setVerifier(BaseEligibilityVerifier verifier)
  {
    this.verifier = verifier;
  }
  
  public BaseEligibilityVerifier getVerifier()
  {
    return this.verifier;
  }
}
