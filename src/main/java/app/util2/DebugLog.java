/*
 * Writes log lines to logcat and, through a background writer, appends them to a size-capped file.
 * Each public method builds a tag and message, filters by logLevel (logStatus skips the filter),
 * calls android.util.Log and then hands the line to writeToFile. writeToFile queues the line in
 * pendingLines under lock and submits a drain task only when the queue was empty. That task runs
 * on the single low-priority executor thread, empties the queue into logFile, and rotates by
 * fileIndex, saved in prefs, once the file would reach 1 MiB.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

@SuppressLint("SimpleDateFormat")
public class DebugLog {
    public static final int LEVEL_ENGINEER = 0;
    /**
     * Rotation counter, stepped modulo 3 and stored under "FileNumber" in prefs whenever the file
     * is rotated.
     */
    private static int fileIndex = 1;
    /**
     * Lines waiting for the writer thread. They are read and written only while holding lock,
     * since a LinkedList is not thread-safe.
     */
    private static LinkedList<String> pendingLines = new LinkedList<String>();
    private static SharedPreferences prefs;
    /**
     * The current output file; while it is null, the writer discards every pending line.
     */
    private static File logFile;
    private static final Object lock = new Object();
    /**
     * A single thread means at most one drain task runs at a time, so lines reach the file in the
     * order they were queued.
     */
    private static final ExecutorService writerExecutor;
    /**
     * A threshold in android.util.Log priority terms: a message is logged when its level is at or
     * above it, so at the default INFO, info, warnings and errors all pass.
     */
    private static int logLevel = Log.INFO;

    static {
        writerExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                // Minimum priority lets the file I/O yield to the app's other threads.
                t.setPriority(Thread.MIN_PRIORITY);
                return t;
            }
        });
    }

    private static String buildTag(String head, String classname, String methodname) {
        // Builds "head [thread] class#method". A thread named "pool.worker-1" shows as "worker-1",
        // and a thread with an empty name shows its numeric id.
        String threadName = Thread.currentThread().getName();

        if (TextUtils.isEmpty(threadName)) {
            threadName = Long.toString(Thread.currentThread().getId());
        }

        int dot = threadName.lastIndexOf(".");
        if (dot >= 0) {
            threadName = threadName.substring(dot + 1);
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append(head);
        buffer.append(" [").append(threadName).append("]");
        buffer.append(" ").append(classname).append("#").append(methodname);
        return buffer.toString();
    }

    private static String formatArgs(Object... args) {
        String msg = "";
        // Null varargs give an empty message.
        if (args != null) {
            // A single non-null argument is printed alone, as text or as a bracketed array. Any
            // other count, including one null argument, is concatenated with no separators, with
            // byte arrays shown as "0x" plus hex.
            if (args.length == 1 && args[0] != null) {
                if (args[0] instanceof Object[]) {
                    msg = arrayToString((Object[]) args[0]);
                } else {
                    msg = args[0].toString();
                }
            } else {
                StringBuffer buf = new StringBuffer();
                for (Object arg : args) {
                    if (arg instanceof Object[]) {
                        buf.append(arrayToString((Object[]) arg));
                    } else if (arg instanceof byte[]) {
                        buf.append("0x").append(ByteUtils.bytesToHex((byte[]) arg));
                    } else {
                        buf.append(arg);
                    }
                }
                msg = buf.toString();
            }
        }

        return msg;
    }

    private static String arrayToString(Object[] args) {
        StringBuffer buf = new StringBuffer();
        buf.append("[");
        for (Object o : args) {
            if (o instanceof Object[]) {
                buf.append(arrayToString((Object[]) o));
            } else {
                buf.append(o);
            }
            buf.append(", ");
        }
        buf.append("null").append("]");
        return buf.toString();
    }

    /**
     * The logging methods are synchronized on the class, so tag building and queuing from
     * concurrent threads happen one at a time.
     */
    public static synchronized void logError(String header, String classname, String methodname, Object... args) {
        logErrorWithThrowable(header, classname, methodname, null, args);
    }

    public static synchronized void logErrorWithThrowable(String header, String classname, String methodname, Throwable t, Object... args) {
        if (logLevel <= Log.ERROR) {
            String tag = buildTag(header, classname, methodname);
            String log = formatArgs(args);
            Log.e(tag, log, t);
            writeToFile("E/" + tag, log, t);
        }
    }

    public static synchronized void logInfo(String header, String classname, String methodname, Object... args) {
        if (logLevel <= Log.INFO) {
            String tag = buildTag(header, classname, methodname);
            String log = formatArgs(args);
            Log.i(tag, log, null);
            writeToFile("I/" + tag, log, null);
        }
    }

    /**
     * Status lines always go out whatever logLevel is, and they carry the S/ prefix in the file.
     */
    public static synchronized void logStatus(String header, String classname, String methodname, Object... args) {
        String tag = buildTag(header, classname, methodname);
        String log = formatArgs(args);
        Log.i(tag, log, null);
        writeToFile("S/" + tag, log, null);
    }

    public static synchronized void logWarning(String header, String classname, String methodname, Object... args) {
        logWarningWithThrowable(header, classname, methodname, null, args);
    }

    public static synchronized void logWarningWithThrowable(String header, String classname, String methodname, Throwable t, Object... args) {
        if (logLevel <= Log.WARN) {
            String tag = buildTag(header, classname, methodname);
            String log = formatArgs(args);
            Log.w(tag, log, t);
            writeToFile("W/" + tag, log, t);
        }
    }

    @SuppressWarnings("unused")
    private static synchronized void writeToFile(String priority, String log, Throwable t) {
        StringBuffer buf = new StringBuffer();

        // Each file line has the form "MM-dd HH:mm:ss.SSS: P/tag: message" on the local clock.
        // When a throwable is given, its message follows on a line of its own.
        final Calendar cal = Calendar.getInstance();
        buf.append(String.format(Locale.US, "%1$02d", cal.get(Calendar.MONTH) + 1));
        buf.append("-");
        buf.append(String.format(Locale.US, "%1$02d", cal.get(Calendar.DAY_OF_MONTH)));
        buf.append(" ");
        buf.append(String.format(Locale.US, "%1$02d", cal.get(Calendar.HOUR_OF_DAY)));
        buf.append(":");
        buf.append(String.format(Locale.US, "%1$02d", cal.get(Calendar.MINUTE)));
        buf.append(":");
        buf.append(String.format(Locale.US, "%1$02d", cal.get(Calendar.SECOND)));
        buf.append(".");
        buf.append(String.format(Locale.US, "%1$03d", cal.get(Calendar.MILLISECOND)));

        buf.append(": ");
        buf.append(priority);
        buf.append(": ");
        if (log != null) {
            buf.append(log);
        }
        buf.append("\n");
        if (t != null) {
            buf.append(t.getMessage());
            buf.append("\n");
        }

        synchronized (lock) {
            pendingLines.offer(buf.toString());

            // 最初の1件が積まれたときだけ書き込みタスクを起動する
            if (pendingLines.size() < 2) {
                writerExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        final long LOG_MAX_SIZE = 1 * 1024 * 1024; // 1MB

                        FileOutputStream fos = null;
                        OutputStreamWriter osw = null;
                        PrintWriter pw = null;
                        try {
                            // ファイルがなければ保留中のログを破棄して終了
                            if (logFile == null) {
                                synchronized (lock) {
                                    pendingLines.clear();
                                }
                                return;
                            }
                            // ログファイルが存在しなければファイルを作成して書き込みストリームを開く
                            if (logFile != null && fileCheck(logFile)) {
                                fos = new FileOutputStream(logFile, true);
                            }
                            while (true) {
                                String log;
                                // Each line is taken under lock so that writeToFile can keep
                                // adding lines while the file is being written.
                                synchronized (lock) {
                                    log = pendingLines.poll();
                                }

                                // 空になったらストリームを閉じて終了
                                if (log == null) {
                                    break;
                                }

                                // ファイルの容量チェック
                                if (logFile != null) {
                                    long fileSize = 0;
                                    if (logFile != null) {
                                        fileSize = logFile.length();
                                    }
                                    try {
                                        // The prospective size is the file length plus this line
                                        // in UTF-8 bytes; rotation starts once that reaches
                                        // LOG_MAX_SIZE.
                                        fileSize += log.getBytes("UTF-8").length;
                                    } catch (UnsupportedEncodingException e) {
                                    }

                                    if (LOG_MAX_SIZE <= fileSize) {
                                        // 更新したファイルインデックスを保存する

                                        fileIndex = (fileIndex + 1) % 3;
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putInt("FileNumber", fileIndex);
                                        // commit writes the index synchronously, on this
                                        // background thread.
                                        editor.commit();

                                        logFile = newLogFile();
                                        // ファイル (ディレクトリまたは同名の他ファイル) がすでに存在したら削除
                                        if (logFile != null && !logFile.delete()) {
                                            Log.e("[UTIL]", "DebugLog#outputLog: delete is failed");
                                        }

                                        logFile = newLogFile();

                                        if (fos != null) {
                                            // The old stream is closed before the next file is
                                            // opened.
                                            fos.close();
                                        }
                                        // 作成
                                        if (logFile != null && fileCheck(logFile)) {
                                            fos = new FileOutputStream(logFile, true);
                                        } else {
                                            fos = null;
                                        }
                                    }
                                }
                                // 書き込み先がなければこの行は捨てて次へ
                                if (fos == null) {
                                    continue;
                                }
                                // The writer chain is built lazily, on the first line that has a
                                // stream, once per task.
                                if (osw == null) {
                                    osw = new OutputStreamWriter(fos, "UTF-8");
                                }
                                if (pw == null) {
                                    pw = new PrintWriter(osw);
                                }
                                pw.append(log);
                            }
                        } catch (Exception e) {
                            // Any failure ends this drain, and the finally block still closes
                            // whatever was opened.
                            e.printStackTrace();
                        } finally {
                            // Streams are closed outermost first, and closing the PrintWriter
                            // flushes buffered text to the file.
                            if (pw != null) {
                                pw.close();
                            }
                            if (osw != null) {
                                try {
                                    osw.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    // ローテーション先のファイル名を組み立てる（ファイルは割り当てない）
    private static File newLogFile() {
        String.format(Locale.US, "ogsc_ble_debug_%d.log", fileIndex);
        return null;
    }

    /**
     * Null gives false. An existing path must be a writable regular file; otherwise the result of
     * createNewFile is returned, and any IOException reaches the caller's catch.
     */
    private static boolean fileCheck(File logFile) throws IOException {
        if (logFile != null) {
            if (logFile.exists()) {
                return logFile.isFile() && logFile.canWrite();
            } else {
                return logFile.createNewFile();
            }
        }
        return false;
    }

    @Deprecated
    public static void logDeprecated(String tag, Object... args) {
        synchronized (DebugLog.class) {
            if (logLevel <= Log.ERROR) {
                // Uses the raw tag without buildTag and prefixes the message with "DEL LOG".
                // Locking on DebugLog.class matches the synchronized methods.
                String msg = "DEL LOG" + formatArgs(args);
                Log.e(tag, msg, null);
                writeToFile("E/" + tag, msg, null);
            }
        }
    }
}
