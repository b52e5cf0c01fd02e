package app.support

import actor.MessageHandler
import actor.ScopeCompletionListener
import aggregation.Accumulator
import aggregation.Aggregator
import aggregation.CompletionAction
import aggregation.TimeRange
import android.app.Notification
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import androidx.core.graphics.drawable.IconCompat
import androidx.emoji2.text.EmojiMetadata
import androidx.emoji2.text.MetadataRepo
import atomic.AtomicCounter
import callbacks.TaskCallback
import collections.CompactSet
import dates.DateUtils
import files.Directory
import files.FileRequest
import files.FileTarget
import files.UnsupportedPathException
import files.UriTarget
import filters.RecordMatcher
import fonts.MetadataTable
import handlers.ResultHandler
import io.capawesome.capacitorjs.plugins.liveupdate.LiveUpdate
import java.io.File
import java.io.IOException
import java.net.Socket
import java.nio.ByteBuffer
import java.time.LocalDateTime
import java.time.Period
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.onClosed
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listeners.CompletionListener
import messaging.MessageParams
import notification.Api28Impl
import notification.Api29Impl
import notification.Api31Impl
import notification.Api36Impl
import notification.NotificationAction
import notification.NotificationSpec
import records.InstantRecord
import records.IntervalRecord
import records.Record
import results.AggregatedBucket
import socket.SocketSink
import socket.SocketSource
import stages.WorkStage
import stream.DataSink
import stream.DataSource
import stream.Publisher

/**
 * One class serves several unrelated roles, selected by the constructor. Each method casts the
 * four slots to the types its own constructor stored, so calling it on a holder of another kind
 * throws ClassCastException.
 */
class Holder : Aggregator, Publisher, TaskCallback {

    /**
     * Set once per constructor: 0 shared permission cache, 1 push message, 2 emoji metadata, 3
     * time aggregation, 4 socket, 5 live update task, 6 scope channel, 7 app directories, 8
     * notification builder, 9 executor stage.
     */
    @JvmField
    val kind: Int

    @JvmField
    var primary: Any? = null
    @JvmField
    var secondary: Any? = null
    @JvmField
    var tertiary: Any? = null
    @JvmField
    val quaternary: Any?

    constructor() {
        // secondary and tertiary start as null so the permission checks can fill them on first
        // use.
        kind = 0
        primary = null
        secondary = null
        tertiary = null
        quaternary = ArrayDeque<Any>()
    }

    constructor(params: MessageParams) {
        kind = 1
        // Fills primary with the title, secondary with the body, tertiary with the click action
        // and quaternary with the link. Every other key is read and its value dropped.
        primary = params.getString("gcm.n.title")
        params.getLocalizationResource("gcm.n.title")
        val titleArgs = params.getLocalizationArgs("gcm.n.title")
        if (titleArgs != null) {
            val strings = Array(titleArgs.size) { "" }
            for (i in strings.indices) {
                strings[i] = titleArgs[i].toString()
            }
        }
        secondary = params.getString("gcm.n.body")
        params.getLocalizationResource("gcm.n.body")
        val bodyArgs = params.getLocalizationArgs("gcm.n.body")
        if (bodyArgs != null) {
            val strings = Array(bodyArgs.size) { "" }
            for (i in strings.indices) {
                strings[i] = bodyArgs[i].toString()
            }
        }
        params.getString("gcm.n.icon")
        if (TextUtils.isEmpty(params.getString("gcm.n.sound2"))) {
            params.getString("gcm.n.sound")
        }
        params.getString("gcm.n.tag")
        params.getString("gcm.n.color")
        tertiary = params.getString("gcm.n.click_action")
        params.getString("gcm.n.android_channel_id")
        // The Android-specific link wins, and the generic one is used only when it is empty. With
        // neither present quaternary stays null.
        var s = params.getString("gcm.n.link_android")
        if (TextUtils.isEmpty(s)) {
            s = params.getString("gcm.n.link")
        }
        quaternary = if (!TextUtils.isEmpty(s)) {
            Uri.parse(s)
        } else {
            null
        }
        params.getString("gcm.n.image")
        params.getString("gcm.n.ticker")
        params.getInteger("gcm.n.notification_priority")
        params.getInteger("gcm.n.visibility")
        params.getInteger("gcm.n.notification_count")
        params.getBoolean("gcm.n.sticky")
        params.getBoolean("gcm.n.local_only")
        params.getBoolean("gcm.n.default_sound")
        params.getBoolean("gcm.n.default_vibrate_timings")
        params.getBoolean("gcm.n.default_light_settings")
        params.getLightSettings()
        params.getEventTime()
        params.getVibrateTimings()
    }

