/*
 * Walks the start-up paths and the pay screens. These are first-launch onboarding, later launches
 * to the subscription screen, a subscribed launch to the main menu, and the settings screen's
 * outside intents. Purchases go through only after StoreStandIn.purchaseNextFlow(); without it, a
 * tap on a buy button leaves the user where they were. Preferences persist across launch() calls
 * within a test, which is how the second launch is no longer the first. Each path is judged by the
 * navigation destination and by the text and visibility of the shown views.
 */
package com.alrolia.privatepilottestprep

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.viewpager2.widget.ViewPager2
import com.alrolia.privatepilottestprep.model.IAPHelper
import com.android.billingclient.api.StoreStandIn
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.synnapps.carouselview.CarouselView
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StartAndSubscriptionTest : AppTestBase() {

    @Test
    fun firstLaunchShowsOnboardingAndLaterLaunchesTheSubscriptionScreen() {
        launch()
        assertEquals(R.id.onBoardingFragment, destination)
        // Onboarding hides the action bar.
        assertTrue(activity.supportActionBar?.isShowing == false)

        launch()
        assertEquals(R.id.subFragment, destination)
    }

    @Test
    fun launchWithActiveSubscriptionGoesToMainMenu() {
        launchSubscribed()
        assertEquals(R.id.FirstFragment, destination)
        // The red card is hidden for subscribers and shown for unpaid users, as the close test
        // below shows.
        assertEquals(View.INVISIBLE, view<CardView>(R.id.cardRed).visibility)
        tap(R.id.button_exam)
        assertEquals(R.id.examFragment, destination)
    }

    @Test
    fun onboardingContinuesToTheTrialPageWhichBuysSub2() {
        launch()
        val button = view<Button>(R.id.subscribeBtn)
        assertEquals("Continue", button.text)
        // Each Continue moves the carousel one page. Three taps reach index 3, the last page,
        // where the button turns into the trial offer.
        repeat(3) { tap(R.id.subscribeBtn) }
        assertEquals(3, view<CarouselView>(R.id.carouselView).currentItem)
        assertEquals("Start 3-day free trial", button.text)
        // Full alpha shows that the price line is revealed on the trial page.
        assertEquals(1f, view<TextView>(R.id.textPrice).alpha)
        assertEquals("3-day free trial. Then $59.99 per year. Cancel anytime in google play.", view<TextView>(R.id.textPrice).text)

        StoreStandIn.purchaseNextFlow()
        tap(R.id.subscribeBtn)
        assertEquals(R.id.FirstFragment, destination)
    }

    @Test
    fun onboardingCloseLeadsToMainMenuAndUnpaidPurchaseStaysThere() {
        launch()
        // The fourth tap lands on the trial page's buy button. Without an armed purchase nothing
        // is bought and the screen stays.
        repeat(4) { tap(R.id.subscribeBtn) }
        assertEquals(R.id.onBoardingFragment, destination)
        assertFalse(IAPHelper.getInstance(activity.application).isSubActive())
        tap(R.id.imageButton)
        assertEquals(R.id.FirstFragment, destination)
        // Still unpaid, the main menu shows the red card.
        assertEquals(View.VISIBLE, view<CardView>(R.id.cardRed).visibility)
    }

    @Test
    fun newOnboardingPagesThroughFivePagesToThePayWall() {
        launch()
        nav.navigate(R.id.newOnBoardingFragment)
        idle()
        val pager = view<ViewPager2>(R.id.pager)
        assertEquals(5, pager.adapter!!.itemCount)
        assertTrue(view<WormDotsIndicator>(R.id.worm_dots_indicator).childCount > 0)
        // Four taps, each with a second of idling to let the page change finish, reach index 4,
        // the last of the five pages.
        repeat(4) { tap(R.id.subscribeOnboardingBtn); idle(1) }
        assertEquals(4, pager.currentItem)
        // The pay wall page is found by class name among the screen's child fragments, falling
        // back to the activity's fragments when the screen has none.
        val payWall = screen.childFragmentManager.fragments.ifEmpty { activity.supportFragmentManager.fragments }
            .first { it.javaClass.simpleName == "onBoardingPayWallFragment" }
        assertEquals("3-day free trial. Then $59.99 per year. Cancel anytime in google play.",
            payWall.requireView().findViewById<TextView>(R.id.textPrice).text)

        // Turned on the pay wall, the button still offers the trial.
        rotate()
        assertEquals(4, view<ViewPager2>(R.id.pager).currentItem)
        assertEquals("Start 3-day free trial", view<MaterialButton>(R.id.subscribeOnboardingBtn).text)
        StoreStandIn.purchaseNextFlow()
        tap(R.id.subscribeOnboardingBtn)
        assertTrue(IAPHelper.getInstance(activity.application).isSubActive())

        tap(R.id.imageButtonOnb)
        assertEquals(R.id.FirstFragment, destination)
    }

    @Test
    fun subscriptionScreenShowsStorePricesAndACardTapBuysThatPlan() {
        notFirstLaunch()
        launch()
        assertEquals(R.id.subFragment, destination)
        assertEquals("$29.99/\n3 months", view<TextView>(R.id.textSub1).text)
        // Monthly prices are the plan price divided and rounded to cents: 29.99/3 = 9.997 gives
        // 10.00, 59.99/12 = 4.999 gives 5.00, and 39.99/12 = 3.3325 gives 3.33.
        assertEquals("USD10.00/mo", view<TextView>(R.id.textBelowSub1Btn).text)
        assertEquals("$59.99/\nyear", view<TextView>(R.id.textSub2).text)
        assertEquals("USD5.00/mo", view<TextView>(R.id.textBelowSub2Btn).text)
        assertEquals("$39.99/\nyear", view<TextView>(R.id.textView6).text)
        assertEquals("USD3.33/mo", view<TextView>(R.id.textBelowSub3Btn).text)
        // This screen capitalises Google Play, unlike the onboarding price line.
        assertEquals("3-day free trial. Then $59.99 per year. Cancel anytime in Google Play.", view<TextView>(R.id.textAboveSubBtn).text)
        assertEquals("TRY FOR FREE", view<Button>(R.id.subscribeBtn).text)
        assertEquals(4, view<CarouselView>(R.id.carouselView).pageCount)
        assertEquals(0.7f, view<ImageView>(R.id.imageButton).alpha)

        // With no armed purchase the trial button buys nothing and the screen stays.
        tap(R.id.subscribeBtn)
        assertEquals(R.id.subFragment, destination)

        StoreStandIn.purchaseNextFlow()
        // A card tap buys its own plan, and the third card's purchase leads to the main menu.
        tap(R.id.sub3Btn)
        assertEquals(R.id.FirstFragment, destination)
    }

    @Test
    fun subscriptionScreenCloseLeadsToMainMenu() {
        notFirstLaunch()
        launch()
        tap(R.id.imageButton)
        assertEquals(R.id.FirstFragment, destination)
        // Closing leaves nothing behind the main menu on the back stack, so back finishes the
        // activity.
        assertNull(nav.previousBackStackEntry)
        back()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun mainMenuUnpaidExamOpensTheSubscribeSheetLeadingToTheSubscriptionScreen() {
        launch()
        tap(R.id.imageButton)
        tap(R.id.button_exam)
        assertEquals(R.id.FirstFragment, destination)
        // An unpaid exam tap stays on the main menu and opens a bottom sheet instead.
        val sheet = dialog as BottomSheetDialog
        assertTrue(sheet.isShowing)
        assertEquals(4, sheet.findViewById<CarouselView>(R.id.carouselView)!!.pageCount)
        assertEquals("Subscribe", sheet.findViewById<Button>(R.id.Pbutton)!!.text)
        // The sheet's button dismisses the sheet as well as navigating.
        sheet.findViewById<Button>(R.id.Pbutton)!!.performClick()
        idle()
        assertFalse(sheet.isShowing)
        assertEquals(R.id.subFragment, destination)
    }

    @Test
    fun mainMenuOneTimePurchaseSheetBuysInAppAndCloses() {
        // The single-purchase flag switches the sheet to the one-time in-app offer.
        MyApp.singlePurch = true
        launch()
        tap(R.id.imageButton)
        tap(R.id.button_exam)
        val sheet = dialog as BottomSheetDialog
        assertEquals("Buy full access", sheet.findViewById<Button>(R.id.Pbutton)!!.text)
        StoreStandIn.purchaseNextFlow()
        sheet.findViewById<Button>(R.id.Pbutton)!!.performClick()
        idle()
        assertFalse(sheet.isShowing)
        // After the in-app purchase the red card is hidden, as it is for a subscriber.
        assertEquals(View.INVISIBLE, view<CardView>(R.id.cardRed).visibility)
    }

    @Test
    fun mainMenuButtonsLeadToTheirScreens() {
        launch()
        tap(R.id.imageButton)
        tap(R.id.button_first)
        assertEquals(R.id.studyChoice, destination)
        // Each pop returns to the main menu before the next button is tapped.
        nav.popBackStack(); idle()
        tap(R.id.settingsBtn)
        assertEquals(R.id.settingsFragment, destination)
        nav.popBackStack(); idle()
        tap(R.id.button4)
        assertEquals(R.id.subFragment, destination)
    }

    @Test
    fun settingsContactTermsAndPrivacyOpenTheirIntents() {
        launch()
        tap(R.id.imageButton)
        tap(R.id.settingsBtn)
        tap(R.id.contactBtn)
        // Contact wraps a mailto SENDTO intent in a chooser; terms and privacy each start an
        // intent carrying their own address.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        tap(R.id.textTerms)
        assertEquals("https://docs.example/ppl_android_terms.html", shadowOf(activity).nextStartedActivity.data.toString())
        tap(R.id.textPrivacy)
        assertEquals("https://docs.example/ppl_android_privacy.html", shadowOf(activity).nextStartedActivity.data.toString())

        tap(R.id.subBtn)
        assertEquals(R.id.subFragment, destination)
        tap(R.id.imageButton)
        assertEquals(R.id.FirstFragment, destination)
        // Leaving the subscription screen from settings also leaves the main menu with nothing
        // behind it.
        assertNull(nav.previousBackStackEntry)
    }

    @Test
    fun settingsSubscribeWhenSubscribedShowsAlreadySubscribedDialog() {
        launchSubscribed()
        tap(R.id.settingsBtn)
        tap(R.id.subBtn)
        // A subscriber stays on settings and gets a notice instead of the subscription screen.
        assertEquals(R.id.settingsFragment, destination)
        assertEquals("You already have an active subscription.", dialogMessage)
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertFalse(dialog.isShowing)
    }
}
