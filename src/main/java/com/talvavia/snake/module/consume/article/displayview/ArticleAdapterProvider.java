/*
 * Maps a scene code to the list adapter for that scene: 4, 5 and 7 each return a new adapter of
 * their own. Any other code returns null, so callers must handle a missing adapter.
 */
package com.talvavia.snake.module.consume.article.displayview;

import com.talvavia.snake.lib.widget.SKBaseAdapter;
import com.talvavia.snake.module.consume.article.robcoinstore.contentview.adapter.RobCoinAdapter;
import com.talvavia.snake.module.olgame.chooseSkin.ChooseSkinAdapter;
import com.talvavia.snake.module.olgame.chooseSkin.ChooseTeamSkinAdapter;

public class ArticleAdapterProvider {
    int fromSecne;

    public ArticleAdapterProvider(int fromScene){
        this.fromSecne = fromScene;
    }

    public SKBaseAdapter createAdapter(){
        switch (fromSecne){
            case 4:
                return new RobCoinAdapter();
            case 5:
                return new ChooseSkinAdapter();
            case 7:
                return new ChooseTeamSkinAdapter();
            default:
                return null;
        }
    }
}