    constructor(context: Context) {
        kind = 7
        // These slots back Directory.PRIMARY through QUATERNARY in resolveDirectory. The external
        // entries can be null when external storage is unavailable.
        primary = context.cacheDir
        secondary = context.filesDir
        tertiary = context.externalCacheDir
        quaternary = context.getExternalFilesDir(null)
    }

    constructor(spec: NotificationSpec) {
        kind = 8
        quaternary = Bundle()
        tertiary = spec
        val context = spec.context
        var people = spec.people
        val persons = spec.persons
        val invisibleActions = spec.invisibleActions
        primary = context
        // Fills primary with the context, secondary with the builder, tertiary with the spec and
        // quaternary with the extras bundle.
        val builder = Notification.Builder(context, spec.channelId)
        secondary = builder
        val mNotification = spec.notification
        builder.setWhen(mNotification.`when`)
            .setSmallIcon(mNotification.icon, mNotification.iconLevel)
            .setContent(mNotification.contentView)
            .setTicker(mNotification.tickerText, null)
            .setVibrate(mNotification.vibrate)
            .setLights(
                mNotification.ledARGB,
                mNotification.ledOnMS,
                mNotification.ledOffMS
            )
            .setOngoing((mNotification.flags and Notification.FLAG_ONGOING_EVENT) != 0)
            .setOnlyAlertOnce((mNotification.flags and Notification.FLAG_ONLY_ALERT_ONCE) != 0)
            .setAutoCancel((mNotification.flags and Notification.FLAG_AUTO_CANCEL) != 0)
            .setDefaults(mNotification.defaults)
            .setContentTitle(spec.contentTitle)
            .setContentText(spec.contentText)
            .setContentInfo(null)
            .setContentIntent(spec.contentIntent)
            .setDeleteIntent(mNotification.deleteIntent)
            .setFullScreenIntent(
                null, (mNotification.flags and Notification.FLAG_HIGH_PRIORITY) != 0
            )
            .setNumber(spec.number)
            .setProgress(0, 0, false)
        val iconCompat = spec.largeIcon
        builder.setLargeIcon(if (iconCompat == null) null else iconCompat.toIcon(context))
        builder.setSubText(null).setUsesChronometer(false).setPriority(spec.priority)
        for (action in spec.actions) {
            val sdk = Build.VERSION.SDK_INT
            // The icon built from iconRes is stored back on the action, so later reads of the same
            // action reuse it.
            if (action.icon == null) {
                val iconRes = action.iconRes
                if (iconRes != 0) {
                    action.icon = IconCompat.createWithResource(iconRes)
                }
            }
            val iconCompat2 = action.icon
            val allowGeneratedReplies = action.allowGeneratedReplies
            val bundle2 = action.extras
            val icon: Icon? = if (iconCompat2 != null) {
                iconCompat2.toIcon(null)
            } else {
                null
            }
            val builder3 = Notification.Action.Builder(
                icon, action.title, action.actionIntent
            )
            // The extras are copied so the support keys written below do not land in the action's
            // own bundle.
            val bundle = if (bundle2 != null) {
                Bundle(bundle2)
            } else {
                Bundle()
            }
            bundle.putBoolean("android.support.allowGeneratedReplies", allowGeneratedReplies)
            builder3.setAllowGeneratedReplies(allowGeneratedReplies)
            bundle.putInt("android.support.action.semanticAction", 0)
            if (sdk >= 28) {
                Api28Impl.applyToAction(builder3)
            }
            if (sdk >= 29) {
                Api29Impl.applyToAction(builder3)
            }
            if (sdk >= 31) {
                Api31Impl.applyToAction(builder3)
            }
            bundle.putBoolean("android.support.action.showsUserInterface", action.showsUserInterface)
            builder3.addExtras(bundle)
            (secondary as Notification.Builder).addAction(builder3.build())
        }
        val bundle4 = spec.extras
        if (bundle4 != null) {
            (quaternary as Bundle).putAll(bundle4)
        }
        val sdk = Build.VERSION.SDK_INT
        (secondary as Notification.Builder).setShowWhen(spec.showWhen)
        (secondary as Notification.Builder).setLocalOnly(spec.localOnly)
        (secondary as Notification.Builder).setGroup(null)
        (secondary as Notification.Builder).setSortKey(null)
        (secondary as Notification.Builder).setGroupSummary(false)
        (secondary as Notification.Builder).setCategory(null)
        (secondary as Notification.Builder).setColor(spec.color)
        (secondary as Notification.Builder).setVisibility(spec.visibility)
        (secondary as Notification.Builder).setPublicVersion(null)
        (secondary as Notification.Builder).setSound(mNotification.sound, mNotification.audioAttributes)
        if (sdk < 28) {
            val list: ArrayList<String>?
            if (persons == null) {
                list = null
            } else {
                list = ArrayList(persons.size)
                val iterator = persons.iterator()
                // Any person entry is rejected here.
                if (iterator.hasNext()) {
                    iterator.next().javaClass
                    throw ClassCastException()
                }
            }
            if (list != null) {
                if (people == null) {
                    people = list
                } else {
                    // Persons come first, and any name present in both lists appears once.
                    val merged = CompactSet<String>(list.size + people.size)
                    merged.addAll(list)
                    merged.addAll(people)
                    people = ArrayList(merged)
                }
            }
        }
        if (people != null && !people.isEmpty()) {
            for (person in people) {
                (secondary as Notification.Builder).addPerson(person)
            }
        }
        // The invisible actions go into the car extensions bundle under "invisible_actions", keyed
        // "0", "1" and so on. One copy is written back into spec.extras, which mutates the
        // caller's spec, and another goes into quaternary.
        if (invisibleActions.size > 0) {
            if (spec.extras == null) {
                spec.extras = Bundle()
            }
            var bundle5 = spec.extras!!.getBundle("android.car.EXTENSIONS")
            if (bundle5 == null) {
                bundle5 = Bundle()
            }
            val bundle6 = Bundle(bundle5)
            val bundle7 = Bundle()
            for (i in 0 until invisibleActions.size) {
                val key = Integer.toString(i)
                val action: NotificationAction = invisibleActions[i]
                val bundle8 = Bundle()
                if (action.icon == null) {
                    val iconRes = action.iconRes
                    if (iconRes != 0) {
                        action.icon = IconCompat.createWithResource(iconRes)
                    }
                }
                val iconCompat3 = action.icon
                val actionExtras = action.extras
                bundle8.putInt("icon", if (iconCompat3 != null) iconCompat3.getResId() else 0)
                bundle8.putCharSequence("title", action.title)
                bundle8.putParcelable("actionIntent", action.actionIntent)
                val bundle9 = if (actionExtras != null) {
                    Bundle(actionExtras)
                } else {
                    Bundle()
                }
                bundle9.putBoolean("android.support.allowGeneratedReplies", action.allowGeneratedReplies)
                bundle8.putBundle("extras", bundle9)
                bundle8.putParcelableArray("remoteInputs", null)
                bundle8.putBoolean("showsUserInterface", action.showsUserInterface)
                bundle8.putInt("semanticAction", 0)
                bundle7.putBundle(key, bundle8)
            }
            bundle5.putBundle("invisible_actions", bundle7)
            bundle6.putBundle("invisible_actions", bundle7)
            if (spec.extras == null) {
                spec.extras = Bundle()
            }
            spec.extras!!.putBundle("android.car.EXTENSIONS", bundle5)
            (quaternary as Bundle).putBundle("android.car.EXTENSIONS", bundle6)
        }
        val sdkInt = Build.VERSION.SDK_INT
        (secondary as Notification.Builder).setExtras(spec.extras)
        (secondary as Notification.Builder).setRemoteInputHistory(null as Array<CharSequence>?)
        (secondary as Notification.Builder).setBadgeIconType(Notification.BADGE_ICON_NONE)
        (secondary as Notification.Builder).setSettingsText(null)
        (secondary as Notification.Builder).setShortcutId(null)
        (secondary as Notification.Builder).setTimeoutAfter(0L)
        (secondary as Notification.Builder).setGroupAlertBehavior(Notification.GROUP_ALERT_ALL)
        // With a channel id, sound, defaults, lights and vibration are cleared on the builder,
        // because the channel governs them.
        if (!TextUtils.isEmpty(spec.channelId)) {
            (secondary as Notification.Builder).setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null)
        }
        if (sdkInt >= 28) {
            // On API 28 and above persons must be non-null, and any entry ends construction with
            // ClassCastException, so only an empty collection passes.
            val iterator = persons!!.iterator()
            if (iterator.hasNext()) {
                iterator.next().javaClass
                throw ClassCastException()
            }
        }
        if (sdkInt >= 29) {
            Api29Impl.setAllowSystemGeneratedContextualActions(
                secondary as Notification.Builder,
                spec.allowSystemGeneratedContextualActions
            )
            Api29Impl.applyToBuilder(secondary as Notification.Builder)
        }
        if (sdkInt >= 36) {
            Api36Impl.applyToBuilder(secondary as Notification.Builder)
        }
    }

    constructor(scope: CoroutineScope, onComplete: CompletionAction, consumer: MessageHandler) {
        kind = 6
        primary = scope
        secondary = consumer
        // The channel is unlimited, so sending never suspends.
        tertiary = Channel<Any?>(Channel.UNLIMITED)
        // The count of messages not yet handled starts at 0, so the first offer starts the consumer.
        quaternary = AtomicCounter(0)
        // A scope without a Job registers no completion listener, so onComplete never runs for it.
        val subscription = scope.coroutineContext[Job]
        subscription?.invokeOnCompletion(ScopeCompletionListener(0, onComplete, this))
    }

    constructor(range: TimeRange, bucketPeriod: Period, accumulatorFactory: (TimeRange) -> Accumulator) {
        kind = 3
        primary = range
        secondary = bucketPeriod
        tertiary = accumulatorFactory
        quaternary = LinkedHashMap<LocalDateTime, Accumulator>()
    }

    @Throws(IOException::class)
    constructor(socket: Socket) {
        kind = 4
        primary = socket
        secondary = AtomicInteger()
        tertiary = SocketSink(this)
        quaternary = SocketSource(this)
    }

    constructor(executor: Executor, stage: WorkStage, handler: ResultHandler, listener: CompletionListener) {
        kind = 9
        primary = executor
        secondary = stage
        tertiary = handler
        quaternary = listener
    }

    constructor(typeface: Typeface, metadataList: MetadataTable) {
        kind = 2
        quaternary = typeface
        primary = metadataList
        tertiary = MetadataRepo.Node(1024)
        // Reads the length of the metadata vector from the flatbuffer.
        val listOffset = metadataList.offset(6)
        val charCount = if (listOffset != 0) {
            val vector = listOffset + metadataList.position
            // The field stores an offset relative to its own position, so it is added to vector to
            // reach the vector, whose first int is the element count.
            val start = (metadataList.buffer as ByteBuffer).getInt(vector) + vector
            (metadataList.buffer as ByteBuffer).getInt(start)
        } else {
            0
        }
        // Each entry gets two chars because Character.toChars writes a surrogate pair for code
        // points above the basic plane; a basic-plane id writes one char and leaves the second
        // slot as 0. With 100 entries the array holds 200 chars, and entry i starts at index i *
        // 2.
        secondary = CharArray(charCount * 2)
        val listOffset2 = metadataList.offset(6)
        val count = if (listOffset2 != 0) {
            val vector = listOffset2 + metadataList.position
            val start = (metadataList.buffer as ByteBuffer).getInt(vector) + vector
            (metadataList.buffer as ByteBuffer).getInt(start)
        } else {
            0
        }
        for (i in 0 until count) {
            // Each entry is inserted into the trie rooted at tertiary, which has room for 1024
            // children.
            val emojiMetadata = EmojiMetadata(this, i)
            val idItem = emojiMetadata.getMetadataItem()
            val idOffset = idItem.offset(4)
            // An entry without an id writes code point 0.
            Character.toChars(
                if (idOffset != 0) (idItem.buffer as ByteBuffer).getInt(idOffset + idItem.position) else 0,
                secondary as CharArray,
                i * 2
            )
            val lengthItem = emojiMetadata.getMetadataItem()
            val lengthOffset = lengthItem.offset(16)
            val codepointCount = if (lengthOffset != 0) {
                val vector = lengthOffset + lengthItem.position
                val start = (lengthItem.buffer as ByteBuffer).getInt(vector) + vector
                (lengthItem.buffer as ByteBuffer).getInt(start)
            } else {
                0
            }
            // codepointCount and nodeLength read the same field, so this check keeps the end index
            // passed to rootNode.put from going below 0.
            if (codepointCount <= 0) {
                throw IllegalArgumentException("invalid metadata codepoint length")
            }
            val rootNode = tertiary as MetadataRepo.Node
            val nodeItem = emojiMetadata.getMetadataItem()
            val nodeOffset = nodeItem.offset(16)
            val nodeLength = if (nodeOffset != 0) {
                val vector = nodeOffset + nodeItem.position
                val start = (nodeItem.buffer as ByteBuffer).getInt(vector) + vector
                (nodeItem.buffer as ByteBuffer).getInt(start)
            } else {
                0
            }
            rootNode.put(emojiMetadata, 0, nodeLength - 1)
        }
    }

    constructor(liveUpdate: LiveUpdate, path: String, directory: File, callback: TaskCallback) {
        kind = 5
        quaternary = liveUpdate
        primary = path
        secondary = directory
        tertiary = callback
    }

    /**
     * Valid only for a kind 6 holder. Queues the message; the handler in secondary takes the
     * messages one at a time, in order, on the scope in primary, and stops once the scope is no
     * longer active; the completion listener hands those left to onUndelivered. Throws once the
     * scope has ended.
     */
    fun offer(message: Any?) {
        @Suppress("UNCHECKED_CAST")
        val channel = tertiary as Channel<Any?>
        channel.trySend(message).onClosed { throw it ?: ClosedSendChannelException("Channel was closed normally") }
        val pending = (quaternary as AtomicCounter).count
        if (pending.getAndIncrement() == 0) {
            (primary as CoroutineScope).launch {
                do {
                    ensureActive()
                    (secondary as MessageHandler).handle(channel.receive())
                } while (pending.decrementAndGet() != 0)
            }
        }
    }

    /**
     * Valid only for a kind 4 holder.
     */
    override fun sink(): DataSink {
        return tertiary as SocketSink
    }

    override fun source(): DataSource {
        return quaternary as SocketSource
    }

    override fun onError(e: Exception) {
        (tertiary as TaskCallback).onError(e)
    }

    override fun execute() {
        // A failure in either the task or emitter.execute is routed to onError, so onError can
        // follow a call to execute.
        val emitter = tertiary as TaskCallback
        try {
            (quaternary as LiveUpdate).addBundle(primary as String, secondary as File)
            emitter.execute()
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }

    override fun accumulate(record: Record) {
        val period = secondary as Period
        val timeRange = primary as TimeRange
        // Records outside the range are ignored. Any type other than an instant or an interval
        // record throws IllegalStateException.
        if (RecordMatcher.matches(record, timeRange)) {
            var start = timeRange.start
            val firstBucket = when (record) {
                is InstantRecord -> {
                    alignToPeriodEnd(DateUtils.toLocalDateTime(record.time, record.zoneOffset))
                }
                is IntervalRecord -> {
                    alignToPeriodEnd(DateUtils.toLocalDateTime(record.startTime, record.startZoneOffset))
                }
                else -> throw IllegalStateException("Unsupported value for aggregation: $record")
            }
            // The first bucket is never earlier than the range start.
            if (start < firstBucket) {
                start = firstBucket
            }

            val endTime = when (record) {
                is InstantRecord -> start
                is IntervalRecord -> {
                    alignToPeriodEnd(DateUtils.toLocalDateTime(record.endTime, record.endZoneOffset))
                }
                else -> throw IllegalStateException("Unsupported value for aggregation: $record")
            }
            // The bucket that holds the record's aligned end is visited, but never one that starts
            // at or after the range end. For a 1-day period, a range start S and an interval
            // record from S+1d 10h to S+2d 8h, the loop starts at S+1d, ends after S+2d, and
            // visits two buckets.
            while (start <= endTime && start < timeRange.end) {
                // The last sub-range is clipped to the range end so an accumulator never covers
                // time outside the range.
                val subRange = TimeRange(start, DateUtils.earlierOf(start + period, timeRange.end))
                if (RecordMatcher.matches(record, subRange)) {
                    @Suppress("UNCHECKED_CAST")
                    val acc = (quaternary as LinkedHashMap<LocalDateTime, Accumulator>).getOrPut(start) {
                        (tertiary as (TimeRange) -> Accumulator)(subRange)
                    }
                    acc.add(record)
                }
                start += period
            }
        }
    }

    override fun getResult(): Any {
        @Suppress("UNCHECKED_CAST")
        return (quaternary as LinkedHashMap<LocalDateTime, Accumulator>).map { (start, acc) ->
            val aggregate = acc.aggregate()
            // The last bucket ends at the range end rather than a full period later. With a 1-day
            // period and a range ending at S+1d 12h, the bucket at S+1d ends at S+1d 12h.
            val end = start + (secondary as Period)
            val locEnd = DateUtils.earlierOf(end, (primary as TimeRange).end)
            AggregatedBucket(aggregate, start, locEnd, false)
        }
    }

    /**
     * Returns the start of the bucket holding time, counting whole periods from the range start.
     * With start S and a 1-day period, S+2d 5h returns S+2d. A time before S skips the loop and
     * returns S minus one period, which accumulate then raises back to S.
     */
    fun alignToPeriodEnd(time: LocalDateTime): LocalDateTime {
        val period = secondary as Period
        var current = (primary as TimeRange).start
        while (time >= current) {
            current += period
        }
        return current - period
    }

    /**
     * Only a kind 7 holder has Files in its slots. EXTERNAL and DOCUMENTS come from the platform
     * instead.
     */
    fun resolveDirectory(directory: Directory?): File? {
        return when (directory) {
            null -> null
            Directory.PRIMARY -> primary as File?
            Directory.SECONDARY -> secondary as File?
            Directory.TERTIARY -> tertiary as File?
            Directory.QUATERNARY -> quaternary as File?
            Directory.EXTERNAL -> Environment.getExternalStorageDirectory()
            Directory.DOCUMENTS -> Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
        }
    }

    fun hasNetworkStatePermission(context: Context): Boolean {
        // The first result is cached for the life of this holder, so a later permission change is
        // not seen.
        if (tertiary == null) {
            tertiary = context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) ==
                    PackageManager.PERMISSION_GRANTED
        }
        if (tertiary as Boolean == false) {
            if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                Log.d("FirebaseMessaging", "Missing Permission: android.permission.ACCESS_NETWORK_STATE this should normally be included by the manifest merger, but may needed to be manually added to your manifest")
            }
        }
        return tertiary as Boolean
    }

    fun hasWakeLockPermission(context: Context): Boolean {
        // Cached in secondary the same way as the network state check, so only the first call
        // queries the permission.
        if (secondary == null) {
            secondary = context.checkCallingOrSelfPermission(android.Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED
        }
        if (secondary as Boolean == false) {
            if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                Log.d("FirebaseMessaging", "Missing Permission: android.permission.WAKE_LOCK this should normally be included by the manifest merger, but may needed to be manually added to your manifest")
            }
        }
        return secondary as Boolean
    }

    suspend fun resolveUri(request: FileRequest): Result<FileTarget> = runCatching {
        val directory = request.directory
        val path = request.path
        val base = resolveDirectory(directory)

        // Without a base directory the path is read as a URI. Every failure comes back as a failed
        // Result rather than a thrown exception.
        if (base == null) {
            val uri = Uri.parse(path)
            if (uri.scheme == "content") {
                return@runCatching UriTarget(uri)
            }
            // Synthetic media paths are mapped to a media content URI by their id.
            if (path.contains("/synthetic/")) {
                val idStart = path.lastIndexOf("/synthetic/") + "/synthetic/".length
                val idEnd = path.lastIndexOf('.')
                if (idEnd < idStart) {
                    throw UnsupportedPathException(path)
                }
                val id = path.substring(idStart, idEnd)
                return@runCatching UriTarget(Uri.parse("content://media/$id"))
            }
            if (uri.scheme == "file") {
                val filePath = uri.path ?: ""
                return@runCatching withContext(Dispatchers.IO) {
                    UriTarget(Uri.fromFile(File(filePath)))
                }
            }
            // Any other scheme is refused; a path with no scheme falls through and is treated as a
            // plain file path.
            if (uri.scheme != null) {
                throw UnsupportedPathException(path)
            }
            return@runCatching withContext(Dispatchers.IO) {
                UriTarget(Uri.fromFile(File(path)))
            }
        }

        // Canonical resolution touches the file system, so it runs on the IO dispatcher.
        withContext(Dispatchers.IO) {
            val file = File(base, path)
            val canonicalBase = base.canonicalFile
            val canonicalFile = file.canonicalFile
            // Path.startsWith compares whole name elements after ".." and links are resolved, so
            // "../x" or a sibling such as "files2" beside "files" is rejected.
            if (!canonicalFile.toPath().startsWith(canonicalBase.toPath())) {
                throw UnsupportedPathException(path)
            }
            UriTarget(Uri.fromFile(file))
        }
    }

    override fun toString(): String {
        return if (kind == 4) {
            (primary as Socket).toString()
        } else {
            super.toString()
        }
    }

    companion object {
        @JvmField
        var instance: Holder? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): Holder {
            if (instance == null) {
                instance = Holder()
            }
            return instance!!
        }
    }

}
