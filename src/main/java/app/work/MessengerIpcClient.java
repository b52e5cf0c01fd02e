/*
 * Wraps two untyped slots, first and second, whose types depend on the constructor used, and each
 * instance method casts them to the pair its job needs. acquire and release take and free an
 * exclusive cross-process lock on a file in the app's files directory. enqueueRequest sends an
 * asynchronous HTTP request through the OkHttpClient in second, tagged with the device id in
 * first. The callback methods pass results on to a font callback or a live-update plugin call, and
 * failPending fails waiting tasks kept in the two synchronized maps made by the kind 5
 * constructor. writeToFile is static and shares no state with instances.
 */
package app.work;

import android.content.Context;
import android.graphics.Typeface;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseIntArray;

import androidx.core.provider.FontRequestWorker;
import androidx.core.provider.FontsContractCompat;
import androidx.core.provider.RequestExecutor;
import androidx.room.InvalidationTracker;
import androidx.work.impl.Processor;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.utils.SerialExecutorImpl;
import androidx.work.impl.utils.StopWorkRunnable;

import callbacks.Callback;
import callbacks.Response;
import checks.Checks;

import com.getcapacitor.PluginCall;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.iid.MessengerCompat;
import com.google.android.gms.tasks.TaskCompletionSource;

import io.capawesome.capacitorjs.plugins.liveupdate.DownloadProgressCallback;
import io.capawesome.capacitorjs.plugins.liveupdate.LiveUpdatePlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import kotlin.text.StringsKt;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.internal._HeadersCommonKt;
import okhttp3.internal.connection.AsyncCall;
import okhttp3.internal.connection.RealCall;
import okhttp3.internal.platform.Platform;

import okio.Buffer;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;

import results.BundleResult;

public final class MessengerIpcClient implements Callback {
    /**
     * Role-dependent slot; a method called on an instance built for another role has no guard
     * beyond its casts.
     */
    public Object first;

    public Object second;

