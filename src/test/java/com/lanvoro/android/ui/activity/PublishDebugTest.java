package com.lanvoro.android.ui.activity;

import com.lanvoro.android.TestSupport;
import com.lanvoro.android.App;
import com.lanvoro.android.tool.compress.ImageCompressor;
import com.lanvoro.android.ui.data.repository.UploadService;
import com.lanvoro.android.upload.ImageUploader;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishDebugTest {
    @Test
    public void debug() throws Exception {
        TestSupport.serverUp();
        String path = PublishTest.image("x.png");
        System.out.println("DBG file " + new File(path).length());
        try {
            File f = ImageCompressor.with(App.a()).load(new File(path)).quality(3).compress().toBlocking().first();
            System.out.println("DBG compressed " + f + " " + f.length());
        } catch (Throwable t) { t.printStackTrace(System.out); }
        AtomicReference<Object> r = new AtomicReference<>();
        UploadService.getInstance().loadDefaultToken().subscribe(t -> {
            System.out.println("DBG token " + t);
            new ImageUploader(Arrays.asList(path)).upload(t).subscribe(u -> { System.out.println("DBG url " + u); r.set(u); }, e -> { e.printStackTrace(System.out); r.set(e); });
        }, e -> { e.printStackTrace(System.out); r.set(e); });
        try { TestSupport.waitFor(() -> r.get() != null); } catch (Throwable t) { System.out.println("DBG timeout"); }
    }
}
