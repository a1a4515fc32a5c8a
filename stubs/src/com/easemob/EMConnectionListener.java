// Stand-in for the IM service SDK's connection listener. See LocalIMService for when it is called.
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
