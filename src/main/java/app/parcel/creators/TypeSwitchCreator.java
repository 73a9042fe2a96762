/*
 * Decodes Parcel data into one of many object kinds, chosen by a type number fixed when the
 * creator is built, and makes arrays of the matching kind. Most kinds use a framed layout. A
 * header read first gives the position where the object's fields end. A loop then reads one int
 * header per field, switches on its low 16 bits as the field id, reads the value with the matching
 * ParcelReader call, and skips ids it does not know. After the loop, a final check runs against
 * that end position. Types 9, 14 and 28 instead parse a single string, and types 10 and 11 read
 * raw values with no frame.
 */
package app.parcel.creators;

import android.app.PendingIntent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;

import com.google.android.gms.auth.api.identity.SaveAccountLinkingTokenRequest;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.fido.common.Transport;
import com.google.android.gms.internal.fido.zzgx;

import app.dispatch.DispatchEventParcel;

import errors.TransportException;

import fido.AddedVideo;
import fido.AuthenticationExtensionsParcel;
import fido.BooleanExtension;
import fido.ByteBundleParcel;
import fido.ByteMatrixParcel;
import fido.CredentialParcel;
import fido.ExtensionAppIdParcel;
import fido.ExtensionAttestationParcel;
import fido.ExtensionKeyParcel;
import fido.ExtensionKindParser;
import fido.ExtensionOptionsParcel;
import fido.ExtensionSchemeParser;
import fido.ExtensionSignatureParcel;
import fido.ExtensionTransportParcel;
import fido.ExtensionVersionParcel;
import fido.FlagExtension;
import fido.FlagParcel;
import fido.KindException;
import fido.SchemeException;
import fido.StringBooleanStringParcel;
import fido.TextParcel;
import fido.TimestampParcel;
import fido.WatchCardHolder;
import fido.WatchListState;
import fido.WatchListViewModel;

import java.util.ArrayList;

import payload.ExtensionDataParcel;
import payload.ExtensionIntentParcel;

import serialization.ParcelReader;

import state.CounterParcel;
import state.ExtensionListParcel;

/**
 * One Parcelable.Creator class serves every layout, and callers pick a layout by its type number.
 * In both methods, any number outside 0 to 28 falls to the WatchCardHolder layout, so no type
 * value is rejected.
 */
public final class TypeSwitchCreator implements Parcelable.Creator {
    /**
     * Final and set once, so a given instance decodes the same layout for its whole life.
     * createFromParcel and newArray both switch on this value and must agree case by case.
     */
    public final int type;

    /**
     * No range check is made here. An unlisted value is accepted and later handled by the default
     * branch of each switch.
     */
    public TypeSwitchCreator(int type) {
        this.type = type;
    }

    /**
     * Reads one object from the parcel's current position. In the framed cases, every field local
     * starts at null, 0 or false, so a field missing from the stream reaches the constructor with
     * that default. If a field id appears twice, the later value overwrites the earlier one.
     */
    @Override
    public final Object createFromParcel(android.os.Parcel parcel) {
        switch (type) {
            case 0: {
                // readHeader consumes the object's own header and returns an absolute parcel
                // position. The loop below compares dataPosition against it, so fields are read
                // until the position reaches that end.
                int end = ParcelReader.readHeader(parcel);

                boolean flag = false;

                while (parcel.dataPosition() < end) {
                    // The full int is kept as header because every ParcelReader call below
                    // receives it along with the parcel, so the readers get whatever the upper
                    // bits carry.
                    int header = parcel.readInt();

                    // Casting to char keeps only the low 16 bits as the field id. For example, a
                    // header of 0x00080001 gives id 1, while the whole value still goes to the
                    // reader.
                    switch ((char) header) {
                        case 1:
                            flag = ParcelReader.readBoolean(header, parcel);
                            break;
                        default:
                            // Unknown ids are passed over instead of failing decoding. The loop
                            // depends on skipField moving the position forward; otherwise
                            // dataPosition would stay below end and the loop would never finish.
                            ParcelReader.skipField(header, parcel);
                            break;
                    }
                }

                // Called only once the position has reached or passed end, using the same end
                // value readHeader returned, so the check sees the frame the loop just walked.
                ParcelReader.ensureAtEnd(end, parcel);

                // flag stays false when no field with id 1 was present in the frame.
                return new ConsentInfo(flag);
            }
            // Six fields, ids 1 to 6: a PendingIntent, three strings, a string list at id 4 and an
            // int. They go to the constructor in id order, though the stream may carry them in any
            // order.
            case 1: {
                int end = ParcelReader.readHeader(parcel);

                PendingIntent intent = null;
                String firstText = null;
                String secondText = null;
                ArrayList stringList = null;

                String thirdText = null;

                int intValue = 0;

                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();

                    switch ((char) header) {
                        case 1:
                            intent = (PendingIntent) ParcelReader.readParcelable(parcel, header, PendingIntent.CREATOR);
                            break;
                        case 2:
                            firstText = ParcelReader.readString(header, parcel);
                            break;
                        case 3:
                            secondText = ParcelReader.readString(header, parcel);
                            break;
                        case 4:
                            stringList = ParcelReader.readStringList(header, parcel);
                            break;
                        case 5:
                            thirdText = ParcelReader.readString(header, parcel);
                            break;
                        case 6:
                            intValue = ParcelReader.readInt(header, parcel);
                            break;
                        default:
                            ParcelReader.skipField(header, parcel);
                            break;
                    }
                }

                ParcelReader.ensureAtEnd(end, parcel);

                // intValue is 0 when id 6 is absent, and the object references stay null when
                // their ids are absent.
                return new SaveAccountLinkingTokenRequest(intent, firstText, secondText, stringList, thirdText, intValue);
            }
            // This layout, a single PendingIntent at id 1, is identical to type 4. The two differ
            // only in the class built, so their type numbers are not interchangeable.
            case 2: {
                int end = ParcelReader.readHeader(parcel);

                PendingIntent intent = null;

                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            intent = (PendingIntent) ParcelReader.readParcelable(parcel, header, PendingIntent.CREATOR);
                            break;
                        default:
                            ParcelReader.skipField(header, parcel);
                            break;
                    }
                }

