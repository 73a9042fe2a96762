/*
 * Builds objects from Android Parcels for many different classes, using the integer kind given at
 * construction to pick the class and its wire layout. Most kinds use a tagged layout.
 * ParcelReader.readHeader gives an end offset, then a loop reads one header int per field,
 * dispatches on its field id, and hands unknown ids to skipUnknownField until the position reaches
 * that end. Kinds 3 to 7 and 15 instead read bare values in a fixed order, so their reads must
 * match the writer exactly. Several kinds nest others through a CREATOR, for example ItemList
 * holding ScopeList holding AccountItem. newArray repeats the same kind-to-class mapping for
 * arrays.
 */
package app.parcel

import android.accounts.Account
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import errors.ParcelReadException
import reader.ParcelReader
import intents.IntentResult
import intents.PendingIntentRequest
import flex.FlexItemParams
import flex.FlexLineParams
import flex.MeasureSlot
import items.AccountItem
import items.ItemList
import items.ParcelHolder
import items.ScopeList
import items.StatusInfo
import status.ErrorStatus
import status.ResolutionInfo
import status.StatusList
import values.VersionValue
import service.ConfigFlags
import service.ConnectionInfo
import service.ResultGroups
import service.ServiceRequest
import service.SettingsBundle
import signin.AuthProfile
import app.parcel.creators.CodeHolder
import app.parcel.creators.ConsentInfo
import app.parcel.creators.IntentHolder
import app.parcel.creators.SignInRequest
import app.parcel.creators.SignInResult
import app.parcel.creators.TokenPayload
import app.parcel.creators.TokenRequest
import app.parcel.creators.TokenResponse

/**
 * One creator class serves every listed type, so each instance is fixed to a single type by kind.
 * The same kind value governs both createFromParcel and newArray. Results are typed Any, and
 * callers must cast them to the class that kind produces.
 */
