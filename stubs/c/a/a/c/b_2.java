/* Stand-in for the AndroidAnnotations OnViewChangedListener under obfuscated names. */
package c.a.a.c;

public interface b_2 {

    void a(a_2 hasViews);
}
