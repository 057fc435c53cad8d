// Stand-in for the bigdata analytics SDK (us.renbenix.bigdata.*, not in the repo), whose writer queues
// events for upload. Here each event line is appended to files/bigdata/events.log; nothing is uploaded.
package us.renbenix.bigdata.writer;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import us.renbenix.bigdata.context.BDContextHolder;

public class BDLogWriter {
    private static final BDLogWriter instance = new BDLogWriter();

    public static BDLogWriter getInstance() {
        return instance;
    }

    public File getLogFile() {
        Context context = BDContextHolder.getContext();
        return new File(new File(context.getFilesDir(), "bigdata"), "events.log");
    }

    public synchronized void write(String line) throws IOException {
        File file = getLogFile();
        File dir = file.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }
}
