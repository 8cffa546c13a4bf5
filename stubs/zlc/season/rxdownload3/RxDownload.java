// Stand-in for RxDownload3 (zlc.season.rxdownload3), which no registry serves: only the members this app calls.
// Each url is one download: a single OkHttp GET on a background pool (DownloadConfig.maxMission threads) into
// savePath/.TMP/saveName.tmp, renamed to savePath/saveName when complete. Statuses go out on a Flowable that
// replays the latest one. Nothing is kept across app runs except the finished file.
package zlc.season.rxdownload3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.FlowableProcessor;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import zlc.season.rxdownload3.core.Downloading;
import zlc.season.rxdownload3.core.DownloadConfig;
import zlc.season.rxdownload3.core.Failed;
import zlc.season.rxdownload3.core.Mission;
import zlc.season.rxdownload3.core.Normal;
import zlc.season.rxdownload3.core.Status;
import zlc.season.rxdownload3.core.Succeed;
import zlc.season.rxdownload3.core.Suspend;
import zlc.season.rxdownload3.core.Waiting;
import zlc.season.rxdownload3.extension.ApkInstallExtension;

public final class RxDownload {
    private static final Map<String, Task> TASKS = new ConcurrentHashMap<>();
    private static OkHttpClient client;
    private static ExecutorService executor;

    private RxDownload() {
    }

    public static Flowable<Status> create(Mission mission) {
        return create(mission, false);
    }

    public static Flowable<Status> create(Mission mission, boolean autoStart) {
        Task task = task(mission);
        if (autoStart) {
            task.start();
        }
        return task.statuses.onBackpressureLatest();
    }

    public static Maybe<Object> start(final Mission mission) {
        return Maybe.fromAction(() -> task(mission).start());
    }

    public static Maybe<Object> stop(final String url) {
        return Maybe.fromAction(() -> {
            Task task = TASKS.get(url);
            if (task != null) {
                task.stop();
            }
        });
    }

    public static Maybe<Object> delete(final Mission mission, final boolean deleteFile) {
        return Maybe.fromAction(() -> {
            Task task = TASKS.get(mission.getUrl());
            if (task != null) {
                task.delete(deleteFile);
            } else if (deleteFile) {
                deleteFiles(mission);
            }
        });
    }

    public static Maybe<Object> clear(final Mission mission) {
        return Maybe.fromAction(() -> {
            Task task = TASKS.remove(mission.getUrl());
            if (task != null) {
                task.stop();
                task.statuses.onComplete();
            }
        });
    }

    public static Maybe<Object> stopAll() {
        return Maybe.fromAction(() -> {
            for (Task task : new ArrayList<>(TASKS.values())) {
                task.stop();
            }
        });
    }

    public static Maybe<Object> deleteAll(final boolean deleteFile) {
        return Maybe.fromAction(() -> {
            for (Task task : new ArrayList<>(TASKS.values())) {
                task.delete(deleteFile);
            }
        });
    }

    public static Maybe<Object> clearAll() {
        return Maybe.fromAction(() -> {
            for (Task task : new ArrayList<>(TASKS.values())) {
                TASKS.remove(task.mission.getUrl());
                task.stop();
                task.statuses.onComplete();
            }
        });
    }

    /** The saved file, or a FileNotFoundException when it is not there. */
    public static Maybe<File> file(final Mission mission) {
        return Maybe.fromCallable(() -> {
            File file = target(mission);
            if (!file.isFile()) {
                throw new FileNotFoundException(file.getPath());
            }
            return file;
        });
    }

    /** Only ApkInstallExtension is known: reports Installing and opens the system installer for the file. */
    public static Maybe<Object> extension(final String url, final Class<?> extension) {
        return Maybe.fromAction(() -> {
            if (extension != ApkInstallExtension.class) {
                return;
            }
            Task task = TASKS.get(url);
            Mission mission = task != null ? task.mission : new Mission(url);
            Status current = task != null ? task.status : new Status();
            try {
                File apk = target(mission);
                if (task != null) {
                    task.emit(new ApkInstallExtension.Installing(current));
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DownloadConfig.context.startActivity(intent);
            } catch (RuntimeException e) {
                if (task != null) {
                    task.emit(new Failed(current, e));
                }
            }
        });
    }

    private static Task task(Mission mission) {
        Task task = TASKS.get(mission.getUrl());
        if (task == null) {
            Task created = new Task(mission);
            task = TASKS.putIfAbsent(mission.getUrl(), created);
            if (task == null) {
                task = created;
            }
        }
        task.forgetMissingFile();
        return task;
    }

    /** savePath/saveName, filling in the defaults (app download dir, last url segment) when empty. */
    private static File target(Mission mission) {
        if (mission.getSavePath() == null || mission.getSavePath().isEmpty()) {
            Context context = DownloadConfig.context;
            if (context == null) {
                throw new IllegalStateException("DownloadConfig.init was not called");
            }
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = new File(context.getFilesDir(), "download");
            }
            mission.setSavePath(dir.getPath());
        }
        if (mission.getSaveName() == null || mission.getSaveName().isEmpty()) {
            String path = Uri.parse(mission.getUrl()).getLastPathSegment();
            mission.setSaveName(path == null || path.isEmpty()
                    ? Integer.toHexString(mission.getUrl().hashCode()) : path);
        }
        return new File(mission.getSavePath(), mission.getSaveName());
    }

