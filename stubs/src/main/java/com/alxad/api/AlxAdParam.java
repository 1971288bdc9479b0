/* Stand-in for the AlgoriX SDK (com.alxad.api), which can't be had here: the members the adapters call. */
package com.alxad.api;

public class AlxAdParam {

    public static class Builder {
        public AlxAdParam build() {
            return new AlxAdParam();
        }
    }
}
