/*
 * Collects a context, link and source code, then passes them to the ICommAssembly service from
 * AssemblyServer to perform the jump.
 */
package com.talvavia.snake.module.jump;

import android.content.Context;
import android.net.Uri;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.assembly.module.comm.IJumpListener;

public final class JumpBuilder {
    private Context context;
    private Uri link;
    private int from;

    public JumpBuilder(Context context) {
        this.context = context;
    }

    /**
     * setUri must be called first, since the link is turned into a string here; from stays 0
     * unless setFrom is called.
     */
    public void jump(IJumpListener listener) {
        ICommAssembly commAssembly = AssemblyServer.get(ICommAssembly.class);
        commAssembly.doJump(context, link.toString(), from, listener);
    }


    public JumpBuilder setFrom(int from) {
        this.from = from;
        return this;
    }

    public JumpBuilder setUri(Uri link) {
        this.link = link;
        return this;
    }
}
