/*
 * Follows every activity through Application lifecycle callbacks once init has registered it.
 * appActivities keeps activities in order with the most recently resumed at the end, and the
 * top-activity, home and page-path queries read it from the end. forgroundCount, moved by start
 * and stop, drives onForeground, onBackground and the AppActiveManager uploads. resumeCount counts
 * only listed game pages and BaseActivity subclasses, and drives onAppResume and onAppPause.
 * Listeners are called from a copy of the list, so they can register or unregister while being
 * called.
 */
package com.talvavia.snake.model.manager.system;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.talvavia.skcocos.CocosRuntimeActivity;
import com.talvavia.skcocos.CocosWebActivity;
import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.agame.ALifeTutorialActivity;
import com.talvavia.snake.app.OnAppStateChangeListener;
import com.talvavia.snake.app.activity.GameActivity;
import com.talvavia.snake.app.activity.GameGuidanceActivity;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.app.activity.StartActivity;
import com.talvavia.snake.app.activity.WebViewActivity;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.cocos.MainProcessWrapperActivity;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentManagerBase;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.manager.login.ZhiOrderManager;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.unity.UGameActivity;
import com.talvavia.snake.system.policy.PolicyToastHolder;
import com.talvavia.snake.ui.activity.BaseActivity;
import com.talvavia.snake.ui.activity.BaseActivityWithFragmentWrapper;
import com.talvavia.snake.unity.base.UnityIPCProxyActivity;

import java.util.ArrayList;
import java.util.List;

