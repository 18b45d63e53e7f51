// Stand-in for firebase-common-ktx's Firebase entry object: the served artifact clashes with the
// firebase-common that firebase-analytics brings, so the Remote Config stand-in hangs off this one.
package com.google.firebase.ktx

object Firebase
