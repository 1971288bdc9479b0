/* Stand-in for the Maticoo SDK (outside code that can't be had here): the init result. */
package com.maticoo.sdk.core;

import com.zmaticoo.sdk.flow.model.ComponentError;

public interface InitCallback {
    void onSuccess();

    void onError(ComponentError error);
}
