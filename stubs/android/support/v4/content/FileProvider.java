// Stand-in for android.support.v4.content.FileProvider (support-v4 r7, the only version served,
// lacks it): getUriForFile builds the content URI for a file under the given authority, with the
// file's absolute path under a "root" segment, as a root-path entry of the real provider does.
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath("/root" + Uri.encode(file.getAbsolutePath(), "/")).build();
    }
}
