/*
 * Stand-in for the TaurusX SDK (com.taurusx.tax), which can't be had here.
 */
package com.taurusx.tax.api;

public interface OnTaurusXTokenListener {
    void getToken(String token);
}
