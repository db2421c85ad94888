package ixmenia.com.pds;

import static org.junit.Assert.fail;

import android.app.ProgressDialog;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.ErpServer;

/** Runs the ERP replacement from stubs/ on a free loopback port and points the app at it. */
public abstract class ErpTestBase {
    protected ErpServer erp;

    @Before
    public void startErp() throws Exception {
        erp = new ErpServer(0, Path.of("stubs/users.csv"));
        Constants.BASE_URL = "http://127.0.0.1:" + erp.port() + "/index.php?r=sitedna/";
    }

    @After
    public void stopErp() {
        erp.stop();
    }

    /** Runs the main looper until the condition holds; the web answers arrive on other threads. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /** Waits for a dialog other than the progress dialog. */
    static void awaitDialog() throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
    }
}
