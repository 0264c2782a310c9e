// Launcher (not outside code) of the first commit's program com.test.TestMain against the file
// server stand-in on this machine; README ("TestMain") gives the command. Run it in a folder of its
// own: the files that TestMain names are made there.
package com.lx.server;

import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.real.thread.FilePool;
import com.test.TestFileDataHandler;
import com.test.TestMain;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Starts the file server stand-in, points the com.real replacement's setting (FilePool.SERVER) at
 * it in place of the addresses TestMain fixes, makes the file TestMain uploads, runs TestMain, and
 * once the pool's transfers have ended checks that the upload landed in the file server and
 * downloads it back as TestMain's download tasks are set up. Exits 0 when both hold.
 */
public final class TestMainRun {
    /** The file of TestMain's one queued task (an upload), a name relative to the working folder. */
    private static final String UPLOAD = "D:\\output\\3.jpg";
    /** Where the download goes, as TestMain's download task names it. */
    private static final String DOWNLOAD = "D:\\output\\down\\2.jpg";

    private TestMainRun() {
    }

    public static void main(String[] args) throws Exception {
        FileServer server = FileServer.start();
        System.setProperty(FilePool.SERVER, YueyunConfigs.FILE_SERVER_IP + ":" + YueyunConfigs.FILE_TCP_UP_DOWN_PORT);
        byte[] picture = ("picture made for TestMain at " + System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8);
        Files.write(new File(UPLOAD).toPath(), picture);

        TestMain.main(args);
        awaitTransfers();
        String landed = null;
        for (String id : server.fileIds()) {
            if (Arrays.equals(server.get(id), picture)) {
                landed = id;
            }
        }
        if (landed == null) {
            System.out.println("the upload of " + UPLOAD + " did not land in the file server");
            System.exit(1);
        }
        System.out.println(UPLOAD + " landed in the file server as " + landed);

        TestFileDataHandler down = new TestFileDataHandler();
        down.setFilePath(DOWNLOAD);
        down.setIid(300012);
        down.setFileType("11");
        down.setUpLoadType(3);
        down.setPort(9010);
        down.setRemoteIp("203.0.113.1");
        down.setFileId(landed);
        Files.deleteIfExists(new File(DOWNLOAD).toPath());
        FilePool.getFilePool().addData(down);
        awaitTransfers();
        File back = new File(DOWNLOAD);
        boolean same = back.isFile() && Arrays.equals(Files.readAllBytes(back.toPath()), picture);
        System.out.println(same ? landed + " came back as " + DOWNLOAD : landed + " did not come back");
        // The file server's HTTP threads are not daemons: end here.
        System.exit(same ? 0 : 1);
    }

    /** Waits until the pool's workers have ended (they end a second after the last transfer). */
    private static void awaitTransfers() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("FilePool".equals(t.getName())) {
                t.join();
            }
        }
    }
}
