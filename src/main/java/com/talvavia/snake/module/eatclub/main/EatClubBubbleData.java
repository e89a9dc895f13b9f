/*
 * Picks the bubble text for the current skin stage from the first progress number, where 100 or
 * more counts as full. Each stage has its own thresholds, and an unknown stage gives an empty
 * string.
 */
package com.talvavia.snake.module.eatclub.main;

import com.talvavia.snake.model.entity.article.good.articleModel.base.CollectProgress;

public class EatClubBubbleData {
    public static String getBubbleText(int type, CollectProgress collectProgress) {
        // Requires a non-null collectProgress whose progress array has at least one element.
        int progress = collectProgress.getProgressNumber()[0];
        String result = "";
        /*在幼儿园
         <50, ""
         <100, "今天任务完成的真棒，明天再完成任务就能集齐皮肤啦"
         >=100, "恭喜你集齐了碎片，快去合成皮肤吧"
         在小学
         <50, "只要继续完成任务，我就能升级，变得更好看哦"
         <100, "我要经常去参加寻宝，那里有很多跟我一样的小伙伴"
         >=100, "太棒了，我可以升级了，快去升级吧"
         在中学
         <30, "我照了照镜子，感觉更好看了"
         <60, "感觉又成长了一点，好想快快长大"
         <100, "我有一个好消息，完成明天的任务，我就满级了"
         >=100, "太棒了，终于集齐碎片了，快去升级吧"
         大学
         >=100, "恭喜你将皮肤升到最高等级！"
         * */
        switch (type) {
            // Example: type 0 with progress 49 gives the empty string, so this stage shows no
            // bubble below 50.
            case 0:
                //幼儿园
                if (progress < 50) {
                    result = "";
                } else if (progress < 100) {
                    result = "今天任务完成的真棒，明天再完成任务就能集齐皮肤啦";
                } else {
                    result = "恭喜你集齐了碎片，快去合成皮肤吧";
                }
                break;
            case 1:
                //小学
                if (progress < 50) {
                    result = "只要继续完成任务，我就能升级，变得更好看哦";
                } else if (progress < 100) {
                    result = "我要经常去参加寻宝，那里有很多跟我一样的小伙伴";
                } else {
                    result = "太棒了，我可以升级了，快去升级吧";
                }
                break;
            // Example: type 2 with progress 45 fails the first check (45 is not below 30) and
            // passes the second (45 is below 60), so it gives the second message.
            case 2:
                //中学
                if (progress < 30) {
                    result = "我照了照镜子，感觉更好看了";
                } else if (progress < 60) {
                    result = "感觉又成长了一点，好想快快长大";
                } else if (progress < 100) {
                    result = "我有一个好消息，完成明天的任务，我就满级了";
                } else {
                    result = "太棒了，终于集齐碎片了，快去升级吧";
                }
                break;
            // The last stage ignores progress and always gives the same text.
            case 3:
                //大学
                result = "恭喜你将皮肤升到最高等级！";
                break;
        }
        return result;
    }
}
