/*
 * Replays a recorded match by parsing its packets and feeding them to a PacketHandler and to
 * TransmitManager, doing all that work on its own looper thread. start() spawns the thread; run()
 * creates socketHandler there and then calls the start callback, and calls made before that are
 * dropped by isSocketThreadValid. loadFrameFile parses the record into matchFrame and a list of
 * frame actions; pu_match, rs_bindRelay and pu_start pass the match and synthetic start packets
 * on, and re_rq_frame hands out frames in batches and posts a progress event. release() clears the
 * state and quits the looper, ending the thread.
 */
package com.talvavia.snake.online.video;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talvavia.snake.model.eventbus.home.video.VideoProgressUpdateEvent;
import com.talvavia.snake.net.tcp.base.PacketHandler;
import com.talvavia.snake.net.tcp.base.ProtoPacker;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.eventbus.entity.ActionInfo;
import com.talvavia.snake.online.main.controller.GenuineUtil;
import com.talvavia.snake.online.main.controller.callback.TransmitManager;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description : 内部会单独开辟一个线程，在该线程下完成socket数据的同步请求
 *
 */
public class WConnectSocket implements Runnable {
    /**
     * Called on the new thread once socketHandler exists, so it can post the first tasks.
     */
    private Runnable afterRun;
    /**
     * Handler bound to the worker thread's looper; set in run(), so it is null until the thread
     * has started.
     */
    private Handler socketHandler;
    private Thread socketThread;

    //回放信息
    private PacketHandler mPacketHandler = new PacketHandler();
    /**
     * Frame actions parsed from the record, with action2Index the next one re_rq_frame will send;
     * posted tasks read and change both.
     */
    private ArrayList<ActionInfo> action2Frames = new ArrayList<>();
    /**
     * Match packet from the record's first block; null until a file loads and again after
     * release().
     */
    private GamePackets.pu_match matchFrame = null;
    private int action2Index = 0;



