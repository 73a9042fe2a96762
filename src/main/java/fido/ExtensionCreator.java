package fido;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.common.Transport;
import com.google.android.gms.internal.fido.zzgx;

import parcelreader.SafeParcelReader;

import app.parcel2.CodeDecodeException;
import app.parcel2.CodeDecoder;
import app.parcel2.DefaultStringDecodeException;
import app.parcel2.DefaultStringParcel;
import app.parcel2.StringIntStringParcel;
import app.parcel2.TransportListParcel;

import java.util.ArrayList;

// One creator for many parcelable types; kind selects the type to build.
public final class ExtensionCreator implements Parcelable.Creator {
    public final int kind;

    public ExtensionCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (kind) {
            case 0: {
                String string = parcel.readString();
                try {
                    return ByteStringDecoder.fromString(string == null ? "" : string);
                } catch (WatchListItem e) {
                    throw new RuntimeException(e);
                }
            }
            case 1: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                String value = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            value = SafeParcelReader.z(header, parcel);
                            break;
                        default:
                            SafeParcelReader.f0(header, parcel);
                            break;
                    }
                }
                SafeParcelReader.F(end, parcel);
                return new StringValueExtension(value);
            }
            case 2: {
                String string = parcel.readString();
                try {
                    return SortOrder.fromString(string);
                } catch (UriDecodeException e) {
                    throw new RuntimeException(e);
                }
            }
            case 3: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                String first = null;
                String second = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case '\u0002':
                            first = SafeParcelReader.z(header, parcel);
                            break;
                        case '\u0003':
                            second = SafeParcelReader.z(header, parcel);
                            break;
                        default:
                            SafeParcelReader.f0(header, parcel);
                            break;
                    }
                }
                SafeParcelReader.F(end, parcel);
                return new StringPairParcel(first, second);
            }
            case 4: {
                String string = parcel.readString();
                try {
                    return ChannelIdDecoder.fromString(string);
                } catch (ChannelIdDecodeException e) {
                    throw new RuntimeException(e);
                }
            }
            case 5: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                boolean enabled = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            enabled = SafeParcelReader.P(header, parcel);
                            break;
                        default:
                            SafeParcelReader.f0(header, parcel);
                            break;
                    }
                }
                SafeParcelReader.F(end, parcel);
                return new BooleanExtensionParcel(enabled);
            }
            case 6: {
                String string = parcel.readString();
                try {
                    return TokenBindingDecoder.fromString(string);
                } catch (ExtensionParseException e) {
                    throw new RuntimeException(e);
                }
            }
            case 7: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                ArrayList list = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            list = SafeParcelReader.createTypedList(parcel, header, CounterParcel.CREATOR);
                            break;
                        default:
                            SafeParcelReader.f0(header, parcel);
                            break;
                    }
                }
                SafeParcelReader.F(end, parcel);
                return new ExtensionListParcel(list);
            }
            case 8: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                int intValue = 0;
                short firstShort = 0;
                short secondShort = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            intValue = SafeParcelReader.V(header, parcel);
                            break;
                        case 2:
                            SafeParcelReader.m0(parcel, header, 4);
                            firstShort = (short) parcel.readInt();
                            break;
                        case 3:
                            SafeParcelReader.m0(parcel, header, 4);
                            secondShort = (short) parcel.readInt();
                            break;
                        default:
                            SafeParcelReader.f0(header, parcel);
                            break;
                    }
                }
                SafeParcelReader.F(end, parcel);
                return new CounterParcel(intValue, firstShort, secondShort);
            }
            case 9: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                ExtensionListParcel extensionList = null;
                ByteArrayPairParcel byteArrayPair = null;
                UserVerificationParcel userVerification = null;
                ByteArrayBooleanParcel byteArrayBoolean = null;
                String text = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            extensionList = (ExtensionListParcel) SafeParcelReader.createParcelable(parcel, header, ExtensionListParcel.CREATOR);
                            break;
                        case 2:
                            byteArrayPair = (ByteArrayPairParcel) SafeParcelReader.createParcelable(parcel, header, ByteArrayPairParcel.CREATOR);
                            break;
                        case 3:
                            userVerification = (UserVerificationParcel) SafeParcelReader.createParcelable(parcel, header, UserVerificationParcel.CREATOR);
                            break;
                        case 4:
                            byteArrayBoolean = (ByteArrayBooleanParcel) SafeParcelReader.createParcelable(parcel, header, ByteArrayBooleanParcel.CREATOR);
                            break;
                        case 5:
                            text = SafeParcelReader.z(header, parcel);
                            break;
                        default:
                            SafeParcelReader.f0(header, parcel);
                            break;
                    }
                }
                SafeParcelReader.F(end, parcel);
                return new ClientExtensionsParcel(extensionList, byteArrayPair, userVerification, byteArrayBoolean, text);
            }
            case 10: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                FidoAppIdExtension appIdExtension = null;
                ExtensionListParcelV2 extensionListV2 = null;
                BooleanExtensionParcel booleanExtensionParcel = null;
                ExtensionRecordParcel extensionRecord = null;
                ExtensionEntryParcel extensionEntry = null;
                ExtensionBlobParcel extensionBlob = null;
                EmptyExtensionParcel emptyExtension = null;
                ExtensionSlotParcel extensionSlot = null;
                BooleanExtension booleanExtension = null;
                ExtensionTokenParcel extensionToken = null;
                StringValueExtension stringValueExtension = null;
                ExtensionTagParcel extensionTag = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            appIdExtension = (FidoAppIdExtension) SafeParcelReader.createParcelable(parcel, header, FidoAppIdExtension.CREATOR);
                            break;
                        case 3:
                            extensionListV2 = (ExtensionListParcelV2) SafeParcelReader.createParcelable(parcel, header, ExtensionListParcelV2.CREATOR);
                            break;
                        case 4:
                            booleanExtensionParcel = (BooleanExtensionParcel) SafeParcelReader.createParcelable(parcel, header, BooleanExtensionParcel.CREATOR);
                            break;
                        case 5:
                            extensionRecord = (ExtensionRecordParcel) SafeParcelReader.createParcelable(parcel, header, ExtensionRecordParcel.CREATOR);
                            break;
                        case 6:
                            extensionEntry = (ExtensionEntryParcel) SafeParcelReader.createParcelable(parcel, header, ExtensionEntryParcel.CREATOR);
                            break;
                        case 7:
                            extensionBlob = (ExtensionBlobParcel) SafeParcelReader.createParcelable(parcel, header, ExtensionBlobParcel.CREATOR);
                            break;
                        case 8:
                            emptyExtension = (EmptyExtensionParcel) SafeParcelReader.createParcelable(parcel, header, EmptyExtensionParcel.CREATOR);
                            break;
                        case 9:
                            extensionSlot = (ExtensionSlotParcel) SafeParcelReader.createParcelable(parcel, header, ExtensionSlotParcel.CREATOR);
                            break;
                        case '\n':
                            booleanExtension = (BooleanExtension) SafeParcelReader.createParcelable(parcel, header, BooleanExtension.CREATOR);
                            break;
                        case 11:
                            extensionToken = (ExtensionTokenParcel) SafeParcelReader.createParcelable(parcel, header, ExtensionTokenParcel.CREATOR);
                            break;
                        case '\f':
                            stringValueExtension = (StringValueExtension) SafeParcelReader.createParcelable(parcel, header, StringValueExtension.CREATOR);
                            break;
                        case '\r':
                            extensionTag = (ExtensionTagParcel) SafeParcelReader.createParcelable(parcel, header, ExtensionTagParcel.CREATOR);
                            break;
                        default:
                            SafeParcelReader.f0(header, parcel);
                            break;
                    }
                }
                SafeParcelReader.F(end, parcel);
                return new AuthenticationExtensionsParcel(appIdExtension, extensionListV2, booleanExtensionParcel, extensionRecord, extensionEntry, extensionBlob, emptyExtension, extensionSlot, booleanExtension, extensionToken, stringValueExtension, extensionTag);
            }
            case 11: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                boolean verified = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            verified = SafeParcelReader.P(header, parcel);
                            break;
                        default:
                            SafeParcelReader.f0(header, parcel);
                            break;
                    }
                }
                SafeParcelReader.F(end, parcel);
                return new UserVerificationParcel(verified);
            }
            case 12: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                zzgx missing = null;
                byte[] firstBytes = null;
                byte[] secondBytes = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            firstBytes = SafeParcelReader.u(header, parcel);
                            break;
                        case 2:
                            secondBytes = SafeParcelReader.u(header, parcel);
                            break;
                        default:
                            SafeParcelReader.f0(header, parcel);
                            break;
                    }
                }
                SafeParcelReader.F(end, parcel);
                return new ByteArrayPairParcel(firstBytes == null ? null : zzgx.zzl(firstBytes, 0, firstBytes.length), secondBytes == null ? missing : zzgx.zzl(secondBytes, 0, secondBytes.length));
            }
            case 13: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                zzgx missing = null;
                byte[] bytes = null;
                boolean flag = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            flag = SafeParcelReader.P(header, parcel);
                            break;
                        case 2:
                            bytes = SafeParcelReader.u(header, parcel);
                            break;
                        default:
                            SafeParcelReader.f0(header, parcel);
                            break;
                    }
                }
                SafeParcelReader.F(end, parcel);
                return new ByteArrayBooleanParcel(flag, bytes == null ? missing : zzgx.zzl(bytes, 0, bytes.length));
            }
            case 14: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                byte[] firstBytes = null;
                byte[] secondBytes = null;
                byte[] thirdBytes = null;
                byte[] fourthBytes = null;
                byte[] fifthBytes = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            firstBytes = SafeParcelReader.u(header, parcel);
                            break;
                        case 3:
                            secondBytes = SafeParcelReader.u(header, parcel);
                            break;
                        case 4:
                            thirdBytes = SafeParcelReader.u(header, parcel);
                            break;
                        case 5:
                            fourthBytes = SafeParcelReader.u(header, parcel);
                            break;
                        case 6:
                            fifthBytes = SafeParcelReader.u(header, parcel);
                            break;
                        default:
                            SafeParcelReader.f0(header, parcel);
                            break;
                    }
                }
                SafeParcelReader.F(end, parcel);
                return new FiveByteArrayParcel(firstBytes, secondBytes, thirdBytes, fourthBytes, fifthBytes);
            }
            case 15: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                byte[] firstBytes = null;
                byte[] secondBytes = null;
                byte[] thirdBytes = null;
                String[] strings = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            firstBytes = SafeParcelReader.u(header, parcel);
                            break;
                        case 3:
                            secondBytes = SafeParcelReader.u(header, parcel);
                            break;
                        case 4:
                            thirdBytes = SafeParcelReader.u(header, parcel);
                            break;
                        case 5:
                            strings = SafeParcelReader.A(header, parcel);
                            break;
                        default:
                            SafeParcelReader.f0(header, parcel);
                            break;
                    }
                }
                SafeParcelReader.F(end, parcel);
                return new FourByteArrayStringParcel(firstBytes, secondBytes, thirdBytes, strings);
            }
            case 16: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                int firstInt = 0;
                String text = null;
                int secondInt = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            firstInt = SafeParcelReader.V(header, parcel);
                            break;
                        case 3:
                            text = SafeParcelReader.z(header, parcel);
                            break;
                        case 4:
                            secondInt = SafeParcelReader.V(header, parcel);
                            break;
                        default:
                            SafeParcelReader.f0(header, parcel);
                            break;
                    }
                }
                SafeParcelReader.F(end, parcel);
                return new AuthProfile(firstInt, text, secondInt);
            }
            case 17: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                String firstString = null;
                Boolean flag = null;
                String secondString = null;
                String thirdString = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            firstString = SafeParcelReader.z(header, parcel);
                            break;
                        case 3:
                            flag = SafeParcelReader.Q(header, parcel);
                            break;
                        case 4:
                            secondString = SafeParcelReader.z(header, parcel);
                            break;
                        case 5:
                            thirdString = SafeParcelReader.z(header, parcel);
                            break;
                        default:
                            SafeParcelReader.f0(header, parcel);
                            break;
                    }
                }
                SafeParcelReader.F(end, parcel);
                return new StringBooleanStringParcel(firstString, flag, secondString, thirdString);
            }
            case 18: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                ExtensionAppIdParcel appIdParcel = null;
                Uri uri = null;
                byte[] bytes = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            appIdParcel = (ExtensionAppIdParcel) SafeParcelReader.createParcelable(parcel, header, ExtensionAppIdParcel.CREATOR);
                            break;
                        case 3:
                            uri = (Uri) SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                            break;
                        case 4:
                            bytes = SafeParcelReader.u(header, parcel);
                            break;
                        default:
                            SafeParcelReader.f0(header, parcel);
                            break;
                    }
                }
                SafeParcelReader.F(end, parcel);
                return new ExtensionUriParcel(appIdParcel, uri, bytes);
            }
            case 19: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                ExtensionOptionsParcel optionsParcel = null;
                Uri uri = null;
                byte[] bytes = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            optionsParcel = (ExtensionOptionsParcel) SafeParcelReader.createParcelable(parcel, header, ExtensionOptionsParcel.CREATOR);
                            break;
                        case 3:
                            uri = (Uri) SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                            break;
                        case 4:
                            bytes = SafeParcelReader.u(header, parcel);
                            break;
                        default:
                            SafeParcelReader.f0(header, parcel);
                            break;
                    }
                }
                SafeParcelReader.F(end, parcel);
                return new ExtensionUriBytesParcel(optionsParcel, uri, bytes);
            }
            case 20: {
                int code = parcel.readInt();
                try {
                    return ChipsHolder.fromCode(code);
                } catch (ChipsDecodeException e) {
                    throw new RuntimeException(e);
                }
            }
            case 21: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                long value = 0;
                byte[] firstBytes = null;
                byte[] secondBytes = null;
                byte[] thirdBytes = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            value = SafeParcelReader.X(header, parcel);
                            break;
                        case 2:
                            firstBytes = SafeParcelReader.u(header, parcel);
                            break;
                        case 3:
                            secondBytes = SafeParcelReader.u(header, parcel);
                            break;
                        case 4:
                            thirdBytes = SafeParcelReader.u(header, parcel);
                            break;
                        default:
                            SafeParcelReader.f0(header, parcel);
                            break;
                    }
                }
                SafeParcelReader.F(end, parcel);
                return new LongByteArrayParcel(value, firstBytes, secondBytes, thirdBytes);
            }
            case 22: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                ArrayList list = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            list = SafeParcelReader.createTypedList(parcel, header, LongByteArrayParcel.CREATOR);
                            break;
                        default:
                            SafeParcelReader.f0(header, parcel);
                            break;
                    }
                }
                SafeParcelReader.F(end, parcel);
                return new ExtensionListParcelV2(list);
            }
            case 23: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            SafeParcelReader.P(header, parcel);
                            break;
                        default:
                            SafeParcelReader.f0(header, parcel);
                            break;
                    }
                }
                SafeParcelReader.F(end, parcel);
                return new EmptyExtensionParcel();
            }
            case 24: {
                int code = parcel.readInt();
                try {
                    return AlgorithmDecoder.fromCode(code);
                } catch (AlgorithmDecodeException e) {
                    throw new IllegalArgumentException(e);
                }
            }
            case 25: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                String appId = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            appId = SafeParcelReader.z(header, parcel);
                            break;
                        default:
                            SafeParcelReader.f0(header, parcel);
                            break;
                    }
                }
                SafeParcelReader.F(end, parcel);
                return new FidoAppIdExtension(appId);
            }
            case 26: {
                int code = parcel.readInt();
                try {
                    return StringIntStringParcel.codeOf(code);
                } catch (CodeDecodeException e) {
                    throw new RuntimeException(e);
                }
            }
            case 27: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                String firstString = null;
                int number = 0;
                String secondString = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            number = SafeParcelReader.V(header, parcel);
                            break;
                        case 3:
                            firstString = SafeParcelReader.z(header, parcel);
                            break;
                        case 4:
                            secondString = SafeParcelReader.z(header, parcel);
                            break;
                        default:
                            SafeParcelReader.f0(header, parcel);
                            break;
                    }
                }
                SafeParcelReader.F(end, parcel);
                return new StringIntStringParcel(firstString, number, secondString);
            }
            case 28: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                byte[] bytes = null;
                ArrayList transports = null;
                int number = 0;
                String text = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            number = SafeParcelReader.V(header, parcel);
                            break;
                        case 2:
                            bytes = SafeParcelReader.u(header, parcel);
                            break;
                        case 3:
                            text = SafeParcelReader.z(header, parcel);
                            break;
                        case 4:
                            transports = SafeParcelReader.createTypedList(parcel, header, Transport.CREATOR);
                            break;
                        default:
                            SafeParcelReader.f0(header, parcel);
                            break;
                    }
                }
                SafeParcelReader.F(end, parcel);
                return new TransportListParcel(number, bytes, text, transports);
            }
            default: {
                String string = parcel.readString();
                try {
                    return DefaultStringParcel.fromString(string);
                } catch (DefaultStringDecodeException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    @Override
    public final Object[] newArray(int sdk) {
        switch (kind) {
            case 0:
                return new ByteStringDecoder[sdk];
            case 1:
                return new StringValueExtension[sdk];
            case 2:
                return new SortOrder[sdk];
            case 3:
                return new StringPairParcel[sdk];
            case 4:
                return new ChannelIdDecoder[sdk];
            case 5:
                return new BooleanExtensionParcel[sdk];
            case 6:
                return new TokenBindingDecoder[sdk];
            case 7:
                return new ExtensionListParcel[sdk];
            case 8:
                return new CounterParcel[sdk];
            case 9:
                return new ClientExtensionsParcel[sdk];
            case 10:
                return new AuthenticationExtensionsParcel[sdk];
            case 11:
                return new UserVerificationParcel[sdk];
            case 12:
                return new ByteArrayPairParcel[sdk];
            case 13:
                return new ByteArrayBooleanParcel[sdk];
            case 14:
                return new FiveByteArrayParcel[sdk];
            case 15:
                return new FourByteArrayStringParcel[sdk];
            case 16:
                return new AuthProfile[sdk];
            case 17:
                return new StringBooleanStringParcel[sdk];
            case 18:
                return new ExtensionUriParcel[sdk];
            case 19:
                return new ExtensionUriBytesParcel[sdk];
            case 20:
                return new ChipsHolder[sdk];
            case 21:
                return new LongByteArrayParcel[sdk];
            case 22:
                return new ExtensionListParcelV2[sdk];
            case 23:
                return new EmptyExtensionParcel[sdk];
            case 24:
                return new AlgorithmDecoder[sdk];
            case 25:
                return new FidoAppIdExtension[sdk];
            case 26:
                return new CodeDecoder[sdk];
            case 27:
                return new StringIntStringParcel[sdk];
            case 28:
                return new TransportListParcel[sdk];
            default:
                return new DefaultStringParcel[sdk];
        }
    }
}
