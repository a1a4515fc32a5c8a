// Stand-in for the IM service SDK's callback of an asynchronous call (login, logout).
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
