/*
 * Stand-in for the Xiaomi ad mediation SDK (com.xiaomi.ad.mediation): a load or show error.
 */
package com.xiaomi.ad.mediation;

public class MMAdError {
    /** An empty ad unit id gets no ad. */
    public static final int NO_FILL = -300;

    public final int errorCode;
    public final String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "MMAdError{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
    }
}
