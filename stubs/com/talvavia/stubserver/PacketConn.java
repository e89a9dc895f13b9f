// Stand-in for the game's TCP servers (match server and relay): one framed TCP connection as the
// app's socket layer speaks it. A frame is a little-endian u32 length (2 + body), a little-endian
// u16 type id (net/tcp/base/DictionaryConfig) and a GamePackets protobuf body; the app's own
// ProtoPacker packs and parses them.
package com.talvavia.stubserver;

import com.google.protobuf.GeneratedMessageV3;
import com.talvavia.snake.net.tcp.base.ProtoPacker;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.function.BiConsumer;

class PacketConn {
    final Socket socket;
    private final OutputStream out;
    /** What the server keeps about the peer (uid for the match server, player for the relay). */
    volatile Object owner;

    PacketConn(Socket socket) throws IOException {
        this.socket = socket;
        this.socket.setTcpNoDelay(true);
        this.out = socket.getOutputStream();
    }

    /** Reads frames until the peer closes; each parsed packet goes to handler, then onClose runs. */
    void startReading(String name, BiConsumer<PacketConn, GeneratedMessageV3> handler, Runnable onClose) {
        Thread t = new Thread(() -> {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] head = new byte[4];
                while (true) {
                    in.readFully(head);
                    int len = (head[0] & 0xff) | (head[1] & 0xff) << 8 | (head[2] & 0xff) << 16 | (head[3] & 0xff) << 24;
                    if (len < 2) {
                        continue;
                    }
                    byte[] frame = new byte[len];
                    in.readFully(frame);
                    GeneratedMessageV3 packet = ProtoPacker.unpackGame(frame);
                    if (packet != null) {
                        try {
                            handler.accept(this, packet);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (IOException e) {
                // peer closed
            } finally {
                close();
                onClose.run();
            }
        }, name);
        t.setDaemon(true);
        t.start();
    }

    void send(GeneratedMessageV3 packet) {
        byte[] data = ProtoPacker.packTcp(packet);
        synchronized (out) {
            try {
                out.write(data);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    boolean isOpen() {
        return !socket.isClosed();
    }
}
