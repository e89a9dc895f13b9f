/*
 * Lets an activity hand FragmentUtil its FragmentManagerBase.
 */
package com.talvavia.snake.lib.widget.fragmentLib.impl;

import com.talvavia.snake.lib.widget.fragmentLib.FragmentManagerBase;

/**
 * 提供 FragmentManager
 */
public interface IFragmentManagerProvider {
    FragmentManagerBase getFragmentManagerBase();
}
