/*
 * Shows, as a dialog, the explanation and reference of the question held in the shared
 * MyApp.questionForExplanation field, which is read when the view is built. A reference containing
 * "http" is rendered as HTML with tappable links. Any other reference is cut down to its first
 * tag's inner text. On resume the dialog is widened to 95% of the screen width.
 */
package com.alrolia.privatepilottestprep

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment

class ExplanationFragment : DialogFragment() {
    private lateinit var okBtn: CardView
    private lateinit var explText: TextView
    private lateinit var refText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the dialog is created, so its style and theme apply.
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The early return below leaves the lateinit views unset, so nothing below may touch them
        // on that path.
        val v = inflater.inflate(R.layout.explanation, container)
        if (MyApp.questionForExplanation==null) return v
        explText = v.findViewById(R.id.explText)
        explText.text = MyApp.questionForExplanation!!.explText
        okBtn = v.findViewById(R.id.okButton)
        okBtn.setOnClickListener{
            dialog?.cancel()
        }
        refText = v.findViewById(R.id.refText)
        if (MyApp.questionForExplanation!!.reference.contains("http")) {
            // Html.fromHtml only styles links, and this movement method is what makes taps on them
            // open.
            refText.movementMethod = LinkMovementMethod.getInstance()
            // The overload that takes a flag exists only from API 24, so older versions use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                refText.text = Html.fromHtml(MyApp.questionForExplanation!!.reference, Html.FROM_HTML_MODE_LEGACY);
            } else{
                refText.text = Html.fromHtml(MyApp.questionForExplanation!!.reference);
            }

        }else{
            // Show only the text between the first '>' and the next '<'
            val arr2 = MyApp.questionForExplanation!!.reference.split(">")
            // Example: "<b>PHAK 4-2</b>" splits to "PHAK 4-2</b" and then to "PHAK 4-2". With no
            // '>' or no '<' after it, refText keeps its layout text.
            if (arr2.size>1) {
                val arr3 = arr2[1].split("<")
                if (arr3.size>1){
                    refText.text = arr3[0]
                }
            }
        }
        return v
    }

    override fun onResume() {
        super.onResume()
        // A 1080-pixel-wide screen gives 1026.
        val width = (MyApp.getScreenWidth().toDouble()*0.95).toInt()
        this.dialog?.window!!.attributes.width = width
        // Reassigning the attributes is what applies the new width to the window, because changing
        // the object alone does not.
        dialog!!.window!!.attributes = dialog!!.window!!.attributes
    }
}
