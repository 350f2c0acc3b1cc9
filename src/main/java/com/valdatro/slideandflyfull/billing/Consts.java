package com.valdatro.slideandflyfull.billing;

public final class Consts {

    // Starts out as an invalid value.
    public static long requestId = -1;

    public enum PurchaseState {
        PURCHASED,
        CANCELED,
        REFUNDED;

        // Converts from an ordinal value to the PurchaseState
        public static PurchaseState fromOrdinal(int ordinal) {
        	PurchaseState[] values = PurchaseState.values();
        	if (ordinal >= 0 && ordinal < values.length)
        		return values[ordinal];
        	return null;
        }
    }

    public enum ResponseCode {
        RESULT_OK,
        RESULT_USER_CANCELED,
        RESULT_SERVICE_UNAVAILABLE,
        RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE,
        RESULT_DEVELOPER_ERROR,
        RESULT_ERROR;

        // Converts from an ordinal value to the ResponseCode
        public static ResponseCode fromOrdinal(int ordinal) {
        	ResponseCode[] values = ResponseCode.values();
        	if (ordinal >= 0 && ordinal < values.length)
        		return values[ordinal];
        	return RESULT_ERROR;
        }
    }
}
