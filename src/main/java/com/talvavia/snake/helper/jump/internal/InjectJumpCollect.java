/*
 * Keeps a lookup table from link host names to jump handler instances. The constructor creates
 * each handler once and stores it under an upper-case key. getJump upper-cases the host it is
 * given and returns the stored instance, or null when no key matches. Entries are created eagerly
 * and only the constructor writes to the map, so repeated lookups through one collector hand back
 * the same shared object for a host. Callers receive it as a plain Object to cast.
 */
package com.talvavia.snake.helper.jump.internal;

import com.talvavia.snake.helper.jump.internal.game.ARGameJump;
import com.talvavia.snake.helper.jump.internal.game.ChallengeJump;
import com.talvavia.snake.helper.jump.internal.game.EndlessJump;
import com.talvavia.snake.helper.jump.internal.game.EndlessOldJump;
import com.talvavia.snake.helper.jump.internal.game.EndlessUnityJump;
import com.talvavia.snake.helper.jump.internal.game.EscJump;
import com.talvavia.snake.helper.jump.internal.game.GameReplayJump;
import com.talvavia.snake.helper.jump.internal.game.LimitJump;
import com.talvavia.snake.helper.jump.internal.game.LittleGameJump;
import com.talvavia.snake.helper.jump.internal.game.OlEndlessJump;
import com.talvavia.snake.helper.jump.internal.game.PlantJump;
import com.talvavia.snake.helper.jump.internal.game.RaceMatchJump;
import com.talvavia.snake.helper.jump.internal.game.RobCoinJump;
import com.talvavia.snake.helper.jump.internal.game.TeamJump;
import com.talvavia.snake.helper.jump.internal.game.TeamKillJump;
import com.talvavia.snake.helper.jump.internal.game.TeamMeleeJump;
import com.talvavia.snake.helper.jump.internal.game.U3DJump;
import com.talvavia.snake.helper.jump.internal.game.UnityGameJump;
import com.talvavia.snake.helper.jump.internal.view.ActivityCenterJump;
import com.talvavia.snake.helper.jump.internal.view.AssistantJump;
import com.talvavia.snake.helper.jump.internal.view.BackpackJump;
import com.talvavia.snake.helper.jump.internal.view.BindPhoneJump;
import com.talvavia.snake.helper.jump.internal.view.CartonBannerJump;
import com.talvavia.snake.helper.jump.internal.view.ChangeNickNameJump;
import com.talvavia.snake.helper.jump.internal.view.ChargeTabJump;
import com.talvavia.snake.helper.jump.internal.view.ChatViewJump;
import com.talvavia.snake.helper.jump.internal.view.CheckInTabJump;
import com.talvavia.snake.helper.jump.internal.view.ChurchTabJump;
import com.talvavia.snake.helper.jump.internal.view.CuisinesJump;
import com.talvavia.snake.helper.jump.internal.view.DrawCardJump;
import com.talvavia.snake.helper.jump.internal.view.EatClubJump;
import com.talvavia.snake.helper.jump.internal.view.EventTabJump;
import com.talvavia.snake.helper.jump.internal.view.FirstChargeJump;
import com.talvavia.snake.helper.jump.internal.view.GiftLightUpDetailViewJump;
import com.talvavia.snake.helper.jump.internal.view.GiftWallJump;
import com.talvavia.snake.helper.jump.internal.view.HappyKsTabJump;
import com.talvavia.snake.helper.jump.internal.view.HappyPropTabJump;
import com.talvavia.snake.helper.jump.internal.view.HappySkinTabJump;
import com.talvavia.snake.helper.jump.internal.view.HatchEggJump;
import com.talvavia.snake.helper.jump.internal.view.IDCertifyJump;
import com.talvavia.snake.helper.jump.internal.view.ItemDetailViewJump;
import com.talvavia.snake.helper.jump.internal.view.LoginJump;
import com.talvavia.snake.helper.jump.internal.view.OneRmbPackJump;
import com.talvavia.snake.helper.jump.internal.view.PieceActivityJump;
import com.talvavia.snake.helper.jump.internal.view.ProfileJump;
import com.talvavia.snake.helper.jump.internal.view.ProgramOutJump;
import com.talvavia.snake.helper.jump.internal.view.SendGiftViewJump;
import com.talvavia.snake.helper.jump.internal.view.SettingJump;
import com.talvavia.snake.helper.jump.internal.view.ShareImageJump;
import com.talvavia.snake.helper.jump.internal.view.SinaAppJump;
import com.talvavia.snake.helper.jump.internal.view.SocialTabJump;
import com.talvavia.snake.helper.jump.internal.view.StoreItemPreViewJump;
import com.talvavia.snake.helper.jump.internal.view.StoreJump;
import com.talvavia.snake.helper.jump.internal.view.SystemBrowserJump;
import com.talvavia.snake.helper.jump.internal.view.TrialJump;
import com.talvavia.snake.helper.jump.internal.view.UploadAvatarTabJump;
import com.talvavia.snake.helper.jump.internal.view.VoiceRoomCardJump;
import com.talvavia.snake.helper.jump.internal.view.VoiceRoomJump;
import com.talvavia.snake.helper.jump.internal.view.VoiceRoomLinkJump;
import com.talvavia.snake.helper.jump.internal.view.VoiceRoomRankJump;
import com.talvavia.snake.helper.jump.internal.view.VoiceRoomVipCardJump;
import com.talvavia.snake.helper.jump.internal.view.WebActivityJump;
import com.talvavia.snake.helper.jump.internal.view.WebBannerJump;
import com.talvavia.snake.helper.jump.internal.view.WebFragmentJump;
import com.talvavia.snake.helper.jump.internal.view.ZhiTokenJump;

