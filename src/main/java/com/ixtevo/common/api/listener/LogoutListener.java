/*
 * Game-side logout result; success is the only outcome it reports.
 */
package com.ixtevo.common.api.listener;

public interface LogoutListener {
    void onSuccess();
}
