/*
 * Robolectric tests that drive the app's screens through real clicks and check what each screen
 * shows and which activity it starts next. Each test begins in a fresh process through
 * AppHost.newProcess. Some tests point the app at a local update server started by serve, and the
 * After hook stops that server. Started activities are taken off the shadow application's queue
 * with nextStarted, which consumes an intent, while peekNextStartedActivity only looks. Waits for
 * asynchronous work go through AppHost.runUntil, either until a condition holds or, with a
 * condition that never holds, just to let pending work run for the given span.
 */
package com.rentelio.becare.ui

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.rentelio.becare.AppHost
import com.rentelio.becare.R
import com.rentelio.becare.toastText
import com.rentelio.becare.base.tabbar.TabBar
import com.rentelio.becare.ui.activity.help.HelpActivity
import com.rentelio.becare.ui.activity.main.MainActivity
import com.rentelio.becare.ui.activity.setting.LanguageActivity
import com.rentelio.becare.ui.activity.splash.SplashActivity
import com.rentelio.becare.ui.activity.web.WebActivity
import com.rentelio.becare.util.AgreementUtil
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.updateserver.UpdateServerStandIn

@RunWith(RobolectricTestRunner::class)
class ShellTest {
    /**
     * A getter, so each use reads the application of the current test's environment.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set by serve so stopServer can shut the server down after each test; it stays null when a
     * test starts none.
     */
    private var server: UpdateServerStandIn? = null

    @Before
    fun newProcess() = AppHost.newProcess()

    @After
    fun stopServer() {
        server?.stop()
    }

    /**
     * Starts a server that offers version with the release note "Faster pairing" and a download
     * called fileName, then points the app at it. cutShort makes the server break the download
     * off, which the broken-download test relies on. For example, serve("1.2.0") offers the apk
     * named after 1.2.0, and that path later shows up in server.requests.
     */
    private fun serve(version: String, fileName: String = "beCare-$version.apk", cutShort: Boolean = false) =
        UpdateServerStandIn("beCare", version, "Faster pairing", fileName, cutShort = cutShort).start().also {
            server = it
            AppHost.useServer(it.baseUrl)
        }

