/*
 * Holds the credentials and license settings for three voice back ends, grouped by the ZEGO, TRTC
 * and AGC suffixes on their names. It also picks the TRTC music license that belongs to the
 * running app package. The lookup table is filled once, in the static initializer, and is only
 * read after that. getAppMusicTrtcLicense asks PacketUtil for the current package name and checks
 * it against the table. It falls back to a single default license when no entry matches.
 */
package com.talvavia.snake.model.define.voice;

import com.talvavia.snake.lib.util.framework.PacketUtil;

import java.util.HashMap;

public final class VoiceDef {
    /**
     * The ZEGO pair has a numeric id and a string sign, so the two constants have different types.
     */
    public static final long APP_ID_ZEGO = 0L;
    public static final String APP_SIGN_ZEGO = "YOUR_ZEGO_APP_SIGN";

    /**
     * The TRTC id is an int, while the ZEGO id is a long, so callers that mix them must convert.
     */
    public static final int APP_ID_TRTC = 0;
    public static final String APP_SECRET_TRTC = "YOUR_TRTC_APP_SECRET";
    public static final String APP_MUSIC_KEY_TRTC = "YOUR_TRTC_MUSIC_KEY";
    /**
     * This is the default license, returned when the package name has no entry in
     * TRTC_MUSIC_LICENSES.
     */
    private static final String APP_MUSIC_LICENSE_TRTC = "https://license.vod2.myqcloud.com/license/v1/798203c26c5fab4928fa691e01111822/TXTambySDK.licence";
    // 包名 -> 音乐 license 地址
    private static final HashMap<String,String> TRTC_MUSIC_LICENSES = new HashMap<>();

    /**
     * The AGC values are kept as strings, including the app id.
     */
    public static final String APP_ID_AGC = "YOUR_AGC_APP_ID";
    public static final String API_KEY_AGC = "YOUR_AGC_API_KEY";
    public static final String CLIENT_ID_AGC = "YOUR_AGC_CLIENT_ID";

    /**
     * This secret is public static final like the others, so any class that can see VoiceDef can
     * read it.
     */
    public static final String CLIENT_SECRET_AGC = "YOUR_AGC_CLIENT_SECRET";

