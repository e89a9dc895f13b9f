/*
 * Gives callers one entry point for the follow, remark and block-list actions, passing every query
 * and change to the static FriendRepo. setRemark, focus, unFocus and the two block-list changes
 * each have a callback form. It subscribes to the repository Single with a SimpleSingleObserver
 * and forwards the result, or the error message, to an optional callback. The singleton also owns
 * an OnlineStateManager built for the focus tab. clear resets both this instance and FriendRepo
 * together.
 */
package com.talvavia.snake.model.manager.social.friend;

import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.storage.FriendRepo;
import com.talvavia.snake.net.http.handler.base.CommonHandler;
import com.talvavia.snake.net.http.handler.friend.AddFocusHandler;
import com.talvavia.snake.net.http.handler.friend.ChangeFriendRemarkHandler;
import com.talvavia.snake.net.http.handler.friend.RemoveFocusHandler;
import com.talvavia.snake.rxjava.SimpleSingleObserver;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;

/**
 * 描述: 好友关注管理
 */

public class FriendManager {


    private OnlineStateManager onlineStateManager;


    private FriendManager() {
        // True makes resetRqUserOnlineState always request the whole uid list, with no 30-uid
        // window and no voice-room check.
        onlineStateManager = new OnlineStateManager(true);
    }


    private static FriendManager instance;

    public static void clear() {
        FriendManager.instance = null;

        // FriendRepo is cleared along with the instance, so the next getInstance starts both
        // afresh.
        FriendRepo.clear();
    }

    public static FriendManager getInstance() {
        if (instance == null) {
            instance = new FriendManager();
        }
        return instance;
    }


    /**
     * 判断是否关注指定用户 *
     */
    public boolean isFocus(String uid) {
        return FriendRepo.isFocus(uid);
    }


    /**
     * 获取好友信息
     */
    public Person getFriendInfo(String uid) {
        return FriendRepo.getFriendInfo(uid);
    }


    /**
     * 获取我关注的用户信息
     */
    public ArrayList<Person> getFriendInfos() {
        return FriendRepo.getFriendInfos();
    }

    /**
     * 本地加入关注的用户
     */
    public void addFocusFriend(Person person) {
        FriendRepo.addFocusFriend(person);
    }

    /**
     * 判断两者关系 是好友
     */
    public boolean isTwoWayConcern(String uid) {
        return FriendRepo.isTwoWayConcern(uid);
    }


    public OnlineStateManager getOnlineStateManager() {
        return onlineStateManager;
    }

    public void setRemark(String uid, String newRemark, final ChangeFriendRemarkHandler.Callback callback) {
        // On error, the message goes to failure with a null second argument; getMessage may itself
        // be null for a Throwable without one. On success, the string from the repository goes to
        // success.
        FriendRepo.setRemark(uid, newRemark).subscribe(new SimpleSingleObserver<String>() {
            @Override
            public void onError(Throwable e) {
                // The super calls keep SimpleSingleObserver's own handling ahead of the callback;
                // the other callback forms follow the same pattern.
                super.onError(e);

                if (callback != null) {
                    callback.failure(e.getMessage(), null);
                }
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);

                if (callback != null) {
                    callback.success(s);
                }
            }
        });
    }


    /**
     * These are the favor_source codes that focus passes to FriendRepo; FansManager.getFansSource
     * labels only 1 and 2.
     */
    public final static int FOCUS_SOURCE_DEFAULT = 0;  //默认
    public final static int FOCUS_SOURCE_NEARBY = 1; //附近的人的心跳
    public final static int FOCUS_PLAY_TOGETHER = 2; //间接加


    /***
     * 加关注 得到结果后创建对象
     * @param uid
     * @param favor_source 用户来源 0 普通  1 附近的人 2 间接加
     */
    public Single<Person> focus(String uid, final int favor_source, final String from) {
        // Returns the repository Single as is; callers that want the result subscribe themselves,
        // as the callback overload does.
        return FriendRepo.focus(uid, favor_source, from);
    }

    /**
     * 取消关注
     *
     * @param uid
     */
    public Single<Boolean> unFocus(String uid) {
        return FriendRepo.unFocus(uid);
    }


    public void focus(String uid, final int favor_source, final String from, final AddFocusHandler.AddFocusCallback callback) {
        // Subscribes to the Single overload above; a null callback is allowed, and the outcome is
        // then ignored.
        focus(uid, favor_source, from).subscribe(new SimpleSingleObserver<Person>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);

                if (callback != null) {
                    callback.onFailure(e.getMessage());
                }
            }

            @Override
            public void onSuccess(Person person) {
                super.onSuccess(person);

                if (callback != null) {
                    // The followed Person emitted by the repository is handed on to onSucess.
                    callback.onSucess(person);
                }
            }
        });
    }


    public void unFocus(String uid, final RemoveFocusHandler.RemoveFocusCallback callback) {
        unFocus(uid).subscribe(new SimpleSingleObserver<Boolean>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);

                if (callback != null) {
                    callback.onFailure(e.getMessage());
                }
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                super.onSuccess(aBoolean);

                if (callback != null) {
                    // The emitted Boolean is not inspected, so any successful emission counts as
                    // success, even false.
                    callback.onSucess();
                }
            }
        });
    }

    /**
     * 1. 把用户加入到黑名单
     *
     * @param uid 用户id
     */
    public void addToBlockList(String uid, final CommonHandler.CommonCallback callback) {
        FriendRepo.addToBlockList(uid).subscribe(new SimpleSingleObserver<Boolean>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);

                if (callback != null) {
                    callback.onFail(e.getMessage());
                }
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                super.onSuccess(aBoolean);

                if (callback != null) {
                    // As with unFocus, success is reported whatever Boolean the repository emits.
                    callback.onSuccess();
                }
            }
        });

    }


    /**
     * 判断用户是否在黑名单
     *
     * @param uid 用户id
     * @return true 在黑名单，false 不在黑名单
     */
    public boolean isInBlockList(String uid) {
        return FriendRepo.isInBlockList(uid);
    }


    /**
     * 2. 把用户从黑名单中移除
     *
     * @param uid 用户id
     */
    public void removeBlockList(String uid, final CommonHandler.CommonCallback callback) {
        FriendRepo.removeBlockList(uid).subscribe(new SimpleSingleObserver<Boolean>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (callback != null) {
                    callback.onFail(e.getMessage());
                }
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                super.onSuccess(aBoolean);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }


    /**
     * 3.获取黑名单列表
     */
    public void getBlockList() {
        // Subscribes with no observer, so the emitted result is discarded and only the
        // repository's own work while the Single runs has effect. Under RxJava, an error here goes
        // to the global error handler.
        FriendRepo.getBlockList().subscribe();
    }

}
