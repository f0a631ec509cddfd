/*
 * Checks that SimpleMultDownloader copies a local file path into a stream, reports progress after
 * each 512-byte chunk and reports the last chunk with a done status.
 */
package com.prilania.mobile.leju.newoverseas.lib.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleMultDownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void copiesALocalFileReportingProgressThenDone() throws Exception {
        byte[] image = new byte[1300];
        // Only the last byte is non-zero, so a copy that drops the final partial chunk fails the
        // array comparison.
        image[1299] = 7;
        File file = folder.newFile("photo.jpg");
        Files.write(file.toPath(), image);
        final List<String> calls = new ArrayList<>();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(new SimpleMultDownloader().downloadToLocalStreamByUrl(file.getAbsolutePath(), out,
                (status, total, current) -> calls.add(status + ":" + current + "/" + total)));
        assertArrayEquals(image, out.toByteArray());
        // The 1300 bytes split as 512 + 512 + 276. Status 2 is reported at 512 and at 1024, and
        // the final chunk is reported as status 1 at 1300 of 1300.
        assertEquals("[2:512/1300, 2:1024/1300, 1:1300/1300]", calls.toString());
    }
}
