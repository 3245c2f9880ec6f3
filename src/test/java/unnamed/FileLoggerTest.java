package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** FileLogger, its rotation and PatternFormatter, on the plain JVM. */
public class FileLoggerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void writesOnAThreadOfItsOwn() throws Exception {
        File dir = new File(folder.getRoot(), "not/yet/there");
        final String[] writer = new String[1];
        FileLogger logger = new FileLogger.Builder(dir.getAbsolutePath())
                .setFileNameProvider(new FixedFileNameProvider("app.log"))
                .setFormatter((time, level, tag, message) -> {
                    writer[0] = Thread.currentThread().getName();
                    return tag + ":" + message;
                })
                .build();
        assertTrue(dir.isDirectory());
        logger.log(4, "Tag", "hello");
        logger.log(6, "Tag", "ünïcödé");
        assertTrue(logger.flush(5000));
        assertEquals("Tag:hello\nTag:ünïcödé\n", read(new File(dir, "app.log")));
        assertEquals("FileLogger", writer[0]);
    }

    @Test
    public void rotatesKeepingFourOlderFiles() throws Exception {
        File dir = folder.getRoot();
        FileLogger logger = new FileLogger.Builder(dir.getAbsolutePath())
                .setFileNameProvider(new FixedFileNameProvider("app.log"))
                .setRotationPolicy(new FileSizeRotationPolicy(5))
                .setFormatter(new PatternFormatter("{m}"))
                .build();
        for (int i = 1; i <= 7; i++) {
            logger.log(3, "T", "line" + i);
        }
        assertTrue(logger.flush(5000));
        // each line (6 bytes) fills a file past 5 bytes, so each write starts a new file
        assertEquals("line7\n", read(new File(dir, "app.log")));
        assertEquals("line6\n", read(new File(dir, "app.log.1")));
        assertEquals("line3\n", read(new File(dir, "app.log.4")));
        assertFalse(new File(dir, "app.log.5").exists());
        List<File> all = LogFiles.getAllLogFiles(new File(dir, "app.log"));
        assertEquals(Arrays.asList("app.log.4", "app.log.3", "app.log.2", "app.log.1", "app.log"),
                all.stream().map(File::getName).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void aDeletedFileIsCreatedAgain() throws Exception {
        File dir = folder.getRoot();
        FileLogger logger = new FileLogger.Builder(dir.getAbsolutePath())
                .setFileNameProvider(new FixedFileNameProvider("app.log"))
                .setFormatter(new PatternFormatter("{m}"))
                .build();
        logger.log(3, "T", "one");
        assertTrue(logger.flush(5000));
        assertTrue(new File(dir, "app.log").delete());
        logger.log(3, "T", "two");
        assertTrue(logger.flush(5000));
        assertEquals("two\n", read(new File(dir, "app.log")));
    }

    @Test
    public void defaultsNeedOnlyTheDirectory() throws Exception {
        FileLogger logger = new FileLogger.Builder(folder.getRoot().getAbsolutePath()).build();
        logger.log(5, "Tag", "message");
        assertTrue(logger.flush(5000));
        String line = read(new File(folder.getRoot(), LogDefaults.DEFAULT_FILE_NAME));
        assertTrue(line, line.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} W/Tag: message\n"));
    }

    @Test
    public void patternFormatterParameters() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.MARCH, 5, 7, 8, 9);
        calendar.set(Calendar.MILLISECOND, 12);
        long time = calendar.getTimeInMillis();
        assertEquals("03/05 07:08:09.012 E/Tag: text",
                new PatternFormatter("{d MM/dd HH:mm:ss.SSS} {l}/{t}: {m}").format(time, 6, "Tag", "text"));
        assertEquals("2024-03-05 07:08:09.012 [DEBUG] {x} {d qqq} {",
                new PatternFormatter("{d} [{L}] {x} {d qqq} {").format(time, 3, "Tag", "text"));
        assertEquals("V D I W E A L9", new PatternFormatter("{l}").format(0, 2, "", "")
                + " " + PatternFormatter.shortLevelName(3) + " " + PatternFormatter.shortLevelName(4)
                + " " + PatternFormatter.shortLevelName(5) + " " + PatternFormatter.shortLevelName(6)
                + " " + PatternFormatter.shortLevelName(7) + " " + PatternFormatter.shortLevelName(9));
    }

    @Test
    public void consoleLoggerPrintsFormattedLines() {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        new ConsoleLogger(new PatternFormatter("{l}/{t}: {m}"), new java.io.PrintStream(bytes, true)).log(4, "Tag", "hi");
        assertEquals("I/Tag: hi" + System.lineSeparator(), bytes.toString());
    }
}
