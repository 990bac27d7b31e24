/*
 * Checks that FileUtils.writeFileByReader succeeds when a guide.txt.tmp file is already there, and
 * that every line it writes, the last one included, ends with a newline.
 */
package com.ralsadex.guideon.overseas.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Writing a file from a reader through its ".tmp" sibling. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void aStaleTmpFileIsReplacedAndLinesKeepTheirBreaks() throws Exception {
        File target = new File("target/files/guide.txt");
        // Creates the .tmp sibling first, so the write runs into a stale one.
        FileUtils.createFilePath(target.getPath() + ".tmp");
        assertTrue(FileUtils.writeFileByReader(new StringReader("one\ntwo"), target.getPath()));
        // Input with no final newline gains one: "one\ntwo" comes out as "one\ntwo\n".
        assertEquals("one\ntwo\n", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }
}