                ParcelReader.ensureAtEnd(end, parcel);

                // intent is null if the frame held no id 1 field.
                return new PendingIntentParcel(intent);
            }
            // Id 1 is a nested object read through ExtensionPairParcel.CREATOR; type 6 in this
            // class builds that same class from two strings. Id 2 is a string and id 3 an int.
            case 3: {
                int end = ParcelReader.readHeader(parcel);

                ExtensionPairParcel pair = null;

                String text = null;

                int intValue = 0;

                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();

                    switch ((char) header) {
                        case 1:
                            pair = (ExtensionPairParcel) ParcelReader.readParcelable(parcel, header, ExtensionPairParcel.CREATOR);
                            break;
                        case 2:
                            text = ParcelReader.readString(header, parcel);
                            break;
                        case 3:
                            intValue = ParcelReader.readInt(header, parcel);
                            break;
                        default:
                            ParcelReader.skipField(header, parcel);
                            break;
                    }
                }

                ParcelReader.ensureAtEnd(end, parcel);

                // The nested pair, the text and the int reach the constructor in id order. Each
                // keeps its default when its id is absent.
                return new ExtensionPayloadParcel(pair, text, intValue);
            }
            // Same single PendingIntent field as type 2, but the result is an ExtensionUriParcel.
            case 4: {
                int end = ParcelReader.readHeader(parcel);

                PendingIntent intent = null;

                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();

                    switch ((char) header) {
                        case 1:
                            intent = (PendingIntent) ParcelReader.readParcelable(parcel, header, PendingIntent.CREATOR);
                            break;
                        default:
                            ParcelReader.skipField(header, parcel);
                            break;
                    }
                }

                ParcelReader.ensureAtEnd(end, parcel);
                // Returns with intent left null when id 1 is missing.
                return new ExtensionUriParcel(intent);
            }
            // Nine fields: strings at ids 1 to 4 and 6 to 8, a Uri at id 5, and a nested
            // CredentialParcel at id 9, which is read through that class's own CREATOR.
            case 5: {
                int end = ParcelReader.readHeader(parcel);

                String firstText = null;

                String secondText = null;
                String thirdText = null;
                String fourthText = null;

                Uri uri = null;

                String fifthText = null;
                String sixthText = null;
                String seventhText = null;

                CredentialParcel credential = null;

                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();

                    switch ((char) header) {
                        case 1:
                            firstText = ParcelReader.readString(header, parcel);
                            break;
                        case 2:
                            secondText = ParcelReader.readString(header, parcel);
                            break;
                        case 3:
                            thirdText = ParcelReader.readString(header, parcel);
                            break;
                        case 4:
                            fourthText = ParcelReader.readString(header, parcel);
                            break;
                        case 5:
                            uri = (Uri) ParcelReader.readParcelable(parcel, header, Uri.CREATOR);
                            break;
                        case 6:
                            fifthText = ParcelReader.readString(header, parcel);
                            break;
                        case 7:
                            sixthText = ParcelReader.readString(header, parcel);
                            break;
                        case 8:
                            seventhText = ParcelReader.readString(header, parcel);
                            break;
                        case 9:
                            credential = (CredentialParcel) ParcelReader.readParcelable(parcel, header, CredentialParcel.CREATOR);
                            break;
                        default:
                            ParcelReader.skipField(header, parcel);
                            break;
                    }
                }

                ParcelReader.ensureAtEnd(end, parcel);
                // The constructor takes the nine values in id order, with the Uri fifth and the
                // credential last.
                return new ProviderCredentialParcel(firstText, secondText, thirdText, fourthText, uri, fifthText, sixthText, seventhText, credential);
            }
            // Two strings at ids 1 and 2; this is the class type 3 nests at its id 1.
            case 6: {
                int end = ParcelReader.readHeader(parcel);

                String firstText = null;

                String secondText = null;

                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();

                    switch ((char) header) {
                        case 1:
                            firstText = ParcelReader.readString(header, parcel);
                            break;
                        case 2:
                            secondText = ParcelReader.readString(header, parcel);
                            break;
                        default:
                            ParcelReader.skipField(header, parcel);
                            break;
                    }
                }

                ParcelReader.ensureAtEnd(end, parcel);

                return new ExtensionPairParcel(firstText, secondText);
            }
            // Besides ids 1 to 5, id 1000 carries a version code. It fits in the 16-bit id because
            // 1000 is below 65536, and since ids key each value, it may appear anywhere in the
            // frame.
            case 7: {
                int end = ParcelReader.readHeader(parcel);

                String text = null;

                long longValue = 0L;

                byte[] bytes = null;
                Bundle bundle = null;

                int intValue = 0;
                int versionCode = 0;

                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();

                    switch ((char) header) {
                        case 1:
                            text = ParcelReader.readString(header, parcel);
                            break;
                        case 2:
                            intValue = ParcelReader.readInt(header, parcel);
                            break;
                        case 3:
                            longValue = ParcelReader.readLong(header, parcel);
                            break;
                        case 4:
                            bytes = ParcelReader.readByteArray(header, parcel);
                            break;
                        case 5:
                            bundle = ParcelReader.readBundle(header, parcel);
                            break;
                        // 1000 falls well inside the char range used by the cast above, so this
                        // label matches a header whose low 16 bits equal 1000.
                        case 1000:
                            versionCode = ParcelReader.readInt(header, parcel);
                            break;
                        default:
                            ParcelReader.skipField(header, parcel);
                            break;
                    }
                }

                ParcelReader.ensureAtEnd(end, parcel);

                // The constructor takes versionCode first even though it has the highest id. A
                // frame without id 1000 yields version 0.
                return new ExtensionDataParcel(versionCode, text, intValue, longValue, bytes, bundle);
            }
            // Ints at ids 1 and 3, a PendingIntent at id 2, a Bundle at id 4, bytes at id 5, and a
            // version code at id 1000.
            case 8: {
                int end = ParcelReader.readHeader(parcel);

                PendingIntent intent = null;

                Bundle bundle = null;

                byte[] bytes = null;

                int versionCode = 0;
                int firstInt = 0;
                int secondInt = 0;

                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();

                    switch ((char) header) {
                        case 1:
                            firstInt = ParcelReader.readInt(header, parcel);
                            break;
                        case 2:
                            intent = (PendingIntent) ParcelReader.readParcelable(parcel, header, PendingIntent.CREATOR);
                            break;
                        case 3:
                            secondInt = ParcelReader.readInt(header, parcel);
                            break;
                        case 4:
                            bundle = ParcelReader.readBundle(header, parcel);
                            break;
                        case 5:
                            bytes = ParcelReader.readByteArray(header, parcel);
                            break;
                        case 1000:
                            versionCode = ParcelReader.readInt(header, parcel);
                            break;
                        default:
                            ParcelReader.skipField(header, parcel);
                            break;
                    }
                }

                ParcelReader.ensureAtEnd(end, parcel);

                // versionCode goes first and the two ints go on either side of the PendingIntent,
                // following the constructor's parameter order rather than the read order.
                return new ExtensionIntentParcel(versionCode, firstInt, intent, secondInt, bundle, bytes);
            }
            // Not framed: a single string written straight into the parcel is turned into a
            // Transport by fromString, with no header or end check.
            case 9: {
                String value = parcel.readString();
                try {
                    return Transport.fromString(value);
                } catch (TransportException e) {
                    // createFromParcel declares no checked exceptions, so TransportException is
                    // wrapped. An unparseable string therefore aborts decoding with an unchecked
                    // exception that carries the original as its cause.
                    throw new RuntimeException(e);
                }
            }
            // An unframed layout of exactly one int read into count. With no end position to
            // check, the reader must consume exactly what the writer wrote.
            case 10: {
                CounterParcel counter = new CounterParcel();
                counter.count = parcel.readInt();
                return counter;
            }
            case 11: {
                // The constructor reads its own part from the parcel first, and the byte for
                // enabled is read only after it returns. That order must match the writer's, or
                // both values would be misread.
                ExtensionListParcel listener = new ExtensionListParcel(parcel);
                // Any nonzero byte means true, so both 1 and 255 give enabled; only 0 gives false.
                listener.enabled = parcel.readByte() != 0;
                return listener;
            }
            // Ints at ids 1 and 2 and a Bundle at id 3. The ints default to 0 and the bundle to
            // null.
            case 12: {
                int end = ParcelReader.readHeader(parcel);

                Bundle bundle = null;

                int firstInt = 0;
                int secondInt = 0;

                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();

                    switch ((char) header) {
                        case 1:
                            firstInt = ParcelReader.readInt(header, parcel);
                            break;
                        case 2:
                            secondInt = ParcelReader.readInt(header, parcel);
                            break;
                        case 3:
                            bundle = ParcelReader.readBundle(header, parcel);
                            break;
                        default:
                            ParcelReader.skipField(header, parcel);
                            break;
                    }
                }

                ParcelReader.ensureAtEnd(end, parcel);

                return new DispatchEventParcel(firstInt, secondInt, bundle);
            }
            // Only ids 2 and 5 are read; ids 1, 3, 4 and any others are skipped.
            // SignInConfiguration is therefore built from just the string and the
            // GoogleSignInOptions.
            case 13: {
                int end = ParcelReader.readHeader(parcel);

                String text = null;

                GoogleSignInOptions options = null;

                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();

                    switch ((char) header) {
                        case 2:
                            text = ParcelReader.readString(header, parcel);
                            break;
                        case 5:
                            options = (GoogleSignInOptions) ParcelReader.readParcelable(parcel, header, GoogleSignInOptions.CREATOR);
                            break;
                        default:
                            ParcelReader.skipField(header, parcel);
                            break;
                    }
                }

                ParcelReader.ensureAtEnd(end, parcel);

                return new SignInConfiguration(text, options);
            }
            // Unframed like type 9: one raw string parsed by ExtensionSchemeParser.fromString.
            case 14: {
                String value = parcel.readString();
                try {
                    return ExtensionSchemeParser.fromString(value);
                } catch (SchemeException e) {
                    // SchemeException is checked, so it is wrapped to leave createFromParcel
                    // through an unchecked exception.
                    throw new RuntimeException(e);
                }
            }
            // Same one-boolean-at-id-1 layout as types 0, 17 and 18; only the class built tells
            // these four apart.
            case 15: {
                int end = ParcelReader.readHeader(parcel);

                boolean flag = false;

                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();

                    switch ((char) header) {
                        case 1:
                            flag = ParcelReader.readBoolean(header, parcel);
                            break;
                        default:
                            ParcelReader.skipField(header, parcel);
                            break;
                    }
                }

                ParcelReader.ensureAtEnd(end, parcel);

                return new FlagExtension(flag);
            }
            // One long at id 1, left at 0L when absent.
            case 16: {
                int end = ParcelReader.readHeader(parcel);

                long longValue = 0L;

                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();

                    switch ((char) header) {
                        case 1:
                            longValue = ParcelReader.readLong(header, parcel);
                            break;
                        default:
                            ParcelReader.skipField(header, parcel);
                            break;
                    }
                }

                ParcelReader.ensureAtEnd(end, parcel);

                return new TimestampParcel(longValue);
            }
            // One boolean at id 1, producing a FlagParcel.
            case 17: {
                int end = ParcelReader.readHeader(parcel);

                boolean flag = false;

                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();

                    switch ((char) header) {
                        case 1:
                            flag = ParcelReader.readBoolean(header, parcel);
                            break;
                        default:
                            ParcelReader.skipField(header, parcel);
                            break;
                    }
                }

                ParcelReader.ensureAtEnd(end, parcel);

                return new FlagParcel(flag);
            }
            // One boolean at id 1, producing a BooleanExtension.
            case 18: {
                int end = ParcelReader.readHeader(parcel);

                boolean flag = false;

                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();

                    switch ((char) header) {
                        case 1:
                            flag = ParcelReader.readBoolean(header, parcel);
                            break;
                        default:
                            ParcelReader.skipField(header, parcel);
                            break;
                    }
                }

                ParcelReader.ensureAtEnd(end, parcel);

                return new BooleanExtension(flag);
            }
            // One string at id 1; text stays null when the frame lacks it.
            case 19: {
                int end = ParcelReader.readHeader(parcel);

                String text = null;

                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();

                    switch ((char) header) {
                        case 1:
                            text = ParcelReader.readString(header, parcel);
                            break;
                        default:
                            ParcelReader.skipField(header, parcel);
                            break;
                    }
                }

                ParcelReader.ensureAtEnd(end, parcel);

                return new TextParcel(text);
            }
            // Byte arrays at ids 1 to 3 and an int at id 4.
            case 20: {
                int end = ParcelReader.readHeader(parcel);

                byte[] firstBytes = null;
                byte[] secondBytes = null;
                byte[] thirdBytes = null;

                int intValue = 0;

                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();

                    switch ((char) header) {
                        case 1:
                            firstBytes = ParcelReader.readByteArray(header, parcel);
                            break;
                        case 2:
                            secondBytes = ParcelReader.readByteArray(header, parcel);
                            break;
                        case 3:
                            thirdBytes = ParcelReader.readByteArray(header, parcel);
                            break;
                        case 4:
                            intValue = ParcelReader.readInt(header, parcel);
                            break;
                        default:
                            ParcelReader.skipField(header, parcel);
                            break;
                    }
                }

                ParcelReader.ensureAtEnd(end, parcel);

                // Each present array is passed to zzgx.zzl over its full range, from 0 to its
                // length. An absent array stays null instead of being handed to that call, so a
                // frame holding only id 2 gives null, a value, null and then the int.
                return new ByteBundleParcel(firstBytes == null ? null : zzgx.zzl(firstBytes, 0, firstBytes.length),
                        secondBytes == null ? null : zzgx.zzl(secondBytes, 0, secondBytes.length),
                        thirdBytes == null ? null : zzgx.zzl(thirdBytes, 0, thirdBytes.length),
                        intValue);
            }
            // Id 1 holds a two-dimensional byte array, which is read by hand inside the field's
            // bounds rather than through a single ParcelReader call.
            case 21: {
                int end = ParcelReader.readHeader(parcel);

                byte[][] matrix = null;

                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();

                    switch ((char) header) {
                        case 1:
                            // readSize gives the field's payload length in bytes, and start
                            // records where that payload begins, so start plus size is where the
                            // field ends.
                            int size = ParcelReader.readSize(header, parcel);
                            int start = parcel.dataPosition();
                            // An empty field stands for a null array
                            if (size == 0) {
                                matrix = null;
                            } else {
                                // The payload is a row count followed by that many byte arrays.
                                // For example, a count of 2 reads rows[0] and then rows[1].
                                int rowCount = parcel.readInt();
                                // A negative rowCount makes this allocation throw
                                // NegativeArraySizeException, which ends decoding.
                                byte[][] rows = new byte[rowCount][];
                                for (int row = 0; row < rowCount; row++) {
                                    // Each row is read with createByteArray, so a row written as a
                                    // null array comes back as null inside the matrix.
                                    rows[row] = parcel.createByteArray();
                                }
                                matrix = rows;
                                // Jumping to start plus size, instead of relying on the rows to
                                // end exactly there, leaves the outer loop on the next header even
                                // if the payload has trailing bytes. The empty branch needs no
                                // jump because it read nothing.
                                parcel.setDataPosition(start + size);
                            }
                            break;
                        default:
                            ParcelReader.skipField(header, parcel);
                            break;
                    }
                }

                ParcelReader.ensureAtEnd(end, parcel);

                // matrix is null when id 1 was absent or had a size of 0.
                return new ByteMatrixParcel(matrix);
            }
            // Thirteen fields at ids 2 to 14; no id 1 is read, so one found there is skipped. Ids
            // 5 and 7 are typed lists, and ids 6 and 9 are boxed so they stay null when absent,
            // letting the result tell a missing value from 0.
            case 22: {
                int end = ParcelReader.readHeader(parcel);

                ExtensionOptionsParcel optionsParcel = null;
                WatchCardHolder cardHolder = null;

                byte[] bytes = null;

                ArrayList stateList = null;
                Double doubleValue = null;
                ArrayList videoList = null;

                StringBooleanStringParcel stringBooleanString = null;

                Integer integerValue = null;

                ExtensionVersionParcel versionParcel = null;

                String firstText = null;

                AuthenticationExtensionsParcel extensions = null;

                String secondText = null;

                ResultReceiver receiver = null;

                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();

                    switch ((char) header) {
                        case 2:
                            optionsParcel = (ExtensionOptionsParcel) ParcelReader.readParcelable(parcel, header, ExtensionOptionsParcel.CREATOR);
                            break;
                        case 3:
                            cardHolder = (WatchCardHolder) ParcelReader.readParcelable(parcel, header, WatchCardHolder.CREATOR);
                            break;
                        case 4:
                            bytes = ParcelReader.readByteArray(header, parcel);
                            break;
                        case 5:
                            // readTypedList builds each element with WatchListState.CREATOR, which
                            // is the class type 25 here decodes.
                            stateList = ParcelReader.readTypedList(parcel, header, WatchListState.CREATOR);
                            break;
                        case 6:
                            doubleValue = ParcelReader.readDoubleObject(header, parcel);
                            break;
                        case 7:
                            // Elements come from AddedVideo.CREATOR, the class built by type 24.
                            videoList = ParcelReader.readTypedList(parcel, header, AddedVideo.CREATOR);
                            break;
                        case 8:
                            stringBooleanString = (StringBooleanStringParcel) ParcelReader.readParcelable(parcel, header, StringBooleanStringParcel.CREATOR);
                            break;
                        case 9:
                            integerValue = ParcelReader.readIntegerObject(header, parcel);
                            break;
                        case 10:
                            versionParcel = (ExtensionVersionParcel) ParcelReader.readParcelable(parcel, header, ExtensionVersionParcel.CREATOR);
                            break;
                        case 11:
                            firstText = ParcelReader.readString(header, parcel);
                            break;
                        case 12:
                            extensions = (AuthenticationExtensionsParcel) ParcelReader.readParcelable(parcel, header, AuthenticationExtensionsParcel.CREATOR);
                            break;
                        case 13:
                            secondText = ParcelReader.readString(header, parcel);
                            break;
                        case 14:
                            receiver = (ResultReceiver) ParcelReader.readParcelable(parcel, header, ResultReceiver.CREATOR);
                            break;
                        default:
                            ParcelReader.skipField(header, parcel);
                            break;
                    }
                }

                ParcelReader.ensureAtEnd(end, parcel);

                // All thirteen values go to the constructor in id order, from optionsParcel at id
                // 2 to receiver at id 14.
                return new ExtensionAppIdParcel(optionsParcel, cardHolder, bytes, stateList, doubleValue, videoList, stringBooleanString, integerValue, versionParcel, firstText, extensions, secondText, receiver);
            }
            // Ids 1 to 8 feed the constructor. Id 9 is read but dropped, so the result is built
            // from eight values.
            case 23: {
                int end = ParcelReader.readHeader(parcel);

                String firstText = null;
                String secondText = null;

                byte[] bytes = null;

                ExtensionKeyParcel keyParcel = null;
                ExtensionSignatureParcel signatureParcel = null;
                ExtensionAttestationParcel attestationParcel = null;
                ExtensionTransportParcel transportParcel = null;

                String thirdText = null;

                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();

                    switch ((char) header) {
                        case 1:
                            firstText = ParcelReader.readString(header, parcel);
                            break;
                        case 2:
                            secondText = ParcelReader.readString(header, parcel);
                            break;
                        case 3:
                            bytes = ParcelReader.readByteArray(header, parcel);
                            break;
                        case 4:
                            keyParcel = (ExtensionKeyParcel) ParcelReader.readParcelable(parcel, header, ExtensionKeyParcel.CREATOR);
                            break;
                        case 5:
                            signatureParcel = (ExtensionSignatureParcel) ParcelReader.readParcelable(parcel, header, ExtensionSignatureParcel.CREATOR);
                            break;
                        case 6:
                            attestationParcel = (ExtensionAttestationParcel) ParcelReader.readParcelable(parcel, header, ExtensionAttestationParcel.CREATOR);
                            break;
                        case 7:
                            transportParcel = (ExtensionTransportParcel) ParcelReader.readParcelable(parcel, header, ExtensionTransportParcel.CREATOR);
                            break;
                        case 8:
                            thirdText = ParcelReader.readString(header, parcel);
                            break;
                        case 9:
                            // Read to move past the field; the value is not used
                            ParcelReader.readString(header, parcel);
                            break;
                        default:
                            ParcelReader.skipField(header, parcel);
                            break;
                    }
                }

                ParcelReader.ensureAtEnd(end, parcel);

                // Arguments follow id order 1 to 8. The dropped id 9 string has no slot here.
                return new CredentialParcel(firstText, secondText, bytes, keyParcel, signatureParcel, attestationParcel, transportParcel, thirdText);
            }
            // A string at id 2, bytes at id 3, and at id 4 a list decoded with Transport.CREATOR,
            // the class type 9 builds from a string.
            case 24: {
                int end = ParcelReader.readHeader(parcel);

                String text = null;

                byte[] bytes = null;

                ArrayList transports = null;

                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();

                    switch ((char) header) {
                        case 2:
                            text = ParcelReader.readString(header, parcel);
                            break;
                        case 3:
                            bytes = ParcelReader.readByteArray(header, parcel);
                            break;
                        case 4:
                            transports = ParcelReader.readTypedList(parcel, header, Transport.CREATOR);
                            break;
                        default:
                            ParcelReader.skipField(header, parcel);
                            break;
                    }
                }

                ParcelReader.ensureAtEnd(end, parcel);

                return new AddedVideo(text, bytes, transports);
            }
            // A string at id 2 and a boxed Integer at id 3, which stays null, not 0, when absent.
            case 25: {
                int end = ParcelReader.readHeader(parcel);

                String text = null;
                Integer integerValue = null;

                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();

                    switch ((char) header) {
                        case 2:
                            text = ParcelReader.readString(header, parcel);
                            break;
                        case 3:
                            integerValue = ParcelReader.readIntegerObject(header, parcel);
                            break;
                        default:
                            ParcelReader.skipField(header, parcel);
                            break;
                    }
                }

                ParcelReader.ensureAtEnd(end, parcel);

                return new WatchListState(text, integerValue);
            }
            // Eleven fields at ids 2 to 12. Ids 3, 6 and 10 are a boxed Double, Integer and Long
            // that stay null when absent, and id 5 is a list of AddedVideo objects.
            case 26: {
                int end = ParcelReader.readHeader(parcel);

                byte[] bytes = null;

                Double doubleValue = null;

                String firstText = null;

                ArrayList videoList = null;
                Integer integerValue = null;

                ExtensionVersionParcel versionParcel = null;

                String secondText = null;

                AuthenticationExtensionsParcel extensions = null;

                Long longValue = null;

                String thirdText = null;

                ResultReceiver receiver = null;

                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();

                    switch ((char) header) {
                        case 2:
                            bytes = ParcelReader.readByteArray(header, parcel);
                            break;
                        case 3:
                            doubleValue = ParcelReader.readDoubleObject(header, parcel);
                            break;
                        case 4:
                            firstText = ParcelReader.readString(header, parcel);
                            break;
                        case 5:
                            videoList = ParcelReader.readTypedList(parcel, header, AddedVideo.CREATOR);
                            break;
                        case 6:
                            integerValue = ParcelReader.readIntegerObject(header, parcel);
                            break;
                        case 7:
                            versionParcel = (ExtensionVersionParcel) ParcelReader.readParcelable(parcel, header, ExtensionVersionParcel.CREATOR);
                            break;
                        case 8:
                            secondText = ParcelReader.readString(header, parcel);
                            break;
                        case 9:
                            extensions = (AuthenticationExtensionsParcel) ParcelReader.readParcelable(parcel, header, AuthenticationExtensionsParcel.CREATOR);
                            break;
                        case 10:
                            longValue = ParcelReader.readLongObject(header, parcel);
                            break;
                        case 11:
                            thirdText = ParcelReader.readString(header, parcel);
                            break;
                        case 12:
                            receiver = (ResultReceiver) ParcelReader.readParcelable(parcel, header, ResultReceiver.CREATOR);
                            break;
                        default:
                            ParcelReader.skipField(header, parcel);
                            break;
                    }
                }

                ParcelReader.ensureAtEnd(end, parcel);

                // The constructor takes the eleven values in id order, from bytes at id 2 to
                // receiver at id 12.
                return new WatchListViewModel(bytes, doubleValue, firstText, videoList, integerValue, versionParcel, secondText, extensions, longValue, thirdText, receiver);
            }
            // Three strings at ids 2 to 4; id 1 is not read and is skipped if present.
            case 27: {
                int end = ParcelReader.readHeader(parcel);

                String firstText = null;
                String secondText = null;
                String thirdText = null;

                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();

                    switch ((char) header) {
                        case 2:
                            firstText = ParcelReader.readString(header, parcel);
                            break;
                        case 3:
                            secondText = ParcelReader.readString(header, parcel);
                            break;
                        case 4:
                            thirdText = ParcelReader.readString(header, parcel);
                            break;
                        default:
                            ParcelReader.skipField(header, parcel);
                            break;
                    }
                }

                ParcelReader.ensureAtEnd(end, parcel);

                return new ExtensionOptionsParcel(firstText, secondText, thirdText);
            }
            // Unframed like types 9 and 14: one raw string parsed by
            // ExtensionKindParser.fromString.
            case 28: {
                String value = parcel.readString();
                try {
                    return ExtensionKindParser.fromString(value);
                } catch (KindException e) {
                    // KindException is wrapped so it can pass out of createFromParcel unchecked.
                    throw new RuntimeException(e);
                }
            }
            // Reached for every type not listed, including negatives and values above 28. It reads
            // a byte array at id 2 and three strings at ids 3 to 5.
            default: {
                int end = ParcelReader.readHeader(parcel);

                byte[] bytes = null;

                String firstText = null;
                String secondText = null;
                String thirdText = null;

                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();

                    switch ((char) header) {
                        case 2:
                            bytes = ParcelReader.readByteArray(header, parcel);
                            break;
                        case 3:
                            firstText = ParcelReader.readString(header, parcel);
                            break;
                        case 4:
                            secondText = ParcelReader.readString(header, parcel);
                            break;
                        case 5:
                            thirdText = ParcelReader.readString(header, parcel);
                            break;
                        default:
                            ParcelReader.skipField(header, parcel);
                            break;
                    }
                }

                ParcelReader.ensureAtEnd(end, parcel);

                // The constructor takes the three strings before the bytes, unlike the stream ids,
                // where the bytes come first at id 2.
                return new WatchCardHolder(firstText, secondText, thirdText, bytes);
            }
        }
    }

    /**
     * Returns an array of length i whose element class matches what createFromParcel builds for
     * the same type, with every element null. A negative i throws NegativeArraySizeException.
     * Adding a layout means adding the same number to both switches.
     */
    @Override
    public final Object[] newArray(int i) {
        return switch (type) {
            case 0 -> new ConsentInfo[i];
            case 1 -> new SaveAccountLinkingTokenRequest[i];
            case 2 -> new PendingIntentParcel[i];
            case 3 -> new ExtensionPayloadParcel[i];
            case 4 -> new ExtensionUriParcel[i];
            case 5 -> new ProviderCredentialParcel[i];
            case 6 -> new ExtensionPairParcel[i];
            case 7 -> new ExtensionDataParcel[i];
            case 8 -> new ExtensionIntentParcel[i];
            // Transport arrays serve type 9, whose objects come from Transport.fromString rather
            // than a framed read.
            case 9 -> new Transport[i];
            case 10 -> new CounterParcel[i];
            case 11 -> new ExtensionListParcel[i];
            case 12 -> new DispatchEventParcel[i];
            case 13 -> new SignInConfiguration[i];
            // Element class for type 14 is ExtensionSchemeParser, the class whose fromString
            // produces type 14 objects.
            case 14 -> new ExtensionSchemeParser[i];
            case 15 -> new FlagExtension[i];
            case 16 -> new TimestampParcel[i];
            case 17 -> new FlagParcel[i];
            case 18 -> new BooleanExtension[i];
            case 19 -> new TextParcel[i];
            case 20 -> new ByteBundleParcel[i];
            case 21 -> new ByteMatrixParcel[i];
            case 22 -> new ExtensionAppIdParcel[i];
            case 23 -> new CredentialParcel[i];
            case 24 -> new AddedVideo[i];
            case 25 -> new WatchListState[i];
            case 26 -> new WatchListViewModel[i];
            case 27 -> new ExtensionOptionsParcel[i];
            // Type 28 likewise uses the parser class ExtensionKindParser as its element type.
            case 28 -> new ExtensionKindParser[i];
            // Mirrors the createFromParcel fallback, so unknown type numbers agree on
            // WatchCardHolder in both methods.
            default -> new WatchCardHolder[i];
        };
    }
}
