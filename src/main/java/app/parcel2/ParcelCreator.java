/*
 * Rebuilds objects from a Parcel in one of 29 numbered layouts, plus a fallback, chosen once by
 * the int given to the constructor. createFromParcel switches on that number. Most cases read a
 * header that gives the end offset, then loop over tagged fields: each known id goes into a local,
 * unknown ids are skipped, and ensureAtEnd is called before the locals are handed to the target
 * constructor. A few cases instead read a fixed, untagged sequence, or leave all reading to a
 * constructor or another creator. newArray switches on the same number, so for each number it must
 * allocate the class that createFromParcel builds.
 */
package app.parcel2;

import android.media.MediaDescription;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.u2f.api.common.RegisterRequestParams;
import com.google.android.gms.fido.u2f.api.common.SignRequestParams;
import com.google.android.gms.internal.firebase_auth_api.zzaiz;
import com.google.android.gms.internal.firebase_auth_api.zzajb;

import parcelreader.ParcelFieldReader;

import java.util.ArrayList;

import app.cast.LaunchOptions;

import options.FlagParcel;
import options.BooleanExtensionParcel;
import options.MediaOptionsParcel;

import session.SessionInfoParcel;
import session.SessionConfigParcel;
import session.IntTripleParcel;
import session.NamedValueParcel;

import display.DisplayInfoParcel;

import tc.PlayGamesCredential;
import auth.WatchListViewModel;
import tc.TwitterCredential;
import tc.UserInfoParcel;
import auth.WatchListItem;
import auth.ByteStringDecoder;
import auth.ChipsHolder;
import auth.GoToSplashAnimationListener;
import auth.SplashTaglineUpdateListener;
import auth.EmptyParcel;
import auth.AddedVideo;
import tc.IdpCredential;
import tc.EmailCredential;
import tc.FacebookCredential;

import state.IntValueParcel;

import v4.MediaDescriptionMapper;
import v4.DataParcel;
import v4.GenericParcel;

/**
 * Implements the raw Parcelable.Creator, so both methods return Object and callers must cast. The
 * final type number is the only state, so one instance always builds the same kind of object.
 */
public final class ParcelCreator implements Parcelable.Creator {
    // Selects which parcelable type this creator builds and which array type it allocates.
    public final int type;

    /**
     * Any int is accepted without a check. Numbers outside 0 to 28 reach the default branch of
     * both methods, so they quietly build GenericParcel and never fail here.
     */
    public ParcelCreator(int parcelType) {
        this.type = parcelType;
    }

