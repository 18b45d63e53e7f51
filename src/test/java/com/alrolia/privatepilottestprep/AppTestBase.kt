package com.alrolia.privatepilottestprep

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.alrolia.privatepilottestprep.model.IAPHelper
import com.android.billingclient.api.StoreStandIn
import com.bumptech.glide.Glide
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Starts the app as its host does (MainActivity from the manifest) and drives it as a person would.
 * Process-wide state (the billing helper, MyApp's screen state, the stand-in store) starts anew for
 * every test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    lateinit var activity: MainActivity
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun freshProcess() {
        StoreStandIn.reset()
        newProcess()
    }

    /** A new process: MyApp's screen state and the billing helper start anew; the store keeps its state. */
    fun newProcess() {
        forgetBillingHelper()
        MyApp.studyQuiz = null
        MyApp.examForReport = null
        MyApp.questionForDetails = null
        MyApp.questionForExplanation = null
        MyApp.singlePurch = false
        MyApp.recyclerViewReportExamPositions.clear()
    }

    /** A new process: the next getInstance builds a new billing helper; the store keeps its state. */
    fun forgetBillingHelper() =
        IAPHelper::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)

    @After
    fun tearDownGlide() = Glide.tearDown()

    val prefs
        get() = RuntimeEnvironment.getApplication().getSharedPreferences("my_settings_pilot_app", Context.MODE_PRIVATE)

    /** A launch after the first one: the onboarding was already shown. */
    fun notFirstLaunch() = prefs.edit().putBoolean("isFirstBoot", false).commit()

    fun launch(state: Bundle? = null): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).let { if (state == null) it.setup() else it.setup(state) }
        activity = controller.get()
        idle()
        return activity
    }

    /** The system ends the app's process in the background; back in the app, the screens are restored. */
    fun processEndsAndTheUserReturns() {
        val state = Bundle()
        controller.pause().stop().saveInstanceState(state).destroy()
        newProcess()
        launch(state)
    }

    /** The device turns: the activity is built anew in the same process. */
    fun rotate() {
        activity = controller.recreate().get()
        idle()
    }

    /** The user leaves the app for a while and comes back. */
    fun backgroundAndReturn() {
        controller.pause().stop().restart().start().resume()
        idle()
    }

    /** Launches with an owned subscription in the store: the splash leads to the main menu. */
    fun launchSubscribed(): MainActivity {
        StoreStandIn.recordOwnedSubscription(IAPHelper.SUB2)
        return launch()
    }

    fun idle(seconds: Long = 0) {
        if (seconds == 0L) shadowOf(Looper.getMainLooper()).idle()
        else shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    }

    val nav: NavController
        get() = host.navController

    private val host
        get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    val destination
        get() = nav.currentDestination?.id

    val screen: Fragment
        get() = host.childFragmentManager.fragments.last()

    fun <T : View> view(id: Int): T = screen.requireView().findViewById(id)

    fun tap(id: Int) {
        view<View>(id).performClick()
        idle()
    }

    /** The system Back, as a person presses it. */
    fun back() {
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
    }

    fun menu(id: Int) {
        shadowOf(activity).clickMenuItem(id)
        idle()
    }

    val dialog: Dialog
        get() = ShadowDialog.getLatestDialog()

    fun dialogButton(which: Int) {
        (dialog as androidx.appcompat.app.AlertDialog).getButton(which).performClick()
        idle()
    }

    val dialogMessage
        get() = dialog.findViewById<android.widget.TextView>(android.R.id.message).text.toString()
}
