/*
 * Keeps the list of preview snakes and draws them all through one shared MultiSprite. checkNode
 * must run before addSnake, because addSnake converts screen positions to GL units through that
 * sprite's engine. Each snake is built from a SnakeAddInfo with a shared placeholder nickname
 * texture, and its body is laid out upward from its last point.
 */
package com.talvavia.snake.preview.gl.robcoin;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.game.snake.SnakeAppear;
import com.talvavia.snake.game.snake.SnakeComponent;

import java.util.ArrayList;

public class SRenderManager {

    private ArrayList<SSnakeInfo> snakeInfos = new ArrayList<>();

    /**
     * Shared placeholder nickname texture passed to every SnakeComponent.
     */
    private GLTexture nickNull = new GLTexture(0, 0, 0);

    private MultiSprite bodyNode;

    public SRenderManager() {

    }

    public void addSnake(SnakeAddInfo addInfo) {
        SnakeComponent component = new SnakeComponent(nickNull, addInfo.skin_id);
        SnakeAppear snakeAppear = new SnakeAppear(component);

        SSnakeInfo ssnakeInfo = new SSnakeInfo();
        ssnakeInfo.initSkin(snakeAppear);

        float define_snake_body_radius = addInfo.body_radius;
        float gl_define_snake_body_radius = bodyNode.glEngine().getPosController().toGlSize(define_snake_body_radius);
        ssnakeInfo.initBodyRadius(gl_define_snake_body_radius);

        // Half a radius is added to the tail y, and the head sits body_count - 1 spacings above;
        // e.g. radius 0.1 and 10 segments give spacing 0.14 and a head 1.26 above the tail.
        float gl_last_point_y = bodyNode.glEngine().getPosController().toGlY(addInfo.last_point_y) + gl_define_snake_body_radius / 2;
        // The radius must already be set, since the spacing is derived from it.
        float distance = ssnakeInfo.getPointDis();
        float gl_first_y = gl_last_point_y + (addInfo.body_count - 1) * distance;

        float gl_head_x = bodyNode.glEngine().getPosController().toGlX(addInfo.head_x);

        ssnakeInfo.initBodyPoints(gl_head_x,
                gl_first_y,
                addInfo.body_count);

        ssnakeInfo.setTailShow(addInfo.showTail);
        snakeInfos.add(ssnakeInfo);

    }

    public void checkNode(GLEngine glEngine) {
        if (bodyNode != null)
            return;

        bodyNode = glEngine.createMultiSprite(false);
        // Made once with room for 20 sprites, and shared by every snake that is drawn.
        bodyNode.setSpriteCount(10 * 2);
    }

    public void draw() {
        for (SSnakeInfo snakeInfo : snakeInfos) {
            snakeInfo.draw(bodyNode);
        }
    }

    public void remove(int i) {
        snakeInfos.remove(i);
    }

    public void removeAll() {
        snakeInfos.clear();
    }

}