import java.util.HashMap;

public class InjectJumpCollect {

    /**
     * The key is the upper-case host and the value is the handler instance. The value type is
     * Object, so nothing here checks what kind of handler is stored.
     */
    private final HashMap<String, Object> injectMap = new HashMap<>();

    /**
     * Every key below is written in upper case, and getJump relies on that: a key containing a
     * lower-case letter could never be found, because lookups upper-case the host first. A new key
     * must also differ from the existing ones, since a second put with the same key replaces the
     * earlier handler without warning.
     */
    public InjectJumpCollect() {
        // toUpperCase leaves digits unchanged, so a host of "3dmode" becomes "3DMODE" and finds
        // this U3DJump entry.
        injectMap.put("3DMODE", new U3DJump());
        injectMap.put("LITTLEGAME", new LittleGameJump());
        injectMap.put("ESCAPEMODE", new EscJump());
        injectMap.put("ARSNAKE", new ARGameJump());
        injectMap.put("PLANT", new PlantJump());
        // The three INFINITE keys are separate entries matched on the whole key, so "infinitetab"
        // reaches EndlessJump further down, not this one.
        injectMap.put("INFINITEUNITYTAB", new EndlessUnityJump());
        injectMap.put("RACENORMALMODE", new RaceMatchJump());
        injectMap.put("LIMITTAB", new LimitJump());
        // Keys need not match the class name: a host of "happymode" yields this RobCoinJump
        // instance.
        injectMap.put("HAPPYMODE", new RobCoinJump());
        injectMap.put("UNITYGAME", new UnityGameJump());
        injectMap.put("GAMEREPLAY", new GameReplayJump());
        injectMap.put("QUALIFYING", new TeamJump());
        injectMap.put("TEAMMELEE", new TeamMeleeJump());
        injectMap.put("CHALLENGETAB", new ChallengeJump());
        injectMap.put("OLENDLESSMODE", new OlEndlessJump());
        injectMap.put("INFINITEOLDTAB", new EndlessOldJump());
        injectMap.put("INFINITETAB", new EndlessJump());
        injectMap.put("TEAMKILL", new TeamKillJump());
        injectMap.put("HAPPYPROPTAB", new HappyPropTabJump());
        injectMap.put("IDCERTIFY", new IDCertifyJump());
        injectMap.put("WEBFRAGMENT", new WebFragmentJump());
        injectMap.put("ITEMDETAIL", new ItemDetailViewJump());
        injectMap.put("CHURCHTAB", new ChurchTabJump());
        injectMap.put("FIRSTCHARGE", new FirstChargeJump());
        injectMap.put("CARTONBANNER", new CartonBannerJump());
        injectMap.put("PROFILE", new ProfileJump());
        injectMap.put("GIFTLIGHTUPDETAIL", new GiftLightUpDetailViewJump());
        // Likewise, "floatingtab" returns the CuisinesJump instance, not a class named after the
        // key.
        injectMap.put("FLOATINGTAB", new CuisinesJump());
        // Several keys share the VOICEROOM prefix. Because lookup is by exact key, "voiceroomrank"
        // returns VoiceRoomRankJump, and only the bare "voiceroom" returns VoiceRoomJump.
        injectMap.put("VOICEROOMRANK", new VoiceRoomRankJump());
        injectMap.put("STOREITEMVIEW", new StoreItemPreViewJump());
        injectMap.put("SHAREIMAGE", new ShareImageJump());
        injectMap.put("DRAWCARD", new DrawCardJump());
        injectMap.put("SINACLIENT", new SinaAppJump());
        injectMap.put("HAPPYSKINTAB", new HappySkinTabJump());
        injectMap.put("VOICEROOMVIPCARD", new VoiceRoomVipCardJump());
        injectMap.put("RMBCHARGE", new OneRmbPackJump());
        injectMap.put("EVENTTAB", new EventTabJump());
        injectMap.put("CHECKINTAB", new CheckInTabJump());
        injectMap.put("BINDPHONE", new BindPhoneJump());
        injectMap.put("ASSISTANT", new AssistantJump());
        injectMap.put("SOCIALTAB", new SocialTabJump());
        injectMap.put("LOGIN", new LoginJump());
        injectMap.put("HATCHEGG", new HatchEggJump());
        injectMap.put("HAPPYKSTAB", new HappyKsTabJump());
        injectMap.put("BACKPACK", new BackpackJump());
        injectMap.put("GIFTWALL", new GiftWallJump());
        injectMap.put("PIECEACTIVITY", new PieceActivityJump());
        injectMap.put("SYSTEMBROWSER", new SystemBrowserJump());
        injectMap.put("CHARGETAB", new ChargeTabJump());
        injectMap.put("ZHITOKEN", new ZhiTokenJump());
        injectMap.put("VOICEROOM", new VoiceRoomJump());
        injectMap.put("TRIAL", new TrialJump());
        injectMap.put("EATCLUB", new EatClubJump());
        injectMap.put("ACTIVITYCENTER", new ActivityCenterJump());
        // A host of "rename" resolves to ChangeNickNameJump.
        injectMap.put("RENAME", new ChangeNickNameJump());
        injectMap.put("VOICEROOMLINK", new VoiceRoomLinkJump());
        injectMap.put("STORE", new StoreJump());
        injectMap.put("SETTING", new SettingJump());
        injectMap.put("VOICEROOMCARD", new VoiceRoomCardJump());
        injectMap.put("WEBACTIVITY", new WebActivityJump());
        injectMap.put("PROGRAMOUT", new ProgramOutJump());
        injectMap.put("WEBBANNER", new WebBannerJump());
        injectMap.put("UPLOADAVATARTAB", new UploadAvatarTabJump());
        injectMap.put("CHAT", new ChatViewJump());
        // Each lookup of a host through this collector returns this same instance, so any state a
        // handler keeps carries over between jumps.
        injectMap.put("SENDGIFT", new SendGiftViewJump());
    }

    /**
     * Matches case-insensitively by upper-casing the host first. For example, "Store" becomes
     * "STORE" and returns the StoreJump instance, while "storeitemview" becomes "STOREITEMVIEW"
     * and returns StoreItemPreViewJump.
     */
    public Object getJump(String host) {
        // The host must not be null, because toUpperCase is called on it directly.
        host = host.toUpperCase();
        if (injectMap.containsKey(host)) {
            return injectMap.get(host);
        }
        // An unknown host falls through to here. For example, "sina" becomes "SINA", which is not
        // a key (the entry is SINACLIENT), so callers must handle a null result.
        return null;
    }
}
