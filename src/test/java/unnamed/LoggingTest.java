package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;
import android.util.Log;


import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Logger2 → logcat, and → LoggerAdapter → LogInitializer → FileLogger → the log file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggingTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        Logger2.setLoggers(null);
        LogInitializer.reset();
    }

    /** The same steps as BaseApplication.setupLogging. */
    private FileLogger setUpLikeTheApp(LogConfig config) {
        List loggers = new ArrayList<>();
        loggers.add(new LoggerAdapter());
        Logger2.setLoggers(loggers);
        File logFile = LogFiles.getLogFile(app);
        FileLogger fileLogger = new FileLogger.Builder(LogFiles.getLogDir(app).getAbsolutePath())
                .setFileNameProvider(new FixedFileNameProvider(logFile.getName()))
                .setRotationPolicy(new FileSizeRotationPolicy(102400L))
                .setFormatter(new PatternFormatter("{d MM/dd HH:mm:ss.SSS} {l}/{t}: {m}"))
                .build();
        LogInitializer.init(config, fileLogger);
        return fileLogger;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void everyCallGoesToLogcatWithTheClassAsTag() {
        Logger2.debug(LoggingTest.class, "a debug line");
        Logger2.warn(LoggingTest.class, "a warning", new IllegalStateException("boom"));
        Logger2.logError(String.class, "an error");

        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("LoggingTest");
        assertEquals(2, items.size());
        assertEquals(Log.DEBUG, items.get(0).type);
        assertEquals("a debug line", items.get(0).msg);
        assertEquals(Log.WARN, items.get(1).type);
        assertTrue(items.get(1).msg.startsWith("a warning\njava.lang.IllegalStateException: boom"));
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("String").get(0).type);
    }

    @Test
    public void linesReachTheLogFileInTheAppsFormat() throws Exception {
        FileLogger fileLogger = setUpLikeTheApp(new LogConfig.Builder().setPriority(Log.VERBOSE).build());
        Logger2.verbose(LoggingTest.class, "first");
        Logger2.info(LoggingTest.class, "second");
        Logger2.errorWithCause(LoggingTest.class, "third", new RuntimeException("cause"));
        assertTrue(fileLogger.flush(5000));

        String log = read(LogFiles.getLogFile(app));
        String[] lines = log.split("\n");
        String prefix = "\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d\\d\\d ";
        assertTrue(lines[0], lines[0].matches(prefix + "V/LoggingTest: \\[\\d+:[^\\]]+\\]: first"));
        assertTrue(lines[1], lines[1].matches(prefix + "I/LoggingTest: \\[\\d+:[^\\]]+\\]: second"));
        assertTrue(lines[2], lines[2].matches(prefix + "E/LoggingTest: \\[\\d+:[^\\]]+\\]: third"));
        assertEquals("java.lang.RuntimeException: cause", lines[3]);
        assertTrue(lines[4].trim().startsWith("at unnamed.LoggingTest."));
    }

    @Test
    public void warningsAreWrittenAtWarnLevel() throws Exception {
        FileLogger fileLogger = setUpLikeTheApp(null);
        Logger2.logWarning(LoggingTest.class, "careful");
        assertTrue(fileLogger.flush(5000));
        assertTrue(read(LogFiles.getLogFile(app)).contains(" W/LoggingTest: "));
    }

    @Test
    public void thePriorityOfTheConfigFiltersTheFile() throws Exception {
        FileLogger fileLogger = setUpLikeTheApp(new LogConfig.Builder().setPriority(Log.INFO).build());
        Logger2.debug(LoggingTest.class, "dropped");
        Logger2.info(LoggingTest.class, "kept");
        assertTrue(fileLogger.flush(5000));
        String log = read(LogFiles.getLogFile(app));
        assertFalse(log.contains("dropped"));
        assertTrue(log.contains("kept"));
        // logcat gets everything
        assertEquals(2, ShadowLog.getLogsForTag("LoggingTest").size());
    }

    @Test
    public void nothingIsWrittenBeforeInit() {
        Logger2.setLoggers(Collections.singletonList(new LoggerAdapter()));
        Logger2.info(LoggingTest.class, "before init");
        assertFalse(LogFiles.getLogFile(app).exists());
    }

    @Test(expected = IllegalArgumentException.class)
    public void setLoggersRefusesWhatIsNoSink() {
        Logger2.setLoggers(Collections.singletonList("not a sink"));
    }

    @Test
    public void aThrowingSinkDoesNotBreakTheCaller() {
        LogSink broken = (LogSink) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {LogSink.class}, (proxy, method, args) -> {
                    throw new IllegalStateException("broken sink");
                });
        Logger2.setLoggers(Collections.singletonList(broken));
        Logger2.error(LoggingTest.class, "still fine");
        assertEquals(1, ShadowLog.getLogsForTag("LoggingTest").size());
    }

    @Test
    public void theLogExtractorReadsTheLogInTimeOrder() throws Exception {
        LogExtractorHelper extractor = new LogExtractorHelper(app);
        assertNull(extractor.getLogs());
        assertNull(extractor.getEncodedLogs());

        File dir = LogFiles.getLogDir(app);
        FileLogger fileLogger = new FileLogger.Builder(dir.getAbsolutePath())
                .setFileNameProvider(new FixedFileNameProvider(LogFiles.FILE_NAME))
                .setRotationPolicy(new FileSizeRotationPolicy(20))
                .setFormatter(new PatternFormatter("{m}"))
                .build();
        LogInitializer.init(null, fileLogger);
        for (int i = 1; i <= 6; i++) {
            TaggedLogs.forTag("T").info("line number " + i);
        }
        assertTrue(fileLogger.flush(5000));

        // 6 lines of 14 bytes, each file over 20 bytes is rotated: two lines a file
        assertEquals(3, LogFiles.getAllLogFiles(app).size());
        String expected = "line number 1\nline number 2\nline number 3\nline number 4\nline number 5\nline number 6\n";
        assertEquals(expected, extractor.getLogs());
        assertEquals(expected, extractor.getVerboseLog());
        assertEquals(expected, new String(Base64.decode(extractor.getEncodedLogs(), Base64.DEFAULT), StandardCharsets.UTF_8));
    }

    @Test
    public void otherFacadesLogThroughLogger2() {
        Logger.info(LoggingTest.class, "via Logger");
        AppLogger.warning(LoggingTest.class, "via AppLogger");
        AppLog.error(LoggingTest.class, "via AppLog");
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("LoggingTest");
        assertEquals(3, items.size());
        assertEquals(Log.INFO, items.get(0).type);
        assertEquals(Log.WARN, items.get(1).type);
        assertEquals(Log.ERROR, items.get(2).type);
        assertNotNull(Logger2.getLoggers());
    }
}