    /**
     * 加载帧数据文件
     */
    public void loadFrameFile(final String filePath){
        if(!isSocketThreadValid()){
            return;
        }
        // The read runs on the worker thread; a failed read is only printed, and whatever was
        // parsed before the failure stays in place.
        socketHandler.post(() -> {
            InputStream is = null;
            try {
                is = new FileInputStream(filePath);
                analysisInputStream(is);
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                if(is != null){
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 对该inputstream进行协议包解析
     */
    private void analysisInputStream(InputStream inputStream) throws IOException {
        // Record layout: two blocks, each a 4-byte little-endian length followed by that many
        // bytes of a packed game message, first pu_match, then pu_action2. Little-endian means the
        // first header byte is the lowest, so bytes 16, 0, 0, 0 read as 16.
        byte[] head = new byte[4];
        readFully(inputStream, head);
        ByteBuffer wrapBefore = ByteBuffer.wrap(head);
        int dataLengthBefore = wrapBefore.order(ByteOrder.LITTLE_ENDIAN).getInt();
        checkDataLength(inputStream, dataLengthBefore);
        byte[] dataBefore = new byte[dataLengthBefore];
        readFully(inputStream, dataBefore);
        matchFrame = (GamePackets.pu_match) ProtoPacker.unpackGame(dataBefore);


        readFully(inputStream, head);
        ByteBuffer wrapAfter = ByteBuffer.wrap(head);
        int dataLengthAfter = wrapAfter.order(ByteOrder.LITTLE_ENDIAN).getInt();
        checkDataLength(inputStream, dataLengthAfter);
        byte[] dataAfter = new byte[dataLengthAfter];
        readFully(inputStream, dataAfter);
        // The previous frame list and position are replaced only here, after the second block has
        // been read in full.
        action2Frames.clear();
        action2Index = 0;
        GamePackets.pu_action2 packetAction2 = (GamePackets.pu_action2) ProtoPacker.unpackGame(dataAfter);
        List<GamePackets.frameCommand2> cmdList = packetAction2.getFrameCommandListList();
        int size = cmdList.size();
        for(int i = 0; i < size; i++){
            // Each frame command becomes an ActionInfo up front, so re_rq_frame only slices the
            // list.
            ActionInfo actionInfo = mPacketHandler.parsePushEvent2(cmdList.get(i));
            action2Frames.add(actionInfo);
        }
    }

    /**
     * Rejects a negative length, or one larger than the stream reports as available, before a
     * buffer of that size is allocated.
     */
    private static void checkDataLength(InputStream inputStream, int length) throws IOException {
        if (length < 0 || length > inputStream.available()) {
            throw new IOException("invalid packet length: " + length);
        }
    }

    /**
     * A single read may return fewer bytes than asked, so it loops until the buffer is full;
     * reaching end of stream first raises EOFException.
     */
    private static void readFully(InputStream inputStream, byte[] buffer) throws IOException {
        int offset = 0;
        while (offset < buffer.length) {
            int n = inputStream.read(buffer, offset, buffer.length - offset);
            if (n < 0) {
                throw new EOFException();
            }
            offset += n;
        }
    }

    /**
     * 当前消息池要复现的进度百分比
     */
    private int getProgress(){
        if(action2Frames == null){
            return 0;
        }
        // With 200 frames and action2Index 100 this gives 50. It is only reached after re_rq_frame
        // has checked the list is non-empty.
        return (int) (action2Index/(action2Frames.size()*1.0f) * 100);
    }

    /**
     * 广播
     */
    public void pu_match(){
        if(!isSocketThreadValid()){
            return;
        }
        // Does nothing while no record has loaded.
        socketHandler.post(() -> {
            if (matchFrame == null) {
                return;
            }
            mPacketHandler.pu_match(matchFrame);
        });
    }

    /**
     * 广播 游戏开始
     */
    public void pu_start(){
        if(!isSocketThreadValid()){
            return;
        }
        // Synthetic start packet: render delay 2, turn time 55 and the current time as start, the
        // same start info rs_bindRelay sends.
        socketHandler.post(() -> {
            GamePackets.pu_start.Builder builder = GamePackets.pu_start.newBuilder();
            GamePackets.startInfo.Builder startInfoBuilder = GamePackets.startInfo.newBuilder();
            startInfoBuilder.setRenderDelay(2);
            startInfoBuilder.setStartTime(System.currentTimeMillis());
            startInfoBuilder.setTurnTime(55);
            builder.setStartInfo(startInfoBuilder);
            mPacketHandler.pu_start(builder.build());
        });
    }

    /**
     * 主要是广播pu_action2
     * @param readCount 有relay下发 该次需要广播多少帧
     */
    public void re_rq_frame(final int readCount){
        if(!isSocketThreadValid()){
            return;
        }
        // Sends at most readCount frames from action2Index onward as one list: readCount 3 with 2
        // frames left sends 2 and leaves isHasMoreFrame false. A readCount of 0 or less sends an
        // empty list and still posts progress; with no frames left nothing is sent.
        socketHandler.post(() -> {
            if (action2Frames == null || action2Frames.isEmpty() || !isHasMoreFrame()) {
                return;
            }

            ArrayList<ActionInfo> actionInfos = new ArrayList<>();
            int frameNeedCount = readCount;
            while(action2Index < action2Frames.size() && frameNeedCount > 0){
                actionInfos.add(action2Frames.get(action2Index));
                action2Index++;
                frameNeedCount--;
            }
            if(actionInfos.size() > 1){
                Log.e("nightq","actionInfos.size "+actionInfos.size());
            }
            TransmitManager.getInstance().onGLPushAction2(actionInfos);
            //广播进度
            EventBus.getDefault().post(new VideoProgressUpdateEvent(getProgress()));
        });
    }

    /**
     * 释放所有引用for内存释放
     */
    public void release(){
        // Cleanup is posted, so tasks already queued run first; quitting the looper lets run()
        // return and the thread end. Before run() has created the handler this does nothing.
        if(socketHandler != null){
            socketHandler.post(() -> {
                action2Index = 0;
                matchFrame = null;
                action2Frames.clear();
                socketHandler.getLooper().quit();
            });
        }
    }

    /**
     * 移除回调
     */
    public void removeCallbacks(Runnable runnable){
        // Drops only pending posts of this exact Runnable from the worker queue.
        if(!isSocketThreadValid()){
            return;
        }
        socketHandler.removeCallbacks(runnable);
    }

    /**
     * 关联桥接
     */
    public void rs_bindRelay(){
        if(!isSocketThreadValid()){
            return;
        }
        // Synthetic bind reply: code 200, uid 0, a sid from GenuineUtil.nextInt(), state 2, plus
        // the same start info as pu_start.
        socketHandler.post(() -> {
            GamePackets.rs_bindRelay.Builder builder = GamePackets.rs_bindRelay.newBuilder();
            builder.setCode(200);
            builder.setPlayerUid(0);
            builder.setPlayerSid(GenuineUtil.nextInt());
            builder.setDesc("");
            builder.setState(2);
            GamePackets.startInfo.Builder startInfoBuilder = GamePackets.startInfo.newBuilder();
            startInfoBuilder.setRenderDelay(2);
            startInfoBuilder.setStartTime(System.currentTimeMillis());
            startInfoBuilder.setTurnTime(55);
            builder.setStartInfo(startInfoBuilder);
            mPacketHandler.rs_bindRelay(builder.build());
        });
    }

    @Override
    public void run() {
        // The looper must be prepared before the Handler is built, and afterRun runs before loop()
        // blocks, so its posts wait in the queue until the loop starts.
        Looper.prepare();
        socketHandler = new Handler(Looper.myLooper());
        if(afterRun != null){
            afterRun.run();
        }
        Looper.loop();
    }

    /**
     * afterRun is stored before the thread starts so run() sees it.
     */
    public void start(Runnable runnable){
        this.afterRun = runnable;
        socketThread = new Thread(this,"wgame");
        socketThread.start();
    }

    /**
     * 0 when no frame was loaded (a record cut short).
     */
    public int getLastTurnNum(){
        if(action2Frames == null || action2Frames.isEmpty()){
            return 0;
        }else {
            return action2Frames.get(action2Frames.size()-1).turnNum;
        }
    }

    /**
     * Reads the list and index on the calling thread, not through the handler.
     */
    public boolean isHasMoreFrame(){
        return action2Frames != null && action2Index < action2Frames.size();
    }

    /**
     * False until run() has created the handler, and once the thread has ended.
     */
    public boolean isSocketThreadValid(){
        return socketThread != null && socketThread.isAlive() && socketHandler != null;
    }

    /**
     * Returns false instead of posting when the worker is not ready.
     */
    public boolean post(Runnable runnable){
        return isSocketThreadValid() && socketHandler.post(runnable);
    }

    public boolean postDelayed(Runnable runnable,long delay){
        return isSocketThreadValid() && socketHandler.postDelayed(runnable,delay);
    }
}
