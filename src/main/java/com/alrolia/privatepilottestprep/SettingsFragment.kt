/*
 * Builds the settings screen by attaching click handlers to its views: a contact button that opens
 * a mail chooser, a subscription button, and two text links that open web pages. The subscription
 * button checks IAPHelper first and shows an informational dialog when a subscription is already
 * active, and otherwise opens the subscription screen. Navigation is guarded by the current
 * destination id so a repeated tap does not try to navigate from the wrong screen.
 */
package com.alrolia.privatepilottestprep

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.alrolia.privatepilottestprep.model.IAPHelper

class SettingsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        val contactBtn = view.findViewById<FloatingActionButton>(R.id.contactBtn)
        val subBtn = view.findViewById<FloatingActionButton>(R.id.subBtn)
        val contactEmail = "\n" +
                "developer@mail.example"



        contactBtn.setOnClickListener {
            val intent=Intent(Intent.ACTION_SENDTO).apply {
                // The address is passed through Uri.encode and placed after the mailto scheme,
                // with the subject added as a query parameter.
                data= Uri.parse("mailto:" + Uri.encode(contactEmail) + "?subject= private pilot android")
            }

            // The intent is wrapped in a chooser with an empty title, so the user picks the mail
            // app each time.
            startActivity(intent.let { Intent.createChooser(it, "") })
        }

        subBtn.setOnClickListener {
            // An active subscription shows the dialog instead of navigating; otherwise navigation
            // happens only while settings is still the current destination.
            if (IAPHelper.getInstance(requireActivity().application).isSubActive())
                isSubActiveDialog()
            else if (findNavController().currentDestination?.id == R.id.settingsFragment)
                findNavController().navigate(R.id.action_settingsFragment_to_subFragment)

        }

        view.findViewById<TextView>(R.id.textTerms).setOnClickListener {

            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse("https://docs.example/ppl_android_terms.html")
            startActivity(i)

        }
        view.findViewById<TextView>(R.id.textPrivacy).setOnClickListener {

            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse("https://docs.example/ppl_android_privacy.html")
            startActivity(i)

        }



        return view
    }

    private fun isSubActiveDialog() {
       // requireActivity and getString throw IllegalStateException when detached; the catch then
       // skips showing the dialog.
       try {
           val dialog = AlertDialog.Builder(
               requireActivity(),
               R.style.ThemeOverlay_MaterialComponents_Dialog
           )
           val message = getString(R.string.YouHaveSubActiveAlready)
          dialog.apply {
              // The OK button only dismisses the dialog.
              setPositiveButton(
                  getString(R.string.OK)
              ) {_,_->


              }
             setMessage(message).create().show()
          }
       }catch (e :IllegalStateException){}
    }
}
