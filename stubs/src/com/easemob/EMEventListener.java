// Stand-in for the IM service SDK's listener of chat events (new and offline messages).
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
