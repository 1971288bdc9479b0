/* Stand-in for the AlgoriX SDK (com.alxad.api), which can't be had here: the members the adapters call. */
package com.alxad.api;

public interface AlxSdkInitCallback {
    void onInit(boolean isSuccess, String msg);
}
