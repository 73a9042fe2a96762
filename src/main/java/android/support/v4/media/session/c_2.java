/*
 * Client-side proxy that turns each call into a blocking transaction on the IBinder held in field
 * a. Every forwarding method runs the same sequence: obtain data and reply parcels, write the
 * IMediaSession interface token, add any arguments, call transact with that method's own code,
 * rethrow remote errors through readException, read any result, then recycle both parcels. e reads
 * a PlaybackStateCompat back; the other forwarding methods return nothing.
 */
package android.support.v4.media.session;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;

import app.util3.AvatarLoader;

public final class c_2 implements d_2 {
    /**
     * Every call goes through this binder, and asBinder returns it; it must be assigned before any
     * other method runs, or transact throws NullPointerException.
     */
    public IBinder a;

    @Override
    public final void c() throws RemoteException {
        Parcel data = Parcel.obtain();
        // Both parcels come from the pool and are returned in finally, so they are released even
        // when transact or readException throws.
        Parcel reply = Parcel.obtain();
        try {
            // The token must be written first so the receiving side can check the descriptor
            // before it reads any arguments.
            data.writeInterfaceToken("android.support.v4.media.session.IMediaSession");
            // Flag 0 makes this a two-way call, so reply is filled before transact returns.
            this.a.transact(18, data, reply, 0);
            // Rethrows an exception the remote side wrote into the reply, so a remote failure
            // surfaces at this call instead of being silently dropped.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final PlaybackStateCompat e() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("android.support.v4.media.session.IMediaSession");
            this.a.transact(28, data, reply, 0);
            reply.readException();
            // The object is built from the reply with PlaybackStateCompat.CREATOR before finally
            // recycles the reply, and it is reached only when readException found no error.
            return (PlaybackStateCompat) AvatarLoader.readNullableParcelable(reply, PlaybackStateCompat.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final PendingIntent O() {
        throw null;
    }

    @Override
    public final MediaMetadataCompat k0() {
        throw null;
    }

    @Override
    public final void j() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("android.support.v4.media.session.IMediaSession");
            this.a.transact(13, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void n0(b_2 callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("android.support.v4.media.session.IMediaSession");
            // Writes the callback's binder rather than a copy, so the remote side gets a proxy it
            // can call back through; v below sends the same payload under a different code.
            data.writeStrongInterface(callback);
            this.a.transact(4, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void stop() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("android.support.v4.media.session.IMediaSession");
            this.a.transact(19, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.a;
    }

    @Override
    public final void v(b_2 callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("android.support.v4.media.session.IMediaSession");
            data.writeStrongInterface(callback);
            this.a.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
