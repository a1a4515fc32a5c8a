// Stand-in for the IM UI kit's constants: the argument key that names the chat screen's peer.
package com.easemob.easeui;

public class EaseConstant {
    public static final String EXTRA_USER_ID = "userId";
}