    /**
     * Returns a new object on each call and leaves the Parcel's cursor after the bytes it
     * consumed. The caller may go on reading further values from the same Parcel, so each case
     * must consume exactly what its writer wrote.
     */
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // The Parcel has a single read cursor. A case that reads too little or too much shifts
        // every later read, both within this object and for whatever the caller reads next.
        switch (this.type) {
            case 0: {
                // The loop below runs only while dataPosition is below the value from readHeader,
                // so that value is used as the offset where this object's fields end.
                int parcelHeader = ParcelFieldReader.readHeader(parcel);
                // These locals start at null or zero, and a field missing from the stream keeps
                // that default. A writer that leaves out field 3, for example, yields a null byte
                // array.
                byte[] bytes = null;
                String text2 = null;
                String text4 = null;
                int number1 = 0;
                // Fields may come in any order. If an id appears twice, the later read overwrites
                // the earlier one, because each branch just assigns its local.
                while (parcel.dataPosition() < parcelHeader) {
                    int field = parcel.readInt();
                    // The cast keeps the low 16 bits of the field word. For example, 0x00080003
                    // gives fieldId 3. The full word is still passed to each reader along with the
                    // Parcel.
                    char fieldId = (char) field;
                    if (fieldId == 1) {
                        number1 = ParcelFieldReader.readInt(field, parcel);
                    } else if (fieldId == 2) {
                        text2 = ParcelFieldReader.readString(field, parcel);
                    } else if (fieldId == 3) {
                        bytes = ParcelFieldReader.createByteArray(field, parcel);
                    } else if (fieldId != 4) {
                        ParcelFieldReader.skipUnknownField(field, parcel);
                    } else {
                        text4 = ParcelFieldReader.readString(field, parcel);
                    }
                }
                // Runs only after the loop has consumed every field up to the end offset. It takes
                // that offset and the Parcel, so it must come after all field reads and before the
                // object is returned.
                ParcelFieldReader.ensureAtEnd(parcelHeader, parcel);
                // The argument order differs from the field ids: field 4's string comes before
                // field 3's bytes. Keep this order if either side changes.
                return new ClientExtensionsParcel(number1, text2, text4, bytes);
            }
            // Tagged layout with ids 2 to 8. Id 1 has no case here, so it is skipped like any
            // unknown id and never reaches the constructor.
            case 1: {
                int parcelHeader = ParcelFieldReader.readHeader(parcel);
                Integer integer = null;
                Double decimal = null;
                Uri uri = null;
                ArrayList clientExtensionsList = null;
                ArrayList userVerificationList = null;
                StringIntStringParcel stringIntStringParcel = null;
                String text8 = null;
                while (parcel.dataPosition() < parcelHeader) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case 2:
                            // Read as a boxed Integer rather than an int, so an absent field stays
                            // null instead of becoming 0, and the constructor can tell the two
                            // apart.
                            integer = ParcelFieldReader.readIntegerObject(field, parcel);
                            continue;
                        case 3:
                            // Also boxed, for the same reason: a missing field 3 reaches the
                            // constructor as null, not 0.0.
                            decimal = ParcelFieldReader.readDoubleObject(field, parcel);
                            continue;
                        case 4:
                            // The nested object is built by Uri.CREATOR at the current position.
                            // The result is cast because createParcelable is used with several
                            // element types.
                            uri = (Uri) ParcelFieldReader.createParcelable(parcel, field, Uri.CREATOR);
                            continue;
                        case 5:
                            // Builds a list whose elements come from
                            // ClientExtensionsParcel.CREATOR. This is the only field where layouts
                            // 1 and 3 differ.
                            clientExtensionsList = ParcelFieldReader.createTypedList(parcel, field, ClientExtensionsParcel.CREATOR);
                            continue;
                        case 6:
                            userVerificationList = ParcelFieldReader.createTypedList(parcel, field, UserVerificationParcel.CREATOR);
                            continue;
                        case 7:
                            stringIntStringParcel = (StringIntStringParcel) ParcelFieldReader.createParcelable(parcel, field, StringIntStringParcel.CREATOR);
                            // break leaves only the inner switch. The switch is the whole loop
                            // body, so control returns to the while test just as continue does in
                            // the other cases.
                            break;
                        case 8:
                            text8 = ParcelFieldReader.readString(field, parcel);
                            continue;
                        default:
                            ParcelFieldReader.skipUnknownField(field, parcel);
                            continue;
                    }
                }
                ParcelFieldReader.ensureAtEnd(parcelHeader, parcel);
                // The seven values are passed in field-id order, 2 through 8.
                return new RegisterRequestParams(integer, decimal, uri, clientExtensionsList, userVerificationList, stringIntStringParcel, text8);
            }
            // Three tagged fields, ids 2 to 4. Id 2 is a nested object, and ids 3 and 4 are
            // strings.
            case 2: {
                int parcelHeader = ParcelFieldReader.readHeader(parcel);
                TransportListParcel transportListParcel = null;
                String text3 = null;
                String text4 = null;
                while (parcel.dataPosition() < parcelHeader) {
                    int field = parcel.readInt();
                    char fieldId = (char) field;
                    if (fieldId == 2) {
                        transportListParcel = (TransportListParcel) ParcelFieldReader.createParcelable(parcel, field, TransportListParcel.CREATOR);
                    } else if (fieldId == 3) {
                        text3 = ParcelFieldReader.readString(field, parcel);
                    } else if (fieldId != 4) {
                        ParcelFieldReader.skipUnknownField(field, parcel);
                    } else {
                        text4 = ParcelFieldReader.readString(field, parcel);
                    }
                }
                ParcelFieldReader.ensureAtEnd(parcelHeader, parcel);
                // Argument order follows the field ids.
                return new UserVerificationParcel(transportListParcel, text3, text4);
            }
            // Same ids and reads as layout 1, except that id 5 holds a raw byte array here instead
            // of a list of ClientExtensionsParcel.
            case 3: {
                int parcelHeader = ParcelFieldReader.readHeader(parcel);
                Integer integer = null;
                Double decimal = null;
                Uri uri = null;
                byte[] bytes = null;
                ArrayList userVerificationList = null;
                StringIntStringParcel stringIntStringParcel = null;
                String text8 = null;
                while (parcel.dataPosition() < parcelHeader) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case 2:
                            integer = ParcelFieldReader.readIntegerObject(field, parcel);
                            continue;
                        case 3:
                            decimal = ParcelFieldReader.readDoubleObject(field, parcel);
                            continue;
                        case 4:
                            uri = (Uri) ParcelFieldReader.createParcelable(parcel, field, Uri.CREATOR);
                            continue;
                        case 5:
                            // A missing field 5 leaves bytes null, which then reaches
                            // SignRequestParams as is.
                            bytes = ParcelFieldReader.createByteArray(field, parcel);
                            continue;
                        case 6:
                            userVerificationList = ParcelFieldReader.createTypedList(parcel, field, UserVerificationParcel.CREATOR);
                            continue;
                        case 7:
                            stringIntStringParcel = (StringIntStringParcel) ParcelFieldReader.createParcelable(parcel, field, StringIntStringParcel.CREATOR);
                            // As in layout 1, this break only leaves the switch, and the loop goes
                            // on reading fields.
                            break;
                        case 8:
                            text8 = ParcelFieldReader.readString(field, parcel);
                            continue;
                        default:
                            ParcelFieldReader.skipUnknownField(field, parcel);
                            continue;
                    }
                }
                ParcelFieldReader.ensureAtEnd(parcelHeader, parcel);
                return new SignRequestParams(integer, decimal, uri, bytes, userVerificationList, stringIntStringParcel, text8);
            }
            // Single-field layout: only id 2 is read, and everything else is skipped.
            case 4: {
                int parcelHeader = ParcelFieldReader.readHeader(parcel);
                boolean flag = false;
                while (parcel.dataPosition() < parcelHeader) {
                    int field = parcel.readInt();
                    if ((char) field != 2) {
                        ParcelFieldReader.skipUnknownField(field, parcel);
                    } else {
                        flag = ParcelFieldReader.readBoolean(field, parcel);
                    }
                }
                ParcelFieldReader.ensureAtEnd(parcelHeader, parcel);
                // If field 2 never appears, the object is built with false.
                return new FlagParcel(flag);
            }
            // Single-field layout in which id 2 is read as an int and passed on unchanged. It
            // defaults to 0 when absent.
            case 5: {
                int parcelHeader = ParcelFieldReader.readHeader(parcel);
                int number = 0;
                while (parcel.dataPosition() < parcelHeader) {
                    int field = parcel.readInt();
                    if ((char) field != 2) {
                        ParcelFieldReader.skipUnknownField(field, parcel);
                    } else {
                        number = ParcelFieldReader.readInt(field, parcel);
                    }
                }
                ParcelFieldReader.ensureAtEnd(parcelHeader, parcel);
                return new BooleanExtensionParcel(number);
            }
            // Tagged layout with ids 2 to 18. Most are booleans, and a few are strings, string
            // lists and nested parcelables.
            case 6: {
                int parcelHeader = ParcelFieldReader.readHeader(parcel);
                String text2 = null;
                ArrayList stringList3 = null;
                LaunchOptions launchOptions = null;
                SessionInfoParcel sessionInfoParcel = null;
                ArrayList stringList13 = null;
                FlagParcel flagParcel = null;
                BooleanExtensionParcel booleanExtensionParcel = null;
                boolean flag4 = false;
                boolean flag6 = false;
                boolean flag8 = false;
                boolean flag10 = false;
                boolean flag11 = false;
                boolean flag12 = false;
                boolean flag14 = false;
                boolean flag16 = false;
                // A missing field 9 leaves this at 0.0, since the primitive readDouble path has no
                // null case.
                double decimal9 = 0.0d;
                while (parcel.dataPosition() < parcelHeader) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case 2:
                            text2 = ParcelFieldReader.readString(field, parcel);
                            continue;
                        case 3:
                            // Fields 3 and 13 are both string lists and stay null when absent.
                            stringList3 = ParcelFieldReader.createStringList(field, parcel);
                            continue;
                        case 4:
                            flag4 = ParcelFieldReader.readBoolean(field, parcel);
                            continue;
                        case 5:
                            // Fields 5, 7, 17 and 18 are each built by their own type's CREATOR,
                            // so those types must be readable at this point in the stream.
                            launchOptions = (LaunchOptions) ParcelFieldReader.createParcelable(parcel, field, LaunchOptions.CREATOR);
                            continue;
                        case 6:
                            flag6 = ParcelFieldReader.readBoolean(field, parcel);
                            continue;
                        case 7:
                            sessionInfoParcel = (SessionInfoParcel) ParcelFieldReader.createParcelable(parcel, field, SessionInfoParcel.CREATOR);
                            continue;
                        case 8:
                            flag8 = ParcelFieldReader.readBoolean(field, parcel);
                            continue;
                        case 9:
                            decimal9 = ParcelFieldReader.readDouble(field, parcel);
                            continue;
                        case 10:
                            flag10 = ParcelFieldReader.readBoolean(field, parcel);
                            continue;
                        case 11:
                            flag11 = ParcelFieldReader.readBoolean(field, parcel);
                            continue;
                        case 12:
                            flag12 = ParcelFieldReader.readBoolean(field, parcel);
                            continue;
                        case 13:
                            stringList13 = ParcelFieldReader.createStringList(field, parcel);
                            continue;
                        case 14:
                            flag14 = ParcelFieldReader.readBoolean(field, parcel);
                            continue;
                        case 15:
                            // Field 15 is read but not kept.
                            ParcelFieldReader.readInt(field, parcel);
                            continue;
                        case 16:
                            flag16 = ParcelFieldReader.readBoolean(field, parcel);
                            continue;
                        case 17:
                            flagParcel = (FlagParcel) ParcelFieldReader.createParcelable(parcel, field, FlagParcel.CREATOR);
                            continue;
                        case 18:
                            booleanExtensionParcel = (BooleanExtensionParcel) ParcelFieldReader.createParcelable(parcel, field, BooleanExtensionParcel.CREATOR);
                            // This break, like the others in these switches, only ends the switch,
                            // and the loop continues.
                            break;
                        default:
                            ParcelFieldReader.skipUnknownField(field, parcel);
                            continue;
                    }
                }
                ParcelFieldReader.ensureAtEnd(parcelHeader, parcel);
                // Sixteen arguments, in field-id order, with no value for field 15. Inserting a
                // new field here means matching both the id and its place in this call.
                return new MediaOptionsParcel(text2, stringList3, flag4, launchOptions, flag6, sessionInfoParcel, flag8, decimal9, flag10, flag11, flag12, stringList13, flag14, flag16, flagParcel, booleanExtensionParcel);
            }
            // Tagged layout with ids 2 to 7: two strings, a binder, a nested SessionConfigParcel
            // and two booleans.
            case 7: {
                int parcelHeader = ParcelFieldReader.readHeader(parcel);
                boolean flag6 = false;
                boolean flag7 = false;
                String text2 = null;
                String text3 = null;
                IBinder binder = null;
                SessionConfigParcel sessionConfigParcel = null;
                while (parcel.dataPosition() < parcelHeader) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case 2:
                            text2 = ParcelFieldReader.readString(field, parcel);
                            continue;
                        case 3:
                            text3 = ParcelFieldReader.readString(field, parcel);
                            continue;
                        case 4:
                            // Reads an IBinder reference, which stays null if field 4 is absent.
                            binder = ParcelFieldReader.readIBinder(field, parcel);
                            continue;
                        case 5:
                            // Nested object read through SessionConfigParcel.CREATOR.
                            sessionConfigParcel = (SessionConfigParcel) ParcelFieldReader.createParcelable(parcel, field, SessionConfigParcel.CREATOR);
                            continue;
                        case 6:
                            flag6 = ParcelFieldReader.readBoolean(field, parcel);
                            continue;
                        case 7:
                            flag7 = ParcelFieldReader.readBoolean(field, parcel);
                            break;
                        default:
                            ParcelFieldReader.skipUnknownField(field, parcel);
                            continue;
                    }
                }
                ParcelFieldReader.ensureAtEnd(parcelHeader, parcel);
                return new SessionInfoParcel(text2, text3, binder, sessionConfigParcel, flag6, flag7);
            }
            // Tagged layout with ids 2 to 35. Ids 6 to 32 are 27 separate ints, each kept in its
            // own local and defaulting to 0.
            case 8: {
                int parcelHeader = ParcelFieldReader.readHeader(parcel);
                boolean flag34 = false;
                boolean flag35 = false;
                ArrayList stringList = null;
                int[] intArray = null;
                String text = null;
                IBinder binder = null;
                // A long defaulting to 0 when field 4 is missing.
                long longValue = 0;
                int number6 = 0;
                int number7 = 0;
                int number8 = 0;
                int number9 = 0;
                int number10 = 0;
                int number11 = 0;
                int number12 = 0;
                int number13 = 0;
                int number14 = 0;
                int number15 = 0;
                int number16 = 0;
                int number17 = 0;
                int number18 = 0;
                int number19 = 0;
                int number20 = 0;
                int number21 = 0;
                int number22 = 0;
                int number23 = 0;
                int number24 = 0;
                int number25 = 0;
                int number26 = 0;
                int number27 = 0;
                int number28 = 0;
                int number29 = 0;
                int number30 = 0;
                int number31 = 0;
                int number32 = 0;
                while (parcel.dataPosition() < parcelHeader) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case 2:
                            stringList = ParcelFieldReader.createStringList(field, parcel);
                            continue;
                        case 3:
                            // Field 3 is read as an int array and stays null if absent.
                            intArray = ParcelFieldReader.createIntArray(field, parcel);
                            continue;
                        case 4:
                            longValue = ParcelFieldReader.readLong(field, parcel);
                            continue;
                        case 5:
                            text = ParcelFieldReader.readString(field, parcel);
                            continue;
                        case 6:
                            // Each int id from 6 to 32 has its own case. Two ids sharing one local
                            // would make the later one overwrite the earlier.
                            number6 = ParcelFieldReader.readInt(field, parcel);
                            continue;
                        case 7:
                            number7 = ParcelFieldReader.readInt(field, parcel);
                            continue;
                        case 8:
                            number8 = ParcelFieldReader.readInt(field, parcel);
                            continue;
                        case 9:
                            number9 = ParcelFieldReader.readInt(field, parcel);
                            continue;
                        case 10:
                            number10 = ParcelFieldReader.readInt(field, parcel);
                            continue;
                        case 11:
                            number11 = ParcelFieldReader.readInt(field, parcel);
                            continue;
                        case 12:
                            number12 = ParcelFieldReader.readInt(field, parcel);
                            continue;
                        case 13:
                            number13 = ParcelFieldReader.readInt(field, parcel);
                            continue;
                        case 14:
                            number14 = ParcelFieldReader.readInt(field, parcel);
                            continue;
                        case 15:
                            number15 = ParcelFieldReader.readInt(field, parcel);
                            continue;
                        case 16:
                            number16 = ParcelFieldReader.readInt(field, parcel);
                            continue;
                        case 17:
                            number17 = ParcelFieldReader.readInt(field, parcel);
                            continue;
                        case 18:
                            number18 = ParcelFieldReader.readInt(field, parcel);
                            continue;
                        case 19:
                            number19 = ParcelFieldReader.readInt(field, parcel);
                            continue;
                        case 20:
                            number20 = ParcelFieldReader.readInt(field, parcel);
                            continue;
                        case 21:
                            number21 = ParcelFieldReader.readInt(field, parcel);
                            continue;
                        case 22:
                            number22 = ParcelFieldReader.readInt(field, parcel);
                            continue;
                        case 23:
                            number23 = ParcelFieldReader.readInt(field, parcel);
                            continue;
                        case 24:
                            number24 = ParcelFieldReader.readInt(field, parcel);
                            continue;
                        case 25:
                            number25 = ParcelFieldReader.readInt(field, parcel);
                            continue;
                        case 26:
                            number26 = ParcelFieldReader.readInt(field, parcel);
                            continue;
                        case 27:
                            number27 = ParcelFieldReader.readInt(field, parcel);
                            continue;
                        case 28:
                            number28 = ParcelFieldReader.readInt(field, parcel);
                            continue;
                        case 29:
                            number29 = ParcelFieldReader.readInt(field, parcel);
                            continue;
                        case 30:
                            number30 = ParcelFieldReader.readInt(field, parcel);
                            continue;
                        case 31:
                            number31 = ParcelFieldReader.readInt(field, parcel);
                            continue;
                        case 32:
                            number32 = ParcelFieldReader.readInt(field, parcel);
                            continue;
                        case 33:
                            // Field 33 is a binder, read after all the ints and before the two
                            // booleans.
                            binder = ParcelFieldReader.readIBinder(field, parcel);
                            continue;
                        case 34:
                            flag34 = ParcelFieldReader.readBoolean(field, parcel);
                            continue;
                        case 35:
                            flag35 = ParcelFieldReader.readBoolean(field, parcel);
                            continue;
                        default:
                            ParcelFieldReader.skipUnknownField(field, parcel);
                            continue;
                    }
                }
                ParcelFieldReader.ensureAtEnd(parcelHeader, parcel);
                // The 34 arguments follow ids 2 to 35 in order: four mixed fields, the 27 ints,
                // then the binder and two flags. A shift by one position would silently swap int
                // values.
                return new SessionConfigParcel(stringList, intArray, longValue, text, number6, number7, number8, number9, number10, number11, number12, number13, number14, number15, number16, number17, number18, number19, number20, number21, number22, number23, number24, number25, number26, number27, number28, number29, number30, number31, number32, binder, flag34, flag35);
            }
            // Three int fields, ids 2 to 4, each 0 when absent.
            case 9: {
                int parcelHeader = ParcelFieldReader.readHeader(parcel);
                int number2 = 0;
                int number3 = 0;
                int number4 = 0;
                while (parcel.dataPosition() < parcelHeader) {
                    int field = parcel.readInt();
                    char fieldId = (char) field;
                    if (fieldId == 2) {
                        number2 = ParcelFieldReader.readInt(field, parcel);
                    } else if (fieldId == 3) {
                        number3 = ParcelFieldReader.readInt(field, parcel);
                    } else if (fieldId != 4) {
                        ParcelFieldReader.skipUnknownField(field, parcel);
                    } else {
                        number4 = ParcelFieldReader.readInt(field, parcel);
                    }
                }
                ParcelFieldReader.ensureAtEnd(parcelHeader, parcel);
                // Arguments follow field-id order.
                return new IntTripleParcel(number2, number3, number4);
            }
            // A string at id 2, an int at id 3 and a string at id 4.
            case 10: {
                int parcelHeader = ParcelFieldReader.readHeader(parcel);
                String text2 = null;
                String text4 = null;
                int number3 = 0;
                while (parcel.dataPosition() < parcelHeader) {
                    int field = parcel.readInt();
                    char fieldId = (char) field;
                    if (fieldId == 2) {
                        text2 = ParcelFieldReader.readString(field, parcel);
                    } else if (fieldId == 3) {
                        number3 = ParcelFieldReader.readInt(field, parcel);
                    } else if (fieldId != 4) {
                        ParcelFieldReader.skipUnknownField(field, parcel);
                    } else {
                        text4 = ParcelFieldReader.readString(field, parcel);
                    }
                }
                ParcelFieldReader.ensureAtEnd(parcelHeader, parcel);
                // Argument order matches the ids: string, int, string.
                return new NamedValueParcel(text2, number3, text4);
            }
            // Untagged layout. There is no header or end offset, so the values below must be read
            // in exactly the order they were written.
            case 11: {
                // The constructor receives the Parcel first, so anything it reads comes before the
                // six values assigned after it.
                DisplayInfoParcel displayInfoParcel = new DisplayInfoParcel(parcel);
                // Read order is fixed: string, float, int flag, string, int, int. Reordering these
                // lines changes which bytes land in which field.
                displayInfoParcel.firstText = parcel.readString();
                displayInfoParcel.floatValue = parcel.readFloat();
                // Only an int equal to 1 gives true. For example, 0, 2 and -1 all give false.
                displayInfoParcel.enabled = parcel.readInt() == 1;
                displayInfoParcel.secondText = parcel.readString();
                displayInfoParcel.firstNumber = parcel.readInt();
                displayInfoParcel.secondNumber = parcel.readInt();
                return displayInfoParcel;
            }
            // Tagged layout with ids 1 to 11: mostly strings, booleans at ids 5 and 7, and an int
            // at id 9.
            case 12: {
                int parcelHeader = ParcelFieldReader.readHeader(parcel);
                String text1 = null;
                String text2 = null;
                String text3 = null;
                String text4 = null;
                String text6 = null;
                String text8 = null;
                String text10 = null;
                String text11 = null;
                int number9 = 0;
                boolean flag5 = false;
                boolean flag7 = false;
                while (parcel.dataPosition() < parcelHeader) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case 1:
                            text1 = ParcelFieldReader.readString(field, parcel);
                            continue;
                        case 2:
                            text2 = ParcelFieldReader.readString(field, parcel);
                            continue;
                        case 3:
                            text3 = ParcelFieldReader.readString(field, parcel);
                            continue;
                        case 4:
                            text4 = ParcelFieldReader.readString(field, parcel);
                            continue;
                        case 5:
                            flag5 = ParcelFieldReader.readBoolean(field, parcel);
                            continue;
                        case 6:
                            text6 = ParcelFieldReader.readString(field, parcel);
                            continue;
                        case 7:
                            flag7 = ParcelFieldReader.readBoolean(field, parcel);
                            continue;
                        // The char literals '\b', '\t' and '\n' are the values 8, 9 and 10, so
                        // these cases match ids 8 to 10 like the numeric cases around them.
                        case '\b':
                            text8 = ParcelFieldReader.readString(field, parcel);
                            continue;
                        case '\t':
                            number9 = ParcelFieldReader.readInt(field, parcel);
                            continue;
                        case '\n':
                            text10 = ParcelFieldReader.readString(field, parcel);
                            continue;
                        case 11:
                            text11 = ParcelFieldReader.readString(field, parcel);
                            continue;
                        default:
                            ParcelFieldReader.skipUnknownField(field, parcel);
                            continue;
                    }
                }
                ParcelFieldReader.ensureAtEnd(parcelHeader, parcel);
                // Eleven arguments in field-id order 1 to 11.
                return new IdpCredential(text1, text2, text3, text4, flag5, text6, flag7, text8, number9, text10, text11);
            }
            // Single string field at id 1. Any other id is skipped.
            case 13: {
                int parcelHeader = ParcelFieldReader.readHeader(parcel);
                String text1 = null;
                while (parcel.dataPosition() < parcelHeader) {
                    int field = parcel.readInt();
                    if ((char) field != 1) {
                        ParcelFieldReader.skipUnknownField(field, parcel);
                    } else {
                        text1 = ParcelFieldReader.readString(field, parcel);
                    }
                }
                ParcelFieldReader.ensureAtEnd(parcelHeader, parcel);
                return new ChipsHolder(text1);
            }
            // Two string fields, ids 1 and 2.
            case 14: {
                int parcelHeader = ParcelFieldReader.readHeader(parcel);
                String text1 = null;
                String text2 = null;
                while (parcel.dataPosition() < parcelHeader) {
                    int field = parcel.readInt();
                    char fieldId = (char) field;
                    if (fieldId == 1) {
                        text1 = ParcelFieldReader.readString(field, parcel);
                    } else if (fieldId != 2) {
                        ParcelFieldReader.skipUnknownField(field, parcel);
                    } else {
                        text2 = ParcelFieldReader.readString(field, parcel);
                    }
                }
                ParcelFieldReader.ensureAtEnd(parcelHeader, parcel);
                return new GoToSplashAnimationListener(text1, text2);
            }
            // Three string fields, ids 1 to 3, each null when absent.
            case 15: {
                int parcelHeader = ParcelFieldReader.readHeader(parcel);
                String text1 = null;
                String text2 = null;
                String text3 = null;
                while (parcel.dataPosition() < parcelHeader) {
                    int field = parcel.readInt();
                    char fieldId = (char) field;
                    if (fieldId == 1) {
                        text1 = ParcelFieldReader.readString(field, parcel);
                    } else if (fieldId == 2) {
                        text2 = ParcelFieldReader.readString(field, parcel);
                    } else if (fieldId != 3) {
                        ParcelFieldReader.skipUnknownField(field, parcel);
                    } else {
                        text3 = ParcelFieldReader.readString(field, parcel);
                    }
                }
                ParcelFieldReader.ensureAtEnd(parcelHeader, parcel);
                return new WatchListItem(text1, text2, text3);
            }
            // Reads ids 1, 2, 4, 5 and 6. Id 3 has no branch, so it is skipped if present.
            case 16: {
                int parcelHeader = ParcelFieldReader.readHeader(parcel);
                String text1 = null;
                String text2 = null;
                String text4 = null;
                String text6 = null;
                boolean flag5 = false;
                while (parcel.dataPosition() < parcelHeader) {
                    int field = parcel.readInt();
                    char fieldId = (char) field;
                    if (fieldId == 1) {
                        text1 = ParcelFieldReader.readString(field, parcel);
                    } else if (fieldId == 2) {
                        text2 = ParcelFieldReader.readString(field, parcel);
                    } else if (fieldId == 4) {
                        text4 = ParcelFieldReader.readString(field, parcel);
                    } else if (fieldId == 5) {
                        flag5 = ParcelFieldReader.readBoolean(field, parcel);
                    } else if (fieldId != 6) {
                        ParcelFieldReader.skipUnknownField(field, parcel);
                    } else {
                        text6 = ParcelFieldReader.readString(field, parcel);
                    }
                }
                ParcelFieldReader.ensureAtEnd(parcelHeader, parcel);
                // The constructor takes field 6's string before field 5's boolean, which differs
                // from the id order.
                return new SplashTaglineUpdateListener(text1, text2, text4, text6, flag5);
            }
            // Strings at ids 1, 2 and 4, and a long at id 3.
            case 17: {
                int parcelHeader = ParcelFieldReader.readHeader(parcel);
                String text1 = null;
                String text2 = null;
                String text4 = null;
                long longValue = 0;
                while (parcel.dataPosition() < parcelHeader) {
                    int field = parcel.readInt();
                    char fieldId = (char) field;
                    if (fieldId == 1) {
                        text1 = ParcelFieldReader.readString(field, parcel);
                    } else if (fieldId == 2) {
                        text2 = ParcelFieldReader.readString(field, parcel);
                    } else if (fieldId == 3) {
                        longValue = ParcelFieldReader.readLong(field, parcel);
                    } else if (fieldId != 4) {
                        ParcelFieldReader.skipUnknownField(field, parcel);
                    } else {
                        text4 = ParcelFieldReader.readString(field, parcel);
                    }
                }
                ParcelFieldReader.ensureAtEnd(parcelHeader, parcel);
                // The long from field 3 is passed first, ahead of the strings, unlike the read
                // order.
                return new AddedVideo(longValue, text1, text2, text4);
            }
            // Single string field at id 1.
            case 18: {
                int parcelHeader = ParcelFieldReader.readHeader(parcel);
                String text1 = null;
                while (parcel.dataPosition() < parcelHeader) {
                    int field = parcel.readInt();
                    if ((char) field != 1) {
                        ParcelFieldReader.skipUnknownField(field, parcel);
                    } else {
                        text1 = ParcelFieldReader.readString(field, parcel);
                    }
                }
                ParcelFieldReader.ensureAtEnd(parcelHeader, parcel);
                return new PlayGamesCredential(text1);
            }
            // Two strings, a long and a nested object at id 4.
            case 19: {
                int parcelHeader = ParcelFieldReader.readHeader(parcel);
                String text1 = null;
                String text2 = null;
                zzaiz authApiParcel = null;
                long longValue = 0;
                while (parcel.dataPosition() < parcelHeader) {
                    int field = parcel.readInt();
                    char fieldId = (char) field;
                    if (fieldId == 1) {
                        text1 = ParcelFieldReader.readString(field, parcel);
                    } else if (fieldId == 2) {
                        text2 = ParcelFieldReader.readString(field, parcel);
                    } else if (fieldId == 3) {
                        longValue = ParcelFieldReader.readLong(field, parcel);
                    } else if (fieldId != 4) {
                        ParcelFieldReader.skipUnknownField(field, parcel);
                    } else {
                        // The nested object is built by its own CREATOR and cast, and stays null
                        // if field 4 is absent.
                        authApiParcel = (zzaiz) ParcelFieldReader.createParcelable(parcel, field, zzaiz.CREATOR);
                    }
                }
                ParcelFieldReader.ensureAtEnd(parcelHeader, parcel);
                // Arguments follow field-id order 1 to 4.
                return new WatchListViewModel(text1, text2, longValue, authApiParcel);
            }
            // Two string fields, ids 1 and 2.
            case 20: {
                int parcelHeader = ParcelFieldReader.readHeader(parcel);
                String text1 = null;
                String text2 = null;
                while (parcel.dataPosition() < parcelHeader) {
                    int field = parcel.readInt();
                    char fieldId = (char) field;
                    if (fieldId == 1) {
                        text1 = ParcelFieldReader.readString(field, parcel);
                    } else if (fieldId != 2) {
                        ParcelFieldReader.skipUnknownField(field, parcel);
                    } else {
                        text2 = ParcelFieldReader.readString(field, parcel);
                    }
                }
                ParcelFieldReader.ensureAtEnd(parcelHeader, parcel);
                return new TwitterCredential(text1, text2);
            }
            // Strings at ids 2 and 3 and booleans at ids 4 and 5. Id 1 is skipped.
            case 21: {
                int parcelHeader = ParcelFieldReader.readHeader(parcel);
                String text2 = null;
                boolean flag4 = false;
                boolean flag5 = false;
                String text3 = null;
                while (parcel.dataPosition() < parcelHeader) {
                    int field = parcel.readInt();
                    char fieldId = (char) field;
                    if (fieldId == 2) {
                        text2 = ParcelFieldReader.readString(field, parcel);
                    } else if (fieldId == 3) {
                        text3 = ParcelFieldReader.readString(field, parcel);
                    } else if (fieldId == 4) {
                        flag4 = ParcelFieldReader.readBoolean(field, parcel);
                    } else if (fieldId != 5) {
                        ParcelFieldReader.skipUnknownField(field, parcel);
                    } else {
                        flag5 = ParcelFieldReader.readBoolean(field, parcel);
                    }
                }
                ParcelFieldReader.ensureAtEnd(parcelHeader, parcel);
                // Field 3's string is passed second, right after field 2's, and before the two
                // flags.
                return new UserInfoParcel(text2, text3, flag4, flag5);
            }
            // No field is kept. The loop still skips every field up to the end offset, so the
            // cursor ends just past this object.
            case 22: {
                int parcelHeader = ParcelFieldReader.readHeader(parcel);
                while (parcel.dataPosition() < parcelHeader) {
                    ParcelFieldReader.skipUnknownField(parcel.readInt(), parcel);
                }
                ParcelFieldReader.ensureAtEnd(parcelHeader, parcel);
                return new EmptyParcel();
            }
            // Strings at ids 1 to 3 and 5 to 7, with a nested object at id 4.
            case 23: {
                int parcelHeader = ParcelFieldReader.readHeader(parcel);
                String text1 = null;
                String text2 = null;
                String text3 = null;
                zzajb authApiParcel = null;
                String text5 = null;
                String text6 = null;
                String text7 = null;
                while (parcel.dataPosition() < parcelHeader) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case 1:
                            text1 = ParcelFieldReader.readString(field, parcel);
                            continue;
                        case 2:
                            text2 = ParcelFieldReader.readString(field, parcel);
                            continue;
                        case 3:
                            text3 = ParcelFieldReader.readString(field, parcel);
                            continue;
                        case 4:
                            // Built through its own CREATOR and cast, or null when field 4 is
                            // missing.
                            authApiParcel = (zzajb) ParcelFieldReader.createParcelable(parcel, field, zzajb.CREATOR);
                            continue;
                        case 5:
                            text5 = ParcelFieldReader.readString(field, parcel);
                            continue;
                        case 6:
                            text6 = ParcelFieldReader.readString(field, parcel);
                            continue;
                        case 7:
                            text7 = ParcelFieldReader.readString(field, parcel);
                            continue;
                        default:
                            ParcelFieldReader.skipUnknownField(field, parcel);
                            continue;
                    }
                }
                ParcelFieldReader.ensureAtEnd(parcelHeader, parcel);
                // Seven arguments in field-id order 1 to 7.
                return new ByteStringDecoder(text1, text2, text3, authApiParcel, text5, text6, text7);
            }
            // Four strings, ids 1 to 4, and a boolean at id 5.
            case 24: {
                int parcelHeader = ParcelFieldReader.readHeader(parcel);
                String text1 = null;
                String text2 = null;
                String text3 = null;
                String text4 = null;
                boolean flag5 = false;
                while (parcel.dataPosition() < parcelHeader) {
                    int field = parcel.readInt();
                    char fieldId = (char) field;
                    if (fieldId == 1) {
                        text1 = ParcelFieldReader.readString(field, parcel);
                    } else if (fieldId == 2) {
                        text2 = ParcelFieldReader.readString(field, parcel);
                    } else if (fieldId == 3) {
                        text3 = ParcelFieldReader.readString(field, parcel);
                    } else if (fieldId == 4) {
                        text4 = ParcelFieldReader.readString(field, parcel);
                    } else if (fieldId != 5) {
                        ParcelFieldReader.skipUnknownField(field, parcel);
                    } else {
                        flag5 = ParcelFieldReader.readBoolean(field, parcel);
                    }
                }
                ParcelFieldReader.ensureAtEnd(parcelHeader, parcel);
                // Arguments follow field-id order.
                return new EmailCredential(text1, text2, text3, text4, flag5);
            }
            // Single string field at id 1.
            case 25: {
                int parcelHeader = ParcelFieldReader.readHeader(parcel);
                String text1 = null;
                while (parcel.dataPosition() < parcelHeader) {
                    int field = parcel.readInt();
                    if ((char) field != 1) {
                        ParcelFieldReader.skipUnknownField(field, parcel);
                    } else {
                        text1 = ParcelFieldReader.readString(field, parcel);
                    }
                }
                ParcelFieldReader.ensureAtEnd(parcelHeader, parcel);
                return new FacebookCredential(text1);
            }
            // Untagged layout: the constructor reads first, then one int follows.
            case 26: {
                IntValueParcel intValueParcel = new IntValueParcel(parcel);
                intValueParcel.value = parcel.readInt();
                return intValueParcel;
            }
            case 27:
                // All reading is left to the DataParcel constructor. How many bytes it consumes
                // depends on that constructor.
                return new DataParcel(parcel);
            case 28:
                // The framework's MediaDescription.CREATOR reads the bytes, and the result is
                // converted by fromMediaDescription. The returned object is whatever that method
                // gives back.
                return MediaDescriptionMapper.fromMediaDescription(MediaDescription.CREATOR.createFromParcel(parcel));
            default:
                // Reached by any number outside 0 to 28. The constructor does all the reading.
                return new GenericParcel(parcel);
        }
    }

    /**
     * Returns an array of size null slots whose class matches what createFromParcel builds for the
     * same number. A negative size throws NegativeArraySizeException.
     */
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        // The cases mirror createFromParcel one for one. Adding a number in one switch without the
        // other gives arrays of the wrong class.
        switch (this.type) {
            case 0:
                return new ClientExtensionsParcel[size];
            case 1:
                return new RegisterRequestParams[size];
            case 2:
                return new UserVerificationParcel[size];
            case 3:
                return new SignRequestParams[size];
            case 4:
                return new FlagParcel[size];
            case 5:
                return new BooleanExtensionParcel[size];
            case 6:
                return new MediaOptionsParcel[size];
            case 7:
                return new SessionInfoParcel[size];
            case 8:
                return new SessionConfigParcel[size];
            case 9:
                return new IntTripleParcel[size];
            case 10:
                return new NamedValueParcel[size];
            case 11:
                return new DisplayInfoParcel[size];
            case 12:
                return new IdpCredential[size];
            case 13:
                return new ChipsHolder[size];
            case 14:
                return new GoToSplashAnimationListener[size];
            case 15:
                return new WatchListItem[size];
            case 16:
                return new SplashTaglineUpdateListener[size];
            case 17:
                return new AddedVideo[size];
            case 18:
                return new PlayGamesCredential[size];
            case 19:
                return new WatchListViewModel[size];
            case 20:
                return new TwitterCredential[size];
            case 21:
                return new UserInfoParcel[size];
            case 22:
                return new EmptyParcel[size];
            case 23:
                return new ByteStringDecoder[size];
            case 24:
                return new EmailCredential[size];
            case 25:
                return new FacebookCredential[size];
            case 26:
                return new IntValueParcel[size];
            case 27:
                return new DataParcel[size];
            case 28:
                return new MediaDescriptionMapper[size];
            default:
                // Matches the fallback in createFromParcel, so unknown numbers get GenericParcel
                // arrays.
                return new GenericParcel[size];
        }
    }
}
