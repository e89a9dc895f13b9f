/*
 * Recycles OPointInfo objects on a stack behind one lazily created shared instance. initPool
 * preloads 300 objects. onFrame adds 3 more per call while the stack holds fewer than 300. pop
 * falls back to a new object when the stack is empty. push resets the point before storing it and
 * does not cap the stack's size.
 */
package com.talvavia.snake.online.main.game;

import java.util.Stack;

public class OPointInfoPool {
    private Stack<OPointInfo> poolRecycle=new Stack<>();
    /**
     * The frame argument is not read. The refill depends only on the stack size.
     */
    public void onFrame(int frame){
       if (poolRecycle.size()<CacheCount){
           for (int i=0;i<3;i++) {
               poolRecycle.add(new OPointInfo());
           }
       }
    }
   public OPointInfo pop(){
       if (poolRecycle.size()>0){
           return poolRecycle.pop();
       }
       return new OPointInfo();
   }
   public void push(OPointInfo p){
       if (p==null)return;
       p.reset();
       poolRecycle.push(p);
   }
   public static OPointInfoPool getInstance(){
       return SingleHolder.holder;
   }
   public void initPool(){
       for (int i=0;i<CacheCount;i++) {
           poolRecycle.add(new OPointInfo());
       }
   }
   public void release(){
       poolRecycle.clear();
   }


    private static final  int CacheCount=300;
    private static class SingleHolder{
        private static final OPointInfoPool holder=new OPointInfoPool();
    }
}
