/* Stand-in for the Zego Express voice SDK (im.zego.zegoexpress), which is not available: it joins no real room; only the members the app calls. */
package im.zego.zegoexpress.entity;

public class ZegoEngineProfile {
    public long appID;
    public String appSign;
    public android.app.Application application;
    public im.zego.zegoexpress.constants.ZegoScenario scenario;
}
