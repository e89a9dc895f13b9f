/*
 * Source-only int constants for the flow phases; their numeric order matters, since showMatchView
 * tests flowState with < MatchSuccess and >= GameOver.
 */
package com.talvavia.snake.module.olgame.uilogic.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.LOCAL_VARIABLE, ElementType.PARAMETER})
public @interface GameFlowState {
    int None = 0;
    int MatchTeam = 1;
    int Matching = 2;
    int MatchSuccess = 3;
    int GameStart = 4;
    int GameOver = 5;

}
