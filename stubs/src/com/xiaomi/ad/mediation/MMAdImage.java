/*
 * Stand-in for the Xiaomi ad mediation SDK (com.xiaomi.ad.mediation): an ad image's address.
 */
package com.xiaomi.ad.mediation;

public class MMAdImage {
    private final String url;

    public MMAdImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
