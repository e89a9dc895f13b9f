/* Stand-in for the JPush (JiGuang) push SDK, which is not available: only the members the app calls. */
package cn.jpush.android.api;

/** Result of an alias/tag operation. */
public class JPushMessage {
    private int sequence;
    private int errorCode;
    private String alias;

    JPushMessage(int sequence, int errorCode, String alias) {
        this.sequence = sequence;
        this.errorCode = errorCode;
        this.alias = alias;
    }

    public int getSequence() { return sequence; }
    public int getErrorCode() { return errorCode; }
    public String getAlias() { return alias; }
}
