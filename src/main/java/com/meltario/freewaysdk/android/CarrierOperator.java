package com.meltario.freewaysdk.android;

public enum CarrierOperator {
    /**
     * NONE: Operator to be considered is not available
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
     * OTHERS: All other operators
     */
    OTHERS(4);

    private int code;

    CarrierOperator(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