    static {
        // Each key is a full package name, and matching is exact string equality. A name that
        // differs by one character, or by a suffix, gets the default license instead. Because Java
        // runs class initialization once, before the first use of the class, every put here is
        // done before getAppMusicTrtcLicense can read the map.
        TRTC_MUSIC_LICENSES.put("com.talvavia.snake","https://license.vod2.myqcloud.com/license/v1/798203c26c5fab4928fa691e01111822/TXTambySDK.licence");
        TRTC_MUSIC_LICENSES.put("com.talvavia.snake.nearme.gamecenter","https://license.vod2.myqcloud.com/license/v1/d47403736c463ddf50eeda120494dc85/TXTambySDK.licence");
        TRTC_MUSIC_LICENSES.put("com.talvavia.snake.vivo","https://license.vod2.myqcloud.com/license/v1/6fc31f8709d53822f23a2a45d0be3512/TXTambySDK.licence");
        TRTC_MUSIC_LICENSES.put("com.talvavia.snake.huawei","https://license.vod2.myqcloud.com/license/v1/7f0abe3124c5ce417d82c8d6ee975367/TXTambySDK.licence");
        TRTC_MUSIC_LICENSES.put("com.talvavia.snake.tencent","https://license.vod2.myqcloud.com/license/v1/33e03fd4112607fc26beb7056717cba4/TXTambySDK.licence");
        TRTC_MUSIC_LICENSES.put("com.talvavia.snake.new.mi","https://license.vod2.myqcloud.com/license/v1/4aa794fda8900508b4ff60ea2e1ca737/TXTambySDK.licence");
        TRTC_MUSIC_LICENSES.put("com.talvavia.snake.aligames","https://license.vod2.myqcloud.com/license/v1/c73adc40fc735bd40900c8de69f82d2c/TXTambySDK.licence");
        TRTC_MUSIC_LICENSES.put("com.talvavia.snake.baidu","https://license.vod2.myqcloud.com/license/v1/d12ffcdcdd5091c7f3ea23b59786d00a/TXTambySDK.licence");
        TRTC_MUSIC_LICENSES.put("com.talvavia.snake.mz","https://license.vod2.myqcloud.com/license/v1/02d9ff56654e56099bdee02596014f9f/TXTambySDK.licence");
        TRTC_MUSIC_LICENSES.put("com.talvavia.snake.qihoo","https://license.vod2.myqcloud.com/license/v1/3f93d3025db0961535dbb98946db4181/TXTambySDK.licence");
        TRTC_MUSIC_LICENSES.put("com.talvavia.snake.aorayyh","https://license.vod2.myqcloud.com/license/v1/9b2d3048aa899d409fd1be6ab6ba5324/TXTambySDK.licence");
        TRTC_MUSIC_LICENSES.put("com.talvavia.snake.jinli","https://license.vod2.myqcloud.com/license/v1/87f8434ea788412d85be75cd85c9efd9/TXTambySDK.licence");
        TRTC_MUSIC_LICENSES.put("com.talvavia.snake.coolpad","https://license.vod2.myqcloud.com/license/v1/04c15ffd2b5503b1bc3783a211f6c182/TXTambySDK.licence");
        // This key is spelled differently from the others, so only a package with exactly this
        // name picks up this entry.
        TRTC_MUSIC_LICENSES.put("com.talvavia.snakegame.lenovo","https://license.vod2.myqcloud.com/license/v1/ac9b8630a778544ac09d6c3158bc107d/TXTambySDK.licence");
        TRTC_MUSIC_LICENSES.put("com.talvavia.snake.anzhi","https://license.vod2.myqcloud.com/license/v1/422bdddc44a695b97483c5cd3d41068e/TXTambySDK.licence");
        TRTC_MUSIC_LICENSES.put("com.talvavia.snake.jrtt","https://license.vod2.myqcloud.com/license/v1/f397eb629e237fbd39df36dfafe1cc8d/TXTambySDK.licence");
        TRTC_MUSIC_LICENSES.put("com.talvavia.snake.mi","https://license.vod2.myqcloud.com/license/v1/689e4071d3e19136d169ac011c7ee606/TXTambySDK.licence");
        TRTC_MUSIC_LICENSES.put("com.talvavia.snake.leshi","https://license.vod2.myqcloud.com/license/v1/5dc922ff1f035bccaa786bb66988bfef/TXTambySDK.licence");
        TRTC_MUSIC_LICENSES.put("com.talvavia.snake.bytedance.gamecenter","https://license.vod2.myqcloud.com/license/v1/1b6c36185ddc642e060f5ad10ddb382d/TXTambySDK.licence");
        TRTC_MUSIC_LICENSES.put("com.talvavia.snake.kuaishou","https://license.vod2.myqcloud.com/license/v1/2ead8e83285a3409dc941538e6372702/TXTambySDK.licence");
        TRTC_MUSIC_LICENSES.put("com.talvavia.snake.momofish","https://license.vod2.myqcloud.com/license/v1/9a2bafec01aba94e44fa2c869ee04f39/TXTambySDK.licence");
        TRTC_MUSIC_LICENSES.put("com.talvavia.snake.car.huawei","https://license.vod2.myqcloud.com/license/v1/89ae38cbe949020fef1ab912a049b8cf/TXTambySDK.licence");
        TRTC_MUSIC_LICENSES.put("com.talvavia.snake.honor","https://license.vod2.myqcloud.com/license/v1/50c409c85047f0d1ca9be69f8addd874/TXTambySDK.licence");
        TRTC_MUSIC_LICENSES.put("com.talvavia.snake.bilibili","https://license.vod2.myqcloud.com/license/v1/53566b0ca93bc2d466c6e2ecc292dd2a/TXTambySDK.licence");
    }

    /**
     * The result is never null, because a missed lookup is replaced by the default license.
     */
    public static String getAppMusicTrtcLicense(){
        // HashMap.get returns null for a null name or an unknown name, and either case leads to
        // the fallback on the next line.
        String license = TRTC_MUSIC_LICENSES.get(PacketUtil.getPacketName());
        return license == null ? APP_MUSIC_LICENSE_TRTC : license;
    }
}
