// Stand-in for Firebase's app handle: only its name.
package com.google.firebase

class FirebaseApp(val name: String)