public class AppManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Class names of the pages counted as game pages. isSnakeApp matches against them by
     * substring.
     */
    static final List<String> SnakeApp = new ArrayList<>();

    static {
        //检测是否是游戏内的页面
        SnakeApp.add(GameActivity.class.getName());
        SnakeApp.add(HomeActivity.class.getName());
        SnakeApp.add(CocosRuntimeActivity.class.getName());
        SnakeApp.add(CocosWebActivity.class.getName());
        SnakeApp.add(MainProcessWrapperActivity.class.getName());
        SnakeApp.add(UnityIPCProxyActivity.class.getName());
        SnakeApp.add(OGameActivity.class.getName());
        SnakeApp.add(AGameActivity.class.getName());
        SnakeApp.add(WebViewActivity.class.getName());
        SnakeApp.add(ALifeTutorialActivity.class.getName());
        SnakeApp.add(GameGuidanceActivity.class.getName());
        SnakeApp.add(StartActivity.class.getName());
        SnakeApp.add(UGameActivity.class.getName());

    }

    public static boolean isAppBackGround = false;
    private List<OnAppStateChangeListener> listenerList = new ArrayList<>();
    /**
     * Stays false until the first foreground event ends, so the cold start does not call
     * recordActive.
     */
    private boolean launched;
    /**
     * Number of activities started and not yet stopped. 0 means the app is in the background.
     */
    private int forgroundCount;
    /**
     * Counts only activities that pass the isSnakeApp or BaseActivity test, on both resume and
     * pause, so the two sides balance.
     */
    private int resumeCount;
    private List<Activity> appActivities = new ArrayList<>();
    /**
     * Scratch list for getPageHierarchy. It is locked so that two calls do not fill it at the same
     * time.
     */
    private List<Activity> tmpActivities = new ArrayList<>();

    public static AppManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        static final AppManager instance = new AppManager();
    }

    /**
     * The copy is taken under the lock, so listener calls run without holding it.
     */
    private List<OnAppStateChangeListener> getCopyList() {
        synchronized (listenerList) {
            return new ArrayList<>(listenerList);
        }
    }

    /**
     * 应用是否处于前台可交互状态
     */
    public boolean isAppResume() {
        return resumeCount > 0;
    }

    /**
     * Returns the simple class name of the top fragment from FragmentUtil's manager. A null
     * context, a missing manager or fragment, or any exception gives an empty string.
     */
    private String getTopFragmentInfo(Context context) {
        if(context == null)
            return "";
        try {
            FragmentManagerBase fragmentManagerBase = FragmentUtil.getFragmentManager(context);
            if (fragmentManagerBase == null) {
                return "";
            }
            FragmentLayoutBase topFragment = fragmentManagerBase.getTopFragmentBase();
            if(topFragment == null) {
                return "";
            }

            return topFragment.getClass().getSimpleName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Returns the newest HomeActivity. If there is none and valid is true, it falls back to the
     * newest BaseActivityWithFragmentWrapper, which can still be null.
     */
    public BaseActivityWithFragmentWrapper getHomeActivity(boolean valid) {
        try {
            for (int i = appActivities.size() - 1; i >= 0; i--) {
                if (appActivities.get(i) instanceof HomeActivity) {
                    return (HomeActivity) appActivities.get(i);
                }
            }
        } catch(Throwable t) {
            t.printStackTrace();
        }
        if(valid) {
            return getTopFragmentContext();
        }
        return null;
    }




    /**
     * 这种方式记录页面调用路径大体可行，但是即便是在同一个activity内跳转，也没有id标识分辨不同的页面。所以，目前记录的页面调用路径只能是交互类型
     */
    public String getPageHierarchy(){
        if(getAppActivities() == null)
            return "";
        StringBuilder sb = new StringBuilder();
        synchronized (tmpActivities) {
            tmpActivities.clear();
            // Iterates over a copy, so lifecycle changes to appActivities during the loop do not
            // affect it.
            tmpActivities.addAll(getAppActivities());
            for (Activity activity : tmpActivities) {
                String current = getPageInfo(activity);
                if (TextUtils.isEmpty(current))
                    continue;
                sb.append(current);
                // Pages are joined oldest first with a trailing dash. For example, activity A with
                // fragment F followed by activity B gives "A-F-B-".
                sb.append("-");
            }
        }
        return sb.toString();
    }


    /**
     * Gives "Activity" or "Activity-Fragment", using simple class names.
     */
    public String getPageInfo(Activity activity){
        if(activity == null)
            return "";
        String fragmentInfo = getTopFragmentInfo(activity);
        if(TextUtils.isEmpty(fragmentInfo))
            return activity.getClass().getSimpleName();
        else
            return activity.getClass().getSimpleName() + "-" + fragmentInfo;

    }

    public boolean checkHomeValid(){
        BaseActivityWithFragmentWrapper activity = getHomeActivity(false);
        return activity != null;
    }

    public void clear() {
        listenerList.clear();
    }

    public List<Activity> getAppActivities() {
        return appActivities;
    }

    /**
     * The last entry is the activity most recently resumed, or created if none has resumed since.
     */
    public Activity getTopActivity(){
        if(appActivities.size() > 0){
            return appActivities.get(appActivities.size() -1);
        }
        return null;
    }

    public String getTopPageInfo(){
        return getPageInfo(getInstance().getTopActivity());
    }

    public String getTopActivityName(){
        Activity activity = getTopActivity();
        if(activity != null){
            return activity.getClass().getName();
        }
        return "";
    }

    public BaseActivityWithFragmentWrapper getTopFragmentContext(){
        try {
            for (int i = appActivities.size() - 1; i >= 0; i--) {
                if (appActivities.get(i) instanceof BaseActivityWithFragmentWrapper) {
                    return (BaseActivityWithFragmentWrapper) appActivities.get(i);
                }
            }
        } catch (Throwable t){
            t.printStackTrace();
        }
        return null;
    }

    /**
     * 是否是游戏内的页面
     */
    public static boolean isSnakeApp(String name) {
        // A null or empty name counts as a game page. Any name that contains a listed class name
        // also counts.
        if(TextUtils.isEmpty(name))
            return true;
        for (String activity : AppManager.SnakeApp) {
            if(name.contains(activity))
                return true;
        }
        return false;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void register(OnAppStateChangeListener listener) {
        synchronized (listenerList) {
            // A listener that is already registered is not added again, so it never receives an
            // event twice.
            if (!listenerList.contains(listener)) {
                listenerList.add(listener);
            }
        }
    }


    public boolean isAppBackGround() {
        return forgroundCount == 0;
    }

    public void unregister(OnAppStateChangeListener listener) {
        synchronized (listenerList) {
            if (listenerList.contains(listener)) {
                listenerList.remove(listener);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // New activities go to the end, and onActivityResumed moves them again later.
        if (!appActivities.contains(activity)) {
            appActivities.add(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the step from 0 to 1 started activities counts as coming to the foreground.
        if (++forgroundCount == 1) {

            LogUtils.e("AppManager", "AppManager: forground");

            if (launched) {
                //冷启动时不执行一下应用在前台将记录的行为
                AppActiveManager.getInstance().recordActive(false);
            }

            List<OnAppStateChangeListener> copyList = getCopyList();
            for (OnAppStateChangeListener listener : copyList) {
                listener.onForeground();
            }
            // Set after the listeners run, so only the very first foreground event skips
            // recordActive.
            launched = true;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Removing and adding again moves the activity to the end, which makes it the top
        // activity.
        appActivities.remove(activity);
        appActivities.add(activity);
        if (isSnakeApp(activity.getClass().getName()) || (activity instanceof BaseActivity)) {
            resumeCount++;
        }
        // Checked on every resume, so listeners get onAppResume whenever the count stands at 1
        // after this call.
        if (resumeCount == 1) {
            List<OnAppStateChangeListener> copyList = getCopyList();
            for (OnAppStateChangeListener listener : copyList) {
                listener.onAppResume();
            }
        }
        PolicyToastHolder.clearToast();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isSnakeApp(activity.getClass().getName()) || (activity instanceof BaseActivity)) {
            resumeCount--;
            PolicyToastHolder.delayToast();
        }
        // Checked on every pause, so listeners get onAppPause whenever the count stands at 0 after
        // this call.
        if (resumeCount == 0) {
            List<OnAppStateChangeListener> copyList = getCopyList();
            for (OnAppStateChangeListener listener : copyList) {
                listener.onAppPause();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The last stopped activity marks the move to the background. It runs the ZhiOrderManager
        // check, ends the AppActiveManager span and notifies listeners.
        if (--forgroundCount == 0) {
            ZhiOrderManager.checkCopyZhiOrder();

            LogUtils.e("AppManager", "AppManager: background");

            AppActiveManager.getInstance().recordActive(false);

            List<OnAppStateChangeListener> copyList = getCopyList();
            for (OnAppStateChangeListener listener : copyList) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removed here so that the activity lists never keep a destroyed activity.
        appActivities.remove(activity);
        if (activity instanceof BaseActivity) {
            ToastUtil.clear();
        }
        boolean isHome = activity instanceof HomeActivity;
        // The channel plugin is told about every destroyed activity except HomeActivity.
        // Destroying HomeActivity clears the policy toast instead.
        if (!isHome) {
            DefaultChannelPlugin.sChannelPlugin.onActivityDestroy(activity);
        }
        if (isHome) {
            PolicyToastHolder.clearToast();
        }
    }
}
