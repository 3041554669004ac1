// Stand-in for the support library's Fragment (served only as an AAR): Glide 3.7.0's
// Glide.with(...) overloads name it. The app itself never uses it.
package android.support.v4.app;

public class Fragment {
}
