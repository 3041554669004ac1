/* Stand-in for the AndroidAnnotations HasViews interface under obfuscated names; an Activity implements it as is. */
package c.a.a.c;

import android.view.View;

public interface a_2 {

    /** Generic like Activity.findViewById (API 26+), so an Activity implements it without a bridge. */
    <T extends View> T findViewById(int id);
}
