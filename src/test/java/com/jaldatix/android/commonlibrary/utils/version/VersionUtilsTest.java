/*
 * Covers the update dialog two ways: through showVersionUpdateDialog, which fetches the latest
 * version from the backend, and by building a VersionDialog directly from a version bean that
 * points at a file the test uploads first. The first test checks what the fetched version fills in
 * and that pressing update swaps the button for the progress bar. The second checks that cancel is
 * hidden and that the finished download is handed to the installer, after which the dialog closes.
 */
package com.jaldatix.android.commonlibrary.utils.version;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.AppStart;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.baselibrary.integration.IRepositoryManager;
import com.jaldatix.android.commonlibrary.R;
import com.jaldatix.android.commonlibrary.bean.version.VersionBean;
import com.jaldatix.android.commonlibrary.repository.VersionRepository;
import com.jaldatix.android.commonlibrary.repository.datasource.remote.VersionRemoteDataSource;
import com.jaldatix.android.commonlibrary.view.version.VersionDialog;
import com.jaldatix.android.commonlibrary.viewmodel.VersionViewModel;
import com.jaldatix.android.ui.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** A6: the update dialog shows the latest version from the backend and downloads the apk, which opens the installer. */
@RunWith(AppRunner.class)
public class VersionUtilsTest {

    @Test
    public void dialogShowsTheLatestVersionAndStartsTheDownload() throws Exception {
        // Logging in first lets the version request go out with a token.
        TestApp.logIn("13900060001", "更新");
        GuideActivity owner = Robolectric.buildActivity(GuideActivity.class).setup().get();
        VersionViewModel versions = new VersionViewModel(new VersionRepository(
                new VersionRemoteDataSource(TestApp.instance(IRepositoryManager.class))));

        VersionUtils.INSTANCE.showVersionUpdateDialog(owner, versions);
        // The dialog only appears after the version request completes asynchronously, so the test
        // polls for it.
        TestApp.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof VersionDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1.0.0", ((TextView) dialog.findViewById(R.id.version_dialog_new_version)).getText().toString());
        LinearLayout content = dialog.findViewById(R.id.version_content_ll);
        // The release notes are added to this layout one TextView per line, so the last child
        // holds the last note, numbered from 1.
        assertEquals("1. 首个版本", ((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString());
        // Cancel is shown for the version the backend returns.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.version_dialog_cancel).getVisibility());

        dialog.findViewById(R.id.version_dialog_update).performClick();
        // INVISIBLE rather than GONE keeps the button's space in the layout while the progress bar
        // shows.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.version_dialog_update).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.version_dialog_progress).getVisibility());
    }

    @Test
    public void downloadedApkOpensTheInstaller() throws Exception {
        // The apk is uploaded by PUT at the host root and downloaded from the files path.
        String url = System.getProperty("jaldatix.api.url") + "/files/app-2.0.0.apk";
        try (okhttp3.Response put = new OkHttpClient().newCall(new Request.Builder()
                .url(System.getProperty("jaldatix.api.url") + "/app-2.0.0.apk")
                .put(RequestBody.create(MediaType.parse("application/octet-stream"), new byte[4096])).build()).execute()) {
            assertEquals(200, put.code());
        }
        GuideActivity owner = Robolectric.buildActivity(GuideActivity.class).setup().get();
        VersionDialog dialog = new VersionDialog(owner);
        // With these field values the dialog hides cancel, as the next assertion checks.
        dialog.setVersionData(new VersionBean(0, "2.0.0", url, 1, "", Collections.singletonList("新功能"), 0L));
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.version_dialog_cancel).getVisibility());

        dialog.findViewById(R.id.version_dialog_update).performClick();
        // The installer intent is ACTION_VIEW with the apk MIME type, and its data path is the
        // downloaded file on disk.
        Intent install = AppStart.followFlow(owner);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(4096, new File(install.getData().getPath()).length());
        // The dialog closes only after handing the file over, so the test waits for it.
        TestApp.waitUntil(() -> !dialog.isShowing());
    }
}
