package com.talvavia.snake.unity.dispatcher;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.app.activity.GameGuidanceActivity;
import com.talvavia.snake.app.config.NewbieCheckinConfig;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.app.config.user.FlagsConfig;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.user.IUserAssembly;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.article.chest.UseChestRspData;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.manager.article.backpack.MyChestManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.game.FarmGuideManager;
import com.talvavia.snake.model.manager.game.GameSettingManager;
import com.talvavia.snake.model.manager.social.chat.ClanMsgManager;
import com.talvavia.snake.model.manager.social.chat.ConversationManager;
import com.talvavia.snake.model.repo.PropModelRepo;
import com.talvavia.snake.module.consume.currency.CurrencyStoreView;
import com.talvavia.snake.module.customerservice.QYCustomerServiceHelper;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.newbie.NewbieCheckinView;
import com.talvavia.snake.module.reward.valuableDetail.showIncrease.ShowIncreaseView;
import com.talvavia.snake.module.setting.verifyID.VerifyManager;
import com.talvavia.snake.net.http.api.ShowIncreaseApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.unity.SKUnityContext;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.UnityScene;
import com.talvavia.snake.unity.ipc.dispatcher.UnityIPCEventDispatcher;
import com.talvavia.snake.unity.model.DataModel;

/**
 * Each instance registers these four IPC dispatchers again, so constructing this class more than
 * once registers them more than once.
 */
