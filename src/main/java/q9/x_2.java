package q9;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaTrack;

import ed.t1_2;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class x_2 implements Parcelable.Creator {
    public final int a;

    public x_2(int kind) {
        this.a = kind;
    }

    @Override
    public final Object[] newArray(int size) {
        switch (a) {
            case 0: return new a_2[size];
            case 1: return new j[size];
            case 2: return new y_2[size];
            case 3: return new z_2[size];
            case 4: return new b_2[size];
            case 5: return new k[size];
            case 6: return new MediaError[size];
            case 7: return new MediaInfo[size];
            case 8: return new l_2[size];
            case 9: return new c_2[size];
            case 10: return new m_2[size];
            case 11: return new n_2[size];
            case 12: return new o_2[size];
            case 13: return new p_2[size];
            case 14: return new q_2[size];
            case 15: return new s_2[size];
            case 16: return new MediaTrack[size];
            case 17: return new d_2[size];
            case 18: return new t_2[size];
            case 19: return new u_2[size];
            case 20: return new v_2[size];
            case 21: return new w_2[size];
            default: return new CastDevice[size];
        }
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (a) {
            case 0: {
                int end = t1_2.i0(parcel);
                String field2 = null;
                String field3 = null;
                long field4 = 0L;
                String field5 = null;
                String field6 = null;
                String field7 = null;
                String field8 = null;
                String field9 = null;
                String field10 = null;
                long field11 = 0L;
                String field12 = null;
                v_2 field13 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case '\u0002': field2 = t1_2.z(header, parcel); break;
                        case '\u0003': field3 = t1_2.z(header, parcel); break;
                        case '\u0004': field4 = t1_2.X(header, parcel); break;
                        case '\u0005': field5 = t1_2.z(header, parcel); break;
                        case '\u0006': field6 = t1_2.z(header, parcel); break;
                        case '\u0007': field7 = t1_2.z(header, parcel); break;
                        case '\b': field8 = t1_2.z(header, parcel); break;
                        case '\t': field9 = t1_2.z(header, parcel); break;
                        case '\n': field10 = t1_2.z(header, parcel); break;
                        case '\u000b': field11 = t1_2.X(header, parcel); break;
                        case '\f': field12 = t1_2.z(header, parcel); break;
                        case '\r': field13 = (v_2) t1_2.y(parcel, header, v_2.CREATOR); break;
                        default: t1_2.f0(header, parcel); break;
                    }
                }
                t1_2.F(end, parcel);
                return new a_2(field2, field3, field4, field5, field6, field7, field8, field9, field10, field11, field12, field13);
            }
            case 1: {
                int end = t1_2.i0(parcel);
                String field1 = null;
                String field2 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        field1 = t1_2.z(header, parcel);
                    } else if (field != 2) {
                        t1_2.f0(header, parcel);
                    } else {
                        field2 = t1_2.z(header, parcel);
                    }
                }
                t1_2.F(end, parcel);
                return new j(field1, field2);
            }
            case 2: {
                int end = t1_2.i0(parcel);
                float field2 = 0.0f;
                float field3 = 0.0f;
                float field4 = 0.0f;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        field2 = t1_2.T(header, parcel);
                    } else if (field == 3) {
                        field3 = t1_2.T(header, parcel);
                    } else if (field != 4) {
                        t1_2.f0(header, parcel);
                    } else {
                        field4 = t1_2.T(header, parcel);
                    }
                }
                t1_2.F(end, parcel);
                return new y_2(field2, field3, field4);
            }
            case 3: {
                int end = t1_2.i0(parcel);
                y_2 field2 = null;
                y_2 field3 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        field2 = (y_2) t1_2.y(parcel, header, y_2.CREATOR);
                    } else if (field != 3) {
                        t1_2.f0(header, parcel);
                    } else {
                        field3 = (y_2) t1_2.y(parcel, header, y_2.CREATOR);
                    }
                }
                t1_2.F(end, parcel);
                return new z_2(field2, field3);
            }
            case 4: {
                int end = t1_2.i0(parcel);
                long field2 = 0L;
                String field3 = null;
                long field4 = 0L;
                boolean field5 = false;
                boolean field7 = false;
                String[] field6 = null;
                boolean field8 = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case '\u0002': field2 = t1_2.X(header, parcel); break;
                        case '\u0003': field3 = t1_2.z(header, parcel); break;
                        case '\u0004': field4 = t1_2.X(header, parcel); break;
                        case '\u0005': field5 = t1_2.P(header, parcel); break;
                        case '\u0006': field6 = t1_2.A(header, parcel); break;
                        case '\u0007': field7 = t1_2.P(header, parcel); break;
                        case '\b': field8 = t1_2.P(header, parcel); break;
                        default: t1_2.f0(header, parcel); break;
                    }
                }
                t1_2.F(end, parcel);
                return new b_2(field2, field3, field4, field5, field6, field7, field8);
            }
            case 5: {
                int end = t1_2.i0(parcel);
                boolean field2 = false;
                boolean field4 = false;
                String field3 = null;
                j field5 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        field2 = t1_2.P(header, parcel);
                    } else if (field == 3) {
                        field3 = t1_2.z(header, parcel);
                    } else if (field == 4) {
                        field4 = t1_2.P(header, parcel);
                    } else if (field != 5) {
                        t1_2.f0(header, parcel);
                    } else {
                        field5 = (j) t1_2.y(parcel, header, j.CREATOR);
                    }
                }
                t1_2.F(end, parcel);
                return new k(field2, field3, field4, field5);
            }
            case 6: {
                int end = t1_2.i0(parcel);
                String field2 = null;
                String field6 = null;
                Integer field4 = null;
                String field5 = null;
                long field3 = 0L;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        field2 = t1_2.z(header, parcel);
                    } else if (field == 3) {
                        field3 = t1_2.X(header, parcel);
                    } else if (field == 4) {
                        field4 = t1_2.W(header, parcel);
                    } else if (field == 5) {
                        field5 = t1_2.z(header, parcel);
                    } else if (field != 6) {
                        t1_2.f0(header, parcel);
                    } else {
                        field6 = t1_2.z(header, parcel);
                    }
                }
                t1_2.F(end, parcel);
                Pattern pattern = w9.a_2.a;
                JSONObject json = null;
                if (field6 != null) {
                    try {
                        json = new JSONObject(field6);
                    } catch (JSONException ignored) {
                    }
                }
                return new MediaError(field2, field3, field4, field5, json);
            }
            case 7: {
                int end = t1_2.i0(parcel);
                long field14 = 0L;
                String field2 = null;
                long field6 = 0L;
                String field4 = null;
                String field9 = null;
                String field12 = null;
                n_2 field5 = null;
                ArrayList field7 = null;
                u_2 field8 = null;
                ArrayList field10 = null;
                ArrayList field11 = null;
                String field15 = null;
                v_2 field13 = null;
                String field16 = null;
                String field17 = null;
                String field18 = null;
                int field3 = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case '\u0002': field2 = t1_2.z(header, parcel); break;
                        case '\u0003': field3 = t1_2.V(header, parcel); break;
                        case '\u0004': field4 = t1_2.z(header, parcel); break;
                        case '\u0005': field5 = (n_2) t1_2.y(parcel, header, n_2.CREATOR); break;
                        case '\u0006': field6 = t1_2.X(header, parcel); break;
                        case '\u0007': field7 = t1_2.D(parcel, header, MediaTrack.CREATOR); break;
                        case '\b': field8 = (u_2) t1_2.y(parcel, header, u_2.CREATOR); break;
                        case '\t': field9 = t1_2.z(header, parcel); break;
                        case '\n': field10 = t1_2.D(parcel, header, b_2.CREATOR); break;
                        case '\u000b': field11 = t1_2.D(parcel, header, a_2.CREATOR); break;
                        case '\f': field12 = t1_2.z(header, parcel); break;
                        case '\r': field13 = (v_2) t1_2.y(parcel, header, v_2.CREATOR); break;
                        case 14: field14 = t1_2.X(header, parcel); break;
                        case 15: field15 = t1_2.z(header, parcel); break;
                        case 16: field16 = t1_2.z(header, parcel); break;
                        case 17: field17 = t1_2.z(header, parcel); break;
                        case 18: field18 = t1_2.z(header, parcel); break;
                        default: t1_2.f0(header, parcel); break;
                    }
                }
                t1_2.F(end, parcel);
                return new MediaInfo(field2, field3, field4, field5, field6, field7, field8, field9, field10, field11, field12, field13, field14, field15, field16, field17, field18);
            }
            case 8: {
                int end = t1_2.i0(parcel);
                boolean field4 = false;
                long field2 = 0L;
                boolean field5 = false;
                long field3 = 0L;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        field2 = t1_2.X(header, parcel);
                    } else if (field == 3) {
                        field3 = t1_2.X(header, parcel);
                    } else if (field == 4) {
                        field4 = t1_2.P(header, parcel);
                    } else if (field != 5) {
                        t1_2.f0(header, parcel);
                    } else {
                        field5 = t1_2.P(header, parcel);
                    }
                }
                t1_2.F(end, parcel);
                return new l_2(field2, field3, field4, field5);
            }
            case 9: {
                int end = t1_2.i0(parcel);
                long field2 = 0L;
                long field3 = 0L;
                long field6 = 0L;
                String field4 = null;
                String field5 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        field2 = t1_2.X(header, parcel);
                    } else if (field == 3) {
                        field3 = t1_2.X(header, parcel);
                    } else if (field == 4) {
                        field4 = t1_2.z(header, parcel);
                    } else if (field == 5) {
                        field5 = t1_2.z(header, parcel);
                    } else if (field != 6) {
                        t1_2.f0(header, parcel);
                    } else {
                        field6 = t1_2.X(header, parcel);
                    }
                }
                t1_2.F(end, parcel);
                return new c_2(field2, field3, field4, field5, field6);
            }
            case 10: {
                int end = t1_2.i0(parcel);
                String field8 = null;
                String field9 = null;
                Boolean field4 = null;
                long field5 = 0L;
                double field6 = 0.0d;
                long[] field7 = null;
                String field10 = null;
                String field11 = null;
                String field12 = null;
                MediaInfo field2 = null;
                p_2 field3 = null;
                long field13 = 0L;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case '\u0002': field2 = (MediaInfo) t1_2.y(parcel, header, MediaInfo.CREATOR); break;
                        case '\u0003': field3 = (p_2) t1_2.y(parcel, header, p_2.CREATOR); break;
                        case '\u0004': field4 = t1_2.Q(header, parcel); break;
                        case '\u0005': field5 = t1_2.X(header, parcel); break;
                        case '\u0006': field6 = t1_2.R(header, parcel); break;
                        case '\u0007': field7 = t1_2.x(header, parcel); break;
                        case '\b': field8 = t1_2.z(header, parcel); break;
                        case '\t': field9 = t1_2.z(header, parcel); break;
                        case '\n': field10 = t1_2.z(header, parcel); break;
                        case '\u000b': field11 = t1_2.z(header, parcel); break;
                        case '\f': field12 = t1_2.z(header, parcel); break;
                        case '\r': field13 = t1_2.X(header, parcel); break;
                        default: t1_2.f0(header, parcel); break;
                    }
                }
                t1_2.F(end, parcel);
                Object sharedObject = m_2.z;
                Pattern pattern = w9.a_2.a;
                JSONObject json = null;
                if (field8 != null) {
                    try {
                        json = new JSONObject(field8);
                    } catch (JSONException ignored) {
                    }
                }
                return new m_2(field2, field3, field4, field5, field6, field7, json, field9, field10, field11, field12, field13);
            }
            case 11: {
                int end = t1_2.i0(parcel);
                int field4 = 0;
                Bundle field3 = null;
                ArrayList field2 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field != 2) {
                        if (field != 3) {
                            if (field != 4) {
                                t1_2.f0(header, parcel);
                            } else {
                                field4 = t1_2.V(header, parcel);
                            }
                        } else {
                            field3 = t1_2.t(header, parcel);
                        }
                    } else {
                        field2 = t1_2.D(parcel, header, aa.a_2.CREATOR);
                    }
                }
                t1_2.F(end, parcel);
                return new n_2(field2, field3, field4);
            }
            case 12: {
                int end = t1_2.i0(parcel);
                double field6 = 0.0d;
                ArrayList field4 = null;
                ArrayList field5 = null;
                String field3 = null;
                int field2 = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field != 2) {
                        if (field != 3) {
                            if (field != 4) {
                                if (field != 5) {
                                    if (field != 6) {
                                        t1_2.f0(header, parcel);
                                    } else {
                                        field6 = t1_2.R(header, parcel);
                                    }
                                } else {
                                    field5 = t1_2.D(parcel, header, aa.a_2.CREATOR);
                                }
                            } else {
                                field4 = t1_2.D(parcel, header, n_2.CREATOR);
                            }
                        } else {
                            field3 = t1_2.z(header, parcel);
                        }
                    } else {
                        field2 = t1_2.V(header, parcel);
                    }
                }
                t1_2.F(end, parcel);
                o_2 result = new o_2();
                result.a = field2;
                result.b = field3;
                result.c = field4;
                result.d = field5;
                result.e = field6;
                return result;
            }
            case 13: {
                int end = t1_2.i0(parcel);
                long field10 = 0L;
                int field4 = 0;
                int field7 = 0;
                int field9 = 0;
                String field2 = null;
                String field3 = null;
                ArrayList field8 = null;
                String field5 = null;
                o_2 field6 = null;
                boolean field11 = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case '\u0002': field2 = t1_2.z(header, parcel); break;
                        case '\u0003': field3 = t1_2.z(header, parcel); break;
                        case '\u0004': field4 = t1_2.V(header, parcel); break;
                        case '\u0005': field5 = t1_2.z(header, parcel); break;
                        case '\u0006': field6 = (o_2) t1_2.y(parcel, header, o_2.CREATOR); break;
                        case '\u0007': field7 = t1_2.V(header, parcel); break;
                        case '\b': field8 = t1_2.D(parcel, header, q_2.CREATOR); break;
                        case '\t': field9 = t1_2.V(header, parcel); break;
                        case '\n': field10 = t1_2.X(header, parcel); break;
                        case '\u000b': field11 = t1_2.P(header, parcel); break;
                        default: t1_2.f0(header, parcel); break;
                    }
                }
                t1_2.F(end, parcel);
                p_2 result = new p_2();
                result.a = field2;
                result.b = field3;
                result.c = field4;
                result.d = field5;
                result.e = field6;
                result.f = field7;
                result.s = field8;
                result.t = field9;
                result.u = field10;
                result.v = field11;
                return result;
            }
            case 14: {
                int end = t1_2.i0(parcel);
                double field5 = 0.0d;
                int field3 = 0;
                boolean field4 = false;
                double field6 = 0.0d;
                double field7 = 0.0d;
                long[] field8 = null;
                String field9 = null;
                MediaInfo field2 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case '\u0002': field2 = (MediaInfo) t1_2.y(parcel, header, MediaInfo.CREATOR); break;
                        case '\u0003': field3 = t1_2.V(header, parcel); break;
                        case '\u0004': field4 = t1_2.P(header, parcel); break;
                        case '\u0005': field5 = t1_2.R(header, parcel); break;
                        case '\u0006': field6 = t1_2.R(header, parcel); break;
                        case '\u0007': field7 = t1_2.R(header, parcel); break;
                        case '\b': field8 = t1_2.x(header, parcel); break;
                        case '\t': field9 = t1_2.z(header, parcel); break;
                        default: t1_2.f0(header, parcel); break;
                    }
                }
                t1_2.F(end, parcel);
                return new q_2(field2, field3, field4, field5, field6, field7, field8, field9);
            }
            case 15: {
                int end = t1_2.i0(parcel);
                MediaInfo field2 = null;
                long field3 = 0L;
                int field4 = 0;
                double field5 = 0.0d;
                int field6 = 0;
                int field7 = 0;
                long field8 = 0L;
                long field9 = 0L;
                double field10 = 0.0d;
                boolean field11 = false;
                long[] field12 = null;
                int field13 = 0;
                int field14 = 0;
                String field15 = null;
                int field16 = 0;
                ArrayList field17 = null;
                boolean field18 = false;
                c_2 field19 = null;
                w_2 field20 = null;
                l_2 field21 = null;
                p_2 field22 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case '\u0002': field2 = (MediaInfo) t1_2.y(parcel, header, MediaInfo.CREATOR); break;
                        case '\u0003': field3 = t1_2.X(header, parcel); break;
                        case '\u0004': field4 = t1_2.V(header, parcel); break;
                        case '\u0005': field5 = t1_2.R(header, parcel); break;
                        case '\u0006': field6 = t1_2.V(header, parcel); break;
                        case '\u0007': field7 = t1_2.V(header, parcel); break;
                        case '\b': field8 = t1_2.X(header, parcel); break;
                        case '\t': field9 = t1_2.X(header, parcel); break;
                        case '\n': field10 = t1_2.R(header, parcel); break;
                        case '\u000b': field11 = t1_2.P(header, parcel); break;
                        case '\f': field12 = t1_2.x(header, parcel); break;
                        case '\r': field13 = t1_2.V(header, parcel); break;
                        case 14: field14 = t1_2.V(header, parcel); break;
                        case 15: field15 = t1_2.z(header, parcel); break;
                        case 16: field16 = t1_2.V(header, parcel); break;
                        case 17: field17 = t1_2.D(parcel, header, q_2.CREATOR); break;
                        case 18: field18 = t1_2.P(header, parcel); break;
                        case 19: field19 = (c_2) t1_2.y(parcel, header, c_2.CREATOR); break;
                        case 20: field20 = (w_2) t1_2.y(parcel, header, w_2.CREATOR); break;
                        case 21: field21 = (l_2) t1_2.y(parcel, header, l_2.CREATOR); break;
                        case 22: field22 = (p_2) t1_2.y(parcel, header, p_2.CREATOR); break;
                        default: t1_2.f0(header, parcel); break;
                    }
                }
                t1_2.F(end, parcel);
                return new s_2(field2, field3, field4, field5, field6, field7, field8, field9, field10, field11, field12, field13, field14, field15, field16, field17, field18, field19, field20, field21, field22);
            }
            case 16: {
                int end = t1_2.i0(parcel);
                long field2 = 0L;
                int field8 = 0;
                int field3 = 0;
                String field4 = null;
                String field5 = null;
                String field6 = null;
                String field7 = null;
                String field10 = null;
                ArrayList field9 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case '\u0002': field2 = t1_2.X(header, parcel); break;
                        case '\u0003': field3 = t1_2.V(header, parcel); break;
                        case '\u0004': field4 = t1_2.z(header, parcel); break;
                        case '\u0005': field5 = t1_2.z(header, parcel); break;
                        case '\u0006': field6 = t1_2.z(header, parcel); break;
                        case '\u0007': field7 = t1_2.z(header, parcel); break;
                        case '\b': field8 = t1_2.V(header, parcel); break;
                        case '\t': field9 = t1_2.B(header, parcel); break;
                        case '\n': field10 = t1_2.z(header, parcel); break;
                        default: t1_2.f0(header, parcel); break;
                    }
                }
                t1_2.F(end, parcel);
                Pattern pattern = w9.a_2.a;
                JSONObject json = null;
                if (field10 != null) {
                    try {
                        json = new JSONObject(field10);
                    } catch (JSONException ignored) {
                    }
                }
                return new MediaTrack(field2, field3, field4, field5, field6, field7, field8, field9, json);
            }
            case 17: {
                int end = t1_2.i0(parcel);
                String field2 = null;
                String field3 = null;
                ArrayList field5 = null;
                String field6 = null;
                Uri field7 = null;
                String field8 = null;
                String field9 = null;
                Boolean field10 = null;
                Boolean field11 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case '\u0002': field2 = t1_2.z(header, parcel); break;
                        case '\u0003': field3 = t1_2.z(header, parcel); break;
                        // field 4 is read but not kept
                        case '\u0004': t1_2.D(parcel, header, aa.a_2.CREATOR); break;
                        case '\u0005': field5 = t1_2.B(header, parcel); break;
                        case '\u0006': field6 = t1_2.z(header, parcel); break;
                        case '\u0007': field7 = (Uri) t1_2.y(parcel, header, Uri.CREATOR); break;
                        case '\b': field8 = t1_2.z(header, parcel); break;
                        case '\t': field9 = t1_2.z(header, parcel); break;
                        case '\n': field10 = t1_2.Q(header, parcel); break;
                        case '\u000b': field11 = t1_2.Q(header, parcel); break;
                        default: t1_2.f0(header, parcel); break;
                    }
                }
                t1_2.F(end, parcel);
                return new d_2(field2, field3, field5, field6, field7, field8, field9, field10, field11);
            }
            case 18: {
                int end = t1_2.i0(parcel);
                String field3 = null;
                m_2 field2 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        field2 = (m_2) t1_2.y(parcel, header, m_2.CREATOR);
                    } else if (field != 3) {
                        t1_2.f0(header, parcel);
                    } else {
                        field3 = t1_2.z(header, parcel);
                    }
                }
                t1_2.F(end, parcel);
                Pattern pattern = w9.a_2.a;
                JSONObject json = null;
                if (field3 != null) {
                    try {
                        json = new JSONObject(field3);
                    } catch (JSONException ignored) {
                    }
                }
                return new t_2(field2, json);
            }
            case 19: {
                int end = t1_2.i0(parcel);
                int field3 = 0;
                int field4 = 0;
                int field5 = 0;
                int field6 = 0;
                int field7 = 0;
                int field8 = 0;
                int field9 = 0;
                int field11 = 0;
                float field2 = 0.0f;
                int field12 = 0;
                String field10 = null;
                String field13 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case '\u0002': field2 = t1_2.T(header, parcel); break;
                        case '\u0003': field3 = t1_2.V(header, parcel); break;
                        case '\u0004': field4 = t1_2.V(header, parcel); break;
                        case '\u0005': field5 = t1_2.V(header, parcel); break;
                        case '\u0006': field6 = t1_2.V(header, parcel); break;
                        case '\u0007': field7 = t1_2.V(header, parcel); break;
                        case '\b': field8 = t1_2.V(header, parcel); break;
                        case '\t': field9 = t1_2.V(header, parcel); break;
                        case '\n': field10 = t1_2.z(header, parcel); break;
                        case '\u000b': field11 = t1_2.V(header, parcel); break;
                        case '\f': field12 = t1_2.V(header, parcel); break;
                        case '\r': field13 = t1_2.z(header, parcel); break;
                        default: t1_2.f0(header, parcel); break;
                    }
                }
                t1_2.F(end, parcel);
                return new u_2(field2, field3, field4, field5, field6, field7, field8, field9, field10, field11, field12, field13);
            }
            case 20: {
                int end = t1_2.i0(parcel);
                String field2 = null;
                String field3 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        field2 = t1_2.z(header, parcel);
                    } else if (field != 3) {
                        t1_2.f0(header, parcel);
                    } else {
                        field3 = t1_2.z(header, parcel);
                    }
                }
                t1_2.F(end, parcel);
                return new v_2(field2, field3);
            }
            case 21: {
                int end = t1_2.i0(parcel);
                int field2 = 0;
                int field4 = 0;
                int field3 = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        field2 = t1_2.V(header, parcel);
                    } else if (field == 3) {
                        field3 = t1_2.V(header, parcel);
                    } else if (field != 4) {
                        t1_2.f0(header, parcel);
                    } else {
                        field4 = t1_2.V(header, parcel);
                    }
                }
                t1_2.F(end, parcel);
                return new w_2(field2, field3, field4);
            }
            default: {
                int end = t1_2.i0(parcel);
                String field2 = null;
                String field3 = null;
                String field4 = null;
                String field5 = null;
                String field6 = null;
                ArrayList field8 = null;
                String field11 = null;
                String field12 = null;
                String field14 = null;
                byte[] field15 = null;
                String field16 = null;
                w9.y_2 field18 = null;
                Integer field19 = null;
                int field10 = -1;
                int field7 = 0;
                int field9 = 0;
                int field13 = 0;
                boolean field17 = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case '\u0002': field2 = t1_2.z(header, parcel); break;
                        case '\u0003': field3 = t1_2.z(header, parcel); break;
                        case '\u0004': field4 = t1_2.z(header, parcel); break;
                        case '\u0005': field5 = t1_2.z(header, parcel); break;
                        case '\u0006': field6 = t1_2.z(header, parcel); break;
                        case '\u0007': field7 = t1_2.V(header, parcel); break;
                        case '\b': field8 = t1_2.D(parcel, header, aa.a_2.CREATOR); break;
                        case '\t': field9 = t1_2.V(header, parcel); break;
                        case '\n': field10 = t1_2.V(header, parcel); break;
                        case '\u000b': field11 = t1_2.z(header, parcel); break;
                        case '\f': field12 = t1_2.z(header, parcel); break;
                        case '\r': field13 = t1_2.V(header, parcel); break;
                        case 14: field14 = t1_2.z(header, parcel); break;
                        case 15: field15 = t1_2.u(header, parcel); break;
                        case 16: field16 = t1_2.z(header, parcel); break;
                        case 17: field17 = t1_2.P(header, parcel); break;
                        case 18: field18 = (w9.y_2) t1_2.y(parcel, header, w9.y_2.CREATOR); break;
                        case 19: field19 = t1_2.W(header, parcel); break;
                        default: t1_2.f0(header, parcel); break;
                    }
                }
                t1_2.F(end, parcel);
                return new CastDevice(field2, field3, field4, field5, field6, field7, field8, field9, field10, field11, field12, field13, field14, field15, field16, field17, field18, field19);
            }
        }
    }
}
