// Stand-in for the SMS verification SDK's EventHandler: SMSSDK calls afterEvent on a background
// thread with the event, its result and its data (a Throwable when the result is RESULT_ERROR).
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
