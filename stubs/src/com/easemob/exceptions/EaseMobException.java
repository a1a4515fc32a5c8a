// Stand-in for the IM service SDK's checked exception: a call the service refused.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    public EaseMobException(String message) {
        super(message);
    }
}
