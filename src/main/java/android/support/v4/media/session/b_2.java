/*
 * Binder-capable interface (it extends IInterface) whose methods take extras, text, playback
 * state, a list, volume info or metadata; c_2 sends instances of it across the binder with
 * writeStrongInterface.
 */
package android.support.v4.media.session;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;

import java.util.ArrayList;

public interface b_2 extends IInterface {
    void W(Bundle bundle);

    void W0(CharSequence charSequence);

    void X1(PlaybackStateCompat playbackStateCompat) throws RemoteException;

    void Y(ArrayList arrayList);

    void b1() throws RemoteException;

    void c2(ParcelableVolumeInfo parcelableVolumeInfo) throws RemoteException;

    void d1(MediaMetadataCompat mediaMetadataCompat) throws RemoteException;
}
