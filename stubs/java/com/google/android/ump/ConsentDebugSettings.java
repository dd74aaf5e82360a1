// Stand-in for Google's User Messaging Platform (consent), which no registry here serves: only the
// members the app calls. The info update succeeds, no consent form is available, and ads can be requested.
package com.google.android.ump;

public class ConsentDebugSettings {
}
