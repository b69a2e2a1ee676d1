// Stand-in for Firebase's app handle.
package com.google.firebase

class FirebaseApp(val name: String)
