// Stand-in for the support library's FragmentActivity (served only as an AAR): Glide 3.7.0's
// Glide.with(...) overloads name it and test for it. The app's screens are plain activities.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