    private static File tmpFile(Mission mission) {
        return new File(new File(mission.getSavePath(), ".TMP"), mission.getSaveName() + ".tmp");
    }

    private static void deleteFiles(Mission mission) {
        try {
            File file = target(mission);
            file.delete();
            tmpFile(mission).delete();
        } catch (IllegalStateException ignored) {
        }
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private static synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(DownloadConfig.maxMission, r -> {
                Thread thread = new Thread(r, "RxDownload");
                thread.setDaemon(true);
                return thread;
            });
        }
        return executor;
    }

    private static final class Task {
        final Mission mission;
        final FlowableProcessor<Status> statuses;
        volatile Status status;
        private Object run;   // identifies the current run; null when none
        private Call call;

        Task(Mission mission) {
            this.mission = mission;
            Status initial = new Normal(new Status());
            try {
                File file = target(mission);
                if (file.isFile()) {
                    Status done = new Status();
                    done.downloadSize = file.length();
                    done.totalSize = file.length();
                    initial = new Succeed(done);
                }
            } catch (IllegalStateException ignored) {
            }
            status = initial;
            statuses = BehaviorProcessor.createDefault(initial).toSerialized();
        }

        void emit(Status next) {
            status = next;
            statuses.onNext(next);
        }

        /** A finished download whose file has since been removed counts as not downloaded. */
        synchronized void forgetMissingFile() {
            if (run == null && status instanceof Succeed && !target(mission).isFile()) {
                emit(new Normal(new Status()));
            }
        }

        synchronized void start() {
            if (run != null || status instanceof Succeed) {
                return;
            }
            final Object token = new Object();
            run = token;
            emit(new Waiting(status));
            executor().execute(() -> download(token));
        }

        synchronized void stop() {
            if (run == null) {
                return;
            }
            run = null;
            if (call != null) {
                call.cancel();
                call = null;
            }
            emit(new Suspend(status));
        }

        synchronized void delete(boolean deleteFile) {
            stop();
            if (deleteFile) {
                deleteFiles(mission);
            }
            emit(new Normal(new Status()));
        }

        private synchronized boolean emitIfCurrent(Object token, Status next) {
            if (run != token) {
                return false;
            }
            emit(next);
            return true;
        }

        private synchronized void finish(Object token, Status last) {
            if (run == token) {
                run = null;
                call = null;
                emit(last);
            }
        }

        private void download(Object token) {
            Status progress = new Status();
            try {
                File target = target(mission);
                File tmp = tmpFile(mission);
                Call current;
                synchronized (this) {
                    if (run != token) {
                        return;
                    }
                    current = client().newCall(new Request.Builder().url(mission.getUrl()).build());
                    call = current;
                }
                try (Response response = current.execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + mission.getUrl());
                    }
                    ResponseBody body = response.body();
                    progress.totalSize = body.contentLength();
                    tmp.getParentFile().mkdirs();
                    long last = 0;
                    // Each run starts from byte zero, and FileOutputStream truncates the .tmp
                    // file, so start after stop fetches the whole file again. RxDownload3 resumes
                    // a suspended download with range requests.
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buffer = new byte[16 * 1024];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            progress.downloadSize += n;
                            long now = System.currentTimeMillis();
                            if (now - last >= 200) {
                                last = now;
                                if (!emitIfCurrent(token, new Downloading(progress))) {
                                    return;
                                }
                            }
                        }
                    }
                }
                if (progress.totalSize < 0) {
                    progress.totalSize = progress.downloadSize;
                }
                if (!emitIfCurrent(token, new Downloading(progress))) {
                    return;
                }
                if (target.exists()) {
                    target.delete();
                }
                if (!tmp.renameTo(target)) {
                    throw new IOException("cannot move " + tmp + " to " + target);
                }
                finish(token, new Succeed(progress));
            } catch (Exception e) {
                finish(token, new Failed(progress, e));
            }
        }
    }
}
