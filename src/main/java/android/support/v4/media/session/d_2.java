/*
 * Declares the operation set that c_2 implements by marshalling calls into binder transactions; as
 * an IInterface, implementations must also supply asBinder. Arguments include Uri, Bundle and
 * String pairs, ratings, media descriptions, a KeyEvent and a result receiver wrapper. Only c, e,
 * j, n0, stop and v declare RemoteException, so only those let a binder failure reach callers as a
 * checked exception.
 */
package android.support.v4.media.session;

import android.app.PendingIntent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.view.KeyEvent;

public interface d_2 extends IInterface {
    void A(Uri uri, Bundle bundle);

    void E1(Bundle bundle, String str);

    void H1(long j);

    void I(MediaDescriptionCompat mediaDescriptionCompat);

    boolean J();

    ParcelableVolumeInfo K1();

    void N(MediaDescriptionCompat mediaDescriptionCompat);

    PendingIntent O();

    void O1(int i);

    void Q();

    boolean V0(KeyEvent keyEvent);

    void W1(Bundle bundle, String str);

    void Z0(RatingCompat ratingCompat, Bundle bundle);

    void b();

    void b0(int i, int i2);

    void c() throws RemoteException;

    void c1(MediaDescriptionCompat mediaDescriptionCompat, int i);

    void d(float f);

    CharSequence d0();

    PlaybackStateCompat e() throws RemoteException;

    String e1();

    int f();

    void g(long j);

    Bundle getExtras();

    void i1(boolean z);

    void j() throws RemoteException;

    void j0(Bundle bundle, String str);

    void k(int i);

    MediaMetadataCompat k0();

    int m();

    Bundle m0();

    void n();

    /**
     * Takes a b_2 whose binder c_2 writes into the transaction; v has the same signature and is
     * sent with another code.
     */
    void n0(b_2 callback) throws RemoteException;

    void next();

    long o();

    void previous();

    String q();

    void q1(int i);

    void stop() throws RemoteException;

    void t0(int i, int i2);

    void v(b_2 callback) throws RemoteException;

    void w0();

    void w1(Bundle bundle, String str);

    void x1(String str, Bundle bundle, MediaSessionCompat$ResultReceiverWrapper resultReceiverWrapper);

    void y(RatingCompat ratingCompat);

    void y0(Uri uri, Bundle bundle);

    void y1();

    void z(Bundle bundle, String str);

    void z1();
}
