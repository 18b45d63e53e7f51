/*
 * Shows one question with its text, three answers, explanation, reference and up to two images,
 * all read from the shared MyApp.questionForDetails and MyApp.questionNumberForDetails, which must
 * be set before this screen's view is created. onCreateView binds the views, fills them from that
 * question, and wires a bottom navigation bar that switches between the question scroll view and
 * the explanation card. Tapping an image card opens the image viewer with that image's id as its
 * argument. onResume shows the action bar again after returning.
 */
package com.alrolia.privatepilottestprep

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.alrolia.privatepilottestprep.model.QuestionData

class QuestionDetailsFragment : Fragment() {

    private lateinit var textExplHeader: TextView
    private lateinit var headerText: TextView
    private lateinit var question: QuestionData
    private lateinit var questionText: TextView
    private lateinit var question1: TextView
    private lateinit var question2: TextView
    private lateinit var question3: TextView
    private lateinit var textExpl: TextView
    private lateinit var refText: TextView

    private lateinit var imageCard: CardView
    private lateinit var imageCard2: CardView
    private lateinit var scroll: ScrollView
    private lateinit var explCard: CardView
    private lateinit var image: ImageView
    private lateinit var image2: ImageView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_question_details, container, false)
        // With no stored question, the inflated layout is returned unfilled, none of the view
        // fields are assigned and the bottom navigation listener is not attached.
        if (MyApp.questionForDetails == null) return root

        questionText = root.findViewById(R.id.questionText)
        headerText = root.findViewById(R.id.questionHeader)
        image = root.findViewById(R.id.image)
        image2 = root.findViewById(R.id.image2)
        imageCard = root.findViewById(R.id.imageCard)
        imageCard2 = root.findViewById(R.id.imageCard2)
        question1 = root.findViewById(R.id.question1)
        question2 = root.findViewById(R.id.question2)
        question3 = root.findViewById(R.id.question3)
        scroll = root.findViewById(R.id.scrollView2)
        textExpl = root.findViewById(R.id.explText)
        refText = root.findViewById(R.id.refText)
        explCard = root.findViewById(R.id.explCard)
        textExplHeader = root.findViewById(R.id.headerExplText)

        // The cards follow the size of imageId: one id shows only the first card, two ids show
        // both, and none hides both. With three or more ids no branch matches, so card visibility
        // stays as the layout defines it.
        when {
            MyApp.questionForDetails!!.imageId.size == 1 -> {
                // The listener reads MyApp.questionForDetails when the card is clicked, not when
                // it is created, so it uses whatever question is stored at that moment.
                imageCard.setOnClickListener {
                    goToImageViewer(MyApp.questionForDetails!!.imageId[0])
                }
                imageCard.visibility = View.VISIBLE
                Glide.with(this)
                    .load(MyApp.questionForDetails!!.imageId[0])
                    .into(image)
                imageCard2.visibility = View.GONE
            }
            MyApp.questionForDetails!!.imageId.size == 2 -> {
                imageCard.setOnClickListener {
                    goToImageViewer(MyApp.questionForDetails!!.imageId[0])
                }
                imageCard2.setOnClickListener {
                    goToImageViewer(MyApp.questionForDetails!!.imageId[1])
                }
                imageCard.visibility = View.VISIBLE
                imageCard2.visibility = View.VISIBLE
                Glide.with(this)
                    .load(MyApp.questionForDetails!!.imageId[0])
                    .into(image)
                Glide.with(this)
                    .load(MyApp.questionForDetails!!.imageId[1])
                    .into(image2)

            }
            MyApp.questionForDetails!!.imageId.isEmpty() -> {
                imageCard.visibility = View.GONE
                imageCard2.visibility = View.GONE
            }

        }

        // With questionNumberForDetails set to 12, the header reads "Question 12" and the
        // explanation header reuses it as "Question 12 (Explanation)".
        headerText.text = "Question ${MyApp.questionNumberForDetails}"
        textExplHeader.text = "${headerText.text} (Explanation)"
        questionText.text = MyApp.questionForDetails!!.questionText
        // The right answer is always placed in the first slot, so the answer order on screen is
        // fixed.
        question1.text = MyApp.questionForDetails!!.rightAnswer
        question2.text = MyApp.questionForDetails!!.answer2
        question3.text = MyApp.questionForDetails!!.answer3
        textExpl.text = MyApp.questionForDetails!!.explText

        // A reference containing "http" is rendered as HTML, and LinkMovementMethod makes its link
        // spans respond to taps.
        if (MyApp.questionForDetails!!.reference.contains("http")) {
            refText.movementMethod = LinkMovementMethod.getInstance()
            // From API 24 the overload that takes flags is used, and older versions fall back to
            // the deprecated single-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                refText.text = Html.fromHtml(
                    MyApp.questionForDetails!!.reference,
                    Html.FROM_HTML_MODE_LEGACY
                )
            } else {
                @Suppress("DEPRECATION")
                refText.text = Html.fromHtml(MyApp.questionForDetails!!.reference)
            }
        } else {
            // Show only the text between the first '>' and the following '<'
            val text = MyApp.questionForDetails!!.reference.split(">")
            // For "<b>FAR 61</b>", splitting on '>' gives ["<b", "FAR 61</b", ""], and splitting
            // text[1] on '<' gives "FAR 61". If either delimiter is missing, refText keeps its
            // layout text.
            if (text.size > 1) {
                val text2 = text[1].split("<")
                if (text2.size > 1) {
                    refText.text = text2[0]
                }
            }
        }

        val navigation = root.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        return root
    }

    /**
     * Selecting "question" shows the scroll view and hides the explanation card, and "expl" does
     * the reverse. Returning true marks the item as selected, while any other item returns false
     * and changes nothing.
     */
    private val mOnNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.question -> {
                    scroll.visibility = View.VISIBLE
                    explCard.visibility = View.GONE
                    return@OnNavigationItemSelectedListener true
                }

                R.id.expl -> {
                    scroll.visibility = View.GONE
                    explCard.visibility = View.VISIBLE
                    return@OnNavigationItemSelectedListener true
                }

            }
            false
        }
    private var navigationListener: NavigationView.OnNavigationItemSelectedListener? = null

    override fun onResume() {
        // requireActivity throws IllegalStateException when the fragment has no activity, and that
        // case is ignored so the resume carries on.
        super.onResume()
        // The image viewer hides the action bar, so it is shown again when coming back.
        try {
            (requireActivity() as MainActivity).showActionBar()
        } catch (e: IllegalStateException) {
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // navigationListener is set only when the host implements the listener and otherwise stays
        // null.
        if (context is NavigationView.OnNavigationItemSelectedListener) {
            navigationListener = context
        }
    }

    /**
     * The navigation action runs only while the current destination is this fragment, so a second
     * tap that arrives after navigation has already left does not fire it from the image viewer.
     * Any exception thrown during navigation is ignored.
     */
    private fun goToImageViewer(id: Int) {
        try {
            if (findNavController().currentDestination?.id == R.id.questionDetailsFragment) {
                findNavController().navigate(
                    QuestionDetailsFragmentDirections.actionQuestionDetailsFragmentToImageViewer(
                        id
                    )
                )

            }
        } catch (e: Exception) {
        }
    }
}