class ParcelCreator(val kind: Int) : Parcelable.Creator<Any> {
    /**
     * Inside several branches a local variable named kind hides this property. In kinds 13, 16 and
     * 20, kind means the decoded field value and not the selector.
     */
    override fun createFromParcel(parcel: Parcel): Any = when (kind) {

        // Tagged pattern shared by most kinds. Each local starts at its default (0, false or null)
        // and keeps it when its field id never appears. A repeated id overwrites the earlier
        // value, because each branch simply reassigns. If the header's end offset is already
        // reached, the loop never runs and the object is built from defaults.
        0 -> { val size = ParcelReader.readHeader(parcel); var group = 0; var info: ListResult? = null
            while (parcel.dataPosition() < size) { val field = parcel.readInt(); when (field.toChar()) { '\u0001' -> group = ParcelReader.readIntField(field, parcel); '\u0002' -> info = ParcelReader.readParcelableField(parcel, field, ListResult.CREATOR) as ListResult?; else -> ParcelReader.skipUnknownField(field, parcel) } }
            // assertEnd gets the same end offset once the loop stops. Kinds 16, 18 and 19 do this
            // comparison inline instead.
            ParcelReader.assertEnd(size, parcel); ItemResult(group, info) }

        // ListResult carries a list built with TextResult.CREATOR, and ItemResult (kind 0) wraps a
        // single ListResult. Together they form a three-level nesting of tagged objects.
        1 -> { val size = ParcelReader.readHeader(parcel); var group = 0; var failures: ArrayList<TextResult>? = null
            while (parcel.dataPosition() < size) { val field = parcel.readInt(); when (field.toChar()) { '\u0001' -> group = ParcelReader.readIntField(field, parcel); '\u0002' -> failures = ParcelReader.readParcelableListField(parcel, field, TextResult.CREATOR); else -> ParcelReader.skipUnknownField(field, parcel) } }
            ParcelReader.assertEnd(size, parcel); ListResult(group, failures) }

        // Field ids 1, 2 and 3 map to the constructor arguments in the same order.
        2 -> { val size = ParcelReader.readHeader(parcel); var group = 0; var accountId: String? = null; var quality = 0
            while (parcel.dataPosition() < size) { val field = parcel.readInt(); when (field.toChar()) { '\u0001' -> group = ParcelReader.readIntField(field, parcel); '\u0002' -> accountId = ParcelReader.readStringField(field, parcel); '\u0003' -> quality = ParcelReader.readIntField(field, parcel); else -> ParcelReader.skipUnknownField(field, parcel) } }
            ParcelReader.assertEnd(size, parcel); TextResult(group, accountId, quality) }

        // Untagged layout. The count int comes first, then a presence int. A presence of 0 yields
        // a null Intent and reads nothing more. Any other value lets Intent.CREATOR read the
        // Intent that follows.
        3 -> { val count = parcel.readInt(); val payload = if (parcel.readInt() == 0) null else Intent.CREATOR.createFromParcel(parcel); IntentResult(payload, count) }

        // Fixed order of sender, headers, error flags and quality. The !! throws
        // NullPointerException when the sender was written as null, while headers may be null.
        4 -> { val sender: IntentSender = parcel.readParcelable(IntentSender::class.java.classLoader)!!; val headers: Intent? = parcel.readParcelable(Intent::class.java.classLoader); val errorFlags = parcel.readInt(); val quality = parcel.readInt(); PendingIntentRequest(sender, headers, errorFlags, quality) }

        // Untagged layout, so the reads must stay in exactly this order and count: five layout
        // values, four size limits, one byte, four margins, then height and width.
        5 -> { val w = FlexItemParams(0, 0)
            w.order = 1; w.flexGrow = 0f; w.flexShrink = 1f; w.alignSelf = -1; w.flexBasisPercent = -1f
            // 16777215 is 2^24 - 1.
            w.minWidth = -1; w.minHeight = -1; w.maxWidth = 16777215; w.maxHeight = 16777215
            // order is read first here. The kind 6 layout has no order value, so its stream is one
            // int shorter at the start.
            w.order = parcel.readInt(); w.flexGrow = parcel.readFloat(); w.flexShrink = parcel.readFloat(); w.alignSelf = parcel.readInt(); w.flexBasisPercent = parcel.readFloat()
            // Any nonzero byte sets wrapBefore to true, not only 1.
            w.minWidth = parcel.readInt(); w.minHeight = parcel.readInt(); w.maxWidth = parcel.readInt(); w.maxHeight = parcel.readInt(); w.wrapBefore = parcel.readByte() != 0.toByte()
            // Margins are read bottom, left, right, top, then height before width. Reordering
            // these reads would swap values without any error.
            w.bottomMargin = parcel.readInt(); w.leftMargin = parcel.readInt(); w.rightMargin = parcel.readInt(); w.topMargin = parcel.readInt(); w.height = parcel.readInt(); w.width = parcel.readInt(); w }

        // Same sequence as kind 5 minus the leading order int. FlexLineParams starts from -2 for
        // both constructor arguments.
        6 -> { val w = FlexLineParams(-2, -2)
            w.flexGrow = 0f; w.flexShrink = 1f; w.alignSelf = -1; w.flexBasisPercent = -1f; w.maxWidth = 16777215; w.maxHeight = 16777215
            w.flexGrow = parcel.readFloat(); w.flexShrink = parcel.readFloat(); w.alignSelf = parcel.readInt(); w.flexBasisPercent = parcel.readFloat(); w.minWidth = parcel.readInt(); w.minHeight = parcel.readInt(); w.maxWidth = parcel.readInt(); w.maxHeight = parcel.readInt(); w.wrapBefore = parcel.readByte() != 0.toByte()
            w.bottomMargin = parcel.readInt(); w.leftMargin = parcel.readInt(); w.rightMargin = parcel.readInt(); w.topMargin = parcel.readInt(); w.height = parcel.readInt(); w.width = parcel.readInt(); w }

        // Reads position, then offset, with no header or length.
        7 -> MeasureSlot().apply { position = parcel.readInt(); offset = parcel.readInt() }

        // The constructor takes arguments in reverse id order. Id 3 becomes the first argument,
        // state, and id 1 becomes the last, quality.
        8 -> { val size = ParcelReader.readHeader(parcel); var state: StatusInfo? = null; var email: String? = null; var quality = 0
            while (parcel.dataPosition() < size) { val field = parcel.readInt(); when (field.toChar()) { '\u0001' -> quality = ParcelReader.readIntField(field, parcel); '\u0002' -> email = ParcelReader.readStringField(field, parcel); '\u0003' -> state = ParcelReader.readParcelableField(parcel, field, StatusInfo.CREATOR) as StatusInfo?; else -> ParcelReader.skipUnknownField(field, parcel) } }
            ParcelReader.assertEnd(size, parcel); AccountItem(state, email, quality) }

        // Id 2 is the ScopeList list and id 3 the identity string, but the constructor takes
        // identity before the list.
        9 -> { val size = ParcelReader.readHeader(parcel); var quality = 0; var identity: String? = null; var scheme: ArrayList<ScopeList>? = null
            while (parcel.dataPosition() < size) { val field = parcel.readInt(); when (field.toChar()) { '\u0001' -> quality = ParcelReader.readIntField(field, parcel); '\u0002' -> scheme = ParcelReader.readParcelableListField(parcel, field, ScopeList.CREATOR); '\u0003' -> identity = ParcelReader.readStringField(field, parcel); else -> ParcelReader.skipUnknownField(field, parcel) } }
            ParcelReader.assertEnd(size, parcel); ItemList(quality, identity, scheme) }

        // Each ScopeList holds AccountItem objects decoded by AccountItem.CREATOR, so the
        // ItemList, ScopeList, AccountItem nesting is read depth first.
        10 -> { val size = ParcelReader.readHeader(parcel); var quality = 0; var body: String? = null; var endpoints: ArrayList<AccountItem>? = null
            while (parcel.dataPosition() < size) { val field = parcel.readInt(); when (field.toChar()) { '\u0001' -> quality = ParcelReader.readIntField(field, parcel); '\u0002' -> body = ParcelReader.readStringField(field, parcel); '\u0003' -> endpoints = ParcelReader.readParcelableListField(parcel, field, AccountItem.CREATOR); else -> ParcelReader.skipUnknownField(field, parcel) } }
            ParcelReader.assertEnd(size, parcel); ScopeList(quality, body, endpoints) }

        // Field 2 is kept as raw bytes in a separate Parcel instead of being decoded here.
        11 -> { val size = ParcelReader.readHeader(parcel); var quality = 0; var bundle: Parcel? = null; var parent: ItemList? = null
            // readSizeField returns the byte length of field 2. A length of 0 gives a null bundle
            // and leaves the position alone. Otherwise the bytes are copied into a freshly
            // obtained Parcel, and setDataPosition then jumps past them so the next header is read
            // after the blob. For example, with oldPosition 100 and length 24, bytes 100 to 123
            // are copied and reading resumes at 124. The obtained Parcel goes to ParcelHolder and
            // is not recycled here.
            while (parcel.dataPosition() < size) { val field = parcel.readInt(); when (field.toChar()) { '\u0001' -> quality = ParcelReader.readIntField(field, parcel); '\u0002' -> { val length = ParcelReader.readSizeField(field, parcel); val oldPosition = parcel.dataPosition(); if (length == 0) { bundle = null } else { bundle = Parcel.obtain(); bundle.appendFrom(parcel, oldPosition, length); parcel.setDataPosition(oldPosition + length) } }; '\u0003' -> parent = ParcelReader.readParcelableField(parcel, field, ItemList.CREATOR) as ItemList?; else -> ParcelReader.skipUnknownField(field, parcel) } }
            ParcelReader.assertEnd(size, parcel); ParcelHolder(quality, bundle, parent) }

        // Id 2 is a long timestamp-like value read with readLongField. The remaining ids are ints
        // and strings passed in id order.
        12 -> { val size = ParcelReader.readHeader(parcel); var quality = 0; var stamp = 0L; var body: String? = null; var slot = 0; var severity = 0; var unit: String? = null
            while (parcel.dataPosition() < size) { val field = parcel.readInt(); when (field.toChar()) { '\u0001' -> quality = ParcelReader.readIntField(field, parcel); '\u0002' -> stamp = ParcelReader.readLongField(field, parcel); '\u0003' -> body = ParcelReader.readStringField(field, parcel); '\u0004' -> slot = ParcelReader.readIntField(field, parcel); '\u0005' -> severity = ParcelReader.readIntField(field, parcel); '\u0006' -> unit = ParcelReader.readStringField(field, parcel); else -> ParcelReader.skipUnknownField(field, parcel) } }
            ParcelReader.assertEnd(size, parcel); ResolutionInfo(quality, stamp, body, slot, severity, unit) }

        // The local kind here is field 2 of ErrorStatus, not the creator's selector. Id 4 is an
        // android.accounts.Account read through its own CREATOR.
        13 -> { val size = ParcelReader.readHeader(parcel); var handle = 0; var kind = 0; var body: String? = null; var source: Account? = null
            while (parcel.dataPosition() < size) { val field = parcel.readInt(); when (field.toChar()) { '\u0001' -> handle = ParcelReader.readIntField(field, parcel); '\u0002' -> kind = ParcelReader.readIntField(field, parcel); '\u0003' -> body = ParcelReader.readStringField(field, parcel); '\u0004' -> source = ParcelReader.readParcelableField(parcel, field, Account.CREATOR) as Account?; else -> ParcelReader.skipUnknownField(field, parcel) } }
            ParcelReader.assertEnd(size, parcel); ErrorStatus(handle, kind, body, source) }

        // StatusList wraps a list of ResolutionInfo objects, the type kind 12 builds.
        14 -> { val size = ParcelReader.readHeader(parcel); var quality = 0; var entries: ArrayList<ResolutionInfo>? = null
            while (parcel.dataPosition() < size) { val field = parcel.readInt(); when (field.toChar()) { '\u0001' -> quality = ParcelReader.readIntField(field, parcel); '\u0002' -> entries = ParcelReader.readParcelableListField(parcel, field, ResolutionInfo.CREATOR); else -> ParcelReader.skipUnknownField(field, parcel) } }
            ParcelReader.assertEnd(size, parcel); StatusList(quality, entries) }

        // The VersionValue constructor receives the parcel before readValue runs, so anything it
        // reads comes first in the stream. The as Int? cast accepts null but throws
        // ClassCastException for any other non-Int value.
        15 -> VersionValue(parcel).apply { value = parcel.readValue(VersionValue::class.java.classLoader) as Int? }

        // marked collects the ids that actually appeared and is passed to the constructor, so an
        // absent field can be told apart from one written with a default value. The local named
        // field holds the ResultGroups value, and header holds the field word.
        16 -> { val size = ParcelReader.readHeader(parcel); val marked = HashSet<Int>(); var kind = 0; var base: ArrayList<ServiceRequest>? = null; var next = 0; var field: ResultGroups? = null
            // Adding an id that is already in marked changes nothing, so a repeated field still
            // counts once while its value is overwritten.
            while (parcel.dataPosition() < size) { val header = parcel.readInt(); when (header.toChar()) { '\u0001' -> { kind = ParcelReader.readIntField(header, parcel); marked.add(1) }; '\u0002' -> { base = ParcelReader.readParcelableListField(parcel, header, ServiceRequest.CREATOR); marked.add(2) }; '\u0003' -> { next = ParcelReader.readIntField(header, parcel); marked.add(3) }; '\u0004' -> { field = ParcelReader.readParcelableField(parcel, header, ResultGroups.CREATOR) as ResultGroups?; marked.add(4) }; else -> ParcelReader.skipUnknownField(header, parcel) } }
            // The end check is inline here. Any position other than the header's end offset throws
            // ParcelReadException, and the message includes that offset.
            if (parcel.dataPosition() == size) SettingsBundle(marked, kind, base, next, field) else throw ParcelReadException("Overread allowed size end=$size", parcel) }

        // Five string lists under ids 2 to 6 plus an int count under id 1, passed to ResultGroups
        // in id order.
        17 -> { val size = ParcelReader.readHeader(parcel); var count = 0; var core: ArrayList<String>? = null; var security: ArrayList<String>? = null; var payments: ArrayList<String>? = null; var cloud: ArrayList<String>? = null; var ia: ArrayList<String>? = null
            while (parcel.dataPosition() < size) { val field = parcel.readInt(); when (field.toChar()) { '\u0001' -> count = ParcelReader.readIntField(field, parcel); '\u0002' -> core = ParcelReader.readStringListField(field, parcel); '\u0003' -> security = ParcelReader.readStringListField(field, parcel); '\u0004' -> payments = ParcelReader.readStringListField(field, parcel); '\u0005' -> cloud = ParcelReader.readStringListField(field, parcel); '\u0006' -> ia = ParcelReader.readStringListField(field, parcel); else -> ParcelReader.skipUnknownField(field, parcel) } }
            ParcelReader.assertEnd(size, parcel); ResultGroups(count, core, security, payments, cloud, ia) }

        // Same marked-set scheme as kind 16. Id 2 nests a ConnectionInfo, which kind 19 decodes.
        18 -> { val size = ParcelReader.readHeader(parcel); val marked = HashSet<Int>(); var group = 0; var base: ConnectionInfo? = null; var mem: String? = null; var key: String? = null; var gaid: String? = null
            while (parcel.dataPosition() < size) { val header = parcel.readInt(); when (header.toChar()) { '\u0001' -> { group = ParcelReader.readIntField(header, parcel); marked.add(1) }; '\u0002' -> { base = ParcelReader.readParcelableField(parcel, header, ConnectionInfo.CREATOR) as ConnectionInfo?; marked.add(2) }; '\u0003' -> { mem = ParcelReader.readStringField(header, parcel); marked.add(3) }; '\u0004' -> { key = ParcelReader.readStringField(header, parcel); marked.add(4) }; '\u0005' -> { gaid = ParcelReader.readStringField(header, parcel); marked.add(5) }; else -> ParcelReader.skipUnknownField(header, parcel) } }
            // A position that is not exactly at the end offset rejects the whole ServiceRequest
            // with ParcelReadException.
            if (parcel.dataPosition() == size) ServiceRequest(marked, group, base, mem, key, gaid) else throw ParcelReadException("Overread allowed size end=$size", parcel) }

        // Id 3 is an int and id 4 a byte array. The constructor takes gaid, then mem (id 3), then
        // base (id 4), so the argument order differs from the local declaration order. Id 6 nests
        // the ConfigFlags built by kind 20.
        19 -> { val size = ParcelReader.readHeader(parcel); val marked = HashSet<Int>(); var group = 0; var gaid: String? = null; var base: ByteArray? = null; var mem: Int = 0; var key: PendingIntent? = null; var x: ConfigFlags? = null
            while (parcel.dataPosition() < size) { val header = parcel.readInt(); when (header.toChar()) { '\u0001' -> { group = ParcelReader.readIntField(header, parcel); marked.add(1) }; '\u0002' -> { gaid = ParcelReader.readStringField(header, parcel); marked.add(2) }; '\u0003' -> { mem = ParcelReader.readIntField(header, parcel); marked.add(3) }; '\u0004' -> { base = ParcelReader.readByteArrayField(header, parcel); marked.add(4) }; '\u0005' -> { key = ParcelReader.readParcelableField(parcel, header, PendingIntent.CREATOR) as PendingIntent?; marked.add(5) }; '\u0006' -> { x = ParcelReader.readParcelableField(parcel, header, ConfigFlags.CREATOR) as ConfigFlags?; marked.add(6) }; else -> ParcelReader.skipUnknownField(header, parcel) } }
            // As in kinds 16 and 18, the marked ids travel with the values, and the end position
            // is checked inline.
            if (parcel.dataPosition() == size) ConnectionInfo(marked, group, gaid, mem, base, key, x) else throw ParcelReadException("Overread allowed size end=$size", parcel) }

        // Id 3 is a long and id 4 a boolean. ConfigFlags takes them as state, rss, kind, x, which
        // is id order 1, 2, 3, 4.
        20 -> { val size = ParcelReader.readHeader(parcel); var state = 0; var rss = false; var x = false; var kind = 0L
            while (parcel.dataPosition() < size) { val field = parcel.readInt(); when (field.toChar()) { '\u0001' -> state = ParcelReader.readIntField(field, parcel); '\u0002' -> rss = ParcelReader.readBooleanField(field, parcel); '\u0003' -> kind = ParcelReader.readLongField(field, parcel); '\u0004' -> x = ParcelReader.readBooleanField(field, parcel); else -> ParcelReader.skipUnknownField(field, parcel) } }
            ParcelReader.assertEnd(size, parcel); ConfigFlags(state, rss, kind, x) }

        // Builds the Play services AuthorizationRequest from nine tagged fields.
        21 -> { val size = ParcelReader.readHeader(parcel); var scrollX: ArrayList<Scope>? = null; var cursor: String? = null; var window = false; var execute = false; var output: Account? = null; var format: String? = null; var name: String? = null; var result = false; var form: Bundle? = null
            // '\b' and '\t' are the Kotlin escapes for ids 8 and 9. Id 6 goes to name and id 7 to
            // format, and the constructor receives name before format.
            while (parcel.dataPosition() < size) { val field = parcel.readInt(); when (field.toChar()) { '\u0001' -> scrollX = ParcelReader.readParcelableListField(parcel, field, Scope.CREATOR); '\u0002' -> cursor = ParcelReader.readStringField(field, parcel); '\u0003' -> window = ParcelReader.readBooleanField(field, parcel); '\u0004' -> execute = ParcelReader.readBooleanField(field, parcel); '\u0005' -> output = ParcelReader.readParcelableField(parcel, field, Account.CREATOR) as Account?; '\u0006' -> name = ParcelReader.readStringField(field, parcel); '\u0007' -> format = ParcelReader.readStringField(field, parcel); '\b' -> result = ParcelReader.readBooleanField(field, parcel); '\t' -> form = ParcelReader.readBundleField(field, parcel); else -> ParcelReader.skipUnknownField(field, parcel) } }
            ParcelReader.assertEnd(size, parcel); AuthorizationRequest(scrollX, cursor, window, execute, output, name, format, result, form) }

        // Id 5 is decoded by the Play services GoogleSignInAccount.CREATOR and id 6 by
        // PendingIntent.CREATOR. Everything else is strings or a string list.
        22 -> { val size = ParcelReader.readHeader(parcel); var name: String? = null; var domain: String? = null; var identity: String? = null; var username: ArrayList<String>? = null; var trail: GoogleSignInAccount? = null; var sender: PendingIntent? = null
            while (parcel.dataPosition() < size) { val field = parcel.readInt(); when (field.toChar()) { '\u0001' -> name = ParcelReader.readStringField(field, parcel); '\u0002' -> domain = ParcelReader.readStringField(field, parcel); '\u0003' -> identity = ParcelReader.readStringField(field, parcel); '\u0004' -> username = ParcelReader.readStringListField(field, parcel); '\u0005' -> trail = ParcelReader.readParcelableField(parcel, field, GoogleSignInAccount.CREATOR) as GoogleSignInAccount?; '\u0006' -> sender = ParcelReader.readParcelableField(parcel, field, PendingIntent.CREATOR) as PendingIntent?; else -> ParcelReader.skipUnknownField(field, parcel) } }
            ParcelReader.assertEnd(size, parcel); SignInRequest(name, domain, identity, username, trail, sender) }

        // Four ids nest other creators: ConsentInfo, TokenRequest, TokenResponse and TokenPayload.
        // Kinds 27, 28 and the fallback branch of this creator build the last three of those
        // classes.
        23 -> { val size = ParcelReader.readHeader(parcel); var intent: ConsentInfo? = null; var result: TokenRequest? = null; var error: String? = null; var consent = false; var code = 0; var email: TokenResponse? = null; var gaid: TokenPayload? = null; var privacy = false
            while (parcel.dataPosition() < size) { val field = parcel.readInt(); when (field.toChar()) { '\u0001' -> intent = ParcelReader.readParcelableField(parcel, field, ConsentInfo.CREATOR) as ConsentInfo?; '\u0002' -> result = ParcelReader.readParcelableField(parcel, field, TokenRequest.CREATOR) as TokenRequest?; '\u0003' -> error = ParcelReader.readStringField(field, parcel); '\u0004' -> consent = ParcelReader.readBooleanField(field, parcel); '\u0005' -> code = ParcelReader.readIntField(field, parcel); '\u0006' -> email = ParcelReader.readParcelableField(parcel, field, TokenResponse.CREATOR) as TokenResponse?; '\u0007' -> gaid = ParcelReader.readParcelableField(parcel, field, TokenPayload.CREATOR) as TokenPayload?; '\b' -> privacy = ParcelReader.readBooleanField(field, parcel); else -> ParcelReader.skipUnknownField(field, parcel) } }
            ParcelReader.assertEnd(size, parcel); SignInResult(intent, result, error, consent, code, email, gaid, privacy) }

        // The only known id is 1, a PendingIntent. Any other id is skipped.
        24 -> { val size = ParcelReader.readHeader(parcel); var label: PendingIntent? = null
            while (parcel.dataPosition() < size) { val field = parcel.readInt(); when (field.toChar()) { '\u0001' -> label = ParcelReader.readParcelableField(parcel, field, PendingIntent.CREATOR) as PendingIntent?; else -> ParcelReader.skipUnknownField(field, parcel) } }
            ParcelReader.assertEnd(size, parcel); IntentHolder(label) }

        // Single int field. With no id 1 present, CodeHolder gets 0.
        25 -> { val size = ParcelReader.readHeader(parcel); var quality = 0
            while (parcel.dataPosition() < size) { val field = parcel.readInt(); when (field.toChar()) { '\u0001' -> quality = ParcelReader.readIntField(field, parcel); else -> ParcelReader.skipUnknownField(field, parcel) } }
            ParcelReader.assertEnd(size, parcel); CodeHolder(quality) }

        // Four strings, a boolean under id 5 and an int under id 6, passed in id order.
        26 -> { val size = ParcelReader.readHeader(parcel); var accountId: String? = null; var idToken: String? = null; var displayName: String? = null; var photo: String? = null; var remember = false; var consent = 0
            while (parcel.dataPosition() < size) { val field = parcel.readInt(); when (field.toChar()) { '\u0001' -> accountId = ParcelReader.readStringField(field, parcel); '\u0002' -> idToken = ParcelReader.readStringField(field, parcel); '\u0003' -> displayName = ParcelReader.readStringField(field, parcel); '\u0004' -> photo = ParcelReader.readStringField(field, parcel); '\u0005' -> remember = ParcelReader.readBooleanField(field, parcel); '\u0006' -> consent = ParcelReader.readIntField(field, parcel); else -> ParcelReader.skipUnknownField(field, parcel) } }
            ParcelReader.assertEnd(size, parcel); AuthProfile(accountId, idToken, displayName, photo, remember, consent) }

        // Seven tagged fields in id order. Booleans absent from the stream stay false, and strings
        // and the list stay null.
        27 -> { val size = ParcelReader.readHeader(parcel); var accountName = false; var serverAuthCode: String? = null; var accountType: String? = null; var idTokenRequested = false; var hostedDomain: String? = null; var needsAccountId: ArrayList<String>? = null; var forceCodeForRefreshToken = false
            while (parcel.dataPosition() < size) { val field = parcel.readInt(); when (field.toChar()) { '\u0001' -> accountName = ParcelReader.readBooleanField(field, parcel); '\u0002' -> serverAuthCode = ParcelReader.readStringField(field, parcel); '\u0003' -> accountType = ParcelReader.readStringField(field, parcel); '\u0004' -> idTokenRequested = ParcelReader.readBooleanField(field, parcel); '\u0005' -> hostedDomain = ParcelReader.readStringField(field, parcel); '\u0006' -> needsAccountId = ParcelReader.readStringListField(field, parcel); '\u0007' -> forceCodeForRefreshToken = ParcelReader.readBooleanField(field, parcel); else -> ParcelReader.skipUnknownField(field, parcel) } }
            ParcelReader.assertEnd(size, parcel); TokenRequest(accountName, serverAuthCode, accountType, idTokenRequested, hostedDomain, needsAccountId, forceCodeForRefreshToken) }

        // Two-field object: a boolean under id 1 and a string under id 2.
        28 -> { val size = ParcelReader.readHeader(parcel); var x = false; var y: String? = null
            while (parcel.dataPosition() < size) { val field = parcel.readInt(); when (field.toChar()) { '\u0001' -> x = ParcelReader.readBooleanField(field, parcel); '\u0002' -> y = ParcelReader.readStringField(field, parcel); else -> ParcelReader.skipUnknownField(field, parcel) } }
            ParcelReader.assertEnd(size, parcel); TokenPayload(x, y) }

        else -> { val size = ParcelReader.readHeader(parcel); var x = false; var y: ByteArray? = null; var z: String? = null
            // This branch runs for every kind without its own case, not only 29. Any unrecognised
            // or negative kind therefore decodes the stream as a TokenResponse.
            while (parcel.dataPosition() < size) { val field = parcel.readInt(); when (field.toChar()) { '\u0001' -> x = ParcelReader.readBooleanField(field, parcel); '\u0002' -> y = ParcelReader.readByteArrayField(field, parcel); '\u0003' -> z = ParcelReader.readStringField(field, parcel); else -> ParcelReader.skipUnknownField(field, parcel) } }
            ParcelReader.assertEnd(size, parcel); TokenResponse(x, y, z) }
    }