    /**
     * Pops the next started intent, so each call sees a later one. It returns null when none is
     * queued, which the rejecting test uses to show that nothing has started yet.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity


    /**
     * Builds MainActivity and clicks the tab item at index, found as a child of the TabBar's first
     * child's first child. The pause lets the page switch settle before callers inspect it.
     */
    private fun mainOnTab(index: Int): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TabBar>(R.id.tabBar).let { ((it.getChildAt(0) as android.view.ViewGroup).getChildAt(0) as android.view.ViewGroup).getChildAt(index).performClick() }
        AppHost.runUntil(300) { false }
        return main
    }

    @Test
    fun firstLaunchShowsTheAgreementAndAgreeingOpensTheMainScreen() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(splash.findViewById<View>(R.id.agreement).isShown)
        splash.findViewById<View>(R.id.tv_accept).performClick()
        // The agreement must be saved when accept is tapped, because the next launch reads it to
        // decide whether to show the box.
        assertTrue(AgreementUtil(app).hasAgreed())
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun rejectingClosesTheAppAndTheBoxShowsAgainWhileAgreedGoesOnAfter500ms() {
        val first = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        first.findViewById<View>(R.id.tv_reject).performClick()
        assertTrue(first.isFinishing)
        assertFalse(AgreementUtil(app).hasAgreed())
        // A new splash after rejecting shows the box again, since rejecting saved nothing.
        assertTrue(Robolectric.buildActivity(SplashActivity::class.java).setup().get().findViewById<View>(R.id.agreement).isShown)

        AgreementUtil(app).saveAgreementStatus(true)
        val agreed = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertFalse(agreed.findViewById<View>(R.id.agreement).isShown)
        // After 300 ms on the main looper nothing has started yet; the longer wait after it then
        // shows that the agreed splash delays its hand-off to MainActivity.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        assertEquals(null, nextStarted())
        assertTrue(AppHost.runUntil { shadowOf(app).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun agreementPhrasesAreLinksToTheirWebPages() {
        // A fixed base URL, so the page URL built from it can be compared exactly.
        AppHost.useServer("http://127.0.0.1:9")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val content = splash.findViewById<TextView>(R.id.tv_content)
        val text = content.text as Spanned
        // The spans are sorted by start position, so index 1 is always the second phrase whatever
        // order getSpans returns them in.
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals(listOf("User agreement", "Privacy policy"), spans.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })
        // Calling onClick directly fires the link the same way a tap would.
        spans[1].onClick(content)
        val web = nextStarted()!!
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals("Privacy policy", web.getStringExtra("title"))
        assertEquals("http://127.0.0.1:9/h5/es/privacy.html", web.getStringExtra("url"))
    }

    @Test
    fun tabsSwitchPagesAndFollowTheSelection() {
        val main = mainOnTab(1)
        assertEquals(1, main.findViewById<ViewPager2>(R.id.vp2).currentItem)
        assertEquals(main.getColor(R.color.statistics_bg), main.window.statusBarColor)
        val tabs = (main.findViewById<TabBar>(R.id.tabBar).getChildAt(0) as android.view.ViewGroup).getChildAt(0) as android.view.ViewGroup
        val titles = (0 until 3).map { (tabs.getChildAt(it) as android.view.ViewGroup).getChildAt(1) as TextView }
        assertEquals(main.getColor(R.color.tab_title_selected), titles[1].currentTextColor)
        assertEquals(main.getColor(R.color.tab_title), titles[0].currentTextColor)
    }

    @Test
    fun minePageShowsTheVersionAndOpensItsWebPages() {
        AppHost.useServer("http://127.0.0.1:9")
        val main = mainOnTab(2)
        assertEquals("Version 1.0.0", main.findViewById<TextView>(R.id.tv_appInfo_code).text.toString())
        main.findViewById<View>(R.id.ll_about).performClick()
        val about = nextStarted()!!
        assertEquals("About us" to "http://127.0.0.1:9/h5/about_becare.html", about.getStringExtra("title") to about.getStringExtra("url"))
        assertTrue(about.getBooleanExtra("showRefreshItem", false))
        // Building WebActivity from the captured intent checks that the screen applies its extras:
        // the title, the loaded URL and the refresh item that showRefreshItem turns on.
        val web = Robolectric.buildActivity(WebActivity::class.java, about).setup().get()
        assertEquals("About us", web.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("http://127.0.0.1:9/h5/about_becare.html", shadowOf(web.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)
        assertTrue(web.findViewById<View>(R.id.tv_right_text).isShown)
    }

    @Test
    fun helpListsItsTopicsAndEachOpensItsPage() {
        AppHost.useServer("http://127.0.0.1:9")
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        val list = help.findViewById<RecyclerView>(R.id.recyclerView)
        AppHost.runUntil(300) { false }
        // Five topics are listed, and the first of them opens the connect page.
        assertEquals(5, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val web = nextStarted()!!
        assertEquals("http://127.0.0.1:9/h5/es/help/connect.html", web.getStringExtra("url"))
    }

    @Test
    fun choosingSpanishRestartsTheAppInSpanish() {
        val activity = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
        assertEquals("Language" to "Done", activity.findViewById<TextView>(R.id.tv_title).text.toString() to
            activity.findViewById<TextView>(R.id.tv_right_text).text.toString())
        activity.findViewById<View>(R.id.ll_language_es).performClick()
        // Reads the drawables of the two check marks; after Spanish is chosen they must differ, so
        // one of them shows as selected.
        val marks = listOf(R.id.iv_es, R.id.iv_en).map { activity.findViewById<android.widget.ImageView>(it).drawable.current.constantState }
        assertTrue(marks[0] != marks[1])
        activity.findViewById<View>(R.id.tv_right_text).performClick()
        // Confirming the restart dialog relaunches MainActivity, and a new build of it then
        // resolves strings in Spanish.
        ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.tv_confirm_dialog).performClick()
        AppHost.runUntil(500) { false }
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        val restarted = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("Estadísticas", restarted.getString(R.string.tab_statistics_text))
    }

    @Test
    fun aNewerReleaseIsOfferedDownloadedAndHandedToTheInstaller() {
        val server = serve("1.2.0")
        // A file of that name from before the app's last update is stale and is fetched again.
        val stale = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "BeCare_1.2.0.apk")
        stale.parentFile!!.mkdirs()
        stale.writeText("old")
        // The file's modification time (one minute ago) is earlier than lastUpdateTime (one second
        // ago), so the file counts as older than the last update. firstInstallTime, an hour back,
        // keeps the install earlier than both.
        stale.setLastModified(System.currentTimeMillis() - 60_000)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).apply {
            firstInstallTime = System.currentTimeMillis() - 3_600_000
            lastUpdateTime = System.currentTimeMillis() - 1_000
        }
        val main = mainOnTab(2)
        main.findViewById<View>(R.id.ll_appInfo_appUp).performClick()
        assertTrue(AppHost.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog()!!
        assertEquals("New version 1.2.0", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("Faster pairing", dialog.findViewById<TextView>(R.id.tv_message_dialog).text.toString())
        // Storage permissions are granted before confirming, since the download is written to the
        // public Downloads folder.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        dialog.findViewById<View>(R.id.tv_confirm_dialog).performClick()
        // A long wait for the download. An ACTION_VIEW intent marks the hand-off to the installer.
        assertTrue(AppHost.runUntil(10000) { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW })
        val install = nextStarted()!!
        assertEquals("application/vnd.android.package-archive", install.type)
        // The file is shared through the app's FileProvider authority. The server's request log
        // shows the apk was fetched again rather than the old file being reused.
        assertEquals("com.rentelio.becare.fileprovider", install.data!!.authority)
        assertTrue(server.requests.contains("/download/beCare-1.2.0.apk"))
    }

    @Test
    fun aDownloadBrokenOffLeavesNoFileAndIsOfferedInTheBrowser() {
        serve("1.2.0", cutShort = true)
        val main = mainOnTab(2)
        main.findViewById<View>(R.id.ll_appInfo_appUp).performClick()
        assertTrue(AppHost.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val offer = ShadowDialog.getLatestDialog()!!
        offer.findViewById<View>(R.id.tv_confirm_dialog).performClick()
        // The broken download ends in a dialog whose confirm button offers the browser, and no
        // partial file is left under the name the app saves to.
        assertTrue(AppHost.runUntil(10000) {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_confirm_dialog)?.text?.toString() == "Open in the browser" })
        assertFalse(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "BeCare_1.2.0.apk").exists())
    }

    @Test
    fun theSameVersionIsLatestAndAnUnreachableServerIsACheckError() {
        serve("1.0.0")
        val main = mainOnTab(2)
        main.findViewById<View>(R.id.ll_appInfo_appUp).performClick()
        assertTrue(AppHost.runUntil { toastText() == "You have the latest version" })
        // Stopping the server and clearing the field keeps stopServer from stopping it a second
        // time.
        server!!.stop()
        server = null
        // With no server behind the base URL, the second check fails and shows the error toast.
        AppHost.useServer("http://127.0.0.1:9")
        main.findViewById<View>(R.id.ll_appInfo_appUp).performClick()
        assertTrue(AppHost.runUntil { toastText() == "Could not check for updates" })
    }

    @Test
    fun aDownloadThatIsNotAnApkIsOfferedInTheBrowser() {
        // A download named release.html is not an apk. Confirming therefore swaps the offer for a
        // browser dialog, and its confirm opens the download URL with ACTION_VIEW.
        serve("2.0.0", "release.html")
        val main = mainOnTab(2)
        main.findViewById<View>(R.id.ll_appInfo_appUp).performClick()
        assertTrue(AppHost.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.tv_confirm_dialog).performClick()
        val offer = ShadowDialog.getLatestDialog()!!
        assertEquals("Open in the browser", offer.findViewById<TextView>(R.id.tv_confirm_dialog).text.toString())
        offer.findViewById<View>(R.id.tv_confirm_dialog).performClick()
        val browser = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertTrue(browser.dataString!!.endsWith("/download/release.html"))
    }
}