public class UnityHomeDispatcher extends IEventDispatcher {
    public UnityHomeDispatcher() {
        super();
        UnityIPCEventDispatcher.registerIPCEvent(new UnityHomeIPCDispatcher());
        UnityIPCEventDispatcher.registerIPCEvent(new UnityCommonIPCDispatcher());
        UnityIPCEventDispatcher.registerIPCEvent(new UnityWebViewIPCDispatcher());
        UnityIPCEventDispatcher.registerIPCEvent(new UnityGameIPCDispatcher());
        UnityIPCEventDispatcher.registerIPCEvent(new CocosIPCDispatcher());
        UnityIPCEventDispatcher.registerIPCEvent(new com.talvavia.snake.unity.ipc.dispatcher.SystemIPCDispatcher());

        //通用跳转页面
        registerEvent(801, (int eventType, final JsonParsing parsing) -> {
            // Like the other UI events, this returns "" at once and posts the work to the UI
            // thread; the outcome reaches Unity later through the callback model.
            RxSchedulers.runUI(() -> {
                String url = parsing.get("url", "");
                int from = parsing.get("from", -1);
                JumpManager.doJumpByUrl(SKUnityContext.getContext(), url, from, new IJumpChain.IJumpCallback() {
                    @Override
                    public void onJumpBack() {
                        // The callback model is built from the same request, so Unity can match
                        // the reply: result 1 when the jump comes back, 0 when it fails.
                        DataModel dataModel = UnityBindPublisher.createNativeCallBackModel(parsing);
                        dataModel.addParam("result", 1);
                        UnityBindPublisher.sendMessage(dataModel);
                    }

                    @Override
                    public void onJumpFailed() {
                        DataModel dataModel = UnityBindPublisher.createNativeCallBackModel(parsing);
                        dataModel.addParam("result", 0);
                        UnityBindPublisher.sendMessage(dataModel);
                    }
                });
            });

            return "";
        });

        //显示show值等级
        registerEvent(815, (int eventType, final JsonParsing parsing) -> {
            RxSchedulers.runUI(() -> {
                String uid = parsing.get("uid", "");
                int showValue = parsing.get("show", 0);
                // An empty uid means the logged-in player. That player's show value then replaces
                // any "show" the caller sent.
                if (TextUtils.isEmpty(uid)) {
                    Person loginPerson = LoginHelper.getLoginPerson();
                    uid = loginPerson.uid;
                    showValue = loginPerson.show;
                }

                IUserAssembly assembly = AssemblyServer.get(IUserAssembly.class);
                assembly.showShowLevel(SKUnityContext.getContext(), uid, showValue);
            });
            return "";
        });

        //调起show币商店
        registerEvent(818, (int eventType, final JsonParsing parsing) -> {
            RxSchedulers.runUI(() -> {
                CurrencyStoreView.show(SKUnityContext.getContext(), 10);
            });
            return "";
        });

        //实名认证状态
        registerEvent(819, (int eventType, final JsonParsing parsing) -> {
            // This answers in the same call with no UI work: is_verified is 1 or 0.
            return new JsonBuilder()
                    .put("is_verified", VerifyManager.isVerified() ? 1 : 0)
                    .put("verify_age", VerifyManager.getVerifyAge())
                    .toJson();
        });

        // 获取未读消息
        registerEvent(820, (int eventType, final JsonParsing parsing) -> {
            // Clan system messages always count. Clan chat messages count only while clan
            // notifications are on. The total goes back as a decimal string, e.g. 2 + 1 + 4 gives
            // "7".
            int personMessageCount = ConversationManager.getInstance().getUnreadMsgNum() + ClanMsgManager.getInstance().getUnreadSystemMsgNum();
            if (GameSettingManager.isClanMsgNotify()) {
                personMessageCount += ClanMsgManager.getInstance().getUnreadMsgNum();
            }
            return "" + personMessageCount;
        });


        //显示每日签到弹窗
        registerEvent(821, (int eventType, final JsonParsing parsing) -> {
            RxSchedulers.runUI(() -> {
                NewbieCheckinConfig.AllRewardState allRewardState = parsing.get("data", TypeToken.get(NewbieCheckinConfig.AllRewardState.class));
                NewbieCheckinView.show(SKUnityContext.getContext(), allRewardState);
            });
            return "";
        });

        //打开客服界面
        registerEvent(822, (int eventType, final JsonParsing parsing) -> {
            RxSchedulers.runUI(() -> {
                int fromType = parsing.get("from_type", 0);
                // Only from_type 1 takes the settings route with ban_uid. Any other value opens
                // the general service with fallback source values.
                if (fromType == 1) {
                    QYCustomerServiceHelper.openCustomServiceFromSetting(SKUnityContext.getContext(), parsing.get("source_url", ""), parsing.get("ban_uid", ""));
                } else {
                    QYCustomerServiceHelper.openCustomerService(SKUnityContext.getContext(), parsing.get("source_url", "JumpHelper"), parsing.get("source_title", "通用跳转"));
                }
            });
            return "";
        });
        // ====== is main module ======
        registerEvent(823, (int eventType, final JsonParsing parsing) -> {
            // A missing is_main counts as true. When it is false, the farm guide is switched off.
            UnityBindPublisher.sIsUnityMainModule.set(parsing.get("is_main", true));
            //非主模块时关闭引导
            if (!UnityBindPublisher.sIsUnityMainModule.get()) {
                FarmGuideManager.getInstance().inGuide = false;
            }
            return "";
        });


        //使用show值卡
        registerEvent(826, (eventType, parsing) -> {
            RxSchedulers.runUI(() -> {
                int propId = parsing.get("prop_id", 0);
                final int useNum = parsing.get("use_num", 0);
                PropModel propModel = PropModelRepo.getInstance().getDataById(propId);
                // An unknown prop id stops here, so no request is sent and Unity gets no reply.
                if (propModel == null) {
                    return;
                }


                //请求服务器使用道具
                ShowIncreaseApi.useShowIncreaseCard(propId, useNum, new BaseHandler.Callback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer, String info) {
                        LoginHelper.addProp(propId, -useNum);
                        // Gain is the card effect times the count used, e.g. an effect of 50 with
                        // 3 cards gives 150.
                        int totalGain = propModel.getInfo().getEffect() * useNum;
                        String txtTitle = String.format("show值经验卡使用成功，增加%s点经验！", totalGain);
                        // The view is shown before addShow, so it starts from the old show value
                        // and animates up by totalGain.
                        ShowIncreaseView.show(SKUnityContext.getContext(), LoginHelper.getShow(), totalGain, null, false, txtTitle);
                        LoginHelper.addShow(totalGain);
                    }

                    @Override
                    public void onFail(String errString) {
                        ToastUtil.show(errString);
                    }
                });
            });

            return "";
        });

        //使用开宝箱后，同步宝箱列表
        registerEvent(828, (eventType, parsing) -> {
            UseChestRspData serverResult = parsing.get("server_result", new TypeToken<UseChestRspData>() {
            });
            // A null result leaves the current chest list untouched. Otherwise the list is cleared
            // first, so only the server's normal and limited chests remain.
            if (serverResult != null) {
                MyChestManager.getInstance().clearMineChestData();
                MyChestManager.getInstance().add2Mine(serverResult.chest);
                MyChestManager.getInstance().add2Mine(serverResult.limited_chest);
            }
            return "";
        });

        //进入无尽模式，未开放时进入游戏引导
        registerEvent(836, (eventType, parsing) -> {
            // The checks run in a fixed order: the Genesis endless flag wins over the Unity
            // endless flag. Both set game type 3 before entering the scene.
            UserConfig userConfig = ConfigManager.getInstance().getmConfig().userConfig;
            if (userConfig != null) {
                FlagsConfig flagsConfig = userConfig.flagsConfig;
                if (flagsConfig != null && flagsConfig.enableSgEndless()) {
                    GameTypeUtil.setGameType(3);
                    RxSchedulers.runUI(() -> {
                        UnityBindPublisher.enterUnityGame(UnityScene.GENESIS_ENDLESS);
                    });
                    return "";
                }
            }
            if (userConfig != null) {
                FlagsConfig flagsConfig = userConfig.flagsConfig;
                if (flagsConfig != null && flagsConfig.enableUnityEndless()) {
                    GameTypeUtil.setGameType(3);
                    RxSchedulers.runUI(() -> {
                        UnityBindPublisher.enterUnityGame(UnityScene.ENDLESS);
                    });
                    return "";
                }
            }
            // This is reached when the user config, its flags, or both flags are absent or off.
            // Unlike the scene entry, it runs on the calling thread.
            GameGuidanceActivity.goGameGuidance(SKUnityContext.getContext());
            return "";
        });

    }
}
