/*
 * Defines a cross-process interface for registering and unregistering IProcessCall objects and for
 * sending one message string to get a string answer, plus the Binder code that carries it.
 * Stub.asInterface returns the local object for a same-process binder and a Proxy for a foreign
 * one. The Proxy writes the descriptor and the arguments and transacts with code 1, 2 or 3, and
 * Stub.onTransact reads them back and dispatches to the subclass. Both ends must agree on the
 * descriptor and the code numbers. A process-wide fallback, installable once, answers when the
 * remote reports a code as unhandled.
 */
package com.talvavia.snake;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IProcessIPC extends IInterface {
    void registerCall(IProcessCall call) throws RemoteException;

    String send(String message) throws RemoteException;

    void unregisterCall(IProcessCall call) throws RemoteException;

    /**
     * No-op implementation: the register and unregister calls do nothing, and send and asBinder
     * return null.
     */
    public static class Default implements IProcessIPC {
        public Default() {
        }

        public void registerCall(IProcessCall call) throws RemoteException {
        }

        public void unregisterCall(IProcessCall call) throws RemoteException {
        }

        public String send(String message) throws RemoteException {
            return null;
        }

        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * A subclass implements the three methods; Binder delivers incoming transactions to them via
     * onTransact.
     */
    public abstract static class Stub extends Binder implements IProcessIPC {
        private static final String DESCRIPTOR = "com.talvavia.snake.IProcessIPC";
        /**
         * These numbers are shared with onTransact's cases and the Proxy's transact calls, so all
         * three must change together.
         */
        static final int TRANSACTION_registerCall = 1;
        static final int TRANSACTION_unregisterCall = 2;
        static final int TRANSACTION_send = 3;

        public Stub() {
            // Attaching this object under the descriptor makes queryLocalInterface return it in
            // the same process, avoiding Parcel round trips.
            this.attachInterface(this, "com.talvavia.snake.IProcessIPC");
        }

        public static IProcessIPC asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.talvavia.snake.IProcessIPC");
                // An object found under the descriptor is returned as is; otherwise the binder is
                // wrapped in a fresh Proxy.
                return localInterface != null && localInterface instanceof IProcessIPC ? (IProcessIPC)localInterface : new Proxy(binder);
            }
        }

        /**
         * The single fallback is stored in a static field used by every Proxy; once one is set,
         * any further call throws, and a null first argument returns false without storing
         * anything.
         */
        public static boolean setDefaultImpl(IProcessIPC impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IProcessIPC getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * Each case verifies the interface token first, then reads the arguments in the Proxy's
         * write order.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String result;
            switch(code) {
                case 1:
                    data.enforceInterface("com.talvavia.snake.IProcessIPC");
                    // The callback arrives as a binder; a null binder becomes a null IProcessCall
                    // passed to registerCall.
                    this.registerCall(IProcessCall.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.talvavia.snake.IProcessIPC");
                    // unregisterCall receives an IProcessCall built from the binder in the Parcel.
                    this.unregisterCall(IProcessCall.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.talvavia.snake.IProcessIPC");
                    // Only one string is read, matching the single writeString in Proxy.send.
                    result = this.send(data.readString());
                    // The status is written before the result so the Proxy's readException and
                    // readString line up.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                // IBinder.INTERFACE_TRANSACTION: replies with the descriptor so the binder can
                // report its interface.
                case 1598968902:
                    reply.writeString("com.talvavia.snake.IProcessIPC");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Client-side implementation that makes each method a blocking transaction on the remote
         * binder.
         */
        private static class Proxy implements IProcessIPC {
            public static IProcessIPC sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public void registerCall(IProcessCall call) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.talvavia.snake.IProcessIPC");
                    data.writeStrongBinder(call != null ? call.asBinder() : null);
                    // Flags 0 wait for the reply; a false return means code 1 went unhandled
                    // remotely.
                    boolean handled = this.mRemote.transact(1, data, reply, 0);
                    // The fallback is used only when the remote did not handle the code and one is
                    // installed; otherwise readException surfaces any remote exception.
                    if (!handled && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerCall(call);
                        return;
                    }

                    reply.readException();
                } finally {
                    // Recycling in finally returns both Parcels to the pool on every path,
                    // exceptions included.
                    reply.recycle();
                    data.recycle();
                }

            }

            public void unregisterCall(IProcessCall call) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.talvavia.snake.IProcessIPC");
                    data.writeStrongBinder(call != null ? call.asBinder() : null);
                    boolean handled = this.mRemote.transact(2, data, reply, 0);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unregisterCall(call);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public String send(String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.talvavia.snake.IProcessIPC");
                    data.writeString(message);
                    // Code 3 must match the send case in onTransact.
                    boolean handled = this.mRemote.transact(3, data, reply, 0);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().send(message);
                        return result;
                    }

                    reply.readException();
                    // Read after the status header; the value is whatever the service's send
                    // returned, including null.
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.talvavia.snake.IProcessIPC";
            }
        }
    }
}
