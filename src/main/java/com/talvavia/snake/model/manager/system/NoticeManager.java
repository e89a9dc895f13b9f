/*
 * Keeps the latest activity notice and its raw response in memory, serving them from cache while
 * the server-configured expiry has not passed and otherwise fetching anew through HttpUtil.
 * initLocalData fills the notice from the base manager's local JSON, so a notice can exist before
 * any request. clearCacheTime makes the next update go to the network.
 */
package com.talvavia.snake.model.manager.system;

import com.talvavia.snake.model.manager.BaseManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.net.http.HttpUtil;
import com.talvavia.snake.net.http.handler.ActivityPlanningHandler;

public class NoticeManager extends BaseManager {
    private static NoticeManager instance;
    private NoticeManager(){}
    private ActivityPlanningHandler.NoticeInfo mNoticeInfo;
    private String mResultCache;
    /**
     * Expiry in milliseconds, recomputed from config on every update call.
     */
    private long mCacheTimer=0;
    private long mLastRequestTime=0;
    public static NoticeManager getInstance(){
        if(instance==null)instance=new NoticeManager();
        return instance;
    }
    public void setGainSuccess(){
        if(mNoticeInfo==null)return;
        // Only type 2 is moved to 3; any other type, and a null notice, are left unchanged.
        if(mNoticeInfo.type==2){
            mNoticeInfo.type=3;
        }
    }

    public void update(final ActivityPlanningHandler.NoticeInfoCallback callback){
        // The config value is multiplied by 1000, e.g. 60 becomes 60000, to compare with
        // millisecond timestamps.
        mCacheTimer= ConfigManager.getInstance().getmConfig().apiExpireConfig.activity_api.get_latest_activity*1000;
        // The cache is used only when a notice is present and a request time is recorded; after
        // initLocalData or clearCacheTime mLastRequestTime is 0, so the gap is the whole epoch
        // time and the network path is taken.
        if(mNoticeInfo!=null && System.currentTimeMillis()-mLastRequestTime<mCacheTimer){
            callback.onSuccess(mResultCache,mNoticeInfo);
        }else {
            HttpUtil.getActivityPlanning(new ActivityPlanningHandler.NoticeInfoCallback() {
                @Override
                public void onSuccess(String result, ActivityPlanningHandler.NoticeInfo noticeInfo) {
                    NoticeManager.this.mNoticeInfo = noticeInfo;
                    NoticeManager.this.mResultCache = result;
                    NoticeManager.this.mLastRequestTime = System.currentTimeMillis();
                    callback.onSuccess(result, noticeInfo);
                }

                @Override
                public void onFailure(String message) {
                    // A failure leaves the previous notice, raw result and timestamp in place.
                    callback.onFailure(message);
                }
            });
        }
    }
    public void clearCacheTime(){
        mLastRequestTime=0;
    }
    @Override
    public String getCacheFilePath() {
        // Relative file name handed to the base manager for its local storage.
        return "notice.a";
    }

    public ActivityPlanningHandler.NoticeInfo getLocalData() {
        return mNoticeInfo;
    }

    @Override
    public void initLocalData() {
        ActivityPlanningHandler.parseNoticeInfo(getLocalJson(), new ActivityPlanningHandler.NoticeInfoCallback() {
            @Override
            public void onSuccess(String result, ActivityPlanningHandler.NoticeInfo noticeInfo) {
                mNoticeInfo=noticeInfo;
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }
}
