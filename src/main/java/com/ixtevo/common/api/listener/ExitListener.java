/*
 * Game-side callback for an exit request; it carries no result.
 */
package com.ixtevo.common.api.listener;

public interface ExitListener {
    void exit();
}
