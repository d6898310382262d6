package com.meltario.freewaysdk.android;

public enum CarrierType {

    /**
     * NONE: No operator
     */
    NONE(-1),

    /**
     * VERIZON: Operator is Verizon
     */
    VERIZON(1),

    /**
     * ATT: Operator is AT&T
     */
    ATT(2),

    /**
     * TEST: For Test purpose
     */
    TEST(3),

    /**
     * OTHERS: Does not match any of above case
     */
    OTHERS(4);

    private int code;

    CarrierType(int code) {
        this.code = code;
    }

    /**
     * Fetch the enum for the carrier code
     *
     * @param code: carrier code for the enum
     * @return carrier enum, or null if no carrier has the code
     */
    public static CarrierType fromCode(int code) {
        CarrierType returnCarrier = null;
        for (CarrierType carrierType : values()) {
            if (carrierType.getCode() == code) {
                returnCarrier = carrierType;
                break;
            }
        }
        return returnCarrier;
    }


    /**
     * Returns the unique code for the carrier operator
     *
     * @return code for the Carrier
     */
    public int getCode() {
        return code;
    }

}
