/*
 * Fans engine events out to every registered adapter. Each callback takes the list's monitor,
 * iterates in registration order and forwards the same arguments to each non-null adapter.
 * register, unregister and clear take the same monitor, so list changes and event delivery never
 * interleave across threads. Because the list is copy-on-write, an adapter that registers or
 * unregisters from inside a callback on the same thread re-enters the monitor. The loop in
 * progress keeps its snapshot, and the change applies from the next event.
 */
package com.talvavia.voice;

import com.talvavia.voice.internal.EngineEventHandlerAdapter;
import com.talvavia.voice.internal.IEngineEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class SkEngineEventHandler implements IEngineEventHandler {

    /**
     * Holds adapters typed as EngineEventHandlerAdapter but called through IEngineEventHandler.
     * Duplicates are kept out by register.
     */
    private final List<EngineEventHandlerAdapter> engineEventHandlerList = new CopyOnWriteArrayList<>();

    @Override
    public void onDebugError(int error, String roomId, String msg) {
        synchronized (engineEventHandlerList) {
            for (IEngineEventHandler handler : engineEventHandlerList) {
                // register adds null on a first call with null, and this check skips that entry
                // during delivery.
                if (handler != null) {
                    handler.onDebugError(error, roomId, msg);
                }
            }
        }
    }

    @Override
    public void onLocalSoundLevelUpdate(float levelDB) {
        synchronized (engineEventHandlerList) {
            for (IEngineEventHandler handler : engineEventHandlerList) {
                if (handler != null) {
                    handler.onLocalSoundLevelUpdate(levelDB);
                }
            }
        }
    }

    /**
     * Every adapter receives the same map instance, so a change one adapter makes is visible to
     * the adapters after it.
     */
    @Override
    public void onRemoteSoundLevelUpdate(HashMap<String, Float> soundLevels) {
        synchronized (engineEventHandlerList) {
            for (IEngineEventHandler handler : engineEventHandlerList) {
                if (handler != null) {
                    handler.onRemoteSoundLevelUpdate(soundLevels);
                }
            }
        }
    }

    /**
     * Every adapter receives the same JSONObject, so its contents can differ between adapters if
     * one of them modifies it.
     */
    @Override
    public void onRoomConnected(String roomId, int errorCode, JSONObject extendedData) {
        synchronized (engineEventHandlerList) {
            for (IEngineEventHandler handler : engineEventHandlerList) {
                if (handler != null) {
                    handler.onRoomConnected(roomId, errorCode, extendedData);
                }
            }
        }
    }

    @Override
    public void onRoomConnecting(String roomId, int errorCode, JSONObject extendedData) {
        synchronized (engineEventHandlerList) {
            for (IEngineEventHandler handler : engineEventHandlerList) {
                if (handler != null) {
                    handler.onRoomConnecting(roomId, errorCode, extendedData);
                }
            }
        }
    }

    @Override
    public void onRoomDisconnected(String roomId, int errorCode, JSONObject extendedData) {
        synchronized (engineEventHandlerList) {
            for (IEngineEventHandler handler : engineEventHandlerList) {
                if (handler != null) {
                    handler.onRoomDisconnected(roomId, errorCode, extendedData);
                }
            }
        }
    }

    @Override
    public void onRoomStreamAdd(String roomId, String userId, JSONObject streamInfo) {
        synchronized (engineEventHandlerList) {
            for (IEngineEventHandler handler : engineEventHandlerList) {
                if (handler != null) {
                    handler.onRoomStreamAdd(roomId, userId, streamInfo);
                }
            }
        }
    }

    @Override
    public void onRoomStreamDelete(String roomId, String streamId, JSONObject info) {
        synchronized (engineEventHandlerList) {
            for (IEngineEventHandler handler : engineEventHandlerList) {
                if (handler != null) {
                    handler.onRoomStreamDelete(roomId, streamId, info);
                }
            }
        }
    }

    @Override
    public void onRoomUserAdd(String roomId, String streamId, JSONObject streamInfo) {
        synchronized (engineEventHandlerList) {
            for (IEngineEventHandler handler : engineEventHandlerList) {
                if (handler != null) {
                    handler.onRoomUserAdd(roomId, streamId, streamInfo);
                }
            }
        }
    }

    @Override
    public void onRoomUserDelete(String roomId, String userId, JSONObject streamInfo) {
        synchronized (engineEventHandlerList) {
            for (IEngineEventHandler handler : engineEventHandlerList) {
                if (handler != null) {
                    handler.onRoomUserDelete(roomId, userId, streamInfo);
                }
            }
        }
    }

    @Override
    public void onSwitchPushStreamChannel(String roomId, int errorCode, JSONObject extendedData) {
        synchronized (engineEventHandlerList) {
            for (IEngineEventHandler handler : engineEventHandlerList) {
                if (handler != null) {
                    handler.onSwitchPushStreamChannel(roomId, errorCode, extendedData);
                }
            }
        }
    }

    /**
     * Duplicates are judged by equals, so registering the same adapter twice still delivers each
     * event to it once.
     */
    public void register(EngineEventHandlerAdapter handler) {
        synchronized (engineEventHandlerList) {
            // The check and the add share one lock, so two threads cannot both add the same
            // adapter.
            if (!engineEventHandlerList.contains(handler)) {
                engineEventHandlerList.add(handler);
            }
        }
    }

    /**
     * Removes the first equal element; an adapter that was never registered leaves the list
     * unchanged.
     */
    public void unregister(EngineEventHandlerAdapter handler) {
        synchronized (engineEventHandlerList) {
            engineEventHandlerList.remove(handler);
        }
    }

    /**
     * After this, events reach no one until register is called again.
     */
    public void clear() {
        synchronized (engineEventHandlerList) {
            engineEventHandlerList.clear();
        }
    }
}