    public MessengerIpcClient(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Returns a holder with first as the channel and second as the lock, the layout release()
     * expects. Any IOException, Error or OverlappingFileLockException is logged, whatever was
     * obtained is freed, and null is returned, so callers must handle null.
     */
    public static MessengerIpcClient acquire(Context context) {
        FileChannel channel = null;
        FileLock lock = null;
        try {
            File file = new File(context.getFilesDir(), "generatefid.lock");
            channel = new RandomAccessFile(file, "rw").getChannel();
            // Blocks until no other process holds the lock; OverlappingFileLockException means
            // this JVM already holds an overlapping lock on the same file.
            lock = channel.lock();
            return new MessengerIpcClient(channel, lock);
        } catch (IOException | Error | OverlappingFileLockException e) {
            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", e);
            // Cleanup mirrors acquisition in reverse: the lock is released before its channel is
            // closed, and errors from either are dropped.
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException ignored) {
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        }
    }

    /**
     * Overwrites the file rather than appending, and reports the running byte count with the
     * body's content length, which OkHttp gives as -1 when unknown. For a 20000-byte body read in
     * full 8192-byte chunks, the listener sees 8192, 16384 and then 20000. A null listener only
     * skips reporting.
     */
    public static void writeToFile(ResponseBody body, File file, DownloadProgressCallback progressListener) {
        BufferedSource source = null;
        Sink sink = null;
        try {
            long contentLength = body.contentLength();
            source = body.source();
            FileOutputStream stream = new FileOutputStream(file, false);
            sink = Okio.sink(stream);
            Buffer buffer = new Buffer();
            long totalRead = 0L;
            while (true) {
                // A read of -1 marks end of stream; each chunk is written out at once so the
                // buffer never holds more than one read.
                long read = source.read(buffer, 8192);
                if (read == -1L) {
                    break;
                }
                long size = buffer.size();
                if (size > 0L) {
                    sink.write(buffer, size);
                }
                totalRead += read;
                if (progressListener != null) {
                    progressListener.onProgress(totalRead, contentLength);
                }
            }
            // The loop has already drained the buffer, so this write and the one below act only if
            // bytes remain.
            long remaining = buffer.size();
            if (remaining > 0L) {
                sink.write(buffer, remaining);
            }
            sink.flush();
            // A failure from the last write wins over one from close; a close error is kept only
            // when nothing failed before it.
            Throwable failure;
            try {
                long pending = buffer.size();
                if (pending > 0L) {
                    sink.write(buffer, pending);
                }
                failure = null;
            } catch (Throwable e) {
                failure = e;
            }
            try {
                sink.close();
            } catch (Throwable e) {
                if (failure == null) {
                    failure = e;
                }
            }
            if (failure != null) {
                throw failure;
            }
            // The source is closed here only on the success path; on any failure the catch block
            // closes it.
            source.close();
        } catch (Throwable thrown) {
            // The sink and source are closed first, and a close error is dropped. Every
            // throwable, checked ones included, then leaves unchanged and undeclared.
            try {
                if (sink != null) {
                    sink.close();
                }
            } catch (Throwable ignored) {
            }
            try {
                if (source != null) {
                    source.close();
                }
            } catch (Throwable ignored) {
            }
            // sneakyThrow never returns; the throw keyword only satisfies the compiler's flow
            // analysis.
            throw sneakyThrow(thrown);
        }
    }

    public final RealCall enqueueRequest(String url, Callback callback) {
        MultiHolder builder = new MultiHolder(6);
        Checks.checkParameter("url", url);
        if (StringsKt.startsWith(url, "ws:", true)) {
            String substring = url.substring(3);
            Checks.checkExpressionValue("substring(...)", substring);
            url = "http:".concat(substring);
        } else if (StringsKt.startsWith(url, "wss:", true)) {
            String substring2 = url.substring(4);
            Checks.checkExpressionValue("substring(...)", substring2);
            url = "https:".concat(substring2);
        }
        Checks.checkParameter("<this>", url);
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
        urlBuilder.parse(null, url);
        builder.first = urlBuilder.build();
        String deviceId = (String) this.first;
        // The header is added only when first is non-null; name and value are validated before the
        // lenient add.
        if (deviceId != null) {
            Headers.Builder headers = (Headers.Builder) builder.third;
            headers.getClass();
            _HeadersCommonKt.headersCheckName("X-Capawesome-Device-Id");
            _HeadersCommonKt.headersCheckValue(deviceId, "X-Capawesome-Device-Id");
            _HeadersCommonKt.commonAddLenient(headers, "X-Capawesome-Device-Id", deviceId);
        }
        Request request = new Request(builder);
        OkHttpClient client = (OkHttpClient) this.second;
        client.getClass();
        RealCall call = new RealCall(client, request);
        okhttp3.Callback responseCallback = new okhttp3.Callback(23, callback);
        // The executed flag can flip from false to true only once, so enqueuing the same call
        // twice throws.
        if (!call.executed.compareAndSet(false, true)) {
            throw new IllegalStateException("Already Executed");
        }
        call.callStackTrace = Platform.get().getStackTraceForCloseable();
        okhttp3.Dispatcher dispatcher = client.dispatcher;
        AsyncCall asyncCall = new AsyncCall(call, responseCallback);
        dispatcher.getClass();
        dispatcher.enqueue(asyncCall);
        return call;
    }

    /**
     * first is the font callback and second the executor it runs on. A status of 0 delivers the
     * typeface; any other status goes to onTypefaceRequestFailed. In both cases the callback runs
     * through the executor, not inline.
     */
    public final void onTypefaceResult(FontRequestWorker.TypefaceResult result) {
        RequestExecutor.HandlerExecutor executor = (RequestExecutor.HandlerExecutor) this.second;
        FontsContractCompat.FontRequestCallback callback = (FontsContractCompat.FontRequestCallback) this.first;
        int status = result.mResult;
        if (status == 0) {
            Typeface typeface = result.mTypeface;
            executor.execute(() -> callback.onTypefaceRetrieved(typeface));
            return;
        }
        executor.execute(() -> callback.onTypefaceRequestFailed(status));
    }

    /**
     * Rejects the plugin call held in first through the plugin in second.
     */
    @Override
    public final void onError(Exception exc) {
        ((LiveUpdatePlugin) this.second).rejectCall((PluginCall) this.first, exc);
    }

    /**
     * If releasing the lock throws, the channel close is skipped and the error is only logged.
     */
    public final void release() {
        try {
            ((FileLock) this.second).release();
            ((FileChannel) this.first).close();
        } catch (IOException e) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e);
        }
    }

    /**
     * Builds a StopWorkRunnable from the Processor in first and hands it to the SerialExecutorImpl
     * in the first slot of the MultiHolder in second, instead of running it on the caller's
     * thread.
     */
    public final void stopWork(StartStopToken token, int reason) {
        Checks.checkParameter("workSpecId", token);
        MultiHolder taskExecutor = (MultiHolder) this.second;
        StopWorkRunnable stopWorkRunnable = new StopWorkRunnable((Processor) this.first, token, reason);
        ((SerialExecutorImpl) taskExecutor.first).execute(stopWorkRunnable);
    }

    /**
     * Each map is copied while holding the map's own monitor, which Collections.synchronizedMap
     * uses as its lock, so iteration works on a stable snapshot that also keeps strong references
     * to the weak keys.
     */
    public final void failPending(boolean all, Status status) {
        HashMap results;
        synchronized ((Map) this.first) {
            results = new HashMap<>((Map) this.first);
        }
        HashMap tasks;
        synchronized ((Map) this.second) {
            tasks = new HashMap<>((Map) this.second);
        }
        for (Map.Entry entry : (Set<Map.Entry>) results.entrySet()) {
            if (all || (Boolean) entry.getValue()) {
                entry.getKey().getClass();
                throw new ClassCastException();
            }
        }
        for (Map.Entry entry : (Set<Map.Entry>) tasks.entrySet()) {
            if (!all && !(Boolean) entry.getValue()) {
                continue;
            }
            ((TaskCompletionSource) entry.getKey()).trySetException(new ApiException(status));
        }
    }

    /**
     * The cast throws ClassCastException unless result is a BundleResult; its value resolves the
     * plugin call in first.
     */
    @Override
    public final void onSuccess(Object result) {
        Response update = (BundleResult) result;
        ((LiveUpdatePlugin) this.second).resolveCall((PluginCall) this.first, update.getValue());
    }

    /**
     * Exactly one slot is set: first holds a Messenger for the framework descriptor, second a
     * MessengerCompat for the compat one. Any other descriptor, null included, is logged and ends
     * in RemoteException.
     */
    public MessengerIpcClient(IBinder binder) throws RemoteException {
        String interfaceDescriptor = binder.getInterfaceDescriptor();
        if (Objects.equals(interfaceDescriptor, "android.os.IMessenger")) {
            this.first = new Messenger(binder);
            this.second = null;
        } else if (Objects.equals(interfaceDescriptor, "com.google.android.gms.iid.IMessengerCompat")) {
            this.second = new MessengerCompat(binder);
            this.first = null;
        } else {
            Log.w("MessengerIpcClient", "Invalid interface descriptor: ".concat(String.valueOf(interfaceDescriptor)));
            throw new RemoteException();
        }
    }

    /**
     * Kind 5 creates the two synchronized weak-key maps that failPending reads; kind 6 stores a
     * SparseIntArray and the GoogleApiAvailability singleton; any other kind leaves both slots
     * null.
     */
    public MessengerIpcClient(int kind) {
        switch (kind) {
            case 5:
                this.first = Collections.synchronizedMap(new WeakHashMap());
                this.second = Collections.synchronizedMap(new WeakHashMap());
                return;
            case 6:
                this.first = new SparseIntArray();
                this.second = GoogleApiAvailability.getInstance();
                return;
            default:
                return;
        }
    }

    /**
     * Layout for stopWork: first is the Processor and second the executor holder.
     */
    public MessengerIpcClient(Processor processor, MultiHolder workTaskExecutor) {
        Checks.checkParameter("processor", processor);
        Checks.checkParameter("workTaskExecutor", workTaskExecutor);
        this.first = processor;
        this.second = workTaskExecutor;
    }

    public MessengerIpcClient(String[] tables, InvalidationTracker.Observer observer) {
        this.second = observer;
        Checks.checkParameter("tables", tables);
        this.first = tables;
    }

    /**
     * Leaves both slots null; the public fields can be set afterwards.
     */
    public MessengerIpcClient() {
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so nothing is checked and thrown leaves exactly as
        // it came in.
        throw (T) thrown;
    }
}