    /**
     * Must mirror the kind mapping in createFromParcel, with every unlisted kind giving
     * TokenResponse arrays. arrayOfNulls throws NegativeArraySizeException for a negative size.
     */
    override fun newArray(size: Int): Array<out Any?> = when (kind) {

        // Each entry is null, and the element type follows the class that the same kind decodes.
        0 -> arrayOfNulls<ItemResult>(size)

        1 -> arrayOfNulls<ListResult>(size)

        2 -> arrayOfNulls<TextResult>(size)

        3 -> arrayOfNulls<IntentResult>(size)

        4 -> arrayOfNulls<PendingIntentRequest>(size)

        5 -> arrayOfNulls<FlexItemParams>(size)

        6 -> arrayOfNulls<FlexLineParams>(size)

        7 -> arrayOfNulls<MeasureSlot>(size)

        8 -> arrayOfNulls<AccountItem>(size)

        9 -> arrayOfNulls<ItemList>(size)

        10 -> arrayOfNulls<ScopeList>(size)

        11 -> arrayOfNulls<ParcelHolder>(size)

        12 -> arrayOfNulls<ResolutionInfo>(size)

        13 -> arrayOfNulls<ErrorStatus>(size)

        14 -> arrayOfNulls<StatusList>(size)

        15 -> arrayOfNulls<VersionValue>(size)

        16 -> arrayOfNulls<SettingsBundle>(size)

        17 -> arrayOfNulls<ResultGroups>(size)

        18 -> arrayOfNulls<ServiceRequest>(size)

        19 -> arrayOfNulls<ConnectionInfo>(size)

        20 -> arrayOfNulls<ConfigFlags>(size)

        21 -> arrayOfNulls<AuthorizationRequest>(size)

        22 -> arrayOfNulls<SignInRequest>(size)

        23 -> arrayOfNulls<SignInResult>(size)

        24 -> arrayOfNulls<IntentHolder>(size)

        25 -> arrayOfNulls<CodeHolder>(size)

        26 -> arrayOfNulls<AuthProfile>(size)

        27 -> arrayOfNulls<TokenRequest>(size)

        // Kind 28 gives TokenPayload arrays, matching its decoding branch.
        28 -> arrayOfNulls<TokenPayload>(size)

        else -> arrayOfNulls<TokenResponse>(size)
    }
}
