/*
 * Derives an attachment name from a Uri and three strings.
 */
package unnamed;

import android.net.Uri;

public interface AttachmentNameGenerator {

    String getAttachmentName(Uri uri, String first, String second, String third);
}
